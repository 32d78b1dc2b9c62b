/*
 * Receives one file from the batch-transport applet and stores it at Tx_KassFile, first creating
 * any missing parent folders, and adds a version when the file already exists. The Filedata part
 * is read as a stream whose byte count goes into the cache entry ReadSize while the file model
 * consumes it, beside TotalSize, Error and Status (0 running, 1 done, -1 failed). Success answers
 * the text true; any exception records -1 and its message, sets status 500 and writes an error
 * box.
 */
package org.apache.jsp.basic.file.applet_005fbatchtransport.process;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fupload_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 批量传输 applet 上传一个本地文件 (multipart, 文件字段 Filedata, 会话同页面): Tx_KassFile 为服务器上的目标文件,
	     缺少的上级文件夹先建立 (需要建文件夹权限); 新文件需要上传权限, 已有的文件建立新版本 (需要修改权限).
	     进度写入缓存 {op}_{Tx_KassFile}_{Tx_LocalFile}_Progress_* (见 ajax_get_process_datas.jsp). 成功输出 true ***/
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");
	String Tx_KassFile = JspTools.getPara(request, "Tx_KassFile") == null ? "" : JspTools.getPara(request, "Tx_KassFile");
	String Tx_LocalFile = JspTools.getPara(request, "Tx_LocalFile") == null ? "" : JspTools.getPara(request, "Tx_LocalFile");
	// final because the anonymous stream below reads it.
	final String key = Pk_OperationId + "_" + Tx_KassFile + "_" + Tx_LocalFile + "_Progress_";
	// A positive L_TotalSize is taken as the total; otherwise the request length is used, which
	// includes the multipart framing, and an unknown length of -1 becomes 0.
	long total = KStringTools.toLong(JspTools.getPara(request, "L_TotalSize"));
	if (total <= 0) total = Math.max(0, request.getContentLength());
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "TotalSize", String.valueOf(total)});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "Error", ""});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "Status", "0"});
	// All checks and writes below use path, the result of parsePath, not the raw parameter.
	String path = KStringTools.parsePath(Tx_KassFile);
	try {
		String name = KStringTools.getName(path);
		// These checks run before any folder is created, so a rejected request leaves the tree
		// unchanged.
		if (Pk_OperationId.length() == 0 || name.length() == 0 || !ServletFileUpload.isMultipartContent(request))
			throw new Exception(KBus.getLang("v.invalidparameter"));
		if (!KStringTools.isNameString(name))
			throw new Exception(KBus.getLang("m.000009"));
		if ((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{path}))
			throw new Exception(KBus.getLang("m.000033") + ": " + path);
		/** 本地文件夹的结构: 建立缺少的上级文件夹 **/
		java.util.LinkedList<String> missing = new java.util.LinkedList<String>();
		// Walks up from the parent until an existing folder is found, collecting each missing
		// level; addFirst puts the highest one first so folders are created outermost first.
		// Example: for /a/b/c/f.txt with only /a existing, missing becomes [/a/b, /a/b/c]. A file
		// in the way, or reaching "/" without finding a folder, aborts.
		for (String p = KStringTools.getParentPath(path); !(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{p}); p = KStringTools.getParentPath(p)) {
			if ((Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{p}) || p.equals("/"))
				throw new Exception(KBus.getLang("v.pathnotexist") + ": " + p);
			missing.addFirst(p);
		}
		for (String p : missing)
			KBus.invoke("PublicFileModel", "createDir", new Object[]{p});
		boolean saved = false;
		// The iterator streams parts in request order without buffering them, so each part must be
		// consumed before the next; form fields and other parts are skipped.
		FileItemIterator items = new ServletFileUpload().getItemIterator(request);
		// Only the first Filedata part is stored; saved ends the loop after it.
		while (items.hasNext() && !saved) {
			FileItemStream item = items.next();
			if (item.isFormField() || !"Filedata".equals(item.getFieldName()))
				continue;
			// Counts bytes in the bulk read and routes single-byte reads through it, so every byte
			// handed to the file model is counted.
			InputStream in = new FilterInputStream(item.openStream()) {
				long read = 0;
				public int read() throws IOException {
					byte[] b = new byte[1];
					return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
				}
				public int read(byte[] b, int off, int len) throws IOException {
					int n = super.read(b, off, len);
					if (n > 0) {
						read += n;
						try {
							KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", String.valueOf(read)});
						} catch (Exception e) {
							// A cache failure is rethrown as an IOException, the only checked
							// exception read() may throw, so it stops the read.
							throw new IOException(e.getMessage());
						}
					}
					return n;
				}
			};
			try {
				// An existing file gets a new version, otherwise a new file is created; either
				// call returning false becomes an exception.
				if ((Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{path})) {
					if (!(Boolean)KBus.invoke("PublicFileModel", "createVersion", new Object[]{path, in}))
						throw new Exception(KBus.getLang("e.100524") + ": " + path);
				} else {
					if (!(Boolean)KBus.invoke("PublicFileModel", "createFile", new Object[]{path, in}))
						throw new Exception(KBus.getLang("e.100511") + ": " + path);
				}
			} finally {
				// The part stream is closed whether or not storing succeeds.
				in.close();
			}
			saved = true;
		}
		if (!saved)
			throw new Exception(KBus.getLang("m.000035"));
		// ReadSize is set to the total at the end so a finished run shows complete even when the
		// counted bytes differ from TotalSize, e.g. when it came from the request length.
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", String.valueOf(total)});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Status", "1"});
		out.clearBuffer();
		out.write("true");
	} catch (Exception e) {
		// An exception without a message is recorded by its toString, so Error is never left null.
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Error", e.getMessage() == null ? e.toString() : e.getMessage()});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Status", "-1"});
		response.setStatus(500);
		// error logs the exception with the operation id and path as context before writing the
		// box.
		JspTools.error(out, e, Pk_OperationId, path);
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
