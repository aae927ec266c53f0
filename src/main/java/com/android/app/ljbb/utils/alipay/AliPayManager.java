package com.android.app.ljbb.utils.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs Alipay payments off the main thread and hands the result string to the latest Handler:
 * what 1 with the result as obj, or what -1 when the SDK call throws.
 */
public class AliPayManager {
    public static final int PAY_RESULT = 1;
    public static final int PAY_FAIL = -1;

    private static AliPayManager instance;
    private Context context;
    private Handler handler;

    public static synchronized AliPayManager getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new AliPayManager();
        }
        instance.context = context;
        instance.handler = handler;
        return instance;
    }

    public void pay(final String payInfo) {
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    msg.obj = new PayTask(activity).pay(payInfo, true);
                    msg.what = PAY_RESULT;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = PAY_FAIL;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
}
