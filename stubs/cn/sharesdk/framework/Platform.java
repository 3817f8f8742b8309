package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform. Nothing outside this app is opened: a share is handed to the
 * platform and reported to the listener as done; a login (showUser) is reported as an error,
 * since no platform client is installed here.
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * No code here ever sets the token, so this stub always answers false, while ShareSDK answers
     * true once an account is authorised.
     */
    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * The removeCookie flag is ignored here; ShareSDK also clears the platform's web cookies when
     * it is true.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * Empty in this stub; in ShareSDK, true turns off single sign-on through the platform's
     * client.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " client is not installed"));
        }
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.getImagePath() == null && params.getImageData() == null && params.getImageUrl() == null
                && params.getUrl() == null && params.getText() == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("shareType", params.getShareType());
        listener.onComplete(this, ACTION_SHARE, res);
    }

    /** What is shared. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public int getShareType() { return shareType; }
        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setText(String text) { this.text = text; }
        public String getText() { return text; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImageUrl() { return imageUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getImagePath() { return imagePath; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public Bitmap getImageData() { return imageData; }
    }
}
