/*
 * Shows the second step of creating a file from a form template. It first checks that the template
 * name resolves to a path, that Tx_Path is an existing public folder, and that the user holds
 * permission 4 on it. It then renders a name field, an iframe for the editor frame, and Save and
 * Close buttons. When the page loads, the script points the iframe at
 * page_officeeditor_iframe.jsp, passing the template path and the iframe's pixel size. doSave
 * checks the name, completes its extension and looks for a clash. It then has the frame upload,
 * and finally navigates to action_upload_form_file.jsp with Tx_ParentPath, Tx_Name and the
 * returned id as Tx_TargetUri.
 */
package org.apache.jsp.units.filetemplate.upload.form;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fupload_005finput_005fform_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      /*** 从表单模板新建文件 (page_select_form_template.jsp 的下一步): 文件名, 在 Office 控件中填写模板, 保存到 Tx_Path ***/
      String UserId = KBus.getThreadUserId();
      String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
      String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName") == null ? "" : JspTools.getPara(request, "Tx_TemplateName");
      // An empty resolved path stops the page here, before the folder and permission checks.
      String templatePath = (String)KBus.invoke("FileTemplateModel", "getFormTemplatePath", new Object[]{Tx_TemplateName});
      if (templatePath.length() == 0) {
        JspTools.warn(out, KBus.getLang("m.000448"));	/*** m.000448=请选择一个模板 ***/
        return;
      }
      // The folder and permission checks use the raw Tx_Path. parsePath only normalises it after
      // all three checks have passed.
      if (!(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_Path})) {
        JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
        return;
      }
      if (!(Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 4})) {
        JspTools.warn(out, KBus.getLang("m.000037"));	/*** m.000037=权限不够,无法执行该操作 ***/
        return;
      }
      // From here on the normalised path is what gets displayed and what the script uses as
      // Tx_ParentPath.
      Tx_Path = KStringTools.parsePath(Tx_Path);

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin:5px;'>\r\n");
      out.write("<table id='MainTable' width=100% style='table-layout:fixed;' border=0 cellspacing=0 cellpadding=0>\r\n");
      out.write("\t<tr height='22px'><td width='25%'>" + KBus.getLang("v.location") + ":</td><td style='white-space:nowrap;overflow:hidden;'>"
        + JspTools.htmlESC(Tx_Path) + "</td></tr>\r\n");
      out.write("\t<tr height='22px'><td>" + KBus.getLang("v.formtemplate") + ":</td><td>" + JspTools.htmlESC(Tx_TemplateName) + "</td></tr>\r\n");
      out.write("\t<tr height='25px'><td>" + KBus.getLang("v.file+v.name") + " (*):</td><td><input type='text' id='Input_Name' style='width:100%'></td></tr>\r\n");
      out.write("</table>\r\n");
      out.write("<iframe id='documentIframe' frameborder='no' scrolling='no' src='' style='width:100%;height:300px;'></iframe>\r\n");
      out.write("<div id='WaitDiv' style='display:none;padding:10px;'>" + KBus.getLang("v.wait") + "</div>\r\n");
      out.write("<div id='ButtonDiv' class='Div_Button_Container'>\r\n\t<button onclick='doSave()'>" + KBus.getLang("v.save") + "</button>&nbsp;\r\n");
      out.write("\t<button onclick='KWin.Dialog_Close(window)'>" + KBus.getLang("v.close") + "</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n");
      // Both values go through jsESC because they are placed inside double-quoted JavaScript
      // strings.
      out.write("var Tx_ParentPath = \"" + JspTools.jsESC(Tx_Path) + "\";\r\nvar Tx_TemplatePath = \"" + JspTools.jsESC(templatePath) + "\";\r\n\r\n");
      out.write("$(document).ready(function(){\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/upload/form/page_officeeditor_iframe.jsp\");\r\n");
      // The iframe's size (full width, 300px high) is measured once the page is ready and passed
      // on, so the control is given the frame's actual size.
      out.write("\turl.put(\"Tx_Path\", Tx_TemplatePath);\r\n\turl.put(\"I_AppletWidth\", $('#documentIframe').width());\r\n");
      out.write("\turl.put(\"I_AppletHeight\", $('#documentIframe').height());\r\n\t$('#documentIframe').attr('src', url.toString());\r\n});\r\n\r\n");
      // The template's extension is taken after its last dot, for example "/tpl/form.docx" gives
      // "docx".
      out.write("function doSave(){\r\n\tvar FileExt = Tx_TemplatePath.substring(Tx_TemplatePath.lastIndexOf(\".\")+1, Tx_TemplatePath.length);\r\n");
      out.write("\tvar FileName = $('#Input_Name').val();\r\n\tif(FileName.length==0){\r\n\t\tKWin.Alert(\"" + KBus.getLang("m.000036") + "\");\r\n\t\treturn;\r\n\t}\r\n");
      out.write("\tif(!KWin.isNameString(FileName)){\r\n\t\tKWin.Alert('" + JspTools.jsESC(KBus.getLang("m.000009")) + "');\r\n\t\treturn;\r\n\t}\r\n");
      // The name's own extension counts only when the last dot is past the first character, and
      // the comparison is case-sensitive. "report.docx" stays as it is, "report" becomes
      // "report.docx", ".docx" becomes ".docx.docx" and "a.DOCX" becomes "a.DOCX.docx".
      out.write("\tvar FileExt2 = \"\";\r\n\tif(FileName.lastIndexOf(\".\")>0)\r\n\t\tFileExt2 = FileName.substring(FileName.lastIndexOf(\".\")+1, FileName.length);\r\n");
      out.write("\tif(FileExt.length>0 && FileExt!=FileExt2)\r\n\t\t$('#Input_Name').val( $('#Input_Name').val()+\".\"+FileExt );\r\n");
      // A root parent gets no extra slash: "/" plus "a.docx" gives "/a.docx", while "/x" gives
      // "/x/a.docx".
      out.write("\tvar fullPath = Tx_ParentPath==\"/\" ? \"/\"+$('#Input_Name').val() : Tx_ParentPath+\"/\"+$('#Input_Name').val();\r\n");
      // An existing file or folder with that name stops the save before anything is uploaded.
      out.write("\tif(KWin.isFile(fullPath) || KWin.isDir(fullPath)){\r\n\t\tKWin.Alert(\"" + KBus.getLang("m.000033") + "\");\r\n\t\treturn;\r\n\t}\r\n");
      // isLoadOver() throws until the frame has opened the template, so a save that comes too
      // early only shows an alert.
      out.write("\tvar docWindow = document.getElementById(\"documentIframe\").contentWindow;\r\n\ttry{\r\n\t\tdocWindow.isLoadOver();\r\n\t}catch(error){\r\n");
      out.write("\t\tKWin.Alert(\"" + KBus.getLang("m.000540") + "\");\r\n\t\treturn;\r\n\t}\r\n");
      // The buttons are hidden while the frame uploads. The page navigates even when doSave
      // returns "", and the action then reports the failure.
      out.write("\t$('#ButtonDiv').hide();\r\n\t$('#WaitDiv').show();\r\n\tvar uri = docWindow.doSave();\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/filetemplate/upload/form/action_upload_form_file.jsp\");\r\n");
      out.write("\turl.put(\"Tx_ParentPath\", Tx_ParentPath);\r\n\turl.put(\"Tx_Name\", $('#Input_Name').val());\r\n\turl.put(\"Tx_TargetUri\", uri);\r\n");
      out.write("\twindow.location = url.toString();\r\n}\r\n</script>");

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
