/*
 * Renders the navigation tree for the personal-document area. A fixed table of language keys and
 * page URLs becomes one tree node per entry. At the same time a JavaScript array Pages receives
 * the localized title and URL in the same order. Clicking a node calls selectPage with the node's
 * index, which opens that entry's page in a tab titled with its label.
 */
package org.apache.jsp.units.mydocument.navigate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fnavigate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * The factory hands out the per-request page context and reclaims it in the finally block.
   */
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

	/*** 我的文档导航: 我的文档, 我共享的文件, 共享给我的文件, 我的操作日志 (每项在标签页中打开) ***/
	String[][] nodes = {
		{"v.mydocument", "/kass/units/mydocument/page_list.jsp"},
		{"v.meshare", "/kass/units/mydocument/share/meshare/page_me_share_file.jsp"},
		{"v.sharetome", "/kass/units/mydocument/share/sharetome/page_share_tome_file.jsp"},
		{"v.operation+v.log", "/kass/units/mydocument/operation_logs/page_filelog.jsp"},
	};

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n\r\n<body style='margin-left:0px;margin-right:0px;margin-top:0px;margin-bottom:0px;'>\r\n\t<div id=\"TreeDiv\" style='width:100%; height:100%;'></div>\r\n</body>\r\n\r\n<script>\r\nvar Pages = [];\r\n$(document).ready(function() {\r\n\t$(\"#TreeDiv\").Tree_init();\r\n");
	// Each iteration writes the Pages entry and its tree node together, so index i in
	// selectPage(i) always refers to Pages[i]. Reordering the nodes reorders both.
	for(int i=0;i<nodes.length;i++){
		// The localized title is JavaScript-escaped once and then used both in the Pages entry and
		// as the node label.
		String title = JspTools.jsESC(KBus.getLang(nodes[i][0]));
      // The URL is written into the string without escaping; the four shown URLs contain no quotes
      // or backslashes.
      out.write("\tPages.push([\"" + title + "\", \"" + nodes[i][1] + "\"]);\r\n");
      // Node ids run mydocument_0 to mydocument_3, and every node uses the same icon and calls
      // selectPage with its own index.
      out.write("\t$(\"#TreeDiv\").Tree_addNode('mydocument_" + i + "', null, '/kass/units/mydocument/image/mydocument.gif', null, \"" + title + "\", false, '', '', \"selectPage(" + i + ")\");\r\n");
	}
      // selectPage passes the title and URL to KWin.Page_Open, so the tab takes the same label as
      // the node.
      out.write("});\r\n\r\nfunction selectPage(i){\r\n\tKWin.Page_Open(Pages[i][0], Pages[i][1]);\r\n}\r\n</script>");

    } catch (Throwable t) {
      // Buffered script is discarded before the error is handled, so a half-built tree is never
      // sent.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released whether or not the tree was written.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
