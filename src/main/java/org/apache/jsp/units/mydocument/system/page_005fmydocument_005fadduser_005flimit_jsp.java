/*
 * Renders a small dialog form for setting one user's space size in megabytes. _jspService reads
 * the Pk_UserId and F_Size request parameters and writes them, HTML-escaped, into two inputs. A
 * non-empty user id shows a disabled user field for editing; an empty one shows a read-only field
 * with a button that opens a user chooser. The emitted doSave script checks the inputs and then
 * navigates to action_mydocument_adduser_limit_save.jsp with both values.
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

public final class page_005fmydocument_005fadduser_005flimit_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Shared by every instance; each request takes a page context from it and hands it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned in this class, so getDependants returns null.
   */
  private static List _jspx_dependants;

  /**
   * Both fields are filled once by _jspInit from the servlet context and are not read again in
   * this class.
   */
  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  // Escapes request values written into HTML attributes
  private static String escapeHtml(String s) {
    // Null passes through unchanged; both callers here pass values already defaulted to "", so
    // they never send null.
    if (s == null) return s;
    // "&" is replaced first so the ampersands of entities added later stay intact; "<b>" becomes
    // "&lt;b&gt;", not "&amp;lt;b&amp;gt;".
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Every request runs through here, writing the page directly with no cached state between
   * requests.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Starts as null so the catch and finally blocks can tell how far setup got when something
    // throws.
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;


    try {
      // Set before the page context obtains its writer, so the utf-8 charset applies to everything
      // written.
      response.setContentType("text/html; charset=utf-8");
      // No error page URL, session enabled, an 8192-character buffer and auto-flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Keeps the writer so the catch block can clear its buffer even if out is reassigned.
      _jspx_out = out;

      out.write("\r\n\r\n");

	// A missing parameter becomes "", so the length test and escaping below never see null.
	String Pk_UserId = JspTools.getPara(request,"Pk_UserId") == null ? "" : JspTools.getPara(request,"Pk_UserId");
	String F_Size = JspTools.getPara(request,"F_Size") == null ? "" : JspTools.getPara(request,"F_Size");

      out.write("\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n<table width=100% border=0 cellspacing=0 cellpadding=0 style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width='30%'>");
      out.print( KBus.getLang("v.user") );
      out.write(":</td>\r\n\t\t<td>\r\n\t\t\t");
// Chooses edit or add mode. With Pk_UserId=abc the field is disabled and shows abc; with an empty
// id the chooser branch is rendered.
if(Pk_UserId!= null && Pk_UserId.length()>0){
      out.write("\r\n\t\t\t\t<input type='text' id='Input_UserId' name='Input_UserId' disabled value='");
      out.print( escapeHtml(Pk_UserId) );
      out.write("' style='width:100%'>\r\n\t\t\t");
} else{
      out.write("\r\n\t\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_UserId' name='Input_UserId' readonly value='");
      // Pk_UserId is always "" on this branch, so the field starts empty until the chooser fills
      // it.
      out.print( escapeHtml(Pk_UserId) );
      out.write("'></td>\r\n\t\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectUserGroupRole();'>");
      out.print( KBus.getLang("v.select") );
      out.write("</button></td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t</table>\t\t\t\t\r\n\t\t\t");
}
      out.write("\r\n\t\t</td>\t\r\n\t</tr>\r\n\t<tr height='5'><td colspan='2'></td></tr>\r\n\t<tr>\r\n\t\t<td>");
      out.print( KBus.getLang("v.userspacesize") );
      out.write("(M):</td>\r\n\t\t<td><input id='Input_Size' name='Input_Size' value='");
      // Pre-fills the size, for example 50 when the dialog is opened for editing.
      out.print( escapeHtml(F_Size) );
      out.write("' style='width:100%'></td>\r\n\t</tr>\t\r\n</table>\r\n\r\n<!-- 按钮区域 --->\r\n<div class=\"Div_Button_Container\">\r\n\t<button id='Btn_Save' onclick=\"doSave()\">");
      out.print( KBus.getLang("v.save") );
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print( KBus.getLang("v.close") );
      // The chooser is opened with the callback name setSelectUser, which copies the chosen id
      // into Input_UserId. doSave reads both inputs from the form, not from the request values.
      out.write("</button>\r\n</div>\t\t\t\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** 选择用户 ***/\r\nfunction doSelectUserGroupRole(){\t\t\r\n\tKWin.OpenSelectOneUserGroupRole(window, \"setSelectUser()\",$(\"#Input_UserId\").val());\r\n}\r\nfunction setSelectUser(){\r\n\tvar userid = KWin.GetResultOfSelectOne();\r\n\t$(\"#Input_UserId\").val(userid);\t\r\n}\r\n\r\nfunction doSave(){\r\n\tvar Pk_UserId = $(\"#Input_UserId\").val();\r\n\tif(Pk_UserId.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseinputusername") );
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tvar F_Size = $(\"#Input_Size\").val();\r\n\tif(F_Size.length==0){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.pleaseinputsize") );
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\tif(!F_Size.isNumber()){\r\n\t\tKWin.Alert(\"");
      out.print( KBus.getLang("v.errorinputformat") );
      out.write("\");\r\n\t\treturn;\r\n\t}\r\n\t\r\n\tif(parseInt(F_Size)<0){\r\n\t\t\tKWin.Alert(\"");
      out.print( KBus.getLang("m.000507") );
      // Checks run in order: empty user, empty size, the isNumber test, then a negative value. The
      // first failure alerts and returns. A value of 0 passes parseInt(F_Size)<0 and is sent to
      // the save page.
      out.write("\");\t/*** m.000507=空间大小必须大于零 ***/\r\n\t\t\treturn;\r\n\t}\r\n\t\r\n\tvar url = new KUrl(\"action_mydocument_adduser_limit_save.jsp\");\r\n\turl.put(\"Pk_UserId\", Pk_UserId);\r\n\turl.put(\"F_Size\", F_Size);\r\n\twindow.location = url.toString();\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other throwable discards buffered output so
      // a half-written page is not sent before the error is handled.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // A failure while clearing is ignored, so the original throwable still reaches
        // handlePageException.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike, returning the page context taken at the start.
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
