/*
 * Integration tests of the workflow unit that run processes end to end through the same pages a
 * browser uses. The XML helpers build templates, newTemplate saves one through the template
 * editor's ajax page, launch starts a process and returns its number, and taskId and handle find
 * and complete the pending task of whichever user's client is passed; lists, task lists and detail
 * pages are then checked for literal fragments. Form data go as name#@#value pairs joined by
 * ##@@##, executor choices as activity#@#user. Every template, category and user name ends in
 * System.nanoTime(), so each test stands alone against the shared server.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** J90-J97, J103: process lists, launching, handling tasks, attachments, details, stopping, picking, admin, statistics. */
public class WorkflowProcessIT {

    private static final String W = "/units/workflow";
    /**
     * Text that every successful action reply here contains.
     */
    private static final String OK = "The operation completed successfully";

    // ---------------------------------------------------------------- templates as the template editor saves them

    private static String template(String name, String start, String basicMore, String data, String activities, String actions) {
        // Builds a template in the XML form the template editor saves. The chart holds a rectangle
        // only for the start activity, at left 40, top 60, 100 wide and 40 high, so every other
        // activity has no stored position, which the chart check in
        // processDetailsShowItsTabsToThoseWhoMayView sees as zeros.
        return "<workflow><template><name>" + name + "</name><basic><startactivity>" + start + "</startactivity>" + basicMore + "</basic>"
            + "<datalist>" + data + "</datalist><activitylist>" + activities + "</activitylist><actionlist>" + actions + "</actionlist>"
            + "<chart><rectangelist><rectange><activityname>" + start + "</activityname><left>40</left><top>60</top><width>100</width>"
            + "<height>40</height></rectange></rectangelist><linelist></linelist></chart></template></workflow>";
    }

    /**
     * One process data field; parameter and tip text stay empty, and order sets where the form
     * shows it.
     */
    private static String data(String name, String type, String defaultValue, boolean mustFill, int order) {
        return "<data><name>" + name + "</name><type>" + type + "</type><parameter></parameter><defaultvalue>" + defaultValue
            + "</defaultvalue><ismustfill>" + mustFill + "</ismustfill><tiptext></tiptext><showorder>" + order + "</showorder></data>";
    }

    /** An activity; triggered = the inner XML of triggered, more = forbidmodifydatas, checkfinishedtasks, autohandlelist. */
    private static String act(String name, String type, String executor, String triggered, String operations, String more) {
        // more is placed between executor and triggered, so its elements end up inside the
        // activity next to those.
        return "<activity><name>" + name + "</name><desc>Step " + name + "</desc><type>" + type + "</type><executor>" + executor
            + "</executor>" + more + "<triggered>" + triggered + "</triggered><operationlist>" + operations + "</operationlist></activity>";
    }

    /**
     * isprocessover is derived from next: op("Accept", "", ...) ends the process, op("Reject",
     * "Apply", ...) returns to Apply, and a comma list such as "Legal,Finance" starts both
     * activities.
     */
    private static String op(String name, String next, String status, boolean isDefault, int order, String actions) {
        return "<operation><name>" + name + "</name><desc></desc><runactions>" + actions + "</runactions><triggeractivities>" + next
            + "</triggeractivities><processstatus>" + status + "</processstatus><isprocessover>" + next.isEmpty() + "</isprocessover>"
            + "<isdefaultoperation>" + isDefault + "</isdefaultoperation><showorder>" + order + "</showorder></operation>";
    }

    /**
     * Wraps a status for the triggered part of act.
     */
    private static String status(String s) {
        return "<processstatus>" + s + "</processstatus>";
    }

    private static String newTemplate(KassClient admin, String category, String xmlWithName) throws Exception {
        // Takes the first <name> in the text: (?s) lets .* cross line breaks and the lazy group
        // stops at the first </name>. template writes the template's own name before any data or
        // activity names, so a template named Leave1 yields Leave1.
        String name = xmlWithName.replaceAll("(?s).*?<name>(.*?)</name>.*", "$1");
        String r = admin.post(W + "/system/template/modify/ajax_save_template.jsp", "Tx_Category", category, "Tx_TemplateXml", xmlWithName,
            "B_IsNew", "true");
        // The editor's reply is JSON; anything but B_Result true fails the test with the reply as
        // message.
        assertTrue(r, r.contains("\"B_Result\":\"true\""));
        return name;
    }

    /** Leave: the launcher applies (Days, Reason, File), picks the approver among the two given users; Approve accepts or rejects. */
    private static String leave(KassClient admin, String category, String approvers) throws Exception {
        // Submit is Apply's default option and leads to Approve; Accept has no next step, so it
        // ends the process, and Reject goes back to Apply. forbidmodifydatas keeps Days fixed in
        // Approve, and displaydatacolumn sets the columns of the template's process list checked
        // in processListsByTemplateNavigationAndFilter.
        String name = "Leave" + System.nanoTime();
        return newTemplate(admin, category, template(name, "Apply",
            "<launcherchooseexecutors>Approve</launcherchooseexecutors><displaydatacolumn>ProcessId,Launcher,ActivityName,Days</displaydatacolumn>",
            data("Days", "number", "1", true, 1) + data("Reason", "textarea", "", false, 2) + data("File", "attachment", "", false, 3),
            act("Apply", "Normal", "{LAUNCHER()}", status("At Apply"), op("Submit", "Approve", "Submitted", true, 1, ""), "")
                + act("Approve", "Normal", approvers, status("At Approve"),
                    op("Accept", "", "Accepted", true, 1, "") + op("Reject", "Apply", "Rejected", false, 2, ""),
                    "<forbidmodifydatas>Days</forbidmodifydatas>"), ""));
    }

    // ---------------------------------------------------------------- users and steps as the pages do them

