/*
 * Handles the save request from the folder-template permission form. It reads the template name,
 * the path inside the template, the chosen users or groups and a summed permission value. It then
 * either updates an existing rule by its id or adds a new rule under a random id. int2binaries
 * splits the summed value into an int array before either bus call, and both success and failure
 * are written to the same response through JspTools.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate.operation_005fpermission;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class action_005fmodify_005fpermission_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      /*** 保存文件夹模板条目的权限规则 (page_modify_permission.jsp): 新增或修改; I_PermissionType 为权限值之和 ***/
      String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName") == null ? "" : JspTools.getPara(request, "Tx_TemplateName");
      String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
      // Only the exact string "true" selects update mode; a missing or different value means add.
      boolean B_Modify = "true".equals(JspTools.getPara(request, "B_Modify"));
      // Pk_RuleId is used only in update mode. Tx_TemplateName and Tx_Path are used only in add
      // mode and as context in the error report.
      String Pk_RuleId = JspTools.getPara(request, "Pk_RuleId") == null ? "" : JspTools.getPara(request, "Pk_RuleId");
      String Pk_Users = JspTools.getPara(request, "Pk_Users") == null ? "" : JspTools.getPara(request, "Pk_Users");
      int I_PermissionType = KStringTools.toInt(JspTools.getPara(request, "I_PermissionType"));
      // An empty Pk_Users still splits into one element. Whatever stringsClear returns for it,
      // only a null result is caught by the no-user check below.
      String[] users = KStringTools.stringsClear(Pk_Users.split(","), true);
      // The same permissions array is passed to both the update and the add call, so both store
      // the split form rather than the sum.
      int[] permissions = KStringTools.int2binaries(I_PermissionType);
      try {
        if (users == null) throw new Exception(KBus.getLang("m.000022"));	/*** m.000022=请选择一个用户/组 ***/
        if (B_Modify) {
          // A false result is reported as the rule not existing, with Pk_RuleId in the message,
          // instead of passing silently.
          if (!(Boolean)KBus.invoke("FileTemplateModel", "updateFoldTemplatePermissionRule", new Object[]{Pk_RuleId, users, permissions}))
            throw new Exception(KBus.getLang("v.rule+v.notexist") + ": " + Pk_RuleId);
        } else {
          // A fresh random id is made on every add, so submitting the same form twice creates two
          // rules rather than replacing one.
          KBus.invoke("FileTemplateModel", "addFoldTemplatePermissionRule",
            new Object[]{Tx_TemplateName, Tx_Path, KStringTools.getRandomId(), users, permissions});
        }
        // Reached only when neither the user check nor the bus call threw.
        JspTools.message(out, KBus.getLang("v.operationok"), true);
      } catch (Exception e) {
        // The exception is passed to JspTools.error together with the current thread's user id and
        // the template name and path.
        JspTools.error(out, e, KBus.getThreadUserId(), Tx_TemplateName, Tx_Path);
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
