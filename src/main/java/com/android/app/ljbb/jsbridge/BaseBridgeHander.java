/*
 * Turns a JSON-object string from a bridge call into a map of non-empty keys to text values and
 * passes it to the subclass's handler(Map). The subclass then replies through returnResultMsg.
 * handler(String, ...) stores the callback in a shared field. returnResultMsg reads that field, so
 * it does nothing until a handler call has set it. If parsing fails, the callback gets a plain
 * text message and the subclass is never called.
 */
package com.android.app.ljbb.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBridgeHander implements BridgeHandler {

	protected CallBackFunction function;
	protected Context context;
	public static final int RESULT_SUCCESS = 0;

	protected BaseBridgeHander(Context context) {
		this.context = context;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		this.function = function;
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (!TextUtils.isEmpty(key)) {
					// getString gives non-string values such as numbers as their text form.
					map.put(key, jsonObject.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			function.onCallBack("json解析出错  data:"+data);
			return;
		}

		handler(map);
	}

	public abstract void handler(Map<String, String> data);

	@Override
	public void destoryHandler() {}

	public void returnResultMsg(Integer resultCode, Map<String, Object> dataMap) {
		if (function == null)
			return;
		JSONObject jsonObject = new JSONObject();
		try {
			// For example, code 0 with {name: "a"} gives {"code":0,"name":"a"}. A dataMap key
			// "code" replaces this value.
			jsonObject.put("code", resultCode);

			if (dataMap != null && dataMap.size() != 0) {

				Set<String> dataKeys = dataMap.keySet();
				for (String key : dataKeys) {
					if (!TextUtils.isEmpty(key)) {
						Object value = dataMap.get(key);
						if (value != null) {
							jsonObject.put(key, value);
						}
					}
				}
			}
			
			function.onCallBack(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, the caller still gets a reply, with code -1.
			function.onCallBack("{\"code\":-1}");
		}
	}

}
