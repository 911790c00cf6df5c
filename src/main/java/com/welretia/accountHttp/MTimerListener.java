/*
 * Callbacks for play-time checks; MTimer calls only playLimitTime, passing "".
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface MTimerListener {
    void playTimeOut(JSONObject msg);

    void subTimeFailed(String msg);

    void playLimitTime(String msg);

    void checkFailed(String msg);
}
