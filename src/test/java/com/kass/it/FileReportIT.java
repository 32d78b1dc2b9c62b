/*
 * Integration tests that drive the file-report window over HTTP as the administrator and check the
 * HTML scripts and CSV text the pages return. Each test first makes its own files through the
 * upload, new-version and version-description pages under a name unique to the run, then reads the
 * reports scoped to that path. Row totals are read from the page bar that total builds, and TODAY
 * and TOMORROW bound the date filters. TOMORROW is a start date later than every row the tests
 * write, so it gives empty results.
 */
package com.kass.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;

/**
 * The file-report window of the control panel (Log_File): J33 file operation log, J34 file statistics, J35 user
 * statistics export, J37 client-sync log, J38 custom reports (the file-change report). The log rows come from
 * uploads, new versions and version descriptions made through the program's pages.
 */
public class FileReportIT {

    private static final String ROOT = "/basic/system/logs/filereport/";
    private static final String UPLOAD = "/basic/file/operation_createfile/upload/action_upload_file.jsp";
    /**
     * Both dates are taken once, when the class loads, from the local clock, and are sent in ISO
     * form such as 2024-05-01.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    /** Uploads a file (or a new version of it) to "/" as the upload dialog does. */
    private static void upload(KassClient c, String name, String text) throws Exception {
        // The dialog page for "/" is requested before the upload is posted, in the order the
        // dialog uses. The assertion fails the test unless the upload answer carries a KMessage
        // box.
        c.get("/basic/file/operation_createfile/page_main.jsp", "Tx_Path", "/");
        assertTrue(c.upload(UPLOAD, "Filedata", name, text.getBytes(StandardCharsets.UTF_8), "Filename", name).contains("KMessage"));
    }

    /** Two files "/r<n>" (created, new version, version description) and "/r<n>x" (created); returns "/r<n>". */
    private static String files(KassClient admin) throws Exception {
        // nanoTime makes the name unique per call, so a scope of "/r<n>" holds only the rows
        // written here. Those rows are creation, version 2, and the description of version 1,
        // which is three log rows.
        String name = "r" + System.nanoTime();
        upload(admin, name, "one");
        upload(admin, name, "two");
        admin.get("/basic/file/operation_properties/version/action_versiondesc.jsp", "Tx_Path", "/" + name, "Tx_Version", "1",
            "Tx_VersionDesc", "first");
        upload(admin, name + "x", "other");
        return "/" + name;
    }

    private static String newUserInRoles(KassClient admin) throws Exception {
        String id = "fr" + System.nanoTime();
        admin.createUser(id, "pw", "Organization", "Roles", id);
        return id;
    }

    private static String total(String n) {
        // Prefix of the page-bar call whose third argument is the total row count. For example,
        // total("3") matches "Datagrid_PageBar(\"Page\", \"Per Page\", '3',", whatever page is
        // shown.
        return "Datagrid_PageBar(\"Page\", \"Per Page\", '" + n + "',";
    }

    @Test
    public void fileOperationLogFiltersByUsersScopeTypeAndDates() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String main = admin.get(ROOT + "page_main.jsp");
        // Each tab URL must appear as a quoted string with the "/kass" prefix in the main page.
        for (String tab : new String[] {"log/page_filelog.jsp", "user/page_userstat.jsp", "sync/page_file_sync_log.jsp"}) {
            assertTrue(tab, main.contains("\"/kass/basic/system/logs/filereport/" + tab + "\""));
        }
        assertTrue(main.contains("\"/kass/basic/system/customizereport/page_report_list.jsp\""));
        String form = admin.get(ROOT + "log/page_filelog.jsp");
        assertTrue(form.contains("new KUrl(\"page_filelog_result.jsp\")") && form.contains("<option value=\"5\">Create New Version</option>"));

