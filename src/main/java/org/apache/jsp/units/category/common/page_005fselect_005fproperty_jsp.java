/*
 * Serves a dialog that lists extension property names in a data grid, with radio buttons or with
 * checkboxes when multi-select is on, and returns the chosen names to the window that opened it.
 * On the server the names come from CategoryModel through KBus. When I_BindType is given, the list
 * is narrowed to that bind type. Each remaining name is written into the page's ready handler as
 * one grid row. In the browser, doSelect reads the checked inputs, stores them through KWin,
 * optionally runs the caller's callback in the parent window, and closes the dialog.
 */
package org.apache.jsp.units.category.common;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

public final class page_005fselect_005fproperty_jsp extends HttpJspBase implements JspSourceDependent {

    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
    private static List _jspx_dependants;

    private ExpressionFactory _el_expressionfactory;
    private AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
    }

    public void _jspDestroy() {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {

  PageContext pageContext = null;
  HttpSession session = null;
  ServletContext application = null;
  ServletConfig config = null;
  JspWriter out = null;
  Object page = this;
  JspWriter _jspx_out = null;
  page_005fselect_005fproperty_jsp _jspx_page_this = this;

        try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n");
	
	// Missing parameters become empty strings, so later length tests are enough; multi-select
	// needs a case-insensitive "true".
	String functionname	= JspTools.getCallbackPara(request, "Tx_SelectJs")==null?"":JspTools.getCallbackPara(request, "Tx_SelectJs");	
	String B_MultiSelect_str= JspTools.getPara(request, "B_MultiSelect")==null?"":JspTools.getPara(request, "B_MultiSelect");
	String I_BindType_str  = JspTools.getPara(request, "I_BindType")==null?"":JspTools.getPara(request, "I_BindType");
	boolean B_MultiSelect = B_MultiSelect_str.equalsIgnoreCase("true");
	

	/*** \u8bfb\u53d6\u5165\u4e0b\u5217\u8868 ***/
	String[] propertyList = (String[])KBus.invoke("CategoryModel", "getPropertyList", new Object[]{});
	
	/******* keep only the properties whose bind type matches I_BindType  ***/
		if(I_BindType_str!=null && I_BindType_str.length()>0){
			// Non-matching entries are set to null instead of removed, which keeps the array
			// indexes valid while the loop runs. For example, with I_BindType "2", a property
			// whose bind type is 2 is kept and one whose bind type is 1 is nulled.
			if(propertyList!=null && propertyList.length>0){
				int I_CurBindType = 0;
				for(int i=0; i<propertyList.length; i++){
					// The cast unboxes the returned Integer, so a null result would throw
					// NullPointerException and end in the catch block below.
					I_CurBindType = (Integer)KBus.invoke("CategoryModel", "getPropertyBindType", new Object[]{propertyList[i]});
					if(KStringTools.toInt(I_BindType_str)==I_CurBindType) continue;
					
					propertyList[i] = null;		
				}				
			}
		}

	// Runs whether or not filtering happened; every grid row below is built from the array it
	// returns.
	propertyList = KStringTools.stringsClear(propertyList);
	

      out.write("\r\n\r\n<html>\r\n<body >\r\n\r\n<div>");
      out.print(KBus.getLang("v.extprop+v.list") );
      out.write(":</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:300;\"></div>\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSelect();\">");
      out.print(KBus.getLang("v.select") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel") );
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tKWin.Dialog_SetTitle(window, \"");
      out.print(KBus.getLang("v.select+v.extprop") );
      // Column 1 (10%) holds the input and column 2 (90%) holds the property name.
      out.write("\");\r\n\tKWin.Dialog_SetSize(window, 400, 400);\r\n\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.propname") );
      out.write("\", \"90%\", \"\");\t\r\n\t\r\n\t");
 if(propertyList!=null){ 
			for(int i=0; i<propertyList.length; i++){ 				
				String propertyType = (String)KBus.invoke("CategoryModel", "getPropertyType", new Object[]{propertyList[i]});				
		
      // One script block is emitted per property, and each adds one row once the page is ready.
      out.write("\t\t\r\n\t\tvar B_MultiSelect= ");
      out.print( B_MultiSelect );
      // Every radio shares the name rdo, so the browser allows only one to be checked at a time,
      // which single mode relies on; in multi mode a checkbox replaces it.
      out.write(";\t\t\r\n\t\tvar data1 = \"<input type='radio' id='rdo' name='rdo' PropertyName='");
      out.print(propertyList[i]);
      out.write("'>\";\t\t\r\n\t\tif(B_MultiSelect)\r\n\t\t\tdata1 = \"<input type='checkbox' PropertyName='");
      out.print(propertyList[i]);
      out.write("'>\";\t\t\r\n\t\tvar data2= \"");
      out.print(propertyList[i]);
      out.write("\";\r\n\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1, data2);\r\n\t");
} 
 }
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doSelect(){\r\n\tvar B_MultiSelect= ");
      out.print( B_MultiSelect );
      // A HashMap keyed by PropertyName drops duplicates; with nothing checked the function
      // returns and the dialog stays open.
      out.write(";\r\n\tif(B_MultiSelect){\r\n\t\tvar Nodes = new HashMap();\r\n\t\t$(\"input[@type=checkbox][@checked]\").each(function(){\r\n\t\t\tNodes.put( $(this).attr(\"PropertyName\"), 1);\r\n\t\t});\r\n\t\tif(Nodes.keys().length==0)\r\n\t\t\treturn;\r\n\t\t\r\n\t\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t\t/*** \u8bbe\u7f6e\u9009\u4e2d\u7684\u503c\u5b58\u653e\u5728\u7f13\u5b58\u91cc\u9762  ***/\r\n\t\tKWin.SetResultOfSelectMulti(Nodes.keys());\r\n\t\t");
 // Written only when Tx_SelectJs was given, JavaScript-escaped because it sits in a double-quoted
 // string passed to ParentObj.eval.
 if(functionname.length()>0){
      out.write("ParentObj.eval(\"");
      out.print( JspTools.jsESC(functionname) );
      out.write("\")");
  }
      // Single mode takes the PropertyName of the checked radio and stays open if none is checked.
      out.write("\r\n\t\tKWin.Dialog_Close(window);\t\r\n\t}else{\r\n\t\tvar SelectNode=$(\"input[@type=radio][@checked]\").attr(\"PropertyName\");\r\n\t\tif(SelectNode==null || SelectNode.length==0){\r\n\t\t\treturn;\r\n\t\t}\r\n\r\n\t\tvar ParentObj = KWin.Dialog_GetParent(window);\r\n\t\t/*** \u8bbe\u7f6e\u9009\u4e2d\u7684\u503c\u5b58\u653e\u5728\u7f13\u5b58\u91cc\u9762  ***/\r\n\t\tKWin.SetResultOfSelectOne(SelectNode);\r\n\r\n\t\t");
 if(functionname.length()>0){
      out.write("ParentObj.eval(\"");
      out.print( JspTools.jsESC(functionname) );
      out.write("\")");
  }
      out.write("\r\n\t\tKWin.Dialog_Close(window);\t\r\n\t}\r\n}\r\n</script>\t");
    
        } catch (Throwable t) {
            // SkipPageException means the page chose to stop, so it is not reported; for other
            // errors the buffered output is discarded, ignoring the failure if it was already
            // flushed, and the page context handles the error.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try { out.clearBuffer(); } catch (java.io.IOException e) {}
                if (pageContext != null) pageContext.handlePageException(t);
            }
        } finally {
            // Runs on success and failure alike, so the page context goes back to the factory
            // after every request.
            _jspxFactory.releasePageContext(pageContext);
        }
  }
}
