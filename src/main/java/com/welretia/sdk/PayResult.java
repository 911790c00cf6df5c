/*
 * Read-only result of a payment. The four values are set once in the constructor and exposed only
 * through getters, with no price or count.
 */
package com.welretia.sdk;

/**
 * 支付结果
 */
public class PayResult {

    private String productId;

    private String orderId;

    private String productName;

    private String extension;

    public PayResult(String productId, String orderId, String productName, String extension) {
        this.productId = productId;
        this.orderId = orderId;
        this.productName = productName;
        this.extension = extension;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getExtension() {
        return this.extension;
    }
}
