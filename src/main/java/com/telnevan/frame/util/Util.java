package com.telnevan.frame.util;

import android.content.Context;

import java.util.Collection;
import java.util.Locale;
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

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 金额保留两位小数, 如 "12.30"; 空值为 "0.00"
     */
    public static String doubleFormat(String value) {
        return isEmpty(value) ? doubleFormat(0) : doubleFormat(Double.parseDouble(value.trim()));
    }

    public static String doubleFormat(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
