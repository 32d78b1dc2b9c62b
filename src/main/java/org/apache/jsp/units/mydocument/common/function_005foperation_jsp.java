/*
 * Serves a page fragment that supplies the client-side operations for a personal document list,
 * and also offers getPropHtmls, which builds the HTML cells of one list row for a given path.
 * getPropHtmls asks the PersonalFileModel and MyDocumentModel services through KBus for type,
 * size, version, creator, modification time and the current user's share permissions. It writes
 * the permission results as string attributes on the row's elements. _jspService writes script
 * that reads those same attributes to build a context menu, adding or greying out items per
 * permission and per installed model, and defines the _do* handlers that the row markup and menu
 * call by name. The two sides share only these attribute and function names, so renaming one side
 * means renaming the other.
 */
package org.apache.jsp.units.mydocument.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;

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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Runs as a servlet through HttpJspBase, which routes requests to _jspService; _jspService does
 * not call getPropHtmls, so the row builder is used separately from page rendering.
 */
public final class function_005foperation_jsp extends HttpJspBase
    implements JspSourceDependent {

	/**
	 * 根据文件的地址 获得文件列表显示的html 代码
	 * 后台代码
	 */
	public String[] getPropHtmls(String Tx_Path) throws Exception{	
		// Builds eight HTML fragments for one row, in the order checkbox, name, type, size,
		// version, creator, modification time and operation buttons; the size fragment stays empty
		// for folders. The thread's user id is the subject of the four permission checks below.
		String Tx_UserId = KBus.getThreadUserId();
		// The Boolean reply is unboxed, so a null reply throws NullPointerException here; this
		// flag selects the folder or file branch at every later step.
		boolean B_IsDir = (Boolean)KBus.invoke("PersonalFileModel", "isDir", new Object[]{Tx_Path});			
		String Tx_Name = KStringTools.getName(Tx_Path);
		
		
		// The checkbox value is the HTML-escaped path, which doBatchCopy in the page script reads
		// back from checked boxes. Each double quote is preceded by a backslash, so the markup
		// reads as plain quotes only after it passes through a double-quoted JavaScript string
		// literal.
		String Tx_Checkbox = "<input type='checkbox' value=\\\""+JspTools.htmlESC(Tx_Path)+"\\\" >";		
		String Tx_Name_Html = "";
		String Tx_Type_Html = "";
		String Tx_Size_Html = "";
		String Tx_Version_Html = (String)KBus.invoke("PersonalFileModel", "getVersion", new Object[]{Tx_Path});
		// The creator id from the service is turned into display markup by JspTools.getUserHtml
		// rather than printed raw.
		String Tx_Create_Html = JspTools.getUserHtml((String)KBus.invoke("PersonalFileModel", "getCreateUser", new Object[]{Tx_Path}));
		// The modification time is unboxed from Long, so a null reply throws NullPointerException;
		// it is converted to a string and then formatted for display.
		String Tx_ModifyTime_Html = KTimeTools.parseTime(KTimeTools.Long2String((Long)KBus.invoke("PersonalFileModel", "getModifyTime", new Object[]{Tx_Path})));
		String Tx_OperationButton_Html = "";		
		
		// 权限位: 1 预览, 2 下载, 4 修改, 256 完全控制
		boolean B_Preview = (Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 1});
		// Each check sends the same user and path with a different permission value, and each
		// result is later written separately into Tx_NodeAttr.
		boolean B_DownLoad = (Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 2});
		boolean B_Modify = (Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 4});
		boolean B_FullControl = (Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 256});
		
		// The same attribute string goes on both the name span and the "more" image, so
		// showOperationMenuAt can read the path and permissions from whichever element it
		// receives. Concatenating a boolean yields the text true or false, which is exactly what
		// the script compares against.
		String Tx_NodeAttr = " Tx_Path=\\\""+JspTools.htmlESC(Tx_Path)+"\\\" B_IsDir='"+B_IsDir+"' B_HasPreview='"+B_Preview+"'"+
									" B_HasDownload='"+B_DownLoad+"' B_HasModify='"+B_Modify+"' B_HasFullControl='"+B_FullControl+"' ";
		
		
		/**** 名称 type  ****/		
		String Tx_Icon_Url = "/kass/basic/file/image/icon/fold.gif";
		Tx_Name_Html += "<span >";
		// Folders keep the fixed folder icon; only files get an icon chosen from the path by
		// JspTools.getFileIconUrl.
		if(!B_IsDir){
			Tx_Icon_Url = JspTools.getFileIconUrl(Tx_Path);
		}
		
		Tx_Name_Html += "<span style='margin-bottom:-2px;' class='Span_ContextMenu' "+Tx_NodeAttr+">";
		Tx_Name_Html += "<img style='margin-bottom:-2px;' src='" + Tx_Icon_Url + "' width=16 height=16>";
		if(B_IsDir){
			// The path is escaped twice, first as JavaScript string content and then as HTML,
			// because it sits inside a JavaScript call inside an HTML attribute; the visible name
			// gets HTML escaping only.
			Tx_Name_Html += "<span>&nbsp;<a href='#' ondblclick='_doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(Tx_Path))+"\\\")' >"+JspTools.htmlESC(Tx_Name)+"</a></span>";
		}else{
			// For files a double-click opens the properties page instead of the folder list.
			Tx_Name_Html += "<span>&nbsp;<a href='#' ondblclick='_doProperties(\\\""+JspTools.htmlESC(JspTools.jsESC(Tx_Path))+"\\\")' >"+JspTools.htmlESC(Tx_Name)+"</a></span>";
		}
		Tx_Name_Html += "</span>";
		
		/**** Type ****/
		if(B_IsDir){
			Tx_Type_Html += KBus.getLang("v.fold");
		}
		else{
			// A file's type reads as its escaped extension followed by the localized word for
			// file, while a folder gets only the localized folder word.
			Tx_Type_Html += JspTools.htmlESC(KStringTools.getFileExt(Tx_Name)) + " " + KBus.getLang("v.file");
		}
		//文件时 才有Size属性
		if(!B_IsDir){
			/**** size ****/
			long FileSize = (Long)KBus.invoke("PersonalFileModel", "getFileSize", new Object[]{Tx_Path});
			String Size = "";
			if (FileSize <= 0){
				// Zero or negative sizes show as "0 K".
				Size = "0 K";
			}
			else if (FileSize > 0 && FileSize < 1024) {
				// Any size from 1 to 1023 bytes shows as "1 K", so a non-empty file never displays
				// as 0 K.
				Size = "1 K";
			}
			else {
				// Integer division truncates: 2560 bytes gives 2 and shows "2 K"; 1,500,000 bytes
				// gives 1464, formatted with the default locale's grouping, e.g. "1,464 K".
				long size = FileSize / 1024;
				Size = NumberFormat.getInstance().format(size) + " K";
			}
			Tx_Size_Html = Size;
		}
