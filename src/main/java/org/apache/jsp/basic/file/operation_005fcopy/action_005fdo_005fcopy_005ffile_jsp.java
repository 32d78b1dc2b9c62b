/*
 * Copies the paths a user cached earlier into a target folder, and records progress in cache
 * entries keyed by user id and operation id so that other requests can poll or steer the copy. The
 * service method reads and removes the cached path list, seeds the status, counter, current-path
 * and error entries, and rejects a target inside any source. It then totals the files with
 * getFileCount and sends each path to doCopyFold or doCopyFile. doCopyFold recreates folders and
 * recurses. doCopyFile checks the shared status before each file, may wait for an overwrite
 * decision, calls copyFile and bumps the copied counter. Status goes from 0 to 1 while copying and
 * ends at 4, or at -1 with an error message.
 */
package org.apache.jsp.basic.file.operation_005fcopy;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.InputStream;

import javax.el.ExpressionFactory;

@SuppressWarnings("all")
public final class action_005fdo_005fcopy_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Fetches the EL expression factory and the annotation processor from the servlet context once
   * per servlet instance, and stores them in the fields declared at the end of the class.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException{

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
      // Asks for a page context with a session, an 8192-byte output buffer and autoflush; every
      // implicit object below is taken from it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
    			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n\r\n");

    // Every cache key below joins the user id with the operation id, so two pastes by the same
    // user keep separate progress entries.
    String threadUserId = KBus.getThreadUserId();
    String operationId = JspTools.getPara(request,"Pk_CopyOperationId");
    String targetfold = JspTools.getPara(request,"Tx_TargetFold");

    // 将要粘贴的路径列表
    String cacheKey = String.format("%s_CopyPathList", threadUserId);
    // The cached list is one string joined by the separator "#@#". Removing it right after reading
    // means a cached list feeds only one paste.
    String[] paths = ((String)KBus.invoke("CacheModel","get",new Object[]{null,cacheKey})).split("#@#");
    KBus.invoke("CacheModel","remove",new Object[]{null,cacheKey});

    // 保存复制状态
    String keystatus = String.format("%s_Copy_Status_%s",threadUserId,operationId);
    // 保存要复制的文件总个数
    String keytotal = String.format("%s_Copy_TotalCount_%s",threadUserId,operationId);
    // 保存已经复制成功的文件总个数
    String keycopyed = String.format("%s_Copy_CopyedCount_%s",threadUserId,operationId);
    // 当前要复制的源文件地址
    String keysourcepath = String.format("%s_Copy_SourcePath_%s",threadUserId,operationId);
    // 当前要复制的目标文件地址
    String keytargetpath = String.format("%s_Copy_TargetPath_%s",threadUserId,operationId);
    // 当前要复制的错误消息
    String keyerror = String.format("%s_Copy_Error_%s",threadUserId,operationId);
    // 用户是否选择覆盖全部文件
    String keyisoverwriteall = String.format("%s_Copy_IsOverWriteAll_%s",threadUserId,operationId);

    // Seeds every progress entry before any check, so a poller sees defined values even when the
    // request stops at the nested-target check below.
    KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"0"});
    KBus.invoke("CacheModel","put",new Object[]{null,keytotal,"0"});
    KBus.invoke("CacheModel","put",new Object[]{null,keycopyed,"0"});
    KBus.invoke("CacheModel","put",new Object[]{null,keysourcepath,""});
    KBus.invoke("CacheModel","put",new Object[]{null,keytargetpath,""});
    KBus.invoke("CacheModel","put",new Object[]{null,keyerror,""});
    KBus.invoke("CacheModel","put",new Object[]{null,keyisoverwriteall,"false"});

    // 验证粘贴的目标目录是否包含在源目录中
    boolean b = false;
    // Refuses a target that equals a source or lies below one, since the folder copy would then
    // list and recurse into its own new copies. Example: source "/a/b" with target "/a/b/c"
    // matches "/a/b/", but target "/a/bc" does not, because the slash is appended before
    // startsWith.
    for(int i=0;i<paths.length;i++)
        if(targetfold.equals(paths[i]) || targetfold.startsWith(paths[i]+"/"))
            b = true;

    if (b)
    {
        String errorMsg = KBus.getLang("e.100047");
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"-1"});
        KBus.invoke("CacheModel","put",new Object[]{null,keyerror,errorMsg});
        // Returning here still runs the outer finally, which releases the page context; the poller
        // reads status -1 and the localized error.
        return;
    }

    try
    {
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"0"});

        // 获取全部要复制的文件个数
        int filecount = 0;
        // Totals all files before copying, so that copied/total gives a progress ratio. A folder
        // adds the files at any depth below it, an empty folder adds 0, and a plain path adds 1.
        for(int i=0;i<paths.length;i++)
        {
            String sourcePath = paths[i];
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{sourcePath}))
                filecount += getFileCount(sourcePath);
            else
                filecount += 1;
        }
        KBus.invoke("CacheModel","put",new Object[]{null,keytotal,String.valueOf(filecount)});

        // 开始粘贴
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"1"});
        // Folders go to doCopyFold and everything else to doCopyFile. Afterwards status is set to
        // 4 only if it is still "1", so a 3 left by a timeout or a cancel stays as it is.
        for(int i=0;i<paths.length;i++)
        {
            String filepath = paths[i];
            // 判断 filepath 是文件还是文件夹
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{filepath}))
                doCopyFold(filepath,targetfold,operationId);
            else
                doCopyFile(filepath,targetfold,operationId);
        }
        // 仅在仍为可继续状态(1)时标记完成
        if ("1".equals(KBus.invoke("CacheModel","get",new Object[]{null,keystatus})))
            KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"4"});
    }
    catch (Exception ex)
    {
        // Any exception from the copy helpers is logged with the user, the joined path list and
        // the target. Its message becomes the error entry with status -1, and already copied files
        // stay in place.
        KLog.error(ex,threadUserId,KStringTools.strings2string(paths),targetfold);
        String error = ex.getMessage();
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"-1"});
        KBus.invoke("CacheModel","put",new Object[]{null,keyerror,error});
        return;
    }


      // Trailing blank lines are the only body this page writes; progress is read through the
      // cache, not from this response.
      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // Unless the page asked to skip, buffered output is discarded and the throwable goes to the
      // page context's exception handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early returns inside the copy logic.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }   }

  /**
   * Counts the non-folder entries below a folder by recursing into subfolders, and returns 0 for a
   * path that is not a folder or whose listing is null. Example: a folder with two files and a
   * subfolder holding three files gives 2 + 3 = 5.
   */
  private int getFileCount(String sourcePath) throws Exception
    {
        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{sourcePath}))
            return 0;

        String[] paths = (String[])KBus.invoke("PublicFileModel","getDirList",new Object[]{sourcePath});
        if (paths == null)
            return 0;

        int count = 0;
        for(int i=0;i<paths.length;i++)
        {
            String path = KStringTools.parsePath(sourcePath + "/" + paths[i]);
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{path}))
                count += getFileCount(path);
            else
                count ++;
        }

        return count;
    }


