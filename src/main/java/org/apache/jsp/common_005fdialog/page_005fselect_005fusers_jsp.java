/*
 * Renders the dialog page for picking users, groups or roles, and holds the client script that
 * turns the picks into a result. On each request, _jspService reads the selection flags, the
 * optional callback script and the comma-separated default value. It fetches the root group and
 * root role through KBus, then writes HTML with a navigation panel of three entries (group tree,
 * role tree and user search) and a content iframe. Server-side branches decide which tree opens
 * first and which default ids preload the client maps. The client doSelect then reports the picks
 * to KWin, runs the callback in the parent and closes the dialog.
 */
package org.apache.jsp.common_005fdialog;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

public final class page_005fselect_005fusers_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory is shared by every instance of the page; _jspInit and _jspService both obtain
   * their contexts from it, and the finally block hands the page context back to it.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns this field, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request; if the servlet context holds no attribute under the processor's
   * class name, the annotation processor field is null.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Writes the whole dialog in one pass. Each request parameter is reduced to a string before any
   * HTML is written, because the branches further down test those strings while output is being
   * produced.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, the page joins the session, an 8192-character buffer and
      // autoflush. The buffer is what the catch block clears on failure.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n");

	/*** 分组根节点  ***/
	String rootGroup = (String)KBus.invoke("UserModel","getRootGroup");
	
	/**  角色根节点 ***/
	String rootRole  = (String)KBus.invoke("UserModel","getRootRole");
	
	
	/**********  接收参数 *********/
    String selectJs   = JspTools.getCallbackPara(request, "Tx_SelectJs");               /** 选择完成后要执行的js方法 ***/
    // Replacing null with an empty string lets the later length() and equals() calls run without a
    // null check.
    if( selectJs==null || selectJs.length()==0 ){ 	 selectJs  = "";	}   
    
    // Only the exact text "true" turns a flag on in the tests further down; an absent flag, "True"
    // or any other value counts as off.
    String isSelectOneUser = JspTools.getPara(request, "IsSelectOneUser");      /** ture为选择单个用户操作 ***/
    if( isSelectOneUser==null || isSelectOneUser.length()==0 ){  isSelectOneUser = "";	}
    
    String isSelectMultiUser = JspTools.getPara(request, "IsSelectMultiUser");    /** ture为选择多个用户操作   ***/
    if( isSelectMultiUser==null || isSelectMultiUser.length()==0 ){  isSelectMultiUser = "";	}	    
	
    String isSelectOneGroup   = JspTools.getPara(request, "IsSelectOneGroup");       /** true表示为选择单个组的操作 ***/            
    if( isSelectOneGroup==null || isSelectOneGroup.length()==0 ){  isSelectOneGroup = "";	}	    

    String isSelectMultiGroup   = JspTools.getPara(request, "IsSelectMultiGroup");    /** true表示为选择多个组的操作 ***/            
    if( isSelectMultiGroup==null || isSelectMultiGroup.length()==0 ){  isSelectMultiGroup = "";	}	    

    String isSelectOneRole   = JspTools.getPara(request, "IsSelectOneRole"); 	 /** true表示为选择单个角色的操作    ***/
    if( isSelectOneRole==null || isSelectOneRole.length()==0 ){  isSelectOneRole = "";	}	    
 
    String isSelectMultiRole   = JspTools.getPara(request, "IsSelectMultiRole"); 	 /** true表示为选择多个角色的操作    ***/
    if( isSelectMultiRole==null || isSelectMultiRole.length()==0 ){  isSelectMultiRole = "";	}	
 
    /** 当前的结果（逗号分隔） ***/
    String defaultValue = JspTools.getPara(request, "Tx_DefaultValue");
    // An absent default value becomes an empty string, so the text box starts empty and
    // defaultValues stays null.
    if( defaultValue==null || defaultValue.length()==0 ){  defaultValue = "";	}	
    // Example: "u1,g2" splits into ["u1","g2"]; "a,,b" keeps an empty middle entry, and split
    // drops trailing empty entries.
    String[] defaultValues = null;
    if( defaultValue != null && defaultValue.length()>0 ){
    	defaultValues = defaultValue.split(",");
    }