    private static String newUser(KassClient admin, String group) throws Exception {
        // An empty group gives a user outside Organization, used as the stranger that the template
        // rules shut out.
        String id = "wp" + System.nanoTime();
        assertTrue(admin.post("/basic/system/user/operation_create_user/action_create_user.jsp", "Pk_UserId", id, "Tx_Password", "pw",
            "Tx_AddGroup", group, "Tx_AddRole", "", "Tx_UserName", "User " + id, "Tx_Email", "", "Tx_Phone", "", "B_IsActive", "true",
            "B_CanModifyPasswd", "true").contains(OK));
        return id;
    }

    /** Sends the launch form; returns the reply. */
    private static String launchReply(KassClient c, String template, String operation, String executors, String data) throws Exception {
        // The description holds angle brackets so the lists can be checked for escaping; plain
        // turns &#32; back into spaces so error texts can be matched as written.
        return plain(c.post(W + "/task/action_launchprocess.jsp", "Tx_TemplateName", template, "Tx_LaunchDesc", "Please <approve>",
            "Tx_OperationName", operation, "Tx_ExecutorList", executors, "Tx_DataList", data));
    }

    private static String launch(KassClient c, String template, String operation, String executors, String data) throws Exception {
        // Pulls the process number out of the reply: "Process Number: 57)" gives 57; a reply
        // without it, such as a refusal, fails the test with the reply as message.
        String r = launchReply(c, template, operation, executors, data);
        Matcher m = Pattern.compile("Process Number: (\\d+)\\)").matcher(r);
        assertTrue(r, m.find());
        return m.group(1);
    }

    /** The user's waiting task as the task form (reached through page_task.jsp) shows it; null when none waits. */
    private static String taskId(KassClient c, String processId) throws Exception {
        // Two requests: page_task.jsp must dispatch to the default task form, and that form, for
        // this user, embeds the pending task's id as url.put("Pk_TaskId", "N"). No such call means
        // no task waits for this user, and the null lets tests assert exactly that.
        String dispatch = c.get(W + "/task/page_task.jsp", "B_IsLaunchProcess", "false", "Pk_ProcessId", processId);
        assertTrue(dispatch, dispatch.contains("/kass/units/workflow/task/page_task_default.jsp?B_IsLaunchProcess=false"));
        Matcher m = Pattern.compile("url.put\\(\"Pk_TaskId\", \"(\\d+)\"\\)").matcher(
            c.get(W + "/task/page_task_default.jsp", "B_IsLaunchProcess", "false", "Pk_ProcessId", processId));
        return m.find() ? m.group(1) : null;
    }

    private static String handle(KassClient c, String processId, String operation, String executors, String data) throws Exception {
        // A task is handled by its id, so the pending one is looked up first; the comment sent is
        // always Seen.
        String task = taskId(c, processId);
        assertNotNull("no task of " + processId, task);
        return c.post(W + "/task/action_handletask.jsp", "Pk_ProcessId", processId, "Pk_TaskId", task, "Tx_TaskComment", "Seen",
            "Tx_OperationName", operation, "Tx_ExecutorList", executors, "Tx_DataList", data);
    }

    /** An action's message box escapes the spaces of an error text. */
    private static String plain(String html) {
        return html.replace("&#32;", " ");
    }

    /**
     * The process's task list page; tests find each task's activity name, chosen option and status
     * in its script.
     */
    private static String xml(KassClient c, String processId) throws Exception {
        return c.get(W + "/detail/tasklist/page_task_list.jsp", "Pk_ProcessId", processId);
    }

    /**
     * Opens a process list by type with a single parameter, such as the user id for
     * ListOfMyTodoProcess or the template name for ListOfTemplate.
     */
    private static String list(KassClient c, String type, String key, String value) throws Exception {
        return c.get(W + "/page_process_list.jsp", "Tx_ListType", type, "Tx_ListParameterXml",
            "<Parameters><Parameter><Key>" + key + "</Key><Value>" + value + "</Value></Parameter></Parameters>");
    }

