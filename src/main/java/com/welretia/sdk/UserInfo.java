/*
 * Carries a channel login result to the game as three strings that the constructor fixes; there
 * are getters but no setters, so the values stay as constructed.
 */
package com.welretia.sdk;

/**
 * 渠道登录结果
 */
public class UserInfo {

    private String userId;

    private String account;

    private String token;

    public UserInfo(String userId, String account, String token) {
        this.userId = userId;
        this.account = account;
        this.token = token;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getAccount() {
        return this.account;
    }

    public String getToken() {
        return this.token;
    }
}
