/*
 * Saves one category permission rule. It reads the request parameters, giving each missing one a
 * default, then asks CategoryModel through KBus to do one of two things: change an existing rule,
 * or add a new rule under a newly generated random id. Both calls report the outcome as a Boolean.
 * A false result is turned into an exception, so success and failure each end in a single JspTools
 * message written to the page output.
 */
package org.apache.jsp.units.category.system.category.operation_005fpermission;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fmodify_005fpermission_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // The page context uses an 8192-character buffer with autoflush. The buffer lets the outer
      // catch clear partial output before the error is handed to the page context.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** Save of page_modify_permission.jsp: a new rule of Tx_Category, or (B_Modify=true) rule Pk_RuleId; Pk_Users and
	     I_PermissionType ("1,2") are comma lists ***/
	String B_Modify = JspTools.getPara(request, "B_Modify")==null ? "false" : JspTools.getPara(request, "B_Modify");
	// Like B_Modify, each missing parameter is replaced by a default, here the empty string, so
	// the model calls never receive a null argument.
	String Tx_Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request, "Tx_Category");
	String Pk_RuleId = JspTools.getPara(request, "Pk_RuleId")==null ? "" : JspTools.getPara(request, "Pk_RuleId");
	String Pk_Users = JspTools.getPara(request, "Pk_Users")==null ? "" : JspTools.getPara(request, "Pk_Users");
	String I_PermissionType = JspTools.getPara(request, "I_PermissionType")==null ? "" : JspTools.getPara(request, "I_PermissionType");
	try{
		boolean isOk;
		// Only a case-insensitive "true" selects the modify branch; "yes", "1" or a missing flag
		// all add. The add branch ignores Pk_RuleId and uses a fresh random id instead.
		if(B_Modify.equalsIgnoreCase("true"))
			isOk = ((Boolean)KBus.invoke("CategoryModel", "modifyCategoryRule", new Object[]{Pk_RuleId, Pk_Users, I_PermissionType})).booleanValue();
		else
			isOk = ((Boolean)KBus.invoke("CategoryModel", "addCategoryRule", new Object[]{Tx_Category, KStringTools.getRandomId(), Pk_Users, I_PermissionType})).booleanValue();
		// Both model calls signal refusal by returning false rather than throwing. Raising an
		// exception here sends that case to the same JspTools.error output as a thrown failure.
		if(!isOk)
			throw new Exception(KBus.getLang("e.100503"));
		/*** 刷新规则列表 ***/
		JspTools.message(out, KBus.getLang("v.operationok"), true);
	}catch(Exception e){
		JspTools.error(out, e);
	}

    } catch (Throwable t) {
      // SkipPageException means the page was stopped on purpose, so it is dropped. Any other
      // throwable discards the buffered output and goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released in finally, so it is freed on every exit, including the early
      // returns and errors.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
