/*
 * Holds one request's key-value pairs, in key order, for Connection to encode. A repeated key
 * keeps only the last value, and getParams returns the live map, not a copy.
 */
package com.norlatix.common.data;

import java.util.TreeMap;

/**
 * The parameters a Connection posts, sorted by key. A null value is not added.
 */
public class RequestParams {
    private final TreeMap<String, Object> mParams = new TreeMap<String, Object>();

    public RequestParams(Connection connection) {
    }

    public void add(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
    }

    /**
     * int and boolean values cannot be null, so they are always stored.
     */
    public void add(String key, int value) {
        mParams.put(key, value);
    }

    public void add(String key, boolean value) {
        mParams.put(key, value);
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    public TreeMap<String, Object> getParams() {
        return mParams;
    }
}
