/*
 * Renders an HTML detail view of one task inside a workflow process instance. The process and task
 * ids come from the request. Process metadata and the process XML are fetched through KBus.invoke
 * on "WorkflowModel". The task's fields and three histories (data changes, action runs, executor
 * changes) are pulled from that XML into string tables. Executor changes are written as
 * server-side table rows, while data and action rows are emitted as JavaScript that appends them
 * in the browser once the document is ready, so the table ids in the markup must match the ids
 * used in the script.
 */
package org.apache.jsp.units.workflow.detail.tasklist;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.commons.utils.KXmlTools;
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
 * A servlet on the Jasper runtime base: HttpJspBase routes each request to _jspService, and calls
 * _jspInit and _jspDestroy at the start and end of the servlet's life.
 */
public final class page_005ftask_005fdetail_jsp extends HttpJspBase
    implements JspSourceDependent {


  /**
   * One factory shared by every instance; it hands out and takes back the PageContext for each
   * request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Private and never assigned in this class, so getDependants always returns null.
   */
  private static List _jspx_dependants;

  /**
   * Set once in _jspInit from the application's JSP context; it is not read again during request
   * handling.
   */
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Looked up as a servlet-context attribute keyed by the class name, so it is null when nothing
    // was registered under that key.
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  /**
   * Holds no resources, so there is nothing to release when the servlet is taken out of service.
   */
  public void _jspDestroy() {
  }

  /**
   * Handles one request from start to finish: it gathers all data first and then writes the whole
   * page into the page context's buffered writer.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    // These start as null so the catch and finally blocks can tell how far setup got before a
    // failure.
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // Set before the page context creates its writer, because the charset must be fixed before
      // the response writer exists for UTF-8 output to apply.
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, request a session, an 8192-character buffer and
      // auto-flush. Output is held until the buffer fills, which lets the catch block discard a
      // partial page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept separately so the catch block still has the top-level writer to clear.
      _jspx_out = out;

      out.write("\r\n\r\n");


	// A missing parameter becomes the empty string, so every lookup below runs with "" instead of
	// null.
	String Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId") == null? "" : JspTools.getPara(request,"Pk_ProcessId");
	String Pk_TaskId = JspTools.getPara(request,"Pk_TaskId") == null? "" : JspTools.getPara(request,"Pk_TaskId");

	String Tx_Title = (String)KBus.invoke("WorkflowModel","getProcessTemplateName",new Object[]{Pk_ProcessId});
	String Tx_Launcher = (String)KBus.invoke("WorkflowModel","getProcessLauncher",new Object[]{Pk_ProcessId});
	String Tx_LaunchDesc = (String)KBus.invoke("WorkflowModel","getProcessLaunchDesc",new Object[]{Pk_ProcessId});
	// The Long result is unboxed, so a null from the bus throws here and ends in the
	// page-exception handling below.
	long L_LaunchTime = ((Long)KBus.invoke("WorkflowModel","getProcessLaunchTime",new Object[]{Pk_ProcessId}));
	long L_OverTime =  ((Long)KBus.invoke("WorkflowModel","getProcessOverTime",new Object[]{Pk_ProcessId}));
	String Tx_Status =  (String)KBus.invoke("WorkflowModel","getProcessStatus",new Object[]{Pk_ProcessId});

	String Tx_LaunchTime = "";
	// Only positive timestamps are formatted; zero or a negative value leaves the text empty.
	if( L_LaunchTime > 0 ) Tx_LaunchTime = KTimeTools.parseTime(KTimeTools.Long2String(L_LaunchTime));
	String Tx_OverTime = "";
	if( L_OverTime > 0 ) Tx_OverTime = KTimeTools.parseTime(KTimeTools.Long2String(L_OverTime));

	// Every task field and history below is read from this one XML string rather than through
	// further bus calls.
	String Tx_ProcessXML = (String)KBus.invoke("WorkflowModel","getProcessXML",new Object[]{Pk_ProcessId});
	
	// The String array supplies the value for the ? placeholder, so this selects the task whose id
	// child equals Pk_TaskId.
	String Tx_TaskName = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/activityname", new String[]{Pk_TaskId});
	String Tx_Executor = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/executor", new String[]{Pk_TaskId});	
	String Tx_Comment = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/comment", new String[]{Pk_TaskId});	
	String Tx_StatusType = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/statustype", new String[]{Pk_TaskId});
	String Tx_Agent = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/agent", new String[]{Pk_TaskId});
	String Tx_TriggerTime = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/triggertime", new String[]{Pk_TaskId});
	String Tx_OverTime1 = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/overtime", new String[]{Pk_TaskId});
	String Tx_OperationName = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/operationname", new String[]{Pk_TaskId});
	
	/* 任务状态翻译 */
	String Tx_TaskStatus = "";
	if( Tx_StatusType.equals("waiting") ) Tx_TaskStatus = KBus.getLang("v.status_waiting");	 // 等待中...
	else if(Tx_StatusType.equals("finished") ) Tx_TaskStatus = KBus.getLang("v.status_finished");// 已完成
	else if(Tx_StatusType.equals("expired") )  Tx_TaskStatus = KBus.getLang("v.status_expired");
	else if(Tx_StatusType.equals("canceled") ) Tx_TaskStatus = KBus.getLang("v.status_canceled");// 已取消
	
	
	// Each table starts as null and only grows when a matching log entry exists, so null later
	// means "show no info". Data rows are name, old value, new value, type and parameter. Action
	// rows are name, type, parameters, result and run time. Executor rows are formatted time,
	// changing user, old executor and new executor.
	String[][] XML_Datas = null;    // 有关文件数据变更历史
	String[][] XML_Actions = null;  // 有关动作执行历史
	String[][] XML_ExecutorChanges = null; // 有关该任务的执行人变更历史
	
	
//有关文件数据变更历史
	String[] Ary_Datas = KXmlTools.getXMLArray(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/dataloglist/datalog/name", new String[]{Pk_TaskId});	
	if( Ary_Datas != null ){	  
	  for(int x=0; x<Ary_Datas.length; x++){
	  	String Tx_DataName = Ary_Datas[x];
		// The datalog entry is matched by name, so two entries with the same name are looked up
		// through the same predicate.
		String Tx_OldDataValue = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/dataloglist/datalog[name=\"?\"]/oldvalue", new String[]{Pk_TaskId,Tx_DataName});
		String Tx_NewDataValue = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/dataloglist/datalog[name=\"?\"]/newvalue", new String[]{Pk_TaskId,Tx_DataName});
		// Type and parameter come from the template's data definitions, not from the task log, so
		// every log entry for a data name shares one editor type.
		String Tx_DataType = KXmlTools.getXML(Tx_ProcessXML, "/workflow/template/datalist/data[name=\"?\"]/type", new String[]{Tx_DataName});
		String Tx_DataParameter = KXmlTools.getXML(Tx_ProcessXML, "/workflow/template/datalist/data[name=\"?\"]/parameter", new String[]{Tx_DataName});
		// A one-row table is built so stringsAdd can merge it into the accumulator, whose result
		// replaces XML_Datas on every pass.
		String[][] Ary_Data = new String[1][5];
		Ary_Data[0][0] = Tx_DataName;		
		Ary_Data[0][1] = Tx_OldDataValue;		
		Ary_Data[0][2] = Tx_NewDataValue;	
		Ary_Data[0][3] = Tx_DataType;
		Ary_Data[0][4] = Tx_DataParameter;
		XML_Datas = KStringTools.stringsAdd(XML_Datas, Ary_Data);
	  } 
	}

//有关动作执行历史
	String[] Ary_Actions = KStringTools.sortName(KXmlTools.getXMLArray(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog/actionorder", new String[]{Pk_TaskId}));
	if( Ary_Actions != null ){	  
	  for(int x=0; x<Ary_Actions.length; x++){
	  	String Tx_ActionNum = Ary_Actions[x];
		// Each actionlog is located by its actionorder value together with the task id.
		String Tx_ActionName = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/actionname", new String[]{Pk_TaskId,Tx_ActionNum});
		String Tx_ActionType = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/actiontype", new String[]{Pk_TaskId,Tx_ActionNum});
		String Tx_ActionParameter = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/actionparameters", new String[]{Pk_TaskId,Tx_ActionNum});
		String Tx_RunResult = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/runresult", new String[]{Pk_TaskId,Tx_ActionNum});
		String Tx_RunTime = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/actionloglist/actionlog[actionorder=\"?\"]/runtime", new String[]{Pk_TaskId,Tx_ActionNum});
		// The run time lands in the fifth column, but the rendering script below reads only the
		// first four.
		String[][] Ary_Actions1 = new String[1][5];
		Ary_Actions1[0][0] = Tx_ActionName;		
		Ary_Actions1[0][1] = Tx_ActionType;		
		Ary_Actions1[0][2] = Tx_ActionParameter;	
		Ary_Actions1[0][3] = Tx_RunResult;
		Ary_Actions1[0][4] = Tx_RunTime;
		XML_Actions = KStringTools.stringsAdd(XML_Actions, Ary_Actions1);
	  } 
	}

//有关本任务的执行人变更历史
	String[] Ary_ExecutorChanges = KStringTools.sortName(KXmlTools.getXMLArray(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/executorchangeloglist/executorchangelog/time", new String[]{Pk_TaskId}));
	if( Ary_ExecutorChanges != null ){	  
	  for(int x=0; x<Ary_ExecutorChanges.length; x++){
	  	String L_ChangeTime = Ary_ExecutorChanges[x];
		String Tx_ChangeUser = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/executorchangeloglist/executorchangelog[time=\"?\"]/changeuser", new String[]{Pk_TaskId,L_ChangeTime});
		String Tx_OldExecutor = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/executorchangeloglist/executorchangelog[time=\"?\"]/oldexecutor", new String[]{Pk_TaskId,L_ChangeTime});
		String Tx_NewExecutor = KXmlTools.getXML(Tx_ProcessXML, "/workflow/process/tasklist/task[id=\"?\"]/executorchangeloglist/executorchangelog[time=\"?\"]/newexecutor", new String[]{Pk_TaskId,L_ChangeTime});
		String[][] Ary_ExecutorChanges1 = new String[1][4];
		// The raw time string is the lookup key above; only the stored copy is formatted for
		// display.
		Ary_ExecutorChanges1[0][0] = KTimeTools.parseTime(L_ChangeTime);		
		Ary_ExecutorChanges1[0][1] = Tx_ChangeUser;		
		Ary_ExecutorChanges1[0][2] = Tx_OldExecutor;
		Ary_ExecutorChanges1[0][3] = Tx_NewExecutor;
		XML_ExecutorChanges = KStringTools.stringsAdd(XML_ExecutorChanges, Ary_ExecutorChanges1);
	  } 
	}

      // Static head of the page: shared scripts, then the basic-information table, with localized
      // labels printed between the literal fragments.
      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/units/action/common/action.js\"></script>\r\n\r\n<html>\r\n<body style='margin:0px'>\r\n<div style='overflow:auto;width:100%;height:100%;padding:10px;'>\r\n<!-- 任务基本信息 -->\r\n\r\n<div>任务基本信息:</div>\r\n<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='table-layout:fixed; border-collapse: separate; ' >\r\n\t<tr height=25 class='KColor_BG'>\r\n\t\t<td width=15%>\r\n\t\t\t");
      out.print(KBus.getLang("v.processid"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=35%>\r\n\t\t\t<a href='#' onclick=doViewProcess()>");
      // The id is HTML-escaped for display here. Clicking it runs doViewProcess, defined in the
      // script at the end of the page.
      out.print(JspTools.htmlESC(Pk_ProcessId));
      out.write("</a>\r\n\t\t</td>\t\t\t\r\n\t\t<td width=15%>\r\n\t\t\t");
      out.print(KBus.getLang("v.templatename"));
      out.write(":\t\t\r\n\t\t</td>\r\n\t\t<td width=35%>\r\n\t\t\t<a href='#'>");
      out.print(Tx_Title);
      out.write("</a>\r\n\t\t</td>\t\t\t\r\n\t</tr>\r\n\t<tr height=25 class='KColor_BG'>\t\t\r\n\t\t<td width=15%>\r\n\t\t\t");
      out.print(KBus.getLang("v.task+v.name"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=30%>\r\n\t\t\t");
      out.print(Tx_TaskName);
      out.write("\r\n\t\t</td>\r\n\t\t<td width=15%>\r\n\t\t\t");
      out.print(KBus.getLang("v.task+v.status"));
      out.write(":\t\t\r\n\t\t</td>\r\n\t\t<td width=40%>\r\n\t\t\t");
      out.print(Tx_TaskStatus);
      out.write("\r\n\t\t</td>\t\t\t\r\n\t</tr>\r\n\t<tr height=25 class='KColor_BG'>\r\n\t\t<td>\r\n\t\t\t");
      out.print(KBus.getLang("v.task+v.executor"));
      out.write(":\t\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t");
      // The agent, when present, is shown in parentheses after the executor. Both are rendered
      // through getUserHtml.
      out.print(JspTools.getUserHtml(Tx_Executor));
      
			if( Tx_Agent != null && Tx_Agent.length() > 0 ){
				out.write("(" + KBus.getLang("v.agent") + ": " + JspTools.getUserHtml(Tx_Agent) + ")");
			}
			
      out.write("\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t");
      out.print(KBus.getLang("v.task+v.triggertime"));
      out.write(":\t\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t");
      out.print(Tx_TriggerTime);
      out.write("\r\n\t\t</td>\r\n\t\t\t\r\n\t</tr>\t\r\n\t<tr height=25 class='KColor_BG'>\r\n\t\t<td>\r\n\t\t\t");
      out.print(KBus.getLang("v.task+v.handleway"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t");
      out.print(Tx_OperationName);
      out.write("\r\n\t\t</td>\t\t\t\r\n\t\t<td>\r\n\t\t\t");
      out.print(KBus.getLang("v.task+v.handletime"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t");
      out.print(Tx_OverTime1);
      out.write("\r\n\t\t</td>\r\n\t</tr>\t\r\n\t\r\n\t<tr class='KColor_BG'>\t\r\n\t\t<td width=\"10%\" valign=\"top\">\r\n\t\t\t");
      out.print(KBus.getLang("v.task+v.handledesc"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td colspan=\"3\" valign=top>\r\n\t\t\t");
      out.print(Tx_Comment);
      out.write("\r\n\t\t</td>\r\n\t</tr>\t\r\n</table>\r\n<br>\r\n\r\n\r\n\r\n<div style='text-align:left'><a id='href_Datas' onclick='showProcessData(this)'><img style='margin-bottom: -3px;' src='/kass/units/workflow/image/collapse.gif'></a>&nbsp;");
      out.print(KBus.getLang("任务数据变更历史"));
      out.write("</div>\r\n<div id='Div_ProcessData'>\r\n");
 // Only the header row is written here. The rows are added in the browser by the ready handler
 // below, which appends to #table_data, so that id must stay in step with the script.
 if( XML_Datas != null ){ 
	 out.write("\r\n\t<table id='table_data' cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='border-collapse:separate;' >\r\n\t\t<tr height=25 class='KColor_BG'>\r\n\t\t\t<td width='15%'>\r\n\t\t\t\t");
      out.print(KBus.getLang("v.data+v.name"));
      out.write("\r\n\t\t\t</td>\t\t\t\t\t\r\n\t\t\t<td width='42%'>\r\n\t\t\t\t");
      out.print(KBus.getLang("m.000663"));
      out.write("<!-- m.000663=修改前的数据值 -->\r\n\t\t\t</td>\t\r\n\t\t\t<td width='43%'>\r\n\t\t\t\t");
      out.print(KBus.getLang("m.000664"));
      out.write("<!-- m.000664=修改后的数据值 -->\r\n\t\t\t</td>\t\t\t\t\r\n\t\t</tr>\t\t\r\n\t</table>\r\n");
 }else{ 
	 out.write("\r\n\t<div style='padding:5px;'>");
      out.print(KBus.getLang("v.noinfo"));
      out.write("</div>\r\n");
 }
	 out.write("\r\n</div>\r\n<br>\r\n\r\n\r\n\r\n<div style='text-align:left'><a id='href_Actions' onclick='showProcessAction(this)'><img style='margin-bottom: -3px;' src='/kass/units/workflow/image/collapse.gif'></a>&nbsp;");
      out.print(KBus.getLang("任务动作执行历史"));
      out.write("</div>\r\n<div id='Div_ProcessAction'>\r\n");
 // Action rows are appended by the script into TBODY_ActionList, which is why the header row sits
 // inside a named tbody.
 if( XML_Actions != null ){ 
	 out.write("\r\n\t<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='border-collapse:separate;' >\r\n\t<tbody id='TBODY_ActionList'>\r\n\t<tr height=25 class='KColor_BG'>\t\t\r\n\t\t<td width='15%'>\r\n\t\t\t");
      out.print(KBus.getLang("v.action+v.name"));
      out.write("\r\n\t\t</td>\r\n\t\t<td width='20%'>\r\n\t\t\t");
      out.print(KBus.getLang("v.action+v.type"));
      out.write("\r\n\t\t</td>\t\t\t\r\n\t\t<td width='45%'>\r\n\t\t\t");
      out.print(KBus.getLang("v.action+v.paravalue"));
      out.write("\r\n\t\t</td>\t\r\n\t\t<td width='20%'>\r\n\t\t\t");
      out.print(KBus.getLang("v.runresult"));
      out.write("\r\n\t\t</td>\t\t\t\t\r\n\t</tr>\t\r\n\t</tbody>\r\n\t</table>\r\n");
 }else{ 
	 out.write("\r\n\t<div style='padding:5px;'>");
      out.print(KBus.getLang("v.noinfo"));
      out.write("</div>\r\n");
 }
	 out.write("\r\n</div>\r\n<br>\r\n\r\n<div style='text-align:left'><a id='href_changeexecutors' onclick='showChangeExecutors(this)'><img style='margin-bottom: -3px;' src='/kass/units/workflow/image/collapse.gif'></a>&nbsp;");
      out.print(KBus.getLang("任务执行人变更历史"));
      out.write("</div>\r\n<div id='Div_ChangeExecutor'>\r\n");
 // Unlike the other two histories, these rows are written on the server. Columns are printed in
 // the order operator, old executor, new executor, time, which is indices 1, 2, 3, then 0 of each
 // row.
 if( XML_ExecutorChanges != null ){ 
	 out.write("\r\n\t<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='border-collapse:separate;' >\r\n\t<tr height=25 class='KColor_BG'>\r\n\t\t\r\n\t\t<td width='15%'>\r\n\t\t\t");
      out.print(KBus.getLang("v.operator"));
      out.write("\r\n\t\t</td>\r\n\t\t<td width='35%'>\r\n\t\t\t");
      out.print(KBus.getLang("m.000665"));
      out.write("<!-- m.000665=变更前的任务执行人 -->\r\n\t\t</td>\t\r\n\t\t<td width='35%'>\r\n\t\t\t");
      out.print(KBus.getLang("m.000666"));
      out.write("<!-- m.000666=变更后的任务执行人 -->\r\n\t\t</td>\t\t\r\n\t\t<td width='15%'>\r\n\t\t\t");
      out.print(KBus.getLang("v.time"));
      out.write("\r\n\t\t</td>\t\t\t\r\n\t</tr>\r\n\t");
 for(int x=0; x<XML_ExecutorChanges.length; x++){ 
	 out.write("\r\n\t\t<tr class='KColor_BG'>\t\t\t\t\t\t\r\n\t\t\t<td>");
      out.print(JspTools.getUserHtml(XML_ExecutorChanges[x][1]));
      out.write("</td>\t\t\t\r\n\t\t\t<td>");
      out.print(JspTools.getUserHtml(XML_ExecutorChanges[x][2]));
      out.write("</td>\r\n\t\t\t<td>");
      out.print(JspTools.getUserHtml(XML_ExecutorChanges[x][3]));
      out.write("</td>\t\r\n\t\t\t<td>");
      out.print(XML_ExecutorChanges[x][0]);
      out.write("</td>\t\t\r\n\t\t</tr>\r\n\t");
 } 
	 out.write("\r\n\t</table>\r\n");
 }else{ 
	 out.write("\r\n\t<div style='padding:5px;'>");
      out.print(KBus.getLang("v.noinfo"));
      out.write("</div>\r\n");
 }
	 // Closes the markup and opens the first ready handler; the Java loop that follows writes one
	 // JavaScript block per data row inside it.
	 out.write("\r\n</div>\r\n\r\n\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t");

	// For each data row, the emitted script builds a table row holding two iframes. The iframes
	// are tagged Tx_OldDataName and Tx_NewDataName with the data name, and the row is appended to
	// #table_data.
	if( XML_Datas != null ){
		for(int x=0; x<XML_Datas.length; x++){
		
		 out.write("\t\r\n\t\t\tvar html = \"\";\r\n\t\t\thtml += \"<tr Tx_DataName='");
      out.print(XML_Datas[x][0]);
      out.write("' height=25 class='KColor_BG'>\";\r\n\t\t\thtml += \"<td valign='top'>");
      out.print(XML_Datas[x][0]);
      out.write("</td>\";\r\n\t\t\thtml += \"<td valign='middle'><iframe frameborder='no' scrolling='no' Tx_OldDataName='");
      out.print(XML_Datas[x][0]);
      out.write("' style='width:99%; height:20;'></iframe></td>\";\r\n\t\t\thtml += \"<td valign='middle'><iframe frameborder='no' scrolling='no' Tx_NewDataName='");
      out.print(XML_Datas[x][0]);
      out.write("' style='width:99%; height:20;'></iframe></td>\";\r\n\t\t\thtml += \"</tr>\";\r\n\t\t\t$('#table_data').append(html);\t\t\r\n\t\t\tvar url = null;\r\n\t\t\tvar dataType = \"");
      // The data type from the template picks which editor page fills the iframes; a type that
      // matches no branch leaves url null.
      out.print(XML_Datas[x][3]);
      out.write("\";\r\n\t\t\tif(dataType==\"");
      // Each type literal is printed into the JavaScript comparison, so the browser makes the
      // final choice among the editor pages.
      out.print("text");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_text.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("textarea");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_textarea.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("combox");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_combox.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("radio");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_radio.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("checkbox");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_checkbox.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("tag");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_tag.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("number");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_number.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("date");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_date.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("time");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_time.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("user");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_userscope.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("permission");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_permission.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("category");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_category.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("systemfile");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemfile.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("systemfilelist");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemfilelist.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("systemdir");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemdir.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("attachment");
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_attachment.jsp\");\r\n\t\t\t}else if(dataType==\"");
      out.print("attachmentlist");
      // One KUrl carries name, parameter and read-only flags. Only Tx_DataValue is replaced
      // between the two iframes, so the old and new views differ only in value.
      out.write("\"){\r\n\t\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_attachmentlist.jsp\");\r\n\t\t\t}\r\n\t\t\t\t\t\r\n\t\t\turl.put(\"Tx_DataName\", \"");
      out.print(XML_Datas[x][0]);
      out.write("\");\t\t\r\n\t\t\turl.put(\"Tx_DataValue\", \"");
      out.print(JspTools.htmlESC(XML_Datas[x][1]));
      out.write("\");\r\n\t\t\turl.put(\"Tx_DataParameter\", \"");
      out.print(JspTools.htmlESC(XML_Datas[x][4]));
      // The false edit-mode flag and the true read-only flag ask the editor page to display the
      // value without allowing edits.
      out.write("\");\r\n\t\t\turl.put(\"B_IsEditModel\", \"false\");\r\n\t\t\turl.put(\"B_IsReadonly\", \"true\");\t\t\r\n\t\t\t$(\"[@Tx_OldDataName='");
      out.print(XML_Datas[x][0]);
      // The bracketed @ selector finds the iframe by its custom attribute. The old-value iframe's
      // src is set before the value is overwritten with the new one.
      out.write("']\").attr(\"src\", url.toString() );\r\n\t\t\t\t\t\t\t\t\t\r\n\t\t\turl.put(\"Tx_DataValue\", \"");
      out.print(JspTools.htmlESC(XML_Datas[x][2]));
      out.write("\");\r\n\t\t\t$(\"[@Tx_NewDataName='");
      out.print(XML_Datas[x][0]);
      out.write("']\").attr(\"src\", url.toString() );\t\t\t\t\t\r\n\t");
	 	}
	} 
	 // Second ready handler: one JavaScript block per action row follows.
	 out.write("\r\n});\r\n\r\n/** 加载动作历史 ***/\r\n$(document).ready(function(){\r\n\t");
	// The type and parameters are turned into display HTML in the browser by parseActionType and
	// parseActionHtml, both called as methods on $(document).
	if( XML_Actions != null ){
		for(int x=0; x<XML_Actions.length; x++){
		String Tx_ActionName = XML_Actions[x][0];
		String Tx_ActionType = XML_Actions[x][1];
		String Tx_ActionParameter = XML_Actions[x][2];
		String Tx_RunResult = XML_Actions[x][3];
	 out.write("\r\n\t\t\tvar parsedActionType = $(document).parseActionType(\"");
      out.print(Tx_ActionType);
      out.write("\");\r\n\t\t\tvar parseActionHtml = $(document).parseActionHtml(\"");
      // The parameter text is HTML-escaped before being placed in the script call; the action name
      // and type are printed as stored.
      out.print(JspTools.htmlESC(Tx_ActionParameter));
      out.write("\");\r\n\t\t\tvar html = \"\";\r\n\t\t\thtml += \"<tr class='KColor_BG'>\";\r\n\t\t\thtml += \"<td>");
      out.print(Tx_ActionName);
      out.write("</td>\";\r\n\t\t\thtml += \"<td>\"+parsedActionType+\"</td>\";\r\n\t\t\thtml += \"<td>\"+parseActionHtml+\"</td>\";\r\n\t\t\thtml += \"<td>");
      out.print(JspTools.htmlESC(Tx_RunResult));
      out.write("</td>\";\r\n\t\t\thtml += \"</tr>\";\r\n\t\t\t$('#TBODY_ActionList').append(html);\r\n\t");
	 	}
	} 
	 // Defines helpers for the child iframes. P_AdjustDataIframeHeight lets an editor page report
	 // its height. The row and both iframes only ever grow to that height; a smaller value changes
	 // nothing. doViewProcess opens the process detail page for this process id.
	 out.write("\r\n});\r\n\r\n/** 获取某项数据的 iframe页面的window 对象 ***/\r\nfunction getIframeWindowByDataName(dataName){\r\n\tvar iframeObj = $(\"[@Tx_DataName='\"+dataName+\"']\")[0];\r\n\treturn iframeObj.contentWindow;\r\n}\r\n\r\n/** 该函数供子页面调用。用于调整子页面的高度 ***/\r\nfunction P_AdjustDataIframeHeight(dataName, iframeHeight){\t\r\n\tif( $(\"[@Tx_DataName='\"+dataName+\"']\").height() <iframeHeight){\r\n\t\t$(\"[@Tx_DataName='\"+dataName+\"']\").height(iframeHeight);\t\r\n\t\t$(\"[@Tx_OldDataName='\"+dataName+\"']\").height(iframeHeight);\r\n\t\t$(\"[@Tx_NewDataName='\"+dataName+\"']\").height(iframeHeight);\r\n\t}\r\n}\r\n</script>\r\n<script>\r\nfunction doViewProcess(){\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\",\"");
      // Escaped for a JavaScript string, because this value sits inside a quoted script literal
      // rather than in HTML text.
      out.print(JspTools.jsESC(Pk_ProcessId));
      out.write("\");\t\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processdetail"));
      // The toggle functions show or hide their section and swap the arrow icon between the expand
      // and collapse images to match.
      out.write("\", url.toString());\r\n\t\t\r\n}\r\nfunction showProcessAction(obj){\r\n\t$('#Div_ProcessAction').toggle();\r\n\tif( $('#Div_ProcessAction').is(\":hidden\") ){\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/expand.gif');\r\n\t}else{\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/collapse.gif');\r\n\t}\r\n}\r\n\r\nfunction showProcessData(obj){\r\n\t$('#Div_ProcessData').toggle();\r\n\tif( $('#Div_ProcessData').is(\":hidden\") ){\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/expand.gif');\r\n\t}else{\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/collapse.gif');\r\n\t}\r\n}\r\n\r\nfunction showTaskInfo(obj){\r\n\t$('#Div_TaskInfo').toggle();\r\n\tif( $('#Div_TaskInfo').is(\":hidden\") ){\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/expand.gif');\r\n\t}else{\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/collapse.gif');\r\n\t}\r\n}\r\n\r\nfunction showChangeExecutors(obj){\r\n\t$('#Div_ChangeExecutor').toggle();\r\n\tif( $('#Div_ChangeExecutor').is(\":hidden\") ){\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/expand.gif');\r\n");
      // Continues the showChangeExecutors body begun in the previous write. The download helper
      // sends the browser to the attachment download page with the given path.
      out.write("\t}else{\r\n\t\t$(obj).find('img').attr('src', '/kass/units/workflow/image/collapse.gif');\r\n\t}\r\n}\r\n\r\n\r\n/******* 下载附件（系统内文件） ************/\r\nfunction downloadAttachment(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/workflow/data/action_download_attachment.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means the page chose to stop, so it passes silently. Any other error
      // clears whatever is still buffered and is handed to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A zero buffer size means nothing is held back, so there is nothing to clear. An
        // IOException while clearing is ignored so the original error still reaches the handler.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context and its writer go back to the factory even after a
      // failure.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
