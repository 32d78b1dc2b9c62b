/*
 * Integration tests that stand in for the browser plug-ins. Each test fetches a dialog page the
 * way the main window would, pulls a session id or operation id out of the returned HTML with
 * regular expressions, and then replays the plug-in's HTTP calls through a KassClient built on
 * that id. All tests share an admin client and a freshly created user with no rules. File names,
 * user ids and operation ids get nanoTime or currentTimeMillis values so repeated runs do not
 * collide. Check-in flows must set cache values keyed by the operation id before the upload, then
 * poll a progress endpoint until it answers.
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
 * J24-J27, J85, J86: the plug-in pages (Java applets, the Office ActiveX control). No browser here runs the plug-ins,
 * so each test opens the pages as the main window does, checks the plug-in tag and the "not installed" fallback, and
 * then makes the requests the plug-in makes (with the page's session id, or without a session for the ActiveX control).
 */
public class AppletIT {

    /**
     * Upload action of the create-file dialog; newFile opens that dialog's page_main.jsp before
     * posting here.
     */
    private static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";
    private static final String BATCH = "/basic/file/applet_batchtransport";
    private static final String BP = "/basic/file/applet_breakpointupload";
    private static final String CM = "/basic/file/applet_checkoutmodify";
    private static final String SECRET = "/units/secretfile";

