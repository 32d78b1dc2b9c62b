/*
 * Builds an HTML page that lists, in a paged grid, the shares made to the current user. It gets
 * the user's share rule ids from the bus, works out which slice of them falls on the requested
 * page, and fetches the details of each rule in that slice. For each rule it writes JavaScript
 * that adds a grid row with a file link, the sharer, permission labels, time, description and
 * action icons. The page-bar callbacks reload this same page with new I_PageIndex and I_PageLimit
 * values, so paging state lives only in the request parameters.
 */
package org.apache.jsp.units.mydocument.share.sharetome;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.IOException;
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
 * Servlet class that the JSP container drives through _jspInit, _jspService and _jspDestroy.
 */
public final class page_005fshare_005ftome_005ffile_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory shared by all instances; it hands out and takes back the page context used in each
   * request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
  /**
   * Never assigned here, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Reads the expression factory and the annotation processor from the servlet context once,
   * before any request is served.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
    Object TX_size = null;
    Object TX_from = null;
    Object I_PageLimit = null;
    Object I_PageIndex = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The page context is created with a session, an 8192-char buffer and auto-flush, and the
      // finally block releases it.
      PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      javax.servlet.http.HttpSession session = pageContext.getSession();
      JspWriter out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n");




	// The defaults 1 and 20 are used when a parameter is absent; when it is present, toInt is
	// given the same value as its fallback.
	int pagearg=1;
	int pagelimitarg=20;
	
	String pageStr = JspTools.getPara(request, "I_PageIndex");
	if(pageStr!=null)
		pagearg = KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	else
		pagearg = 1;

	String limitStr = JspTools.getPara(request, "I_PageLimit");
	if(limitStr!=null)
		pagelimitarg = KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	else
		pagelimitarg = 20;
	
	// The current thread's user id drives both the share lookup and the later isSigned check.
	String userId = KBus.getThreadUserId();
	Object rsColumns= null;

	// Each entry is a share rule id; a null result is treated as zero records.
	String[] shareRuleIds = (String[])KBus.invoke("MyDocumentModel","getShareToMe", new Object[]{userId});

	int totalRecord = (shareRuleIds==null)?0:shareRuleIds.length;
	int limit = pagelimitarg;
	// Integer division gives the page count: 45 records at 20 per page gives 44/20+1 = 3. With 0
	// records, -1/20 truncates to 0, so there is still one empty page. A limit of 0 makes this
	// division throw, and the catch block hands the error to handlePageException.
	int pagecount = (totalRecord - 1)/limit + 1;

	int pageindex = pagearg;

	// An index past the last page or below 1 is reset to the first page, not clamped to the last
	// one.
	if ((pageindex > pagecount) || (pageindex < 1)){
		pageindex = 1;
	}

	// from is the first index and size the last index, both inclusive. Page 3 of 45 at 20 per page
	// gives from 40 and size 44. Page 1 gives from 0 and size 19.
	int from = ( pageindex - 1) * limit;
	int size = from + limit > totalRecord ? (totalRecord > 0 ? totalRecord - 1 : 0) : from + limit - 1;



      // Writes the layout, then the script that sets up the page bar with the total, limit and
      // current index that were just computed.
      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-left:0px;margin-bottom:0px;margin-right:0px'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr><td style='height:34px;' ><div class='TitleDiv'>&nbsp;&nbsp;<img  src='image/sharetome.gif'></img><label id='TitleContent'>");
      out.print(KBus.getLang("v.sharetome") );
      out.write("</label></div></td></tr>\r\n\r\n\t<tr><td ><div id=\"DataGrid_Div\" style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\r\n\t<tr><td><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      out.print(totalRecord);
      out.write("', \"");
      out.print(limit);
      out.write("\", \"");
      out.print(pageindex);
      // The grid height is the body height minus the title and page-bar heights, so the grid fills
      // the space between them.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"25%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.shareuser"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.permissiontype"));
      out.write("\", \"20%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.share+v.time"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.share+v.desc"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.operation"));
      // Changing the page keeps the current limit. Changing the limit sends no index, so the
      // reload falls back to page 1.
      out.write("\", \"15%\",\"\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_share_tome_file.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(limit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_share_tome_file.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n$(document).ready(function(){\r\n\t/** 载入电子表格数据 ***/\r\n\tvar FileInnerHTML=\"\";\r\n\tvar OperaInnerHTML=\"\";\r\n\t\r\n\t");

	// Rows are emitted as JavaScript statements inside the second ready handler, one
	// Datagrid_AddRow call per rule on the page.
	if(shareRuleIds!=null)
	{
		// The i<totalRecord test keeps the loop inside the array even where size alone would not.
		for(int i=from;i<=size && i<totalRecord;i++)
		{
			// Null or empty ids are skipped, so a page can show fewer rows than the limit.
			if(shareRuleIds[i]==null || shareRuleIds[i].length()==0)
				continue;
			
			String ruleid = shareRuleIds[i];
			
			String permissionList="";
	
			String permissionStr="";
			
			String shareTime="";
			
			String sharePath="";
			
			String shareUserId="";
			
			// The detail array is read by position: 0 path, 1 time, 2 sharer id, 4 permission
			// value, 5 share time, 6 sign flag, 7 description. A non-empty result must therefore
			// hold at least eight entries.
			String[] shareRuleStr = (String[])KBus.invoke("MyDocumentModel","getShareDetail", new Object[]{ruleid});
	
			
			String filePath = "";
			
			String UserHTML ="";
			
			String description = "";
			
			String TimeStr="";
			
			// When no details come back, the rule writes no row at all, since all the row output
			// below sits inside this block.
			if(shareRuleStr!=null && shareRuleStr.length>0)
			{
				TimeStr = KTimeTools.parseTime(shareRuleStr[1]);
				shareUserId = shareRuleStr[2];
				
				String permission = shareRuleStr[4];
				
				boolean isSignMain=(KStringTools.toInt(shareRuleStr[6]) == 1);
				
				boolean isUpdate = false;
				
				boolean isDelete = false;
				
				boolean hasPrivilege = false;
				
				// The permission number is split by int2binaries, and each element equal to 1, 2,
				// 4, 8 or 16 adds its label. Only flag 2 sets isUpdate, and isUpdate decides
				// whether the download icon is shown.
				int rightarray[] = KStringTools.int2binaries(KStringTools.toInt(permission));
				
				if (rightarray != null) {
				  for (int j = 0; j < rightarray.length; j++) {
				    if (rightarray[j] == 1) {
				    	hasPrivilege = true;
				    	permissionList += KBus.getLang("v.ppreviewfile") + ",";
				    } else if (rightarray[j] == 2) {
				    	isUpdate = true;
				    	permissionList += KBus.getLang("v.pdownloadfile") + ",";
				    } else if (rightarray[j] == 4) {
				    	hasPrivilege = true;
				    	permissionList += KBus.getLang("v.pmodifyfile") + ",";
				    } else if (rightarray[j] == 8) {
				    	permissionList += KBus.getLang("v.pcreatefile") + ",";
				    } else if (rightarray[j] == 16) {
				    	permissionList += KBus.getLang("v.pcreatefold") + ",";
				    }
				  }
				}
				
				// Removes the trailing comma that the loop leaves after the last label.
				if (permissionList.length() > 0) {
					permissionList = permissionList.substring(0, permissionList.length() - 1);
				}
				
				// If no known flag matched, the cell shows the localized "none" label instead of
				// staying blank.
				if(permissionList == null || permissionList.length() == 0)
					permissionList = KBus.getLang("v.null");
				
				filePath = shareRuleStr[0];
				
				String fileName = KStringTools.getName(filePath);
				
				shareTime=shareRuleStr[5];

				description = shareRuleStr[7];
	
				// The bus result is cast to Boolean and unboxed, so the call must return a
				// non-null Boolean.
				boolean isDir=(Boolean)KBus.invoke("PersonalFileModel","isDir",new Object[]{filePath});
				
				String iconUrl="";
				
				// Folders get a fixed folder icon, and files get an icon chosen from their name.
				if(isDir)
				{
					iconUrl="/kass/basic/file/image/icon/fold.gif";
				}
				else 
				{
					iconUrl = JspTools.getFileIconUrl(fileName);
				}
				
				boolean doSign = false;
				
				// Signing is required only when the rule's flag is 1 and this user has not yet
				// signed it. In that case the sign icon takes the place of the open, preview and
				// download icons.
				if (isSignMain) 
				{
					if (!(Boolean)KBus.invoke("MyDocumentModel","isSigned",new Object[]{ruleid,userId}))
					{
						doSign = true;
					} 
				} 
			

      // FileInnerHTML is reassigned for each row, while OperaInnerHTML is built up with += and
      // cleared after the row is added.
      out.write("\r\n\t\t\t\r\n\t\t\tFileInnerHTML=\"<img style='margin-bottom:-2px;' src='");
      out.print(iconUrl );
      out.write("' >&nbsp;<a href='#' onclick=gotoSrcFile(\\\"");
      // The path is JavaScript-escaped first and HTML-escaped second. It ends up inside an onclick
      // attribute, which is itself inside a JavaScript string literal.
      out.print(JspTools.htmlESC(JspTools.jsESC(filePath)));
      out.write("\\\")>");
      out.print(JspTools.htmlESC(fileName) );
      out.write("</a>\" ;\t\r\n\t\t\tvar UserHTML = \"");
      // Redeclaring UserHTML with var on each row is allowed in JavaScript and simply overwrites
      // it.
      out.print(JspTools.getUserHtml(shareUserId) );
      out.write("\";\t\r\n\t\t\tOperaInnerHTML+=\"<img title='");
      out.print(KBus.getLang("v.view+v.file+v.detail") );
      out.write("' src='/kass/units/mydocument/image/details.gif' style='cursor:hand' onclick=gotoSrcFile(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(filePath)) );
      out.write("\\\")> \";\t\r\n\t\t\t");

				if(!doSign){
				
			
      out.write("\r\n\t\t\t\t");

				// Folders get an open-folder action, and files get a preview action plus, when
				// flag 2 is set, a download action.
				if(isDir){
				
			
      out.write("\t\t\t\t\r\n\t\t\t\t\tOperaInnerHTML+=\"&nbsp;<img style='margin-left:0px;margin-bottom:2px;' src='/kass/units/mydocument/image/openfold.gif' style='cursor:hand' onclick=doOpenFold(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(filePath)));
      out.write("\\\")  title='");
      out.print(KBus.getLang("m.000097") );
      out.write("'>\";\r\n\t\t\t\t");
} else {
			
      out.write("\r\n\t\t\t\t\tOperaInnerHTML+=\"&nbsp;<img title='");
      out.print(KBus.getLang("v.preview+v.file") );
      out.write("' src='/kass/units/mydocument/image/ppreview.gif' style='cursor:hand' onclick=gotoPreviewFile(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(filePath)));
      out.write("\\\")> \";\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t");

						if(isUpdate){
						
			
      out.write("\r\n\t\t\t\t\t\tOperaInnerHTML+=\"&nbsp;<img title='");
      out.print(KBus.getLang("v.download+v.file") );
      out.write("' src='/kass/units/mydocument/image/download.gif' style='cursor:hand' onclick=gotoDownFile(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(filePath)) );
      out.write("\\\")> \";\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t");

						}
								
			
      out.write("\r\n\t\t\t\t");

				}
								
			
      out.write("\r\n\t\t\t");
} else{
			
      out.write("\r\n\t\t\t\tOperaInnerHTML+=\"&nbsp;<img title='");
      out.print(KBus.getLang("v.sign+v.share") );
      out.write("' src='/kass/units/mydocument/image/sign.gif' style='cursor:hand' onclick=doSign(\\\"");
      // The rule id is passed to the client-side doSign, which opens the sign dialog for that
      // rule.
      out.print(JspTools.htmlESC(ruleid) );
      out.write("\\\")> \";\r\n\t\t\t");
}
			
      out.write("\r\n\t\t\tOperaInnerHTML+=\"&nbsp;<img title='");
      out.print(KBus.getLang("v.viewdetail") );
      out.write("' src='/kass/units/mydocument/image/share.gif' style='cursor:hand' onclick=gotoShare(\\\"");
      // The share detail icon appears on every row, whatever its sign state.
      out.print(JspTools.htmlESC(shareRuleIds[i]) );
      out.write("\\\")> \";\t\t\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(FileInnerHTML,UserHTML,\"");
      out.print(permissionList);
      out.write("\",\"");
      out.print(TimeStr);
      out.write("\",\"");
      // The description is HTML-escaped first and then has its line breaks turned into BR tags, so
      // the tags it adds are not themselves escaped.
      out.print( JspTools.Enter2BR(JspTools.htmlESC(description)));
      out.write("\",OperaInnerHTML);\r\n\t\t\tOperaInnerHTML=\"\";\r\n\r\n\t");

			}
		}
	}
	
      // The client-side helpers each build a URL with KUrl and then either open a page, open a
      // dialog or navigate the current window.
      out.write("\r\n});\r\n\r\n/************** 查看文件详情 *************/\r\nfunction gotoSrcFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.file+v.prop") );
      out.write("\", url.toString());\t\t\r\n}\r\n\r\n\r\nfunction doSign(ruleid){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/action_sign.jsp\");\r\n\turl.put(\"Pk_RuleId\", ruleid);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.sign+v.share") );
      out.write("', url.toString(), 300, 200);\r\n}\r\n\r\n\r\n/******** 下载文件 ************/\r\nfunction gotoDownFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction doOpenFold(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/page_list.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.mydocument") );
      out.write("\", url.toString());\r\n}\r\n\r\n/*** 预览文件操作 ***/\r\nfunction gotoPreviewFile(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_preview/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\t\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.ppreviewfile") );
      out.write("\", url.toString());\t\r\n}\r\n\r\n/**** 查看共享详情 ***/\r\nfunction gotoShare(RuleId){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_share_detail.jsp\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window, \"\", url.toString(),650,600);\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException stops the page without error handling. Any other error clears the
      // buffered output and is passed to the page context's handler.
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs even after an error, so the page context is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
