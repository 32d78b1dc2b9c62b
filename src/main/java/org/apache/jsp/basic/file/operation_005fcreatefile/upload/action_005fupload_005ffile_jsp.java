/*
 * Saves one uploaded file from a multipart POST into the folder that the current user's pending
 * create-file operation names in the cache. The user id leads to the operation id, and the
 * operation id leads to the parent path, name, category, property strings and batch counters, all
 * read from CacheModel. Progress keys under "{opId}_Progress_" are seeded before the body is
 * parsed. The first "Filedata" part then becomes a new version of an existing file, or a new file
 * with category data applied. UploadStatus ends at "1" on success, or at "-1" with the error
 * appended to UploadError.
 */
package org.apache.jsp.basic.file.operation_005fcreatefile.upload;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import java.io.InputStream;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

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
	/*** 保存上传的一个文件 (SWFUpload 的 POST, 文件字段 Filedata): 操作id来自缓存 {uid}_Pk_OperationId_CreateFile,
	     目标为 {opId}_Tx_ParentPath / {opId}_Tx_Name。新名称建立新文件(需要上传权限), 已有的文件建立新版本(需要修改权限) ***/
	String UserId = KBus.getThreadUserId();
	// The operation id is looked up per user, so only the operation stored for this thread's user
	// is served. A null id skips the parent-path lookup and falls into the 400 branch.
	String Pk_OperationId = (String)KBus.invoke("CacheModel", "get", new Object[]{null, UserId + "_Pk_OperationId_CreateFile"});
	String Tx_ParentPath = Pk_OperationId == null ? null : (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_ParentPath"});
	// This rejection happens before any progress key is written, so a bad request leaves no
	// progress record for the operation.
	if(Tx_ParentPath == null || Tx_ParentPath.length() == 0 || !ServletFileUpload.isMultipartContent(request)){
		response.setStatus(400);
		JspTools.warn(out, KBus.getLang("v.invalidparameter"));
		return;
	}
	String Tx_Name = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_Name"});
	String Tx_Category = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_Category"});
	String Tx_ExtProps = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_ExtProps"});
	String Tx_CategoryProps = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_CategoryProps"});
	String current = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_I_CurrentCount"});
	String total = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_I_TotalCount"});
	String key = Pk_OperationId + "_Progress_";
	String fullPath = "";
	// Progress is seeded before parsing. Missing counters default to "1", so a lone upload reports
	// 1 of 1.
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "CurrentCount", current == null ? "1" : current});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "TotalCount", total == null ? "1" : total});
	KBus.invoke("CacheModel", "put", new Object[]{null, key + "BeginTime", String.valueOf(System.currentTimeMillis())});
	try{
		boolean saved = false;
		// The streaming iterator gives parts in request order, and each part's stream is only
		// readable before advancing. That is why the file is written inside the loop.
		FileItemIterator items = new ServletFileUpload().getItemIterator(request);
		while(items.hasNext()){
			FileItemStream item = items.next();
			// Only the file part named "Filedata" is saved. Form fields and other file parts are
			// skipped unread.
			if(item.isFormField() || !"Filedata".equals(item.getFieldName()))
				continue;
			// A cached Tx_Name overrides the client's file name. Otherwise FilenameUtils.getName
			// drops any client-side directory, for example "C:\\docs\\a.txt" gives "a.txt".
			String name = Tx_Name == null || Tx_Name.length() == 0 ? FilenameUtils.getName(item.getName()) : Tx_Name;
			if(name == null || name.trim().length() == 0 || !KStringTools.isNameString(name))
				throw new Exception(KBus.getLang("m.000009"));
			// The parent and name are joined with "/" and passed through parsePath. The result is
			// stored as Path so a later error can name the file.
			fullPath = KStringTools.parsePath(Tx_ParentPath + "/" + name);
			KBus.invoke("CacheModel", "put", new Object[]{null, key + "Path", fullPath});
			// A folder with the same full path blocks the upload rather than being replaced.
			if((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{fullPath}))
				throw new Exception(KBus.getLang("m.000033") + ": " + fullPath);	/*** m.000033=该文件/文件夹已存在 ***/
			// The stream is handed to the model call and closed in the finally block whether the
			// write succeeds or throws.
			InputStream in = item.openStream();
			try{
				// An existing file gets a new version. Category, extended and category properties
				// are applied only when a file is newly created.
				if((Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{fullPath})){
					if(!(Boolean)KBus.invoke("PublicFileModel", "createVersion", new Object[]{fullPath, in}))
						throw new Exception(KBus.getLang("e.100524") + ": " + fullPath);
				}else{
					if(!(Boolean)KBus.invoke("PublicFileModel", "createFile", new Object[]{fullPath, in}))
						throw new Exception(KBus.getLang("e.100511") + ": " + fullPath);
					/** 新建时指定的分类, 扩展属性 (name#@#value##@@##..., 同样板模板新建) 和分类属性值 **/
					if(KBus.hasModel("CategoryModel")){
						// The caller's system-thread flag is saved here and restored in the
						// finally block. The category calls therefore run with the flag set, while
						// the rest of the request keeps its original value.
						boolean tos = KBus.isThreadOfSystem();
						try{
							KBus.setThreadOfSystem(true);
							if(Tx_Category != null && Tx_Category.length() > 0)
								KBus.invoke("CategoryModel", "addFileToCategory", new Object[]{fullPath, Tx_Category});
							// A null string yields no entries. For example, "a#@#1##@@##b" sets
							// property a to "1" and property b to "". The split limit of 2 keeps
							// any later "#@#" inside the value.
							String[] extProps = Tx_ExtProps == null ? new String[0] : Tx_ExtProps.split("##@@##");
							for(int i = 0; i < extProps.length; i++){
								String[] prop = extProps[i].split("#@#", 2);
								// Entries with an empty name, such as a trailing separator, are
								// skipped.
								if(prop[0].length() > 0)
									KBus.invoke("CategoryModel", "setFileProperty", new Object[]{fullPath, prop[0], prop.length > 1 ? prop[1] : ""});
							}
							// This call is made even when Tx_CategoryProps is null.
							KBus.invoke("CategoryModel", "setFileCategoryProperties", new Object[]{fullPath, Tx_CategoryProps});
						}finally{
							KBus.setThreadOfSystem(tos);
						}
					}
				}
			}finally{
				in.close();
			}
			saved = true;
			// The loop stops after the first Filedata part, so any later file parts in the request
			// are never read.
			break;
		}
		// saved is still false only when no Filedata part was found.
		if(!saved)
			throw new Exception(KBus.getLang("m.000035"));	/*** m.000035=请选择本机上的某个文件 ***/
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", "1"});
		JspTools.message(out, KBus.getLang("m.000028") + ": " + JspTools.htmlESC(fullPath), false);
	}catch(Exception e){
		// The new error is appended to any earlier UploadError for the same operation. For
		// example, "a.txt: x" followed by "b.txt: y" becomes "a.txt: x; b.txt: y".
		String before = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "UploadError"});
		// fullPath is still empty if the failure came before a name was resolved, so no file-name
		// prefix is added.
		String error = (fullPath.length() > 0 ? KStringTools.getName(fullPath) + ": " : "") + e.getMessage();
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadError", before == null || before.length() == 0 ? error : before + "; " + error});
		KBus.invoke("CacheModel", "put", new Object[]{null, key + "UploadStatus", "-1"});
		response.setStatus(500);
		JspTools.error(out, e, UserId, fullPath);
	}

    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Other failures first discard buffered output,
      // then go to the container's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every path, including the early return after the 400
      // response.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
