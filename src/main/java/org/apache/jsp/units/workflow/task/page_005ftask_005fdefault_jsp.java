/*
 * Renders one HTML page that either launches a new workflow process from a template or handles the
 * current user's pending task in an existing process, depending on the B_IsLaunchProcess request
 * parameter. _jspService reads the request parameters and fetches the template or process XML
 * through KBus.invoke on WorkflowModel. It then queries that XML with KXmlTools paths to fill
 * local arrays: the operations of the current activity, the executor info for every activity, and
 * the ordered data fields. Finally it writes markup and inline script that load those arrays into
 * client-side HashMaps, build one editor iframe per data field, and on save open a launch or
 * task-handling action page with the collected values as URL parameters. getAllUserIds expands
 * executor lists for "Signs" activities. htmlText and jsString escape values placed into markup
 * and script literals.
 */
package org.apache.jsp.units.workflow.task;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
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

/**
 * The class keeps no per-request state. Everything computed for a request lives in locals of
 * _jspService, so concurrent requests share only the factory and the init-time fields.
 */
public final class page_005ftask_005fdefault_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

	/**
	 * Expands a comma-separated executor list into a flat comma-separated list of user ids. Each
	 * entry is checked with UserModel.isUser, then isGroup, then isRole, in that order, and the
	 * first match decides. A user is kept as is. A group or role is replaced by the ids from
	 * getAllSubOfGroup or getAllSubOfRole. An entry that matches none of the three adds nothing.
	 * For example, "u1,g1", where g1 holds u2 and u3, gives "u1,u2,u3". Any exception is logged
	 * and the method returns "".
	 */
	public  String getAllUserIds(String P_ExecList)
	{
		try
		{
			String[] M_AllUserIds = null;
	
			String[] M_ExecsList = P_ExecList.split(",");
			if(M_ExecsList!=null)
			{
				for(int i=0; i<M_ExecsList.length; i++)
				{
					// The first test that matches wins. An id reported as both a user and a group
					// is therefore only ever added as itself, never expanded.
					if( (Boolean)KBus.invoke("UserModel", "isUser", new Object[]{M_ExecsList[i]}) ){
						M_AllUserIds = KStringTools.stringsAdd(M_AllUserIds,new String[]{M_ExecsList[i]} );
					}else if( (Boolean)KBus.invoke("UserModel", "isGroup", new Object[]{M_ExecsList[i]}) ){			
						M_AllUserIds = KStringTools.stringsAdd(M_AllUserIds, (String[])KBus.invoke("UserModel", "getAllSubOfGroup", new Object[]{M_ExecsList[i]}));
					}else if( (Boolean)KBus.invoke("UserModel", "isRole", new Object[]{M_ExecsList[i]}) ){
						M_AllUserIds = KStringTools.stringsAdd(M_AllUserIds, (String[])KBus.invoke("UserModel", "getAllSubOfRole", new Object[]{M_ExecsList[i]}) );
					}			
				}
			}
			
			String result = "";
			// Joins the collected ids by hand so that the output has no leading, trailing or
			// doubled commas.
			for(int i=0; i<M_AllUserIds.length; i++)
			{
				// Entries returned by the group or role lookups may be null or empty, and they are
				// dropped here rather than producing ",," in the result.
				if( M_AllUserIds[i]==null || M_AllUserIds[i].length()==0){
					continue;
				}
				if( result.length()==0 ){
					result=M_AllUserIds[i];
				}else{
					result=result+","+M_AllUserIds[i];
				}
			}
	
			return result;
		}
		catch(Exception E)
		{
			// After logging, execution falls through to the return below, so callers get an empty
			// string instead of an exception.
			KLog.error(E);
		}
		return "";
	}

	/**
	 * Escapes text for HTML element content and attribute values. null becomes "". The characters
	 * &, <, >, " and ' become entities, and every other character is copied unchanged. For
	 * example, a<"b> becomes a&lt;&quot;b&gt;.
	 */
	private static String htmlText(String s)
	{
		if(s==null){
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		// Each character of the original string is handled exactly once. The ampersands inside
		// entities written by earlier cases are never escaped a second time.
		for(char c : s.toCharArray()){
			switch(c){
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

	private static String jsString(String s)
	{
		if(s==null){
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(char c : s.toCharArray()){
			// Character.isLetterOrDigit also accepts non-ASCII letters and digits, so those pass
			// through unescaped.
			if(Character.isLetterOrDigit(c) || c=='-' || c=='_' || c=='.' || c==',' || c==':' || c==' '){
				sb.append(c);
			}else{
				// A Java char is 16 bits, so %04x always yields exactly four hex digits. A
				// supplementary character is written as two escapes, one per surrogate.
				sb.append(String.format("\\u%04x", (int)c));
			}
		}
		return sb.toString();
	}

    /**
     * One factory is shared by all instances. Each request gets its page context from it, and the
     * finally block of _jspService returns that context to it.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

    /**
     * Nothing in this class assigns this list, so getDependants returns null.
     */
    private static java.util.List _jspx_dependants;

    /**
     * Both fields are filled once by _jspInit from the servlet context. Requests only ever see the
     * values set at init time.
     */
    private javax.el.ExpressionFactory _el_expressionfactory;
    private org.apache.AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    /**
     * HttpJspBase calls this once at initialisation. The AnnotationProcessor is looked up as a
     * context attribute keyed by its class name, so it is null if nothing registered one under
     * that key.
     */
    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
    }

    /**
     * The class holds no resources of its own, so there is nothing to release when it is
     * destroyed.
     */
    public void _jspDestroy() {
    }

    /**
     * Produces the whole page in one pass. It reads the parameters, loads the XML, computes the
     * operation, activity and data arrays, and then writes HTML and script that embed those
     * arrays. The page returns early without the form when the user has no pending task in handle
     * mode.
     */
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
            // The content type with charset is set before the page context and its writer are
            // obtained, so that the writer encodes the output as UTF-8.
            response.setContentType("text/html; charset=utf-8");
            // The arguments mean: no error page URL, a session is needed, an 8192-byte buffer, and
            // auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

      out.write("\r\n\r\n");

	/**** 获取当前用户Id ****/
	String M_CurrentUserId = KBus.getThreadUserId();
	// Each parameter is read twice and a missing value becomes "". Launch mode is on only when the
	// parameter equals "true" ignoring case. Any other value, or none, selects task handling.
	boolean B_IsLaunchProcess = (JspTools.getPara(request,"B_IsLaunchProcess")==null?"":JspTools.getPara(request,"B_IsLaunchProcess")).equalsIgnoreCase("true")?true:false; /** 是否是发起流程 ***/
	String  Tx_TemplateName = JspTools.getPara(request,"Tx_TemplateName")==null?"":JspTools.getPara(request,"Tx_TemplateName");	/** 发起流程时，需要带过来的模板名称 ***/
	String  Pk_ProcessId = JspTools.getPara(request,"Pk_ProcessId")==null?"":JspTools.getPara(request,"Pk_ProcessId");	/** 处理流程时，需要带过来的流程ID ***/
	String  Tx_LinkDataValue = JspTools.getPara(request,"Tx_LinkDataValue")==null?"":JspTools.getPara(request,"Tx_LinkDataValue");	/** 待链接的流程数据值 ***/
	String  Tx_LinkDataName = JspTools.getPara(request,"Tx_LinkDataName")==null?"":JspTools.getPara(request,"Tx_LinkDataName");	/** 待链接的流程数据名称,带过来时,会自动选中某项数据.用于处理流程的内容链接 ***/
	
	String Tx_XmlContent = "";			
	String M_TemplateTitle	= "";
	String M_LaunchDesc		= "";
	String M_LaunchUserId	= "";
	String M_ProcessStatus	= "";
	String M_TaskId			= "";
	String M_TaskStatus		= "";
	String M_ExecutorParameter = "";
	
	// These start as null rather than "". If no activity name is ever resolved, the check before
	// the operation lookup skips that lookup entirely.
	String M_LaunchActivityName = null;
	String M_LaunchActivityDesc	= null;
	String M_DirectStartActivityName = null;
	String M_DirectStartActivityDesc = null;
	
	// This flag is only ever set in the launch branch, so it is always false when handling an
	// existing task.
	boolean M_IsLauncherChooseExecutor = false;
	boolean M_IsApprovalChooseExecutorStrategy = false;
	// Each row is [activity name, parsed executor parameter, description]. There is one row for
	// each activity the launcher may assign users to, and later script inserts an executor row for
	// each.
	String[][] M_AllLaunchActivityInfo = null;
	if(B_IsLaunchProcess){
		// In launch mode the requested template name doubles as the displayed title and as the
		// template name sent on save.
		M_TemplateTitle	= Tx_TemplateName;
		M_LaunchUserId	= KBus.getThreadUserId();
		
		// The launch description is left empty here because the user types it into the
		// Input_LaunchDesc textarea, which doSave reads.
		M_LaunchDesc=""; 
		
		String M_TemplateXml = (String)KBus.invoke("WorkflowModel","getTemplateXML",new Object[]{Tx_TemplateName});/*** 直接获取XML ***/
		Tx_XmlContent = M_TemplateXml;
		
		// The template's start activity is the current activity in launch mode. Its description is
		// looked up with the activity name passed as the path argument.
		M_LaunchActivityName = KXmlTools.getXML(M_TemplateXml,"/workflow/template/basic/startactivity",null);		
		M_LaunchActivityDesc = KXmlTools.getXML(M_TemplateXml,"/workflow/template/activitylist/activity[name=\"?\"]/desc",new String[]{M_LaunchActivityName});
		// These copies mark the start activity so that the launcher-choice loop below can leave it
		// out.
		M_DirectStartActivityName = M_LaunchActivityName;
		M_DirectStartActivityDesc = M_LaunchActivityDesc;		
		
		/*** 未带过来待链接的流程数据名称时, 采用模板中的发起文件数据名称 ***/
		if(Tx_LinkDataName==null || Tx_LinkDataName.length()==0){
			// A caller-supplied link data name takes precedence. The template's launch file data
			// name is used only when the parameter was absent or empty.
			Tx_LinkDataName = KXmlTools.getXML(M_TemplateXml,"/workflow/template/basic/launchfiledataname",null);	
		}
		
		String M_LauncherChooseExecutor = KXmlTools.getXML(M_TemplateXml,"/workflow/template/basic/launcherchooseexecutors",null);
		
		// Any non-empty launcherchooseexecutors value enables launcher choice, even if every entry
		// it names is later skipped.
		if(M_LauncherChooseExecutor != null && M_LauncherChooseExecutor.length()>0){
			M_IsLauncherChooseExecutor=true;
		}
		
		// Boolean.parseBoolean returns false for null or any text other than "true" ignoring case,
		// so a missing element turns the strategy off.
		M_IsApprovalChooseExecutorStrategy=Boolean.parseBoolean( KXmlTools.getXML(M_TemplateXml,"/workflow/template/basic/approvalchooseexecutortrategy",null) );
		
		if(M_IsLauncherChooseExecutor){
			// The comma list is split without trimming. Empty items, for example the middle of
			// "A,,B", and the start activity itself are skipped.
			String[] M_LauncherChooseExecutors = M_LauncherChooseExecutor.split(",");
			if(M_LauncherChooseExecutors!=null){
				for(int i=0; i<M_LauncherChooseExecutors.length; i++){
					if(M_LauncherChooseExecutors[i]==null || M_LauncherChooseExecutors[i].length()==0){
						continue;
					}
					
					/*** 避免初始自动执行的活动也被列为可选对象 ***/
					if( M_LauncherChooseExecutors[i].equals(M_DirectStartActivityName) ){
						continue;
					}				
					
					String Tx_ActivityExecutor = KXmlTools.getXML(M_TemplateXml,"/workflow/template/activitylist/activity[name=\"?\"]/executor",new String[]{M_LauncherChooseExecutors[i]});
					String Tx_ActivityDesc = KXmlTools.getXML(M_TemplateXml,"/workflow/template/activitylist/activity[name=\"?\"]/desc",new String[]{M_LauncherChooseExecutors[i]});					
					// The raw executor text is replaced by WorkflowModel.parseExecutorParameter's
					// result, computed against the full template XML. Later script uses that
					// result as the selection scope.
					Tx_ActivityExecutor = (String)KBus.invoke("WorkflowModel", "parseExecutorParameter", new Object[]{M_TemplateXml,Tx_ActivityExecutor} );
					M_AllLaunchActivityInfo = KStringTools.stringsAdd(M_AllLaunchActivityInfo, new String[][]{new String[]{M_LauncherChooseExecutors[i],Tx_ActivityExecutor,Tx_ActivityDesc}});
				}
			}
		}
	}else{
		M_IsApprovalChooseExecutorStrategy=false;
		
		// In handle mode a single process XML is loaded by id. It is read for both
		// /workflow/template and /workflow/process paths, so one document supplies the template
		// definition and the runtime state.
		String M_ProcessXml = (String)KBus.invoke("WorkflowModel","getProcessXML",new Object[]{Pk_ProcessId});/*** 直接获取XML ***/			
		Tx_XmlContent = M_ProcessXml;

		M_IsApprovalChooseExecutorStrategy=Boolean.parseBoolean( KXmlTools.getXML(M_ProcessXml,"/workflow/template/basic/approvalchooseexecutortrategy",null) );
		
		M_TemplateTitle	= KXmlTools.getXML(M_ProcessXml,"/workflow/template/name",null);
		M_LaunchUserId	= KXmlTools.getXML(M_ProcessXml,"/workflow/process/launcher",null);
		M_LaunchDesc	= KXmlTools.getXML(M_ProcessXml,"/workflow/process/launchdesc",null);
		M_ProcessStatus	= KXmlTools.getXML(M_ProcessXml,"/workflow/process/processstatus",null);
		
		// The task id is looked up for this process and the current thread user. An empty id means
		// the user has nothing pending here.
		M_TaskId	= (String)KBus.invoke("WorkflowModel","getTodoTaskId",new Object[]{Pk_ProcessId,KBus.getThreadUserId()});
	
		
		if( M_TaskId.length()==0 ){
			// The process id comes from the request, so it is passed through htmlText before being
			// written into the warning.
			JspTools.warn(out, KBus.getLang("e.100931")+": "+htmlText(Pk_ProcessId));
			// Returning here still runs the finally block, so the page context is released. No
			// form or script is written.
			return;
		}else{
			/*** 当前待办任务所在的活动 ***/
			M_LaunchActivityName = KXmlTools.getXML(M_ProcessXml,"/workflow/process/tasklist/task[id=\"?\"]/activityname",new String[]{M_TaskId});
			M_LaunchActivityDesc = KXmlTools.getXML(M_ProcessXml,"/workflow/template/activitylist/activity[name=\"?\"]/desc",new String[]{M_LaunchActivityName});
		}
	}
	



/********************    获取所有可选择的操作方式    **********************/

	/*** 默认的操作方式名称 ***/
	String M_DefaultOperationName = ""; 
	
	/*** 所有操作方式名列表 ***/
	String M_AllOperationName[][] = null;			
	
	/*** 所有活动列表[活动名称列表, 活动描述列表,  处理人列表, 默认处理人, 活动类型] ***/
	String M_AllActivityInfo[][] = null;
	
	/*** 所有流程数据列表 [数据名称，数据类型，参数列表，默认值, 是否必填， 提示信息, 是否只读] ***/
	String[][] M_AllActivityData=null;	


	
	
	// Operation lists are only built when a current activity name exists. Otherwise
	// M_AllOperationName stays null and the operation fieldset is not rendered.
	if( M_LaunchActivityName!=null && M_LaunchActivityName.length()>0 )
	{
		/****** 获取当前开始活动之后的可以选择的操作列表 ******/
		String [] M_OperationNames =  KXmlTools.getXMLArray(Tx_XmlContent, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation/name", new String[]{M_LaunchActivityName});
		
		// Sorting is skipped for zero or one operation, since there is nothing to reorder.
		if( M_OperationNames!=null && M_OperationNames.length>1){			
			/*** 对操作列表中的处理方式, 按showorder进行排序; 保证显示顺序一致.***/
			int[] M_Orders = new int[M_OperationNames.length];
			for(int i=0; i<M_OperationNames.length; i++)
			{
				// Each operation's showorder text is converted with KStringTools.toInt.
				// sortByIndex then reorders the names by these numbers, so the radio list follows
				// the template's order and not document order.
				M_Orders[i] = KStringTools.toInt(KXmlTools.getXML(Tx_XmlContent, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/showorder",new String[]{M_LaunchActivityName,M_OperationNames[i]}));
			}
			
			/*** 对操作方式进行排序 ***/
			M_OperationNames = KStringTools.sortByIndex(M_OperationNames, M_Orders);
		}
		
		if( M_OperationNames!=null ){
			// Each row is [name, description, triggered activities]. The third column is a comma
			// list that doSelectOperation later splits to find the next activities.
			M_AllOperationName= new String[M_OperationNames.length][3];
			for(int i=0; i<M_OperationNames.length; i++)
			{
				String M_OperationName = M_OperationNames[i];			
				String M_OperationDesc = KXmlTools.getXML(Tx_XmlContent, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/desc",
						new String[]{M_LaunchActivityName,M_OperationName});
				String M_NextActivitys = KXmlTools.getXML(Tx_XmlContent, "/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/triggeractivities",
						new String[]{M_LaunchActivityName,M_OperationName});
				
				M_AllOperationName[i][0]=M_OperationName;
				M_AllOperationName[i][1]=M_OperationDesc;
				M_AllOperationName[i][2]=M_NextActivitys;
			}
		}
	
	
	
		/*** 寻找一个默认操作方式 ***/
		if(M_OperationNames!=null)
		{
			// The first operation marked isdefaultoperation "true", ignoring case, wins, and later
			// ones are ignored. If none is marked, the name stays "" and no radio button is
			// clicked on load.
			for(int j=0; j<M_OperationNames.length; j++)
			{
				String M_OperationName = M_OperationNames[j];
				String Tx_IsDefaultOperation = KXmlTools.getXML(Tx_XmlContent,
						"/workflow/template/activitylist/activity[name=\"?\"]/operationlist/operation[name=\"?\"]/isdefaultoperation",new String[]{M_LaunchActivityName,M_OperationName});
				if(Tx_IsDefaultOperation!=null && Tx_IsDefaultOperation.equalsIgnoreCase("true")){
					M_DefaultOperationName = M_OperationName ;
					break;
				}
			}
		}
	}

	// Every activity of the template is collected, not just the current one's successors. Script
	// can then show executor rows for any activity an operation triggers.
	String[] M_AllActivityNames = KXmlTools.getXMLArray(Tx_XmlContent, "/workflow/template/activitylist/activity/name", null);
	if(M_AllActivityNames!=null)
	{
		// The columns are [name, description, parsed executor parameter, default executor, type],
		// matching the four client maps written later.
		M_AllActivityInfo = new String[M_AllActivityNames.length][5];
		
		for(int i=0; i<M_AllActivityNames.length; i++)
		{		
			String M_ActivityName = M_AllActivityNames[i];
			String M_ActivityType = KXmlTools.getXML(Tx_XmlContent,"/workflow/template/activitylist/activity[name=\"?\"]/type",new String[]{M_ActivityName});
			
			M_AllActivityInfo[i][0] = M_ActivityName;
			M_AllActivityInfo[i][1] = KXmlTools.getXML(Tx_XmlContent,"/workflow/template/activitylist/activity[name=\"?\"]/desc",new String[]{M_ActivityName});			
			M_AllActivityInfo[i][2] = KXmlTools.getXML(Tx_XmlContent,"/workflow/template/activitylist/activity[name=\"?\"]/executor",new String[]{M_ActivityName});
			// Column 2 first holds the raw executor text and is then overwritten with the parsed
			// form, which becomes the selection scope passed to the user picker.
			M_AllActivityInfo[i][2] = (String)KBus.invoke("WorkflowModel", "parseExecutorParameter", new Object[]{Tx_XmlContent,M_AllActivityInfo[i][2]} );
			M_AllActivityInfo[i][3] = "";
			
			/*** 如果流程工作流数据中指定了运行过程中的处理人,则采用之 ***/
			String ActivityParameter = KXmlTools.getXML(Tx_XmlContent,"/workflow/process/ActivityExecutor/Activity[name=\"?\"]/executor",new String[]{M_ActivityName});
			if( ActivityParameter!=null && ActivityParameter.length()>0){
				M_AllActivityInfo[i][3] = ActivityParameter;
				
			/*** 如果是会签活动,则默认处理人包括参数列表中所有人 ***/
			}else if( M_ActivityType.equalsIgnoreCase("Signs"))
			{
				String k = getAllUserIds( M_AllActivityInfo[i][2] );
				M_AllActivityInfo[i][3] = k;
			}		
			
			M_AllActivityInfo[i][4] = M_ActivityType;
		}
	}
	
	
	String [] M_AllLabels = KXmlTools.getXMLArray(Tx_XmlContent, "/workflow/template/datalist/data/name", null);
	/*** 对所有输入框进行排序 ***/
	if(M_AllLabels!=null )
	{
		/*** 对数据列表中的数据, 按showorder进行排序; 保证显示顺序一致.***/
		int[] M_Orders = new int[M_AllLabels.length];
		for(int i=0; i<M_AllLabels.length; i++){
			// Data fields are ordered by showorder in the same way as operations, so the form
			// keeps a stable layout.
			M_Orders[i] = KStringTools.toInt(KXmlTools.getXML(Tx_XmlContent, "/workflow/template/datalist/data[name=\"?\"]/showorder",new String[]{M_AllLabels[i]}));
		}
		
		/*** 对标签列表进行排序 ***/
		String[] M_Label = KStringTools.sortByIndex(M_AllLabels, M_Orders);
		
		// The columns are [name, type, parameter, value, must-fill, tip text, read-only flag]. The
		// read-only column holds the text "true" or "false".
		M_AllActivityData = new String[M_Label.length][7];
		for(int i=0; i<M_Label.length; i++)
		{
			String M_LabelName	= M_Label[i];
			String M_LabelType	= KXmlTools.getXML(Tx_XmlContent,"/workflow/template/datalist/data[name=\"?\"]/type",new String[]{M_LabelName});
			String M_Parameter	= KXmlTools.getXML(Tx_XmlContent,"/workflow/template/datalist/data[name=\"?\"]/parameter",new String[]{M_LabelName});	
			String M_Value 	    = KXmlTools.getXML(Tx_XmlContent,"/workflow/template/datalist/data[name=\"?\"]/defaultvalue",new String[]{M_LabelName});
			String M_MustFill	= KXmlTools.getXML(Tx_XmlContent,"/workflow/template/datalist/data[name=\"?\"]/ismustfill",new String[]{M_LabelName});
			String M_TipText	= KXmlTools.getXML(Tx_XmlContent,"/workflow/template/datalist/data[name=\"?\"]/tiptext",new String[]{M_LabelName});
			String M_ForbidModify = "false";
			
			/*** 发起流程, 或者 流程处理数据中没有这项数据, 则采用模板中的默认值. 否则采用流程数据中的值 ***/
			if( B_IsLaunchProcess==false )
			{
				boolean B_DataIsExist = false;	
				String [] M_DataLabels =  KXmlTools.getXMLArray(Tx_XmlContent, "/workflow/process/datalist/data/name", null);
				if( M_DataLabels!=null ){
					for(int j=0; j<M_DataLabels.length; j++){
						// Names are compared exactly. The first match ends the search, so
						// duplicate names in the process data make no difference.
						if( M_DataLabels[j].equals(M_LabelName) ){
							B_DataIsExist = true;
							break;
						}
					}
				}					
				if( B_DataIsExist )
				{
					String Tx_Value = KXmlTools.getXML(Tx_XmlContent,"/workflow/process/datalist/data[name=\"?\"]/value",new String[]{M_LabelName});
					M_Value = Tx_Value;
				}				
			}
			
			
			/*** 当前活动中禁止修改的数据, 设为只读 ***/
			String Tx_ForbidModifyDataName = KXmlTools.getXML(Tx_XmlContent,"/workflow/template/activitylist/activity[name=\"?\"]/forbidmodifydatas",new String[]{M_LaunchActivityName});
			if(Tx_ForbidModifyDataName!=null && Tx_ForbidModifyDataName.length()>0 ){
				String[] M_ForbidModifyDatas = Tx_ForbidModifyDataName.split(",");
				for(int j=0; j<M_ForbidModifyDatas.length; j++){
					// The comma list is compared without trimming, so in "a, b" the second entry
					// is " b" and does not match a field named "b".
					if( M_ForbidModifyDatas[j].equals(M_LabelName) ){
						M_ForbidModify = "true";
					}
				}
			}
			
			
			M_AllActivityData[i][0]	= M_LabelName;
			M_AllActivityData[i][1]	= M_LabelType;
			M_AllActivityData[i][2]	= M_Parameter;
			M_AllActivityData[i][3]	= M_Value;
			M_AllActivityData[i][4]	= M_MustFill;
			M_AllActivityData[i][5]	= M_TipText;
			M_AllActivityData[i][6]	= M_ForbidModify;
		}
	}

	


      // From here on the page writes the HTML. The title label depends on the mode.
      out.write("\r\n\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<html>\r\n<body style='margin:0px;'>\r\n<div style='width:auto; height:100%; overflow:auto; padding-left:10px; padding-right:10px;padding-top:5px;'>\r\n<!-- 页面标题 !-->\r\n<div class='TitleDiv'><img src='../image/process_big.gif'></img><label>");
      if (B_IsLaunchProcess) {
        out.print(KBus.getLang("v.launchprocess"));
      } else {
        out.print(KBus.getLang("v.handletask"));
      }
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<center>\r\n<table cellspacing=0 cellpadding=0 width='50%' border=0 ><tr>\r\n<td valign=top>\r\n\t<div><fieldset width=100%><legend>");
      out.print(KBus.getLang("v.process+v.basic+v.info"));
      out.write("</legend>\r\n\t\t<table cellspacing=0 cellpadding=0 width='100%' border=0>\r\n\t\t\t");
 // The process id row only exists in handle mode, because a process being launched has no id yet.
 if( B_IsLaunchProcess==false ){ 
      out.write("\r\n\t\t\t<tr>\r\n\t\t\t\t<td width='30%'>");
      out.print(KBus.getLang("v.processid"));
      out.write(":</td>\r\n\t\t\t\t<td width='70%'><a href='#' onclick='doViewProcessDetail(\"");
      // The id is first escaped as the body of the JavaScript string inside onclick, then for the
      // surrounding HTML attribute.
      out.print(htmlText(jsString(Pk_ProcessId)));
      out.write("\")'>");
      out.print(htmlText(Pk_ProcessId));
      out.write("</a></td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=5><td colspan=2></td></tr>\r\n\t\t\t");
 } 
      out.write("\r\n\t\t\t<tr>\r\n\t\t\t\t<td width='30%'>");
      out.print(KBus.getLang("v.templatename"));
      out.write(":</td>\r\n\t\t\t\t<td width='70%'>");
      out.print(htmlText(M_TemplateTitle));
      out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=5><td colspan=2></td></tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td >");
      out.print(KBus.getLang("v.launcher"));
      out.write(":</td>\r\n\t\t\t\t<td >");
      // The launcher is rendered through JspTools.getUserHtml rather than as a raw id.
      out.print(JspTools.getUserHtml(M_LaunchUserId));
      out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=5><td colspan=2></td></tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td valign=top>");
      out.print(KBus.getLang("v.launchdesc"));
      out.write(":</td>\r\n\t\t\t\t<td >\r\n\t\t\t\t\t");
 // Launch mode shows an empty textarea whose value doSave sends as Tx_LaunchDesc. Handle mode
 // shows the stored description.
 if( B_IsLaunchProcess ){ 
      out.write("\r\n\t\t\t\t\t<textarea id='Input_LaunchDesc' name='Input_LaunchDesc' style=\"width:100%;height:50px;\"></textarea>\r\n\t\t\t\t\t");
 }else{ 
      out.write("\r\n\t\t\t\t\t");
      out.print(M_LaunchDesc);
      out.write("\r\n\t\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t");
 if( B_IsLaunchProcess==false ){ 
      out.write("\r\n\t\t\t<tr height=5><td colspan=2></td></tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td width='30%'>");
      out.print(KBus.getLang("v.processstatus"));
      out.write(":</td>\r\n\t\t\t\t<td width='70%'>");
      out.print(M_ProcessStatus);
      out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t");
 } 
      out.write("\r\n\t\t</table>\r\n\t</fieldset></div> \r\n\t\r\n\t<div><fieldset width=100%><legend>");
      out.print(KBus.getLang("v.processdata"));
      out.write("</legend>\r\n\t\t<table cellspacing=0 cellpadding=0 width='100%' border=0><TBody id='TBODY_Data'> \r\n\t\t</TBody></table>\r\n\t</fieldset></div>\r\n\t\r\n\t");
 // The operation section, including the radio buttons doSave requires, appears only when the
 // current activity produced an operation list.
 if( M_AllOperationName!=null ){ 
      out.write("\r\n\t<div><fieldset width=100%><legend>");
      out.print(KBus.getLang("m.000668"));
      out.write("</legend><!-- m.000668=流程任务处理 -->\r\n\t\t<table cellspacing=0 cellpadding=0 width='100%' border=0>\r\n\t\t\t<tr>\r\n\t\t\t\t<td width='30%'>");
      out.print(KBus.getLang("v.task+v.activity+v.name"));
      out.write(":</td>\r\n\t\t\t\t<td width='70%'>");
      out.print(M_LaunchActivityName);
      out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=5><td colspan=2></td></tr>\t\t\t\r\n\t\t\t<tr>\r\n\t\t\t\t<td width='30%'>");
      out.print(KBus.getLang("v.task+v.activity+v.desc"));
      out.write(":</td>\r\n\t\t\t\t<td width='70%'>");
      out.print(M_LaunchActivityDesc);
      out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=5><td colspan=2></td></tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td width='30%' valign=top>");
      out.print(KBus.getLang("v.select+v.handleway"));
      out.write("(*):</td>\r\n\t\t\t\t<td width='70%'>\r\n\t\t\t\t\t<table cellspacing=0 cellpadding=0 width='100%' border=0>\r\n\t\t\t\t\t\t");
 for(int i=0; i<M_AllOperationName.length; i++){ 
      out.write("\r\n\t\t\t\t\t\t<tr><td width='100%'>\r\n\t\t\t\t\t\t\t<input type='radio' id='Input_OperationType' name='Input_OperationType' value=\"");
      // The radio value is the operation name. doSave sends the checked value as Tx_OperationName,
      // and the on-load script matches it against the default operation.
      out.print(M_AllOperationName[i][0]);
      out.write("\" onclick='doSelectOperation()'>\r\n\t\t\t\t\t\t\t");
      out.print(M_AllOperationName[i][0]);
      out.write(".\r\n\t\t\t\t\t\t\t");
 // The description is written only when present, so operations without one show just the name and
 // a period.
 if(M_AllOperationName[i][1]!=null && M_AllOperationName[i][1].length()>0 ){ 
      out.write(M_AllOperationName[i][1]);
 } 
      out.write("\r\n\t\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t\t</table>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t\t");
 // The comment textarea is only written when handling a task, and doSave sends its value as
 // Tx_TaskComment.
 if( B_IsLaunchProcess==false ){ 
      out.write("\r\n\t\t\t<tr height=5><td colspan=2></td></tr>\t\t\t\r\n\t\t\t<tr>\r\n\t\t\t\t<td width='30%' valign=top>");
      out.print(KBus.getLang("v.task+v.handlecomment"));
      out.write(":</td>\r\n\t\t\t\t<td width='70%'><textarea id='Input_TaskComment' name='Input_TaskComment' style=\"width:100%; height:50px;\"></textarea></td>\r\n\t\t\t</tr>\r\n\t\t\t");
 } 
      out.write("\r\n\t\t</table>\t\t\r\n\t</fieldset></div>\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
 // The executor section exists when the launcher may choose executors or the approval strategy is
 // on. Its body starts empty and is filled client side by insertActivityExec.
 if( M_IsLauncherChooseExecutor || M_IsApprovalChooseExecutorStrategy){ 
      out.write("\r\n\t<div id='Div_ActivityExecutors'><fieldset width=100%><legend>");
      out.print(KBus.getLang("m.000669"));
      out.write("</legend><!-- m.000669=选择后续活动的处理人 -->\r\n\t\t<table cellspacing=0 cellpadding=0 width='100%' border=0><TBody id='TBODY_ActivityExecutors'> \r\n\t\t</TBody></table>\t\t\r\n\t</fieldset></div>\r\n\t");
 } 
      out.write("\r\n</td>\r\n</tr>\r\n<tr>\r\n\t<td align=right>\r\n\t\t<button id=\"btn_Save\" onclick=\"doSave()\">");
      out.print(KBus.getLang("v.ok"));
      out.write("</button>\r\n\t\t<button onclick=\"KWin.Page_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      // Starts the page script. It declares client maps keyed by operation or activity name, fills
      // them from the server arrays on document ready, and defines the row builder and the
      // handlers.
      out.write("</button>\r\n\t</td>\r\n</tr>\r\n\r\n</table>\r\n<center>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n/*** 全局变量 ——  当前操作方式 —— 后续处理活动列表 (处理方式, 后续活动) ***/\r\nvar OperationHandle_Activity = new HashMap();\r\n\r\n/*** 全局变量 ——  当前操作方式 —— 后续处理活动列表 (处理方式, 操作描述) ***/\r\nvar OperationHandle_Desc = new HashMap();\r\n\r\n/*** 全局变量 —— 所有活动 —— 默认执行人参数[活动名称, 默认处理人参数列表]  ***/\r\nvar AllActivity_ExecutorParameters = new HashMap();\r\n\r\n/*** 全局变量 —— 所有活动 —— 默认的处理人(活动名称, 默认处理人)  ***/\r\nvar AllActivity_Executor = new HashMap();\r\n\r\n/*** 全局变量 —— 所有活动 —— 活动描述(活动名称, 描述)  ***/\r\nvar AllActivity_Desc = new HashMap();\r\n\r\n/*** 全局变量 —— 所有活动 —— 活动类型(活动名称, [默认/系统/会签])  ***/\r\nvar AllActivity_Type = new HashMap();\r\n\r\n$(document).ready(function(){\r\n\t\r\n\t/**** 处理方式的后续处理活动列表 ****/\r\n\t");
 // For each operation, one put records its triggered activities and one records its description.
 // doSelectOperation reads the first map.
 if( M_AllOperationName!=null && M_AllOperationName.length>0){ 
			for(int i=0; i<M_AllOperationName.length; i++){ 
      out.write("\r\n\t\t\t\tOperationHandle_Activity.put(\"");
      out.print(M_AllOperationName[i][0]);
      out.write("\", \"");
      out.print(M_AllOperationName[i][2]);
      out.write("\");/*** 对应下级活动ID ***/\r\n\t\t\t\tOperationHandle_Desc.put(\"");
      out.print(M_AllOperationName[i][0]);
      out.write("\"");
      out.write(",");
      out.write("\"");
      out.print(M_AllOperationName[i][1]);
      out.write("\"); /** 当前操作描述 ***/\r\n\t");
 } 
	}
      out.write("\r\n\t\t\t\r\n\t");
 // For each activity, four maps get its description, scope, default executor and type.
 // insertActivityExec reads all four by activity name.
 if( M_AllActivityInfo!=null && M_AllActivityInfo.length>0){ 
			for(int i=0; i<M_AllActivityInfo.length; i++){ 		
      out.write("\t\t\r\n\t\t\t\r\n\t\t\t/*** 流程模板中, 所有活动列表 [活动名称, 活动描述,处理人列表,默认处理人] ****/\r\n\t\t\tAllActivity_Desc.put(\"");
      out.print(M_AllActivityInfo[i][0]);
      out.write("\", \"");
      out.print(M_AllActivityInfo[i][1]);
      out.write("\");\r\n\t\t\tAllActivity_ExecutorParameters.put(\"");
      out.print(M_AllActivityInfo[i][0]);
      out.write("\", \"");
      out.print(M_AllActivityInfo[i][2]);
      out.write("\");\r\n\t\t\tAllActivity_Executor.put(\"");
      out.print(M_AllActivityInfo[i][0]);
      out.write("\", \"");
      out.print(M_AllActivityInfo[i][3]);
      out.write("\");\t\r\n\t\t\tAllActivity_Type.put(\"");
      out.print(M_AllActivityInfo[i][0]);
      out.write("\", \"");
      out.print(M_AllActivityInfo[i][4]);
      out.write("\");\t\t\r\n\t");
 } 
	}
      out.write("\r\n});\r\n\r\n/*** 加载指定的活动 ***/\r\n$(document).ready(function(){\r\n\t");
 // In launch mode, rows for the launcher-selectable activities are appended on load in template
 // order, before any operation is picked.
 if( M_AllLaunchActivityInfo!=null ){ 
				for(int i=0; i<M_AllLaunchActivityInfo.length; i++){ 
      out.write("\t\t\t\r\n\t\t\t\tinsertActivityExec(\"");
      out.print(M_AllLaunchActivityInfo[i][0]);
      out.write("\",true);\r\n\t");
 } 
	}
      // insertActivityExec returns early if a row with id ActivityExec_<name> already exists,
      // which prevents duplicates. "System" activities get no row, and the section is hidden if it
      // is still empty. For "Signs" activities multi-selection is enabled. The scope is sent to an
      // ajax page, and a result of length one replaces the default executor. isAppend chooses
      // between appending and prepending the row.
      out.write("\t\r\n});\r\n\r\n\r\nfunction insertActivityExec(activityName,isAppend){\r\n\t\r\n\t\r\n\t\r\n\tif( $(document).find(\"#ActivityExec_\"+activityName).length>0 ){\t\t\r\n\t\treturn;\r\n\t}\r\n\tvar activityType = AllActivity_Type.get(activityName);\t\r\n\tif(activityType==\"");
      out.print("System");
      out.write("\"){\r\n\t\tvar content = $('#TBODY_ActivityExecutors').html();\r\n\t\tif(content.length<=0){\r\n\t\t\t$('#Div_ActivityExecutors').hide();\r\n\t\t}\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t$('#Div_ActivityExecutors').show();\t\r\n\tvar isSignsActivity = false;\r\n\tif(activityType==\"");
      out.print("Signs");
      out.write("\"){\r\n\t\tisSignsActivity = true;\t\r\n\t}\r\n\tvar activityDesc = AllActivity_Desc.get(activityName);\r\n\tvar activityExecs = AllActivity_ExecutorParameters.get(activityName);\r\n\tvar defaultExecutor = AllActivity_Executor.get(activityName);\r\n\tvar UserIds = Ajax(\"/kass/basic/main/ajax/ajax_get_scope_userid.jsp\",{\"Pk_ScopeUserId\":activityExecs});\r\n\t\r\n\tif(UserIds!=null && UserIds.length==1){\r\n\t\tdefaultExecutor = UserIds;\r\n\t}\r\n\t\r\n\tvar html  = \"\";\r\n\thtml += \"<tr><td width='30%'>\" + activityName + \":</td>\";\r\n\thtml += \"<td width='70%'>\";\r\n\thtml += \"<table border=0 cellspacing=0 cellpadding=0 width=100% >\";\r\n\thtml += \"\t<tr>\";\t\r\n\thtml += \"\t\t<td class='InputBtn_Input'><input type='text' Tx_ActivityName='\"+activityName+\"' id='ActivityExec_\"+activityName+\"' name='UserId_\"+activityName+\"' value='\"+defaultExecutor+\"' disabled></td>\";\r\n\thtml += \"\t\t<td class='InputBtn_Btn' ><button onclick='doSelectScopeUser(\\\"ActivityExec_\"+activityName+\"\\\",\\\"\"+activityExecs+\"\\\",\\\"\"+isSignsActivity+\"\\\");'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\";\t\t\t\r\n\thtml += \"\t</tr>\";\r\n\thtml += \"</table>\";\r\n\thtml += \"</td>\";\r\n\thtml += \"</tr>\";\r\n\t\r\n\tif(activityDesc!=null && activityDesc.length>0){\r\n\t\thtml += \"<tr>\";\r\n\t\thtml += \"<td></td>\";\r\n\t\thtml += \"<td>\"+activityDesc+\"</td>\";\r\n\t\thtml += \"</tr>\";\t\t\r\n\t}\r\n\t\r\n\thtml += \"<tr><td colspan='2' height='5px;'></td></tr>\";\r\n\tif(isAppend){\r\n\t\t$('#TBODY_ActivityExecutors').append(html);\r\n\t}else{\r\n\t\t$('#TBODY_ActivityExecutors').prepend(html);\r\n\t}\t\r\n\t\r\n\t\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化页面, 选中默认的处理方式 ***/\r\n\t");
 // The default operation is selected by clicking its radio button, which also runs
 // doSelectOperation through onclick.
 if( M_DefaultOperationName!=null && M_DefaultOperationName.length()>0 ){ 
      out.write("\r\n\t $(\"#Input_OperationType\").each(function(){\r\n\t \tif( $(this).val()==\"");
      out.print(M_DefaultOperationName);
      out.write("\" ){\r\n\t \t\t$(this).click();\t \t\t\r\n\t \t}\r\n\t });\r\n\t");
 } 
      out.write("\r\n});\r\n</script>\r\n\r\n<script>\r\n/** 选择某种处理方式时，调整 后续活动处理人 的选项 ***/\r\nfunction doSelectOperation(){\r\n\t\r\n\t\r\n\t");
 // With the approval strategy off, a return statement is written at the top of doSelectOperation,
 // so choosing an operation never changes the executor rows.
 if( !M_IsApprovalChooseExecutorStrategy ){ 
      out.write("\r\n\t\treturn;\r\n\t");
 } 
      out.write("\r\n\tvar selectedOperationName = $(\"input[@name=Input_OperationType][@checked]\").val();\r\n\tvar nextActivities = OperationHandle_Activity.get(selectedOperationName);\r\n\t\r\n\tif(nextActivities!=null && nextActivities.length>0){\r\n\t\t");
 // Without launcher choice, the rows are cleared before the next activities are inserted. With it,
 // the existing launcher rows stay, and new ones are prepended only if missing.
 if(M_IsLauncherChooseExecutor==false){ 
      out.write("\r\n\t\t\t$(\"#TBODY_ActivityExecutors\").html(\"\");\r\n\t\t");
 } 
      out.write("\r\n\t\t$(\"#Div_ActivityExecutors\").show();\t\t\t\r\n\t\tvar acts = nextActivities.split(\",\");\r\n\t\tfor(var i=0; i<acts.length; i++){\t\t\t\r\n\t\t\tvar activityName = acts[i];\t\t\t\r\n\t\t\tinsertActivityExec(activityName,false);\t\r\n\t\t\t\r\n\t\t}\r\n\t}else{\r\n\t\t");
 // An operation with no next activities hides the section only when launcher choice is off, so
 // rows chosen by the launcher remain visible.
 if(M_IsLauncherChooseExecutor==false){ 
      out.write("\r\n\t\t\t$(\"#Div_ActivityExecutors\").hide();\r\n\t\t");
 } 
      out.write("\r\n\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化, 加载流程数据 ***/\r\n\t");
 // For every data field, script is written that adds a label row and an iframe, then points the
 // iframe at the editor page for the field's type.
 if( M_AllActivityData!=null ){ 
			for(int i=0; i<M_AllActivityData.length; i++) 
			{ 
				String Tx_DataName = M_AllActivityData[i][0];
				String Tx_DataType = M_AllActivityData[i][1];
				String Tx_DataParameter = M_AllActivityData[i][2];
				String Tx_DataDefaultValue = M_AllActivityData[i][3]; 
				String B_IsMustFill = M_AllActivityData[i][4]; 
				String Tx_TipText = M_AllActivityData[i][5];

				
				/*** 活动执行过程中传递过来的数据链接参数 ***/
				if( B_IsLaunchProcess && Tx_LinkDataName!=null && Tx_LinkDataName.length()>0 && Tx_LinkDataValue!=null && Tx_LinkDataValue.length()>0 && Tx_DataName.equals(Tx_LinkDataName) ){
					if( Tx_DataType.equalsIgnoreCase("attachment") ){
						if( (Boolean)KBus.invoke("SystemFileModel", "isFile", new Object[]{Tx_LinkDataValue}) ){
							Tx_DataDefaultValue = Tx_LinkDataValue;
						}
					}else if( Tx_DataType.equalsIgnoreCase("systemfile") ){
						if( (Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{Tx_LinkDataValue}) ){
							Tx_DataDefaultValue = Tx_LinkDataValue;
						}
					}else if( Tx_DataType.equalsIgnoreCase("systemdir") ){
						if( (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_LinkDataValue}) ){
							Tx_DataDefaultValue = Tx_LinkDataValue;
						}
					}
				}
				
				
				// parseBoolean turns the stored "true" or "false" into the flag passed to the
				// editor page as B_IsReadonly.
				boolean B_IsReadonly = Boolean.parseBoolean(M_AllActivityData[i][6]);
				
      out.write("\t\t\r\n\t\tvar html = \"\";\t\t\r\n\t\thtml += \"<tr style='padding-top:5px;'>\"\r\n\t\t");
 // A must-fill field gets "(*)" after its name. Only the text "true", ignoring case, counts.
 if( B_IsMustFill.equalsIgnoreCase("true")){ 
      out.write("\r\n\t\t\thtml += \"<td width='30%' valign=top>");
      out.print(Tx_DataName);
      out.write("(*):</td>\";\r\n\t\t");
 }else{ 
      out.write("\r\n\t\t\thtml += \"<td width='30%' valign=top>");
      out.print(Tx_DataName);
      out.write(":</td>\";\r\n\t\t");
 } 
      // The iframe carries a Tx_DataName attribute, and getIframeWindowByDataName and
      // P_AdjustDataIframeHeight find it by that attribute later.
      out.write("\r\n\t\thtml += \"<td><iframe frameborder='no' scrolling='no' Tx_DataName='");
      out.print(Tx_DataName);
      // The data type is compared against fixed names, each mapped to its own editor page under
      // /kass/units/workflow/data.
      out.write("' style='width:100%; height:30;'></iframe></td>\";\r\n\t\thtml += \"</td></tr>\";\r\n\t\t$('#TBODY_Data').append(html);\r\n\t\t\r\n\t\tvar url = null;\r\n\t\tvar dataType = \"");
      out.print(Tx_DataType);
      out.write("\";\r\n\t\tif(dataType==\"");
      out.print("text");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_text.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("textarea");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_textarea.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("combox");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_combox.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("radio");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_radio.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("checkbox");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_checkbox.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("tag");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_tag.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("number");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_number.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("date");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_date.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("time");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_time.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("user");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_userscope.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("permission");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_permission.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("category");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_category.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("systemfile");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemfile.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("systemfilelist");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemfilelist.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("systemdir");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_systemdir.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("attachment");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_attachment.jsp\");\r\n\t\t}else if(dataType==\"");
      out.print("attachmentlist");
      out.write("\"){\r\n\t\t\turl = new KUrl(\"/kass/units/workflow/data/iframe_editdata_attachmentlist.jsp\");\r\n\t\t}\r\n\t\t\r\n\t\turl.put(\"Tx_DataName\", \"");
      out.print(Tx_DataName);
      out.write("\");\r\n\t\turl.put(\"Tx_DataType\", \"");
      out.print(Tx_DataType);
      out.write("\");\r\n\t\turl.put(\"Tx_DataParameter\", \"");
      out.print(Tx_DataParameter);
      out.write("\");\r\n\t\turl.put(\"Tx_DataValue\", \"");
      // The field value is passed through JspTools.jsESC before being written into the script
      // string.
      out.print(JspTools.jsESC(Tx_DataDefaultValue) );
      out.write("\");\t\t\r\n\t\turl.put(\"B_IsMustFill\", \"");
      out.print(B_IsMustFill);
      out.write("\");\r\n\t\turl.put(\"Tx_TipText\", \"");
      out.print(Tx_TipText);
      // B_IsEditModel is always sent as "true" from this page.
      out.write("\");\r\n\t\turl.put(\"B_IsEditModel\", \"true\");\r\n\t\turl.put(\"B_IsReadonly\", \"");
      out.print(B_IsReadonly);
      out.write("\");\r\n\t\t$(\"[@Tx_DataName='");
      out.print(Tx_DataName);
      out.write("']\").attr(\"src\", url.toString() );\r\n\t");
 } 
	}
      // The helpers below let doSave reach each editor iframe's window, and let a child page
      // resize its own iframe by data name.
      out.write("\r\n});\r\n\r\n/** 获取某项数据的 iframe页面的window 对象 ***/\r\nfunction getIframeWindowByDataName(dataName){\r\n\tvar iframeObj = $(\"[@Tx_DataName='\"+dataName+\"']\")[0];\r\n\treturn iframeObj.contentWindow;\r\n}\r\n/** 该函数供子页面调用。用于调整子页面的高度 ***/\r\nfunction P_AdjustDataIframeHeight(dataName, iframeHeight){\r\n\t$(\"[@Tx_DataName='\"+dataName+\"']\").height(iframeHeight);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doSave(){\r\n\t/** 检查是否选择了 处理方式 ***/\r\n\tif( $(\"input[@name=Input_OperationType][@checked]\").val().length==0 ){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.handleway"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t/** 检查是否输入了 流程数据 ***/\r\n\t");
 // Validation skips read-only fields. Every editable field's iframe must return true from
 // S_CheckDataValue, and the first failure alerts with the field name and stops the save.
 if( M_AllActivityData!=null ){ 
			for(int i=0; i<M_AllActivityData.length; i++) 
			{ 
				if( Boolean.parseBoolean(M_AllActivityData[i][6]) ){
					continue;
				}
				String M_DataName = M_AllActivityData[i][0];
      out.write("\r\n\t\tvar dataIframe = getIframeWindowByDataName(\"");
      out.print(M_DataName);
      out.write("\");\r\n\t\tif( !dataIframe.S_CheckDataValue() ){\r\n\t\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000670"));
      out.write("\"+\": ");
      out.print(M_DataName);
      out.write("\");\t/** m.000670=请检查流程数据 ***/\r\n\t\t\treturn;\r\n\t\t}\r\n\t");
 } 
	}
      // The save button is disabled before collecting values. Executors are joined as
      // activity#@#user, separated by ##@@##. For example, rows A=u1 and B=u2 give
      // "A#@#u1##@@##B#@#u2".
      out.write("\r\n\t\r\n\t\r\n\t\r\n\t/** 检查完毕，开始获取数据并保存 ***/\r\n\t$('#btn_Save').attr(\"disabled\", true);\t/** 禁止重复点击保存按钮 ***/\r\n\tvar launchdesc = $('#Input_LaunchDesc').val();\t\t\t\t\t\t\t/** 流程发起描述 ***/\r\n\tvar operation = $(\"input[@name=Input_OperationType][@checked]\").val();\t/** 选中的活动处理方式 ***/\r\n\tvar comment = $('#Input_TaskComment').val();\t\t\t\t\t\t\t/** 任务处理意见 ***/\r\n\t\r\n\tvar executorList = \"\";\t\t\t\t\t\t/** 后续活动及其处理人列表 ***/\r\n\t\r\n\t$(\"#Div_ActivityExecutors\").find(\"input[type='text']\").each(function(){\r\n\t\tvar selectedExecutor = $(this).val();\r\n\t\tvar activityname = $(this).attr(\"Tx_ActivityName\");\r\n\t\tif(executorList.length==0){\r\n\t\t\texecutorList += activityname+\"#@#\"+selectedExecutor;\r\n\t\t}else{\r\n\t\t\texecutorList += \"##@@##\"+activityname+\"#@#\"+selectedExecutor;\r\n\t\t}\r\n\t});\t\t\r\n\t\r\n\tvar dataList = \"\";\t\r\n\t");
 // Data values use the same #@# and ##@@## format, read from each iframe's S_GetDataValue.
 // Read-only fields are left out, so only editable fields are submitted.
 if( M_AllActivityData!=null ){ 
			for(int i=0; i<M_AllActivityData.length; i++) 
			{ 
				if( Boolean.parseBoolean(M_AllActivityData[i][6]) ){
					continue;
				}
				
				String M_DataName = M_AllActivityData[i][0];
      out.write("\r\n\t\tvar dataName = \"");
      out.print(M_DataName);
      out.write("\";\r\n\t\tvar dataIframe = getIframeWindowByDataName(dataName);\r\n\t\tvar dataValue = dataIframe.S_GetDataValue();\r\n\t\tif(dataList.length==0){\r\n\t\t\tdataList += dataName+\"#@#\"+dataValue;\r\n\t\t}else{\r\n\t\t\tdataList += \"##@@##\" + dataName+\"#@#\"+dataValue;\r\n\t\t}\r\n\t");
 } 
	}
      out.write("\r\n\t\r\n\t/** 递交页面 ***/\r\n\t");
 // Launching opens action_launchprocess.jsp with the template name. Handling opens
 // action_handletask.jsp with the process and task ids. Both receive the operation, executor list
 // and data list.
 if( B_IsLaunchProcess ){ 
      out.write("\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/task/action_launchprocess.jsp\");\r\n\t\turl.put(\"Tx_TemplateName\", \"");
      out.print(jsString(M_TemplateTitle));
      out.write("\");\r\n\t\turl.put(\"Tx_LaunchDesc\", launchdesc);\r\n\t\turl.put(\"Tx_OperationName\", operation);\r\n\t\turl.put(\"Tx_ExecutorList\", executorList);\r\n\t\turl.put(\"Tx_DataList\", dataList);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.launchprocess"));
      out.write("', url.toString(), 300, 150);\r\n\t");
 }else{ 
      out.write("\r\n\t\tvar url = new KUrl(\"/kass/units/workflow/task/action_handletask.jsp\");\r\n\t\turl.put(\"Pk_ProcessId\", \"");
      out.print(jsString(Pk_ProcessId));
      out.write("\");\r\n\t\turl.put(\"Pk_TaskId\", \"");
      out.print(M_TaskId);
      out.write("\");\r\n\t\turl.put(\"Tx_TaskComment\", comment);\r\n\t\turl.put(\"Tx_OperationName\", operation);\r\n\t\turl.put(\"Tx_ExecutorList\", executorList);\r\n\t\turl.put(\"Tx_DataList\", dataList);\r\n\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.handletask"));
      out.write("', url.toString(), 300, 150);\r\n\t");
 } 
      // The remaining functions open the process detail page and the user picker. inputUserId
      // remembers which executor input afterSelectUser should fill with the picked id.
      out.write("\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 当前页面跳转至指定流程ID的查看详情页面 ***/\r\nfunction doViewProcessDetail(processId){\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processdetail"));
      out.write("\", url);\r\n}\r\n</script>\r\n<script>\r\nvar inputUserId = \"\";\r\nfunction doSelectScopeUser(inputid,scopeid,B_IsMultiSelect){\t\r\n\tinputUserId = inputid;\r\n\tvar url = new KUrl(\"/kass/common_dialog/page_select_scope_user.jsp\");\r\n\turl.put(\"Tx_SelectJs\",\"afterSelectUser()\");\r\n\turl.put(\"Tx_ScopeUserList\",scopeid);\r\n\turl.put(\"B_IsMultiSelect\",B_IsMultiSelect);\t\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select+v.user"));
      out.write("\",url.toString(),550,350);\r\n}\r\n\r\nfunction afterSelectUser(){\r\n\tvar id = KWin.GetResultOfSelectOne();\r\n\t$(\"#\"+inputUserId).val(id);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling. Any other throwable discards
      // buffered output that has not been sent, then goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every path, including the early return when no task is
      // pending.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
