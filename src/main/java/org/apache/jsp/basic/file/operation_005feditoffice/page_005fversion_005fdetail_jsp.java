/*
 * Renders the dialog opened by the editor's save menu. It shows the file's location, its current
 * version, a yes/no choice for creating a new version and a description box. The current version
 * and its description come from PublicFileModel through KBus, with the description looked up for
 * the version just fetched. doSave hands the choice and text to the opener's saveLocalFileToKass,
 * reports success or failure, and closes the dialog. When "no" is chosen and the box is empty,
 * setDesc fills in the existing description.
 */
package org.apache.jsp.basic.file.operation_005feditoffice;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

public final class page_005fversion_005fdetail_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;

  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served, and fetches the expression factory and annotation
   * processor from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a quoted JavaScript string literal
  private static String escapeJs(String value) {
    // A null value comes back as null. The only caller passes the description returned by KBus,
    // which this code does not check.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Same mapping as the editor page. For example a line break becomes the two characters \n,
      // so a multi-line description stays inside one JavaScript string literal.
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes a value for use as HTML text
  private static String escapeHtml(String value) {
    // "&" is replaced first so the entities added by later replacements are not escaped a second
    // time: "<" gives "&lt;", not "&amp;lt;".
    if (value == null) return null;
    // For example a&<b gives a&amp;&lt;b. Both quote characters are escaped as well, so the result
    // is also safe inside a quoted attribute.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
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


    try {
      response.setContentType("text/html; charset=utf-8");
      // Opens the page context with a session, an 8192-byte buffer and autoflush. It is released
      // in the finally block.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n");
  
    KBus.getThreadUserId();
    // A missing parameter is turned into "" before parsePath runs, so the path is never null.
    String Tx_Path = KStringTools.parsePath(JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path") );
    KStringTools.getFileExt(Tx_Path).toLowerCase();
    String Tx_Version = (String)KBus.invoke("PublicFileModel","getVersion", new Object[]{Tx_Path});
    // Depends on the version fetched on the line above, so these two lookups must keep this order.
    String Tx_VersionDesc = (String)KBus.invoke("PublicFileModel","getVersionDesc", new Object[]{Tx_Path,Tx_Version});
    
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"25%\" align=\"left\">\r\n\t\t  ");
      out.print(KBus.getLang("v.location"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"75%\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>\r\n\t\t  ");
      // The path lands in element text and is HTML-escaped. The editor page escapes the same value
      // for JavaScript instead.
      out.print(escapeHtml(Tx_Path));
      out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\t\t\t\r\n\t<tr>\r\n\t\t<td >\r\n\t\t  ");
      out.print(KBus.getLang("v.currentversion"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td valign='top'>\r\n\t\t  ");
      out.print(Tx_Version);
      out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\t\t\t\r\n\t<tr>\r\n\t\t<td >\r\n\t\t  ");
      out.print(KBus.getLang("v.createnewversion"));
      // The "yes" option (value 1) comes first, so creating a new version is the default
      // selection.
      out.write(":\r\n\t\t</td>\r\n\t\t<td valign='top'>\r\n\t\t  <select id='I_IsCreateVersion' name='I_IsCreateVersion' style='width: 50px;' onchange=\"setDesc()\">\r\n\t\t\t<option value=1>");
      out.print(KBus.getLang("v.yes"));
      out.write("</option>\r\n\t\t\t<option value=0>");
      out.print(KBus.getLang("v.no"));
      out.write("</option>\r\n\t\t  </select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\t\t\r\n\t<tr>\r\n\t\t<td valign=top>\r\n\t\t  ");
      out.print(KBus.getLang("v.versiondesc"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >\r\n\t\t  <textarea id=\"Tx_VersionDesc\" name=\"Tx_VersionDesc\" style=\"height:50px\" ></textarea>\r\n\t\t</td>\t\t\r\n\t</tr>\t\t\t\t\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t\t<button onclick=\"doSave();\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      // doSave reads the selected option and the description, calls saveLocalFileToKass on the
      // parent dialog window, and alerts either the success or the failure text. It closes the
      // dialog in both cases.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction doSave(){\t\r\n\t/** 保存一些信息到缓存中 **/\r\n\tvar I_IsCreateVersion = $(\"select[@name=I_IsCreateVersion] option[@selected]\").val();\r\n\tvar Tx_VersionDesc = $(\"#Tx_VersionDesc\").val();\t\r\n\tvar parentWindow = KWin.Dialog_GetParent(window);\t\r\n\tif( parentWindow.saveLocalFileToKass(I_IsCreateVersion,Tx_VersionDesc) ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.operationok"));
      out.write("\");\t\t\r\n\t}else{\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.save+v.fail"));
      // setDesc only fills the box when the value is 0 and the box is empty, so text the user has
      // typed is never overwritten.
      out.write("\");\r\n\t}\r\n\tKWin.Dialog_Close(window);\r\n\t\r\n}\r\n\r\n/** 设置文件版本描述信息 ***/\r\nfunction setDesc(){\r\n\tvar I_IsCreateVersion = $(\"select[@name=I_IsCreateVersion] option[@selected]\").val();\r\n\tif(I_IsCreateVersion==0){\r\n\t\tif( $('#Tx_VersionDesc').val().length==0 ){\r\n\t\t\t$('#Tx_VersionDesc').val(\"");
      out.print(escapeJs(Tx_VersionDesc));
      out.write("\");\r\n\t\t}\t\r\n\t}\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException only ends the page. Any other throwable clears the unflushed buffer and
      // is passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
