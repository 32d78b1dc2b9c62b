/*
 * Renders the input dialog for a workflow statistics report, with a process template, a user scope
 * and a launch-time range, and sends the browser to a result page. On the server the only request
 * value read is Tx_Report, which picks one of two result folders. Everything else is fixed markup,
 * labels from KBus.getLang, and client script. The service method follows the page-context
 * lifecycle: it acquires the context, writes through its buffered writer, clears the buffer and
 * hands off on failure, and always releases the context.
 */
package org.apache.jsp.units.workflow.customizereport;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005freport_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by every instance of the page; it supplies the page contexts that each request acquires
   * and releases.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request is served, so the expression factory and annotation processor
    // are read from the servlet context a single time rather than per request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, take part in the session, use an 8192-byte buffer and
      // flush automatically. Because output is buffered, the catch block can still discard what
      // has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

 /**
   * 流程统计报表的输入页面: 模板, 用户范围, 发起时间; Tx_Report = launchreport (发起统计) 或 taskreport (任务统计)
   **/
	String Tx_Report = "taskreport".equals(JspTools.getPara(request, "Tx_Report")) ? "taskreport" : "launchreport";

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n<html>\r\n\t<body>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t\t\t<tr height=\"30px\">\r\n\t\t\t\t\t<td width=35%>");
      out.print(KBus.getLang("v.templatename"));
      out.write("(*):</td>\r\n\t\t\t\t\t<td width=65%>\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input id=\"Tx_TemplateName\" name=\"Tx_TemplateName\"></td>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelectTemplate();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr height=\"30px\">\r\n\t\t\t\t\t<td>");
      out.print(KBus.getLang("v.userscope"));
      out.write("(*):</td>\r\n\t\t\t\t\t<td>\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input id=\"Pk_UserInput\" name=\"Pk_UserInput\"></td>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelectUser();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td>");
      out.print(KBus.getLang("v.launchtime"));
      out.write(":</td>\r\n\t\t\t\t\t<td><input id=\"Dt_LaunchTimeFrom\" name=\"Dt_LaunchTimeFrom\" style='width:100'>-<input id=\"Dt_LaunchTimeTo\" name=\"Dt_LaunchTimeTo\" style='width:100'></td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr height=10><td colspan=2></td></tr>\r\n\t\t\t\t<tr><td colspan='2' align=\"right\">\r\n\t\t\t\t\t<button onclick=\"doreport()\">");
      out.print(KBus.getLang("v.report"));
      out.write("</button>\r\n\t\t\t\t\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // On load the two date fields get pickers and the dialog is resized to 420 by 300. The
      // template chooser gets the name of its callback in Tx_SelectJs, and that callback copies
      // the single chosen value into the template field.
      out.write("</button>\r\n\t\t\t\t</td></tr>\r\n\t\t\t</table>\r\n\t</body>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#Dt_LaunchTimeFrom').DatePicker_init(false);\r\n\t$('#Dt_LaunchTimeTo').DatePicker_init(false);\r\n\tKWin.Dialog_SetSize(window,420,300);\r\n});\r\n\r\nfunction doSelectTemplate(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doSelectTemplate_After()\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.process+v.template"));
      // The template and user scope must be filled in before the report runs. Both dates may stay
      // empty and are passed through as empty strings.
      out.write("\", url, 650, 400);\r\n}\r\nfunction doSelectTemplate_After(){\r\n\t$('#Tx_TemplateName').val(KWin.GetResultOfSelectOne());\r\n}\r\nfunction doSelectUser(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"doSelectUser_After()\", $(\"#Pk_UserInput\").val());\r\n}\r\nfunction doSelectUser_After(){\r\n\t$('#Pk_UserInput').val(KWin.GetResultOfSelectMulti().join(\",\"));\r\n}\r\n\r\nfunction doreport(){\r\n\tif($('#Tx_TemplateName').val().length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.templatename"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tif($('#Pk_UserInput').val().length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.userscope"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/customizereport/");
      // Tx_Report is printed into the script unescaped, but it can only be "taskreport" or
      // "launchreport". Any other value falls back to launchreport, and so does a missing one. For
      // example, "TaskReport" yields launchreport because the comparison is case-sensitive.
      out.print(Tx_Report);
      // The four form values travel as query parameters, and assigning window.location replaces
      // this dialog's content with the result page.
      out.write("/page_result.jsp\");\r\n\turl.put(\"Tx_TemplateName\", $('#Tx_TemplateName').val());\r\n\turl.put(\"Pk_UserInput\", $('#Pk_UserInput').val());\r\n\turl.put(\"Dt_LaunchTimeFrom\", $('#Dt_LaunchTimeFrom').val());\r\n\turl.put(\"Dt_LaunchTimeTo\", $('#Dt_LaunchTimeTo').val());\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other failure discards the unflushed output
      // and is passed to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // An IOException from clearBuffer is ignored, so a failure to discard output does not hide
        // the original error passed on in the next step.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure alike, so each acquired page context is given back.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
