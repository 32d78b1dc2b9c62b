/*
 * Filters the live public tree's entries against condition rows, pages the sorted hits, and stores
 * a user's condition sets as named views. getSearchCount and getSearch both call hits. hits turns
 * each row into a Condition once, then runs every live entry except the root through all
 * conditions and then the permission check. A Values object is made per call and caches category
 * and property lookups, so each table is read at most once per field per search. getSearch sorts
 * the whole hit list before slicing it. saveSearchView writes rows with the same separators that
 * getUserViewList returns, inside a PublicFileModel transaction.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

/**
 * File search over the live public tree and the users' saved search views (kass_search_view).
 * <p>
 * The conditions are the rows basic/file/search/ajax_put_search_limit.jsp builds, {type, field, value, [alternative...]}:
 * a row holds when its value or one of its alternatives matches the entry's field; all rows must hold. Types:
 * "int" ("[a TO b]", inclusive numbers), "datetime" ("[a TO b]" in epoch seconds of days: the upper day counts whole),
 * "fulltext" (content words: there is no full-text index, so nothing matches) and any other type, such as "char", a
 * wildcard pattern in query syntax ('*' any text, '?' one character, a backslash takes the next character as it is),
 * matched case-sensitively against the whole value. Fields: Tx_Name, Tx_Path, Pk_CreateUser, Pk_ModifyUser,
 * Dt_CreateTime, Dt_ModifyTime, Do_Size and Tx_Version (files only), Tx_Category (the entry's categories as
 * "[/A][/A/B]"), Tx_Content (never matches); any other field is a property: the entry's own value, its values in its
 * categories or its meta value of that name. Hits are the entries the thread user may see (bit 1), so counts and
 * slices are of those only. Null rows (from a malformed saved view) are skipped.
 */
public class SearchModel {

    /**
     * The only sort keys sort() accepts; any other sortField falls back to Tx_Name, and
     * Tx_FileType means folders first, then by extension.
     */
    private static final String[] SORT_FIELDS = {"Tx_Name", "Tx_FileType", "Do_Size", "Pk_CreateUser", "Pk_ModifyUser",
        "Dt_CreateTime", "Dt_ModifyTime", "Tx_Version", "Tx_Path"};

    // ------------------------------------------------------------------ search

    /** The number of entries the user may see that match the conditions; 0 for none or no conditions. */
    public Integer getSearchCount(String[][] conditions) throws Exception {
        // hits returns null when no row is usable, which counts as 0 rather than as every entry.
        List<PublicFileModel.Entry> hits = hits(conditions);
        return hits == null ? 0 : hits.size();
    }

    /**
     * Rows [start, start+count) of the hits sorted by the field (default Tx_Name, then by path); per row one value per
     * requested field (Tx_Path the path, Tx_Name the name, others such as Tx_Content ""). null when none is left.
     */
    public String[][] getSearch(String[][] conditions, String[] fields, String fullTextField, String sortField, boolean descending,
            int start, int count) throws Exception {
        List<PublicFileModel.Entry> hits = hits(conditions);
        // The range is checked before sorting, so an empty page costs no sort; with 10 hits, start
        // 10 gives null and start 8 with count 5 gives 2 rows.
        if (hits == null || count <= 0 || start < 0 || start >= hits.size()) return null;
        sort(hits, sortField, descending);
        String[] f = fields == null || fields.length == 0 ? new String[] {"Tx_Path"} : fields;
        // The long sum keeps start+count from overflowing when count is Integer.MAX_VALUE; the
        // result is then capped at the hit count.
        int end = (int) Math.min((long) start + count, hits.size());
        String[][] rows = new String[end - start][];
        for (int i = start; i < end; i++) {
            PublicFileModel.Entry e = hits.get(i);
            String[] row = new String[f.length];
            for (int j = 0; j < f.length; j++) {
                // Only path and name come from the entry; every other requested field yields "",
                // so each row always has one value per requested field.
                row[j] = "Tx_Path".equals(f[j]) ? e.path : "Tx_Name".equals(f[j]) ? e.name : "";
            }
            rows[i - start] = row;
        }
        return rows;
    }

