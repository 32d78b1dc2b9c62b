/*
 * Renders an HTML dialog for defining one automatic handling rule on a workflow activity, with
 * labels resolved through KBus.getLang. The rule holds a name, a process data item, a match mode,
 * a match value and an operation. _jspService writes the markup and embedded scripts into the page
 * buffer. In the browser, picking a data item shows only the match-mode row and match-value row
 * that suit its type. doSave reads whichever rows are visible, so the show/hide logic in
 * doSelectFileDataName_After and the reads in doSave must stay in step when either changes.
 */
package org.apache.jsp.units.workflow.system.template.modify;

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

public final class page_005fadd_005factivity_005fautohandle_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by every request, and used both to obtain the page context and to release it in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  /**
   * Looked up from a servlet context attribute in _jspInit; nothing in _jspService reads it.
   */
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static _jspx_dependants list as is; this class gives it no initializer and never
   * assigns it.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request is served, so the expression factory and annotation processor
    // are in place before _jspService is called.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Writes the whole page in one pass: static markup, then localized labels, then the client
   * scripts. The catch block only clears and reports output that is still buffered.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean no error page URL, a session is required, an 8192-byte buffer and
      // autoflush on. The buffer size is what lets the catch block discard a partly rendered page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      // _jspx_out keeps the original writer so the catch block can restore it before clearing the
      // buffer.
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n\r\n");
 
