/*
 * Serves a dialog page for picking tag names, with a tag-category list in the left iframe and the
 * chosen category's tags in the right one. Request parameters are read once, defaulted to empty
 * strings, and written into the inline JavaScript through jsString so they land inside
 * double-quoted literals. On document ready the script loads the category page; LoadTagPage loads
 * the tag page for a category. doSelect stores Tx_SelectValue with KWin.SetResultOfSelectOne, may
 * run a callback in the parent window, then closes the dialog.
 */
package org.apache.jsp.units.category.common.dialog_005ftag;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
	页面：选中tag名称
	
	参数：
		Tx_TagCategory：标签分类参数
		Tx_SelectJs : 选中后在父窗口中执行的脚本
		Tx_SelectValue : 选中的值，为字符串，假如是选中两个值，其为AAA,BBB (多选用逗号分隔)
		Tx_IsSelectOne : 是否单选(true/false)
*/
public final class page_005fselect_005ftag_005fname_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory that hands out the page context at the start of each request and takes it back
   * in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  private static String jsString(String s) {
    if (s == null) return "";
    // The extra 16 characters of capacity leave room for a few escapes before the builder must
    // grow.
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': case '>': case '&': case '\u2028': case '\u2029':
          sb.append(String.format("\\u%04x", (int) c)); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspInit() {
    // The EL factory and annotation processor are looked up once per servlet instance, not on each
    // request.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Asks for a session, an 8192-character output buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


//得到一些传参数
String Tx_SelectJs = (JspTools.getCallbackPara(request, "Tx_SelectJs")==null)?"":JspTools.getCallbackPara(request, "Tx_SelectJs");

// Each parameter falls back to "" when absent, so the later length check and jsString calls never
// see null. Only Tx_SelectJs is read through getCallbackPara rather than getPara.
String Tx_TagCategory = (JspTools.getPara(request, "Tx_TagCategory")==null)?"":JspTools.getPara(request, "Tx_TagCategory");

String Tx_SelectValue = (JspTools.getPara(request, "Tx_SelectValue")==null)?"":JspTools.getPara(request, "Tx_SelectValue");

String Tx_IsSelectOne = (JspTools.getPara(request, "Tx_IsSelectOne")==null)?"":JspTools.getPara(request, "Tx_IsSelectOne");


      out.write("\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style=\"margin-top:10; margin-left:10; margin-right:10; margin-bottom:10; overflow:hidden \"> \r\n<table width=100% height=90% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed;'>\r\n\t\r\n\t<tr>\r\n\t\t<!-- 左侧导航 !-->\t\t\r\n\t\t<td width=150>\t\t\t\r\n\t\t\t<div>");
      out.print(KBus.getLang("v.tag+v.category+v.list"));
      out.write(":</div>\r\n\t\t\t<div style='width:100%;height:100%;'>\r\n\t\t\t\t<iframe id='cate_iframe' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\" noresize scrolling=no></iframe>\r\n\t\t\t</div>\t\r\n\t\t</td>\t\t\r\n\t\t<td width=5></td>\r\n\t\t\r\n\t\t<!-- 右侧内容 !-->\r\n\t\t<td>\t\t\t\r\n\t\t\t<div>");
      out.print(KBus.getLang("v.category+v.tag"));
      out.write(":<span id='span_select_category'></span></div>\r\n\t\t\t<div style='width:100%; height: 100%;'>\r\n\t\t\t\t<iframe id='tag_iframe' src=\"\" frameborder=\"0\" width=\"100%\" height=\"100%\" noresize scrolling=no></iframe>\r\n\t\t\t</div>\t\t\r\n\t\t</td>\t\t\r\n\t</tr>\t\r\n</table>\r\n<div class=\"Div_Button_Container\" style='padding-right:10px;'>\r\n\t<button onclick=\"doSelect();\">");
      out.print( KBus.getLang("v.select") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print( KBus.getLang("v.cancel") );
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 总页面的window对象 ****/\r\nvar CateWindows=null;\r\nvar TagWindows=null;\r\n\r\nvar Tx_SelectValue = \"");
      // Becomes the page-level Tx_SelectValue variable, which LoadTagPage forwards to the tag page
      // and doSelect returns as the result.
      out.print(jsString(Tx_SelectValue));
      out.write("\";\r\n\r\n$(document).ready(function(){\r\n\tLoadCatePage(\"");
      // LoadCatePage adds Tx_TagCategory to the category page URL only when it is non-empty, so an
      // empty parameter loads the list unfiltered.
      out.print(jsString(Tx_TagCategory));
      out.write("\");\t\r\n});\r\n\r\n/*** 加载标签分类页面 ***/\r\nfunction LoadCatePage(category){\r\n\tvar url = new KUrl(\"/kass/units/category/common/dialog_tag/page_category_list.jsp\");\r\n\tif(category.length>0){\r\n\t\turl.put(\"Tx_TagCategory\",category);\r\n\t}\t\r\n\t$(\"#cate_iframe\").attr(\"src\",url.toString());\r\n}\r\n\r\n/*** 加载标签页面 （该函数在分类页面加载完毕后，来调用）***/\r\nfunction LoadTagPage(category){\r\n\t$('#span_select_category').html(category);\r\n\tvar url = new KUrl(\"/kass/units/category/common/dialog_tag/page_tag_list.jsp\");\r\n\tif(category.length>0){\r\n\t\turl.put(\"Tx_TagCategory\",category);\r\n\t}\t\r\n\turl.put(\"Tx_SelectValue\",Tx_SelectValue);\r\n\turl.put(\"Tx_IsSelectOne\",\"");
      // The single-select flag is passed through as text; this page does not check that it is true
      // or false.
      out.print(jsString(Tx_IsSelectOne));
      out.write("\");\r\n\t\r\n\t$(\"#tag_iframe\").attr(\"src\",url.toString());\t\r\n}\r\n\r\nfunction SelectCategory(category){\t\r\n\tLoadTagPage(category);\r\n\t\r\n\t$(\"#btn_Category_Edit\").attr(\"disabled\",false);\r\n\t$(\"#btn_Category_Delete\").attr(\"disabled\",false);\t\r\n\t$(\"#btn_tag_Add\").attr(\"disabled\",false);\t\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction doSelect(){\t\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t/*** 设置选中的值存放在缓存里面  ***/\r\n\tKWin.SetResultOfSelectOne(Tx_SelectValue);\r\n\t");
// The parent-window eval line is emitted only when a callback was given; otherwise doSelect just
// stores the value and closes. The callback is escaped into a string literal, and eval then runs
// it as script in the parent window.
if(Tx_SelectJs.length()>0){
      out.write("ParentObj.eval(\"" + jsString(Tx_SelectJs) + "\")");
}
      out.write("\r\n\tKWin.Dialog_Close(window);\t\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other error discards output still in the
      // buffer and is passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // A failure to clear the buffer is ignored so that the error handling below still
            // runs.
            out.clearBuffer();
          } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including errors, so each request's page context is returned to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
