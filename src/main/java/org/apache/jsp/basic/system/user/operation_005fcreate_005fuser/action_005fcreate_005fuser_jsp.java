/*
 * Creates a user from form parameters inside a KBus transaction. Nine values go to
 * UserModel.createUser in a fixed order, and the transaction is then committed. A success message
 * is written after the commit. Any exception in that block rolls the transaction back and is
 * reported through JspTools.error with the new user id as context, ending the request.
 */
package org.apache.jsp.basic.system.user.operation_005fcreate_005fuser;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fcreate_005fuser_jsp extends org.apache.jasper.runtime.HttpJspBase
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

      out.write("\r\n\r\n");

	// Only the user id is trimmed. The password, group, role and contact fields are passed exactly
	// as sent, with an absent one becoming "".
	String Pk_UserId = JspTools.getPara(request,"Pk_UserId")==null?"":JspTools.getPara(request,"Pk_UserId").trim();
	String Tx_Password = JspTools.getPara(request,"Tx_Password")==null?"":JspTools.getPara(request,"Tx_Password");
	String Tx_AddGroup = JspTools.getPara(request,"Tx_AddGroup")==null?"":JspTools.getPara(request,"Tx_AddGroup");
	String Tx_AddRole = JspTools.getPara(request,"Tx_AddRole")==null?"":JspTools.getPara(request,"Tx_AddRole");
	String Tx_UserName = JspTools.getPara(request,"Tx_UserName")==null?"":JspTools.getPara(request,"Tx_UserName");
	String Tx_Email = JspTools.getPara(request,"Tx_Email")==null?"":JspTools.getPara(request,"Tx_Email");
	String Tx_Phone = JspTools.getPara(request,"Tx_Phone")==null?"":JspTools.getPara(request,"Tx_Phone");
	// Both flags default to true. Only the exact, case-sensitive string "false" turns one off, so
	// an absent parameter, "FALSE" or "0" all give true.
	boolean B_IsActive = !"false".equals(JspTools.getPara(request,"B_IsActive"));
	boolean B_CanModifyPasswd = !"false".equals(JspTools.getPara(request,"B_CanModifyPasswd"));

	/*** 新建用户, 加入所选的组与角色 ***/
	try{
		// The transaction opens before createUser. The commit is reached only if createUser
		// returns without throwing.
		KBus.beginTransaction();
		// The argument order must match createUser's parameter list. The two booleans are boxed
		// into the Object array.
		KBus.invoke("UserModel","createUser",new Object[]{Pk_UserId, Tx_Password, Tx_AddGroup, Tx_AddRole, Tx_UserName, Tx_Email, Tx_Phone, B_IsActive, B_CanModifyPasswd});
		KBus.commitTransaction();
		JspTools.message(out, KBus.getLang("v.operationok"), true);
	}catch(Exception e){
		// The rollback comes before the error output, so nothing from the failed attempt remains
		// in the transaction when the error is shown.
		KBus.rollbackTransaction();
		JspTools.error(out, e, KBus.getThreadUserId(), Pk_UserId);
		return;
	}

    } catch (Throwable t) {
      // Output not yet flushed is cleared for handlePageException. SkipPageException gets no
      // handling.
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
