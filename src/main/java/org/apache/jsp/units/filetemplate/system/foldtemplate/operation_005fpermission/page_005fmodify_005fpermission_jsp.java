/*
 * Renders a dialog for setting one permission rule on a path inside a folder template. The request
 * supplies the template name and path, and the page asks the bus whether that path is a directory;
 * in modify mode it also loads the rule's user scope and permission values. It then writes a form
 * of permission checkboxes plus inline script. The script pre-checks the loaded values, keeps
 * related boxes consistent on each click, and on save adds the checked values into one number and
 * navigates to action_modify_permission.jsp, echoing the request values back. Server text placed
 * inside script strings goes through escapeJs first.
 */
package org.apache.jsp.units.filetemplate.system.foldtemplate.operation_005fpermission;

import com.kass.bus.KBus;
import com.kass.commons.utils.KStringTools;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.HttpJspBase;

/**
 * Page servlet whose lifecycle is driven by the container: _jspInit runs once, _jspService runs
 * for every request, and _jspDestroy runs when the page is unloaded.
 */
public final class page_005fmodify_005fpermission_jsp extends HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests; used to obtain a PageContext at the start of each request and to
   * release it in the finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;

  private org.apache.AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    // Both lookups go through the servlet context, so they need getServletConfig(), which is only
    // available once the container has initialised the servlet.
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (org.apache.AnnotationProcessor) getServletConfig().getServletContext().getAttribute(org.apache.AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  // Returns true when the relative path never climbs above its starting folder.
  private static boolean staysInsideBase(String relativePath) {
    // Tracks nesting depth one segment at a time. Empty and "." segments leave the depth
    // unchanged. Example: "tpl/a/../b" goes 1, 2, 1, 2 and passes, while "tpl/../../x" reaches -1
    // at the second ".." and fails.
    int depth = 0;
    // The regex splits on both forward and back slashes. String.valueOf turns null into the text
    // "null", which counts as one ordinary segment, so a null argument yields true.
    for (String segment : String.valueOf(relativePath).split("[/\\\\]")) {
      if (segment.equals("..")) {
        // Returns as soon as the depth drops below zero, so a later descent cannot make up for it:
        // "../a" fails even though its final depth is 0.
        if (--depth < 0) {
          return false;
        }
      } else if (segment.length() > 0 && !segment.equals(".")) {
        depth++;
      }
    }
    return true;
  }

  // Escapes a value placed inside a double-quoted script string.
  private static String escapeJs(String value) {
    // A null value stays null, and JspWriter.print writes a null String as the text "null".
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Backslash and quote escapes keep the value inside the literal. CR and LF are escaped
      // because a quoted script literal cannot span lines. < and > become hex escapes so text such
      // as </script> cannot end the script element. Example: say "hi" becomes say \"hi\".
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '"': sb.append("\\\""); break;
        case '\'': sb.append("\\'"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '\r': sb.append("\\r"); break;
        case '\n': sb.append("\\n"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    PageContext _jspx_page_context = null;


    final javax.servlet.jsp.PageContext pageContext;
    javax.servlet.http.HttpSession session = null;
    final javax.servlet.ServletContext application;
    final javax.servlet.ServletConfig config;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;


    try {
      // Set before getPageContext obtains the writer, so the response body is encoded as UTF-8.
      response.setContentType("text/html; charset=utf-8");
      // Arguments mean: no error page URL, a session is required, an 8192-character buffer, and
      // auto-flush when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;
      out.write("\r\n\r\n");
      
// Either parameter may be null, and both are used as received to build the path and, later, the
// script.
String Tx_TemplateName 	= JspTools.getPara(request, "Tx_TemplateName");
String Tx_Path 			= JspTools.getPara(request, "Tx_Path");
String abPath = KStringTools.parsePath( "/FileTemplateModel/FoldTemplate/" + Tx_TemplateName +"/" +Tx_Path ); 
// Evaluation short-circuits, so the bus is asked about the directory only when the joined name and
// path never climb above their start. Otherwise isDir is false and only the file options are
// rendered. Example: "t/../x" goes 1, 0, 1 and passes.
boolean isDir			= 	staysInsideBase( Tx_TemplateName + "/" + Tx_Path )
							&& (Boolean)KBus.invoke( "SystemFileModel", "isDir" , new Object[]{ abPath } );		
									
// Reads the parameter twice; a missing value becomes "", so the equals call below never sees null.
String B_Modify         = ( JspTools.getPara(request, "B_Modify") == null ? "" :  
							JspTools.getPara(request, "B_Modify"));
String Pk_RuleId = "" ;
String tmpuserid = "" ;
int[] permissions = null;
// Modify mode is on only for the exact, case-sensitive text "true". Any other value is create
// mode.
boolean bpeimission = B_Modify.equals( "true" );
// In create mode the rule id and user stay "" and permissions stays null, so the script later
// pre-fills nothing.
if( bpeimission ){
	Pk_RuleId = JspTools.getPara(request, "Pk_RuleId") ;
	tmpuserid = (String)KBus.invoke( "FileTemplateModel" , "getFoldTemplatePermissionUserScope" , new Object[]{ Pk_RuleId });
	permissions = (int[])KBus.invoke( "FileTemplateModel" , "getFoldTemplatePermissionType" , new Object[]{ Pk_RuleId });															
}
									
      out.write("\r\n\r\n\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n\r\n<table border=0 cellspacing=0 cellpadding=0 width=100% align=center>\t\r\n\t<tr>");
      out.write("\r\n\t\t<td width='25%'>");
      out.print( KBus.getLang("v.userscope"));
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<table border=0 cellspacing=0 cellpadding=0 width=100% >\r\n\t\t\t\t<tr>\r\n\t\t\t\t\t<td class='InputBtn_Input' ><input type='text' id='UserId' name='UserId' disabled></td>\r\n\t\t\t\t\t<td class='InputBtn_Btn' ><button onclick=\"doSelectUser('UserId');\">");
      out.print( KBus.getLang("v.select"));
      out.write("</button></td>\r\n\t\t\t\t</tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr height=5><td colspan=2></td></tr>\r\n\t");
      out.write("<tr>\r\n\t\t<td valign=top>");
      out.print( KBus.getLang("v.permissiontype"));
      out.write(":</td>\r\n\t\t<td >\r\n\t\t\t<div style=\"height:");
      // The box is taller for a directory because two extra checkboxes are rendered below.
      if( isDir ){
      out.write("110px");
      }else{
      out.write("90px");
      }
      out.write("; width:100%;overflow:auto; border-style:inset; border-width:2px; background-color:#ffffff;\">");
      // The checkbox values 1, 2, 4, 8, 16, 32, 64, 128, 256 and 512 are distinct powers of two.
      // Their sum therefore identifies the checked set, e.g. Visible + PreviewFile + PrintFile = 1
      // + 8 + 16 = 25.
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 1);
      out.write("\" id=\"Visible\" name=\"Visible\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pvisible"));
      out.write("\r\n\t\t\t\t</div>\r\n\t\t\t\t");
      // CreateFile (4) and CreateDir (2) exist only for directories, so those values can never be
      // chosen for a file.
      if( isDir ){
      out.write("   <!-- \u6587\u4ef6\u5939\u624d\u6709\u521b\u5efa\u6587\u4ef6\u5939\u3001\u521b\u5efa\u6587\u4ef6 -->\r\n\t\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 4);
      out.write("\" id=\"CreateFile\" name=\"CreateFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pcreatefile"));
      out.write("\t\t\t\t\r\n\t\t\t\t\t</div>\r\n\t\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 2);
      out.write("\" id=\"CreateDir\" name=\"CreateDir\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pcreatefold"));
      out.write("\t\t\t\t\t\r\n\t\t\t\t\t</div>\r\n\t\t\t\t");
      }
      out.write("\r\n\t\t\t\t");
// The preview (8) and print (16) options appear only when the bus reports the matching model.
if( KBus.hasModel("PreviewModel")  ){
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 8 );
      out.write("\" id=\"PreviewFile\" name=\"PreviewFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.ppreviewfile"));
      out.write("\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t");
}
      out.write("\r\n\t\t\t\t");
