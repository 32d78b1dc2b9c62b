/*
 * Renders an HTML dialog that lists tag categories in a grid. Each category gets a checkbox in
 * multi-select mode or a radio button otherwise, and browser-side script keeps the comma-separated
 * selection in a hidden field. On the server, the page reads three request parameters, fetches the
 * category names through KBus.invoke, and writes one script block per nonempty name. Each block
 * adds a grid row and pre-checks it if the name is in the current selection. In the browser,
 * doSelect hands the chosen value to KWin.SetResultOfSelectOne, optionally evaluates the callback
 * script in the parent window, and closes the dialog.
 */
package org.apache.jsp.units.category.common.dialog_005ftag;

import java.util.List;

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

public final class page_005fselect_005ftag_005fcategory_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared factory used to obtain and release the PageContext for each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both fields are set once per servlet instance here, before any request reaches _jspService.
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
      // The arguments mean no error page URL, session required, an 8192-byte buffer and autoflush
      // on, so pageContext.getSession() below returns a session.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// Each parameter is read twice, once for the null check and once for the value, and a missing
	// parameter becomes "" so the later equalsIgnoreCase and length calls never see null.
	String B_IsMutilSelect = com.kass.util.JspTools.getPara(request, "B_IsMutilSelect")!=null ? com.kass.util.JspTools.getPara(request, "B_IsMutilSelect") : "";
	String Tx_SelectJs = com.kass.util.JspTools.getCallbackPara(request, "Tx_SelectJs")!=null ? com.kass.util.JspTools.getCallbackPara(request, "Tx_SelectJs") : "";
	String Tx_SelectValue = com.kass.util.JspTools.getPara(request, "Tx_SelectValue")!=null ? com.kass.util.JspTools.getPara(request, "Tx_SelectValue") : "";

	// Only a case-insensitive "true" turns on multi-select, while "yes", "1" or an absent
	// parameter all give radio buttons.
	boolean MutilSelect = B_IsMutilSelect.equalsIgnoreCase("true")?true:false;
	
	//获得所有的类别
	String[] categories = (String[])com.kass.bus.KBus.invoke("CategoryModel", "getTagCategorys", new Object[0]);
	


      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='overflow:hidden;margin:10px'>\r\n<input type='hidden' id='Tx_SelectValue' name='Tx_SelectValue' style='width:100%' value='");
      // The current selection is HTML-escaped into the hidden field, and the browser's
      // getSelectMap splits this value on commas, so "a,b" preselects categories a and b.
      out.print( com.kass.util.JspTools.htmlESC(Tx_SelectValue) );
      out.write("'>\r\n<div>");
      out.print( com.kass.bus.KBus.getLang("v.tag+v.category+v.list") );
      out.write(":</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:75%;\"></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSelect();\">");
      out.print( com.kass.bus.KBus.getLang("v.select") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print( com.kass.bus.KBus.getLang("v.cancel") );
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/** 加载电子表格 ***/\r\n$(document).ready(function(){\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( com.kass.bus.KBus.getLang("v.tag+v.category") );
      out.write("\", \"90%\", \"\");\r\n\t\r\n\tvar map = getSelectMap();\r\n\t");
// With a null list the grid gets headers but no rows, and null or empty names are skipped so no
// blank rows appear.
if(categories!=null){
	for(int i=0;i<categories.length;i++){
		if(categories[i]==null || categories[i].length()==0)
			continue;
      out.write("\r\n\t\t");
// The choice between checkbox and radio is made on the server, so the emitted script holds only
// one of the two forms for the whole list.
if(MutilSelect){//如果支持多选
      out.write("\r\n\t\t\tif(map.containsKey(\"");
      out.print( categories[i] );
      out.write("\")){\r\n\t\t\t\tvar html = \"<input type=checkbox value=\\\"");
      out.print( categories[i] );
      out.write("\\\" onclick='doCheckboxClick(this)' checked>\";\r\n\t\t\t}else{\r\n\t\t\t\tvar html = \"<input type=checkbox value=\\\"");
      out.print( categories[i] );
      out.write("\\\" onclick='doCheckboxClick(this)'>\";\r\n\t\t\t}\r\n\t\t");
}else{
      out.write("\r\n\t\t\r\n\t\t\tif(map.containsKey(\"");
      out.print( categories[i] );
      // Every radio shares one name, so the browser lets only one be checked, and doCheckboxRadio
      // then copies the checked radio's value into the hidden field.
      out.write("\")){\r\n\t\t\t\tvar html = \"<input type=radio id='radio_tag_category' name='radio_tag_category' value=\\\"");
      out.print( categories[i] );
      out.write("\\\" onclick='doCheckboxRadio(this)' checked>\";\r\n\t\t\t}else{\r\n\t\t\t\tvar html = \"<input type=radio id='radio_tag_category' name='radio_tag_category' value=\\\"");
      out.print( categories[i] );
      out.write("\\\" onclick='doCheckboxRadio(this)'>\";\r\n\t\t\t}\r\n\t\t");
}
      out.write("\t\t\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(html, \"");
      out.print( categories[i] );
      out.write("\");\r\n\t");
	}
}
      // In the emitted script, doCheckboxClick toggles one category in a map rebuilt from the
      // hidden field and writes the keys back joined by commas, so with "a,b" a click on b leaves
      // "a". doSelect returns without closing when the field is empty.
      out.write("\r\n});\r\n\r\n\r\nfunction getSelectMap(){\r\n\tvar tmap = new HashMap();\r\n\tvar tstrings = $(\"#Tx_SelectValue\").val().split(\",\");\r\n\tif(tstrings.length>0){\r\n\t\tfor(var i=0;i<tstrings.length;i++){\r\n\t\t\tif(tstrings[i].length>0)\r\n\t\t\t\ttmap.put(tstrings[i],\"1\");\r\n\t\t}\r\n\t}\r\n\treturn tmap;\r\n}\r\n\r\nfunction doCheckboxClick(obj){\t\t\r\n\tvar category = obj.value;\r\n\tvar tmap = getSelectMap();\r\n\tif(tmap.containsKey(category)){\r\n\t\ttmap.remove(category);\r\n\t}else{\r\n\t\ttmap.put(category,\"1\");\r\n\t}\t\t\t\r\n\t$(\"#Tx_SelectValue\").val(tmap.keys()+\"\");\r\n}\r\n\r\nfunction doCheckboxRadio(obj){\t\t\t\r\n\t$(\"#Tx_SelectValue\").val( $(document).find(\"[type='radio'][@checked]\").val() );\r\n}\r\n\r\nfunction doSelect(){\r\n\tvar result = $(\"#Tx_SelectValue\").val();\r\n\tif(result.length<=0){\r\n\t\treturn;\r\n\t}\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t/*** 设置选中的值存放在缓存里面  ***/\r\n\tKWin.SetResultOfSelectOne(result);\r\n\t");

		// The callback script is written only when supplied; it is escaped for a JavaScript string
		// literal and run by eval in the parent window after the result has been stored.
		if(Tx_SelectJs.length()>0){
			out.write("ParentObj.eval(\""+ com.kass.util.JspTools.jsESC(Tx_SelectJs) +"\")");
		}
      out.write("\r\n\tKWin.Dialog_Close(window);\t\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException ends the page without error handling, while any other failure discards
      // unflushed output and is passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the PageContext to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
