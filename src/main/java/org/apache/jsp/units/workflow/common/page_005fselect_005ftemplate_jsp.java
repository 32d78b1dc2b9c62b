/*
 * Renders a dialog page for choosing a process template, with a category tree in a left iframe and
 * the template list for the chosen category in a right iframe. Request parameters are read once
 * per request and written, escaped, into inline JavaScript. Clicking a category reloads the right
 * iframe with the category name and the two launch flags; the right frame reports a pick back
 * through doSelectTemplate. The select button stores the pick as the dialog result, runs the
 * optional callback statement in the parent window and closes the dialog.
 */
package org.apache.jsp.units.workflow.common;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

public final class page_005fselect_005ftemplate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory
      .getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /** Escapes a value for use inside a JavaScript string literal */
  private static String escapeJs(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Runs once before any request and caches the expression factory and the annotation processor
    // from the servlet context.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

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
      // Opens the page context with a session, an 8192-character buffer and auto-flush; out and
      // session are taken from it.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	/** 1. 获取上一页的参数 **/
	String SelectJs = JspTools.getCallbackPara(request, "Tx_SelectJs")==null?"":JspTools.getCallbackPara(request, "Tx_SelectJs");  // 返回选中模板名称后, 要执行的操作
	
	// Each parameter is fetched again when it is not null; a missing value becomes "", so escapeJs
	// and the later length check never see null.
	String IsLaunchProcess       = JspTools.getPara(request, "B_IsLaunchProcess") == null?"":JspTools.getPara(request, "B_IsLaunchProcess");
	String IsLaunchProcessOfFile = JspTools.getPara(request, "B_IsLaunchProcessOfFile") == null?"":JspTools.getPara(request, "B_IsLaunchProcessOfFile");
	

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<div id='BodyContainer' style='width:100%;margin-top:5px;'>\r\n\t<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t\t <tr>\r\n\t\t\t <td width=200 valign='top'>   \r\n\t\t\t\t");
      // Visible labels are looked up by key at render time; the HTML comments beside them give the
      // key's meaning.
      out.print(KBus.getLang("m.000673") );
      out.write(":<!-- m.000673=流程模板分类列表 -->\r\n\t\t\t </td>\r\n\t\t\t <td width=5px></td>\r\n\t\t\t <td valign='top'>\r\n\t\t\t\t");
      out.print(KBus.getLang("m.000674") );
      out.write(": <span id='Span_SelectedCategoryName'></span><!-- m.000674=分类中的流程模板列表 -->\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t <tr height=300>\r\n\t\t\t <!-----  分类树 ------>\r\n\t\t\t <td valign=top><iframe src=\"page_select_template_left.jsp\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe></td>\r\n\t\t\t <td width=5px></td>\r\n\t\t\t <td valign=top><iframe id=\"IFrame_TemplateList\" src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\" scrolling=no></iframe></td>\r\n\t\t</tr>\r\n\t</table>\r\n</div>\r\n\r\n<div id='BottonContainer' style='text-align:right; width:100%; margin-top:10px;'>\r\n\t<button onclick=\"doSave()\">");
      out.print(KBus.getLang("v.select") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel") );
      out.write("</button>\t\t\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function() {\r\n\t/** 设置页面标题, 调整下页面尺寸 ***/\r\n\tKWin.Dialog_SetTitle(window, \"");
      out.print(KBus.getLang("v.select+v.process+v.template") );
      // doSelectCategory clears any earlier template pick, so a template from a previous category
      // cannot be saved, then points the right iframe at the list page for the new category.
      out.write("\");\r\n\tKWin.Dialog_SetSize(window, 650, 400);\r\n})\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 定义全局变量: 选中的模板名称 ***/\r\nvar SelectedTemplate = \"\";\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 点击选择左侧的某个分类时，执行该函数 ***/\r\nfunction doSelectCategory(categoryName){\t\r\n\tSelectedTemplate = \"\";\r\n\t$('#Span_SelectedCategoryName').html(categoryName);\r\n\r\n\tvar url = new KUrl(\"page_select_template_right.jsp\");\r\n\turl.put(\"Tx_CategoryName\", categoryName);\t\r\n\turl.put(\"B_IsLaunchProcess\", \"");
      // Both flags are forwarded unchanged to the list page, placed inside double-quoted
      // JavaScript strings, which is why they are escaped.
      out.print( escapeJs(IsLaunchProcess) );
      out.write("\");\r\n\turl.put(\"B_IsLaunchProcessOfFile\", \"");
      out.print( escapeJs(IsLaunchProcessOfFile) );
      // doSave does nothing until a template has been picked in the right frame.
      out.write("\");\r\n\t$('#IFrame_TemplateList').attr(\"src\", url);\r\n}\r\n/** 点击选择右侧的某个模板时，执行该函数 ***/\r\nfunction doSelectTemplate(templateName){\r\n\tSelectedTemplate = templateName;\r\n}\r\n</script>\r\n\r\n\r\n\r\n<script>\r\n/** 选择流程模板完毕，转入下一阶段 ***/\r\nfunction doSave(){\r\n\tif(SelectedTemplate.length==0)\r\n\t\treturn;\r\n\r\n\tKWin.SetResultOfSelectOne( SelectedTemplate );\r\n\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t");
   // The callback is emitted only when one was given; its text is escaped into a string literal
   // that the parent window's eval then runs as code.
   if(SelectJs.length() > 0){
    out.write("ParentObj.eval(\"" + escapeJs(SelectJs) + "\")");
	}
  
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (java.lang.Throwable t) {
      // SkipPageException ends the page quietly; any other error discards buffered output and is
      // handed to the page context's error handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path so the page context is returned to the factory even after an error.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
