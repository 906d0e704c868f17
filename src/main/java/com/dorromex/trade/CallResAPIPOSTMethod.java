/*
 * Each instance makes one HTTP request inside doInBackground, which opens, writes, reads and
 * disconnects in a single pass, while the constructor only stores its arguments. Every outcome
 * becomes a string: the body of a 2xx reply, or an empty string for any other status or any
 * exception. A caller can therefore tell failure only by an empty result.
 */
package com.dorromex.trade;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Base of the server callbacks. On a background thread it sends the builder's parameters as a
 * form body to the url with the given method, and the api token as a bearer header when
 * sendToken is set; onPostExecute gets the response text, or "" when the request fails.
 */
public class CallResAPIPOSTMethod extends AsyncTask<String, Void, String> {

    private final Uri.Builder builder;
    private final String url;
    private final Boolean sendToken;
    private final String method;
    private final String token;

    public CallResAPIPOSTMethod(Context context, Uri.Builder builder, String url, Boolean sendToken, String method, String token) {
        this.builder = builder;
        this.url = url;
        this.sendToken = sendToken;
        this.method = method;
        this.token = token;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Connecting and each read wait up to 90000 ms before throwing, and the catch below
            // turns that into an empty result.
            connection.setConnectTimeout(90000);
            connection.setReadTimeout(90000);
            connection.setRequestProperty("Accept", "application/json");
            if (sendToken) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // getEncodedQuery gives null when the builder holds no parameters, so no body or
            // Content-Type is sent. Otherwise the percent-encoded pairs, such as
            // api_token=abc&service=aeps, become the form body.
            String query = builder.build().getEncodedQuery();
            if (query != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Try-with-resources closes the output stream before the response code is read,
                // which finishes the body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps only the hundreds digit: 200 and 204 give 2 and go on, while
            // 404 gives 4 and 500 gives 5, which return empty without reading any error body.
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until read returns -1, and writes only the n bytes
                // actually filled.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // Decoding runs once on the full buffer, so a multibyte UTF-8 character split
                // across two chunks still decodes whole.
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