// The text box is filled with the HTML-escaped raw default value, so ids that match no user, group
// or role still appear in it.
out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Navigation.js\"></script>\t\r\n\r\n<html>\r\n<body>\r\n<table height=100% width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td id='KTree_Td' width=202 valign=top>\r\n\t\t\t<div id='Navigation' class='KColor_BD_L1' style='width:200px;height:100%; border-style:solid; border-left-width:1px; border-top-width:1px; border-right-width:1px;'></div>\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<table height=100% width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t\t\t<tr><td><input type='text' id='Input_Selected' id='Input_Selected' style='margin-left:6px;width:100%' value='");
out.print(JspTools.htmlESC(defaultValue));
out.write("'></td></tr>\r\n\t\t\t\t<tr><td height=5px></td></tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td width=100% height='80%' valign=top>\r\n\t\t\t\t\t\t<iframe id='KContext_Iframe' name='KContext_Iframe' frameborder=0 scrolling=no width=100% height=100% src=''></iframe>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr><td>\r\n\t\t\t\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t\t\t\t<button onClick=\"doSelect();\">");
out.print(KBus.getLang("v.select"));
out.write("</button>\r\n\t\t\t\t\t\t<button onClick=\"KWin.Dialog_Close(window);\">");
out.print(KBus.getLang("v.cancel"));
// Declares the client globals, then adds the three navigation entries. Each entry gets a KUrl that
// passes only its own pair of flags to its tree or search page.
out.write("</button>\r\n\t\t\t\t\t</div>\r\n\t\t\t\t</td></tr>\t\t\t\t\t\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar KExplorer = window;\t\t\t\t/** page_select_user_group.jsp ***/\r\nvar KContext = null;\t\t\t\t/** page_select_user_context.jsp(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\nvar KGroupTree = null;               /** page_select_user_group_tree.jsp\t(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\nvar KRoleTree = null;               /** page_select_user_Role_tree.jsp\t(需要等到该页面加载完毕后，此对象才会被赋值) ***/\r\nvar KSearch = null;\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 加载左侧 KSlider 内容 ***/\r\n\t$('#Navigation').Navigation_Init(true);\r\n\t\t\r\n\t/************* 部门树 ***************/\r\n\tvar urlTree = new KUrl(\"/kass/common_dialog/select_user/page_select_user_group_tree.jsp\");\r\n\turlTree.put(\"IsSelectOneGroup\",\"");
// jsESC is applied because these values land inside double-quoted JavaScript string literals.
out.print(JspTools.jsESC(isSelectOneGroup));
out.write("\");\r\n\turlTree.put(\"IsSelectMultiGroup\",\"");
out.print(JspTools.jsESC(isSelectMultiGroup));
out.write("\");\r\n\t$('#Navigation').Navigation_Add(\"Id_GroupTree\", \"");
out.print(KBus.getLang("v.browsegroupuser"));
out.write("\", urlTree);\r\n\t\r\n\t\r\n\t/************* 角色树 **************/\r\n\tvar roleTree = new KUrl(\"/kass/common_dialog/select_user/page_select_user_role_tree.jsp\");\r\n\troleTree.put(\"IsSelectOneRole\",\"");
out.print(JspTools.jsESC(isSelectOneRole));
out.write("\");\r\n\troleTree.put(\"IsSelectMultiRole\",\"");
out.print(JspTools.jsESC(isSelectMultiRole));
out.write("\");\r\n\t$('#Navigation').Navigation_Add(\"Id_RoleTree\", \"");
out.print(KBus.getLang("v.browseroleuser"));
out.write("\", roleTree);\r\n\r\n\t/***********搜索用户**************/\r\n\tvar urlSearch = null;\r\n\turlSearch = new KUrl(\"/kass/common_dialog/select_user/page_select_user_search.jsp\");\r\n\turlSearch.put(\"IsSelectOneUser\",\"");
out.print(JspTools.jsESC(isSelectOneUser));
out.write("\");\r\n\turlSearch.put(\"IsSelectMultiUser\",\"");
out.print(JspTools.jsESC(isSelectMultiUser));
out.write("\");\r\n\t$('#Navigation').Navigation_Add(\"Id_SearchUser\", \"");
out.print(KBus.getLang("v.search+v.user"));
out.write("\", urlSearch);\r\n\t\t\r\n\t/********展开用户树*********/\r\n\t");

	// If any user or group flag is "true", the group tree opens and the iframe loads the context
	// page at the root group. Otherwise the role tree opens at the root role. Example: with only
	// IsSelectMultiRole=true, or with no flags at all, the else branch runs.
	if( isSelectOneUser.equals("true") || isSelectMultiUser.equals("true") || isSelectOneGroup.equals("true") || isSelectMultiGroup.equals("true") ){

out.write("\r\n\t\t$('#Navigation').Navigation_Expand(\"Id_GroupTree\");\r\n\r\n\t\tvar url = new KUrl(\"/kass/common_dialog/select_user/page_select_user_context.jsp\");\r\n\t\turl.put(\"IsSelectOneUser\",\"");
out.print(JspTools.jsESC(isSelectOneUser));
out.write("\");\r\n\t\turl.put(\"IsSelectMultiUser\",\"");
out.print(JspTools.jsESC(isSelectMultiUser));
out.write("\");\r\n\t\turl.put(\"GroupId\",\"");
// The root group id is written into the script string as it is, with no escaping step.
out.print(rootGroup);
out.write("\");\r\n\t\turl.put(\"B_IsSearch\",\"false\");\r\n\t\t$(\"#KContext_Iframe\").attr(\"src\", url.toString());\r\n\t");

	}else{

out.write("\r\n\t\t$('#Navigation').Navigation_Expand(\"Id_RoleTree\");\r\n\r\n\t\tvar url = new KUrl(\"/kass/common_dialog/select_user/page_select_user_context.jsp\");\r\n\t\turl.put(\"IsSelectOneUser\",\"");
out.print(JspTools.jsESC(isSelectOneUser));
out.write("\");\r\n\t\turl.put(\"IsSelectMultiUser\",\"");
out.print(JspTools.jsESC(isSelectMultiUser));
out.write("\");\r\n\t\turl.put(\"RoleId\",\"");
out.print(rootRole);
out.write("\");\r\n\t\turl.put(\"B_IsSearch\",\"false\");\r\n\t\t$(\"#KContext_Iframe\").attr(\"src\", url.toString());\r\n\t");

	}

