/*
 * Serves the outer upload dialog: two full-size iframes, one for the form page and one for the
 * progress page. On load it sizes the dialog, points the form frame at
 * page_upload_one_file_form.jsp with the escaped Tx_Path, and hides the progress frame.
 * showProgress, which the form page calls through window.parent, swaps the frames. The other
 * functions either replace the dialog with the shared dialog page to report success, an error or a
 * warning, or send a cancel request for a path.
 */
package org.apache.jsp.units.mydocument.operation_005fuploadfile.upload_005ffile;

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

public final class page_005fupload_005fone_005ffile_jsp extends HttpJspBase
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

  /**
   * Uses the same escaping as the form page, so Tx_Path stays inside the double-quoted literals
   * below.
   */
  private static String escapeJs(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
          || c == '&' || c == 0x2028 || c == 0x2029) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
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
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");

	String ThreadUserId = KBus.getThreadUserId();
	// Tx_Path is printed only through escapeJs, both in the ready handler and in uploadSuccess.
	String Tx_Path = JspTools.getPara(request,"Tx_Path");

// The dialog is 400 by 175 while the form shows, and grows to 400 by 250 when showProgress loads
// the progress page.
out.write("\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n\r\n<iframe id='FormFrame' name=\"FormFrame\" src=\"\" width=100% height=100% frameborder=no noresize scrolling=no></iframe>\r\n<iframe id='ProgressFrame' name=\"ProgressFrame\" src=\"\" width=100% height=100% frameborder=no noresize scrolling=no></iframe>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n<script>\r\n$(document).ready(function(){\t\r\n\tKWin.Dialog_SetSize(window,400,175);\r\n\tvar url = new KUrl(\"page_upload_one_file_form.jsp\");\r\n\turl.put(\"Tx_Path\",\"");
out.print( escapeJs(Tx_Path));
out.write("\");\t\r\n\t$(\"#FormFrame\").attr(\"src\",url.toString());\r\n\t$(\"#ProgressFrame\").hide();\r\n});\r\n\r\n/** 显示进度条 ***/\r\nfunction showProgress(){\r\n\tKWin.Dialog_SetSize(window,400,250);\r\n\t$(\"#FormFrame\").hide();\r\n\t$(\"#ProgressFrame\").show();\r\n\t$(\"#ProgressFrame\").attr(\"src\", \"/kass/units/mydocument/operation_uploadfile/common/page_upload_file_progress.jsp\");\r\n}\r\n\r\n/** 上传成功 ***/\r\nfunction uploadSuccess(FilePath){\r\n\tvar url_continue = new KUrl(\"/kass/units/mydocument/operation_uploadfile/upload_file/page_upload_one_file.jsp\");\r\n\turl_continue.put(\"Tx_Path\",\"");
out.print( escapeJs(Tx_Path));
// The continue button reloads this page for the same folder. FilePath is spliced into a
// double-quoted literal inside the generated doViewDetail. Backslashes are doubled first, then
// quotes, "</", CR and LF are escaped. C:\x"y becomes C:\\x\"y; escaping quotes first would turn
// \" into \\" and end the literal.
out.write("\");\r\n\t\r\n\t//查看文件详情\r\n\tvar js = \"function doViewDetail(){var url = new KUrl('/kass/units/mydocument/properties/page_properties.jsp'); url.put('Tx_Path', \\\"\"+FilePath.replace(/\\\\/g,'\\\\\\\\').replace(/\"/g,'\\\\\"').replace(/<\\//g,'<\\\\/').replace(/\\r/g,'\\\\r').replace(/\\n/g,'\\\\n')+\"\\\"); KWin.Page_Open( '");
out.print(KBus.getLang("v.file+v.prop"));
// The dialog page receives B_IsRefreshParent, the success text, the generated script in Tx_Js and
// the HTML for three buttons in Tx_Button. The dialog's parent is then reloaded if
// KWin.Dialog_GetParent returns one.
out.write("', url.toString()); KWin.Dialog_Close(window); }\";\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"B_IsRefreshParent\",\"true\");\r\n\turl.put(\"Tx_Info\",\"");
out.print( KBus.getLang("m.000028"));
out.write("\");\r\n\turl.put(\"Tx_Js\", js);\r\n\turl.put(\"Tx_Button\",\"<button onClick=\\\"window.location='\"+url_continue.toString()+\"';\\\">");
out.print( KBus.getLang("v.continueupload"));
out.write("</button> <button onClick=doViewDetail() >");
out.print( KBus.getLang("v.viewdetail"));
out.write("</button> <button onClick=\\\"KWin.Dialog_Close(window);\\\">");
out.print( KBus.getLang("v.close"));
out.write("</button>\");\r\n\twindow.location = url.toString();\r\n\r\n\t/*** 需要刷新父页面 ***/\r\n\tvar parent_Obj = KWin.Dialog_GetParent(window);\r\n\tif(parent_Obj!=null){\r\n\t\tparent_Obj.location=parent_Obj.location;\r\n\t}\r\n}\r\n\r\n\r\n/** 查看属性 ***/\r\nfunction doProperties(NodePath){\t\r\n\tvar isDir = Map_isDir.get(NodePath);\r\n\tvar url = new KUrl(\"/kass/units/mydocument/properties/page_properties.jsp\");\r\n\turl.put(\"Tx_Path\",NodePath);\r\n\tif(isDir==\"true\"){\r\n\t\tKWin.Page_Open( \"");
out.print( KBus.getLang("v.fold+v.prop"));
// doProperties uses the folder label only when the looked-up value is the string "true", and the
// file label otherwise.
out.write("\", url.toString());\t\r\n\t}else{\r\n\t\tKWin.Page_Open( \"");
out.print( KBus.getLang("v.file+v.prop"));
// uploadError passes its message as Tx_Error and uploadWarning as Tx_Info. uploadCancel only
// notifies the server of the path and leaves the window in place.
out.write("\", url.toString());\t\r\n\t}\r\n}\r\n\r\n/** 上传失败 ***/\r\nfunction uploadError(errMsg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Error\",errMsg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n/** 上传取消***/\r\nfunction uploadWarning(Msg){\r\n\tvar url = new KUrl(\"/kass/common_dialog/dialog.jsp\");\r\n\turl.put(\"Tx_Info\",Msg);\r\n\twindow.location = url.toString();\t\r\n}\r\n\r\n/** 用户已经点击了 取消 按钮 ***/\r\nfunction uploadCancel(FilePath){\r\n\t/*** 先将新建文件的地址传入到缓存中去 ****/\r\n\tAjax(\"/kass/units/mydocument/operation_uploadfile/common/ajax_upload_file_cancel.jsp\",{\"Tx_Path\":FilePath});\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // Errors other than SkipPageException clear the buffer and go to handlePageException, and
      // the finally block always releases the page context.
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
