/*
 * Streams one server file to the batch-transport applet while recording progress in the cache
 * under a key built from the operation id, server path and local path. Status starts at 0 and
 * becomes 1 after the last byte and a file log, or -1 with an Error text; TotalSize is set once
 * the file is found and ReadSize grows with each chunk. All checks run before any byte is sent, so
 * a failure can still answer 403 with a warning box.
 */
package org.apache.jsp.basic.file.applet_005fbatchtransport.process;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fdownload_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 批量传输 applet 下载一个服务器文件 (会话同页面, 需要下载权限); 进度写入缓存
	     {op}_{Tx_KassFile}_{Tx_LocalFile}_Progress_* (见 ajax_get_process_datas.jsp) ***/
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");
	String Tx_KassFile = JspTools.getPara(request, "Tx_KassFile") == null ? "" : JspTools.getPara(request, "Tx_KassFile");
	String Tx_LocalFile = JspTools.getPara(request, "Tx_LocalFile") == null ? "" : JspTools.getPara(request, "Tx_LocalFile");
	// Example: op "7", server path "/a/x.txt" and local path "x.txt" give
	// 7_/a/x.txt_x.txt_Progress_, to which ReadSize, Error, Status or TotalSize is appended.
	String key = Pk_OperationId + "_" + Tx_KassFile + "_" + Tx_LocalFile + "_Progress_";
	// Resetting the entries first keeps values left by an earlier run under the same key from
	// showing through.
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "Error", ""});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "Status", "0"});
	InputStream in = null;
	try {
		// Existence is checked before permission, so a missing path reports v.pathnotexist rather
		// than the permission message.
		if (!(Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{Tx_KassFile}))
			throw new Exception(KBus.getLang("v.pathnotexist") + ": " + Tx_KassFile);
		if (!(Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{KBus.getThreadUserId(), Tx_KassFile, 32}))
			throw new Exception(KBus.getLang("m.000037") + ": " + Tx_KassFile);
		long total = (Long)KBus.invoke("PublicFileModel", "getFileSize", new Object[]{Tx_KassFile});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "TotalSize", String.valueOf(total)});
		in = (InputStream)KBus.invoke("PublicFileModel", "readFile", new Object[]{Tx_KassFile});
		if (in == null)
			throw new Exception(KBus.getLang("e.100510") + ": " + Tx_KassFile);
	} catch (Exception e) {
		// Failures mark the run -1 with the message before answering, so a poller reading the
		// cache sees the same error the applet gets.
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Error", e.getMessage()});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Status", "-1"});
		// The exception text is escaped here because warn writes its message as HTML.
		response.setStatus(403);
		JspTools.warn(out, JspTools.htmlESC(e.getMessage()));
		return;
	}
	try {
		// Clearing drops the buffered text so the body holds only file bytes; the content type set
		// next replaces text/html because nothing has been sent yet.
		out.clearBuffer();
		response.setContentType("application/octet-stream");
		// Only the last path segment is offered as the name, URL-encoded with %20 for spaces.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + JspTools.getDownloadFileName(KStringTools.getName(Tx_KassFile)) + "\"");
		OutputStream os = response.getOutputStream();
		byte[] buf = new byte[65536];
		long read = 0;
		int n;
		// The loop ends when read() returns -1 at the end of the stream, and also on 0.
		while ((n = in.read(buf)) > 0) {
			os.write(buf, 0, n);
			read += n;
			// The cache entry is updated after every chunk of at most 64 KB, which is the progress
			// a poller sees.
			KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", String.valueOf(read)});
		}
		os.flush();
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Status", "1"});
		KBus.invoke("FileLogModel", "addLog", new Object[]{KStringTools.parsePath(Tx_KassFile), 6, ""});
	} catch (IOException e) {
		// A failed write records -1 but sends nothing more, since the response is already
		// streaming bytes.
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Error", e.getMessage()});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Status", "-1"});
	} finally {
		// in cannot be null here, because a null stream threw before this block.
		in.close();
	}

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
