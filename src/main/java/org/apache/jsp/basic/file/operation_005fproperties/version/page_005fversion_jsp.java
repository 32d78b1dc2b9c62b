/*
 * Renders an HTML page that lists the stored versions of one file, named by the request parameter
 * Tx_Path, in a paged grid with a checkbox on each row. _jspService reads the path and paging
 * parameters and asks PublicFileModel through KBus for the current version number, then checks
 * each lower number. It also asks PermissionModel for a set of permission results. It then writes
 * markup and inline script with those results embedded. The browser script shows buttons by
 * permission, enables them by how many rows are checked, and sends the path and chosen versions to
 * other pages. Paging reloads this page with new I_PageIndex and I_PageLimit values, so nothing is
 * kept between requests.
 */
package org.apache.jsp.basic.file.operation_005fproperties.version;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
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
 * The servlet container calls _jspInit once, then _jspService for each request, and _jspDestroy on
 * unload. The only per-instance state is the two fields set in _jspInit.
 */
public final class page_005fversion_jsp extends HttpJspBase
    implements JspSourceDependent {


  /**
   * Shared by all instances; it supplies and later takes back the PageContext for each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_includes;

  public Object getDependants() {
    return _jspx_includes;
  }

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public void _jspInit() {
    // Looked up once per servlet instance, through the application context tied to this servlet's
    // ServletContext.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Read from a ServletContext attribute keyed by the class name, so it is null when no such
    // attribute has been set.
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
      // The content type must be set before the writer is obtained so the UTF-8 charset applies to
      // everything written below.
      response.setContentType("text/html; charset=utf-8");
      // The arguments are no error-page URL, a session required, an 8192-character buffer and
      // autoflush. Output beyond the buffer is therefore sent before the page finishes.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

// The current user's id is the subject of every permission check below.
final String USER_NAME = KBus.getThreadUserId();
String Path = JspTools.getPara(request, "Tx_Path");
// A missing or empty Tx_Path becomes "", so every model call below receives a non-null path.
if(Path == null || Path.length() == 0){
	Path = "";
}

// Paging defaults are 1 and 20. toInt is given the same values as its fallback for a parameter
// that is present but cannot be parsed.
int PageIndex = 1;
if(JspTools.getPara(request, "I_PageIndex") != null){
	 PageIndex = KStringTools.toInt( JspTools.getPara(request, "I_PageIndex") , 1);
}
int PageLimit = 20;
if(JspTools.getPara(request, "I_PageLimit") != null){
	PageLimit = KStringTools.toInt( JspTools.getPara(request, "I_PageLimit"), 20);
}

// The current version comes back as a string. It is parsed for the loop below and is also embedded
// raw into the script, where it is compared with checkbox values.
String CurrentVersion = (String)KBus.invoke("PublicFileModel" , "getVersion" , new Object[]{ Path });

String[] Versions = null;

// Only a positive parsed number builds a list; otherwise Versions stays null and that null goes to
// stringsClear.
int currentVersion = KStringTools.toInt(CurrentVersion);
if(currentVersion > 0){
	
	/*************  由后往前枚举   **************/
	Versions = new String[currentVersion];
	for(int i=0; i<Versions.length; i++){
		String tv = String.valueOf(currentVersion-i);
		// One model call per candidate number, so the cost grows with the current version number.
		boolean ok = (Boolean)KBus.invoke("PublicFileModel" , "isVersion" , new Object[]{ Path, tv });
		if( ok ){
			Versions[i] = tv;
		}else{
			Versions[i] = "";
		}
	}
}

// vs, not Versions, is what is counted, paged and shown from here on.
String[] vs = KStringTools.stringsClear( Versions );

int fage = 0, tage = 0;
int createYear = 0, createMonth=0, createWeek=0, createDay=0;
int modifyYear = 0, modifyMonth=0, modifyWeek=0, modifyDay=0;

