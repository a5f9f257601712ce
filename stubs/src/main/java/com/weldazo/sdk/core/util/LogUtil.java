package com.weldazo.sdk.core.util;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's core client library: the app log; debug lines only when enabled. */
public class LogUtil {
    private static boolean debug;

    public static void init(Context context, boolean debugEnabled) {
        debug = debugEnabled;
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
