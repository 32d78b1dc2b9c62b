/*
 * Renders the left tree frame for managing the sub-categories below Tx_Category, after a
 * permission gate, as an empty Tree div followed by a script. When the document is ready, the
 * script initializes the tree and expands RootCategory. Expanding any node asks
 * ajax_get_sub_category.jsp for the child names and adds one node for each. The reload* functions
 * let the parent frame refresh the tree after a create, edit, delete or move. NodeIds, SelectNode
 * and lastSelectNode are page-wide script state shared by these functions.
 */
package org.apache.jsp.units.category.operation_005fmanagesubcategory;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fcategory_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // No error page, a session, an 8192-character output buffer and auto-flush; the buffer is
      // what lets the catch block below discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** Tree frame of operation_managesubcategory/page_main.jsp (for holders of bit 8 or of the category administration): the sub-categories of Tx_Category (twin of
	     system/category/page_tree.jsp); sets parent.TreeWindows and calls parent.SelectCategory(path) ***/
	String Tx_Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request, "Tx_Category");
	// Access needs either the CategoryModel permission check with value 8 on Tx_Category or the
	// TopmenuModel check for the Category menu; if both fail, a warning is written and the method
	// returns before any tree markup or script.
	if( !((Boolean)KBus.invoke("CategoryModel", "hasCategoryPermission", new Object[]{KBus.getThreadUserId(), Tx_Category, 8})).booleanValue()
			&& !((Boolean)KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[]{KBus.getThreadUserId(), "Category"})).booleanValue() ){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n");
	out.write("<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n");
	out.write("\t<div id='Tree' style='width:250px;height:100%; overflow:auto; border: 2px inset; background-color:white'></div>\r\n</body>\r\n</html>\r\n");
	// RootCategory is JS-escaped because the request value lands inside a double-quoted script
	// literal.
	out.write("<script>\r\nvar RootCategory = \""+JspTools.jsESC(Tx_Category)+"\";\r\n");
	out.write("var SelectNode = \"\";\t\t\t/*** 选择的节点  ***/\r\nvar lastSelectNode = \"\";\r\nvar NodeIds = [];\r\n");
	out.write("$(document).ready(function() {\r\n\t$(\"#Tree\").Tree_init();\r\n\texpandNode(RootCategory);\r\n\tparent.TreeWindows=window;\r\n});\r\n");
	// Maps a category path to a stable slot: the first '/A' gets 0 and is pushed, a new '/A/B'
	// gets 1, and '/A' again returns 0; the click handlers name NodeIds[k], so the path itself is
	// never spliced into handler text.
	out.write("function nodeIndex(id){\r\n\tfor(var i=0; i<NodeIds.length; i++){ if(NodeIds[i]==id) return i; }\r\n\tNodeIds.push(id);\r\n\treturn NodeIds.length-1;\r\n}\r\n");
	// The display name is HTML-escaped through a detached span before Tree_addNode gets it; the
	// node id is the full path, and its three handlers expand, close and select by slot.
	out.write("function addNode(category, parentNode, name){\r\n\tvar k = nodeIndex(category);\r\n"
		+"\t$(\"#Tree\").Tree_addNode(category, parentNode, '/kass/units/category/image/category.gif', \"\", $(\"<span/>\").text(name).html(), true, \"expandNode(NodeIds[\"+k+\"])\", \"closeNode(NodeIds[\"+k+\"])\", \"selectNode(NodeIds[\"+k+\"])\");\r\n}\r\n");
	// Joins a parent path and a child name without doubling the slash: ('/', 'B') and ('', 'B')
	// give '/B', while ('/A', 'B') gives '/A/B'.
	out.write("function childPath(category, name){\r\n\treturn (category=='/' || category=='') ? \"/\"+name : category+\"/\"+name;\r\n}\r\n");
	// Children are deleted first, so expanding a node again rebuilds its list instead of appending
	// duplicates; a null or empty reply leaves the node childless.
	out.write("/** 展开某个节点时 ***/\r\nfunction expandNode(category){\r\n\t$(\"#Tree\").Tree_deleteChildren(category);\r\n"
		+"\tvar SubList = Ajax(\"/kass/units/category/system/category/operation_category/ajax_get_sub_category.jsp\", {\"Tx_Category\": category});\r\n"
		+"\tif(SubList!=null && SubList.length>0){\r\n\t\tfor(var i=0; i<SubList.length; i++){\r\n\t\t\taddNode(childPath(category, SubList[i]), category, SubList[i]);\r\n\t\t}\r\n\t}\r\n}\r\n");
	out.write("function closeNode(NodeName){\r\n}\r\n");
	out.write("function selectNode(NodeName){\r\n\tSelectNode = NodeName;\r\n\tlastSelectNode = NodeName;\r\n\tparent.SelectCategory(SelectNode);\r\n}\r\n");
	out.write("function isRootNode(node){\r\n\treturn node.length==0 || node=='/' || node==RootCategory;\r\n}\r\n");
	out.write("function reloadTree(){\r\n\t$(\"#Tree\").Tree_openFold(lastSelectNode);\r\n\t$(\"#Tree\").Tree_selectFold(lastSelectNode);\r\n}\r\n");
	out.write("function reloadCreate(ParentNode,childNode){\r\n\taddNode(childPath(ParentNode, childNode), ParentNode, childNode);\r\n}\r\n");
	// An edit under the root (empty, '/' or RootCategory) reloads the whole frame; otherwise the
	// parent fold is closed and reopened, and the renamed child, rebuilt with childPath, is
	// selected.
	out.write("function reloadEdit(ParentNode,newChildNode){\r\n\tif(isRootNode(ParentNode)){\r\n\t\twindow.location.reload();\r\n\t\treturn;\r\n\t}\r\n"
		+"\t$(\"#Tree\").Tree_closeFold(ParentNode);\r\n\t$(\"#Tree\").Tree_openFold(ParentNode);\r\n\t$(\"#Tree\").Tree_selectFold(childPath(ParentNode, newChildNode));\r\n}\r\n");
	out.write("function reloadDelete(nodeid){\r\n\t$(\"#Tree\").Tree_deleteNode(nodeid);\r\n\tSelectNode = \"\";\r\n}\r\n");
	out.write("function reloadMoveDown(ParentNode,ChildNode){\r\n\tif(isRootNode(ParentNode)){\r\n\t\twindow.location.reload();\r\n\t\treturn;\r\n\t}\r\n"
		+"\t$(\"#Tree\").Tree_closeFold(ParentNode);\r\n\t$(\"#Tree\").Tree_openFold(ParentNode);\r\n\t$(\"#Tree\").Tree_selectFold(ChildNode);\r\n}\r\n");
	// A move up needs the same refresh as a move down, so it delegates.
	out.write("function reloadMoveUp(ParentNode,ChildNode){\r\n\treloadMoveDown(ParentNode,ChildNode);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Any failure other than SkipPageException drops the buffered output and is handed to the
      // page context; the finally block always returns the context to the factory.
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
