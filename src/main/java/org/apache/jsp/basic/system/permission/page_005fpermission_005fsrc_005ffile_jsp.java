/*
 * Renders a small dialog that names the permission source path from the Tx_Path request parameter,
 * with a button that opens that path's file detail page and one that closes the dialog.
 * _jspService writes the path twice: HTML-escaped in the label, and escaped as a script string
 * inside GoToFile. Setup, exception handling and release of the page context follow the usual JSP
 * servlet pattern.
 */
package org.apache.jsp.basic.system.permission;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;

public final class page_005fpermission_005fsrc_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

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
        throws java.io.IOException, ServletException {

    final Object page = this;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");
      
      KBus.getThreadUserId();
      // A missing parameter stays null here. Both prints below then call print(null), which
      // JspWriter writes as the text null.
      String path = JspTools.getPara(request,"Tx_Path");
      
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td width=\"25%\" align=\"left\">\t\t\r\n\t\t\t");
      out.print( KBus.getLang("v.permissionsrc"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"75%\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>\r\n\t\t\t<lable>");
      // htmlESC keeps markup in the path from being parsed as HTML.
      out.print(path == null ? null : JspTools.htmlESC(path));
      out.write("</lable>\r\n\t\t</td>\r\n\t</tr>\t\r\n</table>\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"GoToFile();\">");
      out.print( KBus.getLang("v.viewdetail")); 
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print( KBus.getLang("v.cancel")); 
      // Opens the literal that the path fills. Backslashes are doubled before any are added, and <
      // becomes \x3c so a </script> inside the path cannot end this script block. Example: C:\a"b
      // becomes C:\\a\"b.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n<script>\r\nfunction GoToFile(){\r\n\tKWin.Page_FileDetail(\"");
      // escaped for use inside a double-quoted script string
      out.print(path == null ? null : path.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c").replace("\r", "\\r").replace("\n", "\\n"));
      // Closes the literal. GoToFile opens the detail page for that path and then closes this
      // dialog.
      out.write("\");\r\n\tKWin.Dialog_Close(window)\r\n}\r\n</script>");
    } catch (Throwable t) {
      // Same handling as any JSP page: SkipPageException is ignored, and otherwise the buffer is
      // cleared and the exception passed to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context whether the page finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
