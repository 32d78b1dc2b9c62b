/*
 * Renders the client-side script that builds the per-item operations menu and the double-click
 * action for file listings, and offers getPropHtmls, which turns one file or folder path into the
 * HTML text of each requested property column. getPropHtmls asks the models reached through KBus
 * for the item's folder status once, then makes further model calls per column for names, dates,
 * users, size, permissions and tags. The name column it builds carries Tx_Path and B_IsDir
 * attributes and double-click calls that the emitted script reads and defines. _jspService writes
 * that script, deciding at render time from KBus.hasModel and enablement flags which menu items
 * exist at all. The browser later enables or disables those items per item from a detail map
 * fetched by Ajax.
 */
package org.apache.jsp.basic.file.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.text.NumberFormat;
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
 * Instances run as HttpJspBase page servlets: _jspInit runs once before any request, _jspService
 * runs per request and _jspDestroy runs on removal. getPropHtmls reads no instance fields, so it
 * does not depend on that lifecycle.
 */
public final class file_005foperation_jsp extends HttpJspBase
    implements JspSourceDependent {

  //获取文件的属性值：types[i] 决定返回数组第 i 项的 html
    @SuppressWarnings("unchecked")
    public String[] getPropHtmls(String f,String[] titles,String[] types,String[] desc) throws Exception 
    {
    		// Read once per call; only the permission column uses it, as the user whose rights are
    		// tested.
    		String userid=KBus.getThreadUserId();
    		// Computed once before the loop, so every column of the same call agrees on file
    		// versus folder. Unboxing the cast result needs a non-null Boolean, or a
    		// NullPointerException is thrown.
    		boolean isDir=(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{f});
    		// The bare name is used for the link text in the name column and for the extension in
    		// the type column.
    		String name=KStringTools.getName(f);
    		// One slot per title, so types and desc must each be at least titles.length long, or
    		// the loop throws ArrayIndexOutOfBoundsException.
    		String[] resultStrArr=new String[titles.length];
    		for(int i=0;i<titles.length;i++)
    		{
    			// Preset so that a column skipped by the null or empty type check still holds ""
    			// rather than null.
    			resultStrArr[i]="";
					// A fresh buffer per column matters for the category column, whose
					// trailing-comma trim must see only its own text.
					StringBuffer resultStr=new StringBuffer();
					String title=titles[i];
					String type=types[i];
					String desci=desc[i];
					// The continue skips the final store, so the slot keeps the "" set just above;
					// a type matching none of the branches below also yields "".
					if(type==null || type.length()==0){continue;}
					// A single if/else chain keyed on the type string; exactly one branch runs per
					// column, and an unknown type leaves the buffer empty.
					if(type.equals("Tx_Name")){
						// The outer span exposes the HTML-escaped path as Tx_Path and the Java
						// boolean as the text "true" or "false" in B_IsDir; showOperationMenu
						// reads both attributes, and the menu builders compare isDir with 'true',
						// so the spelling must stay.
						resultStr.append("<span class='Span_ContextMenu' Tx_Path=\\\""+JspTools.htmlESC(f)+"\\\" B_IsDir='"+isDir+"'>");
						// Folders always get the fixed folder icon; files get a per-file icon from
						// JspTools.getFileIconUrl.
						String icon="/kass/basic/file/image/icon/fold.gif";
						if(! isDir){
							icon=JspTools.getFileIconUrl(f);
						}
						resultStr.append("<span style='margin-bottom:-2px;' style='width:20px;'>");
						resultStr.append( "<img style='margin-bottom:-1px;' src='"+icon+"' width=16 height=16>");
						//是否需要显示签出与密状态
						boolean isLocked=false;
						// The lock query runs only for files, so folders never show the lock badge
						// in this column.
						if(! isDir){
							 isLocked=(Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[]{f});
						}
						
						// Set to 1 only when FileStatusModel exists and returns a non-null,
						// non-empty status; otherwise it stays 0 and no status badge is drawn.
						int showFileStatus = 0;
						// The hasModel guard lets the column render when that model is not
						// present, instead of calling a missing model.
						if(KBus.hasModel("FileStatusModel"))
						{
							String statusType = (String)KBus.invoke("FileStatusModel", "getFileStatus", new Object[]{f}) ;
							if( statusType!=null && statusType.length()> 0 )
							{
								showFileStatus = 1 ;
							}
						}
						
						//密文件
						boolean isSecretFile=false;
						// Folders ask isSecretDir about themselves, while files ask it about their
						// parent folder, so a file counts as secret when its containing folder is.
						// Without SecretFileModel the flag stays false.
						if(KBus.hasModel("SecretFileModel")){
							if(isDir){
								isSecretFile=(Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{f});
							}else{
								isSecretFile=(Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{ KStringTools.getParentPath(f) });
							}
							
						}
						
						// Badges are appended in a fixed order (status, lock, secret) inside the
						// icon span, after the main icon.
						if(showFileStatus != 0) {
							resultStr.append("<img src='/kass/basic/file/image/filestatus.gif' style='width:16; height:16; margin-bottom:-1px;'>");
						}
						if(isLocked){
							resultStr.append("<img src='/kass/basic/file/image/lock.gif' style='width:16; height:16; margin-bottom:-1px;'>");
						}
						if(isSecretFile){
							resultStr.append("<img src='/kass/basic/file/image/secretfile.gif' style='width:16; height:16; margin-bottom:-1px;'>");
						}
						// Closes the icon span; the name link follows in its own span.
						resultStr.append("</span>");
						// Folders double-click into _doOpenFold and files into doDbclickFile, both
						// defined in the emitted script. The path is JS-escaped and then
						// HTML-escaped because it sits in a JavaScript string inside an HTML
						// attribute, while the visible name needs only HTML escaping.
						if(isDir){
							resultStr.append("<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(f))+"\\\") >"+JspTools.htmlESC(name)+"</a></span>");
						}else{
							resultStr.append("<span>&nbsp;<a href='#' ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(JspTools.jsESC(f))+"\\\") >"+JspTools.htmlESC(name)+"</a></span>");
						}
						// Closes the outer span that carries Tx_Path and B_IsDir.
						resultStr.append("</span>");//名称 
					}
					//位置
					else if(type.equals("Tx_Location")){
						// The parent path serves as both the link target and the link text.
						String filePath=KStringTools.getParentPath(f);
            // KWin.Page_DirBrowser is the same call that _doOpenFold makes, so this link opens the
            // containing folder the way a folder double-click does.
            resultStr.append("<a href='#' onclick=KWin.Page_DirBrowser(\\\"").append(JspTools.htmlESC(JspTools.jsESC(filePath))).append("\\\") >").append(JspTools.htmlESC(filePath)).append("</a>"); 
					}
					//文件类型
					else if(type.equals("Tx_FileType"))
					{
							// Folders show only the folder label; files show their escaped
							// extension followed by the file label, so the cell reads as
							// "<extension><label>".
							if(isDir){
								resultStr.append(KBus.getLang("v.fold"));
							}else{
								resultStr.append(JspTools.htmlESC(KStringTools.getFileExt(name)));
								resultStr.append(KBus.getLang("v.file"));
							}
					}
					//FileId
					else if(type.equals("Pk_FileId"))
					{
							// Filled only for files and only when FileIdModel exists. The id is
							// looked up by path plus the current version, which costs two model
							// calls per cell.
							if(!isDir && KBus.hasModel("FileIdModel"))
							{
								// The version must be fetched first because getFileId takes it as
								// its second argument.
								String fileversion = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{f});
								String fileid = (String)KBus.invoke("FileIdModel", "getFileId", new Object[]{f,fileversion});
								resultStr.append(fileid);
							}
					}
					//创建时间
					else if(type.equals("Dt_CreateTime"))
          {
              // The creation time goes from the model's Long through KTimeTools.Long2String and
              // then parseTime; the modification-time column below uses the same chain.
              resultStr.append(  KTimeTools.parseTime( KTimeTools.Long2String( (Long)KBus.invoke("PublicFileModel", "getCreateTime", new Object[]{f}) ) ) );
					}
          //修改时间
					else if(type.equals("Dt_ModifyTime"))
					{
            resultStr.append(  KTimeTools.parseTime( KTimeTools.Long2String( (Long)KBus.invoke("PublicFileModel", "getModifyTime", new Object[]{f}) ) ) );
					}
					//创建人
					else if(type.equals("Pk_CreateUser"))
					{
            // The creator's id is turned into display HTML by JspTools.getUserHtml rather than
            // appended raw; the last-modifier column does the same.
            resultStr.append( JspTools.getUserHtml((String)KBus.invoke("PublicFileModel", "getCreateUser", new Object[]{f}) ) );
					}
					//最后修改人
					else if(type.equals("Pk_ModifyUser"))
					{
              resultStr.append( JspTools.getUserHtml((String)KBus.invoke("PublicFileModel", "getModifyUser", new Object[]{f}) ) );
					}
					//大小
					else if(type.equals("Do_Size"))
					{
						// Size applies only to files; a folder's size cell stays empty.
						if(!isDir)
						{
						    long fileSize=(Long)KBus.invoke("PublicFileModel", "getFileSize", new Object[]{f});
						  	String Size=""; 
				        // Sizes are shown in kilobytes, rounded down, with anything from 1 to 1023
				        // bytes shown as "1 K" so small files never read "0 K". For example, 0
				        // gives "0 K", 500 gives "1 K", 2047 gives 2047/1024 = 1 and "1 K", and
				        // 1536000 gives 1500, formatted by the default-locale NumberFormat, which
				        // may add a grouping separator.
				        if(fileSize<=0) Size="0 K";
				        else if(fileSize>0 && fileSize<1024) Size="1 K";
			  	      else Size=NumberFormat.getInstance().format(fileSize/1024)+" K";
			  	      resultStr.append(Size);
						}
					}
					//版本
					else if(type.equals("Tx_Version"))
					{
						// The version is shown only for files; folders leave the cell empty.
						if(!isDir)
						{
						    String version=(String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{f});
						    resultStr.append(version);
						}	
					}
					//权限信息
					else if(type.equals("Tx_Permission"))
					{
							// A separate buffer collects the labels, so the trailing-comma trim
							// below touches only this list.
							StringBuffer Tx_Permission =new StringBuffer();
	
							// One hasPermission call per power-of-two value, each appending its
							// language label and a comma. The label order is 512, 256, 128, 64,
							// 32, then 4 and 2 for folders only, then 16, 8 and 1.
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,512})){
								Tx_Permission.append(KBus.getLang("v.pfullcontrol")).append(",");
							}
	
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,256})){
								Tx_Permission.append(KBus.getLang("v.pmodifypermission")).append(",");
							}
	
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,128})){
								Tx_Permission.append(KBus.getLang("v.pdeletefile")).append(",");	
							}
	
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,64})){
								Tx_Permission.append(KBus.getLang("v.pmodifyfile")).append(",");
							}
	
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,32})){
								Tx_Permission.append(KBus.getLang("v.pdownloadfile")).append(",");
							}
	
							// The two creation rights are tested only for folders; for files those
							// labels never appear.
							if(isDir){
								if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,4})){
								    Tx_Permission.append(KBus.getLang("v.pcreatefile")).append(",");
								}
		
								if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,2})){
									Tx_Permission.append(KBus.getLang("v.pcreatefold")).append(",");
								}
							}
	
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,16})){
								Tx_Permission.append(KBus.getLang("v.pprintfile")).append(",");
							}
	
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,8})){
								Tx_Permission.append(KBus.getLang("v.ppreviewfile")).append(",");
							}
	
							if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userid,f,1})){
								Tx_Permission.append(KBus.getLang("v.pvisible")).append(",");
							}
							// Removes the comma after the last label, e.g. holding only 512 and 32
							// gives "<fullcontrol label>,<download label>"; with no rights the
							// buffer is empty and nothing is deleted.
							if(Tx_Permission.length() > 0){
								Tx_Permission.deleteCharAt(Tx_Permission.length()-1);//删除末尾的","号
							}
					  			resultStr.append(Tx_Permission);
					}
            //文件状态 
            else if(type.equals("I_FileStatus")){
                // Without FileStatusModel the cell stays empty; otherwise the model's status
                // string is appended as returned.
                if(KBus.hasModel("FileStatusModel")){
                    resultStr.append(  (String)KBus.invoke("FileStatusModel", "getFileStatus", new Object[]{f}) );	    		      
                }
            }
            //签出状态
            else if(type.equals("I_CheckoutStatus")){
                // Unlike the name column, this check runs for folders too, and it always calls
                // LockModel without a hasModel guard.
                if((Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[]{f})){	    		      
                    resultStr.append( KBus.getLang("m.000051") );//m.000051=文件签出
                }
            }           
            //业务标签
            else if(type.equals("Tx_Category"))
            {
                if(KBus.hasModel("CategoryModel")){
                	// A null result leaves the cell empty; an empty array also leaves it empty,
                	// because nothing is appended and the length check below then skips the trim.
                	String[] categories = (String[])KBus.invoke("CategoryModel", "getFileCategories", new Object[]{f}) ;
                	if(categories!=null)
                	{
                		for(int j=0;j<categories.length;j++)
                		{
                			// Each category is HTML-escaped and followed by a comma, e.g.
                			// ["A","B"] builds "A,B," before the trim.
                			resultStr.append(JspTools.htmlESC(categories[j])).append(",");
                		}
                		// Drops the final comma, so ["A","B"] becomes "A,B"; this works only
                		// because resultStr is new for each column.
                		if(resultStr.length() > 0){
                			resultStr.deleteCharAt( resultStr.length() - 1 );
                		}
                	}
                }
            }
            //属性标签
            else if(type.equals("Tx_Property"))
            {
                if(KBus.hasModel("CategoryModel")){
                	// desc[i] names which property to read, so a Tx_Property column needs a
                	// matching desc entry; the value is HTML-escaped.
                	resultStr.append(  JspTools.htmlESC((String)KBus.invoke("CategoryModel", "getFileProperty", new Object[]{f,desci})) ) ;
                }
            }
            //Meta
            else if(type.equals("Tx_Meta"))
            {
            	// Like Tx_Property, desc[i] selects which meta value to read; the call is not
            	// guarded by hasModel, like the other PublicFileModel calls.
            	resultStr.append( JspTools.htmlESC((String)KBus.invoke("PublicFileModel", "getMeta", new Object[]{f,desci})) );
            }
    		
    			// Stores the column's text; columns whose branch appended nothing store "".
    			resultStrArr[i]=resultStr.toString();
    		}
    		
    		// One entry per title, in the same order as titles, types and desc; any model call
    		// that throws aborts the whole call, so no partial array is returned.
    		return resultStrArr;
    }

	//========================================================================
	//==========================jsp系统固定代码==============================
	//========================================================================

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Returned by getDependants; this class never assigns it, so it stays null.
     */
    private static List _jspx_dependants;

    /**
     * Set in _jspInit from the application's JSP context.
     */
    private ExpressionFactory _el_expressionfactory;
    /**
     * Set in _jspInit from a servlet-context attribute keyed by the AnnotationProcessor class
     * name.
     */
    private AnnotationProcessor _jsp_annotationprocessor;

    /**
     * Returns the static dependency list shared by all instances.
     */
    public Object getDependants() {
        return _jspx_dependants;
    }

    /**
     * Runs once before any request, so both fields are ready when _jspService runs.
     */
    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
    }

    /**
     * No per-instance resources are held, so nothing is released here.
     */
    public void _jspDestroy() {
    }

    /**
     * Writes the whole response: two script blocks whose content depends partly on server-side
     * model checks made at render time.
     */
    @SuppressWarnings("null")
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
          throws IOException, ServletException {

        // The locals are declared up front, and the ones needing it start at null, so the catch
        // and finally blocks can test them even when getPageContext itself fails.
        final PageContext pageContext;
        javax.servlet.http.HttpSession session = null;
        final javax.servlet.ServletContext application;
        final javax.servlet.ServletConfig config;
        JspWriter out = null;
        final Object page = this;
        JspWriter _jspx_out = null;
        PageContext _jspx_page_context = null;


        try {
            // Set before the writer is obtained so the UTF-8 charset applies to everything
            // written.
            response.setContentType("text/html; charset=utf-8");
            // No error-page URL, a session is required, an 8192-character buffer and autoflush on;
            // the buffer is what the catch block can clear.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            // All output below goes through this writer; _jspx_out keeps the same reference for
            // the error path.
            out = pageContext.getOut();
            _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // The script below calls $, Ajax, KUrl, KWin and the ContextMenu_* functions without
      // defining them, so these two includes must load first.
      out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");
      out.write("<script type='text/javascript' src='/kass/common_js/ContextMenu.js'></script>\r\n");
      out.write("\r\n");
      out.write("<script>\r\n");
      // Suppressing the browser's own context menu on the whole document keeps it from competing
      // with the custom operations menu.
      out.write("$(document).ready(function(){\t\r\n");
      out.write("\t/**** 禁止页面中的右键 *****/\r\n");
      out.write("\t$(document).bind('contextmenu', function(evt) {\t\t\r\n");
      out.write("\t\treturn false;\r\n");
      out.write("\t});\r\n");
      out.write("});\r\n");
      out.write("\r\n");
      out.write("/** 双击某个文件时执行的操作 ***/\r\n");
      // The server decides the double-click action per file through an Ajax call. Only the five
      // names written below are recognised; any other answer, including an empty one, falls back
      // to showing properties.
      out.write("function doDbclickFile(Tx_Path){\r\n");
      out.write("\tvar dbclickOperation = Ajax(\"/kass/basic/file/common/ajax_get_file_dbclick_operation.jsp\",{\"Tx_Path\": Tx_Path});\r\n");
      // These literal operation names must match exactly what the Ajax page returns, or every
      // double-click falls through to _doProperties.
      out.write("\tif( dbclickOperation==\"");
      out.print("Preview");
      out.write("\" ){\r\n");
      out.write("\t\t_doPreviewFile(Tx_Path);\r\n");
      out.write("\t}else if( dbclickOperation==\"");
      out.print("Download");
      out.write("\" ){\r\n");
      out.write("\t\t_doDownloadFile(Tx_Path);\r\n");
      out.write("\t}else if( dbclickOperation==\"");
      out.print("DownloadOpen");
      out.write("\" ){\r\n");
      out.write("\t\t_doDownloadAndOpenFile(Tx_Path);\r\n");
      out.write("\t}else if( dbclickOperation==\"");
      out.print("RemoteModify");
      out.write("\" ){\r\n");
      out.write("\t\t_doRemoteModifyFile(Tx_Path);\r\n");
      out.write("\t}else if( dbclickOperation==\"");
      out.print("CheckOutModify");
      out.write("\" ){\r\n");
      out.write("\t\t_doCheckOutModify(Tx_Path);\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t_doProperties(Tx_Path);\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 点击 “更多操作” 图标时执行该函数 (要求： 该图标有属性 Tx_Path / B_IsDir ) ***/\r\n");
      // Expects the clicked element to carry Tx_Path and B_IsDir, as the name column's outer span
      // does; the menu opens 5 pixels below the element's top edge.
      out.write("function showOperationMenu(obj){\r\n");
      out.write("\tvar NodePath = $(obj).attr(\"Tx_Path\");\r\n");
      out.write("\tvar isDir = $(obj).attr(\"B_IsDir\");\r\n");
      out.write("\tvar left = $(obj).offset().left;\r\n");
      out.write("\tvar top = $(obj).offset().top+5;\r\n");
      out.write("\tshowOperationMenuAt(NodePath, isDir, left, top);\r\n");
      out.write("}\r\n");
      out.write("/*** 弹出用户点击更多操作的按钮 ****/\r\n");
      // Makes one Ajax call per menu opening to fetch the item's flags. isDir is added from the
      // element attribute rather than from the server, so it is the string "true" or "false".
      out.write("function showOperationMenuAt(NodePath, isDir, left, top){\t\r\n");
      out.write("\tvar result = Ajax(\"/kass/basic/file/common/ajax_get_file_detail.jsp\",{\"Tx_Path\":NodePath});\t\t\r\n");
      out.write("\tresult.put(\"isDir\",isDir);\r\n");
      out.write("\t/** 清理菜单 ***/\r\n");
      // Clearing first removes the previous item's entries; without it, items from earlier menus
      // would pile up.
      out.write("\t$(document).ContextMenu_clear();\r\n");
      // The call order here is the order in which items appear in the menu.
      out.write("\tAddMenu_Detail(NodePath,result);\r\n");
      out.write("\tAddMenu_OpenDir(NodePath,result);\r\n");
      out.write("\tAddMenu_OpenWebDav(NodePath,result);\r\n");
      out.write("\tAddMenu_OpenFtp(NodePath,result);\r\n");
      out.write("\tAddMenu_DownLoadFile(NodePath,result);\r\n");
      out.write("\tAddMenu_DownLoadFileAndOpen(NodePath,result);\r\n");
      out.write("\tAddMenu_PreviewFile(NodePath,result);\r\n");
      out.write("\tAddMenu_PrintFile(NodePath,result);\r\n");
      out.write("\tAddMenu_UploadFile(NodePath,result);\r\n");
      out.write("\tAddMenu_CheckFile(NodePath,result);\r\n");
      out.write("\tAddMenu_CheckUploadFile(NodePath,result);\r\n");
      out.write("\tAddMenu_OfficeWebDavEdit(NodePath,result);\r\n");
      out.write("\tAddMenu_OfficeEdit(NodePath,result);\r\n");
      out.write("\tAddMenu_FlagStatus(NodePath,result);\r\n");
      out.write("\tAddMenu_RecommendFile(NodePath,result);\r\n");
      out.write("\tAddMenu_ReleaseFile(NodePath,result);\r\n");
      out.write("\tAddMenu_Workflow(NodePath,result);\r\n");
      out.write("\tAddMenu_FileSubscribe(NodePath,result);\r\n");
      out.write("\tAddMenu_Favorite(NodePath,result);\r\n");
      out.write("\tAddMenu_GuestAccess(NodePath,result);\r\n");
      out.write("\tAddMenu_Rename(NodePath,result);\r\n");
      out.write("\tAddMenu_Copy(NodePath,result);\r\n");
      out.write("\tAddMenu_Move(NodePath,result);\r\n");
      out.write("\tAddMenu_Delete(NodePath,result);\r\n");
      out.write("\t/** 显示此菜单 **/\t\r\n");
      // Shows the rebuilt menu at the coordinates computed by showOperationMenu.
      out.write("\t$(this).ContextMenu_showAt(left, top);\t\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/******************************** 添加右键菜单函数 ****************************/\r\n");
      out.write("/*** 查看详情 ***/\r\n");
      // Always added, for files and folders alike, with no permission check.
      out.write("function AddMenu_Detail(NodePath,Map){\t\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, 'Id_Viewdetail',  \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", \"/kass/basic/file/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\t\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 打开文件夹 ***/\r\n");
      out.write("function AddMenu_OpenDir(NodePath,Map){\r\n");
      // Every builder reads flags as Map.get(key)=='true', so a missing key or any other value
      // counts as false and the item is hidden or disabled.
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tif(!isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("\", \"/kass/basic/file/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\t\r\n");
      out.write("}\r\n");
      out.write("/*** 打开WEBDAV文件夹 ***/\r\n");
      out.write("function AddMenu_OpenWebDav(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tif(!isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t");
      // Evaluated on the server when the page renders, not per item: if WebDAV is absent or
      // disabled, the emitted function only returns early for files and adds nothing for folders.
      if (KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null)) {
      out.write("\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_WebdavView',  \"");
      out.print(KBus.getLang("v.webdav"));
      out.write("\", \"/kass/basic/file/image/webdav.gif\", \"_doWebdav(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("}\r\n");
      out.write("/*** 打开FTP文件夹 ***/\r\n");
      out.write("function AddMenu_OpenFtp(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tif(!isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t");
      // Same render-time rule as the WebDAV item, keyed on FtpModel and its enabled flag.
      if (KBus.hasModel("FtpModel") && (Boolean)KBus.invoke("FtpModel", "isFtpEnabled", null)) {
      out.write("\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_FtpView',  \"");
      out.print(KBus.getLang("v.ftpfolder"));
      out.write("\", \"/kass/basic/file/image/ftp.gif\", \"_doFtp(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("}\r\n");
      out.write("/*** 下载文件 (需要权限————下载) ***/\r\n");
      out.write("function AddMenu_DownLoadFile(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      // Folders and secret files get no download item; other files always get it, greyed out when
      // canDownloadFile is not 'true'.
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t/*** 密文件不支持该操作 ***/\r\n");
      out.write("\tif(isSecretFile){\t\t\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\tvar jsFunction = \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\"\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, \"Id_DownFile\",\"");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("\", \"/kass/basic/file/image/download.gif\",jsFunction);\r\n");
      out.write("\tif(!canDownloadFile){\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_DownFile', false);\t\t\r\n");
      out.write("\t}\t\t\r\n");
      out.write("}\r\n");
      out.write("/*** 下载并打开文件 (需要权限————下载) ***/\r\n");
      out.write("function AddMenu_DownLoadFileAndOpen(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\tvar menuname = \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\";\r\n");
      out.write("\tvar jsFunction = \"_doDownloadAndOpenFile(\\\"\"+NodePath+\"\\\")\";\r\n");
      // Secret files reuse the same item id but get a different label and the secret
      // download-and-open action.
      out.write("\tif(isSecretFile){\r\n");
      out.write("\t\tmenuname = \"");
      out.print(KBus.getLang("m.000572"));
      out.write("\";/*** m.000572=打开机密文件 ****/\r\n");
      out.write("\t\tjsFunction = \"_doDownloadAndOpenSecretFile(\\\"\"+NodePath+\"\\\")\";\r\n");
      out.write("\t}\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, \"Id_DownAndOpenFile\",menuname, \"/kass/basic/file/image/downloadopen.gif\",jsFunction);\r\n");
      // The item stays visible but disabled without download rights, for secret and plain files
      // alike.
      out.write("\tif(!canDownloadFile ){\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_DownAndOpenFile', false);\t\t\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("/*** 预览文件 (需要权限————预览，需要文件类型支持打印) ***/\r\n");
      out.write("function AddMenu_PreviewFile(NodePath,Map){\r\n");
      out.write("\t\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canPreviewFile =  Map.get(\"canPreviewFile\")=='true';\r\n");
      out.write("\tvar isSupportPreview =  Map.get(\"isSupportPreview\")=='true';\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\t\r\n");
      out.write("\tif(isSecretFile){\t\r\n");
      out.write("\t\t");
      // Decided at render time: only when SecretFileModel exists and reports that secret preview
      // is not allowed is a return written into the secret branch; otherwise secret files continue
      // to the preview item.
      if (KBus.hasModel("SecretFileModel")  && !(Boolean)KBus.invoke("SecretFileModel", "canPreviewSecretFile", null)) {
      out.write("\r\n");
      out.write("\t\t\treturn;\r\n");
      out.write("\t\t");
      }
      out.write("\t\t\t\r\n");
      out.write("\t}\r\n");
      out.write("\t");
      // Without PreviewModel no preview item is ever added; with it, the item is enabled only when
      // both canPreviewFile and isSupportPreview are 'true'.
      if (KBus.hasModel("PreviewModel")) {
      out.write("\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_Preview',  \"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", \"/kass/basic/file/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif(!canPreviewFile || !isSupportPreview ){\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t");
      }
      out.write("\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 打印文件 (需要权限————打印，需要文件类型支持打印) ***/\r\n");
      out.write("function AddMenu_PrintFile(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canPrintFile =  Map.get(\"canPrintFile\")=='true';\r\n");
      out.write("\tvar isSupportPrint =  Map.get(\"isSupportPrint\")=='true';\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\t\t\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t/*** 密文件不支持该操作 ***/\r\n");
      out.write("\tif(isSecretFile){\t\t\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t");
      // Same pattern as preview: PrintModel must exist at render time, and the item is enabled
      // only with both print right and print support.
      if (KBus.hasModel("PrintModel")) {
      out.write("\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_Print',  \"");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\", \"/kass/basic/file/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif(!canPrintFile || !isSupportPrint ){\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t");
      }
      out.write("\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 上传新版本 (需要权限————修改权。需要文件未被他人锁定) ***/\r\n");
      out.write("function AddMenu_UploadFile(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n");
      out.write("\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n");
      out.write("\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\t\t\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t/*** 密文件不支持该操作 ***/\r\n");
      out.write("\tif(isSecretFile){\t\t\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",\"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", \"/kass/basic/file/image/uploadversion.gif\",\"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n");
      // The empty then-branch means "leave enabled": modify right plus either no lock or a lock
      // held by the current user. For example, canModifyFile true and locked by someone else
      // disables the item.
      out.write("\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe)) ){\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 签入/签出 (需要权限————修改权。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\n");
      out.write("function AddMenu_CheckFile(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n");
      out.write("\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n");
      out.write("\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n");
      out.write("\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      // Exactly one of check-in or check-out appears, chosen by isLocked. Check-in is enabled only
      // when the lock is the user's own and they can modify; check-out needs only the modify
      // right.
      out.write("\tif(isLocked){\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_CheckIn',  \"");
      out.print(KBus.getLang("v.checkin+v.file"));
      out.write("\", \"/kass/basic/file/image/check_in.gif\", \"_doCheckIn(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif(!isLockedByMe || !canModifyFile){\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_CheckIn', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_CheckOut',  \"");
      out.print(KBus.getLang("v.checkout+v.file"));
      out.write("\", \"/kass/basic/file/image/check_normal.gif\", \"_doCheckOut(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif(!canModifyFile){\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_CheckOut', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 签出并修改文件/上传并签入文件 (需要权限————修改。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\n");
      out.write("function AddMenu_CheckUploadFile(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n");
      out.write("\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n");
      out.write("\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      out.write("\tvar jsFunction1 = \"_doUploadCheckIn(\\\"\"+NodePath+\"\\\")\";\r\n");
      out.write("\tvar jsFunction2 = \"_doCheckOutModify(\\\"\"+NodePath+\"\\\")\";\r\n");
      out.write("\tvar menuname_checkin = \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\";\r\n");
      out.write("\tvar menuname_checkout = \"");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("\";\r\n");
      // Secret files swap both actions and both labels for their secret variants but keep the same
      // item id.
      out.write("\tif(isSecretFile){\r\n");
      out.write("\t\tjsFunction1 = \"_doUploadCheckInSecret(\\\"\"+NodePath+\"\\\")\";\r\n");
      out.write("\t\tjsFunction2 = \"_doCheckOutModifySecret(\\\"\"+NodePath+\"\\\")\";\r\n");
      out.write("\t\t/*** m.000830=签出并修改机密文件 m.000831=上传并签入机密文件 ***/\r\n");
      out.write("\t\tmenuname_checkin = \"");
      out.print(KBus.getLang("m.000831"));
      out.write("\";\r\n");
      out.write("\t\tmenuname_checkout = \"");
      out.print(KBus.getLang("m.000830"));
      out.write("\";\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      // Three cases: locked by the user adds the check-in/save item, locked by someone else adds
      // the check-out item already disabled, and unlocked adds the check-out item.
      out.write("\tif(isLocked){\t\t\t\r\n");
      out.write("\t\tif(isLockedByMe){\r\n");
      out.write("\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkin, \"/kass/basic/file/image/localmodify.gif\", jsFunction1);\t\t\t\t\r\n");
      out.write("\t\t}else{\r\n");
      out.write("\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n");
      out.write("\t\t}\t\t\t\t\t\t\t\t\t\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\t\t\t\t\t\t\r\n");
      out.write("\t}\t\t\r\n");
      // Applied after the case split, so lacking the modify right disables the item in every case,
      // including the user's own lock.
      out.write("\tif( !canModifyFile ){\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 远程修改 (需要权限————修改权。需要文件未被他人锁定) ***/\r\n");
      out.write("function AddMenu_OfficeWebDavEdit(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n");
      out.write("\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n");
      out.write("\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      out.write("\t/*** 密文件不支持该操作 ***/\r\n");
      out.write("\tif(isSecretFile){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t");
      // Remote editing needs WebDAV present and enabled at render time, and a path ending in one
      // of six office extensions compared in lower case, so ".DOCX" matches too.
      if (KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null)) {
      out.write("\t\t\t\t\t\t\t\r\n");
      out.write("\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n");
      out.write("\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n");
      out.write("\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n");
      out.write("\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n");
      out.write("\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n");
      out.write("\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n");
      out.write("\t){\t\t\t\t\t\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, \"Id_RemoteEditFile\",\"");
      out.print(KBus.getLang("v.officeremotemodify"));
      out.write("\", \"/kass/basic/file/image/remotemodif.gif\", \"_doRemoteModifyFile(\\\"\"+NodePath+\"\\\")\");\r\n");
      // Enabled under the same lock rule as uploading a new version; otherwise the item is shown
      // disabled.
      out.write("\t\tif( canModifyFile && (!isLocked || (isLocked && isLockedByMe)) ){\r\n");
      out.write("\t\t}else{\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_RemoteEditFile', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t}\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** office文件在线编辑 ***/\t\t\r\n");
      out.write("function AddMenu_OfficeEdit(NodePath,Map){\r\n");
      out.write("\t");
      // Without PreviewModel at render time the emitted function starts with a return, so online
      // editing is never offered.
      if (!KBus.hasModel("PreviewModel")) {
      out.write("\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("\t\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      out.write("\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n");
      out.write("\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n");
      out.write("\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      out.write("\t/*** 密文件不支持该操作 ***/\r\n");
      out.write("\tif(isSecretFile){\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\r\n");
      // Online editing accepts only four extensions, a narrower list than the remote WebDAV edit
      // above.
      out.write("\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n");
      out.write("\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n");
      out.write("\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n");
      out.write("\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n");
      out.write("\t){\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, \"Id_OnlineEditFile\",\"");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("\",\"/kass/basic/file/image/modif.gif\", \"_doEditorOfficeFile(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe))  ){\t\t\r\n");
      out.write("\t\t}else{\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_OnlineEditFile',false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t}\t\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 标记状态 (需要权限————完全控制) ***/\r\n");
      out.write("function AddMenu_FlagStatus(NodePath,Map){\r\n");
      out.write("\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\r\n");
      // The label switches to the folder wording for folders; the item itself needs
      // FileStatusModel at render time and is disabled without full control.
      out.write("\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n");
      out.write("\tvar menuname = \"");
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\tmenuname = \"");
      out.print(KBus.getLang("v.flagfoldstatus"));
      out.write("\";\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      out.write("\t");
      if (KBus.hasModel("FileStatusModel")) {
      out.write("\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, \"Id_FileStatus\", menuname, \"/kass/units/filestatus/image/filestatus_large.gif\",\"_doFileStatus(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif(!canFullControl){\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_FileStatus', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t");
      }
      out.write("\t\t\r\n");
      out.write("}\r\n");
      out.write("/** 推荐 **/\r\n");
      out.write("function AddMenu_RecommendFile(NodePath,Map){\r\n");
      out.write("\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar menuname = \"");
      out.print(KBus.getLang("v.recommend+v.file"));
      out.write("\";\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\tmenuname = \"");
      out.print(KBus.getLang("v.recommend+v.fold"));
      out.write("\";\r\n");
      out.write("\t}\r\n");
      out.write("\t\r\n");
      out.write("\t");
      if (KBus.hasModel("FileRecommendModel")) {
      out.write("\t\t\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, \"Id_FileRecommend\", menuname, \"/kass/basic/file/image/recommend.gif\",\"_doRecommend(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      // Adds the release item when FileReleaseModel exists; the label follows isDir and the item
      // needs full control.
      out.write("function AddMenu_ReleaseFile(NodePath,Map){\r\n");
      out.write("\t\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n");
      out.write("\tvar menuname = \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      out.write("\";\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\tmenuname = \"");
      out.print(KBus.getLang("v.add+v.fold+v.release"));
      out.write("\";\r\n");
      out.write("\t}\r\n");
      out.write("\t/** 发布 **/\r\n");
      out.write("\t");
      if (KBus.hasModel("FileReleaseModel")) {
      out.write("\t\t\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, \"Id_FileRelease\", menuname, \"/kass/basic/file/image/release.gif\",\"_doRelease(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif( !canFullControl){\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_FileRelease', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t");
      }
      out.write("\t\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 发起流程 **/\r\n");
      out.write("function AddMenu_Workflow(NodePath,Map){\t\r\n");
      out.write("\t");
      // Added for every item, with no per-item permission check, whenever WorkflowModel exists.
      if (KBus.hasModel("WorkflowModel")) {
      out.write("\t\t\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, \"Id_LaunchWorkflow\", \"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\",  \"/kass/units/workflow/image/process.gif\",\"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\t\t\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 订阅 **/\r\n");
      // Subscription has no permission check; only the label depends on isDir.
      out.write("function AddMenu_FileSubscribe(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar menuname = \"");
      out.print(KBus.getLang("v.subscribe+v.file"));
      out.write("\";\r\n");
      out.write("\tif(isDir){\r\n");
      out.write("\t\tmenuname = \"");
      out.print(KBus.getLang("v.subscribe+v.fold"));
      out.write("\";\r\n");
      out.write("\t}\t\r\n");
      out.write("\t");
      if (KBus.hasModel("FileSubscribeModel")) {
      out.write("\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, \"Id_FileSubscribe\", menuname, \"/kass/units/filesubscribe/image/subscribe.gif\", \"_doSubscribe(\\\"\"+NodePath+\"\\\")\");\t\t\r\n");
      out.write("\t");
      }
      out.write("\t\t\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 添加到收藏夹 ***/\r\n");
      out.write("function AddMenu_Favorite(NodePath,Map){\t\r\n");
      out.write("\t");
      if (KBus.hasModel("FavoriteModel")) {
      out.write("\t\t\t\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, 'Id_Favorite',  \"");
      out.print(KBus.getLang("v.addtofavorites"));
      out.write("\", \"/kass/units/favorite/image/addfavorite.gif\", \"_AddFileToFavorite(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("/** 来宾访问 (需要权限————完全控制) ***/\r\n");
      // Guest-access link management is offered when GuestAccessModel exists and is enabled only
      // with full control.
      out.write("function AddMenu_GuestAccess(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n");
      out.write("\t\t\r\n");
      out.write("\t");
      if (KBus.hasModel("GuestAccessModel")) {
      out.write("\t\t\r\n");
      out.write("\t\t$(document).ContextMenu_addItem(null, \"Id_GuestAccess\",\"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\", \"/kass/units/guestaccess/image/linkmanage.gif\",\"_doPublishLinkManage(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\t\tif( !canFullControl ){\r\n");
      out.write("\t\t\t$(document).ContextMenu_setEnabled('Id_GuestAccess', false);\r\n");
      out.write("\t\t}\r\n");
      out.write("\t");
      }
      out.write("\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 重命名 (需要权限————修改) **/\r\n");
      // The item is always added; folders need full control and files need the modify right. The
      // flag is passed straight to setEnabled.
      out.write("function AddMenu_Rename(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n");
      out.write("\tvar canModifyFile = Map.get(\"canModifyFile\")=='true';\t\r\n");
      out.write("\t\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
      out.print(KBus.getLang("v.rename"));
      out.write("\", \"/kass/basic/file/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\tif( isDir){\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_Rename', canFullControl);\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_Rename', canModifyFile);\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 复制 (需要权限————下载) **/\r\n");
      // Folders are always copyable; files need the download right. Secret files route to
      // _doSecretFileCopy instead.
      out.write("function AddMenu_Copy(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar canDownloadFile = Map.get(\"canDownloadFile\")=='true';\t\r\n");
      out.write("\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\t\r\n");
      out.write("\tvar jsFunction = \"_doCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n");
      out.write("\tif(isSecretFile){\r\n");
      out.write("\t\tjsFunction = \"_doSecretFileCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n");
      out.write("\t}\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
      out.print(KBus.getLang("v.copyto"));
      out.write("\", \"/kass/basic/file/image/copy.gif\",jsFunction );\r\n");
      out.write("\tif(!isDir && !canDownloadFile){\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_Copy', false);\t\t\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 移动 (需要权限————删除文件) **/\r\n");
      // Moving a folder needs full control; moving a file needs the delete right.
      out.write("function AddMenu_Move(NodePath,Map){\r\n");
      out.write("\t\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n");
      out.write("\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n");
      out.write("\t\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, 'Id_Move',  \"");
      out.print(KBus.getLang("v.moveto"));
      out.write("\", \"/kass/basic/file/image/move.gif\", \"_doMove(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\tif( isDir){\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_Move', canFullControl);\r\n");
      out.write("\t}else{\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_Move', canDeleteFile);\r\n");
      out.write("\t}\t\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 删除 (需要权限————删除文件) ***/\r\n");
      // Always added; enabled by canDeleteFile alone, whatever the item type.
      out.write("function AddMenu_Delete(NodePath,Map){\r\n");
      out.write("\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n");
      out.write("\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n");
      out.write("\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
      out.print(KBus.getLang("v.delete"));
      out.write("\", \"/kass/basic/file/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n");
      out.write("\tif(!canDeleteFile){\r\n");
      out.write("\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("</script>\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // Second script block: the action functions named in the menu items' call strings and in the
      // double-click handlers.
      out.write("<script>\r\n");
      out.write("/******************************************** 操作性函数  **********************************/\r\n");
      out.write("/*** 预览文件操作 ***/\r\n");
      // Opens the preview page in a page tab, passing the path as Tx_Path.
      out.write("function _doPreviewFile(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\", Tx_Path);\r\n");
      out.write("\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", url.toString());\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 打印文件操作 ***/\r\n");
      out.write("function _doPrintFile(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/print/page_preview.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\", Tx_Path);\r\n");
      out.write("\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.printfile"));
      out.write("\", url.toString());\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 下载文件操作 ***/\r\n");
      // Replaces the current window's location with the download page, so the browser treats the
      // response as the download.
      out.write("function _doDownloadFile(Tx_Path){\r\n");
      out.write("\tvar Tx_Path = Tx_Path;\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\twindow.location=url.toString();\r\n");
      out.write("}\r\n");
      out.write("/*** 下载并打开文件操作 ***/\r\n");
      out.write("function _doDownloadAndOpenFile(Tx_Path){\r\n");
      out.write("\tvar Tx_Path = Tx_Path;\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/applet_downloadandopen/page_main.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", url.toString(), \"400\", \"150\");\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 上传新版本 ***/\r\n");
      out.write("function _doUpLoadVersion(Tx_Path){\t\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/upload_version/page_upload_file_version.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"400\", \"280\");\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 签出并修改文件 ***/\r\n");
      // Check-out-and-modify and upload-and-check-in open the same page and differ only in
      // I_OperationType, "1" here and "2" below.
      out.write("function _doCheckOutModify(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\turl.put(\"I_OperationType\",\"1\");\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 上传并签入文件 ***/\r\n");
      out.write("function _doUploadCheckIn(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\turl.put(\"I_OperationType\",\"2\");\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/*** 远程修改 ***/\r\n");
      // The Ajax call must finish before the editor is opened, since it records the visitor for
      // this path before the WebDAV URL is requested.
      out.write("function _doRemoteModifyFile(Tx_Path)\r\n");
      out.write("{\t\r\n");
      out.write("\t/** 存储本次访问的临时用户ID信息 ***/\r\n");
      out.write("\tAjax(\"/kass/units/webdav/ajax_set_temp_path_visitor.jsp\", {\"Tx_Path\": Tx_Path});\r\n");
      out.write("\t\r\n");
      out.write("\t/** 访问WEBDAV页面 ***/\r\n");
      out.write("\t");
      // Built on the server from the request: scheme, "://", server name, ":", port, context path
      // and "/webdav". The port is always written, even a default one, and the item's path is
      // appended in the browser.
      String webdavBase = request.getScheme()+"://"+request.getServerName()+":"+String.valueOf(request.getServerPort())+request.getContextPath()+"/webdav";
      out.write("\r\n");
      out.write("\tvar url = \"");
      out.print(webdavBase);
      out.write("\"+Tx_Path;\t\r\n");
      out.write("\ttry{\r\n");
      // Uses the SharePoint OpenDocuments ActiveX control to open the document for editing; if
      // creating or calling it fails, an alert is shown instead.
      out.write("\t\tvar openDocObj = new ActiveXObject(\"SharePoint.OpenDocuments.1\"); \r\n");
      out.write("\t\topenDocObj.EditDocument(url);\r\n");
      out.write("\t}catch(e){\r\n");
      out.write("\t\t/** 客户端错误 ***/\r\n");
      out.write("\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000217"));
      out.write("\");/*** m.000217=当前客户端找不到MS office的Share Point支持插件 ***/\r\n");
      out.write("\t}\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("function _doEditorOfficeFile(Tx_Path){\r\n");
      out.write("\t/*** 执行移动操作 ***/\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_editoffice/page_editor.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Page_Open('");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("',url.toString());\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 打开文件夹 ***/\r\n");
      out.write("function _doOpenFold(Tx_Path){\r\n");
      out.write("\tKWin.Page_DirBrowser(Tx_Path);\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // Shared by move, copy and secret copy: each stores the path here before opening the folder
      // picker, and the picker's callback reads it. A second operation started before the first
      // finishes overwrites it.
      out.write("var CurrrentOperaPath;\r\n");
      out.write("/** 剪切 ***/\r\n");
      out.write("function _doMove(Tx_Path){\t\r\n");
      // The root path '/' is refused before any dialog opens; copy, secret copy and rename apply
      // the same check.
      out.write("\tif(Tx_Path=='/'){\r\n");
      out.write("\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\r\n");
      out.write("\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // Moving asks for confirmation before the folder picker opens; copying does not.
      out.write("\", function(){\r\n");
      out.write("\t\tCurrrentOperaPath = Tx_Path;\r\n");
      out.write("\t\tKWin.OpenSelectOneFold(window, \"_doMoveFile()\");\r\n");
      out.write("\t});\r\n");
      out.write("}\r\n");
      out.write("function _doMoveFile(){\r\n");
      out.write("\tvar SelectFold = KWin.GetResultOfSelectOne();\t\r\n");
      out.write("\t/*** 将当前移动路径列表 **/\t\r\n");
      out.write("\tKWin.setCacheValue(\"");
      // The cache key is the user id written in at render time followed by "_MovePathList", e.g.
      // user "u1" gives "u1_MovePathList"; the move page receives only the target folder in its
      // URL.
      out.print(KBus.getThreadUserId());
      out.write("_MovePathList\",CurrrentOperaPath);\r\n");
      out.write("\t/*** 执行移动操作 ***/\r\n");
      // The target folder goes in the URL, while the source path travels through the cache value
      // set just above.
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n");
      out.write("\turl.put(\"Tx_TargetFold\",SelectFold);\r\n");
      out.write("\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.move"));
      out.write("',url.toString(),450,250);\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 复制 ***/\r\n");
      out.write("function _doCopy(Tx_Path){\t\r\n");
      out.write("\tif(Tx_Path=='/'){\r\n");
      out.write("\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\r\n");
      out.write("\tCurrrentOperaPath = Tx_Path;\r\n");
      out.write("\tKWin.OpenSelectOneFold(window, \"_doCopyFile()\");\r\n");
      out.write("}\r\n");
      // Same flow as _doMoveFile, but with the "_CopyPathList" cache key and the copy page.
      out.write("function _doCopyFile(){\r\n");
      out.write("\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n");
      out.write("\t/*** 将当前复制路径列表 ***/\t\t\r\n");
      out.write("\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n");
      out.write("\t/** 执行粘贴操作 **/\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n");
      out.write("\turl.put(\"Tx_TargetFold\",SelectFold);\r\n");
      out.write("\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("/** 复制 ***/\r\n");
      out.write("function _doSecretFileCopy(Tx_Path){\t\r\n");
      out.write("\tif(Tx_Path=='/'){\r\n");
      out.write("\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\r\n");
      out.write("\tCurrrentOperaPath = Tx_Path;\r\n");
      out.write("\tKWin.OpenSelectOneFold(window, \"afterDoSecretFileCopy()\");\r\n");
      out.write("}\r\n");
      // Shares the "_CopyPathList" cache key with plain copy but opens the secret-file copy page
      // in a narrower dialog.
      out.write("function afterDoSecretFileCopy(){\r\n");
      out.write("\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n");
      out.write("\t/*** 将当前复制路径列表 ***/\t\t\r\n");
      out.write("\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n");
      out.write("\t/** 执行粘贴操作 **/\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/secretfile/operation_copy/page_do_copy.jsp\");\r\n");
      out.write("\turl.put(\"Tx_TargetFold\",SelectFold);\r\n");
      out.write("\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),400,250);\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 重命名 ***/\r\n");
      out.write("function _doRename(Tx_Path){\r\n");
      out.write("\tif(Tx_Path=='/'){\r\n");
      out.write("\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n");
      out.write("\t\treturn;\r\n");
      out.write("\t}\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_rename/page_rename.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\", Tx_Path);\r\n");
      out.write("\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n");
      out.write("\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.rename"));
      out.write("',url.toString(), 350, 150);\r\n");
      out.write("}\r\n");
      // Reloads the whole page whatever new path the rename dialog reports, so the listing
      // reflects the new name.
      out.write("function _doRename_After(Tx_NewPath){\r\n");
      out.write("\twindow.location.reload();\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("/**** 删除 ***/\r\n");
      // Sends its argument as Tx_NodePaths; the menu item passes a single path, and the request is
      // made only after the user confirms.
      out.write("function _doDelete(NodePaths){\t\r\n");
      out.write("\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n");
      out.write("\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n");
      out.write("\t\turl.put(\"Tx_NodePaths\",NodePaths);\r\n");
      out.write("\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.delete"));
      out.write("', url.toString(), 400, 200);\r\n");
      out.write("\t});\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("function _doSubscribe(Tx_Path){\t\r\n");
      // Asks KWin.isDir itself rather than using the menu's isDir flag, and picks the dialog title
      // from the answer.
      out.write("\tvar IsDir = KWin.isDir(Tx_Path);\r\n");
      out.write("\tvar title = \"");
      out.print(KBus.getLang("v.addfilesubscribe"));
      out.write("\";\r\n");
      out.write("\tif(IsDir){\r\n");
      out.write("\t\ttitle = \"");
      out.print(KBus.getLang("v.add+v.fold+v.subscribe"));
      out.write("\";\r\n");
      out.write("\t}\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_add/page_add_subscribe.jsp\");\t\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window, title , url.toString(), \"400\", \"250\");\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("function _doRecommend(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/filerecommend/page_recommend.jsp\");\t\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.recommend"));
      out.write("\", url.toString(), \"400\", \"200\");\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("function _doRelease(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/filerelease/page_add_release.jsp\");\t\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      out.write("\", url.toString(), \"450\", \"370\");\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/***\u3000设置文件状态 ***/\r\n");
      out.write("function _doFileStatus(Tx_Path){\t\t\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/filestatus/page_edit_filestatus.jsp\");\t\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tvar title  = \"");
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\t\r\n");
      out.write("\tKWin.Dialog_Open(window, title, url.toString(), 520, 240);\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("/***\u3000锁定一个文件 ***/\r\n");
      // Check-out and check-in each open their action page in a small dialog with the matching
      // language title.
      out.write("function _doCheckOut(Tx_Path){\t\t\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_out_lock.jsp\");\t\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000051"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000051=文件签出***/\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/***\u3000解锁一个文件 ***/\r\n");
      out.write("function _doCheckIn(Tx_Path){\t\t\r\n");
      out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_in_lock.jsp\");\t\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000050"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000050=文件签入***/\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("/** webdav文件夹 ***/\r\n");
      // Opens the item under the relative "/webdav" path in a new window, unlike remote editing,
      // which builds an absolute URL.
      out.write("function _doWebdav(Tx_Path){\r\n");
      out.write("\tvar url=\"/kass/webdav\"+Tx_Path;\r\n");
      out.write("\twindow.open(url);\r\n");
      out.write("}\r\n");
      // Goes through a redirect page with the path as Tx_Path rather than opening an FTP address
      // directly.
      out.write("function _doFtp(Tx_Path){\r\n");
      out.write("\tvar url= new KUrl(\"/kass/units/ftp/page_redirect.jsp\");\t\r\n");
      out.write("\turl.put(\"Tx_Path\", Tx_Path);\r\n");
      out.write("\twindow.open( url.toString() );\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("/** 来宾链接管理 ***/\r\n");
      out.write("function _doPublishLinkManage(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/guestaccess/downloadmanage/page_link_manage.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window,  \"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\" ,url.toString(), 440, 390);\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("function _AddFileToFavorite(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/favorite/common/page_select_favorite.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),300,300);\r\n");
      out.write("}\r\n");
      out.write("/** 查看属性 ***/\r\n");
      out.write("function _doProperties(Tx_Path){\t\r\n");
      out.write("\tKWin.Page_FileDetail(Tx_Path);\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // Holds the item chosen for a workflow launch between _doLauncherWorkflow and its
      // template-selection callback.
      out.write("var Tx_LauncherFile = \"\";\r\n");
      out.write("function _doLauncherWorkflow(Tx_Path){\r\n");
      out.write("\tTx_LauncherFile = Tx_Path;\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n");
      out.write("\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\t\r\n");
      out.write("\turl.put(\"B_IsLaunchProcessOfFile\", \"true\");\t\r\n");
      out.write("\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select"));
      out.write("\", url, 650, 400);\t\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      // Called after a template is picked; it passes the template name and the stored item path as
      // Tx_LinkDataValue to the task page.
      out.write("function doLaunchProcess_After(){\r\n");
      out.write("\tvar templateName = KWin.GetResultOfSelectOne();\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\t\t\r\n");
      out.write("\turl.put(\"Tx_TemplateName\", templateName);\r\n");
      out.write("\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n");
      out.write("\turl.put(\"Tx_LinkDataValue\", Tx_LauncherFile);\r\n");
      out.write("\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\", url);\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // The secret-file actions open their dialogs on the parent window, while the plain actions
      // use the current window.
      out.write("function _doDownloadAndOpenSecretFile(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/secretfile/applet_downloadandopen/page_main.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\t\r\n");
      out.write("\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("',url.toString(),\"400\",\"150\");\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // Upload-and-check-in and check-out-and-modify for secret files share one page, told apart
      // by I_OperationType "2" or "1", as with the plain variants.
      out.write("function _doUploadCheckInSecret(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\turl.put(\"I_OperationType\",\"2\");\r\n");
      out.write("\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n");
      out.write("}\r\n");
      out.write("\r\n");
      out.write("function _doCheckOutModifySecret(Tx_Path){\r\n");
      out.write("\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n");
      out.write("\turl.put(\"Tx_Path\",Tx_Path);\r\n");
      out.write("\turl.put(\"I_OperationType\",\"1\");\r\n");
      out.write("\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n");
      out.write("}\r\n");
      out.write("</script>");
        } catch (Throwable t) {
            // SkipPageException ends the page quietly; any other failure discards still-buffered
            // output so the error handling does not mix with a half-written page.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // Only a buffered writer can be cleared; an IOException from clearing is ignored
                // so the original error still reaches handlePageException.
                if (out != null && out.getBufferSize() != 0)
                    try { out.clearBuffer(); } catch (IOException e) {}
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
            }
        } finally {
            // Runs on success and failure alike, returning the page context obtained at the start
            // of the request.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}
