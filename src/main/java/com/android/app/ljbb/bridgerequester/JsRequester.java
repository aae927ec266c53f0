/*
 * Single-method contract for pushing a string to the page with a callback.
 */
package com.android.app.ljbb.bridgerequester;

import com.android.app.ljbb.jsbridge.CallBackFunction;

/***
 * 主动发送消息给js的类
 */
public interface JsRequester {
    void call(String data, final CallBackFunction callBack);
}
