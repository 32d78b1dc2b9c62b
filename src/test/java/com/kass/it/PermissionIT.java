/*
 * Drives a running server over HTTP to check permission rules end to end. The admin client creates
 * users, uploads files into "/" and saves rules through the same JSP actions the rule editor
 * calls. Each test then checks, from a second logged-in client, whether listing, uploading or the
 * rule buttons changed. add() and save() send one shared request shape; add() first reads the add
 * dialog for its priority count and operation id, then finds the new rule id by diffing the
 * manager page. The admin client is created once before all tests, and one background thread lets
 * a test keep a blocking save open while it answers the confirmation.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.kass.util.ParameterTools;

/**
 * J16, J32, J36: permission rules set through the rule editor (basic/system/permission) and what they change for other
 * users on the file pages. Files enter the tree through the upload dialog; every test names its own new users.
 */
public class PermissionIT {

    /**
     * Folder of the permission pages; each request path under it is built by appending a page
     * name.
     */
    private static final String PERM = "/basic/system/permission/";
    private static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";

    /**
     * Logged in once in setUp and shared by every test; add() always acts through this client.
     */
    private static KassClient admin;
    /**
     * One worker thread, so at most one background save runs at a time; tearDown interrupts
     * whatever is still waiting.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
    }

    @AfterClass
    public static void tearDown() {
        BACKGROUND.shutdownNow();
    }

    /** A new user in the root group (and the root role when asked), logged in. */
    private static KassClient user(String id, boolean inRootRole) throws Exception {
        // Every user gets the password "pw" and their own id as display name, so the login on the
        // next line can use it.
        admin.createUser(id, "pw", "Organization", inRootRole ? "Roles" : "", id);
        return KassClient.login(id, "pw");
    }

    private static String unique(String name) {
        // Prefixing the nanosecond clock keeps names apart between calls and runs, since every
        // upload lands in the same "/".
        return System.nanoTime() + "_" + name;
    }

    /** Uploads a file into "/" through the upload dialog as that user; returns the action's answer. */
    private static String upload(KassClient c, String name) throws Exception {
        // Opens the upload dialog on "/" before posting, as the browser does.
        c.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        return c.upload(UPLOAD, "Filedata", name, new byte[] {1, 2, 3}, "Filename", name);
    }

    private static String listing(KassClient c) throws Exception {
        // A page limit of 100000 puts every entry of "/" on one page, so a contains() check cannot
        // miss a file on a later page.
        return c.get("/basic/file/kcontext.jsp?I_PageLimit=100000", "Tx_Path", "/");
    }

    private static boolean mayUpload(KassClient c) throws Exception {
        // The upload dialog answers with a KWarn message when the user may not create files in
        // "/"; a page without it counts as allowed.
        return !c.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/").contains("KWarn");
    }

    /** Saves a rule as the editor's Save does (add when ruleId is null); returns the action's answer. */
    private static String save(KassClient c, String path, String ruleId, int priority, String users, String scope, String bits,
            String advance, boolean isAdmin, String opId) throws Exception {
        List<String> p = new ArrayList<String>();
        // Names and values alternate in this array; on an add ruleId is null, so Pk_RuleId is sent
        // as the text "null" and B_IsAdd as "true".
        String[] kv = {"Tx_Path", path, "Pk_RuleId", String.valueOf(ruleId), "I_Priority", String.valueOf(priority), "Pk_UserId", users,
            "Tx_AdvanceTerm", advance, "I_PermissionType", bits, "B_IsAdmin", String.valueOf(isAdmin),
            "B_IsAdd", String.valueOf(ruleId == null), "Pk_OperationId", opId};
        for (String s : kv) p.add(s);
        // I_Scope is left out entirely when scope is null, as the file rules in these tests do; an
        // empty string would still send the field.
        if (scope != null) {
            p.add("I_Scope");
            p.add(scope);
        }
        // Adds and edits go to different actions; "&#32;" entities in the answer are turned back
        // into spaces so callers can match plain messages such as "completed successfully".
        return c.post(PERM + "operation_modify/" + (ruleId == null ? "action_add_permission.jsp" : "action_edit_permission.jsp"),
            p.toArray(new String[0])).replace("&#32;", " ");
    }

