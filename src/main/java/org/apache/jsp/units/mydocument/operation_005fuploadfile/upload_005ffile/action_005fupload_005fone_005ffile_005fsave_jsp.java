/*
 * Receives the multipart POST for one file and streams the part named "file" into
 * PersonalFileModel.createFile at the user's cached upload path. Before reading, it resets the
 * progress entries the progress page polls. A listener updates the read count as bytes arrive, and
 * a wrapper around the file stream aborts the read once the cancel page has set status "2". The
 * outcome is recorded only in the cache: status "1" on success, or the error text and "-1" on
 * failure unless the upload was cancelled.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.upload_005ffile;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.util.JspTools;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fupload_005fone_005ffile_005fsave_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 保存单个上传的文件 (表单字段 file): 目标路径来自缓存 {uid}_Upload_Path, 进度写入
	     {uid}_Upload_{TotalSize,ReadSize,Status,Error,Time}_{path} (状态 0 上传中, 1 完成, 2 取消, -1 出错); 无可见输出 ***/
	final String Pk_UserId = KBus.getThreadUserId();
	final String KPath = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_UserId + "_Upload_Path"});
	// Rejected with 400 before any progress entry is touched, so a poller keeps seeing whatever
	// the set-path page left.
	if (KPath == null || KPath.length() == 0 || !ServletFileUpload.isMultipartContent(request)) {
		response.setStatus(400);
		JspTools.warn(out, KBus.getLang("v.invalidparameter"));
		return;
	}
	final String Status_Key = Pk_UserId + "_Upload_Status_" + KPath;
	final String ReadSize_Key = Pk_UserId + "_Upload_ReadSize_" + KPath;
	String Error_Key = Pk_UserId + "_Upload_Error_" + KPath;
	// getContentLength is the whole body length including multipart framing, or -1 when unknown.
	// The listener's count covers the same body, so the two are comparable.
	KBus.invoke("CacheModel", "put", new Object[]{null, Pk_UserId + "_Upload_TotalSize_" + KPath, String.valueOf(request.getContentLength())});
	KBus.invoke("CacheModel", "put", new Object[]{null, ReadSize_Key, "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, Error_Key, ""});
	// Start time in milliseconds, used by the progress page to compute speed.
	KBus.invoke("CacheModel", "put", new Object[]{null, Pk_UserId + "_Upload_Time_" + KPath, String.valueOf(System.currentTimeMillis())});
	// A cancel that arrived before this request is kept, so the stream wrapper stops on its first
	// read.
	if (!"2".equals(KBus.invoke("CacheModel", "get", new Object[]{null, Status_Key})))
		KBus.invoke("CacheModel", "put", new Object[]{null, Status_Key, "0"});
	try {
		// The no-argument ServletFileUpload with getItemIterator reads parts in order straight
		// from the request. An item's stream must therefore be consumed before moving to the next
		// one.
		ServletFileUpload sfu = new ServletFileUpload();
		/** 记录已读取的大小 **/
		sfu.setProgressListener(new ProgressListener() {
			public void update(long ReadSize, long AllSize, int Items) {
				try {
					KBus.invoke("CacheModel", "put", new Object[]{null, ReadSize_Key, String.valueOf(ReadSize)});
				} catch (Exception e) {
					// A failed cache write only loses one progress update. It is logged and the
					// upload continues.
					KLog.error(e);
				}
			}
		});
		boolean saved = false;
		FileItemIterator items = sfu.getItemIterator(request);
		while (items.hasNext()) {
			FileItemStream item = items.next();
			if (item.isFormField() || !"file".equals(item.getFieldName()))
				continue;
			/** 用户取消后中止读取, 文件不会建立 **/
			InputStream in = new FilterInputStream(item.openStream()) {
				// read(byte[]) on a FilterInputStream also comes through this method, so the
				// cancel entry is checked once per buffer that createFile fills.
				public int read(byte[] b, int off, int len) throws IOException {
					try {
						if ("2".equals(KBus.invoke("CacheModel", "get", new Object[]{null, Status_Key})))
							throw new IOException(KBus.getLang("m.000147"));
					} catch (IOException e) {
						throw e;
					} catch (Exception e) {
						// Cache failures are wrapped so that they also end the read as an
						// IOException.
						throw new IOException(e);
					}
					return super.read(b, off, len);
				}
			};
			try {
				// The wrapped stream is handed over. A false result leaves saved false and ends in
				// the error branch below.
				saved = (Boolean)KBus.invoke("PersonalFileModel", "createFile", new Object[]{KPath, in});
			} finally {
				in.close();
			}
			// Only the first "file" part is saved; later parts are never read.
			break;
		}
		if (!saved)
			throw new Exception(KBus.getLang("m.000035"));	/*** m.000035=请选择本机上的某个文件 ***/
		// Set only after createFile returned true, so status "1" means the file exists.
		KBus.invoke("CacheModel", "put", new Object[]{null, Status_Key, "1"});
	} catch (Exception e) {
		KLog.error(e, Pk_UserId, KPath);
		// A cancel is recognized by the cached status, not by the exception type, and then neither
		// error text nor "-1" is written. Otherwise the error is written before the status, so a
		// poller that sees "-1" also finds the message. A null message falls back to toString.
		if (!"2".equals(KBus.invoke("CacheModel", "get", new Object[]{null, Status_Key}))) {
			KBus.invoke("CacheModel", "put", new Object[]{null, Error_Key, e.getMessage() == null ? e.toString() : e.getMessage()});
			KBus.invoke("CacheModel", "put", new Object[]{null, Status_Key, "-1"});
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
