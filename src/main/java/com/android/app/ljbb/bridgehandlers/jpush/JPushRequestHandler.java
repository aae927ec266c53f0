/*
 * Answers a bridge request with a push registration ID. It reuses the value cached in preferences
 * under LOGINSTATE and otherwise asks JPushInterface. A found ID is written back to that key and
 * returned as registId, while an empty result replies -1 with no data. getInstance shares one
 * handler unless forcedNew replaces it.
 */
package com.android.app.ljbb.bridgehandlers.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.app.ljbb.jsbridge.BaseBridgeHander;
import com.android.app.ljbb.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class JPushRequestHandler extends BaseBridgeHander {
	private static JPushRequestHandler instance;


	protected JPushRequestHandler(Context context) {
		super(context);
	}

	/**
	 * When forcedNew is true, a new handler built with the given context always replaces the
	 * shared one, and anyone still holding the old instance keeps using it.
	 */
	public static JPushRequestHandler getInstance(Context context, boolean forcedNew) {
		if (instance == null || forcedNew) {
			synchronized (JPushRequestHandler.class) {
				if (instance == null || forcedNew) {
					instance = new JPushRequestHandler(context);
				}
			}
		}
		return instance;
	}



	@Override
	public void handler(Map<String, String> data) {
		// 优先使用已保存的值，没有时再向极光获取注册ID
		String registrationID = PreferenceUtils.getStringInfo(context, "LOGINSTATE");
		if(TextUtils.isEmpty(registrationID)) {
			registrationID = JPushInterface.getRegistrationID(context);
		}
		// Writing the ID back also caches one just fetched from JPushInterface, so later calls are
		// answered from preferences.
		if(!TextUtils.isEmpty(registrationID)) {
			PreferenceUtils.setValue(context, "LOGINSTATE", registrationID);
		}
		else {
			returnResultMsg(-1 ,null );

			return;

		}

		Map<String, Object>  resultValues  = new HashMap<>();
		resultValues.put("registId", registrationID);
		returnResultMsg(RESULT_SUCCESS, resultValues);
	}
}
