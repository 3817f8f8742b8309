/*
 * Turns account-service JSON replies into values and models, and edits the stored logged-in user
 * JSON in place. Each parser catches its own exceptions, prints the stack trace and returns 0,
 * false or null instead, so callers see malformed or missing data as an ordinary negative result.
 * withLoginTime stamps a reply with the current time, and parseTokenModel later requires that
 * login_time key. savePhone and saveAvatar read the saved user through LoginSession, change one
 * key and write the whole object back through LoginPreferences.
 */
package login.net;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.http.VerifyModel;

import e.l.e.a.facade.LoginSession;
import app.login.profile.LoginPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser {
  public static int parseStatus(String data) {
    try {
      JSONObject json = new JSONObject(data);
      // optInt gives 0 when status is absent or not numeric, the same value returned on a parse
      // failure.
      return json.optInt("status");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  public static boolean parseState(String data) {
    try {
      JSONObject json = new JSONObject(data);
      return json.optBoolean("state", false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static TalvavanUserInFo parseUserInfo(String data) {
    try {
      JSONObject json = new JSONObject(data);
      String avatar = json.optString("avatar", "");
      String name = json.optString("nickname", "");
      long birthday = json.optLong("birthday", 0);
      int timezone = json.optInt("birth_timezone", 13);
      int gender = json.optInt("gender", 2);
      int job = json.optInt("job", 0);
      String work_status = json.optString("work_status");
      int married = json.optInt("marriage", 3);
      String phone = json.optString("phone", "");
      // getString makes user_id the one required key: if it is missing, the JSONException is
      // caught and the method returns null instead of a partial user.
      String userId = json.getString("user_id");
      int passwordState = json.optInt("password_status");
      JSONObject thirdObj = json.optJSONObject("extra");
      TalvavanUserInFo.Extra extra = null;
      // An Extra is created whenever an extra object exists, even with no uuid or third entries,
      // so setExtra below can receive an empty Extra.
      if (thirdObj != null) {
        extra = new TalvavanUserInFo.Extra();

        String uuid = thirdObj.optString("uuid");
        if (!TextUtils.isEmpty(uuid)) {
          extra.setUuid(uuid);
        }

        JSONArray thirdJson = thirdObj.optJSONArray("third");
        List<TalvavanUserInFo.Third> thirds = null;
        if (thirdJson != null && thirdJson.length() > 0) {
          thirds = new ArrayList<TalvavanUserInFo.Third>();
          for (int i = 0, len = thirdJson.length(); i < len; i++) {
            JSONObject temp = thirdJson.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array. An empty array leaves thirds null and the Extra without a third list.
            if (temp != null) {
              TalvavanUserInFo.Third third = new TalvavanUserInFo.Third();
              third.setPlatform(temp.optString("bind_platform"));
              third.setUniqueid(temp.optString("unique_id"));
              thirds.add(third);
            }
          }
        }
        if (thirds != null) {
          extra.setThird(thirds);
        }
      }

      TalvavanUserInFo talvavanUserInFo =
          new TalvavanUserInFo(avatar, name, birthday, gender, job, married, phone, userId);
      talvavanUserInFo.setWorkExtra(work_status);
      if (extra != null) {
        talvavanUserInFo.setExtra(extra);
      }
      talvavanUserInFo.setTimezone(timezone);
      talvavanUserInFo.setPasswordState(passwordState);
      talvavanUserInFo.setGold(json.optString("gold"));
      talvavanUserInFo.setScore(json.optInt("score"));
      talvavanUserInFo.setExp(json.optInt("exp"));
      talvavanUserInFo.setLevel(json.optInt("level"));
      talvavanUserInFo.setBirthHourStatus(json.optInt("birth_hour_status"));
      talvavanUserInFo.setEmail(json.optString("email"));
      talvavanUserInFo.setUuid(json.optString("uuid"));
      talvavanUserInFo.setProvince(json.optString("province"));
      talvavanUserInFo.setCity(json.optString("city"));
      talvavanUserInFo.setArea(json.optString("area"));
      talvavanUserInFo.setBirthProvince(json.optString("birth_province"));
      talvavanUserInFo.setBirthCity(json.optString("birth_city"));
      talvavanUserInFo.setBirthArea(json.optString("birth_area"));
      talvavanUserInFo.setRegion(json.optString("region"));
      return talvavanUserInFo;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

   /**
   * 写入当前登录时间
   */
  public static String withLoginTime(String data) {
    // Returns null for empty input or malformed JSON. Otherwise the same object comes back with
    // login_time set to milliseconds since the epoch, replacing any earlier value.
    if (TextUtils.isEmpty(data)) return null;
    try {
      JSONObject json = new JSONObject(data);
      json.put("login_time", System.currentTimeMillis());
      return json.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String parseUuid(String data) {
    if (TextUtils.isEmpty(data)) return null;

    try {
      JSONObject json = new JSONObject(data);
      return json.getString("uuid");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String parseTempToken(String data) {
    if (TextUtils.isEmpty(data)) return null;

    try {
      JSONObject json = new JSONObject(data);
      // getString throws when token is absent, and the caught exception turns into null, which
      // UserApi reports as a network error.
      return json.getString("token");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static VerifyModel parseVerifyModel(String content) {
    try {
      // There is no empty check here: null or malformed content fails in the constructor and
      // yields null like the other parsers.
      JSONObject json = new JSONObject(content);
      String taskId = json.optString("task_id");
      String phone = json.optString("phone");
      boolean status = json.optBoolean("status");
      String code = json.optString("code");
      String msg = json.optString("msg");
      return new VerifyModel(taskId, phone, status, code, msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static TokenModel parseTokenModel(String data) {
    if (TextUtils.isEmpty(data)) return null;

    try {
      TokenModel model = new TokenModel();
      JSONObject json = new JSONObject(data);
      // access_token, expire_in, refresh_token and login_time are all required, and any one
      // missing makes the method return null. A raw server reply without the login_time that
      // withLoginTime adds is therefore rejected.
      String token = json.getString("access_token");
      long expire = json.getLong("expire_in");
      String refresh = json.getString("refresh_token");
      model.setAccessToken(token);
      model.setExpireTime(expire);
      model.setRefreshToken(refresh);
      model.setLoginTime(json.getLong("login_time"));

      JSONArray scopeArray = json.optJSONArray("scope");
      // Scope is optional; an absent or empty array leaves the model's scope unset rather than an
      // empty list.
      if (scopeArray != null && scopeArray.length() > 0) {
        List<String> scopeList = new ArrayList<>();
        for (int i = 0, len = scopeArray.length(); i < len; i++) {
          scopeList.add(scopeArray.getString(i).toString());
        }
        model.setScope(scopeList);
      }
      return model;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static String parsePhone(String data) {
    if (TextUtils.isEmpty(data)) return null;

    try {
      JSONObject json = new JSONObject(data);
      return json.getString("phone");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static void savePhone(Context context, String newPhone) {
    String data= LoginSession.getInstance().getSavedUserInfo(context);
    // Nothing is written unless user JSON is already saved. A null newPhone makes JSONObject.put
    // drop the phone key rather than store null.
    if (TextUtils.isEmpty(data)) return;
    try {
      JSONObject json = new JSONObject(data);
      if (json.has("phone")) {
        json.remove("phone");
        json.put("phone", newPhone);
      } else {
        json.put("phone", newPhone);
      }
      LoginPreferences.saveLoginUser(context, json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static void saveAvatar(Context context, String userAvatar) {
    String data= LoginSession.getInstance().getSavedUserInfo(context);
    // This is the same read-modify-write as savePhone, on the avatar key; malformed saved JSON is
    // left untouched.
    if (TextUtils.isEmpty(data)) return;
    try {
      JSONObject json = new JSONObject(data);
      if (json.has("avatar")) {
        json.remove("avatar");
        json.put("avatar", userAvatar);
      } else {
        json.put("avatar", userAvatar);
      }
      LoginPreferences.saveLoginUser(context, json.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
