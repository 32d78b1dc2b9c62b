/*
 * Exports per-user activity counts as a CSV download. It reads user-list, folder and date-range
 * filters, splits the user list on commas and adds a trailing slash to longer folder paths. These
 * values go to the "FileLogModel" statistics call together with a fixed set of log type codes. The
 * returned rows are written after a localized header into a temporary file, which is streamed to
 * the response as UserStat.csv and then deleted.
 */
package org.apache.jsp.basic.system.logs.filereport.user;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.io.Writer;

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

public final class page_005freport_005fuserstat_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

          // 参数
          String a_vc_UserListId = JspTools.getPara(request,"Pk_UserListId");
          // A null or empty value becomes "", so the later split(",") has a string to work on.
          if(a_vc_UserListId == null || a_vc_UserListId.length() == 0){
              a_vc_UserListId ="";
          }

          String a_vc_ParentFold = JspTools.getPara(request,"Tx_ParentFold");
          if(a_vc_ParentFold == null || a_vc_ParentFold.length() == 0){
              a_vc_ParentFold ="";
          }

          // A one-character folder such as "/" is left alone, while a longer one gets a slash
          // appended: "/docs" becomes "/docs/".
          if(a_vc_ParentFold != null && a_vc_ParentFold.length() > 0) {
              if(a_vc_ParentFold.length() > 1) {
                  a_vc_ParentFold = a_vc_ParentFold + "/";
              }
          }
          String a_vc_StartTime = JspTools.getPara(request,"Dt_StartTime");
          if(a_vc_StartTime!=null && a_vc_StartTime.length()>0){
              a_vc_StartTime = KTimeTools.Long2String(KTimeTools.String2Long(a_vc_StartTime+" 00:00:00"));
          }else{
              a_vc_StartTime="";
          }
          String a_vc_EndTime = JspTools.getPara(request,"Dt_EndTime");
          if(a_vc_EndTime!=null && a_vc_EndTime.length()>0){
              // The end bound is the day after the chosen day at midnight (plus 86400000 ms),
              // which keeps the end day included in the statistics.
              a_vc_EndTime = KTimeTools.Long2String(KTimeTools.String2Long(a_vc_EndTime+" 00:00:00")+86400000L);
          }else{
              a_vc_EndTime="";
          }
          //读取用户统计，按以下日志类型统计
          int[] logTypes= { 1, 5, 11, 6, 26};
          // split(",") turns "a,b" into {"a","b"} and "" into a one-element array holding "". The
          // fixed logTypes array travels with the filters unchanged.
          String result[][] = (String[][])KBus.invoke("FileLogModel","reportUserStat",new Object[]{a_vc_UserListId.split(","),a_vc_ParentFold,a_vc_StartTime,a_vc_EndTime,logTypes});

          //将字符串写入文件
          String expName = "UserStat";
          StringBuffer sblogtxt= new StringBuffer();
          StringBuffer srrtemp = new StringBuffer(expName);
          
          // The header has five localized labels joined by commas and is written first, before any
          // data rows.
          String rowName=KBus.getLang("v.username")+ ","+KBus.getLang("v.create+v.times")+","+ KBus.getLang("v.modify+v.times")+","+ KBus.getLang("v.download+v.times")+","+KBus.getLang("v.preview+v.times") ;
          // The temp file's path is shared by the header write, the row appends, the download copy
          // and the delete.
          String fileName=java.io.File.createTempFile(srrtemp.toString(), ".csv").getPath();  //得到临时文件位置
          try{
            // append=false truncates the file before the header goes in. A failure is logged and
            // the export carries on.
            Writer memoryWriter = new java.io.OutputStreamWriter(new java.io.FileOutputStream(fileName, false));
            memoryWriter.write(rowName + "\r\n");
            memoryWriter.close();
          }catch (Exception e){
              KLog.error(e);
          }

          if(result!=null){
              for(int i=0;i<result.length;i++){
                  // Each row starts from an empty buffer, so no text carries over from the
                  // previous user.
                  sblogtxt = new StringBuffer();

                  String w_vc_Username = result[i][0];
                  String tempw_vc_UserlistId = result[i][1];
                  // Columns 2 and 3 are parsed as ints and added together, so "3" and "4" give
                  // "7".
                  String w_creatTimes = String.valueOf(KStringTools.toInt(result[i][2])+KStringTools.toInt(result[i][3]));

                  String w_vc_DownTime = result[i][4];
                  String w_vc_UpTimes = result[i][5];
                  // The line holds, in order, the username, column 1, that sum, column 4 and
                  // column 5, joined by commas.
                  sblogtxt.append(w_vc_Username).append(",").append(tempw_vc_UserlistId).append(",").append(w_creatTimes).append(",").append(w_vc_DownTime).append(",").append(w_vc_UpTimes);
                  try {
                  // Each row opens the file in append mode, and any error while writing is dropped
                  // without logging.
                  Writer memoryWriter = new java.io.OutputStreamWriter(new java.io.FileOutputStream(fileName,true));
                  memoryWriter.write(sblogtxt.toString()+ "\r\n");
                  memoryWriter.close();
                  }catch (Exception e){
                  }
              }
          }

          //将文件以附件形式送出
          response.reset();
          // After the reset before this line, the earlier text/html type and buffered output are
          // cleared, so the response carries only the file.
          response.setContentType("bin");
          response.setHeader("Location", expName+".csv");
          response.setHeader("Content-Disposition", "attachment; filename=" +expName+".csv");
          java.io.OutputStream os = response.getOutputStream();
          java.io.InputStream istr = new java.io.FileInputStream(fileName);
          byte buffer[] = new byte[1024];
          int len; //每次读取的字节长度。
          // Bytes are copied 1024 at a time until read reports end of file with -1.
          while ((len = istr.read(buffer)) != -1) {
            os.write(buffer, 0, len); //一边读,一边写。
          }
          os.flush();
          os.close();
          istr.close();
          // Deletion runs only when the copy completed. An exception earlier jumps to the handler
          // below and skips it.
          new java.io.File(fileName).delete();
          
        } catch (Throwable t) {
          // Errors other than SkipPageException clear pending output and are handed to the page's
          // error handling.
          if (!(t instanceof SkipPageException)){
            out = _jspx_out;
            if (out != null && out.getBufferSize() != 0)
              try { out.clearBuffer(); } catch (java.io.IOException e) {}
            if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
          }
        } finally {
          // The finally block releases the page context whether or not the export succeeded.
          _jspxFactory.releasePageContext(_jspx_page_context);
        }
  }
}
