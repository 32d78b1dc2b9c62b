/*
 * Writes and queries the log of account changes. getUserLog and getUserLogCount share where(),
 * which builds the filter and adds parameters in the same order as its placeholders. getUserLog
 * then appends AuthLogModel.page, whose parameters follow those.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/** The log of account changes: users, groups and roles created, modified or deleted. */
public class UserLogModel {

    /**
     * Users use 1 to 3, groups 11 to 13 and roles 21 to 23; the last digit is 1 for new, 2 for
     * delete and 3 for modify.
     */
    public static final int Type_NewUser = 1, Type_DeleteUser = 2, Type_ModifyUser = 3;
    public static final int Type_NewGroup = 11, Type_DeleteGroup = 12, Type_ModifyGroup = 13;
    public static final int Type_NewRole = 21, Type_DeleteRole = 22, Type_ModifyRole = 23;

    /** Records a change of that type to the user, group or role, made by the thread's user. */
    public void addUserLog(String target, int type, String desc) throws Exception {
        String operator = KBus.getThreadUserId();
        // Without a thread user the operator is stored as "", and a null description as "".
        KDb.update("INSERT INTO kass_userlog (target_id, log_type, log_time, description, operator_id) VALUES (?,?,?,?,?)",
            target, type, KTimeTools.getTimeString(), desc == null ? "" : desc, operator == null ? "" : operator);
    }

    /**
     * Rows {target, type, time, description, operator} whose target the list names (itself, or a user of a
     * named group/role; "" = all), of that type (0 = all), from start (inclusive) to end (exclusive), newest
     * first; limit 0 = all rows.
     */
    public String[][] getUserLog(String users, int type, String start, String end, int offset, int limit) throws Exception {
        List<Object> params = new ArrayList<Object>();
        String where = where(users, type, start, end, params);
        return KDb.table("SELECT target_id, log_type, log_time, description, operator_id FROM kass_userlog" + where
            + " ORDER BY log_time DESC, log_id DESC" + AuthLogModel.page(offset, limit, params), params.toArray());
    }

    public Integer getUserLogCount(String users, int type, String start, String end) throws Exception {
        List<Object> params = new ArrayList<Object>();
        // COUNT uses the same filter, so the count agrees with the rows getUserLog pages through.
        return Integer.valueOf(KDb.value("SELECT COUNT(*) FROM kass_userlog" + where(users, type, start, end, params), params.toArray()));
    }

    private static String where(String users, int type, String start, String end, List<Object> params) throws Exception {
        StringBuilder w = new StringBuilder(" WHERE TRUE");
        if (users != null && users.trim().length() > 0) {
            // The targets are the list's own ids plus the users its groups and roles name; the
            // LinkedHashSet drops duplicates and keeps the order.
            Set<String> targets = new LinkedHashSet<String>(java.util.Arrays.asList(UserModel.ids(users)));
            String[] named = (String[]) KBus.invoke("UserModel", "getUsersOfList", users);
            if (named != null) targets.addAll(java.util.Arrays.asList(named));
            // When neither source gives an id, no target filter is added and every target matches.
            if (!targets.isEmpty()) w.append(AuthLogModel.in("target_id", targets.toArray(new String[0]), params));
        }
        // 0 means every type.
        if (type != 0) {
            w.append(" AND log_type=?");
            params.add(type);
        }
        return w.append(AuthLogModel.times("log_time", start, end, params)).toString();
    }
}
