/*
 * Builds the outer frame of the check-in dialog. It makes a random operation id, stores it in the
 * cache under a key built from the current user's id, and writes two iframes. On load, the script
 * points FormFrame at page_local_modify.jsp with Tx_Path, I_OperationType and the new id.
 * showProgress, which that form's doSave calls, hides FormFrame and loads the progress page for
 * the same id into ProgressFrame. uploadSuccess, uploadError and uploadWarning replace this window
 * with the common dialog page.
 */
package org.apache.jsp.basic.file.applet_005fcheckoutmodify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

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

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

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

  // 转义后可安全放入JavaScript字符串
  private static String jsEscape(String value) {
    if (value == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : value.toCharArray()) {
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");

	String userId = KBus.getThreadUserId();

	// Unlike the form page, a missing parameter stays null here; jsEscape returns null and the
	// text null is written into the URL.
	String Tx_Path = JspTools.getPara(request,"Tx_Path");  //操作文件ID
	String I_OperationType = JspTools.getPara(request,"I_OperationType");  //操作类型
	// A fresh id per request; the same value goes to the form and the progress page, so both work
	// on the same cache keys.
	String Pk_OperationId = KStringTools.getRandomId();  //签入文件, 签出文件在递交后, 所产生的操作id号
	
	//将该操作id写入到cache中
	KBus.invoke("CacheModel","put",new Object[]{null, KBus.getThreadUserId() + "_OnlineEditorApplet_OperationId", Pk_OperationId });

out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<iframe id='FormFrame' name=\"FormFrame\" src=\"\" width=100% height=100% frameborder=no noresize scrolling=no></iframe>\r\n<iframe id='ProgressFrame' name=\"ProgressFrame\" src=\"\" width=100% height=100% frameborder=no noresize scrolling=no style='display:none;'></iframe>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\tvar url = new KUrl(\"page_local_modify.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print(jsEscape(Tx_Path));
      out.write("\");\r\n\turl.put(\"I_OperationType\",\"");
      out.print(jsEscape(I_OperationType));
      out.write("\");\r\n\turl.put(\"Pk_OperationId\",\"");
      out.print(Pk_OperationId);
      out.write("\");\r\n\t$(\"#FormFrame\").attr(\"src\",url.toString());\r\n\t$(\"#ProgressFrame\").hide();\r\n});\r\n\r\n/*** 显示进度条 ***/\r\nfunction showProgress(){\r\n\t$(\"#FormFrame\").hide();\r\n\t$(\"#ProgressFrame\").show();\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_checkoutmodify/progress/page_progress.jsp\");\t\r\n\t\r\n\turl.put(\"Pk_OperationId\",\"");
      out.print(Pk_OperationId);
      out.write("\");\r\n\t$(\"#ProgressFrame\").attr(\"src\", url.toString());\r\n}\r\n\r\n/*** 上传成功 ***/\r\nfunction uploadSuccess(){\r\n\t\r\n\tvar jsFunction = \"\";\t\r\n\tjsFunction += \"function doViewDetail(){\";\r\n\tjsFunction += \"KWin.Page_FileDetail(\\\"");
      out.print(jsEscape(jsEscape(Tx_Path)));
      out.write("\\\");\";\r\n\tjsFunction += \"KWin.Dialog_Close(window);\";\r\n\tjsFunction += \"};\";\r\n\t\r\n\tvar HtmlButton = \"\";\r\n\tHtmlButton += \"<button onClick=doViewDetail() >");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</button> \";\r\n\tHtmlButton += \"<button onClick=\\\"KWin.Dialog_Close(window);\\\">");
      out.print(KBus.getLang("v.close"));
      // The success dialog receives the message, the doViewDetail source and the two buttons as
      // URL parameters, and B_IsRefreshParent is set to true.
      out.write("</button>\";\r\n\t\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",\"");
      out.print(KBus.getLang("m.000028"));
      out.write("\");  /**** m.000028=文件上传成功 ****/\r\n\turl.put(\"Tx_Js\", jsFunction);\r\n\turl.put(\"Tx_Button\", HtmlButton);\t\r\n\twindow.location = url.toString();\r\n}\r\n/** 上传失败 ***/\r\nfunction uploadError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Error\",errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n/** 上传取消***/\r\nfunction uploadWarning(Msg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Info\",Msg);\r\n\twindow.location=url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // Same handling as the form page: apart from SkipPageException, buffered output is cleared
      // before handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the page context on every exit from _jspService.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
