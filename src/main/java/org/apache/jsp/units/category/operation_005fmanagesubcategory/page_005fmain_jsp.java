/*
 * Renders the subcategory management page for one category, named by the Tx_Category request
 * parameter, as a servlet that writes HTML and JavaScript through the page context's writer.
 * _jspService reads the parameter once. It then interleaves fixed markup with localized labels
 * from KBus.getLang and with the category name, which passes through jsString or htmlText
 * depending on where it lands. The emitted script loads a category tree into an iframe and wires
 * the buttons to handlers that open dialogs. Those handlers take the selected category and
 * property names from the PropWindows and TreeWindows script variables. Setup runs once in
 * _jspInit, and each request releases its page context in a finally block.
 */
package org.apache.jsp.units.category.operation_005fmanagesubcategory;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

public final class page_005fmain_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One shared factory for all instances; it supplies the page context, application context and
   * writer used by every request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependency list field shared by all instances of this class.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Caches the expression factory from the application's JSP context so per-request code does
    // not look it up again.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Reads the annotation processor stored as a servlet context attribute keyed by its class
    // name; the cast yields null when no such attribute is set.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes text for a JavaScript string literal, also when that literal sits inside an HTML attribute
  private static String jsString(String value) {
    // The builder starts at the input length, which fits exactly when nothing needs escaping; each
    // escaped char grows the output by six.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c == (char) 0x2028 || c == (char) 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes text for HTML element content
  private static String htmlText(String value) {
    // Maps the five HTML-significant characters to entities and copies the rest unchanged, so for
    // example a<b becomes a&lt;b.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      // The arguments request no error page, a session, an 8192-char buffer and autoflush; the
      // buffer is what lets the catch block clear partial output later.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

	// A missing parameter becomes the empty string, so jsString and htmlText never receive null;
	// both call value.length() and would throw on it.
	String Tx_Category = JspTools.getPara(request, "Tx_Category") == null ? "" : JspTools.getPara(request, "Tx_Category");
		
	

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv'><img src='../image/categorymanage.gif'></img><label>");
      // Localized labels are printed as returned by KBus.getLang, without passing through either
      // escape helper.
      out.print( KBus.getLang("v.managesubcategory") );
      out.write(" > <a href='#' onclick=\"gotoCate('");
      // The name sits in a single-quoted JS string inside a double-quoted onclick attribute.
      // jsString escapes both quote kinds and the ampersand, so neither the attribute nor the
      // string can be closed early.
      out.print(jsString(Tx_Category));
      out.write("')\" >");
      // The same value is shown as link text, so here it goes through the HTML escaper instead;
      // for example Tom & Co is written as Tom &amp; Co.
      out.print(htmlText(Tx_Category));
      out.write("</a></label></div>\r\n<div class='SplitLine'></div>\r\n<br>\r\n<div id='BodyContainer' style='width:100%;margin-top:5px;'>\r\n\t<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t <tr>\r\n\t\t\t <td width=250 valign='top'>   \r\n\t\t\t\t");
      out.print( KBus.getLang("v.subcategories") );
      out.write(":\r\n\t\t\t </td>\r\n");
      out.write("\t\t\t <td valign='top'>\r\n\t\t\t\t");
      out.print( KBus.getLang("m.000364") );
      out.write(":<!-- m.000364=文档分类的属性列表 !-->&nbsp;&nbsp;<span id='Span_SelectCategory'></span>\r\n\t\t\t</td>\r\n");
      // The left iframe starts with an empty src, which the ready handler below fills in with the
      // tree URL. The right iframe loads the property page directly.
      out.write("\t\t</tr>\r\n\t\t <tr height=270>\r\n\t\t\t <!-----  分类树 ------>\r\n\t\t\t <td valign=top><iframe id='CategoryFrame' name='CategoryFrame' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\"></iframe></td>\r\n\t\t\t <td id='KContext_Td' valign=top><iframe src=\"/kass/units/category/system/category/page_props.jsp\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe></td>\r\n");
      // Only the create button starts enabled. The emitted SelectCategory function later enables
      // Add Property and the category edit, delete and move buttons, but not the property remove
      // or move buttons.
      out.write("\t\t</tr>\r\n\t</table>\r\n</div>\r\n<div id='BottonContainer' style='text-align:right; width:100%; margin-top:10px;'>\r\n\t<button onclick=\"doCreate()\">");
      out.print( KBus.getLang("v.new+v.category") );
      out.write("</button>\r\n\t<button id='btn_Category_Edit' onclick=\"doEdit()\" disabled=true >");
      out.print( KBus.getLang("v.edit+v.category") );
      out.write("</button>\r\n\t<button id='btn_Category_Delete' onclick=\"doDelete()\" disabled=true>");
      out.print( KBus.getLang("v.delete+v.category") );
      out.write("</button>\t\r\n\t<button id='btn_Category_Moveup' onclick=\"doMoveupCategory()\" disabled=true >");
      out.print( KBus.getLang("v.moveup+v.category") );
      out.write("</button>\r\n\t<button id='btn_Category_Movedown' onclick=\"doMovedownCategory()\" disabled=true >");
      out.print( KBus.getLang("v.movedown+v.category") );
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_Prop_Add' onclick=\"doAddProp()\" disabled=true >");
      out.print( KBus.getLang("v.add+v.prop") );
      out.write("</button>\r\n\t<button id='btn_Prop_Remove' onclick=\"doRemoveProp()\" disabled=true >");
      out.print( KBus.getLang("v.remove+v.prop") );
      out.write("</button>\r\n\t<button id='btn_Prop_Moveup' onclick=\"doMoveupProp()\" disabled=true >");
      out.print( KBus.getLang("v.moveup+v.prop") );
      out.write("</button>\r\n\t<button id='btn_Prop_Movedown' onclick=\"doMovedownProp()\" disabled=true >");
      out.print( KBus.getLang("v.movedown+v.prop") );
      out.write("</button>\r\n\t\r\n");
      // Once the DOM is ready, the tree page URL is built with the current category, escaped again
      // for a double-quoted JS string, and assigned to CategoryFrame.
      out.write("</div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tvar url = new KUrl(\"/kass/units/category/operation_managesubcategory/page_category.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsString(Tx_Category));
      // In the emitted script, SelectCategory calls PropWindows.gotoCategory only when PropWindows
      // is set and its CurrentCategory differs, which avoids reloading the same category. doCreate
      // passes the page's category as the parent of the new one.
      out.write("\");\r\n\t$(\"#CategoryFrame\").attr(\"src\",url.toString());\t\r\n});\r\n\r\n/*** 总页面的window对象 ****/\r\nvar PropWindows=null;\r\nvar TreeWindows=null;\r\n\r\nfunction SelectCategory(category){\r\n\tif(PropWindows!=null){\t\t\r\n\t\tif( PropWindows.CurrentCategory!=category ){\r\n\t\t\tPropWindows.gotoCategory(category);\r\n\t\t}\r\n\t}\t\r\n\t$('#Span_SelectCategory').html(category);\r\n\t\t\r\n\t$(\"#btn_Prop_Add\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Permission\").attr(\"disabled\",false);\t\r\n\t$(\"#btn_Category_Edit\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Delete\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Moveup\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Movedown\").attr(\"disabled\",false);\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doCreate(){\t\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/page_edit_category.jsp\");\r\n\turl.put(\"Tx_ParentCategory\", \"");
      out.print(jsString(Tx_Category));
      out.write("\");\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.new") );
      // doEdit and doDelete stop with an alert when TreeWindows.SelectNode is empty, so no dialog
      // opens without a selected category.
      out.write("', url.toString(), 400, 300);\r\n}\r\n\r\n\r\nfunction doEdit(){\r\n\tif(TreeWindows.SelectNode.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000475") );
      out.write("\");/*** m.000475=请选择一个分类 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/page_edit_category.jsp\");\r\n\turl.put(\"Tx_Category\", TreeWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.edit") );
      out.write("', url.toString(), 400, 300);\r\n}\r\n\r\nfunction doDelete(){\r\n\tif(TreeWindows.SelectNode.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000475") );
      out.write("\");/*** m.000475=请选择一个分类 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      // The delete dialog opens only from the confirm callback, after the user has accepted.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/action_delete_category.jsp\");\r\n\t\turl.put(\"Tx_Category\", TreeWindows.SelectNode);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.delete") );
      out.write("', url.toString(), 300, 150);\r\n\t});\t\r\n}\r\nfunction doMoveupCategory(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/action_moveup_category.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.moveup") );
      out.write("', url.toString(), 300, 150);\r\n}\r\nfunction doMovedownCategory(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_category/action_movedown_category.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.movedown") );
      // The add dialog is told which callback to run through Tx_SelectJs and allows choosing
      // several properties. selectPropertyAfter then collects that multi-selection and posts it
      // with the selected category.
      out.write("', url.toString(), 300, 150);\r\n}\r\n\r\n\r\n\r\n\r\nfunction doAddProp(){\r\n\tif(TreeWindows.SelectNode.length<=0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_property.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"selectPropertyAfter()\");\r\n\turl.put(\"B_MultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.add") );
      // The property actions open their dialogs on PropWindows rather than on window, so they are
      // anchored to the property frame.
      out.write("', url.toString(), 300, 200);\r\n}\r\nfunction selectPropertyAfter(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar selectPropertys = KWin.GetResultOfSelectMulti();\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_category_add_property.jsp\");\r\n\turl.put(\"Tx_Propertys\", selectPropertys);\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.add") );
      // Removal returns silently when getSelectNames yields null or an empty list, and asks for
      // confirmation otherwise.
      out.write("', url.toString(), 300, 150); \t\r\n\t\r\n}\r\n\r\nfunction doRemoveProp(){\r\n \tvar SelectPropNames = PropWindows.getSelectNames();\r\n \tif(SelectPropNames==null || SelectPropNames.length==0){\r\n \t\treturn;\r\n \t}\r\n \tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_remove_properties.jsp\");\r\n\t\turl.put(\"Tx_Category\", TreeWindows.SelectNode);\r\n\t\turl.put(\"Tx_PropNames\", SelectPropNames);\r\n\t\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.remove") );
      out.write("', url.toString(), 300, 150);\r\n\t});\r\n}\r\nfunction doMoveupProp(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar SelectPropName = PropWindows.getSelectNames();\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_moveup_property.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\turl.put(\"Tx_PropName\", SelectPropName);\r\n\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.moveup") );
      out.write("', url.toString(), 300, 150);\r\n}\r\nfunction doMovedownProp(){\r\n\tvar SelectCategory = TreeWindows.SelectNode;\r\n\tvar SelectPropName = PropWindows.getSelectNames();\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_property/action_movedown_property.jsp\");\r\n\turl.put(\"Tx_Category\", SelectCategory);\r\n\turl.put(\"Tx_PropName\", SelectPropName);\r\n\tKWin.Dialog_Open(PropWindows, '");
      out.print( KBus.getLang("v.movedown") );
      // gotoCate is the target of the title link's onclick and opens the browse page for the given
      // category through KWin.Page_Open rather than a dialog.
      out.write("', url.toString(), 300, 150);\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doCategoryPermission(){\r\n\r\n\tvar Tx_Category = TreeWindows.SelectNode;                             \r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_permission/page_permission_manage.jsp\");\t\r\n\turl.put(\"Tx_Category\",Tx_Category);\r\n\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.category+v.permission") );
      out.write("\", url.toString(),600,400);\r\n}\r\nfunction gotoCate(catename){\r\n\tvar url = new KUrl(\"/kass/units/category/browse/page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\", catename);\r\n\tKWin.Page_Open('");
      out.print( KBus.getLang("v.categorybrowse") );
      out.write("', url.toString());\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException signals a deliberate stop of page processing, so it bypasses error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Partial output is discarded before the error page is shown; a zero buffer size means the
        // writer is unbuffered and there is nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on error alike, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
