/*
 * Builds a per-user workflow task report for one template and serves it to the browser as a CSV
 * download. getResult does the counting in four stages. First it expands the comma-separated user,
 * group and role list into user ids. Then it keeps the template's processes launched inside the
 * optional date range, and reduces each process to its launcher plus the executors of its finished
 * and waiting tasks. Finally it counts, for each user, the processes they launched, finished work
 * in, or are waiting in. _jspService reads the request parameters, calls getResult, writes a
 * header and one row per user to a temporary CSV file, then streams that file back as an
 * attachment.
 */
package org.apache.jsp.units.workflow.customizereport.taskreport;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public String[][] getResult(String templatename,String username,String dt_from,String dt_to){
		if(username!=null&&username.length()>0){
		    try{
		    	  // 1.获取流程用户范围内的所有用户
		    	  String[] allUsers=null;
		  		if(username!=null&&username.length()>0){
		  			// Each comma-separated entry is tested as a user, a group and a role
		  			// independently, so an entry that matches more than one kind contributes from
		  			// each. Groups and roles are expanded to their members through
		  			// getAllSubOfGroup and getAllSubOfRole.
		  			String[] usernames=username.split(",");
		  			if(usernames!=null&&usernames.length>0){
		  				for(int i=0;i<usernames.length;i++){
		  					
		  					// 判断该用户是否存在
		  					if((Boolean)KBus.invoke("UserModel","isUser",new Object[]{usernames[i]})){
		  						allUsers=KStringTools.stringsAdd(allUsers,new String[]{usernames[i]});
		  					}
		  					
		  					// 判断该组是否存在
		  					if((Boolean)KBus.invoke("UserModel","isGroup",new Object[]{usernames[i]})){
		  						String[] subs=(String[])KBus.invoke("UserModel","getAllSubOfGroup",new Object[]{usernames[i]});
		  						allUsers=KStringTools.stringsAdd(allUsers,subs);
		  					}
		  					
		  					// 判断该角色是否存在
		  					if((Boolean)KBus.invoke("UserModel","isRole",new Object[]{usernames[i]})){
		  						String[] subs=(String[])KBus.invoke("UserModel","getAllSubOfRole",new Object[]{usernames[i]});
		  						allUsers=KStringTools.stringsAdd(allUsers,subs);
		  					}
		  				}
		  	    	}
		  			allUsers=KStringTools.stringsClear(allUsers,true);
		  		}
		  		// With no resolved users the page still produces a CSV, but it holds only the
		  		// header, since _jspService skips rows when the result is null.
		  		if(allUsers==null||allUsers.length<=0){
		  			return null;
		  		}
		  		
		  		// 2.查询时间范围内提交的流程
		  			//	 2.1判断是否有日期限制
		  				  boolean hasFrom=false;
		  				  boolean hasTo=false;
		  				  long from=0;
		  				  if(dt_from!=null&&dt_from.length()>0){
		  					  hasFrom=true;
		  					  // Only the first ten characters are used, with midnight appended, so
		  					  // a value that carries a time of day still starts at the beginning
		  					  // of that day. A value shorter than ten characters makes substring
		  					  // throw, and getResult then returns null.
		  					  from=KTimeTools.String2Long(dt_from.substring(0,10)+" 00:00:00");
		  				  }
		  				  long to=0;
		  				  if(dt_to!=null&&dt_to.length()>0){
		  					  hasTo=true;
		  					  // 结束日期当天也包括在内,加一天的毫秒数
		  					  to=KTimeTools.String2Long(dt_to.substring(0,10)+" 00:00:00")+86400000L;
		  				  }
		  				  
		  			//	 2.2 获取模板对应的流程编号
		  		  		String[] allProcesses=(String[])KBus.invoke("WorkflowModel","getTemplateProcesses",new Object[]{templatename});
		  		  		// 根据日期过滤
		  		  		if(hasFrom||hasTo){
		  		  			if(allProcesses!=null&&allProcesses.length>0){
			  		  			for(int i=0;i<allProcesses.length;i++){
			  		  				
			  		  				// 获取流程的发起时间
			  		  				long launchtime=(Long)KBus.invoke("WorkflowModel","getProcessLaunchTime",new Object[]{allProcesses[i]});
			  		  				// 是否需要判断开始日期
			  		  				if(hasFrom){
			  		  					if(launchtime<from){
				  		  					allProcesses[i]="";
				  		  					continue;
				  		  				}
			  		  				}
			  		  				if(hasTo){
			  		  					if(launchtime>(to)){
				  		  					allProcesses[i]="";
				  		  					continue;
				  		  				}
			  		  				}
			  		  			}
		  		  			}
		  		  		}
		  		  		// 清除空的流程编号
		  		  		allProcesses=KStringTools.stringsClear(allProcesses,true);
		  				
		  		// 3.过滤流程
		  				//	提交用户,结束用户,等待用户
		  				String[][] process_users=new String[allProcesses==null ? 0 : allProcesses.length][3];
		  				if(allProcesses!=null&&allProcesses.length>0){
		  		  			for(int i=0;i<allProcesses.length;i++){
		  		  				String launchuser=(String)KBus.invoke("WorkflowModel","getProcessLauncher",new Object[]{allProcesses[i]});
		  		  				
		  		  				String process=(String)KBus.invoke("WorkflowModel","getProcessXML",new Object[]{allProcesses[i]});
		  		  				String[] alltasks=KXmlTools.getXMLArray(process,"/workflow/process/tasklist/task/id",null);
		  		  				// 以triggerorder顺序排序
		  		  				if(alltasks!=null){
		  		  					int[] index=new int[alltasks.length];
			  		  				for(int j=0;j<alltasks.length;j++){
			  		  					// Each task's triggerorder text is turned into an int by
			  		  					// KStringTools.toInt. sortByIndex then reorders the task
			  		  					// ids by these values, so that index 0 below is the task
			  		  					// that defines the first activity.
			  		  					String triggerorder=KXmlTools.getXML(process,"/workflow/process/tasklist/task[id=\"?\"]/triggerorder",new String[]{alltasks[j]});
			  		  					index[j]=KStringTools.toInt(triggerorder);
			  		  				}
			  		  				alltasks=(String[])KStringTools.sortByIndex(alltasks,index);
		  		  				}
		  		  				
		  		  				
		  		  				String finishUsers="";//结束的用户
		  		  				String waitingUsers="";//等待的用户  		  				
		  		  				String firstactivityname="";//第一个环节名称
		  		  				if(alltasks!=null){
		  		  	  				for(int j=0;j<alltasks.length;j++){
		  		  	  					String taskid=alltasks[j];
		  		  	  				    // 环节名称
		  		  	  					String activityname=KXmlTools.getXML(process,"/workflow/process/tasklist/task[id=\"?\"]/activityname",new String[]{taskid});
		  		  	  					// 忽略第一个环节
		  		  	  					if(j==0){
		  		  	  						firstactivityname=activityname;
		  		  	  					}
		  		  	  					if(!activityname.equalsIgnoreCase(firstactivityname)){	  	  						
			  		  	  					String executor=KXmlTools.getXML(process,"/workflow/process/tasklist/task[id=\"?\"]/executor",new String[]{taskid});
			  		  	  					String statustype=KXmlTools.getXML(process,"/workflow/process/tasklist/task[id=\"?\"]/statustype",new String[]{taskid});
			  		  	  					// Only the statuses "finished" and "waiting" are
			  		  	  					// recorded; any other statustype leaves both lists
			  		  	  					// unchanged.
			  		  	  					if(statustype.equals("finished")){
			  		  	  						finishUsers=finishUsers+executor+",";
			  		  	  					}
			  		  	  					if(statustype.equals("waiting")){
			  		  	  						waitingUsers=waitingUsers+executor+",";
			  		  	  					}
		  		  	  					}
		  		  	  				}
		  		  				}
		  		  				
		  		  				// 记录流程相关用户:提交用户，结束用户，等待用户
		  		  				process_users[i][0]=launchuser;
		  		  				process_users[i][1]=finishUsers;
		  		  				process_users[i][2]=waitingUsers;
		  		  			}
		  				}
		  				
		  		  // 4.获取统计好的数据
	  					String[][] result=new String[allUsers.length][4];
	  					if(allUsers!=null&&allUsers.length>0){
	  						for(int i=0;i<allUsers.length;i++){
	  							String user=allUsers[i];
	  							
	  							// 计数器初始化
  								int launch=0;
	  							int finished=0;
	  		  					int waiting=0;
	  							
  								if(process_users!=null&&process_users.length>0){
	  								// 遍历所有流程的用户进行计算
	  								for(int j=0;j<process_users.length;j++){	
	  									// A launch counts when the process launcher equals the
	  									// user ignoring case, at most once per process.
	  									if(user.equalsIgnoreCase(process_users[j][0])){
	  										launch=launch+1;
	  									}
	  									
	  									if(process_users[j][1]!=null){
	  										if(process_users[j][0].length()>1){
	  											// String.split drops trailing empty strings, so
	  											// "a,b,a," becomes [a, b, a]. The break means user a
	  											// gains only one finished count for this process,
	  											// even though a executed two finished tasks in it.
	  											// The waiting count below works the same way.
	  											String[] their=process_users[j][1].split(",");
	  		  									for(int k=0;k<their.length;k++){
	  		  										if(user.equalsIgnoreCase(their[k])){
	  		  											finished=finished+1;
	  		  											break;
	  		  										}
	  		  									}
	  										}	
	  									}
	  									
	  									if(process_users[j][2]!=null){
	  										if(process_users[j][0].length()>1){
	  											String[] their=process_users[j][2].split(",");
	  		  									for(int k=0;k<their.length;k++){
	  		  										if(user.equalsIgnoreCase(their[k])){
	  		  											waiting=waiting+1;
	  		  											break;
	  		  										}
	  		  									}
	  										}	
	  			  						}
	  								}   
  								}
	  								
	  								
	  							result[i][0]=user;
	  							result[i][1]=String.valueOf(launch);
	  							result[i][2]=String.valueOf(finished);
	  							result[i][3]=String.valueOf(waiting);
		  					}
	  					}
		  				
			  	return result;
		    }catch(Exception e){}
			return null;
		}
		return null;
	}
  
  
	/**
	 * Reverses the array in place and returns the same array; null or empty input is returned
	 * unchanged. Example with [x, y, z]: at i=0 elements 0 and 2 swap and size becomes 2; at i=1
	 * element 1 swaps with itself and size becomes 1; the loop then stops, leaving [z, y, x].
	 */
	public String[] sort(String[] strs){
		if(strs!=null&&strs.length>0){
			// 倒转数组顺序
			int size=strs.length;
			for(int i=0;i<size;i++){
				String temp=strs[i];
				strs[i]=strs[--size];
				strs[size]=temp;
			}
			return strs;
		}
		return strs;
	}
  
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Caches the container's EL expression factory and the annotation processor stored as a
   * servlet-context attribute.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Request flow: read parameters, compute the report, write the CSV to a temp file, then copy
   * that file to the response. The page context obtained here is released in the finally block
   * whatever happens.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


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

       
		
		String user_name=KBus.getThreadUserId();
		// Each parameter is read twice, and a missing one becomes "" so that the header lines
		// below never print "null".
		String templateName=JspTools.getPara(request,"Tx_TemplateName")==null?"":JspTools.getPara(request,"Tx_TemplateName");
		String launchtime_from=JspTools.getPara(request,"Dt_LaunchTimeFrom")==null?"":JspTools.getPara(request,"Dt_LaunchTimeFrom");
		String launchtime_to=JspTools.getPara(request,"Dt_LaunchTimeTo")==null?"":JspTools.getPara(request,"Dt_LaunchTimeTo");
		String userInput=JspTools.getPara(request,"Pk_UserInput")==null?"":JspTools.getPara(request,"Pk_UserInput");

		 // 1.获取统计数据
			String[][] result=getResult(templateName,userInput,launchtime_from,launchtime_to);
	
	 	// 1.拼写报头
		String header="";
	 	header+=KBus.getLang("v.templatename")+":"+templateName+"\r\n";
	 	header+=KBus.getLang("v.userscope")+":"+userInput+"\r\n";
	 	header+=KBus.getLang("v.launchtime")+":"+launchtime_from+"\r\n";
	 	header+=KBus.getLang("v.endtime")+":"+launchtime_to+"\r\n";
	 	header+=KBus.getLang("v.user+v.name")+","+KBus.getLang("v.launchworkflow+v.count")+","+KBus.getLang("v.status_finished+v.process+v.count")+","+KBus.getLang("v.status_waiting+v.process+v.count");

     
	 	// 2.写入文件体
	 	java.lang.String temp_path=System.getProperty("java.io.tmpdir")+"/"+System.currentTimeMillis()+".csv";
		Writer wt=null;
	 	try{
			// OutputStreamWriter is given no charset, so the CSV bytes use the JVM's default
			// encoding.
			wt=new OutputStreamWriter(new FileOutputStream(temp_path, false));
	 		wt.write(header+"\r\n");
	 		
			if(result!=null){
				for(int i=0;i<result.length;i++){
					String line="";
					// Every data row ends with a trailing comma after the fourth field, and rows
					// are separated by CRLF like the header.
					line+=result[i][0]+","+result[i][1]+","+result[i][2]+","+result[i][3]+",";
					wt.write(line+"\r\n");
				}
	     	}
	     	wt.close();
	 	}catch(Exception e){
	 		JspTools.error(out,e);
	 		return;
	 	}
	 	// 3.由文件形成下载
	 	response.setContentType("bin");
		response.setHeader("Location", "TaskReport.csv");
		response.setHeader("Content-Disposition",  
		    "attachment; filename=" + "TaskReport.csv");  
	   OutputStream outputStream = response.getOutputStream();
	    java.io.InputStream inputStream = new java.io.FileInputStream(temp_path);	//一个文件输入流
	    byte b[] = new byte[1024];
	    int i = -1;  
	    while ((i = inputStream.read(b)) != -1) {
	      outputStream.write(b, 0, i);
      }
     outputStream.flush();
	 outputStream.close();
	 inputStream.close();
	 inputStream=null;
	 
	 // 4.页脚
	 out.write("\r\n\r\n");

    } catch (Throwable t) {
      // SkipPageException is passed over silently. For any other throwable, buffered page output
      // is discarded before handlePageException takes over.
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
