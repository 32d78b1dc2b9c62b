/*
 * Renders the HTML form and browser script for editing one workflow activity's basic settings: its
 * name, description, executor and an ordered list of handling operations. The request parameter
 * Tx_ActivityName chooses the mode. When it is non-empty, the page also emits a ready handler that
 * reads that activity from the opening dialog's parent through S_GetActivityObject and fills the
 * form and the operation grid. Each grid row carries its operation's full data as row attributes,
 * and the T_ functions read those attributes back for the parent frame, which finds this window
 * through parent.Page_ActivityBasic. The server-side logic is limited to choosing the mode,
 * escaping the name and inserting getLang labels into the markup.
 */
package org.apache.jsp.units.workflow.system.template.modify;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * Servlet behind the page: the container calls _jspInit once, then _jspService for each request.
 */
public final class page_005fedit_005factivity_005fbasic_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all instances; supplies both the page context for each request and the application
   * context read in _jspInit.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Nothing here assigns this field, so it stays null and getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Set in _jspInit and not read anywhere else in this class.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  /**
   * Looked up from the servlet context attribute keyed by the class name, so it is null when no
   * such attribute exists; like the expression factory, it is not read again in this class.
   */
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served; both lookups need the servlet config, which is
   * available only after the servlet has been initialized.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value so it can be placed inside a double-quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\u003c");
  }

  /**
   * Writes the whole response in one pass: static markup and script chunks interleaved with
   * getLang labels, with the prefill block included only in modify mode. Any failure other than
   * SkipPageException discards the unflushed output and is passed to the page context.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // These start as null so that the catch and finally blocks can tell whether the writer and the
    // page context were ever obtained.
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    try {
      // Set before the page context is created, so the UTF-8 charset applies to the writer
      // obtained through it.
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, a session is needed, an 8192 buffer, and auto-flush on, so
      // output larger than the buffer is flushed instead of overflowing.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      // All output goes through this buffered writer; the catch block can clear only the part that
      // has not been flushed yet.
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

      // A null from getPara becomes the empty string, so the length check and escapeJs never see
      // null; getPara is called a second time when the value is present.
      String Tx_ActivityName = com.kass.util.JspTools.getPara(request, "Tx_ActivityName")==null?"":com.kass.util.JspTools.getPara(request, "Tx_ActivityName");
      // 0 means creating a new activity and 1 means modifying an existing one; only mode 1 emits
      // the prefill script.
      int editActivityMode = 0;		/** 0: 表示新建活动   1:表示修改活动	***/
      // Any non-empty name switches to modify mode, including one made only of spaces, since only
      // the length is tested.
      if( Tx_ActivityName.length()>0 )
        editActivityMode = 1;

      // The name and description fields are emitted empty; in modify mode the prefill script fills
      // them once the document is ready.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr>\r\n\t\t\t<td width='20%'>");
      out.print(com.kass.bus.KBus.getLang("v.activity+v.name"));
      out.write("(*):</td>\r\n\t\t\t<td width='80%'><input type='text' id='Tx_ActivityName' name='Tx_ActivityName' value='' style='width:100%'></td>\r\n\t\t</tr>\t\t\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td valign=top>");
      out.print(com.kass.bus.KBus.getLang("v.activity+v.desc"));
      out.write(":</td>\r\n\t\t\t<td ><textarea id='Tx_ActivityDesc' name='Tx_ActivityDesc' value=''  style='width:100%; height:50px;'></textarea></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td valign=top>");
      out.print(com.kass.bus.KBus.getLang("v.activity+v.executor"));
      // doSelectUser and doConfig are defined in a later script block, and both write their result
      // into Tx_ActivityExecutor.
      out.write(":</td>\r\n\t\t\t<td >\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_ActivityExecutor' name='Tx_ActivityExecutor'></td>\t\t\t\t\t\t\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectUser()'>");
      out.print(com.kass.bus.KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doConfig()'>");
      out.print(com.kass.bus.KBus.getLang("v.config"));
      out.write("</button></td>\t\t\t\t\t\t\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td valign=top>");
      out.print(com.kass.bus.KBus.getLang("v.activity+v.handleway"));
      out.write(":</td>\r\n\t\t\t<td >\r\n\t\t\t\t<div id=\"DataGrid_Div\" style=\"width:100%; height:120px;\"></div>\r\n\t\t\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t\t\t<button onclick=\"doOperationAdd();\">");
      out.print(com.kass.bus.KBus.getLang("v.add"));
      // The edit, delete, default and move buttons start disabled. Only doRefreshOperationBtn
      // enables them, once a radio in the grid is checked.
      out.write("</button>\r\n\t\t\t\t\t<button id='Btn_OperationEdit' onclick=\"doOperationEdit();\"  disabled=true>");
      out.print(com.kass.bus.KBus.getLang("v.modify"));
      out.write("</button>\r\n\t\t\t\t\t<button id='Btn_OperationDelete' onclick=\"doOperationDelete();\" disabled=true>");
      out.print(com.kass.bus.KBus.getLang("v.delete"));
      out.write("</button>\r\n\t\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t\t<button id='Btn_OperationDefault' onclick=\"doOperationDefault();\" disabled=true>");
      out.print(com.kass.bus.KBus.getLang("v.default+v.handleway"));
      out.write("</button>\r\n\t\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t\t<button id='Btn_OperationMoveup' onclick=\"doOperationMoveup();\"  disabled=true>");
      out.print(com.kass.bus.KBus.getLang("v.moveup"));
      out.write("</button>\r\n\t\t\t\t\t<button id='Btn_OperationMovedown' onclick=\"doOperationMovedown();\" disabled=true>");
      out.print(com.kass.bus.KBus.getLang("v.movedown"));
      // COLNUMBER must equal the four headers set here (radio, name, description, next activity),
      // because doOperationExechange swaps exactly columns 1 through COLNUMBER.
      out.write("</button>\r\n\t\t\t\t</div>\r\n\t\t\t</td>\r\n\t\t</tr>\t\t\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/** 加载电子表格 ***/\r\nvar COLNUMBER = 4;\t/** 电子表格的列数 **/\r\n$(document).ready(function(){\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"7%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(com.kass.bus.KBus.getLang("v.handleway+v.name"));
      out.write("\", \"30%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(com.kass.bus.KBus.getLang("v.handleway+v.desc"));
      out.write("\", \"30%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(com.kass.bus.KBus.getLang("v.nextactivity"));
      out.write("\", \"30%\", \"\");\r\n\t\r\n\t\r\n});\r\n\r\n/** 如果是修改活动，则初始化信息 ***/\r\n");
      // In create mode this whole block is left out, so neither addOperationObject nor
      // getNextOperationObjectIndex exists on the page; the block is their only caller.
      if( editActivityMode!=0 ){
      out.write("\r\n$(document).ready(function(){\r\n\tvar name = \"");
      // The raw request value lands inside a double-quoted script literal, which is why it goes
      // through escapeJs.
      out.print(escapeJs(Tx_ActivityName));
      // Operations are added in ascending I_OperationShowOrder. Starting just below the smallest
      // order, each pass takes the entry with the next larger order. Example: orders [3, 1, 2]
      // give a minimum of 1 and a start of 0, then indexes 1, 2 and 0 are added, and then -1 ends
      // the loop. The count check stops once as many rows as entries have been added.
      out.write("\";\r\n\t$('#Tx_ActivityName').val(name);\r\n\t\r\n\t$('#Tx_ActivityDesc').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_ActivityDesc );\r\n\t$('#Tx_ActivityExecutor').val( KWin.Dialog_GetParent(window).S_GetActivityObject(name).Tx_ActivityExecutor );\r\n\t\r\n\t/*** 加载活动操作 ***/\r\n\tvar OperationArray = KWin.Dialog_GetParent(window).S_GetActivityObject(name).OperationArray;\r\n\tif(OperationArray.length>0){\r\n\t\tvar minShowOrder = OperationArray[0].I_OperationShowOrder;\r\n\t\tfor(var i=0; i<OperationArray.length; i++){\r\n\t\t\tif(OperationArray[i].I_OperationShowOrder<minShowOrder)\r\n\t\t\t\tminShowOrder = OperationArray[i].I_OperationShowOrder;\r\n\t\t}\r\n\t\t\r\n\t\tvar showIndex = -1;\r\n\t\tvar showOrder = minShowOrder-1;\r\n\t\tvar count = 0;\r\n\t\twhile(true){\r\n\t\t\tshowIndex = getNextOperationObjectIndex(OperationArray, showOrder);\r\n\t\t\tif(showIndex>=0){\r\n\t\t\t\taddOperationObject( OperationArray[showIndex] );\r\n\t\t\t\tcount++;\r\n\t\t\t\tshowOrder = OperationArray[showIndex].I_OperationShowOrder;\r\n\t\t\t}else{\r\n\t\t\t\tbreak;\r\n\t\t\t}\r\n\t\t\t\r\n\t\t\tif(count>=OperationArray.length)\r\n");
      // getNextOperationObjectIndex returns the index of the smallest show order strictly greater
      // than startShowOrder, or -1 when none is greater. A minShowOrder of -1 marks that no
      // candidate has been seen yet, which relies on show orders being non-negative.
      out.write("\t\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\t\r\n});\r\n/** 获取下一个有待显示的子元素序号 **/\r\nfunction getNextOperationObjectIndex(OperationArray, startShowOrder){\t\r\n\tvar showIndex = -1;\r\n\tvar minShowOrder = -1;\r\n\tfor(var i=0; i<OperationArray.length; i++){\r\n\t\tif(OperationArray[i].I_OperationShowOrder>startShowOrder){\r\n\t\t\tif(minShowOrder<0){\t\t\t\r\n\t\t\t\tminShowOrder = OperationArray[i].I_OperationShowOrder;\r\n\t\t\t\tshowIndex = i;\r\n\t\t\t}else if(OperationArray[i].I_OperationShowOrder<minShowOrder){\r\n\t\t\t\tminShowOrder = OperationArray[i].I_OperationShowOrder;\r\n\t\t\t\tshowIndex = i;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\treturn showIndex;\r\n}\r\n/** 加载一个处理方式至电子表格中去 ***/\r\nfunction addOperationObject(OperationObject){\r\n\tvar name = OperationObject.Tx_OperationName;\r\n\tvar desc = OperationObject.Tx_OperationDesc;\r\n\tvar action = OperationObject.Tx_OperationAction;\r\n\tvar nextactivity = OperationObject.Tx_OperationNextActivity;\r\n\tvar processstatus = OperationObject.Tx_OperationProcessStatus;\r\n\tvar isprocessover = OperationObject.B_OperationIsProcessOver;\r\n\tvar isdefault = OperationObject.B_OperationIsDefault;\r\n");
      // The row stores the whole operation as attributes, including the action, process status and
      // flags that no column shows; the edit dialog and the T_ getters read them from there. The
      // new row is fetched by number Datagrid_GetSize(), which relies on rows being appended and
      // counted from 1. The default flag is compared with both true and "true" because an
      // attribute may come back as a string.
      out.write("\t\r\n\tvar data1 = \"<input type=radio id='Radio' name='Radio' value=\\\"\"+name+\"\\\" onclick=\\\"doRefreshOperationBtn()\\\">\";\r\n\t$('#DataGrid_Div').Datagrid_AddRow(data1, name, desc, nextactivity);\r\n\t\r\n\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\trowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n\trowObj.attr(\"Tx_OperationName\", name);\r\n\trowObj.attr(\"Tx_OperationDesc\", desc);\r\n\trowObj.attr(\"Tx_OperationAction\", action);\r\n\trowObj.attr(\"Tx_NextActivity\", nextactivity);\r\n\trowObj.attr(\"Tx_ProcessStatus\", processstatus);\r\n\trowObj.attr(\"B_IsProcessOver\", isprocessover);\r\n\trowObj.attr(\"B_IsDefaultOperation\", isdefault);\r\n\t\r\n\tif( rowObj.attr(\"B_IsDefaultOperation\")==true || rowObj.attr(\"B_IsDefaultOperation\")==\"true\" ){\r\n\t\tsetDefaultOperation(name);\r\n\t}\r\n}\r\n");
      }
      // doSelectUser passes the current executor value and its callback's name as a string, and
      // doSelectUser_After then replaces the field with the multi-selection result. doConfig sends
      // the same value to a 400 by 150 dialog with doConfig_After as its callback, which takes a
      // single result instead.
      out.write("\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 选择处理人 ***/\r\nfunction doSelectUser(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"doSelectUser_After()\", $(\"#Tx_ActivityExecutor\").val());\t\r\n}\r\n\r\nfunction doSelectUser_After(){\r\n\tvar value = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Tx_ActivityExecutor\").val(value);\r\n\r\n}\r\n\r\n\r\nfunction doConfig(){\t\r\n\tvar Tx_ParameterValue = $(\"#Tx_ActivityExecutor\").val();\r\n\tvar url =new KUrl(\"/kass/units/workflow/system/template/modify/page_config_activity_executor.jsp\");\r\n\turl.put(\"Tx_ParameterValue\",Tx_ParameterValue);\r\n\turl.put(\"Tx_ConfigAfterJs\",\"doConfig_After()\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(com.kass.bus.KBus.getLang("v.config"));
      // Add opens the operation dialog with no parameters. S_OperationSave treats an empty oldname
      // as a new row.
      out.write("\", url, 400, 150);\r\n}\r\n\r\nfunction doConfig_After(){\r\n\tvar result = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#Tx_ActivityExecutor\").val( result );\r\n}\r\n</script>\r\n\r\n<script>\r\n/** 添加处理方式 ***/\r\nfunction doOperationAdd(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_edit_activity_operation.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(com.kass.bus.KBus.getLang("v.add+v.handleway"));
      // Edit passes every bound attribute of the selected row except the default flag; that flag
      // is managed only on this page, through setDefaultOperation.
      out.write("\", url, 500, 300);\r\n}\r\n/** 修改处理方式 ***/\r\nfunction doOperationEdit(){\r\n\tvar rowNumber = getSelectedOperationRowNumber();\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n\tif(rowObj==null)\r\n\t\treturn;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_edit_activity_operation.jsp\");\r\n\turl.put(\"Tx_OperationName\", rowObj.attr(\"Tx_OperationName\"));\r\n\turl.put(\"Tx_OperationDesc\", rowObj.attr(\"Tx_OperationDesc\"));\r\n\turl.put(\"Tx_OperationAction\", rowObj.attr(\"Tx_OperationAction\"));\r\n\turl.put(\"Tx_NextActivity\", rowObj.attr(\"Tx_NextActivity\"));\r\n\turl.put(\"Tx_ProcessStatus\", rowObj.attr(\"Tx_ProcessStatus\"));\r\n\turl.put(\"B_IsProcessOver\", rowObj.attr(\"B_IsProcessOver\"));\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(com.kass.bus.KBus.getLang("v.modify+v.handleway"));
      // The default flag is read before the row is deleted. If the deleted row was the default and
      // rows remain, row 1 becomes the default. doOperationDefault returns when no row object is
      // found for the selection.
      out.write("\", url, 500, 300);\r\n}\r\n/** 删除处理方式 ***/\r\nfunction doOperationDelete(){\r\n\tvar rowNumber = getSelectedOperationRowNumber();\r\n\tif(rowNumber<0)\r\n\t\treturn;\r\n\tvar isDefaultOperation = false;\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n\tif( rowObj.attr(\"B_IsDefaultOperation\")==true || rowObj.attr(\"B_IsDefaultOperation\")==\"true\" ){\r\n\t\tisDefaultOperation = true;\r\n\t}\r\n\t$('#DataGrid_Div').Datagrid_DeleteRow(rowNumber);\r\n\tif( isDefaultOperation ){\t\t/** 如果删除了默认方式，则设置第一项为默认方式 ***/\r\n\t\tif( $('#DataGrid_Div').Datagrid_GetRow(1)!=null ){\r\n\t\t\tsetDefaultOperation( $('#DataGrid_Div').Datagrid_GetRow(1).attr(\"Tx_OperationName\") );\t\t\t\r\n\t\t}\r\n\t}\r\n\t\r\n\tdoRefreshOperationBtn();\t/** 刷新按钮状态 ***/\r\n}\r\n/** 默认处理方式 ***/\r\nfunction doOperationDefault(){\r\n\tvar rowNumber = getSelectedOperationRowNumber();\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n\tif(rowObj==null)\r\n\t\treturn;\r\n\tvar selectedOperationName = rowObj.attr(\"Tx_OperationName\");\r\n\tsetDefaultOperation(selectedOperationName);\r\n}\r\n/** 设置某处理方式为默认处理方式 ***/\r\n");
      // setDefaultOperation walks every row: a row whose name matches gets the flag and the
      // default label appended in column 2, and every other row has its flag cleared and column 2
      // reset to the plain name. Example: with rows A and B, calling it with "B" shows A and
      // B(label).
      out.write("function setDefaultOperation(defaultoperationname){\r\n\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div').Datagrid_GetRow(i);\r\n\t\tvar name = obj.attr(\"Tx_OperationName\");\r\n\t\tif(name==defaultoperationname){\r\n\t\t\t$('#DataGrid_Div').Datagrid_SetData(i, 2, name+\"(");
      out.print(com.kass.bus.KBus.getLang("v.default"));
      // A non-empty oldname means a modify. The row is found by its old name, and nothing happens
      // if the name is unknown. Its radio is rebuilt as checked, so the selection survives the
      // cell being replaced. An empty oldname appends a new row flagged as not default.
      out.write(")\" );\r\n\t\t\tobj.attr(\"B_IsDefaultOperation\", true);\r\n\t\t}else{\r\n\t\t\t$('#DataGrid_Div').Datagrid_SetData(i, 2, name );\r\n\t\t\tobj.attr(\"B_IsDefaultOperation\", false);\r\n\t\t}\r\n\t}\t\r\n}\r\n/** 该函数供子页面调用，保存新建或修改处理方式的结果 ***/\r\nfunction S_OperationSave(oldname, name, desc, action, nextactivity, processstatus, isprocessover){\r\n\tvar rowObj = null;\r\n\tif(oldname.length>0){\t\r\n\t\t/** 这是修改操作  ***/\r\n\t\tvar rowIndex = getOperationRowNumberByName(oldname);\r\n\t\tif(rowIndex<0)\r\n\t\t\treturn;\r\n\t\trowObj = $('#DataGrid_Div').Datagrid_GetRow(rowIndex);\t\t\r\n\t\t\t\r\n\t\tvar data1 = \"<input type=radio id='Radio' name='Radio' value=\\\"\"+name+\"\\\" onclick=\\\"doRefreshOperationBtn()\\\" checked>\";\r\n\t\t$('#DataGrid_Div').Datagrid_SetData(rowIndex, 1, data1);\r\n\t\t$('#DataGrid_Div').Datagrid_SetData(rowIndex, 2, name);\r\n\t\t$('#DataGrid_Div').Datagrid_SetData(rowIndex, 3, desc);\r\n\t\t$('#DataGrid_Div').Datagrid_SetData(rowIndex, 4, nextactivity);\r\n\t}else{\r\n\t\t/** 这是新建操作 ***/\r\n\t\tvar data1 = \"<input type=radio id='Radio' name='Radio' value=\\\"\"+name+\"\\\" onclick=\\\"doRefreshOperationBtn()\\\">\";\r\n");
      // A row that was already the default, or that is the only row in the grid, is made the
      // default after binding, so the first operation added becomes the default automatically.
      // Move-up refuses row 1 and move-down refuses the last row, which keeps the swap partner
      // within 1 to size.
      out.write("\t\t$('#DataGrid_Div').Datagrid_AddRow(data1, name, desc, nextactivity);\r\n\t\t\r\n\t\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\t\trowObj = $('#DataGrid_Div').Datagrid_GetRow(rowNumber);\r\n\t\trowObj.attr(\"B_IsDefaultOperation\", false);\r\n\t}\r\n\t\r\n\t/** 绑定属性 ***/\r\n\trowObj.attr(\"Tx_OperationName\", name);\r\n\trowObj.attr(\"Tx_OperationDesc\", desc);\r\n\trowObj.attr(\"Tx_OperationAction\", action);\r\n\trowObj.attr(\"Tx_NextActivity\", nextactivity);\r\n\trowObj.attr(\"Tx_ProcessStatus\", processstatus);\r\n\trowObj.attr(\"B_IsProcessOver\", isprocessover);\t\t\r\n\t\r\n\tif( rowObj.attr(\"B_IsDefaultOperation\")==true || rowObj.attr(\"B_IsDefaultOperation\")==\"true\" || $('#DataGrid_Div').Datagrid_GetSize()==1 ){\r\n\t\tsetDefaultOperation(name);\r\n\t}\r\n} \r\n/** 上移/下移 ***/\r\nfunction doOperationMoveup(){\r\n\tvar rowNumber = getSelectedOperationRowNumber();\r\n\tif(rowNumber==1)\r\n\t\treturn;\r\n\tvar exechangeNumber = rowNumber-1;\r\n\tdoOperationExechange(rowNumber, exechangeNumber);\r\n}\r\nfunction doOperationMovedown(){\r\n\tvar rowNumber = getSelectedOperationRowNumber();\r\n");
      // doOperationExechange swaps every bound attribute, including the default flag, and then
      // swaps all the cells, so the radio and any default label move with their operation.
      out.write("\tif(rowNumber==$('#DataGrid_Div').Datagrid_GetSize())\r\n\t\treturn;\r\n\tvar exechangeNumber = rowNumber+1;\r\n\tdoOperationExechange(rowNumber, exechangeNumber);\r\n}\r\n/** 交换行号数据 ***/\r\nfunction doOperationExechange(row1, row2){\r\n\t/** 交换捆绑数据 **/\r\n\tvar rowObj1 = $('#DataGrid_Div').Datagrid_GetRow(row1);\r\n\tvar rowObj2 = $('#DataGrid_Div').Datagrid_GetRow(row2);\r\n\t{\r\n\t\tvar tmp = rowObj1.attr(\"Tx_OperationName\");\r\n\t\trowObj1.attr(\"Tx_OperationName\", rowObj2.attr(\"Tx_OperationName\"));\r\n\t\trowObj2.attr(\"Tx_OperationName\", tmp);\r\n\t}\r\n\t{\r\n\t\tvar tmp = rowObj1.attr(\"Tx_OperationDesc\");\r\n\t\trowObj1.attr(\"Tx_OperationDesc\", rowObj2.attr(\"Tx_OperationDesc\"));\r\n\t\trowObj2.attr(\"Tx_OperationDesc\", tmp);\r\n\t}\r\n\t{\r\n\t\tvar tmp = rowObj1.attr(\"Tx_OperationAction\");\r\n\t\trowObj1.attr(\"Tx_OperationAction\", rowObj2.attr(\"Tx_OperationAction\"));\r\n\t\trowObj2.attr(\"Tx_OperationAction\", tmp);\r\n\t}\r\n\t{\r\n\t\tvar tmp = rowObj1.attr(\"Tx_NextActivity\");\r\n\t\trowObj1.attr(\"Tx_NextActivity\", rowObj2.attr(\"Tx_NextActivity\"));\r\n\t\trowObj2.attr(\"Tx_NextActivity\", tmp);\r\n\t}\r\n");
      // getSelectedOperationRowNumber returns -1 when no radio is checked, which doOperationDelete
      // tests for. Otherwise it returns the row number that Datagrid_GetRowNum gives for the
      // checked radio.
      out.write("\t{\r\n\t\tvar tmp = rowObj1.attr(\"Tx_ProcessStatus\");\r\n\t\trowObj1.attr(\"Tx_ProcessStatus\", rowObj2.attr(\"Tx_ProcessStatus\"));\r\n\t\trowObj2.attr(\"Tx_ProcessStatus\", tmp);\r\n\t}\r\n\t{\r\n\t\tvar tmp = rowObj1.attr(\"B_IsProcessOver\");\r\n\t\trowObj1.attr(\"B_IsProcessOver\", rowObj2.attr(\"B_IsProcessOver\"));\r\n\t\trowObj2.attr(\"B_IsProcessOver\", tmp);\r\n\t}\r\n\t{\r\n\t\tvar tmp = rowObj1.attr(\"B_IsDefaultOperation\");\r\n\t\trowObj1.attr(\"B_IsDefaultOperation\", rowObj2.attr(\"B_IsDefaultOperation\"));\r\n\t\trowObj2.attr(\"B_IsDefaultOperation\", tmp);\r\n\t}\r\n\t\t\r\n\tfor(var colNumber = 1; colNumber<=COLNUMBER; colNumber++){ \r\n\t\t/** 交换电子表格数据 **/\r\n\t\tvar tmp = $(\"#DataGrid_Div\").Datagrid_GetData(row1, colNumber);\r\n\t\t$(\"#DataGrid_Div\").Datagrid_SetData(row1, colNumber, $(\"#DataGrid_Div\").Datagrid_GetData(row2, colNumber));\r\n\t\t$(\"#DataGrid_Div\").Datagrid_SetData(row2, colNumber, tmp);\t\t\r\n\t}\r\n}\r\n\r\n\r\n/** 获取选择项的行号 ***/\r\nfunction getSelectedOperationRowNumber(){\r\n\tvar radioObject = $(\"#DataGrid_Div\").find(\"input[type=radio][@checked]\");\r\n\tif(radioObject.length==0)\r\n\t\treturn -1;\r\n");
      // getOperationRowNumberByName returns the first row whose name matches, or -1;
      // S_OperationSave and the T_ getters depend on that -1. doRefreshOperationBtn switches all
      // five row buttons together, depending only on whether any radio is checked.
      out.write("\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetRowNum(radioObject);\r\n\treturn rowNumber;\r\n}\r\n/** 获取指定名称项的行号 ***/\r\nfunction getOperationRowNumberByName(name){\r\n\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\tvar rowIndex = -1;\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_OperationName\")==name){\r\n\t\t\trowObj = obj;\r\n\t\t\trowIndex = i;\r\n\t\t\tbreak;\r\n\t\t}\r\n\t}\r\n\treturn rowIndex;\r\n}\r\n/** 刷新按钮状态 ***/\r\nfunction doRefreshOperationBtn(){\r\n\tif( $(\"#DataGrid_Div\").find(\"input[type=radio][@checked]\").length>0 ){\r\n\t\t$('#Btn_OperationEdit').attr(\"disabled\", false);\r\n\t\t$('#Btn_OperationDelete').attr(\"disabled\", false);\r\n\t\t$('#Btn_OperationDefault').attr(\"disabled\", false);\r\n\t\t$('#Btn_OperationMoveup').attr(\"disabled\", false);\r\n\t\t$('#Btn_OperationMovedown').attr(\"disabled\", false);\r\n\t}else{\r\n\t\t$('#Btn_OperationEdit').attr(\"disabled\", true);\r\n\t\t$('#Btn_OperationDelete').attr(\"disabled\", true);\r\n\t\t$('#Btn_OperationDefault').attr(\"disabled\", true);\r\n\t\t$('#Btn_OperationMoveup').attr(\"disabled\", true);\r\n");
      // The automatic-handling functions from here on work on a separate grid, DataGrid_Div_Auto,
      // whose columns are: radio, sequence number, handle name, operation, match label and value.
      out.write("\t\t$('#Btn_OperationMovedown').attr(\"disabled\", true);\r\n\t}\r\n}\r\n</script>\r\n\r\n<script>\r\n/**** 自动处理方式数据操作 ***/\r\nfunction doAddAutoHandle(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_add_activity_autohandle.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(com.kass.bus.KBus.getLang("v.add+v.auto+v.handle"));
      // addAutoHandle returns early if a scanned row already has the same handle name. Otherwise
      // the sequence column shows rowNumber+1, while I_ShowOrder stores rowNumber, the grid size
      // before the add.
      out.write("\", url, 400, 200);\r\n}\r\n\r\nfunction doRefreshAutoHandleBtn(){\t\r\n\t$(\"#Btn_AutoMoveup\").attr(\"disabled\",false);\r\n\t$(\"#Btn_AutoDelete\").attr(\"disabled\",false);\r\n\t$(\"#Btn_AutoMovedown\").attr(\"disabled\",false);\r\n}\r\n\r\n/**** 删除处理方式数据操作 ***/\r\nfunction addAutoHandle( Tx_AutoHandleName, Tx_OperationName,Tx_DataSource, Tx_DataName, Tx_MatchModel, Tx_MathcValue ){\r\n\t\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tif(rowNumber>0){\r\n\t\tfor(var i=1;i<rowNumber;i++){\r\n\t\t\tvar tRowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\t\tif(tRowObj.attr(\"Tx_AutoHandleName\")==Tx_AutoHandleName){\r\n\t\t\t\treturn;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t\r\n\tvar smatch = parseMatchModel(Tx_MatchModel);\r\n\t\r\n\tvar data1 = \"<input type=radio id='Radio' name='Radio' onclick=\\\"doRefreshAutoHandleBtn()\\\">\";\r\n\tvar rowObj = $('#DataGrid_Div_Auto').Datagrid_AddRow(data1, rowNumber+1,Tx_AutoHandleName, Tx_OperationName,smatch,Tx_MathcValue);\r\n\t\r\n\t/** 绑定属性 ***/\r\n\trowObj.attr(\"Tx_AutoHandleName\", Tx_AutoHandleName);\r\n\trowObj.attr(\"Tx_DataSource\", Tx_DataSource);\r\n");
      // The three match keys are printed as the literals Equal, Greater and Less. parseMatchModel
      // maps each key to its getLang label and any other value to the empty string.
      out.write("\trowObj.attr(\"Tx_DataName\", Tx_DataName);\r\n\trowObj.attr(\"Tx_OperationName\", Tx_OperationName);\r\n\trowObj.attr(\"Tx_MatchModel\", Tx_MatchModel);\r\n\trowObj.attr(\"Tx_Value\", Tx_MathcValue);\r\n\trowObj.attr(\"I_ShowOrder\", rowNumber);\t\r\n}\r\n\r\nfunction parseMatchModel(Tx_MatchModel){\r\n\tvar smatch = \"\";\r\n\tif(Tx_MatchModel==\"");
      out.print("Equal");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(com.kass.bus.KBus.getLang("v.equal"));
      out.write("\"\r\n\t}else if(Tx_MatchModel==\"");
      out.print("Greater");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(com.kass.bus.KBus.getLang("v.greater"));
      out.write("\"\r\n\t}else if(Tx_MatchModel==\"");
      out.print("Less");
      out.write("\"){\r\n\t\tsmatch = \"");
      out.print(com.kass.bus.KBus.getLang("v.less"));
      // deleteAutoHandle and the move functions stop when getSelectedAutoHandleNumber returns
      // null, because null <= 0 is true in JavaScript. After a delete, the remaining rows have
      // their I_ShowOrder renumbered from 1.
      out.write("\"\r\n\t}\r\n\treturn smatch;\r\n}\r\nfunction deleteAutoHandle(){\t\r\n\tvar rowNumber = getSelectedAutoHandleNumber();\t\r\n\tif(rowNumber<=0){\r\n\t\treturn;\r\n\t}\r\n\t$('#DataGrid_Div_Auto').Datagrid_DeleteRow(rowNumber);\r\n\tvar size = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tfor(var i=1;i<size;i++){\r\n\t\t var rowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(i);\r\n\t\t rowObj.attr(\"I_ShowOrder\", i);\t\r\n\t}\t\r\n}\r\n\r\n/**** 下移处理方式数据操作 ***/\r\nfunction doMoveDownAutoHandle(){\r\n\tvar rowNumber = getSelectedAutoHandleNumber();\t\r\n\tif(rowNumber<=0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar size = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tif(rowNumber>=size){\r\n\t\treturn;\r\n\t}\r\n\tvar rowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber);\t\r\n\tvar nexrowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber+1);\r\n\t\r\n\tvar tempobj = new Object();\r\n\ttempobj.Tx_AutoHandleName = rowObj.attr(\"Tx_AutoHandleName\");\r\n\ttempobj.Tx_DataSource = rowObj.attr(\"Tx_DataSource\");\r\n\ttempobj.Tx_DataName = rowObj.attr(\"Tx_DataName\");\r\n\ttempobj.Tx_OperationName = rowObj.attr(\"Tx_OperationName\");\r\n");
      // The selected row's attributes are copied to tempobj before being overwritten with the next
      // row's, since they would be lost otherwise. Columns 1 and 2 are not swapped, so the radio
      // and the sequence number stay with the position.
      out.write("\ttempobj.Tx_MatchModel = rowObj.attr(\"Tx_MatchModel\");\r\n\ttempobj.Tx_Value = rowObj.attr(\"Tx_Value\");\r\n\t\r\n\t\r\n\t\r\n\t/*** 将选中行的数据和下面的数据交换 ****/\r\n\trowObj.attr(\"Tx_AutoHandleName\", nexrowObj.attr(\"Tx_AutoHandleName\") );\r\n\trowObj.attr(\"Tx_DataSource\", nexrowObj.attr(\"Tx_DataSource\"));\r\n\trowObj.attr(\"Tx_DataName\", nexrowObj.attr(\"Tx_DataName\"));\r\n\trowObj.attr(\"Tx_OperationName\", nexrowObj.attr(\"Tx_OperationName\"));\r\n\trowObj.attr(\"Tx_MatchModel\", nexrowObj.attr(\"Tx_MatchModel\"));\r\n\trowObj.attr(\"Tx_Value\", nexrowObj.attr(\"Tx_Value\"));\r\n\trowObj.attr(\"I_ShowOrder\", rowNumber+1 );\r\n\t\r\n\t/*** 将下面的数据设置为本行数据 ****/\r\n\tnexrowObj.attr(\"Tx_AutoHandleName\", tempobj.Tx_AutoHandleName );\r\n\tnexrowObj.attr(\"Tx_DataSource\", tempobj.Tx_DataSource);\r\n\tnexrowObj.attr(\"Tx_DataName\", tempobj.Tx_DataName);\r\n\tnexrowObj.attr(\"Tx_OperationName\", tempobj.Tx_OperationName);\r\n\tnexrowObj.attr(\"Tx_MatchModel\", tempobj.Tx_MatchModel);\r\n\tnexrowObj.attr(\"Tx_Value\", tempobj.Tx_Value);\r\n\tnexrowObj.attr(\"I_ShowOrder\", rowNumber);\r\n\t\r\n\t\r\n\t/*** 最后设置电子表格数据 ***/\r\n");
      // Only columns 3 to 6 are rewritten, and the match column is rebuilt from the stored key
      // through parseMatchModel. Move-up mirrors move-down with the previous row, and its
      // rowNumber <= 1 test covers both no selection and the first row.
      out.write("\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 3, nexrowObj.attr(\"Tx_AutoHandleName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 4, nexrowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 5, parseMatchModel(nexrowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 6, nexrowObj.attr(\"Tx_Value\"));\r\n\t\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 3, rowObj.attr(\"Tx_AutoHandleName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 4, rowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 5, parseMatchModel(rowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber+1, 6, rowObj.attr(\"Tx_Value\"));\r\n}\r\n\r\n/**** 上移处理方式数据操作 ***/\r\nfunction doMoveUpAutoHandle(){\r\n\tvar rowNumber = getSelectedAutoHandleNumber();\t\r\n\tvar size = $('#DataGrid_Div_Auto').Datagrid_GetSize();\r\n\tif(rowNumber<=1){\r\n\t\treturn;\r\n\t}\r\n\tvar rowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber);\r\n");
      out.write("\t\r\n\tvar prevrowObj = $('#DataGrid_Div_Auto').Datagrid_GetRow(rowNumber-1);\r\n\t\r\n\tvar tempobj = new Object();\r\n\ttempobj.Tx_AutoHandleName = rowObj.attr(\"Tx_AutoHandleName\");\r\n\ttempobj.Tx_DataSource = rowObj.attr(\"Tx_DataSource\");\r\n\ttempobj.Tx_DataName = rowObj.attr(\"Tx_DataName\");\r\n\ttempobj.Tx_OperationName = rowObj.attr(\"Tx_OperationName\");\r\n\ttempobj.Tx_MatchModel = rowObj.attr(\"Tx_MatchModel\");\r\n\ttempobj.Tx_Value = rowObj.attr(\"Tx_Value\");\r\n\t\r\n\t/*** 将选中行的数据和下面的数据交换 ****/\r\n\trowObj.attr(\"Tx_AutoHandleName\", prevrowObj.attr(\"Tx_AutoHandleName\") );\r\n\trowObj.attr(\"Tx_DataSource\", prevrowObj.attr(\"Tx_DataSource\"));\r\n\trowObj.attr(\"Tx_DataName\", prevrowObj.attr(\"Tx_DataName\"));\r\n\trowObj.attr(\"Tx_OperationName\", prevrowObj.attr(\"Tx_OperationName\"));\r\n\trowObj.attr(\"Tx_MatchModel\", prevrowObj.attr(\"Tx_MatchModel\"));\r\n\trowObj.attr(\"Tx_Value\", prevrowObj.attr(\"Tx_Value\"));\r\n\trowObj.attr(\"I_ShowOrder\", rowNumber-1 );\r\n\t\r\n\t/*** 将下面的数据设置为本行数据 ****/\r\n\tprevrowObj.attr(\"Tx_AutoHandleName\", tempobj.Tx_AutoHandleName );\r\n\tprevrowObj.attr(\"Tx_DataSource\", tempobj.Tx_DataSource);\r\n");
      out.write("\tprevrowObj.attr(\"Tx_DataName\", tempobj.Tx_DataName);\r\n\tprevrowObj.attr(\"Tx_OperationName\", tempobj.Tx_OperationName);\r\n\tprevrowObj.attr(\"Tx_MatchModel\", tempobj.Tx_MatchModel);\r\n\tprevrowObj.attr(\"Tx_Value\", tempobj.Tx_Value);\r\n\tprevrowObj.attr(\"I_ShowOrder\", rowNumber);\r\n\t\r\n\t/*** 最后设置电子表格数据 ***/\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 3, prevrowObj.attr(\"Tx_AutoHandleName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 4, prevrowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 5, parseMatchModel(prevrowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber, 6, prevrowObj.attr(\"Tx_Value\"));\r\n\t\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 3, rowObj.attr(\"Tx_AutoHandleName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 4, rowObj.attr(\"Tx_OperationName\"));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 5, parseMatchModel(rowObj.attr(\"Tx_MatchModel\")));\r\n\t$('#DataGrid_Div_Auto').Datagrid_SetData(rowNumber-1, 6, rowObj.attr(\"Tx_Value\"));\r\n");
      // The ready handler registers this window as parent.Page_ActivityBasic, so the parent frame
      // can call the T_ functions below. getMainPage climbs from the dialog parent one more frame
      // up. T_GetActivityOperationNames returns names in grid order and skips rows whose name is
      // empty.
      out.write("}\r\n\r\n\r\n/** 获取选择项的行号 ***/\r\nfunction getSelectedAutoHandleNumber(){\r\n\tvar radioObject = $(\"#DataGrid_Div_Auto\").find(\"input[type=radio][@checked]\");\r\n\tif(radioObject.length==0)\r\n\t\treturn null;\r\n\tvar rowNumber = $('#DataGrid_Div_Auto').Datagrid_GetRowNum(radioObject);\r\n\treturn rowNumber;\r\n\t\r\n}\r\n\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tparent.Page_ActivityBasic = window;\r\n});\r\n/** 获取流程模板的主页面对象 ***/\r\nfunction getMainPage(){\r\n\treturn KWin.Dialog_GetParent(window).parent;\r\n}\r\n</script>\r\n<script>\r\n/** 供父页面调用的函数 ***/\r\nfunction T_GetActivityName(){\r\n\treturn $('#Tx_ActivityName').val();\r\n}\r\n\r\n\r\nfunction T_GetActivityDesc(){\r\n\treturn $('#Tx_ActivityDesc').val();\r\n}\r\nfunction T_GetActivityExecutor(){\r\n\treturn $('#Tx_ActivityExecutor').val();\r\n}\r\nfunction T_GetActivityOperationNames(){\r\n\tvar result = new Array();\r\n\tvar rowNumber = $('#DataGrid_Div').Datagrid_GetSize();\r\n\tvar index = 0;\r\n\tfor(var i=1; i<=rowNumber; i++){\r\n\t\tvar obj = $('#DataGrid_Div').Datagrid_GetRow(i);\r\n\t\tif(obj.attr(\"Tx_OperationName\").length>0){\r\n");
      // Each per-operation getter first resolves the name to a row and returns the empty string
      // when the name is not found.
      out.write("\t\t\tresult[index] = obj.attr(\"Tx_OperationName\");\r\n\t\t\tindex++;\r\n\t\t}\r\n\t}\r\n\treturn result;\r\n}\r\nfunction T_GetActivityOperation_Desc(operationname){\r\n\tvar rowIndex = getOperationRowNumberByName(operationname);\r\n\tif(rowIndex<0)\r\n\t\treturn \"\";\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowIndex);\r\n\treturn rowObj.attr(\"Tx_OperationDesc\");\r\n}\r\nfunction T_GetActivityOperation_Action(operationname){\r\n\tvar rowIndex = getOperationRowNumberByName(operationname);\r\n\tif(rowIndex<0)\r\n\t\treturn \"\";\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowIndex);\r\n\treturn rowObj.attr(\"Tx_OperationAction\");\r\n}\r\nfunction T_GetActivityOperation_NextActivity(operationname){\r\n\tvar rowIndex = getOperationRowNumberByName(operationname);\r\n\tif(rowIndex<0)\r\n\t\treturn \"\";\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowIndex);\r\n\treturn rowObj.attr(\"Tx_NextActivity\");\r\n}\r\nfunction T_GetActivityOperation_ProcessStatus(operationname){\r\n\tvar rowIndex = getOperationRowNumberByName(operationname);\r\n\tif(rowIndex<0)\r\n\t\treturn \"\";\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowIndex);\r\n");
      // The boolean getters return false for an unknown name. T_GetActivityOperation_ShowOrder
      // returns the 1-based grid position, so the reported order follows the current grid order,
      // and it returns -1 for an unknown name.
      out.write("\treturn rowObj.attr(\"Tx_ProcessStatus\");\r\n}\r\nfunction T_GetActivityOperation_IsProcessOver(operationname){\r\n\tvar rowIndex = getOperationRowNumberByName(operationname);\r\n\tif(rowIndex<0)\r\n\t\treturn false;\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowIndex);\r\n\treturn rowObj.attr(\"B_IsProcessOver\");\r\n}\r\nfunction T_GetActivityOperation_IsDefault(operationname){\r\n\tvar rowIndex = getOperationRowNumberByName(operationname);\r\n\tif(rowIndex<0)\r\n\t\treturn false;\r\n\tvar rowObj = $('#DataGrid_Div').Datagrid_GetRow(rowIndex);\r\n\treturn rowObj.attr(\"B_IsDefaultOperation\")==true || rowObj.attr(\"B_IsDefaultOperation\")==\"true\";\r\n}\r\nfunction T_GetActivityOperation_ShowOrder(operationname){\r\n\tvar rowIndex = getOperationRowNumberByName(operationname);\r\n\treturn rowIndex;\r\n}\r\n\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling; any other throwable is reported.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Discards the output not yet flushed before error handling begins. A buffer size of 0
        // means unbuffered, with nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // This is null only when getPageContext itself failed, and in that case no handling takes
        // place here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context is returned to the factory after each request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
