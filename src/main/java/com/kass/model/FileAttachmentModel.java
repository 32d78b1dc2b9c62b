/*
 * Lists, describes and adds named attachments of repository files. Metadata rows are matched to
 * live entries through entry_id, and each attachment's bytes are stored in a file named after its
 * attach_id. The row helper finds an attachment by normalized path and name. It backs the
 * description, creator and time getters and the duplicate check in addAttachment. addAttachment
 * first copies the stream to a temporary file, then inserts the row and renames the file inside
 * one PublicFileModel transaction.
 */
package com.kass.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

/**
 * Named attachments of a repository file (table kass_file_attachment, kept by entry id); the content of an
 * attachment is the file {@code <data>/store/attachment/<attach_id>}.
 */
public class FileAttachmentModel {

    /** The attachment names of the file, by name; null when none. */
    public String[] getAttachments(String path) throws Exception {
        // Folders and missing paths have no attachments and return null.
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null || e.dir) return null;
        return KDb.column("SELECT name FROM kass_file_attachment WHERE entry_id=? ORDER BY name", e.id);
    }

    public String getAttachmentDesc(String path, String attachmentName) throws Exception {
        String[] r = row(path, attachmentName);
        return r == null ? "" : r[1];
    }

    /** The user id of the user who added it. */
    public String getAttachmentCreator(String path, String attachmentName) throws Exception {
        String[] r = row(path, attachmentName);
        return r == null ? "" : r[2];
    }

    /** When it was added, ready to display. */
    public String getAttachmentCreateTime(String path, String attachmentName) throws Exception {
        String[] r = row(path, attachmentName);
        // The stored value is the string written by KTimeTools.getTimeString when the attachment
        // was added. Here it is turned into display form.
        return r == null ? "" : KTimeTools.parseTime(r[3]);
    }

    /**
     * Adds an attachment to the file from the stream; needs bit 64 on the file. The name must be a valid file name
     * that the file's attachments do not use yet.
     */
    public Boolean addAttachment(String path, String attachmentName, String desc, InputStream in) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        // All checks run before anything is written, in this order: the file exists, the name is
        // valid, bit 64 is granted, the name is unused, and a stream was given.
        if (e == null || e.dir) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        String name = attachmentName == null ? "" : attachmentName.trim();
        if (name.length() == 0 || !KStringTools.isNameString(name)) throw new Exception(KBus.getLang("m.000009") + ": " + name);
        PublicFileModel.checkPermission(e.path, 64);
        if (row(e.path, name) != null) throw new Exception(KBus.getLang("m.000033") + ": " + name);
        if (in == null) throw new Exception(KBus.getLang("m.000035"));

        File dir = new File(KDb.dataDir(), "store/attachment");
        dir.mkdirs();
        // The temporary file is created in the target directory itself, so the later renameTo
        // stays within one directory.
        File tmp = File.createTempFile("attach", ".tmp", dir);
        try {
            try (OutputStream o = new FileOutputStream(tmp)) {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
            }
            // The flag from begin is handed back to end. Success passes true, and any failure
            // passes false, including a failed rename after the insert.
            boolean own = PublicFileModel.begin();
            try {
                KDb.update("INSERT INTO kass_file_attachment (entry_id, name, description, file_size, create_user, create_time) "
                    + "VALUES (?, ?, ?, ?, ?, ?)", e.id, name, desc == null ? "" : desc, tmp.length(), PublicFileModel.user(),
                    KTimeTools.getTimeString());
                // The new id is read back by entry and name. This is unambiguous because the
                // earlier duplicate check ensures the name is not yet used on this file.
                String id = KDb.value("SELECT attach_id FROM kass_file_attachment WHERE entry_id=? AND name=?", e.id, name);
                File target = new File(dir, id);
                // A leftover file with the same id is removed first, because renameTo can fail
                // when the target exists.
                if (target.exists()) target.delete();
                if (!tmp.renameTo(target)) throw new Exception(KBus.getLang("e.100511") + ": " + name);
                PublicFileModel.end(own, true);
            } catch (Exception ex) {
                PublicFileModel.end(own, false);
                throw ex;
            }
        } finally {
            // After a successful rename the temporary file no longer exists. On failure this
            // removes the partial copy.
            tmp.delete();
        }
        return true;
    }

    /** [0] attach_id, [1] description, [2] create_user, [3] create_time of the named attachment, or null. */
    private static String[] row(String path, String attachmentName) throws Exception {
        List<String[]> rows = KDb.list("SELECT a.attach_id, a.description, a.create_user, a.create_time FROM kass_file_attachment a "
            + "JOIN kass_pub_entry e ON e.entry_id=a.entry_id WHERE e.recycle_id=0 AND e.path=? AND a.name=?",
            PublicFileModel.norm(path), attachmentName);
        // Only the first matching row is used.
        return rows.isEmpty() ? null : rows.get(0);
    }
}
