/*
 * Renders the progress panel for a multi-file upload. It looks up the current user's upload path
 * in a cache, using a key made from the user id plus "_Upload_Path". It then writes HTML with
 * localized labels and an inline script. The script polls a progress endpoint every 100 ms with
 * that path and updates a progress bar and detail cells while the status is '0'. Polling stops on
 * '1' (success message), '2' (cancel warning) or '-1' (error warning), and also when the cancel
 * button is pressed; the warnings and the cancel go to functions on the parent window.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.upload_005fmulti_005ffile;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005fupload_005fmulti_005ffile_005fprogress_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every request to this page; it creates and releases the page context
   * around each call.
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
   * Runs once before any request, looking up the EL expression factory and the annotation
   * processor through the servlet context of this page's config.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Writes the whole page in one pass: set up the page context, read the cached path, emit markup
   * and script, then release the context in the finally block.
   */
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
      // No error page URL, a session is required, output is buffered in 8192 bytes and
      // auto-flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// The cache key is built from the thread's user id, e.g. user id "u1" gives the key
	// "u1_Upload_Path".
	String Userpk = KBus.getThreadUserId();				/**取获登录用户****/
	String Tx_UserPk_Path = Userpk+"_Upload_Path";		/** 取获当前用户其要上传的文件路径 ***/
			
	// The first argument passed to the cache "get" is null; the result is cast to String, so the
	// cache must hold a String or null under this key.
	String TxPath = (String)KBus.invoke("CacheModel","get",new Object[]{ null , Tx_UserPk_Path });
	TxPath = KStringTools.parsePath(TxPath);	/*** 解析一个路径 ****/

	
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/ProgressBar.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<div id=\"ProgressBar\" style=\"height:20px;width:100%;\"></div>\r\n<div id=\"UploadDetails_Table\" style=\"width:100%;margin-top:25px;\">\r\n\t<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top>\r\n\t\t<tr>\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"25\">");
      out.print( KBus.getLang("v.address") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" >");
      // The path is HTML-escaped here for the table cell, but JS-escaped at the three places where
      // it is placed inside script string literals.
      out.print( JspTools.htmlESC(TxPath) );
      out.write("</td>\r\n\t\t</tr>\t\t\r\n\t\t<tr>\r\n\t\t\t<td width=\"25%\" align=\"left\"  height=\"25\">");
      out.print( KBus.getLang("v.status") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\"id=\"uploadStatus\">");
      out.print(KBus.getLang("m.000039"));
      out.write("...</td>\r\n\t\t</tr>\r\n\t</table>\r\n\t<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top>\r\n\t\t<tr><td colspan=2><div class=\"SplitLine\"></div></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"25\">");
      out.print( KBus.getLang("v.file+v.size") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_UploadSize\"></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"25\">");
      out.print( KBus.getLang("m.000043") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_Uploaded\"></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"25\">");
      out.print( KBus.getLang("m.000044") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_UploadSpeed\"></td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td width=\"25%\" align=\"left\" height=\"25\">");
      out.print( KBus.getLang("m.000045") );
      out.write(":</td>\r\n\t\t\t<td width=\"75%\" align=\"left\" id=\"details_OutTime\"></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doCancel();\">");
      out.print( KBus.getLang("v.cancel") );
      // The script keeps the interval id in handle so that every terminal status and doCancel can
      // stop the polling with clearInterval.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\nvar handle = 0;\r\n\r\n$(document).ready(function(){\t\r\n\t$(\"#ProgressBar\").ProgressBar_Set(0);  \t\t\r\n\thandle = setInterval(\"update()\",100);\t /** 每隔500MS执行update一次***/\t\r\n});\r\n\r\nfunction update(){\r\n\ttry{\r\n\t\tvar result = Ajax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_file_get_progress.jsp\",{\"Tx_Path\":\"");
      out.print( JspTools.jsESC(TxPath) );
      // Worked example for status '0': ReadSize 512 and TotalSize 2048 give parseInt(51200/2048) =
      // 25 on the bar. An empty status does nothing, so polling continues. Any exception inside
      // update is swallowed by the empty catch, so a failed poll just waits for the next tick.
      out.write("\"});\t\t\r\n\t\t/** 文件总大小 **/\r\n\t\tvar TotalSize = result.get(\"TotalSize\");\t\r\n\t\t/** 已上传文件大小 **/\t\r\n\t\tvar ReadSize = result.get(\"ReadSize\");\t\r\n\t\t/** 是否已经上传完毕 (0/1) **/\t\r\n\t\tvar UploadStatus = result.get(\"UploadStatus\");\t\r\n\t\t/** 出错信息 **/\r\n\t\tvar UploadError = result.get(\"UploadError\");\t\t\r\n\t\t\r\n\t\t/***** 以下为显示详细信息的变量 *********/\r\n\t\tvar total_size = result.get(\"total_size\");\t\t\t/**** 显示文件的总大小****/\r\n\t\tvar upload_size = result.get(\"upload_size\");\t\t/**** 已上传大小的详细信息显示 ****/\r\n\t\tvar upload_spead = result.get(\"upload_spead\");\t\t/**** 速度的详细信息显示 ****/\r\n\t\tvar remaintime = result.get(\"remaintime\");\t\t\t/**** 剩余时间 ****/\r\n\t\tvar isReadOver = result.get(\"isReadOver\");\t\t\t/**** 文件读取完毕 ****/\t\r\n\t\t\t\t\r\n\t\tif(UploadStatus.length>0){\t\t\t\t\t\t\t\t\r\n\t\t\tif( UploadStatus=='0'){\t/** 上传尚未结束, 刷新进度条 ***/\r\n\t\t\t\tvar percent = parseInt( ReadSize*100/TotalSize );\r\n\t\t\t\t$(\"#ProgressBar\").ProgressBar_Set(percent);\t\t\t\r\n\t\t\t\t/*** 设置上传的一些基本信息 ****/\r\n\t\t\t\tsetDetails(total_size, upload_size, upload_spead, remaintime);\t\t\t\t\t\t\r\n\t\t\t}else if(UploadStatus=='1'){\r\n\t\t\t\t$(\"#uploadStatus\").html(\"");
      out.print( KBus.getLang("m.000028") );
      out.write("\"); /**** m.000028=文件上传成功 ***/\r\n\t\t\t\tclearInterval(handle);\t\r\n\t\t\t}else if(UploadStatus=='2'){\r\n\t\t\t\tparent.uploadWarning(\"");
      out.print(KBus.getLang("m.000147"));
      out.write("\");\t/*** 上传被取消 ***/\t\t\t\t\t\r\n\t\t\t\tclearInterval(handle);\r\n\t\t\t}else if(UploadStatus=='-1'){\r\n\t\t\t\tparent.uploadWarning(\"");
      out.print(JspTools.jsESC(TxPath));
      // For status '-1' the parent is warned with the path, then ": ", then the error text
      // returned by the endpoint.
      out.write("\"+\": \"+UploadError);\r\n\t\t\t\tclearInterval(handle);\r\n\t\t\t}\r\n\t\t}\r\n\t}catch(e){}\r\n}\r\n\r\n\r\nfunction doCancel(){\r\n\tclearInterval(handle); /**** 先清除updata函数 ****/\r\n\tparent.uploadCancel(\"");
      out.print( JspTools.jsESC(TxPath) );
      out.write("\");\r\n}\r\n\r\n\r\nfunction setDetails(TotalSize , upload_size , upload_spead , remaintime){\r\n\t/***  设置文件大小 ****/\r\n\t$(\"#details_UploadSize\").html(TotalSize);\r\n\t/***  设置文件大小（TODO:单位转换） ****/\t\t\r\n\t$(\"#details_Uploaded\").html(upload_size); \r\n\t/*** 设置上传速度 ****/\r\n\t$(\"#details_UploadSpeed\").html(upload_spead);\t\r\n\t/*** 设置剩余时间 ****/\r\n\t$(\"#details_OutTime\").html(remaintime);\t\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is passed over without handling. For any other throwable, buffered
      // output is discarded first so the error handling starts from an empty buffer.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on both success and failure, so the page context obtained at the start of the request
      // is always handed back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
