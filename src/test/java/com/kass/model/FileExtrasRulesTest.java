/*
 * Drives FavoriteModel, PublicFavoriteModel, FileLinkModel and FileRemarkModel against a fresh
 * database, with their rows inserted straight into the tables. Files come from
 * PublicFileModel.createFile, so every row refers to a real entry id, and deleting a file shows
 * each reader dropping entries whose file is gone. The one-time setup runs as admin in system mode
 * and adds group staff holding u1, which the public favourite view rules use. All tests share one
 * database, so each uses its own paths and category names.
 */
package com.kass.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.kass.bus.KBus;
import com.kass.bus.KDb;

/**
 * Reading rules of favourites, public favourites, file links and remarks. No page of the program adds these (their
 * add pages are other jobs), so the rows are written into the tables here.
 */
public class FileExtrasRulesTest {

    @BeforeClass
    public static void startDatabase() throws Exception {
        File dir = Files.createTempDirectory("kass-extras").toFile();
        // kass.data is set before KDb.start so the start can take the new temp folder; start is
        // called through reflection with setAccessible, which reaches it whatever its access.
        System.setProperty("kass.data", dir.getPath());
        Method start = KDb.class.getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(null);
        new PublicFileModel();
        KBus.setThreadUserId("admin");
        KBus.setThreadOfSystem(true);
        // staff hangs under Organization and holds u1, so a public category naming staff lets u1
        // in but not u2.
        KDb.update("INSERT INTO kass_group (group_id, parent_id) VALUES ('staff', 'Organization')");
        KDb.update("INSERT INTO kass_group_user (group_id, user_id) VALUES ('staff', 'u1')");
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        KBus.setThreadOfSystem(false);
        Method stop = KDb.class.getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(null);
    }

    /**
     * Creates a one-byte file at path and returns its entry id, which the favourite, link and
     * remark rows point at.
     */
    private static long file(String path) throws Exception {
        new PublicFileModel().createFile(path, new ByteArrayInputStream(new byte[] {1}));
        return PublicFileModel.find(path).id;
    }

    @Test
    public void favouritesArePerUserWithAParentChainAndOnlyLiveEntries() throws Exception {
        long a = file("/fa.txt"), b = file("/fb.txt");
        // u1 has Work at the top with Old and Keep under it, and u2 has its own Work, so every
        // lookup must keep to the given user.
        KDb.update("INSERT INTO kass_favorite_category (user_id, category, parent_category) VALUES ('u1', 'Work', ''), "
            + "('u1', 'Old', 'Work'), ('u1', 'Keep', 'Work'), ('u2', 'Work', '')");
        // Keep gets b before a, yet the list comes back as /fa.txt then /fb.txt; u2's entry sits
        // at the top level.
        KDb.update("INSERT INTO kass_favorite_file (user_id, category, entry_id) VALUES ('u1', 'Keep', ?), ('u1', 'Keep', ?), ('u2', '', ?)", b, a, a);
        FavoriteModel fav = new FavoriteModel();
        assertArrayEquals(new String[] {"Work"}, fav.getSubFavoriteCategory("u1", ""));
        // Subcategories come back sorted by name, Keep before Old, not in insert order.
        assertArrayEquals(new String[] {"Keep", "Old"}, fav.getSubFavoriteCategory("u1", "Work"));
        assertEquals("Work", fav.getFavoriteParentCategory("u1", "Keep"));
        // A top-level category reports an empty parent, and so does a category the user does not
        // have.
        assertEquals("", fav.getFavoriteParentCategory("u1", "Work"));
        assertEquals("", fav.getFavoriteParentCategory("u2", "Keep"));
        assertArrayEquals(new String[] {"/fa.txt", "/fb.txt"}, fav.getSubFavoriteFile("u1", "Keep"));
        // A category with no live files gives null rather than an empty array.
        assertNull(fav.getSubFavoriteFile("u1", ""));
        // After /fa.txt is deleted it no longer shows for either user, and u2, whose only entry it
        // was, now gets null.
        new PublicFileModel().deleteFile("/fa.txt");
        assertArrayEquals(new String[] {"/fb.txt"}, fav.getSubFavoriteFile("u1", "Keep"));
        assertNull(fav.getSubFavoriteFile("u2", ""));
    }

