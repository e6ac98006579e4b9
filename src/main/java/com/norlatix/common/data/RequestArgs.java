package com.norlatix.common.data;

import java.util.HashMap;

/**
 * The arguments a handler hands to its task for one run. A missing int reads as 0, a missing
 * boolean as false.
 */
public class RequestArgs {
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public void put(String key, int value) {
        mValues.put(key, value);
    }

    public void put(String key, boolean value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        return (String) mValues.get(key);
    }

    public int getInt(String key) {
        Integer value = (Integer) mValues.get(key);
        return value != null ? value : 0;
    }

    public boolean getBoolean(String key) {
        Boolean value = (Boolean) mValues.get(key);
        return value != null && value;
    }
}
