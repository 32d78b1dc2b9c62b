/*
 * Produces no visible markup, only a short script that redirects this frame to a public file's
 * preview. It takes the path and an optional version, looks up a missing version through
 * PublicFileModel, and asks PreviewModel for the preview URL. On success the script calls the
 * parent window's showContent and then navigates to the URL. On any failure it still calls
 * showContent and passes the error to JspTools.error.
 */
package org.apache.jsp.units.preview;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class page_005fcontent_jsp extends org.apache.jasper.runtime.HttpJspBase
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
		
		//参数处理
		String Tx_Path = JspTools.getPara(request,"Tx_Path");
		String Tx_Version = JspTools.getPara(request,"Tx_Version");
	
		// The version always comes from the public file model here; this page has no flags for
		// system or personal files.
		if(Tx_Version==null || Tx_Version.length()==0){
			Tx_Version = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path});
		}
	
		try
		{
			// A null or empty URL is raised as an exception with a localized message so that it
			// reaches the same catch block as a failed call.
			String previewUrl = (String)KBus.invoke("PreviewModel","buildPreviewUrlOfPublicFile",new Object[]{Tx_Path,Tx_Version});
			if(previewUrl==null || previewUrl.length()==0)
				throw new Exception(KBus.getLang("e.100617"));
			out.write("<script>window.parent.showContent();  window.location=\"" + escapeJs(previewUrl) + "\"; </script>");
		}
		catch(Exception ex)
		{
			// The parent is notified even on failure, so it still gets the showContent call before
			// the error output follows.
			out.write("<script>window.parent.showContent();</script>");
			JspTools.error(out,ex,Tx_Path);
		}
	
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

  private static String escapeJs(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || " ,._-/:?=&%+#@".indexOf(c) >= 0)
        sb.append(c);
      else
        sb.append(String.format("\\u%04X", (int) c));
    }
    return sb.toString();
  }

  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;
}
