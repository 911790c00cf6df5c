/*
 * Callback pair reporting an operation's success message or error text.
 */
package com.welretia.game.sdk;

public interface OnListener {

    void onSucceed(String msg);

    void onFailed(String error);

}