// Opens the client selection state: three HashMaps keyed by id, each value "1", used as sets.
// doSelect, isSelectedNode and refreshSelectInput merge them into one key set.
out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/*** 点击选择按钮 ***/\r\n\r\n/*** Tx_SelectType = OneUser   （选择单个用户） ***/\r\n/*** Tx_SelectType = OneGroup  （选择单个组）   ***/\r\n/*** Tx_SelectType = OneRole  （选择单个角色）   ***/\r\n\r\n/*** Tx_SelectType = OneUserGroup （选择单个用户或组）    ***/\r\n/*** Tx_SelectType = OneUserRole （选择单个用户或角色）    ***/\r\n/*** Tx_SelectType = OneGroupRole （选择单个组或角色）    ***/\r\n\r\n/*** Tx_SelectType = OneUserGroupRule （选择单个用户或组或角色）    ***/\r\n\r\n/*** Tx_SelectType = MultiUser （选择多个用户） ***/\r\n/*** Tx_SelectType = MultiRole （选择多个角色） ***/\r\n/*** Tx_SelectType = MultiGroup （选择多个组）  ***/\r\n\r\n/*** Tx_SelectType = MultiUserGroup （选择多个用户或组） ***/\r\n/*** Tx_SelectType = MultiUserRole （选择多个用户或角色） ***/\r\n/*** Tx_SelectType = MultiGroupRole （选择多个组或角色） ***/\r\n\r\n/*** Tx_SelectType = MultiUserGroupRole （选择多个用户或组或角色） ***/\r\n\r\nvar SelectedUsers = new HashMap();             //选中的用户列表\r\nvar SelectedGroups = new HashMap();              //选中的组列表\r\nvar SelectedRoles = new HashMap();             //选中的角色列表\r\n\r\n$(document).ready(function(){\r\n\t");

				// Each default id is classified on the server in a fixed order: user first, then
				// group, then role. The first match decides its map, and an id matching none of
				// them is written to no map. Each result is cast to Boolean and unboxed, so a null
				// result would throw and end in the catch block.
				if( defaultValues != null && defaultValues.length>0 ){
					for( int i=0; i< defaultValues.length; i++){
						if( (Boolean)KBus.invoke("UserModel","isUser",defaultValues[i]) ){

out.write("\r\n\t\t\t\t\t\tSelectedUsers.put( \"");
out.print( defaultValues[i]);
out.write("\", \"1\");\r\n\t\t\t\t\t");

						}else if( (Boolean)KBus.invoke("UserModel","isGroup",defaultValues[i]) ){

out.write("\r\n\t\t\t\t\t\tSelectedGroups.put( \"");
out.print(defaultValues[i]);
out.write("\", \"1\");\r\n\t\t\t\t\t");

						}else if( (Boolean)KBus.invoke("UserModel","isRole",defaultValues[i]) ){

out.write("\r\n\t\t\t\t\t\tSelectedRoles.put( \"");
out.print(defaultValues[i]);
out.write("\", \"1\");\r\n\t\t\t\t\t");

						}
					}
				}

