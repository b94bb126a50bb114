// Stand-in for the Google Analytics v3 library in this project: builds the parameter map of a hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    private MapBuilder(String hitType) {
        map.put("&t", hitType);
    }

    public static MapBuilder createAppView() {
        return new MapBuilder("appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder("event");
        builder.put("&ec", category);
        builder.put("&ea", action);
        builder.put("&el", label);
        builder.put("&ev", value == null ? null : value.toString());
        return builder;
    }

    private void put(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
