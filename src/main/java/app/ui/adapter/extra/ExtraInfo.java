package app.ui.adapter.extra;

/**
 * Extra data handed to item templates when they are created.
 */
public interface ExtraInfo {
}
