/*
 * Reads one user's favourites as a category tree whose root is the empty name. Callers walk it by
 * passing a category to the sub-category and file lookups, and climb back with the parent lookup.
 * Every query is limited to the given user id.
 */
package com.kass.model;

import com.kass.bus.KDb;

/**
 * A user's favourites: a tree of favourite categories (names, "" = the root) holding repository files and folders
 * (tables kass_favorite_category, kass_favorite_file; entries are kept by id, so they follow a rename or move and
 * leave the list while deleted).
 */
public class FavoriteModel {

    /** The parent of a category; "" for a top-level category and for one the user does not have. */
    public String getFavoriteParentCategory(String userId, String category) throws Exception {
        // The root has no parent, so it is answered without a query.
        if (category == null || category.length() == 0) return "";
        String p = KDb.value("SELECT parent_category FROM kass_favorite_category WHERE user_id=? AND category=?", userId, category);
        // A missing row, or a category recorded as its own parent, is mapped to the root so that
        // climbing the tree always stops.
        return p == null || p.equals(category) ? "" : p;
    }

    /** The sub-categories of a category ("" = the root), by name; null when none. */
    public String[] getSubFavoriteCategory(String userId, String category) throws Exception {
        // Excluding the empty category keeps the root row from being listed as its own child. A
        // null category is treated as the root.
        return KDb.column("SELECT category FROM kass_favorite_category WHERE user_id=? AND parent_category=? AND category<>'' ORDER BY category",
            userId, category == null ? "" : category);
    }

    /** The paths of the live files and folders filed in a category, by path; null when none. */
    public String[] getSubFavoriteFile(String userId, String category) throws Exception {
        // The join on entry_id reports each entry's current path. The condition recycle_id=0 hides
        // entries that are in the recycle bin.
        return KDb.column("SELECT e.path FROM kass_favorite_file f JOIN kass_pub_entry e ON e.entry_id=f.entry_id "
            + "WHERE f.user_id=? AND f.category=? AND e.recycle_id=0 ORDER BY e.path", userId, category == null ? "" : category);
    }
}
