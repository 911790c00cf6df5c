/*
 * Callbacks for realNameCheck, with the full Response or a failure message, plus a nested pair
 * that gets a timestamp string.
 */
package com.welretia.accountHttp;

import retrofit2.Response;

public interface SmrzListener {
    void response(Response<ATRealNameRespon> realNameResponConfirmResponse);
    void failure(String msg);

    /**
     * Used by getTimestamp.
     */
    interface GetTimestampListener{
        void response(String timestamp);
        void failure(String msg);
    }
}
