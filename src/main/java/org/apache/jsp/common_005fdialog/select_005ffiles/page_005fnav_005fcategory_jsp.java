/*
 * Renders the category tree in the left pane of the file-selection dialog. On the server it
 * fetches the categories directly under "/" and writes one Tree_addNode call for each into a
 * document-ready script. The client then opens the root and loads deeper levels on demand.
 * expandNode reloads a node's children by Ajax each time it is expanded. selectNode sends the
 * parent frame to the category list page with the dialog's select type.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fnav_005fcategory_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory shared by all instances; it hands out and reclaims each request's PageContext.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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

  /** Escapes a value for use inside a double-quoted JavaScript string. */
  private static String escapeJs(String value) {
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("<", "\\u003c").replace(">", "\\u003e").replace("\r", "\\r").replace("\n", "\\n");
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Must precede getPageContext, because the writer it creates takes its charset from this
      // content type.
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n\r\n");

	// Only the first level is fetched here; deeper levels come from expandNode's Ajax call.
	String[] Tx_Paths = (String[])KBus.invoke("CategoryModel","getSubCategories",new Object[]{"/"});		

      out.write("\r\n\r\n<html>\r\n<body style=\"margin-top:0px;margin-right:0px;margin-left:0px;margin-bottom:0px;\">\r\n<div id='Tree' style='width:100%; height:100%;overflow:auto;'></div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function() {\r\n\t/** 初始化树对象 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\t");
// A null result emits no nodes, so the tree opens with just its root.
if(Tx_Paths!=null){
		for(int i = 0; i < Tx_Paths.length; i++){
			String Tx_NodeName = Tx_Paths[i];
	
      out.write("\r\n\t\t\tvar category = \"");
      out.print(  escapeJs(Tx_NodeName));
      // The node id is the name with a leading "/", e.g. "docs" becomes "/docs". Its parent id is
      // "", and that same id is passed to the expand, close and select handlers.
      out.write("\";\r\n\t\t\tvar subcategory = \"/");
      out.print(  escapeJs(Tx_NodeName));
      out.write("\";\r\n\t\t\t$(\"#Tree\").Tree_addNode(subcategory, \"\", '/kass/units/category/image/category.gif', \"\", category, true, \"expandNode('\"+subcategory+\"')\", \"closeNode('\"+subcategory+\"')\", \"selectNode('\"+subcategory+\"')\");\r\n\t");
		}
	}
      // expandNode deletes existing children first, so expanding a node again does not add
      // duplicates. A child id avoids a double slash under the root: "/"+"a" gives "/a", while
      // "/a"+"/"+"b" gives "/a/b". closeNode does nothing, so collapsing keeps the loaded
      // children.
      out.write("\r\n\t/*** 默认显示一级节点 ****/\t\r\n\t$(\"#Tree\").Tree_openFold('/');\r\n\t\r\n});\r\n\r\n/** 展开某个节点 ***/\r\nfunction expandNode(Tx_Category){\r\n\t\r\n\t$(\"#Tree\").Tree_deleteChildren(Tx_Category);\r\n\tvar SubList = Ajax(\"/kass/units/category/common/ajax_get_sub_categories.jsp\", {\"Tx_Category\":Tx_Category});\t\r\n\tif(SubList!=null && SubList.length>0){\r\n\t\tfor(var i=0; i<SubList.length; i++){\t\t\t\r\n\t\t\tvar CategoryName =SubList[i]; \r\n\t\t\tvar subcategory;\r\n\t\t\tif(Tx_Category=='/')\r\n\t\t\t\tsubcategory = \"/\"+SubList[i];\r\n\t\t\telse\r\n\t\t\t\tsubcategory = Tx_Category+\"/\"+SubList[i];\r\n\t\t\t$(\"#Tree\").Tree_addNode(subcategory, Tx_Category, '/kass/units/category/image/category.gif', \"\", CategoryName, true, \"expandNode('\"+subcategory+\"')\", \"closeNode('\"+subcategory+\"')\", \"selectNode('\"+subcategory+\"')\");\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/** 关闭某个节点 ***/\r\nfunction closeNode(Tx_Category){\r\n}\r\n\r\n\r\n/*** 选中某个节点 ****/\r\nfunction selectNode(Tx_Category){\t\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_category.jsp\");\r\n\turl.put(\"Tx_Category\",Tx_Category);\r\n\turl.put(\"Tx_SelectType\", parent.getSelectType());\r\n");
      // Navigation happens in the parent frame, so this tree stays loaded while the list pane
      // changes.
      out.write("\tparent.GotoURL(url.toString())\r\n}\r\n</script>\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page without error handling; any other throwable first clears
      // buffered output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, including after an exception.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
