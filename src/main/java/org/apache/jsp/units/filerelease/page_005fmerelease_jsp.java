/*
 * Lists the current user's file releases as a paged data grid in the browser. The request's
 * I_PageIndex and I_PageLimit choose the page. The release ids come from FileReleaseModel through
 * KBus, are split into folder and file releases, and are rejoined with the folder list passed
 * first; their count sets the page window StartNum..EndNum. The HTML and script are written in one
 * pass: the page layout first, then the grid header and pager setup, then one Datagrid_AddRow call
 * per release in the window, with each row's fields fetched by separate KBus calls. The pager
 * callbacks reload this same page with new parameters.
 */
package org.apache.jsp.units.filerelease;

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
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

@SuppressWarnings({ "rawtypes", "serial" })
public final class page_005fmerelease_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  // Shared by all instances; it supplies a page context for each request and the application
  // context read in _jspInit.
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request is served, and both values are read from the servlet context.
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
      response.setContentType("text/html; charset=utf-8" );
      // The page context has no error page URL, uses a session, and has an 8192-character
      // autoflushing buffer; out and session come from it, and the finally block releases it.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	//从Request中取得参数
	int PageIndex=1;
	int PageLimit=20;
	// A missing parameter keeps the default, and a present one goes through toInt with that same
	// default as the fallback; PageLimit follows the same rule below.
	if(JspTools.getPara(request, "I_PageIndex")==null) PageIndex = 1;
	else PageIndex = KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	if(JspTools.getPara(request, "I_PageLimit")==null) PageLimit = 20;
	else PageLimit = KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	// The user whose releases are listed comes from the current thread through KBus, not from a
	// request parameter.
	String CurrentUserId = KBus.getThreadUserId();
	String[] ReleaseIds = null;
  	String ErrorMessage = null;
	//Load 发布信息表内容
    ReleaseIds = (String[])KBus.invoke("FileReleaseModel","getMyReleaseList",new Object[]{CurrentUserId});
    String dirReleaseIds[] = null;
    String noDirReleaseIds[] = null;
	if(ReleaseIds!=null){
		// Both arrays are as long as ReleaseIds, and each index is filled in exactly one of them,
		// so the other array holds null at that index.
		dirReleaseIds = new String[ReleaseIds.length];
		noDirReleaseIds = new String[ReleaseIds.length];
		for(int i=0;i<ReleaseIds.length;i++){
			String Pk_FileId_1 = (String)KBus.invoke("FileReleaseModel","getReleaseFile",new Object[]{ReleaseIds[i]});
			// Each release's target is checked, and any target that is not a file is treated as a
			// folder.
			boolean isFile = (Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{Pk_FileId_1});
			if(!isFile) dirReleaseIds[i] = ReleaseIds[i]; //文夹
			else noDirReleaseIds[i] = ReleaseIds[i]; //文件
		}
		// Both partial arrays pass through stringsClear and are joined by stringsAdd with the
		// folder array first; the result replaces ReleaseIds, and its length becomes TotalRecord.
		dirReleaseIds = KStringTools.stringsClear(dirReleaseIds);
		noDirReleaseIds = KStringTools.stringsClear(noDirReleaseIds);
		ReleaseIds = KStringTools.stringsAdd(dirReleaseIds, noDirReleaseIds);
	}
	int TotalRecord = 0;
	if(ReleaseIds == null) TotalRecord = 0;
	else TotalRecord = ReleaseIds.length;
    int PageNum = 0; //总共有几页
    //若最后一页不完整,则+1
    if((TotalRecord - 1)/PageLimit + 1 > PageNum) PageNum = (TotalRecord - 1)/PageLimit + 1;
	// Any index past the last page, or below 1, falls back to page 1.
	if(PageIndex > PageNum || PageIndex <= 0) PageIndex = 1;
	int StartNum = (PageIndex - 1) * PageLimit;
	// EndNum is inclusive and clipped to the last record: page 3 of 45 at 20 per page gives
	// StartNum 40 and EndNum 44, page 1 gives 0..19, and no records gives 0..0.
	int EndNum = StartNum+PageLimit >TotalRecord ? (TotalRecord>0?TotalRecord-1:0): StartNum+PageLimit-1;


      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin:0 0 0 0'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr><td style='height:34px;' ><div class='TitleDiv'>&nbsp;&nbsp;<img  src='/kass/units/filerelease/image/mepublish-large.gif'></img><label id='TitleContent'>");
      out.print(KBus.getLang("v.mepublish"));
      // From here the client script builds the pager from localized labels, the total count, the
      // limit, the current page and the names of the two callbacks defined further down.
      out.write("</label></div></td></tr>\r\n\r\n\t<tr><td ><div id=DataGrid_Div style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\r\n\t<tr><td><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      if(ReleaseIds == null) out.write("0"); else out.write(ReleaseIds.length+"");
      out.write("', \"");
      out.print(PageLimit);
      out.write("\", \"");
      out.print(PageIndex);
      // The grid fills the window height minus the title and pager heights, and the five header
      // widths add up to 100%.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("\", \"30%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.publishtime"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.release+v.desc"));
      out.write("\", \"28%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.publishstatus"));
      out.write("\", \"12%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"15%\",\"\");\r\n});\r\n\r\n//载入电子表格数据\r\n$(document).ready(function(){\r\n\t");

			// The server loop writes one block of script per release in the window, and every
			// block runs inside the same ready handler.
			if(ReleaseIds!=null){
				for(int i = StartNum;i<=EndNum;i++){
					String Pk_ReleaseId = ReleaseIds[i];
					// Null or empty entries are skipped, and no row is written for them.
					if(Pk_ReleaseId==null||Pk_ReleaseId.length()==0) continue;
					String Fk_FileId = (String)KBus.invoke("FileReleaseModel","getReleaseFile",new Object[]{Pk_ReleaseId});
					String ReleaseContent = (String)KBus.invoke("FileReleaseModel","getReleaseContent",new Object[]{Pk_ReleaseId});
					String Releaser = (String)KBus.invoke("FileReleaseModel","getReleaser",new Object[]{Pk_ReleaseId});
					String ReleaseTime  =(String)KBus.invoke("FileReleaseModel","getReleaseTime",new Object[]{Pk_ReleaseId});
					// The raw time string is converted by parseTime before it is written out.
					ReleaseTime = KTimeTools.parseTime(ReleaseTime);
					int Status = (Integer)KBus.invoke("FileReleaseModel","getReleaseStatus",new Object[]{Pk_ReleaseId});
					String StatusLabel = "";
					// Statuses 1, 2 and 0 map to localized labels, and any other value leaves the
					// status cell empty.
					if(Status == 1) StatusLabel = KBus.getLang("m.000435");
					else if(Status == 2) StatusLabel = KBus.getLang("v.released");
					else if(Status == 0) StatusLabel = KBus.getLang("v.status_expired");

					String FileName = KStringTools.getName(Fk_FileId);
					String ImageUrl = JspTools.getFileIconUrl(FileName);
					//如果是目录则显示目录图标
					boolean IsDir = (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{Fk_FileId});
					// Folder releases get the fixed folder icon, which replaces the name-based
					// icon from getFileIconUrl.
					if(IsDir) ImageUrl = "/kass/basic/file/image/icon/fold.gif";

					out.write("\r\n\t\t\t\t\tvar FileInnerHTML = \"<img style='margin-bottom:-3px;' src='");
					out.print(ImageUrl);
					out.write("' >&nbsp;<a href='#' onclick=KWin.Page_FileDetail(\\\"");
					// The file id and file name pass through htmlESC before they go into the
					// onclick handler and the link text.
					out.print(JspTools.htmlESC(Fk_FileId));
					out.write("\\\")>");
					out.print(JspTools.htmlESC(FileName));
					out.write("</a>\";\r\n\t\t\t\t\tvar TitleHTML = \"");
					out.print(JspTools.htmlESC(ReleaseContent));
					out.write("\";\r\n\t\t\t\t\tvar ReleaserTimeHTML = \"");
					out.print(ReleaseTime);
					out.write("\";\r\n\t\t\t\t\tvar ReleaseStatusHTML = \"");
					out.print(StatusLabel);
					out.write("\";\r\n\t\t\t\t\tvar OperationHTML = \"\";\r\n\t\t\t\t\tOperationHTML += \"<a href=#  onclick=KWin.Page_FileDetail(\\\"");
					out.print(JspTools.htmlESC(Fk_FileId));
					out.write("\\\")>");
					out.print(KBus.getLang("v.view+v.file"));
					out.write("</a>\";\r\n\t\t\t\t\tOperationHTML += \"&nbsp;&nbsp;<a href='#' onclick=ReleaseDetail(\\\"");
					out.print(Pk_ReleaseId);
					out.write("\\\")>");
					out.print(KBus.getLang("v.release+v.detail"));
					// The arguments put the time before the content, which matches header columns
					// 2 and 3.
					out.write("</a>\";\r\n\t\t\t\t\t\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(FileInnerHTML,ReleaserTimeHTML,TitleHTML, ReleaseStatusHTML,OperationHTML);\r\n\t\t\t");

				}
			}

			
      // doSelectPageIndex keeps the current PageLimit. doSelectPageLimit sends only the new limit,
      // so the reload starts on page 1 through the missing-parameter default.
      out.write("\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_merelease.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_merelease.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction ReleaseDetail(Pk_ReleaseId){\t \r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_release_detail.jsp\");\t\r\n\turl.put(\"Pk_ReleaseId\", Pk_ReleaseId);\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.viewdetail"));
      // ReleaseDetail opens the release detail page in a 600 by 400 dialog titled with a localized
      // label.
      out.write("', url.toString(), 600, 400);\r\n}\r\n\r\nfunction doUndo(Pk_ReleaseId){\r\n\t//m.000439=执行该操作会将发布的权限收回,您确定需要执行此操作?\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("m.000439"));
      // doUndo asks for confirmation first, and only after that opens the undo action page in a
      // 200 by 100 dialog.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/filerelease/action_undo_release.jsp\");\r\n\t\turl.put(\"Pk_ReleaseId\",Pk_ReleaseId);\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.undo+v.release"));
      out.write("\", url.toString(), \"200\", \"100\");\r\n\t}\r\n\t);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable first discards buffered
      // output that has not been sent, then goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on both the normal and the failing path, so the page context is always handed back to
      // the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
