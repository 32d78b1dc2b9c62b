/*
 * Renders the upload progress dialog for one Pk_OperationId and drives it from the browser. The
 * server side reads the file path from the CacheModel cache and writes an HTML table with
 * localized labels plus a script. The script polls the get-progress page every 100 ms and fills
 * the progress bar and detail cells from its result. On a final status it stops polling and calls
 * a success, warning or error handler on the parent window. The cancel button calls the cancel
 * page, whose status "2" the next poll picks up, and two escaping helpers guard values placed into
 * the script and the markup.
 */
package org.apache.jsp.basic.file.applet_005fcheckoutmodify.progress;

import com.kass.bus.KBus;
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

  /** Escapes a value for use inside a double-quoted JavaScript string literal. */
  private static String jsString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for use as HTML text content. */
  private static String htmlText(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      

	KBus.getThreadUserId();
	/** 文件上传进度参数 **/
	String Pk_OperationId = (JspTools.getPara(request,"Pk_OperationId")==null) ? "" : (String)(JspTools.getPara(request,"Pk_OperationId"));
	// This key uses the "_Tx_Path" suffix, not the "_Progress_Path" suffix the get-progress page
	// reads; the path shown here is read only once, when the page renders.
	String ProgressKey_Path = Pk_OperationId + "_Tx_Path";
	
	String Tx_Path = (String)KBus.invoke("CacheModel","get", new Object[]{ null, ProgressKey_Path} );

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div id=\"ProgressBar\" style=\"height:20px;width:100%;\"></div>\r\n<div id=\"UploadDetails_Table\" style=\"width:100%;margin-top:10px;\">\r\n\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed'>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( KBus.getLang("v.address") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" style='overflow: hidden; white-space:nowrap; text-overflow: ellipsis;'>");
      // String.valueOf turns a missing cache entry into the text "null" before escaping.
      out.print(htmlText(String.valueOf(Tx_Path)));
      out.write("</td>\r\n\t\t</tr>\t\t\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( KBus.getLang("v.file+v.size") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_UploadSize\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( KBus.getLang("m.000043") );
      // The cells with ids details_UploadSize, details_Uploaded, details_UploadSpeed and
      // details_OutTime start empty; setDetails in the script fills them on each poll.
      out.write(":</td><!-- m.000043=已上传 -->\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_Uploaded\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( KBus.getLang("m.000044") );
      out.write(":</td><!-- m.000044=上传速度 -->\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_UploadSpeed\"></td>\r\n\t\t</tr>\r\n\t\t<tr height=\"25px\">\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"20\">");
      out.print( KBus.getLang("m.000045") );
      out.write(":</td><!-- m.000045=剩余时间 -->\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_OutTime\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n<div id='CancelDiv'  class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print(  KBus.getLang("v.cancel") );
      // The script resets the bar to 0, starts update() every 100 ms and keeps the timer handle so
      // that a final status can stop it. Each update turns L_ReadSize and L_TotalSize into a whole
      // percentage, e.g. 2,500,000 of 5,000,000 gives 50. Status '0' or empty keeps polling, while
      // '1', '2' and '-1' end it. Any exception inside update is swallowed, so an error while
      // reading a reply only skips that tick.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n\r\nvar handle = 0;\r\n\r\n$(document).ready(function(){\t\r\n\t/*** $(\"#UploadDetails_Table\").hide(); ***/\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);  \t\r\n\thandle = setInterval(\"update()\",100);\t /** 每隔100MS执行update一次***/\t\r\n\t\r\n\tKWin.Dialog_SetSize(parent,400,230);\r\n});\r\n\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/basic/file/applet_checkoutmodify/progress/ajax_get_progress.jsp\",{\"Pk_OperationId\":\"");
      // The id goes inside a double-quoted JavaScript literal, hence jsString rather than
      // htmlText.
      out.print(  jsString(Pk_OperationId) );
      out.write("\"});\t\t\r\n\t\t\r\n\t\t/** 文件总大小 **/\r\n\t\tvar TotalSize = result.get(\"L_TotalSize\");\t\r\n\t\t/** 已上传文件大小 **/\t\r\n\t\tvar ReadSize = result.get(\"L_ReadSize\");\t\r\n\t\t/** 是否已经上传完毕 (0/1) **/\t\r\n\t\tvar UploadStatus = result.get(\"I_UploadStatus\");\t\r\n\t\t/** 出错信息 **/\r\n\t\tvar UploadError = result.get(\"Tx_UploadError\");\t\t\r\n\t\t\r\n\t\t/***** 以下为显示详细信息的变量 *********/\r\n\t\tvar total_size = result.get(\"Tx_TotalSize\");\t\t\t/**** 显示文件的总大小****/\r\n\t\tvar upload_size = result.get(\"Tx_ReadSize\");\t\t/**** 已上传大小的详细信息显示 ****/\r\n\t\tvar upload_spead = result.get(\"Tx_UploadSpeed\");\t\t/**** 速度的详细信息显示 ****/\r\n\t\tvar remaintime = result.get(\"Tx_RemainTime\");\t\t\t/**** 剩余时间 ****/\r\n\t\t\r\n\t\t\r\n\t\t/*** 上传状态: 0表示正在上传，1表示已经成功完成. 2表示上传已经被取消，-1表示上传出错  ***/\r\n\t\tif( UploadStatus=='0' || UploadStatus.length==0){\t/** 上传尚未结束, 刷新进度条 ***/\t\t\t\r\n\t\t\tvar percent = parseInt( ReadSize*100/TotalSize );\r\n\t\t\t$(\"#ProgressBar\").ProgressBar_Set(percent);\t\t\t\r\n\t\t\t/*** 设置上传的一些基本信息 ****/\r\n\t\t\tsetDetails(total_size, upload_size, upload_spead, remaintime);\t\t\t\r\n\t\t}else if(UploadStatus=='1'){/**** 文件上传成功 ****/\t\t\t\r\n\t\t\tparent.uploadSuccess(\"");
      // The success handler receives the path read when this page rendered, not the Tx_Path field
      // returned by the poll.
      out.print( jsString(String.valueOf(Tx_Path)) );
      out.write("\");\r\n\t\t\tclearInterval(handle);\r\n\t\t}else if(UploadStatus=='2'){\t\t/**** 文件上传被取消 ****/\r\n\t\t\tparent.uploadWarning(\"");
      // Localized cancel message passed to the parent's warning handler.
      out.print(  KBus.getLang("m.000147") );
      out.write("\");\t\t\t\r\n\t\t\tclearInterval(handle);\t\t\t\r\n\t\t}else if(UploadStatus=='-1'){/*** 文件上传失败 ****/\t\t\t\r\n\t\t\tparent.uploadError( UploadError );\t\t\t\r\n\t\t\tclearInterval(handle);\r\n\t\t}else{\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\nfunction doCancel(){\r\n\tAjax(\"/kass/basic/file/applet_checkoutmodify/progress/ajax_upload_cancel.jsp\",{\"Pk_OperationId\":\"");
      // Sends the same id as the poll, so the cancel page writes the status key that the next
      // update() reads.
      out.print( jsString(Pk_OperationId) );
      out.write("\"});\r\n}\r\n\r\nfunction UploadDetailsClick(){\r\n\t$(\"#UploadDetails_Table\").toggle();\r\n}\r\n\r\nfunction setDetails(TotalSize , upload_size , upload_spead , remaintime){\r\n\t/***  设置文件大小 ****/\r\n\t$(\"#details_UploadSize\").html(TotalSize);\r\n\t/***  设置文件大小（TODO:单位转换） ****/\t\t\r\n\t$(\"#details_Uploaded\").html(upload_size); \r\n\t/*** 设置上传速度 ****/\r\n\t$(\"#details_UploadSpeed\").html(upload_spead);\t\r\n\t/*** 设置剩余时间 ****/\r\n\t$(\"#details_OutTime\").html(remaintime);\t\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // Failures other than SkipPageException discard buffered markup before the page-context
      // error handling; the finally block releases the context.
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
