package com.weldazo.sdk.core.util;

/** Stand-in for the maker's core client library. */
public class TimeUtil {
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
