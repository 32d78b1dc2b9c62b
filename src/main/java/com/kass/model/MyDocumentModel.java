/*
 * Keeps the share rules, the personal operation log and the space limits for personal documents,
 * working through KDb on the kass_my_* tables and through KBus calls to UserModel, MessageModel
 * and TopmenuModel. rightsOf is the single evaluator of shares: it short-circuits for the owner,
 * then walks share rules from the entry up through its ancestors found by PersonalFileModel, and
 * hasSharesPermission only masks its result. addShareRule appends a rule after the entry's
 * existing rules, logs it and messages the receivers, while deleteShareRule and movedownShareRule
 * must first pass mayManage. getFileLog and getFileLogCount share logWhere, which builds the
 * clause and its parameters in placeholder order so both queries agree. Space limits are written
 * only by privileged threads and read as the user's own row, else the largest group or role limit.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.publics.MessageConstants;
import com.kass.util.ParameterTools;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

/**
 * Around the personal documents of PersonalFileModel: share rules (kass_my_share, with the receivers' signatures in
 * kass_my_share_sign), the personal operation log (kass_my_log) and the space limits of users (kass_my_limit).
 * <p>
 * Share bits: 1 preview, 2 download, 4 modify, 8 upload / create file, 16 create folder; 256 (full control) is the
 * owner's alone. The owner of /&lt;owner&gt;/... holds every bit. Another user's rights on a path come from the share
 * rules of the path and then of each ancestor, each entry's rules in priority order: the first rule that names the
 * user (directly or through a group or role), has not expired and, when it needs signing, is signed by the user decides.
 * <p>
 * Log codes: 1 create file, 2 read, 5 write, 6 create version, 8 create folder, 21 add share, 22 delete share (the
 * log pages offer other codes too, which nothing in this program writes).
 */
public class MyDocumentModel {

    /**
     * Handed out only on the owner short-circuit in rightsOf; bit 256 can never come from a rule,
     * because rule bits are masked with SHARE_BITS both when stored and when read.
     */
    static final int ALL_BITS = 1 | 2 | 4 | 8 | 16 | 256;
    /**
     * Masks the bit sum in addShareRule and the stored bits in rightsOf, so a rule can never pass
     * on full control.
     */
    private static final int SHARE_BITS = 1 | 2 | 4 | 8 | 16;
    /**
     * Function name passed to TopmenuModel.canVisitControlMenu in setLimitUser to let
     * non-administrators set limits.
     */
    private static final String CONTROL_LIMIT = "MyDocument_Limit";

