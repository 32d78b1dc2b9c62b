/*
 * Serves an HTML dialog where the user picks a folder scope and a start and end time, then sends
 * the browser to result.jsp with those values as query parameters. _jspInit looks up the
 * expression factory and annotation processor once per servlet instance. On every request,
 * _jspService gets a page context, writes fixed markup with KBus.getLang labels mixed in, and
 * releases the context in finally. The embedded script fills the scope field with "/" on load and
 * lets a folder chooser replace it. It will not report until both time fields are filled.
 */
package org.apache.jsp.basic.system.customizereport.filechangereport;

import com.kass.bus.KBus;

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

public final class page_005ffilechangereport_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by all instances; it supplies the page context that _jspService acquires and releases
   * and the application context read in _jspInit.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * This class never assigns it, so getDependants reports its default of null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Needs getServletConfig, so this runs after the container has configured the servlet; results
    // are cached per instance, not per request.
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
      // No error page, session on, an 8192-character buffer and auto-flush; the catch block can
      // only discard output still held in that buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept separately so the error path works on the writer obtained here.
      _jspx_out = out;

 /**
   * 选择文件改变范围与时间间隔页面
   **/
 


      out.write("\r\n\r\n");
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n<html>\r\n\t<body>\r\n\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t\t\t<tr height=\"40px\">\r\n\t\t\t\t\t<td width=30%>\r\n\t\t\t\t\t\t<span>");
      // Each label is looked up by key through KBus.getLang and printed between fixed markup
      // chunks, so layout changes mean editing the literals on both sides.
      out.print(KBus.getLang("v.foldscope"));
      out.write("</span>: \r\n\t\t\t\t\t</td>\r\n\t\t\t\t\t<td width=70%>\r\n\t\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input id=\"Tx_ScopeString\" disabled=true  name=\"Tx_ScopeString\" ></td>\r\n\t\t\t\t\t\t\t\t<td class='InputBtn_Btn' ><button id=\"SelectScope\" name=\"SelectScope\" onClick=\"doSelectScope();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t\t</table>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td>");
      out.print(KBus.getLang("v.time"));
      out.write("(*):</td>\r\n\t\t\t\t\t<td><input id=\"Input_StartTime\" name=\"Input_StartTime\" style='width:100'>-<input id=\"Input_OverTime\" name=\"Input_OverTime\" style='width:100'></td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr height=10><td colspan=2></td></tr>\r\n\t\t\t\t\r\n\t\t\t\t\t\t\r\n\t\t\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t\t\t<tr><td colspan='2' align=\"right\">\r\n\t\t\t\t\t<button onclick=\"doreport()\">");
      out.print(KBus.getLang("v.report"));
      out.write("</button>\r\n\t\t\t\t\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // doreport turns an empty scope into "/", and alerts and stops if either time is empty.
      // Otherwise it navigates to result.jsp with Tx_Path, Dx_StartTime and Dx_OverTime; e.g.
      // empty scope plus both dates gives Tx_Path=/.
      out.write("</button>\r\n\t\t\t\t</td></tr>\r\n\t\t\t</table>\t\t\t\r\n\t</body>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#Input_StartTime').DatePicker_init(false);\r\n\t$('#Input_OverTime').DatePicker_init(false);\r\n\tKWin.Dialog_SetSize(window,350,140);\r\n});\r\n\r\nfunction doSelectScope(){\r\n\tKWin.OpenSelectOneFold(window, 'setScope()');\r\n}\r\n\r\nfunction setScope(){\r\n\tvar ScopeFold = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_ScopeString\").val(ScopeFold);\r\n}\r\n\r\n\r\n\r\nfunction doreport(){\r\n\tvar Tx_Path = $(\"#Tx_ScopeString\").val();               \t \r\n\tif( Tx_Path.length==0 )\r\n\t\tTx_Path= \"/\";\r\n\tvar url = new KUrl(\"/kass/basic/system/customizereport/filechangereport/result.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tvar Tx_StartTime = $('#Input_StartTime').val();\r\n\tvar Tx_OverTime = $('#Input_OverTime').val();\r\n\tif(Tx_StartTime.length==0||Tx_OverTime.length==0){\r\n\t\tKWin.Alert(\"");
      // The looked-up text is placed inside a double-quoted JavaScript string passed to
      // KWin.Alert.
      out.print(KBus.getLang("v.pleaseselect+v.time"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\turl.put(\"Dx_StartTime\",Tx_StartTime );\r\n\turl.put(\"Dx_OverTime\", Tx_OverTime);\r\n\twindow.location = url.toString();\r\n\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Tx_ScopeString\").val(\"/\");\t\t\r\n});\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException is left alone because it marks a deliberately stopped page. For any
      // other throwable, buffered output is cleared before handlePageException reports it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context acquired above is always handed
      // back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
