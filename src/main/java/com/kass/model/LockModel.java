/*
 * Tracks check-out locks of public files in kass_pub_lock, keyed by entry id so a lock follows the
 * file through renames and moves. The getters look the lock up by normalized path among
 * non-recycled entries. checkout and checkin resolve the path through PublicFileModel.find and
 * then read the holder by entry id. Both log through FileLogModel.addLog, with codes 16 and 17.
 */
package com.kass.model;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/** Check-out locks of public files (table kass_pub_lock): one holder per file, kept through renames and moves. */
public class LockModel {

    /**
     * A shared FROM/WHERE fragment for the path-based getters; a lock on a recycled entry is not
     * seen.
     */
    private static final String BY_PATH = " FROM kass_pub_lock l JOIN kass_pub_entry e ON e.entry_id=l.entry_id WHERE e.recycle_id=0 AND e.path=?";

    public Boolean isCheckedout(String path) throws Exception {
        // True when the lock row has a non-null user_id.
        return KDb.value("SELECT l.user_id" + BY_PATH, PublicFileModel.norm(path)) != null;
    }

    /** The holder of the lock; "" when the file is not checked out. */
    public String getCheckoutUser(String path) throws Exception {
        String u = KDb.value("SELECT l.user_id" + BY_PATH, PublicFileModel.norm(path));
        return u == null ? "" : u;
    }

    /** The time of the check-out (stored time string); "" when the file is not checked out. */
    public String getCheckoutTime(String path) throws Exception {
        String t = KDb.value("SELECT l.lock_time" + BY_PATH, PublicFileModel.norm(path));
        return t == null ? "" : t;
    }

    /** Paths of the files the user has checked out, latest first; null when none. */
    public String[] getMyCheckoutFiles(String userId) throws Exception {
        return KDb.column("SELECT e.path FROM kass_pub_lock l JOIN kass_pub_entry e ON e.entry_id=l.entry_id "
            + "WHERE e.recycle_id=0 AND l.user_id=? ORDER BY l.lock_time DESC, e.path", userId);
    }

    /**
     * Locks the file for the thread user. True when he holds the lock afterwards; false for a folder or missing
     * path, without bit 64, or when another user holds the lock.
     */
    public Boolean checkout(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        // Folders and missing paths cannot be locked.
        if (e == null || e.dir) return false;
        String uid = KBus.getThreadUserId();
        String holder = KDb.value("SELECT user_id FROM kass_pub_lock WHERE entry_id=?", e.id);
        // An existing lock is not taken over: repeating a check-out returns true for the holder
        // and false for anyone else, with nothing written or logged. A null thread user gets
        // false.
        if (holder != null) return holder.equals(uid);
        // Only a non-system thread is checked for bit 64 on the file.
        if (!KBus.isThreadOfSystem() && !(Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] {uid, e.path, 64})) {
            return false;
        }
        // Keyed on entry_id, so the file gets at most one lock row.
        KDb.update("MERGE INTO kass_pub_lock (entry_id, user_id, lock_time) KEY (entry_id) VALUES (?, ?, ?)", e.id, uid, KTimeTools.getTimeString());
        KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, 16, ""});
        return true;
    }

    /** Releases the thread user's lock on the file; refused when another user holds it. */
    public void checkin(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null || e.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        String holder = KDb.value("SELECT user_id FROM kass_pub_lock WHERE entry_id=?", e.id);
        // A file that is not checked out is left as it is, without an error or a log entry.
        if (holder == null) return;
        // Only the holder or a system thread may release the lock.
        if (!holder.equals(KBus.getThreadUserId()) && !KBus.isThreadOfSystem()) {
            throw new Exception(KBus.getLang("m.000318") + ": " + e.path);
        }
        KDb.update("DELETE FROM kass_pub_lock WHERE entry_id=?", e.id);
        KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, 17, ""});
    }
}
