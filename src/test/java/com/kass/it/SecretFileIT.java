/*
 * Exercises the confidential folder through the pages a user would use: files are uploaded into
 * /Confidential, copied with the secret copy dialog to targets inside and outside it, and their
 * version lists read back. copy drives the dialog in three requests that share one operation id,
 * after placing the path list in the cache.
 */
package com.kass.it;

import static com.kass.it.FileTemplateIT.createProject;
import static com.kass.it.FileTemplateIT.group;
import static com.kass.it.FileTemplateIT.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J87-J89: files of the secret folder the first start puts in (/Confidential; the folders below it are secret too):
 * copy into secret folders, the recent-versions tab and the administrator's version grid.
 */
public class SecretFileIT {

    private static final String COPY = "/units/secretfile/operation_copy/";

    private static KassClient admin;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
    }

    /** Puts a file (or a new version of it) into the folder through the upload dialog. */
    private static void upload(KassClient c, String folder, String name, String content) throws Exception {
        // The dialog is opened on the folder first because the upload request itself names no
        // folder.
        c.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", folder);
        c.upload("/basic/file/operation_createfile/upload/action_upload_file.jsp", "Filedata", name,
            content.getBytes(StandardCharsets.UTF_8), "Filename", name);
        assertEquals(200, c.status);
    }

    /** Runs the secret copy dialog of the row menu on the path list; returns the final progress reply. */
    private static String copy(KassClient c, String uid, String paths, String target) throws Exception {
        // The copy dialog takes only the target, so the paths go into the cache beforehand under
        // the user id followed by _CopyPathList.
        c.get("/basic/main/ajax/ajax_set_cache_value.jsp", "Tx_Key", uid + "_CopyPathList", "Tx_Value", paths);
        String dialog = c.get(COPY + "page_do_copy.jsp", "Tx_TargetFold", target);
        String op = group(dialog, "url.put\\(\"Pk_CopyOperationId\",\"(\\d+)\"\\)");
        c.get(COPY + "action_do_copy_file.jsp", "Pk_CopyOperationId", op, "Tx_TargetFold", target);
        // Progress is read once, right after the action; the tests expect a final status here: 4
        // on success, -1 with a message on refusal.
        return c.get(COPY + "ajax_get_progress.jsp", "Pk_CopyOperationId", op);
    }

    @Test
    public void secretFilesAreCopiedIntoSecretFoldersOnly() throws Exception {
        String name = unique("plan.txt");
        upload(admin, "/Confidential", name, "secret plan");
        String list = admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000", "Tx_Path", "/Confidential");
        assertTrue(list.contains("/kass/basic/file/image/secretfile.gif") && list.contains("_doSecretFileCopy("));

        // Copying into the same folder succeeds under the name Copy of plus the original name.
        String done = copy(admin, "admin", "/Confidential/" + name, "/Confidential");
        assertTrue(done, done.contains("\"CopyStatus\":\"4\"") && done.contains("\"CopyTargetPath\":\"/Confidential/Copy of " + name + "\""));
        String project = unique("Deals");
        assertTrue(createProject(admin, "/Confidential", project, "Department").contains("KMessage"));
        // A copy into a folder below a project in /Confidential shows that folders below it count
        // as confidential too.
        String below = "/Confidential/" + project + "/Internal";
        String deep = copy(admin, "admin", "/Confidential/" + name, below);
        assertTrue(deep, deep.contains("\"CopyStatus\":\"4\""));
        assertTrue(admin.get("/basic/file/details/property/page_basic_prop.jsp", "Tx_Path", below + "/" + name).contains("Confidential file"));

        String open = "/" + unique("open");
        assertTrue(createProject(admin, "/", open.substring(1), "Department").contains("KMessage"));
        // A project under the root is not confidential, so the copy is refused.
        String refused = copy(admin, "admin", "/Confidential/" + name, open);
        assertTrue(refused, refused.contains("\"CopyStatus\":\"-1\"") && refused.contains("The target folder is not a confidential folder"));

        String readerId = "sr" + System.nanoTime();
        KassClient reader = FileTemplateIT.user(admin, readerId);
        // A fresh user is refused for lack of permission even though the target is inside
        // /Confidential.
        String noDownload = copy(reader, readerId, "/Confidential/" + name, "/Confidential");
        assertTrue(noDownload, noDownload.contains("\"CopyStatus\":\"-1\"") && noDownload.contains("You do not have sufficient permission"));
    }

    @Test
    public void versionsOfASecretFileShowInTheDetailTabAndTheAdministratorsGrid() throws Exception {
        String name = unique("memo.txt");
        upload(admin, "/Confidential", name, "first");
        upload(admin, "/Confidential", name, "second version");
        String path = "/Confidential/" + name;
        assertTrue(admin.get("/basic/file/details/page_detail.jsp", "Tx_Path", path).contains("/kass/units/secretfile/details/property/page_version_list.jsp"));
        String tab = admin.get("/units/secretfile/details/property/page_version_list.jsp", "Tx_Path", path);
        assertTrue(tab, tab.contains("doViewVersionDetail('2');") && tab.contains("doViewVersionDetail('1');") && tab.contains("doDownLoad('1');"));
        String grid = admin.get("/units/secretfile/system/secretfile/operation_download/page_file_version.jsp", "Tx_Path", path);
        // The grid passes raw byte sizes to ParseSize: "second version" is 14 bytes and "first" 5
        // in UTF-8.
        assertTrue(grid, grid.contains("ParseSize(14)") && grid.contains("ParseSize(5)") && grid.contains("if(SizeKb>=1024)"));
    }
}
