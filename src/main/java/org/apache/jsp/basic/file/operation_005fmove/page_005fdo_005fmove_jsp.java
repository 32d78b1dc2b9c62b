/*
 * Renders the progress page for moving files or folders. It reads the target folder from the
 * request, takes the current time in milliseconds as an operation id, and writes markup plus a
 * script. The script loads the move action into a hidden iframe and polls a progress endpoint
 * every 500 ms with that id. Each returned status code either updates the display, opens an
 * overwrite-confirmation dialog, redirects to a success or error dialog, or closes the window. The
 * cancel and overwrite handlers post the same id back, so every request concerns one move.
 */
package org.apache.jsp.basic.file.operation_005fmove;

import com.kass.bus.KBus;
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

public final class page_005fdo_005fmove_jsp extends HttpJspBase implements JspSourceDependent {

  /**
   * One factory shared by all instances; it supplies each request's page context and takes it back
   * in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once per servlet instance, before any request, so both lookups are cached rather than
    // repeated per request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value so it can be placed inside a double-quoted JavaScript string in a script block. */
  private static String escapeJs(String value) {
    if (value == null) return null;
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
        case '&': sb.append("\\u0026"); break;
        // U+2028 and U+2029 count as line terminators in older JavaScript string literals, so a
        // raw one would break the literal. Example: a"b\ comes out as a\"b\\.
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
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


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments mean no error page, a session is required, an 8192-byte buffer, and auto-flush
      // on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      out.write("\r\n");

	KBus.getThreadUserId();
	
	// An empty parameter yields an empty string. Either way, the value is passed through escapeJs
	// before it enters the script.
	String tx_targetfold = JspTools.getPara(request, "Tx_TargetFold").length()==0?"":JspTools.getPara(request, "Tx_TargetFold");
	// This id ties together the iframe action, progress polling, cancel and overwrite calls. It
	// holds only digits, so it is printed into the script without escaping.
	String pk_moveOperationId = String.valueOf(System.currentTimeMillis());
	
      // The spans SourcePath, TargetPath and MoveedCount start empty and are filled by update() on
      // each poll.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<!-- 代表移动的图片 -->\r\n<div><img src=\"image/move.gif\"></div>\r\n\r\n<!-- 当前正在移动的文件/文件夹源地址 -->\r\n<div >");
      out.print(KBus.getLang("v.srclocation") );
      out.write(": <span id=\"SourcePath\"></span></div>\r\n\r\n<!-- 当前正在移动的文件/文件夹目标地址 -->\r\n<div >");
      out.print(KBus.getLang("v.destlocation") );
      out.write(": <span id=\"TargetPath\"></span></div>\r\n\r\n<!-- 进度条 -->\r\n<div id=\"ProgressBar\" style=\"width:100%; height:20;\"></div>\r\n\r\n<!-- 剩余时间 -->\r\n<div >");
      out.print(KBus.getLang("v.moveok") );
      out.write(": <span id=\"MoveedCount\"></span></div>\r\n\r\n<!-- 按钮区域 -->\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print(KBus.getLang("v.cancel") );
      // On document ready the bar is reset to 0 and the move action URL is built. Loading it into
      // the hidden iframe starts the move, and the 500 ms polling interval begins right after.
      out.write("</button>\r\n</div>\r\n\r\n\r\n<!-- 移动操作的iframe(不可见) -->\r\n<iframe style=\"display:none;\" id=\"MoveFrame\" name=\"MoveFrame\" src=\"\" width=0 height=0></iframe>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script type=text/javascript>\r\nvar handle = 0;\r\n$(document).ready(function(){\t\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);  \t\r\n\tvar url = new KUrl(\"action_do_move_file.jsp\");\r\n\turl.put(\"Tx_TargetFold\",\"");
      out.print( escapeJs(tx_targetfold) );
      out.write("\");\r\n\turl.put(\"Pk_MoveOperationId\",\"");
      out.print(pk_moveOperationId);
      out.write("\");\t\r\n\t$(\"#MoveFrame\").attr(\"src\",url.toString());\t\r\n\thandle = setInterval(\"update()\",500);\t /** 每隔100MS执行update一次***/\r\n});\r\n\r\n/** 标记: 是否某个目标路径用户选择了覆盖 ***/\r\nvar Map_OverWrite = new HashMap();\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"ajax_get_progress.jsp\",{\"Pk_MoveOperationId\":\"");
      out.print(pk_moveOperationId);
      // Statuses 1 and 2 compute the bar as MoveedFileCount*100/TotalFileCount truncated by
      // parseInt, so 3 of 8 gives 37. Paths are set with text() rather than html(), so markup in a
      // path is shown, not parsed.
      out.write("\"});\t\r\n\t\tvar TotalFileCount = result.get(\"TotalFileCount\"); \t \t/** 获取当前文件/文件夹总数量 **/\t\r\n\t\tvar MoveedFileCount = result.get(\"MoveedFileCount\"); \t/** 获取当前移动了多少个文件了 **/\t\r\n\t\t/** 当前状态: 0表示正在准备中，1表示正在执行移动操作，2表示暂停移动(等待用户选择是否覆盖文件)，3表示用户取消了该移动操作, 4表示移动成功，-1表示移动失败 **/\t\r\n\t\tvar MoveStatus = result.get(\"MoveStatus\"); \t \t\t\t\r\n\t\tvar MoveErrorMsg = result.get(\"MoveErrorMsg\"); \t \t    /** 获取移动出错的错误信息 **/\t\r\n\t\tvar MoveSourcePath = result.get(\"MoveSourcePath\"); \t\t/** 移动当前的文件/文件夹地址 **/\r\n\t\tvar MoveTargetPath = result.get(\"MoveTargetPath\"); \t\t/** 移动目标文件/文件夹地址 **/\r\n\t\t\r\n\t\tif( MoveStatus=='0' ){\t\t\t/** 0表示正在准备中 ***/\r\n\t\t\t$('#SourcePath').html(\"\");\r\n\t\t\t$('#TargetPath').html(\"\");\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\t\t\t$('#MoveedCount').html(\"\");\t\t\t\r\n\t\t}else if( MoveStatus=='1' ){\t/** 1表示正在执行移动操作 ***/\r\n\t\t\t$('#SourcePath').text(MoveSourcePath);\r\n\t\t\t$('#TargetPath').text(MoveTargetPath);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(MoveedFileCount*100/TotalFileCount) );\r\n\t\t\t$('#MoveedCount').html(MoveedFileCount + \" / \" + TotalFileCount);\t\t\r\n");
      // For status 2, Map_OverWrite records each target path, so the confirmation opens at most
      // once per path. Polling stops until doOverWrite or doOverWriteAll restarts it.
      // B_HasMultiFile is "false" only when the total count is exactly 1.
      out.write("\t\t}else if( MoveStatus=='2' ){\t/** 2表示暂停移动(等待用户选择是否覆盖文件) ***/\t\t\t\r\n\t\t\t$('#SourcePath').text(MoveSourcePath);\r\n\t\t\t$('#TargetPath').text(MoveTargetPath);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(MoveedFileCount*100/TotalFileCount) );\r\n\t\t\t$('#MoveedCount').html(MoveedFileCount + \" / \" + TotalFileCount);\r\n\t\t\tif( Map_OverWrite.containsKey(MoveTargetPath)){\r\n\t\t\t}else{\t\t\t\t\r\n\t\t\t\tMap_OverWrite.put(MoveTargetPath, 1);\t\t\t\t\t\t\t\t\r\n\t\t\t\tvar url = new KUrl(\"/kass/basic/file/operation_move/page_confirm_overwrite.jsp\")\t\t\t\t\r\n\t\t\t\turl.put(\"Tx_Path\",MoveTargetPath);\r\n\t\t\t\tif(TotalFileCount==1)\r\n\t\t\t\t\turl.put(\"B_HasMultiFile\",\"false\");\t\t\t\t\t\r\n\t\t\t\telse\r\n\t\t\t\t\turl.put(\"B_HasMultiFile\",\"true\");\t\t\t\t\r\n\t\t\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.confirm"));
      // Statuses 3, 4 and -1 are final and stop the interval. Any exception inside update() is
      // swallowed by the empty catch, so a failed poll just waits for the next tick.
      out.write("',url.toString(), 400, 150);\r\n\t\t\t\tclearInterval(handle);\r\n\t\t\t}\r\n\t\t}else if( MoveStatus=='3' ){\t/** 3表示用户取消了该移动操作 ***/\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( MoveStatus=='4' ){\t/** 4表示移动成功 ***/\r\n\t\t\tMoveSuccess();\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( MoveStatus=='-1' ){\t/** -1表示移动失败 ***/\r\n\t\t\tMoveError(MoveErrorMsg);\r\n\t\t\tclearInterval(handle);\r\n\t\t}\r\n\t\t\r\n\t}catch(e){}\r\n}\r\n\r\n\r\n\r\n/** 移动成功 ***/\r\nfunction MoveSuccess(){\r\n\tvar info = \"");
      out.print(KBus.getLang("v.operationok"));
      // Both outcomes replace this page with the common dialog and ask it to refresh the parent.
      // The error text travels as a URL parameter.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\")\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",info);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/** 移动失败 ***/\r\nfunction MoveError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\")\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Error\",errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n\r\n/**** 取消按钮事件 ****/\r\nfunction doCancel(){\r\n\tAjax(\"ajax_cancel.jsp\",{\"Pk_MoveOperationId\":\"");
      out.print(pk_moveOperationId);
      // The cancel request is sent and the window closed at once, without waiting for the server
      // to report status 3.
      out.write("\"});\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\n\r\n/** 用户选择了 全部覆盖 按钮 ***/\r\nfunction doOverWriteAll(){\r\n\tAjax(\"ajax_overwrite.jsp\", {\"Pk_MoveOperationId\":\"");
      out.print(pk_moveOperationId);
      // Sends the overwrite-all choice and restarts polling, which status 2 had stopped.
      out.write("\",\"B_IsOverWriteAll\":\"true\"});\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n}\r\n/** 用户选择了 覆盖 按钮 ***/\r\nfunction doOverWrite(){\r\n\tAjax(\"ajax_overwrite.jsp\", {\"Pk_MoveOperationId\":\"");
      out.print(pk_moveOperationId);
      // Same as overwrite-all, but with B_IsOverWriteAll "false", so the choice applies to the
      // current file only.
      out.write("\",\"B_IsOverWriteAll\":\"false\"});\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n}\r\n\r\n</script>\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other error first clears the buffered partial
      // output so the error handler starts from an empty response.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context is returned to the factory even after an error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
