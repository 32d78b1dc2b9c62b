/*
 * Renders the search box of the file-selection dialog: one text field and a button, with Enter
 * (key code 13) also running the search. doSearch trims the text and does nothing if it is empty.
 * Otherwise it asks the parent window to load page_list_search.jsp with Tx_FileName and the
 * parent's current select type, and that page does the matching and paging. The server reads no
 * request data here; it only prints localized labels.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fnav_005fsearch_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // The charset is fixed before the writer is taken, so the labels print as utf-8.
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
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px'>\r\n<div style='width:100%; padding:2px'>\r\n<table border=0 cellspacing=0 cellpadding=2 width=100% style='table-layout:fixed'>\r\n\t<tr><td>");
      // The key "v.file+v.name" is handed to getLang exactly as written.
      out.print(KBus.getLang("v.file+v.name"));
      out.write(":</td></tr>\r\n\t<tr><td><input type='text' id='Tx_FileName' style='width:100%'></td></tr>\r\n\t<tr><td align=right><button onclick=\"doSearch();\">");
      out.print(KBus.getLang("v.search"));
      // Empty text is stopped in the browser. page_list_search.jsp would otherwise return zero
      // hits for it, because an empty name skips its folder walk. The field's value is passed as
      // typed, and only the target page changes its case for matching.
      out.write("</button></td></tr>\r\n</table>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 回车即查询 ***/\r\n\t$(\"#Tx_FileName\").keydown(function(evt){\r\n\t\tif(evt.keyCode==13){ doSearch(); }\r\n\t});\r\n});\r\n\r\n/** 右侧显示名称包含所填文字的文件 ***/\r\nfunction doSearch(){\r\n\tvar name = $.trim($(\"#Tx_FileName\").val());\r\n\tif(name.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/common_dialog/select_files/page_list_search.jsp\");\r\n\turl.put(\"Tx_SelectType\", parent.getSelectType());\r\n\turl.put(\"Tx_FileName\", name);\r\n\tparent.GotoURL(url.toString());\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Other errors clear the buffer and go to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
