/*
 * Integration tests of the control panel's view settings: the saved order of a folder's children,
 * the browse defaults, and the columns of the Search view. One admin client and one plain user
 * without control-panel functions are made once in setUp and shared by every test. Tests that
 * change server-wide settings put them back in finally blocks, because the settings outlive the
 * test and other tests read the same pages; file and column names carry System.nanoTime() so runs
 * do not collide.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J44-J46: the view settings of the control panel: "View" (browse behaviour, _CONFIG/model-view.xml) and "File Sort and
 * View Mode" (the columns of the views File, Search and Category, and the order of a folder's children).
 */
public class ViewIT {

    private static final String VIEW = "/basic/system/view/";

    private static KassClient admin;
    /** A user without control-panel functions. */
    private static KassClient plain;

    /**
     * admin must be logged in before user runs, since user creates the account through admin.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        admin = KassClient.login("admin", "admin");
        plain = user("vu" + System.nanoTime());
    }

    private static KassClient user(String id) throws Exception {
        admin.createUser(id, "pw", "Organization", "", "View User");
        return KassClient.login(id, "pw");
    }

    /**
     * Opens the create-file page for the root folder, then uploads one byte; the upload request
     * names no folder, and the returned path assumes the file lands in the root. The reply must
     * confirm the upload.
     */
    private static String upload(String name) throws Exception {
        admin.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        String answer = admin.upload("/basic/file/operation_createfile/upload/action_upload_file.jsp", "Filedata", name, new byte[] {1},
            "Filename", name);
        assertTrue(answer, answer.contains("File uploaded successfully"));
        return "/" + name;
    }

    /**
     * dirs and files are comma-separated child names without the leading slash; sending both empty
     * clears the folder's order, which the finally block of j44 relies on.
     */
    private static String saveOrder(KassClient c, String folder, String dirs, String files) throws Exception {
        return c.get(VIEW + "order/action_modify_save.jsp", "Tx_ParentPath", folder, "Tx_SubDirs", dirs, "Tx_SubFiles", files);
    }

    /**
     * Saves b before a, the reverse of their name order, so finding b first in a browse sorted by
     * name shows the saved order wins over sorting.
     */
    @Test
    public void j44OrderTheFilesOfAFolder() throws Exception {
        String t = String.valueOf(System.nanoTime());
        // The & in b's name tests that the order accepts the name HTML-escaped as well as plain.
        String a = upload(t + "_a.txt"), b = upload(t + "_b&c.txt");
        String list = admin.get(VIEW + "viewmodel/page_list.jsp");
        assertTrue(list.contains("/kass/basic/system/view/order/page_modify.jsp"));
        try {
            assertTrue(saveOrder(admin, "/", "", b.substring(1) + "," + a.substring(1)).contains("KMessage"));
            String dialog = admin.get(VIEW + "order/page_modify.jsp", "Tx_Path", "/");
            // The dialog writes paths inside script strings, hence the escaped quote; b is looked
            // up by the part of its name before the &, which needs no escaping, and ib > 0 also
            // proves b is present.
            int ib = dialog.indexOf("value=\\\"" + "/" + t + "_b"), ia = dialog.indexOf("value=\\\"" + a);
            assertTrue(dialog, ib > 0 && ib < ia);
            assertTrue(dialog.contains("$(\"#DataGrid_FileDiv\").Datagrid_GetRow(j).find(\"input[type='radio']\").val()==path"));
            String browse = admin.get("/basic/file/kcontext.jsp?I_PageLimit=100000", "Tx_Path", "/", "Tx_SortModel", "SortByName");
            ib = browse.indexOf("value=\\\"" + "/" + t + "_b");
            ia = browse.indexOf("value=\\\"" + a);
            assertTrue("ordered files come first, in their order", ib > 0 && ib < ia);

            assertTrue("the grid sends existing names HTML-escaped",
                saveOrder(admin, "/", "", a.substring(1) + "," + b.substring(1).replace("&", "&amp;")).contains("KMessage"));
            dialog = admin.get(VIEW + "order/page_modify.jsp", "Tx_Path", "/");
            assertTrue(dialog.indexOf("value=\\\"" + a) < dialog.indexOf("value=\\\"" + "/" + t + "_b"));
            assertTrue("no such child", saveOrder(admin, "/", "", "missing" + t).contains("KError"));
            assertTrue("a file is no sub-folder", saveOrder(admin, "/", a.substring(1), "").contains("KError"));
            assertTrue(saveOrder(plain, "/", "", a.substring(1)).contains("KError"));
        } finally {
            // Runs even when an assert fails, so a failed test does not leave the root folder
            // ordered.
            saveOrder(admin, "/", "", "");
        }
        // With the order cleared the dialog no longer lists a.
        assertFalse(admin.get(VIEW + "order/page_modify.jsp", "Tx_Path", "/").contains("value=\\\"" + a));
    }

