/*
 * Renders one category of the current user's favorites. It reads the category and paging
 * parameters and asks KBus services for the subcategories and favorited paths. It splits the paths
 * into folders and files and builds a breadcrumb trail by walking up parent categories. It then
 * writes HTML plus client script that fills a Datagrid with one row per entry on the requested
 * page. The script's functions reload this page with Tx_Category, I_PageIndex and I_PageLimit, or
 * open dialogs for the add, rename and remove actions.
 */
package org.apache.jsp.units.favorite.navigate;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fnavigate_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {



  /**
   * One factory shared by every instance; _jspInit takes the expression factory from it and each
   * request takes its page context from it.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served, caching the expression factory and the annotation
   * processor stored as a servlet context attribute.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  private static String jsEsc(String s) {
    // A null input yields the four letters null, which inside quotes reaches the client as the
    // text "null", not a JavaScript null.
    if (s == null) return "null";
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || (int) c == 0x2028 || (int) c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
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
      // Uses no error page, joins the session, and sets an 8192-character buffer with autoflush;
      // the buffer is what the catch block tries to clear.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

//收藏夹的图标
String img="/kass/units/favorite/image/favorite.gif";
//收藏夹根目录图标
String MyImg="/kass/units/favorite/image/myfavorite_big.gif";

//初始化请求参数
int I_PageIndex1 = JspTools.getPara(request, "I_PageIndex")==null? 1: KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
// A missing parameter gives 20; otherwise the text goes through KStringTools.toInt with 20 as its
// second argument.
int I_PageLimit1 = JspTools.getPara(request, "I_PageLimit")==null? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
// A missing category becomes the empty string, which the page treats as the root: the breadcrumb
// loop does not run and the title link reopens it with doOpenCategory('').
String Tx_Category1 = JspTools.getPara(request, "Tx_Category")==null? "" : JspTools.getPara(request, "Tx_Category");

//获得当前分类的文件夹,文件信息
String UserId = KBus.getThreadUserId();
// Both services are invoked by name with the same user and category; either result may be null,
// and the null checks below handle that.
String[] subCategores = (String[]) KBus.invoke("FavoriteModel", "getSubFavoriteCategory", new Object[]{UserId, Tx_Category1});
String[] subFiles = (String[]) KBus.invoke("FavoriteModel", "getSubFavoriteFile",  new Object[]{UserId, Tx_Category1});

//将文件夹和文件分开
String[] subFold = null;
String[] subFile = null;
// Each path lands in exactly one of two same-length arrays, leaving null in the matching slot of
// the other, before stringsClear is applied to both.
if(subFiles != null){
	String[] refoldDirs = new String[subFiles.length];
	String[] refileDirs = new String[subFiles.length];
	for(int id=0; id<subFiles.length; id++){
		// Makes one service call per favorited path, so the cost grows with the size of the
		// category.
		boolean isDir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{subFiles[id]});
		if(isDir){
			refoldDirs[id] = subFiles[id];
		}else{
			refileDirs[id] = subFiles[id];
		}
	}
	subFold = KStringTools.stringsClear(refoldDirs);
	subFile = KStringTools.stringsClear(refileDirs);
}
//文件夹放在前面,subPath存放所有文件路径，包括文件夹，文件
String[] subPath = KStringTools.stringsAdd(subFold, subFile);

/******** subFlag: true表示收藏夹目录， false表示收藏的文件或文件夹 */
String[] flag1 = null;
String[] flag2 = null;
//设置收藏的目录标志位
if(subCategores != null){
	flag1 = new String[subCategores.length];
	for(int id=0; id<subCategores.length; id++){
		flag1[id] = "true";
	}
}
//设置添加的文件、文件夹的标志位
if(subPath != null){
	flag2 = new String[subPath.length];
	for(int id=0; id<subPath.length; id++){
		flag2[id] = "false";
	}
}
//真正收藏的目录和文件集合
String[] subFlag = KStringTools.stringsAdd(flag1, flag2);
// subFlag and subList are built in the same order with matching lengths, so subFlag[i] describes
// subList[i]. For example, 2 categories and 3 paths give 5 entries flagged true, true, false,
// false, false.
String[] subList = KStringTools.stringsAdd(subCategores, subPath);

//获得收藏目录的父目录
String parentCategory = (String) KBus.invoke("FavoriteModel", "getFavoriteParentCategory",  new Object[]{UserId, Tx_Category1});

//获得从根目录到当前收藏目录的各级目录
String CurrentCategory = Tx_Category1;
String[] showParentCategores = null;
// Each pass puts the current category in front of the array and then moves to its parent, stopping
// at null or empty. If C's parent is B, B's is A and A's is empty, the result is A, B, C.
while(CurrentCategory!=null && CurrentCategory.length()>0){
	String[] tempStr = new String[]{CurrentCategory};
	showParentCategores = KStringTools.stringsAdd(tempStr,  showParentCategores);
	
	//达到根目录后退出
	CurrentCategory = (String) KBus.invoke("FavoriteModel", "getFavoriteParentCategory",  new Object[]{UserId, CurrentCategory});
}

//总共多少个文件夹和文件
int PageCount = subList==null? 0 : subList.length;

//判断一下是不是超过最大页数，如果超过则跳至第一页
I_PageIndex1 = (I_PageIndex1 > ((PageCount-1)/I_PageLimit1)+1 || I_PageIndex1 <= 0)? 1 : I_PageIndex1;

//当前页显示的文件夹和文件的上下标
int beginIndex= (I_PageIndex1-1)*I_PageLimit1;
// endIndex is inclusive. The index check above allows pages 1 to (PageCount-1)/limit+1, which is 1
// even when PageCount is 0 because -1/20 is 0 in Java. With 45 items and a limit of 20, page 3
// gives begin 40, and since 60 exceeds 45, end is 44. Page 5 resets to page 1, giving 0 to 19.
int endIndex = (beginIndex + I_PageLimit1 > PageCount)? (PageCount <= 0? 0 : PageCount - 1) : beginIndex + I_PageLimit1 -1;


      out.write("\r\n\r\n<script src='/kass/common_js/Global.js'></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n<html>\r\n<body style='margin-top:0px;margin-right:0px;margin-bottom:0px;margin-left:0px;'>\r\n<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  id='Tb_TotalContainer' style='table-layout:fixed;'>\r\n\t<tr>\r\n\t\t<td style='height:34px;' >\r\n\t\t\t<table border=0 width=100% height=100% cellspacing=0 cellpadding=0  style='table-layout:fixed;'>\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=50% align=left>\r\n\t\t\t\t\t<div class='TitleDiv'>&nbsp;&nbsp;<img  src='");
      out.print(MyImg);
      out.write("'></img><label id='TitleContent'><a href='#' style='text-decoration:underline;' onclick=\"doOpenCategory('')\" >");
      out.print(KBus.getLang("v.myfavorite"));
      out.write("</a>\r\n\t\t\t\t\t");

					if(showParentCategores!=null){
						for(int i=0; i < showParentCategores.length; i++){
					
      out.write(" > <a href='#' style='text-decoration:underline;' onclick=\"doOpenCategory('");
      // The same category is written twice: jsEsc for the onclick string argument and htmlESC for
      // the visible link text.
      out.print(jsEsc(showParentCategores[i]));
      out.write("')\" >");
      out.print(JspTools.htmlESC(showParentCategores[i]));
      out.write("</a>");

						}
					}
					
      out.write("</label>\r\n\t\t\t\t\t</div>\r\n\t\t\t\t\t\r\n\t\t\t\t</td>\r\n\t\t\t\t<td width=50% align=right>\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t\t<button onclick='doSelectFileFold()'>");
      out.print(KBus.getLang("v.add+v.file"));
      out.write("</button>\r\n\t\t\t\t\t<button onclick='addFavorite()'>");
      out.print(KBus.getLang("v.createcategory"));
      // The pager receives the total item count, limit and page index, plus the names of the two
      // callbacks defined later in this script.
      out.write("</button>\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr><td ><div id=DataGrid_Div style='border-left:0px;border-bottom:0px;margin-top:1px'></div></td></tr>\r\n\t<tr><td><div id=\"PageBarDiv\" style='height:25px; margin-top:2px; margin-right:1px;' align=right></div></td></tr>\r\n</table>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/******* 初始化 *********/\r\n$(document).ready(function(){\r\n\t/** 初始化分页器 ***/\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', '");
      // PageCount is the number of entries, not of pages.
      out.print(PageCount);
      out.write("', \"");
      out.print(I_PageLimit1);
      out.write("\", \"");
      out.print(I_PageIndex1);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n\t/** 设置电子表格区域的高度 ***/\r\n\tvar ContextHeight = document.body.clientHeight - $(\".TitleDiv\").height() - $(\"#PageBarDiv\").height() -10;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\t\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"20%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.type"));
      out.write("\", \"20%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.location"));
      out.write("\", \"50%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.operation"));
      out.write("\", \"10%\",\"\");\r\n\t\r\n\t");

	// Writes one block of client script per entry in the inclusive range; all run inside the ready
	// handler after the headers are set.
	if(subList != null){
		for(int id=beginIndex; id<=endIndex; id++){
			String FileName,path,Type;
			String icon = "";
			//收藏的是文件夹时为true
			boolean isFold = false;
			// The flag picks the row style. Categories show their own name, an empty location and
			// the favorites icon. Paths are split into name and parent path, and isFile then picks
			// a file icon and type or the folder ones.
			String subCategory = subFlag[id];
			//设置子目录位图标
			if(!subCategory.equals("false")){
				FileName = subList[id];
				path = "";
				icon = img;
				Type = KBus.getLang("v.favoritecategory");
			}else{
				boolean isFile = false;
				FileName=KStringTools.getName(subList[id]);
				path =KStringTools.getParentPath(subList[id]);
				//查看是文件还是文件夹
				isFile = (Boolean) KBus.invoke("PublicFileModel", "isFile",new Object[]{subList[id]});
				if(isFile){
					icon = JspTools.getFileIconUrl(FileName);
					Type = KStringTools.getFileExt(FileName) + " "+ KBus.getLang("v.file");
				}else{
					icon = "/kass/basic/file/image/icon/fold.gif";
					Type = KBus.getLang("v.fold");
					isFold = true;
				}
			}
		
	
      out.write("\t\t\r\n\t\t\tvar name = \"");
      // The full path, not just the name, is carried in name so every click handler below receives
      // the complete favorited path.
      out.print(JspTools.htmlESC(jsEsc(subList[id])));
      out.write("\";\r\n\t\t\tvar data_name = \"\";\r\n\t\t\tif(\"");
      // Prints the literal true or false, so the client script repeats the branch the server
      // already took for this row.
      out.print(subCategory);
      out.write("\"==\"false\"){/**** 如果是收藏的文件 ****/\r\n\t\t\t\t");
// isFold is set only for favorited paths that are not files: folders open the directory browser
// and files open their properties.
if(isFold){
			
      out.write("\r\n\t\t\t\tdata_name = \"<img style='margin-bottom:-2px;'  src='");
      out.print(icon);
      out.write("' width='16px' height='16px' style='padding-bottom:3px;'>&nbsp;<a href='#' onclick=KWin.Page_DirBrowser(\\\"\"+name+\"\\\")>");
      // Here HTML escaping comes first, because the text ends up inside an HTML string that the
      // script assembles.
      out.print(jsEsc(JspTools.htmlESC(FileName)));
      out.write("</a>\";\r\n\t\t\t\t");

			}else{
			
      out.write("\r\n\t\t\t\tdata_name = \"<img style='margin-bottom:-2px;'  src='");
      out.print(icon);
      out.write("' width='16px' height='16px' style='padding-bottom:3px;'>&nbsp;<a href='#' onclick='doProperties(\\\"\"+name+\"\\\")'>");
      out.print(jsEsc(JspTools.htmlESC(FileName)));
      out.write("</a>\";\r\n\t\t\t\t");

			}
			
      out.write("\t\t\t\t\r\n\t\t\t}else {\r\n\t\t\t\tdata_name = \"<img style='margin-bottom:-2px;'  src='");
      out.print(icon);
      out.write("' width='16px' height='16px' style='padding-bottom:3px;'>&nbsp;<a href='#' onclick=doOpenCategory(\\\"\"+name+\"\\\")>");
      out.print(jsEsc(JspTools.htmlESC(FileName)));
      out.write("</a>\";\t\t\t\t\r\n\t\t\t}\r\n\t\t\tvar data_type=\"");
      out.print(jsEsc(JspTools.htmlESC(Type)));
      out.write("\";\r\n\t\t\tvar data_location = \"");
      out.print(JspTools.htmlESC(path));
      out.write("\";\r\n\t\t\tvar data_html = \"\";\r\n\t\t\tif(\"");
      out.print(subCategory);
      // File entries get a detail icon and remove-from-favorites; categories get rename and
      // delete. Each icon passes the full entry name.
      out.write("\"==\"false\"){/**** 如果是收藏的文件 ****/\r\n\t\t\t\tdata_html += \"<img src='/kass/basic/file/image/details.gif' style='cursor:hand;' onclick=doProperties(\\\"\"+name+\"\\\") title='");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("'>&nbsp;&nbsp;\";\t\r\n\t\t\t\tdata_html += \"<img src='/kass/basic/file/image/delete.gif' style='cursor:hand;' onclick=removeFileOfFavorite(\\\"\"+name+\"\\\") title='");
      out.print(KBus.getLang("v.delete"));
      out.write("'>&nbsp;&nbsp;\";\t\t\t\r\n\t\t\t}else{\r\n\t\t\t\tdata_html += \"<img src='/kass/basic/file/image/rename.gif' style='cursor:hand;' onclick=renameFavoriteCategory(\\\"\"+name+\"\\\") title='");
      out.print(KBus.getLang("v.rename+v.favoritecategory"));
      out.write("'>&nbsp;&nbsp;\";\t\r\n\t\t\t\tdata_html += \"<img src='/kass/basic/file/image/delete.gif' style='cursor:hand;' onclick=removeFavoriteCategory(\\\"\"+name+\"\\\") title='");
      out.print(KBus.getLang("v.delete+v.favoritecategory"));
      out.write("'>&nbsp;&nbsp;\";\r\n\t\t\t}\t\t\t\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(data_name, data_type,data_location, data_html);\r\n\t");

		}	
	}
	
      out.write("\r\n});\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_navigate.jsp\");\r\n\turl.put(\"Tx_Category\",'");
      // Carries the current category into the reload so paging stays in the same category.
      out.print(jsEsc(Tx_Category1));
      out.write("');\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit1);
      // doSelectPageLimit sends no page index, so the reload falls back to page 1 with the new
      // limit.
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_navigate.jsp\");\r\n\turl.put(\"Tx_Category\",'");
      out.print(jsEsc(Tx_Category1));
      out.write("');\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\nfunction addFavorite(){\r\n\tvar url = new KUrl(\"/kass/units/favorite/navigate/page_add_favorite_category.jsp\");\r\n\turl.put(\"Tx_Category\",'");
      out.print(jsEsc(Tx_Category1));
      out.write("');\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.createcategory"));
      out.write("\",url.toString(),300, 120);\r\n}\r\n\r\nfunction removeFileOfFavorite(path){\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/favorite/navigate/action_remove_favorite_file.jsp\");\r\n\t\turl.put(\"Tx_Category\",'");
      out.print(jsEsc(Tx_Category1));
      out.write("');\r\n\t\turl.put(\"Tx_Path\",path);\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.delete"));
      out.write("\",url.toString(),250, 100);\r\n\t});\r\n}\r\n\r\nfunction renameFavoriteCategory(category){\r\n\tvar url = new KUrl(\"/kass/units/favorite/navigate/page_rename_favorite_category.jsp\");\r\n\turl.put(\"Tx_Category\",category);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.rename"));
      out.write("\",url.toString(),300, 120);\r\n}\r\n\r\nfunction removeFavoriteCategory(category){\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("v.confirmdo"));
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/favorite/navigate/action_remove_favorite_category.jsp\");\r\n\t\turl.put(\"Tx_Category\",category);\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.delete"));
      // Opening a category keeps the current limit but sends no page index, so it starts at page
      // 1.
      out.write("\",url.toString(),300, 120);\r\n\t});\r\n}\r\n\r\nfunction doProperties(path){\r\n\tKWin.Page_FileDetail(path);\r\n}\r\n\r\nfunction doOpenCategory(category){\r\n\tvar url = new KUrl(\"page_navigate.jsp\");\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit1);
      out.write(");\r\n\turl.put(\"Tx_Category\",category);\r\n\twindow.location = url.toString();\r\n}\r\n\r\nfunction goParentCateory(){\r\n\tvar url = new KUrl(\"page_navigate.jsp\");\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit1);
      out.write(");\r\n\turl.put(\"Tx_Category\", \"");
      // A null parent reaches the script as the text "null" because of jsEsc.
      out.print(jsEsc(parentCategory));
      // The picker is given the callback's name as a string. After a selection, the chosen path
      // and the current category go to the add action in a dialog.
      out.write("\");\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n<script>\r\n\r\n/**** 点击选择文件夹按钮 *********/\r\nfunction doSelectFileFold(){\t\r\n\tKWin.OpenSelectOneFileFold(window, \"doSelectFold_AfterSelect()\");\t\r\n}\r\nfunction doSelectFold_AfterSelect(){\r\n\tvar SelectFold = KWin.GetResultOfSelectOne();\r\n\tvar url = new KUrl(\"/kass/units/favorite/navigate/action_add_file_favorite.jsp\");\r\n\turl.put(\"Tx_Category\",\"");
      out.print(jsEsc(Tx_Category1));
      out.write("\");\r\n\turl.put(\"Tx_Path\",SelectFold);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.add"));
      out.write("\",url.toString(),300, 120);\r\n\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the request quietly. Other errors try to discard the buffered
      // output, ignoring an IOException, and are then passed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including when getPageContext failed and the context is still null.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
