package org.apache.jsp.basic.file.applet_005fbatchtransport;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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
public final class page_005fmain_jsp extends HttpJspBase implements JspSourceDependent {

	/**
	 * One factory for the whole class; it both hands out and releases each request's PageContext.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	/**
	 * No code here assigns it, so getDependants returns whatever the field holds.
	 */
	private static List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;

	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Reads the EL expression factory for this servlet context and the AnnotationProcessor stored
	 * as a context attribute under its class name; the cast yields null when that attribute is
	 * absent.
	 */
	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
				.getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(
				AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	/** Escapes a value so it can be placed inside a quoted JavaScript string in a script block. */
	private static String escapeJs(String value) {
		// A null input stays null; JspWriter.print then writes the four characters null, so the
		// script receives the literal string "null".
		if (value == null)
			return null;
		// The capacity is only a starting size, because escaping can make the output longer than
		// the input.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Backslashes are doubled so an input backslash cannot escape the next character. Both
			// quote kinds are escaped so the value fits either quoting. CR and LF become escapes
			// because a raw line break ends a JS string literal. Angle brackets become \x3c and
			// \x3e so that input such as a</script> turns into a\x3c/script\x3e and cannot close
			// the surrounding script block.
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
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
			// The content type with charset is set before getPageContext creates the writer, so
			// the output is encoded as utf-8.
			response.setContentType("text/html; charset=utf-8");
			// No error page, a session is required, an 8192-character buffer, and autoflush on;
			// the buffer is what lets the catch block discard partial output.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\r\n");

			// Read before any markup is written; the value is used only in the remote frame's URL
			// below.
			String Tx_Path = JspTools.getPara(request, "Tx_Path");

			out.write("\r\n\r\n");
			out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");
			out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n");
			out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Timer.js\"></script>\r\n");
			out
					.write("<html>\r\n<body style='background-color: white; margin:0 0 0 0;' >\r\n<table id='TopTable' class='KColor_BG' cellspacing=0 cellpadding=0 height=30px width='100%' border=0>\r\n");
			out
					.write("\t<tr>\r\n\t\t<td>&nbsp;<img  src='image/batchtransport.gif'></img>&nbsp;<span style='position:absolute;margin-top:10px;'>");
			out.print(KBus.getLang("v.batchtransportfile"));
			out.write("</span></td>\r\n");
			out
					.write("\t\t <td width='300px' align='right'>\r\n\t\t\t\t<div id=\"Button_Menus\"></div>\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t</td>\t\r\n");
			out.write("\t\t</tr>\r\n");
			out.write("</table>\r\n\r\n");
			out
					.write("<table id='ContentTable' cellspacing=0 cellpadding=0 height=0 width='100%' border=0>\r\n\t<tr>\r\n\t\t<td width=45%>\r\n\t\t\t<iframe id='Iframe_Local' src=\"\" frameborder=\"0\" scrolling=no width=\"100%\" height=\"100%\"></iframe>\r\n");
			out.write("\t\t</td>\r\n\t\t<td width=5px></td>\r\n\t\t<td >\r\n");
			out
					.write("\t\t\t<iframe id='Iframe_Remote' src=\"\" frameborder=\"0\" scrolling=no width=\"100%\" height=\"100%\"></iframe>\r\n");
			out.write("\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n");
			out
					.write("<table id='ProcessTable' cellspacing=0 cellpadding=0 height=120px width='100%' border=0>\r\n\t<tr>\r\n\t\t<td><iframe id='Iframe_Process' src=\"\" frameborder=\"0\" scrolling=no width=\"100%\" height=\"100%\"></iframe></td>\t\r\n");
			out.write("\t</tr>\r\n</table>\r\n\r\n");
			out.write("</body>\r\n</html>\r\n\r\n\r\n");
			// The content table gets whatever height is left after the top bar and the progress
			// table: with a document height of 800 and bars of 30 and 120, it gets 650.
			out.write("<!--  计算出文件浏览区域DIV的高度  -->\r\n");
			out.write("<script>\r\n");
			out.write("$(document).ready(function(){\r\n");
			out
					.write("\t$(\"#ContentTable\").height( $(document).height()-$('#TopTable').height()-$('#ProcessTable').height() );\r\n\r\n");
			// The local frame's URL is built after the resize, so I_AppletWidth and I_AppletHeight
			// carry the new dimensions of the frame.
			out.write("\tvar url = new KUrl(\"page_local.jsp\");\r\n");
			out.write("\turl.put(\"I_AppletWidth\", $(\"#Iframe_Local\").width());\r\n");
			out.write("\turl.put(\"I_AppletHeight\", $(\"#Iframe_Local\").height());\r\n");
			out.write("\t$(\"#Iframe_Local\").attr(\"src\", url.toString());\r\n\r\n");
			out.write("\tvar url = new KUrl(\"page_remote.jsp\");\r\n");
			// Tx_Path is printed between double quotes, which is why escapeJs handles quotes, line
			// breaks and angle brackets.
			out.write("\turl.put(\"Tx_Path\", \"");
			out.print(escapeJs(Tx_Path));
			out.write("\");\r\n");
			out.write("\t$(\"#Iframe_Remote\").attr(\"src\", url.toString());\r\n");
			out.write("\t$(\"#Iframe_Process\").attr(\"src\", \"page_process.jsp\");\r\n");
			out.write("});\r\n");
			out.write("</script>\r\n\r\n\r\n\r\n");

			out.write("<!-- 初始化顶部图片按钮 -->\r\n");
			out.write("<script>\r\n");
			out.write("$(document).ready(function(){\t\r\n");
			// The menu must be initialised before Menu_addMenu adds the two entries; each entry's
			// last argument is the script run on click.
			out.write("\t$(\"#Button_Menus\").Menu_init();\r\n");
			out
					.write("\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_UploadFile\", \"<span style='cursor:hand;'><img src='image/upload.gif' style='margin-bottom:-3px;'>");
			out.print(KBus.getLang("v.batch+v.upload"));
			out.write("</span>\", \"doUpload()\");\r\n");
			out
					.write("\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_DownloadFile\", \"<span style='cursor:hand;'><img src='image/download.gif' style='margin-bottom:-3px;'>");
			out.print(KBus.getLang("v.batch+v.download"));
			out.write("</span>\", \"doDownload()\");\r\n\t\r\n");
			out.write("});\r\n");
			out.write("</script>\r\n\r\n\r\n\r\n\r\n");
			out.write("<script>\r\n");
			out.write("function doUpload(){\t\r\n");
			// The work is deferred through $(document).oneTime with 1000. The body then resets the
			// progress grid, reads the remote frame's CurrentFold, and passes both to the local
			// frame's doUpload.
			out.write("\t$(document).oneTime(1000,function(){\r\n");
			out.write("\t\tdocument.getElementById(\"Iframe_Process\").contentWindow.dataGrid_Init();\t\t\r\n");
			out.write("\t\tvar CurrentFold = document.getElementById(\"Iframe_Remote\").contentWindow.CurrentFold;\r\n");
			// The operation id is the current time in milliseconds, so two operations started in
			// the same millisecond would get the same id.
			out.write("\t\tvar OperationId = new Date().getTime();\r\n");
			out.write("\t\tdocument.getElementById(\"Iframe_Local\").contentWindow.doUpload(OperationId, CurrentFold);\r\n");
			out.write("\t});\t\t\r\n");
			out.write("}\r\n");
			out.write("function doDownload(){\t\r\n");
			out.write("\t$(document).oneTime(1000,function(){\r\n");
			out.write("\t\t\t\r\n");
			out.write("\t\tvar paths = document.getElementById(\"Iframe_Remote\").contentWindow.getSelectedPaths();\r\n");
			// With nothing selected it returns before dataGrid_Init, so the rows already in the
			// grid stay.
			out.write("\t\tif(paths.length==0)\r\n");
			out.write("\t\t\treturn;\r\n");
			out
					.write("\t\tdocument.getElementById(\"Iframe_Process\").contentWindow.dataGrid_Init();\r\n");
			out.write("\t\tvar OperationId = new Date().getTime();\r\n");
			out.write("\t\tdocument.getElementById(\"Iframe_Local\").contentWindow.doDownload(OperationId, paths);\r\n");
			out.write("\t});\r\n");
			out.write("}\r\n");
			// Unlike doDownload, this runs at once, with no deferral and no grid reset, and wraps
			// the single path in a one-element array.
			out.write("function doDownloadOneFile(path){\r\n");
			out.write("\tvar paths = new Array();\r\n");
			out.write("\tpaths[0] = path;\r\n");
			out.write("\tvar OperationId = new Date().getTime();\r\n");
			out.write("\tdocument.getElementById(\"Iframe_Local\").contentWindow.doDownload(OperationId, paths);\r\n");
			out.write("}\r\n");
			out.write("</script>\r\n\r\n");
			out.write("<script>\r\n");
			out.write("/*** 按钮 启用/禁用 控制 ***/\r\n");
			// Both menu entries are switched with the same flag, so uploads and downloads are
			// always enabled or disabled together.
			out.write("function enabledButton(enabled){\r\n");
			out.write("\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_UploadFile',enabled);\r\n");
			out.write("\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_DownloadFile',enabled);\t\r\n");
			out.write("}\r\n");
			out.write("</script>\r\n\r\n\r\n");
			out.write("<script>\r\n");
			out.write("/******** 进度条相关函数 ************/\r\n");
			// These relays forward their arguments unchanged to the same-named functions in the
			// progress frame, so code in the other frames only needs a reference to this page.
			out
					.write("function showUploadBegin(OperationId, kassFile, localFile, localSize){\r\n\tdocument.getElementById(\"Iframe_Process\").contentWindow.showUploadBegin(OperationId, kassFile, localFile, localSize);\r\n}\r\n");
			out
					.write("function showUploadEnd(OperationId, kassFile, localFile){\r\n\tdocument.getElementById(\"Iframe_Process\").contentWindow.showUploadEnd(OperationId, kassFile, localFile);\r\n}\r\n");
			out
					.write("function showDownloadBegin(OperationId, kassFile, localFile){\r\n\tdocument.getElementById(\"Iframe_Process\").contentWindow.showDownloadBegin(OperationId, kassFile, localFile);\r\n}\r\n");
			out
					.write("function showDownloadEnd(OperationId, kassFile, localFile){\r\n\tdocument.getElementById(\"Iframe_Process\").contentWindow.showDownloadEnd(OperationId, kassFile, localFile);\r\n}\r\n");
			// Reloads the remote frame so its listing is rebuilt after an upload; the id argument
			// is not read.
			out.write("function showUploadOver(OperaitonId){\r\n");
			out.write("\tdocument.getElementById(\"Iframe_Remote\").contentWindow.location.reload();\r\n");
			out.write("}\r\n");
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
			// Runs on every path, including when getPageContext itself failed and pageContext is
			// still null.
			_jspxFactory.releasePageContext(pageContext);
		}
	}
}
