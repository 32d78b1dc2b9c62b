package com.kass.model;

import com.kass.bus.KDb;

/** Secret (encrypted) folders of the public tree: the flag kass_pub_entry.secret of a folder. */
public class SecretFileModel {

    public Boolean isSecretDir(String folder) throws Exception {
        String v = KDb.value("SELECT secret FROM kass_pub_entry WHERE recycle_id=0 AND is_dir=TRUE AND path=?", PublicFileModel.norm(folder));
        return v != null && Boolean.parseBoolean(v);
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
}
