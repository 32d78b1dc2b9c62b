/*
 * Renders an HTML dialog listing the stored versions of the file named by the Tx_Path request
 * parameter, so the user can pick one and download it. The service method asks PublicFileModel how
 * many versions exist and which version orders are valid, and asks PermissionModel for per-path
 * permission flags. For each listed version it writes a Datagrid_AddRow call into a jQuery ready
 * handler. Choosing a radio button enables the download button, whose handler opens a
 * password-confirmation dialog carrying the path and the chosen version. Free text is escaped with
 * escapeHtml and escapeJs before it goes into markup or script literals.
 */
package org.apache.jsp.units.secretfile.system.secretfile.operation_005fdownload;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005ffile_005fversion_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests; _jspService takes and releases a PageContext from it on every call.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    // Taken from a servlet-context attribute keyed by the class name, so it is null unless
    // something registered it there.
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value for output as HTML text. */
  private static String escapeHtml(String value) {
    // The value must be non-null, because value.length() runs first; Tx_Path is normalized to ""
    // before this is called.
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /** Escapes a value for output inside a JavaScript string literal. */
  private static String escapeJs(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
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
      // Joins the session, uses an 8192-character buffer with autoflush, and leaves no error page,
      // so failures go to handlePageException in the catch block.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n\r\n");
			
	String user_id = KBus.getThreadUserId();
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	// Normalizing null to "" keeps every later KBus call and escape call on a non-null path.
	if(Tx_Path==null || Tx_Path.length()==0)
		Tx_Path = "";	
  
	
	String countStr = (String)KBus.invoke("PublicFileModel", "getVersion", new Object[]{Tx_Path});
	String allVersion[] = null;
	int count = KStringTools.toInt(countStr);

	// Walks the version orders from count down to 1; with count = 3 the slots hold "3", "2", "1",
	// and any order that isVersion rejects is stored as "". When count is 0 or less, allVersion
	// stays null and null goes to stringsClear.
	if (count > 0) {
		allVersion = new String[count];
		for (int i = 0; i < allVersion.length; i++) {
			String versionOrder = String.valueOf(count - i);
			Boolean is = (Boolean) KBus.invoke("PublicFileModel",
					"isVersion", new Object[] { Tx_Path, versionOrder });
			if (is) {
				allVersion[i] = versionOrder;
			} else {
				allVersion[i] = "";
			}
		}
	}
	// The array may hold blank entries; its result is what the row loop below iterates over.
	String[] versions = KStringTools.stringsClear(allVersion);

	
	int isCreate = 0;
	int isDelete = 0;
	int isRename = 0;
	int isUpload = 0;
	int isDownload = 0;
	int isProperty = 0;
	int isUnlock = 0;
	int isEdit = 0;
	int isVersion = 0;

	// Each flag comes from a separate hasPermission call with its own numeric code; the Boolean
	// cast unboxes, so a null result would throw and end the page through the catch block.
	if( (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id, Tx_Path,  1}) == true )
		isCreate = 1;
	if(  (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  8}) == true )
		isRename = 1;
	if(  (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  16 } )== true )
		isProperty = 1;
	
	if(  (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  2}) == true )
		isEdit = 1;
	if(  (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  4}) == true )
		isUpload = 1;
	if(  (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  32}) == true )
		isDownload = 1;
	
	if(  (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  64}  ) == true )
		isDelete = 1;

	if(  (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  256 } ) == true )
		isUnlock = 1;
	if( (Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[] { user_id,  Tx_Path,  512 }) == true )
		isVersion = 1;
	// Only the isCreate and isDownload flags affect output: without either, versions becomes null,
	// and the grid shows headers but no rows.
	if( isCreate == 0 && isDownload == 0 )
		versions = null;
	
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body>\r\n<div>");
      out.print(KBus.getLang("v.file+v.location"));
      out.write(':');
      out.write(' ');
      out.print(escapeHtml(Tx_Path));
      out.write("</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:230px;\"></div>\t\r\n<div style='margin-top:10px;float:left'>\r\n\t\t<button id='button_download' onclick=\"doOpenFile();\" disabled=true>");
      out.print(KBus.getLang("v.download+v.file"));
      out.write("</button>\t\t\t\r\n</div>\r\n<div style='margin-top:10px;float:right'>\t\t\t\t\r\n\t\t<button  onclick=\"KWin.Dialog_Close(window);\" >");
      out.print(KBus.getLang("v.close"));
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\r\n\t/*************** 设置表头 ************/\r\n\t");
 // The FileIdModel check picks between a seven-column layout that includes a file-number column
 // and a six-column layout. The row-building branch below makes the same check, so the row values
 // always match the headers.
 if (KBus.hasModel("FileIdModel")) { 
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.filenumber"));
      out.write("\", \"18%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.version"));
      out.write("\", \"7%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.createuser"));
      out.write("\", \"15%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.createtime"));
      out.write("\", \"15%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.versiondesc"));
      out.write("\", \"30%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.size"));
      out.write("\", \"8%\", \"\");\t\r\n\t");
} else { 
      out.write("\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.version"));
      out.write("\", \"8%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.createuser"));
      out.write("\", \"20%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.createtime"));
      out.write("\", \"20%\", \"\");\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.versiondesc"));
      out.write("\", \"37%\", \"\");\t\r\n\t\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.size"));
      out.write("\", \"10%\", \"\");\t\r\n\t");
} 
      out.write("\r\n\t\r\n\r\n\t");
