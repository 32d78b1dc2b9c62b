/*
 * Builds the template editor. It first checks that the current user may manage templates. It then
 * loads the named template's XML and category, or starts a blank template when no name is given.
 * It renders the basic settings form and a tab control holding activity, data and action frames.
 * Those frames are expected in Page_Activity, Page_Data and Page_Action, and the page script reads
 * them both to fill pick-lists and, on save, to rebuild the whole template document as XML. The
 * save posts that XML to ajax_save_template.jsp and, for a new template, reloads the page to edit
 * the saved name.
 */
package org.apache.jsp.units.workflow.system.template.modify;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KXmlTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName")==null ? "" : JspTools.getPara(request, "Tx_TemplateName");
	// For a new template this value prefills the category input; for an existing one it is
	// overwritten below by the stored category.
	String Tx_Category = JspTools.getPara(request, "Tx_Category")==null ? "" : JspTools.getPara(request, "Tx_Category");

	/*** only a template manager may edit templates ***/
	if( !((Boolean)KBus.invoke("WorkflowModel","canManageTemplate",new Object[]{KBus.getThreadUserId()})).booleanValue() ){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	/*** without a template name a new template is made; else the named one is edited ***/
	boolean B_IsNew = Tx_TemplateName.length()==0;
	String templateXml = "";
	if(!B_IsNew){
		// The existence check comes before getTemplateXML, so an unknown name ends with a warning
		// that shows it HTML-escaped, and no template lookup follows.
		if( !((Boolean)KBus.invoke("WorkflowModel","isTemplateExist",new Object[]{Tx_TemplateName})).booleanValue() ){
			JspTools.warn(out, KBus.getLang("v.template+v.notexist")+": "+JspTools.htmlESC(Tx_TemplateName));
			return;
		}
		templateXml = (String)KBus.invoke("WorkflowModel","getTemplateXML",new Object[]{Tx_TemplateName});
		// The stored category takes precedence over any Tx_Category sent with the request.
		Tx_Category = (String)KBus.invoke("WorkflowModel","getTemplateCategory",new Object[]{Tx_TemplateName});
	}
	// Each basic setting is read from a fixed path under /workflow/template/basic. getTemplateXml
	// in the page script writes the same element names back, so the paths here and the tag names
	// there must change together.
	String Tx_StartActivity = KXmlTools.getXML(templateXml, "/workflow/template/basic/startactivity", null);
	String Tx_LaunchFileDataName = KXmlTools.getXML(templateXml, "/workflow/template/basic/launchfiledataname", null);
	String Tx_LauncherChooseExecutors = KXmlTools.getXML(templateXml, "/workflow/template/basic/launcherchooseexecutors", null);
	// The checkbox is checked only when the stored text equals "true" exactly, which matches what
	// the page script writes for a checked box.
	boolean B_ApprovalChooseExecutor = "true".equals(KXmlTools.getXML(templateXml, "/workflow/template/basic/approvalchooseexecutortrategy", null));
	String Tx_CustomizedDetailPage = KXmlTools.getXML(templateXml, "/workflow/template/basic/customizeddetailpage", null);
	String Tx_DisplayDataColumn = KXmlTools.getXML(templateXml, "/workflow/template/basic/displaydatacolumn", null);

	String[] categories = (String[])KBus.invoke("WorkflowModel","getTemplateCategories",new Object[0]);
	// The names are joined with commas, so ["A","B"] becomes "A,B", and the page script splits
	// this back into CategoryList. An empty join becomes an empty array rather than a one-element
	// list, because the script tests the length first.
	String Tx_CategoryList = "";
	for(int i=0; categories!=null && i<categories.length; i++){
		Tx_CategoryList += (i==0 ? "" : ",") + categories[i];
	}
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=2 style='width:100%;table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=15%>");
      out.print(KBus.getLang("v.templatename"));
      out.write(":</td>\r\n\t\t<td width=35%><input type='text' id='Tx_TemplateName' style='width:100%' value=\"");
      // Values going into double-quoted value attributes are HTML-escaped, so quotes and angle
      // brackets in stored settings stay as text.
      out.print(JspTools.htmlESC(Tx_TemplateName));
      out.write("\" ");
      // An existing template's name input is read-only, so the user cannot change the name that
      // getTemplateXml later embeds in the saved document.
      out.print(B_IsNew ? "" : "readonly");
      out.write("></td>\r\n\t\t<td width=15%>&nbsp;");
      out.print(KBus.getLang("v.category"));
      out.write(":</td>\r\n\t\t<td width=35%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_Category' value=\"");
      out.print(JspTools.htmlESC(Tx_Category));
      // Each select button passes the source list and whether several items may be picked.
      // Category, start activity and launch-file data allow one; executor-choosing activities and
      // display columns allow many.
      out.write("\"></td>\r\n\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectItem('Tx_Category', CategoryList, false)\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t</tr></table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.startactivity"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_StartActivity' value=\"");
      out.print(JspTools.htmlESC(Tx_StartActivity));
      out.write("\"></td>\r\n\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectItem('Tx_StartActivity', Page_Activity.T_GetActivityNames(), false)\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t</tr></table>\r\n\t\t</td>\r\n\t\t<td>&nbsp;");
      out.print(KBus.getLang("v.launchfile+v.data"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_LaunchFileDataName' value=\"");
      out.print(JspTools.htmlESC(Tx_LaunchFileDataName));
      out.write("\"></td>\r\n\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectItem('Tx_LaunchFileDataName', Page_Data.T_GetDataNames(), false)\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t</tr></table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.launcherchooseexecutors"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_LauncherChooseExecutors' value=\"");
      out.print(JspTools.htmlESC(Tx_LauncherChooseExecutors));
      out.write("\"></td>\r\n\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectItem('Tx_LauncherChooseExecutors', Page_Activity.T_GetActivityNames(), true)\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t</tr></table>\r\n\t\t</td>\r\n\t\t<td>&nbsp;");
      out.print(KBus.getLang("v.displaycolumns"));
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%><tr>\r\n\t\t\t\t<td class='InputBtn_Input'><input type='text' id='Tx_DisplayDataColumn' value=\"");
      out.print(JspTools.htmlESC(Tx_DisplayDataColumn));
      // Display columns can be chosen from the fixed process columns plus the template's data
      // names, concatenated into one list.
      out.write("\"></td>\r\n\t\t\t\t<td class='InputBtn_Btn'><button onclick=\"doSelectItem('Tx_DisplayDataColumn', ProcessColumns.concat(Page_Data.T_GetDataNames()), true)\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t</tr></table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.customer+v.processdetail+v.page"));
      out.write(":</td>\r\n\t\t<td><input type='text' id='Tx_CustomizedDetailPage' style='width:100%' value=\"");
      out.print(JspTools.htmlESC(Tx_CustomizedDetailPage));
      out.write("\"></td>\r\n\t\t<td colspan=2>&nbsp;<input type='checkbox' id='B_ApprovalChooseExecutor' ");
      out.print(B_ApprovalChooseExecutor ? "checked" : "");
      out.write("><label for='B_ApprovalChooseExecutor'>");
      out.print(KBus.getLang("v.handlerchooseexecutors"));
      out.write("</label></td>\r\n\t</tr>\r\n</table>\r\n<div id='MainDiv' style='width:100%; height:400px; margin-top:5px;'></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/*** the frames of the activities, data and actions set these ***/\r\nvar Page_Activity = null;\r\nvar Page_Data = null;\r\nvar Page_Action = null;\r\n\r\nvar B_IsNew = ");
      // B_IsNew is printed as a bare JavaScript boolean literal, true or false.
      out.print(B_IsNew);
      out.write(";\r\nvar CategoryList = \"");
      out.print(JspTools.jsESC(Tx_CategoryList));
      // jsESC protects the comma list inside both string literals; the same text is printed twice,
      // once for the length test and once for the split.
      out.write("\".length>0 ? \"");
      out.print(JspTools.jsESC(Tx_CategoryList));
      // The ready handler sizes MainDiv to the space left in the window minus 45 pixels, but never
      // below 300. A 600-pixel window with MainDiv at offset 200 gives 355, while offset 300 gives
      // 255 and falls back to 300.
      out.write("\".split(\",\") : new Array();\r\nvar ProcessColumns = [\"ProcessId\", \"Templeate\", \"Launcher\", \"LaunchDesc\", \"LaunchTime\", \"ProcessOverTime\", \"ProcessStatus\", \"ActivityName\", \"ActivityExecutor\"];\r\n\r\n$(document).ready(function(){\r\n\tvar height = $(window).height() - $(\"#MainDiv\").offset().top - 45;\r\n\t$(\"#MainDiv\").height(height>300 ? height : 300);\r\n\t$(\"#MainDiv\").TabControl_init();\r\n\tvar pages = [[\"page_template_activity.jsp\", \"");
      out.print(JspTools.jsESC(KBus.getLang("v.activity")));
      out.write("\"],\r\n\t             [\"page_template_data.jsp\", \"");
      out.print(JspTools.jsESC(KBus.getLang("v.data")));
      out.write("\"],\r\n\t             [\"page_template_action.jsp\", \"");
      out.print(JspTools.jsESC(KBus.getLang("v.action")));
      out.write("\"]];\r\n\tfor(var i=0; i<pages.length; i++){\r\n\t\tvar url = new KUrl(pages[i][0]);\r\n\t\turl.put(\"Tx_TemplateName\", \"");
      // Every tab page receives the same Tx_TemplateName, empty for a new template, so all three
      // frames load the same template.
      out.print(JspTools.jsESC(Tx_TemplateName));
      // doSelectItem keeps the target input id and the multi flag in globals, because the dialog
      // calls back doSelectItem_After() by name with no arguments. The item list goes to the
      // dialog as one comma-joined string.
      out.write("\");\r\n\t\t$(\"#MainDiv\").TabControl_addPage(pages[i][1], url.toString(), true);\r\n\t}\r\n});\r\n\r\n/*** pick one or more items of a list into an input ***/\r\nvar SelectInputId = null;\r\nvar SelectIsMulti = false;\r\nfunction doSelectItem(inputId, items, isMulti){\r\n\tSelectInputId = inputId;\r\n\tSelectIsMulti = isMulti;\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(JspTools.jsESC(KBus.getLang("v.name")));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", items.join(\",\"));\r\n\turl.put(\"Tx_SelectJs\", \"doSelectItem_After()\");\r\n\turl.put(\"B_IsMultiSelect\", isMulti ? \"true\" : \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.select")));
      // After the dialog, a multi selection is written back comma-joined, and a null result clears
      // the input; a single selection is written as returned.
      out.write("\", url.toString(), 400, 400);\r\n}\r\nfunction doSelectItem_After(){\r\n\tif(SelectIsMulti){\r\n\t\tvar result = KWin.GetResultOfSelectMulti();\r\n\t\t$(\"#\"+SelectInputId).val( result==null ? \"\" : result.join(\",\") );\r\n\t}else{\r\n\t\t$(\"#\"+SelectInputId).val( KWin.GetResultOfSelectOne() );\r\n\t}\r\n}\r\n</script>\r\n\r\n<script>\r\n/*** the template document (models.md Appendix A.1) from the basic settings and the three frames ***/\r\nfunction xmlText(v){\r\n");
      // xmlText turns null or undefined into "" and escapes &, < and > in that order, so "a<b&c"
      // becomes "a&lt;b&amp;c" without re-escaping the ampersands it adds. xmlBool maps true or
      // "true" to "true" and anything else to "false".
      out.write("\tvar s = (v==null || v==undefined) ? \"\" : String(v);\r\n\treturn s.replace(/&/g, \"&amp;\").replace(/</g, \"&lt;\").replace(/>/g, \"&gt;\");\r\n}\r\nfunction xmlNode(tag, v){\r\n\treturn \"<\"+tag+\">\"+xmlText(v)+\"</\"+tag+\">\";\r\n}\r\nfunction xmlBool(v){\r\n\treturn (v==true || v==\"true\") ? \"true\" : \"false\";\r\n}\r\nfunction getTemplateXml(name){\r\n\tvar x = \"<workflow><template>\" + xmlNode(\"name\", name);\r\n\tx += \"<basic>\" + xmlNode(\"startactivity\", $.trim($(\"#Tx_StartActivity\").val()))\r\n");
      // The basic section is written from trimmed input values in a fixed tag order, and the
      // checkbox becomes "true" or "false" text.
      out.write("\t\t+ xmlNode(\"launchfiledataname\", $.trim($(\"#Tx_LaunchFileDataName\").val()))\r\n\t\t+ xmlNode(\"launcherchooseexecutors\", $.trim($(\"#Tx_LauncherChooseExecutors\").val()))\r\n\t\t+ xmlNode(\"approvalchooseexecutortrategy\", $(\"#B_ApprovalChooseExecutor\").is(\":checked\") ? \"true\" : \"false\")\r\n\t\t+ xmlNode(\"customizeddetailpage\", $.trim($(\"#Tx_CustomizedDetailPage\").val()))\r\n\t\t+ xmlNode(\"displaydatacolumn\", $.trim($(\"#Tx_DisplayDataColumn\").val())) + \"</basic>\";\r\n");
      // Each data entry is read from the data frame by name, so the frame's name list decides both
      // which data are saved and in what order.
      out.write("\r\n\tx += \"<datalist>\";\r\n\tvar dataNames = Page_Data.T_GetDataNames();\r\n\tfor(var i=0; i<dataNames.length; i++){\r\n\t\tvar n = dataNames[i];\r\n\t\tx += \"<data>\" + xmlNode(\"name\", n) + xmlNode(\"type\", Page_Data.T_GetDataType(n)) + xmlNode(\"parameter\", Page_Data.T_GetDataParameter(n))\r\n\t\t\t+ xmlNode(\"defaultvalue\", Page_Data.T_GetDataDefaultValue(n)) + xmlNode(\"ismustfill\", xmlBool(Page_Data.T_IsDataMustFill(n)))\r\n\t\t\t+ xmlNode(\"tiptext\", Page_Data.T_GetDataTipText(n)) + xmlNode(\"showorder\", Page_Data.T_GetDataShowOrder(n)) + \"</data>\";\r\n");
      out.write("\t}\r\n\tx += \"</datalist>\";\r\n\r\n\tx += \"<activitylist>\";\r\n\tvar activityNames = Page_Activity.T_GetActivityNames();\r\n\tfor(var i=0; i<activityNames.length; i++){\r\n\t\tvar a = activityNames[i];\r\n\t\tx += \"<activity>\" + xmlNode(\"name\", a) + xmlNode(\"desc\", Page_Activity.T_GetActivity_Desc(a)) + xmlNode(\"type\", Page_Activity.T_GetActivity_Type(a))\r\n\t\t\t+ xmlNode(\"executor\", Page_Activity.T_GetActivity_Executor(a)) + xmlNode(\"forbidmodifydatas\", Page_Activity.T_GetActivity_ForbidModifyDatas(a))\r\n");
      // Operations and auto-handles are fetched per activity using the activity name plus their
      // own name. They are written inside that activity's element, after its triggered block.
      out.write("\t\t\t+ xmlNode(\"checkfinishedtasks\", Page_Activity.T_GetActivity_CheckFinishedActivity(a))\r\n\t\t\t+ \"<triggered>\" + xmlNode(\"canceltasks\", Page_Activity.T_GetActivity_CancelActivity(a)) + xmlNode(\"expiretasks\", Page_Activity.T_GetActivity_ExpireActivity(a))\r\n\t\t\t+ xmlNode(\"runactions\", Page_Activity.T_GetActivity_RunAction(a)) + xmlNode(\"processstatus\", Page_Activity.T_GetActivity_ProcessStatus(a)) + \"</triggered>\";\r\n");
      out.write("\t\tx += \"<operationlist>\";\r\n\t\tvar operationNames = Page_Activity.T_GetActivity_OperationNames(a);\r\n\t\tfor(var j=0; j<operationNames.length; j++){\r\n\t\t\tvar o = operationNames[j];\r\n\t\t\tx += \"<operation>\" + xmlNode(\"name\", o) + xmlNode(\"desc\", Page_Activity.T_GetActivity_Operation_Desc(a, o))\r\n\t\t\t\t+ xmlNode(\"runactions\", Page_Activity.T_GetActivity_Operation_Action(a, o)) + xmlNode(\"triggeractivities\", Page_Activity.T_GetActivity_Operation_NextActivity(a, o))\r\n");
      out.write("\t\t\t\t+ xmlNode(\"processstatus\", Page_Activity.T_GetActivity_Operation_ProcessStatus(a, o))\r\n\t\t\t\t+ xmlNode(\"isprocessover\", xmlBool(Page_Activity.T_GetActivity_Operation_IsProcessOver(a, o)))\r\n\t\t\t\t+ xmlNode(\"isdefaultoperation\", xmlBool(Page_Activity.T_GetActivity_Operation_IsDefaultOperation(a, o)))\r\n\t\t\t\t+ xmlNode(\"showorder\", Page_Activity.T_GetActivity_Operation_ShowOrder(a, o)) + \"</operation>\";\r\n\t\t}\r\n");
      out.write("\t\tx += \"</operationlist><autohandlelist>\";\r\n\t\tvar handleNames = Page_Activity.T_GetActivity_AutoHandleNames(a);\r\n\t\tfor(var j=0; j<handleNames.length; j++){\r\n\t\t\tvar h = handleNames[j];\r\n\t\t\tx += \"<handle>\" + xmlNode(\"name\", h) + xmlNode(\"datasource\", Page_Activity.T_GetActivity_AutoHandle_DataSource(a, h))\r\n\t\t\t\t+ xmlNode(\"datanams\", Page_Activity.T_GetActivity_AutoHandle_DataName(a, h)) + xmlNode(\"matchmodel\", Page_Activity.T_GetActivity_AutoHandle_MathcModel(a, h))\r\n");
      out.write("\t\t\t\t+ xmlNode(\"matchvalue\", Page_Activity.T_GetActivity_AutoHandle_MathcValue(a, h)) + xmlNode(\"operation\", Page_Activity.T_GetActivity_AutoHandle_OperationName(a, h))\r\n\t\t\t\t+ xmlNode(\"showorder\", Page_Activity.T_GetActivity_AutoHandle_ShowOrder(a, h)) + \"</handle>\";\r\n\t\t}\r\n\t\tx += \"</autohandlelist></activity>\";\r\n\t}\r\n\tx += \"</activitylist>\";\r\n\r\n\tx += \"<actionlist>\";\r\n\tvar actionNames = Page_Action.T_GetActionNames();\r\n");
      // The chart section reuses activityNames, so a rectangle is written only for activities
      // present in the activity frame.
      out.write("\tfor(var i=0; i<actionNames.length; i++){\r\n\t\tvar n = actionNames[i];\r\n\t\tx += \"<action>\" + xmlNode(\"name\", n) + xmlNode(\"type\", Page_Action.T_GetActionType(n)) + xmlNode(\"parameter\", Page_Action.T_GetActionParameter(n)) + \"</action>\";\r\n\t}\r\n\tx += \"</actionlist>\";\r\n\r\n\tx += \"<chart><rectangelist>\";\r\n\tfor(var i=0; i<activityNames.length; i++){\r\n\t\tvar rect = Page_Activity.T_GetActivity_Rectange(activityNames[i]);\r\n");
      // Activities with no rectangle are skipped. Each line is an array [from, to, text], so
      // ["A","B","ok"] gives <fromto>A:B</fromto><text>ok</text>.
      out.write("\t\tif(rect==null) continue;\r\n\t\tx += \"<rectange>\" + xmlNode(\"activityname\", activityNames[i]) + xmlNode(\"left\", rect.Left) + xmlNode(\"top\", rect.Top)\r\n\t\t\t+ xmlNode(\"width\", rect.Width) + xmlNode(\"height\", rect.Height) + \"</rectange>\";\r\n\t}\r\n\tx += \"</rectangelist><linelist>\";\r\n\tvar lines = Page_Activity.T_GetActivityLines();\r\n\tfor(var i=0; lines!=null && i<lines.length; i++){\r\n\t\tx += \"<line>\" + xmlNode(\"fromto\", lines[i][0]+\":\"+lines[i][1]) + xmlNode(\"text\", lines[i][2]) + \"</line>\";\r\n");
      // doSave rejects a name that is empty, fails KWin.isNameString or contains a comma, and a
      // category that is empty or fails isNameString. If any of the three frames is still null,
      // the save stops silently, because getTemplateXml reads all of them.
      out.write("\t}\r\n\tx += \"</linelist></chart>\";\r\n\treturn x + \"</template></workflow>\";\r\n}\r\n\r\n/*** save: the server checks the document again and stores it ***/\r\nfunction doSave(){\r\n\tvar name = $.trim($(\"#Tx_TemplateName\").val());\r\n\tvar category = $.trim($(\"#Tx_Category\").val());\r\n\tif(name.length==0 || !KWin.isNameString(name) || name.indexOf(\",\")>=0){\r\n\t\tKWin.Alert(\"");
      out.print(JspTools.jsESC(KBus.getLang("v.templatename+v.invalidparameter")));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tif(category.length==0 || !KWin.isNameString(category)){\r\n\t\tKWin.Alert(\"");
      out.print(JspTools.jsESC(KBus.getLang("v.category+v.invalidparameter")));
      // The template name travels only inside the XML. The result counts as failed unless it is an
      // object whose B_Result is "true", and a server message is HTML-escaped before it is shown.
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tif(Page_Activity==null || Page_Data==null || Page_Action==null){\r\n\t\treturn;\r\n\t}\r\n\tvar result = Ajax(\"/kass/units/workflow/system/template/modify/ajax_save_template.jsp\",\r\n\t\t{Tx_Category:category, Tx_TemplateXml:getTemplateXml(name), B_IsNew:(B_IsNew ? \"true\" : \"false\")});\r\n\tif(result==null || typeof(result)!=\"object\" || result.get(\"B_Result\")!=\"true\"){\r\n\t\tKWin.Alert( (result!=null && typeof(result)==\"object\") ? String(result.get(\"Tx_Message\")).htmlESC() : \"");
      out.print(JspTools.jsESC(KBus.getLang("v.save+v.fail")));
      out.write("\" );\r\n\t\treturn;\r\n\t}\r\n\tKWin.Alert(\"");
      out.print(JspTools.jsESC(KBus.getLang("v.operationok")));
      // After a successful first save the page reloads with the new name, so B_IsNew is false from
      // then on and later saves go out as updates of the stored template.
      out.write("\");\r\n\tif(B_IsNew){\r\n\t\t/*** from now on the page edits the saved template ***/\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/system/template/modify/page_main.jsp\");\r\n\t\turl.put(\"Tx_TemplateName\", name);\r\n\t\twindow.location = url.toString();\r\n\t}\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