// Each check passes a different power of two to hasPermission for the same user and path. The
// result is kept in the boolean beside it and later embedded into the script.
boolean Visible = (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 1 });	
boolean Preview = (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 8 });	
boolean Print   = (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 16 });	

boolean CreateFile 		= (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 2 });	
boolean CreateDirectory	= (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 4 });	
boolean ReadFile		= (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 32 });	
boolean WriteFile 		= (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 64 });	
boolean ModifyPermission= (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 256 });	
boolean DeleteFile 		= (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 128 });
boolean FullControl 	= (Boolean)KBus.invoke("PermissionModel" , "hasPermission" , new Object[]{ USER_NAME,  Path, 512 });		

// Without either of these two permissions the list is dropped. The page then reports zero records
// and adds no rows, but still renders the headers and buttons.
if(!Visible && !ReadFile){
	vs = null;
}

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body>\r\n<div>");
      out.print( KBus.getLang("v.file+v.version+v.list")  );
      out.write(":&nbsp;&nbsp;");
      // The displayed name is HTML-escaped because it comes from the request-supplied path.
      String Title = KStringTools.getName(Path);
      out.print( Title == null ? null : JspTools.htmlESC(Title) );
      out.write("</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:300px; margin-top:5px;\"></div>\t\r\n<div>\r\n\t<div style='margin-top:3px; margin-left:5px; float:left;'>\r\n\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert") );
      out.write("</a>\r\n\t</div>\r\n\t<div id='PageBarDiv' style='text-align:right;'></div>\r\n</div>\r\n\r\n<div style='margin-top:10px; text-align:right;'>\r\n\t\t");

		// hasModel is checked first so that invoke is never called on an absent model; the same
		// pattern guards the print and compare buttons.
		if( KBus.hasModel("PreviewModel") &&
			(Boolean)KBus.invoke("PreviewModel" , "canPreview" , new Object[]{ Path })){
	
      out.write("\r\n\t\t\t<button id='button_preview' onclick=\"doPreviewFile();\" disabled=true>");
      out.print( KBus.getLang("v.preview") );
      out.write("</button>\r\n\t\t");

		}
		
      out.write("\t\r\n\t\t");

		if( KBus.hasModel("PrintModel") &&
			  (Boolean)KBus.invoke("PrintModel" , "canPrint" , new Object[]{ Path})){
		
      out.write("\r\n\t\t\t<button id='button_print' onclick=\"doPrintFile();\" disabled=true>");
      out.print( KBus.getLang("v.print") );
      out.write("</button>\t\r\n\t\t");
 } 
      // Download and detail buttons are always written but start disabled. The script later hides
      // or shows them by permission and enables them by selection.
      out.write("\r\n\t\t<button id='button_download' onclick=\"doDownLoad();\" disabled=true>");
      out.print( KBus.getLang("v.download") );
      out.write("</button>\t\r\n\t\t<button id='button_detail' onclick=\"doViewVersionDetail();\" disabled=true>");
      out.print( KBus.getLang("v.viewdetail") );
      out.write("</button>\t\r\n\t\t");

		// Whether the compare button exists depends only on the file extension taken from the
		// path, not on the versions.
		if( KBus.hasModel("FileCompareModel") && 
			 (Boolean)KBus.invoke("FileCompareModel" , "isComparableFileType" , new Object[]{ KStringTools.getFileExt(Path) })){
	
      out.write("\r\n\t\t\t<button id='button_compare' onclick=\"doCompare();\" disabled=true>");
      out.print( KBus.getLang("v.diff") );
      out.write("</button>\r\n\t\t");

		}
		
      // Rollback and delete are written unconditionally; the script shows them only when
      // DeleteFile is true.
      out.write("\r\n\t\t<button id='button_rollback' onclick=\"doRollBack();\" disabled=true>");
      out.print( KBus.getLang("v.rollbackversion") );
      out.write("</button>\r\n\t\t<button id='button_delete' onclick=\"doDeleteVersion();\" disabled=true>");
      out.print( KBus.getLang("v.deletehistoryversion") );
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/** 初始化分页器 ***/\r\nfunction InitPageBar(){\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
 // The record count passed to the page bar is 0 when the list was dropped or never built,
 // otherwise the length of vs.
 if( vs==null ){ 
      out.write("0");
 }else{ 
      out.write("" + vs.length);
 } 
      out.write("', \"");
      out.print( PageLimit );
      out.write("\", \"");
      out.print( PageIndex );
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n}\r\n\r\n$(document).ready(function(){\r\n\tInitPageBar();\r\n});\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/*** 初始化按钮 ***/\r\n\t$('#button_download').hide();\r\n\t$('#button_detail').hide();\r\n\t$('#button_compare').hide();\r\n\t$('#button_preview').hide();\r\n\t$('#button_print').hide();\r\n\t$('#button_rollback').hide();\r\n\t$('#button_delete').hide();\r\n\t\r\n\tvar NodePath = \"");
      // The path goes into a double-quoted script string, so it passes through jsEsc rather than
      // HTML escaping.
      out.print( jsEsc(Path) );
      out.write("\";\r\n\t/*** 权限类型 ***/\r\n\tvar Visible = ");
      out.print(Visible);
      out.write(";\r\n\tvar Preview = ");
      out.print(Preview);
      out.write(";\r\n\tvar Print = ");
      out.print(Print);
      out.write(";\r\n\tvar ReadFile =  ");
      out.print(ReadFile);
      out.write(";\r\n\tvar WriteFile =  ");
      out.print(WriteFile);
      out.write(";\r\n\tvar DeleteFile =  ");
      out.print(DeleteFile);
      out.write(";\r\n\tvar ModifyPermission =  ");
      out.print(ModifyPermission);
      out.write(";\r\n\tvar FullControl =  ");
      out.print(FullControl);
      // The script hides every button first and then shows them by permission. A button that was
      // never written simply matches nothing in these selectors.
      out.write(";\r\n\t\r\n\t\r\n\tif(Preview){\t\t\r\n\t\t$('#button_preview').show();\r\n\t}\r\n\tif(Print){\r\n\t\t$('#button_print').show();\r\n\t}\r\n\tif(ReadFile){\r\n\t\t$('#button_download').show();\r\n\t\t$('#button_detail').show();\r\n\t\t$('#button_compare').show();\r\n\t}\r\n\tif(DeleteFile){\r\n\t\t$('#button_rollback').show();\r\n\t\t$('#button_delete').show();\r\n\t}\r\n\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\r\n\t/*************** 设置表头 ************/\r\n\t");

	// With FileIdModel present the grid gets a seventh, file-number column. The row-adding call
	// further down must pass the matching extra value.
	if( KBus.hasModel("FileIdModel") ){
	
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.filenumber") );
      out.write("\", \"18%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.version") );
      out.write("\", \"7%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.createuser") );
      out.write("\", \"15%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.createtime") );
      out.write("\", \"15%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.versiondesc"));
      out.write("\", \"30%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.size") );
      out.write("\", \"8%\", \"\");\t\r\n\t");

	}else{
	
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.version") );
      out.write("\", \"8%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.createuser") );
      out.write("\", \"20%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.createtime") );
      out.write("\", \"20%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.versiondesc"));
      out.write("\", \"37%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.size") );
      out.write("\", \"10%\", \"\");\t\r\n\t");
}
      out.write("\r\n\t\r\n\r\n\t");

		// vcount is 0 when access was refused or no version list exists.
		int vcount = vs==null ? 0 : vs.length;

      // Integer ceiling of vcount divided by PageLimit. For 45 versions and a limit of 20:
      // (44)/20+1 = 3 pages.
      int page_max =( vcount-1 )/PageLimit + 1;

		// An index of zero or less falls back to page 1. So does an index past the last page; it
		// is not clamped to the last page.
		PageIndex = PageIndex <= 0 ?  1 : PageIndex;
		PageIndex = PageIndex >  page_max ? 1 : PageIndex;

		// Zero-based first row of the page. Page 3 with a limit of 20 starts at index 40.
		int startPage =( PageIndex-1 ) * PageLimit;
		// Inclusive last row. With 45 versions, page 3 gives 40+20 = 60 > 45, so endPage is 44 and
		// five rows are added; a full page 1 gives 0+20-1 = 19.
		int endPage = startPage + PageLimit  > vcount ? (vcount>0 ? vcount-1 : 0) : startPage + PageLimit - 1;

		if( vs!=null ){
			for(int idx=startPage; idx<=endPage; idx++){
			
				String version  = vs[ idx ];
				// Four model calls per shown row fetch the description, creator, creation time and
				// size of that version of the path.
				String desc = (String)KBus.invoke("PublicFileModel" , "getVersionDesc" , new Object[]{ Path, version });
				String createUser = (String)KBus.invoke("PublicFileModel" , "getVersionCreateUser" , new Object[]{ Path, version});
				// The creation time arrives as a Long, is converted by Long2String, and then
				// passes through parseTime before display.
				String createTime = KTimeTools.Long2String( (Long)KBus.invoke("PublicFileModel" , "getVersionCreateTime" , new Object[]{ Path, version}));
				createTime = KTimeTools.parseTime(createTime);
				long bytes = (Long)KBus.invoke("PublicFileModel" , "getVersionSize" , new Object[]{ Path, version});
			
	
      // The checkbox value is the version string. The selection logic in the script compares it
      // with the embedded current version.
      out.write("\r\n\t\t\t\tvar data_1 = \"<input type='checkbox' id='check_version' name='check_version' onClick='doRefreshButtons()' value='");
      out.print( vs[ idx] );
      out.write("'>\";\r\n\t\t\t\tvar version  = \"");
      out.print( vs[ idx] );
      out.write("\";\r\n\t\t\t\tvar createUser  = \"");
      out.print(JspTools.getUserHtml( createUser ) );
      out.write("\";\r\n\t\t\t\tvar createTime  = \"");
      out.print( createTime );
      out.write("\";\r\n\t\t\t\tvar versiondesc = \"");
      out.print(JspTools.htmlESC(desc) );
      out.write("\";\r\n\t\t\t\tvar do_size = ParseSize(");
      out.print( bytes );
      out.write(");\t\r\n\r\n\t\t\t");

			// Checked once per row; the fId argument keeps the row aligned with the extra header
			// column written above.
			if( KBus.hasModel("FileIdModel") ){
				String fId = (String)KBus.invoke("FileIdModel" , "getFileId" , new Object[]{ Path, version});
			
      out.write("\t\t\t\t\t\t\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data_1, '");
      out.print( fId );
      out.write("', version,createUser,createTime, versiondesc, do_size);\t\t\t\r\n\t\t\t");
}else{
		
      out.write("\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data_1, version,createUser,createTime, versiondesc, do_size);\t\t\r\n\t");
} } } 
      // The pager reloads this page with the same path and limit and the chosen index. Changing
      // the limit sends no index, so the server falls back to page 1.
      out.write("\r\n});\r\n\r\n\r\n\r\n\r\n/*************************************** 分页处理 开始 ***********************************************/\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_version.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( jsEsc(Path) );
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(PageLimit);
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_version.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( jsEsc(Path) );
      out.write("\");\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\nfunction doRefreshButtons(){\t  \r\n\t$('#button_download').attr(\"disabled\", true);\r\n\t$('#button_preview').attr(\"disabled\", true);\r\n\t$('#button_print').attr(\"disabled\", true);\r\n\t\r\n\t$('#button_detail').attr(\"disabled\", true);\r\n\t$('#button_compare').attr(\"disabled\", true);\r\n\t$('#button_rollback').attr(\"disabled\", true);\r\n\t$('#button_delete').attr(\"disabled\", true);\r\n\t\r\n\tif( $(\"input[@type=checkbox][@checked]\").length==1 ){\r\n\t\t$('#button_download').attr(\"disabled\", false);\r\n\t\t$('#button_preview').attr(\"disabled\", false);\r\n\t\t$('#button_print').attr(\"disabled\", false);\r\n\t\t\r\n\t\t$('#button_detail').attr(\"disabled\", false);\r\n\t\t\r\n\t\tvar currentVersion = '");
      out.print( CurrentVersion );
      // With exactly one box checked, download, preview, print and detail become enabled, and
      // rollback too unless that box is the current version. Exactly two enables compare. Delete
      // is enabled when at least one box is checked and none of them is the current version.
      out.write("';\r\n\t\tvar selectVersion = $(\"input[@type=checkbox][@checked]\").val();\r\n\t\tif(currentVersion!=selectVersion){\r\n\t\t\t$('#button_rollback').attr(\"disabled\", false);\r\n\t\t}\r\n\t}\r\n\t\r\n\tif( $(\"input[@type=checkbox][@checked]\").length==2 ){\r\n\t\t/*** 对于文本类的文件，支持2个版本的差异对比功能 ***/ \r\n\t\t$('#button_compare').attr(\"disabled\", false);\r\n\t}\r\n\r\n\tif( $(\"input[@type=checkbox][@checked]\").length>=1 ){\r\n\t\tvar hasCurrentVersion = false;\r\n\t\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\t\tif( $(this).val()=='");
      out.print(CurrentVersion);
      out.write("' ){\r\n\t\t\t\thasCurrentVersion = true;\r\n\t\t\t}\r\n\t\t});\r\n\t\tif( hasCurrentVersion!=true ){\r\n\t\t\t$('#button_delete').attr(\"disabled\", false);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n\r\n/*** 预览文件操作 ***/\r\nfunction doPreviewFile(){\r\n\tvar Tx_Version = $(\"input[@type=checkbox][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(jsEsc(Path));
      out.write("\");\t\t\r\n\turl.put(\"Tx_Version\",Tx_Version);\t\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.ppreviewfile")  );
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 打印文件操作 ***/\r\nfunction doPrintFile(){\r\n\tvar Tx_Version = $(\"input[@type=checkbox][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(jsEsc(Path));
      out.write("\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.printfile")  );
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 下载一个历史版本的文件 ****/\r\nfunction doDownLoad(){\r\n\tvar Tx_Path =  \"");
      out.print( jsEsc(Path) );
      // Each single-version action reads the value of the first checked box. The buttons are
      // enabled only when exactly one box is checked.
      out.write("\";\r\n\tvar Tx_Version = $(\"input[@type=checkbox][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\twindow.location=url.toString();\r\n}\r\n\r\n/*** 执行历史版本回滚操作 ****/\r\nfunction doRollBack(){\t\r\n\tvar Tx_Version = $(\"input[@type=checkbox][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\t/*** m.000433=该操作会将所有大于该版本号的文件删除,您确定需要执行该操作? ***/\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("m.000433") );
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_properties/version/action_file_rollback_version.jsp\");\t\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( jsEsc(Path) );
      out.write("\");\r\n\t\turl.put(\"Tx_Version\",Tx_Version);\r\n\t\tKWin.Dialog_Open(window,'',url.toString(), 300, 100);\r\n\t});\r\n}\r\n/*** 执行历史版本删除操作 ****/\r\nfunction doDeleteVersion(){\t\r\n\tvar SelectedVersions = \"\";\r\n\tif( $(\"input[@type=checkbox][@checked]\").length>=1 ){\r\n\t\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\t\tif( $(this).val()!='");
      out.print(CurrentVersion);
      // Delete sends only the checked versions other than the current one, joined by "#@#". For
      // example, checking 2 and 4 sends "2#@#4".
      out.write("' ){\r\n\t\t\t\tif( SelectedVersions==\"\" ){\r\n\t\t\t\t\tSelectedVersions = $(this).val();\r\n\t\t\t\t}else{\r\n\t\t\t\t\tSelectedVersions += \"#@#\" + $(this).val();\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t});\r\n\t}\r\n\r\n\tif(SelectedVersions.length==0)\r\n\t\treturn;\r\n\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/file/operation_properties/version/action_file_delete_version.jsp\");\t\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( jsEsc(Path) );
      out.write("\");\r\n\t\turl.put(\"Tx_Versions\", SelectedVersions);\r\n\t\tKWin.Dialog_Open(window,'',url.toString(), 300, 100);\r\n\t});\r\n}\r\n\r\n\r\n/*** 查看文件版本详情 ****/\r\nfunction doViewVersionDetail(){\t\r\n\tvar Tx_Version = $(\"input[@type=checkbox][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/version/page_version_detail.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print(jsEsc(Path));
      out.write("\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.viewdetail") );
      out.write("',url.toString(), 400, 250);\r\n}\r\n\r\n\r\n/*** 将2个版本进行差异对比 ****/\r\nfunction doCompare(){\r\n\tvar version1 = $(\"input[@type=checkbox][@checked]\").eq(0).val();\r\n\tvar version2 = $(\"input[@type=checkbox][@checked]\").eq(1).val();\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/version/page_version_compare.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print( jsEsc(Path) );
      out.write("\");\r\n\turl.put(\"Tx_Version1\",version1);\r\n\turl.put(\"Tx_Version2\",version2);\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.diff")  );
      // ParseSize maps 0 bytes to "0 K", 1 to 1023 bytes to "1 K", and larger sizes to whole
      // kilobytes. 5000 bytes gives "4 K". 2000000 bytes gives 1953 kilobytes, which is 1024 or
      // more, so formatSize turns it into "1,953 K".
      out.write("\", url.toString());\r\n}\r\n\r\n\r\n\r\n\r\n/*** 将long行字串解释为一个string字符串,用于显示,仅限于文件的大小解释 ****/\r\nfunction ParseSize(size){\t\r\n\tif(size==0){\r\n\t\treturn \"0 K\";\r\n\t}else if(size>0 && size<1024){\r\n\t\treturn \"1 K\";    \r\n\t}\t     \r\n\tvar SizeKb = parseInt(size/1024);\r\n\tif(SizeKb>=1 && SizeKb<1024)\r\n\t\treturn SizeKb+\" K\";             /*** 大于1K且小于1024K ****/\t\t\r\n\tif(SizeKb>= 1024)\r\n\t\treturn formatSize(SizeKb)+\" K\"; /***  大于1024K ****/\r\n}\r\n/***********将 1000000 转换成 1,000,000   *************/\r\nfunction formatSize(size){\r\n  var strSize = size+\"\";\r\n  var index=strSize.lastIndexOf(\".\");\r\n  if(index<0)index=strSize.length;\r\n  for(var i=index;i>3;i-=3){\r\n\t  strSize=strSize.substring(0,i-3)+\",\"+strSize.substring(i-3,strSize.length);\r\n  }\r\n  return strSize;\r\n}\r\n\r\n\r\n/************************** 全选 **********************/\r\nfunction Select_All(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n\tdoRefreshButtons();\r\n}\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n");
      out.write("\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n\tdoRefreshButtons();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling. Any other Throwable discards the
      // unflushed output and goes to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // clearBuffer can only drop what is still buffered; output already flushed past the
        // 8192-character buffer has gone to the client.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including errors, so each request's PageContext is returned to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  /** Escapes a value for use inside a quoted JavaScript string literal. */
  private static String jsEsc(String value) {
    // A null value becomes an empty string, so the surrounding quotes in the script always hold a
    // valid, empty literal.
    if (value == null) {
      return "";
    }
    // Sized to the input length; escapes only add characters, so the builder may grow.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become hex escapes, so a value holding </script> cannot end the enclosing
        // script element. For example, a'b<c becomes a\'b\x3cc.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
