/*
 * Holds the extension string from a successful order request, fixed at construction with no
 * setter.
 */
package com.welretia.sdk.server.json;

/**
 * 下单接口返回的订单数据
 */
public class NewOrderData {

    /**
     * 渠道支付所需的订单信息（支付宝为订单字符串）
     */
    private String extension;

    public NewOrderData(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return this.extension;
    }
}