    /** The matching entries the thread user may see, unsorted; null for no usable condition. */
    private static List<PublicFileModel.Entry> hits(String[][] conditions) throws Exception {
        if (conditions == null) return null;
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] r : conditions) {
            // A row needs a type, a field and at least one value slot; shorter rows and rows with
            // a null head are dropped instead of failing the search.
            if (r != null && r.length >= 3 && r[0] != null && r[1] != null) rows.add(r);
        }
        if (rows.isEmpty()) return null;
        // One Values per search, so the category and property tables are read once for all entries
        // rather than once per entry.
        Values values = new Values();
        List<Condition> matchers = new ArrayList<Condition>();
        for (String[] r : rows) matchers.add(new Condition(r));
        List<PublicFileModel.Entry> hits = new ArrayList<PublicFileModel.Entry>();
        String uid = KBus.getThreadUserId();
        boolean system = KBus.isThreadOfSystem();
        // Every live entry except the root is loaded and tested in memory; the conditions are not
        // turned into SQL.
        for (String[] r : KDb.list("SELECT " + PublicFileModel.ENTRY_COLS + " FROM kass_pub_entry WHERE recycle_id=0 AND path<>'/'")) {
            PublicFileModel.Entry e = new PublicFileModel.Entry(r);
            boolean ok = true;
            // All conditions must hold; the first one that fails ends the loop, so later
            // conditions and their lazy table reads are skipped for that entry.
            for (Condition m : matchers) {
                if (!m.matches(e, values)) {
                    ok = false;
                    break;
                }
            }
            // Permission is checked only after the conditions pass, since it is one invocation per
            // entry; system threads skip it, and a thread with no user gets no hits.
            if (ok && (system || (uid != null && (Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] {uid, e.path, 1})))) {
                hits.add(e);
            }
        }
        return hits;
    }

    private static void sort(List<PublicFileModel.Entry> hits, String sortField, boolean descending) {
        String f = "Tx_Name";
        // The match is exact and case-sensitive, so "do_size" falls back to Tx_Name.
        for (String s : SORT_FIELDS) if (s.equals(sortField)) f = s;
        final String field = f;
        final int dir = descending ? -1 : 1;
        Collections.sort(hits, new Comparator<PublicFileModel.Entry>() {
            public int compare(PublicFileModel.Entry a, PublicFileModel.Entry b) {
                int c = 0;
                if (field.equals("Tx_FileType")) {
                    // Negating dir puts folders first in ascending order: false sorts before true,
                    // and !dir is false for a folder.
                    c = Boolean.compare(!a.dir, !b.dir);
                    if (c == 0) c = KStringTools.getFileExt(a.name).compareToIgnoreCase(KStringTools.getFileExt(b.name));
                } else if (field.equals("Do_Size")) c = Long.compare(a.size, b.size);
                else if (field.equals("Pk_CreateUser")) c = a.createUser.compareToIgnoreCase(b.createUser);
                else if (field.equals("Pk_ModifyUser")) c = a.modifyUser.compareToIgnoreCase(b.modifyUser);
                else if (field.equals("Dt_CreateTime")) c = a.createTime.compareTo(b.createTime);
                else if (field.equals("Dt_ModifyTime")) c = a.modifyTime.compareTo(b.modifyTime);
                else if (field.equals("Tx_Version")) c = Integer.compare(a.version, b.version);
                else if (field.equals("Tx_Path")) c = a.path.compareTo(b.path);
                // Ties on the chosen field, and every Tx_Name sort, fall through to name and then
                // path, so the order is total and pages of equal names do not overlap.
                if (c == 0) c = KStringTools.compareName(a.name, b.name);
                if (c == 0) c = a.path.compareTo(b.path);
                // Multiplying by -1 also reverses the tie-breakers, so descending order is the
                // exact mirror of ascending.
                return c * dir;
            }
        });
    }

    /** One condition row. */
    private static final class Condition {
        final String type;
        final String field;
        /**
         * Each element is either a compiled Pattern or a double[2] range; matches tells the two
         * apart with instanceof.
         */
        final List<Object> alternatives = new ArrayList<Object>();

        Condition(String[] row) {
            type = row[0];
            field = row[1];
            for (int i = 2; i < row.length; i++) {
                if (row[i] == null) continue;
                // An int or datetime value that is no valid range is dropped, so a row whose
                // values are all malformed never matches.
                if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("datetime")) {
                    double[] range = range(row[i]);
                    if (range != null) alternatives.add(range);
                } else {
                    // Every other type, including unknown ones, becomes a wildcard pattern.
                    alternatives.add(wildcard(row[i]));
                }
            }
        }

        boolean matches(PublicFileModel.Entry e, Values values) throws Exception {
            // fulltext rows and Tx_Content rows always fail, so any search holding such a row has
            // no hits.
            if (type.equalsIgnoreCase("fulltext") || field.equals("Tx_Content")) return false;
            // A field may give several values (properties from three tables) or none (Do_Size of a
            // folder); one value matching one alternative is enough.
            for (String v : values.of(e, field)) {
                for (Object alt : alternatives) {
                    if (alt instanceof Pattern) {
                        // matches() needs the whole value to match, so "a*" matches "abc" but not
                        // "xabc".
                        if (((Pattern) alt).matcher(v).matches()) return true;
                    } else if (inRange(v, (double[]) alt)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean inRange(String v, double[] range) {
            double x;
            if (type.equalsIgnoreCase("datetime")) {
                // A datetime that String2Long turns into 0 never matches, even an open range.
                long ms = KTimeTools.String2Long(v);
                if (ms == 0L) return false;
                // Milliseconds are floored to seconds; with the range [86400 TO 86400], x from
                // 86400 up to 172799 matches, which is the whole of that day.
                x = Math.floor(ms / 1000.0);
                // the bounds are days: the upper day counts whole
                return x >= range[0] && x < range[1] + 86400;
            }
            try {
                // A value that is not a number fails the row instead of throwing.
                x = Double.parseDouble(v.trim());
            } catch (NumberFormatException ex) {
                return false;
            }
            // Both bounds are inclusive; "[* TO 10]" gives minus infinity to 10, so 10 matches and
            // 10.5 does not.
            return x >= range[0] && x <= range[1];
        }
    }

    /** The bounds of "[a TO b]" ("*" = open); null when it is no range. */
    static double[] range(String value) {
        String v = value.trim();
        // The first and last characters are cut without checking that they are brackets; "[5 TO
        // 9]" becomes "5 TO 9", which splits into "5" and "9".
        if (v.length() < 2) return null;
        v = v.substring(1, v.length() - 1);
        // The separator must be " TO " exactly, so "5 to 9" gives one part and no range.
        String[] p = v.split(" TO ");
        if (p.length != 2) return null;
        try {
            double a = p[0].trim().equals("*") ? Double.NEGATIVE_INFINITY : Double.parseDouble(p[0].trim());
            double b = p[1].trim().equals("*") ? Double.POSITIVE_INFINITY : Double.parseDouble(p[1].trim());
            return new double[] {a, b};
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** The pattern of a wildcard value in query syntax. */
    static Pattern wildcard(String value) {
        StringBuilder re = new StringBuilder();
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A lone backslash at the end has no next character, so it falls through to the
            // literal branch and matches itself.
            if (c == '\\' && i + 1 < value.length()) {
                lit.append(value.charAt(++i));
            } else if (c == '*' || c == '?') {
                // Literal runs are quoted, so "." or "(" in a value match only themselves; "a.b*"
                // becomes the quoted "a.b" followed by ".*".
                if (lit.length() > 0) re.append(Pattern.quote(lit.toString()));
                lit.setLength(0);
                re.append(c == '*' ? ".*" : ".");
            } else {
                lit.append(c);
            }
        }
        if (lit.length() > 0) re.append(Pattern.quote(lit.toString()));
        // DOTALL lets '*' and '?' also cover line breaks in multi-line property values.
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    /** The values of the entries' fields, with the category and property values read once per search. */
    private static final class Values {
        /**
         * Null until the first Tx_Category condition, then maps an entry id to its joined "[path]"
         * pieces.
         */
        private Map<Long, String> categories;
        /**
         * Keyed by field name; each map is filled the first time its field is used and reused for
         * every later entry of the same search.
         */
        private final Map<String, Map<Long, List<String>>> properties = new HashMap<String, Map<Long, List<String>>>();

        List<String> of(PublicFileModel.Entry e, String field) throws Exception {
            List<String> r = new ArrayList<String>(1);
            if (field.equals("Tx_Name")) r.add(e.name);
            else if (field.equals("Tx_Path")) r.add(e.path);
            else if (field.equals("Pk_CreateUser")) r.add(e.createUser);
            else if (field.equals("Pk_ModifyUser")) r.add(e.modifyUser);
            else if (field.equals("Dt_CreateTime")) r.add(e.createTime);
            else if (field.equals("Dt_ModifyTime")) r.add(e.modifyTime);
            else if (field.equals("Do_Size")) {
                // Folders give no size or version, so Do_Size and Tx_Version rows never match a
                // folder.
                if (!e.dir) r.add(String.valueOf(e.size));
            } else if (field.equals("Tx_Version")) {
                if (!e.dir) r.add(String.valueOf(e.version));
            } else if (field.equals("Tx_Category")) {
                if (categories == null) {
                    categories = new HashMap<Long, String>();
                    // ORDER BY c.path fixes the order in which the pieces are joined, so a pattern
                    // can rely on path order.
                    for (String[] c : KDb.list("SELECT f.entry_id, c.path FROM kass_cat_file f JOIN kass_cat_category c ON c.cat_id=f.cat_id ORDER BY c.path")) {
                        Long id = Long.valueOf(c[0]);
                        String s = categories.get(id);
                        categories.put(id, (s == null ? "" : s) + "[" + c[1] + "]");
                    }
                }
                String s = categories.get(e.id);
                // An entry with no category gives "", which the pattern "*" still matches.
                r.add(s == null ? "" : s);
            } else {
                Map<Long, List<String>> m = properties.get(field);
                if (m == null) {
                    m = new HashMap<Long, List<String>>();
                    // File properties, category values and meta values of the same name are
                    // pooled, so an entry found in several tables gets all its values.
                    for (String[] p : KDb.list("SELECT entry_id, prop_value FROM kass_file_prop WHERE prop_name=? UNION ALL "
                            + "SELECT entry_id, prop_value FROM kass_cat_value WHERE prop_name=? UNION ALL "
                            + "SELECT entry_id, meta_value FROM kass_pub_meta WHERE meta_key=?", field, field, field)) {
                        Long id = Long.valueOf(p[0]);
                        if (!m.containsKey(id)) m.put(id, new ArrayList<String>());
                        // A null stored value becomes "" so the matcher never sees null.
                        m.get(id).add(p[1] == null ? "" : p[1]);
                    }
                    properties.put(field, m);
                }
                List<String> l = m.get(e.id);
                if (l != null) r.addAll(l);
            }
            return r;
        }
    }

    // ------------------------------------------------------------------ saved search views

    /** The user's saved views {name, serialized conditions "type#@#field#@#value[#@#...]" joined by "##@@##"}; null when none. */
    public String[][] getUserViewList(String userId) throws Exception {
        if (userId == null) return null;
        // Sorting by LOWER agrees with the case-insensitive replacement that saveSearchView does.
        return KDb.table("SELECT view_name, conditions FROM kass_search_view WHERE user_id=? ORDER BY LOWER(view_name)", userId);
    }

    /**
     * Saves the conditions as the thread user's view of that name (a view of the same name, in any case, is replaced).
     * Refused without a logged-in user, for an empty name or without a condition row.
     */
    public Boolean saveSearchView(String name, String[][] conditions) throws Exception {
        String uid = KBus.getThreadUserId();
        if (uid == null) throw new Exception(KBus.getLang("m.000037"));
        String n = name == null ? "" : name.trim();
        // The name may not hold the field separator, since that would break splitting a stored
        // row.
        if (n.length() == 0 || n.length() > 200 || n.contains("#@#")) throw new Exception(KBus.getLang("v.searchviewname+v.errorinputformat"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; conditions != null && i < conditions.length; i++) {
            String[] r = conditions[i];
            // Rows shorter than three are skipped without an error.
            if (r == null || r.length < 3) continue;
            StringBuilder row = new StringBuilder();
            for (String v : r) {
                // An empty or null value, or a value holding either separator, drops its whole row
                // because the row could not be split back the same way; {"char","Tx_Name","a#@#b"}
                // is dropped.
                if (v == null || v.length() == 0 || v.contains("#@#") || v.contains("##@@##")) {
                    row = null;
                    break;
                }
                row.append(row.length() == 0 ? "" : "#@#").append(v);
            }
            if (row != null) sb.append(sb.length() == 0 ? "" : "##@@##").append(row);
        }
        // Thrown when every row was dropped, so a view is never saved with no conditions.
        if (sb.length() == 0) throw new Exception(KBus.getLang("m.000081+v.notexist"));
        // own is handed back to end with the outcome, so the delete and the insert are committed
        // or undone together.
        boolean own = PublicFileModel.begin();
        try {
            // Deleting before inserting replaces a view of the same name in any case instead of
            // adding a second one.
            KDb.update("DELETE FROM kass_search_view WHERE user_id=? AND LOWER(view_name)=LOWER(?)", uid, n);
            KDb.update("INSERT INTO kass_search_view (user_id, view_name, conditions, create_time) VALUES (?, ?, ?, ?)",
                uid, n, sb.toString(), KTimeTools.getTimeString());
            PublicFileModel.end(own, true);
        } catch (Exception e) {
            PublicFileModel.end(own, false);
            throw e;
        }
        return true;
    }
}