// A null callback parameter becomes the empty string. getCallbackPara is called twice, once for
// the test and once for the value.
String Tx_SelectJs = JspTools.getCallbackPara(request, "Tx_SelectJs") == null ? "" : JspTools.getCallbackPara(request, "Tx_SelectJs");

      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" style=\"table-layout:fiexed;\" width=\"100%\">\r\n\t<tr>\r\n\t\t<td width=\"25%\" valign=\"top\">");
      // Each key, such as "v.auto+v.execute+v.desc", is passed whole to KBus.getLang, and the
      // returned label text is printed unescaped into the HTML.
      out.print(KBus.getLang("v.auto+v.execute+v.desc") );
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<input text=\"type\" id=\"Tx_AutoHandleName\" name=\"Tx_AutoHandleName\" value=\"\">\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\" ></td></tr>\t\r\n\t<tr>\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.process+v.data+v.name"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 border=0 width=100%>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input'><input id=\"Tx_DataName\" name=\"Tx_DataName\" value=\"\" disabled></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectFileDataName()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"clearFileDataName()\">");
      out.print(KBus.getLang("v.clear"));
      // The number-style match row has no display:none. It is therefore the visible match-mode row
      // until a data item is chosen, and doSave falls back to its select in that state.
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\" ></td></tr>\r\n\t<tr  id=\"Tr_MatchModel_Number\">\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.match+v.way"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<select id=\"Tx_NumberModel\" name=\"Tx_NumberModel\"  style=\"width:100%;border:1px solid red;\">\t\t\r\n\t\t\t\t<option value=\"");
      // These literal option values (Equal, Greater, Less, and below Contain and Belong) are what
      // doSave passes on as the match mode, while the user sees only the localized label.
      out.print( "Equal" );
      out.write('\"');
      out.write('>');
      out.print(KBus.getLang("v.equal"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "Greater" );
      out.write('\"');
      out.write('>');
      out.print(KBus.getLang("v.greater"));
      out.write("</option>\t\t\t\t\r\n\t\t\t\t<option value=\"");
      out.print( "Less" );
      out.write('\"');
      out.write('>');
      out.print(KBus.getLang("v.less"));
      // The Contain and Belong rows start hidden. doSelectFileDataName_After reveals exactly one
      // of the three match-mode rows, based on the data type.
      out.write("</option>\t\t\t\t\t\t\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<!-- \u5305\u542b -->\r\n\t<tr  id=\"Tr_MatchModel_Contain\" style=\"display:none\">\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.match+v.way"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<select id=\"Tx_ContainModel\" name=\"Tx_ContainModel\"  style=\"width:100%;border:1px solid red;\">\t\t\r\n\t\t\t\t<option value=\"");
      out.print( "Contain" );
      out.write('\"');
      out.write('>');
      out.print(KBus.getLang("v.contain"));
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<!-- \u5C5E\u4E8E -->\r\n\t\r\n\t<tr  id=\"Tr_MatchModel_Belong\" style=\"display:none\">\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.match+v.way"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<select id=\"Tx_BelongModel\" name=\"Tx_BelongModel\"  style=\"width:100%;border:1px solid red;\">\t\t\r\n\t\t\t\t<option value=\"");
      out.print( "Belong" );
      out.write('\"');
      out.write('>');
      out.print(KBus.getLang("v.belong"));
      // The default match-value row starts visible. The user, category and permission rows start
      // hidden and replace it only for those data types.
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\" ></td></tr>\r\n\t\r\n\t<!-- \u9ED8\u8BA4\u9009\u62E9 -->\r\n\t<tr id=\"Tr_Match_Default\">\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.matchvalue"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<input text=\"type\" id=\"Tx_MathcValue\" name=\"Tx_MathcValue\" value=\"\">\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<!-- \u9009\u62E9\u7528\u6237 -->\r\n\t<tr id=\"Tr_Match_User\" style='display:none'>\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.user+v.scope"));
      // This input is left enabled, unlike Tx_DataName and Tx_OperationName. A user scope can
      // therefore be typed directly as well as chosen through doSelectUser.
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 border=0 width=100%>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input'><input id=\"Pk_UserId\" name=\"Pk_UserId\" value=\"\" ></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectUser()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"$('#Pk_UserId').val('')\">");
      out.print(KBus.getLang("v.clear"));
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<!-- \u9009\u62E9\u5206\u7C7B -->\r\n\t<tr id=\"Tr_Match_Category\" style='display:none'>\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.category+v.name"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 border=0 width=100%>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'><input id=\"Tx_Category\" name=\"Tx_Category\" value=\"\" ></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectCategory()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"$('#Tx_Category').val('')\">");
      out.print(KBus.getLang("v.clear"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<!-- \u9009\u62E9\u6743\u9650 -->\r\n\t<tr id=\"Tr_Match_Permission\" style='display:none'>\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.permission+v.type"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 border=0 width=100%>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'><input id=\"Tx_Permission\" name=\"Tx_Permission\" value=\"\" ></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectPermission()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"$('#Tx_Permission').val('')\">");
      out.print(KBus.getLang("v.clear"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr>\r\n\t\t<td width=\"20%\" valign=\"top\">");
      out.print(KBus.getLang("v.handleway"));
      // The operation name field is disabled, so the only way to fill it is the selector dialog
      // opened by doSelectOperation.
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 border=0 width=100%>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'><input id=\"Tx_OperationName\" name=\"Tx_OperationName\" value=\"\" disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectOperation()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"$('#Tx_OperationName').val('')\">");
      out.print(KBus.getLang("v.clear"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td height=\"5\" ></td></tr>\r\n</table>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave();\">");
      out.print(KBus.getLang("v.ok"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      // doSelectOperation reads operation names from Page_ActivityBasic in the parent dialog's
      // parent frame and joins them with commas. It opens the shared single-select dialog, which
      // calls back doSelectOperation_After by name. An empty or null result leaves the field
      // unchanged.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/*** \u9009\u62E9\u8D77\u59CB\u6D3B\u52A8 ***/\r\nfunction doSelectOperation(){\r\n\t\r\n\tvar ParentObj = KWin.Dialog_GetParent(window).parent.Page_ActivityBasic;\r\n\tvar AllActivityOperation = ParentObj.T_GetActivityOperationNames().join(\",\");\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.operation+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllActivityOperation);\r\n\turl.put(\"Tx_SelectJs\", \"doSelectOperation_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.activity"));
      // Clearing the data name also clears the free-text match value, because a value typed for
      // one data item may not fit another. doSelectFileDataName climbs two dialog levels and then
      // one frame up to reach Page_Data, which lists the data names.
      out.write("\", url, 400, 400);\r\n\t\r\n}\r\n\r\nfunction doSelectOperation_After(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\tif(result!=null && result.length>0){\r\n\t\t$('#Tx_OperationName').val(result);\r\n\t}\r\n}\r\n\r\nfunction clearFileDataName(){\t\r\n\t$(\"#Tx_DataName\").val(\"\");\r\n\t$(\"#Tx_MathcValue\").val(\"\");\r\n}\r\n/*** \u9009\u62E9\u6D41\u7A0B\u6570\u636E ***/\r\nfunction doSelectFileDataName(){\r\n\tvar AddActivityParentObj = KWin.Dialog_GetParent(window);\r\n\t\r\n\tvar MainActivityParentObj = KWin.Dialog_GetParent(AddActivityParentObj);\r\n\tvar MainObj = MainActivityParentObj.parent;\t\r\n\tvar AllDataNames = MainObj.Page_Data.T_GetDataNames().join(\",\");\t\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllDataNames);\r\n\turl.put(\"Tx_SelectJs\", \"doSelectFileDataName_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.data"));
      // The callback first hides every row whose id starts with Tr_Match_ or Tr_MatchModel_, then
      // shows one value row and one mode row. For example, type "user" shows Tr_Match_User and
      // Tr_MatchModel_Belong, type "date" shows the default value row and the Number modes, and
      // any unlisted type shows the default value row with Contain.
      out.write("\", url, 400, 400);\r\n}\r\n\r\nfunction doSelectFileDataName_After(){\r\n\tvar dataName = KWin.GetResultOfSelectOne();\t\r\n\t\r\n\t$('#Tx_DataName').val(dataName);\r\n\t\r\n\tvar AddActivityParentObj = KWin.Dialog_GetParent(window);\r\n\tvar MainActivityParentObj = KWin.Dialog_GetParent(AddActivityParentObj);\r\n\tvar MainObj = MainActivityParentObj.parent;\t\r\n\tvar datatype = MainObj.Page_Data.T_GetDataType(dataName);\r\n\t\r\n\t\r\n\t$(document).find(\"[id^='Tr_Match_']\").hide();\r\n\t$(document).find(\"[id^='Tr_MatchModel_']\").hide();\r\n\t\r\n\tif(\tdatatype==\"");
      // These type literals are compared by exact string equality with what T_GetDataType returns,
      // so a type spelled differently falls into the default branches.
      out.print("category");
      out.write("\"){\r\n\t\t$(\"#Tr_Match_Category\").show();\r\n\t\t\r\n\t}else if( datatype==\"");
      out.print("user");
      out.write("\" ){\r\n\t\t$(\"#Tr_Match_User\").show();\t\t\r\n\t}else if( datatype==\"");
      out.print("permission");
      out.write("\" ){\r\n\t\t$(\"#Tr_Match_Permission\").show();\r\n\t}else{\r\n\t\t$(\"#Tr_Match_Default\").show();\r\n\t}\r\n\t\r\n\tif(\tdatatype==\"");
      out.print("category");
      out.write("\" || datatype==\"");
      out.print("user");
      out.write("\" ){\r\n\t\t$(\"#Tr_MatchModel_Belong\").show();\r\n\t\t\r\n\t}else if(datatype==\"");
      out.print("number");
      out.write("\" || datatype==\"");
      out.print("date");
      out.write("\"\r\n\t\t|| datatype==\"");
      out.print("time");
      // doSave picks the match mode from the first visible row, testing Number, then Contain, then
      // Belong as the fallback. It picks the value the same way from the category, user,
      // permission or default row. The value read from Tx_MatchModel is always overwritten by one
      // of these branches. For permissions the stored attribute is read rather than the displayed
      // text.
      out.write("\" ){\r\n\t\t$(\"#Tr_MatchModel_Number\").show();\r\n\t}else{\r\n\t\t$(\"#Tr_MatchModel_Contain\").show();\r\n\t}\r\n\t\r\n\t\r\n}\r\n\r\nfunction doSave(){\r\n\tvar Tx_AutoHandleName,Tx_OperationName,Tx_DataName,Tx_MatchModel,Tx_MathcValue;\r\n\tTx_AutoHandleName = $(\"#Tx_AutoHandleName\").val();\r\n\tTx_OperationName = $(\"#Tx_OperationName\").val();\r\n\tTx_DataName = $(\"#Tx_DataName\").val();\r\n\tTx_MatchModel = $(\"#Tx_MatchModel\").val();\r\n\tTx_MathcValue = $(\"#Tx_MathcValue\").val();\r\n\t\r\n\t\r\n\tif(!$(\"#Tr_MatchModel_Number\").is(\":hidden\") ){\r\n\t\tTx_MatchModel = $(\"#Tx_NumberModel\").val();\r\n\t\t\r\n\t}else if(!$(\"#Tr_MatchModel_Contain\").is(\":hidden\")){\r\n\t\tTx_MatchModel = $(\"#Tx_ContainModel\").val();\r\n\t\r\n\t}else{\r\n\t\tTx_MatchModel = $(\"#Tx_BelongModel\").val();\r\n\t}\r\n\t\r\n\tif(!$(\"#Tr_Match_Category\").is(\":hidden\") ){\r\n\t\tTx_MathcValue = $(\"#Tx_Category\").val();\r\n\t\t\r\n\t}else if(!$(\"#Tr_Match_User\").is(\":hidden\")){\r\n\t\tTx_MathcValue = $(\"#Pk_UserId\").val();\r\n\t\r\n\t}else if(!$(\"#Tr_Match_Permission\").is(\":hidden\")){\r\n\t\tTx_MathcValue = $(\"#Tx_Permission\").attr(\"permission\");\r\n\t}else{\r\n");
      // If any of the five values is null or empty, doSave returns without saving and without any
      // message, and the dialog stays open.
      out.write("\t\tTx_MathcValue = $(\"#Tx_MathcValue\").val();\r\n\t}\r\n\t\r\n\tif(Tx_AutoHandleName==null || Tx_AutoHandleName.length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tif(Tx_OperationName==null || Tx_OperationName.length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tif(Tx_DataName==null || Tx_DataName.length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tif(Tx_MatchModel==null || Tx_MatchModel.length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tif(Tx_MathcValue==null || Tx_MathcValue.length==0 ){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tKWin.Dialog_GetParent(window).addAutoHandle(Tx_AutoHandleName, Tx_OperationName, \"");
      // The source type is fixed to "ProcessData", the third argument to the parent dialog's
      // addAutoHandle, and the dialog closes only after that call.
      out.print("ProcessData");
      // doSelectUser passes the current Pk_UserId value as the preselection, and the multi-select
      // result replaces the whole field. The permission callback puts the raw selection in an
      // attribute and a readable form from KWin.ParsePermissionString in the visible input, and
      // doSave uses the raw one.
      out.write("\",Tx_DataName, Tx_MatchModel, Tx_MathcValue);\r\n\tKWin.Dialog_Close(window);\t\t\r\n}\r\n\r\n\r\n\r\n</script>\r\n\r\n<script>\r\n/** \u9009\u62E9\u7528\u6237\u8303\u56F4\u7684\u9ED8\u8BA4\u503C ***/\r\nfunction doSelectUser(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"doSelectUser_AfterSelect()\", $(\"#Pk_UserId\").val());\r\n}\r\n\r\nfunction doSelectUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\t\r\n\t$(\"#Pk_UserId\").val(SelectId);\t\r\n}\r\n\r\n/** \u9009\u62E9\u6743\u9650\u7C7B\u578B\u7684\u9ED8\u8BA4\u503C ***/\r\nfunction doSelectPermission(){\r\n\tKWin.OpenSelectPermission(window, \"doSelectPermission_AfterSelect()\", true);\t\r\n}\r\n\r\nfunction doSelectPermission_AfterSelect(){\r\n\tvar SelectPermissions = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#Tx_Permission\").attr(\"Permission\", SelectPermissions);\r\n\t$(\"#Tx_Permission\").val( KWin.ParsePermissionString(SelectPermissions) );\t\r\n}\r\n\r\n/** \u9009\u62E9\u6587\u4EF6\u5206\u7C7B\u7684\u9ED8\u8BA4\u503C ***/\r\nfunction doSelectCategory(){\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"doSelectCategory_After()\");\r\n\turl.put(\"B_MultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select"));
      // An empty category result is ignored, so the existing Tx_Category value survives a
      // cancelled selection.
      out.write("\",url.toString(), 400, 300);\t\r\n}\r\n\r\nfunction doSelectCategory_After(){\r\n\tvar category=KWin.GetResultOfSelectOne();\t\r\n\tif(category.length==0){\t\t\r\n\t\treturn;\r\n\t}\r\n\t$(\"#Tx_Category\").val(category);\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException deliberately ends the page early and is not reported. Any other
      // throwable clears whatever output is still buffered before it is handed to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context is returned to the factory even when
      // rendering throws.
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Set once in _jspInit from the application's JSP context; nothing in this class reads it
   * afterwards.
   */
  private ExpressionFactory _el_expressionfactory;
}
