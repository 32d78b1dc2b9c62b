/*
 * Renders the form-template upload dialog. It lists every form template from FileTemplateModel in
 * a select, and each option carries its template path in a Tx_Path attribute; the user also enters
 * a file name. Choosing a template loads an editor page into a hidden iframe sized from that
 * element. doSave then checks the input, adds the template's extension to the name, and checks
 * permission and name clashes against the parent path cached for the operation id. It asks the
 * iframe to save and sends the parent window to the upload action with the returned uri.
 */
package org.apache.jsp.units.filetemplate.upload.form;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

/**
 * One servlet instance serves all requests, so per-request state lives only in locals of
 * _jspService; the two instance fields are set once in _jspInit.
 */
public final class page_005fupload_005fform_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request and caches the EL expression factory and the annotation
   * processor, which is read from the servlet context attribute named by its class name and is
   * null if that attribute is absent.
   */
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
      // The arguments are: no error page, a session is required, and an 8 KB buffer with
      // autoflush. The buffer is what lets the catch block below discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

// If getPara returns null, operationIdJs is null too and JspWriter.print writes the text null, so
// the client cache key becomes null_Tx_ParentPath.
String operationId = JspTools.getPara(request, "Pk_OperationId" );
String[] templateNames = (String[])KBus.invoke("FileTemplateModel", "getAllFormTemplate", null );  /** 获取所有的表单文件模板 **/
String Tx_ParentPath = "/" + operationId;
/** escaped for use inside a JS string literal **/
String operationIdJs = operationId == null ? null : operationId.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");

      // The select's onchange and the script below depend on the element ids MainTable,
      // Tx_TemplateName, Input_Name and documentIframe; the parent window must provide
      // setContentHeight and showWait.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:5px;margin-left:0px;margin-right:0px;'>\r\n<table id='MainTable' width=100% style=\"table-layout:fixed;\" border=\"0\" cellspacing=0 cellpadding=0 >\r\n\t<tr><td width='25%'></td><td></td></tr>\r\n\t<tr height='20px;'>\r\n\t\t<td align=\"left\" valign='top'>\t\t\r\n\t\t\t");
      out.print(KBus.getLang("v.formtemplate"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<select id='Tx_TemplateName' name='Tx_TemplateName' onchange='doChange();'>\r\n\t\t\t\t<option value=''>");
      out.print(KBus.getLang("v.pleaseselect"));
      out.write("</option>\r\n\t\t\t\t");
// A null result leaves only the empty placeholder option in the list.
if(templateNames!=null){
for(int i=0;i<templateNames.length;i++){
// One model call per template finds its path, which goes into the Tx_Path attribute that doChange
// and doSave read back from the selected option.
String path = (String)KBus.invoke("FileTemplateModel", "getFormTemplatePath", new Object[]{templateNames[i]}  );
      out.write("\t\t\r\n\t\t\t\t\t\t\t<option Tx_Path=\"");
      out.print(path);
      out.write("\" value=\"");
      out.print(templateNames[i]);
      out.write('"');
      out.write('>');
      out.print(templateNames[i]);
      out.write("</option>\r\n\t\t\t\t");
}
}	
      out.write("\r\n\t\t\t</select>\r\n\t\t</td>\t\t\t\r\n\t</tr>\t\t\r\n\t<tr height='5px'><td width='25%'></td><td></td></tr>\r\n\t<tr height='25px;'>\r\n\t\t<td align=\"left\">\t\t\r\n\t\t\t");
      out.print(KBus.getLang("v.file+v.name"));
      // doChange hides the iframe and fits the parent to the table when the placeholder is chosen.
      // Otherwise it shows the iframe, fits the parent to the whole document, and loads the office
      // editor page with the template path and the iframe's current width and height.
      out.write(" (*):\r\n\t\t</td>\r\n\t\t<td align=\"left\">\t\t\r\n\t\t\t <input type=\"text\" name=\"Input_Name\" id=\"Input_Name\" style='width:100%'>\r\n\t\t</td>\t\t\t\r\n\t</tr>\r\n\t<tr height='5px;'><td></td><td></td></tr>\r\n</table>\r\n<iframe id='documentIframe' frameborder='no' scrolling='no' src=\"\" style='width:100%;height:300px;display:none;'></iframe>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\t\t\t\r\n\twindow.parent.setContentHeight( $(\"#MainTable\").height()  );\r\n});\r\n\r\n/*** 根据用户的模板来改变显示的内容，目前只支持office  ***/\r\nfunction doChange(){\t\r\n\tvar Tx_TemplateName = $(\"#Tx_TemplateName\").val();\r\n\tvar opt = $(\"#Tx_TemplateName\").find(\"option[@selected]\");\r\n\tvar path = opt.attr(\"Tx_Path\");\r\n\tif(Tx_TemplateName.length==0){\t\t\r\n\t\t$(\"#documentIframe\").hide();\t\t\r\n\t\twindow.parent.setContentHeight( $(\"#MainTable\").height() );\t\r\n\t\treturn;\r\n\t}\r\n\t$(\"#documentIframe\").show();\r\n\twindow.parent.setContentHeight( $(document).height() );\t\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/upload/form/page_officeeditor_iframe.jsp\");\r\n\turl.put(\"Tx_Path\", path);\r\n\turl.put(\"I_AppletWidth\", $('#documentIframe').width());\r\n");
      // doSave checks, in order: the template path, that a name was entered, and its characters.
      // It then adds the template extension when the name lacks it. With a template path ending in
      // .doc, the name report becomes report.doc and report.doc is kept. For .doc the dot is at
      // index 0, so FileExt2 stays empty and the name becomes .doc.doc.
      out.write("\turl.put(\"I_AppletHeight\", $('#documentIframe').height());\r\n\t$(\"#documentIframe\").attr(\"src\",url.toString());\t\r\n}\r\n\r\nfunction doSave(){\t\r\n\tvar opt = $(\"#Tx_TemplateName\").find(\"option[@selected]\");\r\n\tvar Tx_TemplateName = $(\"#Tx_TemplateName\").val();\r\n\tvar Tx_Path = opt.attr(\"Tx_Path\");\t/** 模版文件的路径 ***/\r\n\tif(Tx_Path.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000016+v.formtemplate"));
      out.write("\");  /*** m.000016=请选择, v.formtemplate=表单文件模板 ***/\r\n\t\treturn;\r\n\t}\r\n\tvar FileExt = Tx_Path.substring(Tx_Path.lastIndexOf(\".\")+1, Tx_Path.length);\r\n\t\r\n\t\t\r\n\tvar FileName = $('#Input_Name').val();\t\r\n\tif(FileName.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000036"));
      out.write("\");  /*** m.000036=请输入名称 ***/\r\n\t\treturn;\r\n\t}\t\r\n\tif(!KWin.isNameString(FileName)){\r\n\t\tKWin.Alert('");
      out.print(KBus.getLang("m.000009"));
      // The parent path comes from the client cache under the key made of the escaped operation id
      // followed by _Tx_ParentPath; both the permission check and the name-clash check use it.
      out.write("'); /*** m.000009=名称中不能包含下列字符:  \\ / : * ? \" < > |  ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar FileExt2 = \"\";\r\n\tif(FileName.lastIndexOf(\".\")>0)\r\n\t\tFileExt2 = FileName.substring(FileName.lastIndexOf(\".\")+1, FileName.length);\r\n\tif(FileExt.length>0 && FileExt!=FileExt2)\r\n\t\t$('#Input_Name').val( $('#Input_Name').val()+\".\"+FileExt );\r\n\t\r\n\t/** 检查是否能执行上传的操作 ***/\r\n\tvar Tx_ParentPath = KWin.getCacheValue(\"");
      out.print(operationIdJs);
      out.write("_Tx_ParentPath\");\r\n\tif( !KWin.hasPermission(Tx_ParentPath, \"");
      // The literal 4 is written as the permission argument of KWin.hasPermission.
      out.print(4);
      out.write("\")){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000037"));
      // A root parent of / is joined without a second slash, so the name report.doc gives
      // /report.doc rather than //report.doc.
      out.write("\");  /**** m.000037=权限不够,无法执行该操作 ****/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/** 检查是否已经存在同名文件/文件夹存在 ***/\r\n\tvar fullPath = Tx_ParentPath +\"/\"+$('#Input_Name').val();\r\n\tif(Tx_ParentPath=='/')\r\n\t\t fullPath = Tx_ParentPath + $('#Input_Name').val();\r\n\tif(KWin.isFile(fullPath) || KWin.isDir(fullPath)){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000033"));
      // Calling isLoadOver throws when the iframe's page is not loaded or does not define it,
      // which stops the save before showWait is shown.
      out.write("\");  /**** m.000033=该文件/文件夹已存在 ****/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar docWindow = document.getElementById(\"documentIframe\").contentWindow;\r\n\t\r\n\ttry{\r\n\t\tdocWindow.isLoadOver();\t\t\r\n\t}catch(error){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000540"));
      // The uri returned by the iframe's doSave is sent as Tx_TargetUri together with the cached
      // parent path and the final name; the parent window, not this frame, navigates to the
      // action.
      out.write("\");\t/*** m.000540=请检查您的浏览器是否支持JAVA ***/\t\t\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** 保存数据操作 ***/\r\n\twindow.parent.showWait();\r\n\t\r\n\t\r\n\tvar uri = docWindow.doSave();\r\n\t\r\n\t/*** 保存数据操作 ***/\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/upload/form/action_upload_form_file.jsp\");\r\n\turl.put(\"Tx_ParentPath\", Tx_ParentPath);\r\n\turl.put(\"Tx_Name\", $('#Input_Name').val());\r\n\turl.put(\"Tx_TargetUri\", uri);\r\n\twindow.parent.location = url.toString();\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException only ends the page; any other error discards buffered output and is
      // handed to the container's page exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, errors included, to return the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
