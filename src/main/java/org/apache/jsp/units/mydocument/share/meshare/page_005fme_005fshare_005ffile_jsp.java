/*
 * Lists the share rules the current user has created as one page of a data grid, with paging
 * driven by the I_PageIndex and I_PageLimit request parameters. MyDocumentModel.getMeShare gives
 * the rule ids, and the requested page is clamped to the range those ids cover. For each id on the
 * page, getShareDetail supplies the file path, share time, recipients, permission bits and
 * description, and PersonalFileModel.isDir picks the icon and action buttons. The server writes
 * jQuery calls that add each row to the grid. It also writes client functions that open file
 * details, download, open a folder, show share details or open action_esc_share.jsp to cancel a
 * share.
 */
package org.apache.jsp.units.mydocument.share.meshare;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  个人管理共享文件页面
*/
public final class page_005fme_005fshare_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase 
  implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	/** 当前页显示的记录数据/总记录数目  ***/
	String[] totalFiles;	
	// Total number of share rule ids; it drives both the page clamping and the pager's record
	// count.
	int FileCount=0;		

	/** 用户ID  ***/
	String userId;	
	
	/** 上一页，下一页  ***/
	int I_PageIndex=1;		
	// Defaults are one-based page 1 and 20 rows per page.
	int I_PageLimit=20;
	
	// A missing parameter gives the default directly, and the same default is also handed to
	// KStringTools.toInt for a present value.
	I_PageIndex=(JspTools.getPara(request,"I_PageIndex")==null)?1:KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1);
	I_PageLimit=(JspTools.getPara(request,"I_PageLimit")==null)?20:KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20);

	userId=KBus.getThreadUserId();
	
	// Each returned entry is a share rule id. It is later passed to getShareDetail and to the
	// share-detail and cancel-share client actions.
	totalFiles=(String[])KBus.invoke("MyDocumentModel","getMeShare",new Object[]{ userId });

	if(totalFiles==null)
	{
		FileCount=0;
	}
	else
	{
		FileCount=totalFiles.length;
	}	

	/** 对于上下翻页越界处理  ***/
	
	if ((I_PageIndex > (FileCount - 1) / I_PageLimit + 1) || (I_PageIndex <= 0))
	{
		// Example: 45 ids with limit 20 give (44/20)+1 = 3 pages, so page 4 or page 0 is reset to
		// 1. With 0 ids, Java's truncating division gives (-1/20)+1 = 1, so page 1 stays valid.
		I_PageIndex = 1;
	}
	
	/** 初始化当前页感兴趣的 起始记录数(InitRowIndex)/结束记录数(EndRowIndex) ***/
	int InitRowIndex=(I_PageIndex-1)*I_PageLimit;
	// Inclusive index of the last row to render on this page.
	int EndRowIndex;		//表示结束行数。
	
	/** 修正越界,获取当前页感兴趣的 起始记录数(InitRowIndex)/结束记录数(EndRowIndex) ***/
	if (InitRowIndex + I_PageLimit > FileCount)
	{
		// Example: page 3 of 45 ids with limit 20 starts at 40, and 40+20 > 45, so EndRowIndex
		// becomes 44. With no ids it becomes 0, but the loop below is skipped anyway.
		EndRowIndex = FileCount > 0 ? FileCount - 1 : 0 ;
	} 
	else 
	{
		// A full page: with start 20 and limit 20, rows 20 to 39 are shown.
		EndRowIndex = InitRowIndex + I_PageLimit - 1;
	}

      // Static layout: a title bar, the grid container and the pager container, filled in later by
      // the scripts below.
      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin:0 0 0 0'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr><td style='height:34px;' ><div class='TitleDiv'>&nbsp;&nbsp;<img  src='image/meshare.gif'></img><label id='TitleContent'>");
      out.print(KBus.getLang("v.meshare"));
      out.write("</label></div></td></tr>\r\n\r\n\t<tr><td ><div id=DataGrid_Div style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\r\n\t<tr><td><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // The pager receives the total record count, page size and current page, plus the names of
      // the two client callbacks that reload this page.
      out.print( FileCount );
      out.write("', \"");
      out.print( I_PageLimit );
      out.write("\", \"");
      out.print( I_PageIndex );
      // The grid takes the body height minus the title bar, the pager and a 10px margin.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"25%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.receiveder+v.list"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.permissiontype"));
      out.write("\", \"20%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.share+v.time"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.share+v.desc"));
      out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.operation"));
      // Changing the page keeps the current page size; changing the page size leaves out
      // I_PageIndex, so the server falls back to page 1.
      out.write("\", \"15%\",\"\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_me_share_file.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print( I_PageLimit );
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_me_share_file.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\n$(document).ready(function(){\r\n\t/** 载入电子表格数据 ***/\r\n\tvar FileInnerHTML=\"\";\r\n\tvar OperaInnerHTML=\"\";\r\n\t\r\n\t");

	// Only the rows between InitRowIndex and EndRowIndex, inclusive, are fetched and rendered;
	// each one costs a getShareDetail call and an isDir call.
	if(totalFiles!=null && FileCount>0)
	{
		/** 只读取当前页的记录  ***/	
		for(int i = InitRowIndex; i <= EndRowIndex; i++)
		{
			// Null or empty ids are skipped, so a page can show fewer rows than its limit.
			if(totalFiles[i]==null || totalFiles[i].length()==0)
				continue;
			
			String[] data=(String[])KBus.invoke("MyDocumentModel","getShareDetail",new Object[]{totalFiles[i]});
		
			/**文件名,共享时间,被共享用户,操作权限,共享描述**/
			String FileName="";
			String CreateTime="";
			String ShareUsers="";
			String AuthorityRighst="";
			String AuthorityRighstName="";
			String ShareDesc="";
			
			if(data!=null && data.length>0)
			{	
				// Fields used from the detail array: 0 is the file path, 1 the creation time, 3
				// the recipients, 4 the permission number and 7 the description.
				FileName = KStringTools.getName(data[0]);
				CreateTime = KTimeTools.parseTime(data[1]);
				ShareUsers= data[3];
				AuthorityRighst = data[4];
				ShareDesc = data[7];	
				
				/*把权力从入整形转换到二进制(防止第i位存在为1，说明第i个操作存在)*/
				int[] AuthorityRighstIdArray = KStringTools.int2binaries(KStringTools.toInt(AuthorityRighst));

				/** 将每个权限号的名字放置到AuthorityRighstName  ***/
				if (AuthorityRighstIdArray != null)
				{
					// Every element equal to 1, 2, 4, 8 or 16 adds its localized permission name
					// and a trailing comma; other values add nothing.
					for(int r = 0; r < AuthorityRighstIdArray.length; r++ )
					{
						if( AuthorityRighstIdArray[r] == 1 )			//1：预览文件 
						{
							AuthorityRighstName += KBus.getLang("v.ppreviewfile")+",";
						}
						else if( AuthorityRighstIdArray[r] == 2 )		//2：下载文件
						{
							AuthorityRighstName += KBus.getLang("v.pdownloadfile")+",";
						}
						else if( AuthorityRighstIdArray[r] == 4)		//4：修改文件
						{
							AuthorityRighstName += KBus.getLang("v.pmodifyfile")+",";
						}
						else if( AuthorityRighstIdArray[r] == 8)		//8：创建文件
						{
							AuthorityRighstName += KBus.getLang("v.pcreatefile")+",";
						}
						else if( AuthorityRighstIdArray[r] == 16)		//16：创建文件夹
						{
							AuthorityRighstName += KBus.getLang("v.pcreatefold")+",";
						}
					}
				}
				
				
				/********权限类型字符去最后一个，***************/
				if (AuthorityRighstName.length()>0)
					AuthorityRighstName=AuthorityRighstName.substring(0,AuthorityRighstName.length()-1);

				// With no recognized permission, the column shows the localized v.null text
				// instead of staying blank.
				if (AuthorityRighstName==null || AuthorityRighstName.length()==0)
					AuthorityRighstName=KBus.getLang("v.null");
				
				
				String FilePath=data[0];
				String MenuHTML = "";
				// isDir must return a Boolean, because the result is unboxed here.
				boolean bIsDir = (Boolean)KBus.invoke("PersonalFileModel","isDir",new Object[]{FilePath});	
				String ImageURL="";

				if(bIsDir)
				{
					ImageURL = "/kass/basic/file/image/icon/fold.gif";
				}
				else
				{
					ImageURL = JspTools.getFileIconUrl(FileName);
				}

      // The path is JS-escaped and then HTML-escaped because it sits in a JS string inside an HTML
      // attribute inside a JS string literal. The file name is only HTML-escaped because it
      // appears as link text.
      out.write("\t\t\t\t\t\r\n\t\t\tFileInnerHTML=\"<img style='margin-bottom:-2px;' src='");
      out.print( ImageURL );
      out.write("' >&nbsp;<a href='#' onclick=gotoSrcFile(\\\"");
      out.print( JspTools.htmlESC(JspTools.jsESC(FilePath)) );
      out.write("\\\")>");
      out.print( JspTools.htmlESC(FileName) );
      out.write("</a>\" ;\t\t\t\r\n\t\t\tOperaInnerHTML+=\"<img title='");
      out.print(KBus.getLang("v.view+v.file+v.detail"));
      out.write("' src='/kass/units/mydocument/image/details.gif' style='cursor:hand' onclick=gotoSrcFile(\\\"");
      out.print( JspTools.htmlESC(JspTools.jsESC(FilePath)) );
      out.write("\\\")> \";\r\n\t\t\t");
// Folders get an open-folder button that opens page_list.jsp in a window; files get a download
// button.
if(bIsDir) {
      out.write("\t\t\t\t\r\n\t\t\t\tOperaInnerHTML+=\"<img style='margin-left:0px;' src='/kass/basic/file/image/openfold.gif' style='cursor:hand' onclick=doOpenFold(\\\"");
      out.print( JspTools.htmlESC(JspTools.jsESC(FilePath)) );
      out.write("\\\")  title='");
      out.print(KBus.getLang("m.000097"));
      out.write("'>&nbsp;\";\r\n\t\t\t");
} else {
      out.write("\r\n\t\t\t\tOperaInnerHTML+=\"<img title='");
      out.print(KBus.getLang("v.download"));
      out.write("' src='/kass/basic/file/image/download.gif' style='cursor:hand' onclick=gotoDownFile(\\\"");
      out.print( JspTools.htmlESC(JspTools.jsESC(FilePath)) );
      out.write("\\\")>&nbsp;\";\t\t\t\t\r\n\t\t\t");
}
      out.write("\r\n\t\t\tOperaInnerHTML+=\"&nbsp;<img title='");
      out.print(KBus.getLang("v.view+v.share+v.detail"));
      out.write("' src='/kass/units/mydocument/image/share.gif' style='cursor:hand' onclick=gotoShare(\\\"");
      // Both the share-detail and cancel-share buttons carry the rule id, not the file path.
      out.print( JspTools.htmlESC(totalFiles[i]) );
      out.write("\\\")> \";\r\n\t\t\tOperaInnerHTML+=\"&nbsp;<img title='");
      out.print(KBus.getLang("v.cancel+v.share"));
      out.write("' src='/kass/units/mydocument/image/delete.gif' style='cursor:hand' onclick=gotoEscShare(\\\"");
      out.print( JspTools.htmlESC(totalFiles[i]) );
      // The six values match headers 1 to 6 in order: name, recipients, permission names, share
      // time, description and the operation buttons.
      out.write("\\\")>\"\t\t\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(FileInnerHTML,\"");
      out.print( JspTools.jsESC(JspTools.htmlESC(ShareUsers)) );
      out.write("\",\"");
      out.print( AuthorityRighstName );
      out.write("\",\"");
      out.print( CreateTime );
      out.write("\",\"");
      out.print( JspTools.jsESC(JspTools.Enter2BR(JspTools.htmlESC(ShareDesc))) );
      // OperaInnerHTML is built with += so it must be cleared after each row; FileInnerHTML is
      // reassigned per row and needs no reset.
      out.write("\",OperaInnerHTML);\r\n\t\t\tOperaInnerHTML=\"\";\r\n\t");

			}
		}
	}

      // These client functions are the targets of the onclick handlers written into the rows
      // above.
      out.write("\r\n});\r\n\r\n/************** 查看文件详情 *************/\r\nfunction gotoSrcFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.file+v.prop"));
      out.write("\", url.toString());\r\n}\r\n\r\n/******** 下载文件 ************/\r\nfunction gotoDownFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction doOpenFold(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/page_list.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.mydocument"));
      out.write("\", url.toString());\r\n}\r\n\r\nfunction gotoEscShare(Pk_RuleId){\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // After confirmation, the cancel request opens in a 300x200 dialog that runs
      // action_esc_share.jsp with the rule id.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/share/meshare/action_esc_share.jsp\");\r\n\t\turl.put(\"Pk_RuleId\",Pk_RuleId);\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.cancel+v.share"));
      out.write("\", url.toString() , 300 , 200);\t\r\n\t});\r\n\t\r\n}\r\n\r\n/**** 查看共享详情 ***/\r\nfunction gotoShare(RuleId){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_share_detail.jsp\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window, \"\", url.toString(),650,600);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is left alone; any other failure clears the buffered, partly written
      // page and goes to the container's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Released on every exit path, whether the page finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
