/*
 * Builds and sends user-data HTTP requests to the app's API. getInstance creates a single
 * instance. The constructor captures the channel, language, package name and device serial once,
 * so later locale changes are not picked up. Each public call goes through buildRequest, which
 * joins a base address chosen by ConfigStore, a Base64-encoded version segment and a
 * Base64-encoded path, and adds the shared identifying parameters. The call then adds its own
 * parameters, logs them when debug logging is on, and hands the request to HttpClient with the
 * caller's callback and tag.
 */
package app.order;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.velviria.base.http.HttpRequest;

import app.lib.http.client.HttpCallback;
import app.lib.http.client.HttpClient;

import java.util.Map;

import lib.common.util.AppUtils;
import star.util.Logger;
import app.util.StringUtils;

import org.json.JSONObject;

public class UserApi {
	public static UserApi instance = null;
	public Context context = null;
	public String channel;
	public String packageName;
	public String deviceSn;
	public String language;
	public HttpClient requestExecutor = null;

	public UserApi(Context ctx) {
		if (ctx instanceof Activity) {
			ctx = ctx.getApplicationContext();
		}
		context = ctx;

		// The second meta-data lookup runs only when the first returns null. A null channel
		// becomes an empty string so the parameter is always sent.
		channel = AppUtils.getMetaData(context, "UMENG_CHANNEL");
		if (channel == null) {
			channel = AppUtils.getAppMetaData(context, "UMENG_CHANNEL");
		}
		if (channel == null || channel.equals("")) {
			channel = "";
		}

		language = ctx.getResources().getConfiguration().locale.getLanguage();
		packageName = context.getPackageName();
		deviceSn = StringUtils.getDeviceSn(context);
		requestExecutor = HttpClient.create(context);
	}

	public static UserApi getInstance(Context context) {
		if (instance == null) {
			synchronized (UserApi.class) {
				if (instance == null) {
					instance = new UserApi(context);
				}
			}
		}
		return instance;
	}

	public void fetchUserData(String userId, String dataVersion, HttpCallback<JSONObject> listener, Object flag) {
		HttpRequest.Builder request = buildRequest("Z2V0VXNlckFtdWxldA==", "djIv");
		request.setMethod(0);
		request.addParam("user_id", userId);
		request.addParam("data_version", dataVersion);
		logRequest(request.build().getParams(), request.build().getUrl());
		requestExecutor.execute(request.build(), listener, flag);
	}

	/**
	 * The parts are joined base, then version, then path, with no separators added, so each
	 * segment must carry its own separator.
	 */
	public final HttpRequest.Builder buildRequest(String path, String ver) {
		String domain = "";
		if (ConfigStore.getInstance(context).isEnabled()) {
			domain = new String(Base64.decode("aHR0cDovL3NhbmRib3guZGFkZS5saW5naGl0LmNvbS9hcGkv", Base64.DEFAULT));
		} else {
			domain = new String(Base64.decode("aHR0cHM6Ly9kYWRlLmxpbmdoaXQuY29tL2FwaS8=", Base64.DEFAULT));
		}
		domain = domain + new String(Base64.decode(ver, Base64.DEFAULT));
		String p = new String(Base64.decode(path, Base64.DEFAULT));
		domain = domain.concat(p);
		HttpRequest.Builder request = new HttpRequest.Builder(domain);

		request.addParam("mmc_code_tag", "1.0.0");
		request.addParam("mmc_operate_tag", "1.0.0");
		request.addParam("mmc_package", packageName);
		request.addParam("mmc_channel", channel);
		request.addParam("mmc_appid", Defaults.prefix);
		request.addParam("mmc_lang", language);
		request.addParam("mmc_platform", "Android");
		request.addParam("mmc_devicesn", deviceSn);

		request.setRetryPolicy(10000, 2, 1.0f);

		return request;
	}

	/**
	 * Prints the URL and each parameter only when Logger.debug is set.
	 */
	public final void logRequest(Map<String, String> p, String url) {
		if (Logger.debug) {
			System.out.println("------------------------------------");
			System.out.println("请求链接：" + url);
			for (Map.Entry<String, String> e : p.entrySet()) {
				System.out.println(e.getKey() + "===" + e.getValue());
			}
			System.out.println("------------------------------------");
		}
	}

	/**
	 * Uses the same builder as fetchUserData but a different path and request method, sending only
	 * user_id.
	 */
	public void syncUser(String userId, HttpCallback<JSONObject> listener, Object flag) {
		HttpRequest.Builder request = buildRequest("c3luY1VzZXJBbXVsZXQ=", "djIv");
		request.setMethod(1);
		request.addParam("user_id", userId);
		logRequest(request.build().getParams(), request.build().getUrl());
		requestExecutor.execute(request.build(), listener, flag);
	}

	/**
	 * Uses version segment "djMv" instead of "djIv". The content string is sent as an ordinary
	 * request parameter next to user_id.
	 */
	public void postUserContent(String userId, String content, HttpCallback<JSONObject> listener, Object flag) {
		HttpRequest.Builder request = buildRequest("dXNlci9hbXVsZXRz", "djMv");
		request.setMethod(1);
		request.addParam("user_id", userId);
		request.addParam("content", content);
		logRequest(request.build().getParams(), request.build().getUrl());
		requestExecutor.execute(request.build(), listener, flag);
	}
}
