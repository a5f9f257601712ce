package com.weldazo.sdk.core.protocol;

/** Stand-in for the core library's protocol constants. */
public class Constants {
    /** The key both ends use for AES request bodies (16 bytes). */
    public static final String aesKey = "LorvoroVoiceKey1";
}
