/*
 * Reports the progress of one transfer row to the batch progress frame as an AjaxObject holding a
 * percentage and a localized status text. The three request parameters are joined into a cache key
 * prefix. Status, total size, bytes read and error message are read from the cache under that
 * prefix plus their suffixes. Nothing is written back, so the page can be polled repeatedly.
 */
package org.apache.jsp.basic.file.applet_005fbatchtransport.process;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.AjaxObject;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fget_005fprocess_005fdatas_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 进度框架的一行 (操作id + 服务器文件 + 本地文件) 的传输百分比与状态, 由 process/action_upload_file.jsp 与
	     action_download_file.jsp 写入缓存 {op}_{服务器文件}_{本地文件}_Progress_{TotalSize,ReadSize,Status,Error}
	     (Status: 0 传输中, 1 完成, -1 失败) ***/
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(request, "Pk_OperationId");
	String Tx_KassFile = JspTools.getPara(request, "Tx_KassFile") == null ? "" : JspTools.getPara(request, "Tx_KassFile");
	String Tx_LocalFile = JspTools.getPara(request, "Tx_LocalFile") == null ? "" : JspTools.getPara(request, "Tx_LocalFile");
	// Missing parameters become empty strings, so the prefix always has its separators. Example:
	// op 7, server file /a/b.txt and local file d.txt give 7_/a/b.txt_d.txt_Progress_.
	String key = Pk_OperationId + "_" + Tx_KassFile + "_" + Tx_LocalFile + "_Progress_";
	String status = (String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "Status"});
	long total = KStringTools.toLong((String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "TotalSize"}));
	long read = KStringTools.toLong((String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "ReadSize"}));
	// A finished status forces 100 whatever the sizes say. Otherwise the value is read*100/total
	// with integer division, capped at 100, and 0 while total is not positive. Example: 2500 of
	// 10000 bytes gives 25, and 12000 of 10000 gives 100.
	int percent = "1".equals(status) ? 100 : total > 0 ? (int)Math.min(100, read * 100 / total) : 0;
	// Any status other than 1 or -1, including no cached status at all, shows the waiting text.
	String text = KBus.getLang("v.wait");
	if ("1".equals(status))
		text = KBus.getLang("v.operationok");
	else if ("-1".equals(status))
		text = KBus.getLang("v.fail") + ": " + JspTools.htmlESC((String)KBus.invoke("CacheModel", "get", new Object[]{null, key + "Error"}));
	AjaxObject result = new AjaxObject();
	result.put("I_Percent", percent + "%");
	result.put("Tx_Status", text);
	// Clearing the buffer drops the leading blank lines, so the reply is only the serialized
	// object.
	out.clearBuffer();
	out.write(result.toString());

    } catch (Throwable t) {
      // Failures other than SkipPageException discard partial output and go to the container's
      // error handling; the page context is released in every case.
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
}
