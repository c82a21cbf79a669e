package com._65.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's key/value settings, such as AppKey, activeUrl, loginUrl, roleUrl, ctype, gid, cver.
 */
public class SDKParams {

    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
