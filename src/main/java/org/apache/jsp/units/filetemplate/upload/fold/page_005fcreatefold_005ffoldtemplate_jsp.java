/*
 * Renders the dialog for creating a folder from a fold template. It shows the target location from
 * Tx_Path, a read-only template field filled through a selection dialog, and a name field. In the
 * browser, doSave requires both values and then navigates to action_createfold_foldtemplate.jsp
 * with Tx_ParentPath, Tx_Name and Tx_TemplateName. doSelect opens the template picker, and
 * doSelectAfter copies the chosen name into the field. escapeHtml and escapeJs prepare Tx_Path for
 * its two places in the output: HTML text and a JS string literal.
 */
package org.apache.jsp.units.filetemplate.upload.fold;

public final class page_005fcreatefold_005ffoldtemplate_jsp extends org.apache.jasper.runtime.HttpJspBase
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

  // Escapes text written into HTML markup
  private static String escapeHtml(String value) {
    // Replaces the five HTML-significant characters one by one. For example, a<b & "c" becomes
    // a&lt;b &amp; &quot;c&quot;. The value must be non-null, and the caller makes sure of that
    // with String.valueOf.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes text written inside a quoted JavaScript string literal
  private static String escapeJs(String value) {
    // Works one character at a time, so a backslash added by an escape is never escaped again. For
    // example, C:\a"b becomes C:\\a\"b. The < and > characters become \x3c and \x3e so that
    // "</script>" cannot end the script block, and CR/LF are escaped because a raw line break ends
    // a JS string. Other characters pass through unchanged.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
  pageContext = _jspxFactory.getPageContext(this, request, response,
  			null, true, 8192, true);
  _jspx_page_context = pageContext;
  application = pageContext.getServletContext();
  config = pageContext.getServletConfig();
  session = pageContext.getSession();
  out = pageContext.getOut();
  _jspx_out = out;

out.write("\r\n\r\n\r\n\r\n");

	String _temp_UserId = (String)com.kass.bus.KBus.getThreadUserId(); 

	// May be null when the parameter is missing; the two outputs below then show the text "null".
	String _temp_Path=(String)com.kass.util.JspTools.getPara(request,"Tx_Path"); 

out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"30%\" align=\"left\">\t\t\r\n\t\t\t");
out.print(com.kass.bus.KBus.getLang("v.location"));
out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"70%\" style='white-space:nowrap;text-overflow:ellipsis;overflow: hidden;'>\r\n\t\t\t");
// Placed in a table cell, so HTML escaping is the one needed here.
String out1 = escapeHtml(String.valueOf(_temp_Path));
out.print(out1);
out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t  ");
out.print(com.kass.bus.KBus.getLang("v.projectfold"));
out.write("(*):\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='TemplateName' name='TemplateName' readonly></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelect();'>");
out.print(com.kass.bus.KBus.getLang("v.select"));
out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n  \t<tr>\r\n\t\t<td>\r\n\t\t  ");
out.print(com.kass.bus.KBus.getLang("v.project+v.name"));
out.write("(*):\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t  <input type=\"text\" name=\"Tx_FoldName\" id=\"Tx_FoldName\" width=100%>\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave();\">");
out.print(com.kass.bus.KBus.getLang("v.createfold"));
out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
out.print(com.kass.bus.KBus.getLang("v.cancel"));
// currentTemplateName remembers the last picked template so that doSelectAfter can ignore a
// repeated pick.
out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n<script>\r\nvar currentTemplateName = \"\";\r\nfunction doSave(){\r\n\tvar Tx_TemplateName = $(\"#TemplateName\").val();\r\n\tif(Tx_TemplateName==null || Tx_TemplateName.length==0){\r\n\t\tKWin.Alert(\"");
out.print(com.kass.bus.KBus.getLang("m.000448"));
out.write("\");\r\n\t\treturn;\r\n\t}  /*** m.000448=\u8bf7\u9009\u62e9\u4e00\u4e2a\u6a21\u677f ***/\r\n\r\n\tvar Tx_FoldName = $(\"#Tx_FoldName\").val();\r\n\tif(Tx_FoldName==null || Tx_FoldName.length==0){\r\n\t\tKWin.Alert(\"");
out.print(com.kass.bus.KBus.getLang("m.000036"));
out.write("\");\r\n\t\treturn;\r\n\t}  /*** m.000036=\u8bf7\u8f93\u5165\u540d\u79f0 **/\r\n\t\r\n\t\r\n\t\r\n\tvar url = new KUrl(\"action_createfold_foldtemplate.jsp\");\r\n\turl.put(\"Tx_ParentPath\", \"");
// Written inside a double-quoted JS literal, so JavaScript escaping is needed here instead of HTML
// escaping.
String out2 = escapeJs(String.valueOf(_temp_Path));
out.print(out2);
out.write("\");\r\n\turl.put(\"Tx_Name\", Tx_FoldName);\r\n\turl.put(\"Tx_TemplateName\", Tx_TemplateName);\t\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\nfunction doSelect(){\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/common/page_select_fold_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"doSelectAfter()\");\r\n\tKWin.Dialog_Open(window,\"");
out.print(com.kass.bus.KBus.getLang("v.select+v.projectfoldtemplate"));
// The picker calls doSelectAfter, which ignores an empty result or the template already shown.
out.write("\", url.toString(), \"650\", \"250\");\r\n}\r\n\r\nfunction doSelectAfter(){\r\n\tvar CurrentSelected = KWin.GetResultOfSelectOne();\r\n\tif(CurrentSelected==null || CurrentSelected.length==0)\r\n\t\treturn;\t\r\n\tif(CurrentSelected==currentTemplateName){/*** \u5982\u679c\u9009\u62e9\u7684\u662f\u76f8\u540c\u7684\u5206\u7c7b\u5219\u4e0d\u505a\u663e\u793a\u5904\u7406 ***/\r\n\t\treturn;\r\n\t}\r\n\tcurrentTemplateName = CurrentSelected;\t\r\n\t$(\"#TemplateName\").val( CurrentSelected );\r\n\t\r\n}\r\n</script>");
} catch (java.lang.Throwable t) {
	if (!(t instanceof javax.servlet.jsp.SkipPageException)){
		out = _jspx_out;
		if (out != null && out.getBufferSize() != 0)
			try { out.clearBuffer(); } catch (java.io.IOException e) {}
		if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
	}
} finally {
	_jspxFactory.releasePageContext(_jspx_page_context);
}
}
}
