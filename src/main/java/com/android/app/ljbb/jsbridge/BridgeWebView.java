package com.android.app.ljbb.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView end of the bridge: runs the page's messages through the registered handlers and sends
 * native messages and replies to the page.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    /**
     * Pending reply callbacks by id: the ids made in doSend plus the fixed _fetchQueue key, each
     * removed when it is used.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Receives page calls that have no handler name or an unregistered one.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();
    /** Held until the first page has finished; BridgeWebViewClient then sends them and sets null. */
    private List<Message> startupMessage = new ArrayList<Message>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // JavaScript must be enabled for the javascript: URLs the bridge loads.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(getContext(), this));
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and registering a name again replaces its handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.setData(data);
        m.setHandlerName(handlerName);
        if (responseCallback != null) {
            // Gives ids such as "JAVA_CB_3_152"; the counter keeps ids in this view distinct, and
            // the thread time is appended after it.
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + SystemClock.currentThreadTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // Non-null only until the first page finishes; after that, messages are sent at once.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Hands the message to the page's _handleMessageFromNative, on the main thread. */
    public void dispatchMessage(Message m) {
        // Backslashes are doubled before quotes are escaped, so the newly added escape characters
        // are not doubled again; for example, it's becomes it\'s inside the single-quoted script
        // string.
        String json = m.toJson().replace("\\", "\\\\").replace("'", "\\'");
        final String js = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, json);
        // loadUrl has to run on the main thread, so calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    /** Asks the page for its queue; the answer comes back as yy://return/_fetchQueue/[...]. */
    public void flushMessageQueue() {
        // Replaces any earlier pending fetch callback, because every fetch uses the same key.
        responseCallbacks.put(BridgeUtil.FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                for (Message m : Message.toArrayList(data)) {
                    handlePageMessage(m);
                }
            }
        });
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    private void handlePageMessage(Message m) {
        String responseId = m.getResponseId();
        // A responseId marks the page's reply to a native send. Its callback runs once and is
        // dropped, and an unknown id is ignored.
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        final String callbackId = m.getCallbackId();
        // Wraps the page's callbackId so the handler's reply goes back as a message carrying that
        // responseId; with no callbackId, the reply is dropped.
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (!TextUtils.isEmpty(callbackId)) {
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(data);
                    queueMessage(response);
                }
            }
        };
        // An empty or unregistered name falls back to defaultHandler.
        BridgeHandler handler = TextUtils.isEmpty(m.getHandlerName()) ? null : messageHandlers.get(m.getHandlerName());
        (handler != null ? handler : defaultHandler).handler(m.getData(), responseFunction);
    }

    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // Removed even when no data follows the name, so such a return drops the callback without
        // calling it.
        CallBackFunction function = responseCallbacks.remove(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (function != null && data != null) {
            function.onCallBack(data);
        }
    }
}
