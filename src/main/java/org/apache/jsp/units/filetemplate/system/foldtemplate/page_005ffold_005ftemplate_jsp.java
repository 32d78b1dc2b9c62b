/*
 * Renders the HTML page for managing fold templates. The page has a tree frame on the left, a
 * content frame on the right, and a row of buttons. Each button label comes from KBus.getLang,
 * called with a language key. Inline JavaScript handlers read the selected template and path from
 * the tree frame, and the checked entries from the content frame. They put these into a KUrl as
 * Tx_TemplateName and Tx_Path and open a KWin dialog. On the server, _jspService gets a
 * PageContext, writes the markup, and always releases that context at the end.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate;

import com.kass.bus.KBus;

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

/**
 * Servlet for one page; _jspInit runs before any _jspService call and sets up the per-instance
 * fields that later requests see.
 */
public final class page_005ffold_005ftemplate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all instances; it supplies both the page context and the application context used
   * for the expression factory.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns the list, so it keeps its default of null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Both fields are filled once in _jspInit and only read after that.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependants list as it stands, which is null here.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory through the application context. Fetches the annotation
   * processor stored as a servlet-context attribute under its class name; the cast yields null if
   * the attribute is absent.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing is released here; the init fields only hold references owned by the container.
   */
  public void _jspDestroy() {
  }

  /**
   * Handles every request the same way: the output depends only on the language labels and on
   * whether CategoryModel is present.
   */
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
      // Set before the page context creates its writer, so the UTF-8 charset applies to all output
      // written below.
      response.setContentType("text/html; charset=utf-8");
      // No error page, session required, an 8192-byte buffer, and autoflush on; the buffered
      // output is what the catch block can still clear.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	

      // A fixed table layout keeps the 200-pixel tree column and the 240-pixel row height,
      // whatever the iframes contain.
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n<html>\r\n<body>\r\n<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\t\r\n\t<tr>\r\n\t\t<td width=200>");
      out.print(KBus.getLang("v.projectfoldtemplate+v.list"));
      out.write(":</td>\r\n\t\t<td></td>\r\n\t</tr>\t \r\n\t<tr>\t\r\n\t <td height=240 width=200 valign=top>  \r\n\t\t<iframe src=\"/kass/units/filetemplate/system/foldtemplate/page_fold_template_tree.jsp\" frameborder=\"0\" width=\"200\" height=\"100%\"></iframe>\r\n\t </td>\r\n\t <td height=240 valign=top>\t\t\t\r\n\t\t<iframe src=\"/kass/units/filetemplate/system/foldtemplate/page_fold_template_context.jsp\" frameborder=\"0\" width=\"100%\" height=\"100%\"></iframe>\r\n\t</td>\r\n</tr>\r\n</table>\r\n<div id='BottonContainer' class=\"Div_Button_Container\">\r\n\t\r\n\t\t<button id='Btn_CreateFoldTemplate' onclick=\"doCreateFoldTemplate()\" >");
      out.print(KBus.getLang("v.new+v.template"));
      // Every action button apart from create and close starts disabled, so it can do nothing
      // until something else enables it.
      out.write("</button>\r\n\t\t<button id='Btn_RenameFoldTemplate' onclick=\"doRenameFoldTemplate()\" disabled >");
      out.print(KBus.getLang("v.edit+v.template"));
      out.write("</button>\r\n\t\t<button id='Btn_DeleteFoldTemplate' onclick=\"doDeleteFoldTemplate()\" disabled >");
      out.print(KBus.getLang("v.delete+v.template"));
      out.write("</button>\r\n\t\t<!--\r\n\t\t");
 // Emits the extended-property button only when KBus reports CategoryModel. The markup still lands
 // inside the HTML comment opened just above.
 if(KBus.hasModel("CategoryModel")){ 
      out.write("\r\n\t\t\t<button id='Btn_ConfigFoldTemplate' onclick=\"doConfigFoldTemplate()\" disabled >");
      out.print(KBus.getLang("v.template+v.extprop"));
      out.write("</button>\r\n\t\t");
 }
      out.write("\r\n\t\t-->\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button id='Btn_CreateDir' onclick=\"doCreateDir()\" disabled >");
      out.print(KBus.getLang("v.add+v.fold"));
      out.write("</button>\t\t\t\r\n\t\t<button id='Btn_CreateFile' onclick=\"doCreateFile()\" disabled >");
      out.print(KBus.getLang("v.add+v.file"));
      out.write("</button>\t\t\r\n\t\t<button id='Btn_Permission' onclick=\"doPermission()\" disabled >");
      out.print(KBus.getLang("v.permission+v.set"));
      out.write("</button>\r\n\t\t<button id='Btn_DeleteFile' onclick=\"doDeleteFile()\" disabled >");
      out.print(KBus.getLang("v.delete"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      // Both globals start as null. The handlers below dereference TreeWindows and ContentWindows,
      // so a click throws in the browser until they hold the frame windows.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar ContentWindows=null;\r\nvar TreeWindows=null;\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doCreateFoldTemplate(){\t\r\n\tvar title = \"");
      out.print(KBus.getLang("v.dialog"));
      // Each template handler returns early when CurrentSelectTemplate is empty, so no dialog
      // opens without a selected template.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_add_foldtemplate/page_add_foldtemplate.jsp\");\t\r\n\tKWin.Dialog_Open(window,title,url.toString(),300,100);\r\n}\r\nfunction doRenameFoldTemplate(){\r\n\tvar TemplateName = TreeWindows.CurrentSelectTemplate;\t\r\n\tif(TemplateName.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar title = \"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_edit_foldtemplate/page_edit_foldtemplate.jsp\");\t\r\n\turl.put(\"Tx_TemplateName\",TemplateName);\r\n\tKWin.Dialog_Open(window,title,url.toString(),300,100);\r\n}\r\n\r\nfunction doDeleteFoldTemplate(){\t\r\n\tvar TemplateName = TreeWindows.CurrentSelectTemplate;\t\t\r\n\tif(TemplateName.length==0){\r\n\t\treturn;\r\n\t}\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar title = \"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\";\r\n\t\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_delete_foldtemplate/action_delete_template.jsp\");\t\r\n\t\turl.put(\"Tx_TemplateName\",TemplateName);\r\n\t\tKWin.Dialog_Open(window,title,url.toString(),300,100);\r\n\t});\t\r\n\t\r\n}\r\n\r\nfunction doCreateDir(){\r\n\tvar TemplateName = TreeWindows.CurrentSelectTemplate;\t\t\r\n\tif(TemplateName.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar path = TreeWindows.CurrentSelectPath;\t\r\n\tvar title = \"");
      out.print(KBus.getLang("v.new+v.fold"));
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_create/page_create_fold.jsp\");\t\r\n\turl.put(\"Tx_TemplateName\",TemplateName);\r\n\turl.put(\"Tx_Path\",path);\r\n\tKWin.Dialog_Open(window,title,url.toString(),300,150);\r\n}\r\n\r\nfunction doCreateFile(){\r\n\tvar TemplateName = TreeWindows.CurrentSelectTemplate;\t\t\r\n\tif(TemplateName.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar path = TreeWindows.CurrentSelectPath;\t\r\n\tvar title = \"");
      out.print(KBus.getLang("v.new+v.file"));
      // Joins the path attribute of every checked input, each followed by the separator. For
      // example, checked paths a/x and a/y give "a/x#@#a/y#@#", with a trailing separator. With
      // nothing checked, the handler returns before building the URL.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_create/page_create_file.jsp\");\t\r\n\turl.put(\"Tx_TemplateName\",TemplateName);\r\n\turl.put(\"Tx_Path\",path);\r\n\tKWin.Dialog_Open(ContentWindows,title,url.toString(),350,180);\r\n}\r\n\r\nfunction doDeleteFile(){\t\r\n\tvar TemplateName = TreeWindows.CurrentSelectTemplate;\t\t\r\n\tif(TemplateName.length==0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif($(ContentWindows.document).find(\"input[@checked]\").length<=0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar path = '';\r\n\t$(ContentWindows.document).find(\"input[@checked]\").each(function(){\r\n\t\tpath += $(this).attr(\"path\")+\"#@#\";\r\n\t});\r\n\t\t\r\n\tvar title = \"");
      out.print(KBus.getLang("v.delete"));
      // The permission dialog takes exactly one path: the handler returns when zero or more than
      // one input is checked, and only then reads the single checked input's path.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_delete/action_delete.jsp\");\r\n\turl.put(\"Tx_TemplateName\",TemplateName);\r\n\turl.put(\"Tx_Path\",path);\r\n\t\t\r\n\tKWin.Dialog_Open(window,title,url.toString(),300,180);\r\n}\r\n\r\nfunction doPermission(){\r\n\r\n\tvar TemplateName = TreeWindows.CurrentSelectTemplate;\t\t\r\n\tif(TemplateName.length==0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif($(ContentWindows.document).find(\"input[@checked]\").length!=1){\r\n\t\treturn;\r\n\t}\t\t\t\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_permission/page_permission_manage.jsp\");\r\n\turl.put(\"Tx_TemplateName\",TemplateName);\r\n\turl.put(\"Tx_Path\",$(ContentWindows.document).find(\"input[@checked]\").attr(\"path\"));\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.template+v.permission"));
      out.write("\", url.toString(),600,400);\r\n\t\r\n}\r\nfunction doConfigFoldTemplate(){\r\n\tvar TemplateName = TreeWindows.CurrentSelectTemplate;\t\t\r\n\tif(TemplateName.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_extprop/page_foldtemplate_extprop.jsp\");\r\n\turl.put(\"Tx_TemplateName\",TemplateName);\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\", url.toString(),400,250);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling. Any other throwable discards the
      // buffered output when a buffer exists, ignores an IOException from that clear, and passes
      // the throwable to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context goes back to the factory even when
      // handlePageException throws.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
