/*
 * Lists the processes linked to a process in a five-column data grid. After the existence and view
 * checks on the current process, it fetches the linked ids once. Each linked process is then
 * checked on its own, and only allowed ones get a Datagrid_AddRow call with id link, template,
 * launcher, launch time and status. Clicking an id opens page_process_detail.jsp for it through
 * KWin.Page_Open.
 */
package org.apache.jsp.units.workflow.detail.linkprocess;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KTimeTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005flinkprocess_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	if( !(Boolean)KBus.invoke("WorkflowModel","isProcessExist",new Object[]{Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("v.processnotexist") + ": " + JspTools.htmlESC(Pk_ProcessId));
		return;
	}
	if( !(Boolean)KBus.invoke("WorkflowModel","canViewProcess",new Object[]{M_UserId, Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	// A null result leaves the grid with headers but no rows.
	String[] M_Processes = (String[])KBus.invoke("WorkflowModel","getLinkProcesses",new Object[]{Pk_ProcessId});

	out.write("<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n");
	out.write("<html>\r\n<body style='margin:0px;'>\r\n<div id='DataGrid_Div' style='width:100%;height:100%;'></div>\r\n</body>\r\n</html>\r\n");
	out.write("<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n");
	// Five columns at 20% each fill the width; grid columns are numbered from 1, hence i+1.
	String[] headers = {"v.processid", "v.templatename", "v.launcher", "v.launchtime", "v.processstatus"};
	for(int i=0; i<headers.length; i++){
		out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(" + (i+1) + ", \"" + JspTools.jsESC(KBus.getLang(headers[i])) + "\", \"20%\", \"\");\r\n");
	}
	/*** only the linked processes the user may list ***/
	for(int i=0; M_Processes!=null && i<M_Processes.length; i++){
		String id = M_Processes[i];
		// The check here is canListProcess for each linked process, separate from the
		// canViewProcess check on the current one. Processes that fail are left out without any
		// notice.
		if( !(Boolean)KBus.invoke("WorkflowModel","canListProcess",new Object[]{M_UserId, id}) ) continue;
		// A launch time of zero or less leaves the time cell empty.
		long launchTime = (Long)KBus.invoke("WorkflowModel","getProcessLaunchTime",new Object[]{id});
		// Plain text is HTML-escaped and then JS-escaped, while the launcher is already HTML from
		// getUserHtml and is only JS-escaped. The formatted time is written without escaping.
		out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"<a href='#' style='text-decoration:underline' Pk_ProcessId=\\\"" + JspTools.jsESC(JspTools.htmlESC(id))
			+ "\\\" onclick='doViewProcess(this);return false;'>" + JspTools.jsESC(JspTools.htmlESC(id)) + "</a>\", \""
			+ JspTools.jsESC(JspTools.htmlESC((String)KBus.invoke("WorkflowModel","getProcessTemplateName",new Object[]{id}))) + "\", \""
			+ JspTools.jsESC(JspTools.getUserHtml((String)KBus.invoke("WorkflowModel","getProcessLauncher",new Object[]{id}))) + "\", \""
			+ (launchTime>0 ? KTimeTools.parseTime(KTimeTools.Long2String(launchTime)) : "") + "\", \""
			+ JspTools.jsESC(JspTools.htmlESC((String)KBus.invoke("WorkflowModel","getProcessStatus",new Object[]{id}))) + "\");\r\n");
	}
	// doViewProcess reads the id from the link attribute, which the browser has decoded, and opens
	// the detail page under the localized title.
	out.write("});\r\n/** the linked process in its detail page ***/\r\nfunction doViewProcess(obj){\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n");
	out.write("\turl.put(\"Pk_ProcessId\", $(obj).attr(\"Pk_ProcessId\"));\r\n\tKWin.Page_Open(\"" + JspTools.jsESC(KBus.getLang("v.processdetail")) + "\", url.toString());\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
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
