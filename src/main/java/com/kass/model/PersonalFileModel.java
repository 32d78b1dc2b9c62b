/*
 * Keeps each user's personal tree as rows of kass_my_entry addressed by full normalised path, with
 * one content file on disk per entry and version. Every lookup goes through norm and find, and
 * find also creates a user's root row on first use. Writers all follow one order: resolve the
 * path, check rights, copy the upload into a temp file with receive, join or open a transaction
 * with begin, check space, write rows and log, move the temp file into place with place, then end.
 * On a failure, end rolls back and the leftover files are deleted.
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
 * The personal documents: one tree per user under /<userId> (table kass_my_entry), the versions of each file
 * (kass_my_version, contents in {@code <data>/store/personal/<entry_id>/<version>}). A user's root folder is made
 * the first time it is asked for. The owner holds every right in his tree; other users act through the share
 * rules of MyDocumentModel (share bits 1 preview, 2 download, 4 modify, 8 upload, 16 create folder); system
 * threads skip the checks. Writes count against the owner's space limit and go to the personal log.
 */
public class PersonalFileModel {

    /**
     * The column order must match the positions Entry's constructor reads; changing one without
     * the other misreads every row.
     */
    static final String ENTRY_COLS = "entry_id, parent_id, owner_id, name, path, is_dir, version, file_size, create_user, create_time, modify_user, modify_time";

    /** One row of kass_my_entry. */
    static class Entry {
        long id;
        long parentId;
        String owner;
        String name;
        String path;
        boolean dir;
        int version;
        long size;
        String createUser;
        String createTime;
        String modifyUser;
        String modifyTime;

        /**
         * Fields are read by position in ENTRY_COLS order; the numeric columns must be digit
         * strings, or the parse calls throw NumberFormatException.
         */
        Entry(String[] r) {
            id = Long.parseLong(r[0]);
            parentId = Long.parseLong(r[1]);
            owner = r[2];
            name = r[3];
            path = r[4];
            // Accepts "true" (parseBoolean ignores case) or "1", so both boolean and numeric
            // renderings of is_dir read as folders.
            dir = Boolean.parseBoolean(r[5]) || "1".equals(r[5]);
            version = Integer.parseInt(r[6]);
            size = Long.parseLong(r[7]);
            createUser = r[8];
            createTime = r[9];
            modifyUser = r[10];
            modifyTime = r[11];
        }
    }

    /** The normalised path, or null for a null, empty or root ("/") path: "/" holds no personal entry. */
    static String norm(String path) {
        if (path == null || path.trim().length() == 0) return null;
        String p = KStringTools.parsePath(path.trim());
        // A path that normalises to "/" also yields null, so the shared root can never be looked
        // up or created as an entry.
        return p.equals("/") ? null : p;
    }

    /** The user whose tree holds the path (its first segment), or "". */
    static String ownerOf(String path) {
        String p = norm(path);
        if (p == null) return "";
        // Searching from index 1 skips the leading slash: "/u1/docs/a.txt" finds '/' at 3 and
        // gives "u1"; "/u1" has no second slash and gives "u1" as well.
        int i = p.indexOf('/', 1);
        return i < 0 ? p.substring(1) : p.substring(1, i);
    }

    /** The entry at the path, or null; a user's root is made on first use. */
    static Entry find(String path) throws Exception {
        String p = norm(path);
        if (p == null) return null;
        // Paths are matched exactly after normalisation, so every caller must go through norm
        // first for a lookup to hit.
        List<String[]> rows = KDb.list("SELECT " + ENTRY_COLS + " FROM kass_my_entry WHERE path=?", p);
        if (!rows.isEmpty()) return new Entry(rows.get(0));
        String owner = ownerOf(p);
        // Only the top-level path "/<owner>" of a known user is created on demand; a missing
        // deeper path, or a name that is not a user, returns null.
        if (!p.equals("/" + owner) || !(Boolean) KBus.invoke("UserModel", "isUser", new Object[] {owner})) return null;
        String now = KTimeTools.getTimeString();
        try {
            // The root row gets parent_id 0 and the owner as creator and modifier.
            KDb.update("INSERT INTO kass_my_entry (parent_id, owner_id, name, path, is_dir, create_user, create_time, modify_user, modify_time) "
                + "VALUES (0, ?, ?, ?, TRUE, ?, ?, ?, ?)", owner, owner, p, owner, now, owner, now);
        } catch (java.sql.SQLException e) {
            // made at the same time by another request
        }
        // Re-reads after the insert so that both racing requests return the same stored row; if
        // the insert failed for another reason, the read finds nothing and null is returned.
        rows = KDb.list("SELECT " + ENTRY_COLS + " FROM kass_my_entry WHERE path=?", p);
        return rows.isEmpty() ? null : new Entry(rows.get(0));
    }

