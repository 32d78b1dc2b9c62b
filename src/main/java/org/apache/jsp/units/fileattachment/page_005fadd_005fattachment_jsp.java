/*
 * Renders a dialog page with a form for choosing a local file, naming it, describing it and
 * uploading it. On the server the only request input is Tx_Path, which is JS-escaped into the
 * doSave script next to labels and messages from KBus.getLang. In the browser, setName fills the
 * name field from the chosen file. doSave validates the fields, calls Ajax with the path, name and
 * description, and then submits the multipart form to action_add_attachment_save.jsp. _jspService
 * obtains a page context per request and releases it in its finally block.
 */
package org.apache.jsp.units.fileattachment;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fadd_005fattachment_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Run once by the servlet lifecycle before any request; caches the EL expression factory and the
   * annotation processor stored in the servlet context under the processor's class name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    // A null value stays null, and out.print then writes the four letters null into the script
    // string.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Each character is mapped once, so escapes added here are never escaped again; the quote in
      // a'b gets one backslash before it. Turning < and > into \x3c and \x3e keeps a value such as
      // </script> from ending the script block it is printed into.
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        default: sb.append(c);
      }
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
      // Set before any output is written, so the response is sent as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

	// Tx_Path is read once and used only inside doSave's Ajax data, escaped there for the JS
	// string.
	String para =JspTools.getPara(request, "Tx_Path");
	
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<form method=\"post\" ENCTYPE=\"multipart/form-data\">\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=30%>\r\n\t\t  ");
      out.print( KBus.getLang("v.select+v.file") );
      out.write(" (*):\r\n\t\t</td>\r\n\t\t<td width=70%>\r\n\t\t \t<input type=\"file\" name=\"file\" id=\"file\" onchange=\"setName()\">\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n  \t<tr>\r\n\t\t<td>\r\n\t\t  ");
      out.print( KBus.getLang("v.attachment+v.name") );
      out.write("  (*):\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t  <input type=\"text\" name=\"Tx_AttachmentName\" id=\"Tx_AttachmentName\">\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr ><td height=\"5\"></td><td></td></tr>\r\n  \t<tr>\r\n\t\t<td>\r\n\t\t  ");
      out.print( KBus.getLang("v.attachment+v.desc") );
      out.write(":\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<input type=\"textarea\" name=\"Tx_AttachmentDesc\" id=\"Tx_AttachmentDesc\">\r\n\t\t</td>\r\n\t</tr>\t\r\n</table>\r\n</form>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave();\">");
      out.print( KBus.getLang("v.ok") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print( KBus.getLang("v.cancel") );
      // doSave stops with an alert at the first failed check: no file chosen, an empty name, or a
      // name rejected by KWin.isNameString; nothing is sent until all three pass.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction doSave(){\r\n\tvar localpath =  $(\"#file\").val();\t\r\n\tif(localpath.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000035") );
      out.write("\"); /*** m.000035=请选择一个本地机器上的文件 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar AttachmentName = $('#Tx_AttachmentName').val();\r\n\tif(AttachmentName.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000036") );
      out.write("\");  /*** m.000036=请输入名称 ***/\r\n\t\treturn;\r\n\t}\t\t\r\n\tif(!KWin.isNameString(AttachmentName)){\r\n\t\tKWin.Alert('");
      out.print( KBus.getLang("m.000009") );
      // The extension is cut from the last dot of the local path and appended to the typed name,
      // so a path ending in report.pdf with the name Q3 yields Q3.pdf; the Ajax call is made
      // before the form is submitted.
      out.write("'); /*** m.000009=名称中不能包含下列字符:  \\ / : * ? \" < > |  ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\t/*** 先将新建文件的地址传入到缓存中去 ****/\r\n\tvar FileExt = localpath.substring(localpath.lastIndexOf(\".\"),localpath.length);\r\n\tAttachmentName = AttachmentName + FileExt;\r\n\tvar AttachmentDesc = $('#Tx_AttachmentDesc').val();\r\n\tAjax(\"/kass/units/fileattachment/ajax_add_attachment.jsp\",{\"Tx_Path\": \"");
      // escapeJs is needed because the value lands inside a double-quoted JS string in the Ajax
      // data object.
      out.print( escapeJs(para) );
      // setName takes the segment after the last backslash and drops everything from its last dot,
      // so a chosen path ending in report.v2.pdf fills the name field with report.v2.
      out.write("\", \"Tx_AttachmentName\": AttachmentName, \"Tx_AttachmentDesc\": AttachmentDesc});\r\n\t\t\r\n\t/** 开始上传 ***/\r\n\t$(\"form\").attr(\"action\", \"action_add_attachment_save.jsp\");\r\n\t$(\"form\").submit();\r\n}\r\n\r\n\r\n\r\n/*** 设置文件名称,不显示文件类型 ****/\r\nfunction setName(){\t\r\n  var path = $(\"#file\").val();\r\n  if(path.length>0){\r\n\t  var names = path.split('\\\\');\r\n\t  var filename = names[names.length-1];\r\n\t  filename = filename.substring(0, filename.lastIndexOf(\".\"));\t\t  \r\n\t  $(\"#Tx_AttachmentName\").val( filename );\r\n  }\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException marks a deliberate stop, so it is neither cleared nor reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Partial buffered output is discarded before the exception is handled; a failure while
        // clearing is ignored so the original exception is still handled.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including failures, so the page context goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
