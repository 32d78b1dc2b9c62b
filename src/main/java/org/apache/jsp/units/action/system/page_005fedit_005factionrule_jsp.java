/*
 * Renders the dialog that creates or edits an action rule: a title, a folder scope, a trigger
 * event, a grid of file-scope conditions and a grid of actions, together with the browser script
 * that drives them. When the Pk_ActionRuleId parameter is non-empty, three server-side blocks
 * fetch the rule's details, actions and conditions through KBus.invoke on "ActionModel". They
 * write the results, escaped by escapeJs, as JavaScript statements inside jQuery document-ready
 * handlers, so the fields are prefilled and locked and the grid rows are added when the page
 * loads. On save, the browser joins each grid's rows into "type=args" strings separated by "#@#"
 * and navigates to action_edit_actionrule.jsp with every value as a URL parameter.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;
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

/**
 * Servlet class whose _jspService writes the whole page for each request; _jspInit runs once
 * before any request and fills the two per-instance fields.
 */
public final class page_005fedit_005factionrule_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * One factory shared by all instances; each request obtains its PageContext from it and releases
   * that context back to it in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looks up the EL expression factory through the application context of this servlet's
    // ServletContext.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Reads the annotation processor stored as a context attribute under its class name; the cast
    // leaves null when no such attribute exists.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  /**
   * Nothing to release, since the fields only hold references obtained in _jspInit.
   */
  public void _jspDestroy() {
  }

  /** Escapes a value so it can be written inside a double-quoted JavaScript string. */
  private static String escapeJs(String value) {
    // A null value passes through; JspWriter.print then writes the text null, so the browser
    // receives the literal word null inside the quotes.
    if (value == null) return null;
    // Backslashes must be doubled first; otherwise the backslashes added for quotes would be
    // doubled again. For example, a"b becomes a\"b, but if backslashes were replaced last it would
    // become a\\"b and the quote would end the string. Turning < into \x3c stops a value
    // containing </script> from closing the surrounding script element.
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type and charset are set before the page context and writer are created, so
      // output is encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean no error page URL, a session is required, an 8192-byte buffer and
      // auto-flush. Once more than 8192 bytes have been flushed, the catch block can no longer
      // withdraw the output already sent.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n\r\n");


/*** 远程参数的含义 ******/
String Pk_ActionRuleId = JspTools.getPara(request,"Pk_ActionRuleId")==null?"":JspTools.getPara(request,"Pk_ActionRuleId");
// From here on Pk_ActionRuleId is not null. The empty string marks a new rule: all three prefill
// blocks are skipped and doSave sends an empty id.
if(Pk_ActionRuleId==null) Pk_ActionRuleId="";


// The shared script files are written before the markup, so Datagrid, KWin, KUrl and the parameter
// helpers exist when the inline scripts further down run.
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/units/action/common/action.js\"></script>\r\n<script src=\"/kass/units/action/common/condition.js\"></script>\r\n<script src='/kass/common_js/ParameterTools.js'></script>\r\n<html>\r\n<body>\r\n\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top>\r\n\t<tr>\r\n\t\t<td width=\"20%\" align=\"left\">");
out.print( KBus.getLang("v.rule+v.title") );
out.write(":</td>\r\n\t\t<td width=\"80%\" align=\"left\">\r\n\t\t\t<input type=\"text\" id=\"Input_Title\" name=\"Input_Title\" style='width: 100%;' value=\"\">\r\n\t\t</td>\t\t\r\n\t</tr>\t\r\n\t\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td width=\"20%\" align=\"left\">");
out.print( KBus.getLang("v.foldscope") );
// The path box is read-only and disabled, so the user cannot type in it; only setRulePath, the
// folder picker's callback, fills it.
out.write(":</td>\r\n\t\t<td width=\"80%\" align=\"left\">\t\t\t\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='path' name='path' readonly disabled=true></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button id='Btn_RuleFold' onclick='doSelectRulFold();'>");
out.print( KBus.getLang("v.select") );
out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\r\n\t\t</td>\t\t\r\n\t</tr>\t\r\n\t\r\n\t<!-- 触发事件类型 -->\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
out.print( KBus.getLang("v.triggerevent") );
// Each option's value is a fixed event type constant, and the label beside it is the text looked
// up for its key. doSave sends the selected constant, and setSelectOfVal matches the stored event
// type against these values.
out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<select style='width:100%' id='Select_EventType' name='Select_EventType'>\r\n\t\t\t\t<option value=\"");
out.print( "EventType_OnAfterCreateFile" );
out.write('"');
out.write('>');
out.print( KBus.getLang("v.event_aftercreatefile") );
out.write("</option>\r\n\t\t\t\t<option value=\"");
out.print( "EventType_OnAfterModifyFile" );
out.write('"');
out.write('>');
out.print( KBus.getLang("v.event_aftermodifyfile") );
out.write("</option>\r\n\t\t\t\t<option value=\"");
out.print( "EventType_OnAfterModifyProp" );
out.write('"');
out.write('>');
out.print( KBus.getLang("v.event_aftermodifyprop") );
out.write("</option>\r\n\t\t\t\t<option value=\"");
out.print( "EventType_OnAfterRenameOrMoveFile" );
out.write('"');
out.write('>');
out.print( KBus.getLang("v.event_afterrenameormovefile") );
out.write("</option>\r\n\t\t\t\t<option value=\"");
out.print( "EventType_OnAfterDeleteFile" );
out.write('"');
out.write('>');
out.print( KBus.getLang("v.event_afterdeletefile") );
out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\r\n\t<!-- 文件范围条件 -->\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>\r\n\t\t\t<div>");
out.print( KBus.getLang("v.filescopecondition") );
out.write(":</div>\r\n\t\t\t<div>(");
out.print(KBus.getLang("m.000214") );
// The edit and delete buttons start disabled; doClickCondition enables them only while exactly one
// condition checkbox is ticked.
out.write(")</div>\t<!-- m.000214=多个条件均需满足 -->\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<div id=\"Div_Condition_DataGrid\" style=\"width:100%; height:100;\"></div>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td colspan=\"2\" align=\"right\">\r\n\t\t\t<button onclick=\"doAddCondition()\">");
out.print( KBus.getLang("v.addcondition") );
out.write("</button>\r\n\t\t\t<button id='Btn_Edit_Condition' onclick=\"doEditCondition()\" disabled=true>");
out.print( KBus.getLang("v.editcondition") );
out.write("</button>\r\n\t\t\t<button id='Btn_Delete_Condition' onclick=\"doDeleteCondition()\" disabled=true>");
out.print( KBus.getLang("v.delcondition") );
out.write("</button>\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t\r\n\t<!-- 动作设置 -->\r\n\t<tr height=20><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
out.print( KBus.getLang("v.selectaction") );
out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<div id=\"Div_Action_DataGrid\" style=\"width:100%; height:100;\"></div>\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td colspan='2' align='right'>\r\n\t\t\t<button onclick=\"doAddAction()\">");
out.print( KBus.getLang("v.addaction") );
out.write("</button>\r\n\t\t\t<button id='Btn_Edit_Action' onclick=\"doEditAction()\" disabled=true>");
out.print( KBus.getLang("v.editaction") );
out.write("</button>\r\n\t\t\t<button id='Btn_Delete_Action' onclick=\"doDeleteAction()\" disabled=true>");
out.print( KBus.getLang("v.delaction") );
out.write("</button>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave()\">");
out.print( KBus.getLang("v.save") );
// Cancel closes the dialog through KWin.Dialog_Close and submits nothing.
out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window)\">");
out.print( KBus.getLang("v.cancel") );
// Opens the first document-ready handler; the Java block that follows adds prefill statements to
// it only for an existing rule.
out.write("</button>\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t");

	if( Pk_ActionRuleId!=null && Pk_ActionRuleId.length()>0 ){
		// The code reads entries 0, 1 and 4 of the returned array, so it needs at least five. A
		// null result or a shorter array throws here, and the catch block hands the exception to
		// the page context.
		String[] ruleDetails = (String[])KBus.invoke("ActionModel","getRuleDetails",new Object[]{Pk_ActionRuleId});
		String _Title = ruleDetails[1];
		String _EventType = ruleDetails[4];
		String _Path = ruleDetails[0];
	

// The stored path and title are written as JavaScript string literals, and the folder button and
// title box are then disabled. Scope and title of an existing rule are therefore shown but cannot
// be changed on this page; only conditions and actions can be edited.
out.write("\r\n\t\t$(\"#path\").val(\"");
out.print( escapeJs(_Path) );
out.write("\");\r\n\t\t$(\"#Btn_RuleFold\").attr(\"disabled\",true);\r\n\t\t$(\"#Input_Title\").val(\"");
out.print( escapeJs(_Title) );
out.write("\");\r\n\t\t$(\"#Input_Title\").attr(\"disabled\",true);\r\n\t\t$(\"#Select_EventType\").attr(\"disabled\",true);\r\n\t\tsetSelectOfVal($(\"#Select_EventType\"),\"");
// setSelectOfVal marks every option whose value equals this string. If none matches, the select
// keeps its first option, EventType_OnAfterCreateFile, and that value is sent on save.
out.print( escapeJs(_EventType) );
out.write("\");\r\n\t");


	}


