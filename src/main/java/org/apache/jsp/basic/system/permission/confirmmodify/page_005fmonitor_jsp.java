/*
 * Serves a hidden confirmation page and two AJAX answers, all keyed by the cache entry
 * PermissionStatus_ followed by the operation id. A B_GetStatus request returns the cached value
 * as text. An I_Status request records a 1 or 2 answer. Any other request renders a script that
 * polls the status each second and asks the user once it reads "0". The cache entry is shared with
 * whichever code writes "0" and waits for the answer.
 */
package org.apache.jsp.basic.system.permission.confirmmodify;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmonitor_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 权限修改的确认监控 (隐藏页面): 修改权限规则的操作若使当前用户失去"更改权限"的权限, 则写入缓存
	     PermissionStatus_{操作id}="0" 并等待(60秒)。本页每秒查看一次, 为"0"时请用户确认, 写入 1 (通过) 或 2 (驳回)。
	     参数 B_GetStatus=true 返回当前状态; I_Status=1|2 回答待审核的操作 ***/
	String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId");
	// A missing id becomes empty, so the key is then just the prefix.
	if(Pk_OperationId == null)
		Pk_OperationId = "";
	String key = "PermissionStatus_" + Pk_OperationId;
	String I_Status = JspTools.getPara(request, "I_Status");
	// Checked before I_Status, so a request carrying both parameters only reads the status.
	if("true".equals(JspTools.getPara(request, "B_GetStatus"))){
		Object status = KBus.invoke("CacheModel", "get", new Object[]{null, key});
		// A missing entry gives an empty body, which the polling script treats like any status
		// other than "0".
		out.write(status == null ? "" : status.toString());
		return;
	}
	if(I_Status != null){
		// An answer is stored only when it is 1 or 2 and the entry still reads "0"; a second
		// answer, or one after the entry changed or vanished, writes nothing and returns "false".
		boolean answered = ("1".equals(I_Status) || "2".equals(I_Status))
			&& "0".equals(KBus.invoke("CacheModel", "get", new Object[]{null, key}));
		if(answered)
			KBus.invoke("CacheModel", "put", new Object[]{null, key, I_Status});
		out.write(String.valueOf(answered));
		return;
	}
      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n</body>\r\n</html>\r\n<script>\r\nvar Pk_OperationId = \"");
      // jsESC escapes the id before it goes inside the script's string literal.
      out.print(JspTools.jsESC(Pk_OperationId));
      out.write("\";\r\nvar I_WatchCount = 0;\r\n/*** 查看待审核的状态 ***/\r\nfunction doWatch(){\r\n\tvar url = \"/kass/basic/system/permission/confirmmodify/page_monitor.jsp\";\r\n\tvar status = Ajax(url, {\"Pk_OperationId\":Pk_OperationId, \"B_GetStatus\":\"true\"});\r\n\tif(status==\"0\"){\r\n\t\tvar answer = window.confirm(\"");
      out.print(JspTools.jsESC(KBus.getLang("m.000899")));
      // Polling stops after the first "0" and its one prompt, where OK sends 1 and Cancel sends 2;
      // otherwise it retries up to 70 checks, about 70 seconds at one per second, then gives up.
      out.write("\") ? \"1\" : \"2\";\r\n\t\tAjax(url, {\"Pk_OperationId\":Pk_OperationId, \"I_Status\":answer});\r\n\t\treturn;\r\n\t}\r\n\tif(++I_WatchCount < 70)\r\n\t\twindow.setTimeout(doWatch, 1000);\r\n}\r\nwindow.setTimeout(doWatch, 1000);\r\n</script>");

    } catch (Throwable t) {
      // Outside SkipPageException, partial output is cleared and the failure goes to the page
      // context's handler.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs after the early returns of both AJAX branches too, so the page context is always
      // released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
