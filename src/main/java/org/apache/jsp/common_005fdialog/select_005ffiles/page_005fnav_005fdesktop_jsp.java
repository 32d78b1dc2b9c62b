/*
 * Draws the desktop navigation tree of the file-selection dialog: a Tree holding a few fixed
 * entries. Choosing an entry asks the parent window to load a list page, adding the parent's
 * current select type to the URL. The recent-selection entry is always present, the
 * recent-operations entry is left out in folder-only modes, and the favorites entry appears only
 * when KBus reports a FavoriteModel. No request parameters are read; the mode comes from
 * parent.getSelectType in the browser.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fnav_005fdesktop_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // The charset is set before the writer is obtained, so the localized labels are written as
      // utf-8.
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
      // The parent window must define getSelectType and GotoURL, because this script calls both.
      // Labels are JS-escaped because they are printed inside double-quoted JS strings.
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n\r\n<html>\r\n<body style=\"margin-top:0px;margin-right:0px;margin-left:0px;margin-bottom:0px;\">\r\n<div id='Tree' style='width:100%; height:100%;overflow:auto;'></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function() {\r\n\t/** 初始化树对象 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\tvar SelectType = parent.getSelectType();\r\n\r\n\t/** 最近选择的文件、文件夹 ***/\r\n\t$(\"#Tree\").Tree_addNode('lastselect', null, '/kass/basic/file/image/icon/fold.gif', null, \"");
      out.print(JspTools.jsESC(KBus.getLang("m.00917")));
      // The test compares with "OneFold" and "MultiFold" only, and the comparison is
      // case-sensitive. Every other mode, including "OneFoldOrFile" and "MultiFoldOrFile", gets
      // the recent-operations entry.
      out.write("\", false, '', '', \"selectNode('/kass/common_dialog/select_files/page_list_selectfiles.jsp')\");\r\n\r\n\t/** 我最近操作的文件(只有文件可选时) ***/\r\n\tif( SelectType!=\"OneFold\" && SelectType!=\"MultiFold\" ){\r\n\t\t$(\"#Tree\").Tree_addNode('myoperationfiles', null, '/kass/basic/file/desktop/image/myoperationfiles_small.gif', null, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.myoperationfiles")));
      out.write("\", false, '', '', \"selectNode('/kass/common_dialog/select_files/page_list_operation.jsp')\");\r\n\t}\r\n");
 // This check runs on the server for each request, so the favorites entry is either written into
 // the script or absent from it.
 if(KBus.hasModel("FavoriteModel")){ 
      out.write("\r\n\t/** 我的收藏夹 ***/\r\n\t$(\"#Tree\").Tree_addNode('myfavorite', null, '/kass/units/favorite/image/myfavorite.gif', null, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.myfavorite")));
      out.write("\", false, '', '', \"selectNode('/kass/common_dialog/select_files/page_list_favorite.jsp')\");\r\n");
 } 
      // selectNode reads parent.getSelectType again when the entry is clicked, so the mode is
      // taken at click time rather than at load time.
      out.write("\r\n});\r\n\r\n/*** 选中某个节点: 右侧显示该列表 ****/\r\nfunction selectNode(page){\r\n\tvar url = new KUrl(page);\r\n\turl.put(\"Tx_SelectType\", parent.getSelectType());\r\n\tparent.GotoURL(url.toString());\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Other errors clear the buffered tree script
      // before handlePageException runs.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released whether the page finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
