/*
 * Lists the files linked to a process in a two-column data grid showing name and full path. After
 * the existence and view checks, it fetches the linked paths once and emits one Datagrid_AddRow
 * call per path in the ready handler. Each name is a link that keeps the path in its Tx_Path
 * attribute, which doOpenFile passes to KWin.Page_FileDetail.
 */
package org.apache.jsp.units.workflow.detail.linkfile;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005flinkfile_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");
	// A failed check writes a warning and returns, so no grid is written.
	if( !(Boolean)KBus.invoke("WorkflowModel","isProcessExist",new Object[]{Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("v.processnotexist") + ": " + JspTools.htmlESC(Pk_ProcessId));
		return;
	}
	if( !(Boolean)KBus.invoke("WorkflowModel","canViewProcess",new Object[]{KBus.getThreadUserId(), Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	// A null result leaves the grid with headers but no rows.
	String[] M_Files = (String[])KBus.invoke("WorkflowModel","getLinkFiles",new Object[]{Pk_ProcessId});

	out.write("<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n");
	out.write("<html>\r\n<body style='margin:0px;'>\r\n<div id='DataGrid_Div' style='width:100%;height:100%;'></div>\r\n</body>\r\n</html>\r\n");
	out.write("<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n");
	out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"" + JspTools.jsESC(KBus.getLang("v.file+v.name")) + "\", \"35%\", \"\");\r\n");
	out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"" + JspTools.jsESC(KBus.getLang("v.location")) + "\", \"65%\", \"\");\r\n");
	for(int i=0; M_Files!=null && i<M_Files.length; i++){
		String path = M_Files[i];
		// The name is what follows the last '/': "/docs/a/report.doc" gives "report.doc", a path
		// without a slash stays whole, and a trailing slash gives an empty name.
		String name = path.substring(path.lastIndexOf('/')+1);
		// Values are HTML-escaped first and JS-escaped second, because the browser reads the JS
		// string literal before the grid inserts the result as markup. The \\\" becomes \" in JS,
		// which is the double quote around the attribute.
		out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"<a href='#' style='text-decoration:underline' Tx_Path=\\\"" + JspTools.jsESC(JspTools.htmlESC(path))
			+ "\\\" onclick='doOpenFile(this);return false;'>" + JspTools.jsESC(JspTools.htmlESC(name)) + "</a>\", \"" + JspTools.jsESC(JspTools.htmlESC(path)) + "\");\r\n");
	}
	// The attribute comes back already decoded by the browser, so KWin.Page_FileDetail receives
	// the raw path.
	out.write("});\r\n/** the linked file in its detail page ***/\r\nfunction doOpenFile(obj){\r\n\tKWin.Page_FileDetail($(obj).attr(\"Tx_Path\"));\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
