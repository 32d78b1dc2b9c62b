/*
 * Keeps links between public files by entry id in kass_file_link and tells whether a link still
 * matches the linked file. addLinkFile stores the linked file's modify time as confirm_time.
 * isConfirmStatus compares the linked file's current modify time with that value, so a change made
 * after confirmation shows as unconfirmed.
 */
package com.kass.model;

import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;

/**
 * Files linked to a repository file (table kass_file_link, kept by entry id). A link remembers the linked file's
 * modify time at its last confirmation; a later change of the linked file waits for confirmation.
 */
public class FileLinkModel {

    /** The paths of the live files linked to the file, by path; null when none. */
    public String[] getLinkFiles(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        // An unknown source path yields null, the same as a file without links.
        if (e == null) return null;
        return KDb.column("SELECT t.path FROM kass_file_link l JOIN kass_pub_entry t ON t.entry_id=l.link_entry_id "
            + "WHERE l.entry_id=? AND t.recycle_id=0 ORDER BY t.path", e.id);
    }

    /**
     * Links the file at linkPath to the file at path (an action's file link; needs bit 64 on path), confirmed as it is
     * now; a link that is there already stays.
     */
    public void addLinkFile(String path, String linkPath) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        PublicFileModel.Entry t = PublicFileModel.find(linkPath);
        if (e == null || t == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + (e == null ? path : linkPath));
        // Only the source file's bit 64 is checked; the linked file needs no permission here.
        PublicFileModel.checkPermission(e.path, 64);
        // Checking first keeps one row per pair, so linking again leaves the earlier confirm time
        // untouched.
        if (KDb.value("SELECT entry_id FROM kass_file_link WHERE entry_id=? AND link_entry_id=?", e.id, t.id) == null) {
            KDb.update("INSERT INTO kass_file_link (entry_id, link_entry_id, confirm_time) VALUES (?, ?, ?)", e.id, t.id, t.modifyTime);
        }
    }

    /** False while the linked file has changed since its link to the file was last confirmed; true otherwise. */
    public Boolean isConfirmStatus(String path, String linkedPath) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        PublicFileModel.Entry t = PublicFileModel.find(linkedPath);
        if (e == null || t == null) return true;
        List<String[]> rows = KDb.list("SELECT confirm_time FROM kass_file_link WHERE entry_id=? AND link_entry_id=?", e.id, t.id);
        // Times compare as strings: a modify time that sorts at or before confirm_time counts as
        // confirmed, and a pair with no link row counts as confirmed too.
        return rows.isEmpty() || t.modifyTime.compareTo(rows.get(0)[0]) <= 0;
    }
}
