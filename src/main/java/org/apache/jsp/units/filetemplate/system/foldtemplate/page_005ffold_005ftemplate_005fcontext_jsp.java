/*
 * Renders the right-hand content frame for a folder template. It shows the folders and files
 * directly under one path inside the chosen template; each row has a checkbox carrying the row's
 * path relative to the template, its type, and the number of permission rules on it. It works with
 * the tree frame through the parent window: on load it registers itself as parent.ContentWindows
 * so the tree can call gotoContent on it. Opening a sub-folder calls parent.TreeWindows.selectPath
 * when a tree is registered and reloads this page directly otherwise. Clicking a checkbox sets the
 * disabled state of the parent's permission button.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005ffold_005ftemplate_005fcontext_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      /*** 文件夹模板的条目 (右框架): 选中的模板文件夹下的文件夹与文件, 复选框带模板内路径 (path); 设置 parent.ContentWindows ***/
      String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName") == null ? "" : JspTools.getPara(request, "Tx_TemplateName");
      // A missing Tx_Path defaults to the template root "/". parsePath brings it into the same
      // form the tree page builds its node ids from.
      String Tx_Path = KStringTools.parsePath(JspTools.getPara(request, "Tx_Path") == null ? "/" : JspTools.getPara(request, "Tx_Path"));
      // The physical folder joins the template directory with the path. For example, template "A"
      // and path "/x" produce "/FileTemplateModel/FoldTemplate/A//x" before parsePath.
      String folder = KStringTools.parsePath("/FileTemplateModel/FoldTemplate/" + Tx_TemplateName + "/" + Tx_Path);
      // With no template name no listing is made, so the page shows an empty grid and an empty
      // location.
      String[] children = Tx_TemplateName.length() == 0 ? null : (String[])KBus.invoke("SystemFileModel", "getDirList", new Object[]{folder});

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='margin:0px;'>\r\n");
      // The location is the template name followed directly by the path, so "A" and "/x" display
      // as "A/x".
      out.write("<div style='margin-bottom:3px;'>" + KBus.getLang("v.location") + ": " + JspTools.htmlESC(Tx_TemplateName.length() == 0 ? "" : Tx_TemplateName + Tx_Path) + "</div>\r\n");
      out.write("<div id=\"DataGrid_Div\" style=\"width:100%;height:90%;\"></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n");
      // Both values are emitted so that openFold and doClick on the client refer to the same
      // template and path the server listed.
      out.write("var CurrentTemplateName = \"" + JspTools.jsESC(Tx_TemplateName) + "\";\r\nvar CurrentPath = \"" + JspTools.jsESC(Tx_Path) + "\";\r\n\r\n");
      out.write("$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"" + KBus.getLang("v.name") + "\", \"55%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"" + KBus.getLang("v.type") + "\", \"20%\", \"\");\r\n");
      out.write("\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"" + KBus.getLang("v.permission+v.rule") + "\", \"20%\", \"\");\r\n");
      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          // rel is the child's path inside the template, used both as the checkbox path attribute
          // and as the key for the rule lookup. For example, path "/x" and child "y" give
          // parsePath("/x/y").
          String rel = KStringTools.parsePath(Tx_Path + "/" + children[i]);
          // Each child costs one isDir call and one rule-list call on the bus, so the work grows
          // with the folder's size.
          boolean isDir = (Boolean)KBus.invoke("SystemFileModel", "isDir", new Object[]{folder + "/" + children[i]});
          String[] rules = (String[])KBus.invoke("FileTemplateModel", "getFoldTemplateRuleList", new Object[]{Tx_TemplateName, rel});
          String relHtml = JspTools.jsESC(JspTools.htmlESC(rel));
          String name = JspTools.jsESC(JspTools.htmlESC(children[i]));
          // rel is JS-escaped, HTML-escaped and JS-escaped again because it ends up as a JS string
          // inside an onclick attribute inside the outer Datagrid_AddRow string literal. The
          // written \" sequences keep the onclick argument quoted once the outer literal is
          // parsed.
          if (isDir) name = "<a href='#' onclick='openFold(\\\"" + JspTools.jsESC(JspTools.htmlESC(JspTools.jsESC(rel))) + "\\\")'>" + name + "</a>";
          // The rule-count column shows 0 when the bus returns null for the rule list.
          out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='checkbox' path='" + relHtml + "' onclick='doClick()'>\", \"" + name + "\", \""
            + KBus.getLang(isDir ? "v.fold" : "v.file") + "\", \"" + (rules == null ? 0 : rules.length) + "\");\r\n");
        }
      }
      // The window is registered at the end of the ready handler, after every row has been added.
      out.write("\tparent.ContentWindows = window;\r\n});\r\n\r\n");
      out.write("/*** 勾选的条目数: 一个时可设置权限 ***/\r\nfunction doClick(){\r\n");
      // The disabled state depends only on whether a template is loaded, not on how many boxes are
      // checked.
      out.write("\t$(parent.document).find(\"#Btn_Permission\").attr(\"disabled\", CurrentTemplateName.length==0);\r\n}\r\n\r\n");
      out.write("/*** 树上选中模板或文件夹时显示其条目 ***/\r\nfunction gotoContent(TemplateName, Path){\r\n");
      // gotoContent reloads this same page with the new template and path as query parameters
      // built through KUrl.
      out.write("\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/page_fold_template_context.jsp\");\r\n");
      out.write("\turl.put(\"Tx_TemplateName\", TemplateName);\r\n\turl.put(\"Tx_Path\", Path);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n");
      out.write("/*** 打开下级文件夹: 在树上选中它 ***/\r\nfunction openFold(Path){\r\n");
      // When no tree frame is registered, opening a folder falls back to reloading this page for
      // that path.
      out.write("\tif(parent.TreeWindows!=null) parent.TreeWindows.selectPath(CurrentTemplateName, Path);\r\n\telse gotoContent(CurrentTemplateName, Path);\r\n}\r\n</script>");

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
