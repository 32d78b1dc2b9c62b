/*
 * Reads one request parameter on the server and writes a static panel plus the browser script that
 * does all the progress work. Pk_OperationId is escaped into that script twice, once for polling
 * and once for cancelling, so both requests address the same cache keys the upload side writes.
 * The value cells are left empty with ids that update() fills. Labels come from KBus.getLang, so
 * the page follows the user's language.
 */
package org.apache.jsp.basic.file.applet_005fbreakpointupload.progress;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory serves all requests; it hands out the PageContext in _jspService and takes it back
   * in the finally block.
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
      // No error page URL, a session is required, and output goes to an 8192-byte buffer with
      // autoflush; output stays in that buffer until it fills, which is why the catch block can
      // still discard it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 断点上传的进度框架 (page_main.jsp 的 ProgressFrame): parent.showProgress() 调用本页的 showProgress() 后,
	     每 500 ms 读取上传进度 (缓存 {op}_Progress_*, 与签出修改的进度同一协议, 由 applet_checkoutmodify/progress/ajax_get_progress.jsp
	     读出; 状态 0 上传中, 1 完成, 2 已取消, 3 已暂停, -1 失败), 结束时调用 parent.showProgress_Success(路径) / _Canceled() /
	     _Stop() / _Error(信息). "暂停" 转到 page_stop_progress.jsp, "取消" 经 ajax_upload_cancel.jsp 设置状态 2 ***/
	KBus.getThreadUserId();
	// A missing parameter becomes an empty string, so the script receives an empty quoted id
	// instead of the word null.
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");

	// Every cell id written here (ProgressBar, details_Path and the rest) is looked up by
	// update(), so a renamed id must change in both places.
	out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div id=\"ProgressBar\" style=\"height:20px;width:100%;\"></div>\r\n<div id=\"UploadDetails_Table\" style=\"width:100%;margin-top:10px;\">\r\n\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\">");
	out.print(KBus.getLang("v.address"));
	out.write(":</td>\r\n\t\t\t<td width=\"75%\" id=\"details_Path\" style='overflow: hidden; white-space:nowrap; text-overflow: ellipsis;'></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td>");
	out.print(KBus.getLang("v.file+v.size"));
	out.write(":</td>\r\n\t\t\t<td id=\"details_UploadSize\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td>");
	out.print(KBus.getLang("m.000043"));	/*** m.000043=已上传 ***/
	out.write(":</td>\r\n\t\t\t<td id=\"details_Uploaded\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td>");
	out.print(KBus.getLang("m.000044"));	/*** m.000044=上传速度 ***/
	out.write(":</td>\r\n\t\t\t<td id=\"details_UploadSpeed\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td>");
	out.print(KBus.getLang("m.000045"));	/*** m.000045=剩余时间 ***/
	out.write(":</td>\r\n\t\t\t<td id=\"details_OutTime\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doStop();\">");
	out.print(KBus.getLang("v.stop"));
	out.write("</button>\r\n\t<button onclick=\"doCancel();\">");
	out.print(KBus.getLang("v.cancel"));
	// handle guards showProgress, so repeated calls start only one 500 ms timer. update() treats a
	// missing, empty or '0' status as running and sets the bar to
	// parseInt(ReadSize*100/TotalSize); for example, 512 of 2048 gives 25, and a TotalSize of 0 or
	// below leaves the bar as it was. Every final status clears the timer before calling its
	// parent callback, so each one is reported once. An error thrown in a poll is swallowed and
	// the next tick tries again.
	out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar handle = 0;\r\n$(document).ready(function(){\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n});\r\n\r\n/*** parent.showProgress() 调用: 开始读取进度 ***/\r\nfunction showProgress(){\r\n\tif(handle==0)\r\n\t\thandle = setInterval(\"update()\", 500);\r\n}\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/basic/file/applet_checkoutmodify/progress/ajax_get_progress.jsp\", {\"Pk_OperationId\":\"");
	// jsESC keeps the id inside the quoted JavaScript string it is printed into.
	out.print(JspTools.jsESC(Pk_OperationId));
	// doStop only stops the local timer and tells the parent; it sends nothing to the server.
	// doCancel leaves the timer running, so the cancel is reported by the next poll that reads
	// status 2, through showProgress_Canceled.
	out.write("\"});\r\n\t\tvar UploadStatus = result.get(\"I_UploadStatus\");\r\n\t\tif( UploadStatus==null || UploadStatus=='0' || UploadStatus.length==0 ){\r\n\t\t\tvar TotalSize = result.get(\"L_TotalSize\");\r\n\t\t\tvar ReadSize = result.get(\"L_ReadSize\");\r\n\t\t\tif( TotalSize>0 )\r\n\t\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(ReadSize*100/TotalSize) );\r\n\t\t\t$(\"#details_Path\").text(result.get(\"Tx_Path\"));\r\n\t\t\t$(\"#details_UploadSize\").html(result.get(\"Tx_TotalSize\"));\r\n\t\t\t$(\"#details_Uploaded\").html(result.get(\"Tx_ReadSize\"));\r\n\t\t\t$(\"#details_UploadSpeed\").html(result.get(\"Tx_UploadSpeed\"));\r\n\t\t\t$(\"#details_OutTime\").html(result.get(\"Tx_RemainTime\"));\r\n\t\t}else if(UploadStatus=='1'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tparent.showProgress_Success(result.get(\"Tx_Path\"));\r\n\t\t}else if(UploadStatus=='2'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tparent.showProgress_Canceled();\r\n\t\t}else if(UploadStatus=='3'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tparent.showProgress_Stop();\r\n\t\t}else if(UploadStatus=='-1'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tparent.showProgress_Error(result.get(\"Tx_UploadError\"));\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n/*** 暂停: 已上传的部分保留在任务中, 以后可继续上传 ***/\r\nfunction doStop(){\r\n\tclearInterval(handle);\r\n\tparent.showProgress_Stop();\r\n}\r\nfunction doCancel(){\r\n\tAjax(\"/kass/basic/file/applet_checkoutmodify/progress/ajax_upload_cancel.jsp\", {\"Pk_OperationId\":\"");
	out.print(JspTools.jsESC(Pk_OperationId));
	out.write("\"});\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Drops any buffered partial HTML so error output does not follow half a page; a failure
        // to clear is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // This is null only when getPageContext itself failed, and in that case nothing is handed
        // on.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
