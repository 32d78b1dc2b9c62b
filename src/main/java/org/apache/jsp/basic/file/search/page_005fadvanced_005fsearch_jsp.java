/*
 * Renders the advanced file search form and its client script. On the server it reads the start
 * folder (default "/"), whether to search within earlier results, and which optional models are
 * loaded. When CategoryModel is present it also fetches the extended property names and types and
 * embeds them as the script's Props array. In the browser, getJsonData validates the inputs and
 * turns them into a condition object. doSearch then posts that object to
 * ajax_put_search_limit.jsp, optionally saves it as a named view, and only then opens
 * page_search_result.jsp.
 */
package org.apache.jsp.basic.file.search;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fadvanced_005fsearch_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Factory supplying the per-request page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Resolves context-wide helpers once per servlet instance.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// Absent or empty both fall back to "/". Example: no CurrentFold parameter gives a scope field
	// showing "/".
	String CurrentFold = JspTools.getPara(request, "CurrentFold");
	if(CurrentFold==null || CurrentFold.length()==0)
		CurrentFold = "/";
	/*** IsFromSearchResult=true: 在上次的搜索结果中搜索 ***/
	boolean IsFromSearchResult = "true".equalsIgnoreCase(JspTools.getPara(request, "IsFromSearchResult"));
	// These flags decide which rows are rendered. getJsonData tests whether each input exists
	// before reading it, so the script works with any combination of the flags.
	boolean HasFullSearch = KBus.hasModel("FullSearchModel");
	boolean HasCategory = KBus.hasModel("CategoryModel");
	String[] PropNames = null;
	String[] PropTypes = null;
	if(HasCategory){
		// PropTypes is built parallel to PropNames, with the same length and index. A null name
		// list leaves both arrays null and the Props array empty.
		PropNames = (String[])KBus.invoke("CategoryModel", "getPropertyList", new Object[0]);
		if(PropNames!=null){
			PropTypes = new String[PropNames.length];
			// One invoke per property. For n properties a render makes n + 1 CategoryModel calls.
			for(int i=0;i<PropNames.length;i++)
				PropTypes[i] = (String)KBus.invoke("CategoryModel", "getPropertyType", new Object[]{PropNames[i]});
		}
	}

      out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/DatePicker.js\"></script>\r\n<html>\r\n<body style='margin:0px;'>\r\n<div class='TitleDiv' style='text-align: left'>&nbsp;&nbsp;<label>");
      // The heading switches between the search-in-results title and the plain file search title.
      out.print(KBus.getLang(IsFromSearchResult ? "m.000073" : "v.filesearch"));
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<div id='Div_Search' style='padding:10px; width:600px;'>\r\n<table width=100% cellspacing=0 cellpadding=3 border=0 style='table-layout:fixed'>\r\n<tr><td width=30%>");
      out.print(KBus.getLang("m.000062"));
      out.write(":</td><td colspan=3><input id='Tx_NameString' style='width:100%' title=\"");
      out.print(KBus.getLang("m.000067"));
      out.write("\"></td></tr>\r\n");
	// The content-search row appears only with FullSearchModel. Without it, Tx_Content is never
	// sent.
	if(HasFullSearch){
      out.write("<tr><td>");
      out.print(KBus.getLang("m.000172"));
      out.write(":</td><td colspan=3><input id='Tx_ContentString' style='width:100%'></td></tr>\r\n");
	}
      out.write("<tr><td>");
      out.print(KBus.getLang("m.000063"));
      // The scope input is disabled, so only setScope, through the folder picker, can change it.
      // The initial value is CurrentFold, HTML-escaped.
      out.write(":</td><td colspan=3><table border=0 cellspacing=0 cellpadding=0 width=100%><tr><td class='InputBtn_Input'><input type='text' id='Tx_ScopeString' disabled=true value=\"");
      out.print(JspTools.htmlESC(CurrentFold));
      out.write("\"></td><td class='InputBtn_Btn'><button id='Btn_Scope' onclick='doSelectScope()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td></tr></table></td></tr>\r\n<tr><td>");
      out.print(KBus.getLang("v.createuser"));
      out.write(":</td><td colspan=3><table border=0 cellspacing=0 cellpadding=0 width=100%><tr><td class='InputBtn_Input'><input type='text' id='Tx_CreateUserString'></td><td class='InputBtn_Btn'><button onclick='doSelectCreateUser()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td></tr></table></td></tr>\r\n<tr><td>");
      out.print(KBus.getLang("v.modifyuser"));
      out.write(":</td><td colspan=3><table border=0 cellspacing=0 cellpadding=0 width=100%><tr><td class='InputBtn_Input'><input type='text' id='Tx_ModifyUserString'></td><td class='InputBtn_Btn'><button onclick='doSelectModifyUser()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td></tr></table></td></tr>\r\n");
	// Each row is a label key, the id of the "from" input and the id of the "to" input. The ids
	// must match those read in getJsonData.
	String[][] Ranges = {{"v.createtime", "Tx_CreateTimeFromString", "Tx_CreateTimeToString"}, {"v.modifytime", "Tx_ModifyTimeFromString", "Tx_ModifyTimeToString"},
		{"v.file+v.size", "Do_SizeFromString", "Do_SizeToString"}, {"v.file+v.version", "Tx_VersionFromString", "Tx_VersionToString"}};
	for(int i=0;i<Ranges.length;i++){
      // Index 2 is the size row, labelled " (K)" because getJsonData converts the entered values
      // from K to bytes.
      out.write("<tr><td>" + KBus.getLang(Ranges[i][0]) + (i==2 ? " (K)" : "") + ":</td><td width=32%><input id='" + Ranges[i][1]
			+ "' style='width:100%'></td><td width=6% align=center>" + KBus.getLang("v.to") + "</td><td width=32%><input id='" + Ranges[i][2]
			+ "' style='width:100%'></td></tr>\r\n");
	}
	// The category picker and the property-condition table exist only when CategoryModel is
	// loaded.
	if(HasCategory){
      out.write("<tr><td>");
      out.print(KBus.getLang("v.category"));
      out.write(":</td><td colspan=3><table border=0 cellspacing=0 cellpadding=0 width=100%><tr><td class='InputBtn_Input'><input type='text' id='Tx_CategoryString' disabled=true></td><td class='InputBtn_Btn'><button onclick='doSelectCategory()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button><button onclick='$(\"#Tx_CategoryString\").val(\"\")'>");
      out.print(KBus.getLang("v.clear"));
      out.write("</button></td></tr></table></td></tr>\r\n<tr><td valign=top>");
      out.print(KBus.getLang("v.prop"));
      // PropTable starts empty; doAddProp appends one condition row per click.
      out.write(":</td><td colspan=3><table id='PropTable' width=100% border=0 cellspacing=0 cellpadding=1 style='table-layout:fixed'></table><button id='Btn_AddProp' onclick='doAddProp()'>");
      out.print(KBus.getLang("v.addcondition"));
      out.write("</button></td></tr>\r\n");
	}
      out.write("<tr><td>");
      out.print(KBus.getLang("v.save+v.searchviewname"));
      out.write(":</td><td colspan=3><input id='Tx_SearchViewName' style='width:100%'></td></tr>\r\n<tr><td></td><td colspan=3 align=right><a href='#' onclick='doOpenSearchViews(); return false;'>");
      out.print(KBus.getLang("v.yisavesearchview"));
      out.write("</a>&nbsp;&nbsp;<button id='Btn_Search' onclick='doSearch()'>");
      out.print(KBus.getLang("v.search"));
      out.write("</button></td></tr>\r\n</table>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar IsFromSearchResult = \"");
      // The boolean prints as true or false inside quotes, so the script variable is a string.
      // doSearch sends it unchanged as B_isSearchResult.
      out.print(IsFromSearchResult);
      out.write("\";\r\n/*** 扩展属性: [名称, 类型] ***/\r\nvar Props = [");
	// The loop condition guards against a null list, and a comma goes before every entry but the
	// first. Example: names Author and Pages with types text and number give
	// [["Author","text"],["Pages","number"]].
	for(int i=0; PropNames!=null && i<PropNames.length; i++){
      out.write((i==0 ? "" : ",") + "[\"" + JspTools.jsESC(PropNames[i]) + "\",\"" + JspTools.jsESC(PropTypes[i]) + "\"]");
	}
      // getRangeType maps number to int and date or datetime to datetime; anything else gives ''
      // (a single text match). doAddProp does nothing when Props is empty. It escapes each option,
      // appends the row, then calls doChangeProp so the value cell matches the initially selected
      // property.
      out.write("];\r\n$(document).ready(function(){\r\n\t$('#Tx_CreateTimeFromString').DatePicker_init(false);\r\n\t$('#Tx_CreateTimeToString').DatePicker_init(false);\r\n\t$('#Tx_ModifyTimeFromString').DatePicker_init(false);\r\n\t$('#Tx_ModifyTimeToString').DatePicker_init(false);\r\n\t$('#Tx_NameString').focus();\r\n});\r\n\r\n/*** 属性的搜索类型: 数字与日期按范围搜索 ***/\r\nfunction getRangeType(type){\r\n\tif(type=='number')\r\n\t\treturn 'int';\r\n\tif(type=='date' || type=='datetime')\r\n\t\treturn 'datetime';\r\n\treturn '';\r\n}\r\nfunction doAddProp(){\r\n\tif(Props.length==0)\r\n\t\treturn;\r\n\tvar html = \"<tr class='PropRow'><td width=35%><select class='PropName' style='width:100%' onchange='doChangeProp(this)'>\";\r\n\tfor(var i=0;i<Props.length;i++){\r\n\t\thtml += \"<option value=\\\"\" + escapeHtml(Props[i][0]) + \"\\\" PropType=\\\"\" + escapeHtml(Props[i][1]) + \"\\\">\" + escapeHtml(Props[i][0]) + \"</option>\";\r\n\t}\r\n\thtml += \"</select></td><td class='PropValueTd' width=50%></td><td width=15%><button onclick='doRemoveProp(this)'>");
      out.print(KBus.getLang("v.remove"));
      // doChangeProp rebuilds the value cell. Text types get one input, and range types get from
      // and to inputs, with date pickers for datetime. Switching the property discards values
      // already typed.
      out.write("</button></td></tr>\";\r\n\tvar row = $(html);\r\n\trow.appendTo($('#PropTable'));\r\n\tdoChangeProp(row.find('select')[0]);\r\n}\r\nfunction doChangeProp(sel){\r\n\tvar type = $(sel).find('option:selected').attr('PropType');\r\n\tvar td = $(sel).parents('tr.PropRow').find('td.PropValueTd');\r\n\tif(getRangeType(type)==''){\r\n\t\ttd.html(\"<input class='PropFrom' style='width:100%'>\");\r\n\t}else{\r\n\t\ttd.html(\"<input class='PropFrom' style='width:45%'> ");
      out.print(KBus.getLang("v.to"));
      // isDate and isNum accept the empty string, so blank fields always pass. bad alerts, focuses
      // the field and returns null, which lets getJsonData abort with "return bad(...)".
      out.write(" <input class='PropTo' style='width:45%'>\");\r\n\t\tif(getRangeType(type)=='datetime')\r\n\t\t\ttd.find('input').DatePicker_init(false);\r\n\t}\r\n}\r\nfunction doRemoveProp(btn){\r\n\t$(btn).parents('tr.PropRow').remove();\r\n}\r\nfunction escapeHtml(s){\r\n\treturn String(s).replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;').replace(/\"/g,'&quot;').replace(/'/g,'&#39;');\r\n}\r\n\r\n/*** 检查输入: 日期 yyyy-MM-dd, 数字 ***/\r\nfunction isDate(s){\r\n\treturn s.length==0 || /^\\d{4}-\\d{2}-\\d{2}$/.test(s);\r\n}\r\nfunction isNum(s){\r\n\treturn s.length==0 || /^\\d+$/.test(s);\r\n}\r\nfunction bad(obj){\r\n\tKWin.Alert(\"");
      out.print(KBus.getLang("v.errorinputformat"));
      // Sizes are entered in K and sent in bytes. A from value of 10 sends 10240, and a to value
      // of 10 sends 10*1024+1023 = 11263, so the upper bound covers the whole tenth K. Each
      // property row becomes type#@#name#@#from with an optional #@#to. Example: an int row Pages
      // from 5 to 20 gives "int#@#Pages#@#5#@#20". Empty text rows and range rows with both ends
      // empty are skipped. doSearch stops if validation returned null. A failed view save alerts
      // with Tx_Message or the fallback text and does not open the results.
      out.write("\");\r\n\tif(obj) $(obj).focus();\r\n\treturn null;\r\n}\r\n\r\n/*** 构造传给 ajax_put_search_limit.jsp 的搜索条件 ***/\r\nfunction getJsonData(){\r\n\tvar json = {};\r\n\tvar v = $.trim($('#Tx_NameString').val());\r\n\tif(v.length>0)\r\n\t\tjson.Tx_Name = v;\r\n\tif($('#Tx_ContentString').length>0){\r\n\t\tv = $.trim($('#Tx_ContentString').val());\r\n\t\tif(v.length>0)\r\n\t\t\tjson.Tx_Content = v;\r\n\t}\r\n\tv = $('#Tx_ScopeString').val();\r\n\tif(v.length>0)\r\n\t\tjson.Tx_Path = v;\r\n\tv = $.trim($('#Tx_CreateUserString').val());\r\n\tif(v.length>0)\r\n\t\tjson.Pk_CreateUser = v;\r\n\tv = $.trim($('#Tx_ModifyUserString').val());\r\n\tif(v.length>0)\r\n\t\tjson.Pk_ModifyUser = v;\r\n\r\n\tvar dates = [['Tx_CreateTimeFromString','Dt_CreateTime_From'],['Tx_CreateTimeToString','Dt_CreateTime_To'],\r\n\t\t['Tx_ModifyTimeFromString','Dt_ModifyTime_From'],['Tx_ModifyTimeToString','Dt_ModifyTime_To']];\r\n\tfor(var i=0;i<dates.length;i++){\r\n\t\tv = $.trim($('#'+dates[i][0]).val());\r\n\t\tif(!isDate(v))\r\n\t\t\treturn bad('#'+dates[i][0]);\r\n\t\tif(v.length>0)\r\n\t\t\tjson[dates[i][1]] = v;\r\n\t}\r\n\t/*** 文件大小以 K 输入 ***/\r\n\tv = $.trim($('#Do_SizeFromString').val());\r\n\tif(!isNum(v))\r\n\t\treturn bad('#Do_SizeFromString');\r\n\tif(v.length>0)\r\n\t\tjson.Do_Size_From = parseInt(v,10)*1024;\r\n\tv = $.trim($('#Do_SizeToString').val());\r\n\tif(!isNum(v))\r\n\t\treturn bad('#Do_SizeToString');\r\n\tif(v.length>0)\r\n\t\tjson.Do_Size_To = parseInt(v,10)*1024+1023;\r\n\tv = $.trim($('#Tx_VersionFromString').val());\r\n\tif(!isNum(v))\r\n\t\treturn bad('#Tx_VersionFromString');\r\n\tif(v.length>0)\r\n\t\tjson.Tx_Version_From = v;\r\n\tv = $.trim($('#Tx_VersionToString').val());\r\n\tif(!isNum(v))\r\n\t\treturn bad('#Tx_VersionToString');\r\n\tif(v.length>0)\r\n\t\tjson.Tx_Version_To = v;\r\n\r\n\tif($('#Tx_CategoryString').length>0){\r\n\t\tv = $('#Tx_CategoryString').val();\r\n\t\tif(v.length>0)\r\n\t\t\tjson.Tx_Category = '[' + v + ']';\r\n\t}\r\n\t/*** 扩展属性: type#@#name#@#value[#@#value2], 以 ##@@## 分隔 ***/\r\n\tvar list = [];\r\n\tvar rows = $('#PropTable').find('tr.PropRow');\r\n\tfor(var i=0;i<rows.length;i++){\r\n\t\tvar sel = $(rows[i]).find('select');\r\n\t\tvar name = sel.val();\r\n\t\tvar type = getRangeType(sel.find('option:selected').attr('PropType'));\r\n\t\tvar from = $.trim($(rows[i]).find('input.PropFrom').val());\r\n\t\tif(type==''){\r\n\t\t\tif(from.length>0)\r\n\t\t\t\tlist.push('char#@#' + name + '#@#' + from);\r\n\t\t\tcontinue;\r\n\t\t}\r\n\t\tvar to = $.trim($(rows[i]).find('input.PropTo').val());\r\n\t\tvar check = type=='int' ? isNum : isDate;\r\n\t\tif(!check(from))\r\n\t\t\treturn bad($(rows[i]).find('input.PropFrom'));\r\n\t\tif(!check(to))\r\n\t\t\treturn bad($(rows[i]).find('input.PropTo'));\r\n\t\tif(from.length>0 || to.length>0)\r\n\t\t\tlist.push(type + '#@#' + name + '#@#' + from + (to.length>0 ? '#@#' + to : ''));\r\n\t}\r\n\tif(list.length>0)\r\n\t\tjson.Tx_PropertyCollection = list.join('##@@##');\r\n\treturn json;\r\n}\r\n\r\n/*** 搜索(在结果中搜索时与上次的条件合并), 需要时保存为搜索视图, 然后打开搜索结果 ***/\r\nfunction doSearch(){\r\n\tvar json = getJsonData();\r\n\tif(json==null)\r\n\t\treturn;\r\n\tjson.B_isSearchResult = IsFromSearchResult;\r\n\tAjax(\"/kass/basic/file/search/ajax_put_search_limit.jsp\", json);\r\n\tvar name = $.trim($('#Tx_SearchViewName').val());\r\n\tif(name.length>0){\r\n\t\tvar result = Ajax(\"/kass/basic/file/search/searchview/ajax_save_searchview.jsp\", {Tx_SearchViewName:name});\r\n\t\tif(!result || !result.get || result.get('B_Result')!='true'){\r\n\t\t\tKWin.Alert(result && result.get ? result.get('Tx_Message') : \"");
      out.print(KBus.getLang("e.100501"));
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\r\n\t}\r\n\tKWin.Page_Open('");
      // jsESC because the title is placed inside a single-quoted JavaScript literal.
      out.print(JspTools.jsESC(KBus.getLang("v.search+v.result")));
      out.write("', \"/kass/basic/file/search/page_search_result.jsp\");\r\n}\r\nfunction doOpenSearchViews(){\r\n\tKWin.Page_Open('");
      out.print(JspTools.jsESC(KBus.getLang("v.yisavesearchview")));
      // setScope and setCategory ignore a null or empty result, so a cancelled pick keeps the
      // previous value. The user setters copy whatever is returned, even an empty value. The
      // category dialog is single-select and opens at 400 by 300.
      out.write("', \"/kass/basic/file/search/page_search.jsp\");\r\n}\r\n\r\n/*** 选择按钮 ***/\r\nfunction doSelectScope(){\r\n\tKWin.OpenSelectOneFold(window, 'setScope()');\r\n}\r\nfunction setScope(){\r\n\tvar v = KWin.GetResultOfSelectOne();\r\n\tif(v!=null && v.length>0)\r\n\t\t$('#Tx_ScopeString').val(v);\r\n}\r\nfunction doSelectCreateUser(){\r\n\tKWin.OpenSelectOneUser(window, 'setCreateUser()');\r\n}\r\nfunction setCreateUser(){\r\n\t$('#Tx_CreateUserString').val(KWin.GetResultOfSelectOne());\r\n}\r\nfunction doSelectModifyUser(){\r\n\tKWin.OpenSelectOneUser(window, 'setModifyUser()');\r\n}\r\nfunction setModifyUser(){\r\n\t$('#Tx_ModifyUserString').val(KWin.GetResultOfSelectOne());\r\n}\r\nfunction doSelectCategory(){\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"setCategory()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.category"));
      out.write("\", url.toString(), 400, 300);\r\n}\r\nfunction setCategory(){\r\n\tvar v = KWin.GetResultOfSelectOne();\r\n\tif(v!=null && v.length>0)\r\n\t\t$('#Tx_CategoryString').val(v);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // On failure the buffered form is cleared and the error goes to the container's error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context on every exit path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
