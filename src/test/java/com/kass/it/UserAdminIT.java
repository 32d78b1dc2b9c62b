/*
 * Integration tests that drive a running server's user administration pages over HTTP through
 * KassClient: creating users, browsing them by group and by role, searching, the user-center log,
 * the login log and the online-user list. Each test logs in its own admin client and makes fresh
 * ids with uid, so it never meets users left by earlier runs. It creates users through create,
 * then fetches pages and asserts on literal fragments of the HTML and script they return, mostly
 * rows matched through row. The tests share nothing but the server's data, so they can run in any
 * order.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;

import org.junit.Test;

/** J28-J31 users by group, by role, search and creation; J39-J41 login log, account log, online users. */
public class UserAdminIT {

    private static final String CREATE = "/basic/system/user/operation_create_user/action_create_user.jsp";
    private static final String LIST = "/basic/system/user/browse/user_context.jsp";
    private static final String AUTHLOG = "/basic/system/logs/userlog/authlog/page_authlog_result.jsp";
    private static final String USERLOG = "/basic/system/logs/userlog/usercenterlog/page_userlog_result.jsp";
    private static final String ONLINE = "/basic/system/logs/userlog/onlineuserlist/page_list.jsp";

    /**
     * Appends System.nanoTime() to the prefix, so uid("g") gives "g" followed by a long digit
     * string; ids stay distinct between calls and between runs against the same database.
     */
    private static String uid(String p) {
        return p + System.nanoTime();
    }

    /**
     * Sends the create form as query parameters and returns the reply page, which holds KMessage
     * on success and KError on refusal. Every user gets the same password, so tests can log in as
     * it afterwards, and the phone 555 that the full row check expects. An empty group or role
     * leaves the user without one, and the active flag goes as the text true or false.
     */
    private static String create(KassClient c, String id, String group, String role, String nick, String email, boolean active)
            throws Exception {
        return c.get(CREATE, "Pk_UserId", id, "Tx_Password", "pw", "Tx_AddGroup", group, "Tx_AddRole", role, "Tx_UserName", nick,
            "Tx_Email", email, "Tx_Phone", "555", "B_IsActive", "" + active, "B_CanModifyPasswd", "true");
    }

    /**
     * Packs the criteria into one Tx_SearchUserLimit value of field=value pairs joined by #@#,
     * with group and phone always empty: search(c, "s1", "Roles", "", "") sends
     * Pk_UserId=s1#@#Pk_GroupId=#@#Pk_RoleId=Roles#@#Tx_UserName=#@#Tx_Email=#@#Tx_Phone=. An
     * empty value puts no limit on that field.
     */
    private static String search(KassClient c, String user, String role, String name, String email) throws Exception {
        return c.get(LIST, "Tx_Model", "Search", "Tx_SearchUserLimit", "Pk_UserId=" + user + "#@#Pk_GroupId=#@#Pk_RoleId=" + role
            + "#@#Tx_UserName=" + name + "#@#Tx_Email=" + email + "#@#Tx_Phone=");
    }

    /**
     * Start of the script call that adds a user's row, keyed by the checkbox id; the quote after
     * the id keeps row("x1") from matching the row of "x12", and callers may append the rest of
     * the row.
     */
    private static String row(String id) {
        return "Datagrid_AddRow(\"<input id='" + id + "' type=checkbox";
    }

