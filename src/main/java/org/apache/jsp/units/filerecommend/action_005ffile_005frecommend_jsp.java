/*
 * Records a file recommendation from the current thread user to a receiver, with an optional
 * comment. The page reads Tx_Path, Pk_Receiver and Tx_Comment and turns missing values into empty
 * strings. It then passes them to the recommendation model in a single call. The response is
 * either a localized success message or the output of JspTools.error.
 */
package org.apache.jsp.units.filerecommend;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class action_005ffile_005frecommend_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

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
    final Object page = this;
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

	/** Base Enviroment Parameter **/
	String UserId = KBus.getThreadUserId();
	
	/** Property Parameter Start **/
	String Path = JspTools.getPara(request,"Tx_Path");
	// Null and empty both become "", so the model never receives null for the path, receiver or
	// comment.
	if(Path==null || Path.length()==0){
		Path="";
	}
	String Receiver = JspTools.getPara(request,"Pk_Receiver");
	// Only null is replaced here, but an empty receiver already equals "", so the outcome matches
	// the other two checks.
	if(Receiver==null){
		Receiver="";
	}
	String Comment = JspTools.getPara(request,"Tx_Comment");
	if(Comment==null || Comment.length()==0){
		Comment="";
	}
	/** Property Parameter End **/

try{
	// Any Exception from the model goes to JspTools.error, which is given the path, user and
	// receiver but not the comment. The method then returns. Errors and other non-Exception
	// throwables reach the outer catch instead.
	KBus.invoke("FileRecommendModel", "addFileRecommend", new Object[]{Path, UserId, Receiver,Comment});

	
	JspTools.message(out,KBus.getLang("v.operationok"),false);

} catch (Exception e) {
	JspTools.error(out,e,Path, UserId, Receiver);
	return;
} 

    } catch (Throwable t) {
      // SkipPageException passes silently. Other throwables clear the buffer and are forwarded to
      // handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every exit, including the return inside the inner catch.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
