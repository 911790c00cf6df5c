/*
 * Declares one Retrofit service interface per account endpoint. Each method's annotations give the
 * HTTP verb, the path relative to the Retrofit base URL, and how each argument becomes a header, a
 * query parameter or a JSON body. The body and response types are converted by whichever converter
 * the Retrofit instance that creates these services is built with.
 */
package com.welretia.accountHttp;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class NetApi {

    private static final String Content_Type = "Content-Type:application/json;charset=utf-8";

    public interface SendMsg {
        @Headers(Content_Type)
        @POST("commons/auth/SdkCode")
        Call<ATMsgRespon> getMsg(@Body ATBean.ATMsgBean msgBean);
    }

    public interface Login {
        @Headers(Content_Type)
        @POST("sdkuser/login")
        Call<ATLoginRespon> getLoginData(@HeaderMap Map<String, String> head, @Body ATBean.ATLoginBean loginBean);
    }

    public interface AccountLogin {
        @Headers(Content_Type)
        @POST("sdkuser/account/login")
        Call<ATLoginRespon> getAccountLoginData(@HeaderMap Map<String, String> head, @Body ATBean.ATAccountBean accountBean);
    }

    public interface QuickLogin {
        @Headers(Content_Type)
        @GET("sdkuser/get/user")
        Call<ATLoginRespon> getQuickLoginData(@HeaderMap Map<String, String> headers, @Query("app_udid") String appUdid);
    }

    public interface SubActivation {
        @Headers(Content_Type)
        @GET("sdkentry")
        Call<JsonObject> subActivation(@HeaderMap Map<String, String> headers, @Query("app_udid") String appUdid, @Query("sign") String key);
    }

    public interface isOpenWindow {
        @Headers(Content_Type)
        @GET("sdkuser/get/minisns")
        Call<ATWindowRespon> getWindowStatus(@Header("Authorization") String token, @Query("app_udid") String appUdid, @Query("channel") String channel);
    }

    public interface RealNameAut {
        @Headers(Content_Type)
        @POST("sdkuser/idcard")
        Call<ATRealNameRespon> realName(@Header("Authorization") String token, @Body ATBean.ATRealName realNameBean);
    }

    public interface SubBehavior {
        @Headers(Content_Type)
        @POST("behavior")
        Call<ATBehaviorRespon> subBehavior(@Body ATBean.ATBehavior behavior);
    }

    public interface SubUserMes {
        @Headers(Content_Type)
        @POST("user/upload/idInfo")
        Call<JsonObject> subUserMes(@Body ATBean.ATUserMes userMes);
    }

    public interface GetTimestamp {
        /**
         * The only service with no Content-Type header; its fixed api query parameter is written
         * into the path itself.
         */
        @GET("api3.do?api=mtop.common.getTimestamp")
        Call<ATGetTimeRespon> getTimestamp();
    }

    public interface SubAmount {
        @Headers(Content_Type)
        @POST("sdkuser/upload/amount")
        Call<ATLoginRespon> subAmount(@Header("Authorization") String token, @Body ATBean.ATAmount amount);
    }

}
