/*
 * Integration tests that drive a running server over HTTP through KassClient, as the admin and as
 * a plain user created for the run. Every category, file and tag-category name has System.nanoTime
 * appended, so repeated runs against the same server do not collide. Responses are judged by the
 * markers KMessage (success), KError and KWarn, by localized message text, and by fragments of the
 * returned markup and script. Several tests rely on properties and tags that the server data
 * already holds, such as Document No, Security Level, Pages, Author and Topics. The tests that
 * bind the root folder reset that binding in a finally block.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J48-J59: categories, their properties, values, rules, folder bindings and tags as a user reaches them from the main
 * window (the Categories menu, the control panel's Category and Tag functions and the dialogs they open). Files enter
 * the public tree through the upload dialog; categories through the category administration.
 */
public class CategoryIT {

    /**
     * All paths are relative to the application root and are given to KassClient.get with
     * name/value parameter pairs.
     */
    private static final String EDIT = "/units/category/system/category/operation_category/action_edit_category.jsp";
    private static final String SUBS = "/units/category/system/category/operation_category/ajax_get_sub_category.jsp";
    private static final String SAVE = "/units/category/operation_properties/action_save_file_categroy_properties_value.jsp";
    private static final String RULE = "/units/category/system/category/operation_permission/action_modify_permission.jsp";
    private static final String BIND = "/units/category/system/advanced/action_save_bind.jsp";
    private static final String BROWSE = "/units/category/browse/page_category_context.jsp";
    private static final String TAG_EDIT = "/units/category/system/tag/action_edit_category.jsp";

