package com.kass.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
            KDb.update("INSERT INTO kass_user (user_id, password, nick_name) VALUES (?,?,?)", ADMIN, hash(System.getProperty("kass.adminPassword", "admin")), "Administrator");
        }
        KDb.update("MERGE INTO kass_group (group_id, parent_id) KEY (group_id) VALUES (?, NULL)", ROOT_GROUP);
        KDb.update("MERGE INTO kass_role (role_id, parent_id) KEY (role_id) VALUES (?, NULL)", ROOT_ROLE);
    }

    /** What is stored: "salt:key" in hex, the key derived from the password and a new random salt by PBKDF2. */
    static String hash(String password) throws Exception {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hex(salt) + ":" + hex(pbkdf2(password, salt));
    }

    private static byte[] pbkdf2(String password, byte[] salt) throws Exception {
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 100000, 256)).getEncoded();
    }

    /** True when the password gives the stored value; a value without salt is the SHA-256 of "user:password" of older data. */
    static boolean matches(String stored, String userId, String password) throws Exception {
        int i = stored.indexOf(':');
        if (i < 0) return stored.equals(hex(MessageDigest.getInstance("SHA-256").digest((userId + ":" + password).getBytes(StandardCharsets.UTF_8))));
        byte[] salt = new byte[i / 2];
        for (int k = 0; k < salt.length; k++) salt[k] = (byte) Integer.parseInt(stored.substring(2 * k, 2 * k + 2), 16);
        return stored.substring(i + 1).equals(hex(pbkdf2(password, salt)));
    }

    private static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** True when the user exists, is active and the password is his. */
    public Boolean checkPassword(String userId, String password) throws Exception {
        if (userId == null || password == null) return false;
        String stored = KDb.value("SELECT password FROM kass_user WHERE user_id=? AND active", userId);
        return stored != null && matches(stored, userId, password);
    }

    /** Creates a user in the groups and roles of the comma lists; the account-change log records it. */
    public void createUser(String userId, String password, String groups, String roles, String nickName, String email,
            String phone, boolean active, boolean canModifyPassword) throws Exception {
        if (!mayManageUsers()) throw new Exception(KBus.getLang("m.000037"));
        if (userId == null || userId.trim().length() == 0 || !KStringTools.isNameString(userId) || userId.indexOf(',') >= 0) {
            throw new Exception(KBus.getLang("v.invalidparameter") + ": " + userId);
        }
        if (isUser(userId) || isGroup(userId) || isRole(userId)) throw new Exception(KBus.getLang("v.username+v.exist") + ": " + userId);
        KDb.update("INSERT INTO kass_user (user_id, password, nick_name, email, phone, active, can_modify_password) VALUES (?,?,?,?,?,?,?)",
            userId, hash(password == null ? "" : password), nv(nickName), nv(email), nv(phone), active, canModifyPassword);
        for (String g : ids(groups)) {
            if (!isGroup(g)) throw new Exception(KBus.getLang("v.group+v.notexist") + ": " + g);
            KDb.update("INSERT INTO kass_group_user (group_id, user_id) VALUES (?,?)", g, userId);
        }
        for (String r : ids(roles)) {
            if (!isRole(r)) throw new Exception(KBus.getLang("v.role+v.notexist") + ": " + r);
            KDb.update("INSERT INTO kass_role_user (role_id, user_id) VALUES (?,?)", r, userId);
        }
        String desc = KBus.getLang("v.group") + ": " + KStringTools.strings2string(ids(groups)).replace(',', ' ')
            + "; " + KBus.getLang("v.role") + ": " + KStringTools.strings2string(ids(roles)).replace(',', ' ');
        KBus.invoke("UserLogModel", "addUserLog", userId, UserLogModel.Type_NewUser, desc);
    }

    /** The administrator, a system thread, or a user given the control-panel function "create user". */
    private boolean mayManageUsers() throws Exception {
        String uid = KBus.getThreadUserId();
        if (KBus.isThreadOfSystem() || ADMIN.equals(uid)) return true;
        return uid != null && (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", uid, "User_Create");
    }

    /** For the thread user: bit 1 may manage the sub-groups of the group, bit 2 may manage its users. */
    public Boolean hasGroupPermission(String groupId, int bit) throws Exception {
        String uid = KBus.getThreadUserId();
        if (KBus.isThreadOfSystem() || ADMIN.equals(uid)) return true;
        return bit == 2 && mayManageUsers();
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

    public String getUserEmail(String userId) throws Exception {
        String v = KDb.value("SELECT email FROM kass_user WHERE user_id=?", userId);
        return v == null ? "" : v;
    }

    public String getUserPhone(String userId) throws Exception {
        String v = KDb.value("SELECT phone FROM kass_user WHERE user_id=?", userId);
        return v == null ? "" : v;
    }

    /** The direct members of the group: its sub-groups, then its users. */
    public String[] getSubOfGroup(String groupId) throws Exception {
        return KStringTools.stringsAdd(KDb.column("SELECT group_id FROM kass_group WHERE parent_id=? ORDER BY group_id", groupId),
            KDb.column("SELECT user_id FROM kass_group_user WHERE group_id=? ORDER BY user_id", groupId));
    }

    /** The direct members of the role: its sub-roles, then its users. */
    public String[] getSubOfRole(String roleId) throws Exception {
        return KStringTools.stringsAdd(KDb.column("SELECT role_id FROM kass_role WHERE parent_id=? ORDER BY role_id", roleId),
            KDb.column("SELECT user_id FROM kass_role_user WHERE role_id=? ORDER BY user_id", roleId));
    }

    /**
     * The users matching every criterion given (null or "" = any): id, nick name, email and phone contain
     * the text (case ignored); the user is in the group or role, directly or through a sub-group/sub-role.
     */
    public String[] searchUser(String userId, String groupId, String roleId, String userName, String email, String phone)
            throws Exception {
        StringBuilder sql = new StringBuilder("SELECT user_id FROM kass_user WHERE TRUE");
        List<Object> params = new ArrayList<Object>();
        String[][] likes = {{"user_id", userId}, {"nick_name", userName}, {"email", email}, {"phone", phone}};
        for (String[] l : likes) {
            if (l[1] == null || l[1].length() == 0) continue;
            sql.append(" AND LOCATE(LOWER(?), LOWER(").append(l[0]).append("))>0");
            params.add(l[1]);
        }
        String[] users = KDb.column(sql.append(" ORDER BY user_id").toString(), params.toArray());
        if (groupId != null && groupId.length() > 0) users = KStringTools.stringsIntersect(users, getAllSubOfGroup(groupId));
        if (roleId != null && roleId.length() > 0) users = KStringTools.stringsIntersect(users, getAllSubOfRole(roleId));
        return users == null || users.length == 0 ? null : users;
    }

    /** The users a comma list of user, group and role ids names, directly or through groups/roles; null when none. */
    public String[] getUsersOfList(String list) throws Exception {
        Set<String> users = new LinkedHashSet<String>();
        for (String id : ids(list)) {
            String[] u = isUser(id) ? new String[] {id} : isGroup(id) ? getAllSubOfGroup(id) : isRole(id) ? getAllSubOfRole(id) : null;
            if (u != null) users.addAll(java.util.Arrays.asList(u));
        }
        return users.isEmpty() ? null : users.toArray(new String[0]);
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

    /** The groups the user belongs to directly; null when none. */
    public String[] getGroupsOfUser(String userId) throws Exception {
        return KDb.column("SELECT group_id FROM kass_group_user WHERE user_id=? ORDER BY group_id", userId);
    }

    /** True when the user is named in the comma list itself or through one of its groups or roles. */
    public Boolean inUserList(String userId, String list) throws Exception {
        if (userId == null || list == null) return false;
        Set<String> named = new LinkedHashSet<String>(java.util.Arrays.asList(ids(list)));
        if (named.contains(userId)) return true;
        return containsAny(named, userId, "kass_group", "group_id", "kass_group_user")
            || containsAny(named, userId, "kass_role", "role_id", "kass_role_user");
    }

    /** Whether one of the groups (or roles) the user is in, or one of their ancestors, is named. */
    private static boolean containsAny(Set<String> named, String userId, String tree, String idCol, String members) throws Exception {
        List<String> todo = new ArrayList<String>();
        for (String[] r : KDb.list("SELECT " + idCol + " FROM " + members + " WHERE user_id=?", userId)) todo.add(r[0]);
        Set<String> seen = new LinkedHashSet<String>();
        while (!todo.isEmpty()) {
            String cur = todo.remove(0);
            if (cur == null || !seen.add(cur)) continue;
            if (named.contains(cur)) return true;
            todo.add(KDb.value("SELECT parent_id FROM " + tree + " WHERE " + idCol + "=?", cur));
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
