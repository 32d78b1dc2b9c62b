package com.kass.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/**
 * The internal "system" file store (templates, workflow attachments, the HTML of the information portal): plain
 * files under {@code <data>/store/system/}, named by paths such as {@code /InfoPublishModel/<category>/<content>}.
 */
public class SystemFileModel {

    /** The file of a system path (normalised, so it stays inside the store); null for an empty path. */
    static File file(String path) {
        if (path == null || path.trim().length() == 0) return null;
        String p = KStringTools.parsePath("/" + path.trim());
        File root = new File(KDb.dataDir(), "store/system");
        return p.equals("/") ? root : new File(root, p.substring(1));
    }

    public Boolean isFile(String path) {
        File f = file(path);
        return f != null && f.isFile();
    }

    public Boolean isDir(String path) {
        File f = file(path);
        return f != null && f.isDirectory();
    }

    /** Creates the folder and its missing parents; true when it exists afterwards. */
    public Boolean createDirs(String path) {
        File f = file(path);
        return f != null && (f.isDirectory() || f.mkdirs());
    }

    /** Stores a new file from the stream (the caller closes it); its folder must exist and the name be free. */
    public void createFile(String path, InputStream in) throws Exception {
        File f = file(path);
        if (f == null || in == null || f.exists() || !f.getParentFile().isDirectory()) {
            throw new Exception(KBus.getLang("e.100504") + ": " + path);
        }
        try (OutputStream o = new FileOutputStream(f)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
        } catch (IOException ex) {
            f.delete();
            throw ex;
        }
    }

    /** Child names of a folder, sorted; null for a file, a missing path or an empty folder. */
    public String[] getDirList(String folder) {
        File f = file(folder);
        String[] names = f == null || !f.isDirectory() ? null : f.list();
        if (names == null || names.length == 0) return null;
        Arrays.sort(names);
        return names;
    }

    /**
     * The content of a file, or null when it is missing; the caller closes it. A request without a logged-in user
     * (the public information portal) reads only the published pages of the portal.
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
}
