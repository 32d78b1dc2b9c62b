/*
 * Lists the users who have a space limit in a grid and offers add, edit and delete actions. The
 * rows come from KBus.invoke("MyDocumentModel", "getLimitUserList") as pairs of user id and size.
 * Each row becomes one Datagrid_AddRow call inside a jQuery ready handler. Each row's checkbox
 * carries the id as its value and the size in an F_Size attribute. The emitted doClick keeps a
 * client-side map of checked ids to sizes, and that map drives which buttons are enabled and what
 * doEdit and doDelete send.
 */
package org.apache.jsp.units.mydocument.system;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.util.List;

import javax.el.ExpressionFactory;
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

import org.apache.AnnotationProcessor;
import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class page_005fmydocument_005fadvance_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  // Escapes values written into HTML attributes or text
  private static String escapeHtml(String s) {
    // Null passes through unchanged.
    if (s == null) return s;
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  // Escapes values written into JavaScript string literals
  private static String escapeJs(String s) {
    // Backslashes are doubled first so the ones added by later replacements are not doubled again:
    // a"b becomes a\"b, not a\\"b. "<" becomes \x3C so a "</script>" inside a literal cannot close
    // the script block. U+2028 and U+2029 are escaped because they can end a JavaScript string
    // literal.
    if (s == null) return s;
    return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
        .replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3C")
        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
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


    try {
      response.setContentType("text/html; charset=utf-8");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");

	//获取设置了个人文档管理的关联用户
	String[][] userLimits = (String[][])KBus.invoke("MyDocumentModel", "getLimitUserList",null);

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/common_js/TabControl.js\"></script>\r\n\r\n<html>\r\n\t<body>\r\n\t\t<div>");
      out.print( KBus.getLang("v.setusermydocumentlimit") );
      out.write(":</div>\r\n\t\t<!-- 电子表格区域 --->\r\n\t\t<div id=\"DataGrid_Div\" style='width:100%;height:200px;'></div>\r\n\t\t\r\n\t\t<!-- 按钮区域 --->\r\n\t\t<div class=\"Div_Button_Container\">\r\n\t\t\t<button id='Btn_Add' onclick=\"doAdd()\">");
      out.print( KBus.getLang("v.add") );
      // Edit and Delete start disabled; only doClick turns them on.
      out.write("</button>\r\n\t\t\t<button id='Btn_Edit' disabled onclick=\"doEdit()\">");
      out.print( KBus.getLang("v.edit") );
      out.write("</button>\r\n\t\t\t<button id='Btn_Delete' disabled onclick=\"doDelete()\">");
      out.print( KBus.getLang("v.delete") );
      out.write("</button>\r\n\t\t\t&nbsp;&nbsp;\r\n\t\t\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print( KBus.getLang("v.close") );
      // The three header widths, 5%, 45% and 50%, add up to the full grid width.
      out.write("</button>\r\n\t\t</div>\r\n\t</body>\r\n</html>\r\n\r\n<script>\r\n$(document).ready(function(){\r\n\t/** 初始化电子表格 ***/\r\n\t$(\"#DataGrid_Div\").Datagrid_init();\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(1, \"\", \"5%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(2, \"");
      out.print( KBus.getLang("v.user") );
      out.write("\", \"45%\", \"\");\r\n\t$('#DataGrid_Div').Datagrid_SetHeader(3, \"");
      out.print( KBus.getLang("v.userspacesize") );
      out.write("(M)\", \"50%\", \"\");\r\n\t");

	// A null result leaves the grid with headers only. Column 0 of each row is the user id and
	// column 1 the size; a shorter row throws and ends in the catch block.
	if(userLimits!=null){
		for(int i=0;i<userLimits.length;i++){
			String Pk_UserId = userLimits[i][0];
			String f_size = userLimits[i][1];
	
      out.write("\r\n\t\t\tvar data1 = \"<input type='checkbox' id='CheckBox_Select' onclick='doClick(this)' name='CheckBox_Select' F_Size='");
      // The value sits in an HTML attribute inside a JavaScript string. It is HTML-escaped first
      // and JS-escaped last, the reverse of the order in which the browser decodes it. For
      // example, a'b becomes a&#39;b, which escapeJs then leaves alone.
      out.print( escapeJs(escapeHtml(f_size)) );
      out.write("' value='");
      out.print( escapeJs(escapeHtml(Pk_UserId)) );
      out.write("'>\";\r\n\t\t\tvar data2 = \"");
      // Unlike the other two cells, data2 is printed exactly as getUserHtml returns it.
      out.print( JspTools.getUserHtml(Pk_UserId));
      out.write("\";\r\n\t\t\tvar data3 = \"");
      // The third cell shows the size as text, for example 200 for 200 M.
      out.print( escapeJs(escapeHtml(f_size)));
      out.write("\";\r\n\t\t\t$('#DataGrid_Div').Datagrid_AddRow(\tdata1, data2,data3);\t\t\r\n\t\t\t");

		}
	}
	
      // doAdd opens the form without parameters, so it renders in its chooser mode.
      out.write("\r\n});\r\n</script>\r\n\r\n<script>\r\n\t/******* 添加一条用户配置的  **********/\r\n\tfunction doAdd(){\r\n\t\tvar width = 300;\r\n\t\tvar height = 120;\r\n\t\tvar title = \"");
      out.print( KBus.getLang("v.setusermydocumentlimit") );
      out.write("\";\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/system/page_mydocument_adduser_limit.jsp\");\r\n\t\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n\t}\r\n\t\r\n\tvar Pk_UserIdArray  = new HashMap();\r\n\t/******* 修改一条用户配置的  *********/\r\n\tfunction doEdit(){\r\n\t\tvar width = 300;\r\n\t\tvar height = 120;\r\n\t\tvar title = \"");
      out.print( KBus.getLang("v.setusermydocumentlimit") );
      // Edit is enabled only when exactly one id is checked, so keys() and the size looked up with
      // it describe that single row.
      out.write("\";\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/system/page_mydocument_adduser_limit.jsp\");\r\n\t\turl.put(\"Pk_UserId\",Pk_UserIdArray.keys());\r\n\t\turl.put(\"F_Size\" , Pk_UserIdArray.get(Pk_UserIdArray.keys()));\r\n\t\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n\t}\r\n\t\r\n\t/** 删除一个用户个人文档限额 ***/\r\n\tfunction doDelete(){\r\n\t\tvar width = 300;\r\n\t\tvar height = 200;\r\n\t\tvar title = \"");
      out.print( KBus.getLang("v.delete+v.mydocumentlimit") );
      // Checking a box adds id to size, and unchecking removes it. A count of one enables both
      // buttons; any other count disables both. The second test then re-enables Delete for any
      // non-zero count. With two boxes checked, Edit ends up off and Delete on.
      out.write("\";\r\n\t\tvar url = new KUrl(\"/kass/units/mydocument/system/action_mydocument_delete_limit.jsp\");\r\n\t\turl.put(\"Pk_UserList\",Pk_UserIdArray.keys());\r\n\t\tKWin.Dialog_Open(window,title,url.toString(),width,height);\r\n\t}\r\n\t\r\n\tfunction doClick(obj){\r\n\t\tvar f_size = $(obj).attr(\"F_Size\");\r\n\t\tif(obj.checked){\r\n\t\t\tif(Pk_UserIdArray.containsKey(obj.value)){\r\n\t\t\t}else{\r\n\t\t\t\tPk_UserIdArray.put(obj.value, f_size);\r\n\t\t\t}\r\n\t\t}else{\r\n\t\t\tif(Pk_UserIdArray.containsKey(obj.value)){\r\n\t\t\t\tPk_UserIdArray.remove(obj.value);\r\n\t\t\t}\r\n\t\t}\r\n\t\tif(Pk_UserIdArray.size()==1){\r\n\t\t\t$(\"#Btn_Edit\").attr(\"disabled\",false);\r\n\t\t\t$(\"#Btn_Delete\").attr(\"disabled\",false);\r\n\t\t}else{\r\n\t\t\t$(\"#Btn_Edit\").attr(\"disabled\",true);\r\n\t\t\t$(\"#Btn_Delete\").attr(\"disabled\",true);\r\n\t\t}\r\n\t\t\r\n\t\tif(Pk_UserIdArray.size()!=0){\r\n\t\t\t$(\"#Btn_Delete\").attr(\"disabled\",false);\r\n\t\t}else{\r\n\t\t\t$(\"#Btn_Delete\").attr(\"disabled\",true);\r\n\t\t}\r\n\t}\r\n</script>");
    } catch (Throwable t) {
      // As in the other handler, a SkipPageException ends the page quietly and other errors clear
      // the buffered output before being handled.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Releases the page context on every path.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
