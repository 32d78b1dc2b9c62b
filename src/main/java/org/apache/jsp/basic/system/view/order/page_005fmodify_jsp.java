/*
 * Renders an HTML page for reordering the immediate subfolders and files of one folder, named by
 * the Tx_Path request parameter. The service method asks the ViewModel service on KBus for the
 * current subfolder and file lists, writes localized labels and two empty grid containers, then
 * writes browser scripts that fill each grid with one row per entry. Those scripts also supply
 * add, remove, move-up and move-down handlers and a save handler. Save joins the grid names in row
 * order into comma-separated lists and navigates to action_modify_save.jsp with the parent path.
 * Each value from the request or the lists is escaped for the context it is written into.
 */
package org.apache.jsp.basic.system.view.order;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

/**
 * Servlet whose per-request work is all in _jspService; the init hook only looks up container
 * services, and the destroy hook does nothing.
 */
public final class page_005fmodify_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by every instance; it hands out the PageContext for each request and takes
   * it back in the finally block of _jspService.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Reads the EL expression factory from the application context and the annotation processor
    // from the servlet-context attribute keyed by that class's name.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a quoted JavaScript string literal in an HTML page.
  private static String escapeJs(String value) {
    // The capacity is only a starting size: each escaped character adds six characters, so the
    // builder grows as needed. A null value throws NullPointerException here.
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      // Quotes, backslash, angle brackets, ampersand and control characters below 0x20 are
      // replaced, so the result cannot close the surrounding string literal or script block.
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes a value for use as HTML text.
  private static String escapeHtml(String value) {
    // '&' is replaced first; otherwise the entities added by the later replacements would be
    // escaped again, and "<" would end up as "&amp;lt;".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Reads the folder path, fetches both ordered lists, then writes the page top to bottom: header,
   * dir grid, file grid, buttons, then the scripts that fill and edit the grids. All output goes
   * through the page's buffered writer.
   */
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
      response.setContentType("text/html;charset=utf-8");
      // The arguments give no error page, request a session, an 8192-character output buffer and
      // autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      
	// A missing parameter becomes the empty string, so the KBus calls and the escape methods below
	// never receive null from it.
	String Tx_Path = JspTools.getPara(request, "Tx_Path")==null? "":JspTools.getPara(request, "Tx_Path");	
	// Either result may be null; the loops that build grid rows check for that and then emit no
	// rows.
	String[] DirArray = (String[])KBus.invoke("ViewModel","getPrioritySubDirs", new Object[]{Tx_Path});
	String[] FileArray = (String[])KBus.invoke("ViewModel","getPrioritySubFiles", new Object[]{Tx_Path});
  
      out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<div>\r\n\t");
      out.print( KBus.getLang("v.parentfold") );
      out.write(':');
      out.write(' ');
      // Written as element text, so only HTML escaping is applied here.
      out.print( escapeHtml(Tx_Path) );
      out.write("\r\n</div>\r\n<br>\r\n\r\n<div>");
      out.print( KBus.getLang("m.000512") );
      // Remove and move buttons start disabled; doClickDir enables them once a row's radio button
      // is chosen, because those handlers act on the checked row.
      out.write(":\r\n<div id=\"DataGrid_DirDiv\" style=\"width:100%; height:120;\"></div>\r\n<div style='margin-top:3px; text-align:right'>\r\n\t<button id='Btn_Dir_Add' onClick='doAddDir()'>");
      out.print( KBus.getLang("v.add") );
      out.write("</button>\r\n\t<button id='Btn_Dir_Delete' onClick='doDelDir()' disabled=true>");
      out.print( KBus.getLang("v.remove") );
      out.write("</button>\r\n\t<button id='Btn_Dir_Moveup' onClick='doMoveupDir()' disabled=true>");
      out.print( KBus.getLang("v.moveup") );
      out.write("</button>\r\n\t<button id='Btn_Dir_Movedown' onClick='doMovedownDir()' disabled=true>");
      out.print( KBus.getLang("v.movedown") );
      out.write("</button>\t\t\r\n</div>\r\n\r\n<div>");
      out.print( KBus.getLang("m.000513") );
      out.write(":\r\n<div id=\"DataGrid_FileDiv\" style=\"width:100%; height:120;\"></div>\r\n<div style='margin-top:3px; text-align:right'>\r\n\t<button id='Btn_File_Add' onClick='doAddFile()'>");
      out.print( KBus.getLang("v.add") );
      out.write("</button>\r\n\t<button id='Btn_File_Delete' onClick='doDelFile()' disabled=true>");
      out.print( KBus.getLang("v.remove") );
      out.write("</button>\r\n\t<button id='Btn_File_Moveup' onClick='doMoveupFile()' disabled=true>");
      out.print( KBus.getLang("v.moveup") );
      out.write("</button>\r\n\t<button id='Btn_File_Movedown' onClick='doMovedownFile()' disabled=true>");
      out.print( KBus.getLang("v.movedown") );
      out.write("</button>\r\n</div>\r\n \r\n \r\n \r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\">");
      out.print( KBus.getLang("v.save") );
      out.write("</button>\t\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print( KBus.getLang("v.cancel") );
      // Each grid has three columns: the radio button (10%), the order number (15%) and the name
      // (75%). The move handlers swap columns 1 and 3 and leave column 2 alone.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/********************** 初始化电子表格 *********************/\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_init();\r\n\t$('#DataGrid_DirDiv').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_DirDiv').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.order") );
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_DirDiv').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.name") );
      out.write("\", \"75%\", \"\");\r\n\t\t\r\n\t");
 // For each entry the page writes JavaScript statements that add one grid row. The radio value
 // holds the full entry string, and the name column holds the part KStringTools.getName returns.
 if(DirArray!=null){for(int i=0; i<DirArray.length; i++){ 
      out.write("\t\t\t\r\n\t\t\tvar html = \"<input type='radio' id='dir_radio' name='dir_radio' value='");
      out.print( escapeJs(escapeHtml(DirArray[i])) );
      out.write("' onclick='doClickDir()'>\";\r\n\t\t\tvar order = \"");
      // Order numbers are 1-based (the first entry shows 1), matching the row indexes the grid
      // functions use.
      out.print( i+1 );
      out.write("\";\r\n\t\t\tvar name = \"");
      out.print( escapeJs(escapeHtml(KStringTools.getName(DirArray[i]))) );
      out.write("\";\r\n\t\t\t$(\"#DataGrid_DirDiv\").Datagrid_AddRow(html, order, name);\r\n\t");
}} 
      out.write("\r\n});\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_init();\r\n\t$('#DataGrid_FileDiv').Datagrid_SetHeader(1, \"\", \"10%\", \"\");\r\n\t$('#DataGrid_FileDiv').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.order") );
      out.write("\", \"15%\", \"\");\r\n\t$('#DataGrid_FileDiv').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.name") );
      out.write("\", \"75%\", \"\");\r\n\t\t\r\n\t");
 // The file grid is filled the same way as the dir grid.
 if(FileArray!=null){for(int i=0; i<FileArray.length; i++){ 
      // Unlike the dir rows, the file radio's value attribute is wrapped in double quotes, written
      // as \" inside the JS string literal.
      out.write("\t\t\t\r\n\t\t\tvar html = \"<input type='radio' id='file_radio' name='file_radio' value=\\\"");
      out.print( escapeJs(escapeHtml(FileArray[i])) );
      out.write("\\\" onclick='doClickFile()'>\";\r\n\t\t\tvar order = \"");
      out.print( i+1 );
      out.write("\";\r\n\t\t\tvar name = \"");
      out.print( escapeJs(escapeHtml(KStringTools.getName(FileArray[i]))) );
      out.write("\";\r\n\t\t\t$(\"#DataGrid_FileDiv\").Datagrid_AddRow(html, order, name);\r\n\t");
}} 
      out.write("\r\n});\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doSave(){\r\n\tvar ParentFold = \"");
      // Inside doSave the path is used only as a JS string, so it gets JS escaping alone. The save
      // handler joins column-3 values in row order, so rows a, b, c give "a,b,c" and an empty grid
      // gives "".
      out.print( escapeJs(Tx_Path) );
      // Closes doSave, then writes the dir handlers. doAddDir opens a multi-folder picker whose
      // callback is doAddDir_After. The callback checks every picked path before adding any row,
      // so one bad path means nothing is added. A parent is the text before the last '/':
      // "/docs/a" gives "/docs", and "/a" gives "" and then "/". Picking "/" itself ends the
      // handler with no rows added.
      out.write("\";\r\n\tvar SubDirs = \"\";\r\n\tfor(var i=1; i<=$(\"#DataGrid_DirDiv\").Datagrid_GetSize(); i++){\r\n\t\tvar name = $(\"#DataGrid_DirDiv\").Datagrid_GetData(i, 3);\r\n\t\tif(i==1){\r\n\t\t\tSubDirs += name;\r\n\t\t}else{\r\n\t\t\tSubDirs += \",\" + name;\r\n\t\t}\r\n\t}\r\n\tvar SubFiles = \"\";\r\n\tfor(var i=1; i<=$(\"#DataGrid_FileDiv\").Datagrid_GetSize(); i++){\r\n\t\tvar name = $(\"#DataGrid_FileDiv\").Datagrid_GetData(i, 3);\r\n\t\tif(i==1){\r\n\t\t\tSubFiles += name;\r\n\t\t}else{\r\n\t\t\tSubFiles += \",\" + name;\r\n\t\t}\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"action_modify_save.jsp\");\r\n\turl.put(\"Tx_ParentPath\", ParentFold);\r\n\turl.put(\"Tx_SubDirs\", SubDirs);\r\n\turl.put(\"Tx_SubFiles\", SubFiles);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doClickDir(){\t\r\n\t$(\"#Btn_Dir_Delete\").attr(\"disabled\", false);\r\n\t$(\"#Btn_Dir_Moveup\").attr(\"disabled\", false);\r\n\t$(\"#Btn_Dir_Movedown\").attr(\"disabled\", false);\r\n}\r\nfunction doAddDir(){\r\n\tKWin.OpenSelectMultiFold(window, 'doAddDir_After()');\r\n}\r\nfunction doAddDir_After(){\r\n\tvar list = KWin.GetResultOfSelectMulti();\r\n");
      out.write("\t\r\n\tif( list==null ||list.length==0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tfor(var i=0;i<list.length;i++){\r\n\t\tvar path = list[i];\r\n\t\tif(path=='/')\r\n\t\t\treturn;\r\n\t\tvar parentpath = path.substring(0, path.lastIndexOf('/'));\r\n\t\tif(parentpath.length==0){\r\n\t\t\tparentpath = '/';\r\n\t\t}\t\t\r\n\t\tif(parentpath!=\"");
      // A picked path is accepted only if its parent equals this page's folder path.
      out.print( escapeJs(Tx_Path) );
      out.write("\"){\r\n\t\t\tKWin.Alert(\"");
      // Shown when a picked path's parent is not the edited folder; the handler stops before
      // adding anything.
      out.print( KBus.getLang("m.000511") );
      // A picked path is a duplicate when it equals the value of an existing row's radio button,
      // which holds the full path.
      out.write("\");/*** m.000511=请选择指定排序文件夹的一级子文件或者文件夹 ***/\r\n\t\t\treturn;\r\n\t\t}\r\n\t\t\r\n\t\t/*** 检查是否是否为一级子文件 ***/\t\r\n\t\tvar RowNumber = $(\"#DataGrid_DirDiv\").Datagrid_GetSize();\t\r\n\t\tfor(var j=1;j<=RowNumber;j++){\r\n\t\t\tif( $(\"#DataGrid_DirDiv\").Datagrid_GetRow(j).find(\"input[type='radio']\").val()==path ){\r\n\t\t\t\tKWin.Alert(\"");
      // Shown when a picked path is already in the grid; again nothing from the batch is added.
      out.print( KBus.getLang("m.000033") );
      // New rows are numbered from the current size plus one. doDelDir deletes the checked row,
      // then renumbers column 2 from 1 to N so the order numbers have no gaps. doMoveupDir starts
      // by finding the checked row.
      out.write("\");\t/*** m.000033=该文件/文件夹已存在 ***/\r\n\t\t\t\treturn;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t\r\n\t\r\n\tvar row = $(\"#DataGrid_DirDiv\").Datagrid_GetSize();\r\n\t/** 检查完毕，添加到电子表格 ***/\r\n\tfor(var i=0;i<list.length;i++){\r\n\t\tvar path = list[i];\r\n\t\tvar name = path.substring(path.lastIndexOf('/')+1);\r\n\t\tvar order = row+i+1;\r\n\t\tvar html = \"<input type='radio' id='dir_radio' name='dir_radio' value=\\\"\"+path+\"\\\" onclick='doClickDir()'>\";\r\n\t\t$(\"#DataGrid_DirDiv\").Datagrid_AddRow(html, order, name);\r\n\t}\r\n}\r\nfunction doDelDir(){\r\n\tvar obj = $(\"#DataGrid_DirDiv\").find(\"input[type='radio'][@checked]\");\r\n\tvar row = $(\"#DataGrid_DirDiv\").Datagrid_GetRowNum(obj);\r\n\tif(row>=0)\r\n\t\t$(\"#DataGrid_DirDiv\").Datagrid_DeleteRow(row);\r\n\t\r\n\tvar RowNumber = $(\"#DataGrid_DirDiv\").Datagrid_GetSize();\t\r\n\tfor(var row=1; row<=RowNumber; row++){\r\n\t\tvar order = row;\r\n\t\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row, 2, order);\r\n\t}\t\r\n}\r\nfunction doMoveupDir(){\r\n\tvar obj = $(\"#DataGrid_DirDiv\").find(\"input[type='radio'][@checked]\");\r\n\tvar row1 = $(\"#DataGrid_DirDiv\").Datagrid_GetRowNum(obj);\r\n");
      // Moving up from row 1 gives row2 = 0 and returns without a change. The swap exchanges
      // columns 1 and 3 between the two rows, so each order number stays with its position.
      // doMovedownDir returns when the checked row is already the last one.
      out.write("\tvar row2 = row1-1;\r\n\tif(row2<=0)\r\n\t\treturn;\r\n\t\t\r\n\t/** 交换2行的数据(第2列的数据不做交互) ***/\r\n\tvar tmpdata1 = $(\"#DataGrid_DirDiv\").Datagrid_GetData(row1, 1);\r\n\tvar tmpdata3 = $(\"#DataGrid_DirDiv\").Datagrid_GetData(row1, 3);\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row1, 1, $(\"#DataGrid_DirDiv\").Datagrid_GetData(row2, 1));\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row1, 3, $(\"#DataGrid_DirDiv\").Datagrid_GetData(row2, 3));\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row2, 1, tmpdata1);\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row2, 3, tmpdata3);\r\n}\r\nfunction doMovedownDir(){\r\n\tvar obj = $(\"#DataGrid_DirDiv\").find(\"input[type='radio'][@checked]\");\r\n\tvar row1 = $(\"#DataGrid_DirDiv\").Datagrid_GetRowNum(obj);\r\n\tvar row2 = row1+1;\r\n\tif(row2>$(\"#DataGrid_DirDiv\").Datagrid_GetSize())\r\n\t\treturn;\r\n\t\t\r\n\t/** 交换2行的数据(第2列的数据不做交互) ***/\r\n\tvar tmpdata1 = $(\"#DataGrid_DirDiv\").Datagrid_GetData(row1, 1);\r\n\tvar tmpdata3 = $(\"#DataGrid_DirDiv\").Datagrid_GetData(row1, 3);\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row1, 1, $(\"#DataGrid_DirDiv\").Datagrid_GetData(row2, 1));\r\n");
      // The file handlers mirror the dir ones but use the file picker, the file grid and the file
      // buttons.
      out.write("\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row1, 3, $(\"#DataGrid_DirDiv\").Datagrid_GetData(row2, 3));\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row2, 1, tmpdata1);\r\n\t$(\"#DataGrid_DirDiv\").Datagrid_SetData(row2, 3, tmpdata3);\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doClickFile(){\t\r\n\t$(\"#Btn_File_Delete\").attr(\"disabled\", false);\r\n\t$(\"#Btn_File_Moveup\").attr(\"disabled\", false);\r\n\t$(\"#Btn_File_Movedown\").attr(\"disabled\", false);\r\n}\r\nfunction doAddFile(){\r\n\tKWin.OpenSelectMultiFile(window, 'doAddFile_After()');\r\n}\r\nfunction doAddFile_After(){\r\n\r\n\tvar list = KWin.GetResultOfSelectMulti();\r\n\t\r\n\tif( list==null ||list.length==0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tfor(var i=0;i<list.length;i++){\r\n\t\tvar path = list[i];\r\n\t\tif(path=='/')\r\n\t\t\treturn;\r\n\t\tvar parentpath = path.substring(0, path.lastIndexOf('/'));\r\n\t\tif(parentpath.length==0){\r\n\t\t\tparentpath = '/';\r\n\t\t}\t\t\r\n\t\tif(parentpath!=\"");
      // Same parent check as for folders, against the same escaped folder path.
      out.print( escapeJs(Tx_Path) );
      out.write("\"){\r\n\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000511") );
      out.write("\");/*** m.000511=请选择指定排序文件夹的一级子文件或者文件夹 ***/\r\n\t\t\treturn;\r\n\t\t}\r\n\t\t\r\n\t\t/*** 检查是否是否为一级子文件 ***/\t\r\n\t\tvar RowNumber = $(\"#DataGrid_FileDiv\").Datagrid_GetSize();\t\r\n\t\tfor(var j=1;j<=RowNumber;j++){\r\n\t\t\tif( $(\"#DataGrid_FileDiv\").Datagrid_GetRow(j).find(\"input[type='radio']\").val()==path ){\r\n\t\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000033") );
      // Deleting a file row also renumbers the remaining rows from 1, and moving up stops at row
      // 1.
      out.write("\");\t/*** m.000033=该文件/文件夹已存在 ***/\r\n\t\t\t\treturn;\r\n\t\t\t}\r\n\t\t}\r\n\t}\r\n\t\r\n\tvar row = $(\"#DataGrid_FileDiv\").Datagrid_GetSize();\r\n\t/** 检查完毕，添加到电子表格 ***/\r\n\tfor(var i=0;i<list.length;i++){\r\n\t\tvar path = list[i];\r\n\t\tvar name = path.substring(path.lastIndexOf('/')+1);\r\n\t\tvar order = row+i+1;\r\n\t\tvar html = \"<input type='radio' id='file_radio' name='file_radio' value=\\\"\"+path+\"\\\" onclick='doClickFile()'>\";\r\n\t\t$(\"#DataGrid_FileDiv\").Datagrid_AddRow(html, order, name);\r\n\t}\r\n}\r\nfunction doDelFile(){\r\n\tvar obj = $(\"#DataGrid_FileDiv\").find(\"input[type='radio'][@checked]\");\r\n\tvar row = $(\"#DataGrid_FileDiv\").Datagrid_GetRowNum(obj);\r\n\tif(row>=0)\r\n\t\t$(\"#DataGrid_FileDiv\").Datagrid_DeleteRow(row);\r\n\t\r\n\tvar RowNumber = $(\"#DataGrid_FileDiv\").Datagrid_GetSize();\t\r\n\tfor(var row=1; row<=RowNumber; row++){\r\n\t\tvar order = row;\r\n\t\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row, 2, order);\r\n\t}\t\r\n}\r\nfunction doMoveupFile(){\r\n\tvar obj = $(\"#DataGrid_FileDiv\").find(\"input[type='radio'][@checked]\");\r\n\tvar row1 = $(\"#DataGrid_FileDiv\").Datagrid_GetRowNum(obj);\r\n\tvar row2 = row1-1;\r\n\tif(row2<=0)\r\n\t\treturn;\r\n");
      // Move down stops at the last row; only columns 1 and 3 are swapped.
      out.write("\t\t\r\n\t/** 交换2行的数据(第2列的数据不做交互) ***/\r\n\tvar tmpdata1 = $(\"#DataGrid_FileDiv\").Datagrid_GetData(row1, 1);\r\n\tvar tmpdata3 = $(\"#DataGrid_FileDiv\").Datagrid_GetData(row1, 3);\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row1, 1, $(\"#DataGrid_FileDiv\").Datagrid_GetData(row2, 1));\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row1, 3, $(\"#DataGrid_FileDiv\").Datagrid_GetData(row2, 3));\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row2, 1, tmpdata1);\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row2, 3, tmpdata3);\r\n}\r\nfunction doMovedownFile(){\r\n\tvar obj = $(\"#DataGrid_FileDiv\").find(\"input[type='radio'][@checked]\");\r\n\tvar row1 = $(\"#DataGrid_FileDiv\").Datagrid_GetRowNum(obj);\r\n\tvar row2 = row1+1;\r\n\tif(row2>$(\"#DataGrid_FileDiv\").Datagrid_GetSize())\r\n\t\treturn;\r\n\t\t\r\n\t/** 交换2行的数据(第2列的数据不做交互) ***/\r\n\tvar tmpdata1 = $(\"#DataGrid_FileDiv\").Datagrid_GetData(row1, 1);\r\n\tvar tmpdata3 = $(\"#DataGrid_FileDiv\").Datagrid_GetData(row1, 3);\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row1, 1, $(\"#DataGrid_FileDiv\").Datagrid_GetData(row2, 1));\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row1, 3, $(\"#DataGrid_FileDiv\").Datagrid_GetData(row2, 3));\r\n");
      out.write("\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row2, 1, tmpdata1);\r\n\t$(\"#DataGrid_FileDiv\").Datagrid_SetData(row2, 3, tmpdata3);\r\n}\r\n</script>\r\n\r\n\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException ends the page without error handling; any other throwable clears the
      // buffered output and goes to the page context's handler.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            // An IOException from clearing is dropped, so the original throwable is still passed
            // to handlePageException.
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, returning the page context to the factory after every
      // request.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
