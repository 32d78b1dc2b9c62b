/*
 * Integration tests for the information portal and two control-panel lists, run over HTTP through
 * KassClient sessions for the administrator, a new plain user and anonymous guests. setUp logs in,
 * creates the plain user and writes the published pages straight into the test data store with
 * publish, so every test reads the same two categories and their contents. The ordering test moves
 * a content and a category through the administration frames and then checks, through home and
 * mainFrame, that a guest's portal opens the page the administration order puts first. One test
 * reorders categories that another reads, so assertions check presence and relative order, never
 * whole lists.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J125-J127: the information portal (header, published pages, administration of categories and contents) and
 * J129, J130: the guest-upload and file-status lists of the control panel. No page of this program publishes portal
 * content (its new-content and new-category dialogs are not part of it), so the test puts the published HTML files
 * into the system store of the test data directory, where those dialogs would put them.
 */
public class PortalIT {

    private static final String DESK = "/units/infopublish/desktop/";
    private static final String TREE = "/units/infopublish/system/tree/";
    private static KassClient admin;
    private static KassClient plain;
    private static String first;
    private static String second;

    /**
     * Writes UTF-8 HTML under store/system of the directory named by the kass.itdata property
     * (default target/it-data); path must start with "/" because it is appended directly. mkdirs
     * creates missing category folders, and an existing file is overwritten.
     */
    private static void publish(String path, String html) throws Exception {
        File f = new File(System.getProperty("kass.itdata", "target/it-data"), "store/system" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), html.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        // nanoTime suffixes give a fresh user id and fresh category names on every run, even when
        // the data directory keeps files from earlier runs.
        String id = "pt" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", id);
        plain = KassClient.login(id, "pw");
        // The "A" and "B" prefixes keep first's name ahead of second's in string order.
        first = "A" + System.nanoTime();
        second = "B" + System.nanoTime();
        publish("/InfoPublishModel/" + first + "/Welcome.html", "<h1>Welcome to " + first + "</h1>");
        publish("/InfoPublishModel/" + first + "/Agenda.html", "<p>Agenda</p>");
        publish("/InfoPublishModel/" + second + "/Only.html", "<p>Only</p>");
        // Stored outside InfoPublishModel, so it is the page that guests must not be able to read.
        publish("/Other" + first + "/private.html", "<p>private</p>");
    }

    /** The source of the portal frameset's main frame. */
    private static String mainFrame(KassClient c) throws Exception {
        String frames = c.get(DESK + "page_info_desktop.jsp");
        // The marker id="MainFrame" src=" is 20 characters long, so at + 20 is the first character
        // of the src value, which runs to the next double quote.
        int at = frames.indexOf("id=\"MainFrame\" src=\"");
        return frames.substring(at + 20, frames.indexOf('"', at + 20));
    }

    /** The portal's home page as the administration frames order it: the first content of the first category with contents. */
    private static String home() throws Exception {
        String tree = admin.get(TREE + "page_tree.jsp");
        // The marker "var Categories = [" is 18 characters long; the array body runs from there to
        // the first "];" after it.
        String list = tree.substring(tree.indexOf("var Categories = [") + 18, tree.indexOf("];", tree.indexOf("var Categories = [")));
        // Dropping the outer quotes and splitting on quote-comma-quote turns "A1","B2" into A1 and
        // B2; categories are tried in tree order.
        for (String category : list.substring(1, list.length() - 1).split("\",\"")) {
            String content = admin.get(TREE + "page_content.jsp", "Tx_CategoryName", category);
            // The first content's name starts right after the 18-character marker var Contents =
            // [[" and ends at the next quote; a category with no contents lacks the marker and is
            // skipped.
            int at = content.indexOf("var Contents = [[\"");
            if (at >= 0) return view(category, content.substring(at + 18, content.indexOf('"', at + 18)));
        }
        // Returned when no category holds any content.
        return "about:blank";
    }

    private static String view(String category, String content) {
        // The path is written with %2F separators so it equals the frameset's src text character
        // for character.
        return "/kass/units/infopublish/desktop/page_view_html.jsp?Tx_SystemFilePath=%2FInfoPublishModel%2F" + category + "%2F" + content;
    }

