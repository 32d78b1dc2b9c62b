/*
 * Renders an HTML page that lists all file releases in a paged grid, ordered so that folder
 * releases come before file releases. The request's page index and page size pick the slice of
 * releases to show, and the release ids come from KBus calls to FileReleaseModel. For each release
 * in that slice, the server writes an inline script row with the name, icon, releaser, time,
 * description and status. Client-side functions reload this page for paging and open the detail or
 * delete dialogs for whichever radio button is checked.
 */
package org.apache.jsp.units.filerelease.system;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings({"all"})
public final class page_005frelease_005fsystem_jsp 
    extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  // One factory shared by every instance; it hands out and later takes back the PageContext used
  // in each request.
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  // Nothing in this class assigns this list, so getDependants returns null.
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  // Runs once before any request, caching the EL expression factory and the AnnotationProcessor
  // stored as a servlet-context attribute under its class name.
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Builds the whole response in one pass: it computes the ordered release list and paging range
  // first, then streams markup and script that depend on those values.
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
      // Requests a session, an 8192-byte buffer and autoflush; the buffer is what the catch block
      // clears before the error page is written.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


      out.write("\r\n\r\n\r\n\r\n");
      
	// A missing parameter and an unparsable one both fall back to page 1; a page size that is
	// present but unparsable falls back to 20 on the next line.
	int I_PageIndex = ( JspTools.getPara(request,"I_PageIndex")==null ) ? 1 : KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1);
	int I_PageLimit = ( JspTools.getPara(request,"I_PageLimit")==null ) ? 20 : KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20);
	
	// 查询结果
	String[] ReleaseList = (String[]) KBus.invoke("FileReleaseModel", "getAllReleaseList", new Object[]{});
	String[] DirReleaseList = null;
	String[] FileReleaseList = null;
		//外面一个单独循环是为了得到长度
	if(ReleaseList!=null){
		
		// Both temp arrays are full length and indexed by the release's own position, so each slot
		// is filled in only one of them and left null in the other.
		String[] DirReleaseListTemp = new String[ReleaseList.length];
		String[] FileReleaseListTemp = new String[ReleaseList.length];
		
		for(int i=0; i<ReleaseList.length; i++){
			
			String ReleaseFile = (String) KBus.invoke("FileReleaseModel", "getReleaseFile", new Object[]{ReleaseList[i]});
			// Each release is classified by asking PublicFileModel whether its released path is a
			// directory.
			if( ((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{ReleaseFile})).booleanValue()  ){		//文件对象是文件夹，目前为文件夹的单独填一排而且在上面
				DirReleaseListTemp[i] = ReleaseList[i];
			}else{
				FileReleaseListTemp[i] = ReleaseList[i];
			}
		}
		
		// The two partially filled arrays are each passed through stringsClear before being
		// joined.
		DirReleaseList = KStringTools.stringsClear(DirReleaseListTemp);		// 有空是要删除
		FileReleaseList = KStringTools.stringsClear(FileReleaseListTemp);
	}
	
	// The argument order keeps folder releases ahead of file releases, so paging runs over the
	// combined, folders-first order.
	DirReleaseList = KStringTools.stringsAdd(DirReleaseList, FileReleaseList);				//先加的在前,目前为文件夹的单独填一排而且在上面

	
	// 分页器
	int i;							// 循环索引
	int TotalCount;					// 总记录数
	int ActualIndex;				// 翻至的第几页
	int It_RangeFrom;				// 从第几条记录开始显示
	int It_RangeTo;					// 到第几条记录结束显示
	
	// TotalCount is derived from the merged list, so paging covers folders and files together.
	TotalCount = (DirReleaseList==null) ? 0 : DirReleaseList.length ;
	// An out-of-range page resets to 1, where the last page is (TotalCount-1)/I_PageLimit+1. For
	// example, 45 records at 20 per page give 44/20+1 = 3 pages: index 3 is kept, while 0 or 5
	// becomes 1. With 0 records, integer division gives (-1)/20 = 0, so the last page is 1.
	ActualIndex = ( I_PageIndex <= ( (TotalCount-1) / I_PageLimit + 1 ) && I_PageIndex>0 ) ? I_PageIndex : 1 ;
	It_RangeFrom = (ActualIndex-1) * I_PageLimit;
	// It_RangeTo is inclusive. For example, on page 3 of 45 records at 20 per page, It_RangeFrom
	// is 40, and 40+20 = 60 exceeds 45, so It_RangeTo is 44. On page 1, 0+20 does not exceed 45,
	// so It_RangeTo is 19.
	It_RangeTo = ( (It_RangeFrom+I_PageLimit) > TotalCount ) ? ((TotalCount>0) ? (TotalCount-1) : 0) : (It_RangeFrom + I_PageLimit - 1);
      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv' style='text-align: left'><img src='/kass/units/filerelease/image/releasedocument.gif'></img><label>");
      out.print(KBus.getLang("v.controlpanel"));
      out.write(" > ");
      out.print(KBus.getLang("v.file+v.release+v.manage"));
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<center>\r\n<div class='BodyDiv' style='width: 90%;'>\r\n<br>\r\n<div style='text-align:left'>");
      out.print(KBus.getLang("v.donereleaselist"));
      out.write(":</div>\r\n<table width=100% align=center >\r\n\t<!-- 电子表格 !-->\r\n\t<tr>\r\n\t\t<td height=300px>\r\n\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%; height:100%;\"></div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<!-- 分页器 !-->\r\n\t<tr><td align=right colspan=2>\r\n\t\t<div id='PageBarDiv'></div>\t\t\r\n\t</td></tr>\r\n</table>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button  id='button_view' onclick=\"doView();\" disabled>");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</button>\r\n\t<button  id='button_delete' onclick=\"doDelete();\" disabled>");
      out.print(KBus.getLang("v.delete+v.release"));
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n/********************** 初始化电子表格 *********************/\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("\", \"40%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.publisher"));
      out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.publishtime"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.release+v.desc"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.publishstatus"));
      out.write("\", \"10%\", \"\");\r\n\t\r\n\t\r\n\t/** 初始化分页器  ****/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // The total, page size and current page are printed into the pager call, so the client pager
      // mirrors the server-side values above.
      out.print(TotalCount);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(ActualIndex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_release_system.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      // The page-index link carries the current page size forward. The page-size link sends only
      // I_PageLimit, so changing the size returns to page 1.
      out.print(I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_release_system.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</SCRIPT>\r\n\r\n\r\n\r\n<SCRIPT>\r\n/***************************************** 页面数据载入 开始 **************************************/\r\n$(document).ready(function(){\r\n");

			// Only the slice It_RangeFrom..It_RangeTo is looked up, so each page costs a fixed
			// number of KBus calls per row.
			if( DirReleaseList!=null ){
				for(i=It_RangeFrom; i<=It_RangeTo; i++){
					if( DirReleaseList != null ){
						String Pk_Release = DirReleaseList[i];
						String file = (String) KBus.invoke("FileReleaseModel", "getReleaseFile", new Object[]{Pk_Release});
						String userid = (String) KBus.invoke("FileReleaseModel", "getReleaser", new Object[]{Pk_Release});
						String title = (String) KBus.invoke("FileReleaseModel", "getReleaseContent", new Object[]{Pk_Release});
						// Each row issues separate KBus calls for its file, releaser, description
						// and time, all keyed by the same release id.
						String time = KTimeTools.parseTime( (String) KBus.invoke("FileReleaseModel", "getReleaseTime", new Object[]{Pk_Release}) );
						
						
						// The displayed name is only the name part of the released path, while the
						// full path is kept in file for the detail link.
						String Path = KStringTools.getName(file);			// 取文件名称部分
						String FileIcon = JspTools.getFileIconUrl( Path );	// 根据文件名称取文件图标

 						//判断文件是否为文件夹，若是则icon改为文件夹图片
 						boolean isDir = ((Boolean)KBus.invoke("PublicFileModel", "isDir",new Object[] {file})).booleanValue();
 						// A directory gets the folder icon instead of the icon chosen from its
 						// name.
 						if (isDir){
 							FileIcon="/kass/basic/file/image/icon/fold.gif";
						}
						
						int status = ((Integer)KBus.invoke("FileReleaseModel", "getReleaseStatus", new Object[]{Pk_Release})).intValue();
						String status_text = "";
						
						// Status 1 uses message m.000435, 2 shows released and 0 shows expired;
						// any other value leaves the status column empty.
						if(status == 1)
							status_text = KBus.getLang("m.000435");
						else if(status == 2)
							status_text = KBus.getLang("v.released");		// 已发布
						else if(status == 0)
							status_text = KBus.getLang("v.status_expired");	// 发布失效
						
	      out.write("\t\t\t\r\n\t\t\tvar Path = \"");
      // Name and description are passed through htmlESC because they are written into
      // double-quoted JavaScript strings.
      out.print(JspTools.htmlESC(Path));
      out.write("\";\r\n\t\t\tvar User = \"");
      out.print(JspTools.getUserHtml(userid));
      out.write("\";\r\n\t\t\tvar title = \"");
      out.print(JspTools.htmlESC(title));
      out.write("\"\r\n\t\t\tvar Time = \"");
      out.print(time);
      out.write("\";\t\t\t\t\t\t\t\t\r\n\t\t\tvar data1 = \"<input type=radio id='Radio_File' name='Radio_File' value='");
      // The release id becomes the radio value and the status is stored in an I_Status attribute;
      // doView and doDelete read the checked radio's value as Pk_ReleaseId.
      out.print(Pk_Release);
      out.write("' I_Status='");
      out.print(status);
      out.write("' onclick='doClick()'>\"\r\n\t\t\tvar data2 = \"<img src='");
      out.print(FileIcon);
      out.write("' style='margin-bottom:-4px;'>&nbsp;<span><a href='#' onclick=KWin.Page_FileDetail(\\\"");
      // The full path is escaped and wrapped in escaped quotes so that it lands as a string
      // argument of KWin.Page_FileDetail inside the generated link.
      out.print(JspTools.htmlESC(file));
      out.write("\\\")>\"+Path+\"</a></span>\";\r\n\t\t\tvar data3 = User;\r\n\t\t\tvar data4 = Time;\r\n\t\t\tvar data5 = title;\r\n\t\t\tvar data6 = \"");
      out.print(status_text);
      out.write("\";\r\n\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data1, data2, data3, data4 , data5 , data6);\r\n");

					}
				}
			}
			
      // Both action buttons start disabled and are enabled by doClick only after a radio is
      // picked, so the view and delete handlers always find a checked row.
      out.write("\r\n});\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doClick(){\r\n\tvar obj = $(\"input[@type=radio][@checked]\");\t\t\r\n\t$('#button_view').attr(\"disabled\", false);\r\n\t$('#button_delete').attr(\"disabled\", false);\r\n}\r\n\r\nfunction doDelete(){\r\n\t//m.000439=执行该操作会将发布的权限收回,您确定需要执行此操作?\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("m.000439"));
      // The delete handler runs only after KWin.Confirm is accepted; it then opens
      // action_delete_release.jsp in a 200x100 dialog with the selected id.
      out.write("\", function(){\r\n\t\tvar obj = $(\"input[@type=radio][@checked]\");\t\r\n\t\tvar id = obj.val();\t\r\n\t\tvar url = new KUrl(\"/kass/units/filerelease/action_delete_release.jsp\");\r\n\t\turl.put(\"Pk_ReleaseId\",id);\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.delete+v.release"));
      // The detail view opens page_release_detail.jsp in a 600x450 dialog, keyed by the same
      // Pk_ReleaseId.
      out.write("\", url.toString(), \"200\", \"100\");\r\n\t\t}\r\n\t);\r\n}\r\n\r\nfunction doView(){\r\n\tvar obj = $(\"input[@type=radio][@checked]\");\r\n\tvar id = obj.val();\t\r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_release_detail.jsp\");\r\n\turl.put(\"Pk_ReleaseId\",id);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", url.toString(), \"600\", \"450\");\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // A SkipPageException only stops page output and is not passed to the error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Buffered output is cleared first so that the error page is not mixed with a half-written
        // grid; an IOException from clearing is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is always given back to the factory, whether the page finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
