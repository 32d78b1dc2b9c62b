/*
 * Checks the shared picker dialogs under common_dialog over HTTP by requesting each frame's page
 * the way the dialogs load them and matching the script they return. Test data comes from the
 * normal actions: uploads into "/", a public folder made by copying the admin's personal root into
 * "/", categories tagged on paths, and users created as admin. Picks are stored by posting paths
 * to ajax_set_selected, and the recent-picks page reads them back filtered by select type. The
 * admin client is logged in once and shared, while fresh users without rules check what the
 * pickers hide.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J60-J64: the shared pickers (common_dialog) as their frames request each other. Public folders come from copying the
 * personal root into "/" (no page creates a public folder); a new user without rules sees no public entry.
 */
public class PickerIT {

    private static final String CD = "/common_dialog";
    private static final String FILES = CD + "/select_files";
    private static final String USERS = CD + "/select_user";
    private static final String MY = "/units/mydocument";

    private static KassClient admin;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
    }

    private static String unique(String name) {
        return System.nanoTime() + "_" + name;
    }

    /**
     * Creates a user as admin with password "pw" and an e-mail built from the id; group or role
     * may be empty, and the answer must carry a KMessage.
     */
    private static String newUser(String group, String role, String nick) throws Exception {
        String id = "pk" + System.nanoTime();
        String done = admin.get("/basic/system/user/operation_create_user/action_create_user.jsp", "Pk_UserId", id, "Tx_Password", "pw",
            "Tx_AddGroup", group, "Tx_AddRole", role, "Tx_UserName", nick, "Tx_Email", id + "@example.org", "Tx_Phone", "",
            "B_IsActive", "true", "B_CanModifyPasswd", "true");
        assertTrue(done, done.contains("KMessage"));
        return id;
    }

    /** Uploads a new file into "/" through the upload dialog; returns its path. */
    private static String upload(String name) throws Exception {
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        // The upload dialog on "/" is opened before the post; a KMessage in the answer is taken as
        // success.
        assertTrue(admin.upload("/basic/file/operation_createfile/upload/action_upload_file.jsp", "Filedata", name, new byte[] {1},
            "Filename", name).contains("KMessage"));
        return "/" + name;
    }

    /** A public folder holding a file of that name: the admin's personal root copied into "/"; returns the folder. */
    private static String folderWith(String name) throws Exception {
        // Sets the upload target to a path inside /admin named after the file, then saves a
        // one-byte upload there.
        admin.get(MY + "/operation_uploadfile/common/ajax_upload_file_set_path.jsp", "Tx_Path", "/admin/" + name);
        admin.upload(MY + "/operation_uploadfile/upload_file/action_upload_one_file_save.jsp", "file", "x.bin", new byte[] {2}, "Tx_Name", "x");
        // /admin goes on the pasteboard as a copy and is pasted into "/", which yields a new
        // top-level folder holding the file.
        admin.get(MY + "/operation_pasteboard/ajax_set_pasteboard.jsp", "B_IsCopy", "true", "Tx_PasteBoardPaths", "/admin");
        String op = String.valueOf(System.nanoTime());
        // A fresh nanosecond id ties the copy action to the progress query that follows.
        admin.get(MY + "/operation_copy/action_do_copy_file.jsp", "Pk_CopyOperationId", op, "Tx_TargetFold", "/");
        String state = admin.get(MY + "/operation_copy/ajax_get_progress.jsp", "Pk_CopyOperationId", op);
        // Takes the first path segment of the copy target, e.g. "CopyTargetPath":"/abc/def" yields
        // "/abc"; the same single read must also show CopyStatus "4".
        Matcher m = Pattern.compile("\"CopyTargetPath\":\"(/[^/\"]+)/").matcher(state);
        assertTrue(state, state.contains("\"CopyStatus\":\"4\"") && m.find());
        return m.group(1);
    }

    /** What the picker's list frame hands back the result with: KWin posts the picked paths to ajax_set_selected. */
    private static void picked(KassClient c, String... paths) throws Exception {
        // Paths are joined with "#@#", e.g. "/a" and "/b" are posted as "/a#@#/b".
        c.post(CD + "/ajax/ajax_set_selected.jsp", "Tx_Selected", String.join("#@#", paths));
    }

    private static String recent(KassClient c, String type) throws Exception {
        return c.get(FILES + "/page_list_selectfiles.jsp", "Tx_SelectType", type);
    }

    /**
     * Start of the script call the search, tree and category lists emit per entry; the dir flag
     * prints as "true" or "false".
     */
    private static String node(String path, boolean dir) {
        return "AddNode(\"" + path + "\", \"" + dir + "\"";
    }

    /**
     * Start of the script call a recent-picks row uses, with the same path and dir flag.
     */
    private static String recentRow(String path, boolean dir) {
        return "getIconHtml(\"" + path + "\",\"" + dir + "\"";
    }

    @Test
    public void j60PickFilesAndFoldersThroughTheTreeTheSearchAndTheRecentPicks() throws Exception {
        assertTrue(admin.get("/basic/file/kcontext.jsp").contains("KWin.OpenSelectOneFold(window, \"doCopyFile()\");"));
        // The MultiFoldOrFile shell embeds all four panes, while OneFold leaves out search.
        String shell = admin.get(CD + "/page_select_files.jsp", "Tx_SelectType", "MultiFoldOrFile");
        for (String pane : new String[] {"page_nav_desktop.jsp", "page_nav_file.jsp", "page_nav_category.jsp", "page_nav_search.jsp"}) {
            assertTrue(pane, shell.contains("/kass" + FILES + "/" + pane));
        }
        assertFalse(admin.get(CD + "/page_select_files.jsp", "Tx_SelectType", "OneFold").contains("page_nav_search.jsp"));

        String token = unique("pick");
        String file = upload(token + ".txt");
        String folder = folderWith(token + "-inner.txt");
        String inner = folder + "/" + token + "-inner.txt";

        // folder tree: the root opens on load, each level asks for its sub-folders only
        assertTrue(admin.get(FILES + "/page_nav_file.jsp").contains("$(\"#Tree\").Tree_openFold('/');"));
        // Asked for "/", the tree returns folder names without the leading slash: the copied
        // folder is there, but the uploaded file, whose name carries the token, is not.
        String top = admin.get(FILES + "/page_nav_file.jsp", "Tx_Path", "/").trim();
        assertTrue(top, top.startsWith("AjaxArray:[") && top.contains("\"" + folder.substring(1) + "\"") && !top.contains(token));
        // The copied folder holds only files, so its sub-folder list is empty.
        assertEquals("AjaxArray:[]", admin.get(FILES + "/page_nav_file.jsp", "Tx_Path", folder).trim());
        // the folder list keeps a filter text with quotes in its field and in its script
        String listed = admin.get(FILES + "/page_list_file.jsp", "Tx_Path", folder, "Tx_FilterName", "say \"x\"");
        assertTrue(listed, listed.contains("value=\"say&#32;&quot;x&quot;\"") && listed.contains("val(\"say \\\"x\\\"\");"));

        // search: names containing the text anywhere below "/", of the kinds the type selects
        String all = admin.get(FILES + "/page_list_search.jsp", "Tx_SelectType", "MultiFile", "Tx_FileName", token.toUpperCase());
        assertTrue(all, all.contains(node(file, false)) && all.contains(node(inner, false)) && all.contains("type=checkbox"));
        // OneFile gives radio buttons, and the longer text matches only the inner file.
        String one = admin.get(FILES + "/page_list_search.jsp", "Tx_SelectType", "OneFile", "Tx_FileName", token + "-inner");
        assertTrue(one.contains(node(inner, false)) && !one.contains(node(file, false)) && one.contains("type=radio"));
        String folders = admin.get(FILES + "/page_list_search.jsp", "Tx_SelectType", "OneFoldOrFile", "Tx_FileName", folder.substring(1));
        assertTrue(folders, folders.contains(node(folder, true)));
        // With no search text, no entry is returned.
        assertFalse(admin.get(FILES + "/page_list_search.jsp", "Tx_SelectType", "MultiFile").contains("AddNode(\"/"));

        // the picked paths come back in the "my desktop" pane, filtered by the select type
        picked(admin, folder, file);
        String both = recent(admin, "MultiFoldOrFile");
        assertTrue(both, both.contains(recentRow(folder, true)) && both.contains(recentRow(file, false)));
        // OneFold drops the file from the same recent picks.
        String onlyFolders = recent(admin, "OneFold");
        assertTrue(onlyFolders.contains(recentRow(folder, true)) && !onlyFolders.contains(recentRow(file, false)));
        String desktop = admin.get(FILES + "/page_nav_desktop.jsp");
        assertTrue(desktop, desktop.contains("page_list_selectfiles.jsp") && desktop.contains("page_list_operation.jsp"));
        // operated files: paging and refreshing keep the select type
        String operated = admin.get(FILES + "/page_list_operation.jsp", "Tx_SelectType", "MultiFile", "I_PageLimit", "1");
        assertTrue(operated.contains("type=checkbox"));
        // With one entry per page, the select type appears in three urls: splitting on it gives 4
        // pieces, hence 3.
        assertEquals(3, operated.split(Pattern.quote("url.put(\"Tx_SelectType\",\"MultiFile\");"), -1).length - 1);
    }

    @Test
    public void recentPicksFollowRenamesPutARepickOnTopKeepTwentyAndShowOnlyWhatTheUserSees() throws Exception {
        // Twenty-one files are picked in one post, followed by a pick of a path never uploaded.
        String[] files = new String[21];
        for (int i = 0; i < files.length; i++) files[i] = upload(unique("r" + i + ".txt"));
        picked(admin, files);
        picked(admin, "/" + unique("missing.txt"));
        String list = recent(admin, "MultiFile");
        assertFalse("only the latest 20 are kept", list.contains(recentRow(files[0], false)));
        // Newest first: the last file of the post comes before the earliest one still kept.
        assertTrue(list.indexOf(recentRow(files[20], false)) < list.indexOf(recentRow(files[1], false)));
        // Picking files[1] again moves it ahead of files[20].
        picked(admin, files[1]);
        list = recent(admin, "MultiFile");
        assertTrue(list.indexOf(recentRow(files[1], false)) < list.indexOf(recentRow(files[20], false)));

        String renamed = "/" + unique("renamed.txt");
        assertTrue(admin.get("/basic/file/operation_rename/action_do_rename.jsp", "Tx_OldPath", files[1], "Tx_NewPath", renamed,
            "Tx_JsFunction", "f").contains("KMessage"));
        // After the rename the recent list shows the new path, not the old one.
        list = recent(admin, "OneFile");
        assertTrue(list, list.contains(recentRow(renamed, false)) && !list.contains(recentRow(files[1], false)));

        // a checked-out file shows the lock
        admin.get("/basic/file/applet_checkoutmodify/page_local_modify.jsp", "Tx_Path", renamed, "I_OperationType", "1", "Pk_OperationId", "op");
        // Checking the file out through the local-modify page sets the third argument of its
        // recent row to "true".
        assertTrue(Pattern.compile(Pattern.quote(recentRow(renamed, false)) + ",\"[^\"]*\",\"true\"\\)").matcher(recent(admin, "OneFile")).find());

        // a user without rules sees no public entry: his picks of them are not shown
        String id = newUser("Organization", "", "Nobody");
        KassClient plain = KassClient.login(id, "pw");
        // The plain user's own pick of a public file is not shown to him, and his search finds no
        // public entry either.
        picked(plain, files[2]);
        assertFalse(recent(plain, "MultiFoldOrFile").contains(files[2]));
        assertFalse(plain.get(FILES + "/page_list_search.jsp", "Tx_SelectType", "MultiFile", "Tx_FileName", "r2").contains("AddNode(\"/"));
    }

    @Test
    public void categoryListShowsTheKindsOfTheSelectTypeAndNeedsTheBrowseRight() throws Exception {
        String cat = "/" + unique("Pc");
        String edit = "/units/category/system/category/operation_category/action_edit_category.jsp";
        // A uniquely named category, then a sub-category "Sub" under it.
        assertTrue(admin.get(edit, "Tx_ParentCategory", "", "Tx_CategoryName", cat.substring(1), "Tx_Desc", "", "I_RuleStatus", "0",
            "Tx_NumberRule", "").contains("KMessage"));
        assertTrue(admin.get(edit, "Tx_ParentCategory", cat, "Tx_CategoryName", "Sub", "Tx_Desc", "", "I_RuleStatus", "0",
            "Tx_NumberRule", "").contains("KMessage"));
        String file = upload(unique("c.txt"));
        String folder = folderWith(unique("c-inner.txt"));
        String save = "/units/category/operation_properties/action_save_file_categroy_properties_value.jsp";
        // The file is tagged with cat/Sub and the folder with cat itself.
        admin.get(save, "Tx_Path", file, "Tx_DeleteCategory", "", "Tx_CategoryPropertyList", cat + "/Sub");
        admin.get(save, "Tx_Path", folder, "Tx_DeleteCategory", "", "Tx_CategoryPropertyList", cat);

        assertTrue(admin.get(FILES + "/page_nav_category.jsp").contains("/kass/common_dialog/select_files/page_list_category.jsp"));
        // Listing cat also returns the file tagged only with its sub-category, each row carrying
        // its icon and its own category.
        String both = admin.get(FILES + "/page_list_category.jsp", "Tx_SelectType", "OneFoldOrFile", "Tx_Category", cat);
        assertTrue(both, both.contains(node(folder, true) + ", \"/kass/basic/file/image/icon/fold.gif\", \"" + cat + "\"")
            && both.contains(node(file, false) + ", \"/kass/basic/file/image/icon/file.gif\", \"" + cat + "/Sub\""));
        String folders = admin.get(FILES + "/page_list_category.jsp", "Tx_SelectType", "MultiFold", "Tx_Category", cat);
        // MultiFold keeps only the folder and gives checkboxes.
        assertTrue(folders.contains(node(folder, true)) && !folders.contains(node(file, false)) && folders.contains("type=checkbox"));
        String files = admin.get(FILES + "/page_list_category.jsp", "Tx_SelectType", "OneFile", "Tx_Category", cat + "/Sub");
        assertTrue(files.contains(node(file, false)) && !files.contains(node(folder, true)));

        KassClient plain = KassClient.login(newUser("Organization", "", "Nobody"), "pw");
        // A user without rules gets KWarn for the category and no entries without one.
        assertTrue(plain.get(FILES + "/page_list_category.jsp", "Tx_SelectType", "OneFile", "Tx_Category", cat).contains("KWarn"));
        assertFalse(plain.get(FILES + "/page_list_category.jsp", "Tx_SelectType", "OneFile").contains("AddNode(\"/"));
    }

    @Test
    public void j61PickUsersGroupsAndRolesByTreeSearchOrTypedIds() throws Exception {
        String nick = unique("Nick");
        // A group member and a role member share a nickname, so one search by it finds both.
        String inGroup = newUser("Organization", "", nick), inRole = newUser("", "Roles", nick);
        assertTrue(admin.get("/basic/system/logs/filereport/log/page_filelog.jsp").contains("KWin.OpenSelectMultiUserGroupRole(window"));
        // Tx_DefaultValue preselects the role member in the dialog's script, and the dialog opens
        // on the group Organization.
        String dialog = admin.get(CD + "/page_select_users.jsp", "IsSelectMultiUser", "true", "IsSelectMultiGroup", "true",
            "IsSelectMultiRole", "true", "Tx_DefaultValue", inRole);
        assertTrue(dialog, dialog.contains("/kass/common_dialog/select_user/page_select_user_search.jsp")
            && dialog.contains("url.put(\"GroupId\",\"Organization\");") && dialog.contains("SelectedUsers.put( \"" + inRole + "\", \"1\");"));

        String group = admin.get(USERS + "/page_select_user_context.jsp", "IsSelectMultiUser", "true", "GroupId", "Organization",
            "B_IsSearch", "false", "I_PageLimit", "100000");
        // The group view lists only its own member with nick, e-mail and empty phone, and
        // multi-select gives checkboxes.
        assertTrue(group, group.contains("AddUser(\"" + inGroup + "\", \"" + nick + "\", \"" + inGroup + "@example.org\", \"\");")
            && !group.contains("AddUser(\"" + inRole + "\"") && group.contains("var ViewType = \"checkbox\";")
            && group.contains("KExplorer.KContext = window;") && group.contains("var CurrentGroup = \"Organization\";"));
        String role = admin.get(USERS + "/page_select_user_context.jsp", "IsSelectOneUser", "true", "RoleId", "Roles", "I_PageLimit", "100000");
        // The role view lists only the role member, with radio buttons for a single pick.
        assertTrue(role.contains("AddUser(\"" + inRole + "\"") && !role.contains("AddUser(\"" + inGroup + "\"")
            && role.contains("var ViewType = \"radio\";") && role.contains("var CurrentRole = \"Roles\";"));
        // Without any select flag the view type is empty.
        assertTrue(admin.get(USERS + "/page_select_user_context.jsp", "RoleId", "Roles").contains("var ViewType = \"\";"));

        assertTrue(admin.get(USERS + "/page_select_user_search.jsp", "IsSelectMultiUser", "true").contains("url.put(\"B_IsSearch\", \"true\");"));
        // Search fields are joined with "#@#"; the lower-cased nick matches both users, and no
        // group is current.
        String found = admin.get(USERS + "/page_select_user_context.jsp", "IsSelectMultiUser", "true", "B_IsSearch", "true",
            "Tx_SearchUserLimit", "Pk_UserId=#@#Tx_UserName=" + nick.toLowerCase() + "#@#Tx_Email=#@#Tx_Phone=");
        assertTrue(found, found.contains("AddUser(\"" + inGroup + "\"") && found.contains("AddUser(\"" + inRole + "\"")
            && found.contains("var CurrentGroup = \"\";"));
        String byId = admin.get(USERS + "/page_select_user_context.jsp", "B_IsSearch", "true", "Tx_SearchUserLimit",
            "Pk_UserId=" + inRole + "#@#Tx_UserName=#@#Tx_Email=#@#Tx_Phone=");
        // Searching by id finds only that user.
        assertTrue(byId.contains("AddUser(\"" + inRole + "\"") && !byId.contains("AddUser(\"" + inGroup + "\""));

        String check = CD + "/ajax/ajax_check_user_isexist.jsp";
        // The existence check accepts user, group and role ids alike and answers "false" for an
        // unknown id.
        for (String known : new String[] {inGroup, "Organization", "Roles"}) assertEquals(known, "true", admin.get(check, "Pk_UserId", known).trim());
        assertEquals("false", admin.get(check, "Pk_UserId", inGroup + "x").trim());
    }

    @Test
    public void j62PickUsersWithinAScopeStaysMultiAfterFilterAndPaging() throws Exception {
        String nick = unique("Scope");
        String a = newUser("Organization", "", nick + "a"), b = newUser("", "Roles", nick + "b");
        String page = CD + "/page_select_scope_user.jsp";
        // Tx_ScopeUserList mixes a user id and the role Roles; the list shows that user and b, the
        // role's member, with checkboxes.
        String all = admin.get(page, "Tx_ScopeUserList", a + ",Roles", "B_IsMultiSelect", "true", "Tx_SelectJs", "f()", "I_PageLimit", "100000");
        assertTrue(all, all.contains("value='" + a + "'") && all.contains("value='" + b + "'") && all.contains("inputType = \"checkbox\";"));
        // The multi-select flag is carried in three urls of the page: splitting on it gives 4
        // pieces.
        assertEquals(3, all.split(Pattern.quote("url.put(\"B_IsMultiSelect\",\"true\");"), -1).length - 1);
        // Filtering by b's nickname drops a but keeps checkboxes.
        String filtered = admin.get(page, "Tx_ScopeUserList", a + ",Roles", "B_IsMultiSelect", "true", "Tx_SearchUserLimit", nick + "b");
        assertTrue(filtered.contains("value='" + b + "'") && !filtered.contains("value='" + a + "'") && filtered.contains("inputType = \"checkbox\";"));
    }

    @Test
    public void j63PickListItemsOneOrSeveral() throws Exception {
        // Without B_IsMultiSelect the item picker shows checkboxes, returns the picks as a list
        // and evaluates the callback in the opener.
        String multi = admin.get(CD + "/page_select_item.jsp", "Tx_ItemList", "Apply,Approve", "Tx_ItemName", "Activity", "Tx_SelectJs", "f()");
        assertTrue(multi, multi.contains("<input type=checkbox value=\\\"Approve\\\">") && multi.contains("KWin.SetResultOfSelectMulti(result);")
            && multi.contains("ParentObj.eval(\"f()\")"));
        // With B_IsMultiSelect false it shows radio buttons and returns one item.
        String one = admin.get(CD + "/page_select_item.jsp", "Tx_ItemList", "Apply,Approve", "B_IsMultiSelect", "false");
        assertTrue(one.contains("name='ItemRadio' value=\\\"Apply\\\">") && one.contains("KWin.SetResultOfSelectOne(result);"));
        // only a call of the opener's function runs there, as its callers send it
        assertFalse(admin.get(CD + "/page_select_item.jsp", "Tx_ItemList", "Apply", "Tx_SelectJs", "f();g()").contains("ParentObj.eval("));
    }

    @Test
    public void j64PickPermissionBitsWithoutFolderRightsForFiles() throws Exception {
        // The workflow data page opens the permission picker with a callback and the flag true.
        assertTrue(admin.get("/units/workflow/data/iframe_editdata_permission.jsp", "Tx_DataName", "P", "B_IsEditModel", "true")
            .contains("KWin.OpenSelectPermission(window, \"doSelect_After()\", true);"));
        String dirs = admin.get(CD + "/page_select_permission.jsp", "I_IsSelectDirPermission", "true", "Tx_SelectJs", "f()");
        String files = admin.get(CD + "/page_select_permission.jsp", "I_IsSelectDirPermission", "false");
        assertTrue(dirs.contains("value=\"2\"") && dirs.contains("value=\"512\"") && dirs.contains("SetResultOfSelectOne"));
        // The directory variant offers values 2 and 512; the file variant keeps 512 but leaves out
        // 2 and 4.
        assertTrue(files.contains("value=\"512\"") && !files.contains("value=\"2\"") && !files.contains("value=\"4\""));
    }
}
