/*
 * Builds the root page for browsing by category. It collects the top-level categories the current
 * user may browse and the properties whose type is "tag", then writes them as a table of links and
 * a row of tag links. Each link passes only an index to gotoCate or gotoTag. The script arrays
 * Categories and TagProps, written afterwards in the same order, turn that index back into a path
 * or property name, and both functions navigate to page_category_context.jsp.
 */
package org.apache.jsp.units.category.navigation;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005fcategory_005fnav_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** The root of category browsing (the Categories menu): the top-level categories the user may browse, and the tag
	     properties to browse by ***/
	String LoginName = KBus.getThreadUserId();
	// "" asks for the top level. Each returned name gets a leading "/" to form the path that is
	// permission-checked and stored, for example "docs" becomes "/docs".
	String[] SubList = (String[])KBus.invoke("CategoryModel", "getSubCategories", new Object[]{""});
	List Categories = new ArrayList();
	for(int i=0; SubList!=null && i<SubList.length; i++){
		// Permission is checked at level 1 for the thread's user; categories that fail are never
		// stored, so neither the table nor the script array contains them.
		if( ((Boolean)KBus.invoke("CategoryModel", "hasCategoryPermission", new Object[]{LoginName, "/"+SubList[i], 1})).booleanValue() )
			Categories.add("/"+SubList[i]);
	}
	// Tag properties are found by asking the type of every property, one KBus call each, and
	// keeping those whose type equals "tag". Using "tag".equals also tolerates a null type.
	String[] PropList = (String[])KBus.invoke("CategoryModel", "getPropertyList", new Object[]{});
	List TagProps = new ArrayList();
	for(int i=0; PropList!=null && i<PropList.length; i++){
		if( "tag".equals((String)KBus.invoke("CategoryModel", "getPropertyType", new Object[]{PropList[i]})) )
			TagProps.add(PropList[i]);
	}

	out.write("<script src=\"/kass/common_js/Global.js\"></script>\r\n");
	out.write("<html>\r\n<body>\r\n");
	out.write("<div class='TitleDiv'><img src='/kass/units/category/image/category.gif'></img>&nbsp;<label>"+KBus.getLang("v.filecategory")+"</label></div>\r\n");
	out.write("<div class='SplitLine'></div>\r\n");
	out.write("<div id='SubCateDiv' style='border:1px solid #555;margin:5px;padding:5px;'>\r\n<table id='Table_SubCategory' cellspacing='0' cellpadding='0' border=0>\r\n");
	// Table layout with 8 per row: for 10 categories, i=0 opens a row and i=7 closes it, then i=8
	// opens the next and i=9 closes it because it is the last. With no categories the table has no
	// rows.
	int maxColNum = 8;
	for(int i=0; i<Categories.size(); i++){
		String Category = (String)Categories.get(i);
		String[] Detail = (String[])KBus.invoke("CategoryModel", "getCategoryDetail", new Object[]{Category});
		// The description is the detail's first element, with "" used when the detail is null,
		// empty or starts with null; it only feeds the link tooltip.
		String Desc = Detail!=null && Detail.length>0 && Detail[0]!=null ? Detail[0] : "";
		if(i%maxColNum==0)
			out.write("<tr>");
		// The link passes the index i, not the path, so the position in Categories must match the
		// script array written below; KStringTools.getName supplies the label and both texts are
		// HTML-escaped.
		out.write("<td style='padding:5px;white-space:nowrap;'><img src='/kass/units/category/image/category.gif' style='margin-bottom:-3px;'>&nbsp;"
			+"<a href='#' onclick='gotoCate("+i+")' title='"+JspTools.htmlESC(Desc)+"'>"+JspTools.htmlESC(KStringTools.getName(Category))+"</a></td>");
		if(i%maxColNum==maxColNum-1 || i==Categories.size()-1)
			out.write("</tr>\r\n");
	}
	out.write("</table>\r\n</div>\r\n");
	// The tag section appears only when at least one tag property exists; otherwise nothing is
	// written for it.
	if(!TagProps.isEmpty()){
		out.write("<div id='TagPropDiv' style='border:1px solid #555;margin:5px;padding:5px;'>"+KBus.getLang("v.tag+v.prop+v.browse")+":&nbsp;");
		for(int i=0; i<TagProps.size(); i++){
			out.write("&nbsp;<a href='#' onclick='gotoTag("+i+")'>"+JspTools.htmlESC((String)TagProps.get(i))+"</a>");
		}
		out.write("</div>\r\n");
	}
	out.write("</body>\r\n</html>\r\n");

	// Both arrays are written in the same order as the links above, with JS escaping, so
	// gotoCate(i) and gotoTag(i) resolve the entry that was clicked. Reordering either loop would
	// send users to the wrong entry.
	out.write("<script>\r\nvar Categories = [");
	for(int i=0; i<Categories.size(); i++)
		out.write((i==0 ? "" : ",")+"\""+JspTools.jsESC((String)Categories.get(i))+"\"");
	out.write("];\r\nvar TagProps = [");
	for(int i=0; i<TagProps.size(); i++)
		out.write((i==0 ? "" : ",")+"\""+JspTools.jsESC((String)TagProps.get(i))+"\"");
	out.write("];\r\n");
	// gotoCate sends the category path as Tx_Category and gotoTag sends the property name as
	// Tx_TagName; both use the same target page and replace the current window location.
	out.write("function gotoCate(i){\r\n\tvar url = new KUrl(\"/kass/units/category/browse/page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\", Categories[i]);\r\n\twindow.location = url.toString();\r\n}\r\n");
	out.write("function gotoTag(i){\r\n\tvar url = new KUrl(\"/kass/units/category/browse/page_category_context.jsp\");\r\n\turl.put(\"Tx_TagName\", TagProps[i]);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // SkipPageException passes silently. Any other throwable clears the buffered page, so a
      // half-built table never reaches the browser, and is handed to the page context. The finally
      // block releases the context on every path.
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
