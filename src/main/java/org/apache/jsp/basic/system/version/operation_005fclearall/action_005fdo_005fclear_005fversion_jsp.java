/*
 * Starts a background job that prunes old versions of the files named in the request, then returns
 * at once while the job reports its progress through a shared cache. The page reads the operation
 * id, the '#@#'-separated paths and the clear type, and hands them to ClearVersionRunnable through
 * KBus.job. The runnable first counts the target files and then marks the operation as running. It
 * then walks folders recursively and, for each file, deletes the older versions beyond the number
 * to keep. Every cache key is the thread user id plus a tag plus the operation id, the same scheme
 * the cancel and progress pages rebuild to stop or poll this job.
 */
package org.apache.jsp.basic.system.version.operation_005fclearall;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class action_005fdo_005fclear_005fversion_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory
      .getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext())
        .getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(
        AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final HttpServletRequest request,
      final HttpServletResponse response)
      throws IOException, ServletException {

    final PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    JspWriter out = null;
    final Object page = this;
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

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	// The user id is read here on the request thread and passed into the job, so every key the job
	// writes carries the caller's id.
	final String Pk_UserId=KBus.getThreadUserId();
	final String ClearOperationId=JspTools.getPara(request,"Pk_ClearOperationId")==null?"":JspTools.getPara(request,"Pk_ClearOperationId");
	String Tx_NodePaths=JspTools.getPara(request,"Tx_NodePaths")==null?"":JspTools.getPara(request,"Tx_NodePaths");
	String Tx_ClearType=JspTools.getPara(request,"Tx_ClearType")==null?"":JspTools.getPara(request,"Tx_ClearType");
	// Splitting an empty Tx_NodePaths yields one empty element, not zero elements, so the job
	// receives a single blank path.
	final String[] PathList=Tx_NodePaths.split("#@#");
	
	//以自带的执行器执行任务
	KBus.job(new ClearVersionRunnable(Pk_UserId,PathList,ClearOperationId,Tx_ClearType),0L);
	
	//响应Ajax见前端
    out.write('\r');
    out.write('\n');
  } catch (Throwable t) {
    // Unless the page was skipped on purpose, anything already buffered is discarded and the
    // throwable is handed to the page context's error handling.
    if (!(t instanceof SkipPageException)) {
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        try {
          out.clearBuffer();
        } catch (final IOException e) {
        }
      if (_jspx_page_context != null)
        _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Runs on every path, so the page context obtained at the start is always returned to the
    // factory.
    _jspxFactory.releasePageContext(_jspx_page_context);
  }
}

	/**
	 * 清空版本
	 * @param Pk_UserId
	 * @param PathList
	 * @param ClearOperationId
	 * @param Tx_ClearType
	 */
	class ClearVersionRunnable implements Runnable {	
	
		/**
		 * Set once by the constructor and read only by run and its helpers; the user id and
		 * operation id together pick out the cache entries this job owns.
		 */
		private String Pk_UserId="";
		private String[] PathList=null;	
		private String ClearOperationId="";
		private String Tx_ClearType="";
		
		public ClearVersionRunnable(String Pk_UserId,String[] PathList,String ClearOperationId,String Tx_ClearType){
			this.Pk_UserId=Pk_UserId;
			this.PathList=PathList;
			this.ClearOperationId=ClearOperationId;
			this.Tx_ClearType=Tx_ClearType;	
		}
		
		public void run() {			
			// The current system-thread flag is saved so it can be put back later, and it is set
			// to true before any cache or file call below.
			boolean isThreadOfSystem=KBus.isThreadOfSystem();	
			KBus.setThreadOfSystem(true);
			
			final String Key_Status = this.Pk_UserId +"_Clear_Status_"+this.ClearOperationId;
			final String Key_TotalCount = this.Pk_UserId +"_Clear_TotalCount_"+this.ClearOperationId;
			final String Key_ClearedCount = this.Pk_UserId +"_Clear_ClearedCount_"+this.ClearOperationId;
			final String Key_SourcePath = this.Pk_UserId +"_Clear_SourcePath_"+this.ClearOperationId;
			final String Key_ErrMsg = this.Pk_UserId +"_Clear_Error_"+this.ClearOperationId;
			
			try{
				//状态：-1错误 0初始化 1正在清空 2清空取消 3清空完成
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_Status, "0"});
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_TotalCount, "0"});
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_ClearedCount, "0"});
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_SourcePath, ""});
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_ErrMsg, ""});
				
				boolean isErr=false;
				String ErrMsg="";				
				
				// A null or empty path list stops the job with status "-1" and a localized message
				// in the error entry, and no file is touched.
				if(this.PathList==null || this.PathList.length==0){
					isErr=true;
					ErrMsg=KBus.getLang("m.000167");
				}
				
				
				if(isErr){
					KBus.invoke("CacheModel", "put", new Object[]{null,Key_Status, "-1"});
					KBus.invoke("CacheModel", "put", new Object[]{null,Key_ErrMsg, ErrMsg});
					return;
				}		
				
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_Status, "0"});
				
				//统计文件个数
				int TotalCount=0;
				// This first pass only counts, so the total is published before any deletion
				// starts: a folder adds the files found by getFileCount and any other path adds
				// one, e.g. one folder holding 3 files plus 2 single files gives 5.
				for(int i=0;i<this.PathList.length;i++){
					//文件夹
					if((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{this.PathList[i].toString()})){	
						TotalCount+=getFileCount(this.PathList[i].toString());					
					}
					//文件
					else{
						TotalCount+=1;
					}
				}	
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_TotalCount, String.valueOf(TotalCount)});
				
				
				//开始清空
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_Status, "1"});					
				
				//开始清空
				for(int i=0;i<this.PathList.length;i++){
		   			//文件夹的话
		   			if((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{this.PathList[i].toString()})){	
		   				doClearFold(this.PathList[i].toString(),this.ClearOperationId,this.Tx_ClearType);
		   			}
		   			//文件的话
		   			else{
		   				doClearFile(this.PathList[i].toString(),this.ClearOperationId,this.Tx_ClearType);
		   			}
		   		}
				
				// Status "3" is written only after every path has been walked; any exception
				// during the walk skips this line and lands in the catch below.
				KBus.invoke("CacheModel", "put", new Object[]{null,Key_Status, "3"});				
				
			}catch(Exception e){
				// Any failure, including a version that could not be deleted, ends the whole job:
				// the status becomes "-1" and the exception message is stored for the progress
				// page. If even those writes fail, the original exception is logged.
				String ErrMsg=e.getMessage();
				
				try{
					KBus.invoke("CacheModel", "put", new Object[]{null,Key_Status, "-1"});
					KBus.invoke("CacheModel", "put", new Object[]{null,Key_ErrMsg, ErrMsg});
				}catch(Exception e2){
					KLog.error(e);
				}
			}	
			
			// Puts back the flag value saved at the start of run.
			KBus.setThreadOfSystem(isThreadOfSystem);
		}
		
		/**
		 * 获取文件的个数
		 * @param path
		 * @return
		 * @throws Exception
		 */
		private int getFileCount(String path) throws Exception{
			// Counts files recursively, building child paths as path/name normalised by
			// KStringTools.parsePath. A non-folder or a null listing counts as zero, and each
			// child that is not a folder counts as one.
			if(!(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{path})) return 0;
			
			String[] DirList = (String[])KBus.invoke("PublicFileModel", "getDirList", new Object[]{path});
			if(DirList==null) return 0;
			
			int filecount=0;
			
			for(int i=0;i<DirList.length;i++){
				String childpath=KStringTools.parsePath(path+"/"+DirList[i]);
				if((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{childpath})){
					//文件夹
					filecount+=getFileCount(childpath);
				}
				else{
					//文件
					filecount+=1;
				}
			}
			return filecount;
		}
		
		/**
		 * 执行清除文件夹
		 * @param path
		 * @throws Exception
		 */
		private void doClearFold(String path,String ClearOperationId,String Tx_ClearType)throws Exception{			
			// Returns without work when the path is not a folder or the status is no longer "1".
			// Because this check runs at every folder, a cancel takes effect at the next folder or
			// file reached.
			if(!(Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{path})) return;
			
			final String Key_Status = this.Pk_UserId +"_Clear_Status_"+ClearOperationId;
			String statusValue=(String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_Status});
			if(!statusValue.equals("1")) return;
			
			String[] DirList = (String[])KBus.invoke("PublicFileModel", "getDirList", new Object[]{path});
			if(DirList==null) return;	
			
			for(int i=0;i<DirList.length;i++){
				String childpath=KStringTools.parsePath(path+"/"+DirList[i]);
				// A child that isFile reports as a file is pruned directly; every other child is
				// walked as a folder.
				if((Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{childpath})){
					doClearFile(childpath,ClearOperationId,Tx_ClearType);
				}
				else{
					doClearFold(childpath,ClearOperationId,Tx_ClearType);
				}
			}
		}
		
		/**
		 * 执行清除文件
		 * @param path
		 * @param ClearOperationId
		 * @param Tx_ClearType
		 * @throws Exception
		 */
		private void doClearFile(String path,String ClearOperationId,String Tx_ClearType) throws Exception{
			// Skips non-files and, as in doClearFold, stops once the status is no longer "1", so a
			// cancel lets the file in progress finish but no later file start.
			if(!(Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{path})) return;
			
			final String Key_Status = this.Pk_UserId +"_Clear_Status_"+ClearOperationId;
			String statusValue=(String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_Status});
			if(!statusValue.equals("1")) return;
			
			// The current path is published before pruning, so a poller can show which file is
			// being worked on.
			final String Key_SourcePath = this.Pk_UserId +"_Clear_SourcePath_"+ClearOperationId;
			final String Key_ClearedCount = this.Pk_UserId +"_Clear_ClearedCount_"+ClearOperationId;
			// 设置当前清除的项目
			KBus.invoke("CacheModel", "put", new Object[]{null,Key_SourcePath, path});
			
			//文件的版本号	
			String fileVersion = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{path});
			// tct is the number of older versions to keep. Counting down from vC-1 to 1, each
			// existing version uses one keep slot, and once tct drops below zero the rest are
			// deleted. For example, with version "5", clear type "2" and versions 4 to 1 present,
			// versions 4 and 3 are kept and 2 and 1 are deleted. Version 5 itself is never
			// checked, and missing version numbers use no slot.
			int vC=KStringTools.toInt(fileVersion);
			int tct=KStringTools.toInt(Tx_ClearType);
			String versionStr="";
			//从新往旧清除版本
			for(int j=1;j<KStringTools.toInt(fileVersion);j++){
				versionStr=String.valueOf(vC-j);	
				//文件存在
				if((Boolean)KBus.invoke("PublicFileModel", "isVersion", new Object[]{path,versionStr})){
					tct-=1;
					if(tct<0){
						//需要清除
						if(!(Boolean)KBus.invoke("PublicFileModel", "deleteVersion", new Object[]{path,versionStr})){
							// A failed delete throws, which aborts the whole job through the catch
							// in run and sets status "-1".
							throw new Exception(KBus.getLang("e.100618")+": "+path+"["+versionStr+"]");
						}
					}											
				}
			}
			
			//增加清空完成个数
			String ClearedCount = (String)KBus.invoke("CacheModel", "get", new Object[]{null,Key_ClearedCount});
			// The cleared count is read, raised by one and written back for each file, so it
			// counts every file visited here even when no version was deleted; e.g. a cached "7"
			// becomes "8".
			int filecount=KStringTools.toInt(ClearedCount);
			filecount+=1;
			KBus.invoke("CacheModel", "put", new Object[]{null,Key_ClearedCount, String.valueOf(filecount)});						
		}
	}

}
