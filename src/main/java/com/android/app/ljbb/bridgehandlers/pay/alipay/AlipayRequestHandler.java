/*
 * Handles a web-page request to pay through Alipay. handler replies RESULT_FAIL when the request
 * has no payInfo entry. Otherwise it passes that value to AliPayManager together with the
 * inherited aliPayHandler, whose messages later become the reply.
 */
package com.android.app.ljbb.bridgehandlers.pay.alipay;

import android.content.Context;

import com.android.app.ljbb.utils.alipay.AliPayManager;

import java.util.Map;

public class AlipayRequestHandler extends BaseAlipayBridgeHandler {
    public static final String PAY_INFO = "payInfo";     //支付信息
    private static AlipayRequestHandler instance = null;

    private AlipayRequestHandler(Context context) {
        super(context);
    }

    /**
     * With reInstance true a new instance bound to the given context replaces the shared one, even
     * if one already exists.
     */
    public static AlipayRequestHandler getInstance(Context context, boolean reInstance) {
        if (instance == null || reInstance) {
            synchronized (AlipayRequestHandler.class) {
                if (instance == null || reInstance) {
                    instance = new AlipayRequestHandler(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void handler(Map<String, String> param) {
        // Only a missing key fails here; an empty payInfo string still goes on to pay.
        if(param.get(PAY_INFO) == null){
            returnResultMsg(RESULT_FAIL, null);
            return;
        }

        AliPayManager aliPayManager = AliPayManager.getInstance(context, aliPayHandler);
        aliPayManager.pay(param.get(PAY_INFO));
    }
}
