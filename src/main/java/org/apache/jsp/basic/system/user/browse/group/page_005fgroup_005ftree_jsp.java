/*
 * Renders the group browser's tree panel. UserModel supplies the root group id, which is embedded
 * in a script block. The script builds the tree in the #Tree div, adds the root node and opens it.
 * Expanding a node fetches its children from ajax_get_sub_group.jsp and adds a node per id.
 * Selecting a node asks the parent frame's KContext to show that group, and reloadCreate and
 * reloadNode let the parent refresh the tree after changes. The page stores itself in
 * parent.KUserTree so the parent frame can reach these functions.
 */
package org.apache.jsp.basic.system.user.browse.group;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fgroup_005ftree_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      out.write("\r\n\r\n\r\n");

		// Fetched once per request with an empty argument array. The value is used only as the
		// script variable RootGroupId.
		String FxSite_RootGroupId = (String)KBus.invoke( "UserModel","getRootGroup", new Object[0]);

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px'>\r\n<div id='Tree' style='width:200px; height:100%; overflow:show; border: 2px inset; background-color: white'></div>\r\n</body>\r\n</html>\r\n\r\n<SCRIPT>\r\nvar KExplorer = parent;\t\t\t/** page_browse_group.jsp ***/\r\nvar SelectGroupId = \"\";\r\nvar Tx_Model=\"Group\";\r\nvar RootGroupId = \"");
      // jsESC is applied because the id is placed inside a double-quoted JavaScript string
      // literal.
      out.print(JspTools.jsESC(FxSite_RootGroupId));
      // addGroupNode escapes backslashes and single quotes before putting the id into
      // single-quoted handler strings, so an id a'b becomes 'a\'b'. expandNode deletes the node's
      // existing children first, so expanding twice does not duplicate them. Opening the root
      // waits 100 ms, after Tree_init and the first addGroupNode. selectNode calls gotoGroup only
      // when KContext is present and shows a different group. The context menu is suppressed.
      out.write("\";\r\n\r\nvar GroupImg = \"/kass/basic/system/user/image/group.gif\";\r\n$(document).ready(function(){\r\n\tparent.KUserTree=window;\r\n\t/**** 禁止右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n});\r\n\r\n\r\n$(document).ready(function() {\r\n\t$(\"#Tree\").height( $(document).height()-20 );\r\n\t/** 初始化树的内容 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\taddGroupNode(RootGroupId, null);\r\n\r\n\t/** 载入页面后展开根节点 ***/\r\n\tsetTimeout(function(){ $(\"#Tree\").Tree_openFold(RootGroupId); },100);\r\n});\r\n\r\n/** 添加一个组节点 ***/\r\nfunction addGroupNode(GroupId, ParentId){\r\n\tvar id = GroupId.replace(/\\\\/g,\"\\\\\\\\\").replace(/'/g,\"\\\\'\");\r\n\t$(\"#Tree\").Tree_addNode(GroupId, ParentId, GroupImg, null, GroupId, true, \"expandNode('\"+id+\"')\", \"closeNode('\"+id+\"')\", \"selectNode('\"+id+\"')\");\r\n}\r\n\r\n/** 展开某个节点时 ***/\r\nfunction expandNode(GroupId){\r\n\t$(\"#Tree\").Tree_deleteChildren(GroupId);\r\n\tvar SubList = Ajax(\"/kass/basic/system/user/ajax/ajax_get_sub_group.jsp\", {\"Pk_GroupId\":GroupId});\r\n\tif(SubList!=null && SubList.length>0){\r\n\t\tfor(var i=0; i<SubList.length; i++){\r\n\t\t\taddGroupNode(SubList[i], GroupId);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/** 关闭某个节点时 ***/\r\nfunction closeNode(GroupId){\r\n}\r\n\r\n/** 选择某个节点时: 在右侧列表中显示该组的用户 ***/\r\nfunction selectNode(GroupId){\r\n\tSelectGroupId = GroupId;\r\n\tif(parent.KContext!=null){\r\n\t\tif( parent.KContext.CurrentParentId!=GroupId ){\r\n\t\t\tparent.KContext.gotoGroup(Tx_Model,GroupId);\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/** 新建子组后, 在树中添加该节点 ***/\r\nfunction reloadCreate(ParentNode,childNode){\r\n\taddGroupNode(childNode, ParentNode);\r\n}\r\n\r\n/** 重新载入某个节点的子组 ***/\r\nfunction reloadNode(GroupId){\r\n\texpandNode(GroupId);\r\n\t$(\"#Tree\").Tree_openFold(GroupId);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Buffered output is discarded before handlePageException. SkipPageException is left alone.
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
