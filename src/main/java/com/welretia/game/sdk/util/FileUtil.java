package com.welretia.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in SharedPreferences: file is the preferences name, key the entry.
 */
public class FileUtil {

    /**
     * Returns null when the key was never stored or has been cleared.
     */
    public static String getPreferences(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void putPreferences(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply() writes to disk in the background, but a following getPreferences in this process
        // already sees the change.
        editor.apply();
    }

    public static void clearPreferences(Context context, String file) {
        // This removes every key of the file, not just one.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
