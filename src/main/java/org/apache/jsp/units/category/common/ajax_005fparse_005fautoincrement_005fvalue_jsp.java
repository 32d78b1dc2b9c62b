/*
 * Fills the next number into a number template taken from the request parameter Tx_PropertyValue
 * and returns the result as plain text. A missing parameter becomes "". The work is done by
 * CategoryModel.parseAutoIncrementValue through KBus. Unlike the sibling AJAX pages, the response
 * is declared text/plain with nosniff, so browsers treat the body only as text and do not guess
 * another type.
 */
package org.apache.jsp.units.category.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fparse_005fautoincrement_005fvalue_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Both headers are set before the page context and its writer exist, because headers have to
      // be in place before any body is written.
      response.setContentType("text/plain; charset=utf-8");
      response.setHeader("X-Content-Type-Options", "nosniff");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These two line breaks precede the value in the body, so callers have to trim before using
      // the filled-in template.
      out.write("\r\n\r\n");
	/*** The number template with the next number filled in; its {SELECT:a,b} choices are left to the page ***/
	String Tx_PropertyValue = JspTools.getPara(request, "Tx_PropertyValue")==null ? "" : JspTools.getPara(request, "Tx_PropertyValue");
	// A null result prints as the text "null". Per the page's own comment, {SELECT:a,b} parts are
	// not resolved here and are left for the page to handle.
	out.print((String)KBus.invoke("CategoryModel", "parseAutoIncrementValue", new Object[]{Tx_PropertyValue}));

    } catch (Throwable t) {
      // SkipPageException passes silently. Any other throwable discards the buffered text and goes
      // to the page context, and the finally block always releases the context.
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
