/*
 * Opens the print view for one public file version inside a single full-window iframe. The version
 * defaults to the file's current one, and PrintModel.buildPrintUrlOfPublicFile supplies the viewer
 * URL, which becomes the iframe source. Any failure to obtain a URL is reported in place of the
 * frame.
 */
package org.apache.jsp.units.print;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fpreview_jsp extends org.apache.jasper.runtime.HttpJspBase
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

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Joins or creates a session; output is buffered 8192 chars at a time with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 打印文件 (Tx_Path, Tx_Version): 转换后的打印查看页面 (图片: print/viewer/page_images.jsp; HTML 和文本:
	     preview/viewer/page_html2.jsp 的打印方式), 需要打印权限 ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	String Tx_Version = JspTools.getPara(request, "Tx_Version");
	// A missing or empty Tx_Version is replaced by PublicFileModel.getVersion for the path, so the
	// print URL is built for an explicit version.
	if(Tx_Version == null || Tx_Version.length() == 0)
		Tx_Version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path});
	String printUrl;
	try{
		// An exception from the model and a null or empty URL both end in the catch. It reports
		// through JspTools.error with the path as context and returns before any frame markup is
		// written.
		printUrl = (String)KBus.invoke("PrintModel", "buildPrintUrlOfPublicFile", new Object[]{Tx_Path, Tx_Version});
		if(printUrl == null || printUrl.length() == 0)
			throw new Exception(KBus.getLang("v.printfile+v.fail"));
	}catch(Exception ex){
		JspTools.error(out, ex, Tx_Path);
		return;
	}
	out.write("<html style='height:100%;'>\r\n<head>\r\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\r\n");
	// The title is the escaped name part of Tx_Path.
	out.write("<title>" + JspTools.htmlESC(KStringTools.getName(Tx_Path)) + "</title>\r\n</head>\r\n");
	out.write("<body style='margin:0px;padding:0px;height:100%;overflow:hidden;'>\r\n");
	// The URL is HTML-escaped because it sits inside a quoted src attribute.
	out.write("<iframe id='IFrame_print' src='" + JspTools.htmlESC(printUrl) + "' frameborder='0' style='display:block;border:0px;width:100%;height:100%;'></iframe>\r\n");
	out.write("</body>\r\n</html>");

    } catch (Throwable t) {
      // Any other failure clears the buffered markup and goes to the page exception handler.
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
}
