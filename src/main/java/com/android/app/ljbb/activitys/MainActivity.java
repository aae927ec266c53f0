/*
 * Shows the shop page in a BridgeWebView, registering every named native handler before the home
 * URL loads, and passes scanner results back to the scan handlers by request code. The static
 * instance and backPressTime let other classes reach the current activity and the time of the last
 * back press. checkUrlStateCode probes a URL in the background. On failure it saves that URL in
 * RefreshRequestHandler.reloadUrl and then shows the local error page, whose refresh call loads
 * the URL again. onDestroy tears down each registered handler.
 */
package com.android.app.ljbb.activitys;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.app.R;
import com.android.app.http.HttpEngine;
import com.android.app.ljbb.bridgehandlers.RefreshRequestHandler;
import com.android.app.ljbb.bridgehandlers.jpush.JPushRequestHandler;
import com.android.app.ljbb.bridgehandlers.location.BaiDuLocationRequestHandler;
import com.android.app.ljbb.bridgehandlers.location.LocationRequestHandler;
import com.android.app.ljbb.bridgehandlers.navipath.NavPathRequestHandler;
import com.android.app.ljbb.bridgehandlers.pay.alipay.AlipayRequestHandler;
import com.android.app.ljbb.bridgehandlers.share.PageTitleContentSettingHandler;
import com.android.app.ljbb.bridgehandlers.share.ShareRequestHandler;
import com.android.app.ljbb.bridgehandlers.twoscan.TwoScanGoodsRequestHandler;
import com.android.app.ljbb.bridgehandlers.twoscan.TwoScanRequestHandler;
import com.android.app.ljbb.jsbridge.BridgeHandler;
import com.android.app.ljbb.jsbridge.BridgeWebView;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Hosts the shop page in a BridgeWebView and registers the native handlers that the page calls.
 */
public class MainActivity extends Activity {
    public static final String HOME_URL = "http://m.shop.example/";
    public static final String ERROR_PAGE_URL = "file:///android_asset/netWorkError.html";
    /**
     * Request codes used when the scanner is started; onActivityResult uses them to pick which
     * handler gets the result.
     */
    public static final int REQUEST_TWO_SCAN = 1;
    public static final int REQUEST_TWO_SCAN_GOODS = 2;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance's reference is not wiped.
     */
    public static MainActivity instance;
    /** Time of the latest back press; BridgeWebViewClient reads it. */
    public static Long backPressTime;

    private BridgeWebView webView;
    /**
     * LinkedHashMap keeps insertion order, so handlers are registered and later destroyed in the
     * order listed; each key is the name the page calls.
     */
    private final Map<String, BridgeHandler> handlers = new LinkedHashMap<String, BridgeHandler>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        JPushInterface.init(this);

        // The true flag, as RefreshRequestHandler.getInstance shows, makes a fresh handler bound
        // to this activity instead of keeping one tied to an older activity.
        handlers.put("jPush", JPushRequestHandler.getInstance(this, true));
        handlers.put("location", LocationRequestHandler.getInstance(this, true));
        handlers.put("baiDuLocation", BaiDuLocationRequestHandler.getInstance(this, true));
        handlers.put("navPath", NavPathRequestHandler.getInstance(this, true));
        handlers.put("alipay", AlipayRequestHandler.getInstance(this, true));
        handlers.put("share", ShareRequestHandler.getInstance(this, true));
        handlers.put("pageTitleContentSetting", PageTitleContentSettingHandler.getInstance(this, true));
        handlers.put("twoScan", TwoScanRequestHandler.getInstance(this, true));
        handlers.put("twoScanGoods", TwoScanGoodsRequestHandler.getInstance(this, true));
        handlers.put("refresh", RefreshRequestHandler.getInstance(this, true));
        for (Map.Entry<String, BridgeHandler> entry : handlers.entrySet()) {
            webView.registerHandler(entry.getKey(), entry.getValue());
        }

        // Loaded only after every handler is registered, so the page's first calls find them.
        webView.loadUrl(HOME_URL);
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    /** Shows the page's title as the action bar's title and its text as the subtitle. */
    public void setTitleContent(String title, String text) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(text);
        }
    }

    /** Asks for the URL off the main thread; a failure or a status of 400 or more shows the error page. */
    public void checkUrlStateCode(final String url) {
        HttpEngine.getInstance().request(url, new HttpEngine.OnHttpResultListener() {
            @Override
            public void onResult(Integer code, String result) {
                // -1 is HttpEngine's failure value. For example, a 404 or an unreachable host
                // shows the error page, while a 200 does nothing.
                if (code == null || code == -1 || code >= 400) {
                    // The listener runs on HttpEngine's worker thread, so the WebView is touched
                    // only through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before the error page loads, so that page's refresh call
                            // through RefreshRequestHandler reloads this URL.
                            RefreshRequestHandler.reloadUrl = url;
                            webView.loadUrl(ERROR_PAGE_URL);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the scanner closes without a result, such as after the back key;
        // result and type are then null, and resultCode tells the handler it was cancelled.
        String result = data == null ? null : data.getStringExtra("result");
        if (requestCode == REQUEST_TWO_SCAN) {
            String type = data == null ? null : data.getStringExtra("type");
            TwoScanRequestHandler.getInstance(this, false).handleScanResult(resultCode, result, type);
        } else if (requestCode == REQUEST_TWO_SCAN_GOODS) {
            TwoScanGoodsRequestHandler.getInstance(this, false).handleScanResult(resultCode, result);
        }
    }

    @Override
    public void onBackPressed() {
        // Recorded on every press, including one that only steps back in the page history.
        backPressTime = System.currentTimeMillis();
        // Back moves through the page history first and leaves the activity only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        for (BridgeHandler handler : handlers.values()) {
            handler.destoryHandler();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
