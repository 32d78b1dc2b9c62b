/*
 * Serves a dialog for editing one configuration value: a text field prefilled from the
 * Tx_ConfigValue request parameter, plus tools that append placeholder tokens to that field.
 * _jspService reads the two request parameters and writes the markup, with labels from
 * KBus.getLang. It then writes a script whose functions switch the per-type panels, open pickers
 * fed from an ancestor page, build tokens, and save. On OK the script copies the field into the
 * parent dialog's element whose id arrived in Tx_ConfigId, then closes the window. Request data
 * reaches the output only through escapeHtml (the value) and escapeJs (the id).
 */
package org.apache.jsp.units.workflow.system.template.modify;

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
 * The servlet lifecycle comes from HttpJspBase, which calls _jspInit once, then _jspService for
 * each request, then _jspDestroy. The class keeps no per-request state in fields, so concurrent
 * requests share only the factory and the objects set up in _jspInit.
 */
public final class page_005faction_005fparameter_005fconfig_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * A static factory shared by all instances; _jspService borrows a PageContext from it per
   * request and must hand it back in the finally block.
   */
  private static final JspFactory _jspxFactory =
          JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns whatever _jspx_dependants holds, for the container's dependency checks.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both lookups go through the ServletContext, so they run once per servlet instance rather
    // than per request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // The cast result is null when the context has no attribute under the AnnotationProcessor
    // class name.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside an HTML attribute. */
  private static String escapeHtml(String value) {
    // The length is only an initial capacity; the builder grows when a character expands into an
    // entity, for example a<b (3 chars) becomes a&lt;b (6 chars). A null value throws
    // NullPointerException here, so callers must pass a non-null string.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        // Any other character, including non-ASCII text and control characters, is copied
        // unchanged.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for use inside a JavaScript string literal in a script block. */
  private static String escapeJs(String value) {
    // Same capacity approach as escapeHtml; a null argument fails on value.length().
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Writing < and > as \x3c and \x3e keeps a value such as </script> from closing the
        // surrounding script block, while the JS string still holds the same characters.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // Raw CR or LF would end the string literal and break the script, so they become
        // two-character escapes. For example, a"b becomes a\"b and a line break becomes \n.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean: no error page, session participation on, an 8192-character buffer, and
      // auto-flush. The catch block depends on this buffer when it discards partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// A null parameter becomes the empty string, so later code can call length() and escapeHtml
	// without null checks. Tx_ConfigId names the element in the parent window that receives the
	// result, and Tx_ConfigValue is the starting text.
	String Tx_ConfigId = (JspTools.getPara(request, "Tx_ConfigId")==null)?"":JspTools.getPara(request, "Tx_ConfigId");
	String Tx_ConfigValue = (JspTools.getPara(request, "Tx_ConfigValue")==null)?"":JspTools.getPara(request, "Tx_ConfigValue");
	
      // The scripts load before the html element; the inline script at the end relies on globals
      // such as $, KWin and KUrl, which must come from these files or from the host window.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/units/action/common/include/jquery.caretInsert.js\"></script>\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellpadding=0 cellspacing=0 style='width:100%;table-layout:fixed'>\r\n\t<tr><td width=40%>");
      out.print( KBus.getLang("v.paravalue") );
      out.write(":</td>\r\n\t<td width=60%><input type='text' id='Tx_ConfigValue' name='Tx_ConfigValue' value='");
      // The value attribute is single-quoted, so the apostrophe escape matters here. For example
      // O'Neil becomes O&#39;Neil, and a raw quote would end the attribute.
      out.print( escapeHtml(Tx_ConfigValue) );
      out.write("' width=100%></td></tr>\r\n\r\n\t<tr height=5px><td colspan=2></td></tr>\r\n\t\r\n\t<tr>\r\n\t\t<td>");
      out.print( KBus.getLang("v.select+v.type") );
      // The option values Type_ProcessVariable … Type_SystemMethod are the strings that
      // doSelectType and doInsert compare against, so renaming one here means changing both script
      // functions too.
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input'>\r\n\t\t\t\t\t\t<select id='Select_Type' name='Select_Type' onchange='doSelectType()'>\r\n\t\t\t\t\t\t\t<option value=\"Type_ProcessVariable\">");
      out.print( KBus.getLang("v.processvariable") );
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"Type_ProcessData\">");
      out.print( KBus.getLang("v.processdata") );
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"Type_ActivityExecutor\">");
      out.print( KBus.getLang("v.activity+v.executor") );
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"Type_SystemVariable\">");
      out.print( KBus.getLang("v.systemvariable") );
      out.write("</option>\r\n\t\t\t\t\t\t\t<option value=\"Type_SystemMethod\">");
      out.print( KBus.getLang("v.systemmethod") );
      out.write("</option>\r\n\t\t\t\t\t\t</select>\r\n\t\t\t\t\t</td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doInsert()\" >");
      out.print( KBus.getLang("v.insertvariable") );
      // Tb_ProcessData and Tb_ActivityExecutor start hidden with display:none; doSelectType
      // reveals them.
      out.write("</button></td>\t\t\t\t\t\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5px><td colspan=2></td></tr>\r\n</table>\r\n\r\n<table id='Tb_ProcessData' border=0 cellpadding=0 cellspacing=0 style='width:100%;table-layout:fixed;display:none'>\t\r\n\t<tr >\r\n\t\t<td width=40%>");
      out.print( KBus.getLang("v.select+v.processdata") );
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_ProcessData' name='Input_ProcessData'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectProcessData()'>");
      out.print( KBus.getLang("v.select") );
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<table id='Tb_ActivityExecutor' border=0 cellpadding=0 cellspacing=0 style='width:100%;table-layout:fixed; display:none'>\t\r\n\t<tr >\r\n\t\t<td width=40%>");
      out.print( KBus.getLang("v.select+v.activity") );
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_ProcessActivity' name='Input_ProcessActivity'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectProcessActivity()'>");
      out.print( KBus.getLang("v.select") );
      // Tb_ProcessVariable is the only panel without display:none, which matches the first option
      // of Select_Type being selected on load.
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<table id='Tb_ProcessVariable' border=0 cellpadding=0 cellspacing=0 style='width:100%;table-layout:fixed;'>\t\r\n\t<tr >\r\n\t\t<td width=40%>");
      out.print( KBus.getLang("v.select+v.processvariable") );
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<select id='Select_ProcessVariable' name='Select_ProcessVariable'>\r\n\t\t\t\t<option value=\"");
      // Each option value is a fixed token that doInsert wraps in braces, for example PROCESSID
      // becomes {PROCESSID}. The label after it is only display text.
      out.print( "PROCESSID" );
      // These two single characters close the value attribute and the opening option tag.
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.processid") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "PROCESSTEMPLATE" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.process+v.templatename") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "PROCESSLAUNCHER" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.process+v.launcher") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "PROCESSLAUNCHTIME" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.process+v.launchtime") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "PROCESSLAUNCHERDESC" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.process+v.launchdesc") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "PROCESSSTATUS" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.processstatus") );
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<table id='Tb_SystemVariable' border=0 cellpadding=0 cellspacing=0 style='width:100%;table-layout:fixed; display:none'>\t\r\n\t<tr >\r\n\t\t<td width=40%>");
      out.print( KBus.getLang("v.select+v.systemvariable") );
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<select id='Select_SystemVariable' name='Select_SystemVariable'>\r\n\t\t\t\t<option value=\"");
      // YY, MM and DD are the tokens for this panel; inserting MM appends {MM} to the config
      // field.
      out.print( "YY" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.preferencesyear") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "MM" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.preferencesmonth") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "DD" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.preferencesday") );
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<table id='Tb_SystemMethod' border=0 cellpadding=0 cellspacing=0 style='width:100%;table-layout:fixed; display:none'>\t\r\n\t<tr >\r\n\t\t<td width=40%>");
      out.print( KBus.getLang("v.select+v.systemmethod") );
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<select id='Select_SystemMethod' name='Select_SystemMethod'>\r\n\t\t\t\t<option value=\"");
      // System method tokens take an argument. doInsert combines FULLNAME with the parameter input
      // into {FULLNAME(...)}.
      out.print( "FULLNAME" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.getfullnamemetod") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "NAMEONLY" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.getfilenamemetod") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "EXTONLY" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.getfileextmetod") );
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print( "PARENTPATH" );
      out.write('"');
      out.write('>');
      out.print( KBus.getLang("v.getfileparentpathmetod") );
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5px><td colspan=2></td></tr>\r\n\t<tr >\r\n\t\t<td >");
      out.print( KBus.getLang("v.config+v.systemmethod+v.parameter") );
      // The parameter for a system method can itself be built by the Config button, which opens
      // this dialog type again on top of the current one.
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_SystemMethodParameter' name='Input_SystemMethodParameter'></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doConfigSystemMethodParameter()'>");
      out.print( KBus.getLang("v.config") );
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\t\r\n\t\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\" >");
      out.print( KBus.getLang("v.ok") );
      // Cancel closes the window without touching the parent element, so the parent keeps its
      // previous value.
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Dialog_Close(window);\" >");
      out.print( KBus.getLang("v.cancel") );
      // doSelectType hides all five panels and then shows the one that matches the type, so
      // exactly one is visible after each change. getMainPage climbs at most 10 dialog parents
      // while KWin.Dialog_IsExist holds, and returns that window's parent only if it has
      // Page_Data; otherwise it returns null, and the select buttons do nothing.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction doSelectType(){\r\n\t$('#Tb_ProcessData').hide();\r\n\t$('#Tb_ActivityExecutor').hide();\r\n\t$('#Tb_ProcessVariable').hide();\r\n\t$('#Tb_SystemVariable').hide();\r\n\t$('#Tb_SystemMethod').hide();\r\n\t\r\n\tif( $('#Select_Type').val()==\"Type_ProcessData\" ){\r\n\t\t$('#Tb_ProcessData').show();\r\n\t}else if( $('#Select_Type').val()==\"Type_ActivityExecutor\" ){\r\n\t\t$('#Tb_ActivityExecutor').show();\r\n\t}else if( $('#Select_Type').val()==\"Type_ProcessVariable\" ){\r\n\t\t$('#Tb_ProcessVariable').show();\r\n\t}else if( $('#Select_Type').val()==\"Type_SystemVariable\" ){\r\n\t\t$('#Tb_SystemVariable').show();\r\n\t}else if( $('#Select_Type').val()==\"Type_SystemMethod\" ){\r\n\t\t$('#Tb_SystemMethod').show();\r\n\t}\r\n}\r\n/** 获取流程模板的主页面对象 ***/\r\nfunction getMainPage(){\r\n\tvar index = 0;\r\n\tvar p = KWin.Dialog_GetParent(window);\r\n\twhile(KWin.Dialog_IsExist(p) && index<10){\r\n\t\tindex++;\r\n\t\tp = KWin.Dialog_GetParent(p);\r\n\t}\r\n\tif(p.parent.Page_Data!=null){\r\n\t\treturn p.parent;\r\n\t}else{\r\n\t\treturn null;\r\n\t}\r\n}\r\n/** 选择流程数据 **/\r\nfunction doSelectProcessData(){\r\n\tvar MainPage = getMainPage();\r\n\tif(MainPage!=null){\r\n\t\tvar AllDataNames = MainPage.Page_Data.T_GetDataNames().join(\",\");\r\n\t\t\r\n\t\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\t\turl.put(\"Tx_ItemName\", \"");
      out.print( KBus.getLang("v.data+v.name") );
      // The picker gets the names as one comma-joined string, so a data name containing a comma
      // would split into two items. The picker calls back doSelectProcessData_After by name.
      out.write("\");\r\n\t\turl.put(\"Tx_ItemList\", AllDataNames);\r\n\t\turl.put(\"Tx_SelectJs\", \"doSelectProcessData_After()\");\r\n\t\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.select+v.data") );
      // The activity picker reuses the same dialog page and, as with data, fills the list from the
      // main page, here from Page_Activity.
      out.write("\", url, 400, 400);\r\n\t}\r\n}\r\nfunction doSelectProcessData_After(){\r\n\tvar dataName = KWin.GetResultOfSelectOne();\r\n\t$('#Input_ProcessData').val( dataName );\t\r\n}\r\n/** 选择流程活动 **/\r\nfunction doSelectProcessActivity(){\r\n\tvar MainPage = getMainPage();\r\n\tif(MainPage!=null){\r\n\t\tvar AllActivityNames = MainPage.Page_Activity.T_GetActivityNames().join(\",\");\r\n\t\t\r\n\t\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\t\turl.put(\"Tx_ItemName\", \"");
      out.print( KBus.getLang("v.data+v.name") );
      out.write("\");\r\n\t\turl.put(\"Tx_ItemList\", AllActivityNames);\r\n\t\turl.put(\"Tx_SelectJs\", \"doSelectProcessActivity_After()\");\r\n\t\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.select+v.data") );
      // The nested dialog receives Tx_ConfigId=Input_SystemMethodParameter, the same parameter
      // names read above. Its doSave therefore writes back into this window's parameter input, not
      // into the parent's field.
      out.write("\", url, 400, 400);\r\n\t}\r\n}\r\nfunction doSelectProcessActivity_After(){\r\n\tvar dataName = KWin.GetResultOfSelectOne();\r\n\t$('#Input_ProcessActivity').val( dataName );\t\r\n}\r\n\r\nfunction doConfigSystemMethodParameter(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_action_parameter_config.jsp\");\r\n\turl.put(\"Tx_ConfigId\", \"Input_SystemMethodParameter\");\r\n\turl.put(\"Tx_ConfigValue\", $(\"#Input_SystemMethodParameter\").val());\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.config") );
      // doInsert always appends to the end of Tx_ConfigValue and ignores its id argument. The
      // braces and parentheses below are printed as separate pieces, so the text the browser
      // receives is plain literal JS.
      out.write("',url.toString(), 400, 200);\r\n}\r\nfunction doInsert(id){\r\n\tif( $('#Select_Type').val()==\"Type_ProcessData\" ){\r\n\t\tvar str = \"");
      out.print( "{" );
      out.write("\" + $('#Input_ProcessData').val() + \"");
      out.print( "}" );
      out.write("\";\r\n\t\t$(\"#Tx_ConfigValue\").val( $(\"#Tx_ConfigValue\").val()+str );\r\n\t}else if( $('#Select_Type').val()==\"Type_ActivityExecutor\" ){\r\n\t\tvar str = \"");
      out.print( "{" );
      out.write("\" + \"");
      out.print( "GETEXECUTOR" );
      out.write("\" + \"");
      out.print( "(" );
      // An activity named Review produces {GETEXECUTOR(Review)}.
      out.write("\" + $('#Input_ProcessActivity').val() + \"");
      out.print( ")" );
      out.write("\" + \"");
      out.print( "}" );
      out.write("\";\r\n\t\t$(\"#Tx_ConfigValue\").val( $(\"#Tx_ConfigValue\").val()+str );\r\n\t}else if( $('#Select_Type').val()==\"Type_ProcessVariable\" ){\r\n\t\tvar str = \"");
      out.print( "{" );
      out.write("\" + $('#Select_ProcessVariable').val() + \"");
      out.print( "}" );
      out.write("\";\r\n\t\t$(\"#Tx_ConfigValue\").val( $(\"#Tx_ConfigValue\").val()+str );\r\n\t}else if( $('#Select_Type').val()==\"Type_SystemVariable\" ){\r\n\t\tvar str = \"");
      out.print( "{" );
      out.write("\" + $('#Select_SystemVariable').val() + \"");
      out.print( "}" );
      out.write("\";\r\n\t\t$(\"#Tx_ConfigValue\").val( $(\"#Tx_ConfigValue\").val()+str );\r\n\t}else if( $('#Select_Type').val()==\"Type_SystemMethod\" ){\r\n\t\tvar str = \"");
      out.print( "{" );
      out.write("\" + $('#Select_SystemMethod').val() + \"");
      out.print( "(" );
      // With NAMEONLY and parameter x, the appended text is {NAMEONLY(x)}. An empty parameter
      // still yields {NAMEONLY()}.
      out.write("\" + $('#Input_SystemMethodParameter').val() + \"");
      out.print( ")" );
      out.write("\" + \"");
      out.print( "}" );
      // doSave reads the edited field and finds the window that opened this dialog;
      // KWin.Dialog_GetParent returns that window.
      out.write("\";\r\n\t\t$(\"#Tx_ConfigValue\").val( $(\"#Tx_ConfigValue\").val()+str );\r\n\t}\r\n}\r\nfunction doSave(){\r\n\tvar Tx_ConfigValue = $(\"#Tx_ConfigValue\").val();\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\t\r\n\t");

		// With no target id, no write-back line is emitted, so OK just closes the dialog.
		if(Tx_ConfigId.length()>0){
		
      out.write("\r\n\t\t$(ParentObj.document).find(\"#");
      // The id sits inside a double-quoted JS string within a jQuery selector, so escapeJs is the
      // right escaping here rather than escapeHtml.
      out.print( escapeJs(Tx_ConfigId) );
      out.write("\").val(Tx_ConfigValue);\r\n\t");
	
		}
	
      // The dialog closes after the optional write-back, so the parent element is already updated
      // when control returns.
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException signals an intentional stop, so it is neither reported nor allowed to
      // clear output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clearing only works while nothing has been flushed; if an auto-flush already sent part
        // of the page, clearBuffer throws IOException, which is ignored, and the error handling
        // works on top of the partial page.
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on success and on failure, so the PageContext and its buffer always return to
      // the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
