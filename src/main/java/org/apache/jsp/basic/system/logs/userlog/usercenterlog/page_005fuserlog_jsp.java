/*
 * Renders a static HTML search form for user-centre operation logs, with a user-scope box, start
 * and end time fields and an operation-type drop-down, then adds client script that moves the form
 * values into a URL for page_userlog_result.jsp. Each request goes through _jspService. It gets a
 * page context and writer from the shared factory, writes the markup with localized labels from
 * KBus.getLang, and releases the context in finally. The expression factory and annotation
 * processor are looked up once in _jspInit and kept in instance fields, but the render path never
 * reads them.
 */
package org.apache.jsp.basic.system.logs.userlog.usercenterlog;

import com.kass.bus.KBus;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fuserlog_jsp extends HttpJspBase
    implements JspSourceDependent {


  /**
   * One factory shared by all instances; _jspService gets and releases each request's page context
   * through it.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Gives the container the list held in the static _jspx_dependants field, which it can use to
   * check this page's sources.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * HttpJspBase calls this once at servlet init, so both lookups run before any request reaches
   * _jspService.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // The attribute lookup keyed by the class name returns null if the context has no such
    // attribute, and the cast keeps that null.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Every local starts as null so the catch and finally blocks can test what was set up before a
   * failure.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type and UTF-8 charset are set before the writer is fetched, so the localized
      // labels written later are encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments are: no error page, a session is needed (created if absent), an 8192-character
      // buffer, and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // A second reference to the writer is kept so the catch block can still reach this buffer
      // when out is reassigned.
      _jspx_out = out;

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width: 80%;'>\r\n\t<br>\r\n\t<fieldset width=100%>\r\n\t<legend>");
      // The legend text comes from the language key, so the heading follows the user's locale.
      out.write(KBus.getLang("m.000081"));
      out.write("</legend>\r\n\t<table width=80% align=center valign=top>\r\n\t<tr>\r\n\t\t<td width=40%>");
      out.print(KBus.getLang("v.userscope"));
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='UserId' name='UserId'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelect()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t\t\r\n\t\t<tr>\r\n\t\t\t<td >\r\n\t\t\t\t<label>");
      out.print(KBus.getLang("v.starttime"));
      out.write(":</label>\r\n\t\t\t</td>\r\n\t\t\t<td >\r\n\t\t\t\t<input type=text style='width: 100%;' name=\"Starttime\" id=\"Starttime\"/>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t\t<tr>\r\n\t\t\t<td>\r\n\t\t\t\t<label>");
      out.print(KBus.getLang("v.endtime"));
      out.write(":</label>\r\n\t\t\t</td>\r\n\t\t\t<td>\r\n\t\t\t\t<input type=text style='width: 100%;' name=\"Endtime\" id=\"Endtime\"/>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td >\r\n\t\t\t\t<label>");
      // The key is passed to KBus.getLang exactly as written, plus sign included.
      out.print(KBus.getLang("v.select+v.operationtype"));
      // The blank first option has value 0 and is pre-selected, so a search with no type chosen
      // sends I_OperateType=0.
      out.write(":</label>\r\n\t\t\t</td>\r\n\t\t\t<td >\r\n\t\t\t\t<select id=\"I_OperateType\" style='width: 100%;'>\r\n\t\t\t\t<option value=0 selected>&nbsp;</option>\r\n\t\t\t\t<option value=\"");
      // Option values are written in the order 1, 3, 2, 11, 13, 12, 21, 23, 22, each followed by
      // its localized label, so the display order differs from numeric order.
      out.print(1);
      out.write("\">");
      out.print(KBus.getLang("v.new+v.user"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(3);
      out.write("\">");
      out.print(KBus.getLang("v.modify+v.user"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(2);
      out.write("\">");
      out.print(KBus.getLang("v.delete+v.user"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(11);
      out.write("\">");
      out.print(KBus.getLang("v.new+v.group"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(13);
      out.write("\">");
      out.print(KBus.getLang("v.modify+v.group"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(12);
      out.write("\">");
      out.print(KBus.getLang("v.delete+v.group"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(21);
      out.write("\">");
      out.print(KBus.getLang("v.new+v.role"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(23);
      out.write("\">");
      out.print(KBus.getLang("v.modify+v.role"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print(22);
      out.write("\">");
      out.print(KBus.getLang("v.delete+v.role"));
      // The query button calls doSreach, defined in the script written at the end of the page.
      out.write("</option>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td height=20px;>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n\t</fieldset>\r\n\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id=\"query\" onclick=\"doSreach();\">");
      out.print(KBus.getLang("v.query"));
      out.write("</button>&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // The trailing script sets up both time fields as date pickers when the page is ready.
      // doSelect opens a multi-select dialog and writes its result back into UserId. doSreach puts
      // the four field values into a KUrl and navigates to the result page.
      out.write("</button>\r\n\t</div>\r\n\r\n\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/**  \u9875\u9762\u52a0\u8f7d\u540e\uff0c\u5c06\u8f93\u5165\u6846\u521d\u59cb\u5316\u4e3a\u65e5\u671f\u8f93\u5165\u6846  ***/\r\n\t$('#Starttime').DatePicker_init(false);\r\n\t$('#Endtime').DatePicker_init(false);\r\n})\r\n\r\n\r\n\t/** \u9009\u62e9\u7528\u6237 ***/\r\nfunction doSelect(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window,\"addUser_AfterSelect()\"  , $(\"#UserId\").val());\r\n}\r\n\r\n/** \u5728\u9009\u62e9\u4e86\u4e0a\u7ea7\u7ec4\u540e\uff0c\u6267\u884c\u663e\u793a\u64cd\u4f5c ***/\r\nfunction addUser_AfterSelect(){\r\n\tvar result = KWin.GetResultOfSelectMulti();\r\n\t$(\"#UserId\").val(result);\r\n\t\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doSreach(){\r\n\tvar url = new KUrl(\"page_userlog_result.jsp\");\r\n\r\n\tvar Pk_UserListId = $(\"#UserId\").val();\r\n\tvar OperaType = $(\"#I_OperateType\").val();\r\n\tvar Dt_StartTime = $(\"#Starttime\").val();\r\n\tvar Dt_EndTime = $(\"#Endtime\").val();\r\n\t\r\n\turl.put(\"Pk_UserListId\",Pk_UserListId);\r\n\turl.put(\"I_OperateType\",OperaType);\r\n\turl.put(\"Dt_StartTime\",Dt_StartTime);\r\n\turl.put(\"Dt_EndTime\",Dt_EndTime);\r\n\t\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException only ends page processing, so it is neither cleared nor reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered output is thrown away before the error is handled, so the error handling does
        // not start after half a form; a failure to clear is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
