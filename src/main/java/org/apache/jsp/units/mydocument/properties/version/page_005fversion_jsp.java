/*
 * Renders the version-history page for a personal file named by the Tx_Path request parameter.
 * _jspService reads the paging parameters and asks the PersonalFileModel through KBus for the
 * current version number. It probes every lower number with isVersion, then slices the surviving
 * list for the requested page. It writes HTML buttons whose presence depends on path ownership and
 * share permissions, followed by a script that fills a Datagrid with one row per version on the
 * page and defines the client handlers for preview, print, download, rollback, detail and delete,
 * each of which reads the selected radio button and passes Tx_Path and Tx_Version on.
 */
package org.apache.jsp.units.mydocument.properties.version;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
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

/**
 * Servlet page class; the container calls _jspInit once, _jspService for each request and
 * _jspDestroy on removal.
 */
public final class page_005fversion_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that supplies the per-request PageContext and, in _jspInit, the EL expression
   * factory.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request; the annotation processor is looked up as a servlet context
   * attribute keyed by its class name, so the field is null when no such attribute is set.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /** Escapes a value so it stays inside a quoted JavaScript string literal. */
  private static String escapeJs(String value) {
    // A null path passes through unchanged instead of being escaped.
    if (value == null) {
      return null;
    }
    // The initial capacity is only a hint, because every escaped character grows the output; for
    // example, a"b (3 chars) becomes a\"b (4 chars).
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become Unicode escapes so that a value containing </script> cannot end
        // the enclosing script element early, while the JavaScript string still decodes to the
        // same characters.
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        // U+2028 and U+2029 count as line terminators inside older JavaScript string literals, so
        // they are escaped in the same way as CR and LF.
        case '\u2028': sb.append("\\u2028"); break;
        case '\u2029': sb.append("\\u2029"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs once per request: it sets up the page objects, computes the version list and paging, and
   * streams the page; on any failure it hands the exception to the page context, and it releases
   * the context in every case.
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
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // The arguments mean no error page, a required session, an 8 KB buffer and autoflush, so
      // output that has already been flushed to the client cannot be withdrawn by the catch block.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// A missing parameter gives page 1, and otherwise the second argument to toInt is passed as
	// the fallback; I_PageLimit works the same way with 20.
	int I_PageIndex = JspTools.getPara(request,"I_PageIndex")==null ? 1 : KStringTools.toInt(JspTools.getPara(request,"I_PageIndex"), 1);	  // 当前页索引
	int I_PageLimit = JspTools.getPara(request,"I_PageLimit")==null ? 20 :KStringTools.toInt(JspTools.getPara(request,"I_PageLimit"), 20);    // 每一页显示多少条记录
	String UserID = KBus.getThreadUserId();
	// A null or empty path is normalized to "", so the later equals and startsWith calls never
	// receive null.
	String Tx_Path = JspTools.getPara(request,"Tx_Path"); if(Tx_Path==null || Tx_Path.length()==0){Tx_Path="";}

	int Power = 0;
	// Power is 1 only when the path is the user's own root or lies below it; the trailing slash
	// matters, e.g. for user u1 the path /u1/docs qualifies but /u10 does not.
	if(Tx_Path.equals("/"+UserID) || Tx_Path.startsWith("/"+UserID+"/")){ Power=1;}	
	
	// Version holds the current version number as a string, and it is printed again into doClick
	// so the client can tell the current version apart.
	String Version = (String)KBus.invoke("PersonalFileModel","getVersion", new Object[]{Tx_Path});
	String[] Versions = null;
	
	// If Version is not a positive number, no array is built and Versions is still null when it is
	// passed to stringsClear.
	int file_version = KStringTools.toInt(Version);
	if(file_version>0){
		Versions = new String[file_version];
		for(int m=0; m<Versions.length; m++)
		{
			// Walks downward from the current version, so index 0 is the newest: with file_version
			// 3, m = 0, 1, 2 asks about "3", "2", "1".
			String now_version = String.valueOf(file_version-m);
			if(((Boolean)KBus.invoke("PersonalFileModel","isVersion", new Object[]{Tx_Path, now_version})).booleanValue()){
				Versions[m] = now_version;
			}else{
				// Numbers that isVersion rejects are stored as "" rather than skipped, which keeps
				// the array length equal to file_version until stringsClear runs.
				Versions[m] = "";
			}
		}
	}
	Versions = KStringTools.stringsClear(Versions);

	// Everything below uses the array returned by stringsClear, and a null result counts as zero
	// versions.
	int TolCount = (Versions==null) ? 0 : Versions.length;
	// (TolCount-1)/I_PageLimit+1 is the page count; with 45 versions and a limit of 20 that is
	// 44/20+1 = 3, so page 2 is kept while page 5 or page 0 falls back to page 1.
	int CurrentPage	= I_PageIndex <= (TolCount-1)/I_PageLimit + 1 && I_PageIndex > 0 ? I_PageIndex : 1; /*** 防止超出范围 ***/   
	// Zero-based first row of the page: page 3 with a limit of 20 starts at index 40.
	int StartIndex = (CurrentPage-1) * I_PageLimit;
	// EndIndex is inclusive and clamped to the last element: for page 3 of 45, 40+20 = 60 > 45, so
	// EndIndex is 44; page 1 gives 19.
	int EndIndex   = StartIndex+I_PageLimit > TolCount ? (TolCount>0 ? TolCount-1 : 0) : StartIndex+I_PageLimit-1;

	// Permission codes 2 and 4 are passed to hasSharesPermission as they stand; the first result
	// decides whether the preview, print and download buttons are written.
	boolean Boolean_IsAdmin = ((Boolean)KBus.invoke("MyDocumentModel","hasSharesPermission", new Object[]{UserID, Tx_Path,2})).booleanValue();
	boolean Boolean_IsDownload = ((Boolean)KBus.invoke("MyDocumentModel","hasSharesPermission", new Object[]{UserID, Tx_Path,4})).booleanValue();
			

      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body>\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:300px;\"></div>\t\r\n<div style='margin-top:10px;width:50%;float:left;'>\r\n\t\t\r\n\t\t");
 if(Boolean_IsAdmin){ 
      out.write("\r\n\t\t\t");
 // The preview button appears only when the model is registered and accepts this path; hasModel is
 // checked first so that invoke is never called on an absent model, and print follows the same
 // pattern.
 if(KBus.hasModel("PreviewModel")){ if(((Boolean)KBus.invoke("PreviewModel","canPreview", new Object[]{Tx_Path})).booleanValue()){ 
      out.write("\r\n\t\t\t\t<button id='button_preview' onclick=\"doPreviewFile();\" disabled=true>");
      out.print( KBus.getLang("v.preview") );
      out.write("</button>\r\n\t\t\t");
 }}
      out.write("\t\r\n\t\t\t");
 if(KBus.hasModel("PrintModel")){ if(((Boolean)KBus.invoke("PrintModel","canPrint", new Object[]{Tx_Path})).booleanValue()){ 
      out.write("\r\n\t\t\t\t<button id='button_print' onclick=\"doPrintFile();\" disabled=true>");
      out.print( KBus.getLang("v.print") );
      out.write("</button>\t\r\n\t\t\t");
 }}
      out.write("\r\n\t\t\t<button id='button_download' onclick=\"doDownLoad();\" disabled=true>");
      out.print( KBus.getLang("v.download") );
      out.write("</button>\t\r\n\t\t");
}
      out.write("\r\n\t\t");
 // Rollback and delete are offered only for paths inside the user's own tree (Power, set above),
 // whatever the share permissions are.
 if(Power>0){ 
      out.write("\t\t\r\n\t\t\t<button id='button_roleback' onclick=\"doRollBack();\" disabled=true>");
      out.print( KBus.getLang("v.rollbackversion") );
      out.write("</button>\r\n\t\t\t<button id='button_delete' onclick=\"doDeleteVersion();\" disabled=true>");
      out.print( KBus.getLang("v.delete+v.version") );
      out.write("</button>\r\n\t\t");
}
      // Every button starts disabled; doClick in the emitted script enables the buttons once a
      // version radio is chosen.
      out.write("\r\n\t\t<button id='button_detail' onclick=\"doViewVersionDetail();\" disabled=true>");
      out.print( KBus.getLang("v.viewdetail") );
      out.write("</button>\t\t\r\n\t\t\r\n</div>\r\n<!---------------------- 分页器 --------------------->\r\n<div id='PageBarDiv' style='float:right;margin-top:10px; ' align=right></div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/** 初始化分页器 ***/\r\nfunction InitPageBar(){\r\n\t$('#PageBarDiv').html(\"\");\r\n\t$('#PageBarDiv').Datagrid_PageBar('");
      out.print( KBus.getLang("v.page") );
      out.write("', '");
      out.print( KBus.getLang("v.record") );
      out.write("', '");
      // The total count, page size and current page go to Datagrid_PageBar together with the names
      // of the two navigation callbacks defined further down.
      out.print( TolCount );
      out.write("', \"");
      out.print( I_PageLimit );
      out.write("\", \"");
      out.print( CurrentPage);
      out.write("\", \"doSelectPageIndex\", \"doSelectPageLimit\");\r\n}\r\n\r\n$(document).ready(function(){\r\n\tInitPageBar();\r\n});\r\n</script>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\tvar NodePath = \"");
      // The path is escaped before being placed inside a double-quoted JavaScript literal, and the
      // same is done at every later use of Tx_Path in the script.
      out.print( escapeJs(Tx_Path) );
      out.write("\";\r\n\t\r\n\t/*** 初始化按钮 ***/\r\n\t\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\r\n\t/*************** 设置表头 ************/\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.version") );
      out.write("\", \"8%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.createuser") );
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print( KBus.getLang("v.createtime") );
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print( KBus.getLang("v.versiondesc") );
      out.write("\", \"37%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print( KBus.getLang("v.size") );
      out.write("\", \"10%\", \"\");\t\r\n\r\n\t");
 // Inclusive loop over the current page's slice from StartIndex to EndIndex; each row costs four
 // model calls, for description, creator, creation time and size.
 if(Versions!=null){ for(int ii=StartIndex; ii<=EndIndex; ii++){ 
	String data_3 = (String)KBus.invoke("PersonalFileModel","getVersionDesc", new Object[]{Tx_Path, Versions[ii]});
	String data_4 = (String)KBus.invoke("PersonalFileModel","getVersionCreateUser", new Object[]{Tx_Path, Versions[ii]});
	// The creation time comes back as a Long and is formatted through Long2String and then
	// parseTime before being quoted into the script.
	String data_5 = KTimeTools.parseTime(KTimeTools.Long2String(((Long)KBus.invoke("PersonalFileModel","getVersionCreateTime", new Object[]{Tx_Path, Versions[ii]})).longValue()));
	long size = ((Long)KBus.invoke("PersonalFileModel","getVersionSize", new Object[]{Tx_Path, Versions[ii]})).longValue();
      out.write("\r\n\t\t\t\tvar data_1 = \"<input type='radio' id='check_version' name='check_version' onClick='doClick(this)' value='");
      out.print( Versions[ii] );
      out.write("'>\";\r\n\t\t\t\tvar version  = \"");
      out.print( Versions[ii] );
      out.write("\";\r\n\t\t\t\tvar createUser  = \"");
      out.print( JspTools.getUserHtml(data_4) );
      out.write("\";\r\n\t\t\t\tvar createTime  = \"");
      out.print( data_5 );
      out.write("\";\r\n\t\t\t\tvar versiondesc = \"");
      // The description is HTML-escaped and then JavaScript-escaped, so it renders as text inside
      // the grid cell and stays within its string literal.
      out.print( JspTools.jsESC(JspTools.htmlESC(data_3)) );
      out.write("\";\r\n\t\t\t\tvar do_size = ParseSize(");
      // The size is written as a raw number and turned into a display string by ParseSize on the
      // client.
      out.print( size );
      out.write(");\t\r\n\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data_1, version,createUser,createTime, versiondesc, do_size);\t\t\r\n\t");
}}
      // Page navigation reloads this page with the same path and limit; changing the limit omits
      // I_PageIndex, so the server falls back to page 1.
      out.write("\r\n});\r\n\r\n\r\n/** 翻到第几页(从1开始计算) ***/\r\nfunction doSelectPageIndex(pageindex){\t\r\n\tvar url = new KUrl(\"page_version.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(Tx_Path) );
      out.write("\");\r\n\turl.put(\"I_PageIndex\", pageindex);\t\r\n\turl.put(\"I_PageLimit\", ");
      out.print( I_PageLimit );
      out.write(");\r\n\twindow.location = url.toString();\r\n}\r\n/** 每页显示多少个 ***/\r\nfunction doSelectPageLimit(pagelimit){\t\r\n\tvar url = new KUrl(\"page_version.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(Tx_Path) );
      // doClick enables the read-only buttons for any selection, but enables rollback and delete
      // only when the chosen version differs from the current one.
      out.write("\");\r\n\turl.put(\"I_PageLimit\", pagelimit);\r\n\twindow.location = url.toString();\r\n}\r\n\r\n\r\nfunction doClick(box_obj){\t  \r\n\t$('#button_download').attr(\"disabled\", false);\r\n\t$('#button_preview').attr(\"disabled\", false);\r\n\t$('#button_print').attr(\"disabled\", false);\r\n\t$('#button_detail').attr(\"disabled\", false);\r\n\r\n\tvar currentVersion = '");
      out.print( Version );
      out.write("';\r\n\tvar selectVersion = $(\"input[@type=radio][@checked]\").val();\r\n\tif(currentVersion!=selectVersion){\r\n\t\t$('#button_roleback').attr(\"disabled\", false);\r\n\t\t$('#button_delete').attr(\"disabled\", false);\r\n\t}else{\r\n\t\t$('#button_roleback').attr(\"disabled\", true);\r\n\t\t$('#button_delete').attr(\"disabled\", true);\r\n\t}\r\n}\r\n\r\n\r\n/*** 预览文件操作 ***/\r\nfunction doPreviewFile(){\r\n\tvar Tx_Version = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\t\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_preview/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print( escapeJs(Tx_Path) );
      out.write("\");\t\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.ppreviewfile") );
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 打印文件操作 ***/\r\nfunction doPrintFile(){\r\n\tvar Tx_Version = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/mydocument/operation_print/page_preview.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print( escapeJs(Tx_Path) );
      out.write("\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.printfile") );
      out.write("\", url.toString());\t\r\n}\r\n\r\n/*** 下载一个历史版本的文件 ****/\r\nfunction doDownLoad(){\r\n\tvar Tx_Path =  \"");
      out.print( escapeJs(Tx_Path) );
      out.write("\";\r\n\tvar Tx_Version = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/version/action_file_download_version.jsp\"); \r\n\turl.put(\"Tx_Path\",Tx_Path);\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\twindow.location=url.toString();\r\n}\r\n\r\n/*** 执行历史版本回滚操作 ****/\r\nfunction doRollBack(){\t\r\n\tvar Tx_Version = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/version/action_file_rollback_version.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(Tx_Path) );
      out.write("\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.new") );
      out.write("',url.toString(), 300, 100);\r\n}\r\n\r\n\r\n/*** 查看文件版本详情 ****/\r\nfunction doViewVersionDetail(){\t\r\n\tvar Tx_Version = $(\"input[@type=radio][@checked]\").val();\r\n\tif(Tx_Version.length==0)\r\n\t\treturn;\r\n\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/version/page_version_detail.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(Tx_Path) );
      out.write("\");\r\n\turl.put(\"Tx_Version\",Tx_Version);\r\n\tKWin.Dialog_Open(window,'");
      out.print( KBus.getLang("v.viewdetail") );
      // Deletion asks for confirmation first and only then opens the delete action in a dialog;
      // when nothing is selected it returns without prompting.
      out.write("',url.toString(), 400, 250);\r\n}\r\n\r\n\r\n/*** 执行历史版本删除操作 ****/\r\nfunction doDeleteVersion(){\t\r\n\tif( $(\"input[@type=radio][@checked]\").length<=0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar version = $(\"input[@type=radio][@checked]\").val();\t\r\n\tKWin.Confirm(\"");
      out.print( KBus.getLang("v.confirmdo") );
      out.write("\", function(){\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/properties/version/action_file_delete_version.jsp\");\t\t\t\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print( escapeJs(Tx_Path) );
      // ParseSize returns "0 K" for 0 and "1 K" for 1 to 1023 bytes, and otherwise whole
      // kilobytes; 2,000,000 bytes is 1953 KB, which formatSize groups as "1,953 K" by inserting a
      // comma every three digits left of any decimal point.
      out.write("\");\r\n\t\turl.put(\"Tx_Version\", version);\r\n\t\tKWin.Dialog_Open(window,'',url.toString(), 300, 100);\r\n\t});\r\n}\r\n\r\n\r\n/*** 将long行字串解释为一个string字符串,用于显示,仅限于文件的大小解释 ****/\r\nfunction ParseSize(size){\t\r\n\tif(size==0){\r\n\t\treturn \"0 K\";\r\n\t}else if(size>0 && size<1024){\r\n\t\treturn \"1 K\";    \r\n\t}\t     \r\n\tvar SizeKb = parseInt(size/1024);\r\n\tif(SizeKb>=1 && SizeKb<1024)\r\n\t\treturn SizeKb+\" K\";             /*** 大于1K且小于1024K ****/\t\t\r\n\tif(SizeKb>= 1024)\r\n\t\treturn formatSize(SizeKb)+\" K\"; /***  大于1024K ****/\r\n}\r\n/***********将 1000000 转换成 1,000,000   *************/\r\nfunction formatSize(size){\r\n  var strSize = size+\"\";\r\n  var index=strSize.lastIndexOf(\".\");\r\n  if(index<0)index=strSize.length;\r\n  for(var i=index;i>3;i-=3){\r\n\t  strSize=strSize.substring(0,i-3)+\",\"+strSize.substring(i-3,strSize.length);\r\n  }\r\n  return strSize;\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException means the page stopped on purpose, so it is swallowed without error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Clears only output that is still buffered, so the error output does not follow a
        // half-written page; an IOException from the clear is ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure alike, so the page context is always returned to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
