/*
 * Holds a login reply in three levels: top-level code, msg and timestamp; data, an ATUserData with
 * status ints and a token; and its user field, an ATUserInfo with profile fields. The outer class
 * has getters only. Both inner classes also have Lombok setters, so their fields can change after
 * construction.
 */
package com.welretia.accountHttp;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
public class ATLoginRespon {
    private int code;
    private String msg;
    private long timestamp;
    private ATUserData data;

    public ATLoginRespon(int code, String msg, long timestamp, ATUserData data) {
        this.code = code;
        this.msg = msg;
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * ATUserData and ATUserInfo are inner, non-static classes, so each must be constructed through
     * an ATLoginRespon instance.
     */
    @ToString
    @Setter
    @Getter
    public class ATUserData {
        /**
         * The same allow, adult and age int trio also appears in ATRealNameRespon.Data.
         */
        private int allow;
        private int adult;
        private int age;
        private String token;
        private ATUserInfo user;

        public ATUserData(int allow, int adult, int age, String token, ATUserInfo user) {
            this.allow = allow;
            this.adult = adult;
            this.age = age;
            this.token = token;
            this.user = user;
        }
    }

    @ToString
    @Setter
    @Getter
    public class ATUserInfo {
        /**
         * Held as an int here but as a String in ATBean.ATRealName.
         */
        private int user_uuid;
        private String user_nickname;
        private int user_credit;
        private String user_avatar_url;
        /**
         * The field name is spelled id_bumber, so Lombok generates getId_bumber and setId_bumber,
         * not getId_number.
         */
        private String id_bumber;
        private String id_name;
        private String pi;
        private int monthly_amount;

        public ATUserInfo(int user_uuid, String user_nickname, int user_credit, String user_avatar_url, String id_bumber, String id_name, String pi, int monthly_amount) {
            this.user_uuid = user_uuid;
            this.user_nickname = user_nickname;
            this.user_credit = user_credit;
            this.user_avatar_url = user_avatar_url;
            this.id_bumber = id_bumber;
            this.id_name = id_name;
            this.pi = pi;
            this.monthly_amount = monthly_amount;
        }

    }

}
