/*
 * Checks whether a task form may be opened before sending the browser to the default task form. In
 * launch mode it requires that the template exists and that the current thread user may launch
 * from it; otherwise it requires a non-empty process id that exists. Each failed check writes an
 * HTML-escaped warning and returns at once. When every check passes, the answer is a script that
 * sets window.location to the default form, carrying all five request parameters on unchanged.
 */
package org.apache.jsp.units.workflow.task;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005ftask_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // A session is requested, with an 8192-character buffer that auto-flushes. The outer handler
      // relies on that buffer to discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	// Absent parameters become empty strings, so the equalsIgnoreCase and length checks below
	// never meet null.
	String B_IsLaunchProcess = JspTools.getPara(request,"B_IsLaunchProcess")==null ? "" : JspTools.getPara(request,"B_IsLaunchProcess");
	String Tx_TemplateName = JspTools.getPara(request,"Tx_TemplateName")==null ? "" : JspTools.getPara(request,"Tx_TemplateName");
	String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");
	String Tx_LinkDataValue = JspTools.getPara(request,"Tx_LinkDataValue")==null ? "" : JspTools.getPara(request,"Tx_LinkDataValue");
	String Tx_LinkDataName = JspTools.getPara(request,"Tx_LinkDataName")==null ? "" : JspTools.getPara(request,"Tx_LinkDataName");

	/*** launching needs the launch right on the template; handling needs the process (the task form tells when no task waits) ***/
	if( B_IsLaunchProcess.equalsIgnoreCase("true") ){
		// The template must exist before the launch right is asked for. For example, an unknown
		// template name gets the not-exist warning and never reaches canLaunchByTemplate.
		if( !(Boolean)KBus.invoke("WorkflowModel","isTemplateExist",new Object[]{Tx_TemplateName}) ){
			JspTools.warn(out, KBus.getLang("v.template+v.notexist") + ": " + JspTools.htmlESC(Tx_TemplateName));
			// Returning from inside the try still runs the finally block, so the page context is
			// released on every early exit.
			return;
		}
		// The launch right is checked for the user bound to the current thread, not for any user
		// named in the request.
		if( !(Boolean)KBus.invoke("WorkflowModel","canLaunchByTemplate",new Object[]{KBus.getThreadUserId(), Tx_TemplateName}) ){
			JspTools.warn(out, KBus.getLang("m.000037"));
			return;
		}
	}else if( Pk_ProcessId.length()==0 || !(Boolean)KBus.invoke("WorkflowModel","isProcessExist",new Object[]{Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("v.processnotexist") + ": " + JspTools.htmlESC(Pk_ProcessId));
		return;
	}

	/*** the templates have no task page of their own: the default task form, with the same parameters ***/
	String url = JspTools.getKUrl("/kass/units/workflow/task/page_task_default.jsp", new String[][]{
		{"B_IsLaunchProcess", B_IsLaunchProcess}, {"Tx_TemplateName", Tx_TemplateName}, {"Pk_ProcessId", Pk_ProcessId},
		{"Tx_LinkDataValue", Tx_LinkDataValue}, {"Tx_LinkDataName", Tx_LinkDataName}});
	// The URL from getKUrl is placed into a script string, and the browser performs the redirect
	// when it runs that script.
	out.write("<script>\r\nwindow.location = \"" + url + "\";\r\n</script>\r\n");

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
