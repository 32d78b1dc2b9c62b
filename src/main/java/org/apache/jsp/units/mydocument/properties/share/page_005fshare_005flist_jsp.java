/*
 * Renders the share-rule list for one document path as an HTML page whose script fills a data grid
 * on page load. It reads the Tx_Path request parameter, then walks from that path up through each
 * parent. For every path it fetches the share rule ids and each rule's detail through KBus, and
 * emits one Datagrid_AddRow call per rule. Rules stored on Tx_Path itself get a checkbox carrying
 * their RuleId, and rules inherited from a parent get none. The page's client functions read the
 * checked RuleIds and open the add, delete and detail dialogs with them.
 */
package org.apache.jsp.units.mydocument.properties.share;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fshare_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory and the annotation processor once per servlet instance from
   * the servlet context, so requests do not repeat these lookups.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value so it can be placed inside a double-quoted JavaScript string literal
  private static String jsEscape(String value) {
    if (value == null)
      return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029')
        sb.append(String.format("\\u%04x", (int) c));
      else
        sb.append(c);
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
      // The page context is built with no error-page URL, an HTTP session, an 8192-character
      // buffer and autoflush on. The same object is kept in _jspx_page_context so the catch and
      // finally blocks can reach it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	KBus.getThreadUserId();
	
	//*** [参数]---获取文档的Path  (这个路径为目录或文件的路径) ************
	String Tx_Path = JspTools.getPara(request, "Tx_Path");

      // Static markup includes the grid container and three buttons. Delete and Detail start
      // disabled, and doClick enables them once checkboxes are ticked.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<div>");
      out.print(KBus.getLang("v.sharerulelist")); 
      out.write(":</div>\r\n\r\n<!-- 共享规则 -->\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:300px; margin-top:5px;\"></div>\t\r\n\t\r\n<!-- 操作按钮 -->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id=\"Button_Add\" onclick=\"permission_add()\">");
      out.print(KBus.getLang("v.add+v.share")); 
      out.write("</button>\r\n\t<button id=\"Button_Delete\" onclick=\"permission_delete()\" disabled=true>");
      out.print(KBus.getLang("v.delete+v.share")); 
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button id=\"Button_detail\" onclick=\"permission_detail()\" disabled=true>");
      out.print(KBus.getLang("v.view+v.share+v.detail")); 
      // Sets seven grid columns by number with percentage widths. Column 1 is the untitled
      // checkbox column. Column 7 holds the local or inherited rule type worked out below.
      out.write("</button>\r\n</div>\t\t\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script type=\"text/javascript\">\r\n/********************************  权限管理相关js行数 ********************************/\r\n$(document).ready(function(){\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\r\n\t/*************** 设置表头 ************/\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.userscope")); 
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.permissiontype")); 
      out.write("\", \"25%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.desc")); 
      out.write("\", \"10%\", \"\"); \t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.sign")); 
      out.write("\", \"10%\",\"\");\t\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.share+v.condition_expirationdate")); 
      out.write("\", \"8%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.rule+v.type")); 
      out.write("\", \"15%\",\"\");\r\n\t\r\n\t\r\n\t");

	int RowId = 1;
	
	//***************** 从当前路径逐级向上获取共享规则 **********************
	for (String Cur_Path = Tx_Path; Cur_Path != null && Cur_Path.length() > 0; Cur_Path = KStringTools.getParentPath(Cur_Path)) {
		String[] RuleIds = (String[]) KBus.invoke("MyDocumentModel", "getShareRules", new Object[]{Cur_Path});
		if (RuleIds != null) {
			for (int i = 0; i < RuleIds.length; i++) {

				String RuleId = RuleIds[i];
				// The detail array is read at indexes 3 to 7, so it must hold at least eight
				// entries. A shorter or null array throws, and the catch block below then reports
				// the error.
				String[] RuleDetail = (String[]) KBus.invoke("MyDocumentModel", "getShareDetail", new Object[]{RuleId});
				String UserPath = RuleDetail[3];
				String Tx_Rule = RuleDetail[4];
				String Dt_Expire_Date = KTimeTools.parseDate(RuleDetail[5]);
				String Tx_Description = RuleDetail[7];
				
				int Nb_Is_Open = KStringTools.toInt(RuleDetail[6]);
				
				// Each element of the decoded rule value that equals 1, 2, 4, 8 or 16 adds its
				// permission label followed by a comma. Any other element adds nothing. For
				// elements {1, 4}, RuleCtx becomes the preview and modify labels joined by a
				// comma.
				int[] ruleBins = KStringTools.int2binaries(KStringTools.toInt(Tx_Rule));
				String RuleCtx = "";
				for (int r = 0; r < ruleBins.length; r++) {
					if (ruleBins[r] == 1)
						RuleCtx += KBus.getLang("v.ppreviewfile") + ",";
					else if (ruleBins[r] == 2)
						RuleCtx += KBus.getLang("v.pdownloadfile") + ",";
					else if (ruleBins[r] == 4)
						RuleCtx += KBus.getLang("v.pmodifyfile") + ",";
					else if (ruleBins[r] == 8)
						RuleCtx += KBus.getLang("v.pcreatefile") + ",";
					else if (ruleBins[r] == 16)
						RuleCtx += KBus.getLang("v.pcreatefold") + ",";
				}
				// Drops the trailing comma from the last label. When no element matched, RuleCtx
				// stays empty and is left as is.
				if (RuleCtx.length() > 0)
					RuleCtx = RuleCtx.substring(0, RuleCtx.length() - 1);
				
				String Tx_Status = KBus.getLang("v.unopenstatus");
				// Only an open flag of exactly 1 shows the open status. Any other value, including
				// what toInt returns for unparsable text, shows the not-open status.
				if (Nb_Is_Open == 1)
					Tx_Status = KBus.getLang("v.openstatus");
				
				// 规则属于当前路径本身时为本地规则, 否则为继承规则
				boolean isLocal = Cur_Path.equals(Tx_Path);
				String Path_Type = "";
				if (isLocal)
					Path_Type = KBus.getLang("v.local+v.rule");
				else
					Path_Type = KBus.getLang("v.inherit+v.rule");

      out.write("\t\r\n\t\t\t\t\t");
      // Only local rules get a checkbox, so only they can be selected for delete or detail. RuleId
      // is escaped because it sits inside a single-quoted HTML attribute that is itself inside a
      // double-quoted JavaScript string.
      if (isLocal) {
        out.write("\r\n\t\t\t\t\tvar checkBoxHtml = \"<input type='checkbox' id='check_permission' name='check_permission' RuleId='");
        out.print(jsEscape(RuleId));
        out.write("' onClick=\\\"doClick(this)\\\">\";\r\n\t\t\t\t\t");
      } else {
        out.write("\r\n\t\t\t\t\tvar checkBoxHtml = \"\";\r\n\t\t\t\t\t");
      }
      out.write("\r\n\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(checkBoxHtml,\"");
      // User path and description are HTML-escaped first for the grid cell, then
      // JavaScript-escaped for the string literal they are written into.
      out.print(jsEscape(JspTools.htmlESC(UserPath)));
      out.write("\", \"");
      out.print(RuleCtx);
      out.write("\", \"");
      out.print(jsEscape(JspTools.htmlESC(Tx_Description)));
      out.write('"');
      out.write(',');
      out.write('"');
      out.print(Tx_Status);
      out.write('"');
      out.write(',');
      out.write('"');
      out.print(Dt_Expire_Date);
      out.write('"');
      out.write(',');
      out.write('"');
      out.print(Path_Type);
      out.write("\");\r\n\t");

				RowId++;
			}
		}
	}

      // doClick enables Delete when at least one checkbox is ticked, and enables Detail only when
      // exactly one is ticked. The detail function reads the RuleId of the first checked box, so
      // this keeps its choice unambiguous.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doClick(obj){\r\n\tif(  $('input[@type=checkbox][@checked]').length>0 ){\r\n\t\t$('#Button_Delete').attr(\"disabled\", false);\r\n\t}else{\r\n\t\t$('#Button_Delete').attr(\"disabled\", true);\r\n\t}\r\n\t\r\n\tif(  $('input[@type=checkbox][@checked]').length==1 ){\r\n\t\t$('#Button_detail').attr(\"disabled\", false);\t\t\r\n\t\t\r\n\t}else{\r\n\t\t$('#Button_detail').attr(\"disabled\", true);\t\t\t\t\t\r\n\t}\r\n}\r\n\r\n\r\n/**** 添加一条新的普通权限 *****/\r\nfunction permission_add(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_add_rule.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      // The requested path is passed on to the add-rule dialog so the new rule is created on the
      // same path this list was built from.
      out.print(jsEscape(Tx_Path)); 
      out.write("\");\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.add+v.share")); 
      // The delete function joins the RuleIds of all checked boxes with commas, does nothing when
      // none are checked, and asks for confirmation before opening the delete dialog.
      out.write("\", url.toString(), 360, 300);\r\n\r\n}\r\n\r\n/**** 删除一条普通权限 *****/\r\nfunction permission_delete(){\r\n\tvar selectRuleId = \"\";\t\r\n\t$('input[@type=checkbox][@checked]').each(function(){\r\n\t\tif(selectRuleId.length>0)\r\n\t\t\tselectRuleId += \",\"+$(this).attr(\"RuleId\");\r\n\t\telse\r\n\t\t\tselectRuleId += $(this).attr(\"RuleId\");\r\n\t});\r\n\tif( selectRuleId.length==0 )\r\n\t\treturn;\r\n\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/action_delete_rule.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print(jsEscape(Tx_Path)); 
      out.write("\");\t\r\n\t\turl.put(\"Pk_RuleIds\",selectRuleId);\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.delete"));
      out.write("\", url.toString(), \"300\", \"100\");\t\t\t\t\r\n\t});\r\n}\r\n\r\nfunction permission_up(){\r\n\tvar RuleId = $('input[@type=checkbox][@checked]').attr(\"RuleId\");\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/action_move_up_permission.jsp\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window, \"\", url.toString(),300,100);\r\n}\r\nfunction permission_down(){\r\n\tvar RuleId = $('input[@type=checkbox][@checked]').attr(\"RuleId\");\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/action_move_down_permission.jsp\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window, \"\", url.toString(),300,100);\r\n}\r\n\r\n/**** 查看共享详情 ***/\r\nfunction permission_detail(){\r\n\tvar RuleId = $('input[@type=checkbox][@checked]').attr(\"RuleId\");\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/page_share_detail.jsp\");\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window, \"\", url.toString(),650,400);\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling. Any other throwable discards the
      // buffered output so a partial page is not sent, and is handed to the page context's
      // exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context taken at the start of the
      // request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
