/*
 * action.js: labels of action types and parameters for the grids of the action pages, asked
 * synchronously from the server pages include/ajax_parse_action_type.jsp and ajax_parse_action_parameter.jsp.
 * Called on $(document): parseActionType(code), parseActionParameter(parameterXml), parseActionHtml(escapedParameterXml).
 */
(function($){
	function post(url, data){
		var text = "";
		$.ajax({ url: url, type: "POST", data: data, async: false, dataType: "text",
			success: function(result){ text = result; } });
		return $.trim(text == null ? "" : String(text));
	}
	function escapeHtml(s){
		return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
	}
	function parameterText(xml){
		return post("/kass/units/action/common/include/ajax_parse_action_parameter.jsp",
			{ Tx_ActionParameter: xml == null ? "" : String(xml) });
	}

	/** The label of an action type code, as HTML. */
	$.fn.parseActionType = function(type){
		return escapeHtml(post("/kass/units/action/common/include/ajax_parse_action_type.jsp",
			{ Tx_ActionType: type == null ? "" : String(type) }));
	};

	/** "label=value,label=value" of a parameter XML, as HTML. */
	$.fn.parseActionParameter = function(xml){
		return escapeHtml(parameterText(xml));
	};

	/** The same from a parameter XML that the server HTML-escaped, one "label=value" per line. */
	$.fn.parseActionHtml = function(escapedXml){
		var xml = $("<textarea></textarea>").html(escapedXml == null ? "" : String(escapedXml)).val();
		var text = parameterText(xml);
		var items = text.length == 0 ? [] : text.split(",");
		var lines = [];
		for (var i = 0; i < items.length; i++) {
			/** a piece without "=" is the rest of a value that held a comma **/
			if (items[i].indexOf("=") < 0 && lines.length > 0) lines[lines.length - 1] += "," + items[i];
			else lines.push(items[i]);
		}
		for (var i = 0; i < lines.length; i++) lines[i] = escapeHtml(lines[i]);
		return lines.join("<br>");
	};
})(jQuery);
