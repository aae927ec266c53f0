package com.android.app.ljbb.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.bridgehandlers.RefreshRequestHandler;
import com.android.app.ljbb.utils.NetWorkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {
    private Context context;
    private BridgeWebView webView;

    public BridgeWebViewClient(Context context, BridgeWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Decoding comes before every prefix check, so bridge URLs are passed on already
            // decoded.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A stray or malformed % leaves the URL as it came.
            e.printStackTrace();
        }
        //判断是拨打电话的协议，做相应的操作
        if (url != null && url.startsWith("tel:")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
            // Returning true stops the WebView from loading the tel: URL itself.
            return true;
        }

        // The listener sees every URL except tel: links, including bridge URLs.
        if (urlLoadListener != null) {
            urlLoadListener.onLoadUrl(url);
        }

        if (url.startsWith("yy://return/")) { // 如果是返回数据
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) {
            webView.flushMessageQueue();
            return true;
        } else if (url.startsWith("ljbb")) {
            // Nothing is loaded for these URLs.
            return true;
        } else {
            if(MainActivity.instance != null) {
                MainActivity.instance.checkUrlStateCode(url);
            } 
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * 解决加载错误页面时快速按返回键，页面回滚到原来的现象
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // For example, if back was pressed at t=1000 ms and the error page finishes at t=1300, the
        // 300 ms gap is under 500. The view then steps back past the error page.
        if ((MainActivity.backPressTime != null && (System.currentTimeMillis() - MainActivity.backPressTime < 500))) {
            if (url != null && url.equals(MainActivity.ERROR_PAGE_URL)) {
                if (!webView.canGoBack()) {
                    // With no history, this return also skips the listener, script injection and
                    // startup messages.
                    return;
                }
                webView.goBack();
            }
        }

        if (urlLoadListener != null) {
            urlLoadListener.onLoadUrlFinished(url);
        }

        if (url != null && url.equalsIgnoreCase(MainActivity.ERROR_PAGE_URL)) {
            BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
        }

        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            // Clearing the list keeps later page loads from sending it again.
            webView.setStartupMessage(null);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadErrorPage(failingUrl);
    }

    private void loadErrorPage(String failingUrl) {
        // When the network is up, the failure is left to the default handling.
        if (!NetWorkUtil.isNetworkAvailable(this.context)) {
            RefreshRequestHandler.reloadUrl = failingUrl;
            webView.loadUrl(MainActivity.ERROR_PAGE_URL);
        }
    }

    public interface UrlLoadListener {
        void onLoadUrl(String url);

        void onLoadUrlFinished(String url);
    }

    private UrlLoadListener urlLoadListener;

    public void setUrlLoadListener(UrlLoadListener urlListener) {
        this.urlLoadListener = urlListener;
    }
}
