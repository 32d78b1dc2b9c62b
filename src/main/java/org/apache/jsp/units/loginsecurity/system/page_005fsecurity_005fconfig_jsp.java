/*
 * Renders the login-security settings page by reading each setting from one XML model file under
 * the application path, writing an HTML form of selects and text inputs, and appending scripts
 * that preselect the stored values and enable or disable the IP and MAC inputs. Stored strings go
 * through escapeHtml where they land in attribute values and through escapeJs where they land
 * inside script string literals. Saving happens in the browser: doSave puts every field's current
 * value on a URL for action_security_save.jsp and navigates there, so this class only reads the
 * file. Failures other than SkipPageException clear the buffer and go to the page-exception
 * handler, and the page context is released in the finally block.
 */
package org.apache.jsp.units.loginsecurity.system;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KXmlTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * The container calls _jspInit once and then _jspService for each request, and the instance fields
 * are assigned only in _jspInit.
 */
public final class page_005fsecurity_005fconfig_jsp extends org.apache.jasper.runtime.HttpJspBase implements org.apache.jasper.runtime.JspSourceDependent{
    /**
     * One static factory serves every request, both to obtain the page context and to release it
     * in the finally block.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

    private static java.util.List _jspx_dependants;

    private javax.el.ExpressionFactory _el_expressionfactory;
    private org.apache.AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    public void _jspInit() {
        // The annotation processor is looked up as a servlet-context attribute, so if none is
        // registered the field holds null, because casting null does not throw.
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
    }

    public void _jspDestroy() {
    }

    /**
     * String.valueOf turns a null value into the four letters "null", so a missing setting is
     * shown as that text instead of failing. All five markup characters are encoded, including the
     * single quote, because the MAC address goes into a single-quoted attribute. For example,
     * a<b"c becomes a&lt;b&quot;c.
     */
    private static String escapeHtml(String value) {
        String s = String.valueOf(value);
        // The capacity is only a starting size; the builder grows when a character is replaced by
        // an entity of up to six characters.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                // %04x writes lowercase hex padded to four digits, and since a char is 16 bits
                // wide every code fits, so each escape is exactly six characters long.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      // The content type is set before the page context is created, so the writer it returns
      // encodes the page as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments ask for no error-page URL, a session, an 8192-byte buffer and auto-flush;
      // that buffer is what the catch block clears when output has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;




      out.write("\r\n\r\n");

	//模型配置文件	
	String modelPhysicalPath = KBus.getAppPath()+"/_CONFIG/model-loginsecurity.xml";

	//IP安全设置
	String UsingIpSecurity = KXmlTools.getFileElement(modelPhysicalPath, "/KASS/UsingIpSecurity");
	
	//MAC安全设置 
	String UsingMacSecurity = KXmlTools.getFileElement(modelPhysicalPath, "/KASS/UsingMacSecurity");
	
	//验证码安全设置 
	String UsingImageCodeSecurity = KXmlTools.getFileElement(modelPhysicalPath, "/KASS/UsingImageCodeSecurity");
	
	//重复登录模式
	String RepeatLoginModel = KXmlTools.getFileElement(modelPhysicalPath, "/KASS/RepeatLoginModel");	
	
	//MAC ADDRESS
	String MacAddress = KXmlTools.getFileElement(modelPhysicalPath, "/KASS/MacAddress");
	
	//IP 地址
	String IpAddress = KXmlTools.getFileElement(modelPhysicalPath, "/KASS/IpAddress");	
	
	//登录记忆用户名, 用户密码最少输入长度
	boolean LoginMemoryUserName=KXmlTools.getFileElement(modelPhysicalPath, "/KASS/LoginMemoryUserName").equalsIgnoreCase("true");	
	// The line above compares the remember-user-name flag with true ignoring case, so TRUE or True
	// count as true and any other text counts as false; because it calls a method on the returned
	// value, a null result there ends in the catch block. The password length is an int, so it is
	// printed without escaping both below and in the script.
	int UserPasswordLength = KStringTools.toInt(KXmlTools.getFileElement(modelPhysicalPath, "/KASS/UserPasswordLength"));


      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<center>\r\n<table border=0 cellspacing=0 cellspadding=0 style='width:100%;'>\t\r\n\t\r\n\t<tr>\r\n\t\t<td valign=top width=50%>&nbsp;");
      // Labels come from KBus.getLang by key and are printed as returned, with no escaping.
      out.print( KBus.getLang("m.000529") );
      out.write(":</td>");
      out.write("\r\n\t\t<td width=50%>\r\n\t\t\t<select style='margin-left:1px; width:100%' onchange='doClick(this)' id='Tx_RepeatLoginModel' name='Tx_RepeatLoginModel'>\r\n\t\t\t\t<option value=\"");
      // The option values are written in the order 0, 2, 1; the stored setting is matched against
      // these value strings, not against their position, by setSelectOfVal.
      out.print( 0);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("m.000530") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( 2);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("m.000531") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( 1);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("m.000532") );
      out.write("</option>\t\t\t\t\r\n\t\t\t</select>\r\n\t\t\t<!--\r\n\t\t\t\tm.000530=\u59cb\u7ec8\u5141\u8bb8\u5efa\u7acb\u65b0\u7684\u4f1a\u8bdd\r\n\t\t\t\tm.000531=\u4e0d\u5141\u8bb8\u5efa\u7acb\u65b0\u7684\u4f1a\u8bdd\r\n\t\t\t\tm.000532=\u6ce8\u9500\u4e4b\u524dIP\u5efa\u7acb\u7684\u4f1a\u8bdd \r\n\t\t\t -->\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>&nbsp;");
      out.print(KBus.getLang("m.000534"));
      out.write(":</td>");
      out.write("\r\n\t\t<td >\r\n\t\t\t<select style='margin-left:1px; width:100%' onchange='doClick(this)' id='B_UsingImageCodeSecurity' name='B_UsingImageCodeSecurity'>\r\n\t\t\t\t<option value=\"true\">");
      out.print( KBus.getLang("v.yes") );
      out.write("</option>\r\n\t\t\t\t<option value=\"false\">");
      out.print( KBus.getLang("v.no") );
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>&nbsp;");
      out.print(KBus.getLang("m.000593"));
      out.write(":</td>");
      out.write("\r\n\t\t<td >\r\n\t\t\t<select style='margin-left:1px; width:100%' onchange='doClick(this)' id='B_LoginMemoryUserName' name='B_LoginMemoryUserName'>\r\n\t\t\t\t<option value=\"true\">");
      out.print( KBus.getLang("v.yes") );
      out.write("</option>\r\n\t\t\t\t<option value=\"false\">");
      out.print( KBus.getLang("v.no") );
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=3></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>&nbsp;");
      out.print(KBus.getLang("m.000594"));
      out.write(":</td>");
      out.write("\r\n\t\t<td >\r\n\t\t\t<input type='text' id='Tx_UserPasswordLength' name='Tx_UserPasswordLength' style='width:100%' value=\"");
      out.print(UserPasswordLength);
      out.write("\" >\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr height=15><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td >&nbsp;");
      out.print( KBus.getLang("m.000230") );
      out.write(":</td>");
      out.write("\r\n\t\t<td >\r\n\t\t\t<select style='margin-left:1px; width:100%' onchange='doClick(this)' id='B_UsingIpSecurity' name='B_UsingIpSecurity'>\r\n\t\t\t\t<option value=\"true\">");
      out.print( KBus.getLang("v.yes") );
      out.write("</option>\r\n\t\t\t\t<option value=\"false\">");
      out.print( KBus.getLang("v.no") );
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td valign=top>&nbsp;");
      out.print( KBus.getLang("m.000238") );
      out.write(':');
      out.write('<');
      out.write('/');
      out.write('t');
      out.write('d');
      out.write('>');
      out.write("\r\n\t\t<td valign=top>\r\n\t\t\t<div><input type='text' id='Tx_IpAddress' name='Tx_IpAddress' style='width:100%' value=\"");
      // The IP address goes into a double-quoted attribute, so escapeHtml's &quot; encoding keeps
      // a quote in the stored value from ending the attribute.
      out.print( escapeHtml(IpAddress));
      out.write("\" ></div>\r\n\t\t\t<div>");
      out.print( KBus.getLang("m.000233") );
      out.write("</div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=15><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td >&nbsp;");
      out.print( KBus.getLang("m.000231") );
      out.write(":</td>");
      out.write("\r\n\t\t<td >\r\n\t\t\t<select style='margin-left:1px; width:100%' onchange='doClick(this)' id='B_UsingMacSecurity' name='B_UsingMacSecurity'>\r\n\t\t\t\t<option value=\"true\">");
      out.print( KBus.getLang("v.yes") );
      out.write("</option>\r\n\t\t\t\t<option value=\"false\">");
      out.print( KBus.getLang("v.no") );
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td valign=top>&nbsp;");
      out.print( KBus.getLang("m.000239") );
      out.write(":</td>");
      out.write("\r\n\t\t<td >\r\n\t\t\t<table border=0 cellspacing=0 cellspadding=0>\r\n\r\n\t\t\t\t<tr>\r\n\t\t\t\t<td><input type='text' id='Tx_MacAddress' name='Tx_MacAddress' style='width:100%' value='");
      // This attribute is single-quoted, so here it is the &#39; encoding that stops the value
      // from ending it early.
      out.print( escapeHtml(MacAddress) );
      out.write("'></td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t<td>");
      out.print( KBus.getLang("m.000236") );
      out.write("</td>");
      out.write("\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\t\r\n</table>\r\n<center>\r\n\r\n\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\">");
      out.print( KBus.getLang("v.save"));
      out.write("</button>&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // setSelectOfVal marks an option selected only when its value equals the given text exactly;
      // if nothing matches, for example when the setting printed as "null", the browser leaves the
      // first option selected.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t\r\n\tsetSelectOfVal($(\"#B_UsingIpSecurity\"),\"");
      // The value sits inside a double-quoted script literal, so it needs escapeJs rather than
      // escapeHtml.
      out.print(escapeJs(UsingIpSecurity));
      out.write("\");\r\n\tsetSelectOfVal($(\"#B_UsingMacSecurity\"),\"");
      out.print(escapeJs(UsingMacSecurity));
      out.write("\");\r\n\tsetSelectOfVal($(\"#B_UsingImageCodeSecurity\"),\"");
      out.print(escapeJs(UsingImageCodeSecurity));
      out.write("\");\r\n\tsetSelectOfVal($(\"#Tx_RepeatLoginModel\"),\"");
      out.print(escapeJs(RepeatLoginModel));
      out.write("\");\r\n\tsetSelectOfVal($(\"#B_LoginMemoryUserName\"),\"");
      // A Java boolean prints as true or false, which already equal the option values, so no
      // escaping is needed.
      out.print(LoginMemoryUserName);
      // These val() calls overwrite the inputs' HTML value attributes with the same settings, now
      // decoded from the script-escaped copies.
      out.write("\");\r\n\t$(\"#Tx_MacAddress\").val(\"");
      out.print(escapeJs(MacAddress));
      out.write("\");\r\n\t$(\"#Tx_IpAddress\").val(\"");
      out.print(escapeJs(IpAddress));
      out.write("\");\r\n\t$(\"#Tx_UserPasswordLength\").val(\"");
      out.print(UserPasswordLength);
      // The ready handler disables the IP or MAC input when its select reads "false", and doClick
      // repeats the same check for both inputs on any select change. doSave still reads disabled
      // inputs through val(), so their values are sent as well.
      out.write("\");\r\n\t\r\n\tif($(\"#B_UsingIpSecurity\").val()==\"false\"){\r\n\t\t$(\"#Tx_IpAddress\").attr(\"disabled\",true);\r\n\t}else{\r\n\t\t$(\"#Tx_IpAddress\").attr(\"disabled\",false);\r\n\t}\r\n\tif($(\"#B_UsingMacSecurity\").val()==\"false\"){\r\n\t\t$(\"#Tx_MacAddress\").attr(\"disabled\",true);\r\n\t}else{\r\n\t\t$(\"#Tx_MacAddress\").attr(\"disabled\",false);\r\n\t}\r\n});\r\nfunction setSelectOfVal(obj,val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doClick(obj){\r\n\tif($(\"#B_UsingIpSecurity\").val()==\"false\"){\r\n\t\t$(\"#Tx_IpAddress\").attr(\"disabled\",true);\r\n\t}else{\r\n\t\t$(\"#Tx_IpAddress\").attr(\"disabled\",false);\r\n\t}\r\n\tif($(\"#B_UsingMacSecurity\").val()==\"false\"){\r\n\t\t$(\"#Tx_MacAddress\").attr(\"disabled\",true);\r\n\t}else{\r\n\t\t$(\"#Tx_MacAddress\").attr(\"disabled\",false);\r\n\t}\r\n}\r\n\r\nfunction doSave(){\t\r\n\tvar url = new KUrl(\"action_security_save.jsp\");\r\n\turl.put(\"B_UsingIpSecurity\", $(\"#B_UsingIpSecurity\").val());\t\r\n\turl.put(\"B_UsingMacSecurity\", $(\"#B_UsingMacSecurity\").val());\t\r\n");
      // All eight fields go on the URL as parameters, and the browser then navigates to it, so the
      // save happens on that next request.
      out.write("\turl.put(\"B_UsingImageCodeSecurity\", $(\"#B_UsingImageCodeSecurity\").val());\t\r\n\turl.put(\"Tx_RepeatLoginModel\", $(\"#Tx_RepeatLoginModel\").val());\t\r\n\turl.put(\"Tx_MacAddress\", $(\"#Tx_MacAddress\").val());\t\r\n\turl.put(\"Tx_IpAddress\", $(\"#Tx_IpAddress\").val());\t\r\n\turl.put(\"Tx_UserPasswordLength\", $(\"#Tx_UserPasswordLength\").val());\t\r\n\turl.put(\"B_LoginMemoryUserName\", $(\"#B_LoginMemoryUserName\").val());\t\r\n\twindow.location = url.toString();\r\n}\t\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException marks a page that stopped on purpose, so it is neither cleared nor
      // handled as an error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing drops buffered, not yet flushed HTML so that the error output is not mixed into
        // a half-written form; an IOException from the clear is ignored so the original failure
        // still reaches the handler.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on success and on failure alike, so the page context and its writer are always
      // handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
