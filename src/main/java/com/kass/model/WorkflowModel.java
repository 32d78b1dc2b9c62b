/*
 * Manages workflow templates, kept as XML documents, and the processes launched from them.
 * saveTemplate validates a document and writes the template, its category and a first permission
 * rule; hasTemplatePermission evaluates the ordered rules through UserModel.inUserList. At run
 * time, launch and handleTask build or load a Proc and pass a task to handle, which applies data
 * and executor choices. applyOperation and trigger then cascade through the activities, adding and
 * closing task elements in the process document. store must follow every change to write the
 * document back and rebuild the kass_wf_task rows that the lists query.
 */
package com.kass.model;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.ParameterTools;

/**
 * Workflow: template categories, templates and their permission rules; processes and their tasks (run time, below).
 * A template is stored whole as its XML document ({@code <workflow><template>…</template></workflow>})
 * in kass_wf_template, with its category and order beside it;
 * categories are rows of kass_wf_category; permission rules are ordered rows of kass_wf_permission
 * (user list and single bits 1 list processes, 2 launch, 4 view process, 8 manage).
 * A process keeps its own copy of the template document, so editing a template leaves running processes alone.
 */
public class WorkflowModel {

    /** The control-panel function of the template pages (TopMenuConstants.ControlPanelList). */
    public static final String CONTROL_TEMPLATE = "Workflow_Template";

    /** Bits of a template permission rule. */
    public static final int LIST_PROCESS = 1, LAUNCH_PROCESS = 2, VIEW_PROCESS = 4, MANAGE_PROCESS = 8;

    // ---------------------------------------------------------------- template categories and templates

    /** Category names in display order; null when there is none. */
    public String[] getTemplateCategories() throws Exception {
        return KDb.column("SELECT category_name FROM kass_wf_category ORDER BY show_order, category_name");
    }

    /** Template names of a category in display order; null when there is none. */
    public String[] getSubTemplates(String category) throws Exception {
        // A null category is bound as "", because a bound NULL would match no row under "=".
        return KDb.column("SELECT template_name FROM kass_wf_template WHERE category_name=? ORDER BY show_order, template_name",
            category == null ? "" : category);
    }

    /** The category of a template; "" when the template does not exist. */
    public String getTemplateCategory(String templateName) throws Exception {
        String v = KDb.value("SELECT category_name FROM kass_wf_template WHERE template_name=?", templateName);
        return v == null ? "" : v;
    }

    /** The template document; "" when the template does not exist. */
    public String getTemplateXML(String templateName) throws Exception {
        String v = KDb.value("SELECT template_xml FROM kass_wf_template WHERE template_name=?", templateName);
        return v == null ? "" : v;
    }

    /** Process ids that link the file (kass_wf_link, see the run-time side below); null = none. */
    public String[] getLinkProcessesOfFile(String path) throws Exception {
        // The join leaves out links whose process row is gone; process_no keeps the numeric launch
        // order.
        return KDb.column("SELECT l.process_id FROM kass_wf_link l JOIN kass_wf_process p ON p.process_id=l.process_id "
            + "WHERE l.link_type='file' AND l.target=? ORDER BY p.process_no", path);
    }

    public Boolean isTemplateExist(String templateName) throws Exception {
        return templateName != null && KDb.value("SELECT template_name FROM kass_wf_template WHERE template_name=?", templateName) != null;
    }

    /** True when the user may edit templates: the administrator, or a user given the control-panel function. */
    public Boolean canManageTemplate(String userId) throws Exception {
        // System threads are not considered here; saveTemplate lets them through on its own.
        if (userId == null) return false;
        if (userId.equals(UserModel.ADMIN)) return true;
        return (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", userId, CONTROL_TEMPLATE);
    }

    /**
     * Creates (isNew) or replaces a template from its document; the name is read from /workflow/template/name.
     * A new template gets one permission rule: the root group may list, launch and view processes.
     */
    public void saveTemplate(String category, String templateXml, boolean isNew) throws Exception {
        // System threads may always save; any other caller needs canManageTemplate.
        if (!KBus.isThreadOfSystem() && !canManageTemplate(KBus.getThreadUserId())) throw new Exception(KBus.getLang("m.000037"));
        category = category == null ? "" : category.trim();
        if (category.length() == 0 || !KStringTools.isNameString(category)) {
            throw new Exception(KBus.getLang("v.category+v.invalidparameter") + ": " + category);
        }
        // parse gives null for empty or malformed XML and for a document with a DOCTYPE, so all of
        // these fail with the same error as a wrong root element.
        Document doc = parse(templateXml);
        Element template = doc == null ? null : child(doc.getDocumentElement(), "template");
        if (template == null || !doc.getDocumentElement().getNodeName().equals("workflow")) {
            throw new Exception(KBus.getLang("v.template+v.invalidparameter"));
        }
        // The name comes from the document, not from an argument; it is trimmed and written back,
        // so the stored document and the row key agree.
        String name = text(template, "name").trim();
        if (name.length() == 0 || !KStringTools.isNameString(name) || name.indexOf(',') >= 0) {
            throw new Exception(KBus.getLang("v.templatename+v.invalidparameter") + ": " + name);
        }
        setText(template, "name", name);
        Set<String> activities = new HashSet<String>();
        // Every activity needs a non-empty name, unique in the template; two activities named
        // "Review" fail at the second.
        for (Element a : children(child(template, "activitylist"), "activity")) {
            String an = text(a, "name");
            if (an.length() == 0 || !activities.add(an)) throw new Exception(KBus.getLang("m.000694") + ": " + an);
        }
        // A blank start activity may be saved; launch later refuses it, because activity() finds
        // no match.
        String start = text(child(template, "basic"), "startactivity");
        if (start.length() > 0 && !activities.contains(start)) {
            throw new Exception(KBus.getLang("v.activity+v.notexist") + ": " + start);
        }
        // isNew must match reality: creating an existing name or replacing a missing one is
        // refused.
        boolean exists = isTemplateExist(name);
        if (isNew && exists) throw new Exception(KBus.getLang("v.template+v.exist") + ": " + name);
        if (!isNew && !exists) throw new Exception(KBus.getLang("v.template+v.notexist") + ": " + name);

        // A category is created on first use, after the categories already there.
        if (KDb.value("SELECT category_name FROM kass_wf_category WHERE category_name=?", category) == null) {
            KDb.update("INSERT INTO kass_wf_category (category_name, show_order) VALUES (?,?)", category,
                nextOrder("SELECT MAX(show_order) FROM kass_wf_category"));
        }
        // What is stored is the re-serialized parse, without an XML declaration, so it may differ
        // in layout from the text received.
        String xml = serialize(doc);
        String now = KTimeTools.getTimeString();
        if (isNew) {
            KDb.update("INSERT INTO kass_wf_template (template_name, category_name, show_order, template_xml, create_user, modify_time) "
                + "VALUES (?,?,?,?,?,?)", name, category, nextOrder("SELECT MAX(show_order) FROM kass_wf_template WHERE category_name=?", category),
                xml, KBus.getThreadUserId() == null ? "" : KBus.getThreadUserId(), now);
            // The root group reaches, through inUserList, every user in it or in any group below
            // it.
            addPermissionRule(name, UserModel.ROOT_GROUP, new int[] {LIST_PROCESS, LAUNCH_PROCESS, VIEW_PROCESS});
        } else {
            // Moving a template to another category puts it last there; saving in the same
            // category keeps its place.
            if (!category.equals(getTemplateCategory(name))) {
                KDb.update("UPDATE kass_wf_template SET category_name=?, show_order=? WHERE template_name=?", category,
                    nextOrder("SELECT MAX(show_order) FROM kass_wf_template WHERE category_name=?", category), name);
            }
            KDb.update("UPDATE kass_wf_template SET template_xml=?, modify_time=? WHERE template_name=?", xml, now, name);
        }
    }

    private static int nextOrder(String sql, Object... params) throws Exception {
        // One above the current maximum: orders 1, 2 and 5 give 6.
        return KStringTools.toInt(KDb.value(sql, params)) + 1;
    }

    // ---------------------------------------------------------------- template permission rules

    /** Rule ids of a template, highest priority first; null when there is none. */
    public String[] getPermissionRules(String templateName) throws Exception {
        // A lower priority value ranks first, and ties fall back to the rule id.
        return KDb.column("SELECT rule_id FROM kass_wf_permission WHERE template_name=? ORDER BY priority, rule_id", templateName);
    }

    /** User, group and role ids of a rule; null when there is none. */
    public String[] getPermissionUserList(String ruleId) throws Exception {
        return KStringTools.stringsClear(split(KDb.value("SELECT user_list FROM kass_wf_permission WHERE rule_id=?", ruleId)));
    }

    /** Single bits of a rule; null when there is none. */
    public int[] getPermissionType(String ruleId) throws Exception {
        // Bits are stored as a comma list, so "1,2,4" gives [1, 2, 4].
        String[] bits = KStringTools.stringsClear(split(KDb.value("SELECT permission_types FROM kass_wf_permission WHERE rule_id=?", ruleId)));
        if (bits == null) return null;
        int[] r = new int[bits.length];
        for (int i = 0; i < r.length; i++) r[i] = KStringTools.toInt(bits[i].trim());
        return r;
    }

    /**
     * True when the user holds the bit on the template: the administrator and the system hold every bit;
     * otherwise the first rule (by priority) that names the user, directly or through a group or role, decides.
     */
    public Boolean hasTemplatePermission(String userId, String templateName, int bit) throws Exception {
        // An unknown template is refused before the administrator check, so even the administrator
        // gets false.
        if (!isTemplateExist(templateName)) return false;
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(userId)) return true;
        if (userId == null) return false;
        // Only the first rule naming the user counts, even when it lacks the bit. Rule 1 names
        // group G with "1" and rule 2 names user u with "2"; if u is in G and asks for bit 2, rule
        // 1 matches and the answer is false.
        for (String[] rule : KDb.list("SELECT user_list, permission_types FROM kass_wf_permission WHERE template_name=? ORDER BY priority, rule_id",
                templateName)) {
            if ((Boolean) KBus.invoke("UserModel", "inUserList", userId, rule[0])) {
                for (String b : split(rule[1])) {
                    // Bits are compared by equality, not as a mask, so a stored "3" never grants 1
                    // or 2.
                    if (KStringTools.toInt(b.trim()) == bit) return true;
                }
                return false;
            }
        }
        return false;
    }

