/*
 * Reports a paste's progress by reading six per-operation cache entries and writing them into one
 * AjaxObject as the response body. The keys are built from the thread user ID and
 * Pk_CopyOperationId in the same pattern the copy request uses to seed and update them, so this
 * page only ever reads them. It returns the status code, total and copied file counts, the current
 * source and target paths, and the error text. The overwrite-all flag is not read, so the caller
 * cannot tell from this response whether overwrite-all was chosen.
 */
package org.apache.jsp.units.mydocument.operation_005fcopy;

import com.kass.bus.KBus;
import com.kass.util.AjaxObject;

public final class ajax_005fget_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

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

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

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

      out.write("\r\n\r\n\r\n");

	
	final String USER_ID = KBus.getThreadUserId();
	
	// A missing parameter becomes an empty ID, so the keys end in their fixed text and match only
	// an operation started with an empty ID.
	final String Pk_CopyOperationId=request.getParameter("Pk_CopyOperationId")==null?"":request.getParameter("Pk_CopyOperationId");//复制操作ID
	
	final String statusKey=USER_ID+"_MyDocument_Copy_Status_"+Pk_CopyOperationId;
	final String totalCountKey=USER_ID+"_MyDocument_Copy_TotalCount_"+Pk_CopyOperationId;
	final String copyedCountKey=USER_ID+"_MyDocument_Copy_CopyedCount_"+Pk_CopyOperationId;
	final String sourcePathKey=USER_ID+"_MyDocument_Copy_SourcePath_"+Pk_CopyOperationId;
	final String targetPathKey=USER_ID+"_MyDocument_Copy_TargetPath_"+Pk_CopyOperationId;
	final String errorMsgKey=USER_ID+"_MyDocument_Copy_Error_"+Pk_CopyOperationId;
	
	// Every value is passed on exactly as stored, as a string. A client reads "2" in CopyStatus
	// together with CopySourcePath and CopyTargetPath as a pending overwrite question, and "-1"
	// together with CopyErrorMsg as a failure.
	final String copyStatus=(String)KBus.invoke("CacheModel", "get", (Class[])null, statusKey);//复制状态
	final String totalFileCount=(String)KBus.invoke("CacheModel", "get", (Class[])null,totalCountKey);//要复制的文件总数
	final String copyedFileCount=(String)KBus.invoke("CacheModel", "get", (Class[])null,copyedCountKey);//已经复制的文件
	final String copySourcePath=(String)KBus.invoke("CacheModel", "get", (Class[])null,sourcePathKey);//当前复制文件的源路径
	final String copyTargetPath=(String)KBus.invoke("CacheModel", "get", (Class[])null,targetPathKey);//当前复制文件的目标路径
	final String copyErrorMsg=(String)KBus.invoke("CacheModel", "get", (Class[])null,errorMsgKey);//错误描述
	
	AjaxObject ajaxObj=new AjaxObject();
	ajaxObj.put("CopyStatus", copyStatus);
	ajaxObj.put("TotalFileCount", totalFileCount);
	ajaxObj.put("CopyedFileCount", copyedFileCount);
	ajaxObj.put("CopySourcePath", copySourcePath);
	ajaxObj.put("CopyTargetPath", copyTargetPath);
	ajaxObj.put("CopyErrorMsg", copyErrorMsg);
	
	// The response body is only the AjaxObject text, because nothing else is written after the
	// leading line breaks.
	out.write(ajaxObj.toString());

    } catch (Throwable t) {
      // A failed read clears the buffered output, so a partly written response is never sent.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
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
