/*
 * Renders a paged file-and-folder picker dialog as HTML plus client-side script. Request
 * parameters give the select mode, folder, name filter and paging; the folder's children are
 * listed through KBus, narrowed by mode and filter, then split into folders and files. Folders
 * take the lowest positions of the combined list and files follow, so each page's window is cut
 * from the sorted folders first and the sorted files after. Hidden inputs carry mode, folder and
 * filter into the emitted script, which reloads this same page to navigate, page or filter, and
 * hands the chosen paths to the parent window.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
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

public final class page_005flist_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
                 implements org.apache.jasper.runtime.JspSourceDependent {


/**
 * Shared page-context factory; each request borrows a PageContext from it and returns it in the
 * finally block of _jspService.
 */
private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependants list, which nothing here assigns, so it stays null.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request, caching the EL expression factory and the annotation processor
   * stored as a servlet-context attribute.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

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
      // The content type is set before the page context and writer exist, so the UTF-8 charset
      // applies to all output.
      response.setContentType("text/html; charset=utf-8");
      // Session enabled, 8192-byte buffer, auto-flush on; the buffer is what lets the error path
      // below discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");
KBus.getThreadUserId();
		
	// An absent or empty mode falls back to "OneFold", so a bare request shows a single-folder
	// picker.
	String SelectType = JspTools.getPara(request, "Tx_SelectType");
	if(SelectType==null || SelectType.length()==0){
		SelectType = "OneFold";
	}
	
	String FilterName = JspTools.getPara(request, "Tx_FilterName");
	if(FilterName==null){
		FilterName = "";
	}
	// Lowercased once here so the filter test below, which also lowercases each name, matches
	// case-insensitively.
	FilterName = FilterName.trim().toLowerCase();
	
	String CurrentFold = JspTools.getPara(request, "Tx_Path");
	// A missing or empty path starts the dialog at the root "/".
	if(CurrentFold==null||CurrentFold.length()==0){
		CurrentFold = "/";
	}
	CurrentFold = KStringTools.parsePath(CurrentFold);
	
		
	
	/** 当前的页的索引、每页多少对象 ***/
	int I_PageIndex = 1;
	// The parameter is read twice; 1 is toInt's default argument, and a parsed value out of range
	// is reset to page 1 further down.
	if( JspTools.getPara(request, "I_PageIndex") != null ){
		I_PageIndex = KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	}
	int I_PageLimit = 20;
	if( JspTools.getPara(request, "I_PageLimit") != null ){
		I_PageLimit = KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	}
	
	
	
	/** step-1 找出当前文件夹下的文件、子文件夹 ***/
	String[] directories = null;
	// Any failure while listing is logged and treated as an empty folder, since directories null
	// gives totalRecord 0 and an empty grid.
	try{
		directories = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[]{CurrentFold});
		if( directories != null ){
			for(int i = 0;i<directories.length;i++){
				// Child names come back relative, so each one is joined to the current folder and
				// normalised; for root "/" and child "a" the joined text is "//a" before
				// parsePath.
				directories[i] = KStringTools.parsePath( CurrentFold + "/" + directories[i]);
			}
		}
	}catch(Exception e){
		KLog.error(e);
		directories = null;
	}
	
	
	
	/**************************************************
	 *   如果是选择文件夹的，则直接删除掉文件，剩下的就全是有
	 *   效的目录。
	 ***/
	if( 
			(SelectType.equalsIgnoreCase("OneFold")||
			 SelectType.equalsIgnoreCase("MultiFold"))
			
			&& directories != null ){
		// For folder-only modes every non-folder is blanked rather than removed in place, then
		// stringsClear compacts the array, leaving folders only.
		for(int i = 0; i< directories.length; i++){
			if( (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{directories[i]} ) ){
						
			}else{
				directories[i] = "";
			}
		}
		directories = KStringTools.stringsClear(directories);
	}
	
	
	/**************************************************
	 *   如果使用了过滤文件名称的方法，则对所有的文件进行过滤。
	 *   根据过滤的名称删除掉 一些文件 / 文件夹。如果所有的
	 *   文件都不匹配，则都进行删除。
	 *             
	 *      注意：即使通过这一处理，导致文件夹、文件都为空，
	 *      也 FilterName 记录下，便于用户更改。
	 ***/
	if( FilterName!=null && FilterName.length() > 0 && directories != null ){		
		// Keeps entries whose last path segment contains the filter as a substring; a filter "rep"
		// keeps "Report.doc" because both sides are lowercased.
		for(int i = 0;i< directories.length ;i++ ){
			String name = KStringTools.getName( directories[i] ).toLowerCase();
			if( name.indexOf(FilterName) < 0 ){	/** 如果不包含，则删除 **/
				directories[i] = "";
			}
		}
		directories = KStringTools.stringsClear(directories);
	}
	
	
	
	/** step-2 设置文件数目，计算当前的页号数 ***/
	int totalRecord = (directories == null)? 0: directories.length;
	// Integer division rounds up the page count: 45 records at 20 per page give (44)/20+1 = 3; 0
	// records give (-1)/20+1 = 1, so there is always at least one page.
	int totalPage = (totalRecord-1)/I_PageLimit + 1;
	
	// A page past the end or below 1 resets to 1; page 5 of 3 shows page 1.
	if( I_PageIndex > totalPage || I_PageIndex <= 0){
		I_PageIndex = 1;
	}
	
	
	
	
	/** 判断开始跳跃多少和终止位置 **/
	int fromCnt = (I_PageIndex - 1) * I_PageLimit;
	int endCnt = fromCnt + I_PageLimit;
	// endCnt is an inclusive last index; with 45 records, page 3 ends at 44 and page 1 ends at 19.
	if(endCnt > totalRecord){
		endCnt = (totalRecord>0)?(totalRecord-1):0;
	}else{
		endCnt = endCnt - 1;
	}
	
	
	
	
	/** 判断哪些是文件夹、哪些文件是文件 ***/
	String[] fold = null;
	String[] file = null;
	int CntFold = 0;
	int CntFile = 0;
	
	if(directories != null){
		// Both arrays are sized to the full list and filled at the same index, leaving nulls in
		// the other; stringsClear then compacts each.
		String[] arr_fold = new String[directories.length];		
		String[] arr_file = new String[directories.length];
		
		for(int i=0;i<directories.length;i++){
			// One isDir bus call per entry, even when the mode already restricted the list to
			// folders.
			if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{ directories[i]} ) ){
				arr_fold[i] = directories[i];
			}else{
				arr_file[i] = directories[i];
			}
		}
		fold = KStringTools.stringsClear(arr_fold);
		file = KStringTools.stringsClear(arr_file);		
	}
	CntFold=( fold == null )?0:fold.length;
	CntFile=( file == null )?0:file.length;
	
	
	/** 判断当前页，有多少个文件夹(CntFoldInPage),有多少个文件(CntFileInPage)   ***/
	String[] fold_for_page = null;
	int CntFoldInPage = 0;
	int fromFoldCnt = -1;
	int endFoldCnt = -1;
	// Folders occupy global indices 0..CntFold-1, so the folder window is the page window clipped
	// to that range, or none (-1) when the page starts past the last folder.
	if(fold != null){		
		if(fromCnt>=fold.length){
			fromFoldCnt=-1;
			endFoldCnt=-1;
		}else{
			fromFoldCnt=fromCnt;
			if(endCnt>=fold.length){
				endFoldCnt = fold.length-1;
			}else{
				endFoldCnt = endCnt;
			}
		}
	}
	// The whole folder list is sorted before slicing so each page shows its share of the overall
	// order; with 5 folders and page 1 of 20, indices 0..4 are taken.
	if(fromFoldCnt>=0 && endFoldCnt>=0 && endFoldCnt>=fromFoldCnt){
		String[] arr = (String[]) KBus.invoke("ViewModel", "sortDirs", new Object[] 
		    {CurrentFold, fold});
		arr = KStringTools.stringsSub(arr, fromFoldCnt, endFoldCnt);
		fold_for_page = arr;
	}	
	CntFoldInPage = (fold_for_page==null)?0:fold_for_page.length;
	
	String[] file_for_page = null;
	int CntFileInPage = 0;
	int fromFileCnt = -1;
	int endFileCnt = -1;
	if(file != null){
		// Files sit after the folders, so their window is the page window shifted back by CntFold;
		// with 5 folders, page 2 (20..39) becomes file indices 15..34.
		if(fromCnt>=CntFold){
			fromFileCnt = fromCnt - CntFold;
			endFileCnt = endCnt - CntFold;
		}else{
			// A page that starts among folders but ends past them takes files from index 0; with 5
			// folders and 30 files, page 1 covers files 0..14.
			if(endCnt>=CntFold){
				fromFileCnt = 0;
				endFileCnt = endCnt - CntFold;
			}else{
				fromFileCnt=-1;
				endFileCnt=-1;
			}
		}
	}
	// The full file array goes to sortFiles along with an offset and count, leaving the sorting
	// and slicing of this page to ViewModel; Cnts is the inclusive window length, e.g. 14-0+1 =
	// 15.
	if(fromFileCnt>=0 && endFileCnt>=0 && endFileCnt>=fromFileCnt){
		
		String[] arrFoldTmp = file;
		int startFile = fromFileCnt;
		int Cnts = endFileCnt - fromFileCnt + 1;		
		String SortModel = (String) KBus.invoke("ViewModel", "getDefaultSortModel", new Object[]{});
		// Files always use the model's default sort mode in descending order; the page offers no
		// control to change either.
		boolean orderDESC = true;
		String[] arr = (String[]) KBus.invoke("ViewModel", "sortFiles", new Object[] 
		    {CurrentFold, arrFoldTmp, SortModel, orderDESC, startFile, Cnts}
		);
		file_for_page = arr;		
	}
	CntFileInPage = (file_for_page==null)? 0: file_for_page.length;
	
	
	
	
	String[] CurrentNodes = null;
	// Folders for the page come before files, matching the global index layout the two windows
	// were cut from.
	CurrentNodes = KStringTools.stringsAdd( fold_for_page, file_for_page );
	
