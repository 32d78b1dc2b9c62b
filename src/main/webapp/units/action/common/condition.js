/*
 * condition.js: the condition grid of units/action/system/page_edit_actionrule.jsp.
 * $(document).parseConditionType(code) gives the label of a condition type, asked synchronously from
 * include/ajax_parse_condition_type.jsp; $(document).parseConditionParameter(xml) the values of its parameter XML;
 * removeConditionItem(img) deletes the grid row of a delete icon.
 */
(function($){
	/** The label of a condition type code, as HTML. */
	$.fn.parseConditionType = function(type){
		var text = "";
		$.ajax({ url: "/kass/units/action/common/include/ajax_parse_condition_type.jsp", type: "POST", async: false, dataType: "text",
			data: { Tx_ConditionType: type == null ? "" : String(type) },
			success: function(result){ text = result; } });
		return $.trim(text == null ? "" : String(text)).htmlESC();
	};

	/** The values of a condition's parameter XML (ParameterTools.js), joined by ",", as HTML. */
	$.fn.parseConditionParameter = function(xml){
		var data = ParameterXml2Map(xml == null ? "" : String(xml)), keys = data.keys(), values = [];
		for(var i = 0; i < keys.length; i++) values.push(data.get(keys[i]));
		return values.join(",").htmlESC();
	};
})(jQuery);

/** Deletes the condition row that holds the icon and numbers the remaining rows 1..n again. */
function removeConditionItem(img){
	var grid = $("#Div_Condition_DataGrid");
	var row = grid.Datagrid_GetRowNum($(img));
	if(row > 0){
		grid.Datagrid_DeleteRow(row);
		var size = parseInt(grid.Datagrid_GetSize());
		for(var i = 1; i <= size; i++){
			grid.Datagrid_GetRow(i).find("input[type=checkbox]").attr("Row", i);
		}
	}
}
