/*
 * Renders a dialog page that starts one version-clearing run and shows its progress. It reads
 * Tx_NodePaths and Tx_ClearType from the request, makes an operation id from the millisecond
 * clock, and writes all three into the page's inline script. The script loads
 * action_do_clear_version.jsp in a hidden iframe with those values, then polls
 * ajax_get_progress.jsp every 500 ms with the same id until a final status arrives. The cancel
 * button sends that id to ajax_cancel.jsp. The id is the only value tying the start, progress and
 * cancel requests together.
 */
package org.apache.jsp.basic.system.version.operation_005fclearall;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.jasper.runtime.HttpJspBase;

public final class page_005fdo_005fclear_jsp extends HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every request; it hands out each request's page context and takes it
   * back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere here, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request and looks up the EL expression factory and the annotation
   * processor from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value so it can be placed safely inside a JavaScript string literal
  private static String jsEscape(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      if (c == '\\' || c == '"' || c == '\'') sb.append('\\').append(c);
      else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
      else sb.append(c);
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
    final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean no error page, a session is needed, an 8192-byte buffer and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

	// getPara is called twice. Null becomes "", so jsEscape below never receives null.
	String para_NodePaths = JspTools.getPara(request,"Tx_NodePaths")==null ? "" : JspTools.getPara(request,"Tx_NodePaths");
	String para_ClearType = JspTools.getPara(request,"Tx_ClearType")==null ? "" : JspTools.getPara(request,"Tx_ClearType");
	// The id is only decimal digits, so it is printed into the script's quoted strings without
	// jsEscape.
	String OpId = String.valueOf(System.currentTimeMillis());//本次操作的唯一ID


      out.write("\r\n");
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<!-- 代表清理的图片 -->\r\n<div ><img src=\"image/clear.gif\"></div>\r\n<!-- 当前正在清理的文件/文件夹源地址 -->\r\n<div >");
      out.print(KBus.getLang("m.000168") );
      out.write(": <span id=\"SourcePath\"></span></div>\r\n\r\n<!-- 进度条 -->\r\n<div id=\"ProgressBar\" style=\"width:350; height:20;\"></div>\r\n\r\n<!-- 已清理文件数量 -->\r\n<div >");
      out.print(KBus.getLang("m.000169") );
      out.write(": <span id=\"ClearedCount\"></span></div>\r\n\r\n<!-- 按钮区域 -->\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print(KBus.getLang("v.cancel") );
      // Loading the action page in the invisible iframe lets the clearing request run while this
      // page keeps polling.
      out.write("</button>\r\n</div>\r\n\r\n\r\n<!-- 清理操作的iframe(不可见) -->\r\n<iframe style=\"display:none;\" id=\"ClearFrame\" name=\"ClearFrame\" src=\"\" width=0 height=0></iframe>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n<script type=text/javascript>\r\nvar handle = 0;\r\n$(document).ready(function(){\t\r\n\tKWin.Dialog_SetSize(window, 390, 200);\r\n\t/** 触发清理操作 ***/\t\r\n\tvar url = new KUrl(\"action_do_clear_version.jsp\");\r\n\turl.put(\"Pk_ClearOperationId\",\"");
      out.print(OpId);
      out.write("\");\r\n\turl.put(\"Tx_NodePaths\",\"");
      // Both request values are escaped because they land inside double-quoted JavaScript
      // literals.
      out.print(jsEscape(para_NodePaths));
      out.write("\");\t\r\n\turl.put(\"Tx_ClearType\",\"");
      out.print(jsEscape(para_ClearType));
      // update() maps the polled status. 0 blanks the display. 1 shows the path, cleared/total and
      // percent = parseInt(cleared*100/total), e.g. 37 of 200 gives 18. 2 closes the dialog, 3
      // calls clearSuccess and -1 calls clearError. Only 2, 3 and -1 clear the interval. Any
      // exception is swallowed, so a failed poll just waits for the next tick.
      out.write("\");\t\r\n\t$(\"#ClearFrame\").attr(\"src\",url.toString());\r\n\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\r\n\t/** 启动刷新进度信息的任务 ***/\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n});\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"ajax_get_progress.jsp\",{\"Pk_ClearOperationId\":\"");
      out.print(OpId);
      out.write("\"});\t\t\r\n\t\t/** 当前状态 **/\t\r\n\t\t/** 0表示正在准备中，1表示正在执行清理操作，2表示用户取消了该清理操作, 3表示清理成功，-1表示清理失败  **/\r\n\t\tvar ClearStatus = result.get(\"ClearStatus\");\t\r\n\t\t/** 处理过的文件总个数 **/\r\n\t\tvar TotalFileCount = result.get(\"TotalFileCount\");\t\r\n\t\t/** 已清理的文件个数 **/\t\r\n\t\tvar ClearedFileCount = result.get(\"ClearedFileCount\");\t\r\n\t\t/** 当前清理的文件源位置 **/\r\n\t\tvar ClearSourcePath = result.get(\"ClearSourcePath\");\t\t\r\n\t\t/** 出错信息 **/\r\n\t\tvar ClearErrorMsg = result.get(\"ClearErrorMsg\");\t\t\r\n\t\tif( ClearStatus=='0' ){\t\t\t/** 0表示正在准备中 ***/\r\n\t\t\t$('#SourcePath').html(\"\");\t\t\t\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\t\t\t$('#ClearedCount').html(\"\");\t\t\t\r\n\t\t}else if( ClearStatus=='1' ){\t/** 1表示正在清理清理操作 ***/\r\n\t\t\t$('#SourcePath').text(ClearSourcePath);\t\t\t\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(ClearedFileCount*100/TotalFileCount) );\r\n\t\t\t$('#ClearedCount').html(ClearedFileCount + \" / \" + TotalFileCount);\t\t\r\n\t\t}else if( ClearStatus=='2' ){\t/** 2表示用户取消了本次清理操作 ***/\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( ClearStatus=='3' ){\t/** 3表示清理成功 ***/\r\n");
      out.write("\t\t\tclearSuccess();\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( ClearStatus==\"-1\"){\t/** -1表示清理失败 ***/\t\t\r\n\t\t\tclearError(ClearErrorMsg);\r\n\t\t\tclearInterval(handle);\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\n\r\n\r\n/** 清理成功 ***/\r\nfunction clearSuccess(){\r\n\tvar info = \"");
      out.print(KBus.getLang("v.operationok") );
      // doCancel closes the dialog right after sending the cancel request, without waiting for
      // status 2.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",info);\r\n\twindow.location = url.toString();\r\n}\r\n/** 清理失败 ***/\r\nfunction clearError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\t\r\n\turl.put(\"Tx_Error\",errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n/**** 取消按钮事件 ****/\r\nfunction doCancel(){\r\n\tAjax(\"ajax_cancel.jsp\", {\"Pk_ClearOperationId\":\"");
      out.print(OpId);
      out.write("\"});\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other error discards buffered output and goes
      // to the page context's exception handler.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs even on failure. The page context is still null if getPageContext itself threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