    /**
     * Link of a process in the lists; the quote and >id</a> around the number keep 5 from matching
     * 55.
     */
    private static String row(String id) {
        return "onclick=doViewProcessDetail('" + id + "')>" + id + "</a>";
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void launchAProcessFromTheTemplatePicker() throws Exception {
        // Walks the launch path as a user does: category and template pickers, the dispatching
        // task page, the launch form with its number editor, then the launch and the user's
        // launched list and task list.
        KassClient admin = KassClient.login("admin", "admin");
        String category = "Launch" + System.nanoTime();
        String boss = newUser(admin, "Organization"), user = newUser(admin, "Organization");
        String name = leave(admin, category, boss);
        KassClient c = KassClient.login(user, "pw");

        assertTrue(c.get(W + "/common/page_select_template_left.jsp").contains("Categories.push(\"" + category + "\");"));
        assertTrue(c.get(W + "/common/page_select_template_right.jsp", "Tx_CategoryName", category, "B_IsLaunchProcess", "true")
            .contains("Templates.push(\"" + name + "\");"));
        assertTrue(c.get(W + "/task/page_task.jsp", "B_IsLaunchProcess", "true", "Tx_TemplateName", name)
            .contains("page_task_default.jsp?B_IsLaunchProcess=true&Tx_TemplateName=" + name));
        String form = c.get(W + "/task/page_task_default.jsp", "B_IsLaunchProcess", "true", "Tx_TemplateName", name);
        assertTrue(form, form.contains("value=\"Submit\" onclick='doSelectOperation()'"));
        // The true flag follows from launcherchooseexecutors: the launcher must name Approve's
        // executor on this form.
        assertTrue(form.contains("insertActivityExec(\"Approve\",true);"));
        assertTrue(form.contains("iframe_editdata_number.jsp"));
        assertTrue(c.get(W + "/data/iframe_editdata_number.jsp", "Tx_DataName", "Days", "Tx_DataValue", "1", "B_IsMustFill", "true",
            "B_IsEditModel", "true", "B_IsReadonly", "false").contains("id='Tx_DataValue' name='Tx_DataValue' style='width:100%' value=\"1\">"));

        // Chooses boss for Approve and sends Days 3, a reason and an empty file field.
        String id = launch(c, name, "Submit", "Approve#@#" + boss, "Days#@#3##@@##Reason#@#Trip##@@##File#@#");
        String mine = list(c, "ListOfMyLaunchedProcess", "Pk_UserId", user);
        assertTrue(mine, mine.contains(row(id)));
        // The description comes back with angle brackets and spaces as entities, and the status
        // column shows Approve's triggered status rather than Submitted, the status of the option.
        assertTrue(mine.contains("\"Please&#32;&lt;approve&gt;\",\"") && mine.contains("\"At Approve\", OperationHtml);"));
        assertTrue(xml(c, id).contains("var name = \"Approve\";"));
    }

    /**
     * Only the approver the launcher picked gets the task; a rejection returns the process to the
     * launcher, whose new submit reaches the approver again until Accept ends it.
     */
    @Test
    public void theChosenApproverHandlesHisTask() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String boss = newUser(admin, "Organization"), other = newUser(admin, "Organization"), user = newUser(admin, "Organization");
        String name = leave(admin, "Handle" + System.nanoTime(), boss + "," + other);
        KassClient c = KassClient.login(user, "pw"), b = KassClient.login(boss, "pw"), o = KassClient.login(other, "pw");
        String id = launch(c, name, "Submit", "Approve#@#" + boss, "Days#@#4");

        // only the chosen approver has the task; the launcher has none
        assertTrue(list(b, "ListOfMyTodoProcess", "Pk_UserId", boss).contains("onclick=doTask('" + id + "')"));
        assertFalse(list(o, "ListOfMyTodoProcess", "Pk_UserId", other).contains(row(id)));
        assertTrue(c.get(W + "/task/page_task_default.jsp", "B_IsLaunchProcess", "false", "Pk_ProcessId", id)
            .contains("You have no pending task in this process"));
        String form = b.get(W + "/task/page_task_default.jsp", "B_IsLaunchProcess", "false", "Pk_ProcessId", id);
        assertTrue(form, form.contains("url.put(\"B_IsReadonly\", \"true\");"));

        // Days may not change in Approve: the value sent is ignored, the reason is kept and logged
        assertTrue(handle(b, id, "Reject", "", "Days#@#9##@@##Reason#@#Too long").contains(OK));
        // Task numbers count from 1 within a process: 1 is the launcher's Apply, 2 this Approve
        // task.
        String detail = b.get(W + "/detail/tasklist/page_task_detail.jsp", "Pk_ProcessId", id, "Pk_TaskId", "2");
        assertTrue(detail, detail.contains("url.put(\"Tx_DataValue\", \"Too&#32;long\");"));
        assertTrue(detail.contains("Task data change history") && detail.contains("Task action history")
            && detail.contains("Task executor change history"));
        // No change entry for Days, so the 9 sent with the rejection was dropped.
        assertFalse(detail.contains("Tx_OldDataName='Days'"));
        assertTrue(list(b, "ListOfMyDoneProcess", "Pk_UserId", boss).contains(row(id)));

        // sent back to the launcher, who submits again; the approver accepts and the process is over
        assertTrue(handle(c, id, "Submit", "", "Days#@#2").contains(OK));
        assertTrue(handle(b, id, "Accept", "", "").contains(OK));
        String over = list(c, "ListOfMyOverProcess", "Pk_UserId", user);
        assertTrue(over, over.contains(row(id)) && over.contains("\"Accepted\", OperationHtml);"));
        // Once the process is over it leaves the approver's done list.
        assertFalse(list(b, "ListOfMyDoneProcess", "Pk_UserId", boss).contains(row(id)));
    }

