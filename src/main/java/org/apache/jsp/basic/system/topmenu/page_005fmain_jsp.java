/*
 * Renders the admin page that lists top-menu display configurations as a client-side data grid
 * with add, edit, delete and move buttons. The service method fetches every configuration row
 * through KBus, turns each row's comma-separated menu ids and control-panel keys into display
 * names, and writes one grid row of generated JavaScript per configuration. The static helpers do
 * the name lookup and the escaping of values placed inside quoted script strings. Button handlers
 * in the emitted script read the Pk_ItemId attribute of the checked radio and open modify or
 * action pages in a dialog.
 */
package org.apache.jsp.basic.system.topmenu;

import com.kass.bus.KBus;
import com.kass.publics.TopMenuConstants;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Scans TopMenuConstants.ControlPanelList row by row, comparing keyid with column 0, and returns
   * the localized text for the first match's column 1 language key. A null or empty key, a null
   * list, or no match all yield an empty string, so the caller still adds an empty slot to its
   * joined list.
   */
  public static String getControlName(String keyid){
	  if(keyid == null || keyid.length()==0){
		  return "";
	  }
	  String[][] list = TopMenuConstants.ControlPanelList ;
	  if(list==null){
		  return "";
	  }
	  for(int i=0;i<list.length;i++){
		  if( keyid.equals(list[i][0]) ){
			  return  KBus.getLang(list[i][1]);
		  }
	  }
	  return "";
  }

  private static String toScriptText(String s){
	  if(s == null){
		  return "null";
	  }
	  StringBuilder sb = new StringBuilder(s.length() + 16);
	  for(int i=0;i<s.length();i++){
		  char c = s.charAt(i);
		  switch(c){
			  case '<': sb.append("&lt;"); break;
			  case '>': sb.append("&gt;"); break;
			  case '&': sb.append("&amp;"); break;
			  case '"': sb.append("&quot;"); break;
			  case '\'': sb.append("&#39;"); break;
			  case '\\': sb.append("\\\\"); break;
			  case '\r': sb.append("\\r"); break;
			  case '\n': sb.append("\\n"); break;
			  default:
				  if(c < 0x20 || c == '\u2028' || c == '\u2029'){
					  sb.append(String.format("\\u%04x", (int) c));
				  }else{
					  sb.append(c);
				  }
		  }
	  }
	  return sb.toString();
  }
  


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both values are fetched once per servlet instance, when the page is initialized, and not on
    // each request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      // Requests a session, an 8192-character buffer and auto-flush. The buffered writer is what
      // lets the catch block clear partial output before handling an error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
 
	
    // Each returned row is indexed positionally below: 0 is the item id, 1 is the user-scope text,
    // 2 holds menu ids and 3 holds control-panel keys. Every row therefore needs at least four
    // entries.
    String[][] menus = (String[][]) KBus.invoke("TopmenuModel","getAllMenuConfig",null);

      out.write("\r\n");
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv' style='text-align: left'><img src='/kass/basic/system/topmenu/image/menu_config.gif'></img><label>");
      out.print(KBus.getLang("v.controlpanel"));
      out.write(" > ");
      out.print(KBus.getLang("m.000552"));
      out.write("</label></div><!-- m.000552=用户显示菜单配置 -->\r\n<div class='SplitLine'></div>\r\n<br>\r\n<div>");
      out.print(KBus.getLang("m.000552+v.list"));
      out.write(":</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:300px\"></div>\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Add' onclick=\"doAdd()\" >");
      out.print(KBus.getLang("v.add"));
      out.write("</button>\r\n\t<button id='Btn_Edit' onclick=\"doEdit()\" disabled=true>");
      out.print(KBus.getLang("v.modify"));
      out.write("</button>\r\n\t<button id='Btn_Del' onclick=\"doDel()\" disabled=true>");
      out.print(KBus.getLang("v.delete"));
      out.write("</button>\r\n\t<button id='Btn_MoveUp' onclick=\"doMoveUp()\" disabled=true>");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t<button id='Btn_MoveDown' onclick=\"doMoveDown()\" disabled=true>");
      out.print(KBus.getLang("v.movedown"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // Header column 1 is left blank because the first cell of each row holds the selection
      // radio. The remaining widths add up to the full grid width.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n<SCRIPT>\r\n/********************** 初始化电子表格 *********************/\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.priority"));
      out.write("\", \"7%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.userscope"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("m.000553"));
      out.write("\", \"30%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("m.000555"));
      out.write("\", \"40%\", \"\");\t\r\n\t/*** m.000553=允许访问的菜单列表,m.000555=允许访问控制面板的功能列表 ***/\t\r\n});\r\n</SCRIPT>\r\n\r\n\r\n\r\n<SCRIPT>\r\n/***************************************** 页面数据载入 开始 **************************************/\r\n$(document).ready(function(){\r\n");

	if(menus != null){
		for(int i=0;i<menus.length;i++){
			String[] menuIds = null;
			// The empty-string guard keeps getMenuName from being called with an empty id. With
			// it, a row whose menu column is empty shows an empty name list.
			if(menus[i][2]!=null && menus[i][2].length()>0){
				menuIds = menus[i][2].split(","); 
			}
			String menuNames = "";
			if(menuIds != null){
				for(int r=0;r<menuIds.length;r++){
					// This call goes through KBus once per id, so a row listing n menus costs n
					// calls.
					String menuName = (String)KBus.invoke("TopmenuModel","getMenuName",new Object[]{menuIds[r]});
					menuNames = menuNames + menuName + ",";	
				}
			}
			if(menuNames.length()>0){
				// Removes the trailing comma added after the last name. For example, ids "3,7"
				// give "Home,Reports," and then "Home,Reports".
				menuNames = menuNames.substring(0,menuNames.length()-1);
			}
			
			// Column 3 has no empty-string check. An empty value splits into one empty key,
			// getControlName returns "", and controlNames becomes "," before trimming turns it
			// back into "". A key with no match leaves an empty slot, such as "Users," for "a,zz".
			String[] controlIds = menus[i][3] != null ? menus[i][3].split(",") : null;
			String controlNames = "";
			if(controlIds != null){
				for(int r=0;r<controlIds.length;r++){
					String controlName = getControlName(controlIds[r]);
					controlNames = controlNames + controlName + ",";	
				}
			}
			if(controlNames.length()>0){
				controlNames = controlNames.substring(0,controlNames.length()-1);
			}

      out.write("\t\t\t\r\n\t\t\t\r\n\t\t\tvar itemId = \"");
      out.print(toScriptText(menus[i][0]));
      // The item id becomes the radio's Pk_ItemId attribute. The button handlers later read that
      // attribute to identify the selected configuration.
      out.write("\";\r\n\t\t\tvar html = \"<input type=radio id='radio_item' name='radio_item' Pk_ItemId='\"+itemId+\"' onclick='doCheckBox()'>\";\t\t\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(html,\"");
      // The priority column shows the row's position in the returned array, starting at 1. It is
      // not a stored value.
      out.print(i+1);
      out.write("\", \"");
      out.print(toScriptText(menus[i][1]));
      out.write("\", \"");
      out.print(toScriptText(menuNames));
      out.write("\",\"");
      out.print(toScriptText(controlNames));
      out.write("\");\r\n");

         }
	}

      // Add opens the modify page without an id. Edit opens the same page with Pk_ItemId, while
      // delete and the move actions open their own action pages in smaller dialogs. Every handler
      // except add returns without action when no radio is checked.
      out.write("\r\n});\r\n</SCRIPT>\r\n\r\n<script>\r\nfunction doAdd(){\r\n\tvar url = new KUrl(\"/kass/basic/system/topmenu/page_modify.jsp\");\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\", url.toString(), \"450\",\"350\");\t\r\n}\r\n\r\nfunction doEdit(){\r\n\tif( $(\"input[type=radio][@checked]\").length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar Pk_ItemId = $(\"input[type=radio][@checked]\").attr(\"Pk_ItemId\");\r\n\tvar url = new KUrl(\"/kass/basic/system/topmenu/page_modify.jsp\");\t\r\n\turl.put(\"Pk_ItemId\",Pk_ItemId);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\", url.toString(), \"450\",\"350\");\t\r\n}\r\n\r\nfunction doDel(){\r\n\tif( $(\"input[type=radio][@checked]\").length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar Pk_ItemId = $(\"input[type=radio][@checked]\").attr(\"Pk_ItemId\");\r\n\tvar url = new KUrl(\"/kass/basic/system/topmenu/action_delete.jsp\");\r\n\turl.put(\"Pk_ItemId\",Pk_ItemId);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\", url.toString(), \"400\",\"300\");\t\r\n}\r\n\r\nfunction doMoveUp(){\r\n\tif( $(\"input[type=radio][@checked]\").length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar Pk_ItemId = $(\"input[@type=radio][@checked]\").attr(\"Pk_ItemId\");\r\n\tvar url = new KUrl(\"/kass/basic/system/topmenu/action_moveup.jsp\");\r\n\turl.put(\"Pk_ItemId\",Pk_ItemId);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.dialog"));
      out.write("\", url.toString(), \"400\",\"300\");\t\r\n}\r\n\r\nfunction doMoveDown(){\r\n\tif( $(\"input[type=radio][@checked]\").length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar Pk_ItemId = $(\"input[@type=radio][@checked]\").attr(\"Pk_ItemId\");\r\n\tvar url = new KUrl(\"/kass/basic/system/topmenu/action_movedown.jsp\");\r\n\turl.put(\"Pk_ItemId\",Pk_ItemId);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.dialog"));
      // Because all rows share the radio name radio_item, at most one row can be checked. This
      // handler enables the four row-dependent buttons once a selection exists and disables them
      // otherwise.
      out.write("\", url.toString(), \"400\",\"300\");\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 点击 checkbox  ****/\r\nfunction doCheckBox(){\r\n\tif( $(\"input[@type=radio][@checked]\").length>0 ){\r\n\t\t$('#Btn_Del').attr('disabled', false);\r\n\t\t$('#Btn_Edit').attr('disabled', false);\r\n\t\t$('#Btn_MoveUp').attr('disabled', false);\r\n\t\t$('#Btn_MoveDown').attr('disabled', false);\r\n\t}else{\r\n\t\t$('#Btn_Del').attr('disabled', true);\r\n\t\t$('#Btn_Edit').attr('disabled', true);\r\n\t\t$('#Btn_MoveUp').attr('disabled', true);\r\n\t\t$('#Btn_MoveDown').attr('disabled', true);\r\n\t}\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means the page chose to stop early, so it is neither cleared nor
      // reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
