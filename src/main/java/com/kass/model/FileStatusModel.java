package com.kass.model;

import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/** Status flags set on public entries (table kass_file_status; the changes are history rows of kind "status"). */
public class FileStatusModel {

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
        return s == null ? "" : KTimeTools.parseTime(s);
    }
}
