/*
 * Renders an administration page that lists every file subscription as a paged grid of path and
 * receiver pairs. The service method asks FileSubscribeModel through KBus for all receivers and
 * expands each receiver's subscribed paths into a two-column table. It then works out the row
 * range for the requested page index and page size. For each row in that range it looks up the
 * subscriber, time and subscription types and writes JavaScript calls that fill a client-side
 * Datagrid. The emitted script also wires paging, which reloads this page with new parameters, and
 * view and remove buttons, which open dialogs keyed by the selected row's path and receiver.
 */
package org.apache.jsp.units.filesubscribe.system;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fsubscribe_005fmanage_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory that hands out the page context for each request and takes it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Returned by getDependants; nothing in this class assigns it, so it stays null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once at servlet initialisation, before any request, and caches the EL expression factory
   * and the annotation processor stored as a servlet context attribute under that class's name.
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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before the page context and its writer exist, so the UTF-8 charset
      // applies to everything written.
      response.setContentType("text/html; charset=utf-8");
      // Page context with no error page, a session, an 8192-byte buffer and auto-flush; the writer
      // and session below all come from it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

/* 取出页面输入的参数 */
int I_PageIndex = JspTools.getPara(request,"I_PageIndex")==null? 1: KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"), 1);
// A missing parameter gives 20 rows per page, as a missing page index gives page 1; otherwise the
// text goes through toInt with that same number as its second argument.
int I_PageLimit = JspTools.getPara(request,"I_PageLimit")==null? 20: KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"), 20);

/* 二维表: 第一维度是路径, 第二维度是接收人 */
String pathReceiverTable[][] = null;
// Receivers that have subscriptions; a null result leaves the table null and the page renders an
// empty grid.
String Pk_Receivers[] = (String[])KBus.invoke("FileSubscribeModel", "getAllSubscribeList",  new Object[]{} );
if( Pk_Receivers!=null )
	for(int c=0; c<Pk_Receivers.length; c++){
		// Each path this receiver subscribes to becomes one row of [path, receiver], so paths a
		// and b for receiver r give [a, r] and [b, r]; a null path list leaves receiver null for
		// this round.
		String paths[] = (String[])KBus.invoke("FileSubscribeModel", "getMySubscribePaths",   new Object[]{ Pk_Receivers[c] } );
		String receiver[][] = null;
		if( paths!=null ){	  
			receiver = new String [paths.length][2];
			for(int i=0; i<paths.length; i++){
				receiver[i][0] = paths[i];			
				receiver[i][1] = Pk_Receivers[c];
			}
		}		
		// The running table, null before the first receiver, is combined with this receiver's rows
		// through stringsAdd, so the rows are grouped by receiver in the order getAllSubscribeList
		// returns them.
		pathReceiverTable = KStringTools.stringsAdd(pathReceiverTable, receiver);
	}

