/*
 * Builds one page that shows a filtered, sorted and paged list of workflow processes. Request
 * parameters pick the list type, and the list type chooses which WorkflowModel call through
 * KBus.invoke supplies the process ids. The ids then pass through four steps in a fixed order: the
 * optional filter, a per-user canListProcess check, sorting by the requested key, and cutting out
 * one page. The columns come either from a default set or from the template's displaydatacolumn.
 * The output is an HTML shell plus scripts that build the menus, the page bar and a data grid with
 * one row per process. Every navigation function rebuilds the page URL with all the current state,
 * and string values are embedded through jsEscape.
 */
package org.apache.jsp.units.workflow;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;
import com.kass.util.ParameterTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * The servlet container drives this class through HttpJspBase: _jspInit runs once, and then
 * _jspService runs for each request. The two sort helpers are instance methods, while the other
 * helpers are static and keep no state between requests.
 */
public final class page_005fprocess_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

	/** ***************************************************************************************************************
	 * @description: 按关键字对字符串数组排序
	 * @param items[]   字符串数组
	 * @param keys[]   字符串的关键字
	 * @param isasc     是否升序
	 * *************************************************************************************************************** */
	public String[] sort(String[] items, String[] keys, boolean isasc){
		// When the input is null, has fewer than two entries, has no keys, or has keys of a
		// different length, the very same array object comes back unsorted, not a copy.
		if( items==null || items.length<2 || keys==null || items.length != keys.length )	return items;
		// Cloning leaves the caller's arrays untouched. Items and keys are always swapped together
		// at the same indexes, so each item stays paired with its key.
		String[] items_content = (String[])items.clone();
		String[] keys_content = (String[])keys.clone();
		// This is an exchange sort. For each position i, every later j whose key
		// KStringTools.compareName ranks after key i is swapped into place, so after pass i the
		// slot holds the first remaining key. It takes n² comparisons and is not stable.
		for(int i=0; i<keys_content.length; i++){
			for (int j=i+1; j<keys_content.length; j++) {
				if( KStringTools.compareName(keys_content[i], keys_content[j])>0 ){
					String item = items_content[i];
					items_content[i] = items_content[j];
					items_content[j] = item;
					String key = keys_content[i];
					keys_content[i] = keys_content[j];
					keys_content[j] = key;
				}
			}
		}
		// Descending order is just the ascending result read backwards, so items with equal keys
		// also come out in reverse.
		if( isasc )	return items_content;
		String[] newItems = new String[items_content.length];
		for (int i=0; i<items_content.length; i++) {
			// The reversal maps index i to length-1-i. For example, with three items, index 0 goes
			// to 2, index 1 stays at 1, and index 2 goes to 0.
			newItems[items_content.length - 1 - i] = items_content[i];
		}
		return newItems;
	}
	
	/** ***************************************************************************************************************
	 * @description: 按时间对字符串数组排序
	 * @param items[]   字符串数组
	 * @param time[]   字符串的时间
	 * @param isasc     是否升序
	 * *************************************************************************************************************** */
	public String[] sort(String[] items, long[] time, boolean isasc){
		// This follows the same contract as the string-key overload: on a null, short or
		// mismatched input it returns the original array object unchanged.
		if( items==null || items.length<2 || time==null || items.length != time.length )	return items;
		String[] items_content = (String[])items.clone();
		long[] time_content = (long[])time.clone();
		// Worked example with items [A,B,C] and times [30,10,20]. Pass i=0 swaps at j=1, giving
		// [B,A,C] and [10,30,20]; j=2 compares 10 with 20 and does nothing. Pass i=1 swaps at j=2,
		// giving [B,C,A] and [10,20,30].
		for(int i=0; i<time_content.length; i++){
			for (int j=i+1; j<time_content.length; j++) {
				if( time_content[i]>time_content[j] ){
					String item = items_content[i];
					items_content[i] = items_content[j];
					items_content[j] = item;
					long key = time_content[i];
					time_content[i] = time_content[j];
					time_content[j] = key;
				}
			}
		}
		// For the example above, ascending returns B,C,A and descending returns A,C,B. Equal times
		// are never swapped with each other directly, because the test is strictly greater-than.
		if( isasc )	return items_content;
		String[] newItems = new String[items_content.length];
		for (int i=0; i<items_content.length; i++) {
			newItems[items_content.length - 1 - i] = items_content[i];
		}
		return newItems;
	}
	
	/** ***************************************************************************************************************
	 * @description: 取在指定流程中的进行中的活动列表
	 * @param processId    流程编号
	 * *************************************************************************************************************** */
	public static String[] getActivityNames(String processId){
		// The result stays null when no task is waiting, and it is also null after any exception.
		// Callers check for null and for zero length, and treat both as an empty cell.
		String[] result = null;
		try{
			// The whole process XML is fetched once. Every later lookup reads a field from it
			// through a path where "?" is filled by the task id passed in the String array.
			String processXML = (String)KBus.invoke("WorkflowModel", "getProcessXML", new Object[]{processId});
			/*** 先取得任务表中的所有任务序号，并按照序号由小到大进行排序 ***/
			String[] tasks = KXmlTools.getXMLArray(processXML, "/workflow/process/tasklist/task/id", null);
			// Each task id is paired with its triggerorder value, converted with
			// KStringTools.toInt. KStringTools.sortByIndex then reorders the ids by those values,
			// smallest first according to the existing comment.
			if( tasks!=null ){
				int[] taskIndexes = new int[tasks.length];
				for(int i=0; i<tasks.length; i++){
					taskIndexes[i] = KStringTools.toInt( KXmlTools.getXML(processXML, "/workflow/process/tasklist/task[id=\"?\"]/triggerorder", new String[]{tasks[i]}) );
				}
				tasks = KStringTools.sortByIndex(tasks, taskIndexes);
			}
			
			/*** 只取状态为进行中的活动 ***/
			if( tasks!=null ){
				// The loop runs from the end of the sorted ids. The collected names therefore come
				// out from the highest triggerorder down to the lowest.
				for(int i=tasks.length-1; i>=0; i--){
					String taskid = tasks[i];
					String activityName = KXmlTools.getXML(processXML, "/workflow/process/tasklist/task[id=\"?\"]/activityname", new String[]{taskid} );
					String statusType = KXmlTools.getXML(processXML, "/workflow/process/tasklist/task[id=\"?\"]/statustype", new String[]{taskid} );
					// Only the exact, case-sensitive status "waiting" counts as in progress. Each
					// matching task adds one entry, so two waiting tasks with the same activity
					// name give two entries.
					if( statusType.equals("waiting") ){
						result = KStringTools.stringsAdd(result, new String[]{activityName});
					}
				}
			}
		}catch(Exception ex){
			// Any failure, from the bus call or from XML reading, is logged and turns the whole
			// result into null, and whatever was collected so far is dropped.
			KLog.error(ex);
			return null;
		}
		return result;
	}
	
	/** ***************************************************************************************************************
	 * @description: 取在指定流程中的进行中的活动的执行者(代理者)列表
	 * @param processId    流程编号
	 * *************************************************************************************************************** */
	public static String[] getActivityExecutors(String processId){
		// Returns null in the same cases as getActivityNames: no waiting tasks, or any exception.
		String[] result = null;
		try{
			String processXML = (String)KBus.invoke("WorkflowModel", "getProcessXML", new Object[]{processId});
			/*** 先取得任务表中的所有任务序号，并按照序号由小到大进行排序 ***/
			String[] tasks = KXmlTools.getXMLArray(processXML, "/workflow/process/tasklist/task/id", null);
			if( tasks!=null ){
				int[] taskIndexes = new int[tasks.length];
				for(int i=0; i<tasks.length; i++){
					taskIndexes[i] = KStringTools.toInt( KXmlTools.getXML(processXML, "/workflow/process/tasklist/task[id=\"?\"]/triggerorder", new String[]{tasks[i]}) );
				}
				tasks = KStringTools.sortByIndex(tasks, taskIndexes);
			}
			
			/*** 只取状态为进行中的活动 ***/
			if( tasks!=null ){
				// The walk runs from the highest triggerorder down, as in getActivityNames, so
				// names and executors for the same process line up in the same order.
				for(int i=tasks.length-1; i>=0; i--){
					String taskid = tasks[i];
					String statusType = KXmlTools.getXML(processXML, "/workflow/process/tasklist/task[id=\"?\"]/statustype", new String[]{taskid} );
					String executor = KXmlTools.getXML(processXML, "/workflow/process/tasklist/task[id=\"?\"]/executor", new String[]{taskid} );
					String agent = KXmlTools.getXML(processXML, "/workflow/process/tasklist/task[id=\"?\"]/agent", new String[]{taskid} );
					
					if( statusType.equals("waiting") ){
						// An agent, if it is set to a non-empty value, replaces the executor for
						// that task. Otherwise the task's executor value is added as read.
						if( agent!=null && agent.length()>0 ){
							result = KStringTools.stringsAdd(result, new String[]{agent});
						}else{
							result = KStringTools.stringsAdd(result, new String[]{executor});
						}
					}
				}
			}
		}catch(Exception ex){
			KLog.error(ex);
			return null;
		}
		return result;
	}
	
	/**
	 * Turns a comma-separated list of numeric permission codes into localized names joined by
	 * commas.
	 */
	public static String parsePermission(String permissions){
		String result = "";
		String[] names = permissions.split(",");
		if( names!=null && names.length>0 ){
			for(int j=0; j<names.length; j++){
				// Entries that are blank after trimming are skipped, so "1,,2" is handled the same
				// as "1,2".
				if( names[j]==null || names[j].trim().length()==0 )	continue;
				int permission = KStringTools.toInt(names[j].trim());
				// Each trimmed entry is matched against one exact value per branch, and each match
				// looks up its own language key through KBus.getLang.
				if( permission==512 ){
					result += KBus.getLang("v.pfullcontrol");
				}else if( permission==2 ){
					result += KBus.getLang("v.pcreatefold");
				}else if( permission==4 ){
					result += KBus.getLang("v.pcreatefile");
				}else if( permission==256 ){
					result += KBus.getLang("v.pmodifypermission");
				}else if( permission==128 ){
					result += KBus.getLang("v.pdeletefile");
				}else if( permission==64 ){
					result += KBus.getLang("v.pmodifyfile");
				}else if( permission==32 ){
					result += KBus.getLang("v.pdownloadfile");
				}else if( permission==16 ){
					result += KBus.getLang("v.pprintfile");
				}else if( permission==8 ){
					result += KBus.getLang("v.ppreviewfile");
				}else if( permission==1 ){
					result += KBus.getLang("v.pvisible");
				}else{
					// A code that no branch recognizes is skipped completely, with no text and no
					// separator.
					continue;
				}
				// Every recognized entry is followed by a comma, and the final one is cut off
				// below. For example, "512, 1,9" gives fullcontrol text, a comma and visible text,
				// with 9 ignored. An input with no recognized codes returns "".
				result += ",";
			}
		}
		if( result.length()>0 ){
			result = result.substring(0, result.length()-1);
		}
		return result;
	}

	/** 转义字符串，使其可安全地放入脚本的字符串字面量中 **/
	private static String jsEscape(String value){
		if( value==null )	return null;
		StringBuilder sb = new StringBuilder(value.length());
		for(int i=0; i<value.length(); i++){
			char c = value.charAt(i);
			if( c=='\\' || c=='"' || c=='\'' || c=='<' || c=='>' || c=='&' || c<0x20 ){
				sb.append(String.format("\\u%04x", (int)c));
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

  /**
   * One factory is shared by all instances. It hands out and takes back the page context for every
   * request, and it provides the application context during init.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return dependants;
  }

  /**
   * Runs once before any request, reading both objects from the servlet context of this servlet's
   * configuration.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type is set before the page context and writer are created, so the output is
      // written as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean: no error page, a session is needed, an 8192-character buffer, and
      // auto-flush on. The buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      // A second reference to the writer is kept so the catch block can clear the buffer of the
      // original writer.
      _jspx_out = out;

      out.write("\r\n\r\n");

	/*** 跳转过来的参数 ***/
	int I_PageIndex = JspTools.getPara(request, "I_PageIndex")==null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	// A missing page index defaults to 1 and a missing limit to 20. When a value is present but
	// cannot be read as a number, KStringTools.toInt falls back to those same defaults.
	int I_PageLimit = JspTools.getPara(request, "I_PageLimit")==null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	// The list type decides which source supplies the ids. The parameter XML carries that source's
	// own arguments, which are read with ParameterTools.getParameterValue. Both are empty strings
	// when absent.
	String Tx_ListType = JspTools.getPara(request, "Tx_ListType")==null ? "" : JspTools.getPara(request, "Tx_ListType");
	String Tx_ListParameterXml = JspTools.getPara(request, "Tx_ListParameterXml")==null ? "" : JspTools.getPara(request, "Tx_ListParameterXml");

	/*** 生成流程列表 ***/
	boolean canLaunchProcess = true;
	// If the list type matches no branch, processIds stays null, and every later step treats that
	// as an empty list.
	String[] processIds = null;
	String listTitle = "";
	// List types are compared without regard to case.
	if( Tx_ListType.equalsIgnoreCase("ListOfTemplate") ){	/** 按模板列出流程 **/
		String Tx_TemplateName = ParameterTools.getParameterValue(Tx_ListParameterXml, "Tx_TemplateName");
		// Only template lists change canLaunchProcess. It decides further down whether the launch
		// menu item is disabled.
		canLaunchProcess = (Boolean)KBus.invoke("WorkflowModel", "canLaunchByTemplate", new Object[]{KBus.getThreadUserId(), Tx_TemplateName });
		processIds = (String[])KBus.invoke("WorkflowModel", "getTemplateProcesses", new Object[]{Tx_TemplateName});
		String category = (String)KBus.invoke("WorkflowModel", "getTemplateCategory", new Object[]{Tx_TemplateName});
		listTitle = category+"&nbsp;>&nbsp;" + JspTools.htmlESC(Tx_TemplateName);
	}else if( Tx_ListType.equalsIgnoreCase("ListOfMyProcess") ){		/** 我的所有流程 **/
		// The user whose processes are listed comes from the parameter XML. Visibility is checked
		// later against the thread's user.
		String Pk_UserId = ParameterTools.getParameterValue(Tx_ListParameterXml, "Pk_UserId");
		processIds = (String[])KBus.invoke("WorkflowModel", "getMyProcesses", new Object[]{Pk_UserId});
		listTitle = KBus.getLang("v.myprocess");
	}else if( Tx_ListType.equalsIgnoreCase("ListOfMyLaunchedProcess") ){		/** 我发起的所有流程 **/
		String Pk_UserId = ParameterTools.getParameterValue(Tx_ListParameterXml, "Pk_UserId");
		processIds = (String[])KBus.invoke("WorkflowModel", "getMyLaunchedProcess", new Object[]{Pk_UserId});
		listTitle = KBus.getLang("v.mylaunchedprocess");
	}else if( Tx_ListType.equalsIgnoreCase("ListOfMyTodoProcess") ){		/** 我的待办流程 **/
		String Pk_UserId = ParameterTools.getParameterValue(Tx_ListParameterXml, "Pk_UserId");
		processIds = (String[])KBus.invoke("WorkflowModel", "getMyTodoProcess", new Object[]{Pk_UserId});
		listTitle = KBus.getLang("v.mytodoprocess");
	}else if( Tx_ListType.equalsIgnoreCase("ListOfMyDoneProcess") ){		/** 我的已办流程 **/
		String Pk_UserId = ParameterTools.getParameterValue(Tx_ListParameterXml, "Pk_UserId");
		processIds = (String[])KBus.invoke("WorkflowModel", "getMyDoneProcess", new Object[]{Pk_UserId});
		listTitle = KBus.getLang("v.mydoneprocess");
	}else if( Tx_ListType.equalsIgnoreCase("ListOfMyOverProcess") ){		/** 我的已结束流程 **/
		String Pk_UserId = ParameterTools.getParameterValue(Tx_ListParameterXml, "Pk_UserId");
		processIds = (String[])KBus.invoke("WorkflowModel", "getMyOverProcess", new Object[]{Pk_UserId});
		listTitle = KBus.getLang("v.myoverprocess");
	}else if( Tx_ListType.equalsIgnoreCase("ListOfSearch") ){	/** 按查询条件列出流程 **/
		String Pk_ProcessId = ParameterTools.getParameterValue(Tx_ListParameterXml, "Pk_ProcessId");
		String Tx_TemplateName = ParameterTools.getParameterValue(Tx_ListParameterXml, "Tx_TemplateName");
		String Pk_Launcher = ParameterTools.getParameterValue(Tx_ListParameterXml, "Pk_Launcher");
		String Tx_LaunchDesc = ParameterTools.getParameterValue(Tx_ListParameterXml, "Tx_LaunchDesc");
		String Dt_LaunchTimeFrom = ParameterTools.getParameterValue(Tx_ListParameterXml, "Dt_LaunchTimeFrom");
		String Dt_LaunchTimeTo = ParameterTools.getParameterValue(Tx_ListParameterXml, "Dt_LaunchTimeTo");
		String Dt_OverTimeFrom = ParameterTools.getParameterValue(Tx_ListParameterXml, "Dt_OverTimeFrom");
		String Dt_OverTimeTo = ParameterTools.getParameterValue(Tx_ListParameterXml, "Dt_OverTimeTo");
		String Tx_ProcessStatus = ParameterTools.getParameterValue(Tx_ListParameterXml, "Tx_ProcessStatus");
		// A zero bound means the criterion was not given. Only the first 10 characters of each
		// date string are used, with midnight appended, so a non-empty value must be at least that
		// long.
		long Dt_LaunchTimeFrom_Long = 0;
		if( Dt_LaunchTimeFrom!=null && Dt_LaunchTimeFrom.length()>0 ){
			String timeString = Dt_LaunchTimeFrom.substring(0, 10)+" 00:00:00";
			Dt_LaunchTimeFrom_Long = KTimeTools.String2Long(timeString);
		}
		long Dt_LaunchTimeTo_Long = 0;
		if( Dt_LaunchTimeTo!=null && Dt_LaunchTimeTo.length()>0 ){
			String timeString = Dt_LaunchTimeTo.substring(0, 10)+" 00:00:00";
			// Each upper bound is moved forward by 24*60*60*1000 = 86,400,000 ms, to the next
			// midnight. This makes the whole end day fall inside the range.
			Dt_LaunchTimeTo_Long = KTimeTools.String2Long(timeString) + 24L*60*60*1000L;	//往后推一天
		}
		
		long Dt_OverTimeFrom_Long = 0;
		if( Dt_OverTimeFrom!=null && Dt_OverTimeFrom.length()>0 ){
			String timeString = Dt_OverTimeFrom.substring(0, 10)+" 00:00:00";
			Dt_OverTimeFrom_Long = KTimeTools.String2Long(timeString);
		}
		long Dt_OverTimeTo_Long = 0;
		if( Dt_OverTimeTo!=null && Dt_OverTimeTo.length()>0 ){
			String timeString = Dt_OverTimeTo.substring(0, 10)+" 00:00:00";
			Dt_OverTimeTo_Long = KTimeTools.String2Long(timeString) + 24L*60*60*1000L;	//往后推一天
		}
		
		// The search arguments are passed by position, so the order of this array must match the
		// order of searchProcesses' parameters.
		processIds = (String[])KBus.invoke("WorkflowModel", "searchProcesses", 
			new Object[]{Pk_ProcessId, Tx_TemplateName, Pk_Launcher, Tx_LaunchDesc, Tx_ProcessStatus,
			Dt_LaunchTimeFrom_Long, Dt_LaunchTimeTo_Long, Dt_OverTimeFrom_Long, Dt_OverTimeTo_Long});
		listTitle = KBus.getLang("v.searchprocess");
	}
	
	/*** 列出时的筛选传递变量 ***/
	String Tx_FilterType = JspTools.getPara(request, "Tx_FilterType")==null ? "AllProcess" : JspTools.getPara(request, "Tx_FilterType");	/** 筛选哪些流程：1=AllProcess, 2=OnlyGoingProcess, 3=OnlyLaunchedToday, 4=OnlyLaunchedThisWeek, 5=OnlyLaunchedThisMonth **/
	// Without an order type, the list is sorted by launch time, newest first. The direction
	// parameter is overwritten only in that case.
	String Tx_OrderType = JspTools.getPara(request, "Tx_OrderType")==null ? "" : JspTools.getPara(request, "Tx_OrderType");	/** 排序方式：1=OrderByProcessId, 2=OrderByTemplateName, 3=OrderByLauncher, 4=OrderByProcessStatus, 5=OrderByLaunchTime, 6=OrderByOverTime **/
	String B_IsAscendOrder = JspTools.getPara(request, "B_IsAscendOrder")==null ? "" : JspTools.getPara(request, "B_IsAscendOrder");	/** 是否升序排序 ***/
	if( Tx_OrderType.length()==0 ){
		Tx_OrderType = "OrderByLaunchTime";
		B_IsAscendOrder = "false";
	}
	// Any value other than "true", ignoring case, means descending order.
	boolean isAscendOrder = B_IsAscendOrder.equalsIgnoreCase("true");
		
	//只显示进行中流程、只显示今日发起的流程、只显示最近一周发起的流程、只显示最近一月发起的流程
	if( Tx_FilterType.equalsIgnoreCase("OnlyGoingProcess") ){
		// Rejected ids are first blanked to "", and KStringTools.stringsClear is then applied to
		// drop them. This leaves the array's length unchanged during the loop. The same pattern
		// repeats in each filter below.
		if( processIds!=null ){
			for(int m=0; m<processIds.length; m++){
				boolean isOver = (Boolean)KBus.invoke("WorkflowModel", "isProcessOver", new Object[]{processIds[m]});
				if( isOver ){
					processIds[m] = "";
				}
			}
			processIds = KStringTools.stringsClear(processIds);
		}
	}else if( Tx_FilterType.equalsIgnoreCase("OnlyLaunchedToday") || 
			Tx_FilterType.equalsIgnoreCase("OnlyLaunchedThisWeek") || 
			Tx_FilterType.equalsIgnoreCase("OnlyLaunchedThisMonth") ){
		
		// The window covers the current day, 7 days or 30 days. Example for a week: basetime is
		// today's midnight minus 6*86,400,000 ms, which covers today plus the six days before it.
		int day = 1;
		if( Tx_FilterType.equalsIgnoreCase("OnlyLaunchedThisWeek") ){
			day = 7;
		}else if( Tx_FilterType.equalsIgnoreCase("OnlyLaunchedThisMonth") ){
			day = 30;
		}
		//取得今日起始时间
		String date = KTimeTools.parseDate(KTimeTools.getTimeString());
		String timeString = date + " 00:00:00";
		long basetime = KTimeTools.String2Long(timeString) - (day-1)*24L*60*60*1000;
		
		if( processIds!=null ){
			for(int m=0; m<processIds.length; m++){
				long launchtime = (Long)KBus.invoke("WorkflowModel", "getProcessLaunchTime", new Object[]{processIds[m]});
				// The comparison is strict, so a process launched exactly at basetime is kept.
				if( launchtime<basetime ){
					processIds[m] = "";
				}
			}
			processIds = KStringTools.stringsClear(processIds);
		}
	}
	
	// The visibility check runs for every list type and after the filter, against
	// KBus.getThreadUserId(). Ids the current user may not list never reach sorting, counting or
	// the page.
	if( processIds!=null ){
		for(int m=0; m<processIds.length; m++){
			if( ! (Boolean)KBus.invoke("WorkflowModel", "canListProcess", new Object[]{KBus.getThreadUserId(), processIds[m]}) ){
				processIds[m] = "";
			}
		}
		processIds = KStringTools.stringsClear(processIds);
	}
	
	//排序
	if( processIds!=null && processIds.length>1 ){
		if( Tx_OrderType.equalsIgnoreCase("OrderByProcessId") ){
			// Ordering by id uses the ids themselves as the string keys.
			processIds = sort(processIds, processIds, isAscendOrder);
		}else if( Tx_OrderType.equalsIgnoreCase("OrderByTemplateName") ){
			String[] keys = new String[processIds.length];
			for(int m=0; m<processIds.length; m++){
				String Tx_TemplateName = (String)KBus.invoke("WorkflowModel", "getProcessTemplateName", new Object[]{processIds[m]});
				keys[m] = Tx_TemplateName;
			}
			processIds = sort(processIds, keys, isAscendOrder);
		}else if( Tx_OrderType.equalsIgnoreCase("OrderByLauncher") ){
			String[] keys = new String[processIds.length];
			for(int m=0; m<processIds.length; m++){
				String Pk_Launcher = (String)KBus.invoke("WorkflowModel", "getProcessLauncher", new Object[]{processIds[m]});
				keys[m] = Pk_Launcher;
			}
			processIds = sort(processIds, keys, isAscendOrder);
		}else if( Tx_OrderType.equalsIgnoreCase("OrderByProcessStatus") ){
			String[] keys = new String[processIds.length];
			for(int m=0; m<processIds.length; m++){
				String Tx_ProcessStatus = (String)KBus.invoke("WorkflowModel", "getProcessStatus", new Object[]{processIds[m]});
				keys[m] = Tx_ProcessStatus;
			}
			processIds = sort(processIds, keys, isAscendOrder);
		}else if( Tx_OrderType.equalsIgnoreCase("OrderByLaunchTime") ){
			long[] keys = new long[processIds.length];
			for(int m=0; m<processIds.length; m++){
				long Dt_LaunchTime = (Long)KBus.invoke("WorkflowModel", "getProcessLaunchTime", new Object[]{processIds[m]});
				keys[m] = Dt_LaunchTime;
			}
			processIds = sort(processIds, keys, isAscendOrder);
		}else if( Tx_OrderType.equalsIgnoreCase("OrderByOverTime") ){
			long[] keys = new long[processIds.length];
			for(int m=0; m<processIds.length; m++){
				long Dt_OverTime = (Long)KBus.invoke("WorkflowModel", "getProcessOverTime", new Object[]{processIds[m]});
				keys[m] = Dt_OverTime;
			}
			processIds = sort(processIds, keys, isAscendOrder);
		}
	}
	
	//处理分页
	int totalNum = (processIds==null) ? 0 : processIds.length;
	// The page count is (totalNum-1)/I_PageLimit+1. With 45 ids and a limit of 20, that is 44/20+1
	// = 3, so a requested page 4 falls back to 1. With 0 ids, -1/20 truncates to 0, which still
	// allows page 1.
	if( I_PageIndex>(totalNum-1)/I_PageLimit+1 || I_PageIndex<=0 ){
		I_PageIndex = 1;
	}
	// The end index is inclusive. For page 3 of 45, begin is 40 and 40+20 exceeds 45, so end is
	// 44. For page 1, begin is 0 and end is 19. An empty list gives 0 and 0.
	int begin = (I_PageIndex-1)*I_PageLimit;
	int end = begin+I_PageLimit > totalNum ? (totalNum>0 ? totalNum-1 : 0 ) : begin+I_PageLimit-1;
	// From here on, processIds holds only the current page's ids, but totalNum still holds the
	// count before paging, for the page bar.
	processIds = KStringTools.stringsSub(processIds, begin, end);
	
	/*** 默认的列要列出的数据信息 ***/
	String[] fields = new String[]{"ProcessId", "Templeate", "Launcher", "LaunchDesc", "LaunchTime", "ProcessOverTime", "ProcessStatus" };
	String[] fieldNames = new String[]{ KBus.getLang("v.processid"), KBus.getLang("v.templatename"), KBus.getLang("v.launcher"), KBus.getLang("v.launchdesc"), KBus.getLang("v.launchtime"), KBus.getLang("v.endtime"), KBus.getLang("v.processstatus") };
	//如果是要某个模板的流程列表，则根据模板文件中指定的要列出的数据项生成流程列表
	if( Tx_ListType.equalsIgnoreCase("ListOfTemplate") ){		/** 按模板列出流程 **/
		String Tx_TemplateName = ParameterTools.getParameterValue(Tx_ListParameterXml, "Tx_TemplateName");
		String templateXml = (String)KBus.invoke("WorkflowModel", "getTemplateXML", new Object[]{Tx_TemplateName});
		String displayColumnString = KXmlTools.getXML(templateXml, "/workflow/template/basic/displaydatacolumn", null);
		// A template's displaydatacolumn, split on commas, replaces both default arrays. Names not
		// listed here are treated later as names of process data items, and their header shows the
		// name HTML-escaped.
		if( displayColumnString!=null && displayColumnString.length()>0 ){
			String[] items = displayColumnString.split(",");
			if( items!=null && items.length>0 ){
				fields = items;
				fieldNames = new String[items.length];
				for(int j=0; j<items.length; j++){
					if (items[j].equalsIgnoreCase("ProcessId")) { 
						fieldNames[j] = KBus.getLang("v.processid");			/** 流程编号 **/
					} else if (items[j].equalsIgnoreCase("ProcessStatus")) {
						fieldNames[j] = KBus.getLang("v.processstatus");		/** 流程状态 **/
					} else if (items[j].equalsIgnoreCase("Templeate")) {
						fieldNames[j] = KBus.getLang("v.template+v.name");		/** 流程模板名称 **/
					}else if (items[j].equalsIgnoreCase("Launcher")) {
						fieldNames[j] = KBus.getLang("v.launcher");			/** 流程发起人 **/
					} else if (items[j].equalsIgnoreCase("LaunchDesc")) {
						fieldNames[j] = KBus.getLang("v.launchdesc");	/** 流程发起描述 **/
					} else if (items[j].equalsIgnoreCase("LaunchTime")) {
						fieldNames[j] = KBus.getLang("v.launchtime");	/** 流程发起时间 **/
					} else if (items[j].equalsIgnoreCase("ProcessOverTime")) {
						fieldNames[j] = KBus.getLang("v.process+v.endtime");	/** 流程结束时间 **/
					} else if (items[j].equalsIgnoreCase("ActivityName")) {
						fieldNames[j] = KBus.getLang("v.currentactivityname");	/** 当前活动名称 **/
					} else if (items[j].equalsIgnoreCase("ActivityExecutor")) {
						fieldNames[j] = KBus.getLang("v.currentactivityexecute");	/** 当前活动执行人 **/
					} else {
						fieldNames[j] = JspTools.htmlESC(items[j]);
					}
				}
			}
		}
	}

      out.write("\r\n\r\n");
      // Static page shell. Its title label joins the localized list title with listTitle, which
      // was built above.
      out.write("\r\n\r\n\r\n\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n<script src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script src=\"/kass/common_js/Menu.js\"></script>\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-right:0px;margin-bottom:0px;margin-left:0px;'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td style='height:34px;' >\r\n\t\t\t<div class='TitleDiv'>&nbsp;&nbsp;<img  src='/kass/units/workflow/image/process_big.gif'></img><label id='TitleContent'>");
      out.print(KBus.getLang("v.processlist"));
      out.write("&nbsp;>&nbsp;");
      out.print(listTitle);
      out.write("</label></div>\r\n\t\t</td>\r\n\t\t<td id='ToolBarsTD'><div id=\"Button_Menus\" style='float:right'></div></td>\r\n\t</tr>\r\n\t<tr><td colspan=2><div id=\"DataGrid_Div\" style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\t<tr><td colspan=2><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tKWin.Page_SetTitle(window, \"");
      out.print(KBus.getLang("v.processlist"));
      out.write("\" );\r\n\t$(\"#Button_Menus\").Menu_init();\r\n\r\n\t/** 添加一级菜单项 ***/\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_NewProcess\", \"<span style='cursor:hand;'><img src='/kass/units/workflow/image/prosorprocess.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("v.launchprocess"));
      out.write("</span>\", \"doLaunchProcess()\");\r\n\t");
 // The launch item is still added, and is only disabled when the user may not launch from this
 // template.
 if( ! canLaunchProcess ) {
      out.write("\r\n\t\t$(\"#Button_Menus\").Menu_setMenuEnabled('Menu_NewProcess',false);\r\n\t");
} 
      out.write("\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_Search\", \"<span style='cursor:hand;'><img src='/kass/units/workflow/image/search_process.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("v.searchprocess"));
      out.write("</span>\", \"doSearch()\");\r\n\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_Filter\", \"<span style='cursor:hand;'><img src='/kass/units/workflow/image/more.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("v.view"));
      out.write("</span>\", \"\");\r\n\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_Order\", \"<img src='/kass/units/workflow/image/sort.gif' title='");
      out.print(KBus.getLang("v.process+v.sort"));
      out.write("' style='cursor:hand'>\", \"\");\r\n\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_GotoID\", \"<img src='/kass/units/workflow/image/gotoprocessid.gif' title='");
      out.print(KBus.getLang("m.000653"));
      out.write("' style='cursor:hand'>\", \"doGotoProcess()\");\t/** m.000653=查看指定编号的流程 **/\r\n\r\n\t");
 // The template chart item exists only for template lists. The template name is read again from
 // the parameter XML.
 if(Tx_ListType.equalsIgnoreCase("ListOfTemplate")){
 String Tx_TemplateName = ParameterTools.getParameterValue(Tx_ListParameterXml, "Tx_TemplateName"); 
      out.write("\r\n\t$(\"#Button_Menus\").Menu_addMenu(\"Menu_TemplateChart\", \"<span style='cursor:hand;'><img src='/kass/units/workflow/image/process.gif' style='cursor:hand; margin-bottom: -3px;'>");
      out.print(KBus.getLang("v.processchart"));
      out.write("</span>\", \"doViewTemplateChart('");
      out.print(jsEscape(jsEscape(Tx_TemplateName)));
      out.write("')\");\r\n\t");
}
      out.write("\r\n\r\n\r\n\t/** 菜单项--查看 ***/\r\n\t/***\r\n\tm.000654=显示所有流程\r\n\tm.000655=只显示进行中流程\r\n\tm.000656=只显示今天发起的流程\r\n\tm.000657=只显示最近一周发起的流程\r\n\tm.000658=只显示最近一月发起的流程\r\n\t***/\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Filter', 'AllProcess', '");
      out.print(KBus.getLang("m.000654"));
      out.write("', null, \"doSelectFilterType('AllProcess')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Filter', 'OnlyGoingProcess', '");
      out.print(KBus.getLang("m.000655"));
      out.write("', null, \"doSelectFilterType('OnlyGoingProcess')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Filter', 'OnlyLaunchedToday', '");
      out.print(KBus.getLang("m.000656"));
      out.write("', null, \"doSelectFilterType('OnlyLaunchedToday')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Filter', 'OnlyLaunchedThisWeek', '");
      out.print(KBus.getLang("m.000657"));
      out.write("', null, \"doSelectFilterType('OnlyLaunchedThisWeek')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Filter', 'OnlyLaunchedThisMonth', '");
      out.print(KBus.getLang("m.000658"));
      out.write("', null, \"doSelectFilterType('OnlyLaunchedThisMonth')\");\r\n\t$(\"#Button_Menus\").Menu_setSelected('");
      // The current filter, by default "AllProcess", is marked as selected in the view menu.
      out.print(jsEscape(Tx_FilterType));
      out.write("');\r\n\r\n\r\n\t/** 菜单项--排序方式 ***/\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Order', 'OrderByProcessId', '");
      out.print(KBus.getLang("v.processid"));
      out.write("', null, \"doSelectOrderType('OrderByProcessId')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Order', 'OrderByTemplateName', '");
      out.print(KBus.getLang("v.template+v.name"));
      out.write("', null, \"doSelectOrderType('OrderByTemplateName')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Order', 'OrderByLauncher', '");
      out.print(KBus.getLang("v.launcher"));
      out.write("', null, \"doSelectOrderType('OrderByLauncher')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Order', 'OrderByLaunchTime', '");
      out.print(KBus.getLang("v.launchtime"));
      out.write("', null, \"doSelectOrderType('OrderByLaunchTime')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Order', 'OrderByOverTime', '");
      out.print(KBus.getLang("v.endtime"));
      out.write("', null, \"doSelectOrderType('OrderByOverTime')\");\r\n\t$(\"#Button_Menus\").Menu_addItem('Menu_Order', 'OrderByProcessStatus', '");
      out.print(KBus.getLang("v.processstatus"));
      out.write("', null, \"doSelectOrderType('OrderByProcessStatus')\");\r\n\tvar img = \"/kass/units/workflow/image/ascend.gif\";\r\n\t");
 // The ascend or descend icon is put on the menu item of the current order type.
 if(!isAscendOrder){ 
      out.write("\r\n\t\timg = \"/kass/units/workflow/image/descend.gif\";\r\n\t");
}
      out.write("\r\n\t$(\"#Button_Menus\").Menu_setIcon('");
      out.print(jsEscape(Tx_OrderType));
      out.write("', img);\r\n\t\r\n\t\r\n\r\n\t/*** 动态调整工具栏TD的宽度 **/\r\n\t$('#ToolBarsTD').width( $(\"#Button_Menus\").width()+5 );\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t");

	int Row = 0;
	int Col = 0;
	int Retrieved = 0;
	// Row starts as the page's id count, and it is set again just before rows are emitted.
	Row = (processIds==null) ? 0 : processIds.length;

      out.write("\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // The page bar receives the total count before paging, the limit, the clamped page index,
      // and the names of the two callback functions below.
      out.print(totalNum);
      out.write("', \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // Changing page carries the list type, parameter XML, filter, order and direction forward in
      // the new URL, so the same list is rebuilt on the server.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"");
      out.print(jsEscape(Tx_ListType));
      out.write("\");\r\n\turl.put(\"Tx_ListParameterXml\", \"");
      out.print(jsEscape(Tx_ListParameterXml));
      out.write("\");\r\n\turl.put(\"Tx_FilterType\", \"");
      out.print(jsEscape(Tx_FilterType));
      out.write("\");\r\n\turl.put(\"Tx_OrderType\", \"");
      out.print(jsEscape(Tx_OrderType));
      out.write("\");\r\n\turl.put(\"B_IsAscendOrder\", \"");
      out.print(jsEscape(B_IsAscendOrder));
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      // Changing the page size leaves I_PageIndex out of the URL, so the next request starts again
      // at page 1.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"");
      out.print(jsEscape(Tx_ListType));
      out.write("\");\r\n\turl.put(\"Tx_ListParameterXml\", \"");
      out.print(jsEscape(Tx_ListParameterXml));
      out.write("\");\r\n\turl.put(\"Tx_FilterType\", \"");
      out.print(jsEscape(Tx_FilterType));
      out.write("\");\r\n\turl.put(\"Tx_OrderType\", \"");
      out.print(jsEscape(Tx_OrderType));
      out.write("\");\r\n\turl.put(\"B_IsAscendOrder\", \"");
      out.print(jsEscape(B_IsAscendOrder));
      out.write("\");\r\n\t\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n<script>\r\n/** 排序及过滤的支持函数 ***/\r\nfunction doSelectFilterType(filterType){\r\n\tvar url = new KUrl(\"page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"");
      out.print(jsEscape(Tx_ListType));
      out.write("\");\r\n\turl.put(\"Tx_ListParameterXml\", \"");
      out.print(jsEscape(Tx_ListParameterXml));
      out.write("\");\r\n\turl.put(\"Tx_FilterType\", filterType);\r\n\turl.put(\"Tx_OrderType\", \"");
      out.print(jsEscape(Tx_OrderType));
      out.write("\");\r\n\turl.put(\"B_IsAscendOrder\", \"");
      out.print(jsEscape(B_IsAscendOrder));
      // Choosing the current order type again flips the direction, while choosing a different type
      // always starts ascending. The comparison uses the values embedded in the page.
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\nfunction doSelectOrderType(orderType){\r\n\tvar url = new KUrl(\"page_process_list.jsp\");\r\n\turl.put(\"Tx_ListType\", \"");
      out.print(jsEscape(Tx_ListType));
      out.write("\");\r\n\turl.put(\"Tx_ListParameterXml\", \"");
      out.print(jsEscape(Tx_ListParameterXml));
      out.write("\");\r\n\turl.put(\"Tx_FilterType\", \"");
      out.print(jsEscape(Tx_FilterType));
      out.write("\");\r\n\turl.put(\"Tx_OrderType\", orderType);\r\n\t\r\n\tvar currentOrderType = \"");
      out.print(jsEscape(Tx_OrderType));
      out.write("\";\r\n\tvar isAscendOrder = \"");
      out.print(jsEscape(B_IsAscendOrder));
      out.write("\";\r\n\tif( currentOrderType==orderType ){\r\n\t\tif( isAscendOrder==\"true\" ){\r\n\t\t\tisAscendOrder = \"false\";\r\n\t\t}else{\r\n\t\t\tisAscendOrder = \"true\";\r\n\t\t}\r\n\t}else{\r\n\t\tisAscendOrder = \"true\";\r\n\t}\t\r\n\turl.put(\"B_IsAscendOrder\", isAscendOrder);\r\n\t\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\tvar size = parseInt(\"");
      // One extra column is counted for the operations links. Width is split evenly: 7 fields give
      // size 8, and parseInt(100/8) gives "12%".
      out.print(fieldNames.length);
      out.write("\")+1;\r\n\tvar width = parseInt(100/size)+\"%\";\r\n\t");
if( fieldNames!=null && fieldNames.length>0){	
	for(int j=0; j<fieldNames.length; j++){ 
      out.write("\t\t\t\t\t\t\t\t\r\n\t\t\tvar row = parseInt(\"");
      out.print(j);
      out.write("\")+1;\r\n\t\t\t$('#DataGrid_Div').Datagrid_SetHeader(row, \"");
      // Header positions start at 1. The operations header takes the last position, which equals
      // size.
      out.print(fieldNames[j]);
      out.write("\", width,\"\");\t\t\t\r\n\t");
	}
}
      out.write("\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(size, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", width,\"\");\t\r\n\t\r\n\t/** 加载电子表格数据 ***/\r\n\t");
 if( processIds!=null ){ 
			Row = processIds.length;
			Col = fields.length + 1;
			for(int m=0; m<Row; m++){
				String Pk_ProcessId = processIds[m];
				// dataRowString collects one quoted script literal per field, separated by commas.
				// It is printed as the leading arguments of Datagrid_AddRow, so the column order
				// follows fields.
				String dataRowString = "";
				for(int n=0; n<fields.length; n++){
					/*** 流程编号 ***/
					if( fields[n].equalsIgnoreCase("ProcessId") ){			/** 流程编号 **/
						dataRowString += "\""+"<a href='#' onclick=doViewProcessDetail('"+Pk_ProcessId+"')>"+Pk_ProcessId+"</a>\",";
					}else if( fields[n].equalsIgnoreCase("Templeate") ){	/** 流程模板名称 **/
						String value = (String)KBus.invoke("WorkflowModel", "getProcessTemplateName", new Object[]{Pk_ProcessId});
						dataRowString += "\""+JspTools.htmlESC(value)+ "\",";
					}else if( fields[n].equalsIgnoreCase("Launcher") ){			/** 流程发起人 **/
						String Pk_Launcher = (String)KBus.invoke("WorkflowModel", "getProcessLauncher", new Object[]{Pk_ProcessId});
						dataRowString += "\""+JspTools.getUserHtml(Pk_Launcher)+ "\",";
					}else if( fields[n].equalsIgnoreCase("LaunchDesc") ){	/** 流程发起描述 **/
						String Tx_LaunchDesc = (String)KBus.invoke("WorkflowModel", "getProcessLaunchDesc", new Object[]{Pk_ProcessId});
						dataRowString += "\""+JspTools.htmlESC(Tx_LaunchDesc)+ "\",";
					}else if( fields[n].equalsIgnoreCase("ProcessOverTime") ){	/** 流程结束时间 **/
						long Dt_OverTime_Long = (Long)KBus.invoke("WorkflowModel", "getProcessOverTime", new Object[]{Pk_ProcessId});
						String Dt_OverTime = "";
						// A time of zero or less is shown as an empty cell, for example an over
						// time on a process that has not finished.
						if( Dt_OverTime_Long>0 ){
							Dt_OverTime = KTimeTools.parseTime(KTimeTools.Long2String(Dt_OverTime_Long));
						}
						dataRowString += "\""+Dt_OverTime+ "\",";
					}else if( fields[n].equalsIgnoreCase("ProcessStatus") ){	/** 流程状态 **/
						String Tx_ProcessStatus = (String)KBus.invoke("WorkflowModel", "getProcessStatus", new Object[]{Pk_ProcessId});
						dataRowString += "\""+Tx_ProcessStatus+ "\",";
					}else if( fields[n].equalsIgnoreCase("LaunchTime") ){	/** 流程发起时间 **/
						long Dt_LaunchTime_Long = (Long)KBus.invoke("WorkflowModel", "getProcessLaunchTime", new Object[]{Pk_ProcessId});
						String Dt_LaunchTime = "";
						if( Dt_LaunchTime_Long>0 ){
							Dt_LaunchTime = KTimeTools.parseTime( KTimeTools.Long2String(Dt_LaunchTime_Long));
						}
						dataRowString += "\""+Dt_LaunchTime + "\",";
					}else if( fields[n].equalsIgnoreCase("ActivityExecutor") ){	/** 当前活动执行人 **/
						// Each executor or agent is rendered through JspTools.getUserHtml, with
						// &nbsp; between them. A null or empty result leaves the cell empty.
						String[] activityExecutors = getActivityExecutors(Pk_ProcessId);
						String value = "";
						if( activityExecutors!=null && activityExecutors.length>0 ){
							for(int p=0; p<activityExecutors.length; p++){
								value += JspTools.getUserHtml(activityExecutors[p]) + "&nbsp;";
							}
						}
						dataRowString += "\""+value + "\",";
					}else if( fields[n].equalsIgnoreCase("ActivityName") ){	/** 当前活动名称 **/
						String[] activityNames = getActivityNames(Pk_ProcessId);
						String value = "";
						if( activityNames!=null && activityNames.length>0 ){
							for(int p=0; p<activityNames.length; p++){
								value += JspTools.htmlESC(activityNames[p]) + "&nbsp;";
							}
						}
						dataRowString += "\""+value + "\",";
					}else{
						// Any other field name is read as a process data item. Its type comes from
						// the template section of the process XML, and its value from the process
						// section.
						String processXML = (String)KBus.invoke("WorkflowModel", "getProcessXML", new Object[]{Pk_ProcessId});
						//要取流程数据，先要取模板数据，以确定此字段的type，不然prvg均包含userid,groupid
						
						String dataType = KXmlTools.getXML(processXML, "/workflow/template/datalist/data[name=\"?\"]/type", new String[]{fields[n]});
						String dataValue = KXmlTools.getXML(processXML, "/workflow/process/datalist/data[name=\"?\"]/value", new String[]{fields[n]}); 
						
						String value = "";
						// File-like types show only the name returned by KStringTools.getName.
						// List types are split on commas first. Permission values go through
						// parsePermission, and every other type is HTML-escaped.
						if( dataType.equalsIgnoreCase("attachment") || dataType.equalsIgnoreCase("systemdir") || dataType.equalsIgnoreCase("systemfile") ){
							value += jsEscape(JspTools.htmlESC(KStringTools.getName(dataValue)));
						}else if( dataType.equalsIgnoreCase("attachmentlist") || dataType.equalsIgnoreCase("systemfilelist")  ){
							String[] ids = dataValue.split(",");
							for(int p=0; p<ids.length; p++){
								value += jsEscape(JspTools.htmlESC(KStringTools.getName(ids[p]))) + "&nbsp;";
							}
						}else if( dataType.equalsIgnoreCase("permission") ){
							value += parsePermission(dataValue);
						}else{
							value += JspTools.htmlESC(dataValue);
						}
						dataRowString += "\""+value + "\",";
					}
				}
				if( dataRowString!=null && dataRowString.length()>0 ){
					// Removes the comma after the last field so the printed argument list is well
					// formed.
					dataRowString = dataRowString.substring(0, dataRowString.length()-1);
				}
				// hasTodoTask decides whether this row gets a second link for handling the user's
				// task.
				boolean hasCurrentTodoProcess = (Boolean)KBus.invoke("WorkflowModel", "hasTodoTask", new Object[]{Pk_ProcessId, KBus.getThreadUserId()});

      out.write("\t\t\r\n\t\t\tvar data1 = \"<a href='#' onclick=doViewProcessDetail('");
      out.print(Pk_ProcessId);
      out.write("') >");
      out.print(Pk_ProcessId);
      out.write("</a>\";\r\n\t\t\tvar OperationHtml = \"\";\r\n\t\t\tOperationHtml += \"<a href='#' onclick=doViewProcessDetail('");
      out.print(Pk_ProcessId);
      out.write("') >");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</a>\";\r\n\t\t\t");
 if(hasCurrentTodoProcess){ 
      out.write("\r\n\t\t\tOperationHtml += \"&nbsp;&nbsp;<a href='#' onclick=doTask('");
      out.print(Pk_ProcessId);
      out.write("') >");
      out.print(KBus.getLang("v.handletask"));
      out.write("</a>\";\t\t\t\r\n\t\t\t");
 } 
      out.write("\t\t\t\t\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(");
      // The collected literals are printed as they are, as the row's data arguments, followed by
      // the operations HTML variable.
      out.print(dataRowString);
      out.write(", OperationHtml);\r\n\t");
 
			}
		} 
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 发起流程 ***/\r\nfunction doLaunchProcess(){\r\n\t");
 // For a template list, launching goes straight to that template. For any other list, a template
 // picker dialog opens, and its doLaunchProcess_After callback passes on the chosen name.
 if(Tx_ListType.equalsIgnoreCase("ListOfTemplate")){
 String Tx_TemplateName = ParameterTools.getParameterValue(Tx_ListParameterXml, "Tx_TemplateName"); 
      out.write("\r\n\t\tdoLaunchProcessByTemplate(\"");
      out.print(jsEscape(Tx_TemplateName));
      out.write("\");\r\n\t");
}else{
      out.write("\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_template.jsp\");\r\n\t\turl.put(\"Tx_SelectJs\", \"doLaunchProcess_After()\");\r\n\t\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.select+v.process+v.template"));
      out.write("\", url, 650, 400);\t\t\r\n\t");
} 
      out.write("\t\r\n}\r\nfunction doLaunchProcess_After(){\r\n\tvar templateName = KWin.GetResultOfSelectOne();\r\n\tdoLaunchProcessByTemplate(templateName);\r\n}\r\nfunction doLaunchProcessByTemplate(templateName){\r\n\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\r\n\turl.put(\"B_IsLaunchProcess\", \"true\");\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.launchprocess"));
      out.write("\", url);\r\n}\r\n/** 点击搜索按钮 ***/\r\nfunction doSearch(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/search/page_input_search.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.searchprocess"));
      out.write("\", url, 400, 300);\t\t\r\n}\r\n/** 按流程编号查看流程 ***/\r\nfunction doGotoProcess(){\r\n\tvar url = new KUrl(\"/kass/units/workflow/search/page_input_processid.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("m.000659"));
      out.write("\", url, 300, 120);\t\t/** m.000659=输入流程编号 ***/\r\n}\r\n/** 处理某个流程的任务 ***/\r\nfunction doTask(processId){\r\n\tvar url = new KUrl(\"/kass/units/workflow/task/page_task.jsp\");\r\n\turl.put(\"B_IsLaunchProcess\", \"false\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.handletask"));
      out.write("\", url);\r\n}\r\n/** 查看流程详情 **/\r\nfunction doViewProcessDetail(processId){\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processdetail"));
      out.write("\", url);\r\n}\r\n/** 查看模板的流程图 **/\r\nfunction doViewTemplateChart(templateName){\r\n\tvar url = new KUrl(\"/kass/units/workflow/templatechart/page_template_chart.jsp\");\r\n\turl.put(\"Tx_TemplateName\", templateName);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processchart"));
      out.write("\", url);\r\n}\r\n</script>\r\n\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling. Any other failure discards the
      // buffered output, if there is any, and is passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so each request gives back the page context it received from the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
