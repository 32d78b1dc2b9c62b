/*
 * Opens a dialog that reports how many folders and files sit under the folder named by the Tx_Path
 * parameter, with the total size of their current and earlier versions. A request writes the path
 * into a cache under a random operation id, starts a getFoldDetail job and returns the HTML at
 * once. The job walks the tree and, after each entry, writes its running totals to cache keys that
 * begin with that id. The page script polls ajax_get_fold_detail.jsp each second with the id until
 * the job sets IsOver to "true", and on close it posts the id to ajax_cancel.jsp.
 */
package org.apache.jsp.basic.file.operation_005fproperties.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fdo_005ffold_005fdetail_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looks up the expression factory and annotation processor once, when the servlet is set up,
    // rather than on each request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Swaps the five HTML-special characters for entities so text can sit inside markup; for example
   * a<b"c becomes a&lt;b&quot;c, and null gives null.
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      // Builds the page context with a session, an 8192-character buffer and autoflush; the writer
      // and session below come from it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
          null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

	KBus.getThreadUserId();
	// A missing or empty Tx_Path gives an empty path, which getFoldSize ignores, so the job soon
	// marks the operation over with no totals.
	String m_Path = JspTools.getPara(request, "Tx_Path").length()==0 ? "" : JspTools.getPara(request, "Tx_Path");
	// A fresh id on each request keeps the cache keys of dialogs that run at once apart.
	String m_OperationId = KStringTools.getRandomId();
	// The path reaches the job through the cache, not the constructor, so it must be stored before
	// the job is queued, because run reads it back.
	KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"Fold_Tx_Path", m_Path});
	//统计文件夹体积，异步操作 start.....
	/**  注意：开始统计时并不知道有多少文件夹和文件，统计过程中把当前结果及是否已经统计结束写入缓存，页面用Ajax轮询更新 **/
	/************   取目录大小    ***************************/
 
	 KBus.job(new getFoldDetail(m_OperationId),0L);
 

