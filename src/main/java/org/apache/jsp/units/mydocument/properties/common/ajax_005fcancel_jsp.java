/*
 * Cancels a running background statistics job by setting a flag in the shared cache, keyed by the
 * job's operation id. The fold detail page in this package reads other keys with the same
 * operation-id prefix. The reply is only blank lines, and it does not say whether the job has
 * actually stopped.
 */
package org.apache.jsp.units.mydocument.properties.common;

import com.kass.bus.KBus;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Servlet for the cancel request. It has no per-request fields and shares state with the job only
 * through the cache.
 */
public final class ajax_005fcancel_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before the first request and fetches the EL expression factory and the annotation
    // processor from the servlet context.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

//流程：把取消状态写入cache，后台统计过程中会读取cache里的状态，查看是否要继续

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
          null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

    	// Read with request.getParameter directly. A missing id yields the key _IsCancel, which
    	// every request without an id shares.
    	String m_OperationId = request.getParameter("Tx_OperationId")==null ? "" : request.getParameter("Tx_OperationId");
    	// The stored value is the string "true", not a Boolean, so readers must compare strings.
    	// Repeating the call is harmless because the same key just gets the same value again.
    	KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"IsCancel", "true"});

    } catch (java.lang.Throwable t) {
      // A SkipPageException ends quietly. Other errors clear buffered output and go to the page
      // context's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, whether or not the cache call threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
