/*
 * Handles a request to delete one category. It reads the category path from Tx_Category, asks
 * CategoryModel through KBus.invoke to delete it, and answers with a message page. That page's
 * close button calls reloadDelete on the tree frame that page_tree stores in the dialog parent as
 * TreeWindows. The tree then drops the node whose id is that same path. Any failure, including a
 * false result from the model, is shown as an error message instead.
 */
package org.apache.jsp.units.category.system.category.operation_005fcategory;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

@SuppressWarnings("all")
public final class action_005fdelete_005fcategory_jsp
    extends HttpJspBase
    implements JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;

  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(this.getServletConfig().getServletContext()).getExpressionFactory();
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
      // The page context is built with no error page URL, with a session, an 8192-character buffer
      // and auto-flush. out and session both come from it, so it must exist before anything is
      // written.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;





      out.write("\r\n\r\n");

	
	// The value is not checked for null or empty here, unlike on the edit page, so it goes to the
	// model exactly as read.
	String Category = JspTools.getPara(request, "Tx_Category");
	


// A false result from deleteCategory becomes an exception carrying the localized e.100502 text.
// The success message and its refresh script are therefore written only when the model returned
// true.
try{

	
	/*** 删除分类 ***/
	if(!(Boolean)KBus.invoke("CategoryModel", "deleteCategory", new Object[]{Category}))
		throw new Exception(KBus.getLang("e.100502"));
		
		
	/***刷新 ***/
	JspTools.message(out, KBus.getLang("v.operationok"), false, "<button onclick='doRefreshTree()'>"+KBus.getLang("v.close")+"</button>", "function doRefreshTree(){ var parentWindow = KWin.Dialog_GetParent(window); parentWindow.TreeWindows.reloadDelete('"+JspTools.jsESC(Category)+"'); KWin.Dialog_Close(window) ; }");
	
}
catch(Exception e){
	JspTools.error(out, e);
	// Returning after the error message keeps the outer catch out of it, and the finally block
	// still releases the page context.
	return;
}

    } catch (Throwable t) {
      // SkipPageException means the page chose to stop. Any other throwable first discards
      // buffered output, when a buffer exists, and is then passed to the container's page
      // exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
