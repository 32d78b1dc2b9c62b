/*
 * Shows the detail pane for one received message and marks it as read. The message type is looked
 * up first, and an absent id or an empty type produces only a "no info" notice. Otherwise the
 * message is marked read, with any failure logged only. Its fields are fetched, the type code
 * becomes a localized label, and a related path becomes a link that opens a directory browser or a
 * file detail. The rows are then printed as a two-column table whose values were escaped before
 * they went into it.
 */
package org.apache.jsp.units.message.received;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KTimeTools;
import com.kass.publics.MessageConstants;
import com.kass.util.JspTools;
import com.kass.util.ParameterTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fnav_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 接收消息列表右侧的详细信息栏 (page_received.jsp 中选中的消息; 查看即为已读) ***/
	String Pk_MessageId = JspTools.getPara(request, "Pk_MessageId");
	// An absent or empty id skips the model call and yields an empty type, which selects the
	// notice branch.
	String Tx_Type = (Pk_MessageId==null || Pk_MessageId.length()==0) ? "" : (String)KBus.invoke("MessageModel", "getMessageType", new Object[]{Pk_MessageId});

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin:0px;padding:5px;overflow:auto;'>\r\n");
	if( Tx_Type.length()==0 ){
      out.write("<div style='padding:5px;'>");
      out.print(KBus.getLang("v.noinfo"));
      out.write("</div>\r\n");
	}else{
		try{
			// A failure to mark the message read is logged and swallowed, so the details still
			// display.
			KBus.invoke("MessageModel", "setMessageReadStatus", new Object[]{Pk_MessageId});
		}catch(Exception ex){
			KLog.error(ex);
		}
		String Tx_Sender = (String)KBus.invoke("MessageModel", "getMessageSender", new Object[]{Pk_MessageId});
		String Dt_Time = (String)KBus.invoke("MessageModel", "getMessageTime", new Object[]{Pk_MessageId});
		String Tx_Title = (String)KBus.invoke("MessageModel", "getMessageTitle", new Object[]{Pk_MessageId});
		String Tx_Content = (String)KBus.invoke("MessageModel", "getMessageContent", new Object[]{Pk_MessageId});
		String Tx_Parameters = (String)KBus.invoke("MessageModel", "getMessageParameter", new Object[]{Pk_MessageId});

		String[][] types = {
			{MessageConstants.MessageType_Subscribe, "v.messagetype_subscribe"},
			{MessageConstants.MessageType_Broadcast, "v.messagetype_broadcast"},
			{MessageConstants.MessageType_Workflow, "v.messagetype_workflow"},
			{MessageConstants.MessageType_Release, "v.messagetype_release"},
			{MessageConstants.MessageType_Recommend, "v.messagetype_recommend"},
			{MessageConstants.MessageType_MyDocumentShare, "v.messagetype_mydocumentshare"},
		};
		// An unrecognised type leaves the label empty. The loop does not stop at a match, so if
		// two entries matched, the later one would set the label.
		String Tx_TypeName = "";
		for(int i=0; i<types.length; i++){
			if( Tx_Type.equals(types[i][0]) ) Tx_TypeName = KBus.getLang(types[i][1]);
		}

		/*** 相关的公共文件 (发布按发布记录取当前路径) ***/
		String Tx_Path = ParameterTools.getParameterValue(Tx_Parameters, "Tx_Path");
		// Pk_Id matters only for release messages. When one is present and FileReleaseModel is
		// available, the stored path is replaced by the release's current file; the hasModel check
		// keeps the page working when that model is absent.
		String Pk_Id = ParameterTools.getParameterValue(Tx_Parameters, "Pk_Id");
		if( Tx_Type.equals(MessageConstants.MessageType_Release) && Pk_Id.length()>0 && KBus.hasModel("FileReleaseModel") ){
			Tx_Path = (String)KBus.invoke("FileReleaseModel", "getReleaseFile", new Object[]{Pk_Id});
		}
		String Tx_FileHtml = "";
		// An empty path leaves Tx_FileHtml empty, and the last table row is then skipped at 413.
		if( Tx_Path.length()>0 ){
			Tx_FileHtml = JspTools.htmlESC(Tx_Path);
			String js = null;
			// Directory is tested before file. A path that is neither stays as plain escaped text
			// without a link.
			if( (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_Path}) ){
				js = "KWin.Page_DirBrowser(\"" + JspTools.jsESC(Tx_Path) + "\");return false;";
			}else if( (Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{Tx_Path}) ){
				js = "KWin.Page_FileDetail(\"" + JspTools.jsESC(Tx_Path) + "\");return false;";
			}
			if( js!=null ){
				// The script is escaped twice: jsESC for the quoted JavaScript string, then
				// htmlESC because it sits inside a double-quoted onclick attribute.
				Tx_FileHtml = "<a href='#' onclick=\"" + JspTools.htmlESC(js) + "\">" + Tx_FileHtml + "</a>";
			}
		}

		// Each row is a language key plus HTML that is already safe, because values are printed
		// raw at 419. The content is escaped first and only then has its line breaks turned into
		// line-break tags; the reverse order would escape those tags as text.
		String[][] rows = {
			{"v.messagetype", Tx_TypeName},
			{"v.from", JspTools.getUserHtml(Tx_Sender)},
			{"v.messagetime", KTimeTools.parseTime(Dt_Time)},
			{"v.messagetitle", JspTools.htmlESC(Tx_Title)},
			{"v.messagecontent", JspTools.Enter2BR(JspTools.htmlESC(Tx_Content))},
			{"v.relativefile", Tx_FileHtml},
		};
      out.write("<table cellspacing=1 cellpadding=4 border=0 width=100% class='KColor_BG_L1' style='table-layout:fixed; word-wrap:break-word; font-size:12px;'>\r\n");
		for(int i=0; i<rows.length; i++){
			// Only the final row, the related file, is dropped when empty. The other rows always
			// print, even with an empty value.
			if( i==rows.length-1 && rows[i][1].length()==0 ) continue;
      out.write("\t<tr class='KColor_BG'><td width=35% valign=top>");
      out.print(KBus.getLang(rows[i][0]));
      out.write(":</td><td id='Td_");
      // Dropping the first two characters turns the key into the cell id; for example,
      // "v.messagetitle" becomes Td_messagetitle.
      out.print(rows[i][0].substring(2));
      out.write("'>");
      out.print(rows[i][1]);
      out.write("</td></tr>\r\n");
		}
      out.write("</table>\r\n");
	}
      out.write("</body>\r\n</html>");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on both the notice and detail paths and after any failure.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
