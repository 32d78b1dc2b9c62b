/*
 * Handles the save request from the permission-template name form. Depending on the
 * B_IsAddPermissionTemplate flag, it either creates a template with the new name or renames the
 * old template to the new name. Both names default to empty strings when absent, and any exception
 * from the bus call is written out through JspTools.error together with both names.
 */
package org.apache.jsp.units.filetemplate.system.permissiontemplate;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fadd_005fpermissiontemplate_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      /*** 保存权限模板 (page_add_permissiontemplate.jsp): 新建 (B_IsAddPermissionTemplate=true) 或改名 ***/
      String Tx_NewTemplateName = JspTools.getPara(request, "Tx_NewTemplateName") == null ? "" : JspTools.getPara(request, "Tx_NewTemplateName");
      String Tx_OldTemplateName = JspTools.getPara(request, "Tx_OldTemplateName") == null ? "" : JspTools.getPara(request, "Tx_OldTemplateName");
      // Only the exact string "true" means create. An absent or different value takes the rename
      // branch, which uses Tx_OldTemplateName as the template to rename.
      boolean isAdd = "true".equals(JspTools.getPara(request, "B_IsAddPermissionTemplate"));
      try {
        if (isAdd)
          KBus.invoke("FileTemplateModel", "addPermissionTemplate", new Object[]{Tx_NewTemplateName});
        else
          KBus.invoke("FileTemplateModel", "renamePermissionTemplate", new Object[]{Tx_OldTemplateName, Tx_NewTemplateName});
        /*** 关闭时刷新打开者 (权限模板页面), 模板树随之重新载入 ***/
        JspTools.message(out, KBus.getLang("v.operationok"), true);
      } catch (Exception e) {
        // Both names are passed as context, whichever branch ran, so the report shows the old and
        // new values the form sent.
        JspTools.error(out, e, KBus.getThreadUserId(), Tx_OldTemplateName, Tx_NewTemplateName);
      }

    } catch (Throwable t) {
      // Same error path as the other pages: a SkipPageException is ignored, any other throwable
      // clears the buffer and goes to the page's error handling.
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
