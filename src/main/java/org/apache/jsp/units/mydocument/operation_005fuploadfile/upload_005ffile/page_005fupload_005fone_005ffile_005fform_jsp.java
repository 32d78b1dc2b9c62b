/*
 * Renders the upload form that the outer upload dialog loads into its form frame: the target
 * folder, a file picker, a name field, and Upload and Close buttons. Tx_Path is printed through
 * escapeHtml into markup and through escapeJs into script literals. The embedded doUpload script
 * checks the inputs, asks the server for permission and for a clash, and registers the target
 * path. It then calls the parent's showProgress and submits the multipart form to
 * action_upload_one_file_save.jsp.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.upload_005ffile;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

import org.apache.jasper.runtime.HttpJspBase;

public final class page_005fupload_005fone_005ffile_005fform_jsp extends HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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

  /**
   * Replaces the five HTML-significant characters with entities so Tx_Path shows as text in the
   * table cell. Each input character is read once, so "a&lt;" becomes "a&amp;lt;" rather than
   * staying as it is. A null input returns null.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String escapeJs(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
          || c == '&' || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n\r\n");

	String ThreadUserId = KBus.getThreadUserId();
	// Tx_Path is the target folder; every print of it in this page goes through one of the two
	// escapers.
	String Tx_Path = JspTools.getPara(request,"Tx_Path");

out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<form method=\"post\" ENCTYPE=\"multipart/form-data\">\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"30%\" align=\"left\">\t\t\r\n\t\t\t");
out.print(KBus.getLang("v.location"));
out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"70%\" style='white-space:nowrap;text-overflow:ellipsis;overflow: hidden;'>\r\n\t\t\t");
out.print(escapeHtml(Tx_Path));
out.write("\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t  ");
out.print(KBus.getLang("v.select+v.file"));
out.write(" (*):\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t \t<input type=\"file\" name=\"file\"  value=\"\" id=\"file\" onchange=\"setName()\">\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n  \t<tr>\r\n\t\t<td>\r\n\t\t  ");
out.print(KBus.getLang("v.name"));
out.write("  (*):\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t  <input type=\"text\" name=\"Tx_Name\" id=\"Tx_Name\">\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n</table>\r\n</form>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n<tr>\r\n<td align=\"right\">\r\n\t<button onclick=\"doUpload();\">");
out.print(KBus.getLang("v.upload"));
out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
out.print(KBus.getLang("v.close"));
// doUpload stops at the first failed check, in this order: a file is chosen, a name is entered,
// the name passes KWin.isNameString, and the server allows the operation.
out.write("</button>\r\n</td>\r\n</tr>\r\n</table>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction doUpload(){\r\n\tvar localpath =  $(\"#file\").val();\r\n\t\r\n\tif(localpath.length==0){\r\n\t\tKWin.Alert(\"");
out.print( KBus.getLang("m.000035"));
out.write("\"); /*** m.000035=请选择一个本地机器上的文件 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar FileName = $('#Tx_Name').val();\r\n\tif(FileName.length==0){\r\n\t\tKWin.Alert(\"");
out.print( KBus.getLang("m.000036"));
out.write("\");  /*** m.000036=请输入名称 ***/\r\n\t\treturn;\r\n\t}\r\n\tif(!KWin.isNameString(FileName)){\r\n\t\tKWin.Alert('");
out.print( KBus.getLang("m.000009"));
out.write("'); /*** m.000009=名称中不能包含下列字符:  \\ / : * ? \" < > |  ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/** 检查是否能执行上传的操作 ***/\r\n\tvar hasPermission = Ajax(\"/kass/units/mydocument/ajax/ajax_check_permission.jsp\",{\"Tx_Path\":\"");
out.print( escapeJs(Tx_Path));
out.write("\",\"I_PermissionType\":\"");
// The permission type is sent as the literal 8. The Ajax reply is compared with the string "true",
// so any other reply is treated as refusal.
out.print(8);
out.write("\"});\t\t\r\n\tif( hasPermission!=\"true\"){\r\n\t\tKWin.Alert(\"");
out.print( KBus.getLang("m.000037"));
// The extension is kept only when the last dot comes after the last backslash or slash.
// "C:\docs\report.pdf" gives ".pdf", but "C:\my.dir\file" gives "" because its dot at index 5
// precedes the backslash at index 9. The root gets no extra slash: "/docs" gives
// "/docs/report.pdf" and "/" gives "/report.pdf".
out.write("\")   /**** m.000037=您的权限不够, 无法执行该操作 ****/\r\n\t\treturn false;\r\n\t}\r\n\t\r\n\tvar FileExt = localpath.lastIndexOf(\".\") > Math.max(localpath.lastIndexOf(\"\\\\\"), localpath.lastIndexOf(\"/\")) ? localpath.substring(localpath.lastIndexOf(\".\"),localpath.length) : \"\";\r\n\tvar FilePath = \"\";\r\n\tif(\"");
out.print( escapeJs(Tx_Path));
out.write("\"==\"/\"){\r\n\t\tFilePath = \"");
out.print( escapeJs(Tx_Path));
out.write("\"+FileName+FileExt;\r\n\t}else{\r\n\t\tFilePath = \"");
out.print( escapeJs(Tx_Path));
// Either an existing file or an existing folder with the new path blocks the upload.
out.write("/\"+FileName+FileExt;\r\n\t}\r\n\t\r\n\t/** 检查是否已经存在同名文件/文件夹存在 ***/\r\n\tvar isExist = isFile(FilePath) || isDir(FilePath);\r\n\tif(isExist){\r\n\t\tKWin.Alert(\"");
out.print( KBus.getLang("m.000033"));
// The target path is registered by Ajax before showProgress, which the outer dialog page defines,
// and before the form action is set and the form is submitted. setName splits the picked path on
// backslashes and drops everything from the last dot.
out.write("\");  /**** m.000033=该文件/文件夹已存在 ****/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t\r\n\t\r\n\t/*** 先将新建文件的地址传入到缓存中去 ****/\r\n\tAjax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_file_set_path.jsp\",{\"Tx_Path\":FilePath});\r\n\r\n\t/*** 将进度条页面显示出来 ***/\r\n\twindow.parent.showProgress();\r\n\t\r\n\t\r\n\t/** 开始上传 ***/\r\n\t$(\"form\").attr(\"action\",\"action_upload_one_file_save.jsp\");\r\n\t$(\"form\").submit();\r\n}\r\n\r\n\r\n/*** 判断一个路径是否为文件 ***/\r\nfunction isFile(path){\r\n\tif(path.length==0)\r\n\t\treturn false;\r\n\tvar result = Ajax(\"/kass/units/mydocument/ajax/ajax_check_isfile.jsp\",{\"Tx_Path\":path});\r\n\tif(result==\"true\"){\r\n\t\treturn true;\r\n\t}else{\r\n\t\treturn false;\r\n\t}\r\n}\r\n\r\n/*** 判断一个路径是否为文件夹 ***/\r\nfunction isDir(path){\r\n\tif(path.length==0)\r\n\t\treturn false;\r\n\tvar result = Ajax(\"/kass/units/mydocument/ajax/ajax_check_isdir.jsp\",{\"Tx_Path\":path});\r\n\tif(result==\"true\"){\r\n\t\treturn true;\r\n\t}else{\r\n\t\treturn false;\r\n\t}\r\n}\r\n\r\n\r\n/*** 设置文件名称,不显示文件类型 ****/\r\nfunction setName(){\t\r\n  var path = $(\"#file\").val();\r\n  var name = $(\"#Tx_Name\").val();\r\n  if(path.length>0){\r\n\t  var names = path.split('\\\\');\r\n      name = names[names.length-1];\r\n      name = name.substring(0,name.lastIndexOf(\".\"));\r\n\t  $(\"#Tx_Name\").val(name);\r\n  } \r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other error discards buffered output and
      // goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit so the page context is returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
