/*
 * Renders an HTML page listing the releases attached to the path in the Tx_Path request parameter,
 * then emits a jQuery script that fills a seven-column data grid with one row per release.
 * _jspInit caches the expression factory and annotation processor once, while _jspService does all
 * per-request work: it asks KBus for the release IDs, the directory flag and the add permission,
 * writes the static markup, then queries each release's publisher, receivers, time, content,
 * expiry days, status and sign eligibility and prints them into JavaScript string literals. The
 * client functions doView, doSign and doDelete read the checked radio button's value as the
 * release ID, and doAdd uses the escaped path, to open dialogs on sibling pages.
 */
package org.apache.jsp.units.filerelease;

import com.kass.bus.KBus;
import com.kass.commons.utils.KTimeTools;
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

public final class page_005frelease_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by every request; it hands out the PageContext in _jspService and takes it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Never assigned here, so getDependants always returns null.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request, so both fields are read from the servlet context only at
   * startup.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a quoted JavaScript string literal.
  private static String jsString(String value) {
    // A null passes through unchanged, and out.print then writes the text null into the script.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int k = 0; k < value.length(); k++) {
      char c = value.charAt(k);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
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
      // The arguments ask for no error page URL, a session, an 8192-byte buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

// The current user's ID drives both the add-permission check and each row's sign eligibility.
String Pk_UserId = KBus.getThreadUserId();
String Tx_Path = JspTools.getPara(request, "Tx_Path");
// May be null; the row loop is guarded so a null list leaves only the grid headers.
String[] ReleaseList = (String[])KBus.invoke("FileReleaseModel","getReleaseList",new Object[]{Tx_Path});
// Unboxing a null result would throw NullPointerException, which the catch block passes to
// handlePageException.
boolean Br_IsDirectory = (Boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{Tx_Path});
// Decides whether the add and delete buttons are written at all.
boolean Br_AddPermission = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Pk_UserId,Tx_Path,512});

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body>\r\n");

// Only the heading label differs between a folder and a file.
if(Br_IsDirectory){

      out.write("\r\n<div>");
      out.print(KBus.getLang("v.fold+v.release+v.list"));
      out.write(":</div>\r\n");

}
else{

      out.write("\r\n<div>");
      out.print(KBus.getLang("v.file+v.release+v.list"));
      out.write(":</div>\r\n");

}

      // View and sign start disabled; doClick enables them once a radio button is checked.
      out.write("\r\n<div id=\"DataGrid_Div\" style='width:100%; height:80%'></div>\r\n<div class=\"Div_Button_Container\">\r\n\t\t<button  id='button_view' onclick=\"doView();\" disabled=true>");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("</button>\t\t\r\n\t\t<button  id='button_sign' onclick=\"doSign();\" disabled=true>");
      out.print(KBus.getLang("v.sign"));
      out.write("</button>\r\n\t\t");

// Without permission these buttons are absent, and doClick's call on button_delete matches
// nothing, so jQuery does nothing.
if(Br_AddPermission){

      out.write("\r\n\t\t&nbsp;&nbsp;\r\n\t\t<button  id='button_add' onclick=\"doAdd();\">");
      out.print(KBus.getLang("v.add+v.release"));
      out.write("</button>\t\t\r\n\t\t<button  id='button_delete' onclick=\"doDelete();\" disabled=true>");
      out.print(KBus.getLang("v.delete+v.release"));
      out.write("</button>\r\n\t\t");

}

      out.write("\t\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\t/** 初始化电子表格的表头 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"");
      out.print(KBus.getLang(""));
      out.write("\", \"5%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.publisher"));
      out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.receiver"));
      out.write("\", \"20%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.release+v.desc"));
      out.write("\", \"30%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.publishtime"));
      out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.status"));
      out.write("\", \"10%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.validdays"));
      out.write("\", \"10%\",\"\");\t\r\n\t\r\n\t");

