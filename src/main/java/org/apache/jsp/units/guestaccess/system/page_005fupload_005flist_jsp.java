/*
 * Renders an admin page that lists the folders set up for guest upload, one page of results at a
 * time, as a client-side data grid. `_jspService` reads and clamps the paging parameters, fetches
 * the folder list through `KBus`, and keeps only the slice for the current page. For each folder
 * in that slice it asks `KBus` for the upload mode and expiration date and emits a script call
 * that adds a grid row. It then writes the page bar and the browser functions for selecting rows,
 * deleting, viewing a link and opening the guest-facing list. Each request is handled on its own;
 * the only instance state is what `_jspInit` resolves from the servlet context.
 */
package org.apache.jsp.units.guestaccess.system;

import com.kass.bus.KBus;
import com.kass.bus.KGlobalParam;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

public final class page_005fupload_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Escapes one path so it can sit inside a double-quoted JavaScript string that is later parsed
   * as HTML. HTML entities cover the markup and quote characters, and backslash, CR, LF, U+2028
   * and U+2029 are escaped because they would break or end the JS literal; for example a"b\c
   * becomes a&quot;b\\c. `s` must not be null, and the caller skips null entries before calling.
   */
  private static String escapeForJsHtml(String s) {
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        case '\\': sb.append("\\\\"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case 0x2028: sb.append("\\u2028"); break;
        case 0x2029: sb.append("\\u2029"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs once before any request and looks up the EL expression factory and the annotation
   * processor from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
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
  // Asks for a session, an 8192-byte buffer and autoflush; the error handler below can discard
  // output only while it is still in this buffer.
  pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
  _jspx_page_context = pageContext;
  application = pageContext.getServletContext();
  config = pageContext.getServletConfig();
  session = pageContext.getSession();
  out = pageContext.getOut();
  _jspx_out = out;

      out.write("\r\n\r\n");


	// A missing parameter gives page 1, and a value that does not parse falls back to 1 through
	// the second argument of `toInt`.
	int I_PageIndex = JspTools.getPara(request,"I_PageIndex")==null ? 1 : KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1);//第几页(从1开始计算) 
	int I_PageLimit = JspTools.getPara(request,"I_PageLimit")==null ? 20 : KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20);//每页显示多少个
	// A zero or negative limit is reset to 20 because the page-count formula below divides by
	// `I_PageLimit`.
	if( I_PageLimit <= 0 ){
		I_PageLimit = 20;
	}
	
	// A null result is treated as an empty list, so `tx_Count` is 0.
	String tx_Dirs[] = (String[]) KBus.invoke("GuestAccessModel","getUploadDirs", null );
	int tx_Count = tx_Dirs==null ? 0 : tx_Dirs.length;

	//修正分页序号，避免由于用户在URL上修改，造成错误
	I_PageIndex = (I_PageIndex <= (tx_Count-1)/I_PageLimit +1 && I_PageIndex > 0) ? I_PageIndex : 1; 
	
	int beginIndex = (I_PageIndex-1) * I_PageLimit;
	// `endIndex` is inclusive. For page 3 of 45 with limit 20, begin=40 and 60>45, so end=44. For
	// page 1, end=19. With no folders, end=0, and the loop guard `i<tx_Count` keeps the loop from
	// running.
	int endIndex = (beginIndex + I_PageLimit) > tx_Count ? (tx_Count>0 ? tx_Count-1 : 0) : (beginIndex + I_PageLimit - 1) ; 

	

      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\t\r\n<div>");
      out.print(KBus.getLang("m.000485"));
      out.write(":</div>\r\n<!-- m.000485=已设置来宾上传的文件夹列表 -->\r\n<div id=\"DataGrid_Div\" style='width:100%;height:200;'></div>\t\r\n\r\n<table width=100% align=center valign=top border=0px>\r\n\t<tr>\r\n\t\t<!-- 分页区域 -->\r\n\t\t<td align=right>\r\n\t\t\t<div style='float:left; margin-top:3px; margin-left: 5px; ' >\r\n\t\t\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n\t\t\t</div>\r\n\t\t\t<div id='PageBarDiv'></div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='btn_ViewList' onclick=\"doViewList()\" >");
      out.print(KBus.getLang("m.000377"));
      out.write("</button> <!-- m.000377=来宾上传页 -->\r\n\t<button id='btn_View' onclick=\"doView()\" disabled>");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</button> <!-- v.viewdetail=查看详情 -->\r\n\t<button id='btn_Delete' onclick=\"doDelete();\" disabled>");
      out.print(KBus.getLang("v.deletepublish"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window.parent)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.location"));
      out.write("\", \"55%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.publishmethod"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.expirationdate"));
      out.write("\", \"20%\", \"\");\r\n\t\r\n\t");
 // Empty or null entries are skipped but still use a slot in the slice, so such a page shows fewer
 // rows than the limit.
 if( tx_Dirs!=null )	
		for(int i = beginIndex;i<=endIndex && i<tx_Count;i++){	
			if( tx_Dirs[i]==null || tx_Dirs[i].length()==0){
				continue;
			}
			
			String auth="";
			// Modes are checked in order: anonymous upload wins over system-permission upload, and
			// if neither applies the folder is labelled as password-protected.
			if( (Boolean)KBus.invoke("GuestAccessModel","isUploadAnonymous",new Object[]{tx_Dirs[i]})){
				//标示所有人都可以来宾上传
				auth = KBus.getLang("v.publishbyanonymousupload");
			}else if( (Boolean)KBus.invoke("GuestAccessModel","isUploadAuthByKassAuth",new Object[]{tx_Dirs[i]}) ){
				//使用系统权限来判断
				auth = KBus.getLang("v.publishbykassauth"); 
			}else{
				//按照普通的用户名和密码形式进行判断
				auth = KBus.getLang("v.publishbypassword"); 
			}
			
			String tx_expiration = (String)KBus.invoke("GuestAccessModel","getUploadExpirationDate",new Object[]{tx_Dirs[i]});
			// A missing date shows the localized empty label; otherwise only the first ten
			// characters are kept.
			if( tx_expiration==null || tx_expiration.length()==0 ){
				tx_expiration = KBus.getLang("v.null");
			}else{
				tx_expiration = tx_expiration.substring(0,10);
			}			 
	
			
			      // The checkbox value holds the escaped path. `doDelete` joins all checked values
			      // with "#@#", and `doView` reads the first checked value.
			      out.write("\r\n\t\t\tvar data1 = \"<input type='checkbox' id='CheckBox_Id' name='CheckBox_Id' onclick='doCheckButton()' value=\\\"");
      out.print(escapeForJsHtml(tx_Dirs[i]));
      out.write("\\\">\";\r\n\t\t\tvar data2 = \"");
      out.print(escapeForJsHtml(tx_Dirs[i]));
      out.write("\";\r\n\t\t\tvar data3 = \"");
      out.print(auth);
      out.write("\";\r\n\t\t\tvar data4 = \"");
      out.print(tx_expiration);
      out.write("\";\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\tdata1,data2,data3,data4);\r\n\t\t\t");

	}

	
      // The page bar receives the total count, the limit, the current page and the names of two
      // callbacks. `doSelectPageIndex` keeps the current limit. `doSelectPageLimit` sends no
      // index, so the reload falls back to page 1.
      out.write("\r\n\t\r\n\t/**** 初始化分页器 ****/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      out.print(tx_Count);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_upload_list.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      // `doCheckButton` enables View only when exactly one box is checked and enables Delete when
      // at least one is checked; both select helpers call it after changing the boxes.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_upload_list.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n\r\n/************************** 全选 **********************/\r\nfunction Select_All(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n\r\n\tdoCheckButton();\r\n}\r\n\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n\r\n\tdoCheckButton();\r\n}\r\n\r\nfunction doCheckButton(){\r\n\tif( $(\"#DataGrid_Div\").find(\"input[type=checkbox][checked]\").length==1 ){\r\n\t\t$('#btn_View').attr('disabled', false);\r\n\t}else{\r\n\t\t$('#btn_View').attr('disabled', true);\r\n\t}\r\n\t\r\n\tif( $(\"#DataGrid_Div\").find(\"input[type=checkbox][checked]\").length>0 ){\r\n");
      out.write("\t\t$('#btn_Delete').attr('disabled', false);\r\n\t}else{\r\n\t\t$('#btn_Delete').attr('disabled', true);\r\n\t}\r\n}\r\n\r\n\r\n/*** 执行删除的操作 ***/\r\nfunction doDelete(){\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar Tx_DirPath = \"\";\r\n\t\t$(\"#DataGrid_Div\").find(\"input[type=checkbox][checked]\").each(function(){\r\n\t\t\tif(Tx_DirPath.length==0){\r\n\t\t\t\tTx_DirPath+=$(this).val();\r\n\t\t\t}else{\r\n\t\t\t\tTx_DirPath+=\"#@#\"+$(this).val();\r\n\t\t\t}\r\n\t\t});\r\n\t\tvar url = new KUrl(\"/kass/units/guestaccess/system/action_delete_uploadlink.jsp\");\r\n\t\turl.put(\"Tx_DirPath\", Tx_DirPath);\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.deletepublish"));
      out.write("\", url.toString(), \"300\",\"100\");\r\n\t});\r\n}\r\n\r\nfunction doView(){\r\n\tif( $(\"#DataGrid_Div\").find(\"input[type=checkbox][checked]\").length==0 )\r\n\t\treturn;\r\n\tTx_Path =  $(\"#DataGrid_Div\").find(\"input[type=checkbox][checked]\").val();\t\r\n\tvar url = new KUrl(\"/kass/units/guestaccess/downloadmanage/page_link_manage.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\tKWin.Dialog_Open(window,  \"");
      out.print(KBus.getLang("v.guestaccesslink"));
      out.write("\" ,url.toString(), 750, 390);\r\n}\r\n\r\nfunction doViewList(){\r\n");

	// The guest-facing list opens under the OEM context path when that is set and non-empty,
	// otherwise under "/kass".
	String tx_ContextPath = "";
	if( KGlobalParam.OEM_IsOEMProduct() ){
		tx_ContextPath = KGlobalParam.OEM_GetContextPath();
	}
	if( tx_ContextPath==null || tx_ContextPath.length()==0 ){
		tx_ContextPath = "/kass";
	}
	

      out.write("\r\n\twindow.open(\"");
      out.print(tx_ContextPath);
      out.write("/units/guestaccess/outview/upload/page_upload_list.jsp\");\r\n}\r\n</script>");
} catch (java.lang.Throwable t) {
  if (!(t instanceof javax.servlet.jsp.SkipPageException)){
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0)
      try { out.clearBuffer(); } catch (java.io.IOException e) {}
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
  }
} finally {
  // Runs on every exit path so the page context obtained above is always released.
  _jspxFactory.releasePageContext(_jspx_page_context);
}
}
}
