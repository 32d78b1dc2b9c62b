/*
 * Renders a workflow process's task list as an HTML page whose inline script fills a data grid
 * with one row per task. _jspService reads the Pk_ProcessId request parameter, fetches the process
 * XML through KBus, orders the task ids by each task's triggerorder value, and copies nine fields
 * per task into a row array. It then writes the grid headers and one Datagrid_AddRow call per row,
 * passing task values through htmlEscape and/or jsEscape before they land in JavaScript string
 * literals. Browser-side functions enable buttons according to the selected radio's status and
 * open reminder, executor-change or detail pages for the selected task id.
 */
package org.apache.jsp.units.workflow.detail.tasklist;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.commons.utils.KXmlTools;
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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005ftask_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

    /**
     * One factory shared by all requests; it supplies the application context in _jspInit and
     * hands out and takes back the page context in _jspService.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Reported to the container through getDependants.
     */
    private static java.util.List _jspx_dependants;

    private javax.el.ExpressionFactory _el_expressionfactory;
    private AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    public void _jspInit() {
	  // _jspInit runs once before the first request and caches the EL expression factory for this
	  // application.
	  _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
	  // The annotation processor is looked up as a servlet-context attribute keyed by its class
	  // name.
	  _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
    }

    public void _jspDestroy() {
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal
    private static String jsEscape(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Escapes a value for use as HTML text or inside a quoted HTML attribute
    private static String htmlEscape(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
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
            // The content type is set before the page context and writer are created so that
            // output is encoded as UTF-8.
            response.setContentType("text/html; charset=utf-8");
            // No error page, session required, an 8192-character buffer and auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("\r\n\r\n");

            	// A missing parameter becomes an empty string, so pk_ProcessId is never null when
            	// it goes to KBus or into the script below.
            	String pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null ? "":JspTools.getPara(request,"Pk_ProcessId");
            	String xml = (String)KBus.invoke("WorkflowModel", "getProcessXML", new Object[]{pk_ProcessId});
            	String[][] aryTask = null;
            	// Task ids come from every task node's id element; the null check below skips all
            	// row building when this returns null.
            	String[] ids = KXmlTools.getXMLArray(xml,"/workflow/process/tasklist/task/id",null);
            	if(ids!=null){
            		// indexs runs parallel to ids: indexs[i] holds the triggerorder of ids[i],
            		// converted with KStringTools.toInt.
            		int[] indexs = new int[ids.length]; 
            		for(int i=0;i<ids.length;i++){
            			int order = KStringTools.toInt(KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/triggerorder",new String[]{ids[i]}));
            			indexs[i] = order;
            		}
            		// Reorders the ids using the parallel triggerorder array.
            		ids = KStringTools.sortByIndex(ids, indexs);
            	}
            	if(ids!=null){
            		// Walks the sorted ids from last to first, and each field is fetched from the
            		// XML again by task id.
            		for(int i=ids.length-1;i>=0;i--){
            			String pk_TaskId = ids[i];
            			String taskName = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/activityname",new String[]{pk_TaskId});
            			String executor = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/executor",new String[]{pk_TaskId});
            			String comment = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/comment",new String[]{pk_TaskId});
            			String status = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/statustype",new String[]{pk_TaskId});
            			String agent = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/agent",new String[]{pk_TaskId});
            			String triggerTime = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/triggertime",new String[]{pk_TaskId});
            			String expireTime = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/overtime",new String[]{pk_TaskId});
            			String operatorName = KXmlTools.getXML(xml,"/workflow/process/tasklist/task[id=\"?\"]/operationname",new String[]{pk_TaskId});

            			// Row layout used by the rendering loop: 0 id, 1 name, 2 executor, 3
            			// status, 4 operation name, 5 comment, 6 agent, 7 trigger time, 8
            			// overtime. Changing an index here means changing the matching read below.
            			String[][] data = new String[1][9];
            			data[0][0] = pk_TaskId;
            			data[0][1] = taskName;
            			data[0][2] = executor;
            			data[0][3] = status;
            			data[0][4] = operatorName;
            			data[0][5] = comment;
            			data[0][6] = agent;//实际执行任务的人员
            			// Both times are stored after KTimeTools.parseTime, not as the raw XML
            			// text.
            			data[0][7] = KTimeTools.parseTime(triggerTime);
            			data[0][8] = KTimeTools.parseTime(expireTime);
            			// Each pass adds a one-row array to aryTask, which starts as null.
            			aryTask = KStringTools.stringsAdd(aryTask, data);
            		}
            	}
            	
            	
        
            out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div>");
            // All visible labels come from KBus.getLang keys.
            out.print( KBus.getLang("v.process+v.task+v.list") );
            // The three buttons start disabled; doClickRadio enables them once a task is selected.
            out.write(":</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:70%\"></div>\r\n<div class=\"Div_Button_Container\">\t\r\n\t<button id='btn_reminder' name='btn_reminder' onclick=\"doReminder()\" disabled>");
            out.print( KBus.getLang("v.urge+v.task") );
            out.write("</button>\r\n\t<button id='btn_change' name='btn_change' onclick=\"doChangeUser()\" disabled>");
            out.print( KBus.getLang("v.changeexecutor") );
            out.write("</button>\r\n\t<button id='btn_detail' name='btn_detail' onclick=\"doViewDetail()\" disabled>");
            out.print( KBus.getLang("v.view+v.task+v.detail") );
            // Column 1 has an empty title because it holds the selection radio; the widths of
            // columns 1 to 8 add up to 85%.
            out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
            out.print( KBus.getLang("v.task+v.name") );
            out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
            out.print( KBus.getLang("v.task+v.executor") );
            out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
            out.print( KBus.getLang("v.task+v.triggertime") );
            out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
            out.print( KBus.getLang("v.task+v.status") );
            out.write("\", \"10%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
            out.print( KBus.getLang("v.task+v.handletime") );
            out.write("\", \"10%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
            out.print( KBus.getLang("v.task+v.handleway") );
            out.write("\", \"10%\",\"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(8, \"");
            out.print( KBus.getLang("v.task+v.handledesc") );
            out.write("\", \"20%\",\"\");\r\n\t");
            	// aryTask is still null when no task ids were found, and then no rows are added.
            	if(aryTask!=null){
            		for(int i =0;i<aryTask.length;i++){
            			boolean isAgent = false;
            			// isAgent is true when the agent field is non-empty and differs from the
            			// executor field. Only then is the "(agent: ...)" suffix appended.
            			if(aryTask[i][6]!=null && aryTask[i][6].length()>0){
            				isAgent  = !aryTask[i][6].equals(aryTask[i][2]);
            			}
            	
            
            // The radio carries the status and task id as custom attributes that the client
            // functions read back. The value sits in a single-quoted HTML attribute inside a
            // double-quoted JavaScript string, so htmlEscape covers the quote and jsEscape covers
            // the string.
            out.write("\t\t\t\r\n\t\t\tvar html = \"<input type=radio id='radio_task' name='radio_task' Tx_TaskStatus='");
            out.print( jsEscape(htmlEscape(aryTask[i][3])) );
            out.write("' Pk_TaskId='");
            out.print( jsEscape(htmlEscape(aryTask[i][0])) );
            out.write("' onclick='doClickRadio()'>\";\t\t\r\n\t\t\tvar name = \"");
            out.print( jsEscape(htmlEscape(aryTask[i][1])) );
            out.write("\";\r\n\t\t\tvar user = \"");
            // The executor column uses the markup returned by JspTools.getUserHtml, which is
            // escaped only for JavaScript.
            out.print( jsEscape(JspTools.getUserHtml(aryTask[i][2])) );
            out.write("\";\r\n\t\t\t");
            if(isAgent){
            
            out.write("\r\n\t\t\t\tuser += \"(");
            out.print( KBus.getLang("v.agent") );
            out.write(':');
            out.write(' ');
            // The agent's markup is appended inside the same string, giving for example
            // "executor(agent: markup)".
            out.print( jsEscape(JspTools.getUserHtml(aryTask[i][6])) );
            out.write(")\"\r\n\t\t\t");
            }
            
            out.write("\t\t\t\r\n\t\t\tvar triggertime = \t\"");
            out.print( jsEscape(htmlEscape(aryTask[i][7])) );
            out.write("\";\t\r\n\t\t\tvar status = \"\";\r\n\t\t\t");
// Only the four known status codes map to language labels; any other code leaves the status cell
// empty.
if(aryTask[i][3].equals("waiting")){
            
            out.write("\r\n\t\t\t\tstatus = \"");
            out.print( KBus.getLang("v.status_waiting") );
            out.write("\";\r\n\t\t\t");
}
else if(aryTask[i][3].equals("finished")){
            
            out.write("\r\n\t\t\t\tstatus = \"");
            out.print( KBus.getLang("v.status_finished") );
            out.write("\";\r\n\t\t\t");
}
else if(aryTask[i][3].equals("expired")){
            
            out.write("\r\n\t\t\t\tstatus = \"");
            out.print( KBus.getLang("v.status_expired") );
            out.write("\";\r\n\t\t\t");
}
else if(aryTask[i][3].equals("canceled")){
            
            out.write("\r\n\t\t\t\tstatus = \"");
            out.print( KBus.getLang("v.status_canceled") );
            out.write("\";\r\n\t\t\t");
}
else{
            
            out.write("\r\n\t\t\t\tstatus = \"\";\r\n\t\t\t");
}
            
            out.write("\r\n\t\t\tvar overtime = \t\"");
            out.print( jsEscape(htmlEscape(aryTask[i][8])) );
            out.write("\";\t\r\n\t\t\tvar model = \"");
            out.print( jsEscape(htmlEscape(aryTask[i][4])) );
            out.write("\";\r\n\t\t\tvar comment = \"");
            // The comment passes through JspTools.htmlESC instead of htmlEscape before JavaScript
            // escaping.
            out.print( jsEscape(JspTools.htmlESC(aryTask[i][5])) );
            // Argument order matches header columns 1 through 8.
            out.write("\";\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(html,name,user,triggertime,status,overtime,model,comment);\r\n\t");
}}
            
            // doClickRadio enables reminder and executor change only for a waiting task; detail is
            // enabled for any selected task.
            out.write("\r\n\t\r\n});\r\n\r\nfunction doClickRadio(){\r\n\tvar Tx_TaskStatus = $(document).find('input[type=radio][@checked]').attr(\"Tx_TaskStatus\");\r\n\tif(Tx_TaskStatus==\"");
            // This literal must match the "waiting" code compared on the server, or those two
            // buttons never enable.
            out.print( "waiting");
            out.write("\"){\r\n\t\t$(\"#btn_change\").attr(\"disabled\",false);\r\n\t\t$(\"#btn_reminder\").attr(\"disabled\",false);\r\n\t}else{\r\n\t\t$(\"#btn_change\").attr(\"disabled\",true);\r\n\t\t$(\"#btn_reminder\").attr(\"disabled\",true);\r\n\t}\r\n\t$(\"#btn_detail\").attr(\"disabled\",false);\r\n\r\n\t\r\n}\r\nfunction doReminder(){\r\n\tif( $(document).find('input[type=radio][@checked]').length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar taskId = $(document).find('input[type=radio][@checked]').attr(\"Pk_TaskId\");\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/tasklist/page_reminder_task.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
            // The process id comes from the server-side request value; the task id comes from the
            // selected radio's attribute.
            out.print( jsEscape(pk_ProcessId) );
            out.write("\");\r\n\turl.put(\"Pk_TaskId\",taskId);\r\n\tKWin.Dialog_Open(window,\"");
            out.print( KBus.getLang("v.urge+v.task") );
            // Opens the reminder page in a 400 by 250 dialog with the urge-task title.
            out.write("\", url.toString(), 400, 250);\r\n\t\r\n}\r\nfunction doChangeUser(){\r\n\tif( $(document).find('input[type=radio][@checked]').length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar taskId = $(document).find('input[type=radio][@checked]').attr(\"Pk_TaskId\");\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/tasklist/page_change_task_executor.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
            out.print( jsEscape(pk_ProcessId) );
            // Same pattern as doReminder, but it opens the executor-change page in a 350 by 150
            // dialog.
            out.write("\");\r\n\turl.put(\"Pk_TaskId\",taskId);\r\n\tKWin.Dialog_Open(window,\"");
            out.print( KBus.getLang("v.changeexecutor") );
            out.write("\", url.toString(), 350, 150);\r\n}\r\n\r\nfunction doViewDetail(){\r\n\tif( $(document).find('input[type=radio][@checked]').length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar taskId = $(document).find('input[type=radio][@checked]').attr(\"Pk_TaskId\");\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/tasklist/page_task_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
            // The detail view opens as a page through KWin.Page_Open, not as a dialog.
            out.print( jsEscape(pk_ProcessId) );
            out.write("\");\r\n\turl.put(\"Pk_TaskId\",taskId);\r\n\tKWin.Page_Open(\"");
            out.print( KBus.getLang("v.task+v.detail") );
            out.write("\", url.toString());\r\n}\r\n</script>\r\n");
        } catch (Throwable t) {
            // A SkipPageException means the page stopped on purpose, so it is not treated as an
            // error.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // Any buffered partial output is discarded before the error is handled.
                if (out != null && out.getBufferSize() != 0)
                    try { out.clearBuffer(); } catch (java.io.IOException e) {}
                // handlePageException receives the error only when the page context was created.
                if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
            }
        } finally {
            // Runs on every path, including errors, so the page context is always returned to the
            // factory.
            _jspxFactory.releasePageContext(_jspx_page_context);
        }
    }
}
