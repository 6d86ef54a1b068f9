/*
 * Performs the HTTPS GET behind every fetch task in this package. connectAndGetHttpResponse
 * applies the caller's headers plus a Basic Authorization header built from the static username
 * and password, then returns the body stream with the status code. Failures are logged and turned
 * into a response with a null stream rather than thrown.
 */
package com.sollaro.android.rnews.baharank.datafetch;

import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sollaro.android.rnews.datafetching.HttpResponse;
import com.sollaro.android.rnews.util.TTLog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class BahaRankingHttpDataServer {

    public static String username = "trapi";
    public static String password = "PASSWORD_PLACEHOLDER";

    public synchronized InputStream connectAndGetInputStream(String url, Map<String, String> hm){
        return connectAndGetHttpResponse(url, hm).getContent();
    }

    /**
     * The method is synchronized on the instance, but each task here creates its own server, so
     * their requests are not serialized against each other.
     */
    public synchronized HttpResponse connectAndGetHttpResponse(String url, Map<String, String> hm){
        int status=-1;
        try {
            URL address = new URL(url);
            // The cast needs an https URL; a plain http URL throws here, and the caller gets
            // status -1.
            HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(address.openConnection());
            for (Map.Entry<String, String> entry : hm.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            String authString = username + ":" + password;
            String encoded = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
            // This is set after the caller's headers, so it replaces any Authorization entry in
            // the map; NO_WRAP keeps the encoded value on one header line.
            connection.setRequestProperty("Authorization", "Basic " + encoded);

            connection.setUseCaches(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();

            status = connection.getResponseCode();
            // If reading the body throws, status already holds the server's code, so the caller
            // sees that code with a null stream rather than -1.
            InputStream in = (InputStream) connection.getContent();
            return new HttpResponse(in, status);
        } catch (Exception e) {
            TTLog.e("Exception", getClass().getName() + " connectAndGetHttpResponse " + e.toString());
            return new HttpResponse(null, status);

        }
    }

    public static Map getBasicAuthenticationMap() {
        Map<String, String> map = new HashMap<>();
        String authString = username + ":" + password;
        String encoded = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
        map.put("Authorization", "Basic " + encoded);
        return map;
    }
}
