/*
 * A dialog where an action is chosen or edited: its type and the values of that type's parameters
 * are sent back to the opener as parameter XML. The request can carry an existing action to edit
 * (type, parameter XML, name), the callback to run after saving, flags that add a name field and
 * the executor parameter, and a configuration page URI that adds a config button to each input.
 * The server writes one hidden row per parameter and one option per type that lists its parameter
 * keys. In the browser, doSelectChange shows the rows of the chosen type and resizes the dialog,
 * and doSave collects the values, stores the result, runs the callback in the opener and closes.
 */
package org.apache.jsp.units.action.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fselect_005faction_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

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
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	// getCallbackPara gives "" for any text that is not a single call, and null also becomes "",
	// so the later eval in the opener only ever gets a kept call or is not written at all.
	String Tx_SelectJs = JspTools.getCallbackPara(request, "Tx_SelectJs")==null ? "" : JspTools.getCallbackPara(request, "Tx_SelectJs");
	String Tx_ActionType = JspTools.getPara(request, "Tx_ActionType")==null ? "" : JspTools.getPara(request, "Tx_ActionType");
	String Tx_ActionParameters = JspTools.getPara(request, "Tx_ActionParameters")==null ? "" : JspTools.getPara(request, "Tx_ActionParameters");
	String Tx_ActionName = JspTools.getPara(request, "Tx_ActionName")==null ? "" : JspTools.getPara(request, "Tx_ActionName");
	String Tx_ConfigURI = JspTools.getPara(request, "Tx_ConfigURI")==null ? "" : JspTools.getPara(request, "Tx_ConfigURI");
	/*** a workflow template asks for a name (and may run the action as someone); its own types are offered only then ***/
	boolean B_HasActionName = "true".equalsIgnoreCase(JspTools.getPara(request, "B_HasActionName"));
	boolean B_HasActionExecutor = "true".equalsIgnoreCase(JspTools.getPara(request, "B_HasActionExecutor"));
	// Giving a type is what puts the page in edit mode: the type list is then fixed, and the
	// inputs are filled from Tx_ActionParameters.
	boolean B_IsEdit = Tx_ActionType.length()>0;

	/*** parameters: key, language keys of the label, kind of input (the labels are those of include/ajax_parse_action_parameter.jsp) ***/
	String[][] PARAMETERS = {
		{"Tx_Path", "v.file+v.location", "FileOrFold"},
		{"Tx_SrcPath", "v.srcfilelocation", "FileOrFold"},
		{"Tx_DestPath", "v.destfilelocation", "Fold"},
		{"Tx_DirPath", "v.fold+v.location", "Fold"},
		{"Tx_FileName", "v.file+v.name", "Text"},
		{"Tx_FileStatus", "v.status", "Text"},
		{"Tx_CategoryName", "v.category+v.name", "Category"},
		{"Tx_PropertyName", "v.propname", "Text"},
		{"Tx_PropertyValue", "v.propvalue", "Text"},
		{"Tx_MetaName", "v.propname", "Text"},
		{"Tx_MetaValue", "v.propvalue", "Text"},
		{"Pk_UserId", "v.user", "User"},
		{"Pk_UserList", "v.userlist", "Users"},
		{"Tx_MessageTitle", "v.message+v.title", "Text"},
		{"Tx_MessageContent", "v.message+v.content", "Text"},
		{"Tx_PermissionValue", "v.permissiontype", "Permission"},
		{"B_PermissionRuleOnTop", "v.rule+v.priority", "OnTop"},
		{"Dt_PermissionExpireDate", "v.expirationdate", "Date"},
		{"Tx_Desc", "v.version+v.desc", "Text"},
		{"Tx_Attachment", "v.process+v.attachment", "Text"},
		{"Tx_AttachmentList", "v.process+v.attachment+v.list", "Text"},
		{"Tx_AttachmentDesc", "v.attachment+v.desc", "Text"},
		{"Tx_ProcessId", "v.processid", "Text"},
		{"Tx_ProcessTemplate", "v.process+v.template", "Template"},
		{"Pk_ProcessLauncher", "v.process+v.launcher", "User"},
		{"Tx_ProcessLaunchDesc", "v.process+v.launchdesc", "Text"},
		{"Pk_ProcessLaunchFile", "v.process+v.launchfile", "FileOrFold"},
		{"B_LinkProcessAndFile", "m.000713", "Bool"},
		{"B_IsLinkParentProcess", "v.link+v.superior+v.process", "Bool"},
		{"Tx_ProcessDataNames", "v.inherit+v.superior+v.process+v.data", "Text"},
		{"Pk_ActionExecutor", "v.executor", "User"},
	};
	/*** action types: code, language keys of the label (as include/ajax_parse_action_type.jsp), parameter keys, "W" = only in a workflow template ***/
	String[][] TYPES = {
		{"ActionType_CreateDir", "v.create+v.fold", "Tx_DirPath", ""},
		{"ActionType_CopyFile", "m.000289", "Tx_SrcPath,Tx_DestPath", ""},
		{"ActionType_MoveFile", "m.000290", "Tx_SrcPath,Tx_DestPath", ""},
		{"ActionType_DeleteFile", "v.delete+v.file", "Tx_Path", ""},
		{"ActionType_RenameFile", "v.action_filerename", "Tx_Path,Tx_FileName", ""},
		{"ActionType_SetFileStatus", "v.settingfilestatus", "Tx_Path,Tx_FileStatus", ""},
		{"ActionType_AddFileCategory", "v.addfiletocategory", "Tx_Path,Tx_CategoryName", ""},
		{"ActionType_SetFileProperty", "v.setfileproperty", "Tx_Path,Tx_PropertyName,Tx_PropertyValue", ""},
		{"ActionType_SetFileMeta", "m.000294", "Tx_Path,Tx_MetaName,Tx_MetaValue", ""},
		{"ActionType_SendMessage", "v.sendbroadcastmessage", "Pk_UserList,Tx_MessageTitle,Tx_MessageContent", ""},
		{"ActionType_AddPermissionRule", "v.action_addpermissionrule", "Tx_Path,Pk_UserList,Tx_PermissionValue,B_PermissionRuleOnTop,Dt_PermissionExpireDate", ""},
		{"ActionType_ReleaseFile", "v.add+v.file+v.release", "Tx_Path,Pk_UserList,Tx_PermissionValue,Tx_MessageContent", ""},
		{"ActionType_RecommendFile", "v.recommenddocument", "Tx_Path,Pk_UserList,Tx_MessageContent", ""},
		{"ActionType_CheckoutFile", "v.checkout+v.file", "Tx_Path,Pk_UserId", ""},
		{"ActionType_CheckinFile", "v.checkin+v.file", "Tx_Path,Tx_Desc", ""},
		{"ActionType_FileLink", "v.file+v.link", "Tx_SrcPath,Tx_DestPath", ""},
		{"ActionType_LaunchProcess", "v.launchworkflow", "Tx_ProcessTemplate,Pk_ProcessLauncher,Tx_ProcessLaunchDesc,Pk_ProcessLaunchFile,B_LinkProcessAndFile,B_IsLinkParentProcess,Tx_ProcessDataNames", ""},
		{"ActionType_AttachmentToNewFile", "m.000648", "Tx_Attachment,Tx_DirPath", "W"},
		{"ActionType_AttachmentToNewVersion", "m.000649", "Tx_Attachment,Tx_Path,Tx_Desc", "W"},
		{"ActionType_AttachmentListToDir", "m.000650", "Tx_AttachmentList,Tx_DirPath", "W"},
		{"ActionType_LinkProcessAndFile", "m.000713", "Tx_ProcessId,Tx_Path", "W"},
		{"ActionType_DeleteAttachment", "m.000651", "Tx_Attachment", "W"},
		{"ActionType_DeleteAttachmentList", "m.000652", "Tx_AttachmentList", "W"},
		{"ActionType_AttachmentToFileAttachment", "m.000739", "Tx_Attachment,Tx_Path,Tx_AttachmentDesc", "W"},
		{"ActionType_AttachmentListToFileAttachment", "m.000740", "Tx_AttachmentList,Tx_Path,Tx_AttachmentDesc", "W"},
	};
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ParameterTools.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n<html>\r\n<body>\r\n<table width=100% cellspacing=0 cellpadding=2 border=0 style='table-layout:fixed'>\r\n");
	if(B_HasActionName){ 
      out.write("\r\n\t<tr>\r\n\t\t<td width=30%>");
      out.print(KBus.getLang("v.action+v.name"));
      out.write(":</td>\r\n\t\t<td width=70%><input type='text' id='Tx_ActionName' style='width:100%' value=\"");
      out.print(JspTools.htmlESC(Tx_ActionName));
      out.write("\" ");
      // A name that is passed in is shown read-only, so editing keeps the action's name; without
      // one, the field starts empty and can be typed in.
      out.print(Tx_ActionName.length()>0 ? "readonly" : "");
      out.write("></td>\r\n\t</tr>\r\n");
	} 
      out.write("\r\n\t<tr>\r\n\t\t<td width=30%>");
      out.print(KBus.getLang("v.chooseactiontype"));
      out.write(":</td>\r\n\t\t<td width=70%>\r\n\t\t\t<select id='Input_SelectType' style='width:100%' onchange='doSelectChange()'>\r\n");
	for(int i=0; i<TYPES.length; i++){
		// "W" types are skipped outside a workflow template unless one is the type being edited,
		// so an edited action always finds its option. Example: editing
		// ActionType_DeleteAttachment without B_HasActionName lists the plain types plus that
		// single "W" type.
		if(TYPES[i][3].equals("W") && !B_HasActionName && !TYPES[i][0].equals(Tx_ActionType)) continue; 
      out.write("\r\n\t\t\t\t<option value='");
      out.print(TYPES[i][0]);
      out.write("' Keys='");
      // The Keys attribute holds the type's comma list of parameter keys, which getParameterKeys
      // splits in the browser.
      out.print(TYPES[i][2]);
      out.write("'>");
      out.print(KBus.getLang(TYPES[i][1]));
      out.write("</option>\r\n");
	} 
      out.write("\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n");
	// Every parameter row is written hidden, and the browser shows the rows of the chosen type.
	// The executor row exists only when asked for, and getParameterKeys adds that key by testing
	// whether the row exists.
	for(int i=0; i<PARAMETERS.length; i++){
		String key = PARAMETERS[i][0];
		String kind = PARAMETERS[i][2];
		if(key.equals("Pk_ActionExecutor") && !B_HasActionExecutor) continue; 
      out.write("\r\n\t<tr id='Tr_Param_");
      out.print(key);
      out.write("' style='display:none'>\r\n\t\t<td>");
      out.print(KBus.getLang(PARAMETERS[i][1]));
      out.write(":</td>\r\n\t\t<td>\r\n");
		// Bool and OnTop inputs are selects whose values are always "true" or "false"; only the
		// labels differ.
		if(kind.equals("Bool") || kind.equals("OnTop")){ 
      out.write("\r\n\t\t\t<select id='");
      out.print(key);
      out.write("' style='width:100%'>\r\n\t\t\t\t<option value='true'>");
      out.print(KBus.getLang(kind.equals("OnTop") ? "v.ruleontop" : "v.yes"));
      out.write("</option>\r\n\t\t\t\t<option value='false'>");
      out.print(KBus.getLang(kind.equals("OnTop") ? "v.ruleonbottom" : "v.no"));
      out.write("</option>\r\n\t\t\t</select>\r\n");
		}else{ 
      // The Kind attribute is what doSelectValue reads to choose a picker, and what the date
      // initialisation looks for.
      out.write("\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t\t<td class='InputBtn_Input'><input type='text' id='");
      out.print(key);
      out.write("' Kind='");
      out.print(kind);
      out.write("'></td>\r\n");
			// Text and Date inputs get no picker button; Date inputs get the date picker on page
			// load instead.
			if(!kind.equals("Text") && !kind.equals("Date")){ 
      out.write("\r\n\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectValue('");
      out.print(key);
      out.write("')\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n");
			}
			// With a configuration URI, every text input also gets a config button that opens that
			// page for its value.
			if(Tx_ConfigURI.length()>0){ 
      out.write("\r\n\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doConfigValue('");
      out.print(key);
      out.write("')\">");
      out.print(KBus.getLang("v.config"));
      out.write("</button></td>\r\n");
			} 
      out.write("\r\n\t\t\t</tr></table>\r\n");
		} 
      out.write("\r\n\t\t</td>\r\n\t</tr>\r\n");
	} 
      out.write("\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick='doSave()'>");
      out.print(KBus.getLang("v.ok"));
      out.write("</button>\r\n\t<button onclick='KWin.Dialog_Close(window);'>");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"input[Kind=Date]\").each(function(){ $(this).DatePicker_init(false); });\r\n");
	// The stored type is selected before doSelectChange runs, so the rows of that type are shown.
	// Keys in the parameter XML without a matching row select nothing and are ignored.
	if(B_IsEdit){ 
      out.write("\r\n\t/*** editing: the type stays, the inputs get the stored values ***/\r\n\t$(\"#Input_SelectType\").val(\"");
      // jsESC is needed because both values are written inside double-quoted JS literals.
      out.print(JspTools.jsESC(Tx_ActionType));
      out.write("\");\r\n\t$(\"#Input_SelectType\").attr(\"disabled\", true);\r\n\tvar data = ParameterXml2Map(\"");
      out.print(JspTools.jsESC(Tx_ActionParameters));
      out.write("\");\r\n\tvar keys = data.keys();\r\n\tfor(var i=0; i<keys.length; i++){\r\n\t\t$(\"#Tr_Param_\"+keys[i]).find(\"#\"+keys[i]).val( data.get(keys[i]) );\r\n\t}\r\n");
	} 
      // The height is 130 plus 30 per shown row, counting the name row. Example:
      // ActionType_CopyFile has two keys, so without a name it is 130+30*2=190; with a name and an
      // executor it is 130+30*(3+1)=250.
      out.write("\r\n\tdoSelectChange();\r\n});\r\n\r\n/*** the parameter keys of the chosen type, plus the executor when asked for ***/\r\nfunction getParameterKeys(){\r\n\tvar keys = $(\"#Input_SelectType\").find(\"option:selected\").attr(\"Keys\");\r\n\tvar result = (keys==null || keys.length==0) ? new Array() : keys.split(\",\");\r\n\tif($(\"#Tr_Param_Pk_ActionExecutor\").length>0){\r\n\t\tresult.push(\"Pk_ActionExecutor\");\r\n\t}\r\n\treturn result;\r\n}\r\n\r\nfunction doSelectChange(){\r\n");
      out.write("\t$(\"tr[id^='Tr_Param_']\").hide();\r\n\tvar keys = getParameterKeys();\r\n\tfor(var i=0; i<keys.length; i++){\r\n\t\t$(\"#Tr_Param_\"+keys[i]).show();\r\n\t}\r\n\tKWin.Dialog_SetSize(window, 480, 130 + 30*(keys.length + ");
      // Adds one row to the height count when the name field is present.
      out.print(B_HasActionName ? 1 : 0);
      out.write("));\r\n}\r\n\r\nfunction doSave(){\r\n\tvar data = new HashMap();\r\n");
	// A name that is empty after trimming, or that contains a comma, is rejected with an alert,
	// and nothing is saved.
	if(B_HasActionName){ 
      out.write("\r\n\tvar name = $.trim($(\"#Tx_ActionName\").val());\r\n\tif(name.length==0 || name.indexOf(\",\")>=0){\r\n\t\tKWin.Alert(\"");
      out.print(JspTools.jsESC(KBus.getLang("v.action+v.name+v.invalidparameter")));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tdata.put(\"Tx_ActionName\", name);\r\n");
	} 
      // Only the keys of the chosen type (plus the executor) are saved, empty values included. The
      // result is stored before the callback runs, so a callback that reads the selection finds
      // it.
      out.write("\r\n\tdata.put(\"Tx_ActionType\", $(\"#Input_SelectType\").val());\r\n\tvar keys = getParameterKeys();\r\n\tfor(var i=0; i<keys.length; i++){\r\n\t\tdata.put(keys[i], $(\"#Tr_Param_\"+keys[i]).find(\"#\"+keys[i]).val());\r\n\t}\r\n\tKWin.SetResultOfSelectOne( Map2ParameterXml(data) );\r\n\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n");
	// The callback is written only when a kept call came in, escaped into a literal that the
	// opener evaluates.
	if(Tx_SelectJs.length()>0){ 
      out.write("\r\n\tParentObj.eval(\"");
      out.print(JspTools.jsESC(Tx_SelectJs));
      out.write("\");\r\n");
	} 
      // SelectKey remembers the input a picker was opened for. The pickers get
      // "doSelectOne_After()" or "doSelectMulti_After()" as their callback, calls that
      // getCallbackPara's pattern keeps.
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n\r\n<script>\r\n/*** pickers of the parameter values ***/\r\nvar SelectKey = null;\r\nfunction doSelectValue(key){\r\n\tSelectKey = key;\r\n\tvar kind = $(\"#\"+key).attr(\"Kind\");\r\n\tvar value = $(\"#\"+key).val();\r\n\tif(kind==\"Fold\"){\r\n\t\tKWin.OpenSelectOneFold(window, \"doSelectOne_After()\");\r\n\t}else if(kind==\"FileOrFold\"){\r\n\t\tKWin.OpenSelectOneFileFold(window, \"doSelectOne_After()\");\r\n\t}else if(kind==\"User\"){\r\n");
      // Users values are comma lists of user, group and role ids; the current value is passed in
      // so the picker can start from it.
      out.write("\t\tKWin.OpenSelectOneUser(window, \"doSelectOne_After()\", value);\r\n\t}else if(kind==\"Users\"){\r\n\t\tKWin.OpenSelectMultiUserGroupRole(window, \"doSelectMulti_After()\", value);\r\n\t}else if(kind==\"Permission\"){\r\n\t\tKWin.OpenSelectPermission(window, \"doSelectOne_After()\", true);\r\n\t}else if(kind==\"Category\"){\r\n\t\tvar url = new KUrl(\"/kass/units/category/common/page_select_category.jsp\");\r\n\t\turl.put(\"Tx_SelectJs\", \"doSelectOne_After()\");\r\n");
      out.write("\t\turl.put(\"B_MultiSelect\", \"false\");\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.select")));
      out.write("\", url.toString(), 300, 300);\r\n\t}else if(kind==\"Template\"){\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\t\turl.put(\"Tx_SelectJs\", \"doSelectOne_After()\");\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.select+v.template")));
      // A multi selection is joined with commas, and no selection gives "".
      out.write("\", url.toString(), 650, 400);\r\n\t}\r\n}\r\nfunction doSelectOne_After(){\r\n\t$(\"#\"+SelectKey).val( KWin.GetResultOfSelectOne() );\r\n}\r\nfunction doSelectMulti_After(){\r\n\tvar result = KWin.GetResultOfSelectMulti();\r\n\t$(\"#\"+SelectKey).val( result==null ? \"\" : result.join(\",\") );\r\n}\r\n\r\n/*** a value built of text and placeholders by the configuration page of the caller ***/\r\nfunction doConfigValue(key){\r\n\tvar url = new KUrl(\"");
      // The configuration page receives the input's key and its current value, and it writes the
      // result back itself.
      out.print(JspTools.jsESC(Tx_ConfigURI));
      out.write("\");\r\n\turl.put(\"Tx_ConfigId\", key);\r\n\turl.put(\"Tx_ConfigValue\", $(\"#\"+key).val());\r\n\tKWin.Dialog_Open(window, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.config")));
      out.write("\", url.toString(), 400, 200);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Any throwable other than SkipPageException clears the buffer and goes to the error page
        // handling.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
