/*
 * Renders an HTML page with the history of the file or folder path given in the Tx_Path request
 * parameter. The service method checks the path through KBus and fetches version, status and
 * release rows as String[][] tables, then writes them as collapsible sections. A file gets all
 * three sections. A folder gets status only when FileStatusModel is registered, and release only
 * when FileReleaseModel is registered. Row counts taken once feed both the section headers and a
 * closing script that expands every non-empty section, followed by the client-side toggle and
 * detail-dialog functions.
 */
package org.apache.jsp.basic.file.operation_005fproperties.history;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005ffilehistory_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  /**
   * Both fields are filled in _jspInit and are not read by _jspService.
   */
  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request; the annotation processor is whatever the servlet context holds
   * under that class name, or null if no such attribute exists.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Escapes the five HTML-special characters and keeps every other character, so "a<b & 'c'"
   * becomes "a&lt;b &amp; &#39;c&#39;"; null comes back as null. Here it is applied to the
   * missing-path warning and to release descriptions.
   */
  private static String htmlEncode(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      // The content type is set before the page context creates its writer, so the UTF-8 charset
      // applies to all output.
      response.setContentType("text/html; charset=utf-8");
      // The arguments are no error page, session enabled, an 8192-character buffer and autoflush;
      // buffering is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");
 
	// A null or empty parameter is normalized to "", so the model calls below never receive null.
	String pathname = JspTools.getPara(request, "Tx_Path");
	if ( pathname == null || pathname.length()==0 ){
		pathname = "";
	}
	
	// The cast unboxes to a primitive, so a null result would throw NullPointerException; the
	// catch block below hands that to handlePageException.
	boolean isDir = (Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{pathname});
	
	Boolean isExist = (Boolean)KBus.invoke("PublicFileModel", "isExist", new Object[]{pathname});
	// For a missing path only the warning is written, and the early return skips all HTML; the
	// finally block still releases the page context.
	if ( !isExist ){
		JspTools.warn(out, KBus.getLang("v.pathnotexist")+": "+htmlEncode(pathname));
		return;
	}
	
	// Each row is indexed by column. The headers show that version and status rows hold file
	// number at 0, version at 1, operation at 2, user at 3 and time at 4. Release rows hold
	// version at 1, publisher at 2, description at 3, receivers at 4, time at 5 and release id at
	// 6.
	String[][] vers = (String[][])KBus.invoke("FileHistoryModel", "getFileVersionList", new Object[]{pathname});
	String[][] stas = (String[][])KBus.invoke("FileHistoryModel", "getFileStatusList", new Object[]{pathname});
	String[][] rels = (String[][])KBus.invoke("FileHistoryModel", "getFileReleaseList", new Object[]{pathname});
	
	// A null list counts as zero rows; these counts appear in the section headers and decide which
	// sections the script auto-expands.
	int vcount=0;
	int scount=0;
	int rcount=0;
	int i=0;
	
	if ( vers!=null )	{vcount = vers.length;}
	if ( stas!=null )	{scount = stas.length;}
	if ( rels!=null )	{rcount = rels.length;}
	

out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin-left:0px; margin-right:15px; margin-top:0px; margin-bottom:0px; '>\r\n<div style='width:100%; height:100%; text-align:center;overflow:auto;'> <!-- 滚动条DIV -->\r\n<div style='width:95%; text-align:center;margin-top:10px;'> <!-- 内容区域DIV -->\r\n\r\n");
 // A file gets the version, status and release sections; the else branch handles folders.
 if ( !isDir ){ 
out.write("\r\n\t<!-- 文档版本历史 -->\r\n\t<div style='text-align:left'><a id='href_Version' onclick='showVersionHistory(this)'><img style='margin-bottom: -3px;' src='image/expand.gif'></a>&nbsp;");
out.print(KBus.getLang("v.fileversionhistory")+"&nbsp;("+vcount+")");
out.write("</div>\r\n\t<div id='Div_VersionHistory' style='display:none'>\r\n\t");
 // An empty or null list produces a "v.noinfo" message instead of a table.
 if ( vers != null && vers.length>0 ){ 
out.write("\r\n\t<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='table-layout:fixed; border-collapse: separate; ' >\r\n\t\t<tr class='KColor_BG'>\r\n\t\t\t<td width=5%>");
out.print(KBus.getLang("v.version"));
out.write("</td>\t\t\t\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.filenumber"));
out.write("</td>\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.operator"));
out.write("</td>\t\t\t\t\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.operation+v.time"));
out.write("</td>\r\n\t\t\t<td width=50%>");
out.print(KBus.getLang("v.operationtype"));
out.write("</td>\t\r\n\t\t</tr>\r\n\t");
// The single index i is reused by every row loop below.
for ( i=0; i< vers.length; i++){
			out.write("<tr class='KColor_BG'>");
			out.write("<td>"+vers[i][1]+"</td>");
			out.write("<td>"+vers[i][0]+"</td>");
			out.write("<td>"+JspTools.getUserHtml(vers[i][3])+"</td>");
			out.write("<td>"+KTimeTools.parseTime(vers[i][4])+"</td>");
			// Maps the numeric operation code to a language key; for example "3" gives
			// v.modifyversion. A code outside 1 to 5 writes no cell, so that row ends up one cell
			// short of the header.
			if ( KStringTools.toInt(vers[i][2]) == 1 ){
				out.write("<td>"+KBus.getLang("v.create+v.file")+"</td>");
			}else if ( KStringTools.toInt(vers[i][2]) == 2 ){
				out.write("<td>"+KBus.getLang("v.createversion")+"</td>");
			}else if ( KStringTools.toInt(vers[i][2]) == 3 ){
				out.write("<td>"+KBus.getLang("v.modifyversion")+"</td>");
			}else if ( KStringTools.toInt(vers[i][2]) == 4 ){
				out.write("<td>"+KBus.getLang("v.rollbackversion")+"</td>");
			}else if ( KStringTools.toInt(vers[i][2]) == 5 ){
				out.write("<td>"+KBus.getLang("v.deletehistoryversion")+"</td>");
			}
			out.write("</tr>");}
 out.write("\r\n\t</table>\r\n\t");
	} else {
out.write("\r\n\t\t<div style='text-align:left; padding:5px;'>");
out.print(KBus.getLang("v.noinfo"));
out.write("</div>\r\n\t");
	}
 // For files the status section is always written, unlike the folder branch, which requires
 // FileStatusModel.
 out.write("\r\n\t</div>\r\n\t<br>\r\n\t\r\n\t<div style='text-align:left'><a id='href_Status' onclick='showStatusHistory(this)'><img style='margin-bottom: -3px;' src='image/expand.gif'></a>&nbsp;");
