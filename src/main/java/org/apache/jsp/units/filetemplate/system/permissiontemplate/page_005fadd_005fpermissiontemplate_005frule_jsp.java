/*
 * Renders the dialog for adding a rule to a permission template: a picker for users, groups or
 * roles, a set of permission checkboxes, and Save/Cancel buttons, with every label looked up
 * through KBus.getLang. The template name arrives as Tx_TemplateName and is embedded in the page
 * script after escapeJs. On save, the script navigates to action_add_permissiontemplate_rule.jsp
 * with that name, the chosen ids and the checked permission values. The preview and print
 * checkboxes appear only when the matching KBus models exist, and client-side script keeps the
 * checkboxes consistent before submission.
 */
package org.apache.jsp.units.filetemplate.system.permissiontemplate;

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

public final class page_005fadd_005fpermissiontemplate_005frule_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared factory that hands out, and later takes back, the page context used by each _jspService
   * call.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served, caching the EL expression factory and the annotation
   * processor from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // 转义后可安全放入页面脚本中的双引号字符串
  private static String escapeJs(String value) {
    // Walks the value once and copies each character, replacing backslash, both quote marks, angle
    // brackets, CR and LF with JavaScript escape sequences. For example, a"b<c becomes a\"b\x3cc.
    // The value must not be null; the caller ensures this by normalizing the parameter first.
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        // Angle brackets become hex escapes so that a value containing </script> cannot end the
        // enclosing script element while the string literal is still open.
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        // A raw line break would end a JavaScript string literal, so each one is written as a
        // two-character escape.
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Writes the whole page in one pass: static markup and script come from out.write, while
   * localized text and the checkbox values come from out.print.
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
      // Requests a session, an 8192-character buffer with auto-flush, and no error page URL.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");

	// 获取参数
	String Tx_TemplateName = JspTools.getPara(request, "Tx_TemplateName");	/*** 模板名称 ***/
	// A missing name becomes "" so that escapeJs below never receives null.
	if(Tx_TemplateName==null || Tx_TemplateName.length()==0) Tx_TemplateName = "";

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<script src=\"/kass/common_js/Datagrid.js\"></script>\r\n<script src=\"/kass/common_js/DatePicker.js\"></script>\r\n\r\n\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center valign=top>\r\n\t<tr>\r\n\t\t<td align=\"left\" width=20%>");
      out.print( KBus.getLang("v.userscope") );
      out.write(":</td>\r\n\t\t<td align=\"left\" width=80%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='UserId' name='UserId' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectUser('UserId');\">");
      out.print( KBus.getLang("v.select") );
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\r\n\t<tr>\r\n\t\t<td valign=top>");
      out.print( KBus.getLang("v.permissiontype") );
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<div style=\"height:110px; width:100%;overflow:auto; border-style:inset; border-width:2px; background-color:#ffffff;\">\r\n\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      // Each permission checkbox carries a fixed numeric value: Visible 1, CreateDir 2, CreateFile
      // 4, and so on up to FullControl 512, each a distinct power of two. These values, not the
      // ids, are what the script sends on save.
      out.print( 1 );
      out.write("\" id=\"Visible\" name=\"Visible\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pvisible") );
      out.write("\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 4 );
      out.write("\" id=\"CreateFile\" name=\"CreateFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pcreatefile") );
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 2 );
      out.write("\" id=\"CreateDir\" name=\"CreateDir\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pcreatefold") );
      out.write("\t\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t");
 // The PreviewFile checkbox (value 8) exists only when PreviewModel is present. When it is absent,
 // the script's jQuery calls for that id match nothing and change nothing.
 if(KBus.hasModel("PreviewModel")) { 
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 8 );
      out.write("\" id=\"PreviewFile\" name=\"PreviewFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.ppreviewfile") );
      out.write("\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t");
 // The same rule applies to printing: the PrintFile checkbox (value 16) is rendered only when
 // PrintModel is present.
 if(KBus.hasModel("PrintModel")) { 
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 16 );
      out.write("\" id=\"PrintFile\" name=\"PrintFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pprintfile") );
      out.write("\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t");
 } 
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 32 );
      out.write("\" id=\"DownloadFile\" name=\"DownloadFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pdownloadfile") );
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 64 );
      out.write("\" id=\"ModifyFile\" name=\"ModifyFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pmodifyfile") );
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 128 );
      out.write("\" id=\"DeleteFile\" name=\"DeleteFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pdeletefile") );
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 256 );
      out.write("\" id=\"ModifyPermission\" name=\"ModifyPermission\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pmodifypermission") );
      out.write("\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 512 );
      out.write("\" id=\"FullControl\" name=\"FullControl\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pfullcontrol") );
      // Save runs doSave in the script below; Cancel closes the dialog through KWin without
      // submitting.
      out.write("\t\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave()\">");
      out.print( KBus.getLang("v.save") );
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print( KBus.getLang("v.cancel") );
      // clickBox keeps the boxes consistent. Checking FullControl checks every other box, and
      // checking any box other than Visible also checks Visible. ModifyFile, DownloadFile and
      // PrintFile also pull in the lighter file rights under them; for example, checking
      // DownloadFile checks PreviewFile and PrintFile. Unchecking a box clears FullControl and any
      // box that depends on it; for example, unchecking PreviewFile also clears PrintFile,
      // DownloadFile and ModifyFile. sumPermissionValue joins the values of the checked inputs, in
      // page order, with commas, so Visible plus CreateFile gives "1,4". doSave refuses to submit
      // until a user or group has been picked.
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*********  用户选种权限类型的处理 *********/\r\n/*****  权限种类 \r\n\tVisible\r\n\tCreateDir\r\n\tCreateFile\r\n\tPreviewFile\r\n\tPrintFile\r\n\tDownloadFile\r\n\tModifyFile\r\n\tModifyPermission\r\n\tFullControl\r\n*****/\r\nfunction clickBox(obj){\r\n\tvar id = obj.id; \r\n\tvar isCheck = obj.checked;\r\n\tif(id==\"FullControl\"){\t\t/***** ID为完全控制 ****/\r\n\t\tif(isCheck){\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\t\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\t\t\r\n\t\t}\t\r\n\t}else if(id==\"ModifyPermission\"){  /***  更改权限的处理 ***/\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id==\"DeleteFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"ModifyFile\"){\r\n\t\tif(isCheck){\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"DownloadFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PrintFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\", false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PreviewFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"CreateFile\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\t\r\n\t}else if(id==\"CreateDir\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id=\"Visible\"){\r\n\t\tif(isCheck){\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/**** 设置checkbox元素的状态值 ****/\r\nfunction setStatus(id ,name ,  disabled){\r\n\t$(\"#\"+id).attr(name , disabled);\r\n}\r\n\r\n\r\n\r\n/**** 用户点击选择用户按钮处理 *********/\r\nvar SelectUserInput = '';\r\nfunction doSelectUser(inputID){\r\n\tSelectUserInput = inputID;\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\",$(\"#\"+SelectUserInput).val());\t\r\n}\r\nfunction addUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\r\n\t$(\"#\"+SelectUserInput).val( SelectId );\r\n}\r\n\r\n\r\n/**** 获取所有选中的值并相加 ******/\r\nfunction sumPermissionValue(){\r\n\tvar result = \"\";\r\n\t$(document).find('input[@checked]').each(function(){\r\n\t\tresult = result + $(this).val()+\",\";\r\n\t});\r\n\tif(result.length>0)\r\n\t\tresult=result.substring(0,result.length-1);\r\n\treturn result;\r\n}\r\n\r\n\r\n/**** 保存事件 ******/\r\nfunction doSave(){\r\n\tvar UserId = $(\"#UserId\").val();\t/** 参数： 选择的用户ID ***/\r\n\tvar I_PermissionType = sumPermissionValue();\t/** 参数： 选择的权限类型 ***/\r\n\t\r\n\t/** 检查参数 ****/\r\n\tif(UserId.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000022") );
      out.write("\");  \t\t/*** m.000022=请选择一个用户/组 ******/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/** 递交表单 ***/\r\n\tvar url = new KUrl(\"action_add_permissiontemplate_rule.jsp\");\r\n\turl.put(\"Tx_TemplateName\", \"");
      // The template name lands inside a double-quoted script string, hence escapeJs. The user ids
      // and permission values are read from the page when the button is clicked.
      out.print( escapeJs(Tx_TemplateName) );
      out.write("\");\r\n\turl.put(\"Pk_UserIds\", UserId);\r\n\turl.put(\"Tx_PermissionType\", I_PermissionType);\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // Any failure, including one from KBus, discards buffered output and goes to the container's
      // page error handling, unless it is a SkipPageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit path, so the page context always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