// Any keydown in the text box replaces the three maps, so typed text overrides picks from the
// trees. If the merged maps are empty, doSelect splits the box on commas and trims each entry. It
// checks every id with a blocking Ajax call and stops with an alert at the first id the server
// does not confirm. It returns without a result when nothing remains.
out.write("\r\n\t\r\n\t$(\"#Input_Selected\").bind(\"keydown\", function(){\r\n\t\t/** 当用户手动输入ID时, 清空各个HashMap ***/\r\n\t\tSelectedUsers = new HashMap();\r\n\t\tSelectedGroups = new HashMap();\r\n\t\tSelectedRoles = new HashMap();\r\n\t});\r\n});\r\n\r\n\r\n/** 判断当前选中的节点中，是否包含了某个id ***/\r\nfunction isSelectedNode(userid){\t\t\t\r\n\tvar TmpdNode = new HashMap();              \r\n\tfor(var i=0;i<SelectedUsers.size();i++){\r\n\t\tTmpdNode.put(SelectedUsers.keys()[i],\"1\");\r\n\t}\t\r\n\tfor(var i=0;i<SelectedGroups.size();i++){\r\n\t\tTmpdNode.put(SelectedGroups.keys()[i],\"1\");\r\n\t}\r\n\tfor(var i=0;i<SelectedRoles.size();i++){\r\n\t\tTmpdNode.put(SelectedRoles.keys()[i],\"1\");\r\n\t}\r\n\treturn TmpdNode.containsKey(userid);\r\n}\r\n\r\n/** 刷新input框中显示的已选中用户ID列表 ***/\r\nfunction refreshSelectInput(){\r\n\tvar TmpdNode = new HashMap();\r\n\tfor(var i=0;i<SelectedUsers.size();i++){\r\n\t\tTmpdNode.put(SelectedUsers.keys()[i],\"1\");\r\n\t}\t\r\n\tfor(var i=0;i<SelectedGroups.size();i++){\r\n\t\tTmpdNode.put(SelectedGroups.keys()[i],\"1\");\r\n\t}\r\n\tfor(var i=0;i<SelectedRoles.size();i++){\r\n\t\tTmpdNode.put(SelectedRoles.keys()[i],\"1\");\r\n\t}\r\n\t$(\"#Input_Selected\").val(TmpdNode.keys().join(\",\"));\r\n}\r\n\r\n\r\n/** 判断某个ID是否存在 ***/\r\nfunction UserExist(userid){\r\n\tif(userid.length==0)\r\n\t\treturn false;\r\n\tvar result = Ajax(\"/kass/common_dialog/ajax/ajax_check_user_isexist.jsp\",{\"Pk_UserId\":userid});\r\n\tif(result==\"true\"){\r\n\t\treturn true;\r\n\t}else{\r\n\t\treturn false;\r\n\t}\r\n}\r\n\r\n\r\nfunction doSelect(){\r\n\tvar selectType = false;\t\r\n\t");

	// The client flag selectType is set when any Multi flag is "true". doSelect then passes the
	// merged key array to SetResultOfSelectMulti, and otherwise to SetResultOfSelectOne. The One
	// flags only matter through this absence.
	if( isSelectMultiUser.equals("true") || isSelectMultiGroup.equals("true") || isSelectMultiRole.equals("true")  ){

out.write("\r\n\t\tselectType = true;\r\n\t");

	}

