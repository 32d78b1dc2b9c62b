/*
 * Renders the public-favorites browser page for one category, taken from the Tx_Category request
 * parameter, with an empty value meaning the root. The scriptlet first asks KBus for the
 * category's subcategories and keeps only those the current user may view. It then splits the
 * category's entries into folders and files, and walks parent links to build a breadcrumb trail.
 * The HTML shell and a ready handler are written next; the handler fills a four-column Datagrid
 * with one row per subcategory, folder and file. Every value placed inside generated JavaScript or
 * HTML goes through jsStringEscape and/or JspTools.htmlESC first.
 */
package org.apache.jsp.units.publicfavorite.navigate;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import java.io.IOException;
import java.util.List;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fpublic_005ffavorite_jsp extends HttpJspBase implements JspSourceDependent {

	private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

	/**
	 * Nothing in this class assigns this field, so getDependants returns null.
	 */
	private static List _jspx_dependants;

	private ExpressionFactory _el_expressionfactory;
	private AnnotationProcessor _jsp_annotationprocessor;

	public Object getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Runs once before any request, so both fields are ready when _jspService runs.
	 */
	public void _jspInit() {
		_el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
		_jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
	}

	public void _jspDestroy() {
	}

	private static String jsStringEscape(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		final PageContext pageContext;
		javax.servlet.http.HttpSession session = null;
		final javax.servlet.ServletContext application;
		final javax.servlet.ServletConfig config;
		JspWriter out = null;
		final Object page = this;
		JspWriter _jspx_out = null;
		PageContext _jspx_page_context = null;


		try {
			// Set before getPageContext and getOut so the writer encodes output as UTF-8.
			response.setContentType("text/html; charset=utf-8");
			// Arguments: no error page URL, a session is required, an 8192-char buffer, and
			// auto-flush.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\r\n");
			out.write("\r\n");

 	//获取当前登录用户
 	String UserId = KBus.getThreadUserId();
 	
 	//公共收藏默认目录为根目录
 	String Category = JspTools.getPara(request,"Tx_Category");
 
 	// A missing parameter becomes the empty key, which the page treats as the root category.
 	if (Category == null) Category = "";
 	
 	
 	//获取下级节点（有权限查看的目录） 
 	String[] subCategorys = (String[])KBus.invoke("PublicFavoriteModel", "getSubFavoriteCategory", new Object[]{Category});	
 	if (subCategorys != null){
 		for (int i = 0;i<subCategorys.length;i++){
 			// The cast unboxes the bus result, so a null reply throws; the outer catch then hands
 			// it to handlePageException.
 			if (!(Boolean) KBus.invoke("PublicFavoriteModel", "canViewCategory", new Object[]{subCategorys[i],UserId})){
 				subCategorys[i] = null; 
 			}
 		}
 	}
 	// Slots nulled above are passed through stringsClear before the rendering loops read them.
 	subCategorys = KStringTools.stringsClear(subCategorys);
 	
 	//获取下属文件，区分为目录和文件
 	String[] SubFile = (String[])KBus.invoke("PublicFavoriteModel", "getSubFavoriteFile", new Object[]{Category});
 
 	String[] subfolder = null;
 	String[] subfiles = null;
 	if (SubFile != null){
 		// Both arrays have the full input length, and each index is filled in exactly one of them;
 		// the other array's slot stays null until stringsClear at 124–125.
 		subfolder = new String[SubFile.length];
 		subfiles = new String[SubFile.length];
 		for (int i = 0;i< SubFile.length;i++){
 			//如果是文件夹
 			if ((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{SubFile[i]})){
	 			subfolder[i] = SubFile[i];
 			}else{
 			//如果是文件
 				subfiles[i] = SubFile[i];
 			}
 		}
 	}
 	subfolder = KStringTools.stringsClear(subfolder);
 	subfiles = KStringTools.stringsClear(subfiles);
 	
 	//获取上级目录集合
 	String ParentCategory = (String)KBus.invoke("PublicFavoriteModel", "getFavoriteParentCategory", new Object[]{Category});
 	String[] ParentCategorys = null;
 	String itemCategory = Category;
 	// Walks upward until the parent lookup returns null or an empty key. If the parent of "a/b" is
 	// "a" and the parent of "a" is empty, two keys are collected and the root is not among them.
 	while(itemCategory != null && itemCategory.length() > 0){
 		ParentCategorys = KStringTools.stringsAdd(new String[]{itemCategory},ParentCategorys);
 		itemCategory = (String)KBus.invoke("PublicFavoriteModel", "getFavoriteParentCategory", new Object[]{itemCategory});
 	}
 		

			out.write("\r\n");
			out.write("\r\n");
			out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n");
			out.write("<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n");
			out.write("<html>\r\n");
			out.write("<body style='margin-top:0px;margin-right:0px;margin-bottom:0px;margin-left:0px;'>\r\n");
			out.write("<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n");
			out.write("	<tr>\r\n");
			out.write("		<td style='height:34px;' >\r\n");
			out.write("			<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  style='table-layout:fixed;'>\r\n");
			out.write("			<tr>\r\n");
			out.write("				<td align=left>\r\n");
			// The root link passes '' to OpenCategory, which reloads with an empty Tx_Category,
			// the same as the default at 92.
			out.write("					<div class='TitleDiv'>&nbsp;&nbsp;<img  src='/kass/units/publicfavorite/image/publicfavorite_big.gif'></img><label id='TitleContent'><a href='#' style='text-decoration:underline;' onclick=\"OpenCategory('')\" >");
			out.print(KBus.getLang("v.publicfavorite"));
			out.write("</a></label><label>\r\n");
			out.write("					");
if (ParentCategorys != null){
					 	for (int i = 0;i<ParentCategorys.length;i++){

			// Each breadcrumb key sits in a single-quoted JS literal inside a double-quoted
			// onclick. One jsStringEscape pass is enough because its output holds only letters,
			// digits and backslash escapes.
			out.write(" > <a href='#' style='text-decoration:underline;' onclick=\"OpenCategory('");
			out.print(jsStringEscape(ParentCategorys[i]));
			out.write("')\" >");
			out.print(JspTools.htmlESC(KStringTools.getName(ParentCategorys[i])));
			out.write("</a>");
}
		}
		
			out.write("</label>\r\n");
			out.write("					</div>\r\n");
			out.write("				 </td>					\r\n");
			out.write("			</tr>\r\n");
			out.write("		</table>			\r\n");
			out.write("		</td>\r\n");
			out.write("	</tr>\r\n");
			out.write("	<tr><td ><div id=DataGrid_Div style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>	\r\n");
			out.write("</table>\r\n");
			out.write("</body>\r\n");
			out.write("</html>\r\n");
			out.write("\r\n");
			out.write("<script>\r\n");
			// Rows are added only after the DOM is ready, because the grid container div must
			// exist first.
			out.write("$(document).ready(function(){	\r\n");
			out.write("	/** 设置电子表格区域的高度 ***/\r\n");
			out.write("	var ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - 10;\r\n");
			out.write("	$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n");
			out.write("	\r\n");
			out.write("	/** 初始化电子表格 ***/\r\n");
			out.write("	$(\"#DataGrid_Div\").Datagrid_init();\r\n");
			// Column widths 20+20+50+10 total 100%.
			out.write("	$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
			out.print(KBus.getLang("v.name"));
			out.write("\", \"20%\", \"\");	\r\n");
			out.write("	$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
			out.print(KBus.getLang("v.type"));
			out.write("\", \"20%\", \"\");	\r\n");
			out.write("	$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
			out.print(KBus.getLang("v.location"));
			out.write("\", \"50%\", \"\");\r\n");
			out.write("	$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
			out.print(KBus.getLang("v.operation"));
			out.write("\", \"10%\",\"\");\r\n");
			out.write("				\r\n");
			out.write("	");
if (subCategorys != null){
				for (int i = 0; i < subCategorys.length; i++){
					String name = KStringTools.getName(subCategorys[i]);
 		 	 		String parentPath = KStringTools.getParentPath(subCategorys[i]);	
 		 	 		String TypeName = KBus.getLang("v.favoritecategory");
 		 	 		String Icon = "/kass/basic/file/image/icon/fold.gif"; 
 		 	 		String favoriteIcon = "/kass/units/publicfavorite/image/publicfavorite.gif";
 		 	 		
			out.write("\t\t\t\r\n");
			out.write("			var data1= \"<img style='margin-bottom:-3px;' src='");
			out.print(favoriteIcon);
			out.write("'>&nbsp;<a href='#' onclick='OpenCategory(\\\"");
			// The full category key, escaped for the JS literal inside the attribute inside the outer JS literal.
			out.print(jsStringEscape(jsStringEscape(subCategorys[i])));
			out.write("\\\")'>");
			// htmlESC runs first so the name is safe as HTML text; jsStringEscape then protects
			// the outer JS string, which decodes back to the escaped HTML.
			out.print(jsStringEscape(JspTools.htmlESC(name)));
			out.write("</a>\";			\r\n");
			out.write("			var data2= \"<span>");
			out.print(KBus.getLang("v.favoritecategory"));
			out.write("</span>\";					\r\n");
			// Category rows leave the location and operation cells empty.
			out.write("			$(\"#DataGrid_Div\").Datagrid_AddRow(data1, data2,\"\",\"\");\r\n");
			out.write("	");
}
		}
		
			out.write("\r\n");
			out.write("	\r\n");
			out.write("	");
if (subfolder != null){
				for (int i = 0; i < subfolder.length; i++){ 
 		 	    	String name = KStringTools.getName(subfolder[i]);
 		 	 		String parentPath = KStringTools.getParentPath(subfolder[i]);	
 		 	 		String Icon = "/kass/basic/file/image/icon/fold.gif";
 		 	 		String TypeName = KBus.getLang("v.fold");
			out.write("\t\t\t\r\n");
			out.write("		\r\n");
			out.write("		var data1= \"<img style='margin-bottom:-2px;' src='");
			out.print(Icon);
			// Folder rows open the directory browser rather than reloading this page.
			out.write("'>&nbsp;<a href='#' onclick=KWin.Page_DirBrowser(\\\"");
			out.print(JspTools.htmlESC(subfolder[i]));
			out.write("\\\")>");
			out.print(jsStringEscape(JspTools.htmlESC(name)));
			out.write("</a></span>\";\r\n");
			out.write("		var data2= \"<span>");
			out.print(TypeName);
			out.write("</span>\";	\r\n");
			out.write("		var data3= \"<span>");
			// The location cell shows the parent path, escaped the same way as the name.
			out.print(jsStringEscape(JspTools.htmlESC(parentPath)));
			out.write("</span>\";\r\n");
			out.write("		var data4 = \"<img src='/kass/basic/file/image/details.gif' style='cursor:hand;' onclick=OpenFileDetail(\\\"");
			out.print(JspTools.htmlESC(subfolder[i]));
			out.write("\\\"); title='");
			out.print(KBus.getLang("v.viewdetail"));
			out.write("'>&nbsp;&nbsp;\";\r\n");
			out.write("		$(\"#DataGrid_Div\").Datagrid_AddRow(data1, data2,data3,data4);\r\n");
			out.write("	");
}
			}
			out.write("\r\n");
			out.write("	\r\n");
			out.write("	");
if (subfiles != null){
				for (int i = 0; i < subfiles.length; i++){ 
 		 	     	String name = KStringTools.getName(subfiles[i]);
 		 	 		String parentPath = KStringTools.getParentPath(subfiles[i]);	
 		 	 		// Files get a type-specific icon; the type text is the file extension followed
 		 	 		// by the localized word for file.
 		 	 		String Icon = JspTools.getFileIconUrl(subfiles[i]);
 		 	 		String TypeName = KStringTools.getFileExt(subfiles[i]) + " "+KBus.getLang("v.file");
 		 	 				 		 	
			out.write("\t\t\t\r\n");
			out.write("		var data1= \"<img style='margin-bottom:-2px;' src='");
			out.print(Icon);
			// Both the name link and the details icon of a file row open the file-detail view.
			out.write("'>&nbsp;<a href='#' onclick=OpenFileDetail(\\\"");
			out.print(JspTools.htmlESC(subfiles[i]));
			out.write("\\\")>");
			out.print(jsStringEscape(JspTools.htmlESC(name)));
			out.write("</a>\";\r\n");
			out.write("		var data2= \"<span>");
			out.print(TypeName);
			out.write("</span>\";	\r\n");
			out.write("		var data3= \"<span>");
			out.print(jsStringEscape(JspTools.htmlESC(parentPath)));
			out.write("</span>\";\r\n");
			out.write("		var data4 = \"<img src='/kass/basic/file/image/details.gif' style='cursor:hand;' onclick=OpenFileDetail(\\\"");
			out.print(JspTools.htmlESC(subfiles[i]));
			out.write("\\\"); title='");
			out.print(KBus.getLang("v.viewdetail"));
			out.write("'>&nbsp;&nbsp;\";\r\n");
			out.write("		$(\"#DataGrid_Div\").Datagrid_AddRow(data1, data2,data3,data4);\r\n");
			out.write("	");
}
			}
			out.write("\r\n");
			out.write("});\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("\r\n");
			out.write("/************** 查看文件详情 *************/\r\n");
			out.write("function OpenFileDetail(NodePath){\r\n");
			out.write("	KWin.Page_FileDetail(NodePath);	\r\n");
			out.write("}\r\n");
			out.write("\r\n");
			// Reloads this same page with the chosen key in Tx_Category, which the scriptlet reads
			// on the next request.
			out.write("function OpenCategory(category){\r\n");
			out.write("	var url = new KUrl(\"/kass/units/publicfavorite/navigate/page_public_favorite.jsp\");\r\n");
			out.write("	url.put(\"Tx_Category\",category);\r\n");
			out.write("	window.location=url.toString();\r\n");
			out.write("}\r\n");
			out.write("</script>");
		} catch (Throwable t) {
			// SkipPageException only means rendering stopped on purpose, so it is not reported as
			// an error.
			if (!(t instanceof SkipPageException)){
				out = _jspx_out;
				// Discards any partly written page so the error output is not mixed with it.
				if (out != null && out.getBufferSize() != 0)
					try { out.clearBuffer(); } catch (IOException e) {}
				if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
			}
		} finally {
			// Runs on success and on failure, so the page context is always handed back to the
			// factory.
			_jspxFactory.releasePageContext(_jspx_page_context);
		}
	}
}
