/*
 * Renders a dialog page that lists one favorite category of the current user in a data grid, so
 * that entries can be picked and handed back to the calling window. The request parameters
 * Tx_Category and Tx_SelectType drive KBus calls for the category's sub-categories, its favorite
 * entries and its chain of parents. The entries are split into directories and files, and the
 * select type decides which of them are listed and whether radio buttons or checkboxes are used.
 * The page then writes HTML plus JavaScript that fills the grid, moves between categories and
 * folders, and sends the chosen paths to KWin.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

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

public final class page_005flist_005ffavorite_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /**
   * _jspx_dependants is never assigned in this class, so this returns null.
   */
  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request, caching the EL expression factory and the annotation processor
   * stored as a servlet-context attribute.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String jsString(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Escapes HTML text and attribute values. The ampersand is replaced first, so the entities added
   * later are not escaped a second time. For example "a<b&c" becomes a&lt;b&amp;c. Null gives "".
   */
  private static String htmlText(String s) {
    if (s == null) return "";
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Builds the page in one pass. Server-side data is fetched first, and everything after that is
   * written to the buffered writer. Any Throwable other than SkipPageException clears the buffer
   * and goes to handlePageException.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments give no error page, a session, an 8192-char buffer and autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n");

	/** 页面传入参数 ****/
	String Str_SelectType = (JspTools.getPara(request,"Tx_SelectType")==null)?"" : JspTools.getPara(request,"Tx_SelectType");
	// A missing parameter becomes "", so the later equalsIgnoreCase calls never see null, and ""
	// asks the model for the top-level category.
	String Str_Category = (JspTools.getPara(request,"Tx_Category")==null)?"" : JspTools.getPara(request,"Tx_Category");

	/*** 读取当前用户id ***/
	String UserId = KBus.getThreadUserId();

    /**** 获得当前分类的子分类和子文件列表,以及当前分类的父分类 ****/
    String[] SubFavoriteCategorys = (String[])KBus.invoke("FavoriteModel", "getSubFavoriteCategory",new Object[]{UserId,Str_Category});
    String[] SubFavoriteFiles = (String[])KBus.invoke("FavoriteModel", "getSubFavoriteFile", new Object[]{UserId,Str_Category});
    String ParentCategory = (String)KBus.invoke("FavoriteModel","getFavoriteParentCategory",new Object[]{UserId,Str_Category});

    /** 根据当前分类递归求得 所有上一级分类 ***/
    String[] ParentCategorys = null;
	// Walks upward from the current category until the parent comes back null or empty, collecting
	// each category for the breadcrumb. An empty Str_CategoryCategory leaves ParentCategorys null.
	for(String str = Str_Category; str!=null&&str.length()>0; )
	{
		String[] tempstrs = {str};
		// Each category found is passed ahead of the ones gathered so far, so the breadcrumb is
		// meant to run from the top down to the current category.
		ParentCategorys = KStringTools.stringsAdd(tempstrs, ParentCategorys);

		str = (String)KBus.invoke("FavoriteModel", "getFavoriteParentCategory",new Object[]{UserId,str});
	}

	/** 将文件分开成 目录、文件 **/
	String[] Folds = null;
	String[] Files = null;
	if(SubFavoriteFiles!=null){

	    // Both arrays are sized to the full entry count. Each index is filled in exactly one of
	    // them and stays null in the other, and the gapped arrays then go to stringsClear.
	    String Dir[] = new String[SubFavoriteFiles.length];
	    String File[] = new String[SubFavoriteFiles.length];

	    for(int i=0;i<SubFavoriteFiles.length;i++)
	    {
	    	// Unboxing the Boolean means a null reply from isDir throws NullPointerException,
	    	// which ends the page through the catch block.
	    	if((Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{SubFavoriteFiles[i]}))
	    	{
	    		Dir[i] = SubFavoriteFiles[i];
	    	}
	    	else
	    	{
	    		File[i] = SubFavoriteFiles[i];
	    	}
	    }

	    Folds = KStringTools.stringsClear(Dir);
	    Files = KStringTools.stringsClear(File);
	}

	/*** 收集所有需要显示的节点 ***/
	String[] AlloweSelectedArry = KStringTools.stringsAdd(Folds, Files);
	AlloweSelectedArry = null;

	boolean  isMultiSelect = false;
  	boolean  folderSelectable = false;
  	boolean  fileSelectable = false;
	// The select type decides which entries are listed, whether selection is single or multiple,
	// and whether folders get a selection box. Fold types list directories only. File and
	// FoldOrFile types list directories and files. Any other value, including the empty default,
	// leaves AlloweSelectedArry null, so only sub-categories appear.
	if(Str_SelectType.equalsIgnoreCase("OneFold"))
	{
		AlloweSelectedArry = Folds;
		isMultiSelect = false;
		folderSelectable = true;
		fileSelectable   = false;
	}
	else if(Str_SelectType.equalsIgnoreCase("OneFile"))
	{
		AlloweSelectedArry = KStringTools.stringsAdd(Folds, Files);
		isMultiSelect = false;
		folderSelectable = false;
		fileSelectable   = true;
	}
	else if(Str_SelectType.equalsIgnoreCase("OneFoldOrFile"))
	{
		AlloweSelectedArry = KStringTools.stringsAdd(Folds, Files);
		isMultiSelect = false;
		folderSelectable = true;
		fileSelectable   = true;
	}
	else if(Str_SelectType.equalsIgnoreCase("MultiFold"))
	{
		AlloweSelectedArry = Folds;
		isMultiSelect = true;
		folderSelectable = true;
		fileSelectable   = false;
	}
	else if(Str_SelectType.equalsIgnoreCase("MultiFile"))
	{
		AlloweSelectedArry = KStringTools.stringsAdd(Folds, Files);
		isMultiSelect = true;
		folderSelectable = false;
		fileSelectable   = true;
	}
	else if(Str_SelectType.equalsIgnoreCase("MultiFoldOrFile"))
	{
		AlloweSelectedArry = KStringTools.stringsAdd(Folds, Files);
		isMultiSelect = true;
		folderSelectable = true;
		fileSelectable   = true;
	}


      // The root link calls gotoFavorite(''), which reloads this page with an empty category.
      out.write("\r\n\r\n<html>\r\n<body style=\"margin-top:0px;margin-right:0px;margin-left:0px;margin-bottom:0px;overflow:hidden;\">\r\n<table border=0 width=100% cellspacing=0 cellpadding=0  style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td width=50% align=left>\r\n\t\t\t<div class='TitleDiv'>&nbsp;&nbsp;<img  src='/kass/units/favorite/image/myfavorite_big.gif'></img><label id='TitleContent'><a href='#' style='text-decoration:underline;' onclick=\"gotoFavorite('')\" >");
      out.print(KBus.getLang("v.myfavorite"));
      out.write("</a>\r\n\t\t\t");

	/***  设置title显示 ***/
	if(ParentCategorys!=null)
	{
		// Each breadcrumb link puts the name through jsString for the onclick argument and through
		// htmlText for the visible text.
		for(int i=0;i<ParentCategorys.length;i++)
		{
			out.write(" > <a href='#' style='text-decoration:underline;' onclick=\"gotoFavorite('"+jsString(ParentCategorys[i])+"')\" >"+htmlText(ParentCategorys[i])+"</a>");
		}
	}

      out.write("</label>\r\n\t\t\t</div>\t\t\t\r\n\t\t</td>\t\t\r\n\t</tr>\r\n</table>\r\n<div id=\"DataGrid_Div\" style='width:100%; height:300px;'></div>\r\n<div style='float:left; margin-left:5px;'>\r\n\t");
 // The select-all and invert links are written only for multi-select types, because the client
 // functions they call touch checkboxes only.
 if( isMultiSelect ){
    
      out.write("\r\n\t\t<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>\r\n\t");

}

    
      out.write("\r\n</div>\r\n<br>\r\n<div style='float:right;' >\r\n\t<button onclick=\"doSelect();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      // The client script sizes the grid to the body height minus 80 px and sets four columns:
      // selection box, name, type and location, at 8/25/15/52 percent.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = parseInt(document.body.clientHeight)-80;\r\n\t\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\t\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"8%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"25%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.type"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.location"));
      out.write("\", \"52%\",\"\");\r\n\t\r\n\t/*** 加载分类 ***/\r\n\t");

		// These stay empty for category rows, so sub-categories never get a selection box and
		// their fourth cell is blank.
		String chkHtml ="";
		String sizeHtml = "";
		
		if(SubFavoriteCategorys!=null)
		{
			for(int i=0;i<SubFavoriteCategorys.length;i++)
			{
				String NodeName =  SubFavoriteCategorys[i];
				String type = KBus.getLang("v.favoritecategory");
				// The category name is escaped for its context: jsString inside the onclick call
				// and htmlText as link text. The whole markup is then put through jsString again
				// when it is printed into the AddRow string literal.
				String FileName = "<img style='margin-bottom:-2px;'  src='/kass/units/favorite/image/favorite.gif' width='16px' height='16px' style='padding-bottom:3px;'>&nbsp;<a href='#' onclick=\"gotoFavorite('"+jsString(NodeName)+"')\">"+htmlText(NodeName)+"</a>";
			
      out.write("\t\t\t\t\t\t\t\r\n\t\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(\"");
      out.print(chkHtml);
      out.write("\",\"");
      out.print(jsString(FileName));
      out.write("\", \"");
      out.print(type);
      out.write("\",\"");
      out.print(sizeHtml);
      out.write("\");\r\n\t");

			}
		}
	
      out.write("\r\n\t\r\n\t");

	// The null check in the loop condition covers both an unknown select type and an empty
	// favorite list.
	for(int i=0; AlloweSelectedArry!=null && i<AlloweSelectedArry.length; i++)
	{
		String NodePath = AlloweSelectedArry[i];
		String NodeName = KStringTools.getName(NodePath);
		String RealPath = KStringTools.getParentPath(NodePath);
		String type = KBus.getLang("v.fold");
		chkHtml = "";
		sizeHtml = "";

 		/** 根据当前节点在前台显示的内容调整  上选择框、图标 ***/
 		/**** 判断目标节点类型 ***/
		boolean isFold = true;
		String IconName = "/kass/basic/file/image/icon/fold.gif";
		// The checked value is the full path, HTML-escaped. doSelect later reads it back from
		// these inputs.
		if( isMultiSelect==false ){
			chkHtml	=  "<input type=radio id='Radio_Select' name='Radio_Select' value='"+htmlText(NodePath)+"'>";
		}else{
			chkHtml	=  "<input type=checkbox id='Checkbox_Select' name='Checkbox_Select' value='"+htmlText(NodePath)+"'>";
		}

				
		// Anything for which isFile is false keeps the folder icon and the "fold" type label.
		if( (Boolean) KBus.invoke("PublicFileModel", "isFile", new Object[]{NodePath})){

			isFold = false;

			type = KBus.getLang("v.file");

			IconName = JspTools.getFileIconUrl(NodeName);
			
			String FileName = "<img style='margin-bottom:-2px;'  src='"+IconName+"' width='16px' height='16px' style='padding-bottom:3px;'>&nbsp;" + NodeName;

		}else {	

			String FileName = "<img style='margin-bottom:-2px;' src='"+IconName+"' width='16px' height='16px' style='padding-bottom:3px;'>&nbsp;" + NodeName;

		}
 			
		/****如果该节点选中框不让选择 则打上隐藏属性 ***/
		if( folderSelectable==false && isFold==true  )		{
			chkHtml = "";
		}

		/**** 判断文件是否出现锁 ***/
		boolean isLocked = (Boolean)KBus.invoke("LockModel", "isCheckedout", new Object[]{NodePath});

      out.write("\t\t\t\r\n\t\t\t\tvar iconhtml = getIconHtml(\"");
      out.print(jsString(NodePath));
      out.write("\",\"");
      // The booleans print as "true" or "false", and getIconHtml compares them as strings. A true
      // lock flag overlays a lock image on the icon.
      out.print(isFold);
      out.write("\",\"");
      out.print(IconName);
      out.write("\",\"");
      out.print(isLocked);
      out.write("\");\r\n\t\t\t\tvar location = \"");
      out.print(jsString(RealPath));
      // The location column is built in the browser from the parent path, escaped with htmlESC,
      // and it links to doOpenFold.
      out.write("\";\t\t\t\t\r\n\t\t\t\tvar parentHtml =\t\"<span>&nbsp;<a href='#' onclick=doOpenFold(\\\"\"+ location.htmlESC() +\"\\\") >\"+location.htmlESC()+\"</a></span>\";\r\n\t\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(\"");
      out.print(jsString(chkHtml));
      out.write("\" , iconhtml, \"");
      out.print(type);
      out.write("\" ,parentHtml );\r\n\t");

 	}
 
      // doOpenFold switches the frame to the folder listing page with the current select type
      // taken from the parent window. gotoFavorite reloads this page for another category and
      // carries this request's select type, escaped.
      out.write("\t\t\t\r\n});\r\n\r\n/*** 构造显示文件类型图片的一个table ****/\r\nfunction getIconHtml(NodePath, isDir, icon, isLocked){\t\t\r\n\tvar NodeName = NodePath.substring( NodePath.lastIndexOf(\"/\")+1 );\r\n\r\n\tvar IconHtml = '';\r\n\tIconHtml += \"<span style='width:20px;'>\";\r\n\tIconHtml +=\t\"<img  src=\"+icon+\" width=16 height=16>\";\t\t\r\n\tif(isLocked=='true'){\t/*** 如果该文件上了锁 ***/\t\t\t\r\n\t\tIconHtml += \"<img src='/kass/basic/file/image/lock.gif' style='width:16;height:16;position:relative;left:0px;top:0px;margin-left:-16px;'>\"\r\n\t}\r\n\tIconHtml += \"</span>\";\r\n\tif(isDir==\"false\"){\t\t\r\n\t\t/** 双击文件时，显示文件的属性 ***/\r\n\t\tIconHtml += \"<span>&nbsp;\"+NodeName.htmlESC()+\"</span>\";\t\t\t\r\n\t}else{\r\n\t\t/*** 双击文件夹时，进入该文件夹或者打开文件夹的属性 *******/\r\n\t\tIconHtml +=\t\"<span>&nbsp;<a href='#' onclick=doOpenFold(\\\"\"+ NodePath.htmlESC() +\"\\\") >\"+NodeName.htmlESC()+\"</a></span>\";\r\n\t}\r\n\treturn IconHtml;\r\n}\r\n\r\nfunction doOpenFold(path){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\t\r\n\turl.put(\"Tx_Path\", path);\r\n\turl.put(\"Tx_SelectType\", parent.getSelectType());\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction gotoFavorite(favorite){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_favorite.jsp\");\r\n\turl.put(\"Tx_Category\", favorite);\r\n\turl.put(\"Tx_SelectType\", \"");
      out.print(jsString(Str_SelectType));
      // doSelect gathers the checked values into a HashMap, so duplicate paths collapse into one
      // key, and it returns without action when nothing is checked. Single-select types pass only
      // the first key to KWin. The parent callback runs before the dialog closes.
      out.write("\");\r\n\twindow.location=url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n<!-- 全选/反选 函数 -->\r\n<script>\r\nfunction Select_All(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\t\r\n}\r\n/************************** 反选 **********************/\r\nfunction Select_Invert(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\t\t\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\t$(this).attr('checked',false);\r\n\t\t}else{\r\n\t\t\t$(this).attr('checked',true);\r\n\t\t}\r\n\t});\t\r\n}\r\n</script>\r\n\r\n<script>\r\n/** 递交选择结果 ***/\r\nfunction doSelect(){\r\n\tvar isMultiSelect = false;\r\n\tif( \"");
      // The select type is written three times into string comparisons. jsString leaves letters
      // unchanged, so for example MultiFile still equals "MultiFile".
      out.print(jsString(Str_SelectType));
      out.write("\"==\"MultiFile\" || \"");
      out.print(jsString(Str_SelectType));
      out.write("\"==\"MultiFold\" || \"");
      out.print(jsString(Str_SelectType));
      out.write("\"==\"MultiFoldOrFile\"  ){\r\n\t\tisMultiSelect = true;\r\n\t}\r\n\t\r\n\tvar SelectedNodes = new HashMap();\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\t\r\n\t$(\"#DataGrid_Div\").find(\"input[type=radio]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\r\n\t\r\n\tif(SelectedNodes.size()<=0){\t\r\n\t\treturn;\r\n\t}\r\n\t\t\r\n\t/*** 设置选中的值存放在缓存里面  ***/\t\r\n\tif(isMultiSelect){\r\n\t\tKWin.SetResultOfSelectMulti( SelectedNodes.keys() );\r\n\t}else{\r\n\t\tKWin.SetResultOfSelectOne( SelectedNodes.keys()[0] );\r\n\t}\r\n\t\r\n\t/*** 执行JS并关闭页面  ***/\t\r\n\tparent.doSelectJs();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is allowed to end the page without error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context is always returned to the factory.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
