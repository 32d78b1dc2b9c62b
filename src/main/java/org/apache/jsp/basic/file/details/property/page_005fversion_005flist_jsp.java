/*
 * Renders the version tab of a file's detail pane: up to five of the newest versions of the file
 * at Tx_Path, each as a card with creator, time, size, optional description and action links. The
 * latest version number comes from PublicFileModel. The page walks down from it, keeps only the
 * numbers that isVersion confirms, and then fetches each version's metadata one call at a time.
 * Permission codes 32 and 8, plus PreviewModel's presence and its canPreview answer, decide which
 * links each card gets. The inline functions doViewVersionDetail, doPreviewFile and doDownLoad
 * build URLs from the path and the version chosen on the card.
 */
package org.apache.jsp.basic.file.details.property;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;
import java.text.DecimalFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fversion_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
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
	/*** 详细信息中的“版本”页: 一个文件最近的5个版本 (密级目录中的文件见 units/secretfile/details/property/page_version_list.jsp) ***/
	String Tx_Path = JspTools.getPara(request,"Tx_Path") == null ? "" : JspTools.getPara(request,"Tx_Path");
	// Escaped once for use inside the double-quoted JavaScript literals of the three action
	// functions.
	String Tx_Path_Js = JspTools.jsESC(Tx_Path);
	String Tx_UserId = KBus.getThreadUserId();

	String Tx_Version = (String)KBus.invoke("PublicFileModel","getVersion",new Object[]{Tx_Path});
	String Tx_Version_Array[] = null;
	// toInt turns the version text into a count. A result of 0 or below leaves the array null
	// before stringsClear, and the later null check then writes the "no information" line.
	int intVersion = KStringTools.toInt(Tx_Version);
	if(intVersion > 0){
		Tx_Version_Array = new String[intVersion];
		for(int i = 0;i < Tx_Version_Array.length;i++){
			// Slots are filled newest first. Example: getVersion gives "4" and version 3 is not
			// confirmed, so the slots become "4", "", "2", "1".
			String Tx_Version_Temp = String.valueOf(intVersion - i);
			if((Boolean)KBus.invoke("PublicFileModel","isVersion",new Object[]{Tx_Path,Tx_Version_Temp}))
				Tx_Version_Array[i] = Tx_Version_Temp;
			else
				Tx_Version_Array[i] = "";
		}
	}
	// The blank slots left for unconfirmed numbers are handed to KStringTools.stringsClear; the
	// null check and the length comparison below both act on its result.
	Tx_Version_Array = KStringTools.stringsClear(Tx_Version_Array);

	boolean downloadable = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Tx_UserId,Tx_Path,32});
	boolean canpreview = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Tx_UserId,Tx_Path,8});
	// Preview needs code 8, a registered PreviewModel, and that model's canPreview answer.
	// Short-circuiting means canPreview is never invoked when the model is absent or the
	// permission is missing.
	canpreview = canpreview && KBus.hasModel("PreviewModel") && (Boolean)KBus.invoke("PreviewModel","canPreview",new Object[]{Tx_Path});
	// Only the first five entries, the newest, get cards; a "view more" link is added when there
	// are more.
	int showNumber = 5;

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin: 0px;'>\r\n");
	out.write("<div style='width:100%; height:100%; padding-left:5px; padding-right:5px; padding-top:5px; overflow-x:hidden; overflow-y:auto; '>\r\n");
	if(Tx_Version_Array == null){
		out.write("<div>" + KBus.getLang("v.noinfo") + "</div>\r\n");
	}else{
		for(int i = 0;i < Tx_Version_Array.length && i < showNumber;i++){
			String v = Tx_Version_Array[i];
			String createUser = (String)KBus.invoke("PublicFileModel","getVersionCreateUser",new Object[]{Tx_Path,v});
			String desc = (String)KBus.invoke("PublicFileModel","getVersionDesc",new Object[]{Tx_Path,v});
			// Both values are unboxed from Long, so these calls must return non-null results.
			long createTime = (Long)KBus.invoke("PublicFileModel","getVersionCreateTime",new Object[]{Tx_Path,v});
			long size = (Long)KBus.invoke("PublicFileModel","getVersionSize",new Object[]{Tx_Path,v});
			DecimalFormat df = new DecimalFormat("###,###.00");
			// Examples: 500 gives "500" plus the byte word. 2048 gives 2048/1024.0 = 2.0, shown as
			// "2.00 KB". 3145728 gives "3.00 MB". The pattern groups thousands and keeps two
			// decimals.
			String sizeDesc = size < 1024 ? size + " " + KBus.getLang("v.byte")
				: size < 1048576 ? df.format(size / 1024.0) + " KB" : df.format(size / 1048576.0) + " MB";

			out.write("<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px; border-width:1px;'>\r\n");
			out.write("<table width=100% border=\"0\" style='table-layout:fixed'>\r\n");
			out.write("<tr><td width='35%'>" + KBus.getLang("v.version") + ":</td><td>" + v + "</td></tr>\r\n");
			out.write("<tr><td>" + KBus.getLang("v.createuser") + ":</td><td>" + JspTools.getUserHtml(createUser) + "</td></tr>\r\n");
			// The stored long is turned into text by Long2String, and then parseTime shapes it for
			// display.
			out.write("<tr><td>" + KBus.getLang("v.createtime") + ":</td><td>" + KTimeTools.parseTime(KTimeTools.Long2String(createTime)) + "</td></tr>\r\n");
			out.write("<tr><td>" + KBus.getLang("v.size") + ":</td><td>" + sizeDesc + "</td></tr>\r\n");
			if(desc != null && desc.length() > 0)
				out.write("<tr><td valign='top'>" + KBus.getLang("v.versiondesc") + ":</td><td>" + JspTools.htmlESC(desc) + "</td></tr>\r\n");
			out.write("<tr><td colspan='2' align='right'>");
			// The version number goes into a single-quoted JS argument inside the double-quoted
			// onclick attribute.
			out.write("<a href='#' onclick=\"doViewVersionDetail('" + v + "');\">" + KBus.getLang("v.view") + "</a>&nbsp;&nbsp;");
			if(canpreview)
				out.write("<a href='#' onclick=\"doPreviewFile('" + v + "');\">" + KBus.getLang("v.preview") + "</a>&nbsp;&nbsp;");
			if(downloadable)
				out.write("<a href='#' onclick=\"doDownLoad('" + v + "');\">" + KBus.getLang("v.download") + "</a>&nbsp;&nbsp;");
			out.write("</td></tr>\r\n</table>\r\n</div>\r\n");
		}
		if(Tx_Version_Array.length > showNumber){
			// The path is JS-escaped and then HTML-escaped because it sits in a JS literal inside
			// an HTML attribute; the functions in the script block only need JS escaping.
			out.write("<div style='text-align:right;margin:5px;padding:5px;'><a href='#' onclick=KWin.Page_FileDetail(\"" + JspTools.htmlESC(JspTools.jsESC(Tx_Path))
				+ "\") style='cursor:hand;'>" + KBus.getLang("v.viewmore") + "</a></div>\r\n");
		}
	}
	out.write("</div>\r\n</body>\r\n</html>\r\n\r\n");
	out.write("<script>\r\n");
	// Forwards a mousedown here to the document two frames up, so clicks on empty space reach the
	// main page.
	out.write("$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n");
	out.write("/*** 查看版本详情 ***/\r\nfunction doViewVersionDetail(Tx_Version){\r\n");
	out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_properties/version/page_version_detail.jsp\");\r\n");
	// Each action URL carries the path plus the version number passed in by the card's link.
	out.write("\turl.put(\"Tx_Path\",\"" + Tx_Path_Js + "\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n");
	out.write("\tKWin.Dialog_Open(window,'" + KBus.getLang("v.viewdetail") + "',url.toString(), 400, 250);\r\n}\r\n");
	out.write("/*** 预览某个版本 ***/\r\nfunction doPreviewFile(Tx_Version){\r\n");
	out.write("\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n");
	out.write("\turl.put(\"Tx_Path\",\"" + Tx_Path_Js + "\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n");
	out.write("\tKWin.Page_Open(\"" + KBus.getLang("v.ppreviewfile") + "\", url.toString());\r\n}\r\n");
	out.write("/*** 下载某个版本 ***/\r\nfunction doDownLoad(Tx_Version){\r\n");
	out.write("\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n");
	out.write("\turl.put(\"Tx_Path\",\"" + Tx_Path_Js + "\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n");
	// Download sends this frame itself to the download action rather than opening a dialog or a
	// new page.
	out.write("\twindow.location = url.toString();\r\n}\r\n");
	out.write("</script>");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; other throwables clear the buffer and go to the
      // page context's error handling, and the finally block still releases the context.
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
