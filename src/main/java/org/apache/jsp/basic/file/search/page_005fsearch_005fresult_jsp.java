/*
 * Renders the file-search result page for the current user. It first writes client-side script for
 * per-file context menus and operation dialogs. It then reads paging, sort and view-mode
 * parameters and loads the user's cached search limits. It walks SearchModel results in batches,
 * dropping rows that do not exist or that the user may not see, until it has one page plus a
 * single lookahead row. The raw offsets where pages start are kept in a "#@#"-separated history
 * string that the client sends back, so later pages can start without rescanning. Finally it
 * writes either a datagrid or a content list, with getPropHtmls building each cell and
 * getAllSubCategories with FormatString widening category searches.
 */
package org.apache.jsp.basic.file.search;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.el.ExpressionFactory;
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
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * One instance serves every request. Only the two fields set in _jspInit are instance state; all
 * per-request values (paging, limits, result lists) are locals of _jspService, and the helper
 * methods read only their arguments and the KBus thread user, so concurrent requests do not share
 * search state.
 */
public final class page_005fsearch_005fresult_jsp extends HttpJspBase implements JspSourceDependent {

	/**
	 * Static factory that hands out and takes back the PageContext for each request; _jspService
	 * must pair every getPageContext with releasePageContext, which its finally block does.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	/**
	 * Lists the paths this page depends on, so the container can tell that the page must be
	 * recompiled when one of them changes.
	 */
	private static java.util.List _jspx_dependants;
	static {
		_jspx_dependants = new java.util.ArrayList(1);
		// The single dependency is the shared file_operation.jsp, which supplies the context-menu
		// and operation script written at the start of _jspService.
		_jspx_dependants.add("/basic/file/search/../common/file_operation.jsp");
	}

	/**
	 * Set once in _jspInit from the application's JSP context; not reassigned per request.
	 */
	private ExpressionFactory _el_expressionfactory;
	/**
	 * Read from a servlet-context attribute keyed by the AnnotationProcessor class name, so it
	 * stays null when no such attribute is registered.
	 */
	private org.apache.AnnotationProcessor _jsp_annotationprocessor;

