/*
 * Renders the entry form for the folder permission report. The folder text input is disabled, so
 * the only way to fill it is the Select button. That button opens a KWin single-selection dialog
 * whose callback, doSelectFoldRange, copies the chosen value into the input. The Report button's
 * doSearch reads that value, alerts if it is empty, and otherwise navigates to
 * page_permission_result.jsp with it as Tx_ParentFold. The server side only writes static markup
 * and localised labels from KBus.getLang.
 */
package org.apache.jsp.basic.system.logs.filereport.permission;

import com.kass.bus.KBus;

import javax.servlet.jsp.JspFactory;

/*
 * 基于文件夹[权限查询报表]
 */
public final class page_005fpermission_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Fetches the EL factory and the annotation processor from the servlet context once per
    // instance; the service method reads neither.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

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
  // Requests a session, an 8192-character buffer and auto-flush, with no error page; the writer
  // obtained here is the one cleared on failure.
  pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
  _jspx_page_context = pageContext;
  application = pageContext.getServletContext();
  config = pageContext.getServletConfig();
  session = pageContext.getSession();
  out = pageContext.getOut();
  _jspx_out = out;

	out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width:80%;'>\r\n\t<fieldset width=100%>\r\n\t\t<legend>");
	out.write(KBus.getLang("m.000081"));
	out.write("</legend>\r\n\t\t<table width=80% align=center valign=top>\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=40%>");
	out.print(KBus.getLang("v.file")+"/"+KBus.getLang("v.foldscope"));
	// Because the input is disabled, its value can only come from doSelectFoldRange after the
	// selection dialog returns.
	out.write(" (*):</td>\r\n\t\t\t\t<td width=60%>\r\n\t\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_ParentFold' name='Tx_ParentFold' disabled=true></td>\r\n\t\t\t\t\t\t\t<td class='InputBtn_Btn' onclick=\"doSelectFold()\"><button>");
	out.print(KBus.getLang("v.select"));
	out.write("</button></td>\r\n\t\t\t\t\t\t</tr>\r\n\t\t\t\t\t</table>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\t\t\t\t\r\n\t\t</table>\r\n\t</fieldset>\r\n\t\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button onclick=\"doSearch();\">");
	out.print(KBus.getLang("v.report"));
	out.write("</button>\t\t\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
	out.print(KBus.getLang("v.close"));
	// Validation happens only in the browser: an empty folder triggers the alert and stops
	// navigation before the result page is requested.
	out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\nvar Tx_ParentFold;\r\n\r\nfunction doSearch(){\r\n\t\r\n\tTx_ParentFold = $(\"#Tx_ParentFold\").val();\r\n\tif(Tx_ParentFold.length==0){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("v.alertselectfold"));
	// The callback is passed to KWin.OpenSelectOneFileFold as a string, so renaming
	// doSelectFoldRange requires changing this string too.
	out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"page_permission_result.jsp\");\r\n\turl.put(\"Tx_ParentFold\",Tx_ParentFold);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n<script>\r\n/** 弹出对话框，让用户选择某个目标文件夹 ***/\r\nfunction doSelectFold(){\r\n\tKWin.OpenSelectOneFileFold(window,\"doSelectFoldRange()\");\r\n}\r\nfunction doSelectFoldRange(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_ParentFold\").val(result);\r\n}\r\n</script>");
} catch (java.lang.Throwable t) {
  // SkipPageException ends the page without error handling; any other throwable clears buffered
  // output and goes to handlePageException.
  if (!(t instanceof javax.servlet.jsp.SkipPageException)){
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0)
      try {
        out.clearBuffer();
      } catch (java.io.IOException e) {}
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
  }
} finally {
  // Always releases the page context, including after an exception.
  _jspxFactory.releasePageContext(_jspx_page_context);
}
  }
}
