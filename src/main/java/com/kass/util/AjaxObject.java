/*
 * Collects string pairs in insertion order and renders them as the prefix "AjaxObject:" followed
 * by a JSON object, with json() quoting every key and every non-null value.
 */
package com.kass.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map answer of an AJAX endpoint: "AjaxObject:" and a JSON object of strings, read by Ajax() of Global.js. */
public class AjaxObject {

    /**
     * A LinkedHashMap keeps keys in put order, so the output lists them that way; putting an
     * existing key replaces its value but keeps its first position.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("AjaxObject:{");
        boolean first = true;
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            // A null value becomes bare JSON null, so put("a","x") then put("b",null) renders
            // AjaxObject:{"a":"x","b":null}.
            sb.append(json(e.getKey())).append(':').append(e.getValue() == null ? "null" : json(e.getValue()));
        }
        return sb.append('}').toString();
    }

    /** A JSON string literal. */
    public static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '/' && i > 0 && s.charAt(i - 1) == '<') sb.append("\\/");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
