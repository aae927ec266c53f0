/*
 * Receives a single reply string, such as BaseBridgeHander's JSON result.
 */
package com.android.app.ljbb.jsbridge;

public interface CallBackFunction {
    public void onCallBack(String data);
}
