/*
 * Renames a file or directory named by request parameters and writes the result page. The old
 * path, the new path and an optional callback name come from the request, and a missing parameter
 * becomes an empty string. The new name is checked, then KBus asks PublicFileModel whether the old
 * path is a file, so that renameFile or renameDir is chosen. On success a message page is written,
 * and it may carry script that passes the new path to the named function in the parent window. The
 * page context is set up before any output and released at the end on every path.
 */
package org.apache.jsp.basic.file.operation_005frename;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class action_005fdo_005frename_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * A single static factory is shared by all instances and supplies the page context for each
   * request.
   */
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

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean: no error page, the page joins the session, output is buffered in 8192
      // bytes, and the buffer auto-flushes.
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
      out.write("\r\n");
     
	String callUser = 	 KBus.getThreadUserId();

	// Each parameter is read twice, and null becomes an empty string so the substring and regex
	// steps below never meet null.
	String newPath = JspTools.getPara(request, "Tx_NewPath") == null ? "" : JspTools.getPara(request, "Tx_NewPath");
	String oldPath = JspTools.getPara(request, "Tx_OldPath") == null ? "" : JspTools.getPara(request, "Tx_OldPath");
	String jsFunction = JspTools.getPara(request, "Tx_JsFunction") == null ? "" : JspTools.getPara(request, "Tx_JsFunction");
	// the opener's function is named, as "_doRename_After"; any other text runs nothing
	if( !jsFunction.matches("[A-Za-z_$][\\w$]*") ) jsFunction = "";

	// For "/docs/a/report.txt" this yields "report.txt"; a path with no slash gives lastIndexOf
	// -1, so the whole string is kept.
	String newName = newPath.substring(newPath.lastIndexOf("/")+1);

	if( ! KStringTools.isNameString(newName) ){
		JspTools.warn(out, KBus.getLang("m.000009"));
		// Returning here skips the rename, but the finally block still releases the page context.
		return;
	}

	try{
		// The result is unboxed from invoke, so a null or non-Boolean result throws and lands in
		// the catch below.
		boolean isFile = (boolean)KBus.invoke("PublicFileModel","isFile" ,new Object[]{oldPath});
		boolean isOk = false;
		if( isFile ){
			isOk = (boolean)KBus.invoke("PublicFileModel","renameFile" ,new Object[]{oldPath, newName});
		}else{
			isOk = (boolean)KBus.invoke("PublicFileModel","renameDir" ,new Object[]{oldPath, newName});

		}
		
		if( isOk ){
			String successJs = "";
			if( jsFunction!=null && jsFunction.length()>0 ){
				// notify the opener with the new path once the page is loaded
				successJs = successJs + "$(document).ready(function(){\t\r\n";
				successJs = successJs + "var parentWindow = KWin.Dialog_GetParent(window); \t\r\n";
				successJs = successJs + "parentWindow.eval(\"" + jsFunction + "(\\\"" + newPath + "\\\")\" ); \t\r\n";
				successJs = successJs + "});\t\r\n";
			}
			JspTools.message( out, KBus.getLang("v.operationok"), false, "", successJs);

		}else{
			// A false rename result becomes an exception, so one catch reports both failures and
			// thrown errors.
			throw new Exception( KBus.getLang("v.operationfailed") );
		}
	}catch(Exception e){
		JspTools.error(out, e, callUser, oldPath, newPath, newName);
		return;
	}

    } catch (Throwable t) {
      // SkipPageException means the page stopped on purpose; any other error first discards
      // buffered partial output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs after normal completion, the early returns and handled exceptions alike.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