    /**
     * Size sorting and a disabled context menu must show in the browse page's script; the finally
     * block saves the defaults back, including the preview setting the change did not send.
     */
    @Test
    public void j45SetTheBrowseBehaviour() throws Exception {
        assertTrue(admin.get("/basic/system/page_controlpanel.jsp").contains("'/kass/basic/system/view/other/page_other.jsp'"));
        assertTrue(admin.get(VIEW + "other/page_other.jsp").contains("action_other_save.jsp"));
        String save = VIEW + "other/action_other_save.jsp";
        try {
            assertTrue(admin.get(save, "DefaultSortModel", "SortBySize", "ContextMenuEnabled", "false", "DownloadDbclickOperation", "Download",
                "ModifyDbclickOperation", "Detail", "ModifyDbclickOperation_0ffice", "Detail").contains("Settings saved successfully"));
            String browse = admin.get("/basic/file/kcontext.jsp");
            assertTrue(browse.contains("var CurrentSortModel = \"SortBySize\";"));
            assertFalse(browse.contains("bind(\"contextmenu\""));
        } finally {
            admin.get(save, "DefaultSortModel", "SortByName", "ContextMenuEnabled", "true", "PreviewDbclickOperation", "Detail",
                "DownloadDbclickOperation", "Detail", "ModifyDbclickOperation", "Detail", "ModifyDbclickOperation_0ffice", "Detail");
        }
    }

    /**
     * Adds a column to the Search view, renames it and changes its width, then checks that the
     * search result shows it as the last header with the new name and width.
     */
    @Test
    public void j46AddAndEditAColumnOfTheSearchView() throws Exception {
        String panel = admin.get("/basic/system/page_controlpanel.jsp");
        assertTrue(panel, panel.contains("'/kass/basic/system/view/viewmodel/page_list.jsp'"));
        String list = admin.get(VIEW + "viewmodel/page_list.jsp", "Tx_ViewModel", "Search");
        assertTrue(list.contains("/kass/basic/system/view/viewmodel/page_modify.jsp"));
        assertTrue(list.contains("value='v.location'"));
        assertTrue(admin.get(VIEW + "viewmodel/page_modify.jsp", "Tx_ViewModel", "Search").contains("action_add.jsp"));

        String col = "Author" + System.nanoTime();
        String add = VIEW + "viewmodel/action_add.jsp";
        assertTrue(admin.get(add, "Tx_ViewModel", "Search", "Tx_PropertyName", col, "Tx_PropertyType", "Tx_Property",
            "Tx_PropertyParameter", "Author", "I_PropertyWidth", "120").contains("KMessage"));
        list = admin.get(VIEW + "viewmodel/page_list.jsp", "Tx_ViewModel", "Search");
        assertTrue(list, list.contains("value='" + col + "'") && list.contains("\"Author\", \"120\""));
        String edit = admin.get(VIEW + "viewmodel/page_modify.jsp", "Tx_ViewModel", "Search", "Tx_PropertyName", col);
        assertTrue(edit.contains("id='Input_PropName' name='Input_PropName' disabled=true value='Author'"));
        assertTrue(admin.get(VIEW + "viewmodel/action_modify.jsp", "Tx_ViewModel", "Search", "Tx_PropertyName", col + "x",
            "Tx_OldPropertyName", col, "Tx_PropertyParameter", "Author", "I_PropertyWidth", "90").contains("KMessage"));
        // Stores a search limit before the result page is read in list mode.
        admin.post("/basic/file/search/ajax_put_search_limit.jsp", "Tx_Name", "x", "B_isSearchResult", "false");
        String result = admin.get("/basic/file/search/page_search_result.jsp", "Tx_BrowseModel", "ListModel");
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // header calls: 6 calls give 7 pieces.
        int columns = result.split("Datagrid_SetHeader\\(", -1).length - 1;
        // Headers are numbered from 0, so with 6 headers the renamed column must be header 5 with
        // width 90.
        assertTrue(result, result.contains("Datagrid_SetHeader(" + (columns - 1) + ", '" + col + "x', '90', '');"));
    }

