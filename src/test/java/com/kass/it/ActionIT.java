/*
 * Integration tests that drive a running server over HTTP through KassClient and assert on the
 * HTML and script text it returns. The tests save action rules on folders, trigger them with
 * uploads, renames and property changes, run actions once on file lists, read the action log and
 * its CSV export, and check which users are refused. All tests share one administrator client and
 * a seed file made in @BeforeClass; mkdir and several tests act on that seed, so setUp must finish
 * first. Every folder, file, rule and user name passes through unique or nanoTime, so the tests
 * depend neither on each other's order nor on data left by earlier runs.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J106-J108: action rules on the file events of a folder (control panel "Action" → rule list → rule editor), running
 * actions once on a file list, and the action log with its export.
 */
public class ActionIT {

    static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";
    static final String S = "/units/action/system/";

    /**
     * The administrator logs in once for the whole class, and every test reuses this client's
     * session.
     */
    static KassClient admin;
    /** A file in "/" that the run-once page works on. */
    static String seed;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        seed = "/" + unique("seed.txt");
        // seed keeps its leading slash for later use as a path, while the upload gets the bare
        // name through substring(1).
        upload(admin, "/", seed.substring(1), "seed");
    }

    static String unique(String name) {
        // The System.nanoTime prefix keeps names apart between tests and between runs; for
        // example, "in" becomes something like 1234_in.
        return System.nanoTime() + "_" + name;
    }

    /** A parameter XML as ParameterTools.js builds it. */
    static String xml(String... kv) {
        StringBuilder sb = new StringBuilder("<Parameters>");
        // kv is read as key, value pairs. The test i + 1 < kv.length drops an unpaired last key,
        // so xml("a", "b", "c") holds only a, and xml() yields an empty Parameters element.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // Only values are escaped, and & is replaced before < so that the & of a produced &lt;
            // is not escaped a second time. Keys go in exactly as given.
            sb.append("<Parameter><Key>").append(kv[i]).append("</Key><Value>").append(kv[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
              .append("</Value></Parameter>");
        }
        return sb.append("</Parameters>").toString();
    }

    /** Uploads a file into a folder as the upload dialog does; returns the answer. */
    static String upload(KassClient c, String folder, String name, String content) throws Exception {
        // The upload request names no folder, so the page_main request on the same client, which
        // carries the target folder, has to come first.
        c.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", folder);
        return c.upload(UPLOAD, "Filedata", name, content.getBytes(StandardCharsets.UTF_8), "Filename", name);
    }

    /** Runs actions once on files as page_run_action.jsp submits them; returns the answer. */
    static String run(KassClient c, String files, String actions) throws Exception {
        // actions holds Type=xml entries joined by #@#, in the form the callers build them.
        return c.get(S + "action_run_action.jsp", "Tx_FileList", files, "Tx_ActionParameters", actions);
    }

    /** Makes a public folder (with its parents) through the create-folder action on the seed file. */
    static String mkdir(String path) throws Exception {
        // The answer must report exactly one success and no failure. The seed file only serves as
        // the file list the action runs on.
        assertTrue(run(admin, seed, "ActionType_CreateDir=" + xml("Tx_DirPath", path)).contains("successfully: 1; The operation failed: 0"));
        return path;
    }

    static boolean isFile(String path) throws Exception {
        return admin.get("/basic/main/ajax/ajax_is_file.jsp", "Tx_Path", path).trim().equals("true");
    }

    static boolean isDir(String path) throws Exception {
        return admin.get("/basic/main/ajax/ajax_is_dir.jsp", "Tx_Path", path).trim().equals("true");
    }

    /** Saves a rule as page_edit_actionrule.jsp submits it; returns the answer. */
    static String saveRule(String id, String folder, String title, String event, String conditions, String actions) throws Exception {
        // An empty id saves a new rule, which ruleId then finds by its title. A known id edits
        // that rule instead.
        return admin.get(S + "action_edit_actionrule.jsp", "Pk_ActionRuleId", id, "Tx_Path", folder, "Tx_Title", title,
            "Tx_EventType", event, "Tx_LimitTerms", conditions, "Tx_ActionParameters", actions);
    }

    /** The id of the rule with that title in the rule list. */
    static String ruleId(String title) throws Exception {
        String list = admin.get(S + "page_list_actionrule.jsp");
        // The rule list writes spaces in titles as &#32;, so "copy txt" is looked for as the
        // quoted "copy&#32;txt". The id is the nearest value='...' before it, read up to the
        // closing quote; 7 is the length of value='.
        int at = list.indexOf("\"" + title.replace(" ", "&#32;") + "\"");
        int v = list.lastIndexOf("value='", at);
        return list.substring(v + 7, list.indexOf('\'', v + 7));
    }

    @Test
    public void aRuleRunsItsActionsWhenAFileOfItsFolderMeetsTheConditions() throws Exception {
        String panel = admin.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel.contains("'/kass/units/action/system/page_list_actionrule.jsp'"));
        String in = mkdir("/" + unique("in"));
        String out = mkdir("/" + unique("out"));
        assertTrue(admin.get(S + "page_edit_actionrule.jsp").contains("page_select_action.jsp"));
        String title = unique("copy txt");
        // The empty Tx_SrcPath and Tx_Path make the actions work on the file of the event, as the
        // copy in out and the Checked status on in/a.txt show below.
        String saved = saveRule("", in, title, "EventType_OnAfterCreateFile", "ConditionType_FileType=" + xml("Tx_FileType", "txt"),
            "ActionType_CopyFile=" + xml("Tx_SrcPath", "", "Tx_DestPath", out) + "#@#ActionType_SetFileStatus="
            + xml("Tx_Path", "", "Tx_FileStatus", "Checked"));
        assertTrue(saved, saved.contains("KMessage") && saved.contains("location.reload()"));
        String id = ruleId(title);
        String list = admin.get(S + "page_list_actionrule.jsp");
        assertTrue(list.contains("\"" + in + "\", \"After a file is created\""));
        String editor = admin.get(S + "page_edit_actionrule.jsp", "Pk_ActionRuleId", id);
        assertTrue(editor, editor.contains("$(\"#path\").val(\"" + in + "\");") && editor.contains("addAction(\"ActionType_CopyFile\"")
            && editor.contains("addCondition(\"ConditionType_FileType\""));

        assertTrue(upload(admin, in, "a.txt", "alpha").contains("KMessage"));
        // b.doc fails the txt condition, so out receives no copy of it.
        upload(admin, in, "b.doc", "beta");
        assertTrue(isFile(out + "/a.txt"));
        assertFalse(isFile(out + "/b.doc"));
        String props = admin.get("/basic/file/operation_properties/common/page_file_properties_common.jsp", "Tx_Path", in + "/a.txt");
        assertTrue(props.contains("Checked"));

        // editing keeps folder, title and event; the new action list replaces the old one
        assertTrue(saveRule(id, "/", "other", "EventType_OnAfterDeleteFile", "",
            "ActionType_CreateDir=" + xml("Tx_DirPath", in + "/made")).contains("KMessage"));
        editor = admin.get(S + "page_edit_actionrule.jsp", "Pk_ActionRuleId", id);
        // The empty condition list that was sent leaves no addCondition call in the editor, and
        // CopyFile is gone from the actions.
        assertTrue(editor.contains("$(\"#path\").val(\"" + in + "\");") && !editor.contains("addAction(\"ActionType_CopyFile\"")
            && !editor.contains("addCondition(\""));
        // c.doc is a creation in in, and the txt condition no longer applies, so the new CreateDir
        // action makes in/made.
        upload(admin, in, "c.doc", "gamma");
        assertTrue(isDir(in + "/made"));
    }

    @Test
    public void eachFileEventAndConditionDecidesWhetherARuleRuns() throws Exception {
        String dir = mkdir("/" + unique("events"));
        String marks = mkdir("/" + unique("marks"));
        // Each row is an event, its conditions and a mark name. Every rule watches the same folder
        // and creates marks/<mark> when it runs, so the mark folders show which rules ran.
        String[][] rules = {
            {"EventType_OnAfterModifyFile", "", "modify"},
            {"EventType_OnAfterRenameOrMoveFile", "", "rename"},
            {"EventType_OnAfterModifyProp", "", "prop"},
            {"EventType_OnAfterCreateFile", "ConditionType_FileName=" + xml("Tx_FileName", "REPORT"), "name"},
            {"EventType_OnAfterCreateFile", "ConditionType_FileName=" + xml("Tx_FileName", "summary"), "othername"},
            {"EventType_OnAfterCreateFile", "ConditionType_UserScope=" + xml("Tx_UserScope", "nobody" + System.nanoTime()), "users"},
            {"EventType_OnAfterCreateFile", "ConditionType_UserScope=" + xml("Tx_UserScope", "admin") + "#@#ConditionType_CreatorOnly="
                + xml(), "creator"},
        };
        for (String[] r : rules) {
            assertTrue(saveRule("", dir, unique(r[2]), r[0], r[1], "ActionType_CreateDir=" + xml("Tx_DirPath", marks + "/" + r[2]))
                .contains("KMessage"));
        }
        // "my report.txt" contains "report" in lower case, so the expected name mark means the
        // REPORT condition ignores case. "summary" does not occur in the name, and the nanoTime
        // user scope matches nobody.
        upload(admin, dir, "my report.txt", "1");
        assertTrue(isDir(marks + "/name") && isDir(marks + "/creator"));
        // The first creation is not also counted as a modify event.
        assertFalse(isDir(marks + "/othername") || isDir(marks + "/users") || isDir(marks + "/modify"));
        // Uploading the same name again counts as modifying the file, not as a property change.
        upload(admin, dir, "my report.txt", "2");
        assertTrue(isDir(marks + "/modify"));
        assertFalse(isDir(marks + "/prop"));
        // Setting the description of version 2 is the step expected to fire the property event.
        admin.get("/basic/file/operation_properties/version/action_versiondesc.jsp", "Tx_Path", dir + "/my report.txt", "Tx_Version", "2",
            "Tx_VersionDesc", "second");
        assertTrue(isDir(marks + "/prop"));
        assertFalse(isDir(marks + "/rename"));
        admin.get("/basic/file/operation_rename/action_do_rename.jsp", "Tx_OldPath", dir + "/my report.txt", "Tx_NewPath", dir + "/final.txt",
            "Tx_JsFunction", "");
        assertTrue(isDir(marks + "/rename"));
    }

    @Test
    public void settingAnExtendedPropertyIsAPropertyEvent() throws Exception {
        String dir = mkdir("/" + unique("props"));
        String mark = "/" + unique("propmark");
        // This rule listens only to property events, so the plain upload below must not create
        // mark.
        saveRule("", dir, unique("on prop"), "EventType_OnAfterModifyProp", "", "ActionType_CreateDir=" + xml("Tx_DirPath", mark));
        upload(admin, dir, "p.txt", "p");
        assertFalse(isDir(mark));
        assertTrue(admin.get("/units/category/operation_properties/action_add_file_property.jsp", "Tx_Path", dir + "/p.txt",
            "Tx_PropertyName", "Author", "Tx_PropertyValue", "Ann").contains("KMessage"));
        assertTrue(isDir(mark));
    }

    @Test
    public void aFileThatAnActionMakesStartsNoFurtherRule() throws Exception {
        String dir = mkdir("/" + unique("chain"));
        String inner = mkdir(dir + "/inner");
        String mark = "/" + unique("mark");
        // The first rule copies every file made under dir into inner, and the second marks files
        // made in inner.
        saveRule("", dir, unique("copy in"), "EventType_OnAfterCreateFile", "ConditionType_DirScope=" + xml("Tx_DirScope", dir),
            "ActionType_CopyFile=" + xml("Tx_SrcPath", "", "Tx_DestPath", inner));
        saveRule("", dir, unique("mark inner"), "EventType_OnAfterCreateFile", "ConditionType_DirScope=" + xml("Tx_DirScope", inner),
            "ActionType_CreateDir=" + xml("Tx_DirPath", mark));
        upload(admin, dir, "f.txt", "f");
        assertTrue(isFile(inner + "/f.txt"));
        // The file reached inner through an action, and that does not fire the inner rule; the
        // direct upload two lines down does fire it.
        assertFalse(isDir(mark));
        upload(admin, inner, "g.txt", "g");
        assertTrue(isDir(mark));
    }

    @Test
    public void actionsRunOnceOnAFileListAndTheLogShowsAndExportsEachRun() throws Exception {
        assertTrue(admin.get(S + "page_list_actionrule.jsp").contains("/kass/units/action/system/page_run_action.jsp"));
        String dir = mkdir("/" + unique("runs"));
        upload(admin, dir, "f.txt", "f");
        // Three actions run on one file: SetFileMeta works on it through its empty Tx_Path,
        // deleting a file that is not there fails, and the message succeeds, which gives 2
        // successes and 1 failure.
        String answer = run(admin, dir + "/f.txt", "ActionType_SetFileMeta=" + xml("Tx_Path", "", "Tx_MetaName", "Kind", "Tx_MetaValue", "a,b")
            + "#@#ActionType_DeleteFile=" + xml("Tx_Path", dir + "/missing.txt") + "#@#ActionType_SendMessage=" + xml("Pk_UserList", "admin"));
        assertTrue(answer, answer.contains("The operation completed successfully: 2; The operation failed: 1"));
        assertTrue(answer.contains("page_run_action.jsp"));
        // A missing file in the list or an unknown action type refuses the whole run with KError.
        assertTrue(run(admin, dir + "/none.txt", "ActionType_DeleteFile=" + xml()).contains("KError"));
        assertTrue(run(admin, dir + "/f.txt", "ActionType_Unknown=" + xml()).contains("KError"));

        // With a page limit of 2, the first page holds SendMessage and DeleteFile but not
        // SetFileMeta, so the newest entries come first.
        String log = admin.get(S + "page_log_result.jsp", "Tx_Path", dir, "Dt_StartTime", "", "Dt_StopTime", "", "I_PageLimit", "2");
        assertTrue(log, log.contains("parseActionType(\"ActionType_SendMessage\")") && log.contains("parseActionType(\"ActionType_DeleteFile\")"));
        assertFalse(log.contains("parseActionType(\"ActionType_SetFileMeta\")"));
        assertTrue(log.contains("'The operation failed'") && log.contains("new KUrl(\"page_log_result.jsp\")") && log.contains("'3', \"2\", \"1\""));
        // The second page holds the remaining entry, the successful SetFileMeta.
        assertTrue(admin.get(S + "page_log_result.jsp", "Tx_Path", dir, "I_PageIndex", "2", "I_PageLimit", "2")
            .contains("'The operation completed successfully'"));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Today's range still finds three entries, so the two runs refused with KError were not
        // logged; 20 applies because no page limit is sent. A range long in the past finds none.
        assertTrue(admin.get(S + "page_log_result.jsp", "Tx_Path", dir, "Dt_StartTime", today, "Dt_StopTime", today).contains("'3', \"20\""));
        assertTrue(admin.get(S + "page_log_result.jsp", "Tx_Path", dir, "Dt_StartTime", "2000-01-01", "Dt_StopTime", "2000-01-02")
            .contains("'0', \"20\""));

        String csv = admin.get(S + "page_log_report.jsp", "Tx_Path", dir, "Dt_StartTime", "", "Dt_StopTime", "");
        assertTrue(csv, csv.contains("\"admin\",\"ActionType_SetFileMeta\",\"<Parameters>") && csv.contains("<Value>a,b</Value>"));
        // The three runs yield four CRLF-separated lines, and the stored parameter XML is exported
        // as submitted, including its comma.
        assertEquals(4, csv.trim().split("\r\n").length);
    }

    @Test
    public void aRuleSendsAMessageReleasesLinksAndLaunchesAProcess() throws Exception {
        String user = "am" + System.nanoTime();
        admin.createUser(user, "pw", "Organization", "", user);
        String template = "Notice" + System.nanoTime();
        // The template has a single activity, Read, whose executor is {LAUNCHER()}; the rule below
        // launches it by its name.
        assertTrue(admin.post("/units/workflow/system/template/modify/ajax_save_template.jsp", "Tx_Category", "Rules", "B_IsNew", "true",
            "Tx_TemplateXml", "<workflow><template><name>" + template + "</name><basic><startactivity>Read</startactivity></basic>"
            + "<activitylist><activity><name>Read</name><type>Normal</type><executor>{LAUNCHER()}</executor></activity></activitylist>"
            + "</template></workflow>").contains("\"B_Result\":\"true\""));
        String dir = mkdir("/" + unique("notify"));
        // Every txt file created in dir gets four actions: a message to the new user, a release of
        // the file to them, a link from the file to seed, and a process launched from the template
        // and linked to the file.
        assertTrue(saveRule("", dir, unique("notify"), "EventType_OnAfterCreateFile", "ConditionType_FileType=" + xml("Tx_FileType", "txt"),
            "ActionType_SendMessage=" + xml("Pk_UserList", user, "Tx_MessageTitle", "New claim", "Tx_MessageContent", "Please read")
            + "#@#ActionType_ReleaseFile=" + xml("Tx_Path", "", "Pk_UserList", user, "Tx_PermissionValue", "1,32", "Tx_MessageContent", "For you")
            + "#@#ActionType_FileLink=" + xml("Tx_SrcPath", "", "Tx_DestPath", seed)
            + "#@#ActionType_LaunchProcess=" + xml("Tx_ProcessTemplate", template, "Pk_ProcessLaunchFile", "", "B_LinkProcessAndFile", "true"))
            .contains("KMessage"));
        upload(admin, dir, "claim.txt", "c");

        KassClient c = KassClient.login(user, "pw");
        String messages = c.get("/units/message/received/page_received.jsp");
        // The space in the message title appears as &#32; in the received list.
        assertTrue(messages, messages.contains(">New&#32;claim<") && messages.contains("data2 = \"Broadcast\";"));
        // The large page limit keeps claim.txt on the single page that is read.
        assertTrue(c.get("/units/filerelease/page_releasetome.jsp", "I_PageLimit", "100000").contains("&nbsp;claim.txt\";"));
        assertTrue(admin.get("/units/filelink/operation_filelink/page_filelink_manager.jsp", "Tx_Path", dir + "/claim.txt")
            .contains(seed.substring(1)));
        assertTrue(admin.get("/units/workflow/file/page_file_link_process.jsp", "Tx_Path", dir + "/claim.txt").contains(template));
        // No action of the rule was logged as failed.
        assertFalse(admin.get(S + "page_log_result.jsp", "Tx_Path", dir).contains("'The operation failed'"));
    }

    @Test
    public void aUserWithoutTheControlPanelFunctionsIsRefused() throws Exception {
        String id = "ac" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "", id);
        KassClient plain = KassClient.login(id, "pw");
        String refusal = "You do not have sufficient permission";
        // The list and log pages both answer the plain user with the same refusal text.
        assertTrue(plain.get(S + "page_list_actionrule.jsp").contains(refusal));
        assertTrue(plain.get(S + "page_log_result.jsp", "Tx_Path", "").contains(refusal));
        String title = unique("x");
        // The rule to be edited is made by the administrator, with no conditions and no actions.
        assertTrue(saveRule("", mkdir("/" + unique("plain")), title, "EventType_OnAfterCreateFile", "", "").contains("KMessage"));
        String rule = ruleId(title);
        // The save action refuses with KError rather than with the refusal text that the pages
        // show.
        assertTrue(plain.get(S + "action_edit_actionrule.jsp", "Pk_ActionRuleId", rule, "Tx_ActionParameters", "").contains("KError"));
        assertTrue(plain.get(S + "page_edit_actionrule.jsp", "Pk_ActionRuleId", rule).contains(refusal));
        assertTrue(run(plain, seed, "ActionType_CreateDir=" + xml("Tx_DirPath", "/" + unique("p"))).contains("KError"));
        // given the function, he may run actions
        admin.get("/basic/system/topmenu/action_modify.jsp", "Pk_ItemId", "", "Pk_UserIds", id, "Tx_TopMenuIds", "", "Tx_ControlMenuIds", "Action_Run");
        // Granting only the Action_Run control menu item lets the run through. With no Tx_Path,
        // the meta is set on seed, the file in the list.
        assertTrue(run(plain, seed, "ActionType_SetFileMeta=" + xml("Tx_MetaName", "k", "Tx_MetaValue", "v")).contains("KMessage"));
    }
}
