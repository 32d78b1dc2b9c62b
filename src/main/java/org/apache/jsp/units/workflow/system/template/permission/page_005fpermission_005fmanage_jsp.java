/*
 * Renders a dialog page that lists the permission rules of one workflow template in a client-side
 * data grid, with buttons to add, modify, delete and reorder rules. The template name comes from
 * the request parameter Tx_TemplateName and is checked through KBus before anything else is read.
 * Each rule's user list and type codes are then fetched and turned into display strings, which are
 * written into the page as one Datagrid_AddRow call per rule. The browser script enables the
 * buttons according to how many rows are checked, and opens other pages in dialogs, passing the
 * template name and the selected rule ids.
 */
package org.apache.jsp.units.workflow.system.template.permission;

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

public final class page_005fpermission_005fmanage_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Shared factory that hands out and takes back the PageContext for every request served by
     * this class.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Returned by getDependants; this class never assigns it, so it stays null.
     */
    private static java.util.List _jspx_dependants;

    private javax.el.ExpressionFactory _el_expressionfactory;
    private org.apache.AnnotationProcessor _jsp_annotationprocessor;

    /**
     * Reports the resources this page depends on, which is null here because the list is never
     * filled.
     */
    public Object getDependants() {
        return _jspx_dependants;
    }

    /**
     * Runs once before the first request, caching the EL expression factory and the annotation
     * processor stored as a servlet context attribute.
     */
    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
    }

    public void _jspDestroy() {
    }

    /**
     * Handles every request by writing the whole page, HTML plus script, in a single pass into the
     * buffered writer.
     */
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
            response.setContentType("text/html; charset=utf-8");
            // Arguments are no error page, session required, an 8192-character buffer and
            // auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

out.write("\r\n\r\n");


	// The template name is reused below in the page text and in every dialog URL, so all later
	// actions target this template.
	String templateName  = JspTools.getPara(request, "Tx_TemplateName");
	// The Object returned by KBus is unboxed to boolean, so a null result would throw and be
	// passed to the catch block below.
	boolean isTemplateExist = (boolean)KBus.invoke("WorkflowModel","isTemplateExist",new Object[]{templateName });
	if(!isTemplateExist){
		// Prints a warning instead of the page; the early return still runs the finally block, so
		// the page context is released.
		JspTools.warn(out, KBus.getLang("v.template+v.notexist")+": "+templateName);
		return;
	}

	// Rule ids come back in the stored order, which the grid keeps and shows as priority; a null
	// array leaves the grid with headers only.
	String[] ruleIds  = (String[]) KBus.invoke("WorkflowModel","getPermissionRules",new Object[]{templateName});

	
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body >\r\n<!-- 允许查看此类流程的人员列表 -->\t\r\n\t<div>\r\n\t\t<table cellspacing=0 cellpadding=0 border=0 width=100% style='table-layout:fixed'>\r\n\t\t\t<tr>\r\n\t\t\t\t<td align='left' width=100>");
        out.print(KBus.getLang("v.process+v.templatename"));
out.write(":</td>\r\n\t\t\t\t<td align='left'>");
        out.print( templateName );
out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height='5'><td colspan='2'></td></tr>\t\t\t\r\n\t\t\t<tr>\r\n\t\t\t\t<td align='left' colspan='2'>");
        out.print(KBus.getLang("m.000412"));
out.write(":</td>\t<!-- m.000412=访问该流程模板的权限规则列表 -->\t\t\t\t\t\t\t\r\n\t\t\t</tr>\t\t\t\r\n\t\t</table>\r\n\t</div>\r\n\t<div id=\"DataGrid_Div\" style=\"width:100%; height:70%\"></div>\r\n\t\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id='Button_Add' onclick=\"AddPermission()\">");
        out.print(KBus.getLang("v.add+v.permission"));
out.write("</button>\r\n\t\t<button id='Button_Edit' onclick=\"ModifyPermission()\" >");
        out.print(KBus.getLang("v.modify+v.permission"));
out.write("</button>\r\n\t\t<button id='Button_Delete' onclick=\"DeletePermission()\" >");
        out.print(KBus.getLang("v.delete+v.permission"));
out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button id='Button_Up' onclick=\"MoveUpPermission()\" >");
        out.print(KBus.getLang("v.moveup"));
out.write("</button>\r\n\t\t<button id='Button_Down' onclick=\"MoveDownPermission()\" >");
        out.print(KBus.getLang("v.movedown"));
out.write("</button>\t\t\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Dialog_Close(window)\" >");
        out.print(KBus.getLang("v.close"));
