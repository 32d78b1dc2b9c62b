/*
 * Renders a dialog that edits one folder template's extended properties and sends the edited list
 * to action_foldtemplate_save_extprop.jsp. The server side reads Tx_TemplateName and fetches the
 * current names through KBus.invoke. It then writes HTML plus script that fills a Datagrid with
 * one checkbox row per name. In the browser, names picked in a selection dialog are added, checked
 * rows are removed, and saving joins every row's PropertyName attribute with commas into
 * Tx_PropertyNames. escapeHtml and escapeJs encode each server value for the context it is written
 * into.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate.operation_005fextprop;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005ffoldtemplate_005fextprop_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent{

	private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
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
	
	// Escapes text for output inside HTML element content
	private static String escapeHtml(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	// Escapes text for output inside a JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c == '\r' || c == '\n' || c == '\u2028' || c == '\u2029') {
				// %04x pads to four lowercase hex digits, which is enough for any char value.
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
  public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws java.io.IOException, ServletException {
  
    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.jsp.JspWriter out = null;final Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;
  
    try {
	  
	  	
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
	  
out.write("\r\n\r\n");


/********************************************************
* 文件模版 - 编辑文件夹模版属性
********************************************************/

//----------------------------------------------------
//参数
	
	//------------------------
	//模版名称
	String S_TemplateName = "";	
	if(JspTools.getPara(request, "Tx_TemplateName")==null){
		S_TemplateName="";
	}else{
		S_TemplateName = JspTools.getPara(request, "Tx_TemplateName");
	}
	
	
//----------------------------------------------------
// 列表

	String [] S_FoldPropertyNames = (String [])KBus.invoke("FileTemplateModel", "getFoldTemplateProperties", new Object []{S_TemplateName});

	
//----------------------------------------------------
//样式
out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<div>");
out.print(KBus.getLang("v.projectfoldtemplate"));
out.write(':');
// The name lands in element content, so HTML escaping alone is used here.
out.print(escapeHtml(S_TemplateName));
out.write("</div>\r\n<div style='margin-top:10px;'>");
out.print(KBus.getLang("m.000542"));
out.write(":</div><!-- m.000542=创建项目文件夹时填写的属性 -->\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:120;\"></div>\r\n<div style='text-align:right'><button onclick=\"addProperty()\" >");
out.print(KBus.getLang("v.add"));
out.write("</button>\r\n\t<button id='Btn_Remove' disabled='true' onclick=\"removeProperty()\" >");
out.print(KBus.getLang("v.remove"));
out.write("</button></div>\t\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\" >");
out.print(KBus.getLang("v.save"));
out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
out.print(KBus.getLang("v.close"));
out.write("</button>\r\n</div>\t\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
out.print(KBus.getLang("v.propname"));
out.write("\", \"95%\", \"\");\t\r\n\t\r\n\t\r\n\t");

			// One Datagrid_AddRow call is emitted per stored name, in the order the model returned
			// them.
			if(S_FoldPropertyNames!=null){
				for(int i=0;i<S_FoldPropertyNames.length;i++){
			
out.write("\t\t\t\t\t\t\t\r\n\t\t\t\tvar data1 = \"<input type='checkbox' onclick='doClick()' PropertyName='");
out.print(escapeJs(escapeHtml(S_FoldPropertyNames[i])));
out.write("'>\";\r\n\t\t\t\tvar data2 = \"");
// The displayed name gets the same two layers as the attribute above.
out.print(escapeJs(escapeHtml(S_FoldPropertyNames[i])));
out.write("\";\r\n\t\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1,data2);\t\t\t\r\n\t");

				}
			}
		
// doClick enables Btn_Remove whenever at least one checkbox is checked. selectPropertyAfter skips
// any selected name already present as a PropertyName attribute, so each name appears once in the
// grid. removeProperty deletes every checked row and disables the button again.
out.write("\t\r\n});\r\n\r\nfunction doClick(){\r\n\tif( $('#DataGrid_Div').find(\"input[@checked]\").length <=0){\t\t\r\n\t\t$(\"#Btn_Remove\").attr(\"disabled\",true);\r\n\r\n\t}else if($('#DataGrid_Div').find(\"input[@checked]\").length ==1){\t\t\t\t\r\n\t\t$(\"#Btn_Remove\").attr(\"disabled\",false);\r\n\t}else{\t\t\r\n\t\t$(\"#Btn_Remove\").attr(\"disabled\",false);\t\t\r\n\t}\r\n}\r\n</script>\r\n\r\n<script>\r\nfunction addProperty(){\t\r\n\tvar url = new KUrl(\"/kass/units/category/common/page_select_property.jsp\");\r\n\turl.put(\"Tx_SelectJs\", \"selectPropertyAfter()\");\r\n\turl.put(\"B_MultiSelect\", \"true\");\r\n\tKWin.Dialog_Open(window, '");
out.print(KBus.getLang("v.add"));
// doSave collects every checkbox row, checked or not, because the grid itself is the list to
// store. The comma join matches the split(",") on the save page.
out.write("', url.toString(), 350, 120);\r\n}\r\n\r\nfunction selectPropertyAfter(){\t\r\n\tvar PropertyList = KWin.GetResultOfSelectMulti();\t\r\n\t\r\n\tif(PropertyList.length==0)\r\n\t\treturn;\r\n\tfor(var i=0;i<PropertyList.length;i++){\r\n\t\tif( $(\"#DataGrid_Div\").find(\"[@PropertyName='\"+PropertyList[i]+\"']\").length<=0 ){\r\n\t\t\tvar data1 = \"<input type='checkbox' onclick='doClick()' PropertyName='\"+PropertyList[i]+\"'>\";\r\n\t\t\tvar data2 = PropertyList[i];\t\t\t\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data1,data2);\r\n\t\t}\t\t\t\r\n\t}\r\n}\r\n\r\nfunction removeProperty(){\t\r\n\t$('#DataGrid_Div').find(\"input[@checked]\").each(function(){\t\t\r\n\t\t$(\"#DataGrid_Div\").Datagrid_DeleteRow( $(\"#DataGrid_Div\").Datagrid_GetRowNum($(this).parent().parent()) );\t\t\r\n\t});\r\n\t$(\"#Btn_Remove\").attr(\"disabled\",true);\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\nfunction doSave(){\r\n\t\r\n\tvar PropertyNames = \"\";\r\n\t$('#DataGrid_Div').find(\"input[type='checkbox']\").each(function(){\t\t\t\t\r\n\t\tif(PropertyNames.length==0){\r\n\t\t\tPropertyNames += $(this).attr(\"PropertyName\");\r\n\t\t}else{\r\n\t\t\tPropertyNames += \",\"+$(this).attr(\"PropertyName\");\r\n");
out.write("\t\t}\t\t\r\n\t}); \r\n\t\r\n\tvar url = new KUrl(\"action_foldtemplate_save_extprop.jsp\");\r\n\turl.put(\"Tx_TemplateName\", \"");
// This value sits only in a JS string passed to url.put, not in markup, so JS escaping alone is
// used.
out.print(escapeJs(S_TemplateName));
// Assigning window.location replaces this dialog with the save page's message output.
out.write("\");\r\n\turl.put(\"Tx_PropertyNames\", PropertyNames);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (Throwable t) {
      // Same handling as the save page: SkipPageException passes, and anything else clears the
      // buffer and goes to the page context's exception handling.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