        String a = files(admin);
        String user = newUserInRoles(admin);
        // With no other filter, the result holds all three rows of "/r<n>": creation, new version
        // and description.
        String log = admin.get(ROOT + "log/page_filelog_result.jsp", "Tx_ParentFold", a);
        // the scope "/r<n>" is the path and what lies below it, not "/r<n>x"
        assertTrue(log, log.contains(total("3")) && !log.contains(a + "x"));
        assertTrue(log.contains("Datagrid_AddRow(\"<span class=KUser title=admin>Administrator</span>\", \"" + a + "\", \""));
        // The description was set after version 2 was uploaded, yet its row comes first, so the
        // log lists the newest entries first.
        assertTrue(log.indexOf("\"Set Version Description\", \"Version 1\"") < log.indexOf("\"Create New Version\", \"Version 2\""));
        // Type 5 is "Create New Version" according to the form's option list, so only the upload
        // of version 2 is counted.
        assertTrue(admin.get(ROOT + "log/page_filelog_result.jsp", "Tx_ParentFold", a, "I_OperaType", "5").contains(total("1")));
        assertTrue(admin.get(ROOT + "log/page_filelog_result.jsp", "Tx_ParentFold", a, "Pk_UserListId", "admin", "Dt_StartTime", TODAY,
            "Dt_EndTime", TODAY).contains(total("3")));
        assertTrue(admin.get(ROOT + "log/page_filelog_result.jsp", "Tx_ParentFold", a, "Dt_StartTime", TOMORROW).contains(total("0")));
        // The list holds a fresh user and the Roles group, and neither has made changes in this
        // scope, so the total is 0.
        assertTrue(admin.get(ROOT + "log/page_filelog_result.jsp", "Tx_ParentFold", a, "Pk_UserListId", user + ",Roles")
            .contains(total("0")));
        String page2 = admin.get(ROOT + "log/page_filelog_result.jsp", "Tx_ParentFold", a, "I_PageLimit", "1", "I_PageIndex", "2");
        // With one row per page, page 2 shows the second-newest row, the version 2 upload. There
        // is exactly one Datagrid_AddRow (split gives 2 parts), while the bar still reports the
        // total of 3.
        assertTrue(page2, page2.contains(total("3")) && page2.split("Datagrid_AddRow\\(").length == 2 && page2.contains("\"Version 2\""));
    }

    @Test
    public void fileStatisticsCountChangesOfEachFileInTheScope() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        assertTrue(admin.get(ROOT + "file/page_filestat.jsp").contains("new KUrl(\"page_filestat_result.jsp\")"));
        String a = files(admin);
        // A third upload of the same name adds one more version to "/r<n>".
        upload(admin, a.substring(1), "three");
        String row = "Datagrid_AddRow(\"" + a + "\", \"<span class=KUser title=admin>Administrator</span>\", \"" + TODAY;
        String stat = admin.get(ROOT + "file/page_filestat_result.jsp", "Tx_ParentFold", a, "Dt_StartTime", TODAY, "Dt_EndTime", TODAY);
        // Pattern.quote keeps the literal row prefix. "[^\"]*" then skips the rest of the
        // date-time cell, and the three counts follow: 2, 0 and 0 for today. The total is 1
        // because "/r<n>x" lies outside the scope.
        assertTrue(stat, stat.contains(total("1")) && stat.matches("(?s).*" + java.util.regex.Pattern.quote(row) + "[^\"]*\", \"2\", \"0\", \"0\"\\);.*"));
        // a file without changes in the period is still listed, with zero counts
        String later = admin.get(ROOT + "file/page_filestat_result.jsp", "Tx_ParentFold", a, "Dt_StartTime", TOMORROW);
        // The row still starts with the file, its creator and today's date, so only the period
        // counts drop to zero.
        assertTrue(later.matches("(?s).*" + java.util.regex.Pattern.quote(row) + "[^\"]*\", \"0\", \"0\", \"0\"\\);.*"));
        // A page limit of 100000 puts every file under "/" on one page, so both new files can be
        // found.
        String all = admin.get(ROOT + "file/page_filestat_result.jsp", "Tx_ParentFold", "/", "I_PageLimit", "100000");
        assertTrue(all.contains(row) && all.contains("Datagrid_AddRow(\"" + a + "x\""));
    }

    @Test
    public void userStatisticsExportCountsCreatedAndModifiedFilesPerUser() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String form = admin.get(ROOT + "user/page_userstat.jsp");
        assertTrue(form.contains("new KUrl(\"page_report_userstat_result.jsp\")"));
        String csv = ROOT + "user/page_report_userstat_result.jsp";
        String before = admin.get(csv, "Pk_UserListId", "admin", "Dt_StartTime", TODAY, "Dt_EndTime", TODAY);
        files(admin);
        String after = admin.get(csv, "Pk_UserListId", "admin", "Dt_StartTime", TODAY, "Dt_EndTime", TODAY);
        String[] b = before.split("\r\n")[1].split(","), c = after.split("\r\n")[1].split(",");
        assertEquals(after, "admin", c[0]);
        // files() creates two files ("/r<n>" and "/r<n>x"), so the create count grows by 2. The
        // single new version adds 1 to the modify count.
        assertEquals(Integer.parseInt(b[1]) + 2, Integer.parseInt(c[1]));
        assertEquals(Integer.parseInt(b[2]) + 1, Integer.parseInt(c[2]));
        // From tomorrow on, admin has no activity, so all four counts are 0.
        assertTrue(admin.get(csv, "Pk_UserListId", "admin", "Dt_StartTime", TOMORROW).contains("\r\nadmin,0,0,0,0\r\n"));
        String user = newUserInRoles(admin);
        // Listing the Roles group expands to its members, so the fresh user appears with four zero
        // counts.
        String roles = admin.get(csv, "Pk_UserListId", "Roles");
        assertTrue(roles, roles.startsWith("User Name,Create Count,Modify Count,Download Count,Preview Count\r\n")
            && roles.contains("\r\n" + user + ",0,0,0,0\r\n"));
    }

    @Test
    public void syncLogShowsExportsAndClearsWhatTheTableHolds() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String form = admin.get(ROOT + "sync/page_file_sync_log.jsp");
        assertTrue(form.contains("new KUrl(\"page_filelog_result.jsp\")") && form.contains("sync/page_filesynclog_clear.jsp")
            && form.contains("<option value=\"3\">Download File</option>"));
        // Type 1 for admin under "/" yields no rows in the sync log.
        assertTrue(admin.get(ROOT + "sync/page_filelog_result.jsp", "Pk_UserListId", "admin", "Tx_ParentFold", "/", "I_OperaType", "1")
            .contains(total("0")));
        // The export of the sync log equals its header alone, so the table holds no rows here.
        assertEquals("User Name,Address,FileName,Date,Type,Description\r\n", admin.get(ROOT + "sync/page_report_synclog_result.jsp"));
        // An empty stop date is accepted, and the clear reports success.
        String cleared = admin.get(ROOT + "sync/action_clear_filesynclog.jsp", "Dt_StartTime", TODAY, "Dt_StopTime", "");
        assertTrue(cleared, cleared.contains("<div class='KMessage' style='padding:10px;'>The operation completed successfully</div>"));
    }

    @Test
    public void syncLogClearRefusesADateItCannotRead() throws Exception {
        String refused = KassClient.login("admin", "admin").get(ROOT + "sync/action_clear_filesynclog.jsp", "Dt_StartTime", "xyz", "Dt_StopTime", "");
        // The error box writes each space of the message as "&#32;" and repeats the rejected
        // input.
        assertTrue(refused, refused.contains("<div class='KError' style='padding:10px;'>The&#32;input&#32;format&#32;is&#32;invalid:&#32;xyz</div>"));
    }

    @Test
    public void fileChangeReportListsTheChangesInTheFolderAndPeriod() throws Exception {
        KassClient admin = KassClient.login("admin", "admin");
        String list = admin.get("/basic/system/customizereport/page_report_list.jsp");
        assertTrue(list, list.contains("Tx_Url='/kass/basic/system/customizereport/filechangereport/page_filechangereport.jsp'  value='File Change Report'>"));
        assertTrue(admin.get("/basic/system/customizereport/filechangereport/page_filechangereport.jsp")
            .contains("/kass/basic/system/customizereport/filechangereport/result.jsp"));
        String a = files(admin);
        String report = "/basic/system/customizereport/filechangereport/result.jsp";
        String csv = admin.get(report, "Tx_Path", a, "Dx_StartTime", TODAY, "Dx_OverTime", TODAY);
        String[] lines = csv.split("\r\n");
        // Six lines means exactly two change rows, newest first: the version 2 upload, then the
        // creation, which has an empty description. The version description and "/r<n>x" do not
        // appear.
        assertEquals(csv, 6, lines.length);
        assertEquals("Folder Scope:" + a, lines[0]);
        assertEquals("Operation Time,Operator,File/Folder,Type,Description", lines[3]);
        assertTrue(lines[4].matches(TODAY + " [0-9:]{8},admin," + a + ",Create New Version,Version 2"));
        assertTrue(lines[5].matches(TODAY + " [0-9:]{8},admin," + a + ",Create File,"));
        // Tomorrow's period leaves only the four heading lines.
        assertEquals(4, admin.get(report, "Tx_Path", a, "Dx_StartTime", TOMORROW, "Dx_OverTime", TOMORROW).split("\r\n").length);
        // Even with an empty path, no "Set Version Description" row appears in the report.
        assertFalse(admin.get(report, "Tx_Path", "", "Dx_StartTime", TODAY, "Dx_OverTime", TODAY).contains("Set Version Description"));
    }
}
