/*
 * Renders the dialog for adding a sharing rule to one personal file or folder. It first checks
 * that the path exists and that the caller may share it; only then is the form written, with one
 * permission checkbox per entry of Bits. The browser script keeps the chosen receivers in the
 * read-only Input_Receiver field and joins the checked bits into a comma list. It then sends the
 * dialog window to action_add_rule.jsp with every field as a URL parameter, so this page stores
 * nothing itself.
 */
package org.apache.jsp.units.mydocument.properties.share;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fadd_005frule_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory serves every request; it hands out and takes back the per-request page context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request and caches the EL expression factory and the annotation
   * processor held in the servlet context.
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
      // Joins or creates a session and buffers output 8192 chars at a time, flushing automatically
      // when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 添加共享: 接收者 (用户/组/角色)、共享权限 (1 预览, 2 下载, 4 修改; 文件夹另有 8 创建文件, 16 创建文件夹)、
	     描述、失效日期、是否需要签收; 保存到 action_add_rule.jsp ***/
	String Tx_UserId = KBus.getThreadUserId();
	// A missing parameter becomes "", so the model checks below always receive a non-null path.
	String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	// Stops before any form markup when the path does not exist; the warning shows the escaped
	// path, and the finally block still releases the page context.
	if (!(Boolean)KBus.invoke("PersonalFileModel", "isExist", new Object[]{Tx_Path})) {
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	// Second gate: the thread's user must pass hasSharesPermission with the value 256 on this
	// path; otherwise the m.000037 warning is shown and nothing else is written.
	if (!(Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 256})) {
		JspTools.warn(out, KBus.getLang("m.000037") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	boolean isDir = (Boolean)KBus.invoke("PersonalFileModel", "isDir", new Object[]{Tx_Path});
	// Folders offer all five bits, files only the first three. Bits and Names are parallel arrays
	// and the loop walks Bits.length, so for a file the last two Names entries are never read.
	int[] Bits = isDir ? new int[]{1, 2, 4, 8, 16} : new int[]{1, 2, 4};
	String[] Names = {"v.ppreviewfile", "v.pdownloadfile", "v.pmodifyfile", "v.pcreatefile", "v.pcreatefold"};

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 width=100% style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=30%>");
	out.print(KBus.getLang("v.receiver"));
	out.write(":</td>\r\n\t\t<td width=70%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_Receiver' name='Input_Receiver' readonly></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectUsers()'>");
	out.print(KBus.getLang("v.select"));
	out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td valign='top'>");
	out.print(KBus.getLang("v.permissiontype"));
	out.write(":</td>\r\n\t\t<td>\r\n\t\t\t<table cellspacing=0 cellpadding=0 border=0 width=100% style='border:2px inset;background:#FFFFFF'>\r\n");
	// Each checkbox value is the raw bit, and its label is looked up by the same index in Names;
	// checking the first and third boxes later sends "1,4".
	for (int i = 0; i < Bits.length; i++) {
		out.write("\t\t\t\t<tr><td><input type='checkbox' name='Permission' value='");
		out.print(Bits[i]);
		out.write("'>");
		out.print(KBus.getLang(Names[i]));
		out.write("</td></tr>\r\n");
	}
	out.write("\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
	out.print(KBus.getLang("v.desc"));
	out.write(":</td>\r\n\t\t<td><textarea style='width:100%; height:50px;' id='Input_Desc' name='Input_Desc'></textarea></td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("v.condition_expirationdate"));
	out.write(":</td>\r\n\t\t<td><input type='text' id='Dt_ExpirationDate' name='Dt_ExpirationDate' style='width:100%;' readonly></td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td>");
	out.print(KBus.getLang("m.000716"));
	// B_Sign is derived from this select in doSave: option value 1 becomes "true", anything else
	// "false".
	out.write(":</td><!-- m.000716=授权生效方式 !-->\r\n\t\t<td>\r\n\t\t\t<select id='Select_NeedSign' name='Select_NeedSign' style='width:100%'>\r\n\t\t\t\t<option value='0'>");
	out.print(KBus.getLang("m.000714"));
	out.write("</option>\r\n\t\t\t\t<option value='1'>");
	out.print(KBus.getLang("m.000715"));
	out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='button_new' onclick=\"doSave();\">");
	out.print(KBus.getLang("v.save"));
	out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
	out.print(KBus.getLang("v.cancel"));
	// The date field is read-only and filled only through DatePicker, and receivers are filled
	// only by the addUser_AfterSelect callback of the multi-select window. doSave first aborts
	// with an alert when no receiver is chosen.
	out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#Dt_ExpirationDate').DatePicker_init(false);\r\n});\r\n\r\n/** 选择接收者 ***/\r\nfunction doSelectUsers(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\", $(\"#Input_Receiver\").val());\r\n}\r\nfunction addUser_AfterSelect(){\r\n\t$(\"#Input_Receiver\").val(KWin.GetResultOfSelectMulti());\r\n}\r\n\r\nfunction doSave(){\r\n\tvar Pk_Users = $(\"#Input_Receiver\").val();\r\n\tif(Pk_Users.length==0){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("v.pleaseselect+v.userscope"));
	// Checked boxes are joined in page order with commas, e.g. preview and download give "1,2"; if
	// none is checked the save stops with an alert.
	out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tvar I_PermissionType = \"\";\r\n\t$(\"input[name=Permission]\").each(function(){\r\n\t\tif(this.checked){\r\n\t\t\tI_PermissionType += (I_PermissionType.length>0 ? \",\" : \"\") + this.value;\r\n\t\t}\r\n\t});\r\n\tif(I_PermissionType.length==0){\r\n\t\tKWin.Alert(\"");
	out.print(KBus.getLang("v.pleaseselect+v.permissiontype"));
	out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/share/action_add_rule.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
	// The save page receives the KStringTools.parsePath form of Tx_Path, escaped with jsESC
	// because it is placed inside a JavaScript string literal.
	out.print(JspTools.jsESC(KStringTools.parsePath(Tx_Path)));
	// All values go into the query string through KUrl and the window navigates, so the save is a
	// GET request that replaces this dialog's content.
	out.write("\");\r\n\turl.put(\"Pk_Users\", Pk_Users);\r\n\turl.put(\"I_PermissionType\", I_PermissionType);\r\n\turl.put(\"Tx_Desc\", $(\"#Input_Desc\").val());\r\n\turl.put(\"Tx_ExpirationDate\", $(\"#Dt_ExpirationDate\").val());\r\n\turl.put(\"B_Sign\", $('#Select_NeedSign').val()==\"1\" ? \"true\" : \"false\");\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Any failure except SkipPageException discards the unsent buffer, including a half-written
      // form, and is handed to the page context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the early returns after a warning.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
