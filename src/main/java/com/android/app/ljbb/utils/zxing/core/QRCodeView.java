/*
 * Shows a camera preview on a full-size SurfaceView and, while spotting, passes preview frames one
 * at a time to the subclass's processData. The preview starts only once the camera is open and the
 * surface exists, whichever happens last. Each frame is requested through a one-shot callback, so
 * the next frame is asked for only after the current one decodes to nothing. A hit clears
 * mSpotting, and the result is posted to the delegate on the main looper.
 */
package com.android.app.ljbb.utils.zxing.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * 相机预览 + 扫码框。startSpot 后逐帧识别（主线程），识别到一次结果即交给 Delegate 并停止，直到再次 startSpot。
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public interface Delegate {
        void onScanQRCodeSuccess(Result result);

        void onScanQRCodeOpenCameraError();
    }

    /**
     * Delivers delegate callbacks on the main thread; onDestroy clears its queue so a pending
     * result is not delivered afterwards.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView mSurfaceView;
    private View mScanRect;
    private Delegate mDelegate;
    private Camera mCamera;
    /**
     * Read once when the camera opens; onPreviewFrame takes the frame dimensions from it and skips
     * frames while it is null.
     */
    private Camera.Size mSize;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview waits for it because
     * setPreviewDisplay needs the holder's surface.
     */
    private boolean mSurfaceReady;
    /**
     * True from startSpot until a result arrives or stopSpot runs; while it is false, frames are
     * ignored and no one-shot callback is armed.
     */
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 识别一帧 NV21 数据，识别不到返回 null */
    protected abstract Result processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        // A second call while the camera is open does nothing.
        if (mCamera != null) return;
        try {
            mCamera = Camera.open(); // 后置摄像头，没有时为 null
            mSize = mCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            if (mCamera != null) mCamera.release();
            mCamera = null;
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
            return;
        }
        startPreview();
        listen();
    }

    public void stopCamera() {
        if (mCamera == null) return;
        // Detaches this view as the frame receiver before the camera is stopped and released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void showScanRect() {
        if (mScanRect == null) {
            GradientDrawable frame = new GradientDrawable();
            float dp = getResources().getDisplayMetrics().density;
            frame.setStroke((int) (2 * dp), Color.GREEN);
            mScanRect = new View(getContext());
            mScanRect.setBackground(frame);
            // A 240 dp square centred over the preview; at density 2 it is 480 px wide with a 4 px
            // stroke.
            addView(mScanRect, new LayoutParams((int) (240 * dp), (int) (240 * dp), Gravity.CENTER));
        }
        mScanRect.setVisibility(VISIBLE);
    }

    public void startSpot() {
        // The flag is set first because listen arms the callback only when it is true; before
        // startCamera this only sets the flag, and startCamera arms the callback later.
        mSpotting = true;
        listen();
    }

    public void stopSpot() {
        mSpotting = false;
        // Also drops a one-shot callback that is already armed.
        if (mCamera != null) mCamera.setPreviewCallback(null);
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    public void onDestroy() {
        stopSpot();
        stopCamera();
        // Removes posted success callbacks that have not yet run.
        mHandler.removeCallbacksAndMessages(null);
        mDelegate = null;
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) return;
        // Reads and writes back the whole parameter set; with no open camera the call is ignored.
        Camera.Parameters p = mCamera.getParameters();
        p.setFlashMode(mode);
        mCamera.setParameters(p);
    }

    private void listen() {
        if (mCamera != null && mSpotting) mCamera.setOneShotPreviewCallback(this);
    }

    private void startPreview() {
        // Called from startCamera and surfaceCreated; it returns early until both the camera and
        // the surface exist, so whichever comes second starts the preview.
        if (mCamera == null || !mSurfaceReady) return;
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            stopCamera();
            if (mDelegate != null) mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame that is already in flight after stopSpot is dropped here.
        if (!mSpotting || mSize == null) return;
        final Result result = processData(data, mSize.width, mSize.height);
        if (result == null) {
            // No code in this frame, so the next one is requested.
            listen();
            return;
        }
        // Cleared before posting, and the callback is not re-armed, so nothing more is decoded
        // until startSpot.
        mSpotting = false;
        mHandler.post(() -> {
            if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The camera stays open; surfaceCreated restarts the preview on the new surface.
        if (mCamera != null) mCamera.stopPreview();
    }
}
