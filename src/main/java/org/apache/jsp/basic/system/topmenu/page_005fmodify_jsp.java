/*
 * Renders an HTML dialog that sets which top menus and control-panel functions a set of users may
 * reach. _jspService reads Pk_ItemId, and when it is non-empty loads the saved user, top-menu and
 * control-menu ids through KBus.invoke on "TopmenuModel". It then writes the available menus and
 * TopMenuConstants.ControlPanelList entries as checkboxes, hiding any whose required model
 * KBus.hasModel does not report. The embedded script fills the user field and ticks the saved
 * boxes when the page is ready. doSave collects the checked values and navigates to
 * action_modify.jsp with them.
 */
package org.apache.jsp.basic.system.topmenu;

import com.kass.bus.KBus;
import com.kass.publics.TopMenuConstants;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

public final class page_005fmodify_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned here, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looks up the EL expression factory from the JSP application context of this servlet's
    // context, once per servlet instance.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Reads the annotation processor stored as a servlet-context attribute under its class name;
    // null if no such attribute is set.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a JavaScript string literal
  private static String escapeJs(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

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
      // Creates the page context with a session, an 8192-byte buffer and autoflush; everything
      // written to out below goes through that buffer.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

// A missing parameter becomes "", so Pk_ItemId is never null, and an empty value means the dialog
// is creating a new item.
String Pk_ItemId = JspTools.getPara(request, "Pk_ItemId")==null ? "" : JspTools.getPara(request, "Pk_ItemId");
boolean bModify = false;
String sUserList = "";

//若是修改模式, 则显示已有配置	
String[] UserIds = null;
String[] TopMenuIds = null;
String[] ControlMenuIds = null;
// Only a non-empty id loads the three config arrays; otherwise they stay null and the ready script
// ticks nothing.
if(Pk_ItemId!=null && Pk_ItemId.length()>0){
	bModify = true;

	UserIds 			= (String[])KBus.invoke("TopmenuModel","getConfigUserIds",new Object[]{Pk_ItemId});
	TopMenuIds 			= (String[])KBus.invoke("TopmenuModel","getConfigTopMenuIds",new Object[]{Pk_ItemId});
	ControlMenuIds 		= (String[])KBus.invoke("TopmenuModel","getConfigControlMenuIds",new Object[]{Pk_ItemId});

	if(UserIds!=null){
		for(int i=0;i<UserIds.length;i++){
			// Appends every id with a trailing comma; {"u1","u2"} gives "u1,u2,", which the next
			// step trims to "u1,u2".
			sUserList += UserIds[i]+",";
		}
		// An empty array leaves "", and the length check keeps substring from running on it.
		if(sUserList.length()>0){
			sUserList = sUserList.substring(0,sUserList.length()-1);
		}
	}		
}


// Fetched in both modes; a null result skips the whole menu checkbox list.
String[] MenuList = (String[])KBus.invoke("TopmenuModel","getMenuList",new Object[]{});

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<table width=100% align=center valign=top>\r\n\t<tr>\r\n\t\t<td width=25%>");
      out.print(KBus.getLang("v.userscope"));
      out.write(":</td>\r\n\t\t<td width=75%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id=\"Pk_UserListId\" name=\"Pk_UserListId\" disabled=true></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelectUser()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td colspan='2' height='5px'></td></tr>\r\n\t<tr>\r\n\t\t<td valign='top'>\r\n\t\t\t");
      out.print(KBus.getLang("m.000553"));
      out.write(":<!-- m.000553=允许访问的菜单列表 -->\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<div id='TopMenuDiv' style=\"width:100%;height:100px;overflow:auto; border-style:inset; border-width:2px; background-color:#ffffff;\">\r\n\t\t\t");

			if(MenuList!=null){
				for(int i=0;i<MenuList.length;i++){
					//检测本项配置相关的数据模型, 若不存在则不显示此注册项
					String DependModel = (String)KBus.invoke("TopmenuModel","getMenuDependModel",new Object[]{MenuList[i]});
					if(DependModel!=null && DependModel.length()>0){
						if(!KBus.hasModel(DependModel)){
							continue;
						}						
					}
			
      out.write("\r\n\t\t\t\t\t\t\r\n\t\t\t\t\t\t<div style='float:left; width:49%;'>\t\t\r\n\t\t\t\t\t\t\t<input type=\"checkbox\" value=\"");
      // The checkbox value is the menu id, which the ready script later matches to tick saved
      // entries.
      out.print(MenuList[i]);
      out.write('"');
      out.write('>');
      out.print((String)KBus.invoke("TopmenuModel","getMenuName",new Object[]{MenuList[i]}));
      out.write("\t\t\t\r\n\t\t\t\t\t\t</div>\r\n\t\t\t");
}}
      out.write("\t\t\t\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td colspan='2' height='5px'></td></tr>\r\n\t<tr>\r\n\t\t<td valign='top'>\r\n\t\t\t");
      out.print(KBus.getLang("m.000555"));
      out.write(":<!--m.000555=允许访问控制面板的功能列表 -->\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<div id='ControlMenuDiv' style=\"width:100%;height:150px;overflow:auto; border-style:inset; border-width:2px; background-color:#ffffff;\">\r\n\t\t\t");

			if(TopMenuConstants.ControlPanelList!=null){
				for(int i=0;i<TopMenuConstants.ControlPanelList.length;i++){
					//检测本功能依赖的模型, 如果不存在此模型的,则不显示此功能	
					String sModelList = TopMenuConstants.ControlPanelList[i][4];
					if(sModelList!=null && sModelList.length()>0){
						boolean bExist = true;
						String[] split = sModelList.split(",");
						// Every listed model must exist. Blank parts such as the middle of "A,,B"
						// are skipped and names are trimmed, so with "A, B" and B absent the entry
						// is hidden.
						for(int j=0;j<split.length;j++){
							if(split[j]==null || split[j].length()==0)
								continue;
							if(!KBus.hasModel(split[j].trim())){
								bExist = false;
							}
						}						
						if(!bExist)
							continue;
					}

      out.write("\r\n\t\t\t\t\t\t<div style='float:left; width:49%;'>\t\t\r\n\t\t\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(TopMenuConstants.ControlPanelList[i][0]);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang(TopMenuConstants.ControlPanelList[i][1]));
      out.write("\t\t\t\r\n\t\t\t\t\t\t</div>\r\n\t\t\t");
}}
      out.write("\t\t\t\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\" >");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\t\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n$(\"#Pk_UserListId\").val(\"");
      // Puts the joined user ids into a JS string literal, escaped so ids cannot break the
      // quoting.
      out.print(escapeJs(sUserList));
      out.write("\");\r\n\t");
// Pre-check statements are written only in modify mode, one jQuery statement per saved id.
if(bModify){
      out.write("\r\n\t\t");
 if(TopMenuIds!=null) {
 	for(int i=0;i<TopMenuIds.length;i++){ 
      out.write("\t\t\t\t\t\r\n\t\t\t$(\"#TopMenuDiv\").find(\"input[type=checkbox][value='");
      // String.valueOf turns a null array element into "null", so escapeJs never receives null.
      out.print(escapeJs(String.valueOf(TopMenuIds[i])));
      out.write("']\").attr(\"checked\",true);\r\n\t\t");
 }} 
      out.write("\t\r\n\t\t");
 if(ControlMenuIds!=null){
 	for(int i=0;i<ControlMenuIds.length;i++){ 
      out.write("\t\t\t\t\t\r\n\t\t\t$(\"#ControlMenuDiv\").find(\"input[type=checkbox][value='");
      out.print(escapeJs(String.valueOf(ControlMenuIds[i])));
      out.write("']\").attr(\"checked\",true);\r\n\t\t");
 }} 
      out.write("\t\r\n\t");
}
      // The client-side doSave first requires a non-empty user list. It joins the checked values
      // of each div into a comma list with the trailing comma trimmed, and requires at least one
      // of the two lists to be non-empty. It then sends Pk_ItemId, Pk_UserIds, Tx_TopMenuIds and
      // Tx_ControlMenuIds as URL parameters to action_modify.jsp.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doSelectUser(){\t\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\" , $(\"#Pk_UserListId\").val());\t\r\n}\r\nfunction addUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Pk_UserListId\").val(SelectId)\r\n}\r\n\r\nfunction doSave(){\r\n\tvar UserIds =  $(\"#Pk_UserListId\").val();\r\n\tif(UserIds.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000022"));
      out.write("\");\t/*** m.000022=请选择用户 ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar TopMenuIds = \"\";\r\n\t$(\"#TopMenuDiv\").find(\"input[type=checkbox][@checked]\").each(function(){\r\n\t\tTopMenuIds = TopMenuIds + $(this).val()+\",\";\r\n\t});\r\n\t\r\n\tif(TopMenuIds.length>0){\r\n\t\tTopMenuIds = TopMenuIds.substring(0,TopMenuIds.length-1);\r\n\t}\r\n\t\r\n\tvar ControlMenuIds = \"\";\r\n\t$(\"#ControlMenuDiv\").find(\"input[type=checkbox][@checked]\").each(function(){\r\n\t\tControlMenuIds = ControlMenuIds + $(this).val()+\",\";\r\n\t});\r\n\t\r\n\tif(ControlMenuIds.length>0){\r\n\t\tControlMenuIds = ControlMenuIds.substring(0,ControlMenuIds.length-1);\r\n\t}\r\n\t\r\n\tif(TopMenuIds.length==0 && ControlMenuIds.length==0){\t\t\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000554"));
      out.write("\");/*** m.000554=用户必须具备一个可以访问的选项 ***/\r\n\t\treturn;\r\n\t}\r\n\r\n\tvar url = new KUrl(\"/kass/basic/system/topmenu/action_modify.jsp\");\t\r\n\turl.put(\"Pk_ItemId\",\"");
      // Echoes the item id back to the action page; it is empty when a new item is being created.
      out.print(escapeJs(Pk_ItemId));
      out.write("\");\r\n\turl.put(\"Pk_UserIds\",UserIds);\r\n\turl.put(\"Tx_TopMenuIds\",TopMenuIds);\r\n\turl.put(\"Tx_ControlMenuIds\",ControlMenuIds);\r\n\twindow.location=url.toString();\r\n\t\r\n}\r\n</script>");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly. Any other throwable clears unflushed buffered
      // output and is passed to handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on error, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
