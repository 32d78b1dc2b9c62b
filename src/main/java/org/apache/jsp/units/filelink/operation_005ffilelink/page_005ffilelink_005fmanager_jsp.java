/*
 * Renders an HTML page that lists the files linked to the path given in Tx_Path, drawn as a
 * client-side datagrid. The request first checks that the path exists, then fetches its linked
 * files and checks permission 64 for the current thread user. That one permission result decides
 * whether the add, delete and flag-read buttons are rendered, whether the browser hides them, and
 * whether each row gets a selection radio. The emitted script fills the grid with one row per
 * linked file. It also defines handlers that open dialogs posting Tx_Path, plus the selected link,
 * to separate action pages.
 */
package org.apache.jsp.units.filelink.operation_005ffilelink;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class page_005ffilelink_005fmanager_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  private static String jsESC(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        default:
          // U+2028 and U+2029 end a JavaScript string literal, and escaping angle brackets keeps a
          // value from producing a closing script tag inside the emitted script block.
          if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  /**
   * Runs once per servlet instance and caches the expression factory and annotation processor
   * taken from the servlet context.
   */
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
      // Requests a session, an 8192-byte buffer and autoflush; the finally block must release this
      // context on every path, including the early return below.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
  
	String UserId = KBus.getThreadUserId();

	String Path = JspTools.getPara(request,"Tx_Path");
	// Casting the result to Boolean and unboxing it throws NullPointerException if the model
	// returns null; the outer catch then hands it to handlePageException.
	boolean file_exists = (Boolean) KBus.invoke("PublicFileModel","isExist",new Object[]{Path});
	// For a missing path the response holds only the warning; none of the grid markup or script is
	// written.
	if(!file_exists){
		JspTools.warn(out,KBus.getLang("v.pathnotexist")+": "+JspTools.htmlESC(Path));
		return;
	}	
	// A null result is allowed and yields an empty grid, because the row loop is guarded.
	String[] LinkFiles = (String[])KBus.invoke("FileLinkModel", "getLinkFiles", new Object[]{Path});
		
	// The boolean is reused three times: it gates the server-rendered buttons, the client-side
	// hide script and the radio input in each row.
	boolean bln_permission_filelink_manager = (Boolean) KBus.invoke("PermissionModel", "hasPermission", new Object[]{UserId,Path,64});

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body>\r\n<div>");
      out.print(KBus.getLang("v.link+v.file+v.list"));
      out.write(":&nbsp;&nbsp;");
      out.print(JspTools.htmlESC(KStringTools.getName(Path)));
      out.write("</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%;height:300px;margin-top:5px;\"></div>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n");
 if(bln_permission_filelink_manager){ 
      out.write("\r\n\t\t<button id='button_new' onclick=\"doNew();\">");
      out.print(KBus.getLang("v.add+v.link+v.file"));
      out.write("</button>\t\t\r\n\t\t<button id='button_delete' onclick=\"doDelete();\">");
      out.print(KBus.getLang("v.delete+v.link+v.file"));
      out.write("</button>\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button id='btn_falg_read' onclick=\"doFlagRead();\">");
      out.print(KBus.getLang("v.flaghaveread"));
      out.write("</button>\r\n\t\t\r\n");
 }
      out.write("\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t");
 if(bln_permission_filelink_manager == false){ 
      out.write("\r\n\t\t$(\"#btn_falg_read\").hide();\r\n\t\t$(\"#button_new\").hide();\r\n\t\t$(\"#button_delete\").hide();\r\n\t\t$(\"#btn_add_number\").hide();\r\n\t");
 } 
      // Delete and flag-read start disabled and are enabled by doClick once a row's radio is
      // chosen.
      out.write("\r\n});\r\n\r\n$(document).ready(function(){\r\n\t/*** 初始化 电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t\r\n\t$(\"#button_delete\").attr(\"disabled\",true);\r\n\t$(\"#btn_falg_read\").attr(\"disabled\",true);\r\n\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\t\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.file+v.name"));
      out.write("\", \"50%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.link+v.file+v.update+v.status"));
      out.write("\", \"25%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.modifytime"));
      out.write("\", \"20%\", \"\");\r\n\t");

			// Each linked file costs two extra model calls, one for confirm status and one for
			// modify time, so N links mean 2N invocations.
			if(LinkFiles!=null){
				for(int i=0;i<LinkFiles.length;i++){
					boolean IsConfirm = (Boolean) KBus.invoke("FileLinkModel", "isConfirmStatus", new Object[]{Path,LinkFiles[i]});
					long nModifyTime = (Long) KBus.invoke("PublicFileModel", "getModifyTime", new Object[]{LinkFiles[i]});
				
      out.write("\t\r\n\t\t\t\tvar data_1 = \"\";\r\n\t\t\t\tif(\"");
      out.print(bln_permission_filelink_manager);
      out.write("\"==\"true\"){\t\r\n\t\t\t\t\tdata_1 = \"<input type='radio' id='check_linkpath' name='check_linkpath' onClick='doClick(this)' value=\\\"");
      // HTML escaping runs first and JavaScript escaping second, because the value sits in a
      // JavaScript string that is later inserted as HTML.
      out.print(jsESC(JspTools.htmlESC(LinkFiles[i])));
      out.write("\\\">\";\r\n\t\t\t\t}\r\n\t\t\t\t\t\t\t\r\n\t\t\t\tvar data_2 = \"<img width=16px; height=16px; style='float:left;margin-top:2px;margin-left:-2px;margin-right:3px;cursor:hand;' src='");
      out.print(JspTools.getFileIconUrl(KStringTools.getName(LinkFiles[i])));
      out.write("'><a href='#' onclick=doProperties(\\\"");
      out.print(JspTools.htmlESC(LinkFiles[i]));
      out.write("\\\")>");
      out.print(jsESC(JspTools.htmlESC(KStringTools.getName(LinkFiles[i]))));
      out.write("</a>\";\r\n\t\t\t\tvar data_3 = \"");
      // The boolean prints as the text "true" or "false", and the browser compares it as a string
      // to pick the localized status label.
      out.print(IsConfirm);
      out.write("\";\r\n\t\t\t\tif(data_3==\"true\"){\r\n\t\t\t\t\tdata_3 = \"");
      out.print(KBus.getLang("v.haveconfirm"));
      out.write("\";\r\n\t\t\t\t}else{\r\n\t\t\t\t\tdata_3 = \"");
      out.print(KBus.getLang("v.filechangenothaveconfirm"));
      out.write("\";\r\n\t\t\t\t}\r\n\t\t\t\tvar data_4 = \"");
      out.print(KTimeTools.parseTime(KTimeTools.Long2String(nModifyTime)));
      out.write("\";\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data_1, data_2,data_3,data_4);\r\n\t\t\t");
				}}
			
      // setScope drops any selected entry equal to the current path and joins the rest with "#@#".
      // Selecting [Path, /a, /b] gives "/a#@#/b". An empty selection returns before any dialog
      // opens.
      out.write("\r\n});\r\n</script>\r\n\r\n<script>\r\n/** 查看属性 ***/\r\nfunction doProperties(NodePath){\t\r\n\tKWin.Page_FileDetail(NodePath);\r\n}\r\n\r\nfunction doNew(){\r\n\tKWin.OpenSelectMultiFile(window, \"setScope()\");\r\n}\r\n\r\n\r\n\r\nfunction setScope(){\r\n\tvar ScopeFile = KWin.GetResultOfSelectMulti();\r\n\tif(ScopeFile.length==0){\r\n\t\treturn;\r\n\t}\r\n\tvar paths = \"\";\r\n\tfor(var i=0;i<ScopeFile.length;i++){\r\n\t\tif(ScopeFile[i]==\"");
      out.print(jsESC(Path));
      out.write("\"){\r\n\t\t\t\r\n\t\t}else{\r\n\t\t\tif(paths.length==0){\r\n\t\t\t\tpaths = ScopeFile[i];\r\n\t\t\t}else{\r\n\t\t\t\tpaths +=\"#@#\"+ScopeFile[i];\r\n\t\t\t}\r\n\t\t}\r\n\t}\t\t\r\n\tvar url = new KUrl(\"/kass/units/filelink/operation_filelink/action_add_filelink.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print(jsESC(Path));
      out.write("\");\r\n\turl.put(\"Tx_LinkPaths\",paths);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.file+v.link"));
      // Tx_LinkPath holds the value of the last clicked radio; doDelete does nothing while it is
      // still empty.
      out.write("\",url.toString(),300,200)\r\n}\r\n\r\nvar Tx_LinkPath = \"\";\r\nfunction doClick(obj){\r\n\tTx_LinkPath = obj.value;\r\n\t$(\"#button_delete\").attr(\"disabled\",false);\r\n\t$(\"#btn_falg_read\").attr(\"disabled\",false);\r\n}\r\n\r\nfunction doDelete(){\r\n \tif(Tx_LinkPath.length==0){}else{\r\n\t\tvar url = new KUrl(\"/kass/units/filelink/operation_filelink/action_delete_filelink.jsp\");\t\r\n\t\turl.put(\"Tx_Path\",\"");
      out.print(jsESC(Path));
      out.write("\");\r\n\t\turl.put(\"Tx_LinkPath\",Tx_LinkPath);\r\n\t\turl.put(\"Tx_Type\",\"deleteFileLink\");\r\n\t\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.file+v.link"));
      out.write("\",url.toString(),300,200)\r\n\t}\r\n}\r\n\t\r\nfunction doFlagRead(){\r\n\tvar url = new KUrl(\"/kass/units/filelink/operation_filelink/action_filelink_flag_read.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print(jsESC(Path));
      out.write("\");\r\n\turl.put(\"Tx_LinkPath\",Tx_LinkPath);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.flaghaveread"));
      out.write("\",url.toString(),300,100)\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page silently. For any other throwable, buffered output is
      // discarded first so the error page does not follow partial HTML.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path, including the early return after the missing-path warning.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
