package com.kass.it;

import static com.kass.it.ActionIT.admin;
import static com.kass.it.ActionIT.mkdir;
import static com.kass.it.ActionIT.unique;
import static com.kass.it.ActionIT.upload;
import static com.kass.it.ActionIT.xml;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J124: folder policies (control panel "Folder Policy" → policy list → add/edit dialog), enforced by the uploads and
 * creations below the folder. Folders are made with the create-folder action (no other page makes public folders).
 */
public class FoldStrategyIT {

    private static final String S = "/units/foldstrategy/system/";
    private static KassClient plain;
    private static String plainId;

    @BeforeClass
    public static void setUp() throws Exception {
        ActionIT.setUp();
        plainId = "fs" + System.nanoTime();
        admin.createUser(plainId, "pw", "Organization", "", plainId);
        plain = KassClient.login(plainId, "pw");
    }

    /** Adds a policy as the dialog's Save does; returns the answer. */
    private static String add(String folder, String type, String value) throws Exception {
        return admin.get(S + "action_add_save_foldstrategy.jsp", "Tx_Path", folder, "Tx_StrategyType", type, "Tx_StrategyValue", value);
    }

    private static boolean uploads(KassClient c, String folder, String name, String content) throws Exception {
        String answer = upload(c, folder, name, content);
        assertTrue(answer, answer.contains("KMessage") || answer.contains("Folder&#32;Policy") || c.status == 400);
        return answer.contains("KMessage");
    }

    private static boolean has(KassClient c, String path, int bit) throws Exception {
        return c.get("/basic/main/ajax/ajax_has_permission.jsp", "Tx_Path", path, "I_PermissionType", String.valueOf(bit)).trim().equals("true");
    }

    @Test
    public void policiesAreListedAddedAndEditedAndLimitTheFileTypes() throws Exception {
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("'/kass/units/foldstrategy/system/page_manage.jsp'"));
        String dir = mkdir("/" + unique("types"));
        assertTrue(add(dir, "Tx_AllowUpload", xml("Tx_FileTypeList", "txt, .csv")).contains("KMessage"));
        String list = admin.get(S + "page_manage.jsp");
        int at = list.indexOf("Tx_Path=\\\"" + dir + "\\\"");
        assertTrue(list, at > 0 && list.indexOf("Allowed Upload File Types", at) > 0);
        String id = list.substring(list.lastIndexOf("Pk_Id = '", at) + 9, list.indexOf('\'', list.lastIndexOf("Pk_Id = '", at) + 9));
        assertTrue(admin.get(S + "page_modify_foldstrategy.jsp", "B_IsModify", "true", "Pk_Id", id, "Tx_Path", dir, "Tx_StrategyType",
            "Tx_AllowUpload").contains("action_edit_save_foldstrategy.jsp"));

        assertTrue(uploads(admin, dir, "a.txt", "a") && uploads(admin, dir, "b.CSV", "b"));
        assertFalse(uploads(admin, dir, "c.doc", "c"));
        mkdir(dir + "/sub");
        assertFalse(uploads(admin, dir + "/sub", "d.doc", "d"));
        assertTrue(admin.get(S + "action_edit_save_foldstrategy.jsp", "Pk_StrategyId", id, "Tx_StrategyValue", xml("Tx_FileTypeList", "doc"))
            .contains("KMessage"));
        assertTrue(uploads(admin, dir, "c.doc", "c"));
        assertTrue(uploads(admin, dir, "a.txt", "new version of an allowed name"));

