/*
 * Reports the progress of one upload as an AJAX response. The request's Pk_OperationId is prefixed
 * to six fixed suffixes to form keys, and their string values are read through KBus.invoke on
 * CacheModel get. The byte counts and start time are turned into longs, from which the code
 * derives a speed, a remaining time and readable sizes. These, with the raw status, error, path
 * and byte counts, go into an AjaxObject whose toString is the response body. The status key
 * matches the one the cancel page writes, and the field names match what the progress page's
 * script reads.
 */
package org.apache.jsp.units.secretfile.applet_005flocalmodify.progress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fget_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One shared factory serves every request; it hands out and takes back the PageContext used in
   * _jspService.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request: the expression factory comes from the application's JSP context
   * and the annotation processor from a servlet-context attribute named after its class.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * The steps run in a fixed order: read the id, fetch the cached values, derive the figures, then
   * write the JSON-like text. A throw at any step lands in the catch below.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      com.kass.bus.KBus.getThreadUserId();
      java.lang.String Pk_OperationId;
      // A missing parameter gives an empty id, so every key becomes just its suffix, such as
      // "_Progress_Path".
      if(request.getParameter("Pk_OperationId") == null){
    	  Pk_OperationId="";
      }else{
    	  Pk_OperationId=(java.lang.String) request.getParameter("Pk_OperationId");
      }
      java.lang.String Tx_Path_Key;Tx_Path_Key=Pk_OperationId+"_Progress_Path";
      java.lang.String L_TotalSize_Key;L_TotalSize_Key=Pk_OperationId+"_Progress_TotalSize";
      java.lang.String L_BeginTime_Key;L_BeginTime_Key=Pk_OperationId+"_Progress_BeginTime";
      java.lang.String L_ReadSize_Key;L_ReadSize_Key=Pk_OperationId+"_Progress_ReadSize";
      java.lang.String I_UploadStatus_Key;I_UploadStatus_Key=Pk_OperationId+"_Progress_UploadStatus";
      java.lang.String Tx_UploadError_Key;Tx_UploadError_Key=Pk_OperationId+"_Progress_UploadError";
      java.lang.String Tx_Path;Tx_Path=(java.lang.String) com.kass.bus.KBus.invoke("CacheModel","get",new Object[]{null,Tx_Path_Key});
      java.lang.String L_TotalSize;L_TotalSize=(java.lang.String) com.kass.bus.KBus.invoke("CacheModel","get",new Object[]{null,L_TotalSize_Key});
      java.lang.String L_ReadSize;L_ReadSize=(java.lang.String) com.kass.bus.KBus.invoke("CacheModel","get",new Object[]{null,L_ReadSize_Key});
      java.lang.String I_UploadStatus;I_UploadStatus=(java.lang.String) com.kass.bus.KBus.invoke("CacheModel","get",new Object[]{null,I_UploadStatus_Key});
      java.lang.String Tx_UploadError;Tx_UploadError=(java.lang.String) com.kass.bus.KBus.invoke("CacheModel","get",new Object[]{null,Tx_UploadError_Key});
      java.lang.String L_BeginTime;L_BeginTime=(java.lang.String) com.kass.bus.KBus.invoke("CacheModel","get",new Object[]{null,L_BeginTime_Key});
      // These three longs feed every derived figure; the raw strings are still sent unchanged as
      // L_TotalSize and L_ReadSize.
      long LL_TotalSize;LL_TotalSize=com.kass.commons.utils.KStringTools.toLong(L_TotalSize);
      long LL_BeginTime;LL_BeginTime=com.kass.commons.utils.KStringTools.toLong(L_BeginTime);
      long LL_ReadSize;LL_ReadSize=com.kass.commons.utils.KStringTools.toLong(L_ReadSize);
      // elapsed seconds since the upload began
      long LL_DEF_TIME;LL_DEF_TIME=(System.currentTimeMillis()- LL_BeginTime)/1000;
      double lv_speed;
      java.lang.String lv_speed_unit;
      // Within the first whole second the elapsed time truncates to 0. The page then returns with
      // an empty body, which also keeps the divisions below from dividing by zero.
      if(LL_DEF_TIME == 0){
      	return;
      }
      // Example: 5,000,000 bytes read in 10 s gives lv_speed1 = 40,000,000 / 10 = 4,000,000,
      // lv_speed2 = 4,000 and lv_speed3 = 4. The product and quotient are long arithmetic, so
      // fractions are dropped before the value is stored as a double.
      double lv_speed1;
      double lv_speed2;
      double lv_speed3;
      // speed in bits per second
      lv_speed1=LL_ReadSize*8/LL_DEF_TIME;lv_speed2=lv_speed1/1000;lv_speed3=lv_speed2/1000;
      	if(lv_speed3>1){lv_speed=lv_speed3;lv_speed_unit="Mbps";
      	}else if(lv_speed2>1){lv_speed=lv_speed2;lv_speed_unit="Kbps";
      	}else{lv_speed=lv_speed1;lv_speed_unit="bps";}
      double lv_speed1_B;
      double lv_speed2_B;
      double lv_speed3_B;
      // speed in bytes per second, which is what is reported
      lv_speed1_B=lv_speed1/8;lv_speed2_B=lv_speed1_B/1000;lv_speed3_B=lv_speed2_B/1000;
      	// Continuing the example, lv_speed1_B = 500,000, lv_speed2_B = 500 and lv_speed3_B = 0.5.
      	// The K/S branch is taken, so Tx_UploadSpeed becomes "500.00K/S". A unit is chosen only
      	// once its value exceeds 1.
      	if(lv_speed3_B>1){lv_speed=lv_speed3_B;lv_speed_unit="M/S";
      	}else if(lv_speed2_B>1){lv_speed=lv_speed2_B;lv_speed_unit="K/S";
      	}else{lv_speed=lv_speed1_B;lv_speed_unit="byte/s";}
      // With 20,000,000 bytes total, the remaining 15,000,000 bytes at 500,000 B/s gives out_time
      // = 30 seconds.
      int out_time;
      int out_hour;
      int out_min;
      int out_sec;
      // remaining seconds, split into hours, minutes and seconds
      out_time = new Double((LL_TotalSize-LL_ReadSize)/lv_speed1_B).intValue();out_hour=0;out_min=0;out_sec=out_time;
      	// Example: 3725 s splits into 1 hour, 2 minutes and 5 seconds. Exactly 3600 fails the >
      	// 3600 test and is shown as 60 minutes and 0 seconds, and 60 or less stays whole seconds.
      	if (out_time>3600){out_hour = out_time/(60*60);out_min = (out_time - out_hour*60*60)/60;out_sec = out_time - out_hour*60*60 - out_min*60;
      	}else if(out_time>60){out_min = out_time/60;out_sec = out_time - out_min*60;}
      // Hours and minutes are added only when non-zero; seconds are always added, each followed by
      // its localized unit text.
      java.lang.String Tx_RemainTime="";
      if(out_hour > 0){
      	Tx_RemainTime=Tx_RemainTime+String.valueOf(out_hour)+com.kass.bus.KBus.getLang("v.hour");
      }
      if(out_min >0){
      	Tx_RemainTime=Tx_RemainTime+String.valueOf(out_min)+com.kass.bus.KBus.getLang("v.minute");
      }
      Tx_RemainTime=Tx_RemainTime+String.valueOf(out_sec)+com.kass.bus.KBus.getLang("v.second");
      java.lang.String v_unit="";
      double v_size_format=0;
      // Sizes use 1024-based steps. Below 1 MiB the division is long, so 1,536 bytes shows as
      // "1.0K". Above it the second division is by 1024.0, so 2,621,440 bytes shows as "2.5M".
      if(LL_TotalSize<1024){
    	  v_size_format=LL_TotalSize; v_unit="byte";
      }else if(LL_TotalSize<1024*1024){
    	  v_size_format=LL_TotalSize/1024; v_unit="K";
      }else{
    	  v_size_format=LL_TotalSize/1024/1024.0; v_unit="M";
      }
      java.lang.String v_unit_1="";
      double v_size_format_1=0;
      if(LL_ReadSize<1024){
    	  v_size_format_1=LL_ReadSize; v_unit_1="byte";
      }else if(LL_ReadSize<1024*1024){
    	  v_size_format_1=LL_ReadSize/1024; v_unit_1="K";
      }else{
    	  v_size_format_1=LL_ReadSize/1024/1024.0; v_unit_1="M";
      }
      // One decimal for sizes and two for speed.
      java.text.DecimalFormat df = new java.text.DecimalFormat("######.0");
      java.lang.String Tx_TotalSize=String.valueOf(df.format(v_size_format))+v_unit;
      java.lang.String Tx_ReadSize=String.valueOf(df.format(v_size_format_1))+v_unit_1;
      java.text.DecimalFormat df2 = new java.text.DecimalFormat("######.00");
      java.lang.String Tx_UploadSpeed=String.valueOf(df2.format(lv_speed))+lv_speed_unit;
      // These keys are the names the progress page's update() reads with result.get.
      com.kass.util.AjaxObject ajaxobject=(com.kass.util.AjaxObject)new com.kass.util.AjaxObject();
      ajaxobject.put("Tx_Path", Tx_Path);
      ajaxobject.put("I_UploadStatus", I_UploadStatus);
      ajaxobject.put("Tx_UploadError", Tx_UploadError);
      ajaxobject.put("L_TotalSize", L_TotalSize);
      ajaxobject.put("L_ReadSize", L_ReadSize);
      ajaxobject.put("Tx_TotalSize", Tx_TotalSize);
      ajaxobject.put("Tx_ReadSize", Tx_ReadSize);
      ajaxobject.put("Tx_UploadSpeed", Tx_UploadSpeed);
      ajaxobject.put("Tx_RemainTime", Tx_RemainTime);
      out.write(ajaxobject.toString());
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable discards the buffered
      // output and is passed to handlePageException. The finally block releases the context in
      // every case.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
