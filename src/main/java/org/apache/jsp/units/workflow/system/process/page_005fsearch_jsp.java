/*
 * Renders an HTML search form for workflow processes, with every visible label looked up through
 * KBus.getLang, plus the browser scripts that drive it. No request parameters are read on the
 * server; the page only writes markup. In the browser, doSearch gathers the nine field values into
 * a KUrl for page_processes.jsp and navigates there, while the template and launcher fields can be
 * filled from selection dialogs whose callbacks write the chosen value back. _jspInit caches
 * context-wide objects once, and _jspService gets a fresh page context per request, writes through
 * its buffered writer and releases the context in finally.
 */
package org.apache.jsp.units.workflow.system.process;

import com.kass.bus.KBus;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fsearch_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static, so every instance of this page shares the one container-wide factory that hands out
   * and takes back page contexts.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
  	_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // getAttribute returns null when the context holds no processor under this class name, so the
    // field may stay null.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing is opened per instance in _jspInit, so there is nothing to release here.
   */
  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Declared before the try so the catch and finally blocks can reach them; _jspx_page_context
    // stays null if getPageContext itself throws.
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before the writer is obtained so the utf-8 charset applies to everything written
      // below.
      response.setContentType("text/html; charset=utf-8");
      // Arguments mean no error page URL, a session is joined or created, an 8192-character
      // buffer, and autoflush on; once more than 8192 characters are written, earlier output has
      // been sent and can no longer be cleared.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ParameterTools.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n<html>\r\n<body>\r\n<center>\r\n<div style='width:50%'>\r\n\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=35%>");
      out.print(KBus.getLang("v.processid"));
      out.write(":</td>\r\n\t\t<td><input id=\"Input_ProcessId\" name=\"Input_ProcessId\" style='width:100%'></td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.templatename"));
      // A single char is written with write(char) rather than as a one-character string.
      out.write('(');
      out.print(KBus.getLang("v.exactmatch"));
      out.write("):</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_TemplateName' name='Input_TemplateName'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectTemplate()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.launcher"));
      out.write('(');
      out.print(KBus.getLang("v.exactmatch"));
      out.write("):</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_Launcher' name='Input_Launcher'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectLauncher()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.launchdesc"));
      out.write(":</td>\r\n\t\t<td><input id=\"Input_LaunchDesc\" name=\"Input_LaunchDesc\" style='width:100%'></td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.launchtime"));
      out.write(":</td>\r\n\t\t<td><input id=\"Input_LaunchTime_From\" name=\"Input_LaunchTime_From\" style='width:100'>-<input id=\"Input_LaunchTime_To\" name=\"Input_LaunchTime_To\" style='width:100'></td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.endtime"));
      out.write(":</td>\r\n\t\t<td><input id=\"Input_OverTime_From\" name=\"Input_OverTime_From\" style='width:100'>-<input id=\"Input_OverTime_To\" name=\"Input_OverTime_To\" style='width:100'></td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.processstatus"));
      out.write(":</td>\r\n\t\t<td><input id=\"Input_ProcessStatus\" name=\"Input_ProcessStatus\" style='width:100%'></td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick='doSearch()'>");
      out.print(KBus.getLang("v.search+v.process"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick='KWin.Page_Close(window)'>");
      out.print(KBus.getLang("v.close"));
      // The ready handler turns the four time inputs into date pickers; doSelectTemplate passes
      // the callback name as Tx_SelectJs so the 650x400 dialog can call doSelectTemplate_After,
      // which copies KWin.GetResultOfSelectOne into the template field.
      out.write("</button>\r\n</div>\r\n\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#Input_LaunchTime_From').DatePicker_init(false);\r\n\t$('#Input_LaunchTime_To').DatePicker_init(false);\r\n\t$('#Input_OverTime_From').DatePicker_init(false);\r\n\t$('#Input_OverTime_To').DatePicker_init(false);\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doSelectTemplate(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doSelectTemplate_After()\");\r\n\tKWin.Dialog_Open(window, \"");
      // The label is printed inside the JavaScript string literal that becomes the dialog title.
      out.print(KBus.getLang("v.select+v.process+v.template"));
      // Each form field maps to one query key, for example Input_LaunchTime_From to
      // Dt_LaunchTimeFrom, so a renamed input must be renamed here too.
      out.write("\", url, 650, 400);\t\t\r\n}\r\nfunction doSelectTemplate_After(){\r\n\tvar templateName = KWin.GetResultOfSelectOne();\r\n\t$('#Input_TemplateName').val(templateName);\r\n}\r\nfunction doSelectLauncher(){\r\n\tKWin.OpenSelectOneUser(window, \"doSelectLauncher_After()\" , $(\"#Input_Launcher\").val());\r\n}\r\nfunction doSelectLauncher_After(){\r\n\tvar user = KWin.GetResultOfSelectOne();\r\n\t$('#Input_Launcher').val(user);\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doSearch(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/process/page_processes.jsp\");\r\n\turl.put(\"Pk_ProcessId\", $('#Input_ProcessId').val());\r\n\turl.put(\"Tx_TemplateName\", $('#Input_TemplateName').val());\r\n\turl.put(\"Pk_Launcher\", $('#Input_Launcher').val());\r\n\turl.put(\"Tx_LaunchDesc\", $('#Input_LaunchDesc').val());\r\n\turl.put(\"Dt_LaunchTimeFrom\", $('#Input_LaunchTime_From').val());\r\n\turl.put(\"Dt_LaunchTimeTo\", $('#Input_LaunchTime_To').val());\r\n\turl.put(\"Dt_OverTimeFrom\", $('#Input_OverTime_From').val());\r\n\turl.put(\"Dt_OverTimeTo\", $('#Input_OverTime_To').val());\r\n\turl.put(\"Tx_ProcessStatus\", $('#Input_ProcessStatus').val());\r\n");
      // Assigning window.location loads the results page in this same window, replacing the form.
      out.write("\twindow.location = url;\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException only stops the page without error handling; any other throwable goes on
      // to the steps below.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Output still in the buffer is discarded so a partial form is not sent before the error
        // page.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // When the page context was never created, the throwable is not passed on and the request
        // ends without error handling.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure so the page context is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
