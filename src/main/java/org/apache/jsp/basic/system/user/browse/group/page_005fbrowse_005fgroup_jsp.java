/*
 * Serves one HTML page for browsing and managing user groups: a frame for the group tree, a frame
 * for the user list, and a row of action buttons along the bottom. Button labels and alert texts
 * come from KBus.getLang and are printed directly into the markup and the embedded script. The
 * client-side handlers read the current selection from two window objects, KUserTree and KContext.
 * Each handler sends the selected ids as URL parameters to an operation page opened in a KWin
 * dialog. The Java side only writes text, so all page behaviour lives in the emitted script.
 */
package org.apache.jsp.basic.system.user.browse.group;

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
 * Runs as a servlet on the Jasper HttpJspBase, which calls _jspInit once and then _jspService for
 * each request.
 */
public final class page_005fbrowse_005fgroup_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every instance and request; it supplies the page context, the writer and the EL
   * application context.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once before any request. It looks up the EL expression factory and the annotation
   * processor held under its class name in the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Builds the whole response for one request by writing fixed text and localized labels in order.
   * Any failure is routed to the catch block below.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // These start as null so the catch and finally blocks can tell how far setup got before a
    // failure.
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before the page context and writer exist, so the utf-8 charset applies to everything
      // written after it.
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean no error page URL, a session is required, an 8192-character output
      // buffer is used, and the buffer flushes automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      // Non-null here, because the page context was requested with needsSession set to true.
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept separately so the catch block can still reach the writer and clear its buffer.
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n");
      String rootGroup = (String) KBus.invoke( "UserModel", "getRootGroup", new Object[0] );
      // Both iframes start with an empty src; the ready handler written further down loads them.
      // The tree cell is fixed at 200 px and the divider at 2 px, and the user list takes the rest
      // of the width. Each button id and onclick name must match a script function emitted below.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n\r\n<html>\r\n<body >\r\n<div id='TotalContainer' style='width: 100%;text-align:center;'><!-- 该DIV包含整个页面内容 !-->\t\r\n\t<div id='BodyContainer' style='width: 100%;margin-top:5px;'>\r\n\t\t<table height=100% width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t\t <tr>\r\n\t\t\t\t  <!-----  用户树 ------>\r\n\t\t\t\t <td id='KTree_Td' width=200 valign=top height='100%'>  \r\n\t\t\t\t\t<iframe id='KTree_Iframe' name='KTree_Iframe' frameborder=0 scrolling=no width=100% height=100% src=''></iframe>\r\n\t\t\t\t </td>\r\n\r\n\t\t\t\t <td id='Split_Td' width=2></td><!---树与电子表格中的分隔条--->\r\n\r\n\t\t\t\t <td id='KContext_Td' valign=top><!-----  电子表格 ------>\r\n\t\t\t\t\t<iframe id='KContext_Iframe' name='KContext_Iframe' frameborder=0 scrolling=no style='width:100%; height: 100%;' src=''></iframe>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t</div>\r\n\r\n\t<div id='BottonContainer' style='text-align:right;height:30px;width:100%;margin-top:10px;padding-bottom:5px;padding-right:0px;'>\r\n\t\t<button id='NewGroup' onclick=\"doNewGroup()\">");
      // Each label is whatever KBus.getLang returns for its key. A key such as "v.new+v.group"
      // joins two entries with a plus sign.
      out.print(KBus.getLang("v.new+v.group"));
      out.write("</button>\r\n\t\t<button id='ViewGroupProp' onclick=\"doViewGroupProp()\">");
      out.print(KBus.getLang("v.modify+v.group"));
      out.write("</button>\r\n\t\t<button id='DeleteGroup' onclick=\"doDeleteGroup()\">");
      out.print(KBus.getLang("v.delete+v.group"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button id='NewUser' onclick=\"doNewUser()\">");
      out.print(KBus.getLang("v.new+v.user"));
      out.write("</button>\t\t\r\n\t\t<button id='ViewUserProp' onclick=\"doViewUserProp()\">");
      out.print(KBus.getLang("v.modify+v.user"));
      out.write("</button>\r\n\t\t<button id='ModifyPassword' onclick=\"doModifyPassword()\">");
      out.print(KBus.getLang("v.setpassword"));
      out.write("</button>\t\t\r\n\t\t<button id='MoveIn' onclick=\"doMoveIn()\">");
      out.print(KBus.getLang("v.movein+v.user"));
      out.write("</button>\r\n\t\t<button id='MoveOut' onclick=\"doMoveOut()\">");
      out.print(KBus.getLang("v.moveout+v.user"));
      out.write("</button>\t\t\r\n\t\t<button id='DeleteUser' onclick=\"doDeleteUser()\">");
      out.print(KBus.getLang("v.delete+v.user"));
      out.write("</button>\t\t\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button id='MoveUp' onclick=\"doMoveUp()\">");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\t\t\r\n\t\t<button id='MoveDown' onclick=\"doMoveDown()\">");
      out.print(KBus.getLang("v.movedown"));
      // KContext and KUserTree stay null until the child frames load and assign them, so the
      // handlers work only after both frames are ready. The ready handler passes Tx_Model=Group to
      // the list page. It sizes the body as the document height minus the button bar minus 60; a
      // 700 px document with a 30 px bar gives 610 px.
      out.write("</button>\t\t\r\n\t</div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\nvar KExplorer = window;\t\t\t\t/** 当前页面window ***/\r\nvar KContext = null;\t\t\t\t/** user_context.jsp(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\nvar KUserTree = null;               /** page_group_tree.jsp(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\n\r\n/********************************  加载页面内容 *****************/\r\n$(document).ready(function(){\t\r\n\t$(\"#KTree_Iframe\").attr(\"src\",\"/kass/basic/system/user/browse/group/page_group_tree.jsp\" );    /** 载入用户树 ***/\r\n\tvar url =new KUrl(\"/kass/basic/system/user/browse/user_context.jsp\")\r\n\turl.put(\"Tx_Model\",\"Group\");\t\r\n\t\r\n\t$(\"#KContext_Iframe\").attr(\"src\", url.toString()); /*** 载入用户列表 ***/\r\n\t\r\n\t/** 调整内容区域的宽度和高度 ***/\r\n\tvar ContextHeight = $(document).height() - $(\"#BottonContainer\").height()-60;\r\n\t$('#BodyContainer').css(\"height\", ContextHeight);\r\n\t\r\n\r\n});\r\n\r\nfunction doHideButton(){\r\n\t$(\"#NewGroup\").hide();\r\n\t$(\"#ViewGroupProp\").hide();\r\n\t$(\"#DeleteGroup\").hide();\r\n\t$(\"#NewUser\").hide();\r\n\t$(\"#ViewUserProp\").hide();\r\n\t$(\"#ModifyPassword\").hide();\r\n\t$(\"#DeleteUser\").hide();\r\n");
      // The visibility helpers toggle fixed subsets of buttons: doShowMove and doHideMove cover
      // MoveIn, MoveOut, NewGroup and ViewGroupProp. One script block is split across several
      // write calls with no effect on the output.
      out.write("\t$(\"#MoveIn\").hide();\r\n\t$(\"#MoveOut\").hide();\t\r\n\t$(\"#MoveUp\").hide();\r\n\t$(\"#MoveDown\").hide();\r\n}\r\n\r\nfunction doShowButton(){\r\n\t$(\"#NewGroup\").show();\r\n\t$(\"#ViewGroupProp\").show();\r\n\t$(\"#DeleteGroup\").show();\r\n\t$(\"#NewUser\").show();\r\n\t$(\"#ViewUserProp\").show();\r\n\t$(\"#ModifyPassword\").show();\r\n\t$(\"#DeleteUser\").show();\r\n\t$(\"#MoveIn\").show();\r\n\t$(\"#MoveOut\").show();\r\n\t$(\"#MoveUp\").show();\r\n\t$(\"#MoveDown\").show();\r\n}\r\n\r\nfunction doShowMove(){\r\n\t$(\"#MoveIn\").show();\r\n\t$(\"#MoveOut\").show();\r\n\t$(\"#NewGroup\").show();\r\n\t$(\"#ViewGroupProp\").show();\r\n\t\r\n}\r\n\r\nfunction doHideMove(){\r\n\t$(\"#MoveIn\").hide();\r\n\t$(\"#MoveOut\").hide();\r\n\t$(\"#NewGroup\").hide();\r\n\t$(\"#ViewGroupProp\").hide();\r\n}\r\n\r\nfunction showManageSubGroupButton(){\r\n\t$(\"#NewGroup\").show();\r\n\t$(\"#ViewGroupProp\").show();\r\n\t$(\"#DeleteGroup\").show();\r\n\t$(\"#MoveUp\").show();\r\n\t$(\"#MoveDown\").show();\r\n}\r\n\r\nfunction showManageSubUserButton(){\r\n\t$(\"#NewUser\").show();\r\n\t$(\"#ViewUserProp\").show();\r\n\t//$(\"#ModifyPassword\").show();\r\n\t$(\"#DeleteUser\").show();\r\n\t$(\"#MoveIn\").show();\r\n");
      // showManageSubUserButton leaves ModifyPassword untouched, because its show call is
      // commented out. The handlers begin here. doNewUser and doNewGroup need a non-empty
      // SelectGroupId, which they pass on as Pk_ParentGroupId.
      out.write("\t$(\"#MoveOut\").show();\r\n\t$(\"#MoveUp\").show();\r\n\t$(\"#MoveDown\").show();\r\n}\r\n\r\n</script>\r\n\r\n\r\n\t\r\n<script>\r\nfunction doNewUser(){\r\n\tif(KUserTree.SelectGroupId.length <= 0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaceselectonegroup"));
      out.write("\");  /*** v.pleaceselectonegroup==请选择单个组 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/system/user/operation_create_user/page_create_user.jsp\");\t\r\n\turl.put(\"Pk_ParentGroupId\",KUserTree.SelectGroupId);\r\n\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.new+v.user"));
      out.write("',url.toString(),600,320);\t\r\n}\r\n\r\nfunction doNewGroup(){\r\n\tif(KUserTree.SelectGroupId.length <=0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaceselectonegroup"));
      out.write("\");  \r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/basic/system/user/operation_create_group/page_create_group.jsp\");\r\n\turl.put(\"Pk_ParentGroupId\",KUserTree.SelectGroupId);\r\n\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.new+v.group"));
      // Opens the password dialog only when exactly one node is selected. With zero or two or more
      // nodes it shows the m.000150 alert instead.
      out.write("',url.toString(),300,150);\r\n}\r\n\r\n\r\nfunction doModifyPassword(){\r\n\tif(KContext.SelectedNode.size() == 1){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_set_password/page_set_password.jsp\");\r\n\t\turl.put(\"Pk_UserId\",KContext.SelectedNode.keys());\r\n\t\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.dialog"));
      out.write("',url.toString(),300,150);\r\n\t}else{\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000150"));
      // Beyond requiring a single selection, this also asks KWin.isUser about the selected key.
      // The properties dialog opens only when that call returns a truthy result.
      out.write("\");  /*** m.000150=请选择单个用户 ***/\r\n\t\treturn;\t\r\n\t}\r\n}\r\n\r\nfunction doViewUserProp(){\r\n\tif(KContext.SelectedNode.size() == 1){\r\n\t\tvar result = KWin.isUser(KContext.SelectedNode.keys());\r\n\t\tif(result){\r\n\t\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_edit_user/page_edit_user.jsp\");\r\n\t\t\turl.put(\"Pk_UserId\",KContext.SelectedNode.keys());\r\n\t\t\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.user+v.prop"));
      out.write("',url.toString(),600,286);\r\n\t\t}else{\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.user"));
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\t\r\n  \t}else{\r\n     \tKWin.Alert(\"");
      out.print(KBus.getLang("m.000150"));
      // Any non-empty SelectGroupId opens the group properties dialog for that group.
      out.write("\"); /***  m.000150=请选择单个用户 ***/\r\n\t\treturn;\r\n   \t}\r\n}\r\n\r\n\r\nfunction doViewGroupProp(){\t\t\r\n\tif(KUserTree.SelectGroupId.length >0){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_properties_group/page_group_properties.jsp\");\r\n\t\turl.put(\"Pk_GroupId\",KUserTree.SelectGroupId);\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.group+v.prop"));
      out.write("',url.toString(),350,250);\t\t\r\n  \t}else{\r\n     \tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaceselectonegroup"));
      // Opens the add-users dialog for the group currently selected in the tree.
      out.write("\");\r\n\t\treturn;\r\n   \t}\r\n}\r\n\r\nfunction doMoveIn(){\t\r\n\tif(KUserTree.SelectGroupId.length>0){\r\n\t\tvar url =  new KUrl(\"/kass/basic/system/user/operation_add_child_user/page_add_sub_user.jsp\");\r\n\t\turl.put(\"Pk_GroupId\",KUserTree.SelectGroupId)\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.movein+v.user"));
      out.write("', url, 300, 150);\r\n\t}else{\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaceselectonegroup"));
      // Checks that users are selected before checking the group, so with neither selected the
      // user alert is the one shown. After confirmation, the selected keys are joined with commas
      // into Pk_SelectIds; for keys a and b that gives "a,b".
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n}\r\n\r\nfunction doMoveOut(){\r\n\tif(KContext.SelectedNode.size()<=0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.user"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tif(KUserTree.SelectGroupId.length<=0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaceselectonegroup"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar SelectNodes = KContext.SelectedNode.keys().join(\",\");\r\n\t\tvar ParentNode = KContext.CurrentParentId;\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_remove_child_user/action_remove_user_from_group.jsp\");\r\n\t\turl.put(\"Pk_SelectIds\",SelectNodes);\r\n\t\turl.put(\"Pk_ParentId\",KUserTree.SelectGroupId);\r\n\t\tKWin.Dialog_Open(KExplorer,  '");
      out.print(KBus.getLang("v.moveout+v.user"));
      // With zero nodes selected it alerts and stops. The keys are read before the confirm box, so
      // the delete uses the selection as it stood when the button was pressed.
      out.write("' ,url.toString(), 300, 150);\r\n\t});\r\n}\r\n\r\nfunction doDeleteUser(){\r\n\tif( KContext.SelectedNode.size()==0 ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.user+/+v.group"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar\tTotalDelId = KContext.SelectedNode.keys();\t\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_delete/action_delete_user.jsp\");\r\n\t\turl.put(\"Pk_SelectIds\",TotalDelId);\t\t\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.delete"));
      // Asks for confirmation before sending the tree's SelectGroupId to the group delete action.
      out.write("', url.toString(),300,100);\r\n\t});\r\n}\r\n\r\n\r\nfunction doDeleteGroup(){\r\n\tif( KUserTree.SelectGroupId.length==0 ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaceselectonegroup"));
      out.write("\"); \r\n\t\treturn;;\r\n\t}\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_delete/action_delete_group.jsp\");\r\n\t\turl.put(\"Pk_GroupId\",KUserTree.SelectGroupId);\t\t\t\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.delete"));
      // With exactly one node selected, the user moves within KContext.CurrentParentId, and the
      // dialog opens on the KContext window. With a group selected and no nodes selected, the
      // group moves instead. Any other case does nothing, such as two selected nodes or no group
      // with no nodes.
      out.write("', url.toString(),300,100);\r\n\t});\r\n}\r\n\r\nfunction doMoveUp(){\r\n\tif(KContext.SelectedNode.size()==1){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_up_user_on_group.jsp\");\r\n\t\turl.put(\"Pk_UserId\", KContext.SelectedNode.keys());\r\n\t\turl.put(\"Pk_GroupId\", KContext.CurrentParentId);\r\n\t\tKWin.Dialog_Open(KContext, '', url.toString(), 300, 100);\r\n\t}else if( KUserTree.SelectGroupId.length>0 && KContext.SelectedNode.size()==0 ){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_up_group.jsp\");\r\n\t\turl.put(\"Pk_GroupId\", KUserTree.SelectGroupId);\r\n\t\tKWin.Dialog_Open(KExplorer, '', url.toString(), 300, 100);\t\r\n\t}\r\n}\r\nfunction doMoveDown(){\r\n\tif(KContext.SelectedNode.size()==1){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_down_user_on_group.jsp\");\r\n\t\turl.put(\"Pk_UserId\", KContext.SelectedNode.keys());\r\n\t\turl.put(\"Pk_GroupId\", KContext.CurrentParentId);\r\n\t\tKWin.Dialog_Open(KContext, '', url.toString(), 300, 100);\r\n\t}else if( KUserTree.SelectGroupId.length>0 && KContext.SelectedNode.size()==0 ){\r\n");
      // doMoveDown follows the same two branches as doMoveUp, with the move-down action pages.
      out.write("\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_down_group.jsp\");\r\n\t\turl.put(\"Pk_GroupId\", KUserTree.SelectGroupId);\r\n\t\tKWin.Dialog_Open(KExplorer, '', url.toString(), 300, 100);\t\r\n\t}\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // A SkipPageException only ends the page early, so it skips the error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards buffered partial output so error handling does not append to a half-written
        // page. It is skipped when the writer is missing or unbuffered.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Hands the failure to the page context's error handling; nothing happens if the failure
        // came before the page context was created.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context from getPageContext is always handed back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