// The hidden inputs are the state the emitted script reads back when it rebuilds the URL; values
// are HTML-escaped for the attribute context.
out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\t\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/basic/file/explorer/AddressBar.js\"></script>\r\n<link rel='stylesheet' type='text/css' href='/kass/common_css/default/kcontext/kcontext.css'/>\r\n\r\n\r\n<html>\r\n<body class='KWin_Body' style=\"margin-top:0; margin-left:0; margin-right:0; margin-bottom:0; overflow:hidden \"> \r\n\r\n<input type='hidden' id='Tx_SelectType' name='Tx_SelectType' value=\"");
out.print(JspTools.htmlESC(SelectType) );
out.write("\">\r\n<input type='hidden' id='Tx_CurrentFold' name='Tx_CurrentFold' value=\"");
out.print(JspTools.htmlESC(CurrentFold) );
out.write("\">\r\n<input type='hidden' id='Tx_FilterName' name='Tx_FilterName' value=\"");
out.print(JspTools.htmlESC(FilterName));
out.write("\">\r\n\r\n<!-- 顶部栏 -->\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0 height=30>\r\n\t<tr>\r\n\t\t <!-- 向上区域 -->\t\t\t\t\t\t\r\n\t\t <td width=30px align=left valign=top style='padding-top:2px;'>\r\n\t\t \t<div style='width:20px;height:20px;float:left;'>\r\n\t\t \t\t<img id='imgbtn_pageup' src=\"/kass/basic/file/image/pageup.gif\"  style='cursor:hand;' title='");
out.print( KBus.getLang("v.up") );
out.write("' onClick=\"doPageUp();\">\r\n\t\t \t</div>\t\t\t\t\t\t\t\t\t\r\n\t\t </td>\r\n\t\t <!-- 地址栏区域-->\r\n\t\t <td id='AddressbarTD' valign=center align=left valign=top style='padding-top:2px;'>\r\n\t\t\t<div id=\"Button_Address_Bar_Div\" style='width:100%;'></div>\r\n\t\t </td>\t\t \t\t\r\n\t\t <td width=100>\r\n\t\t <div style='float:left; width:100px; margin-top:3px;' >\r\n\t\t \t<table>\r\n\t\t \t<tr>\r\n\t\t \t\t<td width=22px>\r\n\t\t\t\t \t<img id='imgbtn_newFold' src=\"/kass/basic/file/image/create_fold.gif\"  style='cursor:hand;' title='");
out.print( KBus.getLang("v.create+v.fold") );
out.write("' onClick=\"doNewFold();\">\r\n\t\t\t\t\t\r\n\t\t \t\t</td>\r\n\t\t \t\t\r\n\t\t \t\t<td>\r\n\t\t\t\t\t\t <!-- 过滤名称区域 -->\r\n\t\t\t\t\t\t<input type='text' id='Input_FilterName' name='Input_FilterName' value=\"\">\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t\r\n\t\t \t\t</td>\r\n\t\t \t</tr>\r\n\t\t \t</table>\r\n\t\t \t</div>\r\n\t\t \t\r\n\t\t </td>  \r\n\t</tr>\r\n</table>\r\n\r\n<!-- 电子表格区域 -->\r\n<div id=\"DatagridDiv\" style='width:100%; height:300px;'></div>\r\n\r\n<!------------------- 分页器   ------------------->\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0 height=5><tr><td></td></tr></table>\r\n<div style='height:25px;'>\r\n\t<!-- 分页区域 -->\r\n\t<div style='float:left; margin-left: 5px; ' >\r\n\t\t");
// The select-all and invert links only make sense with checkboxes, so they appear for the three
// multi modes; this test is case-sensitive, unlike the folder-only test above.
if( SelectType.equals("MultiFile") || SelectType.equals("MultiFold") || SelectType.equals("MultiFoldOrFile")  ){
out.write("\r\n\t\t\t<a href='#' onclick='Select_All()'>");
out.print(KBus.getLang("v.selectall"));
out.write("</a>&nbsp;&nbsp;\r\n\t\t\t<a href='#' onclick='Select_Invert()'>");
out.print(KBus.getLang("v.selectinvert"));
out.write("</a>\r\n\t\t");
}
out.write("\r\n\t</div>\r\n\t<div id=\"PageBar\" style='height:20px;' align=right></div>\r\n</div>\t\t\r\n\r\n<!-- 底部按钮 -->\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0 height=10><tr><td></td></tr></table>\r\n<div style='height:25px;'>\t\r\n\t<div style='float:right;' >\r\n\t\t<button onclick=\"doSelect();\">");
out.print(KBus.getLang("v.select"));
out.write("</button>\r\n\t\t<button onclick=\"KWin.Dialog_Close(window);\">");
out.print(KBus.getLang("v.cancel"));
// The address bar is built from the current folder, escaped for a JavaScript string literal, and
// calls doClickAddress, which reopens this page at the clicked path.
out.write("</button>\r\n\t</div>\r\n</div>\r\n\t\t\t\t\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!-- 初始化地址栏按钮 -->\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 设置地址栏样式、左上角的向上按钮、刷新按钮样式 ***/\r\n\t$(\"#imgbtn_pageup\").Toolbar_setImgButton();\r\n\t$('#AddressbarTD').width($(document).width()-140);\r\n\t$('#Button_Address_Bar_Div').Address_Init(\"");
out.print(JspTools.jsESC(CurrentFold));
// The up button's target is the parent of the current folder, computed on the server and embedded
// as a literal.
out.write("\", \"doClickAddress\");\t\t\r\n\t\r\n});\r\n/** 地址栏操作的响应函数 **/\r\nfunction doClickAddress(path){\r\n\tdoOpenFold(path);\r\n}\r\n/** 上级文件夹 ***/\r\nfunction doPageUp(){\r\n\tvar parentPath = \"");
out.print( JspTools.jsESC(KStringTools.getParentPath(CurrentFold)));
out.write("\";\r\n\tdoOpenFold(parentPath);\r\n}\r\n\r\n/** 创建文件夹 ***/\r\nfunction doNewFold(){\r\n\r\n\tvar parentPath = \"");
out.print(JspTools.jsESC(CurrentFold));
out.write("\";\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_createfold/page_new_fold.jsp\");\r\n\turl.put(\"Tx_Path\",parentPath);\t\r\n\tKWin.Dialog_Open(window, \"");
out.print(KBus.getLang("v.createfold"));
// The pager gets total records, page size and page index; changing the page size omits
// I_PageIndex, so the reload starts again at page 1.
out.write("\", url.toString(), \"350\", \"150\");\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n<!-- 初始化分页器 -->\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
out.print(KBus.getLang("v.page"));
out.write("', '");
out.print(KBus.getLang("v.record"));
out.write("', ");
out.print(totalRecord);
out.write(", \"");
out.print(I_PageLimit);
out.write("\", \"");
out.print(I_PageIndex);
out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\r\n\turl.put(\"Tx_SelectType\", $('#Tx_SelectType').val() );\r\n\turl.put(\"Tx_Path\", $('#Tx_CurrentFold').val() );\r\n\turl.put(\"Tx_FilterName\", $('#Tx_FilterName').val() );\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
out.print(I_PageLimit);
out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\r\n\turl.put(\"Tx_SelectType\", $('#Tx_SelectType').val() );\r\n\turl.put(\"Tx_Path\", $('#Tx_CurrentFold').val() );\r\n\turl.put(\"Tx_FilterName\", $('#Tx_FilterName').val() );\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!-- 初始化过滤文本输入框 -->\r\n<script>\r\n$(document).ready(function(){\r\n\t");
// The filter box is prefilled with the active filter, otherwise with a localized hint; pressing
// Enter copies its text into the hidden field and reloads without a page index.
if( FilterName != null && FilterName.length() > 0 ){
out.write("\r\n\t\t$('#Input_FilterName').val(\"");
out.print(JspTools.jsESC(FilterName));
out.write("\");\r\n\t");
}else{
out.write("\r\n\t\t$('#Input_FilterName').val(\"");
out.print(KBus.getLang("m.000632"));
out.write("\");\t/** m.000632=输入过滤文本 **/\r\n\t");
}
out.write("\t\r\n\t$('#Input_FilterName').bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\t/** 回车键事件 ***/\r\n\t\t\tdoFilterName();\r\n\t\t}\r\n\t});\r\n});\r\nfunction doFilterName(){\r\n\t$('#Tx_FilterName').val( $('#Input_FilterName').val() );\r\n\t\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\r\n\turl.put(\"Tx_SelectType\", $('#Tx_SelectType').val() );\r\n\turl.put(\"Tx_Path\", $('#Tx_CurrentFold').val() );\r\n\turl.put(\"Tx_FilterName\", $('#Tx_FilterName').val() );\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n<!-- 初始化电子表格 -->\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 设置电子表格的高度 ***/\r\n\t$('#DatagridDiv').height($(document).height()-100);\r\n\t\r\n\t$('#DatagridDiv').Datagrid_init();\r\n\t$('#DatagridDiv').Datagrid_SetHeader(1, \"");
out.print(KBus.getLang(""));
out.write("\", \"7%\",\"\");\r\n\t$('#DatagridDiv').Datagrid_SetHeader(2, \"");
out.print(KBus.getLang("v.name"));
out.write("\", \"50%\",\"\");\t\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(3, \"");
out.print(KBus.getLang("v.createuser"));
out.write("\", \"20%\",\"\");\t\t\r\n\t$('#DatagridDiv').Datagrid_SetHeader(4, \"");
out.print(KBus.getLang("v.modifytime"));
out.write("\", \"20%\",\"\");\t\t\r\n\t");
// Each node on the page becomes one AddNode call in the emitted script, costing five further bus
// lookups for type, size, time, creator and lock state.
if(CurrentNodes != null){
		for(int i=0;i<CurrentNodes.length;i++){			
			String NodePath = CurrentNodes[i];
			String NodeName = KStringTools.getName(NodePath);
			
			/** 节点是文件   或者是 文件夹 **/
			boolean isDir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{ NodePath } );			
			long NodeSize = (Long) KBus.invoke("PublicFileModel", "getFileSize", new Object[]{ NodePath } );			
			long NodeModifyTime = (Long) KBus.invoke("PublicFileModel", "getModifyTime", new Object[]{ NodePath } );			
			String NodeCreatUser = (String) KBus.invoke("PublicFileModel", "getCreateUser", new Object[]{ NodePath } );
			
			
			// Folders share one fixed icon; files get an icon from their path.
			String icon = "/kass/basic/file/image/icon/fold.gif";
			if(!isDir){
				icon = JspTools.getFileIconUrl(NodePath);				
			}
			
			String creatUserHtml = JspTools.getUserHtml(NodeCreatUser);
			
			// The modification time in milliseconds is turned into a string and formatted before
			// being embedded.
			String modifytime = KTimeTools.parseTime( KTimeTools.Long2String(NodeModifyTime) );
			
			/*** 如果该文件上了锁 ***/
			boolean isLocked = (Boolean) KBus.invoke("LockModel", "isCheckedout", new Object[]{ NodePath } );

			
			
out.write("\t\r\n\t\t\t\tAddNode(\"");
out.print(JspTools.jsESC(NodePath));
out.write("\", \"");
out.print(isDir);
out.write("\", \"");
out.print(icon);
out.write("\",\t\"");
out.print(creatUserHtml);
out.write("\", \"");
out.print(modifytime);
out.write("\", \"");
out.print(isLocked);
out.write("\");\r\n\t");

		}
	}
// AddNode gives each row a radio button in the "One" modes and a checkbox in the "Multi" modes,
// then blanks the control where the node's kind doesn't match a file-only or folder-only mode; the
// "OrFile" modes keep it for both kinds.
out.write("\r\n});\r\n/** 添加一个文件/文件夹元素 ***/\r\nfunction AddNode(NodePath, isDir, icon, creatuserHtml, modifytime, isLocked){\r\n\tvar inputHtml = \"\";\r\n\tif(\"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"OneFile\" || \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"OneFold\" || \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"OneFoldOrFile\"){\r\n\t\tinputHtml = \"<input type=radio id='Radio_Select' name='Radio_Select' value=\\\"\"+NodePath.htmlESC()+\"\\\">\";\r\n\t}else if( \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFile\" || \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFold\" || \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFoldOrFile\"  ){\r\n\t\tinputHtml = \"<input type=checkbox id='Checkbox_Select' name='Checkbox_Select' value=\\\"\"+NodePath.htmlESC()+\"\\\">\";\r\n\t}\r\n\t\r\n\tif(\"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"OneFile\" && isDir=='true'){\r\n\t\tinputHtml = \"\";\r\n\t}\r\n\t\r\n\tif(\"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"OneFold\" && isDir=='false'){\r\n\t\tinputHtml = \"\";\r\n\t}\r\n\t\r\n\tif(\"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFile\" && isDir=='true'){\r\n\t\tinputHtml = \"\";\r\n\t}\r\n\t\r\n\tif(\"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFold\" && isDir=='false'){\r\n\t\tinputHtml = \"\";\r\n\t}\t\r\n\t\r\n\tvar IconHtml =  getIconHtml(NodePath, isDir, icon, isLocked);\t\r\n\t\r\n\t$(\"#DatagridDiv\").Datagrid_AddRow(inputHtml, IconHtml, creatuserHtml, modifytime);\t\r\n}\r\n/*** 构造显示文件类型图片的一个table ****/\r\nfunction getIconHtml(NodePath, isDir, icon, isLocked){\t\t\r\n\tvar NodeName = NodePath.substring( NodePath.lastIndexOf(\"/\")+1 );\r\n\r\n\tvar IconHtml = '';\r\n\tIconHtml += \"<span style='width:20px;'>\";\r\n\tIconHtml +=\t\"<img  src=\"+icon+\" width=16 height=16>\";\t\t\r\n\tif(isLocked=='true'){\t/*** 如果该文件上了锁 ***/\t\t\t\r\n\t\tIconHtml += \"<img src='/kass/basic/file/image/lock.gif' style='width:16;height:16;position:relative;left:0px;top:0px;margin-left:-16px;'>\"\r\n\t}\r\n\tIconHtml += \"</span>\";\r\n\tif(isDir==\"false\"){\t\t\r\n\t\t/** 双击文件时，显示文件的属性 ***/\r\n\t\tIconHtml += \"<span>&nbsp;\"+NodeName.htmlESC()+\"</span>\";\t\t\t\r\n\t}else{\r\n\t\t/*** 双击文件夹时，进入该文件夹或者打开文件夹的属性 *******/\r\n\t\tIconHtml +=\t\"<span>&nbsp;<a href='#' onclick=doOpenFold(\\\"\"+ NodePath.htmlESC() +\"\\\") >\"+NodeName.htmlESC()+\"</a></span>\";\r\n\t}\r\n\treturn IconHtml;\r\n}\r\nfunction doOpenFold(path){\r\n");
// doOpenFold resets the filter to empty while keeping the mode, so entering a folder always shows
// all its contents from page 1.
out.write("\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\r\n\turl.put(\"Tx_SelectType\", $('#Tx_SelectType').val() );\r\n\turl.put(\"Tx_Path\", path );\r\n\turl.put(\"Tx_FilterName\", \"\" );\r\n\twindow.location = url;\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<!-- 全选/反选 函数 -->\r\n<script>\r\nfunction Select_All(){\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 递交选择结果 ***/\r\nfunction doSelect(){\r\n\tvar isMultiSelect = false;\r\n\tif( \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFile\" || \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFold\" || \"");
out.print(JspTools.jsESC(SelectType));
// Selected values go into a HashMap as keys, so a path ticked twice is counted once; the map's
// keys become the result.
out.write("\"==\"MultiFoldOrFile\"  ){\r\n\t\tisMultiSelect = true;\r\n\t}\r\n\t\r\n\tvar SelectedNodes = new HashMap();\r\n\t$(\"#DatagridDiv\").find(\"input[type=checkbox]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\t\r\n\t$(\"#DatagridDiv\").find(\"input[type=radio]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\r\n\tif(SelectedNodes.size()<=0){\r\n\t\tif( \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"OneFold\" || \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"OneFoldOrFile\" || \"");
out.print(JspTools.jsESC(SelectType));
out.write("\"==\"MultiFold\" || \"");
out.print(JspTools.jsESC(SelectType));
// In any mode that accepts folders, pressing Select with nothing ticked picks the folder being
// viewed; file-only modes with nothing ticked do nothing.
out.write("\"==\"MultiFoldOrFile\"  ){\r\n\t\t\tSelectedNodes.put(\"");
out.print(JspTools.jsESC(CurrentFold));
out.write("\", \"1\");\r\n\t\t}\r\n\t}\r\n\tif(SelectedNodes.size()<=0){\t\r\n\t\treturn;\r\n\t}\r\n\t\t\r\n\t/*** 设置选中的值存放在缓存里面  ***/\t\r\n\tif(isMultiSelect){\r\n\t\tKWin.SetResultOfSelectMulti( SelectedNodes.keys() );\r\n\t}else{\r\n\t\tKWin.SetResultOfSelectOne( SelectedNodes.keys()[0] );\r\n\t}\r\n\t\r\n\t/*** 执行JS并关闭页面  ***/\t\r\n\tparent.doSelectJs();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page on purpose and is passed over; any other error drops the
      // buffered, still unsent output before the page context handles the exception.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the borrowed page context is always handed back to
      // the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
