/*
 * Renders a page listing what is stored for the path in the Tx_Path request parameter: plain
 * extended properties, metadata entries, and per-category details. _jspService reads the path,
 * then asks KBus for the property names, metadata keys and category list up front. It then writes
 * one bordered block per non-empty group, fetching each value by name inside the loops. Category
 * calls are made only when a CategoryModel is registered, so without it only metadata can appear.
 * Clicking a category link calls the page's gotoCate script, which opens the category browser with
 * Tx_Category set.
 */
package org.apache.jsp.basic.file.details.property;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005fext_005fprop_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

    /**
     * Shared by every instance of the page; hands out the PageContext for each request and takes
     * it back in the finally block.
     */
    private static final javax.servlet.jsp.JspFactory _jspxFactory =
            javax.servlet.jsp.JspFactory.getDefaultFactory();

    private static java.util.List _jspx_dependants;

    private javax.el.ExpressionFactory _el_expressionfactory;
    private org.apache.AnnotationProcessor _jsp_annotationprocessor;

    public Object getDependants() {
        return _jspx_dependants;
    }

    /**
     * Called once by the container before the first request; looks up the EL expression factory
     * for this application and whatever annotation processor the servlet context holds under that
     * class's name, which is null if none was stored.
     */
    public void _jspInit() {
        _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
        _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
    }

    public void _jspDestroy() {
    }

    /**
     * Builds the whole page for one request. Output goes through a buffer, so a failure before the
     * buffer flushes lets the catch block drop the partial HTML and hand the error to the page
     * context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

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
            // Arguments mean no error page URL, a session is required, and an 8192-char buffer
            // with auto-flush; every write below goes through the writer this context owns, which
            // is why the context is released in finally.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

      out.write("\r\n\r\n\r\n");

// 指定文件的 综合信息界面


// 指定文件
String Tx_Path = JspTools.getPara(request, "Tx_Path");
// length() is called directly, so JspTools.getPara must return non-null for a missing parameter;
// an empty path stays empty and is still passed to every KBus call below.
if(Tx_Path.length()==0){
	Tx_Path = "";
}else{
	Tx_Path = JspTools.getPara(request, "Tx_Path");
}

// 判断是不是 目录
boolean IsDir = (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{Tx_Path});
// 所属的分类
String[] FileCategory = null;
// 所有属性包括 扩展属性
String[] Fileproperty = null;
//判断会不会有类别模块
if(KBus.hasModel("CategoryModel")){
	// Both arrays stay null when CategoryModel is absent; every later use checks null and length
	// together, so null and empty behave alike.
	FileCategory =(String[])KBus.invoke("CategoryModel","getFileCategories",new Object[]{Tx_Path});
	Fileproperty =(String[])KBus.invoke("CategoryModel","getFileProperties",new Object[]{Tx_Path});
}
//有没有扩展属性 
String[] metakeys =(String[])KBus.invoke("PublicFileModel","getMetaKeys",new Object[]{Tx_Path});
 
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body style='margin: 0px;'>\r\n<div style='height:100%; padding:5px; overflow-x:hidden; overflow-y:auto;'>\r\n");

// The no-info text shows only when all three lists are null or empty; for example, one metadata
// key with no categories or properties suppresses it.
if((FileCategory==null||FileCategory.length<=0)&&(Fileproperty==null||Fileproperty.length<=0)&&(metakeys==null||metakeys.length<=0)){

 
      out.write("\r\n\t<div>");
      out.print( KBus.getLang("v.noinfo"));
      out.write("</div>\t\r\n");
 }
 
      out.write("\r\n\r\n");

	if(Fileproperty!=null&&Fileproperty.length>0){

 
      out.write("\r\n<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; padding:5px;border-width:1px;border-bottom-width:0px;'><img style='margin-bottom:-4px; cursor:hand' src='/kass/basic/file/image/details.gif'>&nbsp;");
      out.print( KBus.getLang("v.extprop+v.list"));
      out.write(":</div>\r\n<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px;border-width:1px;'>\r\n\t<table width=100% border=\"0\" style='table-layout:fixed'>\t\t\t\t\r\n\t\t");

	// Null or empty names are skipped, so an array like a, empty, b yields two rows, not three.
	for(int i=0;i<Fileproperty.length;i++){
		if(Fileproperty[i]==null||Fileproperty[i].length()==0){
			continue;
		}
			String TempPropname = Fileproperty[i];
			String TempPropvalue = JspTools.htmlESC((String)KBus.invoke("CategoryModel","getFileProperty",new Object[]{Tx_Path,TempPropname}));
			// Escaping must follow the lookup above: the raw name is the key passed to
			// getFileProperty, and only the escaped copies reach the HTML.
			TempPropname = JspTools.htmlESC(TempPropname);

 
      out.write("<tr>");
      out.write("<td width='40%' valign=top>");
      out.write(TempPropname+":");
      out.write("</td>");
      out.write("<td>");
      out.write(TempPropvalue);
      out.write("</td>");
      out.write("</tr>");
      // Spacer row that puts 5px between entries; every table on this page repeats the same
      // pattern.
      out.write("<tr height=5><td></td></tr>");

	}

 
      out.write("\t\t\r\n\t</table>\r\n</div>\r\n");
}
 
      out.write("\r\n\r\n");

	// Same layout as the property block, but names come from PublicFileModel metadata and values
	// from getMeta, so it shows even when CategoryModel is absent.
	if(metakeys!=null&&metakeys.length>0){

 
      out.write("\r\n<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; padding:5px;border-width:1px;border-bottom-width:0px;'><img style='margin-bottom:-4px; cursor:hand' src='/kass/basic/file/image/details.gif'>&nbsp;");
      out.print( KBus.getLang("v.metaprop+v.list"));
      out.write(":</div>\r\n<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px;border-width:1px;'>\r\n\t<table width=100% border=\"0\" style='table-layout:fixed'>\t\t\t\t\r\n\t\t");

	for(int i=0;i<metakeys.length;i++){
		if(metakeys[i]==null||metakeys[i].length()==0){
			continue;
		}
			String TempPropname = metakeys[i];
			String TempPropvalue = JspTools.htmlESC((String)KBus.invoke("PublicFileModel","getMeta",new Object[]{Tx_Path,TempPropname}));
			TempPropname = JspTools.htmlESC(TempPropname);

 
      out.write("<tr>");
      out.write("<td width='40%' valign=top>");
      out.write(TempPropname+":");
      out.write("</td>");
      out.write("<td>");
      out.write(TempPropvalue);
      out.write("</td>");
      out.write("</tr>");
      out.write("<tr height=5><td></td></tr>");

	}

 
      out.write("\t\t\r\n\t</table>\r\n</div>\r\n");
}
 
      out.write("\r\n\r\n\r\n");

	if(FileCategory!=null&&FileCategory.length>0){

		for(int i=0;i<FileCategory.length;i++){
		if(FileCategory[i]==null||FileCategory[i].length()==0){
			continue;
		}

		String[] Categoryarray = (String[])KBus.invoke("CategoryModel","getCategoryDetail",new Object[]{FileCategory[i]});
		// 业务编号
		boolean IsShowFileCateId = false;
		if(Categoryarray!=null&&Categoryarray.length>0){
			// Element 2 of the category detail is parsed as an int, and only the value 1 turns on
			// the business-number row; a null or empty detail array leaves it off.
			IsShowFileCateId = KStringTools.toInt(Categoryarray[2])==1?true:false;
		}
		// 扩展属性 列表
		String[] CateProperty = (String[])KBus.invoke("CategoryModel","getCategoryProperties",new Object[]{FileCategory[i]});
		
		boolean IsShowFileCateProp = false;
		if(CateProperty!=null&&CateProperty.length>0){
			IsShowFileCateProp=true;
		}

		// A category with no properties and no number row gets a lone header that keeps its bottom
		// border and margin, then the loop moves on without opening a table.
		if((CateProperty==null||CateProperty.length<=0)&&(IsShowFileCateId==false)){

 
      out.write("\r\n\t\t\t<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; padding:5px;border-width:1px;margin-bottom:5px;'><img style='margin-bottom:-4px; cursor:hand' src='/kass/units/category/image/category.gif'>&nbsp;<a href='#' onclick='gotoCate(\"");
      // The name sits in a JS string inside a single-quoted HTML attribute, so it is JS-escaped
      // first and HTML-escaped last; the browser decodes entities before the script parses the
      // string.
      out.print( JspTools.htmlESC(JspTools.jsESC(FileCategory[i])));
      out.write("\")' title='");
      out.print( JspTools.htmlESC(FileCategory[i]));
      out.write('\'');
      out.write('>');
      // Link text is KStringTools.getName of the category, while the title attribute carries the
      // full escaped value.
      out.print( JspTools.htmlESC(KStringTools.getName(FileCategory[i])));
      out.write("</a></div>\r\n");

continue;
}

 
      // This header drops its bottom border and margin so it joins the table box written below it.
      out.write("\r\n\t\t\t<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; padding:5px;border-width:1px;border-bottom-width:0px;'><img style='margin-bottom:-4px; cursor:hand' src='/kass/units/category/image/category.gif'>&nbsp;<a href='#' onclick='gotoCate(\"");
      out.print( JspTools.htmlESC(JspTools.jsESC(FileCategory[i])));
      out.write("\")' title='");
      out.print( JspTools.htmlESC(FileCategory[i]));
      out.write('\'');
      out.write('>');
      out.print( JspTools.htmlESC(KStringTools.getName(FileCategory[i])));
      out.write("</a></div>\r\n");
      out.write("\r\n\t\t\r\n\t\t\r\n");
// Reaching this point means at least one of the two flags is true, since the case with neither
// continued above.
if(IsShowFileCateId==true||IsShowFileCateProp==true){
 
      out.write("\r\n<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px;border-width:1px;'>\r\n\t<table width=100% border=\"0\" style='table-layout:fixed'>\t\t\t\t\r\n\t");
 if(IsShowFileCateId){ 
			// Fetched per path and category, so the number shown belongs to this file within
			// FileCategory[i].
			String IdString = (String)KBus.invoke("CategoryModel","getCategoryFileId",new Object[]{Tx_Path,FileCategory[i]});
 
      out.write("<tr>");
      out.write("<td width='40%' valign=top>");
      out.write(KBus.getLang("v.catenumber")+":");
      out.write("</td>");
      out.write("<td>");
      out.write(IdString);
      out.write("</td>");
      out.write("</tr>");
      out.write("<tr height=5><td></td></tr>");
 }

 if(IsShowFileCateProp){ 
			for(int k=0;k<CateProperty.length;k++){
			if(CateProperty[k]==null||CateProperty[k].length()==0){
				continue;
			}
			// Looked up by path, category and property name together; both the name and the value
			// are HTML-escaped when written.
			String TempPropvalue = (String)KBus.invoke("CategoryModel","getFileCategoryProperty",new Object[]{Tx_Path,FileCategory[i],CateProperty[k]});
 
      out.write("<tr>");
      out.write("<td width='40%' valign=top>");
      out.write(JspTools.htmlESC(CateProperty[k])+":");
      out.write("</td>");
      out.write("<td>");
      out.write(JspTools.htmlESC(TempPropvalue));
      out.write("</td>");
      out.write("</tr>");
      out.write("<tr height=5><td></td></tr>");
}}
 
      out.write("\t\t\r\n\t</table>\r\n</div>\r\n");
}
 
}
      // Written once after all categories, still inside the outer category check.
      out.write('\r');
      out.write('\n');

}
 
      // Page script: a mousedown anywhere is replayed on the grandparent window's document, and
      // gotoCate opens the category browser page with Tx_Category set to the clicked name, titled
      // with the v.filecategory text.
      out.write("\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/** 点击空地时，将点击事件传递给主页面。主页面中如果有 菜单项 正处于显示状态，则可以隐藏这些菜单项 ***/\r\n$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n</script>\r\n\r\n\r\n<script>\r\nfunction gotoCate(sortname){\r\n\tvar url = new KUrl(\"/kass/units/category/browse/page_category_context.jsp\");\r\n\turl.put(\"Tx_Category\", sortname);\t\r\n\tKWin.Page_Open( '");
      out.print( KBus.getLang("v.filecategory"));
      out.write("',url.toString());\t\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException only ends the page, so it is neither cleared nor reported. For other
      // errors, HTML still in the buffer is dropped so error output starts clean, and an
      // IOException while clearing is ignored.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, even when the context is still null because getPageContext
      // never returned.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
