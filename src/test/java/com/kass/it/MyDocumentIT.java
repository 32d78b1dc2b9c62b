/*
 * Exercises the personal document module the way its pages and dialogs call it: uploads, versions,
 * online editing, copying into the public tree, properties, share rules, the share lists, the
 * operation log and space limits. setUp creates an owner and a second user, each logged in once
 * and each owning the folder "/" plus its id, and the tests share these clients. Uploads need two
 * calls in order: the target path is stored through set_path first, and the form post that follows
 * carries only the file. File names get a nanoTime prefix because every test writes into the same
 * folders. Share rules placed on the owner's root are deleted again, since other tests expect the
 * second user to have no rights there.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J65-J77: the personal documents (My Documents top menu), as a user reaches them from the main window. Files enter a
 * personal folder through the upload dialog, posted as its form frame posts them; shares through the share dialog.
 */
public class MyDocumentIT {

    /**
     * Module path below the base; every request in this class starts with it.
     */
    private static final String M = "/units/mydocument";
    /**
     * Endpoints shared by the single, multi and version uploads: set path, progress and cancel.
     */
    private static final String COMMON = M + "/operation_uploadfile/common";

    private static KassClient admin;
    /** Owner of the personal tree most tests use, and a second user. */
    private static KassClient owner, other;
    private static String ownerId, otherId;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        ownerId = newUser("own");
        otherId = newUser("oth");
        owner = KassClient.login(ownerId, "pw");
        other = KassClient.login(otherId, "pw");
    }

    private static String newUser(String prefix) throws Exception {
        String id = prefix + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", id);
        return id;
    }

    private static String unique(String name) {
        // Prefixing the name with nanoTime, for example "123456789_a.txt", keeps names unique
        // within the shared folders.
        return System.nanoTime() + "_" + name;
    }

    /** A value of an AjaxObject answer. */
    private static String field(String answer, String key) {
        // Matches "key":"value", where the value may hold backslash escapes; the group is returned
        // still escaped, and null comes back when the key is missing. For {"UploadStatus":"1"}
        // with key UploadStatus, the result is "1".
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(answer);
        return m.find() ? m.group(1) : null;
    }

    private static String progress(KassClient c, String path) throws Exception {
        return c.get(COMMON + "/ajax_upload_file_get_progress.jsp", "Tx_Path", path);
    }

    /** The single-file upload of the dialog: target path into the cache, then the form post; returns the progress answer. */
    private static String upload(KassClient c, String path, byte[] content) throws Exception {
        // The post below sends only the file (named local.bin) and a dummy Tx_Name, so the stored
        // name and folder come from this earlier call; without it the post has no target.
        c.get(COMMON + "/ajax_upload_file_set_path.jsp", "Tx_Path", path);
        c.upload(M + "/operation_uploadfile/upload_file/action_upload_one_file_save.jsp", "file", "local.bin", content,
            "Tx_Name", "x");
        return progress(c, path);
    }

    private static boolean can(KassClient c, String path, int bit) throws Exception {
        // Only an answer of exactly "true" after trimming counts as allowed; anything else,
        // including an error page, reads as false.
        return c.get(M + "/ajax/ajax_check_permission.jsp", "Tx_Path", path, "I_PermissionType", String.valueOf(bit)).trim().equals("true");
    }

    /** Shares through the share dialog's action; returns its answer. */
    private static String share(KassClient c, String path, String users, String bits, String expiry) throws Exception {
        // Every share gets the description "note" and B_Sign false, so it applies without the
        // receiver acknowledging it.
        return text(c.get(M + "/properties/share/action_add_rule.jsp", "Tx_Path", path, "Pk_Users", users, "I_PermissionType", bits,
            "Tx_Desc", "note", "Tx_ExpirationDate", expiry, "B_Sign", "false"));
    }

    /** A message box's text as shown (the boxes escape spaces). */
    private static String text(String page) {
        // Message boxes encode spaces as &#32;, and replacing them lets assertions use the plain
        // text.
        return page.replace("&#32;", " ");
    }

    /** The rule ids of the share list of a path (own rules have a checkbox). */
    private static String ruleIds(KassClient c, String path) throws Exception {
        String list = c.get(M + "/properties/share/page_share_list.jsp", "Tx_Path", path);
        StringBuilder ids = new StringBuilder();
        // Ids are collected in page order and joined with commas, for example "a1,b2", or "" when
        // there are no rules; the move test depends on that order.
        Matcher m = Pattern.compile("RuleId='([0-9a-f]+)'").matcher(list);
        while (m.find()) ids.append(ids.length() == 0 ? "" : ",").append(m.group(1));
        return ids.toString();
    }

    @Test
    public void j65BrowseMyFolderFromTheTopMenuWithPaging() throws Exception {
        assertTrue(owner.get("/basic/main/kwin.jsp").contains("/kass/units/mydocument/page_list.jsp"));
        String a = unique("a.txt"), b = unique("b.txt");
        upload(owner, "/" + ownerId + "/" + a, new byte[] {1});
        // 2048 bytes make the second file appear with size "2 K" in the list.
        upload(owner, "/" + ownerId + "/" + b, new byte[2048]);
        String list = owner.get(M + "/page_list.jsp");
        assertTrue(list, list.contains("var CurrentFold = \"/" + ownerId + "\";"));
        // The quotes are backslash-escaped because the row is built inside a JavaScript string.
        assertTrue(list.contains("value=\\\"/" + ownerId + "/" + a + "\\\""));
        assertTrue(list.contains("\"txt File\", \"2 K\", \"1\""));
        assertFalse(list.contains("Menu_setMenuEnabled('Menu_UpLoadFile',false)"));
        String page2 = owner.get(M + "/page_list.jsp", "I_PageIndex", "2", "I_PageLimit", "1");
        // With page size 1 the second page must hold one row; split with limit -1 keeps trailing
        // parts, so the number of parts minus one counts the occurrences.
        assertEquals(1, page2.split("Datagrid_AddRow\\(\"<input", -1).length - 1);
        assertTrue(page2.contains("\"1\", \"2\", \"doSelectPageIndex\""));
        // The second user viewing the owner's folder sees none of its files and has the upload
        // menu disabled.
        String foreign = other.get(M + "/page_list.jsp", "Tx_Path", "/" + ownerId);
        assertFalse(foreign.contains(a));
        assertTrue(foreign.contains("Menu_setMenuEnabled('Menu_UpLoadFile',false)"));
    }

    @Test
    public void j66UploadOneFileWithChecksProgressAndCancel() throws Exception {
        String folder = "/" + ownerId;
        String dialog = owner.get(M + "/operation_uploadfile/upload_file/page_upload_one_file.jsp", "Tx_Path", folder);
        assertTrue(dialog.contains("/kass/units/mydocument/operation_uploadfile/common/page_upload_file_progress.jsp"));
        // Bit 8 is granted to the owner on the own folder and denied to the second user.
        assertTrue(can(owner, folder, 8));
        assertFalse(can(other, folder, 8));
        String path = folder + "/" + unique("one.txt");
        String done = upload(owner, path, "hello".getBytes(StandardCharsets.UTF_8));
        // UploadStatus "1" marks a finished upload; below, "-1" marks an error and "2" a cancelled
        // upload.
        assertEquals(done, "1", field(done, "UploadStatus"));
        assertEquals("true", owner.get(M + "/ajax/ajax_check_isfile.jsp", "Tx_Path", path).trim());
        assertEquals("false", owner.get(M + "/ajax/ajax_check_isdir.jsp", "Tx_Path", path).trim());
        assertEquals("true", owner.get(M + "/ajax/ajax_check_isdir.jsp", "Tx_Path", folder).trim());
        assertTrue(owner.get(COMMON + "/page_upload_file_progress.jsp").contains("var TxPath = \"" + path + "\";"));
        // the result dialog shows the buttons and script the upload page sends it, a link from elsewhere only the message
        String[] result = {"Tx_Info", "Uploaded", "Tx_Js", "function doGo(){}", "Tx_Button", "<button onClick=\"doGo()\">Go</button>"};
        // With the upload page as referer, the dialog outputs the buttons and script passed to it;
        // the referer is reset so the later requests on this shared client go without it.
        owner.referer = KassClient.BASE + "/units/mydocument/operation_uploadfile/upload_file/page_upload_one_file.jsp";
        assertTrue(owner.get("/common_dialog/dialog.jsp", result).contains("function doGo(){}"));
        owner.referer = null;
        String linked = owner.get("/common_dialog/dialog.jsp", result);
        assertTrue(linked, linked.contains("Uploaded") && !linked.contains("doGo"));

        // A second upload to an existing path fails instead of replacing the file.
        String again = upload(owner, path, new byte[] {1});
        assertEquals("-1", field(again, "UploadStatus"));
        assertTrue(again, field(again, "UploadError").startsWith("This file or folder already exists"));
        String refused = upload(other, folder + "/" + unique("x.txt"), new byte[] {1});
        assertTrue(refused, field(refused, "UploadError").startsWith("You do not have sufficient permission"));

        // Cancelling between set_path and the post makes the post end with status 2 and store no
        // file.
        String cancelled = folder + "/" + unique("c.txt");
        owner.get(COMMON + "/ajax_upload_file_set_path.jsp", "Tx_Path", cancelled);
        owner.get(COMMON + "/ajax_upload_file_cancel.jsp", "Tx_Path", cancelled);
        owner.upload(M + "/operation_uploadfile/upload_file/action_upload_one_file_save.jsp", "file", "c.txt", new byte[] {1});
        assertEquals("2", field(progress(owner, cancelled), "UploadStatus"));
        assertEquals("false", owner.get(M + "/ajax/ajax_check_isfile.jsp", "Tx_Path", cancelled).trim());
    }

    @Test
    public void j67BatchUploadMarksEachFileDone() throws Exception {
        String multi = M + "/operation_uploadfile/upload_multi_file";
        String dialog = owner.get(multi + "/page_upload_multi_file.jsp", "Tx_Path", "/" + ownerId);
        assertTrue(dialog.contains("upload_url: \"/kass/units/mydocument/operation_uploadfile/upload_multi_file/action_upload_multi_file_save.jsp\""));
        String name = unique("m.txt"), path = "/" + ownerId + "/" + name;
        owner.get(COMMON + "/ajax_upload_file_set_path.jsp", "Tx_Path", path);
        // The flag is set to "false" before the post and the post turns it to "true"; the second
        // user's session reads "" for the same key, so the flag is held per session.
        owner.get(multi + "/ajax_set_upload_multi_num.jsp", "Tx_Key", "MultiFilesUpload_1", "Tx_Value", "false");
        assertEquals("false", owner.get(multi + "/ajax_get_upload_multi_num.jsp", "Tx_Key", "MultiFilesUpload_1").trim());
        assertTrue(owner.get(multi + "/page_upload_multi_file_progress.jsp").contains(path));
        owner.upload(multi + "/action_upload_multi_file_save.jsp", "Filedata", name, new byte[] {7}, "Filename", name);
        assertEquals("true", owner.get(multi + "/ajax_get_upload_multi_num.jsp", "Tx_Key", "MultiFilesUpload_1").trim());
        assertEquals("1", field(progress(owner, path), "UploadStatus"));
        assertEquals("", other.get(multi + "/ajax_get_upload_multi_num.jsp", "Tx_Key", "MultiFilesUpload_1").trim());
    }

    @Test
    public void j68UpdateAFileAsNewVersionOrOverwrite() throws Exception {
        String path = "/" + ownerId + "/" + unique("v.txt");
        upload(owner, path, "v1".getBytes(StandardCharsets.UTF_8));
        String form = owner.get(M + "/operation_uploadfile/upload_version/page_upload_file_version.jsp", "Tx_Path", path);
        assertTrue(form, form.contains("/kass/units/mydocument/operation_uploadfile/upload_version/action_upload_file_version_save.jsp"));
        String save = M + "/operation_uploadfile/upload_version/action_upload_file_version_save.jsp";

        // I_IsCreateVersion 1 adds version 2; the next upload with 0 overwrites version 2, so no
        // version 3 exists and version 2 carries "fixed" and the 8 bytes of "second!!".
        owner.get(M + "/operation_uploadfile/upload_version/ajax_set_isnewversion.jsp", "I_IsCreateVersion", "1");
        owner.get(COMMON + "/ajax_upload_file_set_path.jsp", "Tx_Path", path);
        owner.upload(save, "file", "v.txt", "second".getBytes(StandardCharsets.UTF_8), "Tx_VersionDesc", "why");
        assertEquals("1", field(progress(owner, path), "UploadStatus"));
        owner.get(M + "/operation_uploadfile/upload_version/ajax_set_isnewversion.jsp", "I_IsCreateVersion", "0");
        owner.get(COMMON + "/ajax_upload_file_set_path.jsp", "Tx_Path", path);
        owner.upload(save, "file", "v.txt", "second!!".getBytes(StandardCharsets.UTF_8), "Tx_VersionDesc", "fixed");
        String versions = owner.get(M + "/properties/version/page_version.jsp", "Tx_Path", path);
        assertTrue(versions, versions.contains("var version  = \"2\";"));
        assertFalse(versions.contains("var version  = \"3\";"));
        assertTrue(versions.contains("var versiondesc = \"fixed\";\r\n\t\t\t\tvar do_size = ParseSize(8);"));

        // The second user has no rights on the file, so the version upload ends in status -1.
        other.get(M + "/operation_uploadfile/upload_version/ajax_set_isnewversion.jsp", "I_IsCreateVersion", "1");
        other.get(COMMON + "/ajax_upload_file_set_path.jsp", "Tx_Path", path);
        other.upload(save, "file", "v.txt", new byte[] {1});
        assertEquals("-1", field(progress(other, path), "UploadStatus"));
    }

    @Test
    public void j69OnlineEditorOpensAndSavesThroughItsOperation() throws Exception {
        String path = "/" + ownerId + "/" + unique("e.doc");
        upload(owner, path, "draft".getBytes(StandardCharsets.UTF_8));
        String editor = owner.get(M + "/operation_editoffice/page_editor.jsp", "Tx_Path", path);
        assertTrue(editor, editor.contains("/kass/units/mydocument/operation_editoffice/page_version_detail.jsp"));
        assertTrue(editor.contains("function saveLocalFileToKass(I_IsCreateVersion, Tx_VersionDesc)"));
        // The editor page embeds an operation id in hexadecimal, which the editing control then
        // uses instead of a login.
        Matcher op = Pattern.compile("Pk_OperationId=([0-9a-f]+)").matcher(editor);
        assertTrue(op.find());
        assertTrue(owner.get(M + "/operation_editoffice/page_version_detail.jsp", "Tx_Path", path).contains("saveLocalFileToKass("));

        // A client that never logged in downloads and saves through the operation id alone.
        KassClient control = new KassClient();
        assertEquals("draft", control.get(M + "/operation_editoffice/action_download.jsp", "Pk_OperationId", op.group(1)));
        // The save field carries the id with a "Pk_OperationId:" prefix; a successful save answers
        // "true" and adds version 2.
        String saved = control.upload(M + "/operation_editoffice/action_upload.jsp", "file", "e.doc",
            "edited".getBytes(StandardCharsets.UTF_8), "Pk_OperationId", "Pk_OperationId:" + op.group(1));
        assertEquals(saved, "true", saved.trim());
        assertTrue(owner.get(M + "/properties/version/page_version.jsp", "Tx_Path", path).contains("var version  = \"2\";"));
        // An unknown operation id gives 404.
        control.get(M + "/operation_editoffice/action_download.jsp", "Pk_OperationId", "unknown");
        assertEquals(404, control.status);
        assertTrue(other.get(M + "/operation_editoffice/page_editor.jsp", "Tx_Path", path).contains("KWarn"));
    }

    @Test
    public void j70CopyPersonalFilesAndFoldersIntoThePublicTree() throws Exception {
        String name = unique("p.txt");
        upload(admin, "/admin/" + name, "pub".getBytes(StandardCharsets.UTF_8));
        // Copying is a four-step sequence: fill the pasteboard, open the paste dialog, start the
        // copy under an id chosen by the caller, then read progress under that id, where
        // CopyStatus 4 means done.
        admin.get(M + "/operation_pasteboard/ajax_set_pasteboard.jsp", "B_IsCopy", "true", "Tx_PasteBoardPaths", "/admin/" + name);
        String dialog = admin.get(M + "/operation_pasteboard/action_do_paste.jsp", "Tx_TargetFold", "/");
        assertTrue(dialog, dialog.contains("/kass/units/mydocument/operation_copy/action_do_copy_file.jsp"));
        String op = String.valueOf(System.nanoTime());
        admin.get(M + "/operation_copy/action_do_copy_file.jsp", "Pk_CopyOperationId", op, "Tx_TargetFold", "/");
        String state = admin.get(M + "/operation_copy/ajax_get_progress.jsp", "Pk_CopyOperationId", op);
        assertEquals(state, "4", field(state, "CopyStatus"));
        // The large page limit keeps the new file from landing on a later page of the root
        // listing.
        assertTrue(admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000").contains("value=\\\"/" + name + "\\\""));

        // Copying the whole "/admin" folder into the root creates a "Copy of" folder.
        admin.get(M + "/operation_pasteboard/ajax_set_pasteboard.jsp", "B_IsCopy", "true", "Tx_PasteBoardPaths", "/admin");
        admin.get(M + "/operation_copy/action_do_copy_file.jsp", "Pk_CopyOperationId", op + "f", "Tx_TargetFold", "/");
        state = admin.get(M + "/operation_copy/ajax_get_progress.jsp", "Pk_CopyOperationId", op + "f");
        assertEquals(state, "4", field(state, "CopyStatus"));
        String copied = field(state, "CopyTargetPath");
        assertTrue(copied, copied.startsWith("/Copy of") && copied.contains("admin/"));
        // For a result such as "/Copy of admin/123_p.txt", the folder is "/Copy of admin" and the
        // name looked up in its listing is "123_p.txt".
        String folder = copied.substring(0, copied.lastIndexOf('/'));
        assertTrue(admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000", "Tx_Path", folder).contains(copied.substring(folder.length() + 1)));

        // The owner lacks rights on the public root, so the copy fails with -1 and a permission
        // error, and the paste dialog shows a warning.
        String mine = "/" + ownerId + "/" + unique("q.txt");
        upload(owner, mine, new byte[] {1});
        owner.get(M + "/operation_pasteboard/ajax_set_pasteboard.jsp", "B_IsCopy", "true", "Tx_PasteBoardPaths", mine);
        owner.get(M + "/operation_copy/action_do_copy_file.jsp", "Pk_CopyOperationId", op + "o", "Tx_TargetFold", "/");
        state = owner.get(M + "/operation_copy/ajax_get_progress.jsp", "Pk_CopyOperationId", op + "o");
        assertEquals("-1", field(state, "CopyStatus"));
        assertTrue(state, field(state, "CopyErrorMsg").startsWith("You do not have sufficient permission"));
        assertTrue(owner.get(M + "/operation_pasteboard/action_do_paste.jsp", "Tx_TargetFold", "/").contains("KWarn"));
    }

    @Test
    public void j71PropertiesTabsBasicInfoAndFolderSize() throws Exception {
        String path = "/" + ownerId + "/" + unique("i.txt");
        upload(owner, path, new byte[1500]);
        String props = owner.get(M + "/properties/page_properties.jsp", "Tx_Path", path);
        assertTrue(props.contains("/kass/units/mydocument/properties/common/page_file_properties.jsp")
            && props.contains("/kass/units/mydocument/properties/share/page_share_list.jsp"));
        String basic = owner.get(M + "/properties/common/page_file_properties.jsp", "Tx_Path", path);
        // 1500 / 1024 = 1.46 KB after rounding, shown next to the exact byte count.
        assertTrue(basic, basic.contains("1.46 KB (1,500 bytes)"));
        assertTrue(basic.contains("<td id=\"PermissionList\">Full Control, Modify, Download, Preview</td>"));
        assertTrue(other.get(M + "/properties/page_properties.jsp", "Tx_Path", path).contains("You do not have permission to view"));

        String folder = owner.get(M + "/properties/common/page_file_properties.jsp", "Tx_Path", "/" + ownerId);
        assertTrue(folder.contains("/kass/units/mydocument/properties/common/page_do_fold_detail.jsp"));
        // Folder size is computed in the background under an operation id taken from the detail
        // page.
        String detail = owner.get(M + "/properties/common/page_do_fold_detail.jsp", "Tx_Path", "/" + ownerId);
        Matcher op = Pattern.compile("Tx_OperationId\": \"([0-9a-f]+)").matcher(detail);
        assertTrue(op.find());
        String result = "";
        // Polls at most 50 times, 100 ms apart (about 5 s); the first field call gets "" and
        // returns null, so the loop always makes at least one request.
        for (int i = 0; i < 50 && !"true".equals(field(result, "IsOver")); i++) {
            Thread.sleep(100);
            result = owner.get(M + "/properties/common/ajax_get_fold_detail.jsp", "Tx_OperationId", op.group(1));
        }
        assertEquals(result, "true", field(result, "IsOver"));
        assertTrue(Integer.parseInt(field(result, "FileNumber")) >= 1);
        // Cancelling an operation that has already finished still answers 200.
        owner.get(M + "/properties/common/ajax_cancel.jsp", "Tx_OperationId", op.group(1));
        assertEquals(200, owner.status);
    }

    @Test
    public void j72VersionListOffersRollbackOnlyToTheOwner() throws Exception {
        String path = "/" + ownerId + "/" + unique("r.txt");
        upload(owner, path, new byte[] {1});
        owner.get(M + "/operation_uploadfile/upload_version/ajax_set_isnewversion.jsp", "I_IsCreateVersion", "1");
        owner.get(COMMON + "/ajax_upload_file_set_path.jsp", "Tx_Path", path);
        // The second version is 1,048,576 bytes (1 MiB).
        owner.upload(M + "/operation_uploadfile/upload_version/action_upload_file_version_save.jsp", "file", "r.txt", new byte[1024 * 1024]);
        String mine = owner.get(M + "/properties/version/page_version.jsp", "Tx_Path", path);
        assertTrue(mine.contains("id='button_roleback'") && mine.contains("id='button_download'"));
        assertTrue(mine.contains("var version  = \"2\";") && mine.contains("if(SizeKb>= 1024)"));
        // With the download bit (2) shared, the second user sees the version list but gets no
        // rollback button.
        share(owner, path, otherId, "2", "");
        String theirs = other.get(M + "/properties/version/page_version.jsp", "Tx_Path", path);
        assertFalse(theirs.contains("id='button_roleback'"));
        assertTrue(theirs.contains("var version  = \"2\";"));
    }

    @Test
    public void j73ShareRulesAddMoveAndDelete() throws Exception {
        String path = "/" + ownerId + "/" + unique("s.txt");
        upload(owner, path, new byte[] {1});
        String form = owner.get(M + "/properties/share/page_add_rule.jsp", "Tx_Path", path);
        assertTrue(form.contains("/kass/units/mydocument/properties/share/action_add_rule.jsp") && !form.contains("value='16'"));
        assertTrue(other.get(M + "/properties/share/page_add_rule.jsp", "Tx_Path", path).contains("KWarn"));
        assertFalse(can(other, path, 1));
        // The second user gets rule 1,2 and, as a member of Organization, also rule 4 below; which
        // bits apply is decided by the rule that comes first.
        assertTrue(share(owner, path, otherId, "1,2", "").contains("KMessage"));
        assertTrue(share(owner, path, "Organization", "4", "").contains("KMessage"));
        assertTrue(can(other, path, 2) && !can(other, path, 4));
        assertTrue(owner.get(M + "/properties/page_properties.jsp", "Tx_Path", path).contains("(2)"));
        String list = owner.get(M + "/properties/share/page_share_list.jsp", "Tx_Path", path);
        assertTrue(list, list.contains("\"" + otherId + "\", \"Preview,Download\", \"note\""));
        assertTrue(list.contains("Local Rule"));

        String[] ids = ruleIds(owner, path).split(",");
        owner.get(M + "/properties/share/action_move_down_permission.jsp", "Pk_RuleId", ids[0]);
        // After the user rule moves down, the Organization rule is first, so the second user has
        // bit 4 but no longer bit 2; the id order swaps to match.
        assertTrue(can(other, path, 4) && !can(other, path, 2));
        assertEquals(ids[1] + "," + ids[0], ruleIds(owner, path));
        // Only the owner may delete rules; the owner removes both in one comma-separated call,
        // after which the second user has no rights left.
        assertTrue(other.get(M + "/properties/share/action_delete_rule.jsp", "Tx_Path", path, "Pk_RuleIds", ids[0]).contains("KError"));
        owner.get(M + "/properties/share/action_delete_rule.jsp", "Tx_Path", path, "Pk_RuleIds", ids[0] + "," + ids[1]);
        assertEquals("", ruleIds(owner, path));
        assertFalse(can(other, path, 1));
    }

    @Test
    public void j73AShareToAcknowledgeGivesNoRightsBeforeTheReceiverAcknowledges() throws Exception {
        String path = "/" + ownerId + "/" + unique("k.txt");
        upload(owner, path, new byte[] {1});
        // B_Sign true: the rule gives no rights until the receiver acknowledges it.
        assertTrue(owner.get(M + "/properties/share/action_add_rule.jsp", "Tx_Path", path, "Pk_Users", otherId, "I_PermissionType", "4,2",
            "Tx_Desc", "", "Tx_ExpirationDate", "", "B_Sign", "true").contains("KMessage"));
        assertFalse(can(other, path, 1));
        assertTrue(other.get(M + "/properties/page_properties.jsp", "Tx_Path", path).contains("You do not have permission to view"));
    }

    @Test
    public void j74MyOutgoingSharesListAndRevoke() throws Exception {
        String path = "/" + ownerId + "/" + unique("o.txt");
        upload(owner, path, new byte[] {1});
        share(owner, path, otherId, "1", "");
        String id = ruleIds(owner, path);
        String received = other.get("/units/message/received/page_received.jsp", "I_PageLimit", "1000");
        // Sharing sends the receiver a message; the received list encodes its spaces as &#32;.
        assertTrue(received, received.contains("Personal&#32;Document&#32;Share:&#32;" + path.substring(path.lastIndexOf('/') + 1)));
        String mine = owner.get(M + "/share/meshare/page_me_share_file.jsp", "I_PageLimit", "1000");
        assertTrue(mine, mine.contains("gotoEscShare(\\\"" + id + "\\\")"));
        assertTrue(mine.contains(",\"" + otherId + "\",\"Preview\","));
        // Only the owner can revoke; a second revoke of the same id fails with a modify error.
        assertTrue(other.get(M + "/share/meshare/action_esc_share.jsp", "Pk_RuleId", id).contains("KError"));
        assertTrue(owner.get(M + "/share/meshare/action_esc_share.jsp", "Pk_RuleId", id).contains("KMessage"));
        assertFalse(owner.get(M + "/share/meshare/page_me_share_file.jsp", "I_PageLimit", "1000").contains(id));
        assertTrue(text(owner.get(M + "/share/meshare/action_esc_share.jsp", "Pk_RuleId", id)).contains("Modify operation failed"));
    }

    @Test
    public void j75SharesToMeOpenAFolderAndUploadIntoIt() throws Exception {
        String root = "/" + ownerId;
        String name = unique("t.txt");
        upload(owner, root + "/" + name, new byte[] {1});
        // Sharing the whole root with bits 1 and 8 lets the second user browse it and upload into
        // it; the owner's own folder is not listed in the owner's shared-with-me page.
        share(owner, root, otherId, "1,8", "");
        String tome = other.get(M + "/share/sharetome/page_share_tome_file.jsp", "I_PageLimit", "1000");
        assertTrue(tome, tome.contains("doOpenFold(\\\"" + root + "\\\")"));
        assertTrue(other.get(M + "/page_list.jsp", "Tx_Path", root).contains(name));
        String mine = root + "/" + unique("from_other.txt");
        assertEquals("1", field(upload(other, mine, new byte[] {2}), "UploadStatus"));
        assertTrue(owner.get(M + "/page_list.jsp").contains(mine.substring(root.length() + 1)));
        assertFalse(owner.get(M + "/share/sharetome/page_share_tome_file.jsp").contains("doOpenFold(\\\"" + root + "\\\")"));

        // Existing rules on the root are removed before the expired share is tested and again at
        // the end; a leftover rule would give the second user rights that j65 and j66 assert are
        // absent.
        owner.get(M + "/properties/share/action_delete_rule.jsp", "Pk_RuleIds", ruleIds(owner, root));
        // An expiry date in the past gives no rights and hides the folder from the receiver's
        // list.
        share(owner, root, otherId, "1", "2000-01-01");
        assertFalse(can(other, root, 1));
        assertFalse(other.get(M + "/share/sharetome/page_share_tome_file.jsp", "I_PageLimit", "1000").contains("doOpenFold(\\\"" + root + "\\\")"));
        owner.get(M + "/properties/share/action_delete_rule.jsp", "Pk_RuleIds", ruleIds(owner, root));
    }

    @Test
    public void shareRefusalsLeaveNoRule() throws Exception {
        String path = "/" + ownerId + "/" + unique("n.txt");
        upload(owner, path, new byte[] {1});
        // Each refusal (no bits, unknown user, bad date, not the owner, missing path) must leave
        // no rule behind.
        assertTrue(share(owner, path, otherId, "", "").contains("Please select: Permission Type"));
        assertTrue(share(owner, path, "nobody" + System.nanoTime(), "1", "").contains("KError"));
        assertTrue(share(owner, path, otherId, "1", "tomorrow").contains("The input format is invalid: tomorrow"));
        assertTrue(share(other, path, otherId, "1", "").contains("KError"));
        assertTrue(share(owner, path + ".missing", otherId, "1", "").contains("KError"));
        assertEquals("", ruleIds(owner, path));
    }

    @Test
    public void myDocumentsPaneOpensMyFolderSharesAndLogInTabs() throws Exception {
        // The navigation entry's URL starts with "/kass", and the capture drops that prefix so get
        // can use it.
        Matcher nav = Pattern.compile("Navigation_Add\\(\"NAV_MyDocument\", \"My Documents\", \"/kass([^\"]+)\"").matcher(owner.get("/basic/main/kwin.jsp"));
        assertTrue(nav.find());
        String tree = owner.get(nav.group(1));
        assertTrue(tree.contains("function selectPage(i){\r\n\tKWin.Page_Open(Pages[i][0], Pages[i][1]);"));
        // Each node is a Pages.push of a name and URL followed by a line that binds selectPage to
        // an index; every page must answer 200, and the names with their module-relative paths are
        // recorded in order.
        Matcher node = Pattern.compile("Pages.push\\(\\[\"([^\"]+)\", \"/kass([^\"]+)\"\\]\\);\r\n.*\"selectPage\\(\\d\\)\"\\);").matcher(tree);
        StringBuilder nodes = new StringBuilder();
        while (node.find()) {
            owner.get(node.group(2));
            assertEquals(node.group(2), 200, owner.status);
            nodes.append(node.group(1)).append(" ").append(node.group(2).substring(M.length())).append("; ");
        }
        assertEquals("My Documents /page_list.jsp; My Shares /share/meshare/page_me_share_file.jsp; "
            + "Shared with Me /share/sharetome/page_share_tome_file.jsp; Operation Log /operation_logs/page_filelog.jsp; ", nodes.toString());
    }

    @Test
    public void j76MyOperationLogFiltersPagesAndExports() throws Exception {
        String name = unique("l.txt");
        upload(owner, "/" + ownerId + "/" + name, new byte[] {1});
        assertTrue(owner.get(M + "/operation_logs/page_filelog.jsp").contains("page_filelog_result.jsp"));
        String all = owner.get(M + "/operation_logs/page_filelog_result.jsp", "I_PageLimit", "1000");
        assertTrue(all, all.contains("/" + ownerId + "/" + name + "\", \"") && all.contains("Create File"));
        // Type 21 excludes the file-creation entry, and the pager script keeps the filter for
        // further pages.
        String created = owner.get(M + "/operation_logs/page_filelog_result.jsp", "I_Type", "21");
        assertFalse(created.contains(name));
        assertTrue(created.contains("url.put(\"I_Type\", \"21\");\r\n\turl.put(\"I_PageIndex\", pageindex);"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Type 1 with today as both start and end must include the creation made above.
        assertTrue(owner.get(M + "/operation_logs/page_filelog_result.jsp", "I_Type", "1", "Dt_StartTime", today, "Dt_EndTime", today,
            "I_PageLimit", "1000").contains(name));
        String csv = owner.get(M + "/operation_logs/page_report_filelog_result.jsp", "I_Type", "1");
        // The CSV row starts with user id, path and operation name.
        assertTrue(csv, csv.contains(ownerId + ",/" + ownerId + "/" + name + ",Create File,"));
        assertFalse(other.get(M + "/operation_logs/page_filelog_result.jsp", "I_PageLimit", "1000").contains(name));
    }

    @Test
    public void j77SpaceLimitsFromTheControlPanel() throws Exception {
        // A fresh user keeps the limit away from the shared owner's folder.
        String user = newUser("lim");
        KassClient limited = KassClient.login(user, "pw");
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("/kass/units/mydocument/system/page_mydocument_advance.jsp"));
        assertTrue(admin.get(M + "/system/page_mydocument_adduser_limit.jsp").contains("action_mydocument_adduser_limit_save.jsp"));
        String save = M + "/system/action_mydocument_adduser_limit_save.jsp";
        assertTrue(admin.get(save, "Pk_UserId", user, "F_Size", "1").contains("KMessage"));
        assertTrue(admin.get(M + "/system/page_mydocument_advance.jsp").contains("value='" + user + "'"));
        // A limit of 1 MB (1024 KB) admits the first 600 KB file, but a second one would make 1200
        // KB and is refused.
        assertEquals("1", field(upload(limited, "/" + user + "/" + unique("ok.bin"), new byte[600 * 1024]), "UploadStatus"));
        String full = upload(limited, "/" + user + "/" + unique("big.bin"), new byte[600 * 1024]);
        assertTrue(full, field(full, "UploadError").contains("Space Limit 1 MB"));

        // The limited user cannot change their own limit, and a negative size or an unknown user
        // is refused.
        assertTrue(limited.get(save, "Pk_UserId", user, "F_Size", "100").contains("KError"));
        assertTrue(admin.get(save, "Pk_UserId", user, "F_Size", "-1").contains("KError"));
        assertTrue(admin.get(save, "Pk_UserId", "nobody" + System.nanoTime(), "F_Size", "1").contains("KError"));
    }
}
