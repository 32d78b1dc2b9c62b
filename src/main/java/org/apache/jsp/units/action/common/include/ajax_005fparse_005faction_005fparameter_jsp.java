/*
 * Turns the Tx_ActionParameter request parameter, an XML string of parameter names and values,
 * into one plain-text line of localized "label=value" pairs for an AJAX caller.
 * ParameterTools.ParameterXml2Map parses the XML into a map. The loop matches each known key to a
 * KBus.getLang label and appends one "label=value," segment, and the trailing comma is cut before
 * the text is written. Keys that are not listed are skipped, so an empty parameter, or one with no
 * recognized keys, yields only line breaks. The page context obtained at the start of _jspService
 * is released in the finally block however the request ends.
 */
package org.apache.jsp.units.action.common.include;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.ParameterTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示动作参数
 *
 */
public final class ajax_005fparse_005faction_005fparameter_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests; hands out the per-request PageContext in _jspService and takes it back
   * in the finally block.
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
   * processor looked up from servlet context attributes.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Builds the response for each request. Everything goes through out, which buffers 8192
   * characters with autoflush, so a failure before a flush lets the catch block discard the
   * partial text.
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
      // The content type and charset are set before the page context exists, so the writer
      // obtained below encodes as UTF-8.
      response.setContentType("text/plain; charset=utf-8");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

