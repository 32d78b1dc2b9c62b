/*
 * Renders a page that lists the workflow processes linked to the file or folder named by the
 * Tx_Path request parameter. _jspService reads the current user and the path, and asks the bus for
 * the linked process ids and the user's rights. It then writes HTML and a script that fills a data
 * grid with one row for each process the user may list. Each value passes through jsEscape and
 * htmlEscape in the order its place in the markup needs. The script's deleteLink and addLink_After
 * open action pages with the path already written into them.
 */
package org.apache.jsp.units.workflow.file;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.commons.utils.KTimeTools;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HttpJspBase drives the lifecycle: _jspInit runs once, _jspService runs for each request and
 * _jspDestroy runs at shutdown.
 */
public final class page_005ffile_005flink_005fprocess_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Static and shared by all requests; it hands out the page context for each request and takes it
   * back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both lookups need the servlet config, so they run in _jspInit rather than in a field
    // initializer.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes text for a quoted JavaScript string inside a script block
  private static String jsEscape(String text) {
    // A null input is returned as null, and out.print writes the text null for it.
    if (text == null) return null;
    StringBuilder sb = new StringBuilder();
    for (char c : text.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // The angle brackets become hex escapes so a value such as </script> cannot close the
        // script block early; the string's value at run time is unchanged.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // Raw line breaks are not allowed inside a JS string literal, so they become escape
        // sequences.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Escapes text for HTML element content
  private static String htmlEscape(String text) {
    if (text == null) return null;
    // & must be replaced first. Otherwise the & in the later &lt; entities would be escaped again;
    // "<&" correctly becomes "&lt;&amp;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
  }

  /**
   * Output is buffered and only reaches the client as the buffer fills or when the page context is
   * released.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    final java.lang.Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // These arguments give no error page URL, a session required, an 8192-char buffer and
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
 
	// The id of the user bound to the current thread, used by every permission check below.
	String Pk_UserId = KBus.getThreadUserId();	
		
	// A missing Tx_Path becomes the empty string, so later bus calls and the script get "" rather
	// than null.
	String Tx_Path = JspTools.getPara(request, "Tx_Path")==null? "" : JspTools.getPara(request, "Tx_Path");
	
	// A null result means no rows; the loop below checks for it.
	String[] Array_LinkProcess = (String[])KBus.invoke("WorkflowModel", "getLinkProcessesOfFile", new Object[]{Tx_Path});
	boolean B_HasPermission_Link = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{Pk_UserId, Tx_Path, 64});
		
	// Delete right: permission 64 for a file, 512 otherwise
	boolean B_HasPermission_Delete = false;
	if( (Boolean)KBus.invoke("PublicFileModel","isFile",new Object[]{Tx_Path}))
		B_HasPermission_Delete = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Pk_UserId, Tx_Path, 64});
	else
		B_HasPermission_Delete = (Boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{Pk_UserId, Tx_Path, 512});

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n\r\n<html>\r\n<body style=''>\r\n<div>");
      out.print(KBus.getLang("v.link+v.process+v.list"));
      out.write(":&nbsp;&nbsp;");
      // This is element content, so the name KStringTools.getName takes from the path is
      // HTML-escaped.
      out.print(htmlEscape(KStringTools.getName(Tx_Path)));
      out.write("</div>\r\n<div id=\"DataGrid_Div\" style=\"width:100%; height:70%\"></div>\r\n");
// Users without the delete right get no button at all, so nothing on the page calls deleteLink for
// them.
if(B_HasPermission_Delete){
      out.write("\r\n<div class=\"Div_Button_Container\">\r\n\t\t<button id='Button_Delete' onclick=\"deleteLink()\" >");
      out.print(KBus.getLang("v.remove+v.link+v.process"));
      out.write("</button>\t\t\r\n</div>\r\n");
}
      // Column 1 holds the radio button and columns 2 to 7 hold the process fields, and the
      // headers are set before any rows are added.
      out.write("\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\r\n\t$(\"#Button_Add\").attr(\"disabled\",  false);\r\n\t$(\"#Button_Delete\").attr(\"disabled\",  true);\r\n\t\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.processid"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.templatename"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.launcher"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.launchdesc"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(6, \"");
      out.print(KBus.getLang("v.launchtime"));
      out.write("\", \"15%\",\"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(7, \"");
      out.print(KBus.getLang("v.processstatus"));
      out.write("\", \"15%\",\"\");\t\r\n\t\r\n\t");

	// Processes the user may not list are skipped, so the grid can have fewer rows than there are
	// linked ids.
	if(Array_LinkProcess!=null){
		for(int i=0; i<Array_LinkProcess.length; i++){
			if((Boolean)KBus.invoke("WorkflowModel", "canListProcess",new Object[]{KBus.getThreadUserId(), Array_LinkProcess[i]})){
				String Pk_ProcessId = Array_LinkProcess[i];
				String Tx_TemplateName = (String)KBus.invoke("WorkflowModel", "getProcessTemplateName", new Object[]{Pk_ProcessId});
				String Tx_Launcher = (String)KBus.invoke("WorkflowModel",  "getProcessLauncher", new Object[]{Pk_ProcessId});
				String Tx_LaunchDesc = (String)KBus.invoke("WorkflowModel", "getProcessLaunchDesc", new Object[]{Pk_ProcessId});
				long T_LaunchTime = (Long)KBus.invoke("WorkflowModel", "getProcessLaunchTime", new Object[]{Pk_ProcessId});
				String T_Status_Process = (String)KBus.invoke("WorkflowModel", "getProcessStatus", new Object[]{Pk_ProcessId});
				
				String S_LaunchTime = "";
				// A launch time of 0 or less leaves the time cell empty; any other value is
				// formatted through KTimeTools.
				if(T_LaunchTime>0)
					S_LaunchTime = KTimeTools.parseTime(KTimeTools.Long2String(T_LaunchTime));
			

      // The id sits in a single-quoted HTML attribute inside a double-quoted JS string, so it is
      // HTML-escaped first and JS-escaped last; deleteLink reads it back from this attribute.
      out.write("\t\t\t\t\t\r\n\t\t\tvar html = \"<input type=radio id='radio_item' name='radio_item' Pk_ProcessId='");
      out.print(jsEscape(htmlEscape(Pk_ProcessId)));
      out.write("' onclick='doClickRadio()'>\";\t\r\n\t\t\tvar process = \"<a href='#' onclick='doViewProcessDetail(&#39;");
      // There are three layers here: the onclick literal, the HTML attribute and the outer JS
      // string. For example a'b becomes a\'b, then a\&#39;b, then a\\&#39;b. The outer string
      // yields a\&#39;b, the attribute decodes it to a\'b, and the handler passes a'b.
      out.print(jsEscape(htmlEscape(jsEscape(Pk_ProcessId))));
      out.write("&#39;)' >");
      out.print(jsEscape(htmlEscape(Pk_ProcessId)));
      out.write("</a>\";\r\n\t\t\t$(\"#DataGrid_Div\").Datagrid_AddRow(html,process, \"");
      out.print(jsEscape(htmlEscape(Tx_TemplateName)));
      out.write("\", \"");
      // The launcher and the description get their HTML form from JspTools helpers, then jsEscape
      // for the surrounding JS string.
      out.print(jsEscape(JspTools.getUserHtml(Tx_Launcher)));
      out.write("\", \"");
      out.print(jsEscape(JspTools.htmlESC(Tx_LaunchDesc)));
      out.write("\", \"");
      out.print(jsEscape(htmlEscape(S_LaunchTime)));
      out.write("\", \"");
      out.print(jsEscape(htmlEscape(T_Status_Process)));
      out.write("\");\r\n\t");

			}
		}
	}

      // This closes the ready handler, and the functions after it sit at the top level of the
      // script where the inline onclick handlers can reach them.
      out.write("\r\n\t\r\n});\r\n/** 查看流程详情 **/\r\nfunction doViewProcessDetail(processId){\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Page_Open(\"");
      out.print(KBus.getLang("v.processdetail"));
      out.write("\", url);\r\n}\r\n\r\nfunction doClickRadio(){\r\n\t$(\"#Button_Delete\").attr(\"disabled\",  false);\r\n}\r\n\r\nfunction addLink(){\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_process.jsp\");\t\t\r\n\turl.put(\"Tx_SelectJs\", \"addLink_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.select+v.process"));
      out.write("\",url.toString(), 600, 400);\r\n}\r\n\r\nfunction addLink_After(){\r\n\tvar selectedProcessId = KWin.GetResultOfSelectOne();\r\n\tif(selectedProcessId==null || selectedProcessId.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/linkfile/action_add_link.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      // The path is a plain JS string passed to url.put and not markup, so it is JS-escaped only.
      out.print(jsEscape(Tx_Path));
      out.write("\");\r\n\turl.put(\"Pk_ProcessId\", selectedProcessId);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.add+v.linkprocess"));
      out.write("\",url.toString(), 300, 150);\r\n}\r\n\r\nfunction deleteLink(){\r\n\tif( $(\"input[type=radio][@checked]\").length==0 ){\r\n\t\treturn;\r\n\t}\r\n\tvar Pk_ProcessId = $(\"input[type=radio][@checked]\").attr(\"Pk_ProcessId\");\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/linkfile/action_remove_link.jsp\");\t\r\n\turl.put(\"Tx_Path\",\"");
      out.print(jsEscape(Tx_Path));
      out.write("\");\r\n\turl.put(\"Pk_ProcessId\",Pk_ProcessId);\r\n\tKWin.Dialog_Open(window,\"");
      out.print(KBus.getLang("v.remove+v.linkprocess"));
      out.write("\",url.toString(),200,100)\r\n}\r\n</script>\r\n\r\n\r\n");
    } catch (java.lang.Throwable t) {
      // A SkipPageException is a deliberate stop and is not reported; any other error first clears
      // the unsent output and then goes to handlePageException.
      if (!(t instanceof javax.servlet.jsp.SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // This runs on success and on failure alike, so the page context is always returned to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
