/*
 * Lets a client send a large file in pieces over several requests and build it in the public tree
 * at the end. createTask checks the target and records the task with an empty part file.
 * getTaskDetail reports progress by measuring that part file, and writeTask appends a piece that
 * must start exactly where the part ends. finishTask hands the complete part to PublicFileModel
 * and then drops the task. Every lookup includes the thread user's id, so one user never sees,
 * writes or removes another's task.
 */
package com.kass.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

/**
 * Resumable uploads into the public tree (table kass_bp_task). A task names the target folder and file name and the
 * declared size; the part received so far is the file {@code <data>/store/breakpoint/<task_id>}, so an upload that
 * stops (paused, connection lost) goes on from there. The last part makes the file, or a new version of the file of
 * that name. A task belongs to the user who started it.
 */
public class BreakPointUploadModel {

    private static File part(String taskId) {
        // The part lives under the data directory and is named by the random task id alone, so one
        // task maps to one file.
        return new File(KDb.dataDir(), "store/breakpoint/" + taskId);
    }

    /**
     * Starts a task for the thread user and returns its id. Refused unless the folder exists and the user may put
     * the file there: bit 4 on the folder for a new name, bit 64 on the file of that name.
     */
    public String createTask(String parentPath, String fileName, long totalSize) throws Exception {
        PublicFileModel.Entry parent = PublicFileModel.find(parentPath);
        // The target folder must already exist; the upload never creates folders.
        if (parent == null || !parent.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + parentPath);
        if (fileName == null || fileName.trim().length() == 0 || !KStringTools.isNameString(fileName) || totalSize < 0) {
            throw new Exception(KBus.getLang("m.000009") + ": " + fileName);
        }
        // The path is built from the folder's stored path, so the task records the normalised
        // folder path rather than the caller's spelling.
        String path = KStringTools.parsePath(parent.path + "/" + fileName);
        PublicFileModel.Entry e = PublicFileModel.find(path);
        // A folder of the same name is refused, since the file could neither be created there nor
        // versioned.
        if (e != null && e.dir) throw new Exception(KBus.getLang("m.000033") + ": " + path);
        // Bit 4 is checked on the folder for a new name, bit 64 on the existing file when a new
        // version would be made.
        PublicFileModel.checkPermission(e == null ? parent.path : path, e == null ? 4 : 64);
        String id = KStringTools.getRandomId();
        KDb.update("INSERT INTO kass_bp_task (task_id, user_id, parent_path, file_name, total_size, create_time) VALUES (?, ?, ?, ?, ?, ?)",
            id, PublicFileModel.user(), parent.path, fileName, totalSize, KTimeTools.getTimeString());
        File f = part(id);
        f.getParentFile().mkdirs();
        // The empty part is created at once, so getTaskDetail reports 0 received and the first
        // writeTask must use offset 0.
        new FileOutputStream(f).close();
        return id;
    }

    /**
     * [0] target folder, [1] file name, [2] declared size, [3] size received, [4] start time (stored time string);
     * null when the task is absent or not the thread user's.
     */
    public String[] getTaskDetail(String taskId) throws Exception {
        List<String[]> rows = KDb.list("SELECT parent_path, file_name, total_size, create_time FROM kass_bp_task WHERE task_id=? AND user_id=?",
            taskId, PublicFileModel.user());
        if (rows.isEmpty()) return null;
        String[] r = rows.get(0);
        // The received size is the part file's current length, not a stored counter, so it always
        // reflects what is on disk.
        return new String[] {r[0], r[1], r[2], String.valueOf(part(taskId).length()), r[3]};
    }

    /**
     * Appends the stream to the task from offset, which must be the size received; returns the size received
     * afterwards. When the stream fails (the client stopped) what arrived is kept and the failure goes on.
     */
    public Long writeTask(String taskId, long offset, InputStream in) throws Exception {
        String[] t = getTaskDetail(taskId);
        // Absent tasks and tasks of other users fail the same way.
        if (t == null) throw new Exception(KBus.getLang("v.invalidparameter") + ": " + taskId);
        long total = Long.parseLong(t[2]);
        File f = part(taskId);
        // The offset must equal what is on disk: a client resuming after a lost connection first
        // reads [3] from getTaskDetail and sends from there; e.g. with 65536 bytes received,
        // offset 0 is refused.
        if (offset != f.length()) throw new Exception(KBus.getLang("v.invalidparameter") + ": " + offset + " / " + f.length());
        // Append mode keeps what earlier calls wrote; try-with-resources closes the part file even
        // when the stream or the size check throws.
        try (OutputStream o = new FileOutputStream(f, true)) {
            byte[] buf = new byte[65536];
            long size = offset;
            int n;
            while ((n = in.read(buf)) > 0) {
                // Each chunk is checked before it is written, so the part never grows past the
                // declared size; chunks before the offending one stay on disk.
                if (size + n > total) throw new Exception(KBus.getLang("v.invalidparameter") + ": " + (size + n) + " > " + total);
                o.write(buf, 0, n);
                size += n;
            }
        }
        // Returns the length on disk, which is what a later call must pass as its offset.
        return f.length();
    }

    /** Makes the file (or a new version of it) from a task whose part is complete, removes the task and returns the path. */
    public String finishTask(String taskId) throws Exception {
        String[] t = getTaskDetail(taskId);
        // The declared size and the received length are compared as text, both whole numbers, so
        // any shortfall refuses to finish.
        if (t == null || !t[2].equals(t[3])) throw new Exception(KBus.getLang("v.invalidparameter") + ": " + taskId);
        // The path is rebuilt from the stored folder and name when finishing, not taken from the
        // caller.
        String path = KStringTools.parsePath(t[0] + "/" + t[1]);
        InputStream in = new FileInputStream(part(taskId));
        try {
            boolean exists = (Boolean) KBus.invoke("PublicFileModel", "isFile", new Object[] {path});
            // An existing file gets a new version, otherwise a new file is created; a false result
            // becomes an exception.
            if (!(Boolean) KBus.invoke("PublicFileModel", exists ? "createVersion" : "createFile", new Object[] {path, in})) {
                throw new Exception(KBus.getLang(exists ? "e.100524" : "e.100511") + ": " + path);
            }
        } finally {
            // The part is closed in finally so the task can still be deleted or retried after a
            // failure.
            in.close();
        }
        // The task is removed only after PublicFileModel succeeded; when it fails the task and its
        // part stay, and finishTask can be called again.
        deleteTask(taskId);
        return path;
    }

    /** Drops a task of the thread user and its received part; false when there is no such task. */
    public Boolean deleteTask(String taskId) throws Exception {
        // The part file is touched only after a row of this user was removed, so a foreign or
        // unknown id leaves every part in place.
        if (KDb.update("DELETE FROM kass_bp_task WHERE task_id=? AND user_id=?", taskId, PublicFileModel.user()) == 0) return false;
        part(taskId).delete();
        return true;
    }
}
