/*
 * Saves the login security settings posted from the configuration form and reports the result in
 * the same response. Eight request parameters go as raw strings, in a fixed order, to
 * saveLoginSecurity on AuthModel. If the call returns normally, a localized success message is
 * written with buttons to go back to the configuration page or close the window. If it throws, an
 * error for the current user is written instead.
 */
package org.apache.jsp.units.loginsecurity.system;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fsecurity_005fsave_jsp extends org.apache.jasper.runtime.HttpJspBase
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

	/*** 保存登录安全设置 (page_security_config.jsp 的保存) 至 _CONFIG/model-loginsecurity.xml ***/
	try{
		// The argument array is positional, so the order of the eight parameters must match what
		// saveLoginSecurity expects. Values are passed exactly as getPara returns them, with none
		// of the empty-string defaulting the other pages use.
		KBus.invoke("AuthModel","saveLoginSecurity",new Object[]{
			JspTools.getPara(request,"B_UsingIpSecurity"), JspTools.getPara(request,"B_UsingMacSecurity"),
			JspTools.getPara(request,"B_UsingImageCodeSecurity"), JspTools.getPara(request,"Tx_RepeatLoginModel"),
			JspTools.getPara(request,"Tx_MacAddress"), JspTools.getPara(request,"Tx_IpAddress"),
			JspTools.getPara(request,"Tx_UserPasswordLength"), JspTools.getPara(request,"B_LoginMemoryUserName")});
		// The message is written only after the save returns without throwing. The Return button
		// reloads the configuration page and Close closes the current window.
		JspTools.message(out, KBus.getLang("m.000127"), false, "<button onclick=\"window.location='/kass/units/loginsecurity/system/page_security_config.jsp'\">"
			+ KBus.getLang("v.return") + "</button> <button onclick='KWin.Page_Close(window)'>" + KBus.getLang("v.close") + "</button>", "");
	}catch(Exception e){
		// Catching here means a failed save is written into the page through JspTools.error. Only
		// failures while writing reach the outer handler.
		JspTools.error(out, e, KBus.getThreadUserId());
	}

    } catch (Throwable t) {
      // For anything except SkipPageException, partial output is dropped before the container's
      // error handling runs.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released whether the save succeeded, failed or never started.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
