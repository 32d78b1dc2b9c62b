/*
 * Renders an HTML panel listing the workflow processes linked to the file or folder named by the
 * Tx_Path request parameter. _jspService reads the current thread's user id and the path, asks the
 * KBus model layer for the linked process ids, then fetches each process's template name,
 * launcher, launch time and status and writes one bordered table per process. A null id array
 * produces a single "no info" line instead. The trailing script opens a process detail window and
 * lets the user pick another process to link to the same path through two dialog pages.
 */
package org.apache.jsp.basic.file.details.property;

import com.kass.bus.KBus;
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

public final class page_005flink_005fprocess_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by all instances; it hands out the PageContext at the start of each request
   * and takes it back in the finally block.
   */
  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before the first request and caches the EL expression factory and whatever
   * annotation processor the servlet context stores under that class name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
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
      // No error page URL, a session is required, output goes through an 8192-byte buffer, and
      // autoflush is on, so the catch block can still discard output that has not yet been
      // flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// The user comes from the current thread rather than from the request, so the permission
	// checks below depend on how that thread was set up.
	String userId = KBus.getThreadUserId();
	
	// A missing parameter becomes an empty string, so the bus calls below and the jsESC call in
	// the script never receive null.
	String path = JspTools.getPara(request, "Tx_Path")==null? "" : JspTools.getPara(request, "Tx_Path");		

	/** 得到和该文件夹有关联的所有流程编号 **/
	String [] processIds = (String [])KBus.invoke("WorkflowModel", "getLinkProcessesOfFile", new Object[]{path});
	
	// The permission code depends on isFile: a file is checked with 64 and a folder with 512. If a
	// bus call returns null, unboxing throws NullPointerException, which the catch block passes to
	// handlePageException.
	boolean hasVControl = false;
	if((Boolean)KBus.invoke("PublicFileModel", "isFile", new Object[]{path})){
		/** 对于文件而言 **/
		hasVControl = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userId, path, 64});
	}else{
		/** 对于文件夹而言 **/
		hasVControl = (Boolean)KBus.invoke("PermissionModel", "hasPermission", new Object[]{userId, path, 512});				
	}
	
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src='/kass/common_js/Datagrid.js'></script>\r\n\r\n<html>\r\n<body style='margin: 0px;'>\r\n<div style='width:100%; height:100%; padding-left:5px; padding-right:5px; padding-top:5px; overflow-x:hidden; overflow-y:auto; '>\r\n\r\n\r\n");
 // Only null selects the "no info" branch; an empty array writes no entries and no message.
 if(processIds!=null){ 
      out.write("\r\n\t");

		for(int i=0; i<processIds.length; i++){
			String processId = processIds[i];
			
			String tName = (String)KBus.invoke("WorkflowModel", "getProcessTemplateName", new Object[]{processId});
			String launchername = (String)KBus.invoke("WorkflowModel", "getProcessLauncher", new Object[]{processId});
			String launchDesc = (String)KBus.invoke("WorkflowModel", "getProcessLaunchDesc", new Object[]{processId});
			// The Long result is unboxed, so a null launch time throws and ends the page through
			// the catch block.
			long launchTime = (Long)KBus.invoke("WorkflowModel", "getProcessLaunchTime", new Object[]{processId});
			String status = (String)KBus.invoke("WorkflowModel", "getProcessStatus", new Object[]{processId});
			
			// A launch time of zero or less leaves the cell blank; a positive value is first
			// turned into a string by Long2String and then reformatted by parseTime.
			String launchTimeStr = "";
			if(launchTime > 0){
				launchTimeStr = KTimeTools.Long2String(launchTime);
				launchTimeStr = KTimeTools.parseTime(launchTimeStr);				
			}
			
      out.write("\t\t");
      out.write("\r\n\t\t\t<div class='KColor_BG_H1 KColor_BD_L1' style='width:100%; margin-bottom:5px; padding:5px; border-width:1px;'>\r\n\t\t\t<table width=100% border=\"0\" style='table-layout:fixed'>\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top' width='35%'>");
      out.print(KBus.getLang("v.processid") );
      // The process id is written into a double-quoted onclick argument so that clicking the link
      // calls doViewProcessDetail, which the script at the end defines.
      out.write(":</td>\r\n\t\t\t\t\t<td><a href='#' onclick=doViewProcessDetail(\"");
      out.print(processId);
      out.write("\") style='cursor:hand;'>");
      out.print(processId);
      out.write("</a></td>\r\n\t\t\t\t</tr>\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top' width='35%'>");
      out.print( KBus.getLang("v.templatename") );
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print( tName );
      out.write("</td>\r\n\t\t\t\t</tr>\t\t\t\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top'>");
      out.print( KBus.getLang("v.launcher") );
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print( JspTools.getUserHtml(launchername) );
      out.write("</td>\r\n\t\t\t\t</tr>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top'>");
      out.print( KBus.getLang("v.launchtime") );
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print( launchTimeStr );
      out.write("</td>\r\n\t\t\t\t</tr>\t\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td valign='top'>");
      out.print( KBus.getLang("v.processstatus") );
      out.write(":</td>\r\n\t\t\t\t\t<td>");
      out.print( status );
      out.write("</td>\r\n\t\t\t\t</tr>\t\t\t\t\t\t\r\n\t\t\t</table>\r\n\t\t</div>\r\n\t");

		}
	
      out.write("\t");
      out.write("\r\n");
 } else{ 
      out.write("\r\n\t<div><span>");
      out.print( KBus.getLang("v.noinfo") );
      out.write("</span></div>\r\n");
}
      // addLink opens a single-select process picker and names addLink_After as its callback;
      // addLink_After stops on an empty selection, otherwise it opens action_add_link.jsp with
      // this path and the chosen id.
      out.write("\r\n\r\n\r\n</div>\r\n<body>\r\n</html>\r\n\r\n<script>\r\n/** 点击空地时，将点击事件传递给主页面。主页面中如果有 菜单项 正处于显示状态，则可以隐藏这些菜单项 ***/\r\n$(document).ready(function(){\r\n\t$(document).mousedown(function(){\r\n\t\twindow.parent.parent.eval(\"$(document).mousedown();\");\r\n\t});\r\n});\r\n</script>\r\n\r\n<script>\r\n/** 查看流程详情 **/\r\nfunction doViewProcessDetail(processId){\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/page_process_detail.jsp\");\r\n\turl.put(\"Pk_ProcessId\", processId);\r\n\tKWin.Page_Open(\"");
      out.print( KBus.getLang("v.processdetail") );
      out.write("\", url);\r\n}\r\n\r\n\r\nfunction addLink(){\t\r\n\tvar url = new KUrl(\"/kass/units/workflow/common/page_select_process.jsp\");\t\t\r\n\turl.put(\"Tx_SelectJs\", \"addLink_After()\");\r\n\turl.put(\"B_IsMultiSelect\", \"false\");\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.select") );
      out.write("\",url.toString(), 600, 400);\r\n}\r\n\r\nfunction addLink_After(){\r\n\tvar selectedProcessId = KWin.GetResultOfSelectOne();\r\n\tif(selectedProcessId==null || selectedProcessId.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/units/workflow/detail/linkfile/action_add_link.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      // The path is embedded inside a JavaScript string literal, so it passes through jsESC rather
      // than being printed raw.
      out.print( JspTools.jsESC(path) );
      out.write("\");\r\n\turl.put(\"Pk_ProcessId\", selectedProcessId);\r\n\tKWin.Dialog_Open(window,\"");
      out.print( KBus.getLang("v.add+v.link") );
      out.write("\",url.toString(), 300, 150);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other error discards the buffered output,
      // ignoring an IOException from clearBuffer, and is handed to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including exceptions, so each request's page context is returned to
      // the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
