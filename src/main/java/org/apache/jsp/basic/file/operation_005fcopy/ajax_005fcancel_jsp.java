/*
 * Stops a running paste by setting its status entry to "3", under the same
 * "<userId>_Copy_Status_<operationId>" key that the copy action builds. From then on the copy
 * action copies no more files, because each file first checks for status "1". The copy action also
 * leaves 3 in place instead of marking the run finished, so the progress poller reports it.
 */
package org.apache.jsp.basic.file.operation_005fcopy;

import com.kass.bus.KBus;

import javax.el.ExpressionFactory;

@SuppressWarnings("all")
public final class ajax_005fcancel_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException{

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
    			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n\r\n");

    String threadUserId = KBus.getThreadUserId();

    // A missing operation id becomes an empty string, so the key is still built but matches only a
    // copy started with an empty id.
    String operationId = request.getParameter("Pk_CopyOperationId")==null? "" : request.getParameter("Pk_CopyOperationId");

    // 保存复制状态
    String keystatus = String.format("%s_Copy_Status_%s",threadUserId,operationId);

    // Writes the value with no check that an operation exists; for an unknown key this only adds a
    // new cache entry.
    KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"3"});

    } catch (java.lang.Throwable t) {
      // Unless the page asked to skip, buffered output is discarded and the throwable goes to the
      // page context's exception handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }   }

  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;
}
