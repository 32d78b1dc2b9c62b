/*
 * Receives a multipart attachment upload, stores each file part under a folder derived from the
 * current date and time, and reports progress and outcome through cache entries. The operation id
 * and the target name come from cache entries this page only reads, so they must be present before
 * the form is posted. The page seeds the progress keys, streams each file part to
 * SystemFileModel.createFile, and finishes by setting the status to "1" and committing, or on an
 * exception to "-1" with the message after a rollback. KassProgressListener updates the read-size
 * key while the request body is parsed.
 */
package org.apache.jsp.units.workflow.data;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

import java.io.File;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 附件上传
 * <li>该界面并无数据，有值的为缓存
 * <li>缓存:操作编号+_Progress_UploadStatus，值为-1:错误1:完成
 * <li>缓存:操作编号+_Progress_UploadError，值为:上传错误的原因
 */
public final class action_005fupload_005fattachment_jsp extends org.apache.jasper.runtime.HttpJspBase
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

      out.write("\r\n\r\n");

	java.lang.String user_id=KBus.getThreadUserId()==null?"":KBus.getThreadUserId();
	java.lang.String current_date=KTimeTools.parseDate(KTimeTools.getTimeString());//当前日期
	java.lang.String current_time=KTimeTools.Long2String(KTimeTools.getTimeLong(),"yyyyMMddHHmmss");//yyyyMMdd+HHmmss
	// The folder is built as /WorkflowModel/Attachment/ followed by characters 0-4, 5-7 and
	// everything from index 8 of current_date, then the last six digits of current_time. For a
	// time string of the form yyyyMMddHHmmss those six digits are HHmmss, so uploads within the
	// same second share a folder.
	java.lang.String save_path="/WorkflowModel/Attachment/"+current_date.substring(0,4)+"/"+current_date.substring(5,7)+"/"+current_date.substring(8)+"/"+current_time.substring("yyyyMMdd".length());
	java.lang.String savefilepath="";
  	//获取缓存中Tx_Name
	java.lang.String operation_id=(java.lang.String)KBus.invoke("CacheModel","get",new Object[]{null,KBus.getThreadUserId()+"_Pk_OperationId_CreateFile"});
    java.lang.String name=(java.lang.String)KBus.invoke("CacheModel","get",new Object[]{null,operation_id+"_Tx_Name"});
  	savefilepath=save_path+"/"+name;
	savefilepath=KStringTools.parsePath(savefilepath);
	//保存操作信息
	java.lang.String key_progresspath=operation_id+"_Progress_Path";
	java.lang.String key_progresssize=operation_id+"_Progress_TotalSize";
	java.lang.String key_beginlong=operation_id+"_Progress_BeginTime";
	java.lang.String key_readsize=operation_id+"_Progress_ReadSize";
	java.lang.String key_uploadstatus=operation_id+"_Progress_UploadStatus";				
	java.lang.String key_uploaderror=operation_id+"_Progress_UploadError";
	
	KBus.invoke("CacheModel","put",new Object[]{null,key_progresspath,savefilepath});					//缓存:进度条:上传文件生成路径
	// getContentLength is -1 when the request length is unknown, and that value is cached as the
	// total size.
	KBus.invoke("CacheModel","put",new Object[]{null,key_progresssize,String.valueOf(request.getContentLength())});	//缓存:进度条:总大小
	KBus.invoke("CacheModel","put",new Object[]{null,key_beginlong,String.valueOf(System.currentTimeMillis())});	//缓存:进度条:开始时间
	KBus.invoke("CacheModel","put",new Object[]{null,key_readsize,"0"});	//缓存:进度条:已读大小
	KBus.invoke("CacheModel","put",new Object[]{null,key_uploadstatus,"0"});			//缓存:进度条:上传状态(值为-1:发生错误1:完成)
	KBus.invoke("CacheModel","put",new Object[]{null,key_uploaderror,""});	//缓存:进度条:上传错误信息
	
	//创建目录
	java.lang.String filepath="";
	java.lang.String error="";
	try{
	  if(!(Boolean)KBus.invoke("SystemFileModel","isDir",new Object[]{save_path})){
	  	if(!(Boolean)KBus.invoke("SystemFileModel","createDirs",new Object[]{save_path})){
		  	throw new Exception(KBus.getLang("e.100504")+": "+save_path );
		}
	  }			           
	  DiskFileItemFactory factory = new DiskFileItemFactory();
	  factory.setSizeThreshold(128*1024);//内存缓冲阈值
	  File temp=new File(System.getProperty("java.io.tmpdir"));
	  factory.setRepository(temp);
	  ServletFileUpload upload = new ServletFileUpload();
	  upload.setProgressListener(new KassProgressListener(user_id,operation_id));
	  //上传文件
	  upload.setHeaderEncoding("ISO-8859-1");
		FileItemIterator iter = upload.getItemIterator(request);
		while (iter.hasNext()) {
			FileItemStream stream = iter.next();
	        InputStream inputStream = stream.openStream();
			if(!stream.isFormField()) {
                String tempfile=stream.getName();

				//文件名
				tempfile=KStringTools.getName(KStringTools.parsePath(new String(tempfile.getBytes("ISO-8859-1"),"utf-8")));
                filepath=save_path+"/"+tempfile;
              
                //判断文件是否存在
                if((Boolean)KBus.invoke("SystemFileModel","isFile",new Object[]{filepath})){
                	java.lang.String prefix=KStringTools.getPureName(tempfile);
                	java.lang.String surfix=KStringTools.getFileExt(tempfile);
                	for(int i=2;i<100;i++){
                		filepath=save_path+"/"+prefix+"("+i+")";
                		if(surfix.length()>0) filepath+="."+surfix;
                		if(!(Boolean)KBus.invoke("SystemFileModel","isFile",new Object[]{filepath})) break;
                	}
                }
                KBus.invoke("SystemFileModel","createFile",new Object[]{filepath,inputStream});
                // With several file parts, each overwrites this key, so the last saved file's path
                // is what readers see.
                KBus.invoke("CacheModel","put",new Object[]{null,key_progresspath,filepath});	//缓存:进度条:实际保存路径
        	  	if(inputStream != null){
             		inputStream.close();
        		} 
			}
		}//upload 
		//成功
		KBus.invoke("CacheModel","put",new Object[]{null,key_uploadstatus,"1"});			//缓存:进度条:成功
		KBus.invoke("CacheModel","put",new Object[]{null,key_uploaderror,""});			//缓存:进度条:上传错误信息
		// The transaction is committed only after every part has been read and saved. Any
		// exception rolls it back and records "-1" with the message.
		KBus.commitTransaction();
    }catch (Exception e){
    	KLog.error(e);
    	KBus.rollbackTransaction();
    	error=e.getMessage();
    	KBus.invoke("CacheModel","put",new Object[]{null,key_uploadstatus,"-1"});			//缓存:进度条:上传不成功
		KBus.invoke("CacheModel","put",new Object[]{null,key_uploaderror,error});			//缓存:进度条:上传错误信息
    }

    } catch (Throwable t) {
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

	/**
	 * Inner (non-static) listener that the upload calls as the request body is read. Its only
	 * effect is writing bytesRead to the operation's _Progress_ReadSize cache key.
	 */
	class KassProgressListener  implements ProgressListener {
	   	public String Pk_UserId="";
        public String Pk_OperationId="";
		public String Key_ReadSize="";
	   	public long   CurrentTime=System.currentTimeMillis();
		public KassProgressListener(String pk_UserId,String pk_OperationId) {
			Pk_UserId=pk_UserId;
			Pk_OperationId=pk_OperationId;
			Key_ReadSize=pk_OperationId+"_Progress_ReadSize";
		}
		public void update(long bytesRead,long contentLength,int items) {
			//bytesRead:读取的数据量,contentLength:上传文件的总大小,items:当前第几个文件
			try{
				// Writes at most about every 500 ms, plus whenever bytesRead reaches
				// contentLength. Since CurrentTime starts at construction, the first write comes
				// after 500 ms unless the read is already complete. When contentLength is -1,
				// every update writes.
				if(bytesRead!=-1&&(System.currentTimeMillis()-CurrentTime>500||bytesRead>=contentLength)){
					KBus.invoke("CacheModel","put",new Object[]{null,Key_ReadSize,String.valueOf(bytesRead)});
					CurrentTime=System.currentTimeMillis();
				}
			}catch(Exception e){KLog.error(e);}
		}
    }
}
