package com.welretia.accountHttp;

import retrofit2.Response;

public interface AccountListener {
    /**
     * Receives the full retrofit Response, only for a body with code 0; an HTTP error or another
     * code goes to failure.
     */
    void response(Response<ATLoginRespon> atLoginResponse);
    void failure(String error_message);
}
