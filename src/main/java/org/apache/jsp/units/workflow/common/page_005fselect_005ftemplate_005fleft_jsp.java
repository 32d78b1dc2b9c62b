/*
 * Shows the workflow template categories as a tree. Clicking a node passes that category's name to
 * parent.doSelectCategory, and the first category is chosen automatically on load. The names come
 * from WorkflowModel.getTemplateCategories and are embedded as a JavaScript array. Nodes refer to
 * that array by index.
 */
package org.apache.jsp.units.workflow.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fselect_005ftemplate_005fleft_jsp extends org.apache.jasper.runtime.HttpJspBase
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
   * Writes the category array and the tree script. It reads no request parameters.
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
	// A null result is treated as an empty list by the loop guard below.
	String[] M_Categories = (String[])KBus.invoke("WorkflowModel","getTemplateCategories",new Object[0]);

	/*** the template categories; a click shows the category's templates in the right frame (the first at once) ***/
	out.write("<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n");
	out.write("<body style='margin:0px;'>\r\n<div id='TreeDiv' style='width:100%;height:100%;'></div>\r\n</body>\r\n<script>\r\nvar Categories = new Array();\r\n");
	for(int i=0; M_Categories!=null && i<M_Categories.length; i++){
		// The name is escaped here for the JavaScript literal. It is escaped again with htmlESC
		// when a node is built, because it is then shown as HTML.
		out.write("Categories.push(\"" + JspTools.jsESC(M_Categories[i]) + "\");\r\n");
	}
	out.write("$(document).ready(function(){\r\n\t$(\"#TreeDiv\").Tree_init();\r\n");
	out.write("\tfor(var i=0; i<Categories.length; i++){\r\n");
	// Node ids and click handlers use the index, for example Id_Category_0 and
	// doSelectCategory(0), so the name never has to be escaped inside the handler string.
	out.write("\t\t$(\"#TreeDiv\").Tree_addNode('Id_Category_'+i, null, '/kass/units/workflow/image/process.gif', null, Categories[i].htmlESC(), false, \"\", \"\", \"doSelectCategory(\"+i+\")\");\r\n");
	// The first category is selected only when there is at least one. With none, the parent is not
	// called and the right side stays as it was.
	out.write("\t}\r\n\tif(Categories.length>0) doSelectCategory(0);\r\n});\r\n");
	// Turns the index back into the category name before handing it to the parent frame.
	out.write("function doSelectCategory(i){\r\n\tparent.doSelectCategory(Categories[i]);\r\n}\r\n</script>\r\n");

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
