/*
 * Renders one page of file-sync log records as a paged data grid. _jspService reads the filters
 * (comma-separated user, group or role ids, parent folder, operation type, start and end dates,
 * page index and size) and checks each id with UserModel. It then asks FileSyncModel for the total
 * count and for one page of rows. The count drives the client page bar, and each row becomes a
 * Datagrid_AddRow call. The generated paging and export functions send the same filters back in
 * their URLs, with request values and the first three log columns passed through jsString.
 */
package org.apache.jsp.basic.system.logs.filereport.sync;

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

public final class page_005ffilelog_005fresult_jsp
    extends HttpJspBase
    implements JspSourceDependent {


  
  /**
   * One factory shared by every instance; it supplies and releases the PageContext for each
   * request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once per servlet instance and caches the EL expression factory and the annotation
   * processor taken from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a quoted JavaScript string literal. */
  private static String jsString(String value) {
    // A null value yields an empty string.
    if (value == null) return "";
    // Each character maps to itself or to an escape sequence, for example a"b< becomes a\"b\x3c.
    // Encoding < and > as \x3c and \x3e keeps a value holding </script> from ending the
    // surrounding script element early.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes plain text for display inside HTML markup. */
  private static String htmlText(String value) {
    // Used before jsString for the IP and path columns, so the value is first made HTML text and
    // then a JavaScript string literal.
    if (value == null) return "";
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;

    try {
      // The content type and charset are set before the page context and writer exist, while the
      // response is still uncommitted.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session is required, an 8192-character buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();


      out.write("\r\n\r\n");
 
	/** 获取输入参数 ***/
	String Pk_UserListId = JspTools.getPara(request, "Pk_UserListId");
	Pk_UserListId = (Pk_UserListId==null || Pk_UserListId.length()==0) ? "" : Pk_UserListId;

	String Tx_ParentFold = JspTools.getPara(request, "Tx_ParentFold");
	Tx_ParentFold = (Tx_ParentFold==null || Tx_ParentFold.length()==0) ? "" : Tx_ParentFold;
	// Only a non-empty folder that PublicFileModel reports as a directory gets a trailing slash
	// before parsePath normalises it; Tx_Path is what the queries and the generated links use.
	if (Tx_ParentFold.length()!=0){
		if ( ((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_ParentFold})).booleanValue() )
			Tx_ParentFold += "/";	
	};
	String Tx_Path = KStringTools.parsePath(Tx_ParentFold);
	
	String strOperaType = JspTools.getPara(request, "I_OperaType");
	strOperaType = (strOperaType==null || strOperaType.length()==0) ? "" : strOperaType;
	// The raw string is kept for the links; the int, with -1 as toInt's fallback, goes to the
	// queries.
	int OperaType = KStringTools.toInt(strOperaType, -1);

	String strStartTime = JspTools.getPara(request, "Dt_StartTime");
	String beginTime = "";
	// The date-only input is given a midnight time and round-tripped through String2Long and
	// Long2String to get the query's start bound.
	if (strStartTime != null && strStartTime.length()>0)
		beginTime = KTimeTools.Long2String(KTimeTools.String2Long(strStartTime + " 00:00:00"));
	
	String strEndTime = JspTools.getPara(request, "Dt_EndTime");
	String stopTime = "";
	if (strEndTime!=null && strEndTime.length()>0)
		stopTime = KTimeTools.Long2String(KTimeTools.String2Long(strEndTime+" 00:00:00") + 86400000L);

	/** 分页信息 ***/
	int PageIndex = (JspTools.getPara(request, "I_PageIndex") == null) ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	// An absent parameter gives 20, and an unparsable one also falls back to 20 through toInt; the
	// page index works the same way with 1.
	int PageLimit = (JspTools.getPara(request, "I_PageLimit") == null) ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);

	/** 检查用户、群组或角色是否存在 ***/
	if (Pk_UserListId!=null && Pk_UserListId.length()>0){
		// Every id, including an empty segment from something like "a,,b", must be a user, group
		// or role.
		String[] vUserId = Pk_UserListId.split(",");
		if (vUserId!=null && vUserId.length>0){
			for(int i=0; i<vUserId.length; i++){
				boolean isUser = ((Boolean)KBus.invoke("UserModel", "isUser", new Object[]{vUserId[i]})).booleanValue();
				boolean isGroup = ((Boolean)KBus.invoke("UserModel", "isGroup", new Object[]{vUserId[i]})).booleanValue();
				boolean isRole = ((Boolean)KBus.invoke("UserModel", "isRole", new Object[]{vUserId[i]})).booleanValue();
				if (!isUser && !isGroup && !isRole){
					JspTools.warn(out, KBus.getLang("e.100611") + ": " + vUserId[i]);	/** 用户、群组或角色不存在!! **/
					// The first unknown id ends the request after the warning, with no grid and no
					// query; the finally block still releases the page context.
					return;
				}
			}
		}
	}
		
	/** 获取查询结果 ***/
	String[][] strLogs = null;
	// The count and the page query take the same five filters, so the page bar total matches the
	// rows being paged.
	int rowcount = ((Integer)KBus.invoke("FileSyncModel", "getSyncFileLogCount", new Object[]{Pk_UserListId, Tx_Path, beginTime, stopTime, Integer.valueOf(OperaType)})).intValue();
	// The offset is (PageIndex - 1) * PageLimit; page 3 with 20 per page skips 40 rows and returns
	// up to 20.
	strLogs = ((String[][])KBus.invoke("FileSyncModel", "getSyncFileLog", new Object[] {Pk_UserListId, Tx_Path, beginTime, stopTime, Integer.valueOf(OperaType), Integer.valueOf((PageIndex - 1) * PageLimit), Integer.valueOf(PageLimit)}));

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width:100%;'>\r\n\t<table width=100% align=center valign=top >\t\r\n\t\t<tr>\t\r\n\t\t\t<td>\r\n\t\t\t\t<label>");
      out.print(KBus.getLang("v.file+v.sync+v.log+v.result"));
      out.write(":</label>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td height=250px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n<br>\r\n\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id=\"query\" onclick=\"doBack();\">");
      out.print(KBus.getLang("v.return"));
      out.write("</button>\r\n\t\t<button onclick=\"reportrecode();\">");
      out.print(KBus.getLang("v.reportrecord"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.operator"));
      out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"IP \"+\"");
      out.print(KBus.getLang("v.address"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.file"));
      out.write('/');
      out.print(KBus.getLang("v.fold"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.msgoperationtime"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.type"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.desc"));
      out.write("\", \"15%\", \"\");\r\n\t\r\n\t$('#PageBarDiv').Datagrid_PageBar(\"");
      out.print(KBus.getLang("v.page"));
      out.write("\", \"");
      out.print(KBus.getLang("v.record"));
      out.write("\", '");
      // Total rows, page size and current page feed the page bar, which calls doSelectPageIndex or
      // doSelectPageLimit by name.
      out.print(rowcount);
      out.write("', \"");
      out.print(PageLimit);
      out.write("\", \"");
      out.print(PageIndex);
      // Reloads this page with the current filters and the chosen index, keeping the page size.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_filelog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      out.print(jsString(Pk_UserListId));
      out.write("\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(Tx_Path));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(strStartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(strEndTime));
      out.write("\");\r\n\turl.put(\"I_OperaType\",\"");
      out.print(jsString(strOperaType));
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(PageLimit);
      // This URL has no I_PageIndex, so the reloaded page falls back to page 1 under the new size.
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_filelog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      out.print(jsString(Pk_UserListId));
      out.write("\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(Tx_Path));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(strStartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(strEndTime));
      out.write("\");\r\n\turl.put(\"I_OperaType\",\"");
      out.print(jsString(strOperaType));
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 显示查询结果 ***/\r\n\t");
 
	// A null result emits no rows, leaving only the headers and page bar.
	if ( strLogs != null )
	{
      out.write("\t\t\r\n\t");

		for( int i=0; i<strLogs.length; i++){
			
			// Row layout: [0] operator, [1] IP, [2] file or folder path, [3] time in milliseconds,
			// [4] operation code, [5] success flag.
			if (strLogs[i][0] == null) strLogs[i][0] = "";	
			
			//其它字段
			long start = 	KStringTools.toLong(strLogs[i][3]);	
			String createTime = KTimeTools.Long2String(start);			
					
			/** 操作，类型 ***/
			String Tx_FileOpera = "";
			// Five operation codes get their own label; any other code shows the generic "other"
			// label.
			if ( strLogs[i][4].equals(String.valueOf("CreateFile")) )
				Tx_FileOpera = KBus.getLang("v.create+v.file");
			else if ( strLogs[i][4].equals(String.valueOf("CreateVersion")) )
				Tx_FileOpera = KBus.getLang("v.create+v.version");
			else if ( strLogs[i][4].equals(String.valueOf("WriteFile")) )
				Tx_FileOpera = KBus.getLang("v.overwrite+v.currentversion");
			else if ( strLogs[i][4].equals(String.valueOf("DownloadFile")) )
				Tx_FileOpera = KBus.getLang("v.download+v.file");
			else if ( strLogs[i][4].equals(String.valueOf("DeleteLocal")) )
				Tx_FileOpera = KBus.getLang("v.delete+v.local+v.file");
			else 
				Tx_FileOpera = KBus.getLang("v.other");
							
			/** 成功、失败  ***/
			String Tx_Successful = "";
			// "1" and "0" choose the success or failure label; any other value leaves the cell
			// empty.
			if ( strLogs[i][5].equalsIgnoreCase("1") )
			 	Tx_Successful = KBus.getLang("v.operationok");
			if (strLogs[i][5].equalsIgnoreCase("0"))
				Tx_Successful = KBus.getLang("v.operationfailed");
			

      // The six cells follow the order of the six headers set up in the first ready handler.
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      out.print(jsString(JspTools.getUserHtml(strLogs[i][0])));
      out.write("\", \"");
      out.print(jsString(htmlText(strLogs[i][1])));
      out.write("\", \"");
      out.print(jsString(htmlText(strLogs[i][2])));
      out.write("\", \"");
      out.print( createTime);
      out.write("\", \"");
      out.print(Tx_FileOpera);
      out.write("\",\"");
      out.print(Tx_Successful);
      out.write("\");\r\n\t ");

		} //  for( int i=0; i<strLogs.length; i++)
	} // end of ( strLogs != null )
 
      // The export link carries the same filters as paging but no page index or size.
      out.write("\r\n\r\n});\t\r\n</SCRIPT>\r\n\r\n<script>\r\n\r\n/**  导出结果 ***/\r\nfunction reportrecode(){\r\n\tvar url = new KUrl(\"/kass/basic/system/logs/filereport/sync/page_report_synclog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",\"");
      out.print(jsString(Pk_UserListId));
      out.write("\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(Tx_Path));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(strStartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(strEndTime));
      out.write("\");\r\n\turl.put(\"I_OperaType\",\"");
      out.print(jsString(strOperaType));
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"page_file_sync_log.jsp\";\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is passed over silently; other errors clear any buffered output before
      // handlePageException runs.
      if (!(t instanceof SkipPageException)){
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the early return after an unknown id.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
