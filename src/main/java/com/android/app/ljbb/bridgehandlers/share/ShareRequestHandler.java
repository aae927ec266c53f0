/*
 * Builds a plain-text ACTION_SEND intent from the request and opens the system chooser. Text, url
 * and images are joined with newlines, in that order, to form the body. The title becomes both the
 * subject and the chooser title. The reply goes out right after startActivity returns, or carries
 * SHARE_RESULT_FAIL if starting throws.
 */
package com.android.app.ljbb.bridgehandlers.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.app.ljbb.jsbridge.BaseBridgeHander;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bridge handler for share requests: shares through Android's share sheet and replies 0 once it
 * has started. Negative result codes: -1 cancelled, -2 failed, -3 bad parameters.
 */
public class ShareRequestHandler extends BaseBridgeHander {
    public static final String TITLE = "title";                    //标题
    public static final String URL = "url";                    //链接
    public static final String TEXT = "text";                    //文本
    public static final String IMG_URL = "images";                    //图片链接


    private static ShareRequestHandler instance = null;
    public static final int SHARE_RESULT_CANCEL = -1;    //用户取消
    public static final int SHARE_RESULT_FAIL = -2;    //分享失败
    public static final int SHARE_RESULT_PARAMERROR = -3;      //参数错误



    /**
     * With reInstance true the shared handler is rebuilt on the new context; otherwise the first
     * context is kept.
     */
    public static ShareRequestHandler getInstance(Context context, boolean reInstance){
        if(instance == null || reInstance){
            synchronized (ShareRequestHandler.class){
                if(instance == null || reInstance){
                    instance = new ShareRequestHandler(context);
                }
            }
        }

        return  instance;
    }

    private ShareRequestHandler(Context context){
        super(context);
    }



    @Override
    public void handler(Map<String, String> param) {
        // url alone does not count, so a request that carries only url fails here with -3.
        if (TextUtils.isEmpty(param.get(TITLE)) && TextUtils.isEmpty(param.get(TEXT)) && TextUtils.isEmpty(param.get(IMG_URL))) {
            returnResultMsg( SHARE_RESULT_PARAMERROR, null);
            return;
        }

        // The subject is the title; text, url and images go together as the shared text.
        List<String> parts = new ArrayList<String>();
        // Missing or empty values are skipped, so no blank lines appear. For example, text "hi",
        // no url and images "a.png" give the body "hi", a newline, then "a.png".
        for (String key : new String[]{TEXT, URL, IMG_URL}) {
            if (!TextUtils.isEmpty(param.get(key))) {
                parts.add(param.get(key));
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // A request with only text or images leaves title null, so both the subject and the
        // chooser title are null.
        send.putExtra(Intent.EXTRA_SUBJECT, param.get(TITLE));
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", parts));
        try {
            // Success only means the chooser opened; whether the user finished sharing is never
            // reported.
            context.startActivity(Intent.createChooser(send, param.get(TITLE)));
            returnResultMsg(RESULT_SUCCESS, null);
        } catch (Exception e) {
            e.printStackTrace();
            returnResultMsg(SHARE_RESULT_FAIL, null);
        }
    }
}
