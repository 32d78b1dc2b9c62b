/*
 * Renders a paged grid of per-file statistics for one folder and an optional date range. It reads
 * and normalises the request parameters, then fetches the whole result set with one KBus call.
 * Only the rows of the requested page are written out, as JavaScript Datagrid_AddRow calls. The
 * same script wires the page bar and the export button to URLs that repeat the original filter
 * parameters, escaped through jsString, so paging and export replay the same query.
 */
package org.apache.jsp.basic.system.logs.filereport.file;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005ffilestat_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {



//------------------------------------------------------------------------------
// 2.初始化JSP

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so it keeps its default of null and getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory and the annotation processor attribute from the servlet
   * context once per instance; _jspService reads neither field.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String jsString(String s) {
    String v = (s == null) ? "" : s;
    StringBuilder sb = new StringBuilder(v.length());
    for (char c : v.toCharArray()) {
      if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '/' || c == '\u2028' || c == '\u2029')
        sb.append(String.format("\\u%04x", (int) c));
      else
        sb.append(c);
    }
    return sb.toString();
  }

//------------------------------------------------------------------------------
// 3.JSP主服务函数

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
      // The content type is set before the page context hands out its writer, so the utf-8 charset
      // applies to all output.
      response.setContentType("text/html; charset=utf-8");
      // No error page URL is given, a session is required, and the buffer is 8192 bytes with
      // auto-flush. The context obtained here must be released in the finally block.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	//---------------------------------------------------------------------------------------
	// 传入参数1.1 parentFold
	String parentFold = JspTools.getPara(request, "Tx_ParentFold");	
	// A missing or empty folder becomes "", so reportFileStat never receives null for it.
	if(parentFold==null || parentFold.length()==0) 
		parentFold = "";
		
	//---------------------------------------------------------------------------------------
	// 传入参数1.2 startTime
	String paramStartTime = JspTools.getPara(request, "Dt_StartTime");	
	// Stays "" when no start date was sent; otherwise the date is pinned to 00:00:00 and
	// reformatted through Long2String.
	String startTime = "";
	if(paramStartTime!=null && paramStartTime.length()>0){
		long t = KTimeTools.String2Long(paramStartTime + " 00:00:00");
		startTime = KTimeTools.Long2String(t);
	}		
	
	//---------------------------------------------------------------------------------------
	// 传入参数1.3 endTime
	String paramEndTime = JspTools.getPara(request, "Dt_EndTime");	
	String endTime = "";
	if(paramEndTime!=null && paramEndTime.length()>0){
		long t = KTimeTools.String2Long(paramEndTime + " 00:00:00");
		// Adding 86400000 ms (one day) moves the bound to the next midnight, so an end date of day
		// D becomes 00:00:00 of D+1 and the whole of day D falls inside the range.
		endTime = KTimeTools.Long2String(t + 86400000L);
	}	
	
	//---------------------------------------------------------------------------------------
	// 传入参数1.4 PageIndex
	int pageindex = -1;
	// An absent parameter gives page 1; a present one goes through toInt with 1 as the fallback
	// value.
	if(JspTools.getPara(request, "I_PageIndex") == null){
		pageindex = 1;
	}
	else{
		pageindex = KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);	
	}

	//---------------------------------------------------------------------------------------
	// 传入参数1.5 PageLimit
	int pagesize = -1;
	// Same scheme as the page index, with 20 as both the default and the toInt fallback.
	if(JspTools.getPara(request, "I_PageLimit") == null){
		pagesize = 20;
	}
	else{
		pagesize = KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	}	
		
	//---------------------------------------------------------------------------------------
	// 调用BUS获取列表
	
	// 搜索结果
	String[][] reportResult;
	
	// 统计字段
	int[] fields = new int[4];
	// These four codes are passed unchanged to reportFileStat. The row layout read below (file id
	// in column 0, counts in columns 1 to 4) is whatever that method returns.
	fields[0] = 5;
	fields[1] = 11;
	fields[2] = 6;
	fields[3] = 26;	
	// The whole report is fetched at once and paged here on the returned array; a null result
	// counts as zero rows.
	reportResult = (String[][]) KBus.invoke("FileLogModel", "reportFileStat", new Object[]{ parentFold, startTime, endTime, fields});
	// 总共行数
	int totalrow = (reportResult==null)? 0 : reportResult.length;
	// 总共页数
	int totalpage = (totalrow - 1) / pagesize + 1;	
	// 页数超出范围？
	if(pageindex>totalpage || pageindex<=0) 
		pageindex = 1;
	// 本页开始、结束行索引
	int startrowindex = (pageindex-1) * pagesize;
	// The end index is inclusive and clipped to the last row. With 45 rows and size 20 there are
	// 44/20+1 = 3 pages: page 3 spans 40..44 and page 2 spans 20..39. With 0 rows, (-1)/20+1 = 1
	// page, and both indexes become 0.
	int endrowindex = startrowindex + pagesize > totalrow ? totalrow>0 ? totalrow-1 : 0 : startrowindex + pagesize -1;	
	
      // Static markup holds the grid and page-bar containers and the buttons wired to doBack,
      // reportrecode and KWin.Page_Close; visible labels come from KBus.getLang keys.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width:100%;'>\r\n\t<table width=100% align=center valign=top >\t\r\n\t\t<tr>\t\r\n\t\t\t<td>\r\n\t\t\t\t<label>");
      out.print(KBus.getLang("v.file+v.stat+v.report+v.result"));
      out.write(":</label>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td height=250px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n\t<br>\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id=\"query\" onclick=\"doBack();\">");
      out.print(KBus.getLang("v.return"));
      out.write("</button>\r\n\t\t<button onclick=\"reportrecode();\">");
      out.print(KBus.getLang("v.export+v.report"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // Six columns are declared, and each Datagrid_AddRow call below must pass exactly six values
      // in this order.
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.file"));
      out.write("\", \"45%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.createuser"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.createtime"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.modify+v.times"));
      out.write("\", \"8%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.download+v.times"));
      out.write("\", \"8%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.preview+v.times"));
      out.write("\", \"8%\", \"\");\t\r\n\t\t\r\n\t$('#PageBarDiv').Datagrid_PageBar(\"");
      out.print(KBus.getLang("v.page"));
      out.write("\", \"");
      out.print(KBus.getLang("v.record"));
      out.write("\", '");
      // The page bar gets pageindex after clamping, so it shows the page actually rendered, not an
      // out-of-range request.
      out.print(totalrow);
      out.write("', \"");
      out.print(pagesize);
      out.write("\", \"");
      out.print(pageindex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\t\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_filestat_result.jsp\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      // The raw date parameters are sent back rather than the normalised startTime/endTime,
      // because each request derives those again. doSelectPageLimit below omits I_PageIndex, so a
      // new page size starts again at page 1.
      out.print(jsString(parentFold));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(paramStartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(paramEndTime));
      out.write("\");\t\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(pagesize);
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_filestat_result.jsp\");\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(parentFold));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(paramStartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(paramEndTime));
      out.write("\");\t\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 显示查询结果 ***/\r\n\t");
 // The totalrow>0 guard skips the loop for an empty result, where endrowindex fell back to 0 and
 // no row 0 exists.
 if(reportResult!=null && totalrow>0) for(int i=startrowindex; i<=endrowindex;i++){	
		String fileid = reportResult[i][0];
		// Each displayed row makes two more bus calls, so the cost grows with page size rather
		// than with the total row count.
		String userloginid = (String)KBus.invoke("PublicFileModel", "getCreateUser", new Object[]{fileid});
		// The creation time comes back as a Long, is formatted by Long2String and then passed
		// through parseTime for display.
		String createtime = KTimeTools.parseTime(KTimeTools.Long2String(((Long)KBus.invoke("PublicFileModel", "getCreateTime", new Object[]{fileid})).longValue()));
		// The modify count shown is the sum of columns 1 and 2 of the row.
		String modifytimes = String.valueOf( KStringTools.toInt(reportResult[i][1]) + KStringTools.toInt(reportResult[i][2]) );
		String downloadtimes = reportResult[i][3];
		String previewtimes = reportResult[i][4];
      out.write("\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      out.print(fileid);
      out.write("\", \"");
      out.print(JspTools.getUserHtml(userloginid));
      out.write("\", \"");
      out.print(createtime);
      out.write("\", \"");
      out.print(modifytimes);
      out.write("\", \"");
      out.print(downloadtimes);
      out.write("\", \"");
      out.print(previewtimes);
      out.write("\");\r\n\t");
 } 
      // Export sends only the folder and the raw dates to the report page, without the paging
      // parameters.
      out.write("\r\n\r\n});\t\r\n</SCRIPT>\r\n\r\n<script>\r\n/**  导出结果 ***/\r\nfunction reportrecode(){\r\n\tvar url = new KUrl(\"/kass/basic/system/logs/filereport/file/page_report_filestat_result.jsp\");\t\r\n\turl.put(\"Tx_ParentFold\",\"");
      out.print(jsString(parentFold));
      out.write("\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(jsString(paramStartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(jsString(paramEndTime));
      out.write("\");\t\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"page_filestat.jsp\";\r\n}\r\n</script>");
    } catch (java.lang.Throwable t) {
      // SkipPageException passes silently; any other throwable first clears unflushed output, then
      // goes to handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0){
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including after an exception, and returns the page context to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