//操作按钮
		StringBuffer strbfOperationButton = new StringBuffer();
		strbfOperationButton.append("<div class='Operation_div'>");

		//打开 下载  详细 。。。。。		
		if(B_IsDir){
			// Folders get an open button in place of the download button.
			strbfOperationButton.append("&nbsp;<img src='/kass/basic/file/image/openfold.gif' onclick=_doOpenFold(\\\"").append(JspTools.htmlESC(JspTools.jsESC(Tx_Path))).append("\\\") title='").append(KBus.getLang("v.open+v.fold")).append("'>");
		}else{
			if(B_DownLoad){
				strbfOperationButton.append("&nbsp;<img src='/kass/basic/file/image/download.gif' onclick=_doDownloadFile(\\\"").append(JspTools.htmlESC(JspTools.jsESC(Tx_Path))).append("\\\") title='").append(KBus.getLang("v.download")).append("'>");
			}else{
				// Without download permission the button is still drawn, but greyed with
				// Image_Gray and given an empty onclick, so the cell holds the same icons either
				// way.
				strbfOperationButton.append("&nbsp;<img class='Image_Gray' src='/kass/basic/file/image/download.gif' onclick='' title='").append(KBus.getLang("v.download")).append("'>");
			}
		}
		// The details button is added for every row, whatever the permissions.
		strbfOperationButton.append("&nbsp;<img src='/kass/basic/file/image/details.gif' onclick=_doProperties(\\\"")
		.append(JspTools.htmlESC(JspTools.jsESC(Tx_Path))).append("\\\") title='").append(KBus.getLang("v.viewdetail")).append("'>");
		
		//更多操作按钮
		strbfOperationButton.append("&nbsp;<img title='").append(KBus.getLang("m.000085")).append("' src='/kass/basic/file/image/more.gif' onclick=showOperationMenu(this) "+Tx_NodeAttr+">");
		strbfOperationButton.append("</div>");
		Tx_OperationButton_Html = strbfOperationButton.toString();
		
		
		
		return new String[]{Tx_Checkbox,Tx_Name_Html,Tx_Type_Html,Tx_Size_Html,Tx_Version_Html,Tx_Create_Html,Tx_ModifyTime_Html,Tx_OperationButton_Html};
	}

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Fetches the expression factory and annotation processor from the servlet context once per
   * instance, before any request is served.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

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
      // Requests a page context with a session, an 8192-byte buffer and auto-flush on; its writer
      // is also kept in _jspx_out so the error path below can reach it.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      // The script suppresses the browser's right-click menu on the whole document.
      // showOperationMenu opens the custom menu at the clicked icon's left edge, 10 pixels below
      // its top.
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type='text/javascript' src='/kass/common_js/ContextMenu.js'></script>\r\n<script>\r\n$(document).ready(function(){\t\r\n\t/**** 禁止页面中的右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n});\r\n\r\n/** 点击 “更多操作” 图标时执行该函数 (要求： 该图标有属性 Tx_Path / B_IsDir ) ***/\r\nfunction showOperationMenu(obj){\r\n\tvar left = $(obj).offset().left;\r\n\tvar top = $(obj).offset().top+10;\r\n\tshowOperationMenuAt(obj, left, top);\r\n}\r\n\r\n/*** 弹出用户点击更多操作的按钮 ****/\r\nfunction showOperationMenuAt(obj,left, top){\t\r\n\t\r\n\tvar NodePath = $(obj).attr(\"Tx_Path\");\r\n\tvar isDir = $(obj).attr(\"B_IsDir\");\r\n\tvar hasPreview = $(obj).attr(\"B_HasPreview\");\r\n\tvar hasDownLoad = $(obj).attr(\"B_HasDownload\");\r\n\tvar hasModify = $(obj).attr(\"B_HasModify\");\r\n\tvar hasFullControl = $(obj).attr(\"B_HasFullControl\");\r\n\t\r\n\t\r\n\t/** 清理菜单 ***/\r\n\t$(document).ContextMenu_clear();\r\n\t\r\n\t$(document).ContextMenu_addItem(null, \"Id_Details\",  \"");
      out.print(KBus.getLang("v.viewdetail"));
      // Details is added for every node. Folders then get only Open, while files get Download and
      // Download-and-open, both disabled unless the download attribute reads true.
      out.write("\", \"/kass/units/mydocument/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\r\n\tif(isDir=='true'){\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("\", \"/kass/units/mydocument/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_Download\",  \"");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("\", \"/kass/units/mydocument/image/download.gif\", \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_DownloadOpen\",  \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", \"/kass/units/mydocument/image/downloadopen.gif\", \"_doDownloadOpenFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(hasDownLoad!=\"true\"){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Download', false);\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_DownloadOpen', false);\t\r\n\t\t}\t\r\n\t\t");
      // Whether Preview appears is decided on the server for each request by KBus.hasModel. When
      // it is offered, the script also asks ajax_check_canpreview.jsp and disables the item if the
      // answer is false or preview permission is missing.
      if (KBus.hasModel("PreviewModel")) {
      out.write("\t\r\n\t\t\t/*** 预览 ***/\r\n\t\t\t$(document).ContextMenu_addItem(null, \"Id_Preview\",  \"");
      out.print(KBus.getLang("v.preview+v.file"));
      out.write("\", \"/kass/units/mydocument/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\t\tvar canPreview = Ajax(\"/kass/units/preview/ajax/ajax_check_canpreview.jsp\",{\"Tx_Path\":NodePath});\r\n\t\t\t\r\n\t\t\tif(canPreview==\"false\" || hasPreview!=\"true\"){\r\n\t\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\t\r\n\t\t\t}\r\n\t\t");
      }
      out.write("\r\n\t\t\r\n\t\t");
      // Print is emitted only when PrintModel exists and is disabled when its Ajax check answers
      // false or download permission is missing, so printing follows the download right.
      if (KBus.hasModel("PrintModel")) {
      out.write("\r\n\t\t\t/*** 打印 ***/\r\n\t\t\t$(document).ContextMenu_addItem(null, \"Id_Print\",  \"");
      out.print(KBus.getLang("v.print+v.file"));
      out.write("\", \"/kass/units/mydocument/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\t\tvar canPrint = Ajax(\"/kass/units/print/ajax/ajax_check_canprint.jsp\",{\"Tx_Path\":NodePath});\r\n\t\t\tif(canPrint==\"false\" || hasDownLoad!=\"true\" ){\r\n\t\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\t\r\n\t\t\t}\r\n\t\t");
      }
      // The update-file and local-modify-upload items are disabled only when the modify attribute
      // equals the string false.
      out.write("\r\n\t\t\r\n\t\t/** 更多操作 -- 更新文件 **/\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",  \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", \"/kass/units/mydocument/image/uploadversion.gif\", \"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(hasModify==\"false\"){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n\t\t}\t\t\r\n\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_LocalModifyUpload\",  \"");
      out.print(KBus.getLang("v.local+v.modify+v.upload"));
      // Office online editing is offered only for paths ending in one of six Office extensions,
      // checked case-insensitively, and is again disabled when modify reads false.
      out.write("\", \"/kass/units/mydocument/image/localmodify.gif\", \"_doLocalModifyUpload(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(hasModify==\"false\"){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyUpload', false);\r\n\t\t}\t\r\n\t\t\r\n\t\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n\t\t){\r\n\t\t\t/** 更多操作 -- 更新文件 **/\r\n\t\t\t$(document).ContextMenu_addItem(null, \"Id_Officeedit\",  \"");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("\", \"/kass/units/mydocument/image/modify.gif\", \"_doEditOffice(\\\"\"+NodePath+\"\\\")\");\r\n\t\t\tif(hasModify==\"false\"){\r\n\t\t\t\t$(document).ContextMenu_setEnabled('Id_Officeedit', false);\r\n\t\t\t}\r\n\t\t}\r\n\t\t\r\n\t\t\r\n\t}\t\r\n\t/** 更多操作 -- 添加共享 **/\r\n\tif(isDir=='true'){\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Share',  \"");
      out.print(KBus.getLang("v.share+v.fold"));
      out.write("\", \"/kass/units/mydocument/image/share.gif\", \"_doShare(\\\"\"+NodePath+\"\\\")\");\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Share',  \"");
      out.print(KBus.getLang("v.share+v.file"));
      out.write("\", \"/kass/units/mydocument/image/share.gif\", \"_doShare(\\\"\"+NodePath+\"\\\")\");\r\n\t}\r\n\t\r\n\tif(isDir!='true'){\t\t\r\n\t\t/** 更多操作 -- 发起工作流 **/\r\n\t\t");
      // Launch-workflow is emitted only for files and only when WorkflowModel exists at render
      // time.
      if (KBus.hasModel("WorkflowModel")) {
      out.write("\t\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_Workflow',  \"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\", \"/kass/units/workflow/image/process.gif\", \"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\r\n\t\t");
      }
      // Copy, Rename and Delete are added for every node.
      out.write("\r\n\t}\r\n\t\r\n\t/** 更多操作 -- 复制 **/\r\n\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
      out.print(KBus.getLang("v.copyto+v.publicfile"));
      out.write("\", \"/kass/units/mydocument/image/copy.gif\", \"_doCopy(\\\"\"+NodePath+\"\\\")\");\r\n\t/** 更多操作 -- 重命名 **/\r\n\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
      out.print(KBus.getLang("v.rename"));
      out.write("\", \"/kass/units/mydocument/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n\t/** 更多操作 -- 删除 **/\r\n\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
      out.print(KBus.getLang("v.delete"));
      // Full-control gating runs after all items exist and disables Share, Workflow, Delete and
      // Rename together before the menu is shown. The second script defines the handlers that menu
      // items and row buttons call by name.
      out.write("\", \"/kass/units/mydocument/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n\t\r\n\t\r\n\tif(hasFullControl!='true'){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Share', false);\r\n\t\t$(document).ContextMenu_setEnabled('Id_Workflow', false);\r\n\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', false);\r\n\t}\t\r\n\t$(this).ContextMenu_showAt(left, top);\t\t/** 显示此菜单 **/\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** \u64cd\u4f5c\u6027\u51fd\u6570  **********************************/\r\nfunction _doProperties(NodePath){\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.file+v.prop"));
      out.write("\", url.toString());\t\t\r\n}\t\r\n\t\r\n/*** \u9884\u89c8\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doPreviewFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_preview/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\t\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** \u6253\u5370\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doPrintFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.printfile"));
      // Download navigates the current window to the download action instead of opening a dialog.
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** \u4e0b\u8f7d\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doDownloadFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location=url.toString();\r\n}\r\n/*** \u4e0b\u8f7d\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doDownloadOpenFile(NodePath){\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", url.toString(), \"400\", \"150\");\t\t\r\n}\r\n\r\n/*** \u5728\u7ebf\u7f16\u8f91\u6587\u4ef6 ***/\r\nfunction _doEditOffice(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.modify+v.file"));
      out.write("\",url.toString());\t\r\n}\r\n\r\n/*** \u4e0a\u4f20\u65b0\u7248\u672c ***/\r\nfunction _doUpLoadVersion(NodePath){\t\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_uploadfile/upload_version/page_upload_file_version.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"400\", \"280\");\t\r\n}\r\n\r\n/*** \u6dfb\u52a0\u5171\u4eab  ***/\r\nfunction _doShare(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_add_rule.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\t\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.share+v.file"));
      // _doLauncherWorkflow stores the path in a page-wide variable, because the chained dialog
      // callbacks receive only their own selection; the template chooser then calls
      // _doSelectWorkflowTempleate_After.
      out.write("',url.toString(),360,300);\r\n}\r\n\r\n\r\n/*** \u53d1\u8d77\u5de5\u4f5c\u6d41 ***/\r\nvar Tx_LauncherFile = \"\";\r\nfunction _doLauncherWorkflow(NodePath){\r\n\tTx_LauncherFile = NodePath;\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"_doSelectWorkflowTempleate_After()\");\t\r\n\turl.put(\"B_IsLaunchProcess\",\"true\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\",\"true\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.dialog"));
      // Each step returns early when its selection is empty. The data-name chooser is limited to
      // the attachment type, and the last step sends template, data name and saved path to
      // page_copyto_workflow.jsp.
      out.write("',url.toString(),650,400);\r\n}\r\n\r\nvar Tx_SelectTempleate = \"\";\r\nfunction _doSelectWorkflowTempleate_After(){\r\n\tTx_SelectTempleate = KWin.GetResultOfSelectOne();\t\t\t\r\n\tif(Tx_SelectTempleate.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_dataname.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"_doSelectTempleateDataName_After()\");\t\r\n\turl.put(\"Tx_TemplateName\",Tx_SelectTempleate);\t\r\n\turl.put(\"Tx_DataType\",\"");
      out.print("attachment");
      out.write("\");\t\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.dialog"));
      out.write("',url.toString(),400,250);\r\n}\r\n\r\nfunction _doSelectTempleateDataName_After(){\r\n\tvar dataname = KWin.GetResultOfSelectOne();\t\r\n\tif(dataname.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_wrokflow/page_copyto_workflow.jsp\");\r\n\turl.put(\"Tx_TemplateName\",Tx_SelectTempleate);\r\n\turl.put(\"Tx_DataName\",dataname);\r\n\turl.put(\"Tx_Path\",Tx_LauncherFile);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.dialog"));
      // _doCopy and doBatchCopy both place their paths in CurrrentOperaPath and open the folder
      // chooser with PasteToFold(true) as callback. The batch version joins the values of checked
      // boxes with #@#, so paths a and b become a#@#b, and it does nothing when no box is checked.
      out.write("',url.toString(),400,250);\r\n}\r\n\r\n\r\n/** \u6253\u5f00\u6587\u4ef6\u5939 ***/\r\nfunction _doOpenFold(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/page_list.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location=url.toString();\t\t\r\n}\r\n\r\nvar CurrrentOperaPath;\r\n/** \u590d\u5236 ***/\r\nfunction _doCopy(NodePath){\r\n\tCurrrentOperaPath = NodePath;\r\n\tKWin.OpenSelectOneFold(window, \"PasteToFold(true)\");\r\n}\r\n\r\n/****** \u6279\u91cf\u590d\u5236 ********/\r\nfunction doBatchCopy(){\t\r\n\tvar SelectNodePath = $(\"#ListRootObj\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\r\n\tCurrrentOperaPath = TotalNodePath;\r\n\tKWin.OpenSelectOneFold(window, \"PasteToFold(true)\");\r\n}\r\n\r\n/***** \u8bbe\u7f6e\u9009\u4e2d\u7684\u6587\u4ef6\u5939\u5e76\u7c98\u8d34 *****/\r\nfunction PasteToFold(B_IsCopy){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n");
      out.write("\t\treturn;\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // After confirmation the paths go to the pasteboard via Ajax and are cleared locally before
      // the paste dialog opens with the chosen folder, so a repeated callback without a new copy
      // stops at the empty check.
      out.write("\", function(){\r\n\t\t//\u5c06\u51c6\u5907\u590d\u5236\u7684\u8def\u5f84\u5199\u5165\u7f13\u5b58\r\n\t\tAjax(\"/kass/units/mydocument/operation_pasteboard/ajax_set_pasteboard.jsp\",{\"B_IsCopy\":B_IsCopy,\"Tx_PasteBoardPaths\":CurrrentOperaPath});\r\n\t\t//\u5c06\u5f53\u524d\u590d\u5236\u6216\u79fb\u52a8\u7684\u8def\u5f84\u6e05\u7a7a\r\n\t\tCurrrentOperaPath = null;\r\n\t\t//\u6267\u884c\u7c98\u8d34\u64cd\u4f5c\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/operation_pasteboard/action_do_paste.jsp\");\r\n\t\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n\t});\r\n}\r\n\r\n/** \u91cd\u547d\u540d ***/\r\nfunction _doRename(NodePath){\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.rename"));
      // A finished rename reloads the whole page so the list shows the new name. Delete asks for
      // confirmation before opening the deletion dialog with the given paths.
      out.write("',url.toString(),350,150);\r\n}\r\nfunction _doRename_After(Tx_NewPath){\r\n\twindow.location.reload();\r\n}\r\n\r\n\r\n/**** \u5220\u9664 ***/\r\nfunction _doDelete(NodePaths){\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",NodePaths);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.delete"));
      out.write("',url.toString(),380,180);\r\n\t});\r\n}\r\n\r\nfunction _doLocalModifyUpload(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/applet_localmodifyupload/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.local+v.modify+v.upload"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException is passed over silently. For any other throwable, buffered output is
      // discarded, a failure while clearing it is ignored, and the page context handles the
      // exception.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on both the normal and the failing path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
