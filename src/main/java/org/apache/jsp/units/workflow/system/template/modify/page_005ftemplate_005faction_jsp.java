/*
 * Renders an HTML page that lists the actions of one workflow template in a client-side datagrid
 * and lets the user add, edit and delete them. _jspService reads the Tx_TemplateName request
 * parameter. When that is non-empty, it loads the template XML through KBus and, for each action
 * name, writes a JavaScript call that adds a row, passing every value through escapeJsString
 * first. The rest of the output is fixed script: dialog-driven add and edit, row deletion, button
 * toggling, and T_ getters that a parent page reaches through parent.Page_Action.
 */
package org.apache.jsp.units.workflow.system.template.modify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005ftemplate_005faction_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests: it supplies the page context at the start of _jspService and takes it
   * back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory and the annotation processor from the servlet context once,
   * when the page is initialised.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String escapeJsString(String s) {
    if (s == null) return null;
    // Sixteen spare chars leave room for a few escapes before the builder has to grow.
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  /**
   * Handles each request: it sets up the page context, writes the whole page in one pass, then
   * releases the context.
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
      // Set before the page context is created, so the writer it hands out encodes in UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, a session is joined or created, an 8192-char buffer, and
      // auto-flush when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");
 
	// A missing parameter becomes an empty string, so the length test below never sees null.
	String templateName = JspTools.getPara(request, "Tx_TemplateName")==null? "" : JspTools.getPara(request, "Tx_TemplateName");
	boolean B_HasTemplateName = templateName.length()>0 ? true : false;

// Edit and Delete start disabled; doClickAction enables them only when exactly one row radio is
// checked.
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src='/kass/common_js/ParameterTools.js'></script>\r\n<script src=\"/kass/units/action/common/action.js\"></script>\r\n<html>\r\n<body style='overflow:hidden'>\r\n\r\n<!-- \u7535\u5b50\u8868\u683c !-->\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:85%;\"></div>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doAdd();\">");
      out.print(KBus.getLang("v.add+v.action"));
      out.write("</button>\r\n\t<button id='Btn_Edit' onclick=\"doEdit();\"  disabled=true>");
      out.print(KBus.getLang("v.modify+v.action"));
      out.write("</button>\r\n\t<button id='Btn_Delete' onclick=\"doDelete();\" disabled=true>");
      out.print(KBus.getLang("v.delete+v.action"));
      // Column 1 holds the row radio and column 2 the action name, which is the column
      // addActionToDatagrid searches for duplicates.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** \u52a0\u8f7d\u7535\u5b50\u8868\u683c ***/\r\n$(document).ready(function(){\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.action+v.name"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.action+v.type"));
      out.write("\", \"35%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.action+v.parameter"));
      out.write("\", \"35%\", \"\");\r\n\r\n});\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t");
 // Without a template name no rows are written and the grid starts empty.
 if(B_HasTemplateName==true){
		// The result is cast to String; the path lookups below all work on that text.
		String templateXml = (String) KBus.invoke("WorkflowModel","getTemplateXML", new Object[]{templateName});
		String[] actionName_List;
		// A null result from the name query writes no rows; otherwise the array order becomes the
		// row order.
		if( (actionName_List=KXmlTools.getXMLArray(templateXml, "/workflow/template/actionlist/action/name", null))!=null){
			for(int i=0; i<actionName_List.length; i++){
				String actionName = actionName_List[i];
				// The ? in each path is filled with the current action name, so type and parameter
				// are fetched for that named action.
				String actionType = KXmlTools.getXML(templateXml, "/workflow/template/actionlist/action[name=\"?\"]/type", new String[]{actionName});
				String parameterXML = KXmlTools.getXML(templateXml, "/workflow/template/actionlist/action[name=\"?\"]/parameter", new String[]{actionName});
	
// Each action becomes three var statements and a call with isAdd true. Rows loaded here therefore
// pass the same duplicate-name check as rows added by the user. The vars are redeclared on every
// pass, which JavaScript allows.
out.write("\r\n\t\tvar actionName = \"");
out.print(escapeJsString(actionName));
out.write("\";\r\n\t\tvar actionType = \"");
out.print(escapeJsString(actionType));
out.write("\";\r\n\t\tvar parameterXML = \"");
// Parameter XML is carried as a string; escaping its angle brackets keeps it from ending the
// script block, and the row later stores the decoded text.
out.print(escapeJsString(parameterXML));
out.write("\";\r\n\t\taddActionToDatagrid(actionName, actionType, parameterXML, true);\r\n\t");

			}
		 }
	}

