/*
 * Drives the release, recommendation and received-message pages as a browser would. One
 * administrator session is shared by all tests, and each test creates a fresh user. Each test
 * uploads a new file into "/" as the administrator, releases or recommends it to that user, and
 * checks the outcome through three sources: the permission ajax endpoint, the script and HTML
 * fragments of the list, detail, desktop and history pages, and the HTTP status. The helpers
 * repeat the dialogs' own requests: release loads the dialog before calling its action, and
 * messageId scrapes a message id from the received list by its escaped title.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J104, J105, J109-J116: releases, recommendations and subscriptions and the messages they send, requested as the
 * row menu, the desktop tree, the desktop panels and the control panel request them. Files live in "/" (no page
 * creates public folders). No page of the program creates subscriptions yet: their events are covered by
 * com.kass.model.SubscribeRulesTest.
 */
public class MessageReleaseIT {

    private static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";
    /**
     * Answers "true" or "false" for one permission type on one path for the calling user.
     */
    private static final String HAS = "/basic/main/ajax/ajax_has_permission.jsp";

    /**
     * Logged in once by setUp; every helper uses it, so it must exist before any test runs.
     */
    private static KassClient admin;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
    }

    /** A new user of the root group, logged in; returns the client and the id. */
    private static Object[] user() throws Exception {
        // The nanoTime suffix keeps users distinct across tests and runs.
        String id = "mr" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", id);
        // Client first, id second; callers cast u[0] to KassClient and u[1] to String.
        return new Object[] {KassClient.login(id, "pw"), id};
    }

    /** Puts a new file into "/" as the administrator; returns its path. */
    private static String upload() throws Exception {
        String name = System.nanoTime() + "_r.txt";
        // Requests the create-file page for "/" before posting, in the same order the page's own
        // upload uses.
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        admin.upload(UPLOAD, "Filedata", name, new byte[] {1, 2, 3}, "Filename", name);
        // status holds the HTTP code of the client's last request, so this checks the upload post
        // itself.
        assertEquals(200, admin.status);
        // The leading "/" is part of the path that every release and permission call is keyed on.
        return "/" + name;
    }

    /** Saves the release dialog as its Release button does; returns the action's answer. */
    private static String release(KassClient c, String path, String receivers, String comment, boolean sign, String days, String bits)
            throws Exception {
        String dialog = c.get("/units/filerelease/page_add_release.jsp", "Tx_Path", path);
        // Proves the action called next is the one the dialog's button targets.
        assertTrue(dialog, dialog.contains("new KUrl(\"action_add_release.jsp\")"));
        // bits is a comma-separated list of permission type numbers, days goes to I_ExpiredDay and
        // may be empty, and sign goes to B_NeedSign. The answer's &#32; entities are turned back
        // into spaces so callers can match plain message text.
        return c.get("/units/filerelease/action_add_release.jsp", "Tx_Path", path, "Pk_Receiver", receivers, "Tx_Comment", comment,
            "B_NeedSign", String.valueOf(sign), "I_ExpiredDay", days, "I_PermissionType", bits).replace("&#32;", " ");
    }

    private static String esc(String s) {
        // The reverse of the replacement in release: list pages write spaces as &#32;, so titles
        // must be escaped before they are matched.
        return s.replace(" ", "&#32;");
    }

    /** The id of the received message whose title cell shows the text. */
    private static String messageId(String list, String title) {
        // The received list writes each row's call inside a quoted script string, hence the
        // literal backslash-quotes around the digits. For the title "Release: 123_r.txt" the
        // pattern needs doViewDetail(\"digits\") followed by ">Release:&#32;123_r.txt<", and group
        // 1 is the digits.
        Matcher m = Pattern.compile("doViewDetail\\(\\\\\"(\\d+)\\\\\"\\) >" + Pattern.quote(esc(title)) + "<").matcher(list);
        // The failure message carries the whole list, to show what was present instead.
        assertTrue(title + " in " + list, m.find());
        return m.group(1);
    }

    @Test
    public void releaseFromTheRowMenuGrantsTheBitsAndShowsInTheListsAndTheHistory() throws Exception {
        Object[] u = user();
        KassClient receiver = (KassClient) u[0];
        String path = upload();
        String name = path.substring(1);
        // The high page limit keeps the root listing on one page. The listing must offer the
        // release menu entry pointing at the release dialog.
        String kcontext = admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000", "Tx_Path", "/");
        assertTrue(kcontext.contains("\"Id_FileRelease\"") && kcontext.contains("/kass/units/filerelease/page_add_release.jsp"));
        // Baseline: before any release, the receiver lacks permission type 32.
        assertEquals("false", receiver.get(HAS, "Tx_Path", path, "I_PermissionType", "32").trim());

        // Grants types 1, 8 and 32 for 5 days. Afterwards 32 answers true, while 64, which is not
        // in the list, stays false.
        String done = release(admin, path, (String) u[1], "read this", false, "5", "1,8,32");
        assertTrue(done, done.contains("KMessage") && done.contains("The operation completed successfully"));
        assertEquals("true", receiver.get(HAS, "Tx_Path", path, "I_PermissionType", "32").trim());
        assertEquals("false", receiver.get(HAS, "Tx_Path", path, "I_PermissionType", "64").trim());

        // The receiver's navigation tree gains the released-to-me page once something has been
        // released to them.
        assertTrue(receiver.get("/basic/desktop/page_navigate.jsp").contains("/kass/units/filerelease/page_releasetome.jsp"));
        assertTrue(receiver.get("/basic/desktop/page_desktop.jsp").contains("/kass/units/filerelease/page_desktop_panel.jsp"));
        assertTrue(receiver.get("/units/filerelease/page_desktop_panel.jsp").contains(">" + name + "</span>"));
        String tome = receiver.get("/units/filerelease/page_releasetome.jsp", "I_PageLimit", "100000");
        // Both cells are script strings: the name follows an &nbsp;, and the comment has its
        // spaces escaped.
        assertTrue(tome, tome.contains("&nbsp;" + name + "\";") && tome.contains("var TitleHTML = \"read&#32;this\";"));

        String mine = admin.get("/units/filerelease/page_merelease.jsp", "I_PageLimit", "100000");
        assertTrue(mine, mine.contains(name));
        String list = admin.get("/units/filerelease/page_release_list.jsp", "Tx_Path", path);
        // In the release list, data3 is the receiver id, data6 the state text and data7 the expiry
        // days entered in the dialog.
        assertTrue(list, list.contains("var data3 = \"" + u[1] + "\";") && list.contains("var data6 = \"Released\";")
            && list.contains("var data7 = \"5\";"));
        String history = admin.get("/basic/file/operation_properties/history/page_filehistory.jsp", "Tx_Path", path);
        // The file history shows the comment unescaped, next to a span for the receiving user.
        assertTrue(history, history.contains("<td>read this</td><td><span class=KUser title=" + u[1] + ">"));
    }

    @Test
    public void releaseIsRefusedWithoutFullControlOrReceiversAndASignedReleaseGrantsNothingYet() throws Exception {
        Object[] u = user();
        KassClient plain = (KassClient) u[0];
        String path = upload();
        // A plain user releasing a file the administrator uploaded is refused with an error box.
        String refused = release(plain, path, "admin", "", false, "", "1");
        assertTrue(refused, refused.contains("KError") && refused.contains("You do not have sufficient permission"));
        // An empty receiver list is refused with a prompt instead of saving.
        assertTrue(release(admin, path, "", "", false, "", "1").contains("Please select User Scope"));
        // A path that does not exist gives the dialog a warning instead of the form.
        assertTrue(plain.get("/units/filerelease/page_add_release.jsp", "Tx_Path", path + ".none").contains("KWarn"));

        // A release that needs signing still succeeds, but the next lines show it grants not even
        // type 1 until the receiver acknowledges it.
        assertTrue(release(admin, path, (String) u[1], "sign first", true, "", "1,8,32").contains("KMessage"));
        assertEquals("false", plain.get(HAS, "Tx_Path", path, "I_PermissionType", "1").trim());
        String list = admin.get("/units/filerelease/page_release_list.jsp", "Tx_Path", path);
        assertTrue(list, list.contains("var data6 = \"Awaiting acknowledgement\";"));
        String messages = plain.get("/units/message/received/page_received.jsp");
        // The message title is "Release: " plus the file name without the leading slash.
        String detail = plain.get("/units/message/received/page_received_detail.jsp", "Pk_Id", messageId(messages, "Release: " + path.substring(1)));
        assertTrue(detail, detail.contains("<button onclick='doReleaseSign(\"") && detail.contains(">Acknowledge File</button>"));
    }

    @Test
    public void receivedMessagesFilterByReadStateAndDateAndTheSidePaneMarksThemRead() throws Exception {
        Object[] u = user();
        KassClient receiver = (KassClient) u[0];
        String path = upload();
        String title = "Release: " + path.substring(1);
        // The comment's newline is later shown by the side pane as <br>.
        release(admin, path, (String) u[1], "line one\nline two", false, "", "1");
        assertTrue(receiver.get("/basic/desktop/page_navigate.jsp").contains("/kass/units/message/received/page_received.jsp"));

        // Type 1 filters unread messages and date 1 the narrowest range. The lines below show that
        // date 2 still includes a message sent just now, dates 3 and 4 exclude it, and type 2
        // holds read messages.
        String unread = receiver.get("/units/message/received/page_received.jsp", "Tx_SelectType", "1", "Tx_SelectDate", "1");
        String id = messageId(unread, title);
        assertTrue(unread, unread.contains("data1 = \"<img src='image/unread.gif'>\";"));
        assertTrue(unread.contains("data2 = \"Release\";"));
        assertTrue(receiver.get("/units/message/received/page_received.jsp", "Tx_SelectDate", "2").contains(esc(title)));
        assertFalse(receiver.get("/units/message/received/page_received.jsp", "Tx_SelectDate", "3").contains(esc(title)));
        assertFalse(receiver.get("/units/message/received/page_received.jsp", "Tx_SelectDate", "4").contains(esc(title)));
        assertFalse(receiver.get("/units/message/received/page_received.jsp", "Tx_SelectType", "2").contains(esc(title)));

        // Opening the message in the side pane marks it read, which is why the type 1 and type 2
        // results swap in the asserts that follow.
        String pane = receiver.get("/units/message/received/page_nav.jsp", "Pk_MessageId", id);
        // The content has its spaces escaped and the newline as <br>, and the link opens the file
        // detail with the escaped path in &quot; quotes.
        assertTrue(pane, pane.contains("<td id='Td_messagecontent'>line&#32;one<br>line&#32;two</td>")
            && pane.contains("KWin.Page_FileDetail(&quot;" + esc(path) + "&quot;)"));
        assertTrue(receiver.get("/units/message/received/page_received.jsp", "Tx_SelectType", "2").contains(esc(title)));
        assertFalse(receiver.get("/units/message/received/page_received.jsp", "Tx_SelectType", "1").contains(esc(title)));
        // With no Pk_MessageId, the pane has nothing to show.
        assertTrue(receiver.get("/units/message/received/page_nav.jsp").contains("No information"));
        // Another user's message is no message for this user.
        assertTrue(admin.get("/units/message/received/page_nav.jsp", "Pk_MessageId", id).contains("No information"));
    }

    @Test
    public void messageDetailShowsTheReleasedFileWithItsButtons() throws Exception {
        Object[] u = user();
        KassClient receiver = (KassClient) u[0];
        String path = upload();
        release(admin, path, (String) u[1], "see detail", false, "", "1,8,32");
        String id = messageId(receiver.get("/units/message/received/page_received.jsp"), "Release: " + path.substring(1));
        String detail = receiver.get("/units/message/received/page_received_detail.jsp", "Pk_Id", id);
        // A release that needs no signing offers Release Details and no acknowledge call.
        assertTrue(detail, detail.contains(">Release Details</button>") && !detail.contains("doReleaseSign(\""));
        // The detail page shows the escaped file name.
        assertTrue(detail.contains(esc(path.substring(1))));
        String foreign = admin.get("/units/message/received/page_received_detail.jsp", "Pk_Id", id);
        // Another user asking for the same id sees neither the comment nor the button.
        assertFalse(foreign.contains("see detail") || foreign.contains("Release Details"));
    }

    @Test
    public void recommendationReachesTheUsersOfAGroupAsListAndMessage() throws Exception {
        Object[] u = user();
        KassClient receiver = (KassClient) u[0];
        String path = upload();
        String kcontext = admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000", "Tx_Path", "/");
        assertTrue(kcontext.contains("\"Id_FileRecommend\"") && kcontext.contains("/kass/units/filerecommend/page_recommend.jsp"));
        assertTrue(admin.get("/units/filerecommend/page_recommend.jsp", "Tx_Path", path).contains("new KUrl(\"action_file_recommend.jsp\")"));
        // Pk_Receiver names the root group here; the group's new member receives the
        // recommendation.
        String done = admin.get("/units/filerecommend/action_file_recommend.jsp", "Tx_Path", path, "Pk_Receiver", "Organization",
            "Tx_Comment", "worth a look");
        assertTrue(done, done.contains("KMessage"));

        assertTrue(receiver.get("/basic/desktop/page_navigate.jsp").contains("/kass/units/filerecommend/page_recommendtome.jsp"));
        String tome = receiver.get("/units/filerecommend/page_recommendtome.jsp", "I_PageLimit", "100000");
        // gotoSrcFile carries the path inside escaped quotes, and the comment has its spaces
        // escaped.
        assertTrue(tome, tome.contains("gotoSrcFile(\\\"" + path + "\\\")") && tome.contains("worth&#32;a&#32;look"));
        String messages = receiver.get("/units/message/received/page_received.jsp");
        assertTrue(messages.contains("data2 = \"Recommendation\";"));
        // Called only for its built-in assertion that the message is listed.
        messageId(messages, "Recommendation: " + path.substring(1));

        // The receiver has no rights to recommend this file, so the action answers with an error
        // box.
        String refused = receiver.get("/units/filerecommend/action_file_recommend.jsp", "Tx_Path", path, "Pk_Receiver", "admin",
            "Tx_Comment", "");
        assertTrue(refused, refused.contains("KError"));
    }

    @Test
    public void adminListsAreControlPanelFunctionsRefusedToOthers() throws Exception {
        String path = upload();
        Object[] u = user();
        release(admin, path, (String) u[1], "for the admin list", false, "", "1");
        String panel = admin.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel, panel.contains("'/kass/units/filerelease/system/page_release_system.jsp'")
            && panel.contains("'/kass/units/filesubscribe/system/page_subscribe_manage.jsp'"));
        // The system-wide release list links to every released file's detail, across all users.
        String all = admin.get("/units/filerelease/system/page_release_system.jsp", "I_PageLimit", "100000");
        assertTrue(all, all.contains("KWin.Page_FileDetail(\\\"" + path + "\\\")"));
        String subs = admin.get("/units/filesubscribe/system/page_subscribe_manage.jsp");
        // The subscription manager renders an empty page bar and reloads itself through its own
        // URL.
        assertTrue(subs, subs.contains("<div id='PageBarDiv'></div>") && subs.contains("new KUrl(\"page_subscribe_manage.jsp\")"));

        KassClient plain = (KassClient) u[0];
        assertTrue(plain.get("/units/filerelease/system/page_release_system.jsp").contains("You do not have sufficient permission"));
        // The admin-only lists answer a non-administrator with an error page and HTTP 500.
        assertEquals(500, plain.status);
        plain.get("/units/filesubscribe/system/page_subscribe_manage.jsp");
        assertEquals(500, plain.status);
        assertTrue(plain.get("/basic/desktop/page_navigate.jsp").contains("/kass/units/filesubscribe/desktop/page_mysubscribe.jsp"));
        // A user's own subscription page stays open to them, with status 200 and a paged grid.
        String mine = plain.get("/units/filesubscribe/desktop/page_mysubscribe.jsp");
        assertEquals(200, plain.status);
        assertTrue(mine.contains("Datagrid_PageBar"));
    }
}