    public Boolean canLaunchByTemplate(String userId, String templateName) throws Exception {
        return hasTemplatePermission(userId, templateName, LAUNCH_PROCESS);
    }

    /** Adds a rule at the lowest priority; returns its id. */
    private String addPermissionRule(String templateName, String userList, int[] bits) throws Exception {
        StringBuilder types = new StringBuilder();
        // {1, 2, 4} becomes "1,2,4", the format getPermissionType and hasTemplatePermission split.
        for (int b : bits) types.append(types.length() == 0 ? "" : ",").append(b);
        String id = KStringTools.getRandomId();
        KDb.update("INSERT INTO kass_wf_permission (rule_id, template_name, user_list, permission_types, priority) VALUES (?,?,?,?,?)",
            id, templateName, userList, types.toString(),
            nextOrder("SELECT MAX(priority) FROM kass_wf_permission WHERE template_name=?", templateName));
        return id;
    }

    private static String[] split(String list) {
        // A null or empty list gives an empty array; blank items stay in.
        return list == null || list.length() == 0 ? new String[0] : list.split(",");
    }

    // ================================================================ processes (run time)
    //
    // A process is a row of kass_wf_process holding the whole process document (a copy of the template
    // and <process> with launcher, data values, executors chosen at run time and the tasks), beside the columns the
    // lists query. kass_wf_task mirrors the task list (one row per task) for the "my processes" lists; both are written
    // together by store(). kass_wf_link holds the files and processes linked to a process.
    //
    // Rules: an activity becomes active ("triggered") when a handling option names it and the activities it must wait
    // for (checkfinishedtasks) have finished; then its cancel/expire lists, status and actions apply, and it gets one
    // waiting task per executor. A System activity is handled at once by its auto-handle rules (else the default
    // option). In a Normal activity the first executor who handles decides and the others' tasks are canceled; in a
    // Signs activity every executor must take the default option, and any other option decides at once. The process is
    // over when an option ends it or no task waits any more.

    private static final String WAITING = "waiting", FINISHED = "finished", EXPIRED = "expired", CANCELED = "canceled";
    /** The control-panel function of the admin process pages (search, stop, delete). */
    public static final String CONTROL_PROCESS = "Workflow_Process";
    /**
     * Attachment data values must lie under this repository path.
     */
    static final String ATTACHMENT_ROOT = "/WorkflowModel/Attachment/";
    /**
     * Caps how many System activities one Proc may run, so System activities that trigger each
     * other in a loop stop with an exception.
     */
    private static final int MAX_AUTO_STEPS = 200;
    /**
     * Counts nested launches on the current thread, since an action may launch a process whose
     * actions launch again.
     */
    private static final ThreadLocal<Integer> LAUNCH_DEPTH = new ThreadLocal<Integer>();

    /** A process being read or changed. */
    private static class Proc {
        /**
         * overTime "" means the process is still running; a set time means it is over.
         */
        String id, templateName, launcher, launchTime, overTime = "";
        Document doc;
        Element template, process;
        /**
         * Counts the System activities handled on this Proc since it was built or loaded.
         */
        int autoSteps;
    }

    // ---------------------------------------------------------------- launch and handle

    /**
     * Launches a process of the template as the current user (template bit 2) and handles its start activity with the
     * chosen option; returns the new process id. executorList = {@code activity#@#ids##@@##…},
     * dataList = {@code name#@#value##@@##…} (the task page's Tx_ExecutorList and Tx_DataList).
     */
    public String launchProcess(String templateName, String launchDesc, String operationName, String executorList, String dataList)
            throws Exception {
        String user = KBus.getThreadUserId();
        if (!isTemplateExist(templateName)) throw new Exception(KBus.getLang("v.template+v.notexist") + ": " + templateName);
        // Launching needs template bit 2 for the thread user; launchByAction goes to launch
        // directly.
        if (!canLaunchByTemplate(user, templateName)) throw new Exception(KBus.getLang("m.000037"));
        return launch(templateName, user, launchDesc, operationName, pairs(executorList), pairs(dataList), null);
    }

    private String launch(String templateName, String launcher, String launchDesc, String operationName,
            Map<String, String> executors, Map<String, String> data, String linkedFile) throws Exception {
        Integer depth = LAUNCH_DEPTH.get();
        // The outermost launch sees null and sets 1, and each nested launch adds 1. A launch that
        // finds 6 throws, so at most six launches can nest on one thread.
        if (depth != null && depth > 5) throw new Exception(KBus.getLang("v.launchprocess+v.fail") + ": " + templateName);
        // The finally below restores the value this launch found, null for the outermost, whether
        // or not launching succeeds.
        LAUNCH_DEPTH.set(depth == null ? 1 : depth + 1);
        try {
            Proc p = new Proc();
            // The template document is parsed afresh and the process element is appended beside
            // the template, so the process owns its own copy.
            p.doc = parse(getTemplateXML(templateName));
            p.template = p.doc == null ? null : child(p.doc.getDocumentElement(), "template");
            if (p.template == null) throw new Exception(KBus.getLang("v.template+v.notexist") + ": " + templateName);
            String start = text(child(p.template, "basic"), "startactivity");
            if (activity(p, start) == null) throw new Exception(KBus.getLang("v.startactivity+v.notexist") + ": " + start);
            // The id comes from the database sequence; process_no holds it as a number so lists
            // sort numerically.
            p.id = KDb.value("SELECT NEXT VALUE FOR kass_wf_process_seq");
            p.templateName = templateName;
            p.launcher = launcher == null ? "" : launcher;
            p.launchTime = KTimeTools.getTimeString();
            p.process = p.doc.createElement("process");
            p.doc.getDocumentElement().appendChild(p.process);
            add(p.process, "launcher", p.launcher);
            add(p.process, "launchdesc", launchDesc == null ? "" : launchDesc);
            add(p.process, "processstatus", "");
            Element datalist = add(p.process, "datalist", null);
            // Every template data field starts with its default value.
            for (Element d : children(child(p.template, "datalist"), "data")) {
                Element e = add(datalist, "data", null);
                add(e, "name", text(d, "name"));
                add(e, "value", text(d, "defaultvalue"));
            }
            add(p.process, "ActivityExecutor", null);
            add(p.process, "tasklist", null);
            // The row is written before the start activity is handled, with an empty document and
            // empty over time; store at the end fills them in.
            KDb.update("INSERT INTO kass_wf_process (process_id, process_no, template_name, launcher, launch_desc, launch_time, over_time, "
                + "process_status, process_xml) VALUES (?,?,?,?,?,?,'','','')", p.id, Long.valueOf(p.id), templateName, p.launcher,
                launchDesc == null ? "" : launchDesc, p.launchTime);

            // the start activity is triggered by the launch and handled at once by the launcher
            Element task = newTask(p, start, p.launcher);
            // The start task belongs to the launcher, and the start activity's triggered part runs
            // before his handling, as for any other activity.
            applyTriggered(p, activity(p, start), task);
            // isLaunch lets the launcher choose the executors the template lists in
            // launcherchooseexecutors.
            handle(p, task, "", operationName, executors, data, true);
            if (linkedFile != null && linkedFile.length() > 0) link(p.id, "file", linkedFile);
            // When the launch-file data field holds repository files or folders, every comma item
            // of its value is linked to the process.
            String fileData = text(child(p.template, "basic"), "launchfiledataname");
            String fileType = dataType(p, fileData);
            if (fileType.equals("systemfile") || fileType.equals("systemdir") || fileType.equals("systemfilelist")) {
                for (String f : split(dataValue(p, fileData))) link(p.id, "file", f.trim());
            }
            // One store writes the whole outcome of the launch: document, status, over time and
            // task rows.
            store(p);
            return p.id;
        } finally {
            LAUNCH_DEPTH.set(depth);
        }
    }

