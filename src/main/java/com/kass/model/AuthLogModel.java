/*
 * Records each login and logout as a row of kass_authlog and reads the rows back, filtered by user
 * list, time range and type. getAuthLog and getAuthLogCount share where(), which builds the
 * condition text and fills the parameter list in the same order as its placeholders. page() then
 * appends the limit and offset after those, so the list must be filled in that order. A user list
 * that UserModel cannot resolve makes where() return null: the list method then returns null and
 * the count returns 0.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/** The log of logins and logouts. */
public class AuthLogModel {

    /** Records a login or logout (AuthlogConstants type) of the user from that address. */
    public void addAuthLog(String userId, String ip, int type) throws Exception {
        // The time is the current stored time string from KTimeTools, so it sorts and compares the
        // same way as the bounds that times() builds.
        KDb.update("INSERT INTO kass_authlog (user_id, ip, log_time, log_type) VALUES (?,?,?,?)",
            userId, ip, KTimeTools.getTimeString(), type);
    }

    /**
     * Rows {user, IP, time, type} of the users the list names (directly or through groups/roles; "" = all),
     * from start (inclusive) to end (exclusive), of that type (-1 = all), newest first; limit 0 = all rows.
     */
    public String[][] getAuthLog(String userIds, String start, String end, int type, int offset, int limit) throws Exception {
        // where() and then page() append to this one list, so the parameters line up with the
        // where placeholders followed by LIMIT and OFFSET.
        List<Object> params = new ArrayList<Object>();
        String where = where(userIds, start, end, type, params);
        // An unresolvable user list yields null rather than an unfiltered list of every user's
        // rows.
        if (where == null) return null;
        // log_id breaks ties between rows written within the same second, so paging stays stable.
        return KDb.table("SELECT user_id, ip, log_time, log_type FROM kass_authlog" + where
            + " ORDER BY log_time DESC, log_id DESC" + page(offset, limit, params), params.toArray());
    }

    /**
     * Counts with the same filter as getAuthLog but without paging, so a caller can work out the
     * number of pages.
     */
    public Integer getAuthLogCount(String userIds, String start, String end, int type) throws Exception {
        List<Object> params = new ArrayList<Object>();
        String where = where(userIds, start, end, type, params);
        // An unresolvable user list counts as 0 rows.
        return where == null ? 0 : Integer.valueOf(KDb.value("SELECT COUNT(*) FROM kass_authlog" + where, params.toArray()));
    }

    private static String where(String userIds, String start, String end, int type, List<Object> params) throws Exception {
        // Starting from "WHERE TRUE" lets every later condition be appended as " AND ..." whether
        // or not an earlier one was added.
        StringBuilder w = new StringBuilder(" WHERE TRUE");
        if (userIds != null && userIds.trim().length() > 0) {
            // UserModel expands the list (users, groups, roles) into plain user ids; the rows are
            // then matched against those ids.
            String[] users = (String[]) KBus.invoke("UserModel", "getUsersOfList", userIds);
            if (users == null) return null;
            w.append(in("user_id", users, params));
        }
        w.append(times("log_time", start, end, params));
        // Only a positive type filters; 0 and -1 both leave every type in.
        if (type > 0) {
            w.append(" AND log_type=?");
            params.add(type);
        }
        return w.toString();
    }

    /** " AND col IN (?,…)" for the values. */
    static String in(String col, String[] values, List<Object> params) {
        // Adds one placeholder per value, e.g. three ids give " AND user_id IN (?,?,?)" plus the
        // three ids in params.
        StringBuilder sb = new StringBuilder(" AND ").append(col).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
            params.add(values[i]);
        }
        return sb.append(')').toString();
    }

    /**
     * The time bounds of a log query: start inclusive, end exclusive, "" = open. Each may be a stored time,
     * yyyy-MM-dd HH:mm:ss or yyyy-MM-dd; a date-only end means the end of that day.
     */
    static String times(String col, String start, String end, List<Object> params) {
        StringBuilder sb = new StringBuilder();
        if (start != null && start.trim().length() > 0) {
            sb.append(" AND ").append(col).append(">=?");
            // The bound goes through String2Long and back through Long2String, so any accepted
            // input form is compared in the stored time format.
            params.add(KTimeTools.Long2String(KTimeTools.String2Long(start)));
        }
        if (end != null && end.trim().length() > 0) {
            long ms = KTimeTools.String2Long(end);
            // A date-only end is moved forward by 24 hours, so with the exclusive "<" every row of
            // that day is still inside the range.
            if (end.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) ms += 24 * 3600000L;
            sb.append(" AND ").append(col).append("<?");
            params.add(KTimeTools.Long2String(ms));
        }
        return sb.toString();
    }

    /** The paging clause: limit 0 (or less) = all rows. */
    static String page(int offset, int limit, List<Object> params) {
        // No parameters are added when paging is off, so the list holds only the where values.
        if (limit <= 0) return "";
        params.add(limit);
        // A negative offset is raised to 0; the limit goes in before the offset to match " LIMIT ?
        // OFFSET ?".
        params.add(Math.max(offset, 0));
        return " LIMIT ? OFFSET ?";
    }
}
