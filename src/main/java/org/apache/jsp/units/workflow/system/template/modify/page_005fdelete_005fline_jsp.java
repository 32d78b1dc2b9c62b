/*
 * Serves an HTML dialog that lists lines supplied by the window that opened it and lets the user
 * delete one line or all of them. On the server it only writes markup, with button and column
 * captions looked up through KBus.getLang. The rows are filled in the browser from the parent's
 * S_GetLines result. The two delete buttons call back into the parent through S_DeleteLine with
 * the chosen row index, or through S_DeleteLines, and then close the dialog.
 */
package org.apache.jsp.units.workflow.system.template.modify;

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

public final class page_005fdelete_005fline_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by every instance; supplies the page context that _jspService obtains and releases on
   * each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependency list required by JspSourceDependent.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request. Reads the EL expression factory from the application's JSP
   * context and the annotation processor stored as a servlet-context attribute keyed by its class
   * name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments request a session, an 8192-character output buffer and auto-flush, with no
      // error page URL, so failures go through handlePageException below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n<div id='datagrid' style='height:80%'></div>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Delete' onclick=\"doDelete()\">");
      out.print(KBus.getLang("v.delete"));
      out.write("</button>\r\n\t<button id='Btn_Delete_All' onclick=\"doDeleteAll()\">");
      out.print(KBus.getLang("v.delete+v.all"));
      out.write("</button>\r\n\t&nbsp;\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // Column 1 is a 40-wide unlabeled column for the radio buttons. Columns 2 to 4 take
      // localized captions and show the first three entries of each line array.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t\r\n\t$('#datagrid').Datagrid_init();\r\n\t$('#datagrid').Datagrid_SetHeader(1, \"\", \"40\",\"\");\r\n\t$('#datagrid').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("m.000675") );
      out.write("\", \"\",\"\");\r\n\t$('#datagrid').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("m.000676") );
      out.write("\", \"\",\"\");\r\n\t$('#datagrid').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("m.000677") );
      // Each radio carries I_LineIndex, set to the row's position i in the parent's array, and
      // doDelete sends that attribute back to S_DeleteLine, so the grid order must match the
      // parent's line order. Both delete handlers close the dialog right after calling the parent.
      out.write("\", \"\",\"\");\r\n\tvar parentWin = KWin.Dialog_GetParent(window);\r\n\tvar obj = parentWin.S_GetLines();\r\n\tif( obj.length>0 ){\r\n\t\tfor(var i = 0;i <obj.length;i++){\r\n\t\t\t$('#datagrid').Datagrid_AddRow(\"<input type='radio' id='radio_item' name='radio_item' I_LineIndex='\"+i+\"'>\",obj[i][0],obj[i][1],obj[i][2]);\r\n\t\t}\r\n\t}\r\n});\r\n\r\nfunction doDelete(){\r\n\tvar parentWin = KWin.Dialog_GetParent(window);\r\n\tvar obj = $(document).find(\"[type='radio'][@checked]\");\r\n\tvar index = obj.attr(\"I_LineIndex\");\r\n\tparentWin.S_DeleteLine(index);\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\nfunction doDeleteAll(){\r\n\tvar parentWin = KWin.Dialog_GetParent(window);\r\n\tparentWin.S_DeleteLines();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other error discards the unsent buffered
      // output before the page context handles it, and an IOException from clearing is ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context obtained above goes back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
