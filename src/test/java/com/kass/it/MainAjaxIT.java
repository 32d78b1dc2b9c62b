/*
 * Integration tests that call the main window's ajax endpoints through logged-in clients. A value
 * stored under a cache key is read back unchanged, an unknown key answers empty, and label keys
 * come back translated as an AjaxArray. A second test checks three things: personal values belong
 * only to the user who set them, Desktop.HasNavigation=false makes the main page emit the slider
 * toggle call, and the user-id cache keys resist naming another user. Keys carry a System.nanoTime
 * suffix or prefix so repeated runs against one server never collide.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The server side of KWin (Global.js): cached values, personal settings and the library's labels. */
public class MainAjaxIT {

    @Test
    public void cachedValueIsReadBackAndAbsentOneIsEmpty() throws Exception {
        KassClient c = KassClient.login("admin", "admin");
        String key = "op" + System.nanoTime() + "_Tx_Path";
        c.post("/basic/main/ajax/ajax_set_cache_value.jsp", "Tx_Key", key, "Tx_Value", "/a b/c#@#/d");
        assertEquals("/a b/c#@#/d", c.post("/basic/main/ajax/ajax_get_cache_value.jsp", "Tx_Key", key).trim());
        // A key that was never set gives an empty body, not an error page.
        assertEquals("", c.post("/basic/main/ajax/ajax_get_cache_value.jsp", "Tx_Key", key + "_none").trim());
        // Tx_Keys is split on commas into one answer entry per item. The second item joins two
        // keys with '+', so its two labels come back as a single entry.
        assertEquals("AjaxArray:[\"OK\",\"Select Folder\"]",
            c.post("/basic/main/ajax/ajax_get_lang.jsp", "Tx_Keys", "v.ok,v.select+v.fold").trim());
    }

    @Test
    public void personalValueBelongsToItsUserAndHidesTheNavigation() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = "pv" + System.nanoTime();
        admin.createUser(id, "pw1", "Organization", "", "Nav User");
        KassClient user = KassClient.login(id, "pw1");
        // Establishes the default: before any personal value exists, the toggle call is absent.
        assertFalse(user.get("/basic/main/kwin.jsp").contains("doShowHideKSlider();"));

        user.post("/basic/main/ajax/ajax_set_personal_value.jsp", "Tx_Key", "Desktop.HasNavigation", "Tx_Value", "false");
        assertEquals("false", user.post("/basic/main/ajax/ajax_get_personal_value.jsp", "Tx_Key", "Desktop.HasNavigation").trim());
        assertTrue(user.get("/basic/main/kwin.jsp").contains("doShowHideKSlider();"));

        String key = "File.PageLimit." + id;
        user.post("/basic/main/ajax/ajax_set_personal_value.jsp", "Tx_Key", key, "Tx_Value", "50");
        // The administrator reads the user's key and gets nothing, so personal values are kept per
        // user.
        assertEquals("", admin.post("/basic/main/ajax/ajax_get_personal_value.jsp", "Tx_Key", key).trim());

        // the session-less editor endpoints act as {op}_Pk_UserId: a user can only name himself there
        String op = "op" + System.nanoTime();
        user.post("/basic/main/ajax/ajax_set_cache_value.jsp", "Tx_Key", op + "_Pk_UserId", "Tx_Value", "admin");
        // The read-back is the caller's own id, not the "admin" that was posted, so a key of this
        // form stores the calling user.
        assertEquals(id, user.post("/basic/main/ajax/ajax_get_cache_value.jsp", "Tx_Key", op + "_Pk_UserId").trim());
    }
}
