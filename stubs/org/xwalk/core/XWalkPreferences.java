/*
 * Stand-in for the Crosswalk web engine's global preferences: keeps the values set.
 */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> sValues = new HashMap<>();

    public static synchronized void setValue(String key, boolean enabled) {
        sValues.put(key, enabled);
    }

    public static synchronized boolean getValue(String key) {
        return Boolean.TRUE.equals(sValues.get(key));
    }
}
