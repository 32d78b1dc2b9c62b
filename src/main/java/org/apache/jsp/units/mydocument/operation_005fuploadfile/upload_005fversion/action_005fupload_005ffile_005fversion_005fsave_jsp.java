/*
 * Receives a multipart request and saves its file part to a path chosen earlier. It reports
 * progress through cache entries that a polling page can read. It reads the target path and the
 * create-version flag from cache keys built from the thread's user id, then resets five per-path
 * entries. Next it streams the request parts with ServletFileUpload while a nested listener stores
 * the bytes read so far. On success it applies the version description and sets status "1". On any
 * exception it sets status "-1" with the message.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.upload_005fversion;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStreamTools;

import java.io.File;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public final class action_005fupload_005ffile_005fversion_005fsave_jsp extends org.apache.jasper.runtime.HttpJspBase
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

      out.write('\r');
      out.write('\n');
      out.write("\r\n\r\n\r\n");

	/**--------------------------------------------------------------------------
	 * 上传文件
	 * ---------------------------------------------------------------------------
	 * 0、获取要上传的路径（KEY为当前用户ID+"_Upload_Path"）
	 * 1、获取当前HTTP请求的大小及启动时间
	 * 2、用当前用户ID设定Key，在缓存中记录上传文件相关信息:
	 *     2.1 要上传文件的大小(ContentLength）
	 *     2.2 当前已读取的文件大小，ProgressListener会每500ms刷新一下
	 *     2.3 上传状态标识，用于告诉调用方上传是否已经完毕
	 *     2.4 返回的错误信息，如果上传失败，需要将失败信息返回给调用方
	 * 3、读取上传的文件：
	 *     3.1 创建KassProgressListener对象用来实时监听文件上传进度
	 *     3.2 读取文件流，创建新版本或写入到KPath
	 *     3.3 关闭文件流，将上传状态标识设为"1"
	 * 4、实现KassProgressListener的update()方法：
	 *     4.1 将当前已读取的文件大小写入到缓存中。
	 *******************************************************************/	
	String Pk_UserId = KBus.getThreadUserId();
	String Key_UserId_Path = Pk_UserId+"_Upload_Path";		/*** 0、取要上传的路径 ****/
	String KPath = (String)KBus.invoke("CacheModel","get",new Object[]{ null , Key_UserId_Path });

	/**
	 * 版本相关变量
	 */
	// "1"表示上传后创建新版本，否则覆盖当前版本
	String IsCreateVersion_Key = Pk_UserId+"_Upload_IsCreateVersion";
	String isCreateVersion = (String)KBus.invoke("CacheModel","get",new Object[]{ null , IsCreateVersion_Key });
	// An absent or empty flag means create a version. Only exactly "1" creates one, so "0" or any
	// other text overwrites the current file. The set-isnewversion page stores "" when its
	// parameter is missing.
	if (isCreateVersion==null || isCreateVersion.length()==0) {
		isCreateVersion = "1"; // 默认创建新版本
	}
	boolean CreateVersion = isCreateVersion.equals("1");

	/************* 开始上传一个文件 ****************/
    String ContentLength = String.valueOf(request.getContentLength());	/*** 1、请求的大小 ****/
    String StartTime = String.valueOf(System.currentTimeMillis());		/*** 获取启动的时间 ****/

    /*** 在缓存中记录上传文件相关信息 ****/
	String TotalSize_Key = Pk_UserId+"_Upload_TotalSize_"+KPath;	/*** 2.1 要上传文件的大小*/
	String ReadSize_Key = Pk_UserId+"_Upload_ReadSize_"+KPath; 	/*** 2.2 当前已读取的文件大小 *****/
	String Status_Key = Pk_UserId+"_Upload_Status_"+KPath;			/*** 2.3 上传完毕需要设定一个标识 ****/
	String Error_Key = Pk_UserId+"_Upload_Error_"+KPath;			/*** 2.4 返回的错误信息 ****/
	String StartTime_Key = Pk_UserId+"_Upload_Time_"+KPath;

	// Every entry is reset before any part is read. A poll that starts now therefore sees read
	// size 0 and status "0", not leftovers from an earlier upload of the same path.
	KBus.invoke("CacheModel","put",new Object[]{ null , TotalSize_Key , ContentLength });
	KBus.invoke("CacheModel","put",new Object[]{ null , ReadSize_Key , "0" });
	KBus.invoke("CacheModel","put",new Object[]{ null , Status_Key , "0" });
	KBus.invoke("CacheModel","put",new Object[]{ null , Error_Key , "" });
	KBus.invoke("CacheModel","put",new Object[]{ null , StartTime_Key , StartTime });

    // The listener builds its key from the same user id and path, so its writes land on
    // ReadSize_Key.
    final KassProgressListener KProgressListener = new KassProgressListener(Pk_UserId,KPath);	/*** 创建一上传监听类 ***/
    try{
    	String DirPath = "";

		/** 使用ServletFileUpload的流式接口逐项读取请求中的表单域和文件 **/
		
		   /*对应于表单显示标签属性*/
		   String Tx_VersionDesc = "";
		  
                   
    	/*** 单文件上传成功标志变量boolean  ****/ 
		boolean saved = false;
		
		/*** 构造一ServletFileUpload ****/
		DiskFileItemFactory dfif = new DiskFileItemFactory(); 
	    dfif.setSizeThreshold(1024 * 128);  
	    dfif.setRepository(new File(System.getProperty("java.io.tmpdir")));  
		// Used without a factory through getItemIterator, it streams parts in request order and
		// does not buffer them. Each part's stream is read before the iterator moves on.
		ServletFileUpload sfu = new ServletFileUpload(); 
	
		sfu.setHeaderEncoding("ISO-8859-1");
		
    	/** 3.1 在ServletFileUpload中添加上传进度监听 **/	   
		sfu.setProgressListener(KProgressListener); 
		
		/** 读取上传的文件：获取文件迭代器 **/
		FileItemIterator itr = sfu.getItemIterator(request);
		
		/**循环提取每一个文件 **/
		while(itr.hasNext()){ 
		
			/**  获得文件实例 **/
		 	FileItemStream item = itr.next(); 
		 	InputStream in = item.openStream();
		 	
	  		// Form fields are read in full and trimmed, and only Tx_VersionDesc is kept. The
	  		// description is applied after the loop, so it takes effect whether the field comes
	  		// before or after the file part.
	  		if (item.isFormField()) {       
	  			String pname = item.getFieldName();
	  			String pvalue = KStreamTools.Stream2String(in).trim();
	  			if (pname.equals("Tx_VersionDesc")) {
					Tx_VersionDesc = pvalue;
				}
	        } else {	/*** 处理上传的文件 ***/
	        	/** 保存文件，一次只能处理一个文件记录 ***/ 
	        	if (CreateVersion) {
		        	// Every file part writes to the same KPath and overwrites saved. With several
		        	// file parts, only the last result decides success. A null return here would
		        	// fail on unboxing and end in the error branch.
		        	saved = (Boolean)KBus.invoke("PersonalFileModel","createVersion",new Object[]{ KPath , in }); 
	        	} else {
	        		saved = (Boolean)KBus.invoke("PersonalFileModel","writeFile",new Object[]{ KPath , in }); 
	        	}
	        	if(in!=null){ in.close(); } 
	        } 					
		}
		
		/**** 读取文件失败 *****/
		if(!saved ){ 
			if (CreateVersion) {
				throw  new Exception(KBus.getLang("e.100524"));
			} else {
				throw  new Exception(KBus.getLang("e.100525"));
			}
		}else{
		 	/** 更新版本描述，并在缓存中记录上传文件结束的信息 ****/
			try {
				String curVersion = (String) KBus.invoke("PersonalFileModel", "getVersion", new Object[] {KPath});
				
				String savedVersionDec = (String) KBus.invoke("PersonalFileModel", "getVersionDesc", new Object[] {KPath, curVersion});
				if (savedVersionDec==null) {
					savedVersionDec = "";
				}
				if (!savedVersionDec.equals(Tx_VersionDesc)) {
					KBus.invoke("PersonalFileModel", "setVersionDesc", new Object[] {KPath, curVersion, Tx_VersionDesc});
				}
			} catch (Exception ex) {
				KLog.error(ex);
			}

		 	KBus.invoke("CacheModel","put",new Object[]{ null , Status_Key , "1" });  /*** 文件上传已完成 ****/
		 	KBus.invoke("CacheModel","put",new Object[]{ null , Error_Key , "" });
		 } 
    }catch(Exception e){ 
        KLog.error(e); 
		String Error = e.getMessage();
		
		KBus.invoke("CacheModel","put",new Object[]{ null , Status_Key , "-1" });	/*** 标记上传出错 ****/
		KBus.invoke("CacheModel","put",new Object[]{ null , Error_Key , Error });	/*** 反馈错误信息 ****/
		return;
    }


      out.write('\r');
      out.write('\n');
    } catch (Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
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
	 * 自定义KprogressListener类:ProgressListener为一个监听接口，重载update方法(bytesRead总共获取实时值)
	 */
	 class KassProgressListener implements ProgressListener{

		public String Pk_UserId = "";
		public String Path = "";
		public String Key_ReadSize = "";
		public long CurrentTime = System.currentTimeMillis();
		int count = 0;

		public KassProgressListener(String UserId,String Path){
			this.Pk_UserId = UserId;
			this.Path = Path;
			this.Key_ReadSize = UserId+"_Upload_ReadSize_"+Path;
		}
	
		/** 定义上传进度: 每500毫秒记录当前上传进度到缓存中 ***/
		public void update(long ReadSize, long allSize,int items){
			try{
				// With allSize 20,000, a call at 300 ms with 8,000 read is skipped. A call at 600
				// ms stores "8000" and resets the clock. A call with 20,000 read is stored at
				// once. When allSize is -1, ReadSize >= allSize always holds, so every call is
				// stored.
				if(ReadSize!=-1 && ( System.currentTimeMillis() - CurrentTime > 500  || ReadSize >= allSize) ){
					KBus.invoke("CacheModel","put",new Object[]{ null , Key_ReadSize , String.valueOf(ReadSize) });
					CurrentTime = System.currentTimeMillis();
				}
			}catch(Exception e){
                KLog.error(e);			
			}
		}
	}
	
  
}
