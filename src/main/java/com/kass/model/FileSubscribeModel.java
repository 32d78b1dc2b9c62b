/*
 * Reads subscription rows only through LIVE, which joins each row to its entry and keeps entries
 * whose recycle_id is 0. The lookups find a subscription by normalized path and receiver id, using
 * the first matching row. notifyFileEvent resolves the event label and gathers the receivers whose
 * matching subscriptions name the event. It then sends one message to all of them through
 * MessageModel, with the entry path as an XML parameter.
 */
package com.kass.model;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.publics.MessageConstants;
import com.kass.util.ParameterTools;

/**
 * Subscriptions of users (receivers) to public files and folders (table kass_subscribe, one row per entry and
 * receiver; types = comma list of Tx_AfterCreateFile, Tx_AfterModifyFile, Tx_AfterModifyCategoryProp,
 * Tx_AfterRenameFile, Tx_AfterDeleteFile, Tx_FixedTimeAlert). A subscription follows its entry through renames and
 * moves and is hidden while the entry is in the recycle bin. The file operations report their events through
 * notifyFileEvent, which sends a subscription message to each receiver whose subscription on the entry, a folder
 * above it or an entry below it names the event (not to the user who caused it).
 */
public class FileSubscribeModel {

    /** The control-panel function of the subscription administration (TopMenuConstants.ControlPanelList). */
    static final String FUNCTION = "FileSubscribe";

    private static final String LIVE = " FROM kass_subscribe s JOIN kass_pub_entry e ON e.entry_id=s.entry_id WHERE e.recycle_id=0";

    /** The event codes and the language keys of their labels. */
    private static final String[][] EVENTS = {
        {"Tx_AfterCreateFile", "v.subscribe_newfile"},
        {"Tx_AfterModifyFile", "v.subscribe_modifyfilecontent"},
        {"Tx_AfterModifyCategoryProp", "v.subscribe_modifyfilecategoryprop"},
        {"Tx_AfterRenameFile", "v.subscribe_movefile"},
        {"Tx_AfterDeleteFile", "v.subscribe_deletefile"},
    };

    /** The users that have subscriptions (control panel); null when none. */
    public String[] getAllSubscribeList() throws Exception {
        FileReleaseModel.checkControlFunction(FUNCTION);
        return KDb.column("SELECT DISTINCT s.receiver" + LIVE + " ORDER BY s.receiver");
    }

    /** The subscribed paths of the receiver, by path; null when none. */
    public String[] getMySubscribePaths(String receiverId) throws Exception {
        return KDb.column("SELECT e.path" + LIVE + " AND s.receiver=? ORDER BY e.path", nv(receiverId));
    }

    /** [0] subscriber, [1] time, [2] types of the receiver's subscription on the path; null when none. */
    private static String[] subscription(String path, String receiverId) throws Exception {
        List<String[]> rows = KDb.list("SELECT s.subscriber, s.subscribe_time, s.types" + LIVE + " AND e.path=? AND s.receiver=?",
            PublicFileModel.norm(path), nv(receiverId));
        // Only the first row is used if several match.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user who made the subscription; "" when none. */
    public String getSubscriber(String path, String receiverId) throws Exception {
        String[] s = subscription(path, receiverId);
        return s == null ? "" : s[0];
    }

    /**
     * Stored subscription time string; "" when there is no live subscription.
     */
    public String getSubscribeTime(String path, String receiverId) throws Exception {
        String[] s = subscription(path, receiverId);
        return s == null ? "" : s[1];
    }

    /** The event codes of the subscription; empty (never null) when none. */
    public String[] getSubscribeTypes(String path, String receiverId) throws Exception {
        String[] s = subscription(path, receiverId);
        // The types text is split on commas and passed through KStringTools.stringsClear; a null
        // from that step becomes an empty array.
        String[] types = s == null ? null : KStringTools.stringsClear(s[2].split(","));
        return types == null ? new String[0] : types;
    }

    /**
     * Reports an event of the file operations on a live path (for a delete: before the entry leaves; for a rename or
     * move: at its new path, detail = the old path). type: one of the event codes. Returns how many users were sent a
     * message.
     */
    public Integer notifyFileEvent(String path, String type, String detail) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        String label = null;
        // Tx_FixedTimeAlert and other codes missing from EVENTS get no label, so they send
        // nothing.
        for (String[] ev : EVENTS) if (ev[0].equals(type)) label = KBus.getLang(ev[1]);
        // An unknown path or event returns 0 before any subscription is read.
        if (e == null || label == null) return 0;
        String actor = PublicFileModel.user();
        java.util.Set<String> receivers = new java.util.LinkedHashSet<String>();
        // Matches subscriptions on the entry, on the root, on every folder above it and on every
        // entry below it. For /a/b, a row at /a matches because the first 3 characters of /a/b are
        // /a/, and /a/b/c matches because its first 5 are /a/b/; /ab does not. The root needs its
        // own test because the prefix test would need //.
        for (String[] s : KDb.list("SELECT s.receiver, s.types" + LIVE + " AND (e.path=? OR e.path='/' OR LEFT(?, LENGTH(e.path)+1)=CONCAT(e.path, '/') "
                + "OR LEFT(e.path, ?)=?)", e.path, e.path, e.path.length() + 1, e.path + "/")) {
            // The set drops repeats, so a receiver subscribed on both a folder and a file inside
            // it gets one message; the acting user is skipped even when subscribed.
            if (!s[0].equals(actor) && Arrays.asList(s[1].split(",")).contains(type)) receivers.add(s[0]);
        }
        if (receivers.isEmpty()) return 0;
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("Tx_Path", e.path);
        // The detail, such as the old path of a rename, is appended in parentheses only when not
        // empty.
        String content = label + ": " + e.path + (detail == null || detail.length() == 0 ? "" : " (" + detail + ")");
        return (Integer) KBus.invoke("MessageModel", "sendMessage", new Object[] {KStringTools.strings2string(receivers.toArray(new String[0])),
            MessageConstants.MessageType_Subscribe, KBus.getLang("v.messagetype_subscribe") + ": " + label, content,
            ParameterTools.Map2ParameterXml(p)});
    }

    private static String nv(String s) {
        // A null receiver id is bound as "" rather than null.
        return s == null ? "" : s;
    }
}
