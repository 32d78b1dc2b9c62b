/*
 * Integration tests that drive the running server over HTTP through logged-in KassClient sessions,
 * sending the same request sequences the file dialogs send and matching fragments of the returned
 * HTML, script or JSON text. Setup runs once and yields a shared admin session plus a freshly
 * created user with no permission rule, and every test uploads its own files into "/" through
 * admin. Long operations follow one order: put the path list in the session cache, open the dialog
 * page and scrape its operation id, call the worker action with that id, then read the progress
 * endpoint. Because server state persists between tests, names are made unique and folder totals
 * are compared before and after.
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
 * J17, J20-J22, J42, J43: copy, move, rename, folder size, history-version clearing and the recycle bin, requested as
 * the dialogs request them. No page of the program creates a public folder, so these flows run in "/" (the folder
 * rules are in com.kass.model.PublicTreeMoveRulesTest).
 */
public class FileOperationsIT {

    private static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";

    /**
     * Session used for every upload and for all calls that are meant to succeed.
     */
    private static KassClient admin;
    /** A user without any permission rule. */
    private static KassClient plain;
    /**
     * Id of the plain user; copy also uses it as the prefix of that user's cache key.
     */
    private static String plainId;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        // The nanoTime suffix makes the id differ from run to run, so creating the user does not
        // meet one left by an earlier run.
        plainId = "fo" + System.nanoTime();
        // Admin creates the account before the login below, which needs it to exist.
        admin.createUser(plainId, "pw", "Organization", "", "Plain");
        plain = KassClient.login(plainId, "pw");
    }

    private static String unique(String name) {
        // The nanoTime prefix keeps names distinct between calls and runs, so tests sharing "/"
        // never touch each other's files, e.g. "123456789_c.txt".
        return System.nanoTime() + "_" + name;
    }

    /** Puts a file (or a new version of it) into "/" through the upload dialog; returns its path. */
    private static String upload(String name, String content) throws Exception {
        // Loads the upload page for "/" first, as the dialog does, before the file is posted.
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        // Content is sent as UTF-8, so the ASCII contents used here have as many bytes as
        // characters, which the byte assertions rely on.
        admin.upload(UPLOAD, "Filedata", name, content.getBytes(StandardCharsets.UTF_8), "Filename", name);
        assertEquals(200, admin.status);
        return "/" + name;
    }

    /** A message as the error box shows it. */
    private static String esc(String text) {
        // Only spaces change, e.g. "already exists" becomes "already&#32;exists"; every other
        // character is left as is.
        return text.replace(" ", "&#32;");
    }

    /**
     * Returns capture group 1 of the first match, so regex must contain a group; a missing match
     * fails the test with the regex and the searched text in the message.
     */
    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /** What KWin.setCacheValue sends before a dialog opens. */
    private static void setCache(KassClient c, String key, String value) throws Exception {
        // Stores the pair in the session's cache, where a dialog opened afterwards in the same
        // session reads it.
        c.get("/basic/main/ajax/ajax_set_cache_value.jsp", "Tx_Key", key, "Tx_Value", value);
        assertEquals(200, c.status);
    }

    /** Opens the copy dialog, runs its worker frame on the cached path list and returns the final progress reply. */
    private static String copy(KassClient c, String uid, String paths, String target) throws Exception {
        // The path list travels through the cache rather than as a parameter, so uid has to be the
        // id c logged in with, as every caller passes it.
        setCache(c, uid + "_CopyPathList", paths);
        String dialog = c.get("/basic/file/operation_copy/page_do_copy.jsp", "Tx_TargetFold", target);
        // The dialog's script carries a numeric operation id; the worker and progress calls below
        // refer to the operation only through it.
        String op = group(dialog, "url.put\\(\"Pk_CopyOperationId\",\"(\\d+)\"\\)");
        // The worker's reply is ignored; its outcome is read only from the progress reply, which
        // is fetched once without polling.
        c.get("/basic/file/operation_copy/action_do_copy_file.jsp", "Pk_CopyOperationId", op, "Tx_TargetFold", target);
        return c.get("/basic/file/operation_copy/ajax_get_progress.jsp", "Pk_CopyOperationId", op);
    }

    private static String move(KassClient c, String uid, String paths, String target) throws Exception {
        // A null list leaves the cache unset, which is how the missing-list case is reached.
        if (paths != null) setCache(c, uid + "_MovePathList", paths);
        String dialog = c.get("/basic/file/operation_move/page_do_move.jsp", "Tx_TargetFold", target);
        String op = group(dialog, "url.put\\(\"Pk_MoveOperationId\",\"(\\d+)\"\\)");
        // Confirms the dialog's script posts to the move worker that is called next.
        assertTrue(dialog.contains("new KUrl(\"action_do_move_file.jsp\")"));
        c.get("/basic/file/operation_move/action_do_move_file.jsp", "Tx_TargetFold", target, "Pk_MoveOperationId", op);
        return c.get("/basic/file/operation_move/ajax_get_progress.jsp", "Pk_MoveOperationId", op);
    }

    @Test
    public void copyFromTheRowMenuMakesNumberedDuplicatesInTheSameFolder() throws Exception {
        String name = unique("c.txt");
        String path = upload(name, "copy me");
        // The context listing must link the copy dialog, which is how the row menu reaches it.
        String list = admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000");
        assertTrue(list.contains("/kass/basic/file/operation_copy/page_do_copy.jsp"));

        String done = copy(admin, "admin", path, "/");
        // One file counted in total and one copied; the status value is the one the progress reply
        // reports at the end.
        assertTrue(done, done.contains("\"CopyStatus\":\"4\",\"TotalFileCount\":\"1\",\"CopyedFileCount\":\"1\""));
        assertTrue(done.contains("\"CopyTargetPath\":\"/Copy of " + name + "\""));
        // A second copy of the same source into the same folder takes the next numbered name,
        // "Copy of (2) ...".
        assertTrue(copy(admin, "admin", path, "/").contains("\"CopyTargetPath\":\"/Copy of (2) " + name + "\""));
        String props = admin.get("/basic/file/details/property/page_basic_prop.jsp", "Tx_Path", "/Copy of (2) " + name);
        // "copy me" is 7 bytes, so the duplicate holds the source's content.
        assertTrue(props, props.contains(">7&nbsp;bytes<"));
    }

    @Test
    public void copyEndsWithTheErrorOfARefusalOrOfATargetInsideTheSource() throws Exception {
        String path = upload(unique("r.txt"), "x");
        // plain has no permission rule, so its copy ends with status "-1" and the permission
        // message.
        String refused = copy(plain, plainId, path, "/");
        assertTrue(refused, refused.contains("\"CopyStatus\":\"-1\"") && refused.contains("You do not have sufficient permission"));
        // Copying "/" into "/" puts the target inside the source.
        String inside = copy(admin, "admin", "/", "/");
        assertTrue(inside, inside.contains("\"CopyErrorMsg\":\"The target folder cannot be the source folder or one of its subfolders\""));
    }

    @Test
    public void moveDialogRunsTheMoveWorkerAndReportsItsProgress() throws Exception {
        String path = upload(unique("m.txt"), "move me");
        String kcontext = admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000");
        assertTrue(kcontext.contains("/kass/basic/file/operation_move/page_do_move.jsp"));
        // The target is the source's own folder; the reply still counts one file moved.
        String done = move(admin, "admin", path, "/");
        assertTrue(done, done.contains("AjaxObject:{\"MoveStatus\":\"4\",\"TotalFileCount\":\"1\",\"MoveedFileCount\":\"1\""));
        // "move me" is 7 bytes and the file is still found at its path after the move.
        assertTrue(admin.get("/basic/file/details/property/page_basic_prop.jsp", "Tx_Path", path).contains(">7&nbsp;bytes<"));
    }

    @Test
    public void moveStopsOnAMissingListOrTargetAndAnswersCancelAndOverwrite() throws Exception {
        assertTrue(move(admin, "admin", null, "/").contains("\"MoveErrorMsg\":\"Please select a file or folder\""));
        String path = upload(unique("t.txt"), "t");
        // The nanoTime suffix gives a target folder that does not exist.
        String missing = move(admin, "admin", path, "/none" + System.nanoTime());
        assertTrue(missing, missing.contains("\"MoveStatus\":\"-1\"") && missing.contains("The path does not exist"));
        assertTrue(move(admin, "admin", "/", "/").contains("\"MoveErrorMsg\":\"The target folder cannot be the source folder"));

        // Id 77 was never opened by a dialog, yet overwrite-all and cancel still change what
        // progress reports for it: "1" after overwrite, "3" after cancel.
        admin.get("/basic/file/operation_move/ajax_overwrite.jsp", "Pk_MoveOperationId", "77", "B_IsOverWriteAll", "true");
        assertTrue(admin.get("/basic/file/operation_move/ajax_get_progress.jsp", "Pk_MoveOperationId", "77").contains("\"MoveStatus\":\"1\""));
        admin.get("/basic/file/operation_move/ajax_cancel.jsp", "Pk_MoveOperationId", "77");
        assertTrue(admin.get("/basic/file/operation_move/ajax_get_progress.jsp", "Pk_MoveOperationId", "77").contains("\"MoveStatus\":\"3\""));

        // With a single file the page shows the escaped path and the single overwrite action, and
        // no "Yes to All" button.
        String one = admin.get("/basic/file/operation_move/page_confirm_overwrite.jsp", "Tx_Path", "/a b.txt", "B_HasMultiFile", "false");
        assertTrue(one, one.contains("The file already exists: /a&#32;b.txt") && one.contains("doOverWrite();"));
        assertFalse(one.contains("doOverWriteAll();\">"));
        assertTrue(admin.get("/basic/file/operation_move/page_confirm_overwrite.jsp", "Tx_Path", "/x", "B_HasMultiFile", "true")
            .contains("<button onclick=\"doOverWriteAll();\">Yes to All</button>"));
    }

    @Test
    public void renameKeepsTheFileAndItsHistoryAndCallsTheOpenerBack() throws Exception {
        String name = unique("n.txt");
        String path = upload(name, "one");
        // The second upload of the same name adds a version, so the history checked later has both
        // a create and a version entry.
        upload(name, "two");
        String form = admin.get("/basic/file/operation_rename/page_rename.jsp", "Tx_Path", path, "Tx_JsFunction", "_doRename_After");
        // The form script compares the old and new extensions case-insensitively when both are
        // present.
        assertTrue(form, form.contains("if(oldtype!=\"\" && oldtype.toLowerCase()!=type.toLowerCase()){"));
        String renamed = "/" + unique("renamed.txt");
        String done = admin.get("/basic/file/operation_rename/action_do_rename.jsp", "Tx_OldPath", path, "Tx_NewPath", renamed,
            "Tx_JsFunction", "_doRename_After");
        // The reply shows a message and calls the function named by Tx_JsFunction in the opener
        // with the new path; the Java escapes match the \" quoting in the returned script.
        assertTrue(done, done.contains("KMessage") && done.contains("parentWindow.eval(\"_doRename_After(\\\"" + renamed + "\\\")\" );"));
        String history = admin.get("/basic/file/operation_properties/history/page_filehistory.jsp", "Tx_Path", renamed);
        assertTrue(history, history.contains("Create File") && history.contains("Create Version"));
        // The old path no longer resolves after the rename.
        assertTrue(admin.get("/basic/file/operation_properties/common/page_file_properties_common.jsp", "Tx_Path", path)
            .contains("The path does not exist"));
    }

    @Test
    public void renameRefusesBadOrTakenNamesTheRootAndUsersWithoutTheModifyRight() throws Exception {
        String a = upload(unique("a.txt"), "a"), b = upload(unique("b.txt"), "b");
        String action = "/basic/file/operation_rename/action_do_rename.jsp";
        // A ':' in the new name draws a warning instead of a rename.
        assertTrue(admin.get(action, "Tx_OldPath", a, "Tx_NewPath", "/x:y.txt").contains("KWarn"));
        String taken = admin.get(action, "Tx_OldPath", a, "Tx_NewPath", b);
        assertTrue(taken, taken.contains("KError") && taken.contains(esc("This file or folder already exists")));
        assertTrue(admin.get(action, "Tx_OldPath", "/", "Tx_NewPath", "/root").contains(esc("The system does not allow this operation on the root")));
        assertTrue(plain.get(action, "Tx_OldPath", a, "Tx_NewPath", "/" + unique("p.txt")).contains(esc("You do not have sufficient permission")));
        // After all the refusals the first file still shows its original name.
        assertTrue(admin.get("/basic/file/operation_properties/common/page_file_properties_common.jsp", "Tx_Path", a).contains("a.txt"));
    }

    /** Runs the folder-size dialog's job on "/" until it is over; returns {files, current bytes, history bytes}. */
    private static long[] folderSize(KassClient c) throws Exception {
        String dialog = c.get("/basic/file/operation_properties/common/page_do_fold_detail.jsp", "Tx_Path", "/");
        // The dialog's script must contain this exact fragment, tabs and CRLF included.
        assertTrue(dialog.contains("\t\t\t$('#Path').text(Tx_Path);\r\n\t\t$('#TotalSize').html(TotalSize);"));
        // Unlike copy and move, this operation id is hexadecimal and is quoted after a colon and
        // space.
        String op = group(dialog, "\"Tx_OperationId\": \"([0-9a-f]+)\"");
        String reply = "";
        // Polls at most 100 times at 100 ms, about ten seconds, stopping once the reply reports
        // IsOver true.
        for (int i = 0; i < 100 && !reply.contains("\"IsOver\":\"true\""); i++) {
            Thread.sleep(100);
            reply = c.get("/basic/file/operation_properties/common/ajax_get_fold_detail.jsp", "Tx_OperationId", op);
        }
        assertTrue(reply, reply.contains("\"IsOver\":\"true\""));
        // Sends the dialog's cancel for the operation once its result has been read.
        c.get("/basic/file/operation_properties/common/ajax_cancel.jsp", "Tx_OperationId", op);
        // FileNumber may be quoted digits, empty or null; anything that is not digits counts as 0,
        // e.g. "FileNumber":null gives 0.
        String files = reply.replaceAll("(?s).*\"FileNumber\":\"?(\\d*|null)\"?,.*", "$1");
        return new long[] {files.matches("\\d+") ? Long.parseLong(files) : 0, bytes(group(reply, "\"TotalSize\":\"([^\"]*)\"")),
            bytes(group(reply, "\"TotalHistoryVersionSize\":\"([^\"]*)\""))};
    }

    private static long bytes(String shown) {
        // "0 KB" gives 0; otherwise the digits after "(&nbsp;" are read with commas removed, e.g.
        // a text holding "(&nbsp;1,234 " gives 1234.
        return shown.equals("0 KB") ? 0 : Long.parseLong(group(shown, "\\(&nbsp;([0-9,]+) ").replace(",", ""));
    }

    @Test
    public void folderSizeCountsFilesWithCurrentAndHistoryBytesAUserMaySee() throws Exception {
        long[] before = folderSize(admin);
        String name = unique("s.txt");
        upload(name, "abc");
        upload(name, "abcde");
        long[] after = folderSize(admin);
        // One new file whose current version "abcde" adds 5 bytes and whose older version "abc"
        // adds 3 history bytes.
        assertEquals(before[0] + 1, after[0]);
        assertEquals(before[1] + 5, after[1]);
        assertEquals(before[2] + 3, after[2]);
        // The plain user is shown no files in "/".
        assertEquals(0, folderSize(plain)[0]);
    }

    @Test
    public void clearingHistoryVersionsKeepsTheNewestOnes() throws Exception {
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("'/kass/basic/system/version/page_list.jsp'"));
        String name = unique("v.txt");
        String path = upload(name, "1");
        upload(name, "22");
        upload(name, "333");
        upload(name, "4444");
        // Marks this file's row in the version list; spaces are escaped as the page shows them.
        String row = "var location = \"" + path.replace(" ", "&#32;") + "\";";
        String list = admin.get("/basic/system/version/page_list.jsp", "Tx_Path", "/", "I_PageLimit", "100000");
        // After four uploads the file's row reads data3 "4" and data4 "3".
        assertTrue(list, list.matches("(?s).*" + Pattern.quote(row) + ".*?data3 = \"4\";\\s*data4 = \"3\";.*"));
        assertTrue(admin.get("/basic/system/version/operation_clearall/page_select_clear_type.jsp", "Tx_NodePaths", path)
            .contains("/kass/basic/system/version/operation_clearall/page_do_clear.jsp"));
        // Clear type "1" is passed to both the dialog and the worker.
        String dialog = admin.get("/basic/system/version/operation_clearall/page_do_clear.jsp", "Tx_NodePaths", path, "Tx_ClearType", "1");
        String op = group(dialog, "url.put\\(\"Pk_ClearOperationId\",\"(\\d+)\"\\)");
        admin.get("/basic/system/version/operation_clearall/action_do_clear_version.jsp", "Pk_ClearOperationId", op, "Tx_NodePaths", path,
            "Tx_ClearType", "1");
        String progress = "";
        // Polls up to 100 times at 100 ms until the clear status reads "3".
        for (int i = 0; i < 100 && !progress.contains("\"ClearStatus\":\"3\""); i++) {
            Thread.sleep(100);
            progress = admin.get("/basic/system/version/operation_clearall/ajax_get_progress.jsp", "Pk_ClearOperationId", op);
        }
        assertTrue(progress, progress.contains("\"TotalFileCount\":\"1\",\"ClearedFileCount\":\"1\""));

        list = admin.get("/basic/system/version/page_list.jsp", "Tx_Path", "/", "I_PageLimit", "100000");
        // Afterwards the same row reads data3 "4" and data4 "1".
        assertTrue(list.matches("(?s).*" + Pattern.quote(row) + ".*?data3 = \"4\";\\s*data4 = \"1\";.*"));
        String versions = admin.get("/basic/file/operation_properties/version/page_version.jsp", "Tx_Path", path);
        // Version 3 remains and version 2 is gone, so the newer history version was kept.
        assertTrue(versions.contains("var version  = \"3\";") && !versions.contains("var version  = \"2\";"));
        String history = admin.get("/basic/file/operation_properties/history/page_filehistory.jsp", "Tx_Path", path);
        assertTrue(history, history.contains("Delete History Version"));
    }

    @Test
    public void recycleBinIsAControlPanelFunctionAndItsRestoreIsRefusedToOthers() throws Exception {
        String panel = admin.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel, panel.contains("KWin.Page_Open('Recycle Bin', '/kass/basic/system/filerestoration/page_main.jsp')"));
        String bin = admin.get("/basic/system/filerestoration/page_main.jsp");
        assertTrue(bin, bin.contains("Datagrid_SetHeader(3, \"Location\"") && bin.contains("/kass/basic/system/filerestoration/page_do_restoration.jsp"));
        assertTrue(bin.contains("KWin.OpenSelectOneFold(window, \"doRestoreTo()\")"));

        // Without a granted function the plain user's bin page answers with a warning.
        assertTrue(plain.get("/basic/system/filerestoration/page_main.jsp").contains("KWarn"));
        // The restoration dialog still opens for plain and gives an operation id; the refusal
        // appears only in the worker's progress.
        String dialog = plain.get("/basic/system/filerestoration/page_do_restoration.jsp", "Tx_TargetFold", "/", "Tx_PathList", "/1/x.txt");
        String op = group(dialog, "url.put\\(\"Pk_RestorationOperationId\",\"(\\d+)\"\\)");
        plain.get("/basic/system/filerestoration/action_do_restoration_file.jsp", "Pk_RestorationOperationId", op, "Tx_TargetFold", "/",
            "Tx_PathList", "/1/x.txt");
        String refused = plain.get("/basic/system/filerestoration/ajax_get_progress.jsp", "Pk_RestorationOperationId", op);
        assertTrue(refused, refused.contains("\"RestorationStatus\":\"-1\"") && refused.contains("You do not have sufficient permission"));

        String userId = "rb" + System.nanoTime();
        admin.createUser(userId, "pw", "Organization", "", "Bin Keeper");
        // Grants the new user only the FileRestoration control panel item, with no top menu items.
        admin.get("/basic/system/topmenu/action_modify.jsp", "Pk_ItemId", "", "Pk_UserIds", userId, "Tx_TopMenuIds", "",
            "Tx_ControlMenuIds", "FileRestoration");
        KassClient keeper = KassClient.login(userId, "pw");
        assertTrue(keeper.get("/basic/system/page_controlpanel.jsp").contains("filerestoration/page_main.jsp"));
        assertFalse(keeper.get("/basic/system/filerestoration/page_main.jsp").contains("KWarn"));
        // The worker is called directly with id 5 and no dialog; the reply expects status "3" and
        // zero files in total.
        keeper.get("/basic/system/filerestoration/action_do_restoration_file.jsp", "Pk_RestorationOperationId", "5", "Tx_TargetFold", "/",
            "Tx_PathList", "/0/none.txt");
        assertTrue(keeper.get("/basic/system/filerestoration/ajax_get_progress.jsp", "Pk_RestorationOperationId", "5")
            .contains("\"RestorationStatus\":\"3\",\"TotalFileCount\":\"0\""));
    }
}
