/*
 * Writes and reads rows of kass_file_history for a public entry. The three getters share the
 * BY_PATH tail, which resolves the normalised path to a live entry, binds the kind as the second
 * parameter and orders rows by history_id. addHistory resolves the entry itself and fills in the
 * version and file number that the caller leaves out.
 */
package com.kass.model;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/**
 * The history of a public entry (table kass_file_history): versions, status changes and releases. Rows follow
 * the entry through renames and moves; the history page reads them per kind, oldest first.
 */
public class FileHistoryModel {

    /**
     * Rows of a recycled entry are left out, so a path now held by another entry shows only that
     * entry's history.
     */
    private static final String BY_PATH = " FROM kass_file_history h JOIN kass_pub_entry e ON e.entry_id=h.entry_id "
        + "WHERE e.recycle_id=0 AND e.path=? AND h.kind=? ORDER BY h.history_id";

    /** Rows: [0] file number, [1] version, [2] op code (1 create file .. 5 delete history version), [3] user, [4] time. */
    public String[][] getFileVersionList(String path) throws Exception {
        return KDb.table("SELECT h.file_no, h.version, h.op, h.user_id, h.op_time" + BY_PATH, PublicFileModel.norm(path), "version");
    }

    /** Rows: [0] file number, [1] version, [2] operation text, [3] user, [4] time. */
    public String[][] getFileStatusList(String path) throws Exception {
        return KDb.table("SELECT h.file_no, h.version, h.op, h.user_id, h.op_time" + BY_PATH, PublicFileModel.norm(path), "status");
    }

    /** Rows: [0] unused, [1] version, [2] publisher, [3] description, [4] receivers (HTML), [5] time, [6] release id. */
    public String[][] getFileReleaseList(String path) throws Exception {
        return KDb.table("SELECT h.file_no, h.version, h.user_id, h.description, h.receivers, h.op_time, h.ref_id" + BY_PATH,
            PublicFileModel.norm(path), "release");
    }

    /**
     * Adds a history row of the thread user at the current time. kind: "version", "status" or "release";
     * version "" = the file's current version (none for a folder); op: the version op code or the status text.
     */
    public void addHistory(String path, String kind, String version, String op, String description, String receivers, String refId)
            throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        // An unknown path records nothing and raises no error.
        if (e == null) return;
        // An empty version means the entry's current version for a file and "" for a folder; a
        // file at version 3 gets "3".
        String v = version == null || version.length() == 0 ? (e.dir ? "" : String.valueOf(e.version)) : version;
        // The file number is derived only when there is a file version; it comes from
        // PublicFileModel.fileNo of the entry id and that version.
        String no = e.dir || v.length() == 0 ? "" : PublicFileModel.fileNo(e.id, Integer.parseInt(v));
        KDb.update("INSERT INTO kass_file_history (entry_id, kind, version, file_no, op, user_id, op_time, description, receivers, ref_id) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", e.id, kind, v, no, nv(op), PublicFileModel.user(), KTimeTools.getTimeString(),
            nv(description), nv(receivers), nv(refId));
    }

    private static String nv(String s) {
        return s == null ? "" : s;
    }
}
