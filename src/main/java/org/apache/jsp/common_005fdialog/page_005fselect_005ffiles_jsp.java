/*
 * Renders a dialog page for picking folders or files. It writes the shared script includes,
 * reduces the Tx_SelectType request parameter to one of six accepted modes (OneFold when missing
 * or unknown), then writes a two-pane layout: a navigation column on the left and an iframe on the
 * right. The emitted client script registers navigation entries (desktop, public files, and
 * optionally category and search), expands the public-file entry on load, and each entry loads a
 * list page into the iframe with the mode appended. The optional Tx_SelectJs callback is embedded
 * in doSelectJs, which evaluates it in the dialog's parent window.
 */
package org.apache.jsp.common_005fdialog;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;

public final class page_005fselect_005ffiles_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every instance; it hands out and takes back the per-request PageContext.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so it stays null and getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request; the annotation processor comes from a servlet-context attribute
   * keyed by its class name, and getAttribute yields null when no such attribute is set.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;

    
    
    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments: no error page URL, session required, an 8192-character output buffer and
      // auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept apart from out so the catch block can still reach the page's own writer and clear it.
      _jspx_out = out;

      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Navigation.js\"></script>\t\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/ToolBar.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n\r\n");

	// Absence is turned into an empty string so the length test in doSelectJs needs no null check.
	String SelectJs = JspTools.getCallbackPara(request, "Tx_SelectJs") == null ? "" : JspTools.getCallbackPara(request, "Tx_SelectJs") ;
	
	//可选择的类型
	String SelectType = JspTools.getPara(request, "Tx_SelectType") == null ? "" : JspTools.getPara(request, "Tx_SelectType") ;
	// The null test cannot succeed after the line above; it is the empty value that falls back to
	// OneFold here.
	if( SelectType ==null || SelectType.length()==0 ){
		SelectType = "OneFold";
	}
	// Case-insensitive whitelist; anything else, e.g. "Folder", becomes OneFold, while an accepted
	// value keeps the caller's casing, so "onefile" passes and is later printed as "onefile".
	if( !SelectType.equalsIgnoreCase("OneFold")
		&& !SelectType.equalsIgnoreCase("OneFile")
		&& !SelectType.equalsIgnoreCase("OneFoldOrFile")
		
		&& !SelectType.equalsIgnoreCase("MultiFold")
		&& !SelectType.equalsIgnoreCase("MultiFile")
		&& !SelectType.equalsIgnoreCase("MultiFoldOrFile")		
	 ){
		SelectType = "OneFold";
	}

      // Column widths are 10, 220, 5, remainder, 10 pixels; navigation sits in the 220 column and
      // the iframe in the remainder column.
      out.write("\r\n\r\n\r\n\r\n<html>\r\n<body class='KWin_Body' style=\"margin-top:0; margin-left:0; margin-right:0; margin-bottom:0; overflow:hidden \"> \r\n<table width=100% height=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;'>\r\n\t<tr height=5>\r\n\t\t<td width=10></td>\r\n\t\t<td width=220></td>\r\n\t\t<td width=5></td>\r\n\t\t<td></td>\r\n\t\t<td width=10></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<!-- 左侧导航 !-->\r\n\t\t<td></td>\r\n\t\t<td><div id='Navigation' class='KColor_BD_L1' style='width:100%; height:100%; border-style:solid; border-left-width:1px; border-top-width:1px; border-right-width:1px;'></div></td>\t\t\r\n\t\t<td></td>\r\n\t\t\r\n\t\t<!-- 右侧内容 !-->\r\n\t\t<td>\r\n\t\t\t<div style='width:100%; height: 100%;'>\r\n\t\t\t\t<iframe id='Context_Iframe' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe>\r\n\t\t\t</div>\t\t\r\n\t\t</td>\r\n\t\t<td></td>\r\n\t</tr>\r\n\t<tr height=10>\r\n\t\t<td></td>\r\n\t\t<td></td>\r\n\t\t<td></td>\r\n\t\t<td></td>\r\n\t\t<td></td>\r\n\t</tr>\r\n</table>\t\t\r\n\r\n</body>\r\n</html>\r\n\r\n<!-- 加载左侧 KSlider 内容 -->\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 加载左侧 KSlider 内容 ***/\r\n\t$('#Navigation').Navigation_Init(true);\r\n\t\r\n\t$('#Navigation').Navigation_Add(\"Id_Desktop\", \"");
      out.print(KBus.getLang("v.mydesktop"));
      out.write("\", \"/kass/common_dialog/select_files/page_nav_desktop.jsp\", \"doNav_Desktop()\");\r\n\t\r\n\t$('#Navigation').Navigation_Add(\"Id_PublicFile\", \"");
      out.print(KBus.getLang("v.publicfile"));
      out.write("\", \"/kass/common_dialog/select_files/page_nav_file.jsp\", \"doNav_PublicFile()\");\r\n\t\r\n\t");
 // The category entry is only written when the CategoryModel model is present.
 if( KBus.hasModel("CategoryModel") ){ 
      out.write("\r\n\t$('#Navigation').Navigation_Add(\"Id_Category\", \"");
      out.print(KBus.getLang("v.categorybrowse"));
      out.write("\", \"/kass/common_dialog/select_files/page_nav_category.jsp\", \"doNav_Category()\");\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
 // Search is offered only when files may be chosen: OneFold and MultiFold (in any casing) omit it,
 // the other four modes include it.
 if( !SelectType.equalsIgnoreCase("OneFold") && !SelectType.equalsIgnoreCase("MultiFold") ){ 
      out.write("\t\r\n\t\t$('#Navigation').Navigation_Add(\"Id_Search\", \"");
      out.print(KBus.getLang("v.search+v.file"));
      out.write("\", \"/kass/common_dialog/select_files/page_nav_search.jsp\", \"doNav_Search()\");\r\n\t");
 } 
      // Every navigation handler points the iframe at its list page and passes the same mode
      // through getSelectType, so list pages see the normalized value.
      out.write("\r\n\t$('#Navigation').Navigation_Expand(\"Id_PublicFile\");\t\t\t\r\n});\r\n\r\nfunction doNav_PublicFile(){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\t\r\n\turl.put(\"Tx_SelectType\", getSelectType());\r\n\t$(\"#Context_Iframe\").attr(\"src\", url.toString());\r\n}\r\nfunction doNav_Category(){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_category.jsp\");\r\n\turl.put(\"Tx_SelectType\", getSelectType());\r\n\t$(\"#Context_Iframe\").attr(\"src\", url.toString());\r\n}\r\nfunction doNav_Desktop(){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_selectfiles.jsp\");\r\n\turl.put(\"Tx_SelectType\", getSelectType());\r\n\t$(\"#Context_Iframe\").attr(\"src\", url.toString());\r\n}\r\n\r\nfunction doNav_Search(){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_search.jsp\");\r\n\turl.put(\"Tx_SelectType\", getSelectType());\r\n\t$(\"#Context_Iframe\").attr(\"src\", url.toString());\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 右侧内容区域跳转到指定URL **/\r\nfunction GotoURL(url){\r\n\t$(\"#Context_Iframe\").attr(\"src\", url.toString());\r\n}\r\nfunction getSelectType(){\r\n\treturn \"");
      // Printed unescaped; after the checks above the value can only be one of the six accepted
      // names.
      out.print(SelectType);
      out.write("\";\r\n}\r\nfunction doSelectJs(){\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t");
 // With no callback, doSelectJs only looks up the parent and does nothing else.
 if( SelectJs.length()>0 ){ 
      // The callback text is escaped with jsESC so it sits inside a script string literal, and
      // that string is handed to the parent's eval.
      out.write("ParentObj.eval(\"" + JspTools.jsESC(SelectJs) + "\")");
 }
      out.write("\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (Throwable t) {
      // SkipPageException marks a deliberate stop of the page, so it is not reported as an error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered partial HTML is discarded so error output is not appended to it; a failure
        // while clearing is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        // The context is null when getPageContext itself failed, in which case the throwable is
        // dropped here.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including failures, so each acquired PageContext goes back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
