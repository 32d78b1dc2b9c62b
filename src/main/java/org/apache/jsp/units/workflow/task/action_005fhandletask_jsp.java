/*
 * Handles the submission of a workflow task form: it reads six request parameters and passes them
 * to WorkflowModel.handleTask through KBus inside one transaction, then answers with an HTML
 * fragment. On success the fragment is a message whose close button shuts the dialog and then the
 * task page behind it. On any exception the transaction is rolled back, the error is shown and the
 * parent page's save button is enabled again. _jspInit runs once before any request and fills the
 * EL and annotation fields, while _jspService runs for each request and always hands its page
 * context back in finally.
 */
package org.apache.jsp.units.workflow.task;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fhandletask_jsp extends org.apache.jasper.runtime.HttpJspBase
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
    // The expression factory comes from the servlet context's JSP application context, and the
    // annotation processor is read from a context attribute keyed by its class name.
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
      // The arguments ask for a session, an 8192-character output buffer and auto-flush, with no
      // error page URL. Output stays in that buffer until it fills, which is what lets the outer
      // handler discard a partial answer.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	// A missing parameter becomes an empty string, so the model always receives six non-null
	// strings; getPara is called twice for every present value.
	String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");
	String Pk_TaskId = JspTools.getPara(request,"Pk_TaskId")==null ? "" : JspTools.getPara(request,"Pk_TaskId");
	String Tx_TaskComment = JspTools.getPara(request,"Tx_TaskComment")==null ? "" : JspTools.getPara(request,"Tx_TaskComment");
	String Tx_OperationName = JspTools.getPara(request,"Tx_OperationName")==null ? "" : JspTools.getPara(request,"Tx_OperationName");
	String Tx_ExecutorList = JspTools.getPara(request,"Tx_ExecutorList")==null ? "" : JspTools.getPara(request,"Tx_ExecutorList");	/** activity#@#ids##@@##... **/
	String Tx_DataList = JspTools.getPara(request,"Tx_DataList")==null ? "" : JspTools.getPara(request,"Tx_DataList");	/** name#@#value##@@##... **/

	try{
		// Begin, invoke and commit run in this order so that a failing handleTask leaves nothing
		// committed. The commit sits inside the try, so a failing commit also reaches the
		// rollback.
		KBus.beginTransaction();
		KBus.invoke("WorkflowModel","handleTask",new Object[]{Pk_ProcessId, Pk_TaskId, Tx_TaskComment, Tx_OperationName, Tx_ExecutorList, Tx_DataList});
		KBus.commitTransaction();
		/*** closing the message closes the task form too ***/
		JspTools.message(out, KBus.getLang("v.operationok"), false,
			"<button id='Bt_Close' onclick='doCloseTask()'>" + KBus.getLang("v.close") + "</button>",
			"function doCloseTask(){\r\n\tvar taskPage = KWin.Dialog_GetParent(window);\r\n\tKWin.Dialog_Close(window);\r\n\ttry{ KWin.Page_Close(taskPage); }catch(e){}\r\n}\r\n");
	}catch(Exception e){
		KBus.rollbackTransaction();
		JspTools.error(out, e);
		/*** the form may be sent again ***/
		out.write("<script>\r\ntry{ KWin.Dialog_GetParent(window).$('#btn_Save').attr('disabled', false); }catch(e){}\r\n</script>\r\n");
	}

    } catch (Throwable t) {
      // SkipPageException means the page stopped on purpose and is passed over. For any other
      // throwable the buffered text is dropped, so the error output does not follow a half-written
      // answer.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on every path, including when getPageContext itself threw and the context is
      // still null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
