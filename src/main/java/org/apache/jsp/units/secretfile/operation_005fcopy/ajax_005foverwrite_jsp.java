/*
 * Records the user's answer to an overwrite prompt for a paused copy. It writes "1" into the cache
 * entry that holds the copy's status. When B_IsOverWriteAll is "true", it also stores a flag
 * asking that later conflicts be overwritten without asking. Both cache keys join the current
 * thread's user id, a fixed tag and the copy operation id, so each user's copies stay apart. The
 * progress page posts here from its doOverWrite and doOverWriteAll handlers and then resumes
 * polling; nothing is written to the response body beyond blank lines.
 */
package org.apache.jsp.units.secretfile.operation_005fcopy;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 *  人工将某文件/文件夹设置为允许覆盖状态, 在后台记录下来
 */
public final class ajax_005foverwrite_jsp extends org.apache.jasper.runtime.HttpJspBase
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

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");


	// 当前用户
	String CurrUserId = com.kass.bus.KBus.getThreadUserId();
	
	// 复制操作记录ID	
	String Pk_CopyOperationId = (request.getParameter("Pk_CopyOperationId")==null)?"":request.getParameter("Pk_CopyOperationId"); 
	//是否全部覆盖
	String B_IsOverWriteAll = (request.getParameter("B_IsOverWriteAll")==null)?"":request.getParameter("B_IsOverWriteAll");	
	
	
	// 修改服务端缓存中的状态===> 继续执行复制操作
	String Tx_CopyStatusKey = CurrUserId+"_Copy_Status_"+Pk_CopyOperationId;
	// Key example: user "u7" and operation "42" give "u7_Copy_Status_42", and a missing operation
	// id leaves the key ending in "_Copy_Status_". The value "1" is the code the progress page
	// reads as copying in progress.
	com.kass.bus.KBus.invoke("CacheModel", "put", new Object[]{null, Tx_CopyStatusKey, "1"});
	
	// 记录是否需要全部覆盖
	String Tx_IsOverWriteAll = CurrUserId+"_Copy_IsOverWriteAll_"+Pk_CopyOperationId;
	// Only "true", in any letter case, sets the flag. "false" or an empty value writes nothing, so
	// a flag stored by an earlier call stays in place.
	if( B_IsOverWriteAll.equalsIgnoreCase("true") ){
		com.kass.bus.KBus.invoke("CacheModel", "put", new Object[]{null, Tx_IsOverWriteAll, "true"});
	}
	

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Any error other than SkipPageException discards buffered output and goes to the
        // container's error handling; the page context is released in finally either way.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  private javax.el.ExpressionFactory _el_expressionfactory;
}
