/*
 * Drives the file search end to end over HTTP: admin uploads uniquely named files, conditions are
 * posted to the put-limit page, and the result page, the export and saved views are read back and
 * parsed. The conditions live on the server between calls, so every check posts them first and
 * then fetches results or the export, and a later post replaces or narrows them. Two sessions take
 * part: admin, who sees everything, and a fresh user who sees a file only after grant adds a rule
 * for it. Each test names its files with a new token and searches by that token, so files from
 * other tests or runs never match.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J08-J10: the file search as a user reaches it from the folder browser's "Search" (basic/file/search/page_advanced_search.jsp),
 * which stores the conditions through ajax_put_search_limit.jsp and opens the results page. Files enter the tree through
 * the upload dialog; categories, properties and permission rules through their own pages.
 */
public class SearchIT {

    private static final String SEARCH = "/basic/file/search/";
    private static final String PUT = SEARCH + "ajax_put_search_limit.jsp";
    private static final String RESULT = SEARCH + "page_search_result.jsp";

    /**
     * Logged in once for the class and shared by every test; its stored search conditions carry
     * over from one call to the next.
     */
    private static KassClient admin;
    /** A user without any permission rule: he sees nothing in the tree until a rule names him. */
    private static KassClient plain;
    private static String plainId;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        // nanoTime gives a new id on each run, so the user never already exists and starts with no
        // rules.
        plainId = "se" + System.nanoTime();
        admin.createUser(plainId, "pw", "Organization", "", "Search User");
        plain = KassClient.login(plainId, "pw");
    }

    /** A name part no other file has. */
    private static String token() {
        // Every test starts its file names with this, so a name condition of the token alone finds
        // just that test's uploads, e.g. q123_alpha.txt and q123_beta.doc for q123.
        return "q" + System.nanoTime();
    }

    /** Uploads the file into "/" through the upload dialog (again: a new version); returns its path. */
    private static String upload(String name, int size) throws Exception {
        // The dialog is opened on "/" first because the upload request itself names no folder; the
        // returned path assumes the file lands there.
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        // The bytes are all zero; only the length matters, since the size conditions compare
        // against it.
        byte[] content = new byte[size];
        String answer = admin.upload("/basic/file/operation_createfile/upload/action_upload_file.jsp", "Filedata", name, content, "Filename", name);
        assertTrue(answer, answer.contains("File uploaded successfully"));
        return "/" + name;
    }

    /** Stores the conditions as the search form does (a new search unless within results) and opens the list view of the results. */
    private static String search(KassClient c, boolean withinResults, String... conditions) throws Exception {
        // Conditions are name/value pairs, so they come in even number; two slots are added for
        // the mode flag, e.g. Tx_Name, t, Tx_Path, / becomes six entries ending B_isSearchResult,
        // false.
        String[] p = new String[conditions.length + 2];
        System.arraycopy(conditions, 0, p, 0, conditions.length);
        p[conditions.length] = "B_isSearchResult";
        p[conditions.length + 1] = String.valueOf(withinResults);
        c.post(PUT, p);
        // Page size 50 keeps every hit of these tests on the first page, so lists can see all of
        // them.
        return c.get(RESULT, "Tx_BrowseModel", "ListModel", "I_PageSize", "50");
    }

    private static int count(String result) {
        // Reads the total from the first Matching results[n] on the page and fails with the whole
        // page as message when it is absent.
        Matcher m = Pattern.compile("Matching results\\[(\\d+)\\]").matcher(result);
        assertTrue(result, m.find());
        return Integer.parseInt(m.group(1));
    }

    private static boolean lists(String result, String path) {
        // The rows sit inside an escaped string in the page, so the attribute quote follows a
        // backslash; the closing quote makes the whole path match, so /q1_a.txt does not match
        // /q1_ab.txt.
        return result.contains("value=\\\"" + path + "\\\"");
    }

    /** Grants the user the bits on the path through the permission editor (admin mode, last priority). */
    private static void grant(String path, String users, String bits) throws Exception {
        String perm = "/basic/system/permission/operation_modify/";
        // The dialog is opened first because it carries the operation id the add request must send
        // back.
        String dialog = admin.get(perm + "page_modify_permission.jsp", "Tx_Path", path, "B_IsAdmin", "true", "B_IsAdd", "true");
        Matcher op = Pattern.compile("url.put\\(\"Pk_OperationId\", \"([0-9a-f]+)\"\\)").matcher(dialog);
        assertTrue(dialog, op.find());
        // Counts the priority options: split with limit -1 yields one more piece than there are
        // matches, so three options give four pieces and priority 3, the last.
        int priority = dialog.split("<option value=\"\\d+\" (selected)?> \\d+ </option>", -1).length - 1;
        // The tests pass bits "1", which is enough for the file to show up in the user's searches
        // and exports.
        String answer = admin.post(perm + "action_add_permission.jsp", "Tx_Path", path, "Pk_RuleId", "null", "I_Priority",
            String.valueOf(priority), "Pk_UserId", users, "Tx_AdvanceTerm", "", "I_PermissionType", bits, "B_IsAdmin", "true",
            "B_IsAdd", "true", "Pk_OperationId", op.group(1));
        // The reply may encode spaces as &#32;, so they are turned back before the check.
        assertTrue(answer, answer.replace("&#32;", " ").contains("completed successfully"));
    }

    @Test
    public void j08j09SearchFromTheFolderBrowserThenWithinTheResults() throws Exception {
        // The folder browser's context page must link the search form, the way a user reaches it.
        assertTrue(admin.get("/basic/file/kcontext.jsp").contains("/kass/basic/file/search/page_advanced_search.jsp"));
        String form = admin.get(SEARCH + "page_advanced_search.jsp", "CurrentFold", "/");
        assertTrue(form, form.contains("/kass/basic/file/search/ajax_put_search_limit.jsp"));
        assertTrue(form.contains("\"/kass/basic/file/search/page_search_result.jsp\""));
        assertFalse("no full-text index", form.contains("id='Tx_ContentString'"));
        String t = token();
        String a = upload(t + "_alpha.txt", 10), b = upload(t + "_beta.doc", 10);

        // A name condition of the bare token matches both files, whose names only start with it.
        String result = search(admin, false, "Tx_Name", t, "Tx_Path", "/");
        assertEquals(2, count(result));
        assertTrue(lists(result, a) && lists(result, b));
        // Switching to the content view reuses the stored conditions without posting them again.
        assertTrue(admin.get(RESULT, "Tx_BrowseModel", "ContentModel").contains("&nbsp;&nbsp;|&nbsp;&nbsp;Size:"));
        assertTrue(result.contains("/kass/basic/file/search/detail/page_search_detail.jsp"));
        assertTrue(admin.get(SEARCH + "detail/page_search_detail.jsp").contains("Please select a file or folder"));

        assertTrue(admin.get(SEARCH + "page_advanced_search.jsp", "IsFromSearchResult", "true").contains("Search within results"));
        // Within results the new name condition applies to the previous two hits, leaving only
        // alpha.
        result = search(admin, true, "Tx_Name", "*alpha*");
        assertEquals(1, count(result));
        assertTrue(lists(result, a));
        assertFalse(lists(result, b));
        assertEquals("a new search forgets the old conditions", 0, count(search(admin, false, "Tx_Name", t + "_nothing")));
    }

    @Test
    public void j08SaveASearchViewAndOpenItFromTheSearchPage() throws Exception {
        String t = token();
        String a = upload(t + ".txt", 5);
        String form = admin.get(SEARCH + "page_advanced_search.jsp");
        assertTrue(form.contains("/kass/basic/file/search/searchview/ajax_save_searchview.jsp"));
        assertTrue(form.contains("\"/kass/basic/file/search/page_search.jsp\""));
        // Conditions are stored without opening results, because the save below takes them from
        // the server, not from its own request.
        admin.post(PUT, "Tx_Name", t, "B_isSearchResult", "false");
        String view = "View " + t;
        // The reply must be exactly this after trimming surrounding whitespace.
        assertEquals("AjaxObject:{\"B_Result\":\"true\"}", admin.post(SEARCH + "searchview/ajax_save_searchview.jsp", "Tx_SearchViewName", view).trim());
        String page = admin.get(SEARCH + "page_search.jsp");
        // Either spelling of the space is accepted in the link text.
        assertTrue(page, page.contains(">" + view.replace(" ", "&#32;") + "</a>") || page.contains(">" + view + "</a>"));
        assertFalse("views are per user", plain.get(SEARCH + "page_search.jsp").contains(t));

        // Stored conditions that match nothing: if the next post did not load the view, the count
        // would be 0.
        admin.post(PUT, "Tx_Name", "nothing" + t, "B_isSearchResult", "false");
        // The view name is sent in upper case, so the count of 1 also shows the lookup ignores
        // case.
        admin.post(PUT, "B_isSearchResult", "false", "IsFromSearchView", "true", "Tx_SearchViewValue", view.toUpperCase());
        String result = admin.get(RESULT, "Tx_BrowseModel", "ListModel");
        assertEquals(1, count(result));
        assertTrue(lists(result, a));

        // Posting only the flag leaves no conditions, so the save that follows is refused.
        admin.post(PUT, "B_isSearchResult", "false");
        String refused = admin.post(SEARCH + "searchview/ajax_save_searchview.jsp", "Tx_SearchViewName", "empty" + t);
        assertTrue("no conditions to save", refused.contains("\"B_Result\":\"false\""));
        admin.post(PUT, "Tx_Name", t, "B_isSearchResult", "false");
        // A name of a single blank is refused even though conditions are stored again.
        assertTrue(admin.post(SEARCH + "searchview/ajax_save_searchview.jsp", "Tx_SearchViewName", " ").contains("\"B_Result\":\"false\""));
    }

    @Test
    public void j10ExportTheHitsTheUserMaySee() throws Exception {
        String t = token();
        String a = upload(t + "_one.txt", 3), b = upload(t + "_two.txt", 3);
        // The export takes no conditions of its own; it uses those this search stored.
        search(admin, false, "Tx_Name", t);
        assertTrue(admin.get(RESULT).contains("/kass/basic/file/search/action_report_search_result.jsp"));
        String csv = admin.get(SEARCH + "action_report_search_result.jsp");
        assertTrue(csv, csv.startsWith("Name,Location,Created By,Modification Time,Version"));
        // Each row begins with the name, the folder / and the creator admin; the rest of the line
        // is not checked.
        assertTrue(csv.contains(t + "_one.txt,/,admin,") && csv.contains(t + "_two.txt,/,admin,"));

        grant(b, plainId, "1");
        search(plain, false, "Tx_Name", t);
        csv = plain.get(SEARCH + "action_report_search_result.jsp");
        // substring(1) drops the leading slash, because the Name column holds the bare file name.
        assertFalse(csv.contains(a.substring(1)));
        assertTrue(csv.contains(b.substring(1)));
    }

    @Test
    public void hitsAndCountsAreOnlyWhatTheUserMaySee() throws Exception {
        String t = token();
        String seen = upload(t + "_seen.txt", 1);
        upload(t + "_hidden.txt", 1);
        // Before any rule the user sees neither file, and the total says 0 as well.
        assertEquals(0, count(search(plain, false, "Tx_Name", t)));
        grant(seen, plainId, "1");
        String result = search(plain, false, "Tx_Name", t);
        assertEquals(1, count(result));
        assertTrue(lists(result, seen));
        assertTrue("without conditions nothing is found", search(plain, false, "Tx_Path", "/").contains("Matching results[0]"));
    }

    @Test
    public void sizeVersionTimeUserAndNameConditionsNarrowTheHits() throws Exception {
        String t = token();
        // big gets a second version of 6000 bytes on the next line, so it has two versions while
        // small has one.
        String small = upload(t + "_s.txt", 100), big = upload(t + "_b.txt", 5000);
        upload(t + "_b.txt", 6000);
        // With an empty upper bound only the lower one applies: 100 is below 1024 and big's sizes
        // above it, so one hit.
        assertEquals(1, count(search(admin, false, "Tx_Name", t, "Do_Size_From", "1024", "Do_Size_To", "")));
        assertTrue(lists(search(admin, false, "Tx_Name", t, "Do_Size_From", "", "Do_Size_To", "1023"), small));
        String v2 = search(admin, false, "Tx_Name", t, "Tx_Version_From", "2", "Tx_Version_To", "2");
        assertEquals(1, count(v2));
        assertTrue(lists(v2, big));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Yesterday is now minus 86,400,000 ms, one day, formatted as a local date.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Modified from today to today finds both files, so the upper bound covers the whole day,
        // not just its first moment.
        assertEquals("the last day counts whole", 2, count(search(admin, false, "Tx_Name", t, "Dt_ModifyTime_From", today, "Dt_ModifyTime_To", today)));
        // Both files were uploaded in this run, so nothing was created up to yesterday.
        assertEquals(0, count(search(admin, false, "Tx_Name", t, "Dt_CreateTime_From", "", "Dt_CreateTime_To", yesterday)));
        assertEquals(2, count(search(admin, false, "Tx_Name", t, "Pk_CreateUser", "admin")));
        assertEquals(0, count(search(admin, false, "Tx_Name", t, "Pk_ModifyUser", plainId)));
        assertEquals("names match case-sensitively", 0, count(search(admin, false, "Tx_Name", t.toUpperCase())));
        assertEquals("a wildcard is taken as given", 1, count(search(admin, false, "Tx_Name", t + "_s*")));
        assertEquals("query characters are literal", 0, count(search(admin, false, "Tx_Name", t + "_?.txt")));
    }

    @Test
    public void categoryConditionsTakeSubCategoriesAndPropertyConditionsTheValues() throws Exception {
        String t = token();
        String edit = "/units/category/system/category/operation_category/action_edit_category.jsp";
        // Categories are addressed by path: the top one as /C plus the token, its child as that
        // path plus /sub.
        String top = "/C" + t;
        assertTrue(admin.get(edit, "Tx_ParentCategory", "", "Tx_CategoryName", "C" + t, "Tx_Desc", "", "I_RuleStatus", "0", "Tx_NumberRule", "")
            .contains("KMessage"));
        assertTrue(admin.get(edit, "Tx_ParentCategory", top, "Tx_CategoryName", "sub", "Tx_Desc", "", "I_RuleStatus", "0", "Tx_NumberRule", "")
            .contains("KMessage"));
        String inTop = upload(t + "_top.txt", 1), inSub = upload(t + "_sub.txt", 1), none = upload(t + "_none.txt", 1);
        String save = "/units/category/operation_properties/action_save_file_categroy_properties_value.jsp";
        // The list item is a category path, #@#, then name=value, which files the upload in that
        // category with that property value.
        assertTrue(admin.get(save, "Tx_Path", inTop, "Tx_DeleteCategory", "", "Tx_CategoryPropertyList", top + "#@#Pages=12").contains("KMessage"));
        assertTrue(admin.get(save, "Tx_Path", inSub, "Tx_DeleteCategory", "", "Tx_CategoryPropertyList", top + "/sub#@#Pages=30").contains("KMessage"));
        assertTrue(admin.get("/units/category/operation_properties/action_add_file_property.jsp", "Tx_Path", none,
            "Tx_PropertyName", "Author", "Tx_PropertyValue", "Ann Lee").contains("KMessage"));

        // The category condition is a bracketed path; the top category also matches inSub, filed
        // under its child.
        String result = search(admin, false, "Tx_Name", t, "Tx_Category", "[" + top + "]");
        assertEquals(2, count(result));
        assertTrue(lists(result, inTop) && lists(result, inSub) && !lists(result, none));
        assertEquals(1, count(search(admin, false, "Tx_Name", t, "Tx_Category", "[" + top + "/sub]")));
        // Property conditions read type#@#name#@#from#@#to: 20 to 40 keeps 30 and drops 12.
        assertEquals(1, count(search(admin, false, "Tx_Name", t, "Tx_PropertyCollection", "int#@#Pages#@#20#@#40")));
        // With only a lower bound of 10, both 12 and 30 match.
        assertEquals(2, count(search(admin, false, "Tx_Name", t, "Tx_PropertyCollection", "int#@#Pages#@#10")));
        result = search(admin, false, "Tx_Name", t, "Tx_PropertyCollection", "char#@#Author#@#Ann L");
        assertEquals(1, count(result));
        assertTrue(lists(result, none));
    }

    @Test
    public void resultsSortByTheChosenFieldAndPageForward() throws Exception {
        String t = token();
        // The sizes make the descending size order a, c, b differ from the name order a, b, c.
        String a = upload(t + "_a.txt", 3000), b = upload(t + "_b.txt", 10), c = upload(t + "_c.txt", 2000);
        admin.post(PUT, "Tx_Name", t, "B_isSearchResult", "false");
        String bySize = admin.get(RESULT, "Tx_BrowseModel", "ListModel", "Tx_SortField", "Do_Size", "B_IsDescend", "true");
        // ia > 0 also proves a is listed at all, since indexOf gives -1 for a missing row.
        int ia = bySize.indexOf("value=\\\"" + a), ib = bySize.indexOf("value=\\\"" + b), ic = bySize.indexOf("value=\\\"" + c);
        assertTrue(ia > 0 && ia < ic && ic < ib);
        assertTrue("re-sorting starts on page 1", bySize.contains("url.put(\"I_PageNumber\",1);"));
        // Two per page in name order: a and b on page 1, c alone on page 2.
        String page1 = admin.get(RESULT, "Tx_BrowseModel", "ListModel", "Tx_SortField", "Tx_Name", "I_PageSize", "2");
        assertTrue(lists(page1, a) && lists(page1, b) && !lists(page1, c));
        assertTrue(page1.contains("onclick='NextPage()'"));
        // Copies the value of the page's Tx_HistoryInfos script variable, which is sent back with
        // the page 2 request.
        String history = page1.replaceAll("(?s).*var Tx_HistoryInfos =\"([^\"]*)\".*", "$1");
        String page2 = admin.get(RESULT, "Tx_BrowseModel", "ListModel", "Tx_SortField", "Tx_Name", "I_PageSize", "2", "I_PageNumber", "2",
            "Tx_HistoryInfos", history);
        assertTrue(lists(page2, c) && !lists(page2, a));
        assertFalse(page2.contains("onclick='NextPage()'"));
    }
}
