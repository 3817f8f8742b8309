/*
 * After the base class starts, wires the app's modules in one pass: plugin settings with the pay
 * fragment and chat config, a user-id provider, a login-change handler, the login session, the Q&A
 * manager, ads, the screen-lock database and the SDK. The same app id string goes to plugin
 * settings, the SDK and the online parameter manager. It also names the guide pager as the launch
 * screen and answers the back handler with false.
 */
package oms.mmc.fortunetelling.independent.elrevan.commpent;

import android.content.Context;
import android.content.Intent;

import app.ads.AdsManager;
import app.context.SdkInitializer;
import app.elrevan.config.PluginOptions;
import app.elrevan.config.PluginSetting;
import app.elrevan.pay.LoginHandlerHolder;
import app.elrevan.pay.UserIdProviderHolder;
import app.fortune.OnlineParamManager;
import app.lanvavik.AvatarUploader;
import app.lanvavik.ElrevanPayFragment;
import app.lanvavik.LanvaVikActionsImpl;
import app.lanvavik.LanvavikChatConfig;
import app.lanvavik.ServiceChatHelper;
import e.l.e.a.facade.LoginSession;
import elrevan.compat.callback.ElrevanCompatInfo;
import k.a.e.b.a.web.BackHandler;
import lanvavik.core.LanvaVikManager;
import oms.mmc.fortunetelling.gmpay.lingdongziwei_shuimo.MyGuideViewPagerActivity;
import oms.mmc.push.lock.util.ScreenLockGreenDaoManager;

/**
 * The app's Application: the manifest names it. It sets the shared parts going on top of
 * ElreVanBaseApplication.
 */
public class ElreVanApplication extends ElreVanBaseApplication implements BackHandler {

    @Override
    public void onCreate() {
        super.onCreate();
        // The pay page and the helpers the screens ask VersionHelper for; nothing reads a price helper.
        PluginSetting.init(this, getAppHelper(), "111116", ElrevanPayFragment.class, null,
                LanvavikChatConfig.class, new PluginOptions());
        // A logged-in session yields the login prefix followed by the session's user id; with no
        // login the feedback prefix alone is returned.
        UserIdProviderHolder.setProvider(new UserIdProviderHolder.UserIdProvider() {
            @Override
            public String resolveUserId(Context context, String feedbackPrefix, String loginTokenPrefix) {
                LoginSession session = LoginSession.getInstance();
                return session.isLogin() ? loginTokenPrefix + session.getUserId() : feedbackPrefix;
            }

            @Override
            public String getOnlineValue(Context context, String key, String def) {
                // Online values are read from the parameter manager, with def passed on as its
                // default.
                return OnlineParamManager.getInstance().getParamCompat(context, key, def);
            }
        });
        // The help center: the customer chat.
        LoginHandlerHolder.setHandler(new LoginHandlerHolder.LoginHandler() {
            @Override
            public void onLoginChanged(Context context) {
                // Each login change opens the service chat with the session's current user info.
                ServiceChatHelper.openService(context, LoginSession.getInstance().getUserInfo());
            }
        });
        // The login module: stored session and the app's login service
        LoginSession.getInstance().init(this);
        // The session is initialised before its login service is attached.
        LoginSession.getInstance().setLoginService(new ElrevanCompatInfo());
        // The Q&A zone: the user info it shows and the actions it hands back to the app
        LanvaVikManager.getInstance().init(this, false).setCallModel(new AvatarUploader())
                .setClickListener(new LanvaVikActionsImpl());
        AdsManager.Companion.getInstance().initialize(this);
        ScreenLockGreenDaoManager.init(this);
        // These two calls and PluginSetting.init share one app id string; changing it means
        // changing all three places together.
        SdkInitializer.getInstance().init(this, "111116");
        OnlineParamManager.getInstance().setAppId("111116");
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // The launch target is always the guide pager, whatever context is passed in.
        return new Intent(context, MyGuideViewPagerActivity.class);
    }

    /**
     * The flag the screens read as paid/member: this app answers as an unpaid user.
     */
    @Override
    public boolean handleBack() {
        return false;
    }
}
