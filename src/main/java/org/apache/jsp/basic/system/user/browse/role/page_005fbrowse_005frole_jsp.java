/*
 * Serves a role-management screen: each request writes a fixed HTML page with a role tree frame, a
 * user list frame and a row of action buttons, with button labels and alert texts looked up
 * through KBus.getLang. The servlet sets up a page context, streams the markup and embedded
 * JavaScript through its JspWriter, and on failure clears the buffer and passes the error to the
 * page context before always releasing it. The emitted script reads the selection state that the
 * two framed pages expose and opens dialog pages with that selection as URL parameters.
 */
package org.apache.jsp.basic.system.user.browse.role;

import com.kass.bus.KBus;

/**
 * Container-managed page servlet; init and destroy hooks run once per instance, while _jspService
 * runs on every request and keeps no per-request state in fields.
 */
public final class page_005fbrowse_005frole_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out and takes back the per-request PageContext used in _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Static dependency list reported through getDependants; nothing in this class assigns it.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Both fields are filled once in _jspInit from the servlet context, so they hold values only
   * after the container has initialised the servlet.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Lets the container ask which source files this page depends on, via the JspSourceDependent
   * contract.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request; the annotation processor is whatever object the servlet context
   * stores under that class's name, or null if none is stored.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Builds the whole response in one pass: page context setup, a fixed sequence of write and print
   * calls, then error handling and release in catch and finally.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // The content type and charset must be set before the writer is obtained, so the UTF-8
      // labels from getLang reach the browser correctly encoded.
      response.setContentType("text/html; charset=utf-8");
      // Arguments ask for no error page URL, a session, an 8192-character output buffer and
      // auto-flush; once more than 8192 characters are written, earlier output is already sent and
      // can no longer be cleared in the catch block.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept outside the try scope's final locals so the catch block can still reach the writer if
      // later steps fail.
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n");
  		
  		String rootRole = (String) KBus.invoke("UserModel", "getRootRole", new Object[0]);
  	
      // Static markup: a fixed-layout table with the tree iframe at 200 pixels wide, a 2-pixel
      // split cell and the content iframe, both with empty src until the ready handler sets them,
      // followed by the bottom button bar.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n\r\n<html>\r\n<body >\r\n<div id='TotalContainer' style='width: 100%;text-align:center;'><!-- 该DIV包含整个页面内容 !-->\t\r\n\t<div id='BodyContainer' style='width: 100%;margin-top:5px;'>\r\n\t\t<table height=100% width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t\t <tr>\r\n\t\t\t\t  <!-----  用户树 ------>\r\n\t\t\t\t <td id='KTree_Td' width=200 valign=top height='100%'>  \r\n\t\t\t\t\t<iframe id='KTree_Iframe' name='KTree_Iframe' frameborder=0 scrolling=no width=100% height=100% src=''></iframe>\r\n\t\t\t\t </td>\r\n\r\n\t\t\t\t <td id='Split_Td' width=2></td><!---树与电子表格中的分隔条--->\r\n\r\n\t\t\t\t <td id='KContext_Td' valign=top><!-----  电子表格 ------>\r\n\t\t\t\t\t<iframe id='KContext_Iframe' name='KContext_Iframe' frameborder=0 scrolling=no style='width:100%; height: 100%;' src=''></iframe>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t</div>\r\n\t\r\n\t<div id='BottonContainer' style='text-align:right;height:30px;width:100%;margin-top:10px;padding-bottom:5px;padding-right:0px;'>\r\n\t\t<button onclick=\"doNewRole()\">");
      // Each button label is printed between two fixed write calls, so the order of writes and
      // prints must match the button order in the markup.
      out.print(KBus.getLang("v.new+v.role"));
      out.write("</button>\r\n\t\t<button onclick=\"doViewRoleProp()\">");
      out.print(KBus.getLang("v.modify+v.role"));
      out.write("</button>\r\n\t\t<button onclick=\"doDeleteRole()\">");
      out.print(KBus.getLang("v.delete+v.role"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"doNewUser()\">");
      out.print(KBus.getLang("v.new+v.user"));
      out.write("</button>\t\t\r\n\t\t<button onclick=\"doViewUserProp()\">");
      out.print(KBus.getLang("v.modify+v.user+v.prop"));
      out.write("</button>\r\n\t\t<button onclick=\"doModifyPassword()\">");
      out.print(KBus.getLang("v.setpassword"));
      out.write("</button>\t\t\r\n\t\t<button onclick=\"doMoveIn()\">");
      out.print(KBus.getLang("v.movein+v.user"));
      out.write("</button>\r\n\t\t<button onclick=\"doMoveOut()\">");
      out.print(KBus.getLang("v.moveout+v.user"));
      out.write("</button>\t\t\r\n\t\t<button onclick=\"doDeleteUser()\">");
      out.print(KBus.getLang("v.delete+v.user"));
      out.write("</button>\t\t\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button id='MoveUp' onclick=\"doMoveUp()\">");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t\t<button id='MoveDown' onclick=\"doMoveDown()\">");
      out.print(KBus.getLang("v.movedown"));
      // The ready handler loads the tree page and the user list with Tx_Model=Role, then sizes the
      // body as document height minus the bottom bar height minus 60; for example 800 minus 30
      // minus 60 gives 710 pixels.
      out.write("</button>\t\t\r\n\t</div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\nvar KExplorer = window;\t\t\t\t/** 当前页面window ***/\r\nvar KContext = null;\t\t\t\t/** user_context.jsp(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\nvar KUserTree = null;               /** page_group_tree.jsp(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\n\r\n/********************************  加载页面内容 *****************/\r\n$(document).ready(function(){\t\r\n\t$(\"#KTree_Iframe\").attr(\"src\",\"/kass/basic/system/user/browse/role/page_role_tree.jsp\" );    /** 载入用户树 ***/\r\n\tvar url =new KUrl(\"/kass/basic/system/user/browse/user_context.jsp\")\r\n\turl.put(\"Tx_Model\",\"Role\");\t\r\n\t\r\n\t$(\"#KContext_Iframe\").attr(\"src\", url.toString()); /*** 载入用户列表 ***/\r\n\t\r\n\t/** 调整内容区域的宽度和高度 ***/\r\n\tvar ContextHeight = $(document).height() - $(\"#BottonContainer\").height()-60;\r\n\t$('#BodyContainer').css(\"height\", ContextHeight);\r\n});\r\n</script>\r\n\r\n\r\n\t\r\n<script>\r\nfunction doNewUser(){\r\n\t\r\n\tif(KUserTree.SelectRoleId.length <= 0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselectonerole"));
      // New user requires a selected role id and passes it as Pk_ParentRoleId to the create page
      // in a 600 by 320 dialog.
      out.write("\");  //v.pleaseselectonerole==请选择单个角色\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/system/user/operation_create_user/page_create_user.jsp\");\t\t\r\n\turl.put(\"Pk_ParentRoleId\",KUserTree.SelectRoleId);\r\n\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.new+v.user"));
      // Password change is offered only when exactly one node is selected in the user list; any
      // other count shows the single-user alert.
      out.write("',url.toString(),600,320);\t\r\n}\r\n\r\n\r\nfunction doModifyPassword(){\r\n\tif(KContext.SelectedNode.size() == 1){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_set_password/page_set_password.jsp\");\r\n\t\turl.put(\"Pk_UserId\",KContext.SelectedNode.keys());\r\n\t\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.modify+v.user+v.password"));
      out.write("',url.toString(),300,150);\r\n\t}else{\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000150"));
      // Property editing also asks KWin.isUser on the selected key, so a single selected non-user
      // node gets the select-user alert instead of the dialog.
      out.write("\");\r\n\t\treturn;\t\r\n\t}\r\n}\r\n\r\nfunction doViewUserProp(){\r\n\tif(KContext.SelectedNode.size() == 1){\r\n\t\tvar result = KWin.isUser(KContext.SelectedNode.keys());\r\n\t\tif(result){\r\n\t\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_edit_user/page_edit_user.jsp\");\r\n\t\t\turl.put(\"Pk_UserId\",KContext.SelectedNode.keys());\r\n\t\t\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.user+v.prop"));
      out.write("',url.toString(),600,286);\r\n\t\t}else{\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.user"));
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\t\r\n  \t}else{\r\n     \tKWin.Alert(\"");
      out.print(KBus.getLang("m.000150"));
      // Moving users in needs a selected role; the dialog here receives the KUrl object itself
      // rather than its toString result.
      out.write("\");  //m.000150=请选择单个用户\r\n\t\treturn;\r\n   \t}\r\n}\r\n\r\nfunction doMoveIn(){\t\r\n\tif(KUserTree.SelectRoleId.length>0){\r\n\t\tvar url =  new KUrl(\"/kass/basic/system/user/operation_add_child_user_to_role/page_add_sub_user.jsp\");\r\n\t\turl.put(\"Pk_RoleId\",KUserTree.SelectRoleId)\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.movein+v.user"));
      out.write("', url, 300, 150);\r\n\t}else{\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselectonerole"));
      out.write("\");  //v.pleaseselectonerole==请选择单个角色\r\n\t\treturn;\r\n\t}\r\n}\r\n\r\nfunction doMoveOut(){\r\n\tif(KContext.SelectedNode.size()<=0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.user"));
      // Moving users out needs at least one selected user and a confirmation; the selected keys
      // and the tree's role id are sent as Pk_SelectIds and Pk_ParentId.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar SelectNodes = KContext.SelectedNode.keys().join(\",\");\r\n\t\tvar ParentNode = KUserTree.SelectRoleId;\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_remove_child_user/action_remove_user_from_role.jsp\");\r\n\t\turl.put(\"Pk_SelectIds\",KContext.SelectedNode.keys());\r\n\t\turl.put(\"Pk_ParentId\",ParentNode);\r\n\t\tKWin.Dialog_Open(KExplorer,  '");
      out.print(KBus.getLang("v.moveout+v.user"));
      out.write("' ,url.toString(), 300, 150);\r\n\t});\r\n}\r\n\r\nfunction doDeleteUser(){\r\n\tif( KContext.SelectedNode.size()==0 ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.user"));
      // Selected ids are captured before the confirm dialog opens, so the delete request uses the
      // selection as it was when the button was pressed.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar\tTotalDelId = KContext.SelectedNode.keys();\t\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_delete/action_delete_user.jsp\");\r\n\t\turl.put(\"Pk_SelectIds\",TotalDelId);\t\t\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.delete"));
      // Role properties, new role and delete role all first check that the tree has a selected
      // role id and alert otherwise.
      out.write("', url.toString(),300,100);\r\n\t});\r\n}\r\n\r\n\r\nfunction doViewRoleProp(){\t\r\n\tif(KUserTree.SelectRoleId.length >0){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_properties_role/page_role_properties.jsp\");\r\n\t\turl.put(\"Pk_RoleId\",KUserTree.SelectRoleId);\r\n\t\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.role+v.prop"));
      out.write("',url.toString(),300,100);\r\n\t\t\r\n  \t}else{\r\n     \tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselectonerole"));
      out.write("\");  //v.pleaseselectonerole==请选择某个角色\r\n\t\treturn;\r\n   \t}\r\n}\r\n\r\n\r\n\r\nfunction doNewRole(){\r\n\tif(KUserTree.SelectRoleId.length <=0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselectonerole"));
      out.write("\");  //v.pleaseselectonerole==请选择某个角色\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/basic/system/user/operation_create_role/page_create_role.jsp\");\r\n\turl.put(\"Pk_ParentRoleId\",KUserTree.SelectRoleId);\r\n\tKWin.Dialog_Open(KExplorer,'");
      out.print(KBus.getLang("v.new+v.role"));
      out.write("',url.toString(),300,150);\r\n}\r\n\r\n\r\nfunction doDeleteRole(){\r\n\tif( KUserTree.SelectRoleId.length==0 ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselectonerole"));
      out.write("\");  //v.pleaseselectonerole==请选择单个组\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      // Role deletion sends only the tree's selected id as Pk_RoleId, after confirmation.
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_delete/action_delete_role.jsp\");\r\n\t\turl.put(\"Pk_RoleId\",KUserTree.SelectRoleId);\t\t\t\r\n\t\tKWin.Dialog_Open(KExplorer, '");
      out.print(KBus.getLang("v.delete"));
      // Move up picks the case by selection: exactly one selected user moves that user within
      // KContext.CurrentParentId, with the dialog opened on KContext; otherwise a selected role
      // with no selected users moves the role; any other mix does nothing.
      out.write("', url.toString(),300,100);\r\n\t});\r\n}\r\n\r\nfunction doMoveUp(){\r\n\tif(KContext.SelectedNode.size()==1){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_up_user_on_role.jsp\");\r\n\t\turl.put(\"Pk_UserId\", KContext.SelectedNode.keys());\r\n\t\turl.put(\"Pk_RoleId\", KContext.CurrentParentId);\r\n\t\tKWin.Dialog_Open(KContext, '', url.toString(), 300, 100);\r\n\t}else if( KUserTree.SelectRoleId.length>0 && KContext.SelectedNode.size()==0 ){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_up_role.jsp\");\r\n\t\turl.put(\"Pk_RoleId\", KUserTree.SelectRoleId);\r\n\t\tKWin.Dialog_Open(KExplorer, '', url.toString(), 300, 100);\t\r\n\t}\r\n}\r\nfunction doMoveDown(){\r\n\tif(KContext.SelectedNode.size()==1){\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_down_user_on_role.jsp\");\r\n\t\turl.put(\"Pk_UserId\", KContext.SelectedNode.keys());\r\n\t\turl.put(\"Pk_RoleId\", KContext.CurrentParentId);\r\n\t\tKWin.Dialog_Open(KContext, '', url.toString(), 300, 100);\r\n\t}else if( KUserTree.SelectRoleId.length>0 && KContext.SelectedNode.size()==0 ){\r\n");
      // Move down repeats the move-up case choice with the move-down action pages.
      out.write("\t\tvar url = new KUrl(\"/kass/basic/system/user/operation_move/action_move_down_role.jsp\");\r\n\t\turl.put(\"Pk_RoleId\", KUserTree.SelectRoleId);\r\n\t\tKWin.Dialog_Open(KExplorer, '', url.toString(), 300, 100);\t\r\n\t}\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling; every other throwable goes to the
      // page context.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Discards output still in the buffer so error output does not follow a half-written page;
        // a failure to clear is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Skipped when setup failed before the page context existed, since there is nothing to
        // hand the error to.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context taken at the start of the
      // request to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
