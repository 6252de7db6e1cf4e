package com.telnevan.frame.util;

import java.util.Collection;
import java.util.Map;

public class Util {
    /**
     * True for null, an empty or "null" string, and an empty collection or map.
     */
    public static boolean isEmpty(Object value) {
        if (value == null)
            return true;
        if (value instanceof CharSequence) {
            String s = value.toString().trim();
            return s.isEmpty() || "null".equals(s);
        }
        if (value instanceof Collection)
            return ((Collection<?>) value).isEmpty();
        if (value instanceof Map)
            return ((Map<?, ?>) value).isEmpty();
        return false;
    }
}
