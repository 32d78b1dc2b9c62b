/*
 * Keeps folder policies in kass_fold_strategy and enforces them on the file operations of
 * PublicFileModel. Administration (list, add, edit) passes checkControl first, checks the value
 * with check, and for I_PermissionType keeps a permission rule in step through grant. Enforcement
 * gathers, through strategies, every policy on the folders above a path. checkWrite or checkRead
 * runs before an operation and throws through refuse; afterWrite runs after a write and never
 * throws. Helpers that call other models raise the thread's system flag and restore it in finally,
 * so nested calls pass their own checks.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.ParameterTools;

/**
 * Folder policies (table kass_fold_strategy, keyed by the folder's entry id). A policy holds for the folder and
 * everything below it. The file operations of PublicFileModel call {@link #checkWrite}, {@link #afterWrite} and
 * {@link #checkRead}; system threads pass every policy.
 * <ul>
 * <li>I_PermissionType: the users get the bits on the folder: a permission rule (id "FS_" + policy id, scope all,
 * first in the folder's order) kept with the policy;</li>
 * <li>Tx_CreateIsManager: whoever creates a file or folder below gets these bits on it (a rule on the new entry);</li>
 * <li>Tx_AllowUpload: new files must have one of the extensions;</li>
 * <li>Dt_UploadTime / Dt_DownloadTime: uploads (new files, new versions) / reads of file contents only between the
 * two times of day;</li>
 * <li>Tx_VersionControl: OverwriteDisabled refuses overwriting the current version, CreateVersionDisabled new
 * versions, MaximumVersionLimited deletes the oldest history versions beyond I_MaximumVersions;</li>
 * <li>Tx_FoldSizeLimit: the current versions of the files below may not exceed Tx_MaxSize (100K, 100M, 100G).</li>
 * </ul>
 */
public class FoldStrategyModel {

    /** The control-panel function of the policy pages (TopMenuConstants.ControlPanelList). */
    private static final String CONTROL = "FoldStrategy";

    /**
     * Runs parallel to LABELS by index: refuse finds a type's label at the same position, so the
     * two arrays must change together.
     */
    static final String[] TYPES = {"I_PermissionType", "Tx_CreateIsManager", "Tx_AllowUpload", "Dt_UploadTime", "Dt_DownloadTime",
        "Tx_VersionControl", "Tx_FoldSizeLimit"};
    /** Language keys of the types, as the policy pages label them. */
    private static final String[] LABELS = {"v.grantuserpermission", "v.createismanager", "v.allowupload", "v.limituploadtime",
        "v.limitdownloadtime", "v.setversioncontrolstrategy", "v.foldsizelimit"};

    /** Every policy: [0] id, [1] folder path, [2] type, [3] value; null when there is none. */
    public String[][] getAllFoldStrategy() throws Exception {
        // Only the admin, system threads or holders of the FoldStrategy control function may list
        // policies.
        checkControl();
        // The join drops policies whose folder is in the recycle bin (recycle_id other than 0);
        // ordering by path puts a parent's policies before its children's.
        return KDb.table("SELECT s.strategy_id, e.path, s.strategy_type, s.strategy_value FROM kass_fold_strategy s "
            + "JOIN kass_pub_entry e ON e.entry_id=s.entry_id WHERE e.recycle_id=0 ORDER BY e.path, s.create_time, s.strategy_id");
    }

    /** Adds a policy to a folder; returns its id. */
    public String addFoldStrategy(String path, String type, String value) throws Exception {
        checkControl();
        // The path must name an existing folder, and the type must be one of TYPES; a value check
        // follows, all before anything is written.
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null || !e.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        if (java.util.Arrays.asList(TYPES).indexOf(type) < 0) throw new Exception(KBus.getLang("v.strategytype+v.invalidparameter") + ": " + type);
        check(type, value);
        String id = KStringTools.getRandomId();
        // own is handed back to end with a success flag, so the insert and the permission rule of
        // grant share one begin/end bracket. Any exception ends it with false before it is
        // rethrown.
        boolean own = PublicFileModel.begin();
        try {
            KDb.update("INSERT INTO kass_fold_strategy (strategy_id, entry_id, strategy_type, strategy_value, create_user, create_time) "
                + "VALUES (?, ?, ?, ?, ?, ?)", id, e.id, type, value, PublicFileModel.user(), KTimeTools.getTimeString());
            // isNew true makes grant add the FS_ rule and move it to the front of the folder's
            // order.
            if (type.equals("I_PermissionType")) grant(id, e.path, value, true);
            PublicFileModel.end(own, true);
        } catch (Exception ex) {
            PublicFileModel.end(own, false);
            throw ex;
        }
        return id;
    }

