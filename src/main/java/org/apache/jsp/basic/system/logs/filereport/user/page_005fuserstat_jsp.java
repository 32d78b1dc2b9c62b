/*
 * Renders a form for exporting per-user statistics over a user scope, folder scope and day range.
 * The page contains no query logic. Its script collects the four field values and navigates the
 * window to page_report_userstat_result.jsp. The user and folder fields can be filled only through
 * the selection dialogs opened by doSelect and doSelectFold.
 */
package org.apache.jsp.basic.system.logs.filereport.user;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fuserstat_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // No error page, session required, 8192-character buffer with autoflush; both the context
      // and its writer are kept for the cleanup in the catch and finally blocks.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      // The trailing inline script calls KUrl, KWin, $ and DatePicker_init, so the script files
      // included here must load before it runs.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width: 80%;'>\r\n\t<fieldset width=100%>\r\n\t<legend>");
      out.print(KBus.getLang("m.000081"));
      out.write("</legend>\r\n\t<table width=80% align=center valign=top>\r\n\t<tr>\r\n\t\t<td width=40%>");
      out.print(KBus.getLang("v.userscope"));
      // The user field is disabled; addUser_AfterSelect overwrites it with the multi-select
      // result, and the existing value is passed to the dialog as the starting selection.
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id=\"Pk_UserListId\" name=\"Pk_UserListId\" disabled=true></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelect()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.foldscope"));
      // The picker opened for this field selects exactly one folder, and doSelectFoldRange
      // replaces any earlier choice with it.
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_ParentFold' name='Tx_ParentFold' disabled=true></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectFold()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.starttime"));
      out.write(":</td>\r\n\t\t<td><input id='Dt_StartTime' style='width: 100%;'></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.endtime"));
      // The date inputs get their pickers only once the document is ready; their text is sent as
      // typed, with no format check on this page.
      out.write(":</td>\r\n\t\t<td><input id='Dt_EndTime' style='width: 100%;'></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td height=20px;></td>\r\n\t</tr>\r\n\t</table>\r\n\t</fieldset>\r\n\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button onclick=\"doReport();\">");
      out.print(KBus.getLang("v.export+v.report"));
      // Close calls KWin.Page_Close on this window and sends nothing.
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // doReport sends all four values, empty ones included, and the end day goes as Dt_EndTime;
      // the browser leaves this page rather than opening a dialog.
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/**  初始化日期控件  ***/\r\n$(document).ready(function(){\r\n\t$('#Dt_StartTime').DatePicker_init(false);\r\n\t$('#Dt_EndTime').DatePicker_init(false);\r\n})\r\n\r\n/****** 导出用户统计 (CSV) ********/\r\nfunction doReport(){\r\n\tvar url = new KUrl(\"page_report_userstat_result.jsp\");\r\n\turl.put(\"Pk_UserListId\", $(\"#Pk_UserListId\").val());\r\n\turl.put(\"Tx_ParentFold\", $(\"#Tx_ParentFold\").val());\r\n\turl.put(\"Dt_StartTime\", $(\"#Dt_StartTime\").val());\r\n\turl.put(\"Dt_EndTime\", $(\"#Dt_EndTime\").val());\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/** 选择用户 ***/\r\nfunction doSelect(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\", $(\"#Pk_UserListId\").val());\r\n}\r\nfunction addUser_AfterSelect(){\r\n\t$(\"#Pk_UserListId\").val(KWin.GetResultOfSelectMulti());\r\n}\r\n\r\n/** 选择文件夹 ***/\r\nfunction doSelectFold(){\r\n\tKWin.OpenSelectOneFold(window, \"doSelectFoldRange()\");\r\n}\r\nfunction doSelectFoldRange(){\r\n\t$(\"#Tx_ParentFold\").val(KWin.GetResultOfSelectOne());\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // SkipPageException passes silently; other failures clear buffered output and go to the page
      // context's handler.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, whether rendering finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
