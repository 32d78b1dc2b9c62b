/*
 * Lists the custom reports known to the CustomizeReportModel bus service in a client-side data
 * grid, with buttons to add, edit, delete or view the selected one. On each request _jspService
 * asks KBus for all report names, then for each name's description and URL. It writes one
 * Datagrid_AddRow call per report into the document-ready handler. Each row carries a radio button
 * whose value is the report name and whose Tx_Url attribute is the report URL. Clicking a radio
 * enables the edit, delete and view buttons, which read the checked radio to build their dialog
 * URLs.
 */
package org.apache.jsp.basic.system.customizereport;

import com.kass.bus.KBus;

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

public final class page_005freport_005flist_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Static and shared by all instances; source of the page context acquired and released around
   * every request.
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

  public void _jspInit() {
    // Runs once per servlet instance after configuration is available; both lookups are stored in
    // instance fields for later requests.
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
      // An 8192-character buffer with auto-flush. If a bus call fails before the buffer has
      // flushed, the catch block can still discard the partial page.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

 /**
   *  自定义报表列表页面
   **/
 


      out.write("\r\n\r\n");


// Fetched once per request before any grid markup is written; the null argument array means the
// call takes no arguments. A null result skips the row loop and leaves only the grid headers.
String[] reportNames = (String[]) KBus.invoke("CustomizeReportModel", "getAllReportNames", null);

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n\t<body>\r\n\t\t<div>");
      out.print(KBus.getLang("v.customer+v.report+v.list"));
      out.write(":</div>\r\n\t\t<!-- 电子表格区域 --->\r\n\t\t<div id=\"DataGrid_Div\" style='width:100%;height:250px;'></div>\r\n\t\t<!-- 按钮区域 --->\r\n\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t<button id='Btn_Add' onclick=\"doAdd()\" >");
      out.print(KBus.getLang("v.add+v.report"));
      out.write("</button>\r\n\t\t\t<button id='Btn_Edit' disabled onclick=\"doEdit()\" >");
      out.print(KBus.getLang("v.edit+v.report"));
      out.write("</button>\r\n\t\t\t<button id='Btn_Delete' disabled onclick=\"doDelete()\" >");
      out.print(KBus.getLang("v.delete+v.report"));
      out.write("</button>\r\n\t\t\t\r\n\t\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t\t<button id='Btn_Report' disabled onclick=\"doReport()\">");
      out.print(KBus.getLang("v.view+v.report"));
      out.write("</button>\r\n\t\t\t&nbsp;&nbsp;&nbsp;&nbsp;\r\n\t\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // The three columns are an untitled 5% radio column, name at 20% and description at 30%.
      // They are declared before the row calls emitted below, since all of them run in order in
      // one ready handler.
      out.write("</button>\r\n\t\t</div>\r\n\t</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.report+v.name"));
      out.write("\", \"20%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.report+v.desc"));
      out.write("\", \"30%\", \"\");\r\n\t\t\r\n\t");
 
		// An empty array also emits no rows. The loop writes JavaScript text, not HTML, so
		// everything it prints ends up inside the ready handler.
		if( reportNames!=null ){
			for(int i = 0; i < reportNames.length; i++){ 
				String reportName = reportNames[i];
				// Two more bus calls per report, so n names cost 2n+1 KBus.invoke calls per page
				// view; e.g. 4 reports make 9 calls.
				String reportDesc = (String) KBus.invoke("CustomizeReportModel", "getReportDesc", new Object[]{reportName});
				String reportUrl = (String) KBus.invoke("CustomizeReportModel", "getReportUrl", new Object[]{reportName});
	 	
      // The URL becomes the radio's Tx_Url attribute, read back by doReport, and the name becomes
      // its value, read back by doEdit and doDelete. Both are printed inside single-quoted
      // attributes within a double-quoted JavaScript string.
      out.write("\r\n\t\t\tvar data1 = \"<input type='radio' id='radio_filename' name='radio_filename' onclick='doClick(this)' Tx_Url='");
      out.print(reportUrl);
      out.write("'  value='");
      out.print(reportName);
      out.write("'>\";\r\n\t\t\tvar data2 = \"");
      out.print(reportName);
      out.write("\";\r\n\t\t\tvar data3 = \"");
      out.print(reportDesc);
      out.write("\";\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\tdata1, data2,data3);\t\t\r\n\t");

			}
		}
	
      out.write("\r\n\t\r\n\r\n});\r\n</script>\r\n\r\n<script>\r\n/******* 添加一条报表  **********/\r\nfunction doAdd(){\r\n\tvar title = \"");
      out.print(KBus.getLang("v.add+v.report"));
      // doEdit and doDelete take the checked radio's value as Tx_Name and return early when it is
      // empty. Their buttons start disabled and are only enabled by doClick, so a radio has been
      // chosen before either can run.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/basic/system/customizereport/page_add_report.jsp\");\r\n\tKWin.Dialog_Open(window,title,url.toString(),350, 200);\r\n}\r\n\r\n/******* 修改报表  **********/\r\nfunction doEdit(){\r\n\tvar Tx_Name = $(document).find(\"[type='radio'][@checked]\").val();\r\n\tif(Tx_Name.length<=0){\r\n\t\treturn;\r\n\t}\r\n\tvar title = \"");
      out.print(KBus.getLang("v.modify+v.report"));
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/basic/system/customizereport/page_edit_report.jsp\");\r\n\turl.put(\"Tx_Name\", Tx_Name );\r\n\tKWin.Dialog_Open(window,title,url.toString(),350, 200);\r\n}\r\n\r\n/******* 删除一条报表  **********/\r\nfunction doDelete(){\r\n\tvar Tx_Name = $(document).find(\"[type='radio'][@checked]\").val();\r\n\tif(Tx_Name.length<=0){\r\n\t\treturn;\r\n\t}\r\n\tvar title = \"");
      out.print(KBus.getLang("v.delete+v.report"));
      // Deletion opens action_delete_report.jsp in a smaller 200 by 100 dialog, so the list page
      // stays loaded behind it.
      out.write("\";\r\n\tvar url = new KUrl(\"/kass/basic/system/customizereport/action_delete_report.jsp\");\r\n\turl.put(\"Tx_Name\", Tx_Name );\r\n\tKWin.Dialog_Open(window,title,url.toString(),200,100);\r\n}\r\n\r\n\r\n/******* 查看报表 **********/\r\nfunction doReport(){\r\n\tvar Tx_Url = $(document).find(\"[type='radio'][@checked]\").attr(\"Tx_Url\");\r\n\tif(Tx_Url.length<=0){\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar title = \"");
      out.print(KBus.getLang("v.report"));
      // doReport opens whatever URL the model returned for the selected report. doClick enables
      // all three selection buttons whichever radio was clicked, and nothing here disables them
      // again.
      out.write("\";\r\n\tvar url = new KUrl (Tx_Url);\r\n\tKWin.Dialog_Open(window,title,url.toString(),350, 200);\n\r\n}\r\n\r\nfunction doClick(obj){\r\n\t$(\"#Btn_Delete\").attr(\"disabled\" , false);\r\n\t$(\"#Btn_Report\").attr(\"disabled\" , false);\r\n\t$(\"#Btn_Edit\").attr(\"disabled\" , false);\t\t\t\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // SkipPageException marks an intentionally ended page and is passed over. Other throwables
      // first clear unflushed output, then go to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Executed on every exit path, including after an exception, so the page context is always
      // released.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
