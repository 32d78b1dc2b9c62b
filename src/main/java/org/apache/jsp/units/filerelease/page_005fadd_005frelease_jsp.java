/*
 * Renders a form for releasing the file at the request's Tx_Path to chosen receivers, with
 * permission checkboxes, a choice of when the grant takes effect, and a validity period.
 * _jspService first asks PublicFileModel whether the path exists and stops with a warning if not.
 * Otherwise it writes the HTML, with labels from KBus.getLang, and an inline script. The script
 * keeps the checkboxes consistent, lets the user pick receivers, checks the input and navigates to
 * action_add_release.jsp with the collected values as query parameters. The path is the only
 * request value written into a JavaScript string literal, so it goes through escapeJs.
 */
package org.apache.jsp.units.filerelease;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

/**
 * The servlet container calls _jspInit once, then _jspService for each request, then _jspDestroy,
 * so fields set in _jspInit are shared by every request.
 */
public final class page_005fadd_005frelease_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by every instance; it hands out and takes back the PageContext of each request.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request and caches two things for later requests: the EL expression
   * factory, and the annotation processor that the servlet context stores under that class's name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a quoted JavaScript string literal in a script block
  private static String escapeJs(String s) {
    // Null passes through unchanged. Each character is mapped once in a single pass, so an escape
    // added here is never escaped again; for example a"b\c becomes a\"b\\c.
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\u003c"); break;
        // A raw CR or LF cannot appear inside a JavaScript string literal, so each is written as
        // its escape sequence.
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
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush. The buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      
	String userid= KBus.getThreadUserId();
	// Tx_Path is the only request parameter read on the server; the rest of the form values go
	// straight from the browser to action_add_release.jsp.
	String Tx_Path = JspTools.getPara(request, "Tx_Path");
	// The result is unboxed, so a null from the model throws a NullPointerException, which the
	// catch block passes to handlePageException.
	boolean bExist = (Boolean)KBus.invoke("PublicFileModel", "isExist", new Object[]{Tx_Path});
	if( !bExist ){
		JspTools.warn(out, KBus.getLang("v.pathnotexist") + ": " + JspTools.htmlESC(Tx_Path) );
		// The finally block still runs after this return, so the page context is released and only
		// the warning reaches the client.
		return;
	}

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 width=100% style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=30%>");
      out.print(KBus.getLang("v.receiver"));
      out.write(":</td>\r\n\t\t<td width=70%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_Receiver' name='Input_Receiver' readonly></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectUsers()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
      out.print(KBus.getLang("v.release+v.desc"));
      out.write(":</td>\r\n\t\t<td ><textarea style='width:100%; height: 80px;' id='Input_Comment' name='Input_Comment'></textarea></td>\r\n\t</tr>\r\n\t\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td valign='top'>\r\n\t\t\t");
      out.print(KBus.getLang("v.grant+v.permission"));
      // Each permission checkbox carries a distinct power-of-two value: 1 visible, 8 preview, 16
      // print, 32 download, 64 modify, 128 delete, 256 change permission and 512 full control.
      // doSave sends the checked values in I_PermissionType.
      out.write(":\r\n\t\t</td>\r\n\t\t<td>\t\t\t\t\r\n\t\t\t<table cellspacing=0 cellpadding=0 border=0 width=100% style='border:2px inset;background:#FFFFFF'>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td><input type='checkbox' id='Visible' name='Visible' onclick=\"clickBox(this)\" value='");
      out.print(1);
      out.write("'>");
      out.print(KBus.getLang("v.pvisible"));
      out.write(" </td>\r\n\t\t\t\t\t\t<td>");
 // The preview checkbox is written only when PreviewModel is registered, and the print checkbox
 // only when PrintModel is. When one is left out, setStatus selects an empty jQuery set for its
 // id, and attr on an empty set changes nothing.
 if( com.kass.bus.KBus.hasModel("PreviewModel") ){ 
      out.write("<input id='PreviewFile' name='PreviewFile' onclick=\"clickBox(this)\"  type='checkbox' value='");
      out.print(8);
      out.write("'>");
      out.print(KBus.getLang("v.ppreviewfile"));
 } 
      out.write("</td>\t\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td>");
 if( com.kass.bus.KBus.hasModel("PrintModel") ){ 
      out.write("<input type='checkbox' id='PrintFile' name='PrintFile' onclick=\"clickBox(this)\" value='");
      out.print(16);
      out.write('\'');
      out.write('>');
      out.print(KBus.getLang("v.pprintfile"));
      out.write(' ');
 } 
      out.write("</td>\r\n\t\t\t\t\t\t<td><input type='checkbox' id='DownloadFile' name='DownloadFile' onclick=\"clickBox(this)\" value='");
      out.print(32);
      out.write("'>");
      out.print(KBus.getLang("v.pdownloadfile"));
      out.write("</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td><input type='checkbox' id='ModifyFile' name='ModifyFile' onclick=\"clickBox(this)\" value='");
      out.print(64);
      out.write("'>");
      out.print(KBus.getLang("v.pmodifyfile"));
      out.write(" </td>\r\n\t\t\t\t\t\t<td><input type='checkbox' id='DeleteFile' name='DeleteFile' onclick=\"clickBox(this)\" value='");
      out.print(128);
      out.write("'>");
      out.print(KBus.getLang("v.pdeletefile"));
      out.write(" </td>\t\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td><input type='checkbox' id='ModifyPermission' name='ModifyPermission' onclick=\"clickBox(this)\" value='");
      out.print(256);
      out.write("'>");
      out.print(KBus.getLang("v.pmodifypermission"));
      out.write(" </td>\r\n\t\t\t\t\t\t<td><input type='checkbox' id='FullControl' name='FullControl' onclick=\"clickBox(this)\" value='");
      out.print(512);
      out.write("'>");
      out.print(KBus.getLang("v.pfullcontrol"));
      out.write("</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t<tr><td>\r\n\t\t\t</table>\t\t\t\t\t\t\r\n\t\t</td>\r\n\t</tr>\t\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
      out.print(KBus.getLang("m.000716"));
      // Option values are 0 and 1. doSave turns "1" into the string "true" for B_NeedSign and any
      // other value into "false".
      out.write(":</td><!-- m.000716=授权生效方式 !-->\r\n\t\t<td >\r\n\t\t\t<!-- m.000714=发布后立即生效 \t!-->\r\n\t\t\t<!-- m.000715=接收者签收后生效 \t!-->\r\n\t\t\t<select id='Select_NeedSign' name='Select_NeedSign' style='width:100%'>\r\n\t\t\t\t<option value='0'>");
      out.print(KBus.getLang("m.000714"));
      out.write("</option>\r\n\t\t\t\t<option value='1'>");
      out.print(KBus.getLang("m.000715"));
      out.write("</option>\r\n\t\t\t</select>\r\n\t\t</td>\r\n\t</tr>\r\n\t\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td valign=top>");
      out.print(KBus.getLang("v.validdays"));
      // An empty field is accepted; doSave rejects only non-empty input that fails isNumber.
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<div><input type='text' id='Input_ExpiredDay' name='Input_ExpiredDay' style='width:100%;'></div>\r\n\t\t\t<div>");
      out.print(KBus.getLang("m.000717"));
      out.write("</div><!-- m.000717=有效天数从发布日期开始计算, 为空表示永不失效. -->\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button  id='button_new' onclick=\"doSave();\">");
      out.print(KBus.getLang("v.release"));
      out.write("</button>\r\n\t<button  onclick=\"javascript:KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      // clickBox keeps the checkboxes consistent in both directions. Checking a permission also
      // checks the ones below it; for example, ModifyFile checks Visible, PreviewFile, PrintFile
      // and DownloadFile. Unchecking a permission clears the ones that build on it, up to
      // FullControl. Unchecking FullControl leaves the others as they are.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\nfunction clickBox(obj){\r\n\tvar id = obj.id; \r\n\tvar isCheck = obj.checked;\r\n\tif(id==\"FullControl\"){\t\t/***** ID为完全控制 ****/\r\n\t\tif(isCheck){\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\t\t\r\n\t\t}\t\r\n\t}else if(id==\"ModifyPermission\"){  /***  更改权限的处理 ***/\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id==\"DeleteFile\"){ \r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"List\", \"checked\",  true);\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"ModifyFile\"){\r\n\t\tif(isCheck){\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n");
      out.write("\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"DownloadFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id==\"PrintFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PreviewFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n");
      // Despite its name, sumPermissionValue does not add. It joins the values of the inputs its
      // selector matches with commas and cuts the final comma, so matches valued 1 and 32 give
      // "1,32" and no match gives an empty string.
      out.write("\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id=\"Visible\"){\r\n\t\tif(isCheck){\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/**** 设置checkbox元素的状态值 ****/\r\nfunction setStatus(id ,name ,  disabled){\r\n\t$(\"#\"+id).attr(name , disabled);\r\n}\r\n\r\n/**** 获取所有选中的值并相加 ******/\r\nfunction sumPermissionValue(){\r\n\tvar result = '';\r\n\t$(document).find('input[@checked]').each(function(){\r\n\t\tresult = result + $(this).val()+\",\";\r\n\t});\r\n\tif(result.length>0){\r\n\t\tresult = result.substring(0,result.length-1);\r\n\t}\r\n\treturn result;\r\n}\r\n\r\n\r\n\r\n/** 选择用户 ***/\r\nfunction doSelectUsers(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\",$(\"#Input_Receiver\").val());\r\n}\r\n\r\n/** 在选择了上级组后，执行显示操作 ***/\r\n");
      // doSave checks the receivers first and then the expiry format; either failure shows an
      // alert and returns before any URL is built. Only when both pass does it put every field
      // into the KUrl and navigate.
      out.write("function addUser_AfterSelect(){\r\n\tvar result = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Input_Receiver\").val(result);\r\n\t\r\n}\r\n\r\nfunction doSave(){\r\n\tvar Pk_User = $(\"#Input_Receiver\").val();\r\n\tvar Tx_Comment = $(\"#Input_Comment\").val();\r\n\tif(Pk_User==\"\" || Pk_User.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.userscope"));
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar I_NeedSign = $('#Select_NeedSign').val();\r\n\tvar B_NeedSign = I_NeedSign==\"1\" ? \"true\" : \"false\";\r\n\tvar I_ExpiredDay = $(\"#Input_ExpiredDay\").val();\r\n\tif( I_ExpiredDay.length>0 && !I_ExpiredDay.isNumber() ){\r\n\t\tKWin.Alert('");
      out.print(KBus.getLang("v.errorinputformat"));
      // Tx_Path is placed inside a double-quoted JavaScript literal here, which is the context
      // escapeJs prepares it for.
      out.write("');\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"action_add_release.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\turl.put(\"Pk_Receiver\", Pk_User);\r\n\turl.put(\"Tx_Comment\", Tx_Comment);\r\n\turl.put(\"B_NeedSign\", B_NeedSign);\r\n\turl.put(\"I_ExpiredDay\", I_ExpiredDay);\r\n\turl.put(\"I_PermissionType\", sumPermissionValue());\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException means the page chose to stop, so it is not reported. For any other
      // error, buffered output is cleared so the error page is not mixed with partial HTML.
      // clearBuffer fails once the response is committed, and that failure is ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, including the early return after the missing-path warning, so the page
      // context always goes back to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
