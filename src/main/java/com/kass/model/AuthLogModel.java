package com.kass.model;

import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/** The log of logins and logouts. */
public class AuthLogModel {

    /** Records a login or logout (AuthlogConstants type) of the user from that address. */
    public void addAuthLog(String userId, String ip, int type) throws Exception {
        KDb.update("INSERT INTO kass_authlog (user_id, ip, log_time, log_type) VALUES (?,?,?,?)",
            userId, ip, KTimeTools.getTimeString(), type);
    }
}