    /**
     * Handles the current user's waiting task of the process: the data changes (the activity's read-only data is kept),
     * the executors chosen for next activities (when the template lets the handler choose), the comment and option.
     */
    public void handleTask(String processId, String taskId, String comment, String operationName, String executorList, String dataList)
            throws Exception {
        // The row is read FOR UPDATE, so two handlings of the same process queue up instead of
        // overwriting each other.
        Proc p = load(processId, true);
        if (p == null) throw new Exception(KBus.getLang("v.processnotexist") + ": " + processId);
        Element task = task(p, taskId);
        String user = KBus.getThreadUserId();
        // The process must be running, and the task must exist, be waiting and belong to the
        // thread user.
        if (p.overTime.length() > 0 || task == null || !text(task, "statustype").equals(WAITING) || user == null
                || !text(task, "executor").equals(user)) {
            throw new Exception(KBus.getLang("e.100931") + ": " + processId);
        }
        // Only the chosen option triggers further activities; store then saves the whole outcome
        // at once.
        handle(p, task, comment, operationName, pairs(executorList), pairs(dataList), false);
        store(p);
    }

    /** Applies a handling (launch or task) to a waiting task and what follows from it. */
    private void handle(Proc p, Element task, String comment, String operationName, Map<String, String> executors,
            Map<String, String> data, boolean isLaunch) throws Exception {
        String activityName = text(task, "activityname");
        Element act = activity(p, activityName);
        operationName = operationName == null ? "" : operationName;
        // operation() returns null for an empty name. An activity with options must get one of
        // them, while one without options accepts the empty name.
        Element op = operation(act, operationName);
        if (op == null && (operationName.length() > 0 || !children(child(act, "operationlist"), "operation").isEmpty())) {
            throw new Exception(KBus.getLang("v.pleaseselect+v.handleway") + ": " + operationName);
        }

        // data: only the fields of the template, never those the activity forbids to modify
        List<String> forbidden = list(text(act, "forbidmodifydatas"));
        // Each changed value is logged in the handled task, with its old and new value.
        Element datalog = child(task, "dataloglist");
        for (Map.Entry<String, String> e : data.entrySet()) {
            String name = e.getKey();
            Element def = dataDef(p, name);
            // Names not defined in the template, and fields the activity forbids, are skipped
            // without an error.
            if (def == null || forbidden.contains(name)) continue;
            String value = e.getValue() == null ? "" : e.getValue();
            String old = dataValue(p, name);
            // Unchanged values are neither checked nor logged.
            if (value.equals(old)) continue;
            checkDataValue(name, text(def, "type"), value);
            setDataValue(p, name, value);
            Element log = add(datalog, "datalog", null);
            add(log, "name", name);
            add(log, "oldvalue", old);
            add(log, "newvalue", value);
        }
        // Required fields are checked after the changes apply, across every data field, except the
        // ones this activity may not modify.
        for (Element def : children(child(p.template, "datalist"), "data")) {
            String name = text(def, "name");
            if (text(def, "ismustfill").equalsIgnoreCase("true") && !forbidden.contains(name) && dataValue(p, name).trim().length() == 0) {
                throw new Exception(KBus.getLang("m.000670") + ": " + name);
            }
        }

        // executors of next activities: those the launcher chooses, and with the handler strategy those of the option
        Set<String> choosable = new HashSet<String>();
        // At launch, the activities the template names in launcherchooseexecutors may get
        // executors.
        if (isLaunch) choosable.addAll(list(text(child(p.template, "basic"), "launcherchooseexecutors")));
        // With that basic setting on, the handler may also choose for the activities his option
        // triggers.
        if (op != null && text(child(p.template, "basic"), "approvalchooseexecutortrategy").equalsIgnoreCase("true")) {
            choosable.addAll(list(text(op, "triggeractivities")));
        }
        // Entries for other activities, unknown activities or empty values are skipped without an
        // error.
        for (Map.Entry<String, String> e : executors.entrySet()) {
            String chosen = e.getValue() == null ? "" : e.getValue().trim();
            Element next = activity(p, e.getKey());
            if (!choosable.contains(e.getKey()) || next == null || chosen.length() == 0) continue;
            String[] users = (String[]) KBus.invoke("UserModel", "getUsersOfList", chosen);
            // The choice must stay inside the activity's own executor expression: if it says
            // "GroupA", choosing u1 works only when u1 is a user below GroupA.
            List<String> scope = usersOf(resolveExecutors(p, text(next, "executor")));
            // A choice that names no user at all is refused.
            if (users == null) throw new Exception(KBus.getLang("v.executor+v.invalidparameter") + ": " + chosen);
            for (String u : users) {
                if (!scope.contains(u)) throw new Exception(KBus.getLang("v.executor+v.invalidparameter") + ": " + u);
            }
            // The chosen ids are stored as given, so a chosen group stays a group and is expanded
            // when the activity is triggered.
            setActivityExecutor(p, e.getKey(), chosen);
        }

        // The task is finished before the option applies, so a Signs activity sees it as no longer
        // waiting.
        finishTask(task, comment, operationName, "");
        applyOperation(p, act, op, task);
        // A process is over as soon as nothing waits, even without an option that ends it.
        if (p.overTime.length() == 0 && tasksOf(p, null, WAITING).isEmpty()) over(p);
    }

    private void checkDataValue(String name, String type, String value) throws Exception {
        // A blank value passes every type.
        if (value.trim().length() == 0) return;
        // A number is anything Double.parseDouble accepts, so "1e3" and " 2.5 " pass.
        if (type.equals("number")) {
            try {
                Double.parseDouble(value.trim());
            } catch (NumberFormatException ex) {
                throw new Exception(KBus.getLang("v.errorinputformat") + ": " + name);
            }
        } else if (type.equals("attachment") || type.equals("attachmentlist")) {
            for (String path : split(value)) {
                path = path.trim();
                if (path.length() == 0) continue;
                // Each item must lie under ATTACHMENT_ROOT and exist as a file in SystemFileModel.
                if (!path.startsWith(ATTACHMENT_ROOT) || !(Boolean) KBus.invoke("SystemFileModel", "isFile", path)) {
                    throw new Exception(KBus.getLang("v.attachment+v.notexist") + ": " + path);
                }
            }
        }
    }

    /** What a handling option does once a task of the activity took it. */
    private void applyOperation(Proc p, Element act, Element op, Element task) throws Exception {
        String activityName = text(act, "name");
        // Only an option marked isdefaultoperation counts as the default here.
        boolean isDefault = op != null && text(op, "isdefaultoperation").equalsIgnoreCase("true");
        // In a Signs activity the default option waits for the others. With signers A, B and C,
        // the first two defaults return here, and the third finds none waiting and goes on. Any
        // other option falls through and cancels the signers who have not signed.
        if (text(act, "type").equals("Signs") && isDefault && !tasksOf(p, activityName, WAITING).isEmpty()) return;
        // In a Normal activity the first handler decides, and the other executors' waiting tasks
        // are canceled.
        for (Element t : tasksOf(p, activityName, WAITING)) finishTask(t, null, null, CANCELED);
        // Without an option nothing follows; handle then ends the process if no task is left
        // waiting.
        if (op == null) return;
        // Actions run before the status is set and before next activities are triggered.
        runActions(p, text(op, "runactions"), task);
        setStatus(p, text(op, "processstatus"));
        // An option that ends the process triggers nothing further.
        if (text(op, "isprocessover").equalsIgnoreCase("true")) {
            over(p);
            return;
        }
        // Activities are triggered in list order, each one possibly cascading through System
        // activities before the next.
        for (String next : list(text(op, "triggeractivities"))) trigger(p, next, task);
    }

