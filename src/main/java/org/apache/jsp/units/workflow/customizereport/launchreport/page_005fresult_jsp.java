/*
 * Builds a CSV report of how many processes of one workflow template each user launched, and sends
 * it to the client as a download. _jspService reads the template name, the user scope and an
 * optional date range, then calls getResult for one row per user. It writes a header and those
 * rows to a temporary file, then copies the file into the response. getResult expands the
 * comma-separated scope into individual users through UserModel. Through WorkflowModel it counts
 * each user's launched processes in the range, split into finished and unfinished.
 */
package org.apache.jsp.units.workflow.customizereport.launchreport;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

public final class page_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
      .getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns null for an empty scope, when no users resolve, or on any exception, including a date
   * string shorter than 10 characters. Otherwise each row holds the user name, the total, the
   * finished count and the unfinished count.
   */
  public String[][] getResult(String TemplateName, String Pk_UserInput, String Dt_LaunchTimeFrom, String Dt_LaunchTimeTo){
	/** 1. 如果用户选择人员为空, 返回null ***/
	if( Pk_UserInput == null || Pk_UserInput.length() == 0 )
		return null;

	/** 2. 统计结果数据 ***/
	try{
		/** 获得子用户 ***/
	String[] UserAll = null;
	// An entry can be a user, a group or a role, and groups and roles add all their members. An
	// entry that passes more than one check adds names from each.
	if(Pk_UserInput != null && Pk_UserInput.length() > 0){ //有参数
		String[] UserS = Pk_UserInput.split(",");
		if(UserS != null && UserS.length > 0){
			for(int i = 0; i < UserS.length; i++){
				if((Boolean)KBus.invoke("UserModel","isUser",new Object[]{UserS[i]})){
					UserAll = KStringTools.stringsAdd(UserAll, new String[]{UserS[i]});
				}
				if((Boolean)KBus.invoke("UserModel","isGroup",new Object[]{UserS[i]})){
					UserAll = KStringTools.stringsAdd(UserAll, (String[])KBus.invoke("UserModel","getAllSubOfGroup",new Object[]{UserS[i]}));
				}
				if((Boolean)KBus.invoke("UserModel","isRole",new Object[]{UserS[i]})){
					UserAll = KStringTools.stringsAdd(UserAll, (String[])KBus.invoke("UserModel","getAllSubOfRole",new Object[]{UserS[i]}));
				}
			}
		}
		UserAll = KStringTools.stringsClear(UserAll, true);
	} 

	/** 参数错误，返回null ***/
	if(UserAll == null || UserAll.length <= 0)
		return null;

	/** 定义按照时间过滤规则 ***/
	boolean IsTimeRestrictionFrom = false;
	boolean IsTimeRestrictionTo = false;
	long LaunchTimeFrom = 0;
	long LaunchTimeTo = 0;
	if(Dt_LaunchTimeFrom != null && Dt_LaunchTimeFrom.length() > 0){
		IsTimeRestrictionFrom = true;
		// Only the first 10 characters are used, so the lower bound is midnight at the start of
		// the given day.
		LaunchTimeFrom = KTimeTools.String2Long( Dt_LaunchTimeFrom.substring(0,10) + " 00:00:00");
	}
	if(Dt_LaunchTimeTo != null && Dt_LaunchTimeTo.length() > 0){
		IsTimeRestrictionTo = true;
		// For an end day D the bound is D 00:00:00 plus 86,400,000 ms (24*60*60*1000), the next
		// midnight. The test below skips only later times, so every launch on D and one exactly at
		// that midnight still count.
		LaunchTimeTo = KTimeTools.String2Long( Dt_LaunchTimeTo.substring(0,10) + " 00:00:00") + 24*60*60*1000;  //通常搜索结束日期是没有时分秒的，这里强制使用最后一天24:00:00;
	}
			
	/** 获得流程模板的全部流程 ***/
	String[] Process = (String[])KBus.invoke("WorkflowModel","getTemplateProcesses",new Object[]{TemplateName});

	/** 开始分析每个用户发起了多少流程，流程状态 ***/
	String[][] LaunchResult = new String[UserAll.length][4];
	// The template's process list is fetched once, but every user walks all of it, so the lookup
	// count is users times processes.
	for(int i = 0; i < UserAll.length; i++){
		String TheUser = UserAll[i];

		/** 定义结果 ***/
		int Count = 0;                  //用户发起了多少流程
		int CountOfProcessOver = 0;     //流程结束状态的 
		int CountOfProcessWaiting = 0;  //却属于非结束的流程状态   
		
		/** 开始遍历流程 ***/
		if(Process != null && Process.length > 0){
			// Processes that no longer exist are skipped before the launcher is compared, and the
			// name match ignores case.
			for(int j = 0; j < Process.length; j++){

				/** 验证流程是否存在 **/
				if( (Boolean)KBus.invoke("WorkflowModel","isProcessExist",new Object[]{Process[j]}) == false )
					continue;

				/** 发起者相同 ***/
				if(TheUser.equalsIgnoreCase( (String)KBus.invoke("WorkflowModel","getProcessLauncher",new Object[]{Process[j]}) )){
					// The launch time is fetched only when a bound is set, and both bounds are
					// inclusive.
					if(IsTimeRestrictionFrom || IsTimeRestrictionTo){  //如果有时间限制
						long LaunchTime = (Long)KBus.invoke("WorkflowModel","getProcessLaunchTime",new Object[]{Process[j]});
						if(IsTimeRestrictionFrom && LaunchTime < LaunchTimeFrom)
							continue;
						if(IsTimeRestrictionTo && LaunchTime > LaunchTimeTo)
							continue;
					}
					// Each counted process falls into exactly one branch below, so Count always
					// equals finished plus unfinished.
					Count ++;
					/** 结束状态 ***/
					if( (Boolean)KBus.invoke("WorkflowModel","isProcessOver",new Object[]{Process[j]}) ){  
						CountOfProcessOver++;
					} else {  //非结束状态
						CountOfProcessWaiting++;	
					} 					
				}	
			}
		}

		/** 存储当前用户的统计数据 **/
		LaunchResult[i][0] = TheUser;                        //用户名称
		LaunchResult[i][1] = String.valueOf(Count);          //用户发起了多少流程
		LaunchResult[i][2] = String.valueOf(CountOfProcessOver);       //流程结束状态的 
		LaunchResult[i][3] = String.valueOf(CountOfProcessWaiting);    //却属于非结束的流程状态   
	}

	/*** 返回统计后的结果数据 ***/
	return LaunchResult;	

	/** 抛出异常, 返回null ***/
	}catch(Exception e){
		return null;
	}

  }
  /**
   * Reverses the array in place and returns the same array; null or empty input is returned
   * unchanged.
   */
  public String[] sort(String[] Source){
	if( Source == null || Source.length <= 0 )
		return Source;
	else {
		String[] Result = null;
		/*** 反转 ***/
		for(int i = 0 , j = Source.length; i < j; i ++ ){
			String Temp = Source[i];
			// j is decremented before the swap because it starts at the length. For four items the
			// swaps are (0,3) and (1,2), then i and j meet at 2 and the loop stops.
			j --;
			Source[i] = Source[j];
			Source[j] = Temp;		
		}
		return Source;
	}
  }

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

		String CurrentUserId = KBus.getThreadUserId();

		/** 获得本页传参 ***/
		String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName") == null?"":JspTools.getPara(request, "Tx_TemplateName");
		// Missing parameters become empty strings. An empty Pk_UserInput makes getResult return
		// null, so the file holds only the header.
		String Dt_LaunchTimeFrom = JspTools.getPara(request, "Dt_LaunchTimeFrom") == null?"":JspTools.getPara(request, "Dt_LaunchTimeFrom");
		String Dt_LaunchTimeTo = JspTools.getPara(request, "Dt_LaunchTimeTo") == null?"":JspTools.getPara(request, "Dt_LaunchTimeTo");
		String Pk_UserInput = JspTools.getPara(request, "Pk_UserInput") == null?"":JspTools.getPara(request, "Pk_UserInput");
		
		/** 获得初始化 **/
		String[][] Result = getResult(Tx_TemplateName, Pk_UserInput, Dt_LaunchTimeFrom, Dt_LaunchTimeTo);

		/** 表头 ***/
		String TitleLine = "";
		// The header gives the template name, the user scope and both dates as labelled lines,
		// followed by the four column titles.
		TitleLine += KBus.getLang("v.templatename") + ":" + Tx_TemplateName + "\r\n" + KBus.getLang("v.userscope") + ":" + Pk_UserInput + "\r\n" + KBus.getLang("v.launchtime") + ":" + Dt_LaunchTimeFrom + "\r\n" + KBus.getLang("v.endtime") + ":" + Dt_LaunchTimeTo + "\r\n" ;
		TitleLine += KBus.getLang("v.user+v.name") + "," +  KBus.getLang("v.launchworkflow+v.count") + "," + KBus.getLang("v.processovered+v.count") + "," +  KBus.getLang("v.status_waiting+v.process+v.count");

		/** 文本内容 ***/
		String ResultText = "";
		ResultText += TitleLine;
		
		/** 写入内容到临时文件中  ***/
		java.io.Writer wr = null;
		// The file name is the current time in milliseconds, and append is false, so an existing
		// file with that name is overwritten. OutputStreamWriter without a charset uses the
		// platform default.
		String TempFilePath = System.getProperty("java.io.tmpdir") + "/" + System.currentTimeMillis() + ".csv";
		try{
			wr=new java.io.OutputStreamWriter(new java.io.FileOutputStream(TempFilePath, false));
			/** 表头 ***/
			wr.write(ResultText + "\r\n");
			/** 内容 ***/
			if( Result != null ){
				for(int i = 0; i < Result.length; i ++ ){
					// Each row ends with a trailing comma before the line break.
					String Content = "" + Result[i][0] + "," + Result[i][1] + "," + Result[i][2] + "," + Result[i][3] + ",";
					wr.write(Content + "\r\n");
				}
			}
			/** 关闭 ***/
			wr.close();
		} catch(Exception e) {
			// If writing the file fails, the error is printed to the page and the download is
			// never started.
			JspTools.error(out,e);
			return;
		}

		/**下载文件到客户端 ***/
		response.setContentType("bin");
		response.setHeader("Location","workflowreport.csv");  
		response.setHeader("Content-Disposition", "attachment; filename=" + "workflowreport.csv");  
		java.io.OutputStream os=response.getOutputStream();
		java.io.InputStream is=new java.io.FileInputStream(TempFilePath);
		byte[] b=new byte[1024];
		int i=-1;
		// Copies the temporary file to the response in 1024-byte chunks until read returns -1.
		while( (i=is.read(b)) != -1){
			os.write(b,0,i);
		}
		os.flush();
		os.close();
		os=null;
		is.close();
		is=null;

      out.write("\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly; other failures discard buffered output before
      // handlePageException runs.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is always released, even when it was never obtained.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
