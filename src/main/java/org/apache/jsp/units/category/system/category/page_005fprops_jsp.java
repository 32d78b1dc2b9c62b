/*
 * Renders the property list of one category as a Datagrid. It reads the Tx_Category parameter,
 * fetches the property names through KBus.invoke on CategoryModel, and looks up each property's
 * type in a second call. For each property it writes script that adds a row: a checkbox, the name,
 * and a localized type label. Values placed into script pass through escapeJs, and names also pass
 * through escapeHtml first. On load the page stores its window in parent.PropWindows, so the main
 * page can call getSelectNames and gotoCategory. doClick enables or disables the parent's property
 * buttons.
 */
package org.apache.jsp.units.category.system.category;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

public final class page_005fprops_jsp
                 extends org.apache.jasper.runtime.HttpJspBase
                 implements org.apache.jasper.runtime.JspSourceDependent {


	// Escapes a value for use inside a double-quoted JavaScript string in a script block
	private static String escapeJs(String value) {
		// Precondition: value is non-null; value.length() throws otherwise. Each caller here
		// passes a non-null string.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Escapes a value for use as text or attribute content in HTML markup
	private static String escapeHtml(String value) {
		// Null maps to an empty string, so the result can be passed to escapeJs safely.
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				// Works one character at a time in a single pass, so output is never escaped
				// twice. For example, "a<b&c" becomes "a&lt;b&amp;c".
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


    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    private static java.util.List _jspx_dependants;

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

    public void _jspService(final javax.servlet.http.HttpServletRequest request, final javax.servlet.http.HttpServletResponse response)
        throws java.io.IOException, javax.servlet.ServletException {

final javax.servlet.jsp.PageContext pageContext;
javax.servlet.http.HttpSession session = null;
final javax.servlet.ServletContext application;
final javax.servlet.ServletConfig config;
javax.servlet.jsp.JspWriter out = null;
final java.lang.Object page = this;
javax.servlet.jsp.JspWriter _jspx_out = null;
javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n");

	String Tx_Category = JspTools.getPara(request,"Tx_Category");
	// Null is turned into "" so the model call and escapeJs below both receive a non-null string.
	if(Tx_Category==null || Tx_Category.length()==0){
		Tx_Category="";
	}		
	//查询目录下所有的属性。
	String[] PropNames = (String[])KBus.invoke("CategoryModel","getCategoryProperties",new Object[]{Tx_Category});
	

      out.write("\r\n\r\n\r\n<html>\r\n<body style='margin-top:0px;margin-bottom:0px;margin-left:0px;margin-right:0px;'>\r\n\t<div id=\"DataGrid_Div\" style=\"width:100%; height:100%;\"></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar CurrentCategory=\"");
      // The main page's SelectCategory compares against CurrentCategory to decide whether to
      // reload this frame.
      out.print(escapeJs(Tx_Category));
      // Column 1 has no title and holds the checkboxes; widths are 5%, 50% and 40%.
      out.write("\";\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.propname"));
      out.write("\", \"50%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.proptype"));
      out.write("\", \"40%\", \"\");\t\r\n\t\r\n\t");

		if(PropNames!=null){
			for(int i=0;i<PropNames.length;i++){
				// One extra model call per property to fetch its type.
				String patameterTypeID= (String)KBus.invoke("CategoryModel","getPropertyType",new Object[]{PropNames[i]});
				// A null type is written as the text null. It matches none of the branches, so the
				// label keeps its v.text default.
				patameterTypeID = patameterTypeID == null ? "null" : escapeJs(patameterTypeID);
				String propNameMarkup = escapeJs(escapeHtml(PropNames[i]));
		
      // The PropertyName attribute is what getSelectNames later collects.
      out.write("\t\t\t\r\n\t\tvar data1 = \"<input type='checkbox' onclick='doClick()' PropertyName='");
      out.print(propNameMarkup);
      out.write("'>\";\t\t\r\n\t\tvar data2= \"");
      out.print(propNameMarkup);
      out.write("\";\r\n\t\tvar data3= \"");
      out.print(KBus.getLang("v.text"));
      // The comparison runs in the browser between two literal strings, and data3 keeps the v.text
      // label unless a branch matches. The "string" branch sets the same label.
      out.write("\";\r\n\t\tif(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("string");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.text"));
      out.write("\";\r\n\t\t}else if(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("number");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.number"));
      out.write("\";\r\n\t\t}else if(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("date");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.date"));
      out.write("\";\r\n\t\t}else if(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("datetime");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.time"));
      out.write("\";\r\n\t\t}else if(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("select");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.choosetext"));
      out.write("\";\r\n\t\t}else if(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("checkbox");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.checkbox"));
      out.write("\";\r\n\t\t}else if(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("autoincrement");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.autoincnumber"));
      out.write("\";\r\n\t\t}else if(\"");
      out.print(patameterTypeID);
      out.write("\"==\"");
      out.print("tag");
      out.write("\"){\r\n\t\t\tdata3= \"");
      out.print(KBus.getLang("v.tag"));
      // Rows are added in the order the model returned the names.
      out.write("\";\r\n\t\t}\t\t\r\n\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1, data2,data3);\r\n\t");

			}		
		}	
	
      // PropWindows is set after all rows are added. doClick: zero checked disables remove, up and
      // down; exactly one enables all three; more than one enables only remove. getSelectNames
      // joins checked names and removes the last comma, so a and b give "a,b".
      out.write("\r\n\t\r\n\tparent.PropWindows=window;\r\n});\r\n</script>\r\n\r\n\r\n\r\n<script>\r\nfunction doClick(){\r\n\tif( $('#DataGrid_Div').find(\"input[@checked]\").length <=0){\r\n\t\t\r\n\t\t$(parent.document).find(\"#btn_Prop_Remove\").attr(\"disabled\", true);\r\n\t\t$(parent.document).find(\"#btn_Prop_Moveup\").attr(\"disabled\", true);\r\n\t\t$(parent.document).find(\"#btn_Prop_Movedown\").attr(\"disabled\", true);\r\n\t\t\r\n\t}else if($('#DataGrid_Div').find(\"input[@checked]\").length ==1){\r\n\t\t\r\n\t\t$(parent.document).find(\"#btn_Prop_Remove\").attr(\"disabled\", false);\r\n\t\t$(parent.document).find(\"#btn_Prop_Moveup\").attr(\"disabled\", false);\r\n\t\t$(parent.document).find(\"#btn_Prop_Movedown\").attr(\"disabled\", false);\r\n\t\t\r\n\t}else{\r\n\t\r\n\t\t$(parent.document).find(\"#btn_Prop_Remove\").attr(\"disabled\", false);\r\n\t\t$(parent.document).find(\"#btn_Prop_Moveup\").attr(\"disabled\", true);\r\n\t\t$(parent.document).find(\"#btn_Prop_Movedown\").attr(\"disabled\", true);\r\n\t}\r\n}\r\n\r\nfunction getSelectNames(){\r\n\tif( $('#DataGrid_Div').find(\"input[@checked]\").length <=0){\r\n\t\treturn \"\";\r\n\t}\r\n\tvar result = \"\";\t\r\n");
      // gotoCategory reloads this page with the new parameter, and the reloaded page sets
      // parent.PropWindows again.
      out.write("\t\r\n\t$('#DataGrid_Div').find(\"input[@checked]\").each(function(){\r\n\t\tresult+=$(this).attr(\"PropertyName\")+\",\";\r\n\t});\r\n\t\r\n\tif(result.length>0){\r\n\t\tresult=result.substring(0,result.length-1);\r\n\t}\t\r\n\treturn result;\r\n}\r\n\r\nfunction gotoCategory(Tx_Category){\r\n\tvar url = new KUrl(\"/kass/units/category/system/category/page_props.jsp\");\r\n\turl.put(\"Tx_Category\",Tx_Category);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n\r\n</script>");
    } catch (Throwable t) {
      // Error handling follows the same rules as in the main page: SkipPageException is ignored,
      // and buffered output is cleared before handlePageException runs.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The context is released whether the page succeeded or failed.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
