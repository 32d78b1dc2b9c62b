/*
 * Renders a dialog with start and end date pickers and OK and Cancel buttons; it reads no request
 * parameters, and all its text comes from KBus.getLang. OK shows a localized confirmation. Only
 * after the user confirms does the browser go to action_clear_filesynclog.jsp with the two picked
 * values as Dt_StartTime and Dt_StopTime. Cancel closes the dialog through KWin without
 * navigating.
 */
package org.apache.jsp.basic.system.logs.filereport.sync;

import com.kass.bus.KBus;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005ffilesynclog_005fclear_jsp
    extends HttpJspBase
    implements JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;

    try {
      // Set before getPageContext while the response is uncommitted, so the UTF-8 charset applies
      // to all output.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session is required, an 8192-character buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n\r\n");
      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 width=100% cellspacing=0 cellpadding=0>\r\n\t<tr height=5><td colspan=2></td></tr>\t\r\n\t<tr>\r\n\t\t<td width='30%'>");
      out.print(KBus.getLang("v.starttime"));
      out.write(":</td>\r\n\t\t<td width='70%'><input id='Input_StartTime' style=\"width:100%;\"></td>\r\n\t</tr>\r\n\r\n\t<tr height=5><td colspan=2></td></tr>\t\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.endtime"));
      out.write(":</td>\r\n\t\t<td><input id='Input_StopTime' style=\"width:100%;\"></td>\r\n\t</tr>\r\n</table>\r\n\r\n<br>\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave();\">");
      out.print(KBus.getLang("v.ok"));
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n<br>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/**  初始化日期控件  ***/\r\n$(document).ready(function(){\r\n\t$('#Input_StartTime').DatePicker_init(false);\r\n\t$('#Input_StopTime').DatePicker_init(false);\r\n})\r\n</script>\r\n\r\n<script>\r\nfunction doSave(){\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("m.000208"));
      // The date fields are read when the confirmation callback runs, so the URL holds whatever
      // the pickers show after confirming; empty fields are sent as empty values.
      out.write("\", function(){\t/** m.000208=你确定需要清除该时间段的日志? **/\r\n\t\tvar url = new KUrl(\"/kass/basic/system/logs/filereport/sync/action_clear_filesynclog.jsp\");\r\n\t\turl.put(\"Dt_StartTime\", $('#Input_StartTime').val() );\r\n\t\turl.put(\"Dt_StopTime\", $('#Input_StopTime').val() );\r\n\t\twindow.location = url.toString();\r\n\t});\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is passed over silently; for other errors the buffer is cleared first so
      // partial markup is not sent before handlePageException.
      if (!(t instanceof SkipPageException)){
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on every path and returns the page context to the factory.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
