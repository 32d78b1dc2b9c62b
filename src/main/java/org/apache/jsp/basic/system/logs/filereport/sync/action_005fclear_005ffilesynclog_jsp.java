/*
 * Clears file-sync log entries for a day range taken from the request and writes the outcome as
 * HTML. Each day parameter becomes a boundary timestamp, and each raw value is checked for
 * readability. The boundaries then go to the FileSyncModel clearSyncFileLog call on KBus. Any
 * failure on that path is written with JspTools.error instead of the success message.
 */
package org.apache.jsp.basic.system.logs.filereport.sync;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KTimeTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fclear_005ffilesynclog_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // The page context has no error page, takes part in the session, uses an 8192-character
      // buffer and flushes automatically; its writer and the context itself are what the catch and
      // finally blocks clean up.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      /** 清除该时间段的同步日志: 开始日 00:00:00 至结束日的次日 00:00:00 (空 = 不限) ***/
      String Dt_StartTime = JspTools.getPara(request, "Dt_StartTime");
      String Dt_StopTime = JspTools.getPara(request, "Dt_StopTime");
      String startTime = "";
      if (Dt_StartTime != null && Dt_StartTime.trim().length() > 0)
        startTime = KTimeTools.Long2String(KTimeTools.String2Long(Dt_StartTime.trim() + " 00:00:00"));
      String stopTime = "";
      if (Dt_StopTime != null && Dt_StopTime.trim().length() > 0)
        stopTime = KTimeTools.Long2String(KTimeTools.String2Long(Dt_StopTime.trim() + " 00:00:00") + 86400000L);
      try {
        // Validation runs after the conversions but before the invoke, so a rejected value never
        // reaches the model. A parse result of 0 counts as unreadable, and the error text names
        // the raw value that failed.
        for (String d : new String[] {Dt_StartTime, Dt_StopTime})
          if (d != null && d.trim().length() > 0 && KTimeTools.String2Long(d.trim() + " 00:00:00") == 0L)
            throw new Exception(KBus.getLang("v.errorinputformat") + ": " + d);
        KBus.invoke("FileSyncModel", "clearSyncFileLog", new Object[] {startTime, stopTime});
      } catch (Exception e) {
        JspTools.error(out, e);
        // Returning here skips the success message; the finally block below still releases the
        // page context.
        return;
      }
      JspTools.message(out, KBus.getLang("v.operationok"), false);

    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other failure discards buffered output first,
      // so a half-written page is not sent, then goes to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the early return after an error, so the page context is
      // always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