    /** Makes the activity active when it may be: its wait list is done and it has no waiting task yet. */
    private void trigger(Proc p, String activityName, Element byTask) throws Exception {
        // Once the process is over, nothing more is triggered.
        if (p.overTime.length() > 0) return;
        Element act = activity(p, activityName);
        if (act == null) throw new Exception(KBus.getLang("v.activity+v.notexist") + ": " + activityName);
        // Every activity in the wait list needs at least one finished task and none waiting;
        // otherwise the trigger is dropped. D waits for B and C: B finishes while C waits, so D is
        // not triggered; when C finishes and triggers D, D starts.
        for (String before : list(text(act, "checkfinishedtasks"))) {
            if (tasksOf(p, before, FINISHED).isEmpty() || !tasksOf(p, before, WAITING).isEmpty()) return;
        }
        // An activity that already waits is not triggered a second time.
        if (!tasksOf(p, activityName, WAITING).isEmpty()) return;
        applyTriggered(p, act, byTask);
        if (text(act, "type").equals("System")) {
            // The cap is counted on the Proc, so a cascade of System activities in one handling
            // stops after MAX_AUTO_STEPS.
            if (++p.autoSteps > MAX_AUTO_STEPS) throw new Exception(KBus.getLang("v.activity+v.invalidparameter") + ": " + activityName);
            // A System task has no executor and is finished at once with the auto-handled option.
            Element task = newTask(p, activityName, "");
            // choice[0] is the option and choice[1] the matching rule's name, which goes into the
            // task's comment.
            String[] choice = autoHandle(p, act);
            finishTask(task, choice[1], choice[0], "");
            applyOperation(p, act, operation(act, choice[0]), task);
            return;
        }
        // Executors chosen at run time win over the activity's own expression.
        List<String> users = usersOf(activityExecutors(p, activityName));
        // An activity nobody can handle aborts the whole handling with an exception.
        if (users.isEmpty()) throw new Exception(KBus.getLang("v.activity+v.executor+v.notexist") + ": " + activityName);
        for (String u : users) newTask(p, activityName, u);
    }

    /** The triggered part of an activity: cancel, expire, status, actions. */
    private void applyTriggered(Proc p, Element act, Element byTask) throws Exception {
        Element t = child(act, "triggered");
        // Waiting tasks of the listed activities are canceled.
        for (String a : list(text(t, "canceltasks"))) {
            for (Element x : tasksOf(p, a, WAITING)) finishTask(x, null, null, CANCELED);
        }
        for (String a : list(text(t, "expiretasks"))) {
            // Finished tasks of the listed activities become expired; they then no longer count as
            // finished for wait lists or for EXECUTOR.
            for (Element x : tasksOf(p, a, FINISHED)) setText(x, "statustype", EXPIRED);
        }
        // The triggered status and actions run before any task of the activity exists.
        setStatus(p, text(t, "processstatus"));
        runActions(p, text(t, "runactions"), byTask);
    }

    /** {option, matched rule}: the option of the first auto-handle rule (by show order) that matches, else the default option. */
    private String[] autoHandle(Proc p, Element act) throws Exception {
        List<Element> rules = children(child(act, "autohandlelist"), "handle");
        // Rules are tried in show order; sortByShowOrder keeps document order between equal
        // orders.
        sortByShowOrder(rules);
        for (Element r : rules) {
            // The data field is read from the element "datanams".
            String name = text(r, "datanams");
            if (matches(dataType(p, name), dataValue(p, name), text(r, "matchmodel"), text(r, "matchvalue"))) {
                return new String[] {text(r, "operation"), text(r, "name")};
            }
        }
        // Without a matching rule, the default option applies, with an empty rule name.
        return new String[] {defaultOperation(act), ""};
    }

    /** Whether a data value meets an auto-handle rule. Lists (users, bits, options, files) compare item-wise. */
    static boolean matches(String type, String value, String model, String match) throws Exception {
        value = value == null ? "" : value.trim();
        match = match == null ? "" : match.trim();
        // List types compare item by item; every other type compares the whole trimmed text.
        boolean isList = type.equals("user") || type.equals("permission") || type.equals("checkbox") || type.equals("systemfilelist")
            || type.equals("attachmentlist");
        if (model.equals("Equal")) {
            // Lists are compared as sets, so "a,b" equals "b, a" and order and spacing are
            // ignored.
            return isList ? new HashSet<String>(list(value)).equals(new HashSet<String>(list(match))) : value.equals(match);
        }
        // Greater and Less are false when either side is blank.
        if (model.equals("Greater") || model.equals("Less")) {
            if (value.length() == 0 || match.length() == 0) return false;
            int c;
            try {
                // Numbers compare numerically, so "10" is greater than "9".
                c = Double.compare(Double.parseDouble(value), Double.parseDouble(match));
            } catch (NumberFormatException e) {
                // When either side is not a number, the texts compare lexically, so "b" is greater
                // than "a".
                c = value.compareTo(match);
            }
            return model.equals("Greater") ? c > 0 : c < 0;
        }
        if (model.equals("Contain")) {
            // A list must hold every item of a non-empty match, and a text must contain a
            // non-empty match.
            return isList ? list(value).containsAll(list(match)) && !list(match).isEmpty() : match.length() > 0 && value.contains(match);
        }
        if (model.equals("Belong")) {
            if (value.length() == 0) return false;
            // Every user in the value must belong to the match list, directly or through a group
            // or role.
            if (type.equals("user")) {
                for (String u : list(value)) {
                    if (!(Boolean) KBus.invoke("UserModel", "inUserList", u, match)) return false;
                }
                return true;
            }
            if (type.equals("category")) {
                // A category belongs to itself and to its ancestors: "/A/B" belongs to "/A", but
                // "/AB" does not.
                String m = match.endsWith("/") ? match : match + "/";
                return value.equals(match) || value.startsWith(m);
            }
            // Any other type belongs when every value item is in the match list.
            return list(match).containsAll(list(value));
        }
        // An unknown match model never matches.
        return false;
    }

    /** Ends the process: waiting tasks are canceled. */
    private void over(Proc p) {
        // All waiting tasks of any activity are canceled.
        for (Element t : tasksOf(p, null, WAITING)) finishTask(t, null, null, CANCELED);
        // Setting overTime is what marks the process as over for later checks and for store.
        p.overTime = KTimeTools.getTimeString();
    }

    /** Stops a running process (the launcher, a manager of the template or of the processes). */
    public void stopProcess(String processId) throws Exception {
        // Locking the row first stops a handling from running while the process is being stopped.
        Proc p = load(processId, true);
        if (p == null) throw new Exception(KBus.getLang("v.processnotexist") + ": " + processId);
        if (p.overTime.length() > 0) throw new Exception(KBus.getLang("v.processovered") + ": " + processId);
        if (!canStopProcess(KBus.getThreadUserId(), processId)) throw new Exception(KBus.getLang("m.000037"));
        over(p);
        // The localized canceled status replaces whatever status the process had.
        setStatus(p, KBus.getLang("v.status_canceled"));
        store(p);
    }

    public Boolean canStopProcess(String userId, String processId) throws Exception {
        String[] row = row(processId);
        // A missing or finished process cannot be stopped.
        if (row == null || row[3].length() > 0) return false;
        // && binds tighter than ||: the launcher may stop his process, and so may anyone
        // canManageProcess allows, even without a thread user.
        return userId != null && userId.equals(row[1]) || canManageProcess(userId, row[0]);
    }

    /** Deletes a finished process with its tasks and links (a manager of the template or of the processes). */
    public void deleteProcess(String processId) throws Exception {
        String[] row = row(processId);
        if (row == null) throw new Exception(KBus.getLang("v.processnotexist") + ": " + processId);
        // Deleting needs manage rights; the launcher alone is not enough.
        if (!canManageProcess(KBus.getThreadUserId(), row[0])) throw new Exception(KBus.getLang("m.000037"));
        // Only finished processes are deleted; a running one must be stopped first.
        if (row[3].length() == 0) throw new Exception(KBus.getLang("v.process+v.status_waiting") + ": " + processId);
        KDb.update("DELETE FROM kass_wf_task WHERE process_id=?", processId);
        // Links are removed in both directions: those of this process and those that name it as a
        // linked process.
        KDb.update("DELETE FROM kass_wf_link WHERE process_id=? OR (link_type='process' AND target=?)", processId, processId);
        KDb.update("DELETE FROM kass_wf_process WHERE process_id=?", processId);
    }

    /** The administrator, the holder of the process control-panel function, or of template bit 8 (manage). */
    private Boolean canManageProcess(String userId, String templateName) throws Exception {
        // System threads and the administrator manage everything; otherwise the control-panel
        // function or template bit 8 is needed.
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(userId)) return true;
        if (userId == null) return false;
        return (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", userId, CONTROL_PROCESS)
            || hasTemplatePermission(userId, templateName, MANAGE_PROCESS);
    }