// Line breaks left from the page's directive lines; they always precede the result text in the
// body.
out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
out.write('\r');
out.write('\n');
 // A missing parameter becomes an empty string, so the parser is never handed null.
 String Tx_ActionParameter = request.getParameter("Tx_ActionParameter") == null ? "" : request.getParameter("Tx_ActionParameter"); 
        // Map keys are the XML parameter names, and pairs come out in the map's iteration order,
        // which is not necessarily their order in the XML.
        HashMap<String, String> xmlKvps = ParameterTools.ParameterXml2Map(Tx_ActionParameter);
		// Accumulates "label=value," segments. Each branch appends one segment, or none for the
		// conditional keys further down.
		String result = "";
		for(Map.Entry<String, String> kvp : xmlKvps.entrySet()) {
			String key = kvp.getKey();
			String value = kvp.getValue();
			// Keys match case-sensitively. A label key joined with '+' is passed to KBus.getLang
			// as a single string.
			if(key.equals("Tx_Path")) {
				result += KBus.getLang("v.file+v.location") + "=" + value + "," ;
			} else if(key.equals("Tx_SrcPath")) {
				result += KBus.getLang("v.srcfilelocation") + "=" + value + "," ;
			} else if(key.equals("Tx_DestPath")) {
				result += KBus.getLang("v.destfilelocation") + "=" + value + "," ;
			} else if(key.equals("Tx_DirPath")) {
				result += KBus.getLang("v.fold+v.location") + "=" + value + "," ;
			} else if(key.equals("Tx_MetaName")) {
				result += KBus.getLang("v.propname") + "=" + value + "," ;
			} else if(key.equals("Tx_MetaValue")) {
				result += KBus.getLang("v.propvalue") + "=" + value + "," ;
			} else if(key.equals("Tx_PropertyName")) {
				// Tx_PropertyName and Tx_PropertyValue reuse the labels of Tx_MetaName and
				// Tx_MetaValue, so both kinds of pair read alike in the output.
				result += KBus.getLang("v.propname") + "=" + value + "," ;
			} else if(key.equals("Tx_PropertyValue")) {
				result += KBus.getLang("v.propvalue") + "=" + value + "," ;
			} else if(key.equals("Pk_UserId")) {
				result += KBus.getLang("v.user") + "=" + value + "," ;
			} else if(key.equals("Pk_UserList")) {
				result += KBus.getLang("v.userlist") + "=" + value + "," ;
			} else if(key.equals("Tx_MessageTitle")) {
				result += KBus.getLang("v.message+v.title") + "=" + value + "," ;
			} else if(key.equals("Tx_MessageContent")) {
				result += KBus.getLang("v.message+v.content") + "=" + value + "," ;
			} else if(key.equals("B_PermissionRuleOnTop")) {
				// Any value other than a case-insensitive "true", including an empty one, shows
				// the bottom label.
				if(value.equalsIgnoreCase("true")) {
					result += KBus.getLang("v.rule+v.priority") + "=" + KBus.getLang("v.ruleontop") +  "," ;
				} else {
					result += KBus.getLang("v.rule+v.priority") + "=" + KBus.getLang("v.ruleonbottom") +  "," ;
				}
			} else if(key.equals("Tx_PermissionValue")) {
				// Tx_PermissionValue is a comma-separated list of numeric codes, and each
				// recognized code is replaced by its localized label.
				String tmpPermissionValue = "";
				// Each token is compared whole against single values, not tested as bits. For
				// example, "512,8" gives the full-control and preview labels joined by a comma,
				// while a summed "520" matches no branch.
				String[] permissionValues = value.split(",");
				if(permissionValues != null) {
					for(int n = 0; n < permissionValues.length; n++) {
						if(KStringTools.toInt(permissionValues[n]) == 512) {
							tmpPermissionValue += KBus.getLang("v.pfullcontrol") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 256) {
							tmpPermissionValue += KBus.getLang("v.pmodifypermission") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 128) {
							tmpPermissionValue += KBus.getLang("v.pdeletefile") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 64) {
							tmpPermissionValue += KBus.getLang("v.pmodifyfile") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 32) {
							tmpPermissionValue += KBus.getLang("v.pdownloadfile") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 16) {
							tmpPermissionValue += KBus.getLang("v.pprintfile") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 8) {
							tmpPermissionValue += KBus.getLang("v.ppreviewfile") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 1) {
							tmpPermissionValue += KBus.getLang("v.pvisible") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 2) {
							tmpPermissionValue += KBus.getLang("v.pcreatefold") +  "," ;
						} else if(KStringTools.toInt(permissionValues[n]) == 4) {
							tmpPermissionValue += KBus.getLang("v.pcreatefile") +  "," ;
						}
					}
				}
				// Drops the comma that follows the last label.
				if(tmpPermissionValue.length() > 0) {
					tmpPermissionValue = tmpPermissionValue.substring(0, tmpPermissionValue.length() - 1);
				}
				// When no token matched, the raw value is shown instead, so unrecognized codes
				// still appear. An empty value stays empty.
				if(tmpPermissionValue.length() <= 0) {
					tmpPermissionValue = value;
				}
				result += KBus.getLang("v.permissiontype") + "=" + tmpPermissionValue +  "," ;
			} else if(key.equals("Tx_FileStatus")) {
				// Only the ClearStatus marker is translated; any other status is shown as given.
				if(value.equalsIgnoreCase("ClearStatus")) {
					result += KBus.getLang("v.status") + "=" + KBus.getLang("v.clearstatus") +  "," ;
				} else {
					result += KBus.getLang("v.status") + "=" + value +  "," ;
				}
			} else if(key.equals("Tx_FileName")) {
				result += KBus.getLang("v.file+v.name") + "=" + value + "," ;
			} else if(key.equals("Tx_Desc")) {
				result += KBus.getLang("v.version+v.desc") + "=" + value + "," ;
			} else if(key.equals("Dt_PermissionExpireDate")) {
				result += KBus.getLang("v.expirationdate") + "=" + value + "," ;
			} else if(key.equals("Tx_CategoryName")) {
				result += KBus.getLang("v.category+v.name") + "=" + value + "," ;
			} else if(key.equals("Tx_Attachment")) {
				result += KBus.getLang("v.process+v.attachment") + "=" + value + "," ;
			} else if(key.equals("Tx_AttachmentList")) {
				result += KBus.getLang("v.process+v.attachment+v.list") + "=" + value + "," ;
			} else if(key.equals("Tx_ProcessTemplate")) {
				result += KBus.getLang("v.process+v.template") + "=" + value + "," ;
			} else if(key.equals("Pk_ProcessLauncher")) {
				result += KBus.getLang("v.process+v.launcher") + "=" + value + "," ;
			} else if(key.equals("Tx_ProcessLaunchDesc")) {
				result += KBus.getLang("v.process+v.launchdesc") + "=" + value + "," ;
			} else if(key.equals("Pk_ProcessLaunchFile")) {
				result += KBus.getLang("v.process+v.launchfile") + "=" + value + "," ;
			} else if(key.equals("Tx_ProcessId")) {
				result += KBus.getLang("v.processid") + "=" + value + "," ;
			} else if(key.equals("B_LinkProcessAndFile")) {
				if(value.equalsIgnoreCase("true")) {
					result += KBus.getLang("m.000713") + "=" + KBus.getLang("v.yes") + "," ;
				} else {
					result += KBus.getLang("m.000713") + "=" + KBus.getLang("v.no") + "," ;
				}
			} else if(key.equals("Pk_ParentProcessId")) {
				// These last keys add a segment only when their value is non-empty, whereas the
				// keys above emit "label=" even for an empty value.
				if(value != null && value.length() > 0) {
					result += KBus.getLang("v.superior+v.processid") + "=" + value + "," ;
				}
			} else if(key.equals("B_IsLinkParentProcess")) {
				if(value != null && value.length() > 0) {
					result += KBus.getLang("v.link+v.superior+v.process") + "=" + value + "," ;
				}
			} else if(key.equals("Tx_ProcessDataNames")) {
				if(value != null && value.length() > 0) {
					result += KBus.getLang("v.inherit+v.superior+v.process+v.data") + "=" + value + ",";
				}
			} else if(key.equals("Tx_ProcessDataNames")) {
				if(value != null && value.length() > 0) {
					result += KBus.getLang("v.add+v.reverselink") + "=" + value + ",";
				}
			} else if(key.equals("Tx_AttachmentDesc")) {
				if(value != null && value.length() > 0) {
					result += KBus.getLang("v.attachment+v.desc") + "=" + value + ",";
				}
			}
			
		}
		// Removes the final comma. When no key was recognized, result stays empty and nothing is
		// cut.
		if(result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}

// The joined text is written as is, with no escaping, as the plain-text body.
out.write(result);

out.write('\r');
out.write('\n');
    } catch (java.lang.Throwable t) {
      // A SkipPageException means the page chose to stop, so its output is kept and nothing is
      // reported.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        // Buffered partial output is discarded so the error handling starts from an empty body.
        // Text already flushed cannot be taken back.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so every context taken from the factory is handed back.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
