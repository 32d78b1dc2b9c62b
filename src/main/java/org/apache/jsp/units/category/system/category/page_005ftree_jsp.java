/*
 * Renders the category tree frame: a fixed HTML shell plus client script that fills a Tree widget
 * on demand. On load the script initializes the widget, expands the root by fetching children from
 * the ajax_get_sub_category page, and stores its own window in parent.TreeWindows. The delete,
 * edit and move-down dialogs use that window to call reloadDelete, reloadEdit or reloadCreate, or
 * to reload the frame. Node ids are full category paths, and selecting a node passes its path to
 * parent.SelectCategory.
 */
package org.apache.jsp.units.category.system.category;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

@SuppressWarnings("all")
public final class page_005ftree_jsp
    extends HttpJspBase
    implements JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;

  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(this.getServletConfig().getServletContext()).getExpressionFactory();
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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;





      // The script below relies on $, the Tree_ methods, Ajax, HashMap and htmlESC, none of which
      // it defines itself, so these includes must come before it.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n");


   // The request thread is marked as system before CategoryModel is queried for the root's
   // children.
   KBus.setThreadOfSystem(true);


   String[] SubList = (String[])KBus.invoke("CategoryModel", "getSubCategories", new Object[]{"/"});


   // A missing Tx_Category is read as an empty string, the same fallback the edit page uses.
   String Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request,"Tx_Category");




      // expandNode deletes a node's children before fetching them again, so opening a folder
      // always shows current data. Child ids are built from the parent id: parent '/' with child b
      // gives /b, parent /a gives /a/b, and the first root call with an empty id also gives /b.
      // Single quotes in an id are backslash-escaped because the id is embedded in the quoted
      // expandNode, closeNode and selectNode handler strings. The visible label goes through
      // htmlESC instead.
      out.write("\r\n\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n\t<div id='Tree' style='width:250px;height:100%; overflow:show; border: 2px inset; background-color:white'></div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function() {\r\n\t/** 初始化树的内容 ***/\r\n\t$(\"#Tree\").Tree_init();\r\n\texpandNode(\"\");/***\t这里使用后台权限加载 ***/\r\n\r\n\t\r\n\t$(\"#Tree\").bind(\"mousedown\",function(eve){\r\n\t\tselectNode(\"\");\r\n\t\t$(this).find(\".Tree_Text_Selected\").removeClass(\"Tree_Text_Selected\").addClass(\"Tree_Text\");\r\n\t});\r\n\t\r\n\tparent.TreeWindows=window;\r\n\t\r\n});\r\n\r\nfunction reloadTree(){\t\t\r\n\t$(\"#Tree\").Tree_openFold(lastSelectNode);\r\n\t$(\"#Tree\").Tree_selectFold(lastSelectNode);\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nvar SelectNode = \"\";\t\t\t/*** 选择的节点  ***/\r\n\r\n/** 展开某个节点时 ***/\r\nfunction expandNode(category){\t\t\r\n\t$(\"#Tree\").Tree_deleteChildren(category);\r\n\tvar SubList = Ajax(\"/kass/units/category/system/category/operation_category/ajax_get_sub_category.jsp\", {\"Tx_Category\": category});\r\n\tif(SubList!=null && SubList.length>0){\t\r\n\t\tfor(var i=0; i<SubList.length; i++){\t\t\r\n\t\t\tvar subcategory;\r\n\t\t\tif(category=='/')\r\n\t\t\t\tsubcategory = \"/\"+SubList[i];\r\n\t\t\telse\r\n\t\t\t\tsubcategory = category+\"/\"+SubList[i];\r\n\t\t\tvar jsSub = subcategory.replace(/'/g, \"\\\\'\");\r\n\t\t\t$(\"#Tree\").Tree_addNode(subcategory, category, '/kass/units/category/image/category.gif', \"\", SubList[i].htmlESC(), true, \"expandNode('\"+jsSub+\"')\", \"closeNode('\"+jsSub+\"')\", \"selectNode('\"+jsSub+\"')\");\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/** 关闭某个节点时 ***/\r\nfunction closeNode(NodeName){\r\n\t\r\n}\r\n\r\nfunction selectNode(NodeName){\t\t\r\n\tSelectNode = NodeName;\t\t\r\n\tparent.SelectCategory(SelectNode);\r\n}\r\n\r\nvar lastSelectNode = \"\";\r\nvar selectNodes = new HashMap();\r\n/*** 查看是否为上级节点 ***/\r\nfunction isParentNode(ParentNode,childNode){\r\n\tvar id = $(\"#Tree\").Tree_getParentId(childNode);\r\n\twhile( id!=null && id.length>0 ){\t\t\t\t\t\t\r\n\t\tif(id==ParentNode){\r\n\t\t\treturn true;\r\n\t\t}\r\n\t\tid = $(\"#Tree\").Tree_getParentId(id);\r\n\t}\r\n\treturn false;\r\n}\r\n\r\nfunction reloadCreate(ParentNode,childNode){\r\n\tvar category;\r\n\tif(ParentNode=='/')\r\n\t\tcategory = \"/\"+childNode;\r\n\telse\r\n\t\tcategory = ParentNode+\"/\"+childNode;\t\r\n\tvar jsCategory = category.replace(/'/g, \"\\\\'\");\r\n\t$(\"#Tree\").Tree_addNode(category, ParentNode, '/kass/units/category/image/category.gif', \"\", childNode.htmlESC(), true, \"expandNode('\"+jsCategory+\"')\", \"closeNode('\"+jsCategory+\"')\", \"selectNode('\"+jsCategory+\"')\");\r\n}\r\n\r\nfunction reloadEdit(ParentNode,newChildNode){\r\n\tif(ParentNode.length==0 || ParentNode=='/'){\r\n\t\twindow.location.reload();\r\n\t}\r\n\t$(\"#Tree\").Tree_closeFold(ParentNode);\r\n\t$(\"#Tree\").Tree_openFold(ParentNode);\r\n\t$(\"#Tree\").Tree_selectFold(newChildNode);\r\n}\r\n\r\nfunction reloadDelete(nodeid){\r\n\t$(\"#Tree\").Tree_deleteNode(nodeid);\t\r\n}\r\n\r\nfunction reloadMoveDown(ParentNode,ChildNode){\r\n\tif(ParentNode.length==0 || ParentNode=='/'){\r\n\t\twindow.location.reload();\r\n\t}\r\n\t$(\"#Tree\").Tree_closeFold(ParentNode);\r\n\t$(\"#Tree\").Tree_openFold(ParentNode);\r\n\t$(\"#Tree\").Tree_selectFold(ChildNode);\r\n}\r\n\r\nfunction reloadMoveUp(ParentNode,ChildNode){\r\n\tif(ParentNode.length==0 || ParentNode=='/'){\r\n\t\twindow.location.reload();\r\n\t}\r\n\t$(\"#Tree\").Tree_closeFold(ParentNode);\r\n\t$(\"#Tree\").Tree_openFold(ParentNode);\r\n\t$(\"#Tree\").Tree_selectFold(ChildNode);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // This is the same container error path as on the action pages: buffered output is dropped
      // before handlePageException, unless the page stopped itself with SkipPageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
