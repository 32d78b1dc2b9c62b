/*
 * Renders the left-hand frame: a tree with one folder node for each information category. A
 * request can first move the named category up or down. If that fails, the error is written above
 * the tree as escaped text and the page still renders. The category list is read after any move
 * and emitted as a JavaScript array. On load the tree is built from that array, the named category
 * is re-selected, and clicking a node passes its name to parent.selectCategory.
 */
package org.apache.jsp.units.infopublish.system.tree;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005ftree_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 信息分类 (门户管理的左框): IsInfoCategoryUp/Down 先移动 Tx_CategoryName; 设置 parent.TreeWindows (.SelectNode), 选中时调用 parent.selectCategory ***/
	String Tx_CategoryName = JspTools.getPara(request, "Tx_CategoryName")==null ? "" : JspTools.getPara(request, "Tx_CategoryName");
	String error = "";
	try{
		// Any "true" flag moves the category, and the boolean passed is IsInfoCategoryUp, so up
		// wins when both flags are set.
		if( "true".equals(JspTools.getPara(request, "IsInfoCategoryUp")) || "true".equals(JspTools.getPara(request, "IsInfoCategoryDown")) ){
			KBus.invoke("InfoPublishModel", "moveCategory", new Object[]{Tx_CategoryName, "true".equals(JspTools.getPara(request, "IsInfoCategoryUp"))});
		}
	}catch(Exception e){
		// When the message is null the class name is used instead, which keeps error non-empty so
		// the error block at 176 is written.
		error = e.getMessage()==null ? e.getClass().getName() : e.getMessage();
	}
	// The list is read with no arguments on every request, after any move. It sits outside the
	// inner try, so its failure reaches the outer handler. A null result leaves Categories as an
	// empty array.
	String[] categories = (String[])KBus.invoke("InfoPublishModel", "getCategoryList", new Object[0]);

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n<html>\r\n<body>\r\n");
	if( error.length()>0 ){
      out.write("<div class='KError'>");
      out.print(JspTools.htmlESC(error));
      out.write("</div>\r\n");
	}
      out.write("<div id='Tree'></div>\r\n</body>\r\n</html>\r\n<script>\r\nvar SelectNode = \"\";\r\nvar Categories = [");
	for(int i=0; categories!=null && i<categories.length; i++){
      // Names are JavaScript-escaped and comma-joined; for example, {"A","B"} produces "A","B".
      out.print((i>0 ? "," : "") + "\"" + JspTools.jsESC(categories[i]) + "\"");
	}
      // The raw category name serves as the node id and the Tree_selectFold key, while the visible
      // label goes through jQuery text() and then html() so it shows as literal text.
      // selectNode(i) looks the name up by index in Categories.
      out.write("];\r\ntry{ parent.TreeWindows = window; }catch(e){}\r\n$(document).ready(function(){\r\n\t$(\"#Tree\").Tree_init();\r\n\tfor(var i=0; i<Categories.length; i++){\r\n\t\t$(\"#Tree\").Tree_addNode(Categories[i], \"\", \"/kass/basic/file/image/icon/fold.gif\", \"\", $(\"<span></span>\").text(Categories[i]).html(), false, \"\", \"\", \"selectNode(\"+i+\")\");\r\n\t}\r\n\tvar selected = \"");
      // Passing the requested category back re-selects it after a reload, so the moved category
      // stays highlighted.
      out.print(JspTools.jsESC(Tx_CategoryName));
      out.write("\";\r\n\tif(selected.length>0){\r\n\t\t$(\"#Tree\").Tree_selectFold(selected);\r\n\t}\r\n});\r\n\r\n/*** 选中一个信息分类: 右框显示其内容 ***/\r\nfunction selectNode(i){\r\n\tSelectNode = Categories[i];\r\n\ttry{ parent.selectCategory(SelectNode); }catch(e){}\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Only non-skip throwables reach handlePageException, and any buffered markup is cleared
      // first.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The context is always returned to the factory, even when creation failed and it is null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
