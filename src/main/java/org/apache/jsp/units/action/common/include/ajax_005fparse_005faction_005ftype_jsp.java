/*
 * Writes the localized display name of one action type, given as the Tx_ActionType request
 * parameter, into an HTML response for an AJAX caller. The value is compared case-sensitively
 * against a fixed chain of ActionType_ names. The first match writes text from KBus.getLang,
 * sometimes two looked-up words written back to back. An absent, empty or unrecognized type
 * produces no text beyond the leading line breaks. On failure the buffer is cleared and the error
 * is passed to the page context; the context is released in every case.
 */
package org.apache.jsp.units.action.common.include;

import com.kass.bus.KBus;

/**
 * 显示动作类型
 *
 */
public final class ajax_005fparse_005faction_005ftype_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests; supplies and takes back the PageContext used in _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request and caches the EL expression factory and the annotation
   * processor from servlet context attributes.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Handles each request. The body is only the leading line breaks plus at most one label.
   */
  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      // Declared as HTML although the body is a bare label. The charset still governs the writer
      // created next.
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

// Line breaks left from the page's directive lines, always sent before the label.
out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
 // Null becomes an empty string so the equals calls below never see null. An empty value then
 // matches no branch and adds nothing.
 String Tx_ActionType = request.getParameter("Tx_ActionType") == null ? "" : request.getParameter("Tx_ActionType"); 
		// Comparison is exact and case-sensitive, unlike the condition-type page, which ignores
		// case.
		if(Tx_ActionType.equals("ActionType_CreateDir")) {

out.write(KBus.getLang("v.create+v.fold"));

		} else if(Tx_ActionType.equals("ActionType_CopyFile")) {

// Numbered message keys are looked up the same way as named ones; the displayed text comes
// entirely from the language resources.
out.write(KBus.getLang("m.000289"));

		} else if(Tx_ActionType.equals("ActionType_MoveFile")) {

out.write(KBus.getLang("m.000290"));

		} else if(Tx_ActionType.equals("ActionType_DeleteFile")) {

// Two separate lookups are written back to back with no separator, so any spacing must come from
// the looked-up texts.
out.write(KBus.getLang("v.delete") + KBus.getLang("v.file"));

		} else if(Tx_ActionType.equals("ActionType_RenameFile")) {

out.write(KBus.getLang("v.action_filerename"));

		} else if(Tx_ActionType.equals("ActionType_SetFileStatus")) {

out.write(KBus.getLang("v.settingfilestatus"));

		} else if(Tx_ActionType.equals("ActionType_AddFileCategory")) {

out.write(KBus.getLang("v.addfiletocategory"));

		} else if(Tx_ActionType.equals("ActionType_SetFileProperty")) {

out.write(KBus.getLang("v.setfileproperty"));

		} else if(Tx_ActionType.equals("ActionType_SetFileMeta")) {

out.write(KBus.getLang("m.000294"));

		} else if(Tx_ActionType.equals("ActionType_SendMessage")) {

out.write(KBus.getLang("v.sendbroadcastmessage"));

		} else if(Tx_ActionType.equals("ActionType_AddPermissionRule")) {

out.write(KBus.getLang("v.action_addpermissionrule"));

		} else if(Tx_ActionType.equals("ActionType_ReleaseFile")) {

out.write(KBus.getLang("v.add+v.file+v.release"));

		} else if(Tx_ActionType.equals("ActionType_RecommendFile")) {

out.write(KBus.getLang("v.recommenddocument"));

		} else if(Tx_ActionType.equals("ActionType_CheckoutFile")) {

out.write(KBus.getLang("v.checkout") + KBus.getLang("v.file"));

		} else if(Tx_ActionType.equals("ActionType_CheckinFile")) {

out.write(KBus.getLang("v.checkin") + KBus.getLang("v.file"));

		} else if(Tx_ActionType.equals("ActionType_AttachmentToNewFile")) {

out.write(KBus.getLang("m.000648"));

		} else if(Tx_ActionType.equals("ActionType_AttachmentToNewVersion")) {

out.write(KBus.getLang("m.000649"));

		} else if(Tx_ActionType.equals("ActionType_AttachmentListToDir")) {

out.write(KBus.getLang("m.000650"));

		} else if(Tx_ActionType.equals("ActionType_LinkProcessAndFile")) {

out.write(KBus.getLang("m.000713"));

		} else if(Tx_ActionType.equals("ActionType_DeleteAttachment")) {

out.write(KBus.getLang("m.000651"));

		} else if(Tx_ActionType.equals("ActionType_DeleteAttachmentList")) {

out.write(KBus.getLang("m.000652"));

		} else if(Tx_ActionType.equals("ActionType_LaunchProcess")) {

out.write(KBus.getLang("v.launchworkflow"));

		} else if(Tx_ActionType.equals("ActionType_CreateDir")) {

out.write(KBus.getLang("v.createdir"));

		} else if(Tx_ActionType.equals("ActionType_FileLink")) {

out.write(KBus.getLang("v.file+v.link"));

		} else if(Tx_ActionType.equals("ActionType_AttachmentToFileAttachment")) {

out.write(KBus.getLang("m.000739"));

		} else if(Tx_ActionType.equals("ActionType_AttachmentListToFileAttachment")) {

out.write(KBus.getLang("m.000740"));

		}

    } catch (java.lang.Throwable t) {
      // A SkipPageException means the page stopped on purpose, so it is neither cleared nor
      // reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Partial output is discarded before the error is handled, so the caller does not receive
        // half a label followed by error text.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs whether or not an exception occurred, returning the context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
