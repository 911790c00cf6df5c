/*
 * Immutable holder for an account name, a token and a user_uuid. The values are set once in the
 * constructor and read through getters, and with no setters they never change after construction.
 */
package com.welretia.sdk.channel.official;

public class WelretiaOfficialLoginData {

    /**
     * 账号信息
     */
    private String account;

    /**
     * token
     */
    private String token;

    /**
     * user_uuid
     */
    private String user_uuid;

    public WelretiaOfficialLoginData(String account, String token,String user_uuid){
        this.account = account;
        this.token = token;
        this.user_uuid = user_uuid;
    }

    @Override
    public String toString() {
        // Prints all three fields in declaration order, the token included.
        return "WelretiaOfficialLoginData(account=" + this.getAccount() + ", token=" + this.getToken() + ", user_uuid=" + this.getUser_uuid() + ")";
    }

    public String getAccount() {
        return this.account;
    }

    public String getToken() {
        return this.token;
    }

    public String getUser_uuid() {
        return this.user_uuid;
    }
}
