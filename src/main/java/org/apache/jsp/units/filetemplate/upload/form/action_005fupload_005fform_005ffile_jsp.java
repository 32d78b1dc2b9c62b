/*
 * Handles three kinds of request for creating a file from a form template, tested in this order. A
 * multipart body is the control uploading the edited document. A request without Tx_TargetUri is
 * the control fetching the template to open. Anything else is the final save into a public folder.
 * The steps are linked by an operation id and the cache entries {op}_Pk_UserId and {op}_Tx_Path,
 * which the editor frame writes. Uploads are kept in the system area under
 * /FileTemplateModel/FormUpload/{op}. A successful save deletes the upload and both cache entries,
 * so the same id cannot be saved a second time.
 */
package org.apache.jsp.units.filetemplate.upload.form;

import com.kass.bus.KBus;
import com.kass.bus.KFilter;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KStreamTools;
import java.io.InputStream;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fupload_005fform_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      /*** 从表单模板新建文件, 三种请求:
           - Office 控件 (请求不带会话) 打开模板: GET Pk_OperationId → 模板文档 (缓存 {op}_Tx_Path, 由 page_officeeditor_iframe.jsp 写入);
           - Office 控件上传编辑后的文档: multipart, 操作 id 在参数或表单字段 Pk_OperationId (可带前缀 "Pk_OperationId:"),
             存入系统区 /FileTemplateModel/FormUpload/{op}, 成功输出 true;
           - 保存 (page_upload_form_file.jsp, page_upload_input_form.jsp): Tx_ParentPath, Tx_Name, Tx_TargetUri (上传的操作 id),
             由该上传在文件夹中新建文件 ***/
      String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");
      // The control sends the id with a prefix: "Pk_OperationId:a1B2" becomes "a1B2". Only the
      // query or form parameter is stripped here; a multipart field is stripped again further
      // down.
      if (Pk_OperationId.startsWith("Pk_OperationId:")) Pk_OperationId = Pk_OperationId.substring("Pk_OperationId:".length());
      String Tx_TargetUri = JspTools.getPara(request, "Tx_TargetUri");
      // The operation id is appended to this root as is, which is why every branch limits ids to
      // ASCII letters and digits before building a path.
      String uploadRoot = "/FileTemplateModel/FormUpload/";

      // This test comes before the Tx_TargetUri test, so every multipart request is treated as an
      // upload whatever its other parameters are.
      if (ServletFileUpload.isMultipartContent(request)) {
        try {
          boolean saved = false;
          FileItemIterator items = new ServletFileUpload().getItemIterator(request);
          // Parts are streamed in order, and the loop stops after the first file part is stored,
          // so later parts are never read. A Pk_OperationId form field only has an effect if it
          // comes before the file part.
          while (items.hasNext() && !saved) {
            FileItemStream item = items.next();
            // Each part's stream is closed in the finally on every path, including the continue
            // for form fields, before the iterator moves on to the next part.
            InputStream in = item.openStream();
            try {
              if (item.isFormField()) {
                if ("Pk_OperationId".equals(item.getFieldName())) Pk_OperationId = KStreamTools.Stream2String(in).trim();
                continue;
              }
              // The id may come from a form field read after the query value was stripped, so the
              // prefix is removed again here.
              if (Pk_OperationId.startsWith("Pk_OperationId:")) Pk_OperationId = Pk_OperationId.substring("Pk_OperationId:".length());
              // The upload is refused unless the id is letters and digits only and the cache still
              // holds an owner for it. An id not issued by the editor frame fails here, and so
              // does one already used up by a save.
              if (!Pk_OperationId.matches("[0-9A-Za-z]+") || KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Pk_UserId"}) == null)
                throw new Exception(KBus.getLang("v.invalidparameter"));
              KBus.invoke("SystemFileModel", "createFile", new Object[]{uploadRoot + Pk_OperationId, in});
              saved = true;
            } finally {
              in.close();
            }
          }
          // A body with only form fields, or with no parts at all, leaves saved false and ends up
          // here as an error.
          if (!saved) throw new Exception(KBus.getLang("m.000035"));
          out.write("true");
        } catch (Exception e) {
          // On failure the response carries status 500 and an error page tagged with the operation
          // id, never the literal "true".
          response.setStatus(500);
          JspTools.error(out, e, Pk_OperationId);
        }
        return;
      }

      // This is the download branch for the control: no multipart body and no Tx_TargetUri.
      if (Tx_TargetUri == null) {
        String Pk_UserId = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Pk_UserId"});
        String Tx_Path = (String)KBus.invoke("CacheModel", "get", new Object[]{null, Pk_OperationId + "_Tx_Path"});
        // The thread user comes from the cache entry written by the editor frame. It is null when
        // the id is unknown, and the null check below then stops before any read.
        KBus.setThreadUserId(Pk_UserId);   // the control carries no session: it reads as the editor frame's user
        // An empty id, a missing cached user or a missing cached path gives in == null and a 404,
        // without touching the file store.
        InputStream in = Pk_OperationId.length() == 0 || Pk_UserId == null || Tx_Path == null ? null
          : (InputStream)KBus.invoke("SystemFileModel", "readFile", new Object[]{Tx_Path});
        if (in == null) {
          response.setStatus(404);
          JspTools.warn(out, KBus.getLang("v.invalidparameter"));
          return;
        }
        try {
          // Clears the buffered line breaks already written through out, so they do not end up in
          // front of the file bytes on the raw output stream.
          out.clearBuffer();
          response.setContentType("application/octet-stream");
          response.setHeader("Content-Disposition", "attachment; filename=\"" + JspTools.getDownloadFileName(KStringTools.getName(Tx_Path)) + "\"");
          java.io.OutputStream os = response.getOutputStream();
          byte[] buf = new byte[65536];
          int n;
          while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
          os.flush();
        } finally {
          in.close();
        }
        return;
      }

      // The save branch needs a user bound to this thread. Without one it redirects to
      // KFilter.PORTAL instead of showing an error.
      String UserId = KBus.getThreadUserId();
      if (UserId == null) {
        response.sendRedirect(request.getContextPath() + KFilter.PORTAL);
        return;
      }
      String Tx_ParentPath = JspTools.getPara(request, "Tx_ParentPath") == null ? "" : JspTools.getPara(request, "Tx_ParentPath");
      // Tx_Name is trimmed, so a name of only spaces counts as empty and is rejected by the first
      // check below.
      String Tx_Name = JspTools.getPara(request, "Tx_Name") == null ? "" : JspTools.getPara(request, "Tx_Name").trim();
      String fullPath = KStringTools.parsePath(Tx_ParentPath + "/" + Tx_Name);
      // Tx_TargetUri is the value that the frame's doSave returned. It is "" when the upload
      // failed, and "" fails the letters-and-digits pattern below.
      String uploaded = uploadRoot + Tx_TargetUri;
      try {
        if (Tx_Name.length() == 0) throw new Exception(KBus.getLang("m.000036"));	/*** m.000036=请输入名称 ***/
        // All three conditions must hold. The id is letters and digits only, the cached owner
        // equals the current user, and the upload still exists as a file. A user can therefore
        // only save uploads made from their own editor frame.
        if (!Tx_TargetUri.matches("[0-9A-Za-z]+") || !UserId.equals(KBus.invoke("CacheModel", "get", new Object[]{null, Tx_TargetUri + "_Pk_UserId"}))
            || !(Boolean)KBus.invoke("SystemFileModel", "isFile", new Object[]{uploaded}))
          throw new Exception(KBus.getLang("e.100510"));	/*** e.100510=读取文件失败 ***/
        InputStream in = (InputStream)KBus.invoke("SystemFileModel", "readFile", new Object[]{uploaded});
        try {
          // The upload is copied into the public area at fullPath; the read stream is closed even
          // if createFile throws.
          KBus.invoke("PublicFileModel", "createFile", new Object[]{fullPath, in});
        } finally {
          in.close();
        }
        // Cleanup runs only after createFile succeeds. On failure the upload and the cache entries
        // stay in place, so a retry with the same id can still pass the checks above.
        KBus.invoke("SystemFileModel", "deleteFile", new Object[]{uploaded});
        KBus.invoke("CacheModel", "remove", new Object[]{null, Tx_TargetUri + "_Pk_UserId"});
        KBus.invoke("CacheModel", "remove", new Object[]{null, Tx_TargetUri + "_Tx_Path"});
        String buttons = "<button onClick=doViewDetail()>" + KBus.getLang("v.viewdetail") + "</button>"
          + "<button onclick='doCloseMessage()'>" + KBus.getLang("v.close") + "</button>";
        // fullPath is escaped for a double-quoted JavaScript string, and the View detail button
        // uses it to open the new file's details.
        String js = "function doViewDetail(){ KWin.Page_FileDetail(\"" + JspTools.jsESC(fullPath) + "\"); doCloseMessage(); } \r\n";
        JspTools.message(out, KBus.getLang("v.operationok"), true, buttons, js);
      } catch (Exception e) {
        // The error page gets the user and the intended target path.
        JspTools.error(out, e, UserId, fullPath);
      }

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released here even when the branches above leave through return.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
