/*
 * jquery.rotate.js - image rotation for the KASS image viewers (jQuery plugin, needs Global.js first).
 * $(img).rotateLeft(deg) and rotateRight(deg) turn each matched element by deg degrees (90 when omitted);
 * the turns add up. Drawn with a CSS transform; for quarter turns the element gets margins so that the turned
 * picture stays inside its scrolling area.
 */
(function($){
	if(!$ || $.fn.rotateRight) return;

	function turn(elems, deg){
		return elems.each(function(){
			var angle = (($.data(this, "rotate.angle") || 0) + deg) % 360;
			if(angle<0) angle += 360;
			$.data(this, "rotate.angle", angle);
			var t = "rotate("+angle+"deg)";
			this.style.transform = t;
			this.style.webkitTransform = t;
			var quarter = angle % 180 != 0;
			var w = $(this).width(), h = $(this).height();
			var dy = quarter && w>h ? Math.round((w-h)/2) : 0;
			var dx = quarter && h>w ? Math.round((h-w)/2) : 0;
			$(this).css({"margin-top": dy+"px", "margin-bottom": dy+"px", "margin-left": dx+"px", "margin-right": dx+"px"});
		});
	}
	function degrees(v){
		var d = parseFloat(v);
		return isNaN(d) ? 90 : d;
	}

	/** Turns each matched element deg degrees counter-clockwise. */
	$.fn.rotateLeft = function(deg){
		return turn(this, -degrees(deg));
	};

	/** Turns each matched element deg degrees clockwise. */
	$.fn.rotateRight = function(deg){
		return turn(this, degrees(deg));
	};
})(window.jQuery);
