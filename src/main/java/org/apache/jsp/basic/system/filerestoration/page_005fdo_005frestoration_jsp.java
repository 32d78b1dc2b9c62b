/*
 * Renders a progress dialog for restoring files: it reads a target folder and a path list from the
 * request and builds an operation id from the current millisecond time. The page markup carries
 * localized labels and a script that loads the restoration action into a hidden iframe and polls a
 * progress page every 500 ms. The same operation id is passed to the action, progress and cancel
 * requests, which ties them to one restoration. Request values are passed through escapeJs before
 * they go into JavaScript string literals.
 */
package org.apache.jsp.basic.system.filerestoration;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fdo_005frestoration_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  /**
   * Shared by all requests to this page, and used both to obtain and to release each request's
   * page context.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Returned as-is by getDependants; nothing in this class assigns it.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request and caches the expression factory and the annotation processor
   * from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value so it can be placed safely inside a double-quoted JavaScript string. */
  private static String escapeJs(String value) {
    // A null value becomes an empty JavaScript string literal, "".
    if (value == null) {
      return "";
    }
    // The input length is only a starting capacity, because escaping can only lengthen the text.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        // Every other character, including non-ASCII text, is copied unchanged.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    Object page = this;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext pageContext = null;
    PageContext _jspx_page_context = null;

    try {
      // The content type is set before the page context is created, so the writer encodes output
      // as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, a session that is required, an 8192-byte buffer, and
      // automatic flushing.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

	/*** 当前用户账号 ***/
	KBus.getThreadUserId();
	/*** 恢复到文件夹下 ***/
	String targetFold = JspTools.getPara(request,"Tx_TargetFold").length()==0 ? "" : JspTools.getPara(request,"Tx_TargetFold");
	/*** 恢复的文件列表(文件夹/文件访问路径列表) ***/
	String pathList = JspTools.getPara(request,"Tx_PathList")==null ? "" : JspTools.getPara(request,"Tx_PathList");
	/*** 恢复操作编号 ***/
	String operationId = String.valueOf(System.currentTimeMillis());

      out.write("\t\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<!-- 代表恢复的图片 -->\r\n<div><img src=\"image/copy.gif\"></div>\r\n\r\n<!-- 当前正在恢复的文件/文件夹源地址 -->\r\n<div >");
      out.print(KBus.getLang("v.srclocation") );
      out.write(": <span id=\"SourcePath\"></span></div>\r\n\r\n<!-- 当前正在恢复的文件/文件夹目标地址 -->\r\n<div >");
      out.print(KBus.getLang("v.destlocation") );
      out.write(": <span id=\"TargetPath\"></span></div>\r\n\r\n<!-- 进度条 -->\r\n<div id=\"ProgressBar\" style=\"width:350; height:20;\"></div>\r\n\r\n<!-- 已恢复文件数量 -->\r\n<div >");
      out.print(KBus.getLang("v.restorationok") );
      out.write(": <span id=\"RestorationedCount\"></span></div>\r\n\r\n<!-- 按钮区域 -->\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print(KBus.getLang("v.cancel") );
      // On document ready, the script points the hidden iframe at the restoration action with the
      // operation id, target folder and path list, and that load starts the work on the server.
      out.write("</button>\r\n</div>\r\n<!-- 恢复操作的iframe(不可见) -->\r\n<iframe style=\"display:none;\" id=\"RestorationFrame\" name=\"RestorationFrame\" src=\"\" width=0 height=0></iframe>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script type=text/javascript>\r\nvar handle = 0;\r\n$(document).ready(function(){\t\r\n\t/** 触发恢复操作 ***/\t\r\n\tvar url = new KUrl(\"/kass/basic/system/filerestoration/action_do_restoration_file.jsp\");\r\n\turl.put(\"Pk_RestorationOperationId\",\"");
      // The operation id holds only digits, so it is printed without escaping.
      out.print(operationId);
      out.write("\");\r\n\turl.put(\"Tx_TargetFold\",\"");
      // Both request values are escaped because they sit inside double-quoted JavaScript strings.
      out.print(escapeJs(targetFold));
      out.write("\");\r\n\turl.put(\"Tx_PathList\",\"");
      out.print(escapeJs(pathList));
      // The handle is kept so that each terminal status can stop the polling with clearInterval.
      out.write("\");\t\t\r\n\t$(\"#RestorationFrame\").attr(\"src\",url.toString());\r\n\t\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\r\n\t/** 启动刷新进度信息的任务 ***/\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n});\r\n\r\n/** 标记: 是否某个目标路径用户选择了覆盖 ***/\r\nvar Map_OverWrite = new HashMap();\r\n\t\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/basic/system/filerestoration/ajax_get_progress.jsp\",{\"Pk_RestorationOperationId\":\"");
      out.print(operationId);
      // Status '0' clears the display. Status '1' shows the paths through text(), so they are not
      // parsed as HTML, and sets the bar to parseInt(done*100/total); for example, 3 of 8 gives
      // 37.
      out.write("\"});\t\t\r\n\t\t/** 当前状态 **/\t\r\n\t\t/** 0表示正在准备中，1表示正在执行恢复操作，2表示暂停恢复(等待用户选择是否覆盖文件)，3表示用户取消了该恢复操作, 4表示恢复成功，-1表示恢复失败  **/\r\n\t\tvar RestorationStatus = result.get(\"RestorationStatus\");\t\r\n\t\t/** 文件总个数 **/\r\n\t\tvar TotalFileCount = result.get(\"TotalFileCount\");\t\r\n\t\t/** 已恢复的文件个数 **/\t\r\n\t\tvar RestorationedFileCount = result.get(\"RestorationedFileCount\");\t\r\n\t\t/** 当前恢复的文件源位置 **/\r\n\t\tvar RestorationSourcePath = result.get(\"RestorationSourcePath\");\t\t\r\n\t\t/** 当前恢复的文件目标位置 **/\r\n\t\tvar RestorationTargetPath = result.get(\"RestorationTargetPath\");\t\t\r\n\t\t/** 出错信息 **/\r\n\t\tvar RestorationErrorMsg = result.get(\"RestorationErrorMsg\");\t\t\r\n\t\t\r\n\t\r\n\t\t\r\n\t\tif( RestorationStatus=='0' ){\t\t\t/** 0表示正在准备中 ***/\r\n\t\t\t$('#SourcePath').html(\"\");\r\n\t\t\t$('#TargetPath').html(\"\");\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\t\t\t$('#RestorationedCount').html(\"\");\t\t\t\r\n\t\t}else if( RestorationStatus=='1' ){\t/** 1表示正在执行恢复操作 ***/\r\n\t\t\t$('#SourcePath').text(RestorationSourcePath);\r\n\t\t\t$('#TargetPath').text(RestorationTargetPath);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(RestorationedFileCount*100/TotalFileCount) );\t\t\t\r\n");
      // Status '2' closes the dialog, '3' goes to the success dialog and '-1' to the error dialog,
      // and each of these stops the timer. Any exception in a poll is swallowed, so the next tick
      // simply tries again.
      out.write("\t\t\t$('#RestorationedCount').html(RestorationedFileCount + \" / \" + TotalFileCount);\r\n\t\t}else if( RestorationStatus=='2' ){\t/** 2表示用户取消了恢复操作 **/\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( RestorationStatus=='3' ){\t/** 4表示恢复成功 ***/\r\n\t\t\tRestorationSuccess();\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( RestorationStatus=='-1' ){\t/** -1表示恢复失败 ***/\r\n\t\t\tRestorationError(RestorationErrorMsg);\r\n\t\t\tclearInterval(handle);\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\n\r\n\r\n/** 恢复成功 ***/\r\nfunction RestorationSuccess(){\r\n\tvar info = \"");
      out.print(KBus.getLang("m.000143"));
      // The success and error handlers both navigate this window to the common dialog page and ask
      // it to refresh the parent.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",info);\r\n\twindow.location = url.toString();\r\n}\r\n/** 恢复失败 ***/\r\nfunction RestorationError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\t\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Error\",errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n/**** 取消按钮事件 ****/\r\nfunction doCancel(){\r\n\tAjax(\"/kass/basic/system/filerestoration/ajax_cancel.jsp\", {\"Pk_RestorationOperationId\":\"");
      // Cancel sends the same operation id to the cancel page and closes the dialog without
      // waiting for a reply.
      out.print(operationId);
      out.write("\"});\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly, with no error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Output that is buffered but not yet sent is discarded, so the error output is not
        // appended to a half-written page.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on every path, whether or not an error occurred.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
