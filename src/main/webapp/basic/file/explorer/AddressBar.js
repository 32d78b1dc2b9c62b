/*
 * AddressBar.js - the address bar (breadcrumb) of the public-file explorers (jQuery plugin, needs Global.js first).
 * $(el).Address_Init(path, "cbName") shows "/" and one link per folder of path ("/a/b": "/", "a", "b");
 * a click calls window[cbName](folderPath) in the page, e.g. doClickAddress("/a").
 */
(function($){
	if(!$ || $.fn.Address_Init) return;

	(function(css){
		if(document.getElementById("AddressBar_Style")) return;
		var s = document.createElement("style");
		s.id = "AddressBar_Style";
		s.type = "text/css";
		s.appendChild(document.createTextNode(css));
		(document.getElementsByTagName("head")[0] || document.documentElement).appendChild(s);
	})(
		".Address_Bar{border:1px solid #7f9db9;background:#fff;height:20px;line-height:20px;padding:0 4px;font-size:9pt;" +
			"white-space:nowrap;overflow:hidden;box-sizing:border-box;text-align:left;}" +
		".Address_Item{cursor:pointer;color:#000;padding:0 2px;}" +
		".Address_Item:hover{text-decoration:underline;color:#2a55a5;}" +
		".Address_Split{color:#888;padding:0 2px;}"
	);

	/** A breadcrumb for path in the element; a click on a segment calls window[cbName](segmentPath). */
	$.fn.Address_Init = function(path, cbName){
		var el = this[0];
		if(!el) return this;
		var d = el.ownerDocument || document;
		var win = d.defaultView || d.parentWindow || window;
		var parts = String(path==null ? "" : path).split("/");
		var bar = $("<div class='Address_Bar'></div>");
		function item(label, target){
			return $("<span class='Address_Item'></span>").text(label).attr("title", target).click(function(){
				var f = win[cbName];
				if(typeof f=="function") f.call(win, target);
			});
		}
		bar.append(item("/", "/"));
		var cur = "";
		for(var i=0; i<parts.length; i++){
			if(parts[i].length==0) continue;
			cur += "/"+parts[i];
			bar.append("<span class='Address_Split'>\u203a</span>");
			bar.append(item(parts[i], cur));
		}
		$(el).html("").append(bar);
		return this;
	};
})(window.jQuery);
