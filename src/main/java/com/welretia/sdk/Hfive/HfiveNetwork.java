/*
 * Fetches H5 payment links over HTTP with Volley, in two flows. One flow GETs wx_url with a query
 * string built beforehand, and passes the reply on as a link only if it starts with "https". The
 * other flow POSTs four order form fields to zfb_url and passes the raw reply on. Both public
 * overloads first store the context and listener in static fields, and then a private request
 * builder copies them into final locals. A single RequestQueue is created lazily from the stored
 * context and reused by later requests.
 */
package com.welretia.sdk.Hfive;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The last call's request state lives in static fields on one shared instance. Each request takes
 * its listener and order values when it is made, and all requests share one queue.
 */
public class HfiveNetwork {
    static String wx_url = "https://h5.gamepay.example/h5.html?"; //微信H5支付链接
    static String zfb_url = "https://iappay.gamepay.example/API/server/alipayeasy/wappay.php"; //支付宝H5支付链接
    /**
     * Order fields of the latest zfb_url call; each call overwrites them, and CreateHttps_ZFB
     * reads them.
     */
    static String m_appID;
    static String m_cpOrderId;
    static String m_productId;
    static String m_uId;
    static Context m_context;
    static HfiveListener m_listener;
    /**
     * Created once, from whichever context is stored at the first request; contexts passed in
     * later do not replace it.
     */
    static RequestQueue m_queue;
    /**
     * The holder class creates the single instance when getInstance is first called, and the JVM's
     * class-initialisation rules make that creation happen once.
     */
    private static class HfiveHolder{
        private static final HfiveNetwork sInstance = new HfiveNetwork();
    }
    public static HfiveNetwork getInstance(){return HfiveHolder.sInstance;}

    //-----------------微信H5支付-----------------//
    public void GetHfivePayLink(final Context context, String str,final HfiveListener listener){
        m_context = context;
        m_listener = listener;
        // str is appended to wx_url as it is, so it must already be a query string without a
        // leading '?'.
        CreateHttps_WX(str);
    }

    //-----------------支付宝H5支付-----------------//
    public void GetHfivePayLink(final Context context, String AppID, String cpOrderId, String productId, String uId, final HfiveListener listener){
        m_context = context;
        m_listener = listener;
        m_appID = AppID;
        m_cpOrderId = cpOrderId;
        m_productId = productId;
        m_uId = uId;

        // This map is used only to log the order fields as JSON; getParams builds the POST body
        // again.
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("clientId", AppID);
        hashMap.put("cpOrderId", cpOrderId);
        hashMap.put("productId", productId);
        hashMap.put("uid", uId);
        JSONObject jsonObject = new JSONObject(hashMap);
        Log.d("GameSDK", "Map=" + jsonObject.toString());
        CreateHttps_ZFB();
    }
    /**
     * Each call POSTs form parameters to zfb_url through the shared RequestQueue. The raw server
     * reply goes to response and the Volley message goes to failure.
     */
    private void CreateHttps_ZFB(){
        // Copying the statics into finals now means the callbacks and getParams use this call's
        // values, even if another call overwrites the statics before the request is sent.
        final String appID = m_appID, cpOrderId = m_cpOrderId, productId = m_productId, uId = m_uId;
        final HfiveListener listener = m_listener;
        // Volley.newRequestQueue needs a context; m_context was set by the public caller just
        // before this call.
        if (m_queue == null) m_queue = Volley.newRequestQueue(m_context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,zfb_url, new Response.Listener<String>() {
            @Override
            public void onResponse( String response) {
                listener.response(response);
            }
        } ,new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                listener.failure(error.getMessage());
            }
        }){
            // Volley calls getParams when the request is sent; the values are the ones this call set.
            @Override
            protected Map<String,String> getParams(){
                HashMap<String,String> hashMap=new HashMap<String,String>();
                hashMap.put("clientId",appID);
                hashMap.put("cpOrderId",cpOrderId);
                hashMap.put("productId",productId);
                hashMap.put("uid",uId);
                return hashMap;
            }
        };
        m_queue.add(stringRequest);
    }
    private void CreateHttps_WX(String str){
        // For example, str "clientId=a&productId=p" gives "...h5.html?clientId=a&productId=p";
        // nothing is URL-encoded here.
        String url = wx_url+str;
        final HfiveListener listener = m_listener;
        if (m_queue == null) m_queue = Volley.newRequestQueue(m_context);
        // A raw Response.Listener is used, so the reply arrives as an Object and is turned into a
        // String with toString.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        Log.d("H5Pay",o.toString());
                        String s =o.toString();
                        // Only a reply that begins with "https" is treated as a pay link; any
                        // other text from the server, such as an error message, is passed to
                        // failure unchanged.
                        if(s.startsWith("https")){
                            listener.response(s);
                        }else{
                            listener.failure(s);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("H5Pay",volleyError.toString());
                        listener.failure(volleyError.toString());
                    }
                });
        // Sets a custom retry policy with a 50000 ms (50 s) timeout and no retry.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request at its first failure, and Volley then passes that
                // error to the error listener above.
                throw error;
            }
        });
        m_queue.add(stringRequest);
    }

}