// Each iteration makes several separate KBus calls for the same release ID.
if(ReleaseList != null){
	for(int i=0;i<ReleaseList.length;++i){
		String Tx_Releaser = (String)KBus.invoke("FileReleaseModel","getReleaser",new Object[]{ReleaseList[i]});
		String[] ReceiverList = (String[])KBus.invoke("FileReleaseModel","getReleaseReceivers",new Object[]{ReleaseList[i]});
		// Receivers are joined with commas, e.g. {"a","b","c"} gives a,b,c; a null or empty array
		// gives an empty string.
		String Tx_Receiver = "";
		if(ReceiverList != null) {
			for(int j=0;j<ReceiverList.length;++j){
				if(Tx_Receiver.length()==0) Tx_Receiver += ReceiverList[j];
				else Tx_Receiver += "," + ReceiverList[j];
			}
		}
		String Tm_Release = KTimeTools.parseTime((String)KBus.invoke("FileReleaseModel","getReleaseTime",new Object[]{ReleaseList[i]}));
		String Tx_ReleaseContent = (String)KBus.invoke("FileReleaseModel","getReleaseContent",new Object[]{ReleaseList[i]});
		// Only positive values are shown, e.g. 7 prints 7 while 0 or a negative number leaves the
		// column blank.
		int Nu_ReleaseDay = (Integer)KBus.invoke("FileReleaseModel","getReleaseExpiredDay",new Object[]{ReleaseList[i]});
		String Tx_ReleaseDay = "";
		if(Nu_ReleaseDay > 0) Tx_ReleaseDay = String.valueOf(Nu_ReleaseDay);
		
		// Statuses 1, 2 and 0 map to language labels; any other value leaves the status column
		// blank.
		int Ti_Status = (Integer)KBus.invoke("FileReleaseModel","getReleaseStatus",new Object[]{ReleaseList[i]});
		String Tx_Status = "";
		if(Ti_Status == 1) Tx_Status = KBus.getLang("m.000435");
		else if(Ti_Status == 2) Tx_Status =KBus.getLang("v.released");
		else if(Ti_Status == 0) Tx_Status = KBus.getLang("v.status_expired");
		
		// Signing is offered only when the release needs a signature, the user is a receiver and
		// has not signed; the nesting skips later calls once one check fails.
		boolean Br_IsPermitSign = false;
		if((Boolean)KBus.invoke("FileReleaseModel","isReleaseNeedSign",new Object[]{ReleaseList[i]})){
			if((Boolean)KBus.invoke("FileReleaseModel","isOneReceiver",new Object[]{ReleaseList[i],Pk_UserId}) ){
				if(!(Boolean)KBus.invoke("FileReleaseModel","isSigned",new Object[]{ReleaseList[i],Pk_UserId})){
					Br_IsPermitSign = true;
				}
			}
		}
		

      // The NeedSign attribute carries true or false for doClick, and the value carries the
      // release ID read by doView, doSign and doDelete.
      out.write("\r\n\t\t\t\tvar data1 = \"<input type='radio' id='radio_release' name='radio_release' NeedSign='");
      out.print(Br_IsPermitSign);
      out.write("' value='");
      out.print(ReleaseList[i]);
      out.write("' onclick='doClick();'>\";\r\n\t\t\t\tvar data2 = \"");
      out.print(JspTools.getUserHtml(Tx_Releaser));
      out.write("\";\r\n\t\t\t\tvar data3 = \"");
      out.print(Tx_Receiver);
      out.write("\";\r\n\t\t\t\tvar data4 = \"");
      // Content goes through htmlESC before it is placed in the row.
      out.print(JspTools.htmlESC(Tx_ReleaseContent));
      out.write("\";\r\n\t\t\t\tvar data5 = \"");
      out.print(Tm_Release);
      out.write("\";\r\n\t\t\t\tvar data6 = \"");
      out.print(Tx_Status);
      out.write("\";\r\n\t\t\t\tvar data7 = \"");
      out.print(Tx_ReleaseDay);
      out.write("\";\r\n\t\t\t\t$('#DataGrid_Div').Datagrid_AddRow(data1,data2,data3,data4,data5,data6,data7);\r\n\t");

	} //end for
}

      // doClick enables view and delete for any selection but enables sign only when the checked
      // radio's NeedSign is true, otherwise disabling it again.
      out.write("\r\n\t\r\n});\r\n\r\nfunction doClick(){\r\n\tvar obj = $(\"input[@type=radio][@checked]\");\t\t\r\n\t$('#button_view').attr(\"disabled\", false);\r\n\t$('#button_delete').attr(\"disabled\", false);\r\n\tif(obj.attr(\"NeedSign\")==\"true\")\r\n\t\t$('#button_sign').attr(\"disabled\", false);\r\n\telse\r\n\t\t$('#button_sign').attr(\"disabled\", true);\r\n}\r\n\r\n</script>\r\n<script>\r\nfunction doAdd(){\r\n\tvar NodePath = \"");
      // The path passes through jsString so quotes, backslashes and newlines cannot end the
      // NodePath literal that doAdd sends to the add page.
      out.print(jsString(Tx_Path));
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_add_release.jsp\");\t\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add+v.file+v.release"));
      // doDelete shows the confirm message first and opens the delete page with the checked
      // release ID only from the confirm callback.
      out.write("\", url.toString(), \"450\", \"400\");\r\n}\r\n\r\nfunction doDelete(){\r\n\t /*** m.000439=执行该操作会将发布的权限收回,您确定需要执行此操作? ***/\r\n\tKWin.Confirm(\"");
      out.print(KBus.getLang("m.000439"));
      out.write("\", function(){\r\n\t\tvar id = $(\"input[@type=radio][@checked]\").val();\r\n\t\tvar url = new KUrl(\"/kass/units/filerelease/action_delete_release.jsp\");\r\n\t\turl.put(\"Pk_ReleaseId\", id);\r\n\t\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.delete+v.file+v.release"));
      out.write("\", url.toString(), \"200\", \"100\");\r\n\t});\r\n}\r\nfunction doView(){\r\n\tvar id = $(\"input[@type=radio][@checked]\").val();\t\r\n\tvar url = new KUrl(\"/kass/units/filerelease/page_release_detail.jsp\");\r\n\turl.put(\"Pk_ReleaseId\",id);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.viewdetail"));
      out.write("\", url.toString(), \"600\", \"450\");\r\n}\r\n\r\n/************** 签收详情 *************/\r\nfunction doSign(){\r\n\tvar id = $(\"input[@type=radio][@checked]\").val();\r\n\tvar url = new KUrl(\"/kass/units/filerelease/action_sign.jsp\");\r\n\turl.put(\"Pk_ReleaseId\", id);\r\n\tKWin.Dialog_Open(window,'");
      out.print(KBus.getLang("v.sign+v.file"));
      out.write("', url.toString(), 300, 200);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException skips error handling; any other error discards unflushed output and goes
      // to the page's exception handler.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, so the PageContext is always handed back to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
