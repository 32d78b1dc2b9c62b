/*
 * Manages three kinds of templates: document templates listed in kass_tpl_doc, folder templates
 * whose trees live in the system store, and permission templates. Folder templates keep their
 * rules and properties in their own tables; permission templates keep ordered rules. Every change
 * first passes checkControl with the matching control id, while reads have no check. Rules are
 * ranked by an integer priority, a new rule taking one more than the current highest, and rule
 * users and bits are cleaned by users and bits before storing. Renames and reorders of permission
 * templates run their updates between PublicFileModel.begin and end.
 */
package com.kass.model;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/**
 * Templates of the public tree: form and sample templates (documents in the system store, table kass_tpl_doc), folder
 * templates (folder trees in the system store below /FileTemplateModel/FoldTemplate/<template>, with permission rules
 * per entry in kass_tpl_fold_rule and required category properties in kass_tpl_fold_prop) and permission templates
 * (kass_tpl_perm, kass_tpl_perm_rule). Rule ids are made by the pages; permission values are single public bits.
 * Changes need the administrator, a system thread or the template's control-panel function.
 */
public class FileTemplateModel {

    /** The system-store folder of the folder templates. */
    public static final String FOLD_ROOT = "/FileTemplateModel/FoldTemplate";

    /**
     * Control-panel ids handed to checkControl: the first guards folder-template changes, the
     * second permission-template changes.
     */
    static final String CONTROL_FOLD = "FoldTemplate";
    static final String CONTROL_PERMISSION = "PermissionTemplate";

    /** The documents and folders the first start puts into the system store (a path ending in "/" is a folder). */
    private static final String[] SEED = {
        "/FileTemplateModel/Form/Leave Request.rtf", "/FileTemplateModel/Form/Purchase Order.rtf",
        "/FileTemplateModel/Sample/Meeting Minutes.rtf", "/FileTemplateModel/Sample/Project Report.rtf",
        FOLD_ROOT + "/Project/Documents/Readme.txt", FOLD_ROOT + "/Project/Drawings/", FOLD_ROOT + "/Project/Contracts/",
        FOLD_ROOT + "/Department/Internal/", FOLD_ROOT + "/Department/Shared/",
    };

