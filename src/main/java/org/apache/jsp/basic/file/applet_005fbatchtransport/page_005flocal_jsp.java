/*
 * Renders the local-disk frame of batch transport: an applet sized by request parameters and given
 * the server name, base URL, this page's directory, the session id and the user id as params,
 * followed by script functions. doUpload and doDownload pass the parent's requests on to the
 * applet, and the applet's callbacks pass straight on to parent, so the frame only works inside a
 * page that defines those handlers. Once the document is ready, a browser without a suitable Java
 * plugin is sent to the plugin page.
 */
package org.apache.jsp.basic.file.applet_005fbatchtransport;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005flocal_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 批量传输: 左边的本地磁盘框架 (Java applet com.kass.applet.batchtransport.BatchTransportApplet, 不在本程序中).
	     page_main.jsp 调用本页的 doUpload(操作id, 服务器目录) / doDownload(操作id, 路径数组); applet 以参数 AppletSessionId
	     的会话 (cookie JSESSIONID) 请求 AppletServletPath 下的:
	       process/ajax_get_file_list.jsp?Tx_Path             选中路径下要下载的文件 (AjaxArray)
	       process/action_download_file.jsp?Pk_OperationId&Tx_KassFile&Tx_LocalFile            下载一个文件
	       process/action_upload_file.jsp?Pk_OperationId&Tx_KassFile&Tx_LocalFile&L_TotalSize  上传一个文件 (multipart Filedata)
	     并回调本页的 showUploadBegin/End, showDownloadBegin/End, showUploadOver, enabledButton (转给 page_main.jsp).
	     没有 Java 插件时转到插件安装页 ***/
	String I_AppletWidth = String.valueOf(KStringTools.toInt(JspTools.getPara(request, "I_AppletWidth"), 0));
	String I_AppletHeight = String.valueOf(KStringTools.toInt(JspTools.getPara(request, "I_AppletHeight"), 0));
	String Tx_BaseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
	// The parent of the request URI is this page's directory, below which the applet finds the
	// process pages.
	String Tx_ServletPath = KStringTools.getParentPath(request.getRequestURI());

	out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/deployJava.js\"></script>\r\n\r\n<html>\r\n<body style='margin:0px;'>\r\n<applet id='ClientApplet' name='ClientApplet' code='com.kass.applet.batchtransport.BatchTransportApplet.class' CODEBASE='/kass/common_applet' archive='KassApplet.jar' width='");
	out.print(I_AppletWidth);
	out.write("' height='");
	out.print(I_AppletHeight);
	out.write("' MAYSCRIPT>\r\n\t<param name=AppletServerName value='");
	out.print(JspTools.htmlESC(request.getServerName()));
	out.write("'>\r\n\t<param name=AppletBaseUrl value='");
	out.print(JspTools.htmlESC(Tx_BaseUrl));
	out.write("'>\r\n\t<param name=AppletServletPath value='");
	out.print(JspTools.htmlESC(Tx_ServletPath));
	out.write("'>\r\n\t<param name=AppletSessionId value='");
	// The session id lets the applet's own requests join this session and so run as the same user;
	// it is printed without escaping.
	out.print(session.getId());
	out.write("'>\r\n\t<param name=AppletUserId value='");
	out.print(JspTools.htmlESC(KBus.getThreadUserId()));
	// The script accepts Java 1.6 or later or any 1.5; otherwise it disables the parent's buttons,
	// ignoring a missing parent, and navigates to the plugin page with Tx_PlugName=JRE. doDownload
	// joins the paths with #@# into one string for the applet, and doDownloadOneFile wraps a
	// single path in an array.
	out.write("'>\r\n</applet>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tif( deployJava.versionCheck(\"1.6.0+\") || deployJava.versionCheck(\"1.5.0*\") ) {\r\n\t}else{\r\n\t\t/*** 客户端未安装 Java 插件, 提示安装 ***/\r\n\t\ttry{ parent.enabledButton(false); }catch(e){}\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"JRE\");\r\n\t\twindow.location = url.toString();\r\n\t}\r\n});\r\n\r\n/*** 上传: applet 让用户选择本地文件/文件夹, 逐个上传到服务器目录 fold ***/\r\nfunction doUpload(OperationId, fold){\r\n\tdocument.ClientApplet.javascriptUpload(String(OperationId), fold);\r\n}\r\n/*** 下载: applet 让用户选择本地目录, 逐个下载 paths (文件或文件夹) ***/\r\nfunction doDownload(OperationId, paths){\r\n\tdocument.ClientApplet.javascriptDownload(String(OperationId), paths.join(\"#@#\"));\r\n}\r\nfunction doDownloadOneFile(OperationId, path){\r\n\tdoDownload(OperationId, [path]);\r\n}\r\n/*** applet 的回调, 转给 page_main.jsp (进度框架与按钮) ***/\r\nfunction showUploadBegin(OperationId, kassFile, localFile, localSize){ parent.showUploadBegin(OperationId, kassFile, localFile, localSize); }\r\nfunction showUploadEnd(OperationId, kassFile, localFile){ parent.showUploadEnd(OperationId, kassFile, localFile); }\r\nfunction showDownloadBegin(OperationId, kassFile, localFile){ parent.showDownloadBegin(OperationId, kassFile, localFile); }\r\nfunction showDownloadEnd(OperationId, kassFile, localFile){ parent.showDownloadEnd(OperationId, kassFile, localFile); }\r\nfunction showUploadOver(OperationId){ parent.showUploadOver(OperationId); }\r\nfunction enabledButton(enabled){ parent.enabledButton(enabled); }\r\n</script>\r\n");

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
}
