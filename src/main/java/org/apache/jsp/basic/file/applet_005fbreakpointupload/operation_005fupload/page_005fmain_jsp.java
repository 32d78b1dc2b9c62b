/*
 * Renders a dialog page whose two iframes load the upload form (with the request's Tx_Path and
 * Pk_TaskId) and a progress page keyed by a new random operation id. The same id is put into the
 * cache model under a key built from the current thread's user id, and is written into the script
 * so that both frames and the stop action share one id per page load. The emitted script defines
 * callbacks for the child pages: show the progress frame, or redirect the window to the success,
 * stop, error or cancelled dialog. Request values are escaped before they go inside script string
 * literals.
 */
package org.apache.jsp.basic.file.applet_005fbreakpointupload.operation_005fupload;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests; each call to _jspService gets its page context from this factory and
   * hands it back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request, reading the EL expression factory and the annotation
   * processor from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value so it can be placed inside a JavaScript string literal in a script block **/
  private static String escapeJs(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Backslash and both quote kinds could end or alter the literal, while the angle brackets
      // and ampersand keep a sequence such as a closing script tag out of the HTML. Characters
      // below 0x20 and U+2028/U+2029 are line terminators or controls that cannot appear raw in a
      // JavaScript string.
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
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
      // The charset has to be set before the page context creates the writer, or the output would
      // not be encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // No error page URL, a session is required, the buffer is 8192 bytes and it flushes
      // automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n");

	// A missing parameter becomes "", so escapeJs never receives null and the script gets an empty
	// string rather than the text null.
	String Tx_Path 			= JspTools.getPara(request,"Tx_Path") 	  == null ? "" : JspTools.getPara(request,"Tx_Path");			/** 文件目录(待上传到服务器的地址) **/
	String Pk_TaskId 		= JspTools.getPara(request,"Pk_TaskId")   == null ? "" : JspTools.getPara(request,"Pk_TaskId");			/** 任务ID **/	
	
	// A new id is made on every request, so reopening the page replaces the value stored under
	// this user's key.
	String Pk_OperationId = KStringTools.getRandomId();			/** 创建一个随机ID **/	
	KBus.invoke("CacheModel", "put", new Object[]{null, KBus.getThreadUserId()+"_Pk_OperationId_BreakPointUpLoadFile", Pk_OperationId });

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n<iframe id='ProgressFrame' name=\"ProgressFrame\" style='display:none' src=\"\" width=100% height=100% frameborder=0 noresize scrolling=no></iframe>\r\n<iframe id='FormFrame' name=\"FormFrame\" src=\"\" width=100% height=100% frameborder=no noresize scrolling=no></iframe>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tKWin.Dialog_SetSize(window, 400, 250);\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_breakpointupload/operation_upload/page_upload.jsp\");\r\n\turl.put(\"Tx_ParentPath\",\"");
      out.print( escapeJs(Tx_Path) );
      out.write("\");\r\n\turl.put(\"Pk_TaskId\",\"");
      out.print( escapeJs(Pk_TaskId) );
      out.write("\");\r\n\t$(\"#FormFrame\").attr(\"src\",url.toString() );\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_breakpointupload/progress/page_progress.jsp\");\r\n\turl.put(\"Pk_OperationId\",\"");
      out.print( Pk_OperationId );
      out.write("\");\r\n\t$(\"#ProgressFrame\").attr(\"src\",url.toString());\r\n});\r\n</script>\r\n\r\n<script>\r\n/** 显示--进度条(供子页面调用)(上传文件的时候，主页面显示进度条) ***/\r\nfunction showProgress(){\t\t\r\n\tKWin.Dialog_SetSize(window, 400, 250);\t\r\n\t$(\"#FormFrame\").css(\"display\",\"none\");\t\t/*** 使用display隐藏页面,如果使用hide则会将applet注销 ***/\r\n\t$(\"#ProgressFrame\").show();\r\n\tif( document.getElementById(\"ProgressFrame\") ){\t\t\t\t\r\n\t\tvar ProcessIframeWin = document.getElementById(\"ProgressFrame\").contentWindow;\t\t\r\n\t\tProcessIframeWin.showProgress();\r\n\t}\t\t\r\n}\r\n\r\n/** 显示--上传成功 ***/\r\nfunction showProgress_Success(Tx_Path){\t\r\n\tvar jsFunction = \"\";\t\r\n\tjsFunction += \"function doUpload(){\";\r\n\tjsFunction += \"var url = new KUrl('/kass/basic/file/applet_breakpointupload/operation_upload/page_main.jsp');\";\r\n\tjsFunction += \"url.put('Tx_Path', '");
      // the value ends up in a string literal nested inside another one, so it is escaped for both levels
      out.print( escapeJs(escapeJs(Tx_Path)) );
      out.write("');\";\t\r\n\tjsFunction += \"window.location=url.toString();\";\r\n\tjsFunction += \"};\\r\\n\";\r\n\tjsFunction += \"function doViewDetail(){\";\r\n\tjsFunction += \"KWin.Page_FileDetail(\\\"\"+Tx_Path+\"\\\");\";\r\n\tjsFunction += \"KWin.Dialog_Close(window);\";\r\n\tjsFunction += \"};\";\r\n\tvar HtmlButton = \"\";\r\n\tHtmlButton += \"<button onClick=\\\"doUpload();\\\">");
      // Button labels come from language resources and are printed without escaping, inside a
      // double-quoted script string.
      out.print( KBus.getLang("v.continuecreate") );
      out.write("</button>\";\r\n\tHtmlButton += \"<button onClick=doViewDetail()>");
      out.print( KBus.getLang("v.viewdetail") );
      out.write("</button>\";\r\n\tHtmlButton += \"<button onClick=\\\"KWin.Dialog_Close(window);\\\">");
      out.print( KBus.getLang("v.close") );
      // The dialog page gets the success message, the helper functions and the buttons as URL
      // parameters, and is asked to refresh its parent.
      out.write("</button>\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\", \"");
      out.print( KBus.getLang("m.000028") );
      out.write("\");\t/** m.000028=文件上传成功 **/\r\n\turl.put(\"Tx_Js\", jsFunction);\r\n\turl.put(\"Tx_Button\", HtmlButton);\t\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\n/*** 暂停文件--上传操作 ***/\r\nfunction showProgress_Stop(){\r\n\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/applet_breakpointupload/progress/page_stop_progress.jsp\");\t\r\n\turl.put(\"Pk_OperationId\", \"");
      // Uses the same id as the progress frame, so stopping refers to the operation that frame is
      // showing.
      out.print( Pk_OperationId );
      out.write("\");\r\n\twindow.location=url.toString();\t\r\n}\r\n/** 显示--上传失败 ***/\r\nfunction showProgress_Error(errMsg){\t\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Error\", errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n/** 显示--上传已取消***/\r\nfunction showProgress_Canceled(){\t\t\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\t/*** m.000147=上传已被取消 ****/\r\n\turl.put(\"Tx_Info\", \"");
      out.print( KBus.getLang("m.000147") );
      out.write("\");\r\n\twindow.location = url.toString();\t\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException only means the page stopped on purpose, so it is swallowed without error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered partial HTML is discarded first so the error output is not appended to half a
        // page; with no buffer there is nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context goes back to the factory after
      // every request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
