/*
 * Fakes what a scan view's camera would deliver. nv21 draws a barcode into a preview-sized frame,
 * and show pushes that frame into every open QRCodeView in the app's windows. The push goes
 * through the camera shadow's current preview callback, and the looper idle that follows runs
 * whatever the view posted to its delegate.
 */
package com.android.app.ljbb;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.android.app.ljbb.utils.zxing.core.QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** Camera preview frames for the scan views; Robolectric's camera previews at 640x480. */
class Frames {
    /** NV21 frame showing the code black on white, with neutral colour. */
    static byte[] nv21(BarcodeFormat format, String text, int width, int height) {
        BitMatrix m;
        try {
            m = new MultiFormatWriter().encode(text, format, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        // NV21 is a full Y plane followed by a half-size interleaved chroma plane: 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] f = new byte[width * height * 3 / 2];
        // A chroma value of 128 means no colour; the loop below then overwrites only the Y plane.
        Arrays.fill(f, (byte) 128);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                f[y * width + x] = x < m.getWidth() && y < m.getHeight() && m.get(x, y) ? 0 : (byte) 255;
        return f;
    }

    /** Hands the frame to the preview callback of every open scan view's camera, then idles the main looper. */
    static void show(byte[] nv21) {
        // Walks every attached window root.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) feed(root, nv21);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void feed(View v, byte[] nv21) {
        if (v instanceof QRCodeView) {
            try {
                // Reads the private field by name; renaming mCamera in QRCodeView turns this into
                // an AssertionError.
                Field f = QRCodeView.class.getDeclaredField("mCamera");
                f.setAccessible(true);
                Camera c = (Camera) f.get(v);
                // A view with no open camera is skipped.
                if (c != null) shadowOf(c).invokePreviewCallback(nv21);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) feed(((ViewGroup) v).getChildAt(i), nv21);
        }
    }
}
