/*
 * Renders the category tree frame of the template pages. After a permission check it reads every
 * template category from WorkflowModel and writes them into a JavaScript array; the browser then
 * builds a tree with one root node and one child per category. The frame registers itself in the
 * parent window as CategoryWindows and asks the parent to load the template list for the root.
 * Clicking a node reports the chosen category back through parent.SelectCategory. The parent must
 * therefore provide loadTemplatePage and SelectCategory before this frame finishes loading.
 */
package org.apache.jsp.units.workflow.system.template.category;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fcategory_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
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
		// Returning here still passes through the finally block below, so the page context is
		// released; the warning is the whole response body.
		return;
	}
	String[] categories = (String[])KBus.invoke("WorkflowModel","getTemplateCategories",new Object[0]);
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n<html>\r\n<body style='margin:0px;'>\r\n<div id='Tree_Category' style='width:100%;height:100%;overflow:auto;'></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/*** the selected category (\"\" = the root: all templates) ***/\r\nvar SelectNode = \"\";\r\nvar Categories = new Array();\r\n");
	// A null category array yields an empty Categories list, and the tree then holds only the
	// root.
	for(int i=0; categories!=null && i<categories.length; i++){
      out.write("Categories.push(\"");
      // jsESC keeps each name intact inside the double-quoted JavaScript string literal; the
      // browser escapes it again for HTML with htmlESC when it builds the node.
      out.print(JspTools.jsESC(categories[i]));
      out.write("\");\r\n");
	}
      out.write("\r\n$(document).ready(function(){\r\n\t$('#Tree_Category').Tree_init();\r\n\t$('#Tree_Category').Tree_addNode(\"Category_Root\", null, \"\", null, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.workflow+v.template")));
      // Node ids carry the array index, and doSelect maps it back. With Categories ["A","B"],
      // clicking node Category_1 runs doSelect(1), sets SelectNode to "B" and calls
      // parent.SelectCategory("B"). The root's doSelect(-1) selects "", which stands for all
      // templates.
      out.write("\", true, \"\", \"\", \"doSelect(-1)\");\r\n\tfor(var i=0; i<Categories.length; i++){\r\n\t\t$('#Tree_Category').Tree_addNode(\"Category_\"+i, \"Category_Root\", \"\", null, Categories[i].htmlESC(), false, \"\", \"\", \"doSelect(\"+i+\")\");\r\n\t}\r\n\t$('#Tree_Category').Tree_openFold(\"Category_Root\");\r\n\r\n\tparent.CategoryWindows = window;\r\n\tparent.loadTemplatePage(SelectNode);\r\n});\r\n\r\n/*** a click on a category: the main page shows its templates ***/\r\n");
      out.write("function doSelect(index){\r\n\tSelectNode = index<0 ? \"\" : Categories[index];\r\n\tparent.SelectCategory(SelectNode);\r\n}\r\n</script>\r\n");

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
