/*
 * A Robolectric run that sends the JVM's HTTP traffic to the local proxy port returned by
 * ItemServer.start(). It builds MainActivity through its full setup, then prints the URL its
 * WebView last loaded and the activity title. It asserts nothing.
 */
package com.android.app;

import static org.robolectric.Shadows.shadowOf;

import com.android.app.ljbb.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ItemServer;

/** Starts the app the way its host would and prints what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // The proxy properties are set before the activity is built, so its first page load
        // already goes through them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ItemServer.start()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("WebView loaded: " + shadowOf(activity.getWebView()).getLastLoadedUrl());
        System.out.println("Title: " + activity.getTitle());
    }
}
