/*
 * Lets the web page set the title and text that MainActivity shows. handler reads the title and
 * text entries from the request, hands both to setTitleContent and then replies RESULT_SUCCESS
 * with no data.
 */
package com.android.app.ljbb.bridgehandlers.share;

import android.content.Context;

import com.android.app.ljbb.activitys.MainActivity;
import com.android.app.ljbb.jsbridge.BaseBridgeHander;

import java.util.Map;

public class PageTitleContentSettingHandler extends BaseBridgeHander {

    private static PageTitleContentSettingHandler instance = null;


    private PageTitleContentSettingHandler(Context context) {
        super(context);
    }

    /**
     * reInstance true forces a new instance bound to the given context.
     */
    public static PageTitleContentSettingHandler getInstance(Context context, boolean reInstance){
        if(instance == null || reInstance){
            synchronized (PageTitleContentSettingHandler.class){
                if(instance == null || reInstance){
                    instance = new PageTitleContentSettingHandler(context);
                }
            }
        }

        return  instance;
    }

    /**
     * The context given to getInstance must be a MainActivity, because handler casts it. Absent
     * title or text keys are passed on as null, and the reply is sent without any check.
     */
    @Override
    public void handler(Map<String, String> param) {
        ((MainActivity)context).setTitleContent(param.get("title"), param.get("text"));
        returnResultMsg(RESULT_SUCCESS, null);
    }
}
