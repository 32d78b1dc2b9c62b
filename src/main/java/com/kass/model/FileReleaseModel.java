/*
 * Creates releases of public entries and answers questions about them. addRelease validates the
 * entry and receivers and checks bit 512. Then, inside one PublicFileModel.begin/end pair, it
 * writes the kass_release row, may add a permission rule, and adds a history row, a log row and a
 * release message. The lookups all go through release, which reads one row through COLS.
 * getReleaseStatus combines expiry, computed by expiryDate, with acknowledgements from
 * kass_release_sign.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.publics.MessageConstants;
import com.kass.util.ParameterTools;

/**
 * Releases of public files and folders (table kass_release): the releaser names receivers (user, group and role
 * ids), a description, the permission bits they are granted, whether the grant waits for their acknowledgement and
 * how many days it is valid (0 = no expiry). A release that takes effect at once grants the bits through a permission
 * rule on the path (first in its order, expiring with the release); the receivers get a release message. A release
 * follows its entry through renames and moves; when the entry is gone its path at release time remains.
 * Acknowledgements (kass_release_sign) are written by the acknowledge action, which is not part of this program yet.
 */
public class FileReleaseModel {

    /** The control-panel function of the release administration (TopMenuConstants.ControlPanelList). */
    static final String FUNCTION = "FileRelease";

    /**
     * The LEFT JOIN keeps releases whose entry is gone or recycled, and COALESCE then shows the
     * path stored at release time.
     */
    private static final String COLS = "r.release_id, COALESCE(e.path, r.path), r.releaser, r.content, r.receivers, r.need_sign, "
        + "r.expired_day, r.release_time FROM kass_release r LEFT JOIN kass_pub_entry e ON e.entry_id=r.entry_id AND e.recycle_id=0";

