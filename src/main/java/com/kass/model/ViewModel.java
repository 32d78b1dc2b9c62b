/*
 * Decides the order and the columns of file lists. sortDirs and sortFiles first place the children
 * that have an explicit priority in kass_view_order, read through priorities(). They then order
 * the rest by name or by the chosen sort model, using file facts from PublicFileModel.find. Column
 * definitions in kass_view_prop change only through addViewProperty and modifyViewProperty, after
 * checkControl, checkColumn and parameter have accepted the input. setPriorityOrder rewrites a
 * folder's priorities between PublicFileModel.begin and end.
 */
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

    /**
     * The file is read again on every call. A missing file, a missing element or any read error
     * gives "", so callers fall back to their defaults.
     */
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
        // Only the five known models are accepted; anything else, including an empty setting,
        // becomes SortByName.
        return Arrays.asList("SortByName", "SortByType", "SortBySize", "SortByCreateUser", "SortByModifyTime").contains(v) ? v : "SortByName";
    }

    public Boolean isContextMenuEnabled() {
        // Only the text "false", case ignored, turns the menu off, so an absent setting leaves it
        // on.
        return !"false".equalsIgnoreCase(config("ContextMenuEnabled"));
    }

    /** The column keys of the view, in order; never null. */
    public String[] getViewProperties(String view) throws Exception {
        // Columns with equal show_order are ordered by key, and an unknown view gives an empty
        // array.
        String[] r = KDb.column("SELECT prop_key FROM kass_view_prop WHERE view_name=? ORDER BY show_order, prop_key", view);
        return r == null ? new String[0] : r;
    }

    public String getViewPropertyType(String view, String propKey) throws Exception {
        String v = KDb.value("SELECT prop_type FROM kass_view_prop WHERE view_name=? AND prop_key=?", view, propKey);
        // An unknown column gives "", here and for the parameter below.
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
        // A null list stays null.
        if (dirPaths == null) return null;
        final Map<String, Integer> prio = priorities(folder);
        List<String> list = new ArrayList<String>(Arrays.asList(dirPaths));
        Collections.sort(list, new Comparator<String>() {
            public int compare(String a, String b) {
                // Children without an explicit priority rank at Integer.MAX_VALUE, after every
                // ordered one, and two unordered paths tie and go on to the name. Example:
                // priorities {/a/x=1, /a/y=2} and paths [/a/z, /a/y, /a/x] give [/a/x, /a/y,
                // /a/z].
                int c = Integer.compare(prio.containsKey(a) ? prio.get(a) : Integer.MAX_VALUE, prio.containsKey(b) ? prio.get(b) : Integer.MAX_VALUE);
                // The tie-break compares file names, not whole paths.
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
        // Every entry is looked up once before sorting, so the comparator does no lookups of its
        // own; an unknown path maps to null.
        for (String p : filePaths) entries.put(p, PublicFileModel.find(p));
        final String model = sortModel == null ? "" : sortModel;
        final int dir = ascending ? 1 : -1;
        List<String> list = new ArrayList<String>(Arrays.asList(filePaths));
        Collections.sort(list, new Comparator<String>() {
            public int compare(String a, String b) {
                // The priority result is returned before the direction is applied, so ordered
                // files stay first, in priority order, even when descending.
                int c = Integer.compare(prio.containsKey(a) ? prio.get(a) : Integer.MAX_VALUE, prio.containsKey(b) ? prio.get(b) : Integer.MAX_VALUE);
                if (c != 0) return c;
                PublicFileModel.Entry x = entries.get(a), y = entries.get(b);
                String na = KStringTools.getName(a), nb = KStringTools.getName(b);
                // Size, creator and modification time are compared only when both entries were
                // found; otherwise c stays 0 and the name decides.
                if (x != null && y != null) {
                    if (model.equals("SortBySize")) c = Long.compare(x.size, y.size);
                    else if (model.equals("SortByCreateUser")) c = x.createUser.compareToIgnoreCase(y.createUser);
                    else if (model.equals("SortByModifyTime")) c = x.modifyTime.compareTo(y.modifyTime);
                }
                // SortByType compares extensions ignoring case, whether or not the entries exist;
                // equal extensions fall through to the name.
                if (model.equals("SortByType")) c = KStringTools.getFileExt(na).compareToIgnoreCase(KStringTools.getFileExt(nb));
                if (c == 0) c = KStringTools.compareName(na, nb);
                // Multiplying by -1 reverses the whole model comparison, the name tie-break
                // included.
                return c * dir;
            }
        });
        // A negative start counts as 0. Example with 10 sorted paths: start 8 and count 5 give
        // from 8 and to 10, so two paths. Start 12 gives from 12 and to 10, so null. A negative
        // count takes everything from start on.
        int from = Math.max(start, 0);
        int to = count < 0 ? list.size() : Math.min(list.size(), from + count);
        return from >= to ? null : list.subList(from, to).toArray(new String[0]);
    }

    // ------------------------------------------------------------------ administration (control-panel function View_Model)

    /** The control-panel function of the view-model columns and the folders' child order (TopMenuConstants.ControlPanelList). */
    static final String CONTROL = "View_Model";

    /** The views whose columns the pages show. */
    static final List<String> VIEWS = Arrays.asList("File", "Search", "Category");

    /** The cell types of a column. */
    static final List<String> TYPES = Arrays.asList("Tx_Name", "Tx_Location", "Tx_FileType", "Pk_FileId", "Dt_CreateTime",
        "Dt_ModifyTime", "Pk_CreateUser", "Pk_ModifyUser", "Do_Size", "Tx_Version", "Tx_Permission", "I_FileStatus",
        "I_CheckoutStatus", "Tx_Category", "Tx_Property", "Tx_Meta");

    /** Refuses unless the thread user is the administrator, a system thread or holds the function View_Model. */
    static void checkControl() throws Exception {
        // A system thread passes first, then the administrator, then a holder of the function; a
        // thread without a user is refused without asking TopmenuModel.
        if (KBus.isThreadOfSystem()) return;
        String uid = KBus.getThreadUserId();
        if (UserModel.ADMIN.equals(uid)) return;
        if (uid != null && (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, CONTROL})) return;
        throw new Exception(KBus.getLang("m.000037"));
    }

    /** Sub-folders of the folder with an explicit order (full paths), in that order; null when none. */
    public String[] getPrioritySubDirs(String folder) throws Exception {
        return prioritised(folder, true);
    }

    /** Files of the folder with an explicit order (full paths), in that order; null when none. */
    public String[] getPrioritySubFiles(String folder) throws Exception {
        return prioritised(folder, false);
    }

    private static String[] prioritised(String folder, boolean dirs) throws Exception {
        PublicFileModel.Entry f = PublicFileModel.find(folder);
        // An unknown path or a file answers null.
        if (f == null || !f.dir) return null;
        // recycle_id=0 leaves out children in the recycle bin; equal priorities fall back to the
        // name.
        return KDb.column("SELECT e.path FROM kass_view_order o JOIN kass_pub_entry e ON e.entry_id=o.entry_id "
            + "WHERE e.recycle_id=0 AND e.parent_id=? AND e.is_dir=? ORDER BY o.priority, e.name", f.id, dirs);
    }

    /**
     * Replaces the explicit order of the folder's children: the named sub-folders come first in the given order, then
     * the folders by name; the same for the named files. Names must be direct children of the right kind.
     */
    public Boolean setPriorityOrder(String folder, String[] dirNames, String[] fileNames) throws Exception {
        checkControl();
        PublicFileModel.Entry f = PublicFileModel.find(folder);
        if (f == null || !f.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + folder);
        // All names are checked before anything is deleted, so one bad name leaves the old order
        // as it was.
        List<Long> dirs = children(f, dirNames, true), files = children(f, fileNames, false);
        // begin's result is passed back to end: with true once every write is done, and with false
        // when one throws, after which the exception is rethrown.
        boolean own = PublicFileModel.begin();
        try {
            // Every existing priority of the folder's children goes, those of recycled children
            // included, before the new lists are written.
            KDb.update("DELETE FROM kass_view_order WHERE entry_id IN (SELECT entry_id FROM kass_pub_entry WHERE parent_id=?)", f.id);
            // Folders and files are each numbered from 1. They never compete, because the lists
            // select by is_dir, so a folder and a file can both hold priority 1.
            for (int i = 0; i < dirs.size(); i++) KDb.update("INSERT INTO kass_view_order (entry_id, priority) VALUES (?, ?)", dirs.get(i), i + 1);
            for (int i = 0; i < files.size(); i++) KDb.update("INSERT INTO kass_view_order (entry_id, priority) VALUES (?, ?)", files.get(i), i + 1);
            PublicFileModel.end(own, true);
        } catch (Exception e) {
            PublicFileModel.end(own, false);
            throw e;
        }
        return true;
    }

    /** The entry ids of the named children (folders or files), in order, each once. */
    private static List<Long> children(PublicFileModel.Entry folder, String[] names, boolean dirs) throws Exception {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i] == null || names[i].length() == 0) continue;
            // The name is appended to the folder path and normalized by parsePath. The result must
            // be a direct child of the right kind, so "sub/x", or a file name given in the folder
            // list, is refused.
            PublicFileModel.Entry c = PublicFileModel.find(KStringTools.parsePath(folder.path + "/" + names[i]));
            if (c == null || c.parentId != folder.id || c.dir != dirs) {
                throw new Exception(KBus.getLang("m.000511") + ": " + names[i]);
            }
            // A repeated name keeps its first position.
            if (!ids.contains(c.id)) ids.add(c.id);
        }
        return ids;
    }

    /** Adds a column after the view's others; refused for an unknown view or type, a taken name or a missing parameter. */
    public Boolean addViewProperty(String view, String propKey, String type, String param, int width) throws Exception {
        checkControl();
        // The view and the cell type must be from the fixed lists.
        if (!VIEWS.contains(view)) throw new Exception(KBus.getLang("v.view+v.notexist") + ": " + view);
        if (!TYPES.contains(type)) throw new Exception(KBus.getLang("v.datacoltype+v.errorinputformat") + ": " + type);
        String key = checkColumn(view, propKey, null, width);
        String p = parameter(type, param);
        // The new column gets a show order one above the view's highest, which places it last.
        String max = KDb.value("SELECT MAX(show_order) FROM kass_view_prop WHERE view_name=?", view);
        KDb.update("INSERT INTO kass_view_prop (view_name, prop_key, prop_type, prop_param, width, show_order) VALUES (?, ?, ?, ?, ?, ?)",
            view, key, type, p, width, KStringTools.toInt(max) + 1);
        return true;
    }

    /** Renames a column and sets its parameter and width (its type stays). */
    public Boolean modifyViewProperty(String view, String oldPropKey, String propKey, String param, int width) throws Exception {
        checkControl();
        // Reading the type first proves the column exists and gives the type that decides whether
        // a parameter is required.
        String type = KDb.value("SELECT prop_type FROM kass_view_prop WHERE view_name=? AND prop_key=?", view, oldPropKey);
        if (type == null) throw new Exception(KBus.getLang("v.datacolname+v.notexist") + ": " + oldPropKey);
        String key = checkColumn(view, propKey, oldPropKey, width);
        // The row is found by its old key, so a rename and the new parameter and width are written
        // in one statement.
        KDb.update("UPDATE kass_view_prop SET prop_key=?, prop_param=?, width=? WHERE view_name=? AND prop_key=?",
            key, parameter(type, param), width, view, oldPropKey);
        return true;
    }

    /** The trimmed column name, refused when empty or taken by another column, or with a width below 1. */
    private static String checkColumn(String view, String propKey, String oldKey, int width) throws Exception {
        String key = propKey == null ? "" : propKey.trim();
        // After trimming, the name must have 1 to 200 characters.
        if (key.length() == 0 || key.length() > 200) throw new Exception(KBus.getLang("m.000520"));
        if (width < 1) throw new Exception(KBus.getLang("v.datacolwidth+v.errorinputformat"));
        // In addViewProperty oldKey is null, so any existing column of that name refuses. In a
        // rename the column may keep its own name.
        if (!key.equals(oldKey) && KDb.value("SELECT prop_key FROM kass_view_prop WHERE view_name=? AND prop_key=?", view, key) != null) {
            throw new Exception(KBus.getLang("v.datacolname+v.exist") + ": " + key);
        }
        return key;
    }

    /** The parameter to store: required for Tx_Property and Tx_Meta, "" for the other types. */
    private static String parameter(String type, String param) throws Exception {
        // The other types take no parameter, and whatever was passed is dropped.
        if (!type.equals("Tx_Property") && !type.equals("Tx_Meta")) return "";
        String p = param == null ? "" : param.trim();
        if (p.length() == 0) throw new Exception(KBus.getLang("m.000521"));
        return p;
    }

    /** Explicit priorities of the folder's children by path. */
    private static Map<String, Integer> priorities(String folder) throws Exception {
        Map<String, Integer> m = new HashMap<String, Integer>();
        PublicFileModel.Entry f = PublicFileModel.find(folder);
        // An unknown folder gives an empty map, so sorting falls back to the name and the sort
        // model alone.
        if (f == null) return m;
        // Keys are full paths, the same strings sortDirs and sortFiles compare, and children in
        // the recycle bin are skipped.
        for (String[] r : KDb.list("SELECT e.path, o.priority FROM kass_view_order o JOIN kass_pub_entry e ON e.entry_id=o.entry_id "
                + "WHERE e.recycle_id=0 AND e.parent_id=?", f.id)) {
            m.put(r[0], KStringTools.toInt(r[1]));
        }
        return m;
    }
}
