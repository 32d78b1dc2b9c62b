/*
 * Renders a dialog page of permission checkboxes and returns the user's choice to the opening
 * window. _jspService reads two request parameters: the dir-permission flag decides whether
 * CreateFile and CreateDir boxes appear, and KBus.hasModel decides whether PreviewFile and
 * PrintFile appear. Labels come from KBus.getLang. Each box's value is a distinct power of two
 * from 1 to 512. The emitted client script keeps implied permissions consistent as boxes are
 * clicked, then hands the checked values to KWin on save, optionally running caller-supplied
 * script in the parent window before closing.
 */
package org.apache.jsp.common_005fdialog;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class page_005fselect_005fpermission_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * One factory shared by all requests; it supplies and later reclaims each request's PageContext.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Static list handed out by getDependants.
   */
  private static java.util.List _jspx_dependants;

  private javax.el.ExpressionFactory _el_expressionfactory;
  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request: takes the EL expression factory from the JSP application
   * context, and the annotation processor stored as a servlet-context attribute under its own
   * class name.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Writes the whole page in one pass; any Throwable is caught below so the page context is always
   * released in finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext pageContext = null;


    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      // Arguments are: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      // Result is discarded; because the page context was requested with a session, one exists for
      // the request by this point.
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n");
      
// The callback parameter is read twice; a missing value becomes the empty string, which later
// suppresses the parent eval.
String Tx_SelectJs = JspTools.getCallbackPara(request,"Tx_SelectJs")==null?"":JspTools.getCallbackPara(request,"Tx_SelectJs"); /**** 选择时需要触发的js代码 ***/

/**** 该权限框是否选择文件夹的权限 ****/
String I_IsSelectDirPermission = JspTools.getPara(request,"I_IsSelectDirPermission")==null?"true":JspTools.getPara(request,"I_IsSelectDirPermission");
// Normalizes to exactly "false" or "true": "FALSE" gives "false", while a missing value, "no" or
// "0" all give "true".
I_IsSelectDirPermission =  I_IsSelectDirPermission.equalsIgnoreCase("false")?"false":"true";

      // The box container is a fixed-height scrolling area; each box sits in a 49% wide float, so
      // they lay out two per row.
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n\r\n\r\n<html>\r\n<body>\r\n<div style=\"height:110px; width:100%;overflow:auto; border-style:inset; border-width:2px; background-color:#ffffff;\">\r\n\t<div style='float:left; width: 49%;'>\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(1);
      out.write("\" id=\"Visible\" name=\"Visible\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pvisible"));
      out.write("\r\n\t</div>\r\n\r\n\t");

	// Only when the flag is "true" are CreateFile (4) and CreateDir (2) emitted; otherwise those
	// ids are absent from the page.
	if(I_IsSelectDirPermission.equalsIgnoreCase("true")){	/*** 选择目录 ***/
	
      out.write("\r\n\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(4);
      out.write("\" id=\"CreateFile\" name=\"CreateFile\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pcreatefile"));
      out.write("\t\t\t\r\n\t</div>\r\n\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(2);
      out.write("\" id=\"CreateDir\" name=\"CreateDir\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pcreatefold"));
      out.write("\t\t\t\r\n\t</div>\r\n\t");
} 
      out.write("\r\n\r\n\t");
