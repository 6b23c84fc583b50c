/*
 * Performs a blocking HTTP GET with Config.USER_AGENT and returns the body decoded as UTF-8. For
 * status 400 and above it reads the error stream, so an error page still comes back as text.
 */
package com.synolix.xciptv.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    // Returns the body of a GET, or an empty string when the request fails.
    public String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", Config.USER_AGENT);
            // getErrorStream may return null; the loop's null check then leaves the body empty.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("HttpFetcher", "GET failed: " + url, e);
            return "";
        }
    }
}
