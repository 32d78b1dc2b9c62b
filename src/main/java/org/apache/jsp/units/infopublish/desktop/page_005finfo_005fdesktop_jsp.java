/*
 * Builds the portal's frameset: a 90-pixel top frame with the top menu and a main frame showing a
 * content page. The page title comes from model-infopublish.xml under the application path. The
 * main frame shows Tx_SystemFilePath if it is given, otherwise the model's index file, otherwise
 * about:blank. When a login error is passed back, or a remembered user name is enabled and found
 * in a cookie, an onload script fills in the top frame's login box, shows the error, or does both.
 */
package org.apache.jsp.units.infopublish.desktop;

import com.kass.bus.KBus;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005finfo_005fdesktop_jsp extends org.apache.jasper.runtime.HttpJspBase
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

	String fnn = KBus.getAppPath() + "/_CONFIG/model-infopublish.xml";
	// The title is HTML-escaped when it is written into the head.
	String title = KXmlTools.getFileElement(fnn, "/KASS/InfoPublishTitle");
	/*** 门户的内容页: 指定的系统文件, 否则为首页(第一个信息分类的第一个内容), 都没有时为空白页 ***/
	String Tx_SystemFilePath = JspTools.getPara(request, "Tx_SystemFilePath");
	if( Tx_SystemFilePath==null || Tx_SystemFilePath.length()==0 ){
		// A missing parameter and an empty one are treated the same. The model's answer may itself
		// be null or empty, and the check below handles both.
		Tx_SystemFilePath = (String)KBus.invoke("InfoPublishModel", "getIndexFile", new Object[0]);
	}
	String mainUrl = "about:blank";
	if( Tx_SystemFilePath!=null && Tx_SystemFilePath.length()>0 ){
		// The file path is passed to page_view_html.jsp as a query parameter through getKUrl.
		mainUrl = JspTools.getKUrl("/kass/units/infopublish/desktop/page_view_html.jsp", new String[][]{{"Tx_SystemFilePath", Tx_SystemFilePath}});
	}
	/*** 登录失败时返回的提示 ***/
	String Tx_Error = JspTools.getPara(request, "Tx_Error");
	/*** 记住的用户名 (登录安全设置): 填入登录框 ***/
	String Tx_RememberedUser = "";
	// Cookies are scanned only when remembering the user name is switched on and the request has
	// cookies. If several KassUserName cookies are present, the last one wins.
	if( ((Boolean)KBus.invoke("AuthModel", "isLoginMemoryUserName", new Object[0])).booleanValue() && request.getCookies()!=null ){
		for(javax.servlet.http.Cookie c : request.getCookies()){
			try{
				// The cookie value is URL-decoded as UTF-8. Malformed percent-encoding throws
				// IllegalArgumentException, which is ignored, so the earlier value is kept.
				if( "KassUserName".equals(c.getName()) ) Tx_RememberedUser = java.net.URLDecoder.decode(c.getValue(), "UTF-8");
			}catch(IllegalArgumentException badCookie){}
		}
	}

      out.write("<html>\r\n<head>\r\n<title>");
      out.print(JspTools.htmlESC(title));
      out.write("</title>\r\n");
	// The onload script is written only when there is a name to fill in or an error to show.
	if( (Tx_Error!=null && Tx_Error.length()>0) || Tx_RememberedUser.length()>0 ){
      out.write("<script>window.onload = function(){ ");
		if( Tx_RememberedUser.length()>0 ){
      // The remembered name goes into the top frame's login field and focus moves to the password
      // field. This is wrapped in try because the frame or its fields may not be reachable when
      // the page loads.
      out.write("try{ window.frames[\"TopFrame\"].document.getElementById(\"Tx_UserName\").value = \"");
      out.print(JspTools.jsESC(Tx_RememberedUser));
      out.write("\"; window.frames[\"TopFrame\"].document.getElementById(\"Tx_Password\").focus(); }catch(e){} ");
		}
		if( Tx_Error!=null && Tx_Error.length()>0 ){
      out.write("alert(\"");
      // The error text, like the user name above, is escaped for a double-quoted JavaScript
      // string.
      out.print(JspTools.jsESC(Tx_Error));
      out.write("\"); ");
		}
      out.write("};</script>\r\n");
	}
      // The frame names TopFrame and MainFrame are the ones the onload script and other pages use
      // to address these frames.
      out.write("</head>\r\n<frameset rows=\"90,*\" frameborder=\"no\" border=\"0\" framespacing=\"0\">\r\n\t<frame name=\"TopFrame\" id=\"TopFrame\" src=\"/kass/units/infopublish/desktop/page_topmenu.jsp\" scrolling=\"no\" noresize>\r\n\t<frame name=\"MainFrame\" id=\"MainFrame\" src=\"");
      out.print(mainUrl);
      out.write("\">\r\n</frameset>\r\n</html>");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Any throwable other than SkipPageException drops the buffered frameset and goes to
        // handlePageException.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
