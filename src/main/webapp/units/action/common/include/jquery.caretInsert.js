/*
 * jquery.caretInsert.js: $(input).caretInsert(text) puts text into a text input or textarea at the caret, replacing
 * the selection, and leaves the caret after it. Included by
 * units/workflow/system/template/modify/page_action_parameter_config.jsp (which appends its variables itself).
 */
(function($){
	$.fn.caretInsert = function(text){
		text = text == null ? "" : String(text);
		return this.each(function(){
			var value = this.value == null ? "" : String(this.value);
			if(typeof this.selectionStart == "number"){
				var start = this.selectionStart, end = this.selectionEnd;
				this.value = value.substring(0, start) + text + value.substring(end);
				this.selectionStart = this.selectionEnd = start + text.length;
			}else{
				this.value = value + text;
			}
			this.focus();
		});
	};
})(jQuery);
