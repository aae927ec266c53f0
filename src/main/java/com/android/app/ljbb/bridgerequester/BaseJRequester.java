/*
 * Sends data from Java to the page's JavaScript. call forwards the string to the handler named
 * logOnHtml in the WebView and passes callBack along.
 */
package com.android.app.ljbb.bridgerequester;

import android.content.Context;

import com.android.app.ljbb.jsbridge.BridgeWebView;
import com.android.app.ljbb.jsbridge.CallBackFunction;

public class BaseJRequester implements JsRequester{
    protected BridgeWebView webView;
    protected Context context;

    protected BaseJRequester(Context context, BridgeWebView webView){
        this.webView = webView;
        this.context = context;
    }

    @Override
    public void call(String data, CallBackFunction callBack) {
        // Without a WebView the call is dropped and callBack never runs.
        if(webView != null){
            webView.callHandler("logOnHtml", data, callBack);
        }
    }
}
