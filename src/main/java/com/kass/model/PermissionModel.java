/*
 * Decides a user's rights on entries of the public tree and maintains the permission rules behind
 * them. rules builds an entry's ordered rule list by recursing through its parents, and
 * decidingRule picks the first rule that applies; hasPermission, traceUserPermissionRule and the
 * report methods all go through it. The add, update and move methods check bit 256 through
 * checkModify before writing kass_perm_rule, and add and update log through FileLogModel. add and
 * update leave a thread-local marker, so the move that immediately follows for the same rule and
 * user skips a second check.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.ParameterTools;

/**
 * Permission rules of the public tree (tables kass_perm_rule, kass_perm_inherit). Bits: 1 visible, 2 create folder,
 * 4 create file (2 and 4 only on folders), 8 preview, 16 print, 32 download, 64 modify, 128 delete,
 * 256 modify permission, 512 full control (holds every bit).
 * <p>
 * The rules of a path, in priority order, are its own rules followed by those it inherits from its parent (while it
 * inherits): the parent's list, less the rules that cannot reach the path or anything below it. When the path allows
 * inherited priorities to be adjusted, its own rules sit between the inherited ones (inherit_before = how many
 * inherited rules precede the rule). A user's rights on a path come from the first rule of that list that names the
 * user (directly or through a group or role; a rule naming nobody names everyone), whose limit scope covers the path
 * and whose advanced conditions hold. Scope of a rule on folder F: 0/1 F itself, 2 F and everything below, 3 F and
 * the folders below, 4 F and the files below, 5 everything below, 6 the folders below, 7 the files below.
 * A rule without bits denies. The administrator and system threads hold every right.
 */
public class PermissionModel {

