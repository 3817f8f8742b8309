/*
 * Serializable bag of the values a third-party authorization returns: platform code, token,
 * openid, nickname, gender and avatar, each with a getter and setter. gender is a String here
 * while TalvavanUserInFo keeps an int, so moving it across needs a conversion. platform stays 0
 * until set, which matches neither listed platform.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;

/**
 * 第三方（微信、QQ）授权得到的用户信息，platform 1：微信，2：QQ
 */
public class ThirdUserInFo implements Serializable {

    private int platform;
    private String token;
    private String openid;
    private String nickName;
    private String gender;
    private String avatar;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
