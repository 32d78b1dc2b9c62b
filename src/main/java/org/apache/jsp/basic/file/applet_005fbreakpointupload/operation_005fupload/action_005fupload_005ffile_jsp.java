/*
 * Receives one segment of a resumable upload and records its progress in the cache. A missing task
 * id creates a task first. The client's offset is then checked against the task's received size,
 * and the Filedata part is streamed into the task through a stream that counts bytes and watches
 * the cached status. The task is finished once the received size equals the total. Cancel (2) and
 * pause (3) arrive as UploadStatus values in the cache, which is read before starting and on every
 * read. Every outcome replies with the task id and received size.
 */
package org.apache.jsp.basic.file.applet_005fbreakpointupload.operation_005fupload;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.AjaxObject;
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
	/*** 断点上传 applet 的一段上传 (会话同页面; multipart, 文件字段 Filedata): Pk_TaskId 为空时以 Tx_ParentPath,
	     Tx_FileName, L_FileSize 建立任务; 这一段从 L_Offset 起 (须等于已收到的大小, 否则回复 409 与已收到的大小).
	     进度写入缓存 {op}_Progress_* 与任务 id {op}_Pk_TaskId; 读取中状态变为 2 (取消) 时删除任务, 3 (暂停) 时保留已收到的部分.
	     收齐后建立文件 (或同名文件的新版本). 回复 AjaxObject: Pk_TaskId, L_ReadSize, I_UploadStatus (0 未完, 1 完成, 2, 3, -1) ***/
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");
	String Pk_TaskId = JspTools.getPara(request, "Pk_TaskId") == null ? "" : JspTools.getPara(request, "Pk_TaskId");
	String Tx_ParentPath = JspTools.getPara(request, "Tx_ParentPath") == null ? "" : JspTools.getPara(request, "Tx_ParentPath");
	String Tx_FileName = JspTools.getPara(request, "Tx_FileName") == null ? "" : JspTools.getPara(request, "Tx_FileName");
	// Final so the anonymous stream below can read it; every progress entry for this operation
	// shares this prefix.
	final String key = Pk_OperationId + "_Progress_";
	String status = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "UploadStatus"});
	AjaxObject reply = new AjaxObject();
	String readSize = "0";
	try {
		if (Pk_OperationId.length() == 0 || !ServletFileUpload.isMultipartContent(request))
			throw new Exception(KBus.getLang("v.invalidparameter"));
		// A cancel or pause already pending ends the request before any task is created or
		// written, and the catch block keeps that status.
		if ("2".equals(status) || "3".equals(status))
			throw new Exception(KBus.getLang(status.equals("2") ? "m.000147" : "v.stop"));
		if (Pk_TaskId.length() == 0)
			Pk_TaskId = (String)KBus.invoke("BreakPointUploadModel", "createTask", new Object[]{Tx_ParentPath, Tx_FileName, KStringTools.toLong(JspTools.getPara(request, "L_FileSize"))});
		// The task row is read as parent path, file name, total size and received size, at indexes
		// 0 to 3.
		String[] task = (String[])KBus.invoke("BreakPointUploadModel", "getTaskDetail", new Object[]{Pk_TaskId});
		if (task == null)
			throw new Exception(KBus.getLang("v.invalidparameter") + ": " + Pk_TaskId);
		readSize = task[3];
		// Publishes the task and its sizes for the progress display as file 1 of 1; the error is
		// cleared and the status reset to 0 before any data arrives.
		KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Pk_TaskId", Pk_TaskId});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "Path", KStringTools.parsePath(task[0] + "/" + task[1])});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "TotalCount", "1"});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "CurrentCount", "1"});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "TotalSize", task[2]});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", task[3]});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "BeginTime", String.valueOf(System.currentTimeMillis())});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadError", ""});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", "0"});
		String L_Offset = JspTools.getPara(request, "L_Offset");
		// Without L_Offset, the segment is taken to continue from the stored received size.
		long offset = L_Offset == null || L_Offset.length() == 0 ? Long.parseLong(task[3]) : KStringTools.toLong(L_Offset);
		// A mismatched offset gets 409 and the stored size, and nothing is written. Example:
		// stored 1048576 and L_Offset 524288 reply with L_ReadSize 1048576.
		if (offset != Long.parseLong(task[3])) {
			response.setStatus(409);
			reply.put("Pk_TaskId", Pk_TaskId);
			reply.put("L_ReadSize", task[3]);
			reply.put("I_UploadStatus", "0");
			out.clearBuffer();
			out.write(reply.toString());
			return;
		}
		// Parts are streamed in request order. Only the first Filedata file part is written, the
		// loop then breaks, and any other part is skipped.
		FileItemIterator items = new ServletFileUpload().getItemIterator(request);
		while (items.hasNext()) {
			FileItemStream item = items.next();
			if (item.isFormField() || !"Filedata".equals(item.getFieldName()))
				continue;
			final long start = offset;
			InputStream in = new FilterInputStream(item.openStream()) {
				// Starts at the segment offset, so the cached ReadSize counts bytes of the whole
				// file, not only of this segment.
				long read = start;
				public int read() throws IOException {
					byte[] b = new byte[1];
					// Single-byte reads go through the array read, so the status check and the
					// count apply to them too.
					return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
				}
				public int read(byte[] b, int off, int len) throws IOException {
					try {
						// Checked before every chunk, so a cancel or pause set by another request
						// makes writeTask fail with an IOException at the next read.
						String s = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "UploadStatus"});
						if ("2".equals(s) || "3".equals(s))
							throw new IOException(KBus.getLang(s.equals("2") ? "m.000147" : "v.stop"));
						int n = super.read(b, off, len);
						if (n > 0) {
							read += n;
							KBus.invoke("CacheModel", "put", new Object[]{null, key + "ReadSize", String.valueOf(read)});
						}
						return n;
					} catch (IOException e) {
						throw e;
					} catch (Exception e) {
						// Other exceptions from the cache calls are rethrown as IOException, the
						// only checked type read may throw.
						throw new IOException(e.getMessage());
					}
				}
			};
			try {
				readSize = String.valueOf(KBus.invoke("BreakPointUploadModel", "writeTask", new Object[]{Pk_TaskId, offset, in}));
			} finally {
				in.close();
			}
			break;
		}
		String uploadStatus = "0";
		// Sizes are compared as strings. If no Filedata part came, readSize is still the stored
		// size.
		if (readSize.equals(task[2])) {
			KBus.invoke("CacheModel", "put", new Object[]{null, key + "Path", KBus.invoke("BreakPointUploadModel", "finishTask", new Object[]{Pk_TaskId})});
			uploadStatus = "1";
		}
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", uploadStatus});
		reply.put("I_UploadStatus", uploadStatus);
	} catch (Exception e) {
		// Read again because a cancel or pause may have been set while data was streaming.
		status = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "UploadStatus"});
		if ("2".equals(status)) {
			if (Pk_TaskId.length() > 0)
				KBus.invoke("BreakPointUploadModel", "deleteTask", new Object[]{Pk_TaskId});
		} else if (!"3".equals(status)) {
			status = "-1";
			KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadError", e.getMessage() == null ? e.toString() : e.getMessage()});
			KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", status});
			response.setStatus(500);
		}
		// The task is read again so the reply carries the size stored after the failure; no task
		// gives 0.
		String[] task = Pk_TaskId.length() == 0 ? null : (String[])KBus.invoke("BreakPointUploadModel", "getTaskDetail", new Object[]{Pk_TaskId});
		readSize = task == null ? "0" : task[3];
		reply.put("I_UploadStatus", status);
		reply.put("Tx_UploadError", e.getMessage());
	}
	reply.put("Pk_TaskId", Pk_TaskId);
	reply.put("L_ReadSize", readSize);
	out.clearBuffer();
	out.write(reply.toString());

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
