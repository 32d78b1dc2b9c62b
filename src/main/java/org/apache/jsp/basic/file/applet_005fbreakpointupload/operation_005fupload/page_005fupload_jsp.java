/*
 * Renders the form frame of the resumable-upload dialog and embeds the applet that performs the
 * upload. It either starts a new upload into Tx_ParentPath or resumes an existing task, in which
 * case the folder, file name and sizes come from the task row. The operation id used to key the
 * upload's cache entries is read from the cache under the user's id. The page stops with a warning
 * if that id is absent, the folder does not exist, or a new upload lacks permission level 4.
 * Otherwise the applet receives the server address, session id, operation id, folder and task
 * details as parameters.
 */
package org.apache.jsp.basic.file.applet_005fbreakpointupload.operation_005fupload;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fupload_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 断点上传的表单框架 (page_main.jsp 的 FormFrame): 目标文件夹 Tx_ParentPath, 或续传的任务 Pk_TaskId.
	     Java applet com.kass.applet.breakpointupload.BreakPointUploadApplet (不在本程序中) 选择本地文件, 以参数 AppletSessionId
	     的会话分段 POST 到 AppletServletPath/action_upload_file.jsp (参数 Pk_OperationId, Pk_TaskId, Tx_ParentPath,
	     Tx_FileName, L_FileSize, L_Offset; multipart Filedata), 从 AppletReadSize 续传. 操作 id 为 page_main.jsp 写入的缓存
	     {uid}_Pk_OperationId_BreakPointUpLoadFile; 上传开始时调用 parent.showProgress(). 没有 Java 插件时转到插件安装页 ***/
	String UserId = KBus.getThreadUserId();
	String Tx_ParentPath = JspTools.getPara(request, "Tx_ParentPath") == null ? "" : JspTools.getPara(request, "Tx_ParentPath");
	String Pk_TaskId = JspTools.getPara(request, "Pk_TaskId") == null ? "" : JspTools.getPara(request, "Pk_TaskId");
	// Null when no operation is registered for this user; the missing-folder warning below handles
	// that case.
	String Pk_OperationId = (String)KBus.invoke("CacheModel", "get", new Object[]{null, UserId + "_Pk_OperationId_BreakPointUpLoadFile"});
	String[] task = null;
	// A resume takes its folder from the task row, replacing any Tx_ParentPath sent with the
	// request.
	if (Pk_TaskId.length() > 0) {
		task = (String[])KBus.invoke("BreakPointUploadModel", "getTaskDetail", new Object[]{Pk_TaskId});
		if (task == null) {
			// The return ends the page before any form is written; the finally still releases the
			// page context.
			JspTools.warn(out, KBus.getLang("v.invalidparameter") + ": " + JspTools.htmlESC(Pk_TaskId));
			return;
		}
		Tx_ParentPath = task[0];
	}
	if (Pk_OperationId == null || !(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_ParentPath})) {
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_ParentPath));
		return;
	}
	// The folder is checked before parsePath is applied, and the parsed result is what the form
	// shows and the applet receives.
	Tx_ParentPath = KStringTools.parsePath(Tx_ParentPath);
	// The permission check runs only for a new upload; a resumed task is not checked here.
	if (task == null && !(Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_ParentPath, 4})) {
		JspTools.warn(out, KBus.getLang("m.000037"));	/*** m.000037=没有足够的权限 ***/
		return;
	}
	String Tx_BaseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();

	out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/deployJava.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"25%\">");
	out.print(KBus.getLang("v.destlocation"));
	out.write(":</td>\r\n\t\t<td width=\"75%\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>");
	out.print(JspTools.htmlESC(Tx_ParentPath));
	out.write("</td>\r\n\t</tr>\r\n");
	if (task != null) {
		out.write("\t<tr><td>");
		out.print(KBus.getLang("v.file+v.name"));
		out.write(":</td><td id='Tx_TaskFileName'>");
		out.print(JspTools.htmlESC(task[1]));
		out.write("</td></tr>\r\n\t<tr><td>");
		out.print(KBus.getLang("m.000043"));	/*** m.000043=已上传 ***/
		out.write(":</td><td id='Tx_TaskReadSize'>");
		// Shows received over total bytes from the task row, such as 1048576 / 5242880, followed
		// by the byte label.
		out.print(task[3] + " / " + task[2] + " " + KBus.getLang("v.byte"));
		out.write("</td></tr>\r\n");
	}
	out.write("\t<tr><td height=\"5\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.local+v.file"));
	out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_LocalPath' name='Tx_LocalPath' disabled=true value=\"\"></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button id='Btn_Select' disabled=true onclick=\"doSelectFile();\">");
	out.print(KBus.getLang("v.select"));
	out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=16>\r\n\t\t<td></td>\r\n\t\t<td><div id='WaitDiv'>");
	out.print(KBus.getLang("v.wait"));
	out.write("...</div></td>\r\n\t</tr>\r\n</table>\r\n<br>\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Upload' disabled=true onclick=\"doUpload();\">");
	out.print(KBus.getLang(task == null ? "v.upload" : "v.continueupload"));
	out.write("</button>\r\n\t<button id='Btn_Close' onclick=\"KWin.Dialog_Close(window);\">");
	out.print(KBus.getLang("v.close"));
	// The applet is sized to zero and is reached only through its script methods; MAYSCRIPT lets
	// it call page functions such as Applet_ShowLocalFilePath.
	out.write("</button>\r\n</div>\r\n\r\n<div id='AppletDiv' style='width:0; height:0;'>\r\n  <applet id='ClientApplet' style='width:0; height:0;' code='com.kass.applet.breakpointupload.BreakPointUploadApplet.class' CODEBASE='/kass/common_applet' archive='KassApplet.jar' MAYSCRIPT>\r\n\t\t<param name=AppletServerName value='");
	out.print(JspTools.htmlESC(request.getServerName()));
	out.write("'>\r\n\t\t<param name=AppletBaseUrl value='");
	out.print(JspTools.htmlESC(Tx_BaseUrl));
	out.write("'>\r\n\t\t<param name=AppletServletPath value='/kass/basic/file/applet_breakpointupload/operation_upload'>\r\n\t\t<param name=AppletSessionId value='");
	// The applet's segment POSTs carry this id so they run in this same session.
	out.print(session.getId());
	out.write("'>\r\n\t\t<param name=AppletUserId value='");
	out.print(JspTools.htmlESC(UserId));
	out.write("'>\r\n\t\t<param name=AppletOperationId value='");
	out.print(JspTools.htmlESC(Pk_OperationId));
	out.write("'>\r\n\t\t<param name=AppletKassPath value='");
	out.print(JspTools.htmlESC(Tx_ParentPath));
	out.write("'>\r\n\t\t<param name=AppletTaskId value='");
	out.print(JspTools.htmlESC(Pk_TaskId));
	out.write("'>\r\n\t\t<param name=AppletFileName value='");
	out.print(task == null ? "" : JspTools.htmlESC(task[1]));
	out.write("'>\r\n\t\t<param name=AppletFileSize value='");
	out.print(task == null ? "" : task[2]);
	out.write("'>\r\n\t\t<param name=AppletReadSize value='");
	// A new upload starts from 0, and a resume starts from the task's received size.
	out.print(task == null ? "0" : task[3]);
	// The select and upload buttons stay disabled until the 300 ms poll sees the applet report it
	// is ready. The empty catch ignores calls made before the applet has loaded. The upload
	// handler refuses an empty local path before handing control to the applet.
	out.write("'>\r\n  </applet>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tif( deployJava.versionCheck(\"1.6.0+\") || deployJava.versionCheck(\"1.5.0*\") ) {\r\n\t}else{\r\n\t\t/*** 客户端未安装 Java 插件, 提示安装 ***/\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"JRE\");\r\n\t\twindow.location = url.toString();\r\n\t}\r\n});\r\n\r\n/** 定期检查 applet 是否已加载完毕, 加载完毕后启用按钮 ***/\r\nvar handle = 0;\r\n$(document).ready(function(){\r\n\thandle = setInterval(\"checkAppletStatus()\", 300);\r\n});\r\nfunction checkAppletStatus(){\r\n\ttry{\r\n\t\tif( document.ClientApplet.javascriptIsFinished()==\"true\" || document.ClientApplet.javascriptIsFinished()==true ){\r\n\t\t\tclearInterval(handle);\r\n\t\t\t$('#Btn_Select').attr(\"disabled\",false);\r\n\t\t\t$('#Btn_Upload').attr(\"disabled\",false);\r\n\t\t\t$('#WaitDiv').hide();\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n/*** applet 调用: 显示选中的本地文件 ***/\r\nfunction Applet_ShowLocalFilePath(path){\r\n\t$(\"#Tx_LocalPath\").val(path);\r\n}\r\nfunction doSelectFile(){\r\n\tdocument.ClientApplet.javascriptSelectFile();\r\n}\r\nfunction doUpload(){\r\n\tif( $(\"#Tx_LocalPath\").val().length==0 ){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("m.000035"));	/*** m.000035=请选择本机上的某个文件 ***/
	out.write("\");\r\n\t\treturn;\r\n\t}\r\n\twindow.parent.showProgress();\r\n\tdocument.ClientApplet.javascriptUploadFile();\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Failures other than SkipPageException discard partial output and go to the container's
      // error handling; the page context is released in every case.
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
