/*
 * Sends three account requests (bind a phone, check whether an account has a bound phone, change a
 * password) as JSON POSTs through Volley and reports each outcome to a ForgetPwListener. Each
 * public method builds a JSON body from its string arguments and queues it on one RequestQueue,
 * which the single getInstance object creates lazily. Each reply is routed by its "status" field:
 * 1 means success, any other value means failure with the "desc" text. Network errors and
 * malformed JSON go to the same failure callback, so callers see one failure path. ParseJson reads
 * a key from the static Message string, which no method here assigns.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welretia.account.ATLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttp {

    /**
     * Static and package-visible, so it is shared by every caller; ParseJson is its only reader in
     * this class.
     */
    static String Message;

    /**
     * The JVM initializes this holder only when getInstance first touches it, so the single
     * LoginHttp is built lazily, and class initialization guarantees it is built once even under
     * concurrent first calls.
     */
    private static class LoginHttpHolder {
        private static final LoginHttp sInstance = new LoginHttp();
    }

    public static LoginHttp getInstance() {
        return LoginHttpHolder.sInstance;
    }


    private static String BindPhUrl = "https://landing.vendor.example/api/v1/bind_phone";

    /**
     * Posts appUdid, uid and phone to the bind endpoint. The listener gets bindSuccess with the
     * whole response text when status is 1. Otherwise it gets bindFailed with desc, the
     * JSONException text or the Volley error message.
     */
    public void bindPhoneNumber(Activity act, String appUdid, String uid, String phone,
                             final ForgetPwListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appUdid", appUdid);
        map.put("uid", uid);
        map.put("phone", phone);
        JSONObject params = new JSONObject(map);

        // Every request goes through the one shared RequestQueue, so no dispatcher threads pile up.
        RequestQueue mRequestQueue = getRequestQueue(act);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, BindPhUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ATLog.d("response -> " + jsonObject.toString());
                        try {
                            // getString turns a numeric value into text, so both {"status":1} and
                            // {"status":"1"} parse to 1. A reply with no status throws
                            // JSONException and ends in the catch below.
                            int status = Integer.parseInt(jsonObject.getString("status"));
                            // desc is read before the branch; a response without desc gives "".
                            String desc = jsonObject.optString("desc");
                            if (status == 1) {
                                // Unlike the failure branch, success hands over the full JSON text
                                // rather than desc, so the listener must parse it itself.
                                listener.bindSuccess(jsonObject.toString());

                            } else {
                                listener.bindFailed(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.bindFailed(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // VolleyError.getMessage() can be null, so bindFailed must accept a null message.
                listener.bindFailed(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        mRequestQueue.add(jsonObjectRequest);
    }


    private static String CheckBindUrl = "https://landing.vendor.example/api/v1/check_phone";

    /**
     * Posts appUdid and account to the check endpoint and reports haveBindPhone(desc) on status 1.
     * Any other status, a parse error and a network error all call notBindPhone, so the listener
     * can tell "not bound" from a failure only by the message text.
     */
    public void checkHaveBind(Activity act, String appUdid, String account, final ForgetPwListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appUdid", appUdid);
        map.put("account", account);
        JSONObject params = new JSONObject(map);

        RequestQueue mRequestQueue = getRequestQueue(act);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, CheckBindUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ATLog.d("response -> " + jsonObject.toString());
                        try {
                            int status = Integer.parseInt(jsonObject.getString("status"));
                            String desc = jsonObject.optString("desc");
                            if (status == 1) {
                                // desc is passed here, not the full response, unlike the success
                                // callbacks of the other two methods.
                                listener.haveBindPhone(desc);
                            } else {
                                listener.notBindPhone(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.notBindPhone(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.notBindPhone(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        mRequestQueue.add(jsonObjectRequest);
    }


    private static String ResetPwUrl = "https://landing.vendor.example/api/v1/change_pwd";

    /**
     * Posts appUdid, account and the new pwd to the change-password endpoint. It reports
     * updatePwSuccess with the full response text on status 1, and updatePwFailed with desc, the
     * exception text or the Volley message otherwise.
     */
    public void updatePw(Activity act, String appUdid, String account, String pwd, final ForgetPwListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appUdid", appUdid);
        map.put("account", account);
        map.put("pwd", pwd);
        JSONObject params = new JSONObject(map);

        RequestQueue mRequestQueue = getRequestQueue(act);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, ResetPwUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        ATLog.d("response -> " + jsonObject.toString());
                        try {
                            int status = Integer.parseInt(jsonObject.getString("status"));
                            String desc = jsonObject.optString("desc");
                            if (status == 1) {
                                listener.updatePwSuccess(jsonObject.toString());

                            } else {
                                listener.updatePwFailed(desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.updatePwFailed(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.updatePwFailed(volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Set on the first request and kept for the life of the singleton, so only the Activity passed
     * to that first call is used to build it.
     */
    private RequestQueue requestQueue;

    // Shared queue on the application context, built on first use
    private RequestQueue getRequestQueue(Activity act) {
        if (requestQueue == null) {
            // The application context outlives any Activity, so the long-lived queue does not keep
            // the first caller's Activity alive.
            requestQueue = Volley.newRequestQueue(act.getApplicationContext());
        }
        return requestQueue;
    }

    public static String getAndroidId(Activity activity) {
        return Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the value under key, or null when Message is not a JSON object or lacks the
     * key.
     */
    public String ParseJson(String key) {
        String result = null;
        try {
            JSONObject obj = new JSONObject(Message);
            // getString turns non-string values into text, so a Message of {"code":5} with key
            // "code" returns "5".
            result = obj.getString(key);
        } catch (JSONException exception) {
            ATLog.e("Json解析出错，错误信息==" + exception);
        }

        return result;
    }
}