    /** Changes the value of a policy (its folder and type stay). */
    public void editFoldStrategy(String strategyId, String value) throws Exception {
        checkControl();
        // A policy whose folder is recycled counts as missing, just as one with an unknown id
        // does.
        List<String[]> rows = KDb.list("SELECT s.strategy_type, e.path FROM kass_fold_strategy s JOIN kass_pub_entry e ON e.entry_id=s.entry_id "
            + "WHERE s.strategy_id=? AND e.recycle_id=0", strategyId);
        if (rows.isEmpty()) throw new Exception(KBus.getLang("v.strategy+v.notexist") + ": " + strategyId);
        String type = rows.get(0)[0];
        // The stored type decides how the new value is checked; the type itself cannot be changed
        // here.
        check(type, value);
        boolean own = PublicFileModel.begin();
        try {
            KDb.update("UPDATE kass_fold_strategy SET strategy_value=? WHERE strategy_id=?", value, strategyId);
            // isNew false makes grant try updating the existing FS_ rule before adding one.
            if (type.equals("I_PermissionType")) grant(strategyId, rows.get(0)[1], value, false);
            PublicFileModel.end(own, true);
        } catch (Exception ex) {
            PublicFileModel.end(own, false);
            throw ex;
        }
    }

    // ------------------------------------------------------------------ enforcement (called by PublicFileModel)

    /**
     * Refuses a write that a policy of the folders above forbids. op: CreateFile (size = the new file's bytes),
     * CreateVersion (size = the new version's bytes) or OverwriteVersion.
     */
    public void checkWrite(String path, String op, long size) throws Exception {
        // System threads skip every policy.
        if (KBus.isThreadOfSystem()) return;
        String p = PublicFileModel.norm(path);
        // The entry already at the path, if any; its size is subtracted below when the write
        // replaces a file's current content.
        PublicFileModel.Entry old = PublicFileModel.find(p);
        // Every policy above the path applies in turn, parent folders first, and the first refusal
        // throws.
        for (String[] s : strategies(p)) {
            String type = s[2], value = s[3];
            if (type.equals("Tx_AllowUpload") && op.equals("CreateFile")) {
                // Entries such as "*.pdf", ".pdf" and "pdf" all reduce to "pdf" and match
                // case-insensitively. An empty list allows any file, while a non-empty list never
                // matches a file without an extension. Example: list "*.PDF, doc" and file a.pdf
                // (ext "pdf"): "*.PDF" becomes "PDF", which equals "pdf", so the file passes.
                String list = ParameterTools.getParameterValue(value, "Tx_FileTypeList").trim();
                String ext = KStringTools.getFileExt(KStringTools.getName(p));
                boolean any = list.length() == 0;
                for (String t : list.split(",")) any |= ext.length() > 0 && t.trim().replaceFirst("^\\*?\\.", "").equalsIgnoreCase(ext);
                if (!any) refuse(type, list);
            } else if (type.equals("Dt_UploadTime") && !op.equals("OverwriteVersion")) {
                checkTime(type, value);
            } else if (type.equals("Tx_VersionControl")) {
                String v = ParameterTools.getParameterValue(value, "Tx_VersionControlType");
                // Each disabled mode refuses only its own op; MaximumVersionLimited refuses
                // nothing here and prunes in afterWrite instead.
                if ((v.equals("CreateVersionDisabled") && op.equals("CreateVersion")) || (v.equals("OverwriteDisabled") && op.equals("OverwriteVersion"))) {
                    refuse(type, KBus.getLang(v.equals("CreateVersionDisabled") ? "m.000597" : "m.000596"));
                }
            } else if (type.equals("Tx_FoldSizeLimit")) {
                String max = ParameterTools.getParameterValue(value, "Tx_MaxSize");
                long limit = bytes(max);
                // The trailing slash keeps the sum inside the folder: for /a the prefix is "/a/",
                // so /ab/x is not counted. The root uses "/" itself.
                String prefix = s[1].equals("/") ? "/" : s[1] + "/";
                // Adds up the sizes of all non-recycled files whose path begins with the prefix,
                // across every depth below the folder.
                long used = KStringTools.toLong(KDb.value("SELECT COALESCE(SUM(file_size), 0) FROM kass_pub_entry WHERE recycle_id=0 "
                    + "AND is_dir=FALSE AND LEFT(path, ?)=?", prefix.length(), prefix));
                // When a file is replaced, its current size leaves the total and the new size
                // comes in. Example: limit 100M, used 90M of which the old file is 5M, new content
                // 8M: 85M + 8M = 93M, which is allowed.
                if (old != null && !old.dir) used -= old.size;
                // bytes gives -1 for an empty size, and the limit >= 0 guard skips it as "no
                // limit". A limit of 0 refuses any write with a positive size.
                if (limit >= 0 && used + size > limit) refuse(type, max);
            }
        }
    }

