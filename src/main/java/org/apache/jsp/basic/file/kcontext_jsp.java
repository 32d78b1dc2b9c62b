/*
 * Renders the folder browser page for one folder. It first works out which folder, page, page
 * size, sort and view mode to show, taking each from request parameters, then personal parameters,
 * then defaults. It lists the folder's children through KBus model calls, splits them into folders
 * and files, and cuts out the current page with all folders placed before files. Each visible path
 * becomes grid cells through getPropHtmls or a thumbnail tile, written as JavaScript calls inside
 * the HTML. The page also writes the client-side context-menu and operation functions; server-side
 * model checks and per-user permission flags decide which menu items exist and which are disabled.
 * Navigation, sorting, paging and view switches all reload this same page, carrying the state in
 * URL parameters.
 */
package org.apache.jsp.basic.file;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * Servlet for the folder browser page; _jspService does all rendering and calls getPropHtmls once
 * per visible path in list mode and jsStr for values printed into script literals.
 */
public final class kcontext_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**  获取一个文件的各属性对应的 HTML 数组
   * @param path 文件路径
   * @param properties 属性名称的数组
   * @param types 属性类型的数组
   * @param params 属性参数的数组
   * @return 每个属性对应的HTML 
  ****/
  public String[] getPropHtmls(String path, String[] properties, String[] types, String[] params) throws Exception{
  		// Builds one HTML cell per requested property, index-aligned with properties, types and
  		// params, so the three arrays must be at least as long as properties. The user id and the
  		// folder flag are fetched once and reused for every column. Exceptions from any
  		// KBus.invoke call are not caught here and abort the whole page; a null result cast to
  		// Boolean or Long also throws when it is unboxed.
  		String ThreadUserId = KBus.getThreadUserId();
  		boolean isDir = (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{path});
  		String name = KStringTools.getName(path);
  		String[] PropHtml_Array = new String[properties.length];
  		for(int i=0;i<properties.length;i++){
		  	// Preset before the type check: when the type is null or empty the loop continues, and
		  	// this empty string is what that column shows.
		  	PropHtml_Array[i] = "";
		  	StringBuffer PropHtml = new StringBuffer();
		  	String property = properties[i];
		  	String type = types[i];
		  	String param = params[i];
		  	
		  	if(type==null || type.length()==0)
		  		continue;
		  				  					
			if(type.equals("Tx_Name")){		/***名称属性：图标、状态图标以及名称*********/
				// The name cell is wrapped in a span carrying Tx_Path and B_IsDir; the list view
				// later binds its right-click handler to every .Span_ContextMenu and reads these
				// two attributes to open the operation menu. Double quotes are written as
				// backslash-quote because this HTML ends up inside a double-quoted JavaScript
				// string passed to Datagrid_AddRow.
				PropHtml.append("<span class='Span_ContextMenu' Tx_Path=\\\""+JspTools.htmlESC(path)+"\\\" B_IsDir='"+isDir+"'>");
			
				// Folders keep this fixed icon; only files ask JspTools for a type-specific icon.
				String IconUrl = "/kass/basic/file/image/icon/fold.gif";
				if(!isDir){
			  		IconUrl = JspTools.getFileIconUrl(path);	/***如果是文件，则获取文件类型的图标 **/
				}
				PropHtml.append("<span style='margin-bottom:-2px;' style='width:20px;'>");
				PropHtml.append("<img style='margin-bottom:-1px;' src='"+IconUrl+"' width=16 height=16>");
				
				/*** 判断文件是否被签出 ****/
				boolean isLocked = false;
				// Checkout state is asked only for files, so folders never show the lock icon in
				// the name cell.
				if(!isDir){
					isLocked = (Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[]{path});
				}
				
				/***判断文件是否设置了文件状态 *****/
				boolean isEnableFileStatus = false;
				// A status counts as set only when FileStatusModel is present and returns a
				// non-empty string; a null or empty status shows no icon.
				if(KBus.hasModel("FileStatusModel")){
					String fileStatus = (String)KBus.invoke("FileStatusModel", "getFileStatus", new Object[]{path});
					if(fileStatus!=null && fileStatus.length()>0)
						isEnableFileStatus = true;
				}
				
				/**** 判断文件是否是密文件********/
				boolean isSecretFile = false;
				// A folder is marked secret when it is itself a secret directory; a file takes the
				// mark from its parent folder and is never checked on its own. Without
				// SecretFileModel nothing is marked.
				if(KBus.hasModel("SecretFileModel")){
					if(isDir){
						/*** 判断是否是密目录 ****/
						isSecretFile = (Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{path});
					}else{
						/*** 判断所在目录是否是密目录 ****/
						isSecretFile = (Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{KStringTools.getParentPath(path)});
					}
				}
				
				/**** 显示文件状态图标 ****/
				if(isEnableFileStatus)
					PropHtml.append("<img src='/kass/basic/file/image/filestatus.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				
				/***如果文件是锁定状态 ***/
				if(isLocked)
					PropHtml.append("<img src='/kass/basic/file/image/lock.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				
				/** 如果是密文件***/
				if(isSecretFile)
					PropHtml.append("<img src='/kass/basic/file/image/secretfile.gif' style='width:16; height:16; margin-bottom:-1px;'>");	
					
				// Closes the icon span; the state icons always appear in the order status, lock,
				// secret.
				PropHtml.append("</span>");
				
				// Double-click on a folder name navigates through _doOpenFold; on a file it calls
				// doDbclickFile, which asks the server for the default action. The path goes
				// through jsESC and then htmlESC because it is a JavaScript string argument inside
				// an HTML attribute.
				if(isDir)
					PropHtml.append("<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\") >"+JspTools.htmlESC(name)+"</a></span>");
				else
					PropHtml.append("<span>&nbsp;<a href='#' ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\") >"+JspTools.htmlESC(name)+"</a></span>");
				
				// Closes the outer Span_ContextMenu span opened at the start of the name cell.
				PropHtml.append("</span>");
			}
			else if(type.equals("Tx_Location")){	/*** 节点路径**/
				// Location links to the parent folder, not to the item itself; clicking it opens
				// that folder through KWin.Page_DirBrowser.
				String Tx_ParentPath = KStringTools.getParentPath(path);
				PropHtml.append("<a href='#' onclick=KWin.Page_DirBrowser(\\\"").append(JspTools.htmlESC(JspTools.jsESC(Tx_ParentPath))).append("\\\") >").append(JspTools.htmlESC(Tx_ParentPath)).append("</a>");
			}
			else if(type.equals("Tx_FileType")){	/**** 文件类型（文件夹或文件扩展名）*****/
				// Folders get only the folder label; files get the extension of the name followed
				// directly by the file label, with no separator.
				if(isDir){
					PropHtml.append(KBus.getLang("v.fold"));
				}else{
					PropHtml.append( KStringTools.getFileExt(name) ).append(KBus.getLang("v.file"));
				}
			}
			else if(type.equals("Pk_FileId")){		/**** 文件编号***/
				// Both conditions must hold: the item is a file and FileIdModel is present. The id
				// is looked up with the path and the current version together, so the shown id
				// belongs to that version.
				if(!isDir)
				if(KBus.hasModel("FileIdModel")){
					String version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{path});  /*** 文件版本号 ****/
					PropHtml.append( (String)KBus.invoke("FileIdModel", "getFileId", new Object[]{path,version}) );
				}
			}
			else if(type.equals("Dt_CreateTime")){		/**** 创建时间**/
				// The creation time comes back as a Long, is turned into a string by Long2String
				// and then formatted by parseTime; the modify time below uses the same two steps.
				PropHtml.append(KTimeTools.parseTime( KTimeTools.Long2String( (Long)KBus.invoke("PublicFileModel", "getCreateTime", new Object[]{path}) ) ));
			}
			else if(type.equals("Dt_ModifyTime")){		/**** 修改时间**/
				PropHtml.append(KTimeTools.parseTime( KTimeTools.Long2String( (Long)KBus.invoke("PublicFileModel", "getModifyTime", new Object[]{path}) ) ));
			}
			else if(type.equals("Pk_CreateUser")){		/**** 创建者***/
				// User columns pass the stored user value through JspTools.getUserHtml rather than
				// printing it as is.
				PropHtml.append(JspTools.getUserHtml( (String)KBus.invoke("PublicFileModel", "getCreateUser", new Object[]{path}) ) );
			}
			else if(type.equals("Pk_ModifyUser")){		/**** 修改者***/
				PropHtml.append(JspTools.getUserHtml( (String)KBus.invoke("PublicFileModel", "getModifyUser", new Object[]{path}) ));
			}
			else if(type.equals("Do_Size")){		/**** 文件大小**/				
				// Folders leave the size cell empty. Sizes are shown in kilobytes, rounded down,
				// except that a file of 1 to 1023 bytes shows as 1 K and zero or less shows as 0
				// K. Example: 500 bytes gives 1 K, 1500 bytes gives 1500/1024 = 1 K, and 3145728
				// bytes gives 3072, which NumberFormat groups per the default locale, e.g. 3,072 K
				// in an English locale.
				if(!isDir){
					long SizeLong = (Long)KBus.invoke("PublicFileModel", "getFileSize", new Object[]{path});
					String SizeStr = "";
					if(SizeLong<=0){
						SizeStr = "0 K";
					}else{
						if(SizeLong>0 && SizeLong<1024){
							SizeStr = "1 K";
						}
					}
					// The division always runs, but its quotient is used only when SizeStr is
					// still empty, that is for sizes of 1024 bytes and more.
					SizeLong = SizeLong/1024;
					PropHtml.append( SizeStr.length()>0 ? SizeStr : NumberFormat.getInstance().format(SizeLong)+" K");
				}
			}
			else if(type.equals("Tx_Version")){		/***文件版本号**/
				// Version is shown only for files; folders leave the cell empty.
				if(!isDir){
					PropHtml.append( (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{path}) );
				}
			}
			else if(type.equals("Tx_Permission")){		/**** 文件权限 ***/
				// Each hasPermission call passes the user, the path and one number; when it
				// returns true, the label beside it is appended with a trailing comma. The checks
				// run in the fixed order 512, 256, 128, 64, 32, then 4 and 2 for folders only,
				// then 16, 8 and 1, which is also the order of the labels in the cell.
				StringBuffer permission = new StringBuffer();

				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,512}) ){
					permission.append(KBus.getLang("v.pfullcontrol")).append(",");
				}
				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,256}) ){
					permission.append(KBus.getLang("v.pmodifypermission")).append(",");
				}
				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,128}) ){
					permission.append(KBus.getLang("v.pdeletefile")).append(",");
				}					
				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,64}) ){
					permission.append(KBus.getLang("v.pmodifyfile")).append(",");
				}					
				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,32}) ){
					permission.append(KBus.getLang("v.pdownloadfile")).append(",");
				}		
				// The two creation checks apply only to folders, so a file's cell never lists
				// them.
				if(isDir){
					if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,4}) ){
						permission.append(KBus.getLang("v.pcreatefile")).append(",");
					}
					if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,2}) ){
						permission.append(KBus.getLang("v.pcreatefold")).append(",");
					}
				}
				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,16}) ){
					permission.append(KBus.getLang("v.pprintfile")).append(",");
				}
				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,8}) ){
					permission.append(KBus.getLang("v.ppreviewfile")).append(",");
				}
				if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,path,1}) ){
					permission.append(KBus.getLang("v.pvisible")).append(",");
				}
				// Removes the last trailing comma; if no check passed the buffer is empty and the
				// cell stays blank. Example: if only the checks for 32 and 1 pass, the cell reads
				// the label for 32, a comma, then the label for 1.
				if(permission.length()>0)
					permission.deleteCharAt(permission.length()-1);
				PropHtml.append(permission);		
			}
			else if(type.equals("I_FileStatus")){		/*** 文件状态 **/
				// The status string is appended as returned; without FileStatusModel the cell
				// stays empty.
				if(KBus.hasModel("FileStatusModel")){
					PropHtml.append( (String)KBus.invoke("FileStatusModel", "getFileStatus", new Object[]{path}) );
				}
			}
			else if(type.equals("I_CheckoutStatus")){		/*** 文件签出状态 **/
				// This column asks LockModel for folders as well, unlike the name cell; a
				// checked-out item shows the m.000051 label, otherwise the cell stays empty.
				boolean isLocked = (Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[]{path});
				if(isLocked)
					PropHtml.append(KBus.getLang("m.000051"));
			}
			else if(type.equals("Tx_Category")){		/**********************  获取文件对应的分类 **************/
				if(KBus.hasModel("CategoryModel")){	/***文件分类模块 **/
					// Category paths are joined with commas and deleteCharAt drops the final one;
					// the buffer is fresh for this column, so the removed character is always that
					// comma. A null or empty array leaves the cell empty. Example: {A, B/C}
					// becomes A,B/C.
					String[] CategoryPath = (String[])KBus.invoke("CategoryModel", "getFileCategories", new Object[]{path});
					if(CategoryPath!=null && CategoryPath.length>0){
						for(int j=0;j<CategoryPath.length;j++){
							PropHtml.append(CategoryPath[j]).append(",");
						}
						PropHtml.deleteCharAt( PropHtml.length()-1 );
					}
				}				
			}
			else if(type.equals("Tx_Property")){		/**********************  获取文件对应的属性值 **************/
				// param carries the property name; for the columns appended from folder-bound
				// category properties, property and param are the same bound name. Without
				// CategoryModel the cell stays empty.
				if(KBus.hasModel("CategoryModel")){	/***文件分类模块 **/
					PropHtml.append( JspTools.htmlESC((String)KBus.invoke("CategoryModel", "getFileProperty", new Object[]{path, param})) );
				}
			}
			else if(type.equals("Tx_Meta")){		/**********************  获取文件对应的Meta信息 **************/
				// Meta values are looked up with the column's param and escaped like category
				// properties; this branch needs no optional model.
				PropHtml.append( JspTools.htmlESC((String)KBus.invoke("PublicFileModel", "getMeta", new Object[]{path, param})) );
			}
			// Reached only for non-empty types; a type that matches no branch stores the empty
			// string of an untouched buffer.
			PropHtml_Array[i] = PropHtml.toString();
  		}
  		// The result always has exactly properties.length entries, in the order of the property
  		// names.
  		return PropHtml_Array;
  }

  /** 转义字符串，使其可安全地放入 JavaScript 字符串常量中 **/
  private static String jsStr(String s){
  	// Escapes a value for a double- or single-quoted JavaScript literal inside a script block:
  	// backslash and both quote kinds get a backslash, angle brackets become the hex escapes \x3c
  	// and \x3e so the value cannot close the surrounding script element, and CR and LF become \r
  	// and \n so the literal stays on one line. Null is returned as null. Used for the folder, sort
  	// model, view mode and thumbnail paths printed into scripts.
  	if(s==null)
  		return s;
  	// Sized to the input length; escapes only lengthen the text and the builder grows as needed.
  	StringBuilder sb = new StringBuilder(s.length());
  	for(int i=0;i<s.length();i++){
  		char c = s.charAt(i);
  		// Example: a"b</x> becomes a\"b\x3c/x\x3e; every other character, including tabs, is
  		// copied as is.
  		switch(c){
  			case '\\': sb.append("\\\\"); break;
  			case '"': sb.append("\\\""); break;
  			case '\'': sb.append("\\'"); break;
  			case '<': sb.append("\\x3c"); break;
  			case '>': sb.append("\\x3e"); break;
  			case '\r': sb.append("\\r"); break;
  			case '\n': sb.append("\\n"); break;
  			default: sb.append(c);
  		}
  	}
  	return sb.toString();
  }
	
  /**
   * One JspFactory shared by all requests; it hands out page contexts in _jspService and the JSP
   * application context in _jspInit.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  static {
    // Lists the operation page whose content is written at the start of _jspService; getDependants
    // hands this list to the container so it can tell which source this servlet depends on.
    _jspx_dependants = new ArrayList(1);
    _jspx_dependants.add("/basic/file/common/file_operation.jsp");
  }

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the shared static list itself.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request: takes the expression factory from the JSP application
   * context and the annotation processor stored as a servlet-context attribute under its class
   * name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  /**
   * Holds nothing that needs releasing.
   */
  public void _jspDestroy() {
  }

  /**
   * Handles each request in one pass: the operation scripts first, then the server-side
   * computation of folder, paging, sort and view state, then the page HTML and scripts that print
   * this state. An early return when the folder does not exist still goes through the finally
   * block, so the page context is always released.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      // Content type and charset are set before the page context is created, so the writer
      // obtained through it encodes as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session is required, an 8192-character output buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      // _jspx_out keeps the same writer so the catch block can clear the buffered output.
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      out.write("\r\n\r\n\r\n");
      // Start of the operation script. doDbclickFile asks ajax_get_file_dbclick_operation.jsp for
      // the configured default and compares the answer with the operation names printed next; any
      // other answer, including an empty one, falls back to the properties view.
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
      out.write("\" ){\r\n\t\t_doCheckOutModify(Tx_Path);\r\n\t}else{\r\n\t\t_doProperties(Tx_Path);\r\n\t}\r\n}\r\n\r\n/** 点击 “更多操作” 图标时执行该函数 (要求： 该图标有属性 Tx_Path / B_IsDir ) ***/\r\nfunction showOperationMenu(obj){\r\n\tvar NodePath = $(obj).attr(\"Tx_Path\");\r\n\tvar isDir = $(obj).attr(\"B_IsDir\");\r\n\tvar left = $(obj).offset().left;\r\n\tvar top = $(obj).offset().top+5;\r\n\tshowOperationMenuAt(NodePath, isDir, left, top);\r\n}\r\n/*** 弹出用户点击更多操作的按钮 ****/\r\nfunction showOperationMenuAt(NodePath, isDir, left, top){\t\r\n\tvar result = Ajax(\"/kass/basic/file/common/ajax_get_file_detail.jsp\",{\"Tx_Path\":NodePath});\t\t\r\n\tresult.put(\"isDir\",isDir);\r\n\t/** 清理菜单 ***/\r\n\t$(document).ContextMenu_clear();\r\n\tAddMenu_Detail(NodePath,result);\r\n\tAddMenu_OpenDir(NodePath,result);\r\n\tAddMenu_OpenWebDav(NodePath,result);\r\n\tAddMenu_OpenFtp(NodePath,result);\r\n\tAddMenu_DownLoadFile(NodePath,result);\r\n\tAddMenu_DownLoadFileAndOpen(NodePath,result);\r\n\tAddMenu_PreviewFile(NodePath,result);\r\n\tAddMenu_PrintFile(NodePath,result);\r\n\tAddMenu_UploadFile(NodePath,result);\r\n\tAddMenu_CheckFile(NodePath,result);\r\n");
      // showOperationMenuAt fetches a detail map for the path, adds the caller's isDir, clears the
      // menu and calls every AddMenu_ function in a fixed order, which is the order of the items.
      // Each AddMenu_ function compares map values with the string 'true', so a missing key counts
      // as false.
      out.write("\tAddMenu_CheckUploadFile(NodePath,result);\r\n\tAddMenu_OfficeWebDavEdit(NodePath,result);\r\n\tAddMenu_OfficeEdit(NodePath,result);\r\n\tAddMenu_FlagStatus(NodePath,result);\r\n\tAddMenu_RecommendFile(NodePath,result);\r\n\tAddMenu_ReleaseFile(NodePath,result);\r\n\tAddMenu_Workflow(NodePath,result);\r\n\tAddMenu_FileSubscribe(NodePath,result);\r\n\tAddMenu_Favorite(NodePath,result);\r\n\tAddMenu_GuestAccess(NodePath,result);\r\n\tAddMenu_Rename(NodePath,result);\r\n\tAddMenu_Copy(NodePath,result);\r\n\tAddMenu_Move(NodePath,result);\r\n\tAddMenu_Delete(NodePath,result);\r\n\t/** 显示此菜单 **/\t\r\n\t$(this).ContextMenu_showAt(left, top);\t\t\r\n}\r\n\r\n/******************************** 添加右键菜单函数 ****************************/\r\n/*** 查看详情 ***/\r\nfunction AddMenu_Detail(NodePath,Map){\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Viewdetail',  \"");
      // AddMenu_Detail is added for files and folders alike and opens the properties view.
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", \"/kass/basic/file/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\t\t\r\n}\r\n\r\n/*** 打开文件夹 ***/\r\nfunction AddMenu_OpenDir(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("\", \"/kass/basic/file/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\t\r\n}\r\n/*** 打开WEBDAV文件夹 ***/\r\nfunction AddMenu_OpenWebDav(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      // The WebDAV entry is decided on the server: the addItem call is written into
      // AddMenu_OpenWebDav only when WebdavModel exists and reports itself enabled; otherwise the
      // function only performs the folder check. The model is asked once per request, not each
      // time the menu opens.
      if(KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null) ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_WebdavView',  \"");
      out.print(KBus.getLang("v.webdav"));
      out.write("\", \"/kass/basic/file/image/webdav.gif\", \"_doWebdav(\\\"\"+NodePath+\"\\\")\");\r\n\t");
 }
      out.write("\r\n}\r\n/*** 打开FTP文件夹 ***/\r\nfunction AddMenu_OpenFtp(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      // Same server-side gate for the FTP entry, using FtpModel and isFtpEnabled.
      if(KBus.hasModel("FtpModel") && (Boolean)KBus.invoke("FtpModel", "isFtpEnabled", null) ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_FtpView',  \"");
      out.print(KBus.getLang("v.ftpfolder"));
      out.write("\", \"/kass/basic/file/image/ftp.gif\", \"_doFtp(\\\"\"+NodePath+\"\\\")\");\r\n\t");
 }
      // Download is left out for folders and secret files, and added but disabled when the map
      // does not say canDownloadFile is true.
      out.write("\r\n}\r\n/*** 下载文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\tvar jsFunction = \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\"\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownFile\",\"");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("\", \"/kass/basic/file/image/download.gif\",jsFunction);\r\n\tif(!canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownFile', false);\t\t\r\n\t}\t\t\r\n}\r\n/*** 下载并打开文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFileAndOpen(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      // Secret files keep this item but swap both label and handler to the secret-file open
      // variant; the same download flag decides whether it is enabled.
      out.write("\";\r\n\tvar jsFunction = \"_doDownloadAndOpenFile(\\\"\"+NodePath+\"\\\")\";\r\n\tif(isSecretFile){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("m.000572"));
      out.write("\";/*** m.000572=打开机密文件 ****/\r\n\t\tjsFunction = \"_doDownloadAndOpenSecretFile(\\\"\"+NodePath+\"\\\")\";\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownAndOpenFile\",menuname, \"/kass/basic/file/image/downloadopen.gif\",jsFunction);\r\n\tif(!canDownloadFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownAndOpenFile', false);\t\t\r\n\t}\r\n}\r\n/*** 预览文件 (需要权限————预览，需要文件类型支持打印) ***/\r\nfunction AddMenu_PreviewFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPreviewFile =  Map.get(\"canPreviewFile\")=='true';\r\n\tvar isSupportPreview =  Map.get(\"isSupportPreview\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\t\r\n\tif(isSecretFile){\t\r\n\t\t");
      // When SecretFileModel exists and does not allow previewing secret files, a return is
      // written inside the secret-file branch, hiding the preview item for those files only.
      // Without SecretFileModel nothing is written there and secret files go on to the normal
      // preview entry.
      if(KBus.hasModel("SecretFileModel") && !(Boolean)KBus.invoke("SecretFileModel", "canPreviewSecretFile", null) ){
      out.write("\r\n\t\t\treturn;\r\n\t\t");
 }
      out.write("\t\t\t\r\n\t}\r\n\t");
      // The preview item exists only with PreviewModel and is enabled only when the user may
      // preview and the file type supports preview.
      if(KBus.hasModel("PreviewModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Preview',  \"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", \"/kass/basic/file/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPreviewFile || !isSupportPreview ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\r\n\t\t}\r\n\t");
 }
      out.write("\t\r\n}\r\n\r\n/*** 打印文件 (需要权限————打印，需要文件类型支持打印) ***/\r\nfunction AddMenu_PrintFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPrintFile =  Map.get(\"canPrintFile\")=='true';\r\n\tvar isSupportPrint =  Map.get(\"isSupportPrint\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t");
      // Printing is never offered for folders or secret files; with PrintModel it needs both the
      // print flag and type support to be enabled.
      if(KBus.hasModel("PrintModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Print',  \"");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\", \"/kass/basic/file/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPrintFile || !isSupportPrint ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\r\n\t\t}\r\n\t");
 }
      out.write("\t\r\n}\r\n\r\n/*** 上传新版本 (需要权限————修改权。需要文件未被他人锁定) ***/\r\nfunction AddMenu_UploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",\"");
      out.print(KBus.getLang("v.update+v.file"));
      // Uploading a new version is enabled only when the user may modify and the file is either
      // not locked or locked by the same user; otherwise the item stays visible but disabled.
      out.write("\", \"/kass/basic/file/image/uploadversion.gif\",\"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe)) ){\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n\t}\r\n}\r\n\r\n/*** 签入/签出 (需要权限————修改权。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif(isLocked){\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckIn',  \"");
      out.print(KBus.getLang("v.checkin+v.file"));
      // Check-in appears for locked files and is enabled only for the lock holder who can also
      // modify; check-out appears for unlocked files and needs only the modify flag.
      out.write("\", \"/kass/basic/file/image/check_in.gif\", \"_doCheckIn(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!isLockedByMe || !canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckIn', false);\r\n\t\t}\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckOut',  \"");
      out.print(KBus.getLang("v.checkout+v.file"));
      out.write("\", \"/kass/basic/file/image/check_normal.gif\", \"_doCheckOut(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckOut', false);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/*** 签出并修改文件/上传并签入文件 (需要权限————修改。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckUploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar jsFunction1 = \"_doUploadCheckIn(\\\"\"+NodePath+\"\\\")\";\r\n\tvar jsFunction2 = \"_doCheckOutModify(\\\"\"+NodePath+\"\\\")\";\r\n\tvar menuname_checkin = \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\";\r\n\tvar menuname_checkout = \"");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      // For secret files both handlers and labels switch to the secret variants. A file locked by
      // someone else gets the check-out label but disabled, and after that the item is disabled in
      // every case where canModifyFile is false.
      out.write("\";\r\n\tif(isSecretFile){\r\n\t\tjsFunction1 = \"_doUploadCheckInSecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\tjsFunction2 = \"_doCheckOutModifySecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\t/*** m.000830=签出并修改机密文件 m.000831=上传并签入机密文件 ***/\r\n\t\tmenuname_checkin = \"");
      out.print(KBus.getLang("m.000831"));
      out.write("\";\r\n\t\tmenuname_checkout = \"");
      out.print(KBus.getLang("m.000830"));
      out.write("\";\r\n\t}\r\n\t\r\n\tif(isLocked){\t\t\t\r\n\t\tif(isLockedByMe){\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkin, \"/kass/basic/file/image/localmodify.gif\", jsFunction1);\t\t\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t\t}\t\t\t\t\t\t\t\t\t\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\t\t\t\t\t\t\r\n\t}\t\t\r\n\tif( !canModifyFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t}\r\n}\r\n\r\n/*** 远程修改 (需要权限————修改权。需要文件未被他人锁定) ***/\r\nfunction AddMenu_OfficeWebDavEdit(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\t");
      // Remote editing is written only when WebDAV is enabled, and the client then adds it only
      // for the six listed extensions, compared on the lower-cased path, under the same
      // modify-and-lock rule as uploading.
      if(KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null) ){
      out.write("\t\t\t\t\t\t\t\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n\t){\t\t\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_RemoteEditFile\",\"");
      out.print(KBus.getLang("v.officeremotemodify"));
      out.write("\", \"/kass/basic/file/image/remotemodif.gif\", \"_doRemoteModifyFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && (!isLocked || (isLocked && isLockedByMe)) ){\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_RemoteEditFile', false);\r\n\t\t}\r\n\t}\r\n\t");
 }
      out.write("\r\n}\r\n\r\n/*** office文件在线编辑 ***/\t\t\r\nfunction AddMenu_OfficeEdit(NodePath,Map){\r\n\t");
      // Without PreviewModel an early return is written at the top of AddMenu_OfficeEdit, so
      // online editing never appears; otherwise it is offered for four extensions under the same
      // modify-and-lock rule.
      if(!KBus.hasModel("PreviewModel") ){
      out.write("\r\n\t\treturn;\r\n\t");
 }
      out.write("\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t){\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_OnlineEditFile\",\"");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("\",\"/kass/basic/file/image/modif.gif\", \"_doEditorOfficeFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe))  ){\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_OnlineEditFile',false);\r\n\t\t}\r\n\t}\t\t\r\n}\r\n\r\n/*** 标记状态 (需要权限————完全控制) ***/\r\nfunction AddMenu_FlagStatus(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
      // Folders and files get different labels; with FileStatusModel the item is added and enabled
      // only with canFullControl.
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.flagfoldstatus"));
      out.write("\";\r\n\t}\r\n\t\r\n\t");
      if(KBus.hasModel("FileStatusModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileStatus\", menuname, \"/kass/units/filestatus/image/filestatus_large.gif\",\"_doFileStatus(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileStatus', false);\r\n\t\t}\r\n\t");
 }
      out.write("\t\t\r\n}\r\n/** 推荐 **/\r\nfunction AddMenu_RecommendFile(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.recommend+v.file"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.recommend+v.fold"));
      out.write("\";\r\n\t}\r\n\t\r\n\t");
      // Recommending needs only FileRecommendModel; no permission flag is checked.
      if(KBus.hasModel("FileRecommendModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRecommend\", menuname, \"/kass/basic/file/image/recommend.gif\",\"_doRecommend(\\\"\"+NodePath+\"\\\")\");\r\n\t");
 }
      out.write("\r\n}\r\n\r\nfunction AddMenu_ReleaseFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.add+v.fold+v.release"));
      out.write("\";\r\n\t}\r\n\t/** 发布 **/\r\n\t");
      // Release needs FileReleaseModel and is disabled without canFullControl.
      if(KBus.hasModel("FileReleaseModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRelease\", menuname, \"/kass/basic/file/image/release.gif\",\"_doRelease(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileRelease', false);\r\n\t\t}\r\n\t");
 }
      out.write("\t\t\r\n}\r\n\r\n/** 发起流程 **/\r\nfunction AddMenu_Workflow(NodePath,Map){\t\r\n\t");
      // Workflow, subscription and favorite items depend only on their models being present.
      if(KBus.hasModel("WorkflowModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_LaunchWorkflow\", \"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\",  \"/kass/units/workflow/image/process.gif\",\"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
 }
      out.write("\r\n}\r\n\r\n/** 订阅 **/\r\nfunction AddMenu_FileSubscribe(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.subscribe+v.file"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.subscribe+v.fold"));
      out.write("\";\r\n\t}\t\r\n\t");
      if(KBus.hasModel("FileSubscribeModel") ){
      out.write("\r\n\t$(document).ContextMenu_addItem(null, \"Id_FileSubscribe\", menuname, \"/kass/units/filesubscribe/image/subscribe.gif\", \"_doSubscribe(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
 }
      out.write("\t\t\t\r\n}\r\n\r\n/** 添加到收藏夹 ***/\r\nfunction AddMenu_Favorite(NodePath,Map){\t\r\n\t");
      if(KBus.hasModel("FavoriteModel") ){
      out.write("\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Favorite',  \"");
      out.print(KBus.getLang("v.addtofavorites"));
      out.write("\", \"/kass/units/favorite/image/addfavorite.gif\", \"_AddFileToFavorite(\\\"\"+NodePath+\"\\\")\");\r\n\t");
 }
      out.write("\r\n}\r\n\r\n\r\n/** 来宾访问 (需要权限————完全控制) ***/\r\nfunction AddMenu_GuestAccess(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\t\r\n\t");
      // Guest access needs GuestAccessModel and is disabled without canFullControl.
      if(KBus.hasModel("GuestAccessModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_GuestAccess\",\"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\", \"/kass/units/guestaccess/image/linkmanage.gif\",\"_doPublishLinkManage(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_GuestAccess', false);\r\n\t\t}\r\n\t");
 }
      // Rename and move are always added; for folders both follow canFullControl, for files rename
      // follows canModifyFile and move follows canDeleteFile.
      out.write("\r\n}\r\n\r\n/** 重命名 (需要权限————修改) **/\r\nfunction AddMenu_Rename(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\tvar canModifyFile = Map.get(\"canModifyFile\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
      out.print(KBus.getLang("v.rename"));
      // Copy uses the secret-file copy handler for secret files and is disabled only for files
      // without download permission; folders are never disabled here.
      out.write("\", \"/kass/basic/file/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canModifyFile);\r\n\t}\r\n}\r\n\r\n/** 复制 (需要权限————下载) **/\r\nfunction AddMenu_Copy(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDownloadFile = Map.get(\"canDownloadFile\")=='true';\t\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\t\r\n\tvar jsFunction = \"_doCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\tif(isSecretFile){\r\n\t\tjsFunction = \"_doSecretFileCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
      out.print(KBus.getLang("v.copyto"));
      out.write("\", \"/kass/basic/file/image/copy.gif\",jsFunction );\r\n\tif(!isDir && !canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Copy', false);\t\t\r\n\t}\r\n}\r\n\r\n/** 移动 (需要权限————删除文件) **/\r\nfunction AddMenu_Move(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Move',  \"");
      out.print(KBus.getLang("v.moveto"));
      out.write("\", \"/kass/basic/file/image/move.gif\", \"_doMove(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canDeleteFile);\r\n\t}\t\t\r\n}\r\n\r\n/** 删除 (需要权限————删除文件) ***/\r\nfunction AddMenu_Delete(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
      out.print(KBus.getLang("v.delete"));
      // Delete follows canDeleteFile for files and folders alike. The second script block that
      // starts here holds the handlers the menu items call.
      out.write("\", \"/kass/basic/file/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n\tif(!canDeleteFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** 操作性函数  **********************************/\r\n/*** 预览文件操作 ***/\r\nfunction _doPreviewFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 打印文件操作 ***/\r\nfunction _doPrintFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.printfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 下载文件操作 ***/\r\nfunction _doDownloadFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n/*** 下载并打开文件操作 ***/\r\nfunction _doDownloadAndOpenFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", url.toString(), \"400\", \"150\");\t\r\n}\r\n\r\n/*** 上传新版本 ***/\r\nfunction _doUpLoadVersion(Tx_Path){\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/upload_version/page_upload_file_version.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      // Check-out-and-modify and upload-and-check-in open the same page and are told apart only by
      // I_OperationType 1 or 2.
      out.write("\", url.toString(), \"400\", \"280\");\t\r\n}\r\n\r\n/*** 签出并修改文件 ***/\r\nfunction _doCheckOutModify(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** 上传并签入文件 ***/\r\nfunction _doUploadCheckIn(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** 远程修改 ***/\r\nfunction _doRemoteModifyFile(Tx_Path)\r\n{\t\r\n\t/** 存储本次访问的临时用户ID信息 ***/\r\n\tAjax(\"/kass/units/webdav/ajax_set_temp_path_visitor.jsp\", {\"Tx_Path\": Tx_Path});\r\n\t\r\n\t/** 访问WEBDAV页面 ***/\r\n\t");
      // The WebDAV base is the request's scheme, server name, port and context path followed by
      // /webdav; the client appends the file path and hands the result to the ActiveX object named
      // in the script, showing the m.000217 message if that object cannot be created.
      String WebdavRootUrl = (request.getScheme()+"://"+request.getServerName()+":"+String.valueOf(request.getServerPort())+request.getContextPath())+"/webdav";
      out.write("\r\n\tvar url = \"");
      out.print(WebdavRootUrl);
      out.write("\"+Tx_Path;\t\r\n\ttry{\r\n\t\tvar openDocObj = new ActiveXObject(\"SharePoint.OpenDocuments.1\"); \r\n\t\topenDocObj.EditDocument(url);\r\n\t}catch(e){\r\n\t\t/** 客户端错误 ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000217"));
      out.write("\");/*** m.000217=当前客户端找不到MS office的Share Point支持插件 ***/\r\n\t}\r\n}\r\n\r\nfunction _doEditorOfficeFile(Tx_Path){\r\n\t/*** 执行移动操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.officeonlineedit"));
      // Move, copy and secret copy share one flow: reject the root path, remember the path in
      // CurrrentOperaPath, open a folder chooser that calls back the named function, which stores
      // the path under a per-user cache key and opens the operation page with the chosen folder.
      // Only move asks for confirmation first.
      out.write("',url.toString());\t\r\n}\r\n\r\n/** 打开文件夹 ***/\r\nfunction _doOpenFold(Tx_Path){\r\n\tKWin.Page_DirBrowser(Tx_Path);\r\n}\r\n\r\n\r\n\r\nvar CurrrentOperaPath;\r\n/** 剪切 ***/\r\nfunction _doMove(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tCurrrentOperaPath = Tx_Path;\r\n\t\tKWin.OpenSelectOneFold(window, \"_doMoveFile()\");\r\n\t});\r\n}\r\nfunction _doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\r\n\t/*** 将当前移动路径列表 **/\t\r\n\tKWin.setCacheValue(\"");
      // The current user id is printed into the cache key so each user's path list is kept under
      // its own key.
      out.print(KBus.getThreadUserId());
      out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** 执行移动操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.move"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n/** 复制 ***/\r\nfunction _doCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"_doCopyFile()\");\r\n}\r\nfunction _doCopyFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      // Secret copy differs only in its callback name and in sending the request to the
      // secret-file copy page with a narrower dialog.
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n\r\n\r\n/** 复制 ***/\r\nfunction _doSecretFileCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"afterDoSecretFileCopy()\");\r\n}\r\nfunction afterDoSecretFileCopy(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/units/secretfile/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),400,250);\t\r\n}\r\n\r\n/** 重命名 ***/\r\nfunction _doRename(Tx_Path){\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      // Rename passes _doRename_After as its callback name; that callback ignores the new path and
      // reloads the whole page.
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.rename"));
      out.write("',url.toString(), 350, 150);\r\n}\r\nfunction _doRename_After(Tx_NewPath){\r\n\twindow.location.reload();\r\n}\r\n\r\n\r\n/**** 删除 ***/\r\nfunction _doDelete(NodePaths){\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",NodePaths);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.delete"));
      // Subscription picks its dialog title from a client-side KWin.isDir check on the path.
      out.write("', url.toString(), 400, 200);\r\n\t});\r\n}\r\n\r\nfunction _doSubscribe(Tx_Path){\t\r\n\tvar IsDir = KWin.isDir(Tx_Path);\r\n\tvar title = \"");
      out.print(KBus.getLang("v.addfilesubscribe"));
      out.write("\";\r\n\tif(IsDir){\r\n\t\ttitle = \"");
      out.print(KBus.getLang("v.add+v.fold+v.subscribe"));
      out.write("\";\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_add/page_add_subscribe.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, title , url.toString(), \"400\", \"250\");\r\n}\r\n\r\nfunction _doRecommend(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/filerecommend/page_recommend.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.recommend"));
      out.write("\", url.toString(), \"400\", \"200\");\r\n}\r\n\r\nfunction _doRelease(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_add_release.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      out.write("\", url.toString(), \"450\", \"370\");\r\n}\r\n\r\n/***　设置文件状态 ***/\r\nfunction _doFileStatus(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/units/filestatus/page_edit_filestatus.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tvar title  = \"");
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\t\r\n\tKWin.Dialog_Open(window, title, url.toString(), 520, 240);\r\n}\r\n\r\n\r\n/***　锁定一个文件 ***/\r\nfunction _doCheckOut(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_out_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000051"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000051=文件签出***/\r\n}\r\n\r\n/***　解锁一个文件 ***/\r\nfunction _doCheckIn(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_in_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000050"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000050=文件签入***/\r\n}\r\n\r\n\r\n/** webdav文件夹 ***/\r\nfunction _doWebdav(Tx_Path){\r\n\tvar url=\"/kass/webdav\"+Tx_Path;\r\n\twindow.open(url);\r\n}\r\nfunction _doFtp(Tx_Path){\r\n\tvar url= new KUrl(\"/kass/units/ftp/page_redirect.jsp\");\t\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\twindow.open( url.toString() );\r\n}\r\n\r\n/** 来宾链接管理 ***/\r\nfunction _doPublishLinkManage(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/guestaccess/downloadmanage/page_link_manage.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,  \"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\" ,url.toString(), 440, 390);\r\n}\r\n\r\nfunction _AddFileToFavorite(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/favorite/common/page_select_favorite.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      // The workflow launcher keeps the file path in Tx_LauncherFile between opening the template
      // chooser and its doLaunchProcess_After callback, which sends it as Tx_LinkDataValue.
      out.write("\",url.toString(),300,300);\r\n}\r\n/** 查看属性 ***/\r\nfunction _doProperties(Tx_Path){\t\r\n\tKWin.Page_FileDetail(Tx_Path);\r\n}\r\n\r\n\r\nvar Tx_LauncherFile = \"\";\r\nfunction _doLauncherWorkflow(Tx_Path){\r\n\tTx_LauncherFile = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\", \"true\");\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select"));
      out.write("\", url, 650, 400);\t\t\r\n}\r\n\r\nfunction doLaunchProcess_After(){\r\n\tvar templateName = KWin.GetResultOfSelectOne();\r\n\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\turl.put(\"Tx_LinkDataValue\", Tx_LauncherFile);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.launchworkflow"));
      // The three secret-file handlers open their dialogs on parent rather than on window.
      out.write("\", url);\r\n}\r\n\r\n\r\n\r\nfunction _doDownloadAndOpenSecretFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\t\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("',url.toString(),\"400\",\"150\");\r\n}\r\n\r\n\r\nfunction _doUploadCheckInSecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n\r\nfunction _doCheckOutModifySecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n</script>");
      out.write("\r\n");

/*** 计算当前页面的浏览页码及每页显示数量 ***/
String strBrowesPageIndex = JspTools.getPara(request,"I_PageIndex");
// Page limit comes from I_PageLimit, then the personal File.PageLimit, then 20; the initial 20
// assigned next is always replaced by the parsed string.
String strBrowesPageLimit = JspTools.getPara(request,"I_PageLimit");
int BrowesPageLimit = 20;	 /** 默认每页显示20个文件 **/
if(strBrowesPageLimit==null || strBrowesPageLimit.length()==0){
	strBrowesPageLimit = (String)KBus.invoke("UserModel", "getPersonalParameter", new Object[]{KBus.getThreadUserId(), "File.PageLimit"});	/*** 从个人参数中获取每页显示数量 **/
	if(strBrowesPageLimit==null || strBrowesPageLimit.length()==0)
		strBrowesPageLimit = "20";
}
// toInt decides the final limit; the paging arithmetic below divides by it, so it must come out
// nonzero.
BrowesPageLimit = KStringTools.toInt(strBrowesPageLimit);

// Fetched once and reused for the permission checks and cache keys further down.
String ThreadUserId = KBus.getThreadUserId();

//********************** 获取用户当前所在的文件夹的路径 ***************************************/
String CurrentFold ="",Tx_Path_From_Session="";

// 如果请求未指定路径，则取个人参数中存储的一次性访问路径 
CurrentFold = JspTools.getPara(request,"Tx_Path");
// Folder resolution order: the Tx_Path parameter, then the one-time File.DisposableBrowseFolder
// parameter, then File.DefaultBrowseFolder, then the root. The one-time value is set to an empty
// string right after it is read, so it steers only the next visit that arrives without Tx_Path.
if(CurrentFold==null || CurrentFold.length()==0){
	Tx_Path_From_Session = (String)KBus.invoke( 
		"UserModel", "getPersonalParameter", new Object[]{KBus.getThreadUserId(), "File.DisposableBrowseFolder"} );
	if(Tx_Path_From_Session!=null && Tx_Path_From_Session.length()!=0){
		CurrentFold = Tx_Path_From_Session;	
		KBus.invoke("UserModel", "setPersonalParameter", new Object[]{KBus.getThreadUserId(), "File.DisposableBrowseFolder", ""} );
	}else{
		// 如果个人参数的默认路径不为空，则取默认路径
		Tx_Path_From_Session =  (String)KBus.invoke("UserModel", "getPersonalParameter", new Object[]{KBus.getThreadUserId(), "File.DefaultBrowseFolder"} );
		if(Tx_Path_From_Session!=null && Tx_Path_From_Session.length()!=0){
			CurrentFold = Tx_Path_From_Session;
		}else{
			CurrentFold = "/";
		}
	}
}	
// Trimmed and passed through parsePath; every later path, including the child paths built below,
// is derived from this value.
CurrentFold = KStringTools.parsePath( CurrentFold.trim() );		// 修正一下

/** 判断路径是否存在 **/
boolean IsPathExist = (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{CurrentFold});
// A path that is not an existing directory ends the page with a warning showing the escaped path;
// the operation scripts have already been written, and the finally block still releases the page
// context.
if(!IsPathExist){
	JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(CurrentFold));
	return;
}

// Sort model is the request value or ViewModel's default; it is sent back in every reload URL and
// used to mark the active sort menu item.
String Tx_SortModel = JspTools.getPara(request,"Tx_SortModel");
if(Tx_SortModel==null || Tx_SortModel.length()==0){
	Tx_SortModel = (String)KBus.invoke("ViewModel", "getDefaultSortModel", new Object[]{});
}


String BrowesModel = JspTools.getPara(request,"Tx_BrowesModel");	/**** 浏览视图模式(缩略图/列表) ****/
// View mode: request value, then the personal File.BrowesModel, then list.
if(BrowesModel==null || BrowesModel.length()==0){
	BrowesModel = (String)KBus.invoke("UserModel", "getPersonalParameter", new Object[]{KBus.getThreadUserId(), "File.BrowesModel"});
}
if(BrowesModel==null || BrowesModel.length()==0){
	BrowesModel = "list";
}

String Tx_SortDescend = JspTools.getPara(request,"B_IsDescend");
boolean B_IsDescend = false;
// Only the text true, in any case, selects descending order; a missing or other value means
// ascending.
if(Tx_SortDescend!=null && Tx_SortDescend.equalsIgnoreCase("true")){
	B_IsDescend = true;
}
 

/****************************** 获取当前用户所在文件夹的所有子目录 ***************************************/
String[] AllSubFilePath = null;			/***包含了所有的子文件路径 ***/
String[] SecretFoldArray = null;
String[] SecretFileArray = null;
// A failure while listing the folder is logged and treated like an empty folder, so the page still
// renders with zero items.
try{
	AllSubFilePath = (String[])KBus.invoke("PublicFileModel", "getDirList", new Object[]{CurrentFold});
}catch(Exception e){
	KLog.error(e);
	AllSubFilePath = null;
}

// getDirList results are turned into full paths in place. Example: child a under / becomes /a,
// under /docs becomes /docs/a; the root check avoids a double slash.
if(AllSubFilePath!=null){		// 补齐路径（将文件夹路径补齐）
	for(int j=0;j< AllSubFilePath.length;j++){
		if(CurrentFold.equals("/"))			// 如果是根，则补一个 /
			AllSubFilePath[j] = "/"+AllSubFilePath[j];
		else
			AllSubFilePath[j] = CurrentFold + "/" + AllSubFilePath[j];
	}
}

/*** 计算总集合大小 ***/
int AllSubFilePath_Size = AllSubFilePath==null?0:AllSubFilePath.length;		// 计算总结果集的个数

// TotalNum counts folders and files together; paging treats them as one list with all folders
// first.
int TotalNum = AllSubFilePath_Size;
int _Limit = BrowesPageLimit;														/***页面显示限制 ***/
// A missing I_PageIndex means page 1; otherwise the value is parsed by toInt with 1 as its second
// argument.
int _CurIndex = (strBrowesPageIndex==null)?1:KStringTools.toInt(strBrowesPageIndex,1);	/***当前显示索引 **/
// Valid pages run from 1 to (TotalNum-1)/_Limit+1; anything else falls back to page 1. Example
// with 45 items and 20 per page: 44/20+1 = 3 pages. With no items, -1/20 is 0 in integer division,
// so page 1 is still valid.
if(_CurIndex<=( (TotalNum-1)/_Limit+1 ) && _CurIndex>0){								/*** 如果当前索引合法，则取合法索引值 **/
	_CurIndex = _CurIndex;
}else{
	_CurIndex = 1;
}
// Start and end are zero-based inclusive indexes into the combined list. Example: page 3 of 45
// items at 20 per page gives start 40; since 60 exceeds 45 the end clamps to 44. With no items
// both are 0.
int _CurStartIndex = (_CurIndex-1)*_Limit;
int _CurEndIndex = (_CurStartIndex + _Limit > TotalNum)?(TotalNum>0?TotalNum-1:0):_CurStartIndex + _Limit - 1;

/***********************  将文件列表分为文件夹与文件 *************************/
String[] SortFoldArray = null;
String[] SortFileArray = null;
int SortFoldArray_Size = 0, SortFileArray_Size = 0;
int CurRowFrom_Fold = -1, CurRowTo_Fold = -1;	/** 表示当前页从文件列表中所有文件夹集合中获取的信息  **/
int CurRowFrom_File = -1, CurRowTo_File = -1;	/** 表示当前页从文件列表中所有文件集合中获取的信息  **/
// Each child is classified with one isDir call; folders and files go into two arrays at the same
// index, leaving nulls in the other array, and stringsClear is relied on to drop those gaps.
if(AllSubFilePath!=null){		// 将所有路径分为文件夹与文件
	String[] _FoldArray = new String[AllSubFilePath.length];
	String[] _FileArray = new String[AllSubFilePath.length];
	
	for(int j=0;j< AllSubFilePath.length;j++){
		// 区分文件夹与文件
		if((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{AllSubFilePath[j]})){
			_FoldArray[j] = AllSubFilePath[j];	
		}else{
			_FileArray[j] = AllSubFilePath[j];
		}
	}
	SortFoldArray = KStringTools.stringsClear(_FoldArray);		// 去空处理
	SortFileArray = KStringTools.stringsClear(_FileArray);
}

if(SortFoldArray!=null)
	SortFoldArray_Size = SortFoldArray.length;
if(SortFileArray!=null)
	SortFileArray_Size = SortFileArray.length;

/*******************************  取当前页的所有文件信息   **************************/
String[] CurPageFoldArray = null;		/***  包含当前页的所有文件夹路径 ***/
int CurPageFoldArray_Size = 0;

// Folder slice for this page: none when the page starts past the last folder, otherwise from the
// start index to the end index clamped to the last folder. Example with 25 folders, 20 files and
// 20 per page: page 2 spans 20..39, so folders 20..24 are shown.
if(SortFoldArray==null){
	CurRowTo_Fold = -1;
	CurRowFrom_Fold = -1;
}else{
	if(_CurStartIndex>=SortFoldArray.length){
		CurRowTo_Fold = -1;
		CurRowFrom_Fold = -1;
	}else{
		CurRowFrom_Fold = _CurStartIndex;
		if(_CurEndIndex>=SortFoldArray.length){
			CurRowTo_Fold = SortFoldArray.length-1;
		}else{
			CurRowTo_Fold = _CurEndIndex;
		}
	}
}

/*** 获取当前页的文件夹集合 ****/
if(CurRowFrom_Fold>=0 && CurRowTo_Fold>=0 && CurRowTo_Fold>=CurRowFrom_Fold){
	// 对文件夹进行排序
	CurPageFoldArray = (String[])KBus.invoke("ViewModel", "sortDirs", new Object[]{CurrentFold, SortFoldArray});
	// All folders are sorted before slicing, so the page shows its part of the full sorted order;
	// the bounds are the inclusive indexes computed above.
	CurPageFoldArray = KStringTools.stringsSub(CurPageFoldArray, CurRowFrom_Fold, CurRowTo_Fold);
}
if(CurPageFoldArray!=null) 
	CurPageFoldArray_Size = CurPageFoldArray.length;

/*** 获取当前页的文件集合 ****/
String[] CurPageFileArray = null;		/***  包含当前页的所有文件路径 ***/
int CurPageFileArray_Size = 0;

// File indexes are shifted down by the folder count because files follow all folders. Continuing
// the example, page 2 (20..39) takes files 0..14 after five folders, and page 3 (40..44) takes
// files 15..19. A page that ends before the first file gets no files.
if(SortFileArray==null){
	CurRowTo_File = -1;
	CurRowFrom_File = -1;
}else{
	if(_CurStartIndex>=SortFoldArray_Size){
		CurRowFrom_File = _CurStartIndex - SortFoldArray_Size;
		CurRowTo_File = _CurEndIndex - SortFoldArray_Size;
	}else{
		if(_CurEndIndex>=SortFoldArray_Size){
			CurRowFrom_File = 0;
			CurRowTo_File = _CurEndIndex - SortFoldArray_Size;
		}else{
			CurRowTo_File = -1;
			CurRowFrom_File = -1;
		}
	}
}
// Files are sorted and cut by ViewModel.sortFiles itself, which receives the sort model, an
// ascending flag that is the negation of B_IsDescend, the first index and a count of To-From+1,
// which is 15 on page 2 of the example.
if(CurRowFrom_File>=0 && CurRowTo_File>=0 && CurRowTo_File>=CurRowFrom_File){
	CurPageFileArray = (String[])KBus.invoke(
		"ViewModel", 
		"sortFiles", 
		new Object[]{CurrentFold, SortFileArray, Tx_SortModel, !B_IsDescend, CurRowFrom_File, CurRowTo_File-CurRowFrom_File+1} );
	
	if(CurPageFileArray!=null)
		CurPageFileArray_Size = CurPageFileArray.length;
}

/****** 获取当前页所有文件夹、文件 本页显示的所有的路径 ****/
String[] CurPage_AllPath = KStringTools.stringsAdd(CurPageFoldArray, CurPageFileArray);
// Folders come first in CurPage_AllPath, so both views list folders before files.
int CurPage_AllPath_Size = CurPageFoldArray_Size + CurPageFileArray_Size;

//***************** 判断当前用户在当前文件夹下拥有的权限 **********************
boolean IsUpload=false;				// 当前用户是否可以上传文件
// Permissions on the current folder decide which toolbar entries are disabled further down; the
// numbers match those used in the permission column of getPropHtmls.
boolean canUpload = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,CurrentFold,4});
boolean canCreateFold=false;		// 当前用户是否可以新建文件夹
boolean canCreateFold_ = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,CurrentFold,2});
boolean IsFullUse = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,CurrentFold,512});

