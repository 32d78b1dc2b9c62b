/*
 * Writes the localized display name of one condition type, read from the Tx_ConditionType request
 * parameter, as plain text. The value is compared case-insensitively against six ConditionType_
 * names, and the matching KBus.getLang text is written. Any other value is echoed back unchanged.
 * Errors clear the buffer before being handed to the page context, and the context is released in
 * finally.
 */
package org.apache.jsp.units.action.common.include;

import com.kass.bus.KBus;

/**
 * 显示条件类型
 *
 */
public final class ajax_005fparse_005fcondition_005ftype_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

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

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Plain text: the caller receives the leading line breaks followed by the label.
      response.setContentType("text/plain; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
// A missing parameter becomes empty, falls through to the final branch, and so writes nothing
// after the line breaks.
String Tx_ConditionType = request.getParameter("Tx_ConditionType") == null ? "" : request.getParameter("Tx_ConditionType");
		// equalsIgnoreCase lets differently cased values, such as "conditiontype_filename", match
		// too.
		if(Tx_ConditionType.equalsIgnoreCase("ConditionType_FileName")) {

out.write(KBus.getLang("v.condition_filename"));

		} else if(Tx_ConditionType.equalsIgnoreCase("ConditionType_DirScope")) {

out.write(KBus.getLang("v.foldscope"));

		} else if(Tx_ConditionType.equalsIgnoreCase("ConditionType_UserScope")) {

out.write(KBus.getLang("v.condition_userinscope"));

		} else if(Tx_ConditionType.equalsIgnoreCase("ConditionType_FileType")) {

out.write(KBus.getLang("v.condition_filetype"));

		} else if(Tx_ConditionType.equalsIgnoreCase("ConditionType_CreatorOnly")) {

out.write(KBus.getLang("v.condition_useriscreator"));

		} else if(Tx_ConditionType.equalsIgnoreCase("ConditionType_FileCategoty")) {

out.write(KBus.getLang("v.condition_catalog"));

		} else {

// Unknown types fall back to the raw value, so the response is never blank when a non-empty value
// was sent.
out.write(Tx_ConditionType);

		}

    } catch (java.lang.Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Partial output is discarded before the error is passed on, so no half-written label
        // reaches the caller.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context to the factory on every path, including after an error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
