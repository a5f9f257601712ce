package com.weldazo.sdk.core.util;

import java.nio.charset.StandardCharsets;

/** Stand-in for the maker's core client library: UTF-8 text helpers. */
public class Strings {
    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return normalize(text).getBytes(StandardCharsets.UTF_8);
    }

    /** null reads as "". */
    public static String normalize(String text) {
        return text == null ? "" : text;
    }
}
