/*
 * Integration tests for the file-template unit. They cover the template pickers, the control-panel
 * administration of folder and permission templates, and new folders and files made from the
 * seeded "Project", "Department", "Leave Request" and "Meeting Minutes" templates. setUp logs in
 * the administrator once and makes one plain user, and every test shares these two sessions.
 * Folder-entry rules are saved on the shared "Project" template, so each test uses fresh user ids
 * and names from nanoTime to keep its results apart from earlier runs. The Office editor's
 * download and upload requests are replayed with a separate KassClient, in the order the editor
 * frame lists them.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J78-J84: the template pickers, the template administration of the control panel, and new project folders and files
 * made from the folder, form and sample templates the first start puts in. The Office control of the form editor is
 * not run: its requests (template download, upload of the edited document) are made as it makes them.
 */
public class FileTemplateIT {

    private static final String T = "/units/filetemplate/";
    private static final String FOLD_ADMIN = T + "system/foldtemplate/";
    private static final String PERM_ADMIN = T + "system/permissiontemplate/";
    private static final String FORM = T + "upload/form/";

    private static KassClient admin;
    /** A user without any permission rule or control-panel function. */
    private static KassClient plain;
    private static String plainId;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        plainId = "ft" + System.nanoTime();
        // Runs once before all tests, so admin and plain are set when any test starts.
        plain = user(admin, plainId);
    }

    /** A new user in the root group, made by the administrator's session, logged in. */
    static KassClient user(KassClient admin, String id) throws Exception {
        admin.createUser(id, "pw", "Organization", "", id);
        return KassClient.login(id, "pw");
    }

    static String unique(String name) {
        // The nanoTime prefix keeps names distinct between calls and runs, for example
        // "123456789_ProjectX".
        return System.nanoTime() + "_" + name;
    }

    /** A message as the error box shows it. */
    static String esc(String text) {
        // Error boxes escape each space, so for example "Template Exists" is matched as
        // "Template&#32;Exists".
        return text.replace(" ", "&#32;");
    }

    static String group(String text, String regex) {
        // Returns group 1 of the first match. If nothing matches, the test fails with the regex
        // and the whole text in the message.
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /** Makes a project folder from a folder template as the dialog of the folder browser does; returns the answer. */
    static String createProject(KassClient c, String parent, String name, String template) throws Exception {
        // The answer is returned unchecked, so callers can test for a KMessage or a KError box.
        return c.get(T + "upload/fold/action_createfold_foldtemplate.jsp", "Tx_ParentPath", parent, "Tx_Name", name,
            "Tx_TemplateName", template);
    }

    /** Saves a rule of a folder-template entry as page_modify_permission.jsp does (I_PermissionType = sum of the bits). */
    private static String saveEntryRule(KassClient c, String entry, String ruleId, String users, int sum) throws Exception {
        // A null ruleId sends B_Modify false and an empty Pk_RuleId, which adds a new rule;
        // otherwise the given rule is changed. From the names the manage page shows, 1 is Visible,
        // 2 Create Folders, 4 Create Files and 32 Download.
        return c.get(FOLD_ADMIN + "operation_permission/action_modify_permission.jsp", "Tx_TemplateName", "Project", "Tx_Path", entry,
            "B_Modify", String.valueOf(ruleId != null), "Pk_RuleId", ruleId == null ? "" : ruleId, "Pk_Users", users,
            "I_PermissionType", String.valueOf(sum));
    }

    private static boolean mayUpload(KassClient c, String folder) throws Exception {
        // The create-file dialog shows a KWarn box where the user may not add files, so its
        // absence counts as permission.
        return !c.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", folder).contains("KWarn");
    }

    @Test
    public void projectFolderFromTheFolderBrowserCopiesTheTemplateAndItsEntryRules() throws Exception {
        assertTrue(admin.get("/basic/file/kcontext.jsp", "Tx_Path", "/").contains("/kass/units/filetemplate/upload/fold/page_createfold_foldtemplate.jsp"));
        assertTrue(admin.get(T + "upload/fold/page_createfold_foldtemplate.jsp", "Tx_Path", "/")
            .contains("/kass/units/filetemplate/common/page_select_fold_template.jsp"));
        String picker = admin.get(T + "common/page_select_fold_template.jsp", "Tx_SelectJs", "doSelectAfter()");
        // The picker row names the template and lists its entries as text with escaped spaces.
        assertTrue(picker, picker.contains("value='Project'>\", \"Project\", \"Contracts,&#32;Documents,&#32;Drawings\""));
        // The Tx_SelectJs argument comes back inside ParentObj.eval, so the picker calls the
        // caller's function after a choice.
        assertTrue(picker.contains("ParentObj.eval(\"doSelectAfter()\");"));

        String reader = "fr" + System.nanoTime();
        KassClient u = user(admin, reader);
        // Visible plus Create Files (1 + 4) on the template entry "/Documents", granted to the new
        // reader.
        assertTrue(saveEntryRule(admin, "/Documents", null, reader, 1 + 4).contains("KMessage"));

        String name = unique("ProjectX");
        String refused = createProject(u, "/", name, "Project");
        // The reader has no right to create in "/", so making the project is refused.
        assertTrue(refused, refused.contains("KError") && refused.contains(esc("You do not have sufficient permission")));
        String done = createProject(admin, "/", name, "Project");
        assertTrue(done, done.contains("KMessage") && done.contains("KWin.Page_FileDetail(\"/" + name + "\")"));
        // I_PageLimit is placed in the query string while the path is sent as a parameter, so all
        // three entries fit on one page.
        String listing = admin.get("/basic/file/kcontext.jsp?I_PageLimit=1000", "Tx_Path", "/" + name);
        for (String sub : new String[] {"Contracts", "Documents", "Drawings"}) assertTrue(listing.contains("/" + name + "/" + sub));
        assertTrue(createProject(admin, "/", name, "Project").contains(esc("This file or folder already exists")));
        // A template name that climbs out with "../" is rejected.
        assertTrue(createProject(admin, "/", unique("p"), "../Project").contains("KError"));

        // The entry rule was copied into the new folder, so the reader sees "/<name>/Documents"
        // and its seeded Readme.txt.
        assertTrue(u.get("/basic/file/kcontext.jsp", "Tx_Path", "/" + name + "/Documents").contains("Readme.txt"));
        assertTrue(mayUpload(u, "/" + name + "/Documents"));
        // "/Drawings" got no rule for the reader, so uploading there is refused.
        assertFalse(mayUpload(u, "/" + name + "/Drawings"));
    }

    @Test
    public void folderTemplateAdministrationListsEntriesAndEditsTheirRules() throws Exception {
        String page = admin.get(FOLD_ADMIN + "page_fold_template.jsp");
        assertTrue(page.contains("page_fold_template_tree.jsp") && page.contains("page_fold_template_context.jsp"));
        String tree = admin.get(FOLD_ADMIN + "page_fold_template_tree.jsp");
        // Tree node ids join the template name and entry path with "|", for example
        // "Project|/Documents" under "Project|/".
        assertTrue(tree, tree.contains("Tree_addNode(\"Project|/Documents\", \"Project|/\", '', '', \"Documents\", false, '', '', "
            + "\"selectNode(\\\"Project\\\",\\\"/Documents\\\")\")") && tree.contains("parent.TreeWindows = window;"));
        String entries = admin.get(FOLD_ADMIN + "page_fold_template_context.jsp", "Tx_TemplateName", "Project", "Tx_Path", "/Documents");
        assertTrue(entries, entries.contains("<input type='checkbox' path='/Documents/Readme.txt' onclick='doClick()'>\", \"Readme.txt\", \"File\""));

        String users = unique("u");
        // The users value is a unique string, so the rule row can be found by it on the manage
        // page.
        assertTrue(saveEntryRule(admin, "/Contracts", null, users, 1 + 32).contains("KMessage"));
        String manage = admin.get(FOLD_ADMIN + "operation_permission/page_permission_manage.jsp", "Tx_TemplateName", "Project", "Tx_Path", "/Contracts");
        // The row's checkbox value is the rule id. The row then shows an order number, the users
        // and the permission names, with 1 + 32 shown as "Visible,Download".
        String ruleId = group(manage, "value='(\\w+)' onclick='doClickBox\\(this\\);'>\",\"\\d+\",\"" + users + "\",\"Visible,Download\"");
        assertTrue(manage.contains("url.put(\"B_Modify\",\"true\");\r\n\turl.put(\"Tx_TemplateName\",\"Project\");\r\n\turl.put(\"Tx_Path\",\"/Contracts\");"));
        String edit = admin.get(FOLD_ADMIN + "operation_permission/page_modify_permission.jsp", "Pk_RuleId", ruleId, "B_Modify", "true",
            "Tx_TemplateName", "Project", "Tx_Path", "/Contracts");
        // The edit page pre-checks the saved bit 32 and offers the CreateDir box.
        assertTrue(edit.contains("id=\"CreateDir\"") && edit.contains("setCheckBoxOfVal(\"32\");"));
        // Rewriting the same rule with 1 + 2 + 4 replaces its permissions instead of adding a
        // second rule.
        assertTrue(saveEntryRule(admin, "/Contracts", ruleId, users, 1 + 2 + 4).contains("KMessage"));
        manage = admin.get(FOLD_ADMIN + "operation_permission/page_permission_manage.jsp", "Tx_TemplateName", "Project", "Tx_Path", "/Contracts");
        assertTrue(manage.contains("\"" + users + "\",\"Visible,Create Folders,Create Files\""));

        assertTrue(saveEntryRule(plain, "/Contracts", ruleId, users, 1).contains(esc("You do not have sufficient permission")));
        // A rule can only be saved on an entry that exists in the template.
        assertTrue(saveEntryRule(admin, "/Missing", null, users, 1).contains(esc("The path does not exist")));
        String prop = unique("Author");
        // The saved property names are read back from the Department template's property page.
        assertTrue(admin.get(FOLD_ADMIN + "operation_extprop/action_foldtemplate_save_extprop.jsp", "Tx_TemplateName", "Department",
            "Tx_PropertyNames", prop).contains("KMessage"));
        assertTrue(admin.get(FOLD_ADMIN + "operation_extprop/page_foldtemplate_extprop.jsp", "Tx_TemplateName", "Department").contains(prop));
    }

    @Test
    public void permissionTemplatesAreMadeRenamedAndTheirRulesOrdered() throws Exception {
        String name = unique("Readers");
        String add = PERM_ADMIN + "action_add_permissiontemplate.jsp";
        assertTrue(admin.get(add, "Tx_NewTemplateName", name, "B_IsAddPermissionTemplate", "true").contains("KMessage"));
        // Adding the same name a second time is refused.
        assertTrue(admin.get(add, "Tx_NewTemplateName", name, "B_IsAddPermissionTemplate", "true").contains(esc("Template Exists")));
        assertTrue(plain.get(add, "Tx_NewTemplateName", unique("x"), "B_IsAddPermissionTemplate", "true")
            .contains(esc("You do not have sufficient permission")));
        assertTrue(admin.get(PERM_ADMIN + "page_permissiontemplate_tree.jsp").contains("selectNode(\\\"" + name + "\\\")"));

        String rule = PERM_ADMIN + "action_add_permissiontemplate_rule.jsp";
        // Tx_PermissionType is a comma list of bit values. Rules are listed in the order they were
        // added, so the Organization rule comes first.
        assertTrue(admin.get(rule, "Tx_TemplateName", name, "Pk_UserIds", "Organization", "Tx_PermissionType", "1,32").contains("KMessage"));
        assertTrue(admin.get(rule, "Tx_TemplateName", name, "Pk_UserIds", "admin,Roles", "Tx_PermissionType", "1,8,16,32,64").contains("KMessage"));
        // Adding a rule to a template that does not exist gives an error box.
        assertTrue(admin.get(rule, "Tx_TemplateName", unique("none"), "Pk_UserIds", "admin", "Tx_PermissionType", "1").contains("KError"));
        String content = admin.get(PERM_ADMIN + "page_permissiontemplate_content.jsp", "Tx_TemplateName", name);
        // Captures the id of the Organization rule from the script that fills its table row.
        String first = group(content, "value='(\\w+)' >\";\r\n\t\tvar data2= \"Organization\";\r\n\t\tvar data3= parsePermission\\(\"1,32\"\\);");
        assertTrue(content.indexOf("\"Organization\"") < content.indexOf("\"admin,Roles\""));

        // Moving the first rule down swaps it with the "admin,Roles" rule.
        String moved = admin.get(PERM_ADMIN + "action_permissiontemplate_content.jsp", "IsMoveDown", "true", "Tx_TemplateName", name, "Pk_RuleId", first);
        assertTrue(moved.contains("KMessage"));
        String renamed = unique("Renamed");
        // B_IsAddPermissionTemplate false turns the add action into a rename from
        // Tx_OldTemplateName.
        assertTrue(admin.get(add, "Tx_NewTemplateName", renamed, "Tx_OldTemplateName", name, "B_IsAddPermissionTemplate", "false").contains("KMessage"));
        content = admin.get(PERM_ADMIN + "page_permissiontemplate_content.jsp", "Tx_TemplateName", renamed);
        // Under the new name, the rules keep the swapped order and the second rule's full
        // permission list.
        assertTrue(content, content.indexOf("\"admin,Roles\"") < content.indexOf("\"Organization\"") && content.contains("parsePermission(\"1,8,16,32,64\")"));

        String picker = admin.get(T + "common/page_select_permission_template.jsp", "Tx_SelectJs", "after()");
        assertTrue(picker.contains("attr(\"src\",\"/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate_tree.jsp\")"));
        assertTrue(picker.contains("attr(\"src\",\"/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate_content.jsp\")"));
    }

    @Test
    public void formTemplateFileIsMadeFromTheEditedDocumentTheControlUploads() throws Exception {
        String folder = "/" + unique("forms");
        // The folder is made from the "Department" template so that it offers the form and sample
        // templates.
        assertTrue(createProject(admin, "/", folder.substring(1), "Department").contains("KMessage"));
        String host = admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", folder);
        // The create-file dialog issues an operation id, which the form page needs as
        // Pk_OperationId.
        String op = group(host, "var OperationId = \"(\\w+)\";");
        assertTrue(host.contains("/kass/units/filetemplate/upload/form/page_upload_form_file.jsp"));
        String form = admin.get(FORM + "page_upload_form_file.jsp", "Pk_OperationId", op);
        // The template's own path is read from the option of "Leave Request".
        String template = group(form, "<option Tx_Path=\"([^\"]+)\" value=\"Leave Request\">");
        String chooser = admin.get(T + "common/page_select_form_template.jsp", "Tx_Path", folder);
        assertTrue(chooser.contains("var data2 = \"" + esc("Leave Request") + "\";\r\n\t\t\tvar data3 = \"" + esc("Application for leave")));
        String input = admin.get(FORM + "page_upload_input_form.jsp", "Tx_Path", folder, "Tx_TemplateName", "Leave Request");
        assertTrue(input.contains("var Tx_TemplatePath = \"" + template + "\";") && input.contains("page_officeeditor_iframe.jsp"));
        // The plain user has no rule in the new folder, so the input form shows a warning.
        assertTrue(plain.get(FORM + "page_upload_input_form.jsp", "Tx_Path", folder, "Tx_TemplateName", "Leave Request").contains("KWarn"));

        // The frame echoes the width and height it is given into the control's tag.
        String editor = admin.get(FORM + "page_officeeditor_iframe.jsp", "Tx_Path", template, "I_AppletWidth", "500", "I_AppletHeight", "300");
        assertTrue(editor.contains("WIDTH=\"500\" HEIGHT=\"300\" CLASSID=\"CLSID:533A0E98-E7E3-40D6-9C63-FDDBA320933C\""));
        assertTrue(editor.contains("url.put(\"Tx_PlugName\", \"KassOfficeControl\");"));
        // The edit id and the download path (everything after "/kass" in the control's URL) are
        // both read out of the frame's script.
        String edit = group(editor, "Pk_OperationId:(\\w+)\"");
        String download = group(editor, "KassOpenUrl\\(\"https?://[^/]+/kass([^\"]+)\", \"rtf\", false\\)");
        // A separate client, made without login, stands for the Office control. It downloads the
        // template and then posts the edited document under "Pk_OperationId:" plus the edit id.
        KassClient control = new KassClient();
        assertTrue(control.get(download).contains("Leave Request"));
        byte[] filled = "{\\rtf1 Leave Request: filled in}".getBytes(StandardCharsets.UTF_8);
        assertTrue(control.upload(FORM + "action_upload_form_file.jsp", "Filedata", "x.rtf", filled, "Pk_OperationId", "Pk_OperationId:" + edit)
            .trim().endsWith("true"));

        String save = FORM + "action_upload_form_file.jsp";
        // Saving with Tx_TargetUri set to the edit id turns the uploaded document into
        // "leave.rtf". The version page then shows exactly the byte size of the filled text.
        String done = admin.get(save, "Tx_ParentPath", folder, "Tx_Name", "leave.rtf", "Tx_TargetUri", edit);
        assertTrue(done, done.contains("KMessage"));
        assertTrue(admin.get("/units/secretfile/system/secretfile/operation_download/page_file_version.jsp", "Tx_Path", folder + "/leave.rtf")
            .contains("ParseSize(" + filled.length + ")"));
        // A second save with the same id fails to read the file, so the upload is used only once.
        assertTrue(admin.get(save, "Tx_ParentPath", folder, "Tx_Name", "again.rtf", "Tx_TargetUri", edit).contains(esc("Failed to read file")));
    }

    @Test
    public void theFormControlsRequestsNeedTheOperationOfAnEditorFrame() throws Exception {
        KassClient control = new KassClient();
        // An unknown operation id gives 404 to a plain request and 500 to an upload.
        control.get(FORM + "action_upload_form_file.jsp", "Pk_OperationId", "0123abc");
        assertEquals(404, control.status);
        control.upload(FORM + "action_upload_form_file.jsp", "Filedata", "x.rtf", new byte[] {1}, "Pk_OperationId", "Pk_OperationId:0123abc");
        assertEquals(500, control.status);
        // The editor frame refuses a path outside the form templates with a warning.
        assertTrue(admin.get(FORM + "page_officeeditor_iframe.jsp", "Tx_Path", "/WorkflowModel/Attachment/x.doc").contains("KWarn"));
        control.get(FORM + "action_upload_form_file.jsp", "Tx_ParentPath", "/", "Tx_Name", "a.rtf", "Tx_TargetUri", "0123abc");
        // A save request without a logged-in session is answered with a redirect.
        assertEquals(302, control.status);
    }

    @Test
    public void sampleTemplateFileIsMadeInTheFolderOfTheCreateFileDialog() throws Exception {
        String samples = admin.get(T + "system/sampletemplate/page_sample_template.jsp");
        assertTrue(samples.contains("var data2 = \"" + esc("Meeting Minutes") + "\";\r\n\t\t\tvar data3 = \"" + esc("Minutes of a meeting")));
        assertTrue(admin.get(T + "common/page_select_sample_template.jsp", "Tx_SelectJs", "after()").contains("var data2 = \"" + esc("Project Report") + "\";"));

        String folder = "/" + unique("samples");
        assertTrue(createProject(admin, "/", folder.substring(1), "Department").contains("KMessage"));
        // The dialog page for the folder is requested before the action, as the create-file dialog
        // does.
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", folder);
        String action = T + "upload/sample/action_upload_sample_file.jsp";
        String done = admin.get(action, "Tx_ParentPath", folder, "Tx_Name", "minutes.rtf", "Tx_TemplateName", "Meeting Minutes");
        // On success, the answer points back to the create-file dialog.
        assertTrue(done, done.contains("KMessage") && done.contains("/kass/basic/file/operation_createfile/page_main.jsp"));
        byte[] seed;
        // The seed file is read from the test classpath in 4096-byte chunks until read returns no
        // more bytes. Its length must match the size of the new file.
        try (InputStream in = getClass().getResourceAsStream("/seed/FileTemplateModel/Sample/Meeting Minutes.rtf")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
            seed = b.toByteArray();
        }
        assertTrue(admin.get("/units/secretfile/system/secretfile/operation_download/page_file_version.jsp", "Tx_Path", folder + "/minutes.rtf")
            .contains("ParseSize(" + seed.length + ")"));
        // Even after opening the dialog, the plain user is refused creation in the folder.
        plain.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", folder);
        assertTrue(plain.get(action, "Tx_ParentPath", folder, "Tx_Name", "p.rtf", "Tx_TemplateName", "Meeting Minutes")
            .contains(esc("You do not have sufficient permission")));
    }
}
