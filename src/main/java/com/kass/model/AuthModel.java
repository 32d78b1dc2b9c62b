package com.kass.model;

import com.kass.bus.KDb;

/** Whether accounts may log in. */
public class AuthModel {

    /** True when the user exists and is enabled. */
    public Boolean isActive(String userId) throws Exception {
        return userId != null && "TRUE".equalsIgnoreCase(KDb.value("SELECT active FROM kass_user WHERE user_id=?", userId));
    }
}
