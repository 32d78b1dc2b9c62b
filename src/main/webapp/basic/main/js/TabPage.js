/*
 * Tabs of the main window (basic/main/kwin.jsp). $(document).TabPage_Init(barId, bodyId, closeText, closeAllText)
 * builds the tab bar (tab buttons, a close action for the shown tab and a close-all action) and the tab bodies, one
 * iframe per tab, child frames of the main window. It hands KWin (Global.js) the functions behind Page_Open,
 * Page_Close, Page_IsExist and Page_SetTitle.
 */
(function ($) {

	$.fn.TabPage_Init = function (barId, bodyId, closeText, closeAllText) {
		var bar = $("#" + barId), body = $("#" + bodyId);
		var tabs = [], shown = [];	// shown: tabs in the order they were last shown

		bar.addClass("TabPage_Bar").html("");
		var actions = $("<div class='TabPage_Actions'></div>").appendTo(bar);
		$("<a href='#' class='TabPage_Close'></a>").text(closeText).appendTo(actions).click(function () {
			if (shown.length) close(shown[shown.length - 1]);
			return false;
		});
		actions.append(" | ");
		$("<a href='#' class='TabPage_CloseAll'></a>").text(closeAllText).appendTo(actions).click(function () {
			while (tabs.length) close(tabs[0]);
			return false;
		});
		var strip = $("<div class='TabPage_Tabs'></div>").appendTo(bar);
		body.addClass("TabPage_Body");

		function show(tab) {
			for (var i = 0; i < tabs.length; i++) {
				var on = tabs[i] === tab;
				tabs[i].button.toggleClass("TabPage_Tab_Selected", on);
				tabs[i].frame.style.display = on ? "block" : "none";
			}
			for (var j = 0; j < shown.length; j++) {
				if (shown[j] === tab) shown.splice(j, 1);
			}
			shown.push(tab);
		}

		function setTitle(tab, title) {
			tab.title = title;
			tab.button.text(title).attr("title", title);
		}

		function open(title, url) {
			var tab = null;
			for (var i = 0; i < tabs.length; i++) {
				if (tabs[i].title === title) tab = tabs[i];
			}
			if (tab == null) {
				tab = { title: title };
				tab.button = $("<span class='TabPage_Tab'></span>").appendTo(strip);
				tab.button.click(function () {
					show(tab);
				});
				tab.frame = document.createElement("iframe");
				tab.frame.className = "TabPage_Frame";
				tab.frame.setAttribute("frameBorder", "0");
				body[0].appendChild(tab.frame);
				tabs.push(tab);
				setTitle(tab, title);
			}
			tab.frame.src = url;
			show(tab);
		}

		function close(tab) {
			for (var i = 0; i < tabs.length; i++) {
				if (tabs[i] === tab) tabs.splice(i, 1);
			}
			for (var j = 0; j < shown.length; j++) {
				if (shown[j] === tab) shown.splice(j, 1);
			}
			tab.button.remove();
			tab.frame.style.display = "none";
			// removed on the next turn: the tab's own script may be the caller
			window.setTimeout(function () {
				if (tab.frame.parentNode) tab.frame.parentNode.removeChild(tab.frame);
			}, 0);
			if (shown.length) show(shown[shown.length - 1]);
		}

		/** The tab whose frame holds win or one of its ancestors, or null. */
		function find(win) {
			var w = win && win.contentWindow ? win.contentWindow : win;
			for (var guard = 0; w && guard < 30; guard++) {
				for (var i = 0; i < tabs.length; i++) {
					if (tabs[i].frame.contentWindow === w) return tabs[i];
				}
				var p = null;
				try {
					p = w.parent;
				} catch (e) {
					p = null;
				}
				if (!p || p === w) break;
				w = p;
			}
			return null;
		}

		if (window.KASS_KWinCore) {
			window.KASS_KWinCore.setTabs({ open: open, close: close, find: find, setTitle: setTitle });
		}
		return this;
	};

})(jQuery);
