/*
 * Renders the files linked to the path in Tx_Path, with per-file status and action links, plus an
 * add-link button. _jspService asks FileLinkModel for the linked paths and PermissionModel whether
 * the current user holds code 64 on the source path. For each linked file it fetches the creator,
 * confirmation status and two more permission codes, then writes one box. Embedded script
 * functions turn the action links into requests to download, preview, flag-read and add-link
 * pages, reusing the source path through toJsString.
 */
package org.apache.jsp.basic.file.details.property;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005flink_005ffile_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    private static java.util.List _jspx_dependants;

    private javax.el.ExpressionFactory _el_expressionfactory;
    private org.apache.AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    /**
     * Prepares s for a double-quoted string in inline script that also sits inside an HTML
     * attribute. Backslash, both quote kinds, angle brackets, ampersand, control chars below 0x20
     * and the two Unicode line and paragraph separators become four-hex-digit unicode escapes; all
     * else is copied. For example, the apostrophe in a'b becomes the six-char escape for code
     * 0027. A null input returns the bare text null, which inside the caller's quotes reads as
     * that word.
     */
    private static String toJsString(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                // A Java char is one UTF-16 unit, so four lowercase hex digits always cover it;
                // surrogate halves are not in the list and pass through unchanged.
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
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
        final java.lang.Object page = this;
        javax.servlet.jsp.JspWriter _jspx_out = null;
        javax.servlet.jsp.PageContext _jspx_page_context = null;


        try {
            response.setContentType("text/html; charset=utf-8");
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

      out.write("\r\n\r\n");

// 当前用户
String userid = KBus.getThreadUserId();
// 当前文件
String sortname = JspTools.getPara(request,"Tx_Path");
// 链接的文件
String [] relatvefiles = (String [])KBus.invoke("FileLinkModel","getLinkFiles",new Object[]{sortname});
// 权限，是否有“添加关联”链接文件的权限 
boolean hasPermission=(Boolean)KBus.invoke("PermissionModel","hasPermission", new Object[]{KBus.getThreadUserId(),sortname,64});
 
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin: 0px;'>\r\n<div style='width:100%; height:100%; padding-left:5px; padding-right:5px; padding-top:5px; overflow-x:hidden; overflow-y:auto; '>\r\n\r\n\r\n");

// A null result shows the no-info text, but an empty array writes neither boxes nor that text.
if(relatvefiles!=null){

 
      out.write("\r\n\t");

	for(int i=0;i<relatvefiles.length;i++){
		// 名称
		String Filename = KStringTools.getName(relatvefiles[i]);
		// 创建者
		String Creator = (String) KBus.invoke("PublicFileModel", "getCreateUser", new Object[]{relatvefiles[i]});
		// 被链接的文件是否已经被确认过了
		boolean isAprroved = (Boolean)KBus.invoke("FileLinkModel", "isConfirmStatus", new Object[]{sortname,relatvefiles[i]});
		// 是否有下载权限
		boolean DownLoad=(Boolean)KBus.invoke("PermissionModel","hasPermission", new Object[]{userid,relatvefiles[i],32});
		// 是否有预览文件的权限
		boolean Preview=(Boolean)KBus.invoke("PermissionModel","hasPermission", new Object[]{userid,relatvefiles[i],8});

		if(KBus.hasModel("PreviewModel")){
			// Preview needs code 8; when PreviewModel is present the file must also pass
			// canPreview, otherwise the permission alone decides.
			Preview = Preview&&(Boolean)KBus.invoke("PreviewModel","canPreview",new Object[]{relatvefiles[i]});
		}

 
      out.write("\t\t\r\n\t\t\t<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px; border-width:1px;'>\r\n\t\t\t<table width=100% border=\"0\" style='table-layout:fixed'>\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top' width='35%'>");
      out.print( KBus.getLang("v.file+v.name"));
      out.write(":</td>\r\n\t\t\t\t\t<td><a href='#' onclick='KWin.Page_FileDetail(\"");
      // toJsString's output holds no quote, angle bracket or ampersand, so it cannot end the
      // single-quoted attribute or the double-quoted JS string around it.
      out.print( toJsString(relatvefiles[i]));
      out.write("\")' style='cursor:hand;'>");
      out.print( JspTools.htmlESC(Filename));
      out.write("</a></td>\r\n\t\t\t\t</tr>\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top'>");
      out.print( KBus.getLang("v.createuser"));
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print( JspTools.getUserHtml(Creator));
      out.write("</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top'>");
      out.print( KBus.getLang("v.update+v.status"));
      out.write(":</td>\r\n\t\t\t\t\t");
 // An unconfirmed link shows a red notice in place of the confirmed text.
 if(isAprroved){ 
 
      out.write("\r\n\t\t\t\t\t\t<td>");
      out.print( KBus.getLang("v.haveconfirm"));
      out.write("</td>\r\n\t\t\t\t\t");
} else{
 
      out.write("\r\n\t\t\t\t\t\t<td><span style='color:red;'>");
      out.print( KBus.getLang("v.filechangenothaveconfirm"));
      out.write("</span></td>\r\n\t\t\t\t\t");
}
 
      out.write("\r\n\t\t\t\t</tr>\t\t\t\t\t\r\n\t\t\t\t");
// The action row is written only when at least one of its three links will be, so no empty row
// appears.
if((isAprroved==false&&hasPermission)||Preview||DownLoad){
 
      out.write("\t\t\r\n\t\t\t\t<tr height='20px;'>\r\n\t\t\t\t\t<td colspan='2' align='right'>\r\n\t\t\t\t\t\t");

						if(isAprroved==false&&hasPermission){
 
      out.write("<a href='#' onclick=doFlagRead(\"");
      // The linked path is JS-escaped first and HTML-escaped last, the reverse of the order in
      // which the browser undoes them.
      out.print( JspTools.htmlESC(JspTools.jsESC(relatvefiles[i])));
      out.write("\")>");
      out.print( KBus.getLang("v.flaghaveread"));
      out.write("</a>&nbsp;&nbsp;");

						}
 
      out.write("\r\n\t\t\t\t\t\t");
if(Preview){ 
 
      out.write("<a href='#' onclick=doPreviewFile(\"");
      out.print( JspTools.htmlESC(JspTools.jsESC(relatvefiles[i])));
      out.write("\")>");
      out.print( KBus.getLang("v.preview"));
      out.write("</a>&nbsp;&nbsp;");
}
 
      out.write("\r\n\t\t\t\t\t\t");
 if(DownLoad){ 
 
      out.write("<a href='#' onclick=doDownLoad(\"");
      out.print( JspTools.htmlESC(JspTools.jsESC(relatvefiles[i])));
      out.write("\")>");
      out.print( KBus.getLang("v.download"));
      out.write("</a>&nbsp;&nbsp;");
}
 
      out.write("\r\n\t\t\t\t\t</td>\t\t\t\r\n\t\t\t\t</tr>\r\n\t\t\t\t");
}
 
      out.write("\r\n\t\t\t</table>\r\n\t\t</div>\r\n\t");
} 
      out.write("\t\r\n");
} else { 
 
      out.write("\r\n\t<div><span>");
      out.print( KBus.getLang("v.noinfo"));
      out.write("</span></div>\r\n");
} 
 
      out.write("\r\n\r\n");
// The add button appears only with the code 64 permission; without it the page is read-only apart
// from preview and download.
if(hasPermission){ 
 
      out.write("\r\n<div class=\"Div_Button_Container\">\r\n\t<button style='float:right' onclick=\"doNew();\">");
      out.print( KBus.getLang("v.add+v.link+v.file"));
      out.write("</button>\r\n</div>\r\n");
 }
 
      // doAfterSelect joins the chosen paths with #@#, skipping the source path itself; choosing
      // A, the source, then B sends Tx_LinkPaths as A#@#B. The source is embedded through
      // toJsString so the script compares against its exact value.
      out.write("\r\n\r\n</div>\r\n<body>\r\n</html>\r\n\r\n<script>\r\n/** 点击空地时，将点击事件传递给主页面。主页面中如果有 菜单项 正处于显示状态，则可以隐藏这些菜单项 ***/\r\n$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n</script>\r\n\r\n<script>\r\nfunction doNew(){\r\n\tKWin.OpenSelectMultiFile(window, \"doAfterSelect()\");\r\n}\r\nfunction doAfterSelect(){\r\n\tvar ScopeFile = KWin.GetResultOfSelectMulti();\r\n\tvar paths = \"\";\r\n\tfor(var i=0;i<ScopeFile.length;i++){\r\n\t\tif(ScopeFile[i]==\"");
      out.print( toJsString(sortname));
      out.write("\"){\r\n\t\t\t\r\n\t\t}else{\r\n\t\t\tif(paths.length==0){\r\n\t\t\t\tpaths = ScopeFile[i];\r\n\t\t\t}else{\r\n\t\t\t\tpaths +=\"#@#\"+ScopeFile[i];\r\n\t\t\t}\r\n\t\t}\r\n\t}\t\t\r\n\tvar url = new KUrl(\"/kass/units/filelink/operation_filelink/action_add_filelink.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print( toJsString(sortname));
      out.write("\");\r\n\turl.put(\"Tx_LinkPaths\",paths);\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.file+v.link"));
      // doDownLoad navigates this frame to the download action; doPreviewFile opens the preview
      // page in a new page window titled with v.ppreviewfile.
      out.write("\",url.toString(),300,200)\r\n}\r\n\r\n/*** 下载一个历史版本的文件 ****/\r\nfunction doDownLoad(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_download/action_file_download.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\t\r\n\twindow.location=url.toString();\r\n}\r\n/*** 预览文件操作 ***/\r\nfunction doPreviewFile(Tx_Path){\r\n\tvar url = new KUrl(\"/kass/units/preview/page_main.jsp\");\r\n\turl.put(\"Tx_Path\", Tx_Path);\t\t\t\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.ppreviewfile"));
      // doFlagRead sends the source path and the clicked linked path to the flag-read action in a
      // 300 by 100 dialog.
      out.write("\", url.toString());\t\r\n}\r\nfunction doFlagRead(linkpath){\r\n\tvar url = new KUrl(\"/kass/units/filelink/operation_filelink/action_filelink_flag_read.jsp\");\t\r\n\turl.put(\"Tx_Path\", \"");
      out.print( toJsString(sortname));
      out.write("\");\r\n\turl.put(\"Tx_LinkPath\", linkpath);\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.flaghaveread"));
      out.write("\",url.toString(),300,100)\r\n}\r\n</script>");
    } catch (Throwable t) {
      // As in the other pages: SkipPageException only ends output; any other error discards
      // buffered HTML, ignoring an IOException from clearing, before the page context handles it.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, even when the context is still null because getPageContext
      // never returned.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
