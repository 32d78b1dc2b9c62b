/*
 * Renders the create-user dialog: a form for account name, nickname, password entered twice,
 * email, phone and two checkboxes, plus two grids listing parent groups and parent roles. The
 * request parameters Pk_ParentGroupId and Pk_ParentRoleId, when present and non-empty, are escaped
 * and written as the first row of their grid inside a page-load script. The rest of the page's
 * JavaScript keeps a map of checked rows per grid to enable each remove button, adds rows picked
 * from KWin selection dialogs, and on save checks the form and navigates to action_create_user.jsp
 * with every field and the comma-joined grid ids. Visible labels all come from KBus.getLang
 * lookups.
 */
package org.apache.jsp.basic.system.user.operation_005fcreate_005fuser;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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
 * The container calls _jspInit once and then _jspService for each request; per-request objects
 * live only in local variables of _jspService, so concurrent requests share nothing but the fields
 * set in _jspInit.
 */
public final class page_005fcreate_005fuser_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and shared by every request; it hands out the PageContext at the start of _jspService
   * and takes it back in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns it, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // getAttribute gives null when the servlet context holds no attribute under the
    // AnnotationProcessor class name.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use as HTML text inside a double-quoted JavaScript string literal. */
  private static String escapeForScriptHtml(String value) {
    // Starting capacity is only a hint. Each escaped character grows the output, so "a<b" (3
    // chars) becomes "a&lt;b" (6 chars).
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      // Each char is handled alone, so a character outside the Basic Multilingual Plane passes
      // through the default branch as its two surrogate halves, unchanged.
      char c = value.charAt(i);
      // The result goes through two parsers: a double-quoted JavaScript string, then HTML built by
      // Datagrid_AddRow. Markup characters become HTML entities, so a quote cannot end the
      // JavaScript literal or the single-quoted id attribute. Only backslash and line breaks get
      // JavaScript escapes. Example: ab"c'd becomes ab&quot;c&#39;d.
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        // Backslash is not special to HTML, so it only needs a JavaScript escape: a\b is written
        // as a\\b and the script string holds a\b again.
        case '\\': sb.append("\\\\"); break;
        // A raw line break inside a double-quoted JavaScript literal is a syntax error and would
        // stop the whole load script, so CR and LF become the two-character escapes.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        // These two separators also end a line in JavaScript string literals on older engines; as
        // HTML entities they pass through the script string and are decoded only by the HTML
        // parser.
        case '\u2028': sb.append("&#8232;"); break;
        case '\u2029': sb.append("&#8233;"); break;
        // Other characters, including non-ASCII ones, are copied as they are; the response is
        // declared UTF-8.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the whole page in one pass through the buffered JspWriter; any Throwable, including one
   * thrown by KBus.getLang or JspTools.getPara, ends up in the catch block.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // These start as null outside the try so the catch and finally blocks can tell which were set
    // before a failure.
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type with its charset is set before getPageContext obtains the writer, since a
      // charset set after the writer is taken has no effect on it.
      response.setContentType("text/html; charset=utf-8");
      // Arguments ask for no error page URL, a session, an 8192-byte buffer and autoflush; the
      // buffer is what lets the catch block discard output not yet sent.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

/***  获取可能带进来的默认ParentGroupId  ***/		
String Pk_ParentGroupId = JspTools.getPara(request, "Pk_ParentGroupId");

/***  获取可能带进来的默认ParentRoleId  ***/		
String Pk_ParentRoleId = JspTools.getPara(request, "Pk_ParentRoleId");


      // The Global.js and Datagrid.js tags come first because the inline scripts below call
      // Datagrid_init, KWin, KUrl and HashMap, none of which this page defines.
      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<!-- 第三步: 包含必要的JS头文件(必须要包含Global.js)，设置页面标题 -->\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<!-- 第三步结束 -->\r\n\r\n<!-- 第四步: 编写一些用于显示的HTML元素 -->\r\n<html>\r\n<body>\r\n\r\n\r\n<!-- 编写用于显示的HTML代码, 仅用于显示 -->\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center>\r\n<!-- 账号,昵称 -->\r\n\t<tr>\r\n\t\t<td width=\"10%\" align=\"left\">\t\t\r\n\t\t\t");
      out.print( KBus.getLang("v.username") );
      // The input ids UserId, relename, password, confirpassword, email and phone are the
      // selectors doSave reads; renaming one means changing it there too.
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"20%\">\r\n\t\t\t<input style=\"width:100%\" type=\"text\" name=\"UserId\" id=\"UserId\" value=\"\">\r\n\t\t</td>\r\n\t\t<td width=\"5%\"></td>\r\n\t\t<td width=\"10%\">\t\t\r\n\t\t\t");
      out.print( KBus.getLang("v.nickname") );
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"20%\">\r\n\t\t\t<input style=\"width:100%\" type=\"text\" name=\"relename\" id=\"relename\" value=\"\">\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td colspan=\"5\" height=\"5\"></td></tr>\r\n\r\n<!-- 电话,email -->\t\r\n\t<tr>\r\n\t\t<td>");
      out.print( KBus.getLang("v.password") );
      out.write(":</td>\r\n\t\t<td><input style=\"width:100%\" type=\"password\" id=\"password\"></td>\r\n\t\t<td width=\"5%\"></td>\r\n\t\t<td>\t\t\r\n\t\t\t");
      out.print( KBus.getLang("v.email") );
      out.write(":\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<input style=\"width:100%\" type=\"text\" name=\"email\" id=\"email\" value=\"\">\r\n\t\t</td>\r\n\t\t\r\n\t</tr>\r\n\t<tr ><td colspan=\"4\" height=\"5\"></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print( KBus.getLang("v.confirmpassword") );
      out.write(":</td>\r\n\t\t<td><input style=\"width:100%\" type=\"password\" id=\"confirpassword\"></td>\r\n\t\t\r\n\t\t<td width=\"5%\"></td>\r\n\t\t<td>\t\t\r\n\t\t\t");
      out.print(KBus.getLang("v.phone") );
      // Both checkboxes start checked, so unless the user unticks them doSave sends true for
      // B_IsActive and B_CanModifyPasswd.
      out.write(":\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<input style=\"width:100%\" type=\"text\" name=\"phone\" id=\"phone\" value=\"\">\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr>\r\n\t<!-- 是否启用 -->\r\n\t\t<td ></td>\r\n\t\t<td colspan=\"4\"><input type=\"checkbox\" id=\"isactive\" name=\"isactive\" checked>");
      out.print(KBus.getLang("v.isactive") );
      out.write("\r\n\t\t<input type=\"checkbox\" id=\"canmodifypasswd\" name=\"canmodifypasswd\" checked>");
      out.print(KBus.getLang("v.canmodifypasswd") );
      out.write("</td>\r\n\t</tr>\r\n</table>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=\"45%\"><lable>");
      out.print( KBus.getLang("v.parentgrouplist") );
      out.write("</lable>:</td>\r\n\t\t<td width=\"10%\"></td>\r\n\t\t<td width=\"45%\"><lable>");
      out.print( KBus.getLang("v.parentrolelist") );
      // DataGrid_Div and DataGrid_Div_Role are the containers every later script finds by id; the
      // load script, add, remove and getAll functions all depend on these two ids.
      out.write("</lable>:</td>\r\n\t\t\r\n\t</tr>\r\n\t<tr>\r\n\t\t\r\n\t\t<td height=\"90px;\"><div id=\"DataGrid_Div\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div></td>\r\n\t\t<td></td>\r\n\t\t<td height=\"90px;\"><div id=\"DataGrid_Div_Role\" style=\"width:100%;height:100%;background-color:#ffffff;\"></div></td>\r\n\t\t\r\n\t</tr>\r\n\t<tr height='5'><td colspan=\"3\"></td></tr>\r\n\t<tr>\r\n\t\t<td align=\"right\">\r\n\t\t\t<button onclick=\"doAdd();\">");
      // Keys joined with a plus, such as v.add+v.parentgroup, are passed to getLang as one
      // unchanged string.
      out.print( KBus.getLang("v.add+v.parentgroup") );
      // Groupremove and RoleRemove are the ids the update toolbar functions toggle; with empty
      // maps on load both buttons start disabled.
      out.write("</button>\r\n\t\t\t<button id=\"Groupremove\" onclick=\"doRemoveGroup();\">");
      out.print( KBus.getLang("v.moveout+v.parentgroup") );
      out.write("</button>\r\n\t\t</td>\r\n\t\t<td></td>\r\n\t\t<td align=\"right\">\r\n\t\t\t<button onclick=\"doAddRole();\">");
      out.print( KBus.getLang("v.addparentrole") );
      out.write("</button>\r\n\t\t\t<button id=\"RoleRemove\" onclick=\"doRemoveRole();\">");
      out.print( KBus.getLang("v.removeparentrole") );
      out.write("</button>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave();\" style=\"width:60px;\">");
      out.print( KBus.getLang("v.save") );
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window)\" style=\"width:60px;\">");
      out.print( KBus.getLang("v.cancel") );
      // The two HashMaps hold the ids of checked rows, each mapped to 1, and are declared in an
      // earlier script so they exist when the ready handlers call the toolbar update functions.
      // Each grid gets a 10% checkbox column and a 90% name column.
      out.write("</button>\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n<!-- 第四步结束 -->\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 定义全局变量: 选中的节点元素. 为空则表示当前选中的是父组  ***/\r\nvar SelectedGroupNode = new HashMap();\r\n/** 定义全局变量: 选中的节点元素. 为空则表示当前选中的是父角色  ***/\r\nvar SelectedRoleNode = new HashMap();\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#role\").attr(\"disabled\",true);\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.name") );
      out.write("\", \"90%\", \"\");\r\n\tupdateGroupToolBarStatus();\r\n});\t\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#role\").attr(\"disabled\",true);\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div_Role\").Datagrid_init();\r\n\t$('#DataGrid_Div_Role').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div_Role').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.name") );
      // This third ready handler is registered after the two that call Datagrid_init, and jQuery
      // runs ready handlers in registration order, so both grids exist before rows are added.
      out.write("\", \"90%\", \"\");\r\n\tupdateRoleToolBarStatus();\r\n});\t\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tvar tmpIconSrc = \"/kass/basic/system/user/image/group.gif\";\t\r\n\t/** 载入页面数据 ***/\r\n\t");

	// JspTools.getPara may give null or an empty string; either way no group row is written, so a
	// request without the parameter opens with an empty group grid.
	if(Pk_ParentGroupId!=null && Pk_ParentGroupId.length()>0){
		

      // The row is emitted as a Datagrid_AddRow call with two HTML string arguments. Example:
      // Pk_ParentGroupId=g1 gives Datagrid_AddRow("<input id='g1' type=checkbox
      // onclick=doClickGroup(this) >","<img src='"+tmpIconSrc+"'>g1").
      out.write("\t\t\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(\"<input id='");
      // Here the escaped value sits inside a single-quoted id attribute that is itself inside a
      // double-quoted script string, which is why both quote kinds become entities.
      out.print(escapeForScriptHtml(Pk_ParentGroupId));
      out.write("' type=checkbox onclick=doClickGroup(this) >\",\"<img src='\"+tmpIconSrc+\"'>");
      // The same id is escaped again as the visible name after the icon.
      out.print(escapeForScriptHtml(Pk_ParentGroupId));
      out.write("\");\t\t\r\n\t");

	}
	
      out.write("\r\n\t");

	// Same null-or-empty rule for the role id; the role row reuses the group icon held in
	// tmpIconSrc.
	if(Pk_ParentRoleId!=null && Pk_ParentRoleId.length()>0){
		

      // This row wires its checkbox to doClickRole, so checking it changes SelectedRoleNode and
      // the RoleRemove button, not the group ones.
      out.write("\t\t\r\n\t\t$('#DataGrid_Div_Role').Datagrid_AddRow(\"<input id='");
      out.print(escapeForScriptHtml(Pk_ParentRoleId));
      out.write("' type=checkbox onclick=doClickRole(this) >\",\"<img src='\"+tmpIconSrc+\"'>");
      out.print(escapeForScriptHtml(Pk_ParentRoleId));
      out.write("\");\t\t\r\n\t");

	}
	
      // addGroup_AfterSelect and addRole_AfterSelect skip a result when any element in the
      // document already has that id, across both grids and the form inputs, which also keeps a
      // grid from holding the same id twice.
      out.write("\r\n\t\r\n});\t\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 点击某个节点的前面的复选框，执行此函数 ***/\r\nfunction doClickGroup(obj){\r\n\t\r\n\tvar nodeid = obj.id;\r\n\tif(obj.checked){\r\n\t\tSelectedGroupNode.put(nodeid, 1);\r\n\t}else{\r\n\t\tSelectedGroupNode.remove(nodeid);\r\n\t}\r\n\tupdateGroupToolBarStatus();\r\n}\r\n/** 初始化除出用户按钮 ***/\r\nfunction updateGroupToolBarStatus(){\r\n\tif(SelectedGroupNode.size()<=0){\r\n\t\t$(\"#Groupremove\").attr(\"disabled\", true);\t\t\r\n\t}else{\r\n\t\t$(\"#Groupremove\").attr(\"disabled\", false);\t\t\t\r\n\t}\r\n}\r\n\r\nfunction doClickRole(obj){\r\n\t\r\n\tvar nodeid = obj.id;\r\n\tif(obj.checked){\r\n\t\tSelectedRoleNode.put(nodeid, 1);\r\n\t}else{\r\n\t\tSelectedRoleNode.remove(nodeid);\r\n\t}\r\n\t\r\n\tupdateRoleToolBarStatus();\r\n}\r\n\r\n/** 初始化除出用户按钮 ***/\r\nfunction updateRoleToolBarStatus(){\r\n\tif(SelectedRoleNode.size()<=0){\r\n\t\t$(\"#RoleRemove\").attr(\"disabled\", true);\t\t\r\n\t}else{\r\n\t\t$(\"#RoleRemove\").attr(\"disabled\", false);\t\t\t\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/**** 保存 *****/\r\nfunction doSave(){\r\n\tvar Pk_UserId = $(\"#UserId\").val();\r\n\tif(Pk_UserId.length==0){\t\t\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseinputusername") );
      // The two password values are compared exactly, so two empty fields pass this check; the
      // username check runs first and returns before any password check.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar onePassword = $(\"#password\").val();\r\n\tvar twoPassword = $(\"#confirpassword\").val();\r\n\tif(onePassword!=twoPassword){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.twopasswordiswrong") );
      // getAllParentGroup and getAllParentRole join the ids of a grid's inputs in DOM order, e.g.
      // rows g1 and g2 give "g1,g2"; with no rows no return statement runs and the function yields
      // undefined. The remove functions turn keys() into a comma-separated string and split it
      // back, then find each row by '#'+id.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/system/user/operation_create_user/action_create_user.jsp\");\r\n\turl.put(\"Pk_UserId\", Pk_UserId);\r\n\turl.put(\"Tx_Password\", onePassword);\r\n\turl.put(\"Tx_AddGroup\", getAllParentGroup());\r\n\turl.put(\"Tx_AddRole\", getAllParentRole());\r\n\turl.put(\"Tx_UserName\", $(\"#relename\").val() );\r\n\turl.put(\"Tx_Email\", $(\"#email\").val());\r\n\turl.put(\"Tx_Phone\", $(\"#phone\").val());\r\n\tvar isActive = false;\r\n\tif( $(\"#isactive\").attr('checked') )\r\n\t\tisActive = true;\r\n\turl.put(\"B_IsActive\", isActive);\r\n\tvar canmodifypasswd = false;\r\n\tif( $(\"#canmodifypasswd\").attr('checked') )\r\n\t\tcanmodifypasswd = true;\r\n\turl.put(\"B_CanModifyPasswd\", canmodifypasswd);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n/**** 添加上级组 *****/\r\nfunction doAdd(){\r\n\tKWin.OpenSelectOneGroup(window, \"addGroup_AfterSelect()\");\r\n}\r\n\r\n\r\n/** 在选择了上级组后，执行显示操作 ***/\r\nfunction addGroup_AfterSelect(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\tif(document.getElementById(result)!=null){\r\n\t\treturn;\r\n\t}\t\r\n\t$('#DataGrid_Div').Datagrid_AddRow(\"<input id='\"+result+\"' type=checkbox onclick=doClickGroup(this) >\",\"<img src='/kass/basic/system/user/image/group.gif'>\"+result);\t\r\n}\r\n\r\n\r\n/**** 添加角色 *****/\r\nfunction doAddRole(){\r\n\tKWin.OpenSelectOneRole(window, 'addRole_AfterSelect()');\r\n}\r\n\r\n/** 在选择了添加角色后，执行显示操作 ***/\r\nfunction addRole_AfterSelect(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\tif(document.getElementById(result)!=null){\r\n\t\treturn;\r\n\t}\t\r\n\t$('#DataGrid_Div_Role').Datagrid_AddRow(\"<input id='\"+result+\"' type=checkbox onclick=doClickRole(this) >\",\"<img src='/kass/basic/system/user/image/group.gif'>\"+result);\t\r\n}\r\n\r\n\r\n\r\nfunction getAllParentGroup(){\r\n\tvar ParentGroup = $(document).find('#DataGrid_Div').find(\"input\");\r\n\tvar NewParentGroup=\"\";\r\n\tif(ParentGroup.length>0){\r\n\t\tfor(var i=0;i<ParentGroup.length;i++){\r\n\t\t\tif(i==0){\r\n\t\t\t\tNewParentGroup+=ParentGroup[i].id;\r\n\t\t\t}else{\r\n\t\t\t\tNewParentGroup+=\",\"+ParentGroup[i].id;\r\n\t\t\t}\r\n\t\t}\r\n\t\treturn NewParentGroup;\r\n\t}\r\n}\r\n\r\n\r\nfunction getAllParentRole(){\r\n\tvar ParentRole = $(document).find('#DataGrid_Div_Role').find(\"input\");\r\n\tvar NewParentRole=\"\";\r\n\tif(ParentRole.length>0){\r\n\t\tfor(var i=0;i<ParentRole.length;i++){\r\n\t\t\tif(i==0){\r\n\t\t\t\tNewParentRole+=ParentRole[i].id;\r\n\t\t\t}else{\r\n\t\t\t\tNewParentRole+=\",\"+ParentRole[i].id;\r\n\t\t\t}\r\n\t\t}\r\n\t\treturn NewParentRole;\r\n\t}\r\n}\r\n\r\n\r\n/**** 除出上级组 *****/\r\nfunction doRemoveGroup(){\r\n\tvar grouplist = SelectedGroupNode.keys()+\"\";\r\n\tvar SelectTrs = null;\r\n\tvar inputObj=null;\r\n\tif(grouplist && grouplist.length>0){\r\n\t\tSelectTrs = grouplist.split(\",\");\r\n\t\tfor(var i=0;i<SelectTrs.length;i++){\r\n\t\t\tinputObj = $('#DataGrid_Div').find('#'+SelectTrs[i]);\r\n\t\t\tvar trNumber = $('#DataGrid_Div').Datagrid_GetRowNum(inputObj);\r\n\t\t\t$('#DataGrid_Div').Datagrid_DeleteRow(trNumber);\t\r\n\t\t\tSelectedGroupNode.remove(SelectTrs[i]);\t\t\r\n\t\t}\r\n\t}\r\n\tupdateGroupToolBarStatus();\r\n}\r\n\r\n\r\n/**** 除出上级角色 *****/\r\nfunction doRemoveRole(){\r\n\tvar Rolelist = SelectedRoleNode.keys()+\"\";\r\n\r\n\tvar SelectTrs = null;\r\n\tvar inputObj=null;\r\n\tif(Rolelist && Rolelist.length>0){\r\n\t\tSelectTrs = Rolelist.split(\",\");\r\n\t\tfor(var i=0;i<SelectTrs.length;i++){\r\n\t\t\tinputObj = $('#DataGrid_Div_Role').find('#'+SelectTrs[i]);\r\n\t\t\tvar trNumber = $('#DataGrid_Div_Role').Datagrid_GetRowNum(inputObj);\r\n\t\t\t$('#DataGrid_Div_Role').Datagrid_DeleteRow(trNumber);\t\r\n\t\t\tSelectedRoleNode.remove(SelectTrs[i]);\t\t\t\r\n\t\t}\r\n\t}\r\n\tupdateRoleToolBarStatus();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means processing stopped on purpose, so it gets no error handling here.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing drops buffered output not yet flushed, so error handling does not append to a
        // half-written page; content already flushed by autoflush stays sent.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // The page context hands the throwable to the container's error handling.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the PageContext to the factory that issued
      // it.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
