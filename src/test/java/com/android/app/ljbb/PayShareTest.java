package com.android.app.ljbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.app.ljbb.activitys.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayShareTest {

    @Test
    public void alipayNeedsPayInfoAndAnswersTheUnpaidResult() throws Exception {
        MainActivity activity = PageDriver.start();
        // An object without payInfo is refused with -1 before any payment is tried.
        assertEquals(-1, PageDriver.call(activity, "alipay", "{}").getInt("code"));
        JSONObject reply = PageDriver.call(activity, "alipay", "{\"payInfo\":\"app_id=1&biz_content=order\"}");
        assertEquals(0, reply.getInt("code"));
        assertTrue(reply.getString("resultInfo").startsWith("resultStatus={6001};"));
    }

    @Test
    public void shareStartsTheShareSheetOrRejectsEmptyParameters() throws Exception {
        MainActivity activity = PageDriver.start();
        assertEquals(0, PageDriver.call(activity, "share", "{\"title\":\"好物\"}").getInt("code"));
        // The share sheet is an ACTION_CHOOSER intent that wraps the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("好物", send.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(0, PageDriver.call(activity, "share", "{\"images\":\"http://m.shop.example/a.png\",\"url\":\"http://m.shop.example/g\"}").getInt("code"));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Given a url and an image, the shared text is the url, a newline, then the image address.
        assertEquals("http://m.shop.example/g\nhttp://m.shop.example/a.png", send.getStringExtra(Intent.EXTRA_TEXT));

        // A blank title and blank text reply -3 and start nothing.
        assertEquals(-3, PageDriver.call(activity, "share", "{\"title\":\"\",\"text\":\"\"}").getInt("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
