/*
 * Navigation: an accordion of panes in an element. Each pane has a header and a body iframe, a direct child frame of
 * the page. Navigation_Init(flag[, totalHeightPx]), Navigation_Add(id, title, url[, selectJs]), Navigation_Expand(id).
 * Opening a pane (header click or Navigation_Expand) loads its page the first time and evaluates its selectJs in
 * this page's window.
 */
(function ($) {

	function panesOf(el) {
		var panes = el.data("Navigation_Panes");
		if (!panes) {
			panes = [];
			el.data("Navigation_Panes", panes);
		}
		return panes;
	}

	function paneOf(el, id) {
		var panes = panesOf(el);
		for (var i = 0; i < panes.length; i++) {
			if (panes[i].id === String(id)) return panes[i];
		}
		return null;
	}

	function expand(el, id) {
		var pane = paneOf(el, id);
		if (pane == null) return;
		var panes = panesOf(el);
		for (var i = 0; i < panes.length; i++) {
			var on = panes[i] === pane;
			panes[i].header.toggleClass("Navigation_Header_Selected", on);
			panes[i].body.css("display", on ? "block" : "none");
		}
		if (!pane.loaded) {
			pane.loaded = true;
			pane.frame.attr("src", pane.url);
		}
		if (pane.js != null && String(pane.js).length > 0) window.eval(String(pane.js));
	}

	$.fn.Navigation_Init = function (flag, totalHeight) {
		var el = this.eq(0);
		el.html("").addClass("Navigation").data("Navigation_Panes", []);
		var h = parseInt(totalHeight, 10);
		if (!isNaN(h) && h > 0) el.css("height", h + "px");
		return this;
	};

	$.fn.Navigation_Add = function (id, title, url, selectJs) {
		var el = this.eq(0);
		id = String(id);
		var old = paneOf(el, id), panes = panesOf(el);
		if (old) {
			old.header.remove();
			old.body.remove();
			for (var i = 0; i < panes.length; i++) {
				if (panes[i] === old) panes.splice(i, 1);
			}
		}
		var pane = { id: id, url: String(url), js: selectJs, loaded: false };
		pane.header = $("<div class='Navigation_Header'></div>").html(title == null ? "" : String(title)).appendTo(el);
		pane.body = $("<div class='Navigation_Body' style='display:none'></div>").appendTo(el);
		pane.frame = $("<iframe class='Navigation_Frame' frameborder='0'></iframe>").appendTo(pane.body);
		pane.header.click(function () {
			expand(el, id);
		});
		panes.push(pane);
		return this;
	};

	$.fn.Navigation_Expand = function (id) {
		expand(this.eq(0), id);
		return this;
	};

})(jQuery);
