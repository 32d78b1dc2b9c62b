/*
 * Lists the recommendations addressed to the current user as one page of a client-side data grid.
 * _jspService reads I_PageIndex and I_PageLimit, fetches all recommendation ids for the thread
 * user from FileRecommendModel, and splits them by whether PublicFileModel.isFile holds for each
 * recommended path. It joins the two groups with the non-file group passed first, clamps the page
 * index and computes an inclusive start/end range. For each id in range it fetches the file,
 * recommender, time and content and emits a Datagrid_AddRow call. The generated paging callbacks
 * reload this page with new parameters, and row links open file details or a recommendation detail
 * dialog.
 */
package org.apache.jsp.units.filerecommend;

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

public final class page_005frecommendtome_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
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
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
 
	// These values are shared between the paging arithmetic and the row loop below; i is the loop
	// variable for emitting rows.
	int I_PageIndex, I_PageLimit, TotalCount, i, start, end;
	
	String Pk_User = KBus.getThreadUserId();	
	// A missing parameter defaults the page index to 1; a present one is parsed by
	// KStringTools.toInt with 1 passed as the fallback. The page size follows the same pattern
	// with 20.
	if(JspTools.getPara(request,"I_PageIndex")==null){
		I_PageIndex=1;
	}else{
		I_PageIndex=KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1);
	}	
	if(JspTools.getPara(request,"I_PageLimit")==null){
		I_PageLimit=20;
	}else{
		I_PageLimit=KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20);
	}
	
	String RecommendToMeList[] = (String[])KBus.invoke("FileRecommendModel","getRecommedToMe", new Object[]{Pk_User});	
	String EffectiveList[] = null;
	String NoneffectiveList[] = null;
	String RecommendList[] = null;
	
	// 对于已经不存在路径的,令为无效链接
	if(RecommendToMeList!=null){
		for(int idx=0; idx<RecommendToMeList.length; idx++){
			// Each recommendation id is resolved to its file path so its kind can be checked; the
			// same lookup is repeated later for the rows that are shown.
			String RecommendedFile = (String)KBus.invoke("FileRecommendModel","getRecommedFile", new Object[]{RecommendToMeList[idx]});
			
			// A fresh one-element array wraps the id because stringsAdd takes arrays on both
			// sides.
			String TmpArray[] = new String[1];
		
			boolean ResultOfIsFile = (Boolean)KBus.invoke("PublicFileModel" , "isFile",new Object[]{RecommendedFile});
			// Any path for which isFile is false, whether it no longer exists or names a folder,
			// goes into the invalid group.
			if(!ResultOfIsFile){
				TmpArray[0] = RecommendToMeList[idx];
				
				// 把无效链接的加入进去
				NoneffectiveList = KStringTools.stringsAdd(NoneffectiveList, TmpArray);
			}else{
				TmpArray[0] = RecommendToMeList[idx];
				
				// 把有效链接的加入进去
				EffectiveList = KStringTools.stringsAdd(EffectiveList, TmpArray);	
			}
		}
	}
	
	// 组装列表
	RecommendList = KStringTools.stringsAdd(NoneffectiveList, EffectiveList);
	
	// 数据库被操作的数据的总个数、从第几条开始获取、结束位置
	TotalCount = (RecommendList==null)?0:RecommendList.length;
	// The index is kept only if it lies between 1 and the page count (TotalCount-1)/I_PageLimit+1;
	// otherwise it resets to 1. With 45 entries and a limit of 20 there are 3 pages, so index 5
	// becomes 1; with no entries the integer division gives 0 and the page count is 1.
	I_PageIndex = (I_PageIndex<=(TotalCount-1)/I_PageLimit+1 && I_PageIndex>0)?I_PageIndex:1;
	// start is a zero-based offset into RecommendList, so page 3 of size 20 starts at 40.
	start = (I_PageIndex - 1) * I_PageLimit; 			                  
	// end is inclusive. For page 3, 40+20 exceeds 45, so end is 44, the last entry; a full page
	// ends at start+limit-1, and an empty count gives 0.
	end = (start + I_PageLimit>TotalCount) ? ((TotalCount>0)?TotalCount-1:0) : (start + I_PageLimit - 1);

	

      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr><td style='height:34px;' ><div class='TitleDiv'>&nbsp;&nbsp;<img  src='/kass/units/filerecommend/image/commend.gif'></img><label id='TitleContent'>");
      out.print(KBus.getLang("v.recommendtome"));
      out.write("</label></div></td></tr>\r\n\r\n\t<tr><td ><div id=DataGrid_Div style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\r\n\t<tr><td><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // The record count passed to the page bar is the joined list's length, or 0 when no list was
      // built.
      if (RecommendList == null) {
        out.write("0");
      } else {
        out.write("" + RecommendList.length);
      }
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("\", \"30%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.recommender"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.recommend+v.time"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.recommend+v.title"));
      out.write("\", \"30%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"10%\",\"\");\r\n});\r\n\r\n//载入电子表格数据\r\n$(document).ready(function(){\r\n\t");
