/*
 * Stores one key and value in CacheModel for a later page to read, and answers with nothing but
 * two line breaks. Tx_Key and Tx_Value default to empty strings when missing, and an empty key
 * stores nothing. For any key ending in "_Pk_UserId", the value sent is thrown away and the user
 * ID bound to the current thread is stored instead. Such a key can therefore only ever hold the
 * caller's own ID. Failures clear buffered output, go to the page context, and the context is
 * released in finally.
 */
package org.apache.jsp.basic.main.ajax;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fset_005fcache_005fvalue_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Arguments: no error page URL, a session, an 8192-character buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** KWin.setCacheValue: a value the next page (often a dialog) reads through CacheModel ***/
	String Tx_Key = JspTools.getPara(request, "Tx_Key")==null ? "" : JspTools.getPara(request, "Tx_Key");
	String Tx_Value = JspTools.getPara(request, "Tx_Value")==null ? "" : JspTools.getPara(request, "Tx_Value");
	/*** 会话外的编辑控件以 {op}_Pk_UserId 的用户身份工作: 只能是当前登录用户自己 ***/
	if( Tx_Key.endsWith("_Pk_UserId") ){
		Tx_Value = KBus.getThreadUserId();
	}
	// A key made only of the suffix is non-empty and so is still stored, holding the thread user's
	// ID.
	if( Tx_Key.length()>0 ){
		// The first argument is always null here; only the key and value vary between requests.
		KBus.invoke("CacheModel", "put", new Object[]{ null, Tx_Key, Tx_Value });
	}

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing is skipped for an unbuffered writer, and otherwise it discards the two line
        // breaks already written.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always runs, including after a failure in the cache call, so the page context is returned.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
