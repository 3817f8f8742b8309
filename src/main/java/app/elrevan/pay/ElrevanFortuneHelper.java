/*
 * Links the login session with order syncing, the purchased-tool browser and the cached user
 * profile. Both runAfter variants take the user id from LoginSession only when it is logged in
 * with a non-empty id, pair it with the device id, start an OrderSyncer sync and run the caller's
 * Runnable from the sync callback. syncLoginState registers a ConfigStore listener that opens the
 * set-password or login screens, then copies the current user into UserSession through
 * cacheUserInfo. buildWebParams fills in the fixed browser settings that openFortuneTool uses.
 */
package app.elrevan.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import e.l.e.a.facade.LoginSession;
import app.order.ConfigStore;
import app.order.Defaults;
import app.order.OrderSyncer;
import app.order.TalismanCatalog;
import app.order.UserSession;
import app.elrevan.pay4.PayContentBase;
import app.util.StringUtils;
import app.elrevan.pay2.ElrevanPayBaseActivity;

import fu.DaDeWebBrowserActivity;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.web.WebIntentParams;

import elrevan.compat.callback.ContextRunnable;

public class ElrevanFortuneHelper {
	/**
	 * 同步后在主线程执行回调
	 */
	public static void runAfterLogin(final Activity activity, final Runnable callback) {
		// Assigned on every call, before startSync, so the prefix always equals
		// ElrevanPayBaseActivity.serviceId when the sync starts.
		Defaults.prefix = ElrevanPayBaseActivity.serviceId;

		boolean isLogin = LoginSession.getInstance().isLogin()
				&& !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId());

		// Stays null for guests and for users without an id, and startSync then gets null together
		// with the device id.
		String loginUserId = null;
		if (isLogin) {
			loginUserId = LoginSession.getInstance().getUserInfo().getUserId();
		}
		String deviceId = StringUtils.getDeviceId(activity);
		OrderSyncer.getInstance(activity).startSync(loginUserId, deviceId, new OrderSyncer.SyncCallback() {
			@Override
			public void onStateChanged(boolean success) {
				// The callback is posted to the UI thread only on success or when there is no
				// data; a failed sync never runs it.
				if (success) {
					activity.runOnUiThread(callback);
				}
			}

			@Override
			public void onNoData() {
				activity.runOnUiThread(callback);
			}
		});
	}

	/**
	 * 同步完成后执行回调
	 */
	public static void runAfterLoginWithContext(final Context context, final Runnable callback) {
		Defaults.prefix = ElrevanPayBaseActivity.serviceId;

		boolean isLogin = LoginSession.getInstance().isLogin()
				&& !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId());

		String loginUserId = null;
		if (isLogin) {
			loginUserId = LoginSession.getInstance().getUserInfo().getUserId();
		}

		String deviceId = StringUtils.getDeviceId(context);
		OrderSyncer.getInstance(context).startSync(loginUserId, deviceId, new OrderSyncer.SyncCallback() {
			@Override
			public void onStateChanged(boolean success) {
				// Unlike runAfterLogin, this runs the callback on success and on failure alike, on
				// whatever thread OrderSyncer calls back on.
				callback.run();
			}

			@Override
			public void onNoData() {
				callback.run();
			}
		});
	}

	public static void openFortuneTool(Activity activity) {
		// Opens nothing when TalismanCatalog reports no talismans.
		if (hasPurchased(activity)) {
			String toolUrl = "https://touch.talvavan.com/tools/fuzhou?channel=android_zwds_gm&nologin=1&norecom=1";
			WebIntentParams params = buildWebParams(activity, toolUrl);
			DaDeWebBrowserActivity.goBrowser(activity, params);
		}
	}

	public static boolean hasPurchased(Activity activity) {
		Context appContext = activity.getApplicationContext();
		return TalismanCatalog.hasTalismans(appContext);
	}

	/**
	 * 登录状态监听器
	 */
	public static void syncLoginState(final Context context) {
		// The listener checks the login state when it runs, not now: a logged-in user gets the
		// set-password screen, and anyone else gets the login home.
		ConfigStore.getInstance(context).setListener(new ContextRunnable(new Runnable() {
			@Override
			public void run() {
				if (LoginSession.getInstance().isLogin()) {
					LoginSession.getInstance().getLoginService().openSetPassword(context, false);
				} else {
					LoginSession.getInstance().getLoginService().openLoginHome(context);
				}
			}
		}));
		cacheUserInfo(LoginSession.getInstance().getUserInfo());
	}

	/**
	 * 登录信息缓存
	 */
	public static void cacheUserInfo(TalvavanUserInFo userInfo) {
		// Only a non-null user with a non-empty id is copied; otherwise every field is blanked, so
		// no earlier user's data stays in UserSession.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
			UserSession userSession = UserSession.getInstance();
			userSession.setUserId(userInfo.getUserId());
			// The phone number fills both the username here and the mobile phone below.
			userSession.setUsername(userInfo.getPhone());
			userSession.setNickname(userInfo.getNickName());
			userSession.setBirthday(String.valueOf(userInfo.getBirthday()));
			userSession.setCountry(userInfo.getCity());
			userSession.setAvatar(userInfo.getAvatar());
			userSession.setMarriageStatus(String.valueOf(userInfo.getMarried()));
			userSession.setMobilePhone(userInfo.getPhone());
			userSession.setSex(String.valueOf(userInfo.getGender()));
			userSession.setWorkStatus(userInfo.getWorkExtra());
			userSession.setScore(String.valueOf(userInfo.getScore()));
		} else {
			UserSession userSession = UserSession.getInstance();
			userSession.setUserId("");
			userSession.setUsername("");
			userSession.setNickname("");
			userSession.setBirthday("");
			userSession.setCountry("");
			userSession.setAvatar("");
			userSession.setMarriageStatus("");
			userSession.setMobilePhone("");
			userSession.setSex("");
			userSession.setWorkStatus("");
			userSession.setScore("");
		}
	}

	/**
	 * The channel matches the one in the tool URL; sharing and paying are switched off, and the
	 * title comes from a string resource.
	 */
	public static WebIntentParams buildWebParams(Context context, String url) {
		WebIntentParams params = new WebIntentParams();
		params.setChannel("android_zwds_gm");
		params.setShowTitleBar(true);
		params.setProductId("200");
		params.setAppSpell("android_zwds");
		params.setUrl(url);
		params.setAppId(PayContentBase.appCode);
		params.setShareEnabled(false);
		params.setPayEnabled(false);
		params.setTitle(context.getResources().getString(R.string.elrevan_main_dade_default_text));
		return params;
	}
}
