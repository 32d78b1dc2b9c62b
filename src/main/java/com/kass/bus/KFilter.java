package com.kass.bus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Starts the program with the web application (folder, database) and wraps every request:
 * UTF-8 parameters, the logged-in user of the session bound to the thread, pages without
 * a login sent to the portal, and the thread's state cleared afterwards. As a session listener it
 * keeps the live HTTP sessions (read by SessionModel).
 */
public class KFilter implements Filter, ServletContextListener, HttpSessionListener {

    /** Session attribute holding the logged-in user id. */
    public static final String SESSION_USER = "KASS_UserId";
    public static final String PORTAL = "/units/infopublish/desktop/page_info_desktop.jsp";

    /** Pages served without a login. */
    private static final String[] PUBLIC = {
        "/units/infopublish/desktop/", "/basic/login/",
        "/units/mydocument/operation_editoffice/action_",
        "/basic/file/operation_editoffice/action_",
        "/units/filetemplate/upload/form/action_upload_form_file.jsp",
    };

    private static final Map<String, HttpSession> SESSIONS = new ConcurrentHashMap<String, HttpSession>();

    public void sessionCreated(HttpSessionEvent e) {
        SESSIONS.put(e.getSession().getId(), e.getSession());
    }

    public void sessionDestroyed(HttpSessionEvent e) {
        SESSIONS.remove(e.getSession().getId());
    }

    /** Ids of the live sessions. */
    public static String[] getSessionIds() {
        return SESSIONS.keySet().toArray(new String[0]);
    }

    /** The live session of that id, or null. */
    public static HttpSession getSession(String id) {
        return id == null ? null : SESSIONS.get(id);
    }

    public void contextInitialized(ServletContextEvent e) {
        KBus.setAppPath(e.getServletContext().getRealPath("/"));
        try {
            KDb.start();
        } catch (Exception ex) {
            throw new IllegalStateException("database start failed", ex);
        }
    }

    public void contextDestroyed(ServletContextEvent e) {
        KDb.stop();
    }

    public void init(FilterConfig config) {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        request.setCharacterEncoding("UTF-8");
        String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
        HttpSession session = request.getSession(false);
        String user = session == null ? null : (String) session.getAttribute(SESSION_USER);
        if (path.equals("/") || path.length() == 0) {
            response.sendRedirect(request.getContextPath() + (user == null ? PORTAL : "/basic/main/kwin.jsp"));
            return;
        }
        if (user == null && path.endsWith(".jsp") && !isPublic(path)) {
            response.sendRedirect(request.getContextPath() + PORTAL);
            return;
        }
        try {
            KBus.endThread();
            KBus.setThreadUserId(user);
            chain.doFilter(req, res);
        } finally {
            KBus.endThread();
        }
    }

    private static boolean isPublic(String path) {
        for (String p : PUBLIC) {
            if (path.startsWith(p)) return true;
        }
        return false;
    }
}
