/*
 * Shows one page of the current user's file-operation log, filtered by date range and operation
 * type. It reads paging and filter parameters, turns the dates into query bounds, and asks KBus's
 * MyDocumentModel for a total count and for one page of rows under "/" plus the user id. The page
 * builds a Datagrid with five columns and a page bar from that total. Each row is added by a
 * generated Datagrid_AddRow call, with its numeric operation code translated to a label. The
 * script's paging, export and back functions rebuild URLs that carry the same filters.
 */
package org.apache.jsp.units.mydocument.operation_005flogs;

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

import org.apache.jasper.runtime.HttpJspBase;

public final class page_005ffilelog_005fresult_jsp extends HttpJspBase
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

  /** Escapes a value for output as HTML text. */
  private static String escapeHtml(String value) {
    return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /** Escapes a value for output inside a quoted JavaScript string. */
  private static String escapeJs(String value) {
    // The backslash is replaced first so escapes added afterwards are not doubled. Unlike
    // escapeHtml, a null value yields "", so an absent date parameter is written as an empty
    // JavaScript string.
    return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("<", "\\x3c").replace(">", "\\x3e").replace("\r", "\\r").replace("\n", "\\n");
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


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

		// A missing page index defaults to 1 and a missing limit to 20; the same numbers are
		// passed as the fallback to toInt for values that are present.
		int I_PageIndex   = JspTools.getPara(request,"I_PageIndex")==null?1:
			KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1);
			
		int I_PageLimit = JspTools.getPara(request,"I_PageLimit")==null?20:
			KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20);
			
		String Tx_UserId = KBus.getThreadUserId();
		String Dt_StartTime = JspTools.getPara(request,"Dt_StartTime");
		String Dt_QueryStartTime = "";
		// A date-only value gets " 00:00:00" appended and is round-tripped through a long, so the
		// lower bound is the start of that day. An empty or absent value leaves the bound "".
		if( Dt_StartTime!=null && Dt_StartTime.length()>0 ){
			Dt_QueryStartTime = KTimeTools.Long2String( KTimeTools.String2Long( Dt_StartTime+" 00:00:00" ) );
		}
		String Dt_EndTime = JspTools.getPara(request,"Dt_EndTime");
		String Dt_QueryEndTime = "";
		if( Dt_EndTime!=null && Dt_EndTime.length()>0 ){
			// One day (1000*3600*24 = 86,400,000 ms, computed in long) is added to the end date's
			// midnight, so the bound is the next midnight and the whole end day is included. The l
			// suffixes keep the product in long arithmetic.
			Dt_QueryEndTime = KTimeTools.Long2String( KTimeTools.String2Long( Dt_EndTime +" 00:00:00" ) + 1000l*3600l*24l );
		}
		
		// A missing I_Type is passed to toInt as "" rather than null.
		int I_Type = KStringTools.toInt(JspTools.getPara(request,"I_Type")==null?"":JspTools.getPara(request,"I_Type"));
		// The log query is scoped to the user's own root path, "/" followed by the thread's user
		// id.
		String Tx_Path = "/"+Tx_UserId;
		
		// The count and the page fetch use the same path, bounds and type, so I_Total matches the
		// rows being paged. The offset is (I_PageIndex-1)*I_PageLimit, e.g. page 3 with limit 20
		// fetches rows starting at 40.
		String[][] table = null;
		
		/** 记录总数 ***/
		int I_Total = ((Integer)KBus.invoke("MyDocumentModel", "getFileLogCount", new Object[]{Tx_Path,Dt_QueryStartTime,Dt_QueryEndTime,I_Type})).intValue();
		/** 一页的记录 ***/
		table = (String[][])KBus.invoke("MyDocumentModel", "getFileLog", new Object[]{Tx_Path,Dt_QueryStartTime,Dt_QueryEndTime,I_Type,(I_PageIndex-1)*I_PageLimit,I_PageLimit});
		
		
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv' style='text-align: left'><img src='image/filelog.gif'></img><label>");
      out.print(KBus.getLang("m.000367"));
      out.write(' ');
      out.write('>');
      out.write(' ');
      out.print(KBus.getLang("v.query+v.result"));
      out.write("</label></div>\r\n\r\n<div class='SplitLine'></div>\r\n<center>\r\n<div class='BodyDiv' style='width: 80%;'>\r\n\t<br>\r\n\t<table width=100% align=center valign=top >\t\t\t\r\n\t\t<tr>\r\n\t\t\t<td height=300px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id=\"query\" onclick=\"doBack();\">");
      out.print(KBus.getLang("v.return"));
      out.write("</button>\r\n\t\t<button onclick=\"reportrecode();\">");
      out.print(KBus.getLang("v.reportrecord"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // The five header widths (15%, 35%, 15%, 10%, 25%) add up to 100%. Their order must match
      // the argument order of Datagrid_AddRow below.
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.user"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.file"));
      out.write("\", \"35%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.date"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.operationtype"));
      out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.desc"));
      out.write("\", \"25%\", \"\");\r\n\t\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // The page bar gets the total, the limit and the current index, plus the names of the two
      // script functions it calls back when the user changes page or page size.
      out.print(I_Total);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // The raw date parameters are re-sent, not the computed bounds, so the next request
      // recomputes the bounds exactly as this one did.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_filelog_result.jsp\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(escapeJs(Dt_StartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(escapeJs(Dt_EndTime));
      out.write("\");\r\n\t\r\n\turl.put(\"I_Type\", \"" + I_Type + "\");\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      // doSelectPageLimit sends no I_PageIndex, so changing the page size makes the server fall
      // back to page 1.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_filelog_result.jsp\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(escapeJs(Dt_StartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(escapeJs(Dt_EndTime));
      out.write("\");\r\n\t\r\n\turl.put(\"I_Type\", \"" + I_Type + "\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 显示查询结果 ***/\r\n\t");
      // When the model returns no table, no rows are added and the grid stays empty.
      if (table!=null) {
      out.write("\r\n\t");
    	
    	String Tx_OperationType = "";
		for(int i=0; i<table.length; i++){
			
			// Column 0 holds the user; a null user is replaced with "" before it is handed to
			// getUserHtml.
			if( table[i][0]==null ) table[i][0] = "";
			
			// Column 2 holds the operation code as a string, compared against each number's string
			// form, e.g. "7" maps to v.logdeletefile. Every branch assigns Tx_OperationType, so no
			// label carries over from the previous row.
			if( table[i][2].equals(String.valueOf(1)) ){
				Tx_OperationType = KBus.getLang("v.logcreatefile");
			}else if( table[i][2].equals(String.valueOf(8)) ){
				Tx_OperationType = KBus.getLang("v.logcreatedir");
			}else if( table[i][2].equals(String.valueOf(6)) ){
				Tx_OperationType = KBus.getLang("v.logcreateversion");
			}else if( table[i][2].equals(String.valueOf(10)) ){
				Tx_OperationType = KBus.getLang("v.logdeletedir");
			}else if( table[i][2].equals(String.valueOf(7)) ){
				Tx_OperationType = KBus.getLang("v.logdeletefile");
			}else if( table[i][2].equals(String.valueOf(2)) ){
				Tx_OperationType = KBus.getLang("v.logreadfile");
			}else if( table[i][2].equals(String.valueOf(3)) ){
				Tx_OperationType = KBus.getLang("v.logreadversion");
			}else if( table[i][2].equals(String.valueOf(9)) ){
				Tx_OperationType = KBus.getLang("v.logrenamedir");
			}else if( table[i][2].equals(String.valueOf(4)) ){
				Tx_OperationType = KBus.getLang("v.logrenamefile");
			}else if( table[i][2].equals(String.valueOf(11)) ){
				Tx_OperationType = KBus.getLang("v.logrollbackversion");
			}else if( table[i][2].equals(String.valueOf(14)) ){
				Tx_OperationType = KBus.getLang("v.logdeletehistoryversion");
			}else if( table[i][2].equals(String.valueOf(5)) ){
				Tx_OperationType = KBus.getLang("v.logwritefile");
			}else if( table[i][2].equals(String.valueOf(21)) ){
				Tx_OperationType = KBus.getLang("v.add+v.share");
			}else if( table[i][2].equals(String.valueOf(22)) ){
				Tx_OperationType = KBus.getLang("v.delete+v.share");
			}else if( table[i][2].equals(String.valueOf(23)) ){
				Tx_OperationType = KBus.getLang("v.share+v.sign");
			}else if( table[i][2].equals(String.valueOf(24)) ){
				Tx_OperationType = KBus.getLang("v.share+v.receipt");
			}else if( table[i][2].equals(String.valueOf(12)) ){
				Tx_OperationType = KBus.getLang("v.logpreviewfile");
			}else if( table[i][2].equals(String.valueOf(13)) ){
				Tx_OperationType = KBus.getLang("v.logprintfile");
			}else{
				// Any code not listed above, including an empty string, is shown as v.other.
				Tx_OperationType = KBus.getLang("v.other");
			}
			
			
		
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      out.print(JspTools.getUserHtml(table[i][0]));
      out.write("\", \"");
      // The file name is HTML-escaped first and the result is then JavaScript-escaped, because it
      // ends up in a JS string that the grid uses. For example, a"b becomes a&quot;b, which holds
      // no quote left to break the literal.
      out.print( escapeJs(escapeHtml(table[i][1])) );
      out.write("\", \"");
      // Column 3 holds the time, formatted by parseTime. Column 4, below, is the description and
      // is escaped the same way as the file name.
      out.print(KTimeTools.parseTime(table[i][3]));
      out.write("\", \"");
      out.print(Tx_OperationType);
      out.write("\", \"");
      out.print( escapeJs(escapeHtml(table[i][4])) );
      out.write("\");\r\n\t ");

	  }
	}
	
      // The emitted reportrecode sends the same date and type filters to the export page but no
      // paging values. The emitted doBack simply returns to the query form.
      out.write("\r\n\r\n});\t\r\n</SCRIPT>\r\n\r\n<script>\r\n\r\n/**  导出结果 ***/\r\nfunction reportrecode(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_logs/page_report_filelog_result.jsp\");\r\n\turl.put(\"Dt_StartTime\",\"");
      out.print(escapeJs(Dt_StartTime));
      out.write("\");\r\n\turl.put(\"Dt_EndTime\",\"");
      out.print(escapeJs(Dt_EndTime));
      out.write("\");\r\n\turl.put(\"I_Type\",\"");
      out.print(I_Type);
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"page_filelog.jsp\";\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other failure discards partly buffered
      // output before the page context handles it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // The page context is released in every case, including after an exception.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
