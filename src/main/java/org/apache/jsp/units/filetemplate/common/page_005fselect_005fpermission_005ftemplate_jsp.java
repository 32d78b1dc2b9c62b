/*
 * Renders a dialog for choosing a permission template, laid out as a left tree pane and a right
 * content pane, each an iframe. Both iframes start with an empty src, and a jQuery ready handler
 * later points them at the permission-template tree page and content page. The Select button reads
 * TreeWindows.SelectNode and stores it through KWin.SetResultOfSelectOne. If the request carried a
 * Tx_SelectJs callback, the parent window evaluates it before the dialog closes. Every visible
 * label is looked up through KBus.getLang.
 */
package org.apache.jsp.units.filetemplate.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * 权限模板选择(公共)
 *
 */
@SuppressWarnings({"unused","serial","rawtypes","unchecked"})
public final class page_005fselect_005fpermission_005ftemplate_jsp extends HttpJspBase
    implements JspSourceDependent {

  // Shared by all instances; _jspService obtains a PageContext from it for each request and hands
  // it back in the finally block.
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  // Not assigned anywhere in this class, so getDependants returns null.
  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  // Caches the EL expression factory and annotation processor from the servlet context;
  // _jspService reads neither.
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Writes the whole page in one pass: static markup, localized labels, and the optional callback
  // line, all through the page context's buffered writer.
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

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
      // The arguments are no error page, session required, an 8192-byte buffer, and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

      // A null or empty callback becomes "", so the check before the eval line only has to test
      // the length.
      String para=JspTools.getCallbackPara(request,"Tx_SelectJs");
      if(para==null||para.length()==0){
      	para="";
      }

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Timer.js'></script>\r\n<html>\r\n<body style='margin-top:10px;margin-left:10px;margin-right:10px;margin-bottom:10px;'>\t\r\n<div>");
      out.print(KBus.getLang("v.select+v.permissiontemplate"));
      out.write(":</div>\r\n\t<table height=200 width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t <tr>\r\n\t\t\t  <!-----  用户树 ------>\r\n\t\t\t <td id='KTree_Td' width=180 valign=top height='100%'>  \r\n\t\t\t\t<iframe id='KTree_Iframe' name='KTree_Iframe' frameborder=0 scrolling=no width=100% height=100% src=''></iframe>\r\n\t\t\t </td>\r\n\r\n\t\t\t <td id='Split_Td' width=2></td><!---树与电子表格中的分隔条--->\r\n\t\t\t <td id='KContext_Td' valign=top><!-----  电子表格 ------>\r\n\t\t\t\t<iframe id='KContext_Iframe' name='KContext_Iframe' frameborder=0 scrolling=no style='width:100%; height: 100%;' src=''></iframe>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t</table>\t\r\n\t<div class=\"Div_Button_Container\">\r\n\t\t<button onclick=\"doSelect();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n\t\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      // doSelect stops with message m.000448 when SelectNode's length is 0 or less. Otherwise it
      // records the selection and fetches the parent window that any callback runs in.
      out.write("</button>\t\r\n\t</div>\t\r\n</body>\t\r\n</html>\r\n\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar PageWindows=null;\r\nvar ContentWindows=null;\r\nvar TreeWindows=null;\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\tPageWindows=window;\r\n});\r\n\r\n$(document).ready(function(){\r\n\t$(\"#KTree_Iframe\").attr(\"src\",\"/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate_tree.jsp\");\r\n\t$(\"#KContext_Iframe\").attr(\"src\",\"/kass/units/filetemplate/system/permissiontemplate/page_permissiontemplate_content.jsp\");\r\n});\r\n\r\nfunction doSelect(){\r\n\tvar CurrentSelected = TreeWindows.SelectNode;\r\n\tif(CurrentSelected.length<=0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000448"));
      out.write("\");/*** m.000448=请选择一个模板 ***/\r\n\t\treturn;\r\n\t}\t\r\n\tKWin.SetResultOfSelectOne(CurrentSelected);\r\n\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t");

	// The callback goes through jsESC because it is written inside a double-quoted JavaScript
	// string literal handed to ParentObj.eval. When it is empty, nothing is emitted and doSelect
	// goes straight to closing the dialog.
	if(para.length()>0){out.write("ParentObj.eval(\""+JspTools.jsESC(para)+"\")");}

      out.write("\r\n\tKWin.Dialog_Close(window);\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is swallowed as a deliberate stop. Any other throwable first discards
      // buffered, unsent output so the error page starts clean. If the failure came before a page
      // context existed, the throwable is not passed on.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the factory always gets the context back.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
