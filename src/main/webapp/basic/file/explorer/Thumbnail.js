/*
 * Thumbnail.js - the thumbnail view of the public-file explorer (jQuery plugin, needs Global.js first).
 * $(el).Thumbnail_Init(totalCount) clears the element for tiles; $(el).Thumbnail_Add(checkboxHtml, titleHtml,
 * imageHtml, operationsHtml) appends a tile holding the four fragments and returns it as jQuery.
 */
(function($){
	if(!$ || $.fn.Thumbnail_Init) return;

	(function(css){
		if(document.getElementById("Thumbnail_Style")) return;
		var s = document.createElement("style");
		s.id = "Thumbnail_Style";
		s.type = "text/css";
		s.appendChild(document.createTextNode(css));
		(document.getElementsByTagName("head")[0] || document.documentElement).appendChild(s);
	})(
		".Thumbnail_Box{width:100%;height:100%;overflow:auto;background:#fff;box-sizing:border-box;}" +
		".Thumbnail_Tile{float:left;width:124px;margin:6px;padding:4px;border:1px solid #dde2e8;text-align:center;font-size:9pt;}" +
		".Thumbnail_Tile:hover{border-color:#7f9db9;background:#f0f5ff;}" +
		".Thumbnail_Image{height:100px;line-height:100px;overflow:hidden;}" +
		".Thumbnail_Image img{max-width:100px;max-height:100px;vertical-align:middle;}" +
		".Thumbnail_Title{white-space:nowrap;overflow:hidden;text-overflow:ellipsis;padding-top:3px;}" +
		".Thumbnail_Title input{vertical-align:middle;margin:0 3px 0 0;}" +
		".Thumbnail_Operation{height:20px;padding-top:2px;}"
	);

	/** Clears the element and prepares it for totalCount tiles. */
	$.fn.Thumbnail_Init = function(totalCount){
		var el = this[0];
		if(!el) return this;
		$(el).empty();
		$.data(el, "Thumbnail_Box", $("<div class='Thumbnail_Box'></div>").appendTo(el)[0]);
		return this;
	};

	/** Appends a tile (checkbox and title, image, operations) and returns it. */
	$.fn.Thumbnail_Add = function(checkboxHtml, titleHtml, imageHtml, operationsHtml){
		var el = this[0];
		if(!el) return $([]);
		var box = $.data(el, "Thumbnail_Box");
		if(!box || box.parentNode!==el){
			this.Thumbnail_Init(0);
			box = $.data(el, "Thumbnail_Box");
		}
		function str(v){ return (v===null || v===undefined) ? "" : String(v); }
		var tile = $("<div class='Thumbnail_Tile'><div class='Thumbnail_Image'></div><div class='Thumbnail_Title'></div>" +
			"<div class='Thumbnail_Operation'></div></div>");
		tile.children(".Thumbnail_Image").html(str(imageHtml));
		tile.children(".Thumbnail_Title").html(str(checkboxHtml)+str(titleHtml));
		tile.children(".Thumbnail_Operation").html(str(operationsHtml));
		tile.appendTo(box);
		return tile;
	};
})(window.jQuery);
