/*
 * Menu: a horizontal bar of top-level menu buttons, each with an optional drop-down.
 * Menu_init(), Menu_addMenu(menuId, html, js), Menu_addItem(menuId, itemId, html, icon, js) (all null: a separator),
 * Menu_setEnabled(itemId, bool), Menu_setMenuEnabled(menuId, bool), Menu_setIcon(itemId, url), Menu_setSelected(itemId).
 * A button with js evaluates it on click; one with js=="" opens its drop-down. A drop-down closes on any document
 * mousedown outside the menu (bound through jQuery, so $(document).mousedown() closes it too).
 */
(function ($) {

	var menus = {};	// menuId -> {button, list, enabled}
	var items = {};	// itemId -> {row, icon, enabled, menuId}
	var openMenu = null;

	function run(js) {
		if (js != null && String(js).length > 0) window.eval(String(js));
	}

	function hide() {
		if (openMenu) openMenu.list.hide();
		openMenu = null;
	}

	$(document).bind("mousedown", function (e) {
		if (!openMenu) return;
		var t = e && e.target;
		if (t && t.nodeType && ($.contains(openMenu.list[0], t) || $.contains(openMenu.button[0], t) ||
				openMenu.button[0] === t || openMenu.list[0] === t)) return;
		hide();
	});

	function show(menu) {
		hide();
		var off = menu.button.offset();
		menu.list.css({ left: 0, top: 0 }).show();
		var left = off.left + menu.button.outerWidth() - menu.list.outerWidth();
		var maxLeft = $(window).scrollLeft() + $(window).width() - menu.list.outerWidth();
		left = Math.max(0, Math.min(left < off.left ? left : off.left, maxLeft));
		menu.list.css({ left: left + "px", top: (off.top + menu.button.outerHeight()) + "px" });
		openMenu = menu;
	}

	$.fn.Menu_init = function () {
		this.eq(0).html("<table class='Menu_Bar' border=0 cellspacing=0 cellpadding=0><tr></tr></table>");
		return this;
	};

	$.fn.Menu_addMenu = function (menuId, html, js) {
		var tr = this.eq(0).find("table.Menu_Bar tr").eq(0);
		var menu = { id: String(menuId), enabled: true };
		menu.button = $("<td class='Menu_Button' nowrap></td>").html(html == null ? "" : String(html)).appendTo(tr);
		menu.list = $("<div class='Menu_List' style='display:none'></div>").appendTo(document.body);
		menu.button.hover(function () {
			if (menu.enabled) menu.button.addClass("Menu_Button_Hover");
		}, function () {
			menu.button.removeClass("Menu_Button_Hover");
		});
		menu.button.click(function () {
			if (!menu.enabled) return;
			if (js != null && String(js).length > 0) {
				hide();
				run(js);
			} else if (openMenu === menu) {
				hide();
			} else {
				show(menu);
			}
		});
		menus[menu.id] = menu;
		return this;
	};

	$.fn.Menu_addItem = function (menuId, itemId, html, icon, js) {
		var menu = menus[String(menuId)];
		if (!menu) return this;
		if (itemId == null && html == null) {
			menu.list.append("<div class='Menu_Separator'></div>");
			return this;
		}
		var item = { id: String(itemId), enabled: true, menuId: menu.id };
		item.row = $("<div class='Menu_Item'><span class='Menu_Icon'></span><span class='Menu_Text'></span></div>")
			.appendTo(menu.list);
		item.row.find(".Menu_Text").html(html == null ? "" : String(html));
		item.icon = item.row.find(".Menu_Icon");
		setIcon(item, icon);
		item.row.hover(function () {
			if (item.enabled) item.row.addClass("Menu_Item_Hover");
		}, function () {
			item.row.removeClass("Menu_Item_Hover");
		});
		item.row.click(function () {
			if (!item.enabled) return;
			hide();
			run(js);
		});
		items[item.id] = item;
		return this;
	};

	function setIcon(item, url) {
		item.icon.html("");
		var u = url == null ? "" : $.trim(String(url));
		if (u.length > 0) $("<img>").attr("src", u).appendTo(item.icon);
	}

	$.fn.Menu_setEnabled = function (itemId, enabled) {
		var item = items[String(itemId)];
		if (item) {
			item.enabled = !!enabled;
			item.row.toggleClass("Menu_Disabled", !item.enabled);
		}
		return this;
	};

	$.fn.Menu_setMenuEnabled = function (menuId, enabled) {
		var menu = menus[String(menuId)];
		if (menu) {
			menu.enabled = !!enabled;
			menu.button.toggleClass("Menu_Disabled", !menu.enabled);
		}
		return this;
	};

	$.fn.Menu_setIcon = function (itemId, url) {
		var item = items[String(itemId)];
		if (item) setIcon(item, url);
		return this;
	};

	$.fn.Menu_setSelected = function (itemId) {
		var item = items[String(itemId)];
		if (item) {
			menus[item.menuId].list.find(".Menu_Item").removeClass("Menu_Item_Selected");
			item.row.addClass("Menu_Item_Selected");
		}
		return this;
	};

})(jQuery);
