/*
 * Answers a browser poll with the progress of a folder statistics job identified by
 * Tx_OperationId. The job's path, total size, history version size, file and folder counts, and
 * finish flag are read from the shared cache under keys of the form operationId_Name. The two
 * sizes are turned into readable text, and everything is returned as one AjaxObject. The values
 * reflect whatever the job last stored, so they can be partial while it still runs.
 */
package org.apache.jsp.units.mydocument.properties.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.AjaxObject;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
* 获取文件夹属性
*/

public final class ajax_005fget_005ffold_005fdetail_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Replaces &, <, >, double quotes and single quotes with entities, so for example a<b&c becomes
   * a&lt;b&amp;c; null comes back as null. Only the path uses it, because the size strings
   * deliberately carry &nbsp; entities.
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
          null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n\r\n");

	String m_OperationId = request.getParameter("Tx_OperationId")==null ? "" : request.getParameter("Tx_OperationId");
	// Each value is whatever the job last stored under operationId_Name. Only TotalSize gets a
	// default below; the counts and IsOver are passed on unchanged.
	String m_Path = (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"Tx_Path"});
	
	String m_TotalSize = (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"TotalSize"});
	String m_TotalHistorySize =  (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"TotalHistoryVersionSize"});
	
	String m_FileNumber = (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"FileNumber"});
	String m_FoldNumber = (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"FoldNumber"});
	String m_IsOver = (String) KBus.invoke("CacheModel", "get", new Object[]{null, m_OperationId+"_"+"IsOver"});	
	//计算当前文件夹的大小
	
	if(m_TotalSize == null || m_TotalSize.length()==0){
		// An absent or empty total counts as zero bytes.
		m_TotalSize = "0";
	}
	// m_TotalSize_str is the decimal text of a long, so it has no dot and k starts at its length.
	long m_TotalSize_L = KStringTools.toLong(m_TotalSize);
	String m_TotalSize_str = String.valueOf(m_TotalSize_L);
	
	if(m_TotalSize_str == null || m_TotalSize_str.length()==0){
		m_TotalSize_str = "0";
	}
	//按1,234,567格式显示，总容量
	int k = m_TotalSize_str.lastIndexOf(".") < 0 ? m_TotalSize_str.length() : m_TotalSize_str.lastIndexOf(".");
	// Inserts a comma every three digits from the right. For 1234567: k=7 gives 1234,567, k=4
	// gives 1,234,567, and k=1 ends the loop.
	while (k > 3) {
		m_TotalSize_str = m_TotalSize_str.substring(0, k - 3)
	                    + ","+ m_TotalSize_str.substring(k - 3, m_TotalSize_str.length());
			k -= 3;
	}
		
	// Size text rules: 0 shows 0 KB; 1 to 1023 bytes round up to 1 KB; anything below 1 MB is KB
	// with one decimal; anything larger is MB. Every nonzero case appends the exact comma-grouped
	// byte count and the localized byte word.
	if (m_TotalSize_L == 0) {
		m_TotalSize = "0 KB";
	} else if (m_TotalSize_L > 0 && m_TotalSize_L < 1024) {
		m_TotalSize = "1 KB" +"&nbsp;&nbsp;(&nbsp;"+ m_TotalSize_str + " "+ KBus.getLang("v.byte")+"&nbsp;)";
	} else if (m_TotalSize_L < 1024 * 1024) {
		String S = String.valueOf((float) m_TotalSize_L / 1024);

		// Keeps one digit after the dot by cutting, not rounding. 2000 bytes gives 1.953125, cut
		// to 1.9 KB; 1536 gives 1.5, which is already short enough.
		if (S.length() > S.lastIndexOf(".") + 2) {
			S = S.substring(0, S.lastIndexOf(".") + 2) + " KB";
		} else {
			S = S + " KB";
		}
		m_TotalSize =  S +"&nbsp;&nbsp;(&nbsp;"+ m_TotalSize_str + " "+ KBus.getLang("v.byte")+"&nbsp;)";
	} else if (m_TotalSize_L >= 1024 * 1024) {
		// 1048576 is 1024*1024, so 5242880 bytes gives 5.0 MB.
		String S = String.valueOf((float) m_TotalSize_L / 1048576); //1M
		if (S.length() > S.lastIndexOf(".") + 2) {
			S = S.substring(0, S.lastIndexOf(".") + 2) + " MB";
		} else {
			S = S + " MB";
		}
		m_TotalSize = S +"&nbsp;&nbsp;(&nbsp;"+ m_TotalSize_str + " "+ KBus.getLang("v.byte")+"&nbsp;)";
	}

	//历史版本大小
	long m_TotalHistorySize_L = KStringTools.toLong(m_TotalHistorySize);
	// History version size goes through the same comma grouping and unit rules as the total size
	// above.
	String m_TotalHistorySize_str = String.valueOf(m_TotalHistorySize_L);
	
	if(m_TotalHistorySize_str == null || m_TotalHistorySize_str.length()==0){
		m_TotalHistorySize_str = "0";
	}
	//按1,234,567格式显示，总容量
	int j = m_TotalHistorySize_str.lastIndexOf(".") < 0 ? m_TotalHistorySize_str.length() : m_TotalHistorySize_str.lastIndexOf(".");
	while (j > 3) {
		m_TotalHistorySize_str = m_TotalHistorySize_str.substring(0, j - 3)
	                    + ","+ m_TotalHistorySize_str.substring(j - 3, m_TotalHistorySize_str.length());
			j -= 3;
	}
		
	if (m_TotalHistorySize_L == 0) {
		m_TotalHistorySize = "0 KB";
	} else if (m_TotalHistorySize_L > 0 && m_TotalHistorySize_L < 1024) {
		m_TotalHistorySize = "1 KB" + "&nbsp;&nbsp;(&nbsp;" + m_TotalHistorySize_str + " "+ KBus.getLang("v.byte") +"&nbsp;)";
	} else if (m_TotalHistorySize_L < 1024 * 1024) {
		String S = String.valueOf((float) m_TotalHistorySize_L / 1024);

		if (S.length() > S.lastIndexOf(".") + 2) {
			S = S.substring(0, S.lastIndexOf(".") + 2) + " KB";
		} else {
			S = S + " KB";
		}
		m_TotalHistorySize = S +  "&nbsp;&nbsp;(&nbsp;" + m_TotalHistorySize_str + " "+ KBus.getLang("v.byte") +"&nbsp;)";
	} else if (m_TotalHistorySize_L >= 1024 * 1024) {
		String S = String.valueOf((float) m_TotalHistorySize_L / 1048576); //1M
		if (S.length() > S.lastIndexOf(".") + 2) {
			S = S.substring(0, S.lastIndexOf(".") + 2) + " MB";
		} else {
			S = S + " MB";
		}
		m_TotalHistorySize = S +"&nbsp;&nbsp;(&nbsp;" + m_TotalHistorySize_str + " "+ KBus.getLang("v.byte") +"&nbsp;)";
	}


	// Reply keys match the cache names. Tx_Path is HTML-escaped, while the size texts keep their
	// &nbsp; entities so they display with spacing.
	AjaxObject O = new AjaxObject();
	O.put("Tx_Path",escapeHtml(m_Path));
	O.put("TotalSize",m_TotalSize);
	O.put("TotalHistoryVersionSize",m_TotalHistorySize);
	O.put("FileNumber",m_FileNumber);
	O.put("FoldNumber",m_FoldNumber);
	O.put("IsOver",m_IsOver);
	
	// The reply body is the AjaxObject's text, written after the blank lines above.
	out.write(O.toString());
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends quietly. Other errors clear buffered output and go to the page
      // context's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always releases the page context, even if a cache read throws.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