/************   START 轮询查询统计操作的结果  ***************************/
	
    
      out.write("\t\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<!-- 当前正在统计的文件夹路径 -->\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed;'>\r\n\t<tr height=25>\r\n\t\t<td width=40%>");
      out.print(KBus.getLang("v.location") );
      out.write(":</td>\r\n\t\t<td width=60%><span id=\"Path\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>");
      // Escaped because the path comes straight from the request; the polling script later sets it
      // with .text() for the same reason.
      out.print(escapeHtml(m_Path));
      out.write("</span></td>\t\t\r\n\t</tr>\r\n\t<tr height=25>\r\n\t\t<td>");
      out.print( KBus.getLang("m.000482"));
      out.write(":</td> <!-- m.000482=当前版本文件的总大小 -->\r\n\t\t<td><span id=\"TotalSize\"></span></td>\r\n\t</tr>\r\n\t<tr height=25>\r\n\t\t<td>");
      out.print( KBus.getLang("m.000483"));
      out.write(":</td>  <!-- m.000483=历史版本文件的总大小 -->\r\n\t\t<td><span id=\"TotalHistorySize\"></span></td>\r\n\t</tr>\r\n\t\r\n\t<tr height=25>\r\n\t\t<td>");
      out.print(KBus.getLang("v.contain") );
      out.write(":</td>\r\n\t\t<td><span id=\"File\">0</span> ");
      out.print(KBus.getLang("v.file"));
      out.write(", <span id=\"Fold\">0</span> ");
      out.print(KBus.getLang("v.fold"));
      out.write("</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doclose();\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script type=text/javascript>\r\nvar handle = 0;\r\n$(document).ready(function(){\t\r\n\thandle = setInterval(\"update()\", 1000);\t /** 每隔500MS执行update一次***/\t\r\n});\r\n\r\nfunction cancel(){\r\n\tAjax(\"ajax_cancel.jsp\",{\"Tx_OperationId\": \"");
      // The id is a random token, so it goes into the script literal unescaped; both cancel and
      // update send it so the server finds this operation's keys.
      out.print(m_OperationId);
      out.write("\"});\r\n}\r\nfunction doclose(){\r\n\tcancel();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction update(){\r\n\tvar result = Ajax(\"ajax_get_fold_detail.jsp\",{\"Tx_OperationId\": \"");
      out.print(m_OperationId);
      // While IsOver is "false" each poll rewrites all five fields; on the last poll the final
      // values are shown and the interval is cleared, so polling stops only once the job reports
      // it is done.
      out.write("\"});\r\n\tvar Tx_Path = result.get(\"Tx_Path\");\r\n\tvar FoldNumber = result.get(\"FoldNumber\");\r\n\tif(FoldNumber == null || FoldNumber.length ==0){\r\n\t\tFoldNumber = \"0\";\r\n\t}\r\n\tvar FileNumber = result.get(\"FileNumber\");\r\n\tif(FileNumber == null || FileNumber.length ==0){\r\n\t\tFileNumber = \"0\";\r\n\t}\r\n\tvar TotalHistoryVersionSize = result.get(\"TotalHistoryVersionSize\");\t\r\n\tvar TotalSize = result.get(\"TotalSize\");\r\n\tvar IsOver = result.get(\"IsOver\");\r\n\r\n\r\n\tif(IsOver==\"false\"){\r\n\t\t$('#Path').text(Tx_Path);\r\n\t\t$('#TotalSize').html(TotalSize);\r\n\t\t$('#TotalHistorySize').html(TotalHistoryVersionSize);\r\n\t\t$('#File').html(FileNumber);\r\n\t\t$('#Fold').html(FoldNumber);\r\n\t}else{\r\n\t\tif($('#Path').html()==0)\r\n\t\t\t$('#Path').text(Tx_Path);\r\n\t\t$('#TotalSize').html(TotalSize);\r\n\t\t$('#TotalHistorySize').html(TotalHistoryVersionSize);\r\n\t\t$('#File').html(FileNumber);\r\n\t\t$('#Fold').html(FoldNumber);\r\n\t\tclearInterval(handle);\r\n");
      out.write("\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n");
      out.write("\r\n\r\n\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly; any other error drops buffered output so no
      // half-built page goes out, then goes to the container's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs even after an error, so the page context goes back to the factory on every path.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

//############# 后台job处理 START ######################################
	
	
	class getFoldDetail implements Runnable{
		/**
		 * The counters live on the job instance and build up across the whole recursion, so each
		 * operation needs its own getFoldDetail.
		 */
		long m_FoldNumber = 0;  //文件夹数量
		long m_FileNumber = 0;  //文件数量
		long m_TotalSize = 0;  //文件夹总体积
		long m_TotalHistoryVersionSize = 0;  //历史版本文件夹总体积
		String m_OperationId = "";

		
		public getFoldDetail(String p_OperationId){
			m_OperationId = p_OperationId;
		}
		//遍历文件夹中的子文件夹
		private void getFoldSize(String path) {
			// A null or empty path adds nothing and writes no cache keys.
			if (path != null && path.length() != 0) {
				try {
					//1. 检测是否用户取消任务
					String IsCancel = (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"IsCancel"});
					// Checked once per directory visit, so a cancel stops the walk from entering
					// further folders while the totals already written stay in the cache.
					if(IsCancel.equals("true")){
						return;
					}
		
					//2. 获取目录下的文件列表
					String[] fileList = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[]{path});
					
					if (fileList != null && fileList.length != 0) {//当前目录是否为空
						for (int i = 0; i < fileList.length; i++) {
							// Depth-first: a subfolder is counted before its contents are walked,
							// so the counts for a subtree are complete when this loop moves to the
							// next sibling.
							if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{path + "/" + fileList[i]})){
								m_FoldNumber++;
								getFoldSize(path + "/" + fileList[i]);
							}else{
								m_FileNumber++;
								//字节数的累加，先算出当前版本文件总大小，直接在原属性上累加
								long curr = (Long) KBus.invoke("PublicFileModel", "getFileSize", new Object[]{path+"/"+fileList[i]});
								m_TotalSize = m_TotalSize+curr;
								//再累加历史版本文件总大小，调用getVersionSize(String p_FilePath,String ver)
								//p_FilePath 当前文件路径，ver 第几个版本？也是从1开始
								int fileVersion = KStringTools.toInt((String) KBus.invoke("PublicFileModel", "getVersion", new Object[]{path+"/"+fileList[i]}));
									
								// The current file is version fileVersion and its history is
								// versions 1 to fileVersion-1; for example, version 3 adds the
								// sizes of versions 1 and 2, and version 1 adds nothing.
								if (fileVersion >= 2){
									//累加文件的历史版本
									for (int j = 1; j <= fileVersion-1; j++){
										m_TotalHistoryVersionSize = m_TotalHistoryVersionSize+(Long) KBus.invoke("PublicFileModel", "getVersionSize", new Object[]{path+"/"+fileList[i], String.valueOf(j)});
									}			
								}	
							}
							//把累加的结果写入缓存CACHE
							KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"Tx_Path", path+"/"+fileList[i]});
						
							KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"FoldNumber", String.valueOf(m_FoldNumber)});
							KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"FileNumber", String.valueOf(m_FileNumber)});
							KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"TotalSize", String.valueOf(m_TotalSize)});
							KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"TotalHistoryVersionSize", String.valueOf(m_TotalHistoryVersionSize)});
						}
					}
						
				} catch (Exception e) {
					// An error ends only the directory being listed; the caller's loop goes on
					// with its siblings, and counts gathered so far are kept.
					KLog.error(e);
				} 
			}
		}
		
		@Override
		public void run() {
			//当前路径
			try{
				// Both flags start at "false" before the walk, so early polls see a running
				// operation.
				KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"IsCancel", "false"});
				KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"IsOver", "false"});
	
				String path = (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"Fold_Tx_Path"});
				getFoldSize(path);
			
				// Set only once getFoldSize has returned, after a full walk or a cancel, which
				// tells the polling script to stop.
				KBus.invoke("CacheModel", "put", new Object[]{null,m_OperationId+"_"+"IsOver", "true"});
			}catch(Exception e){
				KLog.error(e);
			}
		}
	}

//############# 后台job处理 END ######################################

}
