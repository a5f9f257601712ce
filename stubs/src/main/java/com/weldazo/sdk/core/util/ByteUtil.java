package com.weldazo.sdk.core.util;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's core client library: little-endian byte helpers for message payloads.
 */
public class ByteUtil {
    /** The low 4 bytes, little-endian. */
    public static byte[] toBytes(long value) {
        return toBytes((int) value);
    }

    public static byte[] toBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Four little-endian bytes as an unsigned value. */
    public static long toLong(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xffL) | (b1 & 0xffL) << 8 | (b2 & 0xffL) << 16 | (b3 & 0xffL) << 24;
    }
}
