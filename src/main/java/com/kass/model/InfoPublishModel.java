/*
 * Builds the information portal from system folders read through SystemFileModel. The folders give
 * which categories and contents exist, while kass_info_category and kass_info_content give only
 * their order. Lists come from children, and ordered puts stored names first and the rest after,
 * by name. The move methods swap two neighbours in that merged list and then write an explicit
 * index for every name. Names are checked by isName, so they cannot step outside ROOT.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;

/**
 * The information portal. Its published pages are system files: a category is a folder
 * {@code /InfoPublishModel/<category>/} of the system store (SystemFileModel), a content is an HTML file in it. The
 * display order lives in kass_info_category and kass_info_content; entries without an order row follow by name.
 */
public class InfoPublishModel {

    /** The system folder of the portal's categories. */
    static final String ROOT = "/InfoPublishModel";

    /** The control-panel function of the portal administration (TopMenuConstants.ControlPanelList). */
    private static final String CONTROL = "InfoPublish";

    /** Category names in display order; null when there is none. */
    public String[] getCategoryList() throws Exception {
        // Only sub-folders of ROOT count as categories; order rows for folders that no longer
        // exist are ignored.
        List<String> names = children(ROOT, true);
        return names.isEmpty() ? null : ordered(names, KDb.column("SELECT category_name FROM kass_info_category ORDER BY show_order, category_name"));
    }

    /** Content names of a category in display order; null when there is none. */
    public String[] getContentList(String category) throws Exception {
        // A name with a slash, a backslash, "." or ".." yields no list, so no path outside ROOT is
        // read.
        if (!isName(category)) return null;
        List<String> names = children(ROOT + "/" + category, false);
        return names.isEmpty() ? null : ordered(names,
            KDb.column("SELECT content_name FROM kass_info_content WHERE category_name=? ORDER BY show_order, content_name", category));
    }

    /** The system path of a content's HTML, "" when it does not exist. */
    public String getContentFile(String category, String content) throws Exception {
        if (!isName(category) || !isName(content)) return "";
        String path = ROOT + "/" + category + "/" + content;
        // Returns the path only if SystemFileModel reports a file there, so a folder or a missing
        // name gives "".
        return (Boolean) KBus.invoke("SystemFileModel", "isFile", new Object[] {path}) ? path : "";
    }

    /** The portal's home page: the first content of the first category that has one; "" when nothing is published. */
    public String getIndexFile() throws Exception {
        // Walks the categories in display order and returns the first content of the first
        // non-empty one.
        String[] categories = getCategoryList();
        for (int i = 0; categories != null && i < categories.length; i++) {
            String[] contents = getContentList(categories[i]);
            if (contents != null) return ROOT + "/" + categories[i] + "/" + contents[0];
        }
        return "";
    }

    /** Moves a category one place up or down in the display order (the portal administrator only). */
    public void moveCategory(String category, boolean up) throws Exception {
        checkControl();
        String[] order = getCategoryList();
        // swap changes the merged list in place; a missing name or a move past either end changes
        // nothing.
        if (!swap(order, category, up)) return;
        // Rewrites the index of every listed category, not just the two swapped, so names that had
        // no row get one. Example: [a, b, c], moving c up, stores a=0, c=1, b=2.
        for (int i = 0; i < order.length; i++) {
            // MERGE ... KEY inserts the row or replaces the one with the same category_name.
            KDb.update("MERGE INTO kass_info_category (category_name, show_order) KEY (category_name) VALUES (?, ?)", order[i], i);
        }
    }

    /** Moves a content of a category one place up or down (the portal administrator only). */
    public void moveContent(String category, String content, boolean up) throws Exception {
        checkControl();
        String[] order = getContentList(category);
        // Only the listed contents are rewritten; rows of the same category for files that no
        // longer exist stay but are ignored by ordered.
        if (!swap(order, content, up)) return;
        for (int i = 0; i < order.length; i++) {
            KDb.update("MERGE INTO kass_info_content (category_name, content_name, show_order) KEY (category_name, content_name) VALUES (?, ?, ?)",
                category, order[i], i);
        }
    }

    private static void checkControl() throws Exception {
        String uid = KBus.getThreadUserId();
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(uid)) return;
        if (uid == null || !(Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, CONTROL})) {
            throw new Exception(KBus.getLang("m.000037"));
        }
    }

    /** Swaps the named item with its neighbour; false when it is missing or already at that end. */
    private static boolean swap(String[] order, String name, boolean up) {
        // A null list or a missing name gives i = -1, which returns false before order.length is
        // read.
        int i = order == null ? -1 : java.util.Arrays.asList(order).indexOf(name);
        int j = up ? i - 1 : i + 1;
        if (i < 0 || j < 0 || j >= order.length) return false;
        String t = order[i];
        order[i] = order[j];
        order[j] = t;
        return true;
    }

    private static boolean isName(String s) {
        // Accepts a single path segment: non-empty, not "." or "..", and without either slash.
        return s != null && s.length() > 0 && !s.equals(".") && !s.equals("..") && s.indexOf('/') < 0 && s.indexOf('\\') < 0;
    }

    /** Sub-folders (dirs) or files of a system folder, sorted by name. */
    private static List<String> children(String folder, boolean dirs) throws Exception {
        List<String> r = new ArrayList<String>();
        String[] names = (String[]) KBus.invoke("SystemFileModel", "getDirList", new Object[] {folder});
        for (int i = 0; names != null && i < names.length; i++) {
            // Each listed name costs one more isDir or isFile call, which keeps either folders or
            // files.
            if ((Boolean) KBus.invoke("SystemFileModel", dirs ? "isDir" : "isFile", new Object[] {folder + "/" + names[i]})) r.add(names[i]);
        }
        Collections.sort(r);
        return r;
    }

    /** The names in the stored order first, then the others by name. */
    private static String[] ordered(List<String> names, String[] stored) {
        // Stored names that no longer exist are skipped. Example: names [a, b, c] with stored [c,
        // x, a] give [c, a, b].
        List<String> r = new ArrayList<String>();
        for (int i = 0; stored != null && i < stored.length; i++) {
            if (names.contains(stored[i])) r.add(stored[i]);
        }
        for (String n : names) {
            if (!r.contains(n)) r.add(n);
        }
        return r.toArray(new String[0]);
    }
}
