/*
 * Renders a dialog that lists caller-supplied items in a grid and returns the user's choice.
 * Request parameters decide whether rows get checkboxes or radio buttons (B_IsMultiSelect), the
 * column title (Tx_ItemName), the rows (comma-separated Tx_ItemList) and an optional callback
 * (Tx_SelectJs). Item text is HTML- then JS-escaped before it is written into the client script
 * that adds each row. The emitted doSelect gathers checked values, hands them to the window helper
 * as one value or an array, evaluates the callback in the parent window and closes the dialog.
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

public final class page_005fselect_005fitem_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Called once before requests; stores the expression factory and the context-attribute
   * annotation processor, which may be null.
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
      // No error page, session required, 8192-character buffer, auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	//是否可以多选
	boolean IsMultiSelect = true;
	// Only the value "false" (any casing) switches to single selection; a missing value or
	// anything else, e.g. "no", keeps multi-select.
	String TMP_IsMultiSelect = JspTools.getPara(request, "B_IsMultiSelect");
	if( TMP_IsMultiSelect !=null && TMP_IsMultiSelect.equalsIgnoreCase("false") ){
		IsMultiSelect = false;
	}
	
	//名称
	String ItemName = JspTools.getPara(request, "Tx_ItemName");
	// Empty or missing name falls back to the localized "v.name" text.
	if( ItemName ==null || ItemName.length()==0 ){
		ItemName = KBus.getLang("v.name");
	}
	
	//列表
	String TMP_ItemList = JspTools.getPara(request, "Tx_ItemList");
	// A missing parameter gives null and no rows; "a,,b" splits into "a", "", "b", and
	// String.split drops trailing empty tokens, so "a,b," yields two.
	String[] ItemList = TMP_ItemList == null ? null : TMP_ItemList.split(",");
	
	//回调JS
	String SelectJs = JspTools.getCallbackPara(request, "Tx_SelectJs") == null ? "" : JspTools.getCallbackPara(request, "Tx_SelectJs") ;

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='overflow:hidden'>\r\n\r\n<!-- 电子表格 !-->\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:85%;\"></div>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSelect();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/** 加载电子表格 ***/\r\n$(document).ready(function(){\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      // HTML-escaped first because the grid inserts the text as markup, then JS-escaped because it
      // lands inside a script string literal.
      out.print(JspTools.jsESC(JspTools.htmlESC(ItemName)));
      out.write("\", \"90%\", \"\");\r\n\t\r\n\t");
 
		if( ItemList !=null ){
			for(int xx=0; xx<ItemList.length; xx++){
				// Empty tokens from doubled commas are skipped; tokens are not trimmed, so " b"
				// keeps its leading space.
				if( ItemList[xx]!=null && ItemList[xx].length()!=0){				
		
      out.write("\r\n\t\r\n\t");
 // The flag is fixed for the request, so every row gets the same input type.
 if(IsMultiSelect){ 
      out.write("\r\n\tvar data1 = \"<input type=checkbox value=\\\"");
      out.print(JspTools.jsESC(JspTools.htmlESC(ItemList[xx])));
      out.write("\\\">\";\r\n\t");
 }else{
      // All radios share the name ItemRadio, which lets the browser keep just one checked; they
      // also share the same id.
      out.write("\r\n\tvar data1 = \"<input type=radio id='ItemRadio' name='ItemRadio' value=\\\"");
      out.print(JspTools.jsESC(JspTools.htmlESC(ItemList[xx])));
      out.write("\\\">\";\r\n\t");
 }
      out.write("\r\n\tvar data2 = \"");
      // The second cell shows the same escaped text that the input carries as its value.
      out.print(JspTools.jsESC(JspTools.htmlESC(ItemList[xx])));
      out.write("\";\r\n\t$('#DataGrid_Div').Datagrid_AddRow(data1, data2);\r\n\t");
			}
		}
	}
      out.write("\r\n});\r\n\r\nfunction doSelect(){\r\n\t");
 // Only one branch of doSelect is emitted; in either, nothing checked means the dialog closes
 // without setting a result or running the callback.
 if(IsMultiSelect){ 
      out.write("\r\n\t\tif( $(\"#DataGrid_Div\").find(\"input[type=checkbox][@checked]\").length==0 ){\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t\treturn;\r\n\t\t}\r\n\t\tvar result = new Array();\r\n\t\tvar index = 0;\r\n\t\t$(\"#DataGrid_Div\").find(\"input[type=checkbox][@checked]\").each(function(){\r\n\t\t\tresult[index] = $(this).val();\r\n\t\t\tindex++;\r\n\t\t});\t\r\n\t\tKWin.SetResultOfSelectMulti(result);\r\n\t");
 }else{ 
      out.write("\r\n\t\tif( $(\"#DataGrid_Div\").find(\"input[type=radio][@checked]\").length==0 ){\r\n\t\t\tKWin.Dialog_Close(window);\r\n\t\t\treturn;\r\n\t\t}\r\n\t\tvar result = \"\";\r\n\t\tif( $(\"#DataGrid_Div\").find(\"input[type=radio][@checked]\").length>0 ){\r\n\t\t\tresult = $(\"#DataGrid_Div\").find(\"input[type=radio][@checked]\").val();\r\n\t\t}\r\n\t\tKWin.SetResultOfSelectOne(result);\r\n\t");
 } 
      out.write("\r\n\t\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t");
 if( SelectJs.length()>0 ){ 
      // The callback runs after the result has been handed over and before the dialog closes, so
      // the parent can read the selection.
      out.write("ParentObj.eval(\"" + JspTools.jsESC(SelectJs) + "\")");
 } 
      out.write("\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Partial output is cleared before error handling; an IOException while clearing is
        // swallowed.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Releases the PageContext on every path, success or failure.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
