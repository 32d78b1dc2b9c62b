/*
 * Runs FileSyncModel's log query, count and clear against a fresh database seeded with four rows
 * for s1 and s2, a group syncers holding s1 and a role nobodies with no users. Times are stored as
 * numbers from KTimeTools.String2Long, while the filters and the clear take time strings. Results
 * come back newest first as string arrays, which paths turns into path@day for short comparisons.
 * Both tests share the table, and the clear test removes every row it adds, so the other test's
 * counts hold whichever runs first.
 */
package com.kass.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.kass.bus.KDb;
import com.kass.commons.utils.KTimeTools;

/**
 * The client-sync log filters and its clearing. Its rows are written by the desktop sync client, an outside program
 * that does not exist here, so no page can make them: they are put into the table directly.
 */
public class FileSyncLogTest {

    /**
     * Built when the class loads, before startDatabase has started the database.
     */
    private static final FileSyncModel sync = new FileSyncModel();

    @BeforeClass
    public static void startDatabase() throws Exception {
        File dir = Files.createTempDirectory("kass-sync").toFile();
        System.setProperty("kass.data", dir.getPath());
        Method start = KDb.class.getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(null);
        // syncers holds s1 so a group name widens to its users; nobodies is a role with no
        // members.
        KDb.update("INSERT INTO kass_group (group_id, parent_id) VALUES ('syncers', NULL)");
        KDb.update("INSERT INTO kass_role (role_id, parent_id) VALUES ('nobodies', NULL)");
        KDb.update("INSERT INTO kass_group_user (group_id, user_id) VALUES ('syncers', 's1')");
        // s1 creates /a/x.doc and then has a download with success 0, and s2 creates /ab/y.doc and
        // deletes /a; /ab shares the text /a, so the scope filter must work by folder.
        row("s1", "/a/x.doc", "2024-03-01 10:00:00", "CreateFile", 1);
        row("s1", "/a/x.doc", "2024-03-02 10:00:00", "DownloadFile", 0);
        row("s2", "/ab/y.doc", "2024-03-03 10:00:00", "CreateFile", 1);
        row("s2", "/a", "2024-03-04 10:00:00", "DeleteLocal", 1);
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        Method stop = KDb.class.getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(null);
    }

    private static void row(String user, String path, String time, String op, int ok) throws Exception {
        KDb.update("INSERT INTO kass_file_sync_log (user_id, client_ip, path, log_time, op_name, success, description) VALUES (?, '127.0.0.1', ?, ?, ?, ?, 'd')",
            user, path, KTimeTools.String2Long(time), op, ok);
    }

    private static String[] paths(String[][] rows) {
        // Null passes through so a caller can still assert null.
        if (rows == null) return null;
        String[] p = new String[rows.length];
        // Takes the path at index 2 and the numeric time at 3, turned back to a string, keeping
        // its characters 8 to 10, the day, so a row reads like /a/x.doc@02.
        for (int i = 0; i < rows.length; i++) p[i] = rows[i][2] + "@" + KTimeTools.Long2String(Long.parseLong(rows[i][3])).substring(8, 10);
        return p;
    }

    @Test
    public void filtersByUsersScopeTimeTypeAndPage() throws Exception {
        // Empty strings and -1 switch each filter off; the columns are user, client IP, path,
        // time, operation, success and description.
        String[][] all = sync.getSyncFileLog("", "", "", "", -1, -1, -1);
        assertArrayEquals(new String[] {"s2", "127.0.0.1", "/a", "" + KTimeTools.String2Long("2024-03-04 10:00:00"), "DeleteLocal", "1", "d"}, all[0]);
        // a group names its users; "/a" is the folder and what lies below it, "/a/" only what lies below
        assertArrayEquals(new String[] {"/a/x.doc@02", "/a/x.doc@01"}, paths(sync.getSyncFileLog("syncers", "/a", "", "", -1, -1, -1)));
        // With no user filter the /a row itself joins, and /ab/y.doc stays out because /ab is
        // another folder.
        assertArrayEquals(new String[] {"/a@04", "/a/x.doc@02", "/a/x.doc@01"}, paths(sync.getSyncFileLog("", "/a", "", "", -1, -1, -1)));
        // /a/ leaves out the /a row, so only the two /a/x.doc rows count.
        assertEquals(2, (int) sync.getSyncFileLogCount("", "/a/", "", "", -1));
        // start inclusive, end exclusive (stored time strings), a bare end date takes in its whole day
        assertArrayEquals(new String[] {"/ab/y.doc@03", "/a/x.doc@02"},
            paths(sync.getSyncFileLog("", "", "2024-03-02 10:00:00", "2024-03-04 10:00:00", -1, -1, -1)));
        // The bare end date takes in its whole day, so the first three rows count and the fourth,
        // a day later, does not.
        assertEquals(3, (int) sync.getSyncFileLogCount("", "", "", "2024-03-03", -1));
        // Type 0 keeps only the two CreateFile rows.
        assertArrayEquals(new String[] {"/ab/y.doc@03", "/a/x.doc@01"}, paths(sync.getSyncFileLog("", "", "", "", 0, -1, -1)));
        // Type 3 with users s1,nobody keeps only s1's DownloadFile row.
        assertArrayEquals(new String[] {"/a/x.doc@02"}, paths(sync.getSyncFileLog("s1,nobody", "", "", "", 3, -1, -1)));
        // The last two arguments, both 1, skip the newest row and return one row.
        assertArrayEquals(new String[] {"/ab/y.doc@03"}, paths(sync.getSyncFileLog("", "", "", "", -1, 1, 1)));
        // A role with no members matches no user, so the result is null, not the whole log.
        assertNull(sync.getSyncFileLog("nobodies", "", "", "", -1, -1, -1));
    }

    @Test
    public void clearRemovesOnlyThePeriod() throws Exception {
        // The first two s3 rows fall inside the period cleared below and the third sits exactly at
        // its end.
        row("s3", "/c", "2023-01-01 00:00:00", "WriteFile", 1);
        row("s3", "/c", "2023-01-02 23:59:59", "WriteFile", 1);
        row("s3", "/c", "2023-01-03 00:00:00", "WriteFile", 1);
        // Start is inclusive and end exclusive, so 2 rows go and the one at the end moment stays.
        assertEquals(2, (int) sync.clearSyncFileLog("2023-01-01 00:00:00", "2023-01-03 00:00:00"));
        assertArrayEquals(new String[] {"/c@03"}, paths(sync.getSyncFileLog("s3", "", "", "", -1, -1, -1)));
        // An empty start leaves the period open below, so the last s3 row goes and only the four
        // seeded rows remain.
        assertEquals(1, (int) sync.clearSyncFileLog("", "2023-12-31"));
        assertEquals(4, (int) sync.getSyncFileLogCount("", "", "", "", -1));
    }
}
