/*
 * Renders a dialog in which a user builds a workflow executor parameter expression and hands it
 * back to the dialog that opened it. The service method reads two request parameters and prints a
 * form with a method selector and one hidden input row per method. It also emits client script
 * that builds entries of the form {METHOD(argument)}, appends them comma-separated to the
 * parameter field and, on save, passes the field value back through KWin.SetResultOfSelectOne.
 * Request text reaches the page only through the two escape helpers, and the callback name is
 * printed only when it looks like a plain call with no arguments. The Config buttons reopen this
 * same page nested, so one dialog can feed a value into another dialog's input.
 */
package org.apache.jsp.units.workflow.system.template.modify;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

public final class page_005fconfig_005factivity_005fexecutor_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that obtains and later releases the page context for every request; it is
   * static, so all instances and threads use one reference.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * This field is not assigned anywhere in this class and is private, so getDependants returns
   * null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request. It caches the EL expression factory from the application
   * context and the annotation processor stored as a servlet-context attribute under its class
   * name; that field stays null if no such attribute exists.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Nothing needs releasing, because initialisation only caches references.
   */
  public void _jspDestroy() {
  }

  /* Escapes a request value for use inside a quoted HTML attribute. */
  private static String escapeHtmlAttribute(String value) {
    // Null passes through unchanged, but the caller never passes null because both request values
    // are defaulted to "" first.
    if (value == null) return null;
    // The builder is sized to the input length and grows as needed. Each escaped character
    // lengthens the output, for example a"b<c (5 chars) becomes a&quot;b&lt;c (13 chars).
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // The single quote must be escaped because the caller prints the value inside value='...'.
        // Without this, a quote in the request would end the attribute early.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /* Escapes a request value for use inside a quoted JavaScript string literal. */
  private static String escapeJsString(String value) {
    // Follows the same null rule as the HTML helper; the output is meant for a quoted script
    // string literal.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        // Backslashes are doubled so that a trailing backslash cannot swallow the closing quote.
        // Each input character is handled exactly once, so escapes added here are never escaped
        // again.
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        // A value such as </script> comes out as \x3c/script\x3e. The HTML parser does not treat
        // that as the end of the script block, while the JavaScript string still decodes to the
        // same text.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the whole page in one pass into a buffered writer. Output that has not yet been flushed
   * can be discarded in the catch block if a failure occurs midway.
   */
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
      // The content type is set before the page context and writer exist, so the UTF-8 charset
      // applies to the writer obtained below.
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean: no error page URL, a session is required, an 8192-character buffer,
      // and auto-flush when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

/*** 窗口参数  ***/ 

      out.write("\r\n\r\n\r\n");

	// A missing value becomes "", so later printing and length checks never see null; getPara is
	// called twice per parameter to do this.
	String Tx_ParameterValue = JspTools.getPara(request,"Tx_ParameterValue") == null ? "" : JspTools.getPara(request,"Tx_ParameterValue");
	// Holds the name of a script function in the opener to run after saving; it is printed only if
	// it passes the pattern check in doSave.
	String Tx_ConfigAfterJs = JspTools.getPara(request,"Tx_ConfigAfterJs") == null ? "" : JspTools.getPara(request,"Tx_ConfigAfterJs");
                          
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/ParameterTools.js'></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table width=100% cellspacing=0 cellpadding=0 border=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=25%>\r\n\t\t\t");
      // Every visible label is looked up through KBus.getLang by key, so the page text follows the
      // language resources rather than the markup.
      out.print(KBus.getLang("v.parameter+v.value"));
      out.write(":\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75%>\r\n\t\t\t<input type='text' id='Tx_ParameterValue' name='Tx_ParameterValue' value='");
      // The attribute is single-quoted, so the HTML escaper, which also handles the single quote,
      // is used here.
      out.print(escapeHtmlAttribute(Tx_ParameterValue));
      out.write("'>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td width=15%>\r\n\t\t\t");
      out.print(KBus.getLang("v.systemmethod"));
      // The option values printed below are method codes. They must match both the Tr_Method_ row
      // ids and the branches in doIsertParameter, because the script finds a row by joining
      // Tr_Method_ with the selected value.
      out.write(":\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75%>\r\n\t\t\t\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'>\r\n\t\t\t\t\t\t<select id='Tx_MethodType' name=\"Tx_MethodType\" onchange='doSelectChange();'>\t\r\n\t\t\t\t\t\t<!--\t\t\t\t\t\t\r\n\t\t\t\t\t\t\tm.000744=获取活动执行人\r\n\t\t\t\t\t\t\tm.000745=获取流程数据值\r\n\t\t\t\t\t\t\tm.000746=获取用户所在组名称\r\n\t\t\t\t\t\t\tm.000747=获取用户范围交集 \r\n\t\t\t\t\t\t\tm.000748=获取流程发起人\t\t\t\t\t\t\r\n\t\t\t\t\t\t -->\t\t \t\t\t\t\r\n\t\t\t\t\t\t \t<option value=\"");
      // LAUNCHER is the first option, so it is selected on load. No Tr_Method_LAUNCHER row is
      // printed, so doSelectChange then shows no argument row.
      out.print( "LAUNCHER"   );
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("m.000748"));
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"");
      out.print( "EXECUTOR"   );
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("m.000744"));
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"");
      out.print( "DATAVALUE"  );
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("m.000745"));
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"");
      out.print( "GROUP"      );
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("m.000746"));
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"");
      out.print( "INERTSECTION" );
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("m.000747"));
      out.write("</option>\t\t\t\r\n\t\t\t\t\t\t</select>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doIsertParameter()'>");
      out.print(KBus.getLang("v.insert+v.parameter"));
      // Each method row starts hidden; doSelectChange hides them all and reveals the one whose id
      // ends with the selected code.
      out.write("</button></td>\t\t\t\t\t\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr id=\"Tr_Method_");
      out.print("INERTSECTION" );
      out.write("\" name=\"Tr_Method_");
      out.print("INERTSECTION" );
      out.write("\" style=\"display:none\"><!-- 获取用户范围交集方法 -->\r\n\t\t<td width=25%>\r\n\t\t\t");
      out.print(KBus.getLang("v.user+v.scope"));
      out.write(":\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_IntersectionValue' name='Tx_IntersectionValue'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectUser_Intersection()'>");
      out.print(KBus.getLang("v.select"));
      // Config opens a nested copy of this page seeded with this input's current value.
      // doConfig_After later writes the nested result into the input of the currently selected
      // row.
      out.write("</button></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doConfig('Tx_IntersectionValue')\">");
      out.print(KBus.getLang("v.config"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr id=\"Tr_Method_");
      out.print("GROUP"       );
      out.write("\" name=\"Tr_Method_");
      out.print("GROUP"       );
      out.write("\" style=\"display:none\"><!-- 获取用户所在组名称 -->\r\n\t\t<td width=25%>\r\n\t\t\t");
      out.print(KBus.getLang("v.user"));
      out.write(":\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_GroupValue' name='Tx_GroupValue'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectUser_Group()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doConfig('Tx_GroupValue')\">");
      out.print(KBus.getLang("v.config"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr id=\"Tr_Method_");
      out.print("EXECUTOR"    );
      out.write("\" name=\"Tr_Method_");
      out.print("EXECUTOR"    );
      out.write("\" style=\"display:none\"><!-- 获取活动执行人 -->\r\n\t\t<td width=25%>\r\n\t\t\t");
      out.print(KBus.getLang("v.activity+v.name"));
      // The input is disabled, so the user cannot type here. It is filled only by
      // doSelectActivity_After, and jQuery still reads its value when the parameter is inserted.
      out.write(":\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_ActivityValue' name='Tx_ActivityValue' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectActivity()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\t\t\t\t\t\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr id=\"Tr_Method_");
      out.print("DATAVALUE"   );
      out.write("\" name=\"Tr_Method_");
      out.print("DATAVALUE"   );
      out.write("\" style=\"display:none\"><!-- 获取流程数据值 -->\r\n\t\t<td width=25%>\r\n\t\t\t");
      out.print(KBus.getLang("v.data+v.name"));
      out.write(":\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_DataValue' name='Tx_DataValue' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectDataName()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\t\t\t\t\t\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\r\n\t\t</td>\r\n\t</tr>\r\n\t");
      out.write("\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr><!-- 获取用户范围交集方法 -->\r\n\t\t<td width=25%>\r\n\t\t\t\r\n\t\t</td>\r\n\t\t<td width=75% align=\"right\">\r\n\t\t\t<button onclick=\"doSave();\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\t\t\r\n\t\t</td>\r\n\t</tr>\r\n</table>\t\r\n\r\n\r\n</body>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n\t\r\n\t$(\"#Tx_ParameterValue\").val(\"");
      // The value already sits in the attribute, but here it lands inside a double-quoted script
      // literal, so the JavaScript escaper is used. The following doSelectChange call aligns the
      // visible rows with the default selection.
      out.print(escapeJsString(Tx_ParameterValue));
      // doSelectActivity climbs dialog parents through KWin.Dialog_GetParent, testing each
      // parent's parent frame, until it reaches a window exposing Page_Activity. It then offers
      // that window's activity names, comma-joined, in the shared single-select item dialog.
      // doSelectDataName repeats the same walk looking for Page_Data.
      out.write("\");\r\n\tdoSelectChange();\r\n});\r\n\r\nfunction doSelectChange(){\r\n\t$(\"[id^='Tr_Method_']\").hide();\t\r\n\tvar method = $(\"#Tx_MethodType\").val();\r\n\t$(\"#Tr_Method_\"+method).show();\r\n}\r\n\r\nfunction doSelectUser_Parameter(){\r\n\tKWin.OpenSelectMultiUserGroupRole( window , \"doSelectUser_Parameter_After()\" , $(\"#Tx_ParameterValue\").val() );\t\r\n}\r\n\r\nfunction doSelectUser_Parameter_After(){\r\n\tvar result = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Tx_ParameterValue\").val(result);\r\n}\r\n\r\nfunction doSelectUser_Intersection(){\r\n\tKWin.OpenSelectMultiUserGroupRole( window , \"doSelectUser_Intersection_After()\" , $(\"#Tx_IntersectionValue\").val() );\r\n}\r\n\r\nfunction doSelectUser_Intersection_After(){\r\n\tvar result = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Tx_IntersectionValue\").val(result);\r\n}\r\n\r\nfunction doSelectUser_Group(){\r\n\tKWin.OpenSelectOneUser( window , \"doSelectUser_Group_After()\" , $(\"#Tx_GroupValue\").val() );\r\n}\r\n\r\nfunction doSelectUser_Group_After(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_GroupValue\").val(result);\r\n}\r\n\r\nfunction doSelectActivity(){\r\n\tvar parentWindow = window;\r\n\tvar ActovityWindow = window;\r\n\twhile( ActovityWindow.Page_Activity==undefined ){\r\n\t\tparentWindow = KWin.Dialog_GetParent(parentWindow);\r\n\t\tActovityWindow = parentWindow.parent;\t\t\r\n\t}\t\r\n\tvar AllActivityNames = ActovityWindow.Page_Activity.T_GetActivityNames().join(\",\");\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.activity+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllActivityNames);\r\n\turl.put(\"Tx_SelectJs\", \"doSelectActivity_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.activity"));
      out.write("\", url, 400, 400);\r\n}\r\n\r\nfunction doSelectActivity_After(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\t$(\"#Tx_ActivityValue\").val(result);\r\n}\r\n\r\nfunction doSelectDataName(){\r\n\tvar parentWindow = window;\r\n\tvar DataWindow = window;\r\n\twhile( DataWindow.Page_Data==undefined ){\r\n\t\tparentWindow = KWin.Dialog_GetParent(parentWindow);\r\n\t\tDataWindow = parentWindow.parent;\t\t\r\n\t}\t\r\n\tvar AllActivityNames = DataWindow.Page_Data.T_GetDataNames().join(\",\");\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllActivityNames);\r\n\turl.put(\"Tx_SelectJs\", \"doSelectDataName_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.data+v.name"));
      // doIsertParameter reads the first input inside the visible row for the selected method and
      // builds one entry from it. If no branch matches, parameter stays empty and the function
      // returns without touching the field.
      out.write("\", url, 400, 150);\r\n}\r\n\r\nfunction doSelectDataName_After(){\r\n\tvar result = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#Tx_DataValue\").val(result);\r\n}\r\n\r\nfunction doIsertParameter(){\r\n\tvar method = $(\"#Tx_MethodType\").val();\r\n\tvar methodparameter = $(\"#Tr_Method_\"+method).find(\"input\").val();\r\n\t\r\n\tvar isResetValue = false;/*** 是否重置之前的数据值 ***/\r\n\tvar parameter = \"\"; \r\n\tif(method==\"");
      out.print("INERTSECTION"  );
      // For example, EXECUTOR with Approve in its row gives {EXECUTOR(Approve)}. If the field
      // already holds {LAUNCHER()}, the result becomes {LAUNCHER()},{EXECUTOR(Approve)}.
      out.write("\"){\r\n\t\tparameter = \"");
      out.print( "{"    );
      out.write("\"+method+\"");
      out.print( "(" );
      out.write("\"+methodparameter+\"");
      out.print( ")" );
      out.print( "}"      );
      out.write("\";\r\n\t\t\r\n\t}else if(method==\"");
      out.print("GROUP"        );
      out.write("\"){\r\n\t\tparameter =  \"");
      out.print( "{"    );
      out.write("\"+method+\"");
      out.print( "(" );
      out.write("\"+methodparameter+\"");
      out.print( ")" );
      out.print( "}"      );
      out.write("\";\r\n\t\t\r\n\t}else if(method==\"");
      out.print("EXECUTOR"     );
      out.write("\"){\r\n\t\tparameter =  \"");
      out.print( "{"    );
      out.write("\"+method+\"");
      out.print( "(" );
      out.write("\"+methodparameter+\"");
      out.print( ")" );
      out.print( "}"      );
      out.write("\";\r\n\t\t\r\n\t}else if(method==\"");
      out.print("DATAVALUE"    );
      out.write("\"){\r\n\t\tparameter =  \"");
      out.print( "{"    );
      out.write("\"+method+\"");
      out.print( "(" );
      out.write("\"+methodparameter+\"");
      out.print( ")" );
      out.print( "}"      );
      out.write("\";\t\t\r\n\t}else if(method==\"");
      out.print("LAUNCHER"     );
      // The launcher codes take no argument, so the row input is not used and the entry is just
      // {LAUNCHER()} or {LAUNCHERGROUP()}.
      out.write("\"\r\n\t \t\t|| method==\"");
      out.print("LAUNCHERGROUP");
      out.write("\"){\r\n\t\tparameter =  \"");
      out.print( "{" );
      out.write("\"+method+\"");
      out.print( "(" );
      out.print( ")" );
      out.print( "}" );
      // doConfig sends the given input's value, or the main field's value when no id is given, as
      // Tx_ParameterValue to a nested instance of this page. It names doConfig_After() as the
      // callback, a name that passes the nested page's pattern check.
      out.write("\";\t\t\r\n\t}\r\n\t\r\n\tif(parameter.length==0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar oldParameter = $(\"#Tx_ParameterValue\").val();\r\n\tif(oldParameter.length==0){\r\n\t\t$(\"#Tx_ParameterValue\").val(parameter);\r\n\t}else{\r\n\t\t$(\"#Tx_ParameterValue\").val(oldParameter+\",\"+parameter);\r\n\t}\r\n\t\r\n}\r\n\r\nfunction doConfig(id){\r\n\tvar Tx_ParameterValue = id ? $(\"#\"+id).val() : $(\"#Tx_ParameterValue\").val();\r\n\tvar Tx_MethodType = $(\"#Tx_MethodType\").val();\r\n\tvar Tx_MethodParameter = $(\"#Tr_Method_\"+Tx_MethodType).val();\r\n\tvar url =new KUrl(\"/kass/units/workflow/system/template/modify/page_config_activity_executor.jsp\");\r\n\turl.put(\"Tx_ParameterValue\",Tx_ParameterValue);\r\n\turl.put(\"Tx_ConfigAfterJs\",\"doConfig_After()\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.config"));
      // doConfig_After takes the nested dialog's result from GetResultOfSelectOne and overwrites
      // the input in the row for the currently selected method.
      out.write("\", url, 400, 150);\r\n}\r\n\r\nfunction doConfig_After(){\r\n\tvar result = KWin.GetResultOfSelectOne();\r\n\tvar Tx_MethodType = $(\"#Tx_MethodType\").val();\t\r\n\tvar Tx_MethodParameter = $(\"#Tr_Method_\"+Tx_MethodType).find(\"input\").val();\r\n\tif(Tx_MethodType==\"");
      out.print("LAUNCHERGROUP");
      // doSave publishes the field value before any callback runs, so the opener's callback can
      // read it with GetResultOfSelectOne.
      out.write("\"){\r\n\t\t/*** 是否重置之前的数据值 ***/\r\n\t\t$(\"#Tr_Method_\"+Tx_MethodType).find(\"input\").val();\r\n\t}\t\r\n\t$(\"#Tr_Method_\"+Tx_MethodType).find(\"input\").val(result);\r\n}\r\n\r\n/*** 将该页面数据，递交到上级页面中去,并关闭该页面 ***/\r\nfunction doSave(){\r\n\tvar Tx_ParameterValue = $(\"#Tx_ParameterValue\").val();\r\n\t\r\n\tKWin.SetResultOfSelectOne(Tx_ParameterValue);\r\n\t");
 // The pattern allows only a dotted identifier chain ending in empty parentheses. doConfig_After()
 // and a.b() pass, while alert(1) or f();g() fail; in that case no callback is printed and doSave
 // only sets the result and closes.
 if( Tx_ConfigAfterJs!=null && Tx_ConfigAfterJs.length()>0 && Tx_ConfigAfterJs.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*\\(\\)") ){ 
      out.write("\r\n\t\tvar parentWindow = KWin.Dialog_GetParent(window);\r\n\t\tparentWindow.eval(\"");
      // A value that matches the pattern contains no quote, backslash or angle bracket, so
      // escaping here leaves it unchanged.
      out.print(escapeJsString(Tx_ConfigAfterJs));
      out.write("\");\r\n\t");
 } 
      // The dialog is closed last, so the callback runs while this dialog still exists.
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (java.lang.Throwable t) {
      // SkipPageException marks a deliberate end of processing and is not reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Unsent buffered output is discarded so that error handling starts from an empty body. An
        // IOException from clearing is ignored, so the original throwable is still handled.
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        // The context is null when getPageContext itself failed, and in that case the throwable is
        // not passed on.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including when the page context was never obtained.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
