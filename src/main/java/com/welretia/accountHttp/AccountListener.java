package com.welretia.accountHttp;

import retrofit2.Response;

public interface AccountListener {
    /**
     * Receives the full retrofit Response, so the implementation checks the HTTP status and the
     * body itself.
     */
    void response(Response<ATLoginRespon> atLoginResponse);
    void failure(String error_message);
}
