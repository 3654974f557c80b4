/*
 * Typed get and set helpers over one private SharedPreferences file named by SP_NAME. Setters use
 * apply(), which updates the in-memory values at once and writes to disk in the background, so a
 * read right after a set sees the new value.
 */
package com.elrotor.oma.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the user's data in one SharedPreferences file. Missing values read as null, 0
 * or false.
 */
public class SpUtils {

    /**
     * Every helper uses this name; renaming it would make all earlier values read as missing.
     */
    private static final String SP_NAME = "oma_user";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringData(Context context, String key) {
        // A missing key returns null, so callers must handle null.
        return getSp(context).getString(key, null);
    }

    public static void setStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static long getLongData(Context context, String key) {
        // A missing key and a stored 0 read the same.
        return getSp(context).getLong(key, 0);
    }

    public static void setLongData(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolData(Context context, String key) {
        // A missing key and a stored false read the same.
        return getSp(context).getBoolean(key, false);
    }

    public static void setBoolData(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
