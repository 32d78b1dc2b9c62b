/*
 * Renders the dialog that asks whether an existing file at the move target should be replaced. It
 * shows the HTML-escaped path, a localized prompt and Yes / Yes to all / No buttons. Each button
 * calls doOverWrite, doOverWriteAll or doCancel on the parent window found through
 * KWin.Dialog_GetParent, then closes the dialog. Any cache update therefore happens in the opener,
 * not in this page. The "Yes to all" button is left out only when B_HasMultiFile says so.
 */
package org.apache.jsp.basic.file.operation_005fmove;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fconfirm_005foverwrite_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Factory that supplies and reclaims the per-request page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Resolves the EL factory and annotation processor once, before the first request.
   */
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
      // Buffered output of 8192 bytes with autoflush, and a session is attached.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      out.write("\r\n\r\n");

	// getPara is called twice; the null check maps an absent path to "", so htmlESC below never
	// receives null from here.
	String path = JspTools.getPara(request,"Tx_Path")==null?"":JspTools.getPara(request,"Tx_Path");
	/*** 只有一个文件时不显示 "全部覆盖" ***/
	boolean hasMultiFile = !"false".equalsIgnoreCase(JspTools.getPara(request,"B_HasMultiFile"));

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<div>\r\n");
      out.print(KBus.getLang("v.existfile"));
      out.write(": ");
      // Escaped because the path comes from the request and is written into HTML, so markup in a
      // file name shows as text.
      out.print(JspTools.htmlESC(path));
      out.write("\r\n<br>\r\n");
      out.print(KBus.getLang("m.000003"));
      out.write("\r\n</div>\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doOverWrite();\">");
      out.print(KBus.getLang("v.yes"));
      out.write("</button>\r\n");
	if(hasMultiFile){
      out.write("<button onclick=\"doOverWriteAll();\">");
      out.print(KBus.getLang("v.yesall"));
      out.write("</button>\r\n");
	}
      out.write("<button onclick=\"doCancel();\">");
      out.print(KBus.getLang("v.no"));
      // Each handler calls the parent's callback before Dialog_Close, while the dialog window
      // still exists, and the choice is passed on only through that call.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction doOverWrite(){\r\n\tKWin.Dialog_GetParent(window).doOverWrite();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction doOverWriteAll(){\r\n\tKWin.Dialog_GetParent(window).doOverWriteAll();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction doCancel(){\r\n\tKWin.Dialog_GetParent(window).doCancel();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");

    } catch (Throwable t) {
      // Non-skip errors clear the buffered dialog markup and go to the container's error handling,
      // so no half-built dialog is sent.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Returns the page context whether rendering succeeded, returned early or threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
