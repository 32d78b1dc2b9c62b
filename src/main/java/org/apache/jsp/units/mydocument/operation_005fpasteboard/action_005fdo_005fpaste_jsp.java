/*
 * Shows a progress dialog that copies the personal-document clipboard into a chosen public folder.
 * It first checks that the clipboard entry exists in the cache and that the target is an existing
 * public directory. It then loads operation_copy/action_do_copy_file.jsp in a hidden iframe under
 * a new copy id and polls ajax_get_progress.jsp with that id every 500 ms to update the bar and
 * counts. Polling stops on cancel, completion or error. A same-name conflict is also cancelled
 * through ajax_cancel.jsp and reported as an error, since no overwrite answer is offered.
 */
package org.apache.jsp.units.mydocument.operation_005fpasteboard;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fdo_005fpaste_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 将个人文档剪贴板中的文件/文件夹复制到所选的公共文件夹 Tx_TargetFold: 在隐藏框架中运行
	     operation_copy/action_do_copy_file.jsp, 每 500ms 读取其进度 (ajax_get_progress.jsp), 可取消 (ajax_cancel.jsp).
	     遇到同名文件 (状态 2) 时取消复制并提示, 因为个人文档的复制没有覆盖应答 ***/
	String Pk_UserId = KBus.getThreadUserId();
	String targetFold = JspTools.getPara(request, "Tx_TargetFold") == null ? "" : JspTools.getPara(request, "Tx_TargetFold");
	// Only tests whether the cached path list exists; this page never reads its contents.
	if (KBus.invoke("CacheModel", "get", new Object[]{null, Pk_UserId + "_MyDocument_PasteBoard_PathList"}) == null) {
		JspTools.warn(out, KBus.getLang("m.000016"));
		return;
	}
	// An empty target is rejected without calling isDir.
	if (targetFold.length() == 0 || !(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{targetFold})) {
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(targetFold));
		return;
	}
	// The current time in milliseconds becomes the copy id shared by the iframe URL, every poll
	// and the cancel calls of this dialog.
	String copyOperationId = String.valueOf(System.currentTimeMillis());
	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div>");
	out.print(KBus.getLang("v.srclocation"));
	out.write(": <span id=\"SourcePath\"></span></div>\r\n<div>");
	out.print(KBus.getLang("v.destlocation"));
	out.write(": <span id=\"TargetPath\"></span></div>\r\n<div id=\"ProgressBar\" style=\"width:100%; height:20px; margin-top:10px;\"></div>\r\n<div style=\"margin-top:10px;\">");
	out.print(KBus.getLang("v.copyok"));
	out.write(": <span id=\"CopyedCount\"></span></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
	out.print(KBus.getLang("v.cancel"));
	out.write("</button>\r\n</div>\r\n<iframe style=\"display:none;\" id=\"CopyFrame\" name=\"CopyFrame\" src=\"\" width=0 height=0></iframe>\r\n</body>\r\n</html>\r\n\r\n<script type=text/javascript>\r\nvar OperationId = \"");
	out.print(copyOperationId);
	// The iframe src is set only once the document is ready, and the bar starts at 0 before the
	// first poll.
	out.write("\";\r\nvar handle = 0;\r\n$(document).ready(function(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_copy/action_do_copy_file.jsp\");\r\n\turl.put(\"Pk_CopyOperationId\", OperationId);\r\n\turl.put(\"Tx_TargetFold\", \"");
	out.print(JspTools.jsESC(targetFold));
	// Each poll branches on the status. Status 1 updates paths and counts; for example, 30 of 120
	// files gives parseInt(3000/120) = 25 percent, and TotalFileCount > 0 guards the division.
	// Status 2 cancels and shows e.100505 with the target path. Status 3 closes the dialog, status
	// 4 shows success, and -1 shows CopyErrorMsg. Status 0 waits, and any exception in a poll is
	// swallowed.
	out.write("\");\r\n\t$(\"#CopyFrame\").attr(\"src\", url.toString());\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\thandle = setInterval(\"update()\", 500);\r\n});\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/units/mydocument/operation_copy/ajax_get_progress.jsp\",{\"Pk_CopyOperationId\":OperationId});\r\n\t\t/** 0 准备中, 1 复制中, 2 同名文件等待应答, 3 已取消, 4 完成, -1 出错 **/\r\n\t\tvar CopyStatus = result.get(\"CopyStatus\");\r\n\t\tvar TotalFileCount = result.get(\"TotalFileCount\");\r\n\t\tvar CopyedFileCount = result.get(\"CopyedFileCount\");\r\n\t\tif(CopyStatus=='1'){\r\n\t\t\t$('#SourcePath').text(result.get(\"CopySourcePath\"));\r\n\t\t\t$('#TargetPath').text(result.get(\"CopyTargetPath\"));\r\n\t\t\tif(TotalFileCount>0){\r\n\t\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(CopyedFileCount*100/TotalFileCount) );\r\n\t\t\t}\r\n\t\t\t$('#CopyedCount').html(CopyedFileCount + \" / \" + TotalFileCount);\r\n\t\t}else if(CopyStatus=='2'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tAjax(\"/kass/units/mydocument/operation_copy/ajax_cancel.jsp\",{\"Pk_CopyOperationId\":OperationId});\r\n\t\t\tcopyError(\"");
	out.print(KBus.getLang("e.100505"));
	out.write(": \" + result.get(\"CopyTargetPath\"));\r\n\t\t}else if(CopyStatus=='3'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t}else if(CopyStatus=='4'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\t\t\turl.put(\"Tx_Info\",\"");
	out.print(KBus.getLang("v.operationok"));
	// doCancel closes the dialog immediately after the cancel request, without waiting for status
	// 3.
	out.write("\");\r\n\t\t\twindow.location = url.toString();\r\n\t\t}else if(CopyStatus=='-1'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tcopyError(result.get(\"CopyErrorMsg\"));\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n/** 复制失败 ***/\r\nfunction copyError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Error\", errMsg);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/**** 取消 ****/\r\nfunction doCancel(){\r\n\tAjax(\"/kass/units/mydocument/operation_copy/ajax_cancel.jsp\",{\"Pk_CopyOperationId\":OperationId});\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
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
