/*
 * Cancels a running version-clear operation by setting its cached status to "2". The key is
 * rebuilt from the current thread's user id and the Pk_ClearOperationId parameter in the same form
 * the clearing job uses, so a caller reaches only operations started under its own user id. The
 * job reads this status before each folder and file and returns early once it is not "1". Work
 * therefore stops at the next item rather than in the middle of a file.
 */
package org.apache.jsp.basic.system.version.operation_005fclearall;

import com.kass.bus.KBus;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * 取消批量清除版本
 * 
 */
public final class ajax_005fcancel_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory
      .getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
        .getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(
        AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final HttpServletRequest request,
      final HttpServletResponse response)
      throws IOException, ServletException {

    final PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    final Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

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
      out.write("\r\n");
      out.write("\r\n");

	String Pk_UserId=KBus.getThreadUserId();
	// A missing parameter becomes an empty string. The status is written under the resulting key
	// whether or not a job with that id exists.
	String Pk_ClearOperationId=request.getParameter("Pk_ClearOperationId")==null?"":request.getParameter("Pk_ClearOperationId");	
	
	final String Key_Status = Pk_UserId +"_Clear_Status_"+Pk_ClearOperationId;
	//状态：-1错误 0初始化 1正在清空 2清空取消 3清空完成
	KBus.invoke("CacheModel", "put", new Object[]{null,Key_Status, "2"});
  } catch (Throwable t) {
    // If the status write fails, the buffer is cleared and the page context's handler takes the
    // throwable, unless it is a SkipPageException.
    if (!(t instanceof SkipPageException)) {
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        try {
          out.clearBuffer();
        } catch (final IOException e) {
        }
      if (_jspx_page_context != null)
        _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Runs on every path, so the page context is always returned to the factory.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
