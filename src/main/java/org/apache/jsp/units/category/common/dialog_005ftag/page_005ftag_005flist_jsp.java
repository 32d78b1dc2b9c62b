/*
 * Builds the tag list shown in the right pane of the tag picker. It asks CategoryModel, through
 * KBus, for the tag names under Tx_TagCategory and whether the current thread's user may add a
 * tag. It then writes a disabled input holding the comma-separated selection, plus a script that
 * fills a Datagrid with one row per non-empty name. In single-select mode each row gets a radio
 * button; otherwise it gets a checkbox, pre-checked when the name is already in the selection.
 * That input is the state: getTagMap re-splits it on every click, and each click writes the new
 * value both back to it and to parent.Tx_SelectValue.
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
	页面：标签名字列表
	
	参数：
		Tx_TagCategory ：标签分类参数
		Tx_SelectValue : 选中的值，为字符串，假如是选中两个值，其为AAA,BBB (多选用逗号分隔)
		Tx_IsSelectOne : 是否单选(true/false)
		
 */
public final class page_005ftag_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Same escaping as in the picker page: output is safe inside either quote style of a JavaScript
   * literal, and null becomes "".
   */
  private static String jsString(String s) {
    if (s == null) return "";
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

  /**
   * Escapes the five HTML-special characters for text or quoted attribute values; null becomes "".
   * For example O'Neil & Co becomes O&#39;Neil &amp; Co.
   */
  private static String htmlText(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length() + 16);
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

  public void _jspInit() {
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
      // Arguments: no error page, a session is needed, an 8192-byte buffer, and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
//得到一些传参
String Tx_IsSelectOne = (JspTools.getPara(request, "Tx_IsSelectOne")==null)?"false":JspTools.getPara(request, "Tx_IsSelectOne");
// An absent category becomes "" and is passed as-is to both CategoryModel calls below.
String Tx_TagCategory = (JspTools.getPara(request, "Tx_TagCategory")==null)?"":JspTools.getPara(request, "Tx_TagCategory");

//获得所有标签名
String[] tagNames = (String[])KBus.invoke("CategoryModel", "getSubTagNames", new Object[]{Tx_TagCategory});
//获得选中的标签名，数据格式：   名字,名字,名字,名字...
String selectTagNames = (JspTools.getPara(request, "Tx_SelectValue")==null)?"":JspTools.getPara(request, "Tx_SelectValue");
//是否有权限添加
boolean canAdd = (Boolean)KBus.invoke("CategoryModel", "canAddTag", new Object[]{Tx_TagCategory, KBus.getThreadUserId()});

// Only "true", ignoring case, selects radio mode. "TRUE" gives radios, while a missing parameter
// (defaulted to "false") or "yes" gives checkboxes.
boolean isSelectOne = (Tx_IsSelectOne.equalsIgnoreCase("true"))?true:false;
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='overflow:hidden;margin:0px'>\r\n<div style='padding-bottom:5px;height:25px;'><input id='Tx_SelectValue' name='Tx_SelectValue' value='");
      // The attribute is single-quoted, so htmlText turns ' into &#39;. The browser decodes it
      // back, so .val() in getTagMap sees the raw comma-separated names.
      out.print(htmlText(selectTagNames));
      out.write("' style='width:100%' disabled></div>\r\n<!-- 电子表格 !-->\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:85%;\"></div>\t\t\r\n");
// The new-tag button is written only for users allowed to add tags.
if(canAdd){
      out.write("\r\n\t<div style='text-align:right;padding-right:10px;height:25px'><button onclick=\"doNewTag();\">");
      out.print( KBus.getLang("v.new+v.tag+v.name"));
      out.write("</button></div>\r\n");
}
      out.write("\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t");
// Leaves 80 px below the grid when the button row exists and 50 px otherwise.
if(canAdd){
      out.write("\r\n\t\t$(\"#Button_div\").show();\r\n\t\t$(\"#DataGrid_Div\").height(  $(document).height() - $(\"#Input_div\").height() - $(\"#Button_div\").height()-80 );\r\n\t");
}else{
      out.write("\t\t\r\n\t\t$(\"#DataGrid_Div\").height(  $(document).height() - $(\"#Input_div\").height() - $(\"#Button_div\").height()-50 );\r\n\t");
}
      out.write("\t\r\n});\r\n/** 加载电子表格 ***/\r\n$(document).ready(function(){\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.tag+v.name"));
      out.write("\", \"90%\", \"\");\r\n\t\r\n\tvar map = getTagMap();\r\n\t");
// A null array writes no rows, and null or empty names are skipped, so the grid may end up empty.
if(tagNames!=null){
			for(int i=0; i<tagNames.length; i++){
				if(tagNames[i]!=null && tagNames[i].length()!=0){
      out.write('\r');
      out.write('\n');
      out.write('\t');
if(isSelectOne){
      out.write("\t\r\n\t\t\t\r\n\t\t\tvar data1 = \"<input type=radio id='item_radio' name='item_radio' value=\\\"");
      out.print(jsString(htmlText(tagNames[i])));
      out.write("\\\" onclick='doClickRadio(this)'>\";\r\n\t\t\t\r\n\t");
}else{
      out.write("\r\n\t\t\tif(map.containsKey(\"");
      // The lookup uses the raw name, only JavaScript-escaped, because getTagMap holds the raw
      // values split from the input.
      out.print(jsString(tagNames[i]));
      out.write("\")){\r\n\t\t\t\tvar data1 = \"<input type=checkbox value=\\\"");
      out.print(jsString(htmlText(tagNames[i])));
      out.write("\\\" onclick='doClickTagName(this)' checked>\";\r\n\t\t\t}else{\r\n\t\t\t\tvar data1 = \"<input type=checkbox value=\\\"");
      out.print(jsString(htmlText(tagNames[i])));
      out.write("\\\" onclick='doClickTagName(this)'>\";\r\n\t\t\t}\r\n\t\t");
}
      out.write("\r\n\t\tvar data2 = \"");
      // The cell text is HTML-escaped so that a name containing markup shows literally.
      out.print(jsString(htmlText(tagNames[i])));
      out.write("\";\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(data1, data2);\r\n\t");
}}}
      // Setting parent.TagWindows after the rows are added lets the dialog reach this frame. On a
      // checkbox click, doClickTagName toggles the clicked name in a fresh map, then writes the
      // map's keys back as the selection. doClickRadio replaces the selection with the single
      // checked value.
      out.write("\r\n\tparent.TagWindows =window;\r\n});\r\n\r\nfunction getTagMap(){\r\n\tvar tmap = new HashMap();\r\n\tvar tstrings = $(\"#Tx_SelectValue\").val().split(\",\");\r\n\tif(tstrings.length>0){\r\n\t\tfor(var i=0;i<tstrings.length;i++){\r\n\t\t\tif(tstrings[i].length>0)\r\n\t\t\t\ttmap.put(tstrings[i],\"1\");\r\n\t\t}\r\n\t}\r\n\treturn tmap;\r\n}\r\n\r\nfunction doClickRadio(obj){\t\t\r\n\tvar tagname = $(\"input[@type=radio][@checked]\").val();\r\n\tparent.Tx_SelectValue = tagname;\r\n\t$(\"#Tx_SelectValue\").val(tagname);\r\n\r\n}\r\n\r\nfunction doClickTagName(obj){\t\t\r\n\tvar tagname = obj.value;\r\n\tvar tmap = getTagMap();\t\t\r\n\tif(tmap.containsKey(tagname)){\r\n\t\ttmap.remove(tagname);\r\n\t}else{\r\n\t\ttmap.put(tagname,\"1\");\r\n\t}\t\t\r\n\tparent.Tx_SelectValue = tmap.keys()+\"\";\r\n\t$(\"#Tx_SelectValue\").val(parent.Tx_SelectValue);\r\n}\r\n\r\nfunction refrshPage(tagcategory){\r\n\tvar url = new KUrl(\"page_tag_list.jsp\");\r\n\turl.put(\"Tx_TagCategory\",tagcategory);\r\n\twindow.location=url.toString();\r\n}\r\n\r\nfunction doNewTag(){\r\n\tvar url = new KUrl(\"/kass/units/category/system/tag/page_add_tag.jsp\");\t\t\r\n\turl.put(\"Tx_TagCategory\",\"");
      // The current category is passed to the add-tag dialog so the new tag is created under it.
      out.print(jsString(Tx_TagCategory));
      out.write("\");\r\n\tKWin.Dialog_Open(window, '");
      out.print( KBus.getLang("v.new+v.tag") );
      out.write("', url.toString(), 350, 120);\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // Other than SkipPageException, any failure discards the buffered output and goes to the
      // page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Always runs, so the page context is returned even when rendering fails.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
