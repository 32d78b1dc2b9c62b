/*
 * Marks an upload as cancelled by storing "2" in the CacheModel cache under
 * "<Pk_OperationId>_Progress_UploadStatus". It returns no data of its own. The effect shows when
 * the progress page next polls the get-progress page, which reads that key and reports status "2".
 */
package org.apache.jsp.basic.file.applet_005fcheckoutmodify.progress;

import com.kass.bus.KBus;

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

public final class ajax_005fupload_005fcancel_jsp extends org.apache.jasper.runtime.HttpJspBase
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

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // 8 KB buffer with autoflush and a session, released again in the finally block.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // These line breaks are the whole response body.
      out.write("\r\n\r\n\r\n");
      

	/**
	 * 取消对文件的上传
	 */
	String Pk_OperationId = (request.getParameter("Pk_OperationId")==null) ? "" : (String)(request.getParameter("Pk_OperationId")); 
	// The suffix must match the status key the get-progress page reads; a missing id gives the
	// bare key "_Progress_UploadStatus".
	String ProgressKey_UploadStatus = Pk_OperationId + "_Progress_UploadStatus";	//上传状态
	// "2" is the value the progress page's script treats as cancelled; status values are stored as
	// strings.
	KBus.invoke("CacheModel","put", new Object[]{ null, ProgressKey_UploadStatus,"2"} );

    } catch (Throwable t) {
      // Errors other than SkipPageException clear buffered output and go to the page-context error
      // handling; the finally block always releases the context.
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
