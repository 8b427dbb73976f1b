package com.lr.xiaojianke.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store over one SharedPreferences file ("xiaojianke"). Every instance reads
 * and writes the same file, so a value set through one instance is seen by all others.
 * A value stored under a key with another type than the one asked for is converted where that
 * makes sense, otherwise the default is returned.
 */
public class SharePreUtil {
    private static final String FILE_NAME = "xiaojianke";

    private final SharedPreferences sp;

    public SharePreUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        Object value = sp.getAll().get(key);
        if (value == null) {
            return defValue;
        }
        return value.toString();
    }

    public boolean getValue(String key, boolean defValue) {
        Object value = sp.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defValue;
    }

    public int getValue(String key, int defValue) {
        Object value = sp.getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
                return defValue;
            }
        }
        return defValue;
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
