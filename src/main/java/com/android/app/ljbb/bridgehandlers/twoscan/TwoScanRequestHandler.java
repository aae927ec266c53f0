/*
 * Opens MipcaCaptureActivity for a result from MainActivity when the web page asks, using request
 * code REQUEST_TWO_SCAN. handler itself sends no reply. handleScanResult answers afterwards: -1
 * for an empty result, otherwise RESULT_SUCCESS with the scanned text under result and the type
 * name under type.
 */
package com.android.app.ljbb.bridgehandlers.twoscan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.activitys.MipcaCaptureActivity;
import com.android.app.ljbb.jsbridge.BaseBridgeHander;

import java.util.HashMap;
import java.util.Map;

/***
 * 打开扫码页面并把扫码结果返回前端
 */
public class TwoScanRequestHandler extends BaseBridgeHander{
    private static TwoScanRequestHandler instance = null;

    public static final int RESULT_FAIL = -1;  //返回失败

    private TwoScanRequestHandler(Context context){
        super(context);
    }

    /**
     * reInstance true replaces the shared instance with one bound to the given context.
     */
    public static TwoScanRequestHandler getInstance(Context context, boolean reInstance){
        if(instance == null || reInstance){
            synchronized (TwoScanRequestHandler.class){
                if(instance == null || reInstance){
                    instance = new TwoScanRequestHandler(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void handler(Map<String, String> param) {
        Intent intent = new Intent();
        intent.setClass(context, MipcaCaptureActivity.class);
        // CLEAR_TOP closes the activities above an existing capture activity in the task instead
        // of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((MainActivity)context).startActivityForResult(intent, MainActivity.REQUEST_TWO_SCAN);
    }

    /***
     * 向前端发送扫码信息
     * @param type  类型
     * @param res   扫码的结果
     * @param typestr 类型名称
     */
    public void handleScanResult(Integer type, String res, String typestr){
        // The integer type is ignored; only typestr reaches the page, and a null typestr is sent
        // as a null value under type.
        if (TextUtils.isEmpty(res)) {
            returnResultMsg(RESULT_FAIL, null);
        }else{
            Map<String, Object> result = new HashMap<>();
            result.put("result", res);
            result.put("type", typestr);
            returnResultMsg(RESULT_SUCCESS, result);
        }
    }
}