//******** 获取当前模块视图对应的属性 *****************************/
String Type = "File";
// Property_Array, Type_Array and Param_Array stay index-aligned: getPropHtmls reads the type and
// parameter at each property's index, and the grid headers and cells follow the same order.
String[] Property_Array = (String[])KBus.invoke("ViewModel", "getViewProperties", new Object[]{Type});
String[] Type_Array = new String[Property_Array.length];
String[] Param_Array = new String[Property_Array.length];
for(int j=0;j<Property_Array.length;j++){
	Type_Array[j] = (String)KBus.invoke("ViewModel", "getViewPropertyType", new Object[]{Type,Property_Array[j]});
	Param_Array[j] = (String)KBus.invoke("ViewModel", "getViewPropertyParameter", new Object[]{Type,Property_Array[j]});
}

//******** 获取当前目录对应的所有分类绑定所属的属性***********/
String[] EnableBindBrowesProperties = null;

// Walks from the current folder up through its ancestors and uses the first folder with bound
// browse properties, so a nearer binding hides any higher one. The walk stops at the first hit or
// when getParentPath returns null or an empty string.
if(KBus.hasModel("CategoryModel")){		/*****获取当前文件分类的浏览视图***/
	String CurrentFold_ = CurrentFold;
	while(CurrentFold_!=null && CurrentFold_.length()>0){
		String ConfigFoldPath = CurrentFold_;							/** 当前文件夹路径 ***/
		String BindBrowseProps =  (String)KBus.invoke("CategoryModel", "getBindBrowseProps", new Object[]{ConfigFoldPath});
		if(BindBrowseProps!=null && BindBrowseProps.length()>0){		/** 获取当前目录对应的所有分类绑定的属性 ****/
			// The binding is a comma-separated list of property names.
			EnableBindBrowesProperties = BindBrowseProps.split(",");
			break;
		}
		CurrentFold_ = KStringTools.getParentPath(ConfigFoldPath);
	}
}