// doAdd opens the shared action picker in a 400 by 200 dialog. Tx_SelectJs names the callback the
// picker runs on selection, and Tx_ConfigURI points it at this template's parameter-config page.
out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/** \u6dfb\u52a0\u52a8\u4f5c ***/\r\nfunction doAdd(){\t\r\n\tvar url = new KUrl(\"/kass/units/action/common/page_select_action.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"doAddAction_After()\");\r\n\turl.put(\"B_HasActionName\",\"true\");\r\n\turl.put(\"B_HasActionExecutor\",\"true\");\r\n\turl.put(\"Tx_ConfigURI\",\"/kass/units/workflow/system/template/modify/page_action_parameter_config.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add+v.action"));
      // The picker returns one XML string. Its Tx_ActionType and Tx_ActionName entries are read
      // and then removed from the map, so Map2ParameterXml rebuilds XML from the remaining
      // parameters only.
      out.write("\", url.toString(), 400, 200);\r\n}\r\nfunction doAddAction_After(){\r\n\tvar SelectAction = KWin.GetResultOfSelectOne();\r\n\tif(SelectAction==null || SelectAction.length==0)\r\n\t\treturn;\t\r\n\t/*** \u5c06\u7f13\u5b58\u4e2d\u7684xml\u683c\u5f0f\u7684\u5b57\u7b26\u4e32\u8f6c\u6362\u4e3amap\u683c\u5f0f *******/\r\n\tvar mapData = ParameterXml2Map(SelectAction);\t\r\n\r\n\t/*** \u4ecemap\u91cc\u9762\u83b7\u53d6\u52a8\u4f5cID(\u7c7b\u578b)/\u52a8\u4f5c\u540d\u79f0 ******/\r\n\tvar actionType = mapData.get(\"");
