/*
 * Serves an HTML page that lists the folders and files under the path in Tx_Path, one page at a
 * time, with version figures for each file. The request parameters are parsed first. Then
 * PublicFileModel is called through KBus.invoke to list the directory and classify each entry,
 * folders are sorted ahead of files, and the page slice is cut from the merged array. Each row is
 * written as JavaScript that fills the client-side Datagrid, followed by the navigation, selection
 * and dialog functions. Each piece of state lives in local variables of one request, and paging
 * links carry Tx_Path and I_PageLimit back to this same page.
 */
package org.apache.jsp.basic.system.version;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

@SuppressWarnings({"unchecked","unused"})
public final class page_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  // One factory is shared by every instance; it hands out the page context in _jspService and
  // takes it back in the finally block.
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looked up once per servlet instance when the servlet is initialised, not on every request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String jsString(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\') {
        sb.append("\\\\");
      } else if (c == '"') {
        sb.append("\\\"");
      } else if (c == '\'') {
        sb.append("\\'");
      } else if (c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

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
      // Arguments are the servlet, request and response, no error page, a session is needed, an
      // 8192-character buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

 

      out.write("\r\n\r\n\r\n");

// Runs before any KBus.invoke call below.
KBus.setThreadOfSystem(true);

/************************ 解析输入参数 *******************************/
	String Para_Path = JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path");
	if(Para_Path==null || Para_Path.length()==0)Para_Path = "";	
	String StaticPagePath = KStringTools.parsePath(Para_Path);
	if(!StaticPagePath.equals("/") && StaticPagePath.endsWith("/") ){
		StaticPagePath = StaticPagePath.substring(0, StaticPagePath.length()-1);
	}
	// A missing parameter gives page 1; otherwise 1 is passed to toInt as the fallback.
	// Out-of-range pages are corrected further down.
	int Para_PageIndex = JspTools.getPara(request, "I_PageIndex")==null?1:KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	int Para_PageLimit = JspTools.getPara(request, "I_PageLimit")==null?20:KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	// A limit of zero or less would break the division in the page-count check, so it falls back
	// to 20.
	if(Para_PageLimit<1)Para_PageLimit = 20;
	
/******************** 获得分页后的数组  开始 *************************/
	String[] itemlist = null;
	// An empty path skips the listing, and any exception from the listing counts as no listing, so
	// the page still renders.
	try{
		if(StaticPagePath!=null && StaticPagePath.length()!=0){
			itemlist = (String[])KBus.invoke("PublicFileModel", "getDirList", new Object[]{StaticPagePath});
		}
	}catch(Exception e){
		itemlist = null;
	}
	
	// Raw listing size, counted before entries that are neither folder nor file are dropped; this
	// is the record count given to the page bar script.
	int itemCount = 0;
	if(itemlist!=null)itemCount = itemlist.length;
		
	/** 目录排在前面  **/
	String[] dirlist_sort = null;
	String[] filelist_sort = null;
	if(itemlist!=null){
		// Both arrays are as long as the listing, and each index is filled in at most one of them.
		// The empty slots are passed through stringsClear before sorting.
		String[] dirlist = new String[ itemlist.length ];
		String[] filelist = new String[ itemlist.length ];
		for(int i=0;i<itemlist.length;i++){
			// Each entry is turned into a full location, so later calls and the client rows use
			// full paths, not bare names.
			String filelocation = KStringTools.parsePath(StaticPagePath + "/" + itemlist[i]);
			 			
			if( (boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{filelocation}) ){
				dirlist[i] = filelocation;
			}else if( (boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{filelocation}) ){
				filelist[i] = filelocation;
			}
		}
		dirlist_sort = KStringTools.sortName( KStringTools.stringsClear(dirlist) );
		filelist_sort = KStringTools.sortName( KStringTools.stringsClear(filelist) );
	}

	/** 合并 **/
	String[] total = KStringTools.stringsAdd(dirlist_sort, filelist_sort );
	// total holds the sorted folders followed by the sorted files, and its length drives the
	// paging.
	int totalCount = 0;
	if(total!=null)totalCount = total.length;
		
	/** 获得分页  **/
	int Para_PageIndex_new = 1;
	// The page count is (totalCount-1)/limit+1. Example: 45 items at 20 per page gives 44/20+1 = 3
	// pages; a request for page 5 or 0 falls back to page 1. With 0 items, Java integer division
	// gives -1/20 = 0, so there is 1 page.
	if(Para_PageIndex<= ( (totalCount-1) / Para_PageLimit +1 )  && Para_PageIndex>0 ){
		Para_PageIndex_new = Para_PageIndex;
	}
	// Zero-based start of the slice. Example: page 3 at 20 per page starts at 40.
	int beginindex = (Para_PageIndex_new-1)*Para_PageLimit;
	// Inclusive end index, clamped to the last item. Example: 45 items, begin 40: 40+20 > 45, so
	// end is 44. A full page from begin 0 ends at 19, and an empty list gives 0.
	int endindex = beginindex+Para_PageLimit>totalCount?(totalCount>0?totalCount-1:0):beginindex+Para_PageLimit-1;
	
	String[] itemlist_page = KStringTools.stringsSub(total, beginindex, endindex);
	
/******************** 获得分页后的数组 结束  *************************/

 

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n<html>\r\n<style>\r\n</style>\r\n<body style='text-align: center'>\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv'><img src='/kass/basic/system/image/versionmanage.gif'></img><label>");
      out.print( KBus.getLang("v.controlpanel"));
      out.write(' ');
      out.write('>');
      out.write(' ');
      out.print( KBus.getLang("v.file+v.version+v.manage"));
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<br>\r\n<div class='BodyDiv' style='width:100%;text-align:center'>\r\n\t<table width=100% align=center cellpadding=0 cellspacing=0 style='table-layout:fixed'>\t\r\n\t\t<tr height='20px'>\r\n\t\t\t<td valign='top'>\r\n\t\t\t\t<table border=0px width='100%'>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td>");
      out.print( KBus.getLang("v.currentbrowselocation"));
      out.write(":&nbsp;&nbsp;");
      // The path is HTML-escaped here because it goes straight into page markup.
      out.print( JspTools.htmlESC(StaticPagePath) );
      out.write("</td>\t\t\t\t\t\t\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\t\t\t\r\n\t\t</tr>\t\t\r\n\t\t\t\t\t\t\r\n\t\t<tr>\r\n\t\t\t<td height=300px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div style='float:left; margin-top:3px; margin-left: 5px; ' >\r\n\t\t\t\t\t<a href='#' onclick='Select_All()'>");
      out.print( KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t\t\t<a href='#' onclick='Select_Invert()'>");
      out.print( KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n\t\t\t\t</div>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td>\r\n\t\t\t\t<br>\r\n\t\t\t\t<!-- 按钮区域 --->\r\n\t\t\t\t<div align=\"right\" style='width:100%;'>\r\n\t\t\t\t\t<button id='Btn_ViewDetail' onclick=\"doViewVersions()\" disabled=true>");
      out.print( KBus.getLang("v.view+v.historyversion"));
      out.write("</button>\t\t\r\n\t\t\t\t\t<button id='Btn_ClearAll' onclick=\"doClearAll()\" disabled=true>");
      out.print( KBus.getLang("v.clearallhistoryversions"));
      out.write("</button>\r\n\t\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print( KBus.getLang("v.close"));
      out.write("</button>\r\n\t\t\t\t</div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\t\r\n\t\r\n\t\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/**** 初始化分页器 ****/\r\n\t/**** 初始化分页器 ****/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print( KBus.getLang("v.page"));
      out.write("', '");
      out.print( KBus.getLang("v.record"));
      out.write("', \"");
      out.print( itemCount );
      out.write("\", \"");
      out.print( Para_PageLimit );
      out.write("\", \"");
      out.print( Para_PageIndex_new );
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\t\r\n\t\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\",\"7%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"40%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.currentversion"));
      out.write("\", \"15%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.historyversion+v.count"));
      out.write("\", \"15%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("m.000085"));
      out.write("\", \"10%\", \"\");\t//m.000085=更多操作\r\n\r\n\t");
// With a path, the grid gets a parent-folder row plus one row per item on this page. With no path,
// only a single root row is written.
if(StaticPagePath!=null && StaticPagePath.length()>0 && !StaticPagePath.equals("") ){
      out.write("\r\n\t$('#DataGrid_Div').Datagrid_AddRow(\"\", \"<img src='/kass/basic/file/image/icon/fold.gif' style='margin-bottom:-2px;'>&nbsp;<a href='#' onclick='doUp()'>");
      out.print( KBus.getLang("v.uptoparentdir"));
      out.write("</a>\", \"\", \"\", \"\");\t\r\n\t/*** 先加载文件夹 ****/\r\n\t");
	if(itemlist_page!=null)
	for(int i=0;i<itemlist_page.length;i++ ){
		// Skips null or empty slots that the slice may contain.
		if(itemlist_page[i]==null || itemlist_page[i].length()==0)continue;
		
		// Asked again per row because the sorted array holds only locations and no type flag.
		// Folders keep the folder icon.
		boolean isFile = (boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{itemlist_page[i]});	//判断是不是文件
		String fileicon = "/kass/basic/file/image/icon/fold.gif";
		if(isFile==true)fileicon = JspTools.getFileIconUrl(itemlist_page[i]);
		
		
		/*********  获得版本号 *******************/
		String version = "";
		int clearvcount = 0;
		if(isFile){
			version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{itemlist_page[i]});
			// Counts stored versions below the current one. Example: version "4" checks 1, 2 and
			// 3; if only 1 and 3 exist, the count is 2. Folders keep an empty version and a count
			// of 0.
			for(int ii=1; ii<KStringTools.toInt(version);ii++){
				boolean is_version = (boolean)KBus.invoke("PublicFileModel", "isVersion", new Object[]{itemlist_page[i], String.valueOf(ii)});				
				if(is_version) clearvcount++;		
			}
		}
		 

      out.write("\t\t\r\n\t\t\t\r\n\t\t    var location = \"");
      // HTML-escaped, then JS-escaped, because the value sits inside a double-quoted script
      // literal and is then placed in HTML attributes and text on the client. The client takes the
      // display name from the part after the last '/'.
      out.print( jsString(JspTools.htmlESC(itemlist_page[i])) );
      out.write("\";\r\n\t\t    var name = location.substring(location.lastIndexOf(\"/\")+1);\r\n\t\t\tvar data1 = \"<input type='checkbox' id='check_location' name='check_location' onclick='doCheckBox()' NodePath=\\\"\"+location+\"\\\" IsFile=\\\"");
      // The boolean prints as "true" or "false", and the client script compares those strings to
      // choose a link or plain text and to fill the version columns.
      out.print(isFile);
      out.write("\\\">\";\r\n\t\t\t\r\n\t\t\tvar data2 = \"\";\t\t\t\r\n\t\t\tif(\"");
      out.print(isFile);
      out.write("\"!=\"true\"){\r\n\t\t\t\tdata2 = \"<img src='");
      out.print(fileicon);
      out.write("' style='margin-bottom:-4px;'>&nbsp;<a href='#' onclick=doOpenDir(\\\"\"+location+\"\\\")>\"+name+\"</a>\";\r\n\t\t\t}else{\r\n\t\t\t\tdata2 = \"<img src='");
      out.print(fileicon);
      out.write("' style='margin-bottom:-4px;'>&nbsp;<span>\"+name+\"</span>\";\r\n\t\t\t}\t\t\r\n\t\t\t\t\t\t\t\t\r\n\t\t\tvar data3=\"\";\r\n\t\t\tvar data4=\"\";\r\n\t\t\tif(\"");
      out.print(isFile);
      out.write("\"==\"true\"){\r\n\t\t\t\tdata3 = \"");
      out.print(version);
      out.write("\";\r\n\t\t\t\tdata4 = \"");
      out.print(clearvcount);
      out.write("\";\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tvar data5 = \"<a href='#' onclick=doViewDetail(this) value=\\\"\"+location+\"\\\" >");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</a>\";\r\n\t\t\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data1, data2, data3, data4, data5);\t\r\n\t");
	}
      out.write("\r\n\t");
}else{ 
		// The root row points at the fixed location "/" and takes its label from the language
		// table.
		String fileicon = "/kass/basic/file/image/icon/fold.gif";
		String location = "/";
		String name = KBus.getLang("v.rootdir");

      out.write("\r\n\t\t\tvar data1 = \"<input type='checkbox' id='check_location' name='check_location' onclick='doCheckBox()' NodePath=\\\"");
      out.print( location );
      out.write("\\\" IsFile='false'>\";\r\n\t\t\tvar name='");
      out.print( name );
      out.write("';\r\n\t\t\tvar data2 = \"<img src='");
      out.print( fileicon );
      out.write("' style='margin-bottom:-4px;'>&nbsp;<a href='#' onclick=doOpenDir('");
      out.print( location );
      out.write("')>\"+name+\"</a>\";\r\n\t\t\t\t\t\r\n\t\t\t\t\t\t\t\t\r\n\t\t\tvar data3=\"\";\r\n\t\t\tvar data4=\"\";\r\n\r\n\t\t\t\r\n\t\t\tvar data5 = \"<a href='#' onclick=doViewDetail(this) value='");
      out.print( location );
      out.write("' >");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</a>\";\r\n\t\t\t\r\n\t");
      out.write("\r\n\t$('#DataGrid_Div').Datagrid_AddRow(data1, data2, data3, data4, data5);\t\r\n\t\r\n\t");
} 
      // The page-index handler sends the current path and limit back to this page. The page-limit
      // handler omits I_PageIndex, so the server starts again at page 1.
      out.write("\r\n\r\n\t\r\n});\r\n\r\n\tfunction doViewDetail(obj){\r\n\t\tif(obj.value.length>0)\r\n\t\t\tKWin.Page_FileDetail(obj.value);\r\n\t}\r\n\t\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_list.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(jsString(JspTools.htmlESC(StaticPagePath)));
      out.write("\");\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print( Para_PageLimit );
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_list.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print(jsString(JspTools.htmlESC(StaticPagePath)));
      out.write("\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n/*** 向上按钮 ***/\r\nfunction doUp(){\r\n\tvar path = \"");
      // The parent path is worked out on the server and written into doUp; it is escaped the same
      // way as the row locations.
      out.print( jsString(JspTools.htmlESC(KStringTools.getParentPath(StaticPagePath))) );
      out.write("\";\r\n\tvar url = new KUrl(\"page_list.jsp\");\t\r\n\turl.put(\"Tx_Path\", path);\r\n\turl.put(\"I_PageLimit\", ");
      out.print( Para_PageLimit );
      // Opening a folder keeps the current page size but drops the page index, so the new folder
      // opens at page 1.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/*** 双击进入文件夹 ***/\r\nfunction doOpenDir(location){\r\n\tvar url = new KUrl(\"page_list.jsp\");\r\n\turl.put(\"Tx_Path\",location);\r\n\turl.put(\"I_PageLimit\", ");
      out.print( Para_PageLimit );
      // Viewing versions uses the NodePath of the first checked box. Clearing sends every checked
      // NodePath, joined with "#@#", as Tx_NodePaths to a dialog.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n/** 按钮：查看版本列表 ***/\r\nfunction doViewVersions(){\r\n\tvar path = $(\"input[@type=checkbox][@checked]\").attr(\"NodePath\");\r\n\tif(path.length>0){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/version/page_version.jsp\");\r\n\t\turl.put(\"Tx_Path\", path);\t\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.file+v.version+v.list"));
      // doCheckBox enables clearing whenever at least one box is checked. It enables viewing only
      // when exactly one box is checked and that box is marked IsFile="true".
      out.write("\",url.toString(), \"600\",\"350\")\r\n\t}\r\n}\r\n/** 按钮：清除所有历史版本  ***/\r\nfunction doClearAll(){\r\n\t/** 获取选中的节点 ****/\r\n\tvar SelectLocation = new Array();\t\r\n\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\tSelectLocation.push( $(this).attr(\"NodePath\") );\r\n\t});\r\n\tif(SelectLocation.length>0){\t\t\r\n\t\tvar url = new KUrl(\"/kass/basic/system/version/operation_clearall/page_select_clear_type.jsp\");\r\n\t\turl.put(\"Tx_NodePaths\", SelectLocation.join(\"#@#\"));\t\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.clearallhistoryversions"));
      out.write("\", url.toString(), \"300\",\"100\");\r\n\t}\r\n\t\r\n}\r\n\r\n/** 点击 checkbox ***/\r\nfunction doCheckBox(){\r\n\tif(\t$(\"input[@type=checkbox][@checked]\").length==0 ){\t\r\n\t\t$('#Btn_ViewDetail').attr('disabled', true);\r\n\t\t$('#Btn_ClearAll').attr('disabled', true);\t\t\r\n\t}else if( $(\"input[@type=checkbox][@checked]\").length==1 ){\t\t\r\n\t\t$('#Btn_ClearAll').attr('disabled', false);\t\t\r\n\t\t\r\n\t\tif( $(\"input[@type=checkbox][@checked]\").attr(\"IsFile\")==\"true\" ){\r\n\t\t\t$('#Btn_ViewDetail').attr('disabled', false);\r\n\t\t}else{\r\n\t\t\t$('#Btn_ViewDetail').attr('disabled', true);\r\n\t\t}\r\n\t}else if( $(\"input[@type=checkbox][@checked]\").length>1 ){\r\n\t\t$('#Btn_ViewDetail').attr('disabled', true);\r\n\t\t$('#Btn_ClearAll').attr('disabled', false);\t\t\r\n\t}\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/************************** 全选 **********************/\r\nfunction Select_All(){\t\r\n\t$(\"input[@type=checkbox]\").each(function(){\r\n\t \t$(this).attr('checked',true);\r\n\t});\r\n\tdoCheckBox();\r\n}\r\n\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"input[@type=checkbox]\").each(function(){\t\t\r\n");
      // Invert flips each checkbox, then calls doCheckBox so the button states match the new
      // selection.
      out.write("\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n\tdoCheckBox();\r\n}\r\n</script>\r\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page without error handling. Any other failure discards the
      // buffered output, if there is any, and is passed to the page context's exception handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including failures, so the page context taken at the start is always
      // returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
