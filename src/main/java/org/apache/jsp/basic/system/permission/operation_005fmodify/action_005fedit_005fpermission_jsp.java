/*
 * Handles a request that edits an existing permission rule, identified by Pk_RuleId, and
 * repositions it by priority. Parameters are read with absent ones set to "", and the priority,
 * scope, permission types and user ids are converted before any transaction starts. The admin flag
 * is honored for an existing system thread, the admin user, or a user who can visit the
 * "Permission" control menu, and honoring it switches the thread into system mode. Inside one KBus
 * transaction the rule is updated and moved. A non-admin caller without permission 256 on the path
 * then waits on a cached status, which decides between commit and rollback. The thread's system
 * flag is restored on all paths.
 */
package org.apache.jsp.basic.system.permission.operation_005fmodify;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class action_005fedit_005fpermission_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all instances; it supplies and releases the page context for each request.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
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

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page, session enabled, an 8192-byte buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

		// 参数
		{
			// Null parameters become "", so the split and equalsIgnoreCase calls below never see
			// null.
			String Pk_OperationId = JspTools.getPara(request, "Pk_OperationId") == null ? "" : JspTools.getPara(
					request, "Pk_OperationId");
			String B_IsAdmin = JspTools.getPara(request, "B_IsAdmin") == null ? "" : JspTools.getPara(request, "B_IsAdmin");

			String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
			String Pk_UserId_list = JspTools.getPara(request, "Pk_UserId") == null ? "" : JspTools.getPara(request,
					"Pk_UserId");
			String I_Scope = JspTools.getPara(request, "I_Scope") == null ? "" : JspTools.getPara(request, "I_Scope");
			String Tx_AdvanceTerm = JspTools.getPara(request, "Tx_AdvanceTerm") == null ? "" : JspTools.getPara(request,
					"Tx_AdvanceTerm");
			String I_PermissionType = JspTools.getPara(request, "I_PermissionType") == null ? "" : JspTools.getPara(
					request, "I_PermissionType");

			String I_Priority = JspTools.getPara(request, "I_Priority") == null ? "" : JspTools.getPara(request, "I_Priority");

			String Pk_RuleId = JspTools.getPara(request, "Pk_RuleId") == null ? "" : JspTools.getPara(request, "Pk_RuleId");

			int I_Priority_int = KStringTools.toInt(I_Priority);

			// 将权限类型转化为数组
			String[] t = I_PermissionType.split(",");
			int[] I_PermissionType_array = null;
			if (t != null) {
				I_PermissionType_array = new int[t.length];
				for (int i = 0; i < I_PermissionType_array.length; i++) {
					I_PermissionType_array[i] = KStringTools.toInt(t[i]);
				}
			}

			// 将用户id列表转化为数组
			String[] t_Pk_UserId_list = Pk_UserId_list.split(",");
			if (t_Pk_UserId_list != null) {
				for (int i = 0; i < t_Pk_UserId_list.length; i++) {
					t_Pk_UserId_list[i] = t_Pk_UserId_list[i].trim();
				}
			}
			t_Pk_UserId_list = KStringTools.stringsClear(t_Pk_UserId_list, true);

			int I_Scope_int = KStringTools.toInt(I_Scope);

			// These aliases are the values passed to updatePermissionRule. The same ruleId is then
			// used for the move.
			String ruleId = Pk_RuleId;
			String[] Pk_UserId_array = t_Pk_UserId_list;

			int scope = I_Scope_int;

			String advenceTerm = Tx_AdvanceTerm;

			String thread_userId = KBus.getThreadUserId();
			boolean thread_sys = KBus.isThreadOfSystem();

			// 管理员标志仅对管理员和具有控制面板功能 Permission 的用户生效
			if (B_IsAdmin.equalsIgnoreCase("true") && !thread_sys
					&& !thread_userId.equals((String) KBus.invoke("UserModel", "getAdminUser", new Object[0]))
					&& !((Boolean) KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[] { thread_userId, "Permission" }))) {
				B_IsAdmin = "";
			}

			// This runs after the validation above, so only an honored flag raises privileges.
			if (B_IsAdmin.equalsIgnoreCase("true")) {
				KBus.setThreadOfSystem(true); // 扩大权限
			}

			try {

				KBus.beginTransaction();

				// A false result throws with key "e.100503", while a failed move uses "e.100501".
				// Both end in the catch block's rollback.
				boolean flag = (Boolean) KBus.invoke("PermissionModel", "updatePermissionRule", new Object[] { ruleId, Tx_Path,
						Pk_UserId_array, scope, advenceTerm, I_PermissionType_array });

				if (!flag) {
					throw new Exception(KBus.getLang("e.100503"));
				}

				// 移动优先级。
				flag = (Boolean) KBus.invoke("PermissionModel", "movePermissionOrder", new Object[] { Tx_Path, ruleId,
						I_Priority_int });

				if (!flag) {
					throw new Exception(KBus.getLang("e.100501"));
				}

				// Stays true for honored admins and for holders of permission 256, so those edits
				// commit at once.
				boolean flag_operation = true;
				if (!B_IsAdmin.equalsIgnoreCase("true")) {

					flag = (Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] { thread_userId, Tx_Path,
							256 });

					if (!flag) {
						// Each operation id has its own cache slot. An empty id gives the key
						// "PermissionStatus_".
						String k = "PermissionStatus_" + Pk_OperationId;

						// 审核状态：0 待审核，1 通过，2 驳回
						KBus.invoke("CacheModel", "put",
								new Object[] { null, k, "0" });

						long st = System.currentTimeMillis();

						// 阻塞直到审核通过，或审核不通过时
						while (true) {

							// One read per second. An interrupt during sleep is caught below and
							// rolls the transaction back.
							Thread.sleep(1000);

							String tt = (String) KBus.invoke("CacheModel", "get", new Object[] { null, k });

							// Any status other than "1" or "2" keeps the loop running.
							if (tt.equals("1")) { // 通过
								flag_operation = true;
								break;
							}
							if (tt.equals("2")) { // 驳回
								flag_operation = false;
								break;
							}

							long endTime = System.currentTimeMillis();

							long num = endTime - st;

							// 超时视为不通过
							if (num > (60 * 1000)) {
								flag_operation = false;
								break;
							}

						}

					}

				}

				// The original flag is restored before the commit or rollback.
				KBus.setThreadOfSystem(thread_sys);

				if (flag_operation) {

					KBus.commitTransaction();
					JspTools.message(out, KBus.getLang("v.operationok"), true);
				}
				else {
					KBus.rollbackTransaction();
					JspTools.message(out, KBus.getLang("v.operationcancel"), true);
				}

			}
			catch (Exception e) {

				// The exception may have come after system mode was switched on, so the caller's
				// flag is restored here too.
				KBus.setThreadOfSystem(thread_sys);

				KBus.rollbackTransaction();
				// The unparsed path, user list, type string and scope are passed to the error
				// output.
				JspTools.error(out, e, Tx_Path, Pk_UserId_list, I_PermissionType, I_Scope);

			}

		}

    } catch (Throwable t) {
      // Other than a SkipPageException, any throwable clears buffered output before the page
      // context handles it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, returning the page context taken at the start.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
