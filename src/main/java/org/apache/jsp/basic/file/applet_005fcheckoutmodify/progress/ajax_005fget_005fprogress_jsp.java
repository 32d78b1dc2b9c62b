/*
 * Reports the progress of one upload, keyed by the Pk_OperationId request parameter, as an
 * AjaxObject string. It reads eight values from the CacheModel cache under keys built from that
 * id. From the byte counts and start time it works out a byte speed, a remaining time and readable
 * sizes, then writes both the raw and the formatted values. The status it returns is the one the
 * cancel page overwrites, and the progress page polls this page with the same id.
 */
package org.apache.jsp.basic.file.applet_005fcheckoutmodify.progress;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.AjaxObject;

import java.text.DecimalFormat;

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

public final class ajax_005fget_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // 8 KB buffered writer with autoflush and a session; the context obtained here must be
      // released in the finally block.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      

	// A missing id becomes an empty string, so the keys then start with the bare suffix, e.g.
	// "_Progress_Path".
	String Pk_OperationId = (request.getParameter("Pk_OperationId")==null) ? "" : (String)(request.getParameter("Pk_OperationId"));
	KBus.getThreadUserId();
	
	//设置进度监视
	String ProgressKey_Path = Pk_OperationId + "_Progress_Path";				//路径Key前缀
	// Every key is the id plus a fixed suffix; the cancel page writes the status under the same
	// "<id>_Progress_UploadStatus" form, so the suffixes must stay in step.
	String ProgressKey_CurrentCount = Pk_OperationId + "_Progress_CurrentCount";				//当前文件序号Key前缀
	String ProgressKey_TotalCount = Pk_OperationId + "_Progress_TotalCount";			//文件总数Key前缀
	String ProgressKey_TotalSize = Pk_OperationId + "_Progress_TotalSize";				//总长Key前缀
	String ProgressKey_BeginTime = Pk_OperationId + "_Progress_BeginTime";	//开始时间Key前缀
	String ProgressKey_ReadSize = Pk_OperationId + "_Progress_ReadSize";			//读取大小Key前缀
	String ProgressKey_UploadStatus = Pk_OperationId + "_Progress_UploadStatus";	//上传状态
	String ProgressKey_UploadError  = Pk_OperationId + "_Progress_UploadError"; 
	
	// Each value is read as a String through KBus "CacheModel" "get" with a null first argument;
	// counts, status and error are later passed through unparsed.
	String Tx_Path = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_Path} );
	String Tx_CurrentCount = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_CurrentCount} );
	String Tx_TotalCount = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_TotalCount} );
	String Tx_TotalSize = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_TotalSize} );
	String Tx_ReadSize = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_ReadSize} );
	String Tx_UploadStatus = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_UploadStatus} );
	String Tx_UploadError = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_UploadError} );
	String Tx_BeginTime = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_BeginTime} );
	
	// Sizes are bytes and the begin time is milliseconds, as the subtraction from
	// currentTimeMillis below requires.
	long iTotalSize = KStringTools.toLong(Tx_TotalSize);
	long iBeginTime = KStringTools.toLong(Tx_BeginTime);
	long iReadSize = KStringTools.toLong(Tx_ReadSize);
	long iTimePass = System.currentTimeMillis() - iBeginTime;
	
	//传输了多少秒了 
	iTimePass = iTimePass/1000;
	// Elapsed time was floored to whole seconds; under one second the page returns before writing
	// anything, which also keeps the speed division below from dividing by zero, and the finally
	// block still releases the context.
	if(iTimePass==0) return;

	//上传速度(比特) = 比特数 / 秒
	double iSpead = (iReadSize*8)/iTimePass;
	//上传速度(Kbps)
	double iSpeadKbps = iSpead/1000;
	//上传速度(Mbps)
	double iSpeadMbps = iSpeadKbps/1000;
	
	String _sSpeadUnit = "bps";
	double _lSpead = iSpead;
	if(iSpeadMbps>1){
		_lSpead = iSpeadMbps;
		_sSpeadUnit = "Mbps";
	}else if(iSpeadKbps>1){
		_lSpead = iSpeadKbps;
		_sSpeadUnit = "Kbps";
	}
	
	//速度(byte/s) = 比特速度 / 8
	double iSpeadByte = iSpead/8.0;
	//速度(K/s)
	double iSpeadKilo = iSpeadByte/1000;
	//速度(M/s)
	double iSpeadMega = iSpeadKilo/1000;
	
	// The byte speed takes the largest unit whose value is strictly above 1, in steps of 1000:
	// 2,500,000 bytes in 10 s is 250,000 byte/s, 250 K/S, 0.25 M/S, so "250.00K/S" is sent.
	String sSpeadUnit = "byte/s";
	double lSpead = iSpeadByte;
	if(iSpeadMega>1){
		lSpead = iSpeadMega;
		sSpeadUnit = "M/S";
	}else if(iSpeadKilo>1){
		lSpead = iSpeadKilo;
		sSpeadUnit = "K/S";
	}
	
	//计算剩余时间
	int iRemainSecond = (iSpeadByte > 0) ? new Double((iTotalSize - iReadSize)/iSpeadByte).intValue() : 0;
	
	//剩余时间, iRemainSecond 最后只保留秒数
	int ihour = 0;	//小时
	// Remaining seconds are (total - read) / bytes per second, truncated, or 0 when the speed is
	// 0; 5,000,000 total and 2,500,000 read at 250,000 byte/s gives 10. Hours split off only above
	// 3600, minutes above 60: 3725 gives 1 hour, 2 minutes, 5 seconds.
	int iminute = 0; //分钟
	if(iRemainSecond>3600){
		ihour = iRemainSecond/3600;
		iRemainSecond = iRemainSecond-ihour*60*60;
		iminute = iRemainSecond/60;
		iRemainSecond = iRemainSecond - iminute*60;
		
	}else if(iRemainSecond>60){
		iminute = iRemainSecond/60;
		iRemainSecond = iRemainSecond - iminute*60;
	}
	String sRemainTime = "";
	// Hour and minute parts appear only when non-zero; the seconds part always appears, with
	// localized unit words.
	if(ihour>0) sRemainTime += String.valueOf(ihour) + KBus.getLang("v.hour");
	if(iminute>0) sRemainTime += String.valueOf(iminute) + KBus.getLang("v.minute");
	sRemainTime += String.valueOf(iRemainSecond) + KBus.getLang("v.second");
	
	
	// Sizes step by 1024; the K branch divides as longs, dropping the fraction, and the M branch
	// floors to whole K before dividing by 1024.0, so 1,572,864 bytes gives 1536 K and then 1.5 M.
	String sTotalSizeUnit = "";
	double iTotalSizeValue = 0;
	if(iTotalSize<1024){
		sTotalSizeUnit = "byte";
		iTotalSizeValue = iTotalSize;
	}else if(iTotalSize<1024*1024){
		sTotalSizeUnit = "K";
		iTotalSizeValue = iTotalSize/1024;
	}else{
		sTotalSizeUnit = "M";
		iTotalSizeValue = (iTotalSize/1024)/1024.0;
	}
	
	// Same scaling for the bytes read so far.
	String sReadSizeUnit = "";
	double iReadSizeValue = 0;
	if(iReadSize<1024){
		sReadSizeUnit = "byte";
		iReadSizeValue = iReadSize;
	}else if(iReadSize<1024*1024){
		sReadSizeUnit = "K";
		iReadSizeValue = iReadSize/1024;
	}else{
		sReadSizeUnit = "M";
		iReadSizeValue = (iReadSize/1024)/1024.0;
	}
		
	// One decimal place for sizes, two for the speed.
	DecimalFormat df = new DecimalFormat("######.0");
	String sTotalSize = String.valueOf(df.format(iTotalSizeValue)) + sTotalSizeUnit;
	String sReadSize = String.valueOf(df.format(iReadSizeValue)) + sReadSizeUnit;
	
	
	df = new DecimalFormat("######.00");
	String sUploadSpeed = String.valueOf(df.format(lSpead)) + sSpeadUnit;
	
	
	AjaxObject ajaxObject = new AjaxObject();
	ajaxObject.put("Tx_Path",Tx_Path);
	ajaxObject.put("I_CurrentCount",Tx_CurrentCount);
	ajaxObject.put("I_TotalCount",Tx_TotalCount);
	ajaxObject.put("I_UploadStatus",Tx_UploadStatus);
	ajaxObject.put("Tx_UploadError",Tx_UploadError);
	
	// L_ entries carry the unformatted byte counts, which the progress page divides to get its
	// percentage; the Tx_ entries below are display text.
	ajaxObject.put("L_TotalSize",Tx_TotalSize);
	ajaxObject.put("L_ReadSize",Tx_ReadSize);
	
	ajaxObject.put("Tx_TotalSize",sTotalSize);
	ajaxObject.put("Tx_ReadSize",sReadSize);
	ajaxObject.put("Tx_UploadSpeed",sUploadSpeed);
	ajaxObject.put("Tx_RemainTime",sRemainTime);	
	
	// The AjaxObject's string form is the whole response body.
	out.write(ajaxObject.toString());
	

    } catch (Throwable t) {
      // On any failure other than SkipPageException, buffered output is discarded before the
      // page-context error handling runs, so a half-written reply is not sent.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on a normal end, on the early return and on error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
