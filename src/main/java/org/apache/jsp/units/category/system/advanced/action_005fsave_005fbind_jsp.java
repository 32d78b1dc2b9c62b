/*
 * Saves the binding settings of one folder, Tx_DirPath, by passing six request parameters straight
 * to CategoryModel.saveBind and reporting the outcome. Missing parameters become empty strings, so
 * saveBind always receives six non-null values. The call is a single model call with no explicit
 * transaction around it.
 */
package org.apache.jsp.units.category.system.advanced;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fsave_005fbind_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Page context with no error page, a session, an 8192-character buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** Save of page_modify_bind.jsp: the binding of folder Tx_DirPath ***/
	String Tx_DirPath = JspTools.getPara(request, "Tx_DirPath")==null ? "" : JspTools.getPara(request, "Tx_DirPath");
	// Bind type, bind parameter and the required, optional and browse property lists travel as
	// opaque strings; this page neither parses nor validates them.
	String Tx_BindType = JspTools.getPara(request, "Tx_BindType")==null ? "" : JspTools.getPara(request, "Tx_BindType");
	String Tx_BindParameter = JspTools.getPara(request, "Tx_BindParameter")==null ? "" : JspTools.getPara(request, "Tx_BindParameter");
	String Tx_RequiredProps = JspTools.getPara(request, "Tx_RequiredProps")==null ? "" : JspTools.getPara(request, "Tx_RequiredProps");
	String Tx_OptionalProps = JspTools.getPara(request, "Tx_OptionalProps")==null ? "" : JspTools.getPara(request, "Tx_OptionalProps");
	String Tx_BrowseProps = JspTools.getPara(request, "Tx_BrowseProps")==null ? "" : JspTools.getPara(request, "Tx_BrowseProps");
	try{
		// The argument order must match saveBind's parameters: folder path, type and parameter,
		// then the required, optional and browse properties.
		if( !((Boolean)KBus.invoke("CategoryModel", "saveBind", new Object[]{Tx_DirPath, Tx_BindType, Tx_BindParameter,
				Tx_RequiredProps, Tx_OptionalProps, Tx_BrowseProps})).booleanValue() )
			throw new Exception(KBus.getLang("e.100503"));
		// Written only when saveBind returned true; this page passes false as the third argument,
		// where the file property actions pass true.
		JspTools.message(out, KBus.getLang("v.operationok"), false);
	}catch(Exception e){
		// A false result is turned into an exception above, so both a refusal and a thrown error
		// end here and are written to the response.
		JspTools.error(out, e);
	}

    } catch (Throwable t) {
      // Other failures clear the buffered output and are handed to the page context; the finally
      // block releases the context in every case.
      if (!(t instanceof SkipPageException)){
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
