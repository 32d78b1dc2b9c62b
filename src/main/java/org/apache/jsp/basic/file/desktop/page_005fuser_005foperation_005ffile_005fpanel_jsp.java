/*
 * Renders a small HTML panel listing the paths the current user recently touched, for a window of
 * days taken from a personal parameter. It asks the file log for entries between that many days
 * before today's midnight and tomorrow's midnight. It keeps rows whose path PublicFileModel
 * reports as a file, and passes them through KStringTools.stringsClear. It then writes at most
 * five rows, each with an icon and a link to the file's detail view. When the list is longer, it
 * adds a "view more" link that opens the full list page.
 */
package org.apache.jsp.basic.file.desktop;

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
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * 最近操作过的文件
 */

public final class page_005fuser_005foperation_005ffile_005fpanel_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every request; it supplies and later releases the page context for each render.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned here, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Caches the expression factory and the annotation processor stored in the servlet context
    // under that class's name.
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
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session required, an 8192-character buffer, and auto-flush on.
      // The error handler below can only discard output that has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

					// The thread's user id keys both the parameter lookup and the log query.
					String UserId = KBus.getThreadUserId();
					//最近多久的
					String Desktop_FileOperationDays = (String)KBus.invoke("UserModel","getPersonalParameter", new Object[]{UserId, "Desktop.FileOperationDays"});					
					// A null, empty or "0" value falls back to a 90-day window.
					if (Desktop_FileOperationDays == null || Desktop_FileOperationDays.length() == 0 || Desktop_FileOperationDays.equals("0")){Desktop_FileOperationDays="90";}

					//开始和结束时间
					
					String EndTime = KTimeTools.Long2String(KTimeTools.String2Long(KTimeTools.parseDate(KTimeTools.getTimeString()) + " 00:00:00")+1000*60*60*24);//后移一天
					// Both bounds start from today's midnight. The end adds 86,400,000 ms, which
					// is tomorrow's midnight, so today's entries fall inside. The start subtracts
					// days times 86,400,000; for 90 days that is 7,776,000,000 ms.
					String StartTime = KTimeTools.Long2String(KTimeTools.String2Long(KTimeTools.parseDate(KTimeTools.getTimeString()) + " 00:00:00") - KStringTools.toLong(Desktop_FileOperationDays)*24*60*60*1000);
					//取得文件日志					
					String[][] filesinfo = (String[][])KBus.invoke("FileLogModel","getFileLog", new Object[]{UserId,"",StartTime,EndTime,-1,-1,-1});
					//去重
					String[] files = null;
					// A null log leaves files null, which skips both the rows and the more link.
					if (filesinfo != null){//取得所有的文件
						// allfiles follows the log's row order, and column 1 of a row is its path.
						// A row with a blank path, or one that isFile rejects, leaves a null slot.
						String[] allfiles = new String[(int)filesinfo.length];
						for(int M = 0; M < filesinfo.length; M++){
							if (filesinfo[M][1] != null && filesinfo[M][1].length() != 0)
								if ((Boolean)KBus.invoke("PublicFileModel","isFile", new Object[]{filesinfo[M][1]}))
									allfiles[M] = filesinfo[M][1];
						}
						// The sparse array goes to stringsClear with true, and its result, in its
						// order, is what gets listed.
						files = KStringTools.stringsClear(allfiles,true);
					}
					
					// Caps the panel at five rows; the more link appears only when there are more
					// paths than this.
					int runRecordSize=5;
					
					
      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin:0px;background-color:white'>\t\r\n<div id='MainDiv'>\r\n<table  cellspacing=0 cellpadding=0 width=100%>\r\n\t\r\n");

						if(files != null){
							for(int i = 0; i < files.length && i < runRecordSize; i++){//默认显示5个
									String filename = KStringTools.getName(files[i]);//系统根目录时
									// The root path is shown as "/" rather than whatever getName
									// yields for it.
									if (files[i] != null && files[i].equals("/")) filename = "/";
									String li = JspTools.getFileIconUrl(filename);//取得对应的图标									
									// The icon first comes from getFileIconUrl for the display
									// name, then becomes the folder icon when isDir holds for the
									// full path.
									if ((Boolean)KBus.invoke("PublicFileModel","isDir", new Object[]{files[i]})) li = "/kass/basic/file/image/icon/fold.gif";//如果是文件夹使用文件夹的图标
	
				
      out.write("\r\n\t<tr style='height:25px;'>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 width=100% border=0>\r\n\t\t\t\t<tr>\r\n\t\t\t\t<td width=25>\r\n\t\t\t\t\t<img src='");
      out.print(li);
      out.write("'></img>&nbsp;\r\n\t\t\t\t</td>\r\n\t\t\t\t<td>\r\n\t\t\t\t\t<a href=\"#\" title='");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("' onclick='gotoSrcFile(\"");
      // The path is escaped as a script string, then for HTML, because it is placed inside the quoted onclick attribute.
      out.print(JspTools.htmlESC(JspTools.jsESC(files[i])));
      out.write("\")'><span id='Content_Div");
      // The row index makes each span id unique within the panel.
      out.print(i);
      out.write("' style='overflow:hidden;text-overflow:ellipsis;white-space:nowrap;cursor:hand;margin-top:2px;'>");
      out.print(JspTools.htmlESC(filename));
      out.write("</span></a>\r\n\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n");

							}
						}	
					
      out.write("\t\r\n</table>\r\n\r\n\r\n");

					if(files != null && files.length > runRecordSize){
				
      out.write("\r\n<table cellspacing=0 cellpadding=0 width=100% height=25px >\r\n\t<tr>\r\n\t\t<td align='right'>\r\n\t\t\t<div ><a href='#' onclick=\"gotoMyOperationFiles()\" style='cursor:hand;'>");
      out.print(KBus.getLang("v.viewmore"));
      out.write(">></a></div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n");

					}
				
      // The client helpers open the full list page in a KWin window titled with the localized
      // label, or show the clicked file's detail view.
      out.write("\r\n\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/**** 查看更多我最近操作的文件 *********/\r\nfunction gotoMyOperationFiles(){\r\n\tKWin.Page_Open( \"");
      out.print(KBus.getLang("v.myoperationfiles"));
      out.write("\", \"/kass/basic/file/desktop/page_user_operation_file.jsp\");\r\n}\r\n\r\n/**** 查看文件详情 ********/\r\nfunction gotoSrcFile(NodePath){\r\n\tKWin.Page_FileDetail(NodePath);\r\n}\r\n\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException means rendering stopped on purpose, so it is not reported. Any other
      // error discards unflushed output and goes to the page's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the page context obtained above.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
