/*
 * Shows a camera scanner whose QRCodeView reports to this activity through the delegate set in
 * onCreate. The first decoded code ends the activity with its text and format, and a camera error
 * ends it with no result.
 */
package com.android.app.ljbb.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.ljbb.utils.zxing.core.QRCodeView;
import com.google.zxing.Result;

/**
 * 扫码页：识别到结果后以 RESULT_OK 返回 "result"（文本）和 "type"（码制），返回键则 RESULT_CANCELED。
 */
public class MipcaCaptureActivity extends Activity implements QRCodeView.Delegate {
    private QRCodeView mQRCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mQRCodeView = findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera and recognition start in onStart and stop in onStop, so the camera is held
        // only while the screen is visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        mQRCodeView.stopSpot();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(Result result) {
        Intent data = new Intent();
        data.putExtra("result", result.getText());
        data.putExtra("type", result.getBarcodeFormat().name());
        setResult(RESULT_OK, data);
        // Finishing right after setResult means the first decoded code ends scanning.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "打开相机出错", Toast.LENGTH_SHORT).show();
        // No result is set, so the caller gets RESULT_CANCELED with null data.
        finish();
    }
}
