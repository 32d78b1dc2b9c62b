/*
 * Marks an upload as paused and shows how far its task got. The status key is set to 3 only while
 * it reads 0 or is missing, so a finished, cancelled or failed upload keeps its own result. The
 * task id stored under the same operation id then selects the task detail. Its fields fill the
 * message and build a continue link back to the upload page for that path and task. Without a
 * task, only the paused title is shown.
 */
package org.apache.jsp.basic.file.applet_005fbreakpointupload.progress;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fstop_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 断点上传已暂停 (对话框内的结束页): 正在进行的上传 (缓存 {op}_Progress_UploadStatus 为 0) 标为暂停 (3),
	     上传处理在下一次读取时停止并保留已收到的部分; 显示任务 ({op}_Pk_TaskId) 的进度与 "继续上传" ***/
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");
	// Same key name the progress poll reads for this operation.
	String Key_UploadStatus = Pk_OperationId + "_Progress_UploadStatus";
	String status = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Key_UploadStatus});
	// An empty id is skipped, so nothing is written to the bare key _Progress_UploadStatus.
	if (Pk_OperationId.length() > 0 && (status == null || status.equals("0")))
		KBus.invoke("CacheModel", "put", new Object[]{null, Key_UploadStatus, "3"});
	String Pk_TaskId = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Pk_TaskId"});
	// With no stored task id, getTaskDetail is not called and task stays null.
	String[] task = Pk_TaskId == null ? null : (String[])KBus.invoke("BreakPointUploadModel", "getTaskDetail", new Object[]{Pk_TaskId});
	if (task == null) {
		JspTools.message(out, KBus.getLang("v.breakpointuploadtask") + ": " + KBus.getLang("v.stop"), false);
		// Returning from _jspService still runs the finally block, so the page context is
		// released.
		return;
	}
	// Fields 0 and 1 are joined and normalized into the shown path; field 3 then field 2 print as
	// uploaded / total bytes.
	String msg = KBus.getLang("v.breakpointuploadtask") + ": " + KBus.getLang("v.stop") + "<br>"
		+ JspTools.htmlESC(KStringTools.parsePath(task[0] + "/" + task[1])) + "<br>"
		+ KBus.getLang("m.000043") + ": " + task[3] + " / " + task[2] + " " + KBus.getLang("v.byte");
	String url = JspTools.getKUrl("/kass/basic/file/applet_breakpointupload/operation_upload/page_main.jsp", new String[][]{{"Tx_Path", task[0]}, {"Pk_TaskId", Pk_TaskId}});
	// The URL is escaped for the JavaScript string first and for the HTML attribute second,
	// because the browser decodes the attribute before it runs the script.
	String buttons = "<button id='Bt_Continue' onclick=\"window.location='" + JspTools.htmlESC(JspTools.jsESC(url)) + "';\">" + KBus.getLang("v.continueupload") + "</button>"
		+ "<button id='Bt_Close' onclick='doCloseMessage()'>" + KBus.getLang("v.close") + "</button>";
	JspTools.message(out, msg, false, buttons, "");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Errors, including a failed cache or model call, go to the page exception handler after
        // the buffer is cleared.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Also reached after the early return above.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
