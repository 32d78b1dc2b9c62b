/*
 * Renders a page that lists file statuses. It fetches every status name from "FileStatusModel"
 * through KBus, then writes HTML with localized buttons and a script that fills a data grid with
 * one row per status: its name, its description, whether it may change, and whether it is a folder
 * or a file status. The emitted client script enables the edit, delete and move buttons once a
 * radio is checked, then opens dialogs on other pages with the selected name. Each request runs
 * _jspService once. All output goes through the page context's buffered writer, and on failure
 * that buffer is cleared before the exception is handed to the page context.
 */
package org.apache.jsp.units.filestatus.system.define;

import com.kass.bus.KBus;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
		implements org.apache.jasper.runtime.JspSourceDependent {

	/**
	 * Shared by every instance of the page; _jspService uses it to obtain a page context at the
	 * start of a request and to release it in the finally block.
	 */
	private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
			.getDefaultFactory();

	private static java.util.List _jspx_dependants;

	private javax.el.ExpressionFactory _el_expressionfactory;
	private org.apache.AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		// Runs once per servlet instance, before any request. It stores the servlet context's EL
		// expression factory and annotation processor in instance fields.
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(
				getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig()
				.getServletContext().getAttribute(
						org.apache.AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	/** Escapes text for use inside a double-quoted JavaScript string literal. */
	private static String jsEscape(String s) {
		// A null input comes back as null. JspWriter.print then writes the text "null" instead of
		// failing.
		if (s == null)
			return null;
		// The input length is only the starting capacity, because each escape lengthens the text
		// and the builder grows as needed.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			// The single quote is escaped as well, so the result also works inside single-quoted
			// literals.
			case '\'':
				sb.append("\\'");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			// Angle brackets become hex escapes so that data holding "</script>" cannot end the
			// enclosing script element. JavaScript reads \x3c and \x3e back as the same
			// characters.
			case '<':
				sb.append("\\x3c");
				break;
			case '>':
				sb.append("\\x3e");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Escapes text for use inside a quoted HTML attribute value. */
	private static String htmlEscape(String s) {
		// A null input comes back as null, as in jsEscape.
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		// Each character is examined once, so the '&' of an entity written here is never escaped
		// again: "<&" becomes "&lt;&amp;", not "&amp;lt;&amp;".
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			// The apostrophe uses a numeric reference so that both single- and double-quoted
			// attribute values stay closed.
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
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
			// The charset is set before the page context creates its writer, so the writer encodes
			// the localized labels as UTF-8.
			response.setContentType("text/html; charset=utf-8");
			// Arguments: no error page URL, a session is required, an 8192-character buffer and
			// autoflush. The buffer lets the catch block discard partial output when the buffer
			// has not yet been flushed.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\r\n\r\n\r\n\r\n");

			// KBus.invoke returns a plain Object, which is cast to a String array. A null result
			// is handled below by writing no rows.
			String[] statusArray = (String[]) KBus.invoke(
					"FileStatusModel", "getAllStatus", new Object[0]);

			// Only Add starts enabled. The other action buttons need a selected row, and the
			// emitted doClick function turns them on.
			out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:250px;\"></div>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button  id='Btn_Add' onclick=\"doAdd()\">");
			out.print(KBus.getLang("v.add"));
			out.write("</button>\r\n\t<button  id='Btn_Edit' onclick=\"doEdit()\" disabled='true'>");
			out.print(KBus.getLang("v.edit"));
			out.write("</button>\r\n\t<button  id='Btn_Del' onclick=\"doDel()\" disabled='true'>");
			out.print(KBus.getLang("v.delete"));
			out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button  id='Btn_MoveUp' onclick=\"doUp()\" disabled='true'>");
			out.print(KBus.getLang("v.moveup"));
			out.write("</button>\t\r\n\t<button  id='Btn_MoveDown' onclick=\"doDown()\" disabled='true'>");
			out.print(KBus.getLang("v.movedown"));
			out.write("</button>\t\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
			out.print(KBus.getLang("v.close"));
			// Column 1 holds the radio buttons, and columns 2 to 5 match the data1 to data5 values
			// that each row passes to Datagrid_AddRow below.
			out.write("</button>\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n/********************** 初始化电子表格 *********************/\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
			out.print(KBus.getLang("v.status+v.name"));
			out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
			out.print(KBus.getLang("v.status+v.desc"));
			out.write("\", \"50%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
			out.print(KBus.getLang("v.statuschange"));
			out.write("\", \"12%\", \"\");\t\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
			out.print(KBus.getLang("v.statustype"));
			out.write("\", \"12%\", \"\");\t\t\r\n});\r\n\r\n</SCRIPT>\r\n\r\n\r\n\r\n<SCRIPT>\r\n/***************************************** 页面数据载入 开始 **************************************/\r\n$(document).ready(function(){\r\n");

				// If the array is null, no rows are written, but the ready handler and script
				// element are still closed after the loop.
				if (statusArray != null) {
					for (int i = 0; i < statusArray.length; i++) {
						String status = statusArray[i];
						// Each status costs three more bus calls. If either Boolean result is
						// null, booleanValue throws and control jumps to the catch block.
						String desc = (String) KBus.invoke("FileStatusModel",
								"getStatusDesc", new Object[] { status });
						boolean isStatusChangeable = ((Boolean) KBus.invoke(
								"FileStatusModel", "isStatusChangeable", new Object[] { status }))
								.booleanValue();
						boolean isDirStatus = ((Boolean) KBus.invoke(
								"FileStatusModel", "isDirStatus", new Object[] { status }))
								.booleanValue();

						// The defaults are the forbid and file labels, replaced only when the
						// model reports true.
						String statusChange = KBus.getLang("v.forbid");
						if (isStatusChangeable)
							statusChange = KBus.getLang("v.allow");

						String statusType = KBus.getLang("v.file");
						if (isDirStatus)
							statusType = KBus.getLang("v.fold");

						// data1 is a JavaScript string holding radio-button HTML. The \" inside it
						// becomes a plain " in the script, which delimits the value attribute.
						out
								.write("\t\t\t\r\n\t\t\t\t\t\t\t\r\n\t\t\tvar data1 = \"<input type=radio id='Radio_File' name='Radio_File' value=\\\"");
						// The status sits inside an HTML attribute that sits inside a JavaScript
						// string, so HTML escaping must come first and JavaScript escaping second.
						// The browser undoes them in the reverse order. For a"b, htmlEscape gives
						// a&quot;b, jsEscape leaves that unchanged, the script sees a&quot;b, and
						// the inserted attribute holds a"b. Swapping the calls would turn the
						// quote into \&quot;.
						out.print(jsEscape(htmlEscape(status)));
						out.write("\\\" onclick='doClick()'>\"\r\n\t\t\tvar data2 = \"");
						out.print(jsEscape(htmlEscape(status)));
						out.write("\";\r\n\t\t\tvar data3 = \"");
						// The description passes through the same two-layer escaping as the status
						// name.
						out.print(jsEscape(htmlEscape(desc)));
						out.write("\";\r\n\t\t\tvar data4 = \"");
						out.print(statusChange);
						out.write("\";\r\n\t\t\tvar data5 = \"");
						out.print(statusType);
						out.write("\";\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data1, data2, data3, data4 , data5);\r\n");

					}
				}
			
			// doEdit, doDel, doUp and doDown all read the checked radio's value, which the browser
			// has already unescaped back to the raw status name.
			out.write("\r\n});\r\n</SCRIPT>\r\n\r\n<script>\r\nfunction doClick(){\r\n\tif( $(\"input[@type=radio][@checked]\").length==0 ){\r\n\t\r\n\t\t$(\"#Btn_Edit\").attr(\"disabled\",true);\r\n\t\t$(\"#Btn_Del\").attr(\"disabled\",true);\r\n\t\t$(\"#Btn_MoveUp\").attr(\"disabled\",true);\r\n\t\t$(\"#Btn_MoveDown\").attr(\"disabled\",true);\r\n\t\t\r\n\t}else{\r\n\t\r\n\t\t$(\"#Btn_Edit\").attr(\"disabled\",false);\r\n\t\t$(\"#Btn_Del\").attr(\"disabled\",false);\r\n\t\t$(\"#Btn_MoveUp\").attr(\"disabled\",false);\r\n\t\t$(\"#Btn_MoveDown\").attr(\"disabled\",false);\r\n\t\t\r\n\t}\r\n\t\t\t\r\n\t\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doAdd(){\r\n\tvar url = new KUrl(\"/kass/units/filestatus/system/define/page_modify_status.jsp\");\r\n\tKWin.Dialog_Open(window,\"");
			out.print(KBus.getLang("v.add"));
			out.write("\",url,460,300);\r\n}\r\n\r\nfunction doEdit(){\r\n\tvar name = $(\"input[@type=radio][@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/filestatus/system/define/page_modify_status.jsp\");\r\n\turl.put(\"Tx_StatusName\",name);\r\n\tKWin.Dialog_Open(window,\"");
			out.print(KBus.getLang("v.edit"));
			out.write("\",url,460,300);\r\n}\r\n\r\nfunction doDel(){\r\n\tvar name = $(\"input[@type=radio][@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/filestatus/system/define/action_delete.jsp\");\r\n\turl.put(\"Tx_StatusName\",name);\r\n\tKWin.Dialog_Open(window,\"");
			out.print(KBus.getLang("v.dialog"));
			// doUp looks up the 1-based grid row whose radio holds the selected name. It returns
			// if the name is not found or is on row 1; otherwise it sends I_Order as the row minus
			// one, so the third row sends 2.
			out.write("\",url,300,130);\r\n}\r\n\r\nfunction doUp(){\r\n\tvar name = $(\"input[@type=radio][@checked]\").val();\r\n\tvar row = $('#DataGrid_Div').Datagrid_GetSize();\r\n\tvar SelectRow = 0;\r\n\tfor(var i=1;i<=row;i++){\t\t\r\n\t\tvar TrObj = $('#DataGrid_Div').Datagrid_GetRow(i);\t\t\r\n\t\tif( TrObj.find(\"input[@type=radio]\").val()== name){\r\n\t\t\tSelectRow = i;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\t\r\n\tif(SelectRow<=1){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar I_Order = SelectRow - 1;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/filestatus/system/define/action_move_order.jsp\");\r\n\turl.put(\"Tx_StatusName\",name);\r\n\turl.put(\"I_Order\",I_Order);\r\n\tKWin.Dialog_Open(window,\"");
			out.print(KBus.getLang("v.dialog"));
			// doDown returns when the name is not found or is on the last row; otherwise it sends
			// I_Order as the row plus one, so row 2 of 5 sends 3.
			out.write("\",url,200,100);\r\n}\r\n\r\nfunction doDown(){\r\n\tvar name = $(\"input[@type=radio][@checked]\").val();\r\n\tvar row = $('#DataGrid_Div').Datagrid_GetSize();\r\n\tvar SelectRow = 0;\r\n\tfor(var i=1;i<=row;i++){\t\t\r\n\t\tvar TrObj = $('#DataGrid_Div').Datagrid_GetRow(i);\t\t\r\n\t\tif( TrObj.find(\"input[@type=radio]\").val()== name){\r\n\t\t\tSelectRow = i;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\t\r\n\tif(SelectRow==0 || SelectRow== row){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar I_Order = SelectRow + 1;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/filestatus/system/define/action_move_order.jsp\");\r\n\turl.put(\"Tx_StatusName\",name);\r\n\turl.put(\"I_Order\",I_Order);\r\n\tKWin.Dialog_Open(window,\"");
			out.print(KBus.getLang("v.dialog"));
			out.write("\",url,200,100);\r\n}\r\n</script>\r\n");
		} catch (Throwable t) {
			// SkipPageException ends the page quietly, without clearing output or reporting an
			// error.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				// The buffered partial page is discarded so that error handling does not follow
				// half-written HTML and script.
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				// The page context is null here when getPageContext itself failed, and then no
				// handler is called.
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			// Runs on success and on failure, so the page context is handed back to the factory at
			// the end of each request.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
