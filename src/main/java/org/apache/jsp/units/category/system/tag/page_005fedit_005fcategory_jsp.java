/*
 * Renders the add or edit dialog for a tag category. An empty or missing Tx_TagCategory parameter
 * means adding; any other value means editing that category. In edit mode the page asks KBus for
 * the category's user ids and pre-fills both inputs, running request or model values through
 * escapeHtml for attributes and escapeJs for script literals. The emitted doSave builds a GET URL
 * to action_edit_category.jsp from the inputs and sends the dialog there. doSelectUser and
 * setSelectUser fill the user-id field through the KWin multi-select window.
 */
package org.apache.jsp.units.category.system.tag;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fedit_005fcategory_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Replaces the five HTML-special characters with entities, so a value can sit in either a
   * single- or double-quoted attribute; for example a'b<c becomes a&#39;b&lt;c. Null comes back as
   * null, and every other character is copied unchanged.
   */
  private static String escapeHtml(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String escapeJs(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c == '/' || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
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
      // Requests a session, no error page URL, an 8192-byte output buffer and auto-flush; the
      // catch block clears this buffer when a failure comes before anything has been flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// A missing parameter becomes the empty string, so the length test below can choose the mode
	// without a null check.
	String cur_category = JspTools.getPara(request, "Tx_TagCategory")==null?"":JspTools.getPara(request, "Tx_TagCategory");
	boolean  isEdit  = cur_category.length()>0;	
	
	String  userids="";
	if(isEdit){
		// The user ids are looked up only when editing; in add mode the field stays empty. The
		// result is cast straight to String, so any other return type fails here with a
		// ClassCastException.
		userids  = (String)KBus.invoke("CategoryModel", "getTagCategoryUserIds", new Object[]{cur_category});		
	}

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<table width=100% border=0 align=center cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=40%>");
      out.print(KBus.getLang("v.tag+v.category+v.name"));
      out.write(":</td>\r\n\t\t<td><input id='Tx_TagCategory' name='Tx_TagCategory' value='");
      out.print(escapeHtml(cur_category));
      out.write("' style='width:100%'></td>\r\n\t</tr>\r\n\t<tr><td colspan='2' height=5></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("m.000722"));
      out.write(":</td><!--  m.000722=可增加标签的用户列表 -->\r\n\t\t<td><table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input id=\"Pk_UserIds\" name=\"Pk_UserIds\" value='");
      out.print(escapeHtml(userids) );
      // The user-id input is disabled, so it can't be typed into; doSave and setSelectUser read
      // and write it through jQuery .val() instead.
      out.write("' disabled ></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button id=\"SelectUser\" name=\"SelectUser\" onClick=\"doSelectUser();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>&nbsp;</td>\r\n\t\t<td>");
      out.print(KBus.getLang("m.000723"));
      out.write("</td><!-- m.000723=允许指定用户在选择标签页面中添加新标签 -->\r\n\t</tr>\r\n</table>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\t\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nfunction doSave(){\r\n\r\n\tvar Tx_TagCategory = $(\"#Tx_TagCategory\").val();\r\n\tvar Pk_UserIds = $(\"#Pk_UserIds\").val();\r\n\tif(Tx_TagCategory.length==0 ){\r\n\t\tKWin.Dialog_Close(window);\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/category/system/tag/action_edit_category.jsp\");\t\r\n\turl.put(\"Tx_TagCategory\",Tx_TagCategory);\t\r\n\t");
// The original name is added only in edit mode, so an edit request carries both the name the
// dialog opened with and the typed one, while an add request sends only the new name.
if(isEdit){
      out.write("\r\n\t\turl.put(\"Tx_OldTagCategory\",\"");
      out.print(escapeJs(cur_category));
      out.write("\");\r\n\t");
}
      out.write("\r\n\turl.put(\"Pk_UserIds\",Pk_UserIds);\t\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction doSelectUser(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"setSelectUser()\" , $(\"#Pk_UserIds\").val());\r\n}\r\nfunction setSelectUser(){\r\n\tvar userid = KWin.GetResultOfSelectMulti();\t\r\n\t$(\"#Pk_UserIds\").val(userid);\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other failure discards output still in the
      // buffer and hands the exception to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context obtained above is released even after an
      // exception.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
