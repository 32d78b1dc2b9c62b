/*
 * Renders the file report control-panel page: a title bar and a tab control whose tabs each load
 * another report page by URL. Four tabs are always added. Two more are added only when
 * KBus.hasModel reports the matching model, so the tab set can differ between requests. Tab titles
 * are KBus.getLang lookups made on the server while the page is written.
 */
package org.apache.jsp.basic.system.logs.filereport;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {



//------------------------------------------------------------------------------
// 2.初始化JSP

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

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

//------------------------------------------------------------------------------
// 3.JSP主服务函数

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // No error page URL is given, a session is required, and the buffer is 8192 bytes with
      // auto-flush; the context is released in the finally block.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // The title bar joins two localised labels with " > " next to a fixed icon; MainDiv gets a
      // fixed 400px height for the tab pages.
      out.write("\r\n\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n\r\n<html>\r\n<body >\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv' style='text-align: left'><img src='/kass/basic/system/image/filelog.gif'></img><label>");
      out.print(KBus.getLang("v.controlpanel"));
      out.write(" > ");
      out.print(KBus.getLang("v.file+v.operation+v.report"));
      // Tabs appear in the order of the TabControl_addPage calls; the second loads
      // page_filestat.jsp, the query form of the file statistics report.
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<div id='MainDiv' style='width:100%; height:400px;'></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/*** 初始化选项卡 ***/\r\n\t$(\"#MainDiv\").TabControl_init();\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print(KBus.getLang("v.file+v.operation+v.log"));
      out.write("\", \"/kass/basic/system/logs/filereport/log/page_filelog.jsp\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print(KBus.getLang("v.file+v.stat+v.report"));
      out.write("\", \"/kass/basic/system/logs/filereport/file/page_filestat.jsp\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print(KBus.getLang("v.user+v.stat+v.report"));
      out.write("\", \"/kass/basic/system/logs/filereport/user/page_userstat.jsp\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print(KBus.getLang("v.file+v.permission+v.report"));
      out.write("\", \"/kass/basic/system/logs/filereport/permission/page_permission.jsp\");\t\r\n\t");
 // Checked on the server for each request, so the sync-log tab's addPage call is written into the
 // script only when FileSyncModel is present.
 if(KBus.hasModel("FileSyncModel")){ 
      out.write("\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print(KBus.getLang("v.file+v.sync+v.log"));
      out.write("\", \"/kass/basic/system/logs/filereport/sync/page_file_sync_log.jsp\");\t\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
 // Same per-request check for the custom report tab, which always comes after the sync-log tab
 // when both are present.
 if(KBus.hasModel("CustomizeReportModel")){ 
      out.write("\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print(KBus.getLang("v.customer+v.report"));
      out.write("\", \"/kass/basic/system/customizereport/page_report_list.jsp\");\t\r\n\t");
 } 
      out.write("\r\n});\r\n</script>");
    } catch (java.lang.Throwable t) {
      // SkipPageException passes silently; other throwables clear unflushed output before
      // handlePageException handles them.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0){
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path and returns the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
