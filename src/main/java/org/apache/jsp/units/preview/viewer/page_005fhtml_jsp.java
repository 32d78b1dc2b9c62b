/*
 * Renders an HTML preview shell page with an encoding picker above an iframe. It reads the Tx_URI
 * and Tx_Encode request parameters and resolves the encoding through the user's personal parameter
 * "Preview.HtmlEncode" via KBus, falling back to UTF-8. It then emits markup and a script that
 * points the iframe at page_html2.jsp with both values. Changing the picker reloads this page with
 * the new encoding, which is then stored for the user. Every request value placed inside a script
 * string passes through escapeJs.
 */
package org.apache.jsp.units.preview.viewer;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fhtml_jsp extends HttpJspBase
    implements JspSourceDependent {


  /**
   * One factory shared by all instances, used to obtain the page context per request and release
   * it in finally.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both lookups go through the servlet context, so this must run after the servlet config is
    // set.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a double-quoted JavaScript string literal
  private static String escapeJs(String value) {
    // A null value is returned as null rather than as an empty string.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    // Each character is handled on its own, e.g. a"b becomes a\"b and a line break becomes the two
    // characters \n, so the value cannot end the double-quoted literal it is printed into.
    for (char c : value.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    final java.lang.Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Requests a session, an 8192-byte buffer and auto-flush; the buffer is what lets the catch
      // block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

    // 获得参数
    String Tx_URI = JspTools.getPara( request, "Tx_URI" );
	String Tx_Encode = JspTools.getPara( request, "Tx_Encode" );
	// No encoding in the request: use the stored preference, e.g. a stored GBK yields GBK, and
	// nothing stored yields UTF-8.
	if( Tx_Encode==null || Tx_Encode.length()==0 ){
		Tx_Encode = (String)KBus.invoke("UserModel","getPersonalParameter",new Object[]{KBus.getThreadUserId(),"Preview.HtmlEncode"});
		if( Tx_Encode==null || Tx_Encode.length()==0 ){
			Tx_Encode = "UTF-8";
		}
	}else{
		String SysEncode = (String)KBus.invoke("UserModel","getPersonalParameter",new Object[]{KBus.getThreadUserId(),"Preview.HtmlEncode"});
		// An explicit encoding that differs from the stored one, including when none is stored, is
		// saved, so later requests without Tx_Encode reuse it.
		if( !Tx_Encode.equals( SysEncode ) ){
			KBus.invoke("UserModel","setPersonalParameter",new Object[]{KBus.getThreadUserId(),"Preview.HtmlEncode",Tx_Encode});
		}
	}

      // The emitted page blocks the context menu and text selection, and hides the body when
      // printed.
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<style>body{-moz-user-select: none;-khtml-user-select: none;user-select: none;}</style>\r\n<script>$(document).ready(function(){$(document).bind('contextmenu', function(evt){return false;});$(document).bind('selectstart', function(evt){return false;});});</script>\r\n\r\n<html>\r\n<style> \r\n@media print{ \r\n\tbody{\r\n\t\tdisplay:none\r\n\t} \r\n}\r\n</style>\r\n<body style='margin:0px; overflow:hidden'>\r\n\t<div id='ControlDiv' class='KColor_BG' style='width:100%; height:30px; text-align:right;'>\r\n\t\t<div style='margin-top:5px;'>\r\n\t\t\t");

				out.print( KBus.getLang("v.encodeformat") );
			
      // Options are fixed; setSelectOfVal selects the one whose text equals Tx_Encode, and a value
      // matching none selects nothing.
      out.write(":\r\n\t\t\t<select id='Select_Encode' style='width:80px;' onchange='doSelectChange()'>\r\n\t\t\t\t<option>UTF-8</option>\r\n\t\t\t\t<option>Unicode</option>\r\n\t\t\t\t<option>ASCII</option>\r\n\t\t\t\t<option>GBK</option>\r\n\t\t\t\t<option>BIG5</option>\r\n\t\t\t\t<option>ISO-8859-1</option>\r\n\t\t\t</select>\r\n\t\t</div>\r\n\t</div>\r\n\t<div id='MainDiv' style='display:none; width:100%; height:0px; background-color:white; white-space:nowrap; overflow:auto;'>\r\n\t\t<iframe id='IFrame_Html' frameborder='no' scrolling='auto' style='width:100%;height:100%;'></iframe>\r\n\t</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#MainDiv').height( $(document).height()-$('#ControlDiv').height() );\r\n\t$('#MainDiv').show();\r\n\r\n\tsetSelectOfVal( $('#Select_Encode'), \"");
      out.print(escapeJs(Tx_Encode));
      // The iframe content comes from page_html2.jsp with the same URI and resolved encoding.
      out.write("\");\r\n\r\n\tvar url = new KUrl(\"/kass/units/preview/viewer/page_html2.jsp\");\r\n\turl.put(\"Tx_URI\", \"");
      out.print(escapeJs(Tx_URI));
      out.write("\");\r\n\turl.put(\"Tx_Encode\", \"");
      out.print(escapeJs(Tx_Encode));
      // The picker handler rebuilds this page's own URL with the chosen encoding, which takes the
      // stored-preference branch above.
      out.write("\");\r\n\t$('#IFrame_Html').attr('src', url.toString());\r\n\t\r\n\ttry{\r\n\t\tparent.window.showToolbar(false); /**** 显示主页面的按钮 ****/\r\n\t}catch(error){\r\n\t}\t\r\n});\r\nfunction setSelectOfVal(obj, val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).text()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\nfunction doSelectChange(){\r\n\tvar encode = $('#Select_Encode').find(\"option[@selected]\").text();\r\n\tvar url = new KUrl(\"/kass/units/preview/viewer/page_html.jsp\");\r\n\turl.put(\"Tx_URI\", \"");
      out.print(escapeJs(Tx_URI));
      out.write("\");\r\n\turl.put(\"Tx_Encode\", encode);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; other errors discard buffered output before the
      // page context handles them.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
