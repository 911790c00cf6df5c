/*
 * An immutable pair of errcode and errmsg, set only through the constructor; Lombok adds the
 * getters and toString.
 */
package com.welretia.accountHttp;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
class ATBehaviorRespon {

    private int errcode;
    private String errmsg;

    public ATBehaviorRespon(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }
}
