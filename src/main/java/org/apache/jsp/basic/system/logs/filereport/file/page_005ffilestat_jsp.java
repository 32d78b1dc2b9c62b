/*
 * Renders the query form for the file statistics report: a folder picked through a selection
 * dialog, plus start and end dates from date pickers. Nothing is read from the request, and the
 * only server-side work is label lookup through KBus.getLang. On submit the browser script checks
 * that a folder was picked. It then navigates to page_filestat_result.jsp with Tx_ParentFold,
 * Dt_StartTime and Dt_EndTime, the parameter names that page reads.
 */
package org.apache.jsp.basic.system.logs.filereport.file;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005ffilestat_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // auto-flush; the finally block releases this context.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width:80%;'>\r\n\t<fieldset width=100%>\r\n\t\t<legend>");
      out.write(KBus.getLang( "m.000081" ));
      out.write("</legend>\r\n\t\t<table width=80% align=center valign=top >\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=40%>");
      out.print(KBus.getLang("v.file") + "/" + KBus.getLang("v.foldscope"));
      // The folder input is disabled, so its value is set only by doSelectFoldRange after the
      // dialog returns; doSearch still reads it with .val().
      out.write(" (*):</td>\r\n\t\t\t\t<td width=60%>\r\n\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_ParentFold' name='Tx_ParentFold' disabled=true></td>\r\n\t\t\t\t\t\t\t<td class='InputBtn_Btn' onclick=\"doSelectFold()\"><button>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t</table>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\t\r\n\t\t\t<tr>\r\n\t\t\t\t<td>");
      out.print(KBus.getLang("v.starttime"));
      // Both date inputs are turned into pickers by DatePicker_init(false) in the ready handler.
      // Their values are sent as they stand, and the result page treats an empty value as no bound
      // string.
      out.write(":</td>\r\n\t\t\t\t<td><input id='Dt_StartTime' style=\"width:100%;\"></td>\r\n\t\t\t</tr> \r\n\t\t\t<tr>\r\n\t\t\t\t<td>");
      out.print(KBus.getLang("v.endtime"));
      out.write(":</td>\r\n\t\t\t\t<td><input id='Dt_EndTime' style=\"width:100%;\"></td>\r\n\t\t\t</tr>\r\n\t\t\t\r\n\t\t</table>\r\n\t</fieldset>\r\n\t\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button onclick=\"doSearch();\">");
      out.print(KBus.getLang("v.report"));
      out.write("</button>\t\t\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // doSearch stops with an alert when no folder was chosen; the dates are not checked here, so
      // either may be empty.
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/**  初始化日期控件  ***/\r\n$(document).ready(function(){\r\n\t$('#Dt_StartTime').DatePicker_init(false);\r\n\t$('#Dt_EndTime').DatePicker_init(false);\r\n})\r\n</script>\r\n\r\n<script>\r\nvar Tx_ParentFold;\r\nvar Dt_StartTime;\r\nvar Dt_EndTime;\r\n\r\nfunction doSearch(){\r\n\t\r\n\tTx_ParentFold = $(\"#Tx_ParentFold\").val();\r\n\tDt_StartTime =\t$(\"#Dt_StartTime\").val();\r\n\tDt_EndTime =$(\"#Dt_EndTime\").val();\r\n\tif(Tx_ParentFold.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.alertselectfold"));
      // The dialog is given the callback as a source string, and doSelectFoldRange copies the
      // single selected result into the disabled folder field.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"page_filestat_result.jsp\");\r\n\turl.put(\"Tx_ParentFold\",Tx_ParentFold);\r\n\turl.put(\"Dt_StartTime\",Dt_StartTime);\r\n\turl.put(\"Dt_EndTime\",Dt_EndTime);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n<script>\r\n/** 弹出对话框，让用户选择某个目标文件夹 ***/\r\nfunction doSelectFold(){\r\n\tKWin.OpenSelectOneFileFold(window,\"doSelectFoldRange()\");\r\n}\r\nfunction doSelectFoldRange(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_ParentFold\").val(result);\r\n}\r\n</script>");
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
      // Runs on every path and hands the page context back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