// Written as literal key names into the script.
out.print("Tx_ActionType");
out.write("\");\r\n\tvar actionName = mapData.get(\"");
out.print("Tx_ActionName");
out.write("\");\r\n\t\r\n\t/*** \u83b7\u53d6\u5b8c\u6bd5\u540e\uff0c\u79fb\u9664map\u91cc\u9762\u7684\u52a8\u4f5cID\u5c5e\u6027 ****/\r\n\tmapData.remove(\"");
out.print("Tx_ActionType");
out.write("\");\t\r\n\tmapData.remove(\"");
out.print("Tx_ActionName");
// doEdit needs exactly one checked radio. It then preloads the dialog with the name, type and
// parameters stored as attributes on that row.
out.write("\");\r\n\t\r\n\t/** \u6dfb\u52a0\u81f3\u7535\u5b50\u8868\u683c ***/\r\n\taddActionToDatagrid(actionName, actionType, Map2ParameterXml(mapData), true);\r\n}\r\n\r\n/** \u4fee\u6539\u52a8\u4f5c ***/\r\nfunction doEdit(){\t\r\n\tif($(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\").length !=1 ){\r\n\t\treturn;\r\n\t}\r\n\tvar radioObj = $(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\");\r\n\tvar rowNumber = $(\"#DataGrid_Div\").Datagrid_GetRowNum(radioObj);\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n\tvar actionName = rowObj.attr(\"Tx_ActionName\");\r\n\tvar actionType = rowObj.attr(\"Tx_ActionType\");\r\n\tvar actionParameters = rowObj.attr(\"Tx_ActionParameters\");\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/action/common/page_select_action.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"doEditAction_After()\");\r\n\turl.put(\"B_HasActionName\",\"true\");\r\n\turl.put(\"B_HasActionExecutor\",\"true\");\r\n\turl.put(\"Tx_ActionName\", actionName);\r\n\turl.put(\"Tx_ActionType\", actionType);\r\n\turl.put(\"Tx_ActionParameters\", actionParameters);\r\n\turl.put(\"Tx_ConfigURI\",\"/kass/units/workflow/system/template/modify/page_action_parameter_config.jsp\");\t\r\n");
out.write("\tKWin.Dialog_Open(window, \"");
out.print(KBus.getLang("v.modify+v.action"));
// doEditAction_After passes isAdd false, so the row whose name matches is replaced rather than
// rejected.
out.write("\", url.toString(), 400, 200);\r\n}\r\nfunction doEditAction_After(){\r\n\tvar SelectAction = KWin.GetResultOfSelectOne();\r\n\tif(SelectAction==null || SelectAction.length==0)\r\n\t\treturn;\r\n\t\r\n\t/*** \u5c06\u7f13\u5b58\u4e2d\u7684xml\u683c\u5f0f\u7684\u5b57\u7b26\u4e32\u8f6c\u6362\u4e3amap\u683c\u5f0f *******/\r\n\tvar mapData = ParameterXml2Map(SelectAction);\t\r\n\r\n\t/*** \u4ecemap\u91cc\u9762\u83b7\u53d6\u52a8\u4f5cID(\u7c7b\u578b)/\u52a8\u4f5c\u540d\u79f0 ******/\r\n\tvar actionType = mapData.get(\"");
out.print("Tx_ActionType");
out.write("\");\r\n\tvar actionName = mapData.get(\"");
out.print("Tx_ActionName");
out.write("\");\r\n\t\r\n\t/*** \u83b7\u53d6\u5b8c\u6bd5\u540e\uff0c\u79fb\u9664map\u91cc\u9762\u7684\u52a8\u4f5cID\u5c5e\u6027 ****/\r\n\tmapData.remove(\"");
out.print("Tx_ActionType");
out.write("\");\t\r\n\tmapData.remove(\"");
out.print("Tx_ActionName");
// Rows are 1-based. With isAdd true, every row from 1 to size is compared on column 2, and a match
// raises the m.000693 alert and stops. With isAdd false, the first matching row is deleted and the
// loop ends. The new row is then appended at index size, and its name, type and raw parameter XML
// are bound as attributes that doEdit and the T_ getters read back.
out.write("\");\r\n\t\r\n\t/** \u6dfb\u52a0\u81f3\u7535\u5b50\u8868\u683c ***/\r\n\taddActionToDatagrid(actionName, actionType, Map2ParameterXml(mapData), false);\r\n}\r\n\r\n\r\n/** \u5c06\u52a8\u4f5c\u6dfb\u52a0\u81f3\u7535\u5b50\u8868\u683c ***/ \r\nfunction addActionToDatagrid(actionName, actionType, ParameterXmlString, isAdd){\r\n\t\r\n\tif(isAdd){\r\n\t\t/** \u68c0\u67e5\u52a8\u4f5c\u540d\u79f0\u662f\u5426\u5b58\u5728\uff0c\u5b58\u5728\u5219\u62a5\u9519 **/\r\n\t\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\t\tfor(var i=1; i<=rowNumber; i++){\r\n\t\t\tvar name = $('#DataGrid_Div').Datagrid_GetData(i, 2);\r\n\t\t\tif(name==actionName){\r\n\t\t\t\tKWin.Alert(\"");
out.print(KBus.getLang("m.000693"));
out.write("\");\t/** m.000693=\u52a8\u4f5c\u540d\u79f0\u5df2\u5b58\u5728  ***/\r\n\t\t\t\treturn;\r\n\t\t\t}\r\n\t\t}\r\n\t}else{\r\n\t\t/** \u5220\u9664\u73b0\u6709\u7684\u52a8\u4f5c **/\r\n\t\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\t\tfor(var i=1; i<=rowNumber; i++){\r\n\t\t\tvar name = $('#DataGrid_Div').Datagrid_GetData(i, 2);\r\n\t\t\tif(name==actionName){\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_DeleteRow(i);\r\n\t\t\t\tbreak;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t\r\n\t/** \u6dfb\u52a0\u81f3\u7535\u5b50\u8868\u683c ***/\r\n\tvar data_input = \"<input type='radio' id='Radio' name='Radio' onclick='doClickAction(this)'>\";\r\n\tvar data_type = $(document).parseActionType(actionType);\r\n\tvar data_parames = $(document).parseActionParameter(ParameterXmlString);\t\t\t\r\n\t$('#DataGrid_Div').Datagrid_AddRow(data_input, actionName, data_type, data_parames);\r\n\r\n\t/** \u6346\u7ed1\u5c5e\u6027 **/\r\n\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n\trowObj.attr(\"Tx_ActionName\", actionName);\r\n\trowObj.attr(\"Tx_ActionType\", actionType);\r\n\trowObj.attr(\"Tx_ActionParameters\", ParameterXmlString);\r\n}\r\n\r\n/** \u5220\u9664\u4e00\u4e2a\u52a8\u4f5c ***/\r\nfunction doDelete(){\r\n\tif($(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\").length !=1 ){\r\n");
// doDelete removes the row of the single checked radio. Setting parent.Page_Action exposes this
// window so the parent page can call the T_ functions below. T_GetActionNames fills its array in
// row order, one entry per row.
out.write("\t\treturn;\r\n\t}\r\n\tvar radioObj = $(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\");\r\n\tvar row = $(\"#DataGrid_Div\").Datagrid_GetRowNum(radioObj);\r\n\t$(\"#DataGrid_Div\").Datagrid_DeleteRow(row);\r\n}\r\n\r\n\r\n/** \u9009\u62e9\u52a8\u4f5c\u65f6\uff0c\u542f\u7528\u6216\u7981\u7528\u6309\u94ae ***/\r\nfunction doClickAction(obj){\r\n\tif($(\"#DataGrid_Div\").find(\"input[@type=radio][@checked]\").length ==1 ){\r\n\t\t$(\"#Btn_Edit\").attr(\"disabled\",false);\r\n\t\t$(\"#Btn_Delete\").attr(\"disabled\",false);\r\n\t}else{\r\n\t\t$(\"#Btn_Edit\").attr(\"disabled\", true);\r\n\t\t$(\"#Btn_Delete\").attr(\"disabled\", true);\r\n\t}\t\r\n}\r\nfunction getRowByName(actionname){\r\n\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\tfor(var i=0; i<rowNumber; i++){\r\n\t\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(i+1);\r\n\t\tname = rowObj.attr(\"Tx_ActionName\");\r\n\t\tif(name==actionname){\r\n\t\t\treturn rowObj;\r\n\t\t}\r\n\t}\r\n\treturn null;\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tparent.Page_Action = window;\r\n});\r\n</script>\r\n<script>\r\n/***** \u4ee5\u4e0b\u51fd\u6570\u4f9b\u5916\u90e8\u9875\u9762\u8c03\u7528 ***/\r\nfunction T_GetActionNames(){\r\n\tvar names = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n");
// T_GetActionType and T_GetActionParameter return an empty string when getRowByName finds no row
// with that name.
out.write("\tfor(var i=0; i<rowNumber; i++){\r\n\t\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(i+1);\r\n\t\tif(rowObj!=null)\r\n\t\t\tnames[i] = rowObj.attr(\"Tx_ActionName\");\r\n\t}\r\n\treturn names;\r\n}\r\nfunction T_GetActionType(actionname){\r\n\tvar rowObj = getRowByName(actionname);\r\n\tif(rowObj==null){\r\n\t\treturn \"\";\r\n\t}else{\r\n\t\treturn rowObj.attr(\"Tx_ActionType\");\r\n\t}\r\n}\r\nfunction T_GetActionParameter(actionname){\r\n\tvar rowObj = getRowByName(actionname);\r\n\tif(rowObj==null){\r\n\t\treturn \"\";\r\n\t}else{\r\n\t\treturn rowObj.attr(\"Tx_ActionParameters\");\r\n\t}\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other error first discards buffered output,
      // if there is any, and then handlePageException deals with it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including when getPageContext failed and the context is still null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
