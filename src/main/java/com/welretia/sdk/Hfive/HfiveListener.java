/*
 * Callbacks for H5 pay-link requests and for the hand-off to a payment app.
 */
package com.welretia.sdk.Hfive;

public interface HfiveListener {
    void response(String url);
    void failure(String message);
    interface CheckPayListener{
        void response();
    }
}
