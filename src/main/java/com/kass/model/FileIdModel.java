/*
 * Looks up the stored number of one version of a live public file by its path.
 */
package com.kass.model;

import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/** File numbers: each version of a public file gets one when it is created (kass_pub_version.file_no). */
public class FileIdModel {

    /** The number of that version of the file; "" when there is none. */
    public String getFileId(String path, String version) throws Exception {
        // A version that is not a number is bound as -1 rather than raising an error.
        String no = KDb.value("SELECT v.file_no FROM kass_pub_version v JOIN kass_pub_entry e ON e.entry_id=v.entry_id "
            + "WHERE e.recycle_id=0 AND e.path=? AND v.version=?", PublicFileModel.norm(path), KStringTools.toInt(version, -1));
        return no == null ? "" : no;
    }
}
