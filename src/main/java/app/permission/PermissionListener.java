/*
 * Callback for a permission request: either all granted, or the refused ones.
 */
package app.permission;

/**
 * The answer to a permission request.
 */
public interface PermissionListener {
    void onGranted();

    void onDenied(String[] permissions);
}
