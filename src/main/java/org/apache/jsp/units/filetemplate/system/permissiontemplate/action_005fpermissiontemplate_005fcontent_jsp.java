/*
 * Moves one permission template rule up or down: it reads the IsMoveUp, IsMoveDown and Pk_RuleId
 * request parameters and asks FileTemplateModel, through KBus, to move that rule. It then writes a
 * localized success message, or an error, into the response. _jspInit runs once to cache the
 * expression factory, and _jspService serves each request inside a page context that its finally
 * block releases.
 */
package org.apache.jsp.units.filetemplate.system.permissiontemplate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

/*******
请求表单:
IsMoveUp  =>    上移标识, 若是上移,值为true
IsMoveDown  =>  下移标识, 若是下移,值为true
Pk_RuleId  =>   规则Id
*******/
public final class action_005fpermissiontemplate_005fcontent_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every request; hands out the page context that _jspService takes and later gives
   * back.
   */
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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");


  	// 获取参数
	String IsMoveUp = JspTools.getPara(request, "IsMoveUp");
	String IsMoveDown = JspTools.getPara(request, "IsMoveDown");
	String Pk_RuleId = JspTools.getPara(request, "Pk_RuleId");
	// Missing or empty parameters become "" so the equals checks below cannot throw. An empty
	// Pk_RuleId is still passed on if a move flag is set.
	if(IsMoveUp==null || IsMoveUp.length()==0) IsMoveUp = "";
	if(IsMoveDown==null || IsMoveDown.length()==0) IsMoveDown = "";
	if(Pk_RuleId==null || Pk_RuleId.length()==0) Pk_RuleId = "";	

	try{
		// 数据处理
		if(IsMoveUp.equals("true")){	// 权限上移
			// Only the exact value "true" triggers a move. If both flags are "true", the rule is
			// moved up first and then down.
			KBus.invoke("FileTemplateModel", "moveupPermissionTemplateRule" , new Object[]{ Pk_RuleId});
		}
		if(IsMoveDown.equals("true")){	// 权限下移
			KBus.invoke("FileTemplateModel", "movedownPermissionTemplateRule" , new Object[]{ Pk_RuleId});
		}
		
		// Also reached when neither flag is set, so a request that moves nothing still reports
		// success.
		JspTools.message(out, KBus.getLang("v.operationok"), true);
	}
	catch	(Exception e)
	{
		// A failure from either invoke goes to JspTools.error, and the return skips the success
		// message.
		JspTools.error(out, e);		return;
	}


    } catch (Throwable t) {
      // A SkipPageException is left alone; any other throwable discards buffered output and goes
      // to the container's page error handling.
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
