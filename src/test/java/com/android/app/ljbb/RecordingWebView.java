/*
 * Adds each URL given to the two-argument loadUrl to a list before the normal shadow handling, so
 * PageDriver can read back the javascript: calls the bridge makes to the page.
 */
package com.android.app.ljbb;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Robolectric's WebView shadow that also keeps every URL loaded, in order (robolectric.properties). */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    /**
     * Only ever grows; PageDriver scans it from the end for the newest message.
     */
    public final List<String> loaded = new ArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loaded.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
}
