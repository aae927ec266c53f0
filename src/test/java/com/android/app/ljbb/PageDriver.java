package com.android.app.ljbb;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ItemServer;

/** Plays the page's side of the bridge with the yy:// URLs that its script would load. */
public class PageDriver {
    private static final String FROM_NATIVE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    private static int ids;

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishPage(activity, MainActivity.HOME_URL);
        return activity;
    }

    public static void finishPage(MainActivity activity, String url) {
        BridgeWebView webView = activity.getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    /** Hands the URL to the WebView's client as a page load would; returns whether it was taken over. */
    public static boolean load(MainActivity activity, String url) {
        BridgeWebView webView = activity.getWebView();
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The page queues these messages (a JSON array) and the bridge fetches them. */
    public static void pageSends(MainActivity activity, JSONArray messages) {
        load(activity, "yy://__QUEUE_MESSAGE__/");
        load(activity, "yy://return/_fetchQueue/" + Uri.encode(messages.toString()));
    }

    /** The page calls handlerName with data and a callback; returns the reply that reached it. */
    public static JSONObject call(MainActivity activity, String handlerName, String data) {
        send(activity, handlerName, data);
        return reply(activity);
    }

    /** The page calls handlerName with data and a callback, without waiting for the reply. */
    public static void send(MainActivity activity, String handlerName, String data) {
        try {
            JSONObject message = new JSONObject().put("data", data).put("callbackId", "cb_" + (++ids));
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            pageSends(activity, new JSONArray().put(message));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to 5 s for the reply to the latest call and returns it as JSON; null if none or not JSON. */
    public static JSONObject reply(MainActivity activity) {
        String data = replyText(activity);
        try {
            return data == null || !data.startsWith("{") ? null : new JSONObject(data);
        } catch (JSONException e) {
            throw new AssertionError(data, e);
        }
    }

    /** Waits up to 5 s for the reply to the latest call and returns its text, or null. */
    public static String replyText(final MainActivity activity) {
        final String id = "cb_" + ids;
        BooleanSupplier replied = new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return lastMessage(activity, id) != null;
            }
        };
        await(replied);
        JSONObject m = lastMessage(activity, id);
        return m == null ? null : m.optString("responseData");
    }

    /** The latest message that native code sent to the page, or null. */
    public static JSONObject lastMessage(MainActivity activity) {
        return lastMessage(activity, null);
    }

    /** The latest message sent to the page with this responseId (any message when null), or null. */
    private static JSONObject lastMessage(MainActivity activity, String responseId) {
        List<String> loaded = ((RecordingWebView) Shadow.extract(activity.getWebView())).loaded;
        for (int i = loaded.size() - 1; i >= 0; i--) {
            String url = loaded.get(i);
            if (!url.startsWith(FROM_NATIVE)) {
                continue;
            }
            String quoted = url.substring(FROM_NATIVE.length(), url.length() - "');".length());
            StringBuilder json = new StringBuilder();
            for (int j = 0; j < quoted.length(); j++) {
                char c = quoted.charAt(j);
                json.append(c == '\\' ? quoted.charAt(++j) : c);
            }
            try {
                JSONObject m = new JSONObject(json.toString());
                if (responseId == null || responseId.equals(m.optString("responseId"))) {
                    return m;
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** Lets background threads work and runs what they posted to the main thread. */
    public static void idle() {
        sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for up to 5 s. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
    }

    /** Starts the shop item server stand-in and points the JVM's HTTP proxy at it. */
    public static void useItemServer() {
        int port = ItemServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
