/*
 * Sends the SDK's account, verification and reporting requests to remote HTTP services through
 * Retrofit, with one shared instance serving all callers. Each public method builds a fresh
 * Retrofit for one of the base URLs, creates the matching NetApi interface, and fills an ATBean
 * request from its arguments and from the UserInfo that AccountManager holds. It then enqueues the
 * call asynchronously. Most methods with a listener treat a zero code in the body as success, and
 * a nonzero code, null body or transport error as failure with a message string; the others only
 * log. The login and activation calls add device headers from ATUtils, and token calls send a
 * Bearer value. Apart from the singleton, the only state kept across calls is the OkHttpClient
 * built by getClient, which the stats and activation calls do not use.
 */
package com.welretia.accountHttp;

import android.app.Activity;

import com.welretia.account.ATLog;
import com.welretia.account.ATUtils;
import com.welretia.account.AccountManager;
import com.welretia.account.UserInfo;
import com.welretia.sdk.utils.EncryptUtils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWorkRequest {

    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static NetWorkRequest netWorkRequest;
    /**
     * Set once by getClient on first use, then reused by every request whose Retrofit builder
     * passes getClient().
     */
    private OkHttpClient client;
    /**
     * Retrofit resolves each NetApi method's relative path against this base, and it rejects a
     * base URL without the trailing slash.
     */
    private static final String BASE_URL = "https://api.sdk-backend.example/app/v1/";
    private static final String TEST_BASE_URL = "https://t-api.sdk-backend.example/app/v1/";
    /**
     * Base for the statistics uploads in subBehavior and subUserMsg, which only log or ignore
     * their results.
     */
    private static final String STATS_BASE_URL = "https://landing.sdk-stats.example/api/v1/";

    /**
     * Used only by getTimestamp to fetch a time value.
     */
    private static final String TIME_BASE_URL = "http://api.m.taobao.com/rest/";

    /**
     * The outer null test skips the lock once the instance exists; the inner test under the class
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static NetWorkRequest getInstance(){
        if(netWorkRequest == null){
            synchronized (NetWorkRequest.class){
                if(netWorkRequest ==null){
                    netWorkRequest = new NetWorkRequest();
                }
            }
        }
        return netWorkRequest;
    }

    /**
     * Asks the server to send a verification message to phoneNumber. The listener's response()
     * takes no arguments, so success tells the caller only that the code was zero.
     */
    public void sendMsg(String phoneNumber, final SendMesHttpListener listener){
        // A new Retrofit is built on every call, but it takes the shared client from getClient, so
        // these requests share one connection pool and one set of timeouts.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.SendMsg sendMesApi = retrofit.create(NetApi.SendMsg.class);
        ATBean.ATMsgBean atMsgBean = new ATBean.ATMsgBean();
        atMsgBean.setNumber(phoneNumber);
        Call<ATMsgRespon> responseCall = sendMesApi.getMsg(atMsgBean);
        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread.
        responseCall.enqueue(new Callback<ATMsgRespon>() {
            @Override
            public void onResponse(Call<ATMsgRespon> call, Response<ATMsgRespon> response) {
                // Any non-2xx status gives a null body(), which is reported as a failure; the same
                // holds in every onResponse below that reads body().
                if(response.body() == null){
                    listener.failure(response.toString());
                    return;
                }
                // A 2xx reply still fails unless the body's code is exactly 0, and the server's
                // msg becomes the failure text.
                if(response.body().getCode()!=0){
                    listener.failure(response.body().getMsg());
                }else {
                    listener.response();
                    ATLog.d("sendMsg response -> "+response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ATMsgRespon> call, Throwable t) {
                ATLog.e("sendMsg response -> "+t.toString());
                // This covers transport errors such as a timeout or no network, and the
                // Throwable's toString, class name included, becomes the message.
                listener.failure(t.toString());
            }
        });




    }

    /**
     * Logs in with the phone number already stored in UserInfo plus the authCode the user typed.
     * The number is not a parameter, so UserInfo must hold the phone the code was sent to before
     * this runs.
     */
    public void phoneLogin(Activity activity, String authCode, final AccountListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.Login login = retrofit.create(NetApi.Login.class);
        ATBean.ATLoginBean atLoginBean = new ATBean.ATLoginBean();
        UserInfo info = AccountManager.getInstance().getUserinfo();
        String app_os = ATUtils.getOsRelease();
        String app_ver = ATUtils.getAppVersion(activity);
        String app_uuid = ATUtils.getDeviceId(activity);
        String phone_brand = ATUtils.getBrand();
        // The app id from UserInfo fills the app_udid field, and the channel name fills channel.
        atLoginBean.setApp_udid(info.getAppId());
        atLoginBean.setChannel(info.getChannelName());
        atLoginBean.setNumber(info.getPhone());
        atLoginBean.setAuth_code(authCode);

        HashMap<String,String> headers = new HashMap<>();
        headers.put("app-os",app_os);
        headers.put("app-ip","0.0.0.0");
        headers.put("app-ver",app_ver);
        headers.put("app-uuid",app_uuid);
        headers.put("phone-brand",phone_brand);
        Call<ATLoginRespon> responseCall = login.getLoginData(headers,atLoginBean);
        responseCall.enqueue(new Callback<ATLoginRespon>() {
            @Override
            public void onResponse(Call<ATLoginRespon> call, Response<ATLoginRespon> response) {
                if(response.body() == null){
                    listener.failure(response.toString());
                    return;
                }
                ATLog.d("newPhLoginHttp response -> " +response.body().toString());
                // getData() is logged before the code check; a failure body may carry null data.
                ATLog.d("newPhLoginHttp response -> " + response.body().getData());
                if(response.body().getCode()!=0){
                    listener.failure(response.body().getMsg());
                }else {
                    // The whole Response goes to the listener, not just the body, so reading the
                    // login data is left to the caller.
                    listener.response(response);
                }
            }
            @Override
            public void onFailure(Call<ATLoginRespon> call, Throwable t) {
                // The same listener gets failure for transport errors, so callers see one failure
                // path for every kind of error.
                ATLog.e("newPhLoginHttp response -> " +t.toString());
                listener.failure(t.toString());
            }
        });
    }

    /**
     * Password login that uses the same headers and result handling as phoneLogin. The body
     * carries account and pwd as given, plus the app id and channel from UserInfo.
     */
    public void accountLogin(Activity activity, String account, String pwd, final AccountListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.AccountLogin login = retrofit.create(NetApi.AccountLogin.class);
        UserInfo info = AccountManager.getInstance().getUserinfo();
        ATBean.ATAccountBean atAccountBean = new ATBean.ATAccountBean();
        atAccountBean.setAccount(account);
        atAccountBean.setPassword(pwd);
        atAccountBean.setApp_udid(info.getAppId());
        atAccountBean.setChannel(info.getChannelName());
        String app_os = ATUtils.getOsRelease();
        String app_ver = ATUtils.getAppVersion(activity);
        String app_uuid = ATUtils.getDeviceId(activity);
        String phone_brand = ATUtils.getBrand();

        HashMap<String,String> headers = new HashMap<>();
        headers.put("app-os",app_os);
        headers.put("app-ip","0.0.0.0");
        headers.put("app-ver",app_ver);
        headers.put("app-uuid",app_uuid);
        headers.put("phone-brand",phone_brand);
        Call<ATLoginRespon> call = login.getAccountLoginData(headers,atAccountBean);
        call.enqueue(new Callback<ATLoginRespon>() {
            @Override
            public void onResponse(Call<ATLoginRespon> call, Response<ATLoginRespon> response) {
                if(response.body() == null){
                    listener.failure(response.toString());
                    return;
                }
                ATLog.d("accountLogin response -> "+response.body().toString());
                if(response.body().getCode()!=0){
                    listener.failure(response.body().getMsg());
                }else {
                    listener.response(response);
                }
            }

            @Override
            public void onFailure(Call<ATLoginRespon> call, Throwable t) {
                ATLog.e("accountLogin response -> " +t.toString());
                listener.failure(t.toString());
            }
        });
    }

    /**
     * Logs in again from an access token. There is no body: the token goes in an Authorization
     * header next to the device headers, and the app id from UserInfo is the only other argument.
     */
    public void quickLogin(Activity activity,String accessToken,final AccountListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.QuickLogin quickLogin = retrofit.create(NetApi.QuickLogin.class);
        UserInfo info = AccountManager.getInstance().getUserinfo();
        String app_os = ATUtils.getOsRelease();
        String app_ver = ATUtils.getAppVersion(activity);
        String app_uuid = ATUtils.getDeviceId(activity);
        String phone_brand = ATUtils.getBrand();
        HashMap<String,String> headers = new HashMap<>();
        headers.put("app-os",app_os);
        headers.put("app-ip","0.0.0.0");
        headers.put("app-ver",app_ver);
        headers.put("app-uuid",app_uuid);
        headers.put("phone-brand",phone_brand);
        // The prefix has exactly one space; string concatenation turns a null accessToken into the
        // text "Bearer null".
        headers.put("Authorization","Bearer "+ accessToken);

        // Even an expired token passes through to the server, and its rejection comes back as a
        // nonzero code or null body and ends in listener.failure.
        Call<ATLoginRespon> call = quickLogin.getQuickLoginData(headers,info.getAppId());
        call.enqueue(new Callback<ATLoginRespon>() {
            @Override
            public void onResponse(Call<ATLoginRespon> call, Response<ATLoginRespon> response) {
                if(response.body() == null){
                    listener.failure(response.toString());
                    return;
                }
                ATLog.d("quickLogin response -> " +response.body().toString());
                if(response.body().getCode()!=0){
                    listener.failure(response.body().getMsg());
                }else {
                    listener.response(response);
                }
            }

            @Override
            public void onFailure(Call<ATLoginRespon> call, Throwable t) {
                ATLog.e("quickLogin response -> "+t.toString());
                listener.failure(t.toString());
            }
        });
    }

    /**
     * Submits an identity number and name for the user given by uuid. The token is read from
     * UserInfo, so UserInfo must already hold a token for the request to carry a usable
     * Authorization value.
     */
    public void realNameCheck(String idNumber,String idName,String uuid,final SmrzListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.RealNameAut realNameAut = retrofit.create(NetApi.RealNameAut.class);
        UserInfo info = AccountManager.getInstance().getUserinfo();
        String token = info.getToken();
        ATBean.ATRealName atRealName = new ATBean.ATRealName();
        atRealName.setUser_uuid(uuid);
        atRealName.setId_number(idNumber);
        atRealName.setId_name(idName);
        // Unlike the login calls, only the Authorization value goes as a header; no device headers
        // are sent.
        Call<ATRealNameRespon>  call = realNameAut.realName("Bearer "+token,atRealName);
        call.enqueue(new Callback<ATRealNameRespon>() {
            @Override
            public void onResponse(Call<ATRealNameRespon> call, Response<ATRealNameRespon> response) {
                if(response.body() == null){
                    listener.failure(response.toString());
                    return;
                }
                ATLog.d("realNameCheck response -> " +response.body().toString());
                if(response.body().getCode()!=0){
                    listener.failure(response.body().getMsg());
                }else {
                    listener.response(response);
                }
            }
            @Override
            public void onFailure(Call<ATRealNameRespon> call, Throwable t) {
                ATLog.e("realNameCheck response -> "+t.toString());
                listener.failure(t.toString());
            }
        });
    }


    /**
     * Reports one behavior event to the statistics service. Both callbacks are empty, so callers
     * never learn whether the upload worked.
     */
    public void subBehavior(int type,String slotid,String target){

        // No client() is set, so Retrofit creates its own default OkHttpClient instead of the one
        // with getClient's timeouts.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(STATS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.SubBehavior subBehavior = retrofit.create(NetApi.SubBehavior.class);
        UserInfo info = AccountManager.getInstance().getUserinfo();
        ATBean.ATBehavior atBehavior = new ATBean.ATBehavior();
        atBehavior.setApp_udid(info.getAppId());
        // type is sent as bt, the device value from UserInfo as di, target as pi and slotid as si.
        atBehavior.setBt(type);
        atBehavior.setDi(info.getDev());
        atBehavior.setPi(target);
        atBehavior.setSi(slotid);
        Call<ATBehaviorRespon> call = subBehavior.subBehavior(atBehavior);
        call.enqueue(new Callback<ATBehaviorRespon>() {
            @Override
            public void onResponse(Call<ATBehaviorRespon> call, Response<ATBehaviorRespon> response) {
            }

            @Override
            public void onFailure(Call<ATBehaviorRespon> call, Throwable t) {
            }
        });

    }

    /**
     * Uploads the identity name and number to the statistics service inside a nested data object
     * next to the app id. The reply is read as a raw JsonObject and only logged.
     */
    public void subUserMsg(String idNumber,String idName){
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(STATS_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.SubUserMes subUserMes = retrofit.create(NetApi.SubUserMes.class);
        UserInfo info = AccountManager.getInstance().getUserinfo();
        ATBean.ATUserMes atUserMes = new ATBean.ATUserMes();
        // The inner object holds the identity fields and is attached as data below, so the body
        // nests them one level under the app id.
        ATBean.ATUserMes.UserDataMes atDataMes = new ATBean.ATUserMes.UserDataMes();
        atDataMes.setId_name(idName);
        atDataMes.setId_number(idNumber);
        atUserMes.setApp_udid(info.getAppId());
        atUserMes.setData(atDataMes);
        Call<JsonObject> call = subUserMes.subUserMes(atUserMes);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Response.toString gives the status line and URL, not the body, so the JSON reply
                // itself is never logged.
                ATLog.d("subUserMsg response -> " +response.toString());
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ATLog.e("subUserMsg response -> " +t.toString());
            }
        });
    }

    /**
     * Fetches a time value from a separate base URL and passes the t field of the data object to
     * the listener as an unparsed String.
     */
    public void getTimestamp(final SmrzListener.GetTimestampListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TIME_BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.GetTimestamp timestamp = retrofit.create(NetApi.GetTimestamp.class);
        Call<ATGetTimeRespon> call = timestamp.getTimestamp();
        call.enqueue(new Callback<ATGetTimeRespon>() {
            @Override
            public void onResponse(Call<ATGetTimeRespon> call, Response<ATGetTimeRespon> response) {
                // A missing body or data is reported as a failure, like a transport error.
                if(response.body() == null || response.body().getData() == null){
                    listener.failure(response.toString());
                    return;
                }
                // For a body whose data has t set to 1700000000000, the listener gets that same
                // text; no conversion to a number happens here.
                String time = response.body().getData().getT();
                ATLog.d("getTimestamp response -> timeStamp:"+time);
                listener.response(time);
            }

            @Override
            public void onFailure(Call<ATGetTimeRespon> call, Throwable t) {
                ATLog.e("getTimestamp response -> " + t.toString());
                listener.failure(t.toString());
            }
        });
    }

    /**
     * Asks whether a window should be shown for this app and channel. The listener is called only
     * on a successful zero code; a null body, nonzero code or transport error is only logged, so
     * the caller gets no callback at all.
     */
    public void getWindowStatus(final ATWindowListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.isOpenWindow iswindow = retrofit.create(NetApi.isOpenWindow.class);
        UserInfo info = AccountManager.getInstance().getUserinfo();
        String token = info.getToken();
        String app_id = info.getAppId();
        String channelname = info.getChannelName();
        // The token, app id and channel all come from UserInfo, so the answer depends on whatever
        // account state is stored there now.
        Call<ATWindowRespon> call = iswindow.getWindowStatus(
                "Bearer " + token,
                app_id,
                channelname);
        call.enqueue(new Callback<ATWindowRespon>() {
            @Override
            public void onResponse(Call<ATWindowRespon> call, Response<ATWindowRespon> response) {
                if (response.body() == null) {
                    ATLog.e("getWindowStatus error -> " + response);
                    return;
                }
                ATLog.d("getWindowStatus respone ->" + response.body().toString());
                if (response.body().getCode() != 0) {
                    ATLog.e("getWindowStatus error -> " + response.body().getMsg());
                } else {
                    // A minisns_status of 1 gives true, and any other value, such as 0 or 2, gives
                    // false.
                    Boolean status = response.body().getData().getMinisns_status() == 1;
                    listener.response(status);
                }
            }

            @Override
            public void onFailure(Call<ATWindowRespon> call, Throwable t) {
                ATLog.e(t.toString());
            }
        });

    }

    /**
     * Reports an amount for the given app id, using the token the caller passes rather than the
     * one in UserInfo. Results are only logged and nothing is returned.
     */
    public void subAmount(String token, String amount, String app_id){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.SubAmount subAmount = retrofit.create(NetApi.SubAmount.class);
        ATBean.ATAmount amountData = new ATBean.ATAmount();
        amountData.setAmount(amount);
        amountData.setApp_udid(app_id);
        Call<ATLoginRespon> call = subAmount.subAmount("Bearer "+token,amountData);
        call.enqueue(new Callback<ATLoginRespon>() {
            @Override
            public void onResponse(Call<ATLoginRespon> call, Response<ATLoginRespon> response) {
                if(response.body() == null){
                    ATLog.e("subAmount error -> " +response);
                    return;
                }
                if(response.body().getCode()!=0){
                    ATLog.e("subAmount error -> " +response.body().getMsg());
                }else {
                    // On success, the monthly_amount the server returns under data.user is logged.
                    ATLog.d("subAmount response -> " + response.body().getData().getUser().getMonthly_amount());
                }
            }

            @Override
            public void onFailure(Call<ATLoginRespon> call, Throwable t) {
                ATLog.e("subAmount response -> " + t.toString());
            }
        });
    }

    /**
     * Sends an activation code with a signature and the device headers. Like the stats calls, it
     * uses Retrofit's default client and only logs the result.
     */
    public void subActivation(Activity activity,String code,String secret){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        NetApi.SubActivation subActivation = retrofit.create(NetApi.SubActivation.class);
        // The signature is the md5 of code with secret appended; for code abc and secret xyz, the
        // hashed input is abcxyz.
        String sign = EncryptUtils.md5(code+secret);
        String app_os = ATUtils.getOsRelease();
        String app_ver = ATUtils.getAppVersion(activity);
        String app_uuid = ATUtils.getDeviceId(activity);
        String phone_brand = ATUtils.getBrand();

        HashMap<String,String> headers = new HashMap<>();
        headers.put("app-os",app_os);
        headers.put("app-ip","0.0.0.0");
        headers.put("app-ver",app_ver);
        headers.put("app-uuid",app_uuid);
        headers.put("phone-brand",phone_brand);
        // Only code and the derived sign are passed to the call; the secret itself is not.
        Call<JsonObject> call = subActivation.subActivation(headers,code,sign);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ATLog.d("subActivation onResponse -> "+response.toString());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ATLog.e("subActivation error -> "+t.toString());
            }
        });
    }


    // Shared client with 15 second timeouts, built on first use
    private OkHttpClient getClient(){
        if(client == null){
            // OkHttp applies each limit to its own phase, so connect, write and read can each use
            // up to 15 seconds, and a single request can take longer than that in total.
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15,TimeUnit.SECONDS)
                    .writeTimeout(15,TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
