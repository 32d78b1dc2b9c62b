/*
 * Builds a full-window page that shows one file's preview in an iframe. It reads the path, an
 * optional version and three file-kind flags, fills in a missing version from the public or
 * personal file model, then asks PreviewModel for a preview URL matching the first flag that is
 * set. Errors are passed to JspTools.error, but the page is still written, with the file name as
 * title and the URL as the iframe source. Client script then moves the window to the top-left
 * corner and resizes it to the available screen.
 */
package org.apache.jsp.units.preview;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fclient_005fpreview_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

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
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
		
		
		String sUserId = KBus.getThreadUserId();
		
		String Tx_Path = JspTools.getPara(request,"Tx_Path");
		String Tx_Version = JspTools.getPara(request,"Tx_Version");
		// Unlike the toolbar page, missing flags default to "true", so a request with no flags is
		// handled as a public file.
		String B_IsPublicFile = JspTools.getPara(request,"B_IsPublicFile")==null?"true":JspTools.getPara(request,"B_IsPublicFile");
		String B_IsSystemFile = JspTools.getPara(request,"B_IsSystemFile")==null?"true":JspTools.getPara(request,"B_IsSystemFile");
		String B_IsPersonalFile = JspTools.getPara(request,"B_IsPersonalFile")==null?"true":JspTools.getPara(request,"B_IsPersonalFile");
		
		boolean bIsPublicFile = B_IsPublicFile.equalsIgnoreCase("true");
		
		boolean bIsSystemFile = B_IsSystemFile.equalsIgnoreCase("true");
		boolean bIsPersonalFile = B_IsPersonalFile.equalsIgnoreCase("true");
		
		// The version is only looked up when absent or empty; when neither the public nor the
		// personal flag is set, it stays as given, possibly null.
		if(Tx_Version==null || Tx_Version.length()==0){
			if(bIsPublicFile){
				Tx_Version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path});
			}else if(bIsPersonalFile){
				Tx_Version = (String)KBus.invoke("PersonalFileModel", "getVersion", new Object[]{Tx_Path});
			}
		}
	
	
		String previewUrl = "";
	
		try
		{
	
			// Flags are checked in the order public, system, personal, and only the first one that
			// is true is used; if none is true, previewUrl stays "".
			if(bIsPublicFile)
				previewUrl = (String)KBus.invoke("PreviewModel","buildPreviewUrlOfPublicFile",new Object[]{Tx_Path,Tx_Version});
			else if(bIsSystemFile)
				previewUrl = (String)KBus.invoke("PreviewModel","buildPreviewUrlOfSystemFile",new Object[]{Tx_Path});
			else if(bIsPersonalFile)
				previewUrl = (String)KBus.invoke("PreviewModel","buildPreviewUrlOfPersonalFile",new Object[]{Tx_Path,Tx_Version});
	
			// An empty or null URL is turned into an exception with a localized message so that it
			// takes the same error path as a failed call.
			if(previewUrl==null || previewUrl.length()==0)
				throw new Exception(KBus.getLang("e.100617"));
		}
		catch(Exception ex)
		{
			// Rendering continues after the error call, so the frame below is written with
			// whatever previewUrl holds, usually "".
			JspTools.error(out,ex,Tx_Path);
		}
	
      // The print media rule hides the body, so printing the window yields a blank page.
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html> \r\n<style> \r\n@media print{ \r\n\tbody{\r\n\t\tdisplay:none\r\n\t} \r\n}\r\n</style>\r\n<title>");
      out.print(escapeHtml(KStringTools.getName(Tx_Path)));
      out.write("</title>\r\n<body style='margin:0px;padding:0px;overflow:hidden;'>\r\n<iframe src='");
      // Escaped for HTML because the URL sits inside a single-quoted src attribute; a quote in it
      // becomes &#39;.
      out.print(escapeHtml(previewUrl));
      out.write("' width=100% height=100% frameborder='0' scrolling=\"no\"></iframe>\r\n</body>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n\tif(window.screen){\r\n\t\twindow.moveTo(0, 0);\r\n\t\twindow.resizeTo(screen.availWidth,screen.availHeight);\r\n\t}\r\n});\r\n</script>");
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

  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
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

  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;
}
