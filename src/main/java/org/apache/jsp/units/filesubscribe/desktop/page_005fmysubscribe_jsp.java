/*
 * Renders the current user's file subscriptions as an HTML page whose inline script builds a paged
 * data grid in the browser. The user id comes from KBus, and the list of subscribed paths is
 * fetched once and sliced by the I_PageIndex and I_PageLimit request parameters. For each path on
 * the current page, further KBus calls supply its type, subscriber, time and subscription kinds,
 * which are written into a Datagrid_AddRow call. The emitted script also defines the paging
 * callbacks and the view and cancel dialogs, all of which reload or open pages with URL
 * parameters.
 */
package org.apache.jsp.units.filesubscribe.desktop;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmysubscribe_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /** Encodes a value as a JavaScript string argument inside an HTML attribute written from a script string. */
  private static String jsAttrArg(String value) {
    if (value == null) {
      return "";
    }
    // Each char expands to at most ten chars (six for "&#92;u" plus four hex), so the builder
    // never grows.
    StringBuilder sb = new StringBuilder(value.length() * 10);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
        sb.append(c);
      } else {
        String hex = Integer.toHexString(c);
        sb.append("&#92;u");
        // Left-pads to four digits; a Java char is at most 0xFFFF, so the hex string is never
        // longer than four.
        for (int k = hex.length(); k < 4; k++) {
          sb.append('0');
        }
        sb.append(hex);
      }
    }
    return sb.toString();
  }

  /**
   * Runs once before any request, reading per-application objects from the servlet context.
   */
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
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      // Uses no error page, joins a session, and a buffer of 8192 bytes with autoflush; the buffer
      // is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");


	String ThreadUserId = KBus.getThreadUserId();
	// A null result is treated as zero subscriptions, so the page shows an empty grid.
	final String[] IA_Paths =(String[]) KBus.invoke("FileSubscribeModel", "getMySubscribePaths", new Object[]{ThreadUserId});
	// A missing parameter falls back to page 1 and, below, to 20 rows per page.
	int I_PageIndex = JspTools.getPara(request, "I_PageIndex") == null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1 );
	int I_PageLimit = JspTools.getPara(request, "I_PageLimit") == null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20 );
	
	final int I_Count = IA_Paths==null?0:IA_Paths.length;
	// Out-of-range page numbers reset to 1. Example: 45 paths at 20 per page gives (44/20)+1 = 3
	// pages, so index 3 stays and 4 becomes 1. With 0 paths, (-1/20) truncates to 0, giving one
	// page.
	I_PageIndex = I_PageIndex <= ((I_Count-1)/I_PageLimit+1) && I_PageIndex>0 ? I_PageIndex : 1;
	int I_IndexStart = (I_PageIndex-1)*I_PageLimit ; //基于零
	// The end index is inclusive. Example: 45 paths, page 3, limit 20 gives start 40; 40+20
	// exceeds 45, so the end is 44. For page 1 it is 19. With no paths it is 0, and the loop's i <
	// I_Count check then yields no rows.
	int I_IndexEnd   = (I_IndexStart + I_PageLimit) > I_Count ? (I_Count>0?(I_Count-1):0) : (I_IndexStart + I_PageLimit-1);
	
	
      // The static HTML holds the title, an empty grid container and an empty pager container; the
      // script fills both after the document is ready.
      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin:0 0 0 0'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr><td style='height:34px;' ><div class='TitleDiv'>&nbsp;&nbsp;<img  src='/kass/units/filesubscribe/image/subscribe_large.gif'></img><label id='TitleContent'>");
      out.print(KBus.getLang("v.mysubscribefile") );
      out.write("</label></div></td></tr>\r\n\r\n\t<tr><td ><div id=DataGrid_Div style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\r\n\t<tr><td><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page") );
      out.write("', '");
      out.print(KBus.getLang("v.record") );
      out.write("', '");
      out.print( I_Count );
      out.write("', \"");
      out.print( I_PageLimit );
      out.write("\", \"");
      out.print( I_PageIndex );
      // The grid height is the body height minus the title and pager heights and a 10px margin,
      // set before the headers are added.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\t\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.name") );
      out.write("\", \"25%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.subscriber") );
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.subscribe+v.time") );
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.subscribe+v.type") );
      out.write("\", \"25%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.operation") );
      out.write("\", \"15%\",\"\");\r\n});\r\n\r\n\r\n//载入电子表格数据\r\n$(document).ready(function(){\r\n\t");

	// Rows are emitted as script statements inside a second ready handler, one Datagrid_AddRow per
	// subscription.
	if( IA_Paths != null){
		for (int i = I_IndexStart ; i <= I_IndexEnd && i < I_Count; i++) {		
			// Blank entries are skipped but still use a slot in the page range, so such a page
			// shows fewer than I_PageLimit rows.
			if (IA_Paths[i] == null || IA_Paths[i].length() == 0) {
				continue;
			}

			String Tx_Path = IA_Paths[i];
			// Directories always get the folder icon; files get an icon chosen from their name.
			final boolean B_IsDir=(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_Path});
			final String Tx_Name = KStringTools.getName(Tx_Path);
			String Tx_Ico = "/kass/basic/file/image/icon/fold.gif";
			if( !B_IsDir ){
				Tx_Ico = JspTools.getFileIconUrl(Tx_Name); 
			}
			
			final String Pk_Subscriber = (String)KBus.invoke("FileSubscribeModel", "getSubscriber", new Object[]{Tx_Path, ThreadUserId});
			// The stored subscription time passes through KTimeTools.parseTime before display.
			final String Da_SubscribeCreate = KTimeTools.parseTime( (String)KBus.invoke("FileSubscribeModel", "getSubscribeTime", new Object[]{Tx_Path, ThreadUserId}));
			final String[] Ca_SubscribeTypes = (String[])KBus.invoke("FileSubscribeModel", "getSubscribeTypes", new Object[]{Tx_Path, ThreadUserId});
			

			String Tx_SubscribeTypes = "";
			// Each known kind code adds its localized label and a comma; unknown codes add
			// nothing. Example: ["Tx_AfterCreateFile", "Tx_FixedTimeAlert"] gives the new-file
			// label, a comma and the fixed-time-alert label once the trailing comma is cut.
			for (int j = 0; j < Ca_SubscribeTypes.length; j++) {
				if (Ca_SubscribeTypes[j].equals("Tx_AfterCreateFile")) { //子文件新建时
					Tx_SubscribeTypes += KBus.getLang("v.subscribe_newfile") +",";				
				}
				else if (Ca_SubscribeTypes[j].equals("Tx_AfterModifyFile")) { //文件内容被修改时
					Tx_SubscribeTypes += KBus.getLang("v.subscribe_modifyfilecontent") +",";
				}
				else if (Ca_SubscribeTypes[j].equals("Tx_AfterModifyCategoryProp")) { //文件分类属性被修改时
					Tx_SubscribeTypes += KBus.getLang("v.subscribe_modifyfilecategoryprop") +",";				
				}
				else if (Ca_SubscribeTypes[j].equals("Tx_AfterRenameFile")) { //文件名改变
					Tx_SubscribeTypes += KBus.getLang("v.subscribe_movefile") +",";
				}
				else if (Ca_SubscribeTypes[j].equals("Tx_AfterDeleteFile")) { //文件被删除时
					Tx_SubscribeTypes += KBus.getLang("v.subscribe_deletefile") +",";
				}
				else if (Ca_SubscribeTypes[j].equals("Tx_FixedTimeAlert")) { //定期提醒
					Tx_SubscribeTypes += KBus.getLang("v.subscribe_fixedtimealert") +",";
				}
			}
			
			//去掉末尾的逗号
			if( Tx_SubscribeTypes.length()>0){
				Tx_SubscribeTypes = Tx_SubscribeTypes.substring(0, Tx_SubscribeTypes.length()-1);
			}
			
	
      // The row markup sits inside double-quoted script strings, so the inner quotes around each
      // onclick argument are written as \" to survive the script literal.
      out.write("\r\n\t\t\t\tvar data1 = \"<img style='margin-bottom:-2px;' src='");
      out.print( Tx_Ico );
      out.write("' >&nbsp;<a href='#' onclick=KWin.Page_FileDetail(\\\"");
      out.print( jsAttrArg(Tx_Path) );
      out.write("\\\")>");
      // The visible name is HTML-escaped, while the path in the onclick argument goes through
      // jsAttrArg instead.
      out.print( JspTools.htmlESC(Tx_Name) );
      out.write("</a>\";\r\n\t\t\t\tvar data2 = \"");
      out.print( JspTools.getUserHtml(Pk_Subscriber));
      out.write("\";\r\n\t\t\t\tvar data3 = \"");
      out.print( Da_SubscribeCreate );
      out.write("\";\r\n\t\t\t\tvar data4 = \"");
      out.print( Tx_SubscribeTypes );
      // The view and cancel links pass the path and the current user id, which the dialogs send on
      // as Tx_Path and Pk_Receiver.
      out.write("\";\r\n\t\t\t\tvar data5 = \"<a href='#' onclick=doViewSubscribe(\\\"");
      out.print(jsAttrArg( Tx_Path));
      out.write("\\\",\\\"");
      out.print( ThreadUserId );
      out.write("\\\")>");
      out.print( KBus.getLang("v.viewdetail") );
      out.write("</a>\" ; \r\n\t\t\t\t\tdata5 += \"&nbsp;&nbsp;<a href='#' onclick=doRemoveSubscribe(\\\"");
      out.print(jsAttrArg( Tx_Path));
      out.write("\\\",\\\"");
      out.print( ThreadUserId );
      out.write("\\\")>");
      out.print( KBus.getLang("v.cancel+v.subscribe") );
      out.write("</a>\"\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data1,data2,data3,data4,data5);\r\n\t\t\t");
 
		}
	}

      // Changing the page keeps the current limit in the URL. Changing the limit sends no
      // I_PageIndex, so the reload starts again on page 1.
      out.write("\r\n});\r\n\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_mysubscribe.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print( I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_mysubscribe.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n/******* 查看一条订阅  **********/\r\nfunction doViewSubscribe( Tx_Path,Pk_Receiver){\r\n\tvar title = \"");
      out.print( KBus.getLang("v.viewdetail"));
      // Viewing opens a 400 by 280 dialog; cancelling opens a 300 by 200 dialog on the remove
      // action page.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_detail/page_subscribe_detail.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path );\r\n\turl.put(\"Pk_Receiver\", Pk_Receiver );\r\n\tKWin.Dialog_Open(window,title,url.toString(),400,280);\r\n}\r\n\r\n/******* 取消一条订阅 **********/\r\nfunction doRemoveSubscribe( Tx_Path,Pk_Receiver ){\r\n\tvar width = 300;\r\n\tvar height = 200;\r\n\tvar title = \"");
      out.print( KBus.getLang("v.cancel+v.subscribe"));
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_remove/action_remove_subscribe.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path );\r\n\turl.put(\"Pk_Receiver\", Pk_Receiver );\r\n\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException signals a page that stopped on purpose, so it is neither cleared nor
      // reported. Any other error discards buffered output before the page context handles the
      // exception.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
