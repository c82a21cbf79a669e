/*
 * One-shot HTTP form POST run on AsyncTask. doInBackground builds the body, sends it and reads the
 * reply as UTF-8 text, and onPostExecute hands that text to the delegate. Any failure is logged
 * and becomes a null result, so every delegate must handle null. This includes a bad or null URL,
 * a refused connection, or an error status that makes getInputStream throw. As with any AsyncTask,
 * an instance can be executed only once.
 */
package com._65.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts its map as a URL-encoded form to its URL in the background and hands the answer, or null
 * when the request failed, to its delegate on the main thread. Null values are left out.
 */
public class ReqTask extends AsyncTask<Void, Void, String> {

    private final AsynTaskDelegate delegate;
    private final Map<String, String> params;
    private final String url;

    public ReqTask(AsynTaskDelegate delegate, Map<String, String> params, String url) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Entries go in the map's iteration order, so a HashMap gives no fixed order;
            // {gid=100, data=null} encodes to gid=100.
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // The separator depends on whether anything has been written yet, so skipped null
                // entries never leave a leading or doubled ampersand.
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "utf-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            Log.e("ReqTask", url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground returns, with null when the request failed.
        delegate.execute(result);
    }
}
