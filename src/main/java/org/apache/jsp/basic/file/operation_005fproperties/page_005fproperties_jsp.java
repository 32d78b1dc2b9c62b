/*
 * Builds the tabbed properties window for one public file or folder. Before any markup it checks
 * that the path exists with PublicFileModel.isExist and that PermissionModel.hasPermission passes
 * for the user with mask 1. If either check fails it writes a warning and stops. Otherwise it
 * emits a script that, on document ready, turns MainDiv into a TabControl and adds one tab per
 * sub-page, each given the path through KUrl. Tabs appear in write order. The version tab is added
 * only for files, and the category-bind tab only for folders when CategoryModel is loaded and mask
 * 512 passes.
 */
package org.apache.jsp.basic.file.operation_005fproperties;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fproperties_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Factory used to obtain and later release the page context.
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
   * Looks up context-wide objects once when the servlet starts.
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	/*** 公共文件/文件夹的属性窗口: 常规属性, 历史记录, 版本列表 (仅文件), 权限规则, 分类绑定 (有完全控制权限的文件夹) ***/
	String UserID = KBus.getThreadUserId();
	// An absent path becomes "", which is then passed to isExist like any other path.
	String Tx_Path = JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path");

	// The result is cast to Boolean and unboxed, so a null result from invoke would throw a
	// NullPointerException and end in the catch block.
	if( !((Boolean)KBus.invoke("PublicFileModel", "isExist", new Object[]{Tx_Path})).booleanValue() ){
		JspTools.warn(out, KBus.getLang("v.pathnotexist")+": "+JspTools.htmlESC(Tx_Path));
		// Returning inside the try still runs the finally block, so the page context is released;
		// only the warning is sent.
		return;
	}
	// The permission check comes after the existence check, so a missing path always gets the
	// not-exist warning whatever the user's rights.
	if( !((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserID, Tx_Path, 1})).booleanValue() ){
		JspTools.warn(out, KBus.getLang("m.000445")+": "+JspTools.htmlESC(Tx_Path));
		return;
	}
	// Queried only after both checks passed. It decides between the version tab and the category
	// tab.
	boolean isDirectory = ((Boolean)KBus.invoke("PublicFileModel", "isDir", new Object[]{Tx_Path})).booleanValue();

      out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n<html>\r\n<body style='margin:0px;'>\r\n<div id='MainDiv' style='width:100%; height:92%;'></div>\r\n<div class='Div_Button_Container'><button onclick=\"KWin.Page_Close(window);\">");
      out.print( KBus.getLang("v.close") );
      out.write("</button></div>\r\n</body>\r\n</html>\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#MainDiv\").TabControl_init();\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_properties/common/page_file_properties_common.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      // jsESC rather than htmlESC, because the path goes inside a double-quoted JavaScript string
      // literal, not into HTML text.
      out.print( JspTools.jsESC(Tx_Path) );
      out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.basicprop") );
      out.write("\", url.toString());\r\n\turl = new KUrl(\"/kass/basic/file/operation_properties/history/page_filehistory.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( JspTools.jsESC(Tx_Path) );
      out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.fileversionhistory") );
      out.write("\", url.toString());\r\n");
	// Folders skip the version tab, so a folder gets at most four tabs and a file exactly four.
	if( !isDirectory ){
      out.write("\turl = new KUrl(\"/kass/basic/file/operation_properties/version/page_version.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( JspTools.jsESC(Tx_Path) );
      out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.version+v.list") );
      out.write("\", url.toString());\r\n");
	}
      out.write("\turl = new KUrl(\"/kass/basic/system/permission/page_permission_manager.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( JspTools.jsESC(Tx_Path) );
      out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.permission") );
      out.write("\", url.toString());\r\n");
	// The conditions are evaluated left to right with short-circuit, so without CategoryModel the
	// second permission call never runs. This tab passes the path as Tx_DirPath, not Tx_Path.
	if( isDirectory && KBus.hasModel("CategoryModel") && ((Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserID, Tx_Path, 512})).booleanValue() ){
      out.write("\turl = new KUrl(\"/kass/units/category/system/advanced/page_modify_bind.jsp\");\r\n\turl.put(\"Tx_DirPath\",\"");
      out.print( JspTools.jsESC(Tx_Path) );
      out.write("\");\r\n\t$(\"#MainDiv\").TabControl_addPage(\"");
      out.print( KBus.getLang("v.categorybind") );
      out.write("\", url.toString());\r\n");
	}
      // Closes the ready handler. Every conditional block above must emit complete statements
      // ending in ";\r\n" for the script to stay valid.
      out.write("});\r\n</script>");

    } catch (Throwable t) {
      // Clears whatever markup was buffered and hands the error to the container's error handling.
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
