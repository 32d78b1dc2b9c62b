/*
 * Keeps the public repository's entry tree, file versions and recycle bin as database rows and
 * stores each version's content as a file under the data directory. Public methods first find live
 * entries (recycle_id=0), check permission bits and other users' locks, and then change rows
 * inside a transaction opened by begin and closed by end. Before the commit they call the history,
 * log and subscription models through KBus, and an upload is renamed into its content file last.
 * Strategy and action events fire only after the commit. Every row stores its whole path, so a
 * rename, move or recycle rewrites every path under a folder by prefix. Recycle-bin methods take
 * recycle-bin paths and pass a separate access check.
 */
package com.kass.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

/**
 * The public repository: a tree of folders and files under "/" (table kass_pub_entry), the versions of each
 * file (kass_pub_version, contents in {@code <data>/store/public/<entry_id>/<version>}), meta values and the
 * recycle bin that deletes feed (kass_pub_recycle). Every change is written to the file history and the file log.
 * Paths are normalised with KStringTools.parsePath; a null or empty path names nothing.
 */
public class PublicFileModel {

    /** Columns of {@link Entry}, in order. */
    static final String ENTRY_COLS = "entry_id, parent_id, name, path, is_dir, version, file_size, create_user, create_time, modify_user, modify_time";

    /** One row of kass_pub_entry. */
    static class Entry {
        /**
         * Database id, which is also the name of the content folder of the entry's versions.
         */
        long id;
        /**
         * 0 only for the root, which the constructor inserts that way; findDirNotRoot relies on
         * this to recognise the root.
         */
        long parentId;
        String name;
        String path;
        boolean dir;
        /**
         * Current version number; createVersion moves it forward, and writeFile overwrites the
         * content of this version in place.
         */
        int version;
        long size;
        String createUser;
        String createTime;
        String modifyUser;
        String modifyTime;

        /**
         * Takes a row in ENTRY_COLS order; is_dir is accepted both as "true" and as "1", so either
         * string form from the database reads as a folder.
         */
        Entry(String[] r) {
            id = Long.parseLong(r[0]);
            parentId = Long.parseLong(r[1]);
            name = r[2];
            path = r[3];
            dir = Boolean.parseBoolean(r[4]) || "1".equals(r[4]);
            version = Integer.parseInt(r[5]);
            size = Long.parseLong(r[6]);
            createUser = r[7];
            createTime = r[8];
            modifyUser = r[9];
            modifyTime = r[10];
        }
    }

    /**
     * Inserts a live root folder "/" owned by the administrator when none exists, so find("/") and
     * every parent lookup under it have something to reach.
     */
    public PublicFileModel() throws Exception {
        if (KDb.value("SELECT entry_id FROM kass_pub_entry WHERE recycle_id=0 AND path='/'") == null) {
            String now = KTimeTools.getTimeString();
            KDb.update("INSERT INTO kass_pub_entry (parent_id, name, path, is_dir, create_user, create_time, modify_user, modify_time) "
                + "VALUES (0, '', '/', TRUE, ?, ?, ?, ?)", UserModel.ADMIN, now, UserModel.ADMIN, now);
        }
    }

    /** The normalised path, or null for a null or empty one. */
    static String norm(String path) {
        // Blank paths become null, which lets find return null without a query and makes the meta
        // getters bind a null that matches no row.
        if (path == null || path.trim().length() == 0) return null;
        return KStringTools.parsePath(path.trim());
    }

    /** The live entry at the path, or null. */
    static Entry find(String path) throws Exception {
        String p = norm(path);
        if (p == null) return null;
        // A recycled entry's path /<recycle_id>/<name> can be the same as a live path, for example
        // under a folder named with that number, so the recycle_id filter is what keeps the two
        // apart.
        List<String[]> rows = KDb.list("SELECT " + ENTRY_COLS + " FROM kass_pub_entry WHERE recycle_id=0 AND path=?", p);
        return rows.isEmpty() ? null : new Entry(rows.get(0));
    }

    /** The entry with that id (live or recycled), or null. */
    static Entry findById(long id) throws Exception {
        List<String[]> rows = KDb.list("SELECT " + ENTRY_COLS + " FROM kass_pub_entry WHERE entry_id=?", id);
        return rows.isEmpty() ? null : new Entry(rows.get(0));
    }

    private static Entry findFile(String path) throws Exception {
        Entry e = find(path);
        // Folders count as missing here, so the version and size getters return their empty values
        // for a folder.
        return e == null || e.dir ? null : e;
    }

    /** The file that holds the content of a version. */
    static File contentFile(long entryId, int version) {
        // Example: entry 42, version 3 is stored at <data>/store/public/42/3; deleteRecycledFile
        // passes version 0 only to reach the parent folder 42.
        return new File(KDb.dataDir(), "store/public/" + entryId + "/" + version);
    }

    /** The file number of a version: the entry id and the version. */
    static String fileNo(long entryId, int version) {
        // Example: entry 42, version 3 gives "00000042-3"; ids longer than eight digits simply
        // print longer.
        return String.format("%08d-%d", entryId, version);
    }

