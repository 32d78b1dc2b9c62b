/*
 * Builds a paged user browse page. It reads the paging and mode parameters, collects node IDs from
 * the UserModel service by group, role or search criteria, and then writes HTML and inline
 * JavaScript that add one Datagrid row per node on the current page, plus a page bar. Server
 * values go into JavaScript string literals through escapeJs and into markup through escapeHtml;
 * the two are combined where markup sits inside a script string. The emitted paging and navigation
 * functions rebuild a URL carrying Tx_Model, Pk_ParentId and the paging values, so every click
 * reloads this same page. Permission checks decide which buttons of the parent frame the script
 * reveals.
 */
package org.apache.jsp.basic.system.user.browse;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import com.kass.util.ParameterTools;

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
 * Servlet class whose _jspService writes the whole page; getDependants returns the static
 * dependency list required by JspSourceDependent.
 */
public final class user_005fcontext_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Fetches the EL expression factory from the JSP application context and the annotation
    // processor stored in the servlet context under its class name.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** 转义写入 JS 字符串中的特殊字符 ***/
  private static String escapeJs(String value) {
    // A null value is returned as null, and JspWriter.print then writes the text null into the
    // script.
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** 转义写入 HTML 中的特殊字符 ***/
  private static String escapeHtml(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // The mapping is not idempotent: an input of &lt; becomes &amp;lt;, so callers apply it
      // exactly once per markup layer.
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      // The content type and charset are set before the page context creates the writer, so output
      // is encoded as UTF-8; the page context is created with no error page, a session, an
      // 8192-byte buffer and autoflush.
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
   
	/**** 页面参数   ***/ 

	int I_PageIndex    = (JspTools.getPara(request, "I_PageIndex")==null) ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1); 	
	// Absent parameters default to page 1 and 20 rows, and the same defaults are passed to toInt
	// as its fallback.
	int I_PageLimit 	 = (JspTools.getPara(request, "I_PageLimit")==null) ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20); 	 
	// An empty Tx_Model matches none of the three modes, which leaves Pks null and renders an
	// empty grid.
	String Tx_Model 	 = (JspTools.getPara(request, "Tx_Model")==null) ? "" : JspTools.getPara(request, "Tx_Model"); 	 		
	// Tx_Model: 'Group' : 显示组, 'Role': 显示角色, 'Search' : 查询显示

	// 是否为显示组模式?  
	boolean isGroupModel = false;
	boolean isRoleModel = false;
	boolean isSearchModel = false; // 是否为查询显示模式?
	
	// The parent comes from Pk_ParentId; in group and role modes a blank value is replaced by the
	// root group or root role ID from UserModel.
	String Pk_GroupId 	 = JspTools.getPara(request, "Pk_ParentId");
	// The comparison ignores case, but the emitted script at the Tx_Model=="Group" test matches
	// only that exact spelling, so the button logic runs only for Group.
	if( Tx_Model.equalsIgnoreCase("group" )){
		isGroupModel = true;
		if(Pk_GroupId==null || Pk_GroupId.length()==0){
			Pk_GroupId = (String) KBus.invoke("UserModel", "getRootGroup", new Object[]{  }); // 根组ID
		}
	}else if( Tx_Model.equalsIgnoreCase("role" )){
		isRoleModel = true;
		if(Pk_GroupId==null || Pk_GroupId.length()==0){
			Pk_GroupId = (String) KBus.invoke("UserModel", "getRootRole", new Object[]{  }); // 根角色ID
		}
	}else if( Tx_Model.equalsIgnoreCase("search" )){
		isSearchModel = true; 
	}
	
	// Normalised to an empty string, so later length checks and the printed URL value never see
	// null.
	String Tx_SearchUserLimit = JspTools.getPara(request, "Tx_SearchUserLimit");
	if(Tx_SearchUserLimit==null || Tx_SearchUserLimit.length()==0){ Tx_SearchUserLimit = ""; }
	
	/**** 所有检索到的节点ID *****/
	String[] Pks = null;
	
	// 查询访问的模式
	if( isSearchModel == true ){
		// Search mode clears the parent, so CurrentParentId and the Pk_ParentId in reload URLs are
		// empty, and the permission checks below receive an empty group ID.
		Pk_GroupId = "";
		String Pk_UserId = "";
		String Pk_SearchGroupId = "";
		String Pk_RoleId = "";
		String Tx_UserName = "";
		String Tx_Email = "";
		String Tx_Phone = "";
		// Criteria arrive packed in one string of key=value pairs separated by #@#, e.g.
		// Tx_UserName=li#@#Tx_Phone=123, and each field is pulled out by its key.
		if(Tx_SearchUserLimit != null && Tx_SearchUserLimit.length()>0){
			Pk_UserId        = ParameterTools.getParameterOnString(Tx_SearchUserLimit, "Pk_UserId", "#@#", "=");
			Pk_SearchGroupId = ParameterTools.getParameterOnString(Tx_SearchUserLimit, "Pk_GroupId", "#@#", "=");
			Pk_RoleId        = ParameterTools.getParameterOnString(Tx_SearchUserLimit, "Pk_RoleId", "#@#", "=");
			Tx_UserName      = ParameterTools.getParameterOnString(Tx_SearchUserLimit, "Tx_UserName", "#@#", "=");
			Tx_Email         = ParameterTools.getParameterOnString(Tx_SearchUserLimit, "Tx_Email", "#@#", "=");
			Tx_Phone         = ParameterTools.getParameterOnString(Tx_SearchUserLimit, "Tx_Phone", "#@#", "=");
		}
		Pks = (String[]) KBus.invoke("UserModel", "searchUser", new Object[]{ Pk_UserId, Pk_SearchGroupId, Pk_RoleId, Tx_UserName, Tx_Email, Tx_Phone  });
	}else if ( isGroupModel == true ){
		// 组访问的模式
		Pks = (String[])KBus.invoke("UserModel", "getSubOfGroup", new Object[]{ Pk_GroupId  });
		// 如果不是用户，则去掉
		if(Pks!=null){
			// Non-user entries are blanked in place rather than removed, so indices stay valid
			// during the loop; stringsClear then drops the blanks.
			for(int i=0;i<Pks.length;i++){
				boolean isUser = ((Boolean)KBus.invoke("UserModel", "isUser", new Object[]{ Pks[i] })).booleanValue();
				if ( isUser == false ){ Pks[i] = "";}
			}
		}
	}else if ( isRoleModel == true ){
		// 角色组访问的模式
		Pks = (String[])KBus.invoke("UserModel", "getSubOfRole", new Object[]{ Pk_GroupId  });
		// 如果不是用户，则去掉
		if(Pks!=null){
			for(int i=0;i<Pks.length;i++){
				boolean isUser = ((Boolean)KBus.invoke("UserModel", "isUser", new Object[]{ Pks[i] })).booleanValue();
				if ( isUser == false ){ Pks[i] = "";}
			}
		}
	}
	
	// 清除空行
	Pks = KStringTools.stringsClear(Pks);
	// Parallel to Pks: isUserList[i] describes Pks[i]. The flags are recomputed for whatever
	// remains, so search results can include non-user nodes that render as group links.
	boolean[] isUserList = null;
	if(Pks != null){
		isUserList = new boolean[Pks.length];
		for(int i=0;i<Pks.length;i++){
			isUserList[i] = ((Boolean)KBus.invoke("UserModel", "isUser", new Object[]{ Pks[i] })).booleanValue();
		}
	}


	/** 读取管理员及当前用户的组权限  ***/
	String AdminUser =  (String)KBus.invoke("UserModel", "getAdminUser", new Object[]{  });
	String threadUserId =  KBus.getThreadUserId();
	// Permission code 1 drives the manage-subgroup button and code 2 the manage-subuser button in
	// the script below.
	boolean manageSubgroup = ((Boolean)KBus.invoke("UserModel", "hasGroupPermission", new Object[]{   Pk_GroupId, new Integer(1) })).booleanValue();
	boolean manageSubuser = ((Boolean)KBus.invoke("UserModel", "hasGroupPermission", new Object[]{   Pk_GroupId, new Integer(2) })).booleanValue();
	

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px'>\r\n\r\n<!-- 电子表格 !-->\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:90%;\"></div>\r\n\r\n\r\n<!----------------------\r\n<div style='float:left; margin-top:3px; margin-left: 5px; ' >\r\n\t<a href='#' onclick='jsMenu_Select_All()'>");
      out.print(KBus.getLang("v.selectall") );
      out.write("</a>&nbsp;&nbsp;\r\n\t<a href='#' onclick='jsMenu_Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert") );
      out.write("</a>\r\n</div>\r\n--------------------->\r\n\r\n<!---------------------- 分页器 --------------------->\r\n<div id='PageBarDiv' style='float:right; margin-top:3px; ' align=right></div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n/**** 初始化页面。更新菜单栏、工具栏的状态 ******/\r\n$(document).ready(function(){\t\r\n\t/** 设置父页面的 KContext 对象 ***/\r\n\tKExplorer.KContext = window;\t\t\r\n});\r\n</script>\r\n\r\n\r\n<!-- 开始JS功能函数........ -->\r\n<script>\r\nvar KExplorer = parent;\t\t\t/** user_main.jsp ***/\r\nvar KContext = window;\t\t\t/** user_context.jsp ***/\r\n/********* 以下为 KContext 页面变量，这些变量的值仅在 KContext 中修改。这些变量的值可以在 KContext 和 KExplorer 页面中使用 ***/\r\n/** 定义全局静态常量: 当前父组ID  ***/\r\nvar CurrentParentId = \"");
      // Printed inside a JavaScript double-quoted literal, hence escapeJs only.
      out.print(escapeJs(Pk_GroupId));
      out.write("\";\r\n\r\n/** 定义全局变量: 所有当前显示的用户/组或者角色的ID列表  ***/\r\nvar NodeList = new HashMap();\r\n\r\n/** 定义全局变量: 节点是否为用户(true/false)  ***/\r\nvar Map_isUser = new HashMap();\r\n\r\n/** 定义全局变量 **/\r\n\r\n/** 定义全局变量: 选中的节点元素. 为空则表示当前选中的是父组  ***/\r\nvar SelectedNode = new HashMap();\t\r\n\r\nvar Tx_Model = \"");
      out.print(escapeJs(Tx_Model));
      out.write("\";\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(document).bind('contextmenu', function(evt) {\t\t\r\n\t\treturn false;\r\n\t});\t\r\n\t\r\n\tif(Tx_Model==\"Group\"){\r\n\t\tKExplorer.doHideButton();\r\n\t\t\r\n\t\t");
      // The server picks which script is emitted: the admin user gets every button shown, while
      // others get all buttons hidden and then the two permission flags, printed as "true" or
      // "false" and compared as strings in the script.
      if (AdminUser.equals(threadUserId)) {
      out.write("\r\n\t\t\tKExplorer.doShowButton();\r\n\t\t");
      } else {
      out.write("\r\n\t\t\tKExplorer.doHideButton();\t\t\t\r\n\t\t\tif(\"");
      out.print(manageSubgroup );
      out.write("\"==\"true\"){\t\t\t\r\n\t\t\t\tKExplorer.showManageSubGroupButton();\r\n\t\t\t}\r\n\t\t\tif(\"");
      out.print(manageSubuser );
      out.write("\"==\"true\"){\t\t\t\r\n\t\t\t\tKExplorer.showManageSubUserButton();\r\n\t\t\t}\r\n\t\t");
      }
      // Column 1 is the 20-pixel checkbox column; columns 2 to 5 take localized header labels.
      out.write("\r\n\t\t\r\n\t}\r\n\t\r\n\t\r\n\t$(\"#DataGrid_Div\").height( $(document).height()-20 );\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"20\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"100\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.nickname"));
      out.write("\", \"100\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.email"));
      out.write("\", \"150\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.phone"));
      out.write("\", \"100\", \"\");\r\n});\r\n</script>\r\n\r\n<script>\r\n/***************************************** 页面数据载入 开始 **************************************/\r\n$(document).ready(function(){\r\n\t/** 载入页面数据 ***/\r\n\tvar html;\r\n\t");

		String name="";
		String userid="";
		String groupid="";
		String nickname="";
		String email="";
		String phone="";
		String imgstr;			
		// Paging trace: with 45 records and a limit of 20 there are (44/20)+1 = 3 pages. Any index
		// above 3 or at most 0 falls back to page 1. With 0 records, -1/20 truncates to 0, giving
		// one page.
		int recordSize = (Pks==null) ? 0 : Pks.length;
		int idx = (I_PageIndex > ((recordSize-1)/I_PageLimit+1) || I_PageIndex <= 0 ) ? 1 : I_PageIndex;		
		
		/** 当前页记录的起止下标 ***/
		int startIndex = (idx-1)*I_PageLimit;
		// size is the inclusive last index. For page 3 of 45, startIndex is 40 and 40+20 exceeds
		// 45, so size is 44 and rows 40..44 are shown. For page 2, size is 39.
		int size = ( startIndex+I_PageLimit > recordSize ) ? ( recordSize > 0 ? recordSize - 1 : 0 ) : startIndex+I_PageLimit - 1;
		
		if(Pks != null ){ 
		  
		for(int i=startIndex; i<= size; i++){ 

			// Three UserModel lookups are made per displayed row, so the cost scales with the page
			// limit rather than the total count.
			nickname = (String)KBus.invoke("UserModel", "getUserNickName", new Object[]{  Pks[i] });
			email = (String)KBus.invoke("UserModel", "getUserEmail", new Object[]{  Pks[i] });
			phone = (String)KBus.invoke("UserModel", "getUserPhone", new Object[]{  Pks[i] });
			
			// 确定图片名
			imgstr =  "/kass/basic/system/user/image/user.gif"; 
			// Icon choice: a non-user gets the group icon, a user whose AuthModel.isActive is
			// false gets the forbidden icon, and every other user keeps the default user icon.
			if( isUserList[i] == false ){ 
				imgstr =  "/kass/basic/system/user/image/group.gif"; 
			}else{
				if( ((Boolean)KBus.invoke("AuthModel", "isActive", new Object[]{  Pks[i] })).booleanValue() == false ){  imgstr =  "/kass/basic/system/user/image/user_forbid.gif";  }
			}
			

      out.write("\r\n\r\n\t\t\t\t");
 // A non-user row becomes a link whose onclick calls gotoGroup with the current mode and the node
 // ID, drilling into that node.
 if( isUserList[i] == false ) { 
      out.write("\r\n\t\t\t\t\thtml = \"<a href='#' onclick=\\\"gotoGroup(Tx_Model,'");
      // The ID sits in a single-quoted script string inside an HTML attribute inside a
      // double-quoted script string, hence three layers. Trace: a'b becomes a\'b, then a\&#39;b,
      // then a\\&#39;b; the outer literal yields a\&#39;b, the attribute decodes this to a\'b, and
      // gotoGroup receives a'b.
      out.print(escapeJs(escapeHtml(escapeJs(Pks[i]))));
      out.write("')\\\"><img src='");
      out.print(imgstr);
      out.write("'>");
      // Display text is escaped for HTML first, because the markup is itself carried inside a
      // double-quoted script string.
      out.print(escapeJs(escapeHtml(Pks[i])));
      out.write("</a>\"; \r\n\t\t\t\t");
 }else{ 
      out.write("\r\n\t\t\t\t\thtml = \"<img src='");
      out.print(imgstr);
      out.write("'>");
      out.print(escapeJs(escapeHtml(Pks[i])));
      out.write("\";\r\n\t\t\t\t");
 } 
      // The checkbox id is the HTML-escaped node ID, so the browser decodes it back to the raw ID
      // that doClick stores in SelectedNode, matching the NodeList keys.
      out.write("\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"<input id='");
      out.print(escapeJs(escapeHtml(Pks[i])));
      out.write("' type=checkbox onclick=doClick(this)>\",html,\"");
      out.print(escapeJs(escapeHtml(nickname)));
      out.write("\",\"");
      out.print(escapeJs(escapeHtml(email)));
      out.write("\",\"");
      out.print(escapeJs(escapeHtml(phone)));
      out.write("\");\r\n\t\t\t\tNodeList.put(\"");
      // NodeList and Map_isUser are keyed by the raw ID, escaped only for the script literal;
      // Map_isUser values are the strings "true" or "false".
      out.print(escapeJs(Pks[i]));
      out.write("\", 1);\r\n\t\t\t\tMap_isUser.put(\"");
      out.print(escapeJs(Pks[i]));
      out.write("\", \"");
      out.print(isUserList[i]);
      out.write("\");\r\n\t");
 } }else{ idx = 1; }
      out.write("\r\n});\r\n\r\n/***************************************** 页面数据载入 结束 **************************************/\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 初始化分页器 ***/\r\n$(document).ready(function(){\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page") );
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
 // Passes the total record count, not the page count; it is "0" when Pks is null.
 if (Pks==null){ 
      out.write("0");
 }else{ 
      out.write("" + Pks.length);
 } 
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(idx);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n</script>\r\n\r\n\r\n<SCRIPT>\r\n/*************************************** 分页处理 开始 ***********************************************/\r\n\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"user_context.jsp\");\r\n\t");
 // The search criteria are carried only in search mode, so paging reruns the same search; the
 // other modes rely on Pk_ParentId.
 if( isSearchModel==true ){ 
      out.write("\r\n\t\t\turl.put(\"Tx_SearchUserLimit\",\"");
      out.print(escapeJs(Tx_SearchUserLimit));
      out.write("\");\t\t\r\n\t");
 } 
      out.write("\t\r\n\turl.put(\"Tx_Model\",Tx_Model);\r\n\turl.put(\"Pk_ParentId\",'");
      out.print(escapeJs(Pk_GroupId));
      // doSelectPageLimit below omits I_PageIndex, so changing the limit reloads at the default
      // page 1.
      out.write("');\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"user_context.jsp\");\r\n\t");
 if( isSearchModel==true ){ 
      out.write("\r\n\t\t\turl.put(\"Tx_SearchUserLimit\",\"");
      out.print(escapeJs(Tx_SearchUserLimit));
      out.write("\");\t\t\r\n\t");
 } 
      out.write("\t\r\n\turl.put(\"Tx_Model\",Tx_Model);\r\n\turl.put(\"Pk_ParentId\",'");
      out.print(escapeJs(Pk_GroupId));
      // gotoGroup uses an absolute path and drops the page index and search criteria, so the
      // target node opens on page 1.
      out.write("');\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 点击某个节点的前面的复选框，执行此函数 ***/\r\nfunction doClick(obj){\r\n\tvar nodeid = obj.id;\r\n\tif(obj.checked){\r\n\t\tSelectedNode.put(nodeid, 1);\r\n\t}else{\r\n\t\tSelectedNode.remove(nodeid);\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n\t/** 本页面跳转到指定的GroupId页面去 ***/\r\n\tfunction gotoGroup(Tx_Model,parentId){\t\t\r\n\t\tvar url = new KUrl(\"/kass/basic/system/user/browse/user_context.jsp\");\r\n\t\turl.put(\"Pk_ParentId\",parentId);\r\n\t\turl.put(\"Tx_Model\",Tx_Model);\t\t\t\t\r\n\t\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\r\n\t\twindow.location = url.toString();\r\n\t}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page silently; any other throwable discards buffered output and
      // goes to handlePageException, and an IOException from clearBuffer is swallowed so the
      // original throwable still reaches the handler.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including when getPageContext failed and the page context is still
      // null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
