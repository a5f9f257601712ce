package com.weldazo.sdk.core.util;

import android.content.Context;

import java.io.File;

/** Stand-in for the maker's core client library: the library's folder in the app's files. */
public class StorageUtil {
    public static String rootPath;

    public static void init(Context context, String name) {
        File root = new File(context.getFilesDir(), name);
        root.mkdirs();
        rootPath = root.getAbsolutePath();
    }

    /** Where the device id is kept. */
    public static File getIdFile() {
        return new File(rootPath, "id");
    }
}
