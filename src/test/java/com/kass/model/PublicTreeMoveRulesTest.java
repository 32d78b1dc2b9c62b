/*
 * Exercises PublicFileModel's folder and file moves, renames, deletes and recycle-bin reads
 * against a fresh database, with users u1 and u2 created through KBus and permission rules written
 * straight into kass_perm_rule. Each test starts as admin in system mode; the refusal checks
 * switch system mode off and change the thread user, and refused compares the start of the error
 * message. Locks taken with LockModel.checkout follow an entry through a move and stop other users
 * from moving or deleting it. The restore test rebuilds a recycled file version by version from
 * readRecycledVersion.
 */
package com.kass.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.kass.bus.KBus;
import com.kass.bus.KDb;

/**
 * Folder rules of copy, move, rename, delete and restore. No page of the program creates a public folder yet, so no
 * page can reach them: folders here are made with createDir as the copy and restore pages make them.
 */
public class PublicTreeMoveRulesTest {

    private static PublicFileModel files;
    /**
     * Counter that gives each inserted rule a distinct id: m1, m2 and so on.
     */
    private static int n;

    @BeforeClass
    public static void startDatabase() throws Exception {
        File dir = Files.createTempDirectory("kass-move").toFile();
        System.setProperty("kass.data", dir.getPath());
        Method start = KDb.class.getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(null);
        new PermissionModel();
        files = new PublicFileModel();
        KBus.setThreadUserId("admin");
        for (String u : new String[] {"u1", "u2"}) {
            KBus.invoke("UserModel", "createUser", new Object[] {u, "pw", "", "", u, "", "", true, true});
        }
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        Method stop = KDb.class.getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(null);
    }

    @Before
    public void asSystem() {
        KBus.setThreadUserId("admin");
        KBus.setThreadOfSystem(true);
    }

    /**
     * Version 1 is one byte and version v holds v zero bytes, so a file's size tells whose content
     * it has, as the restore test checks with size 3.
     */
    private static String file(String path, int versions) throws Exception {
        files.createFile(path, new ByteArrayInputStream(new byte[] {1}));
        for (int v = 2; v <= versions; v++) files.createVersion(path, new ByteArrayInputStream(new byte[v]));
        return path;
    }

    /**
     * Adds a rule on the entry at path granting bits to the listed users, with priority 1 and
     * limit_scope 2.
     */
    private static void rule(String path, String users, String bits) throws Exception {
        KDb.update("INSERT INTO kass_perm_rule (rule_id, entry_id, priority, user_ids, limit_scope, advance_xml, bits) VALUES (?, ?, 1, ?, 2, '', ?)",
            "m" + (++n), PublicFileModel.find(path).id, users, bits);
    }

