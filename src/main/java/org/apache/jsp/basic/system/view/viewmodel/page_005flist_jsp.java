/*
 * Renders the admin screen for the data columns of a view. After a permission check it resolves
 * one of three views, loads that view's column names through ViewModel, and writes an HTML page.
 * The page's script fills a Datagrid with one row per column: name, type label, parameter and
 * width. The view selector reloads this page with a new Tx_ViewModel, and Add and Edit open
 * viewmodel/page_modify.jsp in a dialog. The folder button chains a one-folder picker into
 * order/page_modify.jsp. typeLabel turns a column type into the language key shown in the type
 * cell.
 */
package org.apache.jsp.basic.system.view.viewmodel;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.SkipPageException;

public final class page_005flist_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final javax.servlet.jsp.JspFactory _jspxFactory =
          javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  /** The language keys of a column type, as the column dialog (viewmodel/page_modify.jsp) labels it. */
  private static String typeLabel(String type) {
    // Pairs of column type and language key. Some keys join two keys with '+'; for example
    // 'Tx_Name' maps to 'v.file+v.name'. The caller passes the result to KBus.getLang.
    String[][] labels = {{"Tx_Name", "v.file+v.name"}, {"Pk_FileId", "v.filenumber"}, {"Tx_FileType", "v.file+v.type"},
      {"Tx_Location", "v.parentfold"}, {"Dt_CreateTime", "v.createtime"}, {"Pk_CreateUser", "v.createuser"},
      {"Dt_ModifyTime", "v.modifytime"}, {"Pk_ModifyUser", "v.modifyuser"}, {"Do_Size", "v.file+v.size"},
      {"Tx_Version", "v.file+v.version"}, {"Tx_Permission", "v.mypermission"}, {"I_FileStatus", "v.filestatus"},
      {"I_CheckoutStatus", "v.checkout+v.status"}, {"Tx_Category", "v.filecategory"}, {"Tx_Property", "v.file+v.extprop"},
      {"Tx_Meta", "v.file+v.metaprop"}};
    // Linear scan of the pairs. An unknown type is returned unchanged ('Tx_Custom' gives
    // 'Tx_Custom'), and null gives an empty string, so getLang never receives null from here.
    for (String[] l : labels) if (l[0].equals(type)) return l[1];
    return type == null ? "" : type;
  }

  public Object getDependants() {
    return _jspx_dependants;
  }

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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	// equals is called on UserId, so a null thread user throws and ends in the outer handler.
	String UserId = KBus.getThreadUserId();
	/*** 只有管理员和具有控制面板功能 View_Model 的用户可以设置视图的数据列和文件夹的排序 ***/
	boolean canManage = UserId.equals((String)KBus.invoke("UserModel", "getAdminUser", new Object[0]))
		|| ((Boolean)KBus.invoke("TopmenuModel", "canVisitControlMenu", new Object[]{UserId, "View_Model"})).booleanValue();
	// Users who fail both checks get only a warning. The return still passes through finally, so
	// the page context is released.
	if(!canManage){
		JspTools.warn(out, KBus.getLang("m.000037"));
		return;
	}
	String Tx_ViewModel = JspTools.getPara(request, "Tx_ViewModel");
	// Views and ViewTitles are parallel arrays. Index i of Views is the value sent back to the
	// server, and index i of ViewTitles is the language key shown for it in the selector.
	String[] Views = new String[]{"File", "Search", "Category"};
	String[] ViewTitles = new String[]{"v.file", "v.search+v.result", "v.category"};
	// A missing value, or any value outside Views, falls back to 'File'. From here on Tx_ViewModel
	// is always one of the three known views.
	if(Tx_ViewModel==null || !java.util.Arrays.asList(Views).contains(Tx_ViewModel))
		Tx_ViewModel = "File";
	// Names of the chosen view's columns. Each name is queried again below for its type, parameter
	// and width.
	String[] Props = (String[])KBus.invoke("ViewModel", "getViewProperties", new Object[]{Tx_ViewModel});

      out.write("<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Datagrid.js\"></script>\r\n<html>\r\n<body>\r\n<div class='TitleDiv' style='text-align: left'><label>");
      out.print(KBus.getLang("v.filesortandviewmodel"));
      out.write("</label></div>\r\n<div class='SplitLine'></div>\r\n<div style='padding:10px;'>\r\n<div>");
      out.print(KBus.getLang("v.view"));
      out.write(": <select id='Tx_ViewModel' onchange='doChangeView(this.value)'>");
	for(int i=0;i<Views.length;i++){
      // Marks the option equal to the resolved view, so the selector matches the rows shown even
      // after a fallback to File.
      out.write("<option value='" + Views[i] + "'" + (Views[i].equals(Tx_ViewModel) ? " selected" : "") + ">" + KBus.getLang(ViewTitles[i]) + "</option>");
	}
      out.write("</select></div>\r\n<div id='DataGrid_Div' style='width:100%; height:250px; margin-top:5px;'></div>\r\n<div style='margin-top:3px; text-align:right'>\r\n\t<button id='Btn_Add' onclick='doAdd()'>");
      out.print(KBus.getLang("v.add"));
      out.write("</button>\r\n\t<button id='Btn_Edit' onclick='doEdit()' disabled=true>");
      out.print(KBus.getLang("v.edit"));
      out.write("</button>\r\n</div>\r\n<br>\r\n<div>");
      out.print(KBus.getLang("m.000512") + " / " + KBus.getLang("m.000513"));
      out.write(": <button id='Btn_Order' onclick='doOrder()'>");
      out.print(KBus.getLang("v.select+v.fold"));
      out.write("</button></div>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\nvar ViewModel = \"");
      out.print(JspTools.jsESC(Tx_ViewModel));
      out.write("\";\r\n$(document).ready(function(){\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"6%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print(KBus.getLang("v.datacolname"));
      out.write("\", \"30%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print(KBus.getLang("v.datacoltype"));
      out.write("\", \"26%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(4, \"");
      out.print(KBus.getLang("v.datacolparameter"));
      out.write("\", \"24%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(5, \"");
      out.print(KBus.getLang("v.datacolwidth"));
      out.write("\", \"14%\", \"\");\r\n");
	// Emits one Datagrid_AddRow call per column inside the ready handler, after the headers are
	// set. Each column costs three model calls.
	for(int i=0;i<Props.length;i++){
		String type = (String)KBus.invoke("ViewModel", "getViewPropertyType", new Object[]{Tx_ViewModel, Props[i]});
		String param = (String)KBus.invoke("ViewModel", "getViewPropertyParameter", new Object[]{Tx_ViewModel, Props[i]});
		int width = ((Integer)KBus.invoke("ViewModel", "getViewPropertyWidth", new Object[]{Tx_ViewModel, Props[i]})).intValue();
		String title = KBus.getLang(Props[i]);
		// When getLang has text for the column name, both are shown. For example, a name 'Tx_Name'
		// whose text is 'Name' appears as 'Name (Tx_Name)'. When getLang returns the name
		// unchanged, the name appears alone.
		if(!title.equals(Props[i]))
			title += " (" + Props[i] + ")";
      // Values are HTML-escaped because the cells hold markup (the first cell is an input tag).
      // They are then JS-escaped because each sits in a double-quoted script string. The radio
      // value is the column name that doEdit sends back as Tx_PropertyName.
      out.write("\t$(\"#DataGrid_Div\").Datagrid_AddRow(\"<input type='radio' name='prop_radio' value='" + JspTools.jsESC(JspTools.htmlESC(Props[i]))
			+ "' onclick='doClickProp()'>\", \"" + JspTools.jsESC(JspTools.htmlESC(title)) + "\", \"" + JspTools.jsESC(JspTools.htmlESC(KBus.getLang(typeLabel(type))))
			+ "\", \"" + JspTools.jsESC(JspTools.htmlESC(param)) + "\", \"" + width + "\");\r\n");
	}
      // doClickProp enables Edit once a radio is picked. doAdd and doEdit open the same 400x230
      // dialog, and doEdit also adds the checked column.
      out.write("});\r\nfunction doChangeView(view){\r\n\tvar url = new KUrl(\"page_list.jsp\");\r\n\turl.put(\"Tx_ViewModel\", view);\r\n\twindow.location = url.toString();\r\n}\r\nfunction doClickProp(){\r\n\t$(\"#Btn_Edit\").attr(\"disabled\", false);\r\n}\r\nfunction doAdd(){\r\n\tvar url = new KUrl(\"/kass/basic/system/view/viewmodel/page_modify.jsp\");\r\n\turl.put(\"Tx_ViewModel\", ViewModel);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.add"));
      out.write("\", url.toString(), 400, 230);\r\n}\r\nfunction doEdit(){\r\n\tvar obj = $(\"#DataGrid_Div\").find(\"input[type='radio']:checked\");\r\n\tif(obj.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/basic/system/view/viewmodel/page_modify.jsp\");\r\n\turl.put(\"Tx_ViewModel\", ViewModel);\r\n\turl.put(\"Tx_PropertyName\", obj.val());\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.edit"));
      // doOrder opens a one-folder picker. Its callback doOrder_After reads the picked path and,
      // unless it is empty, opens the order dialog with Tx_Path.
      out.write("\", url.toString(), 400, 230);\r\n}\r\nfunction doOrder(){\r\n\tKWin.OpenSelectOneFold(window, 'doOrder_After()');\r\n}\r\nfunction doOrder_After(){\r\n\tvar path = KWin.GetResultOfSelectOne();\r\n\tif(path==null || path.length==0)\r\n\t\treturn;\r\n\tvar url = new KUrl(\"/kass/basic/system/view/order/page_modify.jsp\");\r\n\turl.put(\"Tx_Path\", path);\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.order"));
      out.write("\", url.toString(), 450, 480);\r\n}\r\n</script>\r\n");

    } catch (Throwable t) {
      // Errors other than SkipPageException clear buffered output and go to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
