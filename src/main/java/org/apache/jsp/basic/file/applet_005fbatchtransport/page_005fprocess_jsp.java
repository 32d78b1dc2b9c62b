/*
 * Renders the transfer progress panel: an empty grid container and the client script that the main
 * page drives through its frame. On the server side it only writes static markup and the header
 * labels that KBus.getLang returns. In the browser, dataGrid_Init rebuilds a seven-column grid.
 * showUploadBegin and showDownloadBegin record the current transfer, add its row, and poll
 * refreshStatus every 500 ms, while the End functions stop the poll and refresh one last time. The
 * shared variables handle and Current* describe a single active transfer, and rows are found again
 * by their Pk_RowId attribute, built as OperationId_KassFile_LocalFile.
 */
package org.apache.jsp.basic.file.applet_005fbatchtransport;

import com.kass.bus.KBus;

import java.io.IOException;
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

@SuppressWarnings("unused")
public final class page_005fprocess_jsp extends HttpJspBase implements JspSourceDependent {

	/**
	 * One factory for the whole class; it both hands out and releases each request's PageContext.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;

	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Reads the EL expression factory and the AnnotationProcessor context attribute; the cast
	 * yields null when that attribute is absent.
	 */
	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
				.getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(
				AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {

		PageContext pageContext = null;
		HttpSession session = null;
		ServletContext application = null;
		ServletConfig config = null;
		JspWriter out = null;
		Object page = this;
		JspWriter _jspx_out = null;

		try {
			// The charset must be set before getPageContext creates the writer, or the localized
			// labels would not be written as utf-8.
			response.setContentType("text/html; charset=utf-8");
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\r\n\r\n\r\n");
			out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n");
			out.write("<script src='/kass/common_js/Datagrid.js'></script>\r\n");
			out.write("<script src='/kass/common_js/Timer.js'></script>\r\n\r\n");
			out.write("<html>\r\n<body style='margin:0px;'>\r\n");
			out.write("<div id=\"DataGrid_Div\" style='width:100%; height:100%'></div>\r\n");
			out.write("</body>\r\n</html>\r\n\r\n");
			out.write("<script>\r\n");
			// addRow rebuilds the grid once it already has more than 30 rows, so the grid holds at
			// most 31 rows before it is cleared.
			out.write("var maxDataGridRow = 30;\r\n");
			out.write("</script>\r\n");
			out.write("<script>\r\n\r\n");
			out.write("$(document).ready(function(){\r\n");
			out.write("\tdataGrid_Init();\r\n");
			out.write("});\r\n\r\n");
			// Emptying the div before Datagrid_init gives a fresh grid on every call. The column
			// widths 24+20+20+8+8+6+14 add up to 100%, and columns 6 and 7 are the ones setPercent
			// and setStatus write to.
			out.write("function dataGrid_Init(){\r\n");
			out.write("\t/** 初始化电子表格的表头 ***/\r\n");
			out.write("\t$(\"#DataGrid_Div\").html(\"\");\r\n");
			out.write("\t$(\"#DataGrid_Div\").Datagrid_init();\r\n");
			out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
			out.print(KBus.getLang("v.file+v.name"));
			out.write("\", \"24%\",\"\");\r\n");
			out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
			out.print(KBus.getLang("v.local+v.location"));
			out.write("\", \"20%\",\"\");\r\n");
			out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
			out.print(KBus.getLang("v.remote+v.location"));
			out.write("\", \"20%\",\"\");\r\n");
			out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
			out.print(KBus.getLang("v.operation+v.type"));
			out.write("\", \"8%\",\"\");\r\n");
			out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
			out.print(KBus.getLang("v.file+v.size"));
			out.write("\", \"8%\",\"\");\r\n");
			out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
			out.print(KBus.getLang("v.transportprogress"));
			out.write("\", \"6%\",\"\");\t\t\r\n");
			out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
			out.print(KBus.getLang("v.status"));
			out.write("\", \"14%\",\"\");\t\t\r\n");
			out.write("}\r\n\r\n");
			// Only one interval handle and one set of Current* values exist. A new Begin call
			// therefore overwrites the values that refreshStatus polls.
			out.write("var handle = 0;\r\n");
			out.write("var CurrentOperationId = '';\r\n");
			out.write("var CurrentKassFile = '';\r\n");
			out.write("var CurrentLocalFile = '';\r\n");
			out.write("function showUploadBegin(OperationId, kassFile, localFile, localSize){\r\n");
			out.write("\tCurrentOperationId = OperationId;\r\n");
			out.write("\tCurrentKassFile = kassFile;\r\n");
			out.write("\tCurrentLocalFile = localFile;\r\n");
			out.write("\t\r\n");
			out.write("\taddRow(OperationId, kassFile, localFile, true, localSize);\r\n");
			// Starts polling at once, after addRow, so refreshStatus can find the row through
			// Pk_RowId.
			out.write("\thandle = setInterval(\"refreshStatus()\", 500);\r\n");
			out.write("}\r\n");
			out.write("function showUploadEnd(OperationId, kassFile, localFile){\r\n");
			// The interval is cleared first, then one direct refreshStatus call shows the final
			// percent and status.
			out.write("\tclearInterval(handle);\r\n");
			out.write("\trefreshStatus();\r\n");
			out.write("}\r\n");
			out.write("function showDownloadBegin(OperationId, kassFile, localFile){\r\n");
			out.write("\tCurrentOperationId = OperationId;\r\n");
			out.write("\tCurrentKassFile = kassFile;\r\n");
			out.write("\tCurrentLocalFile = localFile;\r\n");
			out.write("\t\r\n");
			// For downloads the size comes from the value Ajax returns for the remote path, not
			// from a caller argument as it does for uploads.
			out
					.write("\tvar size = Ajax(\"common/ajax_get_file_size.jsp\", {\"Tx_Path\": CurrentKassFile});\r\n");
			out.write("\taddRow(OperationId, kassFile, localFile, false, size);\r\n");
			out.write("\thandle = setInterval(\"refreshStatus()\", 500);\r\n");
			out.write("}\r\n");
			out.write("function showDownloadEnd(OperationId, kassFile, localFile){\r\n");
			out.write("\tclearInterval(handle);\r\n");
			out.write("\trefreshStatus();\r\n");
			out.write("}\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
			out.write("/** 刷新当前传输文件的进度信息 ***/\r\n");
			out.write("function refreshStatus(){\r\n");
			// Sends the current operation's three keys and writes the returned I_Percent and
			// Tx_Status into that row.
			out
					.write("\tvar datas = Ajax(\"process/ajax_get_process_datas.jsp\", {\"Pk_OperationId\": CurrentOperationId, \"Tx_KassFile\": CurrentKassFile, \"Tx_LocalFile\": CurrentLocalFile});\r\n");
			out.write("\tvar percent = datas.get(\"I_Percent\");\r\n");
			out.write("\tvar status = datas.get(\"Tx_Status\");\r\n");
			out.write("\tsetPercent(CurrentOperationId, CurrentKassFile, CurrentLocalFile, percent);\r\n");
			out.write("\tsetStatus(CurrentOperationId, CurrentKassFile, CurrentLocalFile, status);\r\n");
			out.write("}\r\n\r\n\r\n");
			out.write("/** 显示一行数据在电子表格中 ***/\r\n");
			// isUpload is compared with both the string 'false' and the boolean false, so either
			// form selects the download label. Each path is split at its last slash: /docs/a.txt
			// gives KassDir /docs and FileName a.txt, and /a.txt gives an empty dir, which becomes
			// /. A path with no slash gives an empty dir, and the whole string becomes the name.
			out.write("function addRow(OperationId, KassFile, LocalFile, isUpload, TotalSize){\r\n");
			out
					.write("\tvar RowSize = $(\"#DataGrid_Div\").Datagrid_GetSize();\t\r\n");
			out.write("\tif(RowSize>maxDataGridRow){\r\n");
			out.write("\t\tdataGrid_Init();\r\n");
			out.write("\t\t\r\n");
			out.write("\t\t\r\n");
			out.write("\t}\r\n");
			out.write("\t\r\n");
			out
					.write("\tvar Pk_RowId = OperationId+\"_\"+KassFile+\"_\"+LocalFile;\r\n");
			out.write("\tvar OperationType = \"");
			out.print(KBus.getLang("v.upload"));
			out.write("\";\r\n");
			out.write("\tif(isUpload=='false' || isUpload==false)\r\n");
			out.write("\t\tOperationType = \"");
			out.print(KBus.getLang("v.download"));
			out.write("\";\r\n");
			out
					.write("\tvar LocalDir = LocalFile.substring(0, LocalFile.lastIndexOf(\"/\"));\r\n");
			out
					.write("\tvar KassDir = KassFile.substring(0, KassFile.lastIndexOf(\"/\"));\r\n");
			out.write("\tif(KassDir.length==0)\r\n");
			out.write("\t\tKassDir = \"/\";\r\n");
			out
					.write("\tvar FileName = KassFile.substring(KassFile.lastIndexOf(\"/\")+1);\r\n");
			out
					.write("\t$(\"#DataGrid_Div\").Datagrid_AddRow(FileName, LocalDir, KassDir, OperationType, ParseSize(TotalSize), \"\", \"\");\r\n");
			// The new row is last, so passing the grid's current size to Datagrid_GetRow fetches
			// it.
			out
					.write("\tvar TrObj = $(\"#DataGrid_Div\").Datagrid_GetRow( $(\"#DataGrid_Div\").Datagrid_GetSize() );\r\n");
			out.write("\tTrObj.attr(\"Pk_RowId\", Pk_RowId);\r\n");
			out.write("\t\r\n");
			out.write("\t/*** 需要滚动到最底部 ***/\r\n");
			out.write("\t$(\"#DataGrid_Div\").Datagrid_ScrollBottom();\r\n");
			out.write("}\r\n\r\n");
			out.write("/** 设置某行数据的 传输百分比 ***/\r\n");
			out.write("function setPercent(OperationId, KassFile, LocalFile, percent){\r\n");
			out
					.write("\tvar Pk_RowId = OperationId+\"_\"+KassFile+\"_\"+LocalFile;\r\n");
			// The row is matched by comparing attributes in a filter rather than by a selector
			// string, so paths containing quotes or brackets cannot break the lookup.
			out
					.write("\tvar TrObj = $(\"#DataGrid_Div\").find(\"[Pk_RowId]\").filter(function(){ return $(this).attr(\"Pk_RowId\")==Pk_RowId; });\r\n");
			out
					.write("\tvar row = $(\"#DataGrid_Div\").Datagrid_GetRowNum(TrObj);\r\n");
			out.write("\t$(\"#DataGrid_Div\").Datagrid_SetData(row, 6, percent);\r\n");
			out.write("}\r\n");
			out.write("/** 设置某行数据的 传输状态 ***/\r\n");
			out.write("function setStatus(OperationId, KassFile, LocalFile, StatusMsg){\r\n");
			out
					.write("\tvar Pk_RowId = OperationId+\"_\"+KassFile+\"_\"+LocalFile;\r\n");
			out
					.write("\tvar TrObj = $(\"#DataGrid_Div\").find(\"[Pk_RowId]\").filter(function(){ return $(this).attr(\"Pk_RowId\")==Pk_RowId; });\r\n");
			out
					.write("\tvar row = $(\"#DataGrid_Div\").Datagrid_GetRowNum(TrObj);\r\n");
			out.write("\t$(\"#DataGrid_Div\").Datagrid_SetData(row, 7, StatusMsg);\r\n");
			out.write("}\r\n\r\n\r\n");
			// Sizes are shown in K: 0 gives 0 K, and 1 to 1023 bytes give 1 K. Otherwise the value
			// is floor(size/1024): 5000 bytes gives 4 K. A negative size reaches no return and
			// yields undefined.
			out.write("function ParseSize(size){\t\r\n");
			out.write("\tif(size==0){\r\n");
			out.write("\t\treturn \"0 K\";\r\n");
			out.write("\t}else if(size>0 && size<1024){\r\n");
			out.write("\t\treturn \"1 K\";    \r\n");
			out.write("\t}\t     \r\n");
			out.write("\tvar SizeKb = parseInt(size/1024);\r\n");
			out
					.write("\tif(SizeKb>=1 && SizeKb<1024)\r\n\t\treturn SizeKb+\" K\";             /*** 大于1K且小于1024K ****/\t\t\r\n");
			out.write("\tif(SizeKb>= 1024){\t/***  大于1024K ****/\r\n");
			out.write("\t\t/***********将 1000000 转换成 1,000,000   *************/\r\n");
			out.write("\t\tvar strSize = SizeKb+\"\";\r\n");
			// SizeKb is an integer, so there is never a dot and index is the string length.
			out.write("\t\tvar index=strSize.lastIndexOf(\".\");\r\n");
			out.write("\t\tif(index<0)index=strSize.length;\r\n");
			// Inserts a comma every three digits from the right: 1234567 becomes 1234,567 at i=7,
			// then 1,234,567 at i=4, and the loop stops at i=1.
			out.write("\t\tfor(var i=index;i>3;i-=3){\r\n");
			out
					.write("\t\t\tstrSize=strSize.substring(0,i-3)+\",\"+strSize.substring(i-3,strSize.length);\r\n");
			out.write("\t\t}\r\n");
			out.write("\t\treturn strSize+\" K\"; \r\n");
			out.write("\t}\r\n");
			out.write("}\r\n\r\n");
			out.write("</script>\r\n");
		} catch (Throwable t) {
			// SkipPageException is let through silently. Any other error clears the buffered
			// output (an IOException from clearing is swallowed), then goes to
			// handlePageException.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (IOException e) {
					}
				if (pageContext != null)
					pageContext.handlePageException(t);
			}
		} finally {
			// Releases the page context on every path, including when it was never obtained.
			_jspxFactory.releasePageContext(pageContext);
		}
	}
}
