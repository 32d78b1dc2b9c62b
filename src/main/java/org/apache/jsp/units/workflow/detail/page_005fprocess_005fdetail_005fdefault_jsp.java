/*
 * Renders the tabbed detail view for one workflow process. It first requires a non-empty
 * Pk_ProcessId that WorkflowModel.isProcessExist accepts; otherwise it writes a localized warning
 * and stops. It then fetches the linked-file and linked-process arrays, used only to add counts to
 * two tab titles. It emits a script that runs on document ready: it sizes MainDiv, initializes the
 * tab control, and adds six tabs, each a KUrl to a sub-page carrying Pk_ProcessId. Global.js and
 * TabControl.js are written before that script, so KUrl and the TabControl functions exist when it
 * runs.
 */
package org.apache.jsp.units.workflow.detail;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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
 * 流程详细默认页面
 */
public final class page_005fprocess_005fdetail_005fdefault_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext _jspx_page_context = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;



out.write("\r\n\r\n");

	String processId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");

	// Short-circuit order skips the model call for an empty id; a null result from isProcessExist
	// would fail on unboxing and reach the outer catch.
	if( processId.length()==0 || !(Boolean)KBus.invoke("WorkflowModel","isProcessExist", new Object[]{processId}) )
	{
		JspTools.warn(out, KBus.getLang("v.processnotexist") + ": " + processId);
		// Returning inside the try still runs the finally, so only the warning is sent and the
		// page context is released.
		return;
	}



	// Fetched before any tab markup, so a failure here produces no partial tab script once the
	// buffer is cleared.
	String[] linkFiles = (String[])KBus.invoke("WorkflowModel","getLinkFiles",new Object[]{processId});
	String[] linkProcesses = (String[])KBus.invoke("WorkflowModel","getLinkProcesses",new Object[]{processId});



// MainDiv is set to the document height minus 40, e.g. a 700px document gives a 660px container.
// One global url variable is reassigned for each tab in turn.
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n\r\n\r\n<html>\r\n<body>\r\n<div id=\"MainDiv\" style='width:100%;height:100%'></div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*** 初始化常用操作菜单栏 ****/\r\n$(document).ready(function(){\t\r\n\t$(\"#MainDiv\").height( $(document).height() - 40 );\r\n\t$(\"#MainDiv\").TabControl_init();\r\n\r\n\turl = new KUrl(\"/kass/units/workflow/detail/basic/page_basic.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
// processId is printed verbatim inside a JavaScript string literal.
out.print( processId );
out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
out.print( KBus.getLang("v.basic+v.info") );
out.write("\", url.toString());\r\n\r\n\turl = new KUrl(\"/kass/units/workflow/detail/tasklist/page_task_list.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
out.print( processId );
out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
out.print( KBus.getLang("v.task+v.list") );
out.write("\", url.toString());\r\n\r\n\turl = new KUrl(\"/kass/units/workflow/detail/chart/page_process_chart.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
out.print( processId );
out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
out.print( KBus.getLang("v.processchart") );
out.write("\", url.toString());\r\n\r\n\turl = new KUrl(\"/kass/units/workflow/detail/log/page_process_log.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
out.print( processId );
out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
out.print( KBus.getLang("v.process+v.log") );
out.write("\", url.toString());\r\n\r\n\turl = new KUrl(\"/kass/units/workflow/detail/linkfile/page_linkfile_list.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
out.print( processId );
// title is a script variable, so the server can conditionally append a count before the tab is
// added.
out.write("\");\r\n\tvar title = \"");
out.print( KBus.getLang("v.linkfile") );
out.write("\";\r\n\t");
// A null array leaves the title bare; an empty array gives "(0)", and three linked files give the
// localized title followed by "(3)".
if( linkFiles!=null ){
out.write("\r\n\t\ttitle += \"(");
out.print( linkFiles.length );
out.write(")\";\r\n\t");
}
out.write("\r\n\t$(\"#MainDiv\").TabControl_addPage(title, url.toString());\r\n\r\n\turl = new KUrl(\"/kass/units/workflow/detail/linkprocess/page_linkprocess_list.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
out.print( processId );
// title is reassigned, not redeclared, reusing the variable from the linked-file tab.
out.write("\");\r\n\t\r\n\ttitle = \"");
out.print( KBus.getLang("v.linkprocess") );
out.write("\";\r\n\t");
// Same count rule as for linked files, applied to the linked-process array.
if( linkProcesses!=null ){
out.write("\r\n\t\ttitle += \"(");
out.print( linkProcesses.length );
out.write(")\";\r\n\t");
}
// All six TabControl_addPage calls run inside one ready handler, in the order written, which sets
// the tab order.
out.write("\r\n\t$(\"#MainDiv\").TabControl_addPage(title, url.toString());\r\n});\r\n\r\n</script>\r\n\r\n\r\n");
  } catch (Throwable t) {
    if (!(t instanceof SkipPageException)){
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        try { out.clearBuffer(); } catch (IOException e) {}
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
