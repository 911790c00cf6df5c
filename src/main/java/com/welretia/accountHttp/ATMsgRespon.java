/*
 * Holds a reply with code, msg and a long timestamp, plus a data object whose only field is nonce.
 * Every field is set once in a constructor and read through Lombok getters.
 */
package com.welretia.accountHttp;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class ATMsgRespon {

    private int code;
    private String msg;
    private long timestamp;
    private ATMsgDataRespon data;

    public ATMsgRespon(int code, String msg, long timestamp, ATMsgDataRespon data) {
        this.code = code;
        this.msg = msg;
        this.timestamp = timestamp;
        this.data = data;
    }

    @ToString
    @Getter
    public class ATMsgDataRespon {
        private String nonce;

        public ATMsgDataRespon(String nonce) {
            this.nonce = nonce;
        }
    }

}
