/*
 * Shows the remarks attached to the path in Tx_Path, or a warning if that path does not exist.
 * After the existence check it loads the remark rows and writes each row's user, time and content,
 * followed by a button to add a remark. The trailing script opens the dialog for a new remark or,
 * after confirmation, the delete action for one remark id. Output is buffered so that the catch
 * block can discard a partly written page before error handling.
 */
package org.apache.jsp.basic.file.details.property;

import com.kass.bus.KBus;
import com.kass.commons.utils.KTimeTools;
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

public final class page_005fremark_jsp extends org.apache.jasper.runtime.HttpJspBase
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
      // Same settings as the linked-process page: session required and an 8192-byte buffer with
      // autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	String userId = KBus.getThreadUserId();
	
	// Unlike the linked-process page, a missing parameter is not replaced, so null reaches isExist
	// as it is.
	String path = JspTools.getPara(request, "Tx_Path");		

	// The early return still passes through the finally block, so the page context is released;
	// the warning is the only output apart from the leading line breaks.
	if(!(Boolean)KBus.invoke("PublicFileModel", "isExist", new Object[]{path})){
		JspTools.warn(out, KBus.getLang("v.pathnotexist")+": " + path);
		return;
	}	
	
	String [][] remarks = (String[][])KBus.invoke("FileRemarkModel", "getFileRemark", new Object[]{path});
	// Code 512 is used here whether the path is a file or a folder.
	boolean hasVControl = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userId, path, 512});
	
      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body style='margin: 0px;'>\r\n<div style='width:100%; height:100%; padding-left:5px; padding-right:5px; padding-top:5px; overflow-x:hidden; overflow-y:auto; '>\r\n\r\n\r\n");
 // Only null selects "no info"; an empty array writes no rows, but the new-remark button is still
 // shown.
 if(remarks==null){ 
      out.write("\r\n\t<div>");
      out.print(KBus.getLang("v.noinfo"));
      out.write("</div>\t\r\n");
 } else{ 
	// Each row is read by position: 0 id, 1 user, 2 content, 3 time string. A row with fewer than
	// four entries throws and is handled by the catch block.
	for(int i=0; i<remarks.length; i++){
		String remarkId = remarks[i][0];
		String remarkUser = remarks[i][1];
		String remarkContent = remarks[i][2];
		String remarkTime = KTimeTools.parseTime(remarks[i][3]);
		
      out.write("\r\n\t\t\t");
      out.write("\r\n\t\t\t<div style='margin-top:5px;'>\r\n\t\t\t\t<table style='table-layout:fixed;' border=0 cellspacing=0 cellpadding=0><tr>\r\n\t\t\t\t\t<td><span>");
      out.print( JspTools.getUserHtml(remarkUser) );
      out.write(":</span></td>\r\n\t\t\t\t\t<td width=100 align=right><span>");
      out.print( remarkTime );
      out.write("</span></td>\r\n\t\t\t\t</tr></table>\r\n\t\t\t</div>\r\n\t\t\t<div style='margin-top:5px;'>&nbsp;&nbsp;&nbsp;&nbsp;");
      // The content is passed through Enter2BR and then printed; the four non-breaking spaces
      // before it indent each remark.
      out.print( JspTools.Enter2BR(remarkContent) );
      out.write("</div>\r\n\t\t\t<div style='border-top: 1px dotted #888888; margin-top:5px;'></div>\r\n");

	}
	}
	
      out.write("\r\n<div class=\"Div_Button_Container\">\r\n\t<button style='float:right' id='button_new' onclick=\"doNew();\">");
      out.print(KBus.getLang("m.000191"));
      // doNew and doDelete both send the escaped path; doDelete also sends the value of the
      // clicked element as Pk_RemarkId, and only after KWin.Confirm succeeds.
      out.write("</button>\r\n</div>\r\n\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/** 点击空地时，将点击事件传递给主页面。主页面中如果有 菜单项 正处于显示状态，则可以隐藏这些菜单项 ***/\r\n$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n</script>\r\n\r\n<script>\t\r\n\tfunction doNew(){\r\n\t\tvar url = new KUrl(\"/kass/units/fileremark/page_new_fileremark.jsp\");\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( JspTools.jsESC(path) );
      out.write("\");\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("m.000191"));
      out.write("\",url.toString(),300,200)\r\n\t}\r\n\t\r\n\tfunction doDelete(obj){\r\n\t\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\t\tvar url = new KUrl(\"/kass/units/fileremark/action_delete_fileremark.jsp\");\t\r\n\t\t\turl.put(\"Tx_Path\",\"");
      out.print( JspTools.jsESC(path) );
      out.write("\");\r\n\t\t\turl.put(\"Pk_RemarkId\",obj.value);\r\n\t\t\tKWin.Dialog_Open(window, \"\", url.toString(),300,200);\r\n\t\t});\r\n\t}\r\n</script>");
    } catch (Throwable t) {
      // Non-skip errors clear the unflushed buffer and go to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early return, so each request's page context is returned
      // to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
