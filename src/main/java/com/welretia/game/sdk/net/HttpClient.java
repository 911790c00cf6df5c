/*
 * A blocking HTTPS GET helper. It joins url and query with "?", reads the whole body into memory
 * in 2 KB chunks and decodes it as UTF-8. Every exception is logged and turned into a null return,
 * so callers must treat null as failure. The connection is always released.
 */
package com.welretia.game.sdk.net;

import com.welretia.game.sdk.util.TuttiLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
    private static final String TAG = "HttpClient";

    /**
     * Sends GET url + "?" + query and returns the response body as UTF-8 text, or null when the
     * request fails or the server answers with an error code.
     */
    public static String httpGet(String url, String query) {
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(url + "?" + query).openConnection();
            connection.setRequestMethod("GET");
            // Connecting and reading each get 15 seconds; a timeout throws and gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] data = new byte[2048];
            int len;
            // read returns -1 at the end of the stream, and the loop keeps only the bytes actually
            // read.
            while ((len = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, len);
            }
            inputStream.close();
            return outputStream.toString("UTF-8");
        } catch (Exception e) {
            TuttiLogger.d(TAG, "httpGet failed: " + e);
            return null;
        } finally {
            // Disconnecting here runs on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
