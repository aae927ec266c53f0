/*
 * Opens ScanGoodsActivity for a result from MainActivity when the web page asks. handler only
 * starts the activity with REQUEST_TWO_SCAN_GOODS and sends no reply. The reply comes from
 * handleScanResult, which sends -1 for an empty result, or RESULT_SUCCESS with the scanned text
 * under result.
 */
package com.android.app.ljbb.bridgehandlers.twoscan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.activitys.ScanGoodsActivity;
import com.android.app.ljbb.jsbridge.BaseBridgeHander;

import java.util.HashMap;
import java.util.Map;

public class TwoScanGoodsRequestHandler extends BaseBridgeHander {

    private static TwoScanGoodsRequestHandler instance = null;

    public static final int RESULT_FAIL = -1;  //返回失败

    private TwoScanGoodsRequestHandler(Context context){
        super(context);
    }

    /**
     * reInstance true replaces the shared instance with one bound to the given context.
     */
    public static TwoScanGoodsRequestHandler getInstance(Context context, boolean reInstance){
        if(instance == null || reInstance){
            synchronized (TwoScanGoodsRequestHandler.class){
                if(instance == null || reInstance){
                    instance = new TwoScanGoodsRequestHandler(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void handler(Map<String, String> param) {
        Intent intent = new Intent();
        intent.setClass(context, ScanGoodsActivity.class);
        // CLEAR_TOP closes the activities above an existing ScanGoodsActivity in the task instead
        // of stacking a second copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((MainActivity)context).startActivityForResult(intent, MainActivity.REQUEST_TWO_SCAN_GOODS);
    }

    /***
     * 向前端发送扫码信息
     * @param type  类型
     * @param res   扫码的结果
     */
    public void handleScanResult(Integer type, String res){
        // type is not used. A null res and an empty res both take the -1 branch.
        if (TextUtils.isEmpty(res)) {
            returnResultMsg(RESULT_FAIL, null);
        }else{
            Map<String, Object> result = new HashMap<>();
            result.put("result", res);
            returnResultMsg(RESULT_SUCCESS, result);
        }
    }

}