out.write("\r\n\t\r\n\tvar SelectedNode = new HashMap();              //所有的选中\r\n\t/*** 将选择的用户/组累积起来 ****/\r\n\tfor(var i=0;i<SelectedUsers.size();i++){\r\n\t\tSelectedNode.put(SelectedUsers.keys()[i],\"1\");\r\n\t}\r\n\tfor(var i=0;i<SelectedGroups.size();i++){\r\n\t\tSelectedNode.put(SelectedGroups.keys()[i],\"1\");\r\n\t}\r\n\tfor(var i=0;i<SelectedRoles.size();i++){\r\n\t\tSelectedNode.put(SelectedRoles.keys()[i],\"1\");\r\n\t}\t\r\n\tif(SelectedNode.size()==0){\t/** 如果用户没有选择，检查看用户是否为直接输入 ***/\r\n\t\tif( $(\"#Input_Selected\").val().length>0 ){\r\n\t\t\tvar datas = $(\"#Input_Selected\").val().split(\",\");\r\n\t\t\tfor(var i=0; i<datas.length; i++){\r\n\t\t\t\tif(datas[i]!=null && datas[i].trim().length>0){\r\n\t\t\t\t\tif(!UserExist(datas[i].trim())){\r\n\t\t\t\t\t\tKWin.Alert(\"");
out.print(KBus.getLang("v.user+v.notexist"));
out.write("：\"+datas[i]);\r\n\t\t\t\t\t\treturn;\r\n\t\t\t\t\t}\r\n\t\t\t\t\tSelectedNode.put(datas[i].trim(), \"1\");\r\n\t\t\t\t}\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\tif(SelectedNode.size()==0){\r\n\t\treturn;\r\n\t}\t\r\n\t\r\n\t\r\n\t/*** 查看本次操作是否是选择多个的操作 ***/\r\n\tvar isMultiSelect = false;\r\n\tif(selectType){\r\n\t\tisMultiSelect = true;\r\n\t}else{\r\n\t\tisMultiSelect = false;\r\n\t}\t\r\n\t\t\r\n\tif(isMultiSelect){\t\r\n\t\tKWin.SetResultOfSelectMulti( SelectedNode.keys() );\r\n\t}else{\r\n\t\tKWin.SetResultOfSelectOne( SelectedNode.keys() );\r\n\t}\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\t\r\n\t\r\n\t");
// The callback is written only when it is non-empty. The text is escaped for a double-quoted
// script string, and the parent window runs it before this dialog closes.
if( selectJs.length()>0 ){	
out.write("ParentObj.eval(\""+JspTools.jsESC(selectJs)+"\")");
}
out.write("\r\n\tKWin.Dialog_Close(window);\t\t\t\r\n}\r\n</script>");
    } catch( java.lang.Throwable t ) {
      // A SkipPageException ends the page quietly. Any other throwable discards buffered output
      // that is still uncommitted, then goes to handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs after success and after failure, so the page context taken at the start of the
      // request is always released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
