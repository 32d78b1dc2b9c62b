/*
 * Marks an upload as cancelled. It writes the status value "2" through KBus.invoke on CacheModel
 * put, under the request's Pk_OperationId followed by "_Progress_UploadStatus". The get-progress
 * page reads the same key, and the progress page's polling script, on seeing '2', shows the cancel
 * warning and stops its timer. The response body holds only blank lines.
 */
package org.apache.jsp.units.secretfile.applet_005flocalmodify.progress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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

  /**
   * Only one cached value is written; total size, read size and error entries are left as they
   * are.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      java.lang.String Pk_OperationId;
      // Without the parameter the key is just "_Progress_UploadStatus", so the write does not
      // reach any operation that has a non-empty id.
      if(request.getParameter("Pk_OperationId") == null){
    	  Pk_OperationId="";
      }else{
    	  Pk_OperationId=(java.lang.String) request.getParameter("Pk_OperationId");
      }
      java.lang.String I_UploadStatus_Key;I_UploadStatus_Key=Pk_OperationId+"_Progress_UploadStatus";
      // status "2" marks the upload as cancelled
      com.kass.bus.KBus.invoke("CacheModel","put",new Object[]{null,I_UploadStatus_Key,"2"});
    } catch (Throwable t) {
      // Errors from the put are handled as on the other pages: the buffer is cleared unless a
      // SkipPageException was thrown, and the context is always released in finally.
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
