/*
 * Renders a category's properties as a two-column data grid that the browser fills on document
 * ready. The service method reads Tx_TagCategory and Tx_Path, asks CategoryModel through
 * KBus.invoke for the category detail, its property names and each property's value for that path,
 * and prints one Datagrid_AddRow call per value. A serial-number row from getCategoryFileId comes
 * first when the detail says numbers are shown. The page context taken at the start is always
 * released in the finally block.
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

public final class page_005fcategory_005fproperty_005flist_jsp extends HttpJspBase implements JspSourceDependent {

    /**
     * Shared by every request; it hands out and takes back the page context around each call of
     * _jspService.
     */
    private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();
    private static List _jspx_dependants;

    private ExpressionFactory _el_expressionfactory;
    private AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    public void _jspInit() {
        // Runs once per servlet instance, before any request, and reads both objects from the
        // servlet context.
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
  page_005fcategory_005fproperty_005flist_jsp _jspx_page_this = this;

        try {
      response.setContentType("text/html; charset=utf-8");
      // No error page, a session is joined or created, and output goes through an 8192-byte buffer
      // that flushes itself when full, so the catch block can only discard text not yet flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

    	// A missing parameter becomes "", so the KBus calls below never receive null for the
    	// category or the path.
    	String tagCategory	= JspTools.getPara(request, "Tx_TagCategory")==null?"":JspTools.getPara(request, "Tx_TagCategory");
	    String path = JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path");

		// The number row is shown only when the detail is non-empty and its element at index 2
		// parses to 1, e.g. {"x","y","1"} gives true and "0" gives false.
		String[] categoryDetail = (String[])KBus.invoke("CategoryModel", "getCategoryDetail", new Object[]{tagCategory});
		boolean B_DisplayCateNumber = false;
		if(categoryDetail!=null && categoryDetail.length>0)
			B_DisplayCateNumber = (KStringTools.toInt(categoryDetail[2])==1)?true:false;

      // Column 1 (20%) holds the localized property name and column 2 (60%) the value.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style='overflow:hidden;margin:0px'>\r\n<!-- \u7535\u5b50\u8868\u683c !-->\r\n<div id=\"DataGrid_Div_category_value\" style=\"width:100%;height:100;\"></div>\t\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/** \u52a0\u8f7d\u7535\u5b50\u8868\u683c ***/\r\n$(document).ready(function(){\t\r\n\t\t$(\"#DataGrid_Div_category_value\").Datagrid_init();\r\n\t\t$('#DataGrid_Div_category_value').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.propname") );
      out.write("\", \"20%\",\"\");\r\n\t\t$('#DataGrid_Div_category_value').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.propvalue") );
      out.write("\", \"60%\",\"\");\r\n\t\r\n\t");
 	
			/******** \u5982\u679c\u9700\u8981\u663e\u793a\u7f16\u53f7\u7684\u8bdd,\u9700\u8981\u663e\u793a\u6d41\u6c34\u7f16\u53f7  ***/
			if(B_DisplayCateNumber){
				// Both arguments are needed here, while the property list below needs only the
				// category.
				String fileNum =  (String)KBus.invoke("CategoryModel", "getCategoryFileId", new Object[]{path,tagCategory});
			
      out.write("\r\n\t\t\t\tvar data_0 = \"");
      out.print(KBus.getLang("v.catenumber") );
      out.write("\";\r\n\t\t\t\tvar data_1 = \"");
      // The value is HTML-escaped and then JavaScript-escaped, because it sits in a double-quoted
      // script literal whose text the grid puts into the page.
      out.print(JspTools.jsESC(JspTools.htmlESC(fileNum)) );
      out.write("\";\r\n\t\t\t\t$('#DataGrid_Div_category_value').Datagrid_AddRow(data_0,data_1);\r\n\t\t\t");
}
	
			/******** \u663e\u793a\u4e0b\u5217\u8868 ***/
			String[] CategoryPropertyList = (String[])KBus.invoke("CategoryModel", "getCategoryProperties", new Object[]{tagCategory});
			// A null or empty list adds no rows, so the grid shows only headers and perhaps the
			// number row.
			if(CategoryPropertyList!=null && CategoryPropertyList.length>0){
				for(int i=0; i<CategoryPropertyList.length; i++){
					// Each property costs one more KBus call, so a category with 5 properties
					// makes 5 value lookups.
					String FileCategoryProperty = (String)KBus.invoke("CategoryModel", "getFileCategoryProperty", new Object[]{path, tagCategory, CategoryPropertyList[i]});
		
      out.write("\t\r\n\t\t\t\t\tvar data_0 = \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(CategoryPropertyList[i])) );
      out.write("\";\r\n\t\t\t\t\tvar data_1 = \"");
      out.print(JspTools.jsESC(JspTools.htmlESC(FileCategoryProperty)) );
      out.write("\";\r\n\t\t\t\t\t$('#DataGrid_Div_category_value').Datagrid_AddRow(data_0,data_1);\r\n\t\t");
																	}
			}

      // refrshPage reloads this page with only Tx_TagCategory set, so Tx_Path arrives as "" after
      // a reload.
      out.write("\r\n});\r\n\r\n\r\n\r\nfunction refrshPage(tagcategory){\r\n\tvar url = new KUrl(\"page_category_property_list.jsp\");\r\n\turl.put(\"Tx_TagCategory\",tagcategory);\r\n\twindow.location=url.toString();\r\n}\r\n</script>\r\n\r\n");
    
        } catch (Throwable t) {
            // SkipPageException ends the page quietly; any other throwable clears unflushed
            // output, ignoring an IOException while doing so, before the page context handles it.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    try { out.clearBuffer(); } catch (java.io.IOException e) {}
                if (pageContext != null) pageContext.handlePageException(t);
            }
        } finally {
            // Runs even when getPageContext failed and pageContext is still null.
            _jspxFactory.releasePageContext(pageContext);
        }
  }
}
