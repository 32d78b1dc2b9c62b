/*
 * Renders the rename dialog for the item at Tx_Path. The server splits the path into its name and
 * parent folder and checks whether it is a directory. It writes the folder as a label and the name
 * in an editable input. The emitted script drives the rest: Enter or Save runs doSave, which
 * rejects empty or invalid names and closes the dialog unchanged when the name is the same. For a
 * file, doSave keeps the old extension, then joins folder and name into a new path. It navigates
 * to action_do_rename.jsp with the old path, new path and callback name.
 */
package org.apache.jsp.basic.file.operation_005frename;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005frename_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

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
      out.write("\r\n");
     
	
	KBus.getThreadUserId();
	String path = JspTools.getPara(request, "Tx_Path");
	// A missing or empty path becomes an empty string before it is split and queried.
	if(path==null || path.length()==0){
		path = "";
	}
	// Null becomes empty, so Tx_JsFunction is sent empty; the action page then adds no callback,
	// since it needs a non-empty name.
	String jsFunction = JspTools.getPara(request, "Tx_JsFunction");
	if(jsFunction==null){
		jsFunction = "";
	}
	String name = KStringTools.getName(path);
	String locationPath = KStringTools.getParentPath(path);
	// Decided on the server: the extension-keeping script below is emitted only when this is
	// false.
	boolean isDir= (boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{path});

      out.write("\r\n\r\n<script src=\"/kass/common_js/");
      out.print("Global.js");
      out.write("\"></script>\r\n<html>\r\n<body>\r\n\r\n<br>\r\n<center>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td width=\"25%\" align=\"left\">\t\t\r\n\t\t\t");
      out.print(KBus.getLang("v.location"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td width=\"75%\" style='white-space:nowrap;text-overflow: ellipsis;overflow: hidden;'>\r\n\t\t\t<lable>");
      out.print(JspTools.htmlESC(locationPath));
      out.write("</lable>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr ><td height=\"10\"></td><td></td></tr>\r\n\t<tr>\r\n\t\t<td align=\"left\">\r\n\t\t\t");
      out.print(KBus.getLang("v.name"));
      out.write(":\r\n\t\t</td>\r\n\t\t<td >\r\n\t\t  <input type=\"text\" name=\"name\" id=\"name\" style=\"width:100%\" value=\"");
      // The name goes inside a double-quoted attribute, hence the HTML escaping.
      out.print(JspTools.htmlESC(name));
      out.write("\">\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n</center>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave();\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      // The Enter handler is bound on the whole document, so Enter anywhere in the dialog triggers
      // doSave.
      out.write("</button>\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#name\").select();\r\n\t/** \u70b9\u51fb\u56de\u8f66\u952e\u6309\u94ae\u65f6\uff0c\u89e6\u53d1Login\u6309\u94ae ***/\r\n\t$(document).bind(\"keydown\", function(evt){\r\n\t\tif(evt.which==13){\r\n\t\t\tdoSave();\r\n\t\t}\r\n\t});\r\n});\r\n\r\nfunction doSave(){\r\n\tvar name = $(\"#name\").val();\r\n\tif(name.length==0){\r\n\t\tKWin.Alert('");
      out.print(KBus.getLang("m.000036"));
      out.write("');\r\n\t\treturn;\r\n\t}\t\r\n\r\n\tif( !KWin.isNameString(name) ){\r\n\t\tKWin.Alert('");
      out.print(KBus.getLang("m.000009"));
      out.write("'); /*** m.000009=\u540d\u79f0\u4e2d\u4e0d\u80fd\u5305\u542b\u4e0b\u5217\u5b57\u7b26:  \\ / : * ? \" < > |  ***/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar oldname = \"");
      // The old name is embedded as a JavaScript literal for the unchanged-name check and the
      // extension comparison. An index of 0 does not count, so a name like ".profile" has no
      // extension.
      out.print(JspTools.jsESC(name));
      out.write("\";\r\n\tif(oldname==name){ /*** \u65b0\u8f93\u5165\u7684\u540d\u5b57\u548c\u65e7\u540d\u5b57\u4e00\u6837 \u5219\u4e0d\u505a\u4fdd\u5b58 ****/\r\n\t\tKWin.Dialog_Close(window);\r\n\t\treturn;\r\n\t}\r\n\r\n\tvar oldindex = oldname.lastIndexOf(\".\");\r\n\tvar index = name.lastIndexOf(\".\");\r\n\tvar oldtype=\"\";\r\n\tvar type=\"\";\r\n\tif(oldindex>0){\r\n\t\toldtype = oldname.substring( oldname.lastIndexOf(\".\")+1 );\r\n\t}\r\n\tif(index>0){\r\n\t\ttype = name.substring( name.lastIndexOf(\".\")+1 );\r\n\t}\r\n\r\n\t");
 // The emitted branch appends the old extension instead of rejecting the name. Old "report.txt"
 // with typed "summary" becomes "summary.txt", typed "summary.doc" becomes "summary.doc.txt", and
 // typed "summary.TXT" is kept because the comparison ignores case.
 if(!isDir){ 
      out.write("\r\n\t\tif(oldtype!=\"\" && oldtype.toLowerCase()!=type.toLowerCase()){\r\n\t\t\t//KWin.Alert(\"");
      out.print(KBus.getLang("m.000027"));
      out.write("\");\t/*** m.000027=\u6587\u4ef6\u7c7b\u578b\u4e0d\u4e00\u81f4 ***/\r\n\t\t\t//return;\r\n\t\t\tname = name+\".\"+oldtype;\t/** \u5982\u679c\u662f\u6587\u4ef6\uff0c\u53ef\u80fd\u9700\u8981\u81ea\u52a8\u6dfb\u52a0\u6587\u4ef6\u540e\u7f00 ***/\r\n\t\t}\r\n\t");
} 
      // The root folder "/" is joined without an extra slash. With name "b.txt", "/" gives
      // "/b.txt" and "/docs" gives "/docs/b.txt". The action page takes the name back from the
      // last segment.
      out.write("\r\n\r\n\r\n\tvar CurrentFold = \"");
      out.print(JspTools.jsESC(locationPath));
      out.write("\";\r\n\tvar NewPath = \"\";\r\n\tif(CurrentFold==\"/\"){\r\n\t\tNewPath = \"/\"+name;\r\n\t}else{\r\n\t\tNewPath = CurrentFold+\"/\"+name;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_rename/action_do_rename.jsp\");\r\n\turl.put(\"Tx_OldPath\", \"");
      // The old path is sent unchanged; the action page renames only its last segment.
      out.print(JspTools.jsESC(path));
      out.write("\");\r\n\turl.put(\"Tx_NewPath\", NewPath);\r\n\turl.put(\"Tx_JsFunction\", \"");
      out.print(JspTools.jsESC(jsFunction));
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Other errors drop unflushed output before the
      // container handles them.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always returns the page context to the shared factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
