/*
 * Holds a reply with code, msg, a long timestamp and a Data object carrying one int,
 * minisns_status, all fixed by constructors.
 */
package com.welretia.accountHttp;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class ATWindowRespon {

    private int code;
    private String msg;
    private long timestamp;
    private Data data;

    public ATWindowRespon(int code, String msg, long timestamp, Data data) {
        this.code = code;
        this.msg = msg;
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * Inner, non-static class, so it needs an enclosing ATWindowRespon instance.
     */
    @ToString
    @Getter
    public class Data {
        private int minisns_status;

        public Data(int minisns_status) {
            this.minisns_status = minisns_status;
        }
    }

}
