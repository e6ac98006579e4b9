/*
 * Keeps values in two maps: one inner map per process id for put(id, key, value), and one shared
 * map for put(key, value). Every method that touches the maps locks the instance, directly or
 * through get. writeToParcel and readFromParcel must handle the two maps in the same order, and
 * reading replaces the current contents instead of merging them.
 */
package com.norlatix.common.data;

import android.os.Parcel;

import java.util.HashMap;

/**
 * Values a session keeps between screens: per process id, and session-wide. Values must be
 * parcelable by Parcel.writeValue (strings, boxed numbers, Serializable objects).
 */
public class SessionState {
    private final HashMap<String, HashMap<String, Object>> mProcessValues =
            new HashMap<String, HashMap<String, Object>>();
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public static SessionState create() {
        return new SessionState();
    }

    public synchronized void put(String id, String key, Object value) {
        // An id's inner map is created on its first put, so get on an unseen id returns null
        // instead of failing.
        HashMap<String, Object> values = mProcessValues.get(id);
        if (values == null) {
            values = new HashMap<String, Object>();
            mProcessValues.put(id, values);
        }
        values.put(key, value);
    }

    public synchronized Object get(String id, String key) {
        HashMap<String, Object> values = mProcessValues.get(id);
        return values != null ? values.get(key) : null;
    }

    /**
     * Not synchronized itself; the lock is taken inside get.
     */
    public String getString(String id, String key) {
        return (String) get(id, key);
    }

    public long getLong(String id, String key) {
        // A missing value gives 0; a stored value of another type, such as an Integer, throws
        // ClassCastException.
        Long value = (Long) get(id, key);
        return value != null ? value : 0;
    }

    public synchronized void put(String key, Object value) {
        mValues.put(key, value);
    }

    public synchronized boolean getBoolean(String key) {
        Boolean value = (Boolean) mValues.get(key);
        return value != null && value;
    }

    public synchronized void writeToParcel(Parcel dest) {
        // Written as process maps first, then the shared map; readFromParcel reads them back in
        // that order.
        dest.writeMap(mProcessValues);
        dest.writeMap(mValues);
    }

    @SuppressWarnings("unchecked")
    public synchronized void readFromParcel(Parcel src) {
        // This class's loader is used to unpack Serializable and other values whose classes are
        // not framework classes.
        ClassLoader loader = SessionState.class.getClassLoader();
        // Clearing first leaves the parcel as the only source of the restored state.
        mProcessValues.clear();
        src.readMap(mProcessValues, loader);
        mValues.clear();
        src.readMap(mValues, loader);
    }
}
