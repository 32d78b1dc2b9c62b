/*
 * Integration tests drive a running server over HTTP through KassClient and check the workflow
 * template pages. The helpers build a whole template document from activity and operation
 * fragments. Each test saves that document through the editor's ajax endpoint under a name made
 * unique with nanoTime. It then fetches the editor, list and permission pages and looks for the
 * HTML and JavaScript fragments the server generates. Each test logs in on its own and makes its
 * own template, so tests share only the server's store, and the unique names keep runs from
 * colliding.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J98-J102: workflow template categories and templates, permissions, activities and diagram, data fields, actions. */
public class WorkflowTemplateIT {

    /**
     * Every requested template page is built on this path. The links asserted inside page bodies
     * carry an extra "/kass" prefix that the requested paths leave out.
     */
    private static final String T = "/units/workflow/system/template";

    /** A template document as the editor (modify/page_main.jsp) builds it. */
    private static String templateXml(String name, String start, String activities) {
        // Name and start are pasted in raw, so a bad name or a missing start activity reaches the
        // server as given. Reason is listed before Days but has showorder 2 against 1, which the
        // data-page test relies on. The Notify parameter is written as entities, so it is the text
        // of one element. The chart places only Apply and leaves Approve without a box.
        return "<workflow><template><name>" + name + "</name><basic><startactivity>" + start + "</startactivity>"
            + "<launchfiledataname>Doc</launchfiledataname><launcherchooseexecutors>Approve</launcherchooseexecutors>"
            + "<approvalchooseexecutortrategy>true</approvalchooseexecutortrategy><customizeddetailpage></customizeddetailpage>"
            + "<displaydatacolumn>ProcessId,Days</displaydatacolumn></basic>"
            + "<datalist><data><name>Reason</name><type>textarea</type><parameter></parameter><defaultvalue></defaultvalue>"
            + "<ismustfill>false</ismustfill><tiptext></tiptext><showorder>2</showorder></data>"
            + "<data><name>Days</name><type>number</type><parameter></parameter><defaultvalue>1</defaultvalue>"
            + "<ismustfill>true</ismustfill><tiptext>How many days</tiptext><showorder>1</showorder></data></datalist>"
            + "<activitylist>" + activities + "</activitylist>"
            + "<actionlist><action><name>Notify</name><type>ActionType_SendMessage</type><parameter>&lt;Parameters&gt;&lt;Parameter&gt;"
            + "&lt;Key&gt;Pk_UserList&lt;/Key&gt;&lt;Value&gt;{PROCESSLAUNCHER}&lt;/Value&gt;&lt;/Parameter&gt;&lt;/Parameters&gt;</parameter></action></actionlist>"
            + "<chart><rectangelist><rectange><activityname>Apply</activityname><left>40</left><top>60</top><width>100</width><height>40</height></rectange>"
            + "</rectangelist><linelist><line><fromto>Apply:Approve</fromto><text>Submit</text></line></linelist></chart></template></workflow>";
    }

    /**
     * Every activity gets the executor {LAUNCHER()}, forbids changes to Days, runs Notify and sets
     * the status "At <name>". Operations and auto-handle rules are raw fragments, and empty
     * strings give empty lists.
     */
    private static String activity(String name, String type, String operations, String handles) {
        return "<activity><name>" + name + "</name><desc>Step " + name + "</desc><type>" + type + "</type><executor>{LAUNCHER()}</executor>"
            + "<forbidmodifydatas>Days</forbidmodifydatas><checkfinishedtasks></checkfinishedtasks><triggered><canceltasks></canceltasks>"
            + "<expiretasks></expiretasks><runactions>Notify</runactions><processstatus>At " + name + "</processstatus></triggered>"
            + "<operationlist>" + operations + "</operationlist><autohandlelist>" + handles + "</autohandlelist></activity>";
    }

    /**
     * The operation ends the process exactly when next is empty, and its status is the name plus
     * "ed", for example "Accept" gives "Accepted".
     */
    private static String operation(String name, String next, int order) {
        return "<operation><name>" + name + "</name><desc></desc><runactions></runactions><triggeractivities>" + next + "</triggeractivities>"
            + "<processstatus>" + name + "ed</processstatus><isprocessover>" + (next.isEmpty()) + "</isprocessover>"
            + "<isdefaultoperation>true</isdefaultoperation><showorder>" + order + "</showorder></operation>";
    }

    /**
     * Apply submits to Approve. Approve offers Reject (order 2, back to Apply) before Accept
     * (order 1, ends the process), so a page that sorts by show order must reverse them. Its
     * auto-handle rule picks Accept when Days is Less than 3.
     */
    private static final String TWO_STEPS = activity("Apply", "Normal", operation("Submit", "Approve", 1), "")
        + activity("Approve", "System", operation("Reject", "Apply", 2) + operation("Accept", "", 1),
            "<handle><name>Short leave</name><datasource>ProcessData</datasource><datanams>Days</datanams><matchmodel>Less</matchmodel>"
            + "<matchvalue>3</matchvalue><operation>Accept</operation><showorder>1</showorder></handle>");