// The action grid has three columns with widths of 10%, 35% and 55%: checkbox, type and
// parameters. doSelectRulFold passes the callback name 'setRulePath()' to the folder picker, and
// setRulePath then reads the chosen folder from KWin.GetResultOfSelectOne.
out.write("\r\n});\r\n\r\n\r\nfunction setSelectOfVal(obj,val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doSelectRulFold(){\r\n\tKWin.OpenSelectOneFold(window, 'setRulePath()');\r\n}\r\nfunction setRulePath(){\r\n\tvar ScopeFold = KWin.GetResultOfSelectOne();\r\n\t$(\"#path\").val(ScopeFold);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#Div_Action_DataGrid\").Datagrid_init();\t\r\n\t$('#Div_Action_DataGrid').Datagrid_SetHeader(1, \"\", \"10%\", \"\"); \r\n\t$('#Div_Action_DataGrid').Datagrid_SetHeader(2, \"");
out.print( KBus.getLang("v.actiontype") );
out.write("\", \"35%\", \"\"); \r\n\t$('#Div_Action_DataGrid').Datagrid_SetHeader(3, \"");
out.print( KBus.getLang("v.actionvalue") );
out.write("\", \"55%\", \"\");\r\n\t\r\n\t");

	if( Pk_ActionRuleId!=null && Pk_ActionRuleId.length()>0 ){
		// Each inner array supplies the action type at index 0 and its parameter string at index
		// 1, so each needs at least two entries. When the result is null, no rows are added.
		String[][] actions = (String[][])KBus.invoke("ActionModel","getRuleActions",new Object[]{Pk_ActionRuleId});
		if(actions!=null){
			for(int i=0; i<actions.length; i++){
			

// Each stored action becomes an addAction call inside the ready handler. addAction is declared
// further down in the same script, but the handler runs after the page loads, when it already
// exists.
out.write("\r\n\t\t\t\taddAction(\"");
out.print( escapeJs(actions[i][0]) );
out.write("\",\"");
out.print( escapeJs(actions[i][1]) );
out.write("\");\r\n\t");
			}
		}	
	}


