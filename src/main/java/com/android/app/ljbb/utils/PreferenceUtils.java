/*
 * Reads and writes strings in one private preferences file that both methods share.
 */
package com.android.app.ljbb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's SharedPreferences.
 */
public class PreferenceUtils {
    private static final String NAME = "ljbb";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, "" when there is none. */
    public static String getStringInfo(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getStringInfo
        // right after it already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }
}
