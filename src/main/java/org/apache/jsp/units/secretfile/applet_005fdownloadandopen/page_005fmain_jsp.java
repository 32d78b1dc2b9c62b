/*
 * Renders an HTML dialog page that embeds a hidden applet to download a stored file to the client
 * and optionally open it there. It reads the request parameters Tx_Path, Tx_Version and
 * B_IsDownLoadAndOpenFile, treating missing ones as empty strings. It writes them into the
 * applet's param tags along with the server address, the parent path of the request URI, the
 * session id and the thread user id. The page script polls the applet until it reports it has
 * loaded, then shows the local path and enables the buttons.
 */
package org.apache.jsp.units.secretfile.applet_005fdownloadandopen;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

public final class page_005fmain_jsp extends HttpJspBase implements JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Looks up the EL expression factory from the JSP application context, and the annotation
	 * processor stored as a servlet-context attribute under its class name.
	 */
	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
				.getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext()
				.getAttribute(AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	// Escapes text so it can be placed inside an HTML attribute value
	private static String escapeHtml(String text) {
		// Escapes both quote kinds because the values are written inside single-quoted param
		// attributes. A null text throws on length(). Example: a'b<c becomes a&#39;b&lt;c. The
		// builder starts at the input length and grows as entities expand it.
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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
			case '\'':
				sb.append("&#39;");
				break;
			// Any other character is copied unchanged, including non-ASCII text, which the UTF-8
			// content type set in _jspService carries as is.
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
			// The content type is set before the page context creates the writer, so the UTF-8
			// charset applies to all output below.
			response.setContentType("text/html; charset=utf-8");
			// The arguments give no error page, require a session (session.getId() is printed
			// below), use an 8192-byte buffer and turn on autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
			out.write("\r\n\r\n");

			String UserId = KBus.getThreadUserId();
			String Tx_Path = (JspTools.getPara(request, "Tx_Path") == null) ? "" : JspTools.getPara(request, "Tx_Path");
			String Tx_Version = (JspTools.getPara(request, "Tx_Version") == null) ? ""
					: JspTools.getPara(request, "Tx_Version");
			String Tx_IsDownLoadAndOpenFile = (JspTools.getPara(request, "B_IsDownLoadAndOpenFile") == null) ? ""
					: JspTools.getPara(request, "B_IsDownLoadAndOpenFile");
			// Only a case-insensitive "true" turns the flag on. "TRUE" gives true, while "1",
			// "yes" or a missing parameter give false.
			boolean B_IsDownLoadAndOpenFile = Tx_IsDownLoadAndOpenFile.equalsIgnoreCase("true") ? true : false;

			String Tx_IPandPort = request.getScheme() + "://" + request.getServerName() + ":"
					+ String.valueOf(request.getServerPort());
			String servletPath = KStringTools.getParentPath(request.getRequestURI());

			out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/deployJava.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\t\r\n\t<tr>\r\n\t\t<td width=\"25%\" align=\"left\">\r\n\t\t  ");
			// Label texts are looked up by message key and printed into the page as they are
			// returned.
			out.print(KBus.getLang("v.local+v.file+v.location"));
			out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"75%\">\r\n\t\t\t<input type='text' id='Tx_LocalPath' name='Tx_LocalPath' disabled=true value=\"\" style='width:100%;'>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=25>\r\n\t\t<td>\t\t  \r\n\t\t</td>\r\n\t\t<td >\r\n\t\t\t<div id='WaitDiv'><img src=\"/kass/units/secretfile/applet_downloadandopen/image/wait.gif\">");
			out.print(KBus.getLang("v.wait"));
			out.write("...</div>\t\t\r\n\t\t</td>\t\t\r\n\t</tr>\r\n</table>\r\n<br>\r\n<div class=\"Div_Button_Container\">\t\r\n\t<button id='Btn_View' disabled=true onclick=\"doViewFile();\">");
			out.print(KBus.getLang("v.openlocalfile"));
			out.write("</button>\r\n\t<button id='Btn_Close' disabled=true onclick=\"KWin.Dialog_Close(window);\" >");
			out.print(KBus.getLang("v.close"));
			// The applet is sized 0 by 0 so it stays invisible. The script at the end of the page
			// calls its methods doJavascriptIsLoadOver, getLocalPath and doOpenFile through the id
			// ClientApplet.
			out.write("</button>\t\r\n</div>\r\n\r\n<div id='AppletDiv' style='width:0; height:0;'>\r\n  <applet id='ClientApplet' style='width:0; height:0;' code='com.kass.applet.secretfile.MainApplet.class' \r\n  \tCODEBASE='/kass/common_applet' archive='KassApplet.jar' MAYSCRIPT >\r\n\t\t<param name=AppletServerName value='");
			out.print(request.getServerName());
			out.write("'>\r\n\t\t<param name=AppletBaseUrl value='");
			out.print(Tx_IPandPort);
			out.write("'>\r\n\t\t<param name=AppletServletPath value='");
			out.print(escapeHtml(String.valueOf(servletPath)));
			out.write("'>\r\n\t\t<param name=AppletSessionId value='");
			out.print(session.getId());
			out.write("'>\r\n\t\t<param name=AppletKassPath value='");
			out.print(escapeHtml(Tx_Path));
			out.write("'>\r\n\t\t<param name=AppletKassFileVersion value='");
			out.print(escapeHtml(Tx_Version));
			out.write("'>\r\n\t\t<param name=AppletUserId value='");
			out.print(UserId);
			// AppletIsDownLoadAndOpenFile is always sent as 'true'. AppletIsOpenFile is added only
			// when the request flag parsed above is true.
			out.write("'>\t\t\r\n\t\t<param name=AppletIsDownLoadAndOpenFile value='true'>\r\n\t\t");
			if (B_IsDownLoadAndOpenFile == true) {
				out.write("\r\n\t\t\t<param name=AppletIsOpenFile value='true'>\r\n\t\t");
			}
			// The script accepts Java 1.6 or later, or any 1.5 release; otherwise it redirects to
			// the plugin page with Tx_PlugName=JRE. Polling runs every 300 ms, and the empty catch
			// keeps it going while the applet is not yet callable. Once the applet reports it has
			// loaded, the timer is cleared, the path is filled in, both buttons are enabled and
			// the wait indicator is hidden.
			out.write("\r\n\t</applet>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tif( deployJava.versionCheck(\"1.6.0+\") || deployJava.versionCheck(\"1.5.0*\") ) {\t\t\r\n\t}else{\t\t\r\n\t\t/*** 可能客户端未安装相应的控件, 提示安装 ******/\t\t\t\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"JRE\");\r\n\t\twindow.location = url.toString();\t\t\r\n\t}\r\n});\r\n\r\n/** 定期检查看是否可以关闭该页面 ***/\r\nvar handle = 0;\r\n$(document).ready(function(){\r\n\thandle = setInterval(\"checkCloseWindow()\", 300);\r\n});\r\n\r\nfunction checkCloseWindow(){\r\n\ttry{\r\n\t\tif( document.ClientApplet.doJavascriptIsLoadOver()==\"true\" || document.ClientApplet.doJavascriptIsLoadOver() ){\r\n\t\t\tclearInterval(handle);\r\n\t\t\t/** applet 已加载完毕 ***/\r\n\t\t\t$(\"#Tx_LocalPath\").val( document.ClientApplet.getLocalPath() );\r\n\t\t\t$('#Btn_View').attr(\"disabled\",false);\r\n\t\t\t$('#Btn_Close').attr(\"disabled\",false);\t\t\t\r\n\t\t\t$('#WaitDiv').hide();\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\nfunction doViewFile(){\r\n\tdocument.ClientApplet.doOpenFile();\r\n}\r\n</script>\r\n");
		} catch (Throwable t) {
			// A SkipPageException ends the page quietly. Any other error discards the buffered
			// output (ignoring an IOException from clearing) and is handed to the page context's
			// error handling.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			// Runs on success and on failure, so the page context is released for every request.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
