/*
 * Renders the full, paginated list of files checked out by the current thread user. The list comes
 * from LockModel through KBus as an array of path strings. The request parameters I_PageIndex and
 * I_PageLimit select a page, and the server computes that slice's start and end indexes. For each
 * path in the slice it writes one client-side Datagrid_AddRow call with name, parent-folder and
 * operation links. The client script sets up the grid and a page bar whose callbacks reload this
 * page with new parameters, and a check-in link confirms before opening the force-unlock action
 * for that path.
 */
package org.apache.jsp.basic.file.desktop;

import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fuser_005fcheckout_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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
        throws java.io.IOException, ServletException {

javax.servlet.jsp.PageContext pageContext = null;
javax.servlet.http.HttpSession session = null;
javax.servlet.ServletContext application = null;
javax.servlet.ServletConfig config = null;
javax.servlet.jsp.JspWriter out = null;
java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The buffered writer lets the catch block drop a half-written page before error handling.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
 	/**** 查询该用户签出的所有文件 ****/
 	String[] Entities = null;
 	String I_UserID = com.kass.bus.KBus.getThreadUserId();	
	Entities = (String[])com.kass.bus.KBus.invoke("LockModel",
					    				 	   "getMyCheckoutFiles", 
										 	    new Object[]{I_UserID});

 /** 分页器 - 当前是第几页 **/
	int I_PageIndex = 1;	
	// The parameter is parsed only when present, with 1 as the fallback, so an unparsable value
	// selects the first page instead of failing.
	if(JspTools.getPara(request, "I_PageIndex")!=null) I_PageIndex = KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1); 

	/** 分页器 - 每页多少个 **/
	int I_PageLimit = 20;	
	// Uses the same pattern, with 20 as both the default and the fallback page size.
	if(JspTools.getPara(request, "I_PageLimit")!=null) I_PageLimit = KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20); 		
 
      out.write("\r\n\r\n\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style='margin:0 0 0 0;'>\r\n\r\n<table border=0 width=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td style='height:34px;' ><div class='TitleDiv'>&nbsp;&nbsp;<img  src='image/mycheckoutfiles_large.gif'></img><label id='TitleContent'>");
      out.print( com.kass.bus.KBus.getLang("v.mycheckoutfiles"));
      // The grid height is the body height minus the title height, the page-bar height and a 10px
      // margin; the three headers split the width 35/55/10 percent.
      out.write("</label></div></td>\r\n\t</tr>\r\n\t\r\n\t<tr><td colspan=2><div id=DataGrid_Div></div></td></tr>\r\n\r\n\t<tr><td colspan=2><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 设置电子表格的高度 **/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() - 10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\t\r\n\t/** 初始化电子表格  ****/\r\n\t$('#DataGrid_Div').Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print( com.kass.bus.KBus.getLang("v.name"));
      out.write("\", \"35%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( com.kass.bus.KBus.getLang("m.000123"));
      out.write("\", \"55%\",\"\");\t\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( com.kass.bus.KBus.getLang("v.operation"));
      out.write("\", \"10%\",\"\");\t\t\r\n\r\n\t/** 初始化分页器  ****/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print( com.kass.bus.KBus.getLang("v.page"));
      out.write("', '");
      out.print( com.kass.bus.KBus.getLang("v.record"));
      out.write("', '");
 // The pager receives the total number of entries, including null or empty ones that row building
 // skips, and derives the page count from it.
 if(Entities==null){
      out.write("0");
 }else{
      out.write("" + Entities.length);
 }
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // doSelectPageIndex keeps the current page size, while doSelectPageLimit sends only the new
      // size, so changing the size falls back to page 1 through the default above.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\t\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_user_checkout_file.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_user_checkout_file.jsp\");\r\n\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\n/** 添加记录  ****/\r\n$(document).ready(function(){\r\nvar FileInnerHTML=\"\";\r\nvar FoldInnerHTML=\"\";\r\n\t");
	/** 当前页的起止下标(页码超出范围时按第1页计算) **/
	int I_TotalCount = Entities==null ? 0 : Entities.length;
	// The page count is (total-1)/limit+1, and any index above it or below 1 is treated as page 1.
	// Example: 45 entries at limit 20 give 3 pages, so page 3 starts at 40 and page 5 starts at 0.
	// With no entries, integer division yields 0, so the count is 1 and the start is 0.
	int StartIndex = ((I_PageIndex <= (I_TotalCount-1)/I_PageLimit+1 && I_PageIndex >0 ? I_PageIndex : 1)-1)*I_PageLimit;
	// The end index is inclusive and clipped to the last entry, so 45 entries with start 40 give
	// 44 instead of 59. With no entries it is 0, and the loop's length check then renders nothing.
	int EndIndex = StartIndex+I_PageLimit > I_TotalCount ? (I_TotalCount >0 ? I_TotalCount-1 : 0) : StartIndex + I_PageLimit -1;
 if(Entities!=null){ 
				    	String FileName = "";
				    	String Path = "";
				    	String FileUrl = "";
				    	String FoldPath = "";
										
				    	for(int I_Index=StartIndex; 
											I_Index<=EndIndex && I_Index<Entities.length; 
													I_Index++)
				    	{	
							 // Null or empty paths are skipped without being replaced, so a page
							 // can show fewer rows than the limit.
							 if (Entities[I_Index] == null || Entities[I_Index].length()==0) continue;
							 
							  FileName = KStringTools.getName(Entities[I_Index]);
							  if(Entities[I_Index]!=null && Entities[I_Index].equals("/")) FileName = "/";
							  Path = Entities[I_Index];
							
							  FileUrl = JspTools.getFileIconUrl(FileName);
							  // The parent path feeds the folder column's link, which opens a
							  // directory browser at that location.
							  FoldPath = KStringTools.getParentPath(Path);

      // Each row's cells are JavaScript string literals inside the ready handler, so the written
      // \" sequences become quotes within those literals and then in the inserted HTML.
      out.write("\r\n\t\t\t\tFileInnerHTML = \"<a href='#' style='cursor:hand;' title='");
      out.print( com.kass.bus.KBus.getLang("v.viewdetail"));
      out.write("' onclick=gotoSrcFile(\\\"");
      // The path goes through jsESC and then htmlESC because it becomes a script string argument
      // inside an onclick attribute.
      out.print(JspTools.htmlESC(JspTools.jsESC(Path)));
      out.write("\\\") ><img style='margin-bottom:-2px;' src='");
      out.print(FileUrl);
      out.write("'>&nbsp;");
      out.print(JspTools.htmlESC(FileName));
      out.write("</a>\" ;\r\n\t\t\t\tFoldInnerHTML = \"<a href='#' style='cursor:hand;' title='");
      out.print( com.kass.bus.KBus.getLang("v.open+v.fold"));
      out.write("' onclick=gotoSrcFold(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(FoldPath)));
      out.write("\\\") >");
      out.print(JspTools.htmlESC(KStringTools.getParentPath(Path)));
      out.write("</a>\";\r\n\t\t\t\tOperationInnerHtml = \"<a href='#' onclick=gotoSrcFile(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(Path)));
      out.write("\\\") >");
      out.print( com.kass.bus.KBus.getLang("v.viewdetail"));
      out.write("</a>&nbsp;&nbsp;\";\r\n\t\t\t\tOperationInnerHtml += \"<a href='#' onclick=doReleaseCheckout(\\\"");
      out.print(JspTools.htmlESC(JspTools.jsESC(Path)));
      out.write("\\\") >");
      out.print( com.kass.bus.KBus.getLang("v.checkin"));
      // Datagrid_AddRow takes the three cells in header order: name, folder, then operations.
      out.write("</a>\";\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(FileInnerHTML,FoldInnerHTML, OperationInnerHtml);\r\n\t");

	}
	}

      // Check-in asks for confirmation first; only then is the unlock action opened in a 300 by
      // 100 dialog, with the path passed as Tx_PathList.
      out.write("\r\n});\r\n\r\n/**** 查看文件详情 ********/\r\nfunction gotoSrcFile(NodePath){\r\n\tKWin.Page_FileDetail(NodePath);\r\n}\r\n/**** 解除文件签出 ********/\r\nfunction doReleaseCheckout(NodePath){\r\n\tKWin.Confirm(\"");
      out.print( com.kass.bus.KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/filelock/action_do_forceunlock.jsp\");\r\n\t\turl.put(\"Tx_PathList\", NodePath);\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print( com.kass.bus.KBus.getLang("v.checkin"));
      out.write("\", url.toString(), \"300\",\"100\");\t\t\t\r\n\t});\r\n}\r\n/**** 查看所在文件夹位置 ********/\r\nfunction gotoSrcFold(NodePath){\r\n\tKWin.Page_DirBrowser(NodePath);\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // Any other throwable discards the unflushed output and is handed to the page context's
      // error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context on success and failure alike.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
