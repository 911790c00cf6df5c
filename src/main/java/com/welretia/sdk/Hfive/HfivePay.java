/*
 * Starts H5 payments. Two methods build pay-link requests and hand them to HfiveNetwork, and
 * HfivePayfor opens a returned URL in a new WebView. The query-string variant joins clientId,
 * productId, uid and cpOrderId into one string for a GET; the other variant passes the same values
 * as separate arguments for a POST. Inside the WebView, navigation to a weixin-scheme URL is
 * handed to the system as an ACTION_VIEW intent and reported through CheckPayListener, while other
 * URLs load in the WebView.
 */
package com.welretia.sdk.Hfive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HfivePay {
    private static class HfiveHolder{
        private static final HfivePay sInstance = new HfivePay();
    }
    public static HfivePay getInstance(){return HfiveHolder.sInstance;}
    //-----------------获取微信H5支付的地址-----------------//
    public void getHFivePayLink_WX(final Context context,String AppId,String ProductId,String UID,String payId, final HfiveListener listener){
        // For example, AppId "a", ProductId "p", UID "u" and payId "o" give
        // "clientId=a&productId=p&uid=u&cpOrderId=o"; the values are appended without URL
        // encoding.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("clientId").append("=").append(AppId).append("&")
                .append("productId").append("=").append(ProductId).append("&")
                .append("uid").append("=").append(UID).append("&")
                .append("cpOrderId").append("=").append(payId);
        HfiveNetwork.getInstance().GetHfivePayLink(context, stringBuilder.toString(), listener);
    }
    //-----------------获取支付宝H5支付的地址-----------------//
    public void getHFivePayLink_ZFB(final Context context,String AppId,String payId,String ProductId,String UID,final HfiveListener listener){
        // The argument order differs from this method's own: payId goes in as cpOrderId before
        // ProductId, to match the order of GetHfivePayLink's parameters.
        HfiveNetwork.getInstance().GetHfivePayLink(context, AppId,payId,ProductId,UID, listener);
    }
    //-----------------H5支付拉起-----------------//
    public void HfivePayfor(final Activity context, final String uri , final HfiveListener.CheckPayListener listener){
        WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true); //支持缩放
            webSettings.setAppCacheEnabled(false); //关闭应用缓存
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存模式
            webSettings.setAllowFileAccess(true); //支持文件访问
            //设置编码格式
            webSettings.setDefaultTextEncodingName("utf-8");
            //支持JS
            webSettings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onReceivedTitle(WebView webView, String s) {
                    super.onReceivedTitle(webView, s);
                }
            });
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    Log.d("H5",s);
                    Uri uri = Uri.parse(s);
                    String scheme = uri.getScheme();
                    // Only weixin-scheme URLs leave the WebView; returning true stops the WebView
                    // from loading that URL, and returning false lets it load any other URL
                    // itself.
                    if ("weixin".equals(scheme)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // scheme, and then listener.response is never reached.
                        context.startActivity(intent);
                        listener.response();
                        return true;
                    }
                    return false;
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // cancel stops the page load on any certificate error instead of going ahead
                    // with it.
                    sslErrorHandler.cancel();
                }
            });
            // 转义后再放入脚本字符串，避免跳出引号或script标签
            String safeUri = uri == null ? null : uri.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
            // The page is a one-line script that redirects to the escaped uri. The base URL gives
            // the page an http origin instead of an opaque data one, and a null uri ends up in the
            // script as the text "null".
            webView.loadDataWithBaseURL("http://h5.gamepay.example","<script>window.location.href='" + safeUri +"';</script>","text/html","utf-8",null);
    }
}
