/*
 * Renders the small dialog that tells the user a target file or folder already exists, shows the
 * Tx_Path request value and offers three choices. Each button runs a script function that calls
 * the same-named function in the parent window, the copy progress page, and then closes the
 * dialog. The parent carries the choice to the server and either resumes or stops the copy. Labels
 * and the question come from KBus.getLang by key, so the page text follows the user's language.
 */
package org.apache.jsp.units.secretfile.operation_005fcopy;

import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 *  复制过程中, 询问是否覆盖目标文件/文件夹
 */
public final class page_005fconfirm_005foverwrite_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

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

  // 对输出到HTML中的文本进行转义
  private static String escapeHtml(String text) {
    // Replaces the five characters that can end text or a quoted attribute: a<b&"c" becomes
    // a&lt;b&amp;&quot;c&quot;. The text must not be null. Every other character passes through
    // unchanged.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The charset is set before the page context obtains its writer, because a writer created
      // earlier would keep the default encoding.
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	// 目标文件/文件夹地址
	String Tx_Path = (JspTools.getPara(request, "Tx_Path")==null)?"":JspTools.getPara(request, "Tx_Path");

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<div>\r\n");
      out.print(com.kass.bus.KBus.getLang("v.existfile"));
      out.write(':');
      out.write(' ');
      // The path comes straight from the request, so it is escaped before going into the HTML; a
      // path like a<b.txt shows as text rather than starting a tag.
      out.print(escapeHtml(Tx_Path));
      out.write("\r\n<br>\r\n");
      out.print(com.kass.bus.KBus.getLang("m.000003"));
      out.write("\r\n</div>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doOverWrite();\">");
      out.print(com.kass.bus.KBus.getLang("v.yes"));
      out.write("</button>\r\n<button onclick=\"doOverWriteAll();\">");
      out.print(com.kass.bus.KBus.getLang("v.yesall"));
      // The "no" button calls doCancel, which already closes the dialog, so this extra
      // KWin.Dialog_Close runs after the parent has been told to cancel.
      out.write("</button>\r\n<button onclick=\"doCancel();KWin.Dialog_Close(window);\">");
      out.print(com.kass.bus.KBus.getLang("v.no"));
      // The parent is told first and the dialog closed second. The parent's doOverWrite and
      // doOverWriteAll restart its polling, while its doCancel closes the progress window as well.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n\r\n\r\n\r\nfunction doOverWrite(){\r\n\tKWin.Dialog_GetParent(window).doOverWrite();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction doOverWriteAll(){\r\n\tKWin.Dialog_GetParent(window).doOverWriteAll();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction doCancel(){\r\n\tKWin.Dialog_GetParent(window).doCancel();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  private javax.el.ExpressionFactory _el_expressionfactory;
}
