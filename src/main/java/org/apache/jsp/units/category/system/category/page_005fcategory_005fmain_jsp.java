/*
 * Renders the category management page: a category tree frame on the left, a property list frame
 * on the right, and a button bar, with every label filled in through KBus.getLang. The inline
 * script keeps two globals, PropWindows and TreeWindows, which must hold the child frames' window
 * objects before the handlers run; the props frame assigns PropWindows itself. Buttons other than
 * new and close start disabled. SelectCategory enables the category buttons, and the props frame's
 * doClick enables the property buttons. Every action builds a KUrl and opens it with
 * KWin.Dialog_Open; property actions open on PropWindows, category actions on this window.
 */
package org.apache.jsp.units.category.system.category;

import com.kass.bus.KBus;

public final class page_005fcategory_005fmain_jsp
                 extends org.apache.jasper.runtime.HttpJspBase
                 implements org.apache.jasper.runtime.JspSourceDependent {


    /**
     * One factory shared by all requests; it hands out a page context per request and takes it
     * back in the finally block.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    /**
     * No code in this class assigns it, so getDependants returns null.
     */
    private static java.util.List _jspx_dependants;

    /**
     * Both fields are filled once in _jspInit from the servlet context.
     */
    private javax.el.ExpressionFactory _el_expressionfactory;
    private org.apache.AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    /**
     * Runs once before any request. getAttribute returns null when the context holds no
     * AnnotationProcessor attribute, so that field may stay null.
     */
    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
    }

    public void _jspDestroy() {
    }

    /**
     * Handles each request by writing one fixed page; only the localized labels vary.
     */
    public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

