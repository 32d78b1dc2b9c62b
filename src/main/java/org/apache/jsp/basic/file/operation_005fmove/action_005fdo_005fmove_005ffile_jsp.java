/*
 * Moves a cached list of paths into a target folder inside the request thread, reporting progress
 * through cache keys built from the user id and Pk_MoveOperationId. These keys hold the status,
 * total, moved count, current source and target, error, and overwrite-all flag. The status drives
 * everything. "0" is the reset value, "-1" means failed, "1" means moving, "2" means waiting for
 * an overwrite answer, "3" means cancelled, and "4" means finished. Every helper returns at once
 * unless the status is "1", so a status change from another request stops the work at the next
 * item. Files are counted recursively first; folders are then moved whole or merged into a
 * same-named folder.
 */
package org.apache.jsp.basic.file.operation_005fmove;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fdo_005fmove_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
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

      out.write("\r\n\r\n");
      out.write("\r\n");

    String threadUserId = KBus.getThreadUserId();
    String operationId = JspTools.getPara(request,"Pk_MoveOperationId");
    String targetfold = JspTools.getPara(request,"Tx_TargetFold");

    // 将要移动的路径列表 (页面通过 KWin.setCacheValue 放入)
    String cacheKey = String.format("%s_MovePathList", threadUserId);
    // The path list is read once and removed immediately, so repeating the request cannot reuse
    // the same list.
    String pathList = (String)KBus.invoke("CacheModel","get",new Object[]{null,cacheKey});
    KBus.invoke("CacheModel","remove",new Object[]{null,cacheKey});

    String keystatus = String.format("%s_Move_Status_%s",threadUserId,operationId);
    String keytotal = String.format("%s_Move_TotalCount_%s",threadUserId,operationId);
    String keymoveed = String.format("%s_Move_MoveedCount_%s",threadUserId,operationId);
    String keysourcepath = String.format("%s_Move_SourcePath_%s",threadUserId,operationId);
    String keytargetpath = String.format("%s_Move_TargetPath_%s",threadUserId,operationId);
    String keyerror = String.format("%s_Move_Error_%s",threadUserId,operationId);
    String keyisoverwriteall = String.format("%s_Move_IsOverWriteAll_%s",threadUserId,operationId);

    // All progress keys are reset before validation, so a reader never sees values left by an
    // earlier run with the same id.
    KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"0"});
    KBus.invoke("CacheModel","put",new Object[]{null,keytotal,"0"});
    KBus.invoke("CacheModel","put",new Object[]{null,keymoveed,"0"});
    KBus.invoke("CacheModel","put",new Object[]{null,keysourcepath,""});
    KBus.invoke("CacheModel","put",new Object[]{null,keytargetpath,""});
    KBus.invoke("CacheModel","put",new Object[]{null,keyerror,""});
    KBus.invoke("CacheModel","put",new Object[]{null,keyisoverwriteall,"false"});

    // Validation failures set status "-1" with an error and return with an empty response body.
    if (pathList == null || pathList.length() == 0 || targetfold == null || targetfold.length() == 0)
    {
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"-1"});
        KBus.invoke("CacheModel","put",new Object[]{null,keyerror,KBus.getLang("m.000167")});
        return;
    }
    // For example, "/a#@#/b/c.txt" splits into "/a" and "/b/c.txt".
    String[] paths = pathList.split("#@#");
    targetfold = KStringTools.parsePath(targetfold);
    if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{targetfold}))
    {
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"-1"});
        KBus.invoke("CacheModel","put",new Object[]{null,keyerror,KBus.getLang("v.pathnotexist")+": "+targetfold});
        return;
    }

    // 验证目标目录是否包含在源目录中
    for(int i=0;i<paths.length;i++)
    {
        // Each path is normalised in place, and the later counting and moving loops use these
        // normalised values.
        paths[i] = KStringTools.parsePath(paths[i]);
        // This rejects moving a folder into itself or its own subtree. For example, source "/a"
        // with target "/a/b" matches the "/a/" prefix, while target "/ab" does not, thanks to the
        // appended slash.
        if(targetfold.equals(paths[i]) || targetfold.startsWith(paths[i]+"/"))
        {
            KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"-1"});
            KBus.invoke("CacheModel","put",new Object[]{null,keyerror,KBus.getLang("e.100047")});
            return;
        }
    }

    try
    {
        // 获取全部要移动的文件个数
        int filecount = 0;
        // The total counts files only. A folder adds its recursive file count, so an empty folder
        // adds 0.
        for(int i=0;i<paths.length;i++)
        {
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{paths[i]}))
                filecount += getFileCount(paths[i]);
            else
                filecount += 1;
        }
        KBus.invoke("CacheModel","put",new Object[]{null,keytotal,String.valueOf(filecount)});

        // 开始移动
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"1"});
        // Status "1" must already be set before this loop, since doMoveFold and doMoveFile return
        // immediately on any other status.
        for(int i=0;i<paths.length;i++)
        {
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{paths[i]}))
                doMoveFold(paths[i],targetfold,operationId);
            else
                doMoveFile(paths[i],targetfold,operationId);
        }
        // 取消(3)之后不再报告成功
        if ("1".equals(KBus.invoke("CacheModel","get",new Object[]{null,keystatus})))
            KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"4"});
    }
    catch (Exception ex)
    {
        // Items moved before the failure stay moved. The failure is recorded as status "-1" with
        // the exception message.
        KLog.error(ex,threadUserId,pathList,targetfold);
        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"-1"});
        KBus.invoke("CacheModel","put",new Object[]{null,keyerror,ex.getMessage()});
        return;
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
   * Counts files below a folder by recursion, with each entry name joined onto the parent path. A
   * null listing counts as 0.
   */
  private int getFileCount(String sourcePath) throws Exception
    {
        String[] names = (String[])KBus.invoke("PublicFileModel","getDirList",new Object[]{sourcePath});
        if (names == null)
            return 0;
        int count = 0;
        for(int i=0;i<names.length;i++)
        {
            String path = KStringTools.parsePath(sourcePath + "/" + names[i]);
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{path}))
                count += getFileCount(path);
            else
                count ++;
        }
        return count;
    }

  /**
   * Returns true only when the cached status is exactly "1", so a waiting, cancelled, failed or
   * finished run all read as not moving.
   */
  private boolean isMoving(String operationid) throws Exception
    {
        String keystatus = String.format("%s_Move_Status_%s",KBus.getThreadUserId(),operationid);
        return "1".equals(KBus.invoke("CacheModel","get",new Object[]{null,keystatus}));
    }

  /**
   * Reads the cached moved count, adds n and writes it back as a string; for example "5" with n =
   * 3 gives "8".
   */
  private void addMoveed(String operationid, int n) throws Exception
    {
        String keymoveed = String.format("%s_Move_MoveedCount_%s",KBus.getThreadUserId(),operationid);
        String i = (String)KBus.invoke("CacheModel","get",new Object[]{null,keymoveed});
        KBus.invoke("CacheModel","put",new Object[]{null,keymoveed,String.valueOf(KStringTools.toInt(i)+n)});
    }

  /**
   * Publishes the item being worked on, so whoever reads the progress keys can show it or ask
   * about it.
   */
  private void setCurrent(String sourcePath, String targetPath, String operationid) throws Exception
    {
        String threadUserId = KBus.getThreadUserId();
        KBus.invoke("CacheModel","put",new Object[]{null,String.format("%s_Move_SourcePath_%s",threadUserId,operationid),sourcePath});
        KBus.invoke("CacheModel","put",new Object[]{null,String.format("%s_Move_TargetPath_%s",threadUserId,operationid),targetPath});
    }