    /**
     * A CR LF inside a value must come back as &#13;&#10; in the detail script, since a raw line
     * break cannot sit inside a script string literal.
     */
    @Test
    public void aMultiLineDataValueShowsInTheTaskDetail() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String boss = newUser(admin, "Organization");
        String id = launch(admin, leave(admin, "Lines" + System.nanoTime(), boss), "Submit", "Approve#@#" + boss,
            "Days#@#2##@@##Reason#@#Two\r\nlines");
        String detail = admin.get(W + "/detail/tasklist/page_task_detail.jsp", "Pk_ProcessId", id, "Pk_TaskId", "1");
        assertTrue(detail, detail.contains("url.put(\"Tx_DataValue\", \"Two&#13;&#10;lines\");"));
    }

    /**
     * With admin as the only approver no executor is chosen at launch; the path from attach works
     * as data and shows as a download link in the read-only editor.
     */
    @Test
    public void anAttachmentUploadedWithTheTaskIsDownloaded() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String name = leave(admin, "Attach" + System.nanoTime(), "admin");
        String file = "note" + System.nanoTime() + ".txt";
        String path = attach(admin, file);

        String id = launch(admin, name, "Submit", "", "Days#@#1##@@##File#@#" + path);
        String editor = admin.get(W + "/data/iframe_editdata_attachment.jsp", "Tx_DataName", "File", "Tx_DataValue", path,
            "B_IsEditModel", "false", "B_IsReadonly", "true");
        assertTrue(editor, editor.contains("Tx_Path=\"" + path + "\" onclick='doDownload(this);return false;'>" + file + "</a>"));
        assertTrue(admin.get(W + "/detail/basic/page_basic.jsp", "Pk_ProcessId", id).contains("iframe_editdata_attachment.jsp"));

        // no file outside the attachments, neither as data nor to download
        assertTrue(launchReply(admin, name, "Submit", "", "Days#@#1##@@##File#@#/FileTemplateModel/x.txt")
            .contains("Attachment Not Found: /FileTemplateModel/x.txt"));
        // A path that climbs out of the attachment folder with ../ is answered by a redirect to
        // the error dialog instead of a file.
        assertTrue(admin.get(W + "/data/action_download_attachment.jsp", "Tx_Path", path.replace("Attachment/", "Attachment/../../"))
            .contains("/kass/common_dialog/dialog.jsp?Tx_Error="));
    }

    /**
     * The launcher sees the detail frame and all its tabs; the basic tab shows Approve's status,
     * its executor, Days as a read-only editor, and a stop button.
     */
    @Test
    public void processDetailsShowItsTabsToThoseWhoMayView() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String user = newUser(admin, "Organization"), stranger = newUser(admin, "");
        String name = leave(admin, "Detail" + System.nanoTime(), "admin");
        KassClient c = KassClient.login(user, "pw");
        String id = launch(c, name, "Submit", "", "Days#@#2");

        assertTrue(c.get(W + "/detail/page_process_detail.jsp", "Pk_ProcessId", id)
            .contains("new KUrl(\"/kass/units/workflow/detail/page_process_detail_default.jsp\");\r\n\turl.put(\"Pk_ProcessId\", \"" + id + "\");"));
        String tabs = c.get(W + "/detail/page_process_detail_default.jsp", "Pk_ProcessId", id);
        assertTrue(tabs.contains("/kass/units/workflow/detail/basic/page_basic.jsp") && tabs.contains("Linked Files\";"));
        String basic = c.get(W + "/detail/basic/page_basic.jsp", "Pk_ProcessId", id);
        assertTrue(basic, basic.contains("<td width='80%' id='Td_Info_5'>At&#32;Approve</td>"));
        assertTrue(basic.contains("<div>Approve: <span class=KUser title=admin>Administrator</span></div>"));
        assertTrue(basic.contains("iframe_editdata_number.jsp?Tx_DataName=Days&Tx_DataType=number&Tx_DataParameter=&Tx_DataValue=2&B_IsEditModel=false"));
        assertTrue(basic.contains("id='Bt_StopProcess'"));
        String chart = c.get(W + "/detail/chart/page_process_chart.jsp", "Pk_ProcessId", id);
        // Apply is drawn at the rectangle template stored; Approve has none, so it gets zeros.
        assertTrue(chart, chart.contains("Workflow_AddActivity(\"Apply\", 40, 60, 100, 40, \"#b6d7a8\""));
        assertTrue(chart.contains("Workflow_AddActivity(\"Approve\", 0, 0, 0, 0, \"#ffd966\""));
        assertTrue(c.get(W + "/detail/log/page_process_log.jsp", "Pk_ProcessId", id).contains("Process Action Run Log"));
        assertTrue(c.get(W + "/detail/linkfile/page_linkfile_list.jsp", "Pk_ProcessId", id).contains("Datagrid_SetHeader(2, \"Location\""));

        // a user outside the template's rules who took no part sees nothing
        KassClient s = KassClient.login(stranger, "pw");
        assertTrue(s.get(W + "/detail/page_process_detail.jsp", "Pk_ProcessId", id).contains("You do not have sufficient permission"));
        assertTrue(s.get(W + "/detail/basic/page_basic.jsp", "Pk_ProcessId", id).contains("You do not have sufficient permission"));
        assertFalse(list(s, "ListOfTemplate", "Tx_TemplateName", name).contains(row(id)));
        // An unknown process number gets its own message, not the permission one.
        assertTrue(s.get(W + "/detail/page_process_detail.jsp", "Pk_ProcessId", "x" + id).contains("The process does not exist"));
    }

    /**
     * Only the launcher sees the stop button and may stop; stopping cancels the tasks, removes the
     * process from the approver's to-do list, and a second stop is refused as finished.
     */
    @Test
    public void theLauncherStopsHisProcess() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String user = newUser(admin, "Organization"), other = newUser(admin, "Organization");
        String name = leave(admin, "Stop" + System.nanoTime(), "admin");
        KassClient c = KassClient.login(user, "pw");
        String id = launch(c, name, "Submit", "", "Days#@#2");

        assertFalse(KassClient.login(other, "pw").get(W + "/detail/basic/page_basic.jsp", "Pk_ProcessId", id).contains("Bt_StopProcess"));
        assertTrue(plain(KassClient.login(other, "pw").get(W + "/detail/basic/action_stop_process.jsp", "Pk_ProcessId", id))
            .contains("You do not have sufficient permission"));
        assertTrue(c.get(W + "/detail/basic/action_stop_process.jsp", "Pk_ProcessId", id).contains(OK));
        String basic = c.get(W + "/detail/basic/page_basic.jsp", "Pk_ProcessId", id);
        assertTrue(basic, basic.contains("id='Td_Info_5'>Canceled</td>") && !basic.contains("Bt_StopProcess"));
        assertTrue(xml(admin, id).contains("Tx_TaskStatus='canceled'"));
        assertFalse(list(admin, "ListOfMyTodoProcess", "Pk_UserId", "admin").contains(row(id)));
        assertTrue(plain(c.get(W + "/detail/basic/action_stop_process.jsp", "Pk_ProcessId", id)).contains("Finished Process: " + id));
    }

    @Test
    public void aProcessIsPickedFromTheTemplateTree() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String user = newUser(admin, "Organization"), stranger = newUser(admin, "");
        String name = leave(admin, "Pick" + System.nanoTime(), "admin");
        KassClient c = KassClient.login(user, "pw");
        String id = launch(c, name, "Submit", "", "Days#@#2");

        // The callback script passed in Tx_SelectJs is written into the page to run on the parent
        // after a pick.
        String host = c.get(W + "/common/page_select_process.jsp", "Tx_SelectJs", "doAfter()", "B_IsMultiSelect", "false");
        assertTrue(host.contains("page_select_process_templatetree.jsp") && host.contains("ParentObj.eval(\"doAfter()\");"));
        assertTrue(c.get(W + "/common/page_select_process_templatetree.jsp").contains("showTemplateProcess('" + name + "')"));
        String pane = c.get(W + "/common/page_select_process_list.jsp", "B_IsMultiSelect", "false", "B_IsSearch", "false", "Tx_TemplateName", name);
        assertTrue(pane, pane.contains("<input type=radio id='SelectInput' name='SelectInput' value=\\\"" + id + "\\\">"));
        // Even in search mode the list does not offer the process to a user who took no part in
        // it.
        assertFalse(KassClient.login(stranger, "pw").get(W + "/common/page_select_process_list.jsp", "B_IsSearch", "true",
            "Tx_TemplateName", name).contains("value=\\\"" + id + "\\\""));
    }

    /**
     * A pending process cannot be deleted, not even by the administrator; once the administrator
     * stops it, it shows as over and may be deleted, after which its details report it missing and
     * the launcher's list drops it.
     */
    @Test
    public void theAdministratorSearchesStopsAndDeletesProcesses() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String user = newUser(admin, "Organization");
        String name = leave(admin, "Admin" + System.nanoTime(), "admin");
        KassClient c = KassClient.login(user, "pw");
        String id = launch(c, name, "Submit", "", "Days#@#2");

        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("/kass/units/workflow/system/process/page_search.jsp"));
        String found = admin.get(W + "/system/process/page_processes.jsp", "Tx_TemplateName", name, "Pk_Launcher", user);
        assertTrue(found, found.contains("B_IsProcessOver='false' value=\\\"" + id + "\\\""));
        // A running process has no over time, so any lower bound on over time excludes it.
        assertFalse(admin.get(W + "/system/process/page_processes.jsp", "Tx_TemplateName", name, "Dt_OverTimeFrom", "2000-01-01")
            .contains("value=\\\"" + id + "\\\""));

        assertTrue(plain(c.get(W + "/system/process/action_delete_process.jsp", "Pk_ProcessId", id)).contains("You do not have sufficient permission"));
        assertTrue(plain(admin.get(W + "/system/process/action_delete_process.jsp", "Pk_ProcessId", id)).contains("Process Pending: " + id));
        assertTrue(admin.get(W + "/system/process/action_admin_stop_process.jsp", "Pk_ProcessId", id).contains(OK));
        assertTrue(admin.get(W + "/system/process/page_processes.jsp", "Tx_TemplateName", name).contains("B_IsProcessOver='true'"));
        assertTrue(admin.get(W + "/system/process/action_delete_process.jsp", "Pk_ProcessId", id).contains(OK));
        assertTrue(admin.get(W + "/detail/page_process_detail.jsp", "Pk_ProcessId", id).contains("The process does not exist"));
        assertFalse(list(c, "ListOfMyProcess", "Pk_UserId", user).contains(row(id)));
    }

    @Test
    public void processListsByTemplateNavigationAndFilter() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String user = newUser(admin, "Organization");
        String category = "List" + System.nanoTime();
        String name = leave(admin, category, "admin");
        KassClient c = KassClient.login(user, "pw");
        // Two processes of one template: Days 7 stays at Approve, Days 1 is accepted and over.
        String running = launch(c, name, "Submit", "", "Days#@#7");
        String over = launch(c, name, "Submit", "", "Days#@#1");
        assertTrue(handle(admin, over, "Accept", "", "").contains(OK));

        String nav = c.get(W + "/navigation/page_navigation.jsp");
        assertTrue(nav.contains("'Id_Category_" + category + "'") && nav.contains("showTemplateProcess('" + name + "')"));
        // the template's columns: number, launcher, current activity, Days
        String all = list(c, "ListOfTemplate", "Tx_TemplateName", name);
        // The template list shows the displaydatacolumn columns in order: number link, launcher,
        // current activity, and the value of Days.
        assertTrue(all, all.contains(row(running) + "\",\"<span class=KUser title=" + user + ">User&#32;" + user + "</span>\",\"Approve&nbsp;\",\"7\""));
        assertTrue(all.contains("Datagrid_SetHeader(row, \"Current Activity\""));
        // over, launched second, comes before running in the default order.
        assertTrue(all.indexOf(row(over)) < all.indexOf(row(running)));
        // Filtering to going processes, sorted by number descending, drops the finished one.
        String going = c.get(W + "/page_process_list.jsp", "Tx_ListType", "ListOfTemplate", "Tx_ListParameterXml",
            "<Parameters><Parameter><Key>Tx_TemplateName</Key><Value>" + name + "</Value></Parameter></Parameters>",
            "Tx_FilterType", "OnlyGoingProcess", "Tx_OrderType", "OrderByProcessId", "B_IsAscendOrder", "false");
        assertTrue(going.contains(row(running)) && !going.contains(row(over)));
        String search = c.get(W + "/page_process_list.jsp", "Tx_ListType", "ListOfSearch", "Tx_ListParameterXml",
            "<Parameters><Parameter><Key>Pk_ProcessId</Key><Value>" + over + "</Value></Parameter></Parameters>");
        assertTrue(search.contains(row(over)) && !search.contains(row(running)));
        assertTrue(list(c, "ListOfMyProcess", "Pk_UserId", user).contains(row(over)));
    }

    /**
     * user launched two processes and the boss accepted one of them, while boss launched none and
     * gets zeros; in the task report the boss, who handled one task, has the row 0,1,1.
     */
    @Test
    public void statisticsCountLaunchesAndTasksPerUser() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String boss = newUser(admin, "Organization"), user = newUser(admin, "Organization");
        String name = leave(admin, "Stat" + System.nanoTime(), boss);
        KassClient c = KassClient.login(user, "pw");
        launch(c, name, "Submit", "", "Days#@#1");
        String done = launch(c, name, "Submit", "", "Days#@#1");
        assertTrue(handle(KassClient.login(boss, "pw"), done, "Accept", "", "").contains(OK));

        String launches = admin.get(W + "/customizereport/launchreport/page_result.jsp", "Tx_TemplateName", name, "Pk_UserInput", user + "," + boss);
        assertTrue(launches, launches.contains(user + ",2,1,1,") && launches.contains(boss + ",0,0,0,"));
        String tasks = admin.get(W + "/customizereport/taskreport/page_result.jsp", "Tx_TemplateName", name, "Pk_UserInput", boss);
        assertTrue(tasks, tasks.contains(boss + ",0,1,1,"));
        // no process in the range: zero counts, not an empty report
        assertTrue(admin.get(W + "/customizereport/taskreport/page_result.jsp", "Tx_TemplateName", name, "Pk_UserInput", boss,
            "Dt_LaunchTimeTo", "2000-01-01").contains(boss + ",0,0,0,"));
    }

    /**
     * Both workflow reports appear in the report list, and each link opens a form that sends the
     * template, users and launch date range to its page_result.jsp.
     */
    @Test
    public void customReportListOpensAFormForEachWorkflowReport() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String reports = admin.get("/basic/system/customizereport/page_report_list.jsp");
        for (String[] r : new String[][] {{"Launch Workflow Report", "launchreport"}, {"Task Report", "taskreport"}}) {
            // Two spaces separate the Tx_Url attribute from value in the list page, so the pattern
            // has them too.
            Matcher m = Pattern.compile("Tx_Url='/kass([^']+)'  value='" + r[0] + "'").matcher(reports);
            assertTrue(reports, m.find());
            String form = admin.get(m.group(1));
            assertTrue(form, form.contains("new KUrl(\"/kass/units/workflow/customizereport/" + r[1] + "/page_result.jsp\")"));
            assertTrue(form.contains("\"/kass/units/workflow/common/page_select_template.jsp\"") && form.contains("KWin.OpenSelectMultiUserGroupRole("));
            for (String p : new String[] {"Tx_TemplateName", "Pk_UserInput", "Dt_LaunchTimeFrom", "Dt_LaunchTimeTo"}) {
                assertTrue(p, form.contains("url.put(\"" + p + "\", $('#" + p + "').val());"));
            }
        }
    }

    /**
     * The Workflow top-menu link, read from kwin.jsp, opens the current user's own processes: the
     * launcher finds his process there, admin, who took no part in it, does not.
     */
    @Test
    public void workflowTopMenuListsMyProcesses() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String boss = newUser(admin, "Organization"), user = newUser(admin, "Organization");
        KassClient c = KassClient.login(user, "pw");
        String id = launch(c, leave(admin, "Menu" + System.nanoTime(), boss), "Submit", "", "Days#@#1");
        Matcher m = Pattern.compile("KWin.Page_Open\\('Workflow', '/kass([^']+)'\\)").matcher(c.get("/basic/main/kwin.jsp"));
        assertTrue(m.find());
        String mine = c.get(m.group(1));
        assertTrue(mine, mine.contains("Process List&nbsp;>&nbsp;My Processes") && mine.contains(row(id)));
        assertFalse(admin.get(m.group(1)).contains(row(id)));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void launchAndHandleRefuseWhatTheTemplateForbids() throws Exception {
        // A stranger outside Organization may not open or send the launch form, nor find the
        // template in the picker. Each bad launch by admin then names its reason: empty or
        // non-numeric Days, an option not of the start activity, an executor outside the
        // approvers, an unknown template.
        KassClient admin = KassClient.login("admin", "admin");
        String boss = newUser(admin, "Organization"), outsider = newUser(admin, "Organization"), stranger = newUser(admin, "");
        String category = "Refuse" + System.nanoTime();
        String name = leave(admin, category, boss);
        KassClient s = KassClient.login(stranger, "pw");
        assertTrue(s.get(W + "/task/page_task.jsp", "B_IsLaunchProcess", "true", "Tx_TemplateName", name).contains("You do not have sufficient permission"));
        assertTrue(launchReply(s, name, "Submit", "", "Days#@#1").contains("You do not have sufficient permission"));
        assertFalse(s.get(W + "/common/page_select_template_right.jsp", "Tx_CategoryName", category, "B_IsLaunchProcess", "true").contains(name));

        assertTrue(launchReply(admin, name, "Submit", "", "Days#@#").contains("Please check the process data: Days"));
        assertTrue(launchReply(admin, name, "Submit", "", "Days#@#two").contains("The input format is invalid: Days"));
        assertTrue(launchReply(admin, name, "Approve", "", "Days#@#1").contains("Please select Handling Option: Approve"));
        assertTrue(launchReply(admin, name, "Submit", "Approve#@#" + outsider, "Days#@#1").contains("Executor Invalid parameter: " + outsider));
        assertTrue(launchReply(admin, name + "x", "Submit", "", "Days#@#1").contains("Template Not Found"));
        // None of the refused launches left a process under the template.
        assertFalse(list(admin, "ListOfTemplate", "Tx_TemplateName", name).contains("onclick=doViewProcessDetail('"));
        // a finished task cannot be handled twice
        String id = launch(admin, name, "Submit", "", "Days#@#1");
        // The launch itself completed task 1, so handling it again is refused.
        assertTrue(plain(admin.post(W + "/task/action_handletask.jsp", "Pk_ProcessId", id, "Pk_TaskId", "1", "Tx_TaskComment", "", "Tx_OperationName",
            "Submit", "Tx_ExecutorList", "", "Tx_DataList", "")).contains("You have no pending task in this process: " + id));
    }

    @Test
    public void systemActivitiesFollowTheirAutoHandleRules() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String name = newTemplate(admin, "Auto" + System.nanoTime(), template("Auto" + System.nanoTime(), "Apply", "",
            data("Days", "number", "1", true, 1),
            act("Apply", "Normal", "{LAUNCHER()}", "", op("Submit", "Check", "Submitted", true, 1, ""), "")
                + act("Check", "System", "", "", op("Accept", "", "Auto accepted", false, 1, "") + op("Reject", "Apply", "Sent back", true, 2, ""),
                    "<autohandlelist><handle><name>Short leave</name><datasource>ProcessData</datasource><datanams>Days</datanams>"
                    + "<matchmodel>Less</matchmodel><matchvalue>3</matchvalue><operation>Accept</operation><showorder>1</showorder></handle></autohandlelist>"),
            ""));
        String shortLeave = launch(admin, name, "Submit", "", "Days#@#2");
        String tasks = xml(admin, shortLeave);
        // The matching rule's name becomes the task comment.
        assertTrue(tasks, tasks.contains("var name = \"Check\";") && tasks.contains("var model = \"Accept\";\r\n\t\t\tvar comment = \"Short&#32;leave\";"));
        assertTrue(list(admin, "ListOfMyOverProcess", "Pk_UserId", "admin").contains(row(shortLeave)));

        // no rule matches: the default option sends it back to the launcher
        String longLeave = launch(admin, name, "Submit", "", "Days#@#10");
        assertTrue(xml(admin, longLeave).contains("var model = \"Reject\";"));
        // Task 1 was Apply and 2 the automatic Check, so the launcher's new Apply task is 3.
        assertEquals("3", taskId(admin, longLeave));
        assertTrue(list(admin, "ListOfMyTodoProcess", "Pk_UserId", "admin").contains("\"Sent back\", OperationHtml);"));
    }

    /**
     * Legal is a Signs activity for b and c, Finance a normal one for d; Draft starts both, and
     * Publish lists them in checkfinishedtasks.
     */
    @Test
    public void signersAllAgreeAndTheJoinWaitsForBothBranches() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String b = newUser(admin, "Organization"), c = newUser(admin, "Organization"), d = newUser(admin, "Organization");
        String name = newTemplate(admin, "Sign" + System.nanoTime(), template("Sign" + System.nanoTime(), "Draft", "", "",
            act("Draft", "Normal", "{LAUNCHER()}", "", op("Send", "Legal,Finance", "Sent", true, 1, ""), "")
                + act("Legal", "Signs", b + "," + c, "", op("Agree", "Publish", "", true, 1, "") + op("Veto", "", "Vetoed", false, 2, ""), "")
                + act("Finance", "Normal", d, "", op("Pay", "Publish", "", true, 1, ""), "")
                + act("Publish", "Normal", "{LAUNCHER()}", status("Ready") + "<expiretasks>Finance</expiretasks>",
                    op("Done", "", "Published", true, 1, ""), "<checkfinishedtasks>Legal,Finance</checkfinishedtasks>"), ""));
        KassClient kb = KassClient.login(b, "pw"), kc = KassClient.login(c, "pw"), kd = KassClient.login(d, "pw");

        String id = launch(admin, name, "Send", "", "");
        assertTrue(handle(kb, id, "Agree", "", "").contains(OK));
        assertTrue(handle(kd, id, "Pay", "", "").contains(OK));
        // b and d are done but c has not signed, so no Publish task waits yet.
        assertNull(taskId(admin, id));
        assertTrue(handle(kc, id, "Agree", "", "").contains(OK));
        String tasks = xml(admin, id);
        // After c agrees Publish is created, and the task list shows a task marked expired.
        assertTrue(tasks, tasks.contains("var name = \"Publish\";") && tasks.contains("Tx_TaskStatus='expired'"));
        assertNotNull(taskId(admin, id));

        // one veto decides at once: the other signer's and the parallel tasks are canceled
        String vetoed = launch(admin, name, "Send", "", "");
        assertTrue(handle(kc, vetoed, "Veto", "", "").contains(OK));
        // After c's veto, b no longer has a task to sign.
        assertNull(taskId(kb, vetoed));
        assertTrue(list(admin, "ListOfMyOverProcess", "Pk_UserId", "admin").contains(row(vetoed)));
        assertTrue(xml(admin, vetoed).contains("Tx_TaskStatus='canceled'"));
    }

    /**
     * Review's executor is the intersection of Organization with the user held in the Reviewer
     * data, Confirm's whoever executed Review; other belongs to Organization but is not the chosen
     * reviewer, so no task reaches him.
     */
    @Test
    public void executorExpressionsNameTheUsersOfTheProcess() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String reviewer = newUser(admin, "Organization"), other = newUser(admin, "Organization");
        String name = newTemplate(admin, "Expr" + System.nanoTime(), template("Expr" + System.nanoTime(), "Apply", "",
            data("Reviewer", "user", "", true, 1),
            act("Apply", "Normal", "{LAUNCHER()}", "", op("Submit", "Review", "", true, 1, ""), "")
                + act("Review", "Normal", "{INERTSECTION(Organization,{DATAVALUE(Reviewer)})}", "",
                    op("Back", "Confirm", "", true, 1, ""), "")
                + act("Confirm", "Normal", "{EXECUTOR(Review)}", "", op("End", "", "Ended", true, 1, ""), ""), ""));
        String id = launch(admin, name, "Submit", "", "Reviewer#@#" + reviewer);
        assertNull(taskId(KassClient.login(other, "pw"), id));
        KassClient r = KassClient.login(reviewer, "pw");
        assertTrue(handle(r, id, "Back", "", "").contains(OK));
        // After Back, Confirm's task goes to the reviewer again through EXECUTOR(Review).
        assertNotNull(taskId(r, id));
        // nobody in the intersection: the launch is refused
        assertTrue(launchReply(admin, name, "Submit", "", "Reviewer#@#admin").contains("Activity Executor Not Found: Review"));
    }

    /**
     * Submit ends the parent and runs three actions in order: Link links the file rebuilt from
     * Doc's parent path, name and extension; Child launches the child template linked to the
     * parent, with Note copied and a description naming the parent's number; Mail gets no
     * parameters.
     */
    @Test
    public void actionsLinkFilesAndLaunchLinkedProcesses() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String category = "Action" + System.nanoTime();
        String child = newTemplate(admin, category, template("Child" + System.nanoTime(), "Step", "", data("Note", "text", "", false, 1),
            act("Step", "Normal", "{LAUNCHER()}", "", op("Finish", "", "Child done", true, 1, ""), ""), ""));
        String name = newTemplate(admin, category, template("Parent" + System.nanoTime(), "Apply", "",
            data("Doc", "systemfile", "", false, 1) + data("Note", "text", "", false, 2),
            act("Apply", "Normal", "{LAUNCHER()}", "", op("Submit", "", "Done", true, 1, "Link,Child,Mail"), ""),
            action("Link", "ActionType_LinkProcessAndFile", "Tx_Path", "{PARENTPATH({Doc})}/{NAMEONLY({Doc})}.{EXTONLY({Doc})}")
                + action("Child", "ActionType_LaunchProcess", "Tx_ProcessTemplate", child, "B_IsLinkParentProcess", "true",
                    "Tx_ProcessDataNames", "Note", "Tx_ProcessLaunchDesc", "Child of {PROCESSID}")
                + action("Mail", "ActionType_SendMessage")));
        String id = launch(admin, name, "Submit", "", "Doc#@#/Docs/plan.doc##@@##Note#@#Hello");

        assertTrue(admin.get(W + "/detail/linkfile/page_linkfile_list.jsp", "Pk_ProcessId", id)
            .contains("onclick='doOpenFile(this);return false;'>plan.doc</a>\", \"/Docs/plan.doc\");"));
        String linked = admin.get(W + "/detail/linkprocess/page_linkprocess_list.jsp", "Pk_ProcessId", id);
        // The linked list writes the child's number inside an escaped quote, Pk_ProcessId=\"N\",
        // which the pattern matches.
        Matcher m = Pattern.compile("Pk_ProcessId=\\\\\"(\\d+)\\\\\"").matcher(linked);
        assertTrue(linked, m.find());
        String childId = m.group(1);
        assertTrue(linked.contains("\"" + child + "\"") && linked.contains("\"Child&#32;done\");"));
        // The link goes both ways: the child's list names the parent.
        assertTrue(admin.get(W + "/detail/linkprocess/page_linkprocess_list.jsp", "Pk_ProcessId", childId).contains("Pk_ProcessId=\\\"" + id + "\\\""));
        assertTrue(admin.get(W + "/detail/basic/page_basic.jsp", "Pk_ProcessId", childId).contains("Child&#32;of&#32;" + id));
        assertTrue(admin.get(W + "/detail/basic/page_basic.jsp", "Pk_ProcessId", childId).contains("Tx_DataValue=Hello&"));
        // each run is logged in the task; an action the workflow cannot run is logged as failed
        String detail = admin.get(W + "/detail/tasklist/page_task_detail.jsp", "Pk_ProcessId", id, "Pk_TaskId", "1");
        assertTrue(detail, detail.contains("<td>Link</td>\";\r\n\t\t\thtml += \"<td>\"+parsedActionType+\"</td>\";\r\n\t\t\thtml += \"<td>\"+parseActionHtml+\"</td>\";\r\n\t\t\thtml += \"<td>true</td>"));
        assertTrue(detail.contains("<td>Mail</td>") && detail.contains("<td>Failed:"));
    }

    /**
     * Accepting in Check runs, as the approving admin, Folder (create a folder named with the
     * process number), Keep (copy the File attachment into it) and Mail (a message to the
     * launcher). {PROCESSID} is expanded when the actions run, so the test fills it in itself to
     * find the folder.
     */
    @Test
    public void anOptionRunsItsActionsAsTheExecutorOnTheProcessAttachment() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String user = newUser(admin, "Organization");
        String dir = "/Claims" + System.nanoTime() + "/P{PROCESSID}";
        String name = newTemplate(admin, "Claim" + System.nanoTime(), template("Claim" + System.nanoTime(), "Apply", "",
            data("File", "attachment", "", false, 1),
            act("Apply", "Normal", "{LAUNCHER()}", "", op("Submit", "Check", "", true, 1, ""), "")
                + act("Check", "Normal", "admin", "", op("Accept", "", "Filed", true, 1, "Folder,Keep,Mail"), ""),
            action("Folder", "ActionType_CreateDir", "Tx_DirPath", dir)
                + action("Keep", "ActionType_AttachmentToNewFile", "Tx_Attachment", "{File}", "Tx_DirPath", dir)
                + action("Mail", "ActionType_SendMessage", "Pk_UserList", "{PROCESSLAUNCHER}", "Tx_MessageTitle", "Claim {PROCESSID} filed")));
        KassClient c = KassClient.login(user, "pw");
        String file = "claim" + System.nanoTime() + ".txt";
        String id = launch(c, name, "Submit", "", "File#@#" + attach(c, file));
        assertTrue(handle(admin, id, "Accept", "", "").contains(OK));

        String detail = admin.get(W + "/detail/tasklist/page_task_detail.jsp", "Pk_ProcessId", id, "Pk_TaskId", "2");
        // Task 2 is Check's task, where the actions ran; they are logged true and none failed.
        assertTrue(detail, detail.contains("<td>Keep</td>") && detail.contains("<td>true</td>") && !detail.contains("<td>Failed:"));
        String folder = dir.replace("{PROCESSID}", id);
        assertEquals("true", admin.get("/basic/main/ajax/ajax_is_file.jsp", "Tx_Path", folder + "/" + file).trim());
        // The launcher's inbox shows the message title with the process number filled in.
        assertTrue(c.get("/units/message/received/page_received.jsp").contains(">Claim&#32;" + id + "&#32;filed<"));
    }

    /** Uploads a process attachment as the attachment editor does; returns its path. */
    private static String attach(KassClient c, String file) throws Exception {
        // The stored path holds the upload time to the second, so the times before and after the
        // upload bound it and each second between is tried by downloading that candidate until one
        // returns the uploaded text; an upload at 12:30:05 gives a folder ending in 123005/
        // followed by the file name.
        long before = System.currentTimeMillis() / 1000;
        c.upload(W + "/data/action_upload_attachment.jsp", "Filedata", file, "attached text".getBytes(StandardCharsets.UTF_8));
        long after = System.currentTimeMillis() / 1000;
        // the action stores it under /WorkflowModel/Attachment/yyyy/MM/dd/HHmmss/
        String path = null;
        for (long s = before; s <= after && path == null; s++) {
            String p = new java.text.SimpleDateFormat("'/WorkflowModel/Attachment/'yyyy/MM/dd/HHmmss'/'").format(new java.util.Date(s * 1000)) + file;
            if (c.get(W + "/data/action_download_attachment.jsp", "Tx_Path", p).equals("attached text")) path = p;
        }
        assertNotNull(path);
        return path;
    }

    private static String action(String name, String type, String... params) {
        StringBuilder p = new StringBuilder("<Parameters>");
        for (int i = 0; i + 1 < params.length; i += 2) p.append("<Parameter><Key>").append(params[i]).append("</Key><Value>").append(params[i + 1]).append("</Value></Parameter>");
        String x = p.append("</Parameters>").toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<action><name>" + name + "</name><type>" + type + "</type><parameter>" + x + "</parameter></action>";
    }
}
