/*
 * Renders the rule list of one category. It resolves the category, fetches the category's rule ids
 * from CategoryModel, then fetches each rule's user ids and permission types and turns every known
 * type into a localized label. The HTML shell is followed by a script that fills a Datagrid with
 * one row per rule, each row carrying a checkbox whose value is the rule id. The client functions
 * keep the edit button usable for exactly one checked row. They open the same dialog page for both
 * actions, adding B_Modify=true and the chosen rule id only when editing.
 */
package org.apache.jsp.units.category.system.category.operation_005fpermission;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fpermission_005fmanage_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** The permission rules of Tx_Category (root: ""), opening page_modify_permission.jsp to add or modify one ***/
	String Tx_Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request, "Tx_Category");
	// "/" and an empty parameter both stand for the root, which is carried on as the empty string.
	// The root skips the existence check below.
	if(Tx_Category.equals("/"))
		Tx_Category = "";
	// A non-root category that the model cannot find produces a warning and ends the page early.
	// The return still passes through finally, so the page context is released.
	if(Tx_Category.length()>0 && KBus.invoke("CategoryModel", "getCategoryDetail", new Object[]{Tx_Category})==null){
		JspTools.warn(out, KBus.getLang("v.category+v.notexist")+": "+JspTools.htmlESC(Tx_Category));
		return;
	}
	// The result may be null; the loop below treats null like an empty list and writes no rows.
	String[] RuleIds = (String[])KBus.invoke("CategoryModel", "getCategoryRules", new Object[]{Tx_Category});
	// Bits and BitNames are parallel arrays: Bits[k] is the permission type value whose label key
	// is BitNames[k].
	int[] Bits = {1, 2, 4, 8};
	String[] BitNames = {"v.browesthecategory", "v.addfiletothecategory", "v.removefilefromthecategory", "v.managesubcategory"};

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n");
	out.write("<div><table cellspacing=0 cellpadding=0 border=0 width=100% style='table-layout:fixed'>\r\n");
	out.write("\t<tr><td align='left' width=100>"+KBus.getLang("v.category")+":</td><td align='left'>"
		+JspTools.htmlESC(Tx_Category.length()==0 ? KBus.getLang("v.filecategory") : Tx_Category)+"</td></tr>\r\n");
	out.write("\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr><td align='left' colspan='2'>"+KBus.getLang("v.permissionrulelist")+":</td></tr>\r\n</table></div>\r\n");
	out.write("<div id=\"DataGrid_Div\" style=\"width:100%; height:70%\"></div>\r\n");
	out.write("<div class=\"Div_Button_Container\">\r\n\t<button id='Button_Add' onclick=\"AddPermission()\">"+KBus.getLang("v.add+v.permission")+"</button>\r\n"
		+"\t<button id='Button_Edit' onclick=\"ModifyPermission()\" disabled>"+KBus.getLang("v.modify+v.permission")+"</button>\r\n"
		+"\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">"+KBus.getLang("v.close")+"</button>\r\n</div>\r\n</body>\r\n</html>\r\n");

	out.write("<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n"
		+"\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"4%\", \"\");\r\n"
		+"\t$('#DataGrid_Div').Datagrid_SetHeader(2, \""+KBus.getLang("v.priority")+"\", \"8%\", \"\");\r\n"
		+"\t$('#DataGrid_Div').Datagrid_SetHeader(3, \""+KBus.getLang("v.userscope")+"\", \"38%\", \"\");\r\n"
		+"\t$('#DataGrid_Div').Datagrid_SetHeader(4, \""+KBus.getLang("v.permissiontype")+"\", \"50%\", \"\");\r\n");
	for(int i=0; RuleIds!=null && i<RuleIds.length; i++){
		String Users = (String)KBus.invoke("CategoryModel", "getCategoryRuleUserIds", new Object[]{RuleIds[i]});
		int[] Types = (int[])KBus.invoke("CategoryModel", "getCategoryRulePermissionTypes", new Object[]{RuleIds[i]});
		StringBuffer TypeNames = new StringBuffer();
		// Types are matched by equality, not as a bit mask. Types {1, 4} give the labels of
		// BitNames[0] and BitNames[2] joined by a comma. A combined value such as 3 matches
		// nothing and adds no label.
		for(int j=0; Types!=null && j<Types.length; j++){
			for(int k=0; k<Bits.length; k++){
				if(Types[j]==Bits[k])
					TypeNames.append(TypeNames.length()==0 ? "" : ",").append(KBus.getLang(BitNames[k]));
			}
		}
		// Each value is HTML-escaped first because the grid inserts it as markup. It is then
		// JS-escaped because it sits inside a double-quoted script string. The priority column is
		// the 1-based position in RuleIds, so the third id shows 3.
		out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='checkbox' value='"+JspTools.jsESC(JspTools.htmlESC(RuleIds[i]))+"' onclick='doClickBox();'>\", \""
			+(i+1)+"\", \""+JspTools.jsESC(JspTools.htmlESC(Users))+"\", \""+JspTools.jsESC(JspTools.htmlESC(TypeNames.toString()))+"\");\r\n");
	}
	out.write("});\r\n");
	// The edit button is disabled unless exactly one checkbox is checked, so ModifyPermission
	// normally reads the id of a single rule.
	out.write("function doClickBox(){\r\n\t$('#Button_Edit').attr(\"disabled\", $('#DataGrid_Div').find(\"input[@checked]\").length!=1);\r\n}\r\n");
	// The add URL carries only Tx_Category, with the root as the empty string, and neither
	// B_Modify nor Pk_RuleId.
	out.write("function AddPermission(){\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/operation_permission/page_modify_permission.jsp\");\r\n"
		+"\turl.put(\"Tx_Category\", \""+JspTools.jsESC(Tx_Category)+"\");\r\n"
		+"\tKWin.Dialog_Open(window, \""+KBus.getLang("v.add+v.permission")+"\", url.toString(), 400, 220);\r\n}\r\n");
	// If nothing is checked, the function returns without opening the dialog.
	out.write("function ModifyPermission(){\r\n\tvar RuleId = $('#DataGrid_Div').find(\"input[@checked]\").val();\r\n\tif(RuleId==null || RuleId.length==0)\r\n\t\treturn;\r\n"
		+"\tvar url = new KUrl(\"/kass/units/category/system/category/operation_permission/page_modify_permission.jsp\");\r\n"
		+"\turl.put(\"Tx_Category\", \""+JspTools.jsESC(Tx_Category)+"\");\r\n\turl.put(\"Pk_RuleId\", RuleId);\r\n\turl.put(\"B_Modify\", \"true\");\r\n"
		+"\tKWin.Dialog_Open(window, \""+KBus.getLang("v.modify+v.permission")+"\", url.toString(), 400, 220);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
