/*
 * Shows the basic information tab of a process. It first checks that the process exists and that
 * the current user may view it, and writes a warning and stops if either check fails. It reads the
 * process XML once, takes the waiting tasks and the template's data fields in show order from it,
 * and prints an info table, a data table with one empty iframe per field and, when allowed, a stop
 * button. The ready handler then points each frame at the iframe_editdata_<editor>.jsp page in
 * view mode. Those pages call back P_AdjustDataIframeHeight here, which finds the frame by its
 * Tx_DataName attribute.
 */
package org.apache.jsp.units.workflow.detail.basic;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.commons.utils.KXmlTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fbasic_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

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

  /**
   * The early returns below still pass through the finally block, so the page context is always
   * released.
   */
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
	String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");
	String M_UserId = KBus.getThreadUserId();
	// Both checks write a warning and return before any page markup is written. A null result from
	// KBus.invoke would fail on unboxing and end up in the catch block.
	if( !(Boolean)KBus.invoke("WorkflowModel","isProcessExist",new Object[]{Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("v.processnotexist") + ": " + JspTools.htmlESC(Pk_ProcessId));
		return;
	}
	if( !(Boolean)KBus.invoke("WorkflowModel","canViewProcess",new Object[]{M_UserId, Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	// Every later XPath lookup runs against this one string, so the page shows a single consistent
	// state of the process.
	String M_Xml = (String)KBus.invoke("WorkflowModel","getProcessXML",new Object[]{Pk_ProcessId});
	long M_LaunchTime = (Long)KBus.invoke("WorkflowModel","getProcessLaunchTime",new Object[]{Pk_ProcessId});
	long M_OverTime = (Long)KBus.invoke("WorkflowModel","getProcessOverTime",new Object[]{Pk_ProcessId});
	boolean M_CanStop = (Boolean)KBus.invoke("WorkflowModel","canStopProcess",new Object[]{M_UserId, Pk_ProcessId});

	/*** the activities waiting now, with their executors ***/
	String M_Current = "";
	// A null array means no tasks, which the loop guard handles; the current activity cell is then
	// empty.
	String[] M_TaskIds = KXmlTools.getXMLArray(M_Xml, "/workflow/process/tasklist/task/id", null);
	for(int i=0; M_TaskIds!=null && i<M_TaskIds.length; i++){
		// Each "?" in the path is matched with the task id from the given array. Tasks whose
		// status is not "waiting" are skipped.
		if( !KXmlTools.getXML(M_Xml, "/workflow/process/tasklist/task[id=\"?\"]/statustype", new String[]{M_TaskIds[i]}).equals("waiting") ) continue;
		// The activity name is escaped, but the executor goes through getUserHtml as HTML. Several
		// waiting tasks give several divs in one cell.
		M_Current += "<div>" + JspTools.htmlESC(KXmlTools.getXML(M_Xml, "/workflow/process/tasklist/task[id=\"?\"]/activityname", new String[]{M_TaskIds[i]}))
			+ ": " + JspTools.getUserHtml(KXmlTools.getXML(M_Xml, "/workflow/process/tasklist/task[id=\"?\"]/executor", new String[]{M_TaskIds[i]})) + "</div>";
	}

	/*** the data fields in show order: name, type, parameter, value ***/
	String[] M_DataNames = KXmlTools.getXMLArray(M_Xml, "/workflow/template/datalist/data/name", null);
	// The orders array runs parallel to the names, and KStringTools.sortByIndex reorders the names
	// by it. A null name list skips sorting and leaves the data table empty.
	if( M_DataNames!=null ){
		int[] orders = new int[M_DataNames.length];
		for(int i=0; i<M_DataNames.length; i++){
			orders[i] = KStringTools.toInt(KXmlTools.getXML(M_Xml, "/workflow/template/datalist/data[name=\"?\"]/showorder", new String[]{M_DataNames[i]}));
		}
		M_DataNames = KStringTools.sortByIndex(M_DataNames, orders);
	}

	// Each row holds a label and cell HTML that the loop writes raw, so every value must already
	// be escaped or built as HTML here. Times are formatted only when greater than zero, otherwise
	// the cell is empty.
	String[][] M_Info = {
		{KBus.getLang("v.processid"), JspTools.htmlESC(Pk_ProcessId)},
		{KBus.getLang("v.templatename"), JspTools.htmlESC((String)KBus.invoke("WorkflowModel","getProcessTemplateName",new Object[]{Pk_ProcessId}))},
		{KBus.getLang("v.launcher"), JspTools.getUserHtml((String)KBus.invoke("WorkflowModel","getProcessLauncher",new Object[]{Pk_ProcessId}))},
		{KBus.getLang("v.launchtime"), M_LaunchTime>0 ? KTimeTools.parseTime(KTimeTools.Long2String(M_LaunchTime)) : ""},
		{KBus.getLang("v.endtime"), M_OverTime>0 ? KTimeTools.parseTime(KTimeTools.Long2String(M_OverTime)) : ""},
		{KBus.getLang("v.processstatus"), JspTools.htmlESC((String)KBus.invoke("WorkflowModel","getProcessStatus",new Object[]{Pk_ProcessId}))},
		{KBus.getLang("v.currentactivityname"), M_Current},
		{KBus.getLang("v.launchdesc"), JspTools.Enter2BR(JspTools.htmlESC((String)KBus.invoke("WorkflowModel","getProcessLaunchDesc",new Object[]{Pk_ProcessId})))},
	};
	out.write("<script src='/kass/common_js/Global.js'></script>\r\n<html>\r\n<body style='margin:0px;'>\r\n");
	out.write("<div style='overflow:auto;width:100%;height:100%;padding:10px;'>\r\n");
	out.write("<div><fieldset><legend>" + KBus.getLang("v.process+v.basic+v.info") + "</legend>\r\n");
	out.write("<table cellspacing=1 cellpadding=4 border=0 width='100%' class='KColor_BG_L1' style='table-layout:fixed;'>\r\n");
	// Cell ids follow row positions, so the status row, sixth in M_Info, gets Td_Info_5;
	// reordering M_Info changes these ids.
	for(int i=0; i<M_Info.length; i++){
		out.write("<tr class='KColor_BG'><td width='20%' valign=top>" + M_Info[i][0] + ":</td><td width='80%' id='Td_Info_" + i + "'>" + M_Info[i][1] + "</td></tr>\r\n");
	}
	out.write("</table></fieldset></div>\r\n");
	out.write("<div><fieldset><legend>" + KBus.getLang("v.processdata") + "</legend>\r\n");
	out.write("<table cellspacing=1 cellpadding=4 border=0 width='100%' class='KColor_BG_L1' style='table-layout:fixed;'>\r\n");
	for(int i=0; M_DataNames!=null && i<M_DataNames.length; i++){
		// The frame has no src yet. The escaped name in Tx_DataName is decoded by the browser, so
		// getDataFrame compares it with the raw name.
		out.write("<tr class='KColor_BG'><td width='20%' valign=top>" + JspTools.htmlESC(M_DataNames[i]) + ":</td><td width='80%'>"
			+ "<iframe frameborder='no' scrolling='no' Tx_DataName=\"" + JspTools.htmlESC(M_DataNames[i]) + "\" style='width:100%;height:22px;'></iframe></td></tr>\r\n");
	}
	out.write("</table></fieldset></div>\r\n");
	out.write("<div class='Div_Button_Container' style='text-align:right;'>");
	// The button appears only when canStopProcess allows it for this user.
	if( M_CanStop ){
		out.write("<button id='Bt_StopProcess' onclick='doStopProcess()'>" + KBus.getLang("v.stopprocess") + "</button>");
	}
	out.write("</div>\r\n</div>\r\n</body>\r\n</html>\r\n");

	/*** each value in the read-only editor of its type (as the task detail shows them) ***/
	out.write("<script>\r\n$(document).ready(function(){\r\n");
	// The editor page is chosen by data type: "user" maps to the userscope editor, and any other
	// type is used as the page name directly.
	for(int i=0; M_DataNames!=null && i<M_DataNames.length; i++){
		String type = KXmlTools.getXML(M_Xml, "/workflow/template/datalist/data[name=\"?\"]/type", new String[]{M_DataNames[i]});
		String editor = type.equals("user") ? "userscope" : type;
		// Only names made of lowercase letters build a page path, so a type such as "Date2" is
		// skipped and its frame stays empty.
		if( !editor.matches("[a-z]+") ) continue;
		// The value is passed HTML-escaped, as the data editor expects from detail views.
		// B_IsEditModel=false with B_IsReadonly=true makes the editor show the value only.
		String url = JspTools.getKUrl("/kass/units/workflow/data/iframe_editdata_" + editor + ".jsp", new String[][]{
			{"Tx_DataName", M_DataNames[i]}, {"Tx_DataType", type},
			{"Tx_DataParameter", KXmlTools.getXML(M_Xml, "/workflow/template/datalist/data[name=\"?\"]/parameter", new String[]{M_DataNames[i]})},
			{"Tx_DataValue", JspTools.htmlESC(KXmlTools.getXML(M_Xml, "/workflow/process/datalist/data[name=\"?\"]/value", new String[]{M_DataNames[i]}))},
			{"B_IsEditModel", "false"}, {"B_IsReadonly", "true"}});
		// getKUrl's result is written into the JS string without jsESC.
		out.write("\tgetDataFrame(\"" + JspTools.jsESC(M_DataNames[i]) + "\").attr(\"src\", \"" + url + "\");\r\n");
	}
	out.write("});\r\n");
	// Scans all iframes; the last one with a matching Tx_DataName wins, and null means none
	// matched.
	out.write("function getDataFrame(dataName){\r\n\tvar frame = null;\r\n\t$(\"iframe\").each(function(){ if($(this).attr(\"Tx_DataName\")==dataName) frame = $(this); });\r\n\treturn frame;\r\n}\r\n");
	// An unknown name is ignored because getDataFrame returns null.
	out.write("/** called by the data frames ***/\r\nfunction P_AdjustDataIframeHeight(dataName, iframeHeight){\r\n\tvar frame = getDataFrame(dataName);\r\n\tif(frame!=null) frame.height(iframeHeight);\r\n}\r\n");
	out.write("function downloadAttachment(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/workflow/data/action_download_attachment.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\twindow.location = url.toString();\r\n}\r\n");
	// Nothing is sent until the user confirms; only the callback opens the 300 by 150 dialog for
	// this process id.
	out.write("function doStopProcess(){\r\n\tKWin.Confirm(\"" + JspTools.jsESC(KBus.getLang("v.confirmdo")) + "\", function(){\r\n");
	out.write("\t\tvar url = new KUrl(\"/kass/units/workflow/detail/basic/action_stop_process.jsp\");\r\n\t\turl.put(\"Pk_ProcessId\", \"" + JspTools.jsESC(Pk_ProcessId) + "\");\r\n");
	out.write("\t\tKWin.Dialog_Open(window, \"" + JspTools.jsESC(KBus.getLang("v.stopprocess")) + "\", url.toString(), 300, 150);\r\n\t});\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Same error handling as the other pages: buffered output is dropped and the page context
      // reports the error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