out.print(KBus.getLang("v.filestatushistory")+"&nbsp;("+scount+")");
out.write("</div>\r\n\t<div id='Div_StatusHistory' style='display:none'>\r\n\t");
 if ( stas != null && stas.length>0 ){ 
out.write("\r\n\t<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='table-layout:fixed; border-collapse: separate; ' >\r\n\t\t<tr class='KColor_BG'>\r\n\t\t\t<td width=5%>");
out.print(KBus.getLang("v.version"));
out.write("</td>\t\t\t\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.filenumber"));
out.write("</td>\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.operator"));
out.write("</td>\t\t\t\t\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.operation+v.time"));
out.write("</td>\r\n\t\t\t<td width=50%>");
out.print(KBus.getLang("v.operationtype"));
out.write("</td>\t\r\n\t\t</tr>\r\n\t");
for ( i=0; i< stas.length; i++){
			out.write("<tr class='KColor_BG'>");
			out.write("<td>"+stas[i][1]+"</td>");
			out.write("<td>"+stas[i][0]+"</td>");
			out.write("<td>"+JspTools.getUserHtml(stas[i][3])+"</td>");
			out.write("<td>"+KTimeTools.parseTime(stas[i][4])+"</td>");
			// Unlike the version table, the status operation value in column 2 is printed
			// directly, without a code-to-key mapping.
			out.write("<td>"+stas[i][2]+"</td>");
			out.write("</tr>");}
 out.write("\r\n\t</table>\r\n\t");
	} else {
out.write("\r\n\t\t<div style='text-align:left; padding:5px;'>");
out.print(KBus.getLang("v.noinfo"));
out.write("</div>\r\n\t");
	}
 out.write("\r\n\t</div>\r\n\t<br>\r\n\t\r\n\t\r\n\t");
 // Release rows were fetched regardless, but this section is shown only when FileReleaseModel is
 // registered.
 if ( KBus.hasModel("FileReleaseModel") ){ 
out.write("\r\n\t<!-- 文档发布历史-->\r\n\t<div style='text-align:left'><a id='href_Release' onclick='showReleaseHistory(this)'><img style='margin-bottom: -3px;' src='image/expand.gif'></a>&nbsp;");
out.print(KBus.getLang("v.filereleasehistory")+"&nbsp;("+rcount+")");
out.write("</div>\r\n\t<div id='Div_ReleaseHistory' style='display:none'>\r\n\t");
 if ( rels != null && rels.length>0 ){ 
out.write("\r\n\t<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='table-layout:fixed; border-collapse: separate; ' >\r\n\t\t<tr class='KColor_BG'>\r\n\t\t\t<td width=5%>");
out.print(KBus.getLang("v.version"));
out.write("</td>\t\t\t\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.publisher"));
out.write("</td>\t\t\t\t\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.release+v.time"));
out.write("</td>\r\n\t\t\t<td width=25%>");
out.print(KBus.getLang("v.release+v.desc"));
out.write("</td>\r\n\t\t\t<td width=25%>");
out.print(KBus.getLang("v.receiveder"));
out.write("</td>\t\t\t\r\n\t\t\t<td width=25%>");
out.print(KBus.getLang("v.operation"));
out.write("</td>\t\t\t\t\r\n\t\t</tr>\r\n\t");
for ( i=0; i< rels.length; i++){
			out.write("<tr class='KColor_BG'>");
			out.write("<td>"+rels[i][1]+"</td>");
			out.write("<td>"+JspTools.getUserHtml(rels[i][2])+"</td>");
			out.write("<td>"+KTimeTools.parseTime(rels[i][5])+"</td>");
			// Only the description column passes through htmlEncode.
			out.write("<td>"+htmlEncode(rels[i][3])+"</td>");
			out.write("<td>"+rels[i][4]+"</td>");
			// The release id in column 6 becomes the argument to viewReleaseHistory, which opens
			// the detail page with it as Pk_ReleaseId.
			out.write("<td><a href='#' style='text-decoration:underline' onclick=viewReleaseHistory('"+rels[i][6]+"');>"+KBus.getLang("v.viewdetail")+"</td>");
			out.write("</tr>");}
 out.write("\r\n\t</table>\r\n\t");
	} else {
out.write("\r\n\t\t<div style='text-align:left; padding:5px;'>");
out.print(KBus.getLang("v.noinfo"));
out.write("</div>\r\n\t");
	}
 out.write("\r\n\t</div>\r\n\t<br>\r\n\t");
} 
out.write("\r\n\t\t\r\n");
} else { 
// In the folder branch the status section appears only if FileStatusModel is registered.
out.write("\r\n\t\r\n\t");
 if ( KBus.hasModel("FileStatusModel") ){ 
out.write("\r\n\t<div style='text-align:left'><a id='href_Status' onclick='showStatusHistory(this)'><img style='margin-bottom: -3px;' src='image/expand.gif'></a>&nbsp;");
out.print(KBus.getLang("v.foldstatushistory")+"&nbsp;("+scount+")");
out.write("</div>\r\n\t<div id='Div_StatusHistory' style='display:none'>\r\n\t");
 if ( stas != null && stas.length>0 ){ 
// The folder table drops the version and file-number columns, so the remaining three columns are
// widened to 20/20/60 percent.
out.write("\r\n\t<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='table-layout:fixed; border-collapse: separate; ' >\r\n\t\t<tr class='KColor_BG'>\r\n\t\t\t<td width=20%>");
out.print(KBus.getLang("v.operator"));
out.write("</td>\t\t\t\t\r\n\t\t\t<td width=20%>");
out.print(KBus.getLang("v.operation+v.time"));
out.write("</td>\r\n\t\t\t<td width=60%>");
out.print(KBus.getLang("v.operationtype"));
out.write("</td>\t\r\n\t\t</tr>\r\n\t");
for ( i=0; i< stas.length; i++){
			out.write("<tr class='KColor_BG'>");
			out.write("<td>"+JspTools.getUserHtml(stas[i][3])+"</td>");
			out.write("<td>"+KTimeTools.parseTime(stas[i][4])+"</td>");
			out.write("<td>"+stas[i][2]+"</td>");
			out.write("</tr>");}
 out.write("\r\n\t</table>\r\n\t");
	} else {
out.write("\r\n\t\t<div style='text-align:left; padding:5px;'>");
out.print(KBus.getLang("v.noinfo"));
out.write("</div>\r\n\t");
	}
 out.write("\r\n\t</div>\r\n\t<br>\t\r\n\t");
} 
out.write("\r\n\t\r\n\t");
 // The folder release section uses the same columns as the file release table minus the version
 // column, and a folder-specific header key.
 if ( KBus.hasModel("FileReleaseModel") ){ 
out.write("\r\n\t<!-- 文档发布历史-->\r\n\t<div style='text-align:left'><a id='href_Release' onclick='showReleaseHistory(this)'><img style='margin-bottom: -3px;' src='image/expand.gif'></a>&nbsp;");
out.print(KBus.getLang("v.foldreleasehistory")+"&nbsp;("+rcount+")");
out.write("</div>\r\n\t<div id='Div_ReleaseHistory' style='display:none'>\r\n\t");
 if ( rels != null && rels.length>0 ){ 
out.write("\r\n\t<table cellspacing=1 cellpadding=4 border=0 width=100% align=\"center\" class='KColor_BG_L1' style='table-layout:fixed; border-collapse: separate; ' >\r\n\t\t<tr class='KColor_BG'>\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.publisher"));
out.write("</td>\t\t\t\t\r\n\t\t\t<td width=15%>");
out.print(KBus.getLang("v.release+v.time"));
out.write("</td>\r\n\t\t\t<td width=25%>");
out.print(KBus.getLang("v.release+v.desc"));
out.write("</td>\r\n\t\t\t<td width=25%>");
out.print(KBus.getLang("v.receiveder"));
out.write("</td>\t\t\t\r\n\t\t\t<td width=25%>");
out.print(KBus.getLang("v.operation"));
out.write("</td>\t\t\t\t\r\n\t\t</tr>\r\n\t");
for ( i=0; i< rels.length; i++){
			out.write("<tr class='KColor_BG'>");
			out.write("<td>"+JspTools.getUserHtml(rels[i][2])+"</td>");
			out.write("<td>"+KTimeTools.parseTime(rels[i][5])+"</td>");
			out.write("<td>"+htmlEncode(rels[i][3])+"</td>");
			out.write("<td>"+rels[i][4]+"</td>");
			out.write("<td><a href='#' style='text-decoration:underline' onclick=viewReleaseHistory('"+rels[i][6]+"');>"+KBus.getLang("v.viewdetail")+"</td>");
			out.write("</tr>");}
 out.write("\r\n\t</table>\r\n\t");
	} else {
out.write("\r\n\t\t<div style='text-align:left; padding:5px;'>");
out.print(KBus.getLang("v.noinfo"));
out.write("</div>\r\n\t");
	}
 out.write("\r\n\t</div>\r\n\t<br>\r\n\t");
}
out.write("\r\n");
 } 
