/*
 * Renders the user list of the user-selection dialog. It takes users from one of three sources in
 * order of priority: a search, a role, or a group, with the root group used when none is given. It
 * drops any id that UserModel does not report as a user, pages the rest, and prints one AddUser
 * call per row. The script registers this window as the parent's KContext, pre-checks users the
 * parent already holds, and writes each click back into the parent's selection maps before calling
 * refreshSelectInput.
 */
package org.apache.jsp.common_005fdialog.select_005fuser;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.util.ParameterTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fselect_005fuser_005fcontext_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/**********  接收参数 *********/
	String isSelectOneUser = JspTools.getPara(request, "IsSelectOneUser")==null ? "" : JspTools.getPara(request, "IsSelectOneUser");
	String isSelectMultiUser = JspTools.getPara(request, "IsSelectMultiUser")==null ? "" : JspTools.getPara(request, "IsSelectMultiUser");
	String GroupId = JspTools.getPara(request, "GroupId")==null ? "" : JspTools.getPara(request, "GroupId");
	String RoleId = JspTools.getPara(request, "RoleId")==null ? "" : JspTools.getPara(request, "RoleId");
	// Only "true", in any case, turns search on. A missing value is false, because
	// equalsIgnoreCase(null) returns false.
	boolean isSearch = "true".equalsIgnoreCase(JspTools.getPara(request, "B_IsSearch"));
	String SearchUserLimit = JspTools.getPara(request, "Tx_SearchUserLimit")==null ? "" : JspTools.getPara(request, "Tx_SearchUserLimit");
	int I_PageIndex = JspTools.getPara(request, "I_PageIndex")==null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	int I_PageLimit = JspTools.getPara(request, "I_PageLimit")==null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	if(I_PageLimit<=0) I_PageLimit = 20;

	/** 单选用户: radio; 多选用户: checkbox; 否则只浏览 ***/
	String ViewType = "";
	// IsSelectOneUser is tested first and must be exactly "true", so radio wins when both flags
	// are set. With neither flag, ViewType stays "" and AddUser draws no input, making the list
	// browse-only.
	if(isSelectOneUser.equals("true")){
		ViewType = "radio";
	}else if(isSelectMultiUser.equals("true")){
		ViewType = "checkbox";
	}

	/** 查询的用户, 或者组/角色的直接用户 ***/
	String[] Pks = null;
	if(isSearch){
		// A search clears GroupId and RoleId. CurrentGroup and CurrentRole are therefore printed
		// empty, and paging stays on the search results instead of going back to a group.
		GroupId = "";
		RoleId = "";
		// Each search field is read from SearchUserLimit by ParameterTools, with "#@#" and "="
		// passed as the separators. The user id, name, email and phone fields go to searchUser,
		// together with two empty strings in the second and third places.
		Pks = (String[]) KBus.invoke("UserModel", "searchUser", new Object[]{
			ParameterTools.getParameterOnString(SearchUserLimit, "Pk_UserId", "#@#", "="), "", "",
			ParameterTools.getParameterOnString(SearchUserLimit, "Tx_UserName", "#@#", "="),
			ParameterTools.getParameterOnString(SearchUserLimit, "Tx_Email", "#@#", "="),
			ParameterTools.getParameterOnString(SearchUserLimit, "Tx_Phone", "#@#", "=") });
	}else if(RoleId.length()>0){
		// A role outranks a group, and GroupId is cleared so that paging keeps the role list.
		GroupId = "";
		Pks = (String[]) KBus.invoke("UserModel", "getSubOfRole", new Object[]{RoleId});
	}else{
		// With no group given, the list starts at the root group that UserModel reports.
		if(GroupId.length()==0) GroupId = (String) KBus.invoke("UserModel", "getRootGroup", new Object[0]);
		Pks = (String[]) KBus.invoke("UserModel", "getSubOfGroup", new Object[]{GroupId});
	}
	for(int i=0; Pks!=null && i<Pks.length; i++){
		// Ids that are not users are blanked here and handed to KStringTools.stringsClear.
		// TotalRecord then counts whatever array it returns, treating null as zero.
		if( !(Boolean) KBus.invoke("UserModel", "isUser", new Object[]{Pks[i]}) ) Pks[i] = "";
	}
	Pks = KStringTools.stringsClear(Pks);

	/** 当前页 ***/
	int TotalRecord = Pks==null ? 0 : Pks.length;
	// The page count is computed inline the same way as in the file search: 0 records gives page 1
	// and a 0..0 slice. Any index past the last page, or zero or below, resets to 1.
	if(I_PageIndex > (TotalRecord-1)/I_PageLimit+1 || I_PageIndex<=0) I_PageIndex = 1;
	int FromIndex = (I_PageIndex-1)*I_PageLimit;
	int ToIndex = Math.min(FromIndex+I_PageLimit, TotalRecord);

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px'>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:90%;\"></div>\r\n<div id='PageBarDiv' style='float:right; margin-top:3px; ' align=right></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar KExplorer = parent;\t\t\t/** page_select_users.jsp ***/\r\nvar KContext = window;\r\nvar CurrentGroup = \"");
      out.print(JspTools.jsESC(GroupId));
      // The group and role ids are JS-escaped because they are printed inside double-quoted JS
      // strings.
      out.write("\";\r\nvar CurrentRole = \"");
      out.print(JspTools.jsESC(RoleId));
      out.write("\";\r\nvar ViewType = \"");
      out.print(ViewType);
      out.write("\";\r\n\r\n$(document).ready(function(){\r\n\tKExplorer.KContext = window;\r\n\t$(\"#DataGrid_Div\").height( $(document).height()-30 );\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"20\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.username"));
      out.write("\", \"100\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.nickname"));
      out.write("\", \"100\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.email"));
      out.write("\", \"150\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.phone"));
      out.write("\", \"100\", \"\");\r\n");
	// Each visible row makes three more UserModel lookups.
	for(int i=FromIndex; i<ToIndex; i++){
		String nickname = (String) KBus.invoke("UserModel", "getUserNickName", new Object[]{Pks[i]});
		String email = (String) KBus.invoke("UserModel", "getUserEmail", new Object[]{Pks[i]});
		String phone = (String) KBus.invoke("UserModel", "getUserPhone", new Object[]{Pks[i]});
      out.write("\tAddUser(\"");
      out.print(JspTools.jsESC(Pks[i]));
      out.write("\", \"");
      // Nickname, email and phone are HTML-escaped for the grid cell and then JS-escaped for the
      // string argument. The id is only JS-escaped here, and AddUser HTML-escapes it itself.
      out.print(JspTools.jsESC(JspTools.htmlESC(nickname)));
      out.write("\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(email)));
      out.write("\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(phone)));
      out.write("\");\r\n");
	}
      out.write("\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', ");
      out.print(TotalRecord);
      out.write(", \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // AddUser asks the parent's isSelectedNode to pre-check a row, so choices survive paging. In
      // radio mode doClick empties all three maps and the checked state of both trees, leaving
      // exactly one chosen user. In checkbox mode it adds the id when checked and removes it when
      // unchecked. getContextUrl carries only the two selection flags, and each caller adds the
      // rest.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n\r\n/** 添加一个用户: 选中的用户打勾 ***/\r\nfunction AddUser(userid, nickname, email, phone){\r\n\tvar input = \"\";\r\n\tif(ViewType.length!=0){\r\n\t\tinput = \"<input type='\"+ViewType+\"' name='select_user_name' value=\\\"\"+userid.htmlESC()+\"\\\" onclick='doClick(this)'\";\r\n\t\tif( KExplorer.isSelectedNode(userid) ){\r\n\t\t\tinput += \" checked\";\r\n\t\t}\r\n\t\tinput += \">\";\r\n\t}\r\n\t$('#DataGrid_Div').Datagrid_AddRow(input, \"<img src='/kass/basic/system/user/image/user.gif'>\"+userid.htmlESC(), nickname, email, phone);\r\n}\r\n\r\n/** 清空一个选中列表 ***/\r\nfunction clearMap(map){\r\n\tvar keys = map.keys();\r\n\tfor(var i=0; i<keys.length; i++){\r\n\t\tmap.remove(keys[i]);\r\n\t}\r\n}\r\n\r\n/** 点击用户前的选择框 ***/\r\nfunction doClick(obj){\r\n\tvar userid = $(obj).val();\r\n\tif(ViewType==\"radio\"){\r\n\t\t/** 单选: 只留下该用户 ***/\r\n\t\tclearMap(KExplorer.SelectedUsers);\r\n\t\tclearMap(KExplorer.SelectedGroups);\r\n\t\tclearMap(KExplorer.SelectedRoles);\r\n\t\tif(KExplorer.KGroupTree!=null) KExplorer.KGroupTree.clearCheckedStatus();\r\n\t\tif(KExplorer.KRoleTree!=null) KExplorer.KRoleTree.clearCheckedStatus();\r\n\t\tKExplorer.SelectedUsers.put(userid, \"1\");\r\n\t}else if(obj.checked){\r\n\t\tKExplorer.SelectedUsers.put(userid, \"1\");\r\n\t}else{\r\n\t\tKExplorer.SelectedUsers.remove(userid);\r\n\t}\r\n\tKExplorer.refreshSelectInput();\r\n}\r\n\r\n/** 本页面的地址(保留选择方式) ***/\r\nfunction getContextUrl(){\r\n\tvar url = new KUrl(\"/kass/common_dialog/select_user/page_select_user_context.jsp\");\r\n\turl.put(\"IsSelectOneUser\", \"");
      out.print(JspTools.jsESC(isSelectOneUser));
      out.write("\");\r\n\turl.put(\"IsSelectMultiUser\", \"");
      out.print(JspTools.jsESC(isSelectMultiUser));
      out.write("\");\r\n\treturn url;\r\n}\r\n\r\n/** 显示某个组/角色的用户 ***/\r\nfunction gotoGroup(groupid){\r\n\tvar url = getContextUrl();\r\n\turl.put(\"GroupId\", groupid);\r\n\turl.put(\"B_IsSearch\", \"false\");\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      // gotoGroup and gotoRole turn search off and keep the page limit. They send no index, so the
      // new list opens on page 1.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\nfunction gotoRole(roleid){\r\n\tvar url = getContextUrl();\r\n\turl.put(\"RoleId\", roleid);\r\n\turl.put(\"B_IsSearch\", \"false\");\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\r\n\tvar url = getContextUrl();\r\n\turl.put(\"GroupId\", CurrentGroup);\r\n\turl.put(\"RoleId\", CurrentRole);\r\n\turl.put(\"B_IsSearch\", \"");
      // Paging passes the search flag, the search text and the current group or role, so the same
      // list is rebuilt. The flag prints as true or false, which the B_IsSearch check accepts.
      out.print(isSearch);
      out.write("\");\r\n\turl.put(\"Tx_SearchUserLimit\", \"");
      out.print(JspTools.jsESC(SearchUserLimit));
      out.write("\");\r\n\turl.put(\"I_PageIndex\", pageindex);\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\r\n\tvar url = getContextUrl();\r\n\turl.put(\"GroupId\", CurrentGroup);\r\n\turl.put(\"RoleId\", CurrentRole);\r\n\turl.put(\"B_IsSearch\", \"");
      out.print(isSearch);
      out.write("\");\r\n\turl.put(\"Tx_SearchUserLimit\", \"");
      out.print(JspTools.jsESC(SearchUserLimit));
      // Changing the page size sends no index, so the list restarts at page 1.
      out.write("\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Other errors clear buffered output and go to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released whether rendering finished or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
