/*
 * Renders the dialog that uploads new content for an existing personal file, and drives that
 * upload from the browser. On the server it checks that the path names a file, normalizes the
 * path, looks up the current version, and writes a form plus a hidden progress panel; nothing is
 * saved here. In the browser, doUpload checks that a file was chosen and that the user has
 * permission, records the new-version choice and the path through two Ajax calls, then posts the
 * form into a hidden iframe. update then polls the shared progress page every 200 ms until it
 * reports success or failure, and redirects to the common dialog page.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.upload_005fversion;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

/**
 * Servlet for the version upload dialog. All request data lives in local variables of _jspService.
 */
public final class page_005fupload_005ffile_005fversion_jsp extends org.apache.jasper.runtime.HttpJspBase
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
    // Runs once before the first request and fetches the EL expression factory and the annotation
    // processor from the servlet context.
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
      // Page context with no error page, a session and an 8192-character buffer, so a failure can
      // still discard the partly written form.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 更新个人文件: 选择本地文件, 是否创建新版本, 版本描述; 提交到 action_upload_file_version_save.jsp
	     (先经 ajax_set_isnewversion.jsp 与 ajax_upload_file_set_path.jsp 记录选择与路径), 并显示上传进度 ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	// The check runs on the raw request path, before parsePath. When isFile returns false, the
	// page prints a warning with the HTML-escaped path instead of the form.
	if (!(Boolean)KBus.invoke("PersonalFileModel", "isFile", new Object[]{Tx_Path})) {
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
		// Returning inside the try still runs the finally block, so the page context is released
		// and nothing more is written.
		return;
	}
	// Every step after the check uses the normalized path: the version lookup, the displayed
	// location, and the JavaScript variable sent by the Ajax calls.
	Tx_Path = KStringTools.parsePath(Tx_Path);
	String Version = (String)KBus.invoke("PersonalFileModel", "getVersion", new Object[]{Tx_Path});
	// The form posts multipart data into the hidden UploadFrame, so this page stays loaded and can
	// keep polling. The form's action is only set when doUpload runs.
	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div id=\"FormDiv\">\r\n<form method=\"post\" ENCTYPE=\"multipart/form-data\" target=\"UploadFrame\">\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"30%\">");
	out.print(KBus.getLang("v.location"));
	out.write(":</td>\r\n\t\t<td width=\"70%\" style='white-space:nowrap;text-overflow:ellipsis;overflow:hidden;'>");
	// The path is HTML-escaped for display. Version on the next row is printed exactly as the
	// model returns it.
	out.print(JspTools.htmlESC(Tx_Path));
	out.write("</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.currentversion"));
	out.write(":</td>\r\n\t\t<td>");
	out.print(Version);
	out.write("</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.select+v.file"));
	out.write(" (*):</td>\r\n\t\t<td><input type=\"file\" name=\"file\" id=\"file\"></td>\r\n\t</tr>\r\n\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.createnewversion"));
	// Option values 1 and 0 are what ajax_set_isnewversion.jsp receives as I_IsCreateVersion.
	out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<select id='I_IsCreateVersion' name='I_IsCreateVersion' style='width:50px;'>\r\n\t\t\t\t<option value=1>");
	out.print(KBus.getLang("v.yes"));
	out.write("</option>\r\n\t\t\t\t<option value=0>");
	out.print(KBus.getLang("v.no"));
	out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
	out.print(KBus.getLang("v.versiondesc"));
	out.write(":</td>\r\n\t\t<td><textarea id=\"Tx_VersionDesc\" name=\"Tx_VersionDesc\" style=\"width:100%;height:50px\"></textarea></td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doUpload();\">");
	out.print(KBus.getLang("v.upload"));
	out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
	out.print(KBus.getLang("v.close"));
	out.write("</button>\r\n</div>\r\n</div>\r\n\r\n<div id=\"ProgressDiv\" style=\"display:none;\">\r\n\t<div>");
	out.print(KBus.getLang("m.000039"));
	// ProgressDiv starts hidden and replaces FormDiv once the upload starts. Tx_Path is
	// JavaScript-escaped because it lands inside a double-quoted string literal.
	out.write("...</div>\r\n\t<div id=\"ProgressBar\" style=\"height:20px;width:100%;margin-top:10px;\"></div>\r\n\t<div id=\"UploadDetails\" style=\"margin-top:10px;\"></div>\r\n</div>\r\n<iframe id=\"UploadFrame\" name=\"UploadFrame\" style=\"display:none;\" width=0 height=0></iframe>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar Tx_Path = \"");
	out.print(JspTools.jsESC(Tx_Path));
	// handle keeps the setInterval id so that update can stop the polling once a final status
	// arrives.
	out.write("\";\r\nvar handle = 0;\r\n\r\nfunction doUpload(){\r\n\tif($(\"#file\").val().length==0){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("m.000035"));
	// The permission reply must be exactly the text true. Both recording calls run before the
	// submit, so the save page already has the version choice and the path when the posted file
	// arrives. Polling starts right after the submit, every 200 ms.
	out.write("\");\t/*** m.000035=请选择本机上的某个文件 ***/\r\n\t\treturn;\r\n\t}\r\n\tvar hasPermission = Ajax(\"/kass/units/mydocument/ajax/ajax_check_permission.jsp\",{\"Tx_Path\":Tx_Path,\"I_PermissionType\":\"4\"});\r\n\tif(hasPermission!=\"true\"){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("m.000037"));
	// Status '0' means in progress: the bar shows ReadSize*100/TotalSize, so 512 of 2048 bytes
	// gives 25. The TotalSize>0 guard avoids dividing by zero before the size is known. Status '1'
	// stops polling and opens the dialog page with the m.000028 text and B_IsRefreshParent set.
	out.write("\");\t/*** m.000037=您的权限不够, 无法执行该操作 ***/\r\n\t\treturn;\r\n\t}\r\n\t/*** 记录是否创建新版本及上传路径 ***/\r\n\tAjax(\"/kass/units/mydocument/operation_uploadfile/upload_version/ajax_set_isnewversion.jsp\",{\"I_IsCreateVersion\":$(\"#I_IsCreateVersion\").val()});\r\n\tAjax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_file_set_path.jsp\",{\"Tx_Path\":Tx_Path});\r\n\r\n\t$(\"#FormDiv\").hide();\r\n\t$(\"#ProgressDiv\").show();\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\t$(\"form\").attr(\"action\",\"/kass/units/mydocument/operation_uploadfile/upload_version/action_upload_file_version_save.jsp\");\r\n\t$(\"form\").submit();\r\n\thandle = setInterval(\"update()\", 200);\r\n}\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_file_get_progress.jsp\",{\"Tx_Path\":Tx_Path});\r\n\t\tvar UploadStatus = result.get(\"UploadStatus\");\r\n\t\tif(UploadStatus=='0'){\r\n\t\t\tvar TotalSize = result.get(\"TotalSize\");\r\n\t\t\tif(TotalSize>0){\r\n\t\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(result.get(\"ReadSize\")*100/TotalSize) );\r\n\t\t\t}\r\n\t\t\t$(\"#UploadDetails\").html(result.get(\"upload_size\")+\" / \"+result.get(\"total_size\"));\r\n\t\t}else if(UploadStatus=='1'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\t\t\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\t\t\turl.put(\"Tx_Info\",\"");
	out.print(KBus.getLang("m.000028"));
	// Status '-1' stops polling and shows UploadError in the dialog page. Any other status, or a
	// poll that throws, is ignored by the empty catch, so the next tick simply tries again.
	out.write("\");\r\n\t\t\twindow.location = url.toString();\r\n\t\t}else if(UploadStatus=='-1'){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\t\t\turl.put(\"Tx_Error\",result.get(\"UploadError\"));\r\n\t\t\twindow.location = url.toString();\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends quietly. Other errors clear whatever form HTML was buffered and
      // go to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs even after the early return for a bad path, so the page context is always released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