    /**
     * Logged in once in setUp and used for everything that needs full rights, including creating
     * the files the tests work on.
     */
    private static KassClient admin;
    /** A user without any permission rule. */
    private static KassClient plain;
    /**
     * Login id of plain, needed where a cache value must name that user rather than its session.
     */
    private static String plainId;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        // The nanoTime suffix makes the user id unique per run, so createUser never meets an
        // existing account.
        String id = "ap" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", id);
        plain = KassClient.login(id, "pw");
        plainId = id;
    }

    /** A new file in "/" through the upload dialog; returns its path. */
    private static String newFile(String name, String content) throws Exception {
        // Prefixing the name with nanoTime keeps two calls with the same name from landing on the
        // same path; the returned path is that prefixed name under the root.
        String n = System.nanoTime() + "_" + name;
        // The dialog page is fetched first, as the main window does, so the upload follows the
        // same request order a user produces.
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        admin.upload(UPLOAD, "Filedata", n, bytes(content), "Filename", n);
        // status holds the HTTP code of the client's last request; anything but 200 fails the
        // fixture before a test relies on the file.
        assertEquals(200, admin.status);
        return "/" + n;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String group(String text, String regex) {
        // Returns the first capture group of the first match. When nothing matches, the assertion
        // fails with the pattern and the whole text, so a changed page shows up as a readable
        // failure.
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /** The client the page's applet would be: the session id of its AppletSessionId parameter. */
    private static KassClient applet(String page) {
        // The id is read from the applet's parameter tag (upper-case hex only), and a client
        // reusing it acts within the page's session as the applet would.
        return KassClient.withSession(group(page, "name=AppletSessionId value='([0-9A-F]+)'"));
    }

    private static void setCache(KassClient c, String key, String value) throws Exception {
        // Sets one server cache entry; the flows here key entries as operation id, underscore,
        // field name, e.g. op + "_Tx_Path".
        c.post("/basic/main/ajax/ajax_set_cache_value.jsp", "Tx_Key", key, "Tx_Value", value);
    }

    /** Polls an applet upload progress endpoint until it answers (it is silent in the upload's first second). */
    private static String progress(KassClient c, String url, String op) throws Exception {
        // At most 30 tries 100 ms apart, roughly three seconds. An answer that is empty after
        // trimming means the endpoint has nothing yet; any other answer is returned as is.
        for (int i = 0; i < 30; i++) {
            String answer = c.get(url, "Pk_OperationId", op).trim();
            if (answer.length() > 0) return answer;
            Thread.sleep(100);
        }
        throw new AssertionError("no progress for " + op);
    }

    private static String download(KassClient c, String path, String version) throws Exception {
        // An empty version asks for the current content and a number for that version, as the
        // assertions below show by comparing "" with "1".
        return c.get(CM + "/action_download_file.jsp", "Tx_Path", path, "Tx_Version", version);
    }

    private static String fileDetail(String path) throws Exception {
        return admin.get("/basic/file/common/ajax_get_file_detail.jsp", "Tx_Path", path);
    }

    private static String versionDesc(String path, String version) throws Exception {
        // Reads one version's description textarea; the text comes back HTML-escaped, so blanks
        // appear as &#32;.
        return group(admin.get("/basic/file/operation_properties/version/page_version_detail.jsp", "Tx_Path", path, "Tx_Version", version),
            "<textarea id='textarea_desc'[^>]*>([^<]*)</textarea>");
    }

    private static String batchRow(KassClient c, String op, String kassFile, String localFile) throws Exception {
        // A progress row is addressed by operation id, remote path and local path together; the
        // same operation with another local file yields a different row (0% below).
        return c.post(BATCH + "/process/ajax_get_process_datas.jsp", "Pk_OperationId", op, "Tx_KassFile", kassFile, "Tx_LocalFile", localFile);
    }

    @Test
    public void batchTransferUploadsAFolderTreeAndDownloadsWithProgressRows() throws Exception {
        // The root's context menu must link the batch-transfer dialog before its pages are fetched
        // directly.
        assertTrue(admin.get("/basic/file/kcontext.jsp", "Tx_Path", "/").contains("/kass/basic/file/applet_batchtransport/page_main.jsp"));
        String main = admin.get(BATCH + "/page_main.jsp", "Tx_Path", "/");
        assertTrue(main.contains("new KUrl(\"page_local.jsp\")"));
        assertTrue(main.contains("/kass/common_js/Timer.js"));
        // The requested width and height are echoed into the applet tag, as the assertion two
        // lines down checks.
        String local = admin.get(BATCH + "/page_local.jsp", "I_AppletWidth", "300", "I_AppletHeight", "200");
        assertTrue(local.contains("code='com.kass.applet.batchtransport.BatchTransportApplet.class'"));
        assertTrue(local.contains("width='300' height='200'"));
        assertTrue(local.contains("<param name=AppletServletPath value='/kass/basic/file/applet_batchtransport'>"));
        assertTrue(local.contains("\"/kass/_PLUGIN/page_plugs.jsp\"") && local.contains("function doUpload(OperationId, fold)"));
        // From here on, the requests the applet would make go through this client, which carries
        // only the session id taken from page_local.jsp.
        KassClient applet = applet(local);

        // dir and dir/sub do not exist yet; the upload of file is expected to create them.
        String dir = "/" + System.nanoTime() + "_batch", file = dir + "/sub/a.txt";
        // Operation ids are plain strings; op2 and op3 append a digit to op so each transfer phase
        // gets rows of its own.
        String op = String.valueOf(System.currentTimeMillis());
        // All parameters travel in the query string, and L_TotalSize 5 matches the five bytes of
        // "alpha". The action answers "true" on success, after which the row reads 100% and
        // completed.
        assertEquals("true", applet.upload(BATCH + "/process/action_upload_file.jsp?Pk_OperationId=" + op + "&Tx_KassFile="
            + java.net.URLEncoder.encode(file, "UTF-8") + "&Tx_LocalFile=C:/l/a.txt&L_TotalSize=5", "Filedata", "a.txt", bytes("alpha")).trim());
        String row = batchRow(admin, op, file, "C:/l/a.txt");
        assertTrue(row, row.contains("\"I_Percent\":\"100%\"") && row.contains("The operation completed successfully"));
        // A second upload of 7 bytes into the same path, from another local file and without
        // L_TotalSize; its effect is read through the listing and the size query below.
        applet.upload(BATCH + "/process/action_upload_file.jsp?Pk_OperationId=" + op + "&Tx_KassFile=" + java.net.URLEncoder.encode(file, "UTF-8")
            + "&Tx_LocalFile=C:/l2/a.txt", "Filedata", "a.txt", bytes("alpha 2"));
        // The regex takes the number that follows the size cell "1 K" and one more quoted cell in
        // the sub folder's listing; after two uploads to one path it must be 2.
        assertEquals("2", group(admin.get(BATCH + "/page_remote.jsp", "Tx_Path", dir + "/sub"), "\"1 K\", \"[^\"]*\", \"(\\d+)\""));

        // The list walks the tree from dir and yields the single file under sub with its full
        // path.
        assertEquals("AjaxArray:[\"" + file + "\"]", admin.post(BATCH + "/process/ajax_get_file_list.jsp", "Tx_Path", dir).trim());
        // 7 is the byte length of "alpha 2", so the size reflects the second upload.
        assertEquals("7", admin.post(BATCH + "/common/ajax_get_file_size.jsp", "Tx_Path", file).trim());
        String op2 = op + "1";
        assertEquals("alpha 2", applet.get(BATCH + "/process/action_download_file.jsp", "Pk_OperationId", op2, "Tx_KassFile", file,
            "Tx_LocalFile", "D:/a.txt"));
        assertTrue(batchRow(admin, op2, file, "D:/a.txt").contains("\"I_Percent\":\"100%\""));
        // Same operation and file but another local path: no transfer was recorded for it, so the
        // row reads 0%.
        assertTrue(batchRow(admin, op2, file, "E:/other.txt").contains("\"I_Percent\":\"0%\""));

        // a user without rights: refused upload and download shown in the rows, nothing listed
        String op3 = op + "2";
        // The refused upload answers 500, and the row of op3 records the refusal with blanks
        // HTML-escaped as &#32;.
        plain.upload(BATCH + "/process/action_upload_file.jsp?Pk_OperationId=" + op3 + "&Tx_KassFile=" + java.net.URLEncoder.encode(dir + "/b.txt", "UTF-8")
            + "&Tx_LocalFile=C:/b.txt", "Filedata", "b.txt", bytes("beta"));
        assertEquals(500, plain.status);
        assertTrue(batchRow(plain, op3, dir + "/b.txt", "C:/b.txt").contains("Failed: You&#32;do&#32;not&#32;have&#32;sufficient"));
        // A refused download answers 403 instead, and its row is marked Failed as well.
        plain.get(BATCH + "/process/action_download_file.jsp", "Pk_OperationId", op3, "Tx_KassFile", file, "Tx_LocalFile", "D:/a.txt");
        assertEquals(403, plain.status);
        assertTrue(batchRow(plain, op3, file, "D:/a.txt").contains("Failed"));
        // For this user the size query answers 0 and the listing is empty, even though the file
        // exists.
        assertEquals("0", plain.post(BATCH + "/common/ajax_get_file_size.jsp", "Tx_Path", file).trim());
        assertEquals("AjaxArray:[]", plain.post(BATCH + "/process/ajax_get_file_list.jsp", "Tx_Path", dir).trim());
    }

    /** Opens the resumable-upload dialog on a folder (or a task); returns its operation id. */
    private static String bpDialog(String folder, String task) throws Exception {
        String main = admin.get(BP + "/operation_upload/page_main.jsp", "Tx_Path", folder, "Pk_TaskId", task);
        // The operation id is lower-case hex taken from the url.put call the page emits; a
        // non-empty task reopens the dialog for that task.
        return group(main, "url.put\\(\"Pk_OperationId\",\"([0-9a-f]+)\"\\)");
    }

    private static String bpChunk(KassClient c, String op, String task, String name, long size, long offset, String data) throws Exception {
        // Sends one part of a file. L_FileSize is the whole size, L_Offset is where data starts
        // within it, and Tx_ParentPath is always the encoded root "/". An empty task starts a new
        // upload.
        return c.upload(BP + "/operation_upload/action_upload_file.jsp?Pk_OperationId=" + op + "&Pk_TaskId=" + task + "&Tx_ParentPath=%2F&Tx_FileName="
            + java.net.URLEncoder.encode(name, "UTF-8") + "&L_FileSize=" + size + "&L_Offset=" + offset, "Filedata", name, bytes(data));
    }

    @Test
    public void resumableUploadStopsAndGoesOnFromTheReceivedPart() throws Exception {
        assertTrue(admin.get("/basic/file/kcontext.jsp", "Tx_Path", "/").contains("doBreakPointCreate()"));
        String op = bpDialog("/", "");
        String form = admin.get(BP + "/operation_upload/page_upload.jsp", "Tx_ParentPath", "/", "Pk_TaskId", "");
        assertTrue(form.contains("code='com.kass.applet.breakpointupload.BreakPointUploadApplet.class'"));
        assertTrue(form.contains("<param name=AppletOperationId value='" + op + "'>") && form.contains("\"/kass/_PLUGIN/page_plugs.jsp\""));
        // Before any part arrives, the progress page of the new operation already carries the stop
        // control.
        assertTrue(admin.get(BP + "/progress/page_progress.jsp", "Pk_OperationId", op).contains("parent.showProgress_Stop()"));
        KassClient applet = applet(form);

        String name = System.nanoTime() + "_big.bin";
        // First half: 10 of 20 bytes at offset 0. The answer reports status 0 with L_ReadSize 10
        // and hands out the task id that later parts must name.
        String first = bpChunk(applet, op, "", name, 20, 0, "ABCDEFGHIJ");
        assertTrue(first, first.contains("\"I_UploadStatus\":\"0\"") && first.contains("\"L_ReadSize\":\"10\""));
        String task = group(first, "\"Pk_TaskId\":\"([0-9a-f]+)\"");
        // The stop page shows the bytes received against the total and links back to the task for
        // resuming.
        String stop = admin.get(BP + "/progress/page_stop_progress.jsp", "Pk_OperationId", op);
        assertTrue(stop, stop.contains("Uploaded: 10 / 20 bytes") && stop.contains("Pk_TaskId=" + task));
        // Progress is read from the check-out/modify progress endpoint with the resumable dialog's
        // operation id; after the stop it reports status 3.
        assertTrue(progress(admin, CM + "/progress/ajax_get_progress.jsp", op).contains("\"I_UploadStatus\":\"3\""));

        // Resuming takes a new operation id but the same task; the form then tells the applet,
        // through AppletReadSize, to start at byte 10.
        String op2 = bpDialog("/", task);
        String again = admin.get(BP + "/operation_upload/page_upload.jsp", "Tx_ParentPath", "/", "Pk_TaskId", task);
        assertTrue(again.contains("<param name=AppletReadSize value='10'>") && again.contains("Continue Uploading"));
        // Resending the part at offset 0 is not stored again: the answer still says 10 bytes read
        // and the status is 409, which tells the applet where to go on.
        assertTrue(bpChunk(applet, op2, task, name, 20, 0, "ABCDEFGHIJ").contains("\"L_ReadSize\":\"10\""));
        assertEquals(409, applet.status);
        // The part at offset 10 completes 20 of 20 bytes, and the answer reports status 1.
        assertTrue(bpChunk(applet, op2, task, name, 20, 10, "KLMNOPQRST").contains("\"I_UploadStatus\":\"1\""));
        String done = progress(admin, CM + "/progress/ajax_get_progress.jsp", op2);
        assertTrue(done, done.contains("\"Tx_Path\":\"/" + name + "\"") && done.contains("\"I_UploadStatus\":\"1\""));
        // The stored file is both parts joined in order.
        assertEquals("ABCDEFGHIJKLMNOPQRST", download(admin, "/" + name, ""));
        // A finished task can't be reopened; the form answers with a warning.
        assertTrue(admin.get(BP + "/operation_upload/page_upload.jsp", "Tx_ParentPath", "/", "Pk_TaskId", task).contains("KWarn"));
    }

    @Test
    public void resumableUploadCancelDropsTheTaskAndRefusesAUserWithoutUploadRight() throws Exception {
        String op = bpDialog("/", "");
        String task = group(bpChunk(admin, op, "", System.nanoTime() + "_c.bin", 8, 0, "1234"), "\"Pk_TaskId\":\"([0-9a-f]+)\"");
        // Cancelling between the two parts makes the next part answer status 2, and the task is
        // gone afterwards (a warning on reopening).
        admin.post(CM + "/progress/ajax_upload_cancel.jsp", "Pk_OperationId", op);
        assertTrue(bpChunk(admin, op, task, "c.bin", 8, 4, "5678").contains("\"I_UploadStatus\":\"2\""));
        assertTrue(admin.get(BP + "/operation_upload/page_upload.jsp", "Tx_ParentPath", "/", "Pk_TaskId", task).contains("KWarn"));

        // The dialog is opened for the user without rights, so the refusal is met both by the form
        // and by a direct part upload.
        plain.get(BP + "/operation_upload/page_main.jsp", "Tx_Path", "/");
        assertTrue(plain.get(BP + "/operation_upload/page_upload.jsp", "Tx_ParentPath", "/").contains("You do not have sufficient permission"));
        // The operation id is made up; the refusal answers 500 with status -1 and the permission
        // message.
        String refused = bpChunk(plain, "op" + System.nanoTime(), "", "p.bin", 4, 0, "1234");
        assertEquals(500, plain.status);
        assertTrue(refused.contains("\"I_UploadStatus\":\"-1\"") && refused.contains("You do not have sufficient permission"));
    }

    /** Opens the local-modify dialog and its form frame as the row menu does; returns {operation id, form}. */
    static String[] checkoutDialog(KassClient c, String path, String type) throws Exception {
        // Type "1" yields a form with AppletIsCheckoutModify true and leaves the file locked by
        // the caller; type "2" yields false, as the tests below show.
        String main = c.get(CM + "/page_main.jsp", "Tx_Path", path, "I_OperationType", type);
        String op = group(main, "url.put\\(\"Pk_OperationId\",\"([0-9a-f]+)\"\\)");
        // The form is requested with the operation id from the main page, so both belong to one
        // operation.
        return new String[] {op, c.get(CM + "/page_local_modify.jsp", "Tx_Path", path, "I_OperationType", type, "Pk_OperationId", op)};
    }

    /** The form's "check in": the cache values, then the applet's upload; returns the progress answer. */
    static String checkIn(KassClient c, KassClient applet, String op, String path, String newVersion, String desc, String content)
            throws Exception {
        // The upload request names no path or operation. The path, version flag and description
        // reach the server only through these cache entries under op, so they must be set before
        // the upload.
        setCache(c, op + "_Tx_Path", path);
        setCache(c, op + "_I_IsCreateVersion", newVersion);
        setCache(c, op + "_Tx_VersionDesc", desc);
        // The multipart file name "x" is not the target; the file written is the path cached under
        // op.
        applet.upload(CM + "/action_upload_file.jsp", "Filedata", "x", bytes(content));
        // The result is whatever the progress endpoint reports for op once it answers.
        return progress(c, CM + "/progress/ajax_get_progress.jsp", op);
    }

    @Test
    public void checkOutModifyLocallyThenUploadAndCheckIn() throws Exception {
        String path = newFile("co.txt", "one");
        assertTrue(admin.get("/basic/file/kcontext.jsp", "Tx_Path", "/").contains("/kass/basic/file/applet_checkoutmodify/page_main.jsp"));
        // Type 1 checks the file out for local modification, and the lock shows in the file detail
        // right after.
        String[] dialog = checkoutDialog(admin, path, "1");
        String form = dialog[1];
        assertTrue(form.contains("code='com.kass.applet.checkoutmodify.CheckoutModifyApplet.class'"));
        assertTrue(form.contains("<param name=AppletIsCheckoutModify value='true'>") && form.contains("url.put(\"Tx_PlugName\", \"JRE\")"));
        assertFalse(form.contains("]option[@selected]"));
        assertTrue(fileDetail(path).contains("\"isLockedByMe\":\"true\""));
        KassClient applet = applet(form);
        // The applet's client can download version 1 within the page's session.
        assertEquals("one", download(applet, path, "1"));

        // Flag "1" makes the check-in a new version. The current content becomes "two", version 1
        // keeps "one", the description belongs to version 2, and the lock is released.
        String done = checkIn(admin, applet, dialog[0], path, "1", "changed at home", "two");
        assertTrue(done, done.contains("\"I_UploadStatus\":\"1\"") && done.contains("\"Tx_Path\":\"" + path + "\""));
        assertTrue(admin.get(CM + "/progress/page_progress.jsp", "Pk_OperationId", dialog[0]).contains(path));
        assertEquals("two", download(admin, path, ""));
        assertEquals("one", download(admin, path, "1"));
        assertEquals("changed&#32;at&#32;home", versionDesc(path, "2"));
        assertTrue(fileDetail(path).contains("\"isLocked\":\"false\""));
    }

    @Test
    public void checkInOverwritesOrStopsAndRefusesForeignLocksAndMissingRights() throws Exception {
        String path = newFile("ow.txt", "one");
        String[] dialog = checkoutDialog(admin, path, "2");
        assertTrue(dialog[1].contains("<param name=AppletIsCheckoutModify value='false'>"));
        // Flag "0" overwrites version 1 in place and gives it the new description, so no version 2
        // appears in the version page. The admin client serves as the applet itself, since its own
        // session is the one the page names.
        assertTrue(checkIn(admin, admin, dialog[0], path, "0", "same version", "over").contains("\"I_UploadStatus\":\"1\""));
        assertEquals("over", download(admin, path, "1"));
        assertEquals("same&#32;version", versionDesc(path, "1"));
        assertFalse(admin.get("/basic/file/operation_properties/version/page_version.jsp", "Tx_Path", path).contains("var version  = \"2\""));

        dialog = checkoutDialog(admin, path, "2");
        // Cancelling the operation before the check-in makes the upload end with status 2 and
        // leaves the content unchanged.
        admin.post(CM + "/progress/ajax_upload_cancel.jsp", "Pk_OperationId", dialog[0]);
        assertTrue(checkIn(admin, admin, dialog[0], path, "1", "", "cancelled").contains("\"I_UploadStatus\":\"2\""));
        assertEquals("over", download(admin, path, ""));

        // Without rights the check-out fails; once admin holds the lock, the same user is told
        // instead that the file is checked out.
        assertTrue(plain.get(CM + "/page_local_modify.jsp", "Tx_Path", path, "I_OperationType", "1").contains("Failed to check out the file"));
        checkoutDialog(admin, path, "1");
        assertTrue(plain.get(CM + "/page_local_modify.jsp", "Tx_Path", path, "I_OperationType", "1").contains("This file has been checked out"));
        // Type 2 opens without a check-out for this user, but the check-in is refused with status
        // -1 and the download with 403.
        dialog = checkoutDialog(plain, path, "2");
        String refused = checkIn(plain, plain, dialog[0], path, "1", "", "theirs");
        assertTrue(refused, refused.contains("\"I_UploadStatus\":\"-1\"") && refused.contains("You do not have sufficient permission"));
        plain.get(CM + "/action_download_file.jsp", "Tx_Path", path);
        assertEquals(403, plain.status);
    }

    @Test
    public void onlineOfficeEditOpensAndSavesWithoutASession() throws Exception {
        String path = newFile("doc.doc", "draft");
        String editor = admin.get("/basic/file/operation_editoffice/page_editor.jsp", "Tx_Path", path);
        // The operation id is read from the editor's download URL; the control works with that id
        // alone, without a session.
        String op = group(editor, "action_download.jsp\\?Pk_OperationId=([0-9a-f]+)");
        assertTrue(editor.contains("isOnlyRead = false;") && editor.contains("\"Tx_PlugName\", \"KassOfficeControl\""));
        assertTrue(editor.contains("\"/kass/basic/file/operation_editoffice/action_upload.jsp\",\"Pk_OperationId:" + op + "\""));
        // These entries tie the operation to a user and a file, which the session-less download
        // below relies on.
        setCache(admin, op + "_Pk_UserId", "admin");
        setCache(admin, op + "_Tx_Path", path);

        // A client with no session at all, as the ActiveX control would be.
        KassClient control = new KassClient();
        assertEquals("draft", control.get("/basic/file/operation_editoffice/action_download.jsp", "Pk_OperationId", op));
        // An unknown operation id answers 404.
        control.get("/basic/file/operation_editoffice/action_download.jsp", "Pk_OperationId", "nothing");
        assertEquals(404, control.status);
        setCache(admin, op + "_I_IsCreateVersion", "1");
        setCache(admin, op + "_Tx_VersionDesc", "edited online");
        // The operation id field is sent prefixed with "Pk_OperationId:", the form in which the
        // editor page hands it to the control (asserted above). With flag 1 the save becomes
        // version 2.
        assertEquals("true", control.upload("/basic/file/operation_editoffice/action_upload.jsp", "Filedata", "doc.doc", bytes("final"),
            "Pk_OperationId", "Pk_OperationId:" + op).trim());
        assertEquals("final", download(admin, path, "2"));
        assertEquals("edited&#32;online", versionDesc(path, "2"));

        // the user the editor page names must hold the rights
        setCache(plain, op + "_Pk_UserId", plainId);
        // With the operation's user rewritten to the one without rights, the same session-less
        // download answers 403, the upload answers 500, and the content stays as saved.
        control.get("/basic/file/operation_editoffice/action_download.jsp", "Pk_OperationId", op);
        assertEquals(403, control.status);
        control.upload("/basic/file/operation_editoffice/action_upload.jsp", "Filedata", "doc.doc", bytes("x"), "Pk_OperationId", op);
        assertEquals(500, control.status);
        assertEquals("final", download(admin, path, ""));
    }

    @Test
    public void secretFileDownloadOpenAndLocalModifyCheckIn() throws Exception {
        String path = newFile("s.txt", "secret one");
        // The download-and-open page, asked for version 1, configures its applet to open the file
        // after downloading.
        String open = admin.get(SECRET + "/applet_downloadandopen/page_main.jsp", "Tx_Path", path, "Tx_Version", "1", "B_IsDownLoadAndOpenFile", "true");
        assertTrue(open.contains("<param name=AppletServletPath value='/kass/units/secretfile/applet_downloadandopen'>"));
        assertTrue(open.contains("<param name=AppletIsOpenFile value='true'>") && open.contains("url.put(\"Tx_PlugName\", \"JRE\")"));
        KassClient applet = applet(open);
        String get = SECRET + "/applet_downloadandopen/action_download_file.jsp";
        // Version 1 downloads. A version that doesn't exist answers 404, and the user without
        // rights gets 403.
        assertEquals("secret one", applet.get(get, "Tx_Path", path, "Tx_Version", "1"));
        applet.get(get, "Tx_Path", path, "Tx_Version", "9");
        assertEquals(404, applet.status);
        plain.get(get, "Tx_Path", path, "Tx_Version", "");
        assertEquals(403, plain.status);

        String main = admin.get(SECRET + "/applet_localmodify/page_main.jsp", "Tx_Path", path, "I_OperationType", "1");
        // This page writes url.put with a blank after the comma, so the pattern differs from the
        // one the check-out dialog needs.
        String op = group(main, "url.put\\(\"Pk_OperationId\", \"([0-9a-f]+)\"\\)");
        assertTrue(main.contains("code='com.kass.applet.secretfile.MainApplet.class'") && main.contains("<param name=AppletIsOpenFile value='true'>"));
        // The local-modify applet is pointed at the download action of the download-and-open
        // pages.
        assertTrue(main.contains("<param name=AppletDownloadUrl value='" + "/kass" + get + "'>") && main.contains("\"Tx_PlugName\", \"JRE\""));
        assertTrue(main.contains("/kass/units/secretfile/applet_localmodify/progress/page_progress.jsp"));
        // Opening the local-modify page with type 1 checks the file out to admin.
        assertTrue(fileDetail(path).contains("\"isLockedByMe\":\"true\""));
        // The same cache-then-upload order as checkIn, against the secret-file actions and their
        // own progress endpoint.
        setCache(admin, op + "_Tx_Path", path);
        setCache(admin, op + "_I_IsCreateVersion", "1");
        setCache(admin, op + "_Tx_VersionDesc", "secret edit");
        applet(main).upload(SECRET + "/applet_localmodify/action_upload_file.jsp", "Filedata", "s.txt", bytes("secret two"));
        assertTrue(progress(admin, SECRET + "/applet_localmodify/progress/ajax_get_progress.jsp", op).contains("\"I_UploadStatus\":\"1\""));
        // An empty version gives the current content, now version 2, and the lock is released.
        assertEquals("secret two", applet.get(get, "Tx_Path", path, "Tx_Version", ""));
        assertEquals("secret&#32;edit", versionDesc(path, "2"));
        assertTrue(fileDetail(path).contains("\"isLocked\":\"false\""));

        assertTrue(plain.get(SECRET + "/applet_localmodify/page_main.jsp", "Tx_Path", path, "I_OperationType", "1").contains("Failed to check out"));
    }
}
