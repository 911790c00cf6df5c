/*
 * Callback pair for sendMsg: response on success, or failure with a message.
 */
package com.welretia.accountHttp;

public interface SendMesHttpListener {
    void response();
    void failure(String msg);
}
