package com.android.app.ljbb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.activitys.ScanGoodsActivity;
import com.android.app.ljbb.utils.zxing.core.QRCodeView;
import com.android.app.ljbb.view.NumberButton;
import com.google.zxing.BarcodeFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ScanGoodsTest {
    /**
     * WATER must be a barcode listed in stubs/items.csv under the name WATER_NAME and the sku
     * SKU1001, since confirm and the cart checks compare against them.
     */
    private static final String WATER = "6901234567892", WATER_NAME = "矿泉水 550ml";
    private MainActivity main;
    private Intent open;
    private ActivityController<ScanGoodsActivity> scan;
    private ScanGoodsActivity a;

    @Before
    public void setUp() {
        main = PageDriver.start();
        PageDriver.useItemServer();
        PageDriver.send(main, "twoScanGoods", "{}");
        // Kept because receiveResult must get this same intent to match the pending request.
        open = shadowOf(main).getNextStartedActivityForResult().intent;
        scan = Robolectric.buildActivity(ScanGoodsActivity.class, open).setup();
        a = scan.get();
    }

    @Test
    public void scannedGoodsGoToCart() throws Exception {
        // A 640×480 NV21 preview frame that holds WATER as an EAN-13 barcode.
        byte[] frame = Frames.nv21(BarcodeFormat.EAN_13, WATER, 640, 480);
        Frames.show(frame);
        confirm(1).findViewById(R.id.operateUpdateShoppingCarTv).performClick();
        // After adding to the cart, no loading text may remain anywhere in the window.
        assertFalse(shows(a.getWindow().getDecorView(), "正在加载"));
        // Scanning the same goods again opens the dialog at quantity 2, and the cart ends with a
        // single line of quantity 2.
        Frames.show(frame);
        confirm(2).findViewById(R.id.operateUpdateShoppingCarTv).performClick();

        ImageView light = a.findViewById(R.id.lightiv);
        // The camera is private to QRCodeView, so it is read by reflection to check the flash mode
        // that each torch tap sets.
        Field f = QRCodeView.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(a.findViewById(R.id.zxingview));
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.qrcode_scan_btn_flash_down, shadowOf(light.getDrawable()).getCreatedFromResId());
        light.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.qrcode_scan_btn_flash_nor, shadowOf(light.getDrawable()).getCreatedFromResId());

        // Going to the cart finishes with RESULT_OK, and the result is the cart as a JSON array
        // string.
        a.findViewById(R.id.scan_goto_car_ll).performClick();
        JSONObject r = handBack(Activity.RESULT_OK);
        assertEquals(0, r.getInt("code"));
        JSONArray cart = new JSONArray(r.getString("result"));
        assertEquals(1, cart.length());
        assertEquals("SKU1001", cart.getJSONObject(0).getString("sku"));
        assertEquals(2, cart.getJSONObject(0).getInt("quantity"));
    }

    @Test
    public void typedGoodsLookUpAndBackFails() throws Exception {
        a.findViewById(R.id.tab_input_tv).performClick();
        // Runs whatever the tab switch posted to the main looper before the input field is used.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = a.findViewById(R.id.code_input_et);
        enter(input, WATER);
        // Cancelling the dialog adds nothing to the cart.
        confirm(1).findViewById(R.id.operateCancelTv).performClick();
        assertTrue(a.getGoodScanInfos().isEmpty());

        // For an unknown code the lookup ends in the server's not-found message as a toast, so the
        // test polls for it.
        enter(input, "0000000000000");
        PageDriver.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到该商品：0000000000000", ShadowToast.getTextOfLatestToast());
        // This entry skips enter(), so it waits out the same 1 s gap itself.
        Thread.sleep(1100);
        input.setText("0000000000001");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the soft keyboard's search key: no KeyEvent
        PageDriver.await(() -> "未找到该商品：0000000000001".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未找到该商品：0000000000001", ShadowToast.getTextOfLatestToast());
        // An empty code is checked without waiting, so its toast must appear during the key event,
        // with no lookup.
        enter(input, "");
        assertEquals("请填写商品编号信息", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        // Back finishes with RESULT_CANCELED, which the page receives as -1.
        assertEquals(-1, handBack(Activity.RESULT_CANCELED).getInt("code"));
    }

    @Test
    public void leavingWhileGoodsLoadDropsTheAnswer() throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Catches an exception thrown on the lookup thread, which would otherwise go unnoticed, so
        // the test can assert there was none.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        a.findViewById(R.id.tab_input_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The threads that exist now, so the non-daemon threads started by the lookup can be found
        // and joined, each for at most 15 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        enter(a.findViewById(R.id.code_input_et), WATER);
        scan.pause().stop().destroy(); // the user leaves while the goods load
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && !t.isDaemon()) t.join(15000); // waits for the lookup
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Runs anything the lookup posted back after destroy; none of it may crash or show a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(crash.get());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the lookup and checks the confirm dialog: item name and quantity. */
    private static Dialog confirm(int quantity) {
        // Polls for up to 5 s for a showing dialog.
        PageDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(WATER_NAME, ((TextView) d.findViewById(R.id.goodsNameTv)).getText().toString());
        // Boxed so that assertEquals compares two Integer objects.
        assertEquals(Integer.valueOf(quantity), ((NumberButton) d.findViewById(R.id.goodsAccountNb)).getNumber());
        return d;
    }

    /** Types the text and presses Enter, as a scanner gun does, more than 1 s after the last one. */
    private static void enter(EditText input, String text) throws InterruptedException {
        Thread.sleep(1100); // the fragment reads the real clock (System.currentTimeMillis)
        input.setText(text);
        // Sends a down and an up Enter key, as a hardware scanner ends a code.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Requires the activity to be finishing already with the expected code, hands its result
     * intent to MainActivity, then waits for the reply.
     */
    private JSONObject handBack(int resultCode) {
        assertTrue(a.isFinishing());
        assertEquals(resultCode, shadowOf(a).getResultCode());
        shadowOf(main).receiveResult(open, resultCode, shadowOf(a).getResultIntent());
        return PageDriver.reply(main);
    }

    /**
     * Depth-first search; a view matches only if it is a TextView whose text equals the given text
     * exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
