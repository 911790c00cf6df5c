/*
 * Bundle of order fields handed to IPay.pay. All of them are fixed in the constructor except
 * extension, which setExtension can replace later.
 */
package com.welretia.sdk;

/**
 * 支付参数
 */
public class PayParams {

    /**
     * 游戏订单号
     */
    private String cpOrderId;

    private String productId;

    private String productName;

    /**
     * 单价（元）
     */
    private String price;

    /**
     * Number of items bought, stored as given with no range check.
     */
    private int buyNum;

    /**
     * 订单的扩展字段
     */
    private String extension;

    /**
     * Each argument goes straight into its field; nothing is validated or copied, and nulls are
     * kept.
     */
    public PayParams(String cpOrderId, String productId, String productName, String price, int buyNum, String extension) {
        this.cpOrderId = cpOrderId;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.buyNum = buyNum;
        this.extension = extension;
    }

    public String getCpOrderId() {
        return this.cpOrderId;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getPrice() {
        return this.price;
    }

    public int getBuyNum() {
        return this.buyNum;
    }

    public String getExtension() {
        return this.extension;
    }

    /**
     * This is the only way to change the object after it is built.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
}