// The action picker receives the name of the function to call back. doAddAction_After converts the
// returned parameter text into a map, takes the type from the Tx_ActionType key and removes it,
// then passes the remaining map back as parameter text to addAction.
out.write("\r\n});\r\n\r\n\r\nfunction doAddAction(){\r\n\tvar url = new KUrl(\"/kass/units/action/common/page_select_action.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doAddAction_After()\");\r\n\tKWin.Dialog_Open(window, '");
out.print( KBus.getLang("v.select") );
out.write("',url.toString(), 400, 150);\r\n}\r\nfunction doAddAction_After(){\r\n\tvar SelectAction = KWin.GetResultOfSelectOne();\r\n\tif(SelectAction==null || SelectAction.length==0)\r\n\t\treturn;\r\n\t\r\n\t/*** 将缓存中的xml格式的字符串转换为map格式 *******/\r\n\tvar mapData = ParameterXml2Map(SelectAction);\t\r\n\r\n\t/*** 从map里面获取动作ID ******/\r\n\tvar actionType = mapData.get(\"");
out.print( "Tx_ActionType" );
out.write("\");\r\n\t/*** 移除map里面的动作ID属性 ****/\r\n\tmapData.remove(\"");
out.print( "Tx_ActionType" );
// addAction numbers rows from 1: the new row's number is the grid size after the add, for example
// 3 when two rows already exist. It stores type and arguments as row attributes and the number as
// the checkbox's Row attribute. doEditAction reads the Row of the ticked checkbox, which assumes
// exactly one is ticked; doClickAction keeps the edit button disabled otherwise.
out.write("\");\t\r\n\taddAction(actionType, Map2ParameterXml(mapData));\r\n}\r\nfunction addAction(actionId , ParamesXmlString){\t\r\n\tvar data_0 = \"<input type='checkbox' onclick='doClickAction(this)'>\"\r\n\tvar data_1 = $(document).parseActionType(actionId);\r\n\tvar data_2 = $(document).parseActionParameter(ParamesXmlString);\t\r\n\t$('#Div_Action_DataGrid').Datagrid_AddRow(data_0,data_1,data_2);\r\n\tvar rowNumber = $('#Div_Action_DataGrid').Datagrid_GetSize();\r\n\tvar rowObj = $('#Div_Action_DataGrid').Datagrid_GetRow(rowNumber);\r\n\trowObj.attr(\"ActionType\", actionId);\r\n\trowObj.attr(\"ActionArgs\", ParamesXmlString);\r\n\trowObj.find(\"input\").attr(\"Row\",rowNumber);\r\n}\r\nfunction doEditAction(){\r\n\t var checkbox = $(\"#Div_Action_DataGrid\").find(\"input[@type=checkbox][@checked]\");\r\n\t var row = checkbox.attr(\"Row\");\r\n\t var rowObj = $('#Div_Action_DataGrid').Datagrid_GetRow(parseInt(row));\t \r\n\t var ActionId  = rowObj.attr(\"ActionType\");\r\n\t var ActionArgs  = rowObj.attr(\"ActionArgs\");\r\n\t \r\n\t var url = new KUrl( \"/kass/units/action/common/page_select_action.jsp\");\r\n");
out.write("\t url.put(\"Tx_SelectJs\",\"AfterActionEditSelect()\");\r\n\t url.put(\"Tx_ActionType\",ActionId);\r\n\t url.put(\"Tx_ActionParameters\",ActionArgs);\r\n\t KWin.Dialog_Open(window, '");
out.print( KBus.getLang("v.select") );
// Only the matching row's ActionArgs attribute and its third column are rewritten; the row's
// ActionType attribute is kept as it was.
out.write("',url.toString(), 400, 150);\r\n}\r\nfunction AfterActionEditSelect(){\r\n\t\r\n\tvar SelectAction = KWin.GetResultOfSelectOne();\r\n\tif(SelectAction==null || SelectAction.length==0)\r\n\t\treturn;\r\n\t/*** 将缓存中的xml格式的字符串转换为map格式 *******/\r\n\tvar mapData = ParameterXml2Map(SelectAction);\t\r\n\t/*** 从map里面获取动作ID ******/\r\n\tvar actionId = mapData.get(\"");
out.print( "Tx_ActionType" );
out.write("\");\r\n\t/*** 移除map里面的动作ID属性 ****/\r\n\tmapData.remove(\"");
out.print( "Tx_ActionType" );
// When nothing is ticked, Row is undefined and undefined>0 is false, so nothing is deleted. After
// a delete, the remaining checkboxes are renumbered 1..n to match their new positions. For
// example, deleting row 2 of 4 turns old rows 3 and 4 into rows 2 and 3.
out.write("\");\r\n\t\r\n\tvar ActionArgs = Map2ParameterXml(mapData);\r\n\t/*** 查看动作是否存在 *******/\r\n\tvar rowNumber = $('#Div_Action_DataGrid').Datagrid_GetSize();\r\n\tvar checkbox = $(\"#Div_Action_DataGrid\").find(\"input[@type=checkbox][@checked]\");\r\n\tvar row = checkbox.attr(\"Row\");\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar rowObj = $('#Div_Action_DataGrid').Datagrid_GetRow(i);\r\n\t\tif( parseInt(row) == i ){\r\n\t\t\trowObj.attr(\"ActionArgs\",ActionArgs);\r\n\t\t\tvar actionDesc = $(document).parseActionParameter(ActionArgs);\t\t\t\r\n\t\t\t$('#Div_Action_DataGrid').Datagrid_SetData(i,3,actionDesc);\r\n\t\t}\r\n\t}\t\r\n}\r\nfunction doDeleteAction(){\r\n\tvar checkbox = $(\"#Div_Action_DataGrid\").find(\"input[@type=checkbox][@checked]\");\r\n\tvar rowNum = checkbox.attr(\"Row\");\r\n\tif(rowNum>0){\r\n\t\t$('#Div_Action_DataGrid').Datagrid_DeleteRow(parseInt(rowNum));\r\n\t\t\r\n\t\tvar rowNumber = parseInt( $('#Div_Action_DataGrid').Datagrid_GetSize() );\r\n\t\tif(rowNumber>0){\r\n\t\t\tfor(var i=1; i<=rowNumber; i++){\r\n\t\t\t\tvar rowObj = $('#Div_Action_DataGrid').Datagrid_GetRow(i);\r\n\t\t\t\trowObj.find(\"input[@type=checkbox]\").attr(\"Row\",i);\r\n");
// datagridToActionTerms appends "#@#" after every row and then cuts the last three characters.
// Rows A=x and B=y give "A=x#@#B=y#@#" and then "A=x#@#B=y"; an empty grid gives "".
out.write("\t\t\t}\t\r\n\t\t}\r\n\t\t\r\n\t}\r\n}\r\n\r\nfunction doClickAction(obj){\r\n\tif($(\"#Div_Action_DataGrid\").find(\"input[@type=checkbox][@checked]\").length ==1 ){\r\n\t\t$(\"#Btn_Edit_Action\").attr(\"disabled\",false);\r\n\t\t$(\"#Btn_Delete_Action\").attr(\"disabled\",false);\r\n\t}else{\r\n\t\t$(\"#Btn_Edit_Action\").attr(\"disabled\",true);\r\n\t\t$(\"#Btn_Delete_Action\").attr(\"disabled\",true);\r\n\t}\t\r\n}\r\n\r\nfunction datagridToActionTerms(){\r\n\tvar result = \"\";\r\n\tvar rowNumber = $('#Div_Action_DataGrid').Datagrid_GetSize();\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar rowObj = $('#Div_Action_DataGrid').Datagrid_GetRow(i);\r\n\t\tresult+=rowObj.attr(\"ActionType\")+\"=\"+rowObj.attr(\"ActionArgs\")+\"#@#\";\r\n\t}\r\n\tif(result.length>0)\r\n\t\tresult = result.substring(0,result.length-3);\r\n\treturn result;\t\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/*** 初始化 条件 电子表格 ***/\r\n\t$(\"#Div_Condition_DataGrid\").Datagrid_init();\t\r\n\t$('#Div_Condition_DataGrid').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\t\r\n\t$('#Div_Condition_DataGrid').Datagrid_SetHeader(2, \"");
out.print( KBus.getLang("v.limittype") );
out.write("\", \"35%\", \"\"); \r\n\t$('#Div_Condition_DataGrid').Datagrid_SetHeader(3, \"");
out.print( KBus.getLang("v.limitvalue") );
out.write("\", \"55%\", \"\");\r\n\t\r\n\t");

	if( Pk_ActionRuleId!=null && Pk_ActionRuleId.length()>0 ){
		// The same shape as the action prefill: index 0 is the condition type and index 1 its
		// parameter string, and each row becomes an addCondition call.
		String[][] conditions = (String[][])KBus.invoke("ActionModel","getRuleConditions",new Object[]{Pk_ActionRuleId});
		if(conditions!=null){
			for(int i=0; i<conditions.length; i++){
	

out.write("\t\t\t\t\t\t\t\r\n\t\t\t\taddCondition(\"");
out.print( escapeJs(conditions[i][0]) );
out.write("\",\"");
out.print( escapeJs(conditions[i][1]) );
out.write("\");\r\n\t");

			}
		}	
	}


