/*
 * Carries the six lookup request fields in two forms: as a Parcel, through getControlParcel,
 * writeToParcel and CREATOR, and as a query string through toURL. writeToParcel and the Parcel
 * constructor must use the same field order (appId, userId, orientation, adType, time, sign), or
 * values come back in the wrong fields.
 */
package com.welretia.game.sdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fields of the lookup request.
 */
public class LookupInfo implements Parcelable {

    private String appId;
    private String userId;
    private String orientation;
    private String adType;
    private String time;
    private String sign;

    public LookupInfo() {

    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them.
     */
    protected LookupInfo(Parcel in) {
        appId = in.readString();
        userId = in.readString();
        orientation = in.readString();
        adType = in.readString();
        time = in.readString();
        sign = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild a LookupInfo from a Parcel or to make typed arrays.
     */
    public static final Creator<LookupInfo> CREATOR = new Creator<LookupInfo>() {
        @Override
        public LookupInfo createFromParcel(Parcel in) {
            return new LookupInfo(in);
        }

        @Override
        public LookupInfo[] newArray(int size) {
            return new LookupInfo[size];
        }
    };

    /**
     * Fills the fields and returns a Parcel holding them, rewound so CREATOR can read it.
     */
    public Parcel getControlParcel(String appId, String userId, String orientation, String adType, String time, String sign) {
        this.appId = appId;
        this.userId = userId;
        this.orientation = orientation;
        this.adType = adType;
        this.time = time;
        this.sign = sign;
        // Parcel.obtain takes a parcel from a pool; the caller owns the result and should recycle
        // it when done.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed because a read after writing would otherwise start at
        // the end and find no data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(userId);
        dest.writeString(orientation);
        dest.writeString(adType);
        dest.writeString(time);
        dest.writeString(sign);
    }

    /**
     * Query string of the lookup request, values URL-encoded as UTF-8.
     */
    public String toURL() throws UnsupportedEncodingException {
        // URLEncoder.encode throws NullPointerException on a null value, so all six fields must be
        // set first. Spaces become "+", so "a b" is sent as "a+b".
        return "appId=" + URLEncoder.encode(appId, "UTF-8")
                + "&userId=" + URLEncoder.encode(userId, "UTF-8")
                + "&orientation=" + URLEncoder.encode(orientation, "UTF-8")
                + "&adType=" + URLEncoder.encode(adType, "UTF-8")
                + "&time=" + URLEncoder.encode(time, "UTF-8")
                + "&sign=" + URLEncoder.encode(sign, "UTF-8");
    }
}