// The script starts with Edit, Up, Down and Delete disabled because no row is checked yet, then
// sets four grid columns: checkbox, priority, user scope and permission type.
out.write("</button>\r\n\t</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 与DataGrid_Visitor有关的JS函数 ****/\r\n$(document).ready(function(){\r\n\t\r\n\t$(\"#Button_Edit\").attr(\"disabled\",  true);\r\n\t$(\"#Button_Up\").attr(\"disabled\",  true);\r\n\t$(\"#Button_Down\").attr(\"disabled\",  true);\r\n\t$(\"#Button_Delete\").attr(\"disabled\",  true);\r\n\t\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"4%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
        out.print(KBus.getLang("v.priority"));
out.write("\", \"6%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
        out.print(KBus.getLang("v.userscope"));
out.write("\", \"18%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
        out.print(KBus.getLang("v.permissiontype"));
out.write("\", \"36%\",\"\");\r\n\t");
 	
		if(ruleIds!=null){
			for(int i=0;i<ruleIds.length;i++){
				// Both strings are rebuilt from empty for each rule, so values never carry over
				// between rows.
				String users = "";
				String typeNames = "";
				String[] userList = (String[]) KBus.invoke("WorkflowModel","getPermissionUserList",new Object[]{ruleIds[i]});
				int[] types = (int[]) KBus.invoke("WorkflowModel","getPermissionType",new Object[]{ruleIds[i]});
				
				// Joins the users with commas and no spaces, e.g. {"a","b","c"} becomes "a,b,c";
				// null or empty leaves the cell blank.
				if(userList!=null){
					for(int j=0;j<userList.length;j++){
						if(users.length()==0){
							users += userList[j];
						}else{
							users +="," + userList[j];
						}
					}
				}
	
				// Each code 1, 2, 4 or 8 maps to one language label, and labels are joined in the
				// order the codes arrive, so {8,2} yields the manage label then the launch label;
				// any other code adds nothing.
				if(types!=null){
					for(int j=0;j<types.length;j++){
						if(types[j] == 2){
							if(typeNames.length()==0){
								typeNames += KBus.getLang("v.permission_launchprocess");
							}else{
								typeNames += ","+KBus.getLang("v.permission_launchprocess");
							}
						}
						
						if(types[j] == 1){
							if(typeNames.length()==0){
								typeNames += KBus.getLang("v.permission_listprocess");
							}else{
								typeNames += ","+KBus.getLang("v.permission_listprocess");
							}
						}
						
						if(types[j] == 4){
							if(typeNames.length()==0){
								typeNames += KBus.getLang("v.permission_viewprocess");
							}else{
								typeNames += ","+KBus.getLang("v.permission_viewprocess");
							}
						}
						
						if(types[j] == 8){
							if(typeNames.length()==0){
								typeNames += KBus.getLang("v.permission_manageprocess");
							}else{
								typeNames += ","+KBus.getLang("v.permission_manageprocess");
							}
						}					
					}
				}
	
				
 	
// Each row's checkbox uses the rule id as its id, name and value, which is how the script
// functions below get the selected rule ids.
out.write("\t\t\t\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='checkbox' id='checkbox_");
        out.print( ruleIds[i] );
out.write("' name='checkbox_");
        out.print( ruleIds[i] );
out.write("' value='");
        out.print( ruleIds[i] );
out.write("' onclick='doClickBox(this);'>\",\"");
        // Priority is the 1-based position in the returned array, so the third rule shows 3.
        out.print( i+1);
out.write("\",\"");
        // User names are HTML-escaped and then JS-escaped because they end up inside a
        // double-quoted JavaScript string that becomes cell HTML.
        out.print( JspTools.jsESC(JspTools.htmlESC(users)));
out.write("\",\"");
        // The type labels are written exactly as built above, with no escaping.
        out.print( typeNames);
out.write("\");\t\r\n\t");
	} }
// doClickBox counts checked boxes: with none, all four buttons are disabled; with one, all are
// enabled except Up when row 1 is checked and Down when the last box is checked; with several,
// only Delete stays enabled. With three rules and only row 3 checked, Edit, Delete and Up are
// enabled.
out.write("\r\n});\r\n\r\nfunction doClickBox(obj){\r\n\tvar selectRuleNumber = $('#DataGrid_Div').find(\"input[@checked]\").length;\r\n\tif(selectRuleNumber==0){\r\n\t\t$('#Button_Edit').attr(\"disabled\", true);\r\n\t\t$('#Button_Delete').attr(\"disabled\", true);\r\n\t\t$('#Button_Up').attr(\"disabled\", true);\r\n\t\t$('#Button_Down').attr(\"disabled\", true);\r\n\t}else if(selectRuleNumber==1){\r\n\t\t$('#Button_Edit').attr(\"disabled\", false);\r\n\t\t$('#Button_Delete').attr(\"disabled\", false);\r\n\t\t$('#Button_Up').attr(\"disabled\", false);\r\n\t\t$('#Button_Down').attr(\"disabled\", false);\t\t\r\n\t\tif( $('#DataGrid_Div').Datagrid_GetObj(1, 1).find(\"input[@checked]\").length>0 )\r\n\t\t\t$('#Button_Up').attr(\"disabled\", \"true\");\t\t\r\n\t\tvar count = $('#DataGrid_Div').find(\"input[@type=checkbox]\").length;\r\n\t\tif( $('#DataGrid_Div').find(\"input[@type=checkbox]\")[count-1].checked )\r\n\t\t\t$('#Button_Down').attr(\"disabled\", \"true\");\t\t\t\t\t\r\n\t}else{\r\n\t\t$('#Button_Edit').attr(\"disabled\", true);\r\n\t\t$('#Button_Delete').attr(\"disabled\", false);\r\n\t\t$('#Button_Up').attr(\"disabled\", true);\r\n\t\t$('#Button_Down').attr(\"disabled\", true);\r\n\t}\r\n}\r\n\r\n/*** 添加一条权限  ***/\r\nfunction AddPermission(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/permission/page_modify_permission.jsp\");\r\n\turl.put(\"Tx_TemplateName\",\"");
        out.print(templateName);
out.write("\");\r\n\tKWin.Dialog_Open(window,\"");
        out.print(KBus.getLang("v.add+v.permission"));
// ModifyPermission sends the template name under Pk_TemplateId, unlike the other dialogs, which
// use Tx_TemplateName, and it reads the rule id from the single checked box that doClickBox allows
// for editing.
out.write("\",url.toString(),400,200);\r\n}\r\n\r\n/*** 修改权限  ***/\r\nfunction ModifyPermission(){\r\n\tvar RuleId = $('#DataGrid_Div').find(\"input[@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/permission/page_modify_permission.jsp\");\r\n\turl.put(\"Pk_TemplateId\",\"");
        out.print(templateName);
out.write("\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\turl.put(\"B_Modify\",\"true\");\r\n\tKWin.Dialog_Open(window,\"");
        out.print(KBus.getLang("v.modify+v.permission"));
// The move dialogs take the first checked rule id; doClickBox leaves Up and Down enabled only when
// exactly one row is checked.
out.write("\",url.toString(),400,200);\r\n}\r\n\r\n/*** 权限上移  ***/\r\nfunction MoveUpPermission(){\r\n\tvar RuleId = $('#DataGrid_Div').find(\"input[@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/permission/action_move_up_permission.jsp\");\r\n\turl.put(\"Tx_TemplateName\",\"");
        out.print(templateName);
out.write("\");\t\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window,\"");
        out.print(KBus.getLang("v.moveup+v.permission"));
out.write("\",url.toString(),300,100);\r\n}\r\n\r\n/*** 权限下移  ***/\r\nfunction MoveDownPermission(){\r\n\tvar RuleId = $('#DataGrid_Div').find(\"input[@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/permission/action_move_down_permission.jsp\");\t\r\n\turl.put(\"Tx_TemplateName\",\"");
        out.print(templateName);
out.write("\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window,\"");
        out.print(KBus.getLang("v.movedown+v.permission"));
// DeletePermission joins every checked rule id with commas, e.g. rules r1 and r3 become "r1,r3",
// and sends them as Pk_RuleIds.
out.write("\",url.toString(),300,100);\r\n}\r\n\r\n/*** 删除权限 ***/\r\nfunction DeletePermission(){\r\n\tvar RuleIds = \"\";\r\n\t$('#DataGrid_Div').find(\"input[@checked]\").each(function(){\r\n\t\tif(RuleIds.length==0){\r\n\t\t\tRuleIds+=$(this).val();\r\n\t\t}else{\r\n\t\t\tRuleIds+=\",\"+$(this).val();\r\n\t\t}\r\n\t});\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/permission/action_remove_permission.jsp\");\t\r\n\turl.put(\"Pk_RuleIds\",RuleIds);\r\n\tKWin.Dialog_Open(window,\"");
        out.print(KBus.getLang("v.delete+v.permission"));
out.write("\",url.toString(),300,100);\r\n}\r\n\r\n</script>");
        } catch (Throwable t) {
            // SkipPageException is not treated as an error, so it is swallowed here without
            // clearing the output.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // Clears any buffered, unsent output so the error page does not follow a partial
                // listing; a failure to clear is ignored.
                if (out != null && out.getBufferSize() != 0)
                    try { out.clearBuffer(); } catch (java.io.IOException e) {}
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
            }
        } finally {
            // Always returns the page context to the factory, including after the early return
            // when the template is missing.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}
