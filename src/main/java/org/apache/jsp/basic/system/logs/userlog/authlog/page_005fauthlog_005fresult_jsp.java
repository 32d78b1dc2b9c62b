/*
 * Renders one page of authentication log results as HTML with embedded script. _jspService reads
 * the user-list, date-range, operation-type and paging parameters and checks every comma-separated
 * id against UserModel. It then asks AuthLogModel for the total count and for the current slice of
 * rows. The rows and the count are written into script calls that fill a client-side grid and a
 * page bar, and the paging and export functions it emits resend the same filters. jsEscape and
 * htmlEscape encode request and row values before they are written into script strings or markup.
 */
package org.apache.jsp.basic.system.logs.userlog.authlog;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.publics.AuthlogConstants;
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

public final class page_005fauthlog_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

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

  // Escapes a request value for use inside a quoted JavaScript string literal
  private static String jsEscape(String value) {
    if (value == null) return "";
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // Encodes plain text for display inside HTML content
  private static String htmlEscape(String value) {
    // Null maps to an empty string, the same as in jsEscape.
    if (value == null) return "";
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      // Only these five characters are replaced; everything else, control characters included, is
      // copied unchanged.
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
      // The content type is set before any output is written to the response.
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, a required session, an 8192-character buffer and
      // autoflush on. The buffer is what lets the catch block below discard output that has not
      // been sent yet.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

String Pk_UserListId = JspTools.getPara(request, "Pk_UserListId");		
// A missing id list becomes an empty string, which skips the id check below and is passed to the
// model as is.
if (Pk_UserListId == null || Pk_UserListId.length() == 0) Pk_UserListId = "";	
//开始时间
String Dt_StartTime = JspTools.getPara(request, "Dt_StartTime");
String Tm_StartTime = "";
if (Dt_StartTime != null && Dt_StartTime.length() > 0){
	 // The date text gets a midnight time, is parsed to milliseconds and is formatted back, so the
	 // model receives the start of that day in KTimeTools' format.
	 long startTime = KTimeTools.String2Long(Dt_StartTime + " 00:00:00");		
	 Tm_StartTime = KTimeTools.Long2String(startTime );
}
 //结束时间
String Dt_EndTime = JspTools.getPara(request, "Dt_EndTime");
String Tm_EndTime = "";
if (Dt_EndTime != null && Dt_EndTime.length() > 0){
	 // Adding 24*3600000 ms (86,400,000, one day) moves the bound to the midnight after the chosen
	 // end date, so records from the whole end day fall inside the range.
	 long endTime = KTimeTools.String2Long(Dt_EndTime + " 00:00:00")+24*3600000L;
	 Tm_EndTime = KTimeTools.Long2String(endTime );
}

int I_OperationType = KStringTools.toInt(JspTools.getPara(request, "I_OperationType"));
// A missing page index gives 1 and a missing limit gives 20. A value that is present goes through
// KStringTools.toInt with the same number as its fallback argument.
int I_PageIndex = JspTools.getPara(request, "I_PageIndex") == null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
int I_PageLimit = JspTools.getPara(request, "I_PageLimit") == null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);		

//无效的用户列表id
if ( Pk_UserListId != null && Pk_UserListId.length()>0){
	// split drops trailing empty strings but keeps inner ones, so an input such as a,,b also
	// checks an empty id.
	String[] ids = Pk_UserListId.split(",");
	if ( ids != null && ids.length > 0 ){
		// Each id costs three UserModel calls. The casts unbox the replies, so a null or
		// non-Boolean reply throws and is handled by the catch block.
		for (int i=0;i<ids.length;i++){
			//是否用户
			boolean isUser = (Boolean)KBus.invoke("UserModel", "isUser", new Object[]{ids[i]} );
			//是否组
			boolean isGroup	= (Boolean)KBus.invoke("UserModel", "isGroup", new Object[]{ids[i]});
			//是否角色
			boolean isRole = (Boolean)KBus.invoke("UserModel", "isRole", new Object[]{ids[i]} );
			//无效的用户列表id,返回
			if (!isUser && !isGroup && !isRole) {
				// The first id that is neither a user, a group nor a role is shown HTML-escaped.
				// Returning here ends the page before any log query, and the finally block still
				// releases the page context.
				JspTools.warn(out,KBus.getLang("e.100611") +": " + htmlEscape(ids[i]));
				return;
			}
		}
	}
}

//查询数据
String[][] datas = null;

//查询数据总量
int count = (Integer)KBus.invoke( "AuthLogModel", "getAuthLogCount", new Object[]{Pk_UserListId,Tm_StartTime,Tm_EndTime,I_OperationType});
int pageCount = 0 ;

//当前页的数据
datas = (String[][])KBus.invoke( "AuthLogModel", "getAuthLog", new Object[]{Pk_UserListId,Tm_StartTime,Tm_EndTime,I_OperationType,(I_PageIndex- 1)* I_PageLimit, I_PageLimit});

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n\r\n<body style='text-align: center'>\r\n\r\n<div class='BodyDiv' style='width: 100%;'>\r\n\t<table width=100% align=center valign=top >\r\n\t\t<tr>\r\n\t\t\t<td>\r\n\t\t\t\t<label>");
      out.print(KBus.getLang("v.authlog+v.query+v.result"));
      out.write(":</label>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td height=250px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<td align=right>\r\n\t\t\t\t<div id='PageBarDiv'></div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n\t<br>\r\n<div class=\"Div_Button_Container\">\r\n\t<button id=\"query\" onclick=\"doBack();\">");
      out.print(KBus.getLang("v.return"));
      out.write("</button>\r\n\t<button onclick=\"reportrecode();\">");
      out.print(KBus.getLang("v.reportrecord"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.username"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.type"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"IP");
      out.print(KBus.getLang("v.address"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.time"));
      out.write("\", \"25%\", \"\");\r\n\t\r\n\t$('#PageBarDiv').Datagrid_PageBar(\"");
      out.print(KBus.getLang("v.page"));
      out.write("\", \"");
      out.print(KBus.getLang("v.record"));
      out.write("\", '");
      // The count, limit and index feed the page bar, which is handed the names doSelectPageIndex
      // and doSelectPageLimit as its callbacks.
      out.print(count);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\t\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_authlog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",'");
      // Filter values are echoed into single-quoted script strings, so they go through jsEscape.
      // I_OperationType is an int and is printed directly.
      out.print(jsEscape(Pk_UserListId));
      out.write("');\r\n\turl.put(\"Dt_StartTime\",'");
      out.print(jsEscape(Dt_StartTime));
      out.write("');\r\n\turl.put(\"Dt_EndTime\",'");
      out.print(jsEscape(Dt_EndTime));
      out.write("');\r\n\turl.put(\"I_OperationType\",'");
      out.print(I_OperationType);
      out.write("');\r\n\t \r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit );
      // doSelectPageLimit resends the filters but no I_PageIndex, so a new page size starts back
      // at page 1 through the default above.
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_authlog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",'");
      out.print(jsEscape(Pk_UserListId));
      out.write("');\r\n\turl.put(\"Dt_StartTime\",'");
      out.print(jsEscape(Dt_StartTime));
      out.write("');\r\n\turl.put(\"Dt_EndTime\",'");
      out.print(jsEscape(Dt_EndTime));
      out.write("');\r\n\turl.put(\"I_OperationType\", '");
      out.print(I_OperationType);
      out.write("');\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 显示查询结果 ***/\r\n\t");

	// Each row is read by position: 0 user, 1 IP address, 2 time and 3 operation type, in the
	// order of the four grid columns set up above.
	if (datas != null){
		String strLang = "";
		for(int i=0;i<datas.length;i++){
			// Any type value other than AuthlogConstants.Type_Login gets the logout label.
			if (KStringTools.toInt(datas[i][3]) == AuthlogConstants.Type_Login){
				strLang = KBus.getLang("v.login") ;
			}else{
				strLang = KBus.getLang("v.logout");
			}
	   	

      out.write("\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow('");
      out.print(JspTools.getUserHtml(datas[i][0]));
      out.write("\',\'");
      out.print(strLang);
      out.write("\',\'");
      out.print(jsEscape(htmlEscape(datas[i][1])) );
      out.write("\',\'");
      out.print(KTimeTools.parseTime(datas[i][2]) );
      out.write("\');\r\n\t ");
}
	}

      // reportrecode sends the filters to the report page but no paging values.
      out.write("\r\n\r\n});\t\r\n</SCRIPT>\r\n\r\n<script>\r\n/****** 将搜索记录导出为CSV文件 ***********/\r\nfunction reportrecode(){\r\n\tvar url = new KUrl(\"/kass/basic/system/logs/userlog/authlog/page_report_authlog_result.jsp\");\r\n\turl.put(\"Pk_UserListId\",'");
      out.print(jsEscape(Pk_UserListId));
      out.write("');\r\n\turl.put(\"Dt_StartTime\",'");
      out.print(jsEscape(Dt_StartTime));
      out.write("');\r\n\turl.put(\"Dt_EndTime\",'");
      out.print(jsEscape(Dt_EndTime));
      out.write("');\r\n\turl.put(\"I_OperationType\", '");
      out.print(I_OperationType);
      out.write("');\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/**  返回   **/\r\nfunction doBack(){\r\n\twindow.location = \"page_authlog.jsp\";\r\n}\r\n\r\n\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other error clears the buffered output that
      // has not been flushed and is passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on every exit, including the early return after an invalid id.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
