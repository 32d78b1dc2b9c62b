/*
 * Renders an HTML dialog that lists a property's default values as checkboxes, pre-checks those
 * named in the request, and returns the checked values as a comma-separated string. On the server,
 * the page reads the callback script, the property name and the current tag values, then asks
 * KBus.invoke for the property's default-value string and splits both strings on commas. It writes
 * script that adds one grid row per default value and then ticks the checkboxes matching each
 * current value. In the browser, doSelect joins the checked values, hands them to
 * KWin.SetResultOfSelectOne, optionally evaluates the callback in the parent window, and closes
 * the dialog.
 */
package org.apache.jsp.units.category.common;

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

public final class page_005fselect_005ftag_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n");

	// Missing parameters become "" so the later length and split calls run on a non-null string.
	String Tx_SelectJs = com.kass.util.JspTools.getCallbackPara(request, "Tx_SelectJs")!=null ? com.kass.util.JspTools.getCallbackPara(request, "Tx_SelectJs") : "";
	String Tx_PropertyName = com.kass.util.JspTools.getPara(request, "Tx_PropertyName")!=null ? com.kass.util.JspTools.getPara(request, "Tx_PropertyName") : "";

 	// The request parameter read is Tx_TagValue. Splitting "" yields a one-element array holding
 	// "", which can only match a checkbox whose value is also empty.
 	String Tx_TagValues = com.kass.util.JspTools.getPara(request, "Tx_TagValue")!=null ? com.kass.util.JspTools.getPara(request, "Tx_TagValue") : "";
 	String[] TagValues = Tx_TagValues.split(",");
 	
 	// The default values come back as one comma-separated string, so "red,green" gives two rows,
 	// and the split below requires this call to return a non-null string.
 	String Tx_PropertyDefaultValues = (String)com.kass.bus.KBus.invoke("CategoryModel", "getPropertyDefaultValue", new Object[]{Tx_PropertyName});
 	String[] PropertyDefaultValues = Tx_PropertyDefaultValues.split(",");//取得属性的默认值列表

      out.write("\r\n<html>\r\n<body>\r\n<div>");
      out.print( com.kass.bus.KBus.getLang("v.tag+v.list") );
      out.write(":</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:300;\"></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSelect();\">");
      out.print( com.kass.bus.KBus.getLang("v.select") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print( com.kass.bus.KBus.getLang("v.cancel") );
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tKWin.Dialog_SetTitle(window, \"");
      out.print( com.kass.bus.KBus.getLang("v.select+v.tag") );
      out.write("\");\r\n\tKWin.Dialog_SetSize(window, 400, 400);\r\n\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( com.kass.bus.KBus.getLang("v.tag+v.value") );
      out.write("\", \"90%\", \"\");\t\r\n\t\r\n\t");
// Each default value becomes one row whose second column shows the same text. The value is
// HTML-escaped first and then JavaScript-escaped, because it sits in an HTML attribute inside a
// JavaScript string literal.
if(PropertyDefaultValues!=null){
		for(int i=0;i < PropertyDefaultValues.length;i++){
      out.write("\t\t\r\n\t\t\tvar data1 = \"<input type='checkbox' value='");
      out.print( com.kass.util.JspTools.jsESC(com.kass.util.JspTools.htmlESC(PropertyDefaultValues[i])) );
      out.write("'>\";\r\n\t\t\tvar data2= \"");
      out.print( com.kass.util.JspTools.jsESC(com.kass.util.JspTools.htmlESC(PropertyDefaultValues[i])) );
      out.write("\";\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1, data2);\r\n\t");
	}
	}
      out.write("\r\n\t\r\n\t");
// This code is emitted into the same ready handler after the rows are added, so the checkboxes
// exist when scanned. For each requested value it checks every checkbox with an equal value, so a
// request for "red" against defaults "red,green" starts with only the red row checked.
if(TagValues!=null){
		for(int i=0;i < TagValues.length;i++){
      out.write("\r\n\t\t\t\t$(\"#DataGrid_Div\").find(\"[type='checkbox']\").each(function(){\r\n\t\t\t\t\tif( $(this).attr(\"value\")==\"");
      out.print( com.kass.util.JspTools.jsESC(TagValues[i]) );
      out.write("\"){\r\n\t\t\t\t\t\t$(this).attr(\"checked\",true);\r\n\t\t\t\t\t}\r\n\t\t\t\t});\r\n\t");
		}
	} 
      // doSelect joins checked values with commas in grid order, and it stores the result even
      // when nothing is checked, in which case the stored value is an empty string.
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doSelect(){\r\n\tvar selectTags=\"\";\r\n\t$(\"#DataGrid_Div\").find(\"[type='checkbox']\").each(function(){\r\n\t\tif(  $(this).attr(\"checked\") || $(this).attr(\"checked\")==\"true\" ){\r\n\t\t\t\r\n\t\t\tif(selectTags.length==0){\r\n\t\t\t\tselectTags = $(this).val();\r\n\t\t\t}else{\r\n\t\t\t\tselectTags += \",\" + $(this).val();\r\n\t\t\t}\r\n\t\t}\r\n\t});\r\n\t\r\n\t\r\n\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t/*** 设置选中的值存放在缓存里面  ***/\r\n\tKWin.SetResultOfSelectOne(selectTags);\r\n\r\n\t");

		// The callback is written only when supplied; it is escaped for a JavaScript string
		// literal and evaluated in the parent window after the selection has been stored.
		if(Tx_SelectJs.length()>0){
			out.write("ParentObj.eval(\""+ com.kass.util.JspTools.jsESC(Tx_SelectJs) +"\")");
		}
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\t");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly, while other failures clear buffered output and go
      // to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path so the PageContext always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
