package app.base.activity.fragment;

/**
 * Marks a fragment that takes its host activity's back presses and results.
 */
public interface AvatarUploader {
}