    /**
     * Ascending single bits; bits() and effectiveBits walk this array, so stored and reported
     * lists always come out ascending.
     */
    private static final int[] BITS = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512};

    /** Columns of a rule row, in order. */
    private static final String RULE_COLS = "rule_id, user_ids, limit_scope, advance_xml, bits, inherit_before, entry_id";

    /** The rule and user of the thread's add/update just written after its check: that user's move that follows needs no new check. */
    private static final ThreadLocal<String> CHECKED = new ThreadLocal<String>();

    /**
     * Joins the rule id and the thread user, so a marker left for one rule or user never matches
     * another.
     */
    private static String checkedKey(String ruleId) {
        return ruleId + "\n" + KBus.getThreadUserId();
    }

    public Boolean hasPermission(String userId, String path, int bit) throws Exception {
        // A missing entry is false even for the administrator, and so are bits 2 and 4 on a file,
        // because those checks come before the administrator and system-thread check.
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return false;
        if ((bit == 2 || bit == 4) && !e.dir) return false;
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(userId)) return true;
        if (userId == null || userId.length() == 0) return false;
        // No deciding rule means no right; a deciding rule without bits also gives false, which is
        // how a rule denies.
        String[] rule = decidingRule(userId, e);
        return rule != null && grants(rule[4], bit);
    }

    private static boolean grants(String bits, int bit) {
        // Stored bits are comma text, and 512 grants any bit: with "8,32", bit 32 is true and bit
        // 16 false.
        for (String b : bits.split(",")) {
            int v = KStringTools.toInt(b);
            if (v == bit || v == 512) return true;
        }
        return false;
    }

    /** The rule that gives the user his rights on the entry (columns of RULE_COLS), or null. */
    static String[] decidingRule(String userId, PublicFileModel.Entry target) throws Exception {
        for (String[] r : rules(target)) {
            // The rule is the target's own when it is defined on the target; otherwise it is
            // inherited and is judged as reaching below its folder.
            boolean self = Long.parseLong(r[6]) == target.id;
            // All three tests must pass; a rule that names the user but fails its scope or
            // conditions is skipped rather than denying, and the next rule is tried.
            if (covers(KStringTools.toInt(r[2]), self, target.dir) && names(r[1], userId) && conditionsHold(r[3], userId, target)) {
                return r;
            }
        }
        return null;
    }

    private static boolean names(String userIds, String userId) throws Exception {
        // An empty user list names everyone without calling UserModel.
        return userIds.trim().length() == 0 || (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, userIds});
    }

    /** Whether a rule of that scope reaches the entry itself (self) or an entry below its folder. */
    static boolean covers(int scope, boolean self, boolean dir) {
        // On its own entry, a rule with scope 0 to 4 applies; 5 to 7 only reach entries below.
        if (self) return scope <= 4;
        // For entries below: 2 and 5 reach everything, 3 and 6 only folders, 4 and 7 only files. A
        // scope 6 rule on F does not reach a file in F.
        switch (scope) {
            case 2: case 5: return true;
            case 3: case 6: return dir;
            case 4: case 7: return !dir;
            default: return false;
        }
    }

    /** The rules of the entry in priority order: its own and those it inherits (see the class comment). */
    static List<String[]> rules(PublicFileModel.Entry e) throws Exception {
        // Own rules by priority, with rule_id breaking ties.
        List<String[]> own = KDb.list("SELECT " + RULE_COLS + " FROM kass_perm_rule WHERE entry_id=? ORDER BY priority, rule_id", e.id);
        PublicFileModel.Entry parent = e.parentId == 0 ? null : PublicFileModel.findById(e.parentId);
        // At the top of the tree, or when the entry does not inherit, only its own rules count.
        if (parent == null || !inherits(e.id)) return own;
        List<String[]> inherited = new ArrayList<String[]>();
        // The parent's list already holds what it inherited, so rules arrive from every ancestor
        // up to the first entry that does not inherit.
        for (String[] r : rules(parent)) {
            int scope = KStringTools.toInt(r[2]);
            // A folder keeps every scope of 2 or more, since its contents may still be reached; a
            // file keeps only the scopes that reach files (2, 4, 5, 7).
            if (e.dir ? scope >= 2 : covers(scope, false, false)) inherited.add(r);
        }
        List<String[]> all = new ArrayList<String[]>();
        // Without adjustable priorities, own rules always come before inherited ones.
        if (!modifyInheritPrior(e.id)) {
            all.addAll(own);
            all.addAll(inherited);
            return all;
        }
        // Merge: own rule k is placed before inherited rule i when its inherit_before is at most
        // i. Own inherit_before [0, 2] with inherited [A, B, C] gives own0, A, B, own1, C; the
        // final pass at i == size places any remaining own rules last.
        int k = 0;
        for (int i = 0; i <= inherited.size(); i++) {
            while (k < own.size() && (i == inherited.size() || KStringTools.toInt(own.get(k)[5]) <= i)) all.add(own.get(k++));
            if (i < inherited.size()) all.add(inherited.get(i));
        }
        return all;
    }

    static boolean inherits(long entryId) throws Exception {
        // An entry without a row inherits.
        String v = KDb.value("SELECT inherit FROM kass_perm_inherit WHERE entry_id=?", entryId);
        return v == null || Boolean.parseBoolean(v);
    }

    static boolean modifyInheritPrior(long entryId) throws Exception {
        // An entry without a row does not allow adjusting inherited priorities.
        return Boolean.parseBoolean(KDb.value("SELECT modify_inherit_prior FROM kass_perm_inherit WHERE entry_id=?", entryId));
    }

    /** The advanced conditions of a rule (parameter XML; "" = none) for the user on the entry. */
    static boolean conditionsHold(String xml, String userId, PublicFileModel.Entry target) throws Exception {
        // A blank condition text always holds.
        if (xml == null || xml.trim().length() == 0) return true;
        String v = ParameterTools.getParameterValue(xml, "Tx_FileName");
        // The name test is a case-insensitive substring match.
        if (v.length() > 0 && !target.name.toLowerCase().contains(v.toLowerCase())) return false;
        v = ParameterTools.getParameterValue(xml, "Tx_FileType");
        if (v.length() > 0) {
            // A folder has no extension, so any type condition excludes folders; a leading "*." or
            // "." is stripped from each listed type before the case-insensitive comparison.
            String ext = target.dir ? "" : KStringTools.getFileExt(target.name).toLowerCase();
            boolean any = false;
            for (String t : v.split(",")) any |= ext.length() > 0 && t.trim().replaceFirst("^\\*?\\.", "").equalsIgnoreCase(ext);
            if (!any) return false;
        }
        v = ParameterTools.getParameterValue(xml, "Pk_UserIds");
        // Pk_UserIds narrows the rule to listed users, while Tx_NotInUsers excludes listed users
        // even when the rule names them.
        if (v.length() > 0 && !(Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, v})) return false;
        v = ParameterTools.getParameterValue(xml, "Tx_NotInUsers");
        if (v.length() > 0 && (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, v})) return false;
        // Only a "true" value turns the creator test on; it then compares the user with the
        // entry's createUser.
        if ("true".equalsIgnoreCase(ParameterTools.getParameterValue(xml, "B_UserIsCreator")) && !userId.equals(target.createUser)) return false;
        v = ParameterTools.getParameterValue(xml, "Dt_ExpirationDate");
        // Dates are compared as yyyy-MM-dd text; the rule still applies on its expiration day and
        // fails from the next day.
        if (v.length() >= 10 && KTimeTools.getTimeString().substring(0, 10).compareTo(v.substring(0, 10)) > 0) return false;
        v = ParameterTools.getParameterValue(xml, "Tx_Category");
        if (v.length() > 0) {
            // Without CategoryModel, any category condition fails.
            String[] cats = KBus.hasModel("CategoryModel")
                ? (String[]) KBus.invoke("CategoryModel", "getFileCategories", new Object[] {target.path}) : null;
            if (cats == null || !java.util.Arrays.asList(cats).contains(v)) return false;
        }
        v = ParameterTools.getParameterValue(xml, "Tx_CategoryProperty");
        // The condition is name=value; text without "=" or starting with it is ignored. equals
        // against the returned object means only an equal String passes.
        if (v.indexOf('=') > 0) {
            String prop = v.substring(0, v.indexOf('='));
            Object value = KBus.hasModel("CategoryModel")
                ? KBus.invoke("CategoryModel", "getFileProperty", new Object[] {target.path, prop}) : null;
            if (!v.substring(v.indexOf('=') + 1).equals(value)) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ rule management

    /** Rule ids of the path in priority order (own and inherited); null when none. */
    public String[] getPermissionRules(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return null;
        // Includes inherited rules, so the ids can belong to ancestors' rules.
        List<String[]> rules = rules(e);
        if (rules.isEmpty()) return null;
        String[] ids = new String[rules.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = rules.get(i)[0];
        return ids;
    }

    private static String[] rule(String ruleId) throws Exception {
        List<String[]> rows = KDb.list("SELECT " + RULE_COLS + " FROM kass_perm_rule WHERE rule_id=?", ruleId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The path the rule is defined on; "" for an unknown rule. */
    public String getPermissionRule_Path(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        // r[6] holds the entry the rule is defined on, which can be an ancestor of paths that
        // inherit it.
        PublicFileModel.Entry e = r == null ? null : PublicFileModel.findById(Long.parseLong(r[6]));
        return e == null ? "" : e.path;
    }

    public Integer getPermissionRule_LimitScope(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        return r == null ? 0 : KStringTools.toInt(r[2]);
    }

    public String[] getPermissionRule_LimitUsers(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        // User ids are stored as comma text and split back here.
        return r == null ? null : KStringTools.stringsClear(r[1].split(","));
    }

    public String getPermissionRule_AdvanceRuleXml(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        return r == null ? "" : r[3];
    }

    /** The single bits of the rule; null when none. */
    public int[] getPermissionRule_Permissions(String ruleId) throws Exception {
        String[] r = rule(ruleId);
        String[] bits = r == null ? null : KStringTools.stringsClear(r[4].split(","));
        if (bits == null) return null;
        int[] v = new int[bits.length];
        for (int i = 0; i < v.length; i++) v[i] = KStringTools.toInt(bits[i]);
        return v;
    }

    public Boolean isInheritFromParent(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        // An unknown path is reported as inheriting.
        return e == null || inherits(e.id);
    }

    public Boolean canModifyInheritRulePrior(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        return e != null && modifyInheritPrior(e.id);
    }

    /** The rule that decides the user's rights on the path; "" when none does. */
    public String traceUserPermissionRule(String userId, String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        String[] r = e == null || userId == null ? null : decidingRule(userId, e);
        return r == null ? "" : r[0];
    }

    /**
     * A new rule on the path, last in its order (the page then moves it). Needs bit 256 on the path; false when the
     * path does not exist or the scope is not one of 0-7.
     */
    public Boolean addPermissionRule(String ruleId, String path, String[] userIds, int scope, String advanceXml, int[] bits)
            throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        // Bad arguments return false before the permission check, so they never throw a refusal.
        if (e == null || ruleId == null || ruleId.length() == 0 || scope < 0 || scope > 7) return false;
        checkModify(e);
        // The new rule gets a priority one past the entry's highest own rule.
        String max = KDb.value("SELECT MAX(priority) FROM kass_perm_rule WHERE entry_id=?", e.id);
        int inherited = 0;
        // inherit_before is set to the number of inherited rules, so with adjustable priorities
        // the new rule lands after every inherited rule, last in the full order.
        for (String[] r : rules(e)) if (Long.parseLong(r[6]) != e.id) inherited++;
        KDb.update("INSERT INTO kass_perm_rule (rule_id, entry_id, priority, user_ids, limit_scope, advance_xml, bits, inherit_before) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", ruleId, e.id, KStringTools.toInt(max) + 1, users(userIds), scope,
            advanceXml == null ? "" : advanceXml, bits(bits), inherited);
        // Code 13 logs an added rule with its user list; update uses 14.
        KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, 13, users(userIds)});
        // The marker is set only after a successful write, so the page's following move by the
        // same user skips the check it just passed.
        CHECKED.set(checkedKey(ruleId));
        return true;
    }

    /** Changes a rule defined on the path (same arguments as addPermissionRule). Needs bit 256 on the path. */
    public Boolean updatePermissionRule(String ruleId, String path, String[] userIds, int scope, String advanceXml, int[] bits)
            throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        String[] r = rule(ruleId);
        // The rule must be defined on this path; an inherited rule cannot be changed through a
        // descendant.
        if (e == null || r == null || Long.parseLong(r[6]) != e.id || scope < 0 || scope > 7) return false;
        checkModify(e);
        // Priority and inherit_before are left unchanged, so an update never moves the rule.
        KDb.update("UPDATE kass_perm_rule SET user_ids=?, limit_scope=?, advance_xml=?, bits=? WHERE rule_id=?", users(userIds), scope,
            advanceXml == null ? "" : advanceXml, bits(bits), ruleId);
        KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, 14, users(userIds)});
        CHECKED.set(checkedKey(ruleId));
        return true;
    }

    /**
     * Moves a rule defined on the path to a 1-based priority: among all the path's rules when inherited priorities may
     * be adjusted, else among its own rules. Needs bit 256 on the path (unless the thread's add/update of this rule
     * has just checked it).
     */
    public Boolean movePermissionOrder(String path, String ruleId, int priority) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        String[] moved = rule(ruleId);
        if (e == null || moved == null || Long.parseLong(moved[6]) != e.id) return false;
        // The marker is removed either way, so only one move can follow an add or update without a
        // check.
        if (!checkedKey(ruleId).equals(CHECKED.get())) checkModify(e);
        CHECKED.remove();
        // Matches the case in which rules() merges own and inherited rules; otherwise only own
        // rules are reordered.
        boolean among = modifyInheritPrior(e.id) && inherits(e.id) && e.parentId != 0;
        List<String[]> order = among ? rules(e)
            : KDb.list("SELECT " + RULE_COLS + " FROM kass_perm_rule WHERE entry_id=? ORDER BY priority, rule_id", e.id);
        for (int i = 0; i < order.size(); i++) {
            // i-- rechecks the index that the removal shifted.
            if (order.get(i)[0].equals(ruleId)) order.remove(i--);
        }
        // The 1-based target is clamped: 1 or less goes to the front, past the end goes last.
        // Priority 3 among four other rules gives index 2.
        order.add(Math.max(0, Math.min(priority - 1, order.size())), moved);
        // Own rules are renumbered 1..n, and each gets the count of inherited rules seen before
        // it; inherited rows are never written. For own0, A, moved, B: own0 gets priority 1 with 0
        // before, moved gets 2 with 1 before.
        int own = 0, inherited = 0;
        for (String[] r : order) {
            if (Long.parseLong(r[6]) != e.id) inherited++;
            else if (among) KDb.update("UPDATE kass_perm_rule SET priority=?, inherit_before=? WHERE rule_id=?", ++own, inherited, r[0]);
            else KDb.update("UPDATE kass_perm_rule SET priority=? WHERE rule_id=?", ++own, r[0]);
        }
        return true;
    }

    /** Refuses unless the thread user holds bit 256 on the entry (system threads hold it). */
    private void checkModify(PublicFileModel.Entry e) throws Exception {
        // Clears any marker first, so one from an earlier add or update cannot outlive a new
        // check.
        CHECKED.remove();
        // Uses hasPermission with the thread user, so the administrator also passes.
        if (!KBus.isThreadOfSystem() && !hasPermission(KBus.getThreadUserId(), e.path, 256)) {
            throw new Exception(KBus.getLang("m.000037") + ": " + e.path);
        }
    }

    private static String users(String[] userIds) {
        // Ids are trimmed, blanks dropped and repeats removed in first-seen order.
        Set<String> ids = new LinkedHashSet<String>();
        if (userIds != null) {
            for (String u : userIds) if (u != null && u.trim().length() > 0) ids.add(u.trim());
        }
        return KStringTools.strings2string(ids.toArray(new String[0]));
    }

    /** The single public bits among the values, ascending, as comma text. */
    private static String bits(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int b : BITS) {
            boolean in = false;
            // Only exact single bits are kept, so combined values are dropped: {64, 1, 3, 64}
            // gives "1,64".
            for (int i = 0; values != null && i < values.length; i++) in |= values[i] == b;
            if (in) sb.append(sb.length() == 0 ? "" : ",").append(b);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ report

    /** The folder (or file) and everything below it, by path; null when it does not exist. */
    public String[] getReport_SubPaths(String folder) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(folder);
        if (e == null) return null;
        // The root "/" is its own prefix; any other path gets a trailing "/" so that sibling names
        // sharing a prefix are not matched.
        String prefix = e.path.equals("/") ? "/" : e.path + "/";
        // Entries with a nonzero recycle_id are left out; the entry itself comes first, then
        // everything below it sorted by path.
        String[] below = KDb.column("SELECT path FROM kass_pub_entry WHERE recycle_id=0 AND LEFT(path, ?)=? AND path<>? ORDER BY path",
            prefix.length(), prefix, e.path);
        return KStringTools.stringsAdd(new String[] {e.path}, below);
    }

    /** The users that hold a right on the path through its rules; null when none. */
    public String[] getReport_UserIds(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return null;
        Set<String> candidates = new LinkedHashSet<String>();
        for (String[] r : rules(e)) {
            // A rule naming nobody names everyone, so all users are fetched through searchUser
            // with empty filters; otherwise the list is expanded through getUsersOfList.
            String[] users = r[1].trim().length() == 0
                ? (String[]) KBus.invoke("UserModel", "searchUser", new Object[] {"", "", "", "", "", ""})
                : (String[]) KBus.invoke("UserModel", "getUsersOfList", new Object[] {r[1]});
            if (users != null) candidates.addAll(java.util.Arrays.asList(users));
        }
        List<String> ids = new ArrayList<String>();
        for (String u : candidates) {
            // Candidates are kept only when they hold at least one bit, so users stopped by a deny
            // rule or by conditions drop out.
            if (effectiveBits(u, e).length() > 0) ids.add(u);
        }
        return ids.isEmpty() ? null : ids.toArray(new String[0]);
    }

    /** Each user's effective bits on the path: rows [user id, "1,8,32"]; null when no user is given. */
    public String[][] getReport(String[] userIds, String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null || userIds == null || userIds.length == 0) return null;
        String[][] rows = new String[userIds.length][];
        // Rows follow the input order; a user without rights gets "".
        for (int i = 0; i < rows.length; i++) rows[i] = new String[] {userIds[i], effectiveBits(userIds[i], e)};
        return rows;
    }

    private static String effectiveBits(String userId, PublicFileModel.Entry e) throws Exception {
        // The administrator gets a made-up rule holding 512, so every bit is reported, matching
        // hasPermission.
        String[] rule = UserModel.ADMIN.equals(userId) ? new String[] {"", "", "", "", "512"} : decidingRule(userId, e);
        StringBuilder sb = new StringBuilder();
        for (int b : BITS) {
            // Bits 2 and 4 are never reported on a file, as in hasPermission.
            if (rule != null && grants(rule[4], b) && (e.dir || (b != 2 && b != 4))) sb.append(sb.length() == 0 ? "" : ",").append(b);
        }
        return sb.toString();
    }
}
