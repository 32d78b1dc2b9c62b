/*
 * Builds an HTML properties page for the file or folder named by the Tx_Path request parameter.
 * _jspService first asks KBus models whether the path exists and whether the current thread user
 * holds share permission level 1, and stops with an HTML-escaped warning if either check fails. It
 * then collects the directory flag, the share-rule count and four permission flags (levels 1, 2, 4
 * and 256). These drive which tabs and menu entries the page writes and whether each entry is
 * enabled. Every insertion of the path into inline script passes through escapeJs. _jspInit runs
 * before requests, and the page context taken in _jspService is released in its finally block.
 */
package org.apache.jsp.units.mydocument.properties;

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

public final class page_005fproperties_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Held in a static field, so every instance and request shares one factory; it supplies both the
   * page context and the EL application context.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns it, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Both fields are filled once by _jspInit; _jspService does not read them.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the shared static list, so every instance gives the same answer.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // The servlet config must be available here, which holds because _jspInit runs after the
    // servlet is initialised.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // ServletContext.getAttribute returns null when no attribute with this class name is
    // registered, so the field may stay null.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing is released because _jspInit only stores references.
   */
  public void _jspDestroy() {
  }

  /** Escapes a value for output inside a JavaScript string literal. */
  private static String escapeJs(String value) {
    // A null input returns null rather than an empty string.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    // Works one character at a time and never re-scans its output, so a backslash already in the
    // input doubles once: a\"b becomes a\\\"b.
    for (char c : value.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        // Raw CR and LF would end a JavaScript string literal, so they are written as the
        // two-character escapes \r and \n instead.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for output as HTML text. */
  private static String escapeHtml(String value) {
    // A null input returns null. Callers pass Tx_Path only after the existence check has
    // succeeded.
    if (value == null) return null;
    // Each character is handled once, so escapes are never applied twice; an input of "&lt;"
    // becomes "&amp;lt;" and displays literally.
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        // Both quote characters are escaped, so the result can also sit inside a single- or
        // double-quoted HTML attribute; for example, O'Neil becomes O&#39;Neil.
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Flow: open the page context, validate the path, gather flags, then write markup and script in
   * one pass. Any early return still passes through the finally block that releases the context.
   */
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
      // The content type and charset are set before the page context obtains the writer, so the
      // output is encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, request a session, use an 8192-character buffer and turn
      // on auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


	/*** 此页面用于文件/基本信息，带版本管理 ***/
	String UserID = KBus.getThreadUserId();
	// All later model calls and every script insertion use this one parameter value.
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	
	/***** 判断是否存在, 如果不存在,则提示 *****/
	boolean B_IsExist = ((Boolean)KBus.invoke("PersonalFileModel", "isExist", new Object[]{Tx_Path})).booleanValue();	
	// A path that does not exist produces only the warning. The return skips all markup below, and
	// the finally block still releases the page context.
	if(B_IsExist==false){
		// The path is HTML-escaped because warn writes into the page body.
		JspTools.warn(out, KBus.getLang("v.pathnotexist")+": "+escapeHtml(Tx_Path));
		return;
	}
	
	/***** 判断是否拥有权限,如果没有,则提示 *****/
	boolean hasPermission = ((Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{UserID, Tx_Path, 1})).booleanValue();
	// Level 1 is the lowest permission tested. Without it the page shows only the warning and none
	// of the tabs or menus.
	if(false==hasPermission){
		JspTools.warn(out, KBus.getLang("m.000445")+": "+escapeHtml(Tx_Path));
		return;
	}
	
	// Decides between the folder menu and the file menu, and whether the version tab is added.
	boolean isDirectory = ((Boolean)KBus.invoke("PersonalFileModel", "isDir", new Object[]{Tx_Path})).booleanValue();
	
	/***** 获取分享的个数 ****/
	String[] ShareRules = (String[])KBus.invoke("MyDocumentModel", "getShareRules", new Object[]{Tx_Path});
	// A null or empty rule array leaves RuleNum at 0, which suppresses the count after the share
	// tab title.
	int RuleNum = 0;
	if(ShareRules!=null && ShareRules.length>0 ){
		RuleNum = ShareRules.length;
	}
	
	// The four flags use levels 1, 2, 4 and 256. Each is later printed as the literal true or
	// false into the enabled argument of AddMenuHtml.
	boolean readPermission = ((Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{UserID, Tx_Path, 1})).booleanValue();	//阅读权限
	boolean writePermission = ((Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{UserID, Tx_Path, 2})).booleanValue();	//写入权限(最少给予下载权限)
	boolean editPermission = ((Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{UserID, Tx_Path, 4})).booleanValue();	//管理权限(修改)
	boolean sharedPermission = ((Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{UserID, Tx_Path, 256})).booleanValue();	//分享权限

	
      // The empty Properties_Operation_Menu_Content div written here is the container that
      // AddMenuHtml later fills. MainDiv hosts the tabs.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n\r\n<style>\r\n.Properties_Operation_Menu{\r\n\tmargin-top:22px;\r\n\tmargin-left:10px;\r\n\twidth:135px;\r\n\tborder-width:1px;\r\n\tborder-style:solid;\r\n}\r\n.Properties_Operation_Menu_Title{\r\n\theight:20px;\r\n\twidth:100%;\r\n\tcolor:#FFFFFF;\r\n\tborder-bottom-width: 1px;\r\n\tborder-bottom-style: solid;\r\n\ttext-align:left;\r\n\tpadding-top:3px;\r\n\tpadding-left:5px;\r\n}\r\n.Properties_Operation_Menu_Content{\t\r\n\twidth:100%;\r\n}\r\n\r\n/** 由于文件属性的选项卡表头太多项，为防止长度超出，采用特定的宽度策略 ***/\r\n.File_TabContrl_Span{\r\n\twidth:auto;\r\n\tpadding-left:5px;\r\n\tpadding-right:5px;\r\n}\r\n</style>\r\n\r\n<html>\r\n<body style='margin-top: 10px;'>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% height=100% style='table-layout:fixed;'><tr>\r\n\t<td valign=top>\r\n\t\t<div id=\"MainDiv\" style='width:100%;height:100%'></div>\t\t\r\n\t</td>\r\n\t<td width=150 valign=top align=right>\r\n\t\t<div class='KColor_BD_L1 Properties_Operation_Menu'>\r\n\t\t\t<div class='KColor_BD_L1 KColor_BG_L1 Properties_Operation_Menu_Title'><span>");
      out.print( KBus.getLang("v.operationtype") );
      out.write("</span></div>\r\n\t\t\t<div class='Properties_Operation_Menu_Content'></div>\r\n\t\t</div>\r\n\t\t<div style='margin-top:20px;'><button onclick=\"doRefresh();\">");
      out.print( KBus.getLang("v.refresh") );
      out.write("</button><button onclick=\"KWin.Page_Close(window);\">");
      out.print( KBus.getLang("v.close") );
      // TabControl_init runs before any TabControl_addPage call on MainDiv, and the
      // basic-properties tab is always added first.
      out.write("</button></div>\r\n\t</td>\r\n</tr></table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/*** 初始化常用操作菜单栏 ****/\r\n$(document).ready(function(){\r\n\t/*** 初始化选项卡 ***/\r\n\t$(\"#MainDiv\").TabControl_init();\t\r\n\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/common/page_file_properties.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      // The path sits inside a double-quoted JavaScript string, hence escapeJs rather than
      // escapeHtml.
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.basicprop") );
      out.write("\", url.toString());\r\n\t\r\n\t");
 // The version-list tab is written only for files, never for folders.
 if(false==isDirectory ){ 
      out.write("\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/properties/version/page_version.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\t\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.version+v.list") );
      out.write("\", url.toString());\r\n\t");
} 
      out.write("\r\n\t\t\r\n\t");
 // The share-management tab appears only when the user holds level 256.
 if(sharedPermission==true ){ 
      out.write("\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_share_list.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\t\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.sharemanage") );
 // With three share rules, the tab title becomes the share-manage label followed by (3); with zero
 // rules, no brackets are written.
 if (RuleNum!=0) { 
      out.write("(");
      out.print( RuleNum );
      out.write(")");
} 
      out.write("\", url.toString());\r\n\t");

		}
	
      out.write("\r\n\t\r\n\t/*** 获取用户对该文件/文件夹的权限 ****/\r\n\tvar isDir = \"");
      // Printing a boolean yields the text true or false, which the script compares against the
      // string "true".
      out.print(isDirectory);
      out.write("\";\t\r\n\tvar NodePath = \"");
      out.print(escapeJs(Tx_Path));
      // The folder branch offers open, share, copy and rename. The else branch below builds the
      // file menu.
      out.write("\";\t\r\n\r\n\t\t\r\n\t/**** 初始化右侧的操作栏 *****/\r\n\tif(isDir==\"true\"){\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.open+v.fold") );
      out.write("\", \"/kass/units/mydocument/image/newwindowopen.gif\",\"doOpenFoldInNewWindow();\", 'true');\r\n\t\t\r\n\t\t/*** 添加共享 ****/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.share+v.fold") );
      out.write("\", \"/kass/units/mydocument/image/share.gif\", 'doShare();', \"");
      out.print( sharedPermission );
      out.write("\");\r\n\t\t\t\t\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.copyto+v.publicfile") );
      out.write("\", \"/kass/units/mydocument/image/copy.gif\", \"doCopy();\", \"");
      out.print( writePermission );
      out.write("\");\r\n\r\n\t\t/*** 重命名 ****/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.rename") );
      out.write("\", \"/kass/units/mydocument/image/rename.gif\", 'doRename();', \"");
      out.print( sharedPermission );
      out.write("\");\t\t\r\n\t\t\r\n\t}else{\t/*** 这是文件 ****/\t\t\r\n\t\t\r\n\t\t");
 // The preview entry is written only when a PreviewModel is registered, and it is enabled by the
 // level-1 flag. The value is single-quoted, which AddMenuHtml accepts because it also compares
 // against the string "true".
 if(KBus.hasModel("PreviewModel")){ 
      out.write("\t\r\n\t\t\t/*** 预览 ***/\r\n\t\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.preview+v.file") );
      out.write("\",\"/kass/units/mydocument/image/ppreview.gif\", \"doPreviewFile();\", '");
      out.print(readPermission);
      out.write("');\t\t\r\n\t\t");
} 
      out.write("\r\n\t\t");
 // Print, download and download-and-open are all gated on the level-2 flag.
 if(KBus.hasModel("PrintModel")){ 
      out.write("\t\r\n\t\t\t/*** 打印 ***/\r\n\t\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.print+v.file") );
      out.write("\",\"/kass/units/mydocument/image/pprint.gif\", \"doPrintFile();\", '");
      out.print(writePermission);
      out.write("');\t\t\r\n\t\t");
} 
      out.write("\r\n\t\t/*** 下载 ***/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.download+v.file") );
      out.write("\",\"/kass/units/mydocument/image/download.gif\", \"doDownLoad();\", '");
      out.print(writePermission);
      out.write("');\t\t\r\n\t\t\r\n\t\t/*** 下载并打开文件 (需要权限————下载) ***/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.downloadandopenfile") );
      out.write("\", \"/kass/units/mydocument/image/downloadopen.gif\", \"doDownloadOpenFile();\", '");
      out.print(writePermission);
      // Both upload entries depend on the level-4 flag.
      out.write("');\r\n\t\t\r\n\t\t\r\n\t\t/*** 上传新版本 ***/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.update+v.file") );
      out.write("\", \"/kass/units/mydocument/image/uploadversion.gif\", \"doUpLoadVersion();\", '");
      out.print( editPermission );
      out.write("');\t\t\t\r\n\t\t\r\n\t\t/*** 上传新版本 ***/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.local+v.modify+v.upload") );
      out.write("\", \"/kass/units/mydocument/image/localmodify.gif\", \"doLocalModifyUpload();\", '");
      out.print( editPermission );
      out.write("');\t\t\t\r\n\t\t\r\n\t\t\r\n\t\t");
 // The extension test is case-insensitive, so Report.DOCX qualifies for the online Office editor
 // entry while report.txt does not.
 if(Tx_Path.toLowerCase().endsWith(".doc") || Tx_Path.toLowerCase().endsWith(".xls") || Tx_Path.toLowerCase().endsWith(".ppt")
			|| Tx_Path.toLowerCase().endsWith(".docx") || Tx_Path.toLowerCase().endsWith(".xlsx") || Tx_Path.toLowerCase().endsWith(".pptx") ){ 
      out.write("\r\n\t\t\t/*** 上传新版本 ***/\r\n\t\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.officeonlineedit") );
      out.write("\", \"/kass/units/mydocument/image/modify.gif\", \"doEditOffice();\", '");
      out.print( editPermission );
      out.write("');\t\t\t\t\t\t\r\n\t\t");
} 
      out.write("\r\n\t\t\r\n\t\t/*** 添加共享 ****/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.share+v.file") );
      out.write("\", \"/kass/units/mydocument/image/share.gif\", 'doShare();', \"");
      out.print( sharedPermission );
      out.write("\");\r\n\t\t\r\n\t\t/*** 发起工作流 ****/\r\n\t\t");
 // The workflow entry exists only when a WorkflowModel is registered, and it uses the level-256
 // flag.
 if(KBus.hasModel("WorkflowModel")){ 
      out.write("\t\r\n\t\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.launchworkflow") );
      out.write("\", \"/kass/units/workflow/image/process.gif\", 'doLauncherWorkflow();', \"");
      out.print( sharedPermission );
      out.write("\");\r\n\t\t");
} 
      out.write("\t\t\r\n\t\t\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.copyto+v.publicfile") );
      out.write("\", \"/kass/units/mydocument/image/copy.gif\", \"doCopy();\", \"");
      out.print( writePermission );
      out.write("\");\r\n\t\r\n\t\t/*** 重命名 ****/\r\n\t\tAddMenuHtml(\"");
      out.print( KBus.getLang("v.rename") );
      out.write("\", \"/kass/units/mydocument/image/rename.gif\", 'doRename();', \"");
      out.print( sharedPermission );
      // Each client function below embeds its own escaped copy of the path instead of reading a
      // shared variable.
      out.write("\");\t\r\n\t}\r\n});\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 刷新当前页面 **/\r\nfunction doRefresh(){\r\n\twindow.location.reload();\r\n}\r\n\r\n/*** 预览文件操作 ***/\r\nfunction doPreviewFile(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_preview/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\t\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.ppreviewfile") );
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 打印文件操作 ***/\r\nfunction doPrintFile(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.printfile") );
      out.write("\", url.toString());\t\r\n}\r\n\r\n/** 在新窗口中打开文件夹 ***/\r\nfunction doOpenFoldInNewWindow(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/page_list.jsp\");\r\n\tvar NodePath = \"");
      out.print(escapeJs(Tx_Path));
      out.write("\";\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.mydocument") );
      out.write("\", url.toString());\r\n}\r\n\r\n/** 重命名 ***/\r\nfunction doRename(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      // The rename dialog receives the callback name doRename_After. That callback reloads this
      // page using the new path.
      out.write("\");\r\n\turl.put(\"Tx_JsFunction\", \"doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.rename") );
      out.write("',url.toString(), 350, 150);\r\n}\r\nfunction doRename_After(Tx_NewPath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_NewPath);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n/*** 下载文件操作 ***/\r\nfunction doDownLoad(){\r\n\tvar Tx_Path = \"");
      out.print(escapeJs(Tx_Path));
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n\r\n/*** 下载文件操作 ***/\r\nfunction doDownloadOpenFile(){\t\r\n\tvar Tx_Path = \"");
      out.print(escapeJs(Tx_Path));
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/mydocument/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.downloadandopenfile") );
      out.write("\", url.toString(), \"400\", \"150\");\t\t\r\n}\r\n\r\n/*** 上传新版本 ***/\r\nfunction doUpLoadVersion(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_uploadfile/upload_version/page_upload_file_version.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.update+v.file") );
      out.write("\", url.toString(), \"400\", \"280\");\t\r\n}\r\n\r\n\r\nfunction doEditOffice(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.modify+v.file") );
      out.write("\",url.toString());\t\r\n}\r\n\r\n\r\nfunction doLocalModifyUpload(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/applet_localmodifyupload/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.local+v.modify+v.upload") );
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** 添加共享  ***/\r\nfunction doShare(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_add_rule.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.add+v.share") );
      // Starting a workflow takes two dialogs: template selection, then data-name selection. The
      // global Tx_SelectTempleate carries the chosen template between the two callbacks.
      out.write("',url.toString(),360,300);\r\n}\r\n\r\n/*** 发起工作流 ***/\r\nfunction doLauncherWorkflow(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"_doSelectWorkflowTempleate_After()\");\t\r\n\turl.put(\"B_IsLaunchProcess\",\"true\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\",\"true\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.dialog") );
      out.write("',url.toString(),650,400);\r\n}\r\n\r\nvar Tx_SelectTempleate = \"\";\r\nfunction _doSelectWorkflowTempleate_After(){\r\n\tTx_SelectTempleate = KWin.GetResultOfSelectOne();\t\t\t\r\n\tif(Tx_SelectTempleate.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_dataname.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"_doSelectTempleateDataName_After()\");\t\r\n\turl.put(\"Tx_TemplateName\",Tx_SelectTempleate);\t\r\n\turl.put(\"Tx_DataType\",\"");
      // The data type is fixed to the literal attachment.
      out.print("attachment");
      out.write("\");\t\t\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.dialog") );
      // An empty selection in either dialog ends the chain without opening the next dialog.
      out.write("',url.toString(),400,250);\r\n}\r\n\r\nfunction _doSelectTempleateDataName_After(){\r\n\tvar dataname = KWin.GetResultOfSelectOne();\t\r\n\tif(dataname.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_wrokflow/page_copyto_workflow.jsp\");\r\n\turl.put(\"Tx_TemplateName\",Tx_SelectTempleate);\r\n\turl.put(\"Tx_DataName\",dataname);\r\n\turl.put(\"Tx_Path\",\"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.dialog") );
      // doCopy opens a folder picker whose callback is PasteToFold(true). After confirmation, the
      // Ajax call stores the path on the pasteboard before the paste dialog opens. The paste
      // action reads that stored state, so the order matters.
      out.write("',url.toString(),400,250);\r\n}\r\n\r\n\r\n/** 复制 ***/\r\nfunction doCopy(){\r\n\tKWin.OpenSelectOneFold(window, \"PasteToFold(true)\");\r\n}\r\n\r\n/***** 设置选中的文件夹并粘贴 *****/\r\nfunction PasteToFold(B_IsCopy){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      out.write("\", function(){\r\n\t\t/***** 将准备复制的路径写入缓存 *****/\r\n\t\tAjax(\"/kass/units/mydocument/operation_pasteboard/ajax_set_pasteboard.jsp\",{\"B_IsCopy\":B_IsCopy,\"Tx_PasteBoardPaths\":\"");
      out.print(escapeJs(Tx_Path));
      out.write("\"});\r\n\t\t/***** 执行粘贴操作 *****/\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/operation_pasteboard/action_do_paste.jsp\");\r\n\t\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.copy") );
      // AddMenuHtml treats only true or "true" as enabled. A disabled entry gets a grayed image
      // and plain text with no onclick. Each call appends its table to the menu container in call
      // order.
      out.write("',url.toString(),450,250);\t\r\n\t});\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/*** 获取更多菜单的tr的Html代码 ***/\r\nfunction AddMenuHtml(title , img , js , enabled){\r\n\tvar ObjHtml = \"\";\t\r\n\tObjHtml+= \"<table cellspacing=0 cellpadding=0 height=20px width='100%' border=0 align=center>\"\r\n\tif(enabled==true || enabled==\"true\" ){\r\n\t\tObjHtml+=\t\"<tr>\";\r\n\t\tObjHtml+=\t\t\"<td width='30' align='center'>\";\r\n\t\tObjHtml+=\t\t\t\"<img src='\"+img+\"' width=16 height=16 >\";\r\n\t\tObjHtml+=\t\t\"</td>\";\r\n\t\tObjHtml+=\t\t\"<td align=left style='padding-top:3px;'>\";\r\n\t\tObjHtml+=\t\t\t\t\"<span ><a style='cursor:hand' href='#' onclick='\"+js+\"'>\"+title+\"</a></span>\";\t\r\n\t\tObjHtml+=\t\t\"</td>\";\r\n\t\tObjHtml+=\t\"</tr>\";\r\n\t}else{\r\n\t\tObjHtml+=\t\"<tr>\";\r\n\t\tObjHtml+=\t\t\"<td width='30' align='center'>\";\r\n\t\tObjHtml+=\t\t\t\"<img  src='\"+img+\"' width=16 height=16 class='Image_Gray'>\";\r\n\t\tObjHtml+=\t\t\"</td>\";\r\n\t\tObjHtml+=\t\t\"<td align=left style='padding-top:3px;'>\";\t\r\n\t\tObjHtml+=\t\t\t\t\"<span style='cursor:default;color: #888888;'>\"+title+\"</span>\";\t\r\n\t\tObjHtml+=\t\t\"</td>\";\r\n\t\tObjHtml+=\t\"</tr>\";\r\n");
      out.write("\t}\r\n\tObjHtml+=\"<table>\";\r\n\tvar MenuContent_Obj = $(document).find(\".Properties_Operation_Menu_Content\");\r\n\treturn $(ObjHtml).appendTo(MenuContent_Obj);\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page silently. Any other throwable clears the buffered output
      // and is handed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing the buffer can fail once output has been flushed, so that IOException is
        // ignored and error handling still runs.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on normal completion, on the early warning returns and on exceptions alike, so the
      // page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
