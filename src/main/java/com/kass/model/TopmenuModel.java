/*
 * Reads the menu table and the priority-ordered configuration items, and answers per user which
 * menus and control-panel functions are shown. An item's three id lists are comma-separated
 * strings that split() turns into arrays. Every can* method calls itemOf, which reads all items
 * and asks UserModel about each one until one names the user.
 */
package com.kass.model;

import com.kass.bus.KBus;
import com.kass.bus.KDb;
import com.kass.commons.utils.KStringTools;

/**
 * The top menus of the main window and the configuration items that decide, per user, which
 * menus and control-panel functions he sees. The first item (by priority) naming the user
 * decides; a user named by no item sees every menu and no control-panel function.
 */
public class TopmenuModel {

    public String[] getMenuList() throws Exception {
        return KDb.column("SELECT menu_id FROM kass_topmenu ORDER BY show_order");
    }

    public String getDefaultMenuId() throws Exception {
        // The menu with the lowest show_order; null when there is no menu.
        return KDb.value("SELECT menu_id FROM kass_topmenu ORDER BY show_order LIMIT 1");
    }

    public String getMenuName(String menuId) throws Exception {
        String name = KDb.value("SELECT menu_name FROM kass_topmenu WHERE menu_id=?", menuId);
        // The stored name goes through getLang; an unknown menu gives "".
        return name == null ? "" : KBus.getLang(name);
    }

    public String getMenuContentPage(String menuId) throws Exception {
        return menuValue("content_page", menuId);
    }

    public String getMenuNavigatePage(String menuId) throws Exception {
        return menuValue("navigate_page", menuId);
    }

    public String getMenuDependModel(String menuId) throws Exception {
        return menuValue("depend_model", menuId);
    }

    private String menuValue(String column, String menuId) throws Exception {
        // The column name is built into the SQL text; only the three fixed names from the getters
        // above reach it.
        String v = KDb.value("SELECT " + column + " FROM kass_topmenu WHERE menu_id=?", menuId);
        return v == null ? "" : v;
    }

    /** Rows {item id, user list, menu ids, control-panel ids} in priority order. */
    public String[][] getAllMenuConfig() throws Exception {
        return KDb.table("SELECT item_id, user_ids, menu_ids, control_ids FROM kass_topmenu_config ORDER BY priority");
    }

    public String[] getConfigUserIds(String itemId) throws Exception {
        return split(KDb.value("SELECT user_ids FROM kass_topmenu_config WHERE item_id=?", itemId));
    }

    public String[] getConfigTopMenuIds(String itemId) throws Exception {
        return split(KDb.value("SELECT menu_ids FROM kass_topmenu_config WHERE item_id=?", itemId));
    }

    public String[] getConfigControlMenuIds(String itemId) throws Exception {
        return split(KDb.value("SELECT control_ids FROM kass_topmenu_config WHERE item_id=?", itemId));
    }

    private static String[] split(String list) {
        // null for a missing item; otherwise the pieces between commas are passed through
        // stringsClear.
        return list == null ? null : KStringTools.stringsClear(list.split(","));
    }

    /** Adds an item after the others; returns its id. */
    public String addMenuConfig(String userIds, String menuIds, String controlIds) throws Exception {
        String id = KStringTools.getRandomId();
        // The new item gets one more than the highest priority so far, so it is checked last; with
        // a highest priority of 3 it gets 4.
        String max = KDb.value("SELECT MAX(priority) FROM kass_topmenu_config");
        KDb.update("INSERT INTO kass_topmenu_config (item_id, user_ids, menu_ids, control_ids, priority) VALUES (?,?,?,?,?)",
            id, userIds, menuIds, controlIds, KStringTools.toInt(max) + 1);
        return id;
    }

    public void modifyMenuConfig(String itemId, String userIds, String menuIds, String controlIds) throws Exception {
        if (KDb.update("UPDATE kass_topmenu_config SET user_ids=?, menu_ids=?, control_ids=? WHERE item_id=?",
                userIds, menuIds, controlIds, itemId) == 0) {
            throw new Exception(KBus.getLang("v.notexist") + ": " + itemId);
        }
    }

    /** The first item naming the user, or null. */
    private String[] itemOf(String userId) throws Exception {
        String[][] items = getAllMenuConfig();
        for (int i = 0; items != null && i < items.length; i++) {
            // The first match in priority order wins; later items naming the same user have no
            // effect.
            if ((Boolean) KBus.invoke("UserModel", "inUserList", userId, items[i][1])) return items[i];
        }
        return null;
    }

    public Boolean canVisitTopMenu(String userId, String menuId) throws Exception {
        String[] item = itemOf(userId);
        // A user named by no item sees every menu.
        if (item == null) return true;
        String[] menus = split(item[2]);
        // With an item, the menu must be in its list; a missing list hides every menu.
        return menus != null && java.util.Arrays.asList(menus).contains(menuId);
    }

    public Boolean canVisitControlPanel(String userId) throws Exception {
        String[] item = itemOf(userId);
        // The control panel is shown only when an item names the user and its control list is not
        // null.
        return item != null && split(item[3]) != null;
    }

    /** True when the user may open that control-panel function. */
    public Boolean canVisitControlMenu(String userId, String controlId) throws Exception {
        String[] item = itemOf(userId);
        String[] ids = item == null ? null : split(item[3]);
        return ids != null && java.util.Arrays.asList(ids).contains(controlId);
    }
}
