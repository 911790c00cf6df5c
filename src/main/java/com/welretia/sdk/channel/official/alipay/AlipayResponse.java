package com.welretia.sdk.channel.official.alipay;

import com.welretia.account.ATLog;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.Map;

public class AlipayResponse {
    private static final JsonAdapter<AlipayResult> resultAdapter =
            new Moshi.Builder().build().adapter(AlipayResult.class);

    private String resultStatus;
    private AlipayResult result;
    private String memo;

    public AlipayResponse(String resultStatus, AlipayResult result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    @Override
    public String toString() {
        return "AlipayResponse(" +
                "resultStatus=" + getResultStatus() +
                ", result=" + getResult() +
                ", memo=" + getMemo() +
                ')';
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public AlipayResult getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public AlipayResponse(Map<String, String> stringMap) {
        if (stringMap == null) {
            return;
        }

        ATLog.e("AlipayResponse.java文件内解析有问题");
    }
}
