/*
 * Renders a paged, selectable grid of workflow processes. It reads filter and paging parameters
 * from the request and fetches process ids through KBus, either by template name or by a
 * multi-field search. It then blanks the ids the current user may not list, sorts the rest and
 * cuts out the requested page. That page is written as inline script that builds a page bar and a
 * grid with one radio or checkbox row per process. The paging callbacks rebuild this page's URL
 * with every filter value, so moving between pages repeats the same query, and
 * P_GetSelectedProcesses lets a parent page read the selection.
 */
package org.apache.jsp.units.workflow.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fselect_005fprocess_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory shared by all requests; it hands out the per-request PageContext and takes it back
   * in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;


  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once per servlet instance before any request is served, caching the EL factory and
    // annotation processor from the servlet context.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String jsString(String s) {
    if (s == null) return "";
    // Sixteen extra characters of capacity leave room for a few escapes; the builder still grows
    // past that if needed.
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '/' || c == 0x2028 || c == 0x2029) {
        // Every char is at most 0xFFFF, so %04x always yields exactly four lowercase hex digits.
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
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
  response.setContentType("text/html; charset=utf-8");
  // Requests a session and an 8192-byte buffer with autoflush, so the buffer can be cleared when
  // an error occurs before it first flushes.
  pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
  _jspx_page_context = pageContext;
  application = pageContext.getServletContext();
  config = pageContext.getServletConfig();
  session = pageContext.getSession();
  out = pageContext.getOut();
  _jspx_out = out;

      out.write("\r\n\r\n");

// A missing I_PageIndex gives page 1 and a missing I_PageLimit gives 20; the page index is clamped
// to the real page range further down.
int I_PageIndex = JspTools.getPara(request,"I_PageIndex")==null?1 : KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"), 1);
int I_PageLimit = JspTools.getPara(request,"I_PageLimit")==null?20 : KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"), 20);

String B_IsMultiSelect = JspTools.getPara(request, "B_IsMultiSelect");
// An absent or empty flag becomes "false"; only a case-insensitive "true" turns it on, so any
// other value means single selection.
if(B_IsMultiSelect==null || B_IsMultiSelect.length()==0){
	B_IsMultiSelect = "false";
}
boolean IsMultiSelect = B_IsMultiSelect.equalsIgnoreCase("true");

String B_IsSearch = JspTools.getPara(request, "B_IsSearch");
if(B_IsSearch==null || B_IsSearch.length()==0){
	B_IsSearch = "false";
}
boolean IsSearch = B_IsSearch.equalsIgnoreCase("true");

// Missing filters become empty strings, so they can be echoed into the script below without null
// checks.
String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");
String Tx_TemplateName = JspTools.getPara(request,"Tx_TemplateName")==null ? "" : JspTools.getPara(request,"Tx_TemplateName");
String Pk_Launcher = JspTools.getPara(request,"Pk_Launcher")==null ? "" : JspTools.getPara(request,"Pk_Launcher");
String Tx_LaunchDesc = JspTools.getPara(request,"Tx_LaunchDesc")==null ? "" : JspTools.getPara(request,"Tx_LaunchDesc");

String Dt_LaunchTimeFrom = JspTools.getPara(request, "Dt_LaunchTimeFrom")==null ? "" : JspTools.getPara(request, "Dt_LaunchTimeFrom");
String Dt_LaunchTimeTo = JspTools.getPara(request, "Dt_LaunchTimeTo")==null ? "" : JspTools.getPara(request, "Dt_LaunchTimeTo");
String Dt_OverTimeFrom = JspTools.getPara(request, "Dt_OverTimeFrom")==null ? "" : JspTools.getPara(request, "Dt_OverTimeFrom");
String Dt_OverTimeTo = JspTools.getPara(request, "Dt_OverTimeTo")==null ? "" : JspTools.getPara(request, "Dt_OverTimeTo");
String Tx_ProcessStatus = JspTools.getPara(request, "Tx_ProcessStatus")==null ? "" : JspTools.getPara(request, "Tx_ProcessStatus");


String ProcessList[] = null;

// Without a search, the list is every process of the template named by Tx_TemplateName.
if(!IsSearch){
	/** 指定查询模板的某类流程 **/
	ProcessList = (String[]) KBus.invoke("WorkflowModel", "getTemplateProcesses", new Object[]{Tx_TemplateName});
}else{
	/** 查询流程信息 **/
	long l1 = 0L;
	// A date filter must start with a ten-character date; the time part is replaced by midnight,
	// and an empty filter leaves its bound at 0.
	if(Dt_LaunchTimeFrom != null && Dt_LaunchTimeFrom.length() > 0){
		l1 = KTimeTools.String2Long(Dt_LaunchTimeFrom.substring(0, 10) + " 00:00:00");
	}
	long l2 = 0L;
	if(Dt_LaunchTimeTo != null && Dt_LaunchTimeTo.length() > 0){
		// Adding one day of milliseconds (86,400,000) moves the upper bound to midnight after the
		// given day, so a To date of day D still includes processes from late on D.
		l2 = KTimeTools.String2Long(Dt_LaunchTimeTo.substring(0, 10) + " 00:00:00") + 1*24*60*60*1000;
	}
	long l3 = 0L;
	if(Dt_OverTimeFrom != null && Dt_OverTimeFrom.length() > 0){
		l3 = KTimeTools.String2Long(Dt_OverTimeFrom.substring(0, 10) + " 00:00:00");
	}
	long l4 = 0L;
	if(Dt_OverTimeTo != null && Dt_OverTimeTo.length() > 0){
		l4 = KTimeTools.String2Long(Dt_OverTimeTo.substring(0, 10) + " 00:00:00") + 1*24*60*60*1000;
	}

	ProcessList = (String[]) KBus.invoke("WorkflowModel", "searchProcesses", new Object[]{Pk_ProcessId, Tx_TemplateName, Pk_Launcher, Tx_LaunchDesc, Tx_ProcessStatus, l1, l2, l3, l4});
}

/***** 有权限才能看到---校验权限 ****/
if(ProcessList != null){
	// Entries the user may not list are set to "" rather than removed, so the loop's indexes stay
	// valid; the blanked array then goes to stringsClear. A null reply from canListProcess would
	// throw when it is unboxed.
	for(int i=0; i< ProcessList.length; i++){
		if((Boolean)KBus.invoke("WorkflowModel", "canListProcess", new Object[]{KBus.getThreadUserId(), ProcessList[i]}) == false){
			ProcessList[i] = "";
		}
	}
	ProcessList = KStringTools.stringsClear(ProcessList);
}

/** 流程排序 ***/
ProcessList = KStringTools.sortName(ProcessList);

/** 组件总的记录数 ***/
int I_RecordCount = ProcessList==null ? 0 : ProcessList.length;

/** 纠正当前页 ***/
I_PageIndex = ((I_PageIndex <= (((I_RecordCount-1)/I_PageLimit)+1)) && (I_PageIndex>0)) ? I_PageIndex : 1;

/** 查询页面结果 ***/
int i_startindex = (I_PageIndex-1)*I_PageLimit;
// The end index is inclusive and stops at the last record. Page 3 of 45 records at 20 per page
// gives start 40 and end 44, page 1 gives 0 to 19, and an empty list gives 0 to 0.
int i_endindex = (i_startindex+I_PageLimit)>I_RecordCount ? (I_RecordCount>0?(I_RecordCount-1):0) : (i_startindex+I_PageLimit-1);
ProcessList = KStringTools.stringsSub(ProcessList, i_startindex, i_endindex);


      // Writes the grid and page-bar containers, then starts the page bar with the localized
      // labels, record count, page size, current page and the names of the two callbacks it calls.
      out.write("\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-right:0px;margin-bottom:0px;margin-left:0px;'>\r\n<div id=\"DataGrid_Div\" style='width:100%;'></div>\r\n<div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t");
      out.write("\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      out.print(I_RecordCount);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_select_process_list.jsp\");\r\n\turl.put(\"B_IsMultiSelect\", \"");
      // Each filter goes through jsString because it lands inside a double-quoted literal of the
      // generated script.
      out.print(jsString(B_IsMultiSelect));
      out.write("\");\r\n\turl.put(\"B_IsSearch\", \"");
      out.print(jsString(B_IsSearch));
      out.write("\");\r\n\t\r\n\turl.put(\"Pk_ProcessId\", \"");
      out.print(jsString(Pk_ProcessId));
      out.write("\");\r\n\turl.put(\"Tx_TemplateName\", \"");
      out.print(jsString(Tx_TemplateName));
      out.write("\");\r\n\turl.put(\"Pk_Launcher\", \"");
      out.print(jsString(Pk_Launcher));
      out.write("\");\r\n\turl.put(\"Tx_LaunchDesc\", \"");
      out.print(jsString(Tx_LaunchDesc));
      out.write("\");\r\n\turl.put(\"Dt_LaunchTimeFrom\", \"");
      out.print(jsString(Dt_LaunchTimeFrom));
      out.write("\");\r\n\turl.put(\"Dt_LaunchTimeTo\", \"");
      out.print(jsString(Dt_LaunchTimeTo));
      out.write("\");\r\n\turl.put(\"Dt_OverTimeFrom\", \"");
      out.print(jsString(Dt_OverTimeFrom));
      out.write("\");\r\n\turl.put(\"Dt_OverTimeTo\", \"");
      out.print(jsString(Dt_OverTimeTo));
      out.write("\");\r\n\turl.put(\"Tx_ProcessStatus\", \"");
      out.print(jsString(Tx_ProcessStatus));
      // The page limit is printed as a bare number, and the page index comes from the page bar
      // when it calls doSelectPageIndex.
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_select_process_list.jsp\");\r\n\turl.put(\"B_IsMultiSelect\", \"");
      out.print(jsString(B_IsMultiSelect));
      out.write("\");\r\n\turl.put(\"B_IsSearch\", \"");
      out.print(jsString(B_IsSearch));
      out.write("\");\r\n\t\r\n\turl.put(\"Pk_ProcessId\", \"");
      out.print(jsString(Pk_ProcessId));
      out.write("\");\r\n\turl.put(\"Tx_TemplateName\", \"");
      out.print(jsString(Tx_TemplateName));
      out.write("\");\r\n\turl.put(\"Pk_Launcher\", \"");
      out.print(jsString(Pk_Launcher));
      out.write("\");\r\n\turl.put(\"Tx_LaunchDesc\", \"");
      out.print(jsString(Tx_LaunchDesc));
      out.write("\");\r\n\turl.put(\"Dt_LaunchTimeFrom\", \"");
      out.print(jsString(Dt_LaunchTimeFrom));
      out.write("\");\r\n\turl.put(\"Dt_LaunchTimeTo\", \"");
      out.print(jsString(Dt_LaunchTimeTo));
      out.write("\");\r\n\turl.put(\"Dt_OverTimeFrom\", \"");
      out.print(jsString(Dt_OverTimeFrom));
      out.write("\");\r\n\turl.put(\"Dt_OverTimeTo\", \"");
      out.print(jsString(Dt_OverTimeTo));
      out.write("\");\r\n\turl.put(\"Tx_ProcessStatus\", \"");
      out.print(jsString(Tx_ProcessStatus));
      // doSelectPageLimit leaves out I_PageIndex, so after a page-size change the reloaded page
      // starts again at page 1. The grid height is the body height minus the page bar and a 2px
      // margin.
      out.write("\");\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\"#PageBarDiv\").height() -2;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"8%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.processid"));
      out.write("\", \"30%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.processstatus"));
      out.write("\", \"30%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.launcher"));
      out.write("\", \"30%\",\"\");\r\n\t\r\n\t/** 加载电子表格数据 ***/\r\n\t");
 // Status and launcher are fetched with two KBus calls per process, only for the rows of the
 // current page.
 if(ProcessList != null && ProcessList.length > 0){ 
			for(int i=0;i<ProcessList.length;i++){ 
				final String Process = ProcessList[i];
				String Status = (String) KBus.invoke("WorkflowModel", "getProcessStatus", new Object[]{Process});
				String Launcher = (String) KBus.invoke("WorkflowModel", "getProcessLauncher", new Object[]{Process});

     out.write("\r\n\t\t\tvar data1 = \"\";\r\n\t\t\t");
 // Both input kinds share the name SelectInput, so in single mode the radio buttons exclude one
 // another.
 if(IsMultiSelect){ 
							out.write("\r\n\t\t\t\tdata1 = \"<input type=checkbox id='SelectInput' name='SelectInput' value=\\\"");
      out.print(Process);
      out.write("\\\">\"\r\n\t\t\t");
 }else{
							out.write("\r\n\t\t\t\tdata1 = \"<input type=radio id='SelectInput' name='SelectInput' value=\\\"");
      out.print(Process);
      out.write("\\\">\"\r\n\t\t\t");
 } 
      out.write("\r\n\t\t\t\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1, \"");
      out.print(Process);
      out.write("\", \"");
      out.print(Status);
      out.write("\", \"");
      // The launcher id is turned into display markup by JspTools.getUserHtml before it becomes
      // the fourth grid cell.
      out.print(JspTools.getUserHtml(Launcher));
      out.write("\");\r\n\t");
 } 
	} 
      // The parent calls this to read the selection: one value in single mode, or an array of
      // checked values in multi mode. The branch is chosen on the server, so the script contains
      // only one of them.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 该页面供父页面调用 ***/\r\nfunction P_GetSelectedProcesses(){\r\n\t");
 if(!IsMultiSelect){ 
      out.write("\r\n \t\treturn $(\"input[@type=radio][@checked]\").val();\r\n \t");
 }else{
      out.write("\r\n \t\tvar nodes = new Array();\r\n \t\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n \t\t\tnodes.push( $(this).val() );\r\n \t\t});\r\n \t\treturn nodes;\r\n\t");
 } 
      out.write("\r\n}\r\n</script>");
} catch (java.lang.Throwable t) {
  // SkipPageException passes through untouched; any other error discards the unflushed output when
  // there is a buffer and hands the error to the page context.
  if (!(t instanceof javax.servlet.jsp.SkipPageException)){
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0)
      try { out.clearBuffer(); } catch (java.io.IOException e) {}
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
  }
} finally {
  // Runs even when getPageContext failed, in which case a null context is passed back to the
  // factory.
  _jspxFactory.releasePageContext(_jspx_page_context);
}
}
}
