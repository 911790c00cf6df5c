/*
 * Success delivers a NewOrderData; failure carries only a message string.
 */
package com.welretia.sdk;

import com.welretia.sdk.server.json.NewOrderData;

/**
 * 下单结果，在主线程回调
 */
public interface INewOrderListener {

    void onSuccess(NewOrderData newOrderData);

    void onFailure(String msg);
}
