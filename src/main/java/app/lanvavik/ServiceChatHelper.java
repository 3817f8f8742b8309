/*
 * Opens the Unicorn customer service screen with user details attached. openService uses the
 * default FAQ group. openServiceInGroup builds a ConsultSource whose title includes the app
 * version and sets the FAQ group and an empty quick-entry list. When Unicorn reports the service
 * available, it sets a YSFUserInfo whose data is the JSON from buildUserInfo, then opens the
 * service activity.
 */
package app.lanvavik;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;

import app.util.StringUtils;
import app.info.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ServiceChatHelper {

    public static String buildUserInfo(Context context, TalvavanUserInFo talvavanUserInFo) {
        JSONArray array = new JSONArray();
        try {
            String deviceId = StringUtils.getDeviceId(context);

            if (null != talvavanUserInFo) {
                // getUserId fills real_name, getNickName fills name, and getUuid fills uid.
                String userName = talvavanUserInFo.getUserId();
                String realName = talvavanUserInFo.getNickName();
                String memberMobilePhone = talvavanUserInFo.getPhone();
                String memberEmail = talvavanUserInFo.getEmail();
                String userId = talvavanUserInFo.getUuid();
                if (!TextUtils.isEmpty(userName)) {
                    JSONObject object01 = new JSONObject();
                    object01.put("key", "real_name");
                    object01.put("value", userName);
                    array.put(object01);
                }
                if (!TextUtils.isEmpty(memberMobilePhone)) {
                    JSONObject object03 = new JSONObject();
                    object03.put("key", "mobile_phone");
                    object03.put("value", memberMobilePhone);
                    array.put(object03);
                }
                if (!TextUtils.isEmpty(memberEmail)) {
                    JSONObject object04 = new JSONObject();
                    object04.put("key", "email");
                    object04.put("value", memberEmail);
                    array.put(object04);
                }
                // The labelled entries name, uid and device carry fixed indices 0, 1 and 2, which
                // are not renumbered when an earlier one is skipped.
                if (!TextUtils.isEmpty(realName)) {
                    JSONObject object10 = new JSONObject();
                    object10.put("index", 0);
                    object10.put("key", "name");
                    object10.put("label", "昵称");
                    object10.put("value", realName);
                    array.put(object10);
                }
                if (!TextUtils.isEmpty(userId)) {
                    JSONObject object11 = new JSONObject();
                    object11.put("index", 1);
                    object11.put("key", "uid");
                    object11.put("label", "UserId");
                    object11.put("value", userId);
                    array.put(object11);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject object12 = new JSONObject();
                    object12.put("index", 2);
                    object12.put("key", "device");
                    object12.put("label", "设备号");
                    object12.put("value", deviceId);
                    array.put(object12);
                }

            } else {
                // Without user info, the device id serves both as real_name and as the device
                // entry at index 0, so both entries appear or neither does.
                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject object01 = new JSONObject();
                    object01.put("key", "real_name");
                    object01.put("value", deviceId);
                    array.put(object01);
                }

                if (!TextUtils.isEmpty(deviceId)) {
                    JSONObject object13 = new JSONObject();
                    object13.put("index", 0);
                    object13.put("key", "device");
                    object13.put("label", "设备号");
                    object13.put("value", deviceId);
                    array.put(object13);
                }
            }

        } catch (Exception e) {
            // A JSON error keeps whatever entries were added before it, and a valid array string
            // is still returned.
            e.printStackTrace();
        }
        return array.toString();
    }

    public static void openService(Context context, TalvavanUserInFo userInfo) {
        openServiceInGroup(context, userInfo, 0);
    }

    public static void openServiceInGroup(Context context, TalvavanUserInFo userInfo, long faqGroupId) {

        //初始化七鱼信息
        String sqTitle = "Android_紫微斗數_v" + DeviceInfo.getVersionName();
        ConsultSource source = new ConsultSource("ElrevanMainActivity", sqTitle, "紫微斗數进入");
        // A faqGroupId of 0 means no group was chosen, so the fixed default id is used instead.
        if (faqGroupId != 0) {
            source.faqGroupId = faqGroupId;
        } else {
            source.faqGroupId = 34066;
        }
        //界面底部栏快捷入口，置为空列表
        source.quickEntryList = new ArrayList<>();
        // When the service is unavailable, nothing happens: no user info is set and no screen
        // opens.
        if (Unicorn.isServiceAvailable()) {
            YSFUserInfo ysfUserInfo = new YSFUserInfo();
            // Falls back to the device id, matching the fallback entries in buildUserInfo.
            if (userInfo == null) {
                ysfUserInfo.userId = StringUtils.getDeviceId(context);
            } else {
                ysfUserInfo.userId = userInfo.getUserId();
            }
            ysfUserInfo.data = buildUserInfo(context, userInfo);
            Unicorn.setUserInfo(ysfUserInfo);
            Unicorn.openServiceActivity(context, "紫微斗數客服", source);
        }
    }
}
