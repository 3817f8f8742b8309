/*
 * Wraps the account service's HTTP endpoints as static calls. Each method builds an
 * HttpRequest.Builder for a path under baseUrl(), adds its own parameters and a method code, then
 * passes it to executeRequest. That step appends the shared device, app, channel and locale
 * parameters and sends the request through HttpClient under one request tag. Multi-step flows nest
 * callbacks: email registration and email password reset first fetch a temporary token from
 * /tokenx and feed it into the next request.
 */
package login.net;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.base.http.HttpRequest;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import app.lib.http.client.HttpCallback;
import app.lib.http.client.ResultCallback;
import app.lib.http.client.HttpClient;
import app.lib.http.client.error.HttpError;

import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;

import java.util.Locale;

import app.fortune.ActivityMonitor;
import app.util.StringUtils;
import lib.common.util.AppUtils;

public class UserApi {

  /**
   * This flag is static and mutable, so it applies process-wide: flipping it changes the host for
   * every request built afterwards.
   */
  public static boolean sandbox = false;

  public static void login(Context context, boolean isPhone, String account, String password, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/login";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    // Phone login reuses the password argument as the SMS verification code and sends it under
    // code.
    if (!isPhone) {
      builder.addParam("account", account)
             .addParam("password", password);
    } else {
      builder.addParam("phone", account)
             .addParam("code", password);
    }
    // 0: GET, 1: POST
    builder.setMethod(1);
    send(context, builder, resultCallback);
  }

  public static void loginThirdParty(Context context, ThirdUserInFo thirdUserInFo
      , ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/login";
    // Only codes 1 and 2 extend the path, so 1 gives /login/wechat. Any other code, such as an
    // unset platform, posts to the plain /login path.
    if (thirdUserInFo.getPlatform() == 1) {
      url += "/wechat";
    } else if (thirdUserInFo.getPlatform() == 2) {
      url += "/qq";
    }
    HttpRequest.Builder builder = new HttpRequest.Builder(url)
            .addParam("open_id", thirdUserInFo.getOpenid())
            .addParam("token", thirdUserInFo.getToken())
            .addParam("nickname", thirdUserInFo.getNickName())
            .addParam("avatar", thirdUserInFo.getAvatar())
            .addParam("gender", thirdUserInFo.getGender());
    builder.setMethod(1);
    send(context, builder, resultCallback);
  }

  /**
   * Chains three requests: fetch a temporary token, check the account state with it, then post to
   * /forgot/email. The callback gets onSuccess(false) when the account check reports false, and
   * onSuccess(true) only when the final reply has status 1. It gets onError for an error from any
   * step, an empty token or any other status.
   */
  public static void resetPasswordByEmail(final Context context, final String email, final ResultCallback<Boolean> callback) {
    fetchTempToken(context, new HttpCallback<String>() {
      @Override public void onError(HttpError error) {
        callback.onError(error);
      }

      @Override public void onSuccess(String response) {
        final String token = UserJsonParser.parseTempToken(response);
        // A reply without a usable token becomes an HttpError marked as a network error, and the
        // chain stops here.
        if (TextUtils.isEmpty(token)) {
          HttpError error = new HttpError();
          HttpError.markNetworkError(error);
          callback.onError(error);
          return;
        }
        checkAccountState(context, email, token, new HttpCallback<String>() {
          @Override public void onError(HttpError error) {
            callback.onError(error);
          }

          @Override public void onSuccess(String response) {
            boolean state = UserJsonParser.parseState(response);
            // parseState also returns false for unparsable JSON, so a malformed reply ends in
            // onSuccess(false) rather than onError.
            if (state) {
              final String url = baseUrl() + "/forgot/email";
              HttpRequest.Builder builder = new HttpRequest.Builder(url);
              builder.addParam("token", token)
                      .addParam("email", email)
              ;
              builder.setMethod(1);
              send(context, builder, new HttpCallback<String>() {
                @Override public void onError(HttpError error) {
                  callback.onError(error);
                }

                @Override public void onSuccess(String response) {
                  // parseStatus yields 0 for missing or malformed JSON, so only an explicit status
                  // of 1 counts as success.
                  boolean success = UserJsonParser.parseStatus(response) == 1;
                  if (success) {
                    callback.onSuccess(true);
                  } else {
                    HttpError error = new HttpError();
                    HttpError.markNetworkError(error);
                    callback.onError(error);
                  }
                }
              });
            } else {
              callback.onSuccess(false);
            }
          }
        });
      }
    });
  }