if (versions != null) {for (int i = 0, num=versions.length; i < num; i++) { 
			String version = versions[i];
			// Each version costs four PublicFileModel calls. The time and size results are cast to
			// Long and unboxed into primitives, so a null return throws.
			String version_description = (String) KBus.invoke("PublicFileModel", "getVersionDesc", new Object[]{Tx_Path, version});
			String createUser = (String) KBus.invoke("PublicFileModel", "getVersionCreateUser", new Object[]{Tx_Path, version});
			long lCreateTime = (Long) KBus.invoke("PublicFileModel", "getVersionCreateTime", new Object[]{Tx_Path, version});			
			String createTime = KTimeTools.Long2String(lCreateTime);		
			// The time goes through two conversions: first a long becomes a string, then that
			// string is passed to parseTime for display.
			createTime = KTimeTools.parseTime(createTime);		
			long size = (Long) KBus.invoke("PublicFileModel", "getVersionSize", new Object[]{Tx_Path, version});			
			
	     
      out.write("\r\n\t\t\t\tvar data_1 = \"<input type='radio' id='check_version' name='check_version' onClick='doClick(this)' value='");
      out.print(versions[i]);
      out.write("'>\";\r\n\t\t\t\tvar version  = \"");
      out.print(versions[i]);
      out.write("\";\r\n\t\t\t\tvar createUser  = \"");
      out.print(JspTools.getUserHtml(createUser));
      out.write("\";\r\n\t\t\t\tvar createTime  = \"");
      out.print(createTime);
      out.write("\";\r\n\t\t\t\tvar versiondesc = \"");
      out.print(version_description == null ? null : escapeJs(escapeHtml(version_description)));
      out.write("\";\r\n\t\t\t\tvar do_size = ParseSize(");
      // The raw byte count goes to the client-side ParseSize.
      out.print(size);
      out.write(");\t\r\n\r\n\t\t\t");
 if (KBus.hasModel("FileIdModel")) { 
				// Fetched per version, so the file number matches the row's version.
				String Tx_FileId = (String)KBus.invoke("FileIdModel", "getFileId", new Object[]{Tx_Path, version});

      out.write("\t\t\t\t\t\t\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data_1, '");
      out.print(Tx_FileId);
      out.write("', version,createUser,createTime, versiondesc, do_size);\t\t\t\r\n\t\t\t");
} else { 
      out.write("\r\n\t\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data_1, version,createUser,createTime, versiondesc, do_size);\t\t\r\n\t");
}}} 
      // doClick enables the download button only while a radio button is checked. doOpenFile reads
      // the checked value and opens the password-confirmation page with Tx_Path and Tx_Version as
      // URL parameters.
      out.write("\r\n});\r\n\r\n\r\nfunction doClick(box_obj){\t  \t\r\n\tif( $(\"input[@type=radio][@checked]\").length>0 ){\r\n\t\t$('#button_download').attr(\"disabled\", false);\t\t\t\r\n\t}else{\r\n\t\t$('#button_download').attr(\"disabled\", true);\t\t\r\n\t}\r\n\t\r\n}\r\n\r\n/*** 下载一个历史版本的文件 ****/\r\nfunction doOpenFile(){\r\n\tvar Tx_Path =  \"");
      // The path is placed in a double-quoted script literal, so escapeJs covers the quotes,
      // backslashes and control characters it could hold.
      out.print(escapeJs(Tx_Path));
      out.write("\";\r\n\tvar Tx_Version = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\t\t\t\r\n\tvar url = new KUrl(\"/kass/units/secretfile/system/secretfile/operation_download/page_confirm_password.jsp\");\r\n\turl.put(\"Tx_Path\",Tx_Path);\t\r\n\turl.put(\"Tx_Version\",Tx_Version);\t\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.dialog"));
      // ParseSize shows any size from 1 to 1023 bytes as "1 K" and truncates above that: 5000
      // gives parseInt(4.88) = 4, so "4 K". 5,000,000 gives 4882, which formatSize turns into
      // "4,882" by inserting a comma every three digits to the left of the end (index 4, one pass
      // at i = 4).
      out.write("\", url.toString(), \"350\",\"100\");\r\n\t\r\n}\r\n/*** 将long行字串解释为一个string字符串,用于显示,仅限于文件的大小解释 ****/\r\nfunction ParseSize(size){\t\r\n\tif(size==0){\r\n\t\treturn \"0 K\";\r\n\t}else if(size>0 && size<1024){\r\n\t\treturn \"1 K\";    \r\n\t}\t     \r\n\tvar SizeKb = parseInt(size/1024);\r\n\tif(SizeKb>=1 && SizeKb<1024)\r\n\t\treturn SizeKb+\" K\";             /*** 大于1K且小于1024K ****/\t\t\r\n\tif(SizeKb>=1024)\r\n\t\treturn formatSize(SizeKb)+\" K\"; /***  大于1024K ****/\r\n}\r\n/***********将 1000000 转换成 1,000,000   *************/\r\nfunction formatSize(size){\r\n  var strSize = size+\"\";\r\n  var index=strSize.lastIndexOf(\".\");\r\n  if(index<0)index=strSize.length;\r\n  for(var i=index;i>3;i-=3){\r\n\t  strSize=strSize.substring(0,i-3)+\",\"+strSize.substring(i-3,strSize.length);\r\n  }\r\n  return strSize;\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other throwable first discards the
      // buffered, uncommitted output so that the error handler's response is not mixed with half a
      // page.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the PageContext borrowed from the factory is always
      // returned.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