// Closes both wrapper divs and opens the script that runs on document ready.
out.write("\r\n</div><!--  END OF content (内容区域) -->\r\n</div><!--  END OF TOTAL (滚动条) -->\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t");
 // Every section div starts as display:none, so one toggle call shows a non-empty section and
 // switches its icon to collapse.gif. Passing a selector string works because $(obj) accepts
 // either a selector or an element.
 if ( vcount > 0 ){ 
out.write("\r\n\t\tshowVersionHistory( \"#href_Version\" );\r\n\t");
} 
out.write("\r\n\t");
 if ( scount > 0 ){ 
out.write("\r\n\t\tshowStatusHistory( \"#href_Status\" );\r\n\t");
} 
out.write("\r\n\t");
 if ( rcount > 0 ){ 
out.write("\r\n\t\tshowReleaseHistory( \"#href_Release\" );\r\n\t");
 } 
// Each show function toggles its div and then sets the link image from the resulting visibility.
// viewReleaseHistory builds the detail URL and opens a 600 by 450 dialog titled with v.viewdetail.
out.write("\r\n});\r\n/*** 文档版本历史 ***/\r\nfunction showVersionHistory(obj){\r\n\t$('#Div_VersionHistory').toggle();\r\n\tif( $('#Div_VersionHistory').is(\":hidden\") ){\r\n\t\t$(obj).find('img').attr('src', 'image/expand.gif');\r\n\t}else{\r\n\t\t$(obj).find('img').attr('src', 'image/collapse.gif');\r\n\t}\t\r\n}\r\n\r\n/*** 文档状态历史 ***/\r\nfunction showStatusHistory(obj){\r\n\t$('#Div_StatusHistory').toggle();\r\n\tif( $('#Div_StatusHistory').is(\":hidden\") ){\r\n\t\t$(obj).find('img').attr('src', 'image/expand.gif');\r\n\t}else{\r\n\t\t$(obj).find('img').attr('src', 'image/collapse.gif');\r\n\t}\r\n}\r\n\r\n/**** 文档发布历史 ***/\r\nfunction showReleaseHistory(obj){\r\n\t$('#Div_ReleaseHistory').toggle();\r\n\tif( $('#Div_ReleaseHistory').is(\":hidden\") ){\r\n\t\t$(obj).find('img').attr('src', 'image/expand.gif');\r\n\t}else{\r\n\t\t$(obj).find('img').attr('src', 'image/collapse.gif');\r\n\t}\r\n}\r\n\r\nfunction viewReleaseHistory(id){\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/history/page_filehistory_release_detail.jsp\");\r\n\turl.put(\"Pk_ReleaseId\",id);\r\n\tKWin.Dialog_Open(window, \"");
out.print(KBus.getLang("v.viewdetail"));
out.write("\", url.toString(), \"600\", \"450\");\r\n}\r\n</script>");
 
} catch(Throwable t) {
  // SkipPageException ends the page silently. Any other error discards buffered output and goes to
  // handlePageException, and an IOException from clearing the buffer is ignored.
  if (!(t instanceof SkipPageException)){
    out = _jspx_out;
    if (out != null && out.getBufferSize() != 0)
      try { out.clearBuffer(); } catch (java.io.IOException e) {}
    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
  }
} finally {
  // Runs on every path, including the early return for a missing path, so the pooled page context
  // is always released.
  _jspxFactory.releasePageContext(_jspx_page_context);
}
}
}
