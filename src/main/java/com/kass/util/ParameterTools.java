/*
 * Reads and writes the parameter-XML format; all reading goes through pairs(), which scans with
 * plain substring searches, not an XML parser, and keeps pairs in document order. Values are
 * written with esc() and read back with JspTools.htmlDESC, which decodes every entity esc() emits,
 * so Map2ParameterXml followed by ParameterXml2Map gives back the same strings.
 */
package com.kass.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameter-XML format shared with ParameterTools.js:
 * {@code <Parameters><Parameter><Key>k</Key><Value>v</Value></Parameter>...</Parameters>}.
 * Text that does not start with "&lt;" is read as {@code k=v#@#k=v}.
 */
public class ParameterTools {

    public static String getParameterValue(String xml, String key) {
        String v = pairs(xml).get(key);
        // An absent key and an empty value both give "".
        return v == null ? "" : v;
    }

    public static String[] getParameterKeys(String xml) {
        Map<String, String> m = pairs(xml);
        // Returns null, not an empty array, when no pair is found.
        return m.isEmpty() ? null : m.keySet().toArray(new String[0]);
    }

    public static HashMap<String, String> ParameterXml2Map(String xml) {
        return new HashMap<String, String>(pairs(xml));
    }

    /** Serialises pairs to the parameter-XML format. */
    public static String Map2ParameterXml(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("<Parameters>");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append("<Parameter><Key>").append(esc(e.getKey())).append("</Key><Value>").append(esc(e.getValue()))
              .append("</Value></Parameter>");
        }
        return sb.append("</Parameters>").toString();
    }

    /**
     * Splits on sep taken literally and returns what follows eq in the first item whose name
     * equals key; ("a=1;b=2", "b", ";", "=") gives "2", an absent key gives "".
     */
    public static String getParameterOnString(String s, String key, String sep, String eq) {
        if (s == null || key == null) return "";
        for (String item : s.split(java.util.regex.Pattern.quote(sep))) {
            int i = item.indexOf(eq);
            if (i >= 0 && item.substring(0, i).equals(key)) return item.substring(i + eq.length());
        }
        return "";
    }

    private static LinkedHashMap<String, String> pairs(String xml) {
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        if (xml == null) return m;
        String s = xml.trim();
        // In the k=v#@#k=v form an item without '=' or with an empty name is dropped, and a later
        // duplicate key overwrites the earlier value.
        if (!s.startsWith("<")) {
            for (String item : s.split("#@#")) {
                int i = item.indexOf('=');
                if (i > 0) m.put(item.substring(0, i), item.substring(i + 1));
            }
            return m;
        }
        for (String p : between(s, "<Parameter>", "</Parameter>")) {
            List<String> k = between(p, "<Key>", "</Key>");
            List<String> v = between(p, "<Value>", "</Value>");
            // Only the first Key and Value inside a Parameter count; a missing Value gives "".
            if (!k.isEmpty()) m.put(unesc(k.get(0)), v.isEmpty() ? "" : unesc(v.get(0)));
        }
        return m;
    }

    private static List<String> between(String s, String open, String close) {
        List<String> r = new ArrayList<String>();
        int i = 0;
        while ((i = s.indexOf(open, i)) >= 0) {
            // Pairs each open marker with the next close marker, so nested markers are not
            // matched; an unclosed marker ends the scan.
            int j = s.indexOf(close, i + open.length());
            if (j < 0) break;
            r.add(s.substring(i + open.length(), j));
            i = j + close.length();
        }
        return r;
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;").replace("\\", "&#92;").replace("\r", "&#13;").replace("\n", "&#10;");
    }

    private static String unesc(String s) {
        return JspTools.htmlDESC(s);
    }
}
