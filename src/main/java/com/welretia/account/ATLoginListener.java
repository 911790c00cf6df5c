package com.welretia.account;

/**
 * Callback pair reporting a login outcome, each carrying a String payload.
 */
public interface ATLoginListener {
    void login_Success(String data);
    void login_Failure(String data);
}