        assertTrue(add("/" + unique("missing"), "Tx_AllowUpload", xml("Tx_FileTypeList", "txt")).contains("KError"));
        assertTrue(add(dir, "Tx_FoldSizeLimit", xml("Tx_MaxSize", "ten")).contains("KError"));
        assertTrue(add(dir, "Tx_Other", "").contains("KError"));
    }

    @Test
    public void sizeVersionAndUploadTimePolicies() throws Exception {
        String size = mkdir("/" + unique("size"));
        add(size, "Tx_FoldSizeLimit", xml("Tx_MaxSize", "10"));
        assertTrue(uploads(admin, size, "a.txt", "12345678"));
        assertFalse(uploads(admin, size, "b.txt", "12345678"));
        assertTrue(uploads(admin, size, "a.txt", "12"));
        assertTrue(uploads(admin, size, "b.txt", "12345678"));

        String frozen = mkdir("/" + unique("frozen"));
        add(frozen, "Tx_VersionControl", xml("Tx_VersionControlType", "CreateVersionDisabled"));
        assertTrue(uploads(admin, frozen, "f.txt", "1"));
        assertFalse(uploads(admin, frozen, "f.txt", "2"));
        String fixed = mkdir("/" + unique("fixed"));
        add(fixed, "Tx_VersionControl", xml("Tx_VersionControlType", "OverwriteDisabled"));
        assertTrue(uploads(admin, fixed, "o.txt", "1") && uploads(admin, fixed, "o.txt", "2"));
        String overwrite = AppletIT.checkIn(admin, admin, AppletIT.checkoutDialog(admin, fixed + "/o.txt", "2")[0], fixed + "/o.txt", "0", "", "3");
        assertTrue(overwrite, overwrite.contains("\"I_UploadStatus\":\"-1\""));

        String kept = mkdir("/" + unique("kept"));
        add(kept, "Tx_VersionControl", xml("Tx_VersionControlType", "MaximumVersionLimited", "I_MaximumVersions", "1"));
        for (int i = 1; i <= 4; i++) uploads(admin, kept, "k.txt", "v" + i);
        String versions = admin.get("/basic/file/operation_properties/version/page_version.jsp", "Tx_Path", kept + "/k.txt");
        assertTrue(versions, versions.contains("var version  = \"3\";") && !versions.contains("var version  = \"2\";"));

        String timed = mkdir("/" + unique("timed"));
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        add(timed, "Dt_UploadTime", xml("Tx_TimeStart", f.format(new Date(now + 7200000L)), "Tx_TimeStop", f.format(new Date(now + 10800000L))));
        assertFalse(uploads(admin, timed, "t.txt", "t"));
        String closed = mkdir("/" + unique("closed"));
        assertTrue(uploads(admin, closed, "d.txt", "d"));
        add(closed, "Dt_DownloadTime", xml("Tx_TimeStart", f.format(new Date(now + 7200000L)), "Tx_TimeStop", f.format(new Date(now + 10800000L))));
        assertFalse(admin.get("/basic/file/applet_checkoutmodify/action_download_file.jsp", "Tx_Path", closed + "/d.txt", "Tx_Version", "").equals("d"));
    }

    @Test
    public void grantedAndCreatorRightsComeFromPolicies() throws Exception {
        String dir = mkdir("/" + unique("shared"));
        uploads(admin, dir, "admins.txt", "a");
        assertFalse(uploads(plain, dir, "mine.txt", "m"));
        assertTrue(add(dir, "I_PermissionType", xml("Pk_UserList", plainId, "I_PermissionList", "1,4")).contains("KMessage"));
        assertTrue(add(dir, "Tx_CreateIsManager", "1,64").contains("KMessage"));
        assertTrue(uploads(plain, dir, "mine.txt", "m"));
        assertTrue(has(plain, dir + "/mine.txt", 64));
        assertFalse(has(plain, dir + "/admins.txt", 64));
        assertTrue(has(plain, dir + "/admins.txt", 1));
    }

    @Test
    public void aUserWithoutTheFunctionIsRefused() throws Exception {
        assertTrue(plain.get(S + "page_manage.jsp").contains("You do not have sufficient permission"));
        assertTrue(plain.get(S + "action_add_save_foldstrategy.jsp", "Tx_Path", "/", "Tx_StrategyType", "Tx_AllowUpload", "Tx_StrategyValue",
            xml("Tx_FileTypeList", "exe")).contains("KError"));
        assertTrue(plain.get(S + "action_edit_save_foldstrategy.jsp", "Pk_StrategyId", "x", "Tx_StrategyValue", "").contains("KError"));
    }
}
