/*
 * Keeps, per user, a latest-first list of picked public folders and files in kass_last_select and
 * reads it back through a permission filter. updateLastSelectPaths resolves each path with
 * PublicFileModel.find, rewrites that entry's row and trims the user's rows of the same kind to
 * KEEP. Both getters share lastSelected, which joins to kass_pub_entry for current paths and skips
 * recycled entries. canCopyOfEditOffice stands apart and always answers true.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;

/**
 * The personal file centre: its presence shows the desktop tree's "related files" group (my operated files,
 * my checked-out files). It keeps each user's recently picked public folders and files (table kass_last_select,
 * keyed by entry id so that a pick follows renames and moves and drops out when the entry is deleted).
 */
public class FileCenterModel {

    /** How many recent picks are kept per user, for folders and for files each. */
    static final int KEEP = 20;

    /** Folders the user picked lately, latest first, that he may still see; null when none. */
    public String[] getMyLastSelectFolders(String userId) throws Exception {
        return lastSelected(userId, true);
    }

    /** Files the user picked lately, latest first, that he may still see; null when none. */
    public String[] getMyLastSelectFiles(String userId) throws Exception {
        return lastSelected(userId, false);
    }

    /**
     * Records a picker's result for the user: every element may hold several paths joined by "#@#"; paths that name
     * no live public entry are ignored. A path picked again moves to the top; only the latest {@link #KEEP} folders
     * and files are kept.
     */
    public void updateLastSelectPaths(String userId, String[] paths) throws Exception {
        // A missing user or path array records nothing rather than failing.
        if (userId == null || userId.length() == 0 || paths == null) return;
        for (String value : paths) {
            if (value == null) continue;
            for (String path : value.split("#@#")) {
                PublicFileModel.Entry e = PublicFileModel.find(path);
                if (e == null) continue;
                // Deleting before inserting keeps one row per user and entry, and the fresh row is
                // what lifts a repeated pick to the top.
                KDb.update("DELETE FROM kass_last_select WHERE user_id=? AND entry_id=?", userId, e.id);
                KDb.update("INSERT INTO kass_last_select (user_id, entry_id, is_dir) VALUES (?, ?, ?)", userId, e.id, e.dir);
                // Everything past the newest KEEP rows of this kind is surplus: with 21 folder
                // rows, OFFSET 20 returns only the oldest seq, which the loop then deletes.
                // Folders and files are trimmed separately because is_dir is part of the filter.
                String[] old = KDb.column("SELECT seq FROM kass_last_select WHERE user_id=? AND is_dir=? ORDER BY seq DESC "
                    + "OFFSET ? ROWS", userId, e.dir, KEEP);
                for (int i = 0; old != null && i < old.length; i++) {
                    KDb.update("DELETE FROM kass_last_select WHERE seq=?", Long.parseLong(old[i]));
                }
            }
        }
    }

    private static String[] lastSelected(String userId, boolean dirs) throws Exception {
        String[] paths = KDb.column("SELECT e.path FROM kass_last_select s JOIN kass_pub_entry e ON e.entry_id=s.entry_id "
            + "WHERE s.user_id=? AND s.is_dir=? AND e.recycle_id=0 ORDER BY s.seq DESC", userId, dirs);
        List<String> seen = new ArrayList<String>();
        for (int i = 0; paths != null && i < paths.length; i++) {
            // PermissionModel is asked about bit 1 for each path, so entries the user can no
            // longer see drop out of the answer while their rows stay.
            if ((Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] {userId, paths[i], 1})) seen.add(paths[i]);
        }
        return seen.isEmpty() ? null : seen.toArray(new String[0]);
    }

    /** Whether the online Office editor opens documents writable: no setting restricts it (saving still needs bit 64). */
    public Boolean canCopyOfEditOffice() {
        return true;
    }
}
