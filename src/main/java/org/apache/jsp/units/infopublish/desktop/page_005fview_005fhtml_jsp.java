/*
 * Outputs the stored contents of a file as the page body. It takes the path from the
 * Tx_SystemFilePath request parameter and asks the SystemFileModel service, through KBus, for an
 * input stream. It decodes the stream as UTF-8 one character at a time into a buffer, then writes
 * the buffer out unchanged. Read failures are logged, not rethrown, so they give an empty or
 * partial page rather than an error page.
 */
package org.apache.jsp.units.infopublish.desktop;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.util.JspTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public final class page_005fview_005fhtml_jsp extends HttpJspBase
  implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants = null;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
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
    try { response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      // A missing parameter becomes an empty string, which is passed to readFile as it is.
      String file = JspTools.getPara(request, "Tx_SystemFilePath") == null ? "" :
        JspTools.getPara(request, "Tx_SystemFilePath");
      StringBuffer html = new StringBuffer();

      InputStream fis = null;
      try {
        // A null stream means nothing is read and the page body stays empty.
        fis = (InputStream)KBus.invoke("SystemFileModel", "readFile", new Object[] { file });
        if (fis != null) {
          InputStreamReader fr = new InputStreamReader(fis, "utf-8");
          int ch;
          // read() returns one UTF-16 unit per call, or -1 at the end; a character outside the
          // basic plane therefore arrives as two units, appended in order.
          while ((ch = fr.read()) != -1) {
            html.append((char)ch);
          }
          fr.close();
          fis.close();
        }
      } catch (Exception ex) {
        // Logging and swallowing the exception keeps any text already read, so it is still written
        // below.
        KLog.error(ex);
      } finally {
        // Closes the stream again for the case where an exception skipped the closes inside the
        // loop block; failures here are ignored.
        try {
          if (fis != null) fis.close();
        }
        catch (Exception closeException) {}
      }
      // The text is written without escaping, so the file's own markup becomes the page.
      out.write(html.toString());
    } catch (Throwable t) { if (!(t instanceof SkipPageException)) {
        out = _jspx_out;
        if ((out != null) && (out.getBufferSize() != 0))
          try {
            out.clearBuffer();
          } catch (IOException e) {} if ((_jspx_page_context != null)) _jspx_page_context.handlePageException(t);
      } } finally { _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
