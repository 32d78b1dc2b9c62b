/*
 * Accepts an edited file back from the Office control as a multipart request without a session.
 * The operation id starts as the query parameter and can be replaced by a form field read earlier
 * in the body. Cached entries for that id supply the user, the path, the version-or-overwrite flag
 * and an optional version description. The first file part is written with the chosen model
 * method, and the description is applied to the current version. On success the body is exactly
 * "true"; on any failure the status is 500 and an error page is written.
 */
package org.apache.jsp.basic.file.operation_005feditoffice;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStreamTools;
import com.kass.util.JspTools;
import java.io.InputStream;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fupload_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** Office 控件 (KassOfficeControl) 上传编辑后的文件 (multipart, 请求不带会话): 操作 id 在参数或表单字段 Pk_OperationId
	     (可带前缀 "Pk_OperationId:"); 用户、路径、是否新版本 (1/0) 与版本描述来自 page_editor.jsp 写入的缓存 {op}_Pk_UserId,
	     {op}_Tx_Path, {op}_I_IsCreateVersion, {op}_Tx_VersionDesc. 新版本或覆盖当前版本都需要修改权限. 成功输出 true ***/
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");
	try {
		// A body that is not multipart is rejected through the same catch path, so the client gets
		// a 500 status rather than a 400.
		if (!ServletFileUpload.isMultipartContent(request))
			throw new Exception(KBus.getLang("v.invalidparameter"));
		boolean saved = false;
		FileItemIterator items = new ServletFileUpload().getItemIterator(request);
		// Parsing stops at the first saved file part. Because parts stream in order, a
		// Pk_OperationId field only takes effect if it comes before the file part.
		while (items.hasNext() && !saved) {
			FileItemStream item = items.next();
			// A stream is opened for every part, including form fields. The finally block closes
			// it even when the form-field branch uses continue.
			InputStream in = item.openStream();
			try {
				if (item.isFormField()) {
					if ("Pk_OperationId".equals(item.getFieldName()))
						Pk_OperationId = KStreamTools.Stream2String(in).trim();
					continue;
				}
				// The prefix is stripped per file part, for example "Pk_OperationId:abc" becomes
				// "abc".
				if (Pk_OperationId.startsWith("Pk_OperationId:"))
					Pk_OperationId = Pk_OperationId.substring("Pk_OperationId:".length());
				String Pk_UserId = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Pk_UserId"});
				String Tx_Path = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_Path"});
				// An empty id or a missing cached user or path fails this file part. The exception
				// then leaves the loop, so no later part is tried.
				if (Pk_OperationId.length() == 0 || Pk_UserId == null || Tx_Path == null)
					throw new Exception(KBus.getLang("v.invalidparameter"));
				KBus.setThreadUserId(Pk_UserId);
				// Any cached value other than "0", including a missing entry, selects a new
				// version.
				boolean B_CreateVersion = !"0".equals(KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_I_IsCreateVersion"}));
				// The same flag picks both the model method name and the error message key.
				if (!(Boolean)KBus.invoke("PublicFileModel", B_CreateVersion ? "createVersion" : "writeFile", new Object[]{Tx_Path, in}))
					throw new Exception(KBus.getLang(B_CreateVersion ? "e.100524" : "e.100525"));
				String Tx_VersionDesc = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_VersionDesc"});
				// The description is attached to whatever version getVersion reports after the
				// write. With no cached description, this step is skipped.
				if (Tx_VersionDesc != null) {
					String Version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path});
					KBus.invoke("PublicFileModel", "setVersionDesc", new Object[]{Tx_Path, Version, Tx_VersionDesc});
				}
				saved = true;
			} finally {
				in.close();
			}
		}
		if (!saved)
			throw new Exception(KBus.getLang("m.000035"));
		// The buffered "\r\n\r\n" is discarded so the body is only "true".
		out.clearBuffer();
		out.write("true");
	} catch (Exception e) {
		response.setStatus(500);
		// The operation id, as finally resolved, is passed to the error output along with the
		// exception.
		JspTools.error(out, e, Pk_OperationId);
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
