/*
 * Renders an HTML page that lists the permission rules of one folder-template path and offers
 * buttons to add, edit, reorder and delete them. _jspService reads the template name and path from
 * the request and asks the KBus "FileTemplateModel" service for the rule ids. For each rule it
 * then fetches the rule's user scope and permission-type codes and writes one Datagrid_AddRow call
 * into an inline script. escapeHtml and escapeJs are applied to request values and rule data
 * before they reach HTML or JavaScript string literals. The emitted client functions enable
 * buttons according to the checked rows and open dialog pages that carry the selected rule ids.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate.operation_005fpermission;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fpermission_005fmanage_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory that supplies the page context at the start of every request and takes it back
   * in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * This class never assigns this field, so getDependants returns whatever other code has stored
   * here.
   */
  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Caches the EL expression factory and the annotation processor found as a servlet-context
   * attribute; the shown _jspService reads neither field.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes text for output as HTML element content.
  private static String escapeHtml(String text) {
    // A null input returns null, and out.print then writes the text "null".
    if (text == null) return null;
    // The capacity starts at the input length and grows as entities are appended; for example,
    // "a<b" becomes "a&lt;b", which is 6 chars.
    StringBuilder sb = new StringBuilder(text.length());
    for (int k = 0; k < text.length(); k++) {
      char c = text.charAt(k);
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

  // Escapes text for output inside a quoted JavaScript string within a script block.
  private static String escapeJs(String text) {
    // As with escapeHtml, null passes through unchanged.
    if (text == null) return null;
    StringBuilder sb = new StringBuilder(text.length());
    for (int k = 0; k < text.length(); k++) {
      char c = text.charAt(k);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20)
        sb.append(String.format("\\u%04x", (int) c));
      else
        sb.append(c);
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    final PageContext pageContext;
    JspWriter out = null;
    final Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments are: no error page, a session is required, an 8192-byte buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      final javax.servlet.ServletContext application = pageContext.getServletContext();
      final javax.servlet.ServletConfig config = pageContext.getServletConfig();
      final javax.servlet.http.HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      
 		String Tx_TemplateName = JspTools.getPara(request,"Tx_TemplateName");
 		String Tx_Path = JspTools.getPara(request,"Tx_Path");
 		// A null result means no grid rows are written, because the loop at 135 is guarded.
 		String[] rules = (String[])KBus.invoke("FileTemplateModel","getFoldTemplateRuleList",new Object[]{Tx_TemplateName,Tx_Path});
	

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body >\r\n<!-- 允许查看此类流程的人员列表 -->\t\r\n\t<div>\r\n\t\t<table cellspacing=0 cellpadding=0 border=0 width=100% style='table-layout:fixed'>\r\n\t\t\t<tr>\r\n\t\t\t\t<td align='left' width=\"100px\">");
      out.print( KBus.getLang("v.templatename"));
      out.write(":</td>\r\n\t\t\t\t<td align='left'>");
      // Request values are echoed into the page only after HTML escaping.
      out.print( escapeHtml(Tx_TemplateName));
      out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td align='left'>");
      out.print( KBus.getLang("v.file"));
      out.write('/');
      out.print( KBus.getLang("v.fold"));
      out.write(":</td>\r\n\t\t\t\t<td align='left'>");
      out.print( escapeHtml(Tx_Path));
      out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t\t\r\n\t\t\t<tr>\r\n\t\t\t\t<td align='left' colspan='2'>");
      out.print( KBus.getLang("v.permissionrulelist"));
      out.write(":</td>\r\n\t\t\t\t\t\t\r\n\t\t\t</tr>\t\t\t\r\n\t\t</table>\r\n\t</div>\r\n\t<div id=\"DataGrid_Div\" style=\"width:100%; height:70%\"></div>\r\n\t\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button id='Button_Add' onclick=\"AddPermission()\">");
      out.print( KBus.getLang("v.add+v.rule"));
      out.write("</button>\r\n\t\t<button id='Button_Edit' onclick=\"ModifyPermission()\" >");
      out.print( KBus.getLang("v.modify+v.rule"));
      out.write("</button>\r\n\t\t<button id='Button_Up' onclick=\"MoveUpPermission()\" >");
      out.print( KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t\t<button id='Button_Down' onclick=\"MoveDownPermission()\" >");
      out.print( KBus.getLang("v.movedown"));
      out.write("</button>\t\t\r\n\t\t<button id='Button_Delete' onclick=\"DeletePermission()\" >");
      out.print( KBus.getLang("v.delete"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button onclick=\"KWin.Dialog_Close(window)\" >");
      out.print( KBus.getLang("v.close"));
      // Every button except Add starts disabled until doClickBox enables it. Grid columns 1-4 are
      // the checkbox, priority, user scope and permission type.
      out.write("</button>\r\n\t</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 与DataGrid_Visitor有关的JS函数 ****/\r\n$(document).ready(function(){\t\r\n\t$(\"#Button_Edit\").attr(\"disabled\",  true);\r\n\t$(\"#Button_Up\").attr(\"disabled\",  true);\r\n\t$(\"#Button_Down\").attr(\"disabled\",  true);\r\n\t$(\"#Button_Delete\").attr(\"disabled\",  true);\r\n\t\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"4%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.priority"));
      out.write("\", \"6%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.userscope"));
      out.write("\", \"18%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print( KBus.getLang("v.permissiontype"));
      out.write("\", \"36%\",\"\");\r\n\t");

	 	if(rules!=null){
	 		for(int i=0;i<rules.length;i++){
	 			
	 			String _Pk_RuleId = "";
	 			String _Tx_UserScope = "";
	 			String _Tx_PermissionType = "";
	 			// Each rule costs two further KBus calls, one for its user scope and one for its
	 			// permission-type codes.
	 			_Tx_UserScope = (String)KBus.invoke("FileTemplateModel","getFoldTemplatePermissionUserScope",new Object[]{rules[i]});
				int[] _In_PermissionTypes = (int[])KBus.invoke("FileTemplateModel","getFoldTemplatePermissionType",new Object[]{rules[i]});
				if(_In_PermissionTypes!=null){
					// Each code from 1 to 512 that is a power of two maps to its label key; any
					// other value is skipped. For example, [1,8] yields the v.pvisible and
					// v.ppreviewfile labels, each followed by a comma.
					for(int j=0;j<_In_PermissionTypes.length;j++){
						if(_In_PermissionTypes[j] ==1 )
							_Tx_PermissionType += KBus.getLang("v.pvisible")+",";
						else if(_In_PermissionTypes[j]==2)
							_Tx_PermissionType += KBus.getLang("v.pcreatefold")+",";
						else if(_In_PermissionTypes[j]==4)
							_Tx_PermissionType += KBus.getLang("v.pcreatefile")+",";
						else if(_In_PermissionTypes[j]==8)
							_Tx_PermissionType += KBus.getLang("v.ppreviewfile")+",";
						else if(_In_PermissionTypes[j]==16)
							_Tx_PermissionType += KBus.getLang("v.pprintfile")+",";
						else if(_In_PermissionTypes[j]==32)
							_Tx_PermissionType += KBus.getLang("v.pdownloadfile")+",";
						else if(_In_PermissionTypes[j]==64)
							_Tx_PermissionType += KBus.getLang("v.pmodifyfile")+",";
						else if(_In_PermissionTypes[j]==128)
							_Tx_PermissionType += KBus.getLang("v.pdeletefile")+",";
						else if(_In_PermissionTypes[j]==256)
							_Tx_PermissionType += KBus.getLang("v.pmodifypermission")+",";
						else if(_In_PermissionTypes[j]==512)
							_Tx_PermissionType += KBus.getLang("v.pfullcontrol")+",";
					}
					// Removes the single trailing comma left by the loop.
					if(_Tx_PermissionType.length()>0 )
						_Tx_PermissionType = _Tx_PermissionType.substring(0,_Tx_PermissionType.length()-1);
				}
				// An empty code array, a null array, or only unrecognised codes all show the
				// v.null label.
				if(_Tx_PermissionType.length()==0 )
					_Tx_PermissionType = KBus.getLang("v.null");
			
	
      out.write("\t\t\t\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='checkbox' id='checkbox_");
      // HTML escaping runs first and JS escaping second. The id sits in a single-quoted HTML
      // attribute inside a double-quoted JS string, and the browser undoes the JS layer before it
      // parses the HTML.
      out.print(escapeJs(escapeHtml(rules[i])));
      out.write("' name='checkbox_");
      out.print(escapeJs(escapeHtml(rules[i])));
      out.write("' value='");
      out.print(escapeJs(escapeHtml(rules[i])));
      out.write("' onclick='doClickBox(this);'>\",\"");
      // The priority column is the 1-based position in the array, so the order returned by
      // getFoldTemplateRuleList sets the numbers shown.
      out.print(i+1);
      out.write("\",\"");
      out.print(escapeJs(escapeHtml(_Tx_UserScope)));
      out.write("\",\"");
      out.print(_Tx_PermissionType);
      out.write("\");\t\r\n\t");
		}
	}

      // In doClickBox, no checked box disables every button except Add. Exactly one checked box
      // enables Edit, Delete, Up and Down, then disables Up if the first row is checked and Down
      // if the last row is checked. Several checked boxes leave only Delete enabled.
      out.write("\r\n});\r\n\r\n\r\nfunction doClickBox(obj){\r\n\tvar selectRuleNumber = $('#DataGrid_Div').find(\"input[@checked]\").length;\r\n\tif(selectRuleNumber==0){\r\n\t\t$('#Button_Edit').attr(\"disabled\", true);\r\n\t\t$('#Button_Delete').attr(\"disabled\", true);\r\n\t\t$('#Button_Up').attr(\"disabled\", true);\r\n\t\t$('#Button_Down').attr(\"disabled\", true);\r\n\t}else if(selectRuleNumber==1){\r\n\t\t$('#Button_Edit').attr(\"disabled\", false);\r\n\t\t$('#Button_Delete').attr(\"disabled\", false);\r\n\t\t$('#Button_Up').attr(\"disabled\", false);\r\n\t\t$('#Button_Down').attr(\"disabled\", false);\t\t\r\n\t\tif( $('#DataGrid_Div').Datagrid_GetObj(1, 1).find(\"input[@checked]\").length>0 )\r\n\t\t\t$('#Button_Up').attr(\"disabled\", \"true\");\t\t\r\n\t\tvar count = $('#DataGrid_Div').find(\"input[@type=checkbox]\").length;\r\n\t\tif( $('#DataGrid_Div').find(\"input[@type=checkbox]\")[count-1].checked )\r\n\t\t\t$('#Button_Down').attr(\"disabled\", \"true\");\t\t\t\t\t\r\n\t}else{\r\n\t\t$('#Button_Edit').attr(\"disabled\", true);\r\n\t\t$('#Button_Delete').attr(\"disabled\", false);\r\n\t\t$('#Button_Up').attr(\"disabled\", true);\r\n\t\t$('#Button_Down').attr(\"disabled\", true);\r\n\t}\r\n}\r\n\r\n\r\n/*** 添加一条权限  ***/\r\nfunction AddPermission(){\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_permission/page_modify_permission.jsp\");\r\n\turl.put(\"Tx_TemplateName\",\"");
      // Only JS escaping is applied here, because the value goes straight into a JavaScript string
      // literal rather than into HTML.
      out.print( escapeJs(Tx_TemplateName));
      out.write("\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.add+v.permission"));
      // ModifyPermission and the move functions send the value of the first checked checkbox,
      // which is the rule id. Their buttons are enabled only when exactly one row is checked.
      out.write("\",url.toString(),400,200);\r\n}\r\n\r\n\r\n/*** 修改权限  ***/\r\nfunction ModifyPermission(){\r\n\tvar RuleId = $('#DataGrid_Div').find(\"input[@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_permission/page_modify_permission.jsp\");\t\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\turl.put(\"B_Modify\",\"true\");\r\n\turl.put(\"Tx_TemplateName\",\"");
      out.print( escapeJs(Tx_TemplateName));
      out.write("\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.modify+v.permission"));
      out.write("\",url.toString(),400,200);\r\n}\r\n\r\n\r\n/*** 权限上移  ***/\r\nfunction MoveUpPermission(){\r\n\tvar RuleId = $('#DataGrid_Div').find(\"input[@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_permission/action_move_up_permission.jsp\");\t\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.moveup+v.permission"));
      out.write("\",url.toString(),300,100);\r\n}\r\n\r\n/*** 权限下移  ***/\r\nfunction MoveDownPermission(){\r\n\tvar RuleId = $('#DataGrid_Div').find(\"input[@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_permission/action_move_down_permission.jsp\");\t\r\n\turl.put(\"Pk_RuleId\",RuleId);\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.movedown+v.permission"));
      // DeletePermission joins every checked id with commas into the Pk_RuleIds parameter; for
      // example, ids a and b are sent as "a,b".
      out.write("\",url.toString(),300,100);\r\n}\r\n\r\n/*** 删除权限 ***/\r\nfunction DeletePermission(){\r\n\tvar RuleIds = \"\";\r\n\t$('#DataGrid_Div').find(\"input[@checked]\").each(function(){\r\n\t\tif(RuleIds.length==0){\r\n\t\t\tRuleIds+=$(this).val();\r\n\t\t}else{\r\n\t\t\tRuleIds+=\",\"+$(this).val();\r\n\t\t}\r\n\t});\t\r\n\tvar url = new KUrl(\"/kass/units/filetemplate/system/foldtemplate/operation_permission/action_remove_permission.jsp\");\t\r\n\turl.put(\"Pk_RuleIds\",RuleIds);\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.delete"));
      out.write("\",url.toString(),300,100);\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the request without further handling. Any other Throwable
      // discards the buffered output and goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing can only remove output that has not yet been flushed, and an IOException raised
        // while clearing is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs even on failure, so the page context is always returned. It may be null if
      // getPageContext threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
