/*
 * Time.js - the one member of the jQuery Timers API used by the page that includes this file
 * (b/file/applet_batchtransport/page_main.jsp; the other pages include Timer.js, which holds the same function;
 * needs Global.js first): $(elem).oneTime(ms, [label,] fn) calls fn once after ms milliseconds with this = elem.
 */
(function($){
	if(!$ || $.fn.oneTime) return;
	$.fn.oneTime = function(interval, label, fn){
		if(typeof label=="function"){
			fn = label;
		}
		var ms = parseInt(interval, 10);
		if(isNaN(ms) || ms<0) ms = 0;
		if(typeof fn!="function") return this;
		return this.each(function(){
			var elem = this;
			setTimeout(function(){ fn.call(elem, 1); }, ms);
		});
	};
})(window.jQuery);
