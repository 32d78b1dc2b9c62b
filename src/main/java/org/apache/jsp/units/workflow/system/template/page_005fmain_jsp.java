/*
 * Serves the administration page for workflow template categories and the templates in each
 * category, as an HTML response with embedded jQuery script. On each request, `_jspService` writes
 * a two-column table: one iframe for the category list and one for the templates of the selected
 * category. Below it sits a row of action buttons whose labels come from `KBus.getLang` lookups.
 * The script loads the category iframe when the document is ready. Each action reads the current
 * selection from the two child windows and opens a dialog, a new page or a download with the
 * selection passed as URL parameters.
 */
package org.apache.jsp.units.workflow.system.template;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The only behaviour is in `_jspInit` and `_jspService`; `_jspDestroy` does nothing, so there is
 * no per-instance resource to release.
 */
public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * A single factory is shared by every instance and request; it hands out and takes back the
   * `PageContext` each request works with.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependants list as it stands; nothing in this class adds to it.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // The expression factory is resolved once per servlet instance from the application-wide JSP
    // context, not per request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Read from a servlet-context attribute keyed by the class name; `getAttribute` gives null
    // when no such attribute has been set.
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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type and UTF-8 charset are set before the page context is created, so the
      // writer obtained below encodes the label text as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments request a session (true), an 8192-byte output buffer and auto-flush (true).
      // Once more than 8192 bytes are written, earlier output may already be committed to the
      // client.
      pageContext = _jspxFactory.getPageContext(this, request, response,
        			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      // The script loaded here is expected to supply `$`, `KUrl` and `KWin`, which every function
      // written further down calls.
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div id='BodyContainer' style='width:100%;margin-top:5px;'>\r\n\t<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t <tr>\r\n\t\t\t <td width=200 valign='top'>   \r\n\t\t\t\t");
      // Every `KBus.getLang` call prints the looked-up text straight into the markup between
      // literal fragments, so the order of `write` and `print` calls is the order of the page.
      out.print(KBus.getLang("m.000673"));
      out.write(":\t<!-- m.000673=流程模板分类列表 -->\r\n\t\t\t </td>\r\n\t\t\t <td valign='top'>\r\n\t\t\t\t");
      out.print(KBus.getLang("m.000674"));
      // The edit and delete category buttons and every template button start disabled;
      // `SelectCategory`, written below, re-enables only the two category buttons and the
      // create-template button.
      out.write(": <span id='Span_SelectedCategory'></span><!-- m.000674=分类中的流程模板列表 -->\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t <tr height=250>\r\n\t\t\t <!-----  分类树 ------>\r\n\t\t\t <td id='KContext_Category' valign=top><iframe id='iframe_Category' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\"></iframe></td>\r\n\t\t\t <td id='KContext_Template' valign=top><iframe id='iframe_Template' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n\r\n<div id='BottonContainer' style='text-align:right; width:100%; margin-top:10px;'>\r\n\t<button onclick=\"doCreate()\">");
      out.print(KBus.getLang("v.add+v.category"));
      out.write("</button>\r\n\t<button id='btn_Category_Edit' onclick=\"doEdit()\" disabled=true >");
      out.print(KBus.getLang("v.modify+v.category"));
      out.write("</button>\r\n\t<button id='btn_Category_Delete' onclick=\"doDelete()\" disabled=true>");
      out.print(KBus.getLang("v.delete+v.category"));
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_Templeate_Add' onclick=\"addTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.create+v.template"));
      out.write("</button>\r\n\t<button id='btn_Templeate_Edit' onclick=\"editTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.modify+v.template"));
      out.write("</button>\r\n\t<button id='btn_Templeate_Delete' onclick=\"deleteTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.delete+v.template"));
      out.write("</button>\r\n\t<button id='btn_Templeate_Copy' onclick=\"copyTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.copy+v.template"));
      out.write("</button>\r\n\t<button id='btn_Templeate_Permission' onclick=\"doTempleatePermission()\" disabled=true >");
      out.print(KBus.getLang("v.template+v.permission+v.manage"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_Templeate_Import' onclick=\"importTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.import+v.template"));
      out.write("</button>\r\n\t<button id='btn_Templeate_Export' onclick=\"exportTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.export+v.template"));
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_Templeate_MoveUp' onclick=\"moveUpTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t<button id='btn_Templeate_MoveDown' onclick=\"moveDownTempleate()\" disabled=true >");
      out.print(KBus.getLang("v.movedown"));
      // `KWin.Page_Close(window)` is given this page's own window, so closing acts on the whole
      // management page rather than on either iframe.
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      // `CategoryWindows` and `TempleateWindows` start as null, and the handlers later dereference
      // them without checks, so they must be set before any button is used. `loadTemplatePage`
      // adds `Tx_Category` only for a non-empty name: with an empty string the template iframe
      // loads the list URL bare. `SelectCategory` forwards the choice to the template window only
      // when that window is known.
      out.write("</button>\t\t\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar CategoryWindows=null;\r\nvar TempleateWindows=null;\r\n\r\n\r\n$(document).ready(function(){\r\n\tloadCategoryPage();\t\r\n});\r\n\r\n/*** 加载模板分类页面 ***/\r\nfunction loadCategoryPage(){\r\n\t$(\"#iframe_Category\").attr(\"src\",\"/kass/units/workflow/system/template/category/page_category_list.jsp\");\r\n}\r\n\r\n/*** 加载模板分类页面 （该函数在分类页面加载完毕后，来调用）***/\r\nfunction loadTemplatePage(category){\r\n\t$('#Span_SelectedCategory').html(category);\r\n\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/page_template_list.jsp\");\r\n\tif(category.length>0){\r\n\t\turl.put(\"Tx_Category\",category);\r\n\t}\t\r\n\t$(\"#iframe_Template\").attr(\"src\",url.toString());\t\r\n}\r\n\r\n\r\nfunction SelectCategory(category){\t\r\n\tif(TempleateWindows!=null){\t\t\r\n\t\tTempleateWindows.gotoCategory(category);\r\n\t}\r\n\t\r\n\t$(\"#btn_Category_Edit\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Delete\").attr(\"disabled\",false);\t\r\n\t$(\"#btn_Templeate_Add\").attr(\"disabled\",false);\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doCreate(){\t\r\n");
      out.write("\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/page_modify_category.jsp\");\t\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.add+v.category"));
      // The category dialog opens at 350 by 120 for both create and edit. `doEdit` passes
      // `Tx_Category` only when `SelectNode` is non-empty and otherwise returns with no dialog.
      out.write("', url.toString(), 350, 120);\r\n}\r\n\r\nfunction doEdit(){\r\n\t\r\n\tif(CategoryWindows.SelectNode.length==0){\t\r\n\t\treturn;\r\n\t}\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/page_modify_category.jsp\");\t\r\n\turl.put(\"Tx_Category\", CategoryWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.modify+v.category"));
      out.write("', url.toString(), 350, 120);\r\n\t\r\n}\r\n\r\nfunction doDelete(){\r\n\tif(CategoryWindows.SelectNode.length==0){\t\t\r\n\t\treturn;\r\n\t}\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // Deletion happens in two steps: the confirm prompt must be accepted before the delete
      // action URL is opened, in a 300 by 150 dialog whose parent is this page.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/action_delete_category.jsp\");\r\n\t\turl.put(\"Tx_Category\", CategoryWindows.SelectNode);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.delete+v.category"));
      // `addTempleate` opens a full page instead of a dialog and passes the selected category so
      // the new template is created under it. Unlike `doEdit`, it does not check for an empty
      // selection.
      out.write("', url.toString(), 300, 150);\r\n\t});\t\r\n}\r\n\r\nfunction addTempleate(){\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_main.jsp\");\t\r\n\turl.put(\"Tx_Category\",CategoryWindows.SelectNode);\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.create+v.template"));
      // Editing sends both the template name and the current category. It returns silently when
      // `getSelectNames` yields null or an empty value.
      out.write("', url.toString());\r\n}\r\n\r\nfunction editTempleate(){\r\n\r\n\tvar SelectName = TempleateWindows.getSelectNames();\r\n \tif(SelectName==null || SelectName.length==0){\r\n \t\treturn;\r\n \t}\r\n \t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_main.jsp\");\r\n\turl.put(\"Tx_TemplateName\",SelectName);\r\n\turl.put(\"Tx_Category\", CategoryWindows.SelectNode);\r\n\tKWin.Page_Open('");
      out.print(KBus.getLang("v.modify+v.template"));
      out.write("', url.toString());\r\n}\r\n\r\n\r\nfunction deleteTempleate(){\r\n\r\n \tvar SelectNames = TempleateWindows.getSelectNames();\r\n \tif(SelectNames==null || SelectNames.length==0){\r\n \t\treturn;\r\n \t} \t\r\n \tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // Delete, copy, import, move and permission dialogs use `TempleateWindows` as their parent
      // window, unlike the category dialogs, which use this page's window.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/action_delete_template.jsp\");\t\t\r\n\t\turl.put(\"Tx_TemplateNames\", SelectNames);\r\n\t\tKWin.Dialog_Open(TempleateWindows, '");
      out.print(KBus.getLang("v.delete+v.template"));
      out.write("', url.toString(), 300, 150);\r\n\t});\r\n}\r\n\r\nfunction copyTempleate(){\r\n\t\r\n\tvar SelectName = TempleateWindows.getSelectNames();\r\n \tif(SelectName==null || SelectName.length==0){\r\n \t\treturn;\r\n \t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/page_copy_template.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\",SelectName);\r\n\tKWin.Dialog_Open(TempleateWindows, '");
      out.print(KBus.getLang("v.copy+v.template"));
      // Import is the only template action keyed on the selected category instead of on selected
      // template names, and it uses a larger 400 by 170 dialog.
      out.write("', url.toString(), 300, 150);\r\n\t\r\n}\r\n\r\nfunction importTempleate(){\r\n\tif(CategoryWindows.SelectNode.length==0){\t\r\n\t\treturn;\r\n\t}\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/page_import_template.jsp\");\t\t\r\n\turl.put(\"Tx_Category\", CategoryWindows.SelectNode);\r\n\tKWin.Dialog_Open(TempleateWindows, '");
      out.print(KBus.getLang("v.import+v.template"));
      // Export opens no dialog: assigning the download URL to `window.location` navigates this
      // page to it. `moveUpTempleate` follows the same selection guard as editing.
      out.write("', url.toString(), 400, 170);\r\n}\r\n\r\nfunction exportTempleate(){\r\n\tvar SelectName = TempleateWindows.getSelectNames();\r\n \tif(SelectName==null || SelectName.length==0){\r\n \t\treturn;\r\n \t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/action_download_template.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\",SelectName);\r\n\twindow.location = url;\r\n}\r\n\r\nfunction moveUpTempleate(){\r\n\tvar SelectName = TempleateWindows.getSelectNames();\r\n \tif(SelectName==null || SelectName.length==0){\r\n \t\treturn;\r\n \t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/action_moveup_template.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\",SelectName);\r\n\tKWin.Dialog_Open(TempleateWindows, '");
      out.print(KBus.getLang("v.moveup"));
      out.write("', url.toString(), 300, 150);\r\n}\r\n\r\nfunction moveDownTempleate(){\r\n\tvar SelectName = TempleateWindows.getSelectNames();\r\n \tif(SelectName==null || SelectName.length==0){\r\n \t\treturn;\r\n \t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/category/action_movedown_template.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\",SelectName);\r\n\tKWin.Dialog_Open(TempleateWindows, '");
      out.print(KBus.getLang("v.movedown"));
      // The permission dialog is the largest at 600 by 400. Its title uses a different label key
      // from the button that opens it.
      out.write("', url.toString(), 300, 150);\r\n}\r\nfunction doTempleatePermission(){\r\n\tvar SelectName = TempleateWindows.getSelectNames();\r\n \tif(SelectName==null || SelectName.length==0){\r\n \t\treturn;\r\n \t}\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/permission/page_permission_manage.jsp\");\t\t\r\n\turl.put(\"Tx_TemplateName\",SelectName);\r\n\tKWin.Dialog_Open(TempleateWindows, '");
      out.print(KBus.getLang("v.permission+v.manage"));
      out.write("', url.toString(), 600, 400);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A `SkipPageException` means the page asked to stop rendering, so it is neither cleared nor
      // reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Discards whatever part of the page is still buffered so the error output is not appended
        // to half-written HTML. An `IOException` from clearing is ignored so that the original
        // throwable is still handled.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // The context is null only if the failure happened before `getPageContext` returned; in
        // that case the throwable is dropped here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure alike, handing the per-request context back to the shared
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