    /** Refuses reading a file's content outside the download time of a policy above it. */
    public void checkRead(String path) throws Exception {
        // Only Dt_DownloadTime applies to reads; system threads pass every policy.
        if (KBus.isThreadOfSystem()) return;
        for (String[] s : strategies(PublicFileModel.norm(path))) {
            if (s[2].equals("Dt_DownloadTime")) checkTime(s[2], s[3]);
        }
    }

    /**
     * What policies do after a write: a new entry (op CreateFile, CreateDir) gives its creator the bits of
     * Tx_CreateIsManager; a new version (CreateVersion) deletes history versions beyond MaximumVersionLimited.
     * Failures are logged; the write stands.
     */
    public void afterWrite(String path, String op) {
        // The user and system flag are read before the flag is raised, so the creator's id stays
        // known and the flag can be restored in finally.
        String uid = KBus.getThreadUserId();
        boolean system = KBus.isThreadOfSystem();
        try {
            String p = PublicFileModel.norm(path);
            for (String[] s : strategies(p)) {
                // Raised before each policy so the PermissionModel and deleteVersion calls run as
                // system.
                KBus.setThreadOfSystem(true);
                // CreateVersion is excluded because the entry already exists. A rule needs a
                // non-empty thread user id, and its bits come straight from the policy value
                // through ints.
                if (s[2].equals("Tx_CreateIsManager") && !op.equals("CreateVersion") && uid != null && uid.length() > 0) {
                    String id = KStringTools.getRandomId();
                    KBus.invoke("PermissionModel", "addPermissionRule", new Object[] {id, p, new String[] {uid}, 2, "", ints(s[3])});
                    // Moves the new rule to order position 1 on the entry, the same as grant does
                    // for its rules.
                    KBus.invoke("PermissionModel", "movePermissionOrder", new Object[] {p, id, 1});
                } else if (s[2].equals("Tx_VersionControl") && op.equals("CreateVersion")
                        && ParameterTools.getParameterValue(s[3], "Tx_VersionControlType").equals("MaximumVersionLimited")) {
                    // A count that cannot be read gives -1, which skips pruning.
                    int keep = KStringTools.toInt(ParameterTools.getParameterValue(s[3], "I_MaximumVersions"), -1);
                    PublicFileModel.Entry e = PublicFileModel.find(p);
                    String[] versions = e == null || keep < 0 ? null
                        : KDb.column("SELECT version FROM kass_pub_version WHERE entry_id=? AND version<>? ORDER BY version DESC", e.id, e.version);
                    for (int i = keep; versions != null && i < versions.length; i++) {
                        KBus.invoke("PublicFileModel", "deleteVersion", new Object[] {p, versions[i]});
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged and not rethrown, so the write stands even if pruning or granting
            // stopped part way.
            KLog.error(ex, uid, path, op);
        } finally {
            KBus.setThreadOfSystem(system);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The policies of the folders at and above the path's folder: [0] id, [1] folder, [2] type, [3] value. */
    private static List<String[]> strategies(String path) throws Exception {
        // A null path has no policies.
        List<String[]> r = new ArrayList<String[]>();
        if (path == null) return r;
        // Reads every policy and filters it in Java. "/" matches every path; any other folder
        // matches paths that start with folder + "/". A policy on /a therefore covers /a/b.txt but
        // neither /ab/c nor /a itself.
        for (String[] s : KDb.list("SELECT s.strategy_id, e.path, s.strategy_type, s.strategy_value FROM kass_fold_strategy s "
                + "JOIN kass_pub_entry e ON e.entry_id=s.entry_id WHERE e.recycle_id=0 ORDER BY e.path, s.create_time")) {
            if (s[1].equals("/") || path.startsWith(s[1] + "/")) r.add(s);
        }
        return r;
    }

    /**
     * Lets through system threads and UserModel.ADMIN; any other user, including a null one, needs
     * canVisitControlMenu for FoldStrategy.
     */
    private static void checkControl() throws Exception {
        String uid = KBus.getThreadUserId();
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(uid)) return;
        if (uid == null || !(Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, CONTROL})) {
            throw new Exception(KBus.getLang("m.000037"));
        }
    }

    /** Refuses a value the policy could not apply. */
    private static void check(String type, String value) throws Exception {
        // A null value is refused for every type. Tx_AllowUpload has no branch, so any non-null
        // list passes.
        boolean ok = value != null;
        if (ok && type.equals("I_PermissionType")) {
            // Needs at least one user and at least one positive bit, since grant would otherwise
            // write an empty rule.
            ok = ParameterTools.getParameterValue(value, "Pk_UserList").trim().length() > 0 && ints(ParameterTools.getParameterValue(value, "I_PermissionList")).length > 0;
        } else if (ok && type.equals("Tx_CreateIsManager")) {
            ok = ints(value).length > 0;
        } else if (ok && (type.equals("Dt_UploadTime") || type.equals("Dt_DownloadTime"))) {
            // Both times must have the HH:mm:ss shape, because checkTime compares them as strings.
            ok = ParameterTools.getParameterValue(value, "Tx_TimeStart").matches("\\d\\d:\\d\\d:\\d\\d")
                && ParameterTools.getParameterValue(value, "Tx_TimeStop").matches("\\d\\d:\\d\\d:\\d\\d");
        } else if (ok && type.equals("Tx_FoldSizeLimit")) {
            // Refuses an unreadable size (bytes gives -2) and a blank one (the length test), so
            // the stored sizes parse to -1 or more.
            ok = bytes(ParameterTools.getParameterValue(value, "Tx_MaxSize")) >= -1
                && ParameterTools.getParameterValue(value, "Tx_MaxSize").trim().length() > 0;
        } else if (ok && type.equals("Tx_VersionControl")) {
            String v = ParameterTools.getParameterValue(value, "Tx_VersionControlType");
            // MaximumVersionLimited also needs a count that parses to 0 or more; afterWrite relies
            // on it.
            ok = v.equals("OverwriteDisabled") || v.equals("CreateVersionDisabled")
                || (v.equals("MaximumVersionLimited") && KStringTools.toInt(ParameterTools.getParameterValue(value, "I_MaximumVersions"), -1) >= 0);
        }
        if (!ok) throw new Exception(KBus.getLang("v.strategypara+v.invalidparameter") + ": " + value);
    }

    /** Keeps the policy's permission rule on the folder in step with its value (first in the folder's order when new). */
    private static void grant(String strategyId, String path, String value, boolean isNew) throws Exception {
        // Splits the policy's user list on commas and passes it through KStringTools.stringsClear.
        String[] users = KStringTools.stringsClear(ParameterTools.getParameterValue(value, "Pk_UserList").split(","));
        int[] bits = ints(ParameterTools.getParameterValue(value, "I_PermissionList"));
        boolean system = KBus.isThreadOfSystem();
        try {
            KBus.setThreadOfSystem(true);
            // The rule id is derived from the policy id, so edits and the policy always find the
            // same rule.
            String ruleId = "FS_" + strategyId;
            // On an edit, a successful update is enough. If updatePermissionRule returns false,
            // the rule is added anew and moved to the front, as for a new policy.
            if (!isNew && (Boolean) KBus.invoke("PermissionModel", "updatePermissionRule", new Object[] {ruleId, path, users, 2, "", bits})) return;
            KBus.invoke("PermissionModel", "addPermissionRule", new Object[] {ruleId, path, users, 2, "", bits});
            KBus.invoke("PermissionModel", "movePermissionOrder", new Object[] {path, ruleId, 1});
        } finally {
            KBus.setThreadOfSystem(system);
        }
    }

    /**
     * Parses a comma list into its positive integers in their order; blanks, zeros, negatives and
     * unreadable items are dropped. Example: "64, x, 0, 2" gives [64, 2]; null gives [].
     */
    private static int[] ints(String commaList) {
        List<Integer> r = new ArrayList<Integer>();
        for (String b : (commaList == null ? "" : commaList).split(",")) {
            int v = KStringTools.toInt(b.trim(), 0);
            if (v > 0) r.add(v);
        }
        int[] a = new int[r.size()];
        for (int i = 0; i < a.length; i++) a[i] = r.get(i);
        return a;
    }

    /** Bytes of a size such as 100K, 100M, 100G or 512 (bytes); -1 for "" (no limit), -2 when it cannot be read. */
    static long bytes(String size) {
        String s = size == null ? "" : size.trim().toUpperCase();
        if (s.length() == 0) return -1;
        // A B is dropped only after K, M or G, so "512B" is not a unit form and fails to parse
        // (-2).
        if (s.endsWith("B") && s.length() > 1 && "KMG".indexOf(s.charAt(s.length() - 2)) >= 0) s = s.substring(0, s.length() - 1);
        long unit = 1;
        char last = s.charAt(s.length() - 1);
        if (last == 'K' || last == 'M' || last == 'G') {
            unit = last == 'K' ? 1024L : last == 'M' ? 1024L * 1024 : 1024L * 1024 * 1024;
            s = s.substring(0, s.length() - 1).trim();
        }
        try {
            return Math.round(Double.parseDouble(s) * unit);
        } catch (NumberFormatException e) {
            return -2;
        }
    }

    /** Refuses unless the time of day lies between the policy's two times (a window may run past midnight). */
    private static void checkTime(String type, String value) throws Exception {
        String start = ParameterTools.getParameterValue(value, "Tx_TimeStart");
        String stop = ParameterTools.getParameterValue(value, "Tx_TimeStop");
        // The characters after the first 11 of the current time string are the time of day for the
        // form yyyy-MM-dd HH:mm:ss.
        String now = KTimeTools.getTimeString().substring(11);
        // Both ends are inclusive. When start is after stop the window wraps midnight: 22:00:00 to
        // 06:00:00 admits 23:30:00 and 05:00:00 but refuses 12:00:00.
        boolean inside = start.compareTo(stop) <= 0 ? now.compareTo(start) >= 0 && now.compareTo(stop) <= 0
            : now.compareTo(start) >= 0 || now.compareTo(stop) <= 0;
        if (!inside) refuse(type, start + " - " + stop);
    }

    /**
     * The type must be one of TYPES; any other type gives index -1, and the array access then
     * throws instead of refuse's own exception.
     */
    private static void refuse(String type, String detail) throws Exception {
        String label = LABELS[java.util.Arrays.asList(TYPES).indexOf(type)];
        throw new Exception(KBus.getLang("v.foldstrategy") + ": " + KBus.getLang(label) + " (" + detail + ")");
    }
}
