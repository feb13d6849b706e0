// Stand-in for Crosswalk's XWalkPreferences: keeps the values that XWalkView applies to its
// WebView when it loads.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String REMOTE_DEBUGGING = "remote-debugging";

    private static final Map<String, Boolean> values = new HashMap<>();

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    static synchronized boolean getValue(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }
}
