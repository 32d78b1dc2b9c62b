/*
 * Lists the templates of one category as a grid with one radio button per template.
 * B_IsLaunchProcess keeps only templates the current user may launch. B_IsLaunchProcessOfFile
 * keeps only templates whose XML names launch file data. A single click checks the row and reports
 * the template to parent.doSelectTemplate. A double click does the same and then calls
 * parent.doSave.
 */
package org.apache.jsp.units.workflow.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KXmlTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fselect_005ftemplate_005fright_jsp extends org.apache.jasper.runtime.HttpJspBase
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

  /**
   * Filters the templates on the server, then writes the remaining names and the grid script.
   */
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
	// A missing category becomes an empty string before it is passed to getSubTemplates.
	String Tx_CategoryName = JspTools.getPara(request,"Tx_CategoryName")==null ? "" : JspTools.getPara(request,"Tx_CategoryName");
	boolean B_IsLaunchProcess = "true".equalsIgnoreCase(JspTools.getPara(request,"B_IsLaunchProcess"));
	boolean B_IsLaunchProcessOfFile = "true".equalsIgnoreCase(JspTools.getPara(request,"B_IsLaunchProcessOfFile"));
	String M_UserId = KBus.getThreadUserId();

	/*** the templates of the category; to launch, only those the user may launch (from a file: those taking a launch file) ***/
	java.util.List<String> M_Templates = new java.util.ArrayList<String>();
	String[] names = (String[])KBus.invoke("WorkflowModel","getSubTemplates",new Object[]{Tx_CategoryName});
	for(int i=0; names!=null && i<names.length; i++){
		// The two filters are independent, and when both flags are set a template must pass both.
		// For example, with A, B and C, where the user may launch A and C and only C has a launch
		// file entry, only C remains.
		if( B_IsLaunchProcess && !(Boolean)KBus.invoke("WorkflowModel","canLaunchByTemplate",new Object[]{M_UserId, names[i]}) ) continue;
		if( B_IsLaunchProcessOfFile ){
			String xml = (String)KBus.invoke("WorkflowModel","getTemplateXML",new Object[]{names[i]});
			// A template passes only when the launchfiledataname node of its XML holds a non-empty
			// value.
			if( KXmlTools.getXML(xml, "/workflow/template/basic/launchfiledataname", null).length()==0 ) continue;
		}
		M_Templates.add(names[i]);
	}
	out.write("<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n");
	out.write("<html>\r\n<body style='margin:0px;'>\r\n<div id='DataGrid_Div' style='width:100%;height:100%;'></div>\r\n</body>\r\n</html>\r\n");
	out.write("<script>\r\nvar Templates = new Array();\r\n");
	// Only templates that passed the filters are embedded, escaped for the JavaScript literal.
	for(int i=0; i<M_Templates.size(); i++){
		out.write("Templates.push(\"" + JspTools.jsESC(M_Templates.get(i)) + "\");\r\n");
	}
	// Column 1 is the narrow, untitled radio column. Column 2 holds the template name.
	out.write("$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"8%\", \"\");\r\n");
	out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"" + JspTools.jsESC(KBus.getLang("v.templatename")) + "\", \"92%\", \"\");\r\n");
	out.write("\tfor(var i=0; i<Templates.length; i++){\r\n");
	// Rows are added in array order, and each handler carries its index i.
	out.write("\t\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='radio' name='Radio_Template' onclick='doSelect(\"+i+\")'>\", \"<span style='cursor:pointer' onclick='doSelect(\"+i+\")' ondblclick='doChoose(\"+i+\")'>\"+Templates[i].htmlESC()+\"</span>\");\r\n");
	out.write("\t}\r\n});\r\n");
	// eq(i) finds the right radio button only because the rows were added in the same order as
	// Templates.
	out.write("function doSelect(i){\r\n\t$(\"input[name=Radio_Template]\").eq(i).attr(\"checked\", true);\r\n\tparent.doSelectTemplate(Templates[i]);\r\n}\r\n");
	// doSelect runs first so that the parent already has the template when doSave is called.
	out.write("/** a double click picks the template at once ***/\r\nfunction doChoose(i){\r\n\tdoSelect(i);\r\n\tparent.doSave();\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable discards the unflushed
      // output and is handed to the page context's exception handling.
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
