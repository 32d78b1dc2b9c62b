/*
 * Renders a dialog that shows a folder's size statistics while a background job computes them. The
 * service method stores the requested path in the shared cache under a fresh random operation id
 * and schedules a getFoldDetail job with that id. It then writes HTML plus a script that polls
 * ajax_get_fold_detail.jsp every second with the same id. The job walks the folder tree, counting
 * folders and files and summing current and earlier version sizes, and publishes running totals to
 * cache keys prefixed by the id. The job sets IsOver to "true" when the walk ends, and the Close
 * button calls ajax_cancel.jsp before closing.
 */
package org.apache.jsp.units.mydocument.properties.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KLog;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fdo_005ffold_005fdetail_jsp extends HttpJspBase
    implements JspSourceDependent {


  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Looks up the EL expression factory and the annotation processor once, from the servlet
    // context.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes text for output inside HTML markup. */
  private static String escapeHtml(String text) {
    // Null input yields an empty string, so the path span is left empty rather than showing
    // "null".
    if (text == null)
      return "";
    // The input length is only a starting capacity; each escaped entity grows the builder beyond
    // it.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Example: the path a<b&c is written as a&lt;b&amp;c. Quotes are escaped too, so the result
      // is also usable inside attribute values.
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
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    org.apache.AnnotationProcessor _jsp_annotationprocessor = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      // No error page, a session is required, an 8192-byte buffer is used, and autoflush is on.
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
		String Tx_Path = "";
		// A missing or empty Tx_Path parameter leaves the path empty.
		Tx_Path = (JspTools.getPara(request, "Tx_Path").length() == 0) ? "" : JspTools.getPara(request, "Tx_Path");
		// This random id links the cache keys, the background job and the polling script. Every
		// key is this id plus "_" plus a field name.
		String OperationId = KStringTools.getRandomId();
		/** 记录在缓存中 **/
		KBus.invoke("CacheModel", "put", new Object[] {null, OperationId + "_" + "Fold_Tx_Path", Tx_Path});
		// The path must be cached before the job is scheduled, because run reads it back from the
		// Fold_Tx_Path key instead of receiving it in the constructor.
		KBus.job(new getFoldDetail(OperationId), 0L);	
	
	
      out.write("	\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<!-- 当前正在统计的文件夹路径 -->\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed;'>\r\n\t<tr height=25>\r\n\t\t<td width=40%>");
      out.print(KBus.getLang("v.location"));
      out.write(":</td>\r\n\t\t<td width=60%><span id=\"Path\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>");
      // The path comes from the request, so it is escaped here. The script later updates it with
      // text(), not html().
      out.print(escapeHtml(Tx_Path));
      out.write("</span></td>\r\n\t</tr>\r\n\t<tr height=25>\r\n\t\t<td>");
      out.print(KBus.getLang("v.currentversion+v.totalsize"));
      out.write(":</td>\r\n\t\t<td><span id=\"TotalSize\"></span></td>\r\n\t</tr>\r\n\t<tr height=25>\r\n\t\t<td>");
      out.print(KBus.getLang("v.historyversion+v.totalsize"));
      out.write(":</td>\r\n\t\t<td><span id=\"TotalHistorySize\"></span></td>\r\n\t</tr>\r\n\t<tr height=25>\r\n\t\t<td>");
      out.print(KBus.getLang("v.contain"));
      out.write(":</td>\r\n\t\t<td><span id=\"File\">0</span> ");
      out.print(KBus.getLang("v.file"));
      out.write(", <span id=\"Fold\">0</span> ");
      out.print(KBus.getLang("v.fold"));
      out.write("</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doclose();\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script type=text/javascript>\r\nvar handle = 0;\r\n$(document).ready(function(){\t\r\n\thandle = setInterval(\"update()\", 1000);\t /** 每隔500MS执行update一次***/\t\r\n});\r\n\r\nfunction cancel(){\r\n\tAjax(\"ajax_cancel.jsp\",{\"Tx_OperationId\": \"");
      // The cancel and poll requests both carry this id, so they address this job's cache keys.
      out.print(OperationId);
      out.write("\"});\r\n}\r\nfunction doclose(){\r\n\tcancel();\r\n\tKWin.Dialog_Close(window);\r\n}\r\nfunction update(){\r\n\tvar result = Ajax(\"ajax_get_fold_detail.jsp\",{\"Tx_OperationId\": \"");
      out.print(OperationId);
      // Missing counts default to "0". Once IsOver reads "true", the script writes the final
      // totals and stops the interval.
      out.write("\"});\r\n\tvar Tx_Path = result.get(\"Tx_Path\");\r\n\tvar FoldNumber = result.get(\"FoldNumber\");\r\n\tif(FoldNumber == null || FoldNumber.length ==0){\r\n\t\tFoldNumber = \"0\";\r\n\t}\r\n\tvar FileNumber = result.get(\"FileNumber\");\r\n\tif(FileNumber == null || FileNumber.length ==0){\r\n\t\tFileNumber = \"0\";\r\n\t}\r\n\tvar TotalSize = result.get(\"TotalSize\");\r\n\tvar TotalHistoryVersionSize = result.get(\"TotalHistoryVersionSize\");\r\n\tvar IsOver = result.get(\"IsOver\");\r\n\r\n\r\n\tif(IsOver==\"false\"){\r\n\t\t$('#Path').text(Tx_Path);\r\n\t\t$('#TotalSize').html(TotalSize);\r\n\t\t$('#TotalHistorySize').html(TotalHistoryVersionSize);\r\n\t\t$('#File').html(FileNumber);\r\n\t\t$('#Fold').html(FoldNumber);\r\n\t}else{\r\n\t\tif($('#Path').html()==0)\r\n\t\t\t$('#Path').text(Tx_Path);\r\n\t\t$('#TotalSize').html(TotalSize);\r\n\t\t$('#TotalHistorySize').html(TotalHistoryVersionSize);\r\n\t\t$('#File').html(FileNumber);\r\n\t\t$('#Fold').html(FoldNumber);\r\n\t\tclearInterval(handle);\r\n");
      out.write("\t}\r\n}\r\n</script>\r\n\r\n\r\n\r\n");
      out.write("\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // A SkipPageException just ends the page. Other errors discard buffered output and go to
      // page exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context is always released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }


/**
 * Holds the running totals in its own fields. A new instance is created per request, so the
 * counters start at zero.
 */
class getFoldDetail  implements Runnable {
		
		long FoldNumber = 0;
		long FileNumber = 0;
		long TotalSize = 0;
		long TotalHistoryVersionSize = 0;
		String m_OperationId = "";
		
		public getFoldDetail(String OperationId)
		{
			m_OperationId = OperationId;
		}
		
		/**
		 * Walks the tree depth first: a subdirectory increments FoldNumber and is fully walked
		 * before its next sibling. Example: root holds file a (version 3) and folder d, and d
		 * holds file b. The walk records a with FileNumber 1, then d with FoldNumber 1, then b
		 * with FileNumber 2. The history total adds the sizes of versions 1 and 2 of a.
		 */
		private void getFoldSize(String filePath){
			// A null or empty path ends the walk quietly. run passes whatever value the cache
			// returned.
			if (filePath == null || filePath.length() == 0)
			{
				return;
			}	
			try{
				// The cancel flag is checked once per directory visit, so a cancel takes effect at
				// the next directory, not partway through a listing.
				String  IsCancel = (String)KBus.invoke("CacheModel", "get" , new Object[]{null,m_OperationId + "_" + "IsCancel"});
				if(IsCancel.equals("true"))
					return;
				String[] files = (String[])KBus.invoke("PersonalFileModel", "getDirList" , new Object[]{filePath});
				// A null or empty listing returns before any cache update. An empty folder
				// therefore adds only the parent's FoldNumber increment.
				if(files==null || files.length == 0)
					return;
				for(int i=0; i<files.length; i++)
				{
					if((Boolean)KBus.invoke("PersonalFileModel", "isDir" , new Object[]{filePath+"/"+files[i]}))
					{
						FoldNumber ++;
						getFoldSize(filePath+"/"+files[i]);
					}
					else
					{
						FileNumber ++;
						long fileSize = (Long)KBus.invoke("PersonalFileModel", "getFileSize" , new Object[]{filePath+"/"+files[i]});
						TotalSize += fileSize;
						String version = (String)KBus.invoke("PersonalFileModel", "getVersion" , new Object[]{filePath+"/"+files[i]});
						int versionNumber = KStringTools.toInt(version);
						// The current version is excluded. With version 3, the loop adds the sizes
						// of versions 1 and 2. Any version that toInt maps below 2 adds no
						// history.
						if(versionNumber>=2)
						{
							for(int j=1; j<=versionNumber-1; j++)
							{
								TotalHistoryVersionSize += (Long)KBus.invoke("PersonalFileModel", "getVersionSize" , new Object[]{filePath+"/"+files[i], String.valueOf(j)});
							}
						}
					}
					// Totals are republished after every entry so the poller sees progress.
					// Tx_Path holds the last entry processed.
					KBus.invoke("CacheModel", "put", new Object[] {null, m_OperationId + "_" + "Tx_Path", filePath+"/"+files[i]});	
					KBus.invoke("CacheModel", "put", new Object[] {null, m_OperationId + "_" + "FoldNumber", String.valueOf(FoldNumber)});
					KBus.invoke("CacheModel", "put", new Object[] {null, m_OperationId + "_" + "FileNumber", String.valueOf(FileNumber)});	
					KBus.invoke("CacheModel", "put", new Object[] {null, m_OperationId + "_" + "TotalSize", String.valueOf(TotalSize)});	
					KBus.invoke("CacheModel", "put", new Object[] {null, m_OperationId + "_" + "TotalHistoryVersionSize", String.valueOf(TotalHistoryVersionSize)});	
				}
			}catch(Exception e){
				// Any exception ends this directory's loop and is logged. The caller's loop
				// continues with its next entry, so the totals may be partial.
				KLog.error(e);
			}
		}	
		
		public void run(){
			try{
				// The flags are reset before the walk. getFoldSize catches its own exceptions, so
				// IsOver becomes "true" unless one of these cache calls throws.
				KBus.invoke("CacheModel", "put" , new Object[]{null, m_OperationId + "_" + "IsCancel", "false"});
				KBus.invoke("CacheModel", "put" , new Object[]{null, m_OperationId + "_" + "IsOver", "false"});
				String Fold_Tx_Path = (String)KBus.invoke("CacheModel", "get" , new Object[]{null, m_OperationId + "_" + "Fold_Tx_Path"});
				getFoldSize(Fold_Tx_Path);
				KBus.invoke("CacheModel", "put" , new Object[]{null, m_OperationId + "_" + "IsOver", "true"});	
			}catch(Exception e){
				KLog.error(e);
			}
		}	
	}
}
