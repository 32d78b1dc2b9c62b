/*
 * Renders the right-hand frame that lists the contents of one information category. A request can
 * first ask to move one named content up or down. If that move fails, the failure becomes an
 * escaped error block above the grid and the page still renders. Content names for the category
 * are then read, each is paired with its file path, and the pairs are written into a JavaScript
 * array that a Datagrid turns into rows on load. The script registers its window on the parent
 * frame, re-checks the content just moved, and enables the parent's delete and move buttons only
 * while some row is checked.
 */
package org.apache.jsp.units.infopublish.system.tree;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fcontent_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory per class hands out the page context at the start of each request and takes it
   * back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both values are looked up once per servlet instance from the servlet context and cached in
    // the fields; nothing in the request path below reads them.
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
      // The page context is created with a session, an 8192-character buffer and autoflush on. The
      // buffer lets the catch block drop partial output before the error page is produced.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 信息分类的内容 (门户管理的右框): IsContentUp/Down 先移动 Tx_ContentName; 设置 parent.ContentWindows (.getSelectNames()) ***/
	String Tx_CategoryName = JspTools.getPara(request, "Tx_CategoryName")==null ? "" : JspTools.getPara(request, "Tx_CategoryName");
	// A missing parameter becomes an empty string, so the length checks and escaping further down
	// never receive null.
	String Tx_ContentName = JspTools.getPara(request, "Tx_ContentName")==null ? "" : JspTools.getPara(request, "Tx_ContentName");
	String error = "";
	try{
		// Either flag triggers a move, and the direction passed is whether IsContentUp is "true".
		// For example, IsContentUp=false with IsContentDown=true calls moveContent(category, name,
		// false); if both are "true", up wins.
		if( "true".equals(JspTools.getPara(request, "IsContentUp")) || "true".equals(JspTools.getPara(request, "IsContentDown")) ){
			KBus.invoke("InfoPublishModel", "moveContent", new Object[]{Tx_CategoryName, Tx_ContentName, "true".equals(JspTools.getPara(request, "IsContentUp"))});
		}
	}catch(Exception e){
		// A message-less exception falls back to its class name, so error is never left empty
		// after a failure and the error block at 74 still appears.
		error = e.getMessage()==null ? e.getClass().getName() : e.getMessage();
	}
	// The list is read after the move so the grid shows the new order. An empty category skips the
	// call and leaves contents null, which the loop at 82 treats as zero rows. This call sits
	// outside the inner try, so its failure reaches the outer handler instead of the error block.
	String[] contents = Tx_CategoryName.length()==0 ? null : (String[])KBus.invoke("InfoPublishModel", "getContentList", new Object[]{Tx_CategoryName});

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n");
	if( error.length()>0 ){
      out.write("<div class='KError'>");
      out.print(JspTools.htmlESC(error));
      out.write("</div>\r\n");
	}
      out.write("<div id=\"DataGrid_Div\" style=\"width:100%;height:100%;\"></div>\r\n</body>\r\n</html>\r\n<script>\r\nvar Category = \"");
      // The name is placed inside a double-quoted JavaScript string, hence jsESC rather than HTML
      // escaping.
      out.print(JspTools.jsESC(Tx_CategoryName));
      out.write("\";\r\nvar Contents = [");
	for(int i=0; contents!=null && i<contents.length; i++){
		// Each content costs one more invoke to fetch its file path, and every row becomes a
		// [name, file] pair. For example, names {"a","b"} give [["a","f1"],["b","f2"]]; the comma
		// is written only before entries after the first, so the array never ends with a stray
		// comma.
		String file = (String)KBus.invoke("InfoPublishModel", "getContentFile", new Object[]{Tx_CategoryName, contents[i]});
      out.print((i>0 ? "," : "") + "[\"" + JspTools.jsESC(contents[i]) + "\",\"" + JspTools.jsESC(file) + "\"]");
	}
      // The parent assignment is wrapped in try/catch so a missing or unreachable parent cannot
      // stop the grid from being built. The header splits the width 5% for the checkbox column and
      // 95% for the name column.
      out.write("];\r\ntry{ parent.ContentWindows = window; }catch(e){}\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(JspTools.jsESC(KBus.getLang("v.name")));
      out.write("\", \"95%\", \"\");\r\n\tfor(var i=0; i<Contents.length; i++){\r\n\t\tvar name = $(\"<span></span>\").text(Contents[i][0]).html();\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(\"<input type='checkbox' onclick='doCheck()' Row='\"+i+\"'>\", \"<a href='#' onclick='doView(\"+i+\"); return false;'>\"+name+\"</a>\");\r\n\t}\r\n\tvar moved = \"");
      // The name of the content just moved is used to re-check its checkbox after reload, so
      // repeated up and down clicks keep acting on the same item.
      out.print(JspTools.jsESC(Tx_ContentName));
      out.write("\";\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\tif(moved.length>0 && Contents[parseInt($(this).attr(\"Row\"))][0]==moved) $(this).attr(\"checked\", true);\r\n\t});\r\n\ttry{ parent.$(\"#btn_Add_Prop\").attr(\"disabled\", Category.length==0); }catch(e){}\r\n\tdoCheck();\r\n});\r\n\r\n/*** 选中的内容名称, 以逗号分隔 ***/\r\nfunction getSelectNames(){\r\n\tvar names = [];\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\tif($(this).attr(\"checked\")) names.push(Contents[parseInt($(this).attr(\"Row\"))][0]);\r\n\t});\r\n\treturn names.join(\",\");\r\n}\r\n\r\n/*** 管理页的内容按钮随选择可用 ***/\r\nfunction doCheck(){\r\n\tvar none = getSelectNames().length==0;\r\n\ttry{\r\n\t\tparent.$(\"#btn_Delete_Prop\").attr(\"disabled\", none);\r\n\t\tparent.$(\"#btn_Content_Up\").attr(\"disabled\", none);\r\n\t\tparent.$(\"#btn_Content_Down\").attr(\"disabled\", none);\r\n\t}catch(e){}\r\n}\r\n\r\n/*** 在门户中查看内容 ***/\r\nfunction doView(i){\r\n\tvar url = new KUrl(\"/kass/units/infopublish/desktop/page_info_desktop.jsp\");\r\n\turl.put(\"Tx_SystemFilePath\", Contents[i][1]);\r\n\twindow.open(url.toString());\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other throwable has its buffered output
      // discarded first, so a half-written page is not mixed with the error output.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on every path, including when getPageContext itself failed and the context is
      // still null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
