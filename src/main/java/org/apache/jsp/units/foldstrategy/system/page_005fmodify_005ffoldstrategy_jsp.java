/*
 * Renders the dialog for adding or editing a folder strategy: a folder path, a strategy-type
 * select, a parameter area that page script fills per type, and Save/Close buttons. On each
 * request _jspService reads B_IsModify, and when it equals "true" (any case) it also reads the
 * existing id, path, type and value, escapes them, and writes them into the markup and script. The
 * emitted script locks the path and type and prefills the fields in edit mode. On save it packs
 * the type-specific fields into a key/value map, converts it to parameter XML, and navigates to
 * the edit or add save page with the values as URL parameters.
 */
package org.apache.jsp.units.foldstrategy.system;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件夹管理策略
 */
public final class page_005fmodify_005ffoldstrategy_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all instances; supplies the application context in _jspInit and a page context on
   * each request in _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * No shown code assigns this field, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Taken in _jspInit from the JSP application context of this servlet's context.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Reads getServletConfig, so it can only run after the servlet has been initialized with its
   * config.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looked up as a servlet-context attribute keyed by the processor class's fully qualified
    // name; if no such attribute exists, the cast of null leaves the field null.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  /**
   * Holds no resources, so nothing is released here.
   */
  public void _jspDestroy() {
  }

  /** Escapes a value for use inside an HTML attribute. */
  private static String escapeHtml(String value) {
    // Null becomes an empty string, so the attribute renders as value="" instead of the text null.
    if (value == null) return "";
    // The length is only the starting capacity; the builder grows when an escape expands a
    // character.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Works one character at a time, so the inserted '&' of an entity is never escaped again;
      // for example the path a"b<c becomes a&quot;b&lt;c, and its quote cannot end the value
      // attribute.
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

  /** Escapes a value for use inside a quoted JavaScript string within a script block. */
  private static String escapeJs(String value) {
    // Null becomes an empty string, so the script literal is "" rather than the text null.
    if (value == null) return "";
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Control characters, both quote kinds, backslash, angle brackets, ampersand and
      // U+2028/U+2029 are escaped; escaping '<' keeps a value containing </script> from ending the
      // script block, and escaping both quotes lets the result sit in single- or double-quoted
      // literals.
      if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
          || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the markup, then emits script whose branches were chosen on the server from IsModify,
   * so the browser only receives the add or the edit variant.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Set before the page context is created, so the writer it hands out encodes UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments mean: no error page URL, a session is needed, an 8192-byte buffer, and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

  // An absent parameter yields "false"; any value other than "true", ignoring case, also selects
  // add mode.
  String IsModify = JspTools.getPara(request, "B_IsModify") == null ? "false" : JspTools.getPara(request, "B_IsModify");
  // These defaults stay empty in add mode, so the path input and the script literals below render
  // empty.
  String Pk_FoldStrategyId = "";
  String Tx_Path = "";
  String StrategyType = "";
  String StrategyValue = "";
  // Only edit mode reads the stored strategy; each missing parameter falls back to an empty
  // string.
  if(IsModify.equalsIgnoreCase("true")){
  		/** 检读取参数 **/
  		Pk_FoldStrategyId = JspTools.getPara(request, "Pk_Id") == null ? "" : JspTools.getPara(request, "Pk_Id");
			Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
			StrategyType = JspTools.getPara(request, "Tx_StrategyType") == null ? "" : JspTools.getPara(request, "Tx_StrategyType");
			StrategyValue = JspTools.getPara(request, "Tx_StrategyValue") == null ? "" : JspTools.getPara(request, "Tx_StrategyValue");
  }

      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/DatePicker.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ParameterTools.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellspadding=0 width=100%>\r\n\t<tr>\r\n\t\t<td width=30%>");
      out.print( KBus.getLang("v.fold+v.location"));
      out.write(":</td>\r\n\t\t<td width=70%><input type='text' id='Input_Path' name='Input_Path' style='width:200' value=\"");
      // Tx_Path lands inside a double-quoted HTML attribute, so it is HTML-escaped.
      out.print(escapeHtml(Tx_Path));
      out.write("\"><button id=\"SelectFold\" name=\"SelectFold\" onClick=\"doSelectOneFold()\" style='width:50px' >");
      out.print( KBus.getLang("v.select"));
      out.write("</button></td></tr>\r\n\t<tr><td>");
      out.print( KBus.getLang("v.strategytype"));
      // The option values are the strategy type codes that doSelectStrategyType,
      // initSelectedStrategyValues and doSave compare against. The first option is selected by
      // default, so add mode starts with the user-scope and permission fields.
      out.write(":</td><td colspan=2 ><select id=\"Input_StrategyType\" name='Input_StrategyType' style='width:252' onchange=\"doSelectStrategyType()\">\r\n\t<option value='");
      out.print("I_PermissionType");
      out.write('\'');
      out.write('>');
      out.print( KBus.getLang("v.grantuserpermission"));
      out.write("</option><!-- v.grantuserpermission=授予某用户对文件夹具备指定权限 -->\t\t\t\t\r\n\t<option value='");
      out.print("Tx_CreateIsManager");
      out.write('\'');
      out.write('>');
      out.print( KBus.getLang("v.createismanager"));
      out.write("</option>\r\n\t<option value='");
      out.print("Tx_AllowUpload");
      out.write('\'');
      out.write('>');
      out.print( KBus.getLang("v.allowupload"));
      out.write("</option>\r\n\t<option value='");
      out.print("Dt_UploadTime");
      out.write('\'');
      out.write('>');
      out.print( KBus.getLang("v.limituploadtime"));
      out.write("</option>\r\n\t<option value='");
      out.print("Dt_DownloadTime");
      out.write('\'');
      out.write('>');
      out.print( KBus.getLang("v.limitdownloadtime"));
      out.write("</option>\r\n\t<option value='");
      out.print("Tx_VersionControl");
      out.write('\'');
      out.write('>');
      out.print( KBus.getLang("v.setversioncontrolstrategy"));
      out.write("</option>\r\n\t<option value='");
      out.print("Tx_FoldSizeLimit");
      out.write('\'');
      out.write('>');
      out.print( KBus.getLang("v.foldsizelimit"));
      // DIV_PARAMETER is replaced on every type change, so anything typed for the previous type is
      // discarded.
      out.write("</option>\r\n\t</select></td></tr>\r\n\t<tr><td colspan=3><div id=\"DIV_PARAMETER\"></div></td></tr>\r\n\t<tr><td colspan=3 style='height:5px;'></td></tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\">");
      out.print( KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print( KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n\r\n\r\n</body></html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t\r\n\t");
      // Edit mode locks the path and its select button, selects the stored type, renders that
      // type's fields, locks the type select, then prefills; setSelectValue must precede
      // doSelectStrategyType so the rendered fields match, and the prefill must follow so its
      // target inputs exist.
      if(IsModify.equalsIgnoreCase("true")) {
      out.write("\t\t\r\n\t\t$(\"#Input_Path\").attr(\"disabled\",true);\r\n\t\t$(\"#SelectFold\").attr(\"disabled\",true);\r\n\t\tsetSelectValue($(\"#Input_StrategyType\"), \"");
      // The stored type sits in a double-quoted script literal; if it matches no option, nothing
      // is marked selected and the first option stays.
      out.print(escapeJs(StrategyType));
      out.write("\");\r\n\t\tdoSelectStrategyType();\t\r\n\t\t$(\"#Input_StrategyType\").attr(\"disabled\",true);\t\t\r\n\t\tinitSelectedStrategyValues();\r\n\t");
      }else{
      // Add mode only renders the fields for the default first option.
      out.write("\r\n\t\tdoSelectStrategyType();\r\n\t");
      }
      // initSelectedStrategyValues parses the stored value as parameter XML and copies the keys
      // that doSave writes back into the matching inputs.
      out.write("\r\n\t\r\n});\r\n\r\n/** 设置某个Select元素的选中项 ***/\r\nfunction setSelectValue(obj, val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\r\nfunction initSelectedStrategyValues(){\r\n\tvar type = $(\"#Input_StrategyType\").val();\t\r\n\tvar map = ParameterXml2Map(\"");
      // Embedded in a double-quoted script literal, hence escapeJs.
      out.print(escapeJs(StrategyValue));
      out.write("\");\t\r\n\tif(type==\"");
      out.print("Tx_FoldSizeLimit");
      out.write("\"){\r\n\t\t$(\"#Tx_FoldSizeLimit\").val(map.get(\"");
      out.print("Tx_MaxSize");
      out.write("\"));\t\t\t\t\r\n\t}else if(type==\"");
      out.print("Tx_AllowUpload");
      out.write("\"){\t\t\t\t\r\n\t\t$(\"#Tx_FileType\").val(map.get(\"");
      out.print("Tx_FileTypeList");
      out.write("\"));\t\t\t\t\t\r\n\t}else if(type==\"");
      out.print("Dt_UploadTime");
      out.write("\"){\r\n\t\t$(\"#Tx_TimeFromString\").val(map.get(\"");
      out.print("Tx_TimeStart");
      out.write("\"));\t\t\t\t\r\n\t\t$(\"#Tx_TimeToString\").val(map.get(\"");
      out.print("Tx_TimeStop");
      out.write("\"));\t\t\t\r\n\t}else if(type==\"");
      out.print("Dt_DownloadTime");
      out.write("\"){\r\n\t\t$(\"#Tx_TimeFromString\").val(map.get(\"");
      out.print("Tx_TimeStart");
      out.write("\"));\t\t\t\t\r\n\t\t$(\"#Tx_TimeToString\").val(map.get(\"");
      out.print("Tx_TimeStop");
      out.write("\"));\t\t\r\n\t}else if(type==\"");
      out.print("Tx_CreateIsManager");
      // For Tx_CreateIsManager the raw stored value is used rather than a map entry, because
      // doSave stores the permission string itself for this type. The Permission attribute keeps
      // the raw code and the visible value shows its parsed text.
      out.write("\"){\t\r\n\t\t$(\"#I_PermissionType\").attr(\"Permission\",'");
      // escapeJs encodes both quote kinds, so the value is also safe inside this single-quoted
      // literal.
      out.print(escapeJs(StrategyValue));
      out.write("'); \r\n\t\t$(\"#I_PermissionType\").val(  KWin.ParsePermissionString('");
      out.print(escapeJs(StrategyValue));
      out.write("') );\t\t\r\n\t}else if(type==\"");
      out.print("I_PermissionType");
      out.write("\"){\r\n\t\t$(\"#Tx_User\").val( map.get(\"");
      out.print("Pk_UserList");
      out.write("\") );\r\n\t\t$(\"#I_PermissionType\").attr(\"Permission\",map.get(\"");
      out.print("I_PermissionList");
      out.write("\")) \r\n\t\t$(\"#I_PermissionType\").val(KWin.ParsePermissionString(map.get(\"");
      out.print("I_PermissionList");
      out.write("\")));\t\t\r\n\t}else if(type==\"");
      out.print("Tx_VersionControl");
      out.write("\"){\r\n\t\tvar versionControlType = map.get(\"");
      out.print("Tx_VersionControlType");
      // The count input is rendered hidden, so it is shown and filled only when the stored control
      // type is MaximumVersionLimited.
      out.write("\");\r\n\t\tsetSelectValue($(\"#Tx_VersionControlType\"), versionControlType);\r\n\t\tif(versionControlType==\"");
      out.print("MaximumVersionLimited");
      out.write("\"){\r\n\t\t\t$(\"#Tx_MaximumVersionLimited\").show();\r\n\t\t\t$(\"#Tx_MaximumVersionLimited\").val(map.get(\"");
      out.print("I_MaximumVersions");
      // Builds the parameter markup as a string for the selected type and inserts it in one step;
      // an unknown type leaves the area empty.
      out.write("\"));\t\t\r\n\t\t}\r\n\t}\t\r\n}\r\n\r\nfunction doSelectStrategyType(){\r\n\tvar type = $(\"#Input_StrategyType\").val();\r\n\tvar html = \"\";\r\n\tif(type==\"");
      out.print("Tx_FoldSizeLimit");
      out.write("\"){\r\n\t\thtml += \"<table><tr>\";\r\n\t\thtml += \"<td width=30% valign=top>");
      out.print( KBus.getLang("v.foldsizelimit"));
      out.write(":</td>\";\r\n\t\t/** m.000339=例:100K, 100M, 100G. 不填表示无限制. ***/\r\n\t\thtml += \"<td width=70%><input type='text' id='Tx_FoldSizeLimit' name='Tx_FoldSizeLimit' style='width:252px'><br><div style='margin-top:6px'>");
      out.print( KBus.getLang("m.000339") );
      out.write("</div></td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t}else if(type==\"");
      out.print("Tx_AllowUpload");
      out.write("\"){\t\t\r\n\t\thtml += \"<table><tr>\";\r\n\t\thtml += \"<td width=30% valign=top>");
      out.print( KBus.getLang("v.file+v.type"));
      out.write(":</td>\";\r\n\t\t/** m.000334=文件类型之间以英文逗号隔开 ***/\r\n\t\thtml += \"<td width=70%><input type='text' id='Tx_FileType' name='Tx_FileType' style='width:252px' ><br><div style='margin-top:6px'>");
      out.print( KBus.getLang("m.000334") );
      out.write("</div></td>\";\r\n\t\thtml += \"</tr></table>\";\t\t\r\n\t}else if(type==\"");
      out.print("Dt_UploadTime");
      out.write("\"){\r\n\t\thtml += \"<table><tr>\";\r\n\t\thtml += \"<td width=30% valign=top>");
      out.print( KBus.getLang("v.timerange"));
      out.write(":</td>\";\r\n\t\thtml += \"<td width=70%><input id='Tx_TimeFromString' name='Tx_TimeFromString' style='width:120px'> - <input id='Tx_TimeToString' name='Tx_TimeToString' style='width:120px'></td>\";\r\n\t\thtml += \"</tr></table>\";\t\t\r\n\t}else if(type==\"");
      out.print("Dt_DownloadTime");
      out.write("\"){\r\n\t\thtml += \"<table><tr>\";\r\n\t\thtml += \"<td width=30% valign=top>");
      out.print( KBus.getLang("v.timerange"));
      out.write(":</td>\";\r\n\t\thtml += \"<td width=70%><input id='Tx_TimeFromString' name='Tx_TimeFromString' style='width:120px'> - <input id='Tx_TimeToString' name='Tx_TimeToString' style='width:120px'></td>\";\r\n\t\thtml += \"</tr></table>\";\t\t\r\n\t}else if(type==\"");
      out.print("Tx_VersionControl");
      out.write("\"){\r\n\t\thtml += \"<table><tr>\";\r\n\t\thtml += \"<td width=30% valign=top>");
      out.print( KBus.getLang("v.versioncontrolstrategy"));
      // Changing this select calls doSelectVersionControlType to show or hide the maximum-version
      // input.
      out.write(":</td>\";\r\n\t\thtml += \"<td width=70%>\";\r\n\t\thtml += \"<select id='Tx_VersionControlType' name='Tx_VersionControlType' style='width:252px' onchange='doSelectVersionControlType()'>\";\r\n\t\thtml += \"<option value='");
      out.print("OverwriteDisabled");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("m.000596"));
      out.write("</option>\";\t/** m.000596=不允许覆盖当前版本 **/\r\n\t\thtml += \"<option value='");
      out.print("CreateVersionDisabled");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("m.000597"));
      out.write("</option>\";\t/** m.000597=不允许创建新版本 **/\r\n\t\thtml += \"<option value='");
      out.print("MaximumVersionLimited");
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("m.000598"));
      out.write("</option>\";\t/** m.000598=限定最大历史版本数量 **/\r\n\t\thtml += \"</select><br>\";\r\n\t\thtml += \"<input id='Tx_MaximumVersionLimited' name='Tx_MaximumVersionLimited' style='width:252px; display:none;'>\";\r\n\t\thtml += \"</td>\";\r\n\t\thtml += \"</tr></table>\";\r\n\t}else if(type==\"");
      out.print("Tx_CreateIsManager");
      out.write("\"){\t\r\n\t\r\n\t\thtml += \"<table><tr>\";\r\n\t\thtml += \"<td width=30%>");
      out.print( KBus.getLang("v.permission+v.type"));
      // The button passes the target input id, so doSelectPermission_AfterSelect knows which input
      // to fill; the input is disabled and is filled only through that callback.
      out.write(":</td>\";\r\n\t\thtml += \"<td width=70%><div><input type='text' disabled id='I_PermissionType' name='I_PermissionType' style='width:200px' ><button style='width:50px' onclick='doSelectPermission(\\\"I_PermissionType\\\")'>");
      out.print( KBus.getLang("v.select"));
      out.write("</button></div></td>\";\r\n\t\thtml += \"</tr></table>\";\t\r\n\t\t\r\n\t}else if(type==\"");
      out.print("I_PermissionType");
      out.write("\"){\r\n\t\thtml += \"<table><tr>\";\r\n\t\thtml += \"<td width=30%>");
      out.print( KBus.getLang("v.userscope"));
      out.write(":</td>\";\r\n\t\thtml += \"<td width=70%><div><input type='text' disabled id='Tx_User' name='Tx_User' style='width:200px' ><button style='width:50px' onclick='doSelectUser()'>");
      out.print( KBus.getLang("v.select"));
      out.write("</button></div></td>\";\r\n\t\thtml += \"</tr><tr>\";\r\n\t\thtml += \"<td width=30%>");
      out.print( KBus.getLang("v.permission+v.type"));
      out.write(":</td>\";\r\n\t\thtml += \"<td width=70%><div><input type='text' disabled id='I_PermissionType' name='I_PermissionType' style='width:200px' ><button style='width:50px' onclick='doSelectPermission(\\\"I_PermissionType\\\")'>");
      out.print( KBus.getLang("v.select"));
      // The date pickers are attached only after the markup is inserted, because the time inputs
      // do not exist before.
      out.write("</button></div></td>\";\r\n\t\thtml += \"</tr></table>\";\t\t\r\n\t}\r\n\t$(\"#DIV_PARAMETER\").html(html);\r\n\t\r\n\tif(type==\"");
      out.print("Dt_DownloadTime");
      out.write("\" || type==\"");
      out.print("Dt_UploadTime");
      // Shows the count input only for MaximumVersionLimited and hides it for the other two
      // choices.
      out.write("\"){\r\n\t\t$('#Tx_TimeFromString').DatePicker_init_time();\r\n\t\t$('#Tx_TimeToString').DatePicker_init_time();\r\n\t}\r\n}\r\nfunction doSelectVersionControlType(){\r\n\tif( $('#Tx_VersionControlType').val()==\"");
      out.print("MaximumVersionLimited");
      // Saving requires a folder path; in edit mode it is prefilled and disabled, so this check
      // only stops add mode.
      out.write("\" ){\r\n\t\t$(\"#Tx_MaximumVersionLimited\").show();\r\n\t}else{\r\n\t\t$(\"#Tx_MaximumVersionLimited\").hide();\r\n\t}\r\n}\r\n\r\nfunction doSave(){\r\n\tvar Path = $(\"#Input_Path\").val();\r\n\tif(Path==\"\" || Path.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.alertselectfold"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\r\n\tvar Tx_StrategyValue = \"\";\r\n\tvar tmpValue = $(\"#Input_StrategyType\").val();\r\n\tif(tmpValue==\"");
      out.print("I_PermissionType");
      // Reads the raw permission codes from the Permission attribute, not the displayed text; an
      // empty user list or permission set stops the save with an alert.
      out.write("\"){\r\n\t\t\r\n\t\tvar userIds = $(\"#Tx_User\").val();\r\n\t\tvar permissions =  $(\"#I_PermissionType\").attr(\"Permission\");\r\n\t\tif( userIds==null || userIds.length==0 ){\r\n\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseselect+v.user+v.scope"));
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\t\r\n\t\tif( permissions==null || permissions.length==0 ){\r\n\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseselect+v.permissiontype"));
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\t\r\n\t\t\t\r\n\t\tvar map = new HashMap();\r\n\t\tmap.put( \"");
      out.print("Pk_UserList");
      out.write("\", userIds );\r\n\t\tmap.put( \"");
      out.print("I_PermissionList");
      out.write("\", permissions);\r\n\t\tTx_StrategyValue = Map2ParameterXml(map);\r\n\t}else if(tmpValue==\"");
      out.print("Tx_AllowUpload");
      out.write("\"){\r\n\t\tvar map = new HashMap();\r\n\t\tmap.put( \"");
      out.print("Tx_FileTypeList");
      out.write("\", $(\"#Tx_FileType\").val() );\r\n\t\tTx_StrategyValue = Map2ParameterXml(map);\r\n\t}else if(tmpValue==\"");
      out.print("Dt_UploadTime");
      // Empty bounds default to the whole day; with only 08:00:00 entered, the stored range is
      // 08:00:00 to 23:59:59.
      out.write("\"){\r\n\t\tvar fromtime = $(\"#Tx_TimeFromString\").val();\r\n\t\tif(fromtime==null || fromtime.length==0){\r\n\t\t\tfromtime = \"00:00:00\";\r\n\t\t}\r\n\t\tvar totime = $(\"#Tx_TimeToString\").val();\r\n\t\tif(totime==null || totime.length==0){\r\n\t\t\ttotime = \"23:59:59\";\r\n\t\t}\r\n\t\t\r\n\t\tvar map = new HashMap();\r\n\t\tmap.put( \"");
      out.print("Tx_TimeStart");
      out.write("\", fromtime );\r\n\t\tmap.put( \"");
      out.print("Tx_TimeStop");
      out.write("\", totime );\r\n\t\tTx_StrategyValue = Map2ParameterXml(map);\t\t\r\n\t}else if(tmpValue==\"");
      out.print("Dt_DownloadTime");
      out.write("\"){\r\n\t\tvar fromtime = $(\"#Tx_TimeFromString\").val();\r\n\t\tif(fromtime==null || fromtime.length==0){\r\n\t\t\tfromtime = \"00:00:00\";\r\n\t\t}\r\n\t\tvar totime = $(\"#Tx_TimeToString\").val();\r\n\t\tif(totime==null || totime.length==0){\r\n\t\t\ttotime = \"23:59:59\";\r\n\t\t}\r\n\t\t\r\n\t\tvar map = new HashMap();\r\n\t\tmap.put( \"");
      out.print("Tx_TimeStart");
      out.write("\", fromtime );\r\n\t\tmap.put( \"");
      out.print("Tx_TimeStop");
      out.write("\", totime );\r\n\t\tTx_StrategyValue = Map2ParameterXml(map);\r\n\t}else if(tmpValue==\"");
      out.print("Tx_FoldSizeLimit");
      // An empty size stops the save with an alert.
      out.write("\"){\r\n\t\r\n\t\tvar Tx_FoldSizeLimit =  $(\"#Tx_FoldSizeLimit\").val();\r\n\t\tif( Tx_FoldSizeLimit==null || Tx_FoldSizeLimit.length==0 ){\r\n\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseinputsize"));
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\r\n\t\t\r\n\t\tvar map = new HashMap();\r\n\t\tmap.put( \"");
      out.print("Tx_MaxSize");
      // Stored under Tx_MaxSize, the key initSelectedStrategyValues reads back into the size
      // input.
      out.write("\",Tx_FoldSizeLimit );\r\n\t\tTx_StrategyValue = Map2ParameterXml(map);\r\n\t}else if(tmpValue==\"");
      out.print("Tx_VersionControl");
      out.write("\"){\r\n\t\tvar map = new HashMap();\r\n\t\tmap.put( \"");
      out.print("Tx_VersionControlType");
      // I_MaximumVersions is added only when the limited-count choice is selected, so the other
      // choices store just the control type.
      out.write("\", $('#Tx_VersionControlType').val() );\r\n\t\tif( $('#Tx_VersionControlType').val()==\"");
      out.print("MaximumVersionLimited");
      out.write("\" ){\r\n\t\t\tmap.put( \"");
      out.print("I_MaximumVersions");
      out.write("\", $('#Tx_MaximumVersionLimited').val() );\r\n\t\t}\r\n\t\tTx_StrategyValue = Map2ParameterXml(map);\t\t\r\n\t}else if(tmpValue==\"");
      out.print("Tx_CreateIsManager");
      // Unlike the other types, the value saved here is the bare permission string, not parameter
      // XML.
      out.write("\"){\r\n\t\r\n\t\tvar permissions =  $(\"#I_PermissionType\").attr(\"Permission\");\r\n\t\tif( permissions==null || permissions.length==0 ){\r\n\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseselect+v.permissiontype"));
      out.write("\");\r\n\t\t\treturn;\r\n\t\t}\t\r\n\t\tTx_StrategyValue = permissions;\t\t\r\n\t}\r\n\t\r\n\t");
 // Decided on the server; the browser never receives IsModify itself, only the resulting script.
 if(IsModify.equalsIgnoreCase("true")) { 
      out.write("\r\n\t\t$(\"#frm\").attr(\"action\",\"action_edit_save_foldstrategy.jsp\");\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
if(IsModify.equalsIgnoreCase("true")) { 
      // Edit mode sends only the strategy id and the new value, since path and type are locked;
      // the id is escaped for its double-quoted literal.
      out.write("\r\n\t\tvar url = new KUrl(\"action_edit_save_foldstrategy.jsp\");\r\n\t\turl.put(\"Pk_StrategyId\", \"");
      out.print(escapeJs(Pk_FoldStrategyId));
      out.write("\");\r\n\t\turl.put(\"Tx_StrategyValue\", Tx_StrategyValue);\r\n\t");
 }else{ 
      // Add mode sends path, type and value, all read from the form at save time.
      out.write("\r\n\t\tvar url = new KUrl(\"action_add_save_foldstrategy.jsp\");\r\n\t\turl.put(\"Tx_Path\", $(\"#Input_Path\").val());\r\n\t\turl.put(\"Tx_StrategyType\", $(\"#Input_StrategyType\").val());\r\n\t\turl.put(\"Tx_StrategyValue\", Tx_StrategyValue);\r\n\t");
 } 
      // Navigating to the built URL issues a GET carrying the values as query parameters.
      // CurrentPermissionId holds the target input id between opening the permission picker and
      // its callback.
      out.write("\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n\r\n/**** 选择文件夹位置   ******/\r\nfunction doSelectOneFold(){\r\n\tKWin.OpenSelectOneFold(window, \"doSelectFold_AfterSelect()\");\r\n}\r\nfunction doSelectFold_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectOne();\r\n\t$(\"#Input_Path\").val( SelectId );\r\n}\r\n\r\n/*** 选择用户操作 ***/\r\nfunction doSelectUser(){\t\t\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"setSelectMultiUser()\",$(\"#Tx_User\").val() );\r\n}\r\nfunction setSelectMultiUser(){\r\n\tvar userid = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Tx_User\").val(userid);\r\n}\r\n\r\n\r\n/************************************************ 选择按钮的响应函数： 选择权限 ************************************************/\r\nvar CurrentPermissionId = \"\";\r\nfunction doSelectPermission(inputId){\r\n\tCurrentPermissionId = inputId;\r\n\tKWin.OpenSelectPermission(window, \"doSelectPermission_AfterSelect()\", true);\t\r\n}\r\nfunction doSelectPermission_AfterSelect(){\r\n\tvar SelectPermissions = KWin.GetResultOfSelectOne();\t\r\n\t$(\"#\"+CurrentPermissionId).attr(\"Permission\", SelectPermissions);\r\n\t$(\"#\"+CurrentPermissionId).val( KWin.ParsePermissionString(SelectPermissions) );\t\r\n");
      out.write("}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means the page stopped on purpose, so it is not reported; other errors
      // clear any still-buffered HTML before handlePageException takes over.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // clearBuffer fails once output has been flushed; that IOException is ignored so the
        // original error is still handled.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including errors, so each page context obtained here is released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
