/*
 * Maps store paths to plain files under the data directory, then reads, writes, lists and deletes
 * them. Every public method goes through file(), which returns null for a path with a ".."
 * segment, and each method then treats null as "no such file". Writes go to a hidden temp file in
 * the target folder that is then moved over the target. Listings skip dot names, so those temp
 * files never appear.
 */
package com.kass.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/**
 * The internal "system" file store (workflow attachments, template files, portal pages): plain files under
 * {@code <data dir>/store/system}, addressed by absolute paths such as {@code /WorkflowModel/Attachment/2024/01/31/120000/a.doc}.
 * A path with a ".." segment is none of the store's.
 */
public class SystemFileModel {

    /** Puts in the store's first-start contents (the seeded templates of FileTemplateModel). */
    public SystemFileModel() throws Exception {
        // Runs every time the class is constructed.
        FileTemplateModel.seed();
    }

    /** The file of a store path, or null when the path leaves the store. */
    static File file(String path) {
        if (path == null) return null;
        String p = path.replace('\\', '/');
        for (String seg : p.split("/")) {
            // The check runs after backslashes became slashes, so "a\..\b" is refused too.
            if (seg.equals("..")) return null;
        }
        File root = new File(KDb.dataDir(), "store/system");
        // "", "/" and "///" all map to the store root; otherwise leading slashes are stripped so
        // the path stays below the root.
        return p.replaceAll("/+", "/").equals("/") || p.length() == 0 ? root : new File(root, p.replaceAll("^/+", ""));
    }

    public Boolean isFile(String path) {
        File f = file(path);
        return f != null && f.isFile();
    }

    public Boolean isDir(String path) {
        File f = file(path);
        return f != null && f.isDirectory();
    }

    /** Creates the folder and its missing parents; true when it is there afterwards. */
    public Boolean createDirs(String path) {
        File f = file(path);
        if (f == null) return false;
        f.mkdirs();
        return f.isDirectory();
    }

    /** Stores the stream as the file (replacing it), creating missing folders; the caller closes the stream. */
    public void createFile(String path, InputStream in) throws Exception {
        File f = file(path);
        // A trailing slash or an existing folder at the path is refused, so a folder is never
        // replaced by a file.
        if (f == null || path.endsWith("/") || f.isDirectory()) throw new Exception("Invalid path: " + path);
        f.getParentFile().mkdirs();
        // The target is replaced only after the whole stream has been copied into this sibling
        // file.
        File tmp = new File(f.getParentFile(), "." + f.getName() + ".upload");
        try {
            Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move the temp file is already gone, so this delete only matters
            // after a failed copy or move.
            tmp.delete();
        }
    }

    /**
     * The content of the file; null when it is missing. The caller closes the stream. A request without a logged-in
     * user (the public information portal) reads only the published pages of the portal.
     */
    public InputStream readFile(String path) throws Exception {
        File f = file(path);
        if (f == null || !f.isFile()) return null;
        if (KBus.getThreadUserId() == null && !KBus.isThreadOfSystem()
                && !KStringTools.parsePath("/" + path.trim()).startsWith(InfoPublishModel.ROOT + "/")) {
            return null;
        }
        return new FileInputStream(f);
    }

    /** Names of the folder's children (folders and files) in name order; null for a file, a missing or an empty folder. */
    public String[] getDirList(String folder) {
        File f = file(folder);
        String[] names = f == null || !f.isDirectory() ? null : f.list();
        if (names == null) return null;
        java.util.List<String> r = new java.util.ArrayList<String>();
        for (String n : names) {
            // Dot names include the ".upload" temp files that createFile writes.
            if (!n.startsWith(".")) r.add(n);
        }
        return r.isEmpty() ? null : com.kass.commons.utils.KStringTools.sortName(r.toArray(new String[0]));
    }

    /** Deletes a file of the store; true when it is gone afterwards. */
    public Boolean deleteFile(String path) {
        File f = file(path);
        // Folders are never deleted here; a folder path answers false.
        if (f == null || f.isDirectory()) return false;
        f.delete();
        return !f.exists();
    }
}
