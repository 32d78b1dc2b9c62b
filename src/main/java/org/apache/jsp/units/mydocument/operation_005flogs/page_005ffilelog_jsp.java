/*
 * Renders the search form for file-operation logs: two date inputs, a select of operation types,
 * and Query and Close buttons, with every visible label fetched through KBus.getLang. _jspService
 * writes the whole page in one pass into the page context's writer; the preview and print options
 * are emitted only when KBus reports the matching model. Embedded script sets up the date pickers
 * on document ready, and on Query it navigates to page_filelog_result.jsp with Dt_StartTime,
 * Dt_EndTime and I_Type as URL parameters.
 */
package org.apache.jsp.units.mydocument.operation_005flogs;

import com.kass.bus.KBus;

import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005ffilelog_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory shared by all instances and requests; it hands out and releases the per-request
   * page contexts.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // The container runs _jspInit before serving requests; this caches the expression factory of
    // the application's JSP context.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // The annotation processor is stored in the servlet context under its class name; getAttribute
    // yields null when no such attribute exists.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    // These are declared before the try and start as null so the catch block can test whether
    // setup got far enough to produce a writer or context.
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type is set before the writer is obtained so that the writer uses UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments ask for no error page URL, a session, an 8192-byte output buffer and
      // auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // A second reference to the writer, which the catch block uses to clear buffered output.
      _jspx_out = out;

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv' style='text-align: left'><img src='image/filelog.gif'></img><label>");
      out.print( KBus.getLang("m.000367") );
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<center>\r\n<div class='BodyDiv' style='width: 50%;'>\r\n<br>\r\n<fieldset width=100%>\r\n<legend>");
      out.write( KBus.getLang("m.000081"));
      out.write("</legend>\r\n<table width=100% align=center valign=top border=0>\r\n\t<tr>\r\n\t\t<td width='30%' align=\"center\">");
      out.print( KBus.getLang("v.starttime"));
      out.write(":</td>\r\n\t\t<td><input id='Dt_StartTime' style=\"width:200px;\"></td>\r\n\t</tr>\r\n \r\n\t<tr>\r\n\t\t<td align=\"center\">");
      out.print( KBus.getLang("v.endtime"));
      out.write(":</td>\r\n\t\t<td><input id='Dt_EndTime' style=\"width:200px;\"></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width='30%' align=\"center\">");
      out.print( KBus.getLang("v.operationtype"));
      // The first option has an empty value and stands for all types, so I_Type is sent empty.
      out.write(":</td>\r\n\t\t<td><select id=\"I_Type\" style=\"width:200px;\">\r\n\t\t<option value=\"\" >");
      out.print( KBus.getLang("v.all"));
      out.write("</option>\r\n\t\t");

		// The preview option is emitted only when the PreviewModel is present.
		if( KBus.hasModel("PreviewModel") ) {
	
      out.write("\t\t\r\n\t\t\t<option value=\"");
      // Option values are numeric operation codes; the report page maps the same codes back to
      // labels, e.g. 12 to v.logpreviewfile.
      out.print( 12);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logpreviewfile"));
      out.write("</option>\r\n\t\t");

		}
	
      out.write("\r\n\t\t");

		// The print option, code 13, is emitted only when the PrintModel is present.
		if( KBus.hasModel("PrintModel") ) {
	
      out.write("\t\r\n\t\t<option value=\"");
      out.print( 13);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logprintfile"));
      out.write("</option>\r\n\t\t");

		}
	
      // The remaining options are always emitted, in display order rather than numeric order: 2,
      // 3, 1, 5, 6, 4, 11, 7, 8, 9, 10.
      out.write("\r\n\t\t<option value=\"");
      out.print( 2);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logreadfile"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 3);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logreadversion"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 1);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logcreatefile"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 5);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logwritefile"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 6);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logcreateversion"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 4);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logrenamefile"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 11);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logrollbackversion"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 7);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logdeletefile"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 8);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.createfold"));
      out.write("</option>\r\n\t\t<option value=\"");
      out.print( 9);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logrenamedir"));
      out.write("</option>\t\t\r\n\t\t<option value=\"");
      out.print( 10);
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.logdeletedir"));
      // Query calls doSearch, defined in the script below, and Close calls KWin.Page_Close on this
      // window.
      out.write("</option>\t\t\r\n\t\t</select></td>\r\n\t</tr>\r\n</table>\r\n</fieldset>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSearch();\">");
      out.print( KBus.getLang("v.query"));
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print( KBus.getLang("v.close"));
      // doSearch reads the three inputs as they are, including empty ones, adds them to a KUrl and
      // replaces the window location.
      out.write("</button>\r\n</div>\r\n\r\n\r\n\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**  初始化日期控件  ***/\r\n$(document).ready(function(){\r\n\t$('#Dt_StartTime').DatePicker_init(false);\r\n\t$('#Dt_EndTime').DatePicker_init(false);\r\n})\r\n</script>\r\n\r\n<script>\r\n\r\nvar Dt_StartTime;\r\nvar Dt_EndTime;\r\nvar I_Type;\r\nfunction doSearch(){\r\n\tvar url = new KUrl(\"page_filelog_result.jsp\");\r\n\r\n\tDt_StartTime =\t$(\"#Dt_StartTime\").val();\r\n\tDt_EndTime =$(\"#Dt_EndTime\").val();\r\n\tI_Type = $(\"#I_Type\").val();\r\n\turl.put(\"Dt_StartTime\",Dt_StartTime);\r\n\turl.put(\"Dt_EndTime\",Dt_EndTime);\r\n\turl.put(\"I_Type\",I_Type);\t\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n");
    } catch( final Throwable t ) {
      // A SkipPageException ends the page silently; any other throwable discards the buffered
      // output and goes to handlePageException.
      if( !( t instanceof javax.servlet.jsp.SkipPageException ) ) {
        out = _jspx_out;
        // clearBuffer is attempted only with a non-zero buffer; its IOException is ignored so the
        // original throwable is still handled.
        if ( out != null && out.getBufferSize() != 0 ) try { out.clearBuffer(); } catch( final java.io.IOException e1 ) {}
        if( _jspx_page_context != null ) _jspx_page_context.handlePageException( t );
      }
    } finally {
      // Runs on every exit path, so the page context is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }

  }

}