// The row loop runs only when a list exists and walks from start to end inclusive, skipping null
// or empty ids.
if (RecommendList != null) {
			for(i=start; i<=end; i++){
				
				if(RecommendList[i]==null || RecommendList[i].length()==0){
					continue;
				}
				
				// Each shown row costs four FileRecommendModel lookups plus an isFile check, keyed
				// by recommendation id or path.
				String FilePath = (String)KBus.invoke("FileRecommendModel","getRecommedFile", new Object[]{RecommendList[i]});
			
				String Recommender = (String)KBus.invoke("FileRecommendModel","getRecommeder", new Object[]{RecommendList[i]});
				String Date = (String)KBus.invoke("FileRecommendModel","getRecommedTime", new Object[]{RecommendList[i]});
				String Content = (String)KBus.invoke("FileRecommendModel","getRecommedContent", new Object[]{RecommendList[i]});
				
				String FileName = KStringTools.getName(FilePath);
				String FileSize = "";
				
				// 获取文件的图标
				String Url = "";
				boolean ResultOfIsFile = (Boolean)KBus.invoke("PublicFileModel" , "isFile",new Object[]{FilePath});
				// Files get an icon chosen from the file name; anything else gets the folder icon.
				if(ResultOfIsFile){
					Url = JspTools.getFileIconUrl(FileName);
				}else{
					Url = "/kass/basic/file/image/icon/fold.gif";
					FileSize = "";
				}
			
	
			
	
	


      // Each row's file cell and operation cell are built as HTML strings in JavaScript; the file
      // path is HTML-escaped and carried inside escaped double quotes as the argument of the
      // gotoSrcFile onclick handler.
      out.write("\r\n\t\t\t\tvar FileInnerHTML = \"<a href='#' title='");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("' onclick=gotoSrcFile(\\\"");
      out.print(JspTools.htmlESC(FilePath));
      out.write("\\\")><img style='margin-bottom:-2px;' src='");
      out.print(Url);
      out.write("' >&nbsp;");
      out.print(JspTools.htmlESC(FileName));
      out.write("</a>\";\r\n\t\t\t\tvar OperaInnerHTML = \"<a href='#' onclick=ViewRecommend(\\\"");
      out.print(RecommendList[i]);
      out.write("\\\")> ");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</a>\";\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\r\n\t\t\t\t\tFileInnerHTML,\t\t\t\t\t\r\n\t\t\t\t\t\"");
      out.print(JspTools.getUserHtml(Recommender));
      out.write("\",\r\n\t\t\t\t\t\"");
      // The stored time string is formatted with KTimeTools.parseTime before display.
      out.print(KTimeTools.parseTime(Date));
      out.write("\",\r\n\t\t\t\t\t\"");
      out.print(JspTools.htmlESC(Content));
      out.write("\",\r\n\t\t\t\t\tOperaInnerHTML\r\n\t\t\t\t);\t\r\n\t\t\t");

			}
		}

      // doSelectPageIndex keeps the current page size when moving to another page, while
      // doSelectPageLimit sends only the new size, so the reloaded page falls back to index 1.
      out.write("\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_recommendtome.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_recommendtome.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n\r\n/************** 查看文件详情 *************/\r\nfunction gotoSrcFile(NodePath){\r\n\tKWin.Page_FileDetail(NodePath);\r\n}\r\n\r\nfunction ViewRecommend(Pk_RecommendId){\r\n\t// [发送者、接收者、发送时间、消息类型、标题、内容]\t \r\n\tvar url = new KUrl(\"/kass/units/filerecommend/page_recommend_detail.jsp\");\t\r\n\turl.put(\"Pk_RecommendId\", Pk_RecommendId);\t\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("', url.toString(), 400, 280);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // Errors other than SkipPageException clear unsent buffered output and go to the page
      // context's exception handling; the finally block then releases the context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
