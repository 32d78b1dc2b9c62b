/*
 * Renders the view-preference form. It reads the six stored values from _CONFIG/model-view.xml
 * under the application path and writes an HTML table of select lists whose option values are the
 * literals the save page stores. A trailing script preselects the stored values and sends the
 * user's choices to action_other_save.jsp. escapeJs makes the stored strings fit inside
 * double-quoted JavaScript literals in that script. KBus.hasModel checks for PreviewModel and
 * WebdavModel decide which options and rows exist, so the same stored value may or may not have a
 * matching option.
 */
package org.apache.jsp.basic.system.view.other;

import com.kass.bus.KBus;
import com.kass.commons.utils.KXmlTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fother_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  // Escapes a value for use inside a double-quoted JavaScript string within a script block
  private static String escapeJs(String value) {
    // Visits each character once, so the output is never shorter than the input. A null value
    // throws at value.length(), which is why every caller checks for null first. For example,
    // a"b<c becomes a\"b\x3cc.
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        // Doubling a stored backslash keeps it from joining the next character into a different
        // escape sequence inside the literal.
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become hex escapes, so a stored value containing a closing script tag
        // cannot end the surrounding script element. JavaScript still decodes them back to < and
        // >.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // Raw CR and LF would break the single-line string literal, so they become escape
        // sequences. All other characters, including other control characters, pass through
        // unchanged.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Same one-time lookup of the expression factory and annotation processor from the servlet
   * context as in the save page.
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
      // Requests no error page, a session, an 8192-character buffer and auto-flush. All the
      // implicit objects below come from this one context.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	///////////////////////////////////////////////////////////////////////
	//处理数据
	///////////////////////////////////////////////////////////////////////	
	String xmlpath = KBus.getAppPath() + "/_CONFIG/model-view.xml";
	
	//取得XML配置
	String DefaultSortModel = KXmlTools.getFileElement(xmlpath,"/View/DefaultSortModel");
	String ContextMenuEnabled = KXmlTools.getFileElement(xmlpath,"/View/ContextMenuEnabled");
	String PreviewDbclickOperation = KXmlTools.getFileElement(xmlpath,"/View/PreviewDbclickOperation");
	String DownloadDbclickOperation = KXmlTools.getFileElement(xmlpath,"/View/DownloadDbclickOperation");
	String ModifyDbclickOperation = KXmlTools.getFileElement(xmlpath,"/View/ModifyDbclickOperation");
	String ModifyDbclickOperation_0ffice = KXmlTools.getFileElement(xmlpath,"/View/ModifyDbclickOperation_0ffice");

      out.write("\r\n<script src='/kass/common_js/Global.js'></script>\r\n<html>\r\n<body>\r\n<center>\r\n<div style='width:70%'>\r\n<table border=0 width=100% cellspacing=0 cellpadding=0  style='table-layout:fixed;'>\r\n\t<tr>\t\r\n\t\t<td width=\"70%\" align=\"left\">\r\n\t\t\t");
      out.print(KBus.getLang("v.filedefaultsort"));
      // Option values such as SortByName are printed as fixed literals. These are the strings the
      // save page writes back and the strings setSelectOfVal compares against. Only the visible
      // labels come from KBus.getLang.
      out.write(":\r\n\t\t</td>\r\n\t\t<td align=\"left\">\r\n\t\t\t<select id='DefaultSortModel' name='DefaultSortModel'>\r\n\t\t\t\t<option value=\"");
      out.print("SortByName");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.file+v.name"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print("SortByType");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.file+v.type"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print("SortBySize");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.file+v.size"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print("SortByCreateUser");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.createuser"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print("SortByModifyTime");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.modifytime"));
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\t\r\n\t\t<td align=\"left\">\r\n\t\t\t");
      out.print(KBus.getLang("m.000525"));
      // This setting is stored as the literal text true or false, taken from the two option
      // values.
      out.write(":<!-- m.000525=\u6d4f\u89c8\u6587\u4ef6\u65f6\u662f\u5426\u5f00\u542f\u53f3\u952e\u83dc\u5355\u7684\u64cd\u4f5c -->\r\n\t\t</td>\r\n\t\t<td align=\"left\">\r\n\t\t\t<select id='ContextMenuEnabled' name='ContextMenuEnabled'>\r\n\t\t\t\t<option value=\"true\">");
      out.print(KBus.getLang("v.yes"));
      out.write("</option>\r\n\t\t\t\t<option value=\"false\">");
      out.print(KBus.getLang("v.no"));
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t");
 // The whole PreviewDbclickOperation row is written only when PreviewModel is present. Without it,
 // the page has no #PreviewDbclickOperation element for the script to preselect or for doSave to
 // read.
 if(KBus.hasModel("PreviewModel")){ 
      out.write("\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\t\r\n\t\t<td align=\"left\">\r\n\t\t\t");
      out.print(KBus.getLang("m.000526"));
      out.write(":<!-- m.000526=\u5177\u5907\u9884\u89c8\u6743\u9650\u53cc\u51fb\u6587\u4ef6\u540d\u79f0\u65f6\u6267\u884c\u7684\u64cd\u4f5c -->\r\n\t\t</td>\r\n\t\t<td align=\"left\">\r\n\t\t\t<select id='PreviewDbclickOperation' name='PreviewDbclickOperation'>\r\n\t\t\t\t<option value=\"");
      out.print("Detail");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</option>\r\n\t\t\t\t");
 // This check sits inside the identical check around the row, so when reached it always passes and
 // the Preview option is always written.
 if(KBus.hasModel("PreviewModel")){ 
      out.write("\r\n\t\t\t\t\t<option value=\"");
      out.print("Preview");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("</option>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t");
 } 
      out.write("\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\t\r\n\t\t<td align=\"left\">\r\n\t\t\t");
      out.print(KBus.getLang("m.000527"));
      out.write(":<!-- m.000527=\u5177\u5907\u4e0b\u8f7d\u6743\u9650\u53cc\u51fb\u6587\u4ef6\u540d\u79f0\u65f6\u6267\u884c\u7684\u64cd\u4f5c -->\r\n\t\t</td>\r\n\t\t<td align=\"left\">\r\n\t\t\t<select id='DownloadDbclickOperation' name='DownloadDbclickOperation'>\r\n\t\t\t\t<option value=\"");
      out.print("Detail");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</option>\r\n\t\t\t\t");
 // The download, modify and office rows always exist, but their Preview option depends on
 // PreviewModel. If Preview is stored and PreviewModel is absent, no option matches and the select
 // shows its first option, Detail.
 if(KBus.hasModel("PreviewModel")){ 
      out.write("\r\n\t\t\t\t\t<option value=\"");
      out.print("Preview");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.preview+v.file"));
      out.write("</option>\r\n\t\t\t\t");
 } 
      out.write("\t\t\t\t\r\n\t\t\t\t<option value=\"");
      out.print("Download");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.download+v.file"));
      out.write("</option>\t\t\t\t\r\n\t\t\t\t<option value=\"");
      out.print("DownloadOpen");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("</option>\t\t\t\t\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\t\r\n\t\t<td width=32% align=\"left\">\r\n\t\t\t");
      out.print(KBus.getLang("m.000528"));
      out.write(":<!-- m.000528=\u5177\u5907\u4fee\u6539\u6743\u9650\u53cc\u51fb\u6587\u4ef6\u540d\u79f0\u65f6\u6267\u884c\u7684\u64cd\u4f5c -->\r\n\t\t</td>\r\n\t\t<td width=60% align=\"left\">\r\n\t\t\t<select id='ModifyDbclickOperation' name='ModifyDbclickOperation'>\r\n\t\t\t\t<option value=\"");
      out.print("Detail");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</option>\r\n\t\t\t\t");
 if(KBus.hasModel("PreviewModel")){ 
      out.write("\r\n\t\t\t\t\t<option value=\"");
      out.print("Preview");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.preview+v.file"));
      out.write("</option>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t<option value=\"");
      out.print("Download");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.download+v.file"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print("DownloadOpen");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("</option>\t\t\t\t\r\n\t\t\t\t<option value=\"");
      out.print("CheckOutModify");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\t\r\n\t\t<td width=32% align=\"left\">\r\n\t\t\t");
      out.print(KBus.getLang("m.000528"));
      // Reuses the previous row's label key, adding an office-type suffix, for the separate
      // ModifyDbclickOperation_0ffice setting.
      out.write("(office");
      out.print(KBus.getLang("v.type"));
      out.write("):<!-- m.000528=\u5177\u5907\u4fee\u6539\u6743\u9650\u53cc\u51fb\u6587\u4ef6\u540d\u79f0\u65f6\u6267\u884c\u7684\u64cd\u4f5c -->\r\n\t\t</td>\r\n\t\t<td width=60% align=\"left\">\r\n\t\t\t<select id='ModifyDbclickOperation_0ffice' name='ModifyDbclickOperation_0ffice'>\r\n\t\t\t\t<option value=\"");
      out.print("Detail");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</option>\r\n\t\t\t\t");
 if(KBus.hasModel("PreviewModel")){ 
      out.write("\r\n\t\t\t\t\t<option value=\"");
      out.print("Preview");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.preview+v.file"));
      out.write("</option>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t<option value=\"");
      out.print("Download");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.download+v.file"));
      out.write("</option>\r\n\t\t\t\t<option value=\"");
      out.print("DownloadOpen");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.downloadandopenfile"));
      out.write("</option>\t\t\t\t\r\n\t\t\t\t<option value=\"");
      out.print("CheckOutModify");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.checkoutmodifyfile"));
      out.write("</option>\r\n\t\t\t\t\r\n\t\t\t\t");
 // RemoteModify is offered only in the office select, and only when WebdavModel is present.
 if(KBus.hasModel("WebdavModel")){ 
      out.write("\r\n\t\t\t\t\t<option value=\"");
      out.print("RemoteModify");
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.officeremotemodify"));
      out.write("</option>\r\n\t\t\t\t");
 } 
      // The save button runs doSave, defined in the script below. The close button calls
      // KWin.Page_Close on this window.
      out.write("\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave();\" >");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n</div>\r\n<center>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t");
 // A preselect call is emitted only for a non-null, non-empty stored value. The value goes through
 // escapeJs because it is placed between the double quotes of a JavaScript string.
 if(DefaultSortModel != null && DefaultSortModel.length() > 0){ 
      out.write("\r\n\t\tsetSelectOfVal($(\"#DefaultSortModel\"),\"");
      out.print(escapeJs(DefaultSortModel));
      out.write("\");\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
 if(ContextMenuEnabled != null && ContextMenuEnabled.length() > 0){ 
      out.write("\r\n\t\tsetSelectOfVal($(\"#ContextMenuEnabled\"),\"");
      out.print(escapeJs(ContextMenuEnabled));
      out.write("\");\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
 if(PreviewDbclickOperation != null && PreviewDbclickOperation.length() > 0){ 
      out.write("\r\n\t\tsetSelectOfVal($(\"#PreviewDbclickOperation\"),\"");
      out.print(escapeJs(PreviewDbclickOperation));
      out.write("\");\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
 if(DownloadDbclickOperation != null && DownloadDbclickOperation.length() > 0){ 
      out.write("\r\n\t\tsetSelectOfVal($(\"#DownloadDbclickOperation\"),\"");
      out.print(escapeJs(DownloadDbclickOperation));
      out.write("\");\r\n\t");
 } 
      out.write("\r\n\t\r\n\t");
 if(ModifyDbclickOperation != null && ModifyDbclickOperation.length() > 0){ 
      out.write("\r\n\t\tsetSelectOfVal($(\"#ModifyDbclickOperation\"),\"");
      out.print(escapeJs(ModifyDbclickOperation));
      out.write("\");\r\n\t");
 } 
      out.write("\r\n\t");
 if(ModifyDbclickOperation_0ffice != null && ModifyDbclickOperation_0ffice.length() > 0){ 
      out.write("\r\n\t\tsetSelectOfVal($(\"#ModifyDbclickOperation_0ffice\"),\"");
      out.print(escapeJs(ModifyDbclickOperation_0ffice));
      out.write("\");\r\n\t");
 } 
      // setSelectOfVal marks every option whose value equals the stored string as selected, so a
      // value with no matching option changes nothing. doSave reads the current value of each of
      // the six selects, puts them on a KUrl for action_other_save.jsp under the same names the
      // save page reads, and opens that URL with KWin.Dialog_Open.
      out.write("\r\n});\r\n\r\n\r\nfunction setSelectOfVal(obj,val){\r\n\tobj.find(\"option\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"selected\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\t\r\nfunction doSave(){\t\r\n\tvar url = new KUrl(\"/kass/basic/system/view/other/action_other_save.jsp\");\t\r\n\turl.put(\"DefaultSortModel\",$(\"#DefaultSortModel\").val());\t\r\n\turl.put(\"ContextMenuEnabled\",$(\"#ContextMenuEnabled\").val());\t\r\n\turl.put(\"PreviewDbclickOperation\",$(\"#PreviewDbclickOperation\").val());\t\r\n\turl.put(\"DownloadDbclickOperation\",$(\"#DownloadDbclickOperation\").val());\t\r\n\turl.put(\"ModifyDbclickOperation\",$(\"#ModifyDbclickOperation\").val());\t\r\n\turl.put(\"ModifyDbclickOperation_0ffice\",$(\"#ModifyDbclickOperation_0ffice\").val());\r\n\tKWin.Dialog_Open(window, '");
      out.print(KBus.getLang("v.dialog"));
      out.write("', url.toString(), 250, 100);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is ignored. Any other throwable clears buffered output, when there is a
      // buffer, before the page context handles it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