final javax.servlet.jsp.PageContext pageContext;
javax.servlet.http.HttpSession session = null;
final javax.servlet.ServletContext application;
final javax.servlet.ServletConfig config;
javax.servlet.jsp.JspWriter out = null;
final java.lang.Object page = this;
// Declared outside the try, and left null until getPageContext succeeds, so the catch and finally
// blocks can tell whether a context exists.
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Must come before the writer is obtained in getPageContext, or the utf-8 charset would not
      // apply to the output.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, a session is required, an 8192-byte buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n\r\n<html>\r\n<body>\r\n<div id='BodyContainer' style='width:100%;margin-top:5px;'>\r\n\t<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t <tr>\r\n\t\t\t <td width=250 valign='top'>   \r\n\t\t\t\t");
      // Each getLang call writes the localized text for its key straight into the markup.
      out.print( KBus.getLang("v.filecategory"));
      out.write(":\r\n\t\t\t </td>\r\n\t\t\t <td valign='top'>\r\n\t\t\t\t");
      out.print( KBus.getLang("m.000364"));
      // The empty span is later filled with the selected category name by SelectCategory. The two
      // iframes load the tree page and the props page.
      out.write(":<!-- m.000364=文档分类的属性列表 !-->&nbsp;&nbsp;<span id='Span_SelectCategory'></span>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t <tr height=270>\r\n\t\t\t <!-----  分类树 ------>\r\n\t\t\t <td valign=top><iframe src=\"/kass/units/category/system/category/page_tree.jsp\" frameborder=\"0\" width=\"100%\" height=\"100%\"></iframe></td>\r\n\t\t\t <td id='KContext_Td' valign=top><iframe src=\"/kass/units/category/system/category/page_props.jsp\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n<div id='BottonContainer' style='text-align:right; width:100%; margin-top:10px;'>\r\n\t<button onclick=\"doCreate()\">");
      // Edit, delete, move, permission and property buttons are written with disabled=true. They
      // remain unusable until a category or property is selected.
      out.print( KBus.getLang("v.new+v.category") );
      out.write("</button>\r\n\t<button id='btn_Category_Edit' onclick=\"doEdit()\" disabled=true >");
      out.print( KBus.getLang("v.edit+v.category") );
      out.write("</button>\r\n\t<button id='btn_Category_Delete' onclick=\"doDelete()\" disabled=true>");
      out.print( KBus.getLang("v.delete+v.category") );
      out.write("</button>\t\r\n\t<button id='btn_Category_Moveup' onclick=\"doMoveupCategory()\" disabled=true >");
      out.print( KBus.getLang("v.moveup+v.category") );
      out.write("</button>\r\n\t<button id='btn_Category_Movedown' onclick=\"doMovedownCategory()\" disabled=true >");
      out.print( KBus.getLang("v.movedown+v.category") );
      out.write("</button>\r\n\t<button id='btn_Category_Permission' onclick=\"doCategoryPermission()\" disabled=true >");
      out.print( KBus.getLang("v.category+v.permission+v.manage") );
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_Prop_Add' onclick=\"doAddProp()\" disabled=true >");
      out.print( KBus.getLang("v.add+v.prop") );
      out.write("</button>\r\n\t<button id='btn_Prop_Remove' onclick=\"doRemoveProp()\" disabled=true >");
      out.print( KBus.getLang("v.remove+v.prop") );
      out.write("</button>\r\n\t<button id='btn_Prop_Moveup' onclick=\"doMoveupProp()\" disabled=true >");
      out.print( KBus.getLang("v.moveup+v.prop") );
      out.write("</button>\r\n\t<button id='btn_Prop_Movedown' onclick=\"doMovedownProp()\" disabled=true >");
      out.print( KBus.getLang("v.movedown+v.prop") );
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print( KBus.getLang("v.close"));
      // SelectCategory only reloads the props frame when its CurrentCategory differs, which avoids
      // a needless reload on a repeated click. It always enables the category buttons. For
      // example, SelectCategory("") enables edit and delete but leaves add-property disabled.
      out.write("</button>\t\t\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar PropWindows=null;\r\nvar TreeWindows=null;\r\n\r\nfunction SelectCategory(category){\r\n\tif(PropWindows!=null){\t\t\r\n\t\tif( PropWindows.CurrentCategory!=category ){\r\n\t\t\tPropWindows.gotoCategory(category);\r\n\t\t}\r\n\t}\t\r\n\t$('#Span_SelectCategory').html(category);\r\n\t\t\r\n\t$(\"#btn_Prop_Add\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Permission\").attr(\"disabled\",false);\t\r\n\t$(\"#btn_Category_Edit\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Delete\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Moveup\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Movedown\").attr(\"disabled\",false);\r\n\tif(category.length==0){\t\t\r\n\t\t$(\"#btn_Prop_Add\").attr(\"disabled\",true);\r\n\t}else{\r\n\t\t$(\"#btn_Prop_Add\").attr(\"disabled\",false);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doCreate(){\t\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/page_edit_category.jsp\");\r\n\turl.put(\"Tx_ParentCategory\", TreeWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.new"));
      // doCreate passes the current tree selection as Tx_ParentCategory, so a new category is
      // created under it.
      out.write("', url.toString(), 400, 300);\r\n}\r\n\r\n\r\nfunction doEdit(){\r\n\tif(TreeWindows.SelectNode.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000475"));
      // doEdit and doDelete stop with an alert when SelectNode is empty. The move handlers below
      // send SelectNode unchecked.
      out.write("\");/*** m.000475=请选择一个分类 ***/\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/page_edit_category.jsp\");\r\n\turl.put(\"Tx_Category\", TreeWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.edit"));
      out.write("', url.toString(), 400, 300);\r\n}\r\n\r\nfunction doDelete(){\r\n\tif(TreeWindows.SelectNode.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000475"));
      // The delete dialog opens only inside the confirm callback, so cancelling sends nothing.
      out.write("\");/*** m.000475=请选择一个分类 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/action_delete_category.jsp\");\r\n\t\turl.put(\"Tx_Category\", TreeWindows.SelectNode);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.delete"));
      out.write("', url.toString(), 300, 150);\r\n\t});\t\r\n}\r\nfunction doMoveupCategory(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/action_moveup_category.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.moveup"));
      out.write("', url.toString(), 300, 150);\r\n}\r\nfunction doMovedownCategory(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/action_movedown_category.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.movedown"));
      // The selector is told by name which function to call when done (selectPropertyAfter), to
      // allow several choices, and to use bind type 2.
      out.write("', url.toString(), 300, 150);\r\n}\r\n\r\n\r\n\r\n\r\nfunction doAddProp(){\r\n\tif(TreeWindows.SelectNode.length<=0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_property.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"selectPropertyAfter()\");\r\n\turl.put(\"B_MultiSelect\", \"true\");\r\n\turl.put(\"I_BindType\", \"");
      out.print(2);
      out.write("\");\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.add"));
      // selectPropertyAfter reads the chosen properties from KWin.GetResultOfSelectMulti and opens
      // the add action on PropWindows rather than this window.
      out.write("', url.toString(), 300, 200);\r\n}\r\nfunction selectPropertyAfter(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar selectPropertys = KWin.GetResultOfSelectMulti();\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_category_add_property.jsp\");\r\n\turl.put(\"Tx_Propertys\", selectPropertys);\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.add"));
      // getSelectNames in the props frame returns checked names joined by commas. An empty result
      // means nothing is checked, so doRemoveProp returns before asking for confirmation.
      out.write("', url.toString(), 300, 150); \t\r\n\t\r\n}\r\n\r\nfunction doRemoveProp(){\r\n \tvar SelectPropNames = PropWindows.getSelectNames();\r\n \tif(SelectPropNames==null || SelectPropNames.length==0){\r\n \t\treturn;\r\n \t}\r\n \tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_remove_properties.jsp\");\r\n\t\turl.put(\"Tx_Category\", TreeWindows.SelectNode);\r\n\t\turl.put(\"Tx_PropNames\", SelectPropNames);\r\n\t\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.remove"));
      // Moves send the same comma-joined string as Tx_PropName. doClick enables these buttons only
      // when exactly one box is checked, so normally it holds one name.
      out.write("', url.toString(), 300, 150);\r\n\t});\r\n}\r\nfunction doMoveupProp(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar SelectPropName = PropWindows.getSelectNames();\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_moveup_property.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\turl.put(\"Tx_PropName\", SelectPropName);\r\n\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.moveup"));
      out.write("', url.toString(), 300, 150);\r\n}\r\nfunction doMovedownProp(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar SelectPropName = PropWindows.getSelectNames();\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_movedown_property.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\turl.put(\"Tx_PropName\", SelectPropName);\r\n\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.movedown"));
      // The permission dialog opens at 600x400, larger than the other dialogs.
      out.write("', url.toString(), 300, 150);\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doCategoryPermission(){\r\n\r\n\tvar Tx_Category = TreeWindows.SelectNode;\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_permission/page_permission_manage.jsp\");\t\r\n\turl.put(\"Tx_Category\",Tx_Category);\r\n\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.category+v.permission"));
      out.write("\", url.toString(),600,400);\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException marks a deliberate stop of the page and is not handled as an error.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Buffered output is dropped so error output is not mixed with a partial page. An
        // unbuffered writer (size 0) has nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // The context is null when the failure happened before getPageContext returned, and then
        // the exception is swallowed here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so each request's context goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
