/*
 * Builds the preview page for Tx_Path and Tx_Version in two passes of the same URL. The first
 * request, without B_IsFrame=true, writes only a full-size iframe that loads this page again with
 * B_IsFrame=true. The second pass writes a hidden toolbar frame, a wait notice and the content
 * frame, plus script functions that the child frames call back into. showContent reveals the
 * content, while adjustHieght and showToolbar arrange the toolbar once iframe_viewer_config.jsp
 * reports PageComplete.
 */
package org.apache.jsp.units.preview;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fmain_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Joins or creates a session and buffers output 8192 chars at a time with autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 预览的主页面 (Tx_Path, Tx_Version): 标签页中先放一个内层框架 (B_IsFrame=true), 内层页面里是工具条框架
	     #IFrame_viewer_config (iframe_viewer_config.jsp) 和内容框架 (page_content.jsp, 它转到转换后的查看页面)。
	     工具条的“上一个/下一个”用 parent.parent.location 重新打开本页, 所以外层就是标签页自己的文档 ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	// Missing parameters become "", so URLEncoder.encode never receives null.
	String Tx_Version = JspTools.getPara(request, "Tx_Version") == null ? "" : JspTools.getPara(request, "Tx_Version");
	// Each value is URL-encoded on its own, e.g. Tx_Path "/a b&c.doc" becomes
	// "Tx_Path=%2Fa+b%26c.doc&Tx_Version=", so an & inside a name cannot split the parameters. The
	// whole string then passes through JspTools.htmlESC wherever it is placed inside a quoted src
	// attribute.
	String query = "Tx_Path=" + URLEncoder.encode(Tx_Path, "UTF-8") + "&Tx_Version=" + URLEncoder.encode(Tx_Version, "UTF-8");

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<html style='height:100%;'>\r\n<head>\r\n<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\r\n");
	// Both passes take the title from the name part of Tx_Path.
	out.write("<title>" + JspTools.htmlESC(KStringTools.getName(Tx_Path)) + "</title>\r\n</head>\r\n");
	// Any value other than "true" (case-insensitive), including a missing one, selects the outer
	// pass.
	if(!"true".equalsIgnoreCase(JspTools.getPara(request, "B_IsFrame"))){
		out.write("<body style='margin:0px;padding:0px;height:100%;overflow:hidden;'>\r\n");
		// The literal &amp; decodes to & in the attribute, appending B_IsFrame=true to the same
		// query.
		out.write("<iframe id='IFrame_main' src='/kass/units/preview/page_main.jsp?" + JspTools.htmlESC(query) + "&amp;B_IsFrame=true' frameborder='0' style='display:block;border:0px;width:100%;height:100%;'></iframe>\r\n");
		out.write("</body>\r\n</html>\r\n");
		return;
	}
	out.write("<body style='margin:0px;padding:0px;height:100%;overflow:hidden;'>\r\n");
	// Parked at left -1000px with zero width until showMenuBar in that frame places it. Its 28px
	// height matches the 28 subtracted in adjustHieght, and only this frame gets
	// B_IsPublicFile=true.
	out.write("<iframe id='IFrame_viewer_config' src='/kass/units/preview/iframe_viewer_config.jsp?" + JspTools.htmlESC(query) + "&amp;B_IsPublicFile=true' frameborder='0' scrolling='no' style='position:absolute;top:0px;left:-1000px;width:0px;height:28px;border:0px;z-index:10;'></iframe>\r\n");
	out.write("<div id='Div_Wait' style='padding:10px;'>" + KBus.getLang("v.wait") + "...</div>\r\n");
	// Starts with visibility hidden, which keeps its layout, while Div_Wait is shown; showContent
	// swaps the two.
	out.write("<iframe id='IFrame_content' src='/kass/units/preview/page_content.jsp?" + JspTools.htmlESC(query) + "' frameborder='0' style='display:block;border:0px;width:100%;height:100%;visibility:hidden;'></iframe>\r\n");
	out.write("</body>\r\n</html>\r\n\r\n<script>\r\n");
	out.write("/*** 内容框架 (page_content.jsp) 在转到查看页面之前调用 ***/\r\nfunction showContent(){\r\n\t$('#Div_Wait').hide();\r\n\t$('#IFrame_content').css('visibility', 'visible');\r\n}\r\n");
	out.write("/*** 工具条占一行时 (iframe_viewer_config.jsp 的 showMenuBar(false)), 内容框架让出这一行 ***/\r\nfunction adjustHieght(){\r\n\t$('#IFrame_content').height($(window).height() - 28);\r\n}\r\n");
	out.write("/*** 查看页面调用: true = 工具条浮在查看页面自己的按钮行右侧, false = 工具条单独占一行 ***/\r\nvar ToolbarTimes = 0;\r\nfunction showToolbar(combine){\r\n");
	out.write("\tvar win = null;\r\n\ttry{ win = document.getElementById('IFrame_viewer_config').contentWindow; }catch(e){}\r\n");
	// Retries every 200 ms while the toolbar frame is unreachable or has not set PageComplete.
	// ToolbarTimes counts across all calls and is never reset, so after 50 retries in total (about
	// 10 s) any later call that finds the frame not ready gives up at once.
	out.write("\tif(win && win.PageComplete){\r\n\t\twin.showMenuBar(combine);\r\n\t}else if(ToolbarTimes++ < 50){\r\n\t\tsetTimeout(function(){ showToolbar(combine); }, 200);\r\n\t}\r\n}\r\n</script>");

    } catch (Throwable t) {
      // A failure clears whatever of the frameset was buffered before the exception handling runs.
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
