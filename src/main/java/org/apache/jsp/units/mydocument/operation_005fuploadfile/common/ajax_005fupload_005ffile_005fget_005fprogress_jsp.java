/*
 * Reports the progress of one upload as an AjaxObject reply, built from five per-user cache
 * entries keyed "{uid}_Upload_{name}_{path}" that the save pages write while they stream the
 * request. The target path comes from the Tx_Path parameter and is normalized with parsePath, so
 * the keys match the ones the set-path page clears. Raw values are passed through unchanged. The
 * derived fields (sizes in KB, speed, remaining seconds and the read-over flag) are recomputed on
 * every poll.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.AjaxObject;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fupload_005ffile_005fget_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 上传进度: 总大小、已读取大小、状态 (0 上传中, 1 完成, 2 取消, -1 出错)、出错信息及其显示文字 ***/
	String Pk_UserId = KBus.getThreadUserId();
	String Tx_Path = KStringTools.parsePath(JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path"));
	// The order of these names fixes the indexes used below: 0 total, 1 read, 2 status, 3 error
	// and 4 start time. It must match the list the set-path page clears.
	String[] Keys = {"TotalSize", "ReadSize", "Status", "Error", "Time"};
	String[] Values = new String[Keys.length];
	for (int i = 0; i < Keys.length; i++) {
		Values[i] = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_UserId + "_Upload_" + Keys[i] + "_" + Tx_Path});
		// A missing entry becomes an empty string, so the raw fields in the reply are never null,
		// for example before the save page has started.
		if (Values[i] == null) Values[i] = "";
	}
	long TotalSize = KStringTools.toLong(Values[0]);
	long ReadSize = KStringTools.toLong(Values[1]);
	long StartTime = KStringTools.toLong(Values[4]);
	// This is the number of whole seconds since the save page recorded its start. It is never
	// below 1, so the division below cannot be by zero, and it is 1 when there is no start time.
	// Example: a start 5 s ago with 1,048,576 bytes read gives Seconds 5 and Speed 209,715 bytes
	// per second.
	long Seconds = StartTime > 0 ? Math.max(1L, (System.currentTimeMillis() - StartTime) / 1000L) : 1L;
	long Speed = ReadSize / Seconds;
	java.text.DecimalFormat df = new java.text.DecimalFormat("#,##0.0");

	AjaxObject O = new AjaxObject();
	O.put("TotalSize", Values[0]);
	O.put("ReadSize", Values[1]);
	O.put("UploadStatus", Values[2]);
	O.put("UploadError", Values[3]);
	// TotalSize is the whole request length recorded by the save page, so it includes the
	// multipart framing. It is -1 when the client sent no length.
	O.put("total_size", df.format(TotalSize / 1024.0) + " KB");
	O.put("upload_size", df.format(ReadSize / 1024.0) + " KB");
	// With the example above, 209,715 / 1024 prints as "204.8 KB/s".
	O.put("upload_spead", df.format(Speed / 1024.0) + " KB/s");
	// Integer seconds, and 0 while no speed is known or once all bytes are read. Example: a total
	// of 2,097,152 and 1,048,576 read at 209,715 per second gives "5 s".
	O.put("remaintime", (Speed > 0 && TotalSize > ReadSize ? (TotalSize - ReadSize) / Speed : 0) + " s");
	// True only with a known positive total. All bytes being read does not yet mean the file is
	// saved; status 1 reports that.
	O.put("isReadOver", String.valueOf(TotalSize > 0 && ReadSize >= TotalSize));
	out.write(O.toString());

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Anything already buffered is dropped so the error page is not mixed with partial output.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
