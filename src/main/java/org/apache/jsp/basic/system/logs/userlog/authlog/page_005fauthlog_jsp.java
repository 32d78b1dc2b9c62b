/*
 * Renders the authentication log search form and the script behind it. The form holds a read-only
 * user-scope field filled from a multi-select dialog, start and end date pickers, and an
 * operation-type list. doSearch reads those fields and navigates to page_authlog_result.jsp with
 * them as query parameters, and doClear opens the clear page in a dialog. Labels come from
 * KBus.getLang, and the type option values come from AuthlogConstants.
 */
package org.apache.jsp.basic.system.logs.userlog.authlog;

import com.kass.bus.KBus;
import com.kass.publics.AuthlogConstants;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fauthlog_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  private static final javax.servlet.jsp.JspFactory _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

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
      // The arguments give no error page, a required session, an 8192-character buffer and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body style='text-align: center'>\r\n<center>\r\n<div class='BodyDiv' style='width: 80%;'>\r\n\t<fieldset width=100%>\r\n\t<legend>");
      out.print(KBus.getLang("m.000081"));
      out.write("</legend>\r\n\t<table width=80% align=center valign=top>\r\n\t\t<tr>\r\n\t\t<td width=40%>");
      out.print(KBus.getLang("v.userscope"));
      // The user-scope input is disabled, so only addUser_AfterSelect fills it; doSearch still
      // reads it with .val().
      out.write(":</td>\r\n\t\t<td width=60%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id=\"Pk_UserListId\" name=\"Pk_UserListId\" disabled=true></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onClick=\"doSelect()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.starttime"));
      out.write(":</td>\r\n\t\t<td><input id='Dt_StartTime' style='width: 100%;'></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.endtime"));
      out.write(":</td>\r\n\t\t<td><input id='Dt_EndTime' style='width: 100%;'></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print(KBus.getLang("v.operationtype"));
      // When no type is chosen, the blank option's value -1 is sent as I_OperationType. The result
      // page parses it with toInt and passes it to the model unchanged.
      out.write(":</td>\r\n\t\t<td><select id=I_OperaType style='width: 100%;'>\r\n\t\t\t<option value=\"-1\" ></option>\r\n\t\t\t<option value=\"");
      // The option values are the AuthlogConstants codes themselves; the result page tests each
      // row's type against the same Type_Login constant.
      out.print(AuthlogConstants.Type_Login);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.login"));
      out.write("</option>\r\n\t\t\t<option value=\"");
      out.print(AuthlogConstants.Type_Logout);
      out.write('"');
      out.write('>');
      out.print(KBus.getLang("v.logout"));
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\r\n\t<tr>\r\n\t\t\t<td height=20px;>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n</table>\r\n</fieldset>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSearch();\">");
      out.print(KBus.getLang("v.query"));
      out.write("</button>\r\n\t<button onclick=\"doClear();\">");
      out.print(KBus.getLang("v.clearlog"));
      out.write("</button>\r\n\t&nbsp;&nbsp;\r\n\t<button onclick=\"KWin.Page_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // doSearch sends the select's value under the name I_OperationType, although the element id
      // is I_OperaType. The names passed to url.put must match the getPara names the result page
      // reads. No paging values are sent, so results open at page 1 with 20 rows. The result page
      // appends a midnight time to each date before parsing, so the picker text must parse once
      // that is added. doClear opens the clear page in a 300 by 140 dialog.
      out.write("</button>\r\n</div>\r\n\r\n\r\n\r\n</div>\r\n</center>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\n/**  初始化日期控件  ***/\r\n$(document).ready(function(){\r\n\t$('#Dt_StartTime').DatePicker_init(false);\r\n\t$('#Dt_EndTime').DatePicker_init(false);\r\n})\r\n</script>\r\n\r\n<script>\r\n\r\nvar Pk_UserListId;   //用户/组列表\r\nvar Dt_StartTime;    //开始时间\r\nvar Dt_EndTime;      //结束时间\r\nvar OperaType;       //操作类型\r\n\r\n/****** 搜索 ********/\r\nfunction doSearch(){ \r\n\r\n\tvar url = new KUrl(\"page_authlog_result.jsp\");\r\n\r\n\tPk_UserListId = $(\"#Pk_UserListId\").val();\r\n\tDt_StartTime =\t$(\"#Dt_StartTime\").val();\r\n\tDt_EndTime =$(\"#Dt_EndTime\").val();\r\n\tOperaType = $(\"#I_OperaType\").val();\r\n\r\n\turl.put(\"Pk_UserListId\",Pk_UserListId);\r\n\turl.put(\"Dt_StartTime\",Dt_StartTime);\r\n\turl.put(\"Dt_EndTime\",Dt_EndTime);\r\n\turl.put(\"I_OperationType\",OperaType);\r\n\twindow.location = url.toString();\r\n\r\n\r\n}\r\n\r\nfunction doClear(){\r\n\tvar url = new KUrl(\"/kass/basic/system/logs/userlog/authlog/page_authlog_clear.jsp\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.clear"));
      // doSelect passes the field's current value to the selection dialog, and the callback is
      // given by name as a string. When selection ends, addUser_AfterSelect writes the
      // KWin.GetResultOfSelectMulti result into the field, replacing any earlier value.
      out.write("\", url.toString(), \"300\",\"140\");\r\n}\t\r\n</script>\r\n\r\n\r\n<script>\r\n\t/** 选择用户 ***/\r\nfunction doSelect(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\" , $(\"#Pk_UserListId\").val());\r\n}\r\n\r\n/** 在选择了上级组后，执行显示操作 ***/\r\nfunction addUser_AfterSelect(){\r\n\tvar result = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Pk_UserListId\").val(result);\r\n\t\r\n}\r\n</script>\r\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Other errors discard unflushed output before
      // handlePageException takes over.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every exit, whether the page completed or threw.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