    /**
     * Looks up by key only and never creates a root row, unlike find.
     */
    static Entry findById(long id) throws Exception {
        List<String[]> rows = KDb.list("SELECT " + ENTRY_COLS + " FROM kass_my_entry WHERE entry_id=?", id);
        return rows.isEmpty() ? null : new Entry(rows.get(0));
    }

    /**
     * Folders come back as null, so file-only operations treat a folder path like a missing one.
     */
    private static Entry findFile(String path) throws Exception {
        Entry e = find(path);
        return e == null || e.dir ? null : e;
    }

    /**
     * Each version has its own file, e.g. entry 42 version 3 is <data>/store/personal/42/3, so
     * older versions stay readable after a new one is added.
     */
    static File contentFile(long entryId, int version) {
        return new File(KDb.dataDir(), "store/personal/" + entryId + "/" + version);
    }

    /** Refuses unless the thread user holds one of the share bits on the path (the owner holds all). */
    private static void check(String path, int... bits) throws Exception {
        // System threads pass without any rights lookup.
        if (KBus.isThreadOfSystem()) return;
        // rights is a bit mask and any one listed bit is enough: rights 6 with bits (2, 4) passes
        // on bit 2, while rights 1 refuses.
        int rights = MyDocumentModel.rightsOf(KBus.getThreadUserId(), path);
        for (int b : bits) {
            if ((rights & b) != 0) return;
        }
        throw new Exception(KBus.getLang("m.000037") + ": " + path);
    }

    // ------------------------------------------------------------------ tree

