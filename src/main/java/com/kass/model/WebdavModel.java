/*
 * Always reports WebDAV access as switched off.
 */
package com.kass.model;

/** Access to files over WebDAV: this program serves no /kass/webdav, so the WebDAV entries stay hidden. */
public class WebdavModel {

    public Boolean isWebdavEnabled() {
        return false;
    }
}
