/*
 * ToolBar: $(img).Toolbar_setImgButton() gives image buttons a hover and a pressed look; their own onclick stays.
 */
(function ($) {

	$.fn.Toolbar_setImgButton = function () {
		return this.each(function () {
			$(this).addClass("Toolbar_ImgButton").hover(function () {
				$(this).addClass("Toolbar_ImgButton_Hover");
			}, function () {
				$(this).removeClass("Toolbar_ImgButton_Hover Toolbar_ImgButton_Down");
			}).mousedown(function () {
				$(this).addClass("Toolbar_ImgButton_Down");
			}).mouseup(function () {
				$(this).removeClass("Toolbar_ImgButton_Down");
			});
		});
	};

})(jQuery);
