/*
 * TabControl: a tab strip and a body in an element. TabControl_init(); TabControl_addPage(title, url[, loadNow]) adds a
 * tab whose body is an iframe, a direct child frame of the page. The first tab is shown; a tab's page loads when the
 * tab is first shown, or at once when loadNow is true.
 */
(function ($) {

	function show(el, page) {
		var pages = el.data("TabControl_Pages");
		for (var i = 0; i < pages.length; i++) {
			var on = pages[i] === page;
			pages[i].tab.toggleClass("TabControl_Tab_Selected", on);
			pages[i].body.css("display", on ? "block" : "none");
		}
		load(page);
	}

	function load(page) {
		if (!page.loaded) {
			page.loaded = true;
			page.frame.attr("src", page.url);
		}
	}

	$.fn.TabControl_init = function () {
		var el = this.eq(0);
		el.html("").addClass("TabControl").data("TabControl_Pages", []);
		$("<div class='TabControl_Strip'></div>").appendTo(el);
		$("<div class='TabControl_Body'></div>").appendTo(el);
		return this;
	};

	$.fn.TabControl_addPage = function (title, url, loadNow) {
		var el = this.eq(0), pages = el.data("TabControl_Pages");
		if (!pages) return this;
		var page = { url: String(url), loaded: false };
		page.tab = $("<span class='TabControl_Tab'></span>").html(title == null ? "" : String(title))
			.appendTo(el.children(".TabControl_Strip"));
		page.body = $("<div class='TabControl_Page' style='display:none'></div>").appendTo(el.children(".TabControl_Body"));
		page.frame = $("<iframe class='TabControl_Frame' frameborder='0'></iframe>").appendTo(page.body);
		page.tab.click(function () {
			show(el, page);
		});
		pages.push(page);
		if (pages.length == 1) show(el, page);
		if (loadNow === true) load(page);
		return this;
	};

})(jQuery);
