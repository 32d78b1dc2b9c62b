/*
 * Renders an HTML property panel for the virtual path in the request parameter Tx_Path. The path
 * is normalized once, and that one string is passed to every KBus model call: PublicFileModel
 * supplies the basic metadata, and the lock, status, link, guest-access and secrecy models each
 * add a fragment to a shared flag string. Only the lock check runs unconditionally, and only for
 * files; the other four run only when KBus.hasModel reports the model. The directory flag then
 * picks one of two table layouts, followed by a detail button and two small scripts. The metadata
 * and flags must be gathered before any markup is written.
 */
package org.apache.jsp.basic.file.details.property;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import java.text.DecimalFormat;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fbasic_005fprop_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * Returns the static dependants list through the JspSourceDependent interface, which the JSP
   * container consults when deciding whether the page must be recompiled.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both fields come from the servlet context, so _jspInit must run before any request is
    // served.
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
      // Requests a session and an 8 KB auto-flushing buffer; the buffer is what the error path can
      // later clear before forwarding to the error handling.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	/* 获得 当前的虚拟路径 */
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	Tx_Path = (Tx_Path.length() == 0 ? "" : JspTools.getPara(request, "Tx_Path"));
	// Every later model call, the parent-path lookup and the root check below all use this
	// normalized form, not the raw parameter.
	Tx_Path = KStringTools.parsePath(Tx_Path);

	/* 判断  虚拟路径为 文件目录 还是 文件 */
	boolean b_IsDir = ((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[] { Tx_Path })).booleanValue();
	String Tx_RevName = "";
	String Tx_FoldName = "";
	
	/* 获得 文件路径的 文件名 */
	String Tx_FileName = KStringTools.getName(Tx_Path);
	String Tx_FileExt= KStringTools.getFileExt(Tx_Path);
	String Tx_ParentPath = KStringTools.getParentPath(Tx_Path);
	String Tx_CreateUser = "";
	String Tx_CreateTime = "";
	String Tx_ModifyUser = "";
	String Tx_ModifyTime = "";
	String Tx_LockUser = "";
	String Tx_LockTime = "";
	String Tx_Version = "";
	String Tx_FileHits = "";
	String Tx_TotalFolder = "";
	long Ln_FileSize = 0;
	String Tx_SizeFormatted = "";

	Tx_CreateUser = (String) KBus.invoke("PublicFileModel", "getCreateUser", new Object[] { Tx_Path } );
	// The model returns a Long, which is turned into a string and then into display form; a null
	// result would fail at the unboxing.
	Tx_CreateTime = KTimeTools.parseTime(KTimeTools.Long2String(((Long) KBus.invoke("PublicFileModel", "getCreateTime", new Object[] { Tx_Path } )).longValue()));
	Tx_ModifyUser = (String) KBus.invoke("PublicFileModel", "getModifyUser", new Object[] { Tx_Path } );
	Tx_ModifyTime = KTimeTools.parseTime(KTimeTools.Long2String(((Long) KBus.invoke("PublicFileModel", "getModifyTime", new Object[] { Tx_Path } )).longValue()));
	
	Tx_Version = (String) KBus.invoke("PublicFileModel", "getVersion", new Object[] { Tx_Path } );
	// The size is read for directories too, but only the file layout prints it.
	Ln_FileSize = ((Long) KBus.invoke("PublicFileModel", "getFileSize", new Object[] { Tx_Path } )).longValue();
	
	new DecimalFormat("###,###,###,###").format(Ln_FileSize); // not use
	
	DecimalFormat df = new DecimalFormat("###,###.00");
	
	// Picks a unit by thresholds, e.g. 500 gives "500" plus the localized byte label, 1536 gives
	// 1536/1024 = 1.5, formatted "1.50 KB", and 5242880 gives "5.00 MB"; a negative size from the
	// model also lands in the byte branch.
	if (Ln_FileSize < 1024) Tx_SizeFormatted= String.valueOf(Ln_FileSize) + " " + KBus.getLang("v.byte");
	else if (Ln_FileSize < (1 << 20)) Tx_SizeFormatted = df.format((double) Ln_FileSize / 1024) + " KB";
	else if (Ln_FileSize >= (1 << 20)) Tx_SizeFormatted = df.format((double) Ln_FileSize / 1024 / 1024) + " MB";

	// The root path has no real name, so a localized label is shown instead, falling back to an
	// empty string when the label is missing, and the creator is blanked.
	if (Tx_Path.equals("/")) {
		Tx_FileName = KBus.getLang("v.rootdir");
		if (Tx_FileName == null || Tx_FileName.length() == 0) Tx_FileName = "";
		Tx_FoldName = "/";
		Tx_CreateUser = "";
	}

	
	// Collects HTML fragments, each ending in ";<br> ", in the order lock, status, link, download,
	// secrecy; an empty result means the flag rows are not written at all.
	String Tx_FlagExt = "";	

	/* 获得各种标志并做分析，目录有目录的标志，文件有文件的标志 */
	/* 加锁标志 */
	if (!b_IsDir) {
		// Lock state is only checked for files; directories never get a lock flag.
		boolean bCheckoutLock = ((Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[] { Tx_Path })).booleanValue();
		if (bCheckoutLock) {
			String Tx_LockForUser = (String)KBus.invoke("LockModel", "getCheckoutUser", new Object[] { Tx_Path });
			String Tx_LockForTime = (String)KBus.invoke("LockModel", "getCheckoutTime", new Object[] { Tx_Path });
			// The checkout time is reformatted only when present, so an empty time stays empty
			// instead of being parsed.
			if (Tx_LockForTime != null && Tx_LockForTime.length() > 0)
				Tx_LockForTime = KTimeTools.parseTime(Tx_LockForTime);
			// Produces a line such as "<lock label>, <user label>: <user html>, <time label>:
			// <time>;<br> ", with the user rendered as HTML by JspTools.getUserHtml.
			Tx_FlagExt += KBus.getLang("m.000318") + ", " + KBus.getLang("m.000053") + ": " 
							+ JspTools.getUserHtml(Tx_LockForUser) + ", " + KBus.getLang("m.000054") + ": " + Tx_LockForTime + ";<br> ";
		}	
	}

	/* 状态标志 */
	if (KBus.hasModel("FileStatusModel")) {
		String Tx_Status = (String)KBus.invoke("FileStatusModel", "getFileStatus", new Object[] { Tx_Path });
		String Tx_StatusUser = (String)KBus.invoke("FileStatusModel", "getStatusUser", new Object[] { Tx_Path });
		String Tx_StatusTime = (String)KBus.invoke("FileStatusModel", "getStatusTime", new Object[] { Tx_Path });
		// A status is shown only when the status string is non-empty; the model must return a
		// non-null string here, or the length call throws.
		if (Tx_Status.length() > 0) {
			Tx_FlagExt += KBus.getLang("v.flagstatus") + ": " + Tx_Status 
							+  ", " + KBus.getLang("m.000319") + ": " + JspTools.getUserHtml(Tx_StatusUser) 
							+  ", " + KBus.getLang("m.000320") + ": " + Tx_StatusTime  
							+  ";<br> ";
		}
	}

	/* Link to  标志 */
	if (KBus.hasModel("FileLinkModel") && !b_IsDir) {
		boolean b_NeedConfirm = false;
		// A null array means no linked files and so no flag; otherwise every linked path is asked,
		// and a single unconfirmed link sets the flag.
		String[] strs_ConfirmPaths = (String[]) KBus.invoke("FileLinkModel", "getLinkFiles", new Object[] { Tx_Path });
		if (strs_ConfirmPaths != null) {
			for (int i = 0; i < strs_ConfirmPaths.length; ++i) {
				boolean b = ((Boolean)KBus.invoke("FileLinkModel", "isConfirmStatus", new Object[] { Tx_Path, strs_ConfirmPaths[i] })).booleanValue();
				if (!b) b_NeedConfirm = true;
			}
		}
		
		if (b_NeedConfirm) {
			Tx_FlagExt += KBus.getLang("m.000321") + ";<br> ";
		}
	}
	
	/* 下载	标志 */
	if (KBus.hasModel("GuestAccessModel")) {
		boolean b_IsNetDsk = ((Boolean)KBus.invoke("GuestAccessModel", "isDownloadLinkFile", new Object[] { Tx_Path })).booleanValue();
		boolean b_IsNetDtb = ((Boolean)KBus.invoke("GuestAccessModel", "isUploadLink", new Object[] { Tx_Path })).booleanValue();
	
		// A directory is flagged if it has either a download link or an upload link, a file only
		// if it has a download link; both cases add the same message.
		if (b_IsDir) {
			if (b_IsNetDsk || b_IsNetDtb)
				Tx_FlagExt += KBus.getLang("m.000322") + ";<br> ";
		}
		else {
			if (b_IsNetDsk)
				Tx_FlagExt += KBus.getLang("m.000322") + ";<br> ";
		}
	}
	
	/* 密级	文件标志 */
	if (KBus.hasModel("SecretFileModel")) {
		if (b_IsDir) {
			boolean b_IsSecretDir = ((Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[] { Tx_Path })).booleanValue();
			if (b_IsSecretDir) 
				Tx_FlagExt += KBus.getLang("v.secretdir") + ";<br> ";
		}
		else {
			// A file counts as secret when its parent directory is a secret directory, so the
			// check is made on the parent path rather than on the file itself.
			String Tx_ParentDir = KStringTools.getParentPath(Tx_Path);
			boolean b_IsSecretDir = ((Boolean)KBus.invoke("SecretFileModel", "isSecretDir", new Object[] { Tx_ParentDir })).booleanValue();
			if (b_IsSecretDir) 
				Tx_FlagExt += KBus.getLang("v.secretfile") + ";<br> ";
		}
	}
	
