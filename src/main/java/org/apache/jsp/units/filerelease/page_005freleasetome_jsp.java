/*
 * Renders the "released to me" page for the user bound to the current thread as HTML plus inline
 * script, paginated by request parameters. Release ids come from a KBus call and are regrouped so
 * that ids whose release path is not a file, according to PublicFileModel, come before those that
 * are. The current page's index range is then computed, and only the ids in that range trigger the
 * per-release KBus lookups that fill the grid rows. Script functions written at the end reload
 * this page with a new page index or limit, or open release dialogs.
 */
package org.apache.jsp.units.filerelease;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005freleasetome_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every instance of this page; it supplies the page context in _jspInit and
   * _jspService and takes it back in the finally block.
   */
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
      // Passing true for the session and autoflush flags with an 8192-byte buffer. The out writer
      // used for all output below comes from this context.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n");

	//分页控制
	int I_PageIndex = (int)((JspTools.getPara(request,"I_PageIndex")  == null) ?  1 : KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1));
	// A missing parameter falls back to page 1 and 20 rows. The same values are passed to toInt as
	// its fallback for text that cannot be parsed.
	int I_PageLimit = (int)((JspTools.getPara(request,"I_PageLimit")  == null) ? 20 : KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20));

	//********** 根据用户获取消息 ************
	String Activeuser = KBus.getThreadUserId();
	
	// May return null, and every later use of ReleaseArr checks for that before touching its
	// elements.
	String  []ReleaseArr = (String[])KBus.invoke("FileReleaseModel","getReleaseToMe",new Object[]{Activeuser});

	//********** 非文件的发布放到前面，文件的发布放到后面 *************
	if (ReleaseArr != null){
		// Both arrays match ReleaseArr's length so that each id keeps its index. The slot the loop
		// does not fill in one array stays null.
		String[] G_NotSignId = new String [ReleaseArr.length];
		String[] G_SignId    = new String [ReleaseArr.length];
		
		for(int i=0; i<ReleaseArr.length; i++){
			String filepath = (String)KBus.invoke("FileReleaseModel","getReleaseFile",new Object[]{ReleaseArr[i]});
			// Each id costs two bus calls here: one to get its path and one to classify that path.
			if((Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{filepath})){
			   G_SignId[i] = ReleaseArr[i];
			} else {
			   G_NotSignId[i] = ReleaseArr[i];
			}
		}
		// The null slots left by the split are passed through stringsClear before stringsAdd joins
		// the non-file ids ahead of the file ids.
		G_NotSignId = KStringTools.stringsClear(G_NotSignId);
		G_SignId    = KStringTools.stringsClear(G_SignId);
		ReleaseArr =  KStringTools.stringsAdd(G_NotSignId,G_SignId);
	}

	//初始化列表开始和结束
	int page_StartId = 0;
	int page_EndId   = 0;
	
	//完成分页
	int RecordNum   = ReleaseArr == null  ?0 : ReleaseArr.length;//共多少条数据
	// Integer division truncates toward zero. With 45 records and 20 per page, (44/20)+1 gives 3
	// pages. With 0 records, (-1/20)+1 gives 1 page.
	int PageCount   =((RecordNum-1)/I_PageLimit)+1; //共多少页 
	// A requested page outside 1..PageCount falls back to page 1. For example, asking for page 5
	// of 3 shows page 1.
	int PageIndex   = (I_PageIndex > PageCount || I_PageIndex <= 0) ?1 : I_PageIndex; //当前第几页
	// After the clamp above PageIndex is at least 1, so this block always runs.
	if(PageIndex > 0){
		page_StartId = (PageIndex-1)*I_PageLimit;//顺序
		page_EndId   = page_StartId+I_PageLimit-1;

		//初始化最后一条
		int less = (page_StartId+I_PageLimit) - RecordNum;
		// The end index is inclusive. With 45 records and page 3, the start is 40 and less is
		// 60-45=15, so the end becomes 44. With page 2, the start is 20 and less is -5, so the end
		// stays 39. With no records, the end is 0.
		page_EndId   = (less>0) ? (RecordNum > 0 ? RecordNum-1 : 0) : (page_StartId+I_PageLimit-1);
	}
		

      // The layout is three rows: a title bar, the grid container and the pager container. Script
      // further down locates these elements by their class and id.
      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin:0 0 0 0'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr><td style='height:34px;' ><div class='TitleDiv'>&nbsp;&nbsp;<img  src='/kass/units/filerelease/image/publishtome-large.gif'></img><label id='TitleContent'>");
      out.print(KBus.getLang("v.publishtome"));
      // The pager receives the localized labels, the record count, the page size and the current
      // page. It also receives the names of the two callback functions defined near the end of the
      // script.
      out.write("</label></div></td></tr>\r\n\r\n\t<tr><td ><div id=DataGrid_Div style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\r\n\t<tr><td><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
out.print( RecordNum);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(PageIndex);
      // The grid height is computed in the browser as the body height minus the title bar, the
      // pager and a 10px margin.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("\", \"25%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.publisher"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.publishtime"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.release+v.desc"));
      out.write("\", \"28%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"12%\",\"\");\r\n});\r\n\r\n//载入电子表格数据\r\n$(document).ready(function(){\r\n\t");
 if (ReleaseArr != null){
				// The loop walks the inclusive range computed above. Empty or null ids are skipped
				// without producing a row.
				for (int i=page_StartId;i<=page_EndId;i++){
					if((ReleaseArr[i] == null)||(ReleaseArr[i].length() == 0))continue;

					String Pk_ReleaseId = ReleaseArr[i];
					// Each row needs five more FileReleaseModel calls plus an isDir call, so the
					// cost grows with the page size, not the total count.
					java.lang.String  MSG_filepath        = (String)KBus.invoke("FileReleaseModel","getReleaseFile",new Object[]{Pk_ReleaseId});
					java.lang.String  MSG_Content         = (String)KBus.invoke("FileReleaseModel","getReleaseContent",new Object[]{Pk_ReleaseId});
					java.lang.String  MSG_PushuserId      = (String)KBus.invoke("FileReleaseModel","getReleaser",new Object[]{Pk_ReleaseId});
					java.lang.String  MSG_PushTime        = KTimeTools.parseTime((String)KBus.invoke("FileReleaseModel","getReleaseTime",new Object[]{Pk_ReleaseId}));
					int    MSG_IsSignup       = ((Integer)KBus.invoke("FileReleaseModel","getReleaseStatus",new Object[]{Pk_ReleaseId})).intValue();

					String ShortFileName = KStringTools.getName(MSG_filepath);
					String IconFilePath  = JspTools.getFileIconUrl(ShortFileName);
					boolean isdir = ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{MSG_filepath})).booleanValue();
					// For a directory the folder icon replaces the icon picked from the file name.
					IconFilePath  = ((isdir == true)?"/kass/basic/file/image/icon/fold.gif" : IconFilePath);

      out.write("\r\n\t\t\t\t\t\r\n\t\t\t\t\tvar FileInnerHTML = \"<img style='margin-bottom:-3px;' src='");
      out.print(IconFilePath);
      out.write("' >&nbsp;");
      // The file name, description and file path go through htmlESC before being placed inside the
      // double-quoted script strings.
      out.print(JspTools.htmlESC(ShortFileName));
      out.write("\";\r\n\t\t\t\t\tvar TitleHTML = \"");
      out.print(JspTools.htmlESC(MSG_Content));
      out.write("\";\r\n\t\t\t\t\tvar ReleaserHTML = \"");
      out.print(JspTools.getUserHtml(MSG_PushuserId));
      out.write("\";\r\n\t\t\t\t\tvar ReleaserTimeHTML = \"");
      out.print(MSG_PushTime);
      out.write("\";\r\n\t\t\t\t\tvar OperationHTML = \"\";\r\n\t\t\t\t\tOperationHTML += \"<a href=#  onclick=KWin.Page_FileDetail(\\\"");
      out.print(JspTools.htmlESC(MSG_filepath));
      out.write("\\\")>");
      out.print(KBus.getLang("v.view+v.file"));
      out.write("</a>\";\r\n\t\t\t\t\tOperationHTML += \"&nbsp;&nbsp;<a href='#' onclick=ReleaseDetail(\\\"");
      out.print(Pk_ReleaseId);
      out.write("\\\")>");
      out.print(KBus.getLang("v.release+v.detail"));
      // The argument order (file, releaser, time, description, operations) follows the header
      // columns 1 to 5 set above.
      out.write("</a>\";\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(FileInnerHTML,ReleaserHTML,ReleaserTimeHTML,TitleHTML,OperationHTML);\r\n\t\t\t");
				}//end for
	  }//end if
	
      // Page navigation reloads this same page and carries the current limit forward. Changing the
      // limit sends only I_PageLimit, so the server falls back to page 1.
      out.write("\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_releasetome.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      // The detail view opens in a 600x400 dialog for the given release id.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_releasetome.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\nfunction ReleaseDetail(Pk_ReleaseId){\r\n\t// [发送者、接收者、发送时间、消息类型、标题、内容]\t \r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_release_detail.jsp\");\t\r\n\turl.put(\"Pk_ReleaseId\", Pk_ReleaseId);\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.viewdetail"));
      // The sign action opens in a 300x200 dialog for the given release id.
      out.write("', url.toString(), 600, 400);\r\n}\r\n\r\n/************** 签收详情 *************/\r\nfunction ReleaseSign(id){\r\n\tvar url = new KUrl(\"/kass/units/filerelease/action_sign_release.jsp\");\t\r\n\turl.put(\"Pk_ReleaseId\", id);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.sign+v.file"));
      out.write("',url.toString(), 300, 200);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the request quietly. For any other error, buffered output is
      // cleared first so the error handling does not follow half-written page content.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
