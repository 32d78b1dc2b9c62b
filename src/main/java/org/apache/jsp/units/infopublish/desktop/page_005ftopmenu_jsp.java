/*
 * Renders the top banner of the info-publishing desktop: a logo, a login box and a navigation bar
 * with one link per category. The service method gets the category list through KBus. It reads the
 * page title and logo image URL from an XML file under the application path, and a global
 * logo-link parameter. It then streams HTML with these values spliced in. The inline script sends
 * the entered credentials to the login check page, or opens the index or a category list page,
 * always by setting the location of the parent window.
 */
package org.apache.jsp.units.infopublish.desktop;

import com.kass.bus.KBus;
import com.kass.bus.KGlobalParam;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005ftopmenu_jsp extends HttpJspBase
  implements JspSourceDependent {

  /**
   * Shared by all instances of the page; it supplies the per-request page context and the
   * expression factory obtained in _jspInit.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants = null;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns null, because _jspx_dependants is never assigned here, so no included source files are
   * reported.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before the first request; the expression factory and annotation processor are kept
    // per instance but _jspService never reads them.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {}

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException {
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;
    String title;
    try { response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, session enabled, an 8192-byte buffer and autoflush; because
      // output is buffered, the catch block can still discard it if rendering fails part way.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

      // The result may be null or empty; the navigation loop below checks both, so in that case
      // the bar shows only the index link.
      String[] ary = (String[])KBus.invoke("InfoPublishModel", "getCategoryList", new Object[0]);
      String fnn = KBus.getAppPath() + "/_CONFIG/model-infopublish.xml";
      title = KXmlTools.getFileElement(fnn, "/KASS/InfoPublishTitle");
      String imgUrl = KXmlTools.getFileElement(fnn, "/KASS/InfoPublishImgUrl");

      String url = KGlobalParam.KBus_GetParameter("/KASS/GlobalParameters/MainLogoImgURL");
      // Turns null into an empty string so that url is never null afterwards; an empty value means
      // the logo is shown without a link.
      if ((url == null) || (url.length() == 0)) url = "";

      out.write("\r\n\r\n<html>\r\n<script src='/kass/common_js/Global.js'></script>\r\n<title>");
      out.print(title);
      out.write("</title>\r\n<style>\r\n.div_in{\r\n\twidth:950;\r\n\tborder:1px solid scrollbar;\r\n\theight:27px;\r\n\tline-height:27px;\r\n\tbackground: url(image/bg.gif) repeat-x 0 0;\r\n\tfont-family:宋体,arial,sans-serif;\r\n\tword-spacing:3px\r\n}\r\na{\r\n\tcolor:#000000;\r\n\ttext-decoration: none;\r\n}\r\na:hover{\r\n\ttext-decoration: underline;\r\n\tcolor: red; \r\n}\r\n</style>\r\n<body style=\"background-color:#FFFFFF; margin:0;\">\r\n\t<table border=0 cellpadding=0 cellspacing=0 style=\"table-layout:fixed\" style=\"width:950px;\" align=center>\r\n\t\t<tr><td height=15px></td></tr>\r\n\t\t<tr><td style='background: url(image/logobg.gif) repeat-x 0 0;'>\r\n\t\t\t<div style='float:left; height:40px; width:120px'>\r\n\t\t\t\t");
      // With a non-empty link, the logo image is wrapped in an anchor that opens in a new window;
      // otherwise the bare image is shown, and imgUrl is used in both cases.
      if ((url != null) && (url.length() > 0)) {
        out.write("\r\n\t\t\t\t\t<a href='");
        out.print(url);
        out.write("' target=\"_blank\"><img style=\"cursor:hand; width:100%; height:100%;\" src='");
        out.print(imgUrl);
        out.write("'></a>\r\n\t\t\t\t");
      } else {
        out.write("\r\n\t\t\t\t\t<img style=\"cursor:hand; width:100%; height:100%;\" src='");
        out.print(imgUrl);
        out.write("'>\r\n\t\t\t\t");
      }
      out.write("\r\n\t\t\t</div>\r\n\r\n\t\t\t<div style='float:right; margin-top:10px'>\r\n\t\t\t\t");
      // Field and button labels come from KBus.getLang, so their text follows the language
      // resources rather than being fixed in the markup.
      out.print(KBus.getLang("v.username"));
      out.write(":\r\n\t\t\t\t<input type='text' id='Tx_UserName' name='Tx_UserName' style='height:18px;width:80px;'>\r\n\t\t\t\t&nbsp;\r\n\t\t\t\t");
      out.print(KBus.getLang("v.password"));
      out.write(":\r\n\t\t\t\t<input type='password' id='Tx_Password' name='Tx_Password' style='height:18px;width:80px;'>\r\n\t\t\t\t&nbsp;\r\n\t\t\t\t<button onclick='doLogin();'>");
      out.print(KBus.getLang("v.login"));
      out.write("</button>&nbsp;&nbsp;\r\n\t\t\t</div>\r\n\t\t</td></tr>\r\n\t\t<tr>\r\n\t\t\t<td><div class=\"div_in\" id='Div_Navigation'>\r\n\t\t\t\t<div style='float:left;'>&nbsp;<a href='#' onclick='openIndex();'>");
      out.print(KBus.getLang("v.indexpage"));
      out.write("</a></div>\r\n\t\t\t");
      if ((ary != null) && (ary.length > 0)) {
        for (int i = 0; i < ary.length; i++) {
          // The name sits inside a JavaScript string inside an HTML attribute, so it is JS-escaped
          // first and the result HTML-escaped; the visible link text is only HTML-escaped. One div
          // per category, in the order the array returns them.
          out.write("<div style='float:left'>&nbsp;┊&nbsp;<a href='#' onclick='openCategory(\"" + JspTools.htmlESC(JspTools.jsESC(ary[i])) + "\");'>" + JspTools.htmlESC(ary[i]) + "</a></div>");
        }
      }
      // The script uses $ and KUrl, which this page does not define itself; they must be available
      // from Global.js loaded in the head. Enter anywhere on the page calls doLogin, which does
      // nothing while the username is empty and otherwise puts both values, URI-encoded, into the
      // query string of the login check URL.
      out.write("\r\n\t\t\t</div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n</body>\r\n\r\n<form id='frm' name='frm' method=\"get\" action=\"/kass/basic/login/action_check.jsp\">\r\n<input id='Tx_KassUserName' name='Tx_KassUserName' type='hidden'>\r\n<input id='Tx_KassPassword' name='Tx_KassPassword' type='hidden'>\r\n</form>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Tx_UserName\").focus();\r\n\r\n\t$(document).bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tdoLogin();\r\n\t\t}\r\n\t});\r\n});\r\n\r\nfunction doLogin(){\r\n\tvar username = $(\"#Tx_UserName\").val();\r\n\tvar password = $(\"#Tx_Password\").val();\r\n\tif(username==null || username.length==0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url=\"/kass/basic/login/action_check.jsp?Tx_KassUserName=\"+encodeURIComponent(username)+\"&Tx_KassPassword=\"+encodeURIComponent(password);\r\n\tparent.window.location = url;\r\n}\r\n\r\nfunction openCategory(category){\t\r\n\tvar url = new KUrl(\"/kass/units/infopublish/desktop/page_info_category_list.jsp\");\t\r\n\turl.put(\"Tx_Category\",category);\t\r\n\tparent.window.location = url.toString();\r\n}\r\n\r\nfunction openIndex(){\r\n\tparent.window.location = \"/kass/units/infopublish/desktop/page_info_desktop.jsp\";\r\n");
      // Any error other than SkipPageException discards unsent buffered output and is passed to
      // the page context's exception handling; the finally block releases the page context on
      // every path.
      out.write("}\r\n</script>"); } catch (Throwable t) { if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if ((out != null) && (out.getBufferSize() != 0))
          try {
            out.clearBuffer();
          } catch (IOException e) {} if ((_jspx_page_context != null)) _jspx_page_context.handlePageException(t);
      } } finally { _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
