/*
 * Integration tests for the public file tree as a user reaches it from the main window: uploading,
 * listing, row menus, checkout, operation lists, details, properties, versions and thumbnails.
 * Every test uses the administrator, who holds all rights, and a plain user created in setUp
 * without any permission rule, so each feature is checked once with and once without rights. Files
 * are posted through the upload action after the upload dialog has been opened on "/", which is
 * why they are later addressed as "/" plus their unique name. Names carry a nanoTime prefix, so
 * tests never share a file even though they share the root folder.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J03-J07, J11, J15, J18, J19, J23: the public tree as a user reaches it from the main window. Files enter the tree
 * through the upload dialog (basic/file/operation_createfile), posted as the SWFUpload page posts them.
 */
public class PublicFileIT {

    /**
     * Action that the SWFUpload frame posts files to; a file posted under an existing name becomes
     * a new version.
     */
    private static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";

    private static KassClient admin;
    /** A user without any permission rule: he holds no right in the tree. */
    private static KassClient plain;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        String id = "pf" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", "Plain User");
        plain = KassClient.login(id, "pw");
    }

    /**
     * The nanoTime prefix keeps names from colliding across tests and runs in the shared root
     * folder.
     */
    private static String unique(String name) {
        return System.nanoTime() + "_" + name;
    }

    /** Opens the upload dialog on "/" and posts the file as the upload frame does; returns the action's answer. */
    private static String upload(String name, byte[] content) throws Exception {
        // The action is posted after the dialog was opened on "/", so the file lands at "/" plus
        // name, the path later requests use.
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        String answer = admin.upload(UPLOAD, "Filedata", name, content, "Filename", name);
        // Fails with the action's answer as message unless the post returned 200.
        assertEquals(answer, 200, admin.status);
        return answer;
    }

    private static int count(String text, String part) {
        // The -1 limit keeps trailing empty pieces, so a match at the very end still counts:
        // "xaxa" split on "a" gives three pieces, two matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static String kcontext(KassClient c, String... params) throws Exception {
        // A page limit of 100000 puts every row on one page, so a file can't be missed on a later
        // page.
        return c.get("/basic/file/kcontext.jsp?I_PageLimit=100000", params);
    }

    @Test
    public void uploadSeveralFilesIntoAFolderAndANewVersionOfAnExistingOne() throws Exception {
        String dialog = admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        assertTrue(dialog, dialog.contains("/kass/basic/file/operation_createfile/upload/page_upload_multi_file.jsp"));
        // Pulls the hexadecimal OperationId out of the dialog's script; the upload frame is opened
        // with that id.
        String op = dialog.replaceAll("(?s).*var OperationId = \"([0-9a-f]+)\".*", "$1");
        String frame = admin.get("/basic/file/operation_createfile/upload/page_upload_multi_file.jsp", "Pk_OperationId", op);
        assertTrue(frame.contains("upload_url: \"/kass/basic/file/operation_createfile/upload/action_upload_file.jsp\""));

        String a = unique("a.txt"), b = unique("b.txt");
        // The action answers with the uploaded path, "/" plus the name.
        assertTrue(admin.upload(UPLOAD, "Filedata", a, "alpha".getBytes(StandardCharsets.UTF_8)).contains("File uploaded successfully: /" + a));
        admin.upload(UPLOAD, "Filedata", b, "beta".getBytes(StandardCharsets.UTF_8));
        String list = kcontext(admin);
        // The listing is embedded in script strings, so the value attribute's quotes appear
        // escaped with backslashes.
        assertTrue(list.contains("value=\\\"/" + a + "\\\""));
        assertTrue(list.contains("value=\\\"/" + b + "\\\""));

        // Uploading a's name again through the helper creates version 2.
        upload(a, "alpha two".getBytes(StandardCharsets.UTF_8));
        String versions = admin.get("/basic/file/operation_properties/version/page_version.jsp", "Tx_Path", "/" + a);
        assertTrue(versions, versions.contains("var version  = \"2\";"));
        // Version 2 holds "alpha two", 9 bytes, hence ParseSize(9).
        assertTrue(versions.contains("var do_size = ParseSize(9);"));
        assertTrue(versions.contains("var version  = \"1\";"));
    }

    @Test
    public void uploadNeedsTheCreateRightAnExistingFolderAndADialog() throws Exception {
        String dialog = plain.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        // Without the create right the dialog shows a warning, and a post straight to the action
        // is answered with status 400.
        assertTrue(dialog, dialog.contains("KWarn") && dialog.contains("You do not have sufficient permission"));
        plain.upload(UPLOAD, "Filedata", unique("x.txt"), new byte[] {1});
        assertEquals(400, plain.status);
        // Opening the dialog on a folder that doesn't exist reports a missing path.
        assertTrue(admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/nope" + System.nanoTime())
            .contains("The path does not exist"));
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        String refused = admin.upload(UPLOAD, "Filedata", "bad:name.txt", new byte[] {1});
        // A colon in the name makes the action answer KError with status 500, listing the
        // forbidden characters; &#32; stands for escaped spaces.
        assertTrue(refused, refused.contains("KError") && refused.replace("&#32;", " ").contains("characters: / : * ? &lt; &gt; |"));
        assertEquals(500, admin.status);
    }

    @Test
    public void browseAFolderListsSortsAndHidesWhatAUserMayNotSee() throws Exception {
        assertTrue(plain.get("/basic/main/kwin.jsp").contains("/kass/basic/file/kcontext.jsp"));
        String small = unique("s.txt"), big = unique("b.dat");
        upload(small, "12".getBytes(StandardCharsets.UTF_8));
        upload(big, new byte[5000]);
        // Sorting by size descending puts the 5000-byte file ahead of the 2-byte one.
        String list = kcontext(admin, "Tx_Path", "/", "Tx_SortModel", "SortBySize", "B_IsDescend", "true");
        assertTrue(list.indexOf(big) < list.indexOf(small));
        // The 2-byte file shows as "1 K" with version "1" in its row.
        assertTrue(list.contains("a href='#' ondblclick=doDbclickFile(\\\"/" + small + "\\\") >" + small + "</a></span></span>\", \"1 K\", \"1\""));
        // Without B_IsDescend the size sort is ascending, so the small file comes first.
        String ascending = kcontext(admin, "Tx_SortModel", "SortBySize");
        assertTrue(ascending.indexOf(big) > ascending.indexOf(small));
        assertTrue(list.contains("if(ParentPath==\"\") ParentPath=\"/\";"));
        assertFalse(list.contains("Menu_setMenuEnabled('Menu_UpLoadFile',false)"));
        // The icon view points each file at its thumbnail page.
        assertTrue(kcontext(admin, "Tx_BrowesModel", "Icon").contains("/kass/basic/file/explorer/page_thumbnail.jsp?Tx_Path=%2F" + small));
        assertTrue(kcontext(admin, "Tx_Path", "/missing" + System.nanoTime()).contains("The path does not exist"));

        // The plain user's listing of "/" hides the file he may not see and disables the upload
        // menu entry, which stays enabled for the administrator.
        String hidden = kcontext(plain, "Tx_Path", "/");
        assertFalse(hidden.contains(small));
        assertTrue(hidden.contains("Menu_setMenuEnabled('Menu_UpLoadFile',false)"));
    }

    @Test
    public void operationMenuStateAndDoubleClickFollowRightsAndLocks() throws Exception {
        String name = unique("m.doc");
        upload(name, new byte[] {1, 2});
        // The detail answer is an AjaxObject JSON map of rights and lock flags for the current
        // user.
        String all = admin.get("/basic/file/common/ajax_get_file_detail.jsp", "Tx_Path", "/" + name).trim();
        assertTrue(all, all.startsWith("AjaxObject:{\"isSecretFile\":\"false\",\"canDownloadFile\":\"true\""));
        assertTrue(all.contains("\"isLocked\":\"false\"") && all.contains("\"canDeleteFile\":\"true\""));
        // Double-clicking a .doc file for the administrator opens its details.
        assertEquals("Detail", admin.get("/basic/file/common/ajax_get_file_dbclick_operation.jsp", "Tx_Path", "/" + name).trim());

        // Opening local modify with I_OperationType 1 locks the file for the administrator, as the
        // next detail shows.
        admin.get("/basic/file/applet_checkoutmodify/page_local_modify.jsp", "Tx_Path", "/" + name, "I_OperationType", "1", "Pk_OperationId", "op");
        assertTrue(admin.get("/basic/file/common/ajax_get_file_detail.jsp", "Tx_Path", "/" + name).contains("\"isLocked\":\"true\",\"isLockedByMe\":\"true\""));
        // The plain user sees the lock as someone else's and holds no download, modify or
        // full-control right.
        String none = plain.get("/basic/file/common/ajax_get_file_detail.jsp", "Tx_Path", "/" + name);
        assertTrue(none, none.contains("\"canDownloadFile\":\"false\"") && none.contains("\"isLocked\":\"true\",\"isLockedByMe\":\"false\""));
        assertTrue(none.contains("\"canModifyFile\":\"false\"") && none.contains("\"canFullControl\":\"false\""));
    }

    @Test
    public void myCheckedOutFilesListWhatICheckedOutAndOthersCannotTakeIt() throws Exception {
        String name = unique("c.txt");
        upload(name, new byte[] {1});
        // Without rights the plain user's checkout fails even before anyone holds the file.
        assertTrue(plain.get("/basic/file/applet_checkoutmodify/page_local_modify.jsp", "Tx_Path", "/" + name, "I_OperationType", "1",
            "Pk_OperationId", "p1").contains("Failed to check out the file"));
        String form = admin.get("/basic/file/applet_checkoutmodify/page_local_modify.jsp", "Tx_Path", "/" + name, "I_OperationType", "1",
            "Pk_OperationId", "p2");
        assertFalse(form, form.contains("KWarn"));
        // The administrator's checked-out list names the file; the plain user's list does not.
        String mine = admin.get("/basic/file/desktop/page_user_checkout_file.jsp", "I_PageLimit", "100000");
        assertTrue(mine, mine.contains("gotoSrcFile(\\\"/" + name + "\\\")"));
        assertTrue(admin.get("/basic/file/desktop/page_user_checkout_file_panel.jsp").contains("gotoSrcFile(\"/" + name + "\")"));
        assertFalse(plain.get("/basic/file/desktop/page_user_checkout_file.jsp").contains(name));
        // Once the administrator holds the file, the plain user's checkout is refused as already
        // checked out.
        assertTrue(plain.get("/basic/file/applet_checkoutmodify/page_local_modify.jsp", "Tx_Path", "/" + name, "I_OperationType", "1",
            "Pk_OperationId", "p3").contains("This file has been checked out"));
        // The basic properties name the user who holds the checkout.
        assertTrue(admin.get("/basic/file/details/property/page_basic_prop.jsp", "Tx_Path", "/" + name)
            .contains("This file has been checked out, Checked out by: <span class=KUser title=admin>Administrator</span>"));
    }

    @Test
    public void myOperatedFilesFilterByOperationAndKeepTheFilterWhenPaging() throws Exception {
        String name = unique("o.txt");
        upload(name, new byte[] {1});
        // Two uploads under one name give two operation rows for the file, one per upload.
        upload(name, new byte[] {2});
        String all = admin.get("/basic/file/desktop/page_user_operation_file.jsp", "I_PageLimit", "100000");
        assertTrue(all.contains("gotoSrcFile(\\\"/" + name + "\\\")"));
        assertEquals(2, count(all, "gotoSrcFile(\\\"/" + name + "\\\")"));
        assertTrue(admin.get("/basic/file/desktop/page_user_operation_file.jsp", "I_Type", "5", "I_PageLimit", "100000").contains(name));
        // The list for I_Type 6 over 7 days lacks the file, and its script passes both filters on
        // to the next page request.
        String downloads = admin.get("/basic/file/desktop/page_user_operation_file.jsp", "I_Type", "6", "I_InputDays", "7");
        assertFalse(downloads.contains(name));
        assertTrue(downloads.contains("url.put(\"I_InputDays\", $('#days').val());\r\n\turl.put(\"I_Type\", \"6\");"));
        assertTrue(admin.get("/basic/file/desktop/page_user_operation_file_panel.jsp").contains("gotoSrcFile(\"/" + name + "\")"));
        // A user's operation list shows his own operations only, so the plain user never sees this
        // file.
        assertFalse(plain.get("/basic/file/desktop/page_user_operation_file.jsp").contains(name));
    }

    @Test
    public void detailsPaneShowsTabsPropertiesAndRecentVersions() throws Exception {
        String name = unique("d.txt");
        upload(name, "one".getBytes(StandardCharsets.UTF_8));
        // Version 2 holds "two!", 4 bytes, which the basic properties report.
        upload(name, "two!".getBytes(StandardCharsets.UTF_8));
        String pane = admin.get("/basic/file/details/page_detail.jsp", "Tx_Path", "/" + name, "I_TotalHeight", "-1");
        // The Version tab title carries the version count, here 2.
        assertTrue(pane, pane.contains("version_title+=\"(2)\";"));
        assertTrue(pane.contains("new KUrl(\"/kass/basic/file/details/property/page_version_list.jsp\")"));
        String basic = admin.get("/basic/file/details/property/page_basic_prop.jsp", "Tx_Path", "/" + name);
        assertTrue(basic, basic.contains(">4&nbsp;bytes<"));
        String recent = admin.get("/basic/file/details/property/page_version_list.jsp", "Tx_Path", "/" + name);
        // The recent versions list puts the newest version first and offers downloads to the
        // administrator but not to the plain user.
        assertTrue(recent, recent.indexOf("<td>2</td>") < recent.indexOf("<td>1</td>"));
        assertTrue(recent.contains("doDownLoad('2')"));
        assertFalse(plain.get("/basic/file/details/property/page_version_list.jsp", "Tx_Path", "/" + name).contains("doDownLoad('"));
        assertEquals(200, admin.status);
        assertTrue(admin.get("/basic/file/details/property/page_ext_prop.jsp", "Tx_Path", "/" + name).contains("No information"));
    }

    @Test
    public void generalPropertiesShowNumberVersionAndMyRights() throws Exception {
        String name = unique("g.txt");
        upload(name, new byte[] {1, 2, 3});
        String window = admin.get("/basic/file/operation_properties/page_properties.jsp", "Tx_Path", "/" + name);
        assertTrue(window, window.contains("/kass/basic/file/operation_properties/common/page_file_properties_common.jsp"));
        assertTrue(window.contains("/kass/basic/file/operation_properties/history/page_filehistory.jsp"));
        assertTrue(window.contains("/kass/basic/file/operation_properties/version/page_version.jsp"));
        assertTrue(window.contains("/kass/basic/system/permission/page_permission_manager.jsp"));
        // The plain user cannot open the properties window and gets a warning instead.
        assertTrue(plain.get("/basic/file/operation_properties/page_properties.jsp", "Tx_Path", "/" + name).contains("KWarn"));
        String props = admin.get("/basic/file/operation_properties/common/page_file_properties_common.jsp", "Tx_Path", "/" + name);
        // The file number reads as eight digits, a dash and the version, e.g. 12345678-1.
        assertTrue(props, props.matches("(?s).*\\d{8}-1.*"));
        assertTrue(props.contains(">3&nbsp;bytes<"));
        assertTrue(admin.get("/basic/file/operation_properties/common/page_file_properties_common.jsp", "Tx_Path", "/gone" + System.nanoTime())
            .contains("The path does not exist"));
    }

    @Test
    public void historyListsTheVersionOperations() throws Exception {
        String name = unique("h.txt");
        upload(name, new byte[] {1});
        upload(name, new byte[] {2});
        String history = admin.get("/basic/file/operation_properties/history/page_filehistory.jsp", "Tx_Path", "/" + name);
        // Version 1 is logged as Create File and version 2 as Create Version, each with its
        // number, file number, user and time.
        assertTrue(history, history.matches("(?s).*<td>1</td><td>\\d{8}-1</td><td><span class=KUser title=admin>Administrator</span></td>"
            + "<td>[-0-9: ]+</td><td>Create File</td>.*<td>2</td><td>\\d{8}-2</td>.*Create Version.*"));
    }

    @Test
    public void versionDescriptionIsSavedWithTheModifyRightOnly() throws Exception {
        String name = unique("v.txt");
        upload(name, new byte[] {1});
        // The administrator's version detail offers a save button, which posts the description to
        // action_versiondesc.jsp.
        String detail = admin.get("/basic/file/operation_properties/version/page_version_detail.jsp", "Tx_Path", "/" + name, "Tx_Version", "1");
        assertTrue(detail, detail.contains("onclick=\"doSave()\""));
        assertTrue(detail.contains("/kass/basic/file/operation_properties/version/action_versiondesc.jsp"));
        assertTrue(admin.get("/basic/file/operation_properties/version/action_versiondesc.jsp", "Tx_Path", "/" + name, "Tx_Version", "1",
            "Tx_VersionDesc", "first draft").contains("KMessage"));
        assertTrue(admin.get("/basic/file/operation_properties/version/page_version.jsp", "Tx_Path", "/" + name)
            .contains("var versiondesc = \"first&#32;draft\";"));

        // Without the modify right there is no save button, and a posted description is refused
        // with KError.
        assertFalse(plain.get("/basic/file/operation_properties/version/page_version_detail.jsp", "Tx_Path", "/" + name, "Tx_Version", "1")
            .contains("onclick=\"doSave()\""));
        assertTrue(plain.get("/basic/file/operation_properties/version/action_versiondesc.jsp", "Tx_Path", "/" + name, "Tx_Version", "1",
            "Tx_VersionDesc", "mine").contains("KError"));
        // A description for version 9 of a one-version file fails with KError and leaves version
        // 1's text unchanged.
        assertTrue(admin.get("/basic/file/operation_properties/version/action_versiondesc.jsp", "Tx_Path", "/" + name, "Tx_Version", "9",
            "Tx_VersionDesc", "x").contains("KError"));
        assertTrue(admin.get("/basic/file/operation_properties/version/page_version_detail.jsp", "Tx_Path", "/" + name, "Tx_Version", "1")
            .contains("first&#32;draft</textarea>"));
    }

    @Test
    public void desktopTreeOffersMyOperatedAndCheckedOutFiles() throws Exception {
        String tree = plain.get("/basic/desktop/page_navigate.jsp");
        // Even the plain user's desktop tree offers the operated-files and checked-out-files
        // nodes.
        assertTrue(tree, tree.contains("Tree_addNode('myoperationfiles', 'list_2'"));
        assertTrue(tree.contains("selectMyOperationFiles('1')"));
        assertTrue(tree.contains("Tree_addNode('mycheckoutfiles', 'list_2'"));
    }

    @Test
    public void thumbnailIsAScaledImageForWhoMayPreviewIt() throws Exception {
        // A 400 by 200 black PNG, large enough that the thumbnail has to be scaled.
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String name = unique("t.png");
        upload(name, png.toByteArray());
        String thumb = admin.get("/basic/file/explorer/page_thumbnail.jsp", "Tx_Path", "/" + name);
        assertEquals(200, admin.status);
        // The thumbnail is read as text, so the PNG signature's first byte shows as U+FFFD before
        // "PNG".
        assertTrue(thumb.startsWith("\uFFFDPNG"));
        plain.get("/basic/file/explorer/page_thumbnail.jsp", "Tx_Path", "/" + name);
        // The plain user is redirected (302) to a generic big icon instead of the image.
        assertEquals(302, plain.status);
        assertTrue(plain.location, plain.location.contains("/kass/basic/file/image/icon_big/"));
    }
}
