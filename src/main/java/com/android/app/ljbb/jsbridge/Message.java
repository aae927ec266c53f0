/*
 * Holds one bridge message in five nullable string fields and converts it to and from the JSON
 * objects the page script reads and writes. A call carries handlerName, data and, when a reply is
 * wanted, callbackId. A reply carries a responseId matching that earlier callbackId, plus
 * responseData. Parsing reads each key through get, so absent keys and JSON null both become Java
 * null.
 */
package com.android.app.ljbb.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message, sent as JSON between the page and native code.
 */
public class Message {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() { return callbackId; }
    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
    public String getResponseId() { return responseId; }
    public void setResponseId(String responseId) { this.responseId = responseId; }
    public String getResponseData() { return responseData; }
    public void setResponseData(String responseData) { this.responseData = responseData; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getHandlerName() { return handlerName; }
    public void setHandlerName(String handlerName) { this.handlerName = handlerName; }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json removes a key whose value is null, so unset fields are left out of the JSON
            // rather than written as null.
            json.put(CALLBACK_ID, callbackId);
            json.put(RESPONSE_ID, responseId);
            json.put(RESPONSE_DATA, responseData);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static Message toObject(String jsonStr) {
        try {
            return fromJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON gives an empty Message with every field null instead of throwing.
            return new Message();
        }
    }

    /**
     * Malformed input gives an empty list. If one element is not an object, the elements before it
     * are kept and the rest are dropped.
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static Message fromJson(JSONObject json) {
        Message m = new Message();
        m.callbackId = get(json, CALLBACK_ID);
        m.responseId = get(json, RESPONSE_ID);
        m.responseData = get(json, RESPONSE_DATA);
        m.data = get(json, DATA);
        m.handlerName = get(json, HANDLER_NAME);
        return m;
    }

    private static String get(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null, so neither becomes the text "null";
        // numbers and booleans come back as their string form.
        return json.isNull(key) ? null : json.optString(key);
    }
}