    /** The share bits the user holds on the personal path (0 = none). */
    static int rightsOf(String userId, String path) throws Exception {
        // A null result from norm means the path cannot be evaluated, and the user then holds
        // nothing on it.
        String p = PersonalFileModel.norm(path);
        if (userId == null || userId.length() == 0 || p == null) return 0;
        // The owner check comes before any entry lookup, so the owner holds every bit even where
        // no entry exists yet.
        if (userId.equals(PersonalFileModel.ownerOf(p))) return ALL_BITS;
        PersonalFileModel.Entry e = PersonalFileModel.find(p);
        // The date part of the current time, compared as text with the yyyy-MM-dd expiry dates
        // that addShareRule stores.
        String today = KTimeTools.getTimeString().substring(0, 10);
        // Walks from the entry upward: the path's own rules first, then each ancestor's, so the
        // first match on a nearer entry wins even when it grants fewer bits than an ancestor's
        // rule.
        while (e != null) {
            // The query already drops rules that need signing unless the user has a row in
            // kass_my_share_sign, and returns the rest lowest priority number first.
            for (String[] r : KDb.list("SELECT receivers, bits, expiry_date FROM kass_my_share s WHERE entry_id=? AND (need_sign=FALSE OR EXISTS "
                    + "(SELECT 1 FROM kass_my_share_sign g WHERE g.rule_id=s.rule_id AND g.user_id=?)) ORDER BY priority", e.id, userId)) {
                // An empty expiry never expires; otherwise the rule is still live on its expiry
                // day itself and is skipped from the next day on.
                if (r[2].length() > 0 && r[2].compareTo(today) < 0) continue;
                // Receivers may be users, groups or roles, so matching goes through
                // UserModel.inUserList; rules that do not name the user fall through to the next.
                if ((Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[0]})) {
                    // The first matching rule decides: a stored sum of 3 (preview and download)
                    // returns 3 even if a later rule or an ancestor would grant more.
                    return KStringTools.toInt(r[1]) & SHARE_BITS;
                }
            }
            // A parentId of 0 ends the walk at the top; a parent that findById cannot find also
            // ends it.
            e = e.parentId == 0 ? null : PersonalFileModel.findById(e.parentId);
        }
        return 0;
    }

    public Boolean hasSharesPermission(String userId, String path, int bit) throws Exception {
        // True when any of the asked bits is held: rights 3 with bit 4 give 3 & 4 = 0, so false.
        return (rightsOf(userId, path) & bit) != 0;
    }

    // ------------------------------------------------------------------ share rules

    /** The rule's row: entry_id, sharer_id, receivers, bits, expiry_date, need_sign, description, create_time; null when none. */
    private static String[] rule(String ruleId) throws Exception {
        // Column order matters: mayManage reads entry_id and sharer_id at [0] and [1],
        // deleteShareRule and isReceiver read receivers at [2], and getShareDetail reorders the
        // rest.
        List<String[]> rows = KDb.list("SELECT entry_id, sharer_id, receivers, bits, expiry_date, need_sign, description, create_time "
            + "FROM kass_my_share WHERE rule_id=?", ruleId == null ? "" : ruleId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Shares the personal path with the receivers (comma list of user/group/role ids). Only the owner may share
     * (ownerId is the sharer and must be the thread user). bits: single share bits; expiryDate yyyy-MM-dd or "".
     */
    public void addShareRule(String path, String ownerId, String receivers, String expiryDate, int[] bits, String desc,
            boolean needSign) throws Exception {
        PersonalFileModel.Entry e = PersonalFileModel.find(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        String uid = KBus.getThreadUserId();
        // ownerId must always be the entry's owner; a non-system thread must also be that owner,
        // while a system thread may share on the owner's behalf.
        if (ownerId == null || !ownerId.equals(e.owner) || (!KBus.isThreadOfSystem() && !ownerId.equals(uid))) {
            throw new Exception(KBus.getLang("m.000037") + ": " + e.path);
        }
        List<String> ids = new ArrayList<String>();
        // The list is split on commas and trimmed, and blanks and repeats are skipped while the
        // first order is kept: " a, b,,a " gives [a, b].
        for (String id : (receivers == null ? "" : receivers).split(",")) {
            id = id.trim();
            if (id.length() == 0 || ids.contains(id)) continue;
            // Every id must be a known user, group or role; one unknown id aborts the call before
            // anything is written.
            boolean known = (Boolean) KBus.invoke("UserModel", "isUser", new Object[] {id})
                || (Boolean) KBus.invoke("UserModel", "isGroup", new Object[] {id})
                || (Boolean) KBus.invoke("UserModel", "isRole", new Object[] {id});
            if (!known) throw new Exception(KBus.getLang("v.user+v.notexist") + ": " + id);
            ids.add(id);
        }
        if (ids.isEmpty()) throw new Exception(KBus.getLang("m.000022"));
        int sum = 0;
        // Bits are ORed after masking, so {1, 2, 256} gives 3 and a request made only of 256 ends
        // as 0 and is refused below.
        for (int i = 0; bits != null && i < bits.length; i++) sum |= bits[i] & SHARE_BITS;
        if (sum == 0) throw new Exception(KBus.getLang("m.000016") + ": " + KBus.getLang("v.permissiontype"));
        String expiry = expiryDate == null ? "" : expiryDate.trim();
        if (expiry.length() > 0) {
            // The text must start with a four-two-two digit date that String2Long can parse (0
            // counts as a failure); anything after the date is cut off below.
            if (!expiry.matches("\\d{4}-\\d{2}-\\d{2}.*") || KTimeTools.String2Long(expiry.substring(0, 10), "yyyy-MM-dd") == 0L) {
                throw new Exception(KBus.getLang("v.errorinputformat") + ": " + expiry);
            }
            expiry = expiry.substring(0, 10);
        }
        // One comma text serves as the stored receivers, the log description and the message
        // addressees, so all three always name the same ids.
        String receiverList = KStringTools.strings2string(ids.toArray(new String[0]));
        // The new rule sorts after every existing rule of the entry, so it is considered last by
        // rightsOf until it is moved.
        int priority = KStringTools.toInt(KDb.value("SELECT MAX(priority) FROM kass_my_share WHERE entry_id=?", e.id)) + 1;
        String ruleId = KStringTools.getRandomId();
        KDb.update("INSERT INTO kass_my_share (rule_id, entry_id, sharer_id, receivers, bits, expiry_date, need_sign, description, create_time, priority) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", ruleId, e.id, ownerId, receiverList, sum, expiry, needSign,
            desc == null ? "" : desc, KTimeTools.getTimeString(), priority);
        // addLog records the thread user, which on a system thread need not be ownerId.
        addLog(e.path, 21, receiverList);
        /* the receivers get a share message */
        java.util.Map<String, String> p = new java.util.LinkedHashMap<String, String>();
        // The message parameters carry the rule id and path as parameter XML; the LinkedHashMap
        // keeps them in insertion order.
        p.put("Pk_Id", ruleId);
        p.put("Tx_Path", e.path);
        // The title uses the entry's file name, and the body falls back to the full path when no
        // description is given.
        KBus.invoke("MessageModel", "sendMessage", new Object[] {receiverList, MessageConstants.MessageType_MyDocumentShare,
            KBus.getLang("v.messagetype_mydocumentshare") + ": " + KStringTools.getName(e.path),
            desc == null || desc.length() == 0 ? e.path : desc, ParameterTools.Map2ParameterXml(p)});
    }

    /** Deletes a rule (the sharer or the owner of the path); false when there is no such rule. */
    public Boolean deleteShareRule(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        if (r == null) return false;
        // mayManage throws before anything is deleted, so a refused call leaves the rule and its
        // signatures untouched.
        String path = mayManage(r);
        // Signatures go first, so no sign row is left pointing at a deleted rule.
        KDb.update("DELETE FROM kass_my_share_sign WHERE rule_id=?", ruleId);
        KDb.update("DELETE FROM kass_my_share WHERE rule_id=?", ruleId);
        // Logs code 22 with the deleted rule's receivers; the path is "" when the entry no longer
        // exists.
        addLog(path, 22, r[2]);
        return true;
    }

    /** Moves a rule one place down among the rules of its entry (nothing when it is last). */
    public void movedownShareRule(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        if (r == null) throw new Exception(KBus.getLang("v.notexist") + ": " + ruleId);
        mayManage(r);
        // All rule ids of the same entry in current order; entry_id comes back as text and is
        // parsed.
        String[] ids = KDb.column("SELECT rule_id FROM kass_my_share WHERE entry_id=? ORDER BY priority", Long.parseLong(r[0]));
        // The loop stops before the last index, so the last rule and an id not in the list are
        // left alone.
        for (int i = 0; ids != null && i < ids.length - 1; i++) {
            if (ids[i].equals(ruleId)) {
                // Swaps the rule with the next one and then renumbers every rule 1..n, which also
                // closes gaps left by deletions: [a, b, c] with a moved gives b=1, a=2, c=3.
                ids[i] = ids[i + 1];
                ids[i + 1] = ruleId;
                for (int k = 0; k < ids.length; k++) KDb.update("UPDATE kass_my_share SET priority=? WHERE rule_id=?", k + 1, ids[k]);
                return;
            }
        }
    }

    /** The path of the rule's entry, after checking that the thread user shared it or owns it. */
    private static String mayManage(String[] rule) throws Exception {
        // When the entry is gone, only the sharer recorded in the rule can still manage it, and
        // the returned path is "".
        PersonalFileModel.Entry e = PersonalFileModel.findById(Long.parseLong(rule[0]));
        String path = e == null ? "" : e.path;
        String uid = KBus.getThreadUserId();
        // System threads always pass; others must be the rule's sharer or the entry's current
        // owner.
        if (!KBus.isThreadOfSystem() && (uid == null || !(uid.equals(rule[1]) || (e != null && uid.equals(e.owner))))) {
            throw new Exception(KBus.getLang("m.000037"));
        }
        return path;
    }

    /** Ids of the rules set on the path itself, in priority order; null when none. */
    public String[] getShareRules(String path) throws Exception {
        // Only rules set on the path itself, unlike rightsOf, which also reads the ancestors'
        // rules.
        String p = PersonalFileModel.norm(path);
        if (p == null) return null;
        return KDb.column("SELECT s.rule_id FROM kass_my_share s JOIN kass_my_entry e ON e.entry_id=s.entry_id WHERE e.path=? "
            + "ORDER BY s.priority", p);
    }

    /** [0] path, [1] create time, [2] sharer, [3] receivers, [4] bit sum, [5] expiry date, [6] "1" = must sign, [7] description. */
    public String[] getShareDetail(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        if (r == null) return null;
        PersonalFileModel.Entry e = PersonalFileModel.findById(Long.parseLong(r[0]));
        // need_sign counts as set when its text is a boolean true or "1", so either way the column
        // is rendered the result is the same.
        boolean sign = Boolean.parseBoolean(r[5]) || "1".equals(r[5]);
        // Reorders the row: create time (r[7]) moves to [1], description (r[6]) to [7].
        return new String[] {e == null ? "" : e.path, r[7], r[1], r[2], r[3], r[4], sign ? "1" : "0", r[6]};
    }

    /** Ids of the rules the user made, newest first; null when none. */
    public String[] getMeShare(String userId) throws Exception {
        // rule_id breaks ties between rules made at the same time, so the order is stable across
        // calls.
        return KDb.column("SELECT rule_id FROM kass_my_share WHERE sharer_id=? ORDER BY create_time DESC, rule_id", userId == null ? "" : userId);
    }

    /** Ids of the live rules whose receivers include the user (not his own documents), newest first; null when none. */
    public String[] getShareToMe(String userId) throws Exception {
        if (userId == null) return null;
        String today = KTimeTools.getTimeString().substring(0, 10);
        List<String> ids = new ArrayList<String>();
        // The query keeps live rules on other people's documents; receivers are matched afterwards
        // through inUserList. Signing is not checked here, so rules still awaiting the user's
        // signature are listed.
        for (String[] r : KDb.list("SELECT s.rule_id, s.receivers FROM kass_my_share s JOIN kass_my_entry e ON e.entry_id=s.entry_id "
                + "WHERE e.owner_id<>? AND (s.expiry_date='' OR s.expiry_date>=?) ORDER BY s.create_time DESC, s.rule_id", userId, today)) {
            if ((Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[1]})) ids.add(r[0]);
        }
        return ids.isEmpty() ? null : ids.toArray(new String[0]);
    }

    public Boolean isReceiver(String ruleId, String userId) throws Exception {
        String[] r = rule(ruleId);
        // Short-circuits to false for an unknown rule or a null user without calling UserModel;
        // expiry is not checked.
        return r != null && userId != null && (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[2]});
    }

    public Boolean isSigned(String ruleId, String userId) throws Exception {
        return KDb.value("SELECT user_id FROM kass_my_share_sign WHERE rule_id=? AND user_id=?", ruleId, userId) != null;
    }

    // ------------------------------------------------------------------ log

    /** Writes a log row for the thread user at the current time. */
    public void addLog(String path, int type, String description) throws Exception {
        // With no thread user, the row is written with an empty user id; null path and description
        // are stored as "".
        String u = KBus.getThreadUserId();
        KDb.update("INSERT INTO kass_my_log (user_id, path, log_time, log_type, description) VALUES (?, ?, ?, ?, ?)",
            u == null ? "" : u, path == null ? "" : path, KTimeTools.getTimeString(), type, description == null ? "" : description);
    }

    /**
     * Log rows under the root (a personal path of the thread user), newest first: [0] user, [1] path, [2] code, [3] time,
     * [4] description. start/end: time bounds ("" = open, end exclusive); type 0 = all; limit 0 = all rows.
     */
    public String[][] getFileLog(String root, String start, String end, int type, int offset, int limit) throws Exception {
        List<Object> params = new ArrayList<Object>();
        // logWhere appends its parameters in placeholder order; the paging values are added after
        // them to match the trailing placeholders.
        String where = logWhere(root, start, end, type, params);
        // No read access gives null rather than an empty table.
        if (where == null) return null;
        // log_id breaks ties between rows of the same time, which keeps paging stable.
        String sql = "SELECT user_id, path, log_type, log_time, description FROM kass_my_log" + where + " ORDER BY log_time DESC, log_id DESC";
        if (limit > 0) {
            // Parameters follow LIMIT then OFFSET; a negative offset is clamped to 0, so limit 20
            // with offset 40 returns rows 41 to 60.
            sql += " LIMIT ? OFFSET ?";
            params.add(limit);
            params.add(Math.max(offset, 0));
        }
        return KDb.table(sql, params.toArray());
    }

    public Integer getFileLogCount(String root, String start, String end, int type) throws Exception {
        List<Object> params = new ArrayList<Object>();
        String where = logWhere(root, start, end, type, params);
        // Uses the same clause as getFileLog, so counts and pages agree; no access counts as 0.
        return where == null ? 0 : KStringTools.toInt(KDb.value("SELECT COUNT(*) FROM kass_my_log" + where, params.toArray()));
    }

    /** The WHERE clause of a log query; null when the thread user may not read the root's log. */
    private static String logWhere(String root, String start, String end, int type, List<Object> params) {
        String p = PersonalFileModel.norm(root);
        // Only a system thread or the owner of the root may read its log.
        if (p == null || (!KBus.isThreadOfSystem() && !PersonalFileModel.ownerOf(p).equals(KBus.getThreadUserId()))) return null;
        // Matches the root itself or paths that start with the root plus "/": for /u/doc the
        // length is 7 and the prefix "/u/doc/", so /u/doc/a matches and /u/docs does not.
        StringBuilder w = new StringBuilder(" WHERE (path=? OR LEFT(path, ?)=?)");
        params.add(p);
        params.add(p.length() + 1);
        params.add(p + "/");
        // AuthLogModel.times adds the time bounds and their parameters in order after the path
        // parameters.
        w.append(AuthLogModel.times("log_time", start, end, params));
        if (type > 0) {
            w.append(" AND log_type=?");
            params.add(type);
        }
        return w.toString();
    }

    // ------------------------------------------------------------------ space limits

    /** Rows [0] user/group/role id, [1] limit in MB; null when none. */
    public String[][] getLimitUserList() throws Exception {
        // The size is cast to text so that every cell of the table is a string.
        return KDb.table("SELECT user_id, CAST(size_mb AS VARCHAR) FROM kass_my_limit ORDER BY user_id");
    }

    /** Sets the space limit (MB, >= 0) of a user, group or role: the administrator or a holder of the control-panel function. */
    public void setLimitUser(String userId, int sizeMb) throws Exception {
        String uid = KBus.getThreadUserId();
        // System threads and the administrator always pass; anyone else needs the control-menu
        // function, and a null thread user is refused.
        if (!KBus.isThreadOfSystem() && !UserModel.ADMIN.equals(uid)
            && (uid == null || !(Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, CONTROL_LIMIT}))) {
            throw new Exception(KBus.getLang("m.000037"));
        }
        String id = userId == null ? "" : userId.trim();
        // The trimmed id must be a known user, group or role; an empty id is refused without
        // calling UserModel.
        boolean known = id.length() > 0 && ((Boolean) KBus.invoke("UserModel", "isUser", new Object[] {id})
            || (Boolean) KBus.invoke("UserModel", "isGroup", new Object[] {id})
            || (Boolean) KBus.invoke("UserModel", "isRole", new Object[] {id}));
        if (!known) throw new Exception(KBus.getLang("v.user+v.notexist") + ": " + id);
        // 0 is accepted as a limit; only negative sizes are refused.
        if (sizeMb < 0) throw new Exception(KBus.getLang("m.000507"));
        // MERGE keyed on user_id inserts or replaces, so each id has at most one limit.
        KDb.update("MERGE INTO kass_my_limit KEY (user_id) VALUES (?, ?)", id, sizeMb);
    }

    /** The user's space limit in MB, -1 for none: his own entry, else the largest of the groups and roles naming him. */
    public Long getSpaceLimit(String userId) throws Exception {
        // The user's own row wins even when a group or role limit is larger.
        String own = KDb.value("SELECT size_mb FROM kass_my_limit WHERE user_id=?", userId == null ? "" : userId);
        if (own != null) return KStringTools.toLong(own);
        long limit = -1;
        // Scans every limit row, and inUserList decides which ones name the user; with group
        // limits of 100 and 500 the result is 500, and with none it stays -1.
        for (String[] r : KDb.list("SELECT user_id, size_mb FROM kass_my_limit")) {
            if ((Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[0]})) limit = Math.max(limit, KStringTools.toLong(r[1]));
        }
        return limit;
    }
}