// PreviewFile (8) appears only when KBus reports the preview model; setStatus calls on its id then
// match nothing and change nothing.
if(KBus.hasModel("PreviewModel")){		// 判断是否有预览模块，如果有就显示预览权限
      out.write("\r\n\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(8);
      out.write("\" id=\"PreviewFile\" name=\"PreviewFile\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.ppreviewfile"));
      out.write("\t\t\t\r\n\t</div>\r\n\t");
}
      out.write('\r');
      out.write('\n');
      out.write('\t');
 // PrintFile (16) is conditional on the print model in the same way.
 if(KBus.hasModel("PrintModel")){		// 判断是否有打印模块，如果有就显示打印权限
      out.write("\r\n\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(16);
      out.write("\" id=\"PrintFile\" name=\"PrintFile\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pprintfile"));
      out.write("\t\t\t\r\n\t</div>\r\n\t");
}  
      // The remaining boxes, DownloadFile (32), ModifyFile (64), DeleteFile (128),
      // ModifyPermission (256) and FullControl (512), are always emitted.
      out.write("\r\n\t<div style='float:left; width: 49%;'>\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(32);
      out.write("\" id=\"DownloadFile\" name=\"DownloadFile\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pdownloadfile"));
      out.write("\t\t\t\t\r\n\t</div>\r\n\t<div style='float:left; width: 49%;'>\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(64);
      out.write("\" id=\"ModifyFile\" name=\"ModifyFile\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pmodifyfile"));
      out.write("\t\t\t\t\r\n\t</div>\r\n\t<div style='float:left; width: 49%;'>\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(128);
      out.write("\" id=\"DeleteFile\" name=\"DeleteFile\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pdeletefile"));
      out.write("\t\t\t\t\r\n\t</div>\r\n\t<div style='float:left; width: 49%;'>\t\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(256);
      out.write("\" id=\"ModifyPermission\" name=\"ModifyPermission\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pmodifypermission"));
      out.write("\t\t\t\t\r\n\t</div>\r\n\t<div style='float:left; width: 49%;'>\r\n\t\t<input type=\"checkbox\" value=\"");
      out.print(512);
      out.write("\" id=\"FullControl\" name=\"FullControl\" onclick=\"clickBox(this)\">\r\n\t\t");
      out.print(KBus.getLang("v.pfullcontrol"));
      // The select button runs doSave; cancel closes the dialog through KWin without setting a
      // result.
      out.write("\t\t\t\t\t\r\n\t</div>\r\n</div>\r\n\r\n\r\n<div class=\"Div_Button_Container\">\r\n<button onclick=\"doSave()\">");
      out.print(KBus.getLang("v.select"));
      out.write("</button>\r\n<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print(KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n\r\n<script>\r\nfunction doSave(){\r\n\tKWin.SetResultOfSelectOne(sumPermissionValue());\r\n\r\n\tvar ParentObj = KWin.Dialog_GetParent(window);\t\r\n\t");
      // With a non-empty callback, one statement is written into doSave: the text, passed through
      // JspTools.jsESC and wrapped in double quotes, is evaluated in the parent window. It runs
      // after the result is set and before the dialog closes.
      if(Tx_SelectJs.length()>0){ 
      out.write("ParentObj.eval(\"" + JspTools.jsESC(Tx_SelectJs) + "\")");
 } 
      // sumPermissionValue joins the checked values rather than adding them, with later boxes
      // placed first. With Visible (1) and DownloadFile (32) checked, result goes "1," then
      // "32,1,", and the final trim gives "32,1". With nothing checked it returns an empty string.
      out.write("\r\n\tKWin.Dialog_Close(window);\t\r\n}\r\n\r\n\r\n/**** 获取所有选中的值并相加 ******/\r\nfunction sumPermissionValue(){\r\n\tvar result = '';\r\n\t$(document).find('input[@checked]').each(function(){\r\n\t\tresult = parseInt($(this).val())+\",\"+result;\r\n\t});\r\n\tif(result.length>0){\r\n\t\tresult = result.substring(0,result.length-1);\r\n\t}\r\n\treturn result;\r\n}\r\n</script>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n<script>\r\n/*********  用户选种权限类型的处理 *********/\r\n/*****  权限种类 \r\n\tVisible\r\n\tCreateDir\r\n\tCreateFile\r\n\tPreviewFile\r\n\tPrintFile\r\n\tDownloadFile\r\n\tModifyFile\r\n\tModifyPermission\r\n\tFullControl\r\n*****/\r\nfunction clickBox(obj){\r\n\tvar id = obj.id; \r\n\tvar isCheck = obj.checked;\r\n\tif(id==\"FullControl\"){\t\t/***** ID为完全控制 ****/\r\n\t\tif(isCheck){\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\t\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t");
      // clickBox keeps implications: checking a box also checks what it needs. ModifyFile checks
      // Visible, Preview, Print and Download; Download checks Visible, Preview and Print; Print
      // checks Visible and Preview. Unchecking clears the boxes that depend on it, and FullControl
      // as well. For example, unchecking PreviewFile clears Print, Download, Modify and
      // FullControl. setStatus sets the named attribute through jQuery; its third argument carries
      // the checked value despite its name.
      out.write("\t\tsetStatus(\"ModifyFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\t\t\r\n\t\t}\t\r\n\t}else if(id==\"ModifyPermission\"){  /***  更改权限的处理 ***/\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id==\"DeleteFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"ModifyFile\"){\r\n\t\tif(isCheck){\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"DownloadFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PrintFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\", false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PreviewFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"CreateFile\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\t\r\n\t}else if(id==\"CreateDir\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id=\"Visible\"){\r\n\t\tif(isCheck){\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\n\r\n/**** 设置checkbox元素的状态值 ****/\r\nfunction setStatus(id ,name ,  disabled){\r\n\t$(\"#\"+id).attr(name , disabled);\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is let through silently; any other error goes to the page's error
      // handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Buffered output not yet sent is discarded, so the error output does not follow half a
        // page; clearBuffer failures are ignored.
        if (out != null && out.getBufferSize() != 0)
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on error, returning the page context and its writer to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
