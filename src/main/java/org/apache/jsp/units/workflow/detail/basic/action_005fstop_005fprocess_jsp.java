/*
 * Stops one workflow process on request and reports the outcome as page output. It reads
 * Pk_ProcessId, treating an absent value as an empty string, and then runs
 * WorkflowModel.stopProcess between KBus.beginTransaction and KBus.commitTransaction. If any
 * exception occurs there, the transaction is rolled back and the exception is rendered through
 * JspTools.error instead of the localized success message. Any other throwable discards the
 * buffered output and goes to the page context's exception handling, and the page context is
 * always released at the end.
 */
package org.apache.jsp.units.workflow.detail.basic;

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

public final class action_005fstop_005fprocess_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned here, so getDependants returns null.
   */
  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request; the cached factory and processor are not read by _jspService.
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
      // Output is buffered (8192 chars, autoflush), which lets the outer catch discard partial
      // output before error handling.
      PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write('\r');
      out.write('\n');
      out.write("\r\n\r\n");

	// A null parameter becomes "", so stopProcess never receives null, though it may receive an
	// empty id.
	String processId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");

	try
	{
		KBus.beginTransaction();
		KBus.invoke("WorkflowModel","stopProcess",new Object[]{processId});
		KBus.commitTransaction();
		// A failure while writing this message also lands in the catch below, after the commit has
		// already run.
		JspTools.message(out, KBus.getLang("v.operationok"), true);
	}
	catch(Exception e)
	{
		// Rollback runs before the error is written, so the transaction is closed even if error
		// output fails.
		KBus.rollbackTransaction();
		JspTools.error(out, e);
	}

  } catch (Throwable t) {
    // SkipPageException means processing ended on purpose and is swallowed without output
    // handling.
    if (!(t instanceof SkipPageException)){
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        try { out.clearBuffer(); } catch (IOException e) {}
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Also runs after an early failure, when the page context may still be null.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
