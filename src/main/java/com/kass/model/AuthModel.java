/*
 * Decides whether an account that gave the right password may enter, and keeps the settings behind
 * that decision in an XML file under the application path. saveLoginSecurity validates and writes
 * every setting. isLoginMemoryUserName and checkLoginSecurity read them back through setting(),
 * which asks KXmlTools for the element on each call. checkLoginSecurity also walks the live
 * sessions that KFilter tracks, to refuse a second login or to end the user's other sessions.
 */
package com.kass.model;

import javax.servlet.http.HttpSession;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.bus.KFilter;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KXmlTools;

/**
 * Whether accounts may log in, and the login security settings of _CONFIG/model-loginsecurity.xml (written by the
 * control-panel page units/loginsecurity/system/page_security_config.jsp, honoured by basic/login/action_check.jsp).
 * A web server cannot read the MAC address of a client: the MAC settings are stored but not checked. No login page
 * of this program shows an image code, so that setting is stored only.
 */
public class AuthModel {

    /** The control-panel function of the login security page (TopMenuConstants.ControlPanelList). */
    private static final String CONTROL = "LoginSecurity";

    private static String config() {
        return KBus.getAppPath() + "/_CONFIG/model-loginsecurity.xml";
    }

    private static String setting(String name) throws Exception {
        // Values are trimmed, so surrounding whitespace in the file does not spoil the "true" and
        // number comparisons below.
        return KXmlTools.getFileElement(config(), "/KASS/" + name).trim();
    }

    /** True when the user exists and is enabled. */
    public Boolean isActive(String userId) throws Exception {
        // The active column must read TRUE in any letter case; a missing user gives null from
        // KDb.value and so false, and a null id gives false without a query.
        return userId != null && "TRUE".equalsIgnoreCase(KDb.value("SELECT active FROM kass_user WHERE user_id=?", userId));
    }

    /** Saves the login security settings as the settings page sends them (holders of its control-panel function). */
    public void saveLoginSecurity(String usingIp, String usingMac, String usingImageCode, String repeatLoginModel, String macAddress,
            String ipAddress, String passwordLength, String memoryUserName) throws Exception {
        String uid = KBus.getThreadUserId();
        // System threads and the administrator pass without a lookup; anyone else needs a thread
        // user who may open the login security control-panel function.
        if (!KBus.isThreadOfSystem() && !UserModel.ADMIN.equals(uid)
                && (uid == null || !(Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, CONTROL}))) {
            throw new Exception(KBus.getLang("m.000037"));
        }
        String mode = repeatLoginModel == null ? "0" : repeatLoginModel.trim();
        // A blank length means 0 (no minimum); text that toInt cannot read gives -1, which the
        // check below refuses.
        int length = KStringTools.toInt(passwordLength == null || passwordLength.trim().length() == 0 ? "0" : passwordLength.trim(), -1);
        // Both values are validated before anything is written, so invalid input leaves the whole
        // file as it was.
        if (!mode.matches("[012]")) throw new Exception(KBus.getLang("m.000529+v.invalidparameter") + ": " + repeatLoginModel);
        if (length < 0) throw new Exception(KBus.getLang("m.000594+v.invalidparameter") + ": " + passwordLength);
        String file = config();
        // Flags are stored as "true" only for a case-insensitive "true"; any other input, null
        // included, is stored as "false".
        KXmlTools.setFileElement(file, "/KASS/UsingIpSecurity", String.valueOf("true".equalsIgnoreCase(usingIp)));
        KXmlTools.setFileElement(file, "/KASS/UsingMacSecurity", String.valueOf("true".equalsIgnoreCase(usingMac)));
        KXmlTools.setFileElement(file, "/KASS/UsingImageCodeSecurity", String.valueOf("true".equalsIgnoreCase(usingImageCode)));
        KXmlTools.setFileElement(file, "/KASS/RepeatLoginModel", mode);
        KXmlTools.setFileElement(file, "/KASS/MacAddress", macAddress == null ? "" : macAddress.trim());
        KXmlTools.setFileElement(file, "/KASS/IpAddress", ipAddress == null ? "" : ipAddress.trim());
        KXmlTools.setFileElement(file, "/KASS/LoginMemoryUserName", String.valueOf("true".equalsIgnoreCase(memoryUserName)));
        KXmlTools.setFileElement(file, "/KASS/UserPasswordLength", String.valueOf(length));
    }

    /** True when the login box should offer the user name of the last login. */
    public Boolean isLoginMemoryUserName() throws Exception {
        return setting("LoginMemoryUserName").equalsIgnoreCase("true");
    }

    /**
     * Applies the login security settings to a login whose password was right: "" lets it in, else the text of the
     * refusal. Refused: a password shorter than the minimum length; an address not in the IP list (entries may end
     * in *) while the IP check is on; another live session of the user while new sessions are not allowed (mode 2).
     * Mode 1 ends the user's other sessions.
     */
    public String checkLoginSecurity(String userId, String password, String remoteAddr, HttpSession session) throws Exception {
        String fail = KBus.getLang("v.login+v.fail") + ": ";
        // An unreadable length setting counts as 0, so the length check then passes any non-null
        // password.
        int length = KStringTools.toInt(setting("UserPasswordLength"), 0);
        // A null password is refused even when the minimum is 0.
        if (password == null || password.length() < length) return fail + KBus.getLang("m.000594") + " " + length;
        if (setting("UsingIpSecurity").equalsIgnoreCase("true")) {
            boolean allowed = false;
            // With the IP check on, an empty or all-blank list leaves allowed false and refuses
            // every address.
            for (String ip : setting("IpAddress").split(",")) {
                String a = ip.trim();
                if (a.length() == 0) continue;
                // An entry ending in * matches any address that starts with the text before the
                // star; any other entry must equal the address exactly.
                allowed |= a.endsWith("*") ? remoteAddr != null && remoteAddr.startsWith(a.substring(0, a.length() - 1)) : a.equals(remoteAddr);
            }
            if (!allowed) return fail + KBus.getLang("m.000238") + ": " + remoteAddr;
        }
        String mode = setting("RepeatLoginModel");
        if (mode.equals("1") || mode.equals("2")) {
            for (String id : KFilter.getSessionIds()) {
                HttpSession other = KFilter.getSession(id);
                // The current login's own session is skipped, so it is neither counted nor ended.
                if (other == null || (session != null && id.equals(session.getId()))) continue;
                try {
                    if (!userId.equals(other.getAttribute(KFilter.SESSION_USER))) continue;
                    // Mode 2 refuses on the first other live session of the user, before any
                    // session is ended.
                    if (mode.equals("2")) return fail + KBus.getLang("m.000531");
                    // Mode 1 ends every other session of the user and the loop goes on, so several
                    // older sessions all end.
                    other.invalidate();
                } catch (IllegalStateException ended) {
                    // the session ended meanwhile
                }
            }
        }
        return "";
    }
}
