/*
 * Renders the tag management page: a category frame on the left, a tag frame on the right, and a
 * row of buttons whose script drives both. On the server it only writes labels from KBus.getLang;
 * everything else is client script. The frames are reached through two globals, CateWindows and
 * TagWindows, which start as null and are set from the framed pages; the tag list page sets
 * TagWindows in its ready handler. SelectCategory reloads the tag frame for the chosen category
 * and enables the buttons that need a selection. Add, edit and delete open KWin dialogs on edit or
 * action pages, with the category and tag names passed as URL parameters.
 */
package org.apache.jsp.units.category.system.tag;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005ftag_005fmanage_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n");
      // Both iframes start with an empty src. The ready handler fills the left one, and the right
      // one stays empty until LoadTagPage is called.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body> \r\n<table width=100% height=80% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<!-- 左侧导航 !-->\r\n\t\t<td width=250>\r\n\t\t\t<div>");
      out.print(KBus.getLang("v.tag+v.category+v.list"));
      out.write(":</div>\r\n\t\t\t<div style='width:100%;height:95%;'>\r\n\t\t\t\t<iframe id='cate_iframe' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe>\r\n\t\t\t</div>\t\r\n\t\t</td>\t\t\t\t\t\r\n\t\t<!-- 右侧内容 !-->\r\n\t\t<td>\r\n\t\t\t<div>");
      out.print(KBus.getLang("v.tag+v.category"));
      out.write(":<span id='span_select_category'></span></div>\r\n\t\t\t<div style='width:100%; height:95%;'>\r\n\t\t\t\t<iframe id='tag_iframe' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe>\r\n\t\t\t</div>\t\t\r\n\t\t</td>\r\n\t</tr>\t\r\n</table>\t\t\r\n<div class=\"Div_Button_Container\" style='padding-right:10px'>\r\n\t<button onclick=\"addCategory()\">");
      out.print(KBus.getLang("v.add+v.tag+v.category"));
      // The edit, delete, add-tag and delete-tag buttons start disabled because their handlers
      // read CateWindows.SelectNode or TagWindows. SelectCategory enables the first three, and the
      // tag list frame's checkbox handler switches the delete-tag button.
      out.write("</button>\r\n\t<button id='btn_Category_Edit' onclick=\"editCategory()\" disabled=true >");
      out.print(KBus.getLang("v.modify+v.tag+v.category"));
      out.write("</button>\r\n\t<button id='btn_Category_Delete' onclick=\"deleteCategory()\" disabled=true>");
      out.print(KBus.getLang("v.delete+v.tag+v.category"));
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_tag_Add' onclick=\"addTag()\" disabled=true >");
      out.print(KBus.getLang("v.add+v.tag"));
      out.write("</button>\t\r\n\t<button id='btn_tag_Delete' onclick=\"deleteTag()\" disabled=true >");
      out.print(KBus.getLang("v.delete+v.tag"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      // LoadTagPage puts the category in the header span and reloads the tag frame. An empty
      // category is left out of the URL, so the tag list page then treats the category as the
      // empty string.
      out.write("</button>\t\t\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar CateWindows=null;\r\nvar TagWindows=null;\r\n\r\n\r\n$(document).ready(function(){\r\n\tLoadCatePage();\t\r\n});\r\n\r\n/*** 加载标签分类页面 ***/\r\nfunction LoadCatePage(){\r\n\t$(\"#cate_iframe\").attr(\"src\",\"/kass/units/category/system/tag/page_category_list.jsp\");\r\n}\r\n\r\n/*** 加载标签页面 （该函数在分类页面加载完毕后，来调用）***/\r\nfunction LoadTagPage(category){\r\n\t$('#span_select_category').html(category);\r\n\tvar url = new KUrl(\"/kass/units/category/system/tag/page_tag_list.jsp\");\r\n\tif(category.length>0){\r\n\t\turl.put(\"Tx_TagCategory\",category);\r\n\t}\t\r\n\t$(\"#tag_iframe\").attr(\"src\",url.toString());\t\r\n}\r\n\r\nfunction SelectCategory(category){\t\r\n\tLoadTagPage(category);\r\n\t\r\n\t$(\"#btn_Category_Edit\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Delete\").attr(\"disabled\",false);\t\r\n\t$(\"#btn_tag_Add\").attr(\"disabled\",false);\t\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\nfunction addCategory(){\t\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/tag/page_edit_category.jsp\");\t\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.add+v.tag+v.category"));
      // editCategory sends the selected node as Tx_TagCategory, which puts the edit dialog into
      // edit mode. addCategory leaves it out, so the dialog opens empty in add mode. editCategory
      // and deleteCategory return without doing anything when SelectNode is empty.
      out.write("', url.toString(), 400, 160);\r\n}\r\n\r\nfunction editCategory(){\r\n\t\r\n\tif(CateWindows.SelectNode.length==0){\t\r\n\t\treturn;\r\n\t}\t\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/tag/page_edit_category.jsp\");\t\t\r\n\turl.put(\"Tx_TagCategory\", CateWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.edit+v.tag"));
      out.write("', url.toString(), 400, 150);\r\n\t\r\n}\r\n\r\nfunction deleteCategory(){\r\n\tif(CateWindows.SelectNode.length==0){\t\t\r\n\t\treturn;\r\n\t}\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // The delete URL is built only inside the KWin.Confirm callback, so nothing is requested
      // until the user confirms.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/category/system/tag/action_delete_category.jsp\");\t\t\r\n\t\turl.put(\"Tx_TagCategory\", CateWindows.SelectNode);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.delete+v.tag"));
      // addTag opens its dialog against TagWindows rather than this window, so the dialog belongs
      // to the tag frame. It reads CateWindows.SelectNode without a check and relies on its button
      // staying disabled until SelectCategory runs.
      out.write("', url.toString(), 300, 150);\r\n\t});\t\r\n}\r\n\r\nfunction addTag(){\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/tag/page_add_tag.jsp\");\t\t\r\n\turl.put(\"Tx_TagCategory\",CateWindows.SelectNode);\r\n\tKWin.Dialog_Open(TagWindows, '");
      out.print(KBus.getLang("v.add+v.tag"));
      // deleteTag gets the comma-joined names from the tag frame's getSelectNames. It stops if no
      // category is selected or no tag is checked. After confirmation it sends both values to
      // action_delete_tags.jsp, in a dialog of the tag frame.
      out.write("', url.toString(), 350, 150);\r\n}\r\n\r\n\r\n\r\nfunction deleteTag(){\r\n \tvar SelectNames = TagWindows.getSelectNames();\r\n \tif(CateWindows.SelectNode.length==0){\t\t\r\n\t\treturn;\r\n\t}\r\n \tvar SelectTagCategory = CateWindows.SelectNode;\r\n \tif(SelectTagCategory==null || SelectTagCategory.length==0){\r\n \t\treturn;\r\n \t} \t\r\n \tif(SelectNames==null || SelectNames.length==0){\r\n \t\treturn;\r\n \t} \r\n \tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/category/system/tag/action_delete_tags.jsp\");\t\t\t\r\n\t\turl.put(\"Tx_TagCategory\", SelectTagCategory);\r\n\t\turl.put(\"Tx_TagNames\", SelectNames);\r\n\t\t\r\n\t\tKWin.Dialog_Open(TagWindows,'");
      out.print(KBus.getLang("v.delete+v.tag"));
      out.write("', url.toString(), 300, 150);\r\n\t});\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // A failure other than SkipPageException clears output not yet flushed before the exception
      // is handed to the page context.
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