    /** Adds a rule in admin mode at the last priority the add dialog offers. */
    private static String add(String path, String users, String scope, String bits, String advance) throws Exception {
        // The add dialog carries the operation id the save must echo back and one option per
        // offered priority; the count of options is the last priority, which the save uses.
        String dialog = admin.get(PERM + "operation_modify/page_modify_permission.jsp", "Tx_Path", path, "B_IsAdmin", "true", "B_IsAdd", "true");
        // Rule ids present before the save; removing them afterwards leaves only the new rule, and
        // get(0) throws if the save added none.
        List<String> before = ruleIds(manager(admin, path, true));
        String answer = save(admin, path, null, options(dialog), users, scope, bits, advance, true, opId(dialog));
        // The action's answer is the assertion message, so a refused save shows the server's
        // reason.
        assertTrue(answer, answer.contains("The operation completed successfully"));
        List<String> ids = ruleIds(manager(admin, path, true));
        ids.removeAll(before);
        return ids.get(0);
    }

    private static String manager(KassClient c, String path, boolean isAdmin) throws Exception {
        return c.get(PERM + "page_permission_manager.jsp", "Tx_Path", path, "B_IsAdmin", String.valueOf(isAdmin));
    }

    /**
     * Collects rule ids in page order; the tests treat this order as priority order, so the id at
     * index 0 has priority 1.
     */
    private static List<String> ruleIds(String manager) {
        List<String> ids = new ArrayList<String>();
        Matcher m = Pattern.compile("attr\\(\"RuleId\",\"([0-9a-f]+)\"\\)").matcher(manager);
        while (m.find()) ids.add(m.group(1));
        return ids;
    }

    /** The number of priorities the editor offers. */
    private static int options(String dialog) {
        // Splitting on every option tag with limit -1 keeps trailing pieces, so n tags give n+1
        // pieces: a dialog offering 1, 2 and 3 splits into 4 pieces and returns 3.
        return dialog.split("<option value=\"\\d+\" (selected)?> \\d+ </option>", -1).length - 1;
    }

    private static String opId(String dialog) {
        // The id is read from the dialog's url.put("Pk_OperationId", ...) script line; the test
        // fails here when the dialog has none.
        Matcher m = Pattern.compile("url.put\\(\"Pk_OperationId\", \"([0-9a-f]+)\"\\)").matcher(dialog);
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void ruleEditorGrantsAndWithdrawsUploadAndListing() throws Exception {
        String uid = "pu" + System.nanoTime();
        KassClient u = user(uid, false);
        String file = unique("seen.txt");
        upload(admin, file);
        String panel = admin.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel, panel.contains("'/kass/basic/system/permission/page_permission_manager.jsp?Tx_Path=/&B_IsAdmin=true'"));
        // Before any rule, the new user, who is outside the root role, can neither upload to "/"
        // nor see the admin's file.
        assertFalse(mayUpload(u));
        assertFalse(listing(u).contains(file));
        // The user replays an admin-mode add for himself with an operation id from a dialog he
        // opened himself; neither the answer nor his upload right may show success.
        String forged = save(u, "/", null, 1, uid, "2", "1,4", "", true, opId(u.get(PERM + "operation_modify/page_modify_permission.jsp",
            "Tx_Path", "/", "B_IsAdmin", "true", "B_IsAdd", "true")));
        assertFalse(forged, forged.contains("completed successfully") || mayUpload(u));
        // the manager opened with the admin flag by a user without the rights keeps the rule buttons hidden
        assertTrue(manager(u, "/", true).contains("if( \"false\"!=\"true\" ){"));

        // The real grant: bits "1,4", which the parse check below maps to Visible plus CreateFile.
        String rule = add("/", uid, "2", "1,4", "");
        String list = manager(admin, "/", true);
        // The manager names the rule's user and, since the rule sits on "/" itself, links it as a
        // local rule.
        assertTrue(list, list.contains("var limitUser = \"" + uid + "\";"));
        assertTrue(list.contains("GoToPermissionSrc(\\\"/\\\")>Local Rule</a>"));
        assertEquals("AjaxObject:{\"Visible\":\"true\",\"CreateDir\":\"false\",\"CreateFile\":\"true\",\"PreviewFile\":\"false\","
            + "\"PrintFile\":\"false\",\"DownloadFile\":\"false\",\"ModifyFile\":\"false\",\"DeleteFile\":\"false\","
            + "\"ModifyPermission\":\"false\",\"FullControl\":\"false\"}",
            admin.get(PERM + "ajax/ajax_parse_permissiontype.jsp", "I_PermissionType", "1,4").trim());
        // With the rule in place, the checks that failed before now pass: upload is allowed and
        // the admin's file is listed.
        assertTrue(mayUpload(u));
        String mine = unique("mine.txt");
        assertTrue(upload(u, mine).contains("File uploaded successfully"));
        assertTrue(listing(u).contains(file));

        // Edit dialog preloaded with the rule's user and type; its operation id is reused for both
        // edits below.
        String edit = admin.get(PERM + "operation_modify/page_modify_permission.jsp", "Tx_Path", "/", "Pk_RuleId", rule, "B_IsAdmin", "true",
            "B_IsAdd", "false");
        assertTrue(edit, edit.contains("$(\"#UserId\").val(\"" + uid + "\");"));
        assertTrue(edit.contains("var type = \"4\";"));
        // Saving an edit needs the rule's priority; its 1-based position in the manager list keeps
        // it in place, e.g. index 0 gives priority 1.
        int priority = ruleIds(manager(admin, "/", true)).indexOf(rule) + 1;
        // Dropping bit 4 withdraws the upload right but keeps visibility, so the file stays
        // listed.
        assertTrue(save(admin, "/", rule, priority, uid, "2", "1", "", true, opId(edit)).contains("completed successfully"));
        assertFalse(mayUpload(u));
        assertFalse(upload(u, unique("no.txt")).contains("File uploaded successfully"));
        assertTrue(listing(u).contains(file));
        // An empty bit list withdraws visibility as well, so the admin's file disappears from the
        // user's listing.
        save(admin, "/", rule, priority, uid, "2", "", "", true, opId(edit));
        assertFalse(listing(u).contains(file));
        assertTrue(admin.get(PERM + "page_permission_src_file.jsp", "Tx_Path", "/").contains("KWin.Page_FileDetail(\"/\")"));
    }

