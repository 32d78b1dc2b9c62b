/*
 * Renders a paged dialog for picking users, limited to a scope list of user, group and role names,
 * and ends with inline JavaScript that returns the choice to the opener. The request parameters
 * are read first. The scope is expanded into user names through UserModel calls on KBus and, if a
 * search term is given, narrowed to users that match it. The result is sorted, and only the
 * current page's rows are written into a datagrid script. The pager, filter and page-size handlers
 * reload this same page, carrying every input parameter forward so the state survives each round
 * trip.
 */
package org.apache.jsp.common_005fdialog;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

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

public final class page_005fselect_005fscope_005fuser_jsp extends HttpJspBase
    implements JspSourceDependent {

	/**
	 * One shared factory serves every request; it supplies the page context in _jspService and the
	 * application context in _jspInit.
	 */
	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static java.util.List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private org.apache.AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Runs once before any request; both fields are looked up from the servlet context.
	 */
	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	// Escapes a value for use inside a quoted JavaScript string literal
	private static String escapeJs(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value for use inside a quoted HTML attribute
	private static String escapeHtml(String value) {
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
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
			// The content type is set before the page context is created, so the writer it
			// supplies encodes in UTF-8.
			response.setContentType("text/html; charset=utf-8");
			// Arguments: no error page, a session is joined or created, an 8192-byte buffer, and
			// autoflush on.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

      out.write("\r\n\r\n");

		//-----------------------------------------------------------------------------
		// 输入变量:
		//		Tx_ScopeUserList		可访问用户列表、角色、组(逗号分隔)
		//		Tx_SearchUserLimit		检索条件
		//		B_IsMultiSelect			是否允许多选
		//		Tx_SelectJs				选择后回调JS
		//		I_PageIndex				当前页(从1开始计算)
		//		I_PageLimit				每页显示多少个
		//-----------------------------------------------------------------------------
        String ScopeUserList = JspTools.getPara(request,"Tx_ScopeUserList") == null ? "" : JspTools.getPara(request,"Tx_ScopeUserList");
        // Only the text "true", in any case, enables multi-select; a missing or other value leaves
        // it off.
        boolean IsMultiSelect = (JspTools.getPara(request,"B_IsMultiSelect") == null ? "false" : JspTools.getPara(request,"B_IsMultiSelect")).equalsIgnoreCase("true") ? true : false;
        String SearchUserLimit = JspTools.getPara(request,"Tx_SearchUserLimit") == null ? "" : JspTools.getPara(request,"Tx_SearchUserLimit");     
        // This value is later placed into ParentObj.eval in doSelect, so it is read with
        // getCallbackPara rather than getPara.
        String SelectJs  = JspTools.getCallbackPara(request,"Tx_SelectJs") == null ? "" : JspTools.getCallbackPara(request,"Tx_SelectJs");   
        // A missing value gives 1; a present value goes to toInt with 1 passed as its fallback.
        // Range checking waits until the total page count is known.
        int    CurPageIdx  = JspTools.getPara(request,"I_PageIndex") == null ? 1 : KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"),1);        
        int    CurPageLimit  = JspTools.getPara(request,"I_PageLimit") == null ? 20 : KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"),20);        
       
        
        //查找出允许访问的用户   
        String[] ScopeUsers = null; 
        // When the scope list is empty, ScopeUsers stays null and is handed to the search and sort
        // steps as null.
        if(ScopeUserList != null && ScopeUserList.length() != 0){
	        String[] searchArray = ScopeUserList.split(",");
	        if(searchArray!=null){
	        	for(int i=0;i<searchArray.length;i++){
	        		// Each token is tested as a user, then a group, then a role, and the first
	        		// match decides. A group or role adds all of its members, and a token that
	        		// matches none adds nothing.
	        		if((Boolean)KBus.invoke("UserModel","isUser",new Object[]{searchArray[i]}))
	        			ScopeUsers = KStringTools.stringsAdd(ScopeUsers, new String[]{searchArray[i]});	
	        		else if((Boolean)KBus.invoke("UserModel","isGroup",new Object[]{searchArray[i]}))		        			
	        			ScopeUsers = KStringTools.stringsAdd(ScopeUsers, (String[])KBus.invoke("UserModel","getAllSubOfGroup",new Object[]{searchArray[i]}));
	        		else if((Boolean)KBus.invoke("UserModel","isRole",new Object[]{searchArray[i]}))		        			
	        			ScopeUsers = KStringTools.stringsAdd(ScopeUsers, (String[])KBus.invoke("UserModel","getAllSubOfRole",new Object[]{searchArray[i]}));
	        	}
	        }
        }else
        	ScopeUsers=null;
        
        //检索用户    
        if(SearchUserLimit.length() > 0){	        
	        // The search term is passed in the fourth argument slot of one searchUser call and in
	        // the first slot of the other. The two results are combined and then intersected with
	        // the scope, so a search can only narrow the scope, never widen it.
	        ScopeUsers =  KStringTools.stringsIntersect(
	        		ScopeUsers,
	        		KStringTools.stringsAdd((String[])KBus.invoke("UserModel","searchUser",new Object[]{ null,null,null,SearchUserLimit,null,null}),	        				
	        		                        (String[])KBus.invoke("UserModel","searchUser",new Object[]{ SearchUserLimit,null,null,null,null,null}))
	        );	        	
        } 
        
        
        //按名称排序
        String[] users = KStringTools.sortName(ScopeUsers);
        // The page arithmetic below and the row loop both index this final array.
        users = KStringTools.stringsClear(users,true);       

       	//总记录数
		int maxCount = users==null ? 0 : users.length;     
		
       	//处理页号
       	int totalPage = ((maxCount-1) / CurPageLimit) + 1;
       	// The integer division gives the page count; for example 45 users at 20 per page gives
       	// (44/20)+1 = 3. With 0 users, -1/20 truncates to 0, so there is 1 page. An index of 5 or
       	// of 0 falls back to page 1.
       	if(CurPageIdx > totalPage || CurPageIdx <= 0)
       		CurPageIdx = 1;
       
       	//当前页 起始 和  末尾 记录索引(从0开始)
        int CurPageStart = CurPageIdx * CurPageLimit - CurPageLimit;
        // The end index is inclusive. For page 3 of 45 users at 20 per page, the start is 40, and
        // since 40+20 exceeds 45 the end is clamped to 44. A full page 2 gives 20 to 39.
        int CurPageEnd = CurPageStart + CurPageLimit > maxCount ? (maxCount > 0 ? maxCount-1 : 0) : CurPageStart + CurPageLimit - 1; 

      // The shared Global.js and Datagrid.js scripts are written ahead of the html tag.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n<table height=95% width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td valign=\"bottom\">");
      out.print(KBus.getLang("v.user+v.list"));
      out.write(":</td>\r\n\t\t<td width=\"180\">\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_FilterLimit' name='Tx_FilterLimit' value=\"");
      // The current search term is put back into the filter box. It is HTML-escaped because it
      // sits inside a double-quoted attribute.
      out.print(escapeHtml(SearchUserLimit));
      out.write("\"></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doFilter()'>");
      out.print(KBus.getLang("v.filter"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5px;><td colspan=\"2\"></td></tr>\r\n\t<tr><!-- 电子表格!-->\r\n\t\t<td colspan=\"2\" width='100%' height='100%'><div id=\"DataGrid_Div\" style=\"width:100%;height:100%;\"></div></td>\t\t\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td colspan=\"2\" width='100%' height='20px;'>\t\t\r\n\t\t\t<div id='PageBarDiv' style='float:right;margin-top:3px;' height=20 align=right></div>\r\n\t\t</td>\t\t\r\n\t</tr>\r\n\t<tr height=2px;><td colspan=\"2\"></td></tr>\r\n\t<tr><td colspan=\"2\">\r\n\t\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t\t<button onClick=\"doSelect();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n\t\t\t\t<button onClick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      // inputType begins as radio, so single selection is the default both for the rows and for
      // the selector doSelect uses.
      out.write("</button>\r\n\t\t\t</div>\r\n\t</td></tr>\t\r\n</table>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\nvar inputType = \"radio\";\r\n$(document).ready(function(){\r\n\tKWin.Dialog_SetTitle(window,\"");
      out.print(KBus.getLang("v.select+v.user"));
      out.write("\");\r\n});\r\n/********************** 初始化电子表格 *********************/\r\n$(document).ready(function(){\r\n\t/*** 设置 电子表格的高度 ***/\t\r\n\t$('#DataGrid_Div').Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"7%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.username"));
      out.write("\", \"25%\",\"\");\t\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.nickname"));
      out.write("\", \"25%\",\"\");\t\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.email"));
      out.write("\", \"22%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.phone"));
      out.write("\", \"21%\",\"\");\t\t\t\t\t\t\t\r\n\t\r\n\t");

// Each row on the current page costs three UserModel lookups, so the cost grows with the page
// size, not the total count. A null nickname, email or phone is printed as an empty cell.
if(users != null){
	for(int i=CurPageStart;i<=CurPageEnd;i++){
		String nickName = (String)KBus.invoke("UserModel","getUserNickName",new Object[]{users[i]});
		String email = (String)KBus.invoke("UserModel","getUserEmail",new Object[]{users[i]});
		String phone = (String)KBus.invoke("UserModel","getUserPhone",new Object[]{users[i]});
		
	
      out.write("\t\t\r\n\t\t\t");
if(IsMultiSelect){
      // This assignment is written once for each row, so inputType becomes checkbox only when the
      // page has at least one row.
      out.write("\r\n\t\t\t\tinputType = \"checkbox\";\r\n\t\t\t");
}
      out.write("\r\n\t\t\tvar data1 = \"<input type='\"+inputType+\"' id='User_Item' name='User_Item' value='");
      // The value is HTML-escaped for the single-quoted value attribute inside the markup string,
      // then JS-escaped for the double-quoted script literal. The browser undoes the JS layer
      // first and leaves the entities for the attribute.
      out.print(escapeJs(escapeHtml(users[i])));
      out.write("'>\";\r\n\t\t\tvar data2 = \"");
      out.print(escapeJs(escapeHtml(users[i])));
      out.write("\";\r\n\t\t\tvar data3 = \"");
      out.print(escapeJs(escapeHtml(nickName==null?"":nickName)));
      out.write("\";\t\t\t\r\n\t\t\tvar data4 = \"");
      out.print(escapeJs(escapeHtml(email==null?"":email)));
      out.write("\";\r\n\t\t\tvar data5 = \"");
      out.print(escapeJs(escapeHtml(phone==null?"":phone)));
      out.write("\";\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1,data2,data3,data4,data5);\r\n\t");
}

}
      // The pager receives the total, page size and current index as strings, plus the names of
      // the two global handlers it calls back.
      out.write("\t\t\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 初始化分页器 ***/\r\n$(document).ready(function(){\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar(\"");
      out.print(KBus.getLang("v.page"));
      out.write("\", \"");
      out.print(KBus.getLang("v.record"));
      out.write("\", \r\n\t\t\"");
      out.print(maxCount);
      out.write("\", \"");
      out.print(CurPageLimit);
      out.write("\", \"");
      out.print(CurPageIdx);
      // A page turn sends every current input again, unchanged, and swaps in only the requested
      // page index.
      out.write("\", \r\n\t\t\"doSelectPageIndex\", \"doSelectPageLimit\");\t\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_select_scope_user.jsp\");\r\n\turl.put(\"Tx_ScopeUserList\",\"");
      out.print(escapeJs(ScopeUserList));
      out.write("\");\r\n\turl.put(\"B_IsMultiSelect\",\"");
      out.print(IsMultiSelect);
      out.write("\");\r\n\turl.put(\"Tx_SearchUserLimit\",\"");
      out.print(escapeJs(SearchUserLimit));
      out.write("\");\r\n\turl.put(\"Tx_SelectJs\",\"");
      out.print(escapeJs(SelectJs));
      out.write("\");\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(CurPageLimit);
      // A page-size change keeps the current index; if that index is now past the last page, the
      // server resets it to 1.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_select_scope_user.jsp\");\r\n\turl.put(\"Tx_ScopeUserList\",\"");
      out.print(escapeJs(ScopeUserList));
      out.write("\");\r\n\turl.put(\"B_IsMultiSelect\",\"");
      out.print(IsMultiSelect);
      out.write("\");\r\n\turl.put(\"Tx_SearchUserLimit\",\"");
      out.print(escapeJs(SearchUserLimit));
      out.write("\");\r\n\turl.put(\"Tx_SelectJs\",\"");
      out.print(escapeJs(SelectJs));
      out.write("\");\r\n\turl.put(\"I_PageIndex\", \"");
      out.print(CurPageIdx);
      // The filter does nothing when the box is empty or unchanged. I_PageIndex is left out of its
      // URL, so the reloaded page falls back to page 1.
      out.write("\");\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doFilter(){\r\n\tvar oldLimit = \"");
      out.print(escapeJs(SearchUserLimit));
      out.write("\";\r\n\tvar limit = $(\"#Tx_FilterLimit\").val();\r\n\tif(limit.length<=0){\r\n\t\treturn;\r\n\t}else{\r\n\t\tif(limit==oldLimit){\r\n\t\t\treturn;\r\n\t\t}\r\n\t}\r\n\tvar url = new KUrl(\"page_select_scope_user.jsp\");\r\n\turl.put(\"Tx_ScopeUserList\",\"");
      out.print(escapeJs(ScopeUserList));
      out.write("\");\r\n\turl.put(\"B_IsMultiSelect\",\"");
      out.print(IsMultiSelect);
      out.write("\");\r\n\turl.put(\"Tx_SearchUserLimit\",limit);\r\n\turl.put(\"Tx_SelectJs\",\"");
      out.print(escapeJs(SelectJs));
      out.write("\");\r\n\turl.put(\"I_PageLimit\", \"");
      out.print(CurPageLimit);
      // The values of the checked inputs are joined with commas, for example "ann,bob", and handed
      // to KWin.SetResultOfSelectOne before the parent callback runs.
      out.write("\");\t\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction doSelect(){\r\n\tif( $(\"input[@type='\"+inputType+\"'][@checked]\").length<0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t\r\n\tvar result = \"\";\r\n\t$(\"input[@type='\"+inputType+\"'][@checked]\").each(function(){\r\n\t \tif(result.length==0){\r\n\t \t\tresult = $(this).val();\r\n\t \t}else{\r\n\t \t\tresult += \",\" + $(this).val();\r\n\t \t}\r\n\t});\r\n\t\r\n\tKWin.SetResultOfSelectOne( result );\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\t\r\n\t");
// The callback script is emitted only when one was supplied; it runs in the parent window's
// context before the dialog closes.
if(SelectJs.length()>0){
      out.write("ParentObj.eval(\"");
      out.print(escapeJs(SelectJs));
      out.write("\")");
}
      out.write("\r\n\tKWin.Dialog_Close(window);\t\t\t\r\n}\r\n</script>");

		} catch (Throwable t) {
			// A SkipPageException ends the page quietly. Any other error clears whatever is still
			// buffered and passes to the page context's error handling, so a partial page is not
			// sent ahead of the error output.
			if (!(t instanceof SkipPageException)){
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try { out.clearBuffer(); } catch (java.io.IOException e) {}
				if (pageContext != null) pageContext.handlePageException(t);
			}
		} finally {
			// Runs on every path, including errors, so the page context is always released back to
			// the factory.
			_jspxFactory.releasePageContext(pageContext);
		}
	}
}
