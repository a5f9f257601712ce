package com.obdero.swordfun.version360;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
