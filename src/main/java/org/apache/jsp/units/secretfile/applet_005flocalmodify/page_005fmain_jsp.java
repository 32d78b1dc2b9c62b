/*
 * Checks that the requested path is a file, normalises it and, in operation type 1, makes sure the
 * current user holds the checkout before anything else is done. It then reads the file's current
 * version and description and writes the dialog. Each value is escaped for the place it lands:
 * HTML text, an applet parameter, or a JavaScript string literal. The operation id is put in the
 * cache before the page is written, because the script's check-in step and the progress page both
 * refer to that same id. Every early return still passes through the finally block, which releases
 * the page context.
 */
package org.apache.jsp.units.secretfile.applet_005flocalmodify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

/**
 * One instance serves every request, so each per-request value is a local variable in _jspService
 * and the fields hold only what _jspInit sets once.
 */
public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out a page context at the start of each request and takes it back in
   * the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once per servlet instance, before any request, and caches the expression factory and the
   * annotation processor from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Reads the parameters, checks the path and the checkout state, then writes the dialog HTML and
   * its script in one pass. A warning written before an early return is the whole response.
   */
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
      // The arguments are no error page, a session, an 8192-byte buffer and auto-flush. The catch
      // block can only discard output that is still in this buffer and has not been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 在本地修改机密文件的对话框 (文件操作菜单打开; I_OperationType 1 签出并修改, 2 上传并签入).
	     操作 id 写入缓存 {uid}_SecretFileModifyApplet_OperationId, 供 action_upload_file.jsp 读取; "签入" 时写入
	     {op}_Tx_Path, {op}_I_IsCreateVersion, {op}_Tx_VersionDesc, 显示 progress/page_progress.jsp, 再让 applet 上传.
	     Java applet com.kass.applet.secretfile.MainApplet (不在本程序中) 以参数 AppletSessionId 的会话从 AppletDownloadUrl
	     下载 (类型 1: 解密后打开), 加密后 multipart 上传到 AppletServletPath/action_upload_file.jsp.
	     进度页回调 uploadSuccess/uploadWarning/uploadError/uploadCancel. 没有 Java 插件时转到插件安装页 ***/
	String userId = KBus.getThreadUserId();
	// A missing parameter becomes an empty string, so the isFile call and htmlESC never receive
	// null.
	String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	// Only the value 1 selects checkout-and-modify. Any other number skips the checkout and leaves
	// out the applet parameters that open the file.
	int I_OperationType = KStringTools.toInt(JspTools.getPara(request, "I_OperationType"));
	// Existence is tested on the raw parameter before parsePath runs. A missing file ends the page
	// with an escaped warning before any operation id is created or any lock is taken.
	if (!(Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{Tx_Path})) {
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	// Every later step uses the normalised path: the lock calls, the version lookups and all the
	// output.
	Tx_Path = KStringTools.parsePath(Tx_Path);
	String Pk_OperationId = KStringTools.getRandomId();
	// The cache key depends only on the user id, so every dialog this user opens writes to the
	// same key.
	KBus.invoke("CacheModel", "put", new Object[]{null, userId + "_SecretFileModifyApplet_OperationId", Pk_OperationId});
	boolean isCheckoutModify = I_OperationType == 1;
	// Three cases are possible. If the file is already checked out by this user, the dialog goes
	// on without a new checkout. If it is checked out by someone else, a warning is shown. If it
	// is not checked out, it is checked out now, and a false result gives the e.100515 warning.
	// For example, user u1 opening a file held by u2 stops at the m.000318 warning.
	if (isCheckoutModify) {	/*** 签出文件 ***/
		try {
			if ((Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[]{Tx_Path})) {
				if (!userId.equals(KBus.invoke("LockModel", "getCheckoutUser", new Object[]{Tx_Path}))) {
					JspTools.warn(out, KBus.getLang("m.000318"));	/*** m.000318=文件已被他人签出 ***/
					return;
				}
			} else if (!(Boolean)KBus.invoke("LockModel", "checkout", new Object[]{Tx_Path})) {
				JspTools.warn(out, KBus.getLang("e.100515"));
				return;
			}
		} catch (Exception ex) {
			// The exception message is HTML-escaped before it is written into the warning.
			JspTools.warn(out, JspTools.htmlESC(ex.getMessage()));
			return;
		}
	}
	// The version is shown in the form and passed to the applet. Its description is used later by
	// setDesc as the default text when the user chooses not to create a new version.
	String currentVersion = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path});
	String currentVersionDesc = (String)KBus.invoke("PublicFileModel", "getVersionDesc", new Object[]{Tx_Path, currentVersion});
	// The lowercase extension is compared in doSave with the lowercase extension of the chosen
	// local file. For example, Report.DOCX on the server and b.Docx locally both give docx and
	// match.
	String fileExt = KStringTools.getFileExt(Tx_Path).toLowerCase();
	String Tx_BaseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
	// Taken from this page's own request URI, so the applet's upload target follows the directory
	// the page is served from.
	String servletPath = KStringTools.getParentPath(request.getRequestURI());

	out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/deployJava.js\"></script>\r\n\r\n<html>\r\n<body style='margin:0px;'>\r\n<div id='FormDiv'>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"25%\">");
	out.print(KBus.getLang("v.location"));
	out.write(":</td>\r\n\t\t<td width=\"75%\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>");
	out.print(JspTools.htmlESC(Tx_Path));
	out.write("</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.currentversion"));
	out.write(":</td>\r\n\t\t<td>");
	out.print(JspTools.htmlESC(currentVersion));
	out.write("</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.createnewversion"));
	// Yes is the first option and so the default. setDesc only fills in the description after the
	// user switches to No.
	out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<select id='I_IsCreateVersion' name='I_IsCreateVersion' style='width: 50px;' onchange=\"setDesc()\">\r\n\t\t\t\t<option value=1>");
	out.print(KBus.getLang("v.yes"));
	out.write("</option>\r\n\t\t\t\t<option value=0>");
	out.print(KBus.getLang("v.no"));
	out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
	out.print(KBus.getLang("v.versiondesc"));
	out.write(":</td>\r\n\t\t<td><textarea id=\"Tx_VersionDesc\" name=\"Tx_VersionDesc\" style=\"height:50px\"></textarea></td>\r\n\t</tr>\r\n\t<tr height=20><td colspan=\"2\"><div class=\"SplitLine\"></div></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.local+v.file"));
	// Select, Open and Save are rendered disabled. checkAppletStatus enables them once the applet
	// reports that it has loaded.
	out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_LocalPath' name='Tx_LocalPath' disabled=true value=\"\"></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button id='Btn_Select' disabled=true onclick=\"doSelectFile();\">");
	out.print(KBus.getLang("v.select"));
	out.write("</button></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button id='Btn_Open' disabled=true onclick=\"doOpenFile();\">");
	out.print(KBus.getLang("v.open"));
	out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=20>\r\n\t\t<td></td>\r\n\t\t<td><input type=\"checkbox\" id=\"Tx_KeepLocalFile\" name=\"Tx_KeepLocalFile\" style='margin-left:-3px;'>");
	out.print(KBus.getLang("m.000753"));	/*** m.000753=保留本地文件 ***/
	out.write("</td>\r\n\t</tr>\r\n\t<tr height=16>\r\n\t\t<td></td>\r\n\t\t<td><div id='WaitDiv'>");
	out.print(KBus.getLang("v.wait"));
	out.write("...</div></td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Save' disabled=true onclick=\"doSave();\">");
	out.print(KBus.getLang("v.checkinsavefile"));
	out.write("</button>\r\n\t<button id='Btn_Close' onclick=\"closeRefreshParent();\">");
	out.print(KBus.getLang("v.close"));
	// MAYSCRIPT allows the applet to call back into this page's JavaScript, for example
	// Applet_ShowLocalFilePath.
	out.write("</button>\r\n</div>\r\n</div>\r\n<iframe id='ProgressFrame' name='ProgressFrame' src=\"\" width=100% height=100% frameborder=no noresize scrolling=no style='display:none;'></iframe>\r\n\r\n<div id='AppletDiv' style='width:0; height:0;'>\r\n  <applet id='ClientApplet' style='width:0; height:0;' code='com.kass.applet.secretfile.MainApplet.class' CODEBASE='/kass/common_applet' archive='KassApplet.jar' MAYSCRIPT>\r\n\t\t<param name=AppletServerName value='");
	out.print(JspTools.htmlESC(request.getServerName()));
	out.write("'>\r\n\t\t<param name=AppletBaseUrl value='");
	out.print(JspTools.htmlESC(Tx_BaseUrl));
	out.write("'>\r\n\t\t<param name=AppletServletPath value='");
	out.print(JspTools.htmlESC(servletPath));
	out.write("'>\r\n\t\t<param name=AppletDownloadUrl value='/kass/units/secretfile/applet_downloadandopen/action_download_file.jsp'>\r\n\t\t<param name=AppletSessionId value='");
	out.print(session.getId());
	out.write("'>\r\n\t\t<param name=AppletKassPath value='");
	out.print(JspTools.htmlESC(Tx_Path));
	out.write("'>\r\n\t\t<param name=AppletKassFileVersion value='");
	out.print(JspTools.htmlESC(currentVersion));
	out.write("'>\r\n\t\t<param name=AppletUserId value='");
	out.print(JspTools.htmlESC(userId));
	out.write("'>\r\n");
	// Only checkout mode asks the applet to download and open the file as soon as it loads. In the
	// other mode the user picks a local file.
	if (isCheckoutModify) {
		out.write("\t\t<param name=AppletIsDownLoadAndOpenFile value='true'>\r\n\t\t<param name=AppletIsOpenFile value='true'>\r\n");
	}
	// setDesc overwrites the description only when No is chosen and the textarea is empty, so text
	// the user typed is never replaced.
	out.write("  </applet>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tif( deployJava.versionCheck(\"1.6.0+\") || deployJava.versionCheck(\"1.5.0*\") ) {\r\n\t}else{\r\n\t\t/*** 客户端未安装 Java 插件, 提示安装 ***/\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"JRE\");\r\n\t\twindow.location = url.toString();\r\n\t}\r\n});\r\n\r\nfunction closeRefreshParent(){\r\n\ttry{ KWin.Dialog_GetParent(window).location.reload(); }catch(e){}\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\n/** 定期检查 applet 是否已加载完毕 (类型 1 时文件已下载并打开), 加载完毕后启用按钮 ***/\r\nvar handle = 0;\r\n$(document).ready(function(){\r\n\thandle = setInterval(\"checkAppletStatus()\", 300);\r\n});\r\nfunction checkAppletStatus(){\r\n\ttry{\r\n\t\tvar over = document.ClientApplet.doJavascriptIsLoadOver();\r\n\t\tif( over==\"true\" || over==true ){\r\n\t\t\tclearInterval(handle);\r\n\t\t\tvar path = document.ClientApplet.getLocalPath();\r\n\t\t\tif(path) $(\"#Tx_LocalPath\").val(path);\r\n\t\t\t$('#Btn_Select').attr(\"disabled\",false);\r\n\t\t\t$('#Btn_Open').attr(\"disabled\",false);\r\n\t\t\t$('#Btn_Save').attr(\"disabled\",false);\r\n\t\t\t$('#WaitDiv').hide();\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n/*** applet 调用: 显示选中的本地文件 ***/\r\nfunction Applet_ShowLocalFilePath(path){\r\n\t$(\"#Tx_LocalPath\").val(path);\r\n}\r\nfunction doSelectFile(){\r\n\tdocument.ClientApplet.doSelectFile();\r\n}\r\nfunction doOpenFile(){\r\n\tdocument.ClientApplet.doOpenFile();\r\n}\r\n\r\n/** 设置文件版本描述信息 ***/\r\nfunction setDesc(){\r\n\tif( $(\"#I_IsCreateVersion\").val()==0 && $('#Tx_VersionDesc').val().length==0 ){\r\n\t\t$('#Tx_VersionDesc').val(\"");
	// jsESC keeps the description valid inside the double-quoted JavaScript literal.
	out.print(JspTools.jsESC(currentVersionDesc));
	out.write("\");\r\n\t}\r\n}\r\n\r\n/** 上传并签入 ***/\r\nfunction doSave(){\r\n\tvar Tx_LocalPath = $(\"#Tx_LocalPath\").val();\r\n\tif(Tx_LocalPath.length==0){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("v.pleaseselect+v.local+v.file"));
	out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tvar FileExt = Tx_LocalPath.substring( Tx_LocalPath.lastIndexOf(\".\")+1).toLowerCase();\r\n\tif(FileExt!=\"");
	out.print(JspTools.jsESC(fileExt));
	out.write("\"){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("m.000027"));	/*** m.000027=文件类型不匹配 ***/
	// The three cache values are written before the progress frame is shown and before
	// doUploadFile is called, so they exist by the time the upload side reads them under this
	// operation id.
	out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tKWin.setCacheValue(\"");
	out.print(Pk_OperationId);
	out.write("_Tx_Path\", \"");
	out.print(JspTools.jsESC(Tx_Path));
	out.write("\");\r\n\tKWin.setCacheValue(\"");
	out.print(Pk_OperationId);
	out.write("_I_IsCreateVersion\", $(\"#I_IsCreateVersion\").val());\r\n\tKWin.setCacheValue(\"");
	out.print(Pk_OperationId);
	out.write("_Tx_VersionDesc\", $(\"#Tx_VersionDesc\").val());\r\n\t/*** 显示进度 (表单只用 display 隐藏, applet 仍在运行) ***/\r\n\t$(\"#FormDiv\").css(\"display\", \"none\");\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/progress/page_progress.jsp\");\r\n\turl.put(\"Pk_OperationId\", \"");
	out.print(Pk_OperationId);
	out.write("\");\r\n\turl.put(\"Tx_Path\", \"");
	out.print(JspTools.jsESC(Tx_Path));
	out.write("\");\r\n\t$(\"#ProgressFrame\").attr(\"src\", url.toString());\r\n\t$(\"#ProgressFrame\").show();\r\n\tdocument.ClientApplet.doUploadFile( $(\"#Tx_KeepLocalFile\").attr(\"checked\") );\r\n}\r\n\r\n/*** 进度页的回调 ***/\r\nfunction uploadSuccess(path){\r\n\tvar jsFunction = \"function doViewDetail(){ KWin.Page_FileDetail(\\\"");
	// The path ends up in a string literal nested inside another string literal (jsFunction), so
	// it is escaped once for each level of nesting.
	out.print(JspTools.jsESC(JspTools.jsESC(Tx_Path)));
	out.write("\\\"); KWin.Dialog_Close(window); };\";\r\n\tvar HtmlButton = \"<button onClick=doViewDetail()>");
	out.print(KBus.getLang("v.viewdetail"));
	out.write("</button> <button onClick=\\\"KWin.Dialog_Close(window);\\\">");
	out.print(KBus.getLang("v.close"));
	out.write("</button>\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\", \"true\");\r\n\turl.put(\"Tx_Info\", \"");
	out.print(KBus.getLang("m.000028"));	/*** m.000028=文件上传成功 ***/
	// On cancel, the server is told the operation id first, then the applet is asked to stop, with
	// any error ignored, and finally the cancel message is shown.
	out.write("\");\r\n\turl.put(\"Tx_Js\", jsFunction);\r\n\turl.put(\"Tx_Button\", HtmlButton);\r\n\twindow.location = url.toString();\r\n}\r\nfunction uploadError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Error\", errMsg);\r\n\twindow.location = url.toString();\r\n}\r\nfunction uploadWarning(Msg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Info\", Msg);\r\n\twindow.location = url.toString();\r\n}\r\n/*** 取消: 标记取消并让 applet 停止上传 ***/\r\nfunction uploadCancel(){\r\n\tAjax(\"/kass/units/secretfile/applet_localmodify/progress/ajax_upload_cancel.jsp\", {\"Pk_OperationId\":\"");
	out.print(Pk_OperationId);
	out.write("\"});\r\n\ttry{ document.ClientApplet.doCancelUpload(); }catch(e){}\r\n\tuploadWarning(\"");
	out.print(KBus.getLang("m.000147"));	/*** m.000147=上传已被取消 ***/
	out.write("\");\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable discards the unflushed
      // output and is handed to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the warning returns, so the page context is always given
      // back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
