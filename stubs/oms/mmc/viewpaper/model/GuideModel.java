package oms.mmc.viewpaper.model;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * Stand-in for the maker's guide library: the partner app a guide ad page offers, read from the
 * ad JSON (imgUrl, appName).
 */
public class GuideModel {

    private String imgUrl;
    private String appName;
    private Drawable drawableLogo;

    public static GuideModel newIntance(String json, int type) {
        GuideModel model = new GuideModel();
        try {
            JSONObject object = new JSONObject(json);
            model.imgUrl = object.optString("imgUrl");
            model.appName = object.optString("appName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setDrawableLogo(Drawable drawableLogo) {
        this.drawableLogo = drawableLogo;
    }

    public Drawable getDrawableLogo() {
        return drawableLogo;
    }
}
