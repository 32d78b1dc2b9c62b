/*
 * Dispatches a request for a process detail view to the right page. It checks three conditions in
 * order: the process exists, the current thread user may view it, and then which detail page
 * applies. The page path is read from the process XML, and a missing or blank value falls back to
 * the default tabbed detail page. The result is a script that sends the browser to that page with
 * Pk_ProcessId attached, so the redirect happens client-side on document ready. Either failed
 * check writes a localized warning and emits no redirect.
 */
package org.apache.jsp.units.workflow.detail;

import com.kass.bus.KBus;
import com.kass.commons.utils.KXmlTools;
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

public final class page_005fprocess_005fdetail_jsp extends HttpJspBase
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




	String processId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");

	// Empty ids skip the model call; the Boolean result is unboxed, so a null would fail and reach
	// the outer catch.
	if( processId.length()==0 || !(Boolean)KBus.invoke("WorkflowModel","isProcessExist", new Object[]{processId}) )
	{
		JspTools.warn(out, KBus.getLang("v.processnotexist") + ": " + processId);
		return;
	}

	// The viewer identity comes from the KBus thread context, not from any request parameter.
	String threadUserId = KBus.getThreadUserId();

	// Permission is checked only after existence, and a denial returns before the process XML is
	// read.
	if( !(Boolean)KBus.invoke("WorkflowModel","canViewProcess", new Object[]{threadUserId,processId}) )
	{
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}



	String xml = (String)KBus.invoke("WorkflowModel","getProcessXML", new Object[]{processId});
		   // Replaces the whole process XML with the value at the customizeddetailpage path, so
		   // from here xml holds a page path or nothing.
		   xml = KXmlTools.getXML(xml, "/workflow/template/basic/customizeddetailpage", null);
	// Whitespace-only counts as absent; the fallback page repeats the existence check itself.
	if( xml==null || xml.trim().length()==0 ){
		xml = "/kass/units/workflow/detail/page_process_detail_default.jsp";
	}



// The path is printed as-is into the script, so a stored value such as "/kass/x.jsp" is where the
// browser goes, with Pk_ProcessId put on the KUrl.
out.write("\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script>\r\n$(document).ready(function(){\r\n\tvar url = new KUrl(\"");
out.print( xml );
out.write("\");\r\n\turl.put(\"Pk_ProcessId\", \"");
out.print( processId );
out.write("\");\r\n\twindow.location = url;\r\n});\r\n</script>");
  } catch (Throwable t) {
    if (!(t instanceof SkipPageException)){
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        try { out.clearBuffer(); } catch (IOException e) {}
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Released on every path, including both early returns and failures.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
