/*
 * Renders the tag grid for one category, shown in the management page's right-hand frame. The
 * server asks KBus for the category's tag names and writes one Datagrid_AddRow call per non-empty
 * name: a checkbox carrying the name, then the name as text. On load the page stores its window in
 * parent.TagWindows, which lets the parent later call getSelectNames to collect the checked names.
 * Checkbox clicks enable or disable the parent's delete-tag button.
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

public final class page_005ftag_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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

      out.write("\r\n\r\n");

	/*std get parameter  */
	String cur_category = JspTools.getPara(request, "Tx_TagCategory")==null?"":JspTools.getPara(request, "Tx_TagCategory");
	
	//get tag names below this category
	String[] tags = (String[])KBus.invoke("CategoryModel", "getSubTagNames", new Object[]{cur_category});
	

      // Column 1 is the unlabelled 6% checkbox column and column 2 the 94% name column; each row
      // written below supplies its two cells in that order.
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='overflow:hidden;margin:0px'>\r\n<!-- 电子表格 !-->\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:100%;\"></div>\t\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/** 加载电子表格 ***/\r\n$(document).ready(function(){\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"6%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.tag+v.name"));
      out.write("\", \"94%\", \"\");\r\n\t\r\n\t");
// A null array gives a grid with only its header, and null or empty names are skipped, so no blank
// rows with empty checkboxes appear.
if(tags !=null){
	for(int i=0 ; i<tags.length ;i++){
		if(tags[i]==null || tags[i].length()==0){
			continue;
		}
    	  out.write("\r\n\t\r\n\t\tvar data1 = \"<input type=checkbox value=\\\"");
      // HTML escaping is applied first and JavaScript escaping last, because the name is first
      // read as a JavaScript string literal and the resulting text is then used as HTML inside the
      // checkbox's value attribute.
      out.print(JspTools.jsESC(JspTools.htmlESC(tags[i])));
      out.write("\\\" onclick='doClickTagName(this)'>\";\r\n\t\tvar data2 = \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(tags[i])));
      out.write("\";\r\n\t\t$('#DataGrid_Div').Datagrid_AddRow(data1, data2);\r\n\t");
}} 
      // TagWindows is set at the end of the ready handler, after all rows are added.
      // getSelectNames joins the checked values with commas and drops the trailing one: checking a
      // and b gives a,b, and checking nothing gives the empty string.
      out.write("\r\n\tparent.TagWindows =window;\r\n});\r\n\r\n\r\nfunction doClickTagName(obj){\t\t\r\n\r\n\tif( $('#DataGrid_Div').find(\"input[@checked]\").length <=0){\t\t\t\r\n\t\t$(parent.document).find(\"#btn_tag_Delete\").attr(\"disabled\",true);\t\t\t\t\r\n\t}else{\r\n\t\t$(parent.document).find(\"#btn_tag_Delete\").attr(\"disabled\",false);\t\t\t\r\n\t}\r\n}\r\n\r\n\r\nfunction getSelectNames(){\r\n\tif( $('#DataGrid_Div').find(\"input[@checked]\").length <=0){\r\n\t\treturn \"\";\r\n\t}\r\n\tvar result = \"\";\t\r\n\t\r\n\t$('#DataGrid_Div').find(\"input[@checked]\").each(function(){\r\n\t\tresult+=$(this).val()+\",\";\r\n\t});\r\n\t\r\n\tif(result.length>0){\r\n\t\tresult=result.substring(0,result.length-1);\r\n\t}\t\r\n\treturn result;\r\n}\r\n\r\nfunction refrshPage(tagcategory){\r\n\tvar url = new KUrl(\"page_tag_list.jsp\");\r\n\turl.put(\"Tx_TagCategory\",tagcategory);\r\n\twindow.location=url.toString();\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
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
