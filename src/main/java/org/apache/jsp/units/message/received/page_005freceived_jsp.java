/*
 * Renders one page of the current user's received messages as an HTML page with embedded
 * JavaScript. The request parameters give the paging, the message type and the read-state and date
 * filters, and the date choice is turned into begin and end time strings. Those filters go through
 * KBus to MessageModel twice: once for the total count and once for the message ids on the page.
 * Each id is then queried again for its own fields, and the values are written into script that
 * fills a client-side grid. The filter selects, the page bar and the detail panel all reload this
 * page or load other pages, carrying the current filters in the URL.
 */
package org.apache.jsp.units.message.received;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.publics.MessageConstants;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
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

public final class page_005freceived_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * The one shared JspFactory, used both to obtain and to release the per-request PageContext.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;

  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request is served; the annotation processor is looked up from a servlet
    // context attribute keyed by its class name.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a quoted JavaScript string ***/
  private static String escapeJs(String value) {
    // The value must be non-null, since value.length() is called at once; every caller here passes
    // a filter already defaulted to a non-null string, or a field value from the model.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        // Both quote kinds are escaped, so the result fits inside either a double- or a
        // single-quoted JavaScript literal.
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        // Angle brackets become hex escapes so that text such as "</script>" becomes
        // "\x3c/script\x3e" and cannot end the enclosing script block.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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


    try {
      // The content type and charset are set before the PageContext and its writer are obtained,
      // so the writer encodes in UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments are: no error page URL, a session is required, an 8192-byte buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// A missing parameter gives 1; otherwise the text goes through KStringTools.toInt with 1 as
	// the fallback argument. The page limit below works the same way, with 20.
	int I_PageIndex = (JspTools.getPara(request, "I_PageIndex")==null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"),1));
	int I_PageLimit = (JspTools.getPara(request, "I_PageLimit")==null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"),20));

	/****** 获得或计算 参数   ********/
	String UserId = KBus.getThreadUserId();							/** 要查看的用户Id（即当前已经登录的用户Id) ***/
	String Tx_Type = JspTools.getPara(request, "Tx_Type");
	// A missing or empty type becomes "", so later string use and escapeJs never see null.
	if(Tx_Type==null || Tx_Type.length()==0)	{Tx_Type = "";}
	
	String Tx_SelectType = JspTools.getPara(request, "Tx_SelectType");				/** 选择显示哪些类型 [0-全显示, 1-显示未读消息, 2-显示已读消息]  ***/	
	if(Tx_SelectType==null || Tx_SelectType.length()==0)	{Tx_SelectType = "0";}								
	// Both flags start true, so "0" and any unrecognised value show all messages; "1" turns off
	// read messages and "2" turns off unread ones.
	boolean isShowUnRead = true, isShowReaded = true;
	if( Tx_SelectType.equals("1") )
		isShowReaded = false;
	else if( Tx_SelectType.equals("2") )
		isShowUnRead = false;
	String Tx_SelectDate = JspTools.getPara(request, "Tx_SelectDate");				/** 选择显示哪些时间的记录 [0-全部, 1-仅显示今天的消息, 2-显示本周的消息, 3-显示上周的消息, 4-显示更早的消息] ***/	
	// Any value other than "1" to "4", including the default "0", leaves both SQL bounds as empty
	// strings.
	if(Tx_SelectDate==null || Tx_SelectDate.length()==0)	{Tx_SelectDate = "0";}
	String nowdate = KTimeTools.getTimeString();		/** 当前系统时间 **/	
	String sqlParam_Begin = "";		/** SQL限制起始的时间 ***/	
	String sqlParam_End = "";		/** SQL限制结束的时间 ***/	
	if( Tx_SelectDate.equals("1") ){
		// The first ten characters of the current time string are taken as the date part, so the
		// string must be at least ten characters long or substring throws.
		sqlParam_Begin = nowdate.substring(0,10) + " 00:00:00";
		sqlParam_End = nowdate.substring(0,10) + " 23:59:59";
	}else if( Tx_SelectDate.equals("2") ){	/** 系统默认第一天是星期天，第七天是星期六。 请根据实际清空调整 ***/
		Calendar cd = Calendar.getInstance();
		cd.setTime( new Date(System.currentTimeMillis()) );    
		// Calendar numbers the days from Sunday = 1 to Saturday = 7, which is why Sunday is
		// handled apart from the others.
		int today = cd.get(Calendar.DAY_OF_WEEK);   
		int oldday = 0;
		if(today == 1){
			oldday = 6;
		}else{
			// For Monday to Saturday, oldday is the number of days since Monday. For example,
			// Wednesday (4) gives 2, so the window starts at Monday 00:00 and ends exactly 7 days
			// later. Sunday (1) steps back 6 days, to the Monday of its week.
			oldday = today-2;
		}
		// Midnight today minus oldday whole days; the long literals keep the product in long. For
		// Wednesday, oldday is 2, so 2 × 86,400,000 ms is subtracted, giving Monday 00:00.
		long longTime = KTimeTools.String2Long( KTimeTools.parseDate(KTimeTools.getTimeString())+" 00:00:00" ) - (oldday*24l*60l*60l*1000l)  ;
		sqlParam_Begin = KTimeTools.Long2String(longTime);
		// The end is begin plus 604,800,000 ms, which is the following Monday at 00:00.
		sqlParam_End = KTimeTools.Long2String(longTime + 7*24l*60l*60l*1000l);
	}else if( Tx_SelectDate.equals("3") ){	/** 系统默认第一天是星期天，第七天是星期六。 请根据实际清空调整 ***/
		Calendar cd = Calendar.getInstance();
		cd.setTime( new Date(System.currentTimeMillis()) );    
		int today = cd.get(Calendar.DAY_OF_WEEK);   
		int oldday = 0;
		if(today == 1){
			oldday = 6+7;
		}else{
			// This is one week further back than case "2". For example, Wednesday (4) gives 9, so
			// the window starts at Monday 00:00 of the previous week. Sunday gives 13.
			oldday = today+5;
		}
		// Same arithmetic as the current week but nine or more days back. Wednesday minus 9 days
		// is the Monday of the previous week, and its end of plus 7 days is this week's Monday at
		// 00:00.
		long longTime = KTimeTools.String2Long( KTimeTools.parseDate(KTimeTools.getTimeString())+" 00:00:00" ) - (oldday*24l*60l*60l*1000l)  ;
		sqlParam_Begin = KTimeTools.Long2String(longTime);
		sqlParam_End = KTimeTools.Long2String(longTime + 7*24l*60l*60l*1000l);
	}else if( Tx_SelectDate.equals("4") ){	/** 系统默认第一天是星期天，第七天是星期六。 请根据实际清空调整 ***/
		Calendar cd = Calendar.getInstance();
		cd.setTime( new Date(System.currentTimeMillis()) );    
		int today = cd.get(Calendar.DAY_OF_WEEK);   
		int oldday = 0;
		if(today == 1){
			oldday = 6+7;
		}else{
			// Same offset as the previous-week case, so the single bound computed below equals the
			// start of the previous week.
			oldday = today+5;
		}
		sqlParam_Begin = "";
		// Only an end bound is set, at the previous week's Monday 00:00; the begin bound stays an
		// empty string.
		sqlParam_End =  KTimeTools.Long2String(KTimeTools.String2Long(KTimeTools.parseDate(KTimeTools.getTimeString())+" 00:00:00") - (oldday*24l*60l*60l*1000l));
	}
	
	/**** 计算总的记录数 ****/											/** ，需要根据[过滤条件]进行过滤 ***/
	int TotalCount = (Integer)KBus.invoke("MessageModel", "getReceivedMessageCount", new Object[]{ UserId,Tx_Type,isShowUnRead,isShowReaded,sqlParam_Begin,sqlParam_End });

	/**** 获得当前页要显示的记录 ***/
	int PageBegin = (I_PageIndex-1)*I_PageLimit;	
	String[] messages = null;														/** ，需要根据[过滤条件]进行过滤 ***/
	// The model returns message ids only; the loop further down queries each id again for its
	// status, type, title, content and time.
	messages = (String[])KBus.invoke("MessageModel", "getReceivedMessages", new Object[]{ UserId,Tx_Type,isShowUnRead,isShowReaded,sqlParam_Begin,sqlParam_End,PageBegin,I_PageLimit });

      // Static markup with the page header, the two filter selects and the grid, page bar and
      // split-panel layout; the main table starts hidden and is shown by the ready handler once
      // the grid height is set.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-right:0px;margin-left:0px;'>\r\n<div id=\"HeaderDiv\" style='width:100%; height:35px;'>\r\n<table cellspacing=0 cellpadding=0 width='100%' border=0 style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td style='height:34px;' ><div>&nbsp;&nbsp;<img  src='image/messagecenter.gif'></img><span style='position:absolute; margin-top:10px;'>");
      out.print(KBus.getLang("v.myreceivedmessage"));
      out.write("</span></div></td>\t\r\n\t\t<td align='right' width=50%>\r\n\t\t\t<div><span><select id='Select_Type' onchange=\"doSelectType()\" style='width:120px;'>\r\n\t\t\t\t<option value='0'>");
      out.print(KBus.getLang("m.000624"));
      out.write("</option><!-- m.000624=所有消息 -->\r\n\t\t\t\t<option value='1'>");
      out.print(KBus.getLang("m.000625"));
      out.write("</option><!-- m.000625=显示未读消息 -->\r\n\t\t\t\t<option value='2'>");
      out.print(KBus.getLang("m.000626"));
      out.write("</option><!-- m.000626=显示已读消息 -->\r\n\t\t\t</select></span>\r\n\t\t\t<select id='Select_Date' onchange=\"doSelectDate()\" style='width:120px;'>\r\n\t\t\t\t<option value='0'>");
      out.print(KBus.getLang("m.000627"));
      out.write("</option><!-- m.000627=所有日期 -->\r\n\t\t\t\t<option value='1'>");
      out.print(KBus.getLang("m.000628"));
      out.write("</option><!-- m.000628=显示今天的消息 -->\r\n\t\t\t\t<option value='2'>");
      out.print(KBus.getLang("m.000629"));
      out.write("</option><!-- m.000629=显示本周的消息 -->\r\n\t\t\t\t<option value='3'>");
      out.print(KBus.getLang("m.000630"));
      out.write("</option><!-- m.000630=显示上周的消息 -->\r\n\t\t\t\t<option value='4'>");
      out.print(KBus.getLang("m.000631"));
      out.write("</option><!-- m.000631=显示更早的消息 -->\r\n\t\t\t</select></div>\r\n\t\t</td>\t\r\n\t</tr>\r\n</table>\r\n</div>\r\n\r\n\r\n<!-- 显示文件列表区域 -->\r\n<table id='MainTable' width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed; display:none;'><tr>\r\n\t<td >\r\n\t\t<div id=\"DatagridDiv\" style='width:100%; height:100%; border-bottom:0px;'></div>\r\n\t\t<div >\r\n\t\t\t<!-- 分页区域 -->\r\n\t\t\t<div id=\"PageBar\" style='height:20px; margin-bottom:0px;' align=right></div>\r\n\t\t</div>\t\t\r\n\t</td>\r\n\r\n\t<!-- 中间的分隔条, 可以用于控制右侧的详细内容的显示与隐藏 !-->\r\n\t<td id='SplitLeft' style='width:4px;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-left.gif'></td>\r\n\t<td id='SplitRight' style='width:4px; display:none;'><img style='cursor:hand' onclick=\"doClickSplit()\"; src='/kass/basic/file/image/split-right.gif'></td>\r\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t<td id='Td_KDetails' style='width:25%; height:100%; display:none;'><!-- 右侧 KDetails 区域 !-->\r\n\t</td>\r\n</tr></table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<!--  计算出文件浏览区域DIV的高度  -->\r\n<script>\r\n$(document).ready(function(){\r\n");
      out.write("\t/** 调整电子表格的显示位置及样式 ***/\r\n\t$(\"#DatagridDiv\").height( $(document).height()-65 );\r\n\t$(\"#DatagridDiv\").css({\"border-left\":\"0px\"});\r\n\t/** 调整完毕高度和宽度后，就可以显示内容区域了 ***/\r\n\t$('#MainTable').show();\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\n/******* 初始化过滤Select元素 *********/\r\n$(document).ready(function(){\r\n\t$(\"#Select_Type\").val(\"");
      // The filter values are written back into the selects so the page shows the filter that
      // produced it; escapeJs is needed because they go inside double-quoted JavaScript strings.
      out.print(escapeJs(Tx_SelectType));
      out.write("\");\r\n\t$(\"#Select_Date\").val(\"");
      out.print(escapeJs(Tx_SelectDate));
      // Changing either select reloads with the type and both filters, but without I_PageIndex or
      // I_PageLimit, so the reloaded page is page 1 with the default limit of 20.
      out.write("\"); \t\r\n});\r\nfunction doSelectType(){\r\n\tvar url = new KUrl(\"page_received.jsp\")\r\n\turl.put(\"Tx_Type\" , \"");
      out.print(escapeJs(Tx_Type));
      out.write("\");\t\r\n\turl.put(\"Tx_SelectType\" , $(\"#Select_Type\").val());\r\n\turl.put(\"Tx_SelectDate\" , $(\"#Select_Date\").val());\r\n\twindow.location = url.toString();\r\n}\r\nfunction doSelectDate(){\r\n\tvar url = new KUrl(\"page_received.jsp\")\r\n\turl.put(\"Tx_Type\" , \"");
      out.print(escapeJs(Tx_Type));
      out.write("\");\t\r\n\turl.put(\"Tx_SelectType\" , $(\"#Select_Type\").val());\r\n\turl.put(\"Tx_SelectDate\" , $(\"#Select_Date\").val());\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // The count, limit and index are ints, so they are printed without escaping.
      out.print(TotalCount);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // The five header widths add up to 5 + 10 + 25 + 45 + 15 = 100 percent.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DatagridDiv\").Datagrid_init();\r\n\t$('#DatagridDiv').Datagrid_SetHeader(1, \"\", \"5%\");\r\n\t$('#DatagridDiv').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.messagetype"));
      out.write("\", \"10%\");\r\n\t$('#DatagridDiv').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.messagetitle"));
      out.write("\", \"25%\");\r\n\t$('#DatagridDiv').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.messagecontent"));
      out.write("\", \"45%\");\r\n\t$('#DatagridDiv').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.messagetime"));
      out.write("\", \"15%\"); \t\t\r\n\t\r\n\t\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_received.jsp\");\r\n\turl.put(\"Tx_Type\" , \"");
      out.print(escapeJs(Tx_Type));
      // Going to another page keeps the current page limit. Changing the limit below sends no
      // I_PageIndex, so it returns to page 1.
      out.write("\");\r\n\turl.put(\"Tx_SelectType\" , $(\"#Select_Type\").val());\r\n\turl.put(\"Tx_SelectDate\" , $(\"#Select_Date\").val());\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_received.jsp\");\r\n\tvar url = new KUrl(\"page_received.jsp\")\t\t\r\n\turl.put(\"Tx_Type\" , \"");
      out.print(escapeJs(Tx_Type));
      out.write("\");\r\n\turl.put(\"Tx_SelectType\" , $(\"#Select_Type\").val());\r\n\turl.put(\"Tx_SelectDate\" , $(\"#Select_Date\").val());\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 载入电子表格数据 ***/\r\n\tvar data1=\"\";\r\n\tvar data2=\"\";\r\n\tvar data3=\"\";\r\n\tvar data4=\"\";\r\n\t");

		// When the model returns null, no rows are written and the grid stays empty.
		if(messages!=null){
			for(int i=0; i<messages.length; i++){
				String msgId = messages[i];
				// The Integer result is unboxed, so the model must return a non-null value for
				// every id.
				int readStatus = (Integer)KBus.invoke("MessageModel", "getMessageReadStatus", new Object[]{ msgId });
				String type = (String)KBus.invoke("MessageModel", "getMessageType", new Object[]{ msgId });
				String title = (String)KBus.invoke("MessageModel", "getMessageTitle", new Object[]{ msgId });
				String content = (String)KBus.invoke("MessageModel", "getMessageContent", new Object[]{ msgId });
				String time = (String)KBus.invoke("MessageModel", "getMessageTime", new Object[]{ msgId });
				
				String type1 = "";
				// type must be non-null for equals; a type matching none of the six constants
				// leaves type1 empty, so that column shows blank.
				if( type.equals(MessageConstants.MessageType_Subscribe) )
					type1 = KBus.getLang("v.messagetype_subscribe");					
				else if( type.equals(MessageConstants.MessageType_Broadcast) )
					type1 = KBus.getLang("v.messagetype_broadcast");
				else if( type.equals(MessageConstants.MessageType_Workflow) )
					type1 = KBus.getLang("v.messagetype_workflow");
				else if( type.equals(MessageConstants.MessageType_Release) )
					type1 = KBus.getLang("v.messagetype_release");
				else if( type.equals(MessageConstants.MessageType_Recommend) )
					type1 = KBus.getLang("v.messagetype_recommend");
				else if( type.equals(MessageConstants.MessageType_MyDocumentShare) )
					type1 = KBus.getLang("v.messagetype_mydocumentshare");


      // The read icon is written first and is overwritten only when the status is 1, so every
      // status other than 1 shows as read.
      out.write("\t\r\n\t\t\tdata1 = \"<img src='image/read.gif'>\";\r\n\t\t\t");
if( readStatus==1 ){ 	/** 1 = 未读 ***/
      out.write("\r\n\t\t\t\tdata1 = \"<img src='image/unread.gif'>\";\r\n\t\t\t");
}
      out.write("\r\n\t\t\tdata2 = \"");
      out.print(type1);
      out.write("\";\t\t\t\t\r\n\t\t\tdata3 = \"<a href='#' onclick=doViewDetail(\\\"");
      out.print(msgId);
      out.write("\\\") >");
      // The title is HTML-escaped for the markup the grid renders, and the result is then escaped
      // again for the double-quoted JavaScript literal it sits in.
      out.print(escapeJs(JspTools.htmlESC(title)));
      out.write("</a>\";\r\n\t\t\t\r\n\t\t\tdata4 = \"<a href='#' onclick=doViewDetail(\\\"");
      out.print(msgId);
      out.write("\\\") >");
      out.print(escapeJs(JspTools.htmlESC(content)));
      out.write("</a>\";\r\n\t\t\tdata5 = \"");
      out.print(KTimeTools.parseTime(time));
      // The Row attribute stores the zero-based loop index; the mousedown handler adds 1 because
      // the grid addresses its rows from 1, and it flips the icon to read only while the details
      // panel is shown.
      out.write("\";\r\n\t\t\tvar trObj = $('#DatagridDiv').Datagrid_AddRow(data1,data2,data3,data4, data5);\r\n\t\t\ttrObj.attr(\"Row\",\"");
      out.print(i);
      // The row just added is the last one, at position Datagrid_GetSize(). Tagging it with the
      // message id lets the click handler bound at page load find which message to show.
      out.write("\");\t\t\r\n\t\t\ttrObj.bind(\"mousedown\",function(){\r\n\t\t\t\tif(CurrentIsShowDetails==\"true\"){/*** 如果为查看详情 ***/\r\n\t\t\t\t\tvar row = parseInt( $(this).attr(\"Row\") ) + 1;\r\n\t\t\t\t\t$('#DatagridDiv').Datagrid_SetData(row,1,\"<img src='image/read.gif'>\");\r\n\t\t\t\t}\r\n\t\t\t});\r\n\t\t\t$('#DatagridDiv').Datagrid_GetRow( $('#DatagridDiv').Datagrid_GetSize() ).attr(\"Pk_MessageId\", \"");
      out.print(msgId);
      out.write("\");\r\n\t");

			}
		}

      // This ready handler is registered after the one that adds the rows, and jQuery runs ready
      // handlers in that order, so the click handlers are bound to rows that already exist. A
      // stored setting of anything but "false", including no setting, opens the details panel at
      // load.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/**************************  右侧 KDetails 区域的相关函数 ********************/\r\nvar CurrentIsShowDetails = KWin.getPersonalValue(\"Message.IsShowDetails\");\t\t\t/** 是否显示右侧区域内容 ***/\r\nvar CurrentDetailsHeight = 0;\t\t\t\t/** 右侧区域内容的总高度 ***/\r\n$(document).ready(function(){\t\r\n\t/** 初始化 右侧 KDetails 区域 ***/\r\n\tCurrentDetailsHeight = $(\"#SplitLeft\").height();\t\t\t//计算右侧高度\r\n\tif(CurrentDetailsHeight<=0)\r\n\t\tCurrentDetailsHeight = $(\"#SplitRight\").height();\r\n\tif(CurrentIsShowDetails!=\"false\"){\t//初始化显示右侧内容\r\n\t\tdoClickSplit();\r\n\t}\t\r\n\r\n\t/** 为每个电子表格TR捆绑点击鼠标的事件 ***/\r\n\tfor(var row=1; row<=$('#DatagridDiv').Datagrid_GetSize(); row++){\r\n\t\t$('#DatagridDiv').Datagrid_GetRow(row).click(function(){\r\n\t\t\tif( CurrentIsShowDetails=='true' ){\r\n\t\t\t\tvar Pk_MessageId = $(this).attr(\"Pk_MessageId\");\r\n\t\t\t\tShowMessageDetails( $('#Td_KDetails'), Pk_MessageId);\r\n\t\t\t}\r\n\t\t});\r\n\t}\r\n});\r\n/** 点击中间的分隔条时，动态显示或隐藏右侧的 KDetails 内容区域 ***/\r\nfunction doClickSplit(){\r\n\t$(\"#Td_KDetails\").toggle();\r\n\t$(\"#SplitLeft\").toggle();\r\n\t$(\"#SplitRight\").toggle();\r\n");
      // A click on the message already shown returns early, so its iframe is not reloaded. The
      // panel's visibility is saved as a personal value, so the next page load restores it.
      out.write("\tif($(\"#Td_KDetails\").is(\":hidden\")){\r\n\t\tCurrentIsShowDetails = \"false\";\r\n\t\tKWin.setPersonalValue(\"Message.IsShowDetails\", \"false\");\r\n\t}else{\r\n\t\tCurrentIsShowDetails = \"true\";\r\n\t\tKWin.setPersonalValue(\"Message.IsShowDetails\", \"true\");\r\n\t}\r\n\tif(CurrentIsShowDetails==\"true\"){\r\n\t\tif($(\"#Td_KDetails\").find(\"iframe\").length==0){\t/** 如果尚未进行初始化的，则初始化右侧区域的内容 ***/\r\n\t\t\tinitDetails();\r\n\t\t}\r\n\t}\r\n\tif(!$.browser.msie){ \t/** 如果是FF，需要手动触发电子表格的resize事件，让它自行调整电子表格的宽度 ***/\r\n\t\t$('#DatagridDiv').trigger(\"resize\");\t\r\n\t}\r\n}\r\n/*** 初始化显示 右侧内容 ***/\r\nfunction initDetails(){\r\n\t/** 在右侧 显示当前文件夹的详细信息页面 ****/\r\n\tvar url = new KUrl(\"/kass/units/message/received/page_nav.jsp\");\r\n\t$(\"#Td_KDetails\").html(\"<iframe id='IFrame_KDetails' frameborder='no' scrolling='no' src=\\\"\"+url.toString()+\"\\\" style='width:100%; height:100%;'></iframe>\");\r\n}\r\n/** 在 obj 中显示 NodePath 的相关详细信息 ***/\r\nvar CurrentShowDetailMessage = \"\";\r\nfunction ShowMessageDetails(obj, MessageId){\r\n\tif(CurrentShowDetailMessage==MessageId)\r\n\t\treturn;\r\n\telse\r\n\t\tCurrentShowDetailMessage = MessageId;\r\n");
      // Opens the full message view in a 450 × 300 dialog, passing the message id as Pk_Id.
      out.write("\r\n\tvar url = new KUrl(\"/kass/units/message/received/page_nav.jsp\");\r\n\turl.put(\"Pk_MessageId\", MessageId);\r\n\tvar html = \"<iframe id='IFrame_KDetails' frameborder='no' scrolling='no' src=\\\"\"+url.toString()+\"\\\" style='width:100%; height:100%;'></iframe>\";\r\n\t$(obj).html(html);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 查看公告的详情 ***/\r\nfunction doViewDetail(Pk_Id){\r\n\t// [发送者、接收者、发送时间、消息类型、标题、内容]\t \r\n\tvar url = new KUrl(\"/kass/units/message/received/page_received_detail.jsp\");\t\r\n\turl.put(\"Pk_Id\", Pk_Id);\t\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("', url.toString(), 450, 300);\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling. For any other throwable, any
      // buffered output is discarded and the error goes to the PageContext, unless getPageContext
      // itself failed and left it null.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure alike, so the PageContext is always given back to the
      // factory.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