/**
     * 移动文件夹: 目标中没有同名文件夹时整个移动, 否则合并到已有的文件夹中 (逐个文件确认覆盖), 然后删除空的源文件夹
     */
  private void doMoveFold(String sourcePath,String targetPath,String operationid)
            throws Exception
    {
        // The method silently returns if either path is not a folder or the run is no longer
        // moving.
        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{sourcePath}))
            return;
        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{targetPath}))
            return;
        if (!isMoving(operationid))
            return;

        // For example, target "/t" and source "/s/x" give "/t/x".
        String newFold = KStringTools.parsePath(targetPath+"/"+KStringTools.getName(sourcePath));
        // The count is taken before moving, so the fast paths below can add the whole folder's
        // file count at once.
        int count = getFileCount(sourcePath);
        if (newFold.equals(sourcePath)) // 已经在目标文件夹中
        {
            addMoveed(operationid,count);
            return;
        }

        // With no name clash, one moveDir call moves the whole folder. It is given the parent
        // target, not newFold.
        if (!(Boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{newFold}))
        {
            setCurrent(sourcePath,newFold,operationid);
            if (!(Boolean)KBus.invoke("PublicFileModel","moveDir",new Object[]{sourcePath,targetPath}))
                throw new Exception(KBus.getLang("v.operationfailed")+": "+sourcePath);
            addMoveed(operationid,count);
            return;
        }
        // An existing file with the folder's name stops the run with an error.
        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{newFold}))
            throw new Exception(KBus.getLang("e.100505")+": "+newFold);

        String[] names = (String[])KBus.invoke("PublicFileModel","getDirList",new Object[]{sourcePath});
        // This is a merge. Each child is moved into the existing folder, recursing for subfolders,
        // and a null listing moves nothing.
        for(int i=0;names!=null && i<names.length;i++)
        {
            String path = KStringTools.parsePath(sourcePath+"/"+names[i]);
            if ((Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{path}))
                doMoveFile(path,newFold,operationid);
            else
                doMoveFold(path,newFold,operationid);
        }
        // The source folder is deleted only while still moving and when its listing is null. If
        // items remain, because of a declined overwrite or a cancel, the source folder is kept.
        if (isMoving(operationid) && KBus.invoke("PublicFileModel","getDirList",new Object[]{sourcePath}) == null)
        {
            if (!(Boolean)KBus.invoke("PublicFileModel","deleteDir",new Object[]{sourcePath}))
                throw new Exception(KBus.getLang("e.100512")+": "+sourcePath);
        }
    }

  private void doMoveFile(String sourcePath, String targetPath,String operationid)
            throws Exception
    {
        if (!(Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{sourcePath}))
            return;
        if (!(Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{targetPath}))
            return;
        if (!isMoving(operationid))
            return;

        String threadUserId = KBus.getThreadUserId();
        String keystatus = String.format("%s_Move_Status_%s",threadUserId,operationid);
        String newPath = KStringTools.parsePath(targetPath+"/"+KStringTools.getName(sourcePath));
        // A file already in the target folder counts as moved without any call.
        if (newPath.equals(sourcePath)) // 已经在目标文件夹中
        {
            addMoveed(operationid,1);
            return;
        }

        // An existing folder at the file's new path stops the run. An existing file is replaced,
        // after asking unless overwrite-all is "true".
        if ((Boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{newPath}))
        {
            if ((Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{newPath}))
                throw new Exception(KBus.getLang("e.100506")+": "+newPath);

            String keyisoverwriteall = String.format("%s_Move_IsOverWriteAll_%s",threadUserId,operationid);
            // The flag is reset to "false" at the start of the run, and this page never sets it to
            // "true" itself.
            if (!"true".equalsIgnoreCase((String)KBus.invoke("CacheModel","get",new Object[]{null,keyisoverwriteall})))
            {
                // 等待用户选择是否覆盖 (最多 600 秒)
                setCurrent(sourcePath,newPath,operationid);
                // Status "2" plus the current source and target publish the question. The loop
                // polls once a second: "1" means overwrite, and any value other than "2" returns
                // without moving. Because the status is then not "1", every later item also stops,
                // so any other answer ends the whole run. After 600 seconds the status becomes
                // "3".
                KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"2"});
                long t = System.currentTimeMillis();
                while(true)
                {
                    java.lang.Thread.sleep(1000);
                    String status = (String)KBus.invoke("CacheModel","get",new Object[]{null,keystatus});
                    if ("1".equals(status))
                        break;
                    if (!"2".equals(status))
                        return;
                    if (System.currentTimeMillis()-t>600*1000)
                    {
                        KBus.invoke("CacheModel","put",new Object[]{null,keystatus,"3"});
                        return;
                    }
                }
            }
            // 被覆盖的文件进入回收站
            if (!(Boolean)KBus.invoke("PublicFileModel","deleteFile",new Object[]{newPath}))
                throw new Exception(KBus.getLang("e.100507")+": "+newPath);
        }

        setCurrent(sourcePath,newPath,operationid);
        // moveFile is given the target folder, not newPath. The moved count rises only after the
        // model reports success.
        if (!(Boolean)KBus.invoke("PublicFileModel","moveFile",new Object[]{sourcePath,targetPath}))
            throw new Exception(KBus.getLang("v.operationfailed")+": "+sourcePath);
        addMoveed(operationid,1);
    }
}
