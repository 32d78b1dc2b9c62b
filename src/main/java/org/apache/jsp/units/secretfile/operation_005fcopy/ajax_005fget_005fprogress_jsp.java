/*
 * Reports a copy's progress by reading the six cache keys the copy page writes for this user and
 * operation id: status, total, copied count, current source and target paths, and error text. It
 * returns them as the string form of an AjaxObject. A client polling this page can compare
 * CopyedFileCount with TotalFileCount, and it sees status 2 with the clashing paths when an
 * overwrite choice is awaited.
 */
package org.apache.jsp.units.secretfile.operation_005fcopy;

import com.kass.bus.KBus;
import com.kass.util.AjaxObject;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

public final class ajax_005fget_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	String uid = KBus.getThreadUserId();
	String operationId = request.getParameter("Pk_CopyOperationId");
	// A missing id becomes an empty string, so the keys still build but match only an operation
	// started with an empty id.
	if(operationId == null) operationId = "";
	
	String stateName = uid + "_Copy_Status_" + operationId;
	String totalName = uid + "_Copy_TotalCount_" + operationId;
	String countName = uid + "_Copy_CopyedCount_" + operationId;
	String sourcePath = uid + "_Copy_SourcePath_" + operationId;
	String targetPath = uid + "_Copy_TargetPath_" + operationId;
	String error = uid + "_Copy_Error_" + operationId;
	   
	// Each key is read by its own call, so while a copy runs the six values are not taken at one
	// instant. For example, the paths may already name the next file while the count is still the
	// old one.
	String state = (String) KBus.invoke("CacheModel", "get", new Object[]{null, stateName});
	String total = (String) KBus.invoke("CacheModel", "get", new Object[]{null, totalName});
	String copyed = (String) KBus.invoke("CacheModel", "get", new Object[]{null, countName});
	String source = (String) KBus.invoke("CacheModel", "get", new Object[]{null, sourcePath});
	String target = (String) KBus.invoke("CacheModel", "get", new Object[]{null, targetPath});
	String e = (String) KBus.invoke("CacheModel", "get", new Object[]{null, error});
	
	// These field names are what the client reads; renaming one here means changing every reader
	// of this response.
	AjaxObject result = new AjaxObject();
	result.put("CopyStatus", state);
	result.put("TotalFileCount", total);
	result.put("CopyedFileCount", copyed);
	result.put("CopySourcePath", source);
	result.put("CopyTargetPath", target);
	result.put("CopyErrorMsg", e);
	
      // The object's text follows the three leading blank lines in the response; on an exception
      // the buffered output is cleared before the error page is handled.
      out.write(result.toString());
    } catch (Throwable t) {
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
