package com.weldazo.sdk.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's core client library: the library's saved key/value data. */
public class DataManager {
    private static DataManager instance;
    private final SharedPreferences preferences;
    private final Map<String, Object> values = new HashMap<String, Object>();

    private DataManager(Context context) {
        preferences = context.getSharedPreferences("lorvoro_core_data", Context.MODE_PRIVATE);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Reads the saved values into memory. */
    public synchronized void load() {
        values.clear();
        values.putAll(preferences.getAll());
    }
}