/** 将获取到的分类对应的属性 加入到最后列表**/
if(EnableBindBrowesProperties!=null && EnableBindBrowesProperties.length>0){	/*****获取当前文件分类的浏览视图***/
	// Each non-empty bound name is appended to all three arrays together, as a Tx_Property column
	// whose parameter is the same name, which keeps the arrays aligned. Example: a binding of a,,b
	// adds columns a and b and skips the empty middle entry.
	for(int j=0;j<EnableBindBrowesProperties.length;j++){
		if(EnableBindBrowesProperties[j]==null || EnableBindBrowesProperties[j].length()==0)
			continue;
			
		Property_Array = KStringTools.stringsAdd( Property_Array, new String[]{EnableBindBrowesProperties[j]} );
		Type_Array = KStringTools.stringsAdd( Type_Array, new String[]{"Tx_Property"} );
		Param_Array = KStringTools.stringsAdd( Param_Array, new String[]{EnableBindBrowesProperties[j]} );
	}
}

      // Page layout: a header row with refresh, up, address bar and menu areas, then the grid or
      // thumbnail area with the pager, and a collapsible details column on the right; elements
      // start hidden and are shown by the ready handlers below.
      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Navigation.js\"></script>\t\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ContextMenu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/basic/file/explorer/AddressBar.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/basic/file/explorer/Thumbnail.js\"></script>\r\n<link rel='stylesheet' type='text/css' href='/kass/common_css/default/kcontext/kcontext.css'/>\r\n\r\n\r\n\r\n<html>\r\n<body style='margin:0px;' >\r\n<div id=\"HeaderDiv\" style='width:100%;height:35px;'>\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<!-- 刷新区域 -->\t\t\t\t\t\t\r\n\t\t <td width=30px align=left valign=top style='padding-top:2px;'>\r\n\t\t \t<div style='width:20px;height:20px;float:left;margin-left:2px;'>\r\n");
      out.write("\t\t \t\t<img id='imgbtn_refresh' src=\"image/refresh.gif\"  style='cursor:hand;display:none;' title='");
      out.print(KBus.getLang("v.refresh"));
      out.write("' onClick=\"doRefresh();\">\r\n\t\t \t</div>\t\t\t\t\t\t\t\t\t\r\n\t\t </td>\r\n\t\t <!-- 向上区域 -->\t\t\t\t\t\t\r\n\t\t <td width=30px align=left valign=top style='padding-top:2px;'>\r\n\t\t \t<div style='width:20px;height:20px;float:left;'>\r\n\t\t \t\t<img id='imgbtn_pageup' src=\"image/pageup.gif\"  style='cursor:hand;display:none;' title='");
      out.print(KBus.getLang("v.up"));
      out.write("' onClick=\"doPageUp();\">\r\n\t\t \t</div>\t\t\t\t\t\t\t\t\t\r\n\t\t </td>\r\n\t\t <!-- 地址栏区域-->\r\n\t\t <td valign=center align=left valign=top style='padding-top:2px;'>\r\n\t\t\t<div id=\"Button_Address_Bar_Div\" style='width:100%'></div>\r\n\t\t </td>\r\n\t\t <!-- 图标按钮区域 -->\r\n\t\t <td id='ToolBarsTD' align=right valign=top style='padding-top:2px;'>\r\n\t\t\t<div id=\"Button_Menus\" style='float:right;'></div>\t\t\t\t\t\t\t\t\t\t\r\n\t\t</td>\t\t\t\t\t\r\n\t</tr>\r\n</table>\r\n</div>\t\t\t\t\t\r\n\r\n<!-- 显示文件列表区域 -->\r\n<table id='MainTable' width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;display:none;'><tr>\r\n\t<td >\r\n\t\t<div id=\"DatagridDivScroll\" style='width:100%;height:100%;overflow-x:auto;overflow-y:hidden;'>\t\r\n\t\t\t<div id=\"DataDiv\" style='width:100%; height:100%; border-bottom:0px;display:none'></div>\t\r\n\t\t</div>\t\r\n\t\t<div >\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<div style='float:left; margin-top:3px; margin-left: 5px; ' >\r\n\t\t\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n\t\t\t</div>\r\n\t\t\t<div id=\"PageBar\" style='height:20px; margin-bottom:0px;' align=right></div>\r\n\t\t</div>\t\t\r\n\t</td>\r\n\r\n\t<!-- 中间的分隔条, 可以用于控制右侧的详细内容的显示与隐藏 !-->\r\n\t<td id='SplitLeft' style='width:4px;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-left.gif'></td>\r\n\t<td id='SplitRight' style='width:4px; display:none;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-right.gif'></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t<td id='Td_KDetails' style='width:25%; height:100%; display:none;'><!-- 右侧 KDetails 区域 !-->\r\n\t</td>\r\n</tr></table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*************************** 定义全部变量 ************************/\r\nvar CurrentFold = \"");
      // Page state for the client scripts is printed through jsStr so each value fits inside its
      // double-quoted literal; these variables are put back into every reload URL.
      out.print(jsStr(CurrentFold));
      out.write("\";\r\nvar CurrentSortModel = \"");
      out.print(jsStr(Tx_SortModel));
      out.write("\";\t/*** 当前排序类型 ****/\r\nvar CurrentIsDescend = \"");
      // Printed as true or false and kept as a string, which doClickSort compares with 'true'.
      out.print(B_IsDescend);
      out.write("\";\t/*** 当前排序是否为降序 ****/\r\nvar BrowesModel = \"");
      out.print(jsStr(BrowesModel));
      // First-level menu entries call the create-file, new-folder and search handlers; Menu_More
      // and Menu_Sort only hold submenus.
      out.write("\";\t/**** 浏览视图模式(缩略图/列表) ****/\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/*************************** 初始化上面的按钮及菜单区域 ************************/\r\n$(document).ready(function(){\t\t\r\n\t\r\n\t/** 设置地址栏样式、左上角的向上按钮、刷新按钮样式 ***/\r\n\t$(\"#imgbtn_refresh\").show();\r\n\t$(\"#imgbtn_refresh\").Toolbar_setImgButton();\r\n\t$(\"#imgbtn_pageup\").show();\r\n\t$(\"#imgbtn_pageup\").Toolbar_setImgButton();\r\n\t$('#Button_Address_Bar_Div').Address_Init(CurrentFold, \"doClickAddress\");\r\n});\r\n/** 地址栏操作的响应函数 **/\r\nfunction doClickAddress(path){\r\n\tdoOpenFold(path);\r\n}\r\n$(document).ready(function(){\r\n\t$(\"#Button_Menus\").Menu_init();\r\n\t/** 添加一级菜单项 ***/\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_UpLoadFile\", \"<span style='cursor:hand;'><img src='image/create_file.gif' style='margin-bottom:-3px;'>");
      out.print(KBus.getLang("v.create+v.file"));
      out.write("</span>\", \"doCreateFile()\");\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_NewFold\", \"<span style='cursor:hand;'><img src='image/create_fold.gif' style='margin-bottom:-3px;'>");
      out.print(KBus.getLang("v.createfold"));
      out.write("</span>\", \"doNewFold()\");\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_GotoSearch\", \"<span style='cursor:hand;'><img src='/kass/basic/file/search/image/search_inresult.gif' style='margin-bottom:-3px;'>");
      out.print(KBus.getLang("v.search"));
      out.write("</span>\", \"doGotoSearch()\");\t\r\n\t\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_More\", \"<span style='cursor:hand;'><img src='image/more.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("m.000085"));
      out.write("</span>\", \"\");\t\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_Sort\", \"<img src='image/sort.gif' title='");
      out.print(KBus.getLang("v.filesortandviewmodel"));
      out.write("' style='cursor:hand'>\", \"\");\t\r\n\r\n\t/*** 加载更多操作的子菜单 ***/\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_Details', '&nbsp;");
      out.print(KBus.getLang("m.000216"));
      // Entries under Menu_More act on CurrentFold; the WebDAV, FTP, category, folder-template and
      // breakpoint entries exist only when the server found the matching model, and for WebDAV and
      // FTP also found it enabled.
      out.write("', 'image/details.gif', \"doProperties(\\\"\"+CurrentFold+\"\\\")\");\t\r\n\t\r\n\t");
      if(KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null) ){
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_View_Webdav', '&nbsp;");
      out.print(KBus.getLang("v.webdav"));
      out.write("', 'image/webdav.gif', \"doWebdav(\\\"\"+CurrentFold+\"\\\")\");\r\n\t");
 }
      out.write("\r\n\r\n\t");
      if(KBus.hasModel("FtpModel") && (Boolean)KBus.invoke("FtpModel", "isFtpEnabled", null) ){
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_View_Ftp', '&nbsp;");
      out.print(KBus.getLang("v.ftpfolder"));
      out.write("', 'image/ftp.gif', \"doFtp(\\\"\"+CurrentFold+\"\\\")\");\r\n\t");
 }
      out.write("\r\n\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_File_List', '&nbsp;");
      out.print(KBus.getLang("v.viewsubfoldstruct"));
      out.write("', '/kass/basic/file/image/filelist.gif', \"doReportFileList(\\\"\"+CurrentFold+\"\\\")\");\r\n\t\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchUpload', '&nbsp;");
      out.print(KBus.getLang("v.batchtransportfile"));
      out.write("', '/kass/basic/file/image/uploadmulti.gif', \"doBatchTransport()\");\r\n\t\r\n\t");
      if(KBus.hasModel("CategoryModel") ){
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchCategory', '&nbsp;");
      out.print(KBus.getLang("v.batchcategory"));
      out.write("', '/kass/units/category/image/batch_category.gif', \"doBatchCategory()\");\r\n\t");
 }
      out.write("\r\n\t\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchCopy', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.copyto"));
      out.write("', '/kass/basic/file/image/copy.gif', \"doBatchCopy()\");\t\t\t\t\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchMove', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.moveto"));
      out.write("', '/kass/basic/file/image/paste.gif',\"doBatchMove()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BatchDelete', '&nbsp;");
      out.print(KBus.getLang("v.batch+v.delete"));
      out.write("', '/kass/basic/file/image/delete.gif', \"doBatchDelete()\");\r\n\t\r\n\t\r\n\t\r\n\t");
      if(KBus.hasModel("FileTemplateModel") ){
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_FoldTemplateCreate', '&nbsp;");
      out.print(KBus.getLang("v.create+v.projectfold"));
      out.write("', '/kass/units/filetemplate/image/template_create.gif', \"doFoldTemplateCreate()\");\r\n\t");
 }
      out.write("\r\n\t\r\n\t");
      if(KBus.hasModel("BreakPointUploadModel") ){
      out.write("\t\t\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', null,  null, null, null);\r\n\t\t$(\"#Button_Menus\").Menu_addItem('Menu_More', 'Id_BreakPointCreate', '&nbsp;");
      out.print(KBus.getLang("v.new+v.breakpointuploadtask"));
      out.write("', '/kass/basic/file/applet_breakpointupload/image/upload.gif', \"doBreakPointCreate()\");\r\n\t");
 }
      // Sort item ids are Id_ followed by the same sort names the sort handlers send as
      // Tx_SortModel, which lets Menu_setIcon below find the active item.
      out.write("\r\n\r\n\t/*** 加载排序方式 ****/\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_");
      out.print("SortByName");
      out.write("', '");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("', null, \"doSortName()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_");
      out.print("SortByType");
      out.write("', '");
      out.print(KBus.getLang("v.file+v.type"));
      out.write("', null, \"doSortFileType()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_");
      out.print("SortBySize");
      out.write("', '");
      out.print(KBus.getLang("v.file+v.size"));
      out.write("', null, \"doSortSize()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_");
      out.print("SortByCreateUser");
      out.write("', '");
      out.print(KBus.getLang("v.createuser"));
      out.write("', null, \"doSortCreateUser()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_");
      out.print("SortByModifyTime");
      out.write("', '");
      out.print(KBus.getLang("v.modifytime"));
      out.write("', null, \"doSortModifyTime()\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', null,  null, null, null);\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_ViewDetail', '");
      out.print(KBus.getLang("v.list+v.view"));
      out.write("', null, \"doBrowesListFile()\");\r\n\t");
      if(KBus.hasModel("PreviewModel") ){
      out.write("\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Sort', 'Id_ViewIcon', '");
      out.print(KBus.getLang("v.thumbnail+v.view"));
      out.write("', null, \"doBrowesIconFile()\");\t\r\n\t");
 }
      out.write("\r\n\t/** 设置排序图标 ***/\r\n\t");
      // Icon mode is matched case-insensitively here, while the client dispatch compares against
      // list exactly.
      if(BrowesModel.equalsIgnoreCase("Icon")){
      out.write("\r\n\t\t\t$(\"#Button_Menus\").Menu_setSelected('Id_ViewIcon');\r\n\t");
      }else{
      out.write("\r\n\t\t\t$(\"#Button_Menus\").Menu_setSelected('Id_ViewDetail');\r\n\t");
      }
      out.write("\r\n\t\r\n\t$(\"#Button_Menus\").Menu_setIcon('Id_");
      // Marks the active sort item with the descend or ascend icon; the id is built from the
      // current sort model.
      out.print(jsStr(Tx_SortModel));
      out.write("', \"");
      out.print(B_IsDescend?"/kass/basic/file/image/descend.gif":"/kass/basic/file/image/ascend.gif");
      out.write("\");\r\n\t\r\n\t\r\n\t\r\n\t/*** 将用户不可操作的项禁用 ****/\r\n\t");
      // Without the folder-creation permission, new folder and paste are disabled; without the
      // upload permission, upload, paste and two template uploads are disabled; without full
      // control, creating from a folder template is disabled.
      if(!canCreateFold_){
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_NewFold',false);\r\n\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_paste',false);\r\n\t");
 }
      out.write("\t\r\n\t");
      if(!canUpload){
      out.write("\t\t\r\n\t\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_UpLoadFile',false);\r\n\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_paste',false);\r\n\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_SampleTemplateUpload',false);\r\n\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_FormTemplateUpload',false);\r\n\t");
 }
      out.write("\r\n\r\n\t");
      if(!IsFullUse){
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_setEnabled('Id_FoldTemplateCreate',false);\r\n\t");
 }
      out.write("\r\n\t\r\n\t");
      // The go-to-number button exists only with FileIdModel.
      if(KBus.hasModel("FileIdModel") ){
      out.write("\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_GotoNumber\", \"<img src='/kass/units/fileid/image/gotonumber.gif' title='");
      out.print(KBus.getLang("m.000205"));
      out.write("' style='cursor:hand'>\", \"doGotoFileNumber()\");\t\r\n\t");
 }
      // Details panel: the saved File.IsShowDetails value opens the panel at load unless it is
      // exactly 'false', so a first visit with no saved value shows it. doClickSplit toggles both
      // split images and the panel, saves the new state, creates the iframe on first show, and
      // outside $.browser.msie triggers a resize on the grid. ShowPathDetails skips reloading when
      // the same path is already shown.
      out.write("\r\n\t\r\n\t/*** 调整工具栏TD宽度（如果是safari浏览器则不调整宽度） **/\t\r\n\tif(!$.browser.safari){ \r\n\t\t$('#ToolBarsTD').width( $(\"#Button_Menus\").width() );\r\n\t}\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**************************  右侧 KDetails 区域的相关函数 ********************/\r\nvar CurrentIsShowDetails = KWin.getPersonalValue(\"File.IsShowDetails\");\t\t/** 是否显示右侧区域内容 ***/\r\nvar CurrentDetailsHeight = 0;\t\t\t\t/** 右侧区域内容的总高度 ***/\r\n$(document).ready(function(){\t\r\n\t/** 初始化 右侧 KDetails 区域 ***/\r\n\tCurrentDetailsHeight = $(\"#SplitLeft\").height();\t\t\t/** 计算右侧高度 **/\r\n\tif(CurrentDetailsHeight<=0)\r\n\t\tCurrentDetailsHeight = $(\"#SplitRight\").height();\r\n\tif( CurrentIsShowDetails!='false' ){\t/** 初始化显示右侧内容 ***/\r\n\t\tdoClickSplit();\r\n\t}\t\t\r\n});\r\n\r\n/** 点击中间的分隔条时，动态显示或隐藏右侧的 KDetails 内容区域 ***/\r\nfunction doClickSplit(){\r\n\t$(\"#Td_KDetails\").toggle();\r\n\t$(\"#SplitLeft\").toggle();\r\n\t$(\"#SplitRight\").toggle();\r\n\tif($(\"#Td_KDetails\").is(\":hidden\")){\r\n\t\tCurrentIsShowDetails = \"false\";\r\n\t\tKWin.setPersonalValue(\"File.IsShowDetails\", \"false\");\r\n\t}else{\r\n\t\tCurrentIsShowDetails = \"true\";\r\n");
      out.write("\t\tKWin.setPersonalValue(\"File.IsShowDetails\", \"true\");\r\n\t}\r\n\tif(CurrentIsShowDetails==\"true\"){\r\n\t\tif($(\"#Td_KDetails\").find(\"iframe\").length==0){\t/** 如果尚未进行初始化的，则初始化右侧区域的内容 ***/\r\n\t\t\tinitDetails();\r\n\t\t}\r\n\t}\r\n\tif(!$.browser.msie){ \t/** 如果是FF，需要手动触发电子表格的resize事件，让它自行调整电子表格的宽度 ***/\r\n\t\t$('#DataDiv').trigger(\"resize\");\t\r\n\t}\r\n}\r\n/*** 初始化显示 右侧内容 ***/\r\nfunction initDetails(){\r\n\t/** 在右侧 显示当前文件夹的详细信息页面 ****/\r\n\tShowPathDetails( $('#Td_KDetails'),  CurrentFold);\t\t\r\n}\r\n/** 在 obj 中显示 NodePath 的相关详细信息 ***/\r\nvar CurrentShowDetailPath = \"\";\r\nfunction ShowPathDetails(obj, NodePath){\r\n\tif(CurrentShowDetailPath==NodePath)\r\n\t\treturn;\r\n\telse\r\n\t\tCurrentShowDetailPath = NodePath;\r\n\tvar url = new KUrl(\"/kass/basic/file/details/page_detail.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\r\n\turl.put(\"I_TotalHeight\", CurrentDetailsHeight);\r\n\tvar html = \"<iframe id='IFrame_KDetails' frameborder='no' scrolling='no' src=\\\"\"+url.toString()+\"\\\" style='width:100%; height:100%;'></iframe>\";\r\n\t$(obj).html(html);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
      // Content height is the document height minus 65 pixels for header and pager. Only the exact
      // value list selects the grid; any other mode, including Icon, loads thumbnails.
      out.write("<script>\r\n/*************************************** 装载子文件/子文件夹 *****************************************/\r\n$(document).ready(function(){\r\n\t\r\n\t/*** 调整电子表格的显示位置及样式 ***/\r\n\t\r\n\t$(\"#DatagridDivScroll\").height( $(document).height()-65);\t\t\r\n\t$(\"#DataDiv\").height( $(document).height()-65 );\r\n\t$(\"#DataDiv\").css({\"border-left\":\"0px\"});\r\n\t$('#MainTable').show();\r\n\t/*** 调整完毕高度和宽度后，就可以显示内容区域了 ***/\r\n\t\r\n\t/** 加载子文件/子文件夹 ***/\r\n\tif(BrowesModel==\"");
      out.print("list");
      out.write("\"){\r\n\t\tLoadFile_List();\r\n\t}else{\r\n\t\tLoadFile_Icon();\r\n\t}\r\n\t\r\n});\r\n\r\n\r\n/*** 装载子文件/子文件夹--列表视图 ***/\r\nfunction LoadFile_List(){\t\t\t\r\n\t/****** 设置电子表格的表头 **********/\r\n\t$('#DataDiv').show();\r\n\t$('#DataDiv').Datagrid_init();\r\n\t$('#DataDiv').Datagrid_SetHeader(1, \"\", \"30\",\"\");\t\t\r\n\t\r\n\t");

		// Header widths: column 1 is the 30-pixel checkbox column, property j is column j+2, and
		// the operation column comes last at Property_Array.length+2 with 90 pixels. DefaultWidth
		// starts at 130 and adds each property width; the client compares the total with the
		// scroll area and widens the grid, shortening it by 80 instead of 65, when it does not
		// fit. Example: three properties of 100 give 430.
		int DefaultWidth = 130;
		for(int j=0;j<Property_Array.length;j++){
			// Also asked for the category-bound property names appended above; the result is
			// unboxed from Integer, so a null width would throw.
			int CurWidth = 	(Integer)KBus.invoke("ViewModel", "getViewPropertyWidth", new Object[]{Type,Property_Array[j]});
			DefaultWidth = DefaultWidth + CurWidth;
	
      out.write("$('#DataDiv').Datagrid_SetHeader(");
      out.print(j+2);
      out.write(", '");
      // Header text is the language string looked up with the property name itself.
      out.print(KBus.getLang(Property_Array[j]));
      out.write("', '");
      out.print(CurWidth);
      out.write("', '');\r\n");

		}
	
      out.write("\t\r\n\t$('#DataDiv').Datagrid_SetHeader(");
      out.print(Property_Array.length+2);
      out.write(", '");
      out.print(KBus.getLang("v.operation"));
      out.write("', '90', '');\r\n\tvar datagridWidth = parseInt(\"");
      out.print(DefaultWidth);
      out.write("\");\t\r\n\tvar scrollWidth = $(\"#DatagridDivScroll\").width();\t\r\n\tif(datagridWidth>scrollWidth){\t\r\n\t\t$(\"#DataDiv\").height( $(document).height()-80 );\r\n\t\t$(\"#DataDiv\").width( datagridWidth );\r\n\t}\r\n\t\r\n\t\t\r\n\t/****** 载入电子表格的数据 **********/\r\n\t");
      
	// One Datagrid_AddRow call is written per path on this page; each cell becomes a double-quoted
	// JavaScript string, which is why the HTML pieces use single-quoted attributes or
	// backslash-escaped double quotes.
	if(CurPage_AllPath!=null){
		for(int j=0;j< CurPage_AllPath.length;j++){
	
			String NodePath = CurPage_AllPath[j];
			// Cells come from getPropHtmls in the order of Property_Array, matching the headers
			// written above.
			String[] PropHtml_Array = getPropHtmls(NodePath, Property_Array, Type_Array, Param_Array);
			boolean isDir = (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{NodePath});
			String strLastModifySize = "";
			
			/***将操作的HTML 拼起来**********/
			StringBuffer OperationHtml = new StringBuffer();
			OperationHtml.append("<div class='Operation_div'>");

			// The operation cell holds an open button for folders or a download button for files;
			// without download permission the button is grayed and its onclick is empty. Details
			// and the more-operations icon follow for every item; the latter carries the Tx_Path
			// and B_IsDir that showOperationMenu reads.
			if(isDir){
				OperationHtml.append("&nbsp;<img src='/kass/basic/file/image/openfold.gif' onclick=doOpenFold(\\\"").append(JspTools.htmlESC(JspTools.jsESC(NodePath))).append("\\\") title='").append(KBus.getLang("v.open+v.fold")).append("'>");
			}else{
				
				/****** 判断当前用户对该文件是否有下载权限 ******/
				boolean canDownloadFile = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,NodePath,32});
				
				if(canDownloadFile){
					OperationHtml.append("&nbsp;<img src='/kass/basic/file/image/download.gif' onclick=doDownloadFile(\\\"").append(JspTools.htmlESC(JspTools.jsESC(NodePath))).append("\\\") title='").append(KBus.getLang("v.download")).append("'>");
				}else{
					OperationHtml.append("&nbsp;<img class='Image_Gray' src='/kass/basic/file/image/download.gif' onclick='' title='").append(KBus.getLang("v.download")).append("'>");
				}
							
			}
			OperationHtml.append("&nbsp;<img src='/kass/basic/file/image/details.gif' onclick=doProperties(\\\"").append(JspTools.htmlESC(JspTools.jsESC(NodePath))).append("\\\") title='").append(KBus.getLang("v.viewdetail")).append("'>");
			OperationHtml.append("&nbsp;<img title='").append(KBus.getLang("m.000085")).append("' src='/kass/basic/file/image/more.gif' Tx_Path=\\\""+JspTools.htmlESC(NodePath)+"\\\" B_IsDir='"+String.valueOf(isDir)+"' onclick=showOperationMenu(this) >");
			OperationHtml.append("</div>");
    
				StringBuffer AddRowBuff = new StringBuffer();
				// The checkbox value is the row's path: batch copy, move, delete and category read
				// the checked values, and row clicks read it to show details.
				String RowCheckBox = ("<input type='checkbox' value=\\\""+JspTools.htmlESC(NodePath)+"\\\" >");
				AddRowBuff.append("$('#DataDiv').Datagrid_AddRow(\"").append(RowCheckBox).append("\", ");
				for(int i=0;i<PropHtml_Array.length;i++){
					AddRowBuff.append("\"").append(PropHtml_Array[i]).append("\", ");
				}
				// The operation cell closes the call, and each row ends with a line break so every
				// row is its own statement.
				AddRowBuff.append("\"").append(OperationHtml).append("\");\r\n");
				out.write(AddRowBuff.toString());
		}
	}
	
      // Row click handlers and the optional right-click menus are bound after all rows exist; the
      // right-click binding is written only when ViewModel reports context menus enabled, and it
      // takes pageX/pageY or, failing that, client coordinates plus scroll offsets.
      out.write("\r\n\t\r\n\t/** 为每个电子表格TR捆绑点击鼠标的事件 ***/\r\n\tfor(var row=1; row<=$('#DataDiv').Datagrid_GetSize(); row++){\r\n\t\t$('#DataDiv').Datagrid_GetRow(row).click(function(){\r\n\t\t\tif( CurrentIsShowDetails=='true' ){\r\n\t\t\t\tvar NodePath = $(this).find(\"input[type=checkbox]\").val();\r\n\t\t\t\tShowPathDetails( $('#Td_KDetails'), NodePath);\r\n\t\t\t}\r\n\t\t});\r\n\t}\r\n\t\r\n\t/** 右击文件/文件夹名称时支持弹出菜单... **/\r\n\t");
      if((Boolean)KBus.invoke("ViewModel", "isContextMenuEnabled", null) ){
      out.write(" \r\n\t$(document).find(\".Span_ContextMenu\").each(function(){\r\n\t\tvar spanObj = $(this);\r\n\t\tspanObj.bind(\"contextmenu\", function(e){\r\n\t\t\tvar posx = 0;\r\n\t\t\tvar posy = 0;\t\t\t\r\n\t\t\tif (e.pageX || e.pageY) {\r\n\t\t\t\tposx = e.pageX;\r\n\t\t\t\tposy = e.pageY;\r\n\t\t\t}else if (e.clientX || e.clientY) {\r\n\t\t\t\tposx = e.clientX + document.body.scrollLeft + document.documentElement.scrollLeft;\r\n\t\t\t\tposy = e.clientY + document.body.scrollTop  + document.documentElement.scrollTop;\r\n\t\t\t}\r\n\t\t\tshowOperationMenuAt($(this).attr(\"Tx_Path\"), $(this).attr(\"B_IsDir\"), posx, posy);\r\n\t\t});\r\n\t});\r\n\t");
 }
      // Thumbnail mode: Thumbnail_Init receives the total count across all pages, and one
      // Thumbnail_Add call is written per path with checkbox, title, image and operation HTML.
      out.write("\t\r\n}\r\n\r\n/*** 装载子文件/子文件夹--缩略图 ***/\r\nfunction LoadFile_Icon()\r\n{\t\t\r\n\t$('#DataDiv').show();\t\t\r\n\t$('#DataDiv').Thumbnail_Init( parseInt(\"");
      out.print(TotalNum);
      out.write("\") );\r\n\r\n\t");

	if(CurPage_AllPath!=null){
		for(int j=0;j< CurPage_AllPath.length;j++){
			// The folder flag picks the double-click handler, the image and the operation buttons
			// for each tile.
			boolean isDir = (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{CurPage_AllPath[j]});
			/**************** 复选框 *****************************/
			String checkbox = "<input type='checkbox' value=\\\""+JspTools.htmlESC(CurPage_AllPath[j])+"\\\" >";
			/**************** 文件名称 **********************/
			String name = KStringTools.getName(CurPage_AllPath[j]);
			String lmHtml = "";
			
			/**************** 文件名 *****************************/
			String title = "";
			if(isDir){
				title = "<span><a href='#' title=\\\""+JspTools.htmlESC(name)+"\\\" ondblclick=doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(CurPage_AllPath[j]))+"\\\") >"+JspTools.htmlESC(name)+"</a></span>";
			}else{
				title = "<span><a href='#' title=\\\""+JspTools.htmlESC(name)+"\\\" ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(JspTools.jsESC(CurPage_AllPath[j]))+"\\\") >"+JspTools.htmlESC(name)+"</a></span>";
			}
			
			String name1 = "";
			
			/**************** 缩略图 ***********************/
			String name2 = "";
			// Folders use a fixed large folder image; files point at page_thumbnail.jsp with the
			// path as Tx_Path, built by JspTools.getKUrl. Double-clicking the image acts like
			// double-clicking the name.
			if(isDir){
				name2 = "<img src='/kass/_FILE_ICON/big/fold.gif' style='cursor:hand' ondblclick=doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(CurPage_AllPath[j]))+"\\\")>";
			}else{
				String url = JspTools.getKUrl("/kass/basic/file/explorer/page_thumbnail.jsp", new String[][]{{"Tx_Path", CurPage_AllPath[j]}});
				name2 = "<img src='"+url+"' style='cursor:hand' ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(JspTools.jsESC(CurPage_AllPath[j]))+"\\\")>";
			}
			
			String name3 = "";
	
			/**************** 更多操作 ***********************/
			/***将操作的HTML 拼起来**********/
			StringBuffer OperationHtml = new StringBuffer();
			OperationHtml.append("<div class='Operation_div'>");

			if(isDir){
				OperationHtml.append("&nbsp;<img src='/kass/basic/file/image/openfold.gif' onclick=doOpenFold(\\\"").append(JspTools.htmlESC(JspTools.jsESC(CurPage_AllPath[j]))).append("\\\") title='").append(KBus.getLang("v.open+v.fold")).append("'>");
			}else{
				
				/****** 判断当前用户对该文件是否有下载权限 ******/
				boolean canDownloadFile = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{ThreadUserId,CurPage_AllPath[j],32});
				
				if(canDownloadFile){
					OperationHtml.append("&nbsp;<img src='/kass/basic/file/image/download.gif' onclick=doDownloadFile(\\\"").append(JspTools.htmlESC(JspTools.jsESC(CurPage_AllPath[j]))).append("\\\") title='").append(KBus.getLang("v.download")).append("'>");
				}else{
					OperationHtml.append("&nbsp;<img class='Image_Gray' src='/kass/basic/file/image/download.gif' onclick='' title='").append(KBus.getLang("v.download")).append("'>");
				}
							
			}
			OperationHtml.append("&nbsp;<img src='/kass/basic/file/image/details.gif' onclick=doProperties(\\\"").append(JspTools.htmlESC(JspTools.jsESC(CurPage_AllPath[j]))).append("\\\") title='").append(KBus.getLang("v.viewdetail")).append("'>");
			OperationHtml.append("&nbsp;<img title='").append(KBus.getLang("m.000085")).append("' src='/kass/basic/file/image/more.gif' Tx_Path=\\\""+JspTools.htmlESC(CurPage_AllPath[j])+"\\\" B_IsDir='"+String.valueOf(isDir)+"' onclick=showOperationMenu(this) >");
			OperationHtml.append("</div>");
			String name4 = OperationHtml.toString();		/**************** 更多操作 ************************/
	
      out.write("\r\n\t\t\tvar thumbnailObj  = $('#DataDiv').Thumbnail_Add(\"");
      out.print(checkbox);
      out.write("\",\"");
      out.print(title);
      out.write("\",\"");
      out.print(name2);
      out.write("\",\"");
      out.print(name4);
      // Each tile gets the same click-to-details behaviour as grid rows.
      out.write("\");\r\n\t\t\t/*** 绑定点击事件 ***/\r\n\t\t\tthumbnailObj.click(function(){\r\n\t\t\t\tif( CurrentIsShowDetails=='true' ){\r\n\t\t\t\t\tvar NodePath = $(this).find(\"input[type=checkbox]\").val();\r\n\t\t\t\t\tShowPathDetails( $('#Td_KDetails'), NodePath);\r\n\t\t\t\t}\r\n\t\t\t});\r\n\t\t\t\r\n\t\t\t/***　绑定右键　****/\r\n\t\t\t");
      // Unlike the grid, the tile's right-click handler has the path, escaped by jsStr, and the
      // folder flag printed straight into the script instead of reading element attributes.
      if((Boolean)KBus.invoke("ViewModel", "isContextMenuEnabled", null) ){
      out.write("\r\n\t\t\t\tthumbnailObj.bind(\"contextmenu\", function(e){\t\t\t\r\n\t\t\t\t\tvar posx = 0;\r\n\t\t\t\t\tvar posy = 0;\t\t\t\r\n\t\t\t\t\tif (e.pageX || e.pageY) {\r\n\t\t\t\t\t\tposx = e.pageX;\r\n\t\t\t\t\t\tposy = e.pageY;\r\n\t\t\t\t\t}else if (e.clientX || e.clientY) {\r\n\t\t\t\t\t\tposx = e.clientX + document.body.scrollLeft + document.documentElement.scrollLeft;\r\n\t\t\t\t\t\tposy = e.clientY + document.body.scrollTop  + document.documentElement.scrollTop;\r\n\t\t\t\t\t}\r\n\t\t\t\t\tshowOperationMenuAt(\"");
      out.print(jsStr(CurPage_AllPath[j]));
      out.write("\", \"");
      out.print(isDir);
      out.write("\", posx, posy);\r\n\t\t\t\t});\r\n\t\t\t");
 }
      out.write("\t\r\n\t");
 
		}
	}
	
      // The pager gets the language labels, the total count, page size and current page, and the
      // names of the callbacks for page and size changes.
      out.write("\t\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************  初始化底部的分页器 ******************************************/\r\n$(document).ready(function(){\t\t\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', \"");
      out.print(TotalNum);
      out.write("\", \"");
      out.print(_Limit);
      out.write("\", \"");
      out.print(_CurIndex);
      // Changing page keeps folder, sort, direction, view mode and the current limit. Changing the
      // limit saves it as File.PageLimit and omits I_PageIndex, so the reload starts at page 1.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"kcontext.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\r\n\turl.put(\"Tx_SortModel\", CurrentSortModel);\r\n\turl.put(\"B_IsDescend\", CurrentIsDescend);\r\n\turl.put(\"Tx_BrowesModel\", BrowesModel);\t\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(BrowesPageLimit);
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\t/*** 设置用户的个性设置每页显示的数量 ****/\r\n\tKWin.setPersonalValue(\"File.PageLimit\", pagelimit);\r\n\t\r\n\tvar url = new KUrl(\"kcontext.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\r\n\turl.put(\"Tx_SortModel\", CurrentSortModel);\r\n\turl.put(\"B_IsDescend\", CurrentIsDescend);\r\n\turl.put(\"Tx_BrowesModel\", BrowesModel);\t\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n/************************** 全选 **********************/\r\nfunction Select_All(){\r\n\t$(\"#DataDiv\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#DataDiv\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** 以下均为操作性函数 ************************************/\r\n");
      // doOpenFold carries sort model and direction but not the view mode, so the next page takes
      // the view mode from the personal parameter or the default; doRefresh reloads the current
      // folder the same way.
      out.write("/** 页面切换到某个文件夹 ***/\r\nfunction doOpenFold(NodePath){\r\n\tvar url = new KUrl(\"kcontext.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\t\r\n\turl.put(\"Tx_SortModel\", CurrentSortModel);\r\n\turl.put(\"B_IsDescend\", CurrentIsDescend);\t\t\t\r\n\twindow.location=url.toString();\t\t\r\n}\r\n\r\n/*** 创建文件夹 ***/\r\nfunction doNewFold(){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_createfold/page_new_fold.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\t\r\n\turl.put(\"B_ContinueOperation\",\"true\");\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.createfold"));
      out.write("\", url.toString(), \"350\", \"150\");\r\n\t\r\n}\r\n\r\n/*** 创建文件--上传单个文件 ***/\r\nfunction doCreateFile(){\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.upload+v.file"));
      // Clicking the active sort type flips the direction; any other type starts ascending.
      out.write("\", url.toString(), \"550\", \"380\");\r\n}\r\n\r\n/** WEBDAV查看文件夹 ***/\r\nfunction doWebdav(NodePath){\r\n\tvar url=\"/kass/webdav\"+NodePath;\r\n\twindow.open(url);\r\n}\r\nfunction doFtp(Tx_Path){\r\n\tvar url= new KUrl(\"/kass/units/ftp/page_redirect.jsp\");\t\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\twindow.open( url.toString() );\r\n}\r\n\r\n\r\n/** 查看属性 ***/\r\nfunction doProperties(NodePath){\t\r\n\tKWin.Page_FileDetail(NodePath);\r\n}\r\n\r\nvar CurrrentOperaPath;   /** 当前准备复制/移动的路径 **/\r\n\r\n\r\n/** 刷新当前页面 **/\r\nfunction doRefresh(){\r\n\tdoOpenFold(CurrentFold);\r\n}\r\n\r\n\r\n/** 点击选择某种排序类型 ***/\r\nfunction doClickSort(sortType){\r\n\tvar isDescend = \"false\";\r\n\tif(sortType == CurrentSortModel){\r\n\t\tif(CurrentIsDescend=='true')\r\n\t\t\tisDescend = \"false\";\r\n\t\telse\r\n\t\t\tisDescend = \"true\";\r\n\t}\r\n\tvar url = new KUrl(\"kcontext.jsp\");\r\n\turl.put(\"Tx_Path\", CurrentFold);\t\r\n\turl.put(\"Tx_SortModel\", sortType);\t\r\n\turl.put(\"B_IsDescend\", isDescend);\t\r\n\turl.put(\"Tx_BrowesModel\", BrowesModel);\t\r\n\twindow.location=url.toString();\t\r\n}\r\n/*** 切换为 按名称排序 ***/\r\nfunction doSortName(){\r\n\tdoClickSort(\"");
      out.print("SortByName");
      out.write("\");\r\n}\r\n\r\n/*** 切换为 按Size排序 ***/\r\nfunction doSortSize(){\r\n\tdoClickSort(\"");
      out.print("SortBySize");
      out.write("\");\t\r\n}\r\n\r\n/*** 切换为 按创建者排序 ***/\r\nfunction doSortCreateUser(){\r\n\tdoClickSort(\"");
      out.print("SortByCreateUser");
      out.write("\");\t\t\t\r\n}\r\n\r\n/*** 切换为 按修改时间排序 ***/\r\nfunction doSortModifyTime(){\r\n\tdoClickSort(\"");
      out.print("SortByModifyTime");
      out.write("\");\t\r\n}\r\n\r\n/*** 切换为 按文件类型 排序 ***/\r\nfunction doSortFileType(){\r\n\tdoClickSort(\"");
      out.print("SortByType");
      out.write("\");\t\r\n}\r\n\r\n\r\n/*** 切换 为缩略图模式 ***/\r\nfunction doBrowesIconFile(){\r\n\tdoClickBrowes(\"");
      out.print("Icon");
      out.write("\");\t\r\n}\r\n/*** 切换 为缩略图模式 ***/\r\nfunction doBrowesListFile(){\r\n\tdoClickBrowes(\"");
      out.print("list");
      // Switching view saves the mode as File.BrowesModel and reloads; choosing the current mode
      // does nothing.
      out.write("\");\t\r\n}\r\n\r\n/** 点击选择某种排序类型 ***/\r\nfunction doClickBrowes(model){\r\n\t\r\n\tif(BrowesModel==model){\r\n\t\treturn;\r\n\t}\r\n\tKWin.setPersonalValue(\"File.BrowesModel\",model);\r\n\tvar url = new KUrl(\"kcontext.jsp\");\r\n\turl.put(\"Tx_Path\", CurrentFold);\t\r\n\turl.put(\"Tx_SortModel\", CurrentSortModel);\t\t\t\t\r\n\turl.put(\"B_IsDescend\", CurrentIsDescend);\r\n\turl.put(\"Tx_BrowesModel\", model);\t\r\n\twindow.location=url.toString();\t\r\n}\r\n\r\n/*** 切换为 列表模式 ***/\r\n/*** 向上按钮 ***/\r\nfunction doPageUp(){\r\n\tif(CurrentFold =='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000159"));
      // The parent is computed on the client by cutting at the last slash: /a/b gives /a, and /a
      // gives an empty string, which becomes /. At the root an alert is shown instead.
      out.write("\");\t/** m.000159=已经到达最上级的目录 ***/\r\n\t\treturn;\r\n\t}\r\n\tvar ParentPath = CurrentFold.substring(0, CurrentFold.lastIndexOf(\"/\"));\r\n\tif(ParentPath==\"\") ParentPath=\"/\";\r\n\tdoOpenFold(ParentPath);\t\t\r\n}\t\r\n\r\n/** 按钮： 跳转到搜索页面 ***/\r\nfunction doGotoSearch(){\r\n\tvar url = new KUrl(\"/kass/basic/file/search/page_advanced_search.jsp\");\r\n\turl.put(\"CurrentFold\",CurrentFold);\r\n\tKWin.Page_Open( '");
      out.print(KBus.getLang("v.filesearch"));
      out.write("' , url.toString());\r\n}\r\n\r\n/** 按钮： 跳转到指定编号的文件 ***/\r\nfunction doGotoFileNumber(){\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("m.000205"));
      out.write("\",\"/kass/units/fileid/page_goto_number.jsp\", 250, 120);\r\n}\r\n\r\n/*** 下载文件操作 ***/\r\nfunction doDownloadFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n\r\n/*** 批量传输文件 ***/\r\nfunction doBatchTransport(){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_batchtransport/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", CurrentFold);\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.batchtransportfile"));
      // Batch operations join the checked checkbox values with #@#, so /a and /b become /a#@#/b;
      // with nothing checked they return without action. Batch move asks for confirmation first,
      // batch copy does not.
      out.write("', url.toString());\r\n}\r\n\r\n/****** 批量复制 ********/\r\nfunction doBatchCopy(){\r\n\t\r\n\tvar SelectNodePath = $(\"#DataDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\r\n\tCurrrentOperaPath = TotalNodePath;\r\n\tKWin.OpenSelectOneFold(window, \"doCopyFile()\");\r\n}\r\n\r\n/**** 批量移动 ****/\r\nfunction doBatchMove(){\r\n\tvar SelectNodePath = $(\"#DataDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // doMoveFile and doCopyFile return when no paths are remembered; otherwise they store the
      // joined paths under the same per-user cache keys the single-item handlers use and open the
      // move or copy page with the chosen target folder.
      out.write("\", function(){\r\n\t\tCurrrentOperaPath = TotalNodePath;\r\n\t\tKWin.OpenSelectOneFold(window, \"doMoveFile()\");\r\n\t});\r\n}\r\n\r\nfunction doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n\t\treturn;\r\n\t/*** 将当前移动路径列表 **/\t\r\n\tKWin.setCacheValue(\"");
      out.print(ThreadUserId);
      out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** 执行粘贴操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.move"));
      out.write("',url.toString(), 450, 250);\t\r\n}\r\n\r\n\r\nfunction doCopyFile(){\r\n\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(CurrrentOperaPath==null || CurrrentOperaPath.length==0)\r\n\t\treturn;\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(ThreadUserId);
      out.write("_CopyPathList\",CurrrentOperaPath);\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(), 450, 250);\r\n}\r\n\r\n\r\n/****** 批量删除 ********/\r\nfunction doBatchDelete(){\r\n\tvar SelectNodePath = $(\"#DataDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\r\n\t\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\t\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",TotalNodePath);\r\n\t\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.delete"));
      // Batch category opens a multi-select category chooser only when something is checked; its
      // callback reads the checked paths again and sends them with the chosen categories joined by
      // commas.
      out.write("',url.toString(), 400, 200);\r\n\t});\r\n}\r\n\r\n/*** 批量设置分类 ***/\r\nfunction doBatchCategory(){\r\n\tif( $(\"#DataDiv\").find('input[type=checkbox][@checked]').length<=0 )\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doAfterSelectCategory()\");\r\n\turl.put(\"B_MultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.select+v.category"));
      out.write("', url.toString(), 300, 200);\r\n}\r\nfunction doAfterSelectCategory(){\r\n\tvar SelectNodePath = $(\"#DataDiv\").find('input[type=checkbox][@checked]');\r\n\tvar TotalNodePath = \"\";\r\n\tfor(var i=0;i<SelectNodePath.length;i++){\r\n\t\tif(i==0){\r\n\t\t\tTotalNodePath+=SelectNodePath[i].value;\r\n\t\t}else{\r\n\t\t\tTotalNodePath+=\"#@#\"+SelectNodePath[i].value;\r\n\t\t}\r\n\t}\r\n\tif(TotalNodePath==null || TotalNodePath.length==0)\r\n\t\treturn;\t\t\r\n\tvar selectCategories = KWin.GetResultOfSelectMulti();\r\n\tvar url = new KUrl(\"/kass/units/category/operation_properties/page_add_file_category.jsp\");\r\n\turl.put(\"Tx_Category\", selectCategories.join(\",\"));\r\n\turl.put(\"Tx_Path\", TotalNodePath);\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),400,100);\t\r\n}\r\n\r\n/** 列出多层 ***/\r\nfunction doReportFileList(NodePath){\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_filelist/page_list_filelist.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.viewsubfoldstruct"));
      out.write("\", url.toString());\t\t\r\n}\r\n\r\n/*** 从模板创建文件夹 ****/\r\nfunction doFoldTemplateCreate(){\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/upload/fold/page_createfold_foldtemplate.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.create+v.projectfold"));
      out.write("\", url.toString(),  350 ,  170 );\t\r\n}\r\n\r\n/*** 创建断点上传的文件 ***/\r\nfunction doBreakPointCreate(){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_breakpointupload/operation_upload/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",CurrentFold);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.breakpointuploadtask"));
      out.write("\", url.toString(),  350 ,  170 );\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is passed over silently; any other error clears the buffered output when
      // there is a buffer and is handed to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always runs, including after the early return for a missing folder, so the page context
      // goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
