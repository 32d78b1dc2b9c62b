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
}
