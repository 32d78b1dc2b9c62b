/*
 * Runs a paste of the user's cached clipboard paths into a target folder and publishes its
 * progress through cache entries that other requests read and change. The service method reads and
 * clears the clipboard, seeds the progress keys, and rejects a target that lies inside a source.
 * It then counts files with getFileCount and copies each entry through doCopyFold and doCopyFile,
 * which recurse and call copyFile for the bytes. Every method rebuilds the same keys from the
 * thread user ID and Pk_CopyOperationId. On a name conflict doCopyFile sets status "2" and polls
 * until the status changes, so this request stays busy until the whole paste ends.
 */
package org.apache.jsp.units.mydocument.operation_005fcopy;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

public final class action_005fdo_005fcopy_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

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

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The page context requests a session, an 8192-byte output buffer and autoflush, and every
      // page object below is taken from it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	
	// USER_ID prefixes every key below, so two users with the same operation ID never touch each
	// other's progress entries.
	final String USER_ID=KBus.getThreadUserId();
	
	final String Pk_CopyOperationId=JspTools.getPara(request, "Pk_CopyOperationId");//复制操作ID
	final String Tx_TargetFold=JspTools.getPara(request,"Tx_TargetFold");//目标文件夹
	
	//取得系统剪贴板里的文件路径列表
	final String pasteListKey=USER_ID+"_MyDocument_PasteBoard_PathList";
	// The list is read before the clipboard keys are removed below, so this request consumes the
	// clipboard and a later paste starts from whatever is put there next.
	final String[] pathList=(String[])KBus.invoke("CacheModel", "get", (Class[])null, pasteListKey);
	
	//取得标识系统剪贴板里的文件是复制类型还是剪接类型
	final String pasteIsCopyKey=USER_ID+"_MyDocument_PasteBoard_IsCopy";
	//移除系统剪贴板里的内存数据
	KBus.invoke("CacheModel", "remove", (Class[])null, pasteListKey);
	KBus.invoke("CacheModel", "remove", (Class[])null, pasteIsCopyKey);
	
	//初始化内存共享数据，Key值既是组件间共享数据的标识，也是组件间的通讯方法
	final String statusKey=USER_ID+"_MyDocument_Copy_Status_"+Pk_CopyOperationId;
	final String totalCountKey=USER_ID+"_MyDocument_Copy_TotalCount_"+Pk_CopyOperationId;
	final String copyedCountKey=USER_ID+"_MyDocument_Copy_CopyedCount_"+Pk_CopyOperationId;
	final String sourcePathKey=USER_ID+"_MyDocument_Copy_SourcePath_"+Pk_CopyOperationId;
	final String targetPathKey=USER_ID+"_MyDocument_Copy_TargetPath_"+Pk_CopyOperationId;
	final String errorMsgKey=USER_ID+"_MyDocument_Copy_Error_"+Pk_CopyOperationId;
	final String copyOverWriteKey=USER_ID+"_MyDocument_Copy_IsOverWriteAll_"+Pk_CopyOperationId;
	
	// Status values used across the pages are "0" scanning, "1" copying, "2" waiting for an
	// overwrite answer, "3" cancelled, "4" finished and "-1" failed with errorMsgKey set. Every
	// key is seeded before any check, so the progress page finds all of them even when the request
	// stops early.
	KBus.invoke("CacheModel", "put", (Class[])null, statusKey,"0");//复制状态
	KBus.invoke("CacheModel", "put", (Class[])null,totalCountKey,"0");//要复制的文件总数
	KBus.invoke("CacheModel", "put", (Class[])null,copyedCountKey,"0");//已经复制的文件
	KBus.invoke("CacheModel", "put", (Class[])null,sourcePathKey,"");//当前复制文件的源路径
	KBus.invoke("CacheModel", "put", (Class[])null,targetPathKey,"");//当前复制文件的目标路径
	KBus.invoke("CacheModel", "put", (Class[])null,errorMsgKey,"");//错误描述
	KBus.invoke("CacheModel", "put", (Class[])null,copyOverWriteKey,"false");//是否覆盖所有相同名称文件
	
	//判断文件夹是否包含关系
	boolean isInclude=false;
	// Appending "/" makes the prefix test match whole folder names: source "/a" with target "/a/b"
	// matches, but source "/ab" with target "/abc" does not.
	for(int i=0;i<pathList.length;i++){
		if(Tx_TargetFold.equals(pathList[i])
			|| Tx_TargetFold.startsWith(pathList[i]+"/")){
			//目标文件夹等于源文件夹，或目标文件夹包含在源文件夹内
			isInclude=true;
		}
	}
	
	// This return, like the one at 156, happens inside the outer try, so the finally block still
	// releases the page context and no body is written.
	if(isInclude){
		final String ERROR_STR=KBus.getLang("e.100047");
		KBus.invoke("CacheModel", "put", (Class[])null, statusKey,"-1");
		KBus.invoke("CacheModel", "put", (Class[])null, errorMsgKey,ERROR_STR);
		return;
	}
	
	try{
		
		//【状态】 - 扫描
		KBus.invoke("CacheModel", "put", (Class[])null, statusKey,"0");
		// Only files add to the total, never folders, which matches the one-per-file increment in
		// doCopyFile. For example, one file plus a folder holding two files and an empty subfolder
		// gives 3.
		int totalCount=0;
		
		for(int i=0;i<pathList.length;i++){
			
			if((Boolean)KBus.invoke("PersonalFileModel", "isDir", (Class[])null, pathList[i])==true){
				totalCount+=getFileCount(pathList[i]);
			}else{
				totalCount++;
			}
			
		}
		
		KBus.invoke("CacheModel", "put", (Class[])null,totalCountKey, String.valueOf(totalCount));
		
		//【状态】 - 开始复制
		KBus.invoke("CacheModel", "put", (Class[])null, statusKey,"1");
	
		//开始复制
		for(int i=0;i<pathList.length;i++){
			
			if((Boolean)KBus.invoke("PersonalFileModel", "isDir", (Class[])null, pathList[i])==true){
				
				doCopyFold(pathList[i],Tx_TargetFold,Pk_CopyOperationId);
				
			}else{
				
				doCopyFile(pathList[i],Tx_TargetFold,Pk_CopyOperationId);
				
			}
			
		}
		
		//【状态】 - 复制完成 (仅在仍为可继续状态时)
		if("1".equals(KBus.invoke("CacheModel", "get", (Class[])null, statusKey)))
			KBus.invoke("CacheModel", "put", (Class[])null, statusKey,"4");
		
	}catch(Exception e){
		
		// Any exception from scanning or copying lands here, including the rename, delete and
		// create failures raised in the helpers. Files copied before the failure are left in
		// place, and the status becomes "-1" with the exception message.
		KLog.error(e, USER_ID,KStringTools.strings2string(pathList),Tx_TargetFold);
		
		//【状态】 - 有错误
		final String ERROR_STR=e.getMessage();
		KBus.invoke("CacheModel", "put", (Class[])null, statusKey,"-1");
		KBus.invoke("CacheModel", "put", (Class[])null, errorMsgKey,ERROR_STR);
		
		return;
		
	}

      out.write("\r\n\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
    } catch (Throwable t) {
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on every exit, including the early returns, so the page context is always
      // released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

//*********************************************************************************
//*********************************************************************************
//                                     复制文件数目统计
//*********************************************************************************
//*********************************************************************************
	/**
	 * 复制文件数目统计
	 * @param foldPath 路径
	 */
	private int getFileCount(String foldPath)throws Exception{
		
		// Returns 0 for anything that is not a folder, and recurses into subfolders so that only
		// files are counted at any depth. A null listing also counts as 0.
		if((Boolean)KBus.invoke("PersonalFileModel", "isDir", (Class[])null, foldPath)==false) return 0;
		
		String[] fileNames=(String[])KBus.invoke("PersonalFileModel", "getDirList", (Class[])null, foldPath);
		if(fileNames==null) return 0;
		
		int fileCount=0;
		for(int i=0;i<fileNames.length;i++){
			String filePath=KStringTools.parsePath(foldPath+"/"+fileNames[i]);
			if((Boolean)KBus.invoke("PersonalFileModel", "isDir", (Class[])null, filePath)==true){
				fileCount+=getFileCount(filePath);
			}else{
				fileCount+=1;
			}
		}
		
		return fileCount;
		
	}
	
//*********************************************************************************
//*********************************************************************************
//                                     复制文件夹
//*********************************************************************************
//*********************************************************************************
	/**
	 * 复制文件夹方法
	 * @param sourcePath 源文件夹路径
	 * @param targetPath 目录文件路径
	 */
	private void doCopyFold(String sourcePath,String targetPath,String Pk_CopyOperationId)throws Exception{
		
		//判断是否存在源文件夹
		if((Boolean)KBus.invoke("PersonalFileModel", "isDir", (Class[])null, sourcePath)==false) return;
		
		//判断目标路径是整存在
		if((Boolean)KBus.invoke("PublicFileModel", "isDir", (Class[])null, targetPath)==false) return;
		
		// A folder is copied by choosing or creating the destination folder first, then copying
		// its entries into it one by one. Files go through doCopyFile, so a cancel stops file
		// copies but not the creation of subfolders. If the source is not a folder or the target
		// is not a folder, the method returns without error.
		String newFoldPath="";
		
		final String foldName=KStringTools.getName(sourcePath);//源文件夹名
		final String targetFoldPath=targetPath;
		final String sourceFoldParentPath=KStringTools.getParentPath(sourcePath);//源文件夹原路径
		// Pasting into the folder the source already sits in needs a new name. Count 1 tries
		// "<duplicate> name", count 2 tries "<duplicate> (2) name", and so on until a free name is
		// found. If creating the free name fails, the method throws instead of trying the next
		// one.
		if(sourceFoldParentPath.equals(targetFoldPath)){
			
			final String duplicate=KBus.getLang("v.duplicate");
			
			//复制文件夹在同一路径，给复制文件夹重命名
			int count=1;
			while(true){
				
				if(count==1){
					newFoldPath=KStringTools.parsePath(targetFoldPath+"/"+duplicate+" "+foldName);
				}else{
					newFoldPath=KStringTools.parsePath(targetFoldPath+"/"+duplicate+" ("+count+") "+foldName);
				}
				
				if((Boolean)KBus.invoke("PublicFileModel", "isExist", (Class[])null, newFoldPath)==false){
					//文件夹不存在，创建文件夹
					if((Boolean)KBus.invoke("PublicFileModel", "createDir", (Class[])null, newFoldPath)==true) break;
					else{
						throw new Exception(KBus.getLang("e.100504")
							+ ":"+newFoldPath);
					}
				}
				count++;
			}
			
		}else{
			
			//复制文件夹不在同一路径，以源文件夹名作为新名
			newFoldPath=KStringTools.parsePath(targetFoldPath+"/"+foldName);
			// When the parent differs, an existing folder of the same name is reused and the copy
			// merges into it. An existing file of that name throws.
			if((Boolean)KBus.invoke("PublicFileModel", "isExist", (Class[])null, newFoldPath)==false){
				//文件夹不存在，创建文件夹
				if((Boolean)KBus.invoke("PublicFileModel", "createDir", (Class[])null, newFoldPath)==false){
					throw new Exception(KBus.getLang("e.100504")
						+ ":"+newFoldPath);
				}
			}else{
				//文件夹已经存在,判断文件夹是否重名
				if((Boolean)KBus.invoke("PublicFileModel", "isDir", (Class[])null, newFoldPath)==false){
					throw new Exception(KBus.getLang("e.100505")
						+ ":"+newFoldPath);
				}
			}
			
		}
		
		// This check covers both the freshly created folder and the reused one before anything is
		// copied into it.
		if((Boolean)KBus.invoke("PublicFileModel", "isDir", (Class[])null, newFoldPath)==false){
			throw new Exception(KBus.getLang("e.100504")
						+ ":"+newFoldPath);
		}
		
		//取得源文件夹的子文件夹名和文件名
		String[] filePathNames=(String[])KBus.invoke("PersonalFileModel", "getDirList", (Class[])null, sourcePath);
		// A null listing leaves the new folder empty and is not treated as an error.
		if(filePathNames==null) return;
		
		for(int i=0;i<filePathNames.length;i++){
			String filePath=KStringTools.parsePath(sourcePath+"/"+filePathNames[i]);
			// Anything that is not a file goes to doCopyFold, which returns at once if it is not a
			// folder either.
			if((Boolean)KBus.invoke("PersonalFileModel", "isFile", (Class[])null, filePath)==true){
				//是文件，调用文件复制方法复制
				doCopyFile(filePath,newFoldPath,Pk_CopyOperationId);
			}else{
				//否是文件夹，递归调用文件夹复制方法复制
				doCopyFold(filePath,newFoldPath,Pk_CopyOperationId);
			}
		}
		
	}
	
//*********************************************************************************
//*********************************************************************************
//                                     复制文件
//*********************************************************************************
//*********************************************************************************
	/**
	 * 复制文件方法
	 * @param sourcePath 源文件路径
	 * @param targetPath 目录路径
	 * @param Pk_CopyOperationId 复制操作ID（标识内存变量)
	 */
	private void doCopyFile(String sourcePath,String targetPath,String Pk_CopyOperationId)throws Exception{
		
		//判断是否存在源文件
		if((Boolean)KBus.invoke("PersonalFileModel", "isFile", (Class[])null, sourcePath)==false) return;
	
		//判断目标路径是整存在
		final String targetFoldPath=targetPath;
		// A missing source file or a target that is not a folder skips this file silently, without
		// an error and without counting it.
		if((Boolean)KBus.invoke("PublicFileModel", "isDir", (Class[])null, targetFoldPath)==false) return;
		
		final String USER_ID=KBus.getThreadUserId();
		
		String status="";
		
		//取得复制操作状态
		final String statusKey=USER_ID+"_MyDocument_Copy_Status_"+Pk_CopyOperationId;
		// The status is checked once per file. After a cancel, a timeout, or a conflict answer
		// other than overwrite, every later call returns here, so the remaining files are skipped
		// while the loops above keep walking.
		status=(String)KBus.invoke("CacheModel", "get", (Class[])null, statusKey);
		if(!status.equals("1")){
			//操作已经被取消或超时
			return ;
		}
		
		String newFilePath="";
		
		final String fileName=KStringTools.getName(sourcePath);//文件名
		final String sourceFoldParentPath=KStringTools.getParentPath(sourcePath);//源文件路径
		// The rename scheme matches doCopyFold, but it only tests whether a name exists; nothing
		// holds the name until copyFile creates the file.
		if(sourceFoldParentPath.equals(targetFoldPath)){
			
			final String duplicate=KBus.getLang("v.duplicate");
			
			//复制文件在同一路径，给复制文件重命名
			int count=1;
			while(true){
				if(count==1){
					newFilePath=KStringTools.parsePath(targetFoldPath+"/"+duplicate+" "+fileName);
				}else{
					newFilePath=KStringTools.parsePath(targetFoldPath+"/"+duplicate+" ("+count+") "+fileName);
				}
				if((Boolean)KBus.invoke("PublicFileModel", "isExist", (Class[])null, newFilePath)==false) break;//文件不存在
				count++;
			}
			
		}else{
			
			//复制文件不在同一路径，以源文件名为最终文件名
			newFilePath=KStringTools.parsePath(targetFoldPath+"/"+fileName);
			// A same-named entry is handled by type: a folder throws, and a file is deleted either
			// after the user's answer or at once when overwrite-all is "true".
			if((Boolean)KBus.invoke("PublicFileModel", "isExist", (Class[])null, newFilePath)==true){
				
				//已经存在同名文件，判断是文件还是文件夹
				if((Boolean)KBus.invoke("PublicFileModel", "isDir", (Class[])null, newFilePath)==true){
					throw new Exception(KBus.getLang("e.100506")
						+ ": "+newFilePath);
				}
				
				//是文件,判断用户是否选择了覆盖所有
				final String copyOverWriteKey=USER_ID+"_MyDocument_Copy_IsOverWriteAll_"+Pk_CopyOperationId;
				final String isCopyOverWrite=(String)KBus.invoke("CacheModel", "get", (Class[])null, copyOverWriteKey);
				if(isCopyOverWrite.equalsIgnoreCase("true")==false){
					
					//用户没有选择覆盖所有，则向用户询问是否覆盖同名文件
					
					final String statuKey=USER_ID+"_MyDocument_Copy_Status_"+Pk_CopyOperationId;
					//【状态】-等待用户操作
					KBus.invoke("CacheModel", "put", (Class[])null, statuKey,"2");
					
					//设置源文件路径和新文件路径共文件夹应答使用
					final String copySourcePathKey=USER_ID+"_MyDocument_Copy_SourcePath_"+Pk_CopyOperationId;
					final String copyTargetPathKey=USER_ID+"_MyDocument_Copy_TargetPath_"+Pk_CopyOperationId;
					KBus.invoke("CacheModel", "put", (Class[])null, copySourcePathKey,sourcePath);
					KBus.invoke("CacheModel", "put", (Class[])null, copyTargetPathKey,newFilePath);
					
					final long waitStartTime=System.currentTimeMillis();
					
					//设置等待用户操作
					
					while(true){
						
						// The status is polled once a second. It stays "2" until something else
						// changes it, "1" means overwrite, and any other value means this file
						// and, because the status is no longer "1", all later files are skipped.
						Thread.sleep(1000);//线程休眠一秒钟
						
						status=(String)KBus.invoke("CacheModel", "get", (Class[])null, statusKey);
						
						if(status.equals("2")){
							// 600000 ms is ten minutes in status "2", roughly 600 polls. After
							// that the operation is marked "3" as if cancelled.
							if(System.currentTimeMillis()-waitStartTime>600000L){
								//用户十分钟没有响应,算用户放弃复制
								KBus.invoke("CacheModel", "put", (Class[])null, statusKey,"3");//【状态】-取消复制
								return;
							}
						}else if(status.equals("1")){
							//用户点了覆盖按钮，则退出循环
							break;
						}else{
							//用户点了中止按钮，用户取消复制
							return;
						}
						
					}
					
					//删除系统文件中的同名文件
					if((Boolean)KBus.invoke("PublicFileModel", "deleteFile", (Class[])null, newFilePath)==false){
						throw new Exception(KBus.getLang("e.100507")
							+"："+newFilePath);
					}
					
				}else{
					
					//用户选择了覆盖所有选项，删除系统文件中的同名文件
					if((Boolean)KBus.invoke("PublicFileModel", "deleteFile", (Class[])null, newFilePath)==false){
						throw new Exception(KBus.getLang("e.100507")
							+"："+newFilePath);
					}
					
				}
				
			}
			
		}
		
		//确认目标文件已不存在
		if((Boolean)KBus.invoke("PublicFileModel", "isExist", (Class[])null, newFilePath)==true){
			throw new Exception(KBus.getLang("e.100508")
			+"："+newFilePath);
		}
		
		//设置复制源文件和目标文件路径共文件应答使用
		final String copySourcePathKey=USER_ID+"_MyDocument_Copy_SourcePath_"+Pk_CopyOperationId;
		final String copyTargetPathKey=USER_ID+"_MyDocument_Copy_TargetPath_"+Pk_CopyOperationId;
		// The current paths are updated before the copy so the progress page shows the file being
		// copied.
		KBus.invoke("CacheModel", "put", (Class[])null, copySourcePathKey,sourcePath);
		KBus.invoke("CacheModel", "put", (Class[])null, copyTargetPathKey,newFilePath);
		
		//调用文件复制方法进行复制
		if(copyFile(sourcePath, newFilePath)==false){
			throw new Exception(KBus.getLang("e.100509")
				+"："+sourcePath+" to "+newFilePath);
		}
		
		//修改已复制文件数目
		final String copyedCountKey=USER_ID+"_MyDocument_Copy_CopyedCount_"+Pk_CopyOperationId;
		// The count is read, incremented and written back through the cache as a string; for
		// example "4" becomes "5". Only this request writes it.
		final String copyedCount=String.valueOf(KStringTools.toInt((String)KBus.invoke("CacheModel", "get", (Class[])null, copyedCountKey))+1);
		KBus.invoke("CacheModel", "put", (Class[])null, copyedCountKey,copyedCount);
		
	}

//*********************************************************************************
//*********************************************************************************
//                                     文件复制
//*********************************************************************************
//*********************************************************************************
	/**
	 * 文件复制方法
	 * @param sourcePath String 源文件
	 * @param targetPath String 现文件
	 * @return boolean 复制是否成功
	 * */
	private static boolean copyFile(String sourcePath,String targetPath)throws Exception{
		
		// A null or empty path returns false, and doCopyFile turns any false result into an
		// exception.
		if(sourcePath==null || sourcePath.length()==0 || targetPath==null || targetPath.length()==0){
			return false;
		}
		
		java.io.InputStream is=null;
		try{
			
			//判断源文件是否存在
			if((Boolean)KBus.invoke("PersonalFileModel", "isFile", (Class[])null, sourcePath)==false) return false;
			
			//读取文件数据流
			is=(java.io.InputStream)KBus.invoke("PersonalFileModel", "readFile", (Class[])null, sourcePath);
			// A null stream or a failed create throws, so copyFile returns false only for bad
			// arguments or a missing source.
			if(is==null){
				throw new Exception(KBus.getLang("e.100510")
					+"："+sourcePath);
			}
			
			//读取文件数据流写入到目标数文件中
			if((Boolean)KBus.invoke("PublicFileModel", "createFile", (Class[])null, targetPath,is)==false){
				throw new Exception(KBus.getLang("e.100511")
				+"："+sourcePath);
			}
			
			// The stream is closed on success here and on failure in the catch below.
			if(is!=null) is.close();
			
		}catch(Exception e){
			
			//关闭数据流
			if(is!=null)is.close();
			// The exception is rethrown after closing the stream, so the catch in the service
			// method records its message as the error.
			throw e;
			
		}
		
		return true;
		
	}
}
