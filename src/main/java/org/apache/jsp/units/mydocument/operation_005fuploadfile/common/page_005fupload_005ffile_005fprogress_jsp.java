/*
 * Renders the progress frame for a single upload: a table of labels, a progress bar and a cancel
 * button. A script follows that polls the progress page every 100 ms for the path stored by the
 * set-path page. While the status is "0", each poll copies the formatted sizes, speed and
 * remaining time into the table. On "1", "2" or "-1" it stops the timer and hands the outcome to
 * functions of the parent window; the page itself writes nothing to the cache.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fupload_005ffile_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 单个文件上传的进度页 (page_upload_one_file.jsp 的 ProgressFrame): 目标路径来自缓存 {uid}_Upload_Path,
	     每 100ms 读取上传进度; 完成调用 parent.uploadSuccess(path), 出错 parent.uploadError(msg),
	     取消后 parent.uploadWarning(msg); 取消按钮调用 parent.uploadCancel(path) ***/
	String Pk_UserId = KBus.getThreadUserId();
	// The path is taken from the cache, not from the request, so this page shows the upload
	// registered by this user's last set-path call.
	String TxPath = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_UserId + "_Upload_Path"});
	// A missing entry becomes an empty string. The script sends this value back as Tx_Path, and
	// the progress page parses it again, so the keys stay the same.
	TxPath = KStringTools.parsePath(TxPath == null ? "" : TxPath);
	out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div id=\"ProgressBar\" style=\"height:20px;width:100%;\"></div>\r\n<div id=\"UploadDetails_Table\" style=\"width:100%;margin-top:15px;\">\r\n\t<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t\t<tr>\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"22\">");
	out.print(KBus.getLang("v.address"));
	out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" style='white-space:nowrap;text-overflow:ellipsis;overflow:hidden;'>");
	// HTML-escaped because the path sits inside a table cell. The same value is escaped for
	// JavaScript below, where it becomes a string literal.
	out.print(JspTools.htmlESC(TxPath));
	out.write("</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td align=\"left\" height=\"22\">");
	out.print(KBus.getLang("v.status"));
	out.write(":</td>\r\n\t\t\t<td align=\"left\" id=\"uploadStatus\">");
	// The status cell starts with this text and is replaced only when the status turns "1".
	out.print(KBus.getLang("m.000039"));
	out.write("...</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td align=\"left\" height=\"22\">");
	out.print(KBus.getLang("v.file+v.size"));
	out.write(":</td>\r\n\t\t\t<td align=\"left\" id=\"details_UploadSize\"></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td align=\"left\" height=\"22\">");
	out.print(KBus.getLang("m.000043"));
	out.write(":</td>\r\n\t\t\t<td align=\"left\" id=\"details_Uploaded\"></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td align=\"left\" height=\"22\">");
	out.print(KBus.getLang("m.000044"));
	out.write(":</td>\r\n\t\t\t<td align=\"left\" id=\"details_UploadSpeed\"></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td align=\"left\" height=\"22\">");
	out.print(KBus.getLang("m.000045"));
	out.write(":</td>\r\n\t\t\t<td align=\"left\" id=\"details_OutTime\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
	out.print(KBus.getLang("v.cancel"));
	out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar TxPath = \"");
	// jsESC keeps quotes and backslashes in the path from ending the string literal.
	out.print(JspTools.jsESC(TxPath));
	// The script compares status as a string. An empty status, as seen before the save page has
	// set the entries, matches no branch, so polling continues, and exceptions in update are
	// swallowed so a failed poll just waits for the next one. The bar shows ReadSize*100/TotalSize
	// truncated, for example 1,048,576 of 2,097,152 gives 50. It is not updated while TotalSize is
	// not positive.
	out.write("\";\r\nvar handle = 0;\r\n$(document).ready(function(){\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\thandle = setInterval(\"update()\", 100);\r\n});\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_file_get_progress.jsp\",{\"Tx_Path\":TxPath});\r\n\t\tvar UploadStatus = result.get(\"UploadStatus\");\r\n\t\tif(UploadStatus=='0'){\r\n\t\t\tvar TotalSize = result.get(\"TotalSize\");\r\n\t\t\tif(TotalSize>0){\r\n\t\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(result.get(\"ReadSize\")*100/TotalSize) );\r\n\t\t\t}\r\n\t\t\t$(\"#details_UploadSize\").html(result.get(\"total_size\"));\r\n\t\t\t$(\"#details_Uploaded\").html(result.get(\"upload_size\"));\r\n\t\t\t$(\"#details_UploadSpeed\").html(result.get(\"upload_spead\"));\r\n\t\t\t$(\"#details_OutTime\").html(result.get(\"remaintime\"));\r\n\t\t}else if(UploadStatus=='1'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(100);\r\n\t\t\t$(\"#uploadStatus\").html(\"");
	out.print(KBus.getLang("m.000028"));
	// A cancelled upload has no error text, so the warning uses a fixed localized message instead
	// of UploadError.
	out.write("\");\r\n\t\t\tparent.uploadSuccess(TxPath);\r\n\t\t}else if(UploadStatus=='2'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tparent.uploadWarning(\"");
	out.print(KBus.getLang("m.000147"));
	// The error text is the message the save page stored before setting status "-1". doCancel only
	// calls the parent's uploadCancel, and the timer keeps polling until it sees status "2".
	out.write("\");\r\n\t\t}else if(UploadStatus=='-1'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tparent.uploadError(result.get(\"UploadError\"));\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n/*** 取消上传: 后台读到取消状态后中止, 进度页随后显示 \"上传被取消\" ***/\r\nfunction doCancel(){\r\n\tparent.uploadCancel(TxPath);\r\n}\r\n</script>\r\n");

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
