/*
 * Second step of adding an attachment. The path, name and description that the first step cached
 * under the user's key are read back, and the multipart body is streamed to find the upload. The
 * first part named file with a non-empty file name is handed as a stream to
 * FileAttachmentModel.addAttachment. The three cache entries are removed only after that succeeds.
 * Without a cached path from the first step for the same user, the page only warns.
 */
package org.apache.jsp.units.fileattachment;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import java.io.InputStream;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fadd_005fattachment_005fsave_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 保存添加的附件 (page_add_attachment.jsp 的 multipart 表单, 文件字段 file): 文件路径, 名称和描述来自
	     ajax_add_attachment.jsp 存入缓存的值 {uid}_Attachment_Tx_Path / _Tx_AttachmentName / _Tx_AttachmentDesc ***/
	String UserId = KBus.getThreadUserId();
	// The key prefix must match the one the first step builds. For user u1 the path is read from
	// u1_Attachment_Tx_Path.
	String key = UserId + "_Attachment_";
	String Tx_Path = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "Tx_Path"});
	String Tx_AttachmentName = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "Tx_AttachmentName"});
	String Tx_AttachmentDesc = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "Tx_AttachmentDesc"});
	// Both a missing or empty cached path and a non-multipart request are rejected before any body
	// is read. The first step stores "" for a missing path.
	if(Tx_Path == null || Tx_Path.length() == 0 || !ServletFileUpload.isMultipartContent(request)){
		JspTools.warn(out, KBus.getLang("v.invalidparameter"));
		return;
	}
	try{
		boolean saved = false;
		// The streaming API reads each part straight from the request, in order. A part's stream
		// can only be read before the iterator moves on to the next part.
		FileItemIterator items = new ServletFileUpload().getItemIterator(request);
		while(items.hasNext()){
			FileItemStream item = items.next();
			// This skips plain form fields, parts with another field name, and file inputs left
			// empty, which arrive with an empty file name.
			if(item.isFormField() || !"file".equals(item.getFieldName()) || item.getName() == null || item.getName().length() == 0)
				continue;
			InputStream in = item.openStream();
			try{
				KBus.invoke("FileAttachmentModel", "addAttachment", new Object[]{Tx_Path, Tx_AttachmentName, Tx_AttachmentDesc, in});
			}finally{
				// The stream is closed in finally, so the part is released even when addAttachment
				// throws.
				in.close();
			}
			saved = true;
			// Only the first matching file is saved; any later parts are never read.
			break;
		}
		if(!saved)
			throw new Exception(KBus.getLang("m.000035"));	/*** m.000035=请选择本机上的某个文件 ***/
		// The cache entries are removed only after a successful save. After a failure they stay in
		// place for another upload attempt.
		KBus.invoke("CacheModel", "remove", new Object[]{null, key + "Tx_Path"});
		KBus.invoke("CacheModel", "remove", new Object[]{null, key + "Tx_AttachmentName"});
		KBus.invoke("CacheModel", "remove", new Object[]{null, key + "Tx_AttachmentDesc"});
		JspTools.message(out, KBus.getLang("v.operationok") + ": " + JspTools.htmlESC(Tx_AttachmentName), true);
	}catch(Exception e){
		// The path and attachment name are passed to the error output along with the exception.
		JspTools.error(out, e, Tx_Path, Tx_AttachmentName);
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
