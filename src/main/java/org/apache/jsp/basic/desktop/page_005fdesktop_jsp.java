/*
 * Serves the desktop page: a table of language keys and panel URLs, each drawn as a half-width
 * floating box with a translated title and an iframe that loads the panel page. The third panel is
 * shown only when the bus reports a FileReleaseModel. Any throwable other than SkipPageException
 * clears the buffered output and goes to the page context's error handling, and the page context
 * is released in every case.
 */
package org.apache.jsp.basic.desktop;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fdesktop_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Asks for a session, an 8192-byte buffer and automatic flushing.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	/*** 桌面首页: 我签出的文件, 我最近操作的文件, 发布给我的文件 (存在发布模型时) ***/
	String[][] panels = {
		{"v.mycheckoutfiles", "/kass/basic/file/desktop/page_user_checkout_file_panel.jsp"},
		{"v.myoperationfiles", "/kass/basic/file/desktop/page_user_operation_file_panel.jsp"},
		{"v.publishtome", "/kass/units/filerelease/page_desktop_panel.jsp"},
	};

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin:0px;padding:10px;'>\r\n");
	for(int i=0;i<panels.length;i++){
		// Index 2 is the file-release panel, so this check must move with it if the table is
		// reordered.
		if(i==2 && !KBus.hasModel("FileReleaseModel"))
			continue;
      out.write("<div class='DesktopPanel' style='float:left; width:48%; margin:5px; border:1px solid darkgray;'>\r\n\t<div class='TitleDiv' style='padding:3px;'>");
      // Titles come from language keys; the panel URLs are constants and are printed as they are.
      out.print( KBus.getLang(panels[i][0]) );
      out.write("</div>\r\n\t<iframe src='");
      out.print( panels[i][1] );
      out.write("' frameborder='no' style='width:100%; height:160px;'></iframe>\r\n</div>\r\n");
	}
      out.write("</body>\r\n</html>");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing drops partial markup before the error page; it fails once the buffer has been
        // flushed, and that failure is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs also after an error, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
