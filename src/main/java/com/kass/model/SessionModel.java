/*
 * Read-only view of the sessions KFilter tracks: ids come from KFilter, a session is fetched by
 * id, and its user is read from the KFilter.SESSION_USER attribute.
 */
package com.kass.model;

import javax.servlet.http.HttpSession;

import com.kass.bus.KFilter;

/** The live HTTP sessions (registered by KFilter as session listener) and their users. */
public class SessionModel {

    public String[] getAllSessionIds() {
        String[] ids = KFilter.getSessionIds();
        // No live sessions is reported as null, not as an empty array.
        return ids.length == 0 ? null : ids;
    }

    public HttpSession getSessionObject(String sessionId) {
        return KFilter.getSession(sessionId);
    }

    /** The logged-in user of the session; null when nobody is logged in or the session has ended. */
    public String getSessionUserId(HttpSession session) {
        if (session == null) return null;
        try {
            return (String) session.getAttribute(KFilter.SESSION_USER);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
