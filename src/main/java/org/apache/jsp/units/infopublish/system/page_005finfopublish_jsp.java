/*
 * Renders the information publishing control panel as one HTML page, with a title bar, two iframes
 * (a category tree and a content list) and a row of action buttons, all labelled through
 * KBus.getLang lookups. _jspInit runs once and caches the EL expression factory and the annotation
 * processor from the servlet context, and the container then calls _jspService once per request.
 * _jspService sets up the page context, writes fixed markup interleaved with localized strings,
 * and prints the request's own scheme, host and port into one script URL. Browser-side functions
 * in the emitted scripts act on the two iframes' window objects: they open dialogs or reload an
 * iframe with query parameters.
 */
package org.apache.jsp.units.infopublish.system;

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

public final class page_005finfopublish_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all instances and obtained once at class load; it hands out and takes back the
   * per-request PageContext used in _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned here, so getDependants returns null unless something else sets it.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Reports the files this page depends on to the JSP runtime, which is the contract of
   * JspSourceDependent.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Reads the expression factory from the application's JspApplicationContext; this needs
    // getServletConfig(), so it only works after the servlet has been initialised.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looks up the processor under its class name as a context attribute; the field stays null if
    // no such attribute is set.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing is held that needs releasing, since both fields only reference objects owned by the
   * servlet context.
   */
  public void _jspDestroy() {
  }

  /**
   * Each request builds its own page context and writer, so no per-request state is kept on the
   * instance.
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
      // The content type is set before the page context and writer exist, so the UTF-8 charset
      // governs every byte written below.
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean no error page URL, a session is needed, an 8192-byte buffer, and
      // auto-flush is on; the buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

String serverBase=request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();

      // The title reads "control panel > info publish" in the current language, from the two
      // lookups below joined by " > ".
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n\r\n<html>\r\n<body style='text-align:center'>\r\n<div style='width:100%;height:100%;'>\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv'><img src='image/infopublish.gif'></img><label>");
      out.print( KBus.getLang("v.controlpanel") );
      out.write(' ');
      out.write('>');
      out.write(' ');
      out.print( KBus.getLang("v.infopublish") );
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<br>\r\n<center>\r\n<div id='BodyContainer' style='width:100%;margin-top:5px;'>\r\n\t<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t <tr><td width=200 valign=top>");
      out.print( KBus.getLang("v.infocategory") );
      out.write(":</td><td>");
      out.print( KBus.getLang("v.infocontent+v.list") );
      // The left iframe loads the category tree and the right one the content list; the scripts
      // further down steer both through TreeWindows and ContentWindows.
      out.write(": <span id='Span_SelectCategory'></span></td></tr>\r\n\t\t <tr>\r\n\t\t\t <!-----  分类树 ------>\r\n\t\t\t <td height=300 width=200 valign=top>  \r\n\t\t\t\t<iframe src=\"/kass/units/infopublish/system/tree/page_tree.jsp\" frameborder=\"0\" width=\"200\" height=\"100%\"></iframe>\r\n\t\t\t </td>\r\n\t\t\t <td height=300 id='KContext_Td' valign=top><!-----  电子表格 ------>\t\t\t\t\r\n\t\t\t\t<iframe src=\"/kass/units/infopublish/system/tree/page_content.jsp\" frameborder=\"0\" width=\"100%\" height=\"100%\"></iframe>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n<div id='BottonContainer' class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCreate()\">");
      out.print( KBus.getLang("v.new+v.category") );
      out.write("</button>\r\n\t<button id='btn_Edit_Sort' onclick=\"doEdit()\" disabled >");
      out.print( KBus.getLang("v.edit+v.category") );
      out.write("</button>\r\n\t<button id='btn_Delete_Sort' onclick=\"doDelete()\" disabled>");
      out.print( KBus.getLang("v.delete+v.category") );
      out.write("</button>\t\r\n\t<button id='btn_Info_Up' onclick=\"doInfoCategoryUp()\" disabled>");
      out.print( KBus.getLang("v.category+v.moveup") );
      out.write("</button>\t\r\n\t<button id='btn_Info_Down' onclick=\"doInfoCategoryDown()\" disabled>");
      out.print( KBus.getLang("v.category+v.movedown") );
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_Add_Prop' onclick=\"doAddContent()\" disabled>");
      out.print( KBus.getLang("v.add+v.content") );
      out.write("</button>\r\n\t<button id='btn_Delete_Prop' onclick=\"doDeleteContent()\" disabled >");
      out.print( KBus.getLang("v.delete+v.content") );
      out.write("</button>\r\n\t<button id='btn_Content_Up' onclick=\"doContentUp()\" disabled>");
      out.print( KBus.getLang("v.content+v.moveup") );
      out.write("</button>\t\r\n\t<button id='btn_Content_Down' onclick=\"doContentDown()\" disabled>");
      out.print( KBus.getLang("v.content+v.movedown") );
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_Other_Config' onclick=\"doOtherConfig()\">");
      out.print( KBus.getLang("v.other+v.config") );
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print( KBus.getLang("v.close") );
      // checkLoad polls once a second; WaitPrintTimes starts at 1 and is bumped each miss, so
      // after the tenth check (about ten seconds) the button bar is shown even if TreeWindows or
      // ContentWindows is still null.
      out.write("</button>\t\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar PageWindows=null;\r\nvar ContentWindows=null;\r\nvar TreeWindows=null;\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\tPageWindows=window;\r\n\tcheckLoad();\t\r\n});\r\n\r\nvar isComplete = false;\r\nvar WaitPrintTimes = 1;\r\nfunction checkLoad(){\r\n\t$(document).oneTime(1000, function(){\r\n\t\tvar isComplete = true;\t\t\t\r\n\t\tif(ContentWindows!=null && TreeWindows!=null ){\t\t\t\t\t\t\r\n\t\t\t$(\"#BottonContainer\").show();\r\n\t\t}else{\r\n\t\t\tif(WaitPrintTimes<10){\r\n\t\t\t\tWaitPrintTimes++;\r\n\t\t\t\tcheckLoad();\r\n\t\t\t}else{/*** 到这里无论加载完毕与否都显示操作按钮 ****/\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t$(\"#BottonContainer\").show();\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n}\r\n</script>\r\n\r\n<script>\r\n/***** 只允许添加一级信息分类 **/\r\nfunction doCreate(){\t\r\n\tvar url = new KUrl(\"/kass/units/infopublish/system/tree/page_create.jsp\");\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.new") );
      // doEdit and the other category actions do nothing while TreeWindows.SelectNode is empty, so
      // a category must be picked in the tree first.
      out.write("', url.toString(), 300, 120);\r\n}\r\n\r\n/***** 修改信息分类名称*****/\r\nfunction doEdit(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\t\treturn;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/infopublish/system/tree/page_edit.jsp\");\r\n\turl.put(\"Tx_InfoCategory\", TreeWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.edit") );
      out.write("', url.toString(), 300, 110);\r\n}\r\n\r\n/***** 删除信息分类 *****/\r\nfunction doDelete(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\treturn;\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      // Deletion runs only inside the confirm callback, and it opens the delete action in a dialog
      // with the selected category passed as Tx_InfoCategory.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/infopublish/system/tree/action_delete.jsp\");\r\n\t\turl.put(\"Tx_InfoCategory\", TreeWindows.SelectNode);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.delete") );
      // Moving a category up or down does not open a dialog; it reloads the tree iframe with an
      // IsInfoCategoryUp or IsInfoCategoryDown flag and the category name.
      out.write("', url.toString(), 300, 110);\r\n\t});\t\r\n}\r\n\r\n/**** 分类上移 ****/\r\nfunction doInfoCategoryUp(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\treturn;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/infopublish/system/tree/page_tree.jsp\");\r\n\turl.put(\"IsInfoCategoryUp\" , \"true\");\r\n\turl.put(\"Tx_CategoryName\" , TreeWindows.SelectNode);\r\n\tTreeWindows.location = url.toString();\r\n}\r\n\r\n/**** 分类下移 ****/\r\nfunction doInfoCategoryDown(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\treturn;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/infopublish/system/tree/page_tree.jsp\");\r\n\turl.put(\"IsInfoCategoryDown\" , \"true\");\r\n\turl.put(\"Tx_CategoryName\" , TreeWindows.SelectNode);\r\n\tTreeWindows.location = url.toString();\r\n}\r\n\r\n\r\n\r\n\r\n\r\n\r\nfunction doAddContent(){\r\n\tif(TreeWindows.SelectNode.length<=0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/infopublish/system/content/page_new_content.jsp\");\r\n\turl.put(\"Tx_InfoCategory\", TreeWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.new+v.infocontent") );
      // Content deletion takes its names from ContentWindows.getSelectNames() and returns early on
      // null or an empty selection, then sends both the category and the names after confirmation.
      out.write("', url.toString(), 420, 160);\r\n}\r\n\r\n\r\nfunction doDeleteContent(){\r\n \tvar Tx_ContentNames = ContentWindows.getSelectNames();\r\n \tif(Tx_ContentNames==null || Tx_ContentNames.length==0){\r\n \t\treturn;\r\n \t}\r\n \tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/infopublish/system/content/action_delete_content.jsp\");\r\n\t\turl.put(\"Tx_InfoCategory\", TreeWindows.SelectNode);\r\n\t\turl.put(\"Tx_ContentNames\", Tx_ContentNames);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.delete") );
      // Moving content up or down needs both a selected category and at least one selected content
      // name, and it reloads the content iframe with the move flag set.
      out.write("', url.toString(), 300, 130);\r\n\t});\r\n}\r\n/** 内容上移 ***/\r\nfunction doContentUp(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\treturn;\r\n\t\r\n\tvar Tx_ContentNames = ContentWindows.getSelectNames();\r\n \tif(Tx_ContentNames==null || Tx_ContentNames.length==0){\r\n \t\treturn;\r\n \t}\r\n \t\r\n \tvar url = new KUrl(\"/kass/units/infopublish/system/tree/page_content.jsp\");\r\n\turl.put(\"IsContentUp\" , \"true\");\r\n\turl.put(\"Tx_CategoryName\" , TreeWindows.SelectNode);\r\n\turl.put(\"Tx_ContentName\" , Tx_ContentNames);\r\n\tContentWindows.location = url.toString();\r\n \t\r\n}\r\n\r\n/** 内容下移 ***/\r\nfunction doContentDown(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\treturn;\r\n\t\r\n\tvar Tx_ContentNames = ContentWindows.getSelectNames();\r\n \tif(Tx_ContentNames==null || Tx_ContentNames.length==0){\r\n \t\treturn;\r\n \t}\r\n \t\r\n \tvar url = new KUrl(\"/kass/units/infopublish/system/tree/page_content.jsp\");\r\n\turl.put(\"IsContentDown\" , \"true\");\r\n\turl.put(\"Tx_CategoryName\" , TreeWindows.SelectNode);\r\n\turl.put(\"Tx_ContentName\" , Tx_ContentNames);\r\n\tContentWindows.location = url.toString();\r\n");
      out.write("}\r\n\r\nfunction doOtherConfig(){\r\n\tvar url = new KUrl(\"/kass/units/infopublish/system/otherconfig/page_other_config.jsp\");\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.other+v.config") );
      out.write("', url.toString(), 400, 150);\r\n}\r\n\r\nfunction doView(){\r\n\twindow.open(\"");
      // The server base printed here makes the desktop view open at an absolute URL on the same
      // scheme, host and port as this request.
      out.print( serverBase );
      // selectCategory loads the content list for the given name, enables the four category
      // buttons and shows the name in Span_SelectCategory; an empty name changes nothing.
      out.write("/kass/units/infopublish/desktop/page_info_desktop.jsp\");\r\n}\r\n\r\nfunction selectCategory(Tx_CategoryName){\r\n\tif(Tx_CategoryName.length==0)\r\n\t\treturn;\r\n\t\t\r\n\tvar url = new KUrl(\"/kass/units/infopublish/system/tree/page_content.jsp\");\r\n\turl.put(\"Tx_CategoryName\" , Tx_CategoryName);\r\n\tContentWindows.location = url.toString();\r\n\t\r\n\t$(\"#btn_Edit_Sort\").attr(\"disabled\",false);\r\n\t$(\"#btn_Delete_Sort\").attr(\"disabled\",false);\t\r\n\t$(\"#btn_Info_Up\").attr(\"disabled\",false);\r\n\t$(\"#btn_Info_Down\").attr(\"disabled\",false);\r\n\t$('#Span_SelectCategory').html(Tx_CategoryName);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException only ends page processing, so it is neither reported nor allowed to
      // clear output.
      if (!(t instanceof SkipPageException)){
        // Uses the saved writer, because out may have been replaced since; it stays null if the
        // failure came before the page context was obtained.
        out = _jspx_out;
        // Clearing drops buffered markup, so the error handling does not start midway through a
        // half-written page; a zero-size buffer has nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Handling is skipped when the page context was never created, for example when
        // getPageContext itself threw.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including errors, so the page context goes back to the factory even
      // when it is null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
