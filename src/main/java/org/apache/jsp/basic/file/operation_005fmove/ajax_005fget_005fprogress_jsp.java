/*
 * Reports the progress of one move operation to a polling client as a single ajax object. It takes
 * the current user's id and the Pk_MoveOperationId parameter and builds six cache keys of the form
 * "<user>_Move_<Field>_<operation>". It reads each key through CacheModel.get and copies the
 * value, unparsed, under a fixed response name. Nothing is written to the cache, so repeated
 * polling changes no state. The overwrite page in this folder writes the same Status key, so a
 * poll after the user answers sees status "1".
 */
package org.apache.jsp.basic.file.operation_005fmove;

import com.kass.bus.KBus;
import com.kass.util.AjaxObject;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fget_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out a page context at the start of each request and takes it back in
   * the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants always returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once per servlet instance before any request is served, resolving both objects from the
   * servlet context.
   */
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
      // Session enabled, an 8192-byte buffer and autoflush. Output stays buffered, so the catch
      // block can still discard partial output if a later step throws.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      out.write("\r\n");

    // Every key starts with this id, which keeps entries of different users apart even when they
    // share an operation id.
    String threadUserId = KBus.getThreadUserId();

    // A missing parameter becomes "" rather than null, so String.format never sees null. Example:
    // user "u1" with operation "42" reads "u1_Move_Status_42".
    String operationId = request.getParameter("Pk_MoveOperationId")==null? "" : request.getParameter("Pk_MoveOperationId");

    /** 0 准备中, 1 正在移动, 2 等待用户选择是否覆盖, 3 取消, 4 成功, -1 失败 ***/
    String status = (String)KBus.invoke("CacheModel","get",new Object[]{null,String.format("%s_Move_Status_%s",threadUserId,operationId)});
    // Counts come back as strings and are forwarded without parsing, so any percentage is computed
    // on the client.
    String total = (String)KBus.invoke("CacheModel","get",new Object[]{null,String.format("%s_Move_TotalCount_%s",threadUserId,operationId)});
    String moveed = (String)KBus.invoke("CacheModel","get",new Object[]{null,String.format("%s_Move_MoveedCount_%s",threadUserId,operationId)});
    String sourcepath = (String)KBus.invoke("CacheModel","get",new Object[]{null,String.format("%s_Move_SourcePath_%s",threadUserId,operationId)});
    String targetpath = (String)KBus.invoke("CacheModel","get",new Object[]{null,String.format("%s_Move_TargetPath_%s",threadUserId,operationId)});
    String error = (String)KBus.invoke("CacheModel","get",new Object[]{null,String.format("%s_Move_Error_%s",threadUserId,operationId)});

    AjaxObject ajaxo = new AjaxObject();
    ajaxo.put("MoveStatus",status);
    ajaxo.put("TotalFileCount",total);
    ajaxo.put("MoveedFileCount",moveed);
    ajaxo.put("MoveSourcePath",sourcepath);
    ajaxo.put("MoveTargetPath",targetpath);
    ajaxo.put("MoveErrorMsg",error);

    // The response body is the line breaks written above followed by ajaxo.toString(), so it
    // starts with whitespace.
    out.write(ajaxo.toString());

    } catch (Throwable t) {
      // SkipPageException is swallowed silently. Any other error clears buffered output and goes
      // to the container's error handling; a clearBuffer failure after a flush is ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including when getPageContext itself failed and the context is still
      // null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
