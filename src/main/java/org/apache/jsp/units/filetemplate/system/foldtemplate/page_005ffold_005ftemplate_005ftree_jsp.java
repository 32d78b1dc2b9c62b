/*
 * Renders the left-hand tree frame. Every folder template is a root node, and beneath each root go
 * all folders at any depth inside that template; files are never added. Nodes are keyed by
 * template name, "|" and the path inside the template. The server walks the directories
 * breadth-first through a work queue and emits one Tree_addNode call per folder. On load the page
 * registers itself as parent.TreeWindows. Selecting a node records the template and path, enables
 * the parent's permission button and asks parent.ContentWindows to show that folder, while
 * selectPath lets the content frame open a folder in the tree.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005ffold_005ftemplate_005ftree_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      /*** 文件夹模板树 (左框架): 各模板及其下的文件夹; 设置 parent.TreeWindows (CurrentSelectTemplate, CurrentSelectPath 为模板内的路径) ***/
      String[] templates = (String[])KBus.invoke("FileTemplateModel", "getAllFoldTemplate", null);

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Tree.js'></script>\r\n\r\n<html>\r\n");
      out.write("<body style='margin:0px;'>\r\n\t<div id='Tree' style='width:100%;height:100%;overflow:auto;border:2px inset;background-color:white'></div>\r\n</body>\r\n</html>\r\n\r\n");
      out.write("<script>\r\nvar CurrentSelectTemplate = \"\";\r\nvar CurrentSelectPath = \"\";\r\n\r\n$(document).ready(function(){\r\n\t$(\"#Tree\").Tree_init();\r\n");
      /*** 节点 id = 模板名 + "|" + 模板内的路径; 逐层列出文件夹 ***/
      java.util.LinkedList<String[]> todo = new java.util.LinkedList<String[]>();
      if (templates != null) {
        for (int i = 0; i < templates.length; i++) {
          String select = "selectNode(\"" + JspTools.jsESC(templates[i]) + "\",\"/\")";
          // The root id is the template name plus "|/", for example "A|/". Roots are always passed
          // true in the argument that hasSub fills for folders, even when the template has no
          // sub-folders.
          out.write("\t$('#Tree').Tree_addNode(\"" + JspTools.jsESC(templates[i] + "|/") + "\", null, '', '', \""
            + JspTools.jsESC(JspTools.htmlESC(templates[i])) + "\", true, '', '', \"" + JspTools.jsESC(select) + "\");\r\n");
          todo.add(new String[]{templates[i], "/"});
        }
      }
      while (!todo.isEmpty()) {
        String[] t = todo.removeFirst();
        // Built the same way as on the content page, so both frames list the same physical folder
        // for a given template and path.
        String folder = KStringTools.parsePath("/FileTemplateModel/FoldTemplate/" + t[0] + "/" + t[1]);
        String[] children = (String[])KBus.invoke("SystemFileModel", "getDirList", new Object[]{folder});
        // A null listing skips the folder, which stays a node with no children.
        if (children == null) continue;
        for (int i = 0; i < children.length; i++) {
          // Files are skipped; only directories become tree nodes.
          if (!(Boolean)KBus.invoke("SystemFileModel", "isDir", new Object[]{folder + "/" + children[i]})) continue;
          // For example, parent "/" and child "b" give parsePath("//b"), and parent "/b" and child
          // "c" give parsePath("/b/c"). The child id, template + "|" + rel, then matches the
          // parent id the next level builds from this same rel.
          String rel = KStringTools.parsePath(t[1] + "/" + children[i]);
          String select = "selectNode(\"" + JspTools.jsESC(t[0]) + "\",\"" + JspTools.jsESC(rel) + "\")";
          /*** 有下级文件夹时可展开 ***/
          boolean hasSub = false;
          // Looks one level down and stops at the first sub-folder found, so a folder is marked
          // expandable only when it holds another folder, not just files. Every folder's children
          // are listed twice: here, and again when its queue entry is processed.
          String[] subs = (String[])KBus.invoke("SystemFileModel", "getDirList", new Object[]{folder + "/" + children[i]});
          for (int k = 0; subs != null && k < subs.length && !hasSub; k++)
            hasSub = (Boolean)KBus.invoke("SystemFileModel", "isDir", new Object[]{folder + "/" + children[i] + "/" + subs[k]});
          out.write("\t$('#Tree').Tree_addNode(\"" + JspTools.jsESC(t[0] + "|" + rel) + "\", \"" + JspTools.jsESC(t[0] + "|" + t[1]) + "\", '', '', \""
            + JspTools.jsESC(JspTools.htmlESC(children[i])) + "\", " + hasSub + ", '', '', \"" + JspTools.jsESC(select) + "\");\r\n");
          // Queued only after its own node has been written, so its children always find their
          // parent id already added.
          todo.add(new String[]{t[0], rel});
        }
      }
      // Registration comes after all nodes are added, inside the ready handler.
      out.write("\tparent.TreeWindows = window;\r\n});\r\n\r\n");
      out.write("/*** 选中模板或其中的文件夹: 内容框架显示其下的条目, 可设置条目的权限 ***/\r\n");
      out.write("function selectNode(TemplateName, Path){\r\n\tCurrentSelectTemplate = TemplateName;\r\n\tCurrentSelectPath = Path;\r\n");
      out.write("\t$(parent.document).find(\"#Btn_Permission\").attr(\"disabled\", false);\r\n");
      out.write("\tif(parent.ContentWindows!=null) parent.ContentWindows.gotoContent(TemplateName, Path);\r\n}\r\n\r\n");
      out.write("/*** 内容框架中打开文件夹: 展开上级并选中该节点 ***/\r\nfunction selectPath(TemplateName, Path){\r\n");
      // selectPath rebuilds the node id the same way the server does, so Path must already be in
      // parsePath form. It opens only the direct parent before selecting the node.
      out.write("\tvar id = TemplateName + \"|\" + Path;\r\n\tvar parentId = $(\"#Tree\").Tree_getParentId(id);\r\n");
      out.write("\tif(parentId!=null && parentId.length>0) $(\"#Tree\").Tree_openFold(parentId);\r\n\t$(\"#Tree\").Tree_selectFold(id);\r\n}\r\n</script>");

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
