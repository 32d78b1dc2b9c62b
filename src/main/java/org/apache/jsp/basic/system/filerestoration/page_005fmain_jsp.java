/*
 * Shows the recycle bin as a paged grid and lets the user restore selected entries into a chosen
 * folder. The server fetches the whole recycled list from PublicFileModel, checks the page number
 * and size, and emits script that fills the grid with only the current page's rows. Browser
 * functions then handle paging, select-all, invert and the restore flow. The restore flow gathers
 * the checked NodePath values, asks for a target folder and opens page_do_restoration.jsp in a
 * dialog. A failure fetching the list prints a warning and returns; finally still releases the
 * page context.
 */
package org.apache.jsp.basic.system.filerestoration;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Arguments: no error page URL, a session, an 8192-character buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      out.write("\r\n");
	/*** 回收站: 列出删除或覆盖时放入回收站的文件和文件夹, 选择后恢复到某个文件夹 (page_do_restoration.jsp) ***/
	int Para_PageIndex = KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	int Para_PageLimit = KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	// A zero or negative size would break the page count division below, so it falls back to 20.
	if(Para_PageLimit < 1) Para_PageLimit = 20;

	String[][] rows = null;
	try{
		// The whole list is fetched on every request and sliced in memory, rather than paged by
		// the service.
		rows = (String[][])KBus.invoke("PublicFileModel", "getRecycledList", new Object[0]);
	}catch(Exception e){
		// Only the exception message is shown. The return still passes through finally, so the
		// page context is released.
		JspTools.warn(out, e.getMessage());
		return;
	}
	int totalCount = rows == null ? 0 : rows.length;
	// This is a ceiling division. For example, 45 rows at 20 per page give (44) / 20 + 1 = 3
	// pages. An empty bin still counts as one page, so page 1 stays valid.
	int pageCount = totalCount == 0 ? 1 : (totalCount - 1) / Para_PageLimit + 1;
	// A page number past the end, or below 1, falls back to the first page instead of showing an
	// empty grid.
	if(Para_PageIndex < 1 || Para_PageIndex > pageCount) Para_PageIndex = 1;
	// Page 3 of 45 rows at 20 per page gives begin 40 and end min(60, 45) = 45. The last page
	// shows five rows.
	int begin = (Para_PageIndex - 1) * Para_PageLimit;
	int end = Math.min(begin + Para_PageLimit, totalCount);

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<div class='TitleDiv'><label>");
      out.print(KBus.getLang("v.controlpanel"));
      out.write(" &gt; ");
      out.print(KBus.getLang("v.recyclebin"));
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<br>\r\n<div class='BodyDiv' style='width:100%;text-align:center'>\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:300px;background-color:#ffffff;\"></div>\r\n<div style='float:left; margin-top:3px; margin-left:5px;'>\r\n\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n</div>\r\n<div id='PageBarDiv'></div>\r\n<br>\r\n<div align=\"right\" style='width:100%;'>\r\n\t<button id='Btn_Restore' onclick=\"doRestore()\">");
      out.print(KBus.getLang("v.restore"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // The page bar receives the total, the page size and the current page, plus the names of the
      // two browser callbacks defined further down.
      out.write("</button>\r\n</div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', \"");
      out.print(totalCount);
      out.write("\", \"");
      out.print(Para_PageLimit);
      out.write("\", \"");
      out.print(Para_PageIndex);
      // The six header widths add up to 100%.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.location"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.size"));
      out.write("\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.operator"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.time"));
      out.write("\", \"20%\", \"\");\r\n");
	// Columns per row: 0 node path used for restore, 1 original path, 2 "true" for a folder, 3
	// operator, 4 time, 5 size in bytes.
	for(int i = begin; i < end; i++){
		String[] r = rows[i];
		boolean isDir = "true".equals(r[2]);
		// Folders use a fixed icon, and files pick an icon from their original path.
		String icon = isDir ? "/kass/basic/file/image/icon/fold.gif" : JspTools.getFileIconUrl(r[1]);
		// Bytes are rounded up to whole kilobytes. For example, 1 byte shows 1 K, 1024 shows 1 K,
		// 1025 shows 2 K, and 0 shows 0 K.
		String size = isDir ? "" : ((KStringTools.toLong(r[5]) + 1023) / 1024) + " K";
		// The NodePath attribute carries the recycled entry's own path, which doRestore later
		// collects, so the original path is not used to identify it.
		String check = "<input type='checkbox' name='check_location' NodePath=\"" + JspTools.htmlESC(r[0]) + "\">";
		String name = "<img src='" + icon + "' style='margin-bottom:-4px;'>&nbsp;<span>" + JspTools.htmlESC(KStringTools.getName(r[1])) + "</span>";
      out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      // Values are HTML-escaped first and then escaped for a JavaScript string, because they sit
      // as HTML inside a quoted script literal.
      out.print(JspTools.jsESC(check));
      out.write("\", \"");
      out.print(JspTools.jsESC(name));
      out.write("\", \"");
      // The Location column is the parent folder of the original path.
      out.print(JspTools.jsESC(JspTools.htmlESC(KStringTools.getParentPath(r[1]))));
      out.write("\", \"");
      out.print(size);
      out.write("\", \"");
      out.print(JspTools.getUserHtml(r[3]));
      out.write("\", \"");
      out.print(KTimeTools.parseTime(r[4]));
      out.write("\");\r\n");
	}
      // Changing the page keeps the current page size.
      out.write("});\r\n\r\nfunction doSelectPageIndex(pageindex){\r\n\tvar url = new KUrl(\"/kass/basic/system/filerestoration/page_main.jsp\");\r\n\turl.put(\"I_PageIndex\", pageindex);\r\n\turl.put(\"I_PageLimit\", ");
      out.print(Para_PageLimit);
      // Changing the page size leaves out I_PageIndex, so the server falls back to page 1. The
      // select functions use the old jQuery [@attr] selector form.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\nfunction doSelectPageLimit(pagelimit){\r\n\tvar url = new KUrl(\"/kass/basic/system/filerestoration/page_main.jsp\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction Select_All(){\r\n\t$(\"input[@type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\r\n}\r\nfunction Select_Invert(){\r\n\t$(\"input[@type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked', !$(this).attr('checked'));\r\n\t});\r\n}\r\n\r\n/*** 恢复: 选择目标文件夹后打开恢复进度对话框 ***/\r\nvar RestorePaths = new Array();\r\nfunction doRestore(){\r\n\tRestorePaths = new Array();\r\n\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\tRestorePaths.push( $(this).attr(\"NodePath\") );\r\n\t});\r\n\tif(RestorePaths.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000167"));
      // The chosen paths travel as one Tx_PathList parameter joined with "#@#", together with the
      // target folder, into a 420 by 220 dialog. An empty folder choice aborts the restore.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tKWin.OpenSelectOneFold(window, \"doRestoreTo()\");\r\n}\r\nfunction doRestoreTo(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tif(SelectFold.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/basic/system/filerestoration/page_do_restoration.jsp\");\r\n\turl.put(\"Tx_TargetFold\", SelectFold);\r\n\turl.put(\"Tx_PathList\", RestorePaths.join(\"#@#\"));\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.restore"));
      out.write("\", url.toString(), 420, 220);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing drops the partly written grid so it does not appear in the error response.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs after every outcome, including the early return, so the page context is always
      // released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
