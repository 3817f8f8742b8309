package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's one-key share. There is no sheet to pick from: the platform set, else
 * the first of the sheet (WeChat), gets the content and reports to the callback.
 */
public class OnekeyShare {
    private ShareContentCustomizeCallback customizeCallback;
    private String platform;
    private PlatformActionListener callback;

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * The context is ignored here; ShareSDK uses it to open the share sheet or the platform's
     * client.
     */
    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform != null ? platform : Wechat.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