	/**
	 * Returns the static dependency list built in the static block; the same list object is
	 * returned on every call.
	 */
	public Object getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Runs once before any request is served; both lookups go through the ServletConfig of this
	 * servlet, so they reflect the web application the page is deployed in.
	 */
	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
				.getExpressionFactory();
		_jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext()
				.getAttribute(org.apache.AnnotationProcessor.class.getName());
	}

	/**
	 * Nothing to release, since per-request resources are freed in _jspService's finally block.
	 */
	public void _jspDestroy() {
	}

	/**
	 * Builds the whole response in one pass: static script, then the server-side search and paging
	 * computation, then HTML and data-loading script that depend on its results. Any Throwable is
	 * routed to the page-context error handling below.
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

		try {
			// The content type is set before the page context is created, so the JspWriter
			// obtained afterwards encodes the page as UTF-8.
			response.setContentType("text/html; charset=utf-8");
			// Asks for a session, an 8192-character buffer and autoflush. Output beyond the buffer
			// may already have reached the client when an error occurs, so the catch block can
			// only discard what is still buffered.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\r\n\r\n");
			out.write("\r\n\r\n\r\n");
			// doDbclickFile asks an Ajax endpoint which double-click action applies to the path
			// and compares the answer with the action names printed just below. An unrecognised
			// answer falls back to the properties view.
			out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type='text/javascript' src='/kass/common_js/ContextMenu.js'></script>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\t/**** 禁止页面中的右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n});\r\n\r\n/** 双击某个文件时执行的操作 ***/\r\nfunction doDbclickFile(Tx_Path){\r\n\tvar dbclickOperation = Ajax(\"/kass/basic/file/common/ajax_get_file_dbclick_operation.jsp\",{\"Tx_Path\": Tx_Path});\r\n\tif( dbclickOperation==\"");
			out.print("Preview");
			out.write("\" ){\r\n\t\t_doPreviewFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
			out.print("Download");
			out.write("\" ){\r\n\t\t_doDownloadFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
			out.print("DownloadOpen");
			out.write("\" ){\r\n\t\t_doDownloadAndOpenFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
			out.print("RemoteModify");
			out.write("\" ){\r\n\t\t_doRemoteModifyFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
			out.print("CheckOutModify");
			// showOperationMenuAt fetches the file's detail map, adds the isDir flag taken from
			// the clicked element, clears any previous menu, and lets each AddMenu_ function
			// decide whether to add its item; the item order in the menu is the order of these
			// calls.
			out.write("\" ){\r\n\t\t_doCheckOutModify(Tx_Path);\r\n\t}else{\r\n\t\t_doProperties(Tx_Path);\r\n\t}\r\n}\r\n\r\n/** 点击 “更多操作” 图标时执行该函数 (要求： 该图标有属性 Tx_Path / B_IsDir ) ***/\r\nfunction showOperationMenu(obj){\r\n\tvar NodePath = $(obj).attr(\"Tx_Path\");\r\n\tvar isDir = $(obj).attr(\"B_IsDir\");\r\n\tvar left = $(obj).offset().left;\r\n\tvar top = $(obj).offset().top+5;\r\n\tshowOperationMenuAt(NodePath, isDir, left, top);\r\n}\r\n/*** 弹出用户点击更多操作的按钮 ****/\r\nfunction showOperationMenuAt(NodePath, isDir, left, top){\t\r\n\tvar result = Ajax(\"/kass/basic/file/common/ajax_get_file_detail.jsp\",{\"Tx_Path\":NodePath});\t\t\r\n\tresult.put(\"isDir\",isDir);\r\n\t/** 清理菜单 ***/\r\n\t$(document).ContextMenu_clear();\r\n\tAddMenu_Detail(NodePath,result);\r\n\tAddMenu_OpenDir(NodePath,result);\r\n\tAddMenu_OpenWebDav(NodePath,result);\r\n\tAddMenu_OpenFtp(NodePath,result);\r\n\tAddMenu_DownLoadFile(NodePath,result);\r\n\tAddMenu_DownLoadFileAndOpen(NodePath,result);\r\n\tAddMenu_PreviewFile(NodePath,result);\r\n\tAddMenu_PrintFile(NodePath,result);\r\n\tAddMenu_UploadFile(NodePath,result);\r\n\tAddMenu_CheckFile(NodePath,result);\r\n");
			out.write("\tAddMenu_CheckUploadFile(NodePath,result);\r\n\tAddMenu_OfficeWebDavEdit(NodePath,result);\r\n\tAddMenu_OfficeEdit(NodePath,result);\r\n\tAddMenu_FlagStatus(NodePath,result);\r\n\tAddMenu_RecommendFile(NodePath,result);\r\n\tAddMenu_ReleaseFile(NodePath,result);\r\n\tAddMenu_Workflow(NodePath,result);\r\n\tAddMenu_FileSubscribe(NodePath,result);\r\n\tAddMenu_Favorite(NodePath,result);\r\n\tAddMenu_GuestAccess(NodePath,result);\r\n\tAddMenu_Rename(NodePath,result);\r\n\tAddMenu_Copy(NodePath,result);\r\n\tAddMenu_Move(NodePath,result);\r\n\tAddMenu_Delete(NodePath,result);\r\n\t/** 显示此菜单 **/\t\r\n\t$(this).ContextMenu_showAt(left, top);\t\t\r\n}\r\n\r\n/******************************** 添加右键菜单函数 ****************************/\r\n/*** 查看详情 ***/\r\nfunction AddMenu_Detail(NodePath,Map){\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Viewdetail',  \"");
			// Menu labels are resolved through KBus.getLang while the page renders, so the script
			// already holds the user's language text when it reaches the browser.
			out.print(KBus.getLang("v.viewdetail"));
			out.write("\", \"/kass/basic/file/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\t\t\r\n}\r\n\r\n/*** 打开文件夹 ***/\r\nfunction AddMenu_OpenDir(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
			out.print(KBus.getLang("v.open+v.fold"));
			out.write("\", \"/kass/basic/file/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\t\r\n}\r\n/*** 打开WEBDAV文件夹 ***/\r\nfunction AddMenu_OpenWebDav(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
			// Decided on the server at render time. If WebdavModel is missing or reports WebDAV as
			// disabled, the emitted AddMenu_OpenWebDav keeps only its isDir guard and never adds
			// an item. A null from the invoke would fail when unboxed and end in the catch block.
			if (KBus.hasModel("WebdavModel") && ((Boolean) (Boolean) KBus.invoke("WebdavModel", "isWebdavEnabled", null))) {
				out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_WebdavView',  \"");
				out.print(KBus.getLang("v.webdav"));
				out.write("\", \"/kass/basic/file/image/webdav.gif\", \"_doWebdav(\\\"\"+NodePath+\"\\\")\");\r\n\t");
			}
			out
					.write("\r\n}\r\n/*** 打开FTP文件夹 ***/\r\nfunction AddMenu_OpenFtp(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
			// Same render-time switch as the WebDAV item, using FtpModel's isFtpEnabled; without
			// it, folders get no FTP entry.
			if (KBus.hasModel("FtpModel") && ((Boolean) (Boolean) KBus.invoke("FtpModel", "isFtpEnabled", null))) {
				out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_FtpView',  \"");
				out.print(KBus.getLang("v.ftpfolder"));
				out.write("\", \"/kass/basic/file/image/ftp.gif\", \"_doFtp(\\\"\"+NodePath+\"\\\")\");\r\n\t");
			}
			// Download is offered only for files that are not secret. When canDownloadFile is
			// false the item is still added but disabled, so the user sees it greyed out rather
			// than missing.
			out
					.write("\r\n}\r\n/*** 下载文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\tvar jsFunction = \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\"\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownFile\",\"");
			out.print(KBus.getLang("v.download+v.file"));
			out.write("\", \"/kass/basic/file/image/download.gif\",jsFunction);\r\n\tif(!canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownFile', false);\t\t\r\n\t}\t\t\r\n}\r\n/*** 下载并打开文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFileAndOpen(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\tvar menuname = \"");
			out.print(KBus.getLang("v.downloadandopenfile"));
			// Secret files keep the same menu id but get a different label and call
			// _doDownloadAndOpenSecretFile instead of the plain handler. The item is disabled in
			// both cases when download is not allowed.
			out.write("\";\r\n\tvar jsFunction = \"_doDownloadAndOpenFile(\\\"\"+NodePath+\"\\\")\";\r\n\tif(isSecretFile){\r\n\t\tmenuname = \"");
			out.print(KBus.getLang("m.000572"));
			out
					.write("\";/*** m.000572=打开机密文件 ****/\r\n\t\tjsFunction = \"_doDownloadAndOpenSecretFile(\\\"\"+NodePath+\"\\\")\";\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownAndOpenFile\",menuname, \"/kass/basic/file/image/downloadopen.gif\",jsFunction);\r\n\tif(!canDownloadFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownAndOpenFile', false);\t\t\r\n\t}\r\n}\r\n/*** 预览文件 (需要权限————预览，需要文件类型支持打印) ***/\r\nfunction AddMenu_PreviewFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPreviewFile =  Map.get(\"canPreviewFile\")=='true';\r\n\tvar isSupportPreview =  Map.get(\"isSupportPreview\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\t\r\n\tif(isSecretFile){\t\r\n\t\t");
			// Writes a return into the secret-file branch only when SecretFileModel exists and
			// denies secret preview. Otherwise secret files fall through to the normal preview
			// item below.
			if (KBus.hasModel("SecretFileModel")
					&& !((Boolean) (Boolean) KBus.invoke("SecretFileModel", "canPreviewSecretFile", null))) {
				out.write("\r\n\t\t\treturn;\r\n\t\t");
			}
			out.write("\t\t\t\r\n\t}\r\n\t");
			// The preview item exists only when PreviewModel is installed. It is enabled only when
			// the user may preview and the type supports preview; either flag being false greys it
			// out.
			if (KBus.hasModel("PreviewModel")) {
				out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Preview',  \"");
				out.print(KBus.getLang("v.ppreviewfile"));
				out
						.write("\", \"/kass/basic/file/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPreviewFile || !isSupportPreview ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\r\n\t\t}\r\n\t");
			}
			out.write("\t\r\n}\r\n\r\n/*** 打印文件 (需要权限————打印，需要文件类型支持打印) ***/\r\nfunction AddMenu_PrintFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPrintFile =  Map.get(\"canPrintFile\")=='true';\r\n\tvar isSupportPrint =  Map.get(\"isSupportPrint\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t");
			// Printing follows the preview pattern: skipped for folders and secret files, present
			// only with PrintModel, and enabled only when both canPrintFile and isSupportPrint are
			// true.
			if (KBus.hasModel("PrintModel")) {
				out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Print',  \"");
				out.print(KBus.getLang("v.pprintfile"));
				out
						.write("\", \"/kass/basic/file/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPrintFile || !isSupportPrint ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\r\n\t\t}\r\n\t");
			}
			out.write("\t\r\n}\r\n\r\n/*** 上传新版本 (需要权限————修改权。需要文件未被他人锁定) ***/\r\nfunction AddMenu_UploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",\"");
			out.print(KBus.getLang("v.update+v.file"));
			// The empty if branch leaves the item enabled exactly when the user can modify the
			// file and it is either not locked or locked by this user. Every other combination
			// disables it.
			out
					.write("\", \"/kass/basic/file/image/uploadversion.gif\",\"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe)) ){\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n\t}\r\n}\r\n\r\n/*** 签入/签出 (需要权限————修改权。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif(isLocked){\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckIn',  \"");
			out.print(KBus.getLang("v.checkin+v.file"));
			// A locked file gets a check-in item, enabled only for the user holding the lock who
			// also has modify rights. An unlocked file gets a check-out item instead, gated only
			// by modify rights.
			out
					.write("\", \"/kass/basic/file/image/check_in.gif\", \"_doCheckIn(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!isLockedByMe || !canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckIn', false);\r\n\t\t}\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckOut',  \"");
			out.print(KBus.getLang("v.checkout+v.file"));
			out
					.write("\", \"/kass/basic/file/image/check_normal.gif\", \"_doCheckOut(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckOut', false);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/*** 签出并修改文件/上传并签入文件 (需要权限————修改。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckUploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar jsFunction1 = \"_doUploadCheckIn(\\\"\"+NodePath+\"\\\")\";\r\n\tvar jsFunction2 = \"_doCheckOutModify(\\\"\"+NodePath+\"\\\")\";\r\n\tvar menuname_checkin = \"");
			out.print(KBus.getLang("v.checkinsavefile"));
			out.write("\";\r\n\tvar menuname_checkout = \"");
			out.print(KBus.getLang("v.checkoutmodifyfile"));
			// Secret files swap both handlers and both labels. All branches below reuse the id
			// Id_LocalModifyFile, so the final canModifyFile check disables whichever item was
			// added.
			out.write("\";\r\n\tif(isSecretFile){\r\n\t\tjsFunction1 = \"_doUploadCheckInSecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\tjsFunction2 = \"_doCheckOutModifySecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\t/*** m.000830=签出并修改机密文件 m.000831=上传并签入机密文件 ***/\r\n\t\tmenuname_checkin = \"");
			out.print(KBus.getLang("m.000831"));
			out.write("\";\r\n\t\tmenuname_checkout = \"");
			out.print(KBus.getLang("m.000830"));
			// Locked by this user gives check-in-and-save. Locked by someone else gives a disabled
			// check-out-and-modify. Unlocked gives an enabled check-out-and-modify, subject to the
			// modify check that follows.
			out.write("\";\r\n\t}\r\n\t\r\n\tif(isLocked){\t\t\t\r\n\t\tif(isLockedByMe){\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkin, \"/kass/basic/file/image/localmodify.gif\", jsFunction1);\t\t\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t\t}\t\t\t\t\t\t\t\t\t\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\t\t\t\t\t\t\r\n\t}\t\t\r\n\tif( !canModifyFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t}\r\n}\r\n\r\n/*** \u8fdc\u7a0b\u4fee\u6539 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4fee\u6539\u6743\u3002\u9700\u8981\u6587\u4ef6\u672a\u88ab\u4ed6\u4eba\u9501\u5b9a) ***/\r\nfunction AddMenu_OfficeWebDavEdit(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
			out.write("\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** \u5bc6\u6587\u4ef6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\t");
			// Remote editing is written into the script only when WebDAV is available. On the
			// client it is further limited to the six office extensions tested on the lower-cased
			// path.
			if (KBus.hasModel("WebdavModel") && (Boolean) (Boolean) KBus.invoke("WebdavModel", "isWebdavEnabled", null)) {
				out.write("\t\t\t\t\t\t\t\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n\t){\t\t\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_RemoteEditFile\",\"");
				out.print(KBus.getLang("v.officeremotemodify"));
				out
						.write("\", \"/kass/basic/file/image/remotemodif.gif\", \"_doRemoteModifyFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && (!isLocked || (isLocked && isLockedByMe)) ){\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_RemoteEditFile', false);\r\n\t\t}\r\n\t}\r\n\t");
			}
			out
					.write("\r\n}\r\n\r\n/*** office\u6587\u4ef6\u5728\u7ebf\u7f16\u8f91 ***/\t\t\r\nfunction AddMenu_OfficeEdit(NodePath,Map){\r\n\t");
			// Without PreviewModel the emitted function starts with a return, so online editing is
			// never offered. With it, only four office extensions qualify, under the same
			// modify-and-lock rule as upload.
			if (!KBus.hasModel("PreviewModel")) {
				out.write("\r\n\t\treturn;\r\n\t");
			}
			out.write("\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** \u5bc6\u6587\u4ef6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t){\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_OnlineEditFile\",\"");
			out.print(KBus.getLang("v.officeonlineedit"));
			out
					.write("\",\"/kass/basic/file/image/modif.gif\", \"_doEditorOfficeFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe))  ){\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_OnlineEditFile',false);\r\n\t\t}\r\n\t}\t\t\r\n}\r\n\r\n/*** \u6807\u8bb0\u72b6\u6001 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5b8c\u5168\u63a7\u5236) ***/\r\nfunction AddMenu_FlagStatus(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
			// The label is chosen per node type (file or folder). The item exists only with
			// FileStatusModel and is disabled unless the user has full control.
			out.print(KBus.getLang("v.flagfilestatus"));
			out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
			out.print(KBus.getLang("v.flagfoldstatus"));
			out.write("\";\r\n\t}\r\n\t\r\n\t");
			if (KBus.hasModel("FileStatusModel")) {
				out
						.write("\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileStatus\", menuname, \"/kass/units/filestatus/image/filestatus_large.gif\",\"_doFileStatus(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileStatus', false);\r\n\t\t}\r\n\t");
			}
			// Recommending is never disabled by permissions; it only depends on FileRecommendModel
			// being installed, with a folder-specific label.
			out.write("\t\t\r\n}\r\n/** \u63a8\u8350 **/\r\nfunction AddMenu_RecommendFile(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
			out.print(KBus.getLang("v.recommend+v.file"));
			out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
			out.print(KBus.getLang("v.recommend+v.fold"));
			out.write("\";\r\n\t}\r\n\t\r\n\t");
			if (KBus.hasModel("FileRecommendModel")) {
				out
						.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRecommend\", menuname, \"/kass/basic/file/image/recommend.gif\",\"_doRecommend(\\\"\"+NodePath+\"\\\")\");\r\n\t");
			}
			out
					.write("\r\n}\r\n\r\nfunction AddMenu_ReleaseFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
			// Release follows the file-status pattern: a type-specific label, present only with
			// FileReleaseModel, and disabled without full control.
			out.print(KBus.getLang("v.add+v.file+v.release"));
			out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
			out.print(KBus.getLang("v.add+v.fold+v.release"));
			out.write("\";\r\n\t}\r\n\t/** \u53d1\u5e03 **/\r\n\t");
			if (KBus.hasModel("FileReleaseModel")) {
				out
						.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRelease\", menuname, \"/kass/basic/file/image/release.gif\",\"_doRelease(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileRelease', false);\r\n\t\t}\r\n\t");
			}
			out.write("\t\t\r\n}\r\n\r\n/** \u53d1\u8d77\u6d41\u7a0b **/\r\nfunction AddMenu_Workflow(NodePath,Map){\t\r\n\t");
			// Launching a workflow is offered for every node whenever WorkflowModel exists, with
			// no permission check in the menu.
			if (KBus.hasModel("WorkflowModel")) {
				out
						.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_LaunchWorkflow\", \"");
				out.print(KBus.getLang("v.launchworkflow"));
				out
						.write("\",  \"/kass/units/workflow/image/process.gif\",\"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
			}
			out
					.write("\r\n}\r\n\r\n/** \u8ba2\u9605 **/\r\nfunction AddMenu_FileSubscribe(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
			out.print(KBus.getLang("v.subscribe+v.file"));
			out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
			out.print(KBus.getLang("v.subscribe+v.fold"));
			out.write("\";\r\n\t}\t\r\n\t");
			// Subscription likewise depends only on FileSubscribeModel, with separate labels for
			// files and folders.
			if (KBus.hasModel("FileSubscribeModel")) {
				out
						.write("\r\n\t$(document).ContextMenu_addItem(null, \"Id_FileSubscribe\", menuname, \"/kass/units/filesubscribe/image/subscribe.gif\", \"_doSubscribe(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
			}
			out.write("\t\t\t\r\n}\r\n\r\n/** \u6dfb\u52a0\u5230\u6536\u85cf\u5939 ***/\r\nfunction AddMenu_Favorite(NodePath,Map){\t\r\n\t");
			if (KBus.hasModel("FavoriteModel")) {
				out.write("\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Favorite',  \"");
				out.print(KBus.getLang("v.addtofavorites"));
				out
						.write("\", \"/kass/units/favorite/image/addfavorite.gif\", \"_AddFileToFavorite(\\\"\"+NodePath+\"\\\")\");\r\n\t");
			}
			out.write("\r\n}\r\n\r\n\r\n/** \u6765\u5bbe\u8bbf\u95ee (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5b8c\u5168\u63a7\u5236) ***/\r\nfunction AddMenu_GuestAccess(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\t\r\n\t");
			// Guest access links require GuestAccessModel to appear and full control to be
			// enabled.
			if (KBus.hasModel("GuestAccessModel")) {
				out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_GuestAccess\",\"");
				out.print(KBus.getLang("v.guestaccesslink"));
				out
						.write("\", \"/kass/units/guestaccess/image/linkmanage.gif\",\"_doPublishLinkManage(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_GuestAccess', false);\r\n\t\t}\r\n\t");
			}
			out
					.write("\r\n}\r\n\r\n/** \u91cd\u547d\u540d (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4fee\u6539) **/\r\nfunction AddMenu_Rename(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\tvar canModifyFile = Map.get(\"canModifyFile\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
			out.print(KBus.getLang("v.rename"));
			// Renaming a folder needs full control, while renaming a file needs only modify
			// rights. The chosen flag is passed straight to setEnabled.
			out
					.write("\", \"/kass/basic/file/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canModifyFile);\r\n\t}\r\n}\r\n\r\n/** \u590d\u5236 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4e0b\u8f7d) **/\r\nfunction AddMenu_Copy(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDownloadFile = Map.get(\"canDownloadFile\")=='true';\t\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\t\r\n\tvar jsFunction = \"_doCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\tif(isSecretFile){\r\n\t\tjsFunction = \"_doSecretFileCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
			out.print(KBus.getLang("v.copyto"));
			// Copying uses the secret-file copy handler for secret files. It is disabled only for
			// files the user cannot download, so folders can always be copied from this menu.
			out
					.write("\", \"/kass/basic/file/image/copy.gif\",jsFunction );\r\n\tif(!isDir && !canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Copy', false);\t\t\r\n\t}\r\n}\r\n\r\n/** \u79fb\u52a8 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5220\u9664\u6587\u4ef6) **/\r\nfunction AddMenu_Move(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Move',  \"");
			out.print(KBus.getLang("v.moveto"));
			// Moving a folder requires full control and moving a file requires delete rights,
			// mirroring the rename rule.
			out
					.write("\", \"/kass/basic/file/image/move.gif\", \"_doMove(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canDeleteFile);\r\n\t}\t\t\r\n}\r\n\r\n/** \u5220\u9664 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5220\u9664\u6587\u4ef6) ***/\r\nfunction AddMenu_Delete(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
			out.print(KBus.getLang("v.delete"));
			// Delete is gated on canDeleteFile alone for both files and folders. The second script
			// block that follows holds the handlers the menu items call.
			out
					.write("\", \"/kass/basic/file/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n\tif(!canDeleteFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** \u64cd\u4f5c\u6027\u51fd\u6570  **********************************/\r\n/*** \u9884\u89c8\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doPreviewFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
			out.print(KBus.getLang("v.ppreviewfile"));
			out.write("\", url.toString());\t\r\n}\r\n\r\n/*** \u6253\u5370\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doPrintFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
			out.print(KBus.getLang("v.printfile"));
			out.write("\", url.toString());\t\r\n}\r\n\r\n/*** \u4e0b\u8f7d\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doDownloadFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n/*** \u4e0b\u8f7d\u5e76\u6253\u5f00\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doDownloadAndOpenFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("v.downloadandopenfile"));
			out.write("\", url.toString(), \"400\", \"150\");\t\r\n}\r\n\r\n/*** \u4e0a\u4f20\u65b0\u7248\u672c ***/\r\nfunction _doUpLoadVersion(Tx_Path){\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/upload_version/page_upload_file_version.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("v.update+v.file"));
			out.write("\", url.toString(), \"400\", \"280\");\t\r\n}\r\n\r\n/*** \u7b7e\u51fa\u5e76\u4fee\u6539\u6587\u4ef6 ***/\r\nfunction _doCheckOutModify(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("v.update+v.file"));
			out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** \u4e0a\u4f20\u5e76\u7b7e\u5165\u6587\u4ef6 ***/\r\nfunction _doUploadCheckIn(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("v.checkinsavefile"));
			out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** \u8fdc\u7a0b\u4fee\u6539 ***/\r\nfunction _doRemoteModifyFile(Tx_Path)\r\n{\t\r\n\t/** \u5b58\u50a8\u672c\u6b21\u8bbf\u95ee\u7684\u4e34\u65f6\u7528\u6237ID\u4fe1\u606f ***/\r\n\tAjax(\"/kass/units/webdav/ajax_set_temp_path_visitor.jsp\", {\"Tx_Path\": Tx_Path});\r\n\t\r\n\t/** \u8bbf\u95eeWEBDAV\u9875\u9762 ***/\r\n\t");
			String webdavBaseUrl = request.getScheme() + "://" + request.getServerName() + ":"
					+ String.valueOf(request.getServerPort()) + request.getContextPath() + "/webdav";
			out.write("\r\n\tvar url = \"");
			out.print(webdavBaseUrl);
			// If the browser cannot create the document-editing object, the catch shows the
			// localized client-error message instead of opening the file.
			out.write("\"+Tx_Path;\t\r\n\ttry{\r\n\t\tvar openDocObj = new ActiveXObject(\"SharePoint.OpenDocuments.1\"); \r\n\t\topenDocObj.EditDocument(url);\r\n\t}catch(e){\r\n\t\t/** \u5ba2\u6237\u7aef\u9519\u8bef ***/\r\n\t\tKWin.Alert(\"");
			out.print(KBus.getLang("m.000217"));
			out.write("\");/*** m.000217=\u5f53\u524d\u5ba2\u6237\u7aef\u627e\u4e0d\u5230MS office\u7684Share Point\u652f\u6301\u63d2\u4ef6 ***/\r\n\t}\r\n}\r\n\r\nfunction _doEditorOfficeFile(Tx_Path){\r\n\t/*** \u6267\u884c\u79fb\u52a8\u64cd\u4f5c ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Page_Open('");
			out.print(KBus.getLang("v.officeonlineedit"));
			out.write("',url.toString());\t\r\n}\r\n\r\n/** \u6253\u5f00\u6587\u4ef6\u5939 ***/\r\nfunction _doOpenFold(Tx_Path){\r\n\tKWin.Page_DirBrowser(Tx_Path);\r\n}\r\n\r\n\r\n\r\nvar CurrrentOperaPath;\r\n/** \u526a\u5207 ***/\r\nfunction _doMove(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
			out.print(KBus.getLang("m.000109"));
			out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tKWin.Confirm(\"");
			out.print(KBus.getLang("v.confirmdo"));
			// Moving the root path is refused before any dialog opens. Otherwise, after
			// confirmation, the path is parked in the global CurrrentOperaPath because the folder
			// picker calls _doMoveFile later by name, with no arguments.
			out.write("\", function(){\r\n\t\tCurrrentOperaPath = Tx_Path;\r\n\t\tKWin.OpenSelectOneFold(window, \"_doMoveFile()\");\r\n\t});\r\n}\r\nfunction _doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\r\n\t/*** \u5c06\u5f53\u524d\u79fb\u52a8\u8def\u5f84\u5217\u8868 **/\t\r\n\tKWin.setCacheValue(\"");
			// The current user's id is printed into the cache key, so the move list is stored as
			// "<userId>_MovePathList" and different users' pending moves do not collide.
			out.print(KBus.getThreadUserId());
			out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** \u6267\u884c\u79fb\u52a8\u64cd\u4f5c ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.move"));
			out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n/** \u590d\u5236 ***/\r\nfunction _doCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
			out.print(KBus.getLang("m.000109"));
			// Copy skips the confirmation that move asks for. It stores the path in the same
			// global and resumes in _doCopyFile when the folder picker returns.
			out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"_doCopyFile()\");\r\n}\r\nfunction _doCopyFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** \u5c06\u5f53\u524d\u590d\u5236\u8def\u5f84\u5217\u8868 ***/\t\t\r\n\tKWin.setCacheValue(\"");
			out.print(KBus.getThreadUserId());
			out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** \u6267\u884c\u7c98\u8d34\u64cd\u4f5c **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.copy"));
			out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n\r\n\r\n/** \u590d\u5236 ***/\r\nfunction _doSecretFileCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
			out.print(KBus.getLang("m.000109"));
			// Secret-file copy uses the same global and cache key as a normal copy but hands off
			// to the secretfile copy page through its own callback.
			out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"afterDoSecretFileCopy()\");\r\n}\r\nfunction afterDoSecretFileCopy(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** \u5c06\u5f53\u524d\u590d\u5236\u8def\u5f84\u5217\u8868 ***/\t\t\r\n\tKWin.setCacheValue(\"");
			out.print(KBus.getThreadUserId());
			out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** \u6267\u884c\u7c98\u8d34\u64cd\u4f5c **/\r\n\tvar url = new KUrl(\"/kass/units/secretfile/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.copy"));
			out.write("',url.toString(),400,250);\t\r\n}\r\n\r\n/** \u91cd\u547d\u540d ***/\r\nfunction _doRename(Tx_Path){\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
			out.print(KBus.getLang("m.000109"));
			out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.rename"));
			// After a rename the page simply reloads, so the row is redrawn with the new name.
			out.write("',url.toString(), 350, 150);\r\n}\r\nfunction _doRename_After(Tx_NewPath){\r\n\twindow.location.reload();\r\n}\r\n\r\n\r\n/**** \u5220\u9664 ***/\r\nfunction _doDelete(NodePaths){\t\r\n\tKWin.Confirm(\"");
			out.print(KBus.getLang("v.confirmdo"));
			out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",NodePaths);\r\n\t\tKWin.Dialog_Open(window, '");
			out.print(KBus.getLang("v.delete"));
			// The subscription dialog title depends on whether KWin reports the path as a folder;
			// the target page and size are the same either way.
			out.write("', url.toString(), 400, 200);\r\n\t});\r\n}\r\n\r\nfunction _doSubscribe(Tx_Path){\t\r\n\tvar IsDir = KWin.isDir(Tx_Path);\r\n\tvar title = \"");
			out.print(KBus.getLang("v.addfilesubscribe"));
			out.write("\";\r\n\tif(IsDir){\r\n\t\ttitle = \"");
			out.print(KBus.getLang("v.add+v.fold+v.subscribe"));
			out.write("\";\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_add/page_add_subscribe.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, title , url.toString(), \"400\", \"250\");\r\n}\r\n\r\nfunction _doRecommend(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/filerecommend/page_recommend.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("v.recommend"));
			out.write("\", url.toString(), \"400\", \"200\");\r\n}\r\n\r\nfunction _doRelease(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_add_release.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("v.add+v.file+v.release"));
			out.write("\", url.toString(), \"450\", \"370\");\r\n}\r\n\r\n/***\u3000\u8bbe\u7f6e\u6587\u4ef6\u72b6\u6001 ***/\r\nfunction _doFileStatus(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/units/filestatus/page_edit_filestatus.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tvar title  = \"");
			out.print(KBus.getLang("v.flagfilestatus"));
			out.write("\";\t\r\n\tKWin.Dialog_Open(window, title, url.toString(), 520, 240);\r\n}\r\n\r\n\r\n/***\u3000\u9501\u5b9a\u4e00\u4e2a\u6587\u4ef6 ***/\r\nfunction _doCheckOut(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_out_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("m.000051"));
			// Check-out and check-in open small dialogs on the lock action pages. Each action's
			// result is handled by those pages.
			out.write("\", url.toString(), \"200\", \"100\");/** m.000051=\u6587\u4ef6\u7b7e\u51fa***/\r\n}\r\n\r\n/***\u3000\u89e3\u9501\u4e00\u4e2a\u6587\u4ef6 ***/\r\nfunction _doCheckIn(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_in_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("m.000050"));
			out.write("\", url.toString(), \"200\", \"100\");/** m.000050=\u6587\u4ef6\u7b7e\u5165***/\r\n}\r\n\r\n\r\n/** webdav\u6587\u4ef6\u5939 ***/\r\nfunction _doWebdav(Tx_Path){\r\n\tvar url=\"/kass/webdav\"+Tx_Path;\r\n\twindow.open(url);\r\n}\r\nfunction _doFtp(Tx_Path){\r\n\tvar url= new KUrl(\"/kass/units/ftp/page_redirect.jsp\");\t\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\twindow.open( url.toString() );\r\n}\r\n\r\n/** \u6765\u5bbe\u94fe\u63a5\u7ba1\u7406 ***/\r\nfunction _doPublishLinkManage(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/guestaccess/downloadmanage/page_link_manage.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,  \"");
			out.print(KBus.getLang("v.guestaccesslink"));
			out.write("\" ,url.toString(), 440, 390);\r\n}\r\n\r\nfunction _AddFileToFavorite(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/favorite/common/page_select_favorite.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,\"");
			out.print(KBus.getLang("v.select"));
			// The path chosen for a workflow is held in Tx_LauncherFile until the template picker
			// calls doLaunchProcess_After, which passes it as the link data of the new task.
			out.write("\",url.toString(),300,300);\r\n}\r\n/** \u67e5\u770b\u5c5e\u6027 ***/\r\nfunction _doProperties(Tx_Path){\t\r\n\tKWin.Page_FileDetail(Tx_Path);\r\n}\r\n\r\n\r\nvar Tx_LauncherFile = \"\";\r\nfunction _doLauncherWorkflow(Tx_Path){\r\n\tTx_LauncherFile = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\", \"true\");\t\r\n\tKWin.Dialog_Open(window, \"");
			out.print(KBus.getLang("v.select"));
			out.write("\", url, 650, 400);\t\t\r\n}\r\n\r\nfunction doLaunchProcess_After(){\r\n\tvar templateName = KWin.GetResultOfSelectOne();\r\n\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\turl.put(\"Tx_LinkDataValue\", Tx_LauncherFile);\r\n\tKWin.Page_Open(\"");
			out.print(KBus.getLang("v.launchworkflow"));
			out.write("\", url);\r\n}\r\n\r\n\r\n\r\nfunction _doDownloadAndOpenSecretFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\t\r\n\tKWin.Dialog_Open(parent,'");
			out.print(KBus.getLang("v.download+v.file"));
			// Secret-file handlers open their dialogs on the parent window rather than this one.
			// I_OperationType 1 and 2 select modify and check-in on the same page, as with the
			// non-secret pair above.
			out.write("',url.toString(),\"400\",\"150\");\r\n}\r\n\r\n\r\nfunction _doUploadCheckInSecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(parent,'");
			out.print(KBus.getLang("v.checkinsavefile"));
			out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n\r\nfunction _doCheckOutModifySecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(parent,'");
			out.print(KBus.getLang("v.checkoutmodifyfile"));
			out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n</script>");
			out.write("\r\n\r\n");

	// Read once and reused for the cache key, every permission check and the per-user cache keys
	// printed into the script.
	String threadUserId = KBus.getThreadUserId();

	/********************** 分页信息 **********************/
	int defaultPageSize = 10;

	// Each SearchModel.getSearch call reads pageSize * CoverPageRatio raw rows, because permission
	// filtering drops some of them. With the default page size of 10, batches are 30 rows.
	int CoverPageRatio = 3;
	int defaultReadCount = defaultPageSize * CoverPageRatio;
	int MinPageNumber = 1;

	// A missing or empty page number means page 1; whatever text is given is converted by
	// KStringTools.toInt.
	String I_PageNumber = JspTools.getPara(request, "I_PageNumber");
	if (I_PageNumber == null || I_PageNumber.length() == 0)
		I_PageNumber = "1";
	int pageNumber = KStringTools.toInt(I_PageNumber);

	int pageSize = defaultPageSize;
	// The default size of 10 is replaced only by a non-empty I_PageSize.
	String I_PageSize = JspTools.getPara(request, "I_PageSize");
	if (I_PageSize != null && I_PageSize.length() > 0)
		pageSize = KStringTools.toInt(I_PageSize);

	int pageReadCount = pageSize * CoverPageRatio; // \u6bcf\u6b21\u6309\u7167\u6392\u5e8f\u65b9\u5f0f\u4ece\u6570\u636e\u5e93\u91cc\u9762\u8bfb\u53d6\u7684\u6570\u91cf

	// Zero-based visible-record bounds of the page. For example, page 3 with size 10 gives a start
	// of 20 and a maximum of 30; the page read stops when the visible counter reaches 30, one row
	// past the page, to detect a next page.
	int pageReadIndex = (pageNumber - 1) * pageSize; // \u672c\u9875\u5f00\u59cb\u7684\u8bb0\u5f55\u7f16\u7801
	int pageReadIndex_Max = pageNumber * pageSize; // \u672c\u9875\u7ed3\u675f\u7684\u8bb0\u5f55\u7f16\u7801

	// Filled from the history string. Despite the name, each key is a zero-based visible-record
	// index, since that is what the history entries written below record.
	int[] RecordedPageNumber = null; // \u8bb0\u5f55\u6392\u5e8f\u7ed3\u679c\u4e0a\u7684\u9875\u9762\u6570\u503c
	int[] RecordedReadIndex = null; // \u8bb0\u5f55\u5728\u6392\u5e8f\u7ed3\u679c\u4e0a\u6bcf\u9875\u9876\u90e8\u7684\u8bb0\u5f55\u5728\u6570\u636e\u5e93\u4e2d\u7684\u4f4d\u7f6e

	// Sent back by the client on every paging, page-size and view change. Entries have the form
	// "visibleIndex=rawIndex" separated by "#@#", for example "10=12#@#20=25"; a missing parameter
	// becomes an empty history.
	String Tx_HistoryInfos = JspTools.getPara(request, "Tx_HistoryInfos");
	if (Tx_HistoryInfos == null)
		Tx_HistoryInfos = "";

	/******** \u8bfb\u53d6\u5386\u53f2\u8bb0\u5f55 ******/
	String[] Tx_PageArray = null;
	if (Tx_HistoryInfos != null && Tx_HistoryInfos.length() > 0) {
		// The entries are split on the "#@#" separator and passed through
		// KStringTools.stringsClear before any of them is parsed.
		Tx_PageArray = Tx_HistoryInfos.split("#@#");
		Tx_PageArray = KStringTools.stringsClear(Tx_PageArray);
	}
	if (Tx_PageArray != null) {
		RecordedPageNumber = new int[Tx_PageArray.length];
		RecordedReadIndex = new int[Tx_PageArray.length];
		for (int w = 0; w < Tx_PageArray.length; w++) {
			// Each entry is split on "="; an entry without "=" makes Tx_Temp[1] throw
			// ArrayIndexOutOfBoundsException, which ends in the page's catch block.
			String[] Tx_Temp = Tx_PageArray[w].split("=");
			RecordedPageNumber[w] = KStringTools.toInt(Tx_Temp[0]);
			RecordedReadIndex[w] = KStringTools.toInt(Tx_Temp[1]);
		}
	}

	/******** \u662f\u5426\u53ef\u4ee5\u7ee7\u7eed\u5f80\u4e0b\u4e00\u9875\u663e\u793a\u6570\u636e\uff0c\u9ed8\u8ba4\u6ca1\u6709\u4e0b\u9875\uff0c\u6709\u7684\u8bdd\u4f1a\u57fa\u4e8e Obj_ResultSet.size() > pageSize \u8ba1\u7b97\u51fa\u6765 ***/
	boolean hasNextPage = false;

	/********************** \u6d4f\u89c8\u6a21\u5f0f ****************************/
	String Tx_BrowseModel = JspTools.getPara(request, "Tx_BrowseModel");
	// Browse mode is taken from the request first, then from the user's personal parameter
	// Search.BrowseModel (which doBrowseListModel and doBrowseContentModel save), and finally
	// defaults to ContentModel.
	if (Tx_BrowseModel == null || Tx_BrowseModel.length() == 0) {
		Tx_BrowseModel = (String) KBus.invoke("UserModel", "getPersonalParameter",
				new Object[] { KBus.getThreadUserId(), "Search.BrowseModel" });
		if (Tx_BrowseModel == null || Tx_BrowseModel.length() == 0)
			Tx_BrowseModel = "ContentModel";
	}
	// Any value other than exactly ContentModel renders the datagrid list view.
	boolean isContentModel = Tx_BrowseModel.equals("ContentModel");

	/******************* \u6392\u5e8f\u5c5e\u6027 ****************************/
	String Tx_SortField = JspTools.getPara(request, "Tx_SortField");
	// Sort field resolution follows the same three steps, using the personal parameter
	// Search.SortField (saved by doSort) and defaulting to Tx_Name.
	if (Tx_SortField == null || Tx_SortField.length() == 0) {
		Tx_SortField = (String) KBus.invoke("UserModel", "getPersonalParameter",
				new Object[] { KBus.getThreadUserId(), "Search.SortField" });
		if (Tx_SortField == null || Tx_SortField.length() == 0)
			Tx_SortField = "Tx_Name";
	}

	String B_IsDescend = JspTools.getPara(request, "B_IsDescend");
	boolean isDescend = false;
	// Only "true", in any letter case, sorts descending; an absent or different value sorts
	// ascending.
	if (B_IsDescend != null && B_IsDescend.equalsIgnoreCase("true"))
		isDescend = true;

	/********************************** \u641c\u7d22\u6761\u4ef6 **********************************/
	String cacheKey = threadUserId + "__SearchLimit";

	String[][] searchResult = null;
	// From the indexing below, each row carries a value type at 0, a field name at 1 and a value
	// at 2. When no limits are cached, the count stays 0 and the header reports no matches.
	String[][] Obj_SearchLimit = (String[][]) KBus.invoke("CacheModel", "get", new Object[] { null, cacheKey });

	String SearchText = "";
	/**
	 * \u662f\u5426\u8fdb\u884c\u5168\u6587\u641c\u7d22
	 */
	boolean IsFullSearch = false;
	// Full-text mode is switched on when FullSearchModel exists and any limit targets Tx_Content
	// (case-insensitive). Result rows then carry the content snippet as their second column.
	if (KBus.hasModel("FullSearchModel") && Obj_SearchLimit != null) {
		for (int x = 0; x < Obj_SearchLimit.length; x++) {
			if (Obj_SearchLimit[x][1].equalsIgnoreCase("Tx_Content")) {
				IsFullSearch = true;
				break;
			}
		}
	}

	String[] Obj_InterestPro = null;
	String Tx_FullSearchPro = "";
	// In full-text mode Tx_Content is both requested as a column and named as the full-search
	// property, so every result row has a snippet at index 1.
	if (IsFullSearch) {
		Obj_InterestPro = new String[] { "Tx_Path", "Tx_Content" };
		Tx_FullSearchPro = "Tx_Content";
	} else {
		Obj_InterestPro = new String[] { "Tx_Path" };
	}

	/************************** \u8bbe\u7f6e\u6587\u4ef6\u5206\u7c7b\u53ca\u5b50\u6587\u4ef6\u5206\u7c7b\u7684\u641c\u7d22 ***************************/
	if (KBus.hasModel("CategoryModel") && Obj_SearchLimit != null) {
		for (int x = 0; x < Obj_SearchLimit.length; x++) {
			if (Obj_SearchLimit[x][1].equalsIgnoreCase("Tx_Category")) {
				String Tx_Value = Obj_SearchLimit[x][2];
				if (Tx_Value.length() >= 6) {
					Tx_Value = Tx_Value.substring(3, Tx_Value.length() - 3);
					String[] Obj_AllNodes = getAllSubCategories(Tx_Value);
					if (Obj_AllNodes != null) {
						// The descendant ids are passed through KStringTools.stringsClear, with
						// the extra true argument, before any slot is sized from their count.
						Obj_AllNodes = KStringTools.stringsClear(Obj_AllNodes, true);
						// The widened row keeps the type, field name and original value in slots 0
						// to 2 and adds one pattern per descendant, so a category with 4
						// descendants becomes a 7-element row.
						String[] Obj_TempArray = new String[3 + Obj_AllNodes.length];
						Obj_TempArray[0] = "char";
						Obj_TempArray[1] = "Tx_Category";
						Obj_TempArray[2] = Obj_SearchLimit[x][2];
						for (int y = 0; y < Obj_AllNodes.length; y++) {
							// Each descendant id is wrapped in brackets, escaped and starred by
							// FormatString. For example, id a/b becomes *\[a/b\]*.
							Obj_TempArray[3 + y] = FormatString("[" + Obj_AllNodes[y] + "]");
						}
						Obj_SearchLimit[x] = Obj_TempArray;
					}
				}
			}
		}
	}

	/**************************** \u67e5\u8be2\u6b64\u6b21\u7ed3\u679c\u96c6\u7684\u6570\u91cf ***********************/
	int resultCount = 0;
	if (Obj_SearchLimit != null) {
		// Total raw matches before existence and permission filtering. It is shown in the header
		// and stops the batch loops once the raw offset passes it; a null result would fail on
		// unboxing.
		resultCount = (Integer) KBus.invoke("SearchModel", "getSearchCount", new Object[] { Obj_SearchLimit });
	}

	/**************************** \u5982\u679c\u6709\u5386\u53f2\u8bb0\u5f55\u7684\u8bdd\uff0c\u5219\u4ece\u5386\u53f2\u8bb0\u5f55\u4e2d\u8bfb\u53d6\u5f00\u59cb\u8bb0\u5f55\u4f4d\u7f6e ***********************/
	int startIndex = -1;
	// Looks for a history entry recorded for this page's first visible index. The loop does not
	// break, so if the key appears twice the last entry wins.
	if (RecordedPageNumber != null) {
		for (int l = 0; l < RecordedPageNumber.length; l++) {
			if (RecordedPageNumber[l] == pageReadIndex) {
				startIndex = RecordedReadIndex[l];
			}
		}
	}

	// No recorded start: rescan from raw row 0, counting visible rows. VisbileCount starts at -1,
	// so after n visible rows it holds n-1, the zero-based index of the last one, and
	// MatchedStartIndex holds that row's raw offset.
	if (startIndex < 0) { // \u5c1a\u672a\u53d6\u5f97\u8bb0\u5f55\u8bfb\u53d6\u4f4d\u7f6e\u7684\u8bdd\uff0c\u5219\u76f4\u63a5\u5728\u6570\u636e\u5e93\u68c0\u7d22\u51fa\u6765
		int VisbileCount = -1;
		int MatchedStartIndex = -1;
		int SearchStartIndex = 0;
		// Only paths are requested, and no full-search property is passed, because this scan needs
		// nothing beyond the path to test visibility.
		String[] InterestPro = new String[] { "Tx_Path" };
		String Tx_SearchPro = "";
		do {
			// Arguments are the limits, the columns wanted, the full-search property, the sort
			// field, the direction, the raw offset and the batch size. Column 0 of each returned
			// row is the path, and a null batch ends the scan.
			String[][] SR = (String[][]) KBus.invoke("SearchModel", "getSearch", new Object[] { Obj_SearchLimit,
					InterestPro, Tx_SearchPro, Tx_SortField, isDescend, SearchStartIndex, pageReadCount });
			if (SR == null)
				break;
			for (int x = 0; x < SR.length; x++) {
				String Tx_Path = SR[x][0];

				// Permission level 1 is the one that the Tx_Permission column labels with
				// v.pvisible.
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] { threadUserId, Tx_Path, 1 })) {
					VisbileCount++;
					MatchedStartIndex = SearchStartIndex + x;
				}
				// Stops as soon as the visible row with index pageReadIndex is reached. The outer
				// check repeats the test so the do-while ends too.
				if (VisbileCount >= pageReadIndex) {
					break;
				}
			}
			if (VisbileCount >= pageReadIndex)
				break;
			// Moves to the next raw batch. The scan stops once the offset reaches the total count,
			// even if the last batch came back short.
			SearchStartIndex += pageReadCount;
			if (SearchStartIndex >= resultCount)
				break;
		} while (true);
		// Only an exact hit gives a start. For example, page 2 with size 10 needs visible index
		// 10; if raw rows 3 and 7 are hidden, that row is raw 12. With too few visible rows, the
		// start stays -1 and the page is empty.
		if (VisbileCount == pageReadIndex) {
			startIndex = MatchedStartIndex;
		} else {
			startIndex = -1; // \u672a\u627e\u5230
		}
	}

	/**************************** \u641c\u7d22\u6b64\u6b21\u7ed3\u679c ***********************/
	ArrayList Obj_ResultSet = new ArrayList();
	// Parallel to Obj_ResultSet, receiving one snippet per accepted row, and only in full-text
	// mode.
	ArrayList Obj_ContentSet = new ArrayList();

	// \u5f53\u524d\u7684\u5206\u9875\u6709\u6587\u4ef6\u8bb0\u5f55\u7684\u8bdd
	if (startIndex >= 0) {
		/****************\u4ece\u6570\u636e\u5e93\u4e2d\u8bfb\u53d6\u672c\u9875\u8bb0\u5f55 *******************/
		int VisbileCount = pageReadIndex - 1; // \u672c\u9875\u5f53\u524d\u8bfb\u53d6\u7684\u6709\u6548\u8bb0\u5f55\u6570\u91cf
		int RS_Index = startIndex; // \u5b9a\u4f4d\u5728\u6570\u636e\u5e93\u7ed3\u679c\u96c6\u91cc\u9762\u7684\u6b21\u6570
		// Raw offset of the last accepted row; it becomes the raw half of the second history
		// entry.
		int VisbileIndex = -1;
		String Tx_Path = "";
		String Tx_Value = "";

		while (true) {
			String[][] SR = (String[][]) KBus.invoke("SearchModel", "getSearch", new Object[] { Obj_SearchLimit,
					Obj_InterestPro, Tx_FullSearchPro, Tx_SortField, isDescend, RS_Index, pageReadCount });
			if (SR == null)
				break;
			for (int x = 0; x < SR.length; x++) {
				Tx_Path = SR[x][0];
				if (IsFullSearch == true) {
					Tx_Value = SR[x][1];
				}
				/********* \u5b58\u5728\u6d4b\u8bd5  **********/
				boolean is_pass = (boolean) KBus.invoke("PublicFileModel", "isExist", new Object[] { Tx_Path });
				if (!is_pass) {
					continue;
				}

				/********** \u6743\u9650\u6d4b\u8bd5 *********/
				is_pass = (Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 1 });
				if (is_pass) {
					VisbileCount++;
					// Rows that fail the existence or permission test still let the inner loop
					// continue, so one batch can contribute fewer rows than it holds.
					VisbileIndex = RS_Index + x;
					Obj_ResultSet.add(Tx_Path);
					if (IsFullSearch == true) {
						Obj_ContentSet.add(Tx_Value);
					}
				}

				// Checked after every row, accepted or not, so reading stops right after the
				// lookahead row is collected.
				if (VisbileCount >= pageReadIndex_Max)
					break;
			}
			/**
			 * \u5df2\u8bfb\u53d6\u6784\u9020\u7684\u672c\u9875\u6700\u5927\u8bb0\u5f55 pageReadIndex_Max \u6761\u8bb0\u5f55\u65f6\u7acb\u523b\u9000\u51fa\u8bfb\u53d6\u8fc7\u7a0b
			 */
			if (VisbileCount >= pageReadIndex_Max)
				break;

			RS_Index += pageReadCount;
			// Stops at the end of the raw results, which leaves a short last page and no lookahead
			// row.
			if (RS_Index >= resultCount)
				break;
		}

		/****************************
		 * \u5c06\u672c\u9875\u7684\u8bb0\u5f55\u52a0\u5165\u5230\u5386\u53f2\u8bb0\u5f55\u4e2d\u53bb , \u4ee5 \u8bb0\u5f55\u9875\u9762 pageNumber \u53ca\u6570\u636e\u5e93\u8bbe\u7f6e\u7684\u5206\u9875\u957f\u5ea6
		 * pageSize \u6240\u5728\u7684\u8d77\u59cb\u8bb0\u5f55key\u663e\u793a\u7684\u6700\u540e\u4e00\u6761\u8bb0\u5f55 VisbileIndex \u7ec4\u6210\u5206\u9875\u8c03\u6574\u6587\u4ef6
		 ***************************/
		int Value_1 = startIndex; // \u8bb0\u5f55\u4e86\u672c\u9875\u8bb0\u5f55\u4ece\u6570\u636e\u5e93\u4e2d\u7684\u4f4d\u7f6e
		int Value_2 = VisbileIndex; // \u8bb0\u5f55\u4e86\u672c\u9875\u8bfb\u53d6\u7ed3\u675f\u65f6\u5728\u6570\u636e\u5e93\u4e2d\u7684\u4f4d\u7f6e
		String NewInfo_1 = String.valueOf(pageReadIndex) + "=" + String.valueOf(Value_1);
		// Example: page 2, size 10, starting at raw 12, with the lookahead at raw 25, gives
		// "10=12" and "20=25". Page 3 then finds key 20 and starts at raw 25 without rescanning.
		String NewInfo_2 = String.valueOf(VisbileCount) + "=" + String.valueOf(Value_2);
		boolean IsInsert_1 = true;
		boolean IsInsert_2 = true;

		// Duplicates are checked against the history as it arrived, before either new entry is
		// appended. An entry already present exactly is not added again, so revisiting pages does
		// not grow the string.
		String[] Tx_PageArray_Temp = null;
		if (Tx_HistoryInfos != null && Tx_HistoryInfos.length() > 0) {
			Tx_PageArray_Temp = Tx_HistoryInfos.split("#@#");
			Tx_PageArray_Temp = KStringTools.stringsClear(Tx_PageArray_Temp);
		}
		if (Tx_PageArray_Temp != null) {
			for (int w = 0; w < Tx_PageArray_Temp.length; w++) {
				if (Tx_PageArray_Temp[w] == null) {
					continue;
				}
				if (Tx_PageArray_Temp[w].equals(NewInfo_1)) {
					IsInsert_1 = false;
				}
				if (Tx_PageArray_Temp[w].equals(NewInfo_2)) {
					IsInsert_2 = false;
				}
			}
		}
		// Appended with the "#@#" separator, or used as the whole history when none arrived.
		if (IsInsert_1 == true) {
			if (Tx_HistoryInfos != null && Tx_HistoryInfos.length() > 0) {
				Tx_HistoryInfos += "#@#" + NewInfo_1;
			} else {
				Tx_HistoryInfos = NewInfo_1;
			}
		}
		if (IsInsert_2 == true) {
			if (Tx_HistoryInfos != null && Tx_HistoryInfos.length() > 0) {
				Tx_HistoryInfos += "#@#" + NewInfo_2;
			} else {
				Tx_HistoryInfos = NewInfo_2;
			}
		}
	}

	// More than pageSize rows means the lookahead row was found, so a next page exists. The extra
	// row, and its snippet in full-text mode, is dropped so exactly pageSize rows are shown.
	if (Obj_ResultSet != null && Obj_ResultSet.size() > pageSize) {
		hasNextPage = true;
		// \u8282\u5224\u7d22\u5f15\u6700\u5927\u7684\u90a3\u4e2a\u6587\u4ef6\u662f\u8fd4\u56de\u4f5c\u4e3a\u4e0b\u9875\u89e6\u53d1\u6761\u4ef6\u7684
		Obj_ResultSet.remove(Obj_ResultSet.size() - 1);
		if (IsFullSearch == true && Obj_ContentSet != null) {
			Obj_ContentSet.remove(Obj_ContentSet.size() - 1);
		}
	}
	/*******************************************************/
	String[] Tx_ResultSet = null;
	String[] Tx_ContentSet = null;
	// Arrays stay null when nothing is visible, and the row-emitting loop then writes nothing.
	// Outside full-text mode every snippet slot is an empty string, so indexing Tx_ContentSet
	// later is always safe.
	if (Obj_ResultSet != null && Obj_ResultSet.size() > 0) {
		Tx_ResultSet = new String[Obj_ResultSet.size()];
		Tx_ContentSet = new String[Obj_ResultSet.size()];
		for (int x = 0; x < Obj_ResultSet.size(); x++) {
			Tx_ResultSet[x] = (String) Obj_ResultSet.get(x);
			if (IsFullSearch == true) {
				Tx_ContentSet[x] = (String) Obj_ContentSet.get(x);
			} else {
				Tx_ContentSet[x] = "";
			}
		}
	}

	/****************** \u67e5\u627e\u7528\u6237\u5f53\u524d\u67e5\u770b\u7684\u641c\u7d22\u7ed3\u679c\u9700\u8981\u663e\u793a\u7684\u5217\u7684\u542b\u4e49 *********/
	String Tx_ViewName = "Search";
	// The columns come from the Search view definition, as three parallel arrays indexed by
	// column: the property name (also the label key), the type that picks a renderer in
	// getPropHtmls, and a parameter naming the property or meta for some types.
	String[] Tx_Properties = (String[]) KBus.invoke("ViewModel", "getViewProperties", new Object[] { Tx_ViewName });
	String[] Tx_Type = new String[Tx_Properties.length];
	String[] Tx_Param = new String[Tx_Properties.length];
	for (int x = 0; x < Tx_Properties.length; x++) {
		Tx_Type[x] = (String) KBus.invoke("ViewModel", "getViewPropertyType",
				new Object[] { Tx_ViewName, Tx_Properties[x] });
		Tx_Param[x] = (String) KBus.invoke("ViewModel", "getViewPropertyParameter",
				new Object[] { Tx_ViewName, Tx_Properties[x] });
	}
	/*************************************************************************/

			out.write("\r\n\r\n\r\n\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n<script src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script src=\"/kass/common_js/Menu.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body style='margin:0 0 0 0;'>\r\n\r\n<!-- \u9876\u90e8\u4fe1\u606f\u53ca\u64cd\u4f5c\u6309\u94ae !-->\r\n<div id=\"HeaderDiv\" style='width:100%; height:35px;'>\r\n<table width=100% height=100% border=0 style='table-layout:fixed' cellspacing=0 cellpadding=0>\r\n\t<tr style='height:35px;'>\r\n\t\t<td><div class='TitleDiv'>&nbsp;&nbsp;<img  src='image/search_results_large.gif'></img>\r\n\t\t<label id='TitleContent' style='padding-bottom:2px;font-size:9pt;'>\r\n\t\t");
			out.print(KBus.getLang("v.matchsearchresult"));
			out.write('[');
			out.print(resultCount);
			out.write(']');
			out.write(',');
			out.write(' ');
			out.print(KBus.getLang("v.searchpermissionfilter"));
			out.write(".\r\n\t\t</label></div></td>\r\n\t\t<td id='ToolBarsTD'><div id=\"Button_Menus\" style='float:right;'></div></td>\r\n\t</tr>\r\n</table>\r\n</div>\r\n\r\n\r\n<!-- \u663e\u793a\u6587\u4ef6\u5217\u8868\u533a\u57df -->\r\n<table id='MainTable' width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed; display:none;'><tr>\r\n\t<td >\r\n\t\t");
			// Only the container for the chosen mode is written. Later script checks
			// isContentModel in the same way, so each mode's script finds its own div.
			if (isContentModel) {
				out
						.write("\r\n\t\t<div id=\"ContentDiv\" style='display:none; overflow-x:hidden;overflow:auto; background-color:white; border-left:0px; border-right:2px inset; border-top:2px inset;  border-bottom:2px inset;'></div>\r\n\t\t");
			} else {
				out
						.write("\r\n\t\t<div id=\"DatagridDiv\" style='display:none; width:100%; height:100%; border-bottom:0px;'></div>\t\r\n\t\t");
			}
			out.write("\r\n\r\n\t\t<div >\r\n\t\t\t<!-- \u5206\u9875\u533a\u57df -->\r\n\t\t\t<div style='float:left; margin-top:3px; margin-left: 5px; width:50%;' >\r\n\t\t\t\t<a href='#' onclick='Select_All()'>");
			out.print(KBus.getLang("v.selectall"));
			out.write("</a>&nbsp;&nbsp;\r\n\t\t\t\t<a href='#' onclick='Select_Invert()'>");
			out.print(KBus.getLang("v.selectinvert"));
			out.write("</a>\r\n\t\t\t</div>\r\n\t\t\t<div style='height:20px; margin-bottom:0px;' align=right>\r\n\t\t\t\t");
			out.print(KBus.getLang("v.page"));
			out.write(":&nbsp;\r\n\t\t\t\t");
			// The previous arrow is active only past page 1, and the next arrow only when a
			// lookahead row was found. The page number box is disabled, so paging works only
			// through the arrows.
			if (pageNumber > 1) {
				out.write("\t\t\t\r\n\t\t\t\t<span class='Datagrid_Page_Previous'><img src='/kass/common_js/image/Page_Previous.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='PrevPage()'></img></span>\r\n\t\t\t\t");
			} else {
				out.write("\r\n\t\t\t\t<span><img src='/kass/common_js/image/Page_Previous_unavailable.gif' style='margin-bottom: -3px; width:16px; height:16px;'></img></span>\r\n\t\t\t\t");
			}
			out
					.write("\r\n\t\t\t\t<input disabled=true class='Datagrid_Page_InputPageNumber' type=text style='width:20px;height:17px;font-size:8pt;' value=\"");
			out.print(pageNumber);
			out.write("\">\r\n\t\t\t\t");
			if (hasNextPage == true) {
				out.write("\t\t\t\r\n\t\t\t\t<span class='Datagrid_Page_Previous'><img src='/kass/common_js/image/Page_Next.gif' style='margin-bottom: -3px; width:16px; height:16px; cursor:hand;' onclick='NextPage()'></img></span>\r\n\t\t\t\t");
			} else {
				out.write("\r\n\t\t\t\t<span><img src='/kass/common_js/image/Page_Next_unavailable.gif' style='margin-bottom: -3px; width:16px; height:16px;'></img></span>\r\n\t\t\t\t");
			}
			out.write("\r\n\t\t\t\t&nbsp;&nbsp;&nbsp;&nbsp;\t\t\t\t\r\n\t\t\t\t");
			out.print(KBus.getLang("v.record"));
			out
					.write(":&nbsp;<input id='Input_PageSize' class='Datagrid_Page_InputItemNumber' type=text style='width:25px;height:17px;font-size:8pt;' value='");
			out.print(pageSize);
			out.write("'>\t\r\n\t\t\t</div>\r\n\t\t</div>\t\t\r\n\t</td>\r\n\r\n\t<!-- \u4e2d\u95f4\u7684\u5206\u9694\u6761, \u53ef\u4ee5\u7528\u4e8e\u63a7\u5236\u53f3\u4fa7\u7684\u8be6\u7ec6\u5185\u5bb9\u7684\u663e\u793a\u4e0e\u9690\u85cf !-->\r\n\t<td id='SplitLeft' style='width:4px;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-left.gif'></td>\r\n\t<td id='SplitRight' style='width:4px; display:none;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-right.gif'></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t<td id='Td_KDetails' style='width:25%; height:100%; display:none;'><!-- \u53f3\u4fa7 KDetails \u533a\u57df !-->\r\n\t</td>\r\n</tr></table>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*********************** \u5b9a\u4e49\u5168\u5c40\u53d8\u91cf ************************/\r\nvar CurrentBrowseModel = \"");
			// The state the client sends back on navigation is exported here. Strings from request
			// parameters or preferences go through escapeJs because they sit inside double-quoted
			// script strings; the page number, page size and descend flag are printed as
			// primitives.
			out.print(escapeJs(Tx_BrowseModel));
			out.write("\";\r\nvar CurrentSortField = \"");
			out.print(escapeJs(Tx_SortField));
			out.write("\";\r\nvar CurrentIsDescend = \"");
			out.print(isDescend);
			out.write("\";\r\nvar I_PageNumber = \"");
			out.print(pageNumber);
			out.write("\";\r\nvar I_PageSize =\"");
			out.print(pageSize);
			out.write("\";\r\nvar Tx_HistoryInfos =\"");
			out.print(escapeJs(Tx_HistoryInfos));
			out.write("\";\r\n</script>\r\n\r\n\r\n<!--  \u8ba1\u7b97\u51fa\u6587\u4ef6\u6d4f\u89c8\u533a\u57dfDIV\u7684\u9ad8\u5ea6  -->\r\n<script>\r\n$(document).ready(function(){\r\n\t/** \u8c03\u6574\u7535\u5b50\u8868\u683c\u7684\u663e\u793a\u4f4d\u7f6e\u53ca\u6837\u5f0f ***/\r\n\t");
			// Each container is sized to the document height minus 65 pixels, leaving room for the
			// header and the paging bar, before the main table is shown.
			if (isContentModel) {
				out.write("\r\n\t$('#ContentDiv').css(\"height\", $(document).height()-65);\r\n\t$('#ContentDiv').show();\r\n\t");
			} else {
				out.write("\r\n\t$(\"#DatagridDiv\").css(\"height\", $(document).height()-65 );\r\n\t$(\"#DatagridDiv\").css({\"border-left\":\"0px\"});\r\n\t$('#DatagridDiv').show();\r\n\t");
			}
			out.write("\r\n\t/** \u8c03\u6574\u5b8c\u6bd5\u9ad8\u5ea6\u548c\u5bbd\u5ea6\u540e\uff0c\u5c31\u53ef\u4ee5\u663e\u793a\u5185\u5bb9\u533a\u57df\u4e86 ***/\r\n\t$('#MainTable').show();\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<!-- \u521d\u59cb\u5316\u9876\u90e8\u56fe\u7247\u6309\u94ae -->\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Button_Menus\").Menu_init();\r\n\t/** \u6dfb\u52a0\u4e00\u7ea7\u83dc\u5355\u9879 ***/\r\n\t/** m.000073=\u5728\u7ed3\u679c\u4e2d\u641c\u7d22 **/\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_SearchInMore\", \"<span><img src='image/search_inresult.gif' style='cursor:hand; margin-bottom: -3px;'>");
			out.print(KBus.getLang("m.000073"));
			out
					.write("</span>\", \"doSearchInResult()\");\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_More\", \"<span style='cursor:hand;'><img src='/kass/basic/file/image/more.gif' style='cursor:hand; margin-bottom: -3px;'>");
			out.print(KBus.getLang("m.000085"));
			out.write("</span>\", \"\");\t\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_Sort_View\", \"<img src='image/sort.gif' title='");
			out.print(KBus.getLang("v.filesortandviewmodel"));
			out.write("' style='cursor:hand;'>\", \"\");\r\n\t\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchDownload', '&nbsp;");
			out.print(KBus.getLang("v.batch+v.download"));
			out
					.write("', '/kass/basic/file/image/download.gif', \"doBatchDownload()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchCopy', '&nbsp;");
			out.print(KBus.getLang("v.batch+v.copyto"));
			out
					.write("', '/kass/basic/file/image/copy.gif', \"doBatchCopy()\");\t\t\t\t\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchMove', '&nbsp;");
			out.print(KBus.getLang("v.batch+v.moveto"));
			out
					.write("', '/kass/basic/file/image/paste.gif',\"doBatchMove()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchDelete', '&nbsp;");
			out.print(KBus.getLang("v.batch+v.delete"));
			out
					.write("', '/kass/basic/file/image/delete.gif', \"doBatchDelete()\");\r\n\t$(\"#Button_Menus\").Menu_addItem(\"Menu_More\", null, null, null, null);\t\t\t\t\r\n\t$(\"#Button_Menus\").Menu_addItem(\"Menu_More\", 'Id_Report', '&nbsp;");
			out.print(KBus.getLang("v.reportrecord"));
			out.write("', '/kass/basic/file/search/image/report.gif', 'doReportSearchResult()');\r\n\t\r\n\t/*** \u6392\u5e8f\u65b9\u5f0f \u83dc\u5355 ***/\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort_View', 'Id_Tx_Name', '");
			out.print(KBus.getLang("v.file+v.name"));
			out
					.write("', null, \"doSort('Tx_Name')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort_View', 'Id_Tx_FileType', '");
			out.print(KBus.getLang("v.file+v.type"));
			out
					.write("', null, \"doSort('Tx_FileType')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort_View', 'Id_Do_Size', '");
			out.print(KBus.getLang("v.file+v.size"));
			out
					.write("', null, \"doSort('Do_Size')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort_View', 'Id_Pk_CreateUser', '");
			out.print(KBus.getLang("v.createuser"));
			out
					.write("', null, \"doSort('Pk_CreateUser')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort_View', 'Id_Dt_ModifyTime', '");
			out.print(KBus.getLang("v.modifytime"));
			out
					.write("', null, \"doSort('Dt_ModifyTime')\");\r\n\t$(\"#Button_Menus\").Menu_addItem(\"Menu_Sort_View\", null, null, null, null);\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort_View', 'Id_FileContentModel', '");
			out.print(KBus.getLang("m.000095"));
			out.write("', \"");
			if (isContentModel) {
				out.write(" image/sort_flat.gif ");
			}
			out.write("\", \"doBrowseContentModel()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort_View', 'Id_FileListModel', '");
			out.print(KBus.getLang("m.000094"));
			out.write("', \"");
			if (!isContentModel) {
				out.write(" image/sort_flat.gif ");
			}
			// The sort icon is attached to the menu item whose id is "Id_" plus the current sort
			// field, so only the five sort fields listed above get an arrow.
			out.write("\", \"doBrowseListModel()\");\r\n\t\r\n\t\r\n\t/** \u8bbe\u7f6e\u6392\u5e8f\u56fe\u6807 ***/\r\n\t$(\"#Button_Menus\").Menu_setIcon('Id_");
			out.print(escapeJs(Tx_SortField));
			out.write("', \"");
			out.print(isDescend == true ? "/kass/basic/file/image/descend.gif"
					: "/kass/basic/file/image/ascend.gif");
			// Pressing Enter in the page-size box reloads with the new size, no page number (so
			// page 1) and the current history. History keys are visible indexes and raw offsets,
			// so they remain valid under any page size.
			out.write("\");\r\n\t\r\n\t\r\n\t\r\n\t/*** \u8c03\u6574\u5de5\u5177\u680fTD\u5bbd\u5ea6 **/\r\n\t$('#ToolBarsTD').width( $(\"#Button_Menus\").width()+5 );\t\r\n\t\r\n\t/** \u7ed1\u5b9a\u51fd\u6570\uff1a\u8bbe\u7f6e\u6bcf\u9875\u663e\u793a\u6570\u91cf **/\r\n\t$(\"#Input_PageSize\").bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tvar ItemNumber = parseInt( $(this).val() );\r\n\t\t\tif(ItemNumber){\r\n\t\t\t\tif(ItemNumber>0){\r\n\t\t\t\t\tvar url = new KUrl(\"page_search_result.jsp\");\t\t\r\n\t\t\t\t\turl.put(\"Tx_BrowseModel\", CurrentBrowseModel);\r\n\t\t\t\t\turl.put(\"Tx_SortField\", CurrentSortField);\t\r\n\t\t\t\t\turl.put(\"B_IsDescend\", CurrentIsDescend);\r\n\t\t\t\t\turl.put(\"I_PageSize\", ItemNumber);\t\r\n\t\t\t\t\turl.put(\"Tx_HistoryInfos\",Tx_HistoryInfos);\r\n\t\t\t\t\twindow.location = url.toString();\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n});\r\n\r\n\r\n/**** \u9009\u62e9\u5217\u8868\u7684\u67e5\u770b\u65b9\u5f0f ******/\r\nfunction doBrowseListModel(){\t\t\r\n\tif(CurrentBrowseModel!='ListModel'){\r\n\t\tCurrentBrowseModel = \"ListModel\";\t\t\t\r\n\t\tKWin.setPersonalValue(\"Search.BrowseModel\", CurrentBrowseModel);\r\n\t\t\t\t\t\t\t\r\n\t\tvar url = new KUrl(\"page_search_result.jsp\");\t\t\r\n\t\turl.put(\"Tx_BrowseModel\", CurrentBrowseModel);\r\n\t\turl.put(\"Tx_SortField\", CurrentSortField);\r\n\t\turl.put(\"B_IsDescend\", CurrentIsDescend);\t\r\n");
			out.write("\t\turl.put(\"I_PageNumber\", I_PageNumber);\r\n\t\turl.put(\"I_PageSize\", I_PageSize);\t\t\t\r\n\t\turl.put(\"Tx_HistoryInfos\", Tx_HistoryInfos);\r\n\t\twindow.location = url.toString();\r\n\t}\r\n}\r\n/***** \u9009\u62e9\u6d4f\u89c8\u7684\u67e5\u770b\u65b9\u5f0f ******/\r\nfunction doBrowseContentModel(){\t\t\r\n\tif(CurrentBrowseModel!='ContentModel'){\r\n\t\tCurrentBrowseModel = \"ContentModel\";\t\t\t\r\n\t\tKWin.setPersonalValue(\"Search.BrowseModel\", CurrentBrowseModel);\r\n\t\t\t\t\t\t\t\r\n\t\tvar url = new KUrl(\"page_search_result.jsp\");\t\t\r\n\t\turl.put(\"Tx_BrowseModel\", CurrentBrowseModel);\r\n\t\turl.put(\"Tx_SortField\", CurrentSortField);\r\n\t\turl.put(\"B_IsDescend\", CurrentIsDescend);\t\r\n\t\turl.put(\"I_PageNumber\", I_PageNumber);\r\n\t\turl.put(\"I_PageSize\", I_PageSize);\t\t\t\r\n\t\turl.put(\"Tx_HistoryInfos\", Tx_HistoryInfos);\t\r\n\t\twindow.location = url.toString();\r\n\t}\r\n}\r\n/***** \u9009\u62e9\u6392\u5e8f\u65b9\u5f0f ********/\r\nfunction doSort(SortField){\r\n\tvar isDescend = \"false\";\r\n\tif(SortField == CurrentSortField){\r\n\t\tif(CurrentIsDescend=='true')\r\n\t\t\tisDescend = \"false\";\r\n\t\telse\r\n\t\t\tisDescend = \"true\";\r\n\t}\r\n\t\r\n\tCurrentSortField = SortField;\t\t\t\r\n\tKWin.setPersonalValue(\"Search.SortField\", CurrentSortField);\t\t\t\t\t\t\r\n");
			// Changing the sort sends no history, because raw offsets recorded under another order
			// would point at the wrong rows. Choosing the current field again flips the direction,
			// and paging restarts at 1.
			out.write("\tvar url = new KUrl(\"page_search_result.jsp\");\t\t\r\n\turl.put(\"Tx_BrowseModel\", CurrentBrowseModel);\r\n\turl.put(\"Tx_SortField\", CurrentSortField);\t\r\n\turl.put(\"B_IsDescend\", isDescend);\t\r\n\turl.put(\"I_PageNumber\",1);\r\n\turl.put(\"I_PageSize\",I_PageSize);\t\t\t\r\n\twindow.location = url.toString();\r\n}\r\n/*** \u641c\u7d22\u4e0b\u4e00\u9875 ***/\r\nfunction NextPage(){\t\r\n\tvar url = new KUrl(\"page_search_result.jsp\");\t\t\r\n\turl.put(\"Tx_BrowseModel\", CurrentBrowseModel);\r\n\turl.put(\"Tx_SortField\", CurrentSortField);\r\n\turl.put(\"B_IsDescend\", CurrentIsDescend);\t\r\n\turl.put(\"I_PageNumber\", parseInt(I_PageNumber)+1);\r\n\turl.put(\"I_PageSize\", I_PageSize);\t\t\t\r\n\turl.put(\"Tx_HistoryInfos\", Tx_HistoryInfos);\t\t\t\r\n\twindow.location = url.toString();\r\n}\r\n/*** \u641c\u7d22\u4e0a\u4e00\u9875 ****/\r\nfunction PrevPage(){\r\n\tvar url = new KUrl(\"page_search_result.jsp\");\t\t\r\n\turl.put(\"Tx_BrowseModel\", CurrentBrowseModel);\r\n\turl.put(\"Tx_SortField\", CurrentSortField);\r\n\turl.put(\"B_IsDescend\", CurrentIsDescend);\t\r\n\turl.put(\"I_PageNumber\", parseInt(I_PageNumber)-1);\r\n");
			out.write("\turl.put(\"I_PageSize\", I_PageSize);\t\r\n\turl.put(\"Tx_HistoryInfos\", Tx_HistoryInfos);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******* \u521d\u59cb\u5316\u7535\u5b50\u8868\u683c *********/\r\n$(document).ready(function(){\r\n\t/** \u8bbe\u7f6e\u7535\u5b50\u8868\u683c\u8868\u5934 ***/\r\n\t");
			if (!isContentModel) {
				// Header column 1 is the 30-pixel checkbox column, property columns follow from
				// column 2, and the operation column comes last at properties + 2, matching the
				// argument order of Datagrid_AddRow below.
				out.write("\r\n\t$(\"#DatagridDiv\").Datagrid_init();\r\n\t$('#DatagridDiv').Datagrid_SetHeader(1, \"\", \"30\",\"\");\t\t\r\n\t");
				for (int x_row = 0; x_row < Tx_Properties.length; x_row++) {
					// Column widths come from the view definition for each property.
					int thw = (Integer) (Integer) KBus.invoke("ViewModel", "getViewPropertyWidth",
							new Object[] { Tx_ViewName, Tx_Properties[x_row] });
					out.write("$('#DatagridDiv').Datagrid_SetHeader(" + (x_row + 2) + ", '"
							+ KBus.getLang(Tx_Properties[x_row]) + "', '" + thw + "', '');\r\n");
				}
				out.write("\r\n\t\t$('#DatagridDiv').Datagrid_SetHeader(");
				out.print((Tx_Properties.length + 2));
				out.write(',');
				out.write(' ');
				out.write('\'');
				out.print(KBus.getLang("v.operation"));
				out.write("', '90', '');\t\t\r\n\t");
			}
			out
					.write("\r\n});\r\n\r\n$(document).ready(function(){\r\n\t/***** \u8f7d\u5165\u7535\u5b50\u8868\u683c\u7684\u6570\u636e ********/\t\r\n\t");
			// Each visible row is written as a script statement inside a document-ready handler,
			// so rows are added on the client after the containers exist.
			if (Tx_ResultSet != null) {
				for (int i = 0; i < Tx_ResultSet.length; i++) {
					String Tx_Path = Tx_ResultSet[i];
					// The cell HTML for every column is built by getPropHtmls, then the folder
					// flag is fetched again to choose the row's action icons.
					String[] Tx_Values = getPropHtmls(Tx_Path, Tx_Properties, Tx_Type, Tx_Param);
					boolean isDir = (boolean) (boolean) KBus.invoke("PublicFileModel", "isDir",
							new Object[] { Tx_Path });

					if (!isContentModel) {
						/** 下载/图标列 ***/
						String img_checkbox = "<input type='checkbox' value=\\\"" + escapeHtmlJs(Tx_Path) + "\\\" >";
						String img = "";
						StringBuffer SB = new StringBuffer();
						if (isDir) {
							// Paths in onclick handlers are escaped three times, from the inside
							// out: for the called function's string argument, then for the HTML
							// attribute, then for the surrounding script string.
							SB.append("<span><img style='cursor:hand; margin-left:0px;' src='/kass/basic/file/image/openfold.gif' onclick=doOpenFold(\\\"")
									.append(escapeHtmlJs(JspTools.jsESC(Tx_Path))).append("\\\") title='")
									.append(KBus.getLang("m.000097")).append("'>");
						} else {
							// The download icon appears only with permission level 32, which the
							// Tx_Permission column labels v.pdownloadfile. Folders get an
							// open-folder icon instead.
							if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
									new Object[] { threadUserId, Tx_Path, 32 })) {
								SB.append(
										"&nbsp;<img style='cursor:hand; margin-left:0px;' src='/kass/basic/file/image/download.gif' onclick=doDownloadFile(\\\"")
										.append(escapeHtmlJs(JspTools.jsESC(Tx_Path))).append("\\\") title='")
										.append(KBus.getLang("v.download")).append("'>");
							}
						}
						SB.append(
								"&nbsp;<img style='cursor:hand; margin-left:0px;' src='/kass/basic/file/image/details.gif' onclick=doProperties(\\\"")
								.append(escapeHtmlJs(JspTools.jsESC(Tx_Path))).append("\\\") title='")
								.append(KBus.getLang("v.viewdetail")).append("'>");
						// The more icon carries Tx_Path and B_IsDir attributes because
						// showOperationMenu reads both back from the clicked element.
						SB.append("&nbsp;<img style='margin-left:0px;cursor:hand' title='")
								.append(KBus.getLang("m.000085"))
								.append("' src='/kass/basic/file/image/more.gif' Tx_Path=\\\"" + escapeHtmlJs(Tx_Path) + "\\\" B_IsDir='"
										+ String.valueOf(isDir) + "' onclick=showOperationMenu(this) >");
						SB.append("</span>");
						img = SB.toString();

						StringBuffer SB_Row = new StringBuffer();
						// The argument order is checkbox, one cell per view property, then the
						// icons, matching the header columns set up earlier.
						SB_Row.append("$('#DatagridDiv').Datagrid_AddRow(\"").append(img_checkbox).append("\",");
						for (int x_row = 0; x_row < Tx_Values.length; x_row++) {
							SB_Row.append("\"").append(Tx_Values[x_row]).append("\",");
						}
						SB_Row.append("\"").append(img).append("\");\r\n");
						out.write(SB_Row.toString());
					} else {
						String FileName = "";
						// The list view uses the cell of the column whose type is Tx_Name as the
						// row title. With no such column the title is empty, and if several exist
						// the last one wins.
						for (int ii = 0; ii < Tx_Type.length; ii++) {
							if (Tx_Type[ii].equals("Tx_Name")) {
								FileName = Tx_Values[ii];
							}
						}
						String img = "";
						StringBuffer SB = new StringBuffer();
						if (isDir) {
							SB.append("<span><img style='cursor:hand; margin-left:0px;' src='/kass/basic/file/image/openfold.gif' onclick=doOpenFold(\\\"")
									.append(escapeHtmlJs(JspTools.jsESC(Tx_Path))).append("\\\") title='")
									.append(KBus.getLang("m.000097")).append("'>");
						} else {
							if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
									new Object[] { threadUserId, Tx_Path, 32 })) {
								SB.append(
										"&nbsp;<img style='cursor:hand; margin-left:0px;' src='/kass/basic/file/image/download.gif' onclick=doDownloadFile(\\\"")
										.append(escapeHtmlJs(JspTools.jsESC(Tx_Path))).append("\\\") title='")
										.append(KBus.getLang("v.download")).append("'>");
							}
						}
						SB.append(
								"&nbsp;<img style='cursor:hand; margin-left:0px;' src='/kass/basic/file/image/details.gif' onclick=doProperties(\\\"")
								.append(escapeHtmlJs(JspTools.jsESC(Tx_Path))).append("\\\") title='")
								.append(KBus.getLang("v.viewdetail")).append("'>");
						SB.append("&nbsp;<img style='margin-left:0px;' title='").append(KBus.getLang("m.000085"))
								.append(
										"' src='/kass/basic/file/image/more.gif' Tx_Path=\\\"" + escapeHtmlJs(Tx_Path) + "\\\" B_IsDir='"
												+ String.valueOf(isDir) + "' onclick=showOperationMenu(this) >");
						SB.append("</span>");
						img = SB.toString();

						/*****
						 * \u5bf9\u6b64\u7c7b\u6587\u4ef6\u8fdb\u884c\u5904\u7406\uff0c
						 * \u8282\u70b9\u6587\u4ef6\u540d\u79f0\u6240\u5728\u7684\u5217\u663e\u793a\u4e3a\u5bfc\u822a\u680f\uff0c\u5176\u5b83\u5c5e\u6027\u7684\u8bdf\u8868\u76f4\u63a5\u4f7f\u7528\u6a2a\u5411\u663e\u793a\uff0c\u5206\u7ea7\u7528
						 * | \u5b57\u7b26\u6765\u8fdb\u884c\u5206\u5272
						 ******/
						StringBuffer SB_Row = new StringBuffer();
						SB_Row.append("<div class='NodeRowDiv'>")
								.append("<table width=100% border=0 cellspacing=0 cellpadding=0 >").append("<tr>")
								.append("<td valign=top width=20>")
								.append("<input style='margin-top:2px;'type='checkbox' value=\\\"" + escapeHtmlJs(Tx_Path) + "\\\" >")
								.append("</td>").append("<td>")
								.append("<table width=100% border=0 cellspacing=0 cellpadding=0 >")
								.append("<tr style='height:6px'><td ><td></tr>").append("<tr><td>").append("<div>")
								.append(FileName).append("&nbsp;").append(img).append("</div>").append("</td></tr>");
						// A snippet line is added only in full-text mode and only when the snippet
						// is non-empty. Tx_ContentSet[i] belongs to Tx_ResultSet[i] because both
						// were filled in the same loop.
						if (IsFullSearch == true) {
							String Tx_Value = Tx_ContentSet[i];
							if (Tx_Value.length() > 0) {
								SB_Row.append("<tr id='Tx_Content'><td><div style='margin-left:9px;'>" + escapeHtmlJs(Tx_Value)
										+ "</div></td></tr>");
							}
						}
						SB_Row.append("<tr><td style='color:green;font-size:9pt;word-spacing:1px'>");
						StringBuffer SB1 = new StringBuffer();
						// The remaining columns are joined into one line as "label:value" pairs
						// separated by " | ", skipping the Tx_Name column already used as the
						// title.
						for (int x1 = 0; x1 < Tx_Type.length; x1++) {
							if (!Tx_Type[x1].equals("Tx_Name")) {
								if (SB1.length() > 0) {
									SB1.append("&nbsp;&nbsp;|&nbsp;&nbsp;");
								}
								SB1.append(KBus.getLang(Tx_Properties[x1])).append(":").append(Tx_Values[x1]);
							}
						}
						SB_Row.append(SB1);
						SB_Row.append("</td></tr>");
						SB_Row.append("<tr style='height:6px'><td ><td></tr>");
						SB_Row.append("</table>").append("</td>").append("</tr>").append("</table>").append("</div>");
						// Each row becomes a jQuery object appended to ContentDiv. Its click
						// handler resets every row's background and highlights only the clicked
						// one.
						out.write("var obj = $(\"" + SB_Row.toString() + "\");\r\n");

						out.write("obj.appendTo($('#ContentDiv'));\r\n");
						out.write(
								"obj.click(function(){ $('#ContentDiv').find('.NodeRowDiv').css('background-color', 'white'); $(this).css('background-color', '#BDBEEF'); })\r\n");
					}
				}
			}
			out.write("\r\n\r\n\t/** \u53f3\u51fb\u6587\u4ef6/\u6587\u4ef6\u5939\u540d\u79f0\u65f6\u652f\u6301\u5f39\u51fa\u83dc\u5355... **/\r\n\t");
			// Right-click menus are bound only when ViewModel enables them. The handler targets
			// the Span_ContextMenu spans that getPropHtmls writes around names, using page
			// coordinates or, failing that, client coordinates plus scroll.
			if ((Boolean) KBus.invoke("ViewModel", "isContextMenuEnabled", null)) {
				out.write(" \r\n\t$(document).find(\".Span_ContextMenu\").each(function(){\r\n\t\tvar spanObj = $(this);\r\n\t\tspanObj.bind(\"contextmenu\", function(e){\r\n\t\t\tvar posx = 0;\r\n\t\t\tvar posy = 0;\t\t\t\r\n\t\t\tif (e.pageX || e.pageY) {\r\n\t\t\t\tposx = e.pageX;\r\n\t\t\t\tposy = e.pageY;\r\n\t\t\t}else if (e.clientX || e.clientY) {\r\n\t\t\t\tposx = e.clientX + document.body.scrollLeft + document.documentElement.scrollLeft;\r\n\t\t\t\tposy = e.clientY + document.body.scrollTop  + document.documentElement.scrollTop;\r\n\t\t\t}\r\n\t\t\tshowOperationMenuAt($(this).attr(\"Tx_Path\"), $(this).attr(\"B_IsDir\"), posx, posy);\r\n\t\t});\r\n\t});\r\n\t");
			}
			// The details panel opens at load unless the saved preference is exactly "false",
			// because doClickSplit toggles it from its initial hidden state. Row clicks load
			// details only while the panel is shown.
			out.write("\t\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**************************  \u53f3\u4fa7 KDetails \u533a\u57df\u7684\u76f8\u5173\u51fd\u6570 ********************/\r\nvar CurrentIsShowDetails = KWin.getPersonalValue(\"File.IsShowDetails\");\t\t\t/** \u662f\u5426\u663e\u793a\u53f3\u4fa7\u533a\u57df\u5185\u5bb9 ***/\r\nvar CurrentDetailsHeight = 0;\t\t\t\t/** \u53f3\u4fa7\u533a\u57df\u5185\u5bb9\u7684\u603b\u9ad8\u5ea6 ***/\r\n$(document).ready(function(){\t\r\n\t/** \u521d\u59cb\u5316 \u53f3\u4fa7 KDetails \u533a\u57df ***/\r\n\tCurrentDetailsHeight = $(\"#SplitLeft\").height();\t\t\t//\u8ba1\u7b97\u53f3\u4fa7\u9ad8\u5ea6\r\n\tif(CurrentDetailsHeight<=0)\r\n\t\tCurrentDetailsHeight = $(\"#SplitRight\").height();\r\n\tif( CurrentIsShowDetails!=\"false\" ){\t//\u521d\u59cb\u5316\u663e\u793a\u53f3\u4fa7\u5185\u5bb9\r\n\t\tdoClickSplit();\r\n\t}\t\r\n\r\n\t/** \u4e3a\u6bcf\u4e2a\u7535\u5b50\u8868\u683cTR\u6346\u7ed1\u70b9\u51fb\u9f20\u6807\u7684\u4e8b\u4ef6 ***/\r\n\t");
			if (!isContentModel) {
				out.write("\r\n\tfor(var row=1; row<=$('#DatagridDiv').Datagrid_GetSize(); row++){\r\n\t\t$('#DatagridDiv').Datagrid_GetRow(row).click(function(){\r\n\t\t\tif( CurrentIsShowDetails=='true' ){\r\n\t\t\t\tvar NodePath = $(this).find(\"input[type=checkbox]\").val();\r\n\t\t\t\tShowPathDetails( $('#Td_KDetails'), NodePath);\r\n\t\t\t}\r\n\t\t});\r\n\t}\r\n\t");
			} else {
				out.write("\r\n\t$('#ContentDiv').find(\".NodeRowDiv\").each(function(){\r\n\t\t$(this).click(function(){\r\n\t\t\tif( CurrentIsShowDetails=='true' ){\r\n\t\t\t\tvar NodePath = $(this).find(\"input[type=checkbox]\").val();\r\n\t\t\t\tShowPathDetails( $('#Td_KDetails'), NodePath);\r\n\t\t\t}\r\n\t\t});\r\n\t});\r\n\t");
			}
			// ShowPathDetails skips the reload when the same path is clicked again. initDetails
			// runs only when the panel has no iframe yet.
			out.write("\r\n});\r\n/** \u70b9\u51fb\u4e2d\u95f4\u7684\u5206\u9694\u6761\u65f6\uff0c\u52a8\u6001\u663e\u793a\u6216\u9690\u85cf\u53f3\u4fa7\u7684 KDetails \u5185\u5bb9\u533a\u57df ***/\r\nfunction doClickSplit(){\r\n\t$(\"#Td_KDetails\").toggle();\r\n\t$(\"#SplitLeft\").toggle();\r\n\t$(\"#SplitRight\").toggle();\r\n\tif($(\"#Td_KDetails\").is(\":hidden\")){\r\n\t\tCurrentIsShowDetails = \"false\";\r\n\t\tKWin.setPersonalValue(\"File.IsShowDetails\", \"false\");\r\n\t}else{\r\n\t\tCurrentIsShowDetails = \"true\";\r\n\t\tKWin.setPersonalValue(\"File.IsShowDetails\", \"true\");\r\n\t}\r\n\tif(CurrentIsShowDetails==\"true\"){\r\n\t\tif($(\"#Td_KDetails\").find(\"iframe\").length==0){\t/** \u5982\u679c\u5c1a\u672a\u8fdb\u884c\u521d\u59cb\u5316\u7684\uff0c\u5219\u521d\u59cb\u5316\u53f3\u4fa7\u533a\u57df\u7684\u5185\u5bb9 ***/\r\n\t\t\tinitDetails();\r\n\t\t}\r\n\t}\r\n\tif(!$.browser.msie){ \t/** \u5982\u679c\u662fFF\uff0c\u9700\u8981\u624b\u52a8\u89e6\u53d1\u7535\u5b50\u8868\u683c\u7684resize\u4e8b\u4ef6\uff0c\u8ba9\u5b83\u81ea\u884c\u8c03\u6574\u7535\u5b50\u8868\u683c\u7684\u5bbd\u5ea6 ***/\r\n\t\t$('#DatagridDiv').trigger(\"resize\");\t\r\n\t}\r\n}\r\n/*** \u521d\u59cb\u5316\u663e\u793a \u53f3\u4fa7\u5185\u5bb9 ***/\r\nfunction initDetails(){\r\n\t/** \u5728\u53f3\u4fa7 \u663e\u793a\u5f53\u524d\u6587\u4ef6\u5939\u7684\u8be6\u7ec6\u4fe1\u606f\u9875\u9762 ****/\r\n\tvar url = new KUrl(\"/kass/basic/file/search/detail/page_search_detail.jsp\");\r\n\t$(\"#Td_KDetails\").html(\"<iframe id='IFrame_KDetails' frameborder='no' scrolling='no' src=\\\"\"+url.toString()+\"\\\" style='width:100%; height:100%;'></iframe>\");\r\n}\r\n/** \u5728 obj \u4e2d\u663e\u793a NodePath \u7684\u76f8\u5173\u8be6\u7ec6\u4fe1\u606f ***/\r\nvar CurrentShowDetailPath = \"\";\r\n");
			out.write("function ShowPathDetails(obj, NodePath){\r\n\tif(CurrentShowDetailPath==NodePath)\r\n\t\treturn;\r\n\telse\r\n\t\tCurrentShowDetailPath = NodePath;\r\n\tvar url = new KUrl(\"/kass/basic/file/details/page_detail.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\r\n\turl.put(\"I_TotalHeight\", CurrentDetailsHeight);\r\n\tvar html = \"<iframe id='IFrame_KDetails' frameborder='no' scrolling='no' src=\\\"\"+url.toString()+\"\\\" style='width:100%; height:100%;'></iframe>\";\r\n\t$(obj).html(html);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/************************* \u6587\u4ef6\u64cd\u4f5c\u4e2d\u7684\u76f8\u5173\u51fd\u6570 ***************************/\r\nfunction doSearchInResult(){\r\n\tvar url = new KUrl(\"/kass/basic/file/search/page_advanced_search.jsp\");\r\n\turl.put(\"IsFromSearchResult\",\"true\");\r\n\tKWin.Page_Open( '");
			out.print(KBus.getLang("v.filesearch"));
			// The report action takes no parameters; the report page works from the search state
			// held on the server.
			out.write("' , url.toString());\r\n}\r\n\r\n/** \u5bfc\u51fa\u641c\u7d22\u7ed3\u679c ***/\r\nfunction doReportSearchResult(){\r\n\twindow.location = \"/kass/basic/file/search/action_report_search_result.jsp\";\r\n}\r\n</script>\r\n\r\n<script>\r\n/************************** \u5168\u9009 **********************/\r\nfunction Select_All(){\r\n\tvar LookForObj = \"\";\r\n\t");
			if (!isContentModel) {
				out.write("\r\n\t\tLookForObj = \"#DatagridDiv\";\r\n\t");
			} else {
				out.write("\t\r\n\t\tLookForObj = \"#ContentDiv\";\r\n\t");
			}
			// Selection covers only the checkboxes inside the container of the current mode.
			out.write("\r\n\t\r\n\t$(LookForObj).find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n\r\n/************************** \u53cd\u9009 **********************/\r\nfunction Select_Invert(){\r\n\tvar LookForObj = \"\";\r\n\t");
			if (!isContentModel) {
				out.write("\r\n\t\tLookForObj = \"#DatagridDiv\";\r\n\t");
			} else {
				out.write("\t\r\n\t\tLookForObj = \"#ContentDiv\";\r\n\t");
			}
			out.write("\r\n\t\r\n\t$(LookForObj).find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n\r\n/*********************** \u64cd\u4f5c\u6027\u51fd\u6570 *******************/\r\nfunction doOpenFold(Path){\r\n\tvar url = new KUrl(\"page_remote.jsp\");\r\n\turl.put(\"Tx_Path\",Path);\t\r\n\twindow.location=url.toString();\t\t\r\n}\r\n\r\nfunction doOpenFold(path){\r\n\tKWin.Page_DirBrowser(path);\r\n}\r\nfunction doProperties(path){\r\n\tKWin.Page_FileDetail(path);\r\n}\r\n\r\n/*** \u4e0b\u8f7d\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction doDownloadFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n\r\n\r\nvar CurrrentOperaPath;   //\u5f53\u524d\u51c6\u5907\u590d\u5236/\u79fb\u52a8\u7684\u8def\u5f84\r\n/****** \u6279\u91cf\u590d\u5236 ********/\r\nfunction doBatchCopy(){\r\n\t\r\n\tvar LookForObj = \"\";\r\n\t");
			if (!isContentModel) {
				out.write("\t\r\n\t\tLookForObj = \"#DatagridDiv\";\r\n\t");
			} else {
				out.write("\t\r\n\t\tLookForObj = \"#ContentDiv\";\r\n\t");
			}
			// Batch operations join the checked checkbox values with "#@#", the same separator the
			// history uses. An empty selection returns without opening any dialog.
			out.write("\r\n\t\r\n\tvar SelectNodePath = $(LookForObj).find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\r\n\tCurrrentOperaPath = TotalNodePath;\r\n\tKWin.OpenSelectOneFold(window, \"doCopyFile()\");\r\n}\r\n\r\nfunction doCopyFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n\t\treturn;\r\n\t/*** \u5c06\u5f53\u524d\u590d\u5236\u8def\u5f84\u5217\u8868 ***/\t\t\r\n\tKWin.setCacheValue(\"");
			// Batch copy and move store the path list under the same per-user cache keys as the
			// single-item menu actions.
			out.print(threadUserId);
			out.write("_CopyPathList\",CurrrentOperaPath);\r\n\t/** \u6267\u884c\u7c98\u8d34\u64cd\u4f5c **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.paste"));
			out.write("',url.toString(),420,200);\t\r\n}\r\n\r\n/**** \u6279\u91cf\u79fb\u52a8 ****/\r\nfunction doBatchMove(){\r\n\t\r\n\tvar LookForObj = \"\";\r\n\t");
			if (!isContentModel) {
				out.write("\t\r\n\t\tLookForObj = \"#DatagridDiv\";\r\n\t");
			} else {
				out.write("\t\r\n\t\tLookForObj = \"#ContentDiv\";\r\n\t");
			}
			out.write("\r\n\t\r\n\tvar SelectNodePath = $(LookForObj).find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\r\n\tKWin.Confirm(\"");
			out.print(KBus.getLang("v.confirmdo"));
			out.write("\", function(){\r\n\t\tCurrrentOperaPath = TotalNodePath;\r\n\t\tKWin.OpenSelectOneFold(window, \"doMoveFile()\");\r\n\t});\r\n}\r\n\r\nfunction doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n\t\treturn;\r\n\t/*** \u5c06\u5f53\u524d\u79fb\u52a8\u8def\u5f84\u5217\u8868 **/\t\r\n\tKWin.setCacheValue(\"");
			out.print(threadUserId);
			out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** \u6267\u884c\u7c98\u8d34\u64cd\u4f5c ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.paste"));
			out.write("',url.toString(),420,200);\t\r\n}\r\n\r\n/****** \u6279\u91cf\u5220\u9664 ********/\r\nfunction doBatchDelete(){\r\n\t\r\n\tvar LookForObj = \"\";\r\n\t");
			if (!isContentModel) {
				out.write("\t\r\n\t\tLookForObj = \"#DatagridDiv\";\r\n\t");
			} else {
				out.write("\t\r\n\t\tLookForObj = \"#ContentDiv\";\r\n\t");
			}
			out.write("\r\n\t\r\n\tvar SelectNodePath = $(LookForObj).find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\r\n\tKWin.Confirm(\"");
			out.print(KBus.getLang("v.confirmdo"));
			out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",TotalNodePath);\r\n\t\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.delete"));
			out.write("',url.toString(), 400, 200);\r\n\t});\r\n}\r\n\r\n/****** \u6279\u91cf\u4e0b\u8f7d ********/\r\nfunction doBatchDownload(){\r\n\t\r\n\tvar LookForObj = \"\";\r\n\t");
			if (!isContentModel) {
				out.write("\t\r\n\t\tLookForObj = \"#DatagridDiv\";\r\n\t");
			} else {
				out.write("\t\r\n\t\tLookForObj = \"#ContentDiv\";\r\n\t");
			}
			// Batch download passes B_IsSearchPath along with the joined paths.
			out.write("\r\n\t\r\n\tvar SelectNodePath = $(LookForObj).find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/page_batchfile_download_form.jsp\");\r\n\turl.put(\"B_IsSearchPath\", \"true\");\r\n\turl.put(\"Tx_NodePaths\",TotalNodePath);\r\n\tKWin.Dialog_Open(window,'");
			out.print(KBus.getLang("v.batch+v.download"));
			out.write("',url.toString(),300,120);\r\n}\r\n</script>\r\n\r\n");
			out.write(13);
			out.write(10);
		} catch (Throwable t) {
			// SkipPageException is ignored. Any other error discards the unflushed part of the
			// response and passes the Throwable to the page context's error handling, which needs
			// the context created above.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						// An IOException from clearing the buffer is ignored, so the original
						// Throwable is the one that gets handled.
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (pageContext != null)
					pageContext.handlePageException(t);
			}
		} finally {
			// Runs on success and on failure alike, so each PageContext taken from the factory is
			// returned exactly once.
			_jspxFactory.releasePageContext(pageContext);
		}
	}

	/** Escapes a value for use inside a quoted JavaScript string */
	private static String escapeJs(String value) {
		StringBuilder sb = new StringBuilder();
		for (int x = 0; x < value.length(); x++) {
			char c = value.charAt(x);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c == '<') {
				sb.append("\\x3c");
			} else if (c == '>') {
				sb.append("\\x3e");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Escapes a value for use as HTML text inside a quoted JavaScript string */
	private static String escapeHtmlJs(String value) {
		String escaped = JspTools.htmlESC(value);
		return escaped == null ? null : escapeJs(escaped);
	}

	/***************************** 获取属性的值 ********************************/
	public String[] getPropHtmls(String Tx_Path, String[] Tx_ColumnType, String[] Tx_Type, String[] Tx_TypeObj)
			throws Exception {
		String threadUserId = KBus.getThreadUserId();
		boolean isDir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] { Tx_Path });
		String name = KStringTools.getName(Tx_Path);
		String[] ReturnPro = new String[Tx_ColumnType.length];
		for (int x = 0; x < Tx_ColumnType.length; x++) {
			ReturnPro[x] = "";
			StringBuffer SB = new StringBuffer();
			String Tx_ColumnName = Tx_ColumnType[x];
			String Tx_Property = Tx_Type[x];
			String Tx_PropertyType = Tx_TypeObj[x];
			// Columns with no type stay as an empty string, and so do types that match no branch
			// below.
			if (Tx_Property == null || Tx_Property.length() == 0)
				continue;
			if (Tx_Property.equals("Tx_Name")) {
				/***
				 * \u6587\u4ef6\u540d\u6240\u5728\u7684\u5220\u53d6\u6587\u4ef6\uff0c\u9700\u8981\u63d0\u4f9b\u83dc\u5355\u7684\u652f\u6301
				 ****/
				SB.append("<span class='Span_ContextMenu' Tx_Path=\\\"" + escapeHtmlJs(Tx_Path) + "\\\" B_IsDir='" + isDir + "'>");

				String fileImage = "/kass/basic/file/image/icon/fold.gif";
				if (!isDir) {
					// Folders always use the fixed folder icon; files get an icon URL chosen from
					// their path.
					fileImage = JspTools.getFileIconUrl(Tx_Path);
				}
				SB.append("<span style='margin-bottom:-2px;' style='width:20px;'>");
				SB.append("<img style='margin-bottom:-1px;' src='" + fileImage + "' width=16 height=16>");

				/****************** \u63a5\u5165\u6700\u65b0\u7684\u9501\u5b9a\u4fe1\u606f\u4e0e\u5bc6\u6807\u4fe1\u606f\u7684\u6807\u8bb0 ***********************/
				boolean isLocked = false;
				if (!isDir) {
					// Only files can be checked out, so lock status is looked up only for files.
					isLocked = (Boolean) KBus.invoke("LockModel", "isCheckedout", new Object[] { Tx_Path });
				}

				boolean isSecretFile = false;

				/****************************** \u662f\u5426\u662f\u72b6\u6001\u6587\u4ef6 ************************/
				boolean IsStatusFile = false;
				if (KBus.hasModel("FileStatusModel")) {
					String Tx_Status = (String) KBus.invoke("FileStatusModel", "getFileStatus", new Object[] { Tx_Path });
					if (Tx_Status != null && Tx_Status.length() > 0) {
						IsStatusFile = true;
					}
				}

				/****************************** \u662f\u5426\u52a0\u5bc6 **********************************/
				if (KBus.hasModel("SecretFileModel")) {
					// A folder is tested with its own path, while a file is judged by whether its
					// parent folder is secret.
					if (isDir) {
						isSecretFile = (Boolean) KBus.invoke("SecretFileModel", "isSecretDir",
								new Object[] { Tx_Path });
					} else {
						isSecretFile = (Boolean) KBus.invoke("SecretFileModel", "isSecretDir",
								new Object[] { KStringTools.getParentPath(Tx_Path) });
					}

				}

				// Badge icons are written in a fixed order: status, then lock, then secret.
				if (IsStatusFile == true) {
					SB.append(
							"<img src='/kass/basic/file/image/filestatus.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
				if (isLocked == true) {
					SB.append(
							"<img src='/kass/basic/file/image/lock.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
				if (isSecretFile == true) {
					SB.append(
							"<img src='/kass/basic/file/image/secretfile.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
				SB.append("</span>");

				if (isDir) {
					// Double-clicking a folder opens it directly. Double-clicking a file goes
					// through doDbclickFile, which asks the server which action to run.
					SB.append("<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\"" + escapeHtmlJs(JspTools.jsESC(Tx_Path))
							+ "\\\") >" + escapeHtmlJs(name) + "</a></span>");
				} else {
					SB.append("<span>&nbsp;<a href='#' ondblclick=doDbclickFile(\\\"" + escapeHtmlJs(JspTools.jsESC(Tx_Path))
							+ "\\\") >" + escapeHtmlJs(name) + "</a></span>");
				}
				SB.append("</span>");
			} else if (Tx_Property.equals("Tx_Location")) {
				// The location cell shows the parent folder, and clicking it opens that folder in
				// the directory browser.
				String parentPath = KStringTools.getParentPath(Tx_Path);
				SB.append("<a href='#' onclick=KWin.Page_DirBrowser(\\\"").append(escapeHtmlJs(JspTools.jsESC(parentPath)))
						.append("\\\") >").append(escapeHtmlJs(parentPath)).append("</a>");
			} else if (Tx_Property.equals("Tx_FileType")) {
				if (isDir) {
					SB.append(KBus.getLang("v.fold"));
				} else {
					// The extension is taken from the node name and followed by the localized word
					// for file.
					SB.append(KStringTools.getFileExt(name)).append(KBus.getLang("v.file"));
				}
			} else if (Tx_Property.equals("Pk_FileId")) {
				if (!isDir) {
					if (KBus.hasModel("FileIdModel")) {
						// The file id is looked up per version, so the current version is fetched
						// first; nothing is shown without FileIdModel.
						String version = (String) KBus.invoke("PublicFileModel", "getVersion",
								new Object[] { Tx_Path });
						String fileId = (String) KBus.invoke("FileIdModel", "getFileId",
								new Object[] { Tx_Path, version });
						SB.append(fileId);
					}
				}
			} else if (Tx_Property.equals("Dt_CreateTime")) {
				// The stored time is converted to a string and reformatted by
				// KTimeTools.parseTime. A null time from PublicFileModel fails when unboxed.
				String Tx_Date = (String) KTimeTools
						.Long2String(((Long) KBus.invoke("PublicFileModel", "getCreateTime", new Object[] { Tx_Path }))
								.longValue());
				SB.append(KTimeTools.parseTime(Tx_Date));
			} else if (Tx_Property.equals("Dt_ModifyTime")) {

				/*********
				 * \u5c06\u65e5\u671f\u6839\u636e\u7cfb\u7edf\u7684\u65f6\u95f4\u683c\u5f0f\u8fdb\u884c\u8f6c\u6362
				 ********/
				String Tx_Date = (String) KTimeTools
						.Long2String(((Long) KBus.invoke("PublicFileModel", "getModifyTime", new Object[] { Tx_Path }))
								.longValue());
				SB.append(KTimeTools.parseTime(Tx_Date));
			} else if (Tx_Property.equals("Pk_CreateUser")) {
				String userId = (String) KBus.invoke("PublicFileModel", "getCreateUser", new Object[] { Tx_Path });
				SB.append(JspTools.getUserHtml(userId));
			} else if (Tx_Property.equals("Pk_ModifyUser")) {
				String userId = (String) KBus.invoke("PublicFileModel", "getModifyUser", new Object[] { Tx_Path });
				SB.append(JspTools.getUserHtml(userId));
			} else if (Tx_Property.equals("Do_Size")) {
				if (!isDir) {
					long fileSize = (Long) KBus.invoke("PublicFileModel", "getFileSize", new Object[] { Tx_Path });
					String Tx_Size = "";
					// Sizes are shown in whole K: 0 or less shows "0 K", 1 to 1023 bytes show "1
					// K", and larger sizes are divided by 1024 with truncation, so 1536 bytes show
					// "1 K".
					if (fileSize <= 0) {
						Tx_Size = "0 K";
					} else if (fileSize > 0 && fileSize < 1024) {
						Tx_Size = "1 K";
					} else {
						// \u76f4\u63a5\u7528 long \u6574\u9664\u8f6c\u6362\uff0c\u7cbe\u5ea6\u6709\u635f\u5931
						fileSize = (long) fileSize / 1024;
						// Grouping follows the default locale of NumberFormat.getInstance; for
						// example, 1048576 bytes become 1024, shown as "1,024 K" under an English
						// locale.
						String formatSize = NumberFormat.getInstance().format(fileSize) + " K";
						Tx_Size = formatSize;
					}
					SB.append(Tx_Size);
				}
			} else if (Tx_Property.equals("Tx_Version")) {
				if (!isDir) {
					String version = (String) KBus.invoke("PublicFileModel", "getVersion", new Object[] { Tx_Path });
					SB.append(version);
				}
			} else if (Tx_Property.equals("Tx_Permission")) {
				// Each level that the user holds adds its label followed by a comma, highest level
				// first. The create-file and create-folder levels are checked only for folders,
				// and the trailing comma is removed at the end; a user holding only level 1 sees
				// just the visible label.
				StringBuffer SB_Permission = new StringBuffer();
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 512 })) {
					SB_Permission.append(KBus.getLang("v.pfullcontrol")).append(",");
				}
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 256 })) {
					SB_Permission.append(KBus.getLang("v.pmodifypermission")).append(",");
				}
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 128 })) {
					SB_Permission.append(KBus.getLang("v.pdeletefile")).append(",");
				}
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 64 })) {
					SB_Permission.append(KBus.getLang("v.pmodifyfile")).append(",");
				}
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 32 })) {
					SB_Permission.append(KBus.getLang("v.pdownloadfile")).append(",");
				}
				if (isDir == true) {
					if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
							new Object[] { threadUserId, Tx_Path, 4 })) {
						SB_Permission.append(KBus.getLang("v.pcreatefile")).append(",");
					}
					if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
							new Object[] { threadUserId, Tx_Path, 2 })) {
						SB_Permission.append(KBus.getLang("v.pcreatefold")).append(",");
					}
				}
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 16 })) {
					SB_Permission.append(KBus.getLang("v.pprintfile")).append(",");
				}
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 8 })) {
					SB_Permission.append(KBus.getLang("v.ppreviewfile")).append(",");
				}
				if ((Boolean) KBus.invoke("PermissionModel", "hasPermission",
						new Object[] { threadUserId, Tx_Path, 1 })) {
					SB_Permission.append(KBus.getLang("v.pvisible")).append(",");
				}
				if (SB_Permission.length() > 0) {
					SB_Permission.deleteCharAt(SB_Permission.length() - 1);
				}
				SB.append(SB_Permission);
			} else if (Tx_Property.equals("I_FileStatus")) {
				if (KBus.hasModel("FileStatusModel")) {
					String Tx_Status = (String) KBus.invoke("FileStatusModel", "getFileStatus",
							new Object[] { Tx_Path });
					SB.append(Tx_Status);
				}
			} else if (Tx_Property.equals("I_CheckoutStatus")) {
				// The cell shows the checked-out label only while the file is checked out, and
				// stays empty otherwise.
				if ((Boolean) KBus.invoke("LockModel", "isCheckedout", new Object[] { Tx_Path })) {
					SB.append(KBus.getLang("m.000051"));
				}
			} else if (Tx_Property.equals("Tx_Category")) {
				if (KBus.hasModel("CategoryModel")) {
					String[] allocates = (String[]) (String[]) KBus.invoke("CategoryModel", "getFileCategories",
							new Object[] { Tx_Path });
					// Category names are joined with commas and the last comma removed; the
					// removal assumes at least one name was appended.
					if (allocates != null) {
						for (int x1 = 0; x1 < allocates.length; x1++) {
							SB.append(allocates[x1]).append(",");
						}
						SB.deleteCharAt(SB.length() - 1);
					}
				}
			} else if (Tx_Property.equals("Tx_Property")) {
				// For Tx_Property and Tx_Meta, the view parameter of the column names which stored
				// value to show, and that value is escaped as HTML text.
				if (KBus.hasModel("CategoryModel")) {
					String value = (String) KBus.invoke("CategoryModel", "getFileProperty",
							new Object[] { Tx_Path, Tx_PropertyType });
					SB.append(escapeHtmlJs(value));
				}
			} else if (Tx_Property.equals("Tx_Meta")) {
				String value = (String) KBus.invoke("PublicFileModel", "getMeta",
						new Object[] { Tx_Path, Tx_PropertyType });
				SB.append(escapeHtmlJs(value));
			}
			ReturnPro[x] = SB.toString();
		}
		return ReturnPro;
	}

	/************************ \u83b7\u53d6\u5b50\u6587\u4ef6\u5206\u7c7b\u7684ID **********************/
	public static String[] getAllSubCategories(String Tx_ParentID) {
		if (Tx_ParentID == null)
			return null;
		try {
			String[] AllocateNodes = null;
			String[] Temp = (String[]) (String[]) KBus.invoke("CategoryModel", "getSubCategories",
					new Object[] { Tx_ParentID });
			if (Temp != null) {
				for (int x = 0; x < Temp.length; x++) {
					String[] temp1 = new String[1];
					Temp[x] = KStringTools.parsePath(Tx_ParentID + "/" + Temp[x]);
					temp1[0] = Temp[x];
					// Adds the child itself before the recursive call's results, so each parent
					// precedes its own subtree in the returned array.
					AllocateNodes = KStringTools.stringsAdd(AllocateNodes, temp1);
					AllocateNodes = KStringTools.stringsAdd(AllocateNodes, getAllSubCategories(Temp[x]));
				}
			}
			return AllocateNodes;
		} catch (Exception ex) {
			KLog.error(ex);
		}
		return null;
	}

	/**
	 * Escapes the value and then wraps it in '*' on both sides, unless the escaped text already
	 * contains a '*'. Because '*' is not escaped, a caller's own wildcard turns the wrapping off;
	 * for example, [x y] becomes *\[x\ y\]*.
	 */
	public static String FormatString(String Tx_Path) {
		String result = FormatReplaceString(Tx_Path);
		boolean has_char = false;
		for (int x = 0; x < result.length(); x++) {
			String aa = result.substring(x, x + 1);
			if (aa.equals("*")) {
				has_char = true;
				break;
			}
		}
		if (has_char == false) {
			result = "*" + result + "*";
		}
		return result;
	}

	/**
	 * Puts a backslash before every character of the listed set, including the backslash itself,
	 * and copies all other characters unchanged. For example, a(b) becomes a\(b\).
	 */
	public static String FormatReplaceString(String Tx_Path) {
		String[] CharArray = (String[]) new String[] { " ", "+", "-", "&", "|", "!", "(", ")", "{", "}", "[", "]",
				"^", "\"", "~", "?", ":", "\\" };
		String NewPath = "";
		StringBuffer SB = new StringBuffer();
		for (int x = 0; x < Tx_Path.length(); x++) {
			boolean has_char = false;
			String Tx_Char = Tx_Path.substring(x, x + 1);
			for (int y = 0; y < CharArray.length; y++) {
				if (Tx_Char.equals(CharArray[y])) {
					has_char = true;
					SB.append("\\" + Tx_Char);
					break;
				}
			}
			if (has_char == false) {
				SB.append(Tx_Char);
			}
		}
		return SB.toString();
	}
}
