/*
 * Serves the office editing page. It embeds a document control, opens the requested file in it
 * through an absolute download URL, and adds toolbar and save menus. _jspService reads Tx_Path,
 * takes its lowercase extension, draws a random operation id and asks KBus whether editing copies
 * is allowed, which decides read-only mode. The emitted script stores the user id and path under
 * cache keys prefixed by that id, and the same id goes into the download URL and the upload call.
 * The save menu opens page_version_detail.jsp as a dialog, which later calls saveLocalFileToKass
 * in this window.
 */
package org.apache.jsp.basic.file.operation_005feditoffice;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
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

public final class page_005feditor_jsp extends HttpJspBase
    implements JspSourceDependent {

  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;

  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request is served, and fetches the expression factory and annotation
   * processor from the servlet context.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Escapes a value for use inside a quoted JavaScript string literal
  private static String escapeJs(String value) {
    // A null value comes back as null, so the JspWriter would print the text "null". Every caller
    // here passes values that were already defaulted away from null.
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Backslash is doubled first in its own case, so the backslashes this method adds are not
      // escaped again. For example a"b< becomes a\"b\x3C. Escaping < and > stops a value
      // containing </script> from closing the surrounding script block.
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<': sb.append("\\x3C"); break;
        case '>': sb.append("\\x3E"); break;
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


    try {
      response.setContentType("text/html; charset=utf-8");
      // Opens the page context with a session, an 8192-byte buffer and autoflush. It must be
      // released in the finally block whatever happens.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\r\n\r\n");
   
    // A missing Tx_Path parameter becomes "", so the extension lookup and escapeJs never see null.
    String Tx_Path = (JspTools.getPara(request, "Tx_Path")==null?"":JspTools.getPara(request, "Tx_Path") );
    // Lowercased so that, for example, "Report.DOCX" and "report.docx" give the control the same
    // extension, "docx".
    String Tx_FileExt = KStringTools.getFileExt(Tx_Path).toLowerCase();
    
    String Tx_IP = request.getServerName();
    int Tx_Port  = request.getServerPort();
    
    String Pk_OperationId = KStringTools.getRandomId();
    // Only this prefixed form is passed to saveFileToRemote. The bare id is used in the cache keys
    // and the download URL.
    String Tx_OperationId = "Pk_OperationId:"+Pk_OperationId; 
    String Tx_DownloadFilesUrl = request.getScheme() + "://" + Tx_IP + ":" + String.valueOf(Tx_Port);
    Tx_DownloadFilesUrl += JspTools.getKUrl("/kass/basic/file/operation_editoffice/action_download.jsp",new String[][]{
      {"Pk_OperationId",Pk_OperationId}
    });
    
    // The result is unboxed, so a null answer from KBus throws a NullPointerException, which the
    // catch below turns into a page error.
    boolean canModify = (Boolean)KBus.invoke("FileCenterModel","canCopyOfEditOffice", new Object[0]);
    
// The emitted page turns off the context menu and text selection, sizes the document area to the
// page height minus 70 pixels, builds the toolbar and save menus, and calls OpenRemoteFile once
// the document is ready.
out.write("\r\n\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Global.js\"></script>\r\n<script type=\"text/javascript\" src=\"/kass/common_js/Menu.js\"></script>\r\n<style>body{-moz-user-select: none;-khtml-user-select: none;user-select: none;}</style>\r\n<script>$(document).ready(function(){$(document).bind('contextmenu', function(evt){return false;});$(document).bind('selectstart', function(evt){return false;});});</script>\r\n\r\n<html>\r\n<body style='margin:0px;'>\r\n<div id=\"Office_Menus\" style='float:right;height:30px;'></div>\r\n<div id='Office_Context' style='margin-top:35px;'>\r\n\t<OBJECT ID=\"kframe\" name=\"kframe\" WIDTH=\"100%\" HEIGHT=\"100%\" CLASSID=\"CLSID:533A0E98-E7E3-40D6-9C63-FDDBA320933C\"></OBJECT>\r\n</div>\r\n</body>\r\n</html>\r\n\r\n<script>\r\n\r\n$(document).ready(function(){\t\t\r\n\t$(\"#Office_Context\").height( $(document).height()-70 );\r\n\t$(\"#Office_Menus\").Menu_init();\t\r\n\t$(\"#Office_Menus\").Menu_addMenu(\"Menu_Toolbar\", \"<span style='cursor:hand;'><img src='/kass/basic/file/image/bar.gif' style='margin-bottom:-3px;'>");
      out.print(KBus.getLang("v.toolbar"));
      out.write("</span>\", \"toogleToolbar()\");\t\r\n\t$(\"#Office_Menus\").Menu_addMenu(\"Menu_SaveFile\", \"<span style='cursor:hand;'><img src='/kass/basic/file/image/save.gif' style='margin-bottom:-3px;'>");
      out.print(KBus.getLang("v.save+v.file"));
      // OpenRemoteFile throws if the control reports a version below 7, and a missing control also
      // throws. Either way the catch sends the browser to the plugin install page.
      out.write("</span>\", \"doSaveFile()\");\r\n\tOpenRemoteFile();\r\n\r\n});\r\n\r\nfunction toogleToolbar(){\r\n\tif( document.getElementById(\"kframe\").Toolbars ){\r\n\t\tdocument.getElementById(\"kframe\").Toolbars = false;\r\n\t}else{\r\n\t\tdocument.getElementById(\"kframe\").Toolbars = true;\r\n\t}\r\n}\r\nfunction toogleMenubar(){\r\n\tdocument.getElementById(\"kframe\").Menubar;\r\n}\r\n\r\nfunction OpenRemoteFile(){\r\n\ttry{\r\n\r\n\t\t/*** 检查控件 ***/\r\n\t\tvar versionstring = document.getElementById(\"kframe\").KassActiveXVersion();\r\n\t\tvar version = parseInt(versionstring);\r\n\t\tif(version<7){\r\n\t\t\tthrow \"Version is too low\";\r\n\t\t}\r\n\t\t\r\n\t\tvar isOnlyRead = true;\r\n\t\t");
     // The script starts with isOnlyRead true and only clears it when the server allowed
     // modification, so the file opens read-only by default.
     if(canModify){
      out.write("\r\n\t\t\tisOnlyRead = false;\r\n\t\t");
      }
      // The cache keys take the form "<operation id>_Pk_UserId" and "<operation id>_Tx_Path", so
      // values from different editor windows do not collide.
      out.write("\r\n\t\t\r\n\t\t/*** 打开文件 ***/\r\n\t\tKWin.setCacheValue(\"");
      out.print(Pk_OperationId);
      out.write("_Pk_UserId\", \"");
      out.print(KBus.getThreadUserId());
      out.write("\" );\r\n\t\tKWin.setCacheValue(\"");
      out.print(Pk_OperationId);
      out.write("_Tx_Path\", \"");
      out.print(escapeJs(Tx_Path));
      out.write("\" );\t\t\r\n\t\tdocument.getElementById(\"kframe\").KassOpenUrl(\"");
      out.print(Tx_DownloadFilesUrl);
      out.write("\", \"");
      out.print(escapeJs(Tx_FileExt));
      out.write("\", isOnlyRead);\r\n\r\n\t}catch(e){\r\n\t\t/*** 可能客户端未安装相应的控件, 提示安装 ******/\r\n\t\tvar url = new KUrl(\"/kass/_PLUGIN/page_plugs.jsp\");\r\n\t\turl.put(\"Tx_PlugName\", \"KassOfficeControl\");\r\n\t\twindow.location = url.toString();\t\t\r\n\t}\t\r\n}\r\n\r\nfunction doSaveFile(){\r\n\t\t\r\n\tvar url = new KUrl(\"/kass/basic/file/operation_editoffice/page_version_detail.jsp\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print(escapeJs(Tx_Path));
      out.write("\");\r\n\tKWin.Dialog_Open(window, \"");
      out.print(KBus.getLang("v.update+v.file"));
      // saveLocalFileToKass is called by the version dialog. It stores the user id, path, version
      // flag and description under the operation-id keys, then asks the control to upload to
      // action_upload.jsp on this server's host and port. It returns false if the control throws.
      out.write("\", url.toString(), \"400\", \"280\");\r\n\t\r\n}\t\r\n\r\nfunction saveLocalFileToKass(I_IsCreateVersion,Tx_VersionDesc){\r\n\t\r\n\tKWin.setCacheValue(\"");
      out.print(Pk_OperationId);
      out.write("_Pk_UserId\", \"");
      out.print(KBus.getThreadUserId());
      out.write("\" );\r\n\tKWin.setCacheValue(\"");
      out.print(Pk_OperationId);
      out.write("_Tx_Path\", \"");
      out.print(escapeJs(Tx_Path));
      out.write("\" );\r\n\tKWin.setCacheValue(\"");
      out.print(Pk_OperationId);
      out.write("_I_IsCreateVersion\", I_IsCreateVersion);\r\n\tKWin.setCacheValue(\"");
      out.print(Pk_OperationId);
      out.write("_Tx_VersionDesc\", Tx_VersionDesc );\r\n\t\t\r\n\ttry{\t\t\r\n\t\treturn document.getElementById(\"kframe\").saveFileToRemote(\"");
      out.print(Tx_IP);
      out.write("\", parseInt(\"");
      out.print(Tx_Port);
      out.write("\") ,\"/kass/basic/file/operation_editoffice/action_upload.jsp\",\"");
      out.print(Tx_OperationId);
      out.write("\");\r\n\t}catch(e){\r\n\t\treturn false;\t\t\r\n\t}\t\r\n\t\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException only ends page processing and is not reported. Any other failure first
      // clears the unflushed buffer, so half-written markup is not sent ahead of the error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (pageContext != null) pageContext.handlePageException(t);
      }
    } finally {
      _jspxFactory.releasePageContext(pageContext);
    }
  }
}