out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin: 0px;'>\r\n<div style='width:100%; height:100%; padding-left:5px; padding-right:5px; padding-top:5px; overflow-x:hidden; overflow-y:auto; '>\r\n\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% valign=top style='table-layout:fixed;'>\r\n\t");

	if (b_IsDir) {
	
out.write("\r\n\t\t<tr >\r\n\t\t\t<td width=\"40%\">");
out.print(KBus.getLang("v.fold+v.name"));
out.write(":</td>\r\n\t\t\t<td width=\"60%\"><span><a href='#' onclick=KWin.Page_FileDetail(\"");
// The path is escaped as a script string and then for HTML because it lands inside an onclick attribute.
out.print(JspTools.htmlESC(JspTools.jsESC(Tx_Path)) );
out.write("\")>");
out.print(JspTools.htmlESC(Tx_FileName));
out.write("</a></span></td>\r\n\t\t</tr>\r\n\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t<tr >\r\n\t\t\t<td >");
out.print(KBus.getLang("v.createuser"));
out.write(":</td>\r\n\t\t\t<td >");
out.print(JspTools.getUserHtml(Tx_CreateUser) );
out.write("</td>\r\n\t\t</tr>\t\t\t\r\n\t\t<tr>\r\n\t\t\t\t<td >");
out.print(KBus.getLang("v.createtime"));
out.write(":</td>\r\n\t\t\t\t<td >");
out.print(Tx_CreateTime);
out.write("</td>\r\n\t\t\t</tr>\t\t\t\t\t\r\n\t\t<tr >\r\n\t\t\t<td >");
out.print(KBus.getLang("v.modifyuser"));
out.write(":</td>\r\n\t\t\t<td >");
out.print(JspTools.getUserHtml(Tx_ModifyUser) );
out.write("</td>\r\n\t\t</tr>\t\t\t\r\n\t\t<tr >\r\n\t\t\t<td  >");
out.print(KBus.getLang("v.modifytime"));
out.write(":</td>\r\n\t\t\t<td  >");
out.print(Tx_ModifyTime);
out.write("</td>\r\n\t\t</tr>\r\n\t\t");
// The flag string is printed without escaping because it holds the <br> separators and the HTML
// from getUserHtml.
if (Tx_FlagExt != null && Tx_FlagExt.length() > 0) {
out.write("\r\n\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\t\t\t\r\n\t\t<tr>\r\n\t\t\t<td valign='top' colspan=2>");
out.print(Tx_FlagExt);
out.write("</td>\r\n\t\t</tr>\r\n\t\t");
}
out.write("\t\r\n\r\n\t");
 } else { 
out.write("\r\n\t\t");

		/** 获得文件的  fileId **/
		if (KBus.hasModel("FileIdModel")) {
		// The file number depends on both path and version, which is why the version was fetched
		// earlier; this row appears only when FileIdModel is present.
		String Tx_FileId = (String)KBus.invoke("FileIdModel", "getFileId", new Object[] { Tx_Path, Tx_Version });
	
out.write("\r\n\t\t<tr>\r\n\t\t\t<td width='40%' >");
out.print(KBus.getLang("v.filenumber"));
out.write(":</td>\r\n\t\t\t<td >");
out.print(Tx_FileId);
out.write("</td>\r\n\t\t</tr>\r\n\t\t");
}
out.write("\r\n\r\n\t\t<tr>\r\n\t\t\t<td width='40%' valign='top'>");
out.print(KBus.getLang("v.file+v.name"));
out.write(":</td>\r\n\t\t\t<td ><a href='#' onclick=KWin.Page_FileDetail(\"");
out.print(JspTools.htmlESC(JspTools.jsESC(Tx_Path)) );
out.write("\")>");
out.print(JspTools.htmlESC(Tx_FileName));
out.write("</a></td>\r\n\t\t</tr>\t\t\t\t\r\n\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t\r\n\t\t<tr>\r\n\t\t\t<td >");
out.print(KBus.getLang("v.currentversion"));
out.write(":</td>\r\n\t\t\t<td >");
out.print(Tx_Version);
out.write("</td>\t\t\t\t\t\t\t\t\r\n\t\t</tr>\t\r\n\t\t<tr>\t\t\t\r\n\t\t\t<td >");
out.print(KBus.getLang("v.file+v.size"));
out.write(":</td>\r\n\t\t\t");
// Small sizes are printed here from the raw number plus the byte label, so the formatted string is
// used only from 1024 bytes upward.
if (Ln_FileSize < 1024) {
out.write("\r\n\t\t\t\t<td width=\"35%\">");
out.print(Ln_FileSize);
out.write("&nbsp;");
out.print(KBus.getLang("v.byte"));
out.write("</td>\r\n\t\t\t");
}else {
out.write("\r\n\t\t\t\t<td width=\"35%\">");
out.print(Tx_SizeFormatted);
out.write("&nbsp;</td>\r\n\t\t\t");
}
out.write("\r\n\t\t</tr>\t\r\n\t\t\r\n\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
out.print(KBus.getLang("v.createuser"));
out.write(":</td>\r\n\t\t\t<td width=\"25%\">");
out.print(JspTools.getUserHtml(Tx_CreateUser) );
out.write("</td>\r\n\t\t<tr>\t\t\t\r\n\t\t<tr>\r\n\t\t\t<td >");
out.print(KBus.getLang("v.createtime"));
out.write(":</td>\r\n\t\t\t<td width=\"35%\">");
out.print(Tx_CreateTime);
out.write("</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td >");
out.print(KBus.getLang("v.modifyuser"));
out.write(":</td>\r\n\t\t\t<td width=\"30%\">");
out.print(JspTools.getUserHtml(Tx_ModifyUser) );
out.write("</td>\r\n\t\t</tr>\t\r\n\t\t<tr>\r\n\t\t\t<td  >");
out.print(KBus.getLang("v.modifytime"));
out.write(":</td>\r\n\t\t\t<td  width=\"30%\">");
out.print(Tx_ModifyTime);
out.write("</td>\r\n\t\t</tr>\r\n\t\t");
if (Tx_FlagExt != null && Tx_FlagExt.length() > 0) {
out.write("\r\n\t\t<tr height=15><td colspan=\"2\"><div class=\"SplitLine\" ></div></td></tr>\t\t\t\r\n\t\t<tr>\r\n\t\t\t<td valign='top' colspan=2>");
out.print(Tx_FlagExt);
out.write("</td>\r\n\t\t</tr>\r\n\t\t");
}
out.write("\r\n\t");
}
// The button opens the same detail view as the name links, with the path escaped in the same two
// layers.
out.write("\t\t\t\t\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=KWin.Page_FileDetail(\"");
out.print(JspTools.htmlESC(JspTools.jsESC(Tx_Path)) );
out.write("\")>");
out.print(KBus.getLang("v.viewdetail") );
out.write("</button>\r\n</div>\r\n\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/** 点击空地时，将点击事件传递给主页面。主页面中如果有 菜单项 正处于显示状态，则可以隐藏这些菜单项 ***/\r\n$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\nfunction OpenFoldSize(path){\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/common/page_do_fold_detail.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
// escaped for a JavaScript string literal inside a script block
out.print(Tx_Path.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c").replace("\r", "\\r").replace("\n", "\\n"));
// The dialog title is a localized message and the dialog size is fixed at 400 by 180.
out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
out.print(KBus.getLang("m.000046"));
out.write("\", url.toString(), \"400\", \"180\");\t\r\n}\r\nfunction OpenFold(path){\r\n\tKWin.Page_DirBrowser(path);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page silently; any other failure discards unflushed output and
      // hands the error to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every outcome so the page context obtained at the start is always returned to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
