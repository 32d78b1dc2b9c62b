/*
 * Drives the web application over HTTP through KassClient to check login, the main window, the
 * control panel, per-user top menus and the client program list. Each test opens its own sessions,
 * and a failed or missing login is recognised by a 302 whose location points at the portal page.
 * KassClient.get takes a path below the application base and then name/value pairs, returns the
 * body, and leaves status, location and cookie on the client for the assertions that follow. Users
 * made here get a System.nanoTime suffix so repeated runs never clash on ids.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J01, J02, J47, J131, J132: login, the main window, the control panel, top-menu settings, client programs. */
public class LoginIT {

    @Test
    public void wrongPasswordIsRefusedAndPagesLeadToThePortal() throws Exception {
        KassClient c = new KassClient();
        // A wrong password must not open the main window; the refusal text travels to the portal
        // in the Tx_Error query parameter.
        c.get("/basic/login/action_check.jsp", "Tx_KassUserName", "admin", "Tx_KassPassword", "wrong");
        assertTrue(c.location, c.location.contains("/units/infopublish/desktop/page_info_desktop.jsp?Tx_Error="));
        // The location is cut at "/units/" so everything before the path, including the context
        // prefix, is dropped and get receives a path relative to the base.
        String portal = c.get(c.location.substring(c.location.indexOf("/units/")));
        assertTrue(portal, portal.contains("Log In Failed"));
        assertTrue(portal.contains("page_topmenu.jsp"));
        // With no successful login, the main window redirects to the portal instead of rendering.
        c.get("/basic/main/kwin.jsp");
        assertEquals(302, c.status);
        assertTrue(c.location.endsWith("/units/infopublish/desktop/page_info_desktop.jsp"));

        // The cookie is assumed to start with exactly "JSESSIONID="; stripping that prefix leaves
        // the bare id, which a second client reuses to keep the session held before the login.
        KassClient before = KassClient.withSession(c.cookie.substring("JSESSIONID=".length()));
        // The successful login must not authenticate the session id taken above, which the
        // assertion two lines down checks by requesting the main window with it.
        c.get("/basic/login/action_check.jsp", "Tx_KassUserName", "admin", "Tx_KassPassword", "admin");
        assertTrue(c.location.endsWith("/basic/main/kwin.jsp"));
        before.get("/basic/main/kwin.jsp");
        assertEquals("the session of before the login stays logged out", 302, before.status);
    }

    @Test
    public void adminSeesMainWindowWithMenusAndLogsOut() throws Exception {
        KassClient c = KassClient.login("admin", "admin");
        // Once logged in, the site root redirects to the main window rather than to the portal.
        c.get("/");
        assertTrue(c.location.endsWith("/basic/main/kwin.jsp"));
        String kwin = c.get("/basic/main/kwin.jsp");
        assertEquals(200, c.status);
        assertTrue(kwin.contains("<title>KASS Document Management</title>"));
        // The user span carries the login id in its title and the display name as its text.
        assertTrue(kwin.contains("<span class=KUser title=admin>Administrator</span>"));
        assertTrue(kwin.contains("AddTopMenu('Desktop', 'My Desktop'"));
        assertTrue(kwin.contains("Navigation_Add(\"NAV_Desktop\", \"My Desktop\", \"/kass/basic/desktop/page_navigate.jsp\""));
        assertTrue(kwin.contains("AddTopMenu(\"Page_ControlPanel\""));
        String desktop = c.get("/basic/desktop/page_desktop.jsp");
        assertTrue(desktop.contains("/kass/basic/file/desktop/page_user_checkout_file_panel.jsp"));
        assertTrue(desktop.contains("/kass/basic/file/desktop/page_user_operation_file_panel.jsp"));

        // Logout redirects to the portal, and afterwards the same client is redirected away from
        // the main window again.
        c.get("/basic/login/action_logout.jsp");
        assertTrue(c.location.endsWith("/units/infopublish/desktop/page_info_desktop.jsp"));
        c.get("/basic/main/kwin.jsp");
        assertEquals(302, c.status);
    }

    @Test
    public void controlPanelListsTheSystemPages() throws Exception {
        // Control panel entries are quoted and include the "/kass" context prefix, unlike the
        // paths get takes.
        String panel = KassClient.login("admin", "admin").get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel, panel.contains("'/kass/basic/system/user/browse/group/page_browse_group.jsp'"));
        assertTrue(panel.contains("'/kass/basic/system/topmenu/page_main.jsp'"));
        assertTrue(panel.contains("'/kass/units/loginsecurity/system/page_security_config.jsp'"));
    }

    @Test
    public void topMenuItemDecidesWhatAUserSees() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = "mu" + System.nanoTime();
        // Creates a plain user with password "pw1"; by default it gets the Desktop menu but no
        // control panel.
        admin.createUser(id, "pw1", "Organization", "", "Menu User");

        KassClient user = KassClient.login(id, "pw1");
        String kwin = user.get("/basic/main/kwin.jsp");
        assertTrue(kwin.contains("AddTopMenu('Desktop'"));
        assertFalse(kwin.contains("AddTopMenu(\"Page_ControlPanel\""));

        String form = admin.get("/basic/system/topmenu/page_modify.jsp");
        assertTrue(form.contains("<input type=\"checkbox\" value=\"Desktop\">"));
        assertTrue(form.contains("<input type=\"checkbox\" value=\"Log_Auth\">"));
        // The save lists no top menus and only Log_Auth as a control menu for the new user, so
        // Desktop disappears and the control panel appears holding just the authentication log.
        admin.get("/basic/system/topmenu/action_modify.jsp", "Pk_ItemId", "", "Pk_UserIds", id,
            "Tx_TopMenuIds", "", "Tx_ControlMenuIds", "Log_Auth");
        String grid = admin.get("/basic/system/topmenu/page_main.jsp");
        assertTrue(grid, grid.contains("\"" + id + "\", \"\",\"Authentication Log\""));

        // The user's existing session sees the change on its next request, without logging in
        // again.
        kwin = user.get("/basic/main/kwin.jsp");
        assertFalse(kwin.contains("AddTopMenu('Desktop'"));
        assertTrue(kwin.contains("AddTopMenu(\"Page_ControlPanel\""));
        String panel = user.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel.contains("page_authlog.jsp"));
        assertFalse(panel.contains("page_browse_group.jsp"));
    }

    @Test
    public void programListShowsPlugsEntriesAndDeliversTheirStandIns() throws Exception {
        KassClient c = KassClient.login("admin", "admin");
        // Tx_ListType 0 lists every program; the request without it gives the shorter list that
        // the loop below checks.
        String all = c.get("/_PLUGIN/page_list_plugs.jsp", "Tx_ListType", "0");
        assertTrue(all.contains("Java Runtime Environment"));
        assertTrue(all.contains("KASS Office Control"));
        String installed = c.get("/_PLUGIN/page_list_plugs.jsp");
        for (String f : new String[] {"jre-installer.exe", "jt2go-installer.exe", "KassOfficeControl.exe"}) {
            // Each of the three installers needs a download link on that list, and its download
            // body must begin with the prefix built from its file name.
            assertTrue(installed, installed.contains("doDownloadFile('" + f + "','true')"));
            assertTrue(c.get("/_PLUGIN/" + f).startsWith("STAND-IN for " + f));
        }
        // The JT2GO notice page must describe the viewer.
        String notice = c.get("/_PLUGIN/page_plugs.jsp", "Tx_PlugName", "JT2GO");
        assertTrue(notice.contains("JT2Go viewer"));
    }
}
