/*
 * Checks a login form's user name and password, then redirects either to the main window or back
 * to the portal desktop page with an error text. After the password check passes, the session is
 * swapped for a new one that carries the old attributes. The login security check then runs
 * against that new session. Only when it returns an empty refusal is the user stored under
 * KFilter.SESSION_USER, the login logged and the name cookie set. Every path ends in a
 * sendRedirect, so apart from the leading line breaks no body is written.
 */
package org.apache.jsp.basic.login;

import com.kass.bus.KBus;
import com.kass.bus.KFilter;
import com.kass.publics.AuthlogConstants;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fcheck_jsp extends org.apache.jasper.runtime.HttpJspBase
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

	// Missing parameters become "", so the two checks below never receive a null name or password
	// from this page.
	String Tx_KassUserName = JspTools.getPara(request,"Tx_KassUserName")==null?"":JspTools.getPara(request,"Tx_KassUserName");
	String Tx_KassPassword = JspTools.getPara(request,"Tx_KassPassword")==null?"":JspTools.getPara(request,"Tx_KassPassword");

	/*** 校验用户名与密码, 成功后记录登录日志并进入主窗口 ***/
	if( ((Boolean)KBus.invoke("UserModel","checkPassword",new Object[]{Tx_KassUserName, Tx_KassPassword})).booleanValue() ){
		/*** 登录成功后换发新的会话, 保留原有属性 ***/
		java.util.Map<String,Object> kept = new java.util.HashMap<String,Object>();
		// Attributes are copied out before invalidate, because an invalidated session no longer
		// hands them out. A session holding attributes a and b is replaced by a new one under a
		// new id that holds the same a and b.
		for( java.util.Enumeration<?> names = session.getAttributeNames(); names.hasMoreElements(); ){
			String name = (String)names.nextElement();
			kept.put(name, session.getAttribute(name));
		}
		session.invalidate();
		// The local variable now points at the new session, so everything below works on it,
		// including checkLoginSecurity. pageContext still refers to the session obtained earlier.
		session = request.getSession(true);
		for( java.util.Map.Entry<String,Object> entry : kept.entrySet() ) session.setAttribute(entry.getKey(), entry.getValue());
		/*** 登录安全设置 (密码长度, IP 地址, 重复登录) ***/
		String refusal = (String)KBus.invoke("AuthModel","checkLoginSecurity",new Object[]{Tx_KassUserName, Tx_KassPassword, request.getRemoteAddr(), session});
		// A non-empty refusal stops the login before the user attribute is set. The refusal text
		// is passed as Tx_Error to the desktop page.
		if( refusal.length()>0 ){
			response.sendRedirect(JspTools.getKUrl("/kass/units/infopublish/desktop/page_info_desktop.jsp", new String[][]{{"Tx_Error", refusal}}));
			return;
		}
		// The user name is stored only after the security check has passed, so a refused login
		// leaves this attribute unset.
		session.setAttribute(KFilter.SESSION_USER, Tx_KassUserName);
		KBus.invoke("AuthLogModel","addAuthLog",new Object[]{Tx_KassUserName, request.getRemoteAddr(), AuthlogConstants.Type_Login});
		/*** 记住用户名: 门户的登录框下次填入 ***/
		if( ((Boolean)KBus.invoke("AuthModel","isLoginMemoryUserName",new Object[0])).booleanValue() ){
			// The name is URL-encoded as UTF-8 so that characters not allowed in a cookie value
			// survive. The cookie lasts 30*24*3600 = 2592000 seconds, which is 30 days, and is
			// limited to the path set below.
			javax.servlet.http.Cookie remembered = new javax.servlet.http.Cookie("KassUserName", java.net.URLEncoder.encode(Tx_KassUserName, "UTF-8"));
			remembered.setPath("/kass");
			remembered.setMaxAge(30*24*3600);
			response.addCookie(remembered);
		}
		// The return after each redirect keeps the failure redirect that follows from running a
		// second time on the same response.
		response.sendRedirect("/kass/basic/main/kwin.jsp");
		return;
	}
	/*** 用户名或密码错误: 回到门户并显示提示 ***/
	response.sendRedirect(JspTools.getKUrl("/kass/units/infopublish/desktop/page_info_desktop.jsp", new String[][]{{"Tx_Error", KBus.getLang("v.login+v.fail")}}));

    } catch (Throwable t) {
      // Errors here clear any buffered output and go to page exception handling. A
      // SkipPageException passes silently.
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
