/*
 * Saves action rules with their ordered conditions and actions, and runs those actions.
 * saveActionRule checks a rule and writes it. onFileEvent matches one event against the rules of
 * enclosing folders. runActions applies a list of actions to chosen files, and runAction serves a
 * single workflow step. Every file run passes through run and execute, which turn parameter XML
 * into a map, call other models through KBus and write one log row per action for getActionLogs to
 * read back. The thread-local RUNNING flag is shared by all run paths, and each path restores the
 * value it found on exit.
 */
package com.kass.model;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.publics.MessageConstants;
import com.kass.util.ParameterTools;

/**
 * Action rules: a rule watches a public folder (and everything below it) for one file event; when the event happens
 * to a file that meets all the rule's conditions, its actions run in order (tables kass_action_rule, kass_action_item).
 * The file operations of PublicFileModel report their events through {@link #onFileEvent}; actions also run by hand
 * on a list of files. Every action run is logged (kass_action_log).
 * <p>
 * Actions run as the system (rules are set up by the administrator) for the user who caused the event; a parameter
 * naming a path (Tx_Path, Tx_SrcPath, Pk_ProcessLaunchFile) that is left empty means the file of the event. Events raised
 * while actions run start no further rules. A workflow process runs its template's actions one by one through
 * {@link #runAction} as its executor.
 */
public class ActionModel {

    /** Control-panel functions (TopMenuConstants.ControlPanelList): rules and runs, logs. */
    private static final String CONTROL_RULE = "Action_Run";
    /**
     * Separate right from CONTROL_RULE: checkControl lets a user read logs without being able to
     * edit or run rules.
     */
    private static final String CONTROL_LOG = "Action_Log";

    /**
     * saveActionRule rejects a new rule whose event is not in this list; onFileEvent does not
     * check it and simply finds no rules for an unknown type.
     */
    static final String[] EVENTS = {"EventType_OnAfterCreateFile", "EventType_OnAfterModifyFile", "EventType_OnAfterModifyProp",
        "EventType_OnAfterRenameOrMoveFile", "EventType_OnAfterDeleteFile"};
    /**
     * terms rejects unknown condition types on save; conditionsHold has no branch for other types,
     * so a stored condition of another type never makes a rule fail.
     */
    static final String[] CONDITIONS = {"ConditionType_FileName", "ConditionType_FileType", "ConditionType_DirScope",
        "ConditionType_FileCategoty", "ConditionType_CreatorOnly", "ConditionType_UserScope"};
    /** The action types of units/action/common/page_select_action.jsp that rules and runs on a file list offer. */
    static final String[] ACTIONS = {"ActionType_CreateDir", "ActionType_CopyFile", "ActionType_MoveFile", "ActionType_DeleteFile",
        "ActionType_RenameFile", "ActionType_SetFileStatus", "ActionType_AddFileCategory", "ActionType_SetFileProperty",
        "ActionType_SetFileMeta", "ActionType_SendMessage", "ActionType_AddPermissionRule", "ActionType_ReleaseFile",
        "ActionType_RecommendFile", "ActionType_CheckoutFile", "ActionType_CheckinFile", "ActionType_FileLink", "ActionType_LaunchProcess"};

    /** The workflow template's own types (page_select_action.jsp marks them "W") that {@link #runAction} runs on process attachments. */
    static final String[] ATTACHMENT_ACTIONS = {"ActionType_AttachmentToNewFile", "ActionType_AttachmentToNewVersion",
        "ActionType_AttachmentListToDir", "ActionType_DeleteAttachment", "ActionType_DeleteAttachmentList",
        "ActionType_AttachmentToFileAttachment", "ActionType_AttachmentListToFileAttachment"};

    /** True while the thread runs actions: their own file events start no rules. */
    private static final ThreadLocal<Boolean> RUNNING = new ThreadLocal<Boolean>();

    // ------------------------------------------------------------------ rules

    /** The rules: [0] id, [1] folder, [2] title, [3] event type, [4] creator, [5] creation time; null when none. */
    public String[][] getAllActionRules() throws Exception {
        // Rules whose folder entry has a non-zero recycle_id are left out, so a folder in the
        // recycle bin hides its rules without deleting them.
        checkControl(CONTROL_RULE);
        // The ordering by folder path, then creation time, then id matches the order onFileEvent
        // uses to fire rules, so the list shows rules in run order.
        return KDb.table("SELECT r.rule_id, e.path, r.title, r.event_type, r.create_user, r.create_time FROM kass_action_rule r "
            + "JOIN kass_pub_entry e ON e.entry_id=r.entry_id WHERE e.recycle_id=0 ORDER BY e.path, r.create_time, r.rule_id");
    }