  public static void register(Context context, String account, String tokenOrVerifyCode, String password
      , boolean isEmail, ResultCallback<String> resultCallback) {
    // Email registration needs a temporary token first; the phone branch sends the verification
    // code directly.
    if (isEmail) {
      fetchTempToken(context, new HttpCallback<String>() {
        @Override public void onError(HttpError error) {
          resultCallback.onError(error);
        }

        @Override public void onSuccess(String response) {
          final String token = UserJsonParser.parseTempToken(response);
          if (TextUtils.isEmpty(token)) {
            HttpError error = new HttpError();
            HttpError.markNetworkError(error);
            resultCallback.onError(error);
            return;
          }
          final String url = baseUrl() + "/register";
          HttpRequest.Builder builder = new HttpRequest.Builder(url);
          builder.addParam("token", token)
                  .addParam("email", account)
                  .addParam("password", password)
          ;
          builder.setMethod(1);
          send(context, builder, resultCallback);
        }
      });
    } else {
      // Phone registration posts to the same path as phone login and adds the password next to the
      // phone and code.
      String url = baseUrl() + "/login";
      HttpRequest.Builder builder = new HttpRequest.Builder(url);
      builder.addParam("phone", account)
              .addParam("code", tokenOrVerifyCode)
              .addParam("password", password);
      builder.setMethod(1);
      executeRequest(context, builder, resultCallback);
    }
  }

  /**
   * This GET returns the temporary token that UserJsonParser.parseTempToken extracts; both the
   * reset flow and the email registration flow start here.
   */
  public static void fetchTempToken(Context context, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/tokenx";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.setMethod(0);
    executeRequest(context, builder, resultCallback);
  }

  public static void fetchProfile(Context context, String accessToken, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/profile";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("access_token", accessToken);
    builder.setMethod(0);
    executeRequest(context, builder, resultCallback);
  }

  public static void updateProfile(Context context, String accessToken
          , TalvavanUserInFo talvavanUserInFo, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/profile";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("access_token", accessToken)
            .addParam("avatar", talvavanUserInFo.getAvatar())
            .addParam("nickname", talvavanUserInFo.getNickName())
            .addParam("birthday", talvavanUserInFo.getBirthday())
            .addParam("gender", talvavanUserInFo.getGender())
            .addParam("job", talvavanUserInFo.getWorkStatus())
            .addParam("marriage", talvavanUserInFo.getMarried())
            .addParam("birth_timezone", talvavanUserInFo.getTimezone())
    ;
    builder.setMethod(1);
    executeRequest(context, builder, resultCallback);
  }

  public static void setSandbox(boolean isSandbox) {
    sandbox = isSandbox;
  }

  public static void fetchSmsUuid(Context context, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/sms/uuid";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.setMethod(0);
    executeRequest(context, builder, resultCallback);
  }

  public static void fetchCaptcha(Context context, String uuid, ResultCallback<byte[]> resultCallback) {
    String url = baseUrl() + "/sms/captch";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("uuid", uuid);
    builder.setMethod(0);
    // This call uses sendAsync with a byte-array callback and skips executeRequest. None of the
    // shared device, app, channel or language parameters are attached, and no retry policy is set.
    HttpClient.getInstance(context).sendAsync(builder.build(), resultCallback, "login_request_tag");
  }

  public static void sendSms(Context context, String uuid, String code, String token, String phone, boolean isEmpty, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/sms/send";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("token", token)
            .addParam("phone", phone);

    // app_account is added only when a LoginService is registered and returns a non-empty product
    // name; isEmpty is passed to getProductName unchanged.
    LoginService service = LoginSession.getInstance().getLoginService();
    if (service != null) {
      String appAccount = service.getProductName(context, isEmpty);
      if (!TextUtils.isEmpty(appAccount)) {
        builder.addParam("app_account", appAccount);
      }
    }

    // uuid and code are optional: each is sent only when non-empty, so a call without captcha
    // values omits both keys.
    if (!TextUtils.isEmpty(uuid)) {
      builder.addParam("uuid", uuid);
    }
    if (!TextUtils.isEmpty(code)) {
      builder.addParam("code", code);
    }
    builder.setMethod(1);
    executeRequest(context, builder, resultCallback);
  }

  public static void checkAccountState(Context context, String account, String token, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/account/state";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("account", account)
            .addParam("token", token)
    ;
    builder.setMethod(0);
    executeRequest(context, builder, resultCallback);
  }

  public static void fetchPosition(Context context, ResultCallback<String> resultCallback) {
    // This request uses a fixed host, so the sandbox flag has no effect on it, though
    // executeRequest still adds the shared parameters.
    String url ="https://api.service.example/v3/position.json";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.setMethod(0);
    executeRequest(context, builder, resultCallback);
  }

  public static void logout(Context context, String accessToken) {
    String url = baseUrl() + "/logout";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("access_token", accessToken);
    builder.setMethod(1);
    // No callback is passed, so the response and any error are not reported to the caller.
    executeRequest(context, builder, null);
  }

  public static void changePassword(Context context, String accessToken, String password, String newPassword, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/passwd";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    // newPassword is sent under confirm_password; the current password is sent as password.
    builder.addParam("access_token", accessToken)
            .addParam("password", password)
            .addParam("confirm_password", newPassword)
    ;
    builder.setMethod(1);
    executeRequest(context, builder, resultCallback);
  }

