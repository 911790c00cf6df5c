/*
 * Thin singleton facade over TuttiData: initialization, user id lookup and ad event reporting are
 * forwarded unchanged to TuttiData's own singleton.
 */
package com.welretia.game.sdk.plugin;

import android.app.Application;
import android.content.Context;

import com.welretia.tuttidata.api.TuttiData;

public class TuttiDataPlugin {
    private static TuttiDataPlugin instance;

    Context context;

    private TuttiDataPlugin(){

    }
    public static TuttiDataPlugin getInstance(){
        // The instance is created on the first call, and later calls return the same object.
        if(instance==null){
            instance = new TuttiDataPlugin();
        }
        return instance;
    }
    public void init(Application app,String appid,String appkey,String channel){
        TuttiData.getInstance().init(app,appid,appkey,channel);
    }
    public String getUserId(){
        return TuttiData.getInstance().getUserId();
    }
    public void getAds(String adType,String adPosId,String eventType,int count){
        TuttiData.getInstance().ads(adType,adPosId,eventType,count);
    }
}