    @Test
    public void myPermissionsShowTheRightsAndTheRuleTheyComeFrom() throws Exception {
        String uid = "pm" + System.nanoTime();
        KassClient u = user(uid, false);
        String file = "/" + unique("mine.doc");
        upload(admin, file.substring(1));
        // A rule on "/" with scope "7" and bits "1,32"; the detail page of a file below "/" shows
        // which rights reach that file and from which path.
        add("/", uid, "7", "1,32", "");
        assertTrue(u.get("/basic/file/operation_properties/common/page_file_properties_common.jsp", "Tx_Path", file)
            .contains("/kass/basic/system/permission/page_detail_permission.jsp"));
        String mine = u.get(PERM + "page_detail_permission.jsp", "Tx_Path", file);
        // The rule's origin "/" appears as a row that opens its detail.
        assertTrue(mine, mine.contains("doViewDetail('/')\">/</td>"));
        assertTrue(mine.contains("$(\"#Visible\").attr(\"checked\",true);"));
        assertTrue(mine.contains("$(\"#DownloadFile\").attr(\"checked\",true);"));
        assertFalse(mine.contains("$(\"#ModifyFile\").attr(\"checked\",true);"));
        String root = u.get(PERM + "page_detail_permission.jsp", "Tx_Path", "/");
        // On "/" itself the same rule leaves Visible unchecked, while the file below got Visible
        // and Download but not Modify.
        assertFalse(root.contains("$(\"#Visible\").attr(\"checked\",true);"));
    }

