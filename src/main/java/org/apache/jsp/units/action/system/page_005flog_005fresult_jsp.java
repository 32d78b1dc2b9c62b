/*
 * Renders one page of action log search results as HTML, plus a script that fills a client-side
 * data grid and a pager. The request supplies a page index (default 1), a page size (default 20)
 * and the same three filters used by the export page. The full matching list is fetched from KBus
 * on every request, and only the requested slice is written out as grid rows. The script functions
 * it emits rebuild the URL with the same filters, either to change page or page size or to call
 * the CSV export. Every request-derived string placed inside a script string literal goes through
 * jsString first.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

public final class page_005flog_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
      .getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String jsString(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
          || c == (char) 0x2028 || c == (char) 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

javax.servlet.jsp.PageContext pageContext = null;
javax.servlet.http.HttpSession session = null;
javax.servlet.jsp.JspWriter out = null;
java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


try {

response.setContentType("text/html; charset=utf-8");
pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
_jspx_page_context = pageContext;
javax.servlet.ServletContext application = pageContext.getServletContext();
javax.servlet.ServletConfig config = pageContext.getServletConfig();
session = pageContext.getSession();
out = pageContext.getOut();
_jspx_out = out;


out.write("\r\n\r\n");



	//开始页
	int I_PageIndex = JspTools.getPara(request, "I_PageIndex")==null?1:KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	//每页几条
	int I_PageLimit = JspTools.getPara(request, "I_PageLimit")==null?20:KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);	
	
	
	
	String Tx_Path = JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path");
	String Dt_StartTime = JspTools.getPara(request, "Dt_StartTime")==null?"":JspTools.getPara(request, "Dt_StartTime");
	String Dt_StopTime = JspTools.getPara(request, "Dt_StopTime")==null?"":JspTools.getPara(request, "Dt_StopTime");
	
	
	
	// The whole filtered list is loaded each time; paging is done in this method, not by the
	// backend.
	String[][] logs = (String[][])KBus.invoke("ActionModel", "getActionLogs", new Object[]{Tx_Path, Dt_StartTime, Dt_StopTime});
	
	
	int total = 0;
	if(logs != null){
		total = logs.length;
	}

	

// The buttons call doBack, reportrecord and KWin.Page_Close. The first two are defined in the
// script written at the end of this method.
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/units/action/common/action.js\"></script>\r\n\r\n<html>\r\n\r\n<body style='text-align: center'>\r\n<table width=100% align=center valign=top >\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<label>");
out.print(KBus.getLang("v.runactionlogs+v.list"));
out.write(":</label>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td height=250px>\r\n\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<!-- 分页区域 -->\r\n\t\t<td align=right>\r\n\t\t\t<div id='PageBarDiv'></div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button id=\"query\" onclick=\"doBack();\">");
out.print(KBus.getLang("v.return"));
out.write("</button>\r\n\t<button onclick=\"reportrecord();\">");
out.print(KBus.getLang("v.reportrecord"));
out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
out.print(KBus.getLang("v.close"));
// Grid columns 1–6 follow the same order as the row values added in the loop below: operator,
// type, value, result, message, time.
out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
out.print(KBus.getLang("v.operator"));
out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
out.print(KBus.getLang("v.actiontype"));
out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
out.print(KBus.getLang("v.actionvalue"));
out.write("\", \"40%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
out.print(KBus.getLang("v.runresult"));
out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
out.print(KBus.getLang("v.exceptionmsg"));
out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
out.print(KBus.getLang("v.time"));
out.write("\", \"10%\", \"\");\r\n\r\n\t");

		if(logs != null){
			// The slice runs from (index-1)*limit up to, but not including, index*limit. For
			// example, page 3 with limit 20 covers rows 40–59. The loop also stops at logs.length,
			// so the last page may be short and a page past the end adds no rows.
			int start = (I_PageIndex-1) * I_PageLimit;
			int end = start + I_PageLimit;
			for(int i=start;i<end&&i<logs.length;i++){
				String PK_Id = logs[i][0];
				String actionType = logs[i][2];
				String actionValue = logs[i][3];
				String actionState = logs[i][4];			
				String exceptionMessage = logs[i][5];
				String TM_AddTime = KTimeTools.parseTime(logs[i][6]);
				
				String status = "";
				// Uses the same success rule as the CSV export, so the grid and the file show the
				// same result text.
				if(actionState.equals("1") || actionState.equalsIgnoreCase("true")){
					status = KBus.getLang("v.operationok");
				}else{
					status = KBus.getLang("v.operationfailed");
				}
				
			
	
	

// The type and the HTML-escaped value are passed to parseActionType and parseActionHtml from
// action.js, and the grid gets their results.
out.write("\r\n\t\t\tvar parsedActionType = $(document).parseActionType(\"");
out.print(jsString(actionType));
out.write("\");\r\n\t\t\tvar parseActionHtml = $(document).parseActionHtml(\"");
// The action value is HTML-escaped first and then made fit for a double-quoted script literal.
out.print(jsString(JspTools.htmlESC(actionValue)));
out.write("\");\t\t\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
out.print(jsString(PK_Id));
out.write("\", parsedActionType, parseActionHtml, '");
out.print(status);
out.write("', \"");
out.print(jsString(JspTools.htmlESC(exceptionMessage)));
out.write("\", '");
out.print(TM_AddTime);
out.write("');\r\n\t");

			}
		}
	
// The pager receives two labels, the total record count, the page size, the current index and the
// names of the two callback functions below.
out.write("\r\n\t\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
out.print(KBus.getLang("v.page"));
out.write("', '");
out.print(KBus.getLang("v.record"));
out.write("', '");
// Writes the length of the full list, not the number of rows on this page, so the pager can work
// out how many pages exist; null gives 0.
if(logs == null){out.write("0");}else{out.write(""+logs.length);}
out.write("', \"");
out.print(I_PageLimit);
out.write("\", \"");
out.print(I_PageIndex);
// doSelectPageIndex reloads this page for the chosen index and carries the filters and the current
// page size along.
out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_log_result.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
out.print(jsString(Tx_Path));
out.write("\");\r\n\turl.put(\"Dt_StartTime\", \"");
out.print(jsString(Dt_StartTime));
out.write("\");\r\n\turl.put(\"Dt_StopTime\", \"");
out.print(jsString(Dt_StopTime));
out.write("\");\r\n\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
out.print(I_PageLimit);
// doSelectPageLimit sends no page index, so the reload falls back to page 1 with the new size.
out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_log_result.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
out.print(jsString(Tx_Path));
out.write("\");\r\n\turl.put(\"Dt_StartTime\", \"");
out.print(jsString(Dt_StartTime));
out.write("\");\r\n\turl.put(\"Dt_StopTime\", \"");
out.print(jsString(Dt_StopTime));
// reportrecord sends only the three filters, so the CSV holds every matching row, not just the
// current page; doBack returns to the search form.
out.write("\");\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\nfunction doBack(){\r\n\twindow.location = \"page_log.jsp\";\r\n}\r\n/****** 将搜索记录导出为CSV文件 ***********/\r\nfunction reportrecord(){\r\n\tvar url = new KUrl(\"/kass/units/action/system/page_log_report.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
out.print(jsString(Tx_Path));
out.write("\");\r\n\turl.put(\"Dt_StartTime\", \"");
out.print(jsString(Dt_StartTime));
out.write("\");\r\n\turl.put(\"Dt_StopTime\", \"");
out.print(jsString(Dt_StopTime));
out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n");
}catch(Throwable t){
// An error other than SkipPageException clears unsent buffered output before the page context
// handles it.
if(!(t instanceof javax.servlet.jsp.SkipPageException)){
out = _jspx_out;
if(out != null && out.getBufferSize() != 0)
try{ out.clearBuffer(); }catch(java.io.IOException e){}
if (pageContext != null) pageContext.handlePageException(t);
}
}finally{
// Always releases the page context, whether or not rendering failed.
_jspxFactory.releasePageContext(pageContext);
}
}
}
