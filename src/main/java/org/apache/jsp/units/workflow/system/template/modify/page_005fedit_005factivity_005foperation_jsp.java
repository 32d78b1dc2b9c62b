/*
 * Renders an HTML dialog for entering or editing one operation of a workflow activity, with fields
 * for name, description, follow-up actions, next activities, process status and whether the
 * process ends. _jspService reads six request parameters, writes the form with labels from
 * KBus.getLang, and, when a name was supplied, emits jQuery code that refills the fields with the
 * escaped parameter values. Embedded JavaScript opens item-selection dialogs fed from the parent
 * main page's activity and action lists. doSave hands the edited values back to the parent dialog
 * window before closing. Request values reach the script output only through jsEscape.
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

public final class page_005fedit_005factivity_005foperation_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Nothing in this class assigns this list, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Resolves the EL expression factory from the application's JSP context once per servlet
    // instance; the next line looks up the annotation processor as a context attribute under its
    // class name, which yields null if no such attribute was stored.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a single- or double-quoted JavaScript string literal. */
  private static String jsEscape(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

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
      // The content type is set before the page context and its writer are obtained, so that the
      // UTF-8 charset applies to the output written later.
      response.setContentType("text/html; charset=utf-8");
      // The arguments request a session, an 8192-character buffer and auto-flush; the buffer is
      // what lets the error handler below discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// Each parameter is fetched twice and a null result is replaced by an empty string, so every
	// value later passed to jsEscape is non-null.
	String Tx_OperationName = JspTools.getPara(request, "Tx_OperationName")==null?"":JspTools.getPara(request, "Tx_OperationName");
	String Tx_OperationDesc = JspTools.getPara(request, "Tx_OperationDesc")==null?"":JspTools.getPara(request, "Tx_OperationDesc");
	String Tx_OperationAction = JspTools.getPara(request, "Tx_OperationAction")==null?"":JspTools.getPara(request, "Tx_OperationAction");
	String Tx_NextActivity = JspTools.getPara(request, "Tx_NextActivity")==null?"":JspTools.getPara(request, "Tx_NextActivity");
	String Tx_ProcessStatus = JspTools.getPara(request, "Tx_ProcessStatus")==null?"":JspTools.getPara(request, "Tx_ProcessStatus");
	String B_IsProcessOver = JspTools.getPara(request, "B_IsProcessOver")==null?"":JspTools.getPara(request, "B_IsProcessOver");
	// The flag is true only for a non-empty operation name; a supplied name is taken as the sign
	// that an existing operation is being edited rather than a new one added.
	boolean F_IsFullInfo = false;
	if(Tx_OperationName != null && Tx_OperationName.length()>0)
		F_IsFullInfo = true;	
	

      // Every field id written in this markup matches both its request parameter name and the
      // selector used by the prefill and doSave scripts, so renaming one means renaming all three.
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr>\r\n\t\t\t<td width='45%'>");
      out.print(KBus.getLang("v.handleway+v.name"));
      out.write("(*):</td>\r\n\t\t\t<td width='55%'><input type='text' id='Tx_OperationName' name='Tx_OperationName' style='width:100%'></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td valign=top>");
      out.print(KBus.getLang("m.000685"));
      out.write(":</td><!-- m.000685=\u5904\u7406\u65b9\u5f0f\u63cf\u8ff0\u4fe1\u606f -->\r\n\t\t\t<td ><textarea id='Tx_OperationDesc' name='Tx_OperationDesc' value=''  style='width:100%; height:50px;'></textarea></td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
      out.print(KBus.getLang("m.000686"));
      out.write(":</td><!-- m.000686=\u6267\u884c\u8be5\u5904\u7406\u65b9\u5f0f\u540e\u6807\u8bb0\u6d41\u7a0b\u72b6\u6001\u4fe1\u606f -->\r\n\t\t\t<td><input type='text' id='Tx_ProcessStatus' name='Tx_ProcessStatus'></td>\r\n\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td>");
      out.print(KBus.getLang("m.000687"));
      out.write('(');
      out.print(KBus.getLang("m.000683"));
      out.write("):</td><!-- m.000687=\u6267\u884c\u8be5\u5904\u7406\u65b9\u5f0f\u540e\u8fd0\u884c\u52a8\u4f5c --><!-- m.000683=\u4f9d\u6b21\u8fd0\u884c -->\r\n\t\t\t<td>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_OperationAction' name='Tx_OperationAction'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doAddAction()'>");
      out.print(KBus.getLang("v.add+v.action"));
      out.write("</button></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doClearAction()'>");
      out.print(KBus.getLang("v.clear"));
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td>");
      out.print(KBus.getLang("m.000688"));
      out.write(":</td><!-- m.000688=\u6267\u884c\u8be5\u5904\u7406\u65b9\u5f0f\u540e\u89e6\u53d1\u540e\u7eed\u6d3b\u52a8 -->\r\n\t\t\t<td>\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Tx_NextActivity' name='Tx_NextActivity'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectActivity('Tx_NextActivity')\">");
      out.print(KBus.getLang("v.select+v.activity"));
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\r\n\t\t\t</td>\r\n\r\n\t\t</tr>\t\t\r\n\t\t<tr height='5'><td colspan='2'></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
      out.print(KBus.getLang("m.000689"));
      // The select starts on "false"; when editing, the prefill script overrides it with the
      // passed B_IsProcessOver value.
      out.write(":</td><!-- m.000689=\u662f\u5426\u6267\u884c\u8be5\u5904\u7406\u65b9\u5f0f\u540e\u7ed3\u675f\u6d41\u7a0b -->\r\n\t\t\t<td>\r\n\t\t\t\t<select id='B_IsProcessOver' name='B_IsProcessOver'>\r\n\t\t\t\t\t<option value=\"true\">");
      out.print(KBus.getLang("v.yes"));
      out.write("</option>\r\n\t\t\t\t\t<option value=\"false\" selected>");
      out.print(KBus.getLang("v.no"));
      out.write("</option>\r\n\t\t\t\t</select>\r\n\t\t\t</td>\r\n\t\t</tr>\t\t\t\t\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick='doSave()'>");
      out.print(KBus.getLang("v.ok"));
      out.write("</button>\r\n\t<button onclick='KWin.Dialog_Close(window);'>");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\t");
 /** 如果是编辑操作，则自动填充已经有的信息 **/
	if(F_IsFullInfo){

      // Each value is written inside single quotes, which is why jsEscape also escapes the single
      // quote.
      out.write("\r\n\t\t$('#Tx_OperationName').val('");
      out.print(jsEscape(Tx_OperationName));
      out.write("');\r\n\t\t$('#Tx_OperationDesc').val('");
      out.print(jsEscape(Tx_OperationDesc));
      out.write("');\r\n\t\t$('#Tx_OperationAction').val('");
      out.print(jsEscape(Tx_OperationAction));
      out.write("');\r\n\t\t$('#Tx_NextActivity').val('");
      out.print(jsEscape(Tx_NextActivity));
      out.write("');\r\n\t\t$('#Tx_ProcessStatus').val('");
      out.print(jsEscape(Tx_ProcessStatus));
      out.write("');\r\n\t\t$('#B_IsProcessOver').val('");
      out.print(jsEscape(B_IsProcessOver));
      out.write("');\r\n\t");
 } 

      // doSelectActivity stores the target input id in a page-level variable because the selection
      // dialog calls back doSelectActivity_After by name without arguments. The activity names are
      // joined with commas and sent as Tx_ItemList with multi-select on, and the chosen names are
      // written back comma-joined.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 获取流程模板的主页面对象 ***/\r\nfunction getMainPage(){\r\n\treturn KWin.Dialog_GetParent(window).getMainPage();\r\n}\r\n</script>\r\n\r\n<script>\r\n/*** 选择活动(多选) ***/\r\nvar activityInputId = null;\r\nfunction doSelectActivity(inputid){\r\n\tactivityInputId = inputid;\r\n\t\r\n\tvar AllActivityNames = getMainPage().Page_Activity.T_GetActivityNames().join(\",\");\r\n\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.activity+v.name"));
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllActivityNames);\r\n\turl.put(\"Tx_SelectJs\", \"doSelectActivity_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.activity"));
      out.write("\", url, 400, 400);\r\n}\r\nfunction doSelectActivity_After(){\r\n\tvar activityName = KWin.GetResultOfSelectMulti();\r\n\t$('#'+activityInputId).val( activityName.join(\",\") );\t\r\n}\r\n\r\n/*** 选择动作 ***/\r\nfunction doAddAction(){\r\n\tvar AllActionNames = getMainPage().Page_Action.T_GetActionNames().join(\",\");\r\n\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_item.jsp\");\r\n\turl.put(\"Tx_ItemName\", \"");
      out.print(KBus.getLang("v.action+v.name"));
      // Actions are chosen one at a time with multi-select off. doAddAction_After sets the field
      // when it is empty and otherwise appends a comma and the new name, so repeated picks build a
      // list such as "a,b" and duplicates are kept. doClearAction empties the field.
      out.write("\");\r\n\turl.put(\"Tx_ItemList\", AllActionNames);\r\n\turl.put(\"Tx_SelectJs\", \"doAddAction_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.action"));
      out.write("\", url, 400, 400);\r\n}\r\nfunction doAddAction_After(){\r\n\tvar actionName = KWin.GetResultOfSelectOne();\r\n\tif(actionName!=null && actionName.length>0){\r\n\t\tif( $('#Tx_OperationAction').val().length==0 ){\r\n\t\t\t$('#Tx_OperationAction').val( actionName );\r\n\t\t}else{\r\n\t\t\t$('#Tx_OperationAction').val( $('#Tx_OperationAction').val()+\",\"+actionName );\r\n\t\t}\t\t\r\n\t}\r\n}\r\nfunction doClearAction(){\r\n\t$('#Tx_OperationAction').val(\"\");\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/*** 保存数据 ****/\r\nfunction doSave(){\r\n\tvar oldname = \"");
      // oldname is the name the page was opened with, or empty for a new operation. It sits inside
      // a double-quoted literal, so jsEscape's double-quote case applies here.
      out.print(jsEscape(Tx_OperationName));
      // doSave returns silently on an empty name. The select value arrives as the string "true" or
      // "false" and is turned into a boolean; when it is true, the next-activity value is blanked.
      // The parent's S_OperationSave then receives the old name plus the six field values, after
      // which the dialog closes.
      out.write("\";\r\n\tvar name = $('#Tx_OperationName').val();\r\n\tif(name.length==0)\r\n\t\treturn;\r\n\tvar desc = $('#Tx_OperationDesc').val();\r\n\tvar action = $('#Tx_OperationAction').val();\r\n\tvar activity = $('#Tx_NextActivity').val();\r\n\tvar processstatus = $('#Tx_ProcessStatus').val();\r\n\tvar isprocessover = $('#B_IsProcessOver').val();\r\n\tif(isprocessover==true || isprocessover=='true')\r\n\t\tisprocessover = true;\r\n\telse\r\n\t\tisprocessover = false;\r\n\t\t\r\n\tif(isprocessover==true){\t/** 如果是结束流程，则后续活动为空 ***/\r\n\t\tactivity = \"\";\r\n\t}\r\n\t\r\n\tKWin.Dialog_GetParent(window).S_OperationSave(oldname, name, desc, action, activity, processstatus, isprocessover);\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n\r\n\t");
    } catch (Throwable t) {
      // SkipPageException is passed over because it signals deliberate termination of the page.
      // Any other error discards buffered output, if there is a buffer, and goes to the page
      // context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context obtained above is always released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
