/*
 * Copies a list of files and folders, taken from the cache, into a secret target folder, and
 * reports progress only through cache keys built from the user id and the operation id. The
 * service method reads and removes the cached path list and resets every status key. It rejects a
 * target that lies inside a source or is not a secret folder. It then totals the files with
 * getFileCount, sets status 1, and walks the sources through doCopyFold and doCopyFile. doCopyFile
 * checks the status key before each file, so a cancel or timeout stops all later files. Each
 * finished file raises the copied count that the progress page reads.
 */
package org.apache.jsp.units.secretfile.operation_005fcopy;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

public final class action_005fdo_005fcopy_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

	/**
	 * 
	 * 获取文件夹下文件数量
	 * 
	 * @param pPath 源文件夹
	 * @return int
	 * @throws Exception
	 */
	private int getFileCount(String pPath) throws Exception
	{
		// Counts every non-directory entry below pPath, descending into each subdirectory, and
		// returns 0 when pPath is not a directory or its listing is null. Example: a folder
		// holding a.txt and sub/ (which holds b.txt and c.txt) gives 1 + 2 = 3. The sum becomes
		// the total against which copied files are measured.
		int n = 0;
		String fold = pPath;
		
		if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{fold}) == false)
		{
			return 0;
		}
		
		String files[] = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[]{fold});
		if(files == null)
		{
			return 0;
		}
		for(int m=0; m<files.length; m++)
		{
			// Listings hold bare names, so the full path is rebuilt from the parent and normalized
			// by parsePath before it is tested.
			String p = fold + "/" + files[m];
					
			p = KStringTools.parsePath(p);
			if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{p}) == true)
			{
				n = n + getFileCount(p);
			}
			else
			{
				n++;
			}
		}
		
		return n;
	}
	
	/**
	 * 
	 * 复制文件夹
	 * 
	 * @param pPath 源文件夹
	 * @param pFold 目标文件夹
	 * @param pOperationId 操作ID
	 * @throws Exception
	 */
	private void doCopyFold(String pPath, String pFold, String pOperationId) throws Exception
	{
		// When either the source or the target is not a directory, the method returns without
		// error, so the whole subtree is silently skipped.
		String fold = pPath, target = pFold;
		String newFold = "";
		
		if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{fold}) == false)
		{
			return;
		}
		if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{target}) == false)
		{
			return;
		}
		
		String name = KStringTools.getName(fold);
		// A folder copied into its own parent would collide with itself, so a free name is
		// searched for. The first try is the v.duplicate text plus the name; later tries add " (2)
		// ", " (3) " and so on. Example: for docs with the first name taken, the second try is the
		// duplicate text, then " (2) docs".
		if(KStringTools.getParentPath(fold).equals(target))
		{
			String duplicate = KBus.getLang("v.duplicate");
			
			// The loop has no upper bound; it ends only when isExist reports a candidate path as
			// free.
			for(int m = 1; ; m++)
			{
				if(m == 1)
				{
					newFold = KStringTools.parsePath(target + "/" + duplicate + " " + name);
				}
				else
				{
					newFold = KStringTools.parsePath(target + "/" + duplicate + " (" + m + ") " + name);
				}
				if((Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[]{newFold}) == true)
				{
					continue;
				}
				break;
			}
			
			if((Boolean) KBus.invoke("PublicFileModel", "createDir", new Object[]{newFold}) == false)
			{
				throw new Exception(KBus.getLang("e.100504") + ":" + newFold);
			}
		}
		else
		{
			// Otherwise the name is kept. An existing folder of that name is merged into, while an
			// existing non-directory at that path aborts with e.100505.
			newFold = KStringTools.parsePath(target + "/" + name);
			if((Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[]{newFold}) == true)
			{
				// 已存在的同名文件夹直接合并
				if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{newFold}) == false)
				{
					throw new Exception(KBus.getLang("e.100505") + ":" + newFold);
				}
			}
			else
			{
				if((Boolean) KBus.invoke("PublicFileModel", "createDir", new Object[]{newFold}) == false)
				{
					throw new Exception(KBus.getLang("e.100504") + ":" + newFold);
				}
			}
		}
		// Final guard that the destination is a directory before any child is written into it;
		// otherwise throws e.100504.
		if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{newFold}) == false)
		{
			throw new Exception(KBus.getLang("e.100504") + ":" + newFold);
		}
		
		String files[] = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[]{fold});
		if(files == null)
		{
			return;
		}
		// Children go into newFold, not target, so the tree is rebuilt level by level. Files go to
		// doCopyFile; anything else recurses, and doCopyFold returns quietly for a path that is
		// not a directory.
		for(int m=0; m<files.length; m++)
		{
			String p = fold + "/" + files[m];
					
			p = KStringTools.parsePath(p);
			if((Boolean) KBus.invoke("PublicFileModel", "isFile", new Object[]{p}) == true)
			{
				doCopyFile(p, newFold, pOperationId);
			}
			else
			{
				doCopyFold(p, newFold, pOperationId);
			}
		}
	}
	
	/**
	 * 
	 * 复制文件
	 * 
	 * @param pPath 源文件
	 * @param pFold 目标文件夹
	 * @param pOperationId 操作ID
	 * @throws Exception
	 */
	private void doCopyFile(String pPath, String pFold, String pOperationId) throws Exception
	{
		String file = pPath, target = pFold;
		String newFile = "";
		
		// A source that is not a file, or a target that is not a directory, is skipped without
		// touching the count or the status.
		if((Boolean) KBus.invoke("PublicFileModel", "isFile", new Object[]{file}) == false)
		{
			return;
		}
		if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{target}) == false)
		{
			return;
		}
		
		String uid = KBus.getThreadUserId();
		// The status key is shared with the cancel and progress pages. Any value other than 1 (for
		// example 3 after a cancel) skips this file, and the same check skips every later file
		// too.
		String canelKey = uid + "_Copy_Status_" + pOperationId;
		String state = (String) KBus.invoke("CacheModel", "get", new Object[]{null, canelKey});
		// 1：可继续
		if(state.equals("1") == false)
		{
			return;
		}
		
		String name = KStringTools.getName(file);
		// A file copied into its own folder gets the same numbered duplicate name that doCopyFold
		// uses, so nothing is ever overwritten in this case.
		if(KStringTools.getParentPath(file).equals(target))
		{
			String duplicate = KBus.getLang("v.duplicate");
			
			for(int m = 1; ; m++)
			{
				if(m == 1)
				{
					newFile = KStringTools.parsePath(target + "/" + duplicate + " " + name);
				}
				else
				{
					newFile = KStringTools.parsePath(target + "/" + duplicate + " (" + m + ") " + name);
				}
				if((Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[]{newFile}) == true)
				{
					continue;
				}
				break;
			}
		}
		else
		{
			// A different folder keeps the name. An existing directory of that name aborts with
			// e.100506; an existing file leads to the overwrite handling below.
			newFile = KStringTools.parsePath(target + "/" + name);
			if((Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[]{newFile}) == true)
			{
				if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{newFile}) == true)
				{
					throw new Exception(KBus.getLang("e.100506") + ": " + newFile);
				}
				else
				{
					// 复制覆盖
					
					// 检查是否选择了全部覆盖
					String isOverWriteAllKey = uid + "_Copy_IsOverWriteAll_" + pOperationId;
					// The service method sets this flag to false at the start of each operation.
					// When it reads true, the existing file is deleted with no prompt.
					String isOverWriteAll = (String) KBus.invoke("CacheModel", "get", new Object[]{null, isOverWriteAllKey});
					if (isOverWriteAll.equalsIgnoreCase("true")) {
						// 全部覆盖
						if((Boolean) KBus.invoke("PublicFileModel", "deleteFile", new Object[]{newFile}) == false) {
							throw new Exception(KBus.getLang("e.100507") + "：" + newFile);
						}
					} else {
						// Status 2 tells the progress page that a choice is needed, and the source
						// and target keys carry the clashing pair so the page can show them.
						KBus.invoke("CacheModel", "put", new Object[]{null, canelKey, "2"});
						// 传递用户选择的操作
						String sourcePath = uid + "_Copy_SourcePath_" + pOperationId, targetPath = uid + "_Copy_TargetPath_" + pOperationId;
						KBus.invoke("CacheModel", "put", new Object[]{null, sourcePath, file});
						KBus.invoke("CacheModel", "put", new Object[]{null, targetPath, newFile});

						// Polls the status once a second: 2 keeps waiting, 1 means overwrite, so
						// the old file is deleted and copying goes on, and any other value returns
						// without copying this file. After more than 600000 ms (10 minutes) still
						// at 2, status becomes 3. Through the check near the top, that also stops
						// every later file.
						long time0 = System.currentTimeMillis();
						for(;;)
						{
							// 等待1秒
							Thread.sleep(1000);
							String state1 = (String) KBus.invoke("CacheModel", "get", new Object[]{null, canelKey});
							// 2：等待选择；1：可继续；0：无操作；-1：出错；3：取消；4完成。
							if(state1.equals("2"))
							{
								if(System.currentTimeMillis() - time0 > (10 * 60 * 1000))
								{
									// 超过10分钟
									KBus.invoke("CacheModel", "put", new Object[]{null, canelKey, "3"});
									return;
								}
								continue;
							} else if(state1.equals("1"))
							{
								if((Boolean) KBus.invoke("PublicFileModel", "deleteFile", new Object[]{newFile}) == false) {
									throw new Exception(KBus.getLang("e.100507") + "：" + newFile);
								}
								break;
							}
							else
							{
								return;
							}
						}
					}
				}
			}
		}
		
		// The destination must be free at this point, so no copy ever writes onto an existing
		// path; otherwise throws e.100508.
		if((Boolean) KBus.invoke("PublicFileModel", "isExist", new Object[]{newFile}) == true)
		{
			throw new Exception(KBus.getLang("e.100508") + "：" + newFile);
		}
		
		// 传递操作路径
		String sourcePath = uid + "_Copy_SourcePath_" + pOperationId, targetPath = uid + "_Copy_TargetPath_" + pOperationId;
		KBus.invoke("CacheModel", "put", new Object[]{null, sourcePath, file});
		KBus.invoke("CacheModel", "put", new Object[]{null, targetPath, newFile});
		// 复制
		if(copyFile(file, newFile) == false)
		{
			throw new Exception(KBus.getLang("e.100509") + "：" + file + " to " + newFile);
		}
		
		// 复制完成后计数器+1
		String countName = uid + "_Copy_CopyedCount_" + pOperationId;
		// The counter is kept as a string and is raised only after a successful copy, so skipped
		// or cancelled files never count. Example: "4" becomes "5".
		String value = (String) KBus.invoke("CacheModel", "get", new Object[]{null, countName});
		value = String.valueOf(KStringTools.toInt(value) + 1);
		
		KBus.invoke("CacheModel", "put", new Object[]{null, countName, value});
	}
	
	/**
	* Copies a file
	* @param file File to be copied
	* @param destFile A destination file for this file to be copied to
	* @return Returns true on success, false if a path is empty
	*/
	private static boolean copyFile(String file, String destFile) throws Exception
	{
		// Null or empty paths return false, which doCopyFile turns into e.100509. A false result
		// from copySecretFile becomes an exception with e.100511.
		if (file == null || file.length() == 0)
		{
			return false;
		}
		if (destFile == null || destFile.length() == 0)
		{
			return false;
		}
		InputStream in = null;
		Exception exeption = null;
		try
		{
			if((Boolean) KBus.invoke("SecretFileModel", "copySecretFile", new Object[]{file, destFile}) == false)
			{
				throw new Exception(KBus.getLang("e.100511") + "：" + file);
			}
		}
		catch(Exception e)
		{
			exeption = e;
		}
		finally
		{
			try
			{
				if(in != null) in.close();
			}
			catch(Exception e){}
		}
		
		// The captured exception is rethrown unchanged after the finally block, so callers see its
		// original message.
		if(exeption != null)
		{
			throw exeption;
		}
		else
		{
			return true;
		}
	}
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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	// The operation id keeps separate copies by the same user on separate keys. The path list
	// lives under a per-user key only and is removed right after reading, so a second request
	// finds it gone.
	String uid = KBus.getThreadUserId();
	String operationId = JspTools.getPara(request, "Pk_CopyOperationId");
	String fold = JspTools.getPara(request, "Tx_TargetFold");
	String pathsKey = uid + "_CopyPathList";
	String paths0 = (String) KBus.invoke("CacheModel", "get", new Object[]{null, pathsKey});
	// Source paths are joined with "#@#" in the cached string; each piece is used as a full path.
	String paths[] = paths0.split("#@#");
	KBus.invoke("CacheModel", "remove", new Object[]{null, pathsKey});
	
	String stateName = uid + "_Copy_Status_" + operationId;
	String totalName = uid + "_Copy_TotalCount_" + operationId;
	String countName = uid + "_Copy_CopyedCount_" + operationId;
	String sourcePath = uid + "_Copy_SourcePath_" + operationId;
	String targetPath = uid + "_Copy_TargetPath_" + operationId;
	String error = uid + "_Copy_Error_" + operationId;
	String isOverWriteAll = uid + "_Copy_IsOverWriteAll_" + operationId;

	// All keys are reset before any check, so the progress page sees this operation's values even
	// when it aborts at once.
	KBus.invoke("CacheModel", "put", new Object[]{null, stateName, "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, totalName, "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, countName, "0"});
	KBus.invoke("CacheModel", "put", new Object[]{null, sourcePath, ""});
	KBus.invoke("CacheModel", "put", new Object[]{null, targetPath, ""});
	KBus.invoke("CacheModel", "put", new Object[]{null, error, ""});
	KBus.invoke("CacheModel", "put", new Object[]{null, isOverWriteAll, "false"});
	
	boolean flag = false;
	// Rejects a target equal to a source or lying below one, since the copy would recurse into
	// itself. Example: source /a/b with target /a/b/c matches through the trailing slash, while
	// target /a/bc does not.
	for(int m=0; m<paths.length; m++)
	{
		if(fold.equals(paths[m]) || fold.startsWith(paths[m] + "/"))
		{
			flag = true;
		}
	}
	if(flag == true)
	{
		String s = KBus.getLang("e.100047");
		KBus.invoke("CacheModel", "put", new Object[]{null, stateName, "-1"});
		KBus.invoke("CacheModel", "put", new Object[]{null, error, s});
		return;
	}
	
	if ((Boolean) KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{fold}) == false)
	{
		String s = KBus.getLang("m.000563");
		KBus.invoke("CacheModel", "put", new Object[]{null, stateName, "-1"});
		KBus.invoke("CacheModel", "put", new Object[]{null, error, s});
		return;
	}
	
	try
	{
		KBus.invoke("CacheModel", "put", new Object[]{null, stateName, "0"});
		
		// Counting runs before any copying, so TotalFileCount is fixed before the copied count
		// starts to rise.
		int nTotal = 0;
		for(int m=0; m<paths.length; m++)
		{
			String p = paths[m];
					
			if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{p}) == true)
			{
				nTotal = nTotal + getFileCount(p);
			}
			else
			{
				nTotal++;
			}
		}
		
		KBus.invoke("CacheModel", "put", new Object[]{null, totalName, String.valueOf(nTotal)});
		// Status 1 must be set here, because doCopyFile copies nothing unless it reads 1.
		KBus.invoke("CacheModel", "put", new Object[]{null, stateName, "1"});
		
		for(int m=0; m<paths.length; m++)
		{
			String p = paths[m];
			
			if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{p}) == true)
			{
				doCopyFold(p, fold, operationId);
			}
			else
			{
				doCopyFile(p, fold, operationId);
			}
		}
		// 仅在仍为可继续状态时标记完成
		if("1".equals(KBus.invoke("CacheModel", "get", new Object[]{null, stateName})))
			KBus.invoke("CacheModel", "put", new Object[]{null, stateName, "4"});
	}
	catch(Exception e)
	{
		// The first exception from any file or folder stops the whole loop. It is logged with the
		// user, the joined paths and the target, and its message is stored beside status -1 for
		// the progress page.
		KLog.error(e, uid, KStringTools.strings2string(paths), fold);
		String s = e.getMessage();
		KBus.invoke("CacheModel", "put", new Object[]{null, stateName, "-1"});
		KBus.invoke("CacheModel", "put", new Object[]{null, error, s});
		return;
	}
	
      // The response body is only blank lines; callers learn the outcome from the progress page.
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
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
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
