/*
 * Reads and writes one status row per public entry, along with the status definitions that govern
 * it. The three getters share BY_PATH, which joins the status to its entry by normalized path and
 * ignores entries in the recycle bin, so a recycled entry reads as having no status. setFileStatus
 * resolves the entry and passes the permission check. It then consults the definitions for the old
 * status and replaces the row. Finally it hands the change to FileHistoryModel and FileLogModel
 * through KBus.
 */
package com.kass.model;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/** Status flags set on public entries (table kass_file_status; the changes are history rows of kind "status"). */
public class FileStatusModel {

    /**
     * Callers prepend their SELECT list; the single parameter is the normalized path.
     */
    private static final String BY_PATH = " FROM kass_file_status s JOIN kass_pub_entry e ON e.entry_id=s.entry_id WHERE e.recycle_id=0 AND e.path=?";

    /** The status name; "" when none is set. */
    public String getFileStatus(String path) throws Exception {
        String s = KDb.value("SELECT s.status_name" + BY_PATH, PublicFileModel.norm(path));
        return s == null ? "" : s;
    }

    /** The user who set the status; "" when none is set. */
    public String getStatusUser(String path) throws Exception {
        String s = KDb.value("SELECT s.status_user" + BY_PATH, PublicFileModel.norm(path));
        return s == null ? "" : s;
    }

    /** The time the status was set, ready to show; "" when none is set. */
    public String getStatusTime(String path) throws Exception {
        String s = KDb.value("SELECT s.status_time" + BY_PATH, PublicFileModel.norm(path));
        // Only a stored time reaches KTimeTools.parseTime; a missing row returns "" first.
        return s == null ? "" : KTimeTools.parseTime(s);
    }

    // ------------------------------------------------------------------ status definitions

    /** The defined status names in display order; null when none is defined. */
    public String[] getAllStatus() throws Exception {
        return KDb.column("SELECT status_name FROM kass_file_status_def ORDER BY show_order, status_name");
    }

    /** The description of a defined status; "" when there is none. */
    public String getStatusDesc(String statusName) throws Exception {
        String s = KDb.value("SELECT status_desc FROM kass_file_status_def WHERE status_name=?", statusName);
        return s == null ? "" : s;
    }

    /** True when a status may be changed again once set. */
    public Boolean isStatusChangeable(String statusName) throws Exception {
        // Boolean.parseBoolean gives false for null, so a status with no definition reads as not
        // changeable; setFileStatus guards against that.
        return Boolean.parseBoolean(KDb.value("SELECT changeable FROM kass_file_status_def WHERE status_name=?", statusName));
    }

    /** True when the status applies to folders (else to files). */
    public Boolean isDirStatus(String statusName) throws Exception {
        return Boolean.parseBoolean(KDb.value("SELECT is_dir FROM kass_file_status_def WHERE status_name=?", statusName));
    }

    /**
     * Sets the status of an entry ("" or "ClearStatus" clears it), as the set-status action does; the change goes to
     * the history (kind "status") and the log. Needs bit 64 on the entry; a status that may not be changed stays.
     */
    public void setFileStatus(String path, String statusName) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        PublicFileModel.checkPermission(e.path, 64);
        String old = getFileStatus(e.path);
        // The definition lookup comes first because isStatusChangeable reports false for an
        // undefined status. Without it, an old status whose definition was removed could never be
        // changed or cleared.
        if (old.length() > 0 && KDb.value("SELECT status_name FROM kass_file_status_def WHERE status_name=?", old) != null
                && !isStatusChangeable(old)) {
            throw new Exception(KBus.getLang("v.statuschange+v.forbid") + ": " + old);
        }
        // null, empty text and the ClearStatus keyword all clear.
        boolean clear = statusName == null || statusName.length() == 0 || statusName.equals("ClearStatus");
        // The existing row is always deleted first, so setting replaces rather than adds, and an
        // entry holds at most one status row.
        KDb.update("DELETE FROM kass_file_status WHERE entry_id=?", e.id);
        if (!clear) {
            KDb.update("INSERT INTO kass_file_status (entry_id, status_name, status_user, status_time) VALUES (?, ?, ?, ?)", e.id,
                statusName, PublicFileModel.user(), KTimeTools.getTimeString());
        }
        // History and log get the language text for clearing, or else the new status name.
        String text = clear ? KBus.getLang("v.clearstatus") : statusName;
        KBus.invoke("FileHistoryModel", "addHistory", new Object[] {e.path, "status", "", text, "", "", ""});
        KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, 23, text});
    }
}
