/*
 * Records a user's answer to an overwrite prompt for one copy operation, as sent by the copy
 * progress page's doOverWrite and doOverWriteAll handlers. It builds cache keys from the thread's
 * user id and the Pk_CopyOperationId parameter. It stores "1" under the status key through
 * KBus.invoke. Only when B_IsOverWriteAll equals "true", ignoring case, does it also store "true"
 * under the overwrite-all key. The response body is only blank lines.
 */
package org.apache.jsp.basic.file.operation_005fcopy;

import com.kass.bus.KBus;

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

	String userId   = KBus.getThreadUserId();
	// A missing parameter becomes the empty string, so the keys below end in "_Copy_Status_" and
	// "_Copy_IsOverWriteAll_" instead of failing; B_IsOverWriteAll is read the same way.
	String copyOperationId = request.getParameter("Pk_CopyOperationId")==null?"":request.getParameter("Pk_CopyOperationId");
	String isOverWriteAll = request.getParameter("B_IsOverWriteAll")==null?"":request.getParameter("B_IsOverWriteAll");

	// Example: user u1 and operation 1700 give the key u1_Copy_Status_1700. The progress page's
	// update() treats status "1" as copying in progress.
	String statuskey = userId + "_Copy_Status_" + copyOperationId;
	KBus.invoke("CacheModel","put",new Object[]{null,statuskey,"1"} );

	String overWriteAllKey = userId + "_Copy_IsOverWriteAll_" +  copyOperationId;
	/** 标记: 用户选择了全部覆盖 ***/
	if(isOverWriteAll.equalsIgnoreCase("true")){
		KBus.invoke("CacheModel","put",new Object[]{null,overWriteAllKey,"true"} );
	}

    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other failure discards buffered output and
      // goes to the page's error handling, and the finally block releases the page context either
      // way.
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