    /**
     * A user created in Organization must appear in that group's member list, and the group
     * browser must frame the tree page whose script makes Organization the root.
     */
    @Test
    public void browseByGroupShowsTreeAndMembers() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = uid("g");
        assertTrue(create(admin, id, "Organization", "", "Gina", id + "@example.org", true).contains("KMessage"));
        assertTrue(admin.get("/basic/system/user/browse/group/page_browse_group.jsp").contains("/browse/group/page_group_tree.jsp"));
        String tree = admin.get("/basic/system/user/browse/group/page_group_tree.jsp");
        assertTrue(tree, tree.contains("var RootGroupId = \"Organization\";"));
        assertTrue(tree.contains("parent.KUserTree=window;"));
        // A page limit of 10000 keeps the new user on the first page however many users earlier
        // runs left behind.
        String list = admin.get(LIST, "Tx_Model", "Group", "Pk_ParentId", "Organization", "I_PageLimit", "10000");
        assertTrue(list, list.contains(row(id) + " onclick=doClick(this)>\",html,\"Gina\",\"" + id + "@example.org\",\"555\");"));
        assertTrue(list.contains("KExplorer.doShowButton();"));
        // Organization has no sub-groups here; trim drops the whitespace around the ajax reply so
        // the exact array can be compared.
        assertEquals("AjaxArray:[]", admin.get("/basic/system/user/ajax/ajax_get_sub_group.jsp", "Pk_GroupId", "Organization").trim());
    }

    /**
     * A user with a role but no group is listed under the role model and not under Organization,
     * and the scope lookup expands the role into its members.
     */
    @Test
    public void browseByRoleAndScopeOfRole() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = uid("r");
        create(admin, id, "", "Roles", "Rita", "", true);
        assertTrue(admin.get(LIST, "Tx_Model", "Role", "I_PageLimit", "10000").contains(row(id)));
        assertFalse(admin.get(LIST, "Tx_Model", "Group", "Pk_ParentId", "Organization", "I_PageLimit", "10000").contains(row(id)));
        assertEquals("AjaxArray:[]", admin.get("/basic/system/user/ajax/ajax_get_sub_role.jsp", "Pk_RoleId", "Roles").trim());
        // the executor scope of a workflow task: users named directly or through a role, each once
        String scope = admin.get("/basic/main/ajax/ajax_get_scope_userid.jsp", "Pk_ScopeUserId", "Roles," + id).trim();
        assertTrue(scope, scope.startsWith("AjaxArray:[") && scope.indexOf("\"" + id + "\"") == scope.lastIndexOf("\"" + id + "\""));
        assertEquals("AjaxArray:[\"" + id + "\"]", admin.get("/basic/main/ajax/ajax_get_scope_userid.jsp", "Pk_ScopeUserId", id).trim());
    }

    @Test
    public void searchMatchesEveryGivenCriterion() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String t = uid("s");
        create(admin, t + "a", "Organization", "Roles", "Anna", t + "@a.org", true);
        // The nickname holds t in upper case, so finding it with the lower-case name in byName
        // shows name matching ignores case.
        create(admin, t + "b", "Organization", "", "Bert " + t.toUpperCase(), "", true);
        assertTrue(admin.get("/basic/system/user/browse/search/page_search.jsp").contains("function getSearchLimit()"));
        String both = search(admin, t, "", "", "");
        assertTrue(both.contains(row(t + "a")) && both.contains(row(t + "b")));
        String byRole = search(admin, t, "Roles", "", "");
        assertTrue(byRole.contains(row(t + "a")) && !byRole.contains(row(t + "b")));
        String byName = search(admin, "", "", "bert " + t, "");
        assertTrue(!byName.contains(row(t + "a")) && byName.contains(row(t + "b")));
        // Roles alone would match the first user, but the email fragment matches nobody, so the
        // page bar's count is 0: every given criterion must hold together.
        String none = search(admin, "", "Roles", "", "@b.org" + t);
        assertTrue(none.contains("Datagrid_PageBar('Page', 'Per Page', '0'"));
    }

    /**
     * Covers the create reply and its close script, refusal of a duplicate id, refusal of an
     * unknown group without leaving a user, the mark of an inactive user in the list, and the
     * creation's entry in the user-center log and its CSV export.
     */
    @Test
    public void createUserIsCheckedAndLogged() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = uid("c");
        // Close on the message closes the dialog, goes back to the form of its own frame, or else closes its tab
        String close = "if(KWin.Dialog_IsExist(window)) KWin.Dialog_Close(window);\r\n"
            + "\telse if(parent===window || (document.referrer.length>0 && document.referrer!=parent.location.href.split('#')[0])) history.back();\r\n"
            + "\telse KWin.Page_Close(window);";
        String made = create(admin, id, "Organization", "Roles", "Carl", "", true);
        assertTrue(made, made.contains("KMessage") && made.contains(close));
        String exists = create(admin, id, "Organization", "", "Carl", "", true);
        assertTrue(exists, exists.contains("KError") && exists.contains(close));
        KassClient.login(id, "pw");

        String bad = uid("x");
        assertTrue(create(admin, bad, "NoSuchGroup" + bad, "", "X", "", true).contains("KError"));
        // Searching the refused id finds no user, so a create refused for its group stores
        // nothing.
        assertTrue(search(admin, bad, "", "", "").contains("'0'"));

        String off = uid("o");
        create(admin, off, "Organization", "", "Off", "", false);
        new KassClient().get("/basic/login/action_check.jsp", "Tx_KassUserName", off, "Tx_KassPassword", "pw");
        // The inactive user's row shows the forbid image right before the id.
        assertTrue(admin.get(LIST, "Tx_Model", "Group", "Pk_ParentId", "Organization", "I_PageLimit", "10000")
            .contains("<img src='/kass/basic/system/user/image/user_forbid.gif'>" + off));

        // Operation type 0 lists the creation: the id, New User, the operator as a KUser span, and
        // the group and role create was given.
        String log = admin.get(USERLOG, "Pk_UserListId", id, "I_OperateType", "0");
        assertTrue(log, log.contains("Datagrid_AddRow(\"" + id + "\",\"New User\",\"<span class=KUser title=admin>Administrator</span>\","
            + "\"Group: Organization; Role: Roles\""));
        assertTrue(log.contains("\"Per Page\", 1,"));
        assertTrue(admin.get(USERLOG, "Pk_UserListId", id, "I_OperateType", "3").contains("\"Per Page\", 0,"));
        // Querying the log by the role name rather than the user still lists the user's row.
        assertTrue(admin.get(USERLOG, "Pk_UserListId", "Roles", "I_OperateType", "1").contains("Datagrid_AddRow(\"" + id + "\""));
        String csv = admin.get("/basic/system/logs/userlog/usercenterlog/page_report_userlog_result.jsp", "Pk_UserListId", id,
            "Dt_StartTime", LocalDate.now().toString(), "Dt_EndTime", LocalDate.now().toString(), "I_OperateType", "");
        assertTrue(csv, csv.contains(id + ",New User,admin,Group: Organization; Role: Roles,"));
    }

    /**
     * A plain user's create is refused until the control function User_Create is granted through
     * the top-menu action; the manage button then shows, and the user-center log names that user
     * as operator.
     */
    @Test
    public void nonAdminMayCreateUsersOnlyWithTheFunction() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = uid("n");
        create(admin, id, "Organization", "", "Nora", "", true);
        KassClient user = KassClient.login(id, "pw");
        String refused = create(user, uid("y"), "Organization", "", "", "", true);
        // Spaces in the refusal text come back as &#32; entities, so the match spells them that
        // way.
        assertTrue(refused, refused.contains("You&#32;do&#32;not&#32;have&#32;sufficient&#32;permission"));
        assertTrue(user.get(LIST, "Tx_Model", "Group").contains("if(\"false\"==\"true\"){\t\t\t\r\n\t\t\t\tKExplorer.showManageSubUserButton();"));

        admin.get("/basic/system/topmenu/action_modify.jsp", "Pk_ItemId", "", "Pk_UserIds", id, "Tx_TopMenuIds", "",
            "Tx_ControlMenuIds", "User_Create");
        assertTrue(user.get(LIST, "Tx_Model", "Group").contains("if(\"true\"==\"true\"){\t\t\t\r\n\t\t\t\tKExplorer.showManageSubUserButton();"));
        String made = uid("z");
        assertTrue(create(user, made, "Organization", "", "", "", true).contains("KMessage"));
        assertTrue(admin.get(USERLOG, "Pk_UserListId", made).contains("<span class=KUser title=" + id + ">Nora</span>"));
    }

    /**
     * One login and one logout of a fresh user give exactly two entries today; the log filters by
     * operation type (-1 for all), by a group covering the user and by start date, and reports an
     * unknown user, group or role name.
     */
    @Test
    public void loginLogFiltersByUsersTypeAndDates() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = uid("l");
        create(admin, id, "Organization", "", "Lena", "", true);
        KassClient user = KassClient.login(id, "pw");
        user.get("/basic/login/action_logout.jsp");
        String today = LocalDate.now().toString();

        String all = admin.get(AUTHLOG, "Pk_UserListId", id, "Dt_StartTime", today, "Dt_EndTime", today, "I_OperationType", "-1");
        assertTrue(all, all.contains("\"Per Page\", '2',"));
        // The logout appears before the login, so entries are listed newest first.
        assertTrue(all.indexOf("'Log Out','127.0.0.1'") < all.indexOf("'Log In','127.0.0.1'"));
        assertTrue(admin.get(AUTHLOG, "Pk_UserListId", id, "I_OperationType", "1").contains("\"Per Page\", '1',"));
        assertTrue(admin.get(AUTHLOG, "Pk_UserListId", "Organization", "I_OperationType", "-1").contains("title=" + id + ">"));
        assertTrue(admin.get(AUTHLOG, "Pk_UserListId", id, "Dt_StartTime", LocalDate.now().plusDays(1).toString(),
            "I_OperationType", "-1").contains("\"Per Page\", '0',"));
        assertTrue(admin.get(AUTHLOG, "Pk_UserListId", "nobody" + id).contains("User, group or role does not exist"));

        // the export keeps the whole last day, as the screen does
        String csv = admin.get("/basic/system/logs/userlog/authlog/page_report_authlog_result.jsp", "Pk_UserListId", id,
            "Dt_StartTime", today, "Dt_EndTime", today, "I_OperationType", "-1");
        assertTrue(csv, csv.contains(id + ",127.0.0.1,Log Out,") && csv.contains(id + ",127.0.0.1,Log In,"));
    }

    /**
     * A logged-in session of the new user shows in the online list as a row with an empty first
     * cell and the user's KUser span, and is gone once that session logs out.
     */
    @Test
    public void onlineUsersAreTheLoggedInSessions() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String id = uid("on");
        create(admin, id, "Organization", "", "Otto", "", true);
        KassClient user = KassClient.login(id, "pw");
        assertTrue(admin.get(ONLINE).contains("Datagrid_AddRow(\"\", \"<span class=KUser title=" + id + ">Otto</span>\");"));
        user.get("/basic/login/action_logout.jsp");
        assertFalse(admin.get(ONLINE).contains("title=" + id + ">"));
    }
}
