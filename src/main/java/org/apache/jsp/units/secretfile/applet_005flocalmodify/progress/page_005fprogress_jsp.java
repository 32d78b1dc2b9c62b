/*
 * Renders the upload progress dialog and drives it from the browser. On the server it reads
 * Pk_OperationId and Tx_Path, writes a table whose labels come from KBus.getLang, and embeds both
 * values through escapeHtml or escapeJs. In the browser a timer calls update() every 100 ms, which
 * fetches ajax_get_progress.jsp for the same id. While the status is '0' or empty, update() moves
 * the bar and fills the detail cells. On '1', '2' or '-1' it calls the parent window's success,
 * warning or error callback and clears the timer, so no further requests are sent.
 */
package org.apache.jsp.units.secretfile.applet_005flocalmodify.progress;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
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

  // Escapes text for use inside an HTML element
  private static String escapeHtml(String text) {
    // Each of the five characters that could end element text or a quoted attribute is replaced by
    // its entity, and every other character is copied, so "a<b" becomes "a&lt;b". A null argument
    // throws at text.length(), which is why callers pass the empty-string fallbacks.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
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

  // Escapes text for use inside a quoted JavaScript string within a script block
  private static String escapeJs(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Output is written in document order. The static HTML and script text is interleaved with the
   * localized labels and the two escaped request values.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;

    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      com.kass.bus.KBus.getThreadUserId();
      java.lang.String Pk_OperationId;
      // A missing parameter becomes an empty string, which is sent unchanged as the id in every
      // poll.
      if(com.kass.util.JspTools.getPara(request,"Pk_OperationId") == null){
    	  Pk_OperationId="";
      }else{
    	  Pk_OperationId=(java.lang.String) com.kass.util.JspTools.getPara(request,"Pk_OperationId");
      }
      java.lang.String Tx_Path;
      // Tx_Path is used twice: HTML-escaped in the address cell and JS-escaped as the argument to
      // parent.uploadSuccess.
      if(com.kass.util.JspTools.getPara(request,"Tx_Path") == null){
    	  Tx_Path="";
      }else{
    	  Tx_Path=(java.lang.String) com.kass.util.JspTools.getPara(request,"Tx_Path");
      }
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div id=\"ProgressBar\" style=\"height:20px;width:100%;\"></div>\r\n<div id=\"UploadDetails_Table\" style=\"width:100%;margin-top:10px;\">\r\n\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( com.kass.bus.KBus.getLang("v.address")  );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" style='overflow: hidden; white-space:nowrap; text-overflow: ellipsis;'>");
      // The cell clips long paths with an ellipsis instead of wrapping.
      out.print( escapeHtml(Tx_Path) );
      out.write("</td>\r\n\t\t</tr>\t\t\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( com.kass.bus.KBus.getLang("v.file+v.size") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_UploadSize\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( com.kass.bus.KBus.getLang("m.000043") );
      out.write(":</td><!-- m.000043=已上传 -->\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_Uploaded\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( com.kass.bus.KBus.getLang("m.000044") );
      out.write(":</td><!-- m.000044=上传速度 -->\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_UploadSpeed\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( com.kass.bus.KBus.getLang("m.000045") );
      out.write(":</td><!-- m.000045=剩余时间 -->\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_OutTime\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n<div id='CancelDiv'  class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print( com.kass.bus.KBus.getLang("v.cancel") );
      // The script starts the bar at 0 and sizes the parent dialog to 400 by 230. It keeps the
      // interval handle in a global so any terminal status can stop the timer.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n\r\nvar handle = 0;\r\n\r\n$(document).ready(function(){\t\r\n\t/*** $(\"#UploadDetails_Table\").hide(); ***/\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);  \t\r\n\thandle = setInterval(\"update()\",100);\t /** 每隔100MS执行update一次***/\t\r\n\t\r\n\tKWin.Dialog_SetSize(parent,400,230);\r\n});\r\n\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/units/secretfile/applet_localmodify/progress/ajax_get_progress.jsp\",{\"Pk_OperationId\":\"");
      // The id sits inside a double-quoted JS string, so it must stay escaped with escapeJs rather
      // than escapeHtml.
      out.print( escapeJs(Pk_OperationId) );
      // Example: ReadSize 5,000,000 of TotalSize 20,000,000 sets the bar to parseInt(25) = 25. Any
      // exception in update() is swallowed and the timer keeps running, so the next tick simply
      // retries.
      out.write("\"});\t\t\r\n\t\t\r\n\t\t/** 文件总大小 **/\r\n\t\tvar TotalSize = result.get(\"L_TotalSize\");\t\r\n\t\t/** 已上传文件大小 **/\t\r\n\t\tvar ReadSize = result.get(\"L_ReadSize\");\t\r\n\t\t/** 是否已经上传完毕 (0/1) **/\t\r\n\t\tvar UploadStatus = result.get(\"I_UploadStatus\");\t\r\n\t\t/** 出错信息 **/\r\n\t\tvar UploadError = result.get(\"Tx_UploadError\");\t\t\r\n\t\t\r\n\t\t/***** 以下为显示详细信息的变量 *********/\r\n\t\tvar total_size = result.get(\"Tx_TotalSize\");\t\t\t/**** 显示文件的总大小****/\r\n\t\tvar upload_size = result.get(\"Tx_ReadSize\");\t\t/**** 已上传大小的详细信息显示 ****/\r\n\t\tvar upload_spead = result.get(\"Tx_UploadSpeed\");\t\t/**** 速度的详细信息显示 ****/\r\n\t\tvar remaintime = result.get(\"Tx_RemainTime\");\t\t\t/**** 剩余时间 ****/\r\n\t\t\r\n\t\t\r\n\t\t\r\n\t\t\r\n\t\t/*** 上传状态: 0表示正在上传，1表示已经成功完成. 2表示上传已经被取消，-1表示上传出错  ***/\r\n\t\tif( UploadStatus=='0' || UploadStatus.length==0){\t/** 上传尚未结束, 刷新进度条 ***/\t\t\t\r\n\t\t\tvar percent = parseInt( ReadSize*100/TotalSize );\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(percent);\t\t\t\r\n\t\t\t/*** 设置上传的一些基本信息 ****/\r\n\t\t\tsetDetails(total_size, upload_size, upload_spead, remaintime);\t\t\t\r\n\t\t}else if(UploadStatus=='1'){/**** 文件上传成功 ****/\t\t\t\r\n\t\t\tparent.uploadSuccess(\"");
      // On success the original request path is handed back to the parent window, not the Tx_Path
      // value returned by the poll.
      out.print( escapeJs(Tx_Path) );
      out.write("\");\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if(UploadStatus=='2'){\t\t/**** 文件上传被取消 ****/\r\n\t\t\tparent.uploadWarning(\"");
      out.print( com.kass.bus.KBus.getLang("m.000147") );
      out.write("\");\t\t\t\r\n\t\t\tclearInterval(handle);\t\t\t\r\n\t\t}else if(UploadStatus=='-1'){/*** 文件上传失败 ****/\t\t\t\r\n\t\t\tparent.uploadError( UploadError );\t\t\t\r\n\t\t\tclearInterval(handle);\r\n\t\t}else{\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\nfunction doCancel(){\r\n\tparent.uploadCancel();\r\n}\r\n\r\nfunction UploadDetailsClick(){\r\n\t$(\"#UploadDetails_Table\").toggle();\r\n}\r\n\r\nfunction setDetails(TotalSize , upload_size , upload_spead , remaintime){\r\n\t/***  设置文件大小 ****/\r\n\t$(\"#details_UploadSize\").html(TotalSize);\r\n\t/***  设置文件大小（TODO:单位转换） ****/\t\t\r\n\t$(\"#details_Uploaded\").html(upload_size); \r\n\t/*** 设置上传速度 ****/\r\n\t$(\"#details_UploadSpeed\").html(upload_spead);\t\r\n\t/*** 设置剩余时间 ****/\r\n\t$(\"#details_OutTime\").html(remaintime);\t\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A failure while rendering clears the partly written dialog before handlePageException
      // runs, except on SkipPageException; the context is released in finally either way.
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
}
