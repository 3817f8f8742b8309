/*
 * Login service whose own login and token checks answer false and whose login tag is a fixed
 * string; product name, other app packages and login-cancel handling pass unchanged to the parent
 * class.
 */
package elrevan.compat.callback;

import android.content.Context;

import androidx.collection.ArrayMap;

import e.l.e.a.facade.LoginServiceImpl;

public class ElrevanCompatInfo extends LoginServiceImpl {

    /**
     * 是否已经登陆
     *
     * @param context context
     * @return boolean
     */
    @Override
    public boolean isLogin(Context context) {
        // The context is ignored, so every caller sees a user who is not logged in.
        return false;
    }

    /**
     * 当前用户的令牌是否有效
     *
     * @param context context
     * @return boolean
     */
    @Override
    public boolean isTokenValid(Context context) {
        return false;
    }

    @Override
    public String getProductName(Context context, boolean simplified) {
        return super.getProductName(context, simplified);
    }

    @Override
    public ArrayMap<String, String> getOtherAppPacks(Context context) {
        return super.getOtherAppPacks(context);
    }

    @Override
    public void onLoginCancelled(Context context) {
        super.onLoginCancelled(context);
    }

    /**
     * 获取登陆标签
     *
     * @param context context
     * @return String
     */
    @Override
    public String getLoginTag(Context context) {
        // The same tag is returned whatever the context.
        return "Android_ziweidoushu";
    }
}
