/*
 * Renders the attachment list for the path in Tx_Path, with buttons to add, preview, download and
 * delete attachments. The server side fetches the attachment names and two or three permission
 * flags through KBus.invoke. It then writes scripts that hide buttons according to those flags and
 * add one grid row per attachment, with three more invoke calls per row for description, creator
 * and creation time. Tx_Path and the row values pass through escapeJs, and the text columns
 * through escapeHtml first. In the browser, checking a row's radio button enables the action
 * buttons; add opens a page with Tx_Path, while delete, download and preview also pass the
 * selected name.
 */
package org.apache.jsp.units.fileattachment;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fattachment_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    // Maps each character once in a switch; for example a line break becomes backslash-n, so the
    // printed literal stays on one line. A null value stays null and prints as null.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for use as HTML text. */
  private static String escapeHtml(String value) {
    // Null is returned unchanged; a row value from a model call that returns null passes through
    // both escapes as null and is printed as the text null.
    if (value == null) return null;
    // "&" is replaced first so the ampersands in entities added by the later replacements are not
    // escaped again. For example, <a&b> becomes &lt;a&amp;b&gt;.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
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

	// The user id comes from KBus for the current thread, not from the request, and is passed with
	// the path to every permission check below.
	String userId = KBus.getThreadUserId();
	
	String para   = JspTools.getPara(request,"Tx_Path");
	// The result may be null; the row loop then adds no rows and the grid stays empty.
	String[] Tx_AttachmentNames  = (String[])KBus.invoke("FileAttachmentModel","getAttachments", new Object[]{ para });
	
	// Each check passes user, path and a numeric code; the Boolean result is unboxed, so a null
	// answer throws NullPointerException, which the catch block hands to handlePageException.
	boolean  canAdd              = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{ userId, para, 64 } );
	boolean  canDownload         = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{ userId, para, 32 } );
	
	// The third permission is only asked for when PreviewModel exists; otherwise the flag stays
	// false.
	boolean  canPreviewFile      = false;
	if( KBus.hasModel("PreviewModel") )
		canPreviewFile           = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{ userId, para, 8 } );
	
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<div>");
      out.print( KBus.getLang("v.attachment+v.list") );
      out.write(":&nbsp;&nbsp;");
      // The name part of the path is written as page text, so it is HTML-escaped; a<b appears in
      // the source as a&lt;b.
      out.print( escapeHtml(KStringTools.getName(para)) );
      out.write("</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:300px;\"></div>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='button_new' onclick=\"doNew();\">");
      out.print( KBus.getLang("v.add+v.attachment") );
      out.write("</button>\t\t\r\n\t");
 // The preview button is written only when PreviewModel exists; otherwise the later scripts that
 // disable or hide #button_preview match no element.
 if( KBus.hasModel("PreviewModel") ) { 
      out.write("\r\n\t<button id='button_preview' onclick=\"doPreview();\">");
      out.print( KBus.getLang("v.preview+v.attachment") );
      out.write("</button>\r\n\t");
 } 
      out.write("\r\n\t<button id='button_download' onclick=\"doDownload();\">");
      out.print( KBus.getLang("v.download+v.attachment") );
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button id='button_delete' onclick=\"doDelete();\">");
      out.print( KBus.getLang("v.delete+v.attachment") );
      // All three action buttons start disabled because no row is selected yet; doClick enables
      // them once a radio is checked.
      out.write("</button>\t\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#button_delete\").attr(\"disabled\",true);\r\n\t$(\"#button_download\").attr(\"disabled\",true);\r\n\t$(\"#button_preview\").attr(\"disabled\",true);\r\n\r\n\t");
 // Without the first permission both the new and the delete buttons are hidden, so delete depends
 // on the same flag as add.
 if( !canAdd ){ 
      out.write(" \r\n\t\t$(\"#button_new\").attr(\"disabled\",true);\r\n\t\t$(\"#button_new\").hide();\r\n\t\t$(\"#button_delete\").hide();\r\n\t");
 } 
      out.write("\r\n\r\n\t");
 if( !canDownload ){ 
      out.write(" \r\n\t\t$(\"#button_download\").hide();\r\n\t");
 } 
      out.write("\r\n\t");
 if( !canPreviewFile ){ 
      out.write("\r\n\t\t$(\"#button_preview\").hide();\r\n\t");
 } 
      // Headers 1 to 5 take 5, 25, 35, 15 and 18 percent, 98 percent in all; column 1 holds the
      // row's radio button.
      out.write("\r\n});\r\n\r\n$(document).ready(function(){\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.attachment+v.name") );
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.attachment+v.desc") );
      out.write("\", \"35%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print( KBus.getLang("v.createuser") );
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print( KBus.getLang("v.createtime") );
      out.write("\", \"18%\", \"\");\r\n\r\n\t");

	// For N names the loop makes 3N more KBus.invoke calls, each keyed by the path and that name.
	if( Tx_AttachmentNames!=null ){
		for(int i=0;i< Tx_AttachmentNames.length; i++ ){
			String Tx_AttachmentName  =Tx_AttachmentNames[i];			
			// The value sits in a single-quoted attribute, and escapeHtml also covers the single
			// quote. For example, O'Neil becomes O&#39;Neil.
			String Tx_hidden         ="<input type='radio' id='AttachRadio' name='AttachRadio' onClick='doClick(this)' value='"+escapeHtml(Tx_AttachmentName)+"'>";
			String Tx_showname       =Tx_AttachmentName; 
			String Tx_Desc           =(String)KBus.invoke("FileAttachmentModel","getAttachmentDesc", new Object[]{ para, Tx_AttachmentName } );
			
			String Tx_CreateUser     =(String)KBus.invoke("FileAttachmentModel","getAttachmentCreator", new Object[]{ para, Tx_AttachmentName } );
			String Tx_CreateTime     =(String)KBus.invoke("FileAttachmentModel","getAttachmentCreateTime", new Object[]{ para, Tx_AttachmentName } );
	
      out.write("\t\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      // The radio markup is only JS-escaped, so it stays markup; its single quotes become
      // backslash-quote inside the double-quoted literal and turn back into plain quotes when the
      // script runs.
      out.print( escapeJs(Tx_hidden)  );
      out.write("\", \"");
      // Text columns are HTML-escaped first, then JS-escaped for the surrounding literal; Tom &
      // <Jo> becomes Tom &amp; &lt;Jo&gt;, which contains nothing escapeJs changes.
      out.print( escapeJs(escapeHtml(Tx_showname)) );
      out.write("\", \"");
      out.print( escapeJs(escapeHtml(Tx_Desc))     );
      out.write("\", \"");
      // The creator column takes the markup JspTools.getUserHtml builds and only JS-escapes it.
      out.print( escapeJs(JspTools.getUserHtml(Tx_CreateUser)) );
      out.write("\", \"");
      out.print( escapeJs(escapeHtml(Tx_CreateTime)) );
      out.write("\");\r\n\t");

		}
	}
	
      // doNew opens page_add_attachment.jsp in a 400 by 180 dialog, passing only the path.
      out.write("\r\n});\r\n</script>\r\n\r\n<script>\r\nfunction doNew(){\r\n\tvar url = new KUrl(\"/kass/units/fileattachment/page_add_attachment.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(para) );
      out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.add+v.attachment") );
      // doDelete reads the checked radio's value, returns when nothing is selected, and opens the
      // removal page only after the user confirms.
      out.write("\", url.toString(), 400, 180);\r\n}\r\nfunction doDelete(){\r\n\tvar Tx_AttachmentName = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_AttachmentName==null || Tx_AttachmentName.length==0)\r\n\t\treturn;\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/fileattachment/action_remove_attachment.jsp\");\t\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(para) );
      out.write("\");\r\n\t\turl.put(\"Tx_AttachmentName\", Tx_AttachmentName);\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print( KBus.getLang("v.delete+v.attachment") );
      // doDownload navigates the whole window to the download page instead of opening a dialog.
      out.write("\", url.toString(), 300, 150);\r\n\t});\r\n}\r\n\r\nfunction doClick(obj){\r\n\tif( $(\"input[@type=radio][@checked]\").length>0 ){\r\n\t\t$(\"#button_download\").attr(\"disabled\", false);\r\n\t\t$(\"#button_delete\").attr(\"disabled\", false);\r\n\t\t$(\"#button_preview\").attr(\"disabled\",false);\r\n\t}else{\r\n\t\t$(\"#button_download\").attr(\"disabled\", true);\r\n\t\t$(\"#button_delete\").attr(\"disabled\", true);\r\n\t\t$(\"#button_preview\").attr(\"disabled\",true);\r\n\t}\r\n}\r\n\r\nfunction doDownload(){\r\n\tvar Tx_AttachmentName = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_AttachmentName==null || Tx_AttachmentName.length==0)\r\n\t\treturn;\r\n\r\n\tvar url = new KUrl(\"/kass/units/fileattachment/action_download_attachment.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(para) );
      // doPreview opens the preview page through KWin.Page_Open with the path and the selected
      // name.
      out.write("\");\r\n\turl.put(\"Tx_AttachmentName\", Tx_AttachmentName);\r\n\twindow.location=url.toString();\r\n}\r\n\r\nfunction doPreview(){\r\n\tvar Tx_AttachmentName = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_AttachmentName==null || Tx_AttachmentName.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/fileattachment/operation_preview/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print( escapeJs(para) );
      out.write("\");\r\n\turl.put(\"Tx_AttachmentName\", Tx_AttachmentName);\r\n\tKWin.Page_Open( \"");
      out.print( KBus.getLang("v.ppreviewfile") );
      out.write("\", url.toString());\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A deliberate skip is ignored; otherwise buffered output is cleared before the exception is
      // handled, and the finally block releases the page context on every path.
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