// addCondition keeps the same numbering and attribute scheme as addAction, using the ConditionType
// and ConditionArgs attributes. The picker result is unpacked the same way, except that the type
// comes from the Tx_ConditionType key.
out.write("\r\n});\r\nfunction addCondition(ConditionType, ConditionArgs){\t\r\n\tvar data_0 = \"<input type='checkbox' onclick='doClickCondition(this)'>\"\r\n\tvar data_1 =  $(document).parseConditionType(ConditionType);\r\n\tvar data_2 = $(document).parseConditionParameter(ConditionArgs);\t\r\n\tvar data_3 = \"<img src='/kass/units/action/image/delete.gif' onclick='removeConditionItem(this);' style='cursor:hand;'>\";\r\n\t$('#Div_Condition_DataGrid').Datagrid_AddRow(data_0,data_1,data_2,data_3);\r\n\tvar rowNumber = $('#Div_Condition_DataGrid').Datagrid_GetSize();\r\n\tvar rowObj = $('#Div_Condition_DataGrid').Datagrid_GetRow(rowNumber);\r\n\trowObj.attr(\"ConditionType\", ConditionType);\r\n\trowObj.attr(\"ConditionArgs\", ConditionArgs);\r\n\trowObj.find(\"input\").attr(\"Row\",rowNumber);\r\n}\r\n/** 点击添加条件按钮时触发该函数 ***/\r\nfunction doAddCondition()\r\n{\r\n\tvar url = new KUrl(\"/kass/units/action/common/page_select_condition.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"AfterConditionAddSelect()\");\r\n\tKWin.Dialog_Open(window, '");
out.print( KBus.getLang("v.select") );
out.write("',url.toString(), 400, 130);\r\n}\r\nfunction AfterConditionAddSelect(){\r\n\tvar SelectCondition = KWin.GetResultOfSelectOne();\r\n\tif(SelectCondition==null || SelectCondition.length==0)\r\n\t\treturn;\r\n\t\r\n\tvar data = ParameterXml2Map(SelectCondition);\r\n\tvar ConditionType = data.get(\"");
out.print( "Tx_ConditionType"  );
out.write("\");\t\r\n\tdata.remove(\"");
out.print( "Tx_ConditionType"  );
out.write("\");\t\r\n\taddCondition(ConditionType, Map2ParameterXml(data));\r\n}\r\nfunction doEditCondition()\r\n{\t\t\r\n\tvar checkbox = $(\"#Div_Condition_DataGrid\").find(\"input[@type=checkbox][@checked]\");\r\n\tvar row = checkbox.attr(\"Row\");\r\n\tvar rowObj = $('#Div_Condition_DataGrid').Datagrid_GetRow(parseInt(row));\t \r\n\tvar ConditionType  = rowObj.attr(\"ConditionType\");\r\n\tvar ConditionParameters  = rowObj.attr(\"ConditionArgs\");\t\r\n\tvar url = new KUrl( \"/kass/units/action/common/page_select_condition.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"AfterConditionEditSelect()\");\r\n\turl.put(\"Tx_ConditionType\",ConditionType);\r\n\turl.put(\"Tx_ConditionParameters\",ConditionParameters);\r\n\tKWin.Dialog_Open(window, '");
out.print( KBus.getLang("v.select") );
out.write("',url.toString(), 400, 150);\t \r\n}\r\nfunction AfterConditionEditSelect(){\r\n\tvar SelectCondition = KWin.GetResultOfSelectOne();\r\n\tif(SelectCondition==null || SelectCondition.length==0)\r\n\t\treturn;\r\n\t\r\n\t/*** 将缓存中的xml格式的字符串转换为map格式 *******/\t\r\n\tvar data = ParameterXml2Map(SelectCondition);\r\n\t/*** 从map里面获取动作类型 ******/\t\r\n\tvar ConditionType = data.get(\"");
out.print( "Tx_ConditionType" );
out.write("\");\t\r\n\t/*** 移除map里面的动作ID属性 ****/\r\n\tdata.remove(\"");
out.print( "Tx_ConditionType" );
// The condition edit and delete functions follow the action versions: the edit rewrites only
// ConditionArgs and the third column, and the delete renumbers the Row attributes from 1
// afterwards.
out.write("\");\r\n\t\r\n\tvar ConditionArgs = Map2ParameterXml(data);\r\n\t\r\n\tvar checkbox = $(\"#Div_Condition_DataGrid\").find(\"input[@type=checkbox][@checked]\");\r\n\tvar row = checkbox.attr(\"Row\");\r\n\t/*** 查看动作是否存在 *******/\r\n\tvar rowNumber = $('#Div_Condition_DataGrid').Datagrid_GetSize();\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar rowObj = $('#Div_Condition_DataGrid').Datagrid_GetRow(i);\t\t\r\n\t\tif( parseInt(row) == i ){\r\n\t\t\trowObj.attr(\"ConditionArgs\",ConditionArgs);\t\t\t\r\n\t\t\t$('#Div_Condition_DataGrid').Datagrid_SetData( i , 3 ,$(document).parseConditionParameter(ConditionArgs) );\r\n\t\t}\r\n\t}\r\n}\r\nfunction doDeleteCondition(){\r\n\tvar checkbox = $(\"#Div_Condition_DataGrid\").find(\"input[@type=checkbox][@checked]\");\r\n\tvar rowNum = checkbox.attr(\"Row\");\r\n\tif(rowNum>0){\r\n\t\t$('#Div_Condition_DataGrid').Datagrid_DeleteRow(parseInt(rowNum));\r\n\t\t\r\n\t\tvar rowNumber = parseInt( $('#Div_Condition_DataGrid').Datagrid_GetSize() );\r\n\t\tif(rowNumber>0){\r\n\t\t\tfor(var i=1; i<=rowNumber; i++){\r\n\t\t\t\tvar rowObj = $('#Div_Condition_DataGrid').Datagrid_GetRow(i);\r\n\t\t\t\trowObj.find(\"input[@type=checkbox]\").attr(\"Row\",i);\r\n");
// The condition terms use the same "#@#" joining as the action terms. doSave returns without any
// message if the title, event type or path is empty; empty condition and action grids are still
// allowed.
out.write("\t\t\t}\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\nfunction doClickCondition(obj){\r\n\tif($(\"#Div_Condition_DataGrid\").find(\"input[@type=checkbox][@checked]\").length ==1 ){\r\n\t\t$(\"#Btn_Edit_Condition\").attr(\"disabled\",false);\r\n\t\t$(\"#Btn_Delete_Condition\").attr(\"disabled\",false);\r\n\t}else{\r\n\t\t$(\"#Btn_Edit_Condition\").attr(\"disabled\",true);\r\n\t\t$(\"#Btn_Delete_Condition\").attr(\"disabled\",true);\r\n\t}\t\r\n}\r\n\r\n\r\n\r\nfunction datagridToConditionTerms(){\r\n\tvar result = \"\";\r\n\tvar rowNumber = $('#Div_Condition_DataGrid').Datagrid_GetSize();\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar rowObj = $('#Div_Condition_DataGrid').Datagrid_GetRow(i);\r\n\t\tresult+=rowObj.attr(\"ConditionType\")+\"=\"+rowObj.attr(\"ConditionArgs\")+\"#@#\";\r\n\t}\r\n\tif(result.length>0)\r\n\t\tresult = result.substring(0,result.length-3);\r\n\treturn result;\t\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doSave(){\r\n\t/*** 获取输入的参数 ***/\r\n\tvar title = $('#Input_Title').val();\r\n\r\n\tvar eventtype = $('#Select_EventType').val();\r\n\tvar limitterms= datagridToConditionTerms();\t\r\n\tvar RulePath = $(\"#path\").val();\r\n\t\r\n\t/*** 检查参数 ****/\r\n");
out.write("\tif(title.length==0)\r\n\t\treturn;\r\n\tif(eventtype.length==0)\r\n\t\treturn;\r\n\tif(RulePath.length==0)\r\n\t\treturn;\r\n\t\r\n\tvar ActionParameters = datagridToActionTerms();\t\r\n\r\n\t/** 递交表单 ***/\t\r\n\tvar url = new KUrl(\"action_edit_actionrule.jsp\");\r\n\turl.put(\"Pk_ActionRuleId\", \"");
// The rule id goes into the URL through escapeJs; for a new rule it is empty. The browser then
// navigates to the save page, so this dialog is replaced rather than closed.
out.print( escapeJs(Pk_ActionRuleId) );
out.write("\");\r\n\turl.put(\"Tx_Path\", RulePath);\r\n\turl.put(\"Tx_Title\", title);\r\n\turl.put(\"Tx_EventType\", eventtype);\r\n\turl.put(\"Tx_LimitTerms\", limitterms);\r\n\turl.put(\"Tx_ActionParameters\", ActionParameters);\r\n\twindow.location = url.toString();\t\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly without error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered but unsent output is discarded so the error output does not follow a
        // half-written page. An IOException from clearBuffer is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        // The page context handles the exception; with no error page configured in getPageContext,
        // the exception is passed on to the container.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so each request's page context is released even after a failure.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
