/*
 * Robolectric test of the "twoScan" bridge call. Each call makes MainActivity start
 * MipcaCaptureActivity for result, and the test builds that activity from the intent. handBack
 * passes the capture's result back to MainActivity and reads the page's reply. A decoded QR frame
 * gives code 0 with the text and the format name, and pressing back gives -1.
 */
package com.android.app.ljbb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.activitys.MipcaCaptureActivity;
import com.google.zxing.BarcodeFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TwoScanTest {

    @Test
    public void scanRepliesTextAndBackRepliesFail() throws Exception {
        MainActivity main = PageDriver.start();
        // A query string plus non-ASCII characters, to show that the reply returns the text
        // unchanged.
        String text = "http://m.shop.example/item?id=42&名=扫码";

        Intent open = openCapture(main);
        MipcaCaptureActivity capture = Robolectric.buildActivity(MipcaCaptureActivity.class, open).setup().get();
        // Decoding this frame by itself finishes the capture activity.
        Frames.show(Frames.nv21(BarcodeFormat.QR_CODE, text, 640, 480));
        assertTrue(capture.isFinishing());
        JSONObject r = handBack(main, open, capture);
        assertEquals(0, r.getInt("code"));
        assertEquals(text, r.getString("result"));
        assertEquals("QR_CODE", r.getString("type"));

        open = openCapture(main);
        capture = Robolectric.buildActivity(MipcaCaptureActivity.class, open).setup().get();
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        assertEquals(-1, handBack(main, open, capture).getInt("code"));
    }

    private static Intent openCapture(MainActivity main) {
        PageDriver.send(main, "twoScan", "{}");
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MipcaCaptureActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * Passes on whatever code and intent the capture set, without checking them; the reply carries
     * the verdict.
     */
    private static JSONObject handBack(MainActivity main, Intent open, MipcaCaptureActivity capture) {
        ShadowActivity s = shadowOf(capture);
        shadowOf(main).receiveResult(open, s.getResultCode(), s.getResultIntent());
        return PageDriver.reply(main);
    }
}
