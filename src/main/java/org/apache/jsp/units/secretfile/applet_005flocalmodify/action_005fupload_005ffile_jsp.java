/*
 * Receives a multipart upload of a modified file and stores it at a path held in the cache, either
 * as a new version or by overwriting, all inside one transaction. The path, the version flag and
 * the description are not read from the request; they are cache entries keyed by an operation id,
 * itself cached under the thread user id. Progress values go into cache keys prefixed with the
 * same operation id, and KassProgressListener refreshes the bytes-read entry during parsing. On
 * success it updates the version description, calls LockModel checkin, sets the status to 1 and
 * commits. On any exception it rolls back, records status -1 with the message, and returns with an
 * empty body.
 */
package org.apache.jsp.units.secretfile.applet_005flocalmodify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class action_005fupload_005ffile_jsp extends HttpJspBase implements JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
				.getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext()
				.getAttribute(AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws java.io.IOException, ServletException {

		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;

		try {
			response.setContentType("text/html; charset=utf-8");
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
			out.write('\r');
			out.write('\n');
			out.write("\r\n\r\n\r\n\r\n");

			String UserId = KBus.getThreadUserId();

			/** 参数解析 **/
			String operationId = (String) KBus.invoke("CacheModel", "get",
					new Object[] { null, KBus.getThreadUserId() + "_SecretFileModifyApplet_OperationId" });

			// Keys are built as operationId + "_" + name, so operation id 42 gives 42_Tx_Path. If
			// the cache returned no operation id, string concatenation yields null_Tx_Path.
			String Key_Tx_Path = operationId + "_" + "Tx_Path";
			String Key_I_IsCreateVersion = operationId + "_" + "I_IsCreateVersion";
			String Key_Tx_VersionDesc = operationId + "_" + "Tx_VersionDesc";

			String Tx_Path = (String) KBus.invoke("CacheModel", "get", new Object[] { null, Key_Tx_Path });
			String I_CreateVersion = (String) KBus.invoke("CacheModel", "get", new Object[] { null, Key_I_IsCreateVersion });
			String Tx_VersionDesc = (String) KBus.invoke("CacheModel", "get", new Object[] { null, Key_Tx_VersionDesc });

			boolean B_CreateVersion = false;
			// A missing or empty flag defaults to "1". Only the exact string "1" selects version
			// creation; "0", "true" or anything else overwrites.
			if (I_CreateVersion == null || I_CreateVersion.length() == 0) {
				I_CreateVersion = "1";
			}
			if (I_CreateVersion.equals("1")) {
				B_CreateVersion = true;
			} else {
				B_CreateVersion = false;
			}

			// getContentLength is the size of the whole multipart body, including boundaries and
			// form fields, and is -1 when unknown. That value becomes the stored total size.
			String Tx_ServletContentLength = String.valueOf(request.getContentLength());

			String Tx_BeginTime = String.valueOf(System.currentTimeMillis());

			// 将进度条数据写入缓存
			// operationId_Progress_Path
			// operationId_Progress_TotalCount
			// operationId_Progress_CurrentCount
			// operationId_Progress_TotalSize
			// operationId_Progress_ReadSize
			// operationId_Progress_BeginTime
			// operationId_Progress_UploadStatus //(-1 上传失败, 0, 正在上传, 1 上传成功)
			// operationId_Progress_UploadError
			String Key_Path = operationId + "_" + "Progress_Path";
			String Key_TotalCount = operationId + "_" + "Progress_TotalCount";
			String Key_CurrentCount = operationId + "_" + "Progress_CurrentCount";
			String Key_TotalSize = operationId + "_" + "Progress_TotalSize";
			String Key_ReadSize = operationId + "_" + "Progress_ReadSize";
			String Key_BeginTime = operationId + "_" + "Progress_BeginTime";
			String Key_UploadStatus = operationId + "_" + "Progress_UploadStatus";
			String Key_UploadError = operationId + "_" + "Progress_UploadError";

			// The initial progress state is file 1 of 1, 0 bytes read, status 0 and an empty
			// error. It is written before parsing starts, so anything reading these keys sees
			// status 0 during the upload.
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_Path, Tx_Path });
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_TotalCount, "1" });
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_CurrentCount, "1" });
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_TotalSize, Tx_ServletContentLength });
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_BeginTime, Tx_BeginTime });
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_ReadSize, "0" });
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_UploadStatus, "0" });
			KBus.invoke("CacheModel", "put", new Object[] { null, Key_UploadError, "" });

			/** 上传文件 ***/
			try {

				InputStream instream = null;

				/** 开启事务 ***/
				KBus.beginTransaction();

				boolean B_Success = false;
				String Tx_error = "";

				DiskFileItemFactory factory = new DiskFileItemFactory();
				factory.setSizeThreshold(4096 * 32); // 128K
				factory.setRepository(new File(System.getProperty("java.io.tmpdir")));

				// The streaming API reads parts in order straight from the request body. Headers
				// such as filenames are decoded as ISO-8859-1.
				ServletFileUpload sfu = new ServletFileUpload();
				sfu.setHeaderEncoding("ISO-8859-1");
				// The listener receives the same operation id, so it writes to the
				// Progress_ReadSize key initialised above.
				sfu.setProgressListener(new KassProgressListener(operationId));

				FileItemIterator iter = sfu.getItemIterator(request);
				// Every non-form part is written to the same Tx_Path. With several file parts,
				// each one writes in turn and B_Success reflects only the last.
				while (iter.hasNext()) {
					FileItemStream item = iter.next();
					instream = item.openStream();
					if (!item.isFormField()) {

						// 创建版本
						if (B_CreateVersion) {
							// The result is unboxed from Boolean, so a null return throws a
							// NullPointerException, which the catch below records as a failed
							// upload.
							B_Success = (Boolean) KBus.invoke("SecretFileModel", "createSecretFileVersion",
									new Object[] { Tx_Path, instream });
						} else {
							B_Success = (Boolean) KBus.invoke("SecretFileModel", "writeSecretFile",
									new Object[] { Tx_Path, instream });
						}

						if (instream != null) {
							instream.close();
							instream = null;
						}
					}
				}

				// If no file part arrived, B_Success is still false. Error e.100524 (version mode)
				// or e.100525 (overwrite mode) is then thrown and handled as a failure.
				if (!B_Success) {
					if (B_CreateVersion) {
						Tx_error = KBus.getLang("e.100524");
					} else {
						Tx_error = KBus.getLang("e.100525");
					}
					throw new Exception(Tx_error);
				}

				// 更新版本描述
				try {
					// Errors here are only logged, so a failure to update the description does not
					// undo the upload. The description is written only when it differs; a null
					// cached description never equals the stored string, so setVersionDesc is then
					// called with null.
					String versionNo = (String) KBus.invoke("PublicFileModel", "getVersion", new Object[] { Tx_Path });
					String versionDesc = (String) KBus.invoke("PublicFileModel", "getVersionDesc",
							new Object[] { Tx_Path, versionNo });

					if (versionDesc == null) {
						versionDesc = "";
					}
					if (versionDesc.equals(Tx_VersionDesc) == false) {
						KBus.invoke("PublicFileModel", "setVersionDesc", new Object[] { Tx_Path, versionNo, Tx_VersionDesc });
					}
				} catch (Exception e) {
					KLog.error(e);
				}

				/** 解锁文件 ***/
				KBus.invoke("LockModel", "checkin", new Object[] { Tx_Path });

				// Status 1 is set before the commit. If the commit throws, the catch overwrites it
				// with -1 after rolling back.
				KBus.invoke("CacheModel", "put", new Object[] { null, Key_UploadStatus, "1" });
				KBus.invoke("CacheModel", "put", new Object[] { null, Key_UploadError, "" });

				/** 提交事务 ***/
				KBus.commitTransaction();

			} catch (Exception e) {
				KLog.error(e);
				// getMessage may be null, in which case null is stored as the upload error.
				String Tx_error = e.getMessage();
				/** 事务回滚 ***/
				KBus.rollbackTransaction();

				KBus.invoke("CacheModel", "put", new Object[] { null, Key_UploadStatus, "-1" });
				KBus.invoke("CacheModel", "put", new Object[] { null, Key_UploadError, Tx_error });
				// The return skips the trailing newline, but the outer finally still releases the
				// page context.
				return;
			}

			out.write('\r');
			out.write('\n');
		} catch (Throwable t) {
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}

	/**
	 * An inner class, so each instance belongs to the page instance that created it. It holds only
	 * the bytes-read cache key and the time of its last write.
	 */
	class KassProgressListener implements ProgressListener {

		public String Key_ReadSize = "";
		/**
		 * The time starts at construction, so the first write happens once 500 ms have passed or
		 * when reading reaches the total.
		 */
		public long CurrentTime = System.currentTimeMillis();

		int I_TestCount = 0;

		public KassProgressListener(String operationId) {
			Key_ReadSize = operationId + "_" + "Progress_ReadSize";
		}

		public void update(long readLong, long totalLong, int index) {
			try {
				if (readLong != -1) {
					// Writes are throttled to one per 500 ms, except when reading reaches the
					// total. When the total is unknown (-1), any count of 0 or more satisfies
					// readLong >= totalLong, so every update writes.
					if (((System.currentTimeMillis() - CurrentTime) > 500) || readLong >= totalLong) {

						/** 保存进度条数据到缓存 ***/
						KBus.invoke("CacheModel", "put", new Object[] { null, Key_ReadSize, String.valueOf(readLong) });
						CurrentTime = System.currentTimeMillis();
					}
				}
			} catch (Exception e) {
				// Cache errors are logged and swallowed so that progress reporting cannot abort
				// the upload.
				KLog.error(e);
			}
		}
	}
}
