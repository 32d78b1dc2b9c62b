/*
 * Exports the current user's file-operation log as a CSV download. _jspService turns the date
 * range and type parameters into query values, gets rows from MyDocumentModel.getFileLog through
 * KBus.invoke, and writes a localised header plus one line per row into a temp file. It then
 * resets the response, streams the file as the attachment FileLog.csv and deletes it. csvField
 * quotes the free-text user, file and description columns so that commas, quotes or line breaks
 * cannot split a record.
 */
package org.apache.jsp.units.mydocument.operation_005flogs;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.el.ExpressionFactory;
import javax.servlet.jsp.JspFactory;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005freport_005ffilelog_005fresult_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * A null argument becomes "null" via String.valueOf. Text without comma, quote, CR or LF is
   * returned unchanged; otherwise inner quotes are doubled and the whole value is wrapped in
   * quotes, e.g. a"b,c becomes "a""b,c".
   */
  private static String csvField(String s) {
    String v = String.valueOf(s);
    if (v.indexOf(',') < 0 && v.indexOf('"') < 0 && v.indexOf('\r') < 0 && v.indexOf('\n') < 0) {
      return v;
    }
    return "\"" + v.replace("\"", "\"\"") + "\"";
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      // The user id becomes the path "/" + userId that is passed to the model.
      String userId = KBus.getThreadUserId();
    	String sStartTime = JspTools.getPara(request, "Dt_StartTime");
    	String starttime = "";
    	// A missing or empty start date leaves starttime as "", which is passed on unchanged.
    	if(sStartTime!=null&&sStartTime.length()>0){
    		// Appending midnight, parsing to milliseconds and formatting back turns a date-only
    		// value into a full timestamp string.
    		starttime = KTimeTools.Long2String(KTimeTools.String2Long(sStartTime + " 00:00:00" )) ;
    	}
    	
    	String sEndTime =JspTools.getPara(request, "Dt_EndTime");
    	String endtime = "";
    	if(sEndTime!=null&&sEndTime.length()>0){
    		// one day past the end date's midnight, so the end date itself is included
    		endtime = KTimeTools.Long2String(KTimeTools.String2Long(sEndTime + " 00:00:00")+(long)24*3600*1000) ;
    	}
    	
    	String stype = JspTools.getPara(request, "I_Type");
    	// A null or empty type becomes "" before it is converted by KStringTools.toInt.
    	if(stype==null||stype.length()==0)
    		stype ="";
    	int type =KStringTools.toInt(stype); 
    	// Each returned row is read at indexes 0 to 4: user, file, operation code, time and
    	// description.
    	String[][] orgLogs = (String[][])KBus.invoke("MyDocumentModel", "getFileLog", new Object[]{"/" + userId, starttime, endtime, type, 0, 0});
    	
        // The header labels are joined with commas and are not passed through csvField.
        String labels = KBus.getLang("v.username") +"," + KBus.getLang("v.file")+"," + KBus.getLang("v.type")+ ","
        +KBus.getLang("v.date")  +"," + KBus.getLang("v.desc") ;
        
    	String tmpPath = System.getProperty("java.io.tmpdir"); 
    	// createTempFile creates the empty file under a unique name, so concurrent exports get
    	// separate files.
    	String filePath = File.createTempFile("FileLog", ".csv", new File(tmpPath)).getAbsolutePath();
		// write the header line
		try {
			// Opening with append false truncates the file; a failure is logged through KLog and
			// the export continues.
			Writer out1 = new OutputStreamWriter(new FileOutputStream(filePath,false));
		    out1.write(labels+"\r\n");
			out1.close();

	        
		}catch (Exception e) {
			KLog.error(e);
		}
    	// A null result leaves the file with only the header line.
    	if(orgLogs!=null){
    		for(int i=0;i<orgLogs.length;i++) {
    			StringBuffer log = new StringBuffer();
    			String logStr = "";
    			 log.append(csvField(orgLogs[i][0])+","); 
    			 log.append(csvField(orgLogs[i][1])+",");
		 		// The code is compared as a string, e.g. "8" gives v.logcreatedir; any code not
		 		// listed gives v.other.
		 		if(orgLogs[i][2].equals(String.valueOf(1))){
		 			log.append(KBus.getLang("v.logcreatefile")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(8))){
		 			log.append(KBus.getLang("v.logcreatedir")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(6))){
		 			log.append(KBus.getLang("v.logcreateversion")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(10))){
		 			log.append(KBus.getLang("v.logdeletedir")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(7))){
		 			log.append(KBus.getLang("v.logdeletefile")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(2))){
		 			log.append(KBus.getLang("v.logreadfile")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(3))){
		 			log.append(KBus.getLang("v.logreadversion")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(9))){
		 			log.append(KBus.getLang("v.logrenamedir")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(4))){
		 			log.append(KBus.getLang("v.logrenamefile")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(11))){
		 			log.append(KBus.getLang("v.logrollbackversion")+","); 
		 		}else if(orgLogs[i][2].equals(String.valueOf(14))){
		 			log.append(KBus.getLang("v.logdeletehistoryversion")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(5))){
		 			log.append(KBus.getLang("v.logwritefile")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(21))){
		 			log.append(KBus.getLang("v.add+v.share")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(22))){
		 			log.append(KBus.getLang("v.delete+v.share")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(23))){
		 			log.append(KBus.getLang("v.share+v.sign")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(24))){
		 			log.append(KBus.getLang("v.share+v.receipt")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(12))){
		 			log.append(KBus.getLang("v.logpreviewfile")+","); 
		 		}else  if(orgLogs[i][2].equals(String.valueOf(13))){
		 			log.append(KBus.getLang("v.logprintfile")+","); 
		 		}else{
		 			log.append(KBus.getLang("v.other")+","); 
		 		}
		 		
		 		// The raw time column is formatted by KTimeTools.parseTime.
		 		log.append(KTimeTools.parseTime(orgLogs[i][3])+",");
	 			// Each line ends with a comma after the description, followed by CRLF.
	 			log.append(csvField(orgLogs[i][4])+",");
					try {
						// The file is reopened in append mode for each row; a write failure is
						// swallowed and that row is left out of the file.
						Writer out1 = new OutputStreamWriter(new FileOutputStream(filePath,true));
					    out1.write(log.toString()+"\r\n");
						out1.close();

				        
					}catch (Exception e) {
					}
    			
    		}
    	}
    	
    	
    	// Nothing has been written to out yet, so the response is uncommitted and reset can clear
    	// the text/html type and buffer before binary output.
    	response.reset();
    	response.setContentType("bin");
    	response.setHeader("Location", "FileLog.csv");
    	// Content-Disposition attachment makes the browser save the body as FileLog.csv.
    	response.setHeader("Content-Disposition", "attachment; filename=FileLog.csv");
    	OutputStream out1 = response.getOutputStream();
    	InputStream in = new FileInputStream(filePath);
    	byte[] buffer = new byte[1024];
    	int i = -1;
    	// The file is copied in 1 KB chunks until read returns -1 at end of file.
    	while ((i = in.read(buffer)) != -1) {
    		out1.write(buffer, 0, i);
    	}
    	out1.flush();
    	out1.close();
    	in.close();
    	// The temp file is removed only after its contents have been streamed and both streams
    	// closed.
    	new File(filePath).delete();
    } catch( final Throwable t ) {
      // Error handling matches the form page: a SkipPageException is ignored, and other errors
      // clear the buffer and go to handlePageException.
      if( !( t instanceof javax.servlet.jsp.SkipPageException ) ) {
        out = _jspx_out;
        if ( out != null && out.getBufferSize() != 0 ) try { out.clearBuffer(); } catch( final java.io.IOException e1 ) {}
        if( _jspx_page_context != null ) _jspx_page_context.handlePageException( t );
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }

  }

}