    private static KassClient admin;
    /** A user with no category rule and no control-panel function. */
    private static KassClient plain;
    /**
     * Created once for the whole class as "cu" plus a nanosecond count, so each run gets a fresh
     * user.
     */
    private static String plainId;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        plainId = "cu" + System.nanoTime();
        // The user is created by the admin before the login below, so the plain session belongs to
        // a user that already exists.
        admin.createUser(plainId, "pw", "Organization", "", "Category User");
        plain = KassClient.login(plainId, "pw");
    }

    private static String unique(String name) {
        // The suffix is appended with no separator, for example "Tree" becomes "Tree" followed by
        // digits.
        return name + System.nanoTime();
    }

    /** Creates a category as the category dialog saves it; returns its path. */
    private static String category(KassClient c, String parent, String name, String rule, String status) throws Exception {
        // An empty parent creates a top-level category. The returned path joins parent and name
        // with a slash, so ("", "X") gives "/X" and ("/X", "a") gives "/X/a".
        String answer = c.get(EDIT, "Tx_ParentCategory", parent, "Tx_CategoryName", name, "Tx_Desc", "about " + name,
            "I_RuleStatus", status, "Tx_NumberRule", rule);
        assertTrue(answer, answer.contains("KMessage"));
        return parent + "/" + name;
    }

    private static String category(String name) throws Exception {
        // Creates a top-level category with no number rule and status "0".
        return category(admin, "", unique(name), "", "0");
    }

    /** Uploads a new file into "/" through the upload dialog; returns its path. */
    private static String upload(String name) throws Exception {
        String file = unique(name) + ".txt";
        // The create-file dialog for "/" is requested before each upload, following the order a
        // user takes; the create-dialog test shows the upload applying values cached under that
        // dialog's operation id.
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        String answer = admin.upload("/basic/file/operation_createfile/upload/action_upload_file.jsp", "Filedata", file,
            "content".getBytes(StandardCharsets.UTF_8), "Filename", file);
        assertTrue(answer, answer.contains("File uploaded successfully"));
        return "/" + file;
    }

    private static String rule(KassClient c, String category, String users, String bits) throws Exception {
        // Always adds a new rule (B_Modify false, no rule id). The bits are a comma-separated
        // list; the tests show 1 granting browse, 2 adding files and 8 managing sub-categories,
        // and an empty list granting nothing.
        return c.get(RULE, "B_Modify", "false", "Tx_Category", category, "Pk_RuleId", "null", "Pk_Users", users, "I_PermissionType", bits);
    }

    private static String save(KassClient c, String paths, String list, String deleteCategory) throws Exception {
        // Several paths are separated by "#@#". The list holds the category followed by
        // "#@#Name=value" pairs, and several categories are separated by "##@@##". A non-empty
        // deleteCategory takes the files out of that category.
        return c.get(SAVE, "Tx_Path", paths, "Tx_DeleteCategory", deleteCategory, "Tx_CategoryPropertyList", list);
    }

    /** Whether the page shows the text (HTML-escaped blanks read as blanks). */
    private static boolean says(String page, String text) {
        return page.replace("&#32;", " ").contains(text);
    }

    /** The grid row of the path in the category on the browse page, or null. */
    private static String row(String page, String path, String category) {
        for (String line : page.split("\n")) {
            // Grid rows are written inside JS string literals, so the attribute quotes arrive as
            // \" and the pattern includes the backslashes, e.g. value=\"/f.txt\"
            // Tx_Category=\"/Cat\".
            if (line.contains("value=\\\"" + path + "\\\" Tx_Category=\\\"" + category + "\\\"")) return line;
        }
        return null;
    }

    @Test
    public void j55AdministerTheCategoryTree() throws Exception {
        assertTrue(admin.get("/basic/main/kwin.jsp").contains("/kass/units/category/navigation/page_category_nav.jsp"));
        String panel = admin.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel.contains("/kass/units/category/system/category/page_category_main.jsp"));
        assertTrue(admin.get("/units/category/system/category/page_category_main.jsp").contains("operation_category/page_edit_category.jsp"));
        assertTrue(admin.get("/units/category/system/category/page_tree.jsp").contains("ajax_get_sub_category.jsp"));
        String form = admin.get("/units/category/system/category/operation_category/page_edit_category.jsp", "Tx_ParentCategory", "");
        assertTrue(form, form.contains("action_edit_category.jsp") && form.contains("id='Tx_NumberRule'"));

        // Status "1" with a two-digit number rule; the edit form read back later must show both,
        // the status as a checked box.
        String top = category(admin, "", unique("Tree"), "N-{NUMBER:2}", "1");
        // The child list of "/" gives names without the leading slash, hence the substring.
        assertTrue(admin.get(SUBS, "Tx_Category", "/").contains("\"" + top.substring(1) + "\""));
        assertTrue("root properties are copied", admin.get("/units/category/system/category/page_props.jsp", "Tx_Category", top).contains("Document No"));
        category(admin, top, "a", "", "0");
        category(admin, top, "b", "", "0");
        form = admin.get("/units/category/system/category/operation_category/page_edit_category.jsp", "Tx_Category", top);
        assertTrue(form, form.contains("value=\"N-{NUMBER:2}\"") && form.contains("checked") && form.contains("about&#32;"));

        // Renaming a to c keeps its place, so the children read c, b.
        String renamed = admin.get(EDIT, "Tx_Category", top + "/a", "Tx_CategoryName", "c", "Tx_Desc", "", "I_RuleStatus", "0", "Tx_NumberRule", "");
        assertTrue(renamed, renamed.contains("reloadEdit('" + top + "','c')"));
        assertEquals("AjaxArray:[\"c\",\"b\"]", admin.get(SUBS, "Tx_Category", top).trim());
        String down = "/units/category/system/category/operation_category/action_movedown_category.jsp";
        assertTrue(admin.get(down, "Tx_Category", top + "/c").contains("KMessage"));
        assertEquals("AjaxArray:[\"b\",\"c\"]", admin.get(SUBS, "Tx_Category", top).trim());
        // A second move-down on the last child leaves the order unchanged.
        admin.get(down, "Tx_Category", top + "/c");
        assertEquals("the last one stays last", "AjaxArray:[\"b\",\"c\"]", admin.get(SUBS, "Tx_Category", top).trim());

        // A duplicate name under the same parent is an error, while a name containing a colon gets
        // a warning.
        assertTrue(admin.get(EDIT, "Tx_ParentCategory", top, "Tx_CategoryName", "c").contains("KError"));
        assertTrue(admin.get(EDIT, "Tx_ParentCategory", top, "Tx_CategoryName", "x:y").contains("KWarn"));
        assertTrue(admin.get("/units/category/system/category/operation_category/action_delete_category.jsp", "Tx_Category", top + "/b")
            .contains("reloadDelete('" + top + "/b')"));
        assertEquals("AjaxArray:[\"c\"]", admin.get(SUBS, "Tx_Category", top).trim());
        assertTrue(says(plain.get(EDIT, "Tx_ParentCategory", top, "Tx_CategoryName", "p"), "sufficient permission"));
    }

    @Test
    public void j56ManageTheSubCategoriesOfOneCategory() throws Exception {
        String mine = category("Mine"), other = category("Other");
        // Bits 1 and 8 give the plain user browsing and the Manage Sub-Category menu on this
        // category only.
        assertTrue(rule(admin, mine, plainId, "1,8").contains("KMessage"));
        String browse = plain.get(BROWSE, "Tx_Category", mine);
        assertFalse(browse, browse.contains("Menu_setEnabled('Id_ManageSubCategory',false)"));
        assertTrue(plain.get("/units/category/operation_managesubcategory/page_main.jsp", "Tx_Category", mine)
            .contains("/kass/units/category/operation_managesubcategory/page_category.jsp"));
        assertTrue(plain.get("/units/category/operation_managesubcategory/page_category.jsp", "Tx_Category", mine)
            .contains("var RootCategory = \"" + mine + "\""));
        category(plain, mine, "sub", "", "0");
        assertEquals("AjaxArray:[\"sub\"]", plain.get(SUBS, "Tx_Category", mine).trim());
        assertTrue(plain.get(EDIT, "Tx_Category", mine + "/sub", "Tx_CategoryName", "sub2").contains("KMessage"));

        // The other category has no rule for the plain user, so browsing, managing, creating and
        // deleting in it are all refused.
        assertTrue(plain.get(BROWSE, "Tx_Category", other).contains("KWarn"));
        assertTrue(plain.get("/units/category/operation_managesubcategory/page_category.jsp", "Tx_Category", other).contains("KWarn"));
        assertTrue(says(plain.get(EDIT, "Tx_ParentCategory", other, "Tx_CategoryName", "no"), "sufficient permission"));
        assertTrue(plain.get("/units/category/system/category/operation_category/action_delete_category.jsp", "Tx_Category", other)
            .contains("KError"));
    }

    @Test
    public void j57EditACategoryPermissionRule() throws Exception {
        String cat = category("Rule");
        String manage = "/units/category/system/category/operation_permission/page_permission_manage.jsp";
        assertTrue(admin.get("/units/category/system/category/page_category_main.jsp").contains("operation_permission/page_permission_manage.jsp"));
        assertTrue(admin.get(manage, "Tx_Category", cat).contains("page_modify_permission.jsp"));
        assertTrue(plain.get(BROWSE, "Tx_Category", cat).contains("KWarn"));
        assertTrue("only the category administration sets rules", rule(plain, cat, plainId, "1").contains("KError"));

        assertTrue(rule(admin, cat, plainId, "1,2").contains("KMessage"));
        String list = admin.get(manage, "Tx_Category", cat);
        assertTrue(list, says(list, "\"" + plainId + "\", \"Browse this category,Add Files to Category\""));
        // The fresh category has just one rule, so the first checkbox value in the manage list is
        // that rule's id.
        Matcher m = Pattern.compile("type='checkbox' value='([^']+)'").matcher(list);
        assertTrue(m.find());
        String ruleId = m.group(1);
        String dialog = admin.get("/units/category/system/category/operation_permission/page_modify_permission.jsp",
            "Tx_Category", cat, "Pk_RuleId", ruleId, "B_Modify", "true");
        assertTrue(dialog.contains("setCheckBoxOfVal(\"1\")") && dialog.contains("setCheckBoxOfVal(\"2\")"));
        String browse = plain.get(BROWSE, "Tx_Category", cat);
        assertFalse(browse.contains("KWarn"));
        assertFalse(browse.contains("Menu_setMenuEnabled('Menu_AddFileToCategory',false)"));
        assertTrue(browse.contains("Menu_setEnabled('Id_RemoveFileFormCategory',false)"));

        // Changing the rule to bit 1 alone takes away add-files, and the browse page disables that
        // menu again.
        assertTrue(admin.get(RULE, "B_Modify", "true", "Tx_Category", cat, "Pk_RuleId", ruleId, "Pk_Users", plainId,
            "I_PermissionType", "1").contains("KMessage"));
        assertTrue(says(admin.get(manage, "Tx_Category", cat), "\"" + plainId + "\", \"Browse this category\""));
        assertTrue(plain.get(BROWSE, "Tx_Category", cat).contains("Menu_setMenuEnabled('Menu_AddFileToCategory',false)"));
    }

    @Test
    public void rulesInheritDownwardsAndTheFirstRuleNamingTheUserDecides() throws Exception {
        String top = category("Inherit");
        String open = category(admin, top, "open", "", "0"), closed = category(admin, top, "closed", "", "0");
        // The top gives the plain user browse rights, which open inherits. Closed first gets a
        // rule for Organization with no bits and then one naming the plain user with bit 1; the
        // plain user still cannot browse closed, because the earlier rule decides.
        rule(admin, top, plainId, "1");
        rule(admin, closed, "Organization", "");
        rule(admin, closed, plainId, "1");
        assertEquals("AjaxArray:[\"open\"]", plain.get("/units/category/common/ajax_get_sub_categories.jsp", "Tx_Category", top).trim());
        assertFalse(plain.get(BROWSE, "Tx_Category", open).contains("KWarn"));
        assertTrue(plain.get(BROWSE, "Tx_Category", closed).contains("KWarn"));
        assertTrue(plain.get("/units/category/navigation/page_category_nav.jsp").contains("\"" + top + "\""));
        assertEquals("AjaxArray:[\"open\",\"closed\"]", admin.get("/units/category/common/ajax_get_sub_categories.jsp", "Tx_Category", top).trim());
    }

    @Test
    public void j48BrowseACategorysDocuments() throws Exception {
        // With rule B-{NUMBER:3} and status "1", files get B-001, B-002 and so on in the order
        // they are saved into the category.
        String cat = category(admin, "", unique("Browse"), "B-{NUMBER:3}", "1");
        String sub = category(admin, cat, "sub", "", "0");
        String f1 = upload("b1"), f2 = upload("b2");
        assertTrue(save(admin, f1, cat + "#@#Pages=7#@#Security Level=Public", "").contains("KMessage"));
        // f2 goes into both the category and its sub-category in one save, so it has a row under
        // each and takes the second number in the category.
        assertTrue(save(admin, f2, cat + "##@@##" + sub + "#@#Pages=30", "").contains("KMessage"));

        String nav = admin.get("/units/category/navigation/page_category_nav.jsp");
        assertTrue(nav, nav.contains("\"" + cat + "\"") && nav.contains("\"Topics\""));
        String page = admin.get(BROWSE, "Tx_Category", cat);
        assertTrue(page.contains("gotoCate('" + sub + "')"));
        String r1 = row(page, f1, cat), r2 = row(page, f2, sub);
        assertTrue(page, r1 != null && r1.contains("\"B-001\"") && r1.contains("\"Public\",\"7\""));
        assertTrue(r2 != null && r2.contains("\"sub\"") && r2.contains("\"30\""));
        assertTrue(row(page, f2, cat).contains("\"B-002\""));
        // B_ListCurrent limits the listing to the category itself, so rows from the sub-category
        // disappear.
        page = admin.get(BROWSE, "Tx_Category", cat, "B_ListCurrent", "true");
        assertTrue(row(page, f1, cat) != null && row(page, f2, sub) == null);
        String frag = admin.get("/units/category/common/page_category_property_list.jsp", "Tx_TagCategory", cat, "Tx_Path", f1);
        assertTrue(frag, frag.contains("B-001") && frag.contains("Public"));
        String tags = admin.get(BROWSE, "Tx_TagName", "Topics", "I_PageLimit", "100000");
        assertTrue(tags.contains("PropVal='Finance'") && row(tags, f1, cat) != null);
        assertTrue(plain.get(BROWSE, "Tx_Category", cat).contains("KWarn"));
    }

    @Test
    public void j49PutFilesIntoCategoriesAndSetTheirValues() throws Exception {
        String from = category("From"), to = category("To");
        String f1 = upload("p1"), f2 = upload("p2");
        String dialog = admin.get("/units/category/operation_properties/page_add_file_category.jsp", "Tx_Category", from, "Tx_Path", f1 + "#@#" + f2);
        assertTrue(dialog, dialog.contains("addCategoryPropertyHtml( \"" + from + "\", '25%', \"Document No\");"));
        assertTrue(dialog.contains("\"Security Level\",\"Internal\")"));
        assertTrue(admin.get("/units/category/operation_properties/page_add_file_category.jsp", "Tx_Category", to, "Tx_Path", f1)
            .contains("\"Security Level\",\"Internal\")"));
        String template = admin.get("/units/category/common/ajax_get_property_parameter.jsp", "Tx_Property", "Document No").trim();
        // The template from the property parameter is expanded into DOC-{SELECT:A,B}- and four
        // digits; the test fills the choice with B and saves that one value for both files.
        String next = admin.get("/units/category/common/ajax_parse_autoincrement_value.jsp", "Tx_PropertyValue", template).trim();
        assertTrue(next, next.matches("DOC-\\{SELECT:A,B\\}-\\d{4}"));
        String number = next.replace("{SELECT:A,B}", "B");
        assertTrue(save(admin, f1 + "#@#" + f2, from + "#@#Document No=" + number + "#@#Pages=3#@#Topics=Finance,Quality", "").contains("KMessage"));

        String page = admin.get(BROWSE, "Tx_Category", from);
        Matcher m1 = Pattern.compile("\"(DOC-B-\\d{4})\"").matcher(row(page, f1, from));
        Matcher m2 = Pattern.compile("\"(DOC-B-\\d{4})\"").matcher(row(page, f2, from));
        assertTrue(m1.find() && m2.find());
        // Although both files were saved with the same number, each must end up with its own
        // four-digit number.
        assertNotEquals("each file gets its own number", m1.group(1), m2.group(1));
        assertTrue(row(page, f1, from).contains("\"3\"") && row(page, f1, from).contains("\"Finance,Quality\""));

        dialog = admin.get("/units/category/operation_properties/page_add_file_category.jsp", "Tx_Category", from, "Tx_Path", f1,
            "B_ModifyCategoryProp", "true");
        assertTrue(dialog.contains("\"Pages\",\"3\")"));
        // Saving a different Document No leaves the number already assigned unchanged, while Pages
        // is updated from 3 to 4.
        save(admin, f1, from + "#@#Document No=DOC-A-9999#@#Pages=4", "");
        String r1 = row(admin.get(BROWSE, "Tx_Category", from), f1, from);
        assertTrue(r1, r1.contains("\"" + m1.group(1) + "\"") && r1.contains("\"4\""));
        String f3 = upload("p3");
        save(admin, f3, from + "#@#Document No=No. 5 \"draft\"", "");
        // The stored text comes back HTML-escaped, with spaces as &#32; and double quotes as
        // &quot;.
        assertTrue(row(admin.get(BROWSE, "Tx_Category", from), f3, from).contains("\"No.&#32;5&#32;&quot;draft&quot;\""));

        // Naming the old category as the one to delete moves f1 from one category to the other in
        // a single save.
        assertTrue(save(admin, f1, to, from).contains("KMessage"));
        assertTrue(row(admin.get(BROWSE, "Tx_Category", to), f1, to) != null);
        assertTrue(row(admin.get(BROWSE, "Tx_Category", from), f1, from) == null);
        assertTrue(says(save(admin, f2, "", ""), "Please select a category"));
        rule(admin, to, plainId, "1");
        // Bit 1 allows browsing only, so the plain user's save into the category is refused.
        assertTrue("bit 2 is needed", save(plain, f2, to, "").contains("KError"));
    }

    @Test
    public void j50SetOrEditAFilesExtendedProperty() throws Exception {
        String f1 = upload("e1"), f2 = upload("e2");
        assertTrue(admin.get("/units/category/operation_properties/page_add_file_property.jsp", "Tx_Path", f1)
            .contains("ajax_get_property_value.jsp"));
        assertEquals("string", admin.get("/units/category/common/ajax_get_property_type.jsp", "Tx_Property", "Author").trim());
        String add = "/units/category/operation_properties/action_add_file_property.jsp";
        // One call sets the property on both files joined with "#@#", as f2's read-back confirms.
        assertTrue(admin.get(add, "Tx_Path", f1 + "#@#" + f2, "Tx_PropertyName", "Author", "Tx_PropertyValue", "Ann").contains("KMessage"));
        assertEquals("Ann", admin.get("/units/category/common/ajax_get_property_value.jsp", "Tx_Path", f2, "Tx_Property", "Author").trim());

        String edit = admin.get("/units/category/operation_properties/page_edit_file_property.jsp", "Tx_Path", f1,
            "Tx_PropertyName", "Author", "Tx_PropertyValue", "Ann");
        assertTrue(edit.contains("action_edit_file_property.jsp"));
        String action = "/units/category/operation_properties/action_edit_file_property.jsp";
        assertTrue(admin.get(action, "Tx_Path", f1, "Tx_PropertyName", "Author", "Tx_PropertyValue", "Bob").contains("KMessage"));
        // The edit is refused for a user without rights and for a property that does not exist,
        // and the stored value stays Bob.
        assertTrue(plain.get(action, "Tx_Path", f1, "Tx_PropertyName", "Author", "Tx_PropertyValue", "Eve").contains("KError"));
        assertTrue(admin.get(action, "Tx_Path", f1, "Tx_PropertyName", "Nope", "Tx_PropertyValue", "x").contains("KError"));
        assertEquals("Bob", admin.get("/units/category/common/ajax_get_property_value.jsp", "Tx_Path", f1, "Tx_Property", "Author").trim());
        assertTrue(admin.get("/basic/file/details/property/page_ext_prop.jsp", "Tx_Path", f1).contains("Bob"));
    }

    @Test
    public void j58BindAFolderAndJ51EnterPropertiesWhileCreatingAFile() throws Exception {
        String cat = category("Bound");
        String bind = "/units/category/system/advanced/page_modify_bind.jsp";
        // The finally block clears the binding on "/" even when an assertion fails, because other
        // tests upload into "/" and would otherwise get the bound properties.
        try {
            // A Fixed binding with no category asks for one; a plain user cannot save bindings at
            // all.
            assertTrue(admin.get(BIND, "Tx_DirPath", "/", "Tx_BindType", "Fixed", "Tx_BindParameter", "", "Tx_RequiredProps", "Author",
                "Tx_OptionalProps", "", "Tx_BrowseProps", "").replace("&#32;", " ").contains("Please select a category"));
            assertTrue(plain.get(BIND, "Tx_DirPath", "/", "Tx_BindType", "null", "Tx_BindParameter", "", "Tx_RequiredProps", "Author",
                "Tx_OptionalProps", "", "Tx_BrowseProps", "").contains("KError"));
            assertTrue(admin.get(BIND, "Tx_DirPath", "/", "Tx_BindType", "Fixed", "Tx_BindParameter", cat, "Tx_RequiredProps", "Author",
                "Tx_OptionalProps", "Keywords,Document Date", "Tx_BrowseProps", "Document Date").contains("KMessage"));
            String page = admin.get(bind, "Tx_DirPath", "/");
            assertTrue(page, page.contains("value=\"Author\"") && page.contains("value=\"Keywords,Document Date\""));
            assertTrue(page.contains("setSelectOfVal( $(\"#Tx_BindType\") , \"Fixed\")") && page.contains("val(\"" + cat + "\")"));
            assertTrue(admin.get("/basic/file/kcontext.jsp").contains("Document Date"));

            String create = admin.get("/units/category/common/page_set_categories_props_oncreatefile.jsp", "Tx_Path", "/new.txt");
            // Required properties come with true and optional ones with false; the bound category
            // is filled into the category input.
            assertTrue(create, create.contains("addIndividualPropertyHtml(ColumnWidth, \"Author\",true)"));
            assertTrue(create.contains("addIndividualPropertyHtml(ColumnWidth, \"Keywords\",false)"));
            assertTrue(create.contains("$('#Category_Input').val( \"" + cat + "\" )"));
            assertTrue(admin.get("/units/category/common/ajax_get_category_properties.jsp", "Tx_Category", cat).contains("\"Security Level\""));
            assertEquals("Internal", admin.get("/units/category/common/ajax_get_property_defaultvalue.jsp", "Tx_Property", "Security Level").trim());
        } finally {
            assertTrue(admin.get(BIND, "Tx_DirPath", "/", "Tx_BindType", "null", "Tx_BindParameter", "", "Tx_RequiredProps", "",
                "Tx_OptionalProps", "", "Tx_BrowseProps", "").contains("KMessage"));
        }
        // After the reset, the bind page shows empty required properties and the create dialog
        // offers no individual properties.
        assertTrue(admin.get(bind, "Tx_DirPath", "/").contains("id='Tx_RequiredProps' name='Tx_RequiredProps' value=\"\""));
        assertFalse(admin.get("/units/category/common/page_set_categories_props_oncreatefile.jsp", "Tx_Path", "/new.txt").contains("addIndividualPropertyHtml(ColumnWidth, \""));
    }

    @Test
    public void j51PropertiesAndCategoryValuesOfTheCreateDialogGoToUploadedAndJ84SampleFilesAndJ58FolderPropertiesHaveTheBindTab() throws Exception {
        String cat = category("OnCreate"), second = category("Picked");
        String dialog = admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        assertTrue(dialog, dialog.contains("/kass/units/category/common/page_set_categories_props_oncreatefile.jsp")
            && dialog.contains("/kass/units/filetemplate/common/page_select_sample_template.jsp"));
        // The operation id is read from the create dialog. Values cached under that id as prefix
        // (categories separated by commas, extended properties joined as name#@#value with ##@@##)
        // are applied by the next upload.
        Matcher op = Pattern.compile("var OperationId = \"(\\w+)\"").matcher(dialog);
        assertTrue(op.find());
        String cache = "/basic/main/ajax/ajax_set_cache_value.jsp";
        admin.get(cache, "Tx_Key", op.group(1) + "_Tx_Category", "Tx_Value", cat + "," + second);
        admin.get(cache, "Tx_Key", op.group(1) + "_Tx_ExtProps", "Tx_Value", "Author#@#Ann##@@##Document Date#@#2024-01-02");
        admin.get(cache, "Tx_Key", op.group(1) + "_Tx_CategoryProps", "Tx_Value", cat + "#@#Pages=12#@#Security Level=Confidential");
        String file = unique("made") + ".txt";
        admin.upload("/basic/file/operation_createfile/upload/action_upload_file.jsp", "Filedata", file, new byte[] {1}, "Filename", file);
        String sample = unique("minutes") + ".rtf";
        // A file created from a sample template also takes the cached values, so both files are
        // checked the same way.
        String done = admin.get("/units/filetemplate/upload/sample/action_upload_sample_file.jsp", "Tx_ParentPath", "/", "Tx_Name", sample,
            "Tx_TemplateName", "Meeting Minutes");
        assertTrue(done, done.contains("KMessage"));
        for (String f : new String[] {"/" + file, "/" + sample}) {
            assertEquals("Ann", admin.get("/units/category/common/ajax_get_property_value.jsp", "Tx_Path", f, "Tx_Property", "Author").trim());
            String ext = admin.get("/basic/file/details/property/page_ext_prop.jsp", "Tx_Path", f);
            assertTrue(ext, ext.contains("title='" + cat + "'") && ext.contains("title='" + second + "'")
                && ext.contains("Pages:</td><td>12<") && says(ext, "Level:</td><td>Confidential<"));
        }
        String bindTab = "/kass/units/category/system/advanced/page_modify_bind.jsp";
        // The bind tab appears in the properties of a folder but not of a file.
        assertTrue(admin.get("/basic/file/operation_properties/page_properties.jsp", "Tx_Path", "/").contains(bindTab));
        assertFalse(admin.get("/basic/file/operation_properties/page_properties.jsp", "Tx_Path", "/" + file).contains(bindTab));
    }

    @Test
    public void renamingOrDeletingACategoryCarriesItsSubtreeFilesAndBindings() throws Exception {
        String top = category("Move"), keep = category("Keep");
        String sub = category(admin, top, "sub", "", "0");
        String f = upload("m");
        save(admin, f, sub + "##@@##" + keep, "");
        try {
            // The Scope binding points at the sub-category, so the rename below must also rewrite
            // the bound path.
            admin.get(BIND, "Tx_DirPath", "/", "Tx_BindType", "Scope", "Tx_BindParameter", sub, "Tx_RequiredProps", "",
                "Tx_OptionalProps", "", "Tx_BrowseProps", "");
            String name = unique("Moved");
            assertTrue(admin.get(EDIT, "Tx_Category", top, "Tx_CategoryName", name, "Tx_Desc", "", "I_RuleStatus", "0", "Tx_NumberRule", "")
                .contains("KMessage"));
            assertEquals("AjaxArray:[\"sub\"]", admin.get(SUBS, "Tx_Category", "/" + name).trim());
            assertTrue(row(admin.get(BROWSE, "Tx_Category", "/" + name), f, "/" + name + "/sub") != null);
            assertTrue(admin.get("/units/category/system/advanced/page_modify_bind.jsp", "Tx_DirPath", "/").contains("val(\"/" + name + "/sub\")"));

            // Deleting the renamed top removes its subtree from the file, which keeps its other
            // category; browsing the deleted path then gives a warning.
            assertTrue(admin.get("/units/category/system/category/operation_category/action_delete_category.jsp", "Tx_Category", "/" + name)
                .contains("KMessage"));
            String details = admin.get("/basic/file/details/property/page_ext_prop.jsp", "Tx_Path", f);
            assertTrue(details.contains("title='" + keep + "'") && !details.contains("/" + name));
            assertTrue(admin.get(BROWSE, "Tx_Category", "/" + name).contains("KWarn"));
        } finally {
            admin.get(BIND, "Tx_DirPath", "/", "Tx_BindType", "null", "Tx_BindParameter", "", "Tx_RequiredProps", "",
                "Tx_OptionalProps", "", "Tx_BrowseProps", "");
        }
    }

    @Test
    public void j52PickCategoriesOrProperties() throws Exception {
        String scope = category("Scope");
        category(admin, scope, "visible", "", "0");
        rule(admin, scope, plainId, "1");
        String picker = admin.get("/units/category/common/page_select_category.jsp", "Tx_ParentCategory", scope, "B_MultiSelect", "true", "Tx_SelectJs", "f()");
        assertTrue(picker, picker.contains(":" + scope + "</div>") && picker.contains("CATA='" + scope + "'"));
        assertTrue(plain.get("/units/category/common/ajax_get_sub_categories.jsp", "Tx_Category", scope).contains("\"visible\""));
        // Bind type 1 lists file properties such as Author, and type 2 lists category properties
        // such as Pages.
        String fileProps = admin.get("/units/category/common/page_select_property.jsp", "I_BindType", "1", "B_MultiSelect", "true");
        assertTrue(fileProps.contains("PropertyName='Author'") && !fileProps.contains("PropertyName='Pages'"));
        String catProps = admin.get("/units/category/common/page_select_property.jsp", "I_BindType", "2");
        assertTrue(catProps.contains("PropertyName='Pages'") && !catProps.contains("PropertyName='Author'"));
    }

    @Test
    public void j53PickTagNamesAndJ54TagCategories() throws Exception {
        assertTrue(admin.get("/units/category/common/dialog_tag/page_select_tag_name.jsp", "Tx_TagCategory", "Topics", "Tx_SelectValue", "Finance")
            .contains("dialog_tag/page_category_list.jsp"));
        assertTrue(admin.get("/units/category/common/dialog_tag/page_category_list.jsp", "Tx_TagCategory", "Topics").contains("var category = \"Topics\""));
        String tags = plain.get("/units/category/common/dialog_tag/page_tag_list.jsp", "Tx_TagCategory", "Topics", "Tx_SelectValue", "Finance");
        // On the Topics tag category the plain user sees the tags but gets no new-tag action.
        assertTrue(tags.contains("Engineering") && !tags.contains("doNewTag();"));
        String picker = plain.get("/units/category/common/dialog_tag/page_select_tag_category.jsp", "B_IsMutilSelect", "true");
        assertTrue(picker.contains("Keywords") && picker.contains("Topics"));
    }

    @Test
    public void j59AdministerTagCategoriesAndTags() throws Exception {
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("/kass/units/category/system/tag/page_tag_manage.jsp"));
        assertTrue(admin.get("/units/category/system/tag/page_tag_manage.jsp").contains("/kass/units/category/system/tag/page_category_list.jsp"));
        assertTrue(admin.get("/units/category/system/tag/page_edit_category.jsp").contains("action_edit_category.jsp"));
        String name = unique("Group");
        // Listing the plain user in the tag category's users gives that user the new-tag action.
        // The rename below passes an empty list and takes it away.
        String added = admin.get(TAG_EDIT, "Tx_TagCategory", name, "Pk_UserIds", plainId);
        assertTrue(added, added.contains("parentWindow.LoadCatePage()"));
        assertTrue(admin.get("/units/category/system/tag/page_category_list.jsp").contains("\"" + name + "\""));
        assertTrue(admin.get("/units/category/system/tag/page_edit_category.jsp", "Tx_TagCategory", name).contains("value='" + plainId + "'"));
        assertTrue(plain.get("/units/category/common/dialog_tag/page_tag_list.jsp", "Tx_TagCategory", name).contains("doNewTag();"));

        String renamed = name + "x";
        assertTrue(admin.get(TAG_EDIT, "Tx_TagCategory", renamed, "Tx_OldTagCategory", name, "Pk_UserIds", "").contains("KMessage"));
        String list = admin.get("/units/category/system/tag/page_category_list.jsp");
        assertTrue(list.contains("\"" + renamed + "\"") && !list.contains("\"" + name + "\""));
        assertFalse(plain.get("/units/category/common/dialog_tag/page_tag_list.jsp", "Tx_TagCategory", renamed).contains("doNewTag();"));
        // Adding a name that already exists, or renaming onto Topics, is an error.
        assertTrue(admin.get(TAG_EDIT, "Tx_TagCategory", renamed, "Pk_UserIds", "").contains("KError"));
        assertTrue(admin.get(TAG_EDIT, "Tx_TagCategory", "Topics", "Tx_OldTagCategory", renamed, "Pk_UserIds", "").contains("KError"));
        assertTrue(says(plain.get(TAG_EDIT, "Tx_TagCategory", unique("Mine"), "Pk_UserIds", ""), "sufficient permission"));
        assertTrue(admin.get("/units/category/system/tag/page_tag_list.jsp", "Tx_TagCategory", "Keywords").contains("Contract"));
    }
}
