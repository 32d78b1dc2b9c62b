package com.kass.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/** Users, groups (a tree), roles (a tree), their members and the users' personal parameters. */
public class UserModel {

    public static final String ADMIN = "admin";
    public static final String ROOT_GROUP = "Organization";
    public static final String ROOT_ROLE = "Roles";

    public UserModel() throws Exception {
        if (KDb.value("SELECT user_id FROM kass_user WHERE user_id=?", ADMIN) == null) {
            KDb.update("INSERT INTO kass_user (user_id, password, nick_name) VALUES (?,?,?)", ADMIN, hash(ADMIN, "admin"), "Administrator");
        }
        KDb.update("MERGE INTO kass_group (group_id, parent_id) KEY (group_id) VALUES (?, NULL)", ROOT_GROUP);
        KDb.update("MERGE INTO kass_role (role_id, parent_id) KEY (role_id) VALUES (?, NULL)", ROOT_ROLE);
    }

    static String hash(String userId, String password) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest((userId + ":" + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** True when the user exists, is active and the password is his. */
    public Boolean checkPassword(String userId, String password) throws Exception {
        if (userId == null || password == null) return false;
        String stored = KDb.value("SELECT password FROM kass_user WHERE user_id=? AND active", userId);
        return stored != null && stored.equals(hash(userId, password));
    }

    /** Creates a user in the groups and roles of the comma lists. */
    public void createUser(String userId, String password, String groups, String roles, String nickName, String email,
            String phone, boolean active, boolean canModifyPassword) throws Exception {
        if (userId == null || userId.trim().length() == 0 || !KStringTools.isNameString(userId) || userId.indexOf(',') >= 0) {
            throw new Exception(KBus.getLang("v.invalidparameter") + ": " + userId);
        }
        if (isUser(userId) || isGroup(userId) || isRole(userId)) throw new Exception(KBus.getLang("v.username+v.exist") + ": " + userId);
        KDb.update("INSERT INTO kass_user (user_id, password, nick_name, email, phone, active, can_modify_password) VALUES (?,?,?,?,?,?,?)",
            userId, hash(userId, password == null ? "" : password), nv(nickName), nv(email), nv(phone), active, canModifyPassword);
        for (String g : ids(groups)) {
            if (!isGroup(g)) throw new Exception(KBus.getLang("v.group+v.notexist") + ": " + g);
            KDb.update("INSERT INTO kass_group_user (group_id, user_id) VALUES (?,?)", g, userId);
        }
        for (String r : ids(roles)) {
            if (!isRole(r)) throw new Exception(KBus.getLang("v.role+v.notexist") + ": " + r);
            KDb.update("INSERT INTO kass_role_user (role_id, user_id) VALUES (?,?)", r, userId);
        }
    }

    /** The ids of a comma list, without blanks and repeats. */
    static String[] ids(String list) {
        String[] r = KStringTools.stringsClear(nv(list).split(","), true);
        return r == null ? new String[0] : r;
    }

    private static String nv(String s) {
        return s == null ? "" : s;
    }

    public String getAdminUser() {
        return ADMIN;
    }

    public String getRootGroup() {
        return ROOT_GROUP;
    }

    public String getRootRole() {
        return ROOT_ROLE;
    }

    public Boolean isUser(String id) throws Exception {
        return id != null && KDb.value("SELECT user_id FROM kass_user WHERE user_id=?", id) != null;
    }

    public Boolean isGroup(String id) throws Exception {
        return id != null && KDb.value("SELECT group_id FROM kass_group WHERE group_id=?", id) != null;
    }

    public Boolean isRole(String id) throws Exception {
        return id != null && KDb.value("SELECT role_id FROM kass_role WHERE role_id=?", id) != null;
    }

    public String getUserNickName(String userId) throws Exception {
        String v = KDb.value("SELECT nick_name FROM kass_user WHERE user_id=?", userId);
        return v == null ? "" : v;
    }

    /** All users below the group, through its sub-groups too. */
    public String[] getAllSubOfGroup(String groupId) throws Exception {
        return allUsers(groupId, "kass_group", "group_id", "kass_group_user");
    }

    /** All users below the role, through its sub-roles too. */
    public String[] getAllSubOfRole(String roleId) throws Exception {
        return allUsers(roleId, "kass_role", "role_id", "kass_role_user");
    }

    private String[] allUsers(String id, String tree, String idCol, String members) throws Exception {
        Set<String> users = new LinkedHashSet<String>();
        List<String> todo = new ArrayList<String>();
        Set<String> seen = new LinkedHashSet<String>();
        if (id != null) todo.add(id);
        while (!todo.isEmpty()) {
            String cur = todo.remove(0);
            if (!seen.add(cur)) continue;
            for (String[] r : KDb.list("SELECT user_id FROM " + members + " WHERE " + idCol + "=? ORDER BY user_id", cur)) users.add(r[0]);
            for (String[] r : KDb.list("SELECT " + idCol + " FROM " + tree + " WHERE parent_id=? ORDER BY " + idCol, cur)) todo.add(r[0]);
        }
        return users.isEmpty() ? null : users.toArray(new String[0]);
    }

    /** True when the user is named in the comma list itself or through one of its groups or roles. */
    public Boolean inUserList(String userId, String list) throws Exception {
        if (userId == null || list == null) return false;
        for (String id : list.split(",")) {
            id = id.trim();
            if (id.length() == 0) continue;
            if (id.equals(userId)) return true;
            String[] users = isGroup(id) ? getAllSubOfGroup(id) : isRole(id) ? getAllSubOfRole(id) : null;
            if (users != null && java.util.Arrays.asList(users).contains(userId)) return true;
        }
        return false;
    }

    public String getPersonalParameter(String userId, String key) throws Exception {
        return KDb.value("SELECT param_value FROM kass_user_param WHERE user_id=? AND param_key=?", userId, key);
    }

    public void setPersonalParameter(String userId, String key, String value) throws Exception {
        KDb.update("MERGE INTO kass_user_param (user_id, param_key, param_value) KEY (user_id, param_key) VALUES (?,?,?)", userId, key, value);
    }
}
