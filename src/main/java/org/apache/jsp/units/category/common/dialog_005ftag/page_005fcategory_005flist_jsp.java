/*
 * Renders a tree of tag categories inside a frame and hands the chosen category to the parent
 * window. The Tx_TagCategory parameter picks the source: when it is set, it is the single
 * category; when it is blank, the full list comes from KBus. The emitted script adds one tree node
 * per category and wires each node to expandNode, closeNode and selectNode. It then preselects the
 * first category and calls parent.LoadTagPage with it. The parent window must therefore define
 * LoadTagPage and SelectCategory, and the page also stores its own window in parent.CateWindows.
 */
package org.apache.jsp.units.category.common.dialog_005ftag;

import java.util.List;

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

public final class page_005fcategory_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory shared by every instance; each request obtains its page context from it and
   * returns it in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in the code shown, so getDependants returns null.
   */
  private static List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request; the cached expression factory and annotation processor are not
    // read by _jspService.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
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
      response.setContentType("text/html; charset=utf-8");
      // No error page URL, a session is required, an 8192-byte buffer and autoflush. Because
      // output is buffered, the catch block can still discard unsent output before the error is
      // handled.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// getPara is called twice; a null result becomes "", so the null test below can only ever see
	// the empty case.
	String Tx_TagCategory = com.kass.util.JspTools.getPara(request, "Tx_TagCategory")!=null ? com.kass.util.JspTools.getPara(request, "Tx_TagCategory") : "";//查看属性中设置的标签类别
	
	String[] categories = null;
	if(Tx_TagCategory==null || Tx_TagCategory.length()==0){//如果属性中没有设置标签的类别,则,读取系统中所有的标签类别
		// The result is cast to String[]; when it is null, both loops below are skipped and no
		// nodes are added.
		categories = (String[])com.kass.bus.KBus.invoke("CategoryModel","getTagCategorys", new Object[0]);
	}else{//如果属性中设置了标签的类别,则直接使用该类别,属性不支持多标签类别的情形
		// No splitting happens, so a value such as "a,b" becomes one node named "a,b".
		categories = new String[]{ Tx_TagCategory };
	}
	
	

      out.write("\r\n\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n\t<div id='Tree' style='width:250px;height:93%; overflow:show; border: 2px inset; background-color:white'></div>\r\n</body>\r\n</html>\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Tree\").height(  $(document).height()-20 );\t\r\n});\r\n\r\n$(document).ready(function() {\r\n\t\r\n\t/** 初始化树的内容 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\t");
if(categories!=null){
	for(int i=0;i<categories.length;i++){
      out.write("\t\t\r\n\t\t\tvar category = \"");
      out.print( com.kass.util.JspTools.jsESC(categories[i]) );
      // jsESC is applied twice because the category sits in single quotes inside callback code,
      // and that code is itself written inside a double-quoted script string.
      String jsCategory = com.kass.util.JspTools.jsESC(com.kass.util.JspTools.jsESC(categories[i]));
      // The label is passed through htmlESC and then jsESC; each of the three callbacks receives
      // the same doubly escaped category as its argument.
      out.write("\";\r\n\t\t\t$('#Tree').Tree_addNode(category,null,'/kass/units/category/image/tag.gif','',\"" + com.kass.util.JspTools.jsESC(com.kass.util.JspTools.htmlESC(categories[i])) + "\",true,\"expandNode('" + jsCategory + "')\",\"closeNode('" + jsCategory + "')\",\"selectNode('" + jsCategory + "')\");\t\r\n\t");
	}
}
      out.write("\r\n\t\r\n\tparent.CateWindows=window;\r\n\t\r\n\tvar LoadCategory = \"\";\t\r\n\t");
// Only categories[0] is preselected. With an empty array, LoadCategory stays "" and
// parent.LoadTagPage is still called with "".
if(categories!=null && categories.length>0){
      out.write("\r\n\t\tLoadCategory = \"");
      out.print( com.kass.util.JspTools.jsESC(categories[0]) );
      out.write("\";\r\n\t\t$(\"#Tree\").Tree_selectFold('");
      out.print( com.kass.util.JspTools.jsESC(categories[0]) );
      out.write("');\t\t\r\n\t");
}
      out.write("\r\n\tparent.LoadTagPage(LoadCategory);\t\r\n\t\r\n});\r\n</script>\r\n<script>\r\nvar SelectNode = \"\";\t\t\t/*** 选择的节点  ***/\r\n\r\n/** 展开某个节点时 ***/\r\nfunction expandNode(NodeName){\t\t\t\r\n\t$(\"#Tree\").Tree_deleteChildren(NodeName);\t\r\n}\r\n\r\n/** 关闭某个节点时 ***/\r\nfunction closeNode(NodeName){\r\n}\r\n\r\nfunction selectNode(NodeName){\t\r\n\tSelectNode = NodeName;\t\t\t\r\n\tparent.SelectCategory(SelectNode);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other throwable discards the buffered output
      // and goes to handlePageException.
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
