/*
 * Renders the user browser's search panel. It has labelled text fields for user id, nickname,
 * email and phone. The group and role fields are read-only; they are filled from KWin pick-one
 * dialogs or emptied with a clear button. The parent frame, stored as KExplorer, runs the search:
 * Enter in any text field calls its doSearch, and the criteria are read back through
 * getSearchLimit. The page also assigns itself to parent.KUserTree, the same property the group
 * tree page sets, so the parent holds whichever of the two loaded last.
 */
package org.apache.jsp.basic.system.user.browse.search;

import com.kass.bus.KBus;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fsearch_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px'>\r\n<div style='width:196px; height:100%; border: 2px inset; background-color: white; padding:2px'>\r\n<table border=0 cellspacing=0 cellpadding=2 width=100% style='table-layout:fixed'>\r\n\t<tr><td>");
      // Each label is looked up per request through KBus.getLang. It is printed unescaped between
      // fixed markup fragments.
      out.print(KBus.getLang("v.username"));
      out.write(":</td></tr>\r\n\t<tr><td><input type='text' id='Pk_UserId' style='width:100%'></td></tr>\r\n\t<tr><td>");
      out.print(KBus.getLang("v.nickname"));
      out.write(":</td></tr>\r\n\t<tr><td><input type='text' id='Tx_UserName' style='width:100%'></td></tr>\r\n\t<tr><td>");
      out.print(KBus.getLang("v.email"));
      out.write(":</td></tr>\r\n\t<tr><td><input type='text' id='Tx_Email' style='width:100%'></td></tr>\r\n\t<tr><td>");
      out.print(KBus.getLang("v.phone"));
      out.write(":</td></tr>\r\n\t<tr><td><input type='text' id='Tx_Phone' style='width:100%'></td></tr>\r\n\t<tr><td>");
      out.print(KBus.getLang("v.group"));
      // The "..." button passes the current group value to the pick-one dialog and names
      // doSelectGroup_After as the callback. That callback copies the dialog result into the
      // read-only field, and the next button clears it.
      out.write(":</td></tr>\r\n\t<tr><td>\r\n\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t<td class='InputBtn_Input'><input type='text' id='Pk_GroupId' style='width:100%' readonly></td>\r\n\t\t\t<td class='InputBtn_Btn'><button onclick=\"KWin.OpenSelectOneGroup(window, 'doSelectGroup_After()', $('#Pk_GroupId').val())\">...</button></td>\r\n\t\t\t<td class='InputBtn_Btn'><button onclick=\"$('#Pk_GroupId').val('')\">");
      out.print(KBus.getLang("v.clear"));
      out.write("</button></td>\r\n\t\t</tr></table>\r\n\t</td></tr>\r\n\t<tr><td>");
      out.print(KBus.getLang("v.role"));
      // Works like the group field, but uses OpenSelectOneRole and the doSelectRole_After callback
      // on the Pk_RoleId field.
      out.write(":</td></tr>\r\n\t<tr><td>\r\n\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t<td class='InputBtn_Input'><input type='text' id='Pk_RoleId' style='width:100%' readonly></td>\r\n\t\t\t<td class='InputBtn_Btn'><button onclick=\"KWin.OpenSelectOneRole(window, 'doSelectRole_After()', $('#Pk_RoleId').val())\">...</button></td>\r\n\t\t\t<td class='InputBtn_Btn'><button onclick=\"$('#Pk_RoleId').val('')\">");
      out.print(KBus.getLang("v.clear"));
      // Key code 13 is Enter. getSearchLimit trims each field value and joins key=value pairs with
      // "#@#", always in the order Pk_UserId, Pk_GroupId, Pk_RoleId, Tx_UserName, Tx_Email,
      // Tx_Phone. Empty fields are kept as "key=", so entering only phone 123 gives
      // "Pk_UserId=#@#Pk_GroupId=#@#Pk_RoleId=#@#Tx_UserName=#@#Tx_Email=#@#Tx_Phone=123". Both
      // select callbacks read KWin.GetResultOfSelectOne.
      out.write("</button></td>\r\n\t\t</tr></table>\r\n\t</td></tr>\r\n</table>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar KExplorer = parent;\t\t\t/** page_browse_search.jsp ***/\r\n$(document).ready(function(){\r\n\tparent.KUserTree = window;\r\n\t/** 回车即查询 ***/\r\n\t$(\"input[type='text']\").keydown(function(evt){\r\n\t\tif(evt.keyCode==13){ KExplorer.doSearch(); }\r\n\t});\r\n});\r\n\r\n/** 查询条件: Pk_UserId=..#@#Pk_GroupId=..#@#Pk_RoleId=..#@#Tx_UserName=..#@#Tx_Email=..#@#Tx_Phone=.. ***/\r\nfunction getSearchLimit(){\r\n\tvar keys = [\"Pk_UserId\", \"Pk_GroupId\", \"Pk_RoleId\", \"Tx_UserName\", \"Tx_Email\", \"Tx_Phone\"];\r\n\tvar limit = new Array();\r\n\tfor(var i=0; i<keys.length; i++){\r\n\t\tlimit.push(keys[i] + \"=\" + $.trim($(\"#\"+keys[i]).val()));\r\n\t}\r\n\treturn limit.join(\"#@#\");\r\n}\r\n\r\nfunction doSelectGroup_After(){\r\n\t$(\"#Pk_GroupId\").val(KWin.GetResultOfSelectOne());\r\n}\r\n\r\nfunction doSelectRole_After(){\r\n\t$(\"#Pk_RoleId\").val(KWin.GetResultOfSelectOne());\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // SkipPageException passes quietly. Anything else clears the buffer and goes to
      // handlePageException.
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
