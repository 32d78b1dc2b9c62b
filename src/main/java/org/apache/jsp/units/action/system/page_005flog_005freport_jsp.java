/*
 * Exports the action log entries that match a folder path and time range as a downloadable CSV
 * file. The three filters come from request parameters and are passed to KBus, which returns the
 * matching rows. A header line is written to a randomly named file in the JVM temp directory, then
 * all quoted rows are appended in a second write. The finished file is then streamed back to the
 * browser as an attachment. A failure while writing is only logged, so the response goes ahead
 * with whatever the file holds by then.
 */
package org.apache.jsp.units.action.system;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public final class page_005flog_005freport_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
      .getDefaultFactory();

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

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
      throws java.io.IOException, javax.servlet.ServletException {

javax.servlet.jsp.PageContext pageContext = null;
javax.servlet.http.HttpSession session = null;
javax.servlet.jsp.JspWriter out = null;
java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


try {

response.setContentType("text/html; charset=utf-8");
pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
_jspx_page_context = pageContext;
javax.servlet.ServletContext application = pageContext.getServletContext();
javax.servlet.ServletConfig config = pageContext.getServletConfig();
session = pageContext.getSession();
out = pageContext.getOut();
_jspx_out = out;





	// A missing parameter becomes an empty string, so the backend call always receives three
	// non-null filter strings.
	String Tx_Path = JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path");	
	String Dt_StartTime = JspTools.getPara(request, "Dt_StartTime")==null?"":JspTools.getPara(request, "Dt_StartTime");
	String Dt_StopTime = JspTools.getPara(request, "Dt_StopTime")==null?"":JspTools.getPara(request, "Dt_StopTime");




	// Rows are read by position: 0 operator, 2 action type, 3 action value, 4 result flag, 5
	// exception message, 6 time. Column 1 is never read here.
	String[][] logs = (String[][])KBus.invoke("ActionModel", "getActionLogs", new Object[]{Tx_Path, Dt_StartTime, Dt_StopTime});
	

	//表头
	String topData = KBus.getLang("v.operator")+ ","+KBus.getLang("v.actiontype")+","+KBus.getLang("v.actionvalue")+","+KBus.getLang("v.runresult")+","+KBus.getLang("v.exceptionmsg")+","+KBus.getLang("v.time");	
	
	
	// The random id gives each request its own file name, so concurrent exports do not write into
	// the same file.
	String path = System.getProperty("java.io.tmpdir")+"/"+KStringTools.getRandomId()+".csv";
	
	//第一次写入文件
	Writer writer = null;
	try{
		// Opening with append set to false truncates the file, so the header is always the first
		// line, even if the name already existed.
		writer = new OutputStreamWriter(new FileOutputStream(path,false));
		writer.write(topData+"\r\n");
		writer.close();
	}catch(Exception ex){
		KLog.error(ex);
	}
	
	// All data rows are collected here and written in one append after the loop.
	StringBuffer buffer = new StringBuffer(); 
	if(logs != null){
		for(int i=0;i<logs.length;i++){
			
			
			String dt_operator = logs[i][0];
			String tx_actionType = logs[i][2];
			String tx_actionValue = logs[i][3];
			String tx_valueresult = logs[i][4];
			String tx_exceptionmsg = logs[i][5];
			
			
			// Only "1" or "true" (any case) counts as success. Every other value, such as "0" or
			// "false", gets the failed text.
			if(tx_valueresult.equals("1") || tx_valueresult.equalsIgnoreCase("true")){
				tx_valueresult = KBus.getLang("v.operationok");
			}else{
				tx_valueresult = KBus.getLang("v.operationfailed");
			}
			// Only the exception message is HTML-escaped. The other fields go into the CSV as they
			// are, apart from the quoting below.
			tx_exceptionmsg = JspTools.htmlESC(tx_exceptionmsg);
			String dt_logtime = KTimeTools.parseTime(logs[i][6]);
			
			
			String centerData = "";
			// Each field is wrapped in double quotes with inner quotes doubled, and null becomes
			// an empty quoted field. For example, a value a"b is written as "a""b", and a row with
			// fields x and null becomes "x","".
			for(String field : new String[]{dt_operator, tx_actionType, tx_actionValue, tx_valueresult, tx_exceptionmsg, dt_logtime})
				centerData += (centerData.length()==0 ? "" : ",") + "\"" + (field==null ? "" : field.replace("\"", "\"\"")) + "\"";


			buffer.append(centerData + "\r\n");
		}
	}
	
	
	
	//第二次加入文件	
	try{
		// Append mode (true) keeps the header written earlier and adds the rows after it.
		writer = new OutputStreamWriter(new FileOutputStream(path,true));
		writer.write(buffer.toString());
		writer.close();
	}catch(Exception ex){
		KLog.error(ex);
	}
	
	
	// These headers make the browser save the stream under the fixed name ActionLog.csv, whatever
	// the temp file is called.
	response.setContentType("bin");
	response.setHeader("Location", "ActionLog.csv");
	response.setHeader("Content-Disposition","attachment; filename=ActionLog.csv");
	
	
	
	OutputStream  os = response.getOutputStream();
	InputStream is = new FileInputStream(path);
	int bytesRead = 0;
	byte[] buff = new byte[1024];
	// Copies the temp file into the response 1024 bytes at a time until read returns -1 at end of
	// file.
	while((bytesRead=is.read(buff))!=-1){
		os.write(buff,0,bytesRead);
	}
	os.flush();
	os.close();
	is.close();
}catch(Throwable t){
// Any error except SkipPageException discards the unsent buffered output and hands the error to
// the page context's error handling.
if(!(t instanceof javax.servlet.jsp.SkipPageException)){
out = _jspx_out;
if(out != null && out.getBufferSize() != 0)
try{ out.clearBuffer(); }catch(java.io.IOException e){}
if (pageContext != null) pageContext.handlePageException(t);
}
}finally{
// Runs on every path, so the page context is returned to the factory even after an error.
_jspxFactory.releasePageContext(pageContext);
}
}
}
