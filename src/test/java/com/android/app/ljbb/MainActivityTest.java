/*
 * Exercises MainActivity's WebView handling: start-up state, the title and refresh handlers, link
 * interception, falling back to the error page while keeping the URL for refresh, and back presses
 * that land on the error page. Each test starts a fresh activity through PageDriver and reads the
 * WebView through its Robolectric shadow.
 */
package com.android.app.ljbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.bridgehandlers.RefreshRequestHandler;
import com.android.app.ljbb.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowWebView webView;

    @Before
    public void setUp() {
        // These statics outlive a single test, so they are reset before the next activity starts.
        RefreshRequestHandler.reloadUrl = null;
        MainActivity.backPressTime = null;
        activity = PageDriver.start();
        webView = shadowOf(activity.getWebView());
    }

    @Test
    public void startsWithHomePageAndHandlersRegistered() throws Exception {
        assertSame(activity, MainActivity.instance);
        assertEquals(MainActivity.HOME_URL, webView.getLastLoadedUrl());
        // With no failed URL stored, refresh replies with code -1.
        assertEquals(-1, PageDriver.call(activity, "refresh", "{}").getInt("code"));
    }

    @Test
    public void pageTitleContentSettingSetsTitleAndSubtitle() throws Exception {
        assertEquals(0, PageDriver.call(activity, "pageTitleContentSetting", "{\"title\":\"购物车\",\"text\":\"3件\"}").getInt("code"));
        assertEquals("购物车", activity.getActionBar().getTitle());
        assertEquals("3件", activity.getActionBar().getSubtitle());
    }

    @Test
    public void telLinkOpensDialerAndLjbbLinkIsSwallowed() {
        // load returns true when the activity handles the link itself; a tel: link becomes an
        // ACTION_VIEW intent with the same URI.
        assertTrue(PageDriver.load(activity, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(PageDriver.load(activity, "ljbb://goods/1"));
        assertTrue(PageDriver.load(activity, "ljbb://search?q=100%")); // a stray % is no escape
        // The ljbb links start no activity, and the WebView stays on the home page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.HOME_URL, webView.getLastLoadedUrl());
    }

    @Test
    public void failingLinkShowsErrorPageAndKeepsItForRefresh() {
        PageDriver.useItemServer();
        // false means the WebView loads the link itself; after two idles, the item server's answer
        // has stored no URL for refresh.
        assertFalse(PageDriver.load(activity, "http://m.shop.example/api/self-checkout/item/search?barcode=1"));
        PageDriver.idle();
        PageDriver.idle();
        assertNull(RefreshRequestHandler.reloadUrl);

        String missing = "http://m.shop.example/no-such-page";
        assertFalse(PageDriver.load(activity, missing));
        // Waits until the error page is loaded rather than idling a fixed number of times.
        PageDriver.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return MainActivity.ERROR_PAGE_URL.equals(webView.getLastLoadedUrl());
            }
        });
        assertEquals(MainActivity.ERROR_PAGE_URL, webView.getLastLoadedUrl());
        assertEquals(missing, RefreshRequestHandler.reloadUrl);
    }

    @Test
    public void offlineLoadErrorShowsErrorPageAndRefreshReloads() throws Exception {
        BridgeWebView view = activity.getWebView();
        String failing = "http://m.shop.example/goods";
        // Error code -2 while a network is connected stores no URL for refresh.
        webView.getWebViewClient().onReceivedError(view, -2, "online", failing);
        assertNull(RefreshRequestHandler.reloadUrl);

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same error switches to the error page.
        shadowOf(manager).setActiveNetworkInfo(null);
        webView.getWebViewClient().onReceivedError(view, -2, "offline", failing);
        assertEquals(MainActivity.ERROR_PAGE_URL, webView.getLastLoadedUrl());

        PageDriver.finishPage(activity, MainActivity.ERROR_PAGE_URL);
        // Finishing the error page injects script through a javascript: URL.
        assertTrue(webView.getLastLoadedUrl().startsWith("javascript:(function () {"));
        // refresh now succeeds and reloads the failing URL, which the recording shadow keeps in
        // its list of loads.
        assertEquals(0, PageDriver.call(activity, "refresh", "{}").getInt("code"));
        List<String> loaded = ((RecordingWebView) webView).loaded;
        assertTrue(loaded.contains(failing));
    }

    @Test
    public void quickBackPressLandingOnErrorPageStepsBackOnceMore() {
        webView.setCanGoBack(true);
        activity.onBackPressed();
        PageDriver.finishPage(activity, MainActivity.ERROR_PAGE_URL);
        // One goBack comes from the back press, and one more because the page it reached is the
        // error page.
        assertEquals(2, webView.getGoBackInvocations());

        // A back press 600 ms ago is too old to count, so landing on the error page steps back no
        // further.
        MainActivity.backPressTime = System.currentTimeMillis() - 600;
        PageDriver.finishPage(activity, MainActivity.ERROR_PAGE_URL);
        assertEquals(2, webView.getGoBackInvocations());
    }
}
