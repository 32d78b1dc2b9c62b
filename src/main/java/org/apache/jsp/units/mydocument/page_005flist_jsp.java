/*
 * Serves the personal document list page: it reads the folder path and paging parameters, lists
 * that folder through PersonalFileModel bus calls, places folders ahead of files in one paged
 * index range, and writes HTML and script that fill a client-side datagrid. _jspService does all
 * the request work. For every path on the current page it calls getPropHtmls, whose eight HTML
 * cells become one Datagrid_AddRow call. MyDocumentModel permission checks decide which toolbar,
 * row and context-menu actions are enabled. Each name span and "more" icon carries those results
 * as attributes that the emitted showOperationMenuAt script reads back.
 */
package org.apache.jsp.units.mydocument;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.text.NumberFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One instance serves all requests. Its only fields are set statically or in _jspInit, so all
 * per-request state lives in locals of _jspService and getPropHtmls.
 */
public final class page_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Filled once in the static block and returned unchanged by getDependants, so the container sees
   * the fragment this page depends on.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Looked up in _jspInit and not read anywhere else in this class.
   */
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  static {
    _jspx_dependants = new java.util.ArrayList(1);
    _jspx_dependants.add("/units/mydocument/common/function_operation.jsp");
  }

  /*** 
		@param NodePath  某个文件的路径  
		@return  [0] 文件是否选中的框   [1] 文件名    [2] 文件类型    [3] 文件大小  [5] 文件所有人   [7] 操作按钮
	***/
	public String[] getPropHtmls(String NodePath) throws Exception {
		
		//当前登陆用户
    	String Tx_ThreadUserId = KBus.getThreadUserId();
    	//是否为文件夹
        boolean B_IsDir = (Boolean)KBus.invoke("PersonalFileModel", "isDir", new Object[]{NodePath});
    	
    	// Name is only used for display text and for the extension shown in the type column; links
    	// and attributes always use the full NodePath.
    	String Name = KStringTools.getName(NodePath);
    	// The backslash-quote pairs become plain quotes once the cell is printed inside a
    	// double-quoted script string passed to Datagrid_AddRow. The checkbox value is the full
    	// path, which the batch copy, delete and download scripts read and join with "#@#".
    	String inputhtml = "<input type='checkbox' value=\\\"" + JspTools.htmlESC(NodePath) + "\\\" >";
    	String namehtml = ""; 	
    	
    	String typehtml =""; 
    	String sizehtml ="";
    	
    	// Passed through as the version cell without escaping or formatting.
    	String versionhtml = (String)KBus.invoke("PersonalFileModel", "getVersion", new Object[]{NodePath});
    	
    	String CreateUser = (String)KBus.invoke("PersonalFileModel", "getCreateUser", new Object[]{NodePath});
    	String createuserhtml = JspTools.getUserHtml(CreateUser);
    	// Unboxes the Long returned by getModifyTime, turns it into a string with Long2String,
    	// then formats that string with parseTime for display.
    	String modifytimehtml = KTimeTools.parseTime( KTimeTools.Long2String(  (Long)KBus.invoke("PersonalFileModel", "getModifyTime", new Object[]{NodePath})  ) );

		
		//用户是否有下载、修改、预览、全部控制权限
		boolean B_HasPreview = (Boolean) KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_ThreadUserId, NodePath, 1});    		//是否具有预览权限
		boolean B_HasDownload = (Boolean) KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_ThreadUserId, NodePath, 2});    		//是否具有下载权限		 	
		boolean B_HasModify = (Boolean) KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_ThreadUserId, NodePath, 4});    		//是否具有修改权限
		// All four permission results are checked against the signed-in user and this exact path.
		// They only feed the ContextMenuAttr strings and the download icon below, not the rendered
		// name.
		boolean B_HasFullControl = (Boolean) KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_ThreadUserId, NodePath, 256});    //是否具有全部控制权限
    		
		// showOperationMenuAt reads these attributes back with $(obj).attr and compares them as
		// the strings 'true' or 'false' to enable or disable menu items. Both the name span and
		// the "more" icon carry them, so right-click and the icon open the same menu.
		String ContextMenuAttr = " Tx_Path=\\\"" + JspTools.htmlESC(NodePath) + "\\\" " +
		 						  "B_IsDir='" + B_IsDir + "' " +
		                          "B_HasPreview='" + B_HasPreview + "' " +
		                          "B_HasDownload='" + B_HasDownload + "' " +
		                          "B_HasModify='" + B_HasModify + "' " +
		                          "B_HasFullControl='" + B_HasFullControl + "' ";
    	
    	//文件类型
    	String IconUrl = "/kass/basic/file/image/icon/fold.gif";		
    	
    	//文件名的html: namehtml + <span class="Span_ContextMenu">IconImage + NameLink</span> 
    	namehtml += "<span >";
    	// Folders keep the fold.gif default; only files ask JspTools for an icon chosen from their
    	// path.
    	if(!B_IsDir){
    		IconUrl =  JspTools.getFileIconUrl(NodePath);
    	}	 	
    	namehtml += "<span style='margin-bottom:-2px;' class='Span_ContextMenu' " + ContextMenuAttr +  ">";
    	namehtml += "<img style='margin-bottom:-2px;' src='" + IconUrl + "' width=16 height=16>";
    	if(B_IsDir){
    		// The path sits in a script call inside an HTML attribute. The browser decodes the
    		// attribute before it runs the script, so jsESC is applied first and htmlESC wraps it.
    		// Double-click opens the folder in this page; for a file the else branch opens the
    		// properties page.
    		namehtml += "<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\"" + JspTools.htmlESC(JspTools.jsESC(NodePath)) + "\\\") >" + JspTools.htmlESC(Name) + "</a></span>";
    	}else{
    		namehtml += "<span>&nbsp;<a href='#' ondblclick=_doProperties(\\\"" + JspTools.htmlESC(JspTools.jsESC(NodePath)) + "\\\") >" + JspTools.htmlESC(Name) + "</a></span>";
    	}    	
    	// Closes the outer span opened before the icon branch. The result nests as outer span,
    	// then the Span_ContextMenu span holding the icon and the link span.
    	namehtml += "</span>";
    	
    	
    	//类型显示
    	String typename = "";
    	// typename is always empty here. For a folder the cell is the localized "v.fold" text. For
    	// a file it is the escaped extension, a space, and "v.file".
    	if(B_IsDir) {
    		typehtml += typename + KBus.getLang("v.fold");
    	} else {
    		typehtml += typename + JspTools.htmlESC(KStringTools.getFileExt(Name)) + " " + KBus.getLang("v.file");
    	}
    	//显示大小(单位: K)
    	if(! B_IsDir){
    		// Size is only computed for files, so sizehtml stays empty for folders.
    		long I_FileSize = (Long)KBus.invoke("PersonalFileModel", "getFileSize", new Object[]{NodePath});
    		String NameType = "";
    		//大小公式：如果为0，则显示0K;   如果大于0且小于1024,则显示1K；   否则 更精确地表达大小。
    		if(I_FileSize <= 0){
    			NameType = "0 K";
    		}else if(I_FileSize > 0 && I_FileSize < 1024){
    			NameType = "1 K";
    		}
    		
    		// Integer division truncates to whole kilobytes, and NumberFormat adds the default
    		// locale's grouping. For 1,536,000 bytes: 1536000 / 1024 = 1500, shown as "1,500 K" in
    		// an English locale. For 2047 bytes the result is 1, so "1 K". Sizes below 1024 also
    		// run through here, but NameType overrides the result.
    		I_FileSize = I_FileSize / 1024;
    		NumberFormat df = NumberFormat.getInstance(); 
    		String number = df.format(I_FileSize);    		 
    		sizehtml = number +" K";	
    		// A non-empty NameType means the size was 0 or below (shown as "0 K") or 1 to 1023
    		// bytes (shown as "1 K"). This keeps a small file from showing as "0 K" after
    		// truncation.
    		if(NameType.length() > 0){
    			sizehtml = NameType;
    		}
    	}
    	
    	String operationhtml = "";
		
		/*** 返回结果 *******/	
		StringBuffer sb = new StringBuffer();
		sb.append("<div class='Operation_div'>");
		{
			// Folders get an open-folder icon. Files get a download icon that is only clickable
			// with download permission; without it the icon gets the Image_Gray class and an empty
			// onclick.
			if(B_IsDir){
				sb.append("&nbsp;<img src='/kass/basic/file/image/openfold.gif' onclick=" +
											"_doOpenFold(\\\"" + JspTools.htmlESC(JspTools.jsESC(NodePath)) + "\\\") " +
											"title='" + KBus.getLang("v.open+v.fold") + "'" +
											">");
			}else{
				if(B_HasDownload){
					sb.append("&nbsp;<img src='/kass/basic/file/image/download.gif' onclick=_doDownloadFile(\\\"" + JspTools.htmlESC(JspTools.jsESC(NodePath)) + "\\\") " +
									"title='" + KBus.getLang("v.download") + "'>");
				}else{
					sb.append("&nbsp;<img class='Image_Gray' src='/kass/basic/file/image/download.gif' onclick='' " +
									"title='" + KBus.getLang("v.download") + "'>");
				}			
			}
			sb.append("&nbsp;<img src='/kass/basic/file/image/details.gif' onclick=_doProperties(\\\"" + JspTools.htmlESC(JspTools.jsESC(NodePath)) + "\\\") " +
										"title='" + KBus.getLang("v.viewdetail") + "'>");
			// This "more" icon repeats ContextMenuAttr because showOperationMenu(this) passes the
			// icon itself to showOperationMenuAt, which reads the path and flags from it.
			sb.append("&nbsp;<img title='" + KBus.getLang("m.000085") + "' src='/kass/basic/file/image/more.gif' onclick=showOperationMenu(this) " + ContextMenuAttr + ">");
		}
		sb.append("</div>");
		operationhtml = sb.toString();
		
		// The array order is fixed by the datagrid header columns 1 to 8: checkbox, name, type,
		// size, version, creator, modify time, operations. The caller prints re[0] through re[7]
		// in that order.
		return new String[]{inputhtml, namehtml, typehtml, sizehtml, versionhtml, createuserhtml, modifytimehtml, operationhtml};
	}

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before the first request. It reads the expression factory and annotation processor
    // from the servlet context that getServletConfig exposes.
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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The page context joins the session, uses an 8192-character buffer and flushes
      // automatically. The catch block below can only clear output that is still in this buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\r');
      out.write('\n');
      out.write("\r\n\r\n");
      out.write("\r\n");
      // This first script block blocks the browser's own context menu on the whole document. It
      // also defines showOperationMenu, which places the menu 10 pixels below the clicked icon.
      // Localized labels are printed between the written string pieces.
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type='text/javascript' src='/kass/common_js/ContextMenu.js'></script>\r\n<script>\r\n$(document).ready(function(){\t\r\n\t/**** 禁止页面中的右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n});\r\n\r\n/** 点击 “更多操作” 图标时执行该函数 (要求： 该图标有属性 Tx_Path / B_IsDir ) ***/\r\nfunction showOperationMenu(obj){\r\n\tvar left = $(obj).offset().left;\r\n\tvar top = $(obj).offset().top+10;\r\n\tshowOperationMenuAt(obj, left, top);\r\n}\r\n\r\n/*** 弹出用户点击更多操作的按钮 ****/\r\nfunction showOperationMenuAt(obj,left, top){\t\r\n\t\r\n\tvar NodePath = $(obj).attr(\"Tx_Path\");\r\n\tvar isDir = $(obj).attr(\"B_IsDir\");\r\n\tvar hasPreview = $(obj).attr(\"B_HasPreview\");\r\n\tvar hasDownLoad = $(obj).attr(\"B_HasDownload\");\r\n\tvar hasModify = $(obj).attr(\"B_HasModify\");\r\n\tvar hasFullControl = $(obj).attr(\"B_HasFullControl\");\r\n\t\r\n\t\r\n\t/** 清理菜单 ***/\r\n\t$(document).ContextMenu_clear();\r\n\t\r\n\t$(document).ContextMenu_addItem(null, \"Id_Details\",  \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", \"/kass/units/mydocument/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\r\n\tif(isDir=='true'){\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("\", \"/kass/units/mydocument/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_Download\",  \"");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("\", \"/kass/units/mydocument/image/download.gif\", \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_DownloadOpen\",  \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", \"/kass/units/mydocument/image/downloadopen.gif\", \"_doDownloadOpenFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(hasDownLoad!=\"true\"){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Download', false);\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_DownloadOpen', false);\t\r\n\t\t}\t\r\n\t\t");
      // The preview entry is emitted only when the bus has a PreviewModel. On the client it is
      // also disabled when the preview check request answers "false" or the row lacks preview
      // permission.
      if (KBus.hasModel("PreviewModel")) {
        out.write("\t\r\n\t\t\t/*** 预览 ***/\r\n\t\t\t$(document).ContextMenu_addItem(null, \"Id_Preview\",  \"");
        out.print(KBus.getLang("v.preview+v.file"));
        out.write("\", \"/kass/units/mydocument/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\t\tvar canPreview = Ajax(\"/kass/units/preview/ajax/ajax_check_canpreview.jsp\",{\"Tx_Path\":NodePath});\r\n\t\t\t\r\n\t\t\tif(canPreview==\"false\" || hasPreview!=\"true\"){\r\n\t\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\t\r\n\t\t\t}\r\n\t\t");
      }
      out.write("\r\n\t\t\r\n\t\t");
      // The print entry depends on a PrintModel and is disabled without download permission, not
      // only when printing is unsupported.
      if (KBus.hasModel("PrintModel")) {
        out.write("\r\n\t\t\t/*** 打印 ***/\r\n\t\t\t$(document).ContextMenu_addItem(null, \"Id_Print\",  \"");
        out.print(KBus.getLang("v.print+v.file"));
        out.write("\", \"/kass/units/mydocument/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\t\tvar canPrint = Ajax(\"/kass/units/print/ajax/ajax_check_canprint.jsp\",{\"Tx_Path\":NodePath});\r\n\t\t\tif(canPrint==\"false\" || hasDownLoad!=\"true\" ){\r\n\t\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\t\r\n\t\t\t}\r\n\t\t");
      }
      out.write("\r\n\t\t\r\n\t\t/** 更多操作 -- 更新文件 **/\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",  \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", \"/kass/units/mydocument/image/uploadversion.gif\", \"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(hasModify==\"false\"){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n\t\t}\t\t\r\n\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_LocalModifyUpload\",  \"");
      out.print(KBus.getLang("v.local+v.modify+v.upload"));
      out.write("\", \"/kass/units/mydocument/image/localmodify.gif\", \"_doLocalModifyUpload(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(hasModify==\"false\"){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyUpload', false);\r\n\t\t}\t\r\n\t\t\r\n\t\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n\t\t){\r\n\t\t\t/** 更多操作 -- 更新文件 **/\r\n\t\t\t$(document).ContextMenu_addItem(null, \"Id_Officeedit\",  \"");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("\", \"/kass/units/mydocument/image/modify.gif\", \"_doEditOffice(\\\"\"+NodePath+\"\\\")\");\r\n\t\t\tif(hasModify==\"false\"){\r\n\t\t\t\t$(document).ContextMenu_setEnabled('Id_Officeedit', false);\r\n\t\t\t}\r\n\t\t}\r\n\t\t\r\n\t\t\r\n\t}\t\r\n\t/** 更多操作 -- 添加共享 **/\r\n\tif(isDir=='true'){\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Share',  \"");
      out.print(KBus.getLang("v.share+v.fold"));
      out.write("\", \"/kass/units/mydocument/image/share.gif\", \"_doShare(\\\"\"+NodePath+\"\\\")\");\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Share',  \"");
      out.print(KBus.getLang("v.share+v.file"));
      out.write("\", \"/kass/units/mydocument/image/share.gif\", \"_doShare(\\\"\"+NodePath+\"\\\")\");\r\n\t}\r\n\t\r\n\tif(isDir!='true'){\t\t\r\n\t\t/** 更多操作 -- 发起工作流 **/\r\n\t\t");
      // The workflow entry exists only for files when a WorkflowModel is present. The later
      // hasFullControl check still names Id_Workflow when the entry was not added.
      if (KBus.hasModel("WorkflowModel")) {
        out.write("\t\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_Workflow',  \"");
        out.print(KBus.getLang("v.launchworkflow"));
        out.write("\", \"/kass/units/workflow/image/process.gif\", \"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\r\n\t\t");
      }
      out.write("\r\n\t}\r\n\t\r\n\t/** 更多操作 -- 复制 **/\r\n\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
      out.print(KBus.getLang("v.copyto+v.publicfile"));
      out.write("\", \"/kass/units/mydocument/image/copy.gif\", \"_doCopy(\\\"\"+NodePath+\"\\\")\");\r\n\t/** 更多操作 -- 重命名 **/\r\n\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
      out.print(KBus.getLang("v.rename"));
      out.write("\", \"/kass/units/mydocument/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n\t/** 更多操作 -- 删除 **/\r\n\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
      out.print(KBus.getLang("v.delete"));
      // Without full control the share, workflow, delete and rename entries stay in the menu but
      // are disabled, so the menu layout is the same for every row.
      out.write("\", \"/kass/units/mydocument/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n\t\r\n\t\r\n\tif(hasFullControl!='true'){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Share', false);\r\n\t\t$(document).ContextMenu_setEnabled('Id_Workflow', false);\r\n\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', false);\r\n\t}\t\r\n\t$(this).ContextMenu_showAt(left, top);\t\t/** 显示此菜单 **/\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** 操作性函数  **********************************/\r\nfunction _doProperties(NodePath){\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.file+v.prop"));
      out.write("\", url.toString());\t\t\r\n}\t\r\n\t\r\n/*** 预览文件操作 ***/\r\nfunction _doPreviewFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_preview/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\t\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 打印文件操作 ***/\r\nfunction _doPrintFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.printfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 下载文件操作 ***/\r\nfunction _doDownloadFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location=url.toString();\r\n}\r\n/*** 下载文件操作 ***/\r\nfunction _doDownloadOpenFile(NodePath){\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", url.toString(), \"400\", \"150\");\t\t\r\n}\r\n\r\n/*** 在线编辑文件 ***/\r\nfunction _doEditOffice(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.modify+v.file"));
      out.write("\",url.toString());\t\r\n}\r\n\r\n/*** 上传新版本 ***/\r\nfunction _doUpLoadVersion(NodePath){\t\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_uploadfile/upload_version/page_upload_file_version.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"400\", \"280\");\t\r\n}\r\n\r\n/*** 添加共享  ***/\r\nfunction _doShare(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_add_rule.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\t\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.share+v.file"));
      out.write("',url.toString(),360,300);\r\n}\r\n\r\n\r\n/*** 发起工作流 ***/\r\nvar Tx_LauncherFile = \"\";\r\nfunction _doLauncherWorkflow(NodePath){\r\n\tTx_LauncherFile = NodePath;\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"_doSelectWorkflowTempleate_After()\");\t\r\n\turl.put(\"B_IsLaunchProcess\",\"true\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\",\"true\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.dialog"));
      out.write("',url.toString(),650,400);\r\n}\r\n\r\nvar Tx_SelectTempleate = \"\";\r\nfunction _doSelectWorkflowTempleate_After(){\r\n\tTx_SelectTempleate = KWin.GetResultOfSelectOne();\t\t\t\r\n\tif(Tx_SelectTempleate.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_dataname.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"_doSelectTempleateDataName_After()\");\t\r\n\turl.put(\"Tx_TemplateName\",Tx_SelectTempleate);\t\r\n\turl.put(\"Tx_DataType\",\"");
      out.print("attachment");
      out.write("\");\t\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.dialog"));
      out.write("',url.toString(),400,250);\r\n}\r\n\r\nfunction _doSelectTempleateDataName_After(){\r\n\tvar dataname = KWin.GetResultOfSelectOne();\t\r\n\tif(dataname.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_wrokflow/page_copyto_workflow.jsp\");\r\n\turl.put(\"Tx_TemplateName\",Tx_SelectTempleate);\r\n\turl.put(\"Tx_DataName\",dataname);\r\n\turl.put(\"Tx_Path\",Tx_LauncherFile);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.dialog"));
      // Multiple selected paths are joined with "#@#" into one string. PasteToFold sends it to the
      // pasteboard request, clears it, then opens the paste dialog for the chosen folder.
      out.write("',url.toString(),400,250);\r\n}\r\n\r\n\r\n/** 打开文件夹 ***/\r\nfunction _doOpenFold(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/page_list.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location=url.toString();\t\t\r\n}\r\n\r\nvar CurrrentOperaPath;\r\n/** 复制 ***/\r\nfunction _doCopy(NodePath){\r\n\tCurrrentOperaPath = NodePath;\r\n\tKWin.OpenSelectOneFold(window, \"PasteToFold(true)\");\r\n}\r\n\r\n/****** 批量复制 ********/\r\nfunction doBatchCopy(){\t\r\n\tvar SelectNodePath = $(\"#ListRootObj\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\r\n\tCurrrentOperaPath = TotalNodePath;\r\n\tKWin.OpenSelectOneFold(window, \"PasteToFold(true)\");\r\n}\r\n\r\n/***** 设置选中的文件夹并粘贴 *****/\r\nfunction PasteToFold(B_IsCopy){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n");
      out.write("\t\treturn;\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\t//将准备复制的路径写入缓存\r\n\t\tAjax(\"/kass/units/mydocument/operation_pasteboard/ajax_set_pasteboard.jsp\",{\"B_IsCopy\":B_IsCopy,\"Tx_PasteBoardPaths\":CurrrentOperaPath});\r\n\t\t//将当前复制或移动的路径清空\r\n\t\tCurrrentOperaPath = null;\r\n\t\t//执行粘贴操作\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/operation_pasteboard/action_do_paste.jsp\");\r\n\t\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n\t});\r\n}\r\n\r\n/** 重命名 ***/\r\nfunction _doRename(NodePath){\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.rename"));
      out.write("',url.toString(),350,150);\r\n}\r\nfunction _doRename_After(Tx_NewPath){\r\n\twindow.location.reload();\r\n}\r\n\r\n\r\n/**** 删除 ***/\r\nfunction _doDelete(NodePaths){\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",NodePaths);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.delete"));
      out.write("',url.toString(),380,180);\r\n\t});\r\n}\r\n\r\nfunction _doLocalModifyUpload(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/applet_localmodifyupload/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.local+v.modify+v.upload"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n</script>\r\n");
      out.write('\r');
      out.write('\n');

    // A missing parameter gives page 1 and limit 20; any other value goes through toInt with the
    // same default. I_PageLimit is a divisor below, so a limit of 0 ends the request in the catch
    // block.
    int I_PageIndex = JspTools.getPara(request, "I_PageIndex") == null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	int I_PageLimit = JspTools.getPara(request, "I_PageLimit") == null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	
	//定义全局变量： 根目录 和 返回文件对象数组
	String Tx_ThreadUserId = KBus.getThreadUserId();
	
    // A missing, empty or "/" path maps to the user's own root "/" + user id. The "up" button
    // relies on this: from "/u1" it sends "", which lands back on "/u1".
    String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	String Tx_DefaultPath = "/" + Tx_ThreadUserId;
	if(Tx_Path==null || Tx_Path.length()==0 || Tx_Path.equals("/")){
		Tx_Path = Tx_DefaultPath;
	}
	Tx_Path = KStringTools.parsePath(Tx_Path);
	
	//调取数据：  得到某路径下的所有文件和文件夹信息
	String[] Result = null;
	try {
		// If the listing throws, the error is only logged and Result stays null. The page then
		// renders as an empty folder with total count 0.
		Result = (String[])KBus.invoke("PersonalFileModel", "getDirList", new Object[]{Tx_Path});
	} catch (Exception e) {			
		KLog.error(e);
	}
	
	//求出该文件夹下的文件和文件夹的完整路径	
	if(Result!=null){
		for(int i=0;i<Result.length;i++){
			// getDirList's entries are joined onto Tx_Path so every later isDir, sort and
			// getPropHtmls call gets a full path.
			Result[i] = KStringTools.parsePath(Tx_Path+"/"+Result[i]);
		}
	}
	int I_TotalCount = (Result==null)?0:Result.length;
	
	//根据总条数和每页显示的记录数求出总页数
	int I_TotalPage = (I_TotalCount - 1)/I_PageLimit+1;	
	
	//如果当前页数有效，则取之，否则置当前值为1
	int I_FinalCurrentPage = (I_PageIndex<=I_TotalPage && I_PageIndex>0) ? I_PageIndex : 1;   	
	
	//根据条数和当前页数以及形参中的起始记录数 和 每页记录数确定终止记录数
	int I_RequestStartIndex = (I_FinalCurrentPage - 1)*I_PageLimit;
	// The end index is inclusive and capped at the last item. With 45 items, limit 20 and page 3:
	// start is 40, and 40 + 20 = 60 exceeds 45, so end becomes 44. With no items both start and
	// end are 0.
	int I_RequestEndIndex = ((I_RequestStartIndex + I_PageLimit) > I_TotalCount)?((I_TotalCount>0)? (I_TotalCount-1):0):(I_RequestStartIndex + I_PageLimit - 1);
	
	//将结果分为文件夹和文件两个数组
	String[] R_Dirs = null;
	String[] R_Files = null;
	int I_Dir_Count = 0;
	int I_File_Count = 0;  
	// Dirs and Files keep slots parallel to Result, so each index is filled in exactly one of
	// them. stringsClear is applied to both before their lengths are taken as the folder and file
	// counts.
	if(Result!=null){
		String[] Dirs = new String[Result.length];
		String[] Files=new String[Result.length];
		for(int i=0;i<Result.length;i++){
			// Costs one isDir bus call per entry in the folder. getPropHtmls calls isDir again for
			// every row actually shown.
			if((Boolean)KBus.invoke("PersonalFileModel", "isDir", new Object[]{Result[i]})){
				Dirs[i] = Result[i];
			}else{
				Files[i] = Result[i];
			}
		}
		R_Dirs = KStringTools.stringsClear(Dirs);
		R_Files = KStringTools.stringsClear(Files);
	}	
	if(R_Dirs!=null){I_Dir_Count=R_Dirs.length;}
	if(R_Files!=null){I_File_Count = R_Files.length;}
	
	//将文件夹中要显示的分割出来,形成临时文件夹对象数组
	String[] Tempary_Dirs = null;
	int I_Dir_Count_current = 0;
	int I_Dir_StartIndex = -1;
	int I_Dir_EndIndex = -1; 
	// Folders fill the start of the combined index range and files follow. With 25 folders, 30
	// files and limit 20, page 2 (items 20 to 39) takes folder indexes 20 to 24 here.
	if(R_Dirs!=null){
		if(I_RequestStartIndex>=R_Dirs.length){
			I_Dir_StartIndex = I_Dir_EndIndex = -1;
		}else{
			I_Dir_StartIndex = I_RequestStartIndex;
			I_Dir_EndIndex = (I_RequestEndIndex>=R_Dirs.length)?(R_Dirs.length-1):I_RequestEndIndex;
		}
	}
	// Sorting happens only when the page overlaps the folder range. Names are sorted and then
	// rebuilt into full paths under Tx_Path before the inclusive slice is taken.
	if(I_Dir_StartIndex>=0 && I_Dir_EndIndex>=0 && I_Dir_EndIndex>=I_Dir_StartIndex){		
		//定义NewDirs用于存放规则化后的文件夹
		String[] NewDirs = new String[R_Dirs.length];
		//先规则化
		for(int i=0;i<R_Dirs.length;i++){
			NewDirs[i] = KStringTools.getName(R_Dirs[i]);
		}
		String[] NewDirs_2 = KStringTools.sortName(NewDirs);
		for(int i=0;i<R_Dirs.length;i++){
			R_Dirs[i] = KStringTools.parsePath(Tx_Path+"/"+NewDirs_2[i]);
		}
		
		Tempary_Dirs = KStringTools.stringsSub(R_Dirs, I_Dir_StartIndex, I_Dir_EndIndex);		
	}
	if(Tempary_Dirs!=null){
		I_Dir_Count_current=Tempary_Dirs.length;
	}
	
	//将文件中要显示的分割出来,形成临时文件对象数组  
	String[] Tempary_Files = null;
	int I_File_Count_current = 0;
	int I_File_StartIndex = -1;
	int I_File_EndIndex = -1;
	if(R_Files!=null){
		// File indexes are shifted by the folder count. In the same example, page 2 takes files 0
		// to 14 (39 - 25), and page 3 (items 40 to 54) takes files 15 to 29. If the page ends
		// before the first file, both indexes stay -1 and no file is shown.
		if(I_RequestStartIndex>=I_Dir_Count){
			I_File_StartIndex = I_RequestStartIndex - I_Dir_Count;
			I_File_EndIndex = I_RequestEndIndex - I_Dir_Count;
		}else if(I_RequestEndIndex>=I_Dir_Count){
			I_File_StartIndex = 0;
			I_File_EndIndex = I_RequestEndIndex - I_Dir_Count;
		}else{
			I_File_StartIndex=I_File_EndIndex=-1;
		}
	}
	// Like the folder block, this sorts by name first and then slices, so paging follows sorted
	// order, not listing order.
	if(I_File_StartIndex>=0 && I_File_EndIndex>=0 && I_File_EndIndex>=I_File_StartIndex){
		//定义NewFiles用于存放规则化后的文件
		String[] NewFiles = new String[R_Files.length];
		
		for(int i=0;i<R_Files.length;i++){
			NewFiles[i] = KStringTools.getName(R_Files[i]);
		}
		String[] NewFiles_2 = KStringTools.sortName(NewFiles);
		for(int i=0;i<R_Files.length;i++){
			R_Files[i] = KStringTools.parsePath(Tx_Path+"/"+NewFiles_2[i]);
		}
		Tempary_Files = KStringTools.stringsSub(R_Files, I_File_StartIndex, I_File_EndIndex);			
	}	
	if(Tempary_Files!=null){
		I_File_Count_current=Tempary_Files.length;
	}	
	
	//最终返回的结果	
	String[] Temp_Source_All = null;	
	// Folders come first, then files. The row loop later skips a null array and null elements, so
	// a page with only one group still renders.
	Temp_Source_All = KStringTools.stringsAdd(Tempary_Dirs,Tempary_Files);
	int I_Count = I_Dir_Count_current + I_File_Count_current;
	
	//判断用户在当前目录下是否具有上传、新建文件夹权限（具有全部控制权限时均允许）
	/*** 判断用户是否具有控制权限 ***/
	boolean B_HasFullControl = (Boolean) KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_ThreadUserId, Tx_Path, 256});
	// Full control on the current folder grants both upload and new-folder rights. The two
	// separate permission checks are only made when it is absent.
	boolean B_HasUpload = B_HasFullControl;
	boolean B_HasCreateFold = B_HasFullControl;
	if(!B_HasFullControl){
		B_HasUpload = (Boolean) KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_ThreadUserId, Tx_Path, 8});
		B_HasCreateFold = (Boolean) KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_ThreadUserId, Tx_Path, 16});
	}		

      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ContextMenu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/units/mydocument/explorer/AddressBar.js\"></script>\r\n<link rel='stylesheet' type='text/css' href='/kass/common_css/default/kcontext/kcontext.css'/>\r\n\r\n<html>\r\n<style>\r\n.Link_UnderLine2 a{\r\n\tcolor: black;\r\n\tcursor:hand;\r\n\ttext-decoration:underline;\r\n}\r\n.Link_UnderLine2 a:hover{\r\n\tcolor: black;\r\n\tcursor:hand;\r\n\ttext-decoration:underline;\r\n}\r\n</style>\r\n<body class='bodyMain' >\r\n<div id=\"ToolBarDiv\" width='100%' >\r\n\t<table  cellspacing=0 cellpadding=0 height=35px width='100%' border=0 style='table-layout:fixed;'>\r\n\t\t<tr>\t\t\t\t\r\n\t\t\t <!-- 刷新区域 -->\t\t\t\t\t\t\r\n\t\t\t <td width=30px align=left valign=top style='padding-top:2px;' >\r\n");
      out.write("\t\t\t \t<div style='width:20px;height:20px;float:left;margin-left:2px;'>\r\n\t\t\t \t\t<img id='imgbtn_refresh' src=\"/kass/units/mydocument/image/refresh.gif\"  style='cursor:hand;' title='");
      out.print(KBus.getLang("v.refresh"));
      out.write("' onClick=\"doRefresh();\">\r\n\t\t\t \t</div>\t\t\t\t\t\t\t\t\t\r\n\t\t\t </td>\r\n\t\t\t <!-- 向上区域 -->\t\t\t\t\t\t\r\n\t\t\t <td width=30px align=left valign=top style='padding-top:2px;'>\r\n\t\t\t \t<div style='width:20px;height:20px;float:left;'>\r\n\t\t\t \t\t<img id='imgbtn_pageup' src=\"/kass/units/mydocument/image/pageup.gif\"  style='cursor:hand;' title='");
      out.print(KBus.getLang("v.up"));
      out.write("' onClick=\"doPageUp();\">\r\n\t\t\t \t</div>\t\t\t\t\t\t\t\t\t\r\n\t\t\t </td>\r\n\t\t\t\r\n\t\t\t <!-- 地址栏区域-->\r\n\t\t\t <td align=left valign=top style='padding-top:2px;'>\t\t\t\t\r\n\t\t\t\t<div id=\"Button_Address_Bar_Div\" style='width:100%;'></div>\t\t\r\n\t\t\t </td>\r\n\t\t\t \t  \r\n\t\t \t<!-- 图标按钮区域 -->\r\n\t\t\t <td id='ToolBarsTD' align=left valign=top style='padding-top:2px;'>\r\n\t\t\t\t<div id=\"Button_Menus\" style='float:right;'></div>\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t</td>\t\t\r\n\t\t</tr>\r\n\t</table>\r\n</div>\t\t\t\t\t\t\t\t\r\n<!-- 显示文件列表区域 -->\r\n<div id=\"datagrid\" style='width:100%;border-bottom:0px;'></div>\t\t\r\n\r\n<table width=100% align=center valign=top border=0px >\t\t\t\t\r\n");
      out.write("\t<tr>\r\n\t\t<!-- 分页区域 -->\r\n\t\t<td align=right>\r\n\t\t\t<div style='float:left; margin-top:3px; margin-left: 5px; ' >\r\n\t\t\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n\t\t\t</div>\r\n\t\t\t<div id=\"PageBar\" style='height:20px;margin-bottom:0px;' align=right></div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 定义全部变量 *****/\r\nvar CurrentFold = \"");
      // Backslashes are doubled first so the backslashes added for quotes are not doubled again.
      // "</" becomes "<\/" so a path cannot end the surrounding script element early.
      out.print(Tx_Path.replace("\\", "\\\\").replace("\"", "\\\"").replace("</", "<\\/"));
      out.write("\";\r\n/** 定义全局变量: 路径是否为文件夹  ***/\r\nvar Map_isDir = new HashMap();\r\n\r\n/*** 当前权限类型 ****/\r\nvar Map_hasDownLoadFiles = new HashMap();\r\nvar Map_hasModifyFiles = new HashMap();\r\n</script>\r\n\r\n\r\n<!--  计算出文件浏览区域DIV的高度  -->\r\n<script>\t \r\n\t$(\"#datagrid\").height( $(document).height()-$(\"#ToolBarDiv\").height()-$(\"#PageBar\").height()-11 );\r\n\t/*** 将左边的边框隐藏起来 ****/\t\r\n\t$(\"#datagrid\").css({\"border-left\":\"0px\"});\r\n</script>\r\n\r\n\r\n<!-- 初始化顶部图片按钮 -->\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Button_Menus\").Menu_init();\r\n\t\r\n\t/** 添加一级菜单项 ***/\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_UpLoadFile\", \"<span><img src='/kass/units/mydocument/image/create_file.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("v.upload+v.file"));
      out.write("</span>\", \"doNewFile_UploadOne()\");\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_NewFold\", \"<span><img src='/kass/units/mydocument/image/create_fold.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("v.createfold"));
      out.write("</span>\", \"doNewFold()\");\r\n\t\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_More\", \"<span><img src='/kass/units/mydocument/image/more.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("m.000085"));
      out.write("</span>\", \"\");\t\r\n\r\n\t\r\n\t/*** 加载更多操作的子菜单 ***/\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_Details', '&nbsp;");
      out.print(KBus.getLang("m.000216"));
      out.write("', '/kass/units/mydocument/image/details.gif', \"doProperties(CurrentFold)\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchUpload', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.upload"));
      out.write("', '/kass/units/mydocument/image/uploadmulti.gif', \"doBatchUpload()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchDownload', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.download"));
      out.write("', '/kass/units/mydocument/image/download.gif', \"doBatchDownload()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchCopy', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.copyto+v.publicfile"));
      out.write("', '/kass/basic/file/image/copy.gif', \"doBatchCopy()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchDelete', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.delete"));
      out.write("', '/kass/units/mydocument/image/delete.gif', \"doBatchDelete()\");\r\n\t\r\n\t");
      // These server-side conditions emit script only when a right is missing, so a permitted
      // user's menus are left at their enabled defaults.
      if (!B_HasCreateFold) {
        out.write("\r\n\t\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_NewFold',false);\t\t\r\n\t");
      }
      out.write("\t\r\n\t");
      if (!B_HasUpload) {
        out.write("\t\t\r\n\t\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_UpLoadFile',false);\t\r\n\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_BatchUpload',false);\t\r\n\t");
      }
      out.write('\r');
      out.write('\n');
      out.write('\t');
      if (!B_HasFullControl) {
        out.write("\t\t\r\n\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_BatchDelete',false);\r\n\t");
      }
      out.write("\r\n\t\r\n\t/*** 调整工具栏TD宽度 **/\r\n\t$('#ToolBarsTD').width( $(\"#Button_Menus\").width()+5 );\t\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#imgbtn_refresh\").Toolbar_setImgButton();\r\n\t$(\"#imgbtn_pageup\").Toolbar_setImgButton();\r\n\t$('#Button_Address_Bar_Div').Address_Init(CurrentFold, \"doClickAddress\");\r\n});\r\n/** 地址栏操作相关函数 **/\r\nfunction doClickAddress(path){\r\n\tdoOpenFold(path);\r\n}\r\n</script>\r\n\r\n\r\n\r\n<!-- 初始化分页器 -->\r\n<script>\r\n$(document).ready(function(){\t\r\n\t\t\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      out.print( I_TotalCount );
      out.write("', \"");
      out.print( I_PageLimit );
      out.write("\", \"");
      out.print( I_FinalCurrentPage );
      // Page changes keep the current limit. doSelectPageLimit sends no page index, so changing
      // the limit always returns to page 1 through the server default.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_list.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\t\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print( I_PageLimit );
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_list.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\t\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n<!-- 初始化文件显示 -->\r\n<script>\r\n$(document).ready(function(){\t\r\n\t\r\n\t/****** 设置电子表格的表头 **********/\r\n\t$('#datagrid').show();\t\t\r\n\t$('#datagrid').Datagrid_init();\r\n\t$('#datagrid').Datagrid_SetHeader(1, \"\", \"3%\",\"\");\r\n\t$('#datagrid').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"38%\",\"\");\r\n\t$('#datagrid').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.type"));
      out.write("\", \"8%\",\"\");\t\t\r\n\t$('#datagrid').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.size"));
      out.write("\", \"9%\",\"\");\t\t\r\n\t$('#datagrid').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.version"));
      out.write("\", \"5%\",\"\");\t\t\t\t\t\t\t\t\r\n\t$('#datagrid').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.createuser"));
      out.write("\", \"10%\",\"\");\r\n\t$('#datagrid').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.modifytime"));
      out.write("\", \"14%\",\"\");\r\n\t$('#datagrid').Datagrid_SetHeader(8, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"13%\",\"\");\r\n\t/****** 载入电子表格的数据 **********/\r\n\t");
      if (Temp_Source_All != null) {
        for (int i = 0; i < Temp_Source_All.length; i++) {
          if (Temp_Source_All[i] != null) {
            // Each row's cells are printed unescaped into double-quoted script arguments. This is
            // why getPropHtmls writes its own attribute quotes as backslash-quote pairs.
            String[] re = getPropHtmls(Temp_Source_All[i]);

      out.write("\t\t\t\t\r\n\t\t\t\tvar rowobj = $(\"#datagrid\").Datagrid_AddRow(\"");
      out.print(re[0]);
      out.write("\",\"");
      out.print(re[1]);
      out.write("\", \"");
      out.print(re[2]);
      out.write("\", \"");
      out.print(re[3]);
      out.write("\", \"");
      out.print(re[4]);
      out.write("\", \"");
      out.print(re[5]);
      out.write("\", \"");
      out.print(re[6]);
      out.write("\",\"");
      out.print(re[7]);
      // Right-click on the name area opens the same menu as the "more" icon. It uses pageX and
      // pageY where present and otherwise adds the scroll offsets to clientX and clientY.
      out.write("\");\r\n\t\t\t\trowobj.find(\".Span_ContextMenu\").bind(\"contextmenu\",function(e){\r\n\t\t\t\t\tvar posx = 0;\r\n\t\t\t\t\tvar posy = 0;\t\t\t\r\n\t\t\t\t\tif (e.pageX || e.pageY) {\r\n\t\t\t\t\t\tposx = e.pageX;\r\n\t\t\t\t\t\tposy = e.pageY;\r\n\t\t\t\t\t}else if (e.clientX || e.clientY) {\r\n\t\t\t\t\t\tposx = e.clientX + document.body.scrollLeft + document.documentElement.scrollLeft;\r\n\t\t\t\t\t\tposy = e.clientY + document.body.scrollTop  + document.documentElement.scrollTop;\r\n\t\t\t\t\t}\r\n\t\t\t\t\tshowOperationMenuAt($(this)[0], posx, posy);\r\n\t\t\t\t})\t\t\t\t\t\t\t\t\r\n\t");

				}
			}
		}
     
      // doPageUp cuts CurrentFold at its last "/". For example "/u1/docs" becomes "/u1". All
      // navigation reloads this page with a new Tx_Path, so the server recomputes listing and
      // permissions every time.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<!-- 以下是对文件操作的实现函数  -->\r\n<script>\r\n/******************************************** 以下均为操作性函数 ************************************/\r\n/** 刷新当前页面 **/\r\nfunction doRefresh(){\r\n\tdoOpenFold(CurrentFold);\r\n}\r\n\r\n/*** 向上按钮 ***/\r\nfunction doPageUp(){\t\r\n\t\r\n\tvar ParentPath = CurrentFold.substring(0, CurrentFold.lastIndexOf(\"/\"));\r\n\tdoOpenFold(ParentPath);\t\t\r\n}\r\n\r\n/************************** 全选 **********************/\r\nfunction Select_All(){\r\n\t$(\"#datagrid\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#datagrid\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n\r\n\r\n\r\n/** 页面切换到某个文件夹 ***/\r\nfunction doOpenFold(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/page_list.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location=url.toString();\t\t\r\n");
      out.write("}\r\n\r\n/*** 创建文件夹 ***/\r\nfunction doNewFold(){\t\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_createfold/page_new_fold.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.createfold"));
      out.write("\", url.toString(), \"350\", \"150\");\r\n\t\r\n}\r\n\r\n/*** 创建文件--上传单个文件 ***/\r\nfunction doNewFile_UploadOne(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_uploadfile/upload_file/page_upload_one_file.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.upload+v.file"));
      out.write("\", url.toString(), \"400\", \"175\");\r\n}\r\n\r\n/*** 下载文件操作 ***/\r\nfunction doDownLoad(NodePath){\t\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location=url.toString();\r\n}\r\n\r\n\r\n\r\n/** 查看属性 ***/\r\nfunction doProperties(NodePath){\t\r\n\tvar isDir = Map_isDir.get(NodePath);\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tif(isDir==\"true\"){\r\n\t\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.fold+v.prop"));
      out.write("\", url.toString());\t\r\n\t}else{\r\n\t\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.file+v.prop"));
      out.write("\", url.toString());\t\r\n\t}\r\n}\r\n\r\n\r\n/*** 批量上传 ***/\r\nfunction doBatchUpload(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_uploadfile/upload_multi_file/page_upload_multi_file.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.batch+v.upload"));
      out.write("\", url.toString(), \"400\", \"300\");\r\n}\r\n\r\n/****** 批量复制 ********/\r\nfunction doBatchCopy(){\t\r\n\tvar SelectNodePath = $(\"#datagrid\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\r\n\tCurrrentOperaPath = TotalNodePath;\r\n\tKWin.OpenSelectOneFold(window, \"PasteToFold(true)\");\r\n}\r\n\r\n/***** 设置选中的文件夹并粘贴 *****/\r\nfunction PasteToFold(B_IsCopy){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n\t\treturn;\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\t//将准备复制的路径写入缓存\r\n\t\tAjax(\"/kass/units/mydocument/operation_pasteboard/ajax_set_pasteboard.jsp\",{\"B_IsCopy\":B_IsCopy,\"Tx_PasteBoardPaths\":CurrrentOperaPath});\r\n\t\t//将当前复制或移动的路径清空\r\n\t\tCurrrentOperaPath = null;\r\n\t\t//执行粘贴操作\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/operation_pasteboard/action_do_paste.jsp\");\r\n\t\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n\t});\r\n}\r\n\r\n/****** 批量删除 ********/\r\nfunction doBatchDelete(){\r\n\tvar SelectNodePath = $(\"#datagrid\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",TotalNodePath);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.delete"));
      out.write("',url.toString(),380,180);\r\n\t});\r\n}\r\n\r\n/****** 批量下载 ********/\r\nfunction doBatchDownload(){\r\n\tvar SelectNodePath = $(\"#datagrid\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_download/page_batchfile_download_form.jsp\");\r\n\turl.put(\"Tx_NodePaths\",TotalNodePath);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.batch+v.download"));
      out.write("',url.toString(),300,120);\r\n}\r\n\r\n</script>");
    } catch (java.lang.Throwable t) {
      // A SkipPageException passes silently. Any other failure clears unflushed output when the
      // writer is buffered, then goes to handlePageException. Output already flushed stays with
      // the client.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context taken at the start is always handed
      // back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
