/*
 * Serves the folder tree of the file-selection dialog in two modes. With Tx_Path it answers an
 * Ajax call: it lists that folder through PublicFileModel, keeps only entries isDir confirms, and
 * returns their names as a JSON array text prefixed by "AjaxArray:". Without Tx_Path it renders a
 * Tree whose root "/" is opened on load. Expanding a node calls this same page with that path and
 * adds one child per returned name, and selecting a node asks the parent window to show
 * page_list_file.jsp for that folder.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.util.AjaxObject;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fnav_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 展开节点时(Ajax, Tx_Path): 返回该文件夹下当前用户可见的子文件夹名称 ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	// Only a null from getPara selects the HTML page. Any other value, whatever getPara returns,
	// takes the Ajax branch.
	if(Tx_Path!=null){
		String Fold = KStringTools.parsePath(Tx_Path);
		String[] Names = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[]{Fold});
		StringBuffer sb = new StringBuffer();
		for(int i=0; Names!=null && i<Names.length; i++){
			// Each child's full path is built the same way as elsewhere, folder + "/" + name
			// through parsePath, so that isDir can be checked. Only the bare name is returned.
			if( !(Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{KStringTools.parsePath(Fold + "/" + Names[i])}) ) continue;
			// Names are joined by commas with no leading comma, and each one is encoded by
			// AjaxObject.json. For two folders the reply is AjaxArray:[x,y], where x and y are the
			// encoded names.
			sb.append(sb.length()==0 ? "" : ",").append(AjaxObject.json(Names[i]));
		}
		out.print("AjaxArray:[" + sb.toString() + "]");
		// Returning here keeps the page HTML out of the Ajax reply. The finally block still
		// releases the page context.
		return;
	}

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n\r\n<html>\r\n<body style=\"margin-top:0px;margin-right:0px;margin-left:0px;margin-bottom:0px;\">\r\n<div id='Tree' style='width:100%; height:100%;overflow:auto;'></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar ICON_FOLD = '/kass/basic/file/image/icon/fold.gif';\r\n$(document).ready(function() {\r\n\t/** 初始化树对象, 根文件夹默认展开 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\t$(\"#Tree\").Tree_addNode('/', null, ICON_FOLD, null, \"");
      // The root label is HTML-escaped and then JS-escaped, because the tree inserts it as HTML
      // from inside a JS string.
      out.print(JspTools.jsESC(JspTools.htmlESC(KBus.getLang("v.rootdir"))));
      // expandNode deletes the node's children before reloading them, so expanding a node again
      // does not duplicate entries. Child paths drop the root's own slash: "/" and "docs" give
      // "/docs", and "/docs" and "a" give "/docs/a". A null or string result adds no children.
      out.write("\", true, \"expandNode('/')\", \"\", \"selectNode('/')\");\r\n\t$(\"#Tree\").Tree_openFold('/');\r\n});\r\n\r\n/** JS 字符串内容(单引号内) ***/\r\nfunction jsText(s){\r\n\treturn s.replace(/\\\\/g, \"\\\\\\\\\").replace(/'/g, \"\\\\'\");\r\n}\r\n\r\n/** 展开某个节点: 载入子文件夹 ***/\r\nfunction expandNode(path){\r\n\t$(\"#Tree\").Tree_deleteChildren(path);\r\n\tvar SubList = Ajax(\"/kass/common_dialog/select_files/page_nav_file.jsp\", {\"Tx_Path\":path});\r\n\tif(SubList!=null && typeof SubList!=\"string\"){\r\n\t\tfor(var i=0; i<SubList.length; i++){\r\n\t\t\tvar sub = (path==\"/\" ? \"\" : path) + \"/\" + SubList[i];\r\n\t\t\tvar js = jsText(sub);\r\n\t\t\t$(\"#Tree\").Tree_addNode(sub, path, ICON_FOLD, null, SubList[i].htmlESC(), true, \"expandNode('\"+js+\"')\", \"\", \"selectNode('\"+js+\"')\");\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/*** 选中某个节点: 右侧显示该文件夹 ****/\r\nfunction selectNode(path){\r\n\tvar url = new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\r\n\turl.put(\"Tx_Path\", path);\r\n\turl.put(\"Tx_SelectType\", parent.getSelectType());\r\n\tparent.GotoURL(url.toString());\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Errors other than SkipPageException clear buffered output and go to handlePageException,
      // which covers the Ajax branch too.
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
