/*
 * Renders the detail view of one received message as an HTML page with embedded script. The
 * message is looked up by the Pk_Id request parameter through several KBus "MessageModel" calls,
 * and it is marked as read before any output is written. Its type then picks a display label and,
 * for some types, a related file or folder path and a list of operation button fragments. These
 * locals are computed before the first write and read again much later: by the detail table, by
 * the button bar, and by the script that draws the related file as a one-row datagrid. Between
 * those parts the page writes a block of file context-menu and file-operation script functions,
 * which the "more" icon of that datagrid row calls through showOperationMenu. Two helper methods
 * turn a "#@#"-separated parameter string into a single value and turn a path plus a list of
 * column keys into per-column HTML fragments.
 */
package org.apache.jsp.units.message.received;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.publics.MessageConstants;
import com.kass.util.JspTools;
import com.kass.util.ParameterTools;

import java.text.NumberFormat;

/**
 * 消息详情页面
 *
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class page_005freceived_005fdetail_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  // A single factory shared by every instance and request; _jspInit uses it to reach the
  // application context and _jspService uses it to obtain and release the per-request page
  // context.
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  // Holds the include paths reported by getDependants; it is filled once in the static block below
  // and never changed after that.
  private static java.util.List _jspx_dependants;

  // Set once in _jspInit from the JSP application context of this servlet's ServletContext.
  private javax.el.ExpressionFactory _el_expressionfactory;
  // Read in _jspInit from a ServletContext attribute keyed by the class name;
  // ServletContext.getAttribute returns null when no such attribute is set, so this field can stay
  // null.
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  static {
    // The initial capacity of 1 matches the single path that is added next.
    _jspx_dependants = new java.util.ArrayList(1);
    // The path is relative to this page's directory, and the container can use it to decide
    // whether this page depends on a changed included page.
    _jspx_dependants.add("/units/message/received/../../../../basic/file/common/file_operation.jsp");
  }


	/** 从参数字符串中获取某个参数的值
	 * @param Tx_Path
	 * @param ParameterName
	 * @return
	 */
	public static String getParametersValue(String Tx_Path,String ParameterName){		
		/** 格式示例： userid=l0002#@#fullname=aa **/
		if(Tx_Path==null || Tx_Path.length()==0){
			// A null or empty parameter string yields "" rather than null, so callers can always
			// test the result with length().
			return "";
		}
		
		// A null or empty key returns "" for the same reason, before any splitting work is done.
		if(ParameterName==null || ParameterName.length()==0){
			return "";
		}
		
		// Entries are separated by the literal three-character token "#@#". For example,
		// "userid=l0002#@#fullname=aa" splits into "userid=l0002" and "fullname=aa".
		String values[] = Tx_Path.split("#@#");
		if(values!=null && values.length>0){
			// The key is matched together with its "=" sign, so a search for "user" does not match
			// "userid=l0002": "user=" is not a prefix of that entry.
			String param = ParameterName+"=";
			for(int i=0;i<values.length;i++){
				String temp = values[i];
				// Entries are scanned in order and the first entry with a matching prefix wins, so
				// any later duplicate of the same key is ignored.
				if( temp.startsWith(param) ){
					// The value is everything after the first "key=" prefix. Key "a" on entry
					// "a=b=c" gives "b=c", and entry "fullname=" gives "".
					return temp.substring(param.length(),temp.length());
				}
			}
		}
		
		// A missing key also returns "", so callers cannot tell an absent key from an empty value.
		return "";
	 }

    // Builds one display fragment per requested column for the path Tx_Path. fieldList and
    // parameterList are read at the same index as fieldNames, so both must be at least as long as
    // fieldNames. Each fieldList entry is a column key that selects one branch below; for the
    // Tx_Property and Tx_Meta keys the matching parameterList entry names the property to read.
    // The result has one slot per column, and a slot holds "" when its key is empty or is not one
    // of the keys handled here.
    public String[] getPropHtmls(String Tx_Path,String[] fieldNames,String[] fieldList,String[] parameterList) throws Exception{
    	// The current thread's user id is only needed by the Tx_Permission branch, where it is
    	// passed to every PermissionModel.hasPermission call.
    	String userid = KBus.getThreadUserId();    	
    	// Folder-or-file is asked once and reused by every column. The cast means
    	// "PublicFileModel.isDir" must return a Boolean, or the call fails with a
    	// ClassCastException.
    	boolean isDir = (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{Tx_Path});
		String Tx_Name = KStringTools.getName(Tx_Path);
		
		// The result array is sized from fieldNames, so its length always matches the number of
		// requested columns.
		String[] orders = new String[fieldNames.length];
		
		for(int i=0 ; i< fieldNames.length; i++){
			// Each slot is pre-set to "" so that a column skipped by the continue below comes back
			// as an empty string rather than null.
			orders[i] =  "";
			StringBuffer buffer = new StringBuffer();
			String fieldName = fieldNames[i];
			String field = fieldList[i];
			String parameter = parameterList[i];
			
			// An empty or null column key leaves its slot as "" and moves on to the next column
			// without any model calls.
			if( field==null || field.length() == 0 ){
				continue;
			}
			
			/** 文件名 **/
			if( field.equals( "Tx_Name") ){
				// The outer span carries Tx_Path and B_IsDir attributes, the same attribute names
				// that showOperationMenu in the page script reads. Each \\\" in the Java source
				// writes \" into the output, so this fragment is meant to sit inside a
				// double-quoted script string, as the datagrid row at the end of the page does.
				buffer.append("<span class='Span_ContextMenu' Tx_Path=\\\""+JspTools.htmlESC(Tx_Path)+"\\\" B_IsDir='"+isDir+"'>");
				
				// Folders keep this fixed icon, while files replace it with the type icon that
				// JspTools.getFileIconUrl gives for the path.
				String tempIcon = "/kass/basic/file/image/icon/fold.gif";
				/** 文件图标？***/					
				if( isDir==false ){
					tempIcon = JspTools.getFileIconUrl(Tx_Path);
				}
				buffer.append("<span style='margin-bottom:-2px;' style='width:20px;'>");
				buffer.append("<img style='margin-bottom:-1px;' src='"+tempIcon+"' width=16 height=16>");
				
				/** 是否锁定 **/
				boolean isLocked = false;
				// The checked-out lookup runs only for files, so a folder never shows the lock
				// icon.
				if( isDir == false ){
					isLocked = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{Tx_Path});					
				}
				
				/** 是否有文件状态 **/
				boolean hasStatus = false;
				// The file status model is optional. When it is absent no status is looked up, and
				// when it returns a null or empty status no status icon is drawn.
				if( KBus.hasModel("FileStatusModel") ){
					String Tx_Status = (String)KBus.invoke("FileStatusModel","getFileStatus",new Object[]{Tx_Path});
					if( Tx_Status!=null && Tx_Status.length()>0 ){
						hasStatus = true;
					}
				}
				
				boolean isSecretFile = false;	
				// Secrecy is checked on folders only: a folder is asked about itself, and a file
				// is asked about its parent path, both through the same isSecretDir call. Without
				// SecretFileModel both cases stay false.
				if( KBus.hasModel("SecretFileModel") ){
					if( isDir==true ){
						isSecretFile = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{Tx_Path});
					}else{
						/** 获取父目录名 **/
						String parentname  = KStringTools.getParentPath(Tx_Path);
						isSecretFile = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{parentname});
					}
				}
				
				/** 显示文件状态 **/
				if( hasStatus ){
					// The marker icons are appended in a fixed order (status, lock, secret) after
					// the type icon and inside the same span.
					buffer.append("<img src='/kass/basic/file/image/filestatus.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
				
				/** 显示锁定图标 **/
				if( isLocked==true ){
					buffer.append("<img src='/kass/basic/file/image/lock.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
				
				/** 显示涉密图标 **/
				if( isSecretFile==true ){
					buffer.append("<img src='/kass/basic/file/image/secretfile.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
				buffer.append("</span>");
				
				/** 文件类型 **/
				if( isDir == true ){
					// The path is escaped for script first and then for HTML, because it ends up
					// inside an attribute value that holds a script call. A folder's link opens it
					// through _doOpenFold on double-click.
					buffer.append("<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(Tx_Path))+"\\\") >"+JspTools.htmlESC(Tx_Name)+"</a></span>");
				}else{
					// A file's link calls doDbclickFile on double-click, and that function asks
					// the server which action to run for this file.
					buffer.append("<span>&nbsp;<a href='#' ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(JspTools.jsESC(Tx_Path))+"\\\") >"+JspTools.htmlESC(Tx_Name)+"</a></span>");
				}
					
				buffer.append("</span>");
								
			}/** 文件位置 **/
			else if( field.equals( "Tx_Location" ) ){
				// The location column shows the parent path as a link that opens that folder in
				// the directory browser.
				String parentname  = KStringTools.getParentPath(Tx_Path);
				buffer.append("<a href='#' onclick=KWin.Page_DirBrowser(\\\"").append(JspTools.htmlESC(JspTools.jsESC(parentname))).append("\\\") >").append(JspTools.htmlESC(parentname)).append("</a>");
			}
			/**  文件类型（文件夹、文件?**/
			else if( field.equals( "Tx_FileType") ){
				if( isDir == true ){
					buffer.append(KBus.getLang("v.fold"));
				}else{
					// A file's type text is the extension from KStringTools.getFileExt, followed
					// by the localized "v.file" label. Folders get only the "v.fold" label.
					buffer.append("").append(KStringTools.getFileExt(Tx_Name)).append(KBus.getLang("v.file"));
				}				
			}/** 获取文件唯一ID ***/
			else if( field.equals("Pk_FileId") ){
				// A file id needs both the path and its current version, so the version is fetched
				// first and passed into getFileId. Folders, or a missing FileIdModel, leave the
				// column empty.
				if( isDir == false && KBus.hasModel("FileIdModel") ){
					String version = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{Tx_Path});
					
					buffer.append( (String)KBus.invoke("FileIdModel","getFileId",new Object[]{Tx_Path,version}) );
				}
			}
			/** 获取创建时间？**/
			else if( field.equals( "Dt_CreateTime") ){
				// The model returns the time as a Long. It is converted to text by
				// KTimeTools.Long2String and then formatted for display by parseTime; the
				// modify-time branch below does the same.
				long time = (Long)KBus.invoke("PublicFileModel","getCreateTime",new Object[]{Tx_Path});				
				buffer.append(KTimeTools.parseTime( KTimeTools.Long2String(time) ));
			}/** 获取修改时间？**/
			else if( field.equals( "Dt_ModifyTime") ){
                long time = (Long)KBus.invoke("PublicFileModel","getModifyTime",new Object[]{Tx_Path});				
				buffer.append(KTimeTools.parseTime( KTimeTools.Long2String(time) ));
			}/** 创建人 **/
			else if( field.equals( "Pk_CreateUser") ){				
				// The string returned for the path is passed straight to JspTools.getUserHtml,
				// which produces the markup shown for that user.
				String isUserCreate = (String)KBus.invoke("PublicFileModel","getCreateUser",new Object[]{Tx_Path});
				
				buffer.append( JspTools.getUserHtml(isUserCreate) );
			}/** 修改人 **/
			else if( field.equals( "Pk_ModifyUser") ){
				String isUserModify = (String)KBus.invoke("PublicFileModel","getModifyUser",new Object[]{Tx_Path});
				
				buffer.append( JspTools.getUserHtml(isUserModify) );
			}/** 文件大小 **/
			else if( field.equals( "Do_Size" )){
				if( isDir == false ){
					// Sizes are shown in whole K with integer division. For example, 0 becomes "0
					// K", 500 becomes "1 K" and 5000 becomes 5000/1024 = "4 K".
					long size = (Long)KBus.invoke("PublicFileModel","getFileSize",new Object[]{Tx_Path});					
					String Tx_Size = "";					
					if( size <=0 ){
						Tx_Size = "0 K";
					}else if( size>0&&size<1024 ){
						Tx_Size = "1 K";
					}else {
						// Integer division drops the remainder, and NumberFormat then applies the
						// default locale's digit grouping. With a comma-grouping locale, 2,000,000
						// bytes becomes 1953 and is shown as "1,953 K".
						size = size/1024;
						Tx_Size = ""+NumberFormat.getInstance().format(size)+" K";
					}		
					
					buffer.append(Tx_Size);
				}
			}
			/**  版本 **/
			else if( field.equals("Tx_Version") ){
				if( isDir == false ){
					buffer.append( (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{Tx_Path}) );
				}
			}/** 权限 **/
			else if( field.equals( "Tx_Permission" )){
				// Each hasPermission call passes the user, the path and one numeric code, and each
				// granted code appends its localized label plus a comma. The two codes in the
				// isDir block are asked only for folders. For example, if only the first and last
				// checks pass, the text is the "v.pfullcontrol" label, a comma, then the
				// "v.pvisible" label.
				StringBuffer Tx_Permission = new StringBuffer();
				boolean isPermission = false;
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,512});
				if( isPermission ){
					Tx_Permission.append(KBus.getLang("v.pfullcontrol")).append(",");
				}
				
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,256});
				if( isPermission ){
					Tx_Permission.append(KBus.getLang("v.pmodifypermission")).append(",");
				}
				
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,128});
				if(isPermission ){
					Tx_Permission.append(KBus.getLang("v.pdeletefile")).append(",");
				}
				
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,64});
				if(isPermission ){
					Tx_Permission.append(KBus.getLang("v.pmodifyfile")).append(",");
				}	
				
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,32});
				if(isPermission ){
					Tx_Permission.append(KBus.getLang("v.pdownloadfile")).append(",");
				}
				
				if( isDir ){
					isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,4});
					if(isPermission ){
						Tx_Permission.append(KBus.getLang("v.pcreatefile")).append(",");
					}
					
					isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,2});
					if(isPermission ){
						Tx_Permission.append(KBus.getLang("v.pcreatefold")).append(",");
					}					
				}					
				
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,16});
				if(isPermission ){
					Tx_Permission.append(KBus.getLang("v.pprintfile")).append(",");
				}
				
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,8});
				if(isPermission ){
					Tx_Permission.append(KBus.getLang("v.ppreviewfile")).append(",");
				}
				
				isPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{userid,Tx_Path,1});
				if(isPermission ){
					Tx_Permission.append(KBus.getLang("v.pvisible")).append(",");
				}
				
				// The length check keeps the trim from running when nothing was granted, so no
				// permissions yields an empty column.
				if(Tx_Permission.length() > 0 ){
					Tx_Permission.deleteCharAt(Tx_Permission.length()-1);
				}
				
				// Appending the StringBuffer adds its current characters, so the trimmed list
				// lands in the column buffer.
				buffer.append(Tx_Permission);
			}
			/** 文件状态 **/
			else if( field.equals( "I_FileStatus") ){
				if( KBus.hasModel("FileStatusModel") ){
					// The status string is appended as returned by the model, with no escaping;
					// the column stays empty when FileStatusModel is absent.
					String Tx_Status = (String)KBus.invoke("FileStatusModel","getFileStatus",new Object[]{Tx_Path});
					
					buffer.append(Tx_Status);
				}			
			}/** 签出状态 **/
			else if( field.equals( "I_CheckoutStatus") ){
				// The checkout column shows the "m.000051" label only while the path is checked
				// out, and is empty otherwise.
				boolean isLocked = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{Tx_Path});
				if( isLocked == true ){
					/** m.000051=文件签出 **/
					buffer.append( KBus.getLang("m.000051") );
				}
			}/** 文件分类 ***/
			else if( field.equals("Tx_Category") ){
				if( KBus.hasModel("CategoryModel") ){
					// Categories are joined with commas and the final comma is removed at the end.
					// A null result, or no CategoryModel, leaves the column empty.
					String[] Tx_CategoryValues = (String[])KBus.invoke("CategoryModel","getFileCategories",new Object[]{Tx_Path});					
					if( Tx_CategoryValues!=null ){
						for(int j=0 ; j <Tx_CategoryValues.length ; j++){
							String Tx_CategoryValue = Tx_CategoryValues[j];
							buffer.append(Tx_CategoryValue).append(",");
						}
						buffer.deleteCharAt( buffer.length()-1 );
					}
				}		
			} /** 文件分类字段获取 ***/
			else if( field.equals("Tx_Property")){
				if( KBus.hasModel("CategoryModel") ){
					// The property name comes from the parameterList entry at the same index as
					// this column. The Tx_Meta branch below uses it the same way with
					// PublicFileModel.getMeta.
					String Tx_CategoryFieldValue = (String)KBus.invoke("CategoryModel","getFileProperty",new Object[]{Tx_Path,parameter});
					
					buffer.append(Tx_CategoryFieldValue);
				}			
			}/** 文件元数据 ***/
			else if( field.equals("Tx_Meta") ){
				String value =(String) KBus.invoke("PublicFileModel","getMeta",new Object[]{Tx_Path,parameter});
				
				buffer.append(value);
			}			
			
			// The finished fragment is stored only after the branch has run, so any exception from
			// a model call ends the whole method rather than leaving a half-filled slot.
			orders[i] = buffer.toString();			
		}
		
		return orders;
	}
  // Returns the same static list instance each time, holding the one include path added in the
  // static block.
  public Object getDependants() {
    return _jspx_dependants;
  }

  // The container calls this once, before the first request. Both fields it sets come from this
  // servlet's ServletContext.
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  // Nothing is released here because _jspInit keeps only references taken from the servlet
  // context.
  public void _jspDestroy() {
  }

  // Handles one request. It first gathers all message data, then writes the page in this order:
  // the shared scripts, the file-operation script functions, the detail table, the button bar and
  // finally the on-ready script.
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    // These locals are declared outside the try block so the catch and finally clauses can see
    // them. _jspx_out and _jspx_page_context stay null until setup succeeds, which the error
    // handler checks.
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type, including utf-8, is set before the page context and its writer are
      // created, so the writer uses that encoding.
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean: no error page URL, a session is required, an 8192-character output
      // buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// The user id is used further down for the release sign checks.
	String userid = KBus.getThreadUserId(); 	
	/*** 获取消息ID ***/
	String Pk_Id = JspTools.getPara(request,"Pk_Id");
	// A missing Pk_Id is normalized to "". All MessageModel lookups below then receive "", and the
	// detail table at the end is skipped.
	if(Pk_Id==null || Pk_Id.length()==0){
		Pk_Id="";
	}
	
	// Dialog mode is on unless the parameter equals "false" ignoring case. For example, "FALSE"
	// turns it off while "no" keeps it on. This flag controls the Close button and whether the
	// navigation functions close the dialog window.
	boolean B_IsShowAsDialog = true;
	String temp_B_IsShowAsDialog = JspTools.getPara(request,"B_IsShowAsDialog");
	if( temp_B_IsShowAsDialog==null || temp_B_IsShowAsDialog.length()==0 ){
		temp_B_IsShowAsDialog = "true";
	}
	if( temp_B_IsShowAsDialog.equalsIgnoreCase("false") ){
		B_IsShowAsDialog = false;
	}
	
	// All five message fields are fetched with the same id before anything is written. Each result
	// is cast to String, so the model must return strings or null.
	String Dt_CreateTime = (String)KBus.invoke("MessageModel","getMessageTime",new Object[]{Pk_Id});
	String Tx_MessageType = (String)KBus.invoke("MessageModel","getMessageType",new Object[]{Pk_Id});
	String Tx_Title = (String)KBus.invoke("MessageModel","getMessageTitle",new Object[]{Pk_Id});
	String Tx_Content = (String)KBus.invoke("MessageModel","getMessageContent",new Object[]{Pk_Id});
	String Tx_Parameters = (String)KBus.invoke("MessageModel","getMessageParameter",new Object[]{Pk_Id});
	
	/*** 将消息的状态更新为已读 ***/
	try{
		// Marking the message read is best-effort: a failure is only logged and the page still
		// renders. Because this runs before any output, simply opening the detail marks the
		// message as read.
		KBus.invoke("MessageModel","setMessageReadStatus",new Object[]{Pk_Id});
	}catch(Exception ex){
		KLog.error(ex);
	}
		
	/** 获取消息类型 **/
	String message_type = null;
	StringBuffer messageType = new StringBuffer();
	{
		// The message type is compared with the MessageConstants values to pick a localized label.
		// An unrecognized type shows an empty label.
		if( Tx_MessageType.equals(MessageConstants.MessageType_Subscribe) ){
			/** 订阅提醒消息  ****/
			message_type = KBus.getLang("v.messagetype_subscribe");
		}else if( Tx_MessageType.equals(MessageConstants.MessageType_Broadcast) ){
			/** 群发消息**/
			message_type = KBus.getLang("v.messagetype_broadcast");
		}else if( Tx_MessageType.equals(MessageConstants.MessageType_Workflow) ){
			/** 流程消息 **/
			message_type = KBus.getLang("v.messagetype_workflow");
		}else if( Tx_MessageType.equals(MessageConstants.MessageType_Release) ){
			/** 发布消息 **/
			message_type = KBus.getLang("v.messagetype_release");
		}else if( Tx_MessageType.equals(MessageConstants.MessageType_Recommend) ){
			/** 推荐消息 **/
			message_type = KBus.getLang("v.messagetype_recommend");
		}else if( Tx_MessageType.equals(MessageConstants.MessageType_MyDocumentShare) ){
			/** 共享 **/
			message_type = KBus.getLang("v.messagetype_mydocumentshare");
		}
		else{
			message_type = "";
		}
	}
	
	/*** 获取相关的附件或共享 ***/
	String Tx_Path = "";
	// Tx_Path stays "" when the message has no related item. B_IsDir and B_IsFile record which
	// existence check passed; a non-empty path with both false is later shown with the
	// "v.notexist" text. B_IsPersonalSubmit switches the links to the personal-document properties
	// page.
	boolean B_IsPersonalSubmit = false;
	boolean B_IsDir = false;
	boolean B_IsFile = false;
	
	// Button fragments are collected here in the order they should appear. If no branch adds one,
	// the array stays null and the button bar writes only the optional Close button.
	String[] operations = null;
	
	// Without message parameters no related item or operation button is resolved, whatever the
	// message type.
	if(Tx_Parameters!=null && Tx_Parameters.length()>0 ){
		if(Tx_MessageType.equals(MessageConstants.MessageType_Release)){
			if(KBus.hasModel("FileReleaseModel")){
				// For release messages the "Pk_Id" inside the parameters is the release id. The
				// release file is fetched before the id is checked for emptiness.
				String Pk_ReleaseId = ParameterTools.getParameterValue(Tx_Parameters,"Pk_Id");
				String Tx_PublishFile = (String)KBus.invoke("FileReleaseModel","getReleaseFile",new Object[]{Pk_ReleaseId});
				String Tx_Releaser = (String)KBus.invoke("FileReleaseModel","getReleaser",new Object[]{Pk_ReleaseId});
				
				if( Pk_ReleaseId!=null && Pk_ReleaseId.length()>0 ){
					// Buttons are built only for a release that still exists; for a missing
					// release the page shows no related file and no buttons.
					final boolean isReleaseExist = (Boolean)KBus.invoke("FileReleaseModel","isReleaseExist",new Object[]{Pk_ReleaseId});
					if( isReleaseExist == true ){
						/** 是否需要签收 **/
						boolean isNeedSign = false;
						/** 需要签收并且此用户是接收人并且没有签收**/
						if( (Boolean)KBus.invoke("FileReleaseModel","isReleaseNeedSign",new Object[]{Pk_ReleaseId})==true && 
							(Boolean)KBus.invoke("FileReleaseModel","isOneReceiver",new Object[]{Pk_ReleaseId,userid} )==true && 
							(Boolean)KBus.invoke("FileReleaseModel","isSigned",new Object[]{Pk_ReleaseId,userid} )==false ){
							// Signing is offered only when all three checks hold: the release
							// requires signing, this user is a receiver, and this user has not
							// signed yet. The && operator stops at the first failing check, so the
							// later model calls are skipped.
							isNeedSign = true;
						}
						
						// The folder check runs before the file check, so a path reported as both
						// is treated as a folder. A path that passes neither keeps both flags
						// false.
						if( Tx_PublishFile!=null && Tx_PublishFile.length()>0 ){
							Tx_Path = Tx_PublishFile;
							if( (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{Tx_PublishFile})==true ){
								B_IsDir = true;
							}else if((Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{Tx_PublishFile})==true ){
								B_IsFile = true;
							}
						}						
						
						/** 查看详情 **/
						String temp = "	<button onclick='doViewReleaseDetail(\""+Pk_ReleaseId+"\")'>"+KBus.getLang("v.release+v.detail")+"</button>";
						// The detail button is always added for an existing release and comes
						// before any sign button.
						operations = KStringTools.stringsAdd(operations,new String[]{temp});
						
						/** 签收 **/
						if( isNeedSign==true){
							// The sign label depends on whether the released item is a folder or a
							// file, so the isDir question is asked again here.
							String Tx_Sign = KBus.getLang("v.sign+v.file");
							
							if( (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{Tx_PublishFile})==true ){
								Tx_Sign = KBus.getLang("v.sign+v.fold");
							}
							
							String temp1 = "	<button onclick='doReleaseSign(\""+Pk_ReleaseId+"\")'>"+Tx_Sign+"</button>";
							operations = KStringTools.stringsAdd(operations,new String[]{temp1});
						}
					}
					
				}
			}
			
		}else if(Tx_MessageType.equals(MessageConstants.MessageType_Recommend)){
			// Recommend, subscribe and workflow messages all take the related path from the
			// "Tx_Path" parameter and classify it the same way.
			String temp_Tx_Path =ParameterTools.getParameterValue(Tx_Parameters,"Tx_Path");
			if( temp_Tx_Path!=null && temp_Tx_Path.length()>0 ){
				Tx_Path = temp_Tx_Path;
				if( (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{temp_Tx_Path})==true ){
					B_IsDir = true;
				}else if((Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{temp_Tx_Path})==true ){
					B_IsFile = true;
				}
			}			
		}
		else if(Tx_MessageType.equals(MessageConstants.MessageType_Subscribe)){
			String temp_Tx_Path =ParameterTools.getParameterValue(Tx_Parameters,"Tx_Path");
			if( temp_Tx_Path!=null && temp_Tx_Path.length()>0 ){
				Tx_Path = temp_Tx_Path;
				if( (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{temp_Tx_Path})==true ){
					B_IsDir = true;
				}else if( (Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{temp_Tx_Path})==true ){
					B_IsFile = true;
				}
			}			
		}
		else if(Tx_MessageType.equals(MessageConstants.MessageType_Workflow)){
			/*** 相关的文件 **/
			String temp_Tx_Path =ParameterTools.getParameterValue(Tx_Parameters,"Tx_Path");
			if( temp_Tx_Path!=null && temp_Tx_Path.length()>0 ){
				Tx_Path = temp_Tx_Path;
				if( (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{temp_Tx_Path})==true ){
					B_IsDir = true;
				}else if( (Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{temp_Tx_Path})==true ){
					B_IsFile = true;
				}
			}
			
			/*** 流程详情？***/
			String temp_Pk_ProcessId =ParameterTools.getParameterValue(Tx_Parameters,"Pk_Id");
			// For workflow messages the "Pk_Id" parameter is used as a process id, and a non-empty
			// one adds a button that opens the process detail.
			if( temp_Pk_ProcessId!=null && temp_Pk_ProcessId.length()>0 ){
				String temp = "	<button onclick='doViewProcess(\""+temp_Pk_ProcessId+"\")'>"+KBus.getLang("v.view+v.process+v.detail")+"</button>";
				operations = KStringTools.stringsAdd(operations,new String[]{temp});
			}
		}else if( Tx_MessageType.equals(MessageConstants.MessageType_MyDocumentShare) ){
			
			/*** 共享ID ***/
			String ShareId = ParameterTools.getParameterValue(Tx_Parameters,"Pk_Id");
			
			// Share messages read the share detail array. Element 6 parsed as an int equal to 1
			// means receipt is required, and element 0 becomes the related path.
			String[] shareDetails = (String[])KBus.invoke("MyDocumentModel","getShareDetail",new Object[]{ShareId});
			
			/** 是否需要签收 **/
			boolean isNeedReceive = false;
			boolean isNeedApplyReceived = KStringTools.toInt(shareDetails[6])==1;			
			
			// Receipt is offered only when it is required, the current user is a receiver and that
			// user has not signed, using the same short-circuit order as the release check.
			if(isNeedApplyReceived==true && (Boolean)KBus.invoke("MyDocumentModel","isReceiver",new Object[]{ShareId,KBus.getThreadUserId() })==true
							&& (Boolean)KBus.invoke("MyDocumentModel","isSigned",new Object[]{ShareId,KBus.getThreadUserId()})==false ){
				isNeedReceive = true;
			}			
			String Tx_MyDocuemnt = shareDetails[0];
			
			/** 重新设置相关的文件 **/
			if( Tx_MyDocuemnt!=null && Tx_MyDocuemnt.length()>0 ){
				Tx_Path = Tx_MyDocuemnt;	
				
				// Shared items are classified through PersonalFileModel rather than
				// PublicFileModel. The personal flag is set whenever the path is non-empty, even
				// if neither existence check passes.
				if( (Boolean)KBus.invoke("PersonalFileModel","isDir",new Object[]{Tx_MyDocuemnt})==true ){
					B_IsDir = true;
				}else if( (Boolean)KBus.invoke("PersonalFileModel","isFile",new Object[]{Tx_MyDocuemnt})==true ){
					B_IsFile = true;	
				}	
				B_IsPersonalSubmit = true;
			}
			final String blank="";
			
			/** 签收 **/
			if(isNeedReceive==true ){
				// Unlike the release branch, the sign button is added before the detail button, so
				// in the output it appears first.
				String temp = "	<button onclick='doShareSign(\""+ShareId+"\")'>"+KBus.getLang("v.sign")+"</button>";
				operations = KStringTools.stringsAdd(operations,new String[]{temp});
			}
			
			/** 查看共享详情 **/
			String temp = "	<button onclick='doViewShareDetail(\""+ShareId+"\")'>" +KBus.getLang("v.share+v.detail")+ "</button>";
			operations = KStringTools.stringsAdd(operations,new String[]{temp});
		}
	}	

      out.write('\r');
      out.write('\n');
      // Global.js is loaded before Datagrid.js, and the datagrid functions used by LoadFile come
      // from Datagrid.js.
      out.write("\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n");
      out.write("\r\n\r\n\r\n");
      /** 文件右键菜单及操作函数 ***/
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type='text/javascript' src='/kass/common_js/ContextMenu.js'></script>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\t/**** \u7981\u6b62\u9875\u9762\u4e2d\u7684\u53f3\u952e *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n});\r\n\r\n/** \u53cc\u51fb\u67d0\u4e2a\u6587\u4ef6\u65f6\u6267\u884c\u7684\u64cd\u4f5c ***/\r\nfunction doDbclickFile(Tx_Path){\r\n\tvar dbclickOperation = Ajax(\"/kass/basic/file/common/ajax_get_file_dbclick_operation.jsp\",{\"Tx_Path\": Tx_Path});\r\n\tif( dbclickOperation==\"");
      out.print("Preview");
      out.write("\" ){\r\n\t\t_doPreviewFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("Download");
      out.write("\" ){\r\n\t\t_doDownloadFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("DownloadOpen");
      out.write("\" ){\r\n\t\t_doDownloadAndOpenFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("RemoteModify");
      out.write("\" ){\r\n\t\t_doRemoteModifyFile(Tx_Path);\r\n\t}else if( dbclickOperation==\"");
      out.print("CheckOutModify");
      // showOperationMenu reads the Tx_Path and B_IsDir attributes of the clicked icon, fetches
      // the file details by Ajax, clears the menu, and calls each AddMenu_ function in turn. Each
      // of those functions decides from the detail map whether its item appears and whether it is
      // enabled.
      out.write("\" ){\r\n\t\t_doCheckOutModify(Tx_Path);\r\n\t}else{\r\n\t\t_doProperties(Tx_Path);\r\n\t}\r\n}\r\n\r\n/** \u70b9\u51fb \u201c\u66f4\u591a\u64cd\u4f5c\u201d \u56fe\u6807\u65f6\u6267\u884c\u8be5\u51fd\u6570 (\u8981\u6c42\uff1a \u8be5\u56fe\u6807\u6709\u5c5e\u6027 Tx_Path / B_IsDir ) ***/\r\nfunction showOperationMenu(obj){\r\n\tvar NodePath = $(obj).attr(\"Tx_Path\");\r\n\tvar isDir = $(obj).attr(\"B_IsDir\");\r\n\tvar left = $(obj).offset().left;\r\n\tvar top = $(obj).offset().top+5;\r\n\tshowOperationMenuAt(NodePath, isDir, left, top);\r\n}\r\n/*** \u5f39\u51fa\u7528\u6237\u70b9\u51fb\u66f4\u591a\u64cd\u4f5c\u7684\u6309\u94ae ****/\r\nfunction showOperationMenuAt(NodePath, isDir, left, top){\t\r\n\tvar result = Ajax(\"/kass/basic/file/common/ajax_get_file_detail.jsp\",{\"Tx_Path\":NodePath});\t\t\r\n\tresult.put(\"isDir\",isDir);\r\n\t/** \u6e05\u7406\u83dc\u5355 ***/\r\n\t$(document).ContextMenu_clear();\r\n\tAddMenu_Detail(NodePath,result);\r\n\tAddMenu_OpenDir(NodePath,result);\r\n\tAddMenu_OpenWebDav(NodePath,result);\r\n\tAddMenu_OpenFtp(NodePath,result);\r\n\tAddMenu_DownLoadFile(NodePath,result);\r\n\tAddMenu_DownLoadFileAndOpen(NodePath,result);\r\n\tAddMenu_PreviewFile(NodePath,result);\r\n\tAddMenu_PrintFile(NodePath,result);\r\n\tAddMenu_UploadFile(NodePath,result);\r\n\tAddMenu_CheckFile(NodePath,result);\r\n");
      out.write("\tAddMenu_CheckUploadFile(NodePath,result);\r\n\tAddMenu_OfficeWebDavEdit(NodePath,result);\r\n\tAddMenu_OfficeEdit(NodePath,result);\r\n\tAddMenu_FlagStatus(NodePath,result);\r\n\tAddMenu_RecommendFile(NodePath,result);\r\n\tAddMenu_ReleaseFile(NodePath,result);\r\n\tAddMenu_Workflow(NodePath,result);\r\n\tAddMenu_FileSubscribe(NodePath,result);\r\n\tAddMenu_Favorite(NodePath,result);\r\n\tAddMenu_GuestAccess(NodePath,result);\r\n\tAddMenu_Rename(NodePath,result);\r\n\tAddMenu_Copy(NodePath,result);\r\n\tAddMenu_Move(NodePath,result);\r\n\tAddMenu_Delete(NodePath,result);\r\n\t/** \u663e\u793a\u6b64\u83dc\u5355 **/\t\r\n\t$(this).ContextMenu_showAt(left, top);\t\t\r\n}\r\n\r\n/******************************** \u6dfb\u52a0\u53f3\u952e\u83dc\u5355\u51fd\u6570 ****************************/\r\n/*** \u67e5\u770b\u8be6\u60c5 ***/\r\nfunction AddMenu_Detail(NodePath,Map){\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Viewdetail',  \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", \"/kass/basic/file/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\t\t\r\n}\r\n\r\n/*** \u6253\u5f00\u6587\u4ef6\u5939 ***/\r\nfunction AddMenu_OpenDir(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("\", \"/kass/basic/file/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\t\r\n}\r\n/*** \u6253\u5f00WEBDAV\u6587\u4ef6\u5939 ***/\r\nfunction AddMenu_OpenWebDav(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      // Server-side conditions like this one decide, at render time, whether the script that adds
      // a menu item is written at all. A model that becomes available later only shows up after
      // the page is reloaded.
      if( KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel","isWebdavEnabled",null) ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_WebdavView',  \"");
      out.print(KBus.getLang("v.webdav"));
      out.write("\", \"/kass/basic/file/image/webdav.gif\", \"_doWebdav(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      out.write("\r\n}\r\n/*** \u6253\u5f00FTP\u6587\u4ef6\u5939 ***/\r\nfunction AddMenu_OpenFtp(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      if( KBus.hasModel("FtpModel") && (Boolean)KBus.invoke("FtpModel","isFtpEnabled",null) ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_FtpView',  \"");
      out.print(KBus.getLang("v.ftpfolder"));
      out.write("\", \"/kass/basic/file/image/ftp.gif\", \"_doFtp(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      out.write("\r\n}\r\n/*** \u4e0b\u8f7d\u6587\u4ef6 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4e0b\u8f7d) ***/\r\nfunction AddMenu_DownLoadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t/*** \u5bc6\u6587\u4ef6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\tvar jsFunction = \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\"\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownFile\",\"");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("\", \"/kass/basic/file/image/download.gif\",jsFunction);\r\n\tif(!canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownFile', false);\t\t\r\n\t}\t\t\r\n}\r\n/*** \u4e0b\u8f7d\u5e76\u6253\u5f00\u6587\u4ef6 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4e0b\u8f7d) ***/\r\nfunction AddMenu_DownLoadFileAndOpen(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\";\r\n\tvar jsFunction = \"_doDownloadAndOpenFile(\\\"\"+NodePath+\"\\\")\";\r\n\tif(isSecretFile){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("m.000572"));
      out.write("\";/*** m.000572=\u6253\u5f00\u673a\u5bc6\u6587\u4ef6 ****/\r\n\t\tjsFunction = \"_doDownloadAndOpenSecretFile(\\\"\"+NodePath+\"\\\")\";\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownAndOpenFile\",menuname, \"/kass/basic/file/image/downloadopen.gif\",jsFunction);\r\n\tif(!canDownloadFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownAndOpenFile', false);\t\t\r\n\t}\r\n}\r\n/*** \u9884\u89c8\u6587\u4ef6 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u9884\u89c8\uff0c\u9700\u8981\u6587\u4ef6\u7c7b\u578b\u652f\u6301\u6253\u5370) ***/\r\nfunction AddMenu_PreviewFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPreviewFile =  Map.get(\"canPreviewFile\")=='true';\r\n\tvar isSupportPreview =  Map.get(\"isSupportPreview\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\t\r\n\tif(isSecretFile){\t\r\n\t\t");
      // The early return for secret files is written only when the secret-file model exists and
      // reports that secret previews are not allowed. Otherwise secret files fall through to the
      // normal preview item.
      if( KBus.hasModel("SecretFileModel") && (Boolean)KBus.invoke("SecretFileModel","canPreviewSecretFile",null)==false ){
      out.write("\r\n\t\t\treturn;\r\n\t\t");
      }
      out.write("\t\t\t\r\n\t}\r\n\t");
      // Without a preview model no preview item is written. With it, the item is disabled when
      // either the preview permission or the file type support is missing.
      if( KBus.hasModel("PreviewModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Preview',  \"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", \"/kass/basic/file/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPreviewFile || !isSupportPreview ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\r\n}\r\n\r\n/*** \u6253\u5370\u6587\u4ef6 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u6253\u5370\uff0c\u9700\u8981\u6587\u4ef6\u7c7b\u578b\u652f\u6301\u6253\u5370) ***/\r\nfunction AddMenu_PrintFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPrintFile =  Map.get(\"canPrintFile\")=='true';\r\n\tvar isSupportPrint =  Map.get(\"isSupportPrint\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** \u5bc6\u6587\u4ef6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t");
      if( KBus.hasModel("PrintModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Print',  \"");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\", \"/kass/basic/file/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPrintFile || !isSupportPrint ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\r\n}\r\n\r\n/*** \u4e0a\u4f20\u65b0\u7248\u672c (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4fee\u6539\u6743\u3002\u9700\u8981\u6587\u4ef6\u672a\u88ab\u4ed6\u4eba\u9501\u5b9a) ***/\r\nfunction AddMenu_UploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** \u5bc6\u6587\u4ef6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",\"");
      out.print(KBus.getLang("v.update+v.file"));
      // The upload-version item is enabled only with modify permission, and only when the file is
      // unlocked or locked by the current user; every other combination disables it.
      out.write("\", \"/kass/basic/file/image/uploadversion.gif\",\"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe)) ){\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n\t}\r\n}\r\n\r\n/*** \u7b7e\u5165/\u7b7e\u51fa (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4fee\u6539\u6743\u3002\u7b7e\u5165\u64cd\u4f5c\u9700\u8981\u6587\u4ef6\u6b63\u88ab\u81ea\u5df1\u7b7e\u51fa\u4e14\u81ea\u5df1\u5177\u5907\u4fee\u6539\u6743\u3002\u7b7e\u51fa\u64cd\u4f5c\u9700\u8981\u6587\u4ef6\u672a\u88ab\u7b7e\u51fa\u4e14\u81ea\u5df1\u5177\u5907\u4fee\u6539\u6743)  ***/\r\nfunction AddMenu_CheckFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif(isLocked){\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckIn',  \"");
      out.print(KBus.getLang("v.checkin+v.file"));
      // A locked file gets a check-in item that is enabled only for the lock holder with modify
      // permission. An unlocked file gets a check-out item that needs modify permission.
      out.write("\", \"/kass/basic/file/image/check_in.gif\", \"_doCheckIn(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!isLockedByMe || !canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckIn', false);\r\n\t\t}\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckOut',  \"");
      out.print(KBus.getLang("v.checkout+v.file"));
      out.write("\", \"/kass/basic/file/image/check_normal.gif\", \"_doCheckOut(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckOut', false);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/*** \u7b7e\u51fa\u5e76\u4fee\u6539\u6587\u4ef6/\u4e0a\u4f20\u5e76\u7b7e\u5165\u6587\u4ef6 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4fee\u6539\u3002\u7b7e\u5165\u64cd\u4f5c\u9700\u8981\u6587\u4ef6\u6b63\u88ab\u81ea\u5df1\u7b7e\u51fa\u4e14\u81ea\u5df1\u5177\u5907\u4fee\u6539\u6743\u3002\u7b7e\u51fa\u64cd\u4f5c\u9700\u8981\u6587\u4ef6\u672a\u88ab\u7b7e\u51fa\u4e14\u81ea\u5df1\u5177\u5907\u4fee\u6539\u6743)  ***/\r\nfunction AddMenu_CheckUploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar jsFunction1 = \"_doUploadCheckIn(\\\"\"+NodePath+\"\\\")\";\r\n\tvar jsFunction2 = \"_doCheckOutModify(\\\"\"+NodePath+\"\\\")\";\r\n\tvar menuname_checkin = \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\";\r\n\tvar menuname_checkout = \"");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("\";\r\n\tif(isSecretFile){\r\n\t\tjsFunction1 = \"_doUploadCheckInSecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\tjsFunction2 = \"_doCheckOutModifySecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\t/*** m.000830=\u7b7e\u51fa\u5e76\u4fee\u6539\u673a\u5bc6\u6587\u4ef6 m.000831=\u4e0a\u4f20\u5e76\u7b7e\u5165\u673a\u5bc6\u6587\u4ef6 ***/\r\n\t\tmenuname_checkin = \"");
      out.print(KBus.getLang("m.000831"));
      out.write("\";\r\n\t\tmenuname_checkout = \"");
      out.print(KBus.getLang("m.000830"));
      // A file locked by someone else gets the check-out item but disabled, and missing modify
      // permission disables the item in every case. For secret files both the labels and the
      // target functions switch to their secret variants.
      out.write("\";\r\n\t}\r\n\t\r\n\tif(isLocked){\t\t\t\r\n\t\tif(isLockedByMe){\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkin, \"/kass/basic/file/image/localmodify.gif\", jsFunction1);\t\t\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t\t}\t\t\t\t\t\t\t\t\t\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\t\t\t\t\t\t\r\n\t}\t\t\r\n\tif( !canModifyFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t}\r\n}\r\n\r\n/*** \u8fdc\u7a0b\u4fee\u6539 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4fee\u6539\u6743\u3002\u9700\u8981\u6587\u4ef6\u672a\u88ab\u4ed6\u4eba\u9501\u5b9a) ***/\r\nfunction AddMenu_OfficeWebDavEdit(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** \u5bc6\u6587\u4ef6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\t");
      if( KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel","isWebdavEnabled",null) ){
      // Remote editing is written only when WebDAV is available, and it is offered only for paths
      // ending in the listed office extensions; it follows the same lock and permission rule as
      // uploading a version.
      out.write("\t\t\t\t\t\t\t\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n\t){\t\t\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_RemoteEditFile\",\"");
      out.print(KBus.getLang("v.officeremotemodify"));
      out.write("\", \"/kass/basic/file/image/remotemodif.gif\", \"_doRemoteModifyFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && (!isLocked || (isLocked && isLockedByMe)) ){\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_RemoteEditFile', false);\r\n\t\t}\r\n\t}\r\n\t");
      }
      out.write("\r\n}\r\n\r\n/*** office\u6587\u4ef6\u5728\u7ebf\u7f16\u8f91 ***/\t\t\r\nfunction AddMenu_OfficeEdit(NodePath,Map){\r\n\t");
      // When the preview model is absent, the online edit function returns at once and adds no
      // item.
      if( !KBus.hasModel("PreviewModel") ){
      out.write("\r\n\t\treturn;\r\n\t");
      }
      out.write("\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** \u5bc6\u6587\u4ef6\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t){\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_OnlineEditFile\",\"");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("\",\"/kass/basic/file/image/modif.gif\", \"_doEditorOfficeFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe))  ){\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_OnlineEditFile',false);\r\n\t\t}\r\n\t}\t\t\r\n}\r\n\r\n/*** \u6807\u8bb0\u72b6\u6001 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5b8c\u5168\u63a7\u5236) ***/\r\nfunction AddMenu_FlagStatus(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.flagfoldstatus"));
      out.write("\";\r\n\t}\r\n\t\r\n\t");
      if( KBus.hasModel("FileStatusModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileStatus\", menuname, \"/kass/units/filestatus/image/filestatus_large.gif\",\"_doFileStatus(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileStatus', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\t\r\n}\r\n/** \u63a8\u8350 **/\r\nfunction AddMenu_RecommendFile(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.recommend+v.file"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.recommend+v.fold"));
      out.write("\";\r\n\t}\r\n\t\r\n\t");
      if( KBus.hasModel("FileRecommendModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRecommend\", menuname, \"/kass/basic/file/image/recommend.gif\",\"_doRecommend(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      out.write("\r\n}\r\n\r\nfunction AddMenu_ReleaseFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.add+v.fold+v.release"));
      out.write("\";\r\n\t}\r\n\t/** \u53d1\u5e03 **/\r\n\t");
      if( KBus.hasModel("FileReleaseModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRelease\", menuname, \"/kass/basic/file/image/release.gif\",\"_doRelease(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileRelease', false);\r\n\t\t}\r\n\t");
      }
      out.write("\t\t\r\n}\r\n\r\n/** \u53d1\u8d77\u6d41\u7a0b **/\r\nfunction AddMenu_Workflow(NodePath,Map){\t\r\n\t");
      if( KBus.hasModel("WorkflowModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_LaunchWorkflow\", \"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\",  \"/kass/units/workflow/image/process.gif\",\"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
      }
      out.write("\r\n}\r\n\r\n/** \u8ba2\u9605 **/\r\nfunction AddMenu_FileSubscribe(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.subscribe+v.file"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.subscribe+v.fold"));
      out.write("\";\r\n\t}\t\r\n\t");
      if( KBus.hasModel("FileSubscribeModel") ){
      out.write("\r\n\t$(document).ContextMenu_addItem(null, \"Id_FileSubscribe\", menuname, \"/kass/units/filesubscribe/image/subscribe.gif\", \"_doSubscribe(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
      }
      out.write("\t\t\t\r\n}\r\n\r\n/** \u6dfb\u52a0\u5230\u6536\u85cf\u5939 ***/\r\nfunction AddMenu_Favorite(NodePath,Map){\t\r\n\t");
      if( KBus.hasModel("FavoriteModel") ){
      out.write("\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Favorite',  \"");
      out.print(KBus.getLang("v.addtofavorites"));
      out.write("\", \"/kass/units/favorite/image/addfavorite.gif\", \"_AddFileToFavorite(\\\"\"+NodePath+\"\\\")\");\r\n\t");
      }
      out.write("\r\n}\r\n\r\n\r\n/** \u6765\u5bbe\u8bbf\u95ee (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5b8c\u5168\u63a7\u5236) ***/\r\nfunction AddMenu_GuestAccess(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\t\r\n\t");
      if( KBus.hasModel("GuestAccessModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_GuestAccess\",\"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\", \"/kass/units/guestaccess/image/linkmanage.gif\",\"_doPublishLinkManage(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_GuestAccess', false);\r\n\t\t}\r\n\t");
      }
      out.write("\r\n}\r\n\r\n/** \u91cd\u547d\u540d (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4fee\u6539) **/\r\nfunction AddMenu_Rename(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\tvar canModifyFile = Map.get(\"canModifyFile\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
      // For a folder, renaming needs full control; for a file, it needs modify permission. The
      // item is always added, and only its enabled state changes.
      out.print(KBus.getLang("v.rename"));
      out.write("\", \"/kass/basic/file/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canModifyFile);\r\n\t}\r\n}\r\n\r\n/** \u590d\u5236 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u4e0b\u8f7d) **/\r\nfunction AddMenu_Copy(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDownloadFile = Map.get(\"canDownloadFile\")=='true';\t\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\t\r\n\tvar jsFunction = \"_doCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\tif(isSecretFile){\r\n\t\tjsFunction = \"_doSecretFileCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
      out.print(KBus.getLang("v.copyto"));
      // Copying a folder is always enabled, while copying a file needs download permission; secret
      // files use the secret copy function instead.
      out.write("\", \"/kass/basic/file/image/copy.gif\",jsFunction );\r\n\tif(!isDir && !canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Copy', false);\t\t\r\n\t}\r\n}\r\n\r\n/** \u79fb\u52a8 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5220\u9664\u6587\u4ef6) **/\r\nfunction AddMenu_Move(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Move',  \"");
      out.print(KBus.getLang("v.moveto"));
      // For a folder, moving needs full control; for a file, it needs delete permission. Deleting
      // needs delete permission in every case.
      out.write("\", \"/kass/basic/file/image/move.gif\", \"_doMove(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canDeleteFile);\r\n\t}\t\t\r\n}\r\n\r\n/** \u5220\u9664 (\u9700\u8981\u6743\u9650\u2014\u2014\u2014\u2014\u5220\u9664\u6587\u4ef6) ***/\r\nfunction AddMenu_Delete(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
      out.print(KBus.getLang("v.delete"));
      out.write("\", \"/kass/basic/file/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n\tif(!canDeleteFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** \u64cd\u4f5c\u6027\u51fd\u6570  **********************************/\r\n/*** \u9884\u89c8\u6587\u4ef6\u64cd\u4f5c ***/\r\nfunction _doPreviewFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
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

	/** 当前服务器的WEBDAV地址 **/
	String webdavUrl = request.getScheme()+"://"+request.getServerName()+":"+String.valueOf(request.getServerPort())+request.getContextPath()+"/webdav";

      out.write("\r\n\tvar url = \"");
      // The WebDAV address is built from the request's scheme, server name, port and context path
      // followed by "/webdav". The script then appends the file path to it.
      out.print(webdavUrl);
      out.write("\"+Tx_Path;\t\r\n\ttry{\r\n\t\tvar openDocObj = new ActiveXObject(\"SharePoint.OpenDocuments.1\"); \r\n\t\topenDocObj.EditDocument(url);\r\n\t}catch(e){\r\n\t\t/** \u5ba2\u6237\u7aef\u9519\u8bef ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000217"));
      out.write("\");/*** m.000217=\u5f53\u524d\u5ba2\u6237\u7aef\u627e\u4e0d\u5230MS office\u7684Share Point\u652f\u6301\u63d2\u4ef6 ***/\r\n\t}\r\n}\r\n\r\nfunction _doEditorOfficeFile(Tx_Path){\r\n\t/*** \u6267\u884c\u79fb\u52a8\u64cd\u4f5c ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("',url.toString());\t\r\n}\r\n\r\n/** \u6253\u5f00\u6587\u4ef6\u5939 ***/\r\nfunction _doOpenFold(Tx_Path){\r\n\tKWin.Page_DirBrowser(Tx_Path);\r\n}\r\n\r\n\r\n\r\nvar CurrrentOperaPath;\r\n/** \u526a\u5207 ***/\r\nfunction _doMove(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tCurrrentOperaPath = Tx_Path;\r\n\t\tKWin.OpenSelectOneFold(window, \"_doMoveFile()\");\r\n\t});\r\n}\r\nfunction _doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\r\n\t/*** \u5c06\u5f53\u524d\u79fb\u52a8\u8def\u5f84\u5217\u8868 **/\t\r\n\tKWin.setCacheValue(\"");
      // The move path is cached under a key that starts with the current user's id, so each user's
      // pending move or copy list stays separate.
      out.print(KBus.getThreadUserId());
      out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** \u6267\u884c\u79fb\u52a8\u64cd\u4f5c ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.move"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n/** \u590d\u5236 ***/\r\nfunction _doCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"_doCopyFile()\");\r\n}\r\nfunction _doCopyFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** \u5c06\u5f53\u524d\u590d\u5236\u8def\u5f84\u5217\u8868 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** \u6267\u884c\u7c98\u8d34\u64cd\u4f5c **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n\r\n\r\n/** \u590d\u5236 ***/\r\nfunction _doSecretFileCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"afterDoSecretFileCopy()\");\r\n}\r\nfunction afterDoSecretFileCopy(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** \u5c06\u5f53\u524d\u590d\u5236\u8def\u5f84\u5217\u8868 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** \u6267\u884c\u7c98\u8d34\u64cd\u4f5c **/\r\n\tvar url = new KUrl(\"/kass/units/secretfile/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),400,250);\t\r\n}\r\n\r\n/** \u91cd\u547d\u540d ***/\r\nfunction _doRename(Tx_Path){\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=\u7cfb\u7edf\u7981\u6b62\u5bf9\u6839\u76ee\u5f55\u8fdb\u884c\u6b64\u64cd\u4f5c ***/\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.rename"));
      out.write("',url.toString(), 350, 150);\r\n}\r\nfunction _doRename_After(Tx_NewPath){\r\n\twindow.location.reload();\r\n}\r\n\r\n\r\n/**** \u5220\u9664 ***/\r\nfunction _doDelete(NodePaths){\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_delete/page_do_delete.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\",NodePaths);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.delete"));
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
      out.write("\", url.toString(), \"200\", \"100\");/** m.000051=\u6587\u4ef6\u7b7e\u51fa***/\r\n}\r\n\r\n/***\u3000\u89e3\u9501\u4e00\u4e2a\u6587\u4ef6 ***/\r\nfunction _doCheckIn(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_in_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000050"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000050=\u6587\u4ef6\u7b7e\u5165***/\r\n}\r\n\r\n\r\n/** webdav\u6587\u4ef6\u5939 ***/\r\nfunction _doWebdav(Tx_Path){\r\n\tvar url=\"/kass/webdav\"+Tx_Path;\r\n\twindow.open(url);\r\n}\r\nfunction _doFtp(Tx_Path){\r\n\tvar url= new KUrl(\"/kass/units/ftp/page_redirect.jsp\");\t\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\twindow.open( url.toString() );\r\n}\r\n\r\n/** \u6765\u5bbe\u94fe\u63a5\u7ba1\u7406 ***/\r\nfunction _doPublishLinkManage(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/guestaccess/downloadmanage/page_link_manage.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,  \"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\" ,url.toString(), 440, 390);\r\n}\r\n\r\nfunction _AddFileToFavorite(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/favorite/common/page_select_favorite.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),300,300);\r\n}\r\n/** \u67e5\u770b\u5c5e\u6027 ***/\r\nfunction _doProperties(Tx_Path){\t\r\n\tKWin.Page_FileDetail(Tx_Path);\r\n}\r\n\r\n\r\nvar Tx_LauncherFile = \"\";\r\nfunction _doLauncherWorkflow(Tx_Path){\r\n\tTx_LauncherFile = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\", \"true\");\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select"));
      out.write("\", url, 650, 400);\t\t\r\n}\r\n\r\nfunction doLaunchProcess_After(){\r\n\tvar templateName = KWin.GetResultOfSelectOne();\r\n\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\turl.put(\"Tx_LinkDataValue\", Tx_LauncherFile);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\", url);\r\n}\r\n\r\n\r\n\r\nfunction _doDownloadAndOpenSecretFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\t\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("',url.toString(),\"400\",\"150\");\r\n}\r\n\r\n\r\nfunction _doUploadCheckInSecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n\r\nfunction _doCheckOutModifySecret(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/secretfile/applet_localmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(parent,'");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("',url.toString(),\"400\",\"300\");\t\r\n}\r\n</script>");
      // Everything written before this point is script text. The page markup starts here.
      out.write("\r\n<html>\r\n<body>\r\n\r\n");
      /** 消息详情 **/
      if( Pk_Id!=null && Pk_Id.length()>0 ){
      // The detail table is written only for a non-empty message id, so a request without Pk_Id
      // gets just the button bar.
      out.write("\r\n<table border=0 width=100% cellspacing=0 cellpadding=0  style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td  style='width:35%' >\r\n\t\t\t");
      out.print(KBus.getLang("v.messagetype"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td  style='width:65%' >");
      out.print(message_type);
      out.write("</td>\r\n\t</tr>\r\n\t<tr height=5></tr>\r\n\t\r\n\t<tr>\r\n\t\t<td >\r\n\t\t\t");
      out.print(KBus.getLang("v.messagetime"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >");
      out.print(KTimeTools.parseTime(Dt_CreateTime));
      out.write("</td>\r\n\t</tr>\r\n\t<tr height=5></tr>\r\n\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t");
      out.print(KBus.getLang("v.messagetitle"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >");
      // The title is HTML-escaped before it is printed.
      out.print(JspTools.htmlESC(Tx_Title));
      out.write("</td>\r\n\t</tr>\r\n\t");
      if( Tx_Content!=null && Tx_Content.length()>0 ){
      out.write("\r\n\t<tr height=20><td colspan=\"2\"><div class=\"SplitLine\"></div></td></tr>\t\r\n\t<tr>\r\n\t\t<td colspan=2>\r\n\t\t\t");
      // The content is escaped first and line breaks are turned into br tags afterwards. In the
      // reverse order the inserted tags would be escaped and show up as text.
      out.print(JspTools.Enter2BR(JspTools.htmlESC(Tx_Content)));
      out.write("\r\n\t\t</td>\r\n\t</tr>\t\r\n\t");
      }
      out.write("\r\n\t\r\n\t");
      // The related-file row appears only when a path was resolved. Its FileDiv stays hidden until
      // LoadFile shows it, and the on-ready script tests the same condition before calling
      // LoadFile.
      if( Tx_Path.length()>0 ){
      out.write("\r\n\t<tr height=20><td colspan=\"2\"><div class=\"SplitLine\"></div></td></tr>\r\n\t<tr>\r\n\t\t<td colspan=2>\r\n\t\t\t");
      out.print(KBus.getLang("v.relativefile"));
      out.write(":\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=50 id=\"FileTr\">\r\n\t\t<td colspan=2>\r\n\t\t\t<div id=\"FileDiv\" style='width:100%; height:100%; border-bottom:0px;display:none'>\r\n\t\t</td>\r\n\t</tr>\r\n\t");
      }
      out.write("\r\n\r\n</table>\r\n");
      }
      out.write("\r\n\r\n\r\n\r\n<br>\r\n<div class=\"Div_Button_Container\">\r\n");
      /** 操作按钮 **/
      if( operations!=null ){
    	  // Each collected button fragment is written as-is, in the order it was added.
    	  for(int i=0 ; i<operations.length ; i++){
    		  out.write(operations[i]);
    	  }
      }
      out.write('\r');
      out.write('\n');
      // The Close button is written only in dialog mode, since it closes the dialog window.
      if( B_IsShowAsDialog ){
      out.write("\r\n&nbsp;&nbsp;<button onclick='KWin.Dialog_Close(window)'>");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n");
      }
      // On load, the dialog is resized to the document's width and its height plus 20.
      out.write("\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tKWin.Dialog_SetSize(window,$(document).width(),$(document).height()+20);\r\n\t");
      if( Tx_Path.length()>0 ){
      out.write("\r\n\tLoadFile();\r\n\t");
      }
      // These functions are the targets named in the onclick handlers of the collected buttons, so
      // a button's function name and its function here must stay in step.
      out.write("\r\n});\r\n\r\n/**** \u67e5\u770b\u6587\u4ef6\u8be6\u60c5 ******/\r\nfunction doViewFileDetail(Tx_Path){\r\n\tKWin.Page_FileDetail(Tx_Path);\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\nfunction doViewProcess(processId){\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\",processId);\t\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.processdetail"));
      out.write("\", url.toString());\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\nfunction doViewReleaseDetail(releaseId){\t\r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_release_detail.jsp\");\r\n\turl.put(\"Pk_ReleaseId\",releaseId);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", url.toString(), \"600\", \"400\");\r\n}\r\n\r\nfunction doReleaseSign(releaseId){\r\n\tvar url = new KUrl(\"/kass/units/filerelease/action_sign.jsp\");\r\n\turl.put(\"Pk_ReleaseId\", releaseId);\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.sign+v.file"));
      out.write("', url.toString(), 300, 300);\r\n}\r\n\r\nfunction doViewShareDetail(RuleId){\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_share_detail.jsp\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", url.toString(), \"600\", \"400\");\r\n}\r\n\r\nfunction doShareSign(RuleId){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/action_sign.jsp\");\r\n\turl.put(\"Pk_RuleId\", RuleId);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.sign+v.share"));
      // LoadFile builds a one-row grid with a name column and an operation column. The row's cell
      // text is computed on the server below and written into the script.
      out.write("', url.toString(), 300, 200);\t\r\n}\r\n\r\nfunction LoadFile(){\r\n\t/****** \u8bbe\u7f6e\u7535\u5b50\u8868\u683c\u7684\u8868\u5934 **********/\r\n\t$('#FileDiv').show();\r\n\t$('#FileDiv').Datagrid_init();\r\n\t$('#FileDiv').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("\", \"75\",\"\");\t\t\r\n\t$('#FileDiv').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"25%\",\"\");\r\n\t");

	/** 相关文件：文件名列 **/
	String Tx_Name = KStringTools.getName(Tx_Path);
	StringBuffer fileHtml = new StringBuffer();
	// The icon stays empty when the path is neither a folder nor a file, so a path that no longer
	// exists is shown without an icon.
	String Tx_Icon = "";
	if( B_IsDir ){
		Tx_Icon = "/kass/basic/file/image/icon/fold.gif";
	}else if( B_IsFile ){
		Tx_Icon = JspTools.getFileIconUrl(Tx_Path);
	}
	if( Tx_Icon.length()>0 ){
		fileHtml.append("<span style='width:20px;'>");
		fileHtml.append("<img  src='"+Tx_Icon+"' width=16 height=16>");
		fileHtml.append("</span>");
	}
	// Personal-document items link to the personal properties page through gotoPersonalPath; all
	// others go through gotoPath.
	if( B_IsPersonalSubmit ){
		// Each \\\" writes \" into the output, so the quotes survive inside the double-quoted
		// string that Datagrid_AddRow receives below.
		fileHtml.append("<span>&nbsp;<a href='#' onclick=gotoPersonalPath(\\\"").append(JspTools.htmlESC(JspTools.jsESC(Tx_Path))).append("\\\")>"+JspTools.htmlESC(Tx_Name)+"</a></span>");
	}else{
		fileHtml.append("<span>&nbsp;<a href='#' onclick=gotoPath(\\\"").append(JspTools.htmlESC(JspTools.jsESC(Tx_Path))).append("\\\")>"+JspTools.htmlESC(Tx_Name)+"</a></span>");
	}
	String Tx_FileHtml = fileHtml.toString();
	
	/** 相关文件：操作列 **/
	String Tx_OperationHtml;
	// When the path passed neither existence check, the operation column shows the "v.notexist"
	// text instead of icons.
	if( B_IsDir==false && B_IsFile==false ){
		Tx_OperationHtml = KBus.getLang("v.notexist");
	}else{
		StringBuffer operationHtml = new StringBuffer();
		operationHtml.append("<div class='Operation_div'>");
		if( B_IsPersonalSubmit ){
			// Personal items get only the detail icon, and no context-menu icon.
			operationHtml.append("&nbsp;<img style='margin-left:0px;cursor:hand;' src='/kass/basic/file/image/details.gif' onclick=gotoPersonalPath(\\\"").append(JspTools.htmlESC(JspTools.jsESC(Tx_Path))).append("\\\") title='").append(KBus.getLang("v.viewdetail")).append("'>");
		}else{
			operationHtml.append("&nbsp;<img style='margin-left:0px;cursor:hand;' src='/kass/basic/file/image/details.gif' onclick=gotoPath(\\\"").append(JspTools.htmlESC(JspTools.jsESC(Tx_Path))).append("\\\") title='").append(KBus.getLang("v.viewdetail")).append("'>");
			// The "more" icon carries the Tx_Path and B_IsDir attributes that showOperationMenu
			// reads to build the context menu for this path.
			operationHtml.append("&nbsp;<img style='margin-left:0px;cursor:hand;' title='").append(KBus.getLang("m.000085")).append("' src='/kass/basic/file/image/more.gif' Tx_Path=\\\""+JspTools.htmlESC(Tx_Path)+"\\\" B_IsDir='"+String.valueOf(B_IsDir)+"' onclick='showOperationMenu(this)'>");
		}
		operationHtml.append("</div>");
		Tx_OperationHtml = operationHtml.toString();
	}
	
      // Both cell fragments are placed inside double-quoted script strings, which is why every
      // quote inside them was written as \".
      out.write("$('#FileDiv').Datagrid_AddRow(\""+Tx_FileHtml+"\",  \""+Tx_OperationHtml+"\");\r\n");
      // gotoPath decides in the browser, through KWin.isDir, whether to open the directory browser
      // or the file detail page.
      out.write("\t\r\n}\r\n\r\nfunction gotoPath(path){\r\n\tif( KWin.isDir(path) ){\r\n\t\tKWin.Page_DirBrowser(path);\r\n\t}else{\r\n\t\tKWin.Page_FileDetail(path);\t\t\r\n\t}\r\n\t");
      // After navigating, the dialog closes itself only in dialog mode; gotoPersonalPath below
      // follows the same rule.
      if( B_IsShowAsDialog ){
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n\t");
      }
      out.write("\r\n}\r\n\r\nfunction gotoPersonalPath(path){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\",path);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.file+v.prop"));
      out.write("\", url.toString());\t\t\r\n\t");
      if( B_IsShowAsDialog ){
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n\t");
      }
      out.write("\r\n}\r\n</script>");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page without error handling. Any other throwable first
      // discards output that is still buffered and then goes to the page context's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // clearBuffer throws an IOException once output has already been flushed to the client.
        // That exception is swallowed here so the original throwable is still handled.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Running in finally releases the page context on every path, including after an error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
