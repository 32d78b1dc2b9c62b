/*
 * Shows the progress window for a copy into Tx_TargetFold and drives that copy from the browser.
 * On load, the script points a hidden iframe at action_do_copy_file.jsp to start the copy. It then
 * polls ajax_get_progress.jsp every 500 ms and redraws source path, target path, bar and count
 * from the returned status. When the status says a target exists, polling stops and the confirm
 * dialog opens; the dialog's answer reaches ajax_overwrite.jsp or ajax_cancel.jsp through the
 * functions here, and an overwrite answer starts polling again. Every request carries the same
 * Pk_CopyOperationId, which is the only value that ties them together.
 */
package org.apache.jsp.units.secretfile.operation_005fcopy;

import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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

  // 对输出到JavaScript字符串中的文本进行转义
  private static String escapeJs(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");

	com.kass.bus.KBus.getThreadUserId();

	// 复制目标文件夹地址
	String Tx_TargetFold = (JspTools.getPara(request, "Tx_TargetFold")==null)?"":JspTools.getPara(request, "Tx_TargetFold");
	
	// 复制操作ID(取当前时间的毫秒数)
	String Pk_CopyOperationId = String.valueOf( System.currentTimeMillis() );

      out.write("\t\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<!-- 代表复制的图片 -->\r\n<div><img src=\"image/copy.gif\"></div>\r\n\r\n<!-- 当前正在复制的文件/文件夹源地址 -->\r\n<div >");
      out.print(com.kass.bus.KBus.getLang("v.srclocation"));
      out.write(": <span id=\"SourcePath\"></span></div>\r\n\r\n<!-- 当前正在复制的文件/文件夹目标地址 -->\r\n<div >");
      out.print(com.kass.bus.KBus.getLang("v.destlocation"));
      out.write(": <span id=\"TargetPath\"></span></div>\r\n\r\n<!-- 进度条 -->\r\n<div id=\"ProgressBar\" style=\"width:100%; height:20;\"></div>\r\n\r\n<!-- 已复制文件数量 -->\r\n<div >");
      out.print(com.kass.bus.KBus.getLang("v.copyok"));
      out.write(": <span id=\"CopyedCount\"></span></div>\r\n\r\n<!-- 按钮区域 -->\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print(com.kass.bus.KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n\r\n\r\n<!-- 复制操作的iframe(不可见) -->\r\n<iframe style=\"display:none;\" id=\"CopyFrame\" name=\"CopyFrame\" src=\"\" width=0 height=0></iframe>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script type=text/javascript>\r\nvar handle = 0;\r\n$(document).ready(function(){\t\r\n\t/** 触发复制操作 ***/\t\r\n\tvar url = new KUrl(\"action_do_copy_file.jsp\");\r\n\turl.put(\"Pk_CopyOperationId\",\"");
      out.print(Pk_CopyOperationId);
      out.write("\");\r\n\turl.put(\"Tx_TargetFold\",\"");
      // Only the target folder comes from the request, so it alone goes through escapeJs before
      // landing inside the quoted url.put argument.
      out.print(escapeJs(Tx_TargetFold));
      // Setting the iframe src is what starts the copy. The bar is reset to zero first, and handle
      // keeps the timer id so update can stop it later.
      out.write("\");\t\t\r\n\t$(\"#CopyFrame\").attr(\"src\",url.toString());\r\n\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\r\n\t/** 启动刷新进度信息的任务 ***/\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n});\r\n\r\n/** 标记: 是否某个目标路径用户选择了覆盖 ***/\r\nvar Map_OverWrite = new HashMap();\r\n\t\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"ajax_get_progress.jsp\",{\"Pk_CopyOperationId\":\"");
      out.print(Pk_CopyOperationId);
      // The bar shows the truncated percentage of files copied: 3 of 12 gives parseInt(25) = 25,
      // and 5 of 12 gives parseInt(41.66…) = 41. Status 2 redraws the same fields before deciding
      // whether to ask.
      out.write("\"});\t\t\r\n\t\t/** 当前状态 **/\t\r\n\t\t/** 0表示正在准备中，1表示正在执行复制操作，2表示暂停复制(等待用户选择是否覆盖文件)，3表示用户取消了该复制操作, 4表示复制成功，-1表示复制失败  **/\r\n\t\tvar CopyStatus = result.get(\"CopyStatus\");\t\r\n\t\t/** 文件总个数 **/\r\n\t\tvar TotalFileCount = result.get(\"TotalFileCount\");\t\r\n\t\t/** 已复制的文件个数 **/\t\r\n\t\tvar CopyedFileCount = result.get(\"CopyedFileCount\");\t\r\n\t\t/** 当前复制的文件源位置 **/\r\n\t\tvar CopySourcePath = result.get(\"CopySourcePath\");\t\t\r\n\t\t/** 当前复制的文件目标位置 **/\r\n\t\tvar CopyTargetPath = result.get(\"CopyTargetPath\");\t\t\r\n\t\t/** 出错信息 **/\r\n\t\tvar CopyErrorMsg = result.get(\"CopyErrorMsg\");\t\t\r\n\r\n\t\tif( CopyStatus=='0' ){\t\t\t/** 0表示正在准备中 ***/\r\n\t\t\t$('#SourcePath').html(\"\");\r\n\t\t\t$('#TargetPath').html(\"\");\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(0);\r\n\t\t\t$('#CopyedCount').html(\"\");\t\t\t\r\n\t\t}else if( CopyStatus=='1' ){\t/** 1表示正在执行复制操作 ***/\r\n\t\t\t$('#SourcePath').text(CopySourcePath);\r\n\t\t\t$('#TargetPath').text(CopyTargetPath);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(CopyedFileCount*100/TotalFileCount) );\r\n\t\t\t$('#CopyedCount').text(CopyedFileCount + \" / \" + TotalFileCount);\r\n\t\t}else if( CopyStatus=='2' ){\t/** 2表示暂停复制(等待用户选择是否覆盖文件) ***/\r\n");
      // Map_OverWrite remembers each target path that has already raised the dialog, so a path
      // asked about once never opens it again. While the dialog is up the timer is cleared, so no
      // further polls run until an answer restarts them.
      out.write("\t\t\t$('#SourcePath').text(CopySourcePath);\r\n\t\t\t$('#TargetPath').text(CopyTargetPath);\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set( parseInt(CopyedFileCount*100/TotalFileCount) );\r\n\t\t\t$('#CopyedCount').text(CopyedFileCount + \" / \" + TotalFileCount);\r\n\r\n\t\t\tif( Map_OverWrite.containsKey(CopyTargetPath)  ){\r\n\t\t\t}else{\r\n\t\t\t\tMap_OverWrite.put(CopyTargetPath, 1);\r\n\t\t\t\tvar url = new KUrl(\"/kass/units/secretfile/operation_copy/page_confirm_overwrite.jsp\");\r\n\t\t\t\turl.put(\"Tx_Path\",CopyTargetPath);\r\n\t\t\t\tKWin.Dialog_Open(window, '");
      out.print(com.kass.bus.KBus.getLang("v.confirm"));
      // Statuses 3, 4 and -1 each end polling for good: 3 closes this window, while 4 and -1
      // replace it with the common dialog page showing the success text or the server's error
      // message. The empty catch drops a failed or malformed reply, and the next tick simply polls
      // again.
      out.write("',url.toString(), 300, 100);\r\n\t\t\t\tclearInterval(handle);\r\n\t\t\t}\r\n\t\t}else if( CopyStatus=='3' ){\t/** 3表示用户取消了该复制操作 ***/\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( CopyStatus=='4' ){\t/** 4表示复制成功 ***/\r\n\t\t\tcopySuccess();\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if( CopyStatus=='-1' ){\t/** -1表示复制失败 ***/\r\n\t\t\tcopyError(CopyErrorMsg);\r\n\t\t\tclearInterval(handle);\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\n\r\n\r\n/** 复制成功 ***/\r\nfunction copySuccess(){\r\n\tvar info = \"");
      out.print(com.kass.bus.KBus.getLang("v.operationok"));
      // Cancel tells the server first and then closes the window without waiting for the copy to
      // stop. It serves both this page's own button and the confirm dialog's "no".
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",info);\r\n\twindow.location = url.toString();\r\n}\r\n/** 复制失败 ***/\r\nfunction copyError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\t\r\n\turl.put(\"Tx_Error\",errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n/**** 取消按钮事件 ****/\r\nfunction doCancel(){\r\n\tAjax(\"ajax_cancel.jsp\", {\"Pk_CopyOperationId\":\"");
      out.print(Pk_CopyOperationId);
      // "Overwrite all" and "overwrite" differ only in the B_IsOverWriteAll value sent. Both start
      // a fresh 500 ms timer and store its id in handle, replacing the one cleared when the dialog
      // opened.
      out.write("\"});\r\n\tKWin.Dialog_Close(window);\r\n}\r\n\r\n/** 用户选择了 全部覆盖 按钮 ***/\r\nfunction doOverWriteAll(){\r\n\tAjax(\"ajax_overwrite.jsp\", {\"Pk_CopyOperationId\":\"");
      out.print(Pk_CopyOperationId);
      out.write("\",\"B_IsOverWriteAll\":\"true\"});\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n}\r\n/** 用户选择了 覆盖 按钮 ***/\r\nfunction doOverWrite(){\r\n\tAjax(\"ajax_overwrite.jsp\", {\"Pk_CopyOperationId\":\"");
      out.print(Pk_CopyOperationId);
      out.write("\",\"B_IsOverWriteAll\":\"false\"});\r\n\thandle = setInterval(\"update()\", 500);\t /** 每隔500MS执行update一次***/\t\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (Throwable t) {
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

  private javax.el.ExpressionFactory _el_expressionfactory;
}
