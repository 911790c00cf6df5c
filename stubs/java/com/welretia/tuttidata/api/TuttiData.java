// Stand-in for the analytics SDK's TuttiData: after init, each ads(...) event is recorded as
// one Log.i line with tag "TuttiData"; before init, events are dropped and getUserId is null.
package com.welretia.tuttidata.api;

import android.app.Application;
import android.util.Log;

import com.welretia.tuttidata.util.DeviceIdGenerator;

public class TuttiData {
    private static final String TAG = "TuttiData";
    private static final TuttiData instance = new TuttiData();

    private Application app;
    private String appid;
    private String channel;

    private TuttiData() {
    }

    public static TuttiData getInstance() {
        return instance;
    }

    public void init(Application app, String appid, String appkey, String channel) {
        this.app = app;
        this.appid = appid;
        this.channel = channel;
    }

    public String getUserId() {
        return app == null ? null : DeviceIdGenerator.getDeviceID(app);
    }

    public void ads(String pid, String type, String type1, int count) {
        if (app == null) {
            return;
        }
        Log.i(TAG, "ads appid=" + appid + " channel=" + channel + " userId=" + getUserId()
                + " pid=" + pid + " type=" + type + " type1=" + type1 + " count=" + count);
    }
}
