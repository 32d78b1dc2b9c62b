/*
 * Restores items from a recycle area into a target folder while keeping progress in a shared cache
 * that other requests poll. The service method splits the posted path list, resets the cached
 * progress values, and counts the files to restore with getFileCount. It then marks status "1" and
 * hands each entry to doRestorationFold or doRestorationFile; folders recurse back into both.
 * doRestorationFile copies every stored version through RestorationFile and bumps the restored
 * count. Every cache key is userId + "_Restoration_<Name>_" + operationId, so the cancel and
 * progress pages only see this state when given the same user and operation id.
 */
package org.apache.jsp.basic.system.filerestoration;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.InputStream;

/*
 * 系统管理-文件还原 do.
 */
public final class action_005fdo_005frestoration_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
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

  @SuppressWarnings("unchecked")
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
      // Asks for a session, an 8192-byte output buffer and auto-flush; the finally block at the
      // end releases this context on every path.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

      // The user id prefixes every cache key, so progress is kept per user and per operation, e.g.
      // user "u1" and operation "42" give "u1_Restoration_Status_42".
      String userId=KBus.getThreadUserId();
      String operationId=JspTools.getPara(request, "Pk_RestorationOperationId");
      String targetFold=JspTools.getPara(request, "Tx_TargetFold");
      // A missing path list becomes an empty string, so split still returns an array, holding one
      // empty entry.
      String filePathList=JspTools.getPara(request, "Tx_PathList")==null?"":JspTools.getPara(request, "Tx_PathList");
      // Entries are separated by "#@#", e.g. "/a#@#/b/c.txt" yields two paths, both restored into
      // the same target folder.
      String[] Tx_PathList=filePathList.split("#@#");
      //清缓存
      String restorationStatusKey=userId+"_"+"Restoration_Status_"+operationId;
      String totalCountKey=userId+"_"+"Restoration_TotalCount_"+operationId;
      String restorationedCountKey=userId+"_"+"Restoration_RestorationedCount_"+operationId;
      String restorationSourcePathKey=userId+"_"+"Restoration_SourcePath_"+operationId;
      String restorationTargetPathKey=userId+"_"+"Restoration_TargetPath_"+operationId;
      String restorationErrorKey=userId+"_"+"Restoration_Error_"+operationId;
      String isOverWriteAllKey=userId+"_"+"Restoration_IsOverWriteAll_"+operationId;
      // Resets the progress values before any work so a poll never shows figures left from an
      // earlier run with the same id; status "0" means counting is not finished.
      KBus.invoke("CacheModel", "put", new Object[] { null, restorationStatusKey, "0" });
      KBus.invoke("CacheModel", "put", new Object[] { null, totalCountKey, "0" });
      KBus.invoke("CacheModel", "put", new Object[] { null, restorationedCountKey, "0" });
      KBus.invoke("CacheModel", "put", new Object[] { null, restorationSourcePathKey, "" });
      KBus.invoke("CacheModel", "put", new Object[] { null, restorationTargetPathKey, "" });
      KBus.invoke("CacheModel", "put", new Object[] { null, restorationErrorKey, "" });
      try {
      	KBus.invoke("CacheModel", "put", new Object[] { null, restorationStatusKey, "0" });
      	int totalCount=0;
      	//文件总数统计,初始化
        for(int i=0;i<Tx_PathList.length;i++){
          if((Boolean)KBus.invoke("PublicFileModel", "isRecycledDir", new Object[] { Tx_PathList[i] })==true){
      	    totalCount+=this.getFileCount(Tx_PathList[i]);
          }else if((Boolean)KBus.invoke("PublicFileModel", "isRecycledFile", new Object[] { Tx_PathList[i] })==true){
      	    totalCount+=1;
          }
        }
        KBus.invoke("CacheModel", "put", new Object[] { null, totalCountKey, String.valueOf(totalCount) });
        // "1" is the only status under which files are copied and source folders deleted; the
        // cancel page stops both by overwriting it.
        KBus.invoke("CacheModel", "put", new Object[] { null, restorationStatusKey, "1" });
      	//开始还原
        for(int i=0;i<Tx_PathList.length;i++){
          // Anything that is not a recycled folder goes to doRestorationFile, which returns
          // silently unless the path is a recycled file.
          if((Boolean)KBus.invoke("PublicFileModel", "isRecycledDir", new Object[] { Tx_PathList[i] })==true){
            //还原文件夹
            doRestorationFold(Tx_PathList[i],targetFold,operationId);
          }else{
            //还原文件
            doRestorationFile(Tx_PathList[i],targetFold,operationId);
          }
        }
        // "3" marks completion; the cancel page writes the same value, so status alone does not
        // tell a finished run from a cancelled one.
        KBus.invoke("CacheModel", "put", new Object[] { null, restorationStatusKey, "3" });
      } catch (Exception ex) {
      	// The first failure stops the run: items already restored stay restored, the rest remain
      	// in the recycle area, and status "-1" with the message is left for the progress page.
      	KLog.error(ex, userId, targetFold, filePathList);
      	String errorreuslt=ex.getMessage();
      	KBus.invoke("CacheModel", "put", new Object[] { null, restorationStatusKey, "-1" });
        KBus.invoke("CacheModel", "put", new Object[] { null, restorationErrorKey, errorreuslt });
        return;
      }

      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n");

    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly; any other throwable discards buffered output and
      // goes to the page's error handling.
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
   * Counts the entries under a recycled folder recursively: a child that is a recycled folder adds
   * its own count, any other child adds one, and a non-folder path or a null listing gives zero.
   * E.g. a folder with two files and a subfolder holding three files gives 2 + 3 = 5.
   */
  private int getFileCount(final String targetFold) throws Exception {
    if ((Boolean) KBus.invoke("PublicFileModel", "isRecycledDir", new Object[] { targetFold }) == false) {
      return 0;
    }
    String[] foldList = (String[]) KBus.invoke("PublicFileModel", "getRecycledDirList", new Object[] { targetFold });
    if (foldList == null) {
      return 0;
    } else {
      int totalCount = 0;
      for (int i = 0; i < foldList.length; i++) {
        String thisFold = KStringTools.parsePath(targetFold + "/" + foldList[i]);
        if ((Boolean) KBus.invoke("PublicFileModel", "isRecycledDir", new Object[] { thisFold }) == true) {
          totalCount += this.getFileCount(thisFold);
        } else {
          totalCount += 1;
        }
      }
      return totalCount;
    }
  }

  /**
   * Recreates one recycled folder under targetParentPath, restores its children depth-first, then
   * deletes the source from the recycle area. Does nothing if the source is not a recycled folder
   * or the parent is not an existing folder.
   */
  private void doRestorationFold(final String sourcePath, final String targetParentPath, final String operationId) throws Exception {
    if ((Boolean) KBus.invoke("PublicFileModel", "isRecycledDir", new Object[] { sourcePath }) == false) {
      return;
    }
    if ((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] { targetParentPath }) == false) {
      return;
    }
    String filePath = "";
    String fileName = KStringTools.getName(sourcePath);
    String targetPath = KStringTools.parsePath(targetParentPath + "/" + fileName);
    // An existing folder of that name is reused, merging restored items into it; an existing file
    // of that name aborts the whole run.
    if ((Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[] { targetPath }) == true) {
      if ((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] { targetPath }) == false) {
        //同名文件已存在
        throw new Exception(KBus.getLang("e.100505") + ": " + targetPath);
      }
    } else {
      KBus.invoke("PublicFileModel", "createDir", new Object[] { targetPath });
    }
    // Checked again because the createDir result is not inspected; a failed creation surfaces
    // here.
    if ((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] { targetPath }) == false) {
      //文件夹新建失败
      throw new Exception(KBus.getLang("e.100531") + ": " + targetPath);
    }
    String[] sourceFileList = (String[]) KBus.invoke("PublicFileModel", "getRecycledDirList", new Object[] { sourcePath });
    if (sourceFileList != null && sourceFileList.length > 0) {
      for (int i = 0; i < sourceFileList.length; i++) {
        filePath = KStringTools.parsePath(sourcePath + "/" + sourceFileList[i]);
        if ((Boolean) KBus.invoke("PublicFileModel", "isRecycledDir", new Object[] { filePath }) == true) {
          //文件夹
          this.doRestorationFold(filePath, targetPath, operationId);
        } else {
          //文件
          this.doRestorationFile(filePath, targetPath, operationId);
        }
      }
    }
    //取消之后保留回收站中未恢复的文件
    String restorationStatus=(String) KBus.invoke("CacheModel", "get", new Object[] { null, KBus.getThreadUserId()+"_"+"Restoration_Status_"+operationId });
    // Read after the children are done: if a cancel arrived meanwhile, status is no longer "1" and
    // the source folder is kept so unrestored items stay in the recycle area.
    if(restorationStatus.equals("1")==false){
      return;
    }
    if ((Boolean) KBus.invoke("PublicFileModel", "deleteRecycledDir", new Object[] { sourcePath }) == false) {
      //文件夹删除失败
      throw new Exception(KBus.getLang("e.100512") + ": " + targetPath);
    }
    return;
  }

  /**
   * Restores one recycled file into targetParentPath and increments the restored counter. Returns
   * without work if the source is not a recycled file, the parent is not a folder, or status is no
   * longer "1", which is how a cancel takes effect between files.
   */
  private void doRestorationFile(final String sourcePath, final String targetParentPath, final String operationId) throws Exception {
    if ((Boolean) KBus.invoke("PublicFileModel", "isRecycledFile", new Object[] { sourcePath }) == false) {
      return;
    }
    if ((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] { targetParentPath }) == false) {
      return;
    }
    String userId=KBus.getThreadUserId();
    //判断线程状态
    String restorationStatusKey=userId+"_"+"Restoration_Status_"+operationId;
    String restorationStatus=(String) KBus.invoke("CacheModel", "get", new Object[] { null, restorationStatusKey });
    if(restorationStatus.equals("1")==false){
      return;
    }
    String filePath = "";
    String fileName = KStringTools.getName(sourcePath);
    String targetPath = KStringTools.parsePath(targetParentPath + "/" + fileName);
    // Existing targets are never overwritten; any existing path of that name aborts the run.
    if ((Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[] { targetPath }) == true) {
      //同名文件存在
      throw new Exception(KBus.getLang("e.100532") + ": " + targetPath);
    } else {
      //写入缓存-当前还原路径
      String restorationSourcePathKey=userId+"_"+"Restoration_SourcePath_"+operationId;
      String restorationTargetPathKey=userId+"_"+"Restoration_TargetPath_"+operationId;
      // Stored before the copy so a poll during a long copy shows the file being restored.
      KBus.invoke("CacheModel", "put", new Object[] { null, restorationSourcePathKey, sourcePath });
      KBus.invoke("CacheModel", "put", new Object[] { null, restorationTargetPathKey, targetPath });
      if (RestorationFile(sourcePath, targetPath) == false) {
        //还原文件失败
        throw new Exception(KBus.getLang("e.100533") + "："+ sourcePath+ " to "+ targetPath);
      }
    }
    String restorationedCountKey=userId+"_"+"Restoration_RestorationedCount_"+operationId;
    String restorationedCountStr=(String)KBus.invoke("CacheModel", "get", new Object[] { null, restorationedCountKey });
    // Read-modify-write on a cached string, e.g. "4" becomes 5 and is stored as "5"; reached only
    // after RestorationFile succeeded.
    int restorationedCount=KStringTools.toInt(restorationedCountStr)+1;
    KBus.invoke("CacheModel", "put", new Object[] { null, restorationedCountKey, String.valueOf(restorationedCount) });
    return;
  }

  /**
   * Copies every stored version of a recycled file to targetPath, lowest index first, then deletes
   * the recycled source. Returns false only for a null or empty path; every other failure is
   * thrown.
   */
  private static boolean RestorationFile(final String sourcePath, final String targetPath) throws Exception {
    if (sourcePath == null || sourcePath.length() == 0) {
      return false;
    }
    if (targetPath == null || targetPath.length() == 0) {
      return false;
    }
    try {
      int versionCount = KStringTools.toInt((String) KBus.invoke("PublicFileModel", "getRecycledFile_Version", new Object[] { sourcePath }));
      boolean frist_Version = false;
      // Indexes run from 0 to versionCount inclusive and missing ones are skipped. E.g.
      // versionCount 2 with versions 0 and 2 stored: 0 creates the file, 1 is skipped, 2 is added
      // with createVersion.
      for (int i = 0; i <= versionCount; i++) {
        String tempVersion = String.valueOf(i);
        InputStream fip = null;
        Exception e = null;
        try {
          if ((Boolean) KBus.invoke("PublicFileModel", "isRecycledVersion", new Object[] { sourcePath, tempVersion }) == true) {
            fip = (InputStream) KBus.invoke("PublicFileModel", "readRecycledVersion", new Object[] { sourcePath, tempVersion });
            if (fip == null) {
              //文件读取失败
              throw new Exception(KBus.getLang("e.100510") + ": " + sourcePath);
            }
            if (frist_Version == false) {
              //新文件
              if ((Boolean) KBus.invoke("PublicFileModel", "createFile", new Object[] { targetPath, fip }) == false) {
                //文件新建失败
                throw new Exception(KBus.getLang("e.100511") + ": " + targetPath);
              }
              frist_Version = true;
            } else {
              //新版本
              if ((Boolean) KBus.invoke("PublicFileModel", "createVersion", new Object[] { targetPath, fip }) == false) {
                //新版本新建失败
                throw new Exception(KBus.getLang("e.100524") + ": " + targetPath);
              }
            }
          }
        } catch (Exception ex) {
          // Held instead of thrown so the finally block closes the stream first; it is rethrown
          // just after.
          e = ex;
        } finally {
          try {
            if (fip != null) {
              fip.close();
            }
          } catch (final Exception e1) {
            //忽略关闭异常
          }
        }
        if (e != null) {
          throw e;
        }
      }
      // The recycled copy is deleted only after all versions are written; if one fails, the source
      // stays and the target keeps the versions already written.
      if ((Boolean) KBus.invoke("PublicFileModel", "deleteRecycledFile", new Object[] { sourcePath }) == false) {
        //源文件删除失败
        throw new Exception(KBus.getLang("e.100535") + ": " +sourcePath);
      }
      return true;
    } catch (Exception e) {
      throw e;
    }
  }

}
