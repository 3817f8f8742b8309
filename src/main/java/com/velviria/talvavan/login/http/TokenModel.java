/*
 * Serializable holder of the login credential fields with getters and setters; scope can be set
 * but not read back. expireTime and loginTime use different units, so an expiry instant is
 * loginTime + expireTime * 1000; for example, 1000 + 7200 * 1000 = 7201000 ms.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;
import java.util.List;

/**
 * 登录凭证：access_token、expire_in（秒）、refresh_token，以及客户端写入的 login_time（毫秒）
 */
public class TokenModel implements Serializable {

    private String accessToken;
    private long expireTime;
    private String refreshToken;
    private long loginTime;
    private List<String> scope;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setScope(List<String> scope) {
        this.scope = scope;
    }
}
