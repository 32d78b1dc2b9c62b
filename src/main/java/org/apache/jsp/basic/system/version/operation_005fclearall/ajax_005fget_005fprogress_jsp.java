/*
 * Reports the progress of one version-clear operation as a single AjaxObject response. It rebuilds
 * the five cache keys from the current thread's user id and the Pk_ClearOperationId parameter,
 * then reads each value as a String. The values are returned under fixed field names: status,
 * total and cleared file counts, current file path and error message. They are the values the
 * clearing job writes, so repeated calls show the job moving from "0" through "1" to a final "-1",
 * "2" or "3".
 */
package org.apache.jsp.basic.system.version.operation_005fclearall;

import com.kass.bus.KBus;
import com.kass.util.AjaxObject;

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
 * 获取清除版本进度
 * 
 */
public final class ajax_005fget_005fprogress_jsp extends HttpJspBase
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
	// The parameter is read with request.getParameter directly. A missing value becomes an empty
	// string, which gives keys that end in their tag.
	String Pk_ClearOperationId=request.getParameter("Pk_ClearOperationId")==null?"":request.getParameter("Pk_ClearOperationId");
	
	final String Key_Status = Pk_UserId +"_Clear_Status_"+Pk_ClearOperationId;
	final String Key_TotalCount = Pk_UserId +"_Clear_TotalCount_"+Pk_ClearOperationId;
	final String Key_ClearedCount = Pk_UserId +"_Clear_ClearedCount_"+Pk_ClearOperationId;
	final String Key_SourcePath = Pk_UserId +"_Clear_SourcePath_"+Pk_ClearOperationId;
	final String Key_ErrMsg = Pk_UserId +"_Clear_Error_"+Pk_ClearOperationId;
	
	// The five reads are separate cache calls, and the job keeps writing between them, so one
	// reply can combine values from slightly different moments.
	String statusValue=(String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_Status});
	String totalCountValue=(String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_TotalCount});
	String clearedCountValue=(String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_ClearedCount});
	String sourcePathValue=(String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_SourcePath});
	String errorMsgValue=(String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_ErrMsg});
	
	AjaxObject result=new AjaxObject();
	// The counts stay strings as stored. TotalFileCount is fixed once counting ends, while
	// ClearedFileCount rises by one per file visited, so their ratio gives the share done, e.g. 3
	// of 12.
	result.put("ClearStatus", statusValue);
	result.put("TotalFileCount", totalCountValue);
	result.put("ClearedFileCount", clearedCountValue);
	result.put("ClearSourcePath", sourcePathValue);
	result.put("ClearErrorMsg", errorMsgValue);
	
	
	//响应Ajax见前端
    out.write( result.toString() );
  } catch (Throwable t) {
    // Unless the page was skipped on purpose, buffered output is dropped and the throwable goes to
    // the page context's error handling instead of the JSON reply.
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
