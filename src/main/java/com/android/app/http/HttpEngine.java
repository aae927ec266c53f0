/*
 * Runs each HTTP GET on a new thread and passes the status code and body text to a listener on
 * that same thread. The shared instance from getInstance keeps no per-request state, so requests
 * run independently of each other. readAll drains a stream into a UTF-8 string, and BridgeUtil
 * also uses it to read asset scripts.
 */
package com.android.app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs on background threads.
 */
public class HttpEngine {
    private static HttpEngine instance;

    public interface OnHttpResultListener {
        /** (HTTP status, body), or (-1, null) when the request fails; called on the request's thread. */
        void onResult(Integer code, String result);
    }

    public static synchronized HttpEngine getInstance() {
        // Created lazily, and the synchronized method stops two threads from each creating one.
        if (instance == null) {
            instance = new HttpEngine();
        }
        return instance;
    }

    public void request(final String url, final OnHttpResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These stay -1 and null if any step below throws, which is how the listener can
                // tell a failure apart.
                Integer code = -1;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int status = connection.getResponseCode();
                    // For a status of 400 or more the body is on the error stream, because
                    // getInputStream throws for those statuses; a missing error stream gives "".
                    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    body = in == null ? "" : readAll(in);
                    // Set only after the body has been read, so a failed read still reports -1
                    // rather than the status.
                    code = status;
                    connection.disconnect();
                } catch (Exception e) {
                    // Bad URLs and non-HTTP schemes fail the same way as network errors.
                    e.printStackTrace();
                }
                // Runs on the worker thread for success and failure alike, so the listener must
                // not be null.
                listener.onResult(code, body);
            }
        }).start();
    }

    public static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading or decoding throws.
            in.close();
        }
    }
}
