/*
 * Builds a CSV export of file-sync log entries and sends it to the browser as a download. The
 * request's user, folder, date range and operation-type filters are normalised and passed to the
 * "FileSyncModel" service. A localized header and one line per returned row go into a temporary
 * file, which is then copied to the response and deleted. Both date filters are whole days: the
 * start is that day's midnight and the end is the following midnight. The temp file's path is the
 * only state shared between the writing, streaming and cleanup steps.
 */
package org.apache.jsp.basic.system.logs.filereport.sync;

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

public final class page_005freport_005fsynclog_005fresult_jsp extends org.apache.jasper.runtime.HttpJspBase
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
          String a_vc_UserListId= JspTools.getPara(request,"Pk_UserListId");
          // Missing and empty parameters are both turned into "", so the service call never
          // receives null for these filters.
          if(a_vc_UserListId == null || a_vc_UserListId.length() == 0){
            a_vc_UserListId="";
          }
          String a_vc_ParentFold= JspTools.getPara(request,"Tx_ParentFold");
          if(a_vc_ParentFold == null || a_vc_ParentFold.length() == 0){
            a_vc_ParentFold="";
          }
          String a_vc_StartTime = JspTools.getPara(request,"Dt_StartTime");
          if(a_vc_StartTime!=null && a_vc_StartTime.length()>0){
              // The bare day gets " 00:00:00" appended, is parsed to epoch millis and is formatted
              // back. Day D therefore becomes the first instant of D.
              a_vc_StartTime = KTimeTools.Long2String(KTimeTools.String2Long(a_vc_StartTime+" 00:00:00"));
          }else{
              a_vc_StartTime="";
          }
          String a_vc_EndTime = JspTools.getPara(request,"Dt_EndTime");
          if(a_vc_EndTime!=null && a_vc_EndTime.length()>0){
              // Adding 86400000 ms (24 × 60 × 60 × 1000) moves the end bound to midnight after the
              // chosen day. This keeps the whole end day inside the range.
              a_vc_EndTime = KTimeTools.Long2String(KTimeTools.String2Long(a_vc_EndTime+" 00:00:00")+86400000L);
          }else{
              a_vc_EndTime="";
          }
          String a_vc_OperaType = JspTools.getPara(request,"I_OperaType");
          if(a_vc_OperaType == null || a_vc_OperaType.length() == 0){
              a_vc_OperaType="";
          }
          // The type text is converted with -1 as the fallback value, and that int is what goes
          // into the query arguments.
          int i_OperaType = KStringTools.toInt(a_vc_OperaType,-1);

          //读取同步日志
          String result[][]=(String[][])KBus.invoke("FileSyncModel","getSyncFileLog",
          		new Object[]{a_vc_UserListId,a_vc_ParentFold,a_vc_StartTime,a_vc_EndTime,i_OperaType,-1,-1});

          //将字符串写入文件
          String expName = "SyncLog";
          // sblogtxt holds one CSV line at a time. srrtemp only supplies the temp-file prefix.
          StringBuffer sblogtxt= new StringBuffer();
          StringBuffer srrtemp = new StringBuffer(expName);
          
          String rowName=KBus.getLang("v.username")+ ","+KBus.getLang("v.address")+","+ KBus.getLang("v.file")+KBus.getLang("v.name")+","+ KBus.getLang("v.date")+","+ KBus.getLang("v.type")+","+KBus.getLang("v.desc");
          // createTempFile creates an empty, uniquely named file in the default temp directory.
          // Its path is reused for the header, the row appends, the download copy and the final
          // delete.
          String fileName=java.io.File.createTempFile(srrtemp.toString(), ".csv").getPath();  //得到临时文件位置
          try{
            // Opening with append=false truncates the file, so the header is always its first
            // line. An exception here is logged and the export carries on. No charset is given, so
            // the platform default encoding applies.
            Writer memoryWriter = new java.io.OutputStreamWriter(new java.io.FileOutputStream(fileName, false));
            memoryWriter.write(rowName + "\r\n");
            memoryWriter.close();
          }catch (Exception e){
             KLog.error(e);
          }

          String LogRetmes="";
          String DateNum="";
          if(result!=null){
              for(int i=0;i<result.length;i++){
                  // Column 3 holds epoch millis as text and is reformatted into a readable date
                  // for the export.
                  DateNum=KTimeTools.Long2String(KStringTools.toLong(result[i][3]));
                  LogRetmes = "";
                  // Column 4 holds the operation code. Each known code maps to a localized label,
                  // and any other value becomes the generic "other" label.
                  if(result[i][4].equals(String.valueOf("CreateFile"))){//新建文件
                      LogRetmes =KBus.getLang("v.create+v.file");
                  }else if (result[i][4].equals(String.valueOf("CreateVersion"))){//新建版本
                      LogRetmes =KBus.getLang("v.create+v.version");
                  }
                  else if(result[i][4].equals(String.valueOf("WriteFile"))){//覆盖当前版本
                      LogRetmes = KBus.getLang("v.overwrite+v.currentversion");
                  }
                  else if(result[i][4].equals(String.valueOf("DownloadFile"))){//下载文件；
                      LogRetmes = KBus.getLang("v.download+v.file");
                  }
                  else if(result[i][4].equals(String.valueOf("DeleteLocal"))){//删除本地文件
                      LogRetmes = KBus.getLang("v.delete+v.local+v.file");
                  }else{
                      LogRetmes =KBus.getLang("v.other");
                  }

                  //操作结果
                  String LogResult = "";
                  // Column 5 is "1" for success and "0" for failure. Any other value leaves the
                  // result text empty.
                  if(result[i][5].equalsIgnoreCase("1")){
                     LogResult = KBus.getLang("v.operationok");
                  }
                  if(result[i][5].equalsIgnoreCase("0")){
                     LogResult =KBus.getLang("v.operationfailed");
                  }
                  //描述
                  String readdesc = "";
                  if(result[i][6] != null && result[i][6].length() > 0) {
                      // Embedded CRLF pairs become spaces, so one log entry cannot spill over
                      // several CSV lines.
                      readdesc = result[i][6].replaceAll("\r\n"," ");
                  }


                      // Columns 0–2 are written as they are, in the order the header names them
                      // (user, address, file name). No quoting is added around any field.
                      sblogtxt.append(result[i][0]+','+result[i][1]+','+result[i][2]+','+DateNum+','+LogRetmes+','+LogResult+readdesc);

                      try {
                      // The file is reopened in append mode for every row. Write failures here are
                      // swallowed without logging, and the loop moves on to the next row.
                      Writer memoryWriter = new java.io.OutputStreamWriter(new java.io.FileOutputStream(fileName,true));
                      memoryWriter.write(sblogtxt.toString()+ "\r\n");
                      memoryWriter.close();
                      }catch (Exception e){
                      }
                      // A fresh buffer makes sure the next row does not repeat this one's text.
                      sblogtxt=new StringBuffer();

              }
          }

          //将文件以附件形式送出
          response.reset();
          // Because of the reset just before, the earlier text/html content type and any buffered
          // output are gone, and only the file bytes reach the client.
          response.setContentType("bin");
          response.setHeader("Location", expName+".csv");
          // The attachment disposition makes the browser save the file as SyncLog.csv rather than
          // under the random temp name.
          response.setHeader("Content-Disposition", "attachment; filename=" +expName+".csv");
          java.io.OutputStream os = response.getOutputStream();
          java.io.InputStream istr = new java.io.FileInputStream(fileName);
          byte buffer[] = new byte[1024];
          int len; //每次读取的字节长度。
          // The file is copied in 1024-byte chunks until read returns -1 at end of file.
          while ((len = istr.read(buffer)) != -1) {
            os.write(buffer, 0, len); //一边读,一边写。
          }
          os.flush();
          os.close();
          istr.close();
          // The temp file is removed only when streaming finished without an exception.
          new java.io.File(fileName).delete();
          
        } catch (Throwable t) {
          // SkipPageException passes through quietly. Any other error clears buffered output and
          // goes to the page's error handling.
          if (!(t instanceof SkipPageException)){
            out = _jspx_out;
            if (out != null && out.getBufferSize() != 0)
              try { out.clearBuffer(); } catch (java.io.IOException e) {}
            if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
          }
        } finally {
          // The page context is released on both the success and the failure path.
          _jspxFactory.releasePageContext(_jspx_page_context);
        }
  }
}
