/*
 * Serves the HTML and script for a role tree panel. On each request it asks KBus.invoke
 * ("UserModel", "getRootRole") for the root role id and writes that id into the page's script as
 * the tree's single starting node. In the browser, expanding a node clears its children and
 * reloads them by an Ajax call keyed by the role id. Selecting a node passes the id to the parent
 * window's KContext. The container calls _jspInit before serving requests, and each request gets
 * its own PageContext, which is released on every path.
 */
package org.apache.jsp.basic.system.user.browse.role;

import com.kass.bus.KBus;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005frole_005ftree_jsp extends HttpJspBase implements JspSourceDependent {
  /**
   * Static, so every instance shares it; it hands out and takes back the PageContext for each
   * request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both lookups go through getServletConfig, so they only work after the container has
    // initialized the servlet.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Null when the servlet context holds no attribute under the AnnotationProcessor class name.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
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

    try {
      response.setContentType("text/html; charset=utf-8");
      // No error page URL, session required, an 8192-character buffer, autoflush on. The content
      // type is set first so it is in place before any output reaches the response.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept apart from out so the catch block can still reach the page's original writer.
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

		// Runs on every request before any script is written. A non-String result makes the cast
		// throw, and that goes to the catch block. A null result prints as the text null in every
		// slot below.
		String FxSite_RootRoleId = (String)com.kass.bus.KBus.invoke( "UserModel","getRootRole", new Object[0]);

      // On ready the script stores this window in parent.KUserTree so the parent page can call
      // into the tree, and it suppresses the browser context menu.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Tree.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px'>\r\n<div id='Tree' style='width:200px; height:100%; overflow:show; border: 2px inset; background-color: white'></div>\r\n</body>\r\n</html>\r\n\r\n<SCRIPT>\r\nvar KExplorer = parent;\t\t\t/** page_browse_group.jsp ***/\r\nvar SelectRoleId = \"\";\r\nvar Tx_Model=\"Role\";\r\n\r\nvar GroupImg = \"/kass/basic/system/user/image/role.gif\";\r\n$(document).ready(function(){\r\n\tparent.KUserTree=window;\r\n\t/**** 禁止右键 *****/\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\r\n});\r\n\r\n\r\n$(document).ready(function() {\r\n\t$(\"#Tree\").height( $(document).height()-20 );\r\n\t/** 初始化树的内容 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\t$(\"#Tree\").Tree_addNode('");
      // The root id fills six slots: the first and fifth Tree_addNode arguments, the three handler
      // strings, and the delayed open call. For an id r0, the select handler becomes
      // selectNode('r0').
      out.print(FxSite_RootRoleId);
      out.write("', null, GroupImg, null, '");
      out.print(FxSite_RootRoleId);
      out.write("', true, \"expandNode('");
      out.print(FxSite_RootRoleId);
      out.write("')\", \"closeNode('");
      out.print(FxSite_RootRoleId);
      out.write("')\",\"selectNode('");
      out.print(FxSite_RootRoleId);
      out.write("')\");\r\n\r\n\t/** 载入页面200毫秒后展开根节点 ***/\r\n\tsetTimeout('$(\"#Tree\").Tree_openFold(\"");
      out.print(FxSite_RootRoleId);
      // Children get the same handler pattern as the root, so each level loads lazily when
      // expanded. expandNode deletes existing children first, so expanding a node again never
      // duplicates them. selectNode only navigates when parent.KContext exists and its
      // CurrentGroup differs from the id. reloadCreate lets another window add a new child under a
      // given parent.
      out.write("\")',100);\r\n\t\t\t\r\n});\r\n\r\n\r\n\r\n/** 展开某个节点时 ***/\r\nfunction expandNode(RoleId){\r\n\t$(\"#Tree\").Tree_deleteChildren(RoleId);\r\n\tvar SubList = Ajax(\"/kass/basic/system/user/ajax/ajax_get_sub_role.jsp\", {\"Pk_RoleId\":RoleId});\r\n\tif(SubList!=null && SubList.length>0){\r\n\t\tfor(var i=0; i<SubList.length; i++){\r\n\t\t\t$(\"#Tree\").Tree_addNode(SubList[i], RoleId, GroupImg , null, SubList[i], true, \"expandNode('\"+SubList[i]+\"')\", \"closeNode('\"+SubList[i]+\"')\", \"selectNode('\"+SubList[i]+\"')\");\r\n\t\t}\r\n\t}\r\n}\r\n\r\n\r\n/** 关闭某个节点时 ***/\r\nfunction closeNode(RoleId){\r\n}\r\n\r\n\r\n/** 选择某个节点时 ***/\r\nfunction selectNode(RoleId){\t\r\n\tSelectRoleId = RoleId;\r\n\tif(parent.KContext!=null){\t\t\t\t\r\n\t\tif( parent.KContext.CurrentGroup!=RoleId ){\r\n\t\t\tparent.KContext.gotoGroup(Tx_Model,RoleId);\r\n\t\t}\t\r\n\t}\r\n}\r\n\r\nfunction reloadCreate(ParentNode,childNode){\r\n\t$(\"#Tree\").Tree_addNode(childNode, ParentNode, '/kass/basic/system/user/image/role.gif', \"\", childNode, true, \"expandNode('\"+childNode+\"')\", \"closeNode('\"+childNode+\"')\", \"selectNode('\"+childNode+\"')\");\r\n}\r\n</script>\r\n");
      out.write("\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page silently. Any other failure first discards buffered output
      // and is then handed to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs after success and after failure alike.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
