/*
 * Process-wide requester that reaches the page's logOnHtml handler through the inherited call.
 */
package com.android.app.ljbb.bridgerequester;

import android.content.Context;

import com.android.app.ljbb.jsbridge.BridgeWebView;

public class LogJsRequester extends BaseJRequester {
    private static LogJsRequester instance;

    /**
     * The first call fixes context and webView. Later arguments are ignored, so a replaced WebView
     * is never picked up.
     */
    public static LogJsRequester getInstance(Context context, BridgeWebView webView){
        if(instance == null){
            synchronized (LogJsRequester.class){
                if(instance == null){
                    instance = new LogJsRequester(context, webView);
                }
            }
        }

        return instance;
    }


    private LogJsRequester(Context context, BridgeWebView webView) {
        super(context, webView);
    }
}
