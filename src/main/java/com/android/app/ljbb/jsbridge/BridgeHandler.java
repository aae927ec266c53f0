/*
 * Contract for native handlers that take data with a reply callback and can be torn down.
 */
package com.android.app.ljbb.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction callBackFunction);
    void destoryHandler();
}
