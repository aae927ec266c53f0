package com.android.app.ljbb.jsbridge;

import android.webkit.WebView;

import com.android.app.http.HttpEngine;

import java.io.IOException;

/**
 * The yy:// URLs of the bridge protocol and the page-side script loader.
 */
public class BridgeUtil {
    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String FETCH_QUEUE = "_fetchQueue";
    /**
     * The %s is filled with message JSON inside single quotes, which is why BridgeWebView escapes
     * backslashes and quotes before formatting.
     */
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";

    /** "yy://return/_fetchQueue/[...]" gives "_fetchQueue". */
    public static String getFunctionFromReturnUrl(String url) {
        // Expects a URL that starts with YY_RETURN_DATA; a URL shorter than that prefix makes
        // substring throw.
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/[...]" gives "[...]", or null when nothing follows the name. */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 || slash == rest.length() - 1 ? null : rest.substring(slash + 1);
    }

    public static void webViewLoadLocalJs(WebView view, String path) {
        try {
            // The whole asset is read as UTF-8 and run as one javascript: URL; a missing asset is
            // only logged.
            view.loadUrl("javascript:" + HttpEngine.readAll(view.getContext().getAssets().open(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
