/*
 * Builds and sends user-profile records. The Builder takes a LogType and collects personal fields.
 * Build then adds device details read from Build and DeviceInfo and passes the map to the
 * constructor, which copies and clears it. Send fills every missing default key with an empty
 * string. It then goes to DataTracker.info or infoUpdate depending on the LogType, or to neither.
 */
package app.tracking.model;

import android.os.Build;
import android.text.TextUtils;

import com.velviria.lamandys.liba_datapick.LogType;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.datalog.DataTracker;
import app.info.DeviceInfo;

public class UserProfileEvent extends EventBase {

    /**
     * Keys absent at send time are added as empty strings, so each listed key is present in the
     * payload. $sys and $screen_size are set by build but are not listed here.
     */
    public String[] defaultKeys = {"$username", "$alias", "$gender", "$birthday", "$city", "$province",
            "$equipment_code", "$ip", "$wechat", "$qq", "$marital_status", "$work_status", "$mail", "$phone",
            "$token_umeng", "$token_person", "$app_userid", "$openid",
            "$equipment_brand", "$equipment_id", "$equipment_code",
            "$sys_version",
            "$screen_width", "$screen_height",
            "$phone_operator"};

    public LogType logType;

    public void send() {
        for (String key : defaultKeys) {
            if (!getProps().containsKey(key)) {
                putProperty(key, "");
            }
        }

        // With a null LogType, defaults are still filled but nothing is sent.
        if (null == logType) {
            return;
        }
        // isInfo is checked first, so a type for which both checks are true goes to info only. A
        // type for which neither is true sends nothing.
        if (logType.isInfo()){
            DataTracker.getInstance().info(new JSONObject(getProps()));
        } else if (logType.isInfo_update()){
            DataTracker.getInstance().infoUpdate(new JSONObject(getProps()));
        }

    }

    public UserProfileEvent(LinkedHashMap<String, String> props, LogType logType) {
        super();
        this.logType = logType;

        for (Map.Entry<String, String> entry : props.entrySet()) {
            putProperty(entry.getKey(), entry.getValue());
        }
        props.clear();
    }

    public static class Builder {
        public LinkedHashMap<String, String> props;
        public LogType logType;
        /**
         * Kept apart from the map so that build can tell whether a phone number was supplied.
         */
        public String phone;

        public Builder(LogType logType) {
            this.logType = logType;
            this.props = new LinkedHashMap<>();
        }

        public Builder setUsername(String username) {
            props.put("$username", username);
            return this;
        }

        public Builder setAlias(String alias) {
            props.put("$alias", alias);
            return this;
        }

        public Builder setGender(String gender) {
            props.put("$gender", gender);
            return this;
        }

        public Builder setBirthday(String birthday) {
            props.put("$birthday", birthday);
            return this;
        }

        public Builder setMail(String mail) {
            props.put("$mail", mail);
            return this;
        }

        public Builder setAppUserId(String appUserId) {
            props.put("$app_userid", appUserId);
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            props.put("$phone", phone);
            return this;
        }

        public Builder setMaritalStatus(String maritalStatus) {
            props.put("$marital_status", maritalStatus);
            return this;
        }

        public Builder setWorkStatus(String workStatus){
            props.put("$work_status", workStatus);
            return this;
        }

        public UserProfileEvent build() {

            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the phone
            // number from DeviceInfo. The result goes through setPhone, which updates both the
            // field and $phone.
            setPhone(TextUtils.isEmpty(phone)?DeviceInfo.getPhoneNumber():phone);
            // These calls run after every user setter, so any value the caller put under a device
            // key, such as $equipment_brand, is overwritten here.
            setSys("ANDROID");
            setScreenSize(DeviceInfo.getScreenInches());
            setEquipmentBrand(Build.BRAND);
            setEquipmentCode(Build.PRODUCT);
            setEquipmentId(DeviceInfo.getDeviceUuid());
            setSysVersion(Build.VERSION.RELEASE);
            setScreenWidth(DeviceInfo.getScreenWidth());
            setScreenHeight(DeviceInfo.getScreenHeight());
            setPhoneOperator(DeviceInfo.getCarrierName());

            // The constructor empties this builder's map, so building again starts from the device
            // values alone.
            return new UserProfileEvent(props, logType);
        }

        public final Builder setEquipmentBrand(String equipmentBrand) {
            props.put("$equipment_brand", equipmentBrand);
            return this;
        }

        public final Builder setEquipmentId(String equipmentId) {
            props.put("$equipment_id", equipmentId);
            return this;
        }

        /** 设备代码 */
        public final Builder setEquipmentCode(String equipmentCode) {
            props.put("$equipment_code", equipmentCode);
            return this;
        }

        /** 系统 */
        public final Builder setSys(String sys) {
            props.put("$sys", sys);
            return this;
        }

        /** 系统版本号 */
        public final Builder setSysVersion(String sysVersion) {
            props.put("$sys_version", sysVersion);
            return this;
        }

        /** 手机尺寸 */
        public final Builder setScreenSize(String screenSize) {
            props.put("$screen_size", screenSize);
            return this;
        }

        public final Builder setScreenWidth(String screenWidth) {
            props.put("$screen_width", screenWidth);
            return this;
        }

        public final Builder setScreenHeight(String screenHeight) {
            props.put("$screen_height", screenHeight);
            return this;
        }

        public final Builder setPhoneOperator(String phoneOperator) {
            props.put("$phone_operator", phoneOperator);
            return this;
        }
    }
}
