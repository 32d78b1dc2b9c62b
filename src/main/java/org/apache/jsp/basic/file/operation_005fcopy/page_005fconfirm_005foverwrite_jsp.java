/*
 * Renders the confirmation dialog that the copy progress page opens when a target file already
 * exists. The Tx_Path parameter is HTML-escaped and shown next to localized text. Three buttons
 * call doOverWrite, doOverWriteAll or doCancel on the parent window through KWin.Dialog_GetParent
 * and then close this dialog. The parent's handlers send the answer to the server.
 */
package org.apache.jsp.basic.file.operation_005fcopy;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

  /** Escapes text for output inside HTML markup. */
  private static String escapeHtml(String text) {
    // All five characters that are special in markup are replaced, so the result fits in element
    // text or a quoted attribute. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. A null text
    // throws NullPointerException.
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        // The apostrophe uses the numeric reference &#39;, which HTML 4 understands as well as
        // later HTML.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	// JspTools.getPara is called twice here. A null result becomes the empty string, so
	// escapeHtml, which throws on null, always gets a string.
	String path  = JspTools.getPara(request,"Tx_Path")==null?"":JspTools.getPara(request,"Tx_Path");

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<div>\r\n");
      // Localized strings from KBus.getLang go into the markup as they are, without escaping; only
      // the path is escaped.
      out.print(KBus.getLang("v.existfile"));
      out.write(':');
      out.write(' ');
      // Example: a path a<b.txt is shown as a&lt;b.txt, so a file name cannot add markup or script
      // to the dialog.
      out.print(escapeHtml(path));
      out.write("\r\n<br>\r\n");
      out.print(KBus.getLang("m.000003"));
      out.write("\r\n</div>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doOverWrite();\">");
      out.print(KBus.getLang("v.yes"));
      out.write("</button>\r\n<button onclick=\"doOverWriteAll();\">");
      out.print(KBus.getLang("v.yesall"));
      // The No button tells the parent to cancel the whole copy, not just to skip this one file.
      out.write("</button>\r\n<button onclick=\"doCancel();KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.no"));
      // Each handler reaches the dialog's opener through KWin.Dialog_GetParent, so the page relies
      // on having been opened as a KWin dialog by the progress page. There, doOverWrite and
      // doOverWriteAll post the choice to ajax_overwrite.jsp and restart its 500 ms polling.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n\r\n\r\n\r\nfunction doOverWrite(){\r\n\tKWin.Dialog_GetParent(window).doOverWrite();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction doOverWriteAll(){\r\n\tKWin.Dialog_GetParent(window).doOverWriteAll();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction doCancel(){\r\n\tKWin.Dialog_GetParent(window).doCancel();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (Throwable t) {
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

  private ExpressionFactory _el_expressionfactory;
}
