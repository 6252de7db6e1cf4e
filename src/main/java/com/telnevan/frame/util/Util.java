/*
 * Small helpers: an emptiness test that the amount formatter relies on, dp-to-pixel conversion,
 * two-decimal amount text, and request signing that merges the keys of two JSON objects in sorted
 * order, hashes them with a timestamp and writes sign and timestamp back into the first object.
 */
package com.telnevan.frame.util;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /**
     * True for null, an empty or "null" string, and an empty collection or map.
     */
    public static boolean isEmpty(Object value) {
        if (value == null)
            return true;
        if (value instanceof CharSequence) {
            // Trimmed first, so whitespace-only text also counts as empty.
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
     * Adds the request's signing keys to target: "timestamp" and "sign", the MD5 of the keys of
     * target and params in key order ("k=v&...") followed by the timestamp.
     */
    public static JSONObject createV2HttpKey(JSONObject target, JSONObject params) throws JSONException {
        String timestamp = "" + System.currentTimeMillis();
        // TreeMap orders keys by String comparison; a key found in both objects takes the params
        // value, because params is read second.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (JSONObject json : new JSONObject[]{target, params}) {
            if (json == null)
                continue;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sorted.put(key, json.optString(key));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet())
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        text.append("timestamp=").append(timestamp);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive and %032x pads leading zeros, so the sign is
            // always 32 lowercase hex digits.
            target.put("sign", String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        target.put("timestamp", timestamp);
        return target;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to nearest: 10 dp at density 2.75
        // is 27.5, giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 金额保留两位小数, 如 "12.30"; 空值为 "0.00"
     */
    public static String doubleFormat(String value) {
        // Non-numeric text makes parseDouble throw NumberFormatException.
        return isEmpty(value) ? doubleFormat(0) : doubleFormat(Double.parseDouble(value.trim()));
    }

    public static String doubleFormat(double value) {
        // Locale.US keeps the decimal separator a '.' whatever the device locale.
        return String.format(Locale.US, "%.2f", value);
    }
}
