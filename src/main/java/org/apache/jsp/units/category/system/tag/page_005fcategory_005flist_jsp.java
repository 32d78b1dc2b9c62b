/*
 * Builds the tag category tree in the left frame. The category names from CategoryModel are
 * written into a JavaScript array, and each name becomes a tree node once the document is ready.
 * The script then registers its window with the parent and selects the first category, or passes
 * an empty string when there is none, so the parent's tag pane always gets an initial load. The
 * parent frame must already define LoadTagPage and SelectCategory when this frame's ready handler
 * and the node clicks run.
 */
package org.apache.jsp.units.category.system.tag;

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
	/*** Left frame of page_tag_manage.jsp: all tag categories (twin of common/dialog_tag/page_category_list.jsp); sets
	     parent.CateWindows (.SelectNode), selects the first and calls parent.LoadTagPage, a click parent.SelectCategory ***/
	String[] Categories = (String[])KBus.invoke("CategoryModel", "getTagCategorys", new Object[0]);

	out.write("<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n");
	out.write("\t<div id='Tree' style='width:250px;height:93%; overflow:auto; border: 2px inset; background-color:white'></div>\r\n</body>\r\n</html>\r\n");
	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n");
	out.write("<script>\r\nvar SelectNode = \"\";\t\t\t/*** 选择的节点  ***/\r\nvar Categories = [");
	// The names are written as comma-separated JS string literals, each passed through jsESC.
	// Names A and B give ["A","B"], and a null result from the model gives an empty array.
	for(int i=0; Categories!=null && i<Categories.length; i++)
		out.write((i==0 ? "" : ",")+"\""+JspTools.jsESC(Categories[i])+"\"");
	out.write("];\r\n");
	// The tree is sized to the document height less 20 pixels. Each label is set as text on a span
	// and read back as HTML, so a name is escaped for display. The click handler refers to the
	// node by array index rather than embedding the name.
	out.write("$(document).ready(function(){\r\n\t$(\"#Tree\").height( $(document).height()-20 );\r\n\t$(\"#Tree\").Tree_init();\r\n"
		+"\tfor(var i=0; i<Categories.length; i++){\r\n"
		+"\t\t$('#Tree').Tree_addNode(Categories[i], null, '/kass/units/category/image/tag.gif', '', $(\"<span/>\").text(Categories[i]).html(), false, \"\", \"\", \"selectNode(Categories[\"+i+\"])\");\r\n"
		+"\t}\r\n\tparent.CateWindows=window;\r\n\tvar LoadCategory = \"\";\r\n"
		+"\tif(Categories.length>0){\r\n\t\tLoadCategory = Categories[0];\r\n\t\t$(\"#Tree\").Tree_selectFold(LoadCategory);\r\n\t}\r\n"
		+"\tparent.LoadTagPage(LoadCategory);\r\n});\r\n");
	// SelectNode keeps the last clicked name on this window. The parent can read it through the
	// CateWindows reference set above.
	out.write("function selectNode(NodeName){\r\n\tSelectNode = NodeName;\r\n\tparent.SelectCategory(SelectNode);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // SkipPageException is swallowed; any other throwable clears the buffer and is passed to
      // handlePageException.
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