    /**
     * Releases the path to the receivers (comma list of user/group/role ids); bits: comma list of permission bits
     * ("" = none); expiredDay &lt;= 0 = no expiry. Needs bit 512 on the path. Returns the release id.
     */
    public String addRelease(String path, String receivers, String content, boolean needSign, int expiredDay, String bits)
            throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        // The ids are trimmed and cleared before storing; an empty result, or a list
        // getUsersOfList cannot resolve, is refused.
        String[] ids = KStringTools.stringsClear(trimAll((receivers == null ? "" : receivers).split(",")), true);
        if (ids == null || KBus.invoke("UserModel", "getUsersOfList", new Object[] {receivers}) == null) {
            throw new Exception(KBus.getLang("v.pleaseselect+v.userscope"));
        }
        PublicFileModel.checkPermission(e.path, 512);
        // Negative days are stored as 0, meaning no expiry.
        int days = Math.max(0, expiredDay);
        int[] grant = bits(bits);
        String list = KStringTools.strings2string(ids);
        // One time string serves both as release_time and as the base of the rule's expiry date,
        // so the two agree.
        String now = KTimeTools.getTimeString();
        boolean own = PublicFileModel.begin();
        try {
            KDb.update("INSERT INTO kass_release (entry_id, path, releaser, content, receivers, need_sign, expired_day, bits, release_time) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", e.id, e.path, PublicFileModel.user(), nv(content), list, needSign, days,
                nv(bits), now);
            // The new id is read back as the highest release id of this entry and releaser, inside
            // the same transaction as the insert.
            String id = KDb.value("SELECT MAX(release_id) FROM kass_release WHERE entry_id=? AND releaser=?", e.id, PublicFileModel.user());
            // A release that needs acknowledgement, or grants no valid bit, creates no permission
            // rule and leaves rule_id unset.
            if (!needSign && grant.length > 0) {
                // Release 42 gets the rule id "Release_42", which is also stored in its rule_id.
                String ruleId = "Release_" + id;
                String xml = "";
                if (days > 0) {
                    Map<String, String> adv = new LinkedHashMap<String, String>();
                    adv.put("Dt_ExpirationDate", expiryDate(now, days));
                    xml = ParameterTools.Map2ParameterXml(adv);
                }
                // The rule covers the cleaned receiver ids and the granted bits; 2 is passed for a
                // folder and 0 for a file.
                KBus.invoke("PermissionModel", "addPermissionRule", new Object[] {ruleId, e.path, ids, e.dir ? 2 : 0, xml, grant});
                // Moving the new rule to position 1 puts it first in the path's rule order.
                KBus.invoke("PermissionModel", "movePermissionOrder", new Object[] {e.path, ruleId, 1});
                KDb.update("UPDATE kass_release SET rule_id=? WHERE release_id=?", ruleId, Long.parseLong(id));
            }
            StringBuilder html = new StringBuilder();
            // History stores the receivers as rendered user HTML joined by ", ", while the log
            // stores the plain id list.
            for (String u : ids) html.append(html.length() == 0 ? "" : ", ").append(com.kass.util.JspTools.getUserHtml(u));
            // An empty version makes addHistory use the file's current version, and the release id
            // goes in as the reference.
            KBus.invoke("FileHistoryModel", "addHistory", new Object[] {e.path, "release", "", "", nv(content), html.toString(), id});
            KBus.invoke("FileLogModel", "addLog", new Object[] {e.path, 19, list});
            Map<String, String> p = new LinkedHashMap<String, String>();
            p.put("Pk_Id", id);
            p.put("Tx_Path", e.path);
            KBus.invoke("MessageModel", "sendMessage", new Object[] {list, MessageConstants.MessageType_Release,
                KBus.getLang("v.messagetype_release") + ": " + (e.name.length() == 0 ? e.path : e.name),
                nv(content).length() > 0 ? content : e.path, ParameterTools.Map2ParameterXml(p)});
            // Commits through end only when this call owns the transaction flag from begin; the
            // catch below ends it with false and rethrows.
            PublicFileModel.end(own, true);
            return id;
        } catch (Exception ex) {
            PublicFileModel.end(own, false);
            throw ex;
        }
    }

    /** The date (yyyy-MM-dd) of the last day a release of that time and validity is in force. */
    static String expiryDate(String releaseTime, int days) {
        // The day count is multiplied in long arithmetic, because in int, 25 days of 86,400,000 ms
        // already pass 2,147,483,647. Three days of validity give the date three days after the
        // release time.
        return KTimeTools.Long2String(KTimeTools.String2Long(releaseTime) + days * 24L * 3600L * 1000L, "yyyy-MM-dd");
    }

    private static String[] trimAll(String[] a) {
        for (int i = 0; i < a.length; i++) a[i] = a[i].trim();
        return a;
    }

    private static int[] bits(String bits) {
        List<Integer> v = new ArrayList<Integer>();
        for (String b : (bits == null ? "" : bits).split(",")) {
            int x = KStringTools.toInt(b, 0);
            // Only single-bit values from 1 to 512 are kept, once each and in input order.
            // "1,3,64,64,1024,x" gives [1, 64]: 3 has two bits, 1024 is too large and x parses to
            // 0.
            if (x > 0 && Integer.bitCount(x) == 1 && x <= 512 && !v.contains(x)) v.add(x);
        }
        int[] r = new int[v.size()];
        for (int i = 0; i < r.length; i++) r[i] = v.get(i);
        return r;
    }

    /** Refuses unless the thread user may use that control-panel function (administrator, system threads, holders). */
    static void checkControlFunction(String function) throws Exception {
        // System threads pass first, then the administrator id, then a user allowed the control
        // menu. Anyone else, including a thread without a user, gets the m.000037 message.
        if (KBus.isThreadOfSystem()) return;
        String uid = KBus.getThreadUserId();
        if (UserModel.ADMIN.equals(uid)) return;
        if (uid != null && (Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] {uid, function})) return;
        throw new Exception(KBus.getLang("m.000037"));
    }

    // ------------------------------------------------------------------ lists (newest first; null when none)

    private static String[] ids(String where, Object... params) throws Exception {
        // The release id breaks ties between releases with the same time string.
        return KDb.column("SELECT r.release_id FROM kass_release r" + where + " ORDER BY r.release_time DESC, r.release_id DESC", params);
    }

    /** Every release (control panel). */
    public String[] getAllReleaseList() throws Exception {
        // Only the full list is limited to control-panel users; the other lists check nothing
        // here.
        checkControlFunction(FUNCTION);
        return ids("");
    }

    public String[] getMyReleaseList(String userId) throws Exception {
        return ids(" WHERE r.releaser=?", nv(userId));
    }

    /** The releases of a path. */
    public String[] getReleaseList(String path) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        return e == null ? null : ids(" WHERE r.entry_id=?", e.id);
    }

    /** The releases whose receivers name the user (directly or through a group or role). */
    public String[] getReleaseToMe(String userId) throws Exception {
        List<String> mine = new ArrayList<String>();
        // Every release is read and its receivers tested with inUserList, so group and role
        // membership is resolved at read time.
        for (String[] r : KDb.list("SELECT release_id, receivers FROM kass_release ORDER BY release_time DESC, release_id DESC")) {
            if ((Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[1]})) mine.add(r[0]);
        }
        return mine.isEmpty() ? null : mine.toArray(new String[0]);
    }

    // ------------------------------------------------------------------ one release

    /** [0] id, [1] path, [2] releaser, [3] content, [4] receivers, [5] need sign, [6] days, [7] time; null when unknown. */
    private static String[] release(String releaseId) throws Exception {
        long id = KStringTools.toLong(releaseId);
        // An id that does not parse above 0 gives null without a query.
        if (id <= 0) return null;
        List<String[]> rows = KDb.list("SELECT " + COLS + " WHERE r.release_id=?", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String column(String releaseId, int i) throws Exception {
        String[] r = release(releaseId);
        return r == null ? "" : r[i];
    }

    public Boolean isReleaseExist(String releaseId) throws Exception {
        return release(releaseId) != null;
    }

    /** The released path (its current path while the entry lives); "" for an unknown release. */
    public String getReleaseFile(String releaseId) throws Exception {
        return column(releaseId, 1);
    }

    public String getReleaser(String releaseId) throws Exception {
        return column(releaseId, 2);
    }

    public String getReleaseContent(String releaseId) throws Exception {
        return column(releaseId, 3);
    }

    /** The receivers as chosen (user, group and role ids); null when none. */
    public String[] getReleaseReceivers(String releaseId) throws Exception {
        return KStringTools.stringsClear(column(releaseId, 4).split(","));
    }

    public Boolean isReleaseNeedSign(String releaseId) throws Exception {
        // An unknown release gives "", which parses as false.
        return Boolean.parseBoolean(column(releaseId, 5));
    }

    /** Valid days; 0 = no expiry. */
    public Integer getReleaseExpiredDay(String releaseId) throws Exception {
        // An unknown release or a non-numeric day count gives 0.
        return KStringTools.toInt(column(releaseId, 6), 0);
    }

    public String getReleaseTime(String releaseId) throws Exception {
        return column(releaseId, 7);
    }

    public Boolean isOneReceiver(String releaseId, String userId) throws Exception {
        String[] r = release(releaseId);
        // Receivers are tested as stored, so a user in a named group or role counts.
        return r != null && (Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[4]});
    }

    public Boolean isSigned(String releaseId, String userId) throws Exception {
        // True only when the release exists and kass_release_sign holds a row for the user.
        return release(releaseId) != null && KDb.value("SELECT user_id FROM kass_release_sign WHERE release_id=? AND user_id=?",
            KStringTools.toLong(releaseId), nv(userId)) != null;
    }

    /**
     * 0 expired (its last valid day has passed), 1 awaiting acknowledgement (a receiving user has not acknowledged a
     * release that needs it), 2 released; -1 for an unknown release.
     */
    public Integer getReleaseStatus(String releaseId) throws Exception {
        String[] r = release(releaseId);
        if (r == null) return -1;
        int days = KStringTools.toInt(r[6], 0);
        // Expiry is tested first, so an expired release reports 0 even while acknowledgements are
        // missing. The first ten characters of the current time are compared as text with the
        // expiry date, so the release stays in force through that whole day.
        if (days > 0 && KTimeTools.getTimeString().substring(0, 10).compareTo(expiryDate(r[7], days)) > 0) return 0;
        if (Boolean.parseBoolean(r[5])) {
            // Receivers are expanded to users, and the first user without a kass_release_sign row
            // makes the status 1.
            String[] users = (String[]) KBus.invoke("UserModel", "getUsersOfList", new Object[] {r[4]});
            for (int i = 0; users != null && i < users.length; i++) {
                if (!isSigned(releaseId, users[i])) return 1;
            }
        }
        return 2;
    }

    private static String nv(String s) {
        return s == null ? "" : s;
    }
}
