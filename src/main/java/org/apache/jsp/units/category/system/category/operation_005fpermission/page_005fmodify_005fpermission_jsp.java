/*
 * Renders a dialog for adding or editing one category permission rule, with a user/group field and
 * four permission checkboxes. The request parameters Tx_Category, Pk_RuleId and B_Modify choose
 * the mode. In edit mode the rule's current users and permission types are fetched through KBus
 * and written into a document-ready script that pre-fills the form. The embedded JavaScript links
 * the checkboxes to the browse box, and on save it sends the chosen users, the checked values, the
 * category and the rule id to action_modify_permission.jsp. Server values placed inside JavaScript
 * string literals pass through escapeJs.
 */
package org.apache.jsp.units.category.system.category.operation_005fpermission;

import com.kass.bus.KBus;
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

public final class page_005fmodify_005fpermission_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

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

  // Escapes a value for output inside a double-quoted JavaScript string literal
  private static String escapeJs(String value) {
    // A null input comes back as null rather than an empty string, so callers get no substitution
    // for missing values.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become hex escapes so that a value containing a closing script tag cannot
        // end the enclosing script block; for example "a<b" is written as "a\x3cb".
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // Raw line breaks would end the string literal early, so they are written as escape
        // sequences instead.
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
      // The arguments mean no error page, a session is required, an 8192-character buffer, and
      // autoflush is on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      String category = JspTools.getPara(request, "Tx_Category");
      String ruleId = JspTools.getPara(request, "Pk_RuleId");
      // A missing B_Modify defaults to "false", so the page falls back to add mode.
      String bModify = JspTools.getPara(request, "B_Modify") == null ? "false" : JspTools.getPara(request, "B_Modify");

      // Any letter case of "true" turns on edit mode; any other value, such as "yes", means add
      // mode.
      boolean modify = bModify.equalsIgnoreCase("true");

      // In add mode these keep their defaults, so the user field starts empty and no checkbox is
      // pre-checked.
      String userIds = "";
      int[] permissionTypes = null;
      //如果是修改权限，则查出原来的userId 与 permissionTypes
      if (modify) {
        // The results are cast to String and int[]; if the model returns any other type, the
        // resulting ClassCastException reaches the catch block below and goes to
        // handlePageException.
        userIds = (String) KBus.invoke("CategoryModel", "getCategoryRuleUserIds", new Object[] { ruleId });
        permissionTypes = (int[]) KBus.invoke("CategoryModel", "getCategoryRulePermissionTypes", new Object[] { ruleId });
      }
      
      out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n");
      out.write("<table border=0 cellspacing=0 cellpadding=0 width=100% align=center>\r\n\t<tr>\r\n\t\t<td >");
      out.print(KBus.getLang("v.userscope"));
      // The text field is disabled, so its value can only be set by the select button through
      // doSelectUser.
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='UserId' name='UserId' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectUser('UserId');\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
      out.print(KBus.getLang("v.permissiontype"));
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<div style=\"height:90px; width:100%;overflow:auto; border-style:inset;border-width:2px; background-color:#ffffff;\">\r\n\t\t\t\t<div style='width: 100%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      // The four checkbox values 1, 2, 4 and 8 are the permission type codes that setCheckBoxOfVal
      // matches against stored types and that doSave submits.
      out.print(1);
      out.write("\" id='BrowesCategory' name='BrowesCategory' onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.browesthecategory"));
      out.write("\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='width: 100%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(2);
      out.write("\"  id='AddFileToCategory' name='AddFileToCategory' onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.addfiletothecategory"));
      out.write("\r\n\t\t\t\t</div>\t\t\t\t\r\n\t\t\t\t<div style='width: 100%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(4);
      out.write("\" id='RemoveFileFromCategory' name='RemoveFileFromCategory' onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.removefilefromthecategory"));
      out.write("\r\n\t\t\t\t</div>\t\r\n\t\t\t\t<div style='width: 100%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print(8);
      out.write("\" id='ManageSubCategory' name='ManageSubCategory' onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print(KBus.getLang("v.managesubcategory"));
      out.write("\r\n\t\t\t\t</div>\t\t\t\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\">");
      out.print(KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      // The ready handler disables the user field again and fills it with the stored user ids,
      // escaped for the quoted literal.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 初始化各个权限类型的选中值 ****/\r\n$(document).ready(function(){\r\n\t/** 禁止修改 用户值 ***/\r\n\t$('#UserId').attr('disabled', true);\r\n\t$('#UserId').val(\"");
      out.print(escapeJs(userIds));
      out.write("\");\t\t\r\n\t");
// One setCheckBoxOfVal call is emitted for each stored type; for example {1, 8} emits calls for
// "1" and "8", which check the Browse and Manage boxes.
if( bModify.equals("true") && permissionTypes != null) {
	
		for(int i = 0; i < permissionTypes.length; i++) {
      out.write("\t\t\t\r\n\t\t\tsetCheckBoxOfVal(\"");
      out.print(permissionTypes[i]);
      out.write("\");\t\t\t\r\n\t");
}
	}
      // clickBox makes Browse a prerequisite: unchecking Browse clears the other three boxes, and
      // checking Add, Remove or Manage checks Browse. sumPermissionValue joins the checked values
      // with commas and then drops the trailing comma, so "1,2," becomes "1,2".
      out.write("\t\r\n});\r\n\r\nfunction setCheckBoxOfVal(val){\r\n\t$(document).find(\"[type='checkbox']\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"checked\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\r\n\r\n\r\n/*********  用户选种权限类型的处理 *********/\r\n\r\nfunction clickBox(obj){\r\n\tvar id = obj.id; \r\n\tvar isCheck = obj.checked;\r\n\t\r\n\tif(id==\"BrowesCategory\"){\r\n\t\tif(!isCheck){\r\n\t\t\tsetStatus(\"AddFileToCategory\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"RemoveFileFromCategory\", \"checked\",  false);\t\t\t\r\n\t\t\tsetStatus(\"ManageSubCategory\", \"checked\",  false);\t\t\r\n\t\t}\r\n\t}\r\n\t\r\n\tif(id==\"AddFileToCategory\" || id==\"RemoveFileFromCategory\"){\r\n\t\tif(isCheck){\r\n\t\t\tsetStatus(\"BrowesCategory\", \"checked\",  true);\t\r\n\t\t}\r\n\t}\r\n\t\r\n\tif(id==\"ManageSubCategory\"){\r\n\t\tif(isCheck){\r\n\t\t\tsetStatus(\"BrowesCategory\", \"checked\",  true);\t\t\t\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/**** 设置checkbox元素的状态值 ****/\r\nfunction setStatus(id ,name ,  disabled){\r\n\t$(\"#\"+id).attr(name , disabled);\r\n}\r\n\r\n\r\n/**** 获取所有选中的值并相加 ******/\r\nfunction sumPermissionValue(){\r\n\tvar result = \"\";\r\n\t$(document).find('input[@checked]').each(function(){\r\n");
      out.write("\t\tresult = result + $(this).val()+\",\";\r\n\t});\r\n\tif(result.length>0)\r\n\t\tresult=result.substring(0,result.length-1);\r\n\treturn result;\r\n}\r\n\r\n\r\n/**** 保存事件 ******/\r\nfunction doSave(){\r\n\tvar UserId = $(\"#UserId\").val();\t/** 参数： 选择的用户ID ***/\r\n\tvar I_PermissionType = sumPermissionValue();\t/** 参数： 选择的权限类型 ***/\r\n\t\r\n\t/** 检查参数 ****/\r\n\tif(UserId.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("m.000022"));
      // An empty user field stops the save with an alert, so the action page is never called
      // without users.
      out.write("\");  \t\t/*** m.000022=请选择一个用户/组 ******/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/** 递交表单 ***/\r\n\tvar url = new KUrl(\"action_modify_permission.jsp\");\r\n\turl.put(\"B_Modify\", \"");
      // The boolean prints as exactly true or false, so the action page receives a normalized flag
      // even if the request sent "TRUE".
      out.print(modify);
      out.write("\");\r\n\turl.put(\"Tx_Category\", \"");
      out.print(escapeJs(category));
      out.write("\");\r\n\turl.put(\"Pk_RuleId\", \"");
      out.print(escapeJs(ruleId));
      // doSelectUser passes the field's current value as the preselection and names
      // addUser_AfterSelect as the callback, which then writes the selected ids back into that
      // field.
      out.write("\");\r\n\turl.put(\"Pk_Users\", UserId);\r\n\turl.put(\"I_PermissionType\", I_PermissionType);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/**** 用户点击选择用户按钮处理 *********/\r\nvar SelectUserInput = '';\r\nfunction doSelectUser(inputID){\r\n\tSelectUserInput = inputID;\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\",$(\"#\"+SelectUserInput).val() );\t\r\n}\r\n\r\nfunction addUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\r\n\t$(\"#\"+SelectUserInput).val( SelectId );\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling; any other throwable discards
      // buffered output so that the error page is not mixed with partial HTML.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every path, including after an exception.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
