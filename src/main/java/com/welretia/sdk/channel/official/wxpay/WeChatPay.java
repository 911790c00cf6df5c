/*
 * Built from an Activity, which the constructor does not store.
 */
package com.welretia.sdk.channel.official.wxpay;

import android.app.Activity;

public class WeChatPay {

    public WeChatPay(Activity activity) {
    }
}
