/*
 * Stores and reads messages in kass_message, one row per receiving user. sendMessage expands the
 * receivers through UserModel.getUsersOfList and inserts each user's row as unread. Every
 * single-message getter goes through message, which returns the row only to its receiver or a
 * system thread, so a foreign id reads like a missing one. The count and page queries share one
 * WHERE clause built by filter, and its parameters fill the same list in the same order.
 */
package com.kass.model;

import java.util.ArrayList;
import java.util.List;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

/**
 * Received messages (table kass_message): one row per receiving user, sent by the models of releases,
 * recommendations, subscriptions and shares (types of MessageConstants). A message is read only by its receiver
 * (and system threads): to anyone else an id names no message. read_status 1 = unread, 2 = read.
 */
public class MessageModel {

    /**
     * column reads these columns by position: 1 receiver, 2 sender, 3 type, 4 title, 5 content, 6
     * parameter, 7 send time, 8 read status.
     */
    private static final String COLS = "message_id, receiver, sender, msg_type, title, content, parameter, send_time, read_status";

    /**
     * Sends a message from the thread user to every user of the receivers (comma list of user, group and role ids,
     * groups and roles expanded to their users). type: a MessageConstants.MessageType_* value; parameter: parameter
     * XML (keys Pk_Id and Tx_Path) or "". Returns how many users received it.
     */
    public Integer sendMessage(String receivers, String type, String title, String content, String parameter) throws Exception {
        // When getUsersOfList returns null nothing is sent and 0 is returned.
        String[] users = (String[]) KBus.invoke("UserModel", "getUsersOfList", new Object[] {receivers == null ? "" : receivers});
        if (users == null) return 0;
        // A thread without a user sends with an empty sender.
        String sender = KBus.getThreadUserId() == null ? "" : KBus.getThreadUserId();
        // All rows of one send share this single time string.
        String now = KTimeTools.getTimeString();
        for (String u : users) {
            // Null texts are stored as "", and every new row starts with read_status 1 (unread).
            KDb.update("INSERT INTO kass_message (receiver, sender, msg_type, title, content, parameter, send_time, read_status) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, 1)", u, sender, nv(type), nv(title), nv(content), nv(parameter), now);
        }
        return users.length;
    }

    /** The message row (columns of COLS) if the thread user may read it, else null. */
    private static String[] message(String messageId) throws Exception {
        // Ids that convert to 0 or less are treated as unknown, so no query runs.
        long id = KStringTools.toLong(messageId);
        if (id <= 0) return null;
        List<String[]> rows = KDb.list("SELECT " + COLS + " FROM kass_message WHERE message_id=?", id);
        if (rows.isEmpty()) return null;
        String[] r = rows.get(0);
        // Returns the row only to its receiver or a system thread; everyone else gets null.
        return KBus.isThreadOfSystem() || r[1].equals(KBus.getThreadUserId()) ? r : null;
    }

    private static String column(String messageId, int i) throws Exception {
        String[] r = message(messageId);
        return r == null ? "" : r[i];
    }

    /** The sending user; "" for an unknown message. */
    public String getMessageSender(String messageId) throws Exception {
        return column(messageId, 2);
    }

    /** A MessageConstants.MessageType_* value; "" for an unknown message. */
    public String getMessageType(String messageId) throws Exception {
        return column(messageId, 3);
    }

    public String getMessageTitle(String messageId) throws Exception {
        return column(messageId, 4);
    }

    public String getMessageContent(String messageId) throws Exception {
        return column(messageId, 5);
    }

    /** Parameter XML (keys Pk_Id, Tx_Path); "" when none. */
    public String getMessageParameter(String messageId) throws Exception {
        return column(messageId, 6);
    }

    /** The send time (stored time string). */
    public String getMessageTime(String messageId) throws Exception {
        return column(messageId, 7);
    }

    /** 1 = unread, 2 = read (an unknown message counts as read). */
    public Integer getMessageReadStatus(String messageId) throws Exception {
        String[] r = message(messageId);
        // A status that cannot be read counts as read (2).
        return r == null ? 2 : KStringTools.toInt(r[8], 2);
    }

    /** Marks the thread user's message read. */
    public void setMessageReadStatus(String messageId) throws Exception {
        // The ownership check through message runs before the update, so another user's id changes
        // nothing.
        if (message(messageId) != null) {
            KDb.update("UPDATE kass_message SET read_status=2 WHERE message_id=?", KStringTools.toLong(messageId));
        }
    }

    /**
     * How many messages the user received: type "" = every type; unread and/or read; begin/end time bounds (stored
     * time string, yyyy-MM-dd HH:mm:ss or yyyy-MM-dd; "" = open), begin inclusive, end exclusive except a bound
     * ending in 23:59:59, which includes that second.
     */
    public Integer getReceivedMessageCount(String userId, String type, boolean showUnread, boolean showRead, String begin, String end)
            throws Exception {
        List<Object> params = new ArrayList<Object>();
        String where = filter(userId, type, showUnread, showRead, begin, end, params);
        // The filter's parameters are collected in the order its placeholders appear.
        return KStringTools.toInt(KDb.value("SELECT COUNT(*) FROM kass_message WHERE " + where, params.toArray()));
    }

    /** Message ids of one page (newest first) of the same filter as getReceivedMessageCount; null when none. */
    public String[] getReceivedMessages(String userId, String type, boolean showUnread, boolean showRead, String begin, String end,
            int offset, int limit) throws Exception {
        List<Object> params = new ArrayList<Object>();
        String where = filter(userId, type, showUnread, showRead, begin, end, params);
        // LIMIT is appended after the filter's parameters, then OFFSET, to match the placeholder
        // order. A negative limit means no limit and a negative offset counts as 0.
        params.add(limit < 0 ? Integer.MAX_VALUE : limit);
        params.add(Math.max(0, offset));
        return KDb.column("SELECT message_id FROM kass_message WHERE " + where + " ORDER BY send_time DESC, message_id DESC LIMIT ? OFFSET ?",
            params.toArray());
    }

    private static String filter(String userId, String type, boolean showUnread, boolean showRead, String begin, String end,
            List<Object> params) {
        // The query is always bound to one receiver; a null userId becomes "".
        StringBuilder sb = new StringBuilder("receiver=?");
        params.add(nv(userId));
        if (type != null && type.length() > 0) {
            sb.append(" AND msg_type=?");
            params.add(type);
        }
        // With both showUnread and showRead false, both conditions apply and no row matches.
        if (!showUnread) sb.append(" AND read_status<>1");
        if (!showRead) sb.append(" AND read_status=1");
        // A bound that String2Long turns into 0 (empty or unreadable) adds no condition.
        long b = KTimeTools.String2Long(begin);
        if (b != 0L) {
            sb.append(" AND send_time>=?");
            // Passes the bound back through Long2String so it compares as a string in the stored
            // time form.
            params.add(KTimeTools.Long2String(b));
        }
        long e = KTimeTools.String2Long(end);
        if (e != 0L) {
            // The end bound is exclusive unless its text ends in 23:59:59, in which case that last
            // second is included.
            sb.append(end.trim().endsWith("23:59:59") ? " AND send_time<=?" : " AND send_time<?");
            params.add(KTimeTools.Long2String(e));
        }
        return sb.toString();
    }

    private static String nv(String s) {
        return s == null ? "" : s;
    }
}