int maxrecord = pathReceiverTable==null? 0: pathReceiverTable.length;
// Page count by integer division: 45 rows at 20 per page gives 44/20+1 = 3; with no rows, -1/20
// truncates to 0, so there is still one page.
int maxpage = (maxrecord-1)/I_PageLimit + 1;
// An index past the last page or below 1 falls back to the first page, so index 5 with 3 pages
// shows page 1 rather than an empty range.
I_PageIndex = (I_PageIndex>maxpage || I_PageIndex<=0) ?  1 : I_PageIndex;  // 修正页面index不可能的情况
int pageindex1 = (I_PageIndex-1) * I_PageLimit;  // 应该从第几条记录开始显示
// Inclusive last row index: for page 3 of 45 rows at 20 per page the range starts at 40, and since
// 60 exceeds 45 it ends at 44; page 2 ends at 20+20-1 = 39. With no rows it is 0, but the loop
// below is skipped because the table is null.
int pageindex2 = pageindex1 + I_PageLimit > maxrecord? (maxrecord>0? (maxrecord-1): 0) : pageindex1 + I_PageLimit-1; // 从第几条记录结束显示

      // Static markup: the grid and page bar containers and the view and remove buttons, which
      // start disabled until doClick enables them.
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div>");
      out.print( KBus.getLang("v.file+v.subscribe+v.list") );
      out.write(":</div>\r\n<div id=\"DataGrid_Div\" style='width:100%;height:280px;'></div>\r\n<div id='PageBarDiv'></div>\r\n<!-- \ufffd\ufffd\u0165\ufffd\ufffd\ufffd\ufffd --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_view' onclick=\"doViewSubscribe()\" disabled>");
      out.print( KBus.getLang("v.viewdetail") );
      out.write("</button>\r\n\t<button id='Btn_Remove' onclick=\"doRemoveSubscribe()\" disabled>");
      out.print( KBus.getLang("v.cancel+v.subscribe") );
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print( KBus.getLang("v.close") );
      // Defines six grid columns: a narrow selector column, then name, subscriber, receiver, type
      // and time with their widths. Rows added below supply cells in the same order.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t\r\n\t/** \ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\u04f1\ufffd\ufffd ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.name") );
      out.write("\", \"30%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.subscriber") );
      out.write("\", \"12%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print( KBus.getLang("v.receiver") );
      out.write("\", \"12%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print( KBus.getLang("v.subscribe+v.type") );
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print( KBus.getLang("v.subscribe+v.time") );
      out.write("\", \"20%\", \"\");\r\n\t\r\n\t");

	// Server-side loop that writes one Datagrid_AddRow call for each row in the inclusive range
	// pageindex1 to pageindex2. Each row also costs four FileSubscribeModel lookups and one isDir
	// call.
	if( pathReceiverTable!=null )
		for(int i=pageindex1; i<=pageindex2; i++){
			String Tx_Path = pathReceiverTable[i][0];
			String Pk_Receiver = pathReceiverTable[i][1];
			String Tx_Name = KStringTools.getName(Tx_Path);
			// Subscriber, time and types are all looked up by the path and receiver pair, which
			// identifies one subscription here.
			String Pk_Subcriber = (String)KBus.invoke("FileSubscribeModel", "getSubscriber",  new Object[]{ Tx_Path, Pk_Receiver } );
			String Ti_SubscribeTime = (String)KBus.invoke("FileSubscribeModel", "getSubscribeTime",  new Object[]{ Tx_Path, Pk_Receiver } );
			Ti_SubscribeTime = KTimeTools.parseTime(Ti_SubscribeTime);
			String strsubscribetypes[] = (String[])KBus.invoke("FileSubscribeModel", "getSubscribeTypes",  new Object[]{ Tx_Path, Pk_Receiver } );
			// Known type codes become localized labels, each followed by a comma, and unrecognised
			// codes are skipped. For example, types [Tx_AfterCreateFile, Tx_AfterDeleteFile] give
			// the new-file label, a comma, the delete label and a trailing comma.
			String orgSubscribeTypes = "";
			for(int c=0; c<strsubscribetypes.length; c++){
				if( strsubscribetypes[c].equals("Tx_AfterCreateFile") ){
					orgSubscribeTypes = orgSubscribeTypes + KBus.getLang("v.subscribe_newfile") +",";
				}
				else if( strsubscribetypes[c].equals("Tx_AfterModifyFile") ){
					orgSubscribeTypes = orgSubscribeTypes + KBus.getLang("v.subscribe_modifyfilecontent") + ",";
				}
				else if( strsubscribetypes[c].equals("Tx_AfterModifyCategoryProp") ){
					orgSubscribeTypes = orgSubscribeTypes + KBus.getLang("v.subscribe_modifyfilecategoryprop") + ",";
				}
				else if( strsubscribetypes[c].equals("Tx_AfterRenameFile") ){
					orgSubscribeTypes = orgSubscribeTypes + KBus.getLang("v.subscribe_movefile") + ",";
				}
				else if( strsubscribetypes[c].equals("Tx_AfterDeleteFile") ){
					orgSubscribeTypes = orgSubscribeTypes + KBus.getLang("v.subscribe_deletefile") + ",";
				}
				else if( strsubscribetypes[c].equals("Tx_FixedTimeAlert") ){
					orgSubscribeTypes =orgSubscribeTypes +KBus.getLang("v.subscribe_fixedtimealert") +",";
				}
			}
			
			// The icon is first chosen from the file name and is replaced by the folder icon when
			// PublicFileModel reports the path as a directory.
			String iconimage = JspTools.getFileIconUrl(Tx_Name);			
			if( (Boolean)KBus.invoke("PublicFileModel", "isDir",  new Object[]{ Tx_Path } ) ){ // 是否目录			  	
				iconimage = "/kass/basic/file/image/icon/fold.gif";
			}
			
			      // The radio button carries the row's path and receiver as attributes;
			      // doViewSubscribe and doRemoveSubscribe read them back from the checked radio to
			      // build their dialog URLs.
			      out.write("\r\n\t\t\t\r\n\t\t\tvar data1 = \"<input type='radio' id='Radio_Select' onclick='doClick(this)' name='Radio_Select' Tx_Path='");
      out.print( JspTools.htmlESC(Tx_Path) );
      out.write("' Pk_Receiver='");
      out.print( JspTools.htmlESC(Pk_Receiver) );
      out.write("'>\";\r\n\t\t\tvar data2 = \"<img src='");
      out.print( iconimage );
      out.write("' style='margin-bottom:-4px;'>&nbsp;<a href='#' onclick=KWin.Page_FileDetail(\\\"");
      out.print( JspTools.htmlESC(Tx_Path) );
      out.write("\\\")>");
      out.print( JspTools.htmlESC(Tx_Name) );
      out.write("</a>\";\r\n\t\t\tvar data3 = \"");
      out.print( JspTools.getUserHtml(Pk_Subcriber) );
      out.write("\";\r\n\t\t\tvar data4 = \"");
      out.print( JspTools.getUserHtml(Pk_Receiver) );
      out.write("\";\r\n\t\t\tvar data5 = \"");
      out.print( orgSubscribeTypes );
      out.write("\";\r\n\t\t\tvar data6 = \"");
      out.print( Ti_SubscribeTime );
      out.write("\";\r\n\t\t\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\tdata1, data2,data3,data4,data5,data6);\r\n\t\t\t");

		}
	
      // The page bar receives the localized words, the record count, the page size and the
      // corrected page index. It also gets the names of the two callbacks defined below, which it
      // calls on navigation.
      out.write("\r\n\t\r\n\t/** \ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd  ****/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print( KBus.getLang("v.page") );
      out.write("', '");
      out.print( KBus.getLang("v.record") );
      out.write("', '");
      out.print( maxrecord );
      out.write("', \"");
      out.print( I_PageLimit );
      out.write("\", \"");
      out.print( I_PageIndex );
      // Moving to another page keeps the current page size, which is fixed into the script when
      // the page is rendered.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_subscribe_manage.jsp\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      // Changing the page size sends no page index, so the reloaded page starts at page 1.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_subscribe_manage.jsp\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n<script>\r\n\r\n/******* \ufffd\u9ff4\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd  **********/\r\nfunction doViewSubscribe(){\r\n\tvar title = \"");
      out.print( KBus.getLang("v.viewdetail") );
      // doClick enables both buttons when exactly one radio is checked and disables both when none
      // is; with more than one, only removal stays enabled.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_detail/page_subscribe_detail.jsp\");\r\n\turl.put(\"Pk_Receiver\", $(\"input[@type=radio][@checked]\").attr(\"Pk_Receiver\"));\r\n\turl.put(\"Tx_Path\", $(\"input[@type=radio][@checked]\").attr(\"Tx_Path\"));\r\n\tKWin.Dialog_Open(window,title,url.toString(),400,280);\r\n}\r\n\r\nfunction doClick(obj){\r\n\tif( $(\"input[@type=radio][@checked]\").length<=0 ){\r\n\t\t$(\"#Btn_view\").attr(\"disabled\", true);\r\n\t\t$(\"#Btn_Remove\").attr(\"disabled\", true);\r\n\t}else if( $(\"input[@type=radio][@checked]\").length==1 ){\r\n\t\t$(\"#Btn_view\").attr(\"disabled\", false);\r\n\t\t$(\"#Btn_Remove\").attr(\"disabled\", false);\r\n\t}else{\r\n\t\t$(\"#Btn_view\").attr(\"disabled\", true);\r\n\t\t$(\"#Btn_Remove\").attr(\"disabled\", false);\r\n\t}\r\n}\r\n\r\n/******* \u0221\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd **********/\r\nfunction doRemoveSubscribe(){\t\r\n\tvar title = \"");
      out.print( KBus.getLang("v.cancel+v.subscribe") );
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filesubscribe/operation_remove/action_remove_subscribe.jsp\");\r\n\turl.put(\"Pk_Receiver\", $(\"input[@type=radio][@checked]\").attr(\"Pk_Receiver\"));\r\n\turl.put(\"Tx_Path\", $(\"input[@type=radio][@checked]\").attr(\"Tx_Path\"));\r\n\tKWin.Dialog_Open(window,title,url.toString(),\"300\",\"200\");\r\n}\r\n</script>");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page without output changes; any other error discards
      // buffered output and is passed to handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on both success and error, so the page context is released for every request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
