/*
 * Renders a full page of the user's logged file paths, with the window, an operation type and
 * paging all taken from request parameters. Like the desktop panel, it queries the file log from a
 * number of days before today's midnight to tomorrow's midnight, keeps paths PublicFileModel
 * reports as files, and passes them through KStringTools.stringsClear. It writes a page skeleton
 * with a title, a days input, a Datagrid and a pager whose total is the full path count. Only the
 * requested page's slice becomes client script that adds grid rows. The client functions rebuild
 * the URL from the current inputs and reload the page, so every change of days, page or page size
 * is a new request.
 */
package org.apache.jsp.basic.file.desktop;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * 我的操作过的文件
 */
 
public final class page_005fuser_005foperation_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every request to obtain and release the page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned here, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Caches the servlet context's expression factory and annotation processor.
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
      response.setContentType("text/html; charset=utf-8");
      // No error page, session required, an 8192-character buffer, auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

					// The thread's user id scopes the log query to the current user.
					String UserId = KBus.getThreadUserId();
					// The client script below sends these same parameter names back on every
					// reload.
					String I_InputDays =JspTools.getPara(request, "I_InputDays");
					String I_Type =JspTools.getPara(request, "I_Type")==null?"":JspTools.getPara(request, "I_Type");					
					
					// A missing, empty or "0" day count becomes 90, and that value is also what
					// the days box shows.
					if (I_InputDays == null || I_InputDays.length() == 0 || I_InputDays.equals("0")){I_InputDays="90";}
					//开始和结束时间					
					String EndTime = KTimeTools.Long2String(KTimeTools.String2Long(KTimeTools.parseDate(KTimeTools.getTimeString()) + " 00:00:00")+24*60*60*1000);//后移一天
					// The end is tomorrow's midnight, so today is included. The start is today's
					// midnight minus days times 86,400,000 ms; for example, 30 days subtracts
					// 2,592,000,000 ms.
					String StartTime = KTimeTools.Long2String(KTimeTools.String2Long(KTimeTools.parseDate(KTimeTools.getTimeString()) + " 00:00:00") - KStringTools.toLong(I_InputDays)*24*60*60*1000);
					
					
					//分页
					int PageIndex = JspTools.getPara(request,"I_PageIndex")==null?1:KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"), 1);
					// An absent page index defaults to 1 and an absent limit to 20. Otherwise
					// toInt parses the value, given the same number as its fallback.
					int PageLimit = JspTools.getPara(request,"I_PageLimit")==null?20:KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"), 20);
				
					// _type is the fifth getFileLog argument; -1 is toInt's fallback and the same
					// value the desktop panel always passes.
					int _type = KStringTools.toInt(I_Type, -1);
					//取得文件日志	
					String[][] filesinfo = (String[][])KBus.invoke("FileLogModel","getFileLog", new Object[]{UserId,"",StartTime,EndTime,_type,-1,-1});
					//去重
					String[] files = null;
					// A null log leaves files null, giving a zero total and no rows.
					if (filesinfo != null){//取得所有的文件
						// Slots follow the log's row order. A blank path in column 1, or one that
						// isFile rejects, leaves a null slot.
						String[] allfiles = new String[(int)filesinfo.length];
						for(int M = 0; M < filesinfo.length; M++){
							if (filesinfo[M][1] != null && filesinfo[M][1].length() != 0)
								if ((Boolean)KBus.invoke("PublicFileModel","isFile", new Object[]{filesinfo[M][1]}))
									allfiles[M] = filesinfo[M][1];
						}
						// stringsClear with true turns the sparse array into the list that is
						// counted and paged below.
						files = KStringTools.stringsClear(allfiles,true);
					}
				
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style='margin:0 0 0 0;'>\r\n<table border=0 width=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td style='height:34px;'>\r\n\t\t\t<div class='TitleDiv'>&nbsp;&nbsp;<img  src='image/myoperationfiles.gif'></img>\r\n\t\t\t\t<label id='TitleContent'>");
      out.print(KBus.getLang("v.myoperationfiles"));
      out.write("\r\n\t\t\t\t\t");

						// Each I_Type value listed here appends a separator and its own localized
						// label to the title; any other value appends nothing.
						if(KStringTools.toInt(I_Type) == 1){
					
      out.write("\r\n\t\t\t\t\t\t&nbsp;>&nbsp;&nbsp;");
      out.print(KBus.getLang("v.upload+v.file"));
      out.write("\r\n\t\t\t\t\t");

						}else if(KStringTools.toInt(I_Type) == 5){
					
      out.write("\r\n\t\t\t\t\t\t&nbsp;>&nbsp;&nbsp;");
      out.print(KBus.getLang("v.pmodifyfile"));
      out.write("\r\n\t\t\t\t\t");

						}else if(KStringTools.toInt(I_Type) == 6){
					
      out.write("\r\n\t\t\t\t\t\t&nbsp;>&nbsp;&nbsp;");
      out.print(KBus.getLang("v.pdownloadfile"));
      out.write("\r\n\t\t\t\t\t");

						}else if(KStringTools.toInt(I_Type) == 26){
					
      out.write("\r\n\t\t\t\t\t\t&nbsp;>&nbsp;&nbsp;");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\r\n\t\t\t\t\t");

						}else if(KStringTools.toInt(I_Type) == 27){
					
      out.write("\r\n\t\t\t\t\t\t&nbsp;>&nbsp;&nbsp;");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\r\n\t\t\t\t\t");

						}
					
      out.write("\r\n\t\t\t\t</label>\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t\t<td width=15% align=right>\r\n\t\t\t");
      out.print(KBus.getLang("m.000136"));
      out.write(":&nbsp;<input name=\"days\" id=\"days\" style=\"width:25px;align:right;margin-right:2px;\" value=\"");
      // The day count is HTML-escaped because it is placed inside the input's quoted value
      // attribute.
      out.print(JspTools.htmlESC(I_InputDays));
      // The grid height is the body height minus the title bar, the pager and 10 pixels. The three
      // columns are 35%, 55% and 10% wide.
      out.write("\">\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr><td colspan=2><div id=DataGrid_Div></div></td></tr>\r\n\r\n\t<tr><td colspan=2><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 设置电子表格的高度 **/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() - 10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\t\r\n\t/** 初始化电子表格  ****/\r\n\t$('#DataGrid_Div').Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"35%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("m.000123"));
      out.write("\", \"55%\",\"\");\t\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"10%\",\"\");\t\t\r\n\r\n\t/** 初始化分页器  ****/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // The pager total is the count of all listed paths, not the page slice, and 0 when the log
      // was null.
      if(files == null){out.write("0");}else{out.write(""+files.length);}
      out.write("', \"");
      out.print(PageLimit);
      out.write("\", \"");
      out.print(PageIndex);
      // Paging a page keeps the current limit and type. Changing the limit leaves out I_PageIndex,
      // so the server starts again at page 1. Pressing Enter in the days box reloads with the
      // current page, limit and type and the newly typed day count.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\t\r\n\t\r\n\t/** 点击回车键按钮时，触发搜索函数 ***/\r\n\t$('#days').bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tdoRefresh();\r\n\t\t}\r\n\t});\r\n\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_user_operation_file.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_InputDays\", $('#days').val());\r\n\turl.put(\"I_Type\", \"" + JspTools.htmlESC(I_Type) + "\");\r\n\turl.put(\"I_PageLimit\", ");
      out.print(PageLimit);
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_user_operation_file.jsp\");\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\turl.put(\"I_InputDays\", $('#days').val());\r\n\turl.put(\"I_Type\", \"" + JspTools.htmlESC(I_Type) + "\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\nfunction doRefresh(){\r\n\tvar days = $('#days').val();\r\n\tvar url = new KUrl(\"page_user_operation_file.jsp\");\r\n\turl.put(\"I_PageLimit\",\"");
      out.print(PageLimit);
      out.write("\");\r\n\turl.put(\"I_PageIndex\",\"");
      out.print(PageIndex);
      out.write("\");\r\n\turl.put(\"I_InputDays\",days);\r\n\turl.put(\"I_Type\",\"");
      out.print(JspTools.htmlESC(I_Type));
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n/** 添加记录  ****/\r\n$(document).ready(function(){\r\nvar FileInnerHTML=\"\";\r\nvar FoldInnerHTML=\"\";\r\n\t");

					// The number of pages is (length - 1) / PageLimit + 1. For 45 paths with a
					// limit of 20, that gives 44 / 20 + 1 = 3 pages.
					int length = files == null ? 0 : files.length;
					int PageIndex_Before = 1;	
					//用户输入了分页器的值，而且这个值是正确的(不会大于分页的总页数)
					if (PageIndex <= (length - 1) / PageLimit + 1 && PageIndex > 0) 	{PageIndex_Before = 	PageIndex;	}//取得用户输入的翻页,否则是第一页
					int NewPage_BeginNo = (PageIndex_Before - 1) * PageLimit ;//开始记录
					int FilesArrayIndex_BeginNo = NewPage_BeginNo ;//文件数组中的开始记录
					// The end index is inclusive and is clamped to the last element. For 45 paths,
					// page 3 covers indexes 40 to 44, since 40 + 20 exceeds 45, and page 1 covers
					// 0 to 19.
					int FilesArrayIndex_EndNo = FilesArrayIndex_BeginNo + PageLimit > length ?	(length >0 ?length - 1 : 0 ): FilesArrayIndex_BeginNo + PageLimit - 1;
						
					if (files != null){
						String FileName ="";//文件名称
						String FoldName ="";//文件夹名称
						String OperationInnerHtml = "";//操作类型
						String FileHtml = "";//文件html
				    		// Walks only the current page's slice, including both end indexes.
				    		for(int k=(int)FilesArrayIndex_BeginNo; k<=(int)FilesArrayIndex_EndNo; k++){
				    			// Blank entries are skipped, so a page can show fewer rows than
				    			// its slice.
				    			if (files[k] == null || files[k].length() == 0) continue;
								if (files[k] != null && files[k].length() != 0){
									String nodePath = files[k];//路径
									String filename = KStringTools.getName(nodePath);//文件名
								    //系统根目录时
								    if (files[k] != null && files[k].equals("/")) filename = "/";
									
		      						
		      						String li = JspTools.getFileIconUrl(filename);
		      						
		      						// The parent directory feeds the folder column and its link to
		      						// the directory browser.
		      						String FileNodePath =KStringTools.getParentPath(nodePath);//父目录
				
      // Each row is emitted as client script that fills three HTML strings and appends them to the
      // grid. The rows therefore appear only when the browser runs this ready handler.
      out.write("\r\n\t\t\t\tFileInnerHTML = \"<a href='#' style='cursor:hand;' title='");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("' onclick='gotoSrcFile(\\\"");
      // These values end up inside a double-quoted script string that holds HTML. Paths passed to
      // the click handlers are escaped as script strings and then for HTML, the displayed text for HTML.
      out.print(JspTools.htmlESC(JspTools.jsESC(nodePath)));
      out.write("\\\")' ><img style='margin-bottom:-2px;' src='");
      out.print(li);
      out.write("'>&nbsp;");
      out.print(JspTools.htmlESC(filename));
      out.write("</a>\" ;\r\n\t\t\t\tFoldInnerHTML = \"<a href='#' style='cursor:hand;' title='");
      out.print(KBus.getLang("v.open+v.fold"));
      out.write("' onclick='gotoSrcFold(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(FileNodePath)));
      out.write("\\\")' >");
      // The visible parent path is HTML-escaped, while the click argument above is escaped first
      // as a script string and then for HTML.
      out.print(JspTools.htmlESC(KStringTools.getParentPath(nodePath)));
      out.write("</a>\";\r\n\t\t\t\tOperationInnerHtml = \"<a href='#' onclick='gotoSrcFile(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(nodePath)));
      out.write("\\\")' >");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</a>\"\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(FileInnerHTML,FoldInnerHTML, OperationInnerHtml);\r\n\t");

								}
							}
						}
					
      // Closes the ready handler. The two helpers hand a path to the file detail view or to the
      // directory browser.
      out.write("\r\n});\r\n\r\n/**** 查看文件详情 ********/\r\nfunction gotoSrcFile(NodePath){\r\n\tKWin.Page_FileDetail(NodePath);\r\n}\r\n/**** 查看所在文件夹位置 ********/\r\nfunction gotoSrcFold(NodePath){\r\n\tKWin.Page_DirBrowser(NodePath);\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException is ignored. Any other error discards unflushed output and is passed to
      // the page's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always returns the page context, whether rendering succeeded or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
