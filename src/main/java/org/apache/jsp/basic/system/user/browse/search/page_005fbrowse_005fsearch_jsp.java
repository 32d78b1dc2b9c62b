/*
 * Serves a user search page that lays out two iframes side by side, one for the search form and
 * one for the user list, with a row of action buttons below. Button labels and dialog texts come
 * from KBus.getLang and are written between fixed chunks of HTML and script in one pass. In the
 * browser, KContext and KUserTree start as null. The button handlers call into them, so they can
 * only run after the framed pages have set them. The search buttons reload the list iframe with a
 * criteria string, while the property, password and delete buttons act on KContext.SelectedNode.
 */
package org.apache.jsp.basic.system.user.browse.search;

import com.kass.bus.KBus;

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

public final class page_005fbrowse_005fsearch_jsp extends HttpJspBase implements JspSourceDependent {
  /**
   * Static and shared by every instance; it supplies and takes back the PageContext used by each
   * request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both lookups depend on getServletConfig, so they only work once the container has
    // initialized the servlet.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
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

    try {
      response.setContentType("text/html; charset=utf-8");
      // No error page URL, session required, an 8192-character buffer, autoflush on. The UTF-8
      // content type is set just before so it applies to everything written afterwards.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Held separately so the catch block can still reach the original writer.
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n");

		String FxSite_RootRoleId = (String)com.kass.bus.KBus.invoke( "UserModel","getRootRole", new Object[0]);

      // Labels are looked up by composite keys such as v.search+v.user, and each getLang result is
      // printed directly into the button markup.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n\r\n<html>\r\n<body>\r\n<div id='TotalContainer' style='width: 100%;text-align:center;'><!-- 该DIV包含整个页面内容 !-->\t\r\n\t<div id='BodyContainer' style='width: 100%;margin-top:5px;'>\r\n\t\t<table height=100% width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t\t <tr>\r\n\t\t\t\t  <!-----  用户树 ------>\r\n\t\t\t\t <td id='KTree_Td' width=200 valign=top height='100%'>  \r\n\t\t\t\t\t<iframe id='KTree_Iframe' name='KTree_Iframe' frameborder=0 scrolling=no width=100% height=100% src=''></iframe>\r\n\t\t\t\t </td>\r\n\r\n\t\t\t\t <td id='Split_Td' width=2></td><!---树与电子表格中的分隔条--->\r\n\r\n\t\t\t\t <td id='KContext_Td' valign=top><!-----  电子表格 ------>\r\n\t\t\t\t\t<iframe id='KContext_Iframe' name='KContext_Iframe' frameborder=0 scrolling=no  width=100% height=100%  src=''></iframe>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t</div>\r\n\t\r\n\t<div id='BottonContainer' style='text-align:right;height:30px;width:100%;margin-top:10px;padding-bottom:5px;padding-right:0px;'>\r\n\t\t<button onclick=\"doSearch()\">");
      out.print( KBus.getLang("v.search+v.user"));
      out.write("</button>\r\n\t\t<button onclick=\"doSearchAll()\">");
      out.print( KBus.getLang("v.showalluser") );
      out.write("</button>\r\n\t\t&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t<button onclick=\"doViewUserProp()\">");
      out.print( KBus.getLang("v.modify+v.user+v.prop") );
      out.write("</button>\r\n\t\t<button onclick=\"doModifyPassword()\">");
      out.print( KBus.getLang("v.modify+v.user+v.password") );
      out.write("</button>\t\t\r\n\t\t<button onclick=\"doDeleteUser()\">");
      out.print( KBus.getLang("v.delete+v.user") );
      // On ready, the left iframe loads the search form and the right one loads the user context
      // page with Tx_Model set to Search. The body height becomes the document height minus the
      // button bar and 60 pixels. For example, a 700-pixel document with a 30-pixel bar gives 610.
      // The tree iframe is then sized 20 pixels shorter than the list iframe.
      out.write("</button>\t\t\t\t\r\n\t</div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\nvar KExplorer = window;\t\t\t\t/** 当前页面window ***/\r\nvar KContext = null;\t\t\t\t/** user_context.jsp(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\nvar KUserTree = null;               /** page_group_tree.jsp(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\n\r\n/********************************  加载页面内容 *****************/\r\n$(document).ready(function(){\t\r\n\t\r\n\t$(\"#KTree_Iframe\").attr(\"src\",\"/kass/basic/system/user/browse/search/page_search.jsp\" );    /** 载入用户树 ***/\r\n\tvar url =new KUrl(\"/kass/basic/system/user/browse/user_context.jsp\")\r\n\turl.put(\"Tx_Model\",\"Search\");\t\r\n\t\r\n\t$(\"#KContext_Iframe\").attr(\"src\", url.toString()); /*** 载入用户列表 ***/\r\n\t\t\r\n\t\r\n\t\r\n\t/** 调整内容区域的宽度和高度 ***/\r\n\tvar ContextHeight = $(document).height() - $(\"#BottonContainer\").height()-60;\r\n\t$('#BodyContainer').css(\"height\", ContextHeight);\r\n\t\r\n\t$(\"#KTree_Iframe\").height( $(\"#KContext_Iframe\").height()-20 );\r\n});\r\n\r\n\r\n</script>\r\n\r\n\r\n\t\r\n<script>\r\nfunction doSearchAll(){\r\n\tvar Tx_SearchUserLimit = KUserTree.getSearchLimit();\r\n\t\r\n\tvar url =new KUrl(\"/kass/basic/system/user/browse/user_context.jsp\")\r\n");
      // doSearchAll sends a criteria string whose six fields, joined by #@#, are all empty.
      // doSearch sends whatever KUserTree.getSearchLimit returns. Both rebuild the list iframe's
      // URL so the list reloads. doModifyPassword requires exactly one selected node and passes
      // its key as Pk_UserId.
      out.write("\turl.put(\"Tx_Model\",\"Search\");\t\r\n\tvar Tx_SearchUserLimit = \"Pk_UserId=#@#Pk_GroupId=#@#Pk_RoleId=#@#Tx_RealName=#@#Tx_Email=#@#Tx_Phone=\";\r\n\turl.put(\"Tx_SearchUserLimit\",Tx_SearchUserLimit);\t\r\n\t$(\"#KContext_Iframe\").attr(\"src\", url.toString()); /*** 载入用户列表 ***/\r\n}\r\n\r\n\r\nfunction doSearch(){\t\r\n\tvar Tx_SearchUserLimit = KUserTree.getSearchLimit();\r\n\t\r\n\tvar url =new KUrl(\"/kass/basic/system/user/browse/user_context.jsp\")\r\n\turl.put(\"Tx_Model\",\"Search\");\t\r\n\turl.put(\"Tx_SearchUserLimit\",Tx_SearchUserLimit);\t\r\n\t$(\"#KContext_Iframe\").attr(\"src\", url.toString()); /*** 载入用户列表 ***/\r\n\t\r\n}\r\n\r\nfunction doModifyPassword(){\r\n\tif(KContext.SelectedNode.size() == 1){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_set_password/page_set_password.jsp\");\r\n\t\turl.put(\"Pk_UserId\",KContext.SelectedNode.keys());\r\n\t\tKWin.Dialog_Open(KExplorer,'");
      // The dialog title is localized on the server and placed inside a single-quoted script
      // string.
      out.print(KBus.getLang("v.modify+v.user+v.password") );
      out.write("',url.toString(),300,150);\r\n\t}else{\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000150"));
      // doViewUserProp needs exactly one selection that KWin.isUser accepts. A single selection
      // that is not a user gets the please-select-user alert, while zero or several selections get
      // the m.000150 alert.
      out.write("\");\r\n\t\treturn;\t\r\n\t}\r\n}\r\n\r\nfunction doViewUserProp(){\r\n\tif(KContext.SelectedNode.size() == 1){\r\n\t\tvar result = KWin.isUser(KContext.SelectedNode.keys());\r\n\t\tif(result){\r\n\t\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_edit_user/page_edit_user.jsp\");\r\n\t\t\turl.put(\"Pk_UserId\",KContext.SelectedNode.keys());\r\n\t\t\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.user+v.prop") );
      out.write("',url.toString(),600,286);\r\n\t\t}else{\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.user") );
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\t\r\n  \t}else{\r\n     \tKWin.Alert(\"");
      out.print( KBus.getLang("m.000150"));
      // Deleting needs at least one selection. The keys are captured before the confirm dialog
      // opens, so the ids sent are those selected when the button was pressed.
      out.write("\");  //m.000150=请选择单个用户\r\n\t\treturn;\r\n   \t}\r\n}\r\n\r\nfunction doDeleteUser(){\r\n\tif( KContext.SelectedNode.size()==0 ){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseselect+v.user"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar\tTotalDelId = KContext.SelectedNode.keys();\t\t\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo"));
      // The delete action page opens in a 300 by 100 dialog, and only once KWin.Confirm runs this
      // callback.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_delete/action_delete_user.jsp\");\r\n\t\turl.put(\"Pk_SelectIds\",TotalDelId);\t\t\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.delete"));
      out.write("', url.toString(),300,100);\r\n\t});\r\n}\r\n\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Other failures first discard the buffered output,
      // so the error handling starts from an empty buffer.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Releases the page context whether the request succeeded or failed.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
