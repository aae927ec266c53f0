/*
 * Turns Alipay outcome messages into bridge replies. Payment code posts to aliPayHandler. A
 * PAY_RESULT message carries the result text in obj, which is wrapped under the key resultInfo and
 * returned with code 0. A message whose what is RESULT_FAIL returns -1 with no data.
 */
package com.android.app.ljbb.bridgehandlers.pay.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.app.ljbb.jsbridge.BaseBridgeHander;
import com.android.app.ljbb.utils.alipay.AliPayManager;

import java.util.HashMap;
import java.util.Map;

public  abstract  class  BaseAlipayBridgeHandler extends BaseBridgeHander {
    public static final int ALIPAY_RESULT_CODE_SUCCESS = 0;    //支付成功
    public static final int RESULT_FAIL = -1;

    protected BaseAlipayBridgeHandler(Context context){
        super(context);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object. Messages with any other what value match no case and are dropped.
     */
    protected  Handler aliPayHandler= new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliPayManager.PAY_RESULT: {
                    // 支付结果
                    String status = msg.obj.toString();
                    // msg.obj must be set on PAY_RESULT messages, because toString is called on it
                    // directly.
                    aliPayResult(status);
                    break;
                }
                case RESULT_FAIL: {
                    aliPayFailed();
                    // 支付失败
                    break;
                }
            }
        }
    };

    /***
     * 支付结果
     * @param resultString 支付返回的结果信息
     */
    private void aliPayResult(String resultString){
        Map<String, Object> result = new HashMap<>();
        result.put("resultInfo", resultString);

        // Every PAY_RESULT message is reported with code 0, whatever status text it holds, so the
        // page has to read resultInfo for the actual outcome.
        returnResultMsg(ALIPAY_RESULT_CODE_SUCCESS, result);
    }


    /***
     * 支付失败
     */
    protected void aliPayFailed(){
        returnResultMsg(RESULT_FAIL, null);
    }
}
