/*
 * Renders a small HTML panel listing at most five files from the current thread user's checkout
 * list. The list comes from the LockModel service through KBus as an array of path strings. Each
 * path gets an icon and a link that calls the client-side gotoSrcFile with that path. A "view
 * more" link opens the full checkout page and appears only when the list is longer than the panel
 * shows. Errors clear the buffered output and go to the page context's exception handling.
 */
package org.apache.jsp.basic.file.desktop;

import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fuser_005fcheckout_005ffile_005fpanel_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looks up the EL expression factory and the annotation processor once per servlet instance
    // from the servlet context.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

javax.servlet.jsp.PageContext pageContext = null;
javax.servlet.http.HttpSession session = null;
javax.servlet.ServletContext application = null;
javax.servlet.ServletConfig config = null;
javax.servlet.jsp.JspWriter out = null;
java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Requests a session, an 8192-byte buffer and auto-flush; the buffer lets the catch block
      // discard partial HTML before error handling.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");
  String[] Entities = null;
	/**** 获取我签出的文件 *******/
    String I_UserID = com.kass.bus.KBus.getThreadUserId();
    // The result is cast straight to String[] and may be null, which the checks below treat as an
    // empty list.
    Entities = (String[])com.kass.bus.KBus.invoke("LockModel",
					    				 	   "getMyCheckoutFiles", 
										 	    new Object[]{I_UserID});
    
 	/** 最多显示多少条 **/
 	int MaxCnt=5;
 
      out.write("\r\n\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin:0px;background-color:white'>\t\r\n<div id='MainDiv'>\r\n<table  cellspacing=0 cellpadding=0 width=100%>\r\n\t\r\n");
 if(Entities!=null){
	 	// Stops at the smaller of the list length and MaxCnt; with 8 entries only indexes 0 to 4
	 	// are rendered.
	 	for(int I_Index=0; I_Index<Entities.length && I_Index<MaxCnt; I_Index++)
    	{
			String FileName = KStringTools.getName(Entities[I_Index]);
			// The root path is always labelled "/" whatever getName yields for it.
			if(Entities[I_Index]!=null && Entities[I_Index].equals("/")) FileName = "/";
			String FileUrl = JspTools.getFileIconUrl(FileName);
			// This is a second bus call for each row; for a directory, the folder icon replaces
			// the icon chosen from the file name.
			if(((Boolean)com.kass.bus.KBus.invoke("PublicFileModel", "isDir", new Object[]{Entities[I_Index]})).booleanValue()){
				FileUrl = "/kass/basic/file/image/icon/fold.gif";
			}

      out.write("\r\n\t<tr style='height:25px;'>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 width=100% border=0>\r\n\t\t\t\t<tr>\r\n\t\t\t\t<td width=25>\r\n\t\t\t\t\t<img src='");
      out.print(FileUrl);
      out.write("'></img>&nbsp;\r\n\t\t\t\t</td>\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<a href=\"#\" title='");
      out.print( com.kass.bus.KBus.getLang("v.viewdetail"));
      out.write("' onclick=gotoSrcFile(\"");
      // Paths are escaped as script strings and then for HTML in the onclick attribute, and for HTML in the visible label.
      out.print(JspTools.htmlESC(JspTools.jsESC(Entities[I_Index])));
      out.write("\")><span id='Content_Div");
      // The row index keeps each span id unique within the panel, from Content_Div0 to at most
      // Content_Div4.
      out.print(I_Index);
      out.write("' style='overflow:hidden;text-overflow:ellipsis;white-space:nowrap;cursor:hand;margin-top:2px;'>");
      out.print(JspTools.htmlESC(FileName));
      out.write("</span></a>\r\n\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n");
}  
	} // end-if
      out.write("\t\r\n</table>\r\n\r\n\r\n");
 // Uses the same MaxCnt, so exactly 5 entries show all rows and no link, while 6 entries show 5
 // rows plus the link.
 if(Entities!=null && Entities.length>MaxCnt){
	
      out.write("\r\n<table cellspacing=0 cellpadding=0 width=100% height=25px >\r\n\t<tr>\r\n\t\t<td align='right'>\r\n\t\t\t<div ><a href='#' onclick=\"gotoMyOperationFiles()\" style='cursor:hand;'>");
      out.print( com.kass.bus.KBus.getLang("v.viewmore"));
      out.write(">></a></div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n");

	}
      out.write("\r\n\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/**** 查看更多我最近操作的文件 *********/\r\nfunction gotoMyOperationFiles(){\r\n\tKWin.Page_Open( \"");
      out.print( com.kass.bus.KBus.getLang("v.mycheckoutfiles"));
      out.write("\", \"/kass/basic/file/desktop/page_user_checkout_file.jsp\");\r\n}\r\n\r\n/**** 查看文件详情 ********/\r\nfunction gotoSrcFile(NodePath){\r\n\tKWin.Page_FileDetail(NodePath);\r\n}\r\n\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException marks an intended stop, so it is neither reported nor allowed to clear
      // the output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs after both success and failure, so the page context always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