    /**
     * Each bad request must answer KError: a Tx_Meta column without parameter, a name already
     * taken (v.name), an unknown type, a non-numeric width, and a rename onto an existing column.
     * A user without control functions gets KWarn on the list; once View_Model is granted through
     * the top-menu action the same add succeeds.
     */
    @Test
    public void columnsNeedANewNameAValidTypeAndTheirParameterAndTheFunction() throws Exception {
        String add = VIEW + "viewmodel/action_add.jsp";
        String col = "c" + System.nanoTime();
        assertTrue(admin.get(add, "Tx_ViewModel", "Search", "Tx_PropertyName", col, "Tx_PropertyType", "Tx_Meta",
            "Tx_PropertyParameter", "", "I_PropertyWidth", "50").contains("KError"));
        assertTrue(admin.get(add, "Tx_ViewModel", "Search", "Tx_PropertyName", "v.name", "Tx_PropertyType", "Do_Size",
            "Tx_PropertyParameter", "", "I_PropertyWidth", "50").contains("KError"));
        assertTrue(admin.get(add, "Tx_ViewModel", "Search", "Tx_PropertyName", col, "Tx_PropertyType", "Nonsense",
            "Tx_PropertyParameter", "", "I_PropertyWidth", "50").contains("KError"));
        assertTrue(admin.get(add, "Tx_ViewModel", "Search", "Tx_PropertyName", col, "Tx_PropertyType", "Do_Size",
            "Tx_PropertyParameter", "", "I_PropertyWidth", "x").contains("KError"));
        assertTrue(admin.get(VIEW + "viewmodel/action_modify.jsp", "Tx_ViewModel", "Search", "Tx_PropertyName", "v.size",
            "Tx_OldPropertyName", "v.name", "Tx_PropertyParameter", "", "I_PropertyWidth", "50").contains("KError"));
        assertTrue(plain.get(VIEW + "viewmodel/page_list.jsp").contains("KWarn"));
        assertTrue(plain.get(add, "Tx_ViewModel", "Search", "Tx_PropertyName", col, "Tx_PropertyType", "Do_Size",
            "Tx_PropertyParameter", "", "I_PropertyWidth", "50").contains("KError"));
        String holderId = "vh" + System.nanoTime();
        KassClient holder = user(holderId);
        admin.get("/basic/system/topmenu/action_modify.jsp", "Pk_ItemId", "", "Pk_UserIds", holderId, "Tx_TopMenuIds", "",
            "Tx_ControlMenuIds", "View_Model");
        assertTrue(holder.get(VIEW + "viewmodel/page_list.jsp").contains("page_modify.jsp"));
        assertTrue(holder.get(add, "Tx_ViewModel", "Search", "Tx_PropertyName", col, "Tx_PropertyType", "Do_Size",
            "Tx_PropertyParameter", "", "I_PropertyWidth", "50").contains("KMessage"));
        String list = admin.get(VIEW + "viewmodel/page_list.jsp", "Tx_ViewModel", "Search");
        // The new column's value is the last value=' in the list, so it was appended rather than
        // inserted.
        assertEquals("added after the others", list.lastIndexOf("value='"), list.indexOf("value='" + col + "'"));
    }
}
