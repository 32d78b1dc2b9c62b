/*
 * Serves the search form for action logs. The page reads no request parameters and writes static
 * HTML with labels from KBus.getLang, plus inline scripts. The folder path box is disabled and
 * filled only by the folder selection dialog's callback. Both time boxes become date pickers once
 * the document is ready. doSearch sends the three values to the result page, and doClear opens the
 * clear dialog.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;

public final class page_005flog_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
      .getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once per servlet instance and caches the expression factory and annotation processor from
   * the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

javax.servlet.jsp.PageContext pageContext = null;
javax.servlet.http.HttpSession session = null;
javax.servlet.jsp.JspWriter out = null;
java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


try {

// The content type is set before the page context and writer are obtained, so the output is
// encoded as UTF-8.
response.setContentType("text/html; charset=utf-8");
// The arguments are: no error page URL, a session is needed, an 8192-byte output buffer, and
// autoflush on.
pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
_jspx_page_context = pageContext;
javax.servlet.ServletContext application = pageContext.getServletContext();
javax.servlet.ServletConfig config = pageContext.getServletConfig();
session = pageContext.getSession();
out = pageContext.getOut();
_jspx_out = out;


out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body style='text-align:center'>\r\n<center>\r\n<div class='BodyDiv' style='width:80%;text-align:center'>\r\n\t<fieldset width=100%>\r\n\t<legend>");
out.print(KBus.getLang("m.000081"));
out.write("</legend>\r\n\t<table width=80% align=center valign=top>\r\n\t\t<tr>\r\n\t\t<td width=40%>");
out.print(KBus.getLang("v.fold+v.scope"));
// The path box is disabled so it can't be typed into; doSearch still reads its value by id with
// jQuery, so the selection is sent even though the box is disabled.
out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id=\"Tx_Path\" name=\"Tx_Path\" disabled=true></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelect()\">");
out.print(KBus.getLang("v.select"));
out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t");
/* 搜索条件 */
out.write("\r\n\t<tr>\r\n\t\t<td>");
out.print(KBus.getLang("v.starttime"));
out.write(":</td>\r\n\t\t<td><input id='Dt_StartTime' style='width: 100%;'></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
out.print(KBus.getLang("v.endtime"));
// The ids Tx_Path, Dt_StartTime and Dt_StopTime must match what doSearch reads and the parameter
// names the result page expects.
out.write(":</td>\r\n\t\t<td><input id='Dt_StopTime' style='width: 100%;'></td>\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t\t\t<td height=20px;>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n</table>\r\n</fieldset>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSearch();\">");
out.print(KBus.getLang("v.query"));
out.write("</button>\r\n\t<button onclick=\"doClear();\">");
out.print(KBus.getLang("v.clearlog"));
out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
out.print(KBus.getLang("v.close"));
// doSearch navigates to the result page with the three field values as parameters. doClear opens
// the clear page in a 300×150 dialog.
out.write("</button>\r\n</div>\r\n\r\n\r\n\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n/**  初始化日期控件  ***/\r\n$(document).ready(function(){\r\n\t$('#Dt_StartTime').DatePicker_init(false);\r\n\t$('#Dt_StopTime').DatePicker_init(false);\r\n})\r\n</script>\r\n\r\n<script>\r\n/****** 搜索 ********/\r\nfunction doSearch(){ \r\n\tvar url = new KUrl(\"page_log_result.jsp\");\r\n\turl.put(\"Tx_Path\", $(\"#Tx_Path\").val());\r\n\turl.put(\"Dt_StartTime\", $(\"#Dt_StartTime\").val());\r\n\turl.put(\"Dt_StopTime\", $(\"#Dt_StopTime\").val());\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction doClear(){\r\n\tvar url = new KUrl(\"/kass/units/action/system/page_log_clear.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
out.print(KBus.getLang("v.clear"));
// doSelect passes the callback as the string "doSelect_After()"; renaming that function means
// changing this string too.
out.write("\", url.toString(), \"300\",\"150\");\r\n}\t\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doSelect(){\r\n\tKWin.OpenSelectOneFold(window, \"doSelect_After()\" , \"\");\r\n}\r\nfunction doSelect_After(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_Path\").val(result);\r\n\t\r\n}\r\n</script>\r\n");
}catch(Throwable t){
// Output buffered before an error, other than SkipPageException, is discarded before error
// handling.
if(!(t instanceof javax.servlet.jsp.SkipPageException)){
out = _jspx_out;
if(out != null && out.getBufferSize() != 0)
try{ out.clearBuffer(); }catch(java.io.IOException e){}
if (pageContext != null) pageContext.handlePageException(t);
}
}finally{
// Releases the page context on every exit path.
_jspxFactory.releasePageContext(pageContext);
}
}
}
