/*
 * Stores key/value settings in one private preferences file behind a lazily built singleton.
 * getInstance builds it from the application context held in BaseInitData unless init already ran,
 * and init replaces any instance that exists.
 */
package com.telnevan.frame.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnevan.frame.BaseInitData;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class BaseSP {
    private static BaseSP _instance;
    private final SharedPreferences sp;

    private BaseSP(Context context) {
        sp = context.getSharedPreferences("base_sp", Context.MODE_PRIVATE);
    }

    public static synchronized BaseSP getInstance() {
        if (_instance == null)
            _instance = new BaseSP(BaseInitData.applicationContext);
        return _instance;
    }

    public static synchronized void init(Context context) {
        _instance = new BaseSP(context);
    }

    /**
     * A missing key reads as "", since the values go into request headers.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * Booleans and Integers keep their type; anything else, null included, is stored as
     * String.valueOf(value), so null is saved as the text "null".
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else
            editor.putString(key, String.valueOf(value));
        // apply writes to disk in the background, but reads through sp see the new value at once.
        editor.apply();
    }
}
