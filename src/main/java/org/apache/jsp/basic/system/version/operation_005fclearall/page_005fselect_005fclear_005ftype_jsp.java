/*
 * Renders the dialog for choosing how versions of the selected nodes are cleared, then hands the
 * choice to page_do_clear.jsp. It reads Tx_NodePaths, using "/" when it is missing or empty, and
 * embeds it escaped in the inline script. The select offers values 0 to 6. Choosing 6 reveals a
 * numeric input and enlarges the dialog. On OK and after a confirmation prompt, the script
 * navigates to the clear page with Tx_NodePaths and Tx_ClearType. Tx_ClearType is the selected
 * value, or for 6 the typed number itself.
 */
package org.apache.jsp.basic.system.version.operation_005fclearall;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.HttpJspBase;

public final class page_005fselect_005fclear_005ftype_jsp extends HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests to create and release each request's page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once before any request to fetch the EL factory and annotation processor from the
   * servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value so it can be placed safely inside a JavaScript string literal
  private static String jsEscape(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      if (c == '\\' || c == '"' || c == '\'') sb.append('\\').append(c);
      else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
      else sb.append(c);
    }
    return sb.toString();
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
      // Arguments: no error page, session required, 8192-byte buffer, auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// Missing or empty paths fall back to "/". The clear page therefore always gets a path, and
	// jsEscape never sees null.
	String para = JspTools.getPara(request,"Tx_NodePaths");
	
	if(para==null||para.length()==0){
		para ="/";
	}
	

      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 width=100% cellspacing=0 cellpadding=0  style='table-layout:fixed;'>\r\n\r\n\t<tr>\r\n\t\t<td width=30%>\r\n\t\t\t");
      out.print( KBus.getLang("v.clear+v.way") );
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=70%>\r\n\t\t\t<select id='Select_ClearType' onchange='doSelectChange();'>\r\n\t\t\t\t<option value='0'>");
      out.print( KBus.getLang("m.00844") );
      out.write("</option>\r\n\t\t\t\t<option value='1'>");
      out.print( KBus.getLang("m.00842") );
      out.write("</option>\r\n\t\t\t\t<option value='2'>");
      out.print( KBus.getLang("m.00843") );
      out.write("</option>\r\n\t\t\t\t<option value='3'>");
      out.print( KBus.getLang("m.00839") );
      out.write("</option>\r\n\t\t\t\t<option value='4'>");
      out.print( KBus.getLang("m.00840") );
      out.write("</option>\r\n\t\t\t\t<option value='5'>");
      out.print( KBus.getLang("m.00841") );
      out.write("</option>\r\n\t\t\t\t<option value='6'>");
      out.print( KBus.getLang("v.customer") );
      // The numb row starts hidden. In its input, Enter is turned into Tab, and key codes outside
      // 48–57 (digits) are refused.
      out.write("</option>\r\n\t\t\t\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr id='numbDiv' style='display:none'>\r\n\t\t<td width=30%>\r\n\t\t\t");
      out.print( KBus.getLang("m.00902") );
      out.write(":\r\n\t\t</td>\r\n\t\t<td class='InputBtn_Input' >\r\n\t\t\t<input type='text' id='numb' name='numb' style=\"ime-mode:disabled\" onkeydown=\"if(event.keyCode==13)event.keyCode=9\" onkeypress=\"if ((event.keyCode<48 || event.keyCode>57)) event.returnValue=false\">\r\n\t\t</td>\r\n\t\t\r\n\t</tr>\r\n\r\n\t\r\n</table>\r\n\r\n<br>\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave();\">");
      out.print( KBus.getLang("v.ok") );
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print( KBus.getLang("v.cancel") );
      // doSave only builds the target URL inside the confirm callback, so declining the prompt
      // leaves the page as it is.
      out.write("</button>\r\n</div>\r\n<br>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n\r\n\r\n\r\nfunction doSave(){\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("m.000599") );
      out.write("\", function(){\t /*** m.000599=系统将清除选中选中文件及文件夹中的所有历史版本. 您确定执行该操作? ****/\t\r\n\t\t\tvar url = new KUrl(\"/kass/basic/system/version/operation_clearall/page_do_clear.jsp\");\r\n\t\t\turl.put(\"Tx_NodePaths\",\"");
      // Escaped because the path is placed inside a double-quoted JavaScript string.
      out.print(jsEscape(para));
      // ret==6 uses loose equality, so the string "6" matches. With 6 chosen and the input empty,
      // it alerts and returns without navigating. Otherwise the typed digits replace 6, e.g.
      // typing 10 sends Tx_ClearType=10.
      out.write("\");\r\n\t\t\tvar ret = $('#Select_ClearType').val();\r\n\t\t\tif(ret==6){\r\n\t\t\t\tvar tmp = $('#numb').val();\r\n\t\t\t\tif (tmp.length<=0){\r\n\t\t\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000369") );
      // doSelectChange sizes the dialog to 300×130 when the number row is shown and to 300×100
      // when it is hidden.
      out.write("\");\r\n\t\t\t\t\treturn;\r\n\t\t\t\t}\r\n\t\t\t\tret=tmp;\r\n\t\t\t}\t\r\n\t\t\turl.put(\"Tx_ClearType\", ret );\t\r\n\t\t\twindow.location=url.toString();\r\n\t\t});\r\n\t\r\n}\r\n\r\nfunction doSelectChange(){\r\n\tvar selectIndex = $('#Select_ClearType').val();\r\n\tif(selectIndex==6){\r\n\t\tKWin.Dialog_SetSize(window, 300, 130);\r\n\t\t$('#numbDiv').show();\r\n\t}else{\r\n\t\t$('#numbDiv').hide();\r\n\t\tKWin.Dialog_SetSize(window, 300, 100);\r\n\t}\r\n\t\r\n\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is ignored. Other errors clear any buffered output and go to the page
      // context's handler.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, which may still be null if creating it failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
