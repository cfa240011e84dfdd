/*
 * Stores strings and booleans in one private SharedPreferences file that every method opens by the
 * same name. Writes go through apply(), so later reads in this process see the new value at once,
 * while saving to disk happens in the background.
 */
package com.talvilia.dsp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage in one private preferences file.
 */
public class PreferenceKit {

    /**
     * Values saved under an earlier name would not be read after this name changes.
     */
    private static final String NAME = "dsp_preference";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }
}
