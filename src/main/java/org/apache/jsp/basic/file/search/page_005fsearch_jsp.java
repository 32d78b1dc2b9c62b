/*
 * Renders the file search panel as an HTML page with embedded scripts: a file-name field, an
 * optional full-text field, a folder scope picker and a grid of the current user's saved search
 * views. _jspService writes the markup in one pass. It asks KBus for the thread user's saved views
 * and for every visible label. Each view name is escaped through toHtml and toJsString because it
 * lands inside script string literals and HTML attributes. The emitted script gathers the criteria
 * in getJsonData, posts them to an ajax page and opens a result page; saved views are reopened or
 * deleted through their own requests.
 */
package org.apache.jsp.basic.file.search;

import com.kass.bus.KBus;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Servlet for this page; the container calls _jspInit once, then _jspService for each request, and
 * _jspDestroy when the page is taken out of service.
 */
public final class page_005fsearch_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory that supplies the application JSP context in _jspInit and hands out and takes
   * back the per-request PageContext in _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependants list; nothing in this class assigns it, so the value returned
   * here is null.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // The expression factory comes from the application's JSP context, and the annotation
    // processor from a servlet-context attribute keyed by its class name; if that attribute is
    // absent the field stays null.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Escapes a value for use inside a single- or double-quoted JavaScript string literal. A null
   * argument becomes the text "null" through String.valueOf, and the builder is sized with 16
   * spare chars since escapes only lengthen the text.
   */
  private static String toJsString(String s) {
    String v = String.valueOf(s);
    StringBuilder sb = new StringBuilder(v.length() + 16);
    for (int k = 0; k < v.length(); k++) {
      char c = v.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default:
          if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  /**
   * Escapes the five HTML-special characters so a value can sit in element text or in a single- or
   * double-quoted attribute; null also becomes "null" here.
   */
  private static String toHtml(String s) {
    String v = String.valueOf(s);
    StringBuilder sb = new StringBuilder(v.length() + 16);
    for (int k = 0; k < v.length(); k++) {
      char c = v.charAt(k);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments ask for no error page, a session, an 8192-char output buffer and auto-flush;
      // the content type is set just before so it precedes any output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n\r\n");

	String threadUserId = KBus.getThreadUserId();
	// Only column 0 of each returned row, the view name, is read below; a null or empty array
	// simply yields a grid with no rows.
	String[][] userViewList = (String[][]) KBus.invoke("SearchModel",
			"getUserViewList", new Object[] { threadUserId });

      // Static markup and script includes; the ready handler puts the cursor in the file-name
      // field as soon as the page loads.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/basic/main/js/TabPage.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/DatePicker.js\"></script>\r\n<script type=\"text/javascript\" src='/kass/common_js/InputSelect.js'></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#Tx_NameString').focus();\r\n});\r\n</script>\r\n<html>\r\n<body style='margin:0px;'>\r\n\r\n<div id='Div_Search' style='width:100%; overflow-x:hidden;overflow:auto'>\r\n<table border=0 cellspacing=0 cellpadding=0><tr><td width=5px></td><td>\r\n\r\n<!-- 名称搜索区域 -->\r\n<table width=100% cellspacing=0 cellpadding=0 border=0>\r\n\t<tr height=\"5px\"><td></td></tr>\r\n\t\r\n\t<!-- 按文件名称来搜索 -->\r\n\t<tr height=\"20px\">\r\n\t\t<td>\r\n\t\t\t");
      out.print(KBus.getLang("m.000062"));
      out.write(":<!-- m.000062=全部或部分文件名 -->\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=\"20px\">\r\n\t\t<td>\r\n\t\t\t<input id=\"Tx_NameString\" name=\"Tx_NameString\" style='width:100%' value=\"\" title=\"");
      out.print(KBus.getLang("m.000067"));
      out.write("\"><!-- m.000067=请输入文件名称(区分大小写) -->\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<!-- 按文件内容来搜索 -->\r\n\t");
 // The same hasModel check appears again in getJsonData, so the script only reads the content
 // field when it was rendered; the two checks must stay in step.
 if(KBus.hasModel("FullSearchModel")){
      out.write("\r\n\t<tr height=5><td></td></tr>\r\n\t<tr height=\"20px\">\r\n\t\t<td>\r\n\t\t\t");
      out.print(KBus.getLang("m.000172"));
      out.write(":<!-- m.000062=全文搜索 -->\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=\"20px\">\r\n\t\t<td>\r\n\t\t\t<input id=\"Tx_ContentString\" name=\"Tx_ContentString\" style='width:100%' value=\"\">\r\n\t\t</td>\r\n\t</tr>\r\n\t");
 } 
      out.write("\r\n\r\n\t<!-- 查找范围 -->\r\n\t<tr height=5><td></td></tr>\r\n\t<tr height=\"20px\">\r\n\t\t<td width=\"100%\">\r\n\t\t\t");
      out.print(KBus.getLang("m.000063"));
      out.write(":<!-- m.000063=查找范围 -->\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr height=\"20px\">\r\n\t\t<td width=\"100%\">\t\t\t\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id=\"Tx_ScopeString\" name=\"Tx_ScopeString\" disabled='true'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button id=\"SelectScope\" name=\"SelectScope\" onClick=\"doSelectScope();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\t\t\t\r\n\t\t</td>\t\t\r\n\t</tr>\r\n\t<tr height=10><td></td></tr>\r\n\t<tr><td align=right>\r\n\t\t\t<button id=\"Search\" onclick=\"clickSearch()\">");
      out.print(KBus.getLang("v.search"));
      out.write("</button>\r\n\t</td></tr>\r\n\t<tr height=10><td></td></tr>\r\n</table>\r\n\r\n<table width=100% height=40 cellspacing=0 cellpadding=0 border=0>\r\n\t<tr><td>");
      out.print(KBus.getLang("v.yisavesearchview"));
      // Binds Enter anywhere in the document to clickSearch, then builds the saved-view grid with
      // a wide name column and a narrow delete column.
      out.write(":</td></tr>  <!-- //v.yisavesearchview=已保存的搜索视图 -->\r\n\t<tr><td>\r\n\t\t<div id='Div_DataGrid' style='width:99%;height:120px'></div>\r\n\t</td></tr>\r\n</table>\r\n\r\n</td><td width=5px></td></tr></table>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<!--  设置鼠标移动到 搜索条件的时候 鼠标改变样式  -->\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 点击回车键按钮时，触发搜索函数 ***/\r\n\t$(document).bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tclickSearch();\r\n\t\t}\r\n\t});\r\n\r\n\t$(\"#Div_DataGrid\").Datagrid_init();\t\r\n\t$('#Div_DataGrid').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.searchviewname"));
      out.write("\", \"85%\", \"\"); \r\n\t$('#Div_DataGrid').Datagrid_SetHeader(2, \"\", \"15%\", \"\");\r\n\t\r\n\t");

		// Emits one Datagrid_AddRow call per saved view, each with a link cell that reopens the
		// view and an image cell that deletes it.
		if (userViewList != null && userViewList.length > 0) {
			for (int i = 0; i < userViewList.length; i++) {
	
      out.write(" \r\n\t\t\tvar data1 = \"<a href='#' onclick='doSearchOfView(\\\"");
      out.print(toJsString(toHtml(toJsString(userViewList[i][0]))));
      out.write("\\\")'>");
      // The visible link text only needs HTML escaping for the markup, then JS escaping for the
      // data1 literal it is stored in.
      out.print(toJsString(toHtml(userViewList[i][0])));
      out.write("</a>\";\r\n\t\t\tvar data2 = \"<img src='/kass/basic/file/image/delete.gif' style='cursor:hand' onclick='doDeleteSearchView(\\\"");
      out.print(toJsString(toHtml(toJsString(userViewList[i][0]))));
      out.write("\\\")' style='width:16px;height:16px' />\";\r\n\t\t\t$(\"#Div_DataGrid\").Datagrid_AddRow(data1,data2);\r\n\t");

			}
		}
	
      // The scope field is disabled and preset to the root "/", so getJsonData always sends a path
      // unless setScope later stores an empty choice.
      out.write("\r\n\t\t\r\n\t/**  初始化日期控件  ***/\r\n\t$('#Tx_CreateTimeFromString').DatePicker_init(false);\r\n\t$('#Tx_CreateTimeToString').DatePicker_init(false);\r\n\t$('#Tx_ModifyTimeFromString').DatePicker_init(false);\r\n\t$('#Tx_ModifyTimeToString').DatePicker_init(false);\r\n});\r\n</script>\r\n\r\n\r\n\r\n<!-- 这里初始化一些其他值 -->\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Tx_ScopeString\").attr(\"disabled\",true);\r\n\t$(\"#Tx_ScopeString\").val(\"/\");\t\r\n\t\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!--  执行搜索处理 -->\r\n<script>\r\nfunction getJsonData(){\t\r\n\r\n\t/*** 参数检查完毕 构造一个传递给ajax的json数据对象 ****/\t\r\n\tvar jsonObj = {};\t\r\n\tvar Tx_NameString = $(\"#Tx_NameString\").val();                //文件名称\r\n\tif(Tx_NameString.length>0){\r\n\t\tjsonObj.Tx_Name= Tx_NameString;\r\n\t}\r\n\t\r\n\t");
 // Adds the full-text criterion only when the content field exists and holds some text.
 if(KBus.hasModel("FullSearchModel")){
      out.write("\r\n\tvar Tx_ContentString = $(\"#Tx_ContentString\").val();                //文件名称\r\n\tif(Tx_ContentString.length>0){\r\n\t\tjsonObj.Tx_Content= Tx_ContentString;\r\n\t}\r\n\t");
 } 
      // doSearch sends the criteria with B_isSearchResult false, then opens the result page in a
      // new tab titled by a combined language key.
      out.write("\r\n\r\n\tvar Tx_Path = $(\"#Tx_ScopeString\").val();               //文件夹范围\r\n\tif( Tx_Path.length!=0 )\r\n\t\tjsonObj.Tx_Path= Tx_Path;\r\n\r\n\treturn jsonObj;\r\n}\r\n\r\n/** 点击按钮： 搜索 ***/\r\nfunction clickSearch(){\r\n\t doSearch(false);\r\n}\r\n\r\n/** 执行搜索的操作(新的搜索) ***/\r\nfunction doSearch(){\r\n\tvar jsonData = getJsonData();\r\n\tif(jsonData==null){\r\n\t\treturn;\r\n\t}\r\n\tjsonData.B_isSearchResult = false;\r\n\tAjax(\"/kass/basic/file/search/ajax_put_search_limit.jsp\" , jsonData);\r\n\t/*** 弹出一个搜索page页面 ***/\r\n\tKWin.Page_Open( '");
      out.print(KBus.getLang("v.search+v.result"));
      // doSearchOfView sends only the saved view's name with IsFromSearchView set, instead of the
      // field values, then opens the same result page.
      out.write("' , \"/kass/basic/file/search/page_search_result.jsp\");\r\n\t/*** 显示在结果中搜索 ***/\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!--  以下是选择按钮的函数  -->\r\n<script>\r\n/*** 选择搜索范围 ****/\r\nfunction doSelectScope(){\r\n\tKWin.OpenSelectOneFold(window, 'setScope()');\r\n}\r\n\r\nfunction setScope(){\r\n\tvar ScopeFold = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_ScopeString\").val(ScopeFold);\r\n}\r\n\r\n\r\n/*** 选择创建者操作 ***/\r\nfunction doSelectCreateUser(){\t\t\r\n\tKWin.OpenSelectOneUser(window, \"setSelectCreateUser()\");\r\n}\r\n\r\n\r\nfunction setSelectCreateUser(){\r\n\tvar userid = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#Tx_CreateUserString\").val(userid);\t\r\n}\r\n\r\n/*** 选择修改者操作 ***/\r\nfunction doSelectModifyUser(){\t\t\r\n\tKWin.OpenSelectOneUser(window, \"setSelectModifyUser()\");\r\n}\r\n\r\n\r\nfunction setSelectModifyUser(){\r\n\tvar userid = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#Tx_ModifyUserString\").val(userid);\t\r\n}\r\n\r\nfunction doSearchOfView(value){\r\n\tvar Tx_SearchViewValue = value;\r\n\tvar result = Ajax(\"/kass/basic/file/search/ajax_put_search_limit.jsp\" ,  {\"B_isSearchResult\":\"false\",\"IsFromSearchView\":\"true\",\"Tx_SearchViewValue\":Tx_SearchViewValue});\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/file/search/page_search_result.jsp\");\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.search+v.result"));
      // doDeleteSearchView asks for confirmation first and only then opens a small dialog whose
      // URL carries the view name as Tx_SearchViewName.
      out.write("' , url.toString());\r\n}\r\n\r\nfunction doDeleteSearchView(value){\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/search/searchview/action_delete_searchview.jsp\");\r\n\t\turl.put(\"Tx_SearchViewName\",value);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.deletesearchview"));
      // isDateFormat returns 1 only for yyyy-MM-dd text with two-digit month and day in range; for
      // example "2021-02-29" fails the year-divisible-by-four test and returns 0.
      out.write("', url.toString() ,300 ,100 );\r\n\t});\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!-- 检查性函数 -->\r\n<script>\r\nfunction isDateFormat(datestr)\r\n{\r\n\tvar lthdatestr\r\n\tif (datestr != \"\")\r\n\tlthdatestr= datestr.length ;\r\n\telse\r\n\tlthdatestr=0;\r\n\r\n\tvar tmpy=\"\";\r\n\tvar tmpm=\"\";\r\n\tvar tmpd=\"\";\r\n\t//var datestr;\r\n\tvar status;\r\n\tstatus=0;\r\n\tif ( lthdatestr== 0)\r\n\treturn 0\r\n\r\n\r\n\tfor (i=0;i<lthdatestr;i++)\r\n\t{ \r\n\t\tif (datestr.charAt(i)== '-')\r\n\t\t{\r\n\t\t\tstatus++;\r\n\t\t}\r\n\t\tif (status>2)\r\n\t\t{\r\n\t\t\treturn 0;\r\n\t\t}\r\n\t\tif ((status==0) && (datestr.charAt(i)!='-'))\r\n\t\t{\r\n\t\t\ttmpy=tmpy+datestr.charAt(i)\r\n\t\t}\r\n\t\tif ((status==1) && (datestr.charAt(i)!='-'))\r\n\t\t{\r\n\t\t\ttmpm=tmpm+datestr.charAt(i)\r\n\t\t}\r\n\t\tif ((status==2) && (datestr.charAt(i)!='-'))\r\n\t\t{\r\n\t\t\ttmpd=tmpd+datestr.charAt(i)\r\n\t\t}\r\n\t}\r\n\tyear=new String (tmpy);\r\n\tmonth=new String (tmpm);\r\n\tday=new String (tmpd)\r\n\tif ((tmpy.length!=4) || (tmpm.length!=2) || (tmpd.length!=2))\r\n\t{\r\n\t\treturn 0;\r\n\t}\r\n\tif (!((1<=month) && (12>=month) && (31>=day) && (1<=day)) )\r\n\t{\r\n\t\treturn 0;\r\n\t}\r\n\tif (!((year % 4)==0) && (month==2) && (day==29))\r\n");
      // CopmareDate returns 3 when both dates are empty and 4 when just one is empty, before
      // splitting on "-" and comparing the resulting Date values.
      out.write("\t{\r\n\t\treturn 0;\r\n\t}\r\n\tif ((month<=7) && ((month % 2)==0) && (day>=31))\r\n\t{\r\n\t\treturn 0;\r\n\r\n\t}\r\n\tif ((month>=8) && ((month % 2)==1) && (day>=31))\r\n\t{\r\n\t\treturn 0;\r\n\t}\r\n\tif ((month==2) && (day==30))\r\n\t{\r\n\t\treturn 0;\r\n\t}\r\n\r\n\treturn 1;\r\n}\r\n\r\n\r\n/***\r\nd1>d2 return 0\r\nd1=d2 return 1\r\nd1<d2 return 2\r\n****/\r\nfunction CopmareDate(d1,d2)\r\n{\r\n\tif(d1==\"\" && d2==\"\"){\r\n\t\treturn 3;\r\n\t}\r\n\tif(d1==\"\" || d2==\"\"){\r\n\t\treturn 4;\r\n\t}\r\n\td1=d1.split(\"-\");\r\n\td2=d2.split(\"-\");\r\n\tvar a = new Date(Number(d1[0]),Number(d1[1]),Number(d1[2]));\r\n\tvar b=new Date(Number(d2[0]),Number(d2[1]),Number(d2[2]));\r\n\ta = a.valueOf();\r\n\tb = b.valueOf();\r\n\tif(a-b>0)\r\n\t\treturn 0;\r\n\tif(a-b==0)\r\n\t\treturn 1;\r\n\tif(a-b<0)\r\n\t\treturn 2;\r\n}\r\n</script>\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException signals a deliberate stop, so it is swallowed without clearing output or
      // invoking error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered but unsent output is discarded so the error page does not follow a half-written
        // search panel; a failure while clearing is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path so the page context taken at the start is always handed back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
