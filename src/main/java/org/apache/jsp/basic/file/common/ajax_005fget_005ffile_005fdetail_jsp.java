/*
 * Reports, for one path, the flags the file menu needs: secret status, what the current user may
 * do, whether preview and print are supported, and the checkout state. Each value goes into an
 * AjaxObject as the text true or false. The object's string form is the whole response after the
 * leading line breaks. Every permission flag is the hasPermission answer for the number paired
 * with its key, asked for the thread user.
 */
package org.apache.jsp.basic.file.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.AjaxObject;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class ajax_005fget_005ffile_005fdetail_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 某个文件/文件夹的菜单状态: 当前用户对它的权限、签出与密级 ***/
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	String UserId = KBus.getThreadUserId();
	// Decides which folder the secret check looks at and turns preview and print support off for
	// folders.
	boolean isDir = (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_Path});

	// Stays false when no secret-file model is installed.
	boolean isSecretFile = false;
	if(KBus.hasModel("SecretFileModel")){
		// A folder is checked itself; a file is checked through its parent path.
		isSecretFile = (Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[]{ isDir ? Tx_Path : KStringTools.getParentPath(Tx_Path) });
	}
	// Each support flag needs the optional model installed and its own answer for this file. The
	// order of the && keeps canPreview from being called on folders or without the model.
	boolean isSupportPreview = KBus.hasModel("PreviewModel") && !isDir
		&& (Boolean)KBus.invoke("PreviewModel", "canPreview", new Object[]{Tx_Path});
	boolean isSupportPrint = KBus.hasModel("PrintModel") && !isDir
		&& (Boolean)KBus.invoke("PrintModel", "canPrint", new Object[]{Tx_Path});
	boolean isLocked = (Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[]{Tx_Path});
	// getCheckoutUser is called only when a checkout exists; an unlocked path gets false.
	boolean isLockedByMe = isLocked && ((String)KBus.invoke("LockModel", "getCheckoutUser", new Object[]{Tx_Path})).equals(UserId);

	AjaxObject result = new AjaxObject();
	result.put("isSecretFile", String.valueOf(isSecretFile));
	// String.valueOf turns the returned Boolean into true or false. Permission flags are not
	// combined with isDir, so folders get them too.
	result.put("canDownloadFile", String.valueOf(KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 32})));
	result.put("canPreviewFile", String.valueOf(KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 8})));
	result.put("isSupportPreview", String.valueOf(isSupportPreview));
	result.put("canPrintFile", String.valueOf(KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 16})));
	result.put("isSupportPrint", String.valueOf(isSupportPrint));
	result.put("canModifyFile", String.valueOf(KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 64})));
	result.put("isLocked", String.valueOf(isLocked));
	result.put("isLockedByMe", String.valueOf(isLockedByMe));
	// Each flag is its own hasPermission call; this page derives none from another.
	result.put("canFullControl", String.valueOf(KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 512})));
	result.put("canDeleteFile", String.valueOf(KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId, Tx_Path, 128})));
	out.write(result.toString());

    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // Errors in any model call reach the page exception handler after the buffered output is
        // cleared.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
