/*
 * Renders the basic-properties view of a personal file or folder. It checks that the path exists
 * and that the current user holds the share permission passed as 1, then normalizes the path. It
 * gathers owner, time, version and size details, and asks MyDocumentModel once per permission bit
 * to build the user's permission list. The HTML shows file-only rows (name, version, size), or for
 * a folder a button that opens the folder-size dialog, plus a location link that opens a folder
 * listing.
 */
package org.apache.jsp.units.mydocument.properties.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;
import java.text.DecimalFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

/**
 * Servlet for the properties tab. All request data lives in local variables of _jspService.
 */
public final class page_005ffile_005fproperties_jsp extends org.apache.jasper.runtime.HttpJspBase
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
    // Runs once before the first request and fetches the EL expression factory and the annotation
    // processor from the servlet context.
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
      // Page context with no error page, a session and an 8192-character buffer, so a failure can
      // discard the partly written page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 个人文件/文件夹属性的 "基本属性" 选项卡: 位置、名称、版本、大小、创建与修改信息、我的共享权限;
	     文件夹可查看其大小 (page_do_fold_detail.jsp) ***/
	String Tx_UserId = KBus.getThreadUserId();
	String Tx_Path = JspTools.getPara(request, "Tx_Path") == null ? "" : JspTools.getPara(request, "Tx_Path");
	// Both checks run on the raw request path, before parsePath. Either failure prints a warning,
	// and the return still releases the page context in finally.
	if (!(Boolean)KBus.invoke("PersonalFileModel", "isExist", new Object[]{Tx_Path})) {
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	if (!(Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, 1})) {
		JspTools.warn(out, KBus.getLang("m.000445") + ": " + JspTools.htmlESC(Tx_Path));
		return;
	}
	// From here on, the normalized path is used for every lookup and for the links written into
	// the page.
	Tx_Path = KStringTools.parsePath(Tx_Path);
	boolean isDir = (Boolean)KBus.invoke("PersonalFileModel", "isDir", new Object[]{Tx_Path});
	String Tx_ParentPath = KStringTools.getParentPath(Tx_Path);
	// Location is the folder itself for a folder and the parent folder for a file, so the link
	// always points at a folder.
	String Location = isDir ? Tx_Path : Tx_ParentPath;
	String createUser = (String)KBus.invoke("PersonalFileModel", "getCreateUser", new Object[]{Tx_Path});
	String modifyUser = (String)KBus.invoke("PersonalFileModel", "getModifyUser", new Object[]{Tx_Path});
	// Creation and modification times come back as Long values and go through two KTimeTools steps
	// to become display text.
	String createTime = KTimeTools.parseTime(KTimeTools.Long2String((Long)KBus.invoke("PersonalFileModel", "getCreateTime", new Object[]{Tx_Path})));
	String modifyTime = KTimeTools.parseTime(KTimeTools.Long2String((Long)KBus.invoke("PersonalFileModel", "getModifyTime", new Object[]{Tx_Path})));
	String Version = (String)KBus.invoke("PersonalFileModel", "getVersion", new Object[]{Tx_Path});
	// The size is read for folders too, but only a file's page shows SizeText.
	long FileSize = (Long)KBus.invoke("PersonalFileModel", "getFileSize", new Object[]{Tx_Path});
	// Below 1024 bytes the size is shown in plain bytes. Otherwise it is KB with two decimals plus
	// the grouped byte count; for example, 1536 gives 1.50 KB (1,536 followed by the byte word).
	String SizeText = FileSize < 1024L ? FileSize + " " + KBus.getLang("v.byte")
		: new DecimalFormat("###,###.00").format(FileSize / 1024.0D) + " KB (" + new DecimalFormat("###,###,###,###").format(FileSize) + " " + KBus.getLang("v.byte") + ")";

	/*** 我的共享权限 ***/
	int[] Bits = {256, 16, 8, 4, 2, 1};
	// Names[i] is the language key shown when Bits[i] is granted, so both arrays must keep the
	// same length and order.
	String[] Names = {"v.pfullcontrol", "v.pcreatefold", "v.pcreatefile", "v.pmodifyfile", "v.pdownloadfile", "v.ppreviewfile"};
	String PermissionList = "";
	for (int i = 0; i < Bits.length; i++) {
		// For a file, the bits paired with v.pcreatefold and v.pcreatefile are skipped, so a
		// file's list never shows them.
		if (!isDir && (Bits[i] == 8 || Bits[i] == 16)) continue;
		// Each granted bit appends its localized name, comma-separated after the first. A folder
		// with all six granted takes six model calls and lists six names.
		if ((Boolean)KBus.invoke("MyDocumentModel", "hasSharesPermission", new Object[]{Tx_UserId, Tx_Path, Bits[i]}))
			PermissionList += (PermissionList.length() > 0 ? ", " : "") + KBus.getLang(Names[i]);
	}

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% height=100%><tr>\r\n\t<td width=15% align=left valign=top><img src='");
	// Folders get a fixed folder icon; files get the large icon that JspTools chooses for the
	// path.
	out.print(isDir ? "/kass/basic/file/image/icon_big/fold.gif" : JspTools.getFileIconUrl_Big(Tx_Path));
	out.write("'></td>\r\n\t<td width=85% align=left valign=top>\r\n\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% style='table-layout:fixed;'>\r\n");
	if (!isDir) {
		out.write("\t\t\t<tr height=22>\r\n\t\t\t\t<td width=\"20%\">");
		out.print(KBus.getLang("v.file+v.name"));
		out.write(":</td>\r\n\t\t\t\t<td width=\"80%\">");
		out.print(JspTools.htmlESC(KStringTools.getName(Tx_Path)));
		out.write("</td>\r\n\t\t\t</tr>\r\n");
	}
	out.write("\t\t\t<tr height=22>\r\n\t\t\t\t<td width=\"20%\">");
	out.print(KBus.getLang("v.location"));
	out.write(":</td>\r\n\t\t\t\t<td width=\"80%\"><a href='#' onclick=\"OpenFold('");
	// Location lands in a JavaScript string inside an HTML attribute, so it is JS-escaped first
	// and HTML-escaped second. The browser decodes the attribute before it runs the script.
	out.print(JspTools.htmlESC(JspTools.jsESC(Location)));
	out.write("')\">");
	out.print(JspTools.htmlESC(Location));
	out.write("</a></td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\"></div></td></tr>\r\n");
	// The version and size rows appear only for files.
	if (!isDir) {
		out.write("\t\t\t<tr height=22>\r\n\t\t\t\t<td>");
		out.print(KBus.getLang("v.currentversion"));
		out.write(":</td>\r\n\t\t\t\t<td>");
		out.print(Version);
		out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=22>\r\n\t\t\t\t<td>");
		out.print(KBus.getLang("v.file+v.size"));
		out.write(":</td>\r\n\t\t\t\t<td>");
		out.print(SizeText);
		out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\"></div></td></tr>\r\n");
	}
	out.write("\t\t\t<tr height=22>\r\n\t\t\t\t<td>");
	out.print(KBus.getLang("v.createuser"));
	out.write(":</td>\r\n\t\t\t\t<td>");
	// getUserHtml renders the stored creator id, and the modifier below the same way.
	out.print(JspTools.getUserHtml(createUser));
	out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=22>\r\n\t\t\t\t<td>");
	out.print(KBus.getLang("v.createtime"));
	out.write(":</td>\r\n\t\t\t\t<td>");
	out.print(createTime);
	out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=22>\r\n\t\t\t\t<td>");
	out.print(KBus.getLang("v.modifyuser"));
	out.write(":</td>\r\n\t\t\t\t<td>");
	out.print(JspTools.getUserHtml(modifyUser));
	out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=22>\r\n\t\t\t\t<td>");
	out.print(KBus.getLang("v.modifytime"));
	out.write(":</td>\r\n\t\t\t\t<td>");
	out.print(modifyTime);
	out.write("</td>\r\n\t\t\t</tr>\r\n\t\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\"></div></td></tr>\r\n\t\t\t<tr height=22>\r\n\t\t\t\t<td>");
	out.print(KBus.getLang("v.mypermission"));
	out.write(":</td>\r\n\t\t\t\t<td id=\"PermissionList\">");
	out.print(PermissionList);
	out.write("</td>\r\n\t\t\t</tr>\r\n");
	// A folder gets a size button in place of the version and size rows; its size comes from the
	// separate detail dialog.
	if (isDir) {
		out.write("\t\t\t<tr height=25>\r\n\t\t\t\t<td>");
		out.print(KBus.getLang("v.size"));
		out.write(":</td>\r\n\t\t\t\t<td><button onclick='OpenFoldSize()'>");
		out.print(KBus.getLang("v.view"));
		out.write("</button></td>\r\n\t\t\t</tr>\r\n");
	}
	out.write("\t\t</table>\r\n\t</td>\r\n</tr></table>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/*** 打开文件夹 ***/\r\nfunction OpenFold(NodePath){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/page_list.jsp\");\r\n\turl.put(\"Tx_Path\", NodePath);\r\n\tKWin.Page_Open(\"");
	out.print(KBus.getLang("v.mydocument"));
	// OpenFoldSize passes the normalized path, JS-escaped for the string literal, to
	// page_do_fold_detail.jsp in a 400 by 200 dialog.
	out.write("\", url.toString());\r\n}\r\n\r\n/*** 文件夹大小 ***/\r\nfunction OpenFoldSize(){\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/common/page_do_fold_detail.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
	out.print(JspTools.jsESC(Tx_Path));
	out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
	out.print(KBus.getLang("m.000046"));
	out.write("\", url.toString(), 400, 200);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends quietly. Other errors clear buffered output and go to the page
      // context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs after either early return too, so the page context is always released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
