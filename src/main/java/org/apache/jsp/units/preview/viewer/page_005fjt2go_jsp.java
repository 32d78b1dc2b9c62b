/*
 * Renders a page that embeds an ActiveX-style OBJECT element and opens in it a full URL built from
 * the server's own scheme, host and port plus the Tx_URI parameter. If the control cannot be
 * reached, the script catches the error and redirects to the plugin page with Tx_PlugName set. It
 * also blocks the context menu, text selection and printing, and asks the parent window to hide
 * its toolbar.
 */
package org.apache.jsp.units.preview.viewer;

import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fjt2go_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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

  /** Escapes a value for use inside a double-quoted JavaScript string literal. */
  private static String jsEscape(String value) {
    if (value == null) return null;
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c")
        .replace("\r", "\\r").replace("\n", "\\n");
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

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
      // Asks for a session, an 8192-byte buffer and autoflush; the buffer lets the catch block
      // drop partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");

	String para = JspTools.getPara(request,"Tx_URI");
	// The port is always written out, even when it is the default for the scheme.
	String baseUrl = request.getScheme() + "://" + request.getServerName() + ":" + String.valueOf(request.getServerPort());	

out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<style>body{-moz-user-select: none;-khtml-user-select: none;user-select: none;}</style>\r\n<script>$(document).ready(function(){$(document).bind('contextmenu', function(evt){return false;});$(document).bind('selectstart', function(evt){return false;});});</script>\r\n\r\n<html>\r\n<style> \r\n@media print{ \r\n\tbody{\r\n\t\tdisplay:none\r\n\t} \r\n}\r\n</style>\r\n<body style='margin:0px;'>\r\n\t<OBJECT ID='VisViewer' WIDTH='100%' HEIGHT='100%' CLASSID='CLSID:AD0DEF5C-DEC1-4950-AC57-1533F90C6BAD'>\r\n\t</object>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\ttry{\r\n\t\tvar VisViewer = document.getElementById('VisViewer');\r\n\t\tvar url= \"");
// Tx_URI is appended with no separator, so it must begin with a slash to form a valid URL after
// the port.
out.print(jsEscape(baseUrl+para));
// Any exception from Open, including the control being absent, leads to the plugin page;
// showToolbar is called inside its own try so a missing parent function is ignored.
out.write("\";\r\n\t\tVisViewer.Open(url);\t\r\n\t}catch(e){\r\n\t\t/*** 可能客户端未安装相应的控件, 提示安装 ******/\t\t\t\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"JT2GO\");\r\n\t\twindow.location = url.toString();\t\t\r\n\t}\r\n\ttry{\r\n\t\tparent.window.showToolbar(false); /**** 显示主页面的按钮 ****/\r\n\t}catch(error){\r\n\t}\t\r\n});\r\n</script>");
      } catch (Throwable t) {
        // SkipPageException ends the page quietly; other failures clear the buffered output before
        // handlePageException.
        if (!(t instanceof SkipPageException)){
          out = _jspx_out;
          if (out != null && out.getBufferSize() != 0)
            try { out.clearBuffer(); } catch (java.io.IOException e) {}
          if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        }
      } finally {
        // Releases the page context on every path, including after an exception.
        _jspxFactory.releasePageContext(_jspx_page_context);
      }
    }
}
