/*
 * Renders a dialog listing the folder templates returned by FileTemplateModel and sends the chosen
 * template name back to the window that opened the dialog. The request handler first collects the
 * template names through KBus. It then writes the page markup and a ready handler that builds a
 * three-column grid, with one row per template holding a radio button, the name and the entries
 * found one level below that template. Clicking a radio stores the name in a page variable. The
 * select button rejects an empty choice, stores the name as the single result, runs the caller's
 * Tx_SelectJs in the parent window when one was given, and closes the dialog.
 */
package org.apache.jsp.units.filetemplate.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fselect_005ffold_005ftemplate_jsp extends org.apache.jasper.runtime.HttpJspBase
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
    // Runs once per servlet instance, before any request, and takes both objects from the servlet
    // context shared by the application.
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
      // In order, the arguments mean no error page URL, a session is required, an 8192-byte output
      // buffer, and automatic flushing.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      /*** 选择项目文件夹模板: 列出所有文件夹模板, 选择后 SetResultOfSelectOne(模板名), 并在打开者中执行 Tx_SelectJs ***/
      String Tx_SelectJs = JspTools.getCallbackPara(request, "Tx_SelectJs") == null ? "" : JspTools.getCallbackPara(request, "Tx_SelectJs");
      // The result may be null; the grid then keeps only its headers, and pressing select shows
      // the empty-choice alert.
      String[] list = (String[])KBus.invoke("FileTemplateModel", "getAllFoldTemplate", null);

      out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n");
      out.write("<div>" + KBus.getLang("v.projectfoldtemplate+v.list") + ":</div>\r\n");
      out.write("<div id=\"DataGrid_Div\" style='width:100%;height:80%;'></div>\r\n");
      out.write("<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSelect()\">" + KBus.getLang("v.select") + "</button>&nbsp;&nbsp;\r\n");
      out.write("\t<button onclick=\"KWin.Dialog_Close(window)\">" + KBus.getLang("v.close") + "</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n");
      out.write("$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n");
      // The first column is left without a title because it holds the radio buttons; the three
      // widths add up to 100%.
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"" + KBus.getLang("v.template+v.name") + "\", \"30%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"" + KBus.getLang("v.content") + "\", \"60%\", \"\");\r\n");
      if (list != null) {
        for (int i = 0; i < list.length; i++) {
          /*** 模板下第一层的文件夹与文件, 作为说明 ***/
          String[] children = (String[])KBus.invoke("SystemFileModel", "getDirList", new Object[]{"/FileTemplateModel/FoldTemplate/" + list[i]});
          // Each comma in the joined text gets a trailing space, so a join reading a,b is shown as
          // a, b; a comma inside an entry name is widened the same way.
          String desc = KStringTools.strings2string(children).replace(",", ", ");
          // The HTML escape is applied first and the JavaScript escape last, because the name sits
          // in an HTML attribute inside a JS string literal: the browser decodes the string
          // literal before it parses the markup.
          String name = JspTools.jsESC(JspTools.htmlESC(list[i]));
          out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='radio' name='radio_template' onclick='doClick(this)' value='" + name + "'>\", \""
            + name + "\", \"" + JspTools.jsESC(JspTools.htmlESC(desc)) + "\");\r\n");
        }
      }
      // CurrentSelectName changes only when a radio becomes checked. The radios share one name, so
      // at most one is checked and the variable holds the latest pick.
      out.write("});\r\n\r\nvar CurrentSelectName = \"\";\r\nfunction doClick(obj){\r\n\tif(obj.checked) CurrentSelectName = $(obj).val();\r\n}\r\n\r\n");
      out.write("function doSelect(){\r\n\tif(CurrentSelectName.length<=0){\r\n\t\tKWin.Alert(\"" + KBus.getLang("m.000448") + "\");\r\n\t\treturn;\r\n\t}\r\n");
      out.write("\tKWin.SetResultOfSelectOne(CurrentSelectName);\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n");
      // When no Tx_SelectJs was passed, no eval line is written at all; the JS escape lets the
      // script text sit inside the double-quoted literal.
      if (Tx_SelectJs.length() > 0) out.write("\tParentObj.eval(\"" + JspTools.jsESC(Tx_SelectJs) + "\");\r\n");
      out.write("\tKWin.Dialog_Close(window);\r\n}\r\n</script>");

    } catch (Throwable t) {
      // SkipPageException ends the page without any error handling. Any other throwable discards
      // the buffered output, when there is a buffer, and goes to the page context's exception
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on both success and failure; the page context is still null when getPageContext
      // itself threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