  public static void bindPhone(Context context, String accessToken, String phone, String verifyCode, HttpCallback<String> resultCallback) {
    String url = baseUrl() + "/phone/bind";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("access_token", accessToken)
            .addParam("phone", phone)
            .addParam("code", verifyCode)
    ;
    builder.setMethod(1);
    executeRequest(context, builder, resultCallback);
  }

  public static void refreshToken(Context context, String accessToken, String refreshToken, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/token/refresh";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("access_token", accessToken)
            .addParam("refresh_token", refreshToken);
    builder.setMethod(1);
    executeRequest(context, builder, resultCallback);
  }

  public static void forgotPassword(Context context, String tempToken, String account
          , boolean emptyAppAccount, String password, String repeatPwd, ResultCallback<String> resultCallback) {
    String url = baseUrl() + "/forgot";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    // The password argument is sent under code and repeatPwd under password, so callers pass the
    // verification code in password.
    builder.addParam("token", tempToken)
            .addParam("account", account)
            .addParam("code", password)
            .addParam("password", repeatPwd)
    ;
    // This follows the same optional app_account rule as sendSms: the key is added only when a
    // LoginService exists and gives a non-empty name.
    LoginService service = LoginSession.getInstance().getLoginService();
    if (service != null) {
      String appAccount = service.getProductName(context, emptyAppAccount);
      if (!TextUtils.isEmpty(appAccount)) {
        builder.addParam("app_account", appAccount);
      }
    }
    builder.setMethod(1);
    executeRequest(context, builder, resultCallback);
  }

  public static void changePhone(Context context, String currentToken, String phone, String bindPhone, String phoneCode, HttpCallback<String> resultCallback) {
    String url = baseUrl() + "/phone/modify";
    HttpRequest.Builder builder = new HttpRequest.Builder(url);
    builder.addParam("access_token", currentToken)
            .addParam("phone", phone)
            .addParam("bind_phone", bindPhone)
            .addParam("code", phoneCode)
    ;
    builder.setMethod(1);
    executeRequest(context, builder, resultCallback);
  }

  public static void send(Context context, HttpRequest.Builder builder, ResultCallback<String> resultCallback) {
    // This is a plain pass-through, so requests sent through send and through executeRequest are
    // built identically.
    executeRequest(context, builder, resultCallback);
  }

  public static void executeRequest(Context context, HttpRequest.Builder builder, ResultCallback<String> resultCallback) {
    builder.setRetryPolicy(10000, 0, 1f);
    builder.addParam("v", "3.1");
    builder.addParam("device_id", StringUtils.getDeviceId(context));
    builder.addParam("device_name", android.os.Build.MODEL);
    builder.addParam("system", "android");
    builder.addParam("system_version", android.os.Build.VERSION.RELEASE);

    // The login service is optional. When none is registered, app, mmc_appid and mmc_channel are
    // left out, while the other shared parameters are still sent.
    LoginService service = LoginSession.getInstance().getLoginService();
    if (service != null && !TextUtils.isEmpty(service.getLoginTag(context))) {
      builder.addParam("app", service.getLoginTag(context));
    }

    builder.addParam("channel", ActivityMonitor.getChannel(context));
    // The same AppUtils tag is sent under two keys, and the device id appears both as device_id
    // and as mmc_devicesn.
    builder.addParam("mmc_code_tag", AppUtils.getTag(context))
              .addParam("mmc_operate_tag", AppUtils.getTag(context))
              .addParam("mmc_package", AppUtils.getPackageName(context));
    if (service != null && !TextUtils.isEmpty(service.getVersionCode())) {
      builder.addParam("mmc_appid",service.getVersionCode());
    }
    if (service != null && !TextUtils.isEmpty(service.getChannel())) {
      builder.addParam("mmc_channel", service.getChannel());
    }
    // This checks the JVM default locale's country: only CN gives zh_cn, and every other country,
    // including an empty one, gives the second value.
    boolean isChina = Locale.getDefault().getCountry().equals("CN");
    if (isChina) {
      builder.addParam("mmc_lang", "zh_cn");
    } else {
      builder.addParam("mmc_lang", "fanti");
    }
    builder.addParam("mmc_platform", "Android");
    builder.addParam("mmc_devicesn", StringUtils.getDeviceId(context));
    
    // Unlike mmc_lang, lang comes from the resources' configuration locale, which can differ from
    // Locale.getDefault().
    Locale locale = context.getResources().getConfiguration().locale;
    String language = locale.getLanguage();
    String country = locale.getCountry();
    // The language is joined to a hyphenated country and lowercased: zh with TW gives zh-tw, and
    // en with no country gives en.
    builder.addParam("lang", (language + (TextUtils.isEmpty(country) ? "":"-" + country.toLowerCase())).toLowerCase());
    HttpClient.getInstance(context).sendRequest(builder.build(), resultCallback, "login_request_tag");
  }

  public static String baseUrl() {
    // The flag is read on every call, so the host follows the current sandbox setting: plain HTTP
    // for sandbox, HTTPS otherwise.
    return sandbox ? "http://sandbox.api.account.example/v3" : "https://api.account.example/v3";
  }
}
