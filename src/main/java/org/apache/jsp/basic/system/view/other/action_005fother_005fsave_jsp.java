/*
 * Saves the view preferences. It reads six request parameters and writes each one into its own
 * element under /View in _CONFIG/model-view.xml, under the application path. It then prints a
 * localized confirmation. The parameter names are the ones sent by doSave in page_005fother.
 * _jspService sets up the page context and writer, runs the save, and always releases the context
 * in its finally block.
 */
package org.apache.jsp.basic.system.view.other;

import com.kass.bus.KBus;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fother_005fsave_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory and the annotation processor from the servlet context once,
   * before any request is served.
   */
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
      // The arguments ask for no error page, a session, an 8192-character buffer and auto-flush.
      // The session, writer and the other objects below are all taken from this one context.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	///////////////////////////////////////////////////////////////////////
	//采集参数										 	
	///////////////////////////////////////////////////////////////////////
	String DefaultSortModel = JspTools.getPara(request,"DefaultSortModel")==null?"":JspTools.getPara(request,"DefaultSortModel");
	// Each parameter is fetched twice, and a null result becomes an empty string. So a field
	// missing from the request is still written, as an empty element, instead of being skipped.
	String ContextMenuEnabled = JspTools.getPara(request,"ContextMenuEnabled")==null?"":JspTools.getPara(request,"ContextMenuEnabled");
	String PreviewDbclickOperation = JspTools.getPara(request,"PreviewDbclickOperation")==null?"":JspTools.getPara(request,"PreviewDbclickOperation");
	String DownloadDbclickOperation = JspTools.getPara(request,"DownloadDbclickOperation")==null?"":JspTools.getPara(request,"DownloadDbclickOperation");
	String ModifyDbclickOperation = JspTools.getPara(request,"ModifyDbclickOperation")==null?"":JspTools.getPara(request,"ModifyDbclickOperation");
	String ModifyDbclickOperation_0ffice = JspTools.getPara(request,"ModifyDbclickOperation_0ffice")==null?"":JspTools.getPara(request,"ModifyDbclickOperation_0ffice");
	
	//保存至XML配置去
	String xmlpath = KBus.getAppPath() + "/_CONFIG/model-view.xml";
	// The six writes run one after another. If one throws, the calls before it have already run,
	// the rest are skipped, and no success message is printed.
	try{
		KXmlTools.setFileElement(xmlpath, "/View/DefaultSortModel",DefaultSortModel);
		KXmlTools.setFileElement(xmlpath, "/View/ContextMenuEnabled",ContextMenuEnabled);
		KXmlTools.setFileElement(xmlpath, "/View/PreviewDbclickOperation",PreviewDbclickOperation);
		KXmlTools.setFileElement(xmlpath, "/View/DownloadDbclickOperation",DownloadDbclickOperation);
		KXmlTools.setFileElement(xmlpath, "/View/ModifyDbclickOperation",ModifyDbclickOperation);
		KXmlTools.setFileElement(xmlpath, "/View/ModifyDbclickOperation_0ffice",ModifyDbclickOperation_0ffice);
		JspTools.message(out,KBus.getLang("m.000127"),true);
	}catch(Exception E){
		JspTools.error(out,E);
		// Returning ends the request after the error output. The finally block below still
		// releases the page context.
		return;
	}

    } catch (Throwable t) {
      // SkipPageException is ignored. Any other throwable first clears buffered output, when there
      // is a buffer, and is then passed to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the early return after a failed save, so the page context
      // always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
