// Stand-in for the Google Analytics v3 library in this project: nothing is sent over the network;
// each hit is kept in memory (the most recent ones) and logged.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private static final int MAX_HITS = 100;

    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    /** Sets a field sent with every later hit; a null value removes it. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        hits.add(hit);
        if (hits.size() > MAX_HITS) {
            hits.remove(0);
        }
        Log.i(TAG, "hit " + hit);
    }
}
