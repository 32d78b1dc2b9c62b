/*
 * Renders a read-only dialog showing which permissions the thread's current user holds on the path
 * in the Tx_Path request parameter, and where those permissions come from. _jspService asks
 * PermissionModel for ten separate permission checks and for the rule that applies to this user
 * and path. It expands that rule's codes into matching flags and compares the two sets: when they
 * agree, the rule's own path is shown as the source; otherwise a localized unknown label is shown.
 * It then writes a checkbox table, adding the directory-only rows when PublicFileModel reports a
 * directory, plus inline script that ticks the granted boxes and disables them all.
 */
package org.apache.jsp.basic.system.permission;

import com.kass.bus.KBus;
import com.kass.util.JspTools;

import javax.el.ExpressionFactory;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.AnnotationProcessor;

public final class page_005fdetail_005fpermission_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Shared by all requests; it supplies the per-request PageContext and takes it back in the
   * finally block.
   */
  private static final JspFactory _jspxFactory = JspFactory.getDefaultFactory();

  /**
   * Not assigned anywhere in this class, so getDependants returns null.
   */
  private static java.util.List _jspx_dependants;

  private ExpressionFactory _el_expressionfactory;
  private AnnotationProcessor _jsp_annotationprocessor;

  public Object getDependants() {
    return _jspx_dependants;
  }

  /**
   * Makes a value fit inside a quoted JavaScript string in an HTML page. The backslash is doubled
   * first, so the backslashes added by the later replacements are not doubled again. Quotes, angle
   * brackets and ampersand become \xNN escapes, so they cannot end the literal or a script tag,
   * and CR and LF become \r and \n. Example: a'b<c becomes a\x27b\x3cc. Null passes through as
   * null.
   */
  private static String jsString(String s) {
    if (s == null) return null;
    return s.replace("\\", "\\\\").replace("\"", "\\x22").replace("'", "\\x27")
        .replace("<", "\\x3c").replace(">", "\\x3e").replace("&", "\\x26")
        .replace("\r", "\\r").replace("\n", "\\n");
  }

  /**
   * Runs once before the first request. It caches the EL expression factory and the annotation
   * processor stored in the servlet context under that class's name; getAttribute yields null when
   * no such attribute is set.
   */
  public void _jspInit() {
    _el_expressionfactory = _jspxFactory.getJspApplicationContext(getServletConfig().getServletContext()).getExpressionFactory();
    _jsp_annotationprocessor = (AnnotationProcessor) getServletConfig().getServletContext().getAttribute(AnnotationProcessor.class.getName());
  }

  public void _jspDestroy() {
  }

  /**
   * Builds a PageContext that has a session, no error page and an 8192-byte auto-flushed buffer,
   * then computes the permissions and writes the page. Any throwable other than SkipPageException
   * goes to the context's page-exception handling.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    final Object page = this;
    JspWriter out = null;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      response.setContentType("text/html; charset=utf-8");
      final PageContext pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n");
      
      // The user comes from the current thread, not from the request. A missing Tx_Path becomes
      // the empty string, so the model calls below never get a null path.
      String CurrentUser = KBus.getThreadUserId();
      String path = JspTools.getPara(request,"Tx_Path")==null?"":JspTools.getPara(request,"Tx_Path");
      // Key of the permission rule governing this user and path. A null or empty key means there
      // is no rule, and Permission then stays null.
      String PermissionRulePk = (String)KBus.invoke("PermissionModel","traceUserPermissionRule",new Object[]{CurrentUser,path});

		int[] Permission = null;
		if(PermissionRulePk!=null&&PermissionRulePk.length()>0){	
			Permission = (int[])KBus.invoke("PermissionModel","getPermissionRule_Permissions",new Object[]{PermissionRulePk});
		}
		
		// Effective permission, asked one code per KBus call. The same ten codes are matched
		// against the rule's array below, so each pair such as hasVisible and hasVisibleRightByPk
		// always refers to one code.
		boolean hasVisible  		= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,1});						
		boolean hasPreview  		= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,8});							
		boolean hasPrint    		= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,16});							
		boolean hasDownload 		= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,32});							
		boolean hasModify   		= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,64});							
		boolean hasDelete   		= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,128});														
		boolean hasModifyRight 	= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,256});														
		boolean hasCreateFile  	= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,4});														
		boolean hasCreateDir   	= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,2});														
		boolean hasFullControl 	= (boolean)KBus.invoke("PermissionModel","hasPermission",new Object[]{CurrentUser,path,512});														


      // Flags for the codes the rule itself lists. All stay false when there is no rule.
      boolean hasVisibleRightByPk = false;						
		boolean hasPreviewRightByPk = false;							
		boolean hasPrintRightByPk    = false;							
		boolean hasDownloadRightByPk = false;							
		boolean hasModifyRightByPk   = false;							
		boolean hasDeleteRightByPk   = false;														
		boolean hasModifyRightRightByPk = false;														
		boolean hasCreateFileRightByPk  = false;														
		boolean hasCreateDirRightByPk   = false;														
		boolean hasFullControlRightByPk = false;														
		
		// Each array entry sets the flag of the code it equals. Other values are ignored, and
		// repeats change nothing. Example: {1, 32, 32, 7} sets only hasVisibleRightByPk and
		// hasDownloadRightByPk.
		if(Permission!=null){
			for(int i=0;i<Permission.length;i++){													
				if(Permission[i]==1){
					hasVisibleRightByPk = true;
				}						
				if(Permission[i]==8){
					hasPreviewRightByPk = true;
				}							
				if(Permission[i]==16){
					hasPrintRightByPk = true;
				}							
				if(Permission[i]==32){
					hasDownloadRightByPk = true;
				}							
				if(Permission[i]==64){
					hasModifyRightByPk = true;
				}							
				if(Permission[i]==128){
					hasDeleteRightByPk = true;
				}														
				if(Permission[i]==256){
					hasModifyRightRightByPk = true;
				}														
				if(Permission[i]==4){
					hasCreateFileRightByPk = true;
				}														
				if(Permission[i]==2){
					hasCreateDirRightByPk = true;
				}														
				if(Permission[i]==512){
					hasFullControlRightByPk = true;
				}														
			}
		}
		// Source text shown to the user. Every branch below assigns either the rule's path or the
		// localized unknown label.
		String PermissionSrcPath ="";	
		// For a file, the comparison leaves out codes 4 and 2, the same two permissions whose rows
		// the page only shows for directories. For a directory, all ten pairs must agree.
		boolean isDir = (boolean)KBus.invoke("PublicFileModel","isDir",new Object[]{path});																					
		if(!isDir){
			// All compared pairs equal means the rule's own path is reported. A single mismatch
			// reports unknown instead, for example when hasDownload is true but the rule lacks 32.
			if(	hasVisible 		== hasVisibleRightByPk && 
					hasPreview  	== hasPreviewRightByPk &&
					hasPrint    	== hasPrintRightByPk &&
					hasDownload 	== hasDownloadRightByPk &&			
					hasModify   	== hasModifyRightByPk &&
					hasDelete   	== hasDeleteRightByPk &&
					hasModifyRight == hasModifyRightRightByPk && 
					hasFullControl == hasFullControlRightByPk){
				//使用这个权限配置的权限文件
				PermissionSrcPath =(String)KBus.invoke("PermissionModel","getPermissionRule_Path",new Object[]{PermissionRulePk});		
			}else{
				PermissionSrcPath = KBus.getLang("v.unknown");					
			}
		}else{
			if(	hasVisible 		== hasVisibleRightByPk && 
					hasPreview  	== hasPreviewRightByPk &&
					hasPrint    	== hasPrintRightByPk &&
					hasDownload 	== hasDownloadRightByPk &&			
					hasModify   	== hasModifyRightByPk &&
					hasDelete   	== hasDeleteRightByPk &&
					hasModifyRight == hasModifyRightRightByPk && 
					hasCreateFile == hasCreateFileRightByPk && 
					hasCreateDir == hasCreateDirRightByPk && 
					hasFullControl == hasFullControlRightByPk){
				//使用这个权限配置的权限文件
				PermissionSrcPath =(String)KBus.invoke("PermissionModel","getPermissionRule_Path",new Object[]{PermissionRulePk});		
			}else{
				PermissionSrcPath = KBus.getLang("v.unknown");					
			}
		}

      out.write("\r\n<script src=\"/kass/common_js/Global.js\"></script>\r\n<html>\r\n<body>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t<tr>\r\n\t\t<td width='20%'>");
      out.print(KBus.getLang("v.permissionsrc") );
      out.write(": </td>\r\n\t\t");
// Only a path that PublicFileModel says exists becomes a link. Its onclick passes the path through
// jsString for the script string, and the visible text goes through htmlESC. Otherwise, including
// for the unknown label, the escaped text is printed plainly.
if((boolean)KBus.invoke("PublicFileModel","isExist",new Object[]{PermissionSrcPath})){
      out.write("\r\n\t\t\t<td align='left'><a href=\"#\" onclick=\"doViewDetail('");
      out.print(jsString(PermissionSrcPath));
      out.write("')\">");
      // A null value reaches JspWriter.print(String), which writes the text null.
      out.print( PermissionSrcPath == null ? null : JspTools.htmlESC(PermissionSrcPath) );
      out.write("</td>\r\n\t\t");
}else{
      out.write("\r\n\t\t\t<td align='left'>");
      out.print( PermissionSrcPath == null ? null : JspTools.htmlESC(PermissionSrcPath) );
      out.write("</td>\r\n\t\t");
}

      out.write("\r\n\t</tr>\r\n</table>\r\n\r\n<div style='margin-top:5px;'>");
      out.print( KBus.getLang("v.permissiontype") );
      out.write(":</div>\r\n<table border=0 cellspacing=0 cellpadding=0 width=100%>\r\n\t<tr>\r\n\t\t<td align=\"left\">\r\n\t\t\t<div style=\"width:100%;height:100%;border-style:inset; border-width:2px; background-color:#ffffff;\">\r\n\t\t\t\t<table  id=\"PermissionTable\" border=\"0\" cellspacing=0 cellpadding=0 width=100% align=center valign=top>\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"Visible\" name=\"Visible\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pvisible") );
      out.write("\r\n\t\t\t\t\t</td></tr>\t\t\t\t\r\n\t\t\t\t\t");
// Create-file and create-folder rows appear only for directories, the case where the comparison
// above also checks those two codes.
if(isDir){
      out.write("\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"CreateFile\" name=\"CreateFile\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pcreatefile") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"CreateDir\" name=\"CreateDir\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pcreatefold") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t");
}
      out.write("\r\n\t\t\t\t\t");
// The preview and print rows depend on those models being registered on the bus. The script below
// still targets #PreviewFile and #PrintFile; when a row is absent the jQuery selection is empty
// and the call does nothing.
if(KBus.hasModel("PreviewModel")){
      out.write("\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"PreviewFile\" name=\"PreviewFile\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.ppreviewfile") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t");
}
      out.write("\r\n\t\t\t\t\t");
if(KBus.hasModel("PrintModel")){
      out.write("\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"PrintFile\" name=\"PrintFile\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pprintfile") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t");
}
      out.write("\t\t\t\t\t\t\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"DownloadFile\" name=\"DownloadFile\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pdownloadfile") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"ModifyFile\" name=\"ModifyFile\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pmodifyfile") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"DeleteFile\" name=\"DeleteFile\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pdeletefile") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\" id=\"ModifyPermission\" name=\"ModifyPermission\">\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pmodifypermission") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t\t<tr><td align=\"left\"> \r\n\t\t\t\t\t\t\t<input type=\"checkbox\"  id=\"FullControl\" name=\"FullControl\" >\r\n\t\t\t\t\t\t\t");
      out.print( KBus.getLang("v.pfullcontrol") );
      out.write("\r\n\t\t\t\t\t</td></tr>\r\n\t\t\t\t</table>\r\n\t\t\t</div>\r\n\t\t</td>\t\t\r\n\t</tr>\r\n</table>\r\n\r\n<div class=\"Div_Button_Container\">\r\n\t<button style=\"width:60px\" onclick=\"KWin.Dialog_Close(window)\">");
      out.print( KBus.getLang("v.close") );
      // On document ready the script disables every box in PermissionTable and calls doSelect.
      // doSelect sits in the later script block, which has already run by the time ready fires.
      // doViewDetail opens the file detail page for the given path and closes this dialog.
      out.write("</button>\r\n</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n<script>\r\n/******** 权限查询相关函数 *********/\r\n$(document).ready(function(){\t\r\n\t$(document).find(\"#PermissionTable\").find(\"[type='checkbox']\").each(function(){\r\n\t\t\t$(this).attr(\"disabled\",\"true\");\t\t\r\n\t});\r\n\tdoSelect();\r\n});\r\n\r\nfunction doViewDetail(path){\r\n\tKWin.Page_FileDetail(path);\r\n\tKWin.Dialog_Close(window);\r\n}\r\n</script>\r\n\r\n\r\n<script>\r\n/**** 用户点击选择用户按钮处理 *********/\r\n\r\nfunction doSelect(){\r\n\tvar SelectUserId = \"");
      // The user id passes through jsString, so it stays inside the double-quoted string.
      out.print(jsString(CurrentUser));
      out.write("\";\r\n\t\r\n\t/**** 清理之前选中的权限类型 *********/\r\n\t$(document).find(\"[type='checkbox']\").each(function(){\r\n\t\t\tif($(this).attr(\"checked\")){\r\n\t\t\t\t$(this).attr(\"checked\",false); \r\n\t\t\t}\t\t\r\n\t});\r\n\t\t\t\r\n\t");
// Each granted effective permission writes one line that ticks its box. The boxes are cleared
// before this and disabled again after it, so the table only displays the state computed on the
// server.
if(hasVisible){
      out.write("\t\t$(\"#Visible\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasCreateFile){
      out.write("\t\t$(\"#CreateFile\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasCreateDir){
      out.write("\t\t$(\"#CreateDir\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasPreview){
      out.write("\t\t$(\"#PreviewFile\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasPrint){
      out.write("\t\t$(\"#PrintFile\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasDownload){
      out.write("\t\t$(\"#DownloadFile\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasModify){
      out.write("\t\t$(\"#ModifyFile\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasDelete){
      out.write("\t\t$(\"#DeleteFile\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasModifyRight){
      out.write("\t\t$(\"#ModifyPermission\").attr(\"checked\",true);\t");
}
      out.write("\r\n\t");
if(hasFullControl){
      out.write("\t\t$(\"#FullControl\").attr(\"checked\",true);\t");
}
      // Disables the boxes once more after ticking. The hasPermission script function posts user,
      // path and code to ajax_get_user_permission.jsp and returns true only when the reply is
      // exactly the string true.
      out.write("\r\n\t\r\n\t$(document).find(\"#PermissionTable\").find(\"[type='checkbox']\").each(function(){\r\n\t\t $(this).attr(\"disabled\",\"true\");\t\t\r\n\t});\t\r\n}\r\n\r\n\r\nfunction hasPermission(Pk_UserId,Path,permissionType){\r\n\tvar result = Ajax(\"ajax/ajax_get_user_permission.jsp\" , {\"Pk_UserId\":Pk_UserId,\"Tx_Path\":Path,\"I_PermissionType\":permissionType});\r\n\tif(result==\"true\"){\r\n\t\treturn true;\r\n\t}else{\r\n\t\treturn false;\r\n\t}\r\n}\r\n</script>");
    } catch (Throwable t) {
      // SkipPageException is dropped without handling. For other throwables, the partly written
      // buffer is cleared so error output does not follow half a page, and an IOException from
      // clearing is ignored.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          try {
            out.clearBuffer();
          } catch (java.io.IOException e) {}
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs after success and failure alike, returning the page context to the factory.
      _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
