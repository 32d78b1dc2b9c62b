/*
 * Writes and queries the repository operation log in kass_file_log. getFileLog, getFileLogCount
 * and the two reports all build their filter through where, which appends conditions and fills the
 * parameter list in the same order as the placeholders. userIds expands group and role ids into
 * users, and pathCondition turns folder scopes into prefix tests. The reports build one row per
 * file or user and fill it from count, a single grouped query, so entries without log rows still
 * appear with zero counts.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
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
        // A null path or description is stored as an empty string.
        KDb.update("INSERT INTO kass_file_log (user_id, path, log_time, log_type, description) VALUES (?, ?, ?, ?, ?)",
            PublicFileModel.user(), path == null ? "" : path, KTimeTools.getTimeString(), type, description == null ? "" : description);
    }

    /**
     * Log rows, newest first: [0] user, [1] path, [2] time, [3] type code, [4] description. users: comma list of
     * user/group/role ids ("" = everybody); pathPrefix: a folder scope (see pathCondition); start/end: time
     * bounds ("" = open, end exclusive); type -1 = all; offset/limit -1 = all rows.
     */
    public String[][] getFileLog(String users, String pathPrefix, String start, String end, int type, int offset, int limit)
            throws Exception {
        List<Object> params = new ArrayList<Object>();
        String where = where(users, pathPrefix, start, end, type, params);
        // log_id breaks ties between rows that share a time string, so the order is fixed.
        String sql = "SELECT user_id, path, log_time, log_type, description FROM kass_file_log" + where + " ORDER BY log_time DESC, log_id DESC";
        // A limit of 0 or more pages with LIMIT and OFFSET, with a negative offset clamped to 0;
        // offset 20 and limit 10 give the 21st to 30th rows. Without a limit, only a positive
        // offset skips rows.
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

    /** The number of log rows getFileLog gives for the same filter. */
    public Integer getFileLogCount(String users, String pathPrefix, String start, String end, int type) throws Exception {
        List<Object> params = new ArrayList<Object>();
        // Built from the same where as getFileLog, so the count matches the unpaged list; a
        // missing value counts as 0.
        String count = KDb.value("SELECT COUNT(*) FROM kass_file_log" + where(users, pathPrefix, start, end, type, params), params.toArray());
        return count == null ? 0 : Integer.parseInt(count);
    }

    /**
     * Per-file counts: one row for each live file at or below the folder (that the thread user may see), in path
     * order: [0] path, [1..n] the number of log rows of types[0..n-1] on that path within start/end. null = no file.
     */
    public String[][] reportFileStat(String folder, String start, String end, int[] types) throws Exception {
        String root = folder == null || folder.trim().length() == 0 ? "/" : KStringTools.parsePath(folder);
        List<String> files = new ArrayList<String>();
        // The file list comes from the tree, not the log, so a file with no log rows still gets a
        // row of zeros, and logged paths no longer in the tree are left out.
        collectFiles(root, files);
        if (files.isEmpty()) return null;
        java.util.Collections.sort(files);
        Map<String, int[]> counts = count("path", root, start, end, types);
        String[][] rows = new String[files.size()][];
        for (int i = 0; i < rows.length; i++) rows[i] = row(files.get(i), counts.get(files.get(i)), types.length);
        return rows;
    }

    /**
     * Per-user counts: one row for each user the ids name (user/group/role ids; none or only "" = every user):
     * [0] user id, [1..n] the number of that user's log rows of types[0..n-1] at or below the folder within
     * start/end. null = no user.
     */
    public String[][] reportUserStat(String[] userIds, String folder, String start, String end, int[] types) throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 0; userIds != null && i < userIds.length; i++) {
            if (userIds[i] != null && userIds[i].trim().length() > 0) list.append(list.length() == 0 ? "" : ",").append(userIds[i].trim());
        }
        // When no usable id is given, searchUser is asked with every criterion null, for all
        // users; otherwise the trimmed ids are expanded by getUsersOfList.
        String[] users = list.length() == 0
            ? (String[]) KBus.invoke("UserModel", "searchUser", new Object[] {null, null, null, null, null, null})
            : (String[]) KBus.invoke("UserModel", "getUsersOfList", new Object[] {list.toString()});
        if (users == null || users.length == 0) return null;
        // Counting by user_id shares the folder scope and time bounds but not the user filter,
        // which is applied by reading counts only for the listed users.
        Map<String, int[]> counts = count("user_id", folder, start, end, types);
        String[][] rows = new String[users.length][];
        for (int i = 0; i < rows.length; i++) rows[i] = row(users[i], counts.get(users[i]), types.length);
        return rows;
    }

    private static String[] row(String key, int[] counts, int n) {
        String[] r = new String[n + 1];
        r[0] = key;
        // A key with no counts gets zeros: types {6, 26} and counts null give [key, "0", "0"].
        for (int j = 0; j < n; j++) r[j + 1] = String.valueOf(counts == null ? 0 : counts[j]);
        return r;
    }

    /** Counts of log rows per value of the column (path or user_id) and per position in types. */
    private static Map<String, int[]> count(String column, String pathPrefix, String start, String end, int[] types) throws Exception {
        Map<String, int[]> counts = new HashMap<String, int[]>();
        // With no types there is nothing to count, and every report row holds only its key.
        if (types == null || types.length == 0) return counts;
        List<Object> params = new ArrayList<Object>();
        StringBuilder in = new StringBuilder();
        // The where parameters are added before the IN parameters, matching their placeholder
        // order; users "" and type -1 leave those conditions out.
        String where = where("", pathPrefix, start, end, -1, params);
        for (int t : types) {
            in.append(in.length() == 0 ? "?" : ",?");
            params.add(t);
        }
        // where always opens with WHERE, so the IN condition can start with AND.
        for (String[] r : KDb.list("SELECT " + column + ", log_type, COUNT(*) FROM kass_file_log" + where + " AND log_type IN (" + in
                + ") GROUP BY " + column + ", log_type", params.toArray())) {
            int[] c = counts.get(r[0]);
            if (c == null) counts.put(r[0], c = new int[types.length]);
            for (int j = 0; j < types.length; j++) {
                // Each grouped row is matched against every position by the type's text, so a type
                // listed twice gets the same count in both columns.
                if (String.valueOf(types[j]).equals(r[1])) c[j] += Integer.parseInt(r[2]);
            }
        }
        return counts;
    }

    /** The live files at or below the path that the thread user may see. */
    private static void collectFiles(String path, List<String> files) throws Exception {
        // A file ends the recursion; anything else is listed through getDirList, and each child
        // path is visited in turn.
        if ((Boolean) KBus.invoke("PublicFileModel", "isFile", new Object[] {path})) {
            files.add(path);
            return;
        }
        String[] names = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[] {path});
        for (int i = 0; names != null && i < names.length; i++) collectFiles(KStringTools.parsePath(path + "/" + names[i]), files);
    }

    /**
     * The path condition of a folder scope: "" or null = all; a scope ending in "/" = the paths starting with it;
     * else the path itself and the paths below it (so "/a" does not take in "/ab").
     */
    static String pathCondition(String scope, List<Object> params) {
        if (scope == null || scope.length() == 0) return "";
        if (scope.endsWith("/")) {
            params.add(scope.length());
            params.add(scope);
            // Scope "/a/" binds 3 and "/a/", matching every path whose first three characters are
            // "/a/".
            return " AND LEFT(path, ?)=?";
        }
        params.add(scope);
        params.add(scope.length() + 1);
        params.add(scope + "/");
        // Scope "/a" binds "/a", 3 and "/a/", so "/a" and "/a/x" match but "/ab" does not.
        return " AND (path=? OR LEFT(path, ?)=?)";
    }

    private static String where(String users, String pathPrefix, String start, String end, int type, List<Object> params)
            throws Exception {
        StringBuilder w = new StringBuilder(" WHERE 1=1");
        Set<String> ids = userIds(users);
        if (ids != null) {
            // An id list that expands to no users, such as an empty group, matches no rows instead
            // of falling back to everybody.
            if (ids.isEmpty()) return " WHERE 1=0";
            w.append(AuthLogModel.in("user_id", ids.toArray(new String[0]), params));
        }
        w.append(pathCondition(pathPrefix, params));
        w.append(AuthLogModel.times("log_time", start, end, params));
        // Only a type of 0 or more adds a condition; -1 takes every type.
        if (type >= 0) {
            w.append(" AND log_type=?");
            params.add(type);
        }
        return w.toString();
    }

    /** The users named by a comma list of user/group/role ids; null = everybody. */
    static Set<String> userIds(String users) throws Exception {
        // A blank list means no user filter at all, unlike a list that names nobody.
        if (users == null || users.trim().length() == 0) return null;
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : users.split(",")) {
            id = id.trim();
            if (id.length() == 0) continue;
            String[] sub = null;
            // Group and role ids are replaced by all their members, and the group or role id
            // itself is not kept. The LinkedHashSet drops duplicates and keeps first-seen order.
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