    /**
     * fail throws an AssertionError, which the catch of Exception does not take, so a call that
     * returns normally still fails the test.
     */
    private static void refused(String start, Callable<?> call) {
        try {
            call.call();
            fail("not refused: " + start);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(start));
        }
    }

    @Test
    public void movingAndRenamingAFolderCarryItsSubtreeWithIdsVersionsAndLocks() throws Exception {
        files.createDir("/a");
        files.createDir("/a/in");
        files.createDir("/b");
        String f = file("/a/in/f.txt", 2);
        long id = PublicFileModel.find(f).id;
        KBus.setThreadUserId("u1");
        // u1 checks out the file before the move so the test can see the lock follow it.
        assertTrue(new LockModel().checkout(f));
        KBus.setThreadUserId("admin");

        // A folder cannot move into its own subfolder, the root cannot be renamed, and a new name
        // cannot contain a slash.
        refused("The target folder cannot be", () -> files.moveDir("/a", "/a/in"));
        refused("The system does not allow", () -> files.renameDir("/", "x"));
        refused("A name must not contain", () -> files.renameDir("/a", "x/y"));
        assertTrue(files.moveDir("/a", "/b"));
        assertTrue(files.renameDir("/b/a", "c"));
        assertFalse(files.isExist("/a"));
        // After the move and rename the file keeps its entry id, its version 2 and u1's lock at
        // the new path.
        assertEquals(id, PublicFileModel.find("/b/c/in/f.txt").id);
        assertEquals("2", files.getVersion("/b/c/in/f.txt"));
        assertEquals("u1", new LockModel().getCheckoutUser("/b/c/in/f.txt"));
        assertArrayEquals(new String[] {"in"}, files.getDirList("/b/c"));
        // A log row of type 7 for the old path /a records the new path /b/a.
        assertEquals("/b/a", KDb.value("SELECT description FROM kass_file_log WHERE path=? AND log_type=7", "/a"));
    }

    @Test
    public void moveAndRenameNeedTheirRightsAFreeNameAndNoForeignLock() throws Exception {
        files.createDir("/r");
        files.createDir("/r/to");
        String f = file("/r/f.txt", 1), g = file("/r/to/f.txt", 1);
        // u2 is named in no rule, so below it may neither rename in /r nor create under it.
        rule("/r", "u1", "1,4,64,128");
        rule("/r/to", "u1", "1,4,128");
        KBus.setThreadOfSystem(false);
        KBus.setThreadUserId("u2");
        refused("You do not have sufficient permission", () -> files.renameFile(f, "g.txt"));
        refused("You do not have sufficient permission", () -> files.createDir("/r/new"));
        KBus.setThreadUserId("u1");
        // Moving f.txt into /r/to clashes with the f.txt already there.
        refused("This file or folder already exists", () -> files.moveFile(f, "/r/to"));
        refused("You do not have sufficient permission", () -> files.moveDir("/r/to", "/"));
        // The rename frees the name f.txt in /r, which lets /r/to/f.txt move up at the end.
        assertTrue(files.renameFile(f, "h.txt"));
        KBus.setThreadUserId("u2");
        // System mode is on only while u2 takes the lock and goes off again for u1's checks.
        KBus.setThreadOfSystem(true);
        assertTrue(new LockModel().checkout("/r/h.txt"));
        KBus.setThreadOfSystem(false);
        KBus.setThreadUserId("u1");
        // u2's lock stops u1 from moving the file and from deleting the folder that holds it.
        refused("This file has been checked out", () -> files.moveFile("/r/h.txt", "/r/to"));
        refused("This file has been checked out", () -> files.deleteDir("/r"));
        assertTrue(files.moveFile(g, "/r"));
        assertTrue(files.isFile("/r/f.txt"));
    }

    @Test
    public void aDeletedFolderIsRestoredAsThePageRestoresItAndLeavesTheBin() throws Exception {
        files.createDir("/d");
        files.createDir("/d/sub");
        // Of the three versions, 2 can be deleted but deleting 3 is refused, leaving versions 1
        // and 3.
        file("/d/sub/v.txt", 3);
        files.deleteVersion("/d/sub/v.txt", "2");
        refused("Failed to delete version", () -> files.deleteVersion("/d/sub/v.txt", "3"));
        assertTrue(files.deleteDir("/d"));
        // Each bin row holds a name at index 0 that the recycled calls use as the root of a path,
        // the old path at 1 and "true" at 2 for this folder.
        String[][] bin = files.getRecycledList();
        String top = bin[0][0];
        assertEquals("/d", bin[0][1]);
        assertEquals("true", bin[0][2]);
        KBus.setThreadOfSystem(false);
        KBus.setThreadUserId("u1");
        // u1 is refused the bin outside system mode, while admin gets in with system mode still
        // off.
        refused("You do not have sufficient permission", () -> files.isRecycledDir(top));
        KBus.setThreadUserId("admin");

        assertTrue(files.isRecycledDir(top));
        assertArrayEquals(new String[] {"sub"}, files.getRecycledDirList(top));
        // A recycled entry is addressed as the bin name followed by its old path below the deleted
        // folder.
        String v = top + "/sub/v.txt";
        assertTrue(files.isRecycledFile(v));
        // The recycled file still reports version 3 as latest, and version 2 stays gone.
        assertEquals("3", files.getRecycledFile_Version(v));
        assertFalse(files.isRecycledVersion(v, "2"));
        // A recycled folder that still holds a file cannot be deleted; once the file is gone it
        // can.
        assertFalse(files.deleteRecycledDir(top + "/sub"));
        files.createDir("/d2");
        // Version 1 becomes a new file and version 3 a new version on it, each stream closed
        // before the next call.
        for (String ver : new String[] {"1", "3"}) {
            try (InputStream in = files.readRecycledVersion(v, ver)) {
                if (ver.equals("1")) files.createFile("/d2/v.txt", in);
                else files.createVersion("/d2/v.txt", in);
            }
        }
        assertTrue(files.deleteRecycledFile(v));
        assertTrue(files.deleteRecycledDir(top + "/sub"));
        assertTrue(files.deleteRecycledDir(top));
        // With every entry removed the bin list is null.
        assertNull(files.getRecycledList());
        // The restored file has size 3 from version 3's three bytes, and with two versions made it
        // reports version 2 as latest.
        assertEquals(Long.valueOf(3), files.getFileSize("/d2/v.txt"));
        assertEquals("2", files.getVersion("/d2/v.txt"));
    }
}
