/*
 * Answers read-only questions about the shared favourite categories through single KDb queries:
 * whether a user may see a category, which category is its parent, which sub-categories it has and
 * which repository paths are filed in it. Only the visibility check goes further: it hands the
 * membership test to UserModel's inUserList through KBus, using the category's stored list.
 */
package com.kass.model;

import com.kass.bus.KBus;
import com.kass.bus.KDb;

/**
 * The shared favourites: categories with path-like keys ("/A/B", "" = the root), each visible to a list of
 * users, groups and roles (empty = everybody), holding repository files and folders (tables kass_pubfav_category,
 * kass_pubfav_file; entries are kept by id).
 */
public class PublicFavoriteModel {

    /** Whether the user may see the category: the administrator always, others when the category names them. */
    public Boolean canViewCategory(String category, String userId) throws Exception {
        // The root (null or "") is visible to everyone and needs no query.
        if (category == null || category.length() == 0) return true;
        String users = KDb.value("SELECT view_users FROM kass_pubfav_category WHERE category=?", category);
        // An unknown category gives false even for the administrator, because this test runs
        // before the administrator test.
        if (users == null) return false;
        if (UserModel.ADMIN.equals(userId) || users.trim().length() == 0) return true;
        return (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, users});
    }

    /** The parent of a category; "" at the top and for an unknown category. */
    public String getFavoriteParentCategory(String category) throws Exception {
        if (category == null || category.length() == 0) return "";
        String p = KDb.value("SELECT parent_category FROM kass_pubfav_category WHERE category=?", category);
        // A row whose parent equals its own key counts as top level, so walking upward with this
        // method ends at "" rather than repeating the same key.
        return p == null || p.equals(category) ? "" : p;
    }

    /** The keys of the sub-categories of a category ("" = the root); null when none. */
    public String[] getSubFavoriteCategory(String category) throws Exception {
        // The category<>'' filter keeps the root row out of the root's own children, since its
        // parent is also "".
        return KDb.column("SELECT category FROM kass_pubfav_category WHERE parent_category=? AND category<>'' ORDER BY category",
            category == null ? "" : category);
    }

    /** The paths of the live files and folders filed in a category; null when none. */
    public String[] getSubFavoriteFile(String category) throws Exception {
        // recycle_id=0 hides entries that are in the recycle bin, and the join goes by entry id,
        // so a renamed or moved entry still shows here under its current path.
        return KDb.column("SELECT e.path FROM kass_pubfav_file f JOIN kass_pub_entry e ON e.entry_id=f.entry_id "
            + "WHERE f.category=? AND e.recycle_id=0 ORDER BY e.path", category == null ? "" : category);
    }
}
