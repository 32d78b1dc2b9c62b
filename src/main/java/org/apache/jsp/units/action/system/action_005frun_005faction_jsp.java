/*
 * Runs the given actions once over a list of files and reports how many succeeded and failed. The
 * two request parameters go to runActions of ActionModel through KBus.invoke. The returned int
 * array is read as successes at index 0 and failures at index 1 and shown together with return and
 * close buttons. On an exception the error is written with the file list for context, and the same
 * buttons are appended so the user can still leave the page.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005frun_005faction_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory for every request, supplying the page context and the application context read in
   * _jspInit.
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
      // No error page, a session and an 8192-byte autoflushing buffer are requested; uncaught
      // failures reach the catch at the end.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	/*** 对文件列表执行一次动作 (page_run_action.jsp 的执行): 文件以 #@# 分隔, 动作为 类型=参数XML 以 #@# 分隔 ***/
	String Tx_FileList = JspTools.getPara(request,"Tx_FileList")==null?"":JspTools.getPara(request,"Tx_FileList");
	String Tx_ActionParameters = JspTools.getPara(request,"Tx_ActionParameters")==null?"":JspTools.getPara(request,"Tx_ActionParameters");
	// Built before the try so both the success and the error branch show the same buttons: return
	// reloads page_run_action.jsp, and close calls KWin.Page_Close.
	String buttons = "<button onclick=\"window.location='/kass/units/action/system/page_run_action.jsp'\">" + KBus.getLang("v.return") + "</button> "
		+ "<button onclick='KWin.Page_Close(window)'>" + KBus.getLang("v.close") + "</button>";
	try{
		// The cast and the indexing expect an int array of at least two elements. For example, a
		// result of {3, 1} is reported as 3 succeeded and 1 failed.
		int[] result = (int[])KBus.invoke("ActionModel","runActions",new Object[]{Tx_FileList, Tx_ActionParameters});
		String msg = KBus.getLang("v.runresult") + ": " + KBus.getLang("v.operationok") + ": " + result[0] + "; "
			+ KBus.getLang("v.operationfailed") + ": " + result[1];
		// The false flag and the buttons are passed to JspTools.message along with the text.
		JspTools.message(out, msg, false, buttons, "");
	}catch(Exception e){
		JspTools.error(out, e, KBus.getThreadUserId(), Tx_FileList);
		// The error call here gets no buttons, so they are written after it in a right-aligned
		// block.
		out.write("<div style='text-align:right;padding:5px;'>" + buttons + "</div>\r\n");
	}

    } catch (Throwable t) {
      // Non-skip failures drop buffered output before handlePageException, and an IOException
      // during clearing is ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, whether the request succeeded or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
