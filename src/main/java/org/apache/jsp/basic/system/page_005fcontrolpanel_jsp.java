/*
 * Lists the control panel entries the current user may open, each as a link that opens the entry's
 * page through KWin.Page_Open. An entry from TopMenuConstants.ControlPanelList is shown only when
 * every model named in its fifth column is registered on KBus. Users other than the admin user
 * returned by UserModel also need TopmenuModel to allow that entry.
 */
package org.apache.jsp.basic.system;

import com.kass.bus.KBus;
import com.kass.publics.TopMenuConstants;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fcontrolpanel_jsp extends org.apache.jasper.runtime.HttpJspBase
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

	String UserId = KBus.getThreadUserId();
	// Computed once per request, so the admin path makes no permission call for any entry.
	boolean isAdmin = UserId.equals((String) KBus.invoke("UserModel", "getAdminUser", new Object[0]));

      out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<div class='TitleDiv' style='text-align: left'><label>");
      out.print(KBus.getLang("v.controlpanel"));
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<div id='ControlPanelDiv' style='padding:10px;'>\r\n");
	/*** 列出当前用户可以访问的控制面板功能 (其依赖的模型都存在) ***/
	String[][] list = TopMenuConstants.ControlPanelList;
	for(int i=0;i<list.length;i++){
		boolean bExist = true;
		// Column 4 holds a comma list of model names; blank items are skipped, so an empty cell
		// needs no model, and for "A, ,B" both A and B must be registered.
		String[] models = list[i][4].split(",");
		for(int j=0;j<models.length;j++){
			// The loop does not stop at the first miss; the flag can only go from true to false.
			if(models[j].trim().length()>0 && !KBus.hasModel(models[j].trim())){
				bExist = false;
			}
		}
		if(!bExist)
			continue;
		// The model check comes first, so no permission call is made for entries whose models are
		// missing; column 0 is the entry id used both for the check and as the link id.
		if(!isAdmin && !((Boolean)KBus.invoke("TopmenuModel","canVisitControlMenu",new Object[]{UserId, list[i][0]})).booleanValue())
			continue;
		// Column 1 is a language key; the translated title is both the link text and the title
		// passed to Page_Open along with the URL from column 2.
		String title = KBus.getLang(list[i][1]);
      out.write("\t<div class='ControlPanelItem' style='float:left; width:200px; padding:5px;'><a href='#' id='");
      out.print(list[i][0]);
      out.write("' onclick=\"KWin.Page_Open('");
      out.print(title);
      out.write("', '");
      out.print(list[i][2]);
      // return false keeps the href='#' link from navigating after Page_Open runs.
      out.write("'); return false;\">");
      out.print(title);
      out.write("</a></div>\r\n");
	}
      out.write("</div>\r\n</body>\r\n</html>");

    } catch (Throwable t) {
      // SkipPageException is ignored; other failures clear partial output before the page context
      // handles them.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context on every path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
