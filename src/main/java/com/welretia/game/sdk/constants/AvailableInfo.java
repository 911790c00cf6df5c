package com.welretia.game.sdk.constants;

import java.util.List;

/**
 * One ad from the lookup answer, wrapping its LookupJsonToBean entry. link and packageName are
 * lists in the answer; the first entry is the one used, "" when the list is missing or empty.
 */
public class AvailableInfo {

    /**
     * This must be set through setControlAvailableAdsBean before any getter is called, because
     * every getter reads it.
     */
    private LookupJsonToBean.ContentBean.AvailableAdsBean availableAdsBean;

    public void setControlAvailableAdsBean(LookupJsonToBean.ContentBean.AvailableAdsBean availableAdsBean) {
        this.availableAdsBean = availableAdsBean;
    }

    public String getAdPosId() {
        return availableAdsBean.getAdPosId();
    }

    public String getOssUrl() {
        return availableAdsBean.getOssUrl();
    }

    public String getFileSuffix() {
        return availableAdsBean.getFileSuffix();
    }

    public String getLink() {
        return first(availableAdsBean.getLink());
    }

    public String getPackageName() {
        return first(availableAdsBean.getPackageName());
    }

    private static String first(List<String> list) {
        // A null or empty list gives "" rather than null, so getLink().equals(...) in JumpToURL
        // can't throw for a missing list.
        return list == null || list.isEmpty() ? "" : list.get(0);
    }
}
