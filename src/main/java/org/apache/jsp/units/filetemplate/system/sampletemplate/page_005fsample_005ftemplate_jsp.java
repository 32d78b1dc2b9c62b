/*
 * Renders the sample template list page. It fetches the names of all sample templates through
 * KBus, writes a grid with Add, Delete, Download and Close buttons, and emits a ready-handler
 * script that adds one grid row per template: a radio button, the name, and a description fetched
 * per name. In the browser, choosing a radio button stores its name in CurrentSelectName and
 * enables Delete and Download, which both send that name as Tx_TemplateName to their action pages.
 * All visible labels come from KBus.getLang keys.
 */
package org.apache.jsp.units.filetemplate.system.sampletemplate;

public final class page_005fsample_005ftemplate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

final javax.servlet.jsp.PageContext pageContext;
javax.servlet.http.HttpSession session = null;
final javax.servlet.ServletContext application;
final javax.servlet.ServletConfig config;
javax.servlet.jsp.JspWriter out = null;
final java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


try {
  response.setContentType("text/html; charset=utf-8");
  // Arguments are: no error page URL, a session is required, an 8192-character buffer and
  // autoflush. The buffer is what the catch block clears when a failure happens before anything is
  // flushed.
  pageContext = _jspxFactory.getPageContext(this, request, response,
  			null, true, 8192, true);
  _jspx_page_context = pageContext;
  application = pageContext.getServletContext();
  config = pageContext.getServletConfig();
  session = pageContext.getSession();
  out = pageContext.getOut();
  _jspx_out = out;

out.write("\r\n\r\n");

	// Called with no arguments; a null result is allowed and simply yields a grid with headers but
	// no rows.
	String _temp_SampleTemplates[] = (String[])com.kass.bus.KBus.invoke("FileTemplateModel","getAllSampleTemplate",null); 

// Output from here on goes into one HTML page followed by scripts, so server values must be
// written in a form that is valid in the place where they land.
out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n\r\n<html>\r\n\t<body>\r\n\t\t<div>");
out.print(com.kass.bus.KBus.getLang("v.sampletemplate+v.list"));
out.write(":</div>\r\n\t\t<!-- \u7535\u5b50\u8868\u683c\u533a\u57df --->\r\n\t\t<div id=\"DataGrid_Div\" style='width:100%;height:250px;'></div>\r\n\t\t<!-- \u6309\u94ae\u533a\u57df --->\r\n\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t<button id='Btn_Add' onclick=\"doAdd()\">");
out.print(com.kass.bus.KBus.getLang("v.add+v.template"));
out.write("</button>\r\n\t\t\t<button id='Btn_Delete' disabled onclick=\"doDelete()\">");
out.print(com.kass.bus.KBus.getLang("v.delete+v.template"));
out.write("</button>\r\n\t\t\t<button id='Btn_Download' disabled onclick=\"doDownload()\">");
out.print(com.kass.bus.KBus.getLang("v.download+v.template+v.file"));
out.write("</button>\r\n\t\t\t&nbsp;&nbsp;\r\n\t\t\t<button onclick=\"KWin.Page_Close(window)\">");
out.print(com.kass.bus.KBus.getLang("v.close"));
out.write("</button>\r\n\t\t</div>\r\n\t</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** \u521d\u59cb\u5316\u7535\u5b50\u8868\u683c ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
out.print(com.kass.bus.KBus.getLang("v.template+v.name"));
out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
out.print(com.kass.bus.KBus.getLang("v.template+v.desc"));
out.write("\", \"75%\", \"\");\r\n\t");
// one grid row per sample template
if (_temp_SampleTemplates != null) {
// Each pass emits a block of JavaScript that builds three cell strings and appends one grid row.
for (int i = 0; i <  _temp_SampleTemplates.length ; i++) {
int i1=i+0;
String _temp_item=_temp_SampleTemplates[i1];
		// One bus call per template, so building the page costs N+1 calls for N templates.
		String _temp_TplDesc = (String)com.kass.bus.KBus.invoke("FileTemplateModel" , "getSampleTemplateDesc" , new Object[]{_temp_item});

out.write("\r\n\t\t\tvar data1 = \"<input type='radio' id='radio_filename' name='radio_filename' onclick='doClick(this)' value='");
String out1 = String.valueOf(_temp_item);
// Escapes for HTML first and then for JavaScript, because the name ends up in a single-quoted HTML
// attribute that is itself inside a double-quoted JS string; the radio value later becomes
// CurrentSelectName.
out.print(com.kass.util.JspTools.jsESC(com.kass.util.JspTools.htmlESC(out1)));
out.write("'>\";\r\n\t\t\tvar data2 = \"");
String out2 = String.valueOf(_temp_item);
out.print(com.kass.util.JspTools.jsESC(com.kass.util.JspTools.htmlESC(out2)));
out.write("\";\r\n\t\t\tvar data3 = \"");
// String.valueOf turns a null description into the text "null", which then appears in the grid
// cell.
String out3 = String.valueOf(_temp_TplDesc);
out.print(com.kass.util.JspTools.jsESC(com.kass.util.JspTools.htmlESC(out3)));
out.write("\";\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\tdata1, data2,data3);\t\t\r\n\t\t\t");

}
/* end for each  */
}

// CurrentSelectName starts empty, and Delete and Download stay disabled until doClick has stored a
// selection, so those actions never send an empty name from the buttons.
out.write("\r\n});\r\n</script>\r\n\r\n<script>\r\nvar CurrentSelectName = \"\";\r\n/******* \u6dfb\u52a0\u4e00\u6761\u6587\u4ef6\u6a21\u677f  **********/\r\nfunction doAdd(){\r\n\tvar width = 350;\r\n\tvar height = 170;\r\n\tvar title = \"");
out.print(com.kass.bus.KBus.getLang("v.add+v.sampletemplate"));
out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/sampletemplate/page_add_sampletemplate.jsp\");\r\n\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n}\r\n\r\n/******* \u5220\u9664\u4e00\u6761\u6587\u4ef6\u6a21\u677f  **********/\r\nfunction doDelete(){\r\n\tvar width = 300;\r\n\tvar height = 200;\r\n\tvar title = \"");
out.print(com.kass.bus.KBus.getLang("v.delete+v.sampletemplate"));
out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/sampletemplate/action_delete_sampletemplate.jsp\");\r\n\turl.put(\"Tx_TemplateName\", CurrentSelectName );\r\n\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n}\r\n\r\n/******* \u4e0b\u8f7d\u4e00\u6761\u6587\u4ef6\u6a21\u677f  **********/\r\nfunction doDownload(){\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/sampletemplate/action_download_sampletemplate.jsp\");\r\n\turl.put(\"Tx_TemplateName\", CurrentSelectName);\r\n\twindow.location = url;\r\n}\r\n\r\nfunction doClick(obj){\r\n\tif(obj.checked){\r\n\t\tCurrentSelectName = $(obj).val();\r\n\t\t$(\"#Btn_Delete\").attr(\"disabled\" , false);\r\n\t\t$(\"#Btn_Download\").attr(\"disabled\" , false);\r\n\t}\r\n}\r\n</script>");
} catch (java.lang.Throwable t) {
	// SkipPageException means the page ended on purpose and is not reported. Any other throwable
	// discards the unflushed output and is passed to handlePageException.
	if (!(t instanceof javax.servlet.jsp.SkipPageException)){
		out = _jspx_out;
		if (out != null && out.getBufferSize() != 0)
			try { out.clearBuffer(); } catch (java.io.IOException e) {}
		if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
	}
} finally {
	// Runs on every path, including when getPageContext failed and the context is still null.
	_jspxFactory.releasePageContext(_jspx_page_context);
}
}
}
