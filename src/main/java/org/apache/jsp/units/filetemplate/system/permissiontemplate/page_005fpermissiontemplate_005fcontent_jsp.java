/*
 * Serves the rule list of one permission template, first applying an optional move of one rule up
 * or down. Moves go through KBus.invoke before the list is read, so the rendered order already
 * reflects them. The page fills a client-side datagrid with one row per rule. Its script publishes
 * the window as parent.ContentWindows and exposes CurrentTemplateName, gotoContent and the
 * selection helpers to the sibling tree window. doClick keeps the parent's rule buttons enabled or
 * disabled according to the tree selection and the checked rows. Permission codes are turned into
 * localized labels in the browser by parsePermission.
 */
package org.apache.jsp.units.filetemplate.system.permissiontemplate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;

public final class page_005fpermissiontemplate_005fcontent_jsp extends HttpJspBase implements
		org.apache.jasper.runtime.JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	private static java.util.List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(
				getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig()
				.getServletContext().getAttribute(
						AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	// Escapes a value for use inside a quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Here it serves CurrentTemplateName only, which sits in a double-quoted script literal;
		// null is returned unchanged but cannot arrive, since the name is defaulted to "".
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '<':
				sb.append("\\x3c");
				break;
			case '>':
				sb.append("\\x3e");
				break;
			case '&':
				sb.append("\\x26");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void _jspService(final javax.servlet.http.HttpServletRequest request,
					final javax.servlet.http.HttpServletResponse response)
					throws java.io.IOException, javax.servlet.ServletException {

		final javax.servlet.jsp.PageContext pageContext;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		javax.servlet.jsp.JspWriter out = null;
		final java.lang.Object page = this;
	
		javax.servlet.jsp.JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;


		try {
			response.setContentType("text/html; charset=utf-8");
			// No error page, a session is required, an 8192-byte buffer and autoflush.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out
					.write("\r\n\r\n");
	
		
		
		// All four parameters are defaulted to "" so the equals checks below never see null.
		String IsMoveUp = JspTools.getPara(request, "IsMoveUp");		//是否向上移动
		String IsMoveDown = JspTools.getPara(request, "IsMoveDown");	//是否向下移动
		
		String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName");			//模板名称
		
		String Pk_RuleId = JspTools.getPara(request, "Pk_RuleId");						//rule的主键id
		
		if(IsMoveUp==null || IsMoveUp.length() == 0){
			IsMoveUp = "";	
		}
		
		if(IsMoveDown==null || IsMoveDown.length() == 0){
			IsMoveDown = "";	
		}
		
		if(Tx_TemplateName==null || Tx_TemplateName.length() == 0){
			Tx_TemplateName = "";	
		}
		
		if(Pk_RuleId==null || Pk_RuleId.length() == 0){
			Pk_RuleId = "";	
		}
		
		
		//判断是否向上移动
		if( IsMoveUp.equals("true") ){
			// Pk_RuleId is passed as is, even when it was defaulted to "".
			KBus.invoke("FileTemplateModel" , "moveupPermissionTemplateRule" , new Object[]{Pk_RuleId});
		}
		
		
		//判断是否向下移动
		if( IsMoveDown.equals("true") ){
			KBus.invoke("FileTemplateModel" , "movedownPermissionTemplateRule" , new Object[]{Pk_RuleId});
		}
		
		String[][] datalist = null;
		// Rows are read after any move. A null result skips the row loop, leaving an empty grid
		// with headers only.
		datalist = (String[][])KBus.invoke("FileTemplateModel" , "getPermissionTemplateRuleList" , new Object[]{Tx_TemplateName});

	
		
		
		out
				.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n\t<div id=\"DataGrid_Div\" style=\"width:100%; height:100%;\"></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar CurrentTemplateName=\"");
			// The tree page's selectNode compares this value with the clicked node and reloads
			// this page only when they differ.
			out.print(escapeJs(Tx_TemplateName));
			// Four columns: the checkbox (5%), priority (15%), user scope (20%) and permission
			// type (60%).
			out.write("\";\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
			out.print(KBus.getLang("v.priority"));
			out
					.write("\", \"15%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
			out.print(KBus.getLang("v.userscope"));
			out
					.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
			out.print(KBus.getLang("v.permissiontype"));
			out
					.write("\", \"60%\", \"\");\r\n\t\r\n\t");
		
		if( datalist!=null ){
			for( int i=0 ; i<datalist.length ; i++ ){
				// Each row needs at least three columns: the rule id used as checkbox value, the
				// display name, and a comma-separated list of permission codes.
				String ColumnValue   		= datalist[i][0];       //第一列     
				String ColumnName		 	= datalist[i][1];       //第二列
				String ColumnPermission   	= datalist[i][2];       //第三列
		
			
			out
					.write("\t\t\t\r\n\t\tvar data1= \"<input style='margin-bottom:4px;' type='checkbox' id='CheckBox_PermissionTemplateRule' onclick='doClick()' value='");
			out.print(ColumnValue);
			out.write("' >\";\r\n\t\tvar data2= \"");
			// The name ends up as cell HTML held in a double-quoted script literal, so it is
			// HTML-escaped first and then JS-escaped.
			out.print(JspTools.jsESC(JspTools.htmlESC(ColumnName)));
			out.write("\";\r\n\t\tvar data3= parsePermission(\"");
			out.print(ColumnPermission);
			out
					.write("\");\r\n\t\t\r\n\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1, ");
			// Priority shown is the 1-based position in the returned list, not a stored field,
			// e.g. the third row shows 3.
			out.print( i+1 );
			out.write(",data2,data3);\r\n\t");
		
			}
		}
		
	
		
		// parsePermission splits the code list on commas and walks it from last to first, mapping
		// each known code to its label and keeping unknown codes as they are. It then drops the
		// trailing comma, e.g. "1,512" yields the full-control label followed by the visible
		// label; an empty list yields "".
		out
				.write("\r\n\t\r\n\tparent.ContentWindows=window;\r\n\t\r\n\tdoClick();\r\n\t\r\n});\r\n\r\n\r\nfunction parsePermission(permissionValue){\r\n\tvar permissionList = permissionValue.split(\",\");\r\n\tvar result = \"\";\r\n\tfor(var i=permissionList.length-1;i>=0;i--){\r\n\t\tif(permissionList[i]==\"");
			// The codes are printed as numbers but matched as strings against the split list, so
			// "512" matches and " 512" with a space does not.
			out.print(512);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pfullcontrol"));
			out
					.write(",\";\t\t\r\n\t\t}else if(permissionList[i]==\"");
			out.print(256);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pmodifypermission"));
			out
					.write(",\";\t\t\r\n\t\t}else if(permissionList[i]==\"");
			out.print(128);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pdeletefile"));
			out
					.write(",\";\t\t\r\n\t\t}else if(permissionList[i]==\"");
			out.print(64);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pmodifyfile"));
			out
					.write(",\";\t\t\r\n\t\t}else if(permissionList[i]==\"");
			out.print(32);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pdownloadfile"));
			out
					.write(",\";\t\t\r\n\t\t}else if(permissionList[i]==\"");
			out.print(16);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pprintfile"));
			out
					.write(",\";\r\n\t\t}else if(permissionList[i]==\"");
			out.print(8);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.ppreviewfile"));
			out
					.write(",\";\r\n\t\t}else if(permissionList[i]==\"");
			out.print(4);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pcreatefile"));
			out
					.write(",\";\r\n\t\t}else if(permissionList[i]==\"");
			out.print(2);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pcreatefold"));
			out
					.write(",\";\r\n\t\t}else if(permissionList[i]==\"");
			out.print(1);
			out
					.write("\"){\r\n\t\t\tresult+=\"");
			out.print(KBus.getLang("v.pvisible"));
			// doClick polls every 100 ms until the tree window has registered itself. It enables
			// Add rule only while a tree node is selected. With no row checked, delete, up and
			// down are disabled; with exactly one, all three are enabled; with more, only delete
			// is enabled, because moving applies to one rule. getSelectedRuleIds joins checked ids
			// with commas, and getSelectedOneRuleId returns "" unless exactly one row is checked.
			out
					.write(",\";\t\t\r\n\t\t}else{\r\n\t\t\tresult+=permissionList[i]+\",\";\r\n\t\t}\r\n\t}\r\n\t\r\n\tif(result.length>0){\r\n\t\tresult=result.substring(0,result.length-1);\r\n\t}\r\n\treturn result;\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doClick(){\r\n\tif(parent.TreeWindows!=null){\r\n\t\tif(parent.TreeWindows.SelectNode.length>0){\r\n\t\t\t$(parent.document).find(\"#btn_AddRule\").attr(\"disabled\",false);\r\n\t\t}else{\r\n\t\t\t$(parent.document).find(\"#btn_AddRule\").attr(\"disabled\",true);\r\n\t\t}\r\n\t\t\r\n\t\tif( $('#DataGrid_Div').find(\"input[@checked]\").length <=0){\r\n\t\t\t$(parent.document).find(\"#btn_DeleteRule\").attr(\"disabled\",true);\r\n\t\t\t$(parent.document).find(\"#btn_Up\").attr(\"disabled\",true);\r\n\t\t\t$(parent.document).find(\"#btn_Down\").attr(\"disabled\",true);\r\n\t\t}else if($('#DataGrid_Div').find(\"input[@checked]\").length ==1){\r\n\t\t\t$(parent.document).find(\"#btn_DeleteRule\").attr(\"disabled\",false);\r\n\t\t\t$(parent.document).find(\"#btn_Up\").attr(\"disabled\",false);\r\n\t\t\t$(parent.document).find(\"#btn_Down\").attr(\"disabled\",false);\r\n\t\t}else{\r\n\t\t\t$(parent.document).find(\"#btn_DeleteRule\").attr(\"disabled\",false);\r\n\t\t\t$(parent.document).find(\"#btn_Up\").attr(\"disabled\",true);\r\n\t\t\t$(parent.document).find(\"#btn_Down\").attr(\"disabled\",true);\r\n\t\t}\r\n\t}else{\r\n\t\tsetTimeout(\"doClick()\" , 100);\r\n\t}\r\n}\r\n\r\nfunction gotoContent(Tx_TemplateName){\r\n\tif(Tx_TemplateName!=null && Tx_TemplateName.length>0){\r\n\t\tvar url = new KUrl(\"/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate_content.jsp\");\r\n\t\turl.put(\"Tx_TemplateName\" , Tx_TemplateName);\r\n\t\twindow.location = url.toString();\r\n\t}\r\n}\r\n\r\n\r\nfunction getSelectedRuleIds(){\r\n\tvar Pk_SelectRuleIds = \"\";    //被选中的RULEID\r\n\t$('#DataGrid_Div').find(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\tif(Pk_SelectRuleIds==null || Pk_SelectRuleIds.length==0){\r\n\t\t\tPk_SelectRuleIds+=$(this).val();\r\n\t\t}else{\r\n\t\t\tPk_SelectRuleIds+=\",\"+$(this).val();\r\n\t\t}\r\n\t});\r\n\treturn Pk_SelectRuleIds;\r\n}\r\n\r\n//获取页面上有且只有一个选中的RULEID\r\nfunction getSelectedOneRuleId(){\r\n\tvar Pk_SelectRuleId = \"\";   //被选中的RULEID\r\n\t\r\n\tif( $('#DataGrid_Div').find(\"input[@checked]\").length==1){\r\n\t\t$('#DataGrid_Div').find(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\t\t\tPk_SelectRuleId = $(this).val();\r\n\t\t});\r\n\t}\r\n\treturn Pk_SelectRuleId;\r\n}\r\n</script>\r\n");
		} catch (Throwable t) {
			// Buffered output is discarded before the page context handles the error;
			// SkipPageException is ignored.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				if (out != null && out.getBufferSize() != 0)
					try {
						out.clearBuffer();
					} catch (java.io.IOException e) {
					}
				if (_jspx_page_context != null)
					_jspx_page_context.handlePageException(t);
			}
		} finally {
			// Always releases the page context, which may still be null if creating it failed.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
