/*
 * Renders the frame that hosts the embedded document control used to fill in a form template. It
 * goes on only if Tx_Path equals the path of some form template and that path is an existing
 * system file. It then creates a fresh operation id and caches the current user and the template
 * path under {op}_Pk_UserId and {op}_Tx_Path. The page script opens the template through
 * action_upload_form_file.jsp using that id. The parent page calls isLoadOver() to check readiness
 * and doSave() to upload, then forwards the returned id as Tx_TargetUri.
 */
package org.apache.jsp.units.filetemplate.upload.form;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fofficeeditor_005fiframe_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      /*** 表单模板的编辑框架 (page_upload_form_file.jsp, page_upload_input_form.jsp 的 iframe): Office 控件打开模板文档,
           isLoadOver() 在控件载入后返回 true (否则抛出), doSave() 把编辑后的文档上传到 action_upload_form_file.jsp,
           返回上传的标识 (操作 id; 失败为 "")。控件的请求不带会话: 用户与模板路径在缓存 {op}_Pk_UserId, {op}_Tx_Path ***/
      String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
      // The sizes come from the parent page's iframe. A missing or non-numeric value becomes 0,
      // which is rendered as 100% further down.
      int I_AppletWidth = KStringTools.toInt(JspTools.getPara(request, "I_AppletWidth"), 0);
      int I_AppletHeight = KStringTools.toInt(JspTools.getPara(request, "I_AppletHeight"), 0);
      /*** 只打开表单模板的文档 ***/
      boolean isFormTemplate = false;
      // Every template name is resolved to its path and compared with Tx_Path. An empty Tx_Path
      // never matches, and a null list leaves isFormTemplate false.
      String[] templates = (String[])KBus.invoke("FileTemplateModel", "getAllFormTemplate", null);
      for (int i = 0; templates != null && i < templates.length; i++) {
        if (Tx_Path.length() > 0 && Tx_Path.equals(KBus.invoke("FileTemplateModel", "getFormTemplatePath", new Object[]{templates[i]})))
          isFormTemplate = true;
      }
      if (!isFormTemplate || !(Boolean)KBus.invoke("SystemFileModel", "isFile", new Object[]{Tx_Path})) {
        JspTools.warn(out, KBus.getLang("v.filenotexist") + ": " + JspTools.htmlESC(Tx_Path));
        return;
      }
      // Each page load gets a new random id, so every editor session has its own cache keys and
      // its own upload slot.
      String Pk_OperationId = KStringTools.getRandomId();
      // The owner is stored so the save step can require that the saving user matches. If no user
      // is bound to the thread, null is stored here.
      KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Pk_UserId", KBus.getThreadUserId()});
      KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Tx_Path", Tx_Path});
      String Tx_Host = request.getServerName();
      int Tx_Port = request.getServerPort();
      // The URL is made absolute from the request's scheme, host and port because the control
      // issues the request itself. The op id goes in the query, which the action uses in its
      // download branch.
      String Tx_DownloadUrl = request.getScheme() + "://" + Tx_Host + ":" + Tx_Port
        + JspTools.getKUrl("/kass/units/filetemplate/upload/form/action_upload_form_file.jsp", new String[][]{{"Pk_OperationId", Pk_OperationId}});

      out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin:0px;'>\r\n");
      // A width or height of 0 or less falls back to "100%".
      out.write("<OBJECT ID=\"kframe\" name=\"kframe\" WIDTH=\"" + (I_AppletWidth > 0 ? String.valueOf(I_AppletWidth) : "100%") + "\" HEIGHT=\""
        + (I_AppletHeight > 0 ? String.valueOf(I_AppletHeight) : "100%") + "\" CLASSID=\"CLSID:533A0E98-E7E3-40D6-9C63-FDDBA320933C\"></OBJECT>\r\n");
      out.write("</body>\r\n</html>\r\n\r\n<script>\r\nvar LoadOver = false;\r\n\r\n");
      out.write("$(document).ready(function(){\r\n\ttry{\r\n");
      // A control older than version 7, or a missing control, throws into the catch, which sends
      // the browser to the plugin install page.
      out.write("\t\t/*** 检查控件 ***/\r\n\t\tvar version = parseInt(document.getElementById(\"kframe\").KassActiveXVersion());\r\n");
      out.write("\t\tif(version<7){\r\n\t\t\tthrow \"Version is too low\";\r\n\t\t}\r\n");
      out.write("\t\tdocument.getElementById(\"kframe\").KassOpenUrl(\"" + JspTools.jsESC(Tx_DownloadUrl) + "\", \""
        + JspTools.jsESC(KStringTools.getFileExt(Tx_Path).toLowerCase()) + "\", false);\r\n");
      // LoadOver becomes true only after KassOpenUrl returns without throwing, so isLoadOver()
      // fails until the template is open.
      out.write("\t\tLoadOver = true;\r\n\t}catch(e){\r\n");
      out.write("\t\t/*** 客户端未安装控件: 提示安装 ***/\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n");
      out.write("\t\turl.put(\"Tx_PlugName\", \"KassOfficeControl\");\r\n\t\twindow.location = url.toString();\r\n\t}\r\n});\r\n\r\n");
      out.write("/*** 控件是否已载入模板 (未载入时抛出) ***/\r\nfunction isLoadOver(){\r\n\tif(!LoadOver) throw \"not loaded\";\r\n\treturn true;\r\n}\r\n\r\n");
      out.write("/*** 上传编辑后的文档, 返回上传的标识 ***/\r\nfunction doSave(){\r\n\ttry{\r\n");
      // The control posts back to the same action on the same host and port. The id carries the
      // "Pk_OperationId:" prefix, which the action removes.
      out.write("\t\tif(document.getElementById(\"kframe\").saveFileToRemote(\"" + JspTools.jsESC(Tx_Host) + "\", parseInt(\"" + Tx_Port
        + "\"), \"/kass/units/filetemplate/upload/form/action_upload_form_file.jsp\", \"Pk_OperationId:" + Pk_OperationId + "\"))\r\n");
      // The id is returned only when saveFileToRemote reports success. False or an exception gives
      // "", which the save step then rejects.
      out.write("\t\t\treturn \"" + Pk_OperationId + "\";\r\n\t}catch(e){\r\n\t}\r\n\treturn \"\";\r\n}\r\n</script>");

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
