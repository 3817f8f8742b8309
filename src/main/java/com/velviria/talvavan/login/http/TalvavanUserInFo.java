/*
 * Serializable profile record for one account user. The constructor fixes the core fields: avatar,
 * nickname, birthday, gender, work status, married, phone and user id. Everything else starts at 0
 * or null and is filled through setters. Many setters, such as those for gold, level and the birth
 * place fields, have no getter here, so those values can be written and serialized but not read
 * back through this class. Extra and Third carry a uuid and the list of linked third-party
 * accounts.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;
import java.util.List;

/**
 * 账号服务器返回的用户资料。gender：1 男，2 未知，其它为女；married 默认 3；birthday 为秒
 */
public class TalvavanUserInFo implements Serializable {

    private String avatar;
    private String nickName;
    /**
     * ExtraDataFragment divides the parsed date's milliseconds by 1000 before storing it here, and
     * formats it back with the stored timezone.
     */
    private long birthday;
    /**
     * ExtraDataFragment writes 1 for male, 0 for female and 2 when neither button is checked. When
     * reading, it treats every value other than 1 and 2 as female.
     */
    private int gender;
    private int workStatus;
    private int married;
    private String phone;
    private String userId;
    /**
     * ExtraDataFragment sets this from CommonUtils.getTimeZoneOffsetHours and passes it with
     * birthday when formatting, so the date reads back in the zone it was parsed in.
     */
    private int timezone;
    private String workExtra;
    private Extra extra;
    private int passwordState;
    private String gold;
    private int score;
    private int exp;
    private int level;
    private int birthHourStatus;
    private String email;
    private String uuid;
    private String province;
    private String city;
    private String area;
    private String birthProvince;
    private String birthCity;
    private String birthArea;
    private String region;

    /**
     * The job argument is stored as workStatus. ExtraDataFragment passes the 1-based work spinner
     * position as job and the 0-based marriage spinner position as married.
     */
    public TalvavanUserInFo(String avatar, String nickName, long birthday, int gender, int job, int married, String phone, String userId) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.birthday = birthday;
        this.gender = gender;
        this.workStatus = job;
        this.married = married;
        this.phone = phone;
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public int getMarried() {
        return married;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public String getWorkExtra() {
        return workExtra;
    }

    public void setWorkExtra(String workExtra) {
        this.workExtra = workExtra;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBirthHourStatus(int birthHourStatus) {
        this.birthHourStatus = birthHourStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public void setBirthArea(String birthArea) {
        this.birthArea = birthArea;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public static class Extra implements Serializable {
        private String uuid;
        /**
         * Stays null until setThird runs, so callers of getThird must allow for null.
         */
        private List<Third> third;

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public List<Third> getThird() {
            return third;
        }

        public void setThird(List<Third> third) {
            this.third = third;
        }
    }

    public static class Third implements Serializable {
        private String platform;
        private String uniqueid;

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setUniqueid(String uniqueid) {
            this.uniqueid = uniqueid;
        }
    }
}
