/*
 * Always reports FTP access as off.
 */
package com.kass.model;

/** Access to folders over FTP: this program runs no FTP server, so the FTP entries stay hidden. */
public class FtpModel {

    public Boolean isFtpEnabled() {
        return false;
    }
}
