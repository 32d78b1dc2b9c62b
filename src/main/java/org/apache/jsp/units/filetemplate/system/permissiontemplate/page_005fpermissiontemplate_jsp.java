/*
 * Renders the permission-template management page as HTML, with localized labels and client-side
 * script. _jspService writes a two-pane layout: the left iframe loads the template tree page and
 * the right iframe loads the rule content page, with a button bar below. Each visible label is
 * looked up at render time with KBus.getLang, so the output carries localized text rather than
 * keys. The script handlers read the tree pane's selected node and the content pane's selected
 * rule ids, put them on a KUrl query string, and open the add, delete or content action pages in a
 * KWin dialog.
 */
package org.apache.jsp.units.filetemplate.system.permissiontemplate;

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

public final class page_005fpermissiontemplate_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by all instances; supplies and later reclaims the PageContext used for each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once at initialization, before any request, so both fields are ready when requests
    // arrive.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Each request gets its own PageContext, writer and session, all held in locals, so concurrent
   * requests share no mutable state here.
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
      // The charset must be set before the writer is obtained, or the UTF-8 labels from getLang
      // could be encoded wrongly.
      response.setContentType("text/html; charset=utf-8");
      // The arguments ask for a session, an 8192-character buffer and auto-flush, so output is
      // buffered until it passes that size or the request ends.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // The markup between the print calls is fixed; only the getLang results vary by language.
      out.write("\r\n\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n\r\n<html>\r\n<body style='text-align:center'>\r\n<div style='width:100%;height:100%;'>\r\n<center>\r\n<div id='BodyContainer' style='width:100%;'>\r\n\t<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\t\t\t\t\t\t\t<!-- m.000481=选定模板的权限规则列表 -->\r\n\t\t <tr><td width=200 valign=top>");
      out.print(KBus.getLang("v.permissiontemplate+v.list"));
      out.write(":</td><td>");
      out.print(KBus.getLang("m.000481"));
      // The two iframes point at separate pages; the script further down reaches them through the
      // TreeWindows and ContentWindows variables rather than through frame lookups.
      out.write(":</td></tr>\r\n\t\t <tr>\r\n\t\t\t <!-----  分类树 ------>\r\n\t\t\t <td height=240 width=200 valign=top>  \r\n\t\t\t\t<iframe src=\"/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate_tree.jsp\" frameborder=\"0\" width=\"200\" height=\"100%\"></iframe>\r\n\t\t\t </td>\r\n\t\t\t <td height=240 id='KContext_Td' valign=top><!-----  电子表格 ------>\t\t\t\t\r\n\t\t\t\t<iframe src=\"/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate_content.jsp\" frameborder=\"0\" width=\"100%\" height=\"100%\"></iframe>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n<div id='BottonContainer' class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCreatePermissionTemplate()\">");
      out.print(KBus.getLang("v.new+v.template"));
      // Every button except new-template and close starts disabled; this page never enables them,
      // so they stay inert until some other script does.
      out.write("</button>\r\n\t<button id='btn_Rename' onclick=\"doRenamePermissionTemplate()\" disabled>");
      out.print(KBus.getLang("v.edit+v.template"));
      out.write("</button>\r\n\t<button id='btn_Delete' onclick=\"doDeletePermissionTemplate()\" disabled>");
      out.print(KBus.getLang("v.delete+v.template"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button id='btn_AddRule' onclick=\"doAddPermissionTemplateRule()\" disabled>");
      out.print(KBus.getLang("v.add+v.permission+v.rule"));
      out.write("</button>\r\n\t<button id='btn_DeleteRule' onclick=\"doDeletePermissionTemplateRule()\" disabled>");
      out.print(KBus.getLang("v.delete+v.permission+v.rule"));
      out.write("</button>\t\r\n\t<button id='btn_Up' onclick=\"doMoveUp()\" disabled>");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t<button id='btn_Down' onclick=\"doMoveDown()\" disabled>");
      out.print(KBus.getLang("v.movedown"));
      out.write("</button>\t\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      // TreeWindows and ContentWindows start null and only PageWindows is assigned here; the
      // handlers below read TreeWindows.SelectNode and ContentWindows, so a click before those are
      // set throws in the browser.
      out.write("</button>\t\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar PageWindows=null;\r\nvar ContentWindows=null;\r\nvar TreeWindows=null;\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\tPageWindows=window;\r\n});\r\n</script>\r\n\r\n<script>\r\n/********************************* 权限模板名称 ***************************/\r\n/***** 只允许添加一级权限模板名称 **/\r\nfunction doCreatePermissionTemplate(){\t\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/page_add_permissiontemplate.jsp\");\r\n\turl.put(\"B_IsAddPermissionTemplate\" , true);\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.new+v.permissiontemplate"));
      // The same add page serves both create and rename; the boolean flag selects the mode, and
      // rename also passes the selected node as the template name.
      out.write("', url.toString(), 300, 120);\r\n}\r\n\r\n/***** 修改权限模板名称*****/\r\nfunction doRenamePermissionTemplate(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\t\treturn;\r\n\t\t\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/page_add_permissiontemplate.jsp\");\r\n\turl.put(\"B_IsAddPermissionTemplate\" , false);\r\n\turl.put(\"Tx_TemplateName\" , TreeWindows.SelectNode);\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.edit+v.permissiontemplate"));
      // Deletion only proceeds through the KWin.Confirm callback, so the action page opens only
      // after the user confirms.
      out.write("', url.toString(), 300, 120);\r\n}\r\n\r\n/***** 删除权限模板 *****/\r\nfunction doDeletePermissionTemplate(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\t\treturn;\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/action_delete_permissiontemplate.jsp\");\r\n\t\turl.put(\"Tx_TemplateName\", TreeWindows.SelectNode);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.delete+v.permissiontemplate"));
      // Rule dialogs open on ContentWindows rather than this window, placing them over the rule
      // list instead of the outer page.
      out.write("', url.toString(), 300, 110);\r\n\t});\t\r\n}\r\n\r\n\r\n/********************************* 权限规则 ***************************/\r\n\r\nfunction doAddPermissionTemplateRule(){\r\n\tif(TreeWindows.SelectNode.length<=0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/page_add_permissiontemplate_rule.jsp\");\r\n\turl.put(\"Tx_TemplateName\", TreeWindows.SelectNode);\r\n\tKWin.Dialog_Open(ContentWindows, '");
      out.print(KBus.getLang("v.new+v.permission+v.rule"));
      // Unlike the other handlers, rule deletion checks only the content pane's selection and not
      // the tree node; an empty or null id list returns without a dialog.
      out.write("', url.toString(), 420, 200);\r\n}\r\n\r\n\r\nfunction doDeletePermissionTemplateRule(){\r\n \tvar Pk_RuleIds = ContentWindows.getSelectedRuleIds();\r\n \tif(Pk_RuleIds==null || Pk_RuleIds.length==0){\r\n \t\treturn;\r\n \t}\r\n \tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/action_delete_permissiontemplate_rule.jsp\");\r\n\t\turl.put(\"Pk_RuleIds\", Pk_RuleIds);\r\n\t\tKWin.Dialog_Open(ContentWindows, '");
      out.print(KBus.getLang("v.delete"));
      // Move up and move down post to the same action page and differ only in which flag, IsMoveUp
      // or IsMoveDown, is sent as the string "true". Both require a selected tree node and exactly
      // the single id returned by getSelectedOneRuleId.
      out.write("', url.toString(), 300, 130);\r\n\t});\r\n}\r\n\r\n/** 权限规则上移 ***/\r\nfunction doMoveUp(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\treturn;\r\n\t\r\n\tvar Pk_RuleId = ContentWindows.getSelectedOneRuleId();\r\n \tif(Pk_RuleId==null || Pk_RuleId.length==0){\r\n \t\treturn;\r\n \t}\r\n \t\r\n \tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/action_permissiontemplate_content.jsp\");\r\n\turl.put(\"IsMoveUp\" , \"true\");\r\n\turl.put(\"Tx_TemplateName\" , TreeWindows.SelectNode);\r\n\turl.put(\"Pk_RuleId\" , Pk_RuleId);\r\n\tKWin.Dialog_Open(ContentWindows, '");
      out.print(KBus.getLang("v.moveup"));
      out.write("', url.toString(), 300, 130);\r\n \t\r\n}\r\n\r\n/** 权限规则下移 ***/\r\nfunction doMoveDown(){\r\n\tif(TreeWindows.SelectNode.length==0)\r\n\treturn;\r\n\t\r\n\tvar Pk_RuleId = ContentWindows.getSelectedOneRuleId();\r\n \tif(Pk_RuleId==null || Pk_RuleId.length==0){\r\n \t\treturn;\r\n \t}\r\n \t\r\n \tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/action_permissiontemplate_content.jsp\");\r\n\turl.put(\"IsMoveDown\" , \"true\");\r\n\turl.put(\"Tx_TemplateName\" , TreeWindows.SelectNode);\r\n\turl.put(\"Pk_RuleId\" , Pk_RuleId);\r\n\tKWin.Dialog_Open(ContentWindows, '");
      out.print(KBus.getLang("v.movedown"));
      out.write("', url.toString(), 300, 130);\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means rendering was deliberately stopped, so it is swallowed without
      // clearing output or reporting an error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards buffered partial HTML so the error output is not mixed with half a page; an
        // IOException from clearing is ignored, and anything already flushed past the 8192 buffer
        // stays sent.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // If getPageContext itself failed this is null, and the throwable is dropped without being
        // reported.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the context to the factory; a null context
      // here is one that was never obtained.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
