/*
 * Fallback handler that ignores its input and answers any non-null callback with a fixed text.
 * Teardown does nothing.
 */
package com.android.app.ljbb.jsbridge;

public class DefaultHandler implements BridgeHandler {
    String TAG = "DefaultHandler";

    @Override
    public void handler(String s, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }

    @Override
    public void destoryHandler() {

    }
}