    static String user() {
        // A thread without a user is recorded as "" in the creator, modifier and recycler columns.
        String u = KBus.getThreadUserId();
        return u == null ? "" : u;
    }

    /** Refuses the operation unless the thread user holds the bit on the path (system threads hold every bit). */
    static void checkPermission(String path, int bit) throws Exception {
        // System threads skip the permission model entirely.
        if (KBus.isThreadOfSystem()) return;
        // The permission model's answer is unboxed, so it must return a Boolean; the check uses
        // the entry's normalised path.
        if (!(Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] {KBus.getThreadUserId(), path, bit})) {
            throw new Exception(KBus.getLang("m.000037") + ": " + path);
        }
    }

    // ------------------------------------------------------------------ tree

    public Boolean isDir(String path) throws Exception {
        Entry e = find(path);
        return e != null && e.dir;
    }

    public Boolean isFile(String path) throws Exception {
        Entry e = find(path);
        return e != null && !e.dir;
    }

    public Boolean isExist(String path) throws Exception {
        return find(path) != null;
    }

    /** Names of the folder's children that the thread user may see (bit 1), by name; null when none. */
    public String[] getDirList(String folder) throws Exception {
        Entry f = find(folder);
        if (f == null || !f.dir) return null;
        List<String> names = new ArrayList<String>();
        String uid = KBus.getThreadUserId();
        for (String[] r : KDb.list("SELECT name, path FROM kass_pub_entry WHERE recycle_id=0 AND parent_id=? ORDER BY name", f.id)) {
            // Every child is checked against its own path, so one permission call is made per
            // child and a visible folder may list only part of its contents.
            if (KBus.isThreadOfSystem() || (Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] {uid, r[1], 1})) {
                names.add(r[0]);
            }
        }
        // null is returned both for an empty folder and for a folder whose children are all hidden
        // from this user.
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    /** Current version number of a file; "" for a folder or a missing path. */
    public String getVersion(String path) throws Exception {
        Entry e = findFile(path);
        return e == null ? "" : String.valueOf(e.version);
    }

    public Long getCreateTime(String path) throws Exception {
        Entry e = find(path);
        // A missing path gives 0; the stored time string is turned into a number by KTimeTools.
        return e == null ? 0L : KTimeTools.String2Long(e.createTime);
    }

    public Long getModifyTime(String path) throws Exception {
        Entry e = find(path);
        // A missing path gives 0, the same as getCreateTime.
        return e == null ? 0L : KTimeTools.String2Long(e.modifyTime);
    }

    public String getCreateUser(String path) throws Exception {
        Entry e = find(path);
        return e == null ? "" : e.createUser;
    }

    public String getModifyUser(String path) throws Exception {
        Entry e = find(path);
        return e == null ? "" : e.modifyUser;
    }

    /** Bytes of the current version of a file; 0 for a folder or a missing path. */
    public Long getFileSize(String path) throws Exception {
        Entry e = findFile(path);
        return e == null ? 0L : e.size;
    }

    public String getMeta(String path, String key) throws Exception {
        String v = KDb.value("SELECT m.meta_value FROM kass_pub_meta m JOIN kass_pub_entry e ON e.entry_id=m.entry_id "
            + "WHERE e.recycle_id=0 AND e.path=? AND m.meta_key=?", norm(path), key);
        // A missing key, a missing path and a recycled entry all give "".
        return v == null ? "" : v;
    }

    public String[] getMetaKeys(String path) throws Exception {
        // The keys come sorted by name; null or recycled paths match no row.
        return KDb.column("SELECT m.meta_key FROM kass_pub_meta m JOIN kass_pub_entry e ON e.entry_id=m.entry_id "
            + "WHERE e.recycle_id=0 AND e.path=? ORDER BY m.meta_key", norm(path));
    }

    // ------------------------------------------------------------------ versions

    /** The version row: version, file_size, create_user, create_time, version_desc, file_no; null when none. */
    static String[] versionRow(String path, String version) throws Exception {
        // A version that does not parse becomes -1, and like 0 it returns null without a query.
        int v = KStringTools.toInt(version, -1);
        if (v < 1) return null;
        List<String[]> rows = KDb.list("SELECT v.version, v.file_size, v.create_user, v.create_time, v.version_desc, v.file_no "
            + "FROM kass_pub_version v JOIN kass_pub_entry e ON e.entry_id=v.entry_id "
            + "WHERE e.recycle_id=0 AND e.is_dir=FALSE AND e.path=? AND v.version=?", norm(path), v);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Boolean isVersion(String path, String version) throws Exception {
        return versionRow(path, version) != null;
    }

    public Long getVersionSize(String path, String version) throws Exception {
        String[] r = versionRow(path, version);
        return r == null ? 0L : Long.parseLong(r[1]);
    }

    public String getVersionCreateUser(String path, String version) throws Exception {
        String[] r = versionRow(path, version);
        return r == null ? "" : r[2];
    }

    public Long getVersionCreateTime(String path, String version) throws Exception {
        String[] r = versionRow(path, version);
        return r == null ? 0L : KTimeTools.String2Long(r[3]);
    }

    public String getVersionDesc(String path, String version) throws Exception {
        String[] r = versionRow(path, version);
        return r == null ? "" : r[4];
    }

    /** Sets the description of a version; needs bit 64 on the file. */
    public void setVersionDesc(String path, String version, String desc) throws Exception {
        Entry e = findFile(path);
        // Existence is checked before permission, so a missing version reports "not found" rather
        // than "denied".
        if (e == null || versionRow(e.path, version) == null) {
            throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path + " " + KBus.getLang("v.version") + " " + version);
        }
        checkPermission(e.path, 64);
        // A null description is stored as ""; toInt cannot fail here because versionRow has
        // already accepted the string.
        KDb.update("UPDATE kass_pub_version SET version_desc=? WHERE entry_id=? AND version=?", desc == null ? "" : desc, e.id,
            KStringTools.toInt(version));
        log(e.path, 22, KBus.getLang("v.version") + " " + version);
        // This update runs without begin/end, so it joins the caller's transaction if there is one
        // and otherwise stands on its own.
        KBus.invoke("ActionModel", "onFileEvent", new Object[] {"EventType_OnAfterModifyProp", e.path});
    }

    /** The content of the current version of a file, or null. The caller closes it. */
    public InputStream readFile(String path) throws Exception {
        Entry e = findFile(path);
        if (e == null) return null;
        // The strategy check runs before the content is opened; any exception it throws propagates
        // and no stream is returned.
        KBus.invoke("FoldStrategyModel", "checkRead", new Object[] {e.path});
        File f = contentFile(e.id, e.version);
        // When the content file is absent, null is returned even though the entry exists.
        return f.isFile() ? new FileInputStream(f) : null;
    }

    // ------------------------------------------------------------------ changes

    /** Creates a new file (version 1) from the stream; needs bit 4 on the parent folder. */
    public Boolean createFile(String path, InputStream in) throws Exception {
        String p = norm(path);
        String name = KStringTools.getName(p == null ? "" : p);
        // The last path segment must be non-blank and pass isNameString; a path that is only "/"
        // has an empty name and is refused.
        if (p == null || name.trim().length() == 0 || !KStringTools.isNameString(name)) {
            throw new Exception(KBus.getLang("m.000009") + ": " + path);
        }
        Entry parent = find(KStringTools.getParentPath(p));
        if (parent == null || !parent.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + KStringTools.getParentPath(p));
        // All checks (name, parent folder, no live entry at the path, bit 4) come before the
        // upload is read, so a refused call consumes nothing.
        if (find(p) != null) throw new Exception(KBus.getLang("m.000033") + ": " + p);
        checkPermission(parent.path, 4);

        // The upload is copied to a temporary file before the transaction opens, so the
        // transaction covers only the rows, the calls and the rename.
        File tmp = receive(in);
        boolean own = begin();
        File target = null;
        try {
            // The size goes to the strategy check; because it runs inside the try, a refusal rolls
            // back and removes the temporary file.
            KBus.invoke("FoldStrategyModel", "checkWrite", new Object[] {p, "CreateFile", tmp.length()});
            String now = KTimeTools.getTimeString();
            String uid = user();
            KDb.update("INSERT INTO kass_pub_entry (parent_id, name, path, is_dir, version, file_size, create_user, create_time, modify_user, modify_time) "
                + "VALUES (?, ?, ?, FALSE, 1, ?, ?, ?, ?, ?)", parent.id, name, p, tmp.length(), uid, now, uid, now);
            // The new id is read back by path, which is unique among live entries because find(p)
            // returned null just before.
            long id = Long.parseLong(KDb.value("SELECT entry_id FROM kass_pub_entry WHERE recycle_id=0 AND path=?", p));
            KDb.update("INSERT INTO kass_pub_version (entry_id, version, file_size, create_user, create_time, file_no) VALUES (?, 1, ?, ?, ?, ?)",
                id, tmp.length(), uid, now, fileNo(id, 1));
            history(p, "1");
            log(p, 1, "");
            KBus.invoke("FileSubscribeModel", "notifyFileEvent", new Object[] {p, "Tx_AfterCreateFile", ""});
            // The content is moved into place only after every row and call has succeeded, just
            // before the commit.
            target = place(tmp, id, 1);
            end(own, true);
        } catch (Exception ex) {
            // On failure the owned transaction rolls back, and both the temporary file and any
            // content already placed are deleted, so no stray content file remains.
            end(own, false);
            tmp.delete();
            if (target != null) target.delete();
            throw ex;
        }
        // Strategy and action events fire only after the commit, and only when the method did not
        // throw.
        KBus.invoke("FoldStrategyModel", "afterWrite", new Object[] {p, "CreateFile"});
        KBus.invoke("ActionModel", "onFileEvent", new Object[] {"EventType_OnAfterCreateFile", p});
        return true;
    }

    /** Adds a version to a file from the stream; needs bit 64 and no lock of another user. */
    public Boolean createVersion(String path, InputStream in) throws Exception {
        Entry e = findFile(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        checkPermission(e.path, 64);
        String holder = KDb.value("SELECT user_id FROM kass_pub_lock WHERE entry_id=?", e.id);
        // A lock held by the calling user, or any lock met by a system thread, does not block the
        // new version.
        if (holder != null && !holder.equals(KBus.getThreadUserId()) && !KBus.isThreadOfSystem()) {
            throw new Exception(KBus.getLang("m.000318") + ": " + e.path);
        }

        File tmp = receive(in);
        // The next number lies above both the entry's version and every stored version row;
        // example: entry at 3 with rows up to 5 gives 6, entry at 3 with rows up to 3 gives 4.
        int v = Math.max(e.version, KStringTools.toInt(KDb.value("SELECT MAX(version) FROM kass_pub_version WHERE entry_id=?", e.id))) + 1;
        boolean own = begin();
        File target = null;
        try {
            KBus.invoke("FoldStrategyModel", "checkWrite", new Object[] {e.path, "CreateVersion", tmp.length()});
            String now = KTimeTools.getTimeString();
            String uid = user();
            KDb.update("INSERT INTO kass_pub_version (entry_id, version, file_size, create_user, create_time, file_no) VALUES (?, ?, ?, ?, ?, ?)",
                e.id, v, tmp.length(), uid, now, fileNo(e.id, v));
            // The entry now points to the new version, so readFile and getFileSize see it once the
            // transaction commits.
            KDb.update("UPDATE kass_pub_entry SET version=?, file_size=?, modify_user=?, modify_time=? WHERE entry_id=?",
                v, tmp.length(), uid, now, e.id);
            history(e.path, "2");
            log(e.path, 5, KBus.getLang("v.version") + " " + v);
            KBus.invoke("FileSubscribeModel", "notifyFileEvent", new Object[] {e.path, "Tx_AfterModifyFile", ""});
            // As in createFile, the content is placed last and removed again if anything fails
            // before the commit.
            target = place(tmp, e.id, v);
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            tmp.delete();
            if (target != null) target.delete();
            throw ex;
        }
        KBus.invoke("FoldStrategyModel", "afterWrite", new Object[] {e.path, "CreateVersion"});
        KBus.invoke("ActionModel", "onFileEvent", new Object[] {"EventType_OnAfterModifyFile", e.path});
        return true;
    }

    /** Moves a file into the recycle bin (all its versions go with it); needs bit 128 and no lock of another user. */
    public Boolean deleteFile(String path) throws Exception {
        Entry e = findFile(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        checkPermission(e.path, 128);
        String holder = KDb.value("SELECT user_id FROM kass_pub_lock WHERE entry_id=?", e.id);
        if (holder != null && !holder.equals(KBus.getThreadUserId()) && !KBus.isThreadOfSystem()) {
            throw new Exception(KBus.getLang("m.000318") + ": " + e.path);
        }
        boolean own = begin();
        try {
            // Subscribers are told inside the transaction and before recycling, while the entry
            // still has its live path.
            KBus.invoke("FileSubscribeModel", "notifyFileEvent", new Object[] {e.path, "Tx_AfterDeleteFile", ""});
            recycle(e);
            log(e.path, 3, "");
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            throw ex;
        }
        KBus.invoke("ActionModel", "onFileEvent", new Object[] {"EventType_OnAfterDeleteFile", e.path});
        return true;
    }

    /**
     * Puts an entry and its subtree into the recycle bin: a kass_pub_recycle row, and the entries move to the
     * recycle-bin paths /<recycle_id>/<name>/... (their versions, contents and history stay with them). Locks go.
     */
    static long recycle(Entry e) throws Exception {
        // Each delete adds its own recycle row, recording the original path and the recycler.
        KDb.update("INSERT INTO kass_pub_recycle (entry_id, orig_path, is_dir, recycle_user, recycle_time) VALUES (?, ?, ?, ?, ?)",
            e.id, e.path, e.dir, user(), KTimeTools.getTimeString());
        // The recycle id is read back as the largest one recorded for this entry.
        long rid = Long.parseLong(KDb.value("SELECT MAX(recycle_id) FROM kass_pub_recycle WHERE entry_id=?", e.id));
        // Example: /a/b recycled under id 7 gets base /7/b, and its child /a/b/c.txt becomes
        // /7/b/c.txt.
        String base = "/" + rid + "/" + e.name;
        String prefix = e.path.equals("/") ? "/" : e.path + "/";
        // SQL SUBSTRING counts from 1, so prefix length + 1 is the first character after the
        // prefix: "/a/b/" has length 5, and SUBSTRING("/a/b/c.txt", 6) is "c.txt". Only live
        // descendants match, and the entry's own path "/a/b" lacks the trailing slash, so the next
        // update sets it.
        KDb.update("UPDATE kass_pub_entry SET recycle_id=?, path=CONCAT(?, SUBSTRING(path, ?)) WHERE recycle_id=0 AND LEFT(path, ?)=?",
            rid, base + "/", prefix.length() + 1, prefix.length(), prefix);
        KDb.update("UPDATE kass_pub_entry SET recycle_id=?, path=? WHERE entry_id=?", rid, base, e.id);
        // Every entry now carrying this recycle id loses its lock, including every file in a
        // recycled folder.
        KDb.update("DELETE FROM kass_pub_lock WHERE entry_id IN (SELECT entry_id FROM kass_pub_entry WHERE recycle_id=?)", rid);
        return rid;
    }

    // ------------------------------------------------------------------ helpers

    /** Copies the stream into a temporary file of the store. */
    private static File receive(InputStream in) throws IOException {
        // A null stream is refused before any temporary file is created.
        if (in == null) throw new IOException(KBus.getLang("e.100510"));
        File dir = new File(KDb.dataDir(), "store/tmp");
        dir.mkdirs();
        File tmp = File.createTempFile("upload", ".tmp", dir);
        try (OutputStream o = new FileOutputStream(tmp)) {
            byte[] buf = new byte[65536];
            // The loop reads until read returns -1; the caller's stream is not closed here.
            int n;
            while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
        } catch (IOException ex) {
            // A failed copy removes the partial file before the exception is rethrown.
            tmp.delete();
            throw ex;
        }
        return tmp;
    }

    /** Moves a received file to the content file of a version. */
    private static File place(File tmp, long entryId, int version) throws IOException {
        File target = contentFile(entryId, version);
        // The entry's content folder is created on demand; an existing content file is removed
        // first because File.renameTo may fail onto an existing file on some platforms.
        target.getParentFile().mkdirs();
        if (target.exists()) target.delete();
        // A failed rename becomes an IOException, so the caller rolls back.
        if (!tmp.renameTo(target)) throw new IOException(KBus.getLang("e.100511") + ": " + target);
        return target;
    }

    /** Opens a transaction unless the thread has one; true when this call owns it. */
    static boolean begin() {
        // A call made inside an open transaction joins it and leaves the commit or rollback to
        // whoever opened it.
        if (KDb.inTransaction()) return false;
        KBus.beginTransaction();
        return true;
    }

    static void end(boolean own, boolean ok) {
        // When the transaction is not owned, nothing happens even on failure; the exception still
        // propagates to the owner.
        if (!own) return;
        if (ok) KBus.commitTransaction();
        else KBus.rollbackTransaction();
    }

    private static void history(String path, String op) throws Exception {
        KBus.invoke("FileHistoryModel", "addHistory", new Object[] {path, "version", "", op, "", "", ""});
    }

    private static void log(String path, int type, String desc) throws Exception {
        KBus.invoke("FileLogModel", "addLog", new Object[] {path, type, desc});
    }

    // ------------------------------------------------------------------ folders, rename, move

    /** Creates a folder in an existing folder; needs bit 2 on the parent. */
    public Boolean createDir(String path) throws Exception {
        String p = norm(path);
        String name = KStringTools.getName(p == null ? "" : p);
        // Same checks as createFile, except that a folder needs bit 2 on the parent instead of 4.
        if (p == null || name.trim().length() == 0 || !KStringTools.isNameString(name)) {
            throw new Exception(KBus.getLang("m.000009") + ": " + path);
        }
        Entry parent = find(KStringTools.getParentPath(p));
        if (parent == null || !parent.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + KStringTools.getParentPath(p));
        if (find(p) != null) throw new Exception(KBus.getLang("m.000033") + ": " + p);
        checkPermission(parent.path, 2);
        boolean own = begin();
        try {
            String now = KTimeTools.getTimeString();
            String uid = user();
            // Folders get no version row, and their version and size keep the column defaults.
            KDb.update("INSERT INTO kass_pub_entry (parent_id, name, path, is_dir, create_user, create_time, modify_user, modify_time) "
                + "VALUES (?, ?, ?, TRUE, ?, ?, ?, ?)", parent.id, name, p, uid, now, uid, now);
            log(p, 2, "");
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            throw ex;
        }
        // Only the strategy hook fires after a folder is created; no action event follows.
        KBus.invoke("FoldStrategyModel", "afterWrite", new Object[] {p, "CreateDir"});
        return true;
    }

    /** Renames a file in its folder (newName = bare name); needs bit 64 and no lock of another user. */
    public Boolean renameFile(String path, String newName) throws Exception {
        Entry e = findFile(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        checkPermission(e.path, 64);
        // Locks are checked for files only; renameDir does not look at locks.
        checkForeignLock(e);
        return rename(e, newName, 8);
    }

    /** Renames a folder (newName = bare name); its subtree follows. Needs bit 512; the root cannot be renamed. */
    public Boolean renameDir(String path, String newName) throws Exception {
        Entry e = findDirNotRoot(path);
        checkPermission(e.path, 512);
        return rename(e, newName, 9);
    }

    private static boolean rename(Entry e, String newName, int logType) throws Exception {
        if (newName == null || newName.trim().length() == 0 || !KStringTools.isNameString(newName)) {
            throw new Exception(KBus.getLang("m.000009") + ": " + newName);
        }
        // Example: /a/b.txt renamed to c.txt gives parsePath("/a/c.txt").
        String np = KStringTools.parsePath(KStringTools.getParentPath(e.path) + "/" + newName);
        // Renaming to the same name returns true without writing or logging anything.
        if (np.equals(e.path)) return true;
        // Any live entry at the new path, file or folder, blocks the rename.
        if (find(np) != null) throw new Exception(KBus.getLang("m.000033") + ": " + np);
        relocate(e, e.parentId, newName, np, logType);
        return true;
    }

    /** Moves a file into a folder under its name; needs bit 128 on the file, bit 4 on the folder, no lock of another user. */
    public Boolean moveFile(String path, String targetFold) throws Exception {
        Entry e = findFile(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        Entry t = findDir(targetFold);
        checkPermission(e.path, 128);
        // A file needs bit 4 on the target folder, the same bit that creating a file needs.
        checkPermission(t.path, 4);
        checkForeignLock(e);
        return move(e, t);
    }

    /**
     * Moves a folder with its subtree into another folder under its name; needs bit 512 on the folder and bit 2 on
     * the target, which may not be the folder itself or lie below it.
     */
    public Boolean moveDir(String path, String targetFold) throws Exception {
        Entry e = findDirNotRoot(path);
        Entry t = findDir(targetFold);
        // The trailing "/" makes moving /a into /a/b fail while allowing a move into /ab.
        if (t.path.equals(e.path) || t.path.startsWith(e.path + "/")) throw new Exception(KBus.getLang("e.100047") + ": " + t.path);
        checkPermission(e.path, 512);
        checkPermission(t.path, 2);
        return move(e, t);
    }

    private static boolean move(Entry e, Entry target) throws Exception {
        // Moving into the folder that already holds the entry returns true without any change or
        // log.
        if (target.id == e.parentId) return true;
        String np = KStringTools.parsePath(target.path + "/" + e.name);
        if (find(np) != null) throw new Exception(KBus.getLang("m.000033") + ": " + np);
        relocate(e, target.id, e.name, np, 7);
        return true;
    }

    /** Gives an entry a new parent, name and path; the paths of its subtree follow (ids, versions, history and locks stay). */
    private static void relocate(Entry e, long parentId, String name, String np, int logType) throws Exception {
        boolean own = begin();
        try {
            if (e.dir) {
                // The prefix ends in "/" so /a/b does not also rewrite /a/bc. Example: /a/b moved
                // to /x/b rewrites /a/b/c as "/x/b/" + SUBSTRING(path, 6) = /x/b/c.
                String prefix = e.path + "/";
                // recycle_id=0 leaves recycled entries with their recycle-bin paths.
                KDb.update("UPDATE kass_pub_entry SET path=CONCAT(?, SUBSTRING(path, ?)) WHERE recycle_id=0 AND LEFT(path, ?)=?",
                    np + "/", prefix.length() + 1, prefix.length(), prefix);
            }
            // Only the moved entry changes parent and name; descendants keep their parent ids and
            // change only their paths.
            KDb.update("UPDATE kass_pub_entry SET parent_id=?, name=?, path=? WHERE entry_id=?", parentId, name, np, e.id);
            // The log is written under the old path, with the new path as its description.
            log(e.path, logType, np);
            KBus.invoke("FileSubscribeModel", "notifyFileEvent", new Object[] {np, "Tx_AfterRenameFile", e.path});
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            throw ex;
        }
        // Only files fire the rename-or-move action, and only after the commit.
        if (!e.dir) KBus.invoke("ActionModel", "onFileEvent", new Object[] {"EventType_OnAfterRenameOrMoveFile", np});
    }

    /** Moves a folder and its subtree into the recycle bin; needs bit 128 and no file below locked by another user. */
    public Boolean deleteDir(String path) throws Exception {
        Entry e = findDirNotRoot(path);
        checkPermission(e.path, 128);
        // Only locks on entries below the folder held by other users block the delete, compared
        // with user(), which is "" for a thread without a user.
        if (!KBus.isThreadOfSystem() && KDb.value("SELECT l.user_id FROM kass_pub_lock l JOIN kass_pub_entry x ON x.entry_id=l.entry_id "
                + "WHERE x.recycle_id=0 AND LEFT(x.path, ?)=? AND l.user_id<>?", e.path.length() + 1, e.path + "/", user()) != null) {
            throw new Exception(KBus.getLang("m.000318") + ": " + e.path);
        }
        boolean own = begin();
        try {
            KBus.invoke("FileSubscribeModel", "notifyFileEvent", new Object[] {e.path, "Tx_AfterDeleteFile", ""});
            recycle(e);
            // Folders are logged with type 4; no action event follows a folder delete.
            log(e.path, 4, "");
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            throw ex;
        }
        return true;
    }

    private static Entry findDir(String path) throws Exception {
        Entry e = find(path);
        if (e == null || !e.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        return e;
    }

    private static Entry findDirNotRoot(String path) throws Exception {
        Entry e = findDir(path);
        // The root is the only entry with parent id 0, so this refuses it with its own message.
        if (e.parentId == 0) throw new Exception(KBus.getLang("m.000109"));
        return e;
    }

    private static void checkForeignLock(Entry e) throws Exception {
        String holder = KDb.value("SELECT user_id FROM kass_pub_lock WHERE entry_id=?", e.id);
        // Same rule as in createVersion and deleteFile: the lock holder and system threads pass.
        if (holder != null && !holder.equals(KBus.getThreadUserId()) && !KBus.isThreadOfSystem()) {
            throw new Exception(KBus.getLang("m.000318") + ": " + e.path);
        }
    }

    // ------------------------------------------------------------------ history versions

    /** Deletes a history version (not the current one) with its content; needs bit 128 on the file. */
    public Boolean deleteVersion(String path, String version) throws Exception {
        Entry e = findFile(path);
        if (e == null || versionRow(e.path, version) == null) {
            throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path + " " + KBus.getLang("v.version") + " " + version);
        }
        int v = KStringTools.toInt(version);
        // The current version can never be deleted; existence is checked before the permission.
        if (v == e.version) throw new Exception(KBus.getLang("e.100618") + ": " + e.path + " " + KBus.getLang("v.currentversion"));
        checkPermission(e.path, 128);
        boolean own = begin();
        try {
            KDb.update("DELETE FROM kass_pub_version WHERE entry_id=? AND version=?", e.id, v);
            // The deleted version number goes into the history, unlike the other history entries,
            // which pass "".
            KBus.invoke("FileHistoryModel", "addHistory", new Object[] {e.path, "version", String.valueOf(v), "5", "", "", ""});
            log(e.path, 31, KBus.getLang("v.version") + " " + v);
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            throw ex;
        }
        // The content file is deleted only after end; if deleting the file fails, that is not
        // reported.
        contentFile(e.id, v).delete();
        return true;
    }

    // ------------------------------------------------------------------ recycle bin

    /** The control-panel function of the recycle bin (TopMenuConstants.ControlPanelList). */
    static final String RECYCLE_BIN = "FileRestoration";

    /** Refuses unless the thread user may use the recycle bin: the administrator, system threads, holders of its function. */
    static void checkRecycleBin() throws Exception {
        if (KBus.isThreadOfSystem()) return;
        String uid = KBus.getThreadUserId();
        // The administrator passes without the menu check; a thread with no user skips the menu
        // call and is refused.
        if (UserModel.ADMIN.equals(uid)) return;
        if (uid != null && (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, RECYCLE_BIN})) return;
        throw new Exception(KBus.getLang("m.000037"));
    }

    /** The entry at a recycle-bin path (/<recycle_id>/<name>/...), or null. */
    private static Entry recycled(String path) throws Exception {
        // Every recycle-bin path method passes through here, so access is checked on each call.
        checkRecycleBin();
        String p = norm(path);
        if (p == null) return null;
        // recycle_id<>0 matches a recycled folder's children too, because recycle gave them the
        // same id and paths below /<recycle_id>/<name>.
        List<String[]> rows = KDb.list("SELECT " + ENTRY_COLS + " FROM kass_pub_entry WHERE recycle_id<>0 AND path=?", p);
        return rows.isEmpty() ? null : new Entry(rows.get(0));
    }

    /**
     * What the recycle bin holds, latest first: [0] recycle-bin path, [1] original path, [2] "true" for a folder,
     * [3] user who deleted it, [4] time of the delete (stored time string), [5] bytes of a file's current version.
     * null when empty.
     */
    public String[][] getRecycledList() throws Exception {
        checkRecycleBin();
        // Joining on both ids shows a recycle row only while its entry still carries that recycle
        // id; children moved along with a folder have no row of their own, so only the deleted
        // entries themselves are listed.
        String[][] rows = KDb.table("SELECT e.path, r.orig_path, r.is_dir, r.recycle_user, r.recycle_time, e.file_size FROM kass_pub_recycle r "
            + "JOIN kass_pub_entry e ON e.entry_id=r.entry_id AND e.recycle_id=r.recycle_id ORDER BY r.recycle_time DESC, r.recycle_id DESC");
        if (rows != null) {
            // is_dir is rewritten to "true" or "false" whichever form the database returned.
            for (String[] r : rows) r[2] = String.valueOf(Boolean.parseBoolean(r[2]) || "1".equals(r[2]));
        }
        return rows;
    }

    public Boolean isRecycledDir(String recycledPath) throws Exception {
        Entry e = recycled(recycledPath);
        return e != null && e.dir;
    }

    public Boolean isRecycledFile(String recycledPath) throws Exception {
        Entry e = recycled(recycledPath);
        return e != null && !e.dir;
    }

    /** Names of the children of a recycled folder; null when none. */
    public String[] getRecycledDirList(String recycledFolder) throws Exception {
        Entry e = recycled(recycledFolder);
        if (e == null || !e.dir) return null;
        // Children are found by parent id, which relocate and recycle never change.
        return KDb.column("SELECT name FROM kass_pub_entry WHERE parent_id=? ORDER BY name", e.id);
    }

    /** The highest version number a recycled file holds; "0" when none. */
    public String getRecycledFile_Version(String recycledPath) throws Exception {
        Entry e = recycled(recycledPath);
        // The highest stored version is used rather than the entry's version column.
        String v = e == null || e.dir ? null : KDb.value("SELECT MAX(version) FROM kass_pub_version WHERE entry_id=?", e.id);
        return v == null ? "0" : v;
    }

    public Boolean isRecycledVersion(String recycledPath, String version) throws Exception {
        Entry e = recycled(recycledPath);
        return e != null && !e.dir
            && KDb.value("SELECT version FROM kass_pub_version WHERE entry_id=? AND version=?", e.id, KStringTools.toInt(version, -1)) != null;
    }

    /** The content of a version of a recycled file, or null. The caller closes it. */
    public InputStream readRecycledVersion(String recycledPath, String version) throws Exception {
        if (!isRecycledVersion(recycledPath, version)) return null;
        // The second recycled call repeats the access check and the lookup; the version has
        // already been proven to exist.
        File f = contentFile(recycled(recycledPath).id, KStringTools.toInt(version));
        return f.isFile() ? new FileInputStream(f) : null;
    }

    /** Removes a recycled file for good (versions and contents); false when the path holds no recycled file. */
    public Boolean deleteRecycledFile(String recycledPath) throws Exception {
        Entry e = recycled(recycledPath);
        if (e == null || e.dir) return false;
        purge(e);
        // Version 0 only serves to reach the entry's folder <data>/store/public/<id>; the folder
        // is emptied and removed after the rows are gone.
        File dir = contentFile(e.id, 0).getParentFile();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        dir.delete();
        return true;
    }

    /** Removes an emptied recycled folder for good; false when the path holds no recycled folder or it is not empty. */
    public Boolean deleteRecycledDir(String recycledPath) throws Exception {
        Entry e = recycled(recycledPath);
        // A recycled folder is removed only once no entry lists it as parent, so its children must
        // be purged first.
        if (e == null || !e.dir || KDb.value("SELECT entry_id FROM kass_pub_entry WHERE parent_id=?", e.id) != null) return false;
        purge(e);
        return true;
    }

    private static void purge(Entry e) throws Exception {
        boolean own = begin();
        try {
            // Versions, meta values and recycle rows are deleted before the entry row itself, all
            // inside one transaction.
            KDb.update("DELETE FROM kass_pub_version WHERE entry_id=?", e.id);
            KDb.update("DELETE FROM kass_pub_meta WHERE entry_id=?", e.id);
            KDb.update("DELETE FROM kass_pub_recycle WHERE entry_id=?", e.id);
            KDb.update("DELETE FROM kass_pub_entry WHERE entry_id=?", e.id);
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            throw ex;
        }
    }

    // ------------------------------------------------------------------ plug-in transfers

    /** The content of a version of a file (the current one for "" or null), or null. The caller closes it. */
    public InputStream readVersion(String path, String version) throws Exception {
        Entry e = findFile(path);
        if (e == null) return null;
        KBus.invoke("FoldStrategyModel", "checkRead", new Object[] {e.path});
        // An empty or null version means the current one; a version that does not parse becomes
        // -1, which versionRow refuses.
        int v = version == null || version.length() == 0 ? e.version : KStringTools.toInt(version, -1);
        // The version must exist as a row, not only as a content file.
        if (versionRow(e.path, String.valueOf(v)) == null) return null;
        File f = contentFile(e.id, v);
        return f.isFile() ? new FileInputStream(f) : null;
    }

    /** Replaces the content of the current version of a file from the stream; needs bit 64 and no lock of another user. */
    public Boolean writeFile(String path, InputStream in) throws Exception {
        Entry e = findFile(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        checkPermission(e.path, 64);
        checkForeignLock(e);
        File tmp = receive(in);
        boolean own = begin();
        try {
            String now = KTimeTools.getTimeString();
            KBus.invoke("FoldStrategyModel", "checkWrite", new Object[] {e.path, "OverwriteVersion", tmp.length()});
            // The current version is overwritten in place: its number stays, and the new size goes
            // into both the version row and the entry.
            KDb.update("UPDATE kass_pub_version SET file_size=? WHERE entry_id=? AND version=?", tmp.length(), e.id, e.version);
            KDb.update("UPDATE kass_pub_entry SET file_size=?, modify_user=?, modify_time=? WHERE entry_id=?", tmp.length(), user(), now, e.id);
            history(e.path, "3");
            log(e.path, 12, KBus.getLang("v.version") + " " + e.version);
            // place deletes the old content before the rename; unlike createVersion, no strategy
            // or action events follow the commit.
            place(tmp, e.id, e.version);
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            tmp.delete();
            throw ex;
        }
        return true;
    }
}