    // ---------------------------------------------------------------- executors

    /**
     * Resolves an executor expression against a template document (at launch) or a process document: ids stay,
     * {LAUNCHER()} the launcher (at launch the current user), {LAUNCHERGROUP()} his groups, {EXECUTOR(a)} who handled
     * activity a, {DATAVALUE(d)} the ids in data d, {GROUP(x)} the groups of the users x, {INERTSECTION(x,y,…)} the
     * users in every one of x, y, …; returns a comma list of user, group and role ids ("" when none).
     */
    public String parseExecutorParameter(String xml, String executorExpr) throws Exception {
        Proc p = new Proc();
        p.doc = parse(xml);
        if (p.doc == null) return "";
        p.template = child(p.doc.getDocumentElement(), "template");
        p.process = child(p.doc.getDocumentElement(), "process");
        // A template alone has no launcher yet, so the thread user stands in as the launcher.
        p.launcher = p.process == null ? KBus.getThreadUserId() : text(p.process, "launcher");
        return resolveExecutors(p, executorExpr);
    }

    private String resolveExecutors(Proc p, String expr) throws Exception {
        return join(resolve(p, expr));
    }

    private List<String> resolve(Proc p, String expr) throws Exception {
        Set<String> r = new LinkedHashSet<String>();
        for (String item : splitTop(expr)) {
            item = item.trim();
            if (item.length() == 0) continue;
            // An item without braces is an id and is kept as written.
            if (!item.startsWith("{") || !item.endsWith("}")) {
                r.add(item);
                continue;
            }
            String inner = item.substring(1, item.length() - 1).trim();
            int open = inner.indexOf('(');
            String fn = open < 0 ? inner : inner.substring(0, open).trim();
            // An expression without parentheses has an empty argument, and a function name that is
            // not known adds nothing.
            String arg = open < 0 || !inner.endsWith(")") ? "" : inner.substring(open + 1, inner.length() - 1);
            if (fn.equals("LAUNCHER")) {
                if (p.launcher != null && p.launcher.length() > 0) r.add(p.launcher);
            } else if (fn.equals("LAUNCHERGROUP")) {
                r.addAll(groupsOf(p.launcher));
            } else if (fn.equals("EXECUTOR")) {
                // Only finished tasks count, and an agent who handled the task counts instead of
                // its executor.
                for (Element t : tasksOf(p, arg.trim(), FINISHED)) {
                    String who = text(t, "agent").length() > 0 ? text(t, "agent") : text(t, "executor");
                    if (who.length() > 0) r.add(who);
                }
            } else if (fn.equals("DATAVALUE")) {
                r.addAll(list(dataValue(p, arg.trim())));
            } else if (fn.equals("GROUP")) {
                // The argument is resolved recursively and expanded to users; then each user's
                // direct groups are added.
                for (String u : usersOf(join(resolve(p, arg)))) r.addAll(groupsOf(u));
            } else if (fn.equals("INERTSECTION")) {
                // The first part's users are the start and every later part keeps only the common
                // ones: parts with users [a, b, c] and [b, c, d] give [b, c]. A part with no users
                // empties the result.
                List<String> common = null;
                for (String part : splitTop(arg)) {
                    if (part.trim().length() == 0) continue;
                    List<String> users = usersOf(join(resolve(p, part)));
                    // retainAll needs a modifiable list; usersOf returns a new ArrayList for this
                    // reason.
                    if (common == null) common = users;
                    else common.retainAll(users);
                }
                if (common != null) r.addAll(common);
            }
        }
        // The LinkedHashSet drops duplicates and keeps the order of first mention, so
        // "{LAUNCHER()},u2,{GROUP(u3)}" gives the launcher, u2, then the groups of u3.
        return new ArrayList<String>(r);
    }

    /** The executors of an activity: those chosen at run time, else its expression. */
    private String activityExecutors(Proc p, String activityName) throws Exception {
        // A blank run-time choice does not count, so the activity's expression applies.
        for (Element a : children(child(p.process, "ActivityExecutor"), "Activity")) {
            if (text(a, "name").equals(activityName) && text(a, "executor").trim().length() > 0) return text(a, "executor");
        }
        return resolveExecutors(p, text(activity(p, activityName), "executor"));
    }

    /**
     * An existing choice for the activity is replaced; otherwise an entry is appended.
     */
    private void setActivityExecutor(Proc p, String activityName, String executors) {
        Element list = child(p.process, "ActivityExecutor");
        for (Element a : children(list, "Activity")) {
            if (text(a, "name").equals(activityName)) {
                setText(a, "executor", executors);
                return;
            }
        }
        Element a = add(list, "Activity", null);
        add(a, "name", activityName);
        add(a, "executor", executors);
    }

