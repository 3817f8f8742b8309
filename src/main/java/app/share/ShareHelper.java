/*
 * Wraps the ShareSDK one-key share panel and decides, per platform, whether content goes out as an
 * image or a web page. It attaches whichever image sources were given and maps the SDK's result
 * callbacks onto a three-method ShareListener. shareToAll is simply share with an empty platform
 * name. The content callback runs whenever the SDK asks for parameters for a platform, so the same
 * choice applies to whichever platform is used.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import java.util.HashMap;

public class ShareHelper {

    public interface ShareListener {

        /**
         * 成功回调
         */
        void onSuccess(final String platformName);

        /**
         * 错误信息
         */
        void onError(final String platformName, final String errorMessage);

        /**
         * 取消分享
         */
        void onCancel(final String platformName);
    }

    /**
     * 分享到所有平台
     * @param context      打开分享面板的界面
     * @param title        标题
     * @param text         文本
     * @param url          url 分享地址
     * @param imageUrl     网络图片地址 http://>
     * @param imagePath    本地sd卡图片 /sdcard/xxx.jpg
     * @param bitmap       位图
     * @param shareListener 分享反馈数据
     */
    public static void shareToAll(Context context, String title, String text, String url, String imageUrl, String imagePath, Bitmap bitmap,
                                 ShareListener shareListener) {
        share(context, "", title, text, url, imageUrl, imagePath, bitmap, shareListener);
    }

    /**
     * The final parameters are captured by anonymous callbacks that run after this method has
     * returned.
     */
    public static void share(Context context, String platformName, final String title, final String text, final String url,
                             final String imageUrl, final String imagePath, final Bitmap bitmap, final ShareListener listener) {
        OnekeyShare oks = new OnekeyShare();
        //指定分享平台，和分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Any of title, text or url makes the share a web-page candidate, but an image url
                // or a bitmap still wins. For example, title "T" with no image gives SHARE_WEBPAGE
                // with title, text, url and title url set. Title "T" plus a bitmap gives
                // SHARE_IMAGE, and the title is never set.
                if (!TextUtils.isEmpty(title) ||
                        !TextUtils.isEmpty(text) ||
                        !TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(imageUrl)
                            || bitmap != null) {
                        paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    } else {
                        paramsToShare.setTitle(title);
                        paramsToShare.setText(text);
                        paramsToShare.setUrl(url);
                        paramsToShare.setTitleUrl(url);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    }
                } else {
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                }
                // Image sources are added after the type is chosen and independently of it, so a
                // web-page share still carries imagePath when one is given.
                if (!TextUtils.isEmpty(imageUrl)) {
                    paramsToShare.setImageUrl(imageUrl);
                }
                if (bitmap != null) {
                    paramsToShare.setImageData(bitmap);
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    paramsToShare.setImagePath(imagePath);
                }
            }
        });

        //一键分享
        if (!TextUtils.isEmpty(platformName)) oks.setPlatform(platformName);

        //分享回调
        oks.setCallback(new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (listener != null) {
                    listener.onSuccess(platform.getName());
                }
            }

            // The SDK's Throwable is reduced to its message text. The action code is dropped in
            // all three callbacks.
            public void onError(Platform platform, int action, Throwable t) {
                if (listener != null) {
                    listener.onError(platform.getName(), t.getMessage());
                }
            }

            public void onCancel(Platform platform, int action) {
                if (listener != null) {
                    listener.onCancel(platform.getName());
                }
            }
        });

        // Nothing is shared until this call. Results arrive later through the
        // PlatformActionListener set above.
        oks.show(context);
    }
}
