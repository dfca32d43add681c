/*
 * Opens the app's one private SharedPreferences file and reads strings and booleans from it,
 * giving "" and false for keys never stored.
 */
package com.tornerex.u00839.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferUtil {
    private static final String NAME = "u00839";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferences(Context context, String key) {
        // A key stored with another type makes getString throw ClassCastException.
        return get(context).getString(key, "");
    }

    public static boolean getPreferencesBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }
}
