/*
 * Draws the flow chart of a process, coloring each activity by the state of its tasks. After the
 * existence and view checks, one pass over the task list fills a set of waiting activity names and
 * a set of handled ones. The ready handler then emits Workflow_* plugin calls in a fixed order:
 * Workflow_Init, one Workflow_AddActivity per template activity with its box from the chart
 * rectangles, one Workflow_AddLine per from:to entry, and Workflow_DrawChart last.
 */
package org.apache.jsp.units.workflow.detail.chart;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KXmlTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fprocess_005fchart_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null ? "" : JspTools.getPara(request,"Pk_ProcessId");
	// A failed check writes a warning and returns before any chart markup is written.
	if( !(Boolean)KBus.invoke("WorkflowModel","isProcessExist",new Object[]{Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("v.processnotexist") + ": " + JspTools.htmlESC(Pk_ProcessId));
		return;
	}
	if( !(Boolean)KBus.invoke("WorkflowModel","canViewProcess",new Object[]{KBus.getThreadUserId(), Pk_ProcessId}) ){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	String M_Xml = (String)KBus.invoke("WorkflowModel","getProcessXML",new Object[]{Pk_ProcessId});

	/*** the state of each activity: waiting when a task waits, handled when one was handled ***/
	java.util.Set<String> M_Waiting = new java.util.HashSet<String>();
	// An activity can land in both sets if it has both a waiting and a handled task; the fill
	// choice below gives waiting the priority.
	java.util.Set<String> M_Handled = new java.util.HashSet<String>();
	String[] M_TaskIds = KXmlTools.getXMLArray(M_Xml, "/workflow/process/tasklist/task/id", null);
	for(int i=0; M_TaskIds!=null && i<M_TaskIds.length; i++){
		String activity = KXmlTools.getXML(M_Xml, "/workflow/process/tasklist/task[id=\"?\"]/activityname", new String[]{M_TaskIds[i]});
		String status = KXmlTools.getXML(M_Xml, "/workflow/process/tasklist/task[id=\"?\"]/statustype", new String[]{M_TaskIds[i]});
		if( status.equals("waiting") ) M_Waiting.add(activity);
		// "finished" and "expired" both count as handled; any other status puts the activity in
		// neither set, so it gets C_Other.
		if( status.equals("finished") || status.equals("expired") ) M_Handled.add(activity);
	}
	// The legend shows only the waiting and handled colors; C_Other has no legend entry.
	String C_Waiting = "#ffd966", C_Handled = "#b6d7a8", C_Other = "#d4d0c8";

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n");
	out.write("<script src=\"/kass/units/workflow/js/jsDraw2D.js\"></script>\r\n");
	out.write("<script src=\"/kass/units/workflow/js/WorkflowDraw.js\"></script>\r\n");
	out.write("<html>\r\n<body style='margin:0px;'>\r\n");
	out.write("<div style='padding:5px;'>");
	out.write("<span style='background-color:" + C_Waiting + ";border:1px solid #959FC8;'>&nbsp;&nbsp;&nbsp;&nbsp;</span> " + KBus.getLang("v.status_waiting") + "&nbsp;&nbsp;");
	out.write("<span style='background-color:" + C_Handled + ";border:1px solid #959FC8;'>&nbsp;&nbsp;&nbsp;&nbsp;</span> " + KBus.getLang("v.status_finished"));
	out.write("</div>\r\n");
	out.write("<div id=\"WorkflowCanvas\" style=\"overflow:auto;position:relative;width:100%;height:90%;background-color:#fff\"></div>\r\n");
	out.write("</body>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n");
	out.write("\t$('#WorkflowCanvas').Workflow_Init(true, \"\");\r\n");
	// Activities come from the template, so ones with no task at all are still drawn, in C_Other.
	String[] M_Activities = KXmlTools.getXMLArray(M_Xml, "/workflow/template/activitylist/activity/name", null);
	for(int i=0; M_Activities!=null && i<M_Activities.length; i++){
		String name = M_Activities[i];
		// The keys follow the left, top, width, height order of Workflow_AddActivity's arguments.
		// toInt makes sure only integers are written unquoted into the JS.
		String[] box = new String[4];
		String[] keys = {"left", "top", "width", "height"};
		for(int j=0; j<4; j++){
			box[j] = String.valueOf(KStringTools.toInt(KXmlTools.getXML(M_Xml, "/workflow/template/chart/rectangelist/rectange[activityname=\"?\"]/" + keys[j], new String[]{name})));
		}
		// For example, an activity with one waiting and one finished task is filled with
		// C_Waiting.
		String fill = M_Waiting.contains(name) ? C_Waiting : M_Handled.contains(name) ? C_Handled : C_Other;
		out.write("\t$('#WorkflowCanvas').Workflow_AddActivity(\"" + JspTools.jsESC(name) + "\", " + box[0] + ", " + box[1] + ", " + box[2] + ", " + box[3]
			+ ", \"" + fill + "\", \"#959FC8\");\r\n");
	}
	String[] M_Lines = KXmlTools.getXMLArray(M_Xml, "/workflow/template/chart/linelist/line/fromto", null);
	for(int i=0; M_Lines!=null && i<M_Lines.length; i++){
		// The entry is split at its first colon: "A:B" draws from A to B, "A:B:C" gives from "A"
		// and to "B:C", and an entry without a colon is skipped.
		int colon = M_Lines[i].indexOf(':');
		if( colon<0 ) continue;
		// The label is looked up by the whole fromto string, not by its two halves.
		String text = KXmlTools.getXML(M_Xml, "/workflow/template/chart/linelist/line[fromto=\"?\"]/text", new String[]{M_Lines[i]});
		out.write("\t$('#WorkflowCanvas').Workflow_AddLine(\"" + JspTools.jsESC(M_Lines[i].substring(0, colon)) + "\", \""
			+ JspTools.jsESC(M_Lines[i].substring(colon+1)) + "\", \"" + JspTools.jsESC(text) + "\");\r\n");
	}
	// The DrawChart call is written after all the add calls, inside the same ready handler.
	out.write("\t$('#WorkflowCanvas').Workflow_DrawChart();\r\n});\r\n</script>\r\n");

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