    public Boolean isDir(String path) throws Exception {
        // These existence tests apply no rights check, and asking about "/<user>" may create that
        // user's root row as a side effect.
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

    /** Names of the folder's children the thread user may reach (owner: all; others: those a share covers); null when none. */
    public String[] getDirList(String folder) throws Exception {
        Entry f = find(folder);
        if (f == null || !f.dir) return null;
        String uid = KBus.getThreadUserId();
        List<String> names = new ArrayList<String>();
        // Each child is filtered by its own path, so the names stay in the order the SQL sorts
        // them, minus the hidden ones.
        for (String[] r : KDb.list("SELECT name, path FROM kass_my_entry WHERE parent_id=? ORDER BY name", f.id)) {
            // Any nonzero rights value, even preview only, makes a child visible.
            if (KBus.isThreadOfSystem() || MyDocumentModel.rightsOf(uid, r[1]) != 0) names.add(r[0]);
        }
        // An empty folder and a folder with nothing visible both give null, the same answer as a
        // missing folder.
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    /** Current version number of a file; "" for a folder or a missing path. */
    public String getVersion(String path) throws Exception {
        Entry e = findFile(path);
        return e == null ? "" : String.valueOf(e.version);
    }

    public String getCreateUser(String path) throws Exception {
        // Uses find rather than findFile, so folders report their creator and times too.
        Entry e = find(path);
        return e == null ? "" : e.createUser;
    }

    public String getModifyUser(String path) throws Exception {
        Entry e = find(path);
        return e == null ? "" : e.modifyUser;
    }

    public Long getCreateTime(String path) throws Exception {
        Entry e = find(path);
        // Times are stored as strings and converted here; a missing path gives 0.
        return e == null ? 0L : KTimeTools.String2Long(e.createTime);
    }

    public Long getModifyTime(String path) throws Exception {
        Entry e = find(path);
        return e == null ? 0L : KTimeTools.String2Long(e.modifyTime);
    }

    /** Bytes of the current version of a file; 0 for a folder or a missing path. */
    public Long getFileSize(String path) throws Exception {
        Entry e = findFile(path);
        return e == null ? 0L : e.size;
    }

    // ------------------------------------------------------------------ versions

    /** The version row: version, file_size, create_user, create_time, version_desc; null when none. */
    private static String[] versionRow(String path, String version) throws Exception {
        // A missing or non-numeric version parses to -1 and, like 0, gives null before any query
        // runs.
        int v = KStringTools.toInt(version, -1);
        String p = norm(path);
        if (v < 1 || p == null) return null;
        // Joins on the entry path so the version row is found in one query; none of the version
        // getters check rights.
        List<String[]> rows = KDb.list("SELECT v.version, v.file_size, v.create_user, v.create_time, v.version_desc "
            + "FROM kass_my_version v JOIN kass_my_entry e ON e.entry_id=v.entry_id WHERE e.path=? AND v.version=?", p, v);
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

    /** Sets the description of a version; needs the modify right (4) on the file. */
    public void setVersionDesc(String path, String version, String desc) throws Exception {
        Entry e = findFile(path);
        // Existence is checked before rights, so a missing file or version is reported as missing
        // rather than refused.
        if (e == null || versionRow(e.path, version) == null) {
            throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path + " " + KBus.getLang("v.version") + " " + version);
        }
        check(e.path, 4);
        // A null description is stored as ""; the version string was already validated by
        // versionRow above.
        KDb.update("UPDATE kass_my_version SET version_desc=? WHERE entry_id=? AND version=?", desc == null ? "" : desc, e.id,
            KStringTools.toInt(version));
    }

    /** The content of the current version; needs the download (2) or modify (4) right. null when missing. Caller closes. */
    public InputStream readFile(String path) throws Exception {
        Entry e = findFile(path);
        if (e == null) return null;
        // Either download or modify is enough to read.
        check(e.path, 2, 4);
        File f = contentFile(e.id, e.version);
        // If the row exists but its content file is missing, null is returned after the check and
        // nothing is logged.
        if (!f.isFile()) return null;
        // The download is logged before the stream is opened, so it counts even if the caller
        // never reads.
        log(e.path, 2, "");
        return new FileInputStream(f);
    }

    // ------------------------------------------------------------------ changes

    /** Creates one folder; needs the create-folder right (16) on the parent. */
    public Boolean createDir(String path) throws Exception {
        // parentFor validates the name, the parent folder and that the path is free before any
        // rights are asked for.
        Entry parent = parentFor(path);
        String p = norm(path);
        check(parent.path, 16);
        String now = KTimeTools.getTimeString();
        String uid = user();
        // owner_id is copied from the parent, so a folder another user creates in a shared tree
        // belongs to the tree owner; only the create and modify users are the caller.
        KDb.update("INSERT INTO kass_my_entry (parent_id, owner_id, name, path, is_dir, create_user, create_time, modify_user, modify_time) "
            + "VALUES (?, ?, ?, ?, TRUE, ?, ?, ?, ?)", parent.id, parent.owner, KStringTools.getName(p), p, uid, now, uid, now);
        log(p, 8, "");
        return true;
    }

    /** Creates a new file (version 1) from the stream; needs the upload right (8) on the parent folder. */
    public Boolean createFile(String path, InputStream in) throws Exception {
        Entry parent = parentFor(path);
        String p = norm(path);
        check(parent.path, 8);
        // The whole upload is copied to disk before the transaction opens; its length is then
        // known for the space check and the row sizes.
        File tmp = receive(in);
        File target = null;
        // own is true only if this call opened the transaction; inside a caller's transaction,
        // committing or rolling back is left to that caller.
        boolean own = begin();
        try {
            // Space is charged to the tree owner, not to the uploading user.
            checkSpace(parent.owner, tmp.length());
            String now = KTimeTools.getTimeString();
            String uid = user();
            KDb.update("INSERT INTO kass_my_entry (parent_id, owner_id, name, path, is_dir, version, file_size, create_user, create_time, modify_user, modify_time) "
                + "VALUES (?, ?, ?, ?, FALSE, 1, ?, ?, ?, ?, ?)", parent.id, parent.owner, KStringTools.getName(p), p, tmp.length(), uid, now, uid, now);
            // The new key is read back by path because the insert does not return it.
            long id = Long.parseLong(KDb.value("SELECT entry_id FROM kass_my_entry WHERE path=?", p));
            KDb.update("INSERT INTO kass_my_version (entry_id, version, file_size, create_user, create_time) VALUES (?, 1, ?, ?, ?)",
                id, tmp.length(), uid, now);
            log(p, 1, "");
            // The content is moved last, after rows and log, so a database failure leaves no
            // content file behind; target is kept so the catch can remove it if the commit fails.
            target = place(tmp, id, 1);
            end(own, true);
        } catch (Exception ex) {
            // Rolls back only an owned transaction; deleting tmp after a successful move is
            // harmless because it no longer exists.
            end(own, false);
            tmp.delete();
            if (target != null) target.delete();
            throw ex;
        }
        return true;
    }

    /** Adds a version to a file from the stream; needs the modify right (4). */
    public Boolean createVersion(String path, InputStream in) throws Exception {
        Entry e = findFile(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        check(e.path, 4);
        File tmp = receive(in);
        File target = null;
        boolean own = begin();
        try {
            checkSpace(e.owner, tmp.length());
            // The next number is one above both the entry's version and the highest version row:
            // entry at 3 with rows up to 5 gives 6, so a number is never reused.
            int v = Math.max(e.version, KStringTools.toInt(KDb.value("SELECT MAX(version) FROM kass_my_version WHERE entry_id=?", e.id))) + 1;
            String now = KTimeTools.getTimeString();
            String uid = user();
            KDb.update("INSERT INTO kass_my_version (entry_id, version, file_size, create_user, create_time) VALUES (?, ?, ?, ?, ?)",
                e.id, v, tmp.length(), uid, now);
            // The entry switches to the new version and size, so readFile and getFileSize use the
            // new content from here on.
            KDb.update("UPDATE kass_my_entry SET version=?, file_size=?, modify_user=?, modify_time=? WHERE entry_id=?",
                v, tmp.length(), uid, now, e.id);
            log(e.path, 6, KBus.getLang("v.version") + " " + v);
            target = place(tmp, e.id, v);
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            tmp.delete();
            if (target != null) target.delete();
            throw ex;
        }
        return true;
    }

    /** Replaces the content of the current version from the stream; needs the modify right (4). */
    public Boolean writeFile(String path, InputStream in) throws Exception {
        Entry e = findFile(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        check(e.path, 4);
        File tmp = receive(in);
        boolean own = begin();
        try {
            // Only growth is charged: replacing 10 MB with 12 MB checks 2 MB, and a smaller or
            // equal file gives adding <= 0, which skips the check.
            checkSpace(e.owner, tmp.length() - e.size);
            String now = KTimeTools.getTimeString();
            // The same version number is rewritten without a new row; both sizes are updated so
            // the space sum in checkSpace stays right.
            KDb.update("UPDATE kass_my_version SET file_size=? WHERE entry_id=? AND version=?", tmp.length(), e.id, e.version);
            KDb.update("UPDATE kass_my_entry SET file_size=?, modify_user=?, modify_time=? WHERE entry_id=?", tmp.length(), user(), now, e.id);
            log(e.path, 5, KBus.getLang("v.version") + " " + e.version);
            place(tmp, e.id, e.version);
            end(own, true);
        } catch (Exception ex) {
            end(own, false);
            tmp.delete();
            throw ex;
        }
        return true;
    }

    // ------------------------------------------------------------------ helpers

    /** The existing parent folder of a new entry at the path, after checking the name and that nothing is there. */
    private static Entry parentFor(String path) throws Exception {
        String p = norm(path);
        // The name is taken from the normalised path, with "" standing in when the path is null so
        // getName is not given null.
        String name = KStringTools.getName(p == null ? "" : p);
        // Refuses the root, an empty name or one that isNameString rejects.
        if (p == null || name.trim().length() == 0 || !KStringTools.isNameString(name)) {
            throw new Exception(KBus.getLang("m.000009") + ": " + path);
        }
        // find may create the user's root here, so "/<user>/a" can be created before that user's
        // tree was ever used.
        Entry parent = find(KStringTools.getParentPath(p));
        if (parent == null || !parent.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + KStringTools.getParentPath(p));
        // A path that already exists, file or folder, is refused, so creating never overwrites.
        if (find(p) != null) throw new Exception(KBus.getLang("m.000033") + ": " + p);
        return parent;
    }

    /** Refuses when adding the bytes would take the owner's space (all versions of his tree) past his limit. */
    private static void checkSpace(String owner, long adding) throws Exception {
        // The limit is in MB and a negative value means no limit; the query below is skipped when
        // nothing is added.
        long limitMb = (Long) KBus.invoke("MyDocumentModel", "getSpaceLimit", new Object[] {owner});
        if (limitMb < 0 || adding <= 0) return;
        // Sums every version row of every entry the owner holds, so old versions count against the
        // limit too.
        long used = KStringTools.toLong(KDb.value("SELECT COALESCE(SUM(v.file_size), 0) FROM kass_my_version v "
            + "JOIN kass_my_entry e ON e.entry_id=v.entry_id WHERE e.owner_id=?", owner));
        // With a 100 MB limit the cap is 104857600 bytes; 104000000 used plus 1000000 added gives
        // 105000000, which is refused.
        if (used + adding > limitMb * 1024L * 1024L) {
            throw new Exception(KBus.getLang("e.100511") + ": " + KBus.getLang("v.mydocumentlimit") + " " + limitMb + " MB");
        }
    }

    private static String user() {
        // Rows record "" when the thread has no user id.
        String u = KBus.getThreadUserId();
        return u == null ? "" : u;
    }

    private static void log(String path, int type, String desc) throws Exception {
        // Goes over the bus to MyDocumentModel.addLog with the path, a numeric type and a
        // description.
        KBus.invoke("MyDocumentModel", "addLog", new Object[] {path, type, desc});
    }

    private static File receive(InputStream in) throws IOException {
        // A null stream is refused before any temp file is made.
        if (in == null) throw new IOException(KBus.getLang("e.100510"));
        File dir = new File(KDb.dataDir(), "store/tmp");
        dir.mkdirs();
        // createTempFile gives each upload its own name, so concurrent uploads never share a temp
        // file.
        File tmp = File.createTempFile("upload", ".tmp", dir);
        try (OutputStream o = new FileOutputStream(tmp)) {
            // Copies in 64 KiB blocks until read returns -1 (or 0); the input stream is left open
            // for its caller to close.
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
        } catch (IOException ex) {
            // A partly written temp file is removed when the copy fails.
            tmp.delete();
            throw ex;
        }
        return tmp;
    }

    private static File place(File tmp, long entryId, int version) throws IOException {
        File target = contentFile(entryId, version);
        target.getParentFile().mkdirs();
        // An existing file for this version, which writeFile replaces, is removed first because
        // File.renameTo may refuse to overwrite an existing target.
        if (target.exists()) target.delete();
        // A failed move surfaces as an error so the caller rolls back its rows.
        if (!tmp.renameTo(target)) throw new IOException(KBus.getLang("e.100511") + ": " + target);
        return target;
    }

    private static boolean begin() {
        // Joins a transaction that is already open and reports that it does not own it.
        if (KDb.inTransaction()) return false;
        KBus.beginTransaction();
        return true;
    }

    private static void end(boolean own, boolean ok) {
        // Only the call that opened the transaction commits or rolls it back.
        if (!own) return;
        if (ok) KBus.commitTransaction();
        else KBus.rollbackTransaction();
    }
}
