/*
 * Checks the login policy settings through their save action and their page, and checks that the
 * login honours them. One admin client and one user whose password is 13 characters long are
 * created once in setUp and shared by all tests. After each test, restore saves the shipped values
 * (no IP check, repeat mode 0, minimum length 0, no remembered name, no IPs), so a test never
 * depends on what another left behind. Tests log in on fresh clients through refusal, which turns
 * the redirect into the decoded refusal text or "" on success.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J128: the login security settings (control panel "Log In Policy") and the login honouring them. Each test puts
 * the settings back as they ship.
 */
public class LoginSecurityIT {

    /**
     * Settings page, read back to verify saved values.
     */
    private static final String PAGE = "/units/loginsecurity/system/page_security_config.jsp";
    /**
     * Save action; its answer contains KMessage on success and KError on refusal.
     */
    private static final String SAVE = "/units/loginsecurity/system/action_security_save.jsp";
    private static KassClient admin;
    private static String user;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        user = "ls" + System.nanoTime();
        // "long password" has 13 characters, enough for the minimum length of 8 used below, while
        // "admin" has only 5.
        admin.createUser(user, "long password", "Organization", "", user);
    }

    @After
    public void restore() throws Exception {
        // Asserting the restore also catches a save that failed silently and would leak a setting
        // into the next test.
        assertTrue(save(admin, "false", "0", "0", "false", "").contains("KMessage"));
    }

    /** Saves the settings as the page's Save does. */
    private static String save(KassClient c, String ipCheck, String repeatMode, String length, String remember, String ips) throws Exception {
        // Every field is sent on each save, so a save replaces the whole configuration; MAC check,
        // image code and MAC address stay fixed across all callers.
        return c.get(SAVE, "B_UsingIpSecurity", ipCheck, "B_UsingMacSecurity", "true", "B_UsingImageCodeSecurity", "false",
            "Tx_RepeatLoginModel", repeatMode, "Tx_MacAddress", "00-11-22-33-44-55", "Tx_IpAddress", ips, "Tx_UserPasswordLength", length,
            "B_LoginMemoryUserName", remember);
    }

    /** A login on a new session; returns the refusal text, or "" when the main window opens. */
    private static String refusal(KassClient c, String id, String password) throws Exception {
        c.get("/basic/login/action_check.jsp", "Tx_KassUserName", id, "Tx_KassPassword", password);
        // A redirect to the main window means the login passed.
        if (c.location.endsWith("/basic/main/kwin.jsp")) return "";
        // The refusal text starts 9 characters after the index of "Tx_Error=", the length of that
        // marker, and is URL-decoded, so "Log+In+Failed" becomes "Log In Failed".
        return URLDecoder.decode(c.location.substring(c.location.indexOf("Tx_Error=") + 9), "UTF-8");
    }

    @Test
    public void savedSettingsAreShownAndTheLoginHonoursThem() throws Exception {
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("'/kass/units/loginsecurity/system/page_security_config.jsp'"));
        // "nohost" matches no client address, so with the IP check on even a correct password is
        // refused with the IP message.
        assertTrue(save(admin, "true", "0", "8", "true", "nohost").contains("KMessage"));
        String page = admin.get(PAGE);
        assertTrue(page, page.contains("setSelectOfVal($(\"#B_UsingIpSecurity\"),\"true\");") && page.contains("$(\"#Tx_IpAddress\").val(\"nohost\");")
            && page.contains("$(\"#Tx_UserPasswordLength\").val(\"8\");") && page.contains("$(\"#Tx_MacAddress\").val(\"00-11-22-33-44-55\");")
            && page.contains("setSelectOfVal($(\"#B_LoginMemoryUserName\"),\"true\");"));
        assertTrue(refusal(new KassClient(), user, "long password").startsWith("Log In Failed: Allowed IP addresses"));

        // Allows the loopback address in its IPv4 wildcard form and both IPv6 spellings, so the
        // local test client passes the IP check and the length and password checks can be seen.
        save(admin, "true", "0", "8", "true", "127.0.0.*, 0:0:0:0:0:0:0:1, ::1");
        assertTrue(refusal(new KassClient(), "admin", "admin").startsWith("Log In Failed: Minimum password length 8"));
        // A 14-character wrong password passes the length rule and gets only the plain failure
        // text.
        assertTrue(refusal(new KassClient(), user, "wrong password").equals("Log In Failed"));

        // the login remembers the user name; the portal puts it into its login box
        HttpURLConnection con = (HttpURLConnection) new URL(KassClient.BASE + "/basic/login/action_check.jsp?Tx_KassUserName=" + user
            + "&Tx_KassPassword=long+password").openConnection();
        // Redirects are turned off, so the 302 and its headers are what gets inspected.
        con.setInstanceFollowRedirects(false);
        assertEquals(302, con.getResponseCode());
        assertTrue(con.getHeaderFields().get("Set-Cookie").toString().contains("KassUserName=" + user));
        con = (HttpURLConnection) new URL(KassClient.BASE + "/units/infopublish/desktop/page_info_desktop.jsp").openConnection();
        // With the remembered-name cookie, the portal prefills its login box with that user id.
        con.setRequestProperty("Cookie", "KassUserName=" + user);
        // The "\A" delimiter makes the scanner return the whole body as a single token.
        java.util.Scanner in = new java.util.Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
        String portal = in.next();
        in.close();
        assertTrue(portal, portal.contains("getElementById(\"Tx_UserName\").value = \"" + user + "\""));
    }

    @Test
    public void repeatedLoginsAreRefusedOrEndTheEarlierSession() throws Exception {
        // A fresh user keeps sessions of the shared user out of the repeat-login count.
        String id = "rl" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", id);
        // Mode 2 refuses a second login while the first session is alive.
        save(admin, "false", "2", "0", "false", "");
        KassClient first = new KassClient();
        assertEquals("", refusal(first, id, "pw"));
        assertEquals("Log In Failed: Do not allow a new session", refusal(new KassClient(), id, "pw"));

        // Mode 1 lets the new login through and ends the earlier session, so the first client is
        // sent back to the portal.
        save(admin, "false", "1", "0", "false", "");
        assertEquals("", refusal(new KassClient(), id, "pw"));
        first.get("/basic/main/kwin.jsp");
        assertTrue(first.location, first.status == 302 && first.location.contains("page_info_desktop.jsp"));
    }

    @Test
    public void onlyHoldersOfTheFunctionChangeTheSettings() throws Exception {
        KassClient plain = KassClient.login(user, "long password");
        // A user without the settings function is refused, and the page still shows length 0,
        // proving nothing was stored.
        assertTrue(save(plain, "true", "2", "50", "true", "nohost").contains("KError"));
        assertTrue(admin.get(PAGE).contains("$(\"#Tx_UserPasswordLength\").val(\"0\");"));
        // Repeat mode 7 and a negative minimum length are both refused even for the admin.
        assertTrue(save(admin, "false", "7", "0", "false", "").contains("KError"));
        assertTrue(save(admin, "false", "0", "-1", "false", "").contains("KError"));
    }
}