/**
     * 复制整个文件夹的内容
     * @param sourcePath String 待复制的文件夹
     * @param targetpath String 目标目录地址
     * @param operationid String 复制操作编号
     * @throws Exception
     */


  private void doCopyFold(String sourcePath,String targetpath,String operationid)
            throws Exception
    {
        // A source or target that is no longer a folder is skipped without error, so nothing under
        // it is copied or counted.
        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{sourcePath}))
            return;

        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{targetpath}))
            return;

        String newFold = "";
        String sourceFoldName = KStringTools.getName(sourcePath);
        String sourceFoldPath = KStringTools.getParentPath(sourcePath);
        // When pasting into the source's own parent, the first free name is taken: the localized
        // duplicate prefix plus the name, then the prefix, "(2)" and the name, then "(3)", and so
        // on. The loop ends only by creating that folder, or by throwing when creation fails.
        if (sourceFoldPath.equals(targetpath)) // 如果是自己粘贴自己，则创建新的文件夹
        {
            String pre_df_noname = KBus.getLang("v.duplicate");

            for(int i=1;;i++)
            {
                if (i==1)
                    newFold = KStringTools.parsePath(targetpath+"/"+pre_df_noname+" "+sourceFoldName);
                else
                    newFold = KStringTools.parsePath(targetpath+"/"+pre_df_noname+" ("+i+") "+sourceFoldName);

                // 如果文件夹不存在则新建文件夹并且停止循环查询
                if (!(Boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{newFold}))
                {
                    if (!(Boolean)KBus.invoke("PublicFileModel","createDir",new Object[]{newFold}))
                        throw new Exception(KBus.getLang("e.100504")+":"+newFold);
                    break;
                }
            }
        }
        else // 否则使用原名称
        {
            // For any other target the original name is kept. An existing folder of that name is
            // merged into, while an existing non-folder entry of that name stops the whole copy
            // with an exception.
            newFold = KStringTools.parsePath(targetpath+"/"+sourceFoldName);

            // 如果当前文件夹已经存在则直接合并到之前文件夹中，否则新建文件夹
            if ((Boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{newFold}))
            {
                if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{newFold}))
                    throw new Exception(KBus.getLang("e.100505")+":"+newFold);
            }
            else
            {
                if (!(Boolean)KBus.invoke("PublicFileModel","createDir",new Object[]{newFold}))
                    throw new Exception(KBus.getLang("e.100504")+":"+newFold);
            }
        }

        // Confirms the destination really is a folder before anything is copied into it.
        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{newFold}))
            throw new Exception(KBus.getLang("e.100504")+":"+newFold);

        String[] filepaths = (String[])KBus.invoke("PublicFileModel","getDirList",new Object[]{sourcePath});
        if (filepaths == null)
            return;
        // Child names are joined to the source and normalized. Files go to doCopyFile and all
        // other entries recurse, so once copying stops only file copies end, and folders are still
        // created.
        for(int i=0;i<filepaths.length;i++)
        {
            String filepath = KStringTools.parsePath(sourcePath+"/"+filepaths[i]);
            if ((Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{filepath}))
                doCopyFile(filepath,newFold,operationid);
            else
                doCopyFold(filepath,newFold,operationid);
        }

    }


  /**
   * Copies one file into targetPath after choosing a free name or settling a conflict, then adds
   * one to the shared copied counter. It returns quietly when the source is not a file, the target
   * is not a folder or the status is not "1".
   */
  private void doCopyFile(String sourcePath, String targetPath,String operationid)
            throws Exception
    {
        if (!(Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{sourcePath}))
            return;

        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{targetPath}))
            return;

        // 当前线程的用户编号
        String threadUserId = KBus.getThreadUserId();

        // 查看是否已经暂停操作
        String keystatus = String.format("%s_Copy_Status_%s",threadUserId,operationid);
        String status = (String)KBus.invoke("CacheModel","get",new Object[]{null,keystatus});
        // Only status "1" lets a file be copied. After a cancel or a timeout (3) this file and
        // every later one return without copying, while the surrounding loops keep walking.
        if (!status.equals("1"))
            return;

        String newPath = "";
        String sourceFileName = KStringTools.getName(sourcePath);
        String sourceFilePath = KStringTools.getParentPath(sourcePath);
        // Same naming scheme as the folder case, but nothing is created here: the loop only finds
        // a free name, and copyFile creates the file later.
        if (sourceFilePath.equals(targetPath)) // 如果是自己粘贴自己，则在文件名前面加上副本前缀及序号
        {
            String pre_df_noname = KBus.getLang("v.duplicate");

            for(int i=1;;i++)
            {
                if (i==1)
                    newPath = KStringTools.parsePath(targetPath+"/"+pre_df_noname+" "+sourceFileName);
                else
                    newPath = KStringTools.parsePath(targetPath+"/"+pre_df_noname+" ("+i+") "+sourceFileName);

                // 如果副本文件不存在则停止循环查询
                if (!(Boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{newPath}))
                {
                    break;
                }
            }
        }
        else // 否则使用原名称
        {
            newPath = KStringTools.parsePath(targetPath+"/"+sourceFileName);
            // An existing folder at the destination always throws. An existing file is deleted at
            // once when the overwrite-all entry is "true" (in any letter case); otherwise the copy
            // waits for a decision.
            if ((Boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{newPath}))
        {
            // 如果是文件夹则返回错误
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{newPath}))
                throw new Exception(KBus.getLang("e.100506")+": "+newPath);

            // 判断是否选择覆盖全部文件
            String keyisoverwriteall = String.format("%s_Copy_IsOverWriteAll_%s",threadUserId,operationid);
            String overwriteall = (String)KBus.invoke("CacheModel","get",new Object[]{null,keyisoverwriteall});
            if (overwriteall.equalsIgnoreCase("true")) // 直接覆盖
            {
            if (!(Boolean)KBus.invoke("PublicFileModel","deleteFile",new Object[]{newPath}))
                    throw new Exception(KBus.getLang("e.100507")+"："+newPath);
            }
            else // 否则等待用户选择
            {
            // Status 2, together with the source and destination paths, tells the progress poller
            // which file is in conflict.
            KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"2"});

            // 设置源文件和目标文件地址
            String keysourcepath = String.format("%s_Copy_SourcePath_%s",threadUserId,operationid);
            String keytargetpath = String.format("%s_Copy_TargetPath_%s",threadUserId,operationid);
            KBus.invoke("CacheModel","put",new Object[]{null,keysourcepath,sourcePath});
            KBus.invoke("CacheModel","put",new Object[]{null,keytargetpath,newPath});

            // Checks the status once a second. While it stays "2", after 600*1000 ms (ten minutes)
            // it sets 3 and returns, which also stops all later files. If it becomes "1", the
            // existing file is deleted and the copy goes on; any other value skips this file.
            long t = System.currentTimeMillis();
            // 等待用户选择是否覆盖
            while(true)
            {
                java.lang.Thread.sleep(1000);

                status = (String)KBus.invoke("CacheModel","get",new Object[]{null,keystatus});
                if (status.equals("2"))
                {
                    if (System.currentTimeMillis()-t>600*1000)
                    {
                        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"3"});
                        return;
                    }
                }
                else if (status.equals("1"))
                {
                    if (!(Boolean)KBus.invoke("PublicFileModel","deleteFile",new Object[]{newPath}))
                        throw new Exception(KBus.getLang("e.100507")+"："+newPath);
                    break;
                }
                else
                    return;
            } // end while
            } // end if overwriteall==true
          }
        }

        // Guards copyFile against writing over an entry that still exists under the chosen name,
        // whether a delete left it or another entry appeared meanwhile.
        if ((Boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{newPath}))
            throw new Exception(KBus.getLang("e.100508")+"："+newPath);

        // 设置源文件和目标文件地址
        String keysourcepath = String.format("%s_Copy_SourcePath_%s",threadUserId,operationid);
        String keytargetpath = String.format("%s_Copy_TargetPath_%s",threadUserId,operationid);
        // Publishes the file now being copied, so that the poller shows it even when there was no
        // conflict.
        KBus.invoke("CacheModel","put",new Object[]{null,keysourcepath,sourcePath});
        KBus.invoke("CacheModel","put",new Object[]{null,keytargetpath,newPath});
        // 复制文件
        if (!copyFile(sourcePath,newPath))
        throw new Exception(KBus.getLang("e.100509")+"："+sourcePath+" to "+newPath);

        // 复制成功计数
        String keycopyed = String.format("%s_Copy_CopyedCount_%s",threadUserId,operationid);
        // Read-modify-write of the counter stored as text, for example "3" becomes "4";
        // KStringTools.toInt converts the cached string first.
        String i = (String)KBus.invoke("CacheModel","get",new Object[]{null,keycopyed});
        i = String.valueOf(KStringTools.toInt(i)+1);
        KBus.invoke("CacheModel","put",new Object[]{null,keycopyed,i});
    }


  /**
   * Streams the source through PublicFileModel readFile into createFile. An empty path or a source
   * that is not a file gives false, which doCopyFile turns into an exception; a null stream or a
   * failed create throws.
   */
  private static boolean copyFile(String sourcePath,String targetPath) throws Exception
    {
        if (sourcePath == null || sourcePath.length() == 0)
            return false;

        if (targetPath == null || targetPath.length() == 0)
            return false;

        InputStream in = null;
        Exception ex = null;
        try
        {
            if (!(Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{sourcePath}))
                return false;

            in = (java.io.InputStream)KBus.invoke("PublicFileModel","readFile",new Object[]{sourcePath});
            if (in == null)
                throw new Exception(KBus.getLang("e.100510")+"："+sourcePath);

            if (!(Boolean)KBus.invoke("PublicFileModel","createFile",new Object[]{targetPath,in}))
                throw new Exception(KBus.getLang("e.100511")+"："+sourcePath);
        }
        catch (Exception e) {
            // The exception is held so that the finally block closes the stream before it is
            // rethrown; errors while closing are ignored.
            ex = e;
        }
        finally {
            try{
                if (in != null)
                    in.close();
            }
            catch (Exception e) {}
        }

        if (ex != null)
            throw ex;

        return true;
    }
  /**
   * Set in _jspInit.
   */
  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;
}
