/*
 * Carries the five match request fields, both as a Parcel for CREATOR and as a query string from
 * toURL. The Parcel order (appId, userId, time, sign, channel) differs from LookupInfo's and must
 * match between writeToParcel and the Parcel constructor. toURL uses that same order, though the
 * server sees named parameters.
 */
package com.welretia.game.sdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fields of the match request.
 */
public class MatchInfo implements Parcelable {

    private String appId;
    private String userId;
    private String time;
    private String sign;
    private String channel;

    public MatchInfo() {

    }

    /**
     * The field order here must mirror writeToParcel exactly.
     */
    protected MatchInfo(Parcel in) {
        appId = in.readString();
        userId = in.readString();
        time = in.readString();
        sign = in.readString();
        channel = in.readString();
    }

    /**
     * This is the standard Parcelable factory that Android uses to rebuild instances.
     */
    public static final Creator<MatchInfo> CREATOR = new Creator<MatchInfo>() {
        @Override
        public MatchInfo createFromParcel(Parcel in) {
            return new MatchInfo(in);
        }

        @Override
        public MatchInfo[] newArray(int size) {
            return new MatchInfo[size];
        }
    };

    /**
     * Fills the fields and returns a Parcel holding them, rewound so CREATOR can read it.
     */
    public Parcel getControlParcel(String appId, String userId, String time, String sign, String channel) {
        this.appId = appId;
        this.userId = userId;
        this.time = time;
        this.sign = sign;
        this.channel = channel;
        // The parcel comes from a pool and now belongs to the caller, who should recycle it.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Without this rewind, CREATOR would read from the end of the written data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(userId);
        dest.writeString(time);
        dest.writeString(sign);
        dest.writeString(channel);
    }

    /**
     * Query string of the match request, values URL-encoded as UTF-8.
     */
    public String toURL() throws UnsupportedEncodingException {
        // Every field must be non-null, or encode throws NullPointerException. A "&" inside a
        // value is sent as "%26", so it cannot split the query.
        return "appId=" + URLEncoder.encode(appId, "UTF-8")
                + "&userId=" + URLEncoder.encode(userId, "UTF-8")
                + "&time=" + URLEncoder.encode(time, "UTF-8")
                + "&sign=" + URLEncoder.encode(sign, "UTF-8")
                + "&channel=" + URLEncoder.encode(channel, "UTF-8");
    }
}
