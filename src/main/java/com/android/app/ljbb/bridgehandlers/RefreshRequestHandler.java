/*
 * Answers the page's refresh call by loading the URL saved in reloadUrl into MainActivity's
 * WebView on the UI thread. It reports success, or -1 when no URL is saved.
 */
package com.android.app.ljbb.bridgehandlers;

import android.content.Context;
import android.text.TextUtils;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.jsbridge.BaseBridgeHander;

import java.util.Map;

/**
 * Called from the network error page: reloads the URL that failed.
 */
public class RefreshRequestHandler extends BaseBridgeHander {
    public static final int RESULT_FAIL = -1;
    /** The URL that failed, set where the error page is shown. */
    public static String reloadUrl;
    private static RefreshRequestHandler instance;

    private RefreshRequestHandler(Context context) {
        super(context);
    }

    public static RefreshRequestHandler getInstance(Context context, boolean reInstance) {
        // With reInstance true, a new handler always replaces the old one; with false, an existing
        // one is kept. The second check under the class lock stops two threads from both creating
        // one when none exists yet.
        if (instance == null || reInstance) {
            synchronized (RefreshRequestHandler.class) {
                if (instance == null || reInstance) {
                    instance = new RefreshRequestHandler(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void handler(Map<String, String> data) {
        // Read once into a local, so the posted load uses the same URL that passed the check.
        final String url = reloadUrl;
        if (TextUtils.isEmpty(url)) {
            returnResultMsg(RESULT_FAIL, null);
            return;
        }
        // The context must be a MainActivity, or this cast throws.
        final MainActivity activity = (MainActivity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWebView().loadUrl(url);
            }
        });
        // Reported as soon as the load is posted, before the page has loaded. reloadUrl stays set,
        // so a later refresh reloads the same URL.
        returnResultMsg(RESULT_SUCCESS, null);
    }
}
