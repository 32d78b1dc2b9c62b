/*
 * ProgressBar.js - progress bar of the KASS progress dialogs (jQuery plugin, needs Global.js first).
 * $(el).ProgressBar_Set(percent) draws the bar in the element on the first call and moves it after;
 * percent is clamped to 0..100, and a value that is not a number (0/0) counts as 0.
 */
(function($){
	if(!$ || $.fn.ProgressBar_Set) return;

	(function(css){
		if(document.getElementById("ProgressBar_Style")) return;
		var s = document.createElement("style");
		s.id = "ProgressBar_Style";
		s.type = "text/css";
		s.appendChild(document.createTextNode(css));
		(document.getElementsByTagName("head")[0] || document.documentElement).appendChild(s);
	})(
		".ProgressBar_Frame{position:relative;width:100%;height:20px;border:1px solid #7f9db9;background:#fff;box-sizing:border-box;overflow:hidden;}" +
		".ProgressBar_Fill{position:absolute;left:0;top:0;bottom:0;width:0;background:#5b8ed6;}" +
		".ProgressBar_Text{position:absolute;left:0;right:0;top:0;line-height:18px;text-align:center;font-size:8pt;color:#000;}"
	);

	/** Shows percent (0..100) in the bar of the first matched element. */
	$.fn.ProgressBar_Set = function(percent){
		var el = this[0];
		if(!el) return this;
		var p = parseInt(percent, 10);
		if(isNaN(p) || p<0) p = 0;
		if(p>100) p = 100;
		var frame = $(el).children(".ProgressBar_Frame");
		if(frame.length==0){
			$(el).empty();
			frame = $("<div class='ProgressBar_Frame'><div class='ProgressBar_Fill'></div><div class='ProgressBar_Text'></div></div>").appendTo(el);
		}
		frame.children(".ProgressBar_Fill").css("width", p+"%");
		frame.children(".ProgressBar_Text").text(p+"%");
		return this;
	};
})(window.jQuery);
