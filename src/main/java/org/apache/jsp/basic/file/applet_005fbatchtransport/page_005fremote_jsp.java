/*
 * Renders one page of a folder listing as HTML plus client script. _jspService reads the folder
 * path and paging values from the request and asks PublicFileModel, through KBus, for the folder's
 * entries. It splits them into folders and files and cuts one page out of the combined
 * folders-first sequence. It then writes the context-menu and file-operation functions, the page
 * layout, and one Datagrid_AddRow call per entry; server-side model checks decide which menu
 * statements the script contains at all. getPropHtmls builds per-column fragments for a single
 * path with the same KBus lookups and escaping, and only the two instance fields set in _jspInit
 * outlive a request.
 */
package org.apache.jsp.basic.file.applet_005fbatchtransport;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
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

public final class page_005fremote_jsp extends HttpJspBase
    implements JspSourceDependent {

	/**
	 * Escapes a string for HTML text or a quoted attribute, returning an empty string for null so
	 * callers can concatenate without checks. Beyond the usual markup characters it turns
	 * backslashes, carriage returns, line feeds and the two Unicode line and paragraph separators
	 * into numeric entities, because the result is often placed inside a double-quoted script
	 * string (for example a Datagrid_AddRow argument), where a raw backslash would start an escape
	 * and a raw line break would end the literal. Example: a<b\c becomes a&lt;b&#92;c.
	 */
	private static String htmlText(String s) {
		if (s == null) {
			return "";
		}
		// Sized a little above the input because most characters pass through unchanged and each
		// escape adds only a few characters; the builder grows on its own if more room is needed.
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&#39;"); break;
				// An entity rather than a doubled backslash: the script string is parsed first and
				// sees only plain text, and the entity turns back into a backslash only when the
				// markup is inserted into the page.
				case '\\': b.append("&#92;"); break;
				case '\r': b.append("&#13;"); break;
				case '\n': b.append("&#10;"); break;
				// U+2028 and U+2029 count as line terminators inside script string literals in
				// older engines, so they are encoded as well.
				case '\u2028': b.append("&#8232;"); break;
				case '\u2029': b.append("&#8233;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Builds one HTML or text fragment per requested column for the entry at path. The three
	 * arrays are read in parallel by index, so propertycolumns and propertyArgs must be at least
	 * as long as properties; the result always has exactly properties.length slots. Only the
	 * column code picks a branch, and each branch queries KBus models for this one path; null,
	 * empty or unknown codes leave an empty string. A failed model call or a null unboxed to
	 * boolean or long propagates to the caller through the declared Exception.
	 */
	public String[] getPropHtmls(String path,String[] properties,String[] propertycolumns,String[] propertyArgs)throws Exception{
	
		/** 获取当前用户信息 ***/
		final String currentUserId = KBus.getThreadUserId();	
	
		String[] PropHtmls = null;
		// Looked up once before the loop so every column of this call sees the same answer; the
		// cast unboxes the Boolean returned by KBus.invoke.
		boolean isDir =  (Boolean)KBus.invoke("PublicFileModel",	"isDir",	new Object[]{path});
	
		// The last path element, used as link text and as the source of the extension in the
		// Tx_FileType column.
		String Name = KStringTools.getName(path);
		PropHtmls = new String[properties.length];
		for (int i = 0; i < properties.length; i++) {		
		
			// Preset so a column skipped by the continue below still yields an empty string rather
			// than null.
			PropHtmls[i] = "";	
		
			// A fresh buffer per column; each branch appends only to it, and its text is stored in
			// slot i at the end of the iteration.
			StringBuffer sb = new StringBuffer();
	
			String property = properties[i];
			String propertycolumn = propertycolumns[i];
			String propertyArg = propertyArgs[i];
			if( propertycolumn == null || propertycolumn.length()==0 ){
				continue;
			}
			// Name column: an outer span carrying Tx_Path and B_IsDir as attributes for the
			// context menu, then a type icon, up to three status icons and a double-clickable
			// link.
			if ( propertycolumn.equals("Tx_Name") ){
		
				/** 添加菜单项 **/
				sb.append("<span class='Span_ContextMenu' Tx_Path=\\\""+htmlText(path)+"\\\" B_IsDir='"+isDir+"'>");
		
				/*** 显示对应文件类型的图标  ***/
				String FileIconUrl = "/kass/basic/file/image/icon/fold.gif";
				// Folders keep the folder icon; files get an icon chosen from their path by
				// JspTools.getFileIconUrl.
				if( !isDir  ){
					FileIconUrl = JspTools.getFileIconUrl(path);			
				} 
		
				sb.append("<span style='margin-bottom:-2px;' style='width:20px;'>");
				sb.append("<img style='margin-bottom:-1px;' src='"+FileIconUrl+"' width=16 height=16>");
		
				/*** 是否被签出 ***/
				boolean isCheckedout = false;
				// The lock check is made only for files, so folders never show the lock icon.
				if( !isDir  ){
					isCheckedout = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{path});
				}
				
				/** 标记状态 ****/
				boolean hasFileStatus = false;
				// FileStatusModel is optional; when it is absent hasFileStatus stays false, and
				// any non-empty status string turns the status icon on.
				if( KBus.hasModel("FileStatusModel") ){
					String status = (String)KBus.invoke("FileStatusModel","getFileStatus",new Object[]{path});
					if( status!=null && status.length()>0 ){
						hasFileStatus = true;
					}
				}
		
				/*** 是否有密文件 ****/
				boolean isSecretFile = false;
				// For a folder the folder itself is tested; for a file its parent folder goes to
				// isSecretDir, so a file counts as secret when its folder is. Neither call happens
				// without SecretFileModel.
				if( KBus.hasModel("SecretFileModel") ){
					if(isDir){
						isSecretFile = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{path});
					}else{
						isSecretFile = (Boolean)KBus.invoke("SecretFileModel","isSecretDir",new Object[]{KStringTools.getParentPath(path)});
					}
				}
						
				// Status icons are appended in a fixed order: status, then lock, then secret.
				if(hasFileStatus){
					sb.append("<img src='/kass/basic/file/image/filestatus.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
			
				if(isCheckedout){
					sb.append("<img src='/kass/basic/file/image/lock.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
			
				if(isSecretFile){
					sb.append("<img src='/kass/basic/file/image/secretfile.gif' style='width:16; height:16; margin-bottom:-1px;'>");
				}
		
				sb.append("</span>");
		
				if( isDir  ){
					// The path is script-escaped first and HTML-escaped second because the browser
					// decodes the attribute's entities before running it as script; the visible
					// name needs only HTML escaping. Folders call _doOpenFold and files
					// doDbclickFile, both defined in the script this page writes.
					sb.append("<span>&nbsp;<a href='#' ondblclick=_doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\") >"+htmlText(Name)+"</a></span>");
				}else{
					sb.append("<span>&nbsp;<a href='#' ondblclick=doDbclickFile(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\") >"+htmlText(Name)+"</a></span>");	
				}
			
				sb.append("</span>");
		
			}else if ( propertycolumn.equals("Tx_Location") ){
		
				// Location column: a link that opens the parent folder through
				// KWin.Page_DirBrowser, with the same two-step escaping for the script argument
				// and htmlText for the visible text.
				String ParentPath = KStringTools.getParentPath(path);
				sb.append("<a href='#' onclick=KWin.Page_DirBrowser(\\\"").append(JspTools.htmlESC(JspTools.jsESC(ParentPath))).append("\\\") >").append(htmlText(ParentPath)).append("</a>");
		
			}else if ( propertycolumn.equals("Tx_FileType") ){
		
				// Folders get the localised folder label; files get their extension from
				// KStringTools.getFileExt followed by the localised file label.
				if( isDir  ){
					sb.append( KBus.getLang("v.fold") );	
				}else{
					sb.append( KStringTools.getFileExt(Name) ).append(KBus.getLang("v.file"));
				}
		
			}else if ( propertycolumn.equals("Pk_FileId") ){
		
				// The identifier belongs to a specific version, so two calls are made: getVersion
				// first, then getFileId with the path and that version. Folders and setups without
				// FileIdModel leave the cell empty.
				if( !isDir && KBus.hasModel("FileIdModel") ){
					String newVersion = (String) KBus.invoke("PublicFileModel","getVersion", new Object[]{path});	
					sb.append( (String) KBus.invoke("FileIdModel","getFileId", new Object[]{path,newVersion}) );
				}
		
			}else if ( propertycolumn.equals("Dt_CreateTime") ){
		
				// Creation and modification times arrive as Long values and are turned into
				// display text by KTimeTools.Long2String followed by parseTime.
				sb.append( KTimeTools.parseTime(KTimeTools.Long2String((Long) KBus.invoke("PublicFileModel","getCreateTime", new Object[]{path}) ) ) );
		
			}else if ( propertycolumn.equals("Dt_ModifyTime") ){
		
				sb.append( KTimeTools.parseTime(KTimeTools.Long2String((Long) KBus.invoke("PublicFileModel","getModifyTime", new Object[]{path}) ) ) );
		
			}else if ( propertycolumn.equals("Pk_CreateUser") ){
		
				// Creator and modifier ids are rendered by JspTools.getUserHtml, so these cells
				// hold HTML rather than plain text.
				sb.append( JspTools.getUserHtml((String) KBus.invoke("PublicFileModel","getCreateUser", new Object[]{path}) ) );
		
			}else if ( propertycolumn.equals("Pk_ModifyUser") ){
		
				sb.append( JspTools.getUserHtml((String) KBus.invoke("PublicFileModel","getModifyUser", new Object[]{path}) ) );
		
			}else if ( propertycolumn.equals("Do_Size") ){
		
				// Appends the size in whole kilobytes by integer division, formatted by the
				// default-locale NumberFormat, so grouping follows the server locale. Example:
				// 2560 bytes gives 2560/1024 = 2, shown as 2 K; 1,536,000 bytes gives 1500, shown
				// as 1,500 K in an English locale. Folders leave the cell empty.
				if( !isDir ){
					long Size = (Long) KBus.invoke("PublicFileModel","getFileSize",new Object[]{path});
					String SizeDescribe1 =  "";
					if( Size<=0 ){
						SizeDescribe1 =  "0 K";
					}else if( Size>0 && Size<1024 ){
						SizeDescribe1 =  "1 K";
					}
					long Size_K = Size/1024;
					sb.append( java.text.NumberFormat.getInstance().format(Size_K) + " K" );
				}
		
			}else if ( propertycolumn.equals("Tx_Version") ){
		
				// Version text exactly as PublicFileModel returns it; folders get nothing.
				if( !isDir ){
					sb.append( (String) KBus.invoke("PublicFileModel","getVersion", new Object[]{path}) );
				}
			}else if ( propertycolumn.equals("Tx_Permission") ){
		
				// Collects the localised names of the permissions the current user holds on this
				// path. Each hasPermission call takes the user id, the path and one permission
				// code, and each granted code appends its label and a comma. Example: if only the
				// codes behind the delete and download labels are granted, the buffer reads
				// deleteLabel,downloadLabel, before the trailing comma is dropped below.
				StringBuffer Permissions = new StringBuffer();
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,512}) ){
					Permissions.append( KBus.getLang("v.pfullcontrol") ).append(",");
				}
				
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,256}) ){
					Permissions.append( KBus.getLang("v.pmodifypermission") ).append(",");
				}
				
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,128}) ){
					Permissions.append( KBus.getLang("v.pdeletefile") ).append(",");
				}
				
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,64}) ){
					Permissions.append( KBus.getLang("v.pmodifyfile") ).append(",");
				}
				
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,32}) ){
					Permissions.append( KBus.getLang("v.pdownloadfile") ).append(",");
				}
		
				// These two codes are asked only for folders, so a file's list never contains the
				// create-file or create-folder labels.
				if( isDir  ){
					if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,4}) ){
						Permissions.append( KBus.getLang("v.pcreatefile") ).append(",");
					}
					
					if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,2}) ){
						Permissions.append( KBus.getLang("v.pcreatefold") ).append(",");
					}
				}
				
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,16}) ){
					Permissions.append( KBus.getLang("v.pprintfile") ).append(",");
				}
				
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,8}) ){
					Permissions.append( KBus.getLang("v.ppreviewfile") ).append(",");
				}
				
				if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,1}) ){
					Permissions.append( KBus.getLang("v.pvisible") ).append(",");
				}
				// Drops the final comma; when nothing is granted the buffer stays empty and so
				// does the cell.
				if( Permissions.length()>0 ){
					Permissions.deleteCharAt(Permissions.length()-1);
				}
				sb.append(Permissions);			
			}else if ( propertycolumn.equals("I_FileStatus") ){
				// The raw status string from FileStatusModel, written only when that model exists.
				if( KBus.hasModel("FileStatusModel") ){
					sb.append( (String) KBus.invoke("FileStatusModel","getFileStatus", new Object[]{path}) );
				}
			}else if ( propertycolumn.equals("I_CheckoutStatus") ){
				// Writes the localised m.000051 text when the file is checked out and nothing
				// otherwise.
				if( (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{path}) ){
					sb.append( KBus.getLang("m.000051") );
				}
			}else if ( propertycolumn.equals("Tx_Category") ){	
				// Category names are joined with commas and the last comma is then removed from
				// sb; a null array leaves the cell empty.
				if( KBus.hasModel("CategoryModel")  ){
					String[] Categories = (String[]) KBus.invoke("CategoryModel","getFileCategories",new Object[]{path});
					if( Categories!=null ){
						for (int j = 0; j < Categories.length; j++) {
							sb.append(Categories[j]).append(",");
						}
						sb.deleteCharAt(sb.length()-1);
					}
				}
			}else if ( propertycolumn.equals("Tx_Property") ){
				// propertyArg names the property to read and is passed to CategoryModel with the
				// path.
				if( KBus.hasModel("CategoryModel")  ){
					sb.append( (String) KBus.invoke("CategoryModel","getFileProperty",new Object[]{path,propertyArg}) );
				}
			}else if ( propertycolumn.equals("Tx_Meta") ){
				// propertyArg is the metadata key handed to PublicFileModel.getMeta.
				sb.append( (String) KBus.invoke("PublicFileModel","getMeta",new Object[]{path,propertyArg}) );
			}
			// Stored even when no branch matched, which gives unrecognised column codes an empty
			// string.
			PropHtmls[i] = sb.toString();	
		}		
		return PropHtmls;
	}


  /**
   * Shared container factory that hands out and takes back the page context for every request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Pages this page depends on, filled once by the static block and returned by getDependants so
   * the container can check those files for changes.
   */
  private static List _jspx_dependants = new ArrayList(1);

  static {
    _jspx_dependants.add("/basic/file/applet_batchtransport/../common/file_operation.jsp");
  }

  /**
   * Both fields are filled once in _jspInit from the servlet context and are then shared by all
   * requests.
   */
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once by the container before the first request: fetches this application's EL
   * expression factory and the annotation processor stored as a context attribute under its class
   * name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Handles every request: opens a page context, works out which entries belong on the requested
   * page, writes script and markup in a fixed order (menu and operation functions, layout,
   * globals, pager, grid rows, helpers), and releases the context in finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    final java.lang.Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before the page context exists so the writer it hands out encodes the output as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: this servlet, the request and response, no error page, a session required, an
      // 8192-character buffer, and automatic flushing when it fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // _jspx_out keeps the writer so the error handler below can clear its buffer.
      _jspx_out = out;

      out.write("\r\n\r\n");

	/*** 页码 ****/
	int I_PageIndex = 1;
	// A missing page number means page 1; a present one goes through toInt with 1 as its fallback.
	// Out-of-range values are corrected once the entry count is known.
	if( JspTools.getPara(request,"I_PageIndex")==null ){
		I_PageIndex = 1;	
	}else{
		I_PageIndex = KStringTools.toInt( JspTools.getPara(request,"I_PageIndex"),1);	
	}

	/** 获取每页显示的数量 ****/
	String I_PageLimit =  JspTools.getPara(request,"I_PageLimit");
	// Page size comes from the request first, then from the user's saved File.PageLimit value, and
	// finally defaults to 20; with neither a request value nor a saved one the page shows 20
	// entries.
	if(I_PageLimit==null ||  I_PageLimit.length()==0 ){
		I_PageLimit = (String) KBus.invoke("UserModel","getPersonalParameter",new Object[]{KBus.getThreadUserId(),"File.PageLimit"});
		if( I_PageLimit==null || I_PageLimit.length()==0 ){
			I_PageLimit = "20";
		}
	}

	/** 分页参数 ****/
	int PageIndex = I_PageIndex;
	// PageLimit divides the entry count and multiplies the page number below, so it must be
	// positive.
	int PageLimit = KStringTools.toInt( I_PageLimit );

	/** 当前用户id ****/
	String currentUserId = KBus.getThreadUserId();
	
	/****** 获取要求浏览的文件夹路径 ********/	
	String currentPath = ""; 	
	// An absent or empty Tx_Path means the root folder; otherwise blanks around it are trimmed
	// before KStringTools.parsePath normalises it.
	String Tx_Path = JspTools.getPara(request,"Tx_Path");
	if(Tx_Path==null || Tx_Path.length()==0){
		currentPath = "/";	
	}else{
		currentPath = Tx_Path.trim();	
	}

	/*** 对路径进行解析 ****/
	currentPath = KStringTools.parsePath(currentPath);
	

	/******* 缓存当前路径 *******/
	String CACHE_KEY = currentUserId+"_ClientApplet_CurrentPath";
	KBus.invoke("CacheModel","put",new Object[]{null,CACHE_KEY,currentPath});

	/************ 目录浏览 ***********/
	String[] AllFiles = null;
	// A failure while listing the folder is logged and treated as an empty folder, so the page
	// still renders with zero entries.
	try {
		AllFiles = (String[]) KBus.invoke("PublicFileModel","getDirList",new Object[]{currentPath});	
	} catch (Exception e) {
		KLog.error(e);
		AllFiles = null;
	}

	if( AllFiles!=null ){
		// getDirList returns bare names, which are rewritten in place into absolute paths. The
		// root case avoids a double slash: in / the name a.txt becomes /a.txt, and in /docs it
		// becomes /docs/a.txt.
		for (int i = 0; i < AllFiles.length; i++) {
			if( currentPath.equals("/") ){
				AllFiles[i] =  "/" + AllFiles[i];
			}else{
				AllFiles[i] =  currentPath + "/" + AllFiles[i];
			}
		}
	}
	
	int ResultCount = AllFiles==null?0:AllFiles.length;

	/*** 页码问题 ****/
	if( PageIndex > ((ResultCount-1)/PageLimit)+1  || PageIndex <=0 ){
		PageIndex = 1;	
	}
	
	//数字从0开始计算
	int startNo = (PageIndex-1) * PageLimit;
	// endNo is capped at the last entry. With 45 entries and 20 per page, page 3 gives startNo 40,
	// and because 40+20 exceeds 45, endNo is 44; page 1 gives 0 to 19. With no entries both are 0.
	int endNo = startNo + PageLimit >ResultCount ? ResultCount>0?ResultCount-1:0  : startNo + PageLimit - 1;

	String[] CurrentPageFold = null;
	String[] CurrentPageFile = null;
	int FoldCount = 0;
	int FileCount = 0;
	// Each entry costs one isDir call. Two arrays as long as the whole listing are filled in step,
	// each entry going into the folder or the file array at its own index and leaving null in the
	// other; stringsClear is applied to each, and the lengths of its results become FoldCount and
	// FileCount.
	if( AllFiles!=null ){
		String[] CurrentPageFold_all = new String[AllFiles.length];
		String[] CurrentPageFile_all = new String[AllFiles.length];
		for (int i = 0; i < AllFiles.length; i++) {	
			if( (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{AllFiles[i]}) ){
				CurrentPageFold_all[i] = AllFiles[i];
			}else{
				CurrentPageFile_all[i] = AllFiles[i];
			}
		}
		CurrentPageFold =  KStringTools.stringsClear( CurrentPageFold_all);
		CurrentPageFile = KStringTools.stringsClear( CurrentPageFile_all );
	}
	if( CurrentPageFold!=null ){
		FoldCount =  CurrentPageFold.length;	
	}
	if( CurrentPageFile!=null ){
		FileCount =  CurrentPageFile.length;	
	}


	String[] subFolds = null;
	int WantedPageFoldCount = 0;
	int FirstFold = -1;
	int EndFold = -1;
	// Maps the page window onto the folders, which hold positions 0 to FoldCount-1. With 5
	// folders, the window 0 to 19 shows folders 0 to 4; a window starting at 20 begins past them,
	// so FirstFold stays -1 and no folder appears.
	if( CurrentPageFold!=null ){
		if( startNo >= CurrentPageFold.length ){
			FirstFold = -1;
			EndFold = -1;
		}else{
			FirstFold =  startNo;
			if( endNo >= CurrentPageFold.length ){
				EndFold = CurrentPageFold.length-1;
			}else{
				EndFold = endNo;
			}
		}
	}		
	// Runs only when the window touches folders. The whole folder array is sorted by
	// ViewModel.sortDirs before stringsSub takes the slice, so the slice follows the sorted order,
	// not the listing order.
	if( FirstFold>=0 && EndFold>=0 && EndFold>=FirstFold ){
		CurrentPageFold = (String[])KBus.invoke("ViewModel","sortDirs",new Object[]{currentPath, CurrentPageFold });
		subFolds = KStringTools.stringsSub(CurrentPageFold,FirstFold, EndFold);
	}
	if( subFolds!=null ){
		WantedPageFoldCount =  subFolds.length;	
	}


	String[] subFiles = null;
	int WantedPageFileCount = 0;
	int FirstFile = -1;
	int EndFile = -1;
	
	// Maps the same window onto files, whose positions start right after the folders, hence the
	// subtraction of FoldCount. With 5 folders, the window 0 to 19 gives files 0 to 14 and the
	// window 20 to 39 gives files 15 to 34; a window ending before the first file leaves both
	// markers at -1.
	if( CurrentPageFile!=null ){
		if( startNo >= FoldCount ){		
			FirstFile = startNo - FoldCount;		
			EndFile = endNo - FoldCount;		
		}else{	
			if( endNo >= FoldCount ){
				FirstFile = 0;
				EndFile = endNo - FoldCount;
			}else{
				FirstFile = -1;
				EndFile = -1;
			}
		}
	}
	// Here the slicing is done by ViewModel.sortFiles, which gets the current folder, all files,
	// the SortByName key, false, the first file index and the count EndFile-FirstFile+1 (15 in the
	// first example above).
	if( FirstFile>=0 && EndFile>=0 && EndFile>=FirstFile ){
		subFiles = (String[])KBus.invoke("ViewModel","sortFiles",new Object[]{currentPath, CurrentPageFile, "SortByName",false, FirstFile, EndFile-FirstFile+1 });

		if( subFiles!=null ){
			WantedPageFileCount =  subFiles.length;	
		}
	}
	
	// Folders come before files on every page, matching the position scheme used for startNo and
	// endNo.
	String[] subPages = KStringTools.stringsAdd(subFolds, subFiles);
	int pageFileCount = WantedPageFoldCount + WantedPageFileCount;

	boolean canCreateFile = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,currentPath,4});			

      // The script libraries are referenced before the inline functions that call them.
      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/basic/file/explorer/AddressBar.js\"></script>\r\n");
      out.write("\r\n\r\n\r\n");
      // doDbclickFile asks a server page which action a double-click should take and compares the
      // answer with fixed action names; any other answer opens the properties view.
      // showOperationMenu reads Tx_Path and B_IsDir from the clicked element, and
      // showOperationMenuAt fetches that entry's detail map, adds isDir to it, clears the menu and
      // rebuilds it.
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
      // Items are added in call order, so this sequence is the on-screen menu order. Each AddMenu_
      // function reads flags such as isDir, canDownloadFile or isSecretFile from the detail map by
      // comparing them with the string 'true'.
      out.write("\tAddMenu_CheckUploadFile(NodePath,result);\r\n\tAddMenu_OfficeWebDavEdit(NodePath,result);\r\n\tAddMenu_OfficeEdit(NodePath,result);\r\n\tAddMenu_FlagStatus(NodePath,result);\r\n\tAddMenu_RecommendFile(NodePath,result);\r\n\tAddMenu_ReleaseFile(NodePath,result);\r\n\tAddMenu_Workflow(NodePath,result);\r\n\tAddMenu_FileSubscribe(NodePath,result);\r\n\tAddMenu_Favorite(NodePath,result);\r\n\tAddMenu_GuestAccess(NodePath,result);\r\n\tAddMenu_Rename(NodePath,result);\r\n\tAddMenu_Copy(NodePath,result);\r\n\tAddMenu_Move(NodePath,result);\r\n\tAddMenu_Delete(NodePath,result);\r\n\t/** 显示此菜单 **/\t\r\n\t$(this).ContextMenu_showAt(left, top);\t\t\r\n}\r\n\r\n/******************************** 添加右键菜单函数 ****************************/\r\n/*** 查看详情 ***/\r\nfunction AddMenu_Detail(NodePath,Map){\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Viewdetail',  \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", \"/kass/basic/file/image/details.gif\", \"_doProperties(\\\"\"+NodePath+\"\\\")\");\t\t\r\n}\r\n\r\n/*** 打开文件夹 ***/\r\nfunction AddMenu_OpenDir(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, 'Id_OpenFold',  \"");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("\", \"/kass/basic/file/image/openfold.gif\", \"_doOpenFold(\\\"\"+NodePath+\"\\\")\");\t\r\n}\r\n/*** 打开WEBDAV文件夹 ***/\r\nfunction AddMenu_OpenWebDav(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      // This server-side test decides whether the add-item statement is written into the script at
      // all; without an enabled WebdavModel, AddMenu_OpenWebDav adds nothing even for folders. The
      // same pattern repeats below for each optional model.
      if( KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null) ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_WebdavView',  \"");
      out.print(KBus.getLang("v.webdav"));
      out.write("\", \"/kass/basic/file/image/webdav.gif\", \"_doWebdav(\\\"\"+NodePath+\"\\\")\");\r\n\t");
}
      out.write("\r\n}\r\n/*** 打开FTP文件夹 ***/\r\nfunction AddMenu_OpenFtp(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tif(!isDir){\r\n\t\treturn;\r\n\t}\r\n\t");
      // Same rule for the FTP item, gated on FtpModel and its isFtpEnabled answer.
      if( KBus.hasModel("FtpModel") && (Boolean)KBus.invoke("FtpModel", "isFtpEnabled", null) ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_FtpView',  \"");
      out.print(KBus.getLang("v.ftpfolder"));
      out.write("\", \"/kass/basic/file/image/ftp.gif\", \"_doFtp(\\\"\"+NodePath+\"\\\")\");\r\n\t");
}
      // Download is offered only for files that are not secret; without the download right the
      // item stays visible but disabled.
      out.write("\r\n}\r\n/*** 下载文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\tvar jsFunction = \"_doDownloadFile(\\\"\"+NodePath+\"\\\")\"\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownFile\",\"");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("\", \"/kass/basic/file/image/download.gif\",jsFunction);\r\n\tif(!canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownFile', false);\t\t\r\n\t}\t\t\r\n}\r\n/*** 下载并打开文件 (需要权限————下载) ***/\r\nfunction AddMenu_DownLoadFileAndOpen(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canDownloadFile =  Map.get(\"canDownloadFile\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      // Secret files keep this item but swap its label for m.000572 and its action for
      // _doDownloadAndOpenSecretFile.
      out.write("\";\r\n\tvar jsFunction = \"_doDownloadAndOpenFile(\\\"\"+NodePath+\"\\\")\";\r\n\tif(isSecretFile){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("m.000572"));
      out.write("\";/*** m.000572=打开机密文件 ****/\r\n\t\tjsFunction = \"_doDownloadAndOpenSecretFile(\\\"\"+NodePath+\"\\\")\";\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_DownAndOpenFile\",menuname, \"/kass/basic/file/image/downloadopen.gif\",jsFunction);\r\n\tif(!canDownloadFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_DownAndOpenFile', false);\t\t\r\n\t}\r\n}\r\n/*** 预览文件 (需要权限————预览，需要文件类型支持打印) ***/\r\nfunction AddMenu_PreviewFile(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPreviewFile =  Map.get(\"canPreviewFile\")=='true';\r\n\tvar isSupportPreview =  Map.get(\"isSupportPreview\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\t\r\n\tif(isSecretFile){\t\r\n\t\t");
      // When SecretFileModel exists and says secret files cannot be previewed, a return is written
      // inside the secret-file branch, so those files get no preview item; otherwise they fall
      // through to the normal item.
      if( KBus.hasModel("SecretFileModel") && !(Boolean)KBus.invoke("SecretFileModel", "canPreviewSecretFile", null) ){
      out.write("\r\n\t\t\treturn;\r\n\t\t");
}
      out.write("\t\t\t\r\n\t}\r\n\t");
      // Preview needs both the right and a supported file type; lacking either disables the item.
      if( KBus.hasModel("PreviewModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Preview',  \"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", \"/kass/basic/file/image/ppreview.gif\", \"_doPreviewFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPreviewFile || !isSupportPreview ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Preview', false);\r\n\t\t}\r\n\t");
}
      out.write("\t\r\n}\r\n\r\n/*** 打印文件 (需要权限————打印，需要文件类型支持打印) ***/\r\nfunction AddMenu_PrintFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canPrintFile =  Map.get(\"canPrintFile\")=='true';\r\n\tvar isSupportPrint =  Map.get(\"isSupportPrint\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t");
      if( KBus.hasModel("PrintModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Print',  \"");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\", \"/kass/basic/file/image/pprint.gif\", \"_doPrintFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canPrintFile || !isSupportPrint ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_Print', false);\r\n\t\t}\r\n\t");
}
      // Uploading a new version stays enabled only with the modify right and when the file is
      // unlocked or locked by the current user.
      out.write("\t\r\n}\r\n\r\n/*** 上传新版本 (需要权限————修改权。需要文件未被他人锁定) ***/\r\nfunction AddMenu_UploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\t\t\r\n\t\treturn;\r\n\t}\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\t\t\r\n\t\treturn;\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_UploadVersion\",\"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", \"/kass/basic/file/image/uploadversion.gif\",\"_doUpLoadVersion(\\\"\"+NodePath+\"\\\")\");\r\n\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe)) ){\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_UploadVersion', false);\r\n\t}\r\n}\r\n\r\n/*** 签入/签出 (需要权限————修改权。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif(isLocked){\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckIn',  \"");
      out.print(KBus.getLang("v.checkin+v.file"));
      // A locked file offers check-in, enabled only for the user holding the lock who also has the
      // modify right; an unlocked file offers check-out, enabled with the modify right alone.
      out.write("\", \"/kass/basic/file/image/check_in.gif\", \"_doCheckIn(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!isLockedByMe || !canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckIn', false);\r\n\t\t}\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_CheckOut',  \"");
      out.print(KBus.getLang("v.checkout+v.file"));
      out.write("\", \"/kass/basic/file/image/check_normal.gif\", \"_doCheckOut(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canModifyFile){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_CheckOut', false);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/*** 签出并修改文件/上传并签入文件 (需要权限————修改。签入操作需要文件正被自己签出且自己具备修改权。签出操作需要文件未被签出且自己具备修改权)  ***/\r\nfunction AddMenu_CheckUploadFile(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar jsFunction1 = \"_doUploadCheckIn(\\\"\"+NodePath+\"\\\")\";\r\n\tvar jsFunction2 = \"_doCheckOutModify(\\\"\"+NodePath+\"\\\")\";\r\n\tvar menuname_checkin = \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\";\r\n\tvar menuname_checkout = \"");
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      // Secret files switch both actions and labels to their secret variants. A file locked by
      // someone else gets the check-out item already disabled, and the modify right is checked
      // last for every case.
      out.write("\";\r\n\tif(isSecretFile){\r\n\t\tjsFunction1 = \"_doUploadCheckInSecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\tjsFunction2 = \"_doCheckOutModifySecret(\\\"\"+NodePath+\"\\\")\";\r\n\t\t/*** m.000830=签出并修改机密文件 m.000831=上传并签入机密文件 ***/\r\n\t\tmenuname_checkin = \"");
      out.print(KBus.getLang("m.000831"));
      out.write("\";\r\n\t\tmenuname_checkout = \"");
      out.print(KBus.getLang("m.000830"));
      out.write("\";\r\n\t}\r\n\t\r\n\tif(isLocked){\t\t\t\r\n\t\tif(isLockedByMe){\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkin, \"/kass/basic/file/image/localmodify.gif\", jsFunction1);\t\t\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t\t}\t\t\t\t\t\t\t\t\t\r\n\t}else{\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_LocalModifyFile',  menuname_checkout, \"/kass/basic/file/image/localmodify.gif\", jsFunction2);\t\t\t\t\t\t\r\n\t}\t\t\r\n\tif( !canModifyFile ){\r\n\t\t$(document).ContextMenu_setEnabled('Id_LocalModifyFile',false);\r\n\t}\r\n}\r\n\r\n/*** 远程修改 (需要权限————修改权。需要文件未被他人锁定) ***/\r\nfunction AddMenu_OfficeWebDavEdit(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n");
      out.write("\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\t");

	// The remote-edit item is written only when WebDAV is enabled, and the browser then offers it
	// only for the listed extensions, under the same lock and modify rules as uploading a version.
	if(  KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null) ){

      out.write("\t\t\t\t\t\t\t\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".ppt\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t\t\t\t\t|| NodePath.toLowerCase().endWith(\".pptx\")\r\n\t){\t\t\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_RemoteEditFile\",\"");
      out.print(KBus.getLang("v.officeremotemodify"));
      out.write("\", \"/kass/basic/file/image/remotemodif.gif\", \"_doRemoteModifyFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && (!isLocked || (isLocked && isLockedByMe)) ){\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_RemoteEditFile', false);\r\n\t\t}\r\n\t}\r\n\t");

	}

      out.write("\r\n}\r\n\r\n/*** office文件在线编辑 ***/\t\t\r\nfunction AddMenu_OfficeEdit(NodePath,Map){\r\n\t");
      // Without PreviewModel an early return is written, so online editing is never offered.
      if( !KBus.hasModel("PreviewModel")  ){
      out.write("\r\n\t\treturn;\r\n\t");
}
      out.write("\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canModifyFile =  Map.get(\"canModifyFile\")=='true';\r\n\tvar isLocked =  Map.get(\"isLocked\")=='true';\r\n\tvar isLockedByMe =  Map.get(\"isLockedByMe\")=='true';\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\tif(isDir){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/*** 密文件不支持该操作 ***/\r\n\tif(isSecretFile){\r\n\t\treturn;\r\n\t}\r\n\r\n\tif(\tNodePath.toLowerCase().endWith(\".doc\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xls\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".docx\")\r\n\t\t|| NodePath.toLowerCase().endWith(\".xlsx\")\r\n\t){\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_OnlineEditFile\",\"");
      out.print(KBus.getLang("v.officeonlineedit"));
      out.write("\",\"/kass/basic/file/image/modif.gif\", \"_doEditorOfficeFile(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( canModifyFile && ( !isLocked || (isLocked && isLockedByMe))  ){\t\t\r\n\t\t}else{\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_OnlineEditFile',false);\r\n\t\t}\r\n\t}\t\t\r\n}\r\n\r\n/*** 标记状态 (需要权限————完全控制) ***/\r\nfunction AddMenu_FlagStatus(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\r\n\tvar canFullControl =  Map.get(\"canFullControl\")=='true';\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.flagfilestatus"));
      // Folders and files get different labels; the status item is written only with
      // FileStatusModel and is disabled without full control.
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.flagfoldstatus"));
      out.write("\";\r\n\t}\r\n\t\r\n\t");
      if(  KBus.hasModel("FileStatusModel") ){
      out.write("\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileStatus\", menuname, \"/kass/units/filestatus/image/filestatus_large.gif\",\"_doFileStatus(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif(!canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileStatus', false);\r\n\t\t}\r\n\t");
}
      out.write("\t\t\r\n}\r\n/** 推荐 **/\r\nfunction AddMenu_RecommendFile(NodePath,Map){\r\n\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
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
      out.write("\";\r\n\t}\r\n\t/** 发布 **/\r\n\t");
      if( KBus.hasModel("FileReleaseModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_FileRelease\", menuname, \"/kass/basic/file/image/release.gif\",\"_doRelease(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_FileRelease', false);\r\n\t\t}\r\n\t");
}
      out.write("\t\t\r\n}\r\n\r\n/** 发起流程 **/\r\nfunction AddMenu_Workflow(NodePath,Map){\t\r\n\t");
      if( KBus.hasModel("WorkflowModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_LaunchWorkflow\", \"");
      out.print(KBus.getLang("v.launchworkflow"));
      out.write("\",  \"/kass/units/workflow/image/process.gif\",\"_doLauncherWorkflow(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
}
      out.write("\r\n}\r\n\r\n/** 订阅 **/\r\nfunction AddMenu_FileSubscribe(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar menuname = \"");
      out.print(KBus.getLang("v.subscribe+v.file"));
      out.write("\";\r\n\tif(isDir){\r\n\t\tmenuname = \"");
      out.print(KBus.getLang("v.subscribe+v.fold"));
      out.write("\";\r\n\t}\t\r\n\t");
      if( KBus.hasModel("FileSubscribeModel") ){
      out.write("\r\n\t$(document).ContextMenu_addItem(null, \"Id_FileSubscribe\", menuname, \"/kass/units/filesubscribe/image/subscribe.gif\", \"_doSubscribe(\\\"\"+NodePath+\"\\\")\");\t\t\r\n\t");
}
      out.write("\t\t\t\r\n}\r\n\r\n/** 添加到收藏夹 ***/\r\nfunction AddMenu_Favorite(NodePath,Map){\t\r\n\t");
      if( KBus.hasModel("FavoriteModel") ){
      out.write("\t\t\t\r\n\t\t$(document).ContextMenu_addItem(null, 'Id_Favorite',  \"");
      out.print(KBus.getLang("v.addtofavorites"));
      out.write("\", \"/kass/units/favorite/image/addfavorite.gif\", \"_AddFileToFavorite(\\\"\"+NodePath+\"\\\")\");\r\n\t");
}
      out.write("\r\n}\r\n\r\n\r\n/** 来宾访问 (需要权限————完全控制) ***/\r\nfunction AddMenu_GuestAccess(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\t\r\n\t");
      if(  KBus.hasModel("GuestAccessModel") ){
      out.write("\t\t\r\n\t\t$(document).ContextMenu_addItem(null, \"Id_GuestAccess\",\"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\", \"/kass/units/guestaccess/image/linkmanage.gif\",\"_doPublishLinkManage(\\\"\"+NodePath+\"\\\")\");\r\n\t\tif( !canFullControl ){\r\n\t\t\t$(document).ContextMenu_setEnabled('Id_GuestAccess', false);\r\n\t\t}\r\n\t");
}
      out.write("\r\n}\r\n\r\n/** 重命名 (需要权限————修改) **/\r\nfunction AddMenu_Rename(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\tvar canModifyFile = Map.get(\"canModifyFile\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Rename',  \"");
      out.print(KBus.getLang("v.rename"));
      // Rename needs full control for folders but only the modify right for files.
      out.write("\", \"/kass/basic/file/image/rename.gif\", \"_doRename(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Rename', canModifyFile);\r\n\t}\r\n}\r\n\r\n/** 复制 (需要权限————下载) **/\r\nfunction AddMenu_Copy(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDownloadFile = Map.get(\"canDownloadFile\")=='true';\t\r\n\tvar isSecretFile = Map.get(\"isSecretFile\")=='true';\r\n\t\r\n\tvar jsFunction = \"_doCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\tif(isSecretFile){\r\n\t\tjsFunction = \"_doSecretFileCopy(\\\"\"+NodePath+\"\\\")\";\t\r\n\t}\r\n\t$(document).ContextMenu_addItem(null, \"Id_Copy\",  \"");
      out.print(KBus.getLang("v.copyto"));
      // Copy is disabled only for files lacking the download right; folders can always be copied
      // from this menu.
      out.write("\", \"/kass/basic/file/image/copy.gif\",jsFunction );\r\n\tif(!isDir && !canDownloadFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Copy', false);\t\t\r\n\t}\r\n}\r\n\r\n/** 移动 (需要权限————删除文件) **/\r\nfunction AddMenu_Move(NodePath,Map){\r\n\t\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\tvar canFullControl = Map.get(\"canFullControl\")=='true';\t\r\n\t\r\n\t$(document).ContextMenu_addItem(null, 'Id_Move',  \"");
      out.print(KBus.getLang("v.moveto"));
      // Move follows the same split: full control for folders, the delete right for files.
      out.write("\", \"/kass/basic/file/image/move.gif\", \"_doMove(\\\"\"+NodePath+\"\\\")\");\r\n\tif( isDir){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canFullControl);\r\n\t}else{\r\n\t\t$(document).ContextMenu_setEnabled('Id_Move', canDeleteFile);\r\n\t}\t\t\r\n}\r\n\r\n/** 删除 (需要权限————删除文件) ***/\r\nfunction AddMenu_Delete(NodePath,Map){\r\n\tvar isDir = Map.get(\"isDir\")=='true';\t\r\n\tvar canDeleteFile = Map.get(\"canDeleteFile\")=='true';\r\n\t$(document).ContextMenu_addItem(null, 'Id_Delete',  \"");
      out.print(KBus.getLang("v.delete"));
      out.write("\", \"/kass/basic/file/image/delete.gif\", \"_doDelete(\\\"\"+NodePath+\"\\\")\");\r\n\tif(!canDeleteFile){\r\n\t\t$(document).ContextMenu_setEnabled('Id_Delete', false);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/******************************************** 操作性函数  **********************************/\r\n/*** 预览文件操作 ***/\r\nfunction _doPreviewFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 打印文件操作 ***/\r\nfunction _doPrintFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.printfile"));
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 下载文件操作 ***/\r\nfunction _doDownloadFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location=url.toString();\r\n}\r\n/*** 下载并打开文件操作 ***/\r\nfunction _doDownloadAndOpenFile(Tx_Path){\r\n\tvar Tx_Path = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_downloadandopen/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("\", url.toString(), \"400\", \"150\");\t\r\n}\r\n\r\n/*** 上传新版本 ***/\r\nfunction _doUpLoadVersion(Tx_Path){\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_createfile/upload_version/page_upload_file_version.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"400\", \"280\");\t\r\n}\r\n\r\n/*** 签出并修改文件 ***/\r\nfunction _doCheckOutModify(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"1\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** 上传并签入文件 ***/\r\nfunction _doUploadCheckIn(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/page_main.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"I_OperationType\",\"2\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.checkinsavefile"));
      out.write("\", url.toString(), \"450\", \"280\");\r\n}\r\n\r\n/*** 远程修改 ***/\r\nfunction _doRemoteModifyFile(Tx_Path)\r\n{\t\r\n\t/** 存储本次访问的临时用户ID信息 ***/\r\n\tAjax(\"/kass/units/webdav/ajax_set_temp_path_visitor.jsp\", {\"Tx_Path\": Tx_Path});\r\n\t\r\n\t/** 访问WEBDAV页面 ***/\r\n\t");

	/** WEBDAV 访问地址 ***/
	String webdavUrl = request.getScheme()+"://"+request.getServerName()+":"+String.valueOf(request.getServerPort())+request.getContextPath()+"/webdav";

      out.write("\r\n\tvar url = \"");
      out.print(webdavUrl);
      out.write("\"+Tx_Path;\t\r\n\ttry{\r\n\t\tvar openDocObj = new ActiveXObject(\"SharePoint.OpenDocuments.1\"); \r\n\t\topenDocObj.EditDocument(url);\r\n\t}catch(e){\r\n\t\t/** 客户端错误 ***/\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000217"));
      out.write("\");/*** m.000217=当前客户端找不到MS office的Share Point支持插件 ***/\r\n\t}\r\n}\r\n\r\nfunction _doEditorOfficeFile(Tx_Path){\r\n\t/*** 执行移动操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_editoffice/page_editor.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.officeonlineedit"));
      // Move, copy and rename all refuse the root path / before doing anything.
      out.write("',url.toString());\t\r\n}\r\n\r\n/** 打开文件夹 ***/\r\nfunction _doOpenFold(Tx_Path){\r\n\tKWin.Page_DirBrowser(Tx_Path);\r\n}\r\n\r\n\r\n\r\nvar CurrrentOperaPath;\r\n/** 剪切 ***/\r\nfunction _doMove(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // Move runs in two steps: after confirmation the path is kept in CurrrentOperaPath and a
      // folder picker opens with _doMoveFile as its callback, which stores that path in the client
      // cache under the user id plus _MovePathList and opens the move dialog for the chosen
      // target.
      out.write("\", function(){\r\n\t\tCurrrentOperaPath = Tx_Path;\r\n\t\tKWin.OpenSelectOneFold(window, \"_doMoveFile()\");\r\n\t});\r\n}\r\nfunction _doMoveFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\r\n\t/*** 将当前移动路径列表 **/\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_MovePathList\",CurrrentOperaPath);\r\n\t/*** 执行移动操作 ***/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_do_move.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.move"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n/** 复制 ***/\r\nfunction _doCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"_doCopyFile()\");\r\n}\r\nfunction _doCopyFile(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      // Copy uses the same picker flow without confirmation and stores the path under the user id
      // plus _CopyPathList before opening the copy dialog.
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),450,250);\t\r\n}\r\n\r\n\r\n\r\n/** 复制 ***/\r\nfunction _doSecretFileCopy(Tx_Path){\t\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tCurrrentOperaPath = Tx_Path;\r\n\tKWin.OpenSelectOneFold(window, \"afterDoSecretFileCopy()\");\r\n}\r\nfunction afterDoSecretFileCopy(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\t\t\t\r\n\t/*** 将当前复制路径列表 ***/\t\t\r\n\tKWin.setCacheValue(\"");
      out.print(KBus.getThreadUserId());
      out.write("_CopyPathList\",CurrrentOperaPath);\t\r\n\t/** 执行粘贴操作 **/\r\n\tvar url = new KUrl(\"/kass/units/secretfile/operation_copy/page_do_copy.jsp\");\r\n\turl.put(\"Tx_TargetFold\",SelectFold);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.copy"));
      out.write("',url.toString(),400,250);\t\r\n}\r\n\r\n/** 重命名 ***/\r\nfunction _doRename(Tx_Path){\r\n\tif(Tx_Path=='/'){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000109"));
      out.write("\");/*** m.000109=系统禁止对根目录进行此操作 ***/\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_rename/page_rename.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\turl.put(\"Tx_JsFunction\", \"_doRename_After\");\t\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.rename"));
      out.write("',url.toString(), 350, 150);\r\n}\r\nfunction _doRename_After(Tx_NewPath){\r\n\twindow.location.reload();\r\n}\r\n\r\n\r\n/**** 删除 ***/\r\nfunction _doDelete(NodePaths){\t\r\n\tKWin.Confirm(\"");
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
      out.write("\", url.toString(), \"450\", \"370\");\r\n}\r\n\r\n/***\u3000设置文件状态 ***/\r\nfunction _doFileStatus(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/units/filestatus/page_edit_filestatus.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tvar title  = \"");
      out.print(KBus.getLang("v.flagfilestatus"));
      out.write("\";\t\r\n\tKWin.Dialog_Open(window, title, url.toString(), 520, 240);\r\n}\r\n\r\n\r\n/***\u3000锁定一个文件 ***/\r\nfunction _doCheckOut(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_out_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000051"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000051=文件签出***/\r\n}\r\n\r\n/***\u3000解锁一个文件 ***/\r\nfunction _doCheckIn(Tx_Path){\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_lock/action_check_in_lock.jsp\");\t\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000050"));
      out.write("\", url.toString(), \"200\", \"100\");/** m.000050=文件签入***/\r\n}\r\n\r\n\r\n/** webdav文件夹 ***/\r\nfunction _doWebdav(Tx_Path){\r\n\tvar url=\"/kass/webdav\"+Tx_Path;\r\n\twindow.open(url);\r\n}\r\nfunction _doFtp(Tx_Path){\r\n\tvar url= new KUrl(\"/kass/units/ftp/page_redirect.jsp\");\t\r\n\turl.put(\"Tx_Path\", Tx_Path);\r\n\twindow.open( url.toString() );\r\n}\r\n\r\n/** 来宾链接管理 ***/\r\nfunction _doPublishLinkManage(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/guestaccess/downloadmanage/page_link_manage.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,  \"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\" ,url.toString(), 440, 390);\r\n}\r\n\r\nfunction _AddFileToFavorite(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/favorite/common/page_select_favorite.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      out.write("\",url.toString(),300,300);\r\n}\r\n/** 查看属性 ***/\r\nfunction _doProperties(Tx_Path){\t\r\n\tKWin.Page_FileDetail(Tx_Path);\r\n}\r\n\r\n\r\nvar Tx_LauncherFile = \"\";\r\nfunction _doLauncherWorkflow(Tx_Path){\r\n\tTx_LauncherFile = Tx_Path;\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\t\r\n\turl.put(\"B_IsLaunchProcessOfFile\", \"true\");\t\r\n\tKWin.Dialog_Open(window, \"");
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
      // Layout: a toolbar row with refresh, up and the address bar, then the grid row and pager
      // row, both hidden until their heights are set on ready.
      out.write("\r\n\r\n<html>\r\n<body style='margin:0 0 0 0;' class='KColor_BG'>\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0>\r\n\t<tr valign=top  height=\"30px\"><td><div>\r\n\t\t<table cellspacing=0 cellpadding=0 width='100%' border=0 style='table-layout:fixed;'>\r\n\t\t\t<tr>\r\n\t\t\t\t<!-- 刷新区域 -->\t\t\t\t\t\t\r\n\t\t\t\t <td width=30px align=left valign=top >\r\n\t\t\t\t\t<div style='width:20px;height:20px;float:left;margin-left:2px;'>\r\n\t\t\t\t\t\t<img id='imgbtn_refresh' src=\"../image/refresh.gif\"  style='cursor:hand' title='");
      out.print(KBus.getLang("v.refresh"));
      out.write("' onClick=\"doRefresh();\">\r\n\t\t\t\t\t</div>\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t </td>\r\n\t\t\t\t <!-- 向上区域 -->\t\t\t\t\t\t\r\n\t\t\t\t <td width=30px align=left valign=top >\r\n\t\t\t\t\t<div style='width:20px;height:20px;float:left;'>\r\n\t\t\t\t\t\t<img id='imgbtn_pageup' src=\"../image/pageup.gif\"  style='cursor:hand' title='");
      out.print(KBus.getLang("v.up"));
      out.write("' onClick=\"doPageUp();\">\r\n\t\t\t\t\t</div>\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t </td>\r\n\t\t\t\t <!-- 地址栏区域-->\r\n\t\t\t\t <td valign=center align=left valign=top >\r\n\t\t\t\t\t<div id=\"Button_Address_Bar_Div\" style='width:100%;'></div>\r\n\t\t\t\t </td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t</div></td></tr>\r\n\t<!-- 文件列表 -->\r\n\t<tr valign=top id='DatagridTr' style='display:none;' ><td ><div id='DatagridDiv' style='width:100%;height:100%;'></div></td></tr>\r\n\t<!-- 分页器 -->\r\n\t<tr valign=top id='PageBarTr' style='height:20px; display:none;'><td>\r\n\t\t<div style='float:left;'>\r\n\t\t\t&nbsp;&nbsp;\r\n\t\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n\t\t</div>\r\n\t\t<div id=\"PageBar\" style='float:right;'></div>\r\n\t</td></tr>\r\n</table>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 定义全部变量 *****/\r\nvar CurrentFold = \"");
      /** 作为 JS 字符串输出，需转义 **/
      out.print(currentPath.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c"));
      // CurrentFold holds the normalised path as a script string, and the pager, address bar,
      // refresh and up buttons all read it. Up cuts at the last slash, so /docs/a goes to /docs
      // and /docs goes to an empty string, which the server treats as the root.
      out.write("\";\r\n</script>\r\n\r\n\r\n\r\n<!--  计算出文件浏览区域DIV的高度  -->\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#DatagridTr').height( $(document).height()-52 );\r\n\t$('#DatagridDiv').height( $(document).height()-52 );\t\r\n\t$('#DatagridTr').show();\r\n\t$('#PageBarTr').show();\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<!-- 初始化分页器 -->\r\n<script>\r\n$(document).ready(function(){\t\t\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', "  );
      // The pager receives the entry count, the page size and the corrected page index, and calls
      // doSelectPageIndex or doSelectPageLimit by name.
      out.print(ResultCount        );
      out.write(", "  );
      out.print(PageLimit        );
      out.write(", "  );
      out.print(PageIndex        );
      out.write(", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_remote.jsp\");\r\n\turl.put(\"Tx_Path\", CurrentFold);\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", "  );
      // Page links keep the current page size; changing the size saves it as the File.PageLimit
      // personal value and reloads without a page index, which the server reads as page 1.
      out.print(PageLimit        );
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\t/*** 设置用户的个性设置每页显示的数量 ****/\r\n\tKWin.setPersonalValue(\"File.PageLimit\", pagelimit);\t\r\n\t\r\n\tvar url = new KUrl(\"page_remote.jsp\");\t\r\n\turl.put(\"Tx_Path\", CurrentFold);\t\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit); \t\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/************************** 全选 **********************/\r\nfunction Select_All(){\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 初始化地址栏 ***/\r\n$(document).ready(function(){\r\n\t$(\"#imgbtn_refresh\").Toolbar_setImgButton();\r\n\t$(\"#imgbtn_pageup\").Toolbar_setImgButton();\r\n\t$('#Button_Address_Bar_Div').Address_Init(CurrentFold, \"doClickAddress\");\t\t\r\n");
      // Six columns are declared here, and every Datagrid_AddRow below passes its six values in
      // the same order: checkbox, name, size, modified time, version, operations.
      out.write("});\r\n/** 地址栏操作相关函数 **/\r\nfunction doClickAddress(path){\r\n\tdoOpenFold(path);\r\n}\r\n/** 刷新按钮 ***/\r\nfunction doRefresh(){\r\n\tdoOpenFold(CurrentFold);\t\r\n}\r\n/*** 向上按钮 ***/\r\nfunction doPageUp(){\r\n\tif(CurrentFold =='/'){\r\n\t\treturn;\r\n\t}\r\n\tvar ParentPath = CurrentFold.substring(0, CurrentFold.lastIndexOf(\"/\"));\r\n\tdoOpenFold(ParentPath);\t\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!-- 初始化文件显示 -->\r\n<script>\r\n$(document).ready(function(){\t\r\n\t/**** 禁止右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\t//return false;\r\n\t});\r\n\t\r\n\t/****** 设置电子表格的表头 **********/\r\n\t$('#DatagridDiv').Datagrid_init();\r\n\t$('#DatagridDiv').Datagrid_SetHeader(1, \"\", \"20\",\"\");\t\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"150\",\"\");\t\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.size"));
      out.write("\", \"50\",\"\");\t\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.modifytime"));
      out.write("\", \"80\",\"\");\t\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.version"));
      out.write("\", \"50\",\"\");\t\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"60\",\"\");\t\t\r\n\t\t\r\n\t");
      out.write("\r\n\t\t\r\n\t/****** 载入电子表格的数据 **********/\r\n\t");

	// One row per entry on the current page; each row makes several KBus calls (isDir,
	// isCheckedout, size, time, version and, for files, one permission check), so the page size
	// drives the cost of this loop.
	if( subPages!=null ){
	for(int i=0;i<subPages.length;i++){
	
		String path = subPages[i];
		
		String Name = KStringTools.getName(path);
		boolean isDir =  (Boolean)KBus.invoke("PublicFileModel",	"isDir",	new Object[]{path});
		boolean isCheckedout = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{path});

		// The checkbox value is the HTML-escaped path; getSelectedPaths later collects these
		// values from the checked boxes.
		String checkedboxHtml = "<input type='checkbox' value=\\\""+htmlText(path)+"\\\" >";

		StringBuffer NameStr =  new StringBuffer();
		String FileIconUrl = "/kass/basic/file/image/icon/fold.gif";
		if( !isDir  ){						
			FileIconUrl = JspTools.getFileIconUrl(path);					
		} 
		NameStr.append("<span style='width:20px;'>");
		NameStr.append("<img  src='"+FileIconUrl+"' width=16 height=16>");
		if(isCheckedout){
			// The lock icon is drawn over the type icon by shifting it left by its own 16-pixel
			// width.
			NameStr.append("<img src='/kass/basic/file/image/lock.gif' style='width:16; height:16; position:relative; left:0px; top:0px; margin-left:-16px;'>");
		}
		NameStr.append("</span>"); 
		// Folders reload this page on that path through doOpenFold; files call doOpenFile, which
		// hands the path to doDownloadOneFile in the parent window.
		if( isDir  ){
			NameStr.append("<span>&nbsp;<a href='#' ondblclick=doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\")>"+htmlText(Name)+"</a></span>"); 
		}else{
			NameStr.append("<span><a href='#' ondblclick=doOpenFile(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\")>"+htmlText(Name)+"</a></span>"); 
		}
		String tx_Name = NameStr.toString();

		StringBuffer SizeStr = new StringBuffer();
		// Small files get a fixed label: 0 bytes or fewer show 0 K and 1 to 1023 bytes show 1 K;
		// larger sizes show size/1024 formatted by NumberFormat. Example: 500 bytes gives 1 K and
		// 2560 bytes gives 2 K.
		if( !isDir ){
			long Size = (Long) KBus.invoke("PublicFileModel","getFileSize",new Object[]{path});
			String SizeDescribe =  "";
			if( Size<=0 ){
				SizeDescribe =  "0 K";
			}else if( Size>0 && Size<1024 ){
				SizeDescribe =  "1 K";
			}
			long Size_K = Size/1024;
			SizeStr.append( SizeDescribe.length()>0 ? SizeDescribe : java.text.NumberFormat.getInstance().format(Size_K) + " K" );
		}
		String I_Size = SizeStr.toString();
		String Dt_ModifyTime = KTimeTools.parseTime(KTimeTools.Long2String((Long) KBus.invoke("PublicFileModel","getModifyTime", new Object[]{path}) ));
		String Tx_Version = (String) KBus.invoke("PublicFileModel","getVersion",		new Object[]{path});
		String ContextMenu = "";

		//操作			
		StringBuffer opStr = new StringBuffer();
		opStr.append("<div class='Operation_div'>");
		if( isDir  ){
			opStr.append("&nbsp;<img style='margin-left:0px;cursor:hand;' src='/kass/basic/file/image/openfold.gif' onclick=doOpenFold(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\") title='").append(KBus.getLang("m.000097")).append("'>");
		}else{
			// The active download icon appears only with permission code 32, the code getPropHtmls
			// labels v.pdownloadfile; otherwise a greyed icon with an empty onclick is shown.
			if( (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{currentUserId,path,32}) ){
				opStr.append("&nbsp;<img style='margin-left:0px;cursor:hand;' src='/kass/basic/file/image/download.gif' onclick=doOpenFile(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\") title='").append(KBus.getLang("v.download")).append("'>");	
			}else{
				opStr.append("&nbsp;<img style='margin-left:0px;' src='/kass/basic/file/image/dedownload.gif' onclick='' title='").append(KBus.getLang("v.download")).append("'>");		
			}
		}
		opStr.append("&nbsp;<img style='margin-left:0px;cursor:hand;' src='/kass/basic/file/image/details.gif' onclick=KWin.Page_FileDetail(\\\""+JspTools.htmlESC(JspTools.jsESC(path))+"\\\") title='").append(KBus.getLang("v.viewdetail")).append("'>");

		// The more icon carries Tx_Path and B_IsDir as attributes because showOperationMenu reads
		// them back from the clicked element to place and build the menu next to it.
		opStr.append("&nbsp;<img style='margin-left:0px;' title='").append(KBus.getLang("m.000085")).append("' src='/kass/basic/file/image/more.gif' Tx_Path=\\\""+htmlText(path)+"\\\" B_IsDir='"+String.valueOf(isDir)+"' onclick=showOperationMenu(this)>");
		opStr.append("</div>");
		String tx_Operation = opStr.toString();

      // Each cell goes into a double-quoted script string, which is why the fragments above put a
      // backslash before every double quote they contain; the rows are added when the document is
      // ready.
      out.write("$('#DatagridDiv').Datagrid_AddRow(\""+checkedboxHtml+"\", \""+tx_Name+"\", \""+I_Size+"\", \""+Dt_ModifyTime+"\", \""+Tx_Version+"\", \""+tx_Operation+"\");\r\n");

	}
	}

      // Closes the ready handler and defines the navigation helpers; getSelectedPaths returns the
      // values of the checked grid boxes in document order.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/*********************** 操作性函数 *******************/\r\nfunction doOpenFold(Path){\r\nvar url = new KUrl(\"page_remote.jsp\");\r\n\turl.put(\"Tx_Path\",Path);\t\t\r\n\twindow.location=url.toString();\t\t\r\n}\r\nfunction doOpenFile(Path){\r\n\tparent.doDownloadOneFile(Path);\r\n}\r\nfunction getSelectedPaths(){\r\n\tvar paths = new Array();\r\n\tvar index=0;\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox][@checked]\").each(function(){\t\t\r\n\t\tpaths[index] = $(this).val();\r\n\t\tindex++;\r\n\t});\t\r\n\treturn paths;\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException means processing was stopped on purpose, so it is ignored; any other
      // error discards buffered output where possible and goes to the page context's error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always returns the page context to the factory, whether the page finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