    /** [0] folder, [1] title, [2] creator, [3] creation time, [4] event type. */
    public String[] getRuleDetails(String ruleId) throws Exception {
        // Like the listing, a rule on a recycled folder is reported as not existing.
        checkControl(CONTROL_RULE);
        List<String[]> rows = KDb.list("SELECT e.path, r.title, r.create_user, r.create_time, r.event_type FROM kass_action_rule r "
            + "JOIN kass_pub_entry e ON e.entry_id=r.entry_id WHERE r.rule_id=? AND e.recycle_id=0", ruleId);
        // An empty result covers both an unknown id and a rule whose folder is in the recycle bin.
        if (rows.isEmpty()) throw new Exception(KBus.getLang("v.rule+v.notexist") + ": " + ruleId);
        return rows.get(0);
    }

    /** [0] action type, [1] parameter XML, in order; null when none. */
    public String[][] getRuleActions(String ruleId) throws Exception {
        checkControl(CONTROL_RULE);
        // Items come back ordered by item_order, the 0-based position saveActionRule gave them.
        return items(ruleId, "action");
    }

    /** [0] condition type, [1] parameter XML, in order; null when none. */
    public String[][] getRuleConditions(String ruleId) throws Exception {
        checkControl(CONTROL_RULE);
        return items(ruleId, "condition");
    }

