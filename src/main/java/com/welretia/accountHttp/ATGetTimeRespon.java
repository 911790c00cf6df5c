/*
 * Holds a time-service reply whose fields are fixed in the constructors; Lombok adds getters and
 * toString to both levels, and data holds a nested object with one string field.
 */
package com.welretia.accountHttp;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

/** 请求时间服务  */
@ToString
@Getter
public class ATGetTimeRespon {

    private String api;
    private String v;
    private List<String> ret;
    private Data data;

    public ATGetTimeRespon(String api, String v, List<String> ret, Data data) {
        this.api = api;
        this.v = v;
        this.ret = ret;
        this.data = data;
    }

    @ToString
    @Getter
    public class Data {
        private String t;

        public Data(String t) {
            this.t = t;
        }
    }
}
