/*
 * Checks the permission model against rules written straight into kass_perm_rule and
 * kass_perm_inherit, on a throwaway database started once per class through KDb's private start
 * and stopped through its private stop. Helpers make folders in the table, files through the bus,
 * and rules with ids r1, r2 and so on from one shared counter, so rule ids keep growing across
 * tests and each test must use its own paths. Every test starts as admin in system mode and turns
 * the system flag off before the checks that must go through the rules.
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
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.util.ParameterTools;

/**
 * Rules no page of the tree shows yet (the rule editor comes with the permission pages): how stored permission rules
 * decide a right, and the refusals of the write operations.
 */
public class PublicTreeRulesTest {

    private static PublicFileModel files;
    private static PermissionModel perms;
    /**
     * Counter behind the rule ids; it is never reset, so a test reads "r" + n right after rule()
     * to learn the id just given.
     */
    private static int n;

    @BeforeClass
    public static void startDatabase() throws Exception {
        // The database takes its data directory from the kass.data property, so the property must
        // be set before start runs for the data to land in a fresh temporary folder.
        File dir = Files.createTempDirectory("kass-rules").toFile();
        System.setProperty("kass.data", dir.getPath());
        // start is not public, hence the reflective call with setAccessible; the receiver is null
        // because the method is static.
        Method start = KDb.class.getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(null);
        perms = new PermissionModel();
        files = new PublicFileModel();
        // Group team sits under Organization; only u1 joins it below, which lets the rule tests
        // tell membership in a group from a plain user id.
        KDb.update("INSERT INTO kass_group (group_id, parent_id) VALUES ('team', 'Organization')");
        KBus.setThreadUserId("admin");
        for (String u : new String[] {"u1", "u2", "u3"}) {
            // The third argument is the group, so u1 joins team while u2 and u3 join none.
            KBus.invoke("UserModel", "createUser", new Object[] {u, "pw", u.equals("u1") ? "team" : "", "", u, "", "", true, true});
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
        // Runs before each test, so a test that left the flag off or switched users does not carry
        // that state into the next one.
        KBus.setThreadUserId("admin");
        KBus.setThreadOfSystem(true);
    }

    /** A folder below "/" made directly in the table (no page of this part creates folders). */
    private static String dir(String path) throws Exception {
        // The parent row must already exist, because its id fills parent_id, so folders are made
        // top down, /p before /p/sub.
        PublicFileModel.Entry parent = PublicFileModel.find(com.kass.commons.utils.KStringTools.getParentPath(path));
        KDb.update("INSERT INTO kass_pub_entry (parent_id, name, path, is_dir, create_user, create_time, modify_user, modify_time) "
            + "VALUES (?, ?, ?, TRUE, 'admin', '2020-01-01 00:00:00', 'admin', '2020-01-01 00:00:00')", parent.id,
            com.kass.commons.utils.KStringTools.getName(path), path);
        return path;
    }

    private static String file(String path) throws Exception {
        // Goes through createFile on the bus with two bytes of content, so the current thread user
        // becomes the creator, which advancedConditionsLimitARule relies on.
        KBus.invoke("PublicFileModel", "createFile", new Object[] {path, new ByteArrayInputStream(new byte[] {1, 2})});
        return path;
    }

    private static void rule(String path, int priority, String users, int scope, String xml, String bits) throws Exception {
        // Rules point at the entry id, not the path; user_ids and bits are comma-separated lists.
        KDb.update("INSERT INTO kass_perm_rule (rule_id, entry_id, priority, user_ids, limit_scope, advance_xml, bits) VALUES (?, ?, ?, ?, ?, ?, ?)",
            "r" + (++n), PublicFileModel.find(path).id, priority, users, scope, xml, bits);
    }

    private static boolean has(String user, String path, int bit) throws Exception {
        // Asks about one bit at a time; the answer depends on the thread's system flag, as the
        // last check of the first test shows.
        return perms.hasPermission(user, path, bit);
    }

    @Test
    public void rulesDecideByPriorityMembershipScopeAndInheritance() throws Exception {
        String p = dir("/p"), sub = dir("/p/sub"), f = file("/p/f.txt"), deep = file("/p/sub/deep.txt");
        // The team rule reaches u1 through its group and carries down to the file in /p and to the
        // file two levels down.
        rule(p, 1, "team", 2, "", "1,32");
        rule(p, 2, "u2", 7, "", "512");
        KBus.setThreadOfSystem(false);
        assertTrue(has("u1", f, 32));
        assertTrue(has("u1", deep, 1));
        assertFalse(has("u1", f, 64));
        assertFalse(has("u3", f, 1));
        assertTrue(has("u2", deep, 128));
        assertFalse(has("u2", sub, 1));
        assertFalse(has("u2", p, 1));
        // admin has no rule here, yet is expected to hold bit 4 on the folder but not on the file;
        // an unknown path gives false rather than an error.
        assertFalse(has("admin", f, 4));
        assertTrue(has("admin", sub, 4));
        assertFalse(has("admin", "/p/none", 1));

        // A rule on the file itself grants u1 only bit 1, and the check below shows it replaces
        // the inherited team rule instead of adding to it.
        rule(f, 1, "u1", 0, "", "1");
        assertFalse(has("u1", f, 32));
        // Turning inheritance off on sub cuts sub and everything below it off from the rules on
        // /p.
        KDb.update("INSERT INTO kass_perm_inherit (entry_id, inherit) VALUES (?, FALSE)", PublicFileModel.find(sub).id);
        assertFalse(has("u1", deep, 1));
        assertFalse(has("u1", sub, 1));
        // With the system flag back on, u3 passes a check that no rule grants.
        KBus.setThreadOfSystem(true);
        assertTrue(has("u3", sub, 512));
    }

    @Test
    public void advancedConditionsLimitARule() throws Exception {
        String q = dir("/q"), txt = file("/q/a.txt"), doc = file("/q/b.doc");
        Map<String, String> types = new LinkedHashMap<String, String>();
        types.put("Tx_FileType", "txt");
        types.put("Dt_ExpirationDate", "2999-12-31");
        // Parameter names carry a type prefix, and the map becomes the XML stored in advance_xml;
        // this rule limits u3's bit 32 to txt files until a far-off date.
        rule(q, 1, "u3", 2, ParameterTools.Map2ParameterXml(types), "32");
        Map<String, String> expired = new LinkedHashMap<String, String>();
        expired.put("Dt_ExpirationDate", "2000-01-01");
        // Same user and folder, but the expiration date has passed, so the rule must grant
        // nothing.
        rule(q, 2, "u3", 2, ParameterTools.Map2ParameterXml(expired), "8");
        Map<String, String> creator = new LinkedHashMap<String, String>();
        creator.put("B_UserIsCreator", "true");
        // u1 gets bit 64 only on files it created itself.
        rule(q, 3, "u1", 2, ParameterTools.Map2ParameterXml(creator), "64");
        KBus.setThreadOfSystem(false);
        assertTrue(has("u3", txt, 32));
        assertFalse(has("u3", doc, 32));
        assertFalse(has("u3", doc, 8));
        assertFalse(has("u1", txt, 64));
        KBus.setThreadOfSystem(true);
        // Switching the thread user before file() makes u1 the creator of own.txt, whereas admin
        // created a.txt.
        KBus.setThreadUserId("u1");
        String own = file("/q/own.txt");
        KBus.setThreadOfSystem(false);
        assertTrue(has("u1", own, 64));
    }

    @Test
    public void writesNeedTheirRightAndNoForeignLockAndDeletesGoToTheRecycleBin() throws Exception {
        String w = dir("/w"), f = file("/w/f.txt");
        // u1 and u2 get write rights; u3 has no rule and so no right at all.
        rule(w, 1, "u1,u2", 2, "", "1,4,64,128");
        KBus.setThreadOfSystem(false);
        KBus.setThreadUserId("u3");
        try {
            files.createVersion(f, new ByteArrayInputStream(new byte[] {3}));
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("You do not have sufficient permission"));
        }
        // Listing a folder without the right returns null rather than throwing.
        assertNull(files.getDirList(w));
        KBus.setThreadUserId("u2");
        assertTrue(new LockModel().checkout(f));
        KBus.setThreadUserId("u1");
        // u2 holds the checkout, so u1's attempt returns false.
        assertFalse(new LockModel().checkout(f));
        try {
            // u1 holds the delete right, but the lock held by u2 refuses the delete anyway.
            files.deleteFile(f);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("This file has been checked out"));
        }
        KBus.setThreadUserId("u2");
        // The lock holder may still write; this adds version 2.
        assertTrue(files.createVersion(f, new ByteArrayInputStream(new byte[] {3, 4, 5})));
        assertArrayEquals(new String[] {"f.txt"}, files.getDirList(w));
        assertTrue(files.deleteFile(f));
        assertFalse(files.isExist(f));
        // Deleting the file also releases u2's checkout, leaving u2 with none.
        assertNull(new LockModel().getMyCheckoutFiles("u2"));
        // The entry row is kept and moved below a folder named by the recycle id, while orig_path
        // keeps the old path for this lookup.
        String[] bin = KDb.list("SELECT r.recycle_id, e.path, e.version, e.entry_id FROM kass_pub_recycle r "
            + "JOIN kass_pub_entry e ON e.entry_id=r.entry_id WHERE r.orig_path=?", f).get(0);
        assertEquals("/" + bin[0] + "/f.txt", bin[1]);
        assertEquals("2", bin[2]);
        // The content of version 1 stays on disk after the delete.
        assertTrue(PublicFileModel.contentFile(Long.parseLong(bin[3]), 1).isFile());
        assertEquals("3", KDb.value("SELECT log_type FROM kass_file_log WHERE path=? ORDER BY log_id DESC LIMIT 1", f));
    }

    /** Inherited priorities made adjustable (no page sets the flag): own rules then sit between the inherited ones. */
    @Test
    public void adjustableInheritedPrioritiesPlaceOwnRulesAmongInheritedOnes() throws Exception {
        String o = dir("/o"), f = file("/o/f.txt");
        rule(o, 1, "u1", 2, "", "1");
        String r1 = "r" + n;
        rule(o, 2, "u2", 2, "", "1");
        String r2 = "r" + n;
        assertTrue(perms.addPermissionRule("own", f, new String[] {"u1"}, 0, "", new int[] {1, 32}));
        // By default the file's own rules come before the inherited ones, which keep their order
        // from the folder.
        assertArrayEquals(new String[] {"own", r1, r2}, perms.getPermissionRules(f));
        // This inherit row sets modify_inherit_prior on f, so own rules may be moved among the
        // inherited ones.
        KDb.update("INSERT INTO kass_perm_inherit (entry_id, inherit, modify_inherit_prior) VALUES (?, TRUE, TRUE)", PublicFileModel.find(f).id);
        assertTrue(perms.canModifyInheritRulePrior(f));
        // Moving own to position 2 puts it after r1; the rule added next goes to the end.
        assertTrue(perms.movePermissionOrder(f, "own", 2));
        assertTrue(perms.addPermissionRule("last", f, new String[] {"u2"}, 0, "", new int[] {32}));
        assertArrayEquals(new String[] {r1, "own", r2, "last"}, perms.getPermissionRules(f));
        KBus.setThreadOfSystem(false);
        // u1 now meets r1 before own, and r1 grants only bit 1, so the first rule that names the
        // user decides, bit 32 is refused and the trace names r1.
        assertFalse(has("u1", f, 32));
        assertTrue(has("u2", f, 1));
        assertEquals(r1, perms.traceUserPermissionRule("u1", f));
        KBus.setThreadOfSystem(true);
        // With the flag cleared the stored positions no longer count: the own rules, own then
        // last, go back in front of r1 and r2, and u1 regains bit 32.
        KDb.update("UPDATE kass_perm_inherit SET modify_inherit_prior=FALSE WHERE entry_id=?", PublicFileModel.find(f).id);
        assertArrayEquals(new String[] {"own", "last", r1, r2}, perms.getPermissionRules(f));
        KBus.setThreadOfSystem(false);
        assertTrue(has("u1", f, 32));
    }
}