    /**
     * On the first start (no /FileTemplateModel in the system store) writes the seeded template documents and folders.
     * Called when SystemFileModel is made, so the templates are there before any page reads the store.
     */
    static void seed() throws Exception {
        // The store's /FileTemplateModel folder is the only marker: once it exists nothing is
        // seeded again, even if some seeded items were later removed.
        if (SystemFileModel.file("/FileTemplateModel").isDirectory()) return;
        for (String p : SEED) {
            File f = SystemFileModel.file(p);
            // A path ending in / only makes that folder and its parents.
            if (p.endsWith("/")) {
                f.mkdirs();
                continue;
            }
            // Parents are made first because Files.copy does not create directories.
            f.getParentFile().mkdirs();
            // Each document is copied from the class-path resource at /seed plus its store path,
            // e.g. /seed/FileTemplateModel/Form/Leave Request.rtf, overwriting any file already
            // there.
            try (InputStream in = FileTemplateModel.class.getResourceAsStream("/seed" + p)) {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Refuses unless the thread user is the administrator, a system thread or holds the control-panel function. */
    private static void checkControl(String controlId) throws Exception {
        // Checks run cheapest first: a system thread or the administrator passes without calling
        // TopmenuModel, and a null user skips that call and is refused.
        if (KBus.isThreadOfSystem()) return;
        String uid = KBus.getThreadUserId();
        if (UserModel.ADMIN.equals(uid)) return;
        if (uid != null && (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, controlId})) return;
        throw new Exception(KBus.getLang("m.000037"));
    }

    /** A template name: not empty, no path characters, no apostrophe (names are printed into script strings). */
    private static void checkName(String name) throws Exception {
        // The name is tested untrimmed; callers trim it before storing.
        if (name == null || name.trim().length() == 0 || !KStringTools.isNameString(name) || name.indexOf('\'') >= 0) {
            throw new Exception(KBus.getLang("m.000009") + ": " + name);
        }
    }

    /** The comma list of the user/group/role ids, trimmed, without blanks and repeats. */
    private static String users(String[] ids) {
        Set<String> r = new LinkedHashSet<String>();
        if (ids != null) {
            for (String id : ids) {
                if (id == null) continue;
                // Each element may itself be a comma list, and the literal text null is dropped
                // along with blanks. For example, {"a,b", " c", "a", null, "null"} gives "a,b,c"
                // in first-seen order.
                for (String s : id.split(",")) {
                    if (s.trim().length() > 0 && !s.trim().equals("null")) r.add(s.trim());
                }
            }
        }
        return String.join(",", r);
    }

    /** The single public permission bits among the values, ascending, as comma text. */
    private static String bits(int[] values) {
        Set<Integer> r = new TreeSet<Integer>();
        if (values != null) {
            for (int v : values) {
                // Only powers of two from 1 to 512 pass, and the TreeSet sorts and drops repeats,
                // so {32, 1, 3, 32, 1024} gives "1,32".
                if (v > 0 && v <= 512 && Integer.bitCount(v) == 1) r.add(v);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int v : r) sb.append(sb.length() == 0 ? "" : ",").append(v);
        return sb.toString();
    }

    private static int[] parseBits(String text) {
        // Reverses bits: "1,32" gives {1, 32}, and empty or null text gives null.
        if (text == null || text.length() == 0) return null;
        String[] parts = text.split(",");
        int[] r = new int[parts.length];
        for (int i = 0; i < parts.length; i++) r[i] = KStringTools.toInt(parts[i]);
        return r;
    }

    // ------------------------------------------------------------------ form and sample templates

    private static String docValue(String kind, String name, String column) throws Exception {
        // The column name is concatenated into the SQL, so only the fixed names the getters pass
        // belong here; a missing row gives "".
        String v = KDb.value("SELECT " + column + " FROM kass_tpl_doc WHERE kind=? AND name=?", kind, name);
        return v == null ? "" : v;
    }

    /** Names of the form templates in display order; null when none. */
    public String[] getAllFormTemplate() throws Exception {
        return KDb.column("SELECT name FROM kass_tpl_doc WHERE kind='form' ORDER BY show_order, name");
    }

    /**
     * Description of the form template; "" for an unknown template.
     */
    public String getFormTemplateDesc(String templateName) throws Exception {
        return docValue("form", templateName, "description");
    }

    /** System-store path of the form template's document; "" for an unknown template. */
    public String getFormTemplatePath(String templateName) throws Exception {
        return docValue("form", templateName, "path");
    }

    /** Names of the sample templates in display order; null when none. */
    public String[] getAllSampleTemplate() throws Exception {
        return KDb.column("SELECT name FROM kass_tpl_doc WHERE kind='sample' ORDER BY show_order, name");
    }

    /**
     * Description of the sample template; "" for an unknown template.
     */
    public String getSampleTemplateDesc(String templateName) throws Exception {
        return docValue("sample", templateName, "description");
    }

    /** System-store path of the sample template's document; "" for an unknown template. */
    public String getSampleTemplatePath(String templateName) throws Exception {
        return docValue("sample", templateName, "path");
    }

    // ------------------------------------------------------------------ folder templates

    /** Names of the folder templates (the folders below FOLD_ROOT); null when none. */
    public String[] getAllFoldTemplate() throws Exception {
        // The directory listing may also hold plain files, so each name is kept only when
        // SystemFileModel reports it as a folder; an empty result becomes null.
        String[] names = (String[]) KBus.invoke("SystemFileModel", "getDirList", new Object[] {FOLD_ROOT});
        if (names == null) return null;
        List<String> r = new ArrayList<String>();
        for (String n : names) {
            if ((Boolean) KBus.invoke("SystemFileModel", "isDir", new Object[] {FOLD_ROOT + "/" + n})) r.add(n);
        }
        return r.isEmpty() ? null : r.toArray(new String[0]);
    }

    /** A path inside a template: "/a/b"; blank or "/" is the template's root. */
    private static String rel(String relPath) {
        // Rules are stored and looked up under this form, so the root is always keyed as /.
        return relPath == null || relPath.trim().length() == 0 ? "/" : KStringTools.parsePath(relPath);
    }

    /** Ids of the permission rules set on an entry of a folder template, in priority order; null when none. */
    public String[] getFoldTemplateRuleList(String templateName, String relPath) throws Exception {
        // rule_id breaks ties between equal priorities.
        return KDb.column("SELECT rule_id FROM kass_tpl_fold_rule WHERE template=? AND rel_path=? ORDER BY priority, rule_id",
            templateName, rel(relPath));
    }

    /** Comma list of the user/group/role ids of a folder-template rule; "" for an unknown rule. */
    public String getFoldTemplatePermissionUserScope(String ruleId) throws Exception {
        String v = KDb.value("SELECT user_ids FROM kass_tpl_fold_rule WHERE rule_id=?", ruleId);
        return v == null ? "" : v;
    }

    /** Single public permission bits of a folder-template rule; null when none. */
    public int[] getFoldTemplatePermissionType(String ruleId) throws Exception {
        return parseBits(KDb.value("SELECT bits FROM kass_tpl_fold_rule WHERE rule_id=?", ruleId));
    }

    /** Adds a rule with the lowest priority to an existing entry (or the root) of a folder template. */
    public Boolean addFoldTemplatePermissionRule(String templateName, String relPath, String ruleId, String[] userIds, int[] bits)
            throws Exception {
        checkControl(CONTROL_FOLD);
        // Built before validation; for the root the relative part is /, so the path ends with a
        // slash.
        String entry = FOLD_ROOT + "/" + templateName + rel(relPath);
        // Refuses an empty template name or rule id, a missing template folder, or an entry that
        // is neither a folder nor a file in that template.
        if (templateName == null || templateName.length() == 0 || ruleId == null || ruleId.length() == 0
                || !(Boolean) KBus.invoke("SystemFileModel", "isDir", new Object[] {FOLD_ROOT + "/" + templateName})
                || (!(Boolean) KBus.invoke("SystemFileModel", "isDir", new Object[] {entry})
                    && !(Boolean) KBus.invoke("SystemFileModel", "isFile", new Object[] {entry}))) {
            throw new Exception(KBus.getLang("v.pathnotexist") + ": " + templateName + rel(relPath));
        }
        // The new rule takes one more than the highest priority on the same entry, so it sorts
        // last.
        String max = KDb.value("SELECT MAX(priority) FROM kass_tpl_fold_rule WHERE template=? AND rel_path=?", templateName, rel(relPath));
        // Users and bits are stored after cleaning, so unsupported bit values are dropped silently
        // and the user list may come out empty.
        KDb.update("INSERT INTO kass_tpl_fold_rule (rule_id, template, rel_path, priority, user_ids, bits) VALUES (?, ?, ?, ?, ?, ?)",
            ruleId, templateName, rel(relPath), KStringTools.toInt(max) + 1, users(userIds), bits(bits));
        return true;
    }

    /** Changes the users and bits of a folder-template rule; false for an unknown rule. */
    public Boolean updateFoldTemplatePermissionRule(String ruleId, String[] userIds, int[] bits) throws Exception {
        checkControl(CONTROL_FOLD);
        // Returns true only when a row was changed, so an unknown rule id gives false rather than
        // an error.
        return KDb.update("UPDATE kass_tpl_fold_rule SET user_ids=?, bits=? WHERE rule_id=?", users(userIds), bits(bits), ruleId) > 0;
    }

    /** Category properties asked when a project folder is made from the template; null when none. */
    public String[] getFoldTemplateProperties(String templateName) throws Exception {
        return KDb.column("SELECT prop_name FROM kass_tpl_fold_prop WHERE template=? ORDER BY prop_name", templateName);
    }

    /**
     * Adds a trimmed property name to the folder template. A blank name is ignored, and MERGE
     * keyed on template and name keeps a repeated add as one row.
     */
    public void addFoldTemplateProperty(String templateName, String propName) throws Exception {
        checkControl(CONTROL_FOLD);
        if (propName == null || propName.trim().length() == 0) return;
        KDb.update("MERGE INTO kass_tpl_fold_prop KEY (template, prop_name) VALUES (?, ?)", templateName, propName.trim());
    }

    /**
     * Deletes the property row; nothing changes when it is absent.
     */
    public void removeFoldTemplateProperty(String templateName, String propName) throws Exception {
        checkControl(CONTROL_FOLD);
        KDb.update("DELETE FROM kass_tpl_fold_prop WHERE template=? AND prop_name=?", templateName, propName);
    }

    // ------------------------------------------------------------------ permission templates

    /** Names of the permission templates in the order they were made; null when none. */
    public String[] getAllPermissionTemplates() throws Exception {
        // addPermissionTemplate gives each new template one more than the highest show_order; name
        // breaks ties.
        return KDb.column("SELECT name FROM kass_tpl_perm ORDER BY show_order, name");
    }

    private static boolean isPermissionTemplate(String name) throws Exception {
        return KDb.value("SELECT name FROM kass_tpl_perm WHERE name=?", name) != null;
    }

    /**
     * Creates a permission template under the trimmed name and places it last in show order. It
     * first runs the control and name checks and a duplicate check on that trimmed name.
     */
    public Boolean addPermissionTemplate(String name) throws Exception {
        checkControl(CONTROL_PERMISSION);
        checkName(name);
        if (isPermissionTemplate(name.trim())) throw new Exception(KBus.getLang("v.template+v.exist") + ": " + name);
        String max = KDb.value("SELECT MAX(show_order) FROM kass_tpl_perm");
        KDb.update("INSERT INTO kass_tpl_perm (name, show_order) VALUES (?, ?)", name.trim(), KStringTools.toInt(max) + 1);
        return true;
    }

    /** Renames a permission template; its rules follow. */
    public Boolean renamePermissionTemplate(String oldName, String newName) throws Exception {
        checkControl(CONTROL_PERMISSION);
        checkName(newName);
        if (!isPermissionTemplate(oldName)) throw new Exception(KBus.getLang("v.template+v.notexist") + ": " + oldName);
        String name = newName.trim();
        // Renaming to the same trimmed name succeeds without touching the tables; the duplicate
        // check comes after, so it never rejects the template's own name.
        if (name.equals(oldName)) return true;
        if (isPermissionTemplate(name)) throw new Exception(KBus.getLang("v.template+v.exist") + ": " + name);
        // Both updates share one begin/end pair: end gets true after both succeed and false when
        // either throws, and the exception is passed on. own, the value begin returned, is handed
        // back to end each time.
        boolean own = PublicFileModel.begin();
        try {
            KDb.update("UPDATE kass_tpl_perm SET name=? WHERE name=?", name, oldName);
            KDb.update("UPDATE kass_tpl_perm_rule SET template=? WHERE template=?", name, oldName);
            PublicFileModel.end(own, true);
        } catch (Exception ex) {
            PublicFileModel.end(own, false);
            throw ex;
        }
        return true;
    }

    /** Adds a rule with the lowest priority to a permission template. */
    public Boolean addPermissionTemplateRule(String templateName, String ruleId, String[] userIds, int[] bits) throws Exception {
        checkControl(CONTROL_PERMISSION);
        if (!isPermissionTemplate(templateName)) throw new Exception(KBus.getLang("v.template+v.notexist") + ": " + templateName);
        // Unlike folder-template rules, a permission-template rule needs a rule id and at least
        // one user left after cleaning by users.
        if (ruleId == null || ruleId.length() == 0 || users(userIds).length() == 0) throw new Exception(KBus.getLang("m.000022"));
        String max = KDb.value("SELECT MAX(priority) FROM kass_tpl_perm_rule WHERE template=?", templateName);
        KDb.update("INSERT INTO kass_tpl_perm_rule (rule_id, template, priority, user_ids, bits) VALUES (?, ?, ?, ?, ?)",
            ruleId, templateName, KStringTools.toInt(max) + 1, users(userIds), bits(bits));
        return true;
    }

    /** Rules of a permission template in priority order: [0] rule id, [1] user/group/role ids, [2] bits "1,8,32"; null when none. */
    public String[][] getPermissionTemplateRuleList(String templateName) throws Exception {
        return KDb.table("SELECT rule_id, user_ids, bits FROM kass_tpl_perm_rule WHERE template=? ORDER BY priority, rule_id", templateName);
    }

    /**
     * Moves the rule one place earlier in its template.
     */
    public void moveupPermissionTemplateRule(String ruleId) throws Exception {
        movePermissionTemplateRule(ruleId, -1);
    }

    /**
     * Moves the rule one place later in its template.
     */
    public void movedownPermissionTemplateRule(String ruleId) throws Exception {
        movePermissionTemplateRule(ruleId, 1);
    }

    /** Swaps the rule with its neighbour (step -1 up, 1 down) in its template; nothing at either end. */
    private static void movePermissionTemplateRule(String ruleId, int step) throws Exception {
        checkControl(CONTROL_PERMISSION);
        // The template is found from the rule, so callers give only the rule id; an unknown id
        // throws.
        String template = KDb.value("SELECT template FROM kass_tpl_perm_rule WHERE rule_id=?", ruleId);
        if (template == null) throw new Exception(KBus.getLang("v.rule+v.notexist") + ": " + ruleId);
        String[] ids = KDb.column("SELECT rule_id FROM kass_tpl_perm_rule WHERE template=? ORDER BY priority, rule_id", template);
        int i = java.util.Arrays.asList(ids).indexOf(ruleId);
        int j = i + step;
        // Moving the first rule up or the last rule down leaves everything as it was.
        if (j < 0 || j >= ids.length) return;
        ids[i] = ids[j];
        ids[j] = ruleId;
        boolean own = PublicFileModel.begin();
        try {
            // Every rule is renumbered 1 to n in the new order, which also closes gaps and ties;
            // for [r1, r2, r3], moving r3 up gives r1=1, r3=2, r2=3.
            for (int k = 0; k < ids.length; k++) KDb.update("UPDATE kass_tpl_perm_rule SET priority=? WHERE rule_id=?", k + 1, ids[k]);
            PublicFileModel.end(own, true);
        } catch (Exception ex) {
            PublicFileModel.end(own, false);
            throw ex;
        }
    }
}
