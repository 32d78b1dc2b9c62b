/*
 * Renders the template list frame. After the same template-manager check it gathers template names
 * per category from WorkflowModel and emits them as rows of a client-side data grid: a checkbox,
 * the name and the category. With a Tx_Category parameter only that category is listed; without it
 * every category is walked. In the browser the frame registers itself as parent.TempleateWindows
 * and exposes getSelectNames so the parent can read the checked names. It also keeps the parent's
 * edit and permission buttons enabled only while exactly one box is checked.
 */
package org.apache.jsp.units.workflow.system.template.category;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005ftemplate_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** only a template manager may use the template pages ***/
	if( !((Boolean)KBus.invoke("WorkflowModel","canManageTemplate",new Object[]{KBus.getThreadUserId()})).booleanValue() ){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	// A missing Tx_Category is treated like an empty one, which selects all categories.
	String Tx_Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request, "Tx_Category");

	/*** the templates of the category, or of every category when none is given ***/
	String[] categories = Tx_Category.length()>0 ? new String[]{Tx_Category} : (String[])KBus.invoke("WorkflowModel","getTemplateCategories",new Object[0]);
	// Each row is {template name, category}. For example, categories ["A","B"], where A holds
	// ["t1"] and B holds ["t2","t3"], give rows [t1,A], [t2,B], [t3,B] in that order.
	java.util.List<String[]> rows = new java.util.ArrayList<String[]>();
	for(int i=0; categories!=null && i<categories.length; i++){
		// A category whose getSubTemplates call returns null contributes no rows instead of
		// failing.
		String[] names = (String[])KBus.invoke("WorkflowModel","getSubTemplates",new Object[]{categories[i]});
		for(int j=0; names!=null && j<names.length; j++){
			rows.add(new String[]{names[j], categories[i]});
		}
	}
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style='margin:0px;'>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:100%;\"></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.templatename")));
      out.write("\", \"55%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.category")));
      out.write("\", \"40%\", \"\");\r\n");
	for(int i=0; i<rows.size(); i++){
		String[] row = rows.get(i);
      // The name lands inside an HTML attribute that itself sits in a JavaScript string. It is
      // therefore escaped for HTML first, and jsESC then makes the result fit the double-quoted
      // script literal.
      out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='checkbox' name='Checkbox_Template' value=\\\"");
      out.print(JspTools.jsESC(JspTools.htmlESC(row[0])));
      out.write("\\\" onclick='doClickBox()'>\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(row[0])));
      out.write("\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(row[1])));
      out.write("\");\r\n");
	}
      // doClickBox runs once after the rows are added, so the parent's buttons start disabled
      // while no box is checked.
      out.write("\r\n\tparent.TempleateWindows = window;\r\n\tdoClickBox();\r\n});\r\n\r\n/*** the checked template names ***/\r\nfunction getSelectNames(){\r\n\tvar names = new Array();\r\n\t$(\"#DataGrid_Div\").find(\"input[name=Checkbox_Template]\").each(function(){\r\n\t\tif(this.checked) names.push($(this).val());\r\n\t});\r\n\treturn names;\r\n}\r\n\r\n/*** show the templates of another category ***/\r\nfunction gotoCategory(category){\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/page_template_list.jsp\");\r\n");
      // An empty or null category leaves Tx_Category out of the URL, which makes the reloaded
      // frame list every category. In doClickBox, zero checked names or two and more give notOne
      // true, which disables both buttons.
      out.write("\tif(category!=null && category.length>0){\r\n\t\turl.put(\"Tx_Category\", category);\r\n\t}\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/*** the template buttons of the main page follow the selection (edit and permissions: exactly one) ***/\r\nfunction doClickBox(){\r\n\tvar notOne = getSelectNames().length!=1;\r\n\tparent.$(\"#btn_Templeate_Edit\").attr(\"disabled\", notOne);\r\n\tparent.$(\"#btn_Templeate_Permission\").attr(\"disabled\", notOne);\r\n");
      out.write("}\r\n</script>\r\n");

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
