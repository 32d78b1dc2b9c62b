/*
 * Renders a small dialog for entering a permission template name and a doSave script that sends
 * the name to the add action page. The request parameters Tx_TemplateName and
 * B_IsAddPermissionTemplate are read and defaulted to empty strings. They are then written into
 * the page twice: through escapeHtml into the text box, and through escapeJs into the script's
 * string literals. In the script, when the flag equals "true", only the new name and the flag are
 * sent. Otherwise the prefilled name also goes out as Tx_OldTemplateName, so the action knows
 * which template is being renamed.
 */
package org.apache.jsp.units.filetemplate.system.permissiontemplate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;

public final class page_005fadd_005fpermissiontemplate_jsp extends HttpJspBase implements
		org.apache.jasper.runtime.JspSourceDependent {

	/**
	 * Shared by all requests: _jspInit uses it to reach the application context, and _jspService
	 * uses it to obtain and release each request's page context.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static java.util.List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		// Runs once before any request; it caches the EL expression factory and the annotation
		// processor stored as a servlet-context attribute.
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(
				getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig()
				.getServletContext().getAttribute(
						AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	// Escapes a value for use inside a quoted HTML attribute
	private static String escapeHtml(String value) {
		// Null is returned unchanged; _jspService never passes null here because it defaults the
		// parameters to "" first.
		if (value == null) {
			return null;
		}
		// Sized to the input length and grown as entities are added, e.g. "a&b" becomes the
		// 7-character "a&amp;b".
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
			// The single quote must be encoded because the text box's value attribute is delimited
			// with single quotes.
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value for use inside a quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Works one character at a time, so a backslash is doubled before any escape is added and
		// is never doubled twice. Angle brackets and the ampersand become hex escapes, so a value
		// containing "</script>" is written as \x3c/script\x3e and does not end the enclosing
		// script element.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
			case '&':
				sb.append("\\x26");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void _jspService(final javax.servlet.http.HttpServletRequest request,
					final javax.servlet.http.HttpServletResponse response)
					throws java.io.IOException, javax.servlet.ServletException {

		final javax.servlet.jsp.PageContext pageContext;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		javax.servlet.jsp.JspWriter out = null;
		final java.lang.Object page = this;
	
		javax.servlet.jsp.JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;


		try {
			response.setContentType("text/html; charset=utf-8");
			// Arguments: no error page, a session is required, an 8192-byte output buffer and
			// autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			// Called only for its effect of creating the session if none exists yet.
			pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out
					.write("\r\n\r\n");
		
			String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName");				//模板名称
			String B_IsAddPermissionTemplate = JspTools.getPara(request, "B_IsAddPermissionTemplate");			//是否是新建模板
			
			// A missing parameter and an empty one are treated alike, so the text box starts blank
			// and the script compares against "".
			if(Tx_TemplateName==null || Tx_TemplateName.length() ==0){
				Tx_TemplateName = "";	
			}
			
			if(B_IsAddPermissionTemplate==null || B_IsAddPermissionTemplate.length() ==0){
				B_IsAddPermissionTemplate = "";	
			}
			
		
			out
					.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n\r\n<html>\r\n<body style='text-align:center'>\r\n\t<table cellpadding=0 cellspacing=0 border=0 style='width:100%;table-layout:fixed'>\r\n\t\t<tr><td width=30%>");
			out.print(KBus.getLang("v.permissiontemplate+v.name"));
			out
					.write(":</td>\r\n\t\t\t<td width=70%><input type='text' id='Tx_TemplateName' name='Tx_TemplateName' value='");
			// Goes inside a single-quoted HTML attribute, hence HTML escaping rather than JS
			// escaping.
			out.print(escapeHtml(Tx_TemplateName));
			out
					.write("' style=\"width:100%\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button onclick='doSave()'>");
			out.print(KBus.getLang("v.save"));
			out
					.write("</button>&nbsp;\r\n\t\t<button onclick='KWin.Dialog_Close(window)'>");
			out.print(KBus.getLang("v.close"));
			out
					.write("</button>\r\n\t</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n\tfunction doSave(){\r\n\t\tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/action_add_permissiontemplate.jsp\")\r\n\t\tif(\"");
			// The flag lands inside a double-quoted literal and is compared on the client, e.g. a
			// request flag of "true" renders "true"=="true" and takes the add branch; any other
			// value, including "", takes the rename branch.
			out.print(escapeJs(B_IsAddPermissionTemplate));
			out
					.write("\"==\"true\"){         //如果是增加\r\n\t\t\turl.put(\"Tx_NewTemplateName\" , $(\"#Tx_TemplateName\").val());\r\n\t\t\turl.put(\"B_IsAddPermissionTemplate\" , \"");
			out.print(escapeJs(B_IsAddPermissionTemplate));
			out
					.write("\");\r\n\t\t}else{                                                //如果是修改\r\n\t\t\turl.put(\"Tx_NewTemplateName\" , $(\"#Tx_TemplateName\").val());\r\n\t\t\turl.put(\"Tx_OldTemplateName\" , \"");
			// The name the dialog was opened with is sent as the old name, so the action can find
			// the template being renamed.
			out.print(escapeJs(Tx_TemplateName));
			out.write("\");\r\n\t\t\turl.put(\"B_IsAddPermissionTemplate\" , \"");
			out.print(escapeJs(B_IsAddPermissionTemplate));
			out
					.write("\");\r\n\t\t}\r\n\t\twindow.location = url.toString();\r\n\t}\r\n</script>\r\n");
		} catch (Throwable t) {
			// SkipPageException ends the page silently. Any other error first discards buffered
			// HTML, so partial output is not mixed with the error handling.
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
			// Runs on every path. If getPageContext failed, _jspx_page_context is still null at
			// this point.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
