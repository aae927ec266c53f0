/*
 * Sends a data string, with or without a callback for the reply.
 */
package com.android.app.ljbb.jsbridge;

public interface WebViewJavascriptBridge {

	public void send(String data);

	public void send(String data, CallBackFunction onCallBack);
}
