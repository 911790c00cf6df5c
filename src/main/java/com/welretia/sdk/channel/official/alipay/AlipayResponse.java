/*
 * Turns the map from PayTask.payV2 into typed fields: resultStatus and memo are copied as-is, and
 * the result JSON string is decoded with Moshi into an AlipayResult. Any step that cannot be
 * completed leaves result null, which callers treat as a parse failure.
 */
package com.welretia.sdk.channel.official.alipay;

import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.Map;

public class AlipayResponse {
    /**
     * A single adapter is built once and shared by all instances.
     */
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
        // With a null map all three fields stay null.
        if (stringMap == null) {
            return;
        }

        resultStatus = stringMap.get("resultStatus");
        memo = stringMap.get("memo");
        String resultJson = stringMap.get("result");
        //取消支付等情况下 result 为空或无法解析，此时 result 保持为 null
        if (TextUtils.isEmpty(resultJson)) {
            return;
        }
        try {
            // fromJson can also yield null for a literal JSON null.
            result = resultAdapter.fromJson(resultJson);
        } catch (IOException | JsonDataException e) {
            result = null;
        }
    }
}
