/*
 * Renders the form for recommending one file path to other users. The path comes from the Tx_Path
 * request parameter and is checked with PublicFileModel.isExist; if the check fails, only a
 * warning is written. Otherwise _jspService writes a table showing the path, a read-only receiver
 * box filled by a multi-select dialog, and a comment box. It also writes a script whose doSave
 * sends the path, receivers and comment to action_file_recommend.jsp. jsString prepares the path
 * for embedding in that script, and the container calls _jspInit once before serving requests.
 */
package org.apache.jsp.units.filerecommend;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import java.io.IOException;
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

public final class page_005frecommend_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  private static String jsString(String s) {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == (char) 0x2028 || c == (char) 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspInit() {
    // Looks up the EL expression factory for this servlet context and the AnnotationProcessor
    // stored as a context attribute under its class name; both are kept per instance.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      // The content type with its utf-8 charset is set before the page context creates the writer,
      // so the charset applies to all output.
      response.setContentType("text/html; charset=utf-8");
      // Obtains a page context with no error page URL, a session, an 8192-character buffer and
      // auto-flush; it is released in the finally block on every path.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
 
	String Pk_User = KBus.getThreadUserId();	
	String FullPath = JspTools.getPara(request,"Tx_Path");
	
	// 检查路径是否存在
	boolean ResultOfCheck = (Boolean)KBus.invoke("PublicFileModel" , "isExist",new Object[]{FullPath});
	// Stops before any markup when the path is missing, so the warning is the whole response; the
	// return still passes through finally, so the page context is released.
	if(!ResultOfCheck){
		JspTools.warn(out, KBus.getLang("v.pathnotexist")+": "+FullPath);
		return;
	}
	

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n<html>\r\n<body>\r\n\r\n\r\n<table border=0 cellspacing=0 width=100% style='table-layout:fixed'>\r\n\t<tr>\r\n\t\t<td width=25%>");
      out.print(KBus.getLang("v.location"));
      out.write(":</td>\r\n\t\t<td width=75%>");
      // The path is HTML-escaped here for display, while the copy written into the script below
      // goes through jsString, since markup and a JavaScript string literal need different
      // escaping.
      out.print(JspTools.htmlESC(FullPath));
      out.write("</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=25%>");
      out.print(KBus.getLang("v.receiver"));
      out.write(":</td>\r\n\t\t<td width=75%>\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='Input_Receiver' name='Input_Receiver' readonly></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick='doSelectUsers()'>");
      out.print(KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\t\t\t\t\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=25% valign=top>");
      out.print(KBus.getLang("v.recommend+v.desc"));
      out.write(":</td>\r\n\t\t<td width=75%><textarea style='width:100%; height: 90px;' id='Input_Comment' name='Input_Comment'></textarea></td>\r\n\t</tr>\r\n</table>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button  id='button_new' onclick=\"doSave();\">");
      out.print(KBus.getLang("v.recommend"));
      out.write("</button>\r\n\t<button  onclick=\"javascript:KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.close"));
      // The client-side doSave shows an alert and stops while the receiver box is empty; otherwise
      // it navigates to the action page with the path, the selected receivers and the comment as
      // query parameters.
      out.write("</button>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/** 选择用户 ***/\r\nfunction doSelectUsers(){\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\",$(\"#Input_Receiver\").val());\r\n}\r\n\r\n/** 在选择了上级组后，执行显示操作 ***/\r\nfunction addUser_AfterSelect(){\r\n\tvar result = KWin.GetResultOfSelectMulti();\r\n\t$(\"#Input_Receiver\").val(result);\r\n\t\r\n}\r\n\t\r\nfunction doSave(){\r\n\tvar Pk_User = $(\"#Input_Receiver\").val();\r\n\tvar Tx_Comment = $(\"#Input_Comment\").val();\r\n\t\r\n\tif(Pk_User==\"\" || Pk_User.length==0){\r\n\t\tKWin.Alert(\"");
      out.print(KBus.getLang("v.pleaseselect+v.userscope"));
      out.write("\");\r\n\t\treturn;\r\n\t}\t\t\r\n\tvar url = new KUrl(\"action_file_recommend.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(jsString(FullPath));
      out.write("\");\r\n\turl.put(\"Pk_Receiver\", Pk_User);\t\r\n\turl.put(\"Tx_Comment\", Tx_Comment);\r\n\twindow.location = url.toString();\r\n}\t\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other error discards buffered output that
      // has not been sent yet and is passed to the page context for error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
