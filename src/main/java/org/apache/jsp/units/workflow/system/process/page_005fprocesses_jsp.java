/*
 * Builds an HTML page that lists workflow processes matching search filters taken from request
 * parameters, one page of results at a time. The filters are read and defaulted, date filters
 * become day-aligned millisecond bounds, and KBus "WorkflowModel" searchProcesses returns matching
 * process ids. The ids are sorted, counted and cut to the requested page. The page then writes
 * buttons and JavaScript that build a Datagrid, a page bar whose callbacks reload this page with
 * the same filters, and one row per id whose columns come from separate per-id KBus calls.
 * Client-side doClick enables Stop or Delete depending on whether the chosen process is over.
 */
package org.apache.jsp.units.workflow.system.process;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fprocesses_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by all instances; it supplies and later releases the PageContext used in
   * _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request is served; caches the EL expression factory and any annotation
    // processor stored as a servlet context attribute.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a double-quoted JavaScript string literal. */
  private static String jsEscape(String value) {
    // A null value yields the bare text null, so a null field ends up as the four letters null
    // inside the quoted JavaScript literal.
    if (value == null) return "null";
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for use as HTML text or inside a quoted HTML attribute. */
  private static String htmlEscape(String value) {
    // Returns null for null, and callers pass that on to jsEscape, which turns it into the text
    // null.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the PageContext is created so the writer it supplies encodes output as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments mean no error page, a session is joined or created, an 8192-character buffer,
      // and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");

	// A missing parameter gives 1; a present one goes through toInt with 1 as the fallback. The
	// page limit works the same way with 20.
	int I_PageIndex = JspTools.getPara(request,"I_PageIndex" ) == null ? 1:KStringTools.toInt(JspTools.getPara(request,"I_PageIndex" ) , 1);
	int I_PageLimit = JspTools.getPara(request,"I_PageLimit" ) == null ? 20:KStringTools.toInt(JspTools.getPara(request,"I_PageLimit" ) , 20);	
	
	// Every filter is turned into an empty string when absent, so none of them is null from here
	// on.
	String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId") == null ? "":JspTools.getPara( request,"Pk_ProcessId");
	String Tx_TemplateName = JspTools.getPara(request,"Tx_TemplateName") == null ? "":JspTools.getPara( request,"Tx_TemplateName");
	String Pk_Launcher = JspTools.getPara(request,"Pk_Launcher") == null ? "":JspTools.getPara( request,"Pk_Launcher");
	String Tx_LaunchDesc = JspTools.getPara(request,"Tx_LaunchDesc") == null ? "":JspTools.getPara( request,"Tx_LaunchDesc");
	String Dt_LaunchTimeFrom = JspTools.getPara(request,"Dt_LaunchTimeFrom") == null ? "":JspTools.getPara( request,"Dt_LaunchTimeFrom");
	String Dt_LaunchTimeTo = JspTools.getPara(request,"Dt_LaunchTimeTo") == null ? "":JspTools.getPara( request,"Dt_LaunchTimeTo");
	String Dt_OverTimeFrom = JspTools.getPara(request,"Dt_OverTimeFrom") == null ? "":JspTools.getPara( request,"Dt_OverTimeFrom");
	String Dt_OverTimeTo = JspTools.getPara(request,"Dt_OverTimeTo") == null ? "":JspTools.getPara( request,"Dt_OverTimeTo");
	String Tx_ProcessStatus = JspTools.getPara(request,"Tx_ProcessStatus") == null ? "":JspTools.getPara( request,"Tx_ProcessStatus");
	String Tx_ProcessCurrentStep = null;
	
	
	
	//预处理： 起止日期最后增加 00:00:00
	long Dt_LaunchTimeSince = 0;
	if(Dt_LaunchTimeFrom!=null && Dt_LaunchTimeFrom.length()>0){
		// Keeps only the first ten characters and appends midnight, so any time part is dropped; a
		// non-empty value shorter than ten characters throws here and ends up in the catch block
		// below. The bound stays 0 when the filter is empty.
		Dt_LaunchTimeSince = KTimeTools.String2Long(Dt_LaunchTimeFrom.substring(0,10)+" 00:00:00");
	}
	long Dt_LaunchTimeUtil = 0;
	if(Dt_LaunchTimeTo!=null && Dt_LaunchTimeTo.length()>0){
		// Adds 86,400,000 ms, one day, so the upper bound is midnight after the chosen day and the
		// whole last day is covered.
		Dt_LaunchTimeUtil  = KTimeTools.String2Long(Dt_LaunchTimeTo.substring(0,10)+" 00:00:00") + 60*60*24*1000 ;
	}
	long Dt_OverTimeSince = 0;
	if(Dt_OverTimeFrom!=null && Dt_OverTimeFrom.length()>0){
		Dt_OverTimeSince = KTimeTools.String2Long(Dt_OverTimeFrom.substring(0,10)+" 00:00:00");
	}
	long Dt_OverTimeUtil = 0;
	if(Dt_OverTimeTo!=null && Dt_OverTimeTo.length()>0){
		Dt_OverTimeUtil = KTimeTools.String2Long(Dt_OverTimeTo.substring(0,10)+" 00:00:00") + 60*60*24*1000;
	}
	
	
	
	// Argument order must match what searchProcesses expects; the four long bounds are autoboxed
	// to Long.
	String[] processIds = (String[])KBus.invoke("WorkflowModel", "searchProcesses",new Object[]{Pk_ProcessId,Tx_TemplateName ,Pk_Launcher,Tx_LaunchDesc,Tx_ProcessStatus,Dt_LaunchTimeSince,Dt_LaunchTimeUtil,Dt_OverTimeSince,Dt_OverTimeUtil});
	
	processIds = KStringTools.sortName(processIds);
	
	// A null result from the search counts as zero processes.
	int TotalCount = processIds==null ? 0 : processIds.length;
	
	// Integer division rounds up to whole pages: 45 ids at 20 per page give 44/20+1 = 3 pages.
	// With 0 ids, -1/20 truncates to 0, so there is still one page.
	int PageTotal = ( TotalCount - 1 ) / I_PageLimit + 1 ;
	// An index outside 1..PageTotal falls back to page 1; for example 5 with 3 pages shows page 1.
	int Page = I_PageIndex <= PageTotal && I_PageIndex > 0 ? I_PageIndex : 1 ;
	
	// now is the first index of the page and next becomes its last index, inclusive. For page 3 of
	// 45 ids at 20: now=40, next=60 is past 45, so next=44. For page 1: now=0, next=19.
	int now = (Page - 1 )*I_PageLimit;
	int next = now + I_PageLimit ;
	// With no results, next is clamped to 0 instead of -1.
	next = next > TotalCount ? (TotalCount > 0 ? TotalCount - 1 : 0) : next -1;
	processIds = KStringTools.stringsSub(processIds,now,next);
	

// Global.js and Datagrid.js provide KUrl, KWin and the Datagrid functions that the scripts below
// call.
out.write("\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body>\r\n<div>");
// Labels are looked up by key through KBus.getLang; a compound key such as v.delete+v.process is
// passed as written.
out.print(KBus.getLang("v.processlist"));
out.write(":</div>\r\n<div id=\"DataGrid_Div\" style='width:100%; height:70%'></div>\r\n<div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Button_ViewDetail' onclick=\"doViewDetail()\" disabled=true>");
out.print(KBus.getLang("v.viewdetail"));
out.write("</button>\r\n\t<button id='Button_StopProcess' onclick=\"doStopProcess()\" disabled=true>");
out.print(KBus.getLang("v.stopprocess"));
out.write("</button>\r\n\t<button id='Button_DeleteProcess' onclick=\"doDeleteProcess()\" disabled=true>");
out.print(KBus.getLang("v.delete+v.process"));
out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"doBack();\">");
out.print(KBus.getLang("v.return"));
out.write("</button>\t\r\n\t&nbsp;&nbsp;\t\r\n\t<button onclick=\"KWin.Page_Close(window);\" >");
out.print(KBus.getLang("v.close"));
out.write("</button>\t\t\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n});\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t");

	int Data_Row_Count=0;
	if(processIds!= null){
		Data_Row_Count=processIds.length;
	}

// The page bar receives the total count, page size and current page, plus the names of the two
// callbacks it calls when the user pages or resizes.
out.write("\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
out.print(KBus.getLang("v.page"));
out.write("', '");
out.print(KBus.getLang("v.record"));
out.write("', '");
out.print(TotalCount);
out.write("', \"");
out.print(I_PageLimit );
out.write("\", \"");
out.print(Page);
// Each filter is written back as a JavaScript literal so that paging reruns the same search; only
// the page index comes from the page bar.
out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\r\n\tvar url = new KUrl(\"page_processes.jsp\");\r\n\t\r\n\turl.put(\"Pk_ProcessId\", \"");
out.print(jsEscape(Pk_ProcessId));
out.write("\");\r\n\turl.put(\"Tx_TemplateName\", \"");
out.print(jsEscape(Tx_TemplateName));
out.write("\");\r\n\turl.put(\"Pk_Launcher\", \"");
out.print(jsEscape(Pk_Launcher));
out.write("\");\r\n\turl.put(\"Tx_LaunchDesc\", \"");
out.print(jsEscape(Tx_LaunchDesc));
out.write("\");\r\n\turl.put(\"Dt_LaunchTimeFrom\", \"");
out.print(jsEscape(Dt_LaunchTimeFrom));
out.write("\");\r\n\turl.put(\"Dt_LaunchTimeTo\", \"");
out.print(jsEscape(Dt_LaunchTimeTo));
out.write("\");\r\n\turl.put(\"Dt_OverTimeFrom\", \"");
out.print(jsEscape(Dt_OverTimeFrom));
out.write("\");\r\n\turl.put(\"Dt_OverTimeTo\", \"");
out.print(jsEscape(Dt_OverTimeTo));
out.write("\");\r\n\turl.put(\"Tx_ProcessStatus\", \"");
out.print(jsEscape( Tx_ProcessStatus ));
out.write("\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
out.print(I_PageLimit);
// This callback sends no I_PageIndex, so the reloaded page defaults to page 1 under the new limit.
out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_processes.jsp\");\r\n\t\r\n\turl.put(\"Pk_ProcessId\", \"");
out.print(jsEscape(Pk_ProcessId));
out.write("\");\r\n\turl.put(\"Tx_TemplateName\", \"");
out.print(jsEscape(Tx_TemplateName));
out.write("\");\r\n\turl.put(\"Pk_Launcher\", \"");
out.print(jsEscape(Pk_Launcher));
out.write("\");\r\n\turl.put(\"Tx_LaunchDesc\", \"");
out.print(jsEscape(Tx_LaunchDesc));
out.write("\");\r\n\turl.put(\"Dt_LaunchTimeFrom\", \"");
out.print(jsEscape(Dt_LaunchTimeFrom ));
out.write("\");\r\n\turl.put(\"Dt_LaunchTimeTo\", \"");
out.print(jsEscape(Dt_LaunchTimeTo ));
out.write("\");\r\n\turl.put(\"Dt_OverTimeFrom\", \"");
out.print(jsEscape(Dt_OverTimeFrom ));
out.write("\");\r\n\turl.put(\"Dt_OverTimeTo\", \"");
out.print(jsEscape(Dt_OverTimeTo ));
out.write("\");\r\n\turl.put(\"Tx_ProcessStatus\", \"");
out.print(jsEscape(Tx_ProcessStatus));
// The grid height is the body height minus the page bar and 80 pixels; column 1 has no title and
// holds the selection radio button.
out.write("\");\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\"#PageBarDiv\").height() -80;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"4%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
out.print(KBus.getLang("v.processid"));
out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
out.print(KBus.getLang("v.templatename"));
out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
out.print(KBus.getLang("v.launcher"));
out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
out.print(KBus.getLang("v.launchdesc"));
out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
out.print(KBus.getLang("v.launchtime"));
out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
out.print(KBus.getLang("v.endtime"));
out.write("\", \"10%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(8, \"");
out.print(KBus.getLang("v.processstatus"));
out.write("\", \"10%\",\"\");\t\r\n\t\r\n\t/** 加载电子表格数据 ***/\r\n\t");

	if(processIds != null){
		for(int i =0;i<processIds.length;i++){
			String processId = processIds[i];
			// Each row costs seven KBus calls, one per column value, all keyed by the same process
			// id.
			String templateName = (String)KBus.invoke("WorkflowModel", "getProcessTemplateName", new Object[]{processId});
			String launcher = (String)KBus.invoke("WorkflowModel", "getProcessLauncher", new Object[]{processId});
			String launchDesc = (String)KBus.invoke("WorkflowModel", "getProcessLaunchDesc", new Object[]{processId});
			// The Long result is unboxed, so a null return throws and the page is handled by the
			// catch block.
			long longLaunchTime = ((Long)KBus.invoke("WorkflowModel", "getProcessLaunchTime", new Object[]{processId})).longValue();
			long longOverTime = ((Long)KBus.invoke("WorkflowModel", "getProcessOverTime", new Object[]{processId})).longValue();
			String processStatus = (String)KBus.invoke("WorkflowModel", "getProcessStatus", new Object[]{processId});
			boolean isProcessOver = ((Boolean)KBus.invoke("WorkflowModel", "isProcessOver", new Object[]{processId})).booleanValue();
			
			String launchTime = "";
			// Only positive times are formatted; zero or less leaves the cell empty.
			if(longLaunchTime > 0){
				launchTime = KTimeTools.Long2String(longLaunchTime);
				launchTime = KTimeTools.parseTime(launchTime);
			}
			String overTime = "";
			if(longOverTime > 0){
				overTime = KTimeTools.Long2String(longOverTime);
				overTime = KTimeTools.parseTime(overTime);
			}
			

// The radio button carries B_IsProcessOver, which doClick reads to decide which of Stop and Delete
// to enable.
out.write("\r\n\t\t\tvar data1 = \"<input type=radio id='SelectInput' name='SelectInput' B_IsProcessOver='");
out.print(isProcessOver);
out.write("' value=\\\"");
// The id sits in an HTML attribute inside a JavaScript string, so it is HTML-escaped first and
// then JS-escaped.
out.print(jsEscape(htmlEscape(processId)));
out.write("\\\" onclick='doClick();'>\"\r\n\t\t\tvar data2 = \"<a href='#' onclick=\\\"doViewProcessDetail('");
// Three layers, innermost first: a JS string argument inside an onclick attribute inside the outer
// JS string literal. Reordering them would let one layer's escapes be undone by the next.
out.print(jsEscape(htmlEscape(jsEscape(processId))));
out.write("')\\\" >");
out.print(jsEscape(htmlEscape(processId)));
out.write("</a>\";\r\n\t\t\t\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1, data2, \"");
out.print(jsEscape(htmlEscape(templateName)));
out.write("\", \"");
out.print(JspTools.getUserHtml(launcher));
out.write("\", \"");
out.print(JspTools.htmlESC(launchDesc));
out.write("\", \"");
out.print(launchTime);
out.write("\", \"");
out.print(overTime);
out.write("\", \"");
out.print(jsEscape(htmlEscape(processStatus)));
out.write("\");\r\n\t");

		}
	}

// doClick enables Delete and disables Stop for a finished process, does the reverse for a running
// one, and always enables View Detail once a radio button is checked.
out.write("\r\n});\r\nfunction doClick(){\r\n\r\n\tvar obj = $(\"#DataGrid_Div\").find(\"input[type=radio][@checked]\");\r\n\tif(obj==null || obj.length<=0)\r\n\t\treturn;\r\n\t\t\r\n\tvar B_IsProcessOver = obj.attr(\"B_IsProcessOver\");\r\n\tvar isProcessOver = B_IsProcessOver==\"true\";\r\n\t\t\t\r\n\tif(  obj.length ==1 ){\r\n\t\t\r\n\t\t\r\n\t\tif(isProcessOver){\r\n\t\t\t$(\"#Button_DeleteProcess\").attr(\"disabled\",false);\r\n\t\t\t$(\"#Button_StopProcess\").attr(\"disabled\",true);\r\n\t\t}else{\r\n\t\t\t$(\"#Button_DeleteProcess\").attr(\"disabled\",true);\r\n\t\t\t$(\"#Button_StopProcess\").attr(\"disabled\",false);\r\n\t\t}\t\t\r\n\t}\t\r\n\t$('#Button_ViewDetail').attr(\"disabled\", false);\r\n\t\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doViewDetail(){\r\n\tvar processId = $(\"input[@type=radio][@checked]\").val();\r\n\tif(processId==null || processId.length==0)\r\n\t\treturn;\r\n\tdoViewProcessDetail(processId);\r\n}\r\nfunction doStopProcess(){\r\n\tvar processId = $(\"input[@type=radio][@checked]\").val();\r\n\tif(processId==null || processId.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/process/action_admin_stop_process.jsp\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Dialog_Open(window,\"");
out.print(KBus.getLang("v.stopprocess"));
// Stop and Delete both open a small dialog on an action page and pass only the selected
// Pk_ProcessId.
out.write("\",url.toString(),200,100);\r\n}\r\n\r\nfunction doDeleteProcess(){\r\n\tvar processId = $(\"input[@type=radio][@checked]\").val();\r\n\tif(processId==null || processId.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/process/action_delete_process.jsp\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Dialog_Open(window,\"");
out.print(KBus.getLang("v.delete"));
out.write("\",url.toString(),200,100);\t\r\n}\r\n\r\n/** 查看流程详情 **/\r\nfunction doViewProcessDetail(processId){\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Page_Open(\"");
out.print(KBus.getLang("v.process+v.detail"));
out.write("\", url);\r\n}\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"/kass/units/workflow/system/process/page_search.jsp\";\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException is let through silently; any other error discards buffered output and is
      // passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including errors, so the PageContext taken from the factory is always
      // released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
