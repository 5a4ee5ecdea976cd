/*
 * Sends GET or POST requests with a 15-second connect and read timeout and returns the body
 * decoded as UTF-8. The public methods differ only in where the token comes from and whether a
 * JSON body is sent, and they all go through request.
 */
package com.valdatec.eschool.Common;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls to the school portal. The session is sent as the "api-token" header. Each call
 * returns the response body, for error statuses too, or null when the request fails.
 */
public class Connection1 {

    public String connStringResponse(String url, String session, Context context) {
        return request(url, null, session);
    }

    /** GET with the session kept in Appconstatants.sessiondata. */
    public String connStringResponse1(String url, Context context) {
        // Appconstatants.sessiondata is read at call time, so it must be set first, as
        // MainActivity does in onCreate.
        return request(url, null, Appconstatants.sessiondata);
    }

    /**
     * No token is sent with this POST.
     */
    public String sendHttpPost1(String url, JSONObject json) {
        return request(url, json, null);
    }

    public String sendHttpPostjson(String url, JSONObject json, String session, Context context) {
        return request(url, json, session);
    }

    /**
     * A null json makes a GET; a non-null json makes a POST with the object's text as the body.
     */
    private String request(String url, JSONObject json, String session) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept", "application/json");
            // A null or empty session sends no api-token header.
            if (session != null && session.length() > 0) {
                conn.setRequestProperty("api-token", session);
            }
            if (json != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(json.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above reads the error stream, which can be null. The body then
            // stays empty and "" is returned.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