    @Test
    public void folderReportListsEachUsersRightsOnEachPath() throws Exception {
        String uid = "pr" + System.nanoTime();
        user(uid, false);
        String file = "/" + unique("report.txt");
        upload(admin, file.substring(1));
        assertTrue(admin.get("/basic/system/logs/filereport/page_main.jsp").contains("/kass/basic/system/logs/filereport/permission/page_permission.jsp"));
        assertTrue(admin.get("/basic/system/logs/filereport/permission/page_permission.jsp").contains("url = new KUrl(\"page_permission_result.jsp\")"));
        // A rule on the file sent without I_Scope; the report for that path lists the user with
        // the rights spelled out as names.
        add(file, uid, null, "1,32", "");
        String report = admin.get("/basic/system/logs/filereport/permission/page_permission_result.jsp", "Tx_ParentFold", file);
        assertTrue(report, report.contains("Datagrid_AddRow(\"" + file + "\",\"<span class=KUser title=" + uid + ">" + uid + "</span>\", \"Visible,Download\");"));
        // Reporting from "/" with every row on one page still includes the user.
        assertTrue(admin.get("/basic/system/logs/filereport/permission/page_permission_result.jsp", "Tx_ParentFold", "/", "I_PageLimit", "100000").contains("title=" + uid + ">"));
    }

    @Test
    public void ownRulesComeFirstThenInheritedOnesAndPriorityDecides() throws Exception {
        String uid = "po" + System.nanoTime();
        // The user is put in the root role so that the role rule saved later reaches him.
        KassClient u = user(uid, true);
        String name = unique("order.txt"), file = "/" + name;
        upload(admin, name);
        add("/", uid, "2", "1,32", "");
        // Seen from the file, the "/" rule shows as inherited and gets no selection checkbox.
        String inherited = manager(admin, file, true);
        assertTrue(inherited, inherited.contains("GoToPermissionSrc(\\\"/\\\")>Inherit Rule</a>"));
        assertTrue(inherited.contains("var checkBoxHtml = \"\";"));
        String dialog = admin.get(PERM + "operation_modify/page_modify_permission.jsp", "Tx_Path", file, "B_IsAdmin", "true", "B_IsAdd", "true");
        // With no rules of its own, the file's add dialog offers a single priority and no Scope
        // field.
        assertEquals(1, options(dialog));
        assertFalse(dialog.contains("id=\"Scope\""));
        assertTrue(listing(u).contains(name));

        // A rule with no bits on the file overrides the inherited grant: the file vanishes and the
        // new rule heads the list.
        String deny = add(file, uid, null, "", "");
        assertFalse(listing(u).contains(name));
        assertEquals(deny, ruleIds(manager(admin, file, true)).get(0));
        assertEquals(2, options(admin.get(PERM + "operation_modify/page_modify_permission.jsp", "Tx_Path", file, "B_IsAdmin", "true", "B_IsAdd", "true")));
        String byRole = admin.get(PERM + "operation_modify/page_modify_permission.jsp", "Tx_Path", file, "B_IsAdmin", "true", "B_IsAdd", "true");
        // A rule for the role "Roles" saved at priority 1 goes ahead of the deny rule, which moves
        // to index 1, and the file is visible again.
        assertTrue(save(admin, file, null, 1, "Roles", null, "1", "", true, opId(byRole)).contains("completed successfully"));
        assertTrue(listing(u).contains(name));
        assertEquals(1, ruleIds(manager(admin, file, true)).indexOf(deny));
        assertTrue(u.get(PERM + "page_detail_permission.jsp", "Tx_Path", file).contains("doViewDetail('" + file + "')"));
    }

    @Test
    public void scopeAndAdvancedConditionsDecideWhatARuleReaches() throws Exception {
        String uid = "ps" + System.nanoTime();
        KassClient u = user(uid, false);
        String txt = unique("a.txt"), doc = unique("b.doc");
        upload(admin, txt);
        upload(admin, doc);
        // With scope "5" and bits "1,4" the user can list "/" but not upload; saving the same rule
        // with scope "2" adds the upload right.
        String rule = add("/", uid, "5", "1,4", "");
        assertTrue(listing(u).contains(doc));
        assertFalse(mayUpload(u));
        int priority = ruleIds(manager(admin, "/", true)).indexOf(rule) + 1;
        save(admin, "/", rule, priority, uid, "2", "1,4", "", true, "op");
        assertTrue(mayUpload(u));

        // LinkedHashMap keeps the entries in insertion order for the parameter XML that
        // ParameterTools builds.
        Map<String, String> types = new LinkedHashMap<String, String>();
        types.put("Tx_FileType", "txt");
        // A file type condition limits the rule to txt files: the txt file stays listed, the doc
        // file drops out, and both the manager and the edit dialog show the condition.
        save(admin, "/", rule, priority, uid, "7", "1", ParameterTools.Map2ParameterXml(types), true, "op");
        String list = listing(u);
        assertTrue(list.contains(txt));
        assertFalse(list.contains(doc));
        assertTrue(manager(admin, "/", true).contains("var advanceLimitStatus = 'Exists';"));
        String edit = admin.get(PERM + "operation_modify/page_modify_permission.jsp", "Tx_Path", "/", "Pk_RuleId", rule, "B_IsAdmin", "true",
            "B_IsAdd", "false");
        assertTrue(edit, edit.contains("var itemType = 2;var itemParas = new Array();itemParas[0] = 'txt';"));

        String only = unique("only.doc");
        upload(admin, only);
        Map<String, String> scope = new LinkedHashMap<String, String>();
        scope.put("Pk_UserIds", uid);
        // A rule with no users, whose advanced condition names the user, reaches only him; a fresh
        // user does not see the file.
        add("/" + only, "", null, "1", ParameterTools.Map2ParameterXml(scope));
        assertTrue(listing(u).contains(only));
        assertFalse(listing(user("pv" + System.nanoTime(), false)).contains(only));
    }

