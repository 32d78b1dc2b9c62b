/*
 * Builds every query from the shared where helper, which appends filter conditions and fills the
 * parameter list in placeholder order. The list query then adds its paging parameters after the
 * filter ones. The count query reuses the same filter, and the clear action passes only a period.
 * All values come back from KDb as strings.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/**
 * The log of the desktop sync client (table kass_file_sync_log). That client is an outside program that does not
 * exist here, and nothing in this program writes the table: the log pages show what it holds and the clear action
 * empties a period of it. Operation type codes (type arg): the index in {@link #OPS}; -1 = all.
 */
public class FileSyncModel {

    /** The operations of the sync client, by type code. */
    public static final String[] OPS = {"CreateFile", "CreateVersion", "WriteFile", "DownloadFile", "DeleteLocal"};

    /**
     * Log rows, newest first: [0] user, [1] client IP, [2] path, [3] time in epoch ms, [4] operation name,
     * [5] "1" ok / "0" failed, [6] description. users: comma list of user/group/role ids ("" = everybody); path:
     * a folder scope as FileLogModel reads it; start/end: stored time strings ("" = open, end exclusive); type -1 =
     * all; offset/limit -1 = all rows. null = none.
     */
    public String[][] getSyncFileLog(String users, String path, String start, String end, int type, int offset, int limit)
            throws Exception {
        List<Object> params = new ArrayList<Object>();
        String sql = "SELECT user_id, client_ip, path, log_time, op_name, success, description FROM kass_file_sync_log"
            + where(users, path, start, end, type, params) + " ORDER BY log_time DESC, log_id DESC";
        // With a limit, LIMIT and OFFSET are bound in that order and a negative offset becomes 0,
        // e.g. offset -1 and limit 20 give LIMIT 20 OFFSET 0. Without a limit, only a positive
        // offset is applied.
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

    /** The number of rows getSyncFileLog gives for the same filter. */
    public Integer getSyncFileLogCount(String users, String path, String start, String end, int type) throws Exception {
        List<Object> params = new ArrayList<Object>();
        String n = KDb.value("SELECT COUNT(*) FROM kass_file_sync_log" + where(users, path, start, end, type, params), params.toArray());
        // No result counts as 0.
        return n == null ? 0 : Integer.parseInt(n);
    }

    /** Deletes the rows of the period (start/end as for getSyncFileLog; both "" = all); returns how many. */
    public Integer clearSyncFileLog(String start, String end) throws Exception {
        List<Object> params = new ArrayList<Object>();
        // Empty users and path with type -1 leave the period as the only limit, so two empty times
        // delete every row.
        return KDb.update("DELETE FROM kass_file_sync_log" + where("", "", start, end, -1, params), params.toArray());
    }

    private static String where(String users, String path, String start, String end, int type, List<Object> params) throws Exception {
        StringBuilder w = new StringBuilder(" WHERE 1=1");
        Set<String> ids = FileLogModel.userIds(users);
        if (ids != null) {
            // An id set that is present but empty returns a clause matching nothing at once. This
            // happens before any parameter is added, so the list stays in step with the
            // placeholders.
            if (ids.isEmpty()) return " WHERE 1=0";
            w.append(AuthLogModel.in("user_id", ids.toArray(new String[0]), params));
        }
        w.append(FileLogModel.pathCondition(path, params));
        if (start != null && start.trim().length() > 0) {
            w.append(" AND log_time>=?");
            params.add(KTimeTools.String2Long(start));
        }
        if (end != null && end.trim().length() > 0) {
            String e = end.trim();
            long ms = KTimeTools.String2Long(e);
            // A date-only end gets 86,400,000 ms (one day) added, so the exclusive bound lies one
            // day past the value String2Long gives for that date.
            if (e.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) ms += 24L * 60 * 60 * 1000;
            w.append(" AND log_time<?");
            params.add(ms);
        }
        if (type >= 0) {
            w.append(" AND op_name=?");
            // A code past the end of OPS binds "" instead of failing with an index error.
            params.add(type < OPS.length ? OPS[type] : "");
        }
        return w.toString();
    }
}
