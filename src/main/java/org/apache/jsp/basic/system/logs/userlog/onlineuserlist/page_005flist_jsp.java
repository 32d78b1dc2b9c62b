/*
 * Shows the number of logged-in users and a grid of their ids. Every session id from
 * "SessionModel" is resolved to its session object and then to the user id stored in it. The ids
 * fill an array slot by slot, which is passed through stringsClear before counting. The count is
 * printed into the HTML. The grid is filled by generated JavaScript that runs when the document is
 * ready, one Datagrid_AddRow call per id. The page also emits client functions that enable a close
 * button when a checkbox is checked and that send the selected values to the session-close action
 * after confirmation.
 */
package org.apache.jsp.basic.system.logs.userlog.onlineuserlist;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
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

/**
 * 在线用户列表
 */
public final class page_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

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

String[] allSessions = (String[])KBus.invoke("SessionModel", "getAllSessionIds", new Object[]{}); 
String[] allUserid = null;

if( allSessions!=null ){

     // The array has the same length as the session list, so slot i belongs to session i. A slot
     // stays null when the id is empty, the session is missing, no user id is stored, or the
     // lookup throws.
     allUserid = new String[ allSessions.length ];


     for(int i=0; i<allSessions.length; i++){
	// The try sits inside the loop, so a failure on one session is logged and the rest are still
	// read.
	try{
	
		String Pk_SessionId = allSessions[i];
		
		if( (Pk_SessionId!=null)&&(Pk_SessionId.length()!=0) ){
			HttpSession tempSession = (HttpSession)KBus.invoke("SessionModel", "getSessionObject", new Object[]{Pk_SessionId});
			
			if(tempSession!=null)
			{
			
				String Create_Time = KTimeTools.parseTime( KTimeTools.Long2String( tempSession.getCreationTime()) );
				String HitTime = KTimeTools.parseTime( KTimeTools.Long2String( tempSession.getLastAccessedTime()) );
				
				// The user id comes from the session object itself, not from the session id
				// string.
				String UserId = (String)KBus.invoke("SessionModel", "getSessionUserId", new Object[]{tempSession});
				
				if(UserId!=null && UserId.length()!=0){
					allUserid[i] = UserId;
				}

			}	

		}
		
	}catch(Exception e){
		KLog.error(e);
	}
}
}

// The cleared array, not the raw slot array, feeds both the count and the grid rows below.
allUserid = KStringTools.stringsClear(allUserid, true);


// The count stays "0" when stringsClear returns null.
String UserCount = "0";

if(allUserid!=null){
	UserCount =  String.valueOf(allUserid.length);
}


      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<div class='BodyDiv' style='width: 100%;'>\r\n\t<table width=100% align=center valign=top border=0>\t\r\n\t\t<tr>\t\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<label>");
      // The localized label is followed by a colon and the count.
      out.print(KBus.getLang("v.online+v.user+v.count"));
      out.write(':');
      out.print(UserCount);
      out.write("</label>\r\n\t\t\t\t</td>\r\n\t\t</tr>\r\n\t\t\r\n\t\t<tr>\r\n\t\t\t<td height=250px>\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div>\r\n\t\t\t</td>\t\t\t\r\n\t\t</tr>\r\n\t</table>\r\n\r\n\r\n\t<br>\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button onclick=\"window.location.reload();\">");
      out.print(KBus.getLang("v.refresh"));
      out.write("</button>\r\n\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // The grid gets two columns: a blank first column of 1% width, and a second column headed by
      // the localized user label plus "ID" at 18%.
      out.write("</button>\r\n\t</div>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格, 载入数据 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"1%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.user"));
      out.write("ID\", \"18%\", \"\");\r\n\t\r\n\t\r\n\t");

		// Each id becomes one generated Datagrid_AddRow call with an empty first cell. The second
		// cell is the HTML that JspTools.getUserHtml returns for the id.
		if(allUserid!=null){
			for(int i=0; i<allUserid.length; i++){
				
				if( allUserid[i]!=null && allUserid[i].length()>0 ){
      out.write("\r\n\t\t\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(\"\", \"");
				}
      out.print(JspTools.getUserHtml(allUserid[i]));
      out.write("\");\r\n\t");

			}
		}
	
      // doClick turns the Btn_CloseSession button on when at least one checkbox is checked and off
      // otherwise. doCloseSession gathers the checked boxes' values and asks for confirmation. It
      // then opens a 300 by 150 dialog on action_close_session.jsp, with the values joined by
      // "#@#" in Pk_SessionIds.
      out.write("\r\n});\t\r\n</SCRIPT>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doClick(){\r\n\tif( $(\"input[@type=checkbox][@checked]\").length>0 ){\r\n\t\t$('#Btn_CloseSession').attr('disabled', false);\r\n\t}else{\r\n\t\t$('#Btn_CloseSession').attr('disabled', true);\r\n\t}\r\n}\r\n\r\n/**  关闭选中的会话   **/\r\nfunction doCloseSession(){\r\n\tvar SelectSessionIds = new Array();\t\r\n\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\tSelectSessionIds.push( $(this).val() );\r\n\t});\r\n\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/logs/userlog/sessionlist/action_close_session.jsp\");\r\n");
      out.write("\t\turl.put(\"Pk_SessionIds\", SelectSessionIds.join(\"#@#\"));\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.stop+v.session"));
      out.write("\", url.toString(), \"300\",\"150\");\t\t\t\r\n\t});\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Other errors clear any buffered HTML and go to
      // the page's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // This always runs, so the page context is returned even after an error.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
