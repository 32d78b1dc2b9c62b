/*
 * Streams one version of a file as a download and logs it. Three checks run in order, and each one
 * stops the request with a status and a warning. The path must be a file (404), the caller must
 * pass hasPermission with 32 on the normalized path (403), and readVersion must return a stream
 * (404). Only then is the HTML response swapped for raw bytes. The log entry comes after the
 * stream is closed, so a copy that throws leaves no log.
 */
package org.apache.jsp.basic.file.applet_005fcheckoutmodify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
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
	/*** 签出修改 applet (com.kass.applet.checkoutmodify.CheckoutModifyApplet) 下载要在本地修改的文件: Tx_Path, Tx_Version (空为当前版本); 会话同页面 (参数 AppletSessionId), 需要下载权限 ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	// Null becomes empty, which the log decision below counts as the current version.
	String Tx_Version = JspTools.getPara(request, "Tx_Version") == null ? "" : JspTools.getPara(request, "Tx_Version");
	// isFile sees the raw parameter; only the later checks use the path after parsePath.
	if (!(Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{Tx_Path})) {
		response.setStatus(404);
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	Tx_Path = KStringTools.parsePath(Tx_Path);
	if (!(Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{KBus.getThreadUserId(), Tx_Path, 32})) {
		response.setStatus(403);
		JspTools.warn(out, KBus.getLang("m.000037"));	/*** m.000037=没有足够的权限 ***/
		return;
	}
	InputStream in = (InputStream)KBus.invoke("PublicFileModel", "readVersion", new Object[]{Tx_Path, Tx_Version});
	if (in == null) {
		response.setStatus(404);
		JspTools.warn(out, KBus.getLang("e.100510") + ": " + JspTools.htmlESC(Tx_Path) + " " + JspTools.htmlESC(Tx_Version));
		return;
	}
	try {
		// Drops the pending HTML (the line breaks written above) before binary output; the new
		// content type replaces the text/html type set at the start.
		out.clearBuffer();
		response.setContentType("application/octet-stream");
		// The attachment name is the last segment of the normalized path, passed through
		// getDownloadFileName.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + JspTools.getDownloadFileName(KStringTools.getName(Tx_Path)) + "\"");
		OutputStream os = response.getOutputStream();
		// Copies in 64 KB chunks until read returns 0 or -1.
		byte[] buf = new byte[65536];
		int n;
		while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
		os.flush();
	} finally {
		// Closes the version stream even when the copy throws.
		in.close();
	}
	// A version equal to the file's current one counts as current. For example, Tx_Version "5" on
	// a file at "5" logs 6 with empty text, while "3" logs 11 with the version label and "3".
	boolean isCurrent = Tx_Version.length() == 0 || Tx_Version.equals(KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path}));
	KBus.invoke("FileLogModel", "addLog", new Object[]{Tx_Path, isCurrent ? 6 : 11, isCurrent ? "" : KBus.getLang("v.version") + " " + Tx_Version});

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Only the writer's buffer is cleared; bytes already written to the output stream are not
        // covered.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
