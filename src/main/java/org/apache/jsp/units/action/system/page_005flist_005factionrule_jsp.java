/*
 * Renders the action-rule list panel. It fetches all rules through KBus and writes an HTML shell
 * with a localized title and buttons. It then emits a script that fills a Datagrid with one row
 * per rule and wires the Add, Edit, Run and Close buttons. Each row's radio value is the rule's
 * first column, which doEdit sends as Pk_ActionRuleId to the edit dialog. The Edit button starts
 * disabled, and doClick enables it only once a radio is checked. Everything happens top to bottom
 * in _jspService; the only shared state is the static factory and the fields set in _jspInit.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005flist_005factionrule_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and shared by all instances; it hands out the per-request PageContext and takes it back
   * in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request. It reads the EL expression factory from the application
   * context and the annotation processor stored as a servlet-context attribute under its class
   * name.
   */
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
      // Arguments: no error page, a session is required, an 8192-character buffer, and autoflush.
      // Because output is buffered, the catch block can still discard what was written if an
      // exception occurs before the buffer is flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 动作规则列表 (控制面板): 新建/编辑规则 (page_edit_actionrule.jsp), 执行动作 (page_run_action.jsp) ***/
	String[][] rules = (String[][])KBus.invoke("ActionModel", "getAllActionRules", new Object[0]);
	// EVENTS and EVENT_LABELS are parallel arrays: the index of an event name in EVENTS selects
	// its language key in EVENT_LABELS, so both must keep the same order and length.
	String[] EVENTS = {"EventType_OnAfterCreateFile", "EventType_OnAfterModifyFile", "EventType_OnAfterModifyProp",
		"EventType_OnAfterRenameOrMoveFile", "EventType_OnAfterDeleteFile"};
	String[] EVENT_LABELS = {"v.event_aftercreatefile", "v.event_aftermodifyfile", "v.event_aftermodifyprop",
		"v.event_afterrenameormovefile", "v.event_afterdeletefile"};

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n\t<div class='TitleDiv'><label>");
      out.print(KBus.getLang("v.controlpanel"));
      out.write(" > ");
      out.print(KBus.getLang("v.action"));
      out.write("</label></div>\r\n\t<div class='SplitLine'></div>\r\n\t<br>\r\n\t<table width=90% align=center border=0>\r\n\t\t<tr><td><div id=\"DataGrid_Div\" style='width:100%;height:300px;'></div></td></tr>\r\n\t\t<tr><td>\r\n\t\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t\t<button id='Btn_Add' onclick=\"doAdd()\">");
      out.print(KBus.getLang("v.add"));
      out.write("</button>\r\n\t\t\t\t<button id='Btn_Edit' disabled=\"true\" onclick=\"doEdit()\">");
      out.print(KBus.getLang("v.edit"));
      out.write("</button>\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t<button onclick=\"doRun()\">");
      out.print(KBus.getLang("v.runaction"));
      out.write("</button>\r\n\t\t\t\t&nbsp;&nbsp;\r\n\t\t\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n\t\t\t</div>\r\n\t\t</td></tr>\r\n\t</table>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.rule+v.title")));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.foldscope")));
      out.write("\", \"30%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.triggerevent")));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.createuser")));
      out.write("\", \"15%\", \"\");\r\n");
	// A null result from the model yields a grid with headers and no rows rather than an
	// exception.
	for(int i=0; rules!=null && i<rules.length; i++){
		String event = rules[i][3];
		// For example, "EventType_OnAfterDeleteFile" gives k=4 and the label key
		// v.event_afterdeletefile. An event not in the list gives k=-1, and its raw name is shown
		// after HTML escaping.
		int k = java.util.Arrays.asList(EVENTS).indexOf(event);
		String eventLabel = k<0 ? JspTools.htmlESC(event) : KBus.getLang(EVENT_LABELS[k]);
      // Cell values are HTML-escaped first and then JS-escaped, because each value sits inside a
      // double-quoted JS string that the grid inserts as markup. The event label gets only jsESC,
      // since its unknown-event form was already HTML-escaped when eventLabel was built.
      out.write("\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='radio' name='Radio_Rule' onclick='doClick()' value='");
      out.print(JspTools.jsESC(JspTools.htmlESC(rules[i][0])));
      out.write("'>\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(rules[i][2])));
      out.write("\", \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(rules[i][1])));
      out.write("\", \"");
      out.print(JspTools.jsESC(eventLabel));
      out.write("\", \"");
      // The getUserHtml result is only JS-escaped, so whatever markup it returns is placed into
      // the cell as is.
      out.print(JspTools.jsESC(JspTools.getUserHtml(rules[i][4])));
      out.write("\");\r\n");
	}
      out.write("});\r\n\r\nfunction doClick(){\r\n\t$(\"#Btn_Edit\").attr(\"disabled\", $(\"input[name=Radio_Rule]:checked\").length==0);\r\n}\r\n\r\n/*** 新建规则 ***/\r\nfunction doAdd(){\r\n\tvar url = new KUrl(\"/kass/units/action/system/page_edit_actionrule.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.add+v.rule")));
      out.write("\", url.toString(), 560, 480);\r\n}\r\n\r\n/*** 编辑选中的规则 ***/\r\nfunction doEdit(){\r\n\tvar id = $(\"input[name=Radio_Rule]:checked\").val();\r\n\tif(id==null || id.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/action/system/page_edit_actionrule.jsp\");\r\n\turl.put(\"Pk_ActionRuleId\", id);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.edit+v.rule")));
      out.write("\", url.toString(), 560, 480);\r\n}\r\n\r\n/*** 对文件列表执行动作 ***/\r\nfunction doRun(){\r\n\tKWin.Page_Open(\"");
      out.print(JspTools.jsESC(KBus.getLang("v.runaction")));
      out.write("\", \"/kass/units/action/system/page_run_action.jsp\");\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // SkipPageException ends the page silently. For any other throwable, buffered output is
      // discarded so no partial page reaches the client, and the page context handles the error.
      // The finally block releases the context on every path.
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
