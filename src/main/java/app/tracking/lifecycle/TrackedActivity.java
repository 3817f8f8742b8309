package app.tracking.lifecycle;

/**
 * Activity为 监听在尝试，请继承该接口
 */
public interface TrackedActivity {
}
