/*
 * Builds the page that hosts the embedded editing control for one personal file and prepares the
 * sessionless handoff to the download and upload actions. It checks that the file exists and works
 * out canModify and canRead from hasSharesPermission. It then creates a random operation id and
 * caches the user and normalized path under that id. The emitted script opens the absolute
 * download URL in the control and, only when the user may modify, adds a save menu. Saving opens
 * page_version_detail.jsp, whose callback saveLocalFileToKass records the version choice under the
 * same id and makes the control post to action_upload.jsp.
 */
package org.apache.jsp.units.mydocument.operation_005feditoffice;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005feditor_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 在线编辑个人文件 (Office 控件): 控件经 action_download.jsp 打开文件, "保存" 打开 page_version_detail.jsp,
	     其回调 saveLocalFileToKass(是否新版本, 版本描述) 让控件把文件上传到 action_upload.jsp.
	     操作 id 的缓存值 {op}_Pk_UserId / {op}_Tx_Path 由本页写入, 控件的请求不带会话 ***/
	String Tx_UserId = KBus.getThreadUserId();
	String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	// Existence is checked on the raw parameter; the normalized form from parsePath is what gets
	// permission-checked and cached.
	if (!(Boolean)KBus.invoke("PersonalFileModel", "isFile", new Object[]{Tx_Path})) {
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	Tx_Path = KStringTools.parsePath(Tx_Path);
	// canModify is evaluated first and short-circuits the read lookup, so a user who can modify
	// also counts as a reader.
	boolean canModify = (Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 4});
	boolean canRead = canModify || (Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 2});
	// A reader without modify rights still gets the editor, but opened read-only and without a
	// save menu.
	if (!canRead) {
		JspTools.warn(out, KBus.getLang("m.000037") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	// The lower-cased extension is passed to KassOpenUrl together with the URL.
	String Tx_FileExt = KStringTools.getFileExt(Tx_Path).toLowerCase();
	// Host and port are taken from the request as received and feed both the download URL and
	// saveFileToRemote.
	String Tx_IP = request.getServerName();
	int Tx_Port = request.getServerPort();
	// A fresh id on each page view keeps two open editors from sharing cache entries.
	String Pk_OperationId = KStringTools.getRandomId();
	// These entries must exist before the script runs, because OpenRemoteFile fetches the download
	// URL as soon as the document is ready.
	KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Pk_UserId", Tx_UserId});
	KBus.invoke("CacheModel", "put", new Object[]{null, Pk_OperationId + "_Tx_Path", Tx_Path});
	String Tx_DownloadFilesUrl = request.getScheme() + "://" + Tx_IP + ":" + Tx_Port
		+ JspTools.getKUrl("/kass/units/mydocument/operation_editoffice/action_download.jsp", new String[][]{{"Pk_OperationId", Pk_OperationId}});

	out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n\r\n<html>\r\n<body style='margin:0px;'>\r\n<div id=\"Office_Menus\" style='float:right;height:30px;'></div>\r\n<div id='Office_Context' style='margin-top:35px;'>\r\n\t<OBJECT ID=\"kframe\" name=\"kframe\" WIDTH=\"100%\" HEIGHT=\"100%\" CLASSID=\"CLSID:533A0E98-E7E3-40D6-9C63-FDDBA320933C\"></OBJECT>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Office_Context\").height( $(document).height()-70 );\r\n\t$(\"#Office_Menus\").Menu_init();\r\n\t$(\"#Office_Menus\").Menu_addMenu(\"Menu_Toolbar\", \"<span style='cursor:hand;'><img src='/kass/basic/file/image/bar.gif' style='margin-bottom:-3px;'>");
	out.print(KBus.getLang("v.toolbar"));
	out.write("</span>\", \"toogleToolbar()\");\r\n");
	// Only modify rights add the save button. The same flag, inverted, is KassOpenUrl's third
	// argument.
	if (canModify) {
		out.write("\t$(\"#Office_Menus\").Menu_addMenu(\"Menu_SaveFile\", \"<span style='cursor:hand;'><img src='/kass/basic/file/image/save.gif' style='margin-bottom:-3px;'>");
		out.print(KBus.getLang("v.save+v.file"));
		out.write("</span>\", \"doSaveFile()\");\r\n");
	}
	// OpenRemoteFile treats a control version below 7, or any exception such as a missing control,
	// as not installed and redirects to the plugin page.
	out.write("\tOpenRemoteFile();\r\n});\r\n\r\nfunction toogleToolbar(){\r\n\tdocument.getElementById(\"kframe\").Toolbars = !document.getElementById(\"kframe\").Toolbars;\r\n}\r\n\r\nfunction OpenRemoteFile(){\r\n\ttry{\r\n\t\t/*** 检查控件 ***/\r\n\t\tvar version = parseInt(document.getElementById(\"kframe\").KassActiveXVersion());\r\n\t\tif(version<7){\r\n\t\t\tthrow \"Version is too low\";\r\n\t\t}\r\n\t\tdocument.getElementById(\"kframe\").KassOpenUrl(\"");
	out.print(JspTools.jsESC(Tx_DownloadFilesUrl));
	out.write("\", \"");
	out.print(JspTools.jsESC(Tx_FileExt));
	out.write("\", ");
	out.print(!canModify);
	out.write(");\r\n\t}catch(e){\r\n\t\t/*** 客户端未安装控件, 提示安装 ***/\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"KassOfficeControl\");\r\n\t\twindow.location = url.toString();\r\n\t}\r\n}\r\n\r\n/*** 保存: 询问是否创建新版本及版本描述 ***/\r\nfunction doSaveFile(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_editoffice/page_version_detail.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
	out.print(JspTools.jsESC(Tx_Path));
	out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
	out.print(KBus.getLang("v.update+v.file"));
	out.write("\", url.toString(), \"400\", \"280\");\r\n}\r\n\r\n/*** page_version_detail.jsp 的回调: 控件把编辑后的文件上传到 action_upload.jsp ***/\r\nfunction saveLocalFileToKass(I_IsCreateVersion, Tx_VersionDesc){\r\n\tKWin.setCacheValue(\"");
	// The callback uses the key names {op}_I_IsCreateVersion and {op}_Tx_VersionDesc, the same
	// names action_upload.jsp reads from CacheModel.
	out.print(Pk_OperationId);
	out.write("_I_IsCreateVersion\", I_IsCreateVersion);\r\n\tKWin.setCacheValue(\"");
	out.print(Pk_OperationId);
	out.write("_Tx_VersionDesc\", Tx_VersionDesc);\r\n\ttry{\r\n\t\treturn document.getElementById(\"kframe\").saveFileToRemote(\"");
	out.print(JspTools.jsESC(Tx_IP));
	out.write("\", parseInt(\"");
	out.print(Tx_Port);
	// Sends the id with the "Pk_OperationId:" prefix that action_upload.jsp strips off.
	out.write("\"), \"/kass/units/mydocument/operation_editoffice/action_upload.jsp\", \"Pk_OperationId:");
	out.print(Pk_OperationId);
	out.write("\");\r\n\t}catch(e){\r\n\t\treturn false;\r\n\t}\r\n}\r\n</script>\r\n");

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
