/*
 * Answers guest-link questions for public entries by joining kass_guest_link to non-recycled
 * entries at a normalized path. Download and upload links differ by link_type, and an upload link
 * carries an auth_mode and an expiration. Only getUploadDirs checks the caller: the admin, system
 * threads or holders of the GuestAccess control function. The other queries answer anyone.
 */
package com.kass.model;

import com.kass.bus.KBus;
import com.kass.bus.KDb;

/**
 * Guest links of public entries (table kass_guest_link, keyed by entry id so they follow renames and moves):
 * download links of files or folders and upload links of folders.
 */
public class GuestAccessModel {

    /** The control-panel function of the guest-upload list (TopMenuConstants.ControlPanelList). */
    private static final String CONTROL = "GuestAccess";

    /**
     * A shared FROM/WHERE fragment: callers append their link_type condition and pass a path
     * already normalized through PublicFileModel.norm.
     */
    private static final String BY_PATH = " FROM kass_guest_link g JOIN kass_pub_entry e ON e.entry_id=g.entry_id WHERE e.recycle_id=0 AND e.path=?";

    /** Folders with a guest-upload link, by path; null when there is none. Holders of the control-panel function only. */
    public String[] getUploadDirs() throws Exception {
        String uid = KBus.getThreadUserId();
        // A null user without the system flag is refused, as is any user lacking
        // canVisitControlMenu for GuestAccess.
        if (!KBus.isThreadOfSystem() && !UserModel.ADMIN.equals(uid)
                && (uid == null || !(Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, CONTROL}))) {
            throw new Exception(KBus.getLang("m.000037"));
        }
        return KDb.column("SELECT e.path FROM kass_guest_link g JOIN kass_pub_entry e ON e.entry_id=g.entry_id "
            + "WHERE e.recycle_id=0 AND g.link_type='upload' ORDER BY e.path");
    }

    /**
     * False when the folder has no upload link, because mode then returns null.
     */
    public Boolean isUploadAnonymous(String folder) throws Exception {
        return "anonymous".equals(mode(folder));
    }

    public Boolean isUploadAuthByKassAuth(String folder) throws Exception {
        return "kass".equals(mode(folder));
    }

    /** The expiry of the folder's upload link (stored time string); "" when it never expires or there is none. */
    public String getUploadExpirationDate(String folder) throws Exception {
        String v = KDb.value("SELECT g.expiration" + BY_PATH + " AND g.link_type='upload'", PublicFileModel.norm(folder));
        // A missing link and a null expiration both give "".
        return v == null ? "" : v;
    }

    public Boolean isDownloadLinkFile(String path) throws Exception {
        // True when a non-recycled download link exists and its link_type is not null.
        return KDb.value("SELECT g.link_type" + BY_PATH + " AND g.link_type='download'", PublicFileModel.norm(path)) != null;
    }

    public Boolean isUploadLink(String path) throws Exception {
        // True only when the upload row's auth_mode is non-null, whatever its value.
        return mode(path) != null;
    }

    private static String mode(String folder) throws Exception {
        return KDb.value("SELECT g.auth_mode" + BY_PATH + " AND g.link_type='upload'", PublicFileModel.norm(folder));
    }
}
