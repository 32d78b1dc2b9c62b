/*
 * Handles an AJAX request that records the user's current selection. It reads the Tx_Selected
 * parameter and caches it under a per-user key through the CacheModel service. It then asks
 * FileCenterModel to record it among the user's last selected paths. The response body holds only
 * line breaks.
 */
package org.apache.jsp.common_005fdialog.ajax;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fset_005fselected_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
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

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	// A missing Tx_Selected parameter becomes an empty string, so both the cache write and the
	// last-path update still run, with an empty value.
	String Str_Selected = (request.getParameter("Tx_Selected")==null)?"":request.getParameter("Tx_Selected");


	String UserId = KBus.getThreadUserId();
	// The key is the thread's user id plus "_Selected"; user "u1" gives "u1_Selected", so every
	// request by one user writes the same key.
	String SelectedCacheKey = UserId+"_Selected";

	KBus.invoke("CacheModel","put",new Object[] {null,SelectedCacheKey,Str_Selected});

  // The cache write above has already happened and is not undone here; a failure of this call is
  // only logged, so the request still ends normally.
  try {
    KBus.invoke("FileCenterModel","updateLastSelectPaths", new Object[]{ UserId, new String[]{Str_Selected} });
  } catch (Exception e1) {
    KLog.error(e1);
  }

    } catch (Throwable t) {
      // Any other failure, including one from the cache write, discards buffered output and goes
      // to the page context's error handling; SkipPageException ends the page quietly.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
