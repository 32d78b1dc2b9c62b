package com.kass.model;

import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.ParameterTools;

/**
 * Permission rules of the public tree (tables kass_perm_rule, kass_perm_inherit). Bits: 1 visible, 2 create folder,
 * 4 create file (2 and 4 only on folders), 8 preview, 16 print, 32 download, 64 modify, 128 delete,
 * 256 modify permission, 512 full control (holds every bit).
 * <p>
 * A user's rights on a path come from one rule: the rules defined on the path itself in priority order, then, while
 * the entry inherits from its parent, those of the parent, grandparent and so on. The first rule that names the user
 * (directly or through a group or role), whose limit scope covers the path and whose advanced conditions hold,
 * decides. Scope of a rule on folder F: 0/1 F itself, 2 F and everything below, 3 F and the folders below,
 * 4 F and the files below, 5 everything below, 6 the folders below, 7 the files below. The administrator and
 * system threads hold every right.
 */
public class PermissionModel {

    public Boolean hasPermission(String userId, String path, int bit) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) return false;
        if ((bit == 2 || bit == 4) && !e.dir) return false;
        if (KBus.isThreadOfSystem() || UserModel.ADMIN.equals(userId)) return true;
        if (userId == null || userId.length() == 0) return false;
        String[] rule = decidingRule(userId, e);
        if (rule == null) return false;
        for (String b : rule[4].split(",")) {
            int v = KStringTools.toInt(b);
            if (v == bit || v == 512) return true;
        }
        return false;
    }

    /** The rule that gives the user his rights on the entry (rule_id, user_ids, limit_scope, advance_xml, bits), or null. */
    static String[] decidingRule(String userId, PublicFileModel.Entry target) throws Exception {
        PublicFileModel.Entry cur = target;
        boolean self = true;
        while (cur != null) {
            List<String[]> rules = KDb.list("SELECT rule_id, user_ids, limit_scope, advance_xml, bits FROM kass_perm_rule "
                + "WHERE entry_id=? ORDER BY priority, rule_id", cur.id);
            for (String[] r : rules) {
                if (covers(KStringTools.toInt(r[2]), self, target.dir) && (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[1]})
                        && conditionsHold(r[3], userId, target)) {
                    return r;
                }
            }
            if (cur.parentId == 0 || !inherits(cur.id)) break;
            cur = PublicFileModel.findById(cur.parentId);
            self = false;
        }
        return null;
    }

    /** Whether a rule of that scope reaches the entry itself (self) or an entry below its folder. */
    static boolean covers(int scope, boolean self, boolean dir) {
        if (self) return scope <= 4;
        switch (scope) {
            case 2: case 5: return true;
            case 3: case 6: return dir;
            case 4: case 7: return !dir;
            default: return false;
        }
    }

    static boolean inherits(long entryId) throws Exception {
        String v = KDb.value("SELECT inherit FROM kass_perm_inherit WHERE entry_id=?", entryId);
        return v == null || Boolean.parseBoolean(v);
    }

    /** The advanced conditions of a rule (parameter XML; "" = none) for the user on the entry. */
    static boolean conditionsHold(String xml, String userId, PublicFileModel.Entry target) throws Exception {
        if (xml == null || xml.trim().length() == 0) return true;
        String v = ParameterTools.getParameterValue(xml, "Tx_FileName");
        if (v.length() > 0 && !target.name.toLowerCase().contains(v.toLowerCase())) return false;
        v = ParameterTools.getParameterValue(xml, "Tx_FileType");
        if (v.length() > 0) {
            String ext = target.dir ? "" : KStringTools.getFileExt(target.name).toLowerCase();
            boolean any = false;
            for (String t : v.split(",")) any |= ext.length() > 0 && t.trim().replaceFirst("^\\*?\\.", "").equalsIgnoreCase(ext);
            if (!any) return false;
        }
        v = ParameterTools.getParameterValue(xml, "Pk_UserIds");
        if (v.length() > 0 && !(Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, v})) return false;
        v = ParameterTools.getParameterValue(xml, "Tx_NotInUsers");
        if (v.length() > 0 && (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, v})) return false;
        if ("true".equalsIgnoreCase(ParameterTools.getParameterValue(xml, "B_UserIsCreator")) && !userId.equals(target.createUser)) return false;
        v = ParameterTools.getParameterValue(xml, "Dt_ExpirationDate");
        if (v.length() >= 10 && KTimeTools.getTimeString().substring(0, 10).compareTo(v.substring(0, 10)) > 0) return false;
        v = ParameterTools.getParameterValue(xml, "Tx_Category");
        if (v.length() > 0) {
            String[] cats = KBus.hasModel("CategoryModel")
                ? (String[]) KBus.invoke("CategoryModel", "getFileCategories", new Object[] {target.path}) : null;
            if (cats == null || !java.util.Arrays.asList(cats).contains(v)) return false;
        }
        v = ParameterTools.getParameterValue(xml, "Tx_CategoryProperty");
        if (v.indexOf('=') > 0) {
            String prop = v.substring(0, v.indexOf('='));
            Object value = KBus.hasModel("CategoryModel")
                ? KBus.invoke("CategoryModel", "getFileProperty", new Object[] {target.path, prop}) : null;
            if (!v.substring(v.indexOf('=') + 1).equals(value)) return false;
        }
        return true;
    }
}
