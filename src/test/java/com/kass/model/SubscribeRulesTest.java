/*
 * Checks which users get subscription messages when files change, using subscriptions written
 * straight into kass_subscribe on a database started and stopped once per class through KDb's
 * private methods. File operations run through PublicFileModel as a chosen user in system mode.
 * titles() then reads each user's Subscribe messages through MessageModel on the bus, and
 * FileSubscribeModel is asked which subscriptions remain. The single test makes all the events
 * first and checks every user's messages at the end.
 */
package com.kass.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
 * Subscription messages on file events (no page of the program creates subscriptions yet, so they are put into the
 * table directly): which subscriptions an event reaches, that the subscription follows renames, and that the user who
 * caused the event is not told.
 */
public class SubscribeRulesTest {

    private static PublicFileModel files;

    @BeforeClass
    public static void startDatabase() throws Exception {
        File dir = Files.createTempDirectory("kass-subscribe").toFile();
        System.setProperty("kass.data", dir.getPath());
        Method start = KDb.class.getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(null);
        files = new PublicFileModel();
        KBus.setThreadUserId("admin");
        for (String u : new String[] {"u1", "u2"}) {
            KBus.invoke("UserModel", "createUser", new Object[] {u, "pw", "", "", u, "", "", true, true});
        }
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        KBus.setThreadOfSystem(false);
        Method stop = KDb.class.getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(null);
    }

    private static void subscribe(String path, String receiver, String types) throws Exception {
        // types is a comma-separated list of event names; the subscription is tied to the entry
        // id, and the test expects it to follow the entry through a rename.
        KDb.update("INSERT INTO kass_subscribe (entry_id, receiver, subscriber, types, subscribe_time) VALUES (?, ?, 'admin', ?, '2020-01-01 00:00:00')",
            PublicFileModel.find(path).id, receiver, types);
    }

    /** The titles of the user's messages, newest first (null when none). */
    private static String[] titles(String user) throws Exception {
        KBus.setThreadUserId(user);
        // Filters on the Subscribe type; the test expects the ids newest first, and null when the
        // user has none.
        String[] ids = (String[]) KBus.invoke("MessageModel", "getReceivedMessages", new Object[] {user, "Subscribe", true, true, "", "", 0, -1});
        if (ids == null) return null;
        String[] t = new String[ids.length];
        for (int i = 0; i < ids.length; i++) t[i] = (String) KBus.invoke("MessageModel", "getMessageTitle", new Object[] {ids[i]});
        return t;
    }

    private static void as(String user) {
        KBus.setThreadUserId(user);
        // With the system flag set, the file operations need no permission rules, and this class
        // sets none up.
        KBus.setThreadOfSystem(true);
    }

    @Test
    public void eventsReachSubscriptionsOnTheEntryAndTheFoldersAboveThatNameThem() throws Exception {
        as("admin");
        files.createDir("/d");
        files.createDir("/d/e");
        // u1 watches the folder two levels above the file, so events on entries below /d reach u1.
        subscribe("/d", "u1", "Tx_AfterCreateFile,Tx_AfterRenameFile,Tx_AfterDeleteFile");
        files.createFile("/d/e/f.txt", new ByteArrayInputStream(new byte[] {1}));
        subscribe("/d/e/f.txt", "u2", "Tx_AfterModifyFile,Tx_AfterDeleteFile");
        // A file outside /d matches no subscription and must add no message.
        files.createFile("/x.txt", new ByteArrayInputStream(new byte[] {1}));

        as("admin");
        files.createVersion("/d/e/f.txt", new ByteArrayInputStream(new byte[] {2}));
        // The rename sends u1 a message and moves u2's subscription to the new path, keeping its
        // event types in their order.
        files.renameFile("/d/e/f.txt", "g.txt");
        assertArrayEquals(new String[] {"/d/e/g.txt"}, (String[]) KBus.invoke("FileSubscribeModel", "getMySubscribePaths", new Object[] {"u2"}));
        assertArrayEquals(new String[] {"Tx_AfterModifyFile", "Tx_AfterDeleteFile"},
            (String[]) KBus.invoke("FileSubscribeModel", "getSubscribeTypes", new Object[] {"/d/e/g.txt", "u2"}));

        as("u1");
        // u1 deletes the folder that holds g.txt: u2 is told, but u1, who caused the event, is
        // not, though u1 subscribed to deletions.
        files.deleteDir("/d/e");

        assertArrayEquals(new String[] {"Subscription: File Moved", "Subscription: New File"}, titles("u1"));
        assertArrayEquals(new String[] {"Subscription: File Deleted", "Subscription: File Content Modified"}, titles("u2"));
        KBus.setThreadUserId("u1");
        // Unlike titles(), this call passes 0 and 1 and no type filter, and element 0 is read as
        // u1's newest message, whose content gives the new path and then the old one in
        // parentheses.
        String last = ((String[]) KBus.invoke("MessageModel", "getReceivedMessages", new Object[] {"u1", "", true, true, "", "", 0, 1}))[0];
        assertEquals("File Moved: /d/e/g.txt (/d/e/f.txt)", KBus.invoke("MessageModel", "getMessageContent", new Object[] {last}));
        // After the delete, u2's subscription is gone: the path list is null but the type list is
        // empty rather than null.
        assertNull(KBus.invoke("FileSubscribeModel", "getMySubscribePaths", new Object[] {"u2"}));
        assertEquals(0, ((String[]) KBus.invoke("FileSubscribeModel", "getSubscribeTypes", new Object[] {"/d/e/g.txt", "u2"})).length);
    }
}
