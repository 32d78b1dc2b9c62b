/*
 * Renders the detail dialog for one version of the file named by the Tx_Path and Tx_Version
 * request parameters. The service method asks PublicFileModel through KBus for that version's
 * description, creating user, creation time and size, and turns the size into a short unit string
 * plus an exact byte count. It then writes a table of read-only fields and an editable description
 * textarea. A file-number row appears only when a FileIdModel is registered, and the Save button
 * only when the permission check passes. Save sends the window to action_versiondesc.jsp with the
 * path, version and textarea text.
 */
package org.apache.jsp.basic.file.operation_005fproperties.version;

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

public final class page_005fversion_005fdetail_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every request; it hands out and later takes back each request's page
   * context.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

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
      // Asks for a session and an 8192-byte buffer with auto-flush; the buffer lets the catch
      // block below discard partial output that has not yet been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
     
	String callUser = 	 KBus.getThreadUserId();
	String path = JspTools.getPara(request, "Tx_Path").length() == 0 ? "" : JspTools.getPara(request, "Tx_Path");
	String version = JspTools.getPara(request, "Tx_Version").length() == 0 ? "" : JspTools.getPara(request, "Tx_Version");

	// permission bit 64 decides whether the description may be saved
	boolean hasOperationPermit =  (boolean) KBus.invoke("PermissionModel","hasPermission",new Object[]{
		callUser, path, 64
	});
	
	KStringTools.getName(path);
	// Each detail is its own model call keyed by the same path and version pair, so all four read
	// the same version.
	String versionDesc = (String)KBus.invoke("PublicFileModel","getVersionDesc",new Object[]{path, version});
	String createUser = (String)KBus.invoke("PublicFileModel","getVersionCreateUser",new Object[]{path, version});
	// The cast unboxes the result, so a null from the model throws here and the request goes to
	// the outer catch block.
	long createTime = (long)KBus.invoke("PublicFileModel","getVersionCreateTime",new Object[]{path, version});
	// The raw time becomes display text in two steps through KTimeTools.
	String createTimeStr = KTimeTools.parseTime(KTimeTools.Long2String(createTime));
	long size = (long) KBus.invoke("PublicFileModel","getVersionSize",new Object[]{path, version});

	String sizeStr = "";
	// Exact count with thousands grouping, for example 1536000 gives "1,536,000".
	DecimalFormat subDf = new DecimalFormat("###,###,###,###");
	String sizeByte = subDf.format(size);
	// Always prints two decimals: 1536 bytes is 1.5 KB and prints "1.50 KB"; 1536000 bytes is
	// about 1.4648 MB and prints "1.46 MB".
	DecimalFormat df = new DecimalFormat("###,###.00");
	// Sizes below 1024, negatives included, are shown as a plain integer with the localized byte
	// word. The last branch's test is always true when it is reached, so sizeStr is never left
	// empty.
	if( size < 1024 ){
		sizeStr = String.valueOf(size) + " " + KBus.getLang("v.byte");
	}else if( size < (1024*1024) ){
		sizeStr = df.format(size/1024.0) + " KB";
	}else if( size >= (1024*1024) ){
		sizeStr = df.format( size/1024.0/1024.0 ) + " MB";
	}
	
      out.write("\r\n\r\n<script src=\"/kass/common_js/");
      out.print("Global.js");
      out.write("\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/");
      out.print("DatePicker.js");
      out.write("\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n\r\n<table width=100%  style='table-layout:fixed'>\r\n\t");
 String fileNumber = ""; 
	// The file-number lookup and its row are skipped entirely when no FileIdModel is present.
	if( KBus.hasModel("FileIdModel") ){
		fileNumber = (String)KBus.invoke("FileIdModel","getFileId",new Object[]{path, version});
	
      out.write("\r\n\t\t<tr><td width=25%>");
      out.print(KBus.getLang("v.filenumber"));
      out.write(":</td>\r\n\t\t<td width=75%><input type='text' disabled style='100%' value='");
      out.print(fileNumber );
      out.write("'></td></tr>\r\n\t");
}
      out.write("\r\n\t\r\n\t<tr><td width=25%>");
      out.print(KBus.getLang("v.version"));
      out.write(":</td>\r\n\t<td width=75%><input type='text' disabled style='100%' value='");
      out.print(JspTools.htmlESC(version) );
      out.write("'></td></tr>\r\n\t\r\n\t<tr><td width=25%>");
      out.print(KBus.getLang("v.createuser"));
      out.write(":</td>\r\n\t<td width=75%><input type='text' disabled style='100%' value='");
      out.print(createUser);
      out.write("'></td></tr>\r\n\t\r\n\t<tr><td width=25%>");
      out.print(KBus.getLang("v.createtime"));
      out.write(":</td>\r\n\t<td width=75%><input type='text' id='input_createtime' disabled style='100%' value='");
      out.print(createTimeStr );
      out.write("'></td></tr>\r\n\t\r\n\t<tr><td width=25%>");
      out.print(KBus.getLang("v.file+v.size"));
      // The field is left empty here; the ready handler below fills it with the unit string and
      // byte count, for example "1.46 MB (1,536,000 bytes)".
      out.write(":</td>\r\n\t<td width=75%><input type='text' disabled style='100%' id='input_size'></td></tr>\r\n\r\n\t<tr><td width=25% valign=top>");
      out.print(KBus.getLang("v.versiondesc"));
      out.write(":</td>\r\n\t<td width=75%><textarea id='textarea_desc' style='width:100%;height:50px'>");
      // The description is HTML-escaped so its text cannot end the textarea early.
      out.print(JspTools.htmlESC(versionDesc));
      out.write("</textarea></td></tr>\r\n\t\r\n</table>\r\n<div class='Div_Button_Container'>\r\n\t");
 // Only the button depends on the permission; the doSave function is emitted either way.
 if(hasOperationPermit){ 
      out.write("\r\n\t\t<button onclick=\"doSave()\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t");
 } 
      out.write("\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$('#input_size').val(\"");
      out.print(sizeStr);
      out.write(" (");
      out.print( sizeByte);
      out.write(' ');
      out.print(KBus.getLang("v.byte"));
      out.write(")\");\r\n});\r\nfunction doSave(){\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/version/action_versiondesc.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      // Path and version go inside double-quoted JavaScript literals, hence the JavaScript
      // escaping.
      out.print(JspTools.jsESC(path));
      out.write("\");\r\n\turl.put(\"Tx_Version\", \"");
      out.print(JspTools.jsESC(version));
      out.write("\");\r\n\turl.put(\"Tx_VersionDesc\", $('#textarea_desc').val());\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other error drops unflushed output and goes
      // to the container's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path, so the page context always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
