/*
 * Receives whether a share succeeded and the name of the platform it went to.
 */
package app.share;

public interface ShareResultCallback {
    void onShareResult(boolean isSuccess, String platform);
}
