package com.weldazo.sdk.core.util;

import android.util.Log;

/** Stand-in for the maker's core client library: the network layer's log. */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
