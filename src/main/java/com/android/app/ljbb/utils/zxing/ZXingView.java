/*
 * Decodes one camera preview frame with a ZXing MultiFormatReader, as the QRCodeView subclass that
 * supplies processData. The constructor sets the reader's hints once. Each call binarizes the
 * frame's luminance, tries to decode it, and returns the result, or null when no code is found.
 */
package com.android.app.ljbb.utils.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.android.app.ljbb.utils.zxing.core.QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** 用 zxing 识别二维码和常见一维码 */
public class ZXingView extends QRCodeView {
    private final MultiFormatReader mReader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR and nine common 1D formats are tried; TRY_HARDER trades speed for accuracy on
        // each frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);
    }

    @Override
    protected Result processData(byte[] data, int width, int height) {
        try {
            // The source reads the first width*height bytes, the Y plane of an NV21 frame, over
            // the full frame with no crop and no horizontal flip (last argument false).
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            // reset runs after a hit and after a miss, so state from decodeWithState does not
            // carry into the next frame.
            mReader.reset();
        }
    }
}
