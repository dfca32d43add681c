/*
 * Sends messages at four log levels to android.util.Log under one fixed tag, u00839, which the
 * tests filter on.
 */
package com.tornerex.u00839.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "u00839";

    public static void v(String msg) { Log.v(TAG, msg); }

    public static void d(String msg) { Log.d(TAG, msg); }

    public static void w(String msg) { Log.w(TAG, msg); }

    public static void e(String msg) { Log.e(TAG, msg); }
}
