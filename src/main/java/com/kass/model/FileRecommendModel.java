/*
 * Stores recommendations of public entries in kass_recommend, sends each receiver list a
 * recommendation message, and answers per-recommendation lookups. addFileRecommend checks the
 * entry, the receivers and bit 1, then writes the row and the message between
 * PublicFileModel.begin and end. getRecommedToMe scans every row. The single-field getters share
 * column, which reads one row through COLS.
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
 * Recommendations of public files and folders to users (table kass_recommend). The receivers (user, group and role
 * ids) get a recommendation message. A recommendation follows its entry through renames and moves; when the entry is
 * gone its path at the time remains. Method names keep the pages' spelling "Recommed".
 */
public class FileRecommendModel {

    /**
     * The LEFT JOIN keeps recommendations whose entry is gone or recycled, and COALESCE then falls
     * back to the path stored at recommend time. The indices column takes, 0 to 5, follow this
     * select order.
     */
    private static final String COLS = "r.recommend_id, COALESCE(e.path, r.path), r.recommender, r.receivers, r.content, r.recommend_time "
        + "FROM kass_recommend r LEFT JOIN kass_pub_entry e ON e.entry_id=r.entry_id AND e.recycle_id=0";

    /**
     * Recommends the path to the receivers (comma list of user/group/role ids) with a comment. The recommending user
     * (fromUserId, else the thread user) needs bit 1 on the path.
     */
    public void addFileRecommend(String path, String fromUserId, String receivers, String comment) throws Exception {
        PublicFileModel.Entry e = PublicFileModel.find(path);
        if (e == null) throw new Exception(KBus.getLang("v.pathnotexist") + ": " + path);
        // Receivers that name no user are refused before any permission check or write.
        if (KBus.invoke("UserModel", "getUsersOfList", new Object[] {receivers == null ? "" : receivers}) == null) {
            throw new Exception(KBus.getLang("v.pleaseselect+v.userscope"));
        }
        PublicFileModel.checkPermission(e.path, 1);
        String from = fromUserId == null || fromUserId.length() == 0 ? PublicFileModel.user() : fromUserId;
        // Receivers are split, trimmed and passed through stringsClear before being joined again,
        // so the stored list and the message use the same cleaned ids.
        String[] ids = (receivers == null ? "" : receivers).split(",");
        for (int i = 0; i < ids.length; i++) ids[i] = ids[i].trim();
        String list = KStringTools.strings2string(KStringTools.stringsClear(ids, true));
        // begin tells whether this call opened the transaction. end gets that flag with true once
        // the row and message are done, or with false on any exception, which is rethrown.
        boolean own = PublicFileModel.begin();
        try {
            KDb.update("INSERT INTO kass_recommend (entry_id, path, recommender, receivers, content, recommend_time) VALUES (?, ?, ?, ?, ?, ?)",
                e.id, e.path, from, list, comment == null ? "" : comment, KTimeTools.getTimeString());
            Map<String, String> p = new LinkedHashMap<String, String>();
            p.put("Tx_Path", e.path);
            // The title uses the entry name and falls back to the path when the name is empty; the
            // body is the comment, or the path when there is none.
            KBus.invoke("MessageModel", "sendMessage", new Object[] {list, MessageConstants.MessageType_Recommend,
                KBus.getLang("v.messagetype_recommend") + ": " + (e.name.length() == 0 ? e.path : e.name),
                comment == null || comment.length() == 0 ? e.path : comment, ParameterTools.Map2ParameterXml(p)});
            PublicFileModel.end(own, true);
        } catch (Exception ex) {
            PublicFileModel.end(own, false);
            throw ex;
        }
    }

    /** The recommendations whose receivers name the user (directly or through a group or role), newest first; null when none. */
    public String[] getRecommedToMe(String userId) throws Exception {
        List<String> mine = new ArrayList<String>();
        // Every recommendation is read and its receiver list tested with inUserList, so group and
        // role membership is resolved at read time.
        for (String[] r : KDb.list("SELECT recommend_id, receivers FROM kass_recommend ORDER BY recommend_time DESC, recommend_id DESC")) {
            if ((Boolean) KBus.invoke("UserModel", "inUserList", new Object[] {userId, r[1]})) mine.add(r[0]);
        }
        return mine.isEmpty() ? null : mine.toArray(new String[0]);
    }

    private static String column(String recommendId, int i) throws Exception {
        long id = KStringTools.toLong(recommendId);
        // An id that does not parse above 0 returns "" without a query, as does an id with no row.
        List<String[]> rows = id <= 0 ? null : KDb.list("SELECT " + COLS + " WHERE r.recommend_id=?", id);
        return rows == null || rows.isEmpty() ? "" : rows.get(0)[i];
    }

    /** The recommended path (its current path while the entry lives); "" for an unknown recommendation. */
    public String getRecommedFile(String recommendId) throws Exception {
        return column(recommendId, 1);
    }

    public String getRecommeder(String recommendId) throws Exception {
        return column(recommendId, 2);
    }

    public String getRecommedContent(String recommendId) throws Exception {
        return column(recommendId, 4);
    }

    public String getRecommedTime(String recommendId) throws Exception {
        return column(recommendId, 5);
    }
}
