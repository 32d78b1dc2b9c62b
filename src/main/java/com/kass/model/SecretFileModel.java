/*
 * Tells whether a folder lies in a secret subtree, and routes writes and copies into such folders
 * to PublicFileModel through KBus. isSecretDir finds the folder, then asks the database for any
 * live secret folder that is the folder itself or one of its ancestors. copySecretFile checks the
 * target's parent this way before it reads the source, so nothing is read for a target outside a
 * secret folder.
 */
package com.kass.model;

import java.io.InputStream;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/**
 * Secret (encrypted) folders of the public tree: the flag kass_pub_entry.secret of a folder; the folders below a secret
 * folder are secret too. The contents are kept as the public tree keeps them (the client program that encrypts and
 * decrypts them on the user's disk is not part of this program).
 */
public class SecretFileModel {

    /** Whether the folder, or a folder above it, is secret. */
    public Boolean isSecretDir(String folder) throws Exception {
        String p = PublicFileModel.norm(folder);
        if (p == null) return false;
        PublicFileModel.Entry e = PublicFileModel.find(p);
        // A file or a missing path answers false, even inside a secret folder.
        if (e == null || !e.dir) return false;
        // The LEFT/CONCAT test matches whole segments only: for p "/a/bc", the folder "/a" counts
        // because "/a/" is a prefix, but "/a/b" does not, because "/a/bc" does not start with
        // "/a/b/".
        return KDb.value("SELECT entry_id FROM kass_pub_entry WHERE recycle_id=0 AND is_dir=TRUE AND secret=TRUE "
            + "AND (path=? OR LEFT(?, LENGTH(path) + 1)=CONCAT(path, '/'))", p, p) != null;
    }

    /** Whether files of secret folders may be previewed: no setting offers it, so their preview entries stay hidden. */
    public Boolean canPreviewSecretFile() {
        return false;
    }

    /** A new version of a file of a secret folder from the checked-in upload (the content is kept as the public tree keeps it). */
    public Boolean createSecretFileVersion(String path, java.io.InputStream in) throws Exception {
        return (Boolean) com.kass.bus.KBus.invoke("PublicFileModel", "createVersion", new Object[] {path, in});
    }

    /** Overwrites the current version of a file of a secret folder from the checked-in upload. */
    public Boolean writeSecretFile(String path, java.io.InputStream in) throws Exception {
        return (Boolean) com.kass.bus.KBus.invoke("PublicFileModel", "writeFile", new Object[] {path, in});
    }

    /**
     * Copies a file of the public tree to a new file destPath in a secret folder. Needs bit 32 (download, as the row
     * menu's copy entry) on the source and bit 4 on the target folder; false when the target folder is not secret or the
     * source holds no content.
     */
    public Boolean copySecretFile(String srcPath, String destPath) throws Exception {
        String dest = PublicFileModel.norm(destPath);
        // Also false when the parent of dest is not a secret folder; this is checked before the
        // source is looked at.
        if (dest == null || !isSecretDir(KStringTools.getParentPath(dest))) return false;
        if (!(Boolean) KBus.invoke("PublicFileModel", "isFile", new Object[] {srcPath})) {
            throw new Exception(KBus.getLang("v.pathnotexist") + ": " + srcPath);
        }
        // Permission is checked after existence, so a missing source reports that it does not
        // exist rather than a permission error.
        PublicFileModel.checkPermission(PublicFileModel.norm(srcPath), 32);
        InputStream in = (InputStream) KBus.invoke("PublicFileModel", "readFile", new Object[] {srcPath});
        if (in == null) return false;
        try {
            return (Boolean) KBus.invoke("PublicFileModel", "createFile", new Object[] {dest, in});
        } finally {
            // The source stream is closed whether createFile succeeds or throws.
            in.close();
        }
    }
}