if( KBus.hasModel("PrintModel")  ){
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 16);
      out.write("\" id=\"PrintFile\" name=\"PrintFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pprintfile"));
      out.write("\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t\t");
}
//\u4e0b\u8f7d
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 32);
      out.write("\" id=\"DownloadFile\" name=\"DownloadFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pdownloadfile"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>");
//\u6587\u4ef6\u4fee\u6539
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 64);
      out.write("\" id=\"ModifyFile\" name=\"ModifyFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pmodifyfile"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>");
//\u5220\u9664
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 128);
      out.write("\" id=\"DeleteFile\" name=\"DeleteFile\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pdeletefile"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>");
//\u4fee\u6539\u6743\u9650
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\t\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 256);
      out.write("\" id=\"ModifyPermission\" name=\"ModifyPermission\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pmodifypermission"));
      out.write("\t\t\t\t\r\n\t\t\t\t</div>");
//\u5b8c\u5168\u63a7\u5236
      out.write("\r\n\t\t\t\t<div style='float:left; width: 49%;'>\r\n\t\t\t\t\t<input type=\"checkbox\" value=\"");
      out.print( 512);
      out.write("\" id=\"FullControl\" name=\"FullControl\" onclick=\"clickBox(this)\">\r\n\t\t\t\t\t");
      out.print( KBus.getLang("v.pfullcontrol"));
      out.write("\t\t\t\t\t\r\n\t\t\t\t</div>\r\n\t\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n");
      out.write("<div class=\"Div_Button_Container\">\r\n\t<button onclick=\"doSave()\">");
      out.print( KBus.getLang("v.save"));
      out.write("</button>\r\n\t<button onclick=\"KWin.Dialog_Close(window)\">");
      out.print( KBus.getLang("v.cancel"));
      out.write("</button>\r\n</div>\r\n\r\n</body>\r\n</html>\r\n\r\n\r\n\r\n<script>\r\n/*** \u521d\u59cb\u5316\u5404\u4e2a\u6743\u9650\u7c7b\u578b\u7684\u9009\u4e2d\u503c ****/\r\n$(document).ready(function(){\r\n\t");
      
