/*
 * Resolves the path to a public entry and reads its remarks by entry id; an unknown path gives
 * null with no query.
 */
package com.kass.model;

import com.kass.bus.KDb;

/** Remarks written on a repository file or folder (table kass_file_remark, kept by entry id). */
public class FileRemarkModel {

    /** Rows [0] remark id, [1] user id, [2] text, [3] time (stored time string), oldest first; null when none. */
    public String[][] getFileRemark(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return null;
        // Equal times fall back to id order.
        return KDb.table("SELECT CAST(remark_id AS VARCHAR), user_id, content, remark_time FROM kass_file_remark "
            + "WHERE entry_id=? ORDER BY remark_time, remark_id", e.id);
    }
}