    /**
     * With isNew true the server creates the template and refuses a name that exists. With false
     * it updates one that must exist. The raw response body is returned for matching.
     */
    private static String save(KassClient c, String category, String xml, boolean isNew) throws Exception {
        return c.post(T + "/modify/ajax_save_template.jsp", "Tx_Category", category, "Tx_TemplateXml", xml, "B_IsNew", String.valueOf(isNew));
    }

    /**
     * This is the prefix of a successful ajax reply, matched only as a start so the remaining
     * fields are not checked.
     */
    private static final String OK = "AjaxObject:{\"B_Result\":\"true\"";

    /** A new template made in the editor; returns its name. */
    private static String newTemplate(KassClient admin, String category) throws Exception {
        // The nanoTime suffix keeps repeated runs against the same server from hitting "Template
        // Exists".
        String name = "Leave" + System.nanoTime();
        String r = save(admin, category, templateXml(name, "Apply", TWO_STEPS), true);
        // The response is the failure message, so a refused save shows the server's reason.
        assertTrue(r, r.trim().startsWith(OK));
        return name;
    }

    @Test
    public void managerCreatesTemplatesInCategoriesAndEditsThem() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        // The control panel must link to the template main page, which in turn must link to the
        // category tree.
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("'/kass/units/workflow/system/template/page_main.jsp'"));
        String main = admin.get(T + "/page_main.jsp");
        assertTrue(main.contains("/kass/units/workflow/system/template/category/page_category_list.jsp"));

        // No category is created up front: saving the first template into it is what makes it
        // appear in the tree.
        String category = "HR" + System.nanoTime();
        String name = newTemplate(admin, category);
        String tree = admin.get(T + "/category/page_category_list.jsp");
        assertTrue(tree, tree.contains("Categories.push(\"" + category + "\");"));
        assertTrue(tree.contains("parent.loadTemplatePage(SelectNode);"));
        String list = admin.get(T + "/category/page_template_list.jsp", "Tx_Category", category);
        // The list page emits a JavaScript call whose first argument is checkbox HTML inside a
        // string, hence the backslash-escaped quotes around the value.
        assertTrue(list, list.contains("value=\\\"" + name + "\\\" onclick='doClickBox()'>\", \"" + name + "\", \"" + category + "\");"));
        // Without Tx_Category the list covers every category, so the new template still shows.
        assertTrue(admin.get(T + "/category/page_template_list.jsp").contains("\"" + name + "\", \"" + category + "\");"));

        // Opening by name must echo the saved values. The name field is readonly, the start is
        // Apply, and approvalchooseexecutortrategy true renders as a checked box.
        String editor = admin.get(T + "/modify/page_main.jsp", "Tx_TemplateName", name);
        assertTrue(editor, editor.contains("id='Tx_TemplateName' style='width:100%' value=\"" + name + "\" readonly>"));
        assertTrue(editor.contains("id='Tx_Category' value=\"" + category + "\""));
        assertTrue(editor.contains("id='Tx_StartActivity' value=\"Apply\""));
        assertTrue(editor.contains("id='B_ApprovalChooseExecutor' checked>"));
        assertTrue(editor.contains("page_template_activity.jsp"));
        // Opening with only a category and no name starts a new template.
        assertTrue(admin.get(T + "/modify/page_main.jsp", "Tx_Category", category).contains("var B_IsNew = true;"));

        // the same name again is refused; saving the edit into another category moves the template
        assertTrue(save(admin, category, templateXml(name, "Apply", TWO_STEPS), true).contains("Template Exists: " + name));
        String other = category + "b";
        // The changed start, Approve, is checked afterwards to prove the update replaced the
        // content and not just the category.
        assertTrue(save(admin, other, templateXml(name, "Approve", TWO_STEPS), false).trim().startsWith(OK));
        assertFalse(admin.get(T + "/category/page_template_list.jsp", "Tx_Category", category).contains(name));
        assertTrue(admin.get(T + "/category/page_template_list.jsp", "Tx_Category", other).contains(name));
        assertTrue(admin.get(T + "/modify/page_main.jsp", "Tx_TemplateName", name).contains("id='Tx_StartActivity' value=\"Approve\""));
        // Appending "x" yields a name no test has saved.
        assertTrue(admin.get(T + "/modify/page_main.jsp", "Tx_TemplateName", name + "x").contains("Template Not Found"));
    }

    @Test
    public void newTemplateLetsTheOrganizationListLaunchAndView() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String name = newTemplate(admin, "Perm" + System.nanoTime());
        String rules = admin.get(T + "/permission/page_permission_manage.jsp", "Tx_TemplateName", name);
        // A newly saved template receives a default rule for Organization with the three process
        // rights, matched here as the tail of the generated call.
        assertTrue(rules, rules.contains("\",\"1\",\"Organization\",\"List Processes,Launch Processes,View Processes\");"));
        assertTrue(admin.get(T + "/permission/page_permission_manage.jsp", "Tx_TemplateName", name + "x").contains("Template Not Found"));
    }

    @Test
    public void activitiesAndDiagramComeBackInTheEditor() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String name = newTemplate(admin, "Act" + System.nanoTime());
        String page = admin.get(T + "/modify/page_template_activity.jsp", "Tx_TemplateName", name);
        // The activity page is matched on JavaScript assignments built from the saved document,
        // such as type System for Approve and the status "At Apply".
        assertTrue(page, page.contains("Activity.Tx_ActivityName = \"Approve\";"));
        assertTrue(page.contains("Activity.Tx_ActivityType = \"System\";"));
        assertTrue(page.contains("Activity.Tx_ProcessStatus = \"At Apply\";"));
        // operations in show order, auto-handle rules, positions (a box without one gets a free place) and lines
        assertTrue(page.indexOf("OperationArray[0].Tx_OperationName = \"Accept\"") < page.indexOf("OperationArray[1].Tx_OperationName = \"Reject\""));
        // Accept's empty next made isprocessover true in the operation helper.
        assertTrue(page.contains("OperationArray[0].B_OperationIsProcessOver = \"true\";"));
        assertTrue(page.contains("AutoHandleArray[0].Tx_MatchModel = \"Less\";"));
        // Apply's rectangle from the chart comes back as 40, 60, 100, 40.
        assertTrue(page.contains("Workflow_AddActivity(\"Apply\", \"40\", \"60\", \"100\", \"40\""));
        // Approve has no rectangle, so all four position strings are empty.
        assertTrue(page.contains("Workflow_AddActivity(\"Approve\", \"\", \"\", \"\", \"\""));
        // The chart's "Apply:Approve" fromto is split into its two ends, with Submit as the label.
        assertTrue(page.contains("Workflow_AddLine(\"Apply\", \"Approve\", \"Submit\");"));
        // The supporting pages and scripts are only checked for being served with status 200.
        assertEquals(200, status(admin, T + "/modify/page_delete_line.jsp"));
        assertEquals(200, status(admin, "/units/workflow/js/WorkflowDraw.js"));
        assertEquals(200, status(admin, "/units/workflow/js/jsDraw2D.js"));
        assertTrue(admin.get("/units/workflow/js/raphael/raphael-min.js").contains("Rapha"));
    }

    @Test
    public void dataFieldsComeBackInShowOrder() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String name = newTemplate(admin, "Data" + System.nanoTime());
        String page = admin.get(T + "/modify/page_template_data.jsp", "Tx_TemplateName", name);
        // Stored types come back as display labels (number as Number, textarea as Multi-line Text)
        // and ismustfill as Yes or No. Spaces in the tip are sent as &#32;.
        int days = page.indexOf("Datagrid_AddRow(data1, \"Days\", \"Number\", \"\", \"1\", \"Yes\", \"How&#32;many&#32;days\");");
        int reason = page.indexOf("Datagrid_AddRow(data1, \"Reason\", \"Multi-line Text\", \"\", \"\", \"No\", \"\");");
        // Requiring days above 0 and reason after it checks that both rows are present and that
        // Days (order 1) precedes Reason (order 2).
        assertTrue(page, days > 0 && reason > days);
        assertEquals(200, status(admin, T + "/modify/page_edit_data.jsp"));
    }

    @Test
    public void actionsComeBackWithTheirParametersAndThePickerEditsThem() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String name = newTemplate(admin, "Action" + System.nanoTime());
        String page = admin.get(T + "/modify/page_template_action.jsp", "Tx_TemplateName", name);
        assertTrue(page, page.contains("var actionName = \"Notify\";"));
        assertTrue(page.contains("var parameterXML = \"\\u003cParameters\\u003e\\u003cParameter\\u003e\\u003cKey\\u003ePk_UserList"));
        assertTrue(page.contains("/kass/units/action/common/action.js"));
        assertTrue(admin.get("/units/action/common/action.js").contains("parseActionHtml"));

        // The picker is opened in edit mode with name and executor enabled, the current action
        // preloaded, and a config page for parameter values.
        String picker = admin.get("/units/action/common/page_select_action.jsp", "Tx_SelectJs", "doEditAction_After()",
            "B_HasActionName", "true", "B_HasActionExecutor", "true", "Tx_ActionName", "Notify", "Tx_ActionType", "ActionType_SendMessage",
            "Tx_ActionParameters", "<Parameters><Parameter><Key>Pk_UserList</Key><Value>{PROCESSLAUNCHER}</Value></Parameter></Parameters>",
            "Tx_ConfigURI", "/kass/units/workflow/system/template/modify/page_action_parameter_config.jsp");
        // In edit mode the name is readonly, the type is preselected, the workflow-only type and
        // the executor row appear, each parameter key gets a config button, and the callback runs
        // in the parent frame.
        assertTrue(picker, picker.contains("id='Tx_ActionName' style='width:100%' value=\"Notify\" readonly>"));
        assertTrue(picker.contains("$(\"#Input_SelectType\").val(\"ActionType_SendMessage\");"));
        assertTrue(picker.contains("<option value='ActionType_DeleteAttachment'"));
        assertTrue(picker.contains("id='Tr_Param_Pk_ActionExecutor'"));
        assertTrue(picker.contains("onclick=\"doConfigValue('Pk_UserList')\""));
        assertTrue(picker.contains("ParentObj.eval(\"doEditAction_After()\");"));
        // the action-rule pages get no name, no executor and no workflow-only types
        String rule = admin.get("/units/action/common/page_select_action.jsp", "Tx_SelectJs", "doAddAction_After()");
        // With only a callback given, the page leaves out every workflow-specific control.
        assertFalse(rule.contains("Tx_ActionName"));
        assertFalse(rule.contains("id='Tr_Param_Pk_ActionExecutor'"));
        assertFalse(rule.contains("ActionType_DeleteAttachment"));
        assertFalse(rule.contains("doConfigValue('"));
        assertEquals(200, status(admin, T + "/modify/page_action_parameter_config.jsp"));
    }

    @Test
    public void saveRefusesBadDocuments() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String n = "Bad" + System.nanoTime();
        // Each save below breaks one rule and expects that rule's message. A comma in the name is
        // refused.
        assertTrue(save(admin, "Cat", templateXml(n + ",x", "Apply", TWO_STEPS), true).contains("Template Name Invalid parameter"));
        // A category of only a space is refused.
        assertTrue(save(admin, " ", templateXml(n, "Apply", TWO_STEPS), true).contains("Category Invalid parameter"));
        // The start must name a listed activity.
        assertTrue(save(admin, "Cat", templateXml(n, "Nowhere", TWO_STEPS), true).contains("Activity Not Found: Nowhere"));
        // The start is empty and Apply is listed twice, and the reply names the duplicate.
        assertTrue(save(admin, "Cat", templateXml(n, "", TWO_STEPS + activity("Apply", "Normal", "", "")), true)
            .contains("The activity name already exists: Apply"));
        // An update (isNew false) of a name never saved is refused.
        assertTrue(save(admin, "Cat", templateXml(n, "Apply", TWO_STEPS), false).contains("Template Not Found: " + n));
        // A truncated document gives B_Result false instead of a success reply.
        assertTrue(save(admin, "Cat", "<workflow><template><name>" + n, true).contains("\"B_Result\":\"false\""));
        // None of the refused saves may leave a template behind.
        assertTrue(admin.get(T + "/category/page_template_list.jsp").indexOf(n) < 0);
    }

    @Test
    public void onlyTemplateManagersMayUseTheTemplatePages() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = "wf" + System.nanoTime();
        // A fresh user id per run keeps the account unique.
        admin.createUser(id, "pw", "Organization", "", "Flow User");
        KassClient user = KassClient.login(id, "pw");
        // Each management page answers the plain user with the permission message instead of its
        // content.
        for (String page : new String[] {"/category/page_category_list.jsp", "/category/page_template_list.jsp", "/modify/page_main.jsp"}) {
            assertTrue(page, user.get(T + page).contains("You do not have sufficient permission to perform this operation"));
        }
        String name = "Own" + System.nanoTime();
        // The refused save creates nothing, so the same name is still free for the save after the
        // grant.
        assertTrue(save(user, "Cat", templateXml(name, "Apply", TWO_STEPS), true).contains("You do not have sufficient permission"));

        // the control-panel function given to the user lets him manage templates
        admin.get("/basic/system/topmenu/action_modify.jsp", "Pk_ItemId", "", "Pk_UserIds", id, "Tx_TopMenuIds", "",
            "Tx_ControlMenuIds", "Workflow_Template");
        // Granting the Workflow_Template control-panel item alone is enough for the save to
        // succeed.
        assertTrue(save(user, "Cat", templateXml(name, "Apply", TWO_STEPS), true).trim().startsWith(OK));
        assertTrue(user.get(T + "/category/page_template_list.jsp", "Tx_Category", "Cat").contains(name));
    }

    /**
     * The body is discarded. The status field is read right after the call because it is read from
     * the client after the request, so it must not be read after another request.
     */
    private static int status(KassClient c, String path) throws Exception {
        c.get(path);
        return c.status;
    }
}
