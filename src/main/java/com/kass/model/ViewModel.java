package com.kass.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KXmlTools;

/**
 * How file lists look: the columns of the views "File", "Search" and "Category" (table kass_view_prop), the explicit
 * order of a folder's children (kass_view_order: those come first, by priority) and the settings of
 * _CONFIG/model-view.xml (default sort, context menu).
 */
public class ViewModel {

    static final String CONFIG = "/_CONFIG/model-view.xml";

    static String config(String element) {
        try {
            String v = KXmlTools.getFileElement(KBus.getAppPath() + CONFIG, "/View/" + element);
            return v == null ? "" : v.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public String getDefaultSortModel() {
        String v = config("DefaultSortModel");
        return Arrays.asList("SortByName", "SortByType", "SortBySize", "SortByCreateUser", "SortByModifyTime").contains(v) ? v : "SortByName";
    }

    public Boolean isContextMenuEnabled() {
        return !"false".equalsIgnoreCase(config("ContextMenuEnabled"));
    }

    /** The column keys of the view, in order; never null. */
    public String[] getViewProperties(String view) throws Exception {
        String[] r = KDb.column("SELECT prop_key FROM kass_view_prop WHERE view_name=? ORDER BY show_order, prop_key", view);
        return r == null ? new String[0] : r;
    }

    public String getViewPropertyType(String view, String propKey) throws Exception {
        String v = KDb.value("SELECT prop_type FROM kass_view_prop WHERE view_name=? AND prop_key=?", view, propKey);
        return v == null ? "" : v;
    }

    public String getViewPropertyParameter(String view, String propKey) throws Exception {
        String v = KDb.value("SELECT prop_param FROM kass_view_prop WHERE view_name=? AND prop_key=?", view, propKey);
        return v == null ? "" : v;
    }

    public Integer getViewPropertyWidth(String view, String propKey) throws Exception {
        String v = KDb.value("SELECT width FROM kass_view_prop WHERE view_name=? AND prop_key=?", view, propKey);
        return KStringTools.toInt(v, 100);
    }

    /** All the given sub-folder paths: the ordered ones first, then by name. */
    public String[] sortDirs(String folder, String[] dirPaths) throws Exception {
        if (dirPaths == null) return null;
        final Map<String, Integer> prio = priorities(folder);
        List<String> list = new ArrayList<String>(Arrays.asList(dirPaths));
        Collections.sort(list, new Comparator<String>() {
            public int compare(String a, String b) {
                int c = Integer.compare(prio.containsKey(a) ? prio.get(a) : Integer.MAX_VALUE, prio.containsKey(b) ? prio.get(b) : Integer.MAX_VALUE);
                return c != 0 ? c : KStringTools.compareName(KStringTools.getName(a), KStringTools.getName(b));
            }
        });
        return list.toArray(new String[0]);
    }

    /**
     * The file paths sorted by the sort model (ascending when asked; the ordered files first either way), and
     * of those only [start, start+count).
     */
    public String[] sortFiles(String folder, String[] filePaths, String sortModel, boolean ascending, int start, int count) throws Exception {
        if (filePaths == null) return null;
        final Map<String, Integer> prio = priorities(folder);
        final Map<String, PublicFileModel.Entry> entries = new HashMap<String, PublicFileModel.Entry>();
        for (String p : filePaths) entries.put(p, PublicFileModel.find(p));
        final String model = sortModel == null ? "" : sortModel;
        final int dir = ascending ? 1 : -1;
        List<String> list = new ArrayList<String>(Arrays.asList(filePaths));
        Collections.sort(list, new Comparator<String>() {
            public int compare(String a, String b) {
                int c = Integer.compare(prio.containsKey(a) ? prio.get(a) : Integer.MAX_VALUE, prio.containsKey(b) ? prio.get(b) : Integer.MAX_VALUE);
                if (c != 0) return c;
                PublicFileModel.Entry x = entries.get(a), y = entries.get(b);
                String na = KStringTools.getName(a), nb = KStringTools.getName(b);
                if (x != null && y != null) {
                    if (model.equals("SortBySize")) c = Long.compare(x.size, y.size);
                    else if (model.equals("SortByCreateUser")) c = x.createUser.compareToIgnoreCase(y.createUser);
                    else if (model.equals("SortByModifyTime")) c = x.modifyTime.compareTo(y.modifyTime);
                }
                if (model.equals("SortByType")) c = KStringTools.getFileExt(na).compareToIgnoreCase(KStringTools.getFileExt(nb));
                if (c == 0) c = KStringTools.compareName(na, nb);
                return c * dir;
            }
        });
        int from = Math.max(start, 0);
        int to = count < 0 ? list.size() : Math.min(list.size(), from + count);
        return from >= to ? null : list.subList(from, to).toArray(new String[0]);
    }

    /** Explicit priorities of the folder's children by path. */
    private static Map<String, Integer> priorities(String folder) throws Exception {
        Map<String, Integer> m = new HashMap<String, Integer>();
        PublicFileModel.Entry f = PublicFileModel.find(folder);
        if (f == null) return m;
        for (String[] r : KDb.list("SELECT e.path, o.priority FROM kass_view_order o JOIN kass_pub_entry e ON e.entry_id=o.entry_id "
                + "WHERE e.recycle_id=0 AND e.parent_id=?", f.id)) {
            m.put(r[0], KStringTools.toInt(r[1]));
        }
        return m;
    }
}
