/*
 * Logs in the administrator and creates a fresh user with no permission rule once, then drives the
 * details-pane tabs, the attachment dialog, the link manager and the favourites pages over HTTP
 * through KassClient, asserting on the returned page and script text. Each test uploads its own
 * uniquely named file into "/", so only the two sessions are shared between tests. The attachment
 * save relies on values that the Ajax step stores first, so the two requests must run in that
 * order.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J12-J14, J117-J120: the details-pane tabs of a file (attachments, linked files, linked processes, remarks), the
 * attachment dialogs, the link manager and the favourites trees, as a user reaches them from the main window.
 * Files enter the tree through the upload dialog. No page of the program adds links, remarks, favourites or linked
 * processes, so those lists are seen empty here; their reading rules are in
 * com.kass.model.FileExtrasRulesTest.
 */
public class FileAttachmentIT {

    private static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";
    private static final String SAVE = "/units/fileattachment/action_add_attachment_save.jsp";

    /**
     * Logged in once in setUp and shared by every test, so no test may log it out or change its
     * rights.
     */
    private static KassClient admin;
    /** A user without any permission rule. */
    private static KassClient plain;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        // The nanoTime suffix gives each run a new user id, so createUser never meets an account
        // left by an earlier run.
        String id = "fa" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", "Plain");
        plain = KassClient.login(id, "pw");
    }

    /** Uploads a new file into "/" and returns its path. */
    static String upload(KassClient c, String name, byte[] content) throws Exception {
        // The nanoTime prefix keeps names apart across tests and runs, so "spec.txt" becomes
        // something like "123456789_spec.txt" at "/123456789_spec.txt"; a reply without "KMessage"
        // fails the calling test at once.
        String unique = System.nanoTime() + "_" + name;
        // The upload request names no folder, so this page is opened first with Tx_Path "/" to
        // pick the target.
        c.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        assertTrue(c.upload(UPLOAD, "Filedata", unique, content, "Filename", unique).contains("KMessage"));
        return "/" + unique;
    }

    /** The dialog's two steps: the Ajax call with path, name and description, then the multipart form. */
    private static String addAttachment(KassClient c, String path, String name, String desc, byte[] content) throws Exception {
        // The Ajax step comes first; the save then posts the multipart form, and "&#32;" in its
        // reply is turned back into spaces so that callers can match messages containing spaces.
        c.get("/units/fileattachment/ajax_add_attachment.jsp", "Tx_Path", path, "Tx_AttachmentName", name, "Tx_AttachmentDesc", desc);
        return c.upload(SAVE, "file", "C:\\local\\" + name, content, "Tx_AttachmentName", name, "Tx_AttachmentDesc", desc)
            .replace("&#32;", " ");
    }

    @Test
    public void addAnAttachmentFromTheDetailsTabAndSeeItListed() throws Exception {
        String path = upload(admin, "spec.txt", "text".getBytes(StandardCharsets.UTF_8));
        String pane = admin.get("/basic/file/details/page_detail.jsp", "Tx_Path", path, "I_TotalHeight", "-1");
        assertTrue(pane, pane.contains("new KUrl(\"/kass/basic/file/details/property/page_attachment.jsp\")"));
        String tab = admin.get("/basic/file/details/property/page_attachment.jsp", "Tx_Path", path);
        // A fresh file has no attachment, so the tab shows "No information" together with the link
        // to the add dialog.
        assertTrue(tab, tab.contains("No information") && tab.contains("/kass/units/fileattachment/page_add_attachment.jsp"));
        assertTrue(admin.get("/units/fileattachment/page_add_attachment.jsp", "Tx_Path", path).contains("ajax_add_attachment.jsp"));

        // The angle brackets in the description check escaping: the tab must show them as
        // "&lt;draft&gt;".
        String saved = addAttachment(admin, path, "draft.doc", "first <draft>", new byte[] {1, 2, 3});
        assertTrue(saved, saved.contains("KMessage") && saved.contains("KWin.Dialog_GetParent(window).location.reload()"));
        tab = admin.get("/basic/file/details/property/page_attachment.jsp", "Tx_Path", path).replace("&#32;", " ");
        assertTrue(tab, tab.contains("<td>draft.doc</td>") && tab.contains("first &lt;draft&gt;") && tab.contains("title=admin>Administrator"));
        // After one attachment the details pane appends the count "(1)" to the attachment tab
        // title.
        assertTrue(admin.get("/basic/file/details/page_detail.jsp", "Tx_Path", path).contains("attachment_title+=\"(1)\";"));
        String list = admin.get("/units/fileattachment/page_attachment_list.jsp", "Tx_Path", path);
        // The list embeds the name as an escaped JavaScript string and shows a timestamp in the
        // form digits-digits-digits digits:digits:digits.
        assertTrue(list, list.contains("value=\\'draft.doc\\'") && list.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
    }

    @Test
    public void addingAnAttachmentIsRefusedWithoutRightNameOrDialogStep() throws Exception {
        String path = upload(admin, "r.txt", new byte[] {1});
        // The first save must succeed, so that the later refusals come only from the reused name,
        // the missing Ajax step, the colon or the missing right.
        assertTrue(addAttachment(admin, path, "a.txt", "", new byte[] {1}).contains("KMessage"));
        assertTrue(admin.upload(SAVE, "file", "x.txt", new byte[] {1}).contains("Invalid parameter"));   // the save cleared the dialog's values
        // The content differs from the first save, so only the reused name "a.txt" causes this
        // refusal.
        assertTrue(addAttachment(admin, path, "a.txt", "", new byte[] {2}).contains("This file or folder already exists"));
        assertTrue(addAttachment(admin, path, "a:b.txt", "", new byte[] {2}).contains("KError"));
        assertTrue(addAttachment(plain, path, "p.txt", "", new byte[] {2}).contains("You do not have sufficient permission"));
        // Without the right, the tab does not offer the "doNew();" call at all.
        assertFalse(plain.get("/basic/file/details/property/page_attachment.jsp", "Tx_Path", path).contains("doNew();"));
        // Only "a.txt" is listed; the refused "p.txt" was never stored.
        assertTrue(admin.get("/units/fileattachment/page_attachment_list.jsp", "Tx_Path", path).contains("value=\\'a.txt\\'"));
        assertFalse(admin.get("/units/fileattachment/page_attachment_list.jsp", "Tx_Path", path).contains("p.txt"));
    }

    @Test
    public void linkedFilesTabAndLinkManagerOfAFile() throws Exception {
        String path = upload(admin, "l.txt", new byte[] {1});
        assertTrue(admin.get("/basic/file/details/page_detail.jsp", "Tx_Path", path)
            .contains("new KUrl(\"/kass/basic/file/details/property/page_link_file.jsp\")"));
        String tab = admin.get("/basic/file/details/property/page_link_file.jsp", "Tx_Path", path);
        // The administrator sees the new-link action on the empty tab, and the plain user does not
        // (next lines).
        assertTrue(tab, tab.contains("No information") && tab.contains("doNew();"));
        assertTrue(tab.contains("new KUrl(\"/kass/units/preview/page_main.jsp\")"));
        assertFalse(plain.get("/basic/file/details/property/page_link_file.jsp", "Tx_Path", path).contains("doNew();"));
        String manager = admin.get("/units/filelink/operation_filelink/page_filelink_manager.jsp", "Tx_Path", path);
        // The manager shows its header and new button, but no Datagrid_AddRow, because nothing
        // ever creates a link.
        assertTrue(manager, manager.contains("id='button_new'") && manager.contains("Datagrid_SetHeader(2"));
        assertFalse(manager.contains("Datagrid_AddRow"));
        // The nanoTime suffix yields a path that does not exist, which the manager must report.
        assertTrue(admin.get("/units/filelink/operation_filelink/page_filelink_manager.jsp", "Tx_Path", "/gone" + System.nanoTime())
            .contains("The path does not exist"));
    }

    @Test
    public void linkedProcessesAndRemarksTabs() throws Exception {
        String path = upload(admin, "p.txt", new byte[] {1});
        // Linked processes are checked on the root "/", since no page links a process to any file.
        assertTrue(admin.get("/basic/file/details/page_detail.jsp", "Tx_Path", "/").contains("page_link_process.jsp"));
        assertTrue(admin.get("/basic/file/details/property/page_link_process.jsp", "Tx_Path", "/").contains("No information"));
        String pane = admin.get("/basic/file/details/page_detail.jsp", "Tx_Path", path);
        assertTrue(pane.contains("new KUrl(\"/kass/basic/file/details/property/page_remark.jsp\")"));
        String remarks = admin.get("/basic/file/details/property/page_remark.jsp", "Tx_Path", path);
        assertTrue(remarks, remarks.contains("No information") && remarks.contains("/kass/units/fileremark/page_new_fileremark.jsp"));
        // The remark tab also reports a path that was never created.
        assertTrue(admin.get("/basic/file/details/property/page_remark.jsp", "Tx_Path", "/gone" + System.nanoTime())
            .contains("The path does not exist"));
    }

    @Test
    public void myAndPublicFavouritesOpenFromTheDesktopTree() throws Exception {
        // Everything here runs as the plain user, who has no favourites of any kind.
        String tree = plain.get("/basic/desktop/page_navigate.jsp");
        assertTrue(tree, tree.contains("/kass/units/favorite/navigate/page_navigate.jsp")
            && tree.contains("/kass/units/publicfavorite/navigate/page_public_favorite.jsp"));
        String mine = plain.get("/units/favorite/navigate/page_navigate.jsp");
        assertEquals(200, plain.status);
        // The empty category opens with '' and a page bar whose count is '0'.
        assertTrue(mine, mine.contains("doOpenCategory('')") && mine.contains("Datagrid_PageBar('Page', 'Per Page', '0'"));
        String other = plain.get("/units/favorite/navigate/page_navigate.jsp", "Tx_Category", "nothing");
        assertTrue(other.contains("doOpenCategory('nothing')"));
        String shared = plain.get("/units/publicfavorite/navigate/page_public_favorite.jsp", "Tx_Category", "/none");
        assertEquals(200, plain.status);
        // For the public category "/none" the page opens '' at the top and shows "none" as a link,
        // with no rows.
        assertTrue(shared, shared.contains("OpenCategory('')") && shared.contains(" >none</a>") && !shared.contains("Datagrid_AddRow"));
    }
}
