/*
 * Renders the body of a file-selection dialog: a datagrid listing the current user's recently
 * selected folders, files or both, with a radio button or checkbox on each row. The Tx_SelectType
 * request parameter sets three flags. The flags decide which KBus lookups run and which input type
 * each row gets. Each returned path is written into a document-ready script as one Datagrid_AddRow
 * call, HTML-escaped and then JS-escaped. On the client, doSelect gathers the checked values,
 * hands them to KWin and calls the parent's doSelectJs before closing the dialog.
 */
package org.apache.jsp.common_005fdialog.select_005ffiles;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

public final class page_005flist_005fselectfiles_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by every instance; it supplies and later takes back the PageContext of each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request; both lookups go through the servlet context of this page's
   * config.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for use inside a quoted HTML attribute. */
  private static String escapeHtml(String value) {
    // "&" must be replaced first; otherwise the "&" in entities added later is escaped again, e.g.
    // "<" would become "&amp;lt;" instead of "&lt;".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /** Escapes a value for use inside a double-quoted JavaScript string. */
  private static String escapeJs(String value) {
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("<", "\\u003c").replace(">", "\\u003e").replace("\r", "\\r").replace("\n", "\\n");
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
      // Set before the page context creates its writer, because a charset given after the writer
      // is obtained has no effect on it.
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean no error page, a session is used, an 8192-byte output buffer, and
      // autoflush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

	String Tx_UserId = KBus.getThreadUserId();
	// A missing parameter becomes "", so the equalsIgnoreCase chain below never runs on null.
	String Tx_SelectType = (JspTools.getPara(request ,"Tx_SelectType")==null)?"":JspTools.getPara(request ,"Tx_SelectType");
	String[] Tx_Paths    = null;  
	
	// the select type decides single/multi selection and whether folders and/or files are listed
	boolean isMultiSelect = false;
	boolean isSelectFile = false;
	boolean isSelectFold = false;
	// Matching ignores case, so "multifile" gives multi-select with files only. Any other value,
	// or an empty one, leaves all three flags false; then neither list is fetched and the grid has
	// headers but no rows.
	if(Tx_SelectType.equalsIgnoreCase("OneFold")){
		isMultiSelect=false;	isSelectFold=true;	isSelectFile=false;
	}else if(Tx_SelectType.equalsIgnoreCase("OneFile")){
		isMultiSelect=false;	isSelectFold=false;	isSelectFile=true;			
	}else if(Tx_SelectType.equalsIgnoreCase("OneFoldOrFile")){
		isMultiSelect=false;	isSelectFold=true;	isSelectFile=true;	
	}else if(Tx_SelectType.equalsIgnoreCase("MultiFold")){
		isMultiSelect=true;		isSelectFold=true;	isSelectFile=false;				
	}else if(Tx_SelectType.equalsIgnoreCase("MultiFile")){
		isMultiSelect=true;		isSelectFold=false;	isSelectFile=true;				
	}else if(Tx_SelectType.equalsIgnoreCase("MultiFoldOrFile")){
		isMultiSelect=true;		isSelectFold=true;	isSelectFile=true;				
	}


	String[] folds = null;
	// Asked only when folders are selectable; a null result skips the folder loop entirely.
	if(isSelectFold)
		folds = (String[])KBus.invoke("FileCenterModel","getMyLastSelectFolders",new Object[]{Tx_UserId});		

	String[] files = null;
	if(isSelectFile)
		files = (String[])KBus.invoke("FileCenterModel","getMyLastSelectFiles",new Object[]{Tx_UserId});		


      out.write("\r\n\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body style='margin-left:0px;margin-right:0px;margin-top:0px;margin-bottom:0px;'>\r\n<div style=\"text-align:left;height:25px;padding-top:5px\">");
      out.print( KBus.getLang("m.00917") );
      out.write("</div>\r\n<div id=DataGrid_Div></div>\r\n<br>\r\n<div style='float:right;' >\r\n\t<button onclick=\"doSelect();\">");
      out.print( KBus.getLang("v.select") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window);\">");
      out.print( KBus.getLang("v.cancel") );
      // The client script sizes the grid to the body height minus 80 px and sets three columns:
      // selector 8%, name 35%, location 57%.
      out.write("</button>\r\n</div>\t\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 设置电子表格的高度 **/\r\n\tvar ContextHeight = document.body.clientHeight-80;\r\n\t$('#DataGrid_Div').css(\"height\", ContextHeight);\r\n\t\r\n\t/** 初始化电子表格  ****/\r\n\t$('#DataGrid_Div').Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"8%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.name") );
      out.write("\", \"35%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.location") );
      out.write("\", \"57%\",\"\");\t\t\r\n\t\r\n});\r\n\r\n\r\n/** 添加记录  ****/\r\n$(document).ready(function(){\r\n\t");
// Each folder emits one block of JavaScript that builds the icon cell and the location link, then
// adds a row.
if(folds!=null){
		for(int i=0; i<folds.length; i++){
			String Tx_FoldIcon  = "/kass/basic/file/image/icon/fold.gif";
			String Tx_FoldPath  = folds[i];
			String Tx_FoldName  = KStringTools.getParentPath( folds[i] );

			String Tx_Status = "";
			
			String Tx_Check_Html = "";
			// Every row shares the name Radio_Select in single mode, so the browser lets only one
			// be checked; multi mode uses Checkbox_Select instead.
			if(isMultiSelect==false)
				Tx_Check_Html = "<input type=radio id='Radio_Select' name='Radio_Select' value='"+escapeHtml(Tx_FoldPath)+"'>";
			else
				Tx_Check_Html = "<input type=checkbox id='Checkbox_Select' name='Checkbox_Select' value='"+escapeHtml(Tx_FoldPath)+"'>";
			
      out.write("\t\t\r\n\t\t\t\tvar iconhtml = getIconHtml(\"");
      // Folders pass "true" as isDir and always "false" as the lock flag, so getIconHtml never
      // adds a lock overlay to a folder.
      out.print( escapeJs(Tx_FoldPath));
      out.write("\",\"true\",\"");
      out.print( Tx_FoldIcon );
      out.write("\",\"");
      out.print(false);
      out.write("\");\r\n\t\t\t\tvar location = \"");
      // The location column shows the parent path; the client escapes it again with htmlESC before
      // placing it in the link markup.
      out.print(escapeJs(KStringTools.getParentPath(Tx_FoldPath)));
      out.write("\";\t\t\t\t\r\n\t\t\t\tvar parentHtml = \"<span>&nbsp;<a href='#' onclick=doOpenFold(\\\"\"+ location.htmlESC() +\"\\\") >\"+location.htmlESC()+\"</a></span>\";\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      // The markup ends up inside a JavaScript string, so it gets a second, JS-level escape. For a
      // path a'b, escapeHtml gives a&#39;b and escapeJs leaves it as is; the quotes around value=
      // become \' and read back as '.
      out.print( escapeJs(Tx_Check_Html) );
      out.write("\",iconhtml,parentHtml);\r\n\t");
		}	
	}
      out.write("\r\n\t\r\n\t\r\n\t");
 
	if(files!=null){	
		 
		for(int i=0; i<files.length; i++){ 	
			// The icon depends on each file's path, so it is JS-escaped below, unlike the fixed
			// folder icon.
			String Tx_FileIcon  = JspTools.getFileIconUrl(files[i]);
			String Tx_FilePath  = files[i]; 
			String Tx_FileName  = KStringTools.getParentPath(Tx_FilePath);				

			
			String Tx_Check_Html = "";
			if(isMultiSelect==false)
				Tx_Check_Html = "<input type=radio id='Radio_Select' name='Radio_Select' value='"+escapeHtml(Tx_FilePath)+"'>";
			else
				Tx_Check_Html = "<input type=checkbox id='Checkbox_Select' name='Checkbox_Select' value='"+escapeHtml(Tx_FilePath)+"'>";
			
			// One LockModel call per file; the result is printed as "true" or "false", and
			// getIconHtml compares it with 'true' to overlay lock.gif on the icon.
			boolean isOwner_Locked = (Boolean)KBus.invoke("LockModel","isCheckedout",new Object[]{Tx_FilePath});
			
      out.write("\t\t\r\n\t\t\t\tvar iconhtml = getIconHtml(\"");
      out.print( escapeJs(Tx_FilePath));
      out.write("\",\"false\",\"");
      out.print( escapeJs(Tx_FileIcon));
      out.write("\",\"");
      out.print(isOwner_Locked);
      out.write("\");\r\n\t\t\t\tvar location = \"");
      out.print(escapeJs(KStringTools.getParentPath(Tx_FilePath)));
      out.write("\";\t\t\t\t\r\n\t\t\t\tvar parentHtml = \"<span>&nbsp;<a href='#' onclick=doOpenFold(\\\"\"+ location.htmlESC() +\"\\\") >\"+location.htmlESC()+\"</a></span>\";\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\"");
      out.print( escapeJs(Tx_Check_Html) );
      out.write("\",iconhtml,parentHtml);\r\n\t");

		}
				
	}
      // getIconHtml takes the text after the last "/" as the displayed name, e.g. "/a/b.txt" shows
      // "b.txt". Only folders get a doOpenFold link, which reloads the frame with
      // page_list_file.jsp, passing the path and the parent's select type.
      out.write("\r\n});\r\n\r\n\r\n/*** 构造显示文件类型图片的一个table ****/\r\nfunction getIconHtml(NodePath, isDir, icon, isLocked){\t\t\r\n\tvar NodeName = NodePath.substring( NodePath.lastIndexOf(\"/\")+1 );\r\n\r\n\tvar IconHtml = '';\r\n\tIconHtml += \"<span style='width:20px;'>\";\r\n\tIconHtml +=\t\"<img  src=\"+icon+\" width=16 height=16>\";\t\t\r\n\tif(isLocked=='true'){\t/*** 如果该文件上了锁 ***/\t\t\t\r\n\t\tIconHtml += \"<img src='/kass/basic/file/image/lock.gif' style='width:16;height:16;position:relative;left:0px;top:0px;margin-left:-16px;'>\"\r\n\t}\r\n\tIconHtml += \"</span>\";\r\n\tif(isDir==\"false\"){\t\t\r\n\t\t/** 双击文件时，显示文件的属性 ***/\r\n\t\tIconHtml += \"<span>&nbsp;\"+NodeName.htmlESC()+\"</span>\";\t\t\t\r\n\t}else{\r\n\t\t/*** 双击文件夹时，进入该文件夹或者打开文件夹的属性 *******/\r\n\t\tIconHtml +=\t\"<span>&nbsp;<a href='#' onclick=doOpenFold(\\\"\"+ NodePath.htmlESC() +\"\\\") >\"+NodeName.htmlESC()+\"</a></span>\";\r\n\t}\r\n\treturn IconHtml;\r\n}\r\n\r\nfunction doOpenFold(path){\r\n\tvar url =new KUrl(\"/kass/common_dialog/select_files/page_list_file.jsp\");\t\r\n\turl.put(\"Tx_Path\", path);\r\n\turl.put(\"Tx_SelectType\", parent.getSelectType());\r\n\twindow.location = url.toString();\r\n");
      // doSelect reads checkboxes and radios alike into a HashMap keyed by value, which drops
      // duplicate paths. With nothing checked it returns and leaves the dialog open. In multi mode
      // it passes all keys; otherwise it passes the first.
      out.write("}\r\n\r\n</script>\r\n\r\n<script>\r\n/** 递交选择结果 ***/\r\nfunction doSelect(){\r\n\tvar isMultiSelect = false;\r\n\tif( \"");
      out.print( escapeJs(Tx_SelectType));
      out.write("\"==\"MultiFile\" || \"");
      out.print( escapeJs(Tx_SelectType));
      out.write("\"==\"MultiFold\" || \"");
      out.print( escapeJs(Tx_SelectType));
      out.write("\"==\"MultiFoldOrFile\"  ){\r\n\t\tisMultiSelect = true;\r\n\t}\r\n\t\r\n\tvar SelectedNodes = new HashMap();\r\n\t$(\"#DataGrid_Div\").find(\"input[type=checkbox]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\t\r\n\t$(\"#DataGrid_Div\").find(\"input[type=radio]\").each(function(){\r\n\t\tif( $(this).attr('checked') ){\r\n\t\t\tSelectedNodes.put($(this).val(),\"1\");\r\n\t\t}\t\t\r\n\t});\t\r\n\t\r\n\tif(SelectedNodes.size()<=0){\t\r\n\t\treturn;\r\n\t}\r\n\t\t\r\n\t/*** 设置选中的值存放在缓存里面  ***/\t\r\n\tif(isMultiSelect){\r\n\t\tKWin.SetResultOfSelectMulti( SelectedNodes.keys() );\r\n\t}else{\r\n\t\tKWin.SetResultOfSelectOne( SelectedNodes.keys()[0] );\r\n\t}\r\n\t\r\n\t/*** 执行JS并关闭页面  ***/\t\r\n\tparent.doSelectJs();\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>");
    } catch (java.lang.Throwable t) {
      // A SkipPageException means the page chose to stop, so nothing more is done; any other error
      // discards buffered output before handlePageException deals with it.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the page context is always given back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