    /**
     * Saves a rule as the rule page sends it; returns its id. An empty ruleId makes a new rule on the folder; an
     * existing rule keeps its folder, title and event and gets the new conditions and actions. limitTerms and
     * actionParameters: "Type=parameterXml" items joined by "#@#".
     */
    public String saveActionRule(String ruleId, String path, String title, String eventType, String limitTerms, String actionParameters)
            throws Exception {
        // Both lists are parsed before anything is written, so an unknown type in either throws
        // with the database untouched.
        checkControl(CONTROL_RULE);
        List<String[]> conditions = terms(limitTerms, CONDITIONS);
        List<String[]> actions = terms(actionParameters, ACTIONS);
        // A null or empty id means create; anything else must name a stored rule, and then path,
        // title and eventType are ignored.
        boolean isNew = ruleId == null || ruleId.length() == 0;
        PublicFileModel.Entry e = null;
        if (isNew) {
            // The folder is resolved only for a new rule, and must exist and be a directory; its
            // entry id, not its path, is stored, so a later rename of the folder keeps the rule
            // attached.
            e = PublicFileModel.find(path);
            if (e == null || !e.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
            if (title == null || title.trim().length() == 0) throw new Exception(KBus.getLang("v.rule+v.title+v.invalidparameter"));
            // The event must be one of EVENTS exactly; case or spacing differences fail.
            if (java.util.Arrays.asList(EVENTS).indexOf(eventType) < 0) throw new Exception(KBus.getLang("v.triggerevent+v.invalidparameter") + ": " + eventType);
            ruleId = KStringTools.getRandomId();
        } else if (KDb.value("SELECT rule_id FROM kass_action_rule WHERE rule_id=?", ruleId) == null) {
            throw new Exception(KBus.getLang("v.rule+v.notexist") + ": " + ruleId);
        }
        // The rule row and all its items are written between one begin and end, passing true on
        // success and false when any statement throws, which is then rethrown.
        boolean own = PublicFileModel.begin();
        try {
            if (isNew) {
                KDb.update("INSERT INTO kass_action_rule (rule_id, entry_id, title, event_type, create_user, create_time) VALUES (?, ?, ?, ?, ?, ?)",
                    ruleId, e.id, title.trim(), eventType, PublicFileModel.user(), KTimeTools.getTimeString());
            }
            // Items are replaced wholesale: all old conditions and actions are deleted and the new
            // lists inserted with positions 0, 1, 2, so an empty list leaves the rule with none.
            KDb.update("DELETE FROM kass_action_item WHERE rule_id=?", ruleId);
            for (int i = 0; i < conditions.size(); i++) {
                KDb.update("INSERT INTO kass_action_item (rule_id, kind, item_order, item_type, item_xml) VALUES (?, 'condition', ?, ?, ?)",
                    ruleId, i, conditions.get(i)[0], conditions.get(i)[1]);
            }
            for (int i = 0; i < actions.size(); i++) {
                KDb.update("INSERT INTO kass_action_item (rule_id, kind, item_order, item_type, item_xml) VALUES (?, 'action', ?, ?, ?)",
                    ruleId, i, actions.get(i)[0], actions.get(i)[1]);
            }
            PublicFileModel.end(own, true);
        } catch (Exception ex) {
            PublicFileModel.end(own, false);
            throw ex;
        }
        return ruleId;
    }

    // ------------------------------------------------------------------ running

    /**
     * Runs the actions ("Type=parameterXml" joined by "#@#") once on each file of the list (paths joined by "#@#");
     * returns {runs that succeeded, runs that failed}. Each run is logged.
     */
    public int[] runActions(String fileList, String actionParameters) throws Exception {
        // The same control right as rule editing guards running by hand.
        checkControl(CONTROL_RULE);
        List<String[]> actions = terms(actionParameters, ACTIONS);
        // A null file list is passed as null to stringsClear; the check below rejects the call
        // when no actions were given or when stringsClear returns null.
        String[] files = KStringTools.stringsClear(fileList == null ? null : fileList.split("#@#"));
        if (actions.isEmpty() || files == null) throw new Exception(KBus.getLang("v.invalidparameter"));
        // Every path is checked before any action runs, so one missing file fails the whole call
        // with nothing executed or logged.
        for (String f : files) {
            if (!(Boolean) KBus.invoke("PublicFileModel", "isFile", new Object[] {f.trim()})) {
                throw new Exception(KBus.getLang("v.filenotexist") + ": " + f.trim());
            }
        }
        int[] result = new int[2];
        for (String f : files) {
            // An empty rule id marks these log rows as runs by hand; each file gets the whole
            // action list, and the per-file ok and failed counts are summed.
            int[] r = run("", PublicFileModel.norm(f), actions);
            result[0] += r[0];
            result[1] += r[1];
        }
        return result;
    }

    /**
     * Called by the file operations after an event (one of {@link #EVENTS}) on the file at path (its new path after
     * a rename or move, its old path after a delete): runs the rules of the folders above whose conditions hold.
     * Never throws; failures go to the action log.
     */
    public void onFileEvent(String eventType, String path) {
        // Events raised by actions already running on this thread are dropped here, which keeps a
        // rule that moves or creates files from firing itself again.
        if (Boolean.TRUE.equals(RUNNING.get())) return;
        try {
            String p = PublicFileModel.norm(path);
            if (p == null) return;
            // Only rules for this event type are read; the folder test below filters them, since a
            // SQL filter on the path is not used.
            for (String[] rule : KDb.list("SELECT r.rule_id, e.path FROM kass_action_rule r JOIN kass_pub_entry e ON e.entry_id=r.entry_id "
                    + "WHERE e.recycle_id=0 AND r.event_type=? ORDER BY e.path, r.create_time, r.rule_id", eventType)) {
                // A rule on "/" covers every file; otherwise the path must lie strictly below the
                // folder, e.g. rule "/docs" matches "/docs/a.txt" but not "/docsx/a.txt" nor an
                // event on "/docs" itself.
                if (!rule[1].equals("/") && !p.startsWith(rule[1] + "/")) continue;
                if (!conditionsHold(rule[0], p, eventType)) continue;
                String[][] actions = items(rule[0], "action");
                List<String[]> list = new ArrayList<String[]>();
                for (int i = 0; actions != null && i < actions.length; i++) list.add(actions[i]);
                // Each matching rule runs independently; a failing action is logged inside run and
                // does not stop later rules.
                run(rule[0], p, list);
            }
        } catch (Exception ex) {
            // Errors from the lookup itself, not from actions, go to the error log, because
            // callers are file operations that must not fail after their own work is done.
            KLog.error(ex, KBus.getThreadUserId(), eventType, path);
        }
    }

    /**
     * Runs one action of a workflow template (WorkflowModel) as the thread's user: a type of {@link #ACTIONS} or of
     * {@link #ATTACHMENT_ACTIONS}; a path left empty names no file. Throws when it fails.
     */
    public void runAction(String type, String parameterXml) throws Exception {
        // The previous flag is saved and put back in finally rather than cleared, so calling this
        // from inside another run keeps that run's suppression in effect.
        Boolean running = RUNNING.get();
        try {
            RUNNING.set(true);
            // An empty file means a parameter left empty, such as Tx_Path, stays empty rather than
            // naming an event file; no log row is written and no system switch is made here,
            // unlike run.
            execute(type, ParameterTools.ParameterXml2Map(parameterXml), "");
        } finally {
            RUNNING.set(running);
        }
    }

    // ------------------------------------------------------------------ logs

    /**
     * Action runs on files of the folder ("" = all) between the dates (yyyy-MM-dd, "" = open; the end day counts),
     * newest first: [0] user, [1] rule id ("" = run by hand), [2] action type, [3] parameter XML, [4] "1" ok / "0"
     * failed, [5] error message, [6] time (stored time string). null when none.
     */
    public String[][] getActionLogs(String folder, String start, String stop) throws Exception {
        checkControl(CONTROL_LOG);
        // The boolean result column is turned into "1" or "0" so every column of the returned
        // table is a string.
        StringBuilder sql = new StringBuilder("SELECT user_id, rule_id, action_type, action_xml, CASE WHEN result THEN '1' ELSE '0' END, "
            + "message, log_time FROM kass_action_log WHERE 1=1");
        List<Object> params = new ArrayList<Object>();
        // A blank folder, or one that parses to "/", adds no path filter.
        String f = folder == null || folder.trim().length() == 0 ? null : KStringTools.parsePath(folder.trim());
        if (f != null && !f.equals("/")) {
            // Matches the folder itself or anything below it: for "/a/b" the length parameter is 5
            // and the prefix "/a/b/", so "/a/b/c.txt" matches but "/a/bc" does not.
            sql.append(" AND (path=? OR LEFT(path, ?)=?)");
            params.add(f);
            params.add(f.length() + 1);
            params.add(f + "/");
        }
        // A value that String2Long does not turn into a positive number adds no bound.
        if (start != null && KTimeTools.String2Long(start) > 0) {
            sql.append(" AND log_time>=?");
            params.add(KTimeTools.Long2String(KTimeTools.String2Long(start)));
        }
        if (stop != null && KTimeTools.String2Long(stop) > 0) {
            sql.append(" AND log_time<?");
            // A value of at most 10 characters is a plain day, so one day (86400000 ms) is added
            // and the whole end day falls before the exclusive bound; a longer value with a time
            // gets 1000 ms, including its own second.
            params.add(KTimeTools.Long2String(KTimeTools.String2Long(stop) + (stop.trim().length() <= 10 ? 86400000L : 1000L)));
        }
        // log_id is used for newest first rather than log_time, so rows written in the same second
        // keep their insertion order.
        sql.append(" ORDER BY log_id DESC");
        return KDb.table(sql.toString(), params.toArray());
    }

    // ------------------------------------------------------------------ helpers

    private static void checkControl(String control) throws Exception {
        // System threads and the ADMIN user pass without a menu check; any other caller needs a
        // user id and the named control-panel right, else the m.000037 message is thrown.
        String uid = KBus.getThreadUserId();
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(uid)) return;
        if (uid == null || !(Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, control})) {
            throw new Exception(KBus.getLang("m.000037"));
        }
    }

    /**
     * Shared by the rule readers, onFileEvent and conditionsHold; kind is either "condition" or
     * "action".
     */
    private static String[][] items(String ruleId, String kind) throws Exception {
        return KDb.table("SELECT item_type, item_xml FROM kass_action_item WHERE rule_id=? AND kind=? ORDER BY item_order", ruleId, kind);
    }

    /** The "Type=xml" items of a "#@#" list, each type one of the known ones. */
    private static List<String[]> terms(String list, String[] known) throws Exception {
        // A null or blank list yields an empty list, not an error.
        List<String[]> r = new ArrayList<String[]>();
        if (list == null || list.trim().length() == 0) return r;
        for (String item : list.split("#@#")) {
            // Only the first '=' separates type from XML, so '=' inside the XML is kept; an item
            // without '=' gets empty XML, e.g. "ActionType_DeleteFile" becomes
            // {ActionType_DeleteFile, ""}.
            int i = item.indexOf('=');
            String type = i < 0 ? item.trim() : item.substring(0, i).trim();
            if (java.util.Arrays.asList(known).indexOf(type) < 0) throw new Exception(KBus.getLang("v.invalidparameter") + ": " + type);
            r.add(new String[] {type, i < 0 ? "" : item.substring(i + 1)});
        }
        return r;
    }

    /** True when every condition of the rule holds for the file and the user of the event. */
    private static boolean conditionsHold(String ruleId, String path, String eventType) throws Exception {
        // The thread's user is the one who caused the event, as run has not yet switched the
        // thread to system.
        String uid = KBus.getThreadUserId();
        String[][] conditions = items(ruleId, "condition");
        // Conditions are ANDed: the first one that fails returns false, and a rule with no
        // conditions always holds.
        for (int i = 0; conditions != null && i < conditions.length; i++) {
            String type = conditions[i][0], xml = conditions[i][1];
            String name = KStringTools.getName(path);
            if (type.equals("ConditionType_FileName")) {
                String v = ParameterTools.getParameterValue(xml, "Tx_FileName").trim();
                // A case-insensitive substring test on the file name alone, e.g. value "Report"
                // matches "q1_report.pdf".
                if (!name.toLowerCase().contains(v.toLowerCase())) return false;
            } else if (type.equals("ConditionType_FileType")) {
                String ext = KStringTools.getFileExt(name);
                boolean any = false;
                // The value is a comma list; a leading "*." or "." is stripped before comparing
                // case-insensitively, so "*.PDF, doc" matches "a.pdf" and "b.doc", while a file
                // without an extension never matches.
                for (String t : ParameterTools.getParameterValue(xml, "Tx_FileType").split(",")) {
                    any |= ext.length() > 0 && t.trim().replaceFirst("^\\*?\\.", "").equalsIgnoreCase(ext);
                }
                if (!any) return false;
            } else if (type.equals("ConditionType_DirScope")) {
                String d = KStringTools.parsePath(ParameterTools.getParameterValue(xml, "Tx_DirScope"));
                // A scope of "/" accepts all paths; otherwise the file must lie strictly below the
                // scope folder, using the same prefix rule as the rule folder.
                if (!d.equals("/") && !path.startsWith(d + "/")) return false;
            } else if (type.equals("ConditionType_FileCategoty")) {
                String c = ParameterTools.getParameterValue(xml, "Tx_Category");
                // After a delete, or when CategoryModel is not installed, no categories are read
                // and the condition fails.
                String[] cats = KBus.hasModel("CategoryModel") && !eventType.equals("EventType_OnAfterDeleteFile")
                    ? (String[]) KBus.invoke("CategoryModel", "getFileCategories", new Object[] {path}) : null;
                if (cats == null || !java.util.Arrays.asList(cats).contains(c)) return false;
            } else if (type.equals("ConditionType_CreatorOnly")) {
                // Compares the event's user with the file's creator; a missing user or unknown
                // creator fails the condition.
                if (uid == null || !uid.equals(creator(path, eventType))) return false;
            } else if (type.equals("ConditionType_UserScope")) {
                String list = ParameterTools.getParameterValue(xml, "Tx_UserScope");
                // Membership in the user list is decided by UserModel.inUserList.
                if (uid == null || !(Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {uid, list})) return false;
            }
        }
        return true;
    }

    /** The creator of the file; after a delete, of the file that left that path last for the recycle bin. */
    private static String creator(String path, String eventType) throws Exception {
        // Before a delete the file entry is still found by path.
        if (!eventType.equals("EventType_OnAfterDeleteFile")) {
            PublicFileModel.Entry e = PublicFileModel.find(path);
            return e == null ? null : e.createUser;
        }
        // After a delete the entry has left that path, so the creator comes from the newest
        // recycle row whose original path is this one.
        return KDb.value("SELECT e.create_user FROM kass_pub_recycle r JOIN kass_pub_entry e ON e.entry_id=r.entry_id "
            + "WHERE r.orig_path=? ORDER BY r.recycle_id DESC", path);
    }

    /** Runs the actions on the file as the system for the thread's user, logging each; returns {ok, failed}. */
    private static int[] run(String ruleId, String file, List<String[]> actions) throws Exception {
        int[] result = new int[2];
        // The thread's system flag is saved once and restored after each action, so the event's
        // user stays the logged user while actions run as system.
        boolean system = KBus.isThreadOfSystem();
        Boolean running = RUNNING.get();
        try {
            RUNNING.set(true);
            for (String[] a : actions) {
                String error = "";
                // System mode is set per action inside the loop because the finally below resets
                // it after each one.
                KBus.setThreadOfSystem(true);
                // Each action runs between its own begin and end, passing true on success and
                // false on failure, and a failure is caught so later actions still run.
                boolean own = PublicFileModel.begin();
                try {
                    execute(a[0], ParameterTools.ParameterXml2Map(a[1]), file);
                    PublicFileModel.end(own, true);
                } catch (Exception ex) {
                    PublicFileModel.end(own, false);
                    // An exception without a message is logged by its class name, so a failed run
                    // never has an empty message, which would count it as ok.
                    error = ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage();
                } finally {
                    KBus.setThreadOfSystem(system);
                }
                // Index 0 counts successes and 1 failures, deciding only by whether an error
                // message was set.
                result[error.length() == 0 ? 0 : 1]++;
                // The log row is written after end and after the system flag is restored; messages
                // longer than 4000 characters are cut to their first 4000.
                KDb.update("INSERT INTO kass_action_log (user_id, rule_id, path, action_type, action_xml, result, message, log_time) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", PublicFileModel.user(), ruleId, file, a[0], a[1], error.length() == 0,
                    error.length() > 4000 ? error.substring(0, 4000) : error, KTimeTools.getTimeString());
            }
        } finally {
            // Restoring the saved value rather than clearing it keeps an outer run's suppression
            // in effect when runs nest.
            RUNNING.set(running);
        }
        return result;
    }

    /** Runs one action on the file. */
    private static void execute(String type, HashMap<String, String> p, String file) throws Exception {
        // Actions working on a single file default to the event file when Tx_Path is empty; with
        // an empty file this stays empty.
        String path = value(p, "Tx_Path", file);
        if (type.equals("ActionType_CreateDir")) {
            String dir = required(p, "Tx_DirPath");
            String made = "/";
            // Creates every missing level of the path in turn, e.g. "/a/b/c" checks and, if
            // absent, creates "/a", then "/a/b", then "/a/b/c".
            for (String part : KStringTools.parsePath(dir).substring(1).split("/")) {
                made = KStringTools.parsePath(made + "/" + part);
                if (!(Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[] {made})) KBus.invoke("PublicFileModel", "createDir", new Object[] {made});
            }
        } else if (type.equals("ActionType_CopyFile")) {
            // The source defaults to the event file; the destination is the folder to copy into,
            // not the new full path.
            copy(value(p, "Tx_SrcPath", file), required(p, "Tx_DestPath"));
        } else if (type.equals("ActionType_MoveFile")) {
            String src = value(p, "Tx_SrcPath", file);
            // Files and folders have separate move, delete and rename calls, so the type is tested
            // first.
            boolean dir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] {src});
            KBus.invoke("PublicFileModel", dir ? "moveDir" : "moveFile", new Object[] {src, required(p, "Tx_DestPath")});
        } else if (type.equals("ActionType_DeleteFile")) {
            boolean dir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] {path});
            KBus.invoke("PublicFileModel", dir ? "deleteDir" : "deleteFile", new Object[] {path});
        } else if (type.equals("ActionType_RenameFile")) {
            boolean dir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] {path});
            KBus.invoke("PublicFileModel", dir ? "renameDir" : "renameFile", new Object[] {path, required(p, "Tx_FileName")});
        } else if (type.equals("ActionType_SetFileStatus")) {
            KBus.invoke("FileStatusModel", "setFileStatus", new Object[] {path, value(p, "Tx_FileStatus", "")});
        } else if (type.equals("ActionType_SetFileMeta")) {
            PublicFileModel.Entry e = PublicFileModel.find(path);
            if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
            String key = required(p, "Tx_MetaName");
            // MERGE with KEY keeps one row per entry and meta name, replacing an existing value
            // instead of adding a second row.
            KDb.update("MERGE INTO kass_pub_meta (entry_id, meta_key, meta_value) KEY (entry_id, meta_key) VALUES (?, ?, ?)", e.id, key,
                value(p, "Tx_MetaValue", ""));
            KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, 21, key});
        } else if (type.equals("ActionType_AddPermissionRule")) {
            String id = KStringTools.getRandomId();
            // Users come from a comma list; stringsClear's result is passed on as the rule's user
            // array.
            String[] users = KStringTools.stringsClear(required(p, "Pk_UserList").split(","));
            List<Integer> bits = new ArrayList<Integer>();
            // Permission values are a comma list, and only entries whose toInt is above zero are
            // kept, e.g. "1,4" gives {1, 4}.
            for (String b : required(p, "Tx_PermissionValue").split(",")) {
                if (KStringTools.toInt(b.trim()) > 0) bits.add(KStringTools.toInt(b.trim()));
            }
            int[] bitArray = new int[bits.size()];
            for (int i = 0; i < bitArray.length; i++) bitArray[i] = bits.get(i);
            String expire = value(p, "Dt_PermissionExpireDate", "");
            HashMap<String, String> adv = new HashMap<String, String>();
            // An expiry date is passed inside an advanced-parameter XML under Dt_ExpirationDate;
            // with no date an empty string is sent instead of XML.
            if (expire.length() > 0) adv.put("Dt_ExpirationDate", expire);
            // A false result from addPermissionRule is reported as the path not existing.
            if (!(Boolean) KBus.invoke("PermissionModel", "addPermissionRule",
                    new Object[] {id, path, users, 2, adv.isEmpty() ? "" : ParameterTools.Map2ParameterXml(adv), bitArray})) {
                throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
            }
            // The new rule is moved to position 1 unless B_PermissionRuleOnTop is "false" in any
            // case; a missing value counts as true.
            if (!"false".equalsIgnoreCase(value(p, "B_PermissionRuleOnTop", "true"))) {
                KBus.invoke("PermissionModel", "movePermissionOrder", new Object[] {path, id, 1});
            }
        } else if (type.equals("ActionType_CheckoutFile")) {
            // The lock is taken in the name of Pk_UserId, defaulting to the thread's user, by
            // switching the thread user around the call and restoring it in finally.
            String user = value(p, "Pk_UserId", KBus.getThreadUserId());
            String caller = KBus.getThreadUserId();
            try {
                KBus.setThreadUserId(user);
                if (!(Boolean) KBus.invoke("LockModel", "checkout", new Object[] {path})) throw new Exception(KBus.getLang("m.000318") + ": " + path);
            } finally {
                KBus.setThreadUserId(caller);
            }
        } else if (type.equals("ActionType_CheckinFile")) {
            KBus.invoke("LockModel", "checkin", new Object[] {path});
            // After check-in, the current version gets Tx_Desc when one is given.
            versionDesc(path, p);
        } else if (type.equals("ActionType_AddFileCategory") && KBus.hasModel("CategoryModel")) {
            if (!(Boolean) KBus.invoke("CategoryModel", "addFileToCategory", new Object[] {path, required(p, "Tx_CategoryName")})) {
                throw new Exception(KBus.getLang("v.operationfailed"));
            }
        } else if (type.equals("ActionType_SetFileProperty") && KBus.hasModel("CategoryModel")) {
            if (!(Boolean) KBus.invoke("CategoryModel", "setFileProperty", new Object[] {path, required(p, "Tx_PropertyName"), value(p, "Tx_PropertyValue", "")})) {
                throw new Exception(KBus.getLang("v.operationfailed"));
            }
        } else if (type.equals("ActionType_RecommendFile") && KBus.hasModel("FileRecommendModel")) {
            KBus.invoke("FileRecommendModel", "addFileRecommend", new Object[] {path, KBus.getThreadUserId(), required(p, "Pk_UserList"),
                value(p, "Tx_MessageContent", "")});
        } else if (type.equals("ActionType_SendMessage")) {
            KBus.invoke("MessageModel", "sendMessage", new Object[] {required(p, "Pk_UserList"), MessageConstants.MessageType_Broadcast,
                value(p, "Tx_MessageTitle", ""), value(p, "Tx_MessageContent", ""), ""});
        } else if (type.equals("ActionType_ReleaseFile")) {
            KBus.invoke("FileReleaseModel", "addRelease", new Object[] {path, required(p, "Pk_UserList"), value(p, "Tx_MessageContent", ""),
                false, 0, value(p, "Tx_PermissionValue", "")});
        } else if (type.equals("ActionType_FileLink")) {
            KBus.invoke("FileLinkModel", "addLinkFile", new Object[] {value(p, "Tx_SrcPath", file), required(p, "Tx_DestPath")});
        } else if (type.equals("ActionType_LaunchProcess")) {
            // Defaults are written into the parameter map itself before it goes to WorkflowModel:
            // the launcher becomes the thread's user and the launch file the event file.
            p.put("Pk_ProcessLauncher", value(p, "Pk_ProcessLauncher", KBus.getThreadUserId()));
            p.put("Pk_ProcessLaunchFile", value(p, "Pk_ProcessLaunchFile", file));
            KBus.invoke("WorkflowModel", "launchByAction", new Object[] {p, new HashMap<String, String>()});
        } else if (java.util.Arrays.asList(ATTACHMENT_ACTIONS).contains(type)) {
            // Tx_Attachment wins over Tx_AttachmentList when both are set; either is a comma list,
            // and each entry is handled in turn, so a failure stops the rest.
            String[] list = KStringTools.stringsClear(value(p, "Tx_Attachment", value(p, "Tx_AttachmentList", "")).split(","));
            if (list == null) throw new Exception(KBus.getLang("v.invalidparameter") + ": Tx_Attachment");
            for (String a : list) attachment(type, a.trim(), p);
        } else {
            throw new Exception(KBus.getLang("v.action+v.notexist") + ": " + type);
        }
    }

    /** Runs a workflow attachment action on one process attachment (a file of the system store under WorkflowModel.ATTACHMENT_ROOT). */
    private static void attachment(String type, String a, HashMap<String, String> p) throws Exception {
        // Only files that exist in the system store under the attachment root are accepted.
        if (!a.startsWith(WorkflowModel.ATTACHMENT_ROOT) || !(Boolean) KBus.invoke("SystemFileModel", "isFile", new Object[] {a})) {
            throw new Exception(KBus.getLang("v.attachment+v.notexist") + ": " + a);
        }
        // The prefix covers both the single and list delete types; the file is deleted and nothing
        // is read.
        if (type.startsWith("ActionType_DeleteAttachment")) {
            KBus.invoke("SystemFileModel", "deleteFile", new Object[] {a});
            return;
        }
        InputStream in = (InputStream) KBus.invoke("SystemFileModel", "readFile", new Object[] {a});
        try {
            // Types are told apart by suffix: "ToFileAttachment" attaches to the file at Tx_Path,
            // "ToNewVersion" adds a version of it, and the rest (ToNewFile, ListToDir) create a
            // file of the attachment's name in Tx_DirPath.
            if (type.endsWith("ToFileAttachment")) {
                KBus.invoke("FileAttachmentModel", "addAttachment", new Object[] {required(p, "Tx_Path"), KStringTools.getName(a),
                    value(p, "Tx_AttachmentDesc", ""), in});
            } else if (type.endsWith("ToNewVersion")) {
                KBus.invoke("PublicFileModel", "createVersion", new Object[] {required(p, "Tx_Path"), in});
                versionDesc(required(p, "Tx_Path"), p);
            } else {
                KBus.invoke("PublicFileModel", "createFile", new Object[] {KStringTools.parsePath(required(p, "Tx_DirPath") + "/" + KStringTools.getName(a)), in});
            }
        } finally {
            // The stream is closed whether or not the target call succeeded.
            in.close();
        }
    }

    /** Gives the current version of the file the description Tx_Desc when one is set. */
    private static void versionDesc(String path, HashMap<String, String> p) throws Exception {
        String desc = value(p, "Tx_Desc", "");
        // The description is set on the version number returned by getVersion right after the new
        // version or check-in.
        if (desc.length() > 0) KBus.invoke("PublicFileModel", "setVersionDesc", new Object[] {path, KBus.invoke("PublicFileModel", "getVersion", new Object[] {path}), desc});
    }

    /** Copies a file, or a folder with everything in it, into the target folder under its name. */
    private static void copy(String src, String targetFold) throws Exception {
        // The copy keeps the source's name inside the target folder, e.g. "/a/x.txt" into "/b"
        // gives "/b/x.txt".
        String target = KStringTools.parsePath(targetFold + "/" + KStringTools.getName(src));
        if ((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] {src})) {
            // Copying a folder into itself or below it would recurse without end, e.g. "/a" into
            // "/a/b" gives target "/a/b/a", which starts with "/a/" and is rejected.
            if (target.equals(src) || target.startsWith(src + "/")) throw new Exception(KBus.getLang("e.100047") + ": " + targetFold);
            KBus.invoke("PublicFileModel", "createDir", new Object[] {target});
            String[] names = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[] {src});
            // Children are copied one by one by recursion, with each subfolder created before its
            // contents.
            for (int i = 0; names != null && i < names.length; i++) copy(KStringTools.parsePath(src + "/" + names[i]), target);
            return;
        }
        InputStream in = (InputStream) KBus.invoke("PublicFileModel", "readFile", new Object[] {src});
        // A null stream is treated as a missing file; for a folder this point is never reached.
        if (in == null) throw new Exception(KBus.getLang("v.filenotexist") + ": " + src);
        try {
            KBus.invoke("PublicFileModel", "createFile", new Object[] {target, in});
        } finally {
            in.close();
        }
    }

    /** The trimmed value of a parameter, or the default when it is missing or empty. */
    private static String value(HashMap<String, String> p, String key, String def) {
        String v = p.get(key);
        // Blank values count as missing, so a parameter of only spaces takes the default.
        return v == null || v.trim().length() == 0 ? def : v.trim();
    }

    /**
     * Returns the trimmed value and throws naming the key when it is missing or blank, so an
     * action fails before any change depending on that value.
     */
    private static String required(HashMap<String, String> p, String key) throws Exception {
        String v = value(p, key, "");
        if (v.length() == 0) throw new Exception(KBus.getLang("v.invalidparameter") + ": " + key);
        return v;
    }
}
