/*
 * Camera screen for product barcodes. It runs a QRCodeView and feeds each decoded text into the
 * inherited askAndShowGoodsInfo with fromScan true. The scan hooks stop and restart recognition on
 * that view. The camera starts in onStart and stops in onStop, which also resets the flashlight
 * button. A second button hands control to ScanGoodsActivity's operateFinishOperate.
 */
package com.android.app.ljbb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.ljbb.activitys.ScanGoodsActivity;
import com.android.app.ljbb.utils.zxing.core.QRCodeView;
import com.google.zxing.Result;

/**
 商品条码扫描
 */

public class ScanGoodFragment extends BaseScanGoodFragment implements QRCodeView.Delegate {
    /**
     * The tag comes from ScanGoodsActivity, so log entries from this fragment carry that
     * activity's name.
     */
    private static final String TAG = ScanGoodsActivity.class.getSimpleName();
    private QRCodeView mQRCodeView;
    private View rootView =null;
    private ImageView  scanLightIv;//手电筒按钮
    boolean isLightOn = false;//是否打开闪光灯


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_good_scan_layout, null);
         return  rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Must run after onCreateView, because every lookup goes through rootView.
     */
    private void initViews() {
        mQRCodeView = rootView.findViewById(R.id.zxingview);
        scanLightIv = rootView.findViewById(R.id.lightiv);
        mQRCodeView.setDelegate(this);

        scanLightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLightOn is the only record of the flashlight state. The icon is switched
                // together with it so they always match.
                if(isLightOn){
                    //关闭放电筒
                    mQRCodeView.closeFlashlight();
                    //图片切换
                    scanLightIv.setImageResource(R.drawable.qrcode_scan_btn_flash_nor);
                    isLightOn = false;
                }else{
                    //开启手电筒
                    mQRCodeView.openFlashlight();
                    //图片切换
                    scanLightIv.setImageResource(R.drawable.qrcode_scan_btn_flash_down);
                    isLightOn = true;
                }
            }
        });

        rootView.findViewById(R.id.scan_goto_car_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到购物车
                ((ScanGoodsActivity)getActivity()).operateFinishOperate();
            }
        });
    }

    /***
     * 提示扫码框为空
     */
    @Override
    protected void showCodeEmptyTip() {
        Toast.makeText(getActivity(), "未获取到商品编号信息", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void stopScan() {
        // Only recognition is paused here; stopping the camera is left to onStop.
        mQRCodeView.stopSpot();
    }

    @Override
    protected void startScan() {
        mQRCodeView.startSpot();
    }

    @Override
    public void onStart() {
        // Camera and recognition start each time the fragment becomes visible, which pairs with
        // the shutdown in onStop.
        super.onStart();

        mQRCodeView.startCamera(); // 打开摄像头开始预览
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot(); // 开始识别

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        mQRCodeView.stopCamera(); // 关闭摄像头预览
        mQRCodeView.stopSpot();
        // Releasing the camera turns the torch off, so the button goes back to off too.
        isLightOn = false;
        scanLightIv.setImageResource(R.drawable.qrcode_scan_btn_flash_nor);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the scanner view's own resources before the fragment is torn down.
        mQRCodeView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        // A 200 ms buzz signals a successful read before the lookup starts.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(Result result) {
        // Empty decodes are ignored with no vibration and no lookup.
        if(result == null || TextUtils.isEmpty(result.getText())){
            return;
        }

        vibrate();

        String code = result.getText();
        // The format is an empty string when the result has none; askAndShowGoodsInfo does not put
        // it into the request.
        String codeFormat = "";
        if(result.getBarcodeFormat() != null){
            codeFormat = result.getBarcodeFormat().toString();
        }

        askAndShowGoodsInfo(code, codeFormat, true);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The error is only logged, so the user sees no message.
        Log.e(TAG, "打开相机出错");
    }

}
