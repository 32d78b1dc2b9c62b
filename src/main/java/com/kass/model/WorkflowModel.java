package com.kass.model;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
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
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

/**
 * Workflow: template categories, templates and their permission rules.
 * A template is stored whole as its XML document ({@code <workflow><template>…</template></workflow>},
 * the shape of models.md Appendix A.1) in kass_wf_template, with its category and order beside it;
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

    /** Process ids that link the file; null = none. TODO(run-time side): processes are not stored yet. */
    public String[] getLinkProcessesOfFile(String path) throws Exception {
        return null;
    }

    public Boolean isTemplateExist(String templateName) throws Exception {
        return templateName != null && KDb.value("SELECT template_name FROM kass_wf_template WHERE template_name=?", templateName) != null;
    }

    /** True when the user may edit templates: the administrator, or a user given the control-panel function. */
    public Boolean canManageTemplate(String userId) throws Exception {
        if (userId == null) return false;
        if (userId.equals(UserModel.ADMIN)) return true;
        return (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", userId, CONTROL_TEMPLATE);
    }

    /**
     * Creates (isNew) or replaces a template from its document; the name is read from /workflow/template/name.
     * A new template gets one permission rule: the root group may list, launch and view processes.
     */
    public void saveTemplate(String category, String templateXml, boolean isNew) throws Exception {
        if (!KBus.isThreadOfSystem() && !canManageTemplate(KBus.getThreadUserId())) throw new Exception(KBus.getLang("m.000037"));
        category = category == null ? "" : category.trim();
        if (category.length() == 0 || !KStringTools.isNameString(category)) {
            throw new Exception(KBus.getLang("v.category+v.invalidparameter") + ": " + category);
        }
        Document doc = parse(templateXml);
        Element template = doc == null ? null : child(doc.getDocumentElement(), "template");
        if (template == null || !doc.getDocumentElement().getNodeName().equals("workflow")) {
            throw new Exception(KBus.getLang("v.template+v.invalidparameter"));
        }
        String name = text(template, "name").trim();
        if (name.length() == 0 || !KStringTools.isNameString(name) || name.indexOf(',') >= 0) {
            throw new Exception(KBus.getLang("v.templatename+v.invalidparameter") + ": " + name);
        }
        setText(template, "name", name);
        Set<String> activities = new HashSet<String>();
        for (Element a : children(child(template, "activitylist"), "activity")) {
            String an = text(a, "name");
            if (an.length() == 0 || !activities.add(an)) throw new Exception(KBus.getLang("m.000694") + ": " + an);
        }
        String start = text(child(template, "basic"), "startactivity");
        if (start.length() > 0 && !activities.contains(start)) {
            throw new Exception(KBus.getLang("v.activity+v.notexist") + ": " + start);
        }
        boolean exists = isTemplateExist(name);
        if (isNew && exists) throw new Exception(KBus.getLang("v.template+v.exist") + ": " + name);
        if (!isNew && !exists) throw new Exception(KBus.getLang("v.template+v.notexist") + ": " + name);

        if (KDb.value("SELECT category_name FROM kass_wf_category WHERE category_name=?", category) == null) {
            KDb.update("INSERT INTO kass_wf_category (category_name, show_order) VALUES (?,?)", category,
                nextOrder("SELECT MAX(show_order) FROM kass_wf_category"));
        }
        String xml = serialize(doc);
        String now = KTimeTools.getTimeString();
        if (isNew) {
            KDb.update("INSERT INTO kass_wf_template (template_name, category_name, show_order, template_xml, create_user, modify_time) "
                + "VALUES (?,?,?,?,?,?)", name, category, nextOrder("SELECT MAX(show_order) FROM kass_wf_template WHERE category_name=?", category),
                xml, KBus.getThreadUserId() == null ? "" : KBus.getThreadUserId(), now);
            addPermissionRule(name, UserModel.ROOT_GROUP, new int[] {LIST_PROCESS, LAUNCH_PROCESS, VIEW_PROCESS});
        } else {
            if (!category.equals(getTemplateCategory(name))) {
                KDb.update("UPDATE kass_wf_template SET category_name=?, show_order=? WHERE template_name=?", category,
                    nextOrder("SELECT MAX(show_order) FROM kass_wf_template WHERE category_name=?", category), name);
            }
            KDb.update("UPDATE kass_wf_template SET template_xml=?, modify_time=? WHERE template_name=?", xml, now, name);
        }
    }

    private static int nextOrder(String sql, Object... params) throws Exception {
        return KStringTools.toInt(KDb.value(sql, params)) + 1;
    }

    // ---------------------------------------------------------------- template permission rules

    /** Rule ids of a template, highest priority first; null when there is none. */
    public String[] getPermissionRules(String templateName) throws Exception {
        return KDb.column("SELECT rule_id FROM kass_wf_permission WHERE template_name=? ORDER BY priority, rule_id", templateName);
    }

    /** User, group and role ids of a rule; null when there is none. */
    public String[] getPermissionUserList(String ruleId) throws Exception {
        return KStringTools.stringsClear(split(KDb.value("SELECT user_list FROM kass_wf_permission WHERE rule_id=?", ruleId)));
    }

    /** Single bits of a rule; null when there is none. */
    public int[] getPermissionType(String ruleId) throws Exception {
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
        if (!isTemplateExist(templateName)) return false;
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(userId)) return true;
        if (userId == null) return false;
        for (String[] rule : KDb.list("SELECT user_list, permission_types FROM kass_wf_permission WHERE template_name=? ORDER BY priority, rule_id",
                templateName)) {
            if ((Boolean) KBus.invoke("UserModel", "inUserList", userId, rule[0])) {
                for (String b : split(rule[1])) {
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
        for (int b : bits) types.append(types.length() == 0 ? "" : ",").append(b);
        String id = KStringTools.getRandomId();
        KDb.update("INSERT INTO kass_wf_permission (rule_id, template_name, user_list, permission_types, priority) VALUES (?,?,?,?,?)",
            id, templateName, userList, types.toString(),
            nextOrder("SELECT MAX(priority) FROM kass_wf_permission WHERE template_name=?", templateName));
        return id;
    }

    private static String[] split(String list) {
        return list == null || list.length() == 0 ? new String[0] : list.split(",");
    }

    // ---------------------------------------------------------------- XML of the documents

    static Document parse(String xml) {
        if (xml == null || xml.trim().length() == 0) return null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            return b.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    static String serialize(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    /** The first child element of that name, or null. */
    static Element child(Element e, String name) {
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
        }
        return null;
    }

    static List<Element> children(Element e, String name) {
        List<Element> r = new ArrayList<Element>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) r.add((Element) n);
        }
        return r;
    }

    /** The text of a child element; "" when it is absent. */
    static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? "" : c.getTextContent();
    }

    static void setText(Element e, String name, String value) {
        Element c = child(e, name);
        if (c == null) {
            c = e.getOwnerDocument().createElement(name);
            e.insertBefore(c, e.getFirstChild());
        }
        c.setTextContent(value);
    }
}
