package com.kass.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/**
 * The repository operation log (table kass_file_log). Type codes: 0 other, 1 create file, 2 create folder,
 * 3 delete file, 4 delete folder, 5 new version, 6 download, 7 move, 8 rename file, 9 rename folder,
 * 10 download old version, 11 modify, 12 rollback, 13/14/15 add/modify/delete permission, 16 checkout,
 * 17 checkin, 19 release, 20 sign, 21 set meta, 22 set version desc, 23 flag status, 26 preview, 27 print,
 * 31 delete old version.
 */
public class FileLogModel {

    /** Writes a log row for the thread user at the current time. */
    public void addLog(String path, int type, String description) throws Exception {
        KDb.update("INSERT INTO kass_file_log (user_id, path, log_time, log_type, description) VALUES (?, ?, ?, ?, ?)",
            PublicFileModel.user(), path == null ? "" : path, KTimeTools.getTimeString(), type, description == null ? "" : description);
    }

    /**
     * Log rows, newest first: [0] user, [1] path, [2] time, [3] type code, [4] description. users: comma list of
     * user/group/role ids ("" = everybody); pathPrefix: "" = all, else the start of the path; start/end: time
     * bounds ("" = open, end exclusive); type -1 = all; offset/limit -1 = all rows.
     */
    public String[][] getFileLog(String users, String pathPrefix, String start, String end, int type, int offset, int limit)
            throws Exception {
        List<Object> params = new ArrayList<Object>();
        String where = where(users, pathPrefix, start, end, type, params);
        String sql = "SELECT user_id, path, log_time, log_type, description FROM kass_file_log" + where + " ORDER BY log_time DESC, log_id DESC";
        if (limit >= 0) {
            sql += " LIMIT ? OFFSET ?";
            params.add(limit);
            params.add(Math.max(offset, 0));
        } else if (offset > 0) {
            sql += " OFFSET ? ROWS";
            params.add(offset);
        }
        return KDb.table(sql, params.toArray());
    }

    private static String where(String users, String pathPrefix, String start, String end, int type, List<Object> params)
            throws Exception {
        StringBuilder w = new StringBuilder(" WHERE 1=1");
        Set<String> ids = userIds(users);
        if (ids != null) {
            if (ids.isEmpty()) return " WHERE 1=0";
            StringBuilder marks = new StringBuilder();
            for (String id : ids) {
                marks.append(marks.length() == 0 ? "?" : ",?");
                params.add(id);
            }
            w.append(" AND user_id IN (").append(marks).append(")");
        }
        if (pathPrefix != null && pathPrefix.length() > 0) {
            w.append(" AND LEFT(path, ?)=?");
            params.add(pathPrefix.length());
            params.add(pathPrefix);
        }
        if (start != null && start.trim().length() > 0) {
            w.append(" AND log_time>=?");
            params.add(KTimeTools.Long2String(KTimeTools.String2Long(start)));
        }
        if (end != null && end.trim().length() > 0) {
            String e = end.trim();
            long ms = KTimeTools.String2Long(e);
            if (e.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) ms += 24L * 60 * 60 * 1000;
            w.append(" AND log_time<?");
            params.add(KTimeTools.Long2String(ms));
        }
        if (type >= 0) {
            w.append(" AND log_type=?");
            params.add(type);
        }
        return w.toString();
    }

    /** The users named by a comma list of user/group/role ids; null = everybody. */
    private static Set<String> userIds(String users) throws Exception {
        if (users == null || users.trim().length() == 0) return null;
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : users.split(",")) {
            id = id.trim();
            if (id.length() == 0) continue;
            String[] sub = null;
            if ((Boolean) KBus.invoke("UserModel", "isGroup", new Object[] {id})) {
                sub = (String[]) KBus.invoke("UserModel", "getAllSubOfGroup", new Object[] {id});
            } else if ((Boolean) KBus.invoke("UserModel", "isRole", new Object[] {id})) {
                sub = (String[]) KBus.invoke("UserModel", "getAllSubOfRole", new Object[] {id});
            } else {
                ids.add(id);
            }
            if (sub != null) for (String u : sub) ids.add(u);
        }
        return ids;
    }
}
