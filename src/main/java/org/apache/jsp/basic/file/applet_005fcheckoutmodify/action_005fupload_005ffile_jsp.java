/*
 * Receives the applet's modified file, saves it as a new version or over the current content,
 * updates the version description and checks the file in. The operation, path and options come
 * from cache entries, found through the user id and then the operation id, not from the request.
 * Progress keys are reset before parsing. The file stream is wrapped so each read publishes the
 * byte count and stops on cancel. The saving steps share one KBus transaction, committed only
 * after check-in.
 */
package org.apache.jsp.basic.file.applet_005fcheckoutmodify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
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
	/*** 签出修改 applet (com.kass.applet.checkoutmodify.CheckoutModifyApplet) 上传修改后的文件并签入 (会话同页面; multipart,
	     文件字段 Filedata). 操作 id 为 page_main.jsp 写入的缓存 {uid}_OnlineEditorApplet_OperationId; page_local_modify.jsp 写入
	     {op}_Tx_Path, {op}_I_IsCreateVersion (1 新版本, 0 覆盖当前版本), {op}_Tx_VersionDesc. 进度写入 {op}_Progress_*
	     (progress/ajax_get_progress.jsp 读出); 状态为 2 (progress/ajax_upload_cancel.jsp) 时停止, 不保存 ***/
	String Pk_OperationId = (String)KBus.invoke("CacheModel", "get", new Object[]{null, KBus.getThreadUserId() + "_OnlineEditorApplet_OperationId"});
	// Declared final so the anonymous stream below can use it; each progress key is this prefix
	// plus a field name.
	final String key = Pk_OperationId + "_Progress_";
	String Tx_Path = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_Path"});
	String I_IsCreateVersion = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_I_IsCreateVersion"});
	String Tx_VersionDesc = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_VersionDesc"});
	// Only exactly "0" overwrites; anything else, a missing value included, creates a version.
	boolean B_CreateVersion = !"0".equals(I_IsCreateVersion);
	// A cancel that came before the upload ends the request with no output and leaves the progress
	// keys as they are.
	if ("2".equals(KBus.invoke("CacheModel", "get", new Object[]{null, key + "UploadStatus"})))
		return;	/*** 已取消 ***/
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "Path", Tx_Path});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "TotalCount", "1"});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "CurrentCount", "1"});
	// This is the whole request body length, multipart framing included, so file bytes alone stay
	// below it; an unknown length gives -1.
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "TotalSize", String.valueOf(request.getContentLength())});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "BeginTime", String.valueOf(System.currentTimeMillis())});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadError", ""});
	// Written after the counters, so a poll that sees 0 already gets the reset values.
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", "0"});
	try {
		// Tested after the reset, so a bad request still reports -1 through the same keys via the
		// catch below.
		if (Pk_OperationId == null || Tx_Path == null || !ServletFileUpload.isMultipartContent(request))
			throw new Exception(KBus.getLang("v.invalidparameter"));
		KBus.beginTransaction();
		boolean saved = false;
		FileItemIterator items = new ServletFileUpload().getItemIterator(request);
		// Only the first file part is saved; form fields are skipped and later parts are never
		// read.
		while (items.hasNext() && !saved) {
			FileItemStream item = items.next();
			if (item.isFormField())
				continue;
			InputStream in = new FilterInputStream(item.openStream()) {
				long read = 0;
				public int read() throws IOException {
					byte[] b = new byte[1];
					return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
				}
				public int read(byte[] b, int off, int len) throws IOException {
					try {
						// Checked before every chunk, so a cancel takes effect at the next read
						// and the IOException aborts the save.
						if ("2".equals(KBus.invoke("CacheModel", "get", new Object[]{null, key + "UploadStatus"})))
							throw new IOException(KBus.getLang("m.000147"));	/*** m.000147=上传已被取消 ***/
						int n = super.read(b, off, len);
						if (n > 0) {
							read += n;
							// Running total of file bytes; for example, reads of 65536, 65536 and
							// 1000 bytes leave 132072.
							KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", String.valueOf(read)});
						}
						return n;
					} catch (IOException e) {
						throw e;
					} catch (Exception e) {
						throw new IOException(e.getMessage());
					}
				}
			};
			try {
				if (!(Boolean)KBus.invoke("PublicFileModel", B_CreateVersion ? "createVersion" : "writeFile", new Object[]{Tx_Path, in}))
					throw new Exception(KBus.getLang(B_CreateVersion ? "e.100524" : "e.100525"));
			} finally {
				in.close();
			}
			saved = true;
		}
		if (!saved)
			throw new Exception(KBus.getLang("m.000035"));
		/** 版本描述 **/
		String version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path});
		String desc = (String)KBus.invoke("PublicFileModel", "getVersionDesc", new Object[]{Tx_Path, version});
		if (Tx_VersionDesc != null && !Tx_VersionDesc.equals(desc))
			KBus.invoke("PublicFileModel", "setVersionDesc", new Object[]{Tx_Path, version, Tx_VersionDesc});
		/** 签入 **/
		KBus.invoke("LockModel", "checkin", new Object[]{Tx_Path});
		// Committed only after the save, the description and the check-in all succeed, so a
		// failure in any of them is rolled back as a whole.
		KBus.commitTransaction();
		// Raised to the full content length so the final bar reaches 100 despite the framing
		// bytes.
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", String.valueOf(request.getContentLength())});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", "1"});
	} catch (Exception e) {
		KBus.rollbackTransaction();
		// A cancel has already written 2. It is kept rather than overwritten with -1, so the poll
		// reports a cancel, not an error, and nothing is logged.
		if (!"2".equals(KBus.invoke("CacheModel", "get", new Object[]{null, key + "UploadStatus"}))) {
			KLog.error(e);
			KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadError", e.getMessage() == null ? e.toString() : e.getMessage()});
			KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", "-1"});
		}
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
