/*
 * Holds a real-name reply whose status sits at two levels: the outer code and msg, and the errcode
 * and msg inside Data, together with the cert, pi, allow, adult and age ints.
 */
package com.welretia.accountHttp;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class ATRealNameRespon {

    private int code;
    private String msg;
    /**
     * timestamp is a String here, while ATLoginRespon, ATMsgRespon and ATWindowRespon hold it as a
     * long.
     */
    private String timestamp;
    private Data data;

    public ATRealNameRespon(int code, String msg, String timestamp, Data data) {
        this.code = code;
        this.msg = msg;
        this.timestamp = timestamp;
        this.data = data;
    }

    @ToString
    @Getter
    public class Data {
        /**
         * This errcode and msg are separate from the outer code and msg, so a caller must check
         * both levels.
         */
        private int errcode;
        private String msg;
        private int cert;
        private String pi;
        private int allow;
        private int adult;
        private int age;

        public Data(int errcode, String msg, int cert, String pi, int allow, int adult, int age) {
            this.errcode = errcode;
            this.msg = msg;
            this.cert = cert;
            this.pi = pi;
            this.allow = allow;
            this.adult = adult;
            this.age = age;
        }
    }

}
