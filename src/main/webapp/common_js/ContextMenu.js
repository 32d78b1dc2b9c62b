/*
 * ContextMenu: the page's one popup menu (the receiver of each call is ignored).
 * ContextMenu_clear(), ContextMenu_addItem(parentId, id, label, iconUrl, js), ContextMenu_setEnabled(id, bool),
 * ContextMenu_showAt(x, y) at page coordinates, kept inside the window. A click on an enabled item hides the menu and
 * evaluates its js; any document mousedown outside the menu hides it (bound through jQuery).
 */
(function ($) {

	var menu = null, items = {};

	function box() {
		if (menu == null) {
			menu = $("<div class='ContextMenu' style='display:none'></div>").appendTo(document.body);
		}
		return menu;
	}

	function hide() {
		if (menu) menu.hide();
	}

	$(document).bind("mousedown", function (e) {
		if (!menu || menu.is(":hidden")) return;
		var t = e && e.target;
		if (t && t.nodeType && (menu[0] === t || $.contains(menu[0], t))) return;
		hide();
	});

	$.fn.ContextMenu_clear = function () {
		box().html("").hide();
		items = {};
		return this;
	};

	$.fn.ContextMenu_addItem = function (parentId, id, label, iconUrl, js) {
		var item = { enabled: true };
		item.row = $("<div class='ContextMenu_Item'><span class='ContextMenu_Icon'></span><span class='ContextMenu_Text'></span></div>")
			.appendTo(box());
		item.row.find(".ContextMenu_Text").html(label == null ? "" : String(label));
		if (iconUrl != null && $.trim(String(iconUrl)).length > 0) {
			$("<img>").attr("src", $.trim(String(iconUrl))).appendTo(item.row.find(".ContextMenu_Icon"));
		}
		item.row.hover(function () {
			if (item.enabled) item.row.addClass("ContextMenu_Item_Hover");
		}, function () {
			item.row.removeClass("ContextMenu_Item_Hover");
		});
		item.row.click(function () {
			if (!item.enabled) return;
			hide();
			if (js != null && String(js).length > 0) window.eval(String(js));
		});
		items[String(id)] = item;
		return this;
	};

	$.fn.ContextMenu_setEnabled = function (id, enabled) {
		var item = items[String(id)];
		if (item) {
			item.enabled = !!enabled;
			item.row.toggleClass("ContextMenu_Disabled", !item.enabled);
		}
		return this;
	};

	$.fn.ContextMenu_showAt = function (x, y) {
		var m = box().css({ left: 0, top: 0 }).show();
		var w = $(window), left = parseInt(x, 10) || 0, top = parseInt(y, 10) || 0;
		var maxLeft = w.scrollLeft() + w.width() - m.outerWidth(), maxTop = w.scrollTop() + w.height() - m.outerHeight();
		left = Math.max(w.scrollLeft(), Math.min(left, maxLeft));
		top = Math.max(w.scrollTop(), Math.min(top, maxTop));
		m.css({ left: left + "px", top: top + "px" });
		return this;
	};

})(jQuery);
