/*
 * Saves one action rule and writes the outcome as HTML. Six request parameters are read, with a
 * missing one becoming "". They are passed in a fixed order to saveActionRule of ActionModel
 * through KBus.invoke, and that order must match the model's argument list. On success message
 * m.000127 is written; any Exception goes to JspTools.error together with the current user id and
 * the path.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fedit_005factionrule_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * A factory shared by all requests; it provides each page context and the application context
   * used during initialisation.
   */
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
      // With no error page, a session and an 8192-byte autoflushing buffer, any uncaught failure
      // reaches the catch at the end.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	/*** 保存动作规则 (page_edit_actionrule.jsp 的保存): 新规则或已有规则的条件与动作 ***/
	String Pk_ActionRuleId = JspTools.getPara(request,"Pk_ActionRuleId")==null?"":JspTools.getPara(request,"Pk_ActionRuleId");
	// None of these values is ever null, so the model receives "" for any field the form did not
	// send.
	String Tx_Path = JspTools.getPara(request,"Tx_Path")==null?"":JspTools.getPara(request,"Tx_Path");
	String Tx_Title = JspTools.getPara(request,"Tx_Title")==null?"":JspTools.getPara(request,"Tx_Title");
	String Tx_EventType = JspTools.getPara(request,"Tx_EventType")==null?"":JspTools.getPara(request,"Tx_EventType");
	String Tx_LimitTerms = JspTools.getPara(request,"Tx_LimitTerms")==null?"":JspTools.getPara(request,"Tx_LimitTerms");
	String Tx_ActionParameters = JspTools.getPara(request,"Tx_ActionParameters")==null?"":JspTools.getPara(request,"Tx_ActionParameters");
	// Failures of the save are caught here and written into the page, so only failures while
	// writing output reach the outer handler.
	try{
		KBus.invoke("ActionModel","saveActionRule",new Object[]{Pk_ActionRuleId, Tx_Path, Tx_Title, Tx_EventType, Tx_LimitTerms, Tx_ActionParameters});
		JspTools.message(out, KBus.getLang("m.000127"), true);
	}catch(Exception e){
		// The path is handed to the error report for context; the rule id and title are not.
		JspTools.error(out, e, KBus.getThreadUserId(), Tx_Path);
	}

    } catch (Throwable t) {
      // Anything other than a SkipPageException clears the uncommitted buffer and goes to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, releasing the page context even when it was never obtained.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