    @Test
    public void publicFavouritesShowCategoriesToTheUsersTheyName() throws Exception {
        // /A has empty view_users, /A/B names the group staff and /A/C names only u9.
        long f = file("/pf.txt");
        KDb.update("INSERT INTO kass_pubfav_category (category, parent_category, view_users) VALUES ('/A', '', ''), "
            + "('/A/B', '/A', 'staff'), ('/A/C', '/A', 'u9')");
        KDb.update("INSERT INTO kass_pubfav_file (category, entry_id) VALUES ('/A/B', ?)", f);
        PublicFavoriteModel pub = new PublicFavoriteModel();
        assertArrayEquals(new String[] {"/A/B", "/A/C"}, pub.getSubFavoriteCategory("/A"));
        assertEquals("/A", pub.getFavoriteParentCategory("/A/B"));
        assertEquals("", pub.getFavoriteParentCategory("/A"));
        // Empty view_users lets anyone see /A; a group name lets its members in, so u1 sees /A/B
        // and u2 does not.
        assertTrue(pub.canViewCategory("/A", "u2"));
        assertTrue(pub.canViewCategory("/A/B", "u1"));
        assertFalse(pub.canViewCategory("/A/B", "u2"));
        // admin is let into /A/C without being named there, while an unknown category is hidden
        // from everyone.
        assertTrue(pub.canViewCategory("/A/C", "admin"));
        assertFalse(pub.canViewCategory("/nothing", "u1"));
        assertArrayEquals(new String[] {"/pf.txt"}, pub.getSubFavoriteFile("/A/B"));
    }

    @Test
    public void aLinkWaitsForConfirmationAfterTheLinkedFileChanges() throws Exception {
        // gone is linked just like other and deleted at the end, to show that dead links drop out.
        long main = file("/lm.txt"), other = file("/lo.txt"), gone = file("/lg.txt");
        String otherTime = PublicFileModel.find("/lo.txt").modifyTime;
        // Both links start with a confirm time equal to the current modify time of /lo.txt.
        KDb.update("INSERT INTO kass_file_link (entry_id, link_entry_id, confirm_time) VALUES (?, ?, ?), (?, ?, ?)",
            main, other, otherTime, main, gone, otherTime);
        FileLinkModel links = new FileLinkModel();
        // Links come back sorted by path and only from the entry that owns them; /lo.txt owns
        // none, so it gets null.
        assertArrayEquals(new String[] {"/lg.txt", "/lo.txt"}, links.getLinkFiles("/lm.txt"));
        assertNull(links.getLinkFiles("/lo.txt"));
        // A link stays confirmed while its confirm time is not earlier than the linked file's
        // modify time: pushing the modify time past it unconfirms the link, and raising the
        // confirm time to match confirms it again.
        assertTrue(links.isConfirmStatus("/lm.txt", "/lo.txt"));
        KDb.update("UPDATE kass_pub_entry SET modify_time='2999-01-01 00:00:00' WHERE entry_id=?", other);
        assertFalse(links.isConfirmStatus("/lm.txt", "/lo.txt"));
        KDb.update("UPDATE kass_file_link SET confirm_time='2999-01-01 00:00:00' WHERE link_entry_id=?", other);
        assertTrue(links.isConfirmStatus("/lm.txt", "/lo.txt"));
        // Once /lg.txt is deleted its link leaves the list.
        new PublicFileModel().deleteFile("/lg.txt");
        assertArrayEquals(new String[] {"/lo.txt"}, links.getLinkFiles("/lm.txt"));
    }

    @Test
    public void remarksListOldestFirst() throws Exception {
        long f = file("/rm.txt");
        // Rows go in newest first, so the result shows the reader sorting by remark time.
        KDb.update("INSERT INTO kass_file_remark (entry_id, user_id, content, remark_time) VALUES (?, 'u2', 'later', '2021-01-02 00:00:00'), "
            + "(?, 'u1', 'first', '2021-01-01 00:00:00')", f, f);
        // Each row holds the user at index 1, the content at 2 and the time at 3; a path with no
        // file gives null.
        String[][] rows = new FileRemarkModel().getFileRemark("/rm.txt");
        assertEquals(2, rows.length);
        assertEquals("u1", rows[0][1]);
        assertEquals("first", rows[0][2]);
        assertEquals("2021-01-02 00:00:00", rows[1][3]);
        assertNull(new FileRemarkModel().getFileRemark("/missing.txt"));
    }
}
