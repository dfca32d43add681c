package com.tornerex.u00839.utils;

import android.content.Context;

import java.util.UUID;

public class SystemUtil {
    /** An id made on the first call and kept for this install. */
    public static String getDeviceId(Context context) {
        String id = PreferUtil.getPreferences(context, "PREF_UUID");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PreferUtil.get(context).edit().putString("PREF_UUID", id).apply();
        }
        return id;
    }
}
