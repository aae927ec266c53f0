/*
 * Checks MainActivity's page-to-native message bridge through PageDriver. One test sends page
 * calls to named handlers and reads their JSON replies, including an unnamed call that reaches the
 * default handler. The other sends a native message before the page has finished loading, then
 * follows it until the page's answer reaches the Java callback.
 */
package com.android.app.ljbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.bridgerequester.LogJsRequester;
import com.android.app.ljbb.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void pageMessageReachesNamedHandlerAndItsReplyTheCallback() throws Exception {
        MainActivity activity = PageDriver.start();
        // The jPush handler replies with code 0 and the registration id the library reports for
        // this context.
        JSONObject reply = PageDriver.call(activity, "jPush", "{}");
        assertEquals(0, reply.getInt("code"));
        assertEquals(JPushInterface.getRegistrationID(activity), reply.getString("registId"));
        // kept: a second call answers the same id
        assertEquals(reply.getString("registId"), PageDriver.call(activity, "jPush", "{}").getString("registId"));

        // A null handler name falls back to the default handler, whose reply text is fixed.
        PageDriver.call(activity, null, "{}");
        assertEquals("DefaultHandler response data", PageDriver.replyText(activity));
    }

    @Test
    public void nativeMessagesWaitForThePageAndItsAnswerReachesTheCallback() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> answers = new ArrayList<String>();
        // The data holds a backslash and double quotes, so the later equality check shows it
        // arrives in the page unchanged.
        LogJsRequester.getInstance(activity, activity.getWebView()).call("it's a \\ \"log\"", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                answers.add(data);
            }
        });
        // Before the page finishes loading nothing is sent; the message waits.
        assertNull(PageDriver.lastMessage(activity));

        PageDriver.finishPage(activity, MainActivity.HOME_URL);
        JSONObject sent = PageDriver.lastMessage(activity);
        assertEquals("logOnHtml", sent.getString("handlerName"));
        assertEquals("it's a \\ \"log\"", sent.getString("data"));

        // The page answers with responseId set to the callbackId it received, which is how the
        // answer finds the waiting callback.
        PageDriver.pageSends(activity, new JSONArray().put(new JSONObject()
                .put("responseId", sent.getString("callbackId")).put("responseData", "logged")));
        assertEquals(List.of("logged"), answers);

        // Once the page has loaded, send goes out at once.
        activity.getWebView().send("hello");
        assertEquals("hello", PageDriver.lastMessage(activity).getString("data"));
    }
}
