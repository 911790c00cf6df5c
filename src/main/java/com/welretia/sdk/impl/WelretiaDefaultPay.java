/*
 * Has no fields; its only constructor takes no arguments and does nothing.
 */
package com.welretia.sdk.impl;

public class WelretiaDefaultPay {

    public WelretiaDefaultPay() {
    }
}
