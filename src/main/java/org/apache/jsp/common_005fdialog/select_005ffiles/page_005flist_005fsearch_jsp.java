/*
 * Renders the result page of the file-selection dialog's name search. It reads the selection mode,
 * the search text and the paging values, then walks the public folder tree breadth-first from "/"
 * through PublicFileModel. It collects every node whose name contains the text, ignoring case, and
 * whose kind the mode allows, then emits a Datagrid for one page of those hits. The inline script
 * adds one row per hit, builds a page bar whose callbacks reload this same page with the text and
 * mode kept, and hands the checked paths back through KWin before calling parent.doSelectJs and
 * closing the dialog.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;
import com.kass.util.JspTools;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005flist_005fsearch_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Looks up the EL expression factory and the annotation processor once, from the servlet
   * context; the processor is whatever context attribute is stored under its class name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * The content type and charset are set before the page context and its writer exist, so the
   * whole body is written as utf-8.
   */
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
      // The arguments are: no error page, a session is needed, an 8192-character buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
	/*** 可选择的类型、查询的名称(包含即匹配, 不分大小写) ***/
	String SelectType = JspTools.getPara(request, "Tx_SelectType")==null ? "" : JspTools.getPara(request, "Tx_SelectType");
	boolean isMultiSelect = false;
	boolean isSelectFold = false;
	boolean isSelectFile = true;
	// Each mode sets three flags: single or multiple choice, whether folders count and whether
	// files count. The names match in any case, so "multifile" acts as MultiFile but keeps its own
	// spelling in SelectType. Any other value keeps the defaults above (single choice, files only)
	// and is rewritten to "OneFile", so the script and links carry a known mode.
	if(SelectType.equalsIgnoreCase("OneFold")){
		isMultiSelect=false;	isSelectFold=true;	isSelectFile=false;
	}else if(SelectType.equalsIgnoreCase("OneFoldOrFile")){
		isMultiSelect=false;	isSelectFold=true;	isSelectFile=true;
	}else if(SelectType.equalsIgnoreCase("MultiFold")){
		isMultiSelect=true;		isSelectFold=true;	isSelectFile=false;
	}else if(SelectType.equalsIgnoreCase("MultiFile")){
		isMultiSelect=true;		isSelectFold=false;	isSelectFile=true;
	}else if(SelectType.equalsIgnoreCase("MultiFoldOrFile")){
		isMultiSelect=true;		isSelectFold=true;	isSelectFile=true;
	}else{
		SelectType = "OneFile";
	}
	// FileName keeps the trimmed text the user typed for display and for paging links, while
	// SearchName is its lower-case form used for matching.
	String FileName = JspTools.getPara(request, "Tx_FileName")==null ? "" : JspTools.getPara(request, "Tx_FileName").trim();
	String SearchName = FileName.toLowerCase();

	// A missing index or limit gets 1 or 20, and the same numbers are handed to KStringTools.toInt
	// as its default.
	int I_PageIndex = JspTools.getPara(request, "I_PageIndex")==null ? 1 : KStringTools.toInt(JspTools.getPara(request, "I_PageIndex"), 1);
	int I_PageLimit = JspTools.getPara(request, "I_PageLimit")==null ? 20 : KStringTools.toInt(JspTools.getPara(request, "I_PageLimit"), 20);
	// A zero or negative limit is replaced here, which also keeps the page arithmetic below from
	// dividing by zero.
	if(I_PageLimit<=0) I_PageLimit = 20;

	/*** 从根文件夹起逐层查找当前用户可见的、名称匹配的文件/文件夹 ***/
	java.util.List<String> Hits = new java.util.ArrayList<String>();
	// Empty search text skips the walk entirely, so Hits stays empty and the page shows zero
	// records.
	if(SearchName.length()>0){
		// Folds is used as a queue, taking from the front and adding at the back, so the walk goes
		// level by level and hits come out shallowest first.
		java.util.LinkedList<String> Folds = new java.util.LinkedList<String>();
		Folds.add("/");
		while(!Folds.isEmpty()){
			String Fold = Folds.removeFirst();
			String[] Names = (String[]) KBus.invoke("PublicFileModel", "getDirList", new Object[]{Fold});
			for(int i=0; Names!=null && i<Names.length; i++){
				// The child path is the folder and the name joined by "/" and passed through
				// KStringTools.parsePath. That one string is the key for every later
				// PublicFileModel call and is the value stored as a hit.
				String NodePath = KStringTools.parsePath(Fold + "/" + Names[i]);
				boolean isDir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{NodePath});
				// Folders are queued before the name test, so a folder whose own name does not
				// match is still searched inside.
				if(isDir) Folds.add(NodePath);
				// This is a containment test on lower-case text, so searching "rep" matches both
				// "Report.doc" and "PREP".
				if(Names[i].toLowerCase().indexOf(SearchName)<0) continue;
				// The node's kind decides which flag applies: folders need isSelectFold and files
				// need isSelectFile.
				if(isDir ? isSelectFold : isSelectFile) Hits.add(NodePath);
			}
		}
	}

	/*** 当前页 ***/
	int TotalRecord = Hits.size();
	// This is a ceiling division. For example, 45 hits at 20 per page gives 44/20+1 = 3. With 0
	// hits, Java's integer division gives -1/20 = 0, so TotalPage is 1.
	int TotalPage = (TotalRecord-1)/I_PageLimit + 1;
	// An out-of-range index goes back to page 1 rather than to the last page, so index 5 with 3
	// pages shows page 1.
	if(I_PageIndex>TotalPage || I_PageIndex<=0) I_PageIndex = 1;
	// For page 3 of 45 hits at 20 per page, FromIndex is 40 and ToIndex is min(60, 45) = 45. With
	// no hits both are 0, so no rows are written.
	int FromIndex = (I_PageIndex-1)*I_PageLimit;
	int ToIndex = Math.min(FromIndex+I_PageLimit, TotalRecord);

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style='margin-left:0px;margin-right:0px;margin-top:0px;margin-bottom:0px;overflow:hidden;'>\r\n<div style=\"text-align:left;height:25px;padding-top:5px\">");
      out.print(KBus.getLang("v.search"));
      out.write(":&nbsp;");
      // The search text is shown HTML-escaped because it comes straight from the request.
      out.print(JspTools.htmlESC(FileName));
      out.write("</div>\r\n<div id=\"DataGrid_Div\" style='width:100%; height:300px;'></div>\r\n<div style='height:25px;'>\r\n\t<div style='float:left; margin-left: 5px; ' >\r\n\t\t");
      // The select-all and invert links only make sense with checkboxes, so they appear only in
      // multi-select modes.
      if(isMultiSelect){
      out.write("<a href='#' onclick='Select_All()'>");
      out.print(KBus.getLang("v.selectall"));
      out.write("</a>&nbsp;&nbsp;\r\n\t\t<a href='#' onclick='Select_Invert()'>");
      out.print(KBus.getLang("v.selectinvert"));
      out.write("</a>");
      }
      out.write("\r\n\t</div>\r\n\t<div id=\"PageBar\" style='height:20px;' align=right></div>\r\n</div>\r\n<div>\r\n\t<div style='float:right;' >\r\n\t\t<button onclick=\"doSelect();\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n\t\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print(KBus.getLang("v.cancel"));
      // The grid takes the body height minus 80 pixels for the bars below it. Its columns are the
      // select box, the name, the location and the modify time.
      out.write("</button>\r\n\t</div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 设置电子表格的高度 **/\r\n\t$('#DataGrid_Div').css(\"height\", document.body.clientHeight-80);\r\n\t$('#DataGrid_Div').Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"7%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.name"));
      out.write("\", \"35%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.location"));
      out.write("\", \"38%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.modifytime"));
      out.write("\", \"20%\",\"\");\r\n");
	// Only the current slice is rendered. Each row asks PublicFileModel again for isDir and the
	// modify time, and asks LockModel whether the node is checked out.
	for(int i=FromIndex; i<ToIndex; i++){
		String NodePath = Hits.get(i);
		boolean isDir = (Boolean) KBus.invoke("PublicFileModel", "isDir", new Object[]{NodePath});
		// Folders use a fixed icon, and files get an icon URL that JspTools.getFileIconUrl derives
		// from the path.
		String icon = isDir ? "/kass/basic/file/image/icon/fold.gif" : JspTools.getFileIconUrl(NodePath);
		long NodeModifyTime = (Long) KBus.invoke("PublicFileModel", "getModifyTime", new Object[]{NodePath});
		boolean isLocked = (Boolean) KBus.invoke("LockModel", "isCheckedout", new Object[]{NodePath});
      out.write("\tAddNode(\"");
      // Each argument is printed inside a double-quoted JS string, so the path and icon are
      // JS-escaped. The booleans print as the text true or false, which is why AddNode compares
      // them with 'true'.
      out.print(JspTools.jsESC(NodePath));
      out.write("\", \"");
      out.print(isDir);
      out.write("\", \"");
      out.print(JspTools.jsESC(icon));
      out.write("\", \"");
      // The long modify time is turned into text by KTimeTools.Long2String, and the result is
      // reformatted by parseTime.
      out.print(KTimeTools.parseTime(KTimeTools.Long2String(NodeModifyTime)));
      out.write("\", \"");
      out.print(isLocked);
      out.write("\");\r\n");
	}
      // The page bar is given the total, the limit and the current index. It is also given the
      // names of the two callbacks it calls, which reload this page.
      out.write("\r\n\t$('#PageBar').html(\"\");\r\n\t$('#PageBar').Datagrid_PageBar('");
      out.print(KBus.getLang("v.page"));
      out.write("', '");
      out.print(KBus.getLang("v.record"));
      out.write("', ");
      out.print(TotalRecord);
      out.write(", \"");
      out.print(I_PageLimit);
      out.write("\", \"");
      out.print(I_PageIndex);
      // SelectType and isMultiSelect are copied into the script: AddNode uses isMultiSelect to
      // pick a checkbox or a radio, and doOpenFold passes SelectType on.
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n});\r\n\r\nvar SelectType = \"");
      out.print(JspTools.jsESC(SelectType));
      out.write("\";\r\nvar isMultiSelect = ");
      out.print(isMultiSelect);
      // AddNode splits the path at its last "/": "/a/b.txt" gives the name b.txt and the location
      // /a, and "/a" gives an empty location shown as "/". Paths placed in onclick handlers go
      // through jsText and then htmlESC, because they sit in a single-quoted JS string inside an
      // HTML attribute. doSelectPageIndex keeps the current limit.
      out.write(";\r\n\r\n/** 添加一个文件/文件夹 ***/\r\nfunction AddNode(NodePath, isDir, icon, modifytime, isLocked){\r\n\tvar inputHtml = isMultiSelect ? \"<input type=checkbox id='Checkbox_Select' name='Checkbox_Select' value=\\\"\"+NodePath.htmlESC()+\"\\\">\"\r\n\t\t: \"<input type=radio id='Radio_Select' name='Radio_Select' value=\\\"\"+NodePath.htmlESC()+\"\\\">\";\r\n\tvar NodeName = NodePath.substring(NodePath.lastIndexOf(\"/\")+1);\r\n\tvar IconHtml = \"<span style='width:20px;'><img src=\\\"\"+icon.htmlESC()+\"\\\" width=16 height=16>\";\r\n\tif(isLocked=='true'){\r\n\t\tIconHtml += \"<img src='/kass/basic/file/image/lock.gif' style='width:16;height:16;position:relative;left:0px;top:0px;margin-left:-16px;'>\";\r\n\t}\r\n\tIconHtml += \"</span>\";\r\n\tif(isDir=='true'){\r\n\t\tIconHtml += \"<span>&nbsp;<a href='#' onclick=\\\"doOpenFold('\"+jsText(NodePath).htmlESC()+\"')\\\">\"+NodeName.htmlESC()+\"</a></span>\";\r\n\t}else{\r\n\t\tIconHtml += \"<span>&nbsp;\"+NodeName.htmlESC()+\"</span>\";\r\n\t}\r\n\tvar location = NodePath.substring(0, NodePath.lastIndexOf(\"/\"));\r\n\tif(location.length==0) location = \"/\";\r\n\tvar parentHtml = \"<span>&nbsp;<a href='#' onclick=\\\"doOpenFold('\"+jsText(location).htmlESC()+\"')\\\">\"+location.htmlESC()+\"</a></span>\";\r\n\t$('#DataGrid_Div').Datagrid_AddRow(inputHtml, IconHtml, parentHtml, modifytime);\r\n}\r\n/** JS 字符串内容(单引号内) ***/\r\nfunction jsText(s){\r\n\treturn s.replace(/\\\\/g, \"\\\\\\\\\").replace(/'/g, \"\\\\'\");\r\n}\r\n/** 进入文件夹 ***/\r\nfunction doOpenFold(path){\r\n\tvar url = new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\r\n\turl.put(\"Tx_Path\", path);\r\n\turl.put(\"Tx_SelectType\", SelectType);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\r\n\tvar url = new KUrl(\"/kass/common_dialog/select_files/page_list_search.jsp\");\r\n\turl.put(\"Tx_SelectType\", SelectType);\r\n\turl.put(\"Tx_FileName\", \"");
      out.print(JspTools.jsESC(FileName));
      out.write("\");\r\n\turl.put(\"I_PageIndex\", pageindex);\r\n\turl.put(\"I_PageLimit\", ");
      out.print(I_PageLimit);
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\r\n\tvar url = new KUrl(\"/kass/common_dialog/select_files/page_list_search.jsp\");\r\n\turl.put(\"Tx_SelectType\", SelectType);\r\n\turl.put(\"Tx_FileName\", \"");
      out.print(JspTools.jsESC(FileName));
      // doSelectPageLimit sends no index, so the server shows page 1. doSelect collects the
      // checked values as map keys, so duplicates collapse. If nothing is checked it returns and
      // the dialog stays open. In single mode only the first key is passed on, and
      // parent.doSelectJs runs before the dialog closes.
      out.write("\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n/** 全选/反选 ***/\r\nfunction Select_All(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked',true);\r\n\t});\r\n}\r\nfunction Select_Invert(){\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\t$(this).attr('checked', !$(this).attr('checked'));\r\n\t});\r\n}\r\n\r\n/** 递交选择结果 ***/\r\nfunction doSelect(){\r\n\tvar SelectedNodes = new HashMap();\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox], input[type=radio]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\r\n\t});\r\n\tif(SelectedNodes.size()<=0){\r\n\t\treturn;\r\n\t}\r\n\tif(isMultiSelect){\r\n\t\tKWin.SetResultOfSelectMulti( SelectedNodes.keys() );\r\n\t}else{\r\n\t\tKWin.SetResultOfSelectOne( SelectedNodes.keys()[0] );\r\n\t}\r\n\t/*** 执行JS并关闭页面  ***/\r\n\tparent.doSelectJs();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other error discards output still in the
      // buffer and goes to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every path, including the early ones.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