// In modify mode the document-ready handler fills the user field with the stored scope and checks
// each stored permission.
if( bpeimission ){
      out.write("\r\n\t\t$(\"#UserId\").val(\"");
      out.print( escapeJs(tmpuserid));
      out.write("\");\r\n\t\t");

			// Each stored value checks every checkbox with an equal value. A value with no
			// rendered box, such as 4 on a file, checks nothing.
			if( permissions!=null ){
				for( int i=0; i<permissions.length; i++ ){						
					
      out.write("\r\n\t\t\t\t\t\tsetCheckBoxOfVal(\"");
      out.print( permissions[i]);
      out.write("\");\r\n\t\t\t\t\t");

				}
			}
									
      out.write("\r\n\t");
}
      // setCheckBoxOfVal uses loose ==, so the number printed inside quotes still matches the
      // checkbox's string value.
      out.write("\r\n});\r\n\r\nfunction setCheckBoxOfVal(val){\r\n\t$(document).find(\"[type='checkbox']\").each(function(){\r\n\t\tif( $(this).val()==val ){\r\n\t\t\t$(this).attr(\"checked\",true);\r\n\t\t}\r\n\t});\r\n}\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n/*********  \u7528\u6237\u9009\u79cd\u6743\u9650\u7c7b\u578b\u7684\u5904\u7406 *********/\r\n");
      // clickBox keeps dependent boxes in step. Checking a permission also checks Visible, and for
      // ModifyFile and DownloadFile also the preview and print boxes below them. Unchecking one
      // clears FullControl and any box that implies it. Checking FullControl checks every other
      // box, while unchecking it changes nothing. setStatus on an id that was not rendered matches
      // no element and has no effect.
      out.write("\r\n/*****  \u6743\u9650\u79cd\u7c7b \r\n\tVisible\r\n\tCreateDir\r\n\tCreateFile\r\n\tPreviewFile\r\n\tPrintFile\r\n\tDownloadFile\r\n\tModifyFile\r\n\tModifyPermission\r\n\tFullControl\r\n*****/\r\nfunction clickBox(obj){\r\n\tvar id = obj.id; \r\n\tvar isCheck = obj.checked;\r\n\tif(id==\"FullControl\"){\t\t/***** ID\u4e3a\u5b8c\u5168\u63a7\u5236 ****/\r\n\t\tif(isCheck){\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\t\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\t\t\r\n\t\t}\t\r\n\t}else if(id==\"ModifyPermission\"){  /***  \u66f4\u6539\u6743\u9650\u7684\u5904\u7406 ***/\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id==\"DeleteFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{ \t\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"ModifyFile\"){\r\n\t\tif(isCheck){\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}else if(id==\"DownloadFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PrintFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  true);\r\n\t\t}else{\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\", false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"PreviewFile\"){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\r\n\t}else if(id==\"CreateFile\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\t\t\r\n\t}else if(id==\"CreateDir\" ){\r\n\t\tif(isCheck){\t\t\r\n\t\t\tsetStatus(\"Visible\", \"checked\",  true);\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\t\r\n\t}else if(id=\"Visible\"){\r\n\t\tif(isCheck){\t\r\n\t\t}else{\r\n\t\t\tsetStatus(\"CreateDir\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"CreateFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"PreviewFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"PrintFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"DownloadFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"ModifyFile\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"DeleteFile\", \"checked\",  false);\r\n\t\t\tsetStatus(\"ModifyPermission\", \"checked\",  false);\t\r\n\t\t\tsetStatus(\"FullControl\", \"checked\",  false);\t\r\n\t\t}\r\n\t}\r\n}\r\n\r\n/**** \u8bbe\u7f6echeckbox\u5143\u7d20\u7684\u72b6\u6001\u503c ****/\r\nfunction setStatus(id ,name ,  disabled){\r\n\t$(\"#\"+id).attr(name , disabled);\r\n}\r\n\r\n/**** \u83b7\u53d6\u6240\u6709\u9009\u4e2d\u7684\u503c\u5e76\u76f8\u52a0 ******/\r\nfunction sumPermissionValue(){\r\n\tvar result = 0;\r\n\t$(document).find('input[@checked]').each(function(){\r\n\t\tresult = result + parseInt($(this).val());\r\n\t});\t\r\n\treturn result;\r\n}\r\n\r\n\r\n/**** \u4fdd\u5b58\u4e8b\u4ef6 ******/\r\nfunction doSave(){\r\n\tvar UserId = $(\"#UserId\").val();\t/** \u53c2\u6570\uff1a \u9009\u62e9\u7684\u7528\u6237ID ***/\r\n\tvar I_PermissionType = sumPermissionValue();\t/** \u53c2\u6570\uff1a \u9009\u62e9\u7684\u6743\u9650\u7c7b\u578b ***/\r\n\t\r\n\t/** \u68c0\u67e5\u53c2\u6570 ****/\r\n\tif(UserId.length==0){\r\n\t\tKWin.Alert(\"");
      // The localised message is shown and saving stops when no user or group has been chosen.
      out.print( KBus.getLang("m.000022"));
      out.write("\");  \t\t/*** m.000022=\u8bf7\u9009\u62e9\u4e00\u4e2a\u7528\u6237/\u7ec4 ******/\r\n\t\treturn;\r\n\t}\r\n\t\r\n\t/** \u9012\u4ea4\u8868\u5355 ***/\r\n\tvar url = new KUrl(\"action_modify_permission.jsp\");\r\n\turl.put(\"Tx_TemplateName\", \"");
      // The template name and path are sent back unchanged, escaped only for the script literal,
      // so the action page works on the same target.
      out.print( escapeJs(Tx_TemplateName));
      out.write("\");\r\n\turl.put(\"Tx_Path\", \"");
      out.print( escapeJs(Tx_Path));
      out.write("\");\r\n\turl.put(\"B_Modify\", \"");
      // A Java boolean prints as true or false, which the action page reads back as B_Modify.
      out.print( bpeimission);
      out.write("\");\r\n\turl.put(\"Pk_RuleId\", \"");
      // In create mode this is the empty string set above.
      out.print( escapeJs(Pk_RuleId));
      out.write("\");\r\n\turl.put(\"Pk_Users\", UserId);\r\n\turl.put(\"I_PermissionType\", I_PermissionType);\r\n\twindow.location = url.toString();\r\n}\r\n</script>\r\n\r\n\r\n");
      out.write("\r\n");
      // The UserId input is disabled, so only this selector's callback fills it. SelectUserInput
      // holds which input the callback should write to.
      out.write("\r\n\r\n\r\n<script>\r\n/**** \u7528\u6237\u70b9\u51fb\u9009\u62e9\u7528\u6237\u6309\u94ae\u5904\u7406 *********/\r\nvar SelectUserInput = '';\r\nfunction doSelectUser(inputID){\r\n\tSelectUserInput = inputID;\r\n\tKWin.OpenSelectMultiUserGroupRole(window, \"addUser_AfterSelect()\",$(\"#\"+SelectUserInput).val());\t\r\n}\r\nfunction addUser_AfterSelect(){\r\n\tvar SelectId = KWin.GetResultOfSelectMulti();\r\n\t$(\"#\"+SelectUserInput).val( SelectId );\r\n}\r\n</script>");
    } catch (Throwable t) {
      // A SkipPageException means the page was stopped on purpose, so no error handling follows.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Drops any buffered partial form so the error output is not appended to a half-written
        // page. A failure while clearing is ignored.
        if (out != null && out.getBufferSize() != 0) {
          try { out.clearBuffer(); } catch (java.io.IOException e) {}
        }
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on both success and error, so every context obtained in the try is returned to the
      // factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
