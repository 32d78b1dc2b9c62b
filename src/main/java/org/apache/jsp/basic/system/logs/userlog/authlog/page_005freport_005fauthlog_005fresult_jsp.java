/*
 * Exports the authentication log as a CSV download. The request's user id, start and end dates and
 * operation type are turned into a query for the "AuthLogModel" bus call. The result rows are
 * written to a temporary file, header first and then one line per row. The file is then streamed
 * back as an attachment and deleted. Any throwable from these steps goes to the page context's
 * error handling, and the page context is always released afterwards.
 */
package org.apache.jsp.basic.system.logs.userlog.authlog;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.publics.AuthlogConstants;
import com.kass.util.JspTools;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

/**
 * 导出登陆日志
 */
public final class page_005freport_005fauthlog_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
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

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The page context opens a session and an 8192-byte auto-flushing buffer. This page never
      // writes through out, so the response's byte stream is free for the CSV later on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


// 用户id
String Pk_UserListId = JspTools.getPara(request, "Pk_UserListId")==null ? "" : JspTools.getPara(request, "Pk_UserListId");;

// 起始时间
String Dt_StartTime = JspTools.getPara(request,"Dt_StartTime")==null ? "" : JspTools.getPara(request, "Dt_StartTime");
 
// 结束时间
String Dt_EndTime = JspTools.getPara(request, "Dt_EndTime")==null ? "" : JspTools.getPara(request, "Dt_EndTime");
// 与查询结果页相同: 日期转为时间, 结束时间取次日零点
if (Dt_StartTime.length() > 0) Dt_StartTime = KTimeTools.Long2String(KTimeTools.String2Long(Dt_StartTime + " 00:00:00"));
// A start date becomes its own midnight. An end date D becomes D 00:00:00 plus 24*3600000 =
// 86,400,000 ms, the midnight after D, so the whole last day falls inside the range. An empty
// parameter leaves the bound as "".
if (Dt_EndTime.length() > 0) Dt_EndTime = KTimeTools.Long2String(KTimeTools.String2Long(Dt_EndTime + " 00:00:00")+24*3600000L);

// 操作类型
int I_OperationType = KStringTools.toInt( JspTools.getPara(request, "I_OperationType")==null ? "" : JspTools.getPara(request, "I_OperationType") );


// 获取日志
String AllRowDatas[][] = (String[][])KBus.invoke("AuthLogModel", "getAuthLog", new Object[]{Pk_UserListId, Dt_StartTime, Dt_EndTime, I_OperationType, 0, 0});


// 标题头
String HeadString = KBus.getLang("v.username") + ",IP " + KBus.getLang("v.address") + ","+KBus.getLang("v.type") + ","+KBus.getLang("v.time");;


// 生成csv文件
String LogFilePath = java.io.File.createTempFile("AuthLog", ".csv").getAbsolutePath();

java.io.OutputStreamWriter wout = null;
try{	
	// Append is false, so the empty temp file is overwritten with just the header line.
	wout = new java.io.OutputStreamWriter(new java.io.FileOutputStream(LogFilePath, false));	
	wout.write(HeadString+"\r\n");
	wout.close();
}catch(java.lang.Exception e){
	KLog.error(e);
}


StringBuffer sb = new StringBuffer();
String tempStr="";
String tempUserName="";
String tempLoginIp="";
String tempOperationTime="";
String tempOperationType="";

if (AllRowDatas!=null) {
for(int i=0; i< AllRowDatas.length; i++){
	tempUserName = AllRowDatas[i][0];
	tempLoginIp = AllRowDatas[i][1];
	tempOperationTime = KTimeTools.parseTime(AllRowDatas[i][2]);

	// Any type other than Type_Login is labelled as a logout.
	if( KStringTools.toInt(AllRowDatas[i][3]) == AuthlogConstants.Type_Login ){
		tempOperationType = KBus.getLang("v.login");
	}else{
		tempOperationType = KBus.getLang("v.logout");
	}

	sb.append( tempUserName+","+tempLoginIp+","+tempOperationType+","+tempOperationTime);
	
	
	
	// 写日志信息到文件
	try{
		// The file is reopened in append mode for each row. A failing row is dropped without
		// logging, unlike the header write.
		wout = new java.io.OutputStreamWriter(new java.io.FileOutputStream(LogFilePath,true));	
		wout.write(sb.toString()+"\r\n");
		wout.close();
	}catch(java.lang.Exception e){
	}
	
	// The buffer is replaced so that the next row's line holds only its own fields.
	sb = new StringBuffer();	

}
}



response.setContentType("bin");
response.setHeader("Location", "AuthLog.csv");
response.setHeader("Content-Disposition", "attachment; filename=AuthLog.csv");
OutputStream os = response.getOutputStream(); 
InputStream is = new java.io.FileInputStream(LogFilePath);

byte b[] = new byte[1024];
int i1=-1;

// The file is copied in chunks of up to 1024 bytes, using the count that read returns, until read
// gives -1 at end of file.
while ( ( i1 = is.read(b) )!=-1 ){
	os.write(b, 0, i1);
}
os.flush();
os.close();
is.close();
// The temp file is removed only after its bytes have been sent.
new java.io.File(LogFilePath).delete();

is=null;os=null;

    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Other errors clear any buffered output and go to
      // the page's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // This runs on success and failure alike, so the page context is never left held.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