    /** The users a comma list of user, group and role ids names. */
    private static List<String> usersOf(String ids) throws Exception {
        // A blank list answers an empty list without asking UserModel.
        String[] users = ids == null || ids.trim().length() == 0 ? null : (String[]) KBus.invoke("UserModel", "getUsersOfList", ids);
        return users == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(users));
    }

    private static List<String> groupsOf(String userId) throws Exception {
        // The list is fixed-size; callers only copy from it.
        String[] g = userId == null || userId.length() == 0 ? null : (String[]) KBus.invoke("UserModel", "getGroupsOfUser", userId);
        return g == null ? new ArrayList<String>() : Arrays.asList(g);
    }

    /** Splits at the commas outside braces and parentheses. */
    private static List<String> splitTop(String s) {
        // Example: "a,{GROUP(b,c)},d" gives ["a", "{GROUP(b,c)}", "d"]. There is always at least
        // one item, and a null string gives none.
        List<String> r = new ArrayList<String>();
        if (s == null) return r;
        int depth = 0, from = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{' || c == '(') depth++;
            else if (c == '}' || c == ')') depth--;
            else if (c == ',' && depth == 0) {
                r.add(s.substring(from, i));
                from = i + 1;
            }
        }
        r.add(s.substring(from));
        return r;
    }

    // ---------------------------------------------------------------- actions

    /** Runs the named actions of the template in order and logs each run in the task. */
    private void runActions(Proc p, String names, Element task) throws Exception {
        // A failing action is logged in the task and the next one still runs, so an action failure
        // never stops the handling.
        for (String name : list(names)) {
            Element action = null;
            // When two actions share a name, the last one in the template is used.
            for (Element a : children(child(p.template, "actionlist"), "action")) {
                if (text(a, "name").equals(name)) action = a;
            }
            String type = action == null ? "" : text(action, "type");
            Map<String, String> params = new LinkedHashMap<String, String>();
            // The parameter text goes through ParameterTools, and every value gets its
            // placeholders replaced before the action runs.
            String raw = action == null ? "" : inner(child(action, "parameter"));
            for (Map.Entry<String, String> e : ParameterTools.ParameterXml2Map(raw).entrySet()) {
                params.put(e.getKey(), placeholders(p, e.getValue()));
            }
            String paramXml = ParameterTools.Map2ParameterXml(params);
            String result;
            try {
                if (action == null) throw new Exception(KBus.getLang("v.action+v.notexist") + ": " + name);
                runAction(p, type, params, paramXml);
                result = "true";
            } catch (Exception e) {
                KLog.error(e, p.id, name);
                result = KBus.getLang("v.fail") + ": " + (e.getMessage() == null ? e.getClass().getName() : e.getMessage());
            }
            Element logs = child(task, "actionloglist");
            Element log = add(logs, "actionlog", null);
            // The order is the count after appending, so the actions a task runs are numbered 1,
            // 2, 3 and so on.
            add(log, "actionorder", String.valueOf(children(logs, "actionlog").size()));
            add(log, "actionname", name);
            add(log, "actiontype", type);
            add(log, "actionparameters", paramXml);
            add(log, "runresult", result);
            add(log, "runtime", KTimeTools.getTimeString());
        }
    }

    /**
     * Runs one action. Launching a process and linking a file are the workflow's own; the other types belong to the
     * action unit (ActionModel.runAction(type, parameterXml)), run as the action's executor when one is set.
     */
    private void runAction(Proc p, String type, Map<String, String> params, String paramXml) throws Exception {
        if (type.equals("ActionType_LaunchProcess")) {
            Map<String, String> data = new LinkedHashMap<String, String>();
            // The child process starts with copies of this process's values of the named data
            // fields.
            for (String name : list(params.get("Tx_ProcessDataNames"))) data.put(name, dataValue(p, name));
            // Without a launcher parameter, the child is launched by this process's launcher.
            params.put("Pk_ProcessLauncher", value(params, "Pk_ProcessLauncher", p.launcher));
            String child = launchByAction(params, data);
            // The link is stored on the child, naming this process as its target.
            if ("true".equalsIgnoreCase(params.get("B_IsLinkParentProcess"))) link(child, "process", p.id);
        } else if (type.equals("ActionType_LinkProcessAndFile")) {
            String path = value(params, "Tx_Path", "");
            if (path.length() == 0) throw new Exception(KBus.getLang("v.invalidparameter") + ": Tx_Path");
            // Without Tx_ProcessId, the file is linked to the current process.
            link(value(params, "Tx_ProcessId", p.id), "file", path);
        } else {
            // Every other type needs the action unit; without it the action fails and is logged.
            if (!KBus.hasModel("ActionModel")) throw new Exception(type + ": " + KBus.getLang("v.notexist"));
            String executor = value(params, "Pk_ActionExecutor", "");
            String user = KBus.getThreadUserId();
            // The action runs under the executor's identity when one is set, and the finally puts
            // the original thread user back.
            if (executor.length() > 0) KBus.setThreadUserId(executor);
            try {
                KBus.invoke("ActionModel", "runAction", type, paramXml);
            } finally {
                KBus.setThreadUserId(user);
            }
        }
    }

    /**
     * Launches a process as the action ActionType_LaunchProcess (of a rule or of a process) does, from its parameters:
     * Pk_ProcessLauncher launches it with the data given, the launch file goes into the template's launch-file data
     * (and is linked when B_LinkProcessAndFile), the start activity takes its default option. Returns the process id.
     */
    public String launchByAction(Map<String, String> params, Map<String, String> data) throws Exception {
        String template = params.get("Tx_ProcessTemplate");
        String file = value(params, "Pk_ProcessLaunchFile", "");
        if (!isTemplateExist(template)) throw new Exception(KBus.getLang("v.template+v.notexist") + ": " + template);
        // Only the template part is needed here, to find the launch-file field and the start
        // activity.
        Document t = parse(getTemplateXML(template));
        Proc tp = new Proc();
        tp.template = t == null ? null : child(t.getDocumentElement(), "template");
        String fileData = text(child(tp.template, "basic"), "launchfiledataname");
        // The launch file is written into the caller's data map, which launch then applies to the
        // new process.
        if (file.length() > 0 && fileData.length() > 0) data.put(fileData, file);
        Element start = activity(tp, text(child(tp.template, "basic"), "startactivity"));
        // The start activity gets its default option and no executor choices; a blank launcher
        // becomes "" in the process.
        return launch(template, value(params, "Pk_ProcessLauncher", ""), value(params, "Tx_ProcessLaunchDesc", ""), defaultOperation(start),
            new HashMap<String, String>(), data, "true".equalsIgnoreCase(params.get("B_LinkProcessAndFile")) ? file : null);
    }

    /** The default option of an activity, else its first by show order; "" when it has none. */
    private static String defaultOperation(Element act) {
        // Options are sorted by show order, so "first" means the lowest show order.
        List<Element> ops = children(child(act, "operationlist"), "operation");
        sortByShowOrder(ops);
        for (Element o : ops) {
            if (text(o, "isdefaultoperation").equalsIgnoreCase("true")) return text(o, "name");
        }
        return ops.isEmpty() ? "" : text(ops.get(0), "name");
    }

    /** The text of an element, or the XML of its child elements (a parameter written as elements). */
    private static String inner(Element e) throws Exception {
        if (e == null) return "";
        // An element without child elements gives its plain text.
        if (children(e, null).isEmpty()) return e.getTextContent();
        // Child elements are serialized one after another without declarations, so a parameter
        // written as XML reaches ParameterTools as XML.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        for (Element c : children(e, null)) t.transform(new DOMSource(c), new StreamResult(w));
        return w.toString();
    }

    private static String value(Map<String, String> m, String key, String def) {
        String v = m.get(key);
        // A missing or blank value gives the default; any other value is trimmed.
        return v == null || v.trim().length() == 0 ? def : v.trim();
    }

    /**
     * Replaces the placeholders of an action parameter: {data name}, {GETEXECUTOR(activity)}, {PROCESSID},
     * {PROCESSTEMPLATE}, {PROCESSLAUNCHER}, {PROCESSLAUNCHTIME}, {PROCESSLAUNCHERDESC}, {PROCESSSTATUS}, {YY}, {MM}, {DD}
     * and the path functions {FULLNAME(x)}, {NAMEONLY(x)}, {EXTONLY(x)}, {PARENTPATH(x)}; anything else stays as written.
     */
    String placeholders(Proc p, String s) throws Exception {
        if (s == null) return "";
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // A '{' without a matching '}' is copied as plain text.
            int end = c == '{' ? matching(s, i) : -1;
            if (end < 0) {
                out.append(c);
                i++;
                continue;
            }
            String inner = s.substring(i + 1, end);
            // A placeholder that is not known is written back as it was, braces included.
            out.append(placeholder(p, inner, s.substring(i, end + 1)));
            i = end + 1;
        }
        return out.toString();
    }

    private String placeholder(Proc p, String inner, String written) throws Exception {
        int open = inner.indexOf('(');
        String fn = open < 0 ? inner.trim() : inner.substring(0, open).trim();
        // The argument is resolved first, so "{FULLNAME({Doc})}" takes the file name of the value
        // of the data field Doc.
        String arg = open >= 0 && inner.endsWith(")") ? placeholders(p, inner.substring(open + 1, inner.length() - 1)) : null;
        String now = KTimeTools.getTimeString();
        if (arg != null) {
            if (fn.equals("GETEXECUTOR")) {
                List<String> who = new ArrayList<String>();
                // Executors of finished tasks are listed once each, in task order, with the agent
                // instead of the executor when one is set.
                for (Element t : tasksOf(p, arg.trim(), FINISHED)) {
                    String u = text(t, "agent").length() > 0 ? text(t, "agent") : text(t, "executor");
                    if (u.length() > 0 && !who.contains(u)) who.add(u);
                }
                return join(who);
            }
            if (fn.equals("FULLNAME")) return KStringTools.getName(arg);
            if (fn.equals("NAMEONLY")) return KStringTools.getPureName(KStringTools.getName(arg));
            if (fn.equals("EXTONLY")) return KStringTools.getFileExt(arg);
            if (fn.equals("PARENTPATH")) return KStringTools.getParentPath(arg);
            // An unknown function with an argument is kept as written.
            return written;
        }
        if (fn.equals("PROCESSID")) return p.id;
        if (fn.equals("PROCESSTEMPLATE")) return p.templateName;
        if (fn.equals("PROCESSLAUNCHER")) return p.launcher;
        if (fn.equals("PROCESSLAUNCHTIME")) return p.launchTime;
        if (fn.equals("PROCESSLAUNCHERDESC")) return text(p.process, "launchdesc");
        if (fn.equals("PROCESSSTATUS")) return text(p.process, "processstatus");
        // The substrings assume the time string starts with a four-digit year, followed by the
        // month and the day at positions 5 and 8.
        if (fn.equals("YY")) return now.substring(0, 4);
        if (fn.equals("MM")) return now.substring(5, 7);
        if (fn.equals("DD")) return now.substring(8, 10);
        // A data field name gives its current value; names that are neither keywords nor data
        // fields stay as written.
        if (dataDef(p, fn) != null) return dataValue(p, fn);
        return written;
    }

    private static int matching(String s, int open) {
        // Nested braces are counted, so in "{a{b}c}" the brace at 0 matches the one at 6; with no
        // match the result is -1.
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '{') depth++;
            else if (s.charAt(i) == '}' && --depth == 0) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- links

    private static void link(String processId, String type, String target) throws Exception {
        // Empty targets and a null process are ignored without an error.
        if (target == null || target.length() == 0 || processId == null) return;
        // The same link is never stored twice.
        if (KDb.value("SELECT process_id FROM kass_wf_link WHERE process_id=? AND link_type=? AND target=?", processId, type, target) == null) {
            KDb.update("INSERT INTO kass_wf_link (process_id, link_type, target) VALUES (?,?,?)", processId, type, target);
        }
    }

    /** Repository paths linked to the process; null when none. */
    public String[] getLinkFiles(String processId) throws Exception {
        return KDb.column("SELECT target FROM kass_wf_link WHERE process_id=? AND link_type='file' ORDER BY target", processId);
    }

    /** Processes linked to the process (launched by it with a link, or that launched it); null when none. */
    public String[] getLinkProcesses(String processId) throws Exception {
        // The UNION covers both directions and removes duplicates.
        return KDb.column("SELECT target FROM kass_wf_link WHERE process_id=? AND link_type='process' UNION "
            + "SELECT process_id FROM kass_wf_link WHERE link_type='process' AND target=?", processId, processId);
    }

    // ---------------------------------------------------------------- lists, details, permissions

    private static final String ORDER = " ORDER BY process_no";
    /**
     * The two placeholders both take the user id, so callers pass it twice.
     */
    private static final String TOOK_PART = "(launcher=? OR EXISTS (SELECT 1 FROM kass_wf_task t WHERE t.process_id=p.process_id AND t.executor=?))";

    public String[] getTemplateProcesses(String templateName) throws Exception {
        return KDb.column("SELECT process_id FROM kass_wf_process WHERE template_name=?" + ORDER, templateName);
    }

    /** Processes the user ("" = the request's user, as the Workflow top menu's list asks) launched or has a task in. */
    public String[] getMyProcesses(String userId) throws Exception {
        // A null or empty user means the thread user.
        if (userId == null || userId.length() == 0) userId = KBus.getThreadUserId();
        return KDb.column("SELECT process_id FROM kass_wf_process p WHERE " + TOOK_PART + ORDER, userId, userId);
    }

    public String[] getMyLaunchedProcess(String userId) throws Exception {
        return KDb.column("SELECT process_id FROM kass_wf_process WHERE launcher=?" + ORDER, userId);
    }

    /** Processes with a task waiting for the user. */
    public String[] getMyTodoProcess(String userId) throws Exception {
        // Only tasks still waiting count, in processes whether over or not.
        return KDb.column("SELECT process_id FROM kass_wf_process p WHERE EXISTS (SELECT 1 FROM kass_wf_task t WHERE "
            + "t.process_id=p.process_id AND t.executor=? AND t.status_type='waiting')" + ORDER, userId);
    }

    /** Running processes in which the user handled a task. */
    public String[] getMyDoneProcess(String userId) throws Exception {
        // Expired tasks count as handled too; only running processes are listed.
        return KDb.column("SELECT process_id FROM kass_wf_process p WHERE over_time='' AND EXISTS (SELECT 1 FROM kass_wf_task t WHERE "
            + "t.process_id=p.process_id AND t.executor=? AND t.status_type IN ('finished','expired'))" + ORDER, userId);
    }

    /** Finished processes the user launched or has a task in. */
    public String[] getMyOverProcess(String userId) throws Exception {
        // Only processes with an over time, which the user launched or has any task in.
        return KDb.column("SELECT process_id FROM kass_wf_process p WHERE over_time<>'' AND " + TOOK_PART + ORDER, userId, userId);
    }

    /**
     * Processes meeting every condition given ("" or 0 = none): id, template and launcher exactly, text in the launch
     * description and the status, launch and over time within [from, to) in ms.
     */
    public String[] searchProcesses(String processId, String templateName, String launcherId, String launchDesc, String status,
            long launchFrom, long launchTo, long overFrom, long overTo) throws Exception {
        // Starting from WHERE TRUE lets each condition be appended as " AND …".
        StringBuilder sql = new StringBuilder("SELECT process_id FROM kass_wf_process WHERE TRUE");
        List<Object> params = new ArrayList<Object>();
        String[][] exact = {{"process_id", processId}, {"template_name", templateName}, {"launcher", launcherId}};
        for (String[] e : exact) {
            // Exact matches are trimmed; blank values add no condition.
            if (e[1] == null || e[1].trim().length() == 0) continue;
            sql.append(" AND ").append(e[0]).append("=?");
            params.add(e[1].trim());
        }
        String[][] like = {{"launch_desc", launchDesc}, {"process_status", status}};
        for (String[] e : like) {
            if (e[1] == null || e[1].length() == 0) continue;
            // LOCATE makes a substring test that keeps case, unlike the user search.
            sql.append(" AND LOCATE(?, ").append(e[0]).append(")>0");
            params.add(e[1]);
        }
        Object[][] times = {{"launch_time", ">=", launchFrom}, {"launch_time", "<", launchTo}, {"over_time", ">=", overFrom},
            {"over_time", "<", overTo}};
        for (Object[] t : times) {
            // A time of 0 or less adds no condition.
            if ((Long) t[2] <= 0) continue;
            // The times compare as strings in the form Long2String produces. The <>'' test keeps
            // running processes, whose over time is empty, out of the over-time filters.
            sql.append(" AND ").append(t[0]).append("<>'' AND ").append(t[0]).append(t[1]).append("?");
            params.add(KTimeTools.Long2String((Long) t[2]));
        }
        // No match gives null.
        return KDb.column(sql.append(ORDER).toString(), params.toArray());
    }

    public Boolean isProcessExist(String processId) throws Exception {
        return row(processId) != null;
    }

    public Boolean isProcessOver(String processId) throws Exception {
        String[] r = row(processId);
        // A non-empty over time means the process is over.
        return r != null && r[3].length() > 0;
    }

    public String getProcessTemplateName(String processId) throws Exception {
        String[] r = row(processId);
        return r == null ? "" : r[0];
    }

    public String getProcessLauncher(String processId) throws Exception {
        String[] r = row(processId);
        return r == null ? "" : r[1];
    }

    public Long getProcessLaunchTime(String processId) throws Exception {
        String[] r = row(processId);
        // An unknown process gives 0.
        return r == null ? 0L : KTimeTools.String2Long(r[2]);
    }

    /** 0 while the process runs. */
    public Long getProcessOverTime(String processId) throws Exception {
        String[] r = row(processId);
        // The stored empty string of a running process reads as 0 here.
        return r == null ? 0L : KTimeTools.String2Long(r[3]);
    }

    public String getProcessStatus(String processId) throws Exception {
        String[] r = row(processId);
        return r == null ? "" : r[4];
    }

    public String getProcessLaunchDesc(String processId) throws Exception {
        String v = KDb.value("SELECT launch_desc FROM kass_wf_process WHERE process_id=?", processId);
        return v == null ? "" : v;
    }

    /** The process document; "" for an unknown id. */
    public String getProcessXML(String processId) throws Exception {
        if (processId == null || processId.length() == 0) return "";
        String v = KDb.value("SELECT process_xml FROM kass_wf_process WHERE process_id=?", processId);
        return v == null ? "" : v;
    }

    public Boolean hasTodoTask(String processId, String userId) throws Exception {
        return getTodoTaskId(processId, userId).length() > 0;
    }

    /** The id of the user's first waiting task in the process; "" when none. */
    public String getTodoTaskId(String processId, String userId) throws Exception {
        // The lowest trigger order is taken when the user has several waiting tasks.
        String v = KDb.value("SELECT task_id FROM kass_wf_task WHERE process_id=? AND executor=? AND status_type='waiting' "
            + "ORDER BY trigger_order", processId, userId);
        return v == null ? "" : v;
    }

    /** The administrator, a user who took part, or one given template bit 1 (list) or 8 (manage). */
    public Boolean canListProcess(String userId, String processId) throws Exception {
        return canSee(userId, processId, LIST_PROCESS);
    }

    /** The administrator, a user who took part, or one given template bit 4 (view) or 8 (manage). */
    public Boolean canViewProcess(String userId, String processId) throws Exception {
        return canSee(userId, processId, VIEW_PROCESS);
    }

    private boolean canSee(String userId, String processId, int bit) throws Exception {
        String[] r = row(processId);
        if (r == null) return false;
        // The process must exist even for system threads and the administrator.
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(userId)) return true;
        if (userId == null) return false;
        // The launcher always sees his own process.
        if (userId.equals(r[1])) return true;
        // Any task of the user counts, whatever its state.
        if (KDb.value("SELECT task_id FROM kass_wf_task WHERE process_id=? AND executor=?", processId, userId) != null) return true;
        // Bit 8 also grants listing and viewing.
        return hasTemplatePermission(userId, r[0], bit) || hasTemplatePermission(userId, r[0], MANAGE_PROCESS);
    }

    /** {template, launcher, launch time, over time, status} of the process, or null. */
    private static String[] row(String processId) throws Exception {
        // Null or empty ids answer null without a query.
        if (processId == null || processId.length() == 0) return null;
        List<String[]> rows = KDb.list("SELECT template_name, launcher, launch_time, over_time, process_status FROM kass_wf_process "
            + "WHERE process_id=?", processId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---------------------------------------------------------------- process documents

    private static Proc load(String processId, boolean forUpdate) throws Exception {
        if (processId == null || processId.length() == 0) return null;
        List<String[]> rows = KDb.list("SELECT template_name, launcher, launch_time, over_time, process_xml FROM kass_wf_process "
            + "WHERE process_id=?" + (forUpdate ? " FOR UPDATE" : ""), processId);
        if (rows.isEmpty()) return null;
        Proc p = new Proc();
        String[] r = rows.get(0);
        p.id = processId;
        p.templateName = r[0];
        p.launcher = r[1];
        p.launchTime = r[2];
        p.overTime = r[3];
        p.doc = parse(r[4]);
        // A stored document that does not parse is an error, not an empty process.
        if (p.doc == null) throw new Exception(KBus.getLang("v.process+v.invalidparameter") + ": " + processId);
        p.template = child(p.doc.getDocumentElement(), "template");
        p.process = child(p.doc.getDocumentElement(), "process");
        return p;
    }

    /** Writes the document, the queried columns and the task rows of the process. */
    private static void store(Proc p) throws Exception {
        // The queried columns are taken from the document and the Proc, so they always match what
        // is stored.
        KDb.update("UPDATE kass_wf_process SET launch_desc=?, over_time=?, process_status=?, process_xml=? WHERE process_id=?",
            text(p.process, "launchdesc"), p.overTime, text(p.process, "processstatus"), serialize(p.doc), p.id);
        // The task rows are deleted and written again, so kass_wf_task mirrors the task list
        // exactly, states included.
        KDb.update("DELETE FROM kass_wf_task WHERE process_id=?", p.id);
        for (Element t : children(child(p.process, "tasklist"), "task")) {
            KDb.update("INSERT INTO kass_wf_task (process_id, task_id, trigger_order, activity_name, executor, status_type) VALUES (?,?,?,?,?,?)",
                p.id, text(t, "id"), KStringTools.toInt(text(t, "triggerorder")), text(t, "activityname"), text(t, "executor"),
                text(t, "statustype"));
        }
    }

    private static Element activity(Proc p, String name) {
        // The first activity with the name wins; a null template gives null.
        for (Element a : children(child(p.template, "activitylist"), "activity")) {
            if (text(a, "name").equals(name)) return a;
        }
        return null;
    }

    private static Element operation(Element act, String name) {
        // An empty name never matches, which handle relies on to treat "no option".
        if (name == null || name.length() == 0) return null;
        for (Element o : children(child(act, "operationlist"), "operation")) {
            if (text(o, "name").equals(name)) return o;
        }
        return null;
    }

    private static Element dataDef(Proc p, String name) {
        for (Element d : children(child(p.template, "datalist"), "data")) {
            if (text(d, "name").equals(name)) return d;
        }
        return null;
    }

    private static String dataType(Proc p, String name) {
        Element d = dataDef(p, name);
        return d == null ? "" : text(d, "type");
    }

    /** The value of a data field: the process value, else (template only) the default. */
    private static String dataValue(Proc p, String name) {
        // Values are read from the process's own data list.
        for (Element d : children(child(p.process, "datalist"), "data")) {
            if (text(d, "name").equals(name)) return text(d, "value");
        }
        // Only a template without a process falls back to the default; a process without the field
        // gives "".
        Element def = p.process == null ? dataDef(p, name) : null;
        return def == null ? "" : text(def, "defaultvalue");
    }

    private static void setDataValue(Proc p, String name, String value) {
        Element list = child(p.process, "datalist");
        for (Element d : children(list, "data")) {
            if (text(d, "name").equals(name)) {
                setText(d, "value", value);
                return;
            }
        }
        // A field missing from the process is appended.
        Element d = add(list, "data", null);
        add(d, "name", name);
        add(d, "value", value);
    }

    private static void setStatus(Proc p, String status) {
        // A blank status never clears the current one.
        if (status != null && status.length() > 0) setText(p.process, "processstatus", status);
    }

    private static Element task(Proc p, String taskId) {
        for (Element t : children(child(p.process, "tasklist"), "task")) {
            if (text(t, "id").equals(taskId)) return t;
        }
        return null;
    }

    /** Tasks of an activity (null = any) in a state. */
    private static List<Element> tasksOf(Proc p, String activityName, String status) {
        List<Element> r = new ArrayList<Element>();
        for (Element t : children(child(p.process, "tasklist"), "task")) {
            if ((activityName == null || text(t, "activityname").equals(activityName)) && text(t, "statustype").equals(status)) r.add(t);
        }
        return r;
    }

    private static Element newTask(Proc p, String activityName, String executor) {
        Element list = child(p.process, "tasklist");
        // Tasks are never removed, so count plus 1 stays unique: the third task gets id and
        // trigger order 3.
        int n = children(list, "task").size() + 1;
        Element t = add(list, "task", null);
        add(t, "id", String.valueOf(n));
        add(t, "triggerorder", String.valueOf(n));
        add(t, "activityname", activityName);
        add(t, "statustype", WAITING);
        add(t, "executor", executor);
        add(t, "agent", "");
        add(t, "comment", "");
        add(t, "triggertime", KTimeTools.getTimeString());
        add(t, "overtime", "");
        add(t, "operationname", "");
        add(t, "dataloglist", null);
        add(t, "actionloglist", null);
        add(t, "executorchangeloglist", null);
        return t;
    }

    /** Ends a task: finished with comment and option, or in the given state (canceled). */
    private static void finishTask(Element t, String comment, String operationName, String state) {
        // An empty or null state means finished.
        setText(t, "statustype", state == null || state.length() == 0 ? FINISHED : state);
        // Null comment or option leaves the current text, which is how canceling keeps them.
        if (comment != null) setText(t, "comment", comment);
        if (operationName != null) setText(t, "operationname", operationName);
        setText(t, "overtime", KTimeTools.getTimeString());
    }

    private static void sortByShowOrder(List<Element> items) {
        Collections.sort(items, new Comparator<Element>() {
            public int compare(Element a, Element b) {
                // Collections.sort is stable, so equal show orders keep document order.
                return Integer.compare(KStringTools.toInt(text(a, "showorder")), KStringTools.toInt(text(b, "showorder")));
            }
        });
    }

    /** name → value of {@code name#@#value##@@##…}, in order. */
    private static Map<String, String> pairs(String list) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (list == null || list.length() == 0) return m;
        // "A#@#u1,u2##@@##B#@#g1" gives {A="u1,u2", B="g1"}.
        for (String item : list.split("##@@##")) {
            int i = item.indexOf("#@#");
            // Items without the separator, or starting with it, are skipped; a repeated name keeps
            // its first place but takes the last value.
            if (i > 0) m.put(item.substring(0, i), item.substring(i + 3));
        }
        return m;
    }

    /** The non-empty trimmed items of a comma list. */
    private static List<String> list(String s) {
        List<String> r = new ArrayList<String>();
        // Blank items are dropped and the others trimmed: " a,,b " gives [a, b].
        for (String x : split(s)) {
            if (x.trim().length() > 0) r.add(x.trim());
        }
        return r;
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        // Items are joined with commas and no spaces; an empty list gives "".
        for (String s : items) sb.append(sb.length() == 0 ? "" : ",").append(s);
        return sb.toString();
    }

    /** Appends a child element (with text when not null). */
    static Element add(Element parent, String name, String value) {
        Element e = parent.getOwnerDocument().createElement(name);
        // A null value leaves the element empty, ready for children.
        if (value != null) e.setTextContent(value);
        parent.appendChild(e);
        return e;
    }

    // ---------------------------------------------------------------- XML of the documents

    static Document parse(String xml) {
        // Blank text gives null without parsing.
        if (xml == null || xml.trim().length() == 0) return null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Refusing DOCTYPE declarations and not expanding entities stops a document from
            // pulling in external content.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            return b.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // Every parse error gives null, which callers treat as a missing or invalid document.
            return null;
        }
    }

    static String serialize(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // Documents are stored without an XML declaration.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    /** The first child element of that name, or null. */
    static Element child(Element e, String name) {
        // A null element has no children, so lookups on missing parts chain without null checks.
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
        }
        return null;
    }

    static List<Element> children(Element e, String name) {
        List<Element> r = new ArrayList<Element>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // A null name takes every element child, which inner() uses.
            if (n instanceof Element && (name == null || n.getNodeName().equals(name))) r.add((Element) n);
        }
        return r;
    }

    /** The text of a child element; "" when it is absent. */
    static String text(Element e, String name) {
        Element c = child(e, name);
        // A missing child reads as "", the same as an empty one.
        return c == null ? "" : c.getTextContent();
    }

    static void setText(Element e, String name, String value) {
        Element c = child(e, name);
        if (c == null) {
            // A missing child is created as the first child of the element.
            c = e.getOwnerDocument().createElement(name);
            e.insertBefore(c, e.getFirstChild());
        }
        c.setTextContent(value);
    }
}