    @Test
    public void thePortalShowsItsCategoriesAndPublishedPagesToGuests() throws Exception {
        KassClient guest = new KassClient();
        String header = guest.get(DESK + "page_topmenu.jsp");
        assertTrue(header, header.contains("openCategory(\"" + first + "\")") && header.contains("openCategory(\"" + second + "\")")
            && header.contains("KASS Information Portal") && header.contains("/kass/basic/login/action_check.jsp"));
        assertEquals("<h1>Welcome to " + first + "</h1>",
            guest.get(DESK + "page_view_html.jsp", "Tx_SystemFilePath", "/InfoPublishModel/" + first + "/Welcome.html").trim());
        // Outside InfoPublishModel a guest gets an empty body, also through a path that climbs out
        // with "..", while the administrator reads the same file.
        assertEquals("", guest.get(DESK + "page_view_html.jsp", "Tx_SystemFilePath", "/Other" + first + "/private.html").trim());
        assertEquals("", guest.get(DESK + "page_view_html.jsp", "Tx_SystemFilePath", "/InfoPublishModel/../Other" + first + "/private.html").trim());
        assertEquals("<p>private</p>", admin.get(DESK + "page_view_html.jsp", "Tx_SystemFilePath", "/Other" + first + "/private.html").trim());
        // Tx_SystemFilePath picks the page the frameset loads into its main frame.
        String chosen = guest.get(DESK + "page_info_desktop.jsp", "Tx_SystemFilePath", "/InfoPublishModel/" + second + "/Only.html");
        assertTrue(chosen.contains("src=\"" + view(second, "Only.html") + "\""));
    }

    @Test
    public void theAdministratorOrdersCategoriesAndContentsAndThePortalFollows() throws Exception {
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("'/kass/units/infopublish/system/page_infopublish.jsp'"));
        String manager = admin.get("/units/infopublish/system/page_infopublish.jsp");
        assertTrue(manager.contains(TREE + "page_tree.jsp") && manager.contains(TREE + "page_content.jsp"));
        String tree = admin.get(TREE + "page_tree.jsp");
        assertTrue(tree, tree.contains("parent.TreeWindows = window") && tree.indexOf("\"" + first + "\"") < tree.indexOf("\"" + second + "\""));
        String content = admin.get(TREE + "page_content.jsp", "Tx_CategoryName", first);
        assertTrue(content, content.contains("parent.ContentWindows = window")
            && content.contains("[\"Agenda.html\",\"/InfoPublishModel/" + first + "/Agenda.html\"],[\"Welcome.html\","));

        // Moving Welcome.html up puts it ahead of Agenda.html, so it heads the contents array.
        content = admin.get(TREE + "page_content.jsp", "IsContentUp", "true", "Tx_CategoryName", first, "Tx_ContentName", "Welcome.html");
        assertTrue(content.contains("[[\"Welcome.html\""));
        // A fresh guest session must open the same page that the administration order names as
        // home.
        assertEquals(home(), mainFrame(new KassClient()));

        // Moving first down places it after second, and the tree keeps first selected.
        tree = admin.get(TREE + "page_tree.jsp", "IsInfoCategoryDown", "true", "Tx_CategoryName", first);
        assertTrue(tree.indexOf("\"" + second + "\"") < tree.indexOf("\"" + first + "\"") && tree.contains("var selected = \"" + first + "\";"));
        String header = new KassClient().get(DESK + "page_topmenu.jsp");
        assertTrue(header.indexOf(second) < header.indexOf(first));
        assertEquals(home(), mainFrame(new KassClient()));

        // The plain user's move request yields KError and leaves second still ahead of first.
        String refused = plain.get(TREE + "page_tree.jsp", "IsInfoCategoryUp", "true", "Tx_CategoryName", first);
        assertTrue(refused.contains("KError") && refused.indexOf("\"" + second + "\"") < refused.indexOf("\"" + first + "\""));
        assertTrue(plain.get(TREE + "page_content.jsp", "IsContentDown", "true", "Tx_CategoryName", first, "Tx_ContentName", "Welcome.html")
            .contains("KError"));
    }

    @Test
    public void guestUploadFoldersAndFileStatusesAreListedForTheirAdministrators() throws Exception {
        String panel = admin.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel.contains("'/kass/units/guestaccess/system/page_upload_list.jsp'") && panel.contains("'/kass/units/filestatus/system/define/page_list.jsp'"));
        String uploads = admin.get("/units/guestaccess/system/page_upload_list.jsp");
        assertEquals(200, admin.status);
        // An empty upload list shows a page bar with a total of 0 and no data row script.
        assertTrue(uploads.contains("Datagrid_PageBar('Page', 'Per Page', '0'") && !uploads.contains("var data1"));
        assertTrue(plain.get("/units/guestaccess/system/page_upload_list.jsp").contains("You do not have sufficient permission"));
        String statuses = admin.get("/units/filestatus/system/define/page_list.jsp");
        assertEquals(200, admin.status);
        assertFalse(statuses.contains("var data1"));
    }
}