    @Test
    public void losingTheRightToChangeRulesWaitsForTheUsersConfirmation() throws Exception {
        String uid = "pl" + System.nanoTime();
        final KassClient u = user(uid, false);
        KassClient other = user("pn" + System.nanoTime(), false);
        String name = unique("lock.txt"), file = "/" + name;
        upload(admin, name);
        // Rule with bits "1,256" on the file for u only.
        final String rule = add(file, uid, null, "1,256", "");
        assertTrue(manager(other, file, false).contains("$('#Button_Add').hide();"));
        // Another user without that rule gets the add button hidden and a direct save refused.
        assertTrue(save(other, file, null, 2, uid, null, "1", "", false, "x").contains("You do not have sufficient permission"));
        assertFalse(manager(u, file, false).contains("$('#Button_Add').hide();"));

        // The monitor page for an operation id carries the id and the warning text the user must
        // confirm.
        String monitor = u.get(PERM + "confirmmodify/page_monitor.jsp", "Pk_OperationId", "op1");
        assertTrue(monitor, monitor.contains("var Pk_OperationId = \"op1\";"));
        assertTrue(monitor.contains("window.confirm(\"After this change you will no longer be allowed to modify the permissions"));
        // The same edit is tried twice, answered first with "2", then with "1".
        for (String answer : new String[] {"2", "1"}) {
            final String op = "op" + System.nanoTime();
            // The save drops the rule's extra bit and is expected to block in the background until
            // the user answers on the monitor page.
            Future<String> edit = BACKGROUND.submit(() -> save(u, file, rule, 1, uid, null, "1", "", false, op));
            String status = "";
            // Polls every 100 ms for up to 100 tries, about ten seconds, until the pending edit
            // reports status "0".
            for (int i = 0; i < 100 && !status.equals("0"); i++) {
                Thread.sleep(100);
                status = u.get(PERM + "confirmmodify/page_monitor.jsp", "Pk_OperationId", op, "B_GetStatus", "true").trim();
            }
            // If the save already returned instead of waiting, its answer becomes the failure
            // message.
            assertEquals(edit.isDone() ? edit.get() : "", "0", status);
            // Posting the answer for a known operation returns "true"; the blocked save then
            // finishes.
            assertEquals("true", u.get(PERM + "confirmmodify/page_monitor.jsp", "Pk_OperationId", op, "I_Status", answer).trim());
            String done = edit.get();
            // Answer "1" completes the edit and hides the add button; answer "2" cancels and
            // leaves it visible.
            assertTrue(done, done.contains(answer.equals("1") ? "The operation completed successfully" : "The operation was canceled"));
            assertEquals(answer.equals("1"), manager(u, file, false).contains("$('#Button_Add').hide();"));
        }
        // Answering an operation id that is not pending returns "false".
        assertEquals("false", u.get(PERM + "confirmmodify/page_monitor.jsp", "Pk_OperationId", "none", "I_Status", "1").trim());
        // Having lost the right, the user cannot save the rule back to its old bits.
        assertTrue(save(u, file, rule, 1, uid, null, "1,256", "", false, "y").contains("You do not have sufficient permission"));
    }
}
