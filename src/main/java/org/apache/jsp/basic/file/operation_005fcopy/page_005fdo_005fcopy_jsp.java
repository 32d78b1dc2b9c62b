/*
 * Renders the copy progress dialog and the browser script that drives a copy into Tx_TargetFold.
 * The server makes a copy operation id from the current time and writes it into every request the
 * script sends. On load the script starts action_do_copy_file.jsp in a hidden iframe. It then
 * polls ajax_get_progress.jsp every 500 ms and updates the source path, target path, progress bar
 * and count. Status 2 opens page_confirm_overwrite.jsp and stops polling until that dialog calls
 * doOverWrite or doOverWriteAll, which post to ajax_overwrite.jsp and resume polling. Statuses 3,
 * 4 and -1 end the polling.
 */
package org.apache.jsp.basic.file.operation_005fcopy;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

public final class page_005fdo_005fcopy_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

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

  /** Escapes text for output inside a double-quoted JavaScript string literal. */
  private static String escapeJs(String text) {
    // Each character is handled once, so a backslash added for a quote is never escaped again.
    // Example: a"b<c becomes a\"b\x3cc, and C:\d becomes C:\\d. Angle brackets and the ampersand
    // become hex escapes so the text cannot close the surrounding script element with </script>. A
    // null text throws NullPointerException.
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '&': sb.append("\\x26"); break;
        default: sb.append(c);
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


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

	KBus.getThreadUserId();
	String targetFold = JspTools.getPara(request,"Tx_TargetFold")==null?"":JspTools.getPara(request,"Tx_TargetFold");
	// The id is the server time in milliseconds as decimal digits. It is written into the script
	// strings below without escaping and ties the iframe, progress, cancel and overwrite requests
	// to one operation.
	String copyOperationId = String.valueOf(System.currentTimeMillis());

      out.write("\t\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<!-- 代表复制的图片 -->\r\n<div><img src=\"image/copy.gif\"></div>\r\n\r\n<!-- 当前正在复制的文件/文件夹源地址 -->\r\n<div >");
      out.print(KBus.getLang("v.srclocation"));
      out.write(": <span id=\"SourcePath\"></span></div>\r\n\r\n<!-- 当前正在复制的文件/文件夹目标地址 -->\r\n<div >");
      out.print(KBus.getLang("v.destlocation"));
      out.write(": <span id=\"TargetPath\"></span></div>\r\n\r\n<!-- 进度条 -->\r\n<div id=\"ProgressBar\" style=\"width:100%; height:20;\"></div>\r\n\r\n<!-- 已复制文件数量 -->\r\n<div >");
      out.print(KBus.getLang("v.copyok"));
      out.write(": <span id=\"CopyedCount\"></span></div>\r\n\r\n<!-- 按钮区域 -->\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print(KBus.getLang("v.cancel"));
      // Setting the iframe URL inside ready() starts the copy request only after the page,
      // including CopyFrame, has loaded.
      out.write("</button>\r\n</div>\r\n\r\n\r\n<!-- 复制操作的iframe(不可见) -->\r\n<iframe style=\"display:none;\" id=\"CopyFrame\" name=\"CopyFrame\" src=\"\" width=0 height=0></iframe>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script type=text/javascript>\r\nvar handle = 0;\r\n$(document).ready(function(){\t\r\n\t/** 触发复制操作 ***/\t\r\n\tvar url = new KUrl(\"action_do_copy_file.jsp\");\r\n\turl.put(\"Pk_CopyOperationId\",\"");
      out.print(copyOperationId);
      out.write("\");\r\n\turl.put(\"Tx_TargetFold\",\"");
      // Tx_TargetFold comes from the request and sits inside a double-quoted script string, so it
      // goes through escapeJs; a missing parameter was turned into the empty string above.
      out.print(escapeJs(targetFold));
      out.write("\");\t\t\r\n\t$(\"#CopyFrame\").attr(\"src\",url.toString());\r\n\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\r\n\t/** 启动刷新进度信息的任务 ***/\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n});\r\n\r\n/** 标记: 是否某个目标路径用户选择了覆盖 ***/\r\nvar Map_OverWrite = new HashMap();\r\n\t\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"ajax_get_progress.jsp\",{\"Pk_CopyOperationId\":\"");
      out.print(copyOperationId);
      // Status values are compared as strings with '0' through '-1'. The percent is
      // copied*100/total, cut to an integer by parseInt: 3 of 12 files gives 25.
      out.write("\"});\t\t\r\n\t\t/** 当前状态 **/\t\r\n\t\t/** 0表示正在准备中，1表示正在执行复制操作，2表示暂停复制(等待用户选择是否覆盖文件)，3表示用户取消了该复制操作, 4表示复制成功，-1表示复制失败  **/\r\n\t\tvar CopyStatus = result.get(\"CopyStatus\");\t\r\n\t\t/** 文件总个数 **/\r\n\t\tvar TotalFileCount = result.get(\"TotalFileCount\");\t\r\n\t\t/** 已复制的文件个数 **/\t\r\n\t\tvar CopyedFileCount = result.get(\"CopyedFileCount\");\t\r\n\t\t/** 当前复制的文件源位置 **/\r\n\t\tvar CopySourcePath = result.get(\"CopySourcePath\");\t\t\r\n\t\t/** 当前复制的文件目标位置 **/\r\n\t\tvar CopyTargetPath = result.get(\"CopyTargetPath\");\t\t\r\n\t\t/** 出错信息 **/\r\n\t\tvar CopyErrorMsg = result.get(\"CopyErrorMsg\");\t\t\r\n\r\n\t\tif( CopyStatus=='0' ){\t\t\t/** 0表示正在准备中 ***/\r\n\t\t\t$('#SourcePath').html(\"\");\r\n\t\t\t$('#TargetPath').html(\"\");\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\t\t\t$('#CopyedCount').html(\"\");\t\t\t\r\n\t\t}else if( CopyStatus=='1' ){\t/** 1表示正在执行复制操作 ***/\r\n\t\t\t$('#SourcePath').text(CopySourcePath);\r\n\t\t\t$('#TargetPath').text(CopyTargetPath);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(CopyedFileCount*100/TotalFileCount) );\r\n\t\t\t$('#CopyedCount').html(CopyedFileCount + \" / \" + TotalFileCount);\r\n\t\t}else if( CopyStatus=='2' ){\t/** 2表示暂停复制(等待用户选择是否覆盖文件) ***/\r\n");
      // Map_OverWrite remembers each target path already asked about. While the server stays in
      // status 2 for that same path, later polls only refresh the display and do not open a second
      // dialog. Opening the dialog also stops polling, which the dialog's overwrite buttons
      // restart.
      out.write("\t\t\t$('#SourcePath').text(CopySourcePath);\r\n\t\t\t$('#TargetPath').text(CopyTargetPath);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(CopyedFileCount*100/TotalFileCount) );\r\n\t\t\t$('#CopyedCount').html(CopyedFileCount + \" / \" + TotalFileCount);\r\n\r\n\t\t\tif( Map_OverWrite.containsKey(CopyTargetPath)  ){\r\n\t\t\t}else{\r\n\t\t\t\tMap_OverWrite.put(CopyTargetPath, 1);\r\n\t\t\t\tvar url = new KUrl(\"/kass/basic/file/operation_copy/page_confirm_overwrite.jsp\");\r\n\t\t\t\turl.put(\"Tx_Path\",CopyTargetPath);\r\n\t\t\t\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.confirm"));
      // Statuses 3, 4 and -1 are final: each clears the interval so no further progress requests
      // are made.
      out.write("',url.toString(), 400, 150);\r\n\t\t\t\tclearInterval(handle);\r\n\t\t\t}\r\n\t\t}else if( CopyStatus=='3' ){\t/** 3表示用户取消了该复制操作 ***/\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( CopyStatus=='4' ){\t/** 4表示复制成功 ***/\r\n\t\t\tcopySuccess();\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( CopyStatus=='-1' ){\t/** -1表示复制失败 ***/\r\n\t\t\tcopyError(CopyErrorMsg);\r\n\t\t\tclearInterval(handle);\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\n\r\n\r\n/** 复制成功 ***/\r\nfunction copySuccess(){\r\n\tvar info = \"");
      out.print(KBus.getLang("v.operationok"));
      // Success and failure both replace this dialog's page with the common dialog.jsp; success
      // also asks it to refresh the parent through B_IsRefreshParent.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",info);\r\n\twindow.location = url.toString();\r\n}\r\n/** 复制失败 ***/\r\nfunction copyError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\t\r\n\turl.put(\"Tx_Error\",errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n/**** 取消按钮事件 ****/\r\nfunction doCancel(){\r\n\tAjax(\"ajax_cancel.jsp\", {\"Pk_CopyOperationId\":\"");
      out.print(copyOperationId);
      // doCancel is also called from the confirm dialog's No button, so refusing one overwrite
      // cancels the whole operation.
      out.write("\"});\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\n/** 用户选择了 全部覆盖 按钮 ***/\r\nfunction doOverWriteAll(){\r\n\tAjax(\"ajax_overwrite.jsp\", {\"Pk_CopyOperationId\":\"");
      out.print(copyOperationId);
      // Both overwrite handlers start a new 500 ms interval and store its handle, because update()
      // cleared the previous one when it opened the confirm dialog. They differ only in
      // B_IsOverWriteAll, which ajax_overwrite.jsp stores as a flag only when it is "true".
      out.write("\",\"B_IsOverWriteAll\":\"true\"});\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n}\r\n/** 用户选择了 覆盖 按钮 ***/\r\nfunction doOverWrite(){\r\n\tAjax(\"ajax_overwrite.jsp\", {\"Pk_CopyOperationId\":\"");
      out.print(copyOperationId);
      out.write("\",\"B_IsOverWriteAll\":\"false\"});\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (Throwable t) {
      // Failures other than SkipPageException clear buffered output and go to the page's error
      // handling; the page context is released either way.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(pageContext);
    }
  }

  private ExpressionFactory _el_expressionfactory;
}
