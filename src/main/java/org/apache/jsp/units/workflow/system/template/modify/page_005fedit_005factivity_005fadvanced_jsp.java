/*
 * Renders an HTML panel of advanced settings for one workflow activity, along with the browser
 * script that drives it. _jspService reads the optional Tx_ActivityName parameter. When that name
 * is non-empty, the emitted script pulls the activity's stored values and its automatic handling
 * entries from the parent dialog window and fills the form and grid with them. The rest of the
 * script lets the user pick activities, data and actions through a shared selection dialog and
 * edit an ordered grid of automatic handling rows. It then registers this window on its parent as
 * Page_ActivityAdvanced so the parent can read everything back through the T_ getter functions.
 */
package org.apache.jsp.units.workflow.system.template.modify;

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

/**
 * Each request is served by _jspService, which writes the whole page in one pass; _jspInit and
 * _jspDestroy bracket the servlet's life and keep no per-request state.
 */
public final class page_005fedit_005factivity_005fadvanced_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every instance; it hands out the PageContext for each request and takes it back in
   * the finally block of _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Private and never assigned in this class, so getDependants always returns null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Both fields are set once in _jspInit from the servlet context, before any request is served.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // getServletConfig only returns the configuration after the servlet has been initialised,
    // which is why these lookups sit in _jspInit rather than in a constructor or field
    // initialiser.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // The processor is read from a context attribute keyed by its class name; if no such attribute
    // was stored, the field simply holds null.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing is acquired per instance, so there is nothing to release here.
   */
  public void _jspDestroy() {
  }

  // Escapes a value for use inside a double-quoted JavaScript string literal.
  private static String jsEscape(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the entire page; any failure is routed to the page context's exception handling, and
   * the context is released on every path.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Declared before the try so the catch and finally blocks can see whatever was set up before a
    // failure; _jspx_out keeps the original writer for error handling.
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type and UTF-8 charset are set before the page context obtains its writer, so
      // the writer encodes the label text and the Chinese markup comments as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // No error page URL, a session is required, and the writer has an 8192-character buffer that
      // flushes automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");


	// The parameter is read twice, once for the null test and once for the value. For example, a
	// request without Tx_ActivityName yields "" and a blank form, while Tx_ActivityName=Approve
	// yields "Approve" and triggers loading of that activity's stored settings.
	String activityName = JspTools.getPara(request,"Tx_ActivityName")==null?"":JspTools.getPara(request,"Tx_ActivityName");
	
	// modifyFlag gates the two loading script blocks below; both embed the same escaped name.
	int modifyFlag = 0;
	if(activityName.length()>0)
		modifyFlag = 1;

      // The shared script files are loaded ahead of all inline script, because the inline handlers
      // below call functions such as Datagrid_init that this page does not define itself.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr>\r\n\t\t\t<td width='50%'>");
      out.print(KBus.getLang("m.000678") );
      // Each text input uses the same string for its id, its name and the property read from the
      // parent's activity object, so the loader and the T_GetActivityProp_ getters address a field
      // by one string. Each button passes that id to doSelectActivity, which later writes the
      // chosen names back into that input.
      out.write(":</td><!-- m.000678=活动触发前要求指定活动处于已处理状态 -->\r\n\t\t\t<td width='50%'>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_CheckFinishedActivity' name='Tx_CheckFinishedActivity'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectActivity('Tx_CheckFinishedActivity')\">");
      out.print(KBus.getLang("v.select+v.activity") );
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td>");
      out.print(KBus.getLang("m.000679") );
      out.write(":</td><!-- m.000679=活动触发后将待处理状态的活动转为已取消状态 -->\r\n\t\t\t<td>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_CancelActivity' name='Tx_CancelActivity'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectActivity('Tx_CancelActivity')\">");
      out.print(KBus.getLang("v.select+v.activity") );
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td>");
      out.print(KBus.getLang("m.000680") );
      out.write(":</td><!-- m.000680=活动触发后将已处理状态的活动转为已过期状态 -->\r\n\t\t\t<td>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_ExpireActivity' name='Tx_ExpireActivity'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectActivity('Tx_ExpireActivity')\">");
      out.print(KBus.getLang("v.select+v.activity") );
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\t\t\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
      out.print(KBus.getLang("m.000681") );
      out.write(":</td><!-- m.000681=活动触发后标记流程状态信息 -->\r\n\t\t\t<td><input type='text' id='Tx_ProcessStatus' name='Tx_ProcessStatus'></td>\r\n\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td>");
      out.print(KBus.getLang("m.000682") );
      out.write('(');
      out.print(KBus.getLang("m.000683") );
      // Tx_RunAction holds a comma-separated list that doAddAction_After extends one action at a
      // time; the clear button empties it.
      out.write("):</td><!-- m.000682=活动触发后运行动作 --><!-- m.000683=依次运行 -->\r\n\t\t\t<td>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_RunAction' name='Tx_RunAction'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doAddAction()'>");
      out.print(KBus.getLang("v.add+v.action") );
      out.write("</button></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doClearAction()'>");
      out.print(KBus.getLang("v.clear") );
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
      out.print(KBus.getLang("m.000684") );
      // The forbidden-data field is filled through doSelectData, which uses the same id-passing
      // scheme as the activity pickers.
      out.write(":</td><!-- m.000684=处理任务时禁止修改的流程数据 -->\r\n\t\t\t<td>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_ForbidModifyDatas' name='Tx_ForbidModifyDatas'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectData('Tx_ForbidModifyDatas')\">");
      out.print(KBus.getLang("v.select+v.data") );
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td width='20%'>");
      out.print(KBus.getLang("v.activity+v.type") );
      // The option values are the literal strings Normal, System and Signs; doSelectType compares
      // against the same literals, so the two places must stay in step.
      out.write(":</td>\r\n\t\t\t<td width='80%'>\r\n\t\t\t\t<select id='Tx_ActivityType' name='Tx_ActivityType' value='' style='width:100%' onchange=\"doSelectType()\">\r\n\t\t\t\t\t<option value=\"");
      out.print("Normal");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.normal+v.activity") );
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print("System");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.system+v.activity"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"");
      out.print("Signs");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.signs+v.activity"));
      // This row starts hidden and doSelectType shows it only for System. The delete and move
      // buttons start disabled and are enabled once any row's radio is clicked, through
      // doRefreshAutoHandleBtn.
      out.write("</option>\r\n\t\t\t</select></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr id=\"tr_auto\" style='display:none;'>\r\n\t\t\t<td colspan=\"2\">\r\n\t\t\t<!-- //m.00954=系统自动执行处理方式列表 -->\r\n\t\t\t\t<div>");
      out.print(KBus.getLang("m.00954"));
      out.write(":</div>\r\n\t\t\t\t<div id=\"DataGrid_Div_Auto\" style=\"width:100%;height:100px;\"></div>\r\n\t\t\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t\t\t<button onclick=\"doAddAutoHandle();\">");
      out.print(KBus.getLang("v.add"));
      out.write("</button>\r\n\t\t\t\t\t<button id='Btn_AutoDelete' onclick=\"deleteAutoHandle()\" disabled=true>");
      out.print(KBus.getLang("v.delete"));
      out.write("</button>\r\n\t\t\t\t\t&nbsp;&nbsp;\t\t\t\t\t\r\n\t\t\t\t\t<button id='Btn_AutoMoveup' onclick=\"doMoveUpAutoHandle()\"  disabled=true>");
      out.print(KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t\t\t\t\t<button id='Btn_AutoMovedown' onclick=\"doMoveDownAutoHandle()\" disabled=true>");
      out.print(KBus.getLang("v.movedown"));
      out.write("</button>\r\n\t\t\t\t</div>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/** 如果是修改活动，则初始化信息 ***/\r\n");
      // The first loading block calls S_GetActivityObject on the window returned by
      // KWin.Dialog_GetParent once per field, six calls in all. It copies each property into the
      // input that shares its name.
      if (modifyFlag!=0) {
      out.write("\r\n$(document).ready(function(){\r\n\tvar name = \"");
      // Printed inside a double-quoted JavaScript literal, which is why the value passes through
      // jsEscape first.
      out.print(jsEscape(activityName) );
      out.write("\";\r\n\t$('#Tx_CheckFinishedActivity').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_CheckFinishedActivity );\r\n\t$('#Tx_CancelActivity').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_CancelActivity );\r\n\t$('#Tx_ExpireActivity').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_ExpireActivity );\r\n\t$('#Tx_RunAction').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_RunAction );\r\n\t$('#Tx_ProcessStatus').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_ProcessStatus );\r\n\t$('#Tx_ForbidModifyDatas').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_ForbidModifyDatas );\r\n});\r\n");
      }
      // The grid gets seven columns: 1 holds the row radio, 2 the 1-based order, and 3 to 7 the
      // name, operation, data name, match label and shown value. The widths add up to 99%. These
      // column numbers are the ones passed to Datagrid_SetData by the delete and move functions.
      // jQuery runs ready handlers in the order they are registered, so this one runs before the
      // second loading block adds rows, and that block must stay after it.
      out.write("\r\n\r\n\r\n\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div_Auto\").Datagrid_init();\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetHeader(1, \"\", \"6%\", \"\");\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.order"));
      out.write("\", \"8%\", \"\");\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.auto+v.handle+v.desc"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.handleway"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.match+v.way"));
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.matchvalue"));
      out.write("\", \"15%\", \"\");\r\n});\r\n\r\n\r\n\r\n\r\n\r\n/** 如果是修改活动，则初始化信息 ***/\r\n");
      // The second loading block sets the activity type, then calls doSelectType so the grid row's
      // visibility matches it. It then adds the stored auto-handle entries in ascending
      // I_ShowOrder. Trace: with orders [3,1,2] the minimum is 1, so the search starts above 0 and
      // picks index 1, then index 2, then index 0; count reaches 3 and the loop ends. Entries that
      // share an order yield only the first of them, because each search asks for a strictly
      // greater order. The rows added are renumbered 1, 2, 3 by addAutoHandle.
      if (modifyFlag!=0) {
      out.write("\r\n$(document).ready(function(){\r\n\tvar name = \"");
      out.print(jsEscape(activityName) );
      out.write("\";\r\n\tvar Tx_ActivityType = KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_ActivityType;\r\n\t$('#Tx_ActivityType').val(Tx_ActivityType);\r\n\tdoSelectType();\r\n\t/*** 加载自动活动操作 ***/\r\n\tvar autohandleArray = KWin.Dialog_GetParent(window).S_GetAutoHandleObject(name);\r\n\tif( autohandleArray!=null &&autohandleArray.length>0){\r\n\t\tvar minShowOrder = autohandleArray[0].I_ShowOrder;\t\r\n\t\tfor(var i=0; i<autohandleArray.length; i++){\t\t\t\r\n\t\t\tif(autohandleArray[i].I_ShowOrder<minShowOrder)\r\n\t\t\t\tminShowOrder = autohandleArray[i].I_ShowOrder;\r\n\t\t}\r\n\t\t\r\n\t\tvar showIndex = -1;\r\n\t\tvar showOrder = minShowOrder-1;\r\n\t\tvar count = 0;\r\n\t\twhile(true){\r\n\t\t\tshowIndex = getNextAutoHandleObjectIndex(autohandleArray, showOrder);\t\t\r\n\t\t\t\r\n\t\t\tif(showIndex>=0){\t\t\t\r\n\t\t\t\taddAutoHandleObject( autohandleArray[showIndex] );\r\n\t\t\t\tcount++;\r\n\t\t\t\tshowOrder = autohandleArray[showIndex].I_ShowOrder;\r\n\t\t\t}else{\r\n\t\t\t\tbreak;\r\n\t\t\t}\t\t\t\r\n\t\t\tif(count>=autohandleArray.length)\r\n\t\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\t\r\n});\r\n\r\n/** 获取下一个有待显示的子元素序号 **/\r\nfunction getNextAutoHandleObjectIndex(autohandleArray, startShowOrder){\t\r\n");
      // getNextAutoHandleObjectIndex scans every entry and returns the index of the smallest
      // I_ShowOrder strictly above startShowOrder, or -1 when none is left. A minShowOrder of -1
      // marks that nothing has been found yet, and ties keep the earliest index because only a
      // strictly smaller order replaces it. addAutoHandleObject passes the entry's fields on in
      // addAutoHandle's parameter order; the stored order is read but not passed, since
      // addAutoHandle assigns its own.
      out.write("\tvar showIndex = -1;\r\n\tvar minShowOrder = -1;\r\n\tfor(var i=0; i<autohandleArray.length; i++){\t\t\r\n\t\tif(autohandleArray[i].I_ShowOrder>startShowOrder){\r\n\t\t\tif(minShowOrder<0){\t\t\t\r\n\t\t\t\tminShowOrder = autohandleArray[i].I_ShowOrder;\r\n\t\t\t\tshowIndex = i;\r\n\t\t\t}else if(autohandleArray[i].I_ShowOrder<minShowOrder){\r\n\t\t\t\tminShowOrder = autohandleArray[i].I_ShowOrder;\r\n\t\t\t\tshowIndex = i;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\treturn showIndex;\r\n}\r\n\r\n/** 加载一个处理方式至电子表格中去 ***/\r\nfunction addAutoHandleObject(autohandleObject){\r\n\t\r\n\tvar name = autohandleObject.Tx_AutoHandleName;\r\n\tvar datasource = autohandleObject.Tx_DataSource;\r\n\tvar dataname = autohandleObject.Tx_DataName;\r\n\tvar matchmodel = autohandleObject.Tx_MatchModel;\r\n\tvar value = autohandleObject.Tx_Value;\r\n\tvar operationname = autohandleObject.Tx_OperationName;\r\n\tvar showorder = autohandleObject.I_ShowOrder;\r\n\t\r\n\taddAutoHandle( name, operationname,datasource, dataname, matchmodel, value );\r\n\t\r\n}\r\n");
      }
      // doSelectType is emitted in both modes because the select's onchange calls it. System shows
      // the auto-handle row, Normal and Signs hide it, and any other value leaves visibility as it
      // is.
      out.write("\r\n\r\n\r\nfunction doSelectType(){\r\n\tvar type = $(\"#Tx_ActivityType\").val();\r\n\tif(type==\"");
      out.print("Normal");
      out.write("\"){\r\n\t\t$(\"#tr_auto\").hide();\t\t\r\n\t}else if(type==\"");
      out.print("Signs");
      out.write("\"){\r\n\t\t$(\"#tr_auto\").hide();\t\t\r\n\t}else if(type==\"");
      out.print("System");
      // doSelectActivity stores the target input id in activityInputId and collects every activity
      // name from the main page as one comma-joined list. It then opens the shared select dialog
      // in multi-select mode, naming doSelectActivity_After as the callback. That callback
      // replaces the remembered input's content with the chosen names joined by commas. Because
      // the id lives in one page-level variable, the three activity buttons share it and the most
      // recently clicked one receives the result.
      out.write("\"){\r\n\t\t$(\"#tr_auto\").show();\t\t\t\r\n\t}\t\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/*** 选择活动(多选) ***/\r\nvar activityInputId = null;\r\nfunction doSelectActivity(inputid){\r\n\tactivityInputId = inputid;\r\n\t\r\n\tvar AllActivityNames = getMainPage().Page_Activity.T_GetActivityNames().join(\",\");\r\n\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.activity+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllActivityNames);\r\n\turl.put(\"Tx_SelectJs\", \"doSelectActivity_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.activity"));
      // doSelectData works the same way, with dataInputId and the data names from the main page's
      // Page_Data.
      out.write("\", url, 400, 400);\r\n}\r\nfunction doSelectActivity_After(){\r\n\tvar activityName = KWin.GetResultOfSelectMulti();\r\n\t$('#'+activityInputId).val( activityName.join(\",\") );\t\r\n}\r\n\r\n/*** 选择数据(多选) ***/\r\nvar dataInputId = null;\r\nfunction doSelectData(inputid){\r\n\tdataInputId = inputid;\r\n\t\r\n\tvar AllDataNames = getMainPage().Page_Data.T_GetDataNames().join(\",\");\r\n\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllDataNames);\r\n\turl.put(\"Tx_SelectJs\", \"doSelectData_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.data"));
      // doAddAction opens the dialog in single-select mode, and its callback appends rather than
      // replaces. For example, an empty field becomes "Send", and a second pick of "Log" makes it
      // "Send,Log". A null or empty result leaves the field unchanged.
      out.write("\", url, 400, 400);\r\n}\r\nfunction doSelectData_After(){\r\n\tvar dataName = KWin.GetResultOfSelectMulti();\r\n\t$('#'+dataInputId).val( dataName.join(\",\") );\t\r\n}\r\n\r\n/*** 选择动作 ***/\r\nfunction doAddAction(){\r\n\tvar AllActionNames = getMainPage().Page_Action.T_GetActionNames().join(\",\");\r\n\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.action+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllActionNames);\r\n\turl.put(\"Tx_SelectJs\", \"doAddAction_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.action"));
      // doAddAutoHandle opens the add dialog without a name. doEditAutoHandle sends the selected
      // row's Tx_AutoHandleName to the same page, and returns without opening anything when no row
      // is selected.
      out.write("\", url, 400, 400);\r\n}\r\nfunction doAddAction_After(){\r\n\tvar actionName = KWin.GetResultOfSelectOne();\r\n\tif(actionName!=null && actionName.length>0){\r\n\t\tif( $('#Tx_RunAction').val().length==0 ){\r\n\t\t\t$('#Tx_RunAction').val( actionName );\r\n\t\t}else{\r\n\t\t\t$('#Tx_RunAction').val( $('#Tx_RunAction').val()+\",\"+actionName );\r\n\t\t}\t\t\r\n\t}\r\n}\r\nfunction doClearAction(){\r\n\t$('#Tx_RunAction').val(\"\");\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/**** 自动处理方式数据操作 ***/\r\nfunction doAddAutoHandle(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_add_activity_autohandle.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add+v.auto+v.handle"));
      out.write("\", url, 400, 200);\r\n}\r\n\r\nfunction doEditAutoHandle(){\r\n\tvar rowNumber = getSelectedAutoHandleNumber();\t\r\n\tif(rowNumber<=0){\r\n\t\treturn;\r\n\t}\r\n\tvar rowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber);\r\n\tvar Tx_AutoHandleName = rowObj.attr(\"Tx_AutoHandleName\");\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_add_activity_autohandle.jsp\");\r\n\turl.put(\"Tx_AutoHandleName\",Tx_AutoHandleName);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.edit+v.auto+v.handle"));
      // addAutoHandle first scans rows 1 to size and returns silently if a row already carries the
      // same name, which keeps names usable as keys for the T_GetActivityAutoHandle_ lookups. A
      // new row's order is size+1, so the third row gets 3. The data type is looked up on the main
      // page, reached through the dialog parent of this frame's parent and then that window's
      // parent.
      out.write("\", url, 400, 200);\r\n}\r\n\r\n\r\nfunction doRefreshAutoHandleBtn(){\t\r\n\t$(\"#Btn_AutoEdit\").attr(\"disabled\",false);\r\n\t$(\"#Btn_AutoMoveup\").attr(\"disabled\",false);\r\n\t$(\"#Btn_AutoDelete\").attr(\"disabled\",false);\r\n\t$(\"#Btn_AutoMovedown\").attr(\"disabled\",false);\r\n}\r\n\r\n/**** 删除处理方式数据操作 ***/\r\nfunction addAutoHandle( Tx_AutoHandleName, Tx_OperationName,Tx_DataSource, Tx_DataName, Tx_MatchModel, Tx_MathcValue ){\r\n\t\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tif(rowNumber>0){\r\n\t\tfor(var i=1;i<=rowNumber;i++){\r\n\t\t\tvar tRowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\t\tif(tRowObj.attr(\"Tx_AutoHandleName\")==Tx_AutoHandleName){\r\n\t\t\t\treturn;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t\r\n\tvar smatch = parseMatchModel(Tx_MatchModel);\r\n\tvar showorder = rowNumber+1;\r\n\tvar data1 = \"<input type=radio id='Radio' name='Radio' onclick=\\\"doRefreshAutoHandleBtn()\\\">\";\r\n\t\t\r\n\tvar MainActivityParentObj = KWin.Dialog_GetParent(parent);\r\n\t\r\n\tvar MainObj = MainActivityParentObj.parent;\t\r\n\tvar datatype = MainObj.Page_Data.T_GetDataType(Tx_DataName);\r\n");
      // For permission data, column 7 shows the string returned by KWin.ParsePermissionString,
      // while the Tx_Value attribute keeps the raw value that the getters and move functions read.
      out.write("\t\r\n\tvar showValue = Tx_MathcValue;\r\n\tif(datatype==\"");
      out.print("permission");
      // The row attributes hold raw values and the grid cells hold labels. parseMatchModel maps
      // the five match codes to their KBus labels and returns "" for any other code, including an
      // empty or missing one.
      out.write("\"){\r\n\t\tshowValue =KWin.ParsePermissionString(Tx_MathcValue);\t\t\r\n\t}\r\n\t\r\n\tvar rowObj = $('#DataGrid_Div_Auto').Datagrid_AddRow(data1, showorder,Tx_AutoHandleName, Tx_OperationName,Tx_DataName,smatch,showValue);\r\n\t\r\n\t/** 绑定属性 ***/\r\n\t\r\n\trowObj.attr(\"Tx_AutoHandleName\", Tx_AutoHandleName);\r\n\trowObj.attr(\"Tx_DataSource\", Tx_DataSource);\r\n\trowObj.attr(\"Tx_DataName\", Tx_DataName);\r\n\trowObj.attr(\"Tx_OperationName\", Tx_OperationName);\r\n\trowObj.attr(\"Tx_MatchModel\", Tx_MatchModel);\r\n\trowObj.attr(\"Tx_Value\", Tx_MathcValue);\r\n\trowObj.attr(\"I_ShowOrder\", showorder);\t\r\n\t\r\n}\r\n\r\n\r\n\r\n\r\nfunction parseMatchModel(Tx_MatchModel){\r\n\tvar smatch = \"\";\r\n\tif(Tx_MatchModel==\"");
      out.print("Contain");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(KBus.getLang("v.contain"));
      out.write("\"\r\n\t}else if(Tx_MatchModel==\"");
      out.print("Greater");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(KBus.getLang("v.greater"));
      out.write("\"\r\n\t}else if(Tx_MatchModel==\"");
      out.print("Less");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(KBus.getLang("v.less"));
      out.write("\"\r\n\t}else if(Tx_MatchModel==\"");
      out.print("Equal");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(KBus.getLang("v.equal"));
      out.write("\"\r\n\t}else if(Tx_MatchModel==\"");
      out.print("Belong");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(KBus.getLang("v.belong"));
      // deleteAutoHandle removes the selected row, then rewrites every remaining row's I_ShowOrder
      // and column 2 as 1 to n. For example, deleting row 2 of 3 turns the former row 3 into row 2
      // with order 2. doMoveDownAutoHandle needs a selection and returns when the selected row is
      // the last one.
      out.write("\"\r\n\t}\r\n\treturn smatch;\r\n}\r\nfunction deleteAutoHandle(){\r\n\t\r\n\tvar rowNumber = getSelectedAutoHandleNumber();\t\t\r\n\tif(rowNumber<=0){\r\n\t\treturn;\r\n\t}\r\n\t$('#DataGrid_Div_Auto').Datagrid_DeleteRow(rowNumber);\r\n\tvar size = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tfor(var i=1;i<=size;i++){\r\n\t\t var rowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\t rowObj.attr(\"I_ShowOrder\", i);\t\t \r\n\t\t $('#DataGrid_Div_Auto').Datagrid_SetData(i,2,i);\r\n\t}\t\r\n}\r\n\r\n/**** 下移处理方式数据操作 ***/\r\nfunction doMoveDownAutoHandle(){\r\n\tvar rowNumber = getSelectedAutoHandleNumber();\t\r\n\tif(rowNumber<=0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar size = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tif(rowNumber>=size){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar rowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber);\t\r\n\tvar nexrowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber+1);\r\n\t\r\n\tvar tempobj = new Object();\r\n\ttempobj.Tx_AutoHandleName = rowObj.attr(\"Tx_AutoHandleName\");\r\n\ttempobj.Tx_DataSource = rowObj.attr(\"Tx_DataSource\");\r\n\ttempobj.Tx_DataName = rowObj.attr(\"Tx_DataName\");\r\n");
      // The swap goes through tempobj: the selected row's six attributes are copied out,
      // overwritten with the next row's, and the copy is then written into the next row. Without
      // the copy, the selected row's values would be lost before they reach the next row.
      out.write("\ttempobj.Tx_OperationName = rowObj.attr(\"Tx_OperationName\");\r\n\ttempobj.Tx_MatchModel = rowObj.attr(\"Tx_MatchModel\");\r\n\ttempobj.Tx_Value = rowObj.attr(\"Tx_Value\");\r\n\t\r\n\t\r\n\t\r\n\t/*** 将选中行的数据和下面的数据交换 ****/\r\n\trowObj.attr(\"Tx_AutoHandleName\", nexrowObj.attr(\"Tx_AutoHandleName\") );\r\n\trowObj.attr(\"Tx_DataSource\", nexrowObj.attr(\"Tx_DataSource\"));\r\n\trowObj.attr(\"Tx_DataName\", nexrowObj.attr(\"Tx_DataName\"));\r\n\trowObj.attr(\"Tx_OperationName\", nexrowObj.attr(\"Tx_OperationName\"));\r\n\trowObj.attr(\"Tx_MatchModel\", nexrowObj.attr(\"Tx_MatchModel\"));\r\n\trowObj.attr(\"Tx_Value\", nexrowObj.attr(\"Tx_Value\"));\r\n\trowObj.attr(\"I_ShowOrder\", rowNumber+1 );\r\n\t\r\n\t/*** 将下面的数据设置为本行数据 ****/\r\n\tnexrowObj.attr(\"Tx_AutoHandleName\", tempobj.Tx_AutoHandleName );\r\n\tnexrowObj.attr(\"Tx_DataSource\", tempobj.Tx_DataSource);\r\n\tnexrowObj.attr(\"Tx_DataName\", tempobj.Tx_DataName);\r\n\tnexrowObj.attr(\"Tx_OperationName\", tempobj.Tx_OperationName);\r\n\tnexrowObj.attr(\"Tx_MatchModel\", tempobj.Tx_MatchModel);\r\n\tnexrowObj.attr(\"Tx_Value\", tempobj.Tx_Value);\r\n\tnexrowObj.attr(\"I_ShowOrder\", rowNumber);\r\n");
      // Only columns 3 to 7 are rewritten from the swapped attributes, with column 6 relabelled
      // through parseMatchModel. Columns 1 and 2 stay in place, so the checked radio remains at
      // the original row number.
      out.write("\t\r\n\t\r\n\t/*** 最后设置电子表格数据 ***/\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 3, rowObj.attr(\"Tx_AutoHandleName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 4, rowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 5, rowObj.attr(\"Tx_DataName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 6, parseMatchModel(rowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 7, rowObj.attr(\"Tx_Value\"));\r\n\t\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 3, nexrowObj.attr(\"Tx_AutoHandleName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 4, nexrowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 5, nexrowObj.attr(\"Tx_DataName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 6, parseMatchModel(nexrowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 7, nexrowObj.attr(\"Tx_Value\"));\r\n\t\r\n}\r\n\r\n/**** 上移处理方式数据操作 ***/\r\nfunction doMoveUpAutoHandle(){\r\n");
      // doMoveUpAutoHandle mirrors the downward move using the previous row, and returns when
      // rowNumber is 1 or there is no selection; a null selection compares as 0 in JavaScript, so
      // null<=1 is true.
      out.write("\tvar rowNumber = getSelectedAutoHandleNumber();\t\r\n\tvar size = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tif(rowNumber<=1){\r\n\t\t\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar rowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber);\r\n\t\r\n\tvar prevrowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber-1);\r\n\t\r\n\tvar tempobj = new Object();\r\n\ttempobj.Tx_AutoHandleName = rowObj.attr(\"Tx_AutoHandleName\");\r\n\ttempobj.Tx_DataSource = rowObj.attr(\"Tx_DataSource\");\r\n\ttempobj.Tx_DataName = rowObj.attr(\"Tx_DataName\");\r\n\ttempobj.Tx_OperationName = rowObj.attr(\"Tx_OperationName\");\r\n\ttempobj.Tx_MatchModel = rowObj.attr(\"Tx_MatchModel\");\r\n\ttempobj.Tx_Value = rowObj.attr(\"Tx_Value\");\r\n\t\r\n\t/*** 将选中行的数据和下面的数据交换 ****/\r\n\trowObj.attr(\"Tx_AutoHandleName\", prevrowObj.attr(\"Tx_AutoHandleName\") );\r\n\trowObj.attr(\"Tx_DataSource\", prevrowObj.attr(\"Tx_DataSource\"));\r\n\trowObj.attr(\"Tx_DataName\", prevrowObj.attr(\"Tx_DataName\"));\r\n\trowObj.attr(\"Tx_OperationName\", prevrowObj.attr(\"Tx_OperationName\"));\r\n\trowObj.attr(\"Tx_MatchModel\", prevrowObj.attr(\"Tx_MatchModel\"));\r\n");
      out.write("\trowObj.attr(\"Tx_Value\", prevrowObj.attr(\"Tx_Value\"));\r\n\trowObj.attr(\"I_ShowOrder\", rowNumber-1 );\r\n\t\r\n\t/*** 将下面的数据设置为本行数据 ****/\r\n\tprevrowObj.attr(\"Tx_AutoHandleName\", tempobj.Tx_AutoHandleName );\r\n\tprevrowObj.attr(\"Tx_DataSource\", tempobj.Tx_DataSource);\r\n\tprevrowObj.attr(\"Tx_DataName\", tempobj.Tx_DataName);\r\n\tprevrowObj.attr(\"Tx_OperationName\", tempobj.Tx_OperationName);\r\n\tprevrowObj.attr(\"Tx_MatchModel\", tempobj.Tx_MatchModel);\r\n\tprevrowObj.attr(\"Tx_Value\", tempobj.Tx_Value);\r\n\tprevrowObj.attr(\"I_ShowOrder\", rowNumber);\r\n\t\r\n\t\r\n\t/*** 最后设置电子表格数据 ***/\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 3, rowObj.attr(\"Tx_AutoHandleName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 4, rowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 5, rowObj.attr(\"Tx_DataName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 6, parseMatchModel(rowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 7, rowObj.attr(\"Tx_Value\"));\r\n\t\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 3, prevrowObj.attr(\"Tx_AutoHandleName\"));\r\n");
      // getSelectedAutoHandleNumber returns null when no radio is checked, and otherwise the
      // 1-based row of the checked radio; callers test <=0 or <=1, and both tests treat null as no
      // selection. The ready handler stores this window on its parent as Page_ActivityAdvanced so
      // the parent can call the T_ functions. getMainPage climbs from this frame's parent through
      // KWin.Dialog_GetParent to that window's parent, the same main page that addAutoHandle
      // reaches.
      out.write("\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 4, prevrowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 5, prevrowObj.attr(\"Tx_DataName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 6, parseMatchModel(prevrowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 7, prevrowObj.attr(\"Tx_Value\"));\r\n\t\r\n}\r\n\r\n\r\n/** 获取选择项的行号 ***/\r\nfunction getSelectedAutoHandleNumber(){\r\n\tvar radioObject = $(\"#DataGrid_Div_Auto\").find(\"input[type=radio][@checked]\");\r\n\tif(radioObject.length==0)\r\n\t\treturn null;\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetRowNum(radioObject);\r\n\treturn rowNumber;\r\n\t\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tparent.Page_ActivityAdvanced = window;\r\n});\r\n/** 获取流程模板的主页面对象 ***/\r\nfunction getMainPage(){\r\n\treturn KWin.Dialog_GetParent(window.parent).parent;\r\n}\r\n</script>\r\n<script>\r\nfunction T_GetActivityType(){\r\n\treturn $('#Tx_ActivityType').val();\r\n}\r\n\r\n/** 供父页面调用的函数 ***/\r\nfunction T_GetActivityProp_CheckFinishedActivity(){\r\n");
      // Each T_GetActivityProp_ function returns the input's current text, whether typed or filled
      // by the loader. T_GetActivityAutoHandleNames returns names in grid row order and skips rows
      // whose name attribute is empty.
      out.write("\treturn $('#Tx_CheckFinishedActivity').val();\r\n}\r\nfunction T_GetActivityProp_CancelActivity(){\r\n\treturn $('#Tx_CancelActivity').val();\r\n}\r\nfunction T_GetActivityProp_ExpireActivity(){\r\n\treturn $('#Tx_ExpireActivity').val();\r\n}\r\nfunction T_GetActivityProp_RunAction(){\r\n\treturn $('#Tx_RunAction').val();\r\n}\r\nfunction T_GetActivityProp_ProcessStatus(){\r\n\treturn $('#Tx_ProcessStatus').val();\r\n}\r\nfunction T_GetActivityProp_ForbidModifyDatas(){\r\n\treturn $('#Tx_ForbidModifyDatas').val();\r\n}\r\n\r\n\r\n\r\n\r\n\r\nfunction T_GetActivityAutoHandleNames(){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\t\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_AutoHandleName\").length>0){\r\n\t\t\tresult.push(obj.attr(\"Tx_AutoHandleName\"));\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn result;\r\n}\r\nfunction T_GetActivityAutoHandle_DataSource(autohandlename){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\t\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n");
      // Each per-name getter scans rows 1 to n and returns the requested attribute of the first
      // row whose name equals the argument, or "" when no row matches.
      out.write("\t\tvar obj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_AutoHandleName\").length>0){\r\n\t\t\tif(obj.attr(\"Tx_AutoHandleName\")==autohandlename){\r\n\t\t\t\treturn obj.attr(\"Tx_DataSource\");\r\n\t\t\t}\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn \"\";\r\n}\r\nfunction T_GetActivityAutoHandle_DataName(autohandlename){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\t\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_AutoHandleName\").length>0){\r\n\t\t\tif(obj.attr(\"Tx_AutoHandleName\")==autohandlename){\r\n\t\t\t\treturn obj.attr(\"Tx_DataName\");\r\n\t\t\t}\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn \"\";\r\n}\r\nfunction T_GetActivityAutoHandle_MatchModel(autohandlename){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\t\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_AutoHandleName\").length>0){\r\n\t\t\tif(obj.attr(\"Tx_AutoHandleName\")==autohandlename){\r\n\t\t\t\treturn obj.attr(\"Tx_MatchModel\");\r\n");
      out.write("\t\t\t}\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn \"\";\r\n}\r\nfunction T_GetActivityAutoHandle_MatchValue(autohandlename){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\t\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_AutoHandleName\").length>0){\r\n\t\t\tif(obj.attr(\"Tx_AutoHandleName\")==autohandlename){\r\n\t\t\t\treturn obj.attr(\"Tx_Value\");\r\n\t\t\t}\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn \"\";\r\n}\r\nfunction T_GetActivityAutoHandle_OperationMame(autohandlename){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\t\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_AutoHandleName\").length>0){\r\n\t\t\tif(obj.attr(\"Tx_AutoHandleName\")==autohandlename){\r\n\t\t\t\treturn obj.attr(\"Tx_OperationName\");\r\n\t\t\t}\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn \"\";\r\n}\r\nfunction T_GetActivityAutoHandle_ShowOrder(autohandlename){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\t\r\n");
      // The order is returned as the attribute stored on the row, which is rewritten by the move
      // and delete functions rather than taken from the row's position.
      out.write("\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_AutoHandleName\").length>0){\r\n\t\t\tif(obj.attr(\"Tx_AutoHandleName\")==autohandlename){\r\n\t\t\t\treturn obj.attr(\"I_ShowOrder\");\r\n\t\t\t}\t\t\t\r\n\t\t}\r\n\t}\r\n\treturn \"\";\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // A SkipPageException is left alone. Any other throwable discards the output still buffered
      // and is passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // With autoflush on an 8192-character buffer, earlier output may already have been sent,
        // so clearBuffer only drops what is still held. An IOException while clearing is ignored
        // so the original throwable still reaches the handler.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path and pairs with getPageContext. If getPageContext itself threw,
      // _jspx_page_context is still null when it is released here.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
