/*
 * Answers a double-click on a path with the name of the action to run, as plain text. Folders, and
 * files in a folder the secret-file model marks, always get Detail. For other files, the first
 * passing permission check (64, then 32, then 8) selects which element of _CONFIG/model-view.xml
 * to read and which names are allowed. The configured name falls back to Detail when its module is
 * absent or it is not allowed.
 */
package org.apache.jsp.basic.file.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KXmlTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fget_005ffile_005fdbclick_005foperation_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 双击文件时执行的操作: 按用户的最高权限(修改/下载/预览)取 _CONFIG/model-view.xml 中的设置, 其余为查看详情 ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	String UserId = KBus.getThreadUserId();
	// Default kept for folders, secret files and users who pass none of the three checks.
	String operation = "Detail";
	boolean isFile = (Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{Tx_Path});
	// hasModel comes first, so the secret model is only invoked when installed.
	boolean isSecretFile = isFile && KBus.hasModel("SecretFileModel")
		&& (Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{KStringTools.getParentPath(Tx_Path)});
	if(isFile && !isSecretFile){
		String xml = KBus.getAppPath() + "/_CONFIG/model-view.xml";
		// Lower-cased, so an upper-case extension such as DOCX still counts as office.
		String ext = KStringTools.getFileExt(Tx_Path).toLowerCase();
		// Commas on both sides force a whole-name match: doc matches, while oc or x does not.
		boolean isOffice = ",doc,docx,xls,xlsx,ppt,pptx,".indexOf("," + ext + ",") >= 0 && ext.length() > 0;
		String allowed = "";
		if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 64})){
			// Office files read their own element, so their default can differ from that of other
			// files.
			operation = KXmlTools.getFileElement(xml, isOffice ? "/View/ModifyDbclickOperation_0ffice" : "/View/ModifyDbclickOperation");
			// RemoteModify is allowed only for office files; the lists are comma-wrapped for the
			// whole-name test below.
			allowed = ",Preview,Download,DownloadOpen,CheckOutModify," + (isOffice ? "RemoteModify," : "");
		}else if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 32})){
			operation = KXmlTools.getFileElement(xml, "/View/DownloadDbclickOperation");
			allowed = ",Preview,Download,DownloadOpen,";
		}else if((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 8})){
			operation = KXmlTools.getFileElement(xml, "/View/PreviewDbclickOperation");
			allowed = ",Preview,";
		}
		// A null element becomes empty, which the last check turns into Detail.
		operation = operation == null ? "" : operation.trim();
		/** 没有预览模块时不能预览, 没有WEBDAV时不能远程修改 **/
		if(operation.equals("Preview") && !KBus.hasModel("PreviewModel"))
			operation = "Detail";
		// RemoteModify also needs the WebDAV model to be installed and to report itself enabled.
		if(operation.equals("RemoteModify") && !(KBus.hasModel("WebdavModel") && (Boolean)KBus.invoke("WebdavModel", "isWebdavEnabled", null)))
			operation = "Detail";
		// For example, a user passing only the 32 check with CheckOutModify configured gets
		// Detail, because that name is missing from ,Preview,Download,DownloadOpen,.
		if(operation.length() == 0 || allowed.indexOf("," + operation + ",") < 0)
			operation = "Detail";
	}
	// The body is the two line breaks written at the start, followed by the name.
	out.write(operation);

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
