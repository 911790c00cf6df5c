/*
 * Mirrors the JSON of an Alipay app payment result, so the field names keep the JSON's snake_case
 * keys, which a reflective parser such as Moshi matches by name. Renaming a field would leave it
 * null.
 */
package com.welretia.sdk.channel.official.alipay;

/**
 * 支付宝返回的 result（JSON），由 Moshi 解析
 */
public class AlipayResult {

    private AlipayTradeAppPayResponse alipay_trade_app_pay_response;

    @Override
    public String toString() {
        return "AlipayResult(alipay_trade_app_pay_response=" + getAlipay_trade_app_pay_response() + ")";
    }

    public AlipayTradeAppPayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    /**
     * total_amount stays a string, for example "6.00", so callers convert it to a number
     * themselves.
     */
    public static class AlipayTradeAppPayResponse {

        /**
         * 商户订单号，即游戏订单号 cpOrderId
         */
        private String out_trade_no;

        /**
         * 订单金额（元）
         */
        private String total_amount;

        @Override
        public String toString() {
            return "AlipayTradeAppPayResponse(out_trade_no=" + getOut_trade_no() + ", total_amount=" + getTotal_amount() + ")";
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getTotal_amount() {
            return total_amount;
        }
    }
}
