/*
 * Immutable holder of msg, error_code and request_url; its status field is error_code, not code as
 * in the other replies.
 */
package com.welretia.accountHttp;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class ATUserRespon {

    private String msg;
    private int error_code;
    private String request_url;

    public ATUserRespon(String msg, int error_code, String request_url) {
        this.msg = msg;
        this.error_code = error_code;
        this.request_url = request_url;
    }
}
