/*
 * Shows the result page of a dialog: the info text, or instead the error text in red when one is
 * given, inside the JspTools message box. The page adds the request's buttons and script only when
 * the Referer points into this application, and it can reload the opener when the dialog closes.
 */
package org.apache.jsp.common_005fdialog;

import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class dialog_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	/*** 对话框中的结果页: 显示 Tx_Info 或 Tx_Error, 附加按钮 Tx_Button 与脚本 Tx_Js ***/
	String Tx_Info = JspTools.getPara(request,"Tx_Info")==null?"":JspTools.getPara(request,"Tx_Info");
	String Tx_Error = JspTools.getPara(request,"Tx_Error")==null?"":JspTools.getPara(request,"Tx_Error");
	/*** the buttons and script only come from the pages of this program (the referring page), not from a link elsewhere ***/
	String referer = request.getHeader("Referer");
	boolean isFromOwnPage = referer != null && referer.startsWith(request.getScheme() + "://" + request.getHeader("Host") + request.getContextPath() + "/");
	// The condition parses as (!isFromOwnPage || absent) ? "" : value, so the button HTML is
	// dropped for any other Referer.
	String Tx_Button = !isFromOwnPage || JspTools.getPara(request,"Tx_Button")==null?"":JspTools.getPara(request,"Tx_Button");
	String Tx_Js = !isFromOwnPage || JspTools.getPara(request,"Tx_Js")==null?"":JspTools.getPara(request,"Tx_Js");
	// Only the exact, case-sensitive "true" makes the opener reload when the dialog closes.
	boolean isRefreshParent = "true".equals(JspTools.getPara(request,"B_IsRefreshParent"));

	// The error replaces the info text when both are given. Both texts are escaped, while the
	// button HTML and script are passed on unchanged.
	String msg = JspTools.htmlESC(Tx_Info);
	if(Tx_Error.length()>0){
		msg = "<span class='KError' style='color:red;'>" + JspTools.htmlESC(Tx_Error) + "</span>";
	}
	JspTools.message(out, msg, isRefreshParent, Tx_Button, Tx_Js);

    } catch (Throwable t) {
      // A SkipPageException ends the page without an error page. For any other throwable, the
      // buffered output is dropped before handlePageException runs.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including after an error, to release the page context.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
